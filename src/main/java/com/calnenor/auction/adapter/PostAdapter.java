/*
 * Binds PostInfo records to list rows. Each row shows the avatar, name, formatted time, title, the
 * first image if there is one, and three counts. getView inflates fragment_post_item only when
 * there is no recycled row, caches the child views in a PostItemHolder stored as the tag, and then
 * refills every view from the record at the position.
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
import com.calnenor.auction.mode.PostInfo;
import com.calnenor.auction.util.ImageLoader;
import com.calnenor.auction.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class PostAdapter extends BaseAdapter {

    private List<PostInfo> items;

    private LayoutInflater inflater;

    private Context context;

    public PostAdapter(Context context, List<PostInfo> items) {
        // A null list becomes an empty one, so the list shows no rows. A given list is shared with
        // the caller.
        this.items = items == null ? new ArrayList<PostInfo>() : items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public PostInfo getPost(int position) {
        return this.items.get(position);
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return getPost(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PostItemHolder itemHolder;

        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.fragment_post_item, null);

            itemHolder = new PostItemHolder();
            itemHolder.avatar = convertView
                    .findViewById(R.id.img_avatar);

            itemHolder.name = convertView.findViewById(R.id.tv_name);
            itemHolder.time = convertView.findViewById(R.id.tv_time);
            itemHolder.title = convertView.findViewById(R.id.tv_title);
            itemHolder.album = convertView
                    .findViewById(R.id.img_album);
            itemHolder.like = convertView.findViewById(R.id.tv_like);
            itemHolder.comment = convertView.findViewById(R.id.tv_comment);
            itemHolder.collection = convertView.findViewById(R.id.tv_collection);

        } else {
            itemHolder = (PostItemHolder) convertView.getTag();
        }

        convertView.setTag(itemHolder);

        ImageLoader.loadAvatar(this.context, getPost(position).getAvatar(), itemHolder.avatar);

        itemHolder.name.setText(getPost(position).getName());
        // The time is rendered by NetworkUtil.formatTime, the same formatter the bid and reply
        // rows use.
        itemHolder.time.setText(NetworkUtil.formatTime(getPost(position).getTime()));
        itemHolder.title.setText(getPost(position).getTitle());
        // A post without images hides the album view entirely instead of showing a placeholder.
        // Visibility is set in both branches so a recycled row does not keep the previous post's
        // state.
        if (getPost(position).getImages().size() > 0) {
            itemHolder.album.setVisibility(View.VISIBLE);
            ImageLoader.loadImageWithPlaceholder(this.context, getPost(position).getImages().get(0), itemHolder.album, R.mipmap.icon_placeholder);
        } else {
            itemHolder.album.setVisibility(View.GONE);
        }

        // All three counts are set on every bind so that recycled rows never show stale numbers.
        itemHolder.like.setText(getPost(position).getLikeCount());
        itemHolder.comment.setText(getPost(position).getCommentCount());
        itemHolder.collection.setText(getPost(position).getCollectionCount());

        return convertView;
    }

    /**
     * Holds the eight child-view references of one row, filled once when the row is inflated.
     */
    private class PostItemHolder {
        public ImageView avatar;
        public TextView name;
        public TextView time;
        public TextView title;
        public ImageView album;
        public TextView like;
        public TextView comment;
        public TextView collection;
    }

}
