/*
 * Shows the bid history of one auction in a pull-to-refresh list, fetching pages of 20 from the
 * /v3/bid/list endpoint. initData reads the AuctionInfo passed in the intent, wires pull-down and
 * pull-up to loadBids, and starts the first load. Each response clears or extends bidList, which
 * BidAdapter holds by reference, so refreshAdapter only has to notify it. Pull-up is switched off
 * once the server reports the last page, and an empty list swaps in the warning layout.
 */
package com.calnenor.auction.activity.auction;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.auction.R;
import com.calnenor.auction.activity.login.LoginActivity;
import com.calnenor.auction.adapter.BidAdapter;
import com.calnenor.auction.base.BaseActivity;
import com.calnenor.auction.request.RequestParams;
import com.calnenor.auction.util.NetworkUtil;
import com.calnenor.auction.mode.AuctionInfo;
import com.calnenor.auction.mode.BidInfo;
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

public class BidListActivity extends BaseActivity {

    @BindView(R.id.lv_bid)
    PullToRefreshListView lvBid;
    @BindView(R.id.lly_warn)
    LinearLayout llyWarn;

    private AuctionInfo auctionInfo;
    /**
     * This is the same list instance the adapter holds. It is cleared and appended in place rather
     * than replaced, so the adapter keeps seeing the current data.
     */
    private List<BidInfo> bidList;
    private BidAdapter adapter;

    /**
     * Creates the adapter on the first call and afterwards only notifies it, which relies on
     * bidList being mutated in place.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new BidAdapter(context, bidList);
            lvBid.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bid_list;
    }

    @Override
    public void initData() {
        // The caller must put a Serializable AuctionInfo under "auctionInfo", because loadBids
        // reads its id on every request.
        auctionInfo = (AuctionInfo) getIntent().getSerializableExtra("auctionInfo");
        bidList = new ArrayList<>();
        lvBid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadBids(2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadBids(3);
            }
        });
        // Attaches the still-empty adapter before the first request, so later responses only need
        // notifyDataSetChanged.
        refreshAdapter();
        loadBids(1);
    }

    // flag: 1 首次加载, 2 下拉刷新, 3 上拉加载
    public void loadBids(int flag) {
        // With no network nothing is requested, but the refresh indicator is still completed
        // through a 100 ms delayed post, so the list leaves its refreshing state.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showToast("请检查您的网络");
            lvBid.postDelayed(new Runnable() {

                @Override
                public void run() {
                    lvBid.onRefreshComplete();
                }

            }, 100);
            return;
        }
        // Only the first load shows the loading indicator; pulls rely on the list's own refresh
        // header.
        if (flag == 1) {
            showLoading();
        }
        // The first load and pull-down always ask for page 1. Pull-up derives the next page from
        // the count held: 40 bids gives 40/20+1 = 3, while 35 bids gives 2 again, so a partly
        // filled page is requested again.
        int page = 1;
        if (flag == 3) {
            page = bidList.size() / 20 + 1;
        }

        RequestParams params = new RequestParams();
        params.add(auctionInfo.getId() + "", "id", 0);
        params.add(page + "", "page", 0);
        params.add("20", "page_size", 10000);

        final AsyncHttpClient client = new AsyncHttpClient();
        // The stored token is sent as Authorization only when it is non-empty. An unauthenticated
        // request can come back as 401, which the JSON failure handler turns into opening the
        // login screen.
        if (session.getUserInfo().getToken().length() > 0) {
            client.addHeader("Authorization", session.getUserInfo().getToken());
        }
        client.get(NetworkUtil.HOST + "/v3/bid/list", params.getParams(), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                          JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                NetworkUtil.log(response.toString());
                lvBid.onRefreshComplete();
                hideLoading();
                try {
                    // A missing or malformed result, data or meta value throws here. The exception
                    // is caught below, and the code still falls through to the empty-state check
                    // and refreshAdapter.
                    JSONObject resultInfo = new JSONObject(response.optString("result"));
                    if (resultInfo instanceof JSONObject) {
                        JSONArray data = new JSONArray(resultInfo.optString("data"));
                        if (data instanceof JSONArray) {
                            List<BidInfo> tmpList = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject child = new JSONObject(data.optString(i));
                                if (child instanceof JSONObject) {
                                    BidInfo childInfo = new BidInfo();
                                    childInfo.parse(child);
                                    tmpList.add(childInfo);
                                }
                            }

                            // The first load and pull-down replace the list; pull-up appends to
                            // it.
                            if (flag == 1 || flag == 2) {
                                bidList.clear();
                            }

                            // 倒序后标记首页的第一条记录
                            if (tmpList.size() > 0) {
                                // Each page is reversed, and setLeading is called only on its new
                                // first item: true for page-1 loads, false for appended pages.
                                Collections.reverse(tmpList);
                                tmpList.get(0).setLeading(flag != 3);
                                bidList.addAll(tmpList);
                            }
                        }
                        // Mode is set to BOTH before meta is read, so pull-up stays enabled if
                        // meta fails to parse. When current_page reaches total_pages, for example
                        // 3 of 3, only pull-down remains.
                        lvBid.setMode(PullToRefreshBase.Mode.BOTH);
                        JSONObject meta = new JSONObject(resultInfo.optString("meta"));
                        if (meta instanceof JSONObject) {
                            int totalPages = meta.optInt("total_pages");
                            int currentPage = meta.optInt("current_page");
                            if (currentPage >= totalPages) {
                                lvBid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                lvBid.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs even after a parse failure, so the warning layout reflects whatever bidList
                // now holds.
                if (bidList.size() == 0) {
                    llyWarn.setVisibility(View.VISIBLE);
                    lvBid.setVisibility(View.GONE);
                } else {
                    llyWarn.setVisibility(View.GONE);
                    lvBid.setVisibility(View.VISIBLE);
                }
                refreshAdapter();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                lvBid.onRefreshComplete();
                hideLoading();
                // A JSON error body supplies errmsg; otherwise an empty message is toasted.
                String msg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(msg);
                // A 401 opens LoginActivity without a "type" extra, so that screen takes its
                // default type 0.
                if (statusCode == 401) {
                    /** 未登录. */
                    startActivity(new Intent(context, LoginActivity.class));
                } else {
                    // Only a failed first load clears the list; a failed pull keeps the bids
                    // already shown.
                    if (flag == 1) {
                        bidList.clear();
                    }
                    if (bidList.size() == 0) {
                        llyWarn.setVisibility(View.VISIBLE);
                        lvBid.setVisibility(View.GONE);
                    } else {
                        llyWarn.setVisibility(View.GONE);
                        lvBid.setVisibility(View.VISIBLE);
                    }
                    refreshAdapter();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // This overload handles failures whose body is not JSON. It only toasts the raw
                // text and leaves the list and the warning layout as they were.
                super.onFailure(statusCode, headers, responseString, throwable);
                lvBid.onRefreshComplete();
                hideLoading();
                showToast(responseString);
            }
        });
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
