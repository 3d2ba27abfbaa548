/*
 * Holds one ad slot's settings. parse fills location, platform id, ad id and type from a JSON
 * object, while the app key and enabled flag come only from setters. AdConfigManager builds these
 * objects and looks them up by location.
 */
package com.lanrero.sdk.ad;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {
    private int location;
    private String appKey;
    private int platId;
    private String addId;
    private int type;
    private boolean enabled = true;

    /**
     * Missing keys yield 0 or an empty string through the opt getters. Malformed JSON prints a
     * stack trace and leaves every field as it was.
     */
    protected void parse(String json){
        try {
            JSONObject jobj = new JSONObject(json);
            location = jobj.optInt("location");
            platId = jobj.optInt("plat_id");
            addId = jobj.optString("add_id");
            type = jobj.optInt("type");
        }catch (JSONException ex){
            ex.printStackTrace();
        }
    }

    public int getPlatId() {
        return platId;
    }

    public void setPlatId(int platId) {
        this.platId = platId;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAddId() {
        return addId;
    }

    public void setAddId(String addId) {
        this.addId = addId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
