/*
 * Wraps a native library, loaded in the constructor, that builds encrypted parameter strings for
 * IMSI, check and pay requests and supplies several service addresses. Each public wrapper calls
 * one private native method and turns any Exception into an IllegalArgumentException with a fixed
 * message and no cause; Errors from the native side pass through unchanged. The class also returns
 * fixed version strings and a code-request address, builds one unencrypted parameter string in
 * Java, and keeps a settable prepare ID per instance.
 */
package com.bralenix.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NativeMethod {

    private static final String mAuthIntFVer = "1.0.0";

    private static final String mIntFVer = "2";

    public static final String mWCodeUrl = "http://pay.payments.example/Appstore/getValidCode";

    /**
     * This constant is null, so getValidpayPass always returns null.
     */
    private static final String mValidpayPass = null;
    
    /**
     * Per-instance value that stays empty until setPrepareID is called. getCheckRequestEncrypt
     * does not read it, so callers pass the prepare ID themselves.
     */
    private String mPrepareID = "";

    public NativeMethod() {
        // A failed load throws here, so any instance that exists has the library loaded before its
        // native methods run. UnsatisfiedLinkError is an Error, so it has to be named beside
        // Exception to be caught.
        try {
            System.loadLibrary("ndktools");
        } catch (Exception | UnsatisfiedLinkError exception) {
            throw new IllegalArgumentException("load ndktools.so error");
        }
    }

    /**
     * 获取imsi加密字符串
     *
     * @param imsi
     * @return
     */
    public String getImsiEncrypt(String imsi) {
        try {
            return getDesiEncrypt(imsi);
        } catch (Exception exception) {
            throw new IllegalArgumentException(
                    "native getDesiEncrypt error");
        }
    }

    /**
     * 获取请求校验码的参数加密字符串
     *
     * @param imsi
     * @param imei
     * @param appId
     * @param appChangeId
     * @return
     */
    public String getCheckRequestEncrypt(String imsi, String imei, String appId,
                                         String appChangeId, String testAppFlag, String prepareID, String intFVer) {
        try {
            return getCheckEncrypt(imsi, imei, appId, appChangeId, testAppFlag, prepareID, intFVer);
        } catch (Exception exception) {
            throw new IllegalArgumentException(
                    "native getCheckRequestEncrypt error");
        }
    }

    /**
     * 获取请求验证码的参数字符串
     *
     * @param phoneNum
     * @param transactionID
     * @param clientType
     * @return
     */
    public String getCodeRequestEncrypt(String phoneNum, String transactionID, int clientType) {
        StringBuilder sb;

        // String.valueOf and StringBuilder.append write a null phone number or transaction ID as
        // the text "null". For "p", "t" and 2 the result is p+t+2, with no encryption applied.
        sb = new StringBuilder(String.valueOf(phoneNum));
        sb.append("+");
        sb.append(transactionID);
        sb.append("+");
        sb.append(clientType);

        return sb.toString();
    }

    /**
     * 获取支付接口的参数加密字符串
     *
     * @param apSecret
     * @param imsi
     * @param imei
     * @param appId
     * @param packageName
     * @param appChangeId
     * @param transactionID
     * @param validCode
     * @param validpayPass
     * @return
     */
    public String getPayRequestEncrypt(String apSecret,
                                       String imsi, String imei, String appId, String packageName,
                                       String appChangeId, String transactionID, String validCode,
                                       String validpayPass, String intFVer, String channelId) {
        try {
            return getPayEnctypt(apSecret, imsi, imei, appId, packageName, appChangeId, transactionID, validCode,
                    validpayPass, intFVer, channelId);
        } catch (Exception exception) {
            throw new IllegalArgumentException(
                    "native getPayRequestEncrypt error");
        }
    }

    /**
     * 对val进行sha1信息摘要
     *
     * @param val 被摘要的字符串
     * @return 返回sha1摘要的十六进制字符串
     * @throws NoSuchAlgorithmException
     */
    private static String getSHA(String val) throws NoSuchAlgorithmException {
        // SHA-1 always yields 20 bytes, so the hex string is 40 characters long. getBytes uses the
        // platform default charset, so non-ASCII input can digest differently on different
        // platforms.
        MessageDigest md5 = MessageDigest.getInstance("SHA-1");
        md5.update(val.getBytes());
        byte m[] = md5.digest();
        return byte2hex(m);
    }

    /**
     * byte to hex
     *
     * @param b
     * @return
     */
    private static String byte2hex(byte[] b) {
        StringBuilder builder = new StringBuilder();
        int n;
        for (n = 0; n < b.length; n++) {
            // & 0XFF turns the signed byte into 0 to 255, so no sign-extended ffffff prefix
            // appears. -1 becomes ff, and 10 becomes a, which the next check pads to 0a; output is
            // lowercase.
            String stmp = (java.lang.Integer.toHexString(b[n] & 0XFF));
            if (stmp.length() == 1)
                builder.append("0" + stmp);
            else
                builder.append(stmp);
        }
        return builder.toString();

    }

    /**
     * 获得订单namespace
     */
    public String getOrderNameSpace() {
        String url;
        try {
            // The log call below runs only after the native call succeeds, because the catch
            // rethrows.
            url = getNameSpace();
        } catch (Exception exception) {
            throw new IllegalArgumentException("native getOrderNameSpace error");
        }
        Tools.MLogV("GCSDK", "getOrderNameSpace");
        return url;
    }

    /**
     * 获得订单methodName
     */
    public String getOrderMethodName() {
        String url;
        try {
            url = getMethodName();
        } catch (Exception exception) {
            throw new IllegalArgumentException("native getOrderMethodName error");
        }
        Tools.MLogV("GCSDK", "getOrderMethodName");
        return url;
    }

    /**
     * 建立订单关系的url
     *
     * @return
     */
    public String getOrderRelationUrl() {
        String url;
        try {
            url = getOderRelationUrl();
        } catch (Exception exception) {
            throw new IllegalArgumentException("native getOrderRelationUrl error");
        }
        Tools.MLogV("GCSDK", "getOrderRelationUrl");
        return url;
    }

    /**
     * 安全sdk初始化url
     *
     * @return
     */
    public String getSecuritySDKURL() {
        String url;
        try {
            url = getSecurityUrl();
        } catch (Exception exception) {
            throw new IllegalArgumentException("native getSecuritySDKURL error");
        }
        // The logged text differs from the method name, unlike the other address getters, so
        // searching the log by method name will not find it.
        Tools.MLogV("GCSDK", "Security init");
        return url;
    }

    /**
     * 获取能力开放号码验证的post地址
     *
     * @return
     */
    public String getAppcheckUrl() {
        String url;
        try {
            url = getPostUrl();
        } catch (Exception exception) {
            throw new IllegalArgumentException("native getAppcheckUrl error");
        }
        Tools.MLogV("GCSDK", "getAppcheckUrl");
        return url;
    }

    /**
     * 获取验证码请求地址
     */
    public String getCodeUrl() {
        // Served from the Java constant rather than the native library, like the version getters.
        return mWCodeUrl;
    }

    /**
     * 获取接口版本号
     */
    public String getIntFVer() {
        return mIntFVer;
    }

    /**
     * 获取鉴权接口版本号
     */
    public String getAuthIntFVer() {
        return mAuthIntFVer;
    }
    
    /**
     * Stores the value as given, including null, with no checks.
     */
    public void setPrepareID(String prepareId){
    	mPrepareID = prepareId;
    }
    
    public String getPrepareID(){
    	return mPrepareID;
    }

    /**
     * 获取支付密码
     */
    public String getValidpayPass() {
        return mValidpayPass;
    }

    private native String getAesiEncrypt(String data);

    private native String getCheckEncrypt(String imsi, String imei,
                                          String appId, String appChangeId, String testAppFlag, String prepareID, String intFVer);

    private native String getDesiEncrypt(String data);

    private native String getPayEnctypt(String apSecret, String imsi,
                                        String imei, String appId, String packageName, String appChangeId,
                                        String transactionID, String validCode, String validpayPass, String intFVer, String channelId);

    private native String getNameSpace();

    private native String getMethodName();

    private native String getOderRelationUrl();

    private native String getSecurityUrl();

    private native String getPostUrl();
}
