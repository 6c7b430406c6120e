/*
 * Runs queued file downloads one at a time as a started service and reports their progress through
 * broadcasts and an optional notification. Each start request becomes a DownloaderThread appended
 * to taskThreads. A DOWNLOAD_NEXT_WORK message to ServiceHandler, on a background looper, starts
 * the next queued thread once none is alive. Download threads post their results to
 * activityHandler, which broadcasts the DS_ACTION_* intents, updates the notification unless
 * hidden, records or clears an unfinished-task entry in preferences, stops the service for that
 * start id and asks for the next task. Display strings are cached in preferences per app version
 * code.
 */
package com.sydelix.autoupdate;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.widget.Toast;

import com.sydelix.utils.MLog;
import com.selvolix.gamejs.R;

import java.io.File;
import java.util.LinkedList;

public class DownloadService extends Service 
{
	private static final String TAG = "DownloadService";
	
	/**
	 * Broadcast actions; DownloadServiceReceiver listens for all of them except
	 * DS_ACTION_INSTALL_SDK, which it sends itself for forced upgrades.
	 */
	public static final String DS_ACTION_CONNECTING_STARTED 			= "com.sydelix.downloadservice.action.connecting.started";
	public static final String DS_ACTION_DOWNLOAD_CANCELED				= "com.sydelix.downloadservice.action.download.canceled";
	public static final String DS_ACTION_DOWNLOAD_COMPLETE 			= "com.sydelix.downloadservice.action.download.complete";
	public static final String DS_ACTION_DOWNLOAD_STARTED 				= "com.sydelix.downloadservice.action.download.started";
	public static final String DS_ACTION_ENCOUNTERED_ERROR 				= "com.sydelix.downloadservice.action.encountered.error";
	public static final String DS_ACTION_UPDATE_PROGRESS_BAR 			= "com.sydelix.downloadservice.action.update.progressbar";
    public static final String DS_ACTION_INSTALL_SDK                    = "com.sydelix.nativesdk.install.sdk";
	
	/**
	 * KEY_ACTIVITY_NAME, KEY_DOWNLOAD_PATH, KEY_DOWNLOAD_URL and KEY_HIDE_NOTICE are read from
	 * start intents. KEY_TITTLE, KEY_MSG, KEY_MSG_HIDE and the two size keys go on outgoing
	 * broadcasts.
	 */
	public static final String KEY_ACTIVITY_NAME 						= "ActivityName";
	public static final String KEY_DOWNLOAD_PATH 						= "KeyDownloadPATH";
	public static final String KEY_DOWNLOAD_URL 						= "KeyDownloadURL";
	public static final String KEY_TASK_ID								= "key_id";
	public static final String KEY_TITTLE 								= "Tittle";
	public static final String KEY_MSG 									= "Message";
	public static final String KEY_MSG_HIDE						        = "Message_hide";
	public static final String KEY_DOWNLOADSIZE 						= "DownloadSize";
	public static final String KEY_TOTALSIZE 							= "TotalSize";
	public static final String KEY_HIDE_NOTICE                          = "key_hide_notice";
	
	/**
	 * Codes handled by activityHandler: arg1 and arg2 carry downloaded and total sizes, and obj
	 * carries a name, saved path, URL or error text depending on the code.
	 */
	public static final int MESSAGE_DOWNLOAD_STARTED 					= 1000;
	public static final int MESSAGE_DOWNLOAD_COMPLETE 					= 1001;
	public static final int MESSAGE_UPDATE_PROGRESS_BAR 				= 1002;
	public static final int MESSAGE_DOWNLOAD_CANCELED 					= 1003;
	public static final int MESSAGE_CONNECTING_STARTED 					= 1004;
	public static final int MESSAGE_ENCOUNTERED_ERROR	 				= 1005;
	public static final int MESSAGE_MD5_CHECK_FAILED 					= 1006;
	
