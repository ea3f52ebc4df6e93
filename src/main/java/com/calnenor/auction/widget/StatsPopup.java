/*
 * Shows a list of order types in a popup, with rows built by a StatsAdapter on the popup_item
 * layout, and hands each position given to onSelect to the listener passed to the constructor.
 */
package com.calnenor.auction.widget;

import android.content.Context;

import com.calnenor.auction.R;
import com.calnenor.auction.adapter.StatsAdapter;
import com.calnenor.auction.mode.OrderType;

import java.util.List;

public class StatsPopup extends SelectPopup {

    public interface StatsSelectListener {
        void onItemSelected(int position);
    }

    private StatsSelectListener listener;

    public StatsPopup(Context context, List<OrderType> types, StatsSelectListener listener) {
        super(context, types, new StatsAdapter(context, R.layout.popup_item, types));
        this.listener = listener;
    }

    @Override
    protected void onSelect(int position) {
        listener.onItemSelected(position);
    }
}
