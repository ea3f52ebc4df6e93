/*
 * Connects a PostInfoActivity to its layout. The constructor finds six views and stores them in
 * the activity's fields, then gives four more views click listeners that each forward to the
 * activity's onViewClicked. unbind clears those fields and listeners, and it may run only once per
 * binding.
 */
package com.calnenor.auction.activity.post;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnenor.auction.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PostInfoActivity_ViewBinding<T extends PostInfoActivity> implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null here marks the binding as already
     * released.
     */
    protected T target;

    /**
     * Kept only so that unbind can remove the click listeners the constructor attached to these
     * views.
     */
    private View viewCollection;
    private View viewLike;
    private View viewReplyConfirm;
    private View viewBack;

    @UiThread
    public PostInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the quoted field if the id is absent from source,
        // so a layout missing any of these views cannot be bound.
        target.imgLike = Utils.findRequiredViewAsType(source, R.id.img_like, "field 'imgLike'", ImageView.class);
        target.tvLike = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tvLike'", TextView.class);
        target.tvReply = Utils.findRequiredViewAsType(source, R.id.tv_reply, "field 'tvReply'", TextView.class);
        target.imgCollection = Utils.findRequiredViewAsType(source, R.id.img_collection, "field 'imgCollection'", ImageView.class);
        target.tvCollection = Utils.findRequiredViewAsType(source, R.id.tv_collection, "field 'tvCollection'", TextView.class);
        target.lvReply = Utils.findRequiredViewAsType(source, R.id.lv_reply, "field 'lvReply'", PullToRefreshListView.class);
        View view;
        // All four clickable views share one handler, so onViewClicked must tell them apart by the
        // clicked view's id. The debouncing listener drops a click that comes right after another,
        // so a double tap gives a single call.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.lly_like, "method 'onViewClicked'");
        viewLike = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.lly_collection, "method 'onViewClicked'");
        viewCollection = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_reply_confirm, "method 'onViewClicked'");
        viewReplyConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call to unbind is rejected here, before anything is cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imgLike = null;
        target.tvLike = null;
        target.tvReply = null;
        target.imgCollection = null;
        target.tvCollection = null;
        target.lvReply = null;

        // The anonymous listeners capture target, so detaching them stops these views from keeping
        // the activity reachable after unbinding.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewLike.setOnClickListener(null);
        viewLike = null;
        viewCollection.setOnClickListener(null);
        viewCollection = null;
        viewReplyConfirm.setOnClickListener(null);
        viewReplyConfirm = null;

        this.target = null;
    }
}
