/*
 * Opens the system package installer for an APK whose path arrives in the broadcast's "filePath"
 * extra. Broadcasts without that extra are ignored.
 */
package com.sydelix.autoupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydelix.utils.MLog;

import java.io.File;

public class InstallSDKReceiver extends BroadcastReceiver {

	public final static String KEY_FILE_PATH = "filePath";
	private static final String TAG = "InstallSDKReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		MLog.d(TAG, "onReceive");
		String path = intent.getStringExtra(KEY_FILE_PATH);
		if (path !=null){
			MLog.i(TAG, "receive apk path:"+path);
			Intent intentSDK = new Intent(Intent.ACTION_VIEW);
			// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a receiver's
			// context, which is not an activity.
			intentSDK.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			File file = new File(path);
			intentSDK.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
			context.startActivity(intentSDK);
		}
	}
}
