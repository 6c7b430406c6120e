/*
 * Makes one trade-server call on a separate thread and posts the result to a Handler. The
 * PayEntity's service name chooses paySign, payReport or developer; the reply goes out under the
 * success code, failures under the error code. Nothing is posted while BaseHelper.isCancel is
 * true.
 */
package com.huawei.cloudplus.pay;

import android.os.Handler;
import android.os.Message;

import com.huawei.cloudplus.pay.help.InitParams;
import com.huawei.cloudplus.pay.help.PayEntity;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeServerThread extends Thread {
	TradeServer ts = new TradeServer();
	private PayEntity payEntity;
	private String key;
	private int what;
	private int error;
	private Handler mHandler;
	
	
	public TradeServerThread(PayEntity payEntity, String key, Handler handler, int what, int error) {
		this.payEntity = payEntity;
		this.key = key;
		this.mHandler = handler;
		this.what = what;
		this.error = error;
	
	}

	public void run() {

		String result = null;
		try {
			if (payEntity.getServerServiceName().equals("paySign")) {
				result = ts.paySign(payEntity, key, InitParams.getSdkVersion());
				Util.loge("paySignThread", "paySignThread= " + result);
			} 
			
			
			else if (payEntity.getServerServiceName().equals("payReport")) {
                result = ts.report(payEntity);
                Util.loge("支付结果上报", "ReportThread  result= " + result);
                
                JSONObject developUser = null;
                // A reply with missing keys or invalid JSON raises JSONException, which sends
                // "JSONException" under the error code.
                developUser = new JSONObject(result);
                String reslutCode = developUser.getString("returnCode");
                String returnDesc = developUser.getString("returnDesc");
                
                // On code "0" the sign replaces the raw reply; a refused report sends the
                // description under error.
                if(reslutCode.equals("0")) {
                    String returnDevSign = developUser.getString("returnDevSign");
                    result = returnDevSign;
                    
                } else {
                    sendToBase(error, returnDesc);
                    return;
                }
                
                
            }
			 else if (payEntity.getServerServiceName().equals("developer")) {
                 result = ts.developUser(payEntity);
                 Util.loge("developUserThread", "developUserThread= " + result);
             }
			// A service name that matches none of the three still posts a null result under the
			// success code.
			sendToBase(what, result);
			return;
		} catch (ClientProtocolException e) {
			// Only the simple exception name is sent, which SmsPayBaseHelp's case 8 matches on the
			// substring "Exception".
			sendToBase(error, "ClientProtocolException");
			e.printStackTrace();
		} catch (JSONException e) {
			sendToBase(error, "JSONException");
			e.printStackTrace();
		} catch (IOException e) {
			sendToBase(error, "IOException");
			e.printStackTrace();
		} catch (TimeoutException e) {
		    sendToBase(error, "TimeoutException");
		    e.printStackTrace();
		}
	}

	private void sendToBase(int what, String mess){
		// The cancel flag is read when the reply arrives, so cancelling while the request runs
		// means the handler never receives a message.
		if(!BaseHelper.isCancel){
			Message me = mHandler.obtainMessage(what);
			me.obj = mess;
			mHandler.sendMessage(me);
		}
	}
}
