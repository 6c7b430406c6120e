/*
 * Holds the values of an SDK check reply as plain strings, written through setters and read back
 * through getters. Nothing in the class parses or validates input. The only logic is in
 * isModified, which reads changeFlag, and getStrong_channel, which never returns null. The TYPE_
 * string constants sit next to sdkChkType, whose comment says the page to open depends on it.
 */
package com.sydelix.account.model;

import android.text.TextUtils;

/**
 * 
 * <p>
 * SDK检查响应类
 * </p>
 *
 */
public class SdkChkResponse implements BaseType {
	/** 登录成功类型 */
	public static final String TYPE_LOGIN_COMPLETE = "login_complete";
	
	/** 登录游戏类型 */
	public static final String TYPE_LOGIN_SSO = "sso_login";
	
	/** 使用WebView打开的类型 */
	public static final String TYPE_BTN_URL = "btn_url";

	/** 使用WebView打开的类型+DeviceView */
	public static final String TYPE_VIEW_URL = "view_url";
	
	/** 注册类型 */
	public static final String TYPE_PLEASE_REGIST = "please_regist";
	
	/** 登录游戏类型--jsonArray */
	public static final String TYPE_PLEASE_LOGIN = "please_login";
	
	/** 登录游戏类型--jsonArray+DeviceView */
	public static final String TYPE_PLEASE_LOGIN_VIEW = "please_login_view";
	
	/** 新手教程动画 */
	public static final String TYPE_TUTORIAL_LOGIN = "tutorial_login";
	
	public static final String CHANNEL_QIHU = "qihu";
	public static final String CHANNEL_UC = "uc";
	
	/** 按钮URL */
	private String btnURL = null;
	
	/** 页面URL */
	private String viewURL = null;
	
	/**
	 * 标志类型,根据标志跳转页面
	 */
	private String sdkChkType = null;
	
	/** token */
	private String token = null;
	
	/** userId */
	private String userId = null;
	
	/** username */
	private String username = null;
	
	/** loginId */
	private String loginId = null;
	
	/** password */
	private String loginPassword = null;
	
	/**
	 * 是否有提交sso数据变更
	 * <p>
	 * 若changeflag = "0"，则不进行sso数据提交<br>
	 * 否则需要进行sso数据提交。<br>
	 * </p>
	 */
	private String changeFlag = "1";
	
	private String sms_sp = null;
	
	private String sms_cnt = null;
	
	/** 是否显示反馈页面 */
	private String feedbacks = null;
	
	private String apn_service = null;
	
	/** 安全渠道 */
	private String strong_channel = null;
	
	private String client_key = null;
	
	private String redirect_url = null;
	
	private String resume_pop_flag = null;
	
	/**
	 * 
	 * 判断渠道是否是裸包
	 */
	private String naked_flag = null;
	
	/** 广告 */
	private String advertiseString = null;
	
	/**
	 * Leaves every field null except changeFlag, which starts at "1", so a fresh instance reports
	 * isModified as true.
	 */
	public SdkChkResponse() {}
	
	/**
	 * Returns null until setBtnURL is called, like the other plain getters in this class.
	 */
	public String getBtnURL() {
		return btnURL;
	}

	public void setBtnURL(String btnURL) {
		this.btnURL = btnURL;
	}

	public String getViewURL() {
		return viewURL;
	}

	public void setViewURL(String viewURL) {
		this.viewURL = viewURL;
	}

	/**
	 * Returns the raw string as set, null included, with no check against the TYPE_ constants.
	 */
	public String getSdkChkType() {
		return sdkChkType;
	}

	/**
	 * 
	 * <p>
	 * 设置标志
	 * </p>
	 * @param sdkChkType
	 */
	public void setSdkChkType(String sdkChkType) {
		this.sdkChkType = sdkChkType;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLoginId() {
		return this.loginId;
	}
	
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	
	public String getLoginPassword() {
		return this.loginPassword;
	}
	
	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}
	
	/**
	 * 查看sso数据库登录部分数据是否需要更新
	 * <p>
	 * 数据是否需要更新<br>
	 * TRUE:需要更新<br>
	 * FALSE:不需更新<br>
	 * </p>
	 * @return
	 */
	public boolean isModified () {
		// Defaults to true, so a null flag or any value other than "0" means update; trimming
		// makes " 0 " count as "0", while "00" still gives true.
		boolean isModified = true;
		// The null check comes first so trim is never called on null.
		if (changeFlag != null && "0".equals(changeFlag.trim())) {
			isModified = false;
		}
		return isModified;
	}

	/**
	 * Setting null keeps isModified true, the same as leaving the default "1".
	 */
	public void setChangeFlag(String changeFlag) {
		this.changeFlag = changeFlag;
	}
	
	public String getSms_sp() {
		return sms_sp;
	}

	public void setSms_sp(String sms_sp) {
		this.sms_sp = sms_sp;
	}

	public String getSms_cnt() {
		return sms_cnt;
	}

	public void setSms_cnt(String sms_cnt) {
		this.sms_cnt = sms_cnt;
	}

	public String getFeedbacks() {
		return feedbacks;
	}

	public void setFeedbacks(String feedbacks) {
		this.feedbacks = feedbacks;
	}

	public String getApn_service() {
		return apn_service;
	}

	public void setApn_service(String apn_service) {
		this.apn_service = apn_service;
	}

	public String getAdvertiseString() {
		return advertiseString;
	}

	public void setAdvertiseString(String adString) {
		this.advertiseString = adString;
	}
	
	public String getStrong_channel() {
		// TextUtils.isEmpty is true for both null and "", so callers get "" in either case and can
		// concatenate the result without a null check.
		if (TextUtils.isEmpty(strong_channel)) {
			return "";
		} else {
			return strong_channel;
		}
	}

	public void setStrong_channel(String strong_channel) {
		this.strong_channel = strong_channel;
	}
	
	
	public String getClient_key() {
		return client_key;
	}

	public void setClient_key(String client_key) {
		this.client_key = client_key;
	}

	
	public String getRedirect_url() {
		return redirect_url;
	}

	public void setRedirect_url(String redirect_url) {
		this.redirect_url = redirect_url;
	}

	
	public String getResume_pop_flag() {
		return resume_pop_flag;
	}

	public void setResume_pop_flag(String resume_pop_flag) {
		this.resume_pop_flag = resume_pop_flag;
	}

	
	/**
	 * Returned as stored, so unlike getStrong_channel this can be null.
	 */
	public String getNaked_flag() {
		return naked_flag;
	}
	
	public void setNaked_flag(String naked_flag) {
		this.naked_flag = naked_flag;
	}
	
}
