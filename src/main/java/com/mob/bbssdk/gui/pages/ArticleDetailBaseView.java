/*
 * A page that stacks a TitleBar above an optional body in a vertical LinearLayout.
 * createContentView builds the bar, lets setupTitleBar wire it, then adds createBodyView's result.
 * The back icon calls onNavigateBack, which by default finishes the page, and onDestroy calls
 * onRelease for subclass cleanup.
 */
package com.mob.bbssdk.gui.pages;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.mob.bbssdk.gui.views.TitleBar;

/**
 * 带标题栏的页面：标题栏在上，createBodyView 的内容在下；标题栏的返回图标调用 onNavigateBack。
 */
public abstract class ArticleDetailBaseView extends BaseActivity {

    protected TitleBar titleBar;

    @Override
    protected View createContentView(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBar(context);
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Runs before createBodyView, so titleBar is already set and wired when a subclass builds
        // its body.
        setupTitleBar(titleBar);
        View body = createBodyView(context);
        if (body != null) {
            // Height 0 with weight 1 lets the body take all space left under the title bar.
            root.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        return root;
    }

    protected View createBodyView(Context context) {
        // Returning null leaves a page with only the title bar.
        return null;
    }

    @Override
    protected void bindViews(View view) {
    }

    /**
     * Subclasses may override to change the bar; without calling super the back icon has no
     * listener.
     */
    protected void setupTitleBar(final TitleBar titleBar) {
        titleBar.getLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigateBack(titleBar);
            }
        });
    }

    protected void onNavigateBack(TitleBar titleBar) {
        // Subclasses override to ask before leaving or to add steps before finishing.
        finish();
    }

    public Context getPageContext() {
        return getHostContext();
    }

    public int getImageResId(String name) {
        return getDrawableByName(name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onRelease();
    }

    /** 页面关闭时释放资源 */
    public void onRelease() {
    }
}
