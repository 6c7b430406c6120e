/*
 * Sends one form-encoded POST over HttpURLConnection and wraps the outcome in a ResultCode: the
 * UTF-8 body on HTTP 200, otherwise the status code, or -1 when any exception is thrown. A session
 * id, when given, goes out as the JSESSIONID cookie; post is the same call without one.
 */
package com.calmeto.huawei.plugin.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Form POSTs to the gateway; the session travels as a cookie.
 */
final class HttpClient2 {
	private static final int TIMEOUT = 30000;

	static ResultCode post(String url, String formBody) {
		return postBySession(url, formBody, null, 1);
	}

	static ResultCode postBySession(String url, String formBody, String sessionId, int retry) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			if (sessionId != null) {
				conn.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);
			}
			OutputStream out = conn.getOutputStream();
			out.write(formBody.getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			// A non-200 reply is returned as its status alone; its body is never read.
			if (status != HttpURLConnection.HTTP_OK) {
				return new ResultCode(status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			return new ResultCode(body.toString("UTF-8"), (byte) 0);
		} catch (Exception e) {
			return new ResultCode(-1);
		} finally {
			// Runs after every outcome, the early status return and the -1 path included.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
