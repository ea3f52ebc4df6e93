/*
 * Sends free-text feedback: the send button checks the text is not blank and the network is up,
 * then POSTs it as content to /v3/feedback/create. On success it thanks the user and closes; on
 * failure it hides the loading dialog, shows the server error and opens login on 401, leaving the
 * typed text in place for another try.
 */
package com.calnenor.auction.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calnenor.auction.R;
import com.calnenor.auction.activity.login.LoginActivity;
import com.calnenor.auction.base.BaseActivity;
import com.calnenor.auction.request.RequestParams;
import com.calnenor.auction.util.NetworkUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

// 意见反馈
public class FeedbackActivity extends BaseActivity {

    private EditText edContent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {
        edContent = findViewById(R.id.ed_content);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
    }

    public void submitFeedback() {
        // Whitespace-only input counts as empty, but the text is sent below untrimmed, with its
        // spaces kept.
        if (edContent.getText().toString().trim().length() == 0) {
            showToast("请先输入反馈内容");
            return;
        }
        // The emptiness check comes first so a blank form shows its own hint even when offline.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading();
        RequestParams params = new RequestParams();
        params.add(edContent.getText().toString(), "content", 10000);
        AsyncHttpClient client = new AsyncHttpClient();
        // The token is attached only when non-empty; without it the request goes out
        // unauthenticated, and a 401 reply leads to the login screen.
        if (session.getUserInfo().getToken().length() > 0) {
            client.addHeader("Authorization", session.getUserInfo().getToken());
        }
        client.post(NetworkUtil.HOST + "/v3/feedback/create", params.getParams(), new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideLoading();
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideLoading();
                String hint = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(hint);
                if (statusCode == 401) {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The response body is only logged; any successful JSON reply counts as accepted
                // feedback, whatever its result holds.
                super.onSuccess(statusCode, headers, response);
                hideLoading();
                NetworkUtil.log(response.toString());
                showToast("感谢您的反馈");
                finish();
            }
        });
    }
}
