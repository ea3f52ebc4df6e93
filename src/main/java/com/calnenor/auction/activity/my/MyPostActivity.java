/*
 * Lists posts from /v3/post/list, 20 per page, filtered by sending filterKey() with value 1, in a
 * pull-to-refresh list; subclasses change the filter and the screen a tapped row opens by
 * overriding filterKey and rowTarget. initView wires the back arrow, row clicks, pull-down and
 * pull-up, and initData then creates the list, attaches the adapter and starts the first load.
 * initData depends on initView having run first, since refreshList uses lvPost and llyWarn. Every
 * refresh also swaps between the list and an empty-state warning.
 */
package com.calnenor.auction.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calnenor.auction.R;
import com.calnenor.auction.activity.login.LoginActivity;
import com.calnenor.auction.activity.post.ReplyListActivity;
import com.calnenor.auction.adapter.PostAdapter;
import com.calnenor.auction.base.BaseActivity;
import com.calnenor.auction.mode.PostInfo;
import com.calnenor.auction.request.RequestParams;
import com.calnenor.auction.util.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 我的帖子
public class MyPostActivity extends BaseActivity {

    private PullToRefreshListView lvPost;
    private LinearLayout llyWarn;
    private PostAdapter adapter;
    private List<PostInfo> posts;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_post;
    }

    // 列表的筛选参数
    protected String filterKey() {
        // Sent as a query parameter with value 1; MyCollectionActivity overrides it with
        // "collection".
        return "owner";
    }

    // 点击帖子打开的页面
    protected Class<?> rowTarget() {
        // Receives the tapped PostInfo under the "postInfo" extra; MyCollectionActivity returns
        // PostInfoActivity instead.
        return ReplyListActivity.class;
    }

    @Override
    public void initView() {
        lvPost = findViewById(R.id.lv_post);
        llyWarn = findViewById(R.id.lly_warn);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lvPost.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the pull-to-refresh header
                Intent intent = new Intent(context, rowTarget());
                intent.putExtra("postInfo", posts.get(position - 1));
                startActivity(intent);
            }
        });
        lvPost.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPosts(2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPosts(3);
            }
        });
    }

    @Override
    public void initData() {
        // The list is created once here and afterwards only cleared and appended to, so the
        // adapter made by refreshList keeps working on the same list.
        posts = new ArrayList<>();
        refreshList();
        loadPosts(1);
    }

    private void refreshList() {
        if (adapter == null) {
            adapter = new PostAdapter(context, posts);
            lvPost.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Also applied on the first call, so the empty-state warning is visible while page 1 is
        // still loading; the list reappears once rows arrive.
        llyWarn.setVisibility(posts.size() == 0 ? View.VISIBLE : View.GONE);
        lvPost.setVisibility(posts.size() == 0 ? View.GONE : View.VISIBLE);
    }

    // mode: 1 = first load, 2 = pull down, 3 = load next page
    public void loadPosts(final int mode) {
        // Offline, the spinner is still ended, 100 ms later through postDelayed so it runs after
        // the refresh callback returns.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showToast("请检查您的网络");
            lvPost.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvPost.onRefreshComplete();
                }
            }, 100);
            return;
        }
        if (mode == 1) {
            showLoading();
        }
        // Next page comes from the rows held: 40 posts gives 40 / 20 + 1 = 3; first load and
        // pull-down always ask for page 1.
        int page = mode == 3 ? posts.size() / 20 + 1 : 1;
        RequestParams params = new RequestParams();
        params.add("1", filterKey(), 0);
        params.add("" + page, "page", 0);
        params.add("20", "page_size", 10000);
        AsyncHttpClient client = new AsyncHttpClient();
        if (session.getUserInfo().getToken().length() > 0) {
            client.addHeader("Authorization", session.getUserInfo().getToken());
        }
        client.get(NetworkUtil.HOST + "/v3/post/list", params.getParams(), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                NetworkUtil.log(response.toString());
                lvPost.onRefreshComplete();
                hideLoading();
                try {
                    // result, data and meta are re-parsed from string form; a missing key gives an
                    // empty string, which throws and is caught.
                    JSONObject result = new JSONObject(response.optString("result"));
                    JSONArray array = new JSONArray(result.optString("data"));
                    // Clearing waits until data has parsed, so a response without data keeps the
                    // old rows; an item that fails to parse stops the loop with the rows added so
                    // far.
                    if (mode != 3) {
                        posts.clear();
                    }
                    for (int i = 0; i < array.length(); i++) {
                        PostInfo item = new PostInfo();
                        item.parse(array.getJSONObject(i));
                        posts.add(item);
                    }
                    JSONObject meta = new JSONObject(result.optString("meta"));
                    // Reaching the last page, e.g. current_page 3 of total_pages 3, leaves only
                    // pull-down; otherwise BOTH keeps pull-up available.
                    if (meta.optInt("current_page") >= meta.optInt("total_pages")) {
                        lvPost.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        lvPost.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called after success or a caught parse error, so the adapter and empty-state
                // warning match whatever posts now holds; failure callbacks leave them unchanged.
                refreshList();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                lvPost.onRefreshComplete();
                hideLoading();
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                lvPost.onRefreshComplete();
                hideLoading();
                showToast(errorResponse == null ? "" : errorResponse.optString("errmsg"));
                if (statusCode == 401) {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }
}
