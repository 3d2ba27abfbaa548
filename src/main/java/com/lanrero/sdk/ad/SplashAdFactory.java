/*
 * Always returns a SplashAdImpl; platId is accepted but not used.
 */
package com.lanrero.sdk.ad;

import android.app.Activity;

import com.lanrero.sdk.ad.impl.SplashAdImpl;

public class SplashAdFactory {
    public static SplashAd create(Activity activity, int platId, String appKey, String addId){
        return new SplashAdImpl(activity, appKey, addId);
    }
}
