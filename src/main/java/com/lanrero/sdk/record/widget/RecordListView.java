/*
 * Shows records grouped under header strings in a vertical RecyclerView and manages
 * multi-selection over them. setData flattens a map of header to album list into one items list,
 * attaches a new adapter and empties the selection. The adapter picks a title row or a record row
 * for each position by checking whether the item is a String. Clicks and long clicks on record
 * rows open the record, toggle it in selectedRecords or request select mode, and report selection
 * changes through ListClickListener; selectAll, clearSelection and setSelectState act on the same
 * shared list.
 */
package com.lanrero.sdk.record.widget;

import android.content.Context;
import android.graphics.Rect;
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
import com.lanrero.sdk.config.ThemeResources;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class RecordListView extends FrameLayout {
    private RecyclerView recyclerView;
    /**
     * Flat list that mixes String headers and Album records, with each header followed by its
     * albums in the map's iteration order.
     */
    private List<Object> items = new ArrayList<>();
    private RecordAdapter adapter;
    private ListClickListener listener;
    private List<Album> selectedRecords = new ArrayList<>();
    /**
     * Number of Album entries in items. It stays -1 until setData runs, so isAllSelected is false
     * before any data arrives.
     */
    private int recordCount = -1;
    /**
     * When true, record rows show a check icon and clicks toggle selection instead of opening the
     * record.
     */
    private boolean selectMode = false;

    public RecordListView(@NonNull Context context) {
        this(context, null);
    }

    public RecordListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 1. 创建 RecyclerView
        recyclerView = new RecyclerView(context);
        addView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new RecordAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ItemSpaceDecoration());
    }

    /**
     * Out-of-range positions, including -1, count as not a title, so callers treat them as record
     * rows.
     */
    private boolean isTitlePosition(int position) {
        if (position < 0 || position > items.size() - 1) {
            return false;
        }
        Object o = items.get(position);
        return o instanceof String;
    }

    /**
     * Values under 60 are shown in seconds. Larger values are shown in whole minutes by integer
     * division, so 125 seconds becomes 2 minutes and the remainder is dropped.
     */
    private String formatRemainTime(int second) {
        if (second < 60) {
            return "剩余" + second + "秒";
        } else {
            return "剩余" + (second / 60) + "分钟";
        }
    }

    public void setData(LinkedHashMap<String, List<Album>> data) {
        items = new ArrayList<>();
        Set<String> dates = data.keySet();
        for (String date : dates) {
            items.add(date);
            items.addAll(data.get(date));
        }
        // Headers are the map's keys, so subtracting their count leaves the album count. For
        // example, two headers holding 3 and 2 albums give 7 items and a recordCount of 5.
        recordCount = items.size() - dates.size();
        // Replacing the adapter rebinds every row from the new items list.
        adapter = new RecordAdapter();
        recyclerView.setAdapter(adapter);
        // The selection is emptied but selectMode is left as it was, and the listener is told
        // about the now-empty list.
        selectedRecords.clear();
        if (listener != null) {
            listener.onSelectionChanged(selectedRecords);
        }
    }

    /**
     * Switching mode in either direction drops the selection and redraws every row, so check icons
     * appear or vanish. Unlike the other selection methods, this one does not call
     * onSelectionChanged.
     */
    public void setSelectState(boolean mode) {
        selectMode = mode;
        if (selectedRecords != null) {
            selectedRecords.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns a copy, so later selection changes do not alter the caller's list. Listener
     * callbacks, by contrast, receive the live selectedRecords list.
     */
    public List<Album> getSelectedData() {
        List<Album> list = new ArrayList<>();
        list.addAll(selectedRecords);
        return list;
    }

    /**
     * Collects every Album in items and skips the header strings, so afterwards getSelectedCount
     * equals recordCount and isAllSelected is true.
     */
    public void selectAll() {
        selectedRecords.clear();
        for (Object o : items) {
            if (o instanceof Album) {
                selectedRecords.add((Album) o);
            }
        }
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selectedRecords);
        }
    }

    public void clearSelection() {
        selectedRecords.clear();
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selectedRecords);
        }
    }

    public int getSelectedCount() {
        return selectedRecords.size();
    }

    /**
     * Compares counts only, so it is true exactly when the selection size matches the number of
     * albums loaded by setData.
     */
    public boolean isAllSelected() {
        return recordCount == selectedRecords.size();
    }

    public void setOnListClickListener(ListClickListener listener) {
        this.listener = listener;
    }

    public interface ListClickListener {
        void onRecordClick(Album album);

        void onSelectionChanged(List<Album> selectedRecords);

        void onEnterSelectMode();
    }

    private class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Because the view type equals the position, onCreateViewHolder can read viewType back as
         * an index into items to choose the layout.
         */
        @Override
        public int getItemViewType(int position) {
            // 以 position 作为 viewType
            // recyclerView 会根据 viewType 缓存 ViewHolder
            // 虽然不可取， 但是先这么处理吧
            return position;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (isTitlePosition(viewType)) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.ys_item_record_title, parent, false);
                return new TitleViewHolder(view);
            } else {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.ys_item_record_resource, parent, false);
                return new ResourceViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The holder was created for this same position's view type, so each cast matches the
            // kind of item stored there.
            if (isTitlePosition(position)) {
                ((TitleViewHolder) holder).bind((String) items.get(position));
            } else {
                ((ResourceViewHolder) holder).bind((Album) items.get(position), position);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {

        TitleViewHolder(View itemView) {
            super(itemView);
        }

        void bind(String title) {
            TextView titleTxt = itemView.findViewById(R.id.ys_record_item_title);
            titleTxt.setText(title);
        }
    }

    private class ResourceViewHolder extends RecyclerView.ViewHolder {
        private ImageView checkImage;
        private ImageView coverImage;
        private TextView nameText;
        private TextView descText;

        ResourceViewHolder(View itemView) {
            super(itemView);
            checkImage = itemView.findViewById(R.id.ys_record_item_check_img);
            coverImage = itemView.findViewById(R.id.ys_record_item_cover);
            nameText = itemView.findViewById(R.id.ys_record_item_name);
            descText = itemView.findViewById(R.id.ys_record_item_des);
        }

        /**
         * position is the index at bind time, and the click handlers below capture it for
         * notifyItemChanged.
         */
        void bind(final Album resource, final int position) {
            if (selectMode) {
                ThemeResources resources = ThemeResources.getInstance();
                checkImage.setVisibility(VISIBLE);
                // contains and remove rely on Album equality, so the check icon follows whatever
                // equals treats as the same record.
                if (selectedRecords.contains(resource)) {
                    checkImage.setImageResource(resources.checkSelectedIcon);
                } else {
                    checkImage.setImageResource(resources.checkNormalIcon);
                }
            } else {
                checkImage.setVisibility(GONE);
            }
            // 没有横版封面时使用竖版封面
            if (TextUtils.isEmpty(resource.getCoverUrlH())) {
                ImageLoader.load(coverImage, resource.getCoverUrlV(), com.lanrero.framework.R.color.gray, false, true, null, null);
            } else {
                ImageLoader.load(coverImage, resource.getCoverUrlH());
            }
            // The row title is the album name, a space, then the current video's episode, so
            // getCurrentVideo is dereferenced here and again below.
            nameText.setText(resource.getName() + " " + resource.getCurrentVideo().getEpisode());
            int remainTimeSecond = resource.getCurrentVideo().getRemainTimeSecond();
            if (remainTimeSecond == 0) {
                // 如果剩余时间为0， 说明当前视频已经结束
                descText.setText("已观看完");
            } else {
                descText.setText(formatRemainTime(remainTimeSecond));
            }

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 如果处于选择状态， 此时应该是选择/取消选择
                    if (selectMode) {
                        // Toggles membership: a selected record is removed and any other is added,
                        // so clicks never add a record twice.
                        if (selectedRecords.contains(resource)) {
                            selectedRecords.remove(resource);
                        } else {
                            selectedRecords.add(resource);
                        }
                        // 更新界面
                        adapter.notifyItemChanged(position);
                        if (listener != null) {
                            listener.onSelectionChanged(selectedRecords);
                        }
                    } else {
                        // 直接点击观看
                        if (listener != null) {
                            listener.onRecordClick(resource);
                        }
                    }
                }
            });
            itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (selectMode) {
                        // 如果处于选择状态， 此时应该是选择/取消选择
                        if (selectedRecords.contains(resource)) {
                            selectedRecords.remove(resource);
                        } else {
                            selectedRecords.add(resource);
                        }
                        // 更新界面
                        adapter.notifyItemChanged(position);
                        if (listener != null) {
                            listener.onSelectionChanged(selectedRecords);
                        }
                    } else {
                        // 进入选择状态
                        if (listener != null) {
                            // The record is added only after onEnterSelectMode. This way a
                            // listener that turns on select mode through setSelectState, which
                            // clears selectedRecords, does not wipe this first pick. With no
                            // listener, a long press outside select mode does nothing.
                            listener.onEnterSelectMode();
                            selectedRecords.add(resource);
                            adapter.notifyItemChanged(position);
                            listener.onSelectionChanged(selectedRecords);
                        }
                    }
                    // Returning true consumes the long press, so the plain click handler does not
                    // also fire.
                    return true;
                }
            });
        }
    }

    private class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The adapter position can be -1 for a row being removed. isTitlePosition then returns
            // false, and the row still gets the bottom gap.
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
            // Only the very first row gets the top gap. Every record row gets the same gap below
            // it, and no header does.
            if (position == 0) {
                outRect.top = getResources().getDimensionPixelSize(R.dimen.px30_dp);
            }
            if (!isTitlePosition(position)) {
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.px30_dp);
            }
        }
    }
}
