/*
 * Shows a list of BidInfo records as rows and reuses recycled rows through a BidItemHolder kept in
 * each row's tag. Each row gets the avatar, a name line and the price prefixed with a currency
 * sign. The name line joins the name, one of two fixed labels chosen by isLeading, and the bid
 * time formatted by NetworkUtil. Leading bids colour both texts with colorMain and all others with
 * colorMediumGray.
 */
package com.calnenor.auction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenor.auction.R;
import com.calnenor.auction.mode.BidInfo;
import com.calnenor.auction.util.ImageLoader;
import com.calnenor.auction.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class BidAdapter extends BaseAdapter {

    private List<BidInfo> items;

    private LayoutInflater inflater;

    private Context context;

    public BidAdapter(Context context, List<BidInfo> items) {
        // A null list is replaced by an empty one. Otherwise the adapter shares the caller's list
        // rather than copying it.
        this.items = items == null ? new ArrayList<BidInfo>() : items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public BidInfo getBid(int position) {
        return this.items.get(position);
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return getBid(position);
    }

    /**
     * The id equals the position, so it does not follow an item when the list is reordered.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        BidItemHolder itemHolder;

        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.activity_bid_item, null);

            itemHolder = new BidItemHolder();
            itemHolder.avatar = convertView
                    .findViewById(R.id.img_avatar);

            itemHolder.name = convertView.findViewById(R.id.tv_name);
            itemHolder.price = convertView.findViewById(R.id.tv_price);

        } else {
            itemHolder = (BidItemHolder) convertView.getTag();
        }

        convertView.setTag(itemHolder);

        ImageLoader.loadAvatar(this.context, getBid(position).getAvatar(), itemHolder.avatar);

        // Both branches set the text and both colours, because a recycled row may still carry the
        // other state's colour.
        if (getBid(position).isLeading()) {
            itemHolder.name.setText(getBid(position).getName() + "  \u9886\u5148  " + NetworkUtil.formatTime(getBid(position).getTime()));
            itemHolder.name.setTextColor(context.getResources().getColor(R.color.colorMain));
            itemHolder.price.setTextColor(context.getResources().getColor(R.color.colorMain));
        } else {
            itemHolder.name.setText(getBid(position).getName() + "  \u843d\u540e  " + NetworkUtil.formatTime(getBid(position).getTime()));
            itemHolder.name.setTextColor(context.getResources().getColor(R.color.colorMediumGray));
            itemHolder.price.setTextColor(context.getResources().getColor(R.color.colorMediumGray));
        }
        // The price is appended to the sign through string concatenation, so whatever getPrice
        // returns is shown in its string form. For example, 150 is displayed as the sign followed
        // by 150.
        itemHolder.price.setText("\u00a5" + getBid(position).getPrice());

        return convertView;
    }

    /**
     * Caches the avatar, name and price views of one inflated row.
     */
    private class BidItemHolder {
        public ImageView avatar;
        public TextView name;
        public TextView price;
    }

}
