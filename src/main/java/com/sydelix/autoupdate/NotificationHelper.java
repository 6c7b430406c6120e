/*
 * Drives one status-bar notification through a download: createNotification posts it,
 * progressUpdate rewrites its text with a percentage, and completed turns it into a tap-to-install
 * entry for the downloaded APK. Every call reuses NOTIFICATION_ID, so each notify replaces the
 * previous one. createNotification must run before progressUpdate or completed, because it creates
 * the notification and manager they use.
 */
package com.sydelix.autoupdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;

public class NotificationHelper {

	private int NOTIFICATION_ID = 1;
	private String downloadingText ;
	private String nText;
	private String nStatus;
	
	private Context mContext;
	private NotificationManager mNotificationManager;
	private PendingIntent mContentIntent;
	private Notification mNotification;
	
	Intent notificationIntent;
	
	private static NotificationHelper instance = null;
	private String appName;
	
	private NotificationHelper(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the first context it is given; later calls return that same instance whatever context
	 * they pass.
	 */
	public static NotificationHelper getIntance(Context context) {
		if (instance == null)
			instance = new NotificationHelper(context);
		return instance;
	}
	
	@SuppressWarnings("deprecation")
	public void createNotification(Class<?> cls, String downloadingText, String text, String statut, String appName) {
		
		this.downloadingText = downloadingText;
		this.nText = text;
		this.nStatus = statut;
		this.appName = appName;
		
		//Get the notification manager serivce
		@SuppressWarnings("static-access")
		NotificationManager mNm = (NotificationManager) mContext.getSystemService(mContext.NOTIFICATION_SERVICE);
        mNotificationManager = mNm;
        
        long when = System.currentTimeMillis();
        mNotification = new Notification(mContext.getApplicationInfo().icon, downloadingText, when);
		
        // Tapping relaunches cls as a launcher entry; REORDER_TO_FRONT brings a running instance
        // forward instead of starting another.
        notificationIntent = new Intent(mContext, cls);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.setLatestEventInfo(mContext, this.appName, downloadingText, contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
        
	}
	
	@SuppressWarnings("deprecation")
	public void progressUpdate(int cur, int total){
		
		
		int total_progress = total;
		// Example: cur 500 of total 2000 gives 25.0, truncated to 25, so nText is formatted with
		// "25%" and 500.
		float percentage = cur * 100.0F / total_progress;
		int progress = (int) (percentage);
		String text = String.format(nText, progress+"%" , cur);
		
	    // API 10 and below get a PendingIntent built here; newer versions are passed null.
	    if (Build.VERSION.SDK_INT <= 10) {
	    	 // Pre-honeycomb
	    	PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, null, 0);
            mNotification.setLatestEventInfo(mContext, appName, text,  contentIntent);
	    }
	    else {
	        // Post-honeycomb
            mNotification.setLatestEventInfo(mContext, appName, text,  null);
	    }

        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
        
	}
	
	@SuppressWarnings("deprecation")
	public void completed(String completedPath, String nDown, String nInstall){
		
		Intent intentSDK = new Intent(Intent.ACTION_VIEW);
		intentSDK.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		File file = new File(completedPath);
		intentSDK.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		PendingIntent serviceIntent = PendingIntent.getActivity(mContext, 0, intentSDK, PendingIntent.FLAG_UPDATE_CURRENT);
		String completedMessage = nDown + ", " + nInstall;
		
		mNotification.setLatestEventInfo(mContext, appName, completedMessage,  serviceIntent);
		
        // The flag is assigned, so auto-cancel becomes the only flag set. Tapping the entry both
        // opens the installer and removes it.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}
	
	/**
	 * Does nothing if createNotification has never run, since the manager is set only there.
	 */
	public void dismiss() {
		if (mNotificationManager != null)
			mNotificationManager.cancel(NOTIFICATION_ID);
	}

}
