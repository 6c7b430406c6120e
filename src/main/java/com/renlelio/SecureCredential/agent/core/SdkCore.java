package com.renlelio.SecureCredential.agent.core;

import android.content.Context;

import com.renlelio.SecureCredential.agent.bean.SDKErrorCode;
import com.renlelio.codec.Base64Codec;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Core of the secure-credential SDK. It signs the app in with the credential server at the address handed to
 * initialize, registers the device pin, requests identity tokens, and encrypts data with the user key that the
 * server hands out for the pin. Each call is a form POST to the server (/init, /pin, /token, /close), answered
 * with "result=&lt;SDKErrorCode&gt;" and the values asked for, in the same form.
 */
public class SdkCore {

	private Context mContext;
	private String mUrl;
	private int mTimeout;
	private String mSession;
	private byte[] mUserKey;
	private int mLastError;

	public SdkCore(Context context) {
		mContext = context;
	}

	public int initialize(String orginzationNo, String url, int timeout, boolean testAppFlag, int version) {
		mUrl = url.startsWith("http") ? url : "http://" + url;
		mTimeout = timeout;
		mUserKey = null;
		mSession = post("/init", "org", orginzationNo, "app", mContext.getPackageName(),
				"test", String.valueOf(testAppFlag), "version", String.valueOf(version)).get("session");
		return mLastError;
	}

	/** Returns the user key that the server gives for the pin, or null when it refuses. */
	public String sendPin(String pin) {
		String key = post("/pin", "session", mSession, "pin", pin).get("key");
		if (key != null) {
			mUserKey = Base64Codec.decodeToBytes(key);
		}
		return key;
	}

	public String requestToken(String pin, String orginzationNo, String projectNo, String serviceName,
			String terminalExt, String serviceExt, String transactionId) {
		return post("/token", "session", mSession, "pin", pin, "org", orginzationNo, "project", projectNo,
				"service", serviceName, "terminalExt", terminalExt, "serviceExt", serviceExt,
				"txid", transactionId).get("token");
	}

	/** AES with the user key, in Base64; null without a key. */
	public String encrypt(String data) {
		try {
			Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
			aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(mUserKey, "AES"));
			mLastError = SDKErrorCode.SECSDK_SUCCESS;
			return Base64Codec.encodeToString(aes.doFinal(data.getBytes("UTF-8")));
		} catch (Exception e) {
			mLastError = SDKErrorCode.SECSDK_USERKEY_INVALID_ERR;
			return null;
		}
	}

	public int close() {
		post("/close", "session", mSession);
		mSession = null;
		mUserKey = null;
		return mLastError;
	}

	public int getLastError() {
		return mLastError;
	}

	/** Sends the name/value pairs (null values left out) and returns the server's answer; sets mLastError. */
	private Map<String, String> post(String path, String... params) {
		Map<String, String> reply = new HashMap<String, String>();
		if (mUrl == null) {
			mLastError = SDKErrorCode.SECSDK_NO_INIT_ERR;
			return reply;
		}
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < params.length; i += 2) {
				if (params[i + 1] != null) {
					body.append(body.length() == 0 ? "" : "&").append(params[i]).append('=')
							.append(URLEncoder.encode(params[i + 1], "UTF-8"));
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl + path).openConnection();
			conn.setConnectTimeout(mTimeout);
			conn.setReadTimeout(mTimeout);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) {
				text.write(buf, 0, n);
			}
			in.close();
			for (String pair : text.toString("UTF-8").split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					reply.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			mLastError = Integer.parseInt(reply.get("result"));
		} catch (Exception e) {
			mLastError = SDKErrorCode.SECSDK_NETWORK_FAIL_ERR;
			reply.clear();
		}
		return reply;
	}
}
