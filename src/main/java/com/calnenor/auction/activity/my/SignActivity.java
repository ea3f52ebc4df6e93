package com.calnenor.auction.activity.my;

// 个性签名: the nickname screen for the sign field
public class SignActivity extends NickNameActivity {

    @Override
    public String getKey() {
        return "sign";
    }

    @Override
    public String getName() {
        return "个性签名";
    }

    @Override
    public String getValue() {
        return session.getUserInfo().getSign();
    }
}
