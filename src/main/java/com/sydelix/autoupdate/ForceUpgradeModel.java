/*
 * Holds the download status and its matching message as static state, shared by every instance and
 * by ForceUpgradeDialog, plus a per-instance positive-button callback. The constructor loads the
 * texts from resources, and setStatus picks the message for a status.
 */
package com.sydelix.autoupdate;

import android.content.Context;

import com.selvolix.gamejs.R;

public class ForceUpgradeModel {
	
	private static String textNotStarted = "";
	private static String textInstall = "";
	private static String textDownload = "";
	private static String textError = "";
	
	private static String message;
	public static boolean isForced = false;
	
    public enum DownloadStatus {
    	NOT_STARTED,
    	DOWNLOADING,
    	COMPLETED,
    	ERROR
    };	
	private static DownloadStatus status = DownloadStatus.NOT_STARTED;
	private OnClickListener positiveListener;
	
	// Loads the status texts from the app resources
	public ForceUpgradeModel(Context context){
		textInstall = context.getResources().getString(R.string.mbga_SDKHelper_ForceDone);
		textDownload = context.getResources().getString(R.string.mbga_SDKHelper_ForceDownloading);
		textError = context.getResources().getString(R.string.mbga_SDKHelper_ForceError);
	}

	
	public static String getMessage(){
		return message;
	}
	
	/**
	 * COMPLETED, and any status not tested earlier, falls to the install text. message stays null
	 * until setStatus is first called.
	 */
	public static void setStatus(DownloadStatus _status){
		status = _status;
		if(status==DownloadStatus.NOT_STARTED)
			message = textNotStarted;
		else if(status==DownloadStatus.DOWNLOADING)
			message = textDownload;
		else if(status==DownloadStatus.ERROR)
			message = textError;
		else
			message = textInstall;
	}
	
	public static DownloadStatus getStatus(){
		return status;
	}
	
	public interface OnClickListener{
		public void onClick();
	}
	
	public OnClickListener getPositiveListener() {
		return positiveListener;
	}


	public void setPositiveListener(OnClickListener positiveListener) {
		this.positiveListener = positiveListener;
	}
	
}
