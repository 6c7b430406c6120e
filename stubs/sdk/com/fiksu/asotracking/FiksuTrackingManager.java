package com.fiksu.asotracking;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for Fiksu's tracking manager (not served by any registry): logs the launch it gets.
 */
public final class FiksuTrackingManager {

    public static void initialize(Application application) {
        Log.i("Fiksu", "stand-in: launch of " + application.getPackageName());
    }
}
