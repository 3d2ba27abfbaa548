package com.lanrero.phone.bbs.postlist;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lanrero.phone.R;
import com.mob.bbssdk.model.i;
import com.mob.bbssdk.gui.f.b.d;
import com.mob.bbssdk.gui.image.h;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Post list whose rows show a review status, a delete icon and the post images. Posts passed to
 * addPost are kept out of the shown data.
 */
public class PostListView extends com.mob.bbssdk.gui.views.pullrequestview.a_2<i> {

    private String uid;
    private String token;
    private int statusTextColor = Color.parseColor("#FF7DA1");
    private com.mob.bbssdk.gui.views.pullrequestview.b_2.a_2 delPopDialogListener;
    private com.mob.bbssdk.gui.views.pullrequestview.b_2.b_3 onPostListener;
    private int deleteIconRes = R.drawable.bbs_nav_icon_delete_nor;
    private ArrayList<i> mItems = new ArrayList<>();

    public PostListView(Context context) {
        super(context);
    }

    @Override
    protected void a() {
        super.a();
        // Every page request is answered at once through the callback, and this view starts no
        // load of its own.
        setOnRequestListener(new com.mob.bbssdk.gui.views.pullrequestview.a_2.a_3() {
            @Override
            public void a(int total, com.mob.bbssdk.gui.ptrlistview.a_2.a_3 pageCallback) {
                pageCallback.a(true,false,null);
            }
        });
        // Rows sit directly against each other with no divider line.
        g.z().setDividerHeight(0);
    }

    @Override
    protected View a(int position, View view, ViewGroup parent) {
        final i thread = a(position);
        View convertView = com.mob.bbssdk.gui.a.a_2.a().b(thread, view, parent, null);
        Object tag = convertView.getTag();
        if (tag instanceof com.mob.bbssdk.gui.a.a_2.e) {
            final com.mob.bbssdk.gui.a.a_2.e viewHolder = (com.mob.bbssdk.gui.a.a_2.e) tag;
            viewHolder.a.setVisibility(GONE);
            viewHolder.r.setVisibility(VISIBLE);
            ViewGroup.LayoutParams params = viewHolder.h.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams){
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
                // Only the top margin changes, while left, right and bottom keep their values.
                marginParams.setMargins(marginParams.leftMargin, h.a(10), marginParams.rightMargin, marginParams.bottomMargin);
                viewHolder.h.setLayoutParams(marginParams);
            }

            viewHolder.s.setVisibility(VISIBLE);
            viewHolder.t.setVisibility(GONE);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index 0, 1 or 2 matches view j, k or l, and any other view falls back to 0.
                    int clickedImgIdx = 0;
                    if (v.getId() == viewHolder.j.getId()) {
                        clickedImgIdx = 0;
                    } else if (v.getId() == viewHolder.k.getId()) {
                        clickedImgIdx = 1;
                    } else if (v.getId() == viewHolder.l.getId()) {
                        clickedImgIdx = 2;
                    }
                    // The image list is copied to an array for the viewer, which opens at the
                    // clicked index.
                    List<String> data = a(position).images;
                    String[] images = new String[data.size()];
                    for (int i = 0; i < data.size(); i++) {
                        images[i] = data.get(i);
                    }
                    d dialogView = com.mob.bbssdk.gui.a_2.a().f();
                    dialogView.a(images, clickedImgIdx);
                    dialogView.c(getContext());
                }
            };
            viewHolder.j.setOnClickListener(listener);
            viewHolder.k.setOnClickListener(listener);
            viewHolder.l.setOnClickListener(listener);
            viewHolder.f.setVisibility(VISIBLE);
            viewHolder.f.setTextColor(statusTextColor);
            // displayOrder >= 0 means approved, -2 in review, and -1 or -3 rejected. Any other
            // value leaves the text already on this view.
            if (thread.displayOrder >= 0) {
                viewHolder.f.setText("已通过");
            } else if (thread.displayOrder == -2) {
                viewHolder.f.setText("审核中");
            } else if(thread.displayOrder == -3 || thread.displayOrder == -1) {
                viewHolder.f.setText("审核未通过");
            }
            viewHolder.g.setVisibility(VISIBLE);
            // A resource of -1 hides the icon instead of setting it.
            if (deleteIconRes == -1) {
                viewHolder.g.setVisibility(GONE);
            } else {
                viewHolder.g.setImageResource(deleteIconRes);
            }
            viewHolder.g.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing until a delete listener is set.
                    if (delPopDialogListener != null) {
                        delPopDialogListener.a(thread);
                    }
                }
            });
            viewHolder.d.setText(thread.strPOITitle);
            viewHolder.r.setText(thread.strPOITitle);

            viewHolder.i.setVisibility(GONE);
            viewHolder.q.setVisibility(GONE);
            viewHolder.p.setVisibility(GONE);
            convertView.findViewById(R.id.bbs_item_forumpost_layoutCommentView)
                    .setVisibility(GONE);
        }
        // This is set on every row, with or without holder e, and clicks do nothing without a
        // listener.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thread != null) {
                    if (onPostListener != null) {
                        onPostListener.a(thread);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * mItems is never cleared, so each call removes from the list data every post added so far,
     * matched by tid.
     */
    public void addPost(i post) {
        mItems.add(post);
        removeItems(g.k(), mItems);
        g.n();
    }

    /**
     * Removes from dataList every entry whose tid appears in findData, plus any null entries
     * already there. Example: tids [5, 7, 9] with findData [7] become [5, 9].
     */
    private void removeItems(ArrayList<i> dataList, ArrayList<i> findData) {
        Map<Object, Integer> positionInData = new HashMap<>();
        Log.d("PostListView", "delListFromList: size = " + dataList.size());
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i) != null) {
                Log.d("PostListView", "delListFromList: tid=" + dataList.get(i).tid + "  displayOrder=" + dataList.get(i).displayOrder);
                // If a tid repeats, the map keeps its last index, so only that copy is removed.
                positionInData.put(dataList.get(i).tid, i);
            }
        }
        for (int i = 0; i < findData.size(); i++) {
            Integer position = positionInData.get(findData.get(i).tid);
            if (position != null) {
                // Marking with null keeps the stored indexes valid until the sweep below.
                dataList.set(position, null);
            }
        }
        // Walking backwards means each removal leaves the indexes not yet visited unchanged.
        for (int i = dataList.size() - 1; i >= 0; i--) {
            if (dataList.get(i) == null) {
                dataList.remove(i);
            }
        }
    }


    public void setUserInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public void setStatusTvColor(int color) {
        statusTextColor = color;
    }

    /**
     * 设置删除小图标的listener
     */
    public void setOnDelIconClickListener(com.mob.bbssdk.gui.views.pullrequestview.b_2.a_2 onIconListener) {
        this.delPopDialogListener = onIconListener;
    }

    public void setOnPostItemClickListener(com.mob.bbssdk.gui.views.pullrequestview.b_2.b_3 onPostListener) {
        this.onPostListener = onPostListener;
    }

}
