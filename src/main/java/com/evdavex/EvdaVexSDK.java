/*
 * Tracks app engagements by sending a hashed device ID, app ID and secret-derived keys to a remote
 * endpoint. initialize must run first: it stores the context, reads the device ID and hashes the
 * package name and device ID with the secrets. registerEngagement then reads that shared static
 * state on a background thread. setAppSecrets changes the four integers that both hash helpers
 * combine.
 */
package com.evdavex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class EvdaVexSDK
{
	public static final int ACTION_ID_INSTALL = 0;


	private static String SDK_VERSION = "2";
	private static String UUID;
	private static String APP_ID;
	private static String HASHED_ID_SECRET;
	private static Context context;
	private static int mAppSecretA = 2442;
	private static int mAppSecretB = 9472;
	private static int mAppSecretC = 96;
	private static int mAppSecretD = 160327;


	// -------------------
	// Global
	// -------------------
	
	public static void initialize(Context c, int s_a, int s_b, int s_c, int s_d)
	{
		// The device ID falls back to "na" when it is null or empty, or when the telephony service
		// is unavailable and UUID was never set.
		context = c;
		
		// Get UUID
		TelephonyManager tm = ( TelephonyManager ) context.getSystemService( Context.TELEPHONY_SERVICE );
		if ( tm != null ) UUID = tm.getDeviceId();
		if ( UUID == null || UUID.length() == 0 )
		{
			 UUID = "na";
		}
		
		// Set app secret keys
		setAppSecrets(s_a, s_b, s_c, s_d);
		
		// App ID
		ApplicationInfo ai = null;
		try
		{
			ai = context.getPackageManager().getApplicationInfo( context.getPackageName( ), PackageManager.GET_META_DATA );
		} 
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		// APP_ID is the MD5 hex of the package name, not the raw name.
		APP_ID = md5(ai.packageName);
		
		// Find and hash UUID and APP_SECRET_KEY
		HASHED_ID_SECRET = hashedUUIDandAppSecret();
	}
	
	
	// -------------------
	// Tracking
	// -------------------
	
	public static void registerEngagement(final int actionId)
	{
		// Create new thread to register
		Thread thread = new Thread(new Runnable() {

			// This runs off the caller's thread, so the network request never blocks it. Protocol
			// and I/O failures are printed and dropped, and only a 200 status is logged.
			@Override
			public void run() {
				// Build URL
				String urlString = "http://d1.evdavex.com/redeem_android.php?uuid=" + UUID + "&v=" + SDK_VERSION + "&appid=" + APP_ID + "&k=" + HASHED_ID_SECRET.toUpperCase() + "&actionid=" + actionId + "&actionidk=" + hashedActionIdAndSecret(actionId).toUpperCase();
				HttpResponse rp = null;
		
				try 
				{
					rp = new DefaultHttpClient().execute( new HttpGet(urlString) );
				} 
				catch ( ClientProtocolException e ) 
				{
					e.printStackTrace( );
				} 
				catch ( IOException e ) 
				{
					e.printStackTrace( );
				}
		
				if ( rp != null )
				{
					int status = rp.getStatusLine( ).getStatusCode( );
		
					if ( status == 200 )
					{
						Log.i("EvdaVex", "Engagement Registered");
					}
				}
			}
			
		});
		
		// Run thread
		thread.start();
	}
	
	
	// -------------------
	// App Secret Keys
	// -------------------
	
	public static void setAppSecrets(int s_a, int s_b, int s_c, int s_d)
	{
		mAppSecretA = s_a;
		mAppSecretB = s_b;
		mAppSecretC = s_c;
		mAppSecretD = s_d;
	}
	
	
	// -------------------
	// Hashing
	// -------------------
	
	private static String hashedUUIDandAppSecret()
	{
		// Convert app secret
		int unhashedAppSecretKey = ( ( ( mAppSecretA + mAppSecretB ) * mAppSecretC ) + mAppSecretD );
		
		// String UUID and Secret Key together
		String idAndSecret = UUID + unhashedAppSecretKey;
		
		// Hash the ID and Secret
		String hashedIdAndSecret = md5 ( idAndSecret );

		// Return the MD5 hashed UUID and secret
		return hashedIdAndSecret;
	}
	
	/**
	 * This uses the same combined key as hashedUUIDandAppSecret, but hashes the UUID, action ID
	 * and key concatenated as text. For example, UUID "na", action 0 and key 13 hash "na013".
	 */
	private static String hashedActionIdAndSecret(int actionId)
	{
		// Convert app secret
		int unhashedAppSecretKey = ( ( ( mAppSecretA + mAppSecretB ) * mAppSecretC ) + mAppSecretD );
		
		// String UUID, action ID and Secret Key together
		String idAndSecret = "" + UUID + actionId + unhashedAppSecretKey;
		
		// Hash the ID and Secret
		String hashedIdAndSecret = md5 ( idAndSecret );

		// Return the MD5 hashed UUID, action ID and secret
		return hashedIdAndSecret;
	}
	
	/**
	 * Returns the lowercase 32-character hex MD5 of s, or an empty string if MD5 is unavailable.
	 */
	public static String md5(String s) 
	{
        String digest = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.update(s.getBytes(), 0, s.length());

            digest =  new BigInteger(1, messageDigest.digest()).toString(16);

            // BigInteger drops leading zero digits, so a digest whose first byte is 0x0a prints as
            // 31 characters and gets one "0" prepended here.
            while (digest.length() < 32) {
                digest = "0" + digest;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return digest;
    }
}
