/*
 * Requests a payment signature from the trade server and, on success, launches the payment
 * activity with the signed order. Each public entry method stores the pay type and posts message
 * 12 to yeePayHandler; two of them show a progress dialog first. Case 12 builds a PayEntity from
 * initParams and starts a TradeServerThread that reports back on the same handler with 7 or 8.
 * Case 7 parses the signed reply and starts App for a result, while case 8 or a rejected sign
 * shows an error dialog. yeepayTime, hmac, orderID and paytype carry state between these steps;
 * orderID and paytype are static and so shared by all instances.
 */
package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.huawei.cloudplus.pay.help.InitParams;
import com.huawei.cloudplus.pay.help.PayEntity;
import com.calmeto.huawei.plugin.App;

import org.json.JSONException;
import org.json.JSONObject;

public class YeePayBaseHelp{
	public final String TAG = "YeePayBaseHelp";	
	/**
	 * Overwritten from each signed reply in case 7 and sent to the payment activity as requestId.
	 */
	public static String orderID = "";
	/**
	 * Static, so the last value stored by any instance wins; null or empty becomes CH_BANK when
	 * the payment intent is built.
	 */
	static String paytype = null;
	private Context con;
	private Activity activity;
	private InitParams initParams;
	private Dialog huaweipayPd = null;	
	String hmac = null;
	/**
	 * Set in case 12 and reused in case 7, so the intent carries the same time that was sent in
	 * the signed request.
	 */
	private String yeepayTime = "";

