/*
 * Process-wide static configuration for the account code, filled in by init. init reads the area,
 * environment and log switches from one XML resource and the affiliate, version, game id, channel
 * and splash attributes from another. It then derives the server hosts, cookie domain, token
 * folder and SSL flag from area and environment, and caches device identifiers gathered through
 * AccountUtility. The order matters: initConfig branches on values set by initFromConfig, and the
 * TOKEN_PATH read by AccountUtility's token methods is null until initConfig has run. The fields
 * are plain statics shared by every caller in the process.
 */
package com.sydelix.account.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.selvolix.gamejs.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GlobalVAR {
    /**
     * This is the base host: initConfig derives the SSL host, both API server URLs and, in the
     * default branch, the push server from it.
     */
    public static String cookieDomain = null;
    public static String ralnevanFolder = null;
    public static String pushServer = null;
    /**
     * Set only by initConfig from configLog, and only the exact text "true" turns it on.
     */
    public static boolean logEnabled = false;
    public static boolean isSsl = true;
    public static String sslCookieDomain = null;
    public static String apiServer = null;
    public static String apiSslServer = null;
    public static String apiSslServerPath = null;
    public static String apiServerPath = null;
    public static String autoUpdateCheckUrl = null;

    /**
     * This is the token folder, relative to external storage; initConfig builds it as "/" +
     * ralnevanFolder + "/".
     */
    public static String TOKEN_PATH = null;
    public static Thread onlineThread = null;

    public final static String CONFIG_AREA_CN = "cn";
    public final static String CONFIG_AREA_TW = "tw";
    public final static String CONFIG_ENV_PRODUCTION = "production";
    public final static String CONFIG_ENV_SANDBOX = "sandbox";
    /**
     * Holds the attributes read from the config element, or null when an attribute is missing;
     * null sends initConfig to its final branch.
     */
    public static String configArea = null;
    public static String configEnv = null;
    public static String configLog = null;

    public static String imsi = null;
    public static String imei = null;
    public static String mac = null;
    public static String serialno = null;
    public static String channel_id = null;
    public static String androidId = null;
    public static String affcode = null;
    public static String appVersion = null;
    public static String gameId = null;
    public static int deviceId = 0;
    public static String deviceName = null;
    public static String carrier = null;
    public static String platformOs = null;
    public static String platformOsVersion = null;
    public static String registerMessageContent = null;

    /** 在线请求间隔，300秒 */
    public static final int ONLINE_REQUEST_INTERVAL = 300000;

    /** default UA */
    public static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; U; Android 2.3.3; en-in; Build/GRI40) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

    public static final String SHARED_PREFERENCE_NAME = "native_login_preferences";
    public static final String PREFERENCE_USERID = "user_id";
    public static final String PREFERENCE_FEEDBACKS = "feedbacks";
    public static final String PREFERENCE_APNSERVICE = "apn_service";

    public static final String TOKEN_FILE = "ralnevan.tn";
    public static final String SEND_MESSAGE_PHONE = "106900000000";

    //强制渠道号
    public static String strongChannel = "";
    //恢复弹窗标志
    public static String resumePopFlag = "";
    //Naked模式
    public static String nakedFlag = "";

    public static String hideSplash = null;

    public static void init(Context context) {
        // initFromConfig must run before initConfig, which branches on the values it sets, while
        // initFromMarket does not depend on either.
        initFromConfig(context);
        initFromMarket(context);
        initConfig();
        imsi = AccountUtility.getIMSI(context);
        imei = AccountUtility.getIMEI(context);
        serialno = AccountUtility.getSerialNo(context);
        androidId = AccountUtility.getAndroidId(context);
        mac = AccountUtility.getMac(context);
        deviceId = AccountUtility.getDeviceId();
        deviceName = AccountUtility.getDeviceName();
        carrier = AccountUtility.getCarrier(context);
        platformOs = AccountUtility.getPlatformOs();
        platformOsVersion = AccountUtility.getPlatformOsVersion();
    	// Built last, because it needs the IMSI and IMEI fetched above.
    	registerMessageContent = AccountUtility.getMessageContent(imsi,imei);
    }

    public static void initConfig(){
        // Any value other than exactly "true", including null, turns logging off.
        if("true".equals(configLog)){
            logEnabled = true;
        }else{
            logEnabled = false;
        }

        // There are four cases: Taiwan sandbox, Taiwan production, China sandbox, and a fallback
        // for everything else, including missing or misspelled values. For example, area "tw" with
        // env "staging" falls through to the fallback and gets the China production settings.
        if(CONFIG_AREA_TW.equals(configArea) && CONFIG_ENV_SANDBOX.equals(configEnv)) {
            cookieDomain = "sb.ralnevan.tw";
            ralnevanFolder = ".ralnevan-twsandbox";
            // The sandbox branches leave autoUpdateCheckUrl unchanged, so it keeps null or a value
            // set by an earlier call.
            pushServer = null;
            isSsl = false;
        }else if(CONFIG_AREA_TW.equals(configArea) && CONFIG_ENV_PRODUCTION.equals(configEnv)){
            cookieDomain = "ralnevan.tw";
            ralnevanFolder = ".ralnevan-tw";
            pushServer = null;
            autoUpdateCheckUrl = "http://app-common.ralnevan.tw/_chk_app_update";
            isSsl = true;
        } else if(CONFIG_AREA_CN.equals(configArea) && CONFIG_ENV_SANDBOX.equals(configEnv)) {
            cookieDomain = "sb.ralnevan.cn";
            ralnevanFolder = ".ralnevan-cnsandbox";
            pushServer = "http://push-dev.example/_push_polling";
            isSsl = false;
        } else {
            cookieDomain = "ralnevan.cn";
            ralnevanFolder = ".ralnevan-cn";
            // The push host is built from the cookieDomain assigned on the line above.
            pushServer = "http://poll." + cookieDomain + "/_push_polling";
            autoUpdateCheckUrl = "http://app-common.ralnevan.cn/_chk_app_update";
            isSsl = true;
        }

        // These derived values depend on the branch chosen above, so they must come after
        // cookieDomain and ralnevanFolder are set.
        TOKEN_PATH = "/" + ralnevanFolder + "/";
        sslCookieDomain = "ssl." + cookieDomain;
        apiServer = "http://" + cookieDomain;
        apiSslServer = "https://" + sslCookieDomain;
        apiSslServerPath = apiSslServer + "/";
        apiServerPath = apiServer + "/";
        // Copies the chosen cookie domain and user agent into RalnevanAlliance's static fields, so
        // that code uses the same settings.
        com.sydelix.alliance.RalnevanAlliance.COOKIE_DOMAIN = cookieDomain;
        com.sydelix.alliance.RalnevanAlliance.USER_AGENT = DEFAULT_USER_AGENT;
    }

    public static void initFromMarket(Context context) {
        XmlResourceParser xrp = context.getResources().getXml(R.xml.ralnevan_market);
        try {
            // Walks parser events until the first market start tag, reads its attributes and
            // stops; if no such tag exists, the fields keep their previous values.
            while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xrp.getEventType() == XmlPullParser.START_TAG && xrp.getName().equals("market")) {
                    affcode = xrp.getAttributeValue(null, "affcode");
                    try {
                        // The installed package's versionName takes precedence, and the XML
                        // version attribute is used only when versionName is null or the lookup
                        // throws.
                        appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    }catch (Exception ignored){
                    }

                    if (appVersion == null) {
                        appVersion = xrp.getAttributeValue(null, "version");
                    }
                    gameId = xrp.getAttributeValue(null, "gameid");
                    channel_id = xrp.getAttributeValue(null, "channelid");
                    hideSplash = xrp.getAttributeValue(null, "hide_splash");
                    break;
                }
                xrp.next();
            }
        } catch (XmlPullParserException | IOException e) {
        }
    }

    public static void initFromConfig(Context context) {
        XmlResourceParser xrp = context.getResources().getXml(R.xml.ralnevan_init);
        try {
            while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
                // Only the first config element is read, and parse errors leave any field not yet
                // assigned unchanged.
                if (xrp.getEventType() == XmlPullParser.START_TAG && xrp.getName().equals("config")) {
                    configArea = xrp.getAttributeValue(null, "area");
                    configEnv = xrp.getAttributeValue(null, "env");
                    configLog = xrp.getAttributeValue(null, "log");
                    break;
                }
                xrp.next();
            }
        } catch (XmlPullParserException | IOException e) {
        }
    }
}
