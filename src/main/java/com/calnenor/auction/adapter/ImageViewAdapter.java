/*
 * Shows each string in the list as an image in img_thumb using ImageLoader.display. It also
 * registers img_thumb for child-click callbacks, so the host can tell which thumbnail was tapped.
 */
package com.calnenor.auction.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnenor.auction.R;
import com.calnenor.auction.util.ImageLoader;

import java.util.List;

public class ImageViewAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context context;

    public ImageViewAdapter(Context context, int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The click target is registered on every bind so that the library can report the tap
        // together with that row's position.
        helper.addOnClickListener(R.id.img_thumb);
        ImageLoader.display(context, item, helper.getView(R.id.img_thumb));
    }
}
