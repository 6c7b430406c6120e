/*
 * Drives account login for the payment cashier and reports the outcome to the caller's Handler as
 * message codes. AccountLogin asks HwAccountManager for accounts, and WebCloudHandler.onLogin
 * stores the chosen account, posts the progress task and starts checkTocken. checkTocken verifies
 * the service token on a background thread: it sends 14 with the user name and id, 4 on rejection
 * followed by a RECHECK that reruns AccountLogin, or 2 on network or JSON failure. SMS login goes
 * through CloudSeverHandler instead. The account, activity, context and progress dialog are
 * static, so every instance shares and overwrites them.
 */
package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.huawei.cloudplus.pay.help.InitParams;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.cloudservice.ErrorStatus;
import com.huawei.cloudservice.HwAccount;
import com.huawei.cloudservice.HwAccountManager;
import com.huawei.cloudservice.web.AuthorizeHandler;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountClientUser {

	/**
	 * Empty means no remembered account, which makes AccountLogin show the account chooser;
	 * onLogin sets it and onLogout clears it.
	 */
	public  static String mAccountName ="";
	public static final String TAG ="AccountClientUser";
	public static Activity mActivity;
	public static Context context;
	public static HwAccount mHwAccount;
	public boolean IsLogin = false;
	public Handler mHandler;
	public boolean IsSwitchAccount = false;
	public WebCloudHandler webCloudHandler;
	public int AccountNum = 0;
	/**
	 * Count reported by HwAccountManager at login time, while AccountNum is the length of the
	 * array later given to onLogin.
	 */
	public int AccountNumValue;

	public static final String KEY_POP_LOGIN = "popLogin";
	public static final String KEY_CHOOSE_ACCOUNT = "chooseAccount";
	public  static Dialog AccoutLoginDialog;
	/**
	 * Value 1 serves two purposes: it tells cloudClientHandler to log in again, and
	 * CloudSeverHandler uses it as its success code to the caller's Handler.
	 */
	private static final int RECHECK=1;
    public static Timer timer=new Timer();
    public static boolean isShowPayDialog=false;
	public boolean isApkappId = false;
	public String appPackageName = "";
    
   
	private InitParams initParams;

	/**
	 * The static context and mActivity are replaced on each construction, so the newest instance's
	 * activity is the one every callback uses.
	 */
	public AccountClientUser(Activity mActivitys, Handler mhandler, InitParams initParams) {
		context = mActivitys.getBaseContext();
		mActivity = mActivitys;
		this.mHandler = mhandler;
		this.initParams = initParams;
	}

	/** The Yeepay plugin's pages call it so: the cashier's parameters are those of the running cashier. */
	public AccountClientUser(Activity mActivitys, Handler mhandler) {
		this(mActivitys, mhandler, BaseHelper.initParams);
	}

	
	/**
	 * Results go to this instance's mHandler, not to the hander argument: 1 (RECHECK) carries the
	 * phone number, and 2 means failure.
	 */
	public void telMsmQuickLogin(Context context, Handler hander) {
		CloudSeverHandler CloudServermHandler = new CloudSeverHandler(mHandler);
		Bundle bundle = new Bundle();
		bundle.putString("reqClientType", "20");
		bundle.putInt("loginChannel", 20000000);
		HwAccountManager.smsLogin(context, "com.huawei.cloudplus.pay", bundle, CloudServermHandler);

	}
	
	/**
	 * Needs mHwAccount, which only onLogin assigns, so it cannot run before a successful account
	 * choice.
	 */
	public void logout(){
		mHwAccount.logout(mActivity);
	}
	/**
	 * 概述：华为账号登录。
	 * 
	 * @param con
	 * @param ShowOtherPayDialog
	 */
	public void AccountLogin(Context con, boolean ShowOtherPayDialog) {
		isShowPayDialog = ShowOtherPayDialog;
		context = con;
		this.IsLogin = HwAccountManager.hasLoginAccount(context);
		AccountNumValue = HwAccountManager.getLoginedAccountNum(context);
		this.webCloudHandler = new WebCloudHandler();		
		Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_POP_LOGIN, true); //没有华为账号是否弹出登录界面(true)还是返回错误码(false)
        // A remembered name turns the chooser off so the single known account is reused; after
        // onLogout clears the name, the next login lets the user pick again.
        if(mAccountName==null||mAccountName.length()<=0){
        	Util.loge(TAG, "accountName null "+mAccountName);
        	bundle.putBoolean(KEY_CHOOSE_ACCOUNT, true); //是否调用登录界面选择账号true/false(若账号＞1),若账号＝1自动使用此账号
        }else{
        	Util.loge(TAG, "accountName "+mAccountName);
        	 bundle.putBoolean(KEY_CHOOSE_ACCOUNT, false);
        }
        bundle.putString("reqClientType", "20");
        bundle.putInt("loginChannel", 20000000);
        IsSwitchAccount = true;
        isApkappId = initParams.isApkappId();
        appPackageName = context.getPackageName();
        Util.loge(TAG, "getAccountsByType方法内存泄露测试"+appPackageName);
        // The account request is made under the host app's package when initParams marks it so,
        // otherwise under the fixed payment package.
        if(isApkappId){
        	HwAccountManager.getAccountsByType(mActivity, appPackageName, bundle, webCloudHandler);
        }else{
        	HwAccountManager.getAccountsByType(mActivity, "com.huawei.cloudplus.pay", bundle, webCloudHandler);
        }
	}
	
	class WebCloudHandler implements AuthorizeHandler {
		public static final String TAG = "统一账户登录：WebCloudHandler";
		final int BACK_KEY = 13;
		public Activity ac;
		public Handler handler =null;

		@Override
		public void onFinish(Bundle bundle) {
		}
		@Override
		 public void onLogin(HwAccount[] mAccounts, int index) {
			if (mAccounts != null && mAccounts.length > 0) {
				Util.loge(TAG, "onLogin: index=" + index);
				
				// An index of -1 means no account was chosen, so login is marked as failed and no
				// token check starts.
				if (index != -1) {
					mHwAccount = mAccounts[index];
					// With a delay of 0, the task runs as a plain Runnable on this Handler's
					// thread to show progress before the token check thread starts.
					cloudClientHandler.postDelayed(task,0);
					Util.loge(TAG, "the accounts's length is : " + mAccounts.length);
					mAccountName = mHwAccount.getAccountName();
					Util.loge(TAG, "账户名mAccountName : " + mAccountName);

					AccountNum = mAccounts.length;
					String Token = mHwAccount.getServiceToken();
					Util.loge(TAG, "the accounts's Token  is empty : " + (Token == null || Token.length() == 0));

					String deviceID= mHwAccount.getDeviceID();

					Util.loge(TAG, "the accounts's deviceID  is : " + deviceID);
					// A device ID that is null, blank or the text "null" in any case is replaced
					// by the local device ID or MAC address.
					if(deviceID == null || deviceID.trim().length() == 0 || deviceID.toLowerCase().equals("null")){
						deviceID = Util.getDeviceIDorMacAddress(mActivity);
					}
					String deviceType=mHwAccount.getDeviceType();
					checkTocken(Token, mAccountName,deviceID, deviceType,isShowPayDialog);

				} else {

					Util.loge(TAG, "wrong index");

					IsLogin =false;
				}

			} else {
				Util.loge(TAG, "have no account, failed to login");

			}
			
			
		}
		@Override
		public void onLogout(HwAccount[] accounts, int index) {
			mAccountName = "";

			Util.loge("账号登陆onLogout", 
					"######" + index + " " + (accounts==null) + " " + (mHwAccount==null) + " mHwAccount==null 有账号名为空否  " + mAccountName);
		}

		@Override
		public void onError(ErrorStatus errorStatus) {
			int errCode = errorStatus.getErrorCode();
			String errorDes = errorStatus.getErrorReason();

			Util.loge(TAG,"$$$$$$$$$$$$$errorStatus.getErrorCode() == " + errCode);
			Util.loge(TAG, "$$$$$$$$$$$$$onError :: errCode=" + errCode + " :: errorDes="
					+ errorDes);
			// Only code 3002 leads to an action: if neither cashier dialog exists and the activity
			// is still alive, payment falls back to BaseHelper.payWithOther. Other codes are only
			// logged.
			if (errCode == 3002) {
				if(BaseHelper.loginingHuaweipayDialog == null && BaseHelper.huaweipayDialog ==null){
					if (!mActivity.isFinishing()) {
						BaseHelper.payWithOther(BaseHelper.paytype, mActivity,"华为收银台");
					}
				}else{
					Util.loge(TAG, "返回到支付选择页");
				}
			}
		}
		
	}
	
	/*选择支付*/
	public void showOtherPay(Context con, Intent params, boolean slideFull, String num) {
		// The Intent argument is ignored and this instance's initParams is used in its place.
		showOtherPay(con, initParams, slideFull, num);
	}

	public void showOtherPay(Context con,InitParams initParams,boolean slideFull,String num) {
		// A null or empty num, or one unequal to initParams' signature, shows the signature error
		// dialog; only an exact match builds and creates the PayDialog.
		if (num == null || "".equals(num)
				|| !initParams.getSign().equals(num)) {
			
			Activity cono =(Activity)con;
			BaseHelper baseHelper = new BaseHelper(cono, initParams);
			baseHelper.checkerrorDialog("签名验证失败!");
		} else {
			
			
			PayDialog mpayDialog = new PayDialog(con, initParams, slideFull,num);
			mpayDialog.onCreate();
		}

	}

	class CloudSeverHandler implements CloudRequestHandler {
		public static final String TAG = "CloudSeverHandler";
		public String MobileAccount;
		public Handler cloudHanler;
		CloudSeverHandler(Handler hander) {
			cloudHanler = hander;
		}


		/**
		 * A single map per handler, so each success message carries the same map object with
		 * MobileAccount overwritten.
		 */
		HashMap<String,String> hashmap= new HashMap<String,String>();
		@Override
		public void onFinish(Bundle bundle) {
			Util.loge("smsLogin：短信注册成功", "onFinish");
			String TelphoneNumber;
			if (bundle != null) {

				TelphoneNumber=bundle.getString("accountName");
				Util.loge(TAG, "注册成功 TelphoneNumber电话号码获取值 = " + TelphoneNumber);
				
				// Null, empty and the literal "null" are rejected; the trimmed number is what gets
				// sent.
				if (TelphoneNumber != null&&!TelphoneNumber.equals("")&& !TelphoneNumber.equals("null")) {
					MobileAccount = TelphoneNumber.trim();
					Message msg = cloudHanler.obtainMessage(RECHECK);
					Util.loge(TAG, "mobile numeber is :" + MobileAccount);
					hashmap.put("MobileAccount", MobileAccount);
					msg.obj = hashmap;
					cloudHanler.sendMessage(msg);
				} else {
					Util.loge(TAG, " TelphoneNumber电话号码获取失败 = " + TelphoneNumber);
				}
				
			} else {
				Util.loge(TAG,
						"服务器无返回     注册成功，But Server not give DATA to client! ");
			}

		}

		

		@Override
		public void onError(ErrorStatus bundle) {

			Util.loge("smsLogin：短信注册失败", "error");
			int errCode = bundle.getErrorCode();
			String errorDes = bundle.getErrorReason();
			Util.loge(TAG, "onError :: errCode=" + errCode + " :: errorDes="
					+ errorDes);
			Toast.makeText(mActivity, errorDes, Toast.LENGTH_SHORT).show();
			// Code 2 follows the toast so the caller can leave its waiting state.
			Message msg = cloudHanler.obtainMessage(2);
			cloudHanler.sendMessage(msg);
		}

	}

	/**
	 * Runs the network call off the calling thread. The request ID is deviceID followed by
	 * Util.creatTime(). A returnCode of "0" counts as success, and any other value logs the
	 * account out and starts a new login. A missing returnCode or userName key ends in the
	 * JSONException branch, which sends code 2.
	 */
	private void checkTocken(final String authtoken,final String authAccount,final String deviceID,final String deviceType,final boolean ShowPayDialog){
        new Thread(new Runnable() {
			public void run(){	
				String result = "";
				TradeServer ts = new TradeServer();

				try {
					Util.loge("checkTocken", "deviceType= " + deviceType);
					Util.loge("deviceID #######== ", deviceID);
					result = ts.serviceTokenAuth(authtoken,
							deviceType, deviceID, "com.huawei.cloudplus.pay", deviceID + Util.creatTime(), false);
					Util.loge("checkTocken", "CloudClientUser-checkTocken = " + result);
					JSONObject jb = new JSONObject(result);
					String resultCode = jb.getString("returnCode");
					String resultDesc = jb.getString("returnCode");
					Util.loge(TAG, "resultCode======= " + resultCode);
					// The caller gets code 4 before RECHECK starts a new login, and that login
					// loop ends only once BaseHelper.isCancel is set.
					if (!resultCode.equals("0")) {
						logout();
						Util.loge(TAG, "checkTocken=======Token is error " + resultDesc);
					    sendToBase(4, "Not Logging!");
						Message me = cloudClientHandler.obtainMessage(RECHECK);
						cloudClientHandler.sendMessage(me);
					} else {
						String userId = jb.getString("userName");
						Util.loge(TAG, "userId========="+userId);
						Util.loge(TAG, "authAccount========="+authAccount);
						// Index 0 is the local account name and index 1 is the server's userName;
						// sendToBaseMul reads them in this order.
						String[] userInfo = new String[]{authAccount,userId};
						sendToBaseMul(14, userInfo);
					}

				 }catch (TimeoutException e) {
						Util.loge(TAG, "checkTocken======= "
								+ e.toString());
						e.printStackTrace();
						sendToBase(2, "TimeoutException");
					}catch (MalformedURLException e) {
					Util.loge(TAG, "checkTocken======= " + e.toString());
					e.printStackTrace();
					sendToBase(2, "MalformedURLException");
				} catch (IOException e) {
					e.printStackTrace();
					Util.loge(TAG, "checkTocken======= " + e.toString());
					sendToBase(2, "IOException");
				}catch (JSONException e) {
					Util.loge(TAG, "checkTocken======= " + e.toString());
					e.printStackTrace();
					sendToBase(2, "JSON");
				}

			}
        }).start();
	}
	/**
	 * Created on the constructing thread, so RECHECK calls AccountLogin there. Other message codes
	 * are ignored.
	 */
	private Handler cloudClientHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECHECK:
				if(!BaseHelper.isCancel){
					dismissDailog();
					Util.loge(TAG, "重新登录");
					AccountLogin(mActivity,isShowPayDialog); //Token 校验失败，重新登录
				}
				
			
				break;
			}
		}
	};

    
    
    
	/**
	 * The progress dialog is dismissed even when the user has cancelled; only the message to the
	 * caller is suppressed.
	 */
	private void sendToBase(int status, String mess) {

		dismissDailog();
		
		if(!BaseHelper.isCancel){
			Message me = mHandler.obtainMessage(status);
			me.obj = mess;
			mHandler.sendMessage(me);
		}
	}
	/**
	 * Needs an array of at least two entries. Unlike sendToBase, it leaves the progress dialog as
	 * it is.
	 */
	private void sendToBaseMul(int status, String[] mess) {
		if(!BaseHelper.isCancel){
			Message me = mHandler.obtainMessage(status);
			Bundle data = new Bundle();
			data.putString("userName", mess[0]);
			data.putString("userId", mess[1]);
			me.setData(data);
			mHandler.sendMessage(me);
		}
	}
	public TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if(!mActivity.isFinishing()){
					// When an account is known and the cashier progress dialog is already showing,
					// code 30 goes to the caller instead of stacking a second progress dialog.
					if(mAccountName!=null&&mAccountName.trim().length()>0&&(BaseHelper.huaweipayPd !=null&&BaseHelper.huaweipayPd.isShowing())){
						sendToBase(30, "登录华为帐号,请稍后..");
					}else{
								AccoutLoginDialog = BaseHelper.showProgress(
										mActivity, "手机钱包", "登录华为帐号,请稍后..", false,
										false);
								AccoutLoginDialog.setCancelable(true);
								AccoutLoginDialog
										.setOnCancelListener(new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(
													DialogInterface dialog) {
												// Cancelling closes the activity only when no
												// cashier dialog exists; otherwise the user stays on
												// the payment choice page.
												if(BaseHelper.loginingHuaweipayDialog == null && BaseHelper.huaweipayDialog == null ){
													mActivity.finish();
												}else{
													Util.loge(TAG, "返回到支付选择页");
												}
											}
										});	
					}
				}
			}
		};
	/**
	 * The reference is kept after dismissing, so a later call dismisses the same dialog again.
	 */
	public void dismissDailog() {

		if (AccoutLoginDialog != null) {
			
			AccoutLoginDialog.dismiss();

		}
	}
}
