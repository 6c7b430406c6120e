/*
 * Receives the payment result from MiCommplatform for a XiaomiPayActivity and, through its own
 * Handler, shows a toast, dismisses the activity's progress dialog and finishes it.
 */
package com.sydelix.xiaomi;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.OnPayProcessListener;

public class XiaomiPayProcessListener implements OnPayProcessListener{
	XiaomiPayActivity activity;
	public XiaomiPayProcessListener(XiaomiPayActivity activity){
		this.activity = activity;
	}
	@Override
	public void finishPayProcess(int arg0) {
		if(arg0 == 0){  //充值成功
			handler.sendEmptyMessage(10000);
		}else if(arg0 == -12 || arg0 == -18004){  //取消充值
			handler.sendEmptyMessage(20000);
	    }else if(arg0 == -18003){  //充值失败
	    	handler.sendEmptyMessage(30000);
		}
		
	}
	
	/**
	 * Bound to the thread that builds the listener, which is the main thread because
	 * XiaomiPayActivity creates it inside its own handler; these codes are private to this handler
	 * and mean something different from the activity's.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 10000:
				Toast.makeText(activity, "您的充值已到账", Toast.LENGTH_SHORT).show();
				activity.dismissProgressDialog();
				activity.finish();
				break;
			case 20000:
				Toast.makeText(activity, "取消购买", Toast.LENGTH_LONG).show();
				activity.dismissProgressDialog();
				activity.finish();
				break;
			case 30000:
				activity.dismissProgressDialog();
				Toast.makeText(activity, "购买失败", Toast.LENGTH_LONG).show();
				activity.finish();
				break;
			}
		}
	};

}