    /**
     * Built with the no-argument Handler constructor, so its cases run on the looper of the thread
     * that creates this object.
     */
    protected Handler yeePayHandler = new Handler()
    {
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case 7:
				{ 
					// Dismisses the progress dialog before either branch below, so it never stays
					// open after a reply.
					closeD();
					String paySigreturnCode = null;
					String customerNumber="";
					// Keys are read in order, so if returnCode parses but a later key fails, the
					// code is kept and later fields such as customerNumber keep their defaults; if
					// parsing fails first, paySigreturnCode stays null and the failure branch
					// runs.
					try {
						JSONObject paySign = new JSONObject(msg.obj.toString());

						paySigreturnCode = paySign.getString("returnCode");
						String paySigreturnDesc = paySign.getString("returnDesc");
						hmac = paySign.getString("sign");
						orderID = paySign.getString("orderID");
						customerNumber = paySign.getString("customerNumber");
						Util.loge(TAG,"customerNumber------------>"+customerNumber);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// Only the exact string "0" counts as success; any other code, or null, shows
					// the error dialog.
					if ("0".equals(paySigreturnCode)) {
						String amount = initParams.getAmount();
						String productName = initParams.getProductName();
						String userName = initParams.getUserName();
						String productDesc = initParams.getProductDesc();
						
						Util.loge(TAG,"华为支付用户！"+userName);
						
						Intent intent = new Intent(con, App.class);
						intent.putExtra("customerNumber", customerNumber);
						intent.putExtra("requestId", orderID);
						intent.putExtra("amount", amount);
						intent.putExtra("productName", productName);
						intent.putExtra("userName", userName);
						intent.putExtra("appId", initParams.getPackageName());
						intent.putExtra("productDesc", productDesc);
						String productCategory = "1";
						intent.putExtra("productCategory",productCategory );
						if(paytype == null||"".equals(paytype)){
							paytype = "CH_BANK";
						}
						intent.putExtra("support", paytype);
						intent.putExtra("account", "");
						intent.putExtra("phoneNumber", "");
						intent.putExtra("huaweiAccount", "");
						intent.putExtra("sdkChannel", initParams.getSdkChannel()+"");
						intent.putExtra("environment", initParams.getEnvironment());
						intent.putExtra("time", yeepayTime);
						intent.putExtra("hmac", hmac);
						// Builds a log line with the same values as the intent extras, one
						// key=value per line; it omits account, phoneNumber, huaweiAccount and
						// environment.
						StringBuffer strBuffer = new StringBuffer();
						strBuffer.append("{");
						String line = System.getProperty("line.separator");
						strBuffer.append("customerNumber=").append(customerNumber).append(line);
						strBuffer.append("requestId=").append(orderID).append(line);
						strBuffer.append("amount=").append(amount).append(line);
						strBuffer.append("productName=").append(productName).append(line);
						strBuffer.append("userName=").append(userName).append(line);
						strBuffer.append("appId=").append(initParams.getPackageName()).append(line);
						strBuffer.append("productDesc=").append(productDesc).append(line);
						strBuffer.append("productCategory=").append(productCategory).append(line);
						strBuffer.append("support=").append(paytype).append(line);
						strBuffer.append("sdkChannel=").append(initParams.getSdkChannel()).append(line);
						strBuffer.append("time=").append(yeepayTime).append(line);
						strBuffer.append("hmac=").append(hmac).append(line);
						strBuffer.append("}");
						Util.loge(TAG,strBuffer.toString());
						// The request code 300 is what the host activity sees in its result
						// callback for this payment.
						activity.startActivityForResult(intent, 300);
					}else{
						closeD();
						checkerrorDialog("安全服务验证失败！");
					}
				}
				break;
				case 8:
				{ 
					closeD();
					// An error text containing "Exception" selects the connection-failure message;
					// any other text gets the verification-failure message.
					if(msg.obj.toString().indexOf("Exception") != -1)
					{
						checkerrorDialog("连接失败！");
					}
					else
					{
						checkerrorDialog("安全服务验证失败！");
					}
					
				}
				break;

				case 12:
					{
					String amount = initParams.getAmount();
					String productName = initParams.getProductName();
					String userName = initParams.getUserName();
					String userID = initParams.getUserID();
					String applicationID = initParams.getApplicationID();
					String productDesc = initParams.getProductDesc();
					String time = Util.creatTime();
					// Kept in the field because case 7 runs later and must send this same time
					// value.
					yeepayTime = time;
					String url = initParams.getNotifyUrl();
					// While the other-payment dialog is showing, its shared URL replaces the
					// notify URL; a null result becomes "" before it goes into the entity.
					if(PayDialog.isOtherPayShow){
						url = BaseHelper.url;
					}
					if(url==null){
						url = "";
					}
					String serviceCatalog = initParams.getServiceCatalog();
					String urlver = initParams.getUrlver();
					PayEntity payEntity = new PayEntity();
					payEntity.setServerServiceName("paySign");
					payEntity.setUserName(userName);
					payEntity.setUserID(userID);
					payEntity.setApplicationID(applicationID);
					payEntity.setDeviceID(Util.getDeviceIDorMacAddress(activity));
					payEntity.setChannel("YeePay");
					// Device ID, time, "_" and request ID joined; for example device "abc", time
					// "T1" and request "9" give "abcT1_9".
					payEntity.setSerialNo(Util.getDeviceIDorMacAddress(activity) + yeepayTime +"_"+initParams.getRequestId());
					payEntity.setAmount(amount);
					payEntity.setProduct(productName);
					payEntity.setTime(yeepayTime);
					payEntity.setProductDesc(productDesc);
					payEntity.setPkgName(activity.getPackageName());
					payEntity.setSdkChannel(initParams.getSdkChannel());
					payEntity.setReturnUrl(url);
					payEntity.setServiceCatalog(serviceCatalog);
					payEntity.setUrlver(urlver);
					payEntity.setDeviceType(initParams.getDeviceType());
					// The thread gets this handler with codes 7 and 8, which the cases above
					// handle when it reports back.
					TradeServerThread tst = new TradeServerThread(payEntity, BaseHelper.huaweiSDKKey, this, 7, 8);
					tst.start();
				}
					break;

				default:
					break;
				}
	         super.handleMessage(msg);    
		}
    };
    
    YeePayBaseHelp(Activity acty,InitParams initParams)
    {
		this.con = acty.getBaseContext();
		this.activity = acty;
		this.initParams = initParams;
    }
    /**
     * Shows no progress dialog. paytype is assigned after the message is queued; it is read only
     * in case 7, which runs after the server thread replies.
     */
    public void cloudLoginPaysignMessage(String paytype){
    	Util.loge(TAG,"cloudLoginPaysignMessage" + paytype);
		Message me = yeePayHandler.obtainMessage();
		me.what = 12;
		yeePayHandler.sendMessage(me);
		this.paytype = paytype;
    }
	/**
	 * Shows the progress dialog before posting 12; closeD dismisses it when 7 or 8 arrives.
	 */
	public void huaweiPaysignMessage(String paytype) {
		huaweipayPd = BaseHelper.showProgress(activity, "手机钱包", "启用安全支付服务...", false, false);
		Util.loge(TAG,"huaweiPaysignMessage" + paytype);
		Message me = yeePayHandler.obtainMessage();
		me.what = 12;
		yeePayHandler.sendMessage(me);
		this.paytype = paytype;
	}

	public void yeePayDialog(String paytype) {
		huaweipayPd = BaseHelper.showProgress(activity, "手机钱包", "启用安全支付服务...", false, false);
		this.paytype = paytype;
		Util.loge(TAG,"yeePayDialog" + paytype);
		Message me = yeePayHandler.obtainMessage();
		me.what = 12;
		yeePayHandler.sendMessage(me);

	}
    /**
     * Also dismisses the shared static login dialog, so both progress dialogs close on any reply.
     */
    private void closeD()
    {
    	//取消进度框
    	if (huaweipayPd!=null) {
    		huaweipayPd.dismiss();
    		huaweipayPd = null;
    	}
		if (AccountClientUser.AccoutLoginDialog!=null) {
			AccountClientUser.AccoutLoginDialog.dismiss();
			AccountClientUser.AccoutLoginDialog = null;
		}
    }
    
    
	/**
	 * Not cancelable, so only the cancel button closes the dialog.
	 */
	private void checkerrorDialog(String mess)
    {
    	CommonDialog commonDialog = new CommonDialog((Activity) activity);
		commonDialog.setTitle("华为收银台");
		commonDialog.setMessage(mess);
		commonDialog.setCancelable(false);
		commonDialog.setNegativeButton(android.R.string.cancel, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				commonDialog.dismiss();
			}
		});
		commonDialog.show();
    }
	
}
