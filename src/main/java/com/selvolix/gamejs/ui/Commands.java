package com.selvolix.gamejs.ui;

import android.app.Activity;

import com.selvolix.gamejs.activity.GameJSActivity;

/**
 * The JavaScript context a web view works for: its process id (-1 for the host's own repository,
 * else a sandboxed game) and the activity it runs in.
 */
public class Commands {
	private final Activity mActivity;
	private final int mProcId;

	public Commands(Activity activity, int procId) {
		mActivity = activity;
		mProcId = procId;
	}

	public int getProcId() {
		return mProcId;
	}

	public Activity getActivity() {
		return mActivity;
	}

	/**
	 * The folder of the running game's webgame.ngmanifest; local pages must stay under it.
	 */
	public String getManifestRoot() {
		return GameJSActivity.getSandboxRoot();
	}
}
