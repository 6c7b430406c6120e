/*
 * Queries a remote order-relation service for one order and turns the answer into an
 * OrderRelationResult. fetch checks the context and connectivity, initialises the security SDK,
 * obtains a token for the order and encrypts it, then passes the ciphertext to oderRelation, which
 * sends it in a SOAP 1.1 call and parses resultCode, type, endTime and transId from the reply.
 * Failures in fetch end in a result code instead of an exception escaping, with getErrSecuritySDK
 * translating security SDK errors into those codes.
 */
package com.bralenix.iap;

import android.content.Context;

import com.renlelio.SecureCredential.agent.bean.SDKErrorCode;
import com.renlelio.SecureCredential.agent.sdk.SDKService;
import com.bralenix.tools.NativeMethod;
import com.bralenix.tools.Tools;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class OrderRelation {

	/**
	 * 
	 * @param context
	 * @param orderCode
	 * @param appID
	 * @param chargingID
	 * @param debugFlag
	 * @return OrderRelationResult
	 */
	public static OrderRelationResult fetch(Context context, String orderCode,String appID,
			String chargingID, boolean debugFlag) {
		// Starts with code 1001 from the OrderRelationResult default, which is what the caller
		// sees if the SOAP step later throws.
		OrderRelationResult mResult = new OrderRelationResult();
		if (context == null) {
			mResult.setResultCode(1001);
			return mResult;
		} 
		// Reports 1003 only when both the Wi-Fi check and the network check fail; either one
		// passing lets the request proceed.
		if (!Tools.isWifiEnAbled(context) && !Tools.isNetWorkEnAbled(context)) {
			mResult.setResultCode(1003);
			return mResult;
		}
		NativeMethod mNativeMethod;
		String encryptDate = null;
		try {
			mNativeMethod = new NativeMethod();
			SDKService mSDKService = new SDKService(context);
			int result = mSDKService.InitSDK(appID,mNativeMethod.getSecuritySDKURL(), 20000, debugFlag);// 初始化SDK
			// An unrecognised certificate issuer is accepted like success, so the token is still
			// requested in that case.
			if (SDKErrorCode.SECSDK_SUCCESS == result
					|| SDKErrorCode.SECSDK_APP_CERTISSUER_UNRECOGNIZED_ERR  == result) { 
				String token = mSDKService.GetToken(orderCode, appID,chargingID, mNativeMethod.getAuthIntFVer(), mNativeMethod.getPrepareID()); 
				// A null token means failure; the SDK's last error goes through getErrSecuritySDK,
				// which also writes the matching result code into mResult.
				if(token == null) {
					int errType = mSDKService.GetLastError();
					Tools.MLogV("GCSDK","SDKService GetToken error:" + errType);
					Tools.MLogV("GCSDK",getErrSecuritySDK(errType, mResult));
					return mResult;
				} else {
					encryptDate = SDKService.Encrypt(token);
				}
			} else {
				Tools.MLogV("GCSDK",getErrSecuritySDK(result, mResult));
				return mResult;
			}
		} catch (Exception e) {
			// Any exception during SDK setup, token creation or encryption reports 1001.
			mResult.setResultCode(1001);
			Tools.MLogV("GCSDK",e.getMessage());
			return mResult;
		}
		try {
			OrderRelationResult temp  = oderRelation(encryptDate,mNativeMethod.getOrderRelationUrl(),mNativeMethod.getOrderNameSpace(),mNativeMethod.getOrderMethodName());
 			// When the SOAP reply body was null, temp still carries its defaults, code 1001 and
 			// type -1, and those are copied as the result.
 			if(temp != null){
				mResult.setResultCode(temp.getResultCode());
				mResult.setType(temp.getType());
				mResult.setTransId(temp.getTransId());
 				mResult.setEndTime(temp.getEndTime());
 			}
		} catch (Exception e) {
			// An IllegalArgumentException from oderRelation, including a NumberFormatException
			// from a non-numeric code, lands here and leaves mResult at 1001.
			Tools.MLogV("GCSDK",e.getMessage());
		}
		return mResult;
	}
	
 
	/**
	 * Sends data as the single api property and uses nameSpace as the SOAP action too. Network,
	 * parse and null-pointer failures are rethrown as IllegalArgumentException so callers catch
	 * one type.
	 */
	public static OrderRelationResult oderRelation(String data, String Url, String nameSpace,String methodName) throws IllegalArgumentException {
		OrderRelationResult mResult2 = new OrderRelationResult();
      	final SoapObject request = new SoapObject(nameSpace, methodName);
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        request.addProperty("api", data);
        envelope.bodyOut = request;        
        final HttpTransportSE ht = new HttpTransportSE(Url);
    	try {
			ht.call(nameSpace, envelope);
			final SoapObject response  = (SoapObject)envelope.bodyIn;
			if(response != null){
				String resultCode = getPropertyAsString(response,"resultCode");
 				// A missing or empty resultCode is treated as a failed call rather than as a code,
 				// and a non-numeric one makes parseInt throw NumberFormatException.
 				if( resultCode == null || resultCode.length() <= 0) {
 					throw new IllegalArgumentException("resultCode is null");
				}
				if( Integer.parseInt(resultCode) == 0){
					String type = getPropertyAsString(response, "type");
					String endTime = getPropertyAsString(response, "endTime");
					String transId = getPropertyAsString(response, "transId");
					mResult2.setTransId(transId);
					// type stays -1 when the field is absent or empty, while transId and endTime
					// may be null.
					if(type != null && type.length() > 0)mResult2.setType(Integer.parseInt(type));
					mResult2.setEndTime(endTime);
				} 
				mResult2.setResultCode(Integer.parseInt(resultCode));
 			}
		} catch (IOException e) {
			throw new IllegalArgumentException(e.getMessage()); 
		} catch (XmlPullParserException e) {
			throw new IllegalArgumentException(e.getMessage());
		}catch (NullPointerException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
    	return mResult2;
	}	
	
	/**
	 * Returns null both when the property is absent and when reading it throws, so callers must
	 * check for null.
	 */
	private static String getPropertyAsString(SoapObject response,String name) {
 			String vaule = null;
		try{
			Object stemp = response.getProperty(name);
 			if(stemp != null) vaule = stemp.toString();
 		}catch(Exception e){
 			Tools.MLogV("GCSDK","no value of " + name);
 		}
		return vaule;
	}
	
	private static String getErrSecuritySDK(int flag,OrderRelationResult ResultObj) {
		String err;
		// Defaults to 1001, so any flag not matched by the next four branches still reports 1001
		// and differs only in its message; a busy server, for example, yields 1001 with the flag,
		// a colon and its text.
		if(ResultObj != null) ResultObj.setResultCode(1001);
		if(SDKErrorCode.SECSDK_USERKEY_INVALID_ERR == flag) {
			if(ResultObj != null) ResultObj.setResultCode(1007);
			err = flag + ":" + "用户密钥不可用或者已经失效";
		}else if(SDKErrorCode.SECSDK_NETWORK_FAIL_ERR == flag){
			if(ResultObj != null) ResultObj.setResultCode(1003);
			err =  flag + ":" + "网络连接失败";
		}else if(SDKErrorCode.SECSDK_SELF_VERIFY_FAIL_ERR==flag){
			if(ResultObj != null) ResultObj.setResultCode(1008);
			err = flag + ":" + "客户端代码签名自验证失败";
		}else if(SDKErrorCode.SECSDK_CERT_ERR==flag) {
			if(ResultObj != null) ResultObj.setResultCode(1009);
			err = flag + ":" + "用户身份证书无效或者密钥不可用";
		}else if(SDKErrorCode.SECSDK_IMEI_ERR == flag) {
			err = flag + ":" + "设备IMEI获取失败";
		}else if(SDKErrorCode.SECSDK_IMSI_ERR == flag) {
			err = flag + ":" + "设备IMSI获取失败";
		}else if(SDKErrorCode.SECSDK_PKI_ERR == flag) {
			err = flag + ":" + "SDK用户PKI密钥对获取失败";
		}else if(SDKErrorCode.SECSDK_PUBKEY_ERR == flag) {
			err = flag + ":" + "SDK用户身份密钥公钥获取失败";
		}else if(SDKErrorCode.SECSDK_SERVER_PARAMETER_ERR == flag) {
			err = flag + ":" + "后台请求参数有误";
		}else if(SDKErrorCode.SECSDK_SERVER_BUSY_ERR == flag) {
			err = flag + ":" + "后台忙";
		}else if(SDKErrorCode.SECSDK_SERVER_DECRYPTION_ERR == flag) {
			err = flag + ":" + "后台业务数据密文解密失败";
		}else if(SDKErrorCode.SECSDK_SERVER_MESSAGENAME_ERR == flag) {
			err = flag + ":" + "后台请求消息名称错误";
		}else if(SDKErrorCode.SECSDK_SERVER_HEAD_PARAMETER_ERR == flag) {
			err = flag + ":" + "后台请求头信息错误";
		}else if(SDKErrorCode.SECSDK_SERVER_SYSTEM_ERR == flag) {
			err = flag + ":" + "后台系统失败";
		}else if(SDKErrorCode.SECSDK_SERVER_TRANSACTIONID_ERR == flag) {
			err = flag + ":" + "后台交易ID错误失败";
		}else{
			err = flag + ":" + "未知错误";
		}
		return err;
	}
	
}