	/**
	 * Of these, ServiceHandler below handles only DOWNLOAD_NEXT_WORK.
	 */
	public static final int DOWNLOAD_NEXT_WORK 							= 967;
	public static final int CONTINUE_DOWNLOAD 							= 971;
	public static final int LOOP_ONLINE_CHECK 							= 969;
	public static final int LOOP_ONLINE_CHECK_DELAY_TIME 				= 6 * 1000;
	public static final int START_ONLINE_CHECK 							= 968;
	public static final int STOP_ONLINE_CHECK 							= 970;
	
	private String pdTitle; //progress title
	private String pdMsg; // progress message
	private String pdTitle2; // progress title2
	private String pdCancel; //cancel button text
	private String pdError; //error text
	private String dText; // download text
	/**
	 * These strings, like the ones above, are filled in onCreate from resources or from the
	 * preference cache.
	 */
	private String nText;
	private String nStatus;
	private String nDone;
	private String nInstall;
	private String md5Error;
	private String appName;
	
	private String mActivityName;
	private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;
    /**
     * The download running now or run last; it is replaced only when ServiceHandler polls the next
     * task after this one is no longer alive.
     */
    public DownloaderThread downloaderThread;
    /**
     * Pending downloads in arrival order, appended in onStartCommand on the main thread and polled
     * on the ServiceHandler thread.
     */
    private LinkedList<DownloaderThread> taskThreads;
    private NotificationHelper notificationHelper;
    
    /**
     * Shared by every queued task, not kept per task: each start intent overwrites it, and it
     * reads as false when that intent lacks the extra.
     */
    private boolean isHideNotice = true;
    
    PreferencesUtils pUtils;
    
    DownloaderThread unCompleteTask;
    
