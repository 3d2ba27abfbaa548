/*
 * Android view that inflates a vertical RecyclerView of playback definitions (Player.TrackInfo)
 * and reports the tapped one to a DefinitionSelectListener. The owner supplies the list with
 * setDefinitionList, marks the current track with setDefaultDefinition and registers the listener
 * with setCallback. The inner adapter holds the list, and each view holder colours its label by
 * comparing its track with selectedDefinition. A tap does not move the highlight: the owner must
 * update the selection and refresh the list.
 */
package com.lanrero.sdk.player;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrero.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：视频清晰度布局
 */

public class VideoDefinitionChange extends LinearLayout {

    /**
     * Compared with equals in bind; changing it does not recolour rows already bound until the
     * adapter is notified, for example through setDefinitionList.
     */
    private Player.TrackInfo selectedDefinition;

    private DefinitionAdapter definitionAdapter;

    private DefinitionSelectListener callback;

    interface DefinitionSelectListener {
        void onDefinitionSelected(Player.TrackInfo definition);
    }

    public VideoDefinitionChange(Context context) {
        super(context);

        initView();
    }

    public VideoDefinitionChange(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public VideoDefinitionChange(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_video_definition_view, this);

        RecyclerView recyclerView = findViewById(R.id.list_video_definition);
        // Item animator off, so notifyDataSetChanged rebinds rows without change animations.
        recyclerView.setItemAnimator(null);
        definitionAdapter = new DefinitionAdapter();
        recyclerView.setAdapter(definitionAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * May be null; taps are then ignored.
     */
    public void setCallback(DefinitionSelectListener callback) {
        this.callback = callback;
    }

    public void setDefinitionList(List<Player.TrackInfo> list) {
        definitionAdapter.setDefinitions(list);
    }

    /**
     * Only stores the value, with no rebind; call it before setDefinitionList, or set the list
     * again afterwards, for the highlight to show.
     */
    public void setDefaultDefinition(Player.TrackInfo definition) {
        selectedDefinition = definition;
    }

    private class DefinitionAdapter extends RecyclerView.Adapter {

        /**
         * Starts empty, so getItemCount is 0 before any list is set; setDefinitions keeps the
         * caller's list reference rather than copying it.
         */
        private List<Player.TrackInfo> definitions = new ArrayList<>();

        void setDefinitions(List<Player.TrackInfo> list) {
            this.definitions = list;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against parent for layout params but not attached, because RecyclerView
            // attaches rows itself.
            return new DefinitionViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_video_player_definition, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((DefinitionViewHolder) holder).bind(definitions.get(position));
        }

        @Override
        public int getItemCount() {
            return definitions.size();
        }
    }

    private class DefinitionViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public DefinitionViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_definition);
        }

        void bind(final Player.TrackInfo definition) {
            titleView.setText(definition.getLabel());
            // TrackInfo.equals decides the highlight; while selectedDefinition is null, no row is
            // highlighted.
            if (definition.equals(selectedDefinition)) {
                titleView.setTextColor(getContext().getResources().getColor(R.color.text_selector_color));
            } else {
                titleView.setTextColor(getContext().getResources().getColor(R.color.white));
            }
            // A new listener on each bind captures this row's definition, so a recycled holder
            // reports the track it currently shows.
            titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onDefinitionSelected(definition);
                    }
                }
            });
        }
    }

}
