// Stand-in for the app's backend server: serves the /v3 API the Android app calls (verification codes,
// login and member profiles, regions, categories, sections, auction products and bids, forum posts with
// likes/collections/replies, feedback, app upgrade check), file uploads (/common/common/upload, /uploads/<name>)
// and builds from the releases folder (/releases/<file>). All state is kept in memory and lost on exit.
// Start it with:  java stubs/server/com/calnenor/auction/server/AuctionServer.java [port]   (default 7001, binds 127.0.0.1)
// or from tests with AuctionServer.start(port) ... stop(). JDK only, Java 8 compatible.
package com.calnenor.auction.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuctionServer {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final Pattern MEMBER_PATH = Pattern.compile("/v3/member/(\\d+)/(info|edit)");
    private static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9_][A-Za-z0-9._-]*");

    /** Folder holding app builds served at /releases/ and checked by /v3/app/redirect. */
    public File releases = new File(System.getProperty("auction.releases", "releases"));
    /** Stored feedback contents, in order. */
    public final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());

    private final Object lock = new Object();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private ExecutorService pool;
    private int port;
    private long offset;

    private final List<Object[]> regions = new ArrayList<Object[]>();      // {code, parent, name}
    private final List<Object[]> categories = new ArrayList<Object[]>();   // {id, name}
    private final List<Object[]> sections = new ArrayList<Object[]>();     // {id, name}
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, Member> byMobile = new HashMap<String, Member>();
    private final Map<String, Member> byToken = new HashMap<String, Member>();
    private final List<Member> members = new ArrayList<Member>();
    private final List<Product> products = new ArrayList<Product>();
    private final List<Post> posts = new ArrayList<Post>();
    private final List<Reply> replies = new ArrayList<Reply>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

    static final class Member {
        int id, gender;
        String uuid, token, mobile, nickname, avatar = "", birthday = "", sign = "", registrationId = "", deviceType = "";
    }

    static final class Product {
        int id, category, code, sellerId;
        String title, content, album;
        BigDecimal startPrice, markup;
        long startTime, endTime;
        final List<Bid> bids = new ArrayList<Bid>();
    }

    static final class Bid {
        int memberId;
        BigDecimal price;
        long time;
    }

    static final class Post {
        int id, ownerId, code, sectionId, commentCount;
        String title, content, album;
        long time;
        final Set<Integer> likes = new HashSet<Integer>(), collections = new HashSet<Integer>();
    }

    static final class Reply {
        int id, postId, ownerId;
        String content, album;
        long time;
    }

    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status, errno;

        ApiError(int status, int errno, String message) {
            super(message);
            this.status = status;
            this.errno = errno;
        }
    }

    static final class Req {
        String method, path, token, host;
        final Map<String, String> params = new HashMap<String, String>();
        final Map<String, byte[]> files = new HashMap<String, byte[]>();
        final Map<String, String> fileNames = new HashMap<String, String>();
    }

    // ---------------------------------------------------------------- lifecycle and test hooks

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7001;
        start(port);
        System.out.println("AuctionServer listening on http://127.0.0.1:" + port + "/");
    }

    public static AuctionServer start(int port) throws IOException {
        AuctionServer s = new AuctionServer();
        s.port = port;
        s.seed();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.pool = Executors.newFixedThreadPool(8);
        s.http.setExecutor(s.pool);
        final AuctionServer self = s;
        s.http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            public void handle(HttpExchange ex) {
                self.handle(ex);
            }
        });
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Moves the server clock forward (affects product status, times and current_time). */
    public void advance(long millis) {
        synchronized (lock) {
            offset += millis;
        }
    }

    private long now() {
        synchronized (lock) {
            return System.currentTimeMillis() + offset;
        }
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private void seed() {
        String[] districts = {"350203", "思明区", "350205", "海沧区", "350206", "湖里区", "350211", "集美区"};
        for (int i = 0; i < districts.length; i += 2)
            regions.add(new Object[]{Integer.valueOf(districts[i]), 3502, districts[i + 1]});
        String[] cats = {"数码", "家具", "书籍"};
        for (int i = 0; i < cats.length; i++) categories.add(new Object[]{i + 1, cats[i]});
        String[] secs = {"二手交易", "生活", "求助"};
        for (int i = 0; i < secs.length; i++) sections.add(new Object[]{i + 1, secs[i]});
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) {
        try {
            try {
                Req r = parse(ex);
                if ("GET".equals(r.method) && r.path.startsWith("/uploads/")) {
                    byte[] data;
                    synchronized (lock) {
                        data = uploads.get(r.path.substring("/uploads/".length()));
                    }
                    serveFile(ex, r.path, data);
                    return;
                }
                if ("GET".equals(r.method) && r.path.startsWith("/releases/")) {
                    String name = r.path.substring("/releases/".length());
                    File f = new File(releases, name);
                    serveFile(ex, name, SAFE_NAME.matcher(name).matches() && f.isFile() ? Files.readAllBytes(f.toPath()) : null);
                    return;
                }
                Map<String, Object> result;
                synchronized (lock) {
                    result = route(r);
                }
                send(ex, 200, map("errno", 0, "errmsg", "", "result", result));
            } catch (ApiError e) {
                send(ex, e.status, map("errno", e.errno, "errmsg", e.getMessage()));
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, map("errno", 1, "errmsg", "服务器内部错误"));
            }
        } catch (IOException ignored) {
            // client went away
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = json(body).getBytes(UTF8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private void serveFile(HttpExchange ex, String name, byte[] data) throws IOException {
        if (data == null) throw new ApiError(404, 404, "文件不存在");
        String type = name.endsWith(".apk") ? "application/vnd.android.package-archive" : URLConnection.guessContentTypeFromName(name);
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        r.path = ex.getRequestURI().getPath();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        r.token = auth == null ? null : auth.trim().replaceFirst("^Bearer\\s+", "");
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host != null && !host.isEmpty() ? host : "127.0.0.1:" + port;
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.toLowerCase().startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) parseMultipart(body, m.group(1), r);
        } else if (body.length > 0) {
            parseForm(new String(body, UTF8), r.params);
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        try {
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw new ApiError(400, 1, "参数格式错误");
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(LATIN1);
        byte[] blank = "\r\n\r\n".getBytes(LATIN1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            int headerEnd = indexOf(body, blank, start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, start, headerEnd - start, UTF8);
            int from = headerEnd + 4, to = Math.max(from, next - 2); // part data ends before CRLF--boundary
            byte[] data = new byte[to - from];
            System.arraycopy(body, from, data, 0, data.length);
            String name = headerAttr(headers, "name"), filename = headerAttr(headers, "filename");
            if (name != null && filename != null) {
                r.files.put(name, data);
                r.fileNames.put(name, filename);
            } else if (name != null) {
                r.params.put(name, new String(data, UTF8));
            }
            pos = next;
        }
    }

    private static String headerAttr(String headers, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- JSON writer

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof BigDecimal) {
            sb.append(money((BigDecimal) o));
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object item : (Collection<?>) o) {
                if (!first) sb.append(',');
                first = false;
                write(sb, item);
            }
            sb.append(']');
        } else {
            quote(sb, o.toString());
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
    }

    private static String money(BigDecimal b) {
        return b.signum() == 0 ? "0" : b.stripTrailingZeros().toPlainString();
    }

    // ---------------------------------------------------------------- request helpers

    private static String str(Req r, String name) {
        String v = r.params.get(name);
        return v == null || v.isEmpty() ? null : v;
    }

    private static String text(Req r, String name) {
        String v = r.params.get(name);
        return v == null ? "" : v;
    }

    private static int num(Req r, String name, int def) {
        String v = str(r, name);
        if (v == null) return def;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, 1, "参数" + name + "格式错误");
        }
    }

    private static BigDecimal price(Req r, String name) {
        String v = str(r, name);
        if (v == null) throw new ApiError(400, 1, "请填写" + ("markup".equals(name) ? "加价幅度" : "价格"));
        try {
            return new BigDecimal(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, 1, "价格格式错误");
        }
    }

    private static String require(Req r, String name, String message) {
        String v = text(r, name).trim();
        if (v.isEmpty()) throw new ApiError(400, 1, message);
        return v;
    }

    private Member optAuth(Req r) {
        return r.token == null || r.token.isEmpty() ? null : byToken.get(r.token);
    }

    private Member auth(Req r) {
        Member m = optAuth(r);
        if (m == null) throw new ApiError(401, 401, "请先登录");
        return m;
    }

    private String randomToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    private Map<String, Object> ok(Object data) {
        return page(data, 1, 1);
    }

    private Map<String, Object> page(Object data, int totalPages, int currentPage) {
        return map("data", data, "meta", map("total_pages", totalPages, "current_page", currentPage),
                "current_time", time(now()));
    }

    private Map<String, Object> paged(Req r, List<?> all) {
        return paged(r, all, false);
    }

    /** Pages in list order, or from the newest end (page 1 = the last size items), each page in list order. */
    private Map<String, Object> paged(Req r, List<?> all, boolean fromNewest) {
        int size = num(r, "page_size", 20), p = num(r, "page", 1);
        if (size < 1) size = 20;
        if (p < 1) p = 1;
        int total = Math.max(1, (all.size() + size - 1) / size);
        int from = (int) Math.min(all.size(), (long) (p - 1) * size);
        int to = Math.min(all.size(), from + size);
        if (fromNewest) {
            to = all.size() - from;
            from = Math.max(0, to - size);
        }
        return page(new ArrayList<Object>(all.subList(from, to)), total, p);
    }

    // ---------------------------------------------------------------- routing

    private Map<String, Object> route(Req r) {
        Matcher mm = MEMBER_PATH.matcher(r.path);
        if (mm.matches()) return memberPath(r, Integer.parseInt(mm.group(1)), mm.group(2));
        String key = r.method + " " + r.path;
        switch (key) {
            case "GET /v3/common/verification": return verification(r);
            case "POST /v3/member/login": return login(r);
            case "POST /common/common/upload": return upload(r);
            case "GET /v3/common/location": return location(r);
            case "GET /v3/category/list": return paged(r, idNames(categories));
            case "GET /v3/section/list": return paged(r, idNames(sections));
            case "GET /v3/product/list": return productList(r);
            case "POST /v3/product/create": return productCreate(r);
            case "GET /v3/bid/list": return bidList(r);
            case "POST /v3/bid/create": return bidCreate(r);
            case "GET /v3/post/list": return postList(r);
            case "POST /v3/post/create": return postCreate(r);
            case "POST /v3/post/like": return postToggle(r, true);
            case "POST /v3/post/collection": return postToggle(r, false);
            case "GET /v3/reply/list": return replyList(r);
            case "POST /v3/reply/create": return replyCreate(r);
            case "POST /v3/feedback/create": return feedbackCreate(r);
            case "GET /v3/app/redirect": return redirect(r);
            default: throw new ApiError(404, 404, "接口不存在");
        }
    }

    private Map<String, Object> verification(Req r) {
        String mobile = text(r, "mobile").trim();
        if (!mobile.matches("\\d{11}")) throw new ApiError(400, 1, "手机号格式错误");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        return ok(java.util.Arrays.asList(mobile, code));
    }

    private Map<String, Object> login(Req r) {
        String mobile = text(r, "mobile").trim(), verify = text(r, "verify").trim();
        String expected = codes.get(mobile);
        if (expected == null || !expected.equals(verify)) throw new ApiError(400, 1, "验证码错误");
        codes.remove(mobile);
        Member m = byMobile.get(mobile);
        if (m == null) {
            m = new Member();
            m.id = members.size() + 1;
            m.uuid = UUID.randomUUID().toString();
            m.mobile = mobile;
            m.nickname = "用户" + mobile.substring(mobile.length() - 4);
            members.add(m);
            byMobile.put(mobile, m);
        }
        if (m.token != null) byToken.remove(m.token);
        m.token = randomToken();
        byToken.put(m.token, m);
        m.registrationId = text(r, "registration_id");
        m.deviceType = text(r, "device_type");
        return ok(memberJson(m));
    }

    private Map<String, Object> memberPath(Req r, int id, String action) {
        Member me = auth(r);
        boolean edit = "edit".equals(action);
        if (!(edit ? "PUT" : "GET").equals(r.method)) throw new ApiError(404, 404, "接口不存在");
        if (me.id != id) throw new ApiError(400, 1, edit ? "只能修改自己的资料" : "只能查看自己的资料");
        if (edit) {
            if (r.params.containsKey("nickname")) me.nickname = require(r, "nickname", "昵称不能为空");
            if (r.params.containsKey("avatar")) me.avatar = text(r, "avatar");
            if (r.params.containsKey("birthday")) me.birthday = text(r, "birthday");
            if (r.params.containsKey("sign")) me.sign = text(r, "sign");
            if (r.params.containsKey("gender")) {
                int g = num(r, "gender", 0);
                if (g < 0 || g > 2) throw new ApiError(400, 1, "性别取值错误");
                me.gender = g;
            }
        }
        return ok(memberJson(me));
    }

    private static Map<String, Object> memberJson(Member m) {
        return map("id", m.id, "uuid", m.uuid, "token", m.token, "mobile", m.mobile, "nickname", m.nickname,
                "avatar", m.avatar, "gender", m.gender, "birthday", m.birthday, "sign", m.sign);
    }

    private Map<String, Object> upload(Req r) {
        byte[] data = r.files.get("file");
        if (data == null) throw new ApiError(400, 1, "请选择上传文件");
        Matcher ext = Pattern.compile("\\.([A-Za-z0-9]{1,8})$").matcher(r.fileNames.get("file"));
        String name = (uploads.size() + 1) + "-" + randomToken().substring(0, 8) + (ext.find() ? "." + ext.group(1) : "");
        uploads.put(name, data);
        return ok(map("file", "http://" + r.host + "/uploads/" + name));
    }

    private Map<String, Object> location(Req r) {
        int parent = num(r, "parent", 0);
        List<Object> out = new ArrayList<Object>();
        for (Object[] g : regions)
            if (((Integer) g[1]) == parent) out.add(map("code", g[0], "parent", g[1], "name", g[2]));
        return ok(out);
    }

    private static List<Object> idNames(List<Object[]> rows) {
        List<Object> out = new ArrayList<Object>();
        for (Object[] row : rows) out.add(map("id", row[0], "name", row[1]));
        return out;
    }

    // ---------------------------------------------------------------- auction

    private Product product(Req r, String param) {
        int id = num(r, param, 0);
        for (Product p : products) if (p.id == id) return p;
        throw new ApiError(400, 1, "拍品不存在");
    }

    private Member member(int id) {
        return members.get(id - 1);
    }

    private int status(Product p) {
        long t = now();
        return t < p.startTime ? 1 : t < p.endTime ? 2 : 3;
    }

    private static Bid top(Product p) {
        return p.bids.isEmpty() ? null : p.bids.get(p.bids.size() - 1); // accepted bids only ever rise
    }

    private Map<String, Object> productJson(Product p) {
        Member seller = member(p.sellerId);
        Bid top = top(p);
        int status = status(p);
        return map("id", p.id, "title", p.title, "content", p.content, "album", p.album,
                "avatar", seller.avatar, "name", seller.nickname, "start_price", p.startPrice, "markup", p.markup,
                "current_price", top == null ? p.startPrice : top.price,
                "deal_price", status == 3 && top != null ? top.price : BigDecimal.ZERO,
                "start_time", time(p.startTime), "end_time", time(p.endTime), "status", status,
                "category", p.category, "code", p.code, "seller_id", p.sellerId, "bid_count", p.bids.size());
    }

    private Map<String, Object> productList(Req r) {
        int code = num(r, "code", 0), category = num(r, "category", 0), stats = num(r, "stats", 0);
        Integer seller = str(r, "is_seller") == null ? null : num(r, "is_seller", 0);
        Member me = seller == null ? null : auth(r);
        List<Object> out = new ArrayList<Object>();
        for (int i = products.size() - 1; i >= 0; i--) {
            Product p = products.get(i);
            if (code != 0 && p.code != code || category != 0 && p.category != category) continue;
            if (stats != 0 && status(p) != stats) continue;
            if (me != null && seller == 1 && p.sellerId != me.id) continue;
            if (me != null && seller != 1 && (top(p) == null || top(p).memberId != me.id)) continue;
            out.add(productJson(p));
        }
        return paged(r, out);
    }

    private Map<String, Object> productCreate(Req r) {
        Member me = auth(r);
        Product p = new Product();
        p.title = require(r, "title", "标题不能为空");
        p.content = require(r, "content", "内容不能为空");
        p.startPrice = price(r, "start_price");
        p.markup = price(r, "markup");
        int days = num(r, "days", 0);
        if (p.startPrice.signum() < 0) throw new ApiError(400, 1, "起拍价不能为负数");
        if (p.markup.signum() <= 0) throw new ApiError(400, 1, "加价幅度必须大于0");
        if (days < 1) throw new ApiError(400, 1, "拍卖天数至少为1天");
        p.id = products.size() + 1;
        p.category = num(r, "category", 0);
        p.code = num(r, "code", 0);
        p.album = text(r, "album");
        p.sellerId = me.id;
        p.startTime = now();
        p.endTime = p.startTime + days * DAY;
        products.add(p);
        return ok(productJson(p));
    }

    private Map<String, Object> bidList(Req r) {
        List<Object> out = new ArrayList<Object>();
        for (Bid b : product(r, "id").bids) {
            Member m = member(b.memberId);
            out.add(map("avatar", m.avatar, "name", m.nickname, "price", b.price, "time", time(b.time)));
        }
        return paged(r, out, true);
    }

    private Map<String, Object> bidCreate(Req r) {
        Member me = auth(r);
        Product p = product(r, "id");
        if (status(p) != 2) throw new ApiError(400, 1, "拍卖未开始或已结束");
        if (p.sellerId == me.id) throw new ApiError(400, 1, "不能竞拍自己的拍品");
        Bid top = top(p);
        BigDecimal min = (top == null ? p.startPrice : top.price).add(p.markup);
        BigDecimal offer = price(r, "price");
        if (offer.compareTo(min) < 0) throw new ApiError(400, 1, "出价不能低于¥" + money(min));
        Bid b = new Bid();
        b.memberId = me.id;
        b.price = offer;
        b.time = now();
        p.bids.add(b);
        return ok(productJson(p));
    }

    // ---------------------------------------------------------------- forum

    private Post post(Req r) {
        int id = num(r, "post_id", 0);
        for (Post p : posts) if (p.id == id) return p;
        throw new ApiError(400, 1, "帖子不存在");
    }

    private Map<String, Object> postJson(Post p, Member viewer) {
        Member owner = member(p.ownerId);
        boolean liked = viewer != null && p.likes.contains(viewer.id);
        boolean collected = viewer != null && p.collections.contains(viewer.id);
        return map("id", p.id, "avatar", owner.avatar, "name", owner.nickname, "time", time(p.time),
                "title", p.title, "content", p.content, "album", p.album, "like_count", p.likes.size(),
                "comment_count", p.commentCount, "collection_count", p.collections.size(),
                "is_like", liked ? 1 : 0, "is_collection", collected ? 1 : 0, "code", p.code, "section_id", p.sectionId);
    }

    private Map<String, Object> postList(Req r) {
        int code = num(r, "code", 0), section = num(r, "section_id", 0);
        boolean owner = num(r, "owner", 0) == 1, collection = num(r, "collection", 0) == 1;
        Member me = owner || collection ? auth(r) : optAuth(r);
        List<Object> out = new ArrayList<Object>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            Post p = posts.get(i);
            if (code != 0 && p.code != code || section != 0 && p.sectionId != section) continue;
            if (owner && p.ownerId != me.id || collection && !p.collections.contains(me.id)) continue;
            out.add(postJson(p, me));
        }
        return paged(r, out);
    }

    private Map<String, Object> postCreate(Req r) {
        Member me = auth(r);
        Post p = new Post();
        p.title = require(r, "title", "标题不能为空");
        p.content = require(r, "content", "内容不能为空");
        p.id = posts.size() + 1;
        p.ownerId = me.id;
        p.code = num(r, "code", 0);
        p.sectionId = num(r, "section_id", 0);
        p.album = text(r, "album");
        p.time = now();
        posts.add(p);
        return ok(postJson(p, me));
    }

    private Map<String, Object> postToggle(Req r, boolean like) {
        Member me = auth(r);
        Post p = post(r);
        Set<Integer> set = like ? p.likes : p.collections;
        if (!set.remove(me.id)) set.add(me.id);
        return ok(postJson(p, me));
    }

    private Map<String, Object> replyJson(Reply y) {
        Member m = member(y.ownerId);
        return map("id", y.id, "avatar", m.avatar, "name", m.nickname, "time", time(y.time),
                "content", y.content, "album", y.album);
    }

    private Map<String, Object> replyList(Req r) {
        int postId = num(r, "post_id", 0);
        List<Object> out = new ArrayList<Object>();
        for (Reply y : replies) if (y.postId == postId) out.add(replyJson(y));
        return paged(r, out, true);
    }

    private Map<String, Object> replyCreate(Req r) {
        Member me = auth(r);
        String content = require(r, "content", "回复内容不能为空");
        Post p = post(r);
        Reply y = new Reply();
        y.id = replies.size() + 1;
        y.postId = p.id;
        y.ownerId = me.id;
        y.content = content;
        y.album = text(r, "album");
        y.time = now();
        replies.add(y);
        p.commentCount++;
        return ok(replyJson(y));
    }

    private Map<String, Object> feedbackCreate(Req r) {
        auth(r);
        String content = require(r, "content", "反馈内容不能为空");
        feedback.add(content);
        return ok(map("content", content));
    }

    private Map<String, Object> redirect(Req r) {
        String app = text(r, "app_id").trim();
        boolean found = SAFE_NAME.matcher(app).matches() && new File(releases, app + ".apk").isFile();
        Map<String, Object> result = map("is_upgrade", found ? 1 : 0);
        if (found) result.put("upgrade", "http://" + r.host + "/releases/" + app + ".apk");
        result.put("meta", map("total_pages", 1, "current_page", 1));
        result.put("current_time", time(now()));
        return result;
    }
}
