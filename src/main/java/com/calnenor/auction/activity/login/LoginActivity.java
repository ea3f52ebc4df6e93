/*
 * Logs a user in with a mobile number and a six-digit SMS code. A shared TextWatcher on both
 * inputs enables the code button only for an 11-digit number while the button shows its idle
 * label, and enables the login button only for 11 digits plus a 6-digit code. A 60-second
 * CountDownTimer relabels the code button after each successful code request. A successful login
 * stores the returned data and puts a UserInfo into the session, then either returns RESULT_OK or
 * opens MainActivity, depending on the "type" extra.
 */
package com.calnenor.auction.activity.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.auction.R;
import com.calnenor.auction.activity.main.MainActivity;
import com.calnenor.auction.base.BaseActivity;
import com.calnenor.auction.request.RequestParams;
import com.calnenor.auction.util.NetworkUtil;
import com.calnenor.auction.mode.UserInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.ed_mobile)
    EditText edMobile;
    @BindView(R.id.ed_verify)
    EditText edVerify;
    @BindView(R.id.tv_get_verify)
    TextView tvGetVerify;
    @BindView(R.id.tv_login)
    TextView tvLogin;

    /**
     * Read from the intent in initData with default 0. Type 1 also routes the back key through the
     * double-press exit.
     */
    private int type;  // 0 登录后返回结果  1 登录后进入主界面

    /**
     * Fires for edits in either field and recomputes both buttons from the current field contents,
     * not from the changed text s.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Comparing the label to the idle text keeps the button disabled while the countdown
            // text is showing.
            if (edMobile.getText().length() == 11 && tvGetVerify.getText().equals("获取验证码")) {
                tvGetVerify.setEnabled(true);
            } else {
                tvGetVerify.setEnabled(false);
            }
            if (edMobile.getText().length() == 11 && edVerify.getText().length() == 6) {
                tvLogin.setEnabled(true);
            } else {
                tvLogin.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Counts down 60 s in 1 s ticks. onTick shows whole seconds left, so 59999 ms shows 59.
     * onFinish restores the idle label and re-enables the button only if the number still has 11
     * digits.
     */
    CountDownTimer verifyTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvGetVerify.setText("倒计时：" + millisUntilFinished / 1000);
            tvGetVerify.setEnabled(false);
        }

        @Override
        public void onFinish() {
            tvGetVerify.setText("获取验证码");
            tvGetVerify.setEnabled(edMobile.getText().length() == 11);
        }
    };

    /**
     * Time of the last back press that showed the exit toast; 0 means there has been none yet.
     */
    private long lastBackPressTime = 0;

    private void requestVerifyCode() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading();
        RequestParams params = new RequestParams();
        params.add(edMobile.getText().toString(), "mobile", 0);
        params.add("login", "type", 10000);

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(NetworkUtil.HOST + "/v3/common/verification", params.getParams(), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode,
                          Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                NetworkUtil.log(response.toString());
                hideLoading();
                showToast("验证码已发送");
                // The countdown starts only on a successful response, so after a failed request
                // the button keeps its current state and can be tapped again.
                verifyTimer.start();
                // For this one fixed number only, the second element of result.data is copied into
                // the code field. That edit also triggers the watcher, which can then enable
                // login.
                if (edMobile.getText().toString().equals("13800000000")) {
                    try {
                        JSONObject resultInfo = new JSONObject(response.optString("result"));
                        if (resultInfo instanceof JSONObject) {
                            JSONArray data = new JSONArray(resultInfo.optString("data"));
                            if (data instanceof JSONArray) {
                                edVerify.setText(data.optString(1));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode,
                          Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideLoading();
                String msg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(msg);
            }

            @Override
            public void onFailure(int statusCode,
                          Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideLoading();
                showToast(responseString);
            }
        });
    }

    /**
     * Called only from the login button, which the watcher enables for 11 + 6 digits. Unlike
     * requestVerifyCode, it does not check the network first.
     */
    private void login() {
        showLoading();
        RequestParams params = new RequestParams();
        params.add(storage.getRegistrationId(), "registration_id", 0);
        params.add(edMobile.getText().toString(), "mobile", 0);
        params.add("2", "device_type", 0);
        params.add(edVerify.getText().toString(), "verify", 10000);

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(NetworkUtil.HOST + "/v3/member/login", params.getParams(), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode,
                          Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                NetworkUtil.log(response.toString());
                hideLoading();
                try {
                    JSONObject resultInfo = new JSONObject(response.optString("result"));
                    if (resultInfo instanceof JSONObject) {
                        JSONObject data = new JSONObject(resultInfo.optString("data"));
                        if (data instanceof JSONObject) {
                            // The raw data string is persisted before parsing. The parsed UserInfo
                            // becomes the session user, whose token other screens such as the bid
                            // list send as Authorization.
                            storage.saveUserInfo(resultInfo.optString("data"));

                            UserInfo user = new UserInfo();
                            user.parse(data);
                            session.setUserInfo(user);
                            // Type 0 returns RESULT_OK to the caller, and any other value opens
                            // MainActivity; both paths finish this screen. If parsing throws, the
                            // screen stays open with no message.
                            if (type == 0) {
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                            } else {
                                startActivity(new Intent(context, MainActivity.class));
                            }
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode,
                          Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideLoading();
                String msg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(msg);
            }

            @Override
            public void onFailure(int statusCode,
                          Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideLoading();
                showToast(responseString);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so its callbacks stop updating the code button once the activity
        // is destroyed.
        verifyTimer.cancel();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initData() {
        type = getIntent().getIntExtra("type", 0);
        edMobile.addTextChangedListener(inputWatcher);
        edVerify.addTextChangedListener(inputWatcher);
    }

    /**
     * Two back presses within 2000 ms exit. The first shows a toast and records the time; a second
     * press inside that window finishes the activity and calls System.exit(0).
     */
    public void exitOnBackPress() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出APP", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is never passed to super.onKeyDown. Only type 1 acts on it, through
        // exitOnBackPress.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (type == 1) {// 退出
                exitOnBackPress();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

/*
     * 触屏 隐藏键盘相关。
	 *
	 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An ACTION_DOWN touch that reaches the activity hides the soft keyboard of the currently
        // focused view, if it has a window token.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @OnClick({R.id.tv_get_verify, R.id.tv_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_get_verify:
                requestVerifyCode();
                break;
            case R.id.tv_login:
                login();
                break;
        }
    }
}
