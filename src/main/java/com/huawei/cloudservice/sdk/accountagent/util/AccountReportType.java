/*
 * Collects shared string constants: preference and report key names plus two intent action names.
 * The fields are public static but not final, so any code can reassign them and every reader then
 * sees the new value.
 */
package com.huawei.cloudservice.sdk.accountagent.util;

public class AccountReportType
{
    public static String accountTypeKey = "accountType";
    public static String countryCallingCodeKey = "countryCallingCode";
    public static String ipCountryCallingCodeKey = "ip_countryCallingCode";
    public static String curNameKey = "curName";
    public static String CURRENT_ACCOUNT = "currentAccount";
    public static String ipCountryCodeKey = "ip_countryCode";
    public static String ipCountryNativeNameKey = "ip_countryNativeName";
    public static String ipCountryEnglishNameKey = "ip_countryEnglishName";
    public static String phoneBindStatusKey = "phone_bindstatus";
    public static String logLevelKey = "log_level";
    public static String setupIntentAction = "android.intent.action.hhmext.setup";
    public static String mmsSettingIntentAction = "android.huawei.mms.setting";
}
