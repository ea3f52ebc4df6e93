/*
 * Reuses the post list unchanged except for its layout, the "collection" filter flag sent instead
 * of "owner", and rows opening PostInfoActivity instead of the reply list.
 */
package com.calnenor.auction.activity.my;

import com.calnenor.auction.R;
import com.calnenor.auction.activity.post.PostInfoActivity;

// 我的收藏：与我的帖子相同，只是筛选收藏的帖子，点击打开帖子详情
public class MyCollectionActivity extends MyPostActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected String filterKey() {
        return "collection";
    }

    @Override
    protected Class<?> rowTarget() {
        return PostInfoActivity.class;
    }
}
