package com.millennialmedia.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Millennial Media's conversion tracker (not served by any registry): logs the goal.
 */
public final class MMAdView {

    public static void startConversionTrackerWithGoalId(Context context, String goalId) {
        Log.i("Millennial", "stand-in: conversion goal " + goalId);
    }
}
