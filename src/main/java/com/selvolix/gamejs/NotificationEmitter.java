/*
 * Forwards push messages. notificationOccurred flattens the intent's extras into a key/value list
 * and fires it into the running game as a "notification" event. showRemote posts a system
 * notification that opens RalnevanActivity with the same extras.
 */
package com.selvolix.gamejs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selvolix.gamejs.activity.GameJSActivity;
import com.selvolix.gamejs.ui.Commands;
import com.selvolix.gamejs.ui.JSWebViewAdapter;
import com.sydelix.account.activity.RalnevanActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers a push message: to the running game as a "notification" event, or, with the game in
 * the background, as a system notification that starts the program with the message's extras.
 */
public class NotificationEmitter {
	private static final String TAG = "NotificationEmitter";
	/**
	 * A fixed id, so each showRemote call replaces the earlier notification instead of adding
	 * another.
	 */
	public static final int NOTIFICATION_ID = 1;

	public static void notificationOccurred(Intent intent, boolean fromBackground) {
		GameJSActivity activity = GameJSActivity.getActivity();
		// Without a live game activity the message is logged and dropped.
		if (activity == null) {
			Log.e(TAG, "no game to deliver the notification to");
			return;
		}
		// Alternating keys and values; for example extras {message: "hi"} with fromBackground true
		// give [message, hi, fromBackground, true].
		List<Object> keyValues = new ArrayList<Object>();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				keyValues.add(key);
				keyValues.add(extras.get(key));
			}
		}
		keyValues.add("fromBackground");
		keyValues.add(fromBackground);
		// A new adapter over new Commands is built for each event.
		new JSWebViewAdapter(new Commands(activity, 0)).triggerCustomEventResponse("notification", keyValues.toArray());
	}

	@SuppressWarnings("deprecation")
	public static void showRemote(Context context, Intent intent) {
		Intent start = new Intent(context, RalnevanActivity.class);
		start.putExtras(intent);
		// NEW_TASK is required because the context may not be an activity.
		start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT with request code 0 makes a later push replace the extras of the
		// pending intent an earlier notification holds.
		PendingIntent pi = PendingIntent.getActivity(context, 0, start, PendingIntent.FLAG_UPDATE_CURRENT);
		String title = context.getString(R.string.app_name);
		// Without a message extra, the app name serves as both the title and the text.
		String text = intent.getStringExtra("message");
		Notification n = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(title)
				.setContentText(text != null ? text : title)
				.setContentIntent(pi)
				.setAutoCancel(true)
				.getNotification();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIFICATION_ID, n);
	}
}
