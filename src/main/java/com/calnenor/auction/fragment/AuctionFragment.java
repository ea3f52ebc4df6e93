/*
 * Shows the server's product list in a pull-to-refresh list, 20 per page, and opens a product's
 * detail screen on tap. onViewCreated sets up the list and the empty state, then loadPage fetches
 * page 1. Pull-down reloads page 1 and pull-up appends the next page. Each reply replaces or
 * extends the auctions list, decides from its paging data whether pull-up stays on, and switches
 * between the list and an empty-state view. The stored token goes with each request when present,
 * and a 401 opens the login screen.
 */
package com.calnenor.auction.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calnenor.auction.R;
import com.calnenor.auction.activity.auction.AuctionInfoActivity;
import com.calnenor.auction.activity.login.LoginActivity;
import com.calnenor.auction.adapter.AuctionInfoAdapter;
import com.calnenor.auction.base.BaseFragment;
import com.calnenor.auction.mode.AuctionInfo;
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

// 竞拍: every product on the server, newest first
public class AuctionFragment extends BaseFragment {

    private PullToRefreshListView lvAuction;
    private LinearLayout llyWarn;
    /**
     * The list's backing data: reset on flags 1 and 2, extended on flag 3, and read by the
     * item-click handler.
     */
    private List<AuctionInfo> auctions;
    private AuctionInfoAdapter adapter;

    /**
     * The first call builds the adapter over auctions and attaches it; later calls only tell it
     * the data changed.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new AuctionInfoAdapter(context, auctions);
            lvAuction.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_auction;
    }

    /**
     * flag 1: first load with loading dialog, 2: pull down to refresh, 3: pull up for the next page
     */
    public void loadPage(final int flag) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showToast("请检查您的网络");
            // Ends the pull-to-refresh spinner, since no response callback will run to do it.
            lvAuction.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvAuction.onRefreshComplete();
                }
            }, 100);
            return;
        }
        int pageIndex = 1;
        if (flag == 1) {
            showLoading();
        } else if (flag == 3) {
            // The next page follows the items already held: with 40 items, 40 / 20 + 1 asks for
            // page 3. Flag 2 stays on page 1 and shows no dialog.
            pageIndex = auctions.size() / 20 + 1;
        }
        RequestParams params = new RequestParams();
        params.add(pageIndex + "", "page", 0);
        params.add("20", "page_size", 10000);
        AsyncHttpClient client = new AsyncHttpClient();
        // The Authorization header is sent only when a token is stored.
        if (session.getUserInfo().getToken().length() > 0) {
            client.addHeader("Authorization", session.getUserInfo().getToken());
        }
        client.get(NetworkUtil.HOST + "/v3/product/list", params.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                lvAuction.onRefreshComplete();
                hideLoading();
                showToast(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                NetworkUtil.log(response.toString());
                lvAuction.onRefreshComplete();
                hideLoading();
                try {
                    JSONObject jsonResult = response.getJSONObject("result");
                    String currentTime = jsonResult.optString("current_time");
                    JSONArray jsonArray = jsonResult.getJSONArray("data");
                    // Items are parsed into a separate list first, so a parse error leaves
                    // auctions as it was.
                    List<AuctionInfo> datas = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        AuctionInfo info = new AuctionInfo();
                        info.parse(jsonArray.getJSONObject(i));
                        // Every item on this page gets the same current_time value from the reply.
                        info.setCurrentTime(currentTime);
                        datas.add(info);
                    }
                    // Flags 1 and 2 replace the list with page 1; flag 3 appends to it.
                    if (flag == 1 || flag == 2) {
                        auctions.clear();
                    }
                    auctions.addAll(datas);
                    JSONObject jsonMeta = jsonResult.getJSONObject("meta");
                    // When current_page has reached total_pages, for example 3 of 3, only
                    // pull-down stays on. Otherwise both directions work, so pull-up can load
                    // more.
                    lvAuction.setMode(jsonMeta.optInt("current_page") >= jsonMeta.optInt("total_pages") ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These lines run even when parsing failed, so the empty-state view shows whenever
                // auctions is empty.
                llyWarn.setVisibility(auctions.size() == 0 ? View.VISIBLE : View.GONE);
                lvAuction.setVisibility(auctions.size() == 0 ? View.GONE : View.VISIBLE);
                refreshAdapter();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                lvAuction.onRefreshComplete();
                hideLoading();
                showToast(errorResponse != null ? errorResponse.optString("errmsg") : "");
                // A 401 opens the login screen on top of the host activity.
                if (statusCode == 401) {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvAuction = view.findViewById(R.id.lv_auction);
        llyWarn = view.findViewById(R.id.lly_warn);
        auctions = new ArrayList<>();
        lvAuction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the pull-to-refresh header
                Intent intent = new Intent(context, AuctionInfoActivity.class);
                Bundle bundle = new Bundle();
                // auctions is in the adapter's order, so once the header offset is removed the
                // position picks the tapped item. The whole AuctionInfo goes through the Bundle
                // because it is Serializable.
                bundle.putSerializable("auctionInfo", auctions.get(position - 1));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        lvAuction.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPage(2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPage(3);
            }
        });
        // Attaches the adapter over the empty list before the first request.
        refreshAdapter();
        // Flag 1 shows the loading dialog, and the reply fills the list.
        loadPage(1);
    }
}
