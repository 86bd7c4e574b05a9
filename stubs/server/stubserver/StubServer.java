/*
 * Stand-in for the app's backend server and for its sign-in (SSO) web service, neither of which can be
 * had. Test/dev only, never used by the app code. Answers every route of util/HttpRequest with the
 * ResultBean envelope, keeps what the app posts in memory (uploads as files in a temp folder) and reads
 * what only the back office writes from the seed file (system property stub.seed, default
 * stubs/server/stubserver/seed.json). Sign-in pages live under /sso/.
 * Run: java -cp <classes>:<gson.jar> [-Dstub.port=18090] stubserver.StubServer
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {
    private static final String BASE = "{base}"; // replaced by the address the client used, on output
    /**
     * This is 24 × 60 × 60 × 1000 milliseconds. It is used by daysAgo, by the news time ranges and
     * by nothing else.
     */
    private static final long DAY = 86400000L;
    /**
     * Each prefix names a family of upload parts (vin_0, vin_1, …). saveVehicle stores each
     * group's URLs under the same key, and photos() joins the groups in this order.
     */
    private static final String[] GROUPS = {"em", "vin", "bat", "cert", "cost"}; // banner order: vehicle photos first

    private final HttpServer http;
    private final Path uploadDir;
    private final JsonObject seed;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /**
     * Each login adds a token, and the user's older tokens stay valid. Only user/_logout removes a
     * token, and only the one it was called with.
     */
    private final Map<String, String> tokens = new HashMap<>();          // token -> userId
    private final Map<String, JsonObject> users = new HashMap<>();       // userId -> user
    private final Map<String, JsonObject> shops = new HashMap<>();       // userId -> shop
    private final List<JsonObject> vehicles = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<JsonObject> loginLog = new ArrayList<>();
    private final Map<String, Set<String>> likes = new HashMap<>();     // newsId -> userIds
    /**
     * newsId to the ids of the users who subscribed, kept like likes and toggled by
     * news/_subscribe.
     */
    private final Map<String, Set<String>> subs = new HashMap<>();
    /**
     * This one counter numbers users ("u"), vehicles ("v") and reports ("r"), so the first id
     * handed out is 1001. It is only advanced inside synchronized code.
     */
    private long seq = 1000;

    /** One request: path without leading slash, text params (query + form), uploaded file URLs by part name. */
    private static class Req {
        String path, base, token;
        final Map<String, String> p = new HashMap<>();
        final Map<String, String> files = new HashMap<>();
        /**
         * Resolved under the server lock just before routing. It is null when no token was sent,
         * the token is unknown, or the token was logged out.
         */
        JsonObject user;

        /**
         * A missing parameter reads as "" and values are trimmed, so routes compare with "" rather
         * than null. Where absence matters, the map is checked directly (see the email update).
         */
        String p(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }
    }

    public static void main(String[] args) throws IOException {
        // The port comes from -Dstub.port, defaulting to 18090.
        StubServer s = start(Integer.getInteger("stub.port", 18090));
        System.out.println("Stub backend at " + s.baseUrl() + " , sign-in at " + s.baseUrl() + "sso/LOGIN_SELECT");
    }

    /**
     * Passing 0 lets the system pick a free port. port() and baseUrl() then report the one
     * actually bound.
     */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    private StubServer(int port) throws IOException {
        // The seed is read once per start from -Dstub.seed, or from the default path relative to
        // the working directory. A missing or malformed file makes construction throw.
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(
                System.getProperty("stub.seed", "stubs/server/stubserver/seed.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
        // Relative dates are turned into absolute times before any list is copied out, so the
        // vehicles and reports below already have them.
        daysAgo(seed, System.currentTimeMillis());
        // These are the seed's own JsonObject instances, so later edits, deletes from the list
        // aside, change the seed objects too.
        vehicles.addAll(list(seed, "vehicles")); // registered by the back office, in an owner's name
        reports.addAll(list(seed, "reports"));   // with the back office's replies, in a reporter's name
        // Each start gets a new empty folder, so files uploaded in an earlier run are not served.
        uploadDir = Files.createTempDirectory("stubserver-files");
        // The server listens only on the loopback address. A backlog of 0 takes the system
        // default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        // Requests run on many threads at once, which is why route() and login() run under this
        // object's lock.
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** What the sign-in page does: finds or creates the user by name and kind, hands out a new token. */
    public synchronized String login(String name, boolean legal) {
        JsonObject u = null;
        for (JsonObject x : users.values()) {
            if (s(x, "name").equals(name) && s(x, "userType").equals(legal ? "1" : "0")) u = x;
        }
        if (u == null) {
            u = new JsonObject();
            u.addProperty("userId", "u" + (++seq));
            u.addProperty("name", name);
            // The picture colour is the low 24 bits of the name's hash, served by binary() as a
            // solid image. For example, a hash of 0x12ABCDEF gives img/abcdef.png.
            u.addProperty("picUrl", BASE + "img/" + String.format("%06x", name.hashCode() & 0xffffff) + ".png");
            u.addProperty("userType", legal ? "1" : "0");
            u.addProperty("roleType", "1");
            u.addProperty("fileSizeLimit", s(seed, "fileSizeLimit"));
            users.put(s(u, "userId"), u);
        }
        // A random UUID with its dashes removed: 32 hex characters.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s(u, "userId"));
        return token;
    }

    // ------------------------------------------------------------------ transport

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            // The raw path keeps percent escapes. "/news/_list" becomes "news/_list".
            r.path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            String host = ex.getRequestHeaders().getFirst("Host");
            // Reply URLs are built from the Host the client used, falling back to loopback and
            // this port.
            r.base = "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/";
            r.token = ex.getRequestHeaders().getFirst("token");
            // Query parameters go in first, so a form or JSON body field with the same name
            // overwrites them.
            form(ex.getRequestURI().getRawQuery(), r.p);
            byte[] body = ex.getRequestBody().readAllBytes();
            // A missing header becomes the text "null", matches no branch, and the body is
            // ignored.
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            if (ct.startsWith("multipart/form-data")) {
                // The boundary is read from the header as sent, because boundaries are
                // case-sensitive. Quotes around it are optional.
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
                if (m.find()) multipart(body, m.group(1), r);
            } else if (ct.contains("urlencoded")) {
                form(new String(body, StandardCharsets.UTF_8), r.p);
            } else if (ct.contains("json") && body.length > 0) {
                JsonElement j = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                // Only a top-level JSON object is read. Primitives become their text; nested
                // objects and arrays become their JSON text.
                if (j.isJsonObject()) j.getAsJsonObject().entrySet().forEach(e -> r.p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
            }
            // Sign-in pages and binary downloads are served outside the lock. login() and the
            // home-page lookup take it themselves.
            if (r.path.startsWith("sso/")) {
                sso(ex, r, r.path.substring(4));
            } else if (r.path.startsWith("files/") || r.path.startsWith("img/") || r.path.startsWith("common/apk/electromobile/download/")) {
                binary(ex, r.path);
            } else {
                JsonObject reply;
                synchronized (this) {
                    // HashMap.get(null) gives null, so an unknown token falls through to a null
                    // user.
                    r.user = r.token == null ? null : users.get(tokens.get(r.token));
                    reply = route(r);
                }
                // The marker is replaced in the finished JSON text, which covers every nested
                // field at once.
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).replace(BASE, r.base).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception ends as HTTP 500 with the error envelope, carrying the exception's
            // toString as its message.
            send(ex, 500, "application/json; charset=utf-8", gson.toJson(err(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // Per HttpExchange, -1 means no body. The 302 sign-in redirect relies on this.
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(data);
        }
    }

    /** k=v&k=v, URL-encoded as forms and queries are ('+' is a space). */
    private static void form(String q, Map<String, String> into) {
        // Pairs are split on '&' and '+' is turned into a space before decoding. dec then keeps
        // any '+' that an escape produces: "name=a+b%2Bc" gives name = "a b+c".
        if (q == null) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            pair = pair.replace('+', ' ');
            // A pair without '=' is a key with an empty value. A repeated key keeps its last
            // value.
            into.put(dec(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : dec(pair.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        try {
            // Protecting '+' stops URLDecoder from turning it into a space a second time. A
            // malformed escape such as "%zz" makes decode throw, and the raw text is kept.
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** multipart/form-data: text parts (UTF-8) go to params, file parts are saved and their URL kept. */
    private void multipart(byte[] b, String boundary, Req r) throws IOException {
        // ISO-8859-1 maps each character to one byte, so the delimiter can be searched for
        // directly in the raw body.
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            // "--" right after a delimiter marks the closing delimiter and ends parsing.
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            int next = indexOf(b, delim, start);
            int hdrEnd = indexOf(b, crlf2, start);
            // The part's headers end at the first blank line, which must come before the next
            // delimiter; otherwise parsing stops.
            if (next < 0 || hdrEnd < 0 || hdrEnd > next) break;
            String headers = new String(b, start, hdrEnd - start, StandardCharsets.UTF_8);
            // The body runs from after the blank line to just before the CRLF that precedes the
            // next delimiter. The max() keeps an empty body from ending before it starts.
            int from = hdrEnd + 4, to = Math.max(from, next - 2);
            String name = attr(headers, "name"), fileName = attr(headers, "filename");
            // A part with a name but no filename is a text field. A part with no name is skipped.
            if (name != null && fileName == null) {
                r.p.put(name, new String(b, from, to - from, StandardCharsets.UTF_8));
            } else if (name != null) {
                // A 1–5 character alphanumeric suffix gives the extension, lower-cased so the
                // stored name fits binary()'s pattern. "IMG_1.JPG" gives "jpg". Without a suffix,
                // content starting with bytes FF D8 gives "jpeg", and anything else gives "bin".
                String ext = fileName.matches(".*\\.[A-Za-z0-9]{1,5}") ? fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase()
                        : (to - from > 1 && b[from] == (byte) 0xFF && b[from + 1] == (byte) 0xD8 ? "jpeg" : "bin");
                String stored = UUID.randomUUID().toString().replace("-", "").substring(0, 16) + "." + ext;
                Files.write(uploadDir.resolve(stored), java.util.Arrays.copyOfRange(b, from, to));
                // The URL is stored with the base marker and found later by part name, for example
                // "vin_0", through urls().
                r.files.put(name, BASE + "files/" + stored);
            }
            pos = next;
        }
    }

    private static String attr(String headers, String a) {
        // The leading ';' or whitespace stops "name" from matching inside "filename". For
        // `form-data; name="vin_0"; filename="a.jpg"`, name is "vin_0" and filename is "a.jpg".
        // Only quoted values are read.
        Matcher m = Pattern.compile("[;\\s]" + a + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    /**
     * Plain byte search from position from. It returns -1 when the needle is absent or longer than
     * what remains.
     */
    private static int indexOf(byte[] b, byte[] n, int from) {
        outer:
        for (int i = from; i <= b.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (b[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Uploaded files, the seeded video, generated pictures (img/rrggbb.png) and the APK of the seeded version. */
    private void binary(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        // Stored uploads are 16 hex characters, a dot and a lower-case extension.
        // "files/sample.mp4" fails this pattern at the 's', so it reaches the next branch.
        if (path.startsWith("files/") && name.matches("[0-9a-f]+\\.[a-z0-9]+") && Files.exists(uploadDir.resolve(name))) {
            String ext = name.substring(name.indexOf('.') + 1);
            String type = ext.equals("jpeg") || ext.equals("jpg") ? "image/jpeg" : ext.equals("png") ? "image/png"
                    : ext.equals("mp4") ? "video/mp4" : "application/octet-stream";
            send(ex, 200, type, Files.readAllBytes(uploadDir.resolve(name)));
        } else if (path.equals("files/sample.mp4")) { // the seeded registration's video, beside the seed file
            // The video is read from the folder holding the seed file, on every request.
            send(ex, 200, "video/mp4", Files.readAllBytes(Paths.get(System.getProperty("stub.seed", "stubs/server/stubserver/seed.json")).resolveSibling(name)));
        } else if (path.startsWith("img/") && name.matches("[0-9a-fA-F]{6}\\.png")) {
            BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(new Color(Integer.parseInt(name.substring(0, 6), 16)));
            g.fillRect(0, 0, 160, 120);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
        } else if (path.startsWith("common/apk/") && dec(name).replaceFirst("\\.apk$", "").equals(s(obj(seed, "version"), "verName"))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The download is a zip holding one META-INF/VERSION entry with the version name and
            // code.
            try (ZipOutputStream z = new ZipOutputStream(out)) {
                z.putNextEntry(new ZipEntry("META-INF/VERSION"));
                z.write((s(obj(seed, "version"), "verName") + " " + s(obj(seed, "version"), "verCodeAndroid") + "\n").getBytes(StandardCharsets.UTF_8));
            }
            ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"app-" + s(obj(seed, "version"), "verName") + ".apk\"");
            send(ex, 200, "application/vnd.android.package-archive", out.toByteArray());
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ sign-in stand-in

    private void sso(HttpExchange ex, Req r, String page) throws IOException {
        String back = "<p><a href=\"mobilex://UccpWebPlugin/onBack?args=" + enc("{\"token\":\"\"}") + "\">返回</a></p>";
        String html;
        // The form is shown for LOGIN_SELECT, and again, with a red notice, when _login is posted
        // without a name. appKey and the typed name are carried back, escaped.
        if (page.equals("LOGIN_SELECT") || (page.equals("_login") && r.p("name").isEmpty())) {
            html = "<h3>统一身份认证（模拟）</h3>" + (page.equals("_login") ? "<p style=\"color:red\">请输入用户名</p>" : "")
                    + "<form action=\"_login\" method=\"post\"><input type=\"hidden\" name=\"appKey\" value=\"" + esc(r.p("appKey")) + "\">"
                    + "<p>用户名 <input name=\"name\" value=\"" + esc(r.p("name")) + "\"></p>"
                    + "<p><label><input type=\"radio\" name=\"type\" value=\"person\" checked>个人</label>"
                    + " <label><input type=\"radio\" name=\"type\" value=\"legal\">法人</label></p>"
                    + "<p><button type=\"submit\">登录</button></p></form>" + back;
        } else if (page.equals("_login")) {
            // Any type other than "legal" signs in as a person.
            boolean legal = r.p("type").equals("legal");
            String token = login(r.p("name"), legal);
            // The redirect goes to the mobilex URL for the chosen kind, with {"token":"…"}
            // URL-encoded in args, and has an empty body.
            ex.getResponseHeaders().set("Location", "mobilex://UccpWebPlugin/" + (legal ? "legalLogin" : "personLogin")
                    + "?args=" + enc("{\"token\":\"" + token + "\"}"));
            send(ex, 302, "text/plain; charset=utf-8", new byte[0]);
            return;
        } else if (page.equals("PERSION_HOME_INDEX") || page.equals("LEGAL_HOME_INDEX")) {
            JsonObject u;
            synchronized (this) {
                u = users.get(tokens.get(r.p("token")));
            }
            html = u == null ? "<h3>未登录</h3>" : "<h3>" + (s(u, "userType").equals("1") ? "法人" : "个人") + "中心</h3><p>姓名：<span id=\"name\">"
                    + esc(s(u, "name")) + "</span></p><p>用户编号：" + esc(s(u, "userId")) + "</p>";
            html += back;
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>登录</title></head><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Form-style encoding, so spaces become '+'.
     */
    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        // "&" is replaced first so the entities added by the later replacements are not escaped a
        // second time.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ routes

    private JsonObject route(Req r) {
        // The first switch serves routes that need no sign-in, so u may be null there.
        String path = r.path;
        JsonObject u = r.user;
        switch (path) {
            case "common/electromobile/version":
                // The copy keeps verUrl out of the seed.
                JsonObject v = obj(seed, "version").deepCopy();
                v.addProperty("verUrl", BASE + "common/apk/electromobile/download/" + s(v, "verName"));
                return ok(v);
            case "user/token/_check":
                if (u == null) return err(2001, "登录已失效，请重新登录");
                // statusCode 2011 makes the user a seller (roleType "3") and answers with code
                // 2011. 2012 sets roleType back to "1". Anything else leaves the role as it is and
                // answers 200.
                boolean seller = r.p("statusCode").equals("2011");
                if (seller) u.addProperty("roleType", "3");
                else if (r.p("statusCode").equals("2012")) u.addProperty("roleType", "1");
                JsonObject env = ok(u);
                // addProperty replaces the 200 that ok() set.
                env.addProperty("code", seller ? 2011 : 200);
                return env;
            case "electromobile/region/getEleColorList":
                return ok(seed.get("colors"));
            case "electromobile/region/info":
                return ok(seed.get("regions"));
            case "electromobile/region/getAreaInfo":
                // Every region's areaList is flattened into one list of dataName/dataValue pairs
                // taken from areaName/areaCode.
                JsonArray areas = new JsonArray();
                for (JsonObject reg : list(seed, "regions")) {
                    for (JsonObject a : list(reg, "areaList")) {
                        JsonObject ai = new JsonObject();
                        ai.addProperty("dataName", s(a, "areaName"));
                        ai.addProperty("dataValue", s(a, "areaCode"));
                        areas.add(ai);
                    }
                }
                return ok(areas);
            case "electromobile/unit/_list":
                List<JsonObject> units = new ArrayList<>();
                for (JsonObject x : list(seed, "units")) {
                    // keySearch is matched only in deptName. An empty areaCode keeps units of
                    // every area.
                    if (has(x, r.p("keySearch"), "deptName") && (r.p("areaCode").isEmpty() || r.p("areaCode").equals(s(x, "areaCode")))) units.add(x);
                }
                return ok(page(units, r));
            case "electromobile/knowledge/_list":
                return ok(page(filter(list(seed, "knowledge"), r.p("keySearch"), "akTitle", "akContent"), r));
            case "electromobile/lostAndFound/_list":
                return ok(page(filter(list(seed, "claims"), r.p("keySearch"), "title", "remark", "content"), r));
            case "electromobile/getClaimedNum":
                int cars = 0, bats = 0;
                for (JsonObject c : list(seed, "claims")) {
                    // Type "2" counts as a battery and every other type as a vehicle. The result
                    // is text: 3 vehicles and 1 battery give "3,1".
                    if (s(c, "type").equals("2")) bats++; else cars++;
                }
                return ok(cars + "," + bats);
            case "electromobile/case/_list":
                return ok(page(list(seed, "cases"), r));
            case "news/time/_list":
                return ok(seed.get("newsTimeRanges"));
            case "news/_list":
            case "news/search/_list":
                List<JsonObject> news = new ArrayList<>();
                long since = 0;
                for (JsonObject t : list(seed, "newsTimeRanges")) {
                    // A matching range id sets the cut-off to now minus its days; a range with
                    // days 7 keeps items from the last week. An empty or unknown id leaves since
                    // at 0, which keeps all.
                    if (s(t, "id").equals(r.p("timeRange"))) since = System.currentTimeMillis() - num(s(t, "days"), 0) * DAY;
                }
                for (JsonObject n : list(seed, "news")) {
                    if ((r.p("type").isEmpty() || r.p("type").equals(s(n, "type"))) && num(s(n, "time"), 0) >= since
                            && has(n, r.p("keyWord"), "title", "content", "unit")) news.add(notice(n, u));
                }
                return ok(page(news, r));
        }
        // The last path segment, used below as the record id.
        String id = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("article/")) {
            // articles is a JSON object keyed by id, not a list.
            JsonObject a = obj(obj(seed, "articles"), id);
            return a == null ? err(1001, "文章不存在") : ok(a);
        }
        if (path.startsWith("electromobile/knowledge/info/")) return found(byId(list(seed, "knowledge"), id));
        if (path.startsWith("electromobile/lostAndFound/info/")) return found(byId(list(seed, "claims"), id));
        if (path.startsWith("electromobile/case/info/")) return found(byId(list(seed, "cases"), id));
        // Only single-segment ids not starting with '_' reach this branch, so like and subscribe
        // paths skip it.
        if (path.matches("news/[^/_][^/]*")) {
            JsonObject n = byId(list(seed, "news"), id);
            // The count is stored as text on the seed object itself, so it rises for every caller
            // for the server's lifetime.
            if (n != null) n.addProperty("pviews", String.valueOf(num(s(n, "pviews"), 0) + 1));
            return n == null ? err(1001, "数据不存在") : ok(notice(n, u));
        }

        // everything below is the caller's own data
        if (!path.matches("user/.+|message/_sysMessage|news/_(like|subscribe)/.+|electromobile/(_.+|message/.+|count|seller/.+|info/.+|case/_create|myCase/.+|suggestion/_create)")) {
            return err(404, "接口不存在: " + path);
        }
        if (u == null) return err(2001, "登录已失效，请重新登录");
        String uid = s(u, "userId");
        switch (path) {
            case "user/login/_log":
                JsonObject log = new JsonObject();
                log.addProperty("userId", uid);
                log.addProperty("ua", r.p("ua"));
                log.addProperty("time", System.currentTimeMillis());
                loginLog.add(log);
                return ok(null);
            case "user/_logout":
                // Only the token used for this call is removed.
                tokens.remove(r.token);
                return ok(null);
            case "user/_update":
            case "user/_update/":
                // containsKey lets an explicitly empty email clear the field. Other fields are
                // ignored.
                if (r.p.containsKey("email")) u.addProperty("email", r.p("email"));
                return ok(u);
            case "electromobile/message/_list":
                return ok(page(list(seed, "messages"), r));
            case "message/_sysMessage":
            case "electromobile/message/latestInfo":
                JsonObject latest = new JsonObject();
                latest.addProperty("time", 0L);
                // The message with the greatest createdTime wins, and ties keep the first. With no
                // messages the result is just {"time":0}, with no id or title.
                for (JsonObject m : list(seed, "messages")) {
                    if (num(s(m, "createdTime"), 0) > num(s(latest, "time"), 0)) {
                        latest.addProperty("id", s(m, "id"));
                        latest.addProperty("title", s(m, "title"));
                        latest.addProperty("time", num(s(m, "createdTime"), 0));
                    }
                }
                return ok(latest);
            case "electromobile/_create":
            case "electromobile/_update":
                return saveVehicle(r, u, path.endsWith("_create"));
            case "electromobile/_list":
                List<JsonObject> mine = new ArrayList<>();
                // mine() already lists newest first. The keyword may appear in any of the owner,
                // VIN, battery or brand fields.
                for (JsonObject x : mine(u)) {
                    if (has(x, r.p("keySearch"), "ownerName", "electromobileVin", "batteryNums", "ownerPhoneNo", "ownerIdCard", "brand")) mine.add(vehicleItem(x));
                }
                return ok(page(mine, r));
            case "electromobile/count":
                // "Today" starts at midnight in the server's default time zone.
                long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
                int[] n = new int[4];
                for (JsonObject x : mine(u)) {
                    // Slots 0 and 1 hold the total and today's count for non-battery
                    // registrations; slots 2 and 3 hold the same for type "2". Three vehicles, one
                    // of them from today, plus one battery give 3, 1, 1, 0.
                    int k = s(x, "electromobileType").equals("2") ? 2 : 0;
                    n[k]++;
                    if (num(s(x, "createTime"), 0) >= today) n[k + 1]++;
                }
                JsonObject st = new JsonObject();
                st.addProperty("totalCount", String.valueOf(n[0]));
                st.addProperty("todayCount", String.valueOf(n[1]));
                st.addProperty("totalBatteryCount", String.valueOf(n[2]));
                st.addProperty("todayBatteryCount", String.valueOf(n[3]));
                return ok(st);
            case "electromobile/seller/_update":
                if (r.p("storeName").isEmpty()) return err(2010, "请填写店铺名称");
                JsonObject shop = shops.computeIfAbsent(uid, k -> new JsonObject());
                // Each save overwrites these fields with what was sent, "" when missing. The
                // certificate only changes when cert_N parts are uploaded.
                for (String k : new String[]{"storeName", "storeAddress", "storePhone", "brand"}) shop.addProperty(k, r.p(k));
                shop.addProperty("parentId", r.p("deptId"));
                shop.addProperty("parentName", r.p("deptName"));
                if (!urls(r, "cert").isEmpty()) shop.addProperty("certThumbnail", urls(r, "cert"));
                return ok(uid);
            case "electromobile/seller/info":
                // This is null until the user has saved a shop.
                return ok(shops.get(uid));
            case "electromobile/_createBlankElectromobile": // 丢失上报: the vehicle is marked lost
                JsonObject lost = byId(mine(u), r.p("id"));
                if (lost == null) return err(2010, "车辆不存在");
                // Status 2 also puts this vehicle's VIN and batteries into the stolen lists that
                // saveVehicle checks for other vehicles.
                lost.addProperty("status", 2);
                return ok(null);
            case "electromobile/case/_create":
                return report(r, u);
            case "electromobile/myCase/_list":
                List<JsonObject> rs = new ArrayList<>();
                // Walking backwards lists the newest reports first. A report counts as the user's
                // when it has their userId or their name as reporterName.
                for (int i = reports.size() - 1; i >= 0; i--) {
                    JsonObject x = reports.get(i);
                    if (!isFor(u, x, "reporterName")) continue;
                    JsonObject item = new JsonObject();
                    for (String k : new String[]{"id", "title", "createTime"}) item.add(k, x.get(k));
                    // This is the first media URL, or "" when there is none.
                    item.addProperty("thumbnail", s(x, "thumbnail").split(",")[0]);
                    rs.add(item);
                }
                return ok(page(rs, r));
            case "electromobile/suggestion/_create":
                if (r.p("suggestionContent").isEmpty()) return err(2010, "请填写反馈内容");
                JsonObject f = new JsonObject();
                f.addProperty("userId", uid);
                f.addProperty("suggestionContent", r.p("suggestionContent"));
                f.addProperty("createTime", System.currentTimeMillis());
                feedback.add(f);
                return ok(null);
        }
        if (path.startsWith("electromobile/_delete/")) {
            // Seeded vehicles in the user's name can be deleted too. Only the in-memory list
            // changes.
            JsonObject x = byId(mine(u), id);
            if (x == null) return err(2010, "车辆不存在");
            vehicles.remove(x);
            return ok(null);
        }
        if (path.startsWith("electromobile/info/")) {
            JsonObject x = byId(mine(u), id);
            return x == null ? err(1001, "车辆不存在") : ok(vehicleDetail(x));
        }
        if (path.startsWith("electromobile/myCase/info/")) {
            JsonObject x = byId(reports, id);
            if (x == null || !isFor(u, x, "reporterName")) return err(1001, "上报记录不存在");
            JsonObject d = new JsonObject();
            // A field missing from the record is added as JsonNull, so it is sent as null.
            for (String k : new String[]{"id", "title", "thumbnail", "createTime", "reportContent", "replyContent"}) d.add(k, x.get(k));
            return ok(d);
        }
        if (path.startsWith("news/_like/") || path.startsWith("news/_subscribe/")) {
            JsonObject n = byId(list(seed, "news"), id);
            if (n == null) return err(1001, "数据不存在");
            Set<String> set = (path.startsWith("news/_like/") ? likes : subs).computeIfAbsent(id, k -> new HashSet<>());
            // This toggles: a first call adds the user, a second removes them. The reply carries
            // the new flags.
            if (!set.remove(uid)) set.add(uid);
            return ok(notice(n, u));
        }
        return err(404, "接口不存在: " + path);
    }

    // ------------------------------------------------------------------ vehicles and reports

    private JsonObject saveVehicle(Req r, JsonObject u, boolean create) {
        // An update may only touch a vehicle that mine() returns for this user.
        JsonObject v = create ? new JsonObject() : byId(mine(u), r.p("id"));
        if (v == null) return err(2010, "车辆不存在");
        String type = r.p("electromobileType");
        String vin = r.p("electromobileVin");
        List<String> bats = new ArrayList<>();
        for (String b : r.p("batteryNum").split(",")) if (!b.trim().isEmpty()) bats.add(b); // kept as sent
        // Checks run in this order: owner name, type 1 or 2, then a VIN or vin_N photo for type 1
        // and battery numbers or bat_N photos for type 2.
        if (r.p("ownerName").isEmpty()) return err(2010, "请填写车主姓名");
        if (!type.equals("1") && !type.equals("2")) return err(2010, "车辆类型错误");
        if (type.equals("1") && vin.isEmpty() && urls(r, "vin").isEmpty()) return err(2010, "请填写车架号或上传车架号图片");
        if (type.equals("2") && bats.isEmpty() && urls(r, "bat").isEmpty()) return err(2010, "请填写电池编码或上传电瓶照片");
        // The seed must hold a "stolen" object with "vins" and "batteries" arrays, or obj()
        // returns null and the call ends as HTTP 500.
        Set<String> stolenVins = new HashSet<>(), stolenBats = new HashSet<>();
        obj(seed, "stolen").getAsJsonArray("vins").forEach(e -> stolenVins.add(e.getAsString()));
        obj(seed, "stolen").getAsJsonArray("batteries").forEach(e -> stolenBats.add(e.getAsString()));
        for (JsonObject x : vehicles) {
            // Every other vehicle reported lost adds to the stolen lists. The one being edited is
            // excluded, so its own lost status does not block its edit. A missing status reads as
            // 1.
            if (x != v && num(s(x, "status"), 1) == 2) {
                stolenVins.add(s(x, "electromobileVin"));
                Collections.addAll(stolenBats, s(x, "batteryNums").split(","));
            }
        }
        // These checks come before any id is taken, so a refused create leaves nothing behind.
        if (!vin.isEmpty() && stolenVins.contains(vin)) return err(6002, "该车辆属于被盗赃物");
        for (String b : bats) if (stolenBats.contains(b)) return err(6003, "该电瓶属于被盗赃物");
        if (create) {
            v.addProperty("id", "v" + (++seq));
            v.addProperty("userId", s(u, "userId"));
            v.addProperty("createTime", System.currentTimeMillis());
            v.addProperty("status", 1);
            vehicles.add(v);
        }
        // Fields that are not sent are stored as "", also on update.
        for (String k : new String[]{"ownerName", "ownerPhoneNo", "ownerIdCard", "brand", "deptId", "areaId", "areaDescription", "colorCode"}) v.addProperty(k, r.p(k));
        v.addProperty("electromobileType", type);
        // Only a plain digit string is kept, so "-1" is stored as "0".
        v.addProperty("electromobileDealType", r.p("eleDealType").matches("\\d+") ? r.p("eleDealType") : "0"); // "-1" = none
        v.addProperty("electromobileVin", vin);
        v.addProperty("batteryNums", String.join(",", bats));
        for (String g : GROUPS) v.addProperty(g, urls(r, g)); // an edit re-uploads every photo: groups are replaced
        return ok(s(v, "id"));
    }

    /** Vehicles the user registered, or that are registered in the user's name. */
    private List<JsonObject> mine(JsonObject u) {
        List<JsonObject> l = new ArrayList<>();
        for (int i = vehicles.size() - 1; i >= 0; i--) {
            JsonObject x = vehicles.get(i);
            if (isFor(u, x, "ownerName")) l.add(x);
        }
        return l;
    }

    /** The user made x, or the back office made it in the user's name (field nameKey). */
    private static boolean isFor(JsonObject u, JsonObject x, String nameKey) {
        // A user with an empty name never matches by name, so back-office records with an empty
        // name field are not handed to them.
        return s(x, "userId").equals(s(u, "userId")) || (!s(u, "name").isEmpty() && s(u, "name").equals(s(x, nameKey)));
    }

    /**
     * Each group is already a comma list. em "a,b", vin "" and bat "c" give "a,b,c".
     */
    private static String photos(JsonObject v) {
        List<String> all = new ArrayList<>();
        for (String g : GROUPS) if (!s(v, g).isEmpty()) all.add(s(v, g));
        return String.join(",", all);
    }

    private JsonObject vehicleItem(JsonObject v) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "electromobileType", "electromobileDealType", "electromobileVin", "ownerName", "createTime"}) o.add(k, v.get(k));
        // The list item calls the field batteryNum, where the stored record uses batteryNums.
        o.addProperty("batteryNum", s(v, "batteryNums"));
        o.addProperty("status", s(v, "status"));
        o.addProperty("thumbnail", photos(v).split(",")[0]);
        return o;
    }

    private JsonObject vehicleDetail(JsonObject v) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"electromobileVin", "deptId", "brand", "batteryNums", "createTime", "ownerIdCard", "ownerName", "ownerPhoneNo"}) o.add(k, v.get(k));
        // Here status is a number, defaulting to 1, while the list item sends it as text.
        o.addProperty("status", num(s(v, "status"), 1));
        o.addProperty("thumbnail", photos(v));
        o.addProperty("vinThumbnail", s(v, "vin"));
        o.addProperty("costThumbnail", s(v, "cost"));
        o.addProperty("certThumbnail", s(v, "cert"));
        o.addProperty("electThumbnail", s(v, "em"));
        o.addProperty("batThumbnail", s(v, "bat"));
        o.addProperty("eleColor", s(v, "colorCode"));
        JsonObject c = byKey(list(seed, "colors"), "dataValue", s(v, "colorCode"));
        o.addProperty("eleColorName", c == null ? "" : s(c, "dataName"));
        // The store name comes from the shop of the user who registered the vehicle, not from the
        // caller.
        JsonObject shop = shops.get(s(v, "userId"));
        o.addProperty("storeName", shop == null ? "" : s(shop, "storeName"));
        JsonObject unit = byKey(list(seed, "units"), "deptId", s(v, "deptId"));
        o.addProperty("recommendUnit", unit == null ? "" : s(unit, "deptName"));
        String residence = "";
        // The loop does not stop at a match, so the last region holding the areaId wins.
        for (JsonObject reg : list(seed, "regions")) {
            JsonObject a = byKey(list(reg, "areaList"), "areaId", s(v, "areaId"));
            if (a != null) residence = s(reg, "areaName") + s(a, "areaName");
        }
        o.addProperty("residence", residence);
        o.addProperty("detailAddress", s(v, "areaDescription"));
        return o;
    }

    private JsonObject report(Req r, JsonObject u) {
        String tag = r.p("reportTag");
        String media = urls(r, "i");
        if (r.p("reportContent").isEmpty() && media.isEmpty()) return err(2010, "请填写上报内容");
        JsonObject c = null;
        // Tag "1" links the report to a seeded case, which must exist and gives the report its
        // title.
        if (tag.equals("1") && (c = byId(list(seed, "cases"), r.p("caseId"))) == null) return err(2010, "案件不存在");
        String content = r.p("reportContent");
        JsonObject x = new JsonObject();
        x.addProperty("id", "r" + (++seq));
        x.addProperty("userId", s(u, "userId"));
        // Otherwise the title is the first 20 characters of the content, or a fixed title when
        // only media were sent.
        x.addProperty("title", c != null ? s(c, "title") : content.isEmpty() ? "线索上报" : content.substring(0, Math.min(20, content.length())));
        for (String k : new String[]{"reportTag", "caseId", "reportContent", "reportLocDesc", "reportLongitude", "reportLatitude",
                "reporterLongitude", "reporterLatitude", "deptId", "deptName"}) x.addProperty(k, r.p(k));
        // A numeric reportTime is truncated to whole milliseconds. Anything else gives the current
        // time.
        x.addProperty("reportTime", num(r.p("reportTime"), System.currentTimeMillis()));
        x.addProperty("createTime", System.currentTimeMillis());
        x.addProperty("thumbnail", media);
        x.add("replyContent", JsonNull.INSTANCE); // only the back office replies
        reports.add(x);
        return ok(u);
    }

    /** URLs of the uploaded parts named prefix_N (or iN for "i"), in index order, comma-separated. */
    private static String urls(Req r, String prefix) {
        TreeMap<Integer, String> sorted = new TreeMap<>();
        for (Map.Entry<String, String> e : r.files.entrySet()) {
            Matcher m = Pattern.compile(Pattern.quote(prefix) + (prefix.equals("i") ? "" : "_") + "(\\d+)").matcher(e.getKey());
            if (m.matches()) sorted.put(Integer.parseInt(m.group(1)), e.getValue());
        }
        return String.join(",", sorted.values());
    }

    private JsonObject notice(JsonObject n, JsonObject u) {
        JsonObject o = n.deepCopy();
        // An anonymous caller has uid "", which no set holds, so both flags come out 0.
        String id = s(n, "id"), uid = u == null ? "" : s(u, "userId");
        Set<String> l = likes.getOrDefault(id, Collections.emptySet()), sb = subs.getOrDefault(id, Collections.emptySet());
        o.addProperty("likeFlag", l.contains(uid) ? 1 : 0);
        o.addProperty("subsFlag", sb.contains(uid) ? 1 : 0);
        o.addProperty("collectFlag", 0);
        // Counts are the seed's base number plus the current set size. likeNum "5" with two likers
        // is sent as "7".
        o.addProperty("likeNum", String.valueOf(num(s(n, "likeNum"), 0) + l.size()));
        o.addProperty("subsNum", String.valueOf(num(s(n, "subsNum"), 0) + sb.size()));
        return o;
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject ok(Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("success", true);
        o.addProperty("message", "success");
        o.addProperty("msg", "success");
        // A JsonElement is sent as it is. Any other value is sent as its text, so ids and "3,1"
        // arrive as JSON strings.
        o.add("result", result == null ? JsonNull.INSTANCE : result instanceof JsonElement ? (JsonElement) result : new com.google.gson.JsonPrimitive(result.toString()));
        return o;
    }

    /**
     * The code is the app-level code inside an HTTP 200 reply. Only handle()'s exception path
     * sends HTTP 500.
     */
    private static JsonObject err(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("success", false);
        o.addProperty("message", message);
        o.addProperty("msg", message);
        o.add("result", JsonNull.INSTANCE);
        return o;
    }

    private static JsonObject found(JsonObject o) {
        return o == null ? err(1001, "数据不存在") : ok(o);
    }

    private static JsonObject page(List<JsonObject> all, Req r) {
        // num() parses a double and truncates it, so "2.0" counts as 2. Missing or non-positive
        // values fall back to size 20 and page 1.
        long size = num(r.p("pageSize"), 20), n = num(r.p("pageNum"), 1);
        if (size <= 0) size = 20;
        if (n <= 0) n = 1;
        JsonArray items = new JsonArray();
        // With 45 items, size 20 and page 3, this copies items 40–44 and pages is 3. A page past
        // the end has no items but keeps the total.
        for (long i = (n - 1) * size; i >= 0 && i < Math.min(all.size(), n * size); i++) items.add(all.get((int) i));
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.addProperty("total", all.size());
        o.addProperty("pageNum", n);
        o.addProperty("pageSize", size);
        o.addProperty("pages", (all.size() + size - 1) / size);
        return o;
    }

    private static List<JsonObject> filter(List<JsonObject> l, String kw, String... fields) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : l) if (has(o, kw, fields)) out.add(o);
        return out;
    }

    private static boolean has(JsonObject o, String kw, String... fields) {
        // An empty keyword keeps everything. The match is a plain, case-sensitive substring test.
        if (kw.isEmpty()) return true;
        for (String f : fields) if (s(o, f).contains(kw)) return true;
        return false;
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> l = new ArrayList<>();
        // A missing key gives an empty list. The elements are the source's own objects, so changes
        // to them reach the seed.
        if (o.has(key)) o.getAsJsonArray(key).forEach(e -> l.add(e.getAsJsonObject()));
        return l;
    }

    private static JsonObject byId(List<JsonObject> l, String id) {
        return byKey(l, "id", id);
    }

    private static JsonObject byKey(List<JsonObject> l, String key, String value) {
        // An empty value never matches, so an absent id parameter finds nothing. Otherwise the
        // first match is returned.
        for (JsonObject o : l) if (!value.isEmpty() && s(o, key).equals(value)) return o;
        return null;
    }

    private static JsonObject obj(JsonObject o, String key) {
        // Returns null when the key is missing or does not hold an object.
        return o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        // A null object, a missing key or a JSON null all read as "". A number reads as its text,
        // and an object or array as its JSON text.
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long num(String s, long def) {
        try {
            // Parsing as a double accepts "3.9", which becomes 3, and "1.7E12". Empty or
            // non-numeric text gives def.
            return (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Seed fields named xxxDaysAgo become xxx = epoch ms that many days before start-up. */
    private static void daysAgo(JsonElement e, long now) {
        // An array recurses into each element and then returns at the check below.
        if (e.isJsonArray()) e.getAsJsonArray().forEach(x -> daysAgo(x, now));
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        // The keys are copied first because the loop removes and adds keys on the same object.
        for (String k : new ArrayList<>(o.keySet())) {
            // "createTimeDaysAgo": 2 becomes "createTime": now − 2 × 86,400,000, and the DaysAgo
            // key is dropped.
            if (k.endsWith("DaysAgo")) o.addProperty(k.substring(0, k.length() - 7), now - o.remove(k).getAsLong() * DAY);
            else daysAgo(o.get(k), now);
        }
    }
}
