package com.renlelio.SecureCredential.agent.core;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Serial ids for the SDK's transactions: project number, time and a running count, unique in this process.
 */
public class SidGenerator {

	private static SidGenerator sInstance;
	private int mCount;

	public static synchronized SidGenerator create(Context context) {
		if (sInstance == null) {
			sInstance = new SidGenerator();
		}
		return sInstance;
	}

	public synchronized String generate(String projectNo) {
		return projectNo + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + (++mCount);
	}
}
