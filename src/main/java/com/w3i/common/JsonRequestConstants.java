/*
 * Holds the string keys for JSON request and response properties, plus the endpoint URLs. URLS
 * builds each endpoint by appending a path to URL_HOST. A static initializer may replace URL_HOST
 * while the class loads, using a static String field named URL_HOST that it reads by reflection
 * from com.test.TestMode. Each of the other nested classes groups the keys of one call or one
 * reply object, such as its request inputs, its response properties, or the fields of offers,
 * balances and messages. Apart from the host lookup, every value is a compile-time constant.
 */
package com.w3i.common;

import java.lang.reflect.Field;

/*
 * Provide a central place for all the raw string used in the REST framework to handled UDIDS, Request, Response and Entities of 
 * the framework.
 */
public class JsonRequestConstants 
{
	/**
	 * The private constructor means the outer class is never instantiated from outside. Most
	 * nested classes here are inner (non-static) classes, so they cannot be created from outside
	 * either, and only their static constants are reachable.
	 */
	private JsonRequestConstants() {}
	
	/**
	 * All the URLS we use in the library.
	 */
	public static class URLS
	{
		/**
		 * This field is not final, so the static block below can replace it and any code may
		 * reassign it later. The endpoint constants, however, are built once during class
		 * initialization and keep whatever host was in place at that moment.
		 */
		public static String URL_HOST = "https://api.northwind-apps.example/";

		/////////////////////////////////////////////////////////////////////////////
		// TEST MODE ONLY - the host may be replaced by the URL_HOST field of
		// com.test.TestMode when that class is present.
		static
		{
			// Static initializers run in source order: this field's initializer first, then this
			// block, then the endpoint strings. That order lets every endpoint see the host chosen
			// here. An endpoint moved above this block would be built from the unreplaced host.
			String testUrl = null;

			try
			{
				// Class.forName loads and initializes the class and runs its static initializers,
				// so its URL_HOST already has its value when it is read. If the class is absent,
				// ClassNotFoundException lands in the catch and the default host stays.
				Class<?> theClass = Class.forName("com.test.TestMode");
				// The created instance is discarded. The call still throws, and so skips the
				// override, if the class is abstract or has no accessible no-argument constructor.
				theClass.newInstance();

				Field[] fields = theClass.getDeclaredFields();

				for (Field value : fields)
				{
					// The name match is exact and case-sensitive. getDeclaredFields lists only the
					// class's own fields, so an inherited URL_HOST is never found.
					if (value.getName().equals("URL_HOST"))
					{
						value.setAccessible(true);
						// get(null) can only read a static field. An instance field makes it throw
						// NullPointerException, and a non-String value causes a
						// ClassCastException; both are caught and the default stays. A static
						// field holding null also leaves the default.
						testUrl = (String) value.get(null);

						break;
					}					
				}
			}
			catch (Exception exception)
			{
				// Swallow the exception to make a smooth transition to use the
				// original url.
			}
			
			// Override the original URL if a test URL was found.
			if (testUrl != null)
			{
				// Example: with the test host set to a string H, CREATE_SESSION becomes H followed
				// by "PublicServices/MobileTrackingApiRestV1.svc/Session/Get", so H needs its
				// trailing slash.
				URL_HOST = testUrl;
			}
			else
			{
				// This is the same literal as in the declaration, so every failure path above ends
				// on the declared default host.
				URL_HOST = "https://api.northwind-apps.example/"; 
			}
		}
		/////////////////////////////////////////////////////////////////////////////
		
		public static final String APP_WAS_RUN = URL_HOST + "PublicServices/MobileTrackingApiRestV1.svc/AppWasRun/Put";
		/**
		 * Each endpoint is URL_HOST plus a path with no separator added between them. The paths
		 * therefore start without a slash and rely on the host ending in one.
		 */
		public static final String ACTION_TAKEN = URL_HOST + "PublicServices/MobileTrackingApiRestV1.svc/ActionTaken/Put";
		public static final String APP_WAS_RUN_V2 = URL_HOST + "PublicServices/MobileTrackingApiRestV1.svc/AppWasRunV2/Put";
		public static final String CREATE_SESSION = URL_HOST + "PublicServices/MobileTrackingApiRestV1.svc/Session/Get";
		public static final String GET_QUALIFIED_OFFERS = URL_HOST + "PublicServices/AfppApiRestV1.svc/Offer/Qualified/Get";
		public static final String GET_DEVICE_HISTORY = URL_HOST + "PublicServices/AfppApiRestV1.svc/Device/Offer/History/Get";
		public static final String SAVE_OFFER_CLICK = URL_HOST + "PublicServices/AfppApiRestV1.svc/Device/Offer/Click/Put";
		public static final String GET_DEVICE_BALANCE = URL_HOST + "PublicServices/AfppApiRestV1.svc/Device/Balance/Available/Get";
		public static final String REDEEM_BALANCE = URL_HOST + "PublicServices/AfppApiRestV1.svc/Device/Balance/Redeem/Put";
		public static final String GET_FEATURED_OFFER = URL_HOST + "PublicServices/AfppApiRestV1.svc/Offer/Featured/Get";
		public static final String END_SESSION = URL_HOST + "PublicServices/MobileTrackingApiRestV1.svc/Session/End/Put";
		public static final String GET_CTA_OFFERS = URL_HOST + "PublicServices/CtaApiRestV1.svc/Offer/Qualified/Get";
		public static final String CTA_OFFER_CLICK = URL_HOST + "PublicServices/CtaApiRestV1.svc/Device/Offer/Click/Put";
		public static final String IN_APP_PURCHASE = URL_HOST + "PublicServices/MobileTrackingApiRestV1.svc/InAppPurchase/Put";
	}
	
