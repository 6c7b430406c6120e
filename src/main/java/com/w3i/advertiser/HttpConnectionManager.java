/*
 * Builds a new Apache HttpClient on every call, with the same 30-second limit for connecting and
 * for waiting on data; no client or connection is kept between calls.
 */
package com.w3i.advertiser;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Makes the HTTP client of the advertiser requests, with connect and read timeouts.
 */
public class HttpConnectionManager {

    private static final int TIMEOUT_MILLIS = 30000;

    public HttpClient getHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MILLIS);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MILLIS);
        return new DefaultHttpClient(params);
    }
}
