package com.calnenor.auction.activity.product;

import com.calnenor.auction.base.BaseActivity;

public class ProductNewActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return 0;
    }
}