	public class UDIDs
	{
		public static final String UDID = "UDIDs";
		public static final String TYPE = "Type";
		public static final String VALUE = "Value";
		
		/**
		 * The identifier types are strings of digits, not ints. Any comparison with them must use
		 * equals, and a numeric type obtained elsewhere must be converted to a string first.
		 */
		public static final String DEVICE_ID = "3";
		public static final String ANDROID_ID = "4";
		public static final String SERIAL_NUMBER = "5";
		public static final String WLAN_MAC = "6";
		public static final String W3I_DEVICE_ID = "7";
	}
	
	/**
	 * The five utm_ names are the standard UTM campaign parameter names. AppWasRunV2 has its own
	 * capitalized keys, Campaign through Term.
	 */
	public class AndroidMarketInputs
	{
		public static final String CAMPAIGN = "utm_campaign";
		public static final String CONTENT = "utm_content";
		public static final String MEDIUM = "utm_medium";
		public static final String SOURCE = "utm_source";
		public static final String TERM = "utm_term";
	}
	
	/**
	 * The literal "UDIDs" appears here, in UDIDs.UDID and in several other request classes. Each
	 * copy is independent, so changing one leaves the others unchanged.
	 */
	public class AppWasRun
	{
		public static final String APP_ID = "AppId";
		public static final String UDIDS = "UDIDs";
		public static final String IS_HACKED = "IsHacked";
		public static final String IS_FIRST_RUN = "IsFirstRun";
	}

	public class ActionTaken
	{
		public static final String ACTION_ID = "ActionId";
		public static final String UDIDS = "UDIDs";
		public static final String IS_HACKED = "IsHacked";
	}
	
	public class AppWasRunV2
	{
		public static final String APP_ID = "AppId";
		public static final String UDIDS = "UDIDs";
		public static final String CAMPAIGN = "Campaign";
		public static final String CONTENT = "Content";
		public static final String MEDIUM = "Medium";
		public static final String SOURCE = "Source";
		public static final String TERM = "Term";
		public static final String IS_HACKED = "IsHacked";
		public static final String IS_FIRST_RUN = "IsFirstRun";
		/**
		 * DEVICE_ID here is "W3iDeviceId", while UDIDs.DEVICE_ID is "3". The same field name
		 * carries different values in different classes, so the enclosing class must match the
		 * call being built.
		 */
		public static final String DEVICE_ID = "W3iDeviceId";
		public static final String MEDIA_BUY_URL = "MediaBuyConversionUrl";
		public static final String CLIENT_IP = "ClientIp";
		public static final String ANDROID_MARKET_INPUTS = "AndroidMarketReferralInputs";
	}
	
	public class CreateSession
	{
		public static final String APP_ID = "AppId";
		public static final String DEVICE_ID = "W3iDeviceId";
		public static final String OS_VERSION = "OSVersion";
		public static final String UDIDS = "UDIDs";
		public static final String IS_HACKED = "IsHacked";
		public static final String DEVICE_GENERATION_INFO = "DeviceGenerationInfo";
		public static final String IS_OFFERWALL_ENABLED = "IsAfppOfferwallEnabled";
		public static final String IS_ON_CELLULAR = "IsOnCellular";
		public static final String IS_USING_SDK = "IsUsingSdk";
		public static final String PREVIOUS_SESSION_ID = "PreviousSessionId";
		/**
		 * Field names are spelled as they stand and need not match their values. A lookup uses
		 * only the string value, so renaming a field keeps the key, while editing a value changes
		 * it.
		 */
		public static final String PREVIOUSE_SESSION_END_TIME = "PreviousSessionEndTimeUtc";
		public static final String PUBLISHER_SDK_VERSION = "PublisherSDKVersion";
		public static final String PUBLISHER_USER_ID = "PublisherUserId";

