/*
 * Shows connection progress and failure dialogs for a GameJSActivity through static state shared
 * by all callers. initialize must be called first, since every method dereferences sAct.
 * createConnectingDialog shows a cancellable spinner, connectionSuccess hides it, and
 * showFailureDialog hides it and offers continue or cancel choices. All dialog work is posted to
 * the activity's UI thread, so callers may run on any thread.
 */
package com.selvolix.gamejs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.selvolix.gamejs.activity.GameJSActivity;
import com.selvolix.gamejs.ui.widgets.UIAlertDialogBuilder;

public class DiagnosticsUX {

    static GameJSActivity sAct;
    static ProgressDialog sConDiag;
    /**
     * Once this is set, later showFailureDialog calls do nothing.
     */
    static UIAlertDialogBuilder sConFailedDiag;
    static final String TAG = DiagnosticsUX.class.getCanonicalName();    

    public static void initialize(GameJSActivity act) {
        sAct = act;
    }

    public static void createConnectingDialog() {
        
        sAct.runOnUiThread(new Runnable() {
            public void run() {
                // The dialog is indeterminate and cancelable. Canceling it routes into
                // showFailureDialog with the user-canceled reason.
                sConDiag = ProgressDialog.show(
                        sAct, 
                        sAct.getString(R.string.con_to_builder), 
                        sAct.getString(R.string.con_to_builder_msg), 
                        true, 
                        true,
                        new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface arg0) {
                                showFailureDialog(R.string.user_canceled);
                            }
                        });
                sConDiag.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        Log.e(TAG, "received key " + keyCode + " from ProgressDialog!");
                        // Every other key, including back, returns false, so default handling such
                        // as cancel still applies.
                        if (keyCode == 84 /*KEYCODE_SEARCH*/ && event.getRepeatCount() == 0) {
                            // Consume the short press of the search key.
                            return true;
                        }
                        return false;
                    }
                });
            }
        });

    }
    public static void connectionSuccess() {
        sAct.runOnUiThread(new Runnable() {
            public void run() {
                if (sConDiag != null) {
                    sConDiag.hide();
                }
            }
        });
    }

    public static void showFailureDialog(final int reasonStringID) {
        if (sConFailedDiag == null) {        
            sAct.runOnUiThread(new Runnable() {
                public void run() {
                    // This assumes createConnectingDialog has already created sConDiag.
                    if (sConDiag.isShowing()) {
                        sConDiag.hide();
                    }
                    final String choices[] = new String[] {
                            sAct.getString(R.string.cont),
                            sAct.getString(R.string.cancel)
                    };
                    sConFailedDiag = new UIAlertDialogBuilder(sAct);
                    sConFailedDiag.setTitle(R.string.con_failed).
                            setMessage(sAct.getString(R.string.unable_con_msg, sAct.getString(reasonStringID)));
                    sConFailedDiag.setChoices(choices, 
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        // Only a BUTTON_NEGATIVE click ends the process. Any other
                                        // value of which does nothing here.
                                        case AlertDialog.BUTTON_NEGATIVE:
                                            System.exit(0);
                                            break;
                                        default:
                                            break;
                                    }
                                }  
                            });
                    sConFailedDiag.showDialog();
                }
            });
        }
    }
}
