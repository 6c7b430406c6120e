package com.w3i.advertiser.communication;

import com.w3i.common.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to AppWasRunV2: a JSON object.
 */
public class AppWasRunV2Response extends Response {

    /** The answer's JSON object, or null when the body is missing or no JSON object. */
    public JSONObject getResponseObject() {
        try {
            return (getResponse() == null) ? null : new JSONObject(getResponse());
        } catch (JSONException e) {
            return null;
        }
    }
}
