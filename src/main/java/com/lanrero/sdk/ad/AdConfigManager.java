/*
 * Turns a JSON document holding a "plat" array of platform keys and an "add_conf" array of ad
 * slots into AdConfig objects stored by location, which the static getters serve. Until
 * loadConfigs runs, and for any unknown location, getConfig returns a disabled placeholder.
 */
package com.lanrero.sdk.ad;

import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigManager {
    /**
     * Shared store keyed by location. loadConfigs never clears it, so a repeated location replaces
     * the earlier entry.
     */
    private static SparseArray<AdConfig> configs = new SparseArray<>();

    public static void loadConfigs(String json){
        try {
            JSONObject jobj = new JSONObject(json);
            SparseArray<String> plats = new SparseArray<>();
            JSONArray platArr = jobj.optJSONArray("plat");
            // Maps plat_id to ad_app_key so each slot can look up its key by platform. A missing
            // array counts as empty.
            for(int i=0; platArr != null && i<platArr.length(); i++){
                JSONObject platObj = platArr.getJSONObject(i);
                plats.put(platObj.optInt("plat_id"), platObj.optString("ad_app_key"));
            }

            JSONArray addArr = jobj.optJSONArray("add_conf");
            for(int i=0; addArr != null && i<addArr.length(); i++){
                JSONObject addObj = addArr.getJSONObject(i);
                AdConfig config = new AdConfig();
                config.parse(addObj.toString());
                // A plat_id absent from the "plat" array gives a null app key. Example: plat
                // [{plat_id:3, ad_app_key:"k"}] and a slot {location:2, plat_id:3} make getSlot2
                // return key "k".
                config.setAppKey(plats.get(config.getPlatId()));
                configs.put(config.getLocation(), config);
            }
        }catch (JSONException ex){
            ex.printStackTrace();
        }
    }

    public static AdConfig getConfig(int location){
        AdConfig config = configs.get(location);
        if(config == null){
            config = new AdConfig();
            config.setAppKey("");
            config.setLocation(-1);
            config.setPlatId(-1);
            config.setEnabled(false);
            config.setType(-1);
            config.setAddId("");
        }
        return config;
    }

    public static AdConfig getSlot1(){
        return getConfig(1);
    }

    public static AdConfig getSlot2(){
        return getConfig(2);
    }

    public static AdConfig getSlot3(){
        return getConfig(3);
    }

    public static AdConfig getSlot4(){
        return getConfig(4);
    }

    // 播放器广告位
    public static AdConfig getCurrentConfig(){
        return getSlot2();
    }
}
