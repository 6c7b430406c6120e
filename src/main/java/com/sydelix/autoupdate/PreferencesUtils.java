/*
 * Wraps one private SharedPreferences file with typed getters and setters. Every setter writes
 * with commit, so the value is on disk before it returns. Missing keys read as null, false or 0.
 */
package com.sydelix.autoupdate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The update's saved state: the md5 of each download url, the texts DownloadService caches per
 * version, and the unfinished download that OnlineChangeReceiver resumes.
 */
public class PreferencesUtils {
	/**
	 * These names are what is stored in the file, so renaming one leaves earlier saved values
	 * unread.
	 */
	private static final String PREFERENCE_NAME = "autoupdate_preferences";
	private static final String KEY_UNFINISHED_TASK = "unfinished_task";
	private static final String KEY_UTASK_URL = "utask_url";
	private static final String KEY_UTASK_SPATH = "utask_spath";
	private static final String KEY_UTASK_HIDE = "utask_hide";
	private static final String KEY_VERSION_CODE = "version_code";
	private static final String KEY_ACTIVITY_NAME = "activity_name";

	private SharedPreferences mPreferences;

	public PreferencesUtils(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Caller keys share the file with the named keys, so a key equal to one of the constants above
	 * would overwrite that field.
	 */
	public String getCommonString(String key) {
		return mPreferences.getString(key, null);
	}

	public void setCommonString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public boolean getUnfinishedTaskFlag() {
		return mPreferences.getBoolean(KEY_UNFINISHED_TASK, false);
	}

	/**
	 * The flag is kept apart from the url and save path, which remain stored until overwritten.
	 */
	public void setUnfinishedTaskFlag(boolean flag) {
		mPreferences.edit().putBoolean(KEY_UNFINISHED_TASK, flag).commit();
	}

	public String getUTaskUrl() {
		return getCommonString(KEY_UTASK_URL);
	}

	public void setUTaskUrl(String url) {
		setCommonString(KEY_UTASK_URL, url);
	}

	public String getUTaskSPath() {
		return getCommonString(KEY_UTASK_SPATH);
	}

	public void setUTaskSPath(String path) {
		setCommonString(KEY_UTASK_SPATH, path);
	}

	public void setUTaskHideFlag(boolean hide) {
		mPreferences.edit().putBoolean(KEY_UTASK_HIDE, hide).commit();
	}

	/**
	 * 0 until a version code has been saved.
	 */
	public int getVersionCode() {
		return mPreferences.getInt(KEY_VERSION_CODE, 0);
	}

	public void setVersionCode(int versionCode) {
		mPreferences.edit().putInt(KEY_VERSION_CODE, versionCode).commit();
	}

	public String getActivityName() {
		return getCommonString(KEY_ACTIVITY_NAME);
	}

	public void setActivityName(String name) {
		setCommonString(KEY_ACTIVITY_NAME, name);
	}
}
