/*
 * Shows one post, passed in the intent under "postInfo", with its title, content and image grid in
 * a list header and its replies in a paged pull-to-refresh list below. initData builds the header,
 * draws the counts through showPost and starts the first loadReplies; after that, pull-down
 * reloads page 1 and pull-up appends the next page. Like and collection taps go through toggle,
 * which replaces postInfo with the server's copy. Replying needs a login; onActivityResult chains
 * a finished login into openReply and, after a reply is created, raises the count and reloads page
 * 1.
 */
package com.calnenor.auction.activity.post;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnenor.auction.R;
import com.calnenor.auction.activity.login.LoginActivity;
import com.calnenor.auction.adapter.ImageViewAdapter;
import com.calnenor.auction.adapter.ReplyAdapter;
import com.calnenor.auction.base.BaseActivity;
import com.calnenor.auction.mode.PostInfo;
import com.calnenor.auction.mode.ReplyInfo;
import com.calnenor.auction.request.RequestParams;
import com.calnenor.auction.util.NetworkUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 帖子详情：标题、内容、图片，点赞、收藏，回复列表
public class PostInfoActivity extends BaseActivity {
    /**
     * These views must be assigned before initData runs, because it uses them at once.
     */
    ImageView imgLike;
    TextView tvLike;
    TextView tvReply;
    ImageView imgCollection;
    TextView tvCollection;
    PullToRefreshListView lvReply;

