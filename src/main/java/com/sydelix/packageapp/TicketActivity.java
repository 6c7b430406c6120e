/*
 * Extracts a game archive bundled in the app's assets to external storage on first run, then
 * starts GameJSActivity with the server and game names. onCreate resolves the paths. launcher()
 * then either runs DeployGameTask or launches at once, depending on whether the manifest file
 * already exists in the extracted game folder. The task counts the archive's files and unzips them
 * entry by entry, reporting through updateProgress, which posts UI changes to the main thread via
 * mHandler. On success the game starts and this activity finishes; on failure or cancellation the
 * extracted game folder is deleted.
 */
package com.sydelix.packageapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydelix.account.utils.GlobalVAR;
import com.sydelix.advertise.RalnevanAdvertise;
import com.sydelix.bean.RegisterInfo;
import com.sydelix.utils.FileUtil;
import com.sydelix.utils.MD5;
import com.sydelix.utils.MLog;
import com.sydelix.utils.SDcardCheckHelper;
import com.selvolix.gamejs.R;
import com.selvolix.gamejs.activity.GameJSActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class TicketActivity extends Activity {

	public static final String TAG = "TicketActivity";
	/**
	 * Preferences file holding the deploy flag; isDeployed is the key inside it, shared by
	 * isDeployCompleted and setDeploySuccess.
	 */
	private static final String DEPLOYED = "game_deploy";
	private static final String isDeployed = "is_deploy";

	public static final int LAST_PUSH_LOCAL = 1;
	public static final int LAST_PUSH_REMOTE = 2;

	public static final int READ_BUFFER_SIZE = 1024;
	/**
	 * Cumulative fractions of the file count at which the display moves to the next stage label
	 * and restarts its bar.
	 */
	public static final float PROGRESS_STAGE1 = 0.3f;
	public static final float PROGRESS_STAGE2 = 0.5f;
	public static final float PROGRESS_STAGE3 = 0.85f;
	public static final float PROGRESS_STAGE4 = 1.0f;
	public static final String DEPLOY_FOLDER = ".ralnevan-deploy";
	/**
	 * Its presence inside the extracted game folder is the only test isGameInstalled uses.
	 */
	public static final String GAME_CHECK_FILE_NAME = "webgame.ngmanifest";

	
	/**
	 * Static, so it is replaced on every onCreate and stays reachable after this instance is gone.
	 */
	public static RegisterInfo regInfo;
	
	private String server;
	private String game;
	private String zipFilePath;
	private String fileNameMD5;
	private String ralnevanPath;
	private String deployPath;
	public static Bundle localPushBundle = null;
	public static Bundle remotePushBundle = null;
	public static int lastPush = 0;
	private Handler mHandler;
	SDcardCheckHelper sdHelper;

	/**
	 * Formats a fraction as a whole percentage, e.g. 0.5 becomes "50%".
	 */
	final DecimalFormat percentFormat = new DecimalFormat("##%");
	/**
	 * One shared runnable: setSize overwrites its fields before each post, so if several posts
	 * queue up before the main thread runs them, each run shows the latest values.
	 */
	public final updateProgressRunnable uR = new updateProgressRunnable();
	
	ProgressBar progressBar;
	ProgressBar progressBarSmall;
	TextView tv_processBar;
	TextView tv_processBarSmall;
	DeployGameTask deployTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.mainview);
		MLog.e(TAG,"@onCreate");
		
		sdHelper = new SDcardCheckHelper(this);
		receiveIntent(getIntent());
		initViews();
		initFilePath();
		
		populateValues();
		
		// Deploy or launch happens only when noSDCardMounted() returns true.
		if(sdHelper.noSDCardMounted()){
			launcher();
		}

	}
	
	
	@Override
	protected void onPause() {
		MLog.e(TAG,"@onPause");
		sdHelper.unregisterSDReceiver();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		MLog.e(TAG,"@onDestory");
		// cancel(true) interrupts the worker and leads to onCancelled instead of onPostExecute,
		// which removes the extracted game folder.
		if(deployTask!=null&&deployTask.getStatus()!=AsyncTask.Status.FINISHED){
			deployTask.cancel(true);
			MLog.e(TAG,"@onDestory:cancel true");
		}
		
		super.onDestroy();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		MLog.e(TAG,"@onResume");
		sdHelper.noSDCardMounted();
		sdHelper.registerSDReceiver();
		RalnevanAdvertise.getInstance().doResume(this);
	}

	private void launcher() {
		if (!isGameInstalled()) {
			
			Log.i(TAG,"time-tag: deploy-begin");
			deployTask = new DeployGameTask();
			deployTask.execute();
		} else {
		launchGame();
		}
	}

	private void initFilePath() {
		File SDCardRoot = Environment.getExternalStorageDirectory();
		File path = new File(SDCardRoot.getAbsolutePath() + File.separator + DEPLOY_FOLDER);
		if (!path.exists()) {
			path.mkdirs();
		}
		deployPath = path.getAbsolutePath();
		
		String baseURLMd5 = getString(R.string.NgStartingServer) + "/" + getString(R.string.NgStartingGame);
		// The lowercase MD5 hex of server + "/" + game names both the asset archive ("<hash>.zip")
		// and the game folder that isGameInstalled and the cleanup code expect under ralnevanPath.
		fileNameMD5 = MD5.encode2Hex(baseURLMd5).toLowerCase();
		
		zipFilePath = fileNameMD5+".zip";
		
		ralnevanPath = SDCardRoot.getAbsolutePath() + File.separator + GlobalVAR.ralnevanFolder;
		File ralnevanDir = new File(ralnevanPath);
		if (!ralnevanDir.exists()) {
			ralnevanDir.mkdirs();
		}
		MLog.e(TAG,"@@@saveFile:"+deployPath);
		MLog.e(TAG,"@@@fileNameMD5:"+fileNameMD5);

	}
	int counter = 0;
	
	/**
	 * Splits overall progress into four stages, each shown as its own 0–100% bar with its own
	 * label. Example: total 100, done 15 gives 0.15, so stage 1 with span (int)(100*0.3)=30, and
	 * 15/30 shows as 50%.
	 */
	public void updateProgress(int done,int total){
		float pro = (float) (1.0*done/total);
		if(pro<PROGRESS_STAGE1){
			updateProgressStage(done, (int)(total*PROGRESS_STAGE1),getString(R.string.install_stage1));
		}else if(pro>=PROGRESS_STAGE1&&pro<PROGRESS_STAGE2){
			updateProgressStage(done-(int)(total*PROGRESS_STAGE1), (int)(total*(PROGRESS_STAGE2-PROGRESS_STAGE1)),getString(R.string.install_stage2));
		}else if(pro>=PROGRESS_STAGE2&&pro<PROGRESS_STAGE3){
			updateProgressStage(done-(int)(total*PROGRESS_STAGE2), (int)(total*(PROGRESS_STAGE3-PROGRESS_STAGE2)),getString(R.string.install_stage3));
		}else{
			updateProgressStage(done-(int)(total*PROGRESS_STAGE3), (int)(total*(PROGRESS_STAGE4-PROGRESS_STAGE3)),getString(R.string.install_stage4));
		}

	}
	
	public void updateProgressStage(int done,int total,String msg) {
		
		MLog.e(TAG,"done:"+done+"-total:"+total);
		// Because stage spans are truncated to int, done can exceed the span; p and pro are capped
		// so the bar never shows more than full.
		float pro = (float) (1.0*done/total);
		int p = (int) (100 * pro);
		if(p>=100){
			p = 100;
			pro = 1.0f;
		}
		String downloaded = percentFormat.format(pro);
		uR.setSize(p,downloaded,msg);
		// mHandler is created on the main thread in initViews, so the deploy thread can call this.
		mHandler.post(uR);
	}

	class updateProgressRunnable implements Runnable {
		private int progress;
		private String downloaded;
		private String msg;

        public void setSize(int p,String ed,String msg) {
            progress = p;
            downloaded = ed;
            this.msg = msg;
        }

        @Override
        public void run() {
        	progressBar.setProgress(progress);
        	progressBar.postInvalidate();
        	tv_processBar.setText(downloaded);
        	tv_processBar.postInvalidate();
        	tv_processBarSmall.setText(msg);
        }

    }

	private void receiveIntent(Intent intent) {
		regInfo = new RegisterInfo(this);
		if (intent != null) {
			intent.getExtras();
		}
	}

	private void initViews() {
		progressBar = (ProgressBar)findViewById(R.id.progress_horizontal);
		progressBarSmall = (ProgressBar)findViewById(R.id.progress_small);
		setProgress(progressBar.getProgress()*100);
		tv_processBar = (TextView)findViewById(R.id.progress_horizontal_text);
		tv_processBarSmall = (TextView)findViewById(R.id.downloadtext);
		mHandler = new Handler();
	}
		
	public void showProcessMsg(String msg){
		showProcessMsg(msg,false,false);
	}
	
	/**
	 * Posts to the main thread, so doInBackground can call it. hideProgress is applied after the
	 * text is made visible, so it wins. isShowProgressbar can only show the bar, never hide it.
	 */
	public void showProcessMsg(final String text,final boolean isShowProgressbar,final boolean hideProgress){
		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				MLog.i(TAG, "showProcessbarMsg");
				
				if(isShowProgressbar){
					progressBar.setVisibility(View.VISIBLE);
				}
				
				tv_processBar.setVisibility(View.VISIBLE);
				if(hideProgress){
					tv_processBar.setVisibility(View.INVISIBLE);
				}
				tv_processBarSmall.setText(text);
				tv_processBarSmall.setVisibility(View.VISIBLE);
				progressBarSmall.setVisibility(View.VISIBLE);
				
			}
		});

	}
	
	public void populateValues() {
		game = getString(R.string.NgStartingGame);
		server = getString(R.string.NgStartingServer);
	}

	/**
	 * Strips one trailing slash from server and passes server and game under keys from string
	 * resources. finish() removes this activity, so going back does not return here.
	 */
	public void launchGame() {
		// 游戏载入完成后，直接启动游戏界面
		Log.i(TAG,"time-tag: ngcore-start");
		MLog.i(TAG, "LaunchGame function");

		
		Intent i = new Intent(this, GameJSActivity.class);
	    if (server.endsWith("/")) {
	        server = server.substring(0, server.length() - 1);
	    }
	    Bundle b = new Bundle();
	    b.putString(getString(R.string._serverKey), server);
	    b.putString(getString(R.string._gameKey), game);
	    i.putExtras(b);
	    startActivity(i);
	    finish();
	}

	@SuppressWarnings("resource")
	public boolean copyAssetFile(InputStream in, File dstFile) {
		BufferedInputStream buffIn = null;
		BufferedOutputStream buffOut = null;
		FileOutputStream out = null;
		boolean isSuccess = true;
		try {
			buffIn = new BufferedInputStream(in);
			out = new FileOutputStream(dstFile);
			buffOut = new BufferedOutputStream(out);
			byte[] b = new byte[READ_BUFFER_SIZE];
			int len;
			while ((len = buffIn.read(b)) != -1) {
				buffOut.write(b, 0, len);
			}

			buffOut.flush();
		} catch (IOException ex) {
			isSuccess = false;
		} finally {

			try {
				if (buffIn != null) {
					buffIn.close();
				}
				if (buffOut != null) {
					buffOut.close();
				}
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e1) {
				isSuccess = false;
			}
		}
		return isSuccess;
	}

	/**
	 * unzip writes into ralnevanPath itself, so this passes only if the archive holds a top-level
	 * folder named fileNameMD5 containing the manifest.
	 */
	private boolean isGameInstalled() {
        File f = new File(ralnevanPath + File.separator + fileNameMD5 + File.separator +GAME_CHECK_FILE_NAME);
        
        return (f.exists());
	}

	public boolean isDeployCompleted(){
		// Reads the same file and "is_deploy" key that setDeploySuccess writes, defaulting to
		// false.
		SharedPreferences settings = getSharedPreferences(DEPLOYED,0);
		boolean isDeployed = settings.getBoolean("is_deploy", false);
		return isDeployed;
	}
	
	public void setDeploySuccess(boolean value){
		MLog.i(TAG, "setDeploySuccess function");
		SharedPreferences settings = getSharedPreferences(DEPLOYED, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(isDeployed, value);
		// commit() writes synchronously before returning.
		editor.commit();
	}

	class DeployGameTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * Set by onCancelled on the main thread and read by the unzip loop on the worker thread.
		 */
		private boolean isCancel = false;
		private boolean isFinished = false;
		/** 本次部署的包是否是游戏包 */
		private boolean isDeployGame = false;

		@Override
		protected Boolean doInBackground(String... params) {
			
			boolean isSuccess = true;
			try {
				
				showProcessMsg(getString(R.string.prepare_deploy), false,true);
				
				MLog.i(TAG, "@task:deploy game");
				// Rechecks on the worker thread. If the game is already present, the task succeeds
				// without extracting.
				isDeployGame = !isGameInstalled();
				if (isDeployGame && !deployGame()) {
					return false;
				} 
				
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			Log.i(TAG,"time-tag: deploy-end");
			isFinished = true;
			return isSuccess;

		}

		private boolean deployGame() throws IOException {
			MLog.i(TAG, "@task:deployGame");
			AssetManager mananger = getAssets();
			return unzip(mananger, ralnevanPath);
			
		}

		
		@Override
		protected void onCancelled() {
			MLog.e(TAG, "@onCancelled:deploy cancelled");
			isCancel = true;

			// If doInBackground has not reached its end, waits 100 ms before deleting, giving the
			// loop that checks isCancel between entries time to see the flag.
			if(!isFinished){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {}
			}
			//delete the game file
			if (isDeployGame) {
				// The folder is removed only when this run started an extraction, so a game found
				// already installed is left alone.
				FileUtil.deleteDirectory(ralnevanPath + File.separator + fileNameMD5);
			}
			MLog.e(TAG, "@onCancelled:deploy delete"+ralnevanPath + File.separator + fileNameMD5);
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Boolean isSucess) {

			if (isSucess) {
				
				MLog.e(TAG, "@onPostExecute:deploy success");
				// Clearing the reference means onDestroy will not try to cancel a task that has
				// already finished.
				deployTask = null;
				showProcessMsg(getString(R.string.finish_deploy), false,true);

				launchGame();

			} else {

				// Removes whatever was extracted, so the next start finds no manifest and deploys
				// again.
				FileUtil.deleteDirectory(ralnevanPath + File.separator + fileNameMD5);


				showProcessMsg(getString(R.string.failure_deploy), false,true);
				finish();
			}
		}

		/**
		 * Reads through the whole archive once, counting only file entries. A read error returns
		 * the count so far, and a failed open returns 0, which unzip treats as failure.
		 */
		private int getGameFileCount(AssetManager mananger) {
			int totalSize = 0;
			InputStream inputStream = null;
			ZipInputStream zips = null;
			try {
				inputStream = mananger.open(zipFilePath);
				zips = new ZipInputStream(new BufferedInputStream(inputStream));
				ZipEntry zipEntry = null;
				while ((zipEntry = zips.getNextEntry()) != null) {

					if (!zipEntry.isDirectory()) {
						totalSize++;
					}


				}
			} catch (IOException e) {
			} finally {
				try {
					if (zips != null) {
						zips.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e1) {
				}

			}
			return totalSize;
		}

		public boolean unzip(AssetManager mananger, String unzipPath) {

			InputStream is = null;
			int unzipedSize = 0;
			/** 用于更新进度条的计数器 */
			int updateCounter = 0;
			FileOutputStream fos = null;
			boolean isOutputOpened = true; // target file
			ZipInputStream zips = null;

			boolean isSuccess = true;
			try {
				// Expected to unzip
				int totalSize = getGameFileCount(mananger);
				// An empty or unreadable archive fails the deploy before any file is written.
				if (totalSize == 0) {
					MLog.e(TAG, "@@totalsize is 0");
					return false;
				}
				is = mananger.open(zipFilePath);

				zips = new ZipInputStream(new BufferedInputStream(is));
				showProcessMsg(getString(R.string.install_stage1), true,false);
				

				ZipEntry zipEntry = null;
				byte[] buffer = new byte[READ_BUFFER_SIZE];
				// isCancel is checked once per entry, so cancellation takes effect between files,
				// not inside one.
				while ((zipEntry = zips.getNextEntry()) != null && (!isCancel)) {
					//create directory or file
					if (!zipEntry.isDirectory()) {

						int len;
						
						// Entry names are joined to unzipPath as they stand. createNewFile throws
						// if the parent folder does not exist yet, so each directory entry must
						// come before its files.
						File actualFile = new File(unzipPath + File.separator
								+ zipEntry.getName());
						actualFile.createNewFile();

						fos = new FileOutputStream(actualFile);
						// update progress here
						unzipedSize++;
						updateCounter++;
						// update data 刷新频率为原来的1%
						if(updateCounter > (totalSize/100.0)|| unzipedSize == totalSize){
							updateCounter = 0;
							updateProgress(unzipedSize, totalSize);
						}
						//write data
						while ((len = zips.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
						}

						//finish write
						fos.flush();
						// Tells the finally block whether fos still needs closing; it is false
						// once the close above succeeds.
						isOutputOpened = true;
						fos.close();
						isOutputOpened = false;

					} else {
						String dirName = zipEntry.getName();
						// Directory names end with '/', which is dropped. mkdir creates only the
						// last level, so parents must already exist from earlier entries.
						dirName = dirName.substring(0, dirName.length() - 1);
						File actualFile = new File(unzipPath + File.separator
								+ dirName);
						actualFile.mkdir();

					}

				}
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
				MLog.e(TAG, "@@unzip error");
				isSuccess = false;
			} finally {
				// Close the stream
				try {

					if (zips != null) {
						zips.close();
					}

					if (isOutputOpened && fos != null) {
						fos.close();
					}

					//close zip data
					if (zips != null) {
						zips.close();
					}
					if (is != null) {
						is.close();
					}

				} catch (IOException e) {
					isSuccess = false;
					MLog.e(TAG, "@@Stream close error");
					e.printStackTrace();

				}

			}

			return isSuccess;
		}

	}

}
