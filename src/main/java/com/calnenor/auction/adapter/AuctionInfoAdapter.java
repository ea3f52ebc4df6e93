/*
 * Turns a list of AuctionInfo records into list rows. getView inflates a row only when no recycled
 * row is passed in, caches its child views in an AuctionItemHolder stored as the row's tag, and
 * then refills every view from the record at the given position. Each row shows the avatar, name
 * and title, a countdown text built by NetworkUtil from the record's current and end times, the
 * first image or a placeholder, and either the deal price or the starting price with a matching
 * label. The count, the items and the positional ids all come straight from the backing list.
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
import com.calnenor.auction.mode.AuctionInfo;
import com.calnenor.auction.util.ImageLoader;
import com.calnenor.auction.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class AuctionInfoAdapter extends BaseAdapter {

    /**
     * This is the caller's list itself, not a copy. A null argument becomes an empty list, so
     * getCount returns 0 instead of throwing.
     */
    private List<AuctionInfo> items;

    private LayoutInflater inflater;

    private Context context;

    public AuctionInfoAdapter(Context context, List<AuctionInfo> items) {
        this.items = items == null ? new ArrayList<AuctionInfo>() : items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public AuctionInfo getAuctionInfo(int position) {
        return this.items.get(position);
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return getAuctionInfo(position);
    }

    /**
     * The id is just the position, so ids change whenever items are inserted or removed ahead of a
     * row.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        AuctionItemHolder itemHolder;

        // A null convertView means there is no row to reuse, so the layout is inflated and each
        // child is looked up once. Recycled rows skip findViewById by reading the holder back from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.fragment_auction_item, null);

            itemHolder = new AuctionItemHolder();
            itemHolder.avatar = convertView
                    .findViewById(R.id.img_avatar);

            itemHolder.name = convertView.findViewById(R.id.tv_name);
            itemHolder.title = convertView.findViewById(R.id.tv_title);
            itemHolder.price = convertView.findViewById(R.id.tv_price);
            itemHolder.priceType = convertView.findViewById(R.id.tv_price_type);
            itemHolder.deadline = convertView.findViewById(R.id.tv_deadline);
            itemHolder.album = convertView
                    .findViewById(R.id.img_album);

        } else {
            // The cast assumes every recycled row came from this adapter and therefore carries an
            // AuctionItemHolder tag.
            itemHolder = (AuctionItemHolder) convertView.getTag();
        }

        convertView.setTag(itemHolder);

        // Every view is set again on each bind because a recycled row still holds the previous
        // record's content.
        ImageLoader.loadAvatar(this.context, getAuctionInfo(position).getAvatar(), itemHolder.avatar);

        itemHolder.name.setText(getAuctionInfo(position).getName());
        itemHolder.title.setText(getAuctionInfo(position).getTitle());
        // The label is followed by the time left, from the list's current time to the item's end
        // time, formatted by NetworkUtil.
        itemHolder.deadline.setText("\u8ddd\u79bb\u62cd\u5356\u7ed3\u675f\uff1a"
                + NetworkUtil.formatDuration(NetworkUtil.getTimeDiff(getAuctionInfo(position).getCurrentTime(), getAuctionInfo(position).getEndTime())));
        // Only the first image is shown; a row without images shows the placeholder.
        if (getAuctionInfo(position).getImages().size() > 0) {
            // The getImages list is read without a null check, so the record must supply a
            // non-null list, even an empty one.
            ImageLoader.loadImageWithPlaceholder(this.context, getAuctionInfo(position).getImages().get(0), itemHolder.album, R.mipmap.icon_placeholder);
        } else {
            ImageLoader.loadImageWithPlaceholder(this.context, null, itemHolder.album, R.mipmap.icon_placeholder);
        }

        // Status 3 shows the final deal price, every other status the starting price
        if (getAuctionInfo(position).getStatus() == 3) {
            itemHolder.priceType.setText("\u6210\u4ea4\u4ef7\u00a5");
            itemHolder.price.setText(getAuctionInfo(position).getDealPrice());
        } else {
            itemHolder.priceType.setText("\u8d77\u62cd\u4ef7\u00a5");
            itemHolder.price.setText(getAuctionInfo(position).getStartPrice());
        }

        return convertView;
    }

    /**
     * Holds one row's child views so each is looked up only once per inflated row. It is reached
     * through the row's tag.
     */
    private class AuctionItemHolder {
        public ImageView avatar;
        public TextView name;
        public TextView title;
        public TextView price;
        public TextView priceType;
        public TextView deadline;
        public ImageView album;
    }

}
