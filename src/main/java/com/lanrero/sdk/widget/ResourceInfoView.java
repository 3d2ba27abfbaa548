/*
 * Shows one cover tile: a cover image whose height follows the view's width and a set aspect
 * ratio, plus a name, an optional episode badge and a bottom area that can be hidden. onMeasure
 * sizes the content area from aspectRatio and stacks the bottom area under it when visible.
 * setAspectRatio should therefore come before measuring and binding, since the ratio also picks
 * the portrait or landscape cover URL in setResourceBean and setVideoData. showBigName and
 * showEpisodeLayout switch display modes by toggling child visibility.
 */
package com.lanrero.sdk.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrero.framework.image.ImageLoader;
import com.lanrero.sdk.R;
import com.lanrero.sdk.bean.Album;
import com.lanrero.sdk.bean.Episode;

public class ResourceInfoView extends FrameLayout {
    private RelativeLayout contentLayout;

    private RelativeLayout bottomLayout;

    private View episodeLayout;
    private ImageView coverImage;
    private TextView episodeText;
    private TextView nameText;

    /**
     * Width divided by height; 1.0 means square, which counts as landscape because isPortrait
     * needs a value below 1.
     */
    private float aspectRatio = 1.0f;

    /**
     * One params object is reused on every measure pass to force the content area's height to the
     * computed cover height.
     */
    private RelativeLayout.LayoutParams layoutParams;

    public ResourceInfoView(@NonNull Context context) {
        this(context, null);
    }

    public ResourceInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResourceInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates with this view as parent, so the child ids below resolve inside the inflated
        // layout.
        View.inflate(getContext(), R.layout.ys_view_resource_info, this);

        contentLayout = findViewById(R.id.ys_resource_content_layout);
        bottomLayout = findViewById(R.id.ys_resource_info_bottom_layout);

        episodeLayout = findViewById(R.id.ys_resource_episode_layout);
        coverImage = findViewById(R.id.ys_resource_cover_img);
        episodeText = findViewById(R.id.ys_resource_episode_text);
        nameText = findViewById(R.id.ys_resource_name_text);

        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        // 先测量子布局，以便取得底部布局的高度
        measureChild(contentLayout, widthMeasureSpec, heightMeasureSpec);
        measureChild(bottomLayout, widthMeasureSpec, heightMeasureSpec);

        // For example, a measured width of 246 px with ratio 246/368 (about 0.668) gives a cover
        // height of about 368 px.
        int coverHeight = (int) (getMeasuredWidth() / aspectRatio);
        layoutParams.height = coverHeight;
        contentLayout.setLayoutParams(layoutParams);
        contentLayout.setMinimumHeight(coverHeight);

        int totalHeight = coverHeight + bottomLayout.getMeasuredHeight();
        // A hidden bottom area was still measured above, so its height is taken back out and the
        // tile stays exactly as tall as the cover.
        if (bottomLayout.getVisibility() != View.VISIBLE) {
            totalHeight -= bottomLayout.getMeasuredHeight();
        }
        // An EXACTLY spec makes the frame measure its children against the computed total rather
        // than the incoming height.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY));
    }

    /**
     * 设置宽高比例
     *
     * @param itemWidth
     * @param itemHeight
     */
    public void setAspectRatio(int itemWidth, int itemHeight) {
        // Any zero or negative side falls back to square; for example, 260 by 150 gives about
        // 1.73, a landscape tile.
        if (itemWidth > 0 && itemHeight > 0) {
            aspectRatio = itemWidth * 1.0f / itemHeight;
        } else {
            aspectRatio = 1;
        }
    }


    /**
     * 是否为竖版封面
     *
     * @return
     */
    public boolean isPortrait() {
        return aspectRatio < 1;
    }


    /**
     * 设置资源对象
     *
     * @param album
     */
    public void setResourceBean(Album album) {

        String episodeStr = album.getEpisodeNowFormat();
        // A null or empty episode string hides the whole badge instead of showing an empty label.
        if (TextUtils.isEmpty(episodeStr)) {
            episodeLayout.setVisibility(View.GONE);
        } else {
            episodeLayout.setVisibility(View.VISIBLE);
            episodeText.setText(episodeStr);
        }
        nameText.setText(album.getName());

        if (isPortrait()) {
            // 加载竖版图片
            ImageLoader.load(coverImage, album.getCoverUrlV());
        } else {
            // 加载横版图片
            ImageLoader.load(coverImage, album.getCoverUrlH());
        }
    }

    /**
     * 设置视频数据
     */
    public void setVideoData(Episode ep) {

        // Unlike setResourceBean, this leaves the badge's visibility as it is.
        episodeText.setText(ep.getEpisode());
        nameText.setText(ep.getName());

        if (isPortrait()) {
            // 加载竖版图片
            ImageLoader.load(coverImage, ep.getCoverUrlV());
        } else {
            // 加载横版图片
            ImageLoader.load(coverImage, ep.getCoverUrlH());
        }
    }

    /**
     * 显示大标题模式
     */
    public void showBigName() {
        TextView nameTextView = findViewById(R.id.ys_resource_big_name);
        nameTextView.setVisibility(VISIBLE);
        // Copies whatever name was last bound, so call this after setResourceBean or setVideoData.
        nameTextView.setText(nameText.getText());

        bottomLayout.setVisibility(GONE);
        // The badge container stays visible, but its text is hidden in this mode.
        episodeLayout.setVisibility(VISIBLE);
        episodeText.setVisibility(GONE);
    }

    /**
     * 显示剧集角标模式
     */
    public void showEpisodeLayout() {
        episodeLayout.setVisibility(VISIBLE);
        bottomLayout.setVisibility(GONE);
    }
}
