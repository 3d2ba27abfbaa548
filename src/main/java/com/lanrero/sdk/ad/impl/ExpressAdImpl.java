/*
 * Shows one native express ad from the com.qq.e SDK inside a FrameLayout this object owns. show
 * starts an asynchronous request for a single ad and at once puts the holder in the caller's
 * container. The SDK later calls onADLoaded on this object, which swaps the returned view into the
 * holder and renders it. The size given to setSize is read only when a request starts, so it must
 * be set before show.
 */
package com.lanrero.sdk.ad.impl;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanrero.sdk.ad.ExpressAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class ExpressAdImpl implements ExpressAd, NativeExpressAD.NativeExpressADListener {
    /**
     * Both default to WRAP_CONTENT and become the ADSize of the next request.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * The holder the ad view lives in; show's parameter of the same name is the caller's view, not
     * this one.
     */
    private ViewGroup container;
    private String appId;
    private String posId;
    private Activity activity;
    private NativeExpressAD nativeAd;
    private NativeExpressADView adView;

    /**
     * Log-only listener, attached in onADLoaded just to video ads; the events that log state read
     * the bound data's VideoPlayer.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView adView) {
            Log.i("GDTNative", "onVideoInit: " + describeVideo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoLoading(NativeExpressADView adView) {
            Log.i("GDTNative", "onVideoLoading");
        }

        @Override
        public void onVideoReady(NativeExpressADView adView, long duration) {
            Log.i("GDTNative", "onVideoReady");
        }

        @Override
        public void onVideoStart(NativeExpressADView adView) {
            Log.i("GDTNative", "onVideoStart: " + describeVideo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoPause(NativeExpressADView adView) {
            Log.i("GDTNative", "onVideoPause: " + describeVideo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoComplete(NativeExpressADView adView) {
            Log.i("GDTNative", "onVideoComplete: " + describeVideo(adView.getBoundData().getProperty(AdData.VideoPlayer.class)));
        }

        @Override
        public void onVideoError(NativeExpressADView adView, AdError adError) {
            Log.i("GDTNative", "onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView adView) {
            Log.i("GDTNative", "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView adView) {
            Log.i("GDTNative", "onVideoPageClose");
        }
    };

    public ExpressAdImpl(Activity activity, String appKey, String addId){
        this.activity = activity;
        setIds(appKey, addId);
        container = new FrameLayout(activity);
        setContainerSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Sets the holder's own layout params; it does not change the requested ad size.
     */
    public void setContainerSize(int width, int height){
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        container.setLayoutParams(params);
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setIds(String appKey, String addId){
        this.appId = appKey;
        this.posId = addId;
    }

    /**
     * Each call builds a new NativeExpressAD and starts a load, so the holder stays empty until
     * onADLoaded runs. The caller's container is cleared so the holder is its only child.
     */
    @Override
    public void show(ViewGroup container) {
        loadAd();
        container.removeAllViews();
        container.addView(getView());
    }

    /**
     * Releases only the loaded ad view; the holder stays attached wherever show put it.
     */
    @Override
    public void destroy() {
        if(adView != null){
            adView.destroy();
        }
    }

    public View getView(){
        return container;
    }

    private ADSize buildAdSize(){
        return new ADSize(width, height);
    }

    /**
     * A NumberFormatException raised while creating or requesting is logged as a bad size and the
     * load is dropped; other exceptions propagate to show.
     */
    private void loadAd(){
        try{
            nativeAd = new NativeExpressAD(activity, buildAdSize(), appId, posId, this);
            nativeAd.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 环境下可以自动播放视频
                    .setAutoPlayMuted(true) // 自动播放时为静音
                    .build()); // 本次拉回的视频广告，从用户的角度看是否自动播放
            nativeAd.loadAD(1); // 一次拉取一条广告
        }catch (NumberFormatException ex){
            Log.w("GDTNative", "ad size invalid.");
        }
    }

    //广告加载成功
    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // Runs when the SDK returns the result of loadAD(1). A view from an earlier load is
        // released first, so repeated show calls leave one live view.
        if(adView != null){
            adView.destroy();
        }
        // Makes the holder visible and empty again in case it was hidden or still holds the old
        // view.
        if(container.getVisibility() != View.VISIBLE){
            container.setVisibility(View.VISIBLE);
        }

        if(container.getChildCount() > 0){
            container.removeAllViews();
        }

        // Only the first view is used; an empty list would throw IndexOutOfBoundsException.
        adView = list.get(0);
        Log.i("GDTNative", "onADLoaded, video info: " + describeAd(adView));
        if(adView.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO){
            adView.setMediaListener(mediaListener);
        }

        container.addView(adView);
        adView.render();
    }

    /**
     * The remaining listener callbacks do nothing, so after onNoAD the holder stays empty or keeps
     * whatever it held.
     */
    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onNoAD(AdError adError) {

    }


    /**
     * Returns null for a missing player, which string concatenation prints as "null"; otherwise
     * text shaped like {state:S,duration:D,position:P}.
     */
    private String describeVideo(AdData.VideoPlayer videoPlayer) {
        if (videoPlayer == null) {
            return null;
        }

        return "{" + "state:" + videoPlayer.getVideoState() + "," + "duration:" + videoPlayer.getDuration() + ","
                + "position:" + videoPlayer.getCurrentPosition() + "}";
    }

    /**
     * Builds a log line of title, description and pattern type, adding the video description only
     * for NATIVE_VIDEO ads; returns null when the view has no bound data.
     */
    private String describeAd(NativeExpressADView adView) {
        AdData adData = adView.getBoundData();
        if (adData == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("title:").append(adData.getTitle()).append(",")// 标题
                .append("desc:").append(adData.getDesc()).append(",")// 描述
                .append("patternType:").append(adData.getAdPatternType());// 广告的样式, 参考AdPatternType中的定义

        if (adData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
            sb.append(", video info: ").append(describeVideo(adData.getProperty(AdData.VideoPlayer.class)));
        }
        return sb.toString();
    }
}
