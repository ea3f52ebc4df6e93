/*
 * Robolectric tests that drive the auction screens against the server from AppTest. Each test
 * first creates members, products and bids straight through call(), may move the server clock with
 * server.advance, and then launches activities and checks list rows, dialogs, toasts and started
 * intents. The helpers count and row leave out the pull-to-refresh list's header and footer views,
 * so index 0 is the first data row. Lists fill asynchronously, so each assertion on a list first
 * waits with waitFor for the expected row count. Several tests call login() twice and rely on the
 * session ending up with a member other than the one whose token came from the first call.
 */
package com.calnenor.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.calnenor.auction.activity.auction.AuctionInfoActivity;
import com.calnenor.auction.activity.login.LoginActivity;
import com.calnenor.auction.activity.main.MainActivity;
import com.calnenor.auction.activity.my.MyAuctionActivity;
import com.calnenor.auction.activity.my.MyOrderActivity;
import com.calnenor.auction.activity.product.ProductNewActivity;
import com.calnenor.auction.base.Session;
import com.calnenor.auction.mode.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

public class AuctionJobsTest extends AppTest {

    /** Creates a running one-day product as the member with this token; returns its id. */
    private static int product(String token, String title, String code, String price, String markup) throws Exception {
        // Posts the same form fields as the create call in job8, without an album. The id is read
        // from result.data.id, and org.json throws JSONException if the answer lacks those keys,
        // which fails the test during setup.
        return call("POST", "/v3/product/create", token, "category", "1", "code", code, "title", title,
                "content", "c", "start_price", price, "markup", markup, "days", "1")
                .getJSONObject("result").getJSONObject("data").getInt("id");
    }

    private static int count(PullToRefreshListView list) {
        ListView inner = list.getRefreshableView();
        // The adapter's count includes any header and footer views of the inner ListView, so both
        // are subtracted. A list with no adapter yet counts as 0, which lets waitFor poll before
        // the first load. For example, two products with one header and one footer give 4 - 1 - 1
        // = 2.
        return inner.getAdapter() == null ? 0 : inner.getAdapter().getCount() - inner.getHeaderViewsCount() - inner.getFooterViewsCount();
    }

    private static View row(PullToRefreshListView list, int i) {
        ListView inner = list.getRefreshableView();
        // Asks the adapter for a fresh view of data row i, shifted past the headers. Passing null
        // as the convertView means no recycled view is reused. With one header, row 0 is adapter
        // position 1.
        return inner.getAdapter().getView(i + inner.getHeaderViewsCount(), null, inner);
    }

    private static MainActivity main(int tab) {
        // Launches main and then clicks the given tab's view, so callers get the activity already
        // on that tab.
        MainActivity main = launch(MainActivity.class, new Intent());
        click(main.findViewById(tab));
        return main;
    }