	 //Message Handler
	public Handler activityHandler = new Handler() 
	{
        public void handleMessage(Message msg) 
        {
        	Intent intent;
        	switch(msg.what)
    		{
        		case MESSAGE_DOWNLOAD_STARTED:
        			if(msg.obj != null && msg.obj instanceof String)
        			{
        				String displayedName = (String) msg.obj;
        				// Appends the name to the shared progress message, which the connecting
        				// case also appends to.
        				pdMsg = pdMsg + " " + displayedName;
        				
        				intent = new Intent(DS_ACTION_DOWNLOAD_STARTED);
	                    intent.putExtra(KEY_TITTLE, pdTitle);
	                    intent.putExtra(KEY_MSG, pdMsg);
	                    intent.putExtra(KEY_DOWNLOADSIZE, msg.arg1);
	                    intent.putExtra(KEY_TOTALSIZE, msg.arg2);
	                    sendBroadcast(intent);
	                    
        				// The notification targets the class named by mActivityName; if that class
        				// cannot be loaded, only the broadcast above goes out.
        				if (!isHideNotice)
        				{
        					try 
			        		{
        						MLog.d(TAG, "Start Download get ActivityName:"+mActivityName);

			        			Class<?> cls = Class.forName(mActivityName);
			        			//get application name
                                PackageInfo packageInfo = null;
                                try
                                {
                                    // If the package lookup fails, appName keeps its previous
                                    // value, which is null before any lookup succeeds.
                                    packageInfo = getPackageManager().getPackageInfo(DownloadService.this.getApplication().getPackageName(), 0);
                                    appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                                }
                                catch (NameNotFoundException e)
                                {
                                    e.printStackTrace();
                                }
			        			notificationHelper.createNotification(cls, dText, nText, nStatus, appName);
			        			
			        		} catch (ClassNotFoundException e) {
			        			MLog.e(TAG, "class not find");
			        			e.printStackTrace();
			        		}
        				}
        			}
        			break;
        		case MESSAGE_DOWNLOAD_COMPLETE:
        			MLog.d(TAG, "DownLoad complete");
        			// The broadcast is sent only when obj is a String; an empty path is still
        			// broadcast but skips the notification.
        			if(msg.obj != null && msg.obj instanceof String)
        			{
        				String fileSavedPath = (String) msg.obj;
        				if(fileSavedPath!=null && !fileSavedPath.equals(""))
        				{
        					MLog.d(TAG, "on Download completed :file path saved:"+fileSavedPath);

        					if (!isHideNotice) 
				        	{
                                notificationHelper.completed(fileSavedPath, nDone, nInstall);
				        	}
        				}
        				
        				intent = new Intent(DS_ACTION_DOWNLOAD_COMPLETE);
        				intent.putExtra(KEY_MSG, fileSavedPath);
        				intent.putExtra(KEY_MSG_HIDE, isHideNotice);
        				sendBroadcast(intent);
        			}
        			
        			// Finish the task
                    if( pUtils.getUnfinishedTaskFlag() &&
                        (pUtils.getUTaskUrl().equals(downloaderThread.getDownloadUrl())))
                    {
                        pUtils.setUnfinishedTaskFlag(false);
                    }
        			
        			// stopSelf with a start id stops the service only if that id is the latest one
        			// received, so later queued requests keep it running.
        			DownloadService.this.stopSelf(downloaderThread.threadID);
        			doNextTask();
        			break;
        		case MESSAGE_UPDATE_PROGRESS_BAR:
        			intent = new Intent(DS_ACTION_UPDATE_PROGRESS_BAR);
                	intent.putExtra(KEY_DOWNLOADSIZE, msg.arg1);
                    intent.putExtra(KEY_TOTALSIZE, msg.arg2);
                    sendBroadcast(intent);
                    
                    if (!isHideNotice) 
                    {
                    	notificationHelper.progressUpdate(msg.arg1, msg.arg2);
                    }
        			break;
        		case MESSAGE_DOWNLOAD_CANCELED:
        			MLog.e(TAG, "download canceled");
        			Toast.makeText(DownloadService.this, pdCancel, Toast.LENGTH_LONG).show();
        			if (!isHideNotice)
        			{
        				notificationHelper.dismiss();
        			}
        			if (downloaderThread != null)
                    {
                        downloaderThread.interrupt();
                    }
        			intent = new Intent(DS_ACTION_DOWNLOAD_CANCELED);
        			sendBroadcast(intent);
        			DownloadService.this.stopSelf(downloaderThread.threadID);
        			doNextTask();
        			break;
        		case MESSAGE_CONNECTING_STARTED:
        			if(msg.obj != null && msg.obj instanceof String)
        			{
        				String stringURL = (String) msg.obj;
        				// Long URLs are shortened: a 40-character URL becomes its first 15
        				// characters plus "..." (18 characters), while one of exactly 16
        				// characters is kept whole.
        				if (stringURL.length() > 16) 
        				{
        					String tString = stringURL.substring(0, 15);
        					tString = tString + "...";
        					stringURL = tString;
        				}
        				pdMsg = pdMsg + " " + stringURL;
        				intent = new Intent(DS_ACTION_CONNECTING_STARTED);
        				intent.putExtra(KEY_TITTLE, pdTitle);
        				intent.putExtra(KEY_MSG, pdMsg);
        				sendBroadcast(intent);
        			}
        			break;
        		case MESSAGE_ENCOUNTERED_ERROR:
        			MLog.e(TAG, "download eroor");
        			Toast.makeText(DownloadService.this, pdError, Toast.LENGTH_LONG).show();
        			if (!isHideNotice)
                    {
                        notificationHelper.dismiss();
                    }
        			
        			// Get The Error Message
        			if(msg.obj != null && msg.obj instanceof String)
        			{
        				String errorMessage = (String) msg.obj;
        				intent = new Intent(DS_ACTION_ENCOUNTERED_ERROR);
        				intent.putExtra(KEY_MSG, errorMessage);
        				sendBroadcast(intent);
        			}
        			
        			// Record Uncompleted Task
                    pUtils.setUnfinishedTaskFlag(true);
                    pUtils.setUTaskUrl(downloaderThread.getDownloadUrl());
                    pUtils.setUTaskSPath(downloaderThread.getsPath());
                    pUtils.setUTaskHideFlag(isHideNotice);
        			
        			// Finish the task
        			DownloadService.this.stopSelf(downloaderThread.threadID);
        			doNextTask();
        			break;
        		// Only shows a toast; this case neither stops the service nor requests the next
        		// task.
        		case MESSAGE_MD5_CHECK_FAILED:
        			Toast.makeText(DownloadService.this, md5Error, Toast.LENGTH_LONG).show();
        			break;
        		
    		}
        }
	};
	
