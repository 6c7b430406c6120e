/*
 * Runs a background thread that polls a push server and turns each returned message into a
 * notification. Before each request the thread posts three status requests to mHandler, which runs
 * on the main thread. The handler records the game activity state, the network state and the login
 * cookie, then sets a flag for each. Once the flags are set, or the wait runs out, the thread
 * sends an HTTP GET and parses the msglist. Each message goes back through the handler to
 * NotificationReceiver. The server's timeout sets the poll interval, or stops the service when it
 * is -1. The static isAvailable flag and onDestroy's interrupt end the loop.
 */
package com.sydelix.androidpn.polling;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.sydelix.account.utils.GlobalVAR;
import com.selvolix.gamejs.activity.GameJSActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service {
	
	public static final String TAG = "PullService";
	public static final String NOTIFICATION_MESSAGE = "notificationMessage";
	public static final String DEFAULT_USER_AGENT="Mozilla/5.0 (Linux; U; Android 2.3.3; en-in; Push) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
	
	public static final int DEFAULT_INTERVAL = 10000; 
	public static final int MESSAGE_INTERVAL = 5000; 
	public static final int FIRST_INTERVAL = 8000; 
	public static final int RECEIVE_MESSAGE = 1;
	public static final int ACTIVE_STATUS = 2;
	public static final int NETWORK_STATUS = 3;
	public static final int COOKIE_STATUS = 4;
	public static final int STOP_SERVICE = 5;
	
	private static final String USER_AGENT_HEADER="User-Agent";
	
	/**
	 * Milliseconds between polls. It starts at ten minutes and becomes the server's timeout times
	 * 1000 whenever that timeout is positive.
	 */
	private long interval = 600000L;
	/**
	 * 1 while GameJSActivity exists and is not paused, 0 otherwise; refreshed by the handler
	 * before each request and sent as the active parameter.
	 */
	private int active = 1;
	private String appid = null;
	private String loginCookie = null;
	
	/**
	 * Cleared by the polling thread before each status round and set by the handler once it has
	 * stored the matching value.
	 */
	private boolean readNetwork = false;
	private boolean readActive = false;
	private boolean readCookie = false;
	
	/**
	 * Static loop condition for each NotifiThread: onStartCommand sets it true before starting a
	 * thread, and onDestroy clears it before interrupting.
	 */
	public static boolean isAvailable = true;
	private boolean isNetworkActive = true;

	private NotifiThread mPollingThread;
	
	private void checkNetworkInfoActive(){
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
		//有可用的网络
		if(netWorkInfo != null){
			isNetworkActive=true;     
		}else{
			isNetworkActive=false;
		}
	}

	class NotifiThread extends Thread{
		Handler handler = null;
		public NotifiThread(Handler mHandler) {
			handler = mHandler;
		}
		
		@Override
		public void run() {
			MLog.i(TAG, "NotifiThread--run");
			boolean isFirstLauch=true;
			while (PushService.isAvailable) {
				try {
					if(isFirstLauch){   
						Thread.sleep(FIRST_INTERVAL);
						isFirstLauch = false;
					}
					readNetwork = false;
					readActive = false;
					readCookie = false;
					sendMessage(ACTIVE_STATUS,null);
					sendMessage(NETWORK_STATUS,null);
					sendMessage(COOKIE_STATUS,null);
					// Wait for the handler to report the status, at most about 6 seconds
					int count=0;
					while(true) {
						count++;
						// After 61 checks the fetch proceeds with whatever values the handler last
						// stored, even if some flags are still false.
						if((readNetwork && readActive && readCookie) || count>60) {
							break;
						}
						Thread.sleep(100);
					}
					MLog.i(TAG, "NotifiThread--active:" + active);
					MLog.i(TAG, "NotifiThread--readNetwork:" + readNetwork + " readActive:" + readActive + " readCookie:" + readCookie);
					MLog.i(TAG, "NotifiThread--isNetworkActive:" + isNetworkActive);
					String msgListStr = checkNotificationFromServer();
					// null means a precondition failed, the reply was not 200, or the reply could
					// not be read; each case waits an hour before the next round.
					if(msgListStr==null){
						Thread.sleep(3600000);
						continue;
					}
					List<String> messageList = new ArrayList<String>();
					// A parse error keeps the messages read before it; each entry must be an
					// object with a msg string.
					try {
						JSONArray resultArr = new JSONArray(msgListStr);
						for (int i = 0; i < resultArr.length(); i++) {
							JSONObject infoObj = resultArr.getJSONObject(i);
							messageList.add(infoObj.getString("msg"));
						}
					} catch (JSONException e) { }
					for(int i = 0; i < messageList.size(); i++){
						String notificationMessage = messageList.get(i);
						
						if (!TextUtils.isEmpty(notificationMessage)) {
							Bundle bundle = new Bundle();
							bundle.putString(NOTIFICATION_MESSAGE, notificationMessage);
							sendMessage(RECEIVE_MESSAGE,bundle);
						} 
						// The pause follows every entry, empty ones included, and is subtracted
						// from the later wait: an interval of 600000 ms with 3 messages then
						// sleeps 585000 ms.
						Thread.sleep(MESSAGE_INTERVAL);
					}
					MLog.i(TAG, "NotifiThread--run--interval:"+interval);
					// The remaining wait is at least 10000 ms: with interval 30000 and 5 messages,
					// 30000 - 25000 = 5000, so 10000 is used instead.
					if((interval-messageList.size()*MESSAGE_INTERVAL)>10000){
						Thread.sleep(interval-messageList.size()*MESSAGE_INTERVAL);
					}else{
						Thread.sleep(10000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}	
		}
		
		private void sendMessage(int m,Bundle b){
			Message msg = Message.obtain();
			msg.what = m;
			if(b!=null){
				msg.setData(b);
			}
			mHandler.sendMessage(msg);
		}
		
		public String checkNotificationFromServer() {
			String msgList = null;
			// Returns null without a request unless the network is up and the push server (none in
			// the TW configs), the app id and the login cookie are present.
			if(!isNetworkActive||TextUtils.isEmpty(GlobalVAR.pushServer)||TextUtils.isEmpty(appid)||TextUtils.isEmpty(loginCookie)){
				return msgList;
			}
			String localActive = String.valueOf(active);
			String localAppid = appid;
			String localCookie = loginCookie;
			// Built from the local copies, so the URL and the log line, which leaves out the
			// sp_login value, use one set of values even if the handler changes the fields
			// meanwhile.
			String url = GlobalVAR.pushServer + "?" + "active="+ localActive 
					+ "&app_id=" + localAppid  
					+ "&sp_login=" + localCookie
					+ "&type=ngcore";
			HttpGet getMethod = new HttpGet(url);
			MLog.i(TAG, "checkNotificationFromServer--url:" + GlobalVAR.pushServer + "?" + "active=" + localActive
					+ "&app_id=" + localAppid + "&type=ngcore");
			getMethod.setHeader(USER_AGENT_HEADER, DEFAULT_USER_AGENT);

			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpResponse response = httpClient.execute(getMethod);
				if (response.getStatusLine().getStatusCode() == 200) {
					String result = EntityUtils.toString(response.getEntity(),"utf-8");
					JSONObject resultObj = new JSONObject(result);
					// The reply must hold an int timeout and a msglist string; a missing key
					// throws JSONException and null is returned.
					int t = resultObj.getInt("timeout");
					MLog.i(TAG, "checkNotificationFromServer--timeout:" + t);
					// -1 asks the handler to stop the service, though this round's msglist is
					// still returned; 0 or another negative value keeps the current interval.
					if (t == -1) {
						Message msg = Message.obtain();
						msg.what = STOP_SERVICE;
						mHandler.sendMessage(msg);
					} else {
						if (t > 0) interval = t * 1000;
					}
					msgList = resultObj.getString("msglist");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			MLog.i(TAG, "checkNotificationFromServer--msgList:" + msgList);
			return msgList;
		}
	}
	
	/**
	 * Created when the service object is constructed, so it runs on the main thread; status reads
	 * and deliveries to NotificationReceiver happen there, not on the polling thread.
	 */
	public Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case RECEIVE_MESSAGE:
					String message = msg.getData().getString(NOTIFICATION_MESSAGE);
					NotificationReceiver.onReceive(PushService.this, message);
					break;
				case ACTIVE_STATUS:
					Bundle b = msg.getData();
					GameJSActivity gameActivity=GameJSActivity.getActivity();
					if (gameActivity!=null&&!gameActivity.isPaused()){
						active = 1;
					}else{
						active = 0;
					}
					readActive = true;
					break;
				case NETWORK_STATUS:
					checkNetworkInfoActive();
					readNetwork = true;
					break;
				case COOKIE_STATUS:
					String cookie = PushUtility.getLoginCookie(PushService.this);
					// An empty cookie keeps the last non-empty value, so a request can still go
					// out with the earlier login value.
					if (!TextUtils.isEmpty(cookie)) {
						loginCookie = cookie;
					}
					readCookie = true;
					break;
				case STOP_SERVICE:
					stopService(PushService.this);
					break;
			}
		};
	};

	@Override
	public IBinder onBind(Intent intent) {
		MLog.i(TAG, "onBind");
		return null;
	}

	@Override
	public void onCreate() {
		if(TextUtils.isEmpty(GlobalVAR.cookieDomain)){
			GlobalVAR.init(this);
		}
		MLog.i(TAG, "onCreate");
	}
	
	@Override
	public void onDestroy() {
		MLog.i(TAG, "onDestroy");
		if (mPollingThread != null && mPollingThread.isAlive()) {
			isAvailable = false;
			mPollingThread.interrupt();
			mPollingThread = null;
		}
	}

	public static void startService(Context context) {
		MLog.i(TAG, "startAction");
		Intent intent = new Intent();
		intent.setClass(context, PushService.class);
		context.startService(intent);
	}
	
	public static void restartService(Context context) {
		stopService(context);
		startService(context);
	}
	
	public static void stopService(Context context) {
		MLog.i(TAG, "stopAction");
		Intent intent = new Intent();
		intent.setClass(context, PushService.class);
		context.stopService(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MLog.i(TAG, "onStartCommand");
		// The app id is reread on every start command; a thread that is still alive is reused and
		// uses the new value at its next request.
		appid = PushUtility.getNotificationAppId(this);
		if(mPollingThread == null || !mPollingThread.isAlive()){
			isAvailable = true;
			mPollingThread = new NotifiThread(mHandler);
			mPollingThread.start();
		}
		
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}
	
}
