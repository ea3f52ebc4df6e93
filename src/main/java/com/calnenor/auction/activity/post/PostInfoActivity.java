package com.calnenor.auction.activity.post;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenor.auction.base.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PostInfoActivity extends BaseActivity {
    ImageView imgLike;
    TextView tvLike;
    TextView tvReply;
    ImageView imgCollection;
    TextView tvCollection;
    PullToRefreshListView lvReply;

    @Override
    public int getLayoutId() {
        return 0;
    }

    public void onViewClicked(View view) {
    }
}
