package com.calnenor.auction.activity.set;

import com.calnenor.auction.base.BaseActivity;

public class SetActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return 0;
    }
}
