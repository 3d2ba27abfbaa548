/*
 * Lazily created singleton whose create methods hand the activity, platform id, key and ad id
 * straight to the matching factory, so callers depend only on the SplashAd, BannerAd and ExpressAd
 * interfaces. The factories shown ignore the platform id and always build the com.qq.e SDK
 * implementations.
 */
package com.lanrero.sdk.ad;

import android.app.Activity;

public class AdManager {
    private static AdManager instance;

    private int defaultPlatId = -1;
    private String defaultAdKey = "";

    private AdManager(){}

    public static AdManager getInstance(){
        if(instance == null){
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public SplashAd createSplashAd(Activity activity, int platId, String key, String addId){
        return SplashAdFactory.create(activity, platId, key, addId);
    }

    public BannerAd createBannerAd(Activity activity, int platId, String key, String addId){
        return BannerAdFactory.create(activity, platId, key, addId);
    }

    public ExpressAd createExpressAd(Activity activity, int platId, String key, String addId){
        return ExpressAdFactory.create(activity, platId, key, addId);
    }
}
