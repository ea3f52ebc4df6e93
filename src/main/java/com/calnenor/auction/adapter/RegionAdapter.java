/*
 * Binds RegionInfo items in a BaseQuickAdapter list. Each row shows the item's name and reports
 * taps on rly_click to the adapter's child-click listener. A selected region shows img_select and
 * colorMain text; any other region hides the marker and uses colorMediumGray.
 */
package com.calnenor.auction.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnenor.auction.R;
import com.calnenor.auction.mode.RegionInfo;

import java.util.List;

public class RegionAdapter extends BaseQuickAdapter<RegionInfo, BaseViewHolder> {

    private Context context;

    public RegionAdapter(Context context, int layoutResId, @Nullable List<RegionInfo> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RegionInfo item) {
        helper.setText(R.id.tv_name, item.getName());
        // Tap handling stays in the host, which receives the row position through the child-click
        // listener.
        helper.addOnClickListener(R.id.rly_click);

        // The flag is read on every bind, so the host must rebind or refresh rows after changing
        // isSelected. Both branches write visibility and colour so recycled rows are reset.
        if (item.isSelected()) {
            helper.getView(R.id.img_select).setVisibility(View.VISIBLE);
            ((TextView)helper.getView(R.id.tv_name)).setTextColor(context.getResources().getColor(R.color.colorMain));
        } else {
            helper.getView(R.id.img_select).setVisibility(View.GONE);
            ((TextView)helper.getView(R.id.tv_name)).setTextColor(context.getResources().getColor(R.color.colorMediumGray));
        }
    }

}
