/*
 * Shows a paged, pull-to-refresh list of categories fetched from the server's category list
 * endpoint, twenty per page. initView creates the shared categories list, wires item clicks and
 * both pull gestures, then calls loadPage(1). loadPage either replaces or appends to that list,
 * and refreshAdapter pushes the result to the ListView. Pull-up is switched off once the reply's
 * meta says the last page is loaded, and a warning layout replaces the list when a successful
 * reply leaves it empty. Tapping an item opens the new-product screen for that category's id, or
 * the login screen when no user is logged in.
 */
package com.calnenor.auction.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.calnenor.auction.R;
import com.calnenor.auction.activity.login.LoginActivity;
import com.calnenor.auction.activity.product.ProductNewActivity;
import com.calnenor.auction.adapter.LaunchItemAdapter;
import com.calnenor.auction.base.BaseFragment;
import com.calnenor.auction.mode.Category;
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

public class LaunchFragment extends BaseFragment {

    @BindView(R.id.lv_launch)
    PullToRefreshListView lvLaunch;
    /**
     * Backing list for the adapter. initView creates it and loadPage changes it in place, so the
     * adapter sees new items without being rebuilt.
     */
    private List<Category> categories;
    private LaunchItemAdapter adapter;
    @BindView(R.id.lly_warn)
    LinearLayout llyWarn;

    /**
     * The first call creates the adapter on the categories list itself and attaches it. Later
     * calls only notify it, which works because loadPage changes that same list instead of
     * replacing it.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new LaunchItemAdapter(context, categories);
            lvLaunch.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_launch;
    }

    /**
     * flag 1: first load with loading dialog, 2: pull down to refresh, 3: pull up for the next page
     */
    public void loadPage(final int flag) {
        // When offline, no request is sent and the pull indicator is closed, so a pull gesture
        // does not keep spinning.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showToast("请检查您的网络");
            // Posted to run 100 ms later, after the current call has returned, instead of calling
            // onRefreshComplete directly here.
            lvLaunch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvLaunch.onRefreshComplete();
                }
            }, 100);
            return;
        }
        int pageIndex = 1;
        if (flag == 1) {
            showLoading();
        } else if (flag == 3) {
            // The next page is worked out from the number of items already held: 40 items gives 40
            // / 20 + 1 = 3. Flag 2 keeps page 1.
            pageIndex = categories.size() / 20 + 1;
        }
        RequestParams params = new RequestParams();
        params.add(pageIndex + "", "page", 0);
        params.add("20", "page_size", 10000);
        AsyncHttpClient client = new AsyncHttpClient(); // 创建异步请求的客户端对象
        String url = NetworkUtil.HOST + "/v3/category/list";
        client.get(url, params.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                lvLaunch.onRefreshComplete();
                hideLoading();
                showToast(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                NetworkUtil.log(response.toString());
                lvLaunch.onRefreshComplete();
                hideLoading();
                try {
                    JSONObject jsonResult = new JSONObject(response.optString("result"));
                    if (jsonResult instanceof JSONObject) {
                        JSONArray jsonArray = new JSONArray(jsonResult.optString("data"));
                        if (jsonArray instanceof JSONArray) {
                            List<Category> datas = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = new JSONObject(jsonArray.optString(i));
                                if (json instanceof JSONObject) {
                                    Category category = new Category();
                                    category.parse(json);
                                    datas.add(category);
                                }
                            }
                            // First load and pull-down replace the list; pull-up (flag 3) appends
                            // the new page after the existing items.
                            if (flag == 1 || flag == 2) {
                                categories.clear();
                            }
                            categories.addAll(datas);
                        }
                        // Set to BOTH first, so both gestures stay enabled if the meta block is
                        // absent and parsing it throws.
                        lvLaunch.setMode(PullToRefreshBase.Mode.BOTH);
                        JSONObject jsonMeta = new JSONObject(jsonResult.optString("meta"));
                        if (jsonMeta instanceof JSONObject) {
                            int totalPage = jsonMeta.optInt("total_pages");
                            int currentPage = jsonMeta.optInt("current_page");
                            // Reaching the last page disables pull-up: current_page 3 of
                            // total_pages 3 leaves only PULL_FROM_START, while page 2 of 3 keeps
                            // BOTH.
                            lvLaunch.setMode(currentPage >= totalPage ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when parsing threw, so the warning layout follows whatever categories
                // holds now.
                if (categories.size() == 0) {
                    llyWarn.setVisibility(View.VISIBLE);
                    lvLaunch.setVisibility(View.GONE);
                } else {
                    llyWarn.setVisibility(View.GONE);
                    lvLaunch.setVisibility(View.VISIBLE);
                }
                refreshAdapter();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                lvLaunch.onRefreshComplete();
                hideLoading();
                String msg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(msg);
                // A 401 status opens the login screen after the error toast.
                if (statusCode == 401) {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }

    @Override
    public void initView() {
        // Must exist before refreshAdapter and loadPage below, because both read it.
        categories = new ArrayList<>();
        lvLaunch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!session.isLoggedIn()) {
                    startActivity(new Intent(context, LoginActivity.class));
                } else {
                    // Subtracts one from the list position to index categories: position 1 reads
                    // categories.get(0).
                    Category category = categories.get(position - 1);
                    Intent intent = new Intent(context, ProductNewActivity.class);
                    intent.putExtra("cid", category.getId());
                    startActivity(intent);
                }
            }
        });
        lvLaunch.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPage(2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPage(3);
            }
        });

        // Attaches the adapter to the still-empty list before the first request, so later loads
        // only need notifyDataSetChanged.
        refreshAdapter();
        loadPage(1);
    }

}
