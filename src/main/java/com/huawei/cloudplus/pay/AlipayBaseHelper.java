/*
 * Asks a trade server for a payment signature and then starts payment with it, with all steps
 * running on the thread that created the helper. aliPayDevelopUserSign shows a progress dialog and
 * posts message 12 to aliPayHandler. That case builds a PayEntity from InitParams and starts a
 * TradeServerThread, which reports back to the same handler with code 7 for a reply or 8 for a
 * failure. Case 7 parses the JSON reply into the static and instance fields. If returnCode is "0"
 * it builds the order string and passes it with the sign to AliPay.enterPay; every other outcome
 * ends in an error dialog.
 */
package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.huawei.cloudplus.pay.help.InitParams;
import com.huawei.cloudplus.pay.help.PayEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证，获取sign
 */
public class AlipayBaseHelper 
{
	private static final String TAG = AlipayBaseHelper.class.getName();
	

	private Activity activity = null;
	private InitParams initParams = null;
	 /**
	  * Both static fields are overwritten by each reply, so they are shared by all helper
	  * instances.
	  */
	 public  static String str_OrderInfo = null;
	 public  static String str_paySigSign = null;
	 private String orderID = "";
	 static String customerNumber = "";
	 private String notifyURL = "";
	 /**
	  * Holds the same value as str_paySigSign.
	  */
	 static String KEY = "";
	 public String url;
	/**
	 * Progress dialog shown by aliPayDevelopUserSign; closeD dismisses it and clears it when a
	 * result arrives.
	 */
	Dialog huaweipayPd = null;
		
	AlipayBaseHelper(Activity activity, InitParams initParams) 
	{
		this.activity = activity;
		this.initParams = initParams;
	}
	
	/**
	 * Only shows the dialog and queues message 12; the request itself is built when the handler
	 * processes that message.
	 */
	public void aliPayDevelopUserSign()
	{	
		huaweipayPd = BaseHelper.showProgress(activity, "手机钱包", "启用安全支付服务...", false, false);	
		Message me =	aliPayHandler.obtainMessage(12);
		aliPayHandler.sendMessage(me);
	}
	

	/**
	 * 请求支付签名并处理返回结果
	 */
	protected Handler aliPayHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case 7:
				closeD();
				JSONObject DataCN;
				try {
					// getString throws JSONException when any listed key is missing, which sends
					// control to the catch block.
					DataCN = new JSONObject(msg.obj.toString());
					String paySigreturnCode = DataCN.getString("returnCode");
					// The value is discarded, but the key must still be present or parsing fails.
					DataCN.getString("returnDesc");
					str_paySigSign = DataCN.getString("sign");
					KEY = str_paySigSign;
					orderID = DataCN.getString("orderID");//支付宝的参数设置
					customerNumber = DataCN.getString("customerNumber");
					notifyURL = DataCN.getString("notifyURL");
					// The sign and order fields are stored even when the code is not "0".
					if (paySigreturnCode.equals("0"))
					{	
						str_OrderInfo = getOrderInfo();
						AliPay alipay = new AliPay(activity, initParams);
						alipay.enterPay(str_OrderInfo, str_paySigSign);		
					}
					else
					{
						checkerrorDialog("安全服务验证失败！");
					}
					// This break sits inside the try, so only a parse that completes skips case 8.
					break;
				}catch (JSONException e) {
					e.printStackTrace();
					checkerrorDialog("安全服务验证失败！");
				}
				// 解析失败时继续执行下面的失败处理
			case 8:
				closeD();
				// A reply text containing "Exception" is reported as a connection failure; any
				// other text is reported as a verification failure.
				if (msg.obj.toString().indexOf("Exception") != -1) 
				{
					checkerrorDialog("连接失败！");
				}
				else
				{
					checkerrorDialog("安全服务验证失败！");
				}
				break;
			case 12:
			{
				String amount = initParams.getAmount();
				String productName = initParams.getProductName();
				String userName = initParams.getUserName();
				String userID = initParams.getUserID();
				String applicationID = initParams.getApplicationID();
				String partnerID = initParams.getPartnerIDs();
				String productDesc = initParams.getProductDesc();
				url = initParams.getNotifyUrl();
				// A null notify URL becomes "", so setReturnUrl never receives null.
				if (url == null) {
					url = "";
				}
				String serviceCatalog = initParams.getServiceCatalog();
				String urlver = initParams.getUrlver();
				String time = Util.creatTime();
				//向后台申请支付宝SIGN所需信息的参数 
				PayEntity payEntity = new PayEntity();
				payEntity.setServerServiceName("paySign");
				payEntity.setUserName(userName);
				payEntity.setUserID(userID);
				payEntity.setApplicationID(applicationID);
				payEntity.setPartnerIDs(partnerID);
				payEntity.setDeviceID(Util.getDeviceIDorMacAddress(activity));
				payEntity.setChannel("AliPay");
				// The value is device ID, then time, then "_", then request ID; for example "dev",
				// "T" and "42" give "devT_42".
				payEntity.setSerialNo(Util.getDeviceIDorMacAddress(activity) + time + "_" + initParams.getRequestId());
				payEntity.setAmount(amount);
				payEntity.setProduct(productName);
				payEntity.setTime(time);
				payEntity.setProductDesc(productDesc);
				payEntity.setPkgName(activity.getPackageName());
				payEntity.setSdkChannel(initParams.getSdkChannel());
				payEntity.setReturnUrl(url);
				payEntity.setServiceCatalog(serviceCatalog);
				payEntity.setUrlver(urlver);
				payEntity.setDeviceType(initParams.getDeviceType());
				// The thread is given this handler and codes 7 and 8, so its result comes back
				// into the cases above.
				new TradeServerThread(payEntity, BaseHelper.huaweiSDKKey, this, 7, 8).start();
				break;
			}
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
		
		// Each value is wrapped in double quotes, so orderID 123 becomes "123"; partner and seller
		// both use customerNumber. It reads fields that case 7 sets first.
		String getOrderInfo()
		{
			Map<String, String> paramsCNY = new HashMap<String, String>();				
			paramsCNY.put("partner", "\"" + customerNumber + "\"");
			paramsCNY.put("seller", "\""+ customerNumber + "\"");
			paramsCNY.put("out_trade_no", "\""+ orderID + "\"");
			paramsCNY.put("subject", "\""+ initParams.getProductName() + "\"");
			paramsCNY.put("total_fee", "\""	+ initParams.getAmount() + "\"");
			paramsCNY.put("body","\""+ initParams.getProductDesc() + "\"");
			paramsCNY.put("notify_url", "\""+ notifyURL + "\"");		
			String noSign = Util.getSignData(paramsCNY);
			return noSign;
		}
		
		//关闭等待框
		private void closeD() {
			// The null check turns a second call into a no-op.
			if (huaweipayPd != null) {
				huaweipayPd.dismiss();
				huaweipayPd = null;
			}
		}
	};
	
	/**
	 * The dialog cannot be cancelled by the user; only its cancel button dismisses it.
	 */
	private void checkerrorDialog(String mess) 
	{	
		final CommonDialog commonDialog = new CommonDialog(activity);
        commonDialog.setTitle("华为收银台");
        commonDialog.setMessage(mess);
        commonDialog.setCancelable(false);
        commonDialog.setNegativeButton(android.R.string.cancel,new View.OnClickListener(){
			@Override
			public void onClick(View v) {
					commonDialog.dismiss();
				}});
        commonDialog.show();
	}
}
