/*
 * Shows the replies to one post in a pull-to-refresh list, loaded page by page from the reply-list
 * endpoint. initData reads the post from the launching intent, creates the reply list and wires
 * pull-down to a reload and pull-up to the next page, then starts the first load. A successful
 * response is parsed into ReplyInfo objects, reversed, and either replaces or extends the replies
 * list. Its meta block decides whether pull-up stays enabled, and a warning panel takes the list's
 * place whenever the list is empty. Failures end the refresh, show the server's message and, on
 * HTTP 401, open the login screen.
 */
package com.calnenor.auction.activity.post;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.auction.R;
import com.calnenor.auction.activity.login.LoginActivity;
import com.calnenor.auction.adapter.ReplyAdapter;
import com.calnenor.auction.base.BaseActivity;
import com.calnenor.auction.mode.PostInfo;
import com.calnenor.auction.mode.ReplyInfo;
import com.calnenor.auction.request.RequestParams;
import com.calnenor.auction.util.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReplyListActivity extends BaseActivity {


    /**
     * Bound by ReplyListActivity_ViewBinding; its mode switches between both directions and
     * pull-from-start only, depending on whether more pages remain.
     */
    @BindView(R.id.lv_reply)
    PullToRefreshListView lvReply;

    /**
     * Created by the first refreshList call; later calls only notify it.
     */
    private ReplyAdapter adapter;
    /**
     * Must exist before any loadReplies call, which reads its size, clears it and appends to it;
     * initData creates it first.
     */
    private List<ReplyInfo> replies;
    /**
     * Read from the "postInfo" intent extra; its id is sent as post_id, so it must be set before
     * loading.
     */
    private PostInfo postInfo;
    /**
     * Shown instead of lvReply whenever replies is empty.
     */
    @BindView(R.id.lly_warn)
    LinearLayout llyWarn;

    /**
     * The first call builds the adapter over replies and attaches it, and later calls only signal
     * a data change, so callers update replies before calling this.
     */
    private void refreshList() {
            if (adapter == null) {
                adapter = new ReplyAdapter(context, replies);
                lvReply.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reply_list;
    }

    // refreshType: 1 = first load, 2 = pull down, 3 = load next page
    public void loadReplies(final int refreshType) {
        // When offline, no request is sent; the user is told and the pull gesture is ended.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showToast("请检查您的网络");
            // Posted with a short delay instead of called directly, so completion runs after the
            // current refresh callback has returned.
            lvReply.postDelayed(new Runnable() {

                @Override
                public void run() {
                    lvReply.onRefreshComplete();
                }
            }, 100);
            return;
        }
        // Only the first load shows the blocking loading indicator; pull refreshes do not.
        if (refreshType == 1) {
            showLoading();
        }
        int page = 1;
        // The next page comes from the count held at 20 per page: with 40 replies, page = 1 +
        // 40/20 = 3; with 45, integer division also gives 3.
        if (refreshType == 3) {
            page = page + replies.size() / 20;
        }
        RequestParams params = new RequestParams();
        params.add(postInfo.getId() + "", "post_id", 0);
        params.add(page + "", "page", 0);
        params.add("20", "page_size", 10000);

        AsyncHttpClient client = new AsyncHttpClient();

        // The Authorization header is added only when the stored token is non-empty.
        if(session.getUserInfo().getToken().length()>0) {
            client.addHeader("Authorization", session.getUserInfo().getToken());
        }

        client.get(NetworkUtil.HOST + "/v3/reply/list", params.getParams(), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                NetworkUtil.log(response.toString());
                // The refresh and loading indicators are ended before parsing, so they stop even
                // if parsing throws.
                lvReply.onRefreshComplete();
                hideLoading();

                try {
                    // If "result" is absent or not an object, this constructor throws and the
                    // catch skips to the visibility update below.
                    JSONObject result = new JSONObject(response.optString("result"));
                    if(result instanceof JSONObject){
                        JSONArray jsonArray = new JSONArray(result.optString("data"));
                        if(jsonArray instanceof JSONArray){
                            List<ReplyInfo> temp = new ArrayList<>();
                            for (int index = 0; index < jsonArray.length(); index++) {
                                JSONObject jsonObject = new JSONObject(jsonArray.optString(index));
                                if(jsonObject instanceof JSONObject){
                                    ReplyInfo replyInfo = new ReplyInfo();
                                    replyInfo.parse(jsonObject);
                                    temp.add(replyInfo);
                                }
                            }
                            // First load and pull-down replace the list; next-page loads append to
                            // it.
                            if(refreshType==1||refreshType==2){
                                replies.clear();
                            }
                            if(temp.size()>0){
                                // Each page is reversed before it is added: a page sent as [a, b,
                                // c] is appended as [c, b, a].
                                Collections.reverse(temp);
                                replies.addAll(temp);
                            }
                        }
                        // Pull-up is enabled by default; if meta can't be parsed, the exception
                        // leaves this mode in place.
                        lvReply.setMode(PullToRefreshBase.Mode.BOTH);
                        JSONObject meta = new JSONObject(result.optString("meta"));
                        if (meta instanceof  JSONObject) {
                            int totalPages = meta.optInt("total_pages");
                            int currentPage = meta.optInt("current_page");
                            // For example, current_page 3 of total_pages 3 allows only pull-down,
                            // while 2 of 3 keeps both directions.
                            if (currentPage >= totalPages) {
                                lvReply.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                lvReply.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whether or not parsing succeeded, so the panel and list always match the
                // current contents of replies.
                if(replies.size() == 0) {
                    llyWarn.setVisibility(View.VISIBLE);
                    lvReply.setVisibility(View.GONE);
                } else {
                    llyWarn.setVisibility(View.GONE);
                    lvReply.setVisibility(View.VISIBLE);
                }
                refreshList();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                lvReply.onRefreshComplete();
                hideLoading();
                // Shows the body's errmsg, or empty text when no JSON body came back.
                String error = errorResponse == null ? "" : errorResponse.optString("errmsg");
                showToast(error);
                //401 非授权用户
                if(statusCode==401) {
                    // HTTP 401 sends the user to log in and leaves the held replies untouched.
                    startActivity(new Intent(context, LoginActivity.class));
                } else {
                    // Any other JSON failure drops all held replies, so the warning panel takes
                    // the list's place.
                    replies.clear();
                    if(replies.size() == 0) {
                        llyWarn.setVisibility(View.VISIBLE);
                        lvReply.setVisibility(View.GONE);
                    } else {
                        llyWarn.setVisibility(View.GONE);
                        lvReply.setVisibility(View.VISIBLE);
                    }
                    refreshList();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure with a non-JSON body only ends the refresh and shows the raw text;
                // replies and visibility stay as they were.
                super.onFailure(statusCode, headers, responseString, throwable);
                lvReply.onRefreshComplete();
                hideLoading();
                showToast(responseString);
            }
        });
    }

    @Override
    public void initData() {
        // Must run before loadReplies, which reads this post's id.
        postInfo = (PostInfo)getIntent().getSerializableExtra("postInfo");
        replies = new ArrayList<>();
        // Pull-down reloads from page one (type 2) and pull-up fetches the next page (type 3).
        lvReply.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadReplies(2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadReplies(3);
            }
        });
        // Attaches an adapter over the still-empty list before the first request returns.
        refreshList();
        loadReplies(1);
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked(View view) {
        // Only the back button is handled here, and it closes the screen.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
