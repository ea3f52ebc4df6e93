/*
 * Provides saveInfo, which subclasses such as BirthdayActivity call with one field name and value.
 * It PUTs that pair to the member edit endpoint of the logged-in user, and on success parses the
 * returned member, replaces the session's user, persists the same JSON through storage and closes
 * the screen. Failures hide the loading dialog and toast the server message, and a 401 also opens
 * the login screen.
 */
package com.calnenor.auction.activity.my;

import android.content.Intent;

import com.calnenor.auction.activity.login.LoginActivity;
import com.calnenor.auction.base.BaseActivity;
import com.calnenor.auction.mode.UserInfo;
import com.calnenor.auction.request.RequestParams;
import com.calnenor.auction.util.NetworkUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

// 修改资料: the save shared by the nickname, signature and birthday screens
public abstract class EditInfoActivity extends BaseActivity {

    /**
     * key names the member field being changed, e.g. "birthday"; value is sent as given.
     */
    public void saveInfo(String key, String value) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading();
        RequestParams params = new RequestParams();
        params.add(value, key, 10000);
        String url = NetworkUtil.HOST + "/v3/member/" + session.getUserInfo().getId() + "/edit";
        AsyncHttpClient client = new AsyncHttpClient();
        if (session.getUserInfo().getToken().length() > 0) {
            client.addHeader("Authorization", session.getUserInfo().getToken());
        }
        client.put(url, params.getParams(), new JsonHttpResponseHandler() {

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
                super.onSuccess(statusCode, headers, response);
                hideLoading();
                NetworkUtil.log(response.toString());
                try {
                    // result and data are re-parsed from their string form; a missing key yields
                    // an empty string, which throws here and is caught.
                    JSONObject json = new JSONObject(response.optString("result"));
                    JSONObject data = new JSONObject(json.optString("data"));
                    UserInfo user = new UserInfo();
                    user.parse(data);
                    // Session and stored copy are both updated before finish, so both hold the new
                    // profile once the screen closes; if parsing fails neither changes and the
                    // screen stays open.
                    session.setUserInfo(user);
                    storage.saveUserInfo(data.toString());
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
