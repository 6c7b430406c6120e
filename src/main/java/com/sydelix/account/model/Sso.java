package com.sydelix.account.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login kept in the token file (GlobalVAR.TOKEN_FILE): toString writes the file's text and
 * initialSso reads it back.
 */
public class Sso {
	private String token = null;
	private String userId = null;
	private String nickname = null;

	public Sso() {
	}

	public Sso(String token, String userId, String nickname) {
		this.token = token;
		this.userId = userId;
		this.nickname = nickname;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Reads the text of the token file; text that is not a saved login leaves every field null.
	 */
	public void initialSso(String data) {
		try {
			JSONObject json = new JSONObject(data);
			token = json.optString("token", null);
			userId = json.optString("user_id", null);
			nickname = json.optString("nickname", null);
		} catch (JSONException e) {
		}
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("token", token);
			json.put("user_id", userId);
			json.put("nickname", nickname);
		} catch (JSONException e) {
		}
		return json.toString();
	}
}
