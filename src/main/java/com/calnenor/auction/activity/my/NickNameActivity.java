/*
 * Edits one text field of the signed-in user's profile. initView fills the title, hint and input
 * from getName and getValue. The back button closes the screen. The action button passes getKey
 * and the typed text to saveInfo, unless the text is blank after trimming.
 */
package com.calnenor.auction.activity.my;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnenor.auction.R;

// 修改昵称 (SignActivity reuses it for the signature)
public class NickNameActivity extends EditInfoActivity {

    private EditText edContent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_info;
    }

    /**
     * Subclasses override getKey, getName and getValue to reuse this screen for another field, as
     * SignActivity does for the sign field.
     */
    public String getKey() {
        return "nickname";
    }

    public String getName() {
        return "昵称";
    }

    public String getValue() {
        return session.getUserInfo().getNickname();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("修改" + getName());
        edContent = findViewById(R.id.ed_content);
        edContent.setHint(getName());
        edContent.setText(getValue());
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input made only of spaces counts as empty here, yet it is the untrimmed text
                // that gets saved.
                if (edContent.getText().toString().trim().length() == 0) {
                    showToast("请先输入" + getName());
                    return;
                }
                saveInfo(getKey(), edContent.getText().toString());
            }
        });
    }
}
