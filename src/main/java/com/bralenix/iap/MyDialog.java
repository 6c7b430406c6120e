/*
 * Builds and shows Android dialogs from its constructors: a message box with one confirm button
 * chosen by style, a message box with a red code line that closes itself after ten seconds, or a
 * non-cancelable progress spinner. Some confirm buttons report back by posting a Message whose
 * what field is 6, 11 or 12 to the Handler given to the constructor. The built box is held in the
 * dialog field and the spinner in progressDialog, and the stop and show methods act only on
 * whichever of those this instance created.
 */
package com.bralenix.iap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("unused")
public class MyDialog {
	private Dialog  dialog = null;
	public ProgressDialog progressDialog;
	private Handler   mHandler = null;
	private Timer timerOut;
	private Context mContext;
	private Drawable mDrawable;
	/**
	 * Style 0 shows a plain box, and styles 1, 2 and 3 show boxes that post what 6, 11 and 12 on
	 * confirm; any other style creates nothing and leaves dialog null, so stopShowDialog does
	 * nothing. Styles 1 to 3 need a non-null handler because the confirm click calls sendMessage
	 * on it.
	 */
	public MyDialog(Context context,Handler handler,String textStr,int drawable,int style) {
		mHandler = handler;
		mContext = context;
		switch(style) {
		case 0:
			NDialog(context,textStr,drawable);
		break;
		case 1:
			SureDialog(context,textStr,drawable);
		break;
		case 2:
			vDialog(context,textStr,drawable);
		break;
		case 3:
			RDialog(context,textStr,drawable);
		break;			
		}
	}
	public MyDialog(Context context,Handler handler,String textStrMsg,String Codemsg,int drawable) {
		mHandler = handler;
		mContext = context;
		SureCodeDialog(context,textStrMsg,Codemsg,drawable);
	}
	public MyDialog(Context context,String str) {
		initProgressDialog(context,str);
	}
	/**
	 * Made non-cancelable so the back key cannot close it; stopMyDialog is the way to dismiss it.
	 */
	private void initProgressDialog(Context context,String str){
		 progressDialog = new ProgressDialog(context);
		 progressDialog.setMessage(str);
		 progressDialog.setCancelable(false);
		 progressDialog.show();
	}
	/**
	 * Does nothing unless this instance was built with the progress constructor; calling show
	 * again redisplays the spinner even after stopMyDialog dismissed it.
	 */
	public void setProgressText(String str) {
		if(progressDialog != null && str != null) {
			 progressDialog.setMessage(str);
			 progressDialog.show();			
		}	
	}	
	public void stopMyDialog() {
		if(progressDialog != null) progressDialog.dismiss();	
	}
	public void startDialog() {
		if(progressDialog != null) progressDialog.show();	
	}
	
	public void stopShowDialog() {
		if(dialog != null) dialog.dismiss();
	}
	private void SureDialog(Context context,String textStr,int drawableId) {
	    // The later setIcon(drawableId) replaces the system icon set first, so the passed drawable
	    // is the one shown.
	    dialog = new AlertDialog.Builder(context).setIcon(android.R.drawable.btn_dialog)
	    .setMessage(textStr).setIcon(drawableId).
	    setTitle("提示：")
	    .setCancelable(false)
        .setPositiveButton("确定",
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                	  sendHander(mHandler,"",6);
                      dialog.cancel();
                }
            }).create();
	     dialog.show();
	}
	private void NDialog(Context context,String textStr,int drawableId) {
	    dialog = new AlertDialog.Builder(context).setIcon(android.R.drawable.btn_dialog)
	    .setMessage(textStr).setIcon(drawableId).
	    setTitle("提示：")
	    .setCancelable(false)
        .setPositiveButton("确定",
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                	 dialog.cancel();
                }
            }).create();
	     dialog.show();
	}
	private void vDialog(Context context,String textStr,int drawableId) {
	    dialog = new AlertDialog.Builder(context).setIcon(android.R.drawable.btn_dialog)
	    .setMessage(textStr).setIcon(drawableId).
	    setTitle("提示：")
	    .setCancelable(false)
        .setPositiveButton("确定",
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                	sendHander(mHandler,"",11);
                    dialog.cancel();
                }
            }).create();
	     dialog.show();
	}		
	
	private void RDialog(Context context,String textStr,int drawableId) {
	    dialog = new AlertDialog.Builder(context).setIcon(android.R.drawable.btn_dialog)
	    .setMessage(textStr).setIcon(drawableId).
	    setTitle("提示：")
	    .setCancelable(false)
        .setPositiveButton("确定",
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                	sendHander(mHandler,"",12);
                    dialog.cancel();
                }
            }).create();
	     dialog.show();
	}		
	
	/**
	 * Multiplies by screen density and adds 0.5 before truncating, which rounds to the nearest
	 * whole pixel: at density 1.5, a value of 3 becomes 4.5 + 0.5 = 5.
	 */
	public static int pxToDip(Context context,float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
    /**
     * Uses a sign-dependent offset because the int cast truncates toward zero; at density 1.5, -3
     * gives -4.5 - 0.5 = -5, where pxToDip would give -4.
     */
    public static int convertDIP2PX(Context context, int dip) {
        final float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip  * density + (dip >= 0 ? 0.5f : -0.5f));
    }	
    
	/**
	 * The task reads the dialog field only when it fires ten seconds later, so it cancels the
	 * dialog that SureCodeDialog assigns just after this call.
	 */
	private void timerOutStart() {
		timerOut = new Timer();
		timerOut.schedule(new TimerTask() {
			@Override
			public void run() {
				if(dialog != null) dialog.cancel();
			}
		}, 10 * 1000);
	}	    
/**
 * 二次验证Dialog
 * @param context
 * @param textStrMsg
 * @param Codemsg
 * @param drawableId
 */
    private void SureCodeDialog(Context context,String textStrMsg,String Codemsg,int drawableId) {
    	// Horizontal row holding the red code text, with 10 dp side margins and a 5 dp bottom
    	// margin converted to pixels.
    	LinearLayout lay = new LinearLayout(context);
    	lay.setOrientation(0);
    	TextView text = new TextView(context);
    	LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    	text.setTextColor(Color.RED);
    	text.setText(Codemsg);
    	textParams.setMargins(convertDIP2PX(context,10),0,convertDIP2PX(context,10),convertDIP2PX(context,5));
    	lay.addView(text,textParams);
    	timerOutStart();
	    dialog = new AlertDialog.Builder(context).setIcon(android.R.drawable.btn_dialog)
	    .setMessage(textStrMsg).setIcon(drawableId).
	    setTitle("提示：")
	    .setView(lay)
	    .setCancelable(false)
        .setPositiveButton("确定",
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                	// Stops the pending ten-second auto-close so it does not fire after the user
                	// has already confirmed.
                	if(timerOut != null) timerOut.cancel();
                    dialog.cancel();
                }
            }).create();
	     dialog.show();
	}
    /**
     * All three callers pass an empty string, so the receiving handler can tell the dialogs apart
     * only by what.
     */
    private void sendHander(Handler h,String sData,int flag) {
     	Message toMain = new Message();
     	if(sData != null) toMain.obj = sData;
    	toMain.what = flag;
    	h.sendMessage(toMain);
    }   	
}