    private static AuctionInfoActivity openFirstAuction() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        PullToRefreshListView list = main.findViewById(R.id.lv_auction);
        // Waits for at least one row before clicking, because the list fills asynchronously. The
        // cast fails if the first row opens anything other than the auction detail.
        waitFor(() -> count(list) > 0);
        clickRow(list, 0);
        return (AuctionInfoActivity) next(main);
    }

    @Test
    public void job8BrowseAuctions() throws Exception {
        String token = login().getToken();
        // An 8 by 8 image in the app's files directory gives the first product a real file to
        // upload as its album.
        File png = writePng(new File(RuntimeEnvironment.getApplication().getFilesDir(), "album8.png"), 8, 8);
        call("POST", "/v3/product/create", token, "category", "1", "code", "350203", "title", "画8", "content", "c",
                "start_price", "50", "markup", "5", "days", "1", "album", png.getPath());
        // This product is created after 画8 and is listed first, so rows 0 and 1 below are 相机8 and
        // 画8.
        product(token, "相机8", "350203", "100", "10");
        server.advance(90000); // of one day, less than 23 h 59 min left
        MainActivity main = launch(MainActivity.class, new Intent());
        PullToRefreshListView list = main.findViewById(R.id.lv_auction);
        waitFor(() -> count(list) > 1);
        assertEquals("相机8", text(row(list, 0), R.id.tv_title));
        assertEquals("100", text(row(list, 0), R.id.tv_price));
        // One day minus 90 s leaves 23 h 58 min 30 s. As long as the test itself takes under 30 s,
        // the whole minutes still read 58, giving 0天23小时58分.
        assertEquals("距离拍卖结束：0天23小时58分", text(row(list, 0), R.id.tv_deadline));
        // the row of 画8 shows its image; recycled for 相机8, which has none, it shows the placeholder
        View recycled = row(list, 1);
        // Row 1 is 画8, the product that has an image.
        ImageView album = recycled.findViewById(R.id.img_album);
        layout(recycled); // sized, so that the image loads
        // Runs the view tree's pre-draw listeners by hand, since nothing draws the row in this
        // test.
        album.getViewTreeObserver().dispatchOnPreDraw();
        waitFor(() -> album.getDrawable() instanceof TransitionDrawable); // the image fades in over the placeholder
        ListView inner = list.getRefreshableView();
        // Rebinds the same row view to data row 0, 相机8, passing it as the convertView so that the
        // adapter treats it as a recycled row.
        inner.getAdapter().getView(inner.getHeaderViewsCount(), recycled, inner);
        // Lets a second of main-looper time pass so that any pending image work for the rebound
        // row completes before the check that the faded-in image is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(album.getDrawable() instanceof TransitionDrawable);
        // Opening the first row must start the detail screen for that same product.
        clickRow(list, 0);
        Activity info = next(main);
        assertEquals("相机8", text(info, R.id.tv_title));
    }

    @Test
    public void job9Bid() throws Exception {
        // The first login's member is the seller. A markup of 10.5 checks that the bid dialog
        // keeps the decimal part.
        product(login().getToken(), "台灯9", "350203", "100", "10.5");
        // A second login makes the bidder a member other than the seller, since a bid on one's own
        // product is refused, as the next test shows.
        login();
        server.advance(90000); // 1 day - 90 s - (< 30 s of test) left: 23 h 58 min
        AuctionInfoActivity info = openFirstAuction();
        PullToRefreshListView bids = info.findViewById(R.id.lv_bid);
        assertEquals("¥100", text(info, R.id.tv_current_price));
        assertEquals("距离拍卖结束：0天23小时58分", text(info, R.id.tv_deadline));
        click(info.findViewById(R.id.tv_bid));
        // The offered price is the start price plus the markup: 100 + 10.5 = 110.5.
        assertEquals("出价 ¥110.5", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        // After the bid is confirmed, the bid list reloads with the single new bid, and the
        // current price follows it.
        waitFor(() -> count(bids) == 1);
        assertEquals("¥110.5", text(info, R.id.tv_current_price));
        // The only bid is the highest one, so its row is marked 领先.
        assertTrue(text(row(bids, 0), R.id.tv_name).contains("领先"));
        assertEquals("¥110.5", text(row(bids, 0), R.id.tv_price));
    }

    @Test
    public void refusedBidShowsErrmsgOrAsksLogin() throws Exception {
        // There is only one login here, so the session member is the seller of the only product
        // created.
        product(login().getToken(), "书9", "350203", "20", "1");
        AuctionInfoActivity info = openFirstAuction();
        click(info.findViewById(R.id.tv_bid));
        // The server refuses a bid on one's own product. Its error text is shown as a toast, and
        // the price stays at the start price of 20.
        confirm();
        waitFor(() -> "不能竞拍自己的拍品".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("¥20", text(info, R.id.tv_current_price));

        // With an empty UserInfo in the session, the bid button starts login instead of opening
        // the bid dialog.
        Session.get(info).setUserInfo(new UserInfo());
        click(info.findViewById(R.id.tv_bid));
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job10BidListNewestFirst() throws Exception {
        // Member a places the bids. The second login, whose token creates the product, stays in
        // the session as the seller who opens My Auctions.
        String a = login().getToken();
        int id = product(login().getToken(), "椅子10", "350203", "100", "10");
        // Each bid is 10 above the last one, so the newest bid, 310, is also the highest.
        for (int price = 110; price <= 310; price += 10) { // 21 bids: two pages
            call("POST", "/v3/bid/create", a, "id", "" + id, "price", "" + price);
        }
        MyAuctionActivity mine = launch(MyAuctionActivity.class, new Intent());
        PullToRefreshListView list = mine.findViewById(R.id.lv_auction);
        waitFor(() -> count(list) == 1);
        clickRow(list, 0);
        PullToRefreshListView bidList = next(mine).findViewById(R.id.lv_bid);
        // The first page holds 20 bids, newest and highest first, so only the top row is 领先.
        waitFor(() -> count(bidList) == 20);
        assertTrue(text(row(bidList, 0), R.id.tv_name).contains("领先"));
        assertEquals("¥310", text(row(bidList, 0), R.id.tv_price));
        assertTrue(text(row(bidList, 1), R.id.tv_name).contains("落后"));
        // Pulling up fetches the second page, which appends the oldest bid, 110, as row 20.
        pullUp(bidList);
        waitFor(() -> count(bidList) == 21);
        assertEquals("¥110", text(row(bidList, 20), R.id.tv_price));
        assertTrue(text(row(bidList, 20), R.id.tv_name).contains("落后"));
        offline(null, () -> { // a pull-up that gets no answer says so
            ShadowToast.reset();
            pullUp(bidList);
            waitFor(() -> ShadowToast.shownToastCount() == 1);
        });
    }

    @Test
    public void job11PickCategory() throws Exception {
        MainActivity main = main(R.id.tab_launch_layout);
        PullToRefreshListView list = main.findViewById(R.id.lv_launch);
        // Three categories are listed. Choosing one while logged out starts login instead of the
        // product form.
        waitFor(() -> count(list) == 3);
        clickRow(list, 1);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        login();
        // Once logged in, the same row starts the product form with the category id in the cid
        // extra. Row 1 gives 2 here, just as row 2 gives category 3 in job12.
        clickRow(list, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductNewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("cid", 0));
    }

    @Test
    public void job12LaunchAuction() throws Exception {
        String token = login().getToken();
        MainActivity main = main(R.id.tab_launch_layout);
        PullToRefreshListView categories = main.findViewById(R.id.lv_launch);
        waitFor(() -> count(categories) == 3);
        clickRow(categories, 2);
        ProductNewActivity form = (ProductNewActivity) next(main);
        // The region click is repeated inside the poll until a popup window exists, so the test
        // does not depend on when the form becomes ready to show the picker.
        waitFor(() -> {
            click(form.findViewById(R.id.rly_region));
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        // Region entry 1 is 海沧区, which the final check finds stored as code 350205.
        choose(1);
        assertEquals("海沧区", text(form, R.id.tv_region));
        ((EditText) form.findViewById(R.id.ed_content)).setText("九成新");
        ((EditText) form.findViewById(R.id.ed_start_price)).setText("50");
        ((EditText) form.findViewById(R.id.ed_markup)).setText("5");
        ((EditText) form.findViewById(R.id.ed_days)).setText("3");
        // Every field but the title is filled, so submitting only shows a toast asking for the
        // title.
        click(form.findViewById(R.id.tv_action));
        confirm();
        assertEquals("请先输入标题", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.ed_title)).setText("书架12");
        click(form.findViewById(R.id.img_post1));
        pickPhoto(form);
        click(form.findViewById(R.id.tv_action));
        confirm();
        // A successful publish finishes the form and toasts 发布成功！.
        waitFor(form::isFinishing);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());

        // is_seller=1 lists this member's own products, newest first, so item 0 is the one just
        // published.
        JSONObject p = call("GET", "/v3/product/list", token, "is_seller", "1")
                .getJSONObject("result").getJSONArray("data").getJSONObject(0);
        assertEquals("书架12", p.getString("title"));
        assertEquals(350205, p.getInt("code"));
        // Category row 2 was chosen, so the product is stored with category 3.
        assertEquals(3, p.getInt("category"));
        assertEquals("50", p.getString("start_price"));
        // The picked photo was uploaded, so the album holds a path under /uploads/.
        assertTrue(p.getString("album").contains("/uploads/"));
    }

    @Test
    public void job13MyOrders() throws Exception {
        String seller = login().getToken();
        UserInfo me = login();
        // Each member sells one product and bids on the other's: won13 gets this member's bid of
        // 11, and sold13 gets the seller's bid of 12.
        int won = product(seller, "won13", "350203", "10", "1");
        int sold = product(me.getToken(), "sold13", "350203", "10", "1");
        call("POST", "/v3/bid/create", me.getToken(), "id", "" + won, "price", "11");
        call("POST", "/v3/bid/create", seller, "id", "" + sold, "price", "12");
        // Moving the clock two days ends both one-day auctions, so the bids become orders.
        server.advance(2 * 24 * 3600 * 1000L);
        MainActivity main = main(R.id.tab_my_layout);
        click(main.findViewById(R.id.ll_order));
        MyOrderActivity orders = (MyOrderActivity) next(main);
        PullToRefreshListView list = orders.findViewById(R.id.lv_auction);
        // The default view lists only what this member won, at the winning price of 11.
        waitFor(() -> count(list) == 1);
        assertEquals("won13", text(row(list, 0), R.id.tv_title));
        assertEquals("11", text(row(list, 0), R.id.tv_price));

        click(orders.findViewById(R.id.lly_stats));
        // Stats entry 1 switches the list to the products this member sold.
        choose(1);
        waitFor(() -> count(list) == 1 && "sold13".equals(text(row(list, 0), R.id.tv_title)));
        click(orders.findViewById(R.id.lly_region));
        // Region entry 2 brings up the warning row. Switching back to region entry 1 hides it and
        // shows the sold order again.
        choose(2);
        View warn = orders.findViewById(R.id.lly_warn);
        waitFor(() -> warn.getVisibility() == View.VISIBLE);
        click(orders.findViewById(R.id.lly_region));
        choose(1);
        waitFor(() -> warn.getVisibility() == View.GONE && count(list) == 1);
        click(orders.findViewById(R.id.lly_category));
        // Category entry 1 brings the warning row up as well.
        choose(1);
        waitFor(() -> warn.getVisibility() == View.VISIBLE);
        offline(null, () -> { // requests that get no answer say so, and the screen stays
            ShadowToast.reset();
            pullUp(list);
            // The pull-up and the two picker loads are three requests, so three toasts are
            // expected.
            orders.loadRegions();
            orders.loadCategories();
            waitFor(() -> ShadowToast.shownToastCount() == 3);
        });
        assertFalse(orders.isFinishing());
    }

    @Test
    public void job14MyAuctions() throws Exception {
        // A product by another member must not appear in this member's auctions.
        product(login().getToken(), "other14", "350203", "10", "1");
        String token = login().getToken();
        product(token, "first14", "350203", "10", "1");
        product(token, "second14", "350203", "10", "1");
        MainActivity main = main(R.id.tab_my_layout);
        click(main.findViewById(R.id.ll_launch));
        Activity mine = next(main);
        PullToRefreshListView list = mine.findViewById(R.id.lv_auction);
        waitFor(() -> count(list) == 2);
        // The member's own products are listed newest first.
        assertEquals("second14", text(row(list, 0), R.id.tv_title));
        assertEquals("first14", text(row(list, 1), R.id.tv_title));
    }
}
