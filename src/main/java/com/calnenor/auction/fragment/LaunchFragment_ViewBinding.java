/*
 * Binds LaunchFragment's two view fields to views found by id in the inflated layout, and clears
 * them again on unbind. Each lookup is required, so a missing or wrongly typed view fails at bind
 * time.
 */
package com.calnenor.auction.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnenor.auction.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class LaunchFragment_ViewBinding<T extends LaunchFragment> implements Unbinder {
	protected T target;

	@UiThread
	public LaunchFragment_ViewBinding(T target, View source) {
		this.target = target;

		target.lvLaunch = Utils.findRequiredViewAsType(source, R.id.lv_launch, "field 'lvLaunch'", PullToRefreshListView.class);
		target.llyWarn = Utils.findRequiredViewAsType(source, R.id.lly_warn, "field 'llyWarn'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second unbind throws, because the first one sets target to null at its end.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.lvLaunch = null;
		target.llyWarn = null;

		this.target = null;
	}
}
