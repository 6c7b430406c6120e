package com.fiksu.asotracking;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for Fiksu's install tracker (not served by any registry): logs the referrer it gets.
 */
public class InstallTracking {

    public void onReceive(Context context, Intent intent) {
        Log.i("Fiksu", "stand-in: install referrer " + intent.getStringExtra("referrer"));
    }
}
