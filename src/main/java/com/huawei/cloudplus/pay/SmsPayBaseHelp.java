/*
 * Runs an SMS payment. smsPayDialog checks the SIM and may warn when the amount is above the
 * configured SMS ceiling; smsPaySendMessage then shows a progress dialog and posts message 12 to
 * smsPayHandle. Handling 12 builds a "paySign" PayEntity from the InitParams and starts a
 * TradeServerThread, which posts back 7 on success or 8 on failure to the same handler. On 7 with
 * returnCode "0" the signed order fields go into static fields and an activity in the host package
 * is started for result; other outcomes close the progress dialog and show an error dialog. The
 * static fields are shared by every instance and are overwritten by each constructor call or
 * reply.
 */
package com.huawei.cloudplus.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.cloudplus.pay.help.InitParams;
import com.huawei.cloudplus.pay.help.PayEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsPayBaseHelp {
    public static final String TAG = "SmsPayBaseHelper";
    
    /** sms支付提示框中是否出现提示信息 */
    public static boolean isShowSmsMaxNote = true;
    
    /**
     * KEY, orderID, customerNumber and notifyURL are overwritten from the paySign reply in case 7
     * and keep their previous values when parsing fails.
     */
    public static String KEY = "";
    public static String orderID = "";
    public static String customerNumber = "";
    private static String yeepayTime = "";
    
    public static String notifyURL = "";
    
    static String paytype = null;
    
    /** 安全服务后得到的sign **/
    String paySigSign = null;
    /**
     * con and activity are static, so they always point to the activity passed to the most recent
     * constructor, whichever instance reads them.
     */
    public static Context con;
    public static Activity activity;
    
    /**
     * Progress dialog shown by smsPaySendMessage; closeD dismisses it and sets it back to null.
     */
    Dialog huaweipayPd = null;
    
    /**
     * Each new instance replaces the static con and activity, so dialogs and intents from an older
     * instance also go to the newest activity; initParams stays per instance.
     */
    public SmsPayBaseHelp(Activity mcontext, InitParams params){
        
        con = mcontext.getBaseContext();
        
        activity=mcontext;
        initParams = params;
        
        Util.loge(TAG, "@@@@@@@@@@@SmsPayBaseHelp() is success!");
    }
    
    /**
     * 以浮窗形式的弹出Sms支付对话框
     */
    public void smsPayDialog(){
        String strPrice = initParams.getAmount();
        
        //检查sim卡
        if(Util.getDeviceID(activity) == null
                || Util.isSimExist(activity) == 1) {
            Toast.makeText(activity, "请检查sim卡是否可用", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Both strings go through Float.parseFloat, so a ceiling of "100" with an amount of
        // "150.5" shows the warning, while equal values go straight to sending; a non-numeric
        // value throws NumberFormatException. The check is skipped when the flag is false or no
        // ceiling is set.
        if (isShowSmsMaxNote && initParams.getSmsMaxPayAmount() != null
                && Float.parseFloat(initParams.getSmsMaxPayAmount()) < Float.parseFloat(strPrice)) {
            showMaxAmountDialog();
        }else{
            smsPaySendMessage();
        }
    }
    
    public void smsPaySendMessage(){
        // The dialog is created before the request starts, so the handler's cases 7, 8 and 12 can
        // close it through closeD.
        huaweipayPd = BaseHelper.showProgress(activity, "手机钱包",
                "启用安全支付服务...", false, false);
        
        //生成orderid,verifysign签名值
        
        Message me = smsPayHandle.obtainMessage(12);
        // Message 12 is handled later on the handler's thread, so the paySign request is built
        // after this method returns.
        smsPayHandle.sendMessage(me);
        
    }
    
    /**
     * Time stamp created in case 12; the same value is also built into the serial number and the
     * request time.
     */
    public static String smsTime="";
    
    
    /**
     * 短信支付流程使用的handler
     */
    Handler smsPayHandle = new Handler() {
        
        // Case 12 starts the paySign request, and cases 7 and 8 receive its outcome, because
        // TradeServerThread is given 7 as its success code and 8 as its error code. The Handler is
        // created without a Looper argument, so it runs on the thread that constructed this
        // object.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 7:{  
                    Util.loge(TAG,"Util.paySignThreadOK ");
                    //关闭等待框
                    closeD();
                    
                    JSONObject paySign = null;
                    String paySigreturnCode = null;
                    Util.loge(TAG, "要转换成JOSN的数据为："+msg.obj.toString());
                    // A JSONException is only printed; the branch below then uses whatever
                    // returnCode was read before the failure, which is null if parsing failed at
                    // that point or earlier.
                    try {
                        paySign = new JSONObject(msg.obj.toString());                   
                        paySigreturnCode = paySign.getString("returnCode");           //paySign验证返回码         
                        
                        String returnDesc = paySign.getString("returnDesc");      //paySign验证返回描述
                        paySigSign = paySign.getString("sign");                   //paySign 验签的标记
                        
                        KEY = paySigSign;
                        orderID = paySign.getString("orderID");                   //工单号
                        customerNumber =  paySign.getString("customerNumber");    //用户MSISDN(电话号码)
                        notifyURL = paySign.getString("notifyURL");               //支付完成后的 URL
                        
                        Util.loge(TAG, "paySigreturnCode:the returnCode after the data signed is " + paySigreturnCode);
                        Util.loge(TAG, "------------>" + customerNumber);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
                    // "0".equals(...) also gives false for a null code, so a failed parse falls
                    // into the error branch.
                    if("0".equals(paySigreturnCode) ){
                        Util.loge(TAG,"支付信息验签成功:paySigreturnCode is " + paySigreturnCode);
                        //需要跳转到短信支付PayActivity
                        
                        try{                            
                            String serialNum = orderID;
                            
                            String amount = initParams.getAmount();
                            String productNameG = initParams.getProductName();
                            
                            
                            Intent intentToEhoo = new Intent();
                            
                            
                            String appPackageName = activity.getPackageName();
                            Util.loge(TAG, "appPackageName == "+ appPackageName);
                            
                            // The target class is resolved inside the host app's own package, so
                            // the host must declare that activity; if starting it throws, the
                            // catch below shows a toast.
                            intentToEhoo.setClassName(appPackageName,
                                    "com.ehoo.huaweipay.SmsPayActivity");
                            
                            // appKey and chargePoint come from static fields of SmsPay, while
                            // serialNum is the orderID returned by the sign service.
                            Bundle bundle = new Bundle();
                            bundle.putString("amount", amount);
                            Util.loge(TAG,"amount+SmsPay.appKey+SmsPay.chargePoint===" + amount + " " + SmsPay.appKey + " "+ SmsPay.chargePoint);
                            bundle.putString("appKey", SmsPay.appKey);
                            bundle.putString("chargePoint", SmsPay.chargePoint);
                            bundle.putString("serialNum", serialNum);
                            bundle.putString("shangHu", initParams.getUserName());
                            bundle.putString("shangPing", productNameG);
                            intentToEhoo.putExtras(bundle);
                            // The result comes back to the host activity's onActivityResult with
                            // request code 500.
                            activity.startActivityForResult(intentToEhoo,500);
                            
                        }catch(Exception ee){
                            Toast.makeText(activity, "您的机器暂时不支持此功能",
                                    Toast.LENGTH_SHORT).show();
                            ee.printStackTrace();
                        }
                    }
                    else{
        
                        Util.loge(TAG,"#####Util.paySignThreadOK :安全服务验证失败");   
                        //关闭等待框
                        closeD();
                        checkerrorDialog("安全服务验证失败！");
                    }
                }
                break;
                
                case 8:{
                    closeD();
                    
                    // TradeServerThread posts exception class names such as "IOException" as the
                    // text, so any text containing "Exception" is shown as a connection failure;
                    // any other text, such as a refused report's returnDesc, is shown as a
                    // verification failure.
                    if(msg.obj.toString().indexOf("Exception")!=-1){
                        checkerrorDialog("连接失败！");
                    }else{
                        Util.loge(TAG,"Util.paySignThreadError :安全服务验证失败");
                        checkerrorDialog("安全服务验证失败！");
                    }
                }
                break;
                 
                case 12:{
                    String strPrice = initParams.getAmount();
                    String shangPin = initParams.getProductName();
                    String userName = initParams.getUserName();
                    String userID = initParams.getUserID();
                    String sub_channel = initParams.getApplicationID();
                    String productDesc = initParams.getProductDesc();
                    String url = initParams.getNotifyUrl();
                    /** 商户的合作伙伴ID */
                    String partnerIDs = initParams.getPartnerIDs();         
                    // 华为应用市场计费点
                    String serviceCatalog = initParams.getServiceCatalog();
                    String urlver = initParams.getUrlver();
                    // A missing notify URL is sent as an empty string to setReturnUrl.
                    if (url == null) url = "";
                    
                    // One time value is used for smsTime, the serial number and setTime, so all
                    // three match.
                    String time = Util.creatTime();
                    smsTime = time;
                    
                    PayEntity payEntity = new PayEntity();
                    payEntity.setServerServiceName("paySign");
                    payEntity.setUserName(userName);
                    payEntity.setUserID(userID);
                    payEntity.setApplicationID(sub_channel);
                    payEntity.setPartnerIDs(partnerIDs);
                    payEntity.setDeviceID(Util.getDeviceIDorMacAddress(activity));//选填

                    payEntity.setChannel("smsAgent");
                    // The serial is the device ID or MAC, then the time, "_" and the request ID;
                    // for example "D1", "T1" and "9" give "D1T1_9".
                    payEntity.setSerialNo(Util.getDeviceIDorMacAddress(activity) 
                                          + time + "_" + initParams.getRequestId());
                    payEntity.setAmount(strPrice);
                    payEntity.setProduct(shangPin);
                    payEntity.setTime(time);
                    payEntity.setProductDesc(productDesc);                //选填
                    payEntity.setPkgName(activity.getPackageName());      //选填
                    payEntity.setSdkChannel(initParams.getSdkChannel());  //选填
                    payEntity.setReturnUrl(url);
                    payEntity.setServiceCatalog(serviceCatalog);          //选填                  
                    payEntity.setUrlver(urlver);                          //支付混淆使用
                    payEntity.setDeviceType(initParams.getDeviceType());  //设备类型
                    
                    // Here "this" is the handler itself, so the thread's reply comes back into
                    // this switch as case 7 or 8.
                    new TradeServerThread(payEntity, BaseHelper.huaweiSDKKey, this,
                            7,
                            8).start();
                }
                break;
                
            default:
                break;
            }
            
            super.handleMessage(msg);
        }
    };
    
    /**
     * 关闭等待框
     */
    private void closeD() {
        // Setting the field to null makes repeated calls do nothing.
        if (huaweipayPd != null) {
            huaweipayPd.dismiss();
            huaweipayPd = null;
        }
    }
    
    /**
     * 检查错误
     * 
     * @param mess
     */
    private void checkerrorDialog(String mess) {
        // The dialog cannot be cancelled by back or outside taps and has only a dismiss button, so
        // the payment flow ends here with no retry.
        final CommonDialog commonDialog = new CommonDialog(activity);
        commonDialog.setTitle("华为收银台");
        commonDialog.setMessage(mess);
        commonDialog.setCancelable(false);
        commonDialog.setNegativeButton(android.R.string.cancel,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        commonDialog.dismiss();
                    }
                });
        commonDialog.show();
    }
    
    /**
     * Set once by the constructor; every step reads amount, product and user data from it.
     */
    private InitParams initParams;
    
    /**
     * OK dismisses the dialog and goes on with smsPaySendMessage; Cancel only dismisses it, so no
     * sign request is sent.
     */
    public void showMaxAmountDialog(){
        final CommonDialog commonDialog = new CommonDialog(activity);
        commonDialog.setTitle("提示");
        commonDialog.setContentView(getSmsContentView(activity, commonDialog));
        commonDialog.setCancelable(false);
        commonDialog.setNegativeButton(android.R.string.cancel,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        commonDialog.dismiss();
                    }
                });
        commonDialog.setPositiveButton(android.R.string.ok,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        commonDialog.dismiss();
                        smsPaySendMessage();
                    }
                });
        commonDialog.show();
    }
    /**
     * 构建支付金额过大时的短信支付提示内容
     */
    public View getSmsContentView(Context context, CommonDialog commonDialog) {
        LinearLayout layout_main_containt = commonDialog.getLayout_main_containt(context);
        
        TextView containt = new TextView(context);
        // The placeholder "max_money" is replaced by the ceiling string, so a ceiling of "50"
        // shows "大于50元".
        containt.setText(("支付金额较大（大于max_money元），为了您更方便的完成支付，我们"
                + "不建议采用短信支付方式。").replace("max_money", initParams.getSmsMaxPayAmount()));
        containt.setTextSize(commonDialog.getBodyTextSize());
        containt.setTextColor(commonDialog.getBodyColor());
        LinearLayout.LayoutParams containt_param = 
            new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT
            );
        containt.setLayoutParams(containt_param);
        
        TextView continueText = new TextView(context);
        continueText.setText("确定继续短信支付？");
        continueText.setTextSize(commonDialog.getBodyTextSize());
        continueText.setTextColor(commonDialog.getBodyColor());
        LinearLayout.LayoutParams continueText_param =
            new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            );
        // 10dp top and bottom margins separate the question from the text above and the checkbox
        // below.
        continueText_param.setMargins(0, Util.dip2px(context, 10), 0, Util.dip2px(context, 10));
        continueText.setLayoutParams(continueText_param);
        
        CheckBox note = new CheckBox(context);
        note.setText("下次不再提示");
        note.setSingleLine(false);
        note.setTextSize(commonDialog.getBodyTextSize());
        note.setTextColor(commonDialog.getBodyColor());
        LinearLayout.LayoutParams note_param = 
            new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT
            );
        note.setLayoutParams(note_param);
        
        // The box starts ticked when the warning is already turned off, which can only happen here
        // if this public method is called directly.
        if(isShowSmsMaxNote == false){
            note.setChecked(true);
        }
        
        // The flag changes as soon as the box is toggled, even if the user then presses Cancel.
        note.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    Util.loge(TAG, "CHECKED ");
                    isShowSmsMaxNote = false;
                }else{
                    Util.loge(TAG, "isShowSmsMaxNote = true; ");
                    isShowSmsMaxNote = true;
                }
            }
        });
        
        layout_main_containt.addView(containt);
        layout_main_containt.addView(continueText);
        layout_main_containt.addView(note);
        
        return layout_main_containt;
    }
    
}
