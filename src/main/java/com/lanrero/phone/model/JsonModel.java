/*
 * Base for JSON-backed models: toJsonObject turns null, empty or malformed text into an empty
 * JSONObject, so subclasses' opt reads fall back to their defaults instead of throwing.
 */
package com.lanrero.phone.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json 模型基本类
 */

public abstract class JsonModel {
    protected JSONObject toJsonObject(String jsonContent) {
        try {
            if (!TextUtils.isEmpty(jsonContent)) {
                return new JSONObject(jsonContent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new JSONObject();
    }
}
