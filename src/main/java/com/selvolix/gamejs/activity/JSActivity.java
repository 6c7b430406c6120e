package com.selvolix.gamejs.activity;

import android.app.Activity;
import android.os.Environment;
import android.view.ViewGroup;

import com.sydelix.account.utils.GlobalVAR;

import java.io.File;

/**
 * An activity that hosts JavaScript content: its root layout holds the content's views (and the
 * GL capability probe's surface).
 */
public abstract class JSActivity extends Activity {
	protected ViewGroup mRootLayout;

	public ViewGroup getRootLayout() {
		return mRootLayout;
	}

	/**
	 * The folder the games are deployed to (TicketActivity).
	 */
	public String getRepo() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + GlobalVAR.ralnevanFolder;
	}
}
