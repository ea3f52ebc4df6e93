/*
 * Drops down a list of categories and, after SelectPopup has marked the tapped category as
 * selected, passes that row's position to a CategorySelectListener.
 */
package com.calnenor.auction.widget;

import android.content.Context;

import com.calnenor.auction.R;
import com.calnenor.auction.adapter.CategoryAdapter;
import com.calnenor.auction.mode.Category;

import java.util.List;

public class CategoryPopup extends SelectPopup {

    public interface CategorySelectListener {
        void onItemSelected(int position);
    }

    private CategorySelectListener listener;

    public CategoryPopup(Context context, List<Category> categories, CategorySelectListener listener) {
        // The same list goes to SelectPopup, which sets the marks, and to the adapter, which draws
        // the rows, so both refer to the same objects.
        super(context, categories, new CategoryAdapter(context, R.layout.popup_item, categories));
        this.listener = listener;
    }

    @Override
    protected void onSelect(int position) {
        // The listener must not be null, because each tap reaches it.
        listener.onItemSelected(position);
    }
}
