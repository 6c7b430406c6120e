package com.calmeto.huawei.plugin.network;

import java.net.URLEncoder;

import org.json.JSONObject;

import com.calmeto.huawei.plugin.device.CallUtil;
import com.calmeto.huawei.plugin.util.codec.Base64Util;

/**
 * The gateway session: a consult handshake on consult.do gives the session id and the public key
 * that wraps each request's key. It runs lazily, on the first request that needs a session.
 */
public final class SessionManager {
	private static SessionManager instance;
	private String serverUrl;
	private String sessionId;
	private byte[] publicKey;

	public static synchronized SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}

	public final synchronized void init() {
		clearSession();
	}

	public final synchronized void setServerUrl(String consultUrl) {
		this.serverUrl = consultUrl;
	}

	public final synchronized boolean isSessionValid() {
		if (sessionId == null && serverUrl != null) {
			consult();
		}
		return sessionId != null && publicKey != null;
	}

	private void consult() {
		try {
			ResultCode rc = HttpClient2.post(serverUrl, "uid=" + URLEncoder.encode(String.valueOf(CallUtil.getDeviceId()), "UTF-8"));
			if (rc.isInvalid()) {
				return;
			}
			JSONObject reply = new JSONObject(rc.getMessage());
			publicKey = Base64Util.decode(reply.getString("publicKey").getBytes());
			sessionId = reply.getString("sessionId");
		} catch (Exception e) {
			clearSession();
		}
	}

	public final synchronized byte[] getPublicKey() {
		return publicKey;
	}

	public final synchronized String getSessionId() {
		return sessionId;
	}

	public final synchronized void clearSession() {
		sessionId = null;
		publicKey = null;
	}
}
