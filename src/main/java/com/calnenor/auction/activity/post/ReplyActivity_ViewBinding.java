/*
 * Binds ReplyActivity's views from an inflated root view and routes its clicks to the activity.
 * The constructor looks up an edit text, a top layout, and three slot layouts that each hold a
 * post image and a delete image, and writes them into the activity's fields. It sends clicks from
 * all eight clickable views (six images, the back view and the action view) to the activity's
 * single onViewClicked method. unbind nulls those activity fields, detaches every listener and
 * then drops the target, so a second call throws IllegalStateException.
 */
package com.calnenor.auction.activity.post;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnenor.auction.R;

public class ReplyActivity_ViewBinding<T extends ReplyActivity> implements Unbinder {
  /**
   * Set by the constructor and nulled at the end of unbind; null means this binding has already
   * been released.
   */
  protected T target;

  /**
   * Each clickable view is kept in its own field so unbind can detach its listener, including
   * views the activity has no field for.
   */
  private View viewImgPost1;

  private View viewImgPostDel1;

  private View viewImgPost2;

  private View viewImgPostDel2;

  private View viewImgPost3;

  private View viewImgPostDel3;

  private View viewIvBack;

  private View viewTvAction;

  @UiThread
  public ReplyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view is of another type; the quoted
    // text names the field in that error.
    target.edContent = Utils.findRequiredViewAsType(source, R.id.ed_content, "field 'edContent'", EditText.class);
    target.lllTopPost = Utils.findRequiredViewAsType(source, R.id.lll_top_post, "field 'lllTopPost'", LinearLayout.class);
    target.rllPost1 = Utils.findRequiredViewAsType(source, R.id.rll_post1, "field 'rllPost1'", RelativeLayout.class);
    // The view is looked up once and used both for the activity field (via castView) and for the
    // click listener.
    view = Utils.findRequiredView(source, R.id.img_post1, "field 'imgPost1' and method 'onViewClicked'");
    target.imgPost1 = Utils.castView(view, R.id.img_post1, "field 'imgPost1'", ImageView.class);
    viewImgPost1 = view;
    // All listeners forward to the same onViewClicked, so the activity has to tell the sources
    // apart by view id.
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
    // The second and third slots repeat the first slot's pattern: layout, then image with a
    // listener, then delete image with a listener.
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
    // The back and action views are looked up only to attach click listeners; the activity gets no
    // field for them.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the view fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the activity's view fields stops it from holding views after it unbinds.
    target.edContent = null;
    target.lllTopPost = null;
    target.rllPost1 = null;
    target.imgPost1 = null;
    target.imgPostDel1 = null;
    target.rllPost2 = null;
    target.imgPost2 = null;
    target.imgPostDel2 = null;
    target.rllPost3 = null;
    target.imgPost3 = null;
    target.imgPostDel3 = null;

    // Each stored view loses its listener and then its reference; these fields are non-null only
    // between construction and unbind.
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
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvAction.setOnClickListener(null);
    viewTvAction = null;

    // Cleared last so the guard above rejects any later call.
    this.target = null;
  }
}
