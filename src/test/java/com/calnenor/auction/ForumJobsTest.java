/*
 * Robolectric tests of the forum screens against the server from AppTest. Posts and replies are
 * created straight through call(), mostly as members from token() whom the app session does not
 * hold. The tests then drive the post tab, post detail, reply form, reply list and the personal
 * screens, and read their adapters. Titles built from System.nanoTime() tell this test's posts
 * apart from any others the lists return, and rowOf looks posts up by title rather than by
 * position. Screens opened for a result get that result handed back by hand through receiveResult
 * before the caller is checked.
 */
package com.calnenor.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.calnenor.auction.activity.login.LoginActivity;
import com.calnenor.auction.activity.main.MainActivity;
import com.calnenor.auction.activity.my.MyPostActivity;
import com.calnenor.auction.activity.post.PostInfoActivity;
import com.calnenor.auction.activity.post.PostNewActivity;
import com.calnenor.auction.activity.post.ReplyActivity;
import com.calnenor.auction.activity.post.ReplyListActivity;
import com.calnenor.auction.fragment.PostFragment;
import com.calnenor.auction.mode.PostInfo;
import com.calnenor.auction.mode.ReplyInfo;
import com.calnenor.auction.mode.UserInfo;
import com.calnenor.auction.util.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.luck.picture.lib.PictureExternalPreviewActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ForumJobsTest extends AppTest {

    private static JSONArray data(String path, String... params) throws Exception {
        // Sends an unauthenticated GET, with a null token, and returns the result.data array of
        // the answer.
        return call("GET", path, null, params).getJSONObject("result").getJSONArray("data");
    }

    private static int region(int i) throws Exception {
        // Returns the code of the i-th location listed under parent 3502, so that posts land in
        // known regions.
        return data("/v3/common/location", "parent", "3502").getJSONObject(i).getInt("code");
    }

    private static int section(int i) throws Exception {
        // Returns the id of the i-th section in the server's section list.
        return data("/v3/section/list").getJSONObject(i).getInt("id");
    }

    // a member that the app's session does not hold
    private static String token() throws Exception {
        // Uses a fresh mobile number, reads its verification code from index 1 of the data array,
        // and logs in straight through call(). This leaves the app session's own member unchanged.
        String mobile = newMobile();
        String code = data("/v3/common/verification", "mobile", mobile).getString(1);
        return call("POST", "/v3/member/login", null, "mobile", mobile, "verify", code).getJSONObject("result").getJSONObject("data").getString("token");
    }

    private static int post(String token, int code, int section, String title, String album) throws Exception {
        // The content is "about " plus the title, which job17 checks on the detail screen. The new
        // post's id is returned.
        return call("POST", "/v3/post/create", token, "title", title, "content", "about " + title, "code", "" + code,
                "section_id", "" + section, "album", album).getJSONObject("result").getJSONObject("data").getInt("id");
    }

    private static ListAdapter rows(PullToRefreshListView list) {
        // A ListView with headers or footers wraps its adapter in a HeaderViewListAdapter. The
        // wrapped adapter counts only data items, so indexes start at the first post or reply.
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    private static ListAdapter rows(Activity a, int id) {
        return rows((PullToRefreshListView) a.findViewById(id));
    }

    private static int rowOf(PullToRefreshListView list, String title) {
        // Scans linearly and returns the first index whose title matches, or -1 while the post is
        // not loaded yet, which makes it usable inside waitFor.
        for (int i = 0; i < rows(list).getCount(); i++) {
            if (((PostInfo) rows(list).getItem(i)).getTitle().equals(title)) {
                return i;
            }
        }
        return -1;
    }

    private static void reply(String token, int id, String content, String album) throws Exception {
        call("POST", "/v3/reply/create", token, "post_id", "" + id, "content", content, "album", album);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String title(Activity a) {
        // The PostInfo passed in the postInfo extra tells which post a screen was opened for.
        return ((PostInfo) a.getIntent().getSerializableExtra("postInfo")).getTitle();
    }

    private static String started(Activity a) {
        // Returns the class name of the next activity that this screen started.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static MainActivity postTab() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        click(main.findViewById(R.id.tab_post_layout));
        // Waits until the section label has changed from its initial text 版块 before a test uses
        // the filters.
        waitFor(() -> !text(main, R.id.tv_section).equals("版块"));
        return main;
    }

    private static PostInfoActivity openPost(String title) throws Exception {
        MainActivity main = postTab();
        PullToRefreshListView list = main.findViewById(R.id.lv_post);
        // The post is found by its title, so its position in the list does not matter.
        waitFor(() -> rowOf(list, title) >= 0);
        clickRow(list, rowOf(list, title));
        return (PostInfoActivity) next(main);
    }

    @Test
    public void job15BrowsePostsByRegionAndSection() throws Exception {
        String t = token(), n = "" + System.nanoTime(), a = "a" + n, b = "b" + n, c = "c" + n;
        // Post a shares its region with c and its section with b, so each filter below excludes a
        // different one of the other two.
        post(t, region(1), section(1), a, "");
        post(t, region(0), section(1), b, "");
        post(t, region(1), section(0), c, "");
        MainActivity main = postTab();
        PullToRefreshListView list = main.findViewById(R.id.lv_post);
        click(main.findViewById(R.id.lly_region));
        choose(2); // after 所有区域
        // Region entry 2 is region(1), so c, which lies in that region, appears.
        waitFor(() -> rowOf(list, c) >= 0);
        click(main.findViewById(R.id.lly_section));
        choose(1);
        // With the section filter added, a is found, while b (other region) and c (other section)
        // are gone.
        waitFor(() -> rowOf(list, a) >= 0);
        assertTrue(rowOf(list, b) < 0 && rowOf(list, c) < 0);
        clickRow(list, rowOf(list, a));
        // Opening a's row passes a's PostInfo to the detail screen.
        assertEquals(a, title(next(main)));
    }

    @Test
    public void job16NewPost() throws Exception {
        MainActivity main = postTab();
        // While logged out, the new-post button first starts login for a result.
        click(main.findViewById(R.id.tv_right));
        Intent toLogin = forResult(main, LoginActivity.class);
        login();
        // Handing login's RESULT_OK back makes main go on to start the new-post form for a result.
        shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, new Intent());
        Intent toNew = forResult(main, PostNewActivity.class);
        PostNewActivity p = launch(PostNewActivity.class, toNew);
        waitFor(() -> !ShadowAlertDialog.getLatestDialog().isShowing()); // regions and sections loaded
        click(p.findViewById(R.id.rly_region));
        choose(1);
        click(p.findViewById(R.id.rly_section));
        choose(0);
        type(p, R.id.ed_content, "a new post");
        // A region and a section are chosen but no title is given, so submitting only toasts.
        click(p.findViewById(R.id.tv_action));
        confirm();
        assertEquals("请先输入标题", ShadowToast.getTextOfLatestToast());
        String title = "n" + System.nanoTime();
        type(p, R.id.ed_title, title);
        click(p.findViewById(R.id.img_post1));
        pickPhoto(p);
        click(p.findViewById(R.id.tv_action));
        confirm();
        waitFor(p::isFinishing);
        // The form's result is handed back to main, after which the post list shows the new post
        // with its one picked image.
        shadowOf(main).receiveResult(toNew, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        PullToRefreshListView list = main.findViewById(R.id.lv_post);
        waitFor(() -> rowOf(list, title) >= 0);
        assertEquals(1, ((PostInfo) rows(list).getItem(rowOf(list, title))).getImages().size());

        // A second form with every field filled is used to check each request that fails while
        // offline.
        PostNewActivity form = launch(PostNewActivity.class, toNew);
        waitFor(() -> !ShadowAlertDialog.getLatestDialog().isShowing());
        click(form.findViewById(R.id.rly_region));
        choose(1);
        click(form.findViewById(R.id.rly_section));
        choose(0);
        type(form, R.id.ed_title, "t");
        type(form, R.id.ed_content, "c");
        // The post tab's fragment, tagged three, runs the list loads called below.
        PostFragment posts = (PostFragment) main.getSupportFragmentManager().findFragmentByTag("three");
        offline(null, () -> { // each request that gets no answer says so, and the screens stay
            ShadowToast.reset();
            click(form.findViewById(R.id.img_post1));
            choosePhoto(form, 8, 8);
            click(form.findViewById(R.id.tv_action));
            confirm();
            form.loadRegions();
            form.loadSections();
            pullUp(list);
            posts.loadRegions();
            posts.loadSections();
            // Seven actions give one toast each: choosing a photo, submitting, the two loads on
            // the form, the pull-up, and the two loads on the fragment.
            waitFor(() -> ShadowToast.shownToastCount() == 7);
        });
        assertFalse(form.isFinishing());
    }

    @Test
    public void job17ReadPostLikeAndCollect() throws Exception {
        // The image URL need not exist. The album lists it twice so that the detail screen shows
        // two images.
        String t = token(), title = "r" + System.nanoTime(), img = NetworkUtil.HOST + "/uploads/none.png";
        int id = post(t, 0, section(0), title, img + "," + img);
        reply(t, id, "first", "");
        reply(t, id, "second", "");
        PostInfoActivity p = openPost(title);
        // The header shows the title, the content built by post(), and the reply count of 2.
        assertEquals(title + " about " + title + " 2", text(p, R.id.tv_title) + " " + text(p, R.id.tv_content) + " " + text(p, R.id.tv_reply));
        waitFor(() -> rows(p, R.id.lv_reply).getCount() == 2);
        // Replies are listed newest first.
        assertEquals("second", ((ReplyInfo) rows(p, R.id.lv_reply).getItem(0)).getContent());
        RecyclerView images = p.findViewById(R.id.rv_image);
        // The RecyclerView is laid out so that it creates view holders whose item views can be
        // clicked.
        layout(images);
        assertEquals(2, images.getAdapter().getItemCount());
        // Tapping an image opens the picture preview.
        click(images.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(PictureExternalPreviewActivity.class.getName(), started(p));

        click(p.findViewById(R.id.lly_like));
        // Liking while logged out asks for login.
        assertEquals(LoginActivity.class.getName(), started(p));
        login();
        // Like and collection toggle the same way: one click raises the count to 1 and selects the
        // icon, and a second click takes both back to 0 and unselected.
        for (int[] ids : new int[][] {{R.id.lly_like, R.id.tv_like, R.id.img_like}, {R.id.lly_collection, R.id.tv_collection, R.id.img_collection}}) {
            click(p.findViewById(ids[0]));
            waitFor(() -> text(p, ids[1]).equals("1") && p.findViewById(ids[2]).isSelected());
            click(p.findViewById(ids[0]));
            waitFor(() -> text(p, ids[1]).equals("0") && !p.findViewById(ids[2]).isSelected());
        }
    }

    @Test
    public void job18ReplyWithPhoto() throws Exception {
        String title = "p" + System.nanoTime();
        post(token(), 0, section(0), title, "");
        PostInfoActivity p = openPost(title);
        // While logged out, the reply button starts login for a result. Once login's OK is handed
        // back, the detail screen starts the reply form for a result.
        click(p.findViewById(R.id.tv_reply_confirm));
        Intent toLogin = forResult(p, LoginActivity.class);
        login();
        shadowOf(p).receiveResult(toLogin, Activity.RESULT_OK, new Intent());
        Intent toReply = forResult(p, ReplyActivity.class);
        Activity r = launch(ReplyActivity.class, toReply);
        // Submitting with empty content only toasts.
        click(r.findViewById(R.id.tv_action));
        assertEquals("请先输入内容", ShadowToast.getTextOfLatestToast());
        click(r.findViewById(R.id.img_post1));
        pickPhoto(r);
        type(r, R.id.ed_content, "my reply");
        click(r.findViewById(R.id.tv_action));
        waitFor(r::isFinishing);
        // The reply form's result is handed back, after which the detail screen shows the one
        // reply with its photo and a count of 1.
        shadowOf(p).receiveResult(toReply, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        waitFor(() -> rows(p, R.id.lv_reply).getCount() == 1);
        ReplyInfo reply = (ReplyInfo) rows(p, R.id.lv_reply).getItem(0);
        assertEquals("my reply 1", reply.getContent() + " " + reply.getImages().size());
        assertEquals("1", text(p, R.id.tv_reply));
    }

    @Test
    public void job19RepliesOfMyPost() throws Exception {
        UserInfo me = login();
        String other = token(), title = "m" + System.nanoTime();
        // The post belongs to the session member, so it shows in My Posts.
        int id = post(me.getToken(), 0, 0, title, "");
        reply(other, id, "old", "");
        // The replies run from old, through r2 to r20, to new with an image, and the screen lists
        // them newest first.
        for (int i = 2; i <= 20; i++) { // 21 replies: two pages
            reply(other, id, "r" + i, "");
        }
        reply(other, id, "new", NetworkUtil.HOST + "/uploads/none.png");
        MyPostActivity my = launch(MyPostActivity.class, new Intent());
        PullToRefreshListView list = my.findViewById(R.id.lv_post);
        // The member's only post is row 0.
        waitFor(() -> rowOf(list, title) == 0);
        clickRow(list, 0);
        ReplyListActivity replies = (ReplyListActivity) next(my);
        // The first page holds 20 replies: new, r20, and so on down to r2.
        waitFor(() -> rows(replies, R.id.lv_reply).getCount() == 20);
        ListAdapter rows = rows(replies, R.id.lv_reply);
        assertEquals("new r20", ((ReplyInfo) rows.getItem(0)).getContent() + " " + ((ReplyInfo) rows.getItem(1)).getContent());
        pullUp(replies.findViewById(R.id.lv_reply));
        waitFor(() -> rows(replies, R.id.lv_reply).getCount() == 21);
        // The adapter read before the pull-up now also holds the oldest reply at index 20.
        assertEquals("old", ((ReplyInfo) rows.getItem(20)).getContent());
        // Row 0 is new, the reply with an image, so its first thumbnail opens the preview.
        click(rows.getView(0, null, list.getRefreshableView()).findViewById(R.id.img_thumb1));
        assertEquals(PictureExternalPreviewActivity.class.getName(), started(replies));
    }

    @Test
    public void job20MyPostsAndCollections() throws Exception {
        UserInfo me = login();
        String other = token(), mine = "o" + System.nanoTime(), theirs = "t" + mine;
        post(me.getToken(), 0, 0, mine, "");
        int id = post(other, 0, 0, theirs, "");
        // The session member collects the other member's post.
        call("POST", "/v3/post/collection", me.getToken(), "post_id", "" + id);
        MainActivity main = launch(MainActivity.class, new Intent());
        click(main.findViewById(R.id.tab_my_layout));
        // My Posts opens a post's replies, while the collection opens the post itself. Each case
        // holds the entry view, the expected title and the expected screen class.
        Object[][] cases = {{R.id.ll_post, mine, ReplyListActivity.class}, {R.id.ll_collection, theirs, PostInfoActivity.class}};
        for (Object[] c : cases) {
            click(main.findViewById((Integer) c[0]));
            Activity screen = next(main);
            PullToRefreshListView list = screen.findViewById(R.id.lv_post);
            // Each list holds exactly the one post that matches its case.
            waitFor(() -> rows(screen, R.id.lv_post).getCount() == 1);
            assertEquals(0, rowOf(list, (String) c[1]));
            clickRow(list, 0);
            Activity open = next(screen);
            assertEquals(c[2], open.getClass());
            assertEquals(c[1], title(open));
        }
    }
}
