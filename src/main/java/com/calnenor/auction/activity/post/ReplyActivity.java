package com.calnenor.auction.activity.post;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calnenor.auction.base.BaseActivity;

public class ReplyActivity extends BaseActivity {
    EditText edContent;
    LinearLayout lllTopPost;
    RelativeLayout rllPost1, rllPost2, rllPost3;
    ImageView imgPost1, imgPost2, imgPost3, imgPostDel1, imgPostDel2, imgPostDel3;

    @Override
    public int getLayoutId() {
        return 0;
    }

    public void onViewClicked(View view) {
    }
}
