/*
 * Wraps an SdkCore to initialize the credential service, issue identity tokens and encrypt
 * strings, reporting failures through error codes. The constructor builds the shared core, the
 * device-info source and the ID generator. InitSDK must then succeed before GetToken or Encrypt
 * return anything but null. InitSDK derives a PIN from an SM3Hash digest of the organization
 * number and device info, and sends it to the core. GetToken turns a hashed transaction ID and the
 * core's token into an XML request envelope.
 */
package com.renlelio.SecureCredential.agent.sdk;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.SoftMethods;
import com.renlelio.SecureCredential.agent.core.SdkCore;
import com.renlelio.SecureCredential.agent.core.SidGenerator;
import com.renlelio.SecureCredential.agent.bean.SDKErrorCode;
import com.renlelio.SecureCredential.agent.util.Logger;
import com.renlelio.SecureCredential.agent.util.SysInfo;
import com.renlelio.codec.Base64Codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SDKService {


    private Context mContext;
    /**
     * Static, so every instance and the static Encrypt share the core made by the latest
     * constructor call.
     */
    private static SdkCore base;
    /**
     * GetLastError reports this value when it is non-zero, and otherwise falls back to the core's
     * own last error.
     */
    private static int last_error = 0;
    private static String SDKService_Tag = "SDKService.java";
    /**
     * Static and reset to false by each constructor, so a new SDKService needs InitSDK again
     * before Encrypt works for any caller.
     */
    private static boolean mIsInit;
    public static SoftMethods mSoftMethods = null;
    private boolean testAppFlag = false;
    private SidGenerator SID = null;
    private SysInfo mSysInfo = null;
    /**
     * Base64 of the PIN digest set in InitSDK; it stays empty until core initialization passes,
     * and is passed to the token request.
     */
    private String pin = "";




    public SDKService(Context context) {

        mContext = context;
        base = new SdkCore(mContext);
        mIsInit = false;
        if (SDKService.mSoftMethods == null) {
            SDKService.mSoftMethods = new SoftMethods();
        }
        mSysInfo = new SysInfo(mContext);
        SID = SidGenerator.create(mContext.getApplicationContext());


    }

    public static String Encrypt(String stringToEncrypt) {
        String result = null;
        if (!mIsInit) {
            last_error = SDKErrorCode.SECSDK_NO_INIT_ERR;
            Logger.log(SDKService_Tag, "Encrypt return null as init result:" + mIsInit, "E");
        } else {
            last_error = 0;
            result = base.encrypt(stringToEncrypt);
        }
        return result;
    }

    public int CloseSDK() {

        return base.close();

    }


    public int GetLastError() {
        if (last_error != 0)
            return last_error;
        else
            return base.getLastError();

    }

    public String GetToken(String orginzationNo, String projectNo, String serviceName, String TerminalExt, String serviceExt) {
        // 判断是否初始化
        String result = null;
        if (!mIsInit) {
            Logger.log(SDKService_Tag, "GetToken return null as init result:" + mIsInit, "E");
            last_error = SDKErrorCode.SECSDK_NO_INIT_ERR;
        }
        else {
            //生成内部TXid
            String txtemp = orginzationNo + SID.generate(projectNo);
            // The transaction ID is the SM3Hash digest of the organization number followed by an
            // ID generated for the project, Base64-encoded.
            byte[] TXid = mSoftMethods.SM3Hash(txtemp.getBytes());
            String str = Base64Codec.encodeToString(TXid);
            // Encoded strings longer than 32 characters are cut to their first 31 characters. The
            // same value goes to the core and into TransactionID.
            if (str.length() > 32) {
                str = str.substring(0, 31);
            }
            String insideToken = base.requestToken(pin, orginzationNo, projectNo, serviceName, TerminalExt, serviceExt, str);
            String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

            // A missing or empty token returns null and leaves last_error as it was, so
            // GetLastError then reports the core's error or an earlier one.
            if (null == insideToken || insideToken.equals("")) {
                result = null;
                return result;
            }
            result = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<Request>"
                    + "<Head><ActionCode>0</ActionCode>" + "<TransactionID>" + str
                    + "</TransactionID><Version>1.0</Version>" + "<ProcessTime>" + date
                    + "</ProcessTime>" + "<MessageName>IdToken</MessageName>" + "<testAppFlag>" + testAppFlag + "</testAppFlag>"
                    + "</Head>" + "<Body><IdToken>" + insideToken
                    + "</IdToken></Body>"
                    + "</Request>";

            last_error = 0;
            Logger.log(SDKService_Tag, "Token generated", "D");
        }

        return result;

    }


    public int InitSDK(String OrginzationNo, String appName, int indexIp, boolean testAppFlag) {
        int init_rs;
        this.testAppFlag = testAppFlag;
        // 判断 mContext 是否为空
        if (mContext == null) {
            Logger.log(SDKService_Tag, "SDKService InitSDK method Context is null", "E");
            init_rs = SDKErrorCode.SECSDK_PARAM_ERR;
            return init_rs;
        }
        init_rs = base.initialize(OrginzationNo, appName, indexIp, testAppFlag, 2);
        // An unrecognized certificate issuer is tolerated: setup continues as it does on success,
        // and that code is returned at the end so callers can tell the two apart.
        if (init_rs == SDKErrorCode.SECSDK_SUCCESS || init_rs == SDKErrorCode.SECSDK_APP_CERTISSUER_UNRECOGNIZED_ERR) {
            System.out.println("init_rs===========" + init_rs);
            byte[] pinHash = mSoftMethods.SM3Hash((OrginzationNo + mSysInfo.getInfo()).getBytes());
            pin = Base64Codec.encodeToString(pinHash);
            String str = base.sendPin(pin);
            // An empty reply to the PIN leaves mIsInit false and reports not-initialized, even
            // though core initialization succeeded.
            if (str == null || str.equals("")) {
                init_rs = SDKErrorCode.SECSDK_NO_INIT_ERR;
                return init_rs;
            }
            // 预先调用MD5和SHA-1摘要算法，失败时最多重试10次
            for (int i = 0; i < 10; i++) {

                // Each pass obtains MD5 and SHA-1 and digests fixed strings, discarding the
                // results. The loop ends at the first pass without NoSuchAlgorithmException, and
                // even after ten failed passes initialization still proceeds.
                try {
                    MessageDigest md5 = MessageDigest.getInstance("MD5");
                    byte[] digest = md5.digest("123".getBytes());

                    MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
                    sha1.update("fdfsd".getBytes());
                    digest = sha1.digest();
                    break;
                } catch (NoSuchAlgorithmException e) {
                    Logger.log(SDKService_Tag, "MD5&SHA-1 error:" + e.getMessage(), "D");
                }
            }
            mIsInit = true;

            if (init_rs == SDKErrorCode.SECSDK_APP_CERTISSUER_UNRECOGNIZED_ERR) {

                init_rs = SDKErrorCode.SECSDK_APP_CERTISSUER_UNRECOGNIZED_ERR;

            } else {
                init_rs = SDKErrorCode.SECSDK_SUCCESS;
            }
        }
        return init_rs;
    }




}
