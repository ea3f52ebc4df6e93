/*
 * Shows a paged, pull-to-refresh list of posts, filtered by a region and a section that the user
 * picks from popups. Loading runs as a chain: initView calls loadRegions, its success selects the
 * first region and calls loadSections, and that success selects the first section and calls
 * loadPosts(1). Choosing from either popup also calls loadPosts(1). loadPosts fetches 20 posts per
 * page, then either replaces or appends to the shared posts list that refreshList gives to the
 * adapter, and it turns pull-up loading off on the last page. A 401 from any request opens the
 * login screen, and onActivityResult moves on from login to the new-post screen.
 */
package com.calnenor.auction.fragment;

import android.app.Activity;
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
import com.calnenor.auction.activity.login.LoginActivity;
import com.calnenor.auction.activity.post.PostInfoActivity;
import com.calnenor.auction.activity.post.PostNewActivity;
import com.calnenor.auction.adapter.PostAdapter;
import com.calnenor.auction.base.BaseFragment;
import com.calnenor.auction.mode.PostInfo;
import com.calnenor.auction.mode.RegionInfo;
import com.calnenor.auction.mode.SectionInfo;
import com.calnenor.auction.request.RequestParams;
import com.calnenor.auction.util.NetworkUtil;
import com.calnenor.auction.widget.RegionPopup;
import com.calnenor.auction.widget.SectionPopup;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostFragment extends BaseFragment
{
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_section)
    TextView tvSection;
    @BindView(R.id.img_section_type)
    ImageView imgSectionType;
    @BindView(R.id.tv_region)
    TextView tvRegion;
    @BindView(R.id.img_region_type)
    ImageView imgRegionType;
    @BindView(R.id.lv_post)
    PullToRefreshListView lvPost;
    @BindView(R.id.lly_warn)
    LinearLayout llyWarn;
    private PostAdapter adapter;
    /**
     * Stays 0 until loadSections or the section popup sets it. loadPosts sends it as section_id.
     */
    private int sectionId = 0;
    /**
     * Starts at 0, which is also the code of the synthetic first region entry. loadPosts sends it
     * as code.
     */
    private int regionCode = 0;
    private RegionPopup regionPopup;
    private List<RegionInfo> regions;
    private List<SectionInfo> sections;
    /**
     * Shared by the adapter, the item-click handler and loadPosts. After initView it is only
     * cleared and appended to, never reassigned.
     */
    private List<PostInfo> posts;
    private SectionPopup sectionPopup;

    /**
     * The first call builds the adapter over posts, and later calls only notify it. This relies on
     * posts never being reassigned, and it must not run before initView has created posts.
     */
    private void refreshList()
    {
        if (adapter == null)
        {
            adapter = new PostAdapter(context, posts);
            lvPost.setAdapter(adapter);
        } else
        {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_post;
    }

    // mode: 1 = reload with progress, 2 = pull-down refresh, 3 = load next page
    public void loadPosts(final int mode)
    {
        // With no network the request is skipped, but a pull that triggered this call still needs
        // its refresh indicator stopped.
        if (!NetworkUtil.isNetworkAvailable(context))
        {
            showToast("请检查您的网络");
            // Posted 100 ms later instead of called inline, so it runs after this method, and any
            // refresh callback that called it, has returned.
            lvPost.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    lvPost.onRefreshComplete();
                }
            }, 100);
            return;
        }

        // Only an explicit reload shows the loading indicator; pulls rely on the list's own
        // refresh indicator.
        if (mode == 1)
        {
            showLoading();
        }

        // Pages start at 1. Mode 3 works out the next page from how many posts are held, assuming
        // full pages of 20; for example, 40 posts gives 1 + 40 / 20 = page 3.
        int pageNo = 1;
        if (mode == 3)
        {
            pageNo = 1 + posts.size() / 20;
        }

        RequestParams params = new RequestParams();
        params.add("" + regionCode, "code", 0);
        params.add("" + sectionId, "section_id", 0);
        params.add("0", "owner", 0);
        params.add("" + pageNo, "page", 0);
        // This page size has to match the 20 used to compute pageNo above.
        params.add("20", "page_size", 10000);
        AsyncHttpClient client = new AsyncHttpClient();

        // The Authorization header is added only when the session token is non-empty.
        if (session.getUserInfo().getToken().length() > 0)
        {
            client.addHeader("Authorization", session.getUserInfo().getToken());
        }

        client.get(NetworkUtil.HOST + "/v3/post/list", params.getParams(), new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                super.onSuccess(statusCode, headers, response);
                NetworkUtil.log(response.toString());
                // Both indicators are stopped before parsing, so they end even if parsing throws.
                lvPost.onRefreshComplete();
                hideLoading();

                try
                {
                    // Expects result.data to be an array of posts and result.meta to hold
                    // total_pages and current_page. If result or data is missing, the constructor
                    // throws on the empty string, the catch below swallows it, and posts stays
                    // unchanged.
                    JSONObject obj = new JSONObject(response.optString("result"));
                    if (obj instanceof JSONObject)
                    {
                        JSONArray arr = new JSONArray(obj.optString("data"));
                        if (arr instanceof JSONArray)
                        {
                            List<PostInfo> temp = new ArrayList<PostInfo>();
                            for (int i = 0; i < arr.length(); i++)
                            {
                                JSONObject dataObj = new JSONObject(arr.optString(i));
                                if (dataObj instanceof JSONObject)
                                {
                                    PostInfo item = new PostInfo();
                                    item.parse(dataObj);
                                    temp.add(item);
                                }
                            }

                            // Reload (mode 1) and pull-down (mode 2) replace the list, while mode
                            // 3 appends the next page. The clear happens only after the whole page
                            // has parsed, so a parse failure leaves the old posts in place.
                            if (mode == 1 || mode == 2)
                            {
                                posts.clear();
                            }

                            posts.addAll(temp);
                        }

                        // Reset to both directions before the meta check. If meta fails to parse,
                        // BOTH stays in effect.
                        lvPost.setMode(PullToRefreshBase.Mode.BOTH);

                        JSONObject metaObj = new JSONObject(obj.optString("meta"));
                        if (metaObj instanceof JSONObject)
                        {
                            int totalPage = metaObj.optInt("total_pages");
                            int currentPage = metaObj.optInt("current_page");
                            // Pull-up is switched off on the last page. For example, current_page
                            // 3 of total_pages 3 gives PULL_FROM_START, while 1 of 3 keeps BOTH;
                            // missing fields read as 0, and 0 >= 0 also counts as the last page.
                            if (currentPage >= totalPage)
                            {
                                lvPost.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else
                            {
                                lvPost.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Runs even after a caught exception, so the empty-state view matches whatever
                // posts now holds.
                if (posts.size() == 0)
                {
                    llyWarn.setVisibility(View.VISIBLE);
                    lvPost.setVisibility(View.GONE);
                } else
                {
                    llyWarn.setVisibility(View.GONE);
                    lvPost.setVisibility(View.VISIBLE);
                }

                refreshList();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                super.onFailure(statusCode, headers, responseString, throwable);
                lvPost.onRefreshComplete();
                hideLoading();
                // This overload handles a failure whose body did not parse as JSON, and it shows
                // the raw body text as the message.
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse)
            {
                super.onFailure(statusCode, headers, e, errorResponse);
                lvPost.onRefreshComplete();
                hideLoading();
                // Uses errmsg from the JSON error body, or an empty message when there is no body.
                String msg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(msg);
                // A 401 opens the login screen and leaves the list untouched.
                if (statusCode == 401)
                {
                    startActivity(new Intent(context, LoginActivity.class));
                } else
                {
                    // Only a mode 1 reload empties the list on failure; a failed pull keeps the
                    // posts already shown.
                    if (mode == 1)
                    {
                        posts.clear();
                    }

                    if (posts.size() == 0)
                    {
                        llyWarn.setVisibility(View.VISIBLE);
                        lvPost.setVisibility(View.GONE);
                    } else
                    {
                        llyWarn.setVisibility(View.GONE);
                        lvPost.setVisibility(View.VISIBLE);
                    }

                    refreshList();
                }
            }
        });
    }

    @Override
    public void initView()
    {
        // The three lists are created here, before refreshList builds the adapter over posts and
        // before any load can fill them.
        regions = new ArrayList<RegionInfo>();
        sections = new ArrayList<SectionInfo>();
        posts = new ArrayList<PostInfo>();

        lvPost.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position 0 is the pull-to-refresh header
                PostInfo info = posts.get(position - 1);
                Intent intent = new Intent(context, PostInfoActivity.class);

                Bundle bundle = new Bundle();
                // The whole PostInfo goes into the extras under postInfo, which PostInfoActivity
                // receives.
                bundle.putSerializable("postInfo", info);
                intent.putExtras(bundle);

                startActivity(intent);
            }
        });

        // OnRefreshListener2 keeps the two pull directions apart: pulling down reloads page 1 in
        // mode 2, and pulling up fetches the next page in mode 3.
        lvPost.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                loadPosts(2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                loadPosts(3);
            }
        });

        // Creates the adapter over the still-empty list; loadRegions then starts the region,
        // section and post chain.
        refreshList();
        loadRegions();
    }

    public void loadRegions()
    {
        // There is no refresh indicator to stop here, so a missing network only shows a toast, and
        // no sections or posts are loaded.
        if (!NetworkUtil.isNetworkAvailable(context))
        {
            showToast("请检查您的网络");
            return;
        }

        showLoading();
        RequestParams params = new RequestParams();
        params.add("3", "type", 0);
        params.add("3502", "parent", 10000);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(NetworkUtil.HOST + "/v3/common/location", params.getParams(), new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                super.onSuccess(statusCode, headers, response);
                NetworkUtil.log(response.toString());
                hideLoading();

                try
                {
                    JSONObject obj = new JSONObject(response.optString("result"));
                    if (obj instanceof JSONObject)
                    {
                        JSONArray arr = new JSONArray(obj.optString("data"));
                        if (arr instanceof JSONArray)
                        {
                            List<RegionInfo> temp = new ArrayList<RegionInfo>();
                            for (int i = 0; i < arr.length(); i++)
                            {
                                JSONObject dataObj = new JSONObject(arr.optString(i));
                                if (dataObj instanceof JSONObject)
                                {
                                    RegionInfo item = new RegionInfo();
                                    item.parse(dataObj);
                                    temp.add(item);
                                }
                            }

                            // A synthetic entry with code 0 and parent 0 is placed before the
                            // fetched regions, so the popup lists it first.
                            RegionInfo allRegion = new RegionInfo();
                            allRegion.setCode(0);
                            allRegion.setParent(0);
                            allRegion.setName("所有区域");
                            regions.add(allRegion);
                            regions.addAll(temp);

                            // The popup exists only after a successful load, which is why the
                            // region click handler ignores taps while regionPopup is null.
                            regionPopup = new RegionPopup(context, regions, new RegionPopup.RegionSelectListener()
                            {
                                @Override
                                public void onSelect(int pos)
                                {
                                    // pos indexes regions as the popup shows them, synthetic entry
                                    // included. dismiss also fires the listener below that resets
                                    // the arrow, and then posts reload from page 1.
                                    regionCode = regions.get(pos).getCode();
                                    tvRegion.setText(regions.get(pos).getName());
                                    regionPopup.dismiss();
                                    loadPosts(1);
                                }
                            });

                            regionPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
                            {
                                @Override
                                public void onDismiss()
                                {
                                    imgRegionType.setBackgroundResource(R.mipmap.icon_triangle_bottom);
                                }
                            });

                            // By this point regions holds at least the synthetic entry, so the
                            // first selection is code 0 and loadSections follows.
                            if (regions.size() > 0)
                            {
                                regionCode = regions.get(0).getCode();
                                tvRegion.setText(regions.get(0).getName());
                                loadSections();
                            }
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideLoading();
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse)
            {
                super.onFailure(statusCode, headers, e, errorResponse);
                hideLoading();
                String msg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(msg);
                if (statusCode == 401)
                {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Second step of the load chain, called from loadRegions. It fetches page 1 of sections at 20
     * per page and sends no Authorization header.
     */
    public void loadSections()
    {
        if (!NetworkUtil.isNetworkAvailable(context))
        {
            showToast("请检查您的网络");
            return;
        }

        showLoading();
        RequestParams params = new RequestParams();
        params.add("1", "page", 0);
        params.add("20", "page_size", 10000);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(NetworkUtil.HOST + "/v3/section/list", params.getParams(), new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                super.onSuccess(statusCode, headers, response);
                NetworkUtil.log(response.toString());
                hideLoading();

                try
                {
                    JSONObject obj = new JSONObject(response.optString("result"));
                    if (obj instanceof JSONObject)
                    {
                        JSONArray arr = new JSONArray(obj.optString("data"));
                        if (arr instanceof JSONArray)
                        {
                            List<SectionInfo> temp = new ArrayList<SectionInfo>();
                            for (int i = 0; i < arr.length(); i++)
                            {
                                JSONObject dataObj = new JSONObject(arr.optString(i));
                                if (dataObj instanceof JSONObject)
                                {
                                    SectionInfo item = new SectionInfo();
                                    item.parse(dataObj);
                                    temp.add(item);
                                }
                            }

                            // No synthetic entry is added here, so the first fetched section
                            // becomes the starting filter.
                            sections.addAll(temp);

                            sectionPopup = new SectionPopup(context, sections, new SectionPopup.OnSectionSelectListener()
                            {
                                @Override
                                public void onSelect(int pos)
                                {
                                    sectionId = sections.get(pos).getId();
                                    tvSection.setText(sections.get(pos).getName());
                                    sectionPopup.dismiss();
                                    loadPosts(1);
                                }
                            });

                            sectionPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
                            {
                                @Override
                                public void onDismiss()
                                {
                                    imgSectionType.setBackgroundResource(R.mipmap.icon_triangle_bottom);
                                }
                            });

                            // If no sections come back, loadPosts is not called and no posts are
                            // requested.
                            if (sections.size() > 0)
                            {
                                sectionId = sections.get(0).getId();
                                tvSection.setText(sections.get(0).getName());
                                loadPosts(1);
                            }
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
            {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideLoading();
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse)
            {
                super.onFailure(statusCode, headers, e, errorResponse);
                hideLoading();
                String msg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(msg);
                if (statusCode == 401)
                {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Request code 1 is the login screen and 2 the new-post screen. Only RESULT_OK is acted on, so
     * cancelling either screen changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case 1:
                    // Uses the same request code 2 as the direct open, so both paths end in the
                    // reload below.
                    startActivityForResult(new Intent(context, PostNewActivity.class), 2);
                    break;
                case 2:
                    // PostNewActivity returned OK, so the list reloads from page 1.
                    loadPosts(1);
                    break;
            }
        }
    }

    /**
     * The binding routes clicks from these three ids here, and the switch tells them apart by the
     * clicked view's id.
     */
    @OnClick({R.id.tv_right, R.id.lly_section, R.id.lly_region})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_right:
                if (!session.isLoggedIn())
                {
                    // the new-post screen is opened from onActivityResult after login
                    startActivityForResult(new Intent(context, LoginActivity.class), 1);
                    return;
                }
                startActivityForResult(new Intent(context, PostNewActivity.class), 2);
                break;
            case R.id.lly_section:
                // Null until loadSections succeeds, so taps before then do nothing.
                if (sectionPopup == null)
                {
                    return;
                }

                sectionPopup.show(view);

                // The arrow points up while the popup is shown, and the popup's dismiss listener
                // points it back down.
                imgSectionType.setBackgroundResource(R.mipmap.icon_triangle_top);

                break;
            case R.id.lly_region:
                if (regionPopup == null)
                {
                    return;
                }

                regionPopup.show(view);
                imgRegionType.setBackgroundResource(R.mipmap.icon_triangle_top);

                break;
        }
    }
}
