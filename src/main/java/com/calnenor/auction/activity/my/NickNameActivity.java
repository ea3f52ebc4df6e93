package com.calnenor.auction.activity.my;

import com.calnenor.auction.base.BaseActivity;

public class NickNameActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return 0;
    }
}
