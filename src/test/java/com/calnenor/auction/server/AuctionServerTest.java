/*
 * JUnit tests that exercise AuctionServer over real HTTP on loopback. Each test gets a fresh
 * server on a free port, so ids start at 1. Requests go through call, which form-encodes key/value
 * pairs and stores the response status in a field; the assertion right after each call reads that
 * field. Response bodies are checked with regex and string-splitting helpers instead of a JSON
 * parser. server.advance moves the server's clock, so auction endings can be tested without
 * waiting.
 */
package com.calnenor.auction.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AuctionServerTest {
    private AuctionServer server;
    private String base;
    /**
     * Overwritten by every call, so it must be read before the next request.
     */
    private int status;

    @Before
    public void setUp() throws Exception {
        // Binding to port 0 makes the OS pick a free port. The socket is closed so the server can
        // bind that same port.
        ServerSocket s = new ServerSocket(0);
        s.close();
        server = AuctionServer.start(s.getLocalPort());
        base = "http://127.0.0.1:" + s.getLocalPort();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Sends form-encoded "k", "v" pairs, records the HTTP status, returns the body. */
    private String call(String method, String path, String token, String... kv) throws Exception {
        StringBuilder q = new StringBuilder();
        // kv must have an even length, or kv[i + 1] throws. Values are URL-encoded, but keys are
        // sent as given.
        for (int i = 0; i < kv.length; i += 2)
            q.append(q.length() > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        boolean get = method.equals("GET");
        // GET sends the query in the URL; every other method sends it as the request body.
        HttpURLConnection c = (HttpURLConnection) new URL(base + path + (get ? "?" + q : "")).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", token);
        if (!get) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(q.toString().getBytes("UTF-8"));
        }
        status = c.getResponseCode();
        // Error responses must be JSON too.
        assertTrue(c.getContentType().startsWith("application/json"));
        // HttpURLConnection throws from getInputStream for status 400 and above, so error bodies
        // are read from the error stream.
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        // The \A delimiter makes next() return the whole body; an empty body throws
        // NoSuchElementException.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    private static String field(String json, String key) {
        // Returns the first match in the text, quoted or not, cut at a quote, comma, brace or
        // bracket. For example, {"id":3,"title":"x"} gives "3" for id.
        Matcher m = Pattern.compile("\"" + key + "\":\"?([^\",}\\]]*)").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static int items(String json) {
        // Counts "title" keys as list items. The -1 limit keeps a trailing empty part, so two
        // titles split into three parts and give 2.
        return json.split("\"title\"", -1).length - 1;
    }

    private String login(String mobile) throws Exception {
        String v = call("GET", "/v3/common/verification", null, "mobile", mobile, "type", "1");
        // Takes the six-digit second element of the data array. If the body does not match,
        // replaceAll returns the whole body and the login fails.
        String code = v.replaceAll("(?s).*\"data\":\\[\"\\d+\",\"(\\d{6})\"\\].*", "$1");
        return field(call("POST", "/v3/member/login", null, "mobile", mobile, "verify", code), "token");
    }

    private String product(String token, String category, String code) throws Exception {
        // Every product starts at 100 with a markup of 10 and lasts 1 day; only the category and
        // code vary.
        return call("POST", "/v3/product/create", token, "title", "相机", "content", "九成新", "start_price", "100",
                "markup", "10", "days", "1", "category", category, "code", code, "album", "a.jpg,b.jpg");
    }

    private String bid(String token, String price) throws Exception {
        // Always bids on product 1, the first product created in a fresh server.
        return call("POST", "/v3/bid/create", token, "id", "1", "price", price);
    }

    @Test
    public void authVerificationAndLogin() throws Exception {
        assertTrue(call("POST", "/v3/feedback/create", null, "content", "hi").contains("请先登录"));
        assertEquals(401, status);
        call("GET", "/v3/product/list", null, "is_seller", "1");
        assertEquals(401, status);
        // A 10-digit mobile number is rejected with 400.
        call("GET", "/v3/common/verification", null, "mobile", "1380000000");
        assertEquals(400, status);
        call("GET", "/v3/common/verification", null, "mobile", "13800000000");
        call("POST", "/v3/member/login", null, "mobile", "13800000000", "verify", "x");
        assertEquals(400, status);
        String token = login("13800000000");
        assertEquals(200, status);
        // The first member created gets id 1, and the test expects a nickname built from the last
        // four digits of the mobile number.
        assertTrue(call("GET", "/v3/member/1/info", token).contains("\"nickname\":\"用户0000\""));
    }

    @Test
    public void bidRules() throws Exception {
        String seller = login("13800000001"), buyer = login("13800000002");
        product(seller, "1", "350203");
        // 109.5 is below the first minimum of 110, which is the start price 100 plus the markup
        // 10.
        bid(buyer, "109.5");
        assertEquals(400, status);
        // The seller cannot bid on their own product.
        bid(seller, "200");
        assertEquals(400, status);
        assertEquals("110", field(bid(buyer, "110"), "current_price"));
        // After a bid of 110, the next bid must be at least 110 + 10 = 120.
        assertTrue(bid(buyer, "119").contains("出价不能低于¥120"));
        // Moving the clock 24 hours reaches the 1-day end, so later bids are refused and the deal
        // price stays at 110.
        server.advance(24L * 3600 * 1000);
        bid(buyer, "500");
        assertEquals(400, status);
        String list = call("GET", "/v3/product/list", null, "stats", "3");
        assertEquals("3", field(list, "status"));
        assertEquals("110", field(list, "deal_price"));
    }

    @Test
    public void pagingAndProductFilters() throws Exception {
        String seller = login("13800000003"), buyer = login("13800000004");
        // Items 0 to 2 go into category 1, which gives 3. Even items get code 350203 and odd items
        // (1 and 3) get 350206, which gives 2.
        for (int i = 0; i < 5; i++) product(seller, i < 3 ? "1" : "2", i % 2 == 0 ? "350203" : "350206");
        String page2 = call("GET", "/v3/product/list", null, "page", "2", "page_size", "2");
        // Five products at a page size of 2 make 3 pages.
        assertEquals("3", field(page2, "total_pages"));
        assertEquals("2", field(page2, "current_page"));
        assertEquals("3", field(page2, "id")); // newest first: 5,4 | 3,2 | 1
        assertEquals(3, items(call("GET", "/v3/product/list", null, "category", "1")));
        assertEquals(2, items(call("GET", "/v3/product/list", null, "code", "350206")));
        assertEquals(5, items(call("GET", "/v3/product/list", seller, "is_seller", "1")));
        // With is_seller 0, the buyer's list holds only products they bid on, here product 2.
        call("POST", "/v3/bid/create", buyer, "id", "2", "price", "110");
        String won = call("GET", "/v3/product/list", buyer, "is_seller", "0");
        assertEquals(1, items(won));
        assertEquals("2", field(won, "id"));
        assertEquals(0, items(call("GET", "/v3/product/list", buyer, "is_seller", "1")));
    }

    @Test
    public void postFiltersAndToggles() throws Exception {
        String a = login("13800000005"), b = login("13800000006");
        call("POST", "/v3/post/create", a, "title", "出书", "content", "便宜", "section_id", "1", "code", "350203");
        call("POST", "/v3/post/create", b, "title", "求助", "content", "急", "section_id", "3", "code", "350203");
        String liked = call("POST", "/v3/post/like", b, "post_id", "1");
        assertEquals("1", field(liked, "like_count"));
        assertEquals("1", field(liked, "is_like"));
        // Liking a second time toggles the like off, so the count drops back to 0.
        assertEquals("0", field(call("POST", "/v3/post/like", b, "post_id", "1"), "like_count"));
        call("POST", "/v3/post/collection", b, "post_id", "1");
        String mine = call("GET", "/v3/post/list", b, "owner", "1");
        assertEquals(1, items(mine));
        assertTrue(mine.contains("求助"));
        String collected = call("GET", "/v3/post/list", b, "collection", "1");
        assertEquals(1, items(collected));
        assertEquals("1", field(collected, "is_collection"));
        call("GET", "/v3/post/list", null, "collection", "1");
        // The collection filter needs a token and returns 401 without one.
        assertEquals(401, status);
        assertEquals(1, items(call("GET", "/v3/post/list", null, "section_id", "3")));
    }
}
