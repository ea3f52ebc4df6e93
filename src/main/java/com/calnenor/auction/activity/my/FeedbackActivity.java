package com.calnenor.auction.activity.my;

import com.calnenor.auction.base.BaseActivity;

public class FeedbackActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return 0;
    }
}
