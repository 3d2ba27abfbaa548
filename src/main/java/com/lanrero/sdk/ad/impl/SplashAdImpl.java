/*
 * Adapts the SDK's splash ad to SplashAd: show constructs a SplashAD with the caller's container
 * and this object as its listener, keeping no reference to it. The SDK's dismiss, no-ad and
 * present events go to the callback as onDismiss, onError with the SDK's code and message, and
 * onShow; clicks, ticks and exposure are ignored.
 */
package com.lanrero.sdk.ad.impl;

import android.app.Activity;
import android.view.ViewGroup;

import com.lanrero.sdk.ad.SplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class SplashAdImpl implements SplashAd, SplashADListener {
    private Activity activity;
    private String appId;
    private String posId;
    private SplashCallback callback;

    public SplashAdImpl(Activity activity, String appId, String posId){
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
    }

    @Override
    public void onADDismissed() {
        if(callback != null){
            callback.onDismiss();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        if(callback != null){
            callback.onError(adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void onADPresent() {
        if(callback != null){
            callback.onShow();
        }
    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADTick(long millisUntilFinished) {

    }

    @Override
    public void onADExposure() {

    }

    /**
     * Events arriving while no callback is set are dropped, so set it before show.
     */
    @Override
    public void setListener(SplashCallback cb) {
        this.callback = cb;
    }

    @Override
    public void show(ViewGroup container) {
        new SplashAD(activity, container, appId, posId, this);
    }

    @Override
    public void destroy() {

    }
}
