/*
 * Builds list rows from layouts and view ids looked up by name through ResourceLookup. getPostView
 * inflates bbs_item_forumpost once per row, caches its views in a PostViewHolder kept as the
 * view's tag, and on every call resets visibility before binding a ThreadDetail. getSummaryView
 * and getSearchResultView reuse that row; getThreadView fills a caller-given layout through
 * ThreadViewHolder. The instance is a lazily created singleton.
 */
package com.mob.bbssdk.gui.builders;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mob.bbssdk.gui.views.GlideImageView;
import com.mob.bbssdk.model.ThreadDetail;
import com.mob.tools.util.ResourceLookup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 生成列表项的view。帖子的行用布局 bbs_item_forumpost，view的tag是 PostViewHolder。
 */
public class ItemViewFactory {

    private static ItemViewFactory instance;

    /**
     * Synchronized so only one instance is created even on concurrent first calls.
     */
    public static synchronized ItemViewFactory getInstance() {
        if (instance == null) {
            instance = new ItemViewFactory();
        }
        return instance;
    }

    /** 帖子行里的view */
    public static class PostViewHolder {
        public View authorLayout;
        public GlideImageView avatarImage;
        public TextView authorText;
        public TextView timeText;
        /** 管理栏的文字（日期），管理列表里显示 */
        public TextView manageLayout;
        public TextView statusText;
        public ImageView deleteIcon;
        public View contentLayout;
        public TextView titleText;
        public TextView summaryText;
        public View imagesLayout;
        public GlideImageView firstImage;
        public GlideImageView secondImage;
        public GlideImageView thirdImage;
        public TextView likeCountText;
        public TextView replyCountText;
        public View bottomDivider;
        public View extraDivider;
    }

    /** “我的帖子”行里的view */
    public static class ThreadViewHolder {
        public View authorLayout;
        public View replyInfoLayout;
        public View ownerInfoLayout;
        public TextView titleText;
    }

    /** 自定义的关注列表行；为 null 时用默认布局 */
    public View createView(View convertView, ViewGroup parent) {
        // Always returns null, so callers fall back to their default layout.
        return null;
    }

