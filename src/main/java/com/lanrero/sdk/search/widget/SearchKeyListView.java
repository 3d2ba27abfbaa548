/*
 * Shows a vertical list of search keywords in a FrameLayout that holds a single RecyclerView.
 * setData copies the given keywords into a fresh list and redraws every row; each row shows its
 * keyword and, when enabled, a delete icon. A tap on a row or on its icon is passed to the
 * registered listener together with the row position and keyword captured when the row was bound.
 */
package com.lanrero.sdk.search.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrero.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class SearchKeyListView extends FrameLayout {

    /**
     * Replaced, never changed in place, by setData; the adapter reads it for the item count and
     * the row text.
     */
    private List<String> keys = new ArrayList<>();
    private KeyAdapter adapter;

    /**
     * Read on each bind, so a change only shows once the rows are bound again.
     */
    private boolean showDeleteIcon = false;
    private OnDeleteClickListener deleteListener;
    private OnItemClickListener itemClickListener;

    public SearchKeyListView(@NonNull Context context) {
        this(context, null);
    }

    public SearchKeyListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchKeyListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The RecyclerView is created in code and added with FrameLayout's default layout
        // parameters.
        RecyclerView listView = new RecyclerView(context);
        addView(listView);

        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new KeyAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * 设置数据
     */
    public void setData(List<String> data) {
        // Null is treated as an empty list, so the row count becomes zero.
        if (data == null) {
            data = new ArrayList<>();
        }

        // Copying into a new list means later changes the caller makes to data do not alter the
        // rows shown.
        keys = new ArrayList<>();
        keys.addAll(data);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置是否显示删除图标
     */
    public void setIsShowDelImg(boolean value) {
        showDeleteIcon = value;
        // Every row is bound again so the icon visibility updates at once.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.deleteListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnDeleteClickListener {
        void onDelete(int position, String key);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String key);
    }

    private class KeyViewHolder extends RecyclerView.ViewHolder {

        KeyViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Position and key are captured in the click listeners at bind time; setData's
         * notifyDataSetChanged binds the rows again, which refreshes both values.
         */
        void bind(final String key, final int position) {
            // Child views are looked up on every bind rather than kept in the holder.
            TextView keyText = itemView.findViewById(R.id.ys_item_key_text);
            ImageView delImg = itemView.findViewById(R.id.ys_item_key_del);

            keyText.setText(key);

            if (showDeleteIcon) {
                delImg.setVisibility(View.VISIBLE);

                // A new listener is attached on each bind, and deleteListener is read at click
                // time, so a listener set after binding is still used.
                delImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deleteListener != null) deleteListener.onDelete(position, key);
                    }
                });
            } else {
                delImg.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) itemClickListener.onItemClick(position, key);
                }
            });
        }
    }

    private class KeyAdapter extends RecyclerView.Adapter {

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createKeyHolder(parent, viewType);
        }

        @NonNull
        public KeyViewHolder createKeyHolder(@NonNull ViewGroup parent, int viewType) {
            return new KeyViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.ys_item_search_key, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createKeyHolder is the only factory and the adapter uses one
            // view type.
            bindKeyHolder((KeyViewHolder) holder, position);
        }

        public void bindKeyHolder(@NonNull KeyViewHolder holder, int position) {
            holder.bind(keys.get(position), position);
        }

        @Override
        public int getItemCount() {
            return keys.size();
        }
    }
}
