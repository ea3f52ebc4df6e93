/*
 * Shows the signed-in user's auction orders as a paged, pull-to-refresh list, filtered by record
 * type, region and category. Setup builds the fixed record-type popup, then chains three requests:
 * loadRegions succeeds and calls loadCategories, which succeeds and calls loadOrders(1), so orders
 * are fetched only after both filter lists have arrived. Picking any filter stores its value in a
 * field and reloads from page 1. The orders list is shared with the adapter and changed in place,
 * so refreshAdapter only has to notify it. The region and category popups exist only once their
 * own request succeeds.
 */
package com.calnenor.auction.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.auction.R;
import com.calnenor.auction.activity.auction.AuctionInfoActivity;
import com.calnenor.auction.activity.login.LoginActivity;
import com.calnenor.auction.adapter.AuctionInfoAdapter;
import com.calnenor.auction.base.BaseActivity;
import com.calnenor.auction.mode.AuctionInfo;
import com.calnenor.auction.mode.Category;
import com.calnenor.auction.mode.OrderType;
import com.calnenor.auction.mode.RegionInfo;
import com.calnenor.auction.request.RequestParams;
import com.calnenor.auction.util.NetworkUtil;
import com.calnenor.auction.widget.CategoryPopup;
import com.calnenor.auction.widget.RegionPopup;
import com.calnenor.auction.widget.StatsPopup;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity{
    @BindView(R.id.tv_stats)
    TextView tvStats;
    @BindView(R.id.img_stats_type)
    ImageView imgStatsType;
    @BindView(R.id.tv_region)
    TextView tvRegion;
    @BindView(R.id.img_region_type)
    ImageView imgRegionType;
    @BindView(R.id.tv_category)
    TextView tvCategory;
    @BindView(R.id.img_category_type)
    ImageView imgCategoryType;
    /**
     * Pull-to-refresh list; pulling down or up calls loadOrders with type 2 or 3, and its mode is
     * narrowed to pull-from-start once the last page has arrived.
     */
    @BindView(R.id.lv_auction)
    PullToRefreshListView lvAuction;
    /**
     * Placeholder shown in place of the list whenever orders is empty after a load attempt.
     */
    @BindView(R.id.lly_warn)
    LinearLayout llyWarn;

    private AuctionInfoAdapter adapter;
    /**
     * Backing list handed to the adapter once; it is cleared and refilled in place and never
     * replaced, which keeps the adapter showing current data.
     */
    private List<AuctionInfo> orders;
    private List<OrderType> statsTypes;
    private List<RegionInfo> regions;
    private List<Category> categories;

    /**
     * Id of the chosen record type (0 or 1 from statsTypes), sent as the is_seller parameter.
     */
    private int isSeller = 0;
    /**
     * Code of the chosen region, sent as the code parameter; 0 belongs to the all-regions entry
     * added on load.
     */
    private int regionCode = 0;
    /**
     * Id of the chosen category, sent as the category parameter; set to the first category once
     * categories load.
     */
    private int categoryId = 0;

    /**
     * Null until loadRegions succeeds; onViewClicked checks for null, so taps before then open
     * nothing.
     */
    private RegionPopup regionPopup;
    private CategoryPopup categoryPopup;
    private StatsPopup statsPopup;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    public void initView() {
        // Two fixed record types with ids 0 and 1; the chosen id becomes isSeller.
        statsTypes = new ArrayList<>();
        OrderType orderType1 = new OrderType();
        orderType1.setId(0);
        orderType1.setName("购买记录");
        statsTypes.add(orderType1);
        OrderType orderType2 = new OrderType();
        orderType2.setId(1);
        orderType2.setName("出售记录");
        statsTypes.add(orderType2);
        // Matches the default isSeller of 0, the first entry.
        tvStats.setText("购买记录");
        statsPopup = new StatsPopup(context, statsTypes, new StatsPopup.StatsSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Reads both id and label from the same index, so the header text and the request
                // parameter stay in step.
                isSeller = statsTypes.get(position).getId();
                tvStats.setText(statsTypes.get(position).getName());
                statsPopup.dismiss();
                loadOrders(1);
            }
        });
        // The arrow flips to the top icon when the popup opens, and this resets it however the
        // popup closes.
        statsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imgStatsType.setBackgroundResource(R.mipmap.icon_triangle_bottom);
            }
        });

        regions = new ArrayList<>();
        categories = new ArrayList<>();
        // Created before refreshAdapter below, so the adapter gets this same list instance.
        orders = new ArrayList<>();
        lvAuction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list view's header takes position 0
                AuctionInfo auctionInfo = orders.get(position - 1);
                Intent intent = new Intent(context, AuctionInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("auctionInfo", auctionInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Pull down reloads page 1 and replaces the list (type 2); pull up appends the next page
        // (type 3).
        lvAuction.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadOrders(2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadOrders(3);
            }
        });
        // Attaches the adapter with the still empty list so later loads only need to notify it.
        refreshAdapter();

        // Starts the regions, categories, orders chain that fills the screen.
        loadRegions();
    }

    /**
     * The first call creates the adapter and attaches it to the list; later calls only notify it,
     * which works because the adapter holds the same orders list.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new AuctionInfoAdapter(context,orders);
            lvAuction.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches regions, prepends an all-regions entry, builds the region popup and selects the
     * first entry; only on success does it go on to load categories.
     */
    public void loadRegions() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading();
        RequestParams params = new RequestParams();
        params.add("3", "type", 0);
        params.add("3502", "parent", 10000);

        final AsyncHttpClient client = new AsyncHttpClient();
        client.get(NetworkUtil.HOST + "/v3/common/location", params.getParams(), new JsonHttpResponseHandler() {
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
                String msg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(msg);
                // A 401 status opens the login screen; other failures only show the error message.
                if (statusCode == 401) {
                    startActivity(new Intent(context,LoginActivity.class));
                }
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                NetworkUtil.log(response.toString());
                hideLoading();
                try {
                    // If "result" is missing, optString returns an empty string and the JSONObject
                    // constructor throws; the catch below swallows it, so no popup is built and
                    // categories are never loaded.
                    JSONObject jsonObject = new JSONObject(response.optString("result"));
                    if (jsonObject instanceof JSONObject) {
                        JSONArray dataArray = new JSONArray(jsonObject.optString("data"));
                        if (dataArray instanceof JSONArray) {
                            List<RegionInfo> lstInfo = new ArrayList<>();
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject item = new JSONObject(dataArray.optString(i));
                                if (item instanceof  JSONObject) {
                                    RegionInfo info = new RegionInfo();
                                    info.parse(item);
                                    lstInfo.add(info);
                                }
                            }
                            // Synthetic first entry with code 0, so the region filter can be
                            // cleared.
                            RegionInfo allRegion = new RegionInfo();
                            allRegion.setCode(0);
                            allRegion.setParent(0);
                            allRegion.setName("所有区域");
                            regions.add(allRegion);
                            regions.addAll(lstInfo);

                            // The listener reads from the regions list by position, so the popup
                            // must be given that same list.
                            regionPopup = new RegionPopup(context, regions,
                                    new RegionPopup.RegionSelectListener() {
                                        @Override
                                        public void onSelect(int position) {
                                            regionCode = regions.get(position).getCode();
                                            tvRegion.setText(regions.get(position).getName());
                                            regionPopup.dismiss();
                                            loadOrders(1);
                                        }
                                    });
                            regionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    imgRegionType.setBackgroundResource(R.mipmap.icon_triangle_bottom);
                                }
                            });
                            // The all-regions entry was just added, so this branch runs: it
                            // selects code 0 and then loads categories, keeping the order regions,
                            // categories, orders.
                            if (regions.size() > 0) {
                                regionCode = regions.get(0).getCode();
                                tvRegion.setText(regions.get(0).getName());

                                loadCategories();
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches categories, builds the category popup and preselects the first category, then loads
     * the first page of orders.
     */
    public void loadCategories() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading();
        RequestParams params = new RequestParams();
        params.add("1", "page", 0);
        params.add("20", "page_size", 10000);

        final AsyncHttpClient client = new AsyncHttpClient();
        client.get(NetworkUtil.HOST + "/v3/category/list", params.getParams(), new JsonHttpResponseHandler() {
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
                String msg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(msg);
                if (statusCode == 401) {
                    startActivity(new Intent(context,LoginActivity.class));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                NetworkUtil.log(response.toString());
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response.optString("result"));
                    if (jsonObject instanceof JSONObject) {
                        JSONArray dataArray = new JSONArray(jsonObject.optString("data"));
                        if (dataArray instanceof JSONArray) {
                            List<Category> lstInfo = new ArrayList<>();
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject item = new JSONObject(dataArray.optString(i));
                                if (item instanceof  JSONObject) {
                                    Category category = new Category();
                                    category.parse(item);
                                    lstInfo.add(category);
                                }
                            }
                            // Unlike regions, no "all" entry is added, so a category filter is
                            // always set once this succeeds.
                            categories.addAll(lstInfo);

                            categoryPopup = new CategoryPopup(context, categories,
                                    new CategoryPopup.CategorySelectListener() {
                                        @Override
                                        public void onItemSelected(int position) {
                                            categoryId = categories.get(position).getId();
                                            tvCategory.setText(categories.get(position).getName());
                                            categoryPopup.dismiss();
                                            loadOrders(1);
                                        }
                                    });
                            categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    imgCategoryType.setBackgroundResource(R.mipmap.icon_triangle_bottom);
                                }
                            });

                            // If the server returns no categories, loadOrders is never called from
                            // here and the orders list stays empty.
                            if (categories.size() > 0) {
                                categoryId = categories.get(0).getId();
                                tvCategory.setText(categories.get(0).getName());
                                loadOrders(1);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * refreshType: 1 = first load or filter change (shows the loading dialog),
     * 2 = pull down to refresh, 3 = pull up to load the next page.
     */
    public void loadOrders(final int refreshType) {
        // Without a network, nothing is requested; the refresh indicator is ended after a 100 ms
        // delay so a pull gesture does not leave it spinning.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showToast("请检查您的网络");
            lvAuction.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvAuction.onRefreshComplete();
                }
            }, 100);
            return;
        }
        // Only a first load or filter change shows the loading dialog; pulls rely on the list's
        // own indicator.
        if (refreshType == 1) {
            showLoading();
        }
        int currentPage = 1;
        // The page follows from how many orders are held, at 20 per page: with 40 orders the next
        // page is 1 + 40 / 20 = 3.
        if (refreshType == 3) {
            currentPage = 1 + orders.size() / 20;
        }

        RequestParams params = new RequestParams();
        params.add(""+regionCode, "code", 0);
        params.add(""+categoryId, "category", 0);
        params.add(""+isSeller, "is_seller", 0);
        params.add("3", "stats", 0);
        params.add(""+currentPage, "page", 0);
        params.add("20", "page_size", 10000);

        final AsyncHttpClient client = new AsyncHttpClient();
        // The Authorization header is sent only when the session holds a non-empty token.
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
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                lvAuction.onRefreshComplete();
                hideLoading();
                String msg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(msg);
                if (statusCode == 401) {
                    startActivity(new Intent(context,LoginActivity.class));
                } else {
                    // A failed first load or filter change clears the list, so results for the
                    // previous filter are not left on screen.
                    if (refreshType == 1) {
                        orders.clear();
                    }
                    if (orders.size() == 0) {
                        llyWarn.setVisibility(View.VISIBLE);
                        lvAuction.setVisibility(View.GONE);
                    } else {
                        llyWarn.setVisibility(View.GONE);
                        lvAuction.setVisibility(View.VISIBLE);
                    }
                    refreshAdapter();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                NetworkUtil.log(response.toString());
                lvAuction.onRefreshComplete();
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response.optString("result"));
                    if (jsonObject instanceof JSONObject) {
                        // The server time is copied into every parsed item, so each one can be
                        // compared against a single shared time.
                        String currentTime = jsonObject.optString("current_time");
                        JSONArray dataArray = new JSONArray(jsonObject.optString("data"));
                        if (dataArray instanceof JSONArray) {
                            List<AuctionInfo> lstInfo = new ArrayList<>();
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject item = new JSONObject(dataArray.optString(i));
                                if (item instanceof  JSONObject) {
                                    AuctionInfo info = new AuctionInfo();
                                    info.parse(item);
                                    info.setCurrentTime(currentTime);
                                    lstInfo.add(info);
                                }
                            }
                            // Types 1 and 2 replace the list with this page; type 3 appends it.
                            if (refreshType == 1 || refreshType == 2) {
                                orders.clear();
                            }
                            orders.addAll(lstInfo);
                        }
                        // Pull-up is enabled before the page info is read, so if "meta" fails to
                        // parse it stays enabled.
                        lvAuction.setMode(PullToRefreshBase.Mode.BOTH);
                        JSONObject page = new JSONObject(jsonObject.optString("meta"));
                        if (page instanceof JSONObject) {
                            int totalPage = page.optInt("total_pages");
                            int curPage = page.optInt("current_page");
                            // With current_page 3 and total_pages 3, pull-up is turned off;
                            // missing fields read as 0, so 0 >= 0 turns it off too.
                            if (curPage >= totalPage) {
                                lvAuction.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                lvAuction.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even after a parse exception, so the placeholder and adapter always match
                // what orders holds.
                if (orders.size() == 0) {
                    llyWarn.setVisibility(View.VISIBLE);
                    lvAuction.setVisibility(View.GONE);
                } else {
                    llyWarn.setVisibility(View.GONE);
                    lvAuction.setVisibility(View.VISIBLE);
                }
                refreshAdapter();
            }
        });
    }

    /**
     * Handles the three filter headers and the back button; each filter opens its popup under the
     * tapped view and flips its arrow up.
     */
    @OnClick({R.id.lly_stats, R.id.lly_region, R.id.lly_category, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lly_stats:
                // statsPopup is built in initView, so this check only matters for the region and
                // category popups, which can still be null.
                if (statsPopup != null) {
                    statsPopup.show(view);
                    imgStatsType.setBackgroundResource(R.mipmap.icon_triangle_top);
                }
                break;
            case R.id.lly_region:
                if (regionPopup != null) {
                    regionPopup.show(view);
                    imgRegionType.setBackgroundResource(R.mipmap.icon_triangle_top);
                }
                break;
            case R.id.lly_category:
                if (categoryPopup != null) {
                    categoryPopup.show(view);
                    imgCategoryType.setBackgroundResource(R.mipmap.icon_triangle_top);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
