/*
 * Lists Category names through a plain BaseAdapter. getView inflates fragment_launch_item only
 * when no recycled row is given, keeps its tv_name in a LaunchItemHolder stored as the row tag,
 * and sets the name of the category at the requested position.
 */
package com.calnenor.auction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnenor.auction.R;
import com.calnenor.auction.mode.Category;

import java.util.ArrayList;
import java.util.List;

public class LaunchItemAdapter extends BaseAdapter {

    private List<Category> items;

    private LayoutInflater inflater;

    private Context context;

    public LaunchItemAdapter(Context context, List<Category> items) {
        // Null becomes an empty list, so getCount returns 0. A list that is passed in is shared,
        // not copied.
        this.items = items == null ? new ArrayList<Category>() : items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public Category getCategory(int position) {
        return this.items.get(position);
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return getCategory(position);
    }

    /**
     * The position doubles as the id, so ids shift when items are added or removed ahead of a row.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LaunchItemHolder itemHolder;

        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.fragment_launch_item, null);

            itemHolder = new LaunchItemHolder();
            itemHolder.name = convertView.findViewById(R.id.tv_name);
        } else {
            // A recycled row must have come from this adapter, since its tag is cast to
            // LaunchItemHolder.
            itemHolder = (LaunchItemHolder) convertView.getTag();
        }

        convertView.setTag(itemHolder);

        // The name is set on every call because a recycled row still shows the text of an earlier
        // category.
        itemHolder.name.setText(getCategory(position).getName());

        return convertView;
    }

    private class LaunchItemHolder {
        public TextView name;
    }

}
