/*
 * Wraps an SDK BannerView built in the constructor from the app key and ad id. show swaps it into
 * the caller's container and then requests an ad.
 */
package com.lanrero.sdk.ad.impl;

import android.app.Activity;
import android.view.ViewGroup;

import com.lanrero.sdk.ad.BannerAd;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerView;

public class BannerAdImpl implements BannerAd {
    private BannerView bannerView;

    public BannerAdImpl(Activity activity, String appKey, String addId){
        bannerView = new BannerView(activity, ADSize.BANNER, appKey, addId);
        bannerView.setRefresh(0);
    }

    @Override
    public void show(ViewGroup container) {
        container.removeAllViews();
        container.addView(bannerView);
        bannerView.loadAD();
    }

    @Override
    public void destroy() {
        bannerView.destroy();
        // After this, show would fail on the null view.
        bannerView = null;
    }
}
