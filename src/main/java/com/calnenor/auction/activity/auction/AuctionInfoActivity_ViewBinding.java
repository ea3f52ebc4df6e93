/*
 * Binds the auction-info screen's views into the target activity's fields and routes taps on the
 * bid text and the back icon to its onViewClicked. The constructor looks up each view in the
 * source hierarchy and throws if one is missing or has the wrong type. unbind clears those fields
 * and the click listeners, and it may run only once.
 */
package com.calnenor.auction.activity.auction;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnenor.auction.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class AuctionInfoActivity_ViewBinding<T extends AuctionInfoActivity> implements Unbinder {
  protected T target;

  private View viewTvBid;

  /**
   * The back icon has no field on the target, so this reference is the only handle unbind has to
   * remove its click listener.
   */
  private View viewIvBack;

  @UiThread
  public AuctionInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvDeadline = Utils.findRequiredViewAsType(source, R.id.tv_deadline, "field 'tvDeadline'", TextView.class);
    target.tvCurrentPrice = Utils.findRequiredViewAsType(source, R.id.tv_current_price, "field 'tvCurrentPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_bid, "field 'tvBid' and method 'onViewClicked'");
    target.tvBid = Utils.castView(view, R.id.tv_bid, "field 'tvBid'", TextView.class);
    viewTvBid = view;
    // Butter Knife's debouncing listener drops taps that arrive in quick succession. Both views
    // share one handler, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.lvBid = Utils.findRequiredViewAsType(source, R.id.lv_bid, "field 'lvBid'", PullToRefreshListView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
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
    // A second call throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvDeadline = null;
    target.tvCurrentPrice = null;
    target.tvBid = null;
    target.lvBid = null;

    viewTvBid.setOnClickListener(null);
    viewTvBid = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;

    this.target = null;
  }
}
