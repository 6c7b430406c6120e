/*
 * Watches external storage for an Activity and blocks the app with a non-cancelable dialog, whose
 * only button exits the process, when storage is missing, not ready or full. registerSDReceiver
 * attaches one receiver to media and USB-storage broadcasts, and unregisterSDReceiver must later
 * be called on the same Activity. noSDCardMounted checks the current state once, on demand. Every
 * error path shares the static mSuiciding flag, so after the first exit dialog in the process no
 * later one is shown; most paths also set mErrors.
 */
package com.sydelix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.selvolix.gamejs.R;

public class SDcardCheckHelper {
	
	private Activity activity;
	
	protected boolean mErrors = false;
	private static final String TAG = "SDcardCheckHelper";
	public static final int FILECHOOSER_RESULTCODE = 1;
	
	/**
	 * One receiver serves both filters from registerSDReceiver and branches on the action string;
	 * only the mount and eject branches change state, and the others just log or show a toast.
	 */
	BroadcastReceiver mUsbMounted = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(false).setNegativeButton(
						activity.getString(R.string.err_dialog_dismiss_button),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								System.exit(0);
							}
						});
				AlertDialog error = builder.create();
				error.setMessage(activity.getString(R.string.usb_not_ready_dialog_msg));
				// mSuiciding is static and set right after this, so once any helper has shown an
				// exit dialog, later events in the same process still build a dialog but never
				// show it.
				if (!mSuiciding) {
					error.show();
				}
				mSuiciding = true;
				mErrors = true;
				MLog.i(TAG, "@ACTION_MEDIA_MOUNTED");
			}
			else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
				MLog.i(TAG, "@ACTION_MEDIA_UNMOUNTED");
			}
			else if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
				 MLog.i(TAG, "@ACTION_MEDIA_SCANNER_STARTED");
			}
			else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
				MLog.i(TAG, "@ACTION_MEDIA_SCANNER_FINISHED");
			}
			else if(action.equals(Intent.ACTION_MEDIA_EJECT)) {
				// Eject gets the not-present message, while the mount branch above uses the
				// not-ready text.
				Log.d(TAG, "@Media is not ready for use");
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(false).setNegativeButton(
						activity.getString(R.string.err_dialog_dismiss_button),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								System.exit(0);
							}
						});
				AlertDialog error = builder.create();
				error.setMessage(activity.getString(R.string.usb_not_present_dialog_msg));
				if (!mSuiciding) {
					error.show();
				}
				mSuiciding = true;
				mErrors = true;
			}
			else if (action.equals("android.intent.action.UMS_CONNECTED")) {
				Toast.makeText(context, context.getString(R.string.toast_sdmounted), Toast.LENGTH_LONG)	.show();
				MLog.i(TAG, "@ACTION_UMS_CONNECTED");
			}
			else if (action.equals("android.intent.action.UMS_DISCONNECTED")) {
				MLog.i(TAG, "@ACTION_UMS_DISCONNECTED");
			}
		}
	};
	
	/**
	 * Process-wide latch that starts false and becomes true on the first exit-dialog path; nothing
	 * in this class sets it back.
	 */
	public static boolean mSuiciding;
	public SDcardCheckHelper(Activity activity){
		this.activity = activity;
	}
	
	public BroadcastReceiver getUsbMountedReceiver(){
		return mUsbMounted;
	}
	
	/**
	 * Registers mUsbMounted with the Activity twice, under two filters; unregisterSDReceiver must
	 * run on the same Activity before it is destroyed, or the receiver leaks.
	 */
	public void registerSDReceiver(){
		IntentFilter f = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		f.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		f.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		f.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		f.addAction(Intent.ACTION_MEDIA_EJECT);
		// media broadcasts carry the card's file: URI, so only a filter with that scheme gets them
		f.addDataScheme("file");
		activity.registerReceiver(mUsbMounted, f);
		// This filter has no data scheme, so it matches intents that carry no data URI.
		IntentFilter u = new IntentFilter("android.intent.action.UMS_CONNECTED");
		u.addAction("android.intent.action.UMS_DISCONNECTED");
		u.addAction("USB_INTENT");
		activity.registerReceiver(mUsbMounted, u);
	}
	
	/**
	 * One call removes both filter registrations because both used the same receiver; calling it
	 * without an earlier register throws IllegalArgumentException.
	 */
	public void unregisterSDReceiver(){
		activity.unregisterReceiver(mUsbMounted);
	}
	
	/**
	 * Returns true only when the state is MEDIA_MOUNTED; otherwise it returns false and tries to
	 * show an exit dialog. For example, MEDIA_REMOVED gives the not-present message, while
	 * MEDIA_UNMOUNTED or MEDIA_MOUNTED_READ_ONLY fall through to the not-ready message.
	 */
	public boolean noSDCardMounted(){
		boolean isMounted = false;
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			if (Environment.MEDIA_REMOVED.equals(state)) {
				Log.d(TAG, "Media is not ready for use");
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setCancelable(false).setNegativeButton(
						activity.getString(R.string.err_dialog_dismiss_button),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								System.exit(0);
							}
						});
				AlertDialog error = builder.create();
				error.setMessage(activity.getString(R.string.usb_not_present_dialog_msg));
				if (!mSuiciding) {
					error.show();
				}
				mSuiciding = true;
				mErrors = true;
			} else {
				Log.d(TAG, "Media is not ready for use");
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setCancelable(false).setNegativeButton(
						activity.getString(R.string.err_dialog_dismiss_button),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								System.exit(0);
							}
						});
				AlertDialog error = builder.create();
				error.setMessage(activity.getString(R.string.usb_not_ready_dialog_msg));
				if (!mSuiciding) {
					error.show();
				}
				mSuiciding = true;
				mErrors = true;
			}
		}else{
			isMounted = true;
		}
		return isMounted;
	}
	
	/**
	 * Shows the exit dialog for a full card; unlike the other paths, it sets only the latch and
	 * leaves mErrors unchanged.
	 */
	public void showSDCardFullDialog() {
		Log.d(TAG, "showSDCardFullDialog");
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(false).setNegativeButton(
				activity.getString(R.string.err_dialog_dismiss_button),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						System.exit(0);
					}
				});
		
		AlertDialog error = builder.create();
		error.setMessage(activity.getString(R.string.sd_card_full_dialog_message));
		if (!mSuiciding) {
		error.show();
		}
		mSuiciding = true;
	}
}
