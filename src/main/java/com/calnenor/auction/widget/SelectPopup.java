/*
 * Base for the app's single-choice drop-down lists. It inflates popup_list and puts the subclass's
 * adapter into the RecyclerView there, then marks choices on the items list it was given. The
 * adapter has to be built over that same list, or the marked positions will not match the rows.
 */
package com.calnenor.auction.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calnenor.auction.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * A list that drops down under the view tapped. A tap on a row's rly_click makes that item the
 * only selected one, then onSelect hears its position.
 */
public abstract class SelectPopup extends PopupWindow {

    public interface Selectable {
        void setSelected(boolean selected);
    }

    protected SelectPopup(Context context, final List<? extends Selectable> items, BaseQuickAdapter adapter) {
        // The popup is full width and as tall as its rows, and it is focusable so it takes touches
        // and the back key.
        super(LayoutInflater.from(context).inflate(R.layout.popup_list, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        RecyclerView list = getContentView().findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // For example, tapping row 2 of 4 sets items 0, 1 and 3 to false and item 2 to
                // true.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setSelected(i == position);
                }
                // Redraws every row so the previous choice loses its mark before the subclass
                // hears about the new one.
                adapter.notifyDataSetChanged();
                onSelect(position);
            }
        });
        // With a background set, a touch outside the popup closes it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    protected abstract void onSelect(int position);

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
