/*
 * Shows album search results as a vertical list in a FrameLayout that holds one RecyclerView.
 * setData copies the albums into a fresh list and redraws every row. Each bound row loads the
 * cover image and fills the name, year and people lines according to the album's style, and a tap
 * on the row or on its play text reports that album to the registered listener. While the session
 * is under review, binding also sets the album's display type to 1 before the row is filled.
 */
package com.lanrero.sdk.search.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrero.framework.image.ImageLoader;
import com.lanrero.sdk.R;
import com.lanrero.sdk.bean.Album;
import com.lanrero.sdk.config.SessionState;

import java.util.ArrayList;
import java.util.List;

public class SearchResourceListView extends FrameLayout {

    /**
     * Replaced as a whole by setData and only read by the adapter.
     */
    private List<Album> resources = new ArrayList<>();
    /**
     * The SessionState instance is taken once, when the view is constructed. Its underReview flag is
     * read again on every bind.
     */
    private SessionState config = SessionState.getInstance();
    private ResourceAdapter adapter;
    /**
     * Read when a row is clicked, so setting it after the rows are bound still takes effect.
     */
    private SearchResourceListView.OnEventListener eventListener;

    public SearchResourceListView(@NonNull Context context) {
        this(context, null);
    }

    public SearchResourceListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchResourceListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        RecyclerView listView = new RecyclerView(context);
        addView(listView);

        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new ResourceAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * 设置数据
     */
    public void setData(List<Album> data) {
        // Null becomes an empty list, which leaves no rows.
        if (data == null) {
            data = new ArrayList<>();
        }

        // The caller's list is copied, so later changes to that list do not change the rows; the
        // Album objects themselves are shared.
        resources = new ArrayList<>();
        resources.addAll(data);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnEventListener(OnEventListener listener) {
        this.eventListener = listener;
    }

    public interface OnEventListener {

        void onResourceEvent(Album resource);
    }

    private class ResourceViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private TextView nameText;
        private TextView timeText;
        private TextView castText;
        private TextView playText;
        private View directorLayout;
        private TextView directorTitleText;
        private TextView directorText;
        private TextView titleText;

        ResourceViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder here and reused on every bind.
            coverImage = itemView.findViewById(R.id.ys_item_resource_img);
            nameText = itemView.findViewById(R.id.ys_item_resource_name);
            timeText = itemView.findViewById(R.id.ys_item_resource_time);
            castText = itemView.findViewById(R.id.ys_item_resource_cast);
            playText = itemView.findViewById(R.id.ys_item_resource_play);
            directorLayout = itemView.findViewById(R.id.ys_item_director_layout);
            directorTitleText = itemView.findViewById(R.id.ys_item_director_title);
            directorText = itemView.findViewById(R.id.ys_item_resource_director);
            titleText = itemView.findViewById(R.id.ys_item_resource_title);
        }

        void bind(final Album album) {
            // This changes the shared Album itself, and the change stays in place after this row
            // is recycled. Nothing here sets the value back when underReview is false.
            if (config.underReview) {
                album.setDisplayTp(1);
            }
            ImageLoader.load(coverImage, album.getCoverUrlV());
            nameText.setText(album.getName());//节目名称
            timeText.setText(album.getScreenTimeToYear());//上映日期
            // Styles are checked in order, movie first, then variety, then the default, so an
            // album that passes both style checks is shown as a movie.
            if (album.isMovieStyle()) {//是影视类型：导演、主演
                directorLayout.setVisibility(View.VISIBLE);
                directorTitleText.setText("导演：");//导演标题
                directorText.setText(album.getDirector());//导演
                // The director text is set first and then replaced with a placeholder when it is
                // empty; the cast line below follows the same pattern.
                if (TextUtils.isEmpty(album.getDirector())) directorText.setText("暂无导演信息");
                titleText.setText("主演：");//主演主持人标题
                castText.setText(album.getCast());//主演主持人
                if (TextUtils.isEmpty(album.getCast())) castText.setText("暂无演员信息");
            } else if (album.isArtsStyle()) {//是综艺：主持人
                // Hiding directorLayout matters because a recycled row may have shown it for a
                // movie album.
                directorLayout.setVisibility(View.GONE);
                titleText.setText("主持人：");//主演主持人标题
                castText.setText(album.getDirector());//主演主持人
            } else {//默认：主演
                // The default branch shows the cast with no placeholder, so an empty cast leaves
                // the line blank after its title.
                directorLayout.setVisibility(View.GONE);
                titleText.setText("主演：");//主演主持人标题
                castText.setText(album.getCast());//主演主持人
            }

            // One listener serves both the play text and the whole row, so either tap reports the
            // same album.
            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (eventListener != null) eventListener.onResourceEvent(album);
                }
            };
            playText.setOnClickListener(listener);
            itemView.setOnClickListener(listener);
        }
    }

    private class ResourceAdapter extends RecyclerView.Adapter {

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createResourceHolder(parent, viewType);
        }

        @NonNull
        public ResourceViewHolder createResourceHolder(@NonNull ViewGroup parent, int viewType) {
            return new ResourceViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.ys_item_search_resource, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createResourceHolder is the only factory and the adapter uses
            // one view type.
            bindResourceHolder((ResourceViewHolder) holder, position);
        }

        public void bindResourceHolder(@NonNull ResourceViewHolder holder, int position) {
            holder.bind(resources.get(position));
        }

        @Override
        public int getItemCount() {
            return resources.size();
        }
    }
}
