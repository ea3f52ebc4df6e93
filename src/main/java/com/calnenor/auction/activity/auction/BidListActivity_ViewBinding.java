/*
 * Binds the bid-list screen's list and warning layout into BidListActivity's fields and forwards
 * back-icon taps to its onViewClicked. The constructor throws if a required view is missing or has
 * the wrong type. unbind nulls the fields, detaches the listener, and throws if called a second
 * time.
 */
package com.calnenor.auction.activity.auction;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnenor.auction.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class BidListActivity_ViewBinding<T extends BidListActivity> implements Unbinder {
  protected T target;

  /**
   * The back icon has no field on the target, so this reference exists only so unbind can remove
   * its click listener.
   */
  private View viewIvBack;

  @UiThread
  public BidListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.lvBid = Utils.findRequiredViewAsType(source, R.id.lv_bid, "field 'lvBid'", PullToRefreshListView.class);
    target.llyWarn = Utils.findRequiredViewAsType(source, R.id.lly_warn, "field 'llyWarn'", LinearLayout.class);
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
    // target is nulled at the end of unbind, so this check rejects a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lvBid = null;
    target.llyWarn = null;

    viewIvBack.setOnClickListener(null);
    viewIvBack = null;

    this.target = null;
  }
}