		// RESPONSE PROPERTIES
		public static final String SESSION = "Session";
		public static final String MESSAGES = "Messages";
		public static final String VIOLATIONS = "Violations";
		public static final String LOG = "Log";
	}
	
	public static class EndSession
	{
		/**
		 * "SID" differs from Session.SESSION_ID, which is "SessionId", and the two cannot be
		 * swapped.
		 */
		public static final String SESSION_ID = "SID";
	}
	
	public class GetQualifiedOffers
	{
		public static final String INPUTS = "GetQualifiedOffersInputs";
		public static final String OFFER_INDEX_START = "OfferIndexStart";
		public static final String OFFER_INDEX_STOP = "OfferIndexStop";
		public static final String SORT_COLUMN = "SortColumn";
		public static final String SORT_DIRECTION = "SortDirection";

		// RESPONSE PROPERTIES
		public static final String SESSION = "Session";
		public static final String MESSAGES = "Messages";
		public static final String VIOLATIONS = "Violations";
		public static final String OFFERS = "Offers";
		public static final String TOTAL_OFFER_COUNT = "TotalOfferCount";
	}
	
	/**
	 * Repeats the request and response keys of GetQualifiedOffers and adds the keys of each
	 * history offer entry. The two sets are separate copies.
	 */
	public class GetHistory
	{
		// Request Properties
		public static final String OFFER_INDEX_START = "OfferIndexStart";
		public static final String OFFER_INDEX_STOP = "OfferIndexStop";
		public static final String SORT_COLUMN = "SortColumn";
		public static final String SORT_DIRECTION = "SortDirection";
		
		// Response Properties
		public static final String SESSION = "Session";
		public static final String MESSAGES = "Messages";
		public static final String VIOLATIONS = "Violations";
		public static final String OFFERS = "Offers";
		public static final String TOTAL_OFFER_COUNT = "TotalOfferCount";

		// Offer Object Properties
		public static final String CLICK_DATE = "ClickDateUtc";
		public static final String STATUS = "Status";
		public static final String DEVICE_PAYOUT_CURRENCY = "DevicePayoutCurrency";
		public static final String ID = "Id";
		public static final String DISPLAY_NAME = "DisplayName";
		public static final String SHORT_DESCRIPTION = "ShortDesciption";
		public static final String DISPLAY_STATUS = "DisplayStatus";
		public static final String EARNINGS = "Earnings";
		public static final String PURCHASE_PRICE = "PurchasePrice";
		public static final String SMALL_ICON_URL = "SmallIconUrl";
	}

	public class GetDeviceBalance
	{
		// RESPONSE PROPERTIES
		public static final String SESSION = "Session";
		public static final String MESSAGES = "Messages";
		public static final String VIOLATIONS = "Violations";
		public static final String BALANCES = "Balances";
		public static final String BALANCE_DATE_TIME = "BalanceDateTime";
		public static final String PREVIOUS_BALANCE_DATE_TIME = "PreviousBalanceDateTime";
	}
	
	public class Session
	{
		public static final String SESSION_ID = "SessionId";
	}
	
	public class Message
	{
		public static final String REFERENCE_NAME = "ReferenceName";
		public static final String DISPLAY_TEXT = "DisplayText";
		public static final String DISPLAY_NAME = "DisplayName";
	}
	
	public class Violation
	{
		public static final String ENTITY = "Entity";
		public static final String MESSAGE = "Message";
		public static final String TYPE = "Type";
	}
	
	/**
	 * Inside JsonRequestConstants the simple name Log refers to this nested class. A logging call
	 * added in this file would need a qualified name to reach another Log type.
	 */
	public class Log
	{
		public static final String REFERENCE_NAME = "ReferenceName";
		public static final String DISPLAY_TEXT = "DisplayText";
		public static final String DISPLAY_NAME = "DisplayName";
	}
	
	/**
	 * Shares Id, DisplayName and ExternalCurrencyId with Balance but uses a different amount key:
	 * DevicePayoutAmount here, Amount in Balance.
	 */
	public class PublisherCurrency
	{
		// Response properties
		public static final String ID = "Id";
		public static final String IS_DEFAULT = "IsDefault";
		public static final String DEVICE_PAYOUT_AMOUNT = "DevicePayoutAmount";
		public static final String DISPLAY_NAME = "DisplayName";
		public static final String EXTERNAL_CURRENCY_ID = "ExternalCurrencyId";
	}
	
