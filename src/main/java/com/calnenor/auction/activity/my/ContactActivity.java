/*
 * Static screen that fills its text view with the contact_text string resource and closes when the
 * back arrow is tapped, with no network access or saved state.
 */
package com.calnenor.auction.activity.my;

import android.view.View;
import android.widget.TextView;

import com.calnenor.auction.R;
import com.calnenor.auction.base.BaseActivity;

// 联系客服: the contact text of strings.xml
public class ContactActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.contact_text);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
