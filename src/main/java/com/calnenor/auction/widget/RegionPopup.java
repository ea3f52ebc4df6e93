/*
 * Drops down a list of regions; once SelectPopup has marked the tapped region, its position goes
 * to the RegionSelectListener.
 */
package com.calnenor.auction.widget;

import android.content.Context;

import com.calnenor.auction.R;
import com.calnenor.auction.adapter.RegionAdapter;
import com.calnenor.auction.mode.RegionInfo;

import java.util.List;

public class RegionPopup extends SelectPopup {

    public interface RegionSelectListener {
        void onSelect(int position);
    }

    private RegionSelectListener listener;

    public RegionPopup(Context context, List<RegionInfo> regions, RegionSelectListener listener) {
        // One list feeds both the selection marking and the adapter's rows, so positions match
        // between them.
        super(context, regions, new RegionAdapter(context, R.layout.popup_item, regions));
        this.listener = listener;
    }

    @Override
    protected void onSelect(int position) {
        // The listener must not be null, because every tap calls it.
        listener.onSelect(position);
    }
}
