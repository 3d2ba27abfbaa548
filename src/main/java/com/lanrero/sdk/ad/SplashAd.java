/*
 * AdView that reports load errors, dismissal and display through a settable callback.
 */
package com.lanrero.sdk.ad;

public interface SplashAd extends AdView {
    void setListener(SplashCallback callback);

    interface SplashCallback{
        void onError(int code, String msg);
        void onDismiss();
        void onShow();
    }
}
