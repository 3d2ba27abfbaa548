/*
 * Stand-in for the GDT ad SDK's banner: an empty view, as there is never an ad to load.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setRefresh(int seconds) {
    }

    public void loadAD() {
    }

    public void destroy() {
    }
}
