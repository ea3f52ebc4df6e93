/*
 * A settings screen with a back button and a logout button. After the user confirms, logout clears
 * the saved member and restarts the app at the login screen.
 */
package com.calnenor.auction.activity.set;

import android.content.Intent;
import android.view.View;

import com.calnenor.auction.R;
import com.calnenor.auction.activity.login.LoginActivity;
import com.calnenor.auction.base.BaseActivity;
import com.calnenor.auction.dialog.ConfirmDialog;
import com.calnenor.auction.dialog.ConfirmDialogListener;
import com.calnenor.auction.mode.UserInfo;

// 设置: log out
public class SetActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.setListener(new ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        logout();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show(context, "提示", "确认退出登录", "取消", "确定");
            }
        });
    }

    public void logout() {
        // Swapping in an empty UserInfo logs the member out for this run. Clearing the stored JSON
        // keeps Session from restoring the member on the next start.
        session.setUserInfo(new UserInfo());
        storage.saveUserInfo("");
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("type", 1);
        // NEW_TASK together with CLEAR_TASK removes every screen in the task first, so the back
        // button cannot return to screens of the old session.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
