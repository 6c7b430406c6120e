/*
 * Builds the JSON strings that the advertiser reports post. Each getter puts an id, the device
 * identifiers from getUdids and the hacked state into a fresh JSONObject. Both run reports add the
 * first-run flag. The V2 run report also adds the W3i device id and the install-referral values
 * that ReferralReceiver stored. A JSONException is logged and turns into a null body, so callers
 * must check for null before posting.
 */
package com.w3i.advertiser;

import android.content.SharedPreferences;

import com.w3i.common.JsonRequestConstants;
import com.w3i.common.JsonRequestConstants.UDIDs;
import com.w3i.common.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON bodies of the advertiser requests from a Device.
 */
public class AdvertiserJsonRequestManager {

    private final Device device;

    public AdvertiserJsonRequestManager(Device device) {
        this.device = device;
    }

    public String getAppWasRunRequestBody(int appId) {
        try {
            JSONObject body = new JSONObject();
            body.put(JsonRequestConstants.AppWasRun.APP_ID, appId);
            body.put(JsonRequestConstants.AppWasRun.UDIDS, getUdids());
            body.put(JsonRequestConstants.AppWasRun.IS_HACKED, device.isHacked());
            body.put(JsonRequestConstants.AppWasRun.IS_FIRST_RUN, isFirstRun());
            return body.toString();
        } catch (JSONException e) {
            Log.e("AdvertiserJsonRequestManager: cannot build the AppWasRun body", e);
            return null;
        }
    }

    public String getActionTakenRequestBody(int actionId) {
        try {
            JSONObject body = new JSONObject();
            body.put(JsonRequestConstants.ActionTaken.ACTION_ID, actionId);
            body.put(JsonRequestConstants.ActionTaken.UDIDS, getUdids());
            body.put(JsonRequestConstants.ActionTaken.IS_HACKED, device.isHacked());
            return body.toString();
        } catch (JSONException e) {
            Log.e("AdvertiserJsonRequestManager: cannot build the ActionTaken body", e);
            return null;
        }
    }

    public String getAppWasRunV2RequestBody(int appId) {
        try {
            JSONObject body = new JSONObject();
            body.put(JsonRequestConstants.AppWasRunV2.APP_ID, appId);
            body.put(JsonRequestConstants.AppWasRunV2.UDIDS, getUdids());
            body.put(JsonRequestConstants.AppWasRunV2.IS_HACKED, device.isHacked());
            body.put(JsonRequestConstants.AppWasRunV2.IS_FIRST_RUN, isFirstRun());
            // Sent here on its own as well as inside the udids array when present; JSONObject.put
            // with null removes the key, so a missing id leaves it out.
            body.put(JsonRequestConstants.AppWasRunV2.DEVICE_ID, device.getW3iDeviceId());
            // the referral inputs that ReferralReceiver saved from the install referrer
            SharedPreferences prefs = ReferralReceiver.preferences(AdvertiserSharedData.getContext());
            // These keys pair by index with ReferralReceiver.REFERRAL_PARAMS, so both arrays must
            // keep the same order. A referral value not saved reads as null and its key is left
            // out of inputs.
            String[] keys = { JsonRequestConstants.AppWasRunV2.CAMPAIGN, JsonRequestConstants.AppWasRunV2.CONTENT,
                    JsonRequestConstants.AppWasRunV2.MEDIUM, JsonRequestConstants.AppWasRunV2.SOURCE,
                    JsonRequestConstants.AppWasRunV2.TERM };
            JSONObject inputs = new JSONObject();
            for (int i = 0; i < keys.length; i++) {
                inputs.put(keys[i], prefs.getString(ReferralReceiver.REFERRAL_PARAMS[i], null));
            }
            body.put(JsonRequestConstants.AppWasRunV2.ANDROID_MARKET_INPUTS, inputs);
            return body.toString();
        } catch (JSONException e) {
            Log.e("AdvertiserJsonRequestManager: cannot build the AppWasRunV2 body", e);
            return null;
        }
    }

    /**
     * A new SharedPreferenceManager over AdvertiserSharedData's context is made on each call, so
     * the flag is read when the body is built.
     */
    private boolean isFirstRun() {
        return new SharedPreferenceManager(AdvertiserSharedData.getContext()).isFirstRun();
    }

    /** One {Type, Value} entry for each identifier the device has. */
    private JSONArray getUdids() throws JSONException {
        String[][] udids = { { UDIDs.DEVICE_ID, device.getAndroidDeviceID() }, { UDIDs.ANDROID_ID, device.getAndroidID() },
                { UDIDs.SERIAL_NUMBER, device.getAndroidSerialNumber() }, { UDIDs.WLAN_MAC, device.getWlanMacAddress() },
                { UDIDs.W3I_DEVICE_ID, device.getW3iDeviceId() } };
        JSONArray array = new JSONArray();
        for (String[] udid : udids) {
            // Null and empty identifiers are skipped, so a device with no serial and no MAC gives
            // three entries, and the array may even be empty.
            if (udid[1] != null && udid[1].length() > 0) {
                // put returns the same JSONObject, so the chained calls build a single entry.
                array.put(new JSONObject().put(UDIDs.TYPE, udid[0]).put(UDIDs.VALUE, udid[1]));
            }
        }
        return array;
    }
}