    /**
     * Current post; showPost replaces it whenever the server returns a fresh copy, so later
     * toggles and replies use the latest data.
     */
    private PostInfo postInfo;
    /**
     * Backing list shared with adapter. loadReplies clears it on a refresh or appends to it, and
     * its size decides the next page number.
     */
    private List<ReplyInfo> replies;
    private ReplyAdapter adapter;
    /**
     * Reply count shown in tvReply. It is parsed from the post and raised by one after each
     * successful reply, without fetching the post again.
     */
    private int replyCount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_post_info;
    }

    @Override
    public void initData() {
        // The caller must put a PostInfo under "postInfo"; without it postInfo is null and the
        // header setup below throws.
        postInfo = (PostInfo) getIntent().getSerializableExtra("postInfo");
        replies = new ArrayList<>();

        View header = LayoutInflater.from(context).inflate(R.layout.activity_post_info_header, null);
        ((TextView) header.findViewById(R.id.tv_title)).setText(postInfo.getTitle());
        ((TextView) header.findViewById(R.id.tv_content)).setText(postInfo.getContent());
        RecyclerView rvImage = header.findViewById(R.id.rv_image);
        rvImage.setLayoutManager(new GridLayoutManager(context, 3));
        ImageViewAdapter imageAdapter = new ImageViewAdapter(context, R.layout.item_image, postInfo.getImages());
        imageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The full image list is rebuilt on each tap so the previewer opens at the tapped
                // position and can page through every image of the post.
                List<LocalMedia> selectList = new ArrayList<>();
                for (String image : postInfo.getImages()) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(image);
                    selectList.add(localMedia);
                }
                PictureSelector.create(PostInfoActivity.this).themeStyle(R.style.picture_default_style).openExternalPreview(position, selectList);
            }
        });
        rvImage.setAdapter(imageAdapter);
        // The header is added before setAdapter is called below, the order that older ListView
        // versions require for header views.
        lvReply.getRefreshableView().addHeaderView(header);

        showPost(postInfo);
        // Pull-down reloads from page 1 (type 2) and pull-up appends the next page (type 3).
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
        adapter = new ReplyAdapter(context, replies);
        lvReply.setAdapter(adapter);
        // Type 1 also shows the loading dialog; the pull gestures skip it because the list shows
        // its own indicator.
        loadReplies(1);
    }

    /**
     * The selected state of the like and collection icons comes from info, so it follows the
     * server rather than the tap.
     */
    private void showPost(PostInfo info) {
        postInfo = info;
        tvLike.setText(info.getLikeCount());
        imgLike.setSelected(info.isLike());
        tvCollection.setText(info.getCollectionCount());
        imgCollection.setSelected(info.isCollection());
        // A null or non-numeric comment count, such as "abc", falls back to 0 instead of crashing.
        try {
            replyCount = Integer.parseInt(info.getCommentCount());
        } catch (NumberFormatException e) {
            replyCount = 0;
        }
        tvReply.setText(String.valueOf(replyCount));
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.lly_like:
                toggle("/v3/post/like");
                break;
            case R.id.lly_collection:
                toggle("/v3/post/collection");
                break;
            case R.id.tv_reply_confirm:
                // Request code 1 marks a login started in order to reply; onActivityResult opens
                // the reply screen once the login returns RESULT_OK.
                if (!session.isLoggedIn()) {
                    // 登录后在 onActivityResult 中打开回复页
                    startActivityForResult(new Intent(context, LoginActivity.class), 1);
                    return;
                }
                openReply();
                break;
            default:
                break;
        }
    }

    private void openReply() {
        Intent intent = new Intent(context, ReplyActivity.class);
        intent.putExtra("postInfo", postInfo);
        // Request code 2 lets onActivityResult tell a finished reply apart from a finished login.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login or reply changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    openReply();
                    break;
                case 2:
                    // The count is raised locally and page 1 is reloaded with the loading dialog,
                    // rather than fetching the post again.
                    replyCount++;
                    tvReply.setText(String.valueOf(replyCount));
                    loadReplies(1);
                    break;
                default:
                    break;
            }
        }
    }

    // 点赞或收藏，再点一次取消；显示服务器返回的帖子计数
    private void toggle(String path) {
        if (!session.isLoggedIn()) {
            // No request code is used here, so nothing resumes after the login and the user has to
            // tap again.
            startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading();
        RequestParams params = new RequestParams();
        params.add("" + postInfo.getId(), "post_id", 10000);
        AsyncHttpClient client = new AsyncHttpClient();
        // The Authorization header is sent only when a token exists; with an empty token the
        // request goes out without it.
        if (session.getUserInfo().getToken().length() > 0) {
            client.addHeader("Authorization", session.getUserInfo().getToken());
        }
        client.post(NetworkUtil.HOST + path, params.getParams(), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                NetworkUtil.log(response.toString());
                hideLoading();
                try {
                    // The body is read as result and then data. optString returns a nested object
                    // as its text, so either form parses. Any error is printed and the current
                    // counts stay on screen.
                    JSONObject result = new JSONObject(response.optString("result"));
                    PostInfo info = new PostInfo();
                    info.parse(new JSONObject(result.optString("data")));
                    showPost(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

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
                showToast(errorResponse == null ? "" : errorResponse.optString("errmsg"));
                // A 401 also opens the login screen on top of this one.
                if (statusCode == 401) {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }

    // refreshType: 1 = first load, 2 = pull down, 3 = load next page
    public void loadReplies(final int refreshType) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showToast("请检查您的网络");
            // onRefreshComplete is put off by 100 ms so it runs after the pull callback that
            // called this method has returned.
            lvReply.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvReply.onRefreshComplete();
                }
            }, 100);
            return;
        }
        if (refreshType == 1) {
            showLoading();
        }
        // The page size is fixed at 20, so the next page follows from how many replies are held:
        // 40 loaded gives 40 / 20 + 1 = 3. Types 1 and 2 always ask for page 1.
        int page = refreshType == 3 ? replies.size() / 20 + 1 : 1;
        RequestParams params = new RequestParams();
        params.add("" + postInfo.getId(), "post_id", 0);
        params.add("" + page, "page", 0);
        params.add("20", "page_size", 10000);
        AsyncHttpClient client = new AsyncHttpClient();
        if (session.getUserInfo().getToken().length() > 0) {
            client.addHeader("Authorization", session.getUserInfo().getToken());
        }
        client.get(NetworkUtil.HOST + "/v3/reply/list", params.getParams(), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                NetworkUtil.log(response.toString());
                // The indicator and the dialog are cleared before parsing, so they end even if
                // parsing fails.
                lvReply.onRefreshComplete();
                hideLoading();
                try {
                    JSONObject result = new JSONObject(response.optString("result"));
                    JSONArray array = new JSONArray(result.optString("data"));
                    List<ReplyInfo> temps = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        ReplyInfo item = new ReplyInfo();
                        item.parse(array.getJSONObject(i));
                        temps.add(item);
                    }
                    // The list is cleared only after the new page has parsed, so a bad response
                    // keeps the old list. Types 1 and 2 replace the list; type 3 appends to it.
                    if (refreshType != 3) {
                        replies.clear();
                    }
                    // 服务器按时间先后返回，新的回复显示在前面
                    Collections.reverse(temps);
                    replies.addAll(temps);
                    JSONObject meta = new JSONObject(result.optString("meta"));
                    // On the last page, such as current_page 3 of total_pages 3, pull-up is turned
                    // off. Missing fields read as 0, so 0 >= 0 also turns it off.
                    if (meta.optInt("current_page") >= meta.optInt("total_pages")) {
                        lvReply.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        lvReply.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs even after a parse error, so the list view always reflects the current
                // replies.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                lvReply.onRefreshComplete();
                hideLoading();
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                lvReply.onRefreshComplete();
                hideLoading();
                showToast(errorResponse == null ? "" : errorResponse.optString("errmsg"));
                if (statusCode == 401) {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }
}
