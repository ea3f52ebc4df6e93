/*
 * Connects PostNewActivity to its layout through ButterKnife. The constructor finds each required
 * view by id, stores it in the matching field of target, and sends clicks on the six image slots,
 * their delete buttons, back, action, region and section to target.onViewClicked. Every clickable
 * view is also kept in a private field so that unbind can detach its listener. unbind nulls every
 * bound field and listener and may run only once; a second call throws.
 */
package com.calnenor.auction.activity.post;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnenor.auction.R;

/**
 * T lets a subclass of PostNewActivity be bound with the same set of fields and handlers.
 */
public class PostNewActivity_ViewBinding<T extends PostNewActivity> implements Unbinder {
  /**
   * unbind clears it; null marks a binding that has already been released.
   */
  protected T target;
  /**
   * One reference for each view given a click listener, 16 in all, kept only so unbind can remove
   * that listener.
   */
  private View viewImgPost1;
  private View viewImgPostDel1;
  private View viewImgPost2;
  private View viewImgPostDel2;
  private View viewImgPost3;
  private View viewImgPostDel3;
  private View viewImgPost4;
  private View viewImgPostDel4;
  private View viewImgPost5;
  private View viewImgPostDel5;
  private View viewImgPost6;
  private View viewImgPostDel6;
  private View viewIvBack;
  private View viewTvAction;
  private View viewRlyRegion;
  private View viewRlySection;

