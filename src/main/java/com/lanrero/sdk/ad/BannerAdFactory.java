/*
 * Always returns a BannerAdImpl; platId is accepted but not used.
 */
package com.lanrero.sdk.ad;

import android.app.Activity;

import com.lanrero.sdk.ad.impl.BannerAdImpl;

public class BannerAdFactory {
    public static BannerAd create(Activity activity, int platId, String key, String addId){
        return new BannerAdImpl(activity, key, addId);
    }
}
