/*
 * Sends form-encoded POSTs to the payment server and returns each reply body as a string. The
 * request methods build an ordered parameter map, by reflection over a PayEntity or by hand, and
 * hand it with a relative path to post, which picks the test or production base URL; szfPay skips
 * that choice. postTo turns a non-200 status into IOException and a socket timeout into
 * TimeoutException.
 */
package com.huawei.cloudplus.pay;

import com.huawei.cloudplus.pay.help.PayEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * 华为支付服务器（TradeServer）的请求：表单参数POST，返回JSON串。
 * 商户传入environment为ENV_TEST时走测试服务器。
 */
public class TradeServer {
	private static final String TAG = "TradeServer";
	private static final int TIMEOUT = 30000;

	/** 开发者（商户）校验 */
	public String developUser(PayEntity payEntity) throws IOException, TimeoutException {
		return post("client/pay/" + Constant.server_pay_developer + ".action", fields(payEntity));
	}

	/** 支付签名，key为开发者校验返回的huaweiSDKKey */
	public String paySign(PayEntity payEntity, String key, String sdkVersion) throws IOException, TimeoutException {
		Map<String, String> params = fields(payEntity);
		// Added after fields, so these two replace any same-named PayEntity values.
		params.put("huaweiSDKKey", key);
		params.put("sdkVersion", sdkVersion);
		return post("client/pay/" + Constant.server_pay_sign + ".action", params);
	}

	/** 支付结果上报 */
	public String report(PayEntity payEntity) throws IOException, TimeoutException {
		return post("client/pay/" + Constant.server_pay_report + ".action", fields(payEntity));
	}

	/** 华为帐号的serviceToken校验 */
	public String serviceTokenAuth(String serviceToken, String deviceType, String deviceID, String appID,
			String serialNo, boolean isApkappId) throws IOException, TimeoutException {
		// Each argument must be non-null, because postTo URL-encodes every value.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("serviceToken", serviceToken);
		params.put("deviceType", deviceType);
		params.put("deviceID", deviceID);
		params.put("appID", appID);
		params.put("serialNo", serialNo);
		params.put("isApkappId", String.valueOf(isApkappId));
		return post("client/auth/serviceTokenAuth.action", params);
	}

	/** 协议、帮助、公告 */
	public String queryOtherinfo(String infoType) throws IOException, TimeoutException, JSONException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("infoType", infoType);
		return post("client/pay/queryOtherinfo.action", params);
	}

	private static Map<String, String> fields(PayEntity payEntity) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// getDeclaredFields covers PayEntity's own private and static fields but not inherited
		// ones, and reflection fixes no order; the LinkedHashMap keeps whatever order it returns.
		for (Field f : PayEntity.class.getDeclaredFields()) {
			try {
				f.setAccessible(true);
				Object value = f.get(payEntity);
				// Null fields are left out of the form rather than sent empty.
				if (value != null) {
					params.put(f.getName(), String.valueOf(value));
				}
			} catch (IllegalAccessException e) {
				// An unreadable field is logged and skipped, and the request still goes out
				// without it.
				Util.loge(TAG, f.getName() + " " + e);
			}
		}
		return params;
	}

	/** 神州付充值卡支付：卡信息与订单提交到神州付服务器，返回其应答串 */
	public String szfPay(Map<String, String> params) throws IOException, TimeoutException {
		// Always this fixed server, whatever BaseHelper.environmentG says.
		return postTo(Constant.ShenZhouFuPayServer, params);
	}

	private static String post(String path, Map<String, String> params) throws IOException, TimeoutException {
		// Exact match only; any other environment value, null included, goes to production.
		String server = Constant.YeePay_Env_Test.equals(BaseHelper.environmentG) ? Constant.HttpsServer_Test
				: Constant.HttpsServer;
		return postTo(server + path, params);
	}

	private static String postTo(String address, Map<String, String> params) throws IOException, TimeoutException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Keys are appended raw and values are UTF-8 URL-encoded, so {a="x y", b="1"} becomes
			// a=x+y&b=1.
			body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		URL url = new URL(address);
		Util.loge(TAG, "POST " + url);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// The error reply's body is never read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				reply.write(buf, 0, n);
			}
			in.close();
			return new String(reply.toByteArray(), "UTF-8");
		} catch (SocketTimeoutException e) {
			// Connect and read timeouts both arrive as SocketTimeoutException; other IOExceptions
			// propagate unchanged.
			throw new TimeoutException(e.getMessage());
		} finally {
			conn.disconnect();
		}
	}
}