    /** 帖子的行，布局为 bbs_item_forumpost（调用者的 layoutId 都是 null） */
    public View getPostView(ThreadDetail thread, View convertView, ViewGroup parent, Integer layoutId) {
        // parent must not be null; its context is used for inflating and resource lookups.
        Context context = parent.getContext();
        PostViewHolder holder;
        // A view is reused only when its tag is a PostViewHolder; any other view, such as one
        // tagged with ThreadViewHolder, is replaced by a fresh inflate.
        if (convertView != null && convertView.getTag() instanceof PostViewHolder) {
            holder = (PostViewHolder) convertView.getTag();
        } else {
            // attachToRoot is false so the adapter, not the inflater, adds the row to the parent.
            convertView = LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId(context, "bbs_item_forumpost"), parent, false);
            holder = new PostViewHolder();
            // Every id below must exist in the layout, since each holder field is used without a
            // null check further down.
            holder.authorLayout = find(convertView, "bbs_item_forumpost_layoutAuthor");
            holder.avatarImage = find(convertView, "bbs_item_forumpost_avatar");
            holder.authorText = find(convertView, "bbs_item_forumpost_textViewAuthor");
            holder.timeText = find(convertView, "bbs_item_forumpost_textViewTime");
            holder.manageLayout = find(convertView, "bbs_item_forumpost_textViewManage");
            holder.statusText = find(convertView, "bbs_item_forumpost_textViewStatus");
            holder.deleteIcon = find(convertView, "bbs_item_forumpost_imageViewDelete");
            holder.contentLayout = find(convertView, "bbs_item_forumpost_layoutContent");
            holder.titleText = find(convertView, "bbs_item_forumpost_textViewTitle");
            holder.summaryText = find(convertView, "bbs_item_forumpost_textViewSummary");
            holder.imagesLayout = find(convertView, "bbs_item_forumpost_layoutImages");
            holder.firstImage = find(convertView, "bbs_item_forumpost_image1");
            holder.secondImage = find(convertView, "bbs_item_forumpost_image2");
            holder.thirdImage = find(convertView, "bbs_item_forumpost_image3");
            holder.likeCountText = find(convertView, "bbs_item_forumpost_textViewLikes");
            holder.replyCountText = find(convertView, "bbs_item_forumpost_textViewReplies");
            holder.bottomDivider = find(convertView, "bbs_item_forumpost_dividerBottom");
            holder.extraDivider = find(convertView, "bbs_item_forumpost_dividerExtra");
            convertView.setTag(holder);
        }
        // A null thread binds as an empty ThreadDetail, which is how getSearchResultView shows
        // non-thread items.
        if (thread == null) {
            thread = new ThreadDetail();
        }
        // a recycled row is reset to the plain thread row first
        holder.authorLayout.setVisibility(View.VISIBLE);
        // Manage text, status, delete icon, summary and extra divider start hidden; getSummaryView
        // turns the summary on afterwards when it has text.
        holder.manageLayout.setVisibility(View.GONE);
        holder.statusText.setVisibility(View.GONE);
        holder.deleteIcon.setVisibility(View.GONE);
        holder.summaryText.setVisibility(View.GONE);
        holder.bottomDivider.setVisibility(View.VISIBLE);
        holder.extraDivider.setVisibility(View.GONE);
        // bbs_ys_avatar_def is passed as the drawable id next to the avatar URL.
        holder.avatarImage.setImageUrl(thread.avatar, ResourceLookup.getDrawableId(context, "bbs_ys_avatar_def"));
        holder.authorText.setText(thread.author);
        // A non-empty POI title replaces the time: strPOITitle "Cafe" shows "Cafe", while an empty
        // title with createdOn 0 shows "".
        String time = !TextUtils.isEmpty(thread.strPOITitle) ? thread.strPOITitle : formatTime(thread.createdOn);
        holder.timeText.setText(time);
        // The manage label gets the same text as the time label.
        holder.manageLayout.setText(time);
        holder.titleText.setText(thread.subject);
        holder.summaryText.setText(thread.summary);
        GlideImageView[] images = {holder.firstImage, holder.secondImage, holder.thirdImage};
        // At most three images: five URLs give count 3, two give count 2, and null or empty lists
        // give 0.
        int count = thread.images == null ? 0 : Math.min(3, thread.images.size());
        for (int i = 0; i < images.length; i++) {
            // Unused slots turn INVISIBLE rather than GONE, so a row with two images still keeps
            // three equal slots.
            images[i].setVisibility(i < count ? View.VISIBLE : View.INVISIBLE);
            // Unused slots get a null URL with the bbs_ys_image_def drawable id, so a recycled row
            // is not left with the old thread's URLs.
            images[i].setImageUrl(i < count ? thread.images.get(i) : null, ResourceLookup.getDrawableId(context, "bbs_ys_image_def"));
        }
        // With no images the whole image strip collapses.
        holder.imagesLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // The like counter shows the thread's recommends count.
        holder.likeCountText.setText(String.valueOf(thread.recommends));
        holder.replyCountText.setText(String.valueOf(thread.replies));
        return convertView;
    }

    /** 带摘要的帖子行 */
    public View getSummaryView(ThreadDetail thread, View convertView, ViewGroup parent) {
        View view = getPostView(thread, convertView, parent, null);
        // The tag is always a PostViewHolder here, because getPostView sets one on every path.
        PostViewHolder holder = (PostViewHolder) view.getTag();
        // Visibility follows the text that getPostView just bound from thread.summary.
        holder.summaryText.setVisibility(TextUtils.isEmpty(holder.summaryText.getText()) ? View.GONE : View.VISIBLE);
        return view;
    }

    /** “我的帖子”的行，布局由调用者给出 */
    public View getThreadView(ThreadDetail thread, View convertView, ViewGroup parent, int layoutId) {
        // thread is dereferenced without a check, so it must not be null.
        ThreadViewHolder holder;
        if (convertView != null && convertView.getTag() instanceof ThreadViewHolder) {
            holder = (ThreadViewHolder) convertView.getTag();
        } else {
            // The caller's layout must contain the bbs_item_mythread ids found below.
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            holder = new ThreadViewHolder();
            holder.authorLayout = find(convertView, "bbs_item_mythread_layoutAuthor");
            holder.replyInfoLayout = find(convertView, "bbs_item_mythread_layoutReplyInfo");
            holder.ownerInfoLayout = find(convertView, "bbs_item_mythread_layoutOwnerInfo");
            holder.titleText = find(convertView, "bbs_item_mythread_textViewTitle");
            convertView.setTag(holder);
        }
        // Only the title is bound; the three layouts are looked up for callers that read the
        // holder.
        holder.titleText.setText(thread.subject);
        return convertView;
    }

    /** 搜索结果的行；帖子以外的结果只有一个空行 */
    public View getSearchResultView(Object item, View convertView, ViewGroup parent) {
        // Anything that is not a ThreadDetail, null included, becomes an empty post row.
        return getPostView(item instanceof ThreadDetail ? (ThreadDetail) item : null, convertView, parent, null);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, String name) {
        return (T) root.findViewById(ResourceLookup.getViewId(root.getContext(), name));
    }

    /**
     * Zero or negative times give an empty string.
     */
    private static String formatTime(long time) {
        if (time <= 0) {
            return "";
        }
        // the forum gives seconds
        if (time < 100000000000L) {
            time *= 1000;
        }
        // A new formatter is built per call, using the default locale and default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
