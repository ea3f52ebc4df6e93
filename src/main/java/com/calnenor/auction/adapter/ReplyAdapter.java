/*
 * Binds ReplyInfo records to rows with the avatar, name, formatted time, text content and up to
 * three image thumbnails. getView reuses rows through a ReplyItemHolder in the view tag. It first
 * hides all three thumbnails, then shows and fills one thumbnail per available image. Tapping a
 * thumbnail builds a LocalMedia list from all of the reply's images and opens PictureSelector's
 * external preview at that thumbnail's index. Images past the third get no thumbnail but still
 * appear in the preview.
 */
package com.calnenor.auction.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenor.auction.R;
import com.calnenor.auction.mode.ReplyInfo;
import com.calnenor.auction.util.ImageLoader;
import com.calnenor.auction.util.NetworkUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class ReplyAdapter extends BaseAdapter {

    private List<ReplyInfo> items;

    private LayoutInflater inflater;

    private Context context;

    public ReplyAdapter(Context context, List<ReplyInfo> items) {
        // A null list is swapped for an empty one. Otherwise the caller's list is used directly.
        this.items = items == null ? new ArrayList<ReplyInfo>() : items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public ReplyInfo getReply(int position) {
        return this.items.get(position);
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return getReply(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * position is final because the click listeners use it later, at tap time, to look up the
     * reply's images.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ReplyItemHolder itemHolder;

        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.activity_reply_item, null);

            itemHolder = new ReplyItemHolder();
            itemHolder.avatar = convertView
                    .findViewById(R.id.img_avatar);

            itemHolder.name = convertView.findViewById(R.id.tv_name);
            itemHolder.time = convertView.findViewById(R.id.tv_time);
            itemHolder.content = convertView.findViewById(R.id.tv_content);
            itemHolder.thumb1 = convertView
                    .findViewById(R.id.img_thumb1);
            itemHolder.thumb2 = convertView
                    .findViewById(R.id.img_thumb2);
            itemHolder.thumb3 = convertView
                    .findViewById(R.id.img_thumb3);

        } else {
            itemHolder = (ReplyItemHolder) convertView.getTag();
        }

        convertView.setTag(itemHolder);

        ImageLoader.loadAvatar(this.context, getReply(position).getAvatar(), itemHolder.avatar);

        itemHolder.name.setText(getReply(position).getName());
        itemHolder.time.setText(NetworkUtil.formatTime(getReply(position).getTime()));
        itemHolder.content.setText(getReply(position).getContent());

        // Hiding all three thumbnails first is what clears a recycled row. Without it, a reply
        // with one image would keep the second and third thumbnails from the row's earlier reply
        // visible.
        itemHolder.thumb1.setVisibility(View.GONE);
        itemHolder.thumb2.setVisibility(View.GONE);
        itemHolder.thumb3.setVisibility(View.GONE);

        // Each threshold reveals one more thumbnail. For example, with 2 images, size > 0 and size
        // > 1 hold, so thumb1 and thumb2 show while thumb3 stays hidden.
        if (getReply(position).getImages().size() > 0) {
            itemHolder.thumb1.setVisibility(View.VISIBLE);
            ImageLoader.display(this.context, getReply(position).getImages().get(0), itemHolder.thumb1);
            // setOnClickListener replaces any listener that an earlier bind left on this recycled
            // view.
            itemHolder.thumb1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview list is rebuilt from getReply(position) when the thumbnail is
                    // tapped, so it reflects the list contents at that moment, not at bind time.
                    List<LocalMedia> selectList = new ArrayList<>();
                    for (String image : getReply(position).getImages()) {
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setPath(image);
                        selectList.add(localMedia);
                    }

                    // The context is cast to Activity here, so the adapter must be created with an
                    // Activity or the tap throws ClassCastException. Index 0 opens the preview on
                    // the first image.
                    PictureSelector.create((Activity) context).themeStyle(R.style.picture_default_style).openExternalPreview(0, selectList);
                }
            });
        }
        if (getReply(position).getImages().size() > 1) {
            itemHolder.thumb2.setVisibility(View.VISIBLE);
            ImageLoader.display(this.context, getReply(position).getImages().get(1), itemHolder.thumb2);
            // This listener works like thumb1's; only the starting index differs.
            itemHolder.thumb2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<LocalMedia> selectList = new ArrayList<>();
                    for (String image : getReply(position).getImages()) {
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setPath(image);
                        selectList.add(localMedia);
                    }

                    // Index 1 starts the preview on the second image of the same full list.
                    PictureSelector.create((Activity) context).themeStyle(R.style.picture_default_style).openExternalPreview(1, selectList);
                }
            });
        }
        if (getReply(position).getImages().size() > 2) {
            itemHolder.thumb3.setVisibility(View.VISIBLE);
            ImageLoader.display(this.context, getReply(position).getImages().get(2), itemHolder.thumb3);
            itemHolder.thumb3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<LocalMedia> selectList = new ArrayList<>();
                    for (String image : getReply(position).getImages()) {
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setPath(image);
                        selectList.add(localMedia);
                    }

                    // Index 2 starts on the third image. Any later images can be reached only by
                    // paging inside the preview.
                    PictureSelector.create((Activity) context).themeStyle(R.style.picture_default_style).openExternalPreview(2, selectList);
                }
            });
        }

        return convertView;
    }

    /**
     * Holds seven view references for one row. With only three thumbnail slots, a row shows at
     * most three images inline.
     */
    private class ReplyItemHolder {
        public ImageView avatar;
        public TextView name;
        public TextView time;
        public TextView content;
        public ImageView thumb1;
        public ImageView thumb2;
        public ImageView thumb3;
    }

}
