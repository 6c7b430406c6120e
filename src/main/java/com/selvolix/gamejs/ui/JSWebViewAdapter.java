package com.selvolix.gamejs.ui;

import com.selvolix.gamejs.Log;

/**
 * Hands a web view's events (a name and key/value pairs) to its JavaScript context. The JavaScript
 * engine is not part of this build: events are logged, and none asks to be answered by the engine
 * (as "shouldload" would veto a navigation).
 */
public class JSWebViewAdapter {
	private static final String TAG = "JSWebViewAdapter";
	private final Commands mContext;

	public JSWebViewAdapter(Commands context) {
		mContext = context;
	}

	public Commands getContext() {
		return mContext;
	}

	public boolean isEventResponseEnabled(String event) {
		return false;
	}

	public void triggerCustomEventResponse(String event, Object... keyValues) {
		StringBuilder sb = new StringBuilder(event);
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			sb.append(i == 0 ? " " : ", ").append(keyValues[i]).append('=').append(keyValues[i + 1]);
		}
		Log.d(TAG, sb.toString());
	}
}
