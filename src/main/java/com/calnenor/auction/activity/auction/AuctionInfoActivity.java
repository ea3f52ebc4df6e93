package com.calnenor.auction.activity.auction;

import android.view.View;
import android.widget.TextView;

import com.calnenor.auction.base.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class AuctionInfoActivity extends BaseActivity {
    TextView tvDeadline;
    TextView tvCurrentPrice;
    TextView tvBid;
    PullToRefreshListView lvBid;

    @Override
    public int getLayoutId() {
        return 0;
    }

    public void onViewClicked(View view) {
    }
}
