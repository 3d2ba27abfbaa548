package com.lanrero.sdk.base;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * Base of the SDK's screens. The status bar is translucent, so each screen inserts the view from
 * getStatusBarView() at the top of its top bar, and the bar's background runs under the status bar.
 */
public class YSBaseActivity extends Activity {

    protected void setContentLayout(int layoutRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(layoutRes);
    }

    /**
     * A transparent spacer as high as the status bar, for a LinearLayout top bar.
     */
    protected View getStatusBarView() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        View statusBarView = new View(this);
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        return statusBarView;
    }
}
