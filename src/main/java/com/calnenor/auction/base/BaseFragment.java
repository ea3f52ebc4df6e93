/*
 * Base tab content that takes its context, storage and session from the host activity, inflates
 * and binds its layout, then runs initView. Toasts and a lazily made loading dialog work as in
 * BaseActivity.
 */
package com.calnenor.auction.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

/** A tab's content: inflates getLayoutId(), binds its views, then calls initView(). */
public abstract class BaseFragment extends Fragment {

    protected Context context;
    protected Session session;
    protected Storage storage;
    private ProgressDialog loading;

    public abstract int getLayoutId();

    public void initView() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These fields are set here, so they are null until the view is created; code in
        // onViewCreated or later can use them.
        context = getActivity();
        storage = new Storage(context);
        session = Session.get(context);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        // initView runs before the view is returned, so it runs before onViewCreated.
        initView();
        return view;
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        if (loading == null) {
            loading = new ProgressDialog(context);
            loading.setMessage("加载中...");
        }
        loading.show();
    }

    public void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }
}
