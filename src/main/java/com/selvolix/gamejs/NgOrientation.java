/*
 * Maps the game activity's configuration and display rotation to an ActivityInfo
 * screen-orientation constant, and falls back to portrait when no game activity exists.
 */
package com.selvolix.gamejs;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Surface;

import com.selvolix.gamejs.activity.GameJSActivity;

/**
 * The game host's interface orientation, as an ActivityInfo.SCREEN_ORIENTATION_* value.
 */
public class NgOrientation {
	public static int getInterfaceOrientation() {
		Activity activity = GameJSActivity.getActivity();
		if (activity == null) {
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// In landscape, rotation 180 or 270 means reverse landscape; in portrait, 90 or 180 means
		// reverse portrait, so portrait at rotation 90 gives reverse portrait.
		if (landscape) {
			return rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270
					? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180
				? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}
}
