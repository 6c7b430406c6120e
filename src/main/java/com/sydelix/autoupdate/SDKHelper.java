/*
 * Checks a server for a newer build of the host app, asks the user to update, and then either
 * starts DownloadService to fetch the package or broadcasts an install request for a copy already
 * on storage. A call to doUpdate sets a pending flag and binds DownloadService. onServiceConnected
 * posts COMPLETED to mHandler, which runs doRealUpdate. That method starts checkVersionTask unless
 * a download thread is already alive, then unbinds. checkVersionTask queries and parses the server
 * reply off the main thread, then shows either a plain AlertDialog or the ForceUpgradeDialog.
 * Download progress comes back through iDownload, and Wi-Fi changes come back through
 * iWifiConnected. The constructor registers both receivers, so destroy must be called to unbind
 * and unregister them.
 */
package com.sydelix.autoupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.sydelix.account.utils.GlobalVAR;
import com.sydelix.autoupdate.ConnectionChangeReceiver.IWifiConnected;
import com.sydelix.autoupdate.DownloadServiceReceiver.IDownload;
import com.sydelix.autoupdate.ForceUpgradeModel.DownloadStatus;
import com.sydelix.autoupdate.ForceUpgradeModel.OnClickListener;
import com.sydelix.utils.MD5;
import com.sydelix.utils.MLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKHelper {
	private static final String TAG = "SDKHelper";
 
	/**
	 * Message code posted once the service is bound; the handler acts on it only while doUpdate is
	 * true.
	 */
	private final static int COMPLETED=1;
	private String sdkVersionCheck = null;
	private String sdcardPath = null;
 
	private DownloadService mService;
	/**
	 * True from onServiceConnected until unbindUpdateService or a disconnect; doUpdate() uses it
	 * to skip rebinding.
	 */
	boolean mBound=false;
 
	/**
	 * Pending-request flag: set by doUpdate() and cleared after the handler runs doRealUpdate, so
	 * a stray COMPLETED message with no request does nothing.
	 */
	boolean doUpdate = false;
	/**
	 * Directory prefix ending in "/"; the update version is appended to it to form a per-version
	 * download folder.
	 */
	private String SAVEPATH;
 
	AlertDialog alertdialog;
	UpdateInfo updateInfo;
	boolean cancelClick = false;
	private boolean isNotice =false;
 
	private ServiceConnection mConnection =new ServiceConnection(){  
		@Override
		public void onServiceConnected(ComponentName className,  
				IBinder service) {  
			// We've bound to DownloadService, cast the IBinder and get the DownloadService instance  
			DownloadService.LocalBinder binder = (DownloadService.LocalBinder) service;  
			mService = binder.getService();  
			mBound = true;  
  
			// Routing through mHandler keeps the version check conditional on doUpdate being set
			// at the moment the message is handled.
			mHandler.sendEmptyMessage(COMPLETED);
		} 
		 
		@Override
		public void onServiceDisconnected(ComponentName name) {  
			mBound = false;  
		} 
	};
	 
	DownloadServiceReceiver mDownloadServiceReceiver=new DownloadServiceReceiver();
	ConnectionChangeReceiver mConnentionChangeReceiver=new ConnectionChangeReceiver();
 
        // ConnectionChangeReceiver
	IWifiConnected iWifiConnected=new IWifiConnected(){
		// Acts only when cancelClick is set and a pending update (update == 1) is held; a verified
		// existing file skips the download.
		@Override
		public void wifiConnected() {
			if(cancelClick&&updateInfo!=null&&updateInfo.update==1){
				if(checkFileExist(updateInfo)){
					//file is exist do noting
					MLog.d(TAG, "wifi conntected file exist do nothing");
				}else{
					MLog.d(TAG,"wifi connected :do hide download");
					// isHide true starts the download without the visible notice; for version
					// "2.1" the target path is SAVEPATH + "2.1".
					doDownload(updateInfo.dl_url,SAVEPATH+updateInfo.version, true);
					if(ForceUpgradeModel.isForced){
						ForceUpgradeModel.setStatus(DownloadStatus.DOWNLOADING);
					}
				}
				// Clearing updateInfo means later connectivity changes will not start this
				// download again.
				updateInfo=null;
				cancelClick=true;
			}
		}
	};
 
        // DownloadServiceReceiver
	IDownload iDownload = new IDownload() {
 
		// Every callback touches ForceUpgradeDialog only in forced mode; non-forced downloads rely
		// on DownloadService alone.
		@Override
		public void onUpdateProgressBar(int progress, int total) {
			if(ForceUpgradeModel.isForced){
				ForceUpgradeDialog fud=ForceUpgradeDialog.getInstance(mActivity);
				fud.pb.setProgress(progress);
			}
		}
 
		@Override
		public void onEncounteredError(String msg) {
			if(ForceUpgradeModel.isForced){
				ForceUpgradeModel.setStatus(DownloadStatus.ERROR);
				ForceUpgradeDialog fud=ForceUpgradeDialog.getInstance(mActivity);
				fud.setMessage(ForceUpgradeModel.getMessage());
			}
		}
 
		@Override
		public void onDownloadStarted(String url, String fileName, int progress, int total) {
			if(ForceUpgradeModel.isForced){
				ForceUpgradeDialog fud = ForceUpgradeDialog.getInstance(mActivity);
				fud.pb.setVisibility(View.VISIBLE);
				// The max is set from the service's total so that later setProgress values are
				// shown in proportion to it.
				fud.pb.setMax(total);
				fud.pb.setProgress(progress);
				ForceUpgradeModel.setStatus(DownloadStatus.DOWNLOADING);
				fud.setMessage(ForceUpgradeModel.getMessage());
			}
		}
 
		@Override
		public void onDownloadComplete(String packageName) {
			MLog.i(TAG,"receive file path:"+packageName);
			if(ForceUpgradeModel.isForced){
				ForceUpgradeDialog.getInstance(mActivity).OnCompleteDownloading();
			}
		}
 
		@Override
		public void onConnectingStarted(String url, String fileName) {
		}
 
		@Override
		public void onDownloadCanceled() {
			if(ForceUpgradeModel.isForced){
				ForceUpgradeModel.setStatus(DownloadStatus.NOT_STARTED);
			}
		}
	};
 
	private Activity mActivity;
	private String mAffcode;
	public static int newFileSize;
	private boolean mStartedFlag;
 
	/**
	 * Registers the download and connectivity receivers and creates mHandler on the thread that
	 * constructs the helper, which is the thread where handleMessage later runs.
	 */
	public SDKHelper(Activity activity,String affcode,boolean isNotice){
		this.sdkVersionCheck =GlobalVAR.autoUpdateCheckUrl;
		this.sdcardPath = GlobalVAR.ralnevanFolder;
		mActivity=activity;
		mAffcode=affcode;
		this.isNotice =isNotice;
		// With folder "/sdk" and package "com.a.b", SAVEPATH becomes "/sdk/com.a.b/".
		SAVEPATH = sdcardPath+"/"+mActivity.getPackageName()+"/";
		MLog.i(TAG,"save path without version :"+SAVEPATH);
		mDownloadServiceReceiver.setIDownload(activity, iDownload);
		ConnectionChangeReceiver.registerNetWorkChangeReceiver(activity, mConnentionChangeReceiver);
		mConnentionChangeReceiver.setIWifiConnected(iWifiConnected);
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				MLog.e("SDKHelper", "handle message");
				if(msg.what == COMPLETED&&doUpdate){
					doRealUpdate();
					doUpdate=false;
				}
				super.handleMessage(msg);
			}
		};
		// Records that the receivers are registered, so destroy unregisters them only once.
		mStartedFlag=true;
	}
 
	/**
	 * Unbinds first, then dismisses any visible dialog, then unregisters the receivers;
	 * mStartedFlag makes a repeated call skip the unregister step.
	 */
	public void destroy(){
		unbindUpdateService();
		if(alertdialog!=null&&alertdialog.isShowing())alertdialog.dismiss();
		if(mStartedFlag){
			mActivity.unregisterReceiver(mDownloadServiceReceiver);
			mActivity.unregisterReceiver(mConnentionChangeReceiver);
		}
		mStartedFlag=false;
	}
 
	Handler mHandler ;
 
	private void doRealUpdate(){
		MLog.e("SDKHelper", "do real update");
		// mService is set by onServiceConnected before COMPLETED is posted, so it is available
		// here; a live download thread means no new check is started.
		if(mService.downloaderThread != null && mService.downloaderThread.isAlive()){
			MLog.i(TAG,"alreadly download do nothing");
		}else{
			checkVersionTask task = new checkVersionTask();
			task.execute();
		}
 
		// The AsyncTask does not use mService, so unbinding right after starting it is fine.
		unbindUpdateService();
	}
 
	public void unbindUpdateService(){
		if(mActivity != null && mConnection != null){
			if(mBound){
				mActivity.unbindService(mConnection);
				mBound=false;
			}
		}
	}
 
	private boolean checkFileExist(UpdateInfo up){
		String fileName = up.dl_url.substring(up.dl_url.lastIndexOf("/"),up.dl_url.length());
		MLog.d(TAG, "apk name:"+fileName);
		String path = Environment.getExternalStorageDirectory()+"/"+SAVEPATH+up.version+ fileName;
		MLog.i(TAG, "check path with version :"+path);
		File file = new File(path);
		String MD5Server = up.md5;
		return (file.exists()&&file.isFile()&&MD5Server.equals(MD5.fileCheckSum(path)));
	}
 
	/**
	 * Returns the Content-Length reported for a GET request. It stays 0 if any exception is thrown
	 * and is -1 when the server sends no length.
	 */
	public int getFileSize(UpdateInfo up){
		int filesize = 0;
		String fileUrl = up.dl_url;
		  
		try{
			URL url = new URL(fileUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(5*1000);
			con.setRequestMethod("GET");
			filesize = con.getContentLength();
		}catch(Exception e){
			
		}
		return filesize;
	}
 
	/**
	 * Same path as checkFileExist, plus a size match and a null md5 guard. A fileSize of 0 or -1
	 * only matches an empty file, so that case usually leads to a fresh download.
	 */
	public boolean isFileExist(UpdateInfo up,int fileSize){
		String fileName = up.dl_url.substring(up.dl_url.lastIndexOf("/"),up.dl_url.length());
		MLog.d(TAG, "apk name:"+fileName);
		String path = Environment.getExternalStorageDirectory()+"/"+SAVEPATH+up.version+ fileName;
		MLog.i(TAG, "check path with version :"+path);
		File file = new File(path);
		String MD5Server = up.md5;
		return (file.exists()&&file.isFile()&&fileSize==file.length()
				&&MD5Server!=null&&MD5Server.equals(MD5.fileCheckSum(path)));
	}
 
	/**
	 * Does nothing when no check URL is configured. When the service is already bound it posts
	 * COMPLETED directly; otherwise it binds with BIND_AUTO_CREATE and waits for
	 * onServiceConnected.
	 */
	public void doUpdate(){
		if(sdkVersionCheck!=null){
			doUpdate = true;
			if(mBound){
				mHandler.sendEmptyMessage(COMPLETED);
				return;
			}
			Intent updateService = new Intent(mActivity,DownloadService.class);
			boolean connected = mActivity.bindService(updateService, mConnection, Context.BIND_AUTO_CREATE);
			MLog.d(TAG,"connected:"+connected);
		}
	}
 
	class checkVersionTask extends AsyncTask<String,Void,UpdateInfo>{
		@Override
		protected UpdateInfo doInBackground(String... params) {
				UpdateInfo up = checkVersion();
				// A "no update" reply carries no download fields, so it is returned without the
				// completeness check.
				if(up!=null&&up.update==0){
					return up;
				}
				// retry once when the first answer is missing or incomplete
				if(up==null||up.dl_url==null||up.version==null||up.dl_url.equals("")||up.version.equals("")){
					up = checkVersion();
 
				}
				// If the reply is still missing the URL or version after one retry, the task
				// yields null and onPostExecute shows nothing.
				if(up==null||up.dl_url==null||up.version==null||up.dl_url.equals("")||up.version.equals("")){
					return null;
				}else{
					if(up.release_note==null||up.release_note.equals("")){
						up.release_note = mActivity.getResources().getString(com.selvolix.gamejs.R.string.mbga_SDKHelper_update); 
					}
					if(up!=null&&up.update == 1){
						// The size request runs here because network calls are not allowed on the
						// main thread; the static newFileSize is read later by the dialog buttons.
						newFileSize = getFileSize(up);
					}
					return up;
				}
		}
		@Override
		protected void onPostExecute(final UpdateInfo up) {
			if(up!=null){
				if(up==null||up.update == 0){//no update
					// The "no new version" toast is shown at most once per helper; isNotice is
					// cleared after the first time.
					if(isNotice){
						Toast.makeText(mActivity, com.selvolix.gamejs.R.string.toast_no_new_version, Toast.LENGTH_SHORT).show();
						isNotice = false;
					}
				}else if(up!=null&&up.update == 1){
					// Any nonzero force_flag selects the ForceUpgradeDialog path and switches
					// iDownload's progress handling on.
					ForceUpgradeModel.isForced = up.force_flag!=0;
					if(!mActivity.isFinishing()){
						if(!ForceUpgradeModel.isForced){
							alertdialog = new AlertDialog.Builder(mActivity)
							.setTitle(mActivity.getResources().getString(com.selvolix.gamejs.R.string.mbga_SDKHelper_title))
							.setPositiveButton(mActivity.getResources().getString(com.selvolix.gamejs.R.string.mbga_CNPlatform_Dialog_yes),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									// A verified copy on storage is handed to the installer by
									// broadcast; otherwise a visible download (isHide false) is
									// started.
									if(isFileExist(up,newFileSize)){
								
										String fileName =up.dl_url.substring(up.dl_url.lastIndexOf("/"),up.dl_url.length());
										String filePath = Environment.getExternalStorageDirectory()+"/"+SAVEPATH+up.version+fileName;
										// Whoever receives this action gets the absolute APK path
										// in the "filePath" extra.
										Intent installIntent = new Intent("com.sydelix.nativesdk.install.sdk");
										installIntent.putExtra("filePath", filePath);
										mActivity.sendBroadcast(installIntent);
										MLog.i(TAG, "file exist do install");
									}else{
										doDownload(up.dl_url, SAVEPATH+up.version,false);
									}
								}
							})
							.setNegativeButton(mActivity.getResources().getString(com.selvolix.gamejs.R.string.mbga_CNPlatform_Dialog_cancel),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									HashMap<String, String> map = new HashMap<String, String>();
									  map.put("dialog_name", "popup_update_version");
								}
							})
							.setMessage(up.release_note)
							.create();
							alertdialog.show();
						}else{
							ForceUpgradeDialog fud=ForceUpgradeDialog.getInstance(mActivity);
							fud.setMessage(up.release_note);
							// The forced dialog marks the status COMPLETED before asking for the
							// install, so the dialog state matches the existing file.
							fud.getModel().setPositiveListener(new OnClickListener() {
								@Override
								public void onClick() {
									if(isFileExist(up,newFileSize)){
										ForceUpgradeModel.setStatus(ForceUpgradeModel.DownloadStatus.COMPLETED);
										String fileName =up.dl_url.substring(up.dl_url.lastIndexOf("/"),up.dl_url.length());
										String filePath = Environment.getExternalStorageDirectory()+"/"+SAVEPATH+up.version+fileName;
										Intent installIntent = new Intent("com.sydelix.nativesdk.install.sdk");
										installIntent.putExtra("filePath", filePath);
										mActivity.sendBroadcast(installIntent);
										MLog.i(TAG, "file exist do install");
									}else{
										// Prevents a second DownloadService request while the
										// model already reports DOWNLOADING.
										if(ForceUpgradeModel.getStatus()!=DownloadStatus.DOWNLOADING){
											doDownload(up.dl_url, SAVEPATH+up.version,false);
											ForceUpgradeModel.setStatus(ForceUpgradeModel.DownloadStatus.DOWNLOADING);
										}
									}
								}
							});
							// Showing a dialog on a finishing activity would fail, so the dialog
							// is shown only while the activity is alive.
							if(mActivity!=null&&!mActivity.isFinishing()){
								fud.show();
							}
						}
					}
				}
			}
		}
 
	}
 
	/**
	 * Builds the query from the affcode and the installed versionName, e.g.
	 * "<check>?affcode=A1&version=1.0". It returns null on HTTP status 400 or above and on any
	 * caught exception.
	 */
	private UpdateInfo checkVersion(){
		UpdateInfo up = null;
		HttpURLConnection con = null;
		try {
			String name = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
			String urlf = sdkVersionCheck+"?affcode="+mAffcode+"&version="+name;
			MLog.i(TAG, "check url:"+urlf);
			URL url = new URL(urlf);
			con = (HttpURLConnection) url.openConnection();
			InputStream inStream = con.getInputStream();
			con.connect();
			if (con.getResponseCode() >= 400){
				MLog.e(TAG, "get sdk url："+"connect failed");
			}
			else {
				String uuu = new String(readStream(inStream), "UTF-8");
				MLog.i(TAG, "return data:"+uuu);
				up = getURLFromURL(uuu);
				PreferencesUtils pUtils = new PreferencesUtils(mActivity);
				// Stores the expected md5 keyed by the download URL, so other code holding the URL
				// can look it up.
				pUtils.setCommonString(up.dl_url, up.md5);
			}
			con.disconnect();
			inStream.close();
		} catch (PackageManager.NameNotFoundException e) {
			MLog.e(TAG, "can't get version name");
			e.printStackTrace();
			return null;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return up;
	}
 
	/**
	 * Returns silently when offline and logs without starting anything when the URL is empty.
	 */
	private void doDownload(String url, String path,boolean isHide){
		MLog.i(TAG, "save path with version before download:"+path);
		if(!NetworkUtils.isOnline(mActivity)){return;}
		if(url.equals("")){
			MLog.e(TAG, "sdkurl is null");
		}else{
			Intent updateService = new Intent(mActivity,DownloadService.class);
			updateService.putExtra("key_hide_notice", isHide);
			updateService.putExtra("KeyDownloadURL", url);
			updateService.putExtra("KeyDownloadPATH", path);
			// Package "com.a.b" and local class name "ui.Main" give "com.a.b.ui.Main", which
			// DownloadService receives as ActivityName.
			String ActName = mActivity.getPackageName() +"."+ mActivity.getLocalClassName();
			MLog.d(TAG, "ActivityName:"+ActName);
			MLog.d(TAG, "PackageName:"+ mActivity.getPackageName());
			updateService.putExtra("ActivityName", ActName);
			mActivity.startService(updateService);
		}
	}
 
	/**
	 * "update" and "force_flag" are required, and getInt throws JSONException if either is
	 * missing. "update_infor" and its four strings are read only when update is 1, e.g.
	 * {"update":1,"force_flag":0,"update_infor":{...}}.
	 */
	private UpdateInfo getURLFromURL(String jsonText) throws JSONException{
		UpdateInfo up = new UpdateInfo();
		JSONObject json = new JSONObject(jsonText);
		up.update = json.getInt("update");
		up.force_flag = json.getInt("force_flag");
		if(up.update == 1){
			json = json.getJSONObject("update_infor");
			up.release_note = json.getString("release_note");
			up.version = json.getString("version");
			up.dl_url = json.getString("dl_url");
			up.md5 = json.getString("md5");
			MLog.d(TAG, "download apk url :"+up.dl_url);
		}
		return up;
	}
 
	/**
	 * Reads the whole stream into memory in 1024-byte chunks until read returns -1, then closes
	 * the input stream.
	 */
	private byte[] readStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}
 
	/**
	 * The defaults (empty strings, update 0) mean "no update" until the fields are filled from the
	 * server JSON.
	 */
	class UpdateInfo{
		String release_note = "";
		String version = "";
		String dl_url = "";
		int update = 0;
		int force_flag = 0;
		String md5 = "";
	}
}