	public class Offer
	{
		// Response Properties
		public static final String ID = "Id";
		public static final String DISPLAY_NAME = "DisplayName";
		public static final String SMALL_ICON_URL = "SmallIconUrl";
		public static final String LARGE_ICON_URL = "LargeIconUrl";
		public static final String SHORT_CONVERTION_ACTION_MESSAGE = "ShortConversionActionMessage";
		public static final String FULL_CONVERTION_ACTION_MESSAGE = "FullConversionActionMessage";
		public static final String PURCHASE_PRICE = "PurchasePrice";
		public static final String IS_FEATURED = "IsFeatured";
		public static final String PUBLISHER_PAYOUT_AMOUNT = "PublisherPayoutAmount";
	}
	
	public class SaveOfferClick
	{
		// Request Properties
		public static final String OFFER_ID = "OfferId";
		public static final String PUBLISHER_CURRENCY_ID = "PublisherCurrencyId";
		
		// Response Properties
		public static final String SESSION = "Session";
		public static final String MESSAGES = "Messages";
		public static final String VIOLATIONS = "Violations";
		public static final String ACTION_URL = "ActionUrl";
		public static final String REDIRECT_URL = "RedirectUrl";
		public static final String VIDEO_URL = "VideoUrl";
		public static final String SHORT_CONVERTION_ACTION_MESSAGE = "ShortConversionActionMessage";
		public static final String FULL_CONVERTION_ACTION_MESSAGE = "FullConversionActionMessage";
	}
	
	public class Balance
	{
		// Response Properties
		public static final String ID = "Id";
		public static final String AMOUNT = "Amount";
		public static final String DISPLAY_NAME = "DisplayName";
		public static final String EXTERNAL_CURRENCY_ID = "ExternalCurrencyId";
	}
	
	public class RedeemBalance
	{
		// Response Properties
		public static final String SESSION = "Session";
		public static final String MESSAGES = "Messages";
		public static final String VIOLATIONS = "Violations";
		public static final String BALANCE_DATE_TIME = "BalanceDateTime";
		public static final String RECEIPT_ID = "ReceiptId";
	}
	
	public class GetFeaturedOffer
	{
		// Response Properties
		public static final String SESSION = "Session";
		public static final String MESSAGES = "Messages";
		public static final String VIOLATIONS = "Violations";
		public static final String OFFER_FULL = "OfferFull";
		public static final String MSG_BOX_TITLE = "MessageBoxTitle";
		public static final String MSG_BOX_DESCRIPTION = "MessageBoxDescription";
	}
	
	public class GetCTAOffers
	{
		// Request Properties
		public static final String OFFER_ID = "OfferId";
		
		// Response Properties
		public static final String SESSION = "Session";
		public static final String MESSAGES = "Messages";
		public static final String VIOLATIONS = "Violations";
		public static final String OFFERS = "Offers";
		public static final String LOG = "Log";
	}
	
	public class CTAOfferClick
	{
		// Request Properties
		public static final String OFFER_ID = "OfferId";
		/**
		 * The value "ParentOfferId" equals StringConstants.COMPLEX_VIDEO_OFFER_EXTRA_OFFER_ID. The
		 * two are separate constants, so editing one does not change the other.
		 */
		public static final String PARENT_OFFER = "ParentOfferId";
		
		// Response Properties
		public static final String SESSION = "Session";
		public static final String MESSAGES = "Messages";
		public static final String VIOLATIONS = "Violations";
		public static final String LOG = "Log";
		public static final String REDIRECT_URL = "RedirectUrl";
	}
	
	/**
	 * SHORT_CONVERTION_MESSAGE has the same value as Offer.SHORT_CONVERTION_ACTION_MESSAGE but a
	 * shorter field name.
	 */
	public class CTAOffer
	{
		// Response Properties
		public static final String ID = "Id";
		public static final String SMALL_ICON_URL = "SmallIconUrl";
		public static final String LARGE_ICON_URL = "LargeIconUrl";
		public static final String SHORT_CONVERTION_MESSAGE = "ShortConversionActionMessage";
		public static final String PURCHASE_PRICE = "PurchasePrice";
		public static final String DISPLAY_NAME = "DisplayName";
	}
	
	public class InAppBilling
	{
		// Request 
		public static final String IS_SUCCESSFUL = "IsSuccessful";
		public static final String STORE_PRODUCT_ID = "StoreProductId";
		public static final String PRODUCT_TITLE = "ProductTitle";
		public static final String STORE_TRANSACTION_ID = "StoreTransactionId";
		public static final String STORE_TRANSACTION_TIME = "StoreTransactionTimeUtc";
		public static final String QUANTITY = "Quantity";
		public static final String COST_PER_ITEM = "CostPerItem";
		public static final String CURRENCY_LOCALE = "CurrencyLocale";
		
		// Response properties
		public static final String SESSION = "Session";
		public static final String MESSAGES = "Messages";
		public static final String VIOLATIONS = "Violations";
		public static final String LOG = "Log";
	}
}
