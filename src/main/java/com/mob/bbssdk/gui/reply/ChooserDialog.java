/*
 * Shows a title-less dialog listing strings and reports each click as an id mapped from its list
 * position. Clicks are dropped while no listener is set.
 */
package com.mob.bbssdk.gui.reply;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 选项列表对话框。选项的id按顺序为 1、2…，最后一项（取消）为 0。
 */
public class ChooserDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(View v, int id);
    }

    private OnItemClickListener listener;

    public ChooserDialog(Context context, final String[] items) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // With items {"A","B","Cancel"}, positions 0 and 1 give ids 1 and 2 and the
                    // last position 2 gives 0; a one-item array maps its only row to 0.
                    listener.onItemClick(view, position == items.length - 1 ? 0 : position + 1);
                }
            }
        });
        setContentView(list);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
