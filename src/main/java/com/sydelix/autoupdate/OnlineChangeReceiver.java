package com.sydelix.autoupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sydelix.utils.MLog;

public class OnlineChangeReceiver extends BroadcastReceiver {
	private final static String TAG = "OnlineChangeReceiver";
 
	public OnlineChangeReceiver() {
		super();
 
	}
 
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			MLog.e(TAG,"Active Network Type : " + activeNetInfo.getTypeName());
		 
			PreferencesUtils pUtils = new PreferencesUtils(context);
		 
			// Check if there is any unfinish task
			if (pUtils.getUnfinishedTaskFlag()) {
		 
				MLog.e(TAG, "GOT BroadCast!!!");
				// Very important!!!We must have this line to make sure the re-resume download will not be triggered again
				// when next time the phone's network has changes again.
				pUtils.setUnfinishedTaskFlag(false);
		  
				// Call DownloadService to resume download
				Intent intent_downloadService = new Intent(context, DownloadService.class);
				intent_downloadService.putExtra("key_hide_notice", false);
				intent_downloadService.putExtra("KeyDownloadURL", pUtils.getUTaskUrl());
				intent_downloadService.putExtra("KeyDownloadPATH", pUtils.getUTaskSPath());
				intent_downloadService.putExtra("ActivityName", pUtils.getActivityName());
				context.startService(intent_downloadService);
		 
			}
		}
	}
}
