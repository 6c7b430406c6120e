package com.w3i.advertiser;

import android.content.Context;

/**
 * What the advertiser library's requests share: the application context, the listener of the
 * running connection and the last request body.
 */
public final class AdvertiserSharedData {

    private static Context context;
    private static W3iAdvertiser listener;
    private static String request;

    private AdvertiserSharedData() {
    }

    public static Context getContext() {
        return context;
    }

    static void setContext(Context c) {
        context = c;
    }

    public static W3iAdvertiser getListener() {
        return listener;
    }

    static void setListener(W3iAdvertiser l) {
        listener = l;
    }

    static void setRequest(String jsonRequest) {
        request = jsonRequest;
    }
}
