/*
 * Holds the library's fixed text in one class: a log tag, a user agent, the HTTPServiceManager
 * status messages, and the labels, titles and extra keys for the screens and dialogs named in the
 * section headings. Every entry is a compile-time constant, so its value is copied into other
 * classes when they compile, and they need recompiling after an edit here.
 */
package com.w3i.common;

/**
 * All the strings we use in the library.
 */
public class StringConstants
{
	///////////////////////////////////////////////////////////////////////////
	// Common
	///////////////////////////////////////////////////////////////////////////
		
	public static final String TAG = "W3iPublisherSdk";
	/**
	 * A fixed browser-style user-agent string. HTTPServiceManager does not set any User-Agent
	 * header on its requests.
	 */
	public static final String USER_AGENT = "Opera/9.80 (Linux; en) Presto/2.7.81 Version/11.00";

	///////////////////////////////////////////////////////////////////////////
	// Alert Dialog
	///////////////////////////////////////////////////////////////////////////
	
	public static final String MESSAGE_DIALOG_BUTTON_TEXT = "Ok";

	///////////////////////////////////////////////////////////////////////////
	// HTTPServiceManager
	///////////////////////////////////////////////////////////////////////////
	
	public static final String HTTPSERVICEMANAGER_STATUS_REQUEST_NULL = "Request is null.";
	/**
	 * execute writes "Request is null.", "Request URL is null." and "Request URL is invalid." as
	 * literals equal to these three values rather than reading these constants. Editing them here
	 * therefore changes no message.
	 */
	public static final String HTTPSERVICEMANAGER_STATUS_REQUEST_URL_NULL = "Request URL is null.";
	public static final String HTTPSERVICEMANAGER_STATUS_REQUEST_URL_INVALID = "Request URL is invalid.";
	public static final String HTTPSERVICEMANAGER_STATUS_REQUEST_BODY_NULL = "Request body is null.";
	public static final String HTTPSERVICEMANAGER_STATUS_REQUEST_BODY_CANNOT_CONVERT_UTF8 = "Error converting the request body to UTF-8.";
	/**
	 * httpGet and httpPost set this whenever a reply arrives, whatever its HTTP status, so a 500
	 * reply carries it too. Callers must use the status code to tell success apart.
	 */
	public static final String HTTPSERVICEMANAGER_STATUS_SUCCESS = "Successfuly received.";

	///////////////////////////////////////////////////////////////////////////
	// Base wall activity
	///////////////////////////////////////////////////////////////////////////

	public static final String BOTTOM_BAR_POWERED_BY = "Powered by";
	/**
	 * Begins with a space, so appending it directly to BOTTOM_BAR_POWERED_BY leaves one space
	 * between the two parts.
	 */
	public static final String BOTTOM_BAR_W3I_MOBILE_SOLUTIONS = " Northwind Apps";

	///////////////////////////////////////////////////////////////////////////
	// Rewards wall activity
	///////////////////////////////////////////////////////////////////////////

	public static final String REWARDS_NAME = "NAME";
	/**
	 * REWARDS_NAME, REWARDS_CONINS and REWARDS_TOKENS are all capitals, while Price, Currency and
	 * Sort by are mixed case. Each value is used exactly as written here.
	 */
	public static final String REWARDS_PRICE = "Price";
	public static final String REWARDS_CURRENCY = "Currency";
	public static final String REWARDS_CONINS = "COINS";
	public static final String REWARDS_TOKENS = "TOKENS";
	public static final String REWARDS_SORT_BY = "Sort by";

	///////////////////////////////////////////////////////////////////////////
	// Offer Wall activity
	///////////////////////////////////////////////////////////////////////////
	
	public static final String OFFER_DOWNLOAD_INFO = "Earn free currency by downloading and opening any of these apps.";
	
	///////////////////////////////////////////////////////////////////////////
	// Complex video offer
	///////////////////////////////////////////////////////////////////////////
	
	public static final String COMPLEX_VIDEO_OFFER_EXTRA_OFFER_ID = "ParentOfferId";
	public static final String COMPLEX_VIDEO_OFFER_EXTRA_VIDEO_URL = "VideoURL";
	public static final String COMPLEX_VIDEO_OFFER_EXTRA_ACTION_URL = "ActionURL";
	
	///////////////////////////////////////////////////////////////////////////
	// History activity
	///////////////////////////////////////////////////////////////////////////

	public static final String HISTORY_HEADER_DATE = "Date";
	public static final String HISTORY_HEADER_NAME = "Name";
	public static final String HISTORY_HEADER_REWARD = "Reward";
	public static final String HISTORY_HEADER_STATUS = "Status";

	///////////////////////////////////////////////////////////////////////////
	// Rewards Help fragment
	///////////////////////////////////////////////////////////////////////////

	public static final String HELP_ALERT_TITLE = "Reward Questions";
	public static final String HELP_ALERT_BODY = "This email request will be sent to Northwind Apps rewards program team.";

	///////////////////////////////////////////////////////////////////////////
	// Featured Offer Dialog
	///////////////////////////////////////////////////////////////////////////
	
	public static final String FEATURED_OFFER_NEGATIVE_BUTTON = "Cancel";
	public static final String FEATURED_OFFER_POSITIVE_BUTTON = "Get it Now";
	public static final String FEATURED_OFFER_TITLE = "Earn Free Coins";
	public static final String IS_RELOAD_ALL_OFFERS = "IsReloadAllOffers";
	
	///////////////////////////////////////////////////////////////////////////
	// CTA Dialog Fragment
	///////////////////////////////////////////////////////////////////////////
	
	public static final String CTA_DIALOG_YOUVE_EARNED = "You've\nearned";
	public static final String CTA_DIALOG_TITLE = "Thanks for Watching";
}
