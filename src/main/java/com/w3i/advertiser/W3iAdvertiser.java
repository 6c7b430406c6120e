package com.w3i.advertiser;

/**
 * Told when an advertiser request to W3i has completed.
 */
public interface W3iAdvertiser {

    public void onActionComplete(Boolean status);
}
