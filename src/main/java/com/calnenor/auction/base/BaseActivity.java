/*
 * A base screen that sets up the shared context, session and storage, sets the layout, binds
 * views, then runs initView and initData. It also offers toasts and one reusable loading dialog.
 */
package com.calnenor.auction.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import butterknife.ButterKnife;

/** A screen: sets getLayoutId(), binds its views, then calls initView() and initData(). */
public abstract class BaseActivity extends FragmentActivity {

    protected Context context;
    protected Session session;
    protected Storage storage;
    private ProgressDialog loading;

    public abstract int getLayoutId();

    public void initView() {
    }

    public void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context, storage and session are set before the subclass hooks run, so initView and
        // initData may use them.
        context = this;
        storage = new Storage(this);
        session = Session.get(this);
        setContentView(getLayoutId());
        // Binding must follow setContentView, since the views are looked up in that layout.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        // The dialog is created on first use and reused after that.
        if (loading == null) {
            loading = new ProgressDialog(context);
            loading.setMessage("加载中...");
        }
        loading.show();
    }

    public void hideLoading() {
        // Does nothing if the dialog was never created or is already hidden, so every response
        // path can call it.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }
}
