/*
 * Holds an app update description that parseJson reads from a JSON string, with missing fields
 * falling back to JSONObject's opt defaults of empty text, 0 and false.
 */
package com.lanrero.phone.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 更新信息
 */

public class UpdateInfo extends JsonModel {
    private String title;
    private boolean required;
    private int version;
    private List<String> summaryLines = new ArrayList<>();
    private long size;
    private String url;
    private long time;

    public void parseJson(String responseString) {
        JSONObject updateInfoJson = toJsonObject(responseString);

        title = updateInfoJson.optString("title");
        // Only the number 1 marks the update as required; 0, any other value or a missing field
        // gives false.
        required = updateInfoJson.optInt("required") == 1;
        version = updateInfoJson.optInt("ver");
        size = updateInfoJson.optLong("size");
        time = updateInfoJson.optLong("time");
        url = updateInfoJson.optString("url");

        String summary = updateInfoJson.optString("summary");
        // A missing summary gives "", which splits into one empty line; the list is never cleared,
        // so a second parseJson call appends its lines after the first call's.
        summaryLines.addAll(Arrays.asList(summary.split("\n")));
    }

    public String getTitle() {
        return title;
    }

    public boolean isRequired() {
        return required;
    }

    public int getVersion() {
        return version;
    }

    public List<String> getSummaryLines() {
        return summaryLines;
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }
}
