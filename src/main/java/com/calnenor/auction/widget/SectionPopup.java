/*
 * Drops down a list of forum sections; after SelectPopup has marked the tapped section, the row's
 * position goes to an OnSectionSelectListener.
 */
package com.calnenor.auction.widget;

import android.content.Context;

import com.calnenor.auction.R;
import com.calnenor.auction.adapter.SectionAdapter;
import com.calnenor.auction.mode.SectionInfo;

import java.util.List;

public class SectionPopup extends SelectPopup {

    public interface OnSectionSelectListener {
        void onSelect(int position);
    }

    private OnSectionSelectListener listener;

    public SectionPopup(Context context, List<SectionInfo> sections, OnSectionSelectListener listener) {
        // The sections list goes both to SelectPopup for marking and to SectionAdapter for
        // drawing, so the positions agree.
        super(context, sections, new SectionAdapter(context, R.layout.popup_item, sections));
        this.listener = listener;
    }

    @Override
    protected void onSelect(int position) {
        // The listener must not be null, because each tap calls it.
        listener.onSelect(position);
    }
}
