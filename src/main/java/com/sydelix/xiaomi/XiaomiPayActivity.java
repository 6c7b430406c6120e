/*
 * Activity that buys game currency through MiCommplatform: it logs the user in, has the server
 * confirm the session, then starts an online payment. onCreate reads amount, orderId and userInfo
 * from the Intent and calls miLogin. finishLoginProcess maps the SDK result to a code for the
 * Handler; on success, XiaomiLogintask posts 30000 or 20000 instead, after the server check. The
 * Handler either closes the Activity or, on 30000, launches miUniPayOnline, whose listener
 * finishes it. The progress dialog stays up from onCreate until one of these end paths dismisses
 * it.
 */
package com.sydelix.xiaomi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.sydelix.utils.MLog;
import com.sydelix.alliance.utils.RalnevanResource;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

public class XiaomiPayActivity extends Activity implements OnLoginProcessListener{
	private static final String TAG = "XiaomiPayActivity";
	private static final String XIAOMI_URL = "https://m.ralnevan.cn/_xiaomi_confirm";
	private static final String XIAOMI_URL_TEST = "https://dev.staging.example/_xiaomi_confirm";
	
	/**
	 * Set from the extras; all three stay null if the Intent has none.
	 */
	private String amount;
	private String orderId;
	private String userInfo;
	private ProgressDialog mProgressDialog = null;
	private RalnevanResource R;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		R = RalnevanResource.getInstance();
		Bundle bundle = this.getIntent().getExtras();	
		if(bundle!=null){
			amount = bundle.getString("amount");
			orderId = bundle.getString("orderId");
			userInfo = bundle.getString("userInfo");
			MLog.i(TAG, "amount ＝" + amount + " orderId=" + orderId + " userInfo =" + userInfo);
		}else{
			MLog.i(TAG, "bundle null");
			// onCreate keeps running after finish(), so the dialog and the login below still
			// start.
			finish();
		}
		
		showProgressDialog("请稍候");
		MiCommplatform.getInstance().miLogin(XiaomiPayActivity.this, this);
	}
	
	private void showProgressDialog(String message)
	{
		// Created once and reused; dismissProgressDialog clears the field, so the next call builds
		// a new dialog.
		if(mProgressDialog == null){
			mProgressDialog = new ProgressDialog(this);
	        mProgressDialog.setIndeterminate(true);
	        LayoutInflater inflater = getLayoutInflater();
	        // The layout is looked up by name through RalnevanResource, not through a generated
	        // resource id.
	        View layout = inflater.inflate(R.getLayoutForId("ralnevan_mm_layout"), null);
	        mProgressDialog.setView(layout);
	        mProgressDialog.setMessage("请稍候.....");
		}
        if(!mProgressDialog.isShowing()){
        	mProgressDialog.show();
	
        }
	}
	
	public ProgressDialog getProgressDialog(){
		return mProgressDialog;
	}
	
	public void dismissProgressDialog(){
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
    
	/**
	 * Created on the main thread, so messages from the login callback and from XiaomiLogintask are
	 * handled there; the 20000 and 30000 codes are shared with XiaomiLogintask.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 10000: //login cancelled
				Toast.makeText(XiaomiPayActivity.this, "取消登录", Toast.LENGTH_LONG).show();
				dismissProgressDialog();
				finish();
				break;
			case 20000: //login failed
				Toast.makeText(XiaomiPayActivity.this, "登录失败", Toast.LENGTH_LONG).show();
				dismissProgressDialog();
				finish();
				break;
			case 30000: //login confirmed, start payment
				Toast.makeText(XiaomiPayActivity.this, "登录成功", Toast.LENGTH_LONG).show();
				MiBuyInfoOnline miBuyInfoOnline = new MiBuyInfoOnline();
				miBuyInfoOnline.setCpOrderId(orderId);
				miBuyInfoOnline.setCpUserInfo(userInfo);
				// amount must be a decimal integer string, such as "10", which passes 10 to
				// setMiBi; a null or non-numeric amount throws here.
				miBuyInfoOnline.setMiBi(Integer.parseInt(amount.trim()));
				// The progress dialog stays up during payment; for the results it handles,
				// XiaomiPayProcessListener dismisses it and finishes this Activity.
				MiCommplatform.getInstance().miUniPayOnline(XiaomiPayActivity.this,miBuyInfoOnline, new XiaomiPayProcessListener(XiaomiPayActivity.this));
				break;
			case 40000: //game account login
				Toast.makeText(XiaomiPayActivity.this, "使用游戏账户登录", Toast.LENGTH_LONG).show();
				dismissProgressDialog();
				finish();
				break;
			}
		}
	};
	
	@Override
	public void finishLoginProcess(int code, MiAccountInfo arg1) {
		switch (code) {
		case -106:  //game account login
			handler.sendEmptyMessage(40000);
			break;

		case -102:  //login fail
			MLog.e(TAG, "login fail");
			handler.sendEmptyMessage(20000);
			break;

		case -12:  //login cancelled
			handler.sendEmptyMessage(10000);
			break;

		case 0:  //login succ
			String uid = String.valueOf(arg1.getUid());
			String session = arg1.getSessionId();	
			MLog.i(TAG, "uid= " + uid);
			MLog.i(TAG, "session= ***");
			//用户成功获取uid 与 session后，通知mobage server
			XiaomiLogintask task = new XiaomiLogintask();
			task.setParams(uid, session, "", handler);
			String checkUrl = XIAOMI_URL;   //request ralnevan server
			task.execute(checkUrl);
			break;
		}
	}

}
