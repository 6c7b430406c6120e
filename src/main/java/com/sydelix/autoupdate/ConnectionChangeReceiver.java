/*
 * Listens for connectivity-change broadcasts and, whenever one arrives while the Wi-Fi network
 * reports connected, calls the registered IWifiConnected callback. The static register method
 * subscribes any receiver to the connectivity action on an activity. setIWifiConnected supplies
 * the callback; with none set the receiver only logs.
 */
package com.sydelix.autoupdate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sydelix.utils.MLog;

class ConnectionChangeReceiver extends BroadcastReceiver 
{
	private static final String TAG = "ConnectionChangeReceiver";
	private IWifiConnected mIWifiConnected;

    public interface IWifiConnected
    {
        void wifiConnected();
    }
    
	@Override
	public void onReceive(Context context, Intent intent) 
	{
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
        // mobNetInfo holds the Wi-Fi network's info, not the active network's, so the callback can
        // fire on a change to another network while Wi-Fi stays connected.
        NetworkInfo mobNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ( activeNetInfo != null ) 
        {
            MLog.i(TAG, "Active Network Type : " + activeNetInfo.getTypeName() ); 
        }

        if( (mobNetInfo != null && mobNetInfo.isConnected()) ) 
        {
            MLog.i(TAG, "WIFI Network Type : " + mobNetInfo.getTypeName() ); 
            
            MLog.d(TAG, "on wifi connected receive");
            if (mIWifiConnected != null)
            {
                mIWifiConnected.wifiConnected();
            }
        }
	}

	public void setIWifiConnected(IWifiConnected iWifiConnected) 
	{
		this.mIWifiConnected = iWifiConnected;
	}
	
	/**
	 * The receiver is registered on the given activity's context for the connectivity action only.
	 */
	public static void registerNetWorkChangeReceiver(Activity activity, BroadcastReceiver receiver)
	{
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		activity.registerReceiver(receiver, mIntentFilter);
	}
	
}
