package com.playhaven.src.common;

import org.json.JSONObject;

/**
 * Stand-in for PlayHaven's API request (not served by any registry): its delegate only.
 */
public class PHAPIRequest {

    public interface Delegate {
        public void requestSucceeded(PHAPIRequest request, JSONObject response);

        public void requestFailed(PHAPIRequest request, Exception e);
    }
}
