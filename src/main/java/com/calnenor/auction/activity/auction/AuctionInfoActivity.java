/*
 * Shows one auction lot passed in the "auctionInfo" intent extra: title, time left, current price,
 * and a pull-to-refresh list of its bids loaded 20 per page from /v3/bid/list. initData fills the
 * header through showInfo, wires pull-down to reload page 1 and pull-up to append the next page,
 * then starts the first load. The bid button, once the user is logged in, adds the markup to the
 * current price, asks for confirmation and posts the price through submitBid. A successful bid
 * replaces auctionInfo with the server copy, redraws the header and reloads the bids from page 1.
 */
package com.calnenor.auction.activity.auction;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.auction.R;
import com.calnenor.auction.activity.login.LoginActivity;
import com.calnenor.auction.adapter.BidAdapter;
import com.calnenor.auction.base.BaseActivity;
import com.calnenor.auction.dialog.ConfirmDialog;
import com.calnenor.auction.dialog.ConfirmDialogListener;
import com.calnenor.auction.mode.AuctionInfo;
import com.calnenor.auction.mode.BidInfo;
import com.calnenor.auction.request.RequestParams;
import com.calnenor.auction.util.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 拍品详情: 剩余时间, 当前价, 出价记录, 出价
public class AuctionInfoActivity extends BaseActivity {
    @BindView(R.id.tv_deadline)
    TextView tvDeadline;
    @BindView(R.id.tv_current_price)
    TextView tvCurrentPrice;
    @BindView(R.id.tv_bid)
    TextView tvBid;
    @BindView(R.id.lv_bid)
    PullToRefreshListView lvBid;

