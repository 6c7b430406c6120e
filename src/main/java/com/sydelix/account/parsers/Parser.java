package com.sydelix.account.parsers;

import com.sydelix.account.model.BaseType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a JSON reply of the game server into its model.
 */
public interface Parser<T extends BaseType> {
    T parse(JSONObject json) throws JSONException;
}