	// Service Handler
	private final class ServiceHandler extends Handler 
	{
		public ServiceHandler(Looper looper) 
		{
			super(looper);
		}
		
		/**
		 * Starts at most one download at a time. While the current thread is alive the message is
		 * ignored, and the finishing download's message later calls doNextTask to send it again.
		 */
		@Override
        public void handleMessage(Message msg) 
		{
			MLog.d(TAG, "handleMessage");
             switch (msg.what)
             {
             case DOWNLOAD_NEXT_WORK:
            	 if(downloaderThread == null || !downloaderThread.isAlive()) 
        		  {	
        			downloaderThread = (DownloaderThread) taskThreads.poll();
        			if(downloaderThread != null)
                    {
                        downloaderThread.start();
                    }
        		  }
            	 break;
            default:
            		break;
             }
         }
	}

	@Override
	public void onCreate() 
	{	
		MLog.d(TAG, "onCreate");
	
		// Background looper for ServiceHandler, so queued threads are started off the main thread.
		HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
        downloaderThread = null;
        taskThreads = new LinkedList<DownloaderThread>();
        notificationHelper = NotificationHelper.getIntance(this);
        pUtils = new PreferencesUtils(this);
        // Stays -1 if the package lookup fails, which sends onCreate down the resource branch
        // unless -1 is already stored.
        int versionCode = -1;
        try
        {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(DownloadService.this.getApplication().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        }
        catch (NameNotFoundException e)
        {
            e.printStackTrace();
        }
        // Strings are read from resources and cached in preferences only when the app's version
        // code differs from the stored one; otherwise the cached copies stored for this version
        // are used.
        if (pUtils.getVersionCode() != versionCode)
        {
            pUtils.setVersionCode(versionCode);
            // Default notification target for a new version; a start intent carrying
            // KEY_ACTIVITY_NAME replaces it.
            mActivityName = "com.selvolix.gamejs.activity.GameJSActivity";
            pUtils.setActivityName(mActivityName);

            pdTitle = getResources().getString(R.string.mbga_DownloadService_pdTitle); //progress title
            pUtils.setCommonString("pdTitle",pdTitle);
            pdMsg = getResources().getString(R.string.mbga_DownloadService_pdMsg); // progress message
            pUtils.setCommonString("pdMsg",pdMsg);
            pdTitle2 = getResources().getString(R.string.mbga_DownloadService_pdTitle2); // progress title2
            pUtils.setCommonString("pdTitle2",pdTitle2);
            pdCancel = getResources().getString(R.string.mbga_DownloadService_cancel); //cancel button text
            pUtils.setCommonString("pdCancel",pdCancel);
            pdError = getResources().getString(R.string.mbga_DownloadService_error); //error text
            pUtils.setCommonString("pdError",pdError);
            dText = getResources().getString(R.string.mbga_NotificationHelper_downloading); // download text
            pUtils.setCommonString("dText",dText);
            nText = getResources().getString(R.string.mbga_NotificationHelper_text);
            pUtils.setCommonString("nText",nText);
            nStatus = getResources().getString(R.string.mbga_NotificationHelper_status);
            pUtils.setCommonString("nStatus",nStatus);
            nDone = getResources().getString(R.string.mbga_NotificationHelper_done);
            pUtils.setCommonString("nDone",nDone);
            nInstall = getResources().getString(R.string.mbga_NotificationHelper_install);
            pUtils.setCommonString("nInstall",nInstall);
            md5Error = getResources().getString(R.string.mbga_DownloadService_md5error);
            pUtils.setCommonString("md5Error",md5Error);
        }
        else
        {
            // Cached values from the last version change, including any activity name saved since
            // by a start intent.
            mActivityName = pUtils.getActivityName();

            pdTitle = pUtils.getCommonString("pdTitle");
            pdMsg = pUtils.getCommonString("pdMsg");
            pdTitle2 = pUtils.getCommonString("pdTitle2");
            pdCancel = pUtils.getCommonString("pdCancel");
            pdError = pUtils.getCommonString("pdError");
            dText = pUtils.getCommonString("dText");
            nText = pUtils.getCommonString("nText");
            nStatus = pUtils.getCommonString("nStatus");
            nDone = pUtils.getCommonString("nDone");
            nInstall = pUtils.getCommonString("nInstall");
            md5Error = pUtils.getCommonString("md5Error");
        }
	}
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) 
	{
		MLog.e(TAG, "onStartCommand");
				
		// The message carries the start id in arg1 and the intent extras, which are read back
		// below through getData.
		Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.what = DOWNLOAD_NEXT_WORK;
        Bundle bundle = intent.getExtras();
        if (bundle != null)
        {
        	msg.setData(intent.getExtras());
        }
        
        // New Task
        String downloadURL = msg.getData().getString(KEY_DOWNLOAD_URL);
        String savedPath = msg.getData().getString(KEY_DOWNLOAD_PATH);
        this.isHideNotice = msg.getData().getBoolean(KEY_HIDE_NOTICE);
        String activityName = msg.getData().getString(KEY_ACTIVITY_NAME);
        if (activityName != null)
        {
            mActivityName = activityName;
            pUtils.setActivityName(activityName);
        }
        // The start id becomes the thread's id, which is later passed to stopSelf. The last
        // argument is the preference string stored under the URL as key.
        DownloaderThread newTask = new DownloaderThread(msg.arg1, activityHandler, downloadURL, savedPath, pUtils.getCommonString(downloadURL));
        // Queued before the message is sent, so the handler thread finds it when polling.
        taskThreads.add(newTask);
        
        MLog.e(TAG, "New Task,Task url is" + downloadURL);
        MLog.e(TAG, "Add Task,Task size is" + taskThreads.size());
        
        // Start the task
        mServiceHandler.sendMessage(msg);
        
        // Clean the buffer
        if( (pUtils.getUTaskUrl()!= null) && 
            (downloadURL.equals(pUtils.getUTaskUrl())) )
        {
            // A new request for the recorded URL only clears the flag and leaves the partial file
            // and the record in place.
            pUtils.setUnfinishedTaskFlag(false);
        }
        else if((pUtils.getUTaskUrl()!= null) && (pUtils.getUTaskSPath() != null) )
        {
            // For any other URL the recorded partial file is deleted and the record cleared. For
            // example, a recorded URL ending in /files/game.apk with path dl deletes <external
            // storage>/dl/game.apk.
            pUtils.setUnfinishedTaskFlag(false);
            // the partial file lies where DownloaderThread saves it: <sdcard>/<path>/<last url segment>
            String uTaskUrl = pUtils.getUTaskUrl();
            File deletedFile = new File(Environment.getExternalStorageDirectory() + "/" + pUtils.getUTaskSPath()
                    + "/" + uTaskUrl.substring(uTaskUrl.lastIndexOf('/') + 1));
            deletedFile.delete();
            pUtils.setUTaskUrl(null);
            pUtils.setUTaskSPath(null);
            pUtils.setUTaskHideFlag(false);
        }
        
        // If the process is killed, the system restarts the service and redelivers this intent,
        // which queues the download again.
        return START_REDELIVER_INTENT;
    }
	
	@Override
    public void onDestroy() 
	{
	   MLog.e(TAG, "Download service onDestroy");
    }
	
	/**
	 * Posts DOWNLOAD_NEXT_WORK only when tasks are queued; the handler still skips the start if a
	 * download is alive.
	 */
	private void doNextTask() 
	{
		if(taskThreads.size() > 0)
		{
			mServiceHandler.sendEmptyMessage(DOWNLOAD_NEXT_WORK);
		}
	}
	
	/**
	 * Lets clients bound in the same process reach the service object directly, including its
	 * public activityHandler and downloaderThread fields.
	 */
	public class LocalBinder extends Binder
	{
		public DownloadService getService()
		{
			return DownloadService.this;
		}
	}
	
	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) 
	{
		MLog.d(TAG, "onBind");
		return mBinder;
	}
}
