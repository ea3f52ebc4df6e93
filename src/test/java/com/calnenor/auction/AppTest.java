/*
 * Base for the app's Robolectric tests. It starts one AuctionServer stub on the port in
 * NetworkUtil.HOST and offers helpers that drive screens and idle the main looper, call the server
 * over HTTP, log a new member in, answer the photo picker and take the server offline. UI helpers
 * idle the looper after acting, so work the action posted has run before the test looks.
 */
package com.calnenor.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calnenor.auction.base.Session;
import com.calnenor.auction.base.Storage;
import com.calnenor.auction.mode.UserInfo;
import com.calnenor.auction.server.AuctionServer;
import com.calnenor.auction.util.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.luck.picture.lib.PictureSelectorActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

/** What the app's tests share: one stub server per JVM, waiting on the main looper, direct calls. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Shared by every test in the JVM; offline replaces it, so tests should read this field
     * instead of keeping their own reference.
     */
    protected static AuctionServer server;
    /**
     * The counter behind newMobile; it is static so numbers stay distinct across tests.
     */
    private static int mobiles;

    protected AppTest() {
        try {
            // Only the first test instance starts the server, and later instances reuse it.
            if (server == null) {
                server = AuctionServer.start(new URL(NetworkUtil.HOST).getPort());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the condition holds, for at most 10 seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // counted, not timed: Robolectric's clock stands still between idles
        for (int i = 0; i < 1000; i++) {
            // Runs every task queued on the main thread, such as responses that request threads
            // posted back.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Gives the request threads real time to work; 1000 rounds of 10 ms make the 10
            // seconds.
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    protected static void click(View view) {
        view.performClick();
        // Lets whatever the click posted run before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks row index of a pull-to-refresh list, whose inner list has a header at 0. */
    protected static void clickRow(PullToRefreshListView list, int index) {
        ListView inner = list.getRefreshableView();
        // Row 0 becomes position 1, just past the header, and the id passed is the row index
        // itself.
        inner.performItemClick(inner, index + 1, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the list up as the gesture does: through the screen's own OnRefreshListener2. */
    @SuppressWarnings("unchecked")
    protected static void pullUp(PullToRefreshListView list) throws Exception {
        // Read by reflection because the library keeps this listener private; if the field is
        // renamed, this throws NoSuchFieldException.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(list)).onPullUpToRefresh(list);
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume, so it is resumed and visible
        // when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the given one started last. */
    protected static Activity next(Activity from) throws Exception {
        // Consumes the recorded intent; if nothing was started it is null and the next line
        // throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        return launch(type.asSubclass(Activity.class), intent);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void confirm() {
        // Presses the positive button of the newest alert dialog, and click then idles the looper.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    protected static void layout(View v) {
        // A detached view has no size; measuring and laying it out at 4000 px each way lets a
        // RecyclerView create holders for its rows.
        int size = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        v.measure(size, size);
        v.layout(0, 0, 4000, 4000);
    }

    /** Taps row index of the popup shown last. */
    protected static void choose(int index) {
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_list);
        // Without this layout, findViewHolderForAdapterPosition returns null and the tap below
        // fails.
        layout(list);
        // Taps rly_click rather than the row itself, because the child click is what SelectPopup
        // listens for.
        click(list.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.rly_click));
    }

    /** The intent that a started last for a result, which must open type. */
    protected static Intent forResult(Activity a, Class<?> type) {
        // Consumes the recorded start-for-result, so a second call sees the next one.
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static void pickPhoto(Activity host) throws Exception {
        choosePhoto(host, 8, 8);
        // Ends when img_post_del1 turns visible, or fails through waitFor after 10 seconds.
        waitFor(() -> host.findViewById(R.id.img_post_del1).getVisibility() == View.VISIBLE);
    }

    protected static File writePng(File file, int width, int height) throws Exception {
        // try-with-resources closes the stream even if compress fails; the bitmap is blank, and
        // PNG ignores the quality of 100.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // answers host's picker with a PNG of that size from the Pictures folder; pickPhoto then waits for the upload
    protected static void choosePhoto(Activity host, int width, int height) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        writePng(new File(dir, "photo.png"), width, height);
        Intent pick = forResult(host, PictureSelectorActivity.class);
        Activity picker = launch(PictureSelectorActivity.class, pick);
        // Reaches the file list as the first child of the content view's first child, so a change
        // in the picker's layout breaks this cast.
        ListView files = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Taps the first entry, which is taken to be the PNG just written.
        files.performItemClick(null, 0, 0);
        // Hands the picker's result code and data back to the host as if the picker had finished.
        shadowOf(host).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    protected interface Step {
        void run() throws Exception;
    }

    /**
     * Runs step while requests get no answer at all (the server is stopped) or, given a page, while a
     * gateway answers each with 502 and that page; then a fresh server starts.
     */
    protected static void offline(String page, Step step) throws Exception {
        // The stub server and any gateway share HOST's port, so the app needs no other address.
        int port = new URL(NetworkUtil.HOST).getPort();
        server.stop();
        HttpServer gateway = null;
        if (page != null) {
            gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            gateway.createContext("/", exchange -> {
                byte[] body = page.getBytes("UTF-8");
                // Every path gets status 502 with the page as its body, and the body's length is
                // sent up front.
                exchange.sendResponseHeaders(502, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            gateway.start();
        }
        try {
            step.run();
        } finally {
            if (gateway != null) {
                gateway.stop(0);
            }
            server = AuctionServer.start(port);
        }
    }

    protected static String newMobile() {
        // The first call gives 13900000001 and the next 13900000002; the static counter keeps the
        // numbers unique within one JVM.
        return String.valueOf(13900000000L + (++mobiles));
    }

    /** Logs a new member in on the server and in the app's session and storage. */
    protected static UserInfo login() throws Exception {
        String mobile = newMobile();
        // Asks the server for a login code and uses the second entry of result.data as that code.
        String code = call("GET", "/v3/common/verification", null, "mobile", mobile, "type", "login")
                .getJSONObject("result").getJSONArray("data").getString(1);
        JSONObject member = call("POST", "/v3/member/login", null, "mobile", mobile, "verify", code)
                .getJSONObject("result").getJSONObject("data");
        // Storage gets the raw JSON and Session gets a parsed UserInfo, so both hold the same
        // login.
        new Storage(RuntimeEnvironment.getApplication()).saveUserInfo(member.toString());
        UserInfo user = new UserInfo();
        user.parse(member);
        Session.get(RuntimeEnvironment.getApplication()).setUserInfo(user);
        return user;
    }

    /** Calls the server directly, as another client would. */
    protected static JSONObject call(String method, String path, String token, String... params) throws Exception {
        // params alternate key and value, so ("mobile", "139…", "type", "login") becomes
        // mobile=139…&type=login. Only the values are URL-encoded, and an odd number of params
        // throws ArrayIndexOutOfBoundsException.
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            query.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        boolean get = method.equals("GET");
        // GET sends the query in the URL, while any other method sends it as the form body further
        // down.
        HttpURLConnection connection = (HttpURLConnection) new URL(NetworkUtil.HOST + path + (get ? "?" + query : "")).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("Authorization", token);
        }
        if (!get) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(query.toString().getBytes("UTF-8"));
            out.close();
        }
        // Any status of 400 or above is read from the error stream, so error replies are parsed as
        // JSON too.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        // A body that isn't JSON, such as a plain-text 502 page, makes this throw JSONException.
        return new JSONObject(body.toString("UTF-8"));
    }
}
