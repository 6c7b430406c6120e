/*
 * Turns the raw JSON text of one polled message into an Intent of string extras before choosing
 * the delivery path.
 */
package com.sydelix.androidpn.polling;

import android.content.Context;
import android.content.Intent;

import com.selvolix.gamejs.NotificationEmitter;
import com.selvolix.gamejs.activity.GameJSActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Delivers a polled notification.
 * If the GameJSActivity is running and not paused, the notification is passed to the game.
 * Otherwise it is shown as a system notification.
 */
public class NotificationReceiver {

    public static final String TAG = "NotificationReceiver";
	
	public static void onReceive(Context context, String notificationMessage) {
		MLog.i(TAG, "onReceive");
		
		GameJSActivity gameActivity=GameJSActivity.getActivity();
		Intent i=getNotificationIntent(notificationMessage);
		if (gameActivity!=null&&!gameActivity.isPaused())
		{
			NotificationEmitter.notificationOccurred(i,false);
		}
		else
		{
			NotificationEmitter.showRemote(context, i);
		}	
		
	}
	

	private static Intent getNotificationIntent(String notificationMessage) {
		MLog.i("wdp", "wdp==>getNotificationIntent");
		Intent i=new Intent();
		// type is put first as the int 1, so a message key named type later replaces it with a
		// string.
		i.putExtra("type", 1);
		// Format message
		try {
			// Each top-level value is stored in its toString form: {"title":"Hi","n":3} gives
			// title="Hi" and n="3", and a nested object becomes its JSON text. Invalid JSON leaves
			// only type.
			JSONObject msgs = new JSONObject(notificationMessage);
			Iterator<String> keyIter=msgs.keys();
			MLog.i("wdp", "wdp==>keyIter");
			while(keyIter.hasNext()){
				String key=keyIter.next();
				Object value=msgs.get(key);
				MLog.i("wdp", "wdp==>key/value:" + key + "/" +value.toString());
				i.putExtra(key, value.toString());
				
			}
			
		} catch (JSONException e) {

			e.printStackTrace();

		}
		return i;
		
	}
	
}
