/*
 * Turns the download service's broadcasts back into IDownload callbacks for one activity.
 * setIDownload stores the listener and registers this receiver on the activity for the six
 * progress actions. onReceive matches the action and forwards the extras, doing nothing but
 * logging when no listener is set. On completion it can also send a forced-install broadcast,
 * whether or not a listener is set.
 */
package com.sydelix.autoupdate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sydelix.utils.MLog;

public class DownloadServiceReceiver extends BroadcastReceiver 
{
	private static final String TAG = "DownloadServiceReceiver";
	
	public interface IDownload
	{
		void onConnectingStarted(String tittle, String msg);
        void onDownloadCanceled();
        void onDownloadComplete(String msg);
        void onDownloadStarted(String tittle, String msg, int downloadSize, int totalSize);
        void onEncounteredError(String msg);
        void onUpdateProgressBar(int downloadSize, int totalSize);
	}
	
    private IDownload iDownload;
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
        String action = intent.getAction();
        // Actions are compared as strings; any action outside the six matches no branch and is
        // ignored.
        if(action.equals(DownloadService.DS_ACTION_CONNECTING_STARTED))
        {
        	MLog.d(TAG, "DS_ACTION_CONNECTING_STARTED");
        	String tittle = intent.getExtras().getString(DownloadService.KEY_TITTLE);
        	String msg = intent.getExtras().getString(DownloadService.KEY_MSG);
        	if (iDownload != null)
        	{
        		iDownload.onConnectingStarted(tittle, msg);
        	}
        }
        else if (action.equals(DownloadService.DS_ACTION_DOWNLOAD_CANCELED))
        {
        	MLog.d(TAG, "DS_ACTION_DOWNLOAD_CANCELED");
        	if (iDownload != null)
        	{
        		iDownload.onDownloadCanceled();
        	}
        }
        else if (action.equals(DownloadService.DS_ACTION_DOWNLOAD_COMPLETE))
        {
        	MLog.d(TAG, "DS_ACTION_DOWNLOAD_COMPLETE");
        	String msg = intent.getExtras().getString(DownloadService.KEY_MSG);
        	boolean msgHide = intent.getExtras().getBoolean(DownloadService.KEY_MSG_HIDE);
        	// Under a forced upgrade, a completed .apk path is rebroadcast as
        	// DS_ACTION_INSTALL_SDK with the path in "filePath", even when the notice is hidden or
        	// no listener is set.
        	if (msg.endsWith(".apk"))
        	{
        		if (ForceUpgradeModel.isForced)
        		{
        			Intent installSDKIntent = new Intent(DownloadService.DS_ACTION_INSTALL_SDK);
            		installSDKIntent.putExtra("filePath", msg);
            		context.sendBroadcast(installSDKIntent);
        		}
        	}
        	// The listener hears of completion only for downloads whose notice was shown, since
        	// KEY_MSG_HIDE carries the service's hide setting at that moment.
        	if (iDownload != null && !msgHide)
        	{
        		iDownload.onDownloadComplete(msg);
        	}
        }
        else if (action.equals(DownloadService.DS_ACTION_DOWNLOAD_STARTED))
        {
        	MLog.d(TAG, "DS_ACTION_DOWNLOAD_STARTED");
        	String tittle = intent.getExtras().getString(DownloadService.KEY_TITTLE);
        	String msg = intent.getExtras().getString(DownloadService.KEY_MSG);
        	// Sizes default to 0 when an extra is missing.
        	int downloadSize = intent.getExtras().getInt(DownloadService.KEY_DOWNLOADSIZE, 0);
        	int totalSize = intent.getExtras().getInt(DownloadService.KEY_TOTALSIZE, 0);
        	if (iDownload != null)
        	{
        		iDownload.onDownloadStarted(tittle, msg, downloadSize, totalSize);
        	}
        }
        else if (action.equals(DownloadService.DS_ACTION_ENCOUNTERED_ERROR))
        {
        	MLog.d(TAG, "DS_ACTION_ENCOUNTERED_ERROR");
        	String msg = intent.getExtras().getString(DownloadService.KEY_MSG);
        	if (iDownload != null)
        	{
        		iDownload.onEncounteredError(msg);
        	}
        }
        else if (action.equals(DownloadService.DS_ACTION_UPDATE_PROGRESS_BAR))
        {
        	MLog.d(TAG, "DS_ACTION_UPDATE_PROGRESS_BAR");
        	int downloadSize = intent.getExtras().getInt(DownloadService.KEY_DOWNLOADSIZE, 0);
        	int totalSize = intent.getExtras().getInt(DownloadService.KEY_TOTALSIZE, 0);
        	if (iDownload != null)
        	{
        		iDownload.onUpdateProgressBar(downloadSize, totalSize);
        	}
        }
    }
	
	/**
	 * Registration happens here, so the receiver gets none of these broadcasts until this is
	 * called.
	 */
	public void setIDownload(Activity activity, IDownload iDownload) 
	{
		this.iDownload = iDownload;
		registerDownloadReceiver(activity, this);
	}
	
	/**
	 * Subscribes to every service action except DS_ACTION_INSTALL_SDK, which this class sends
	 * rather than handles.
	 */
	private void registerDownloadReceiver(Activity activity, BroadcastReceiver receiver)
	{
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(DownloadService.DS_ACTION_CONNECTING_STARTED);
		mIntentFilter.addAction(DownloadService.DS_ACTION_DOWNLOAD_CANCELED);
		mIntentFilter.addAction(DownloadService.DS_ACTION_DOWNLOAD_COMPLETE);
		mIntentFilter.addAction(DownloadService.DS_ACTION_DOWNLOAD_STARTED);
		mIntentFilter.addAction(DownloadService.DS_ACTION_ENCOUNTERED_ERROR);
		mIntentFilter.addAction(DownloadService.DS_ACTION_UPDATE_PROGRESS_BAR);
		activity.registerReceiver(receiver, mIntentFilter);
	}
}
