package com.ralnevan.android.ads.reporter;

import android.content.Context;

/**
 * Defines basic behavior for tracking reporters.
 */
public interface Advertiser {

	/**
	 * The default desired behavior for whether the SDK sends the launch event every time or
	 * only the first time that the application is launched onto this device. A true value means
	 * that the SDK sends that signal only the first time that the app is installed and launched
	 * on a particular device; a false value means that the SDK sends that signal every time that
	 * the application is launched.
	 *
	 * @see Advertiser#sendLaunchEventOnFirstLaunchOnly()
	 */
	public static final boolean SEND_LAUNCH_EVENT_ON_FIRST_LAUNCH_ONLY_DEFAULT = true;
	
	/**
	 * Configure the Advertiser. Typically this involves deriving required IDs
	 * saved as Strings from a local strings.xml file. Required strings should be prepended
	 * with "_ad_" and should mirror the name specified in the Advertiser.
	 * <p>Example: </p>
	 * <pre>
	 * {@code
	 * <string name="_ad_FlurryAppId">Your Flurry App Id</string>
	 * }
	 * </pre>
	 * @param context    current application context
	 * @return           true if configuration succeeded, false otherwise
	 */
	public boolean configure(final Context context);

	/**
	 * Whether the Advertiser is interested in sending launch events once every time
	 * the app is launched or once when first installed.
	 *
	 * @return           true if launch event should be sent only at first launch, false otherwise
	 * @see Advertiser#SEND_LAUNCH_EVENT_ON_FIRST_LAUNCH_ONLY_DEFAULT
	 */
	public boolean sendLaunchEventOnFirstLaunchOnly();
	
	/**
	 * Request that the Advertiser enables logging if available. This request's definition varies 
	 * among the Advertisers. Some will enable logging, some will disable it, and some have 
	 * modes of varying amounts of verbosity. Some Advertisers will simply ignore this request.
	 * <p>Please indicate in the implementor's documentation what action your implementation takes 
	 * in response to this request.</p>
	 * 
	 * @param enable     either enable or disable logging, as requested by caller.
	 * @return           true if logging was successfully enabled or disabled, false otherwise. 
	 *                   Return false as well if the Advertiser simply has no logging.
	 */
	public boolean enableAdvertiserLoggingIfAvailable(final boolean enable);
	
	/**
	 * A simple informative string pertaining the Advertiser, for logging purposes.
	 * Maybe include name of the advertiser and its version number if available.
	 * 
	 * @param includeVersion whether to append version information
	 * @return    string containing basic information about the Advertiser
	 */
	public String getInfoString(boolean includeVersion);
}
