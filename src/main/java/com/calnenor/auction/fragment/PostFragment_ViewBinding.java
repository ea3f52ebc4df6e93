/*
 * Connects a PostFragment to its layout. The constructor finds nine views by id in the given root
 * view, stores seven of them in the fragment's fields, and gives the tv_right, lly_region and
 * lly_section views debouncing click listeners that forward to onViewClicked. unbind clears the
 * fields and listeners and throws if it is called a second time.
 */
package com.calnenor.auction.fragment;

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

public class PostFragment_ViewBinding<T extends PostFragment> implements Unbinder {
  protected T target;

  private View rightView;

  private View regionView;

  private View sectionView;

  @UiThread
  public PostFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one step, for views that only
    // need a field and no listener. It throws if the id is missing or the type differs.
    target.tvSection = Utils.findRequiredViewAsType(source, R.id.tv_section, "field 'tvSection'", TextView.class);
    target.imgSectionType = Utils.findRequiredViewAsType(source, R.id.img_section_type, "field 'imgSectionType'", ImageView.class);
    target.tvRegion = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'tvRegion'", TextView.class);
    target.imgRegionType = Utils.findRequiredViewAsType(source, R.id.img_region_type, "field 'imgRegionType'", ImageView.class);
    target.lvPost = Utils.findRequiredViewAsType(source, R.id.lv_post, "field 'lvPost'", PullToRefreshListView.class);
    target.llyWarn = Utils.findRequiredViewAsType(source, R.id.lly_warn, "field 'llyWarn'", LinearLayout.class);
    // lly_region and lly_section get only listeners; these private fields keep them so unbind can
    // detach them.
    view = Utils.findRequiredView(source, R.id.lly_region, "method 'onViewClicked'");
    regionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lly_section, "method 'onViewClicked'");
    sectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvRight = null;
    target.tvSection = null;
    target.imgSectionType = null;
    target.tvRegion = null;
    target.imgRegionType = null;
    target.lvPost = null;
    target.llyWarn = null;

    // Detaching the listeners drops the reference to the fragment that each one captured.
    rightView.setOnClickListener(null);
    rightView = null;
    regionView.setOnClickListener(null);
    regionView = null;
    sectionView.setOnClickListener(null);
    sectionView = null;

    // Cleared last, because the null check at the top relies on it to reject a second unbind.
    this.target = null;
  }
}
