/*
 * Always returns an ExpressAdImpl; platId is accepted but not used.
 */
package com.lanrero.sdk.ad;

import android.app.Activity;

import com.lanrero.sdk.ad.impl.ExpressAdImpl;

public class ExpressAdFactory {
    public static ExpressAd create(Activity activity, int platId, String key, String addId){
        return new ExpressAdImpl(activity, key, addId);
    }
}
