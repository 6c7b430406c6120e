/*
 * Builds an SdkChkResponse from one JSON object by copying each known key, when it is present,
 * through the matching setter as a string. Keys missing from the object leave that response field
 * at whatever default the response type holds. A JSONException thrown by getString is not caught
 * here and reaches the caller.
 */
package com.sydelix.account.parsers;

import com.sydelix.account.model.SdkChkResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：sdk check 信息解析类
 *
 */
public class SdkChkParser implements Parser<SdkChkResponse> {

    /**
     * The parser holds no fields, so one instance can parse any number of objects.
     */
    public SdkChkParser() {
    }

    @Override
    public SdkChkResponse parse(JSONObject _json_Object) throws JSONException {
        // A new response is created on every call, so separate parses share nothing.
        SdkChkResponse _sdkChkResponse = new SdkChkResponse();

        // 获取登录类型
        if (_json_Object.has("sdk_chk_type")) {
            // Each has() guard keeps an absent key from throwing, because org.json getString
            // throws JSONException when the key is missing.
            _sdkChkResponse.setSdkChkType(_json_Object.getString("sdk_chk_type"));
        }

        // 获取token
        if (_json_Object.has("token")) {
            _sdkChkResponse.setToken(_json_Object.getString("token"));
        }
        // 获取userId
        if (_json_Object.has("user_id")) {
            _sdkChkResponse.setUserId(_json_Object.getString("user_id"));
        }
        // 获取username
        if (_json_Object.has("user_name")) {
            _sdkChkResponse.setUsername(_json_Object.getString("user_name"));
        }
        // 获取login_id
        if (_json_Object.has("login_id")) {
            _sdkChkResponse.setLoginId(_json_Object.getString("login_id"));
        }
        // 获取login_pw
        if (_json_Object.has("login_pw")) {
            _sdkChkResponse.setLoginPassword(_json_Object.getString("login_pw"));
        }
        // 变更识别フラグ
        if (_json_Object.has("chg_flg")) {
            _sdkChkResponse.setChangeFlag(_json_Object.getString("chg_flg"));
        }
        // 短信发送限制次数
        if (_json_Object.has("sms_cnt")) {
            // The count is kept as text here, and any numeric conversion is left to whoever reads
            // the response.
            _sdkChkResponse.setSms_cnt(_json_Object.getString("sms_cnt"));
        }
        // sms_sp
        if (_json_Object.has("sms_sp")) {
            _sdkChkResponse.setSms_sp(_json_Object.getString("sms_sp"));
        }
        // feedback的数量
        if (_json_Object.has("feedbacks")) {
            _sdkChkResponse.setFeedbacks(_json_Object.getString("feedbacks"));
        }
        // apn_service
        if (_json_Object.has("apn_service")) {
            _sdkChkResponse.setApn_service(_json_Object.getString("apn_service"));
        }
        // 帮助界面
        if (_json_Object.has("view_url")) {
            _sdkChkResponse.setViewURL(_json_Object.getString("view_url"));
        }
        // 按钮
        if (_json_Object.has("btn_url")) {
            _sdkChkResponse.setBtnURL(_json_Object.getString("btn_url"));
        }
        // 公告内容
        if (_json_Object.has("advertise")) {
            _sdkChkResponse.setAdvertiseString(_json_Object.getString("advertise"));
        }
        // 强制更新的渠道Id
        if (_json_Object.has("strong_channel")) {
            _sdkChkResponse.setStrong_channel(_json_Object.getString("strong_channel"));
        }
        // client_key
        if (_json_Object.has("client_key")) {
            _sdkChkResponse.setClient_key(_json_Object.getString("client_key"));
        }
        // redirect_url
        if (_json_Object.has("redirect_url")) {
            _sdkChkResponse.setRedirect_url(_json_Object.getString("redirect_url"));
        }
        // resume_pop_flag
        if (_json_Object.has("resume_pop_flag")) {
            _sdkChkResponse.setResume_pop_flag(_json_Object.getString("resume_pop_flag"));
        }
        // naked_flag
        if (_json_Object.has("naked_flag")) {
            _sdkChkResponse.setNaked_flag(_json_Object.getString("naked_flag"));
        }

        // Returned even when no key matched, so an empty object yields a response that holds only
        // default values.
        return _sdkChkResponse;
    }

}