    private TextView tvTitle;
    /**
     * Replaced wholesale by the response of a successful bid; requests and the price computation
     * read the id, price and markup from this copy.
     */
    private AuctionInfo auctionInfo;
    /**
     * Created once in initData and afterwards only cleared or appended to, so the adapter built
     * over it in refreshAdapter is notified about the same list.
     */
    private List<BidInfo> bidList;
    private BidAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_auction_info;
    }

    /**
     * Creates the adapter on the first call and only notifies it later; calling it before loadBids
     * gives the list an adapter while the first page is still loading.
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
    public void initData() {
        tvTitle = findViewById(R.id.tv_title);
        auctionInfo = (AuctionInfo) getIntent().getSerializableExtra("auctionInfo");
        bidList = new ArrayList<>();
        showInfo();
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
        refreshAdapter();
        loadBids(1);
    }

    private void showInfo() {
        tvTitle.setText(auctionInfo.getTitle());
        // Time left is the difference between the server's current time and the end time carried
        // in auctionInfo, so it reflects the moment the data was fetched and is not ticked down
        // here.
        tvDeadline.setText("距离拍卖结束：" + NetworkUtil.formatDuration(
                NetworkUtil.getTimeDiff(auctionInfo.getCurrentTime(), auctionInfo.getEndTime())));
        tvCurrentPrice.setText("¥" + auctionInfo.getCurrentPrice());
    }

    // flag: 1 首次加载, 2 下拉刷新, 3 上拉加载
    public void loadBids(final int flag) {
        // Offline, the request is skipped but the refresh spinner must still end;
        // onRefreshComplete is posted 100 ms later so it runs after the current refresh callback
        // has returned.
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
        // Pull-down and first load both ask for page 1; pull-up derives the next page from rows
        // already held, e.g. 40 bids gives 40 / 20 + 1 = 3, and 45 also gives 3 because of integer
        // division.
        int page = 1;
        if (flag == 1) {
            showLoading();
        } else if (flag == 3) {
            page = bidList.size() / 20 + 1;
        }
        RequestParams params = new RequestParams();
        params.add(auctionInfo.getId() + "", "id", 0);
        params.add(page + "", "page", 0);
        params.add("20", "page_size", 10000);
        AsyncHttpClient client = new AsyncHttpClient();
        // The token goes out as the Authorization header only when non-empty, so a logged-out
        // session sends the request without it.
        if (session.getUserInfo().getToken().length() > 0) {
            client.addHeader("Authorization", session.getUserInfo().getToken());
        }
        client.get(NetworkUtil.HOST + "/v3/bid/list", params.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                NetworkUtil.log(response.toString());
                lvBid.onRefreshComplete();
                hideLoading();
                try {
                    JSONObject result = response.getJSONObject("result");
                    JSONArray data = result.getJSONArray("data");
                    List<BidInfo> tmpList = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        BidInfo bid = new BidInfo();
                        bid.parse(data.getJSONObject(i));
                        tmpList.add(bid);
                    }
                    // Clearing happens only after the whole page has parsed, so a malformed
                    // response leaves the old rows in place.
                    if (flag == 1 || flag == 2) {
                        bidList.clear();
                    }
                    // 服务器从最新一页起分页, 每页按时间正序: 倒序后首页第一条为领先
                    if (tmpList.size() > 0) {
                        Collections.reverse(tmpList);
                        // Only a reload of page 1 can hold the newest bid, so pull-up pages mark
                        // their first row not leading. Example: page 1 arriving as A, B, C becomes
                        // C, B, A with C leading.
                        tmpList.get(0).setLeading(flag != 3);
                        bidList.addAll(tmpList);
                    }
                    JSONObject meta = result.getJSONObject("meta");
                    // On the last page only pull-down stays enabled: current_page 3 of total_pages
                    // 3 switches to PULL_FROM_START, while 1 of 3 keeps BOTH so pull-up can fetch
                    // page 2.
                    lvBid.setMode(meta.optInt("current_page") >= meta.optInt("total_pages") ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                refreshAdapter();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                lvBid.onRefreshComplete();
                hideLoading();
                showToast(errorResponse != null ? errorResponse.optString("errmsg") : "");
                if (statusCode == 401) {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                lvBid.onRefreshComplete();
                hideLoading();
                showToast(responseString);
            }
        });
    }

    public void submitBid(String price) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading();
        RequestParams params = new RequestParams();
        params.add(auctionInfo.getId() + "", "id", 0);
        params.add(price, "price", 10000);
        AsyncHttpClient client = new AsyncHttpClient();
        if (session.getUserInfo().getToken().length() > 0) {
            client.addHeader("Authorization", session.getUserInfo().getToken());
        }
        client.post(NetworkUtil.HOST + "/v3/bid/create", params.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                NetworkUtil.log(response.toString());
                hideLoading();
                try {
                    JSONObject result = response.getJSONObject("result");
                    // The server returns the updated lot; current_time is copied in from the
                    // result so showInfo measures time left against server time.
                    AuctionInfo info = new AuctionInfo();
                    info.parse(result.getJSONObject("data"));
                    info.setCurrentTime(result.optString("current_time"));
                    auctionInfo = info;
                    showInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The toast and reload sit outside the try block, so they run even if the returned
                // lot failed to parse; loadBids(2) reloads page 1 so the new bid appears as
                // leading.
                showToast("出价成功");
                loadBids(2);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideLoading();
                showToast(errorResponse != null ? errorResponse.optString("errmsg") : "");
                if (statusCode == 401) {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideLoading();
                showToast(responseString);
            }
        });
    }

    @OnClick({R.id.tv_bid, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_bid:
                // Logged-out users go to login and no price or dialog is built.
                if (!session.isLoggedIn()) {
                    startActivity(new Intent(context, LoginActivity.class));
                    break;
                }
                // 出价 = 当前价 + 加价幅度
                final String price = new BigDecimal(auctionInfo.getCurrentPrice())
                        .add(new BigDecimal(auctionInfo.getMarkup())).stripTrailingZeros().toPlainString();
                // BigDecimal adds price and markup exactly, and toPlainString undoes the exponent
                // form stripTrailingZeros can give: 90 + 10 is 100, stripped to 1E+2, printed
                // "100"; 99.50 + 0.50 also prints "100". The price is captured before the dialog,
                // so the confirmed amount is the one shown.
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.setListener(new ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        submitBid(price);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show(context, "提示", "出价 ¥" + price, "取消", "确定");
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
