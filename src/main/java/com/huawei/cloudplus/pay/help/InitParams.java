/*
 * Collects the parameters a merchant app sets before a payment starts, in one mutable holder. The
 * constructor takes the calling Activity and fills deviceType from it through Util; every other
 * field is filled by its own setter. Most setters store their argument unchanged, but
 * setSdkChannel filters its input and keeps the default of 1 unless it is given 0, 1, 2 or 3.
 * toString joins most of the fields and the fixed SDK version string, one entry per line.
 */
package com.huawei.cloudplus.pay.help;

import android.app.Activity;

import com.huawei.cloudplus.pay.Util;

public class InitParams {

    /**
     * Starts at 1, and setSdkChannel only assigns values it matched in its loop, so this field
     * always holds 0, 1, 2 or 3.
     */
    private int sdkChannel = 1;
    private String userName;
    private String userID;
    private String applicationID;
    private String partnerIDs;
    private String amount;
    private String sign;
    private String environment;
    /**
     * Has no setter and is assigned only in the constructor, so it keeps the value
     * Util.getDeviceType returned for the Activity given at construction.
     */
    private String deviceType;
    private String notifyUrl;
    private String requestId;
    private String serviceCatalog;
    private String urlver;
    private String smsMaxPayAmount;
    private String productName;
    private String productDesc;
    private String packageName;
    /**
     * The accessors drop the field's prefix: setApkappId writes it and isApkappId reads it, and
     * toString prints it under the label isUserApkAppId.
     */
    private boolean isApkappId;
    private Activity activity;
    /**
     * Accessed only through getAccoutName and setAccoutName under this capitalised name; toString
     * does not print it.
     */
    private String AccoutName;

    public String getAccoutName() {
        return AccoutName;
    }

    public void setAccoutName(String accoutName) {
        AccoutName = accoutName;
    }

    /**
     * 华为支付安装包包名
     */
    public static final String HUAWEIPAY_APK_PACKAGE = "com.huawei.hwpay";
    /**
     * 华为支付Activity
     */
    public static final String HUAWEIPAY_ACTIVITY = "com.huawei.hwpay.HuaweiPayActivity";

    /**
     * deviceType is worked out once here from the given Activity and is never refreshed, because
     * nothing else in the class calls Util again.
     */
    public InitParams(Activity activity) {
        this.activity = activity;
        this.deviceType = Util.getDeviceType(activity);
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * @return 支付渠道,默认为1
     */
    public int getSdkChannel() {
        return sdkChannel;
    }

    /**
     * 设置支付渠道,取值0到3,错误值不生效
     */
    public void setSdkChannel(int sdkChannel) {
        // Scans 0 to 3 for an exact match. setSdkChannel(2) sets isContain at i = 2 and stores 2,
        // while setSdkChannel(4) or setSdkChannel(-1) matches nothing and leaves the previous
        // value, which is 1 if no earlier call succeeded.
        boolean isContain = false;
        for (int i = 0; i < 4; i++) {
            if (i == sdkChannel) {
                isContain = true;
                break;
            }
        }
        if (isContain) {
            this.sdkChannel = sdkChannel;
        }
    }

    public String getSmsMaxPayAmount() {
        return smsMaxPayAmount;
    }

    public void setSmsMaxPayAmount(String smsMaxPayAmount) {
        this.smsMaxPayAmount = smsMaxPayAmount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getApplicationID() {
        return applicationID;
    }

    public void setApplicationID(String applicationID) {
        this.applicationID = applicationID;
    }

    public String getPartnerIDs() {
        return partnerIDs;
    }

    public void setPartnerIDs(String partnerIDs) {
        this.partnerIDs = partnerIDs;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Plain accessor for the boolean flag, which is false until setApkappId(true) is called, since
     * the constructor does not set it.
     */
    public boolean isApkappId() {
        return isApkappId;
    }

    public void setApkappId(boolean isApkappId) {
        this.isApkappId = isApkappId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getServiceCatalog() {
        return serviceCatalog;
    }

    public void setServiceCatalog(String serviceCatalog) {
        this.serviceCatalog = serviceCatalog;
    }

    public String getUrlver() {
        return urlver;
    }

    public void setUrlver(String urlver) {
        this.urlver = urlver;
    }

    /**
     * Static and constant, so every instance reports the same version text, and toString includes
     * it even though no field stores it.
     */
    public static String getSdkVersion() {
        return "1.3.3";
    }

    @Override
    public String toString() {
        // Uses the platform line separator, so on a typical Android device each entry ends with a
        // newline. The output opens with a brace and the first name=value pair on the same line,
        // and the closing brace sits on its own final line.
        String temp = System.getProperty("line.separator");
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        // The order here differs from the declaration order, and activity and AccoutName are left
        // out. Fields that were never set print as the text null, because StringBuffer appends
        // null references that way.
        sb.append("userName=").append(this.userName).append(temp);
        sb.append("userID=").append(this.userID).append(temp);
        sb.append("applicationID=").append(this.applicationID).append(temp);
        sb.append("amount=").append(this.amount).append(temp);
        sb.append("productName=").append(this.productName).append(temp);
        sb.append("productDesc=").append(this.productDesc).append(temp);
        sb.append("requestId=").append(this.requestId).append(temp);
        sb.append("sign=").append(this.sign).append(temp);
        sb.append("environment=").append(this.environment).append(temp);
        sb.append("notifyUrl=").append(this.notifyUrl).append(temp);
        sb.append("partnerIDs=").append(this.partnerIDs).append(temp);
        sb.append("serviceCatalog=").append(this.serviceCatalog).append(temp);
        sb.append("urlver=").append(this.urlver).append(temp);
        sb.append("smsMaxPayAmount=").append(this.smsMaxPayAmount).append(temp);
        sb.append("deviceType=").append(this.deviceType).append(temp);
        // Taken from the static getter rather than from a field, so it cannot differ between
        // instances.
        sb.append("sdkVersion=").append(getSdkVersion()).append(temp);
        sb.append("packageName=").append(this.packageName).append(temp);
        sb.append("isUserApkAppId=").append(this.isApkappId).append(temp);
        sb.append("}");
        return sb.toString();
    }
}