  /**
   * Finding views and setting listeners both touch views, so this must run on the main thread.
   */
  @UiThread
  public PostNewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener.
    View view;
    // findRequiredViewAsType throws, naming the field from this string, when the id is missing
    // from the layout or the view has another type. A layout change therefore fails at bind time
    // rather than as a later null.
    target.tvRegion = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'tvRegion'", TextView.class);
    target.tvSection = Utils.findRequiredViewAsType(source, R.id.tv_section, "field 'tvSection'", TextView.class);
    target.edTitle = Utils.findRequiredViewAsType(source, R.id.ed_title, "field 'edTitle'", EditText.class);
    target.edContent = Utils.findRequiredViewAsType(source, R.id.ed_content, "field 'edContent'", EditText.class);
    target.rllPost1 = Utils.findRequiredViewAsType(source, R.id.rll_post1, "field 'rllPost1'", RelativeLayout.class);
    // A view with both a field and a handler is found first as a plain View and then cast, so the
    // same object gets the listener. The description names both the field and the method for error
    // messages.
    view = Utils.findRequiredView(source, R.id.img_post1, "field 'imgPost1' and method 'onViewClicked'");
    target.imgPost1 = Utils.castView(view, R.id.img_post1, "field 'imgPost1'", ImageView.class);
    viewImgPost1 = view;
    // Every listener forwards to the single onViewClicked, which has to tell the buttons apart by
    // view id. The debouncing listener ignores further clicks on any debounced view until the main
    // thread has handled the current one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_post_del1, "field 'imgPostDel1' and method 'onViewClicked'");
    target.imgPostDel1 = Utils.castView(view, R.id.img_post_del1, "field 'imgPostDel1'", ImageView.class);
    viewImgPostDel1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Slots 2 to 6 repeat slot 1: a RelativeLayout container, an image view that takes taps, and
    // its delete button.
    target.rllPost2 = Utils.findRequiredViewAsType(source, R.id.rll_post2, "field 'rllPost2'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_post2, "field 'imgPost2' and method 'onViewClicked'");
    target.imgPost2 = Utils.castView(view, R.id.img_post2, "field 'imgPost2'", ImageView.class);
    viewImgPost2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_post_del2, "field 'imgPostDel2' and method 'onViewClicked'");
    target.imgPostDel2 = Utils.castView(view, R.id.img_post_del2, "field 'imgPostDel2'", ImageView.class);
    viewImgPostDel2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rllPost3 = Utils.findRequiredViewAsType(source, R.id.rll_post3, "field 'rllPost3'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_post3, "field 'imgPost3' and method 'onViewClicked'");
    target.imgPost3 = Utils.castView(view, R.id.img_post3, "field 'imgPost3'", ImageView.class);
    viewImgPost3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_post_del3, "field 'imgPostDel3' and method 'onViewClicked'");
    target.imgPostDel3 = Utils.castView(view, R.id.img_post_del3, "field 'imgPostDel3'", ImageView.class);
    viewImgPostDel3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rllPost4 = Utils.findRequiredViewAsType(source, R.id.rll_post4, "field 'rllPost4'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_post4, "field 'imgPost4' and method 'onViewClicked'");
    target.imgPost4 = Utils.castView(view, R.id.img_post4, "field 'imgPost4'", ImageView.class);
    viewImgPost4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_post_del4, "field 'imgPostDel4' and method 'onViewClicked'");
    target.imgPostDel4 = Utils.castView(view, R.id.img_post_del4, "field 'imgPostDel4'", ImageView.class);
    viewImgPostDel4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rllPost5 = Utils.findRequiredViewAsType(source, R.id.rll_post5, "field 'rllPost5'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_post5, "field 'imgPost5' and method 'onViewClicked'");
    target.imgPost5 = Utils.castView(view, R.id.img_post5, "field 'imgPost5'", ImageView.class);
    viewImgPost5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_post_del5, "field 'imgPostDel5' and method 'onViewClicked'");
    target.imgPostDel5 = Utils.castView(view, R.id.img_post_del5, "field 'imgPostDel5'", ImageView.class);
    viewImgPostDel5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rllPost6 = Utils.findRequiredViewAsType(source, R.id.rll_post6, "field 'rllPost6'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_post6, "field 'imgPost6' and method 'onViewClicked'");
    target.imgPost6 = Utils.castView(view, R.id.img_post6, "field 'imgPost6'", ImageView.class);
    viewImgPost6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_post_del6, "field 'imgPostDel6' and method 'onViewClicked'");
    target.imgPostDel6 = Utils.castView(view, R.id.img_post_del6, "field 'imgPostDel6'", ImageView.class);
    viewImgPostDel6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The two rows that hold the image slots; they are bound as fields only and get no click
    // handler.
    target.lllTopPost = Utils.findRequiredViewAsType(source, R.id.lll_top_post, "field 'lllTopPost'", LinearLayout.class);
    target.lllBottomPost = Utils.findRequiredViewAsType(source, R.id.lll_bottom_post, "field 'lllBottomPost'", LinearLayout.class);
    // Back, action, region and section need only a click handler. They get no target field and are
    // kept here solely for unbind.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_action, "method 'onViewClicked'");
    viewTvAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rly_region, "method 'onViewClicked'");
    viewRlyRegion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rly_section, "method 'onViewClicked'");
    viewRlySection = view;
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
    // A local copy, so the null check and the clearing below use the same reference.
    T target = this.target;
    // Stops a second unbind, which would otherwise reach the listener fields after they were set
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the target fields drops the activity's references to its views.
    target.tvRegion = null;
    target.tvSection = null;
    target.edTitle = null;
    target.edContent = null;
    target.rllPost1 = null;
    target.imgPost1 = null;
    target.imgPostDel1 = null;
    target.rllPost2 = null;
    target.imgPost2 = null;
    target.imgPostDel2 = null;
    target.rllPost3 = null;
    target.imgPost3 = null;
    target.imgPostDel3 = null;
    target.rllPost4 = null;
    target.imgPost4 = null;
    target.imgPostDel4 = null;
    target.rllPost5 = null;
    target.imgPost5 = null;
    target.imgPostDel5 = null;
    target.rllPost6 = null;
    target.imgPost6 = null;
    target.imgPostDel6 = null;
    target.lllTopPost = null;
    target.lllBottomPost = null;

    // Each anonymous listener holds target, so removing it cuts the link from the view back to the
    // activity; the field is then nulled as well.
    viewImgPost1.setOnClickListener(null);
    viewImgPost1 = null;
    viewImgPostDel1.setOnClickListener(null);
    viewImgPostDel1 = null;
    viewImgPost2.setOnClickListener(null);
    viewImgPost2 = null;
    viewImgPostDel2.setOnClickListener(null);
    viewImgPostDel2 = null;
    viewImgPost3.setOnClickListener(null);
    viewImgPost3 = null;
    viewImgPostDel3.setOnClickListener(null);
    viewImgPostDel3 = null;
    viewImgPost4.setOnClickListener(null);
    viewImgPost4 = null;
    viewImgPostDel4.setOnClickListener(null);
    viewImgPostDel4 = null;
    viewImgPost5.setOnClickListener(null);
    viewImgPost5 = null;
    viewImgPostDel5.setOnClickListener(null);
    viewImgPostDel5 = null;
    viewImgPost6.setOnClickListener(null);
    viewImgPost6 = null;
    viewImgPostDel6.setOnClickListener(null);
    viewImgPostDel6 = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvAction.setOnClickListener(null);
    viewTvAction = null;
    viewRlyRegion.setOnClickListener(null);
    viewRlyRegion = null;
    viewRlySection.setOnClickListener(null);
    viewRlySection = null;

    // Set last, which marks the binding as released for the check at the top.
    this.target = null;
  }
}
