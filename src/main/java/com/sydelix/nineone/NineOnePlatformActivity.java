/*
 * Opens the NdCommplatform platform screen and finishes at once, so this activity shows nothing of
 * its own.
 */
package com.sydelix.nineone;

import android.app.Activity;
import android.os.Bundle;

import com.sydelix.utils.MLog;
import com.nd.commplatform.NdCommplatform;

public class NineOnePlatformActivity extends Activity{
	private static final String TAG = "NineOnePlatformActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MLog.w(TAG, "Go to Nine One Platform");
		NdCommplatform.getInstance().ndEnterPlatform(0, this);
		finish();
	}
}
