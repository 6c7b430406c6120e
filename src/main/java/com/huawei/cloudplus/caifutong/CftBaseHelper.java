/*
 * Runs a Tenpay payment for the host activity as a chain of handler messages. developUserSign
 * checks that the Tenpay service is installed, then asks the trade server for a signed order
 * (message 12, replies 7 or 8). It passes the returned token to the Tenpay service (reply 100)
 * and, on a successful payment, reports the result to the trade server (replies 5 or 6). The
 * fields orderID, token_id, errMsg and time carry state from one message to the next. The final
 * outcome reaches the caller through the activity's result and finish, while failures before
 * payment only show a dialog.
 */
package com.huawei.cloudplus.caifutong;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.huawei.cloudplus.pay.BaseHelper;
import com.huawei.cloudplus.pay.CommonDialog;
import com.huawei.cloudplus.pay.TradeServerThread;
import com.huawei.cloudplus.pay.Util;
import com.huawei.cloudplus.pay.help.InitParams;
import com.huawei.cloudplus.pay.help.PayEntity;
import com.tenpay.android.service.TenpayServiceHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CftBaseHelper {

    private String TAG = CftBaseHelper.class.getName();

    private Dialog mProgress;
    private Activity activity;
    private TenpayServiceHelper tenpayHelper;
    private InitParams initParams;
    private String token_id;
    /**
     * Starts as "fail" and becomes "success" only when Tenpay reports pay_result 0. It is then
     * sent in the report as errMsg and remark, returned to the caller, and decides in message 6
     * whether a report connection failure still counts as success.
     */
    private String errMsg = "fail";
    /**
     * Set by goReportResult just before the developer sign content is built, so the time returned
     * in message 5 matches the signed time.
     */
    private String time;
    static final int MSG_PAY_RESULT = 100;
    /**
     * Taken from the paySign reply in message 7 and returned to the caller in message 5; the
     * report itself uses sp_billno from the Tenpay result instead.
     */
    private String orderID;
    /**
     * Progress dialog shown while the order is being signed; closeD dismisses it in message 7 or
     * 8. mProgress is a separate dialog used for the report step.
     */
    Dialog huaweipayPd;
    private static final int REPOR_OK = 5;/*服务器数据校验通过*/
    private static final int REPOR_ERROR = 6;/*服务器数据校验不通过*/

    /**
     * cftPayHandler is created with the object using the no-argument Handler constructor, so this
     * must run on a thread with a Looper, normally the UI thread, and every message is handled
     * there.
     */
    public CftBaseHelper(Activity context, InitParams params) {
        this.activity = context;
        this.initParams = params;
    }

    public void developUserSign() {
        tenpayHelper = new TenpayServiceHelper(activity);
        // 如果希望服务在来请求前关闭打印日志，请在这里设置
        tenpayHelper.setLogEnabled(true);
        // If the service is not installed (checked with the argument 9), only installation is
        // started, with a cancel listener that does nothing; nothing in this class resumes the
        // payment afterwards.
        if (!tenpayHelper.isTenpayServiceInstalled(9)) {
            // 请确保有sd卡
            tenpayHelper.installTenpayService(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                }
            }, "/sdcard/test");
        } else {

            huaweipayPd = BaseHelper.showProgress(activity, "手机钱包", "启用安全支付服务...",
                    false, false);
            // Posting message 12 instead of calling getTokenId directly lets the progress dialog
            // appear first; the handler then starts the paySign request.
            Message me = cftPayHandler.obtainMessage(12);
            cftPayHandler.sendMessage(me);
        }
    }

    private void closeProgress() {
        try {
            // The null check and reset let messages 5 and 6 call this when no report dialog is
            // open or it was already closed; exceptions from dismiss are only printed.
            if (null != mProgress) {
                mProgress.dismiss();
                mProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 响应结果解析 ---财付通终端
     */
    protected Handler cftPayHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Report accepted (REPOR_OK), or a report connection failure after a successful
                // payment re-posted from message 6. Returns RESULT_OK (-1) with the payment fields
                // and msg.obj as sign, then finishes the activity.
                case 5:
                    closeProgress();
                    String returnCode1 = "0";
                    Bundle data = new Bundle();
                    data.putString("returnCode", returnCode1);
                    data.putString("userName", initParams.getUserName());
                    data.putString("orderID", orderID);
                    data.putString("amount", initParams.getAmount());
                    data.putString("errMsg", errMsg);
                    data.putString("time", time);
                    data.putString("requestId", initParams.getRequestId());
                    data.putString("sign", (String) msg.obj);
                    Intent ino = new Intent();
                    Util.loge("财付通中支付成功", "returnCode ： " + returnCode1);
                    ino.putExtras(data);
                    activity.setResult(-1, ino);
                    activity.finish();

                    break;
                // Reached from the report thread and from sendErrorMessage; the branch depends on
                // both errMsg and the text of msg.obj.
                case REPOR_ERROR:
                    closeProgress();
                    if ("success".equals(errMsg) && String.valueOf(msg.obj).indexOf("Exception") != -1) {// 上报连接失败时仍按成功返回
                        Message me = cftPayHandler.obtainMessage(5);
                        me.obj = "success";
                        cftPayHandler.sendMessage(me);
                    } else {
                        String returnCode2 = "-1";
                        Util.loge(TAG, "财付通支付失败returnCode ： " + returnCode2);
                        // The failure result is delivered only when exactly one pay type is
                        // configured; otherwise the activity is left open with no result set here.
                        if (BaseHelper.paytype.size() == 1) {
                            Intent ine = new Intent();
                            Bundle bundlee = new Bundle();
                            bundlee.putString("returnCode", "returnCode : "
                                    + returnCode2);// -1:错误;
                            ine.putExtras(bundlee);
                            activity.setResult(0, ine);
                            activity.finish();
                        }
                    }
                    break;

                case MSG_PAY_RESULT:
                    // Reply from the Tenpay service: a JSON string with statusCode, info and
                    // result.
                    String strRet = (String) msg.obj;

                    Util.loge(TAG, "财付通支付返回结果     " + strRet);
                    String statusCode = "";
                    String result = null;
                    try {
                        JSONObject jo = new JSONObject(strRet);
                        if (jo != null) {
                            // If the JSON cannot be parsed, statusCode stays "" and nothing
                            // further happens for this message.
                            statusCode = jo.getString("statusCode");
                            jo.getString("info");
                            result = jo.getString("result");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (statusCode.equals("0")) {
                        try {
                            // result holds URL-encoded key=value pairs joined by "&"; it is
                            // decoded and split into a JSONObject to read pay_result. Any
                            // pay_result other than "0" is only logged, leaving the activity open.
                            String resultUTF = URLDecoder.decode(result, "utf-8");
                            JSONObject objResult = BaseHelper.string2JSON(resultUTF, "&");
                            String payResult = objResult.getString("pay_result");
                            if (payResult.equals("0")) {// 0支付成功，
                                errMsg = "success";
                                // The still-encoded result is passed on, because goReportResult
                                // decodes it itself.
                                goReportResult(result);
                            } else {
                                Util.loge(TAG, "财付通支付失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                // Sent by developUserSign once the service is installed.
                case 12:
                    getTokenId();
                    break;
                // paySign reply. The JSON must contain returnCode, returnDesc, orderID,
                // customerNumber and outOrderId, since getString throws for any missing key and
                // leads to the failure dialog.
                case 7:
                    closeD();

                    try {
                        JSONObject paySign = new JSONObject(msg.obj.toString());

                        Util.loge(TAG, " paySign result  " + paySign);
                        String paySigreturnCode = paySign.getString("returnCode");
                        paySign.getString("returnDesc");
                        orderID = paySign.getString("orderID");
                        String customerNumber = paySign.getString("customerNumber");
                        // outOrderId from the server is used as the Tenpay token, and
                        // customerNumber is passed as bargainor_id.
                        token_id = paySign.getString("outOrderId");
                        Util.loge(TAG, "token_id------------>" + token_id);
                        Util.loge(TAG, " orderID  " + orderID);

                        if (paySigreturnCode.equals("0")) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("token_id", token_id);
                            map.put("bargainor_id", customerNumber);
                            // The Tenpay service answers on this same handler with MSG_PAY_RESULT.
                            tenpayHelper.pay(map, cftPayHandler, MSG_PAY_RESULT);
                        } else {
                            checkerrorDialog("安全服务验证失败！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        checkerrorDialog("安全服务验证失败！");
                    }
                    break;
                // paySign failed. Reply text containing "Exception" is shown as a connection
                // failure, anything else as failed verification; either way only a dialog appears
                // and the activity stays open.
                case 8:
                    closeD();
                    if (!(msg.obj.toString().indexOf("Exception") != -1)) {
                        checkerrorDialog("安全服务验证失败！");
                    } else {
                        checkerrorDialog("连接失败！");
                    }
                    break;

                default:
                    break;
            }
        }
    };

    // 向服务器上报交易结果
    private void goReportResult(String result) {
        // Shown before the request so closeProgress in message 5 or 6 can dismiss it.
        mProgress = BaseHelper.showProgress(activity, "手机钱包", "正在进行安全服务验证..",
                false, false);
        try {
            String resultUTF = URLDecoder.decode(result, "utf-8");
            JSONObject objResult = BaseHelper.string2JSON(resultUTF, "&");
            Util.loge(TAG, "TO STRING " + objResult.toString());
            // Sign content over all decoded Tenpay fields, sent in the report together with
            // Tenpay's own sign field.
            String tenPayResult = Util.getSignData(objResult);
            String orderNo = objResult.getString("transaction_id");
            String total_fee = objResult.getString("total_fee");
            String sp_billno = objResult.getString("sp_billno");
            // total_fee is in integer cents: "1250" becomes 12.5f and is formatted as "12.50". A
            // non-numeric value throws and ends in sendErrorMessage.
            int amountInt = Integer.parseInt(total_fee);
            float amountf = amountInt / 100.0f;
            DecimalFormat format = new DecimalFormat("0.00");
            String amountfs = format.format(amountf);
            String sign = objResult.getString("sign");

            time = Util.creatTime();

            Map<String, String> paramsa = new HashMap<String, String>();
            paramsa.put("userName", initParams.getUserName());
            paramsa.put("orderID", sp_billno);
            paramsa.put("amount", amountfs);
            paramsa.put("errMsg", errMsg);
            paramsa.put("time", time);
            paramsa.put("requestId", initParams.getRequestId());
            // Sign content over the same six values that message 5 later returns to the caller,
            // except that the orderID here is sp_billno, computed with the current errMsg and
            // time.
            String noSigna = Util.getSignData(paramsa);
            Util.loge(TAG, "返回给开发者的签名 noSigna  " + noSigna);
            PayEntity payEntity = new PayEntity();
            payEntity.setServerServiceName("payReport");
            payEntity.setUserName(initParams.getUserName());
            payEntity.setUserID(initParams.getUserID());
            payEntity.setApplicationID(initParams.getApplicationID());
            payEntity.setPartnerIDs(initParams.getPartnerIDs());
            payEntity.setChannel("TenPay");
            payEntity.setPayType("10");
            payEntity.setOrderNo(sp_billno);
            payEntity.setTradeNo(orderNo);
            payEntity.setAmount(amountfs);
            payEntity.setAccount(null);
            payEntity.setDeviceID(Util.getDeviceIDorMacAddress(activity));
            payEntity.setPkgName(activity.getPackageName());
            payEntity.setProduct(initParams.getProductName());
            payEntity.setProductDesc(initParams.getProductDesc());
            payEntity.setRemark(errMsg);
            payEntity.setSerialNo(Util.getDeviceIDorMacAddress(activity) + Util.creatTime());
            payEntity.setYeeOrAliPaySignContent(tenPayResult);
            payEntity.setYeeOrAliPaySign(sign);
            payEntity.setDevelopSignContent(noSigna);
            payEntity.setRequestID(initParams.getRequestId());
            payEntity.setAccountId(null);
            // Unlike the paySign request, no key is passed; the thread replies with REPOR_OK or
            // REPOR_ERROR.
            TradeServerThread reportThread = new TradeServerThread(payEntity,
                    null, cftPayHandler, REPOR_OK, REPOR_ERROR);
            reportThread.start();
        } catch (Exception e) {
            // Any failure while reading the Tenpay fields or building the report is turned into
            // message 6.
            Util.loge(TAG, "ERROR TENPAY REPORT " + e.getMessage());
            sendErrorMessage();
        }
    }

    /**
     * The text "ERROE" contains no "Exception", so message 6 takes its failure branch even though
     * errMsg is already "success".
     */
    private void sendErrorMessage() {
        Message me = cftPayHandler.obtainMessage(6);
        me.obj = "ERROE";// ERROR
        cftPayHandler.sendMessage(me);
    }

    /**
     * Builds the paySign request from initParams and sends it with BaseHelper.huaweiSDKKey; the
     * reply arrives as message 7 on success or 8 on error.
     */
    private void getTokenId() {

        String amount = initParams.getAmount();
        String productName = initParams.getProductName();
        String userName = initParams.getUserName();

        String userID = initParams.getUserID();
        String applicationID = initParams.getApplicationID();
        String partnerID = initParams.getPartnerIDs();
        String productDesc = initParams.getProductDesc();
        String url = initParams.getNotifyUrl();
        // A null or empty notify URL is sent as an empty string.
        if (!Util.isNotNullorEmpety(url)) {
            url = "";
        }
        String serviceCatalog = initParams.getServiceCatalog();
        String urlver = initParams.getUrlver();
        String time = Util.creatTime();
        PayEntity payEntity = new PayEntity();
        payEntity.setServerServiceName("paySign");
        payEntity.setUserName(userName);
        payEntity.setUserID(userID);
        payEntity.setApplicationID(applicationID);
        payEntity.setPartnerIDs(partnerID);
        payEntity.setDeviceID(Util.getDeviceIDorMacAddress(activity));
        payEntity.setChannel("TenPay");
        // The serial number joins the device id and request time, then "_" and the request id.
        payEntity.setSerialNo(Util.getDeviceIDorMacAddress(activity) + time + "_"
                + initParams.getRequestId());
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
        TradeServerThread sign = new TradeServerThread(payEntity, BaseHelper.huaweiSDKKey, cftPayHandler, 7, 8);
        sign.start();
    }

    private void closeD() {
        if (null != huaweipayPd) {
            huaweipayPd.dismiss();
            huaweipayPd = null;
        }
    }

    /**
     * Non-cancelable dialog whose only button dismisses it; it neither sets a result nor finishes
     * the activity.
     */
    private void checkerrorDialog(String mess) {
        final CommonDialog commonDialog = new CommonDialog(activity);
        commonDialog.setTitle("华为收银台");
        commonDialog.setMessage(mess);
        commonDialog.setCancelable(false);
        commonDialog.setNegativeButton(android.R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }
}
