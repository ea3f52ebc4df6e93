/*
 * Connects MyOrderActivity's annotated fields and click handler to its layout. The constructor
 * looks up each required view by id and assigns it to the target's field, and it routes the back
 * button and the three filter headers to onViewClicked through debounced listeners. unbind
 * reverses this by clearing the fields, detaching the listeners and dropping the target, so it can
 * run only once.
 */
package com.calnenor.auction.activity.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnenor.auction.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyOrderActivity_ViewBinding<T extends MyOrderActivity> implements Unbinder {
    /**
     * Activity being bound; set to null by unbind, which marks the bindings as cleared.
     */
    protected T target;
    /**
     * The clickable views are kept so unbind can remove their listeners later.
     */
    private View backView;
    private View lly_stats;
    private View lly_region;
    private View lly_category;

    @UiThread
    public MyOrderActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.tvStats = Utils.findRequiredViewAsType(source, R.id.tv_stats, "field 'tvStats'", TextView.class);
        target.imgStatsType = Utils.findRequiredViewAsType(source, R.id.img_stats_type, "field 'imgStatsType'", ImageView.class);
        target.tvRegion = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'tvRegion'", TextView.class);
        target.imgRegionType = Utils.findRequiredViewAsType(source, R.id.img_region_type, "field 'imgRegionType'", ImageView.class);
        target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tvCategory'", TextView.class);
        target.imgCategoryType = Utils.findRequiredViewAsType(source, R.id.img_category_type, "field 'imgCategoryType'", ImageView.class);
        target.lvAuction = Utils.findRequiredViewAsType(source, R.id.lv_auction, "field 'lvAuction'", PullToRefreshListView.class);
        target.llyWarn = Utils.findRequiredViewAsType(source, R.id.lly_warn, "field 'llyWarn'", LinearLayout.class);
        backView = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        // Each click is forwarded to onViewClicked, which tells the views apart by id.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        lly_category = Utils.findRequiredView(source, R.id.lly_category, "method 'onViewClicked'");
        lly_category.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        lly_region = Utils.findRequiredView(source, R.id.lly_region, "method 'onViewClicked'");
        lly_region.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        lly_stats = Utils.findRequiredView(source, R.id.lly_stats, "method 'onViewClicked'");
        lly_stats.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvStats = null;
        target.imgStatsType = null;
        target.tvRegion = null;
        target.imgRegionType = null;
        target.tvCategory = null;
        target.imgCategoryType = null;
        target.lvAuction = null;
        target.llyWarn = null;

        // Removes each click listener before dropping the view, so the views no longer call back
        // into the activity.
        backView.setOnClickListener(null);
        backView = null;
        lly_category.setOnClickListener(null);
        lly_category = null;
        lly_region.setOnClickListener(null);
        lly_region = null;
        lly_stats.setOnClickListener(null);
        lly_stats = null;

        this.target = null;
    }
}
