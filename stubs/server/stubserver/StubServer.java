/*
 * Stand-in for the app's own HTTP server (not part of the app): the mobile.php JSON calls, the
 * admin.php/Wapdetail HTML pages and the Uploads/ files, under both the madrid/ and madrid2/ roots,
 * answered as the app's protocol classes, Retrofit interface (APIStores) and WebView screens call
 * them. Runs on the JDK's com.sun.net.httpserver; state is kept in memory, seeded from seed.json
 * beside this class. Answers are {"code":int,"result":String,"body":...}, code 1 for success.
 *
 *   java stubserver.StubServer [port]      (default 8080; prints the root URL)
 *   StubServer.start(0)                    (free port; .root and .stop() for tests)
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

@SuppressWarnings("unchecked")
public class StubServer {
    /** Root URL of the madrid2/ tree, e.g. http://127.0.0.1:8080/madrid2/ */
    public final String root;
    private final HttpServer http;

    private final Map<String, List<Map<String, Object>>> db = new HashMap<>();
    private final Map<String, String> conf = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();   // cookie value -> uid
    private final Map<String, String> smsCodes = new HashMap<>();   // telephone -> code
    private final Map<String, byte[]> files = new HashMap<>();      // "Uploads/..." -> bytes
    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    interface Route { Object run(Req r) throws Exception; }

    /** One request: the parameters from path segments, query, form or multipart body, and the session user. */
    static class Req {
        String root, action;
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        Map<String, Object> user;
        String setCookie;

        String get(String k) {
            String v = p.get(k);
            return v == null || v.equals("null") ? "" : v.trim();
        }

        int num(String k, int def) {
            try { return Integer.parseInt(get(k)); } catch (NumberFormatException e) { return def; }
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.root);
    }

    public static StubServer start(int port) throws Exception {
        return new StubServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    private StubServer(int port) throws Exception {
        loadSeed();
        addRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                serve(ex);
            }
        });
        http.start();
        root = "http://127.0.0.1:" + http.getAddress().getPort() + "/madrid2/";
    }

    // ---------------------------------------------------------------- store

    private void loadSeed() throws Exception {
        InputStream in = StubServer.class.getResourceAsStream("seed.json");
        if (in == null) in = Files.newInputStream(new File("stubs/server/stubserver/seed.json").toPath());
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        in.close();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("config").entrySet()) conf.put(e.getKey(), e.getValue().getAsString());
        for (Map.Entry<String, JsonElement> t : seed.entrySet()) {
            if (!t.getValue().isJsonArray()) continue;
            List<Map<String, Object>> rows = table(t.getKey());
            for (JsonElement row : t.getValue().getAsJsonArray()) {
                Map<String, Object> m = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> f : row.getAsJsonObject().entrySet()) m.put(f.getKey(), plain(f.getValue()));
                rows.add(m);
            }
        }
    }

    /** JSON value as a String, or a List of Strings for arrays. */
    private static Object plain(JsonElement e) {
        if (e.isJsonArray()) {
            List<String> l = new ArrayList<>();
            for (JsonElement x : (JsonArray) e) l.add(x.getAsString());
            return l;
        }
        return e.isJsonNull() ? "" : e.getAsString();
    }

    private List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> t = db.get(name);
        if (t == null) db.put(name, t = new ArrayList<>());
        return t;
    }

    private Map<String, Object> find(String table, Object id) {
        for (Map<String, Object> m : table(table)) if (s(m, "id").equals(String.valueOf(id))) return m;
        return null;
    }

    /** Rows whose fields equal the given key/value pairs. */
    private List<Map<String, Object>> where(String table, Object... kv) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : table(table)) {
            boolean ok = true;
            for (int i = 0; i < kv.length; i += 2) ok &= s(m, (String) kv[i]).equals(String.valueOf(kv[i + 1]));
            if (ok) out.add(m);
        }
        return out;
    }

    private Map<String, Object> first(String table, Object... kv) {
        List<Map<String, Object>> l = where(table, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    private Map<String, Object> insert(String table, Object... kv) {
        int max = 0;
        for (Map<String, Object> m : table(table)) max = Math.max(max, toInt(s(m, "id")));
        Map<String, Object> m = map("id", String.valueOf(max + 1));
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1] instanceof List ? kv[i + 1] : String.valueOf(kv[i + 1]));
        table(table).add(m);
        return m;
    }

    private static String s(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v == null ? "" : String.valueOf(v);
    }

    @SuppressWarnings("unchecked")
    private static List<String> list(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v instanceof List ? (List<String>) v : new ArrayList<String>();
    }

    private static int toInt(String v) {
        try { return Integer.parseInt(v.trim()); } catch (Exception e) { return 0; }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static <T> List<T> page(List<T> all, int p, int size) {
        int from = Math.max(p - 1, 0) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static <T> List<T> newestFirst(List<T> l) {
        Collections.reverse(l);
        return l;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static String url(Req r, String path) {
        return path.isEmpty() || path.contains("://") ? path : r.root + path;
    }

    private static Map<String, Object> ok(String result, Object body) {
        return map("code", 1, "result", result, "body", body);
    }

    private static Map<String, Object> fail(int code, String result) {
        return map("code", code, "result", result, "body", null);
    }

    private static final Map<String, Object> NOT_LOGGED_IN = fail(0, "请先登录");

    private void addScore(Map<String, Object> u, int delta, String note) {
        u.put("score", String.valueOf(toInt(s(u, "score")) + delta));
        insert("scorelog", "uid", s(u, "id"), "note", note, "score", delta, "time", now());
    }

    private String imageUrl(Req r, String imgid) {
        return url(r, s(find("images", imgid), "file"));
    }

    // ---------------------------------------------------------------- derived views

    private int commentCount(String type, Object pid) {
        return where("comments", "type", type, "pid", pid).size();
    }

    private int collected(Req r, String type, Object pid) {
        return r.user != null && first("collects", "uid", s(r.user, "id"), "type", type, "pid", pid) != null ? 1 : 0;
    }

    private Map<String, Object> newsItem(Req r, Map<String, Object> n) {
        Map<String, Object> m = map("id", s(n, "id"), "title", s(n, "title"), "short_content", s(n, "short_content"),
                "title_pic", url(r, s(n, "title_pic")), "comment_num", String.valueOf(commentCount("news", s(n, "id"))),
                "is_collect", collected(r, "news", s(n, "id")));
        if (!s(n, "expertid").isEmpty()) m.put("expertname", s(find("experts", s(n, "expertid")), "name"));
        return m;
    }

    private List<Map<String, Object>> newsOf(String cls, String expertid) {
        List<Map<String, Object>> l = expertid.isEmpty() ? where("news", "class", cls) : where("news", "class", cls, "expertid", expertid);
        return newestFirst(l);
    }

    private boolean played(Map<String, Object> match) {
        return !s(match, "team_z_fen").isEmpty();
    }

    private Map<String, Object> matchItem(Req r, Map<String, Object> g) {
        boolean done = played(g);
        return map("league_name", s(g, "league_name"), "league_logo", url(r, s(g, "league_logo")),
                "league_time", s(g, "time").substring(0, 10), "season", s(g, "season"),
                "start_bill", done ? "" : s(g, "time").substring(11),
                "team_z_name", s(g, "team_z_name"), "team_z_logo", url(r, s(g, "team_z_logo")), "team_z_fen", done ? s(g, "team_z_fen") : "",
                "team_y_name", s(g, "team_y_name"), "team_y_logo", url(r, s(g, "team_y_logo")), "team_y_fen", done ? s(g, "team_y_fen") : "");
    }

    private Map<String, Object> midItem(Req r, Map<String, Object> g) throws Exception {
        boolean done = played(g);
        long cha = done ? 0 : (new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s(g, "time")).getTime() - System.currentTimeMillis()) / 1000;
        return map("team_z_name", s(g, "team_z_name"), "team_z_pic", url(r, s(g, "team_z_logo")), "score_z", done ? s(g, "team_z_fen") : "",
                "team_y_name", s(g, "team_y_name"), "team_y_pic", url(r, s(g, "team_y_logo")), "score_y", done ? s(g, "team_y_fen") : "",
                "match_time", s(g, "time"), "bifen", done ? s(g, "team_z_fen") + ":" + s(g, "team_y_fen") : "VS",
                "teamid_z", s(g, "teamid_z"), "teamid_y", s(g, "teamid_y"), "cha_time", String.valueOf(Math.max(cha, 0)));
    }

    private List<Map<String, Object>> sortedMatches() {
        List<Map<String, Object>> l = new ArrayList<>(table("matches"));
        Collections.sort(l, (a, b) -> s(a, "time").compareTo(s(b, "time")));
        return l;
    }

    private Map<String, Object> user(Object uid) {
        return find("users", uid);
    }

    private String nick(Map<String, Object> u) {
        return u == null ? "" : s(u, "nicename");
    }

    private Map<String, Object> noteItem(Req r, Map<String, Object> n) {
        Map<String, Object> u = user(s(n, "uid"));
        List<String> imgs = new ArrayList<>();
        for (String i : list(n, "img")) imgs.add(url(r, i));
        return map("note_id", s(n, "id"), "note_title", s(n, "title"), "note_info", s(n, "info"), "note_time", s(n, "time"),
                "note_comment_count", String.valueOf(commentCount("note", s(n, "id"))), "note_essence", s(n, "essence").equals("1") ? "精华" : "",
                "img", imgs, "user_nicename", nick(u), "user_headerpic", url(r, s(u, "header_pic")), "is_collect", collected(r, "note", s(n, "id")));
    }

    /** The news or post a comment finally belongs to (following replies up): {type, item}. */
    private Object[] commentTarget(Map<String, Object> c) {
        for (int i = 0; c != null && i < 50; i++) {
            if (s(c, "type").equals("comment")) { c = find("comments", s(c, "pid")); continue; }
            return new Object[]{s(c, "type"), find(s(c, "type").equals("news") ? "news" : "notes", s(c, "pid"))};
        }
        return new Object[]{"", null};
    }

    private String className(Object cls) {
        return s(find("newsclass", cls), "name");
    }

    private boolean activityEnded(Map<String, Object> a) {
        return s(a, "endtime").compareTo(now()) < 0;
    }

    private int enrolled(Object activityid) {
        int n = 0;
        for (Map<String, Object> e : where("enrolls", "activityid", activityid)) n += Math.max(toInt(s(e, "num")), 1);
        return n;
    }

    private Map<String, Object> activityItem(Req r, Map<String, Object> a) {
        Map<String, Object> u = user(s(a, "uid"));
        Map<String, Object> mine = r.user == null ? null : first("enrolls", "activityid", s(a, "id"), "uid", s(r.user, "id"));
        Map<String, Object> m = map("id", s(a, "id"), "title", s(a, "title"), "uid", s(a, "uid"), "starttime", s(a, "starttime"),
                "endtime", s(a, "endtime"), "address", s(a, "address"), "money", s(a, "money"), "renshu", s(a, "renshu"),
                "createdtime", s(a, "createdtime"), "enroll_endtime", s(a, "enroll_endtime"),
                "ismy", r.user != null && s(a, "uid").equals(s(r.user, "id")) ? "1" : "0", "isenroll", mine != null ? "1" : "0",
                "enroll_num", String.valueOf(enrolled(s(a, "id"))), "isadmin_add", s(a, "uid").equals("0") ? "1" : "0",
                "isend", activityEnded(a) ? "1" : "0",
                "user_headerpic", url(r, u == null ? conf.get("admin_headerpic") : s(u, "header_pic")),
                "user_name", u == null ? conf.get("admin_name") : nick(u));
        for (String f : new String[]{"status", "name", "num", "tel", "orderno", "remark", "activityid", "id", "uid"}) m.put("myenroll_" + f, s(mine, f));
        return m;
    }

    // ---------------------------------------------------------------- routes

    private void route(String path, Route r) {
        routes.put(path.toLowerCase(), r);
    }

    private void addRoutes() {
        // ---- news
        route("news/index", r -> {
            String cls = r.get("class");
            List<Map<String, Object>> all = newsOf(cls, "");
            List<Map<String, Object>> info = new ArrayList<>();
            for (Map<String, Object> n : page(all, r.num("p", 1), 10)) info.add(newsItem(r, n));
            if (info.isEmpty()) return fail(0, "无效");
            String login = r.user != null ? "1" : "0";
            if (cls.equals("1")) {
                List<Map<String, Object>> top = new ArrayList<>();
                for (Map<String, Object> n : all.subList(0, Math.min(3, all.size()))) top.add(newsItem(r, n));
                List<Map<String, Object>> games = sortedMatches(), mid = new ArrayList<>();
                Map<String, Object> last = null, next = null;
                for (Map<String, Object> g : games) if (played(g)) last = g; else if (next == null) next = g;
                if (last != null) mid.add(midItem(r, last));
                if (next != null) mid.add(midItem(r, next));
                else if (last != null) mid.add(midItem(r, last));
                return ok("成功", map("is_login", login, "top", top, "mid", mid, "bottom", info));
            }
            Map<String, Object> body = map("is_login", login, "info", info);
            if (cls.equals("7")) {
                List<Map<String, Object>> ex = new ArrayList<>();
                for (Map<String, Object> e : table("experts")) ex.add(map("id", s(e, "id"), "name", s(e, "name"), "header_pic", url(r, s(e, "header_pic"))));
                body.put("expert", ex);
            }
            return ok("成功", body);
        });
        route("news/newslist", r -> {
            String expertid = r.get("expertid");
            int p = expertid.isEmpty() ? r.num("p", 1) : r.num("p", 0) + 1;
            List<Map<String, Object>> info = new ArrayList<>();
            for (Map<String, Object> n : page(newsOf(r.get("class"), expertid), p, 10)) info.add(newsItem(r, n));
            if (info.isEmpty()) return fail(0, "无效");
            Map<String, Object> body = map("info", info);
            Map<String, Object> e = find("experts", expertid);
            if (e != null) body.put("expertdata", map("id", s(e, "id"), "name", s(e, "name"), "img", url(r, s(e, "img")), "introduce", s(e, "introduce")));
            return ok("成功", body);
        });

        // ---- community
        route("note/newlist", r -> {
            List<Map<String, Object>> all = r.get("essence").equals("1") ? where("notes", "essence", "1") : new ArrayList<>(table("notes"));
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> n : page(newestFirst(all), r.num("p", 1), 10)) l.add(noteItem(r, n));
            if (l.isEmpty()) return fail(0, "无效");
            return ok("成功", map("islogin", r.user != null ? "1" : "0", "list", l));
        });
        route("note/addnote", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            if (r.get("title").isEmpty() || r.get("info").isEmpty()) return fail(0, "标题和内容不能为空");
            List<String> imgs = new ArrayList<>();
            for (String id : r.get("img").split(",")) if (find("images", id.trim()) != null) imgs.add(s(find("images", id.trim()), "file"));
            insert("notes", "uid", s(r.user, "id"), "title", r.get("title"), "info", r.get("info"), "time", now(), "essence", "0", "img", imgs);
            return fail(1, "发表成功");
        });
        route("user/mynote", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> n : page(newestFirst(where("notes", "uid", s(r.user, "id"))), r.num("p", 1), 10))
                l.add(map("id", s(n, "id"), "title", s(n, "title"), "user_headerpic", url(r, s(r.user, "header_pic")), "user_nicename", nick(r.user),
                        "comment_count", String.valueOf(commentCount("note", s(n, "id"))), "createtime", s(n, "time")));
            if (l.isEmpty() && r.num("p", 1) > 1) return fail(0, "无效");
            return ok("成功", map("is_login", 1, "list", l));
        });
        route("user/delmynote", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            Map<String, Object> n = first("notes", "id", r.get("id"), "uid", s(r.user, "id"));
            if (n == null) return fail(0, "帖子不存在");
            table("notes").remove(n);
            table("comments").removeAll(where("comments", "type", "note", "pid", s(n, "id")));
            table("collects").removeAll(where("collects", "type", "note", "pid", s(n, "id")));
            return fail(1, "删除成功");
        });
        route("comment/showcomment_reply", r -> {
            Map<String, Object> u = user(r.get("uid"));
            if (u == null) return fail(0, "用户不存在");
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> c : newestFirst(where("comments", "uid", s(u, "id")))) {
                Object[] t = commentTarget(c);
                Map<String, Object> item = (Map<String, Object>) t[1];
                if (item == null || !t[0].equals("news")) continue; // the app opens every row as a news article
                l.add(map("dianzan", 0, "comment_id", s(c, "id"), "comment_info", s(c, "info"), "comment_time", s(c, "time"), "comment_zan", "0",
                        "comment_img", url(r, s(c, "img")), "news_id", s(item, "id"), "news_title", s(item, "title"),
                        "news_classname", className(s(item, "class")), "is_collect", collected(r, "news", s(item, "id"))));
            }
            return ok("成功", map("user", userCard(r, u), "comment_count", l.size(), "config_backimg", url(r, conf.get("backimg")), "list", l));
        });
        route("comment/shownote", r -> {
            Map<String, Object> u = user(r.get("uid"));
            if (u == null) return fail(0, "用户不存在");
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> n : newestFirst(where("notes", "uid", s(u, "id"))))
                l.add(map("note_id", s(n, "id"), "note_title", s(n, "title"), "note_time", s(n, "time"), "comment_count", String.valueOf(commentCount("note", s(n, "id"))),
                        "share_count", String.valueOf(where("shares", "type", "note", "pid", s(n, "id")).size()),
                        "collect_count", String.valueOf(where("collects", "type", "note", "pid", s(n, "id")).size()),
                        "user_nicename", nick(u), "user_headerpic", url(r, s(u, "header_pic")), "is_collect", collected(r, "note", s(n, "id"))));
            return ok("成功", map("user", userCard(r, u), "note_count", l.size(), "list", l));
        });

        // ---- data
        route("data/saicheng", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            List<Map<String, Object>> season = new ArrayList<>();
            for (Map<String, Object> g : sortedMatches()) if (s(g, "seasonid").equals(r.get("seasonid"))) season.add(g);
            for (Map<String, Object> g : page(season, r.num("p", 1), 20)) l.add(matchItem(r, g));
            return l.isEmpty() ? fail(0, "记录为空") : ok("成功", map("list", l));
        });
        route("data/bangdan", r -> {
            String league = r.get("leagueid"), type = r.get("type");
            List<Map<String, Object>> l = new ArrayList<>();
            if (type.equals("1") && league.equals("3")) {
                for (Map<String, Object> g : sortedMatches()) if (s(g, "leagueid").equals("3") && played(g)) l.add(matchItem(r, g));
            } else if (type.equals("1")) {
                for (Map<String, Object> t : where("standings", "leagueid", league))
                    l.add(map("sort", toInt(s(t, "sort")), "name", s(t, "name"), "score", s(t, "score"), "bifen", s(t, "bifen"),
                            "jingsheng", s(t, "jingsheng"), "jinshi", s(t, "jinshi"), "screenings", s(t, "screenings")));
            } else {
                for (Map<String, Object> t : where("scorers", "leagueid", league, "type", type))
                    l.add(map("sort", toInt(s(t, "sort")), "team_name", s(t, "team_name"), "team_logo", url(r, s(t, "team_logo")),
                            "teamer_name", s(t, "teamer_name"), "num", s(t, "num")));
            }
            return l.isEmpty() ? fail(0, "记录为空") : ok("成功", map("list", l));
        });
        route("data/getteamerlist", r -> {
            List<Map<String, Object>> all = new ArrayList<>(), l = new ArrayList<>();
            for (Map<String, Object> p : table("players")) if (!s(p, "ishide").equals("1")) all.add(p);
            for (Map<String, Object> p : r.get("p").isEmpty() ? all : page(all, r.num("p", 1), 20)) {
                Map<String, Object> m = new LinkedHashMap<>(p);
                m.put("header_pic", url(r, s(p, "header_pic")));
                l.add(m);
            }
            return l.isEmpty() ? fail(0, "无效") : ok("成功", map("list", l));
        });

        // ---- activities and points shop
        route("activity/activitying", r -> {
            List<Map<String, Object>> all = new ArrayList<>(), l = new ArrayList<>();
            for (Map<String, Object> a : table("activities")) if (activityEnded(a) == r.get("isend").equals("1")) all.add(a);
            for (Map<String, Object> a : page(newestFirst(all), r.num("p", 1), 10)) l.add(activityItem(r, a));
            return l.isEmpty() ? fail(0, "没有更多记录了") : ok("成功", map("is_login", r.user != null ? 1 : 0, "list", l));
        });
        route("activity/addactivity", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            for (String k : new String[]{"title", "address", "starttime", "endtime", "enroll_endtime", "renshu"})
                if (r.get(k).isEmpty()) return fail(0, "请填写完整的活动信息");
            List<String> imgs = new ArrayList<>();
            for (String id : r.get("img").split(",")) if (find("images", id.trim()) != null) imgs.add(s(find("images", id.trim()), "file"));
            insert("activities", "uid", s(r.user, "id"), "title", r.get("title"), "address", r.get("address"), "starttime", r.get("starttime"),
                    "endtime", r.get("endtime"), "enroll_endtime", r.get("enroll_endtime"), "rule", r.get("rule"), "info", r.get("info"),
                    "renshu", r.get("renshu"), "money", r.get("money").isEmpty() ? "0" : r.get("money"), "img", imgs, "createdtime", now());
            return fail(1, "发起成功");
        });
        route("activity/showactivityrule", r -> ok("成功", map("info", conf.get("activity_rule"))));
        route("activity/enroll", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            Map<String, Object> a = find("activities", r.get("activityid"));
            if (a == null) return fail(0, "活动不存在");
            if (activityEnded(a) || s(a, "enroll_endtime").compareTo(now()) < 0) return fail(0, "报名已截止");
            if (first("enrolls", "activityid", s(a, "id"), "uid", s(r.user, "id")) != null) return fail(0, "您已报名");
            int num = Math.max(r.num("num", 1), 1);
            if (toInt(s(a, "renshu")) > 0 && enrolled(s(a, "id")) + num > toInt(s(a, "renshu"))) return fail(0, "报名人数已满");
            if (r.get("name").isEmpty() || r.get("tel").isEmpty()) return fail(0, "请填写姓名和电话");
            boolean free = Double.parseDouble(s(a, "money").isEmpty() ? "0" : s(a, "money")) <= 0;
            insert("enrolls", "activityid", s(a, "id"), "uid", s(r.user, "id"), "name", r.get("name"), "tel", r.get("tel"), "num", num,
                    "orderno", r.get("orderno"), "remark", r.get("remark"), "time", now(), "status", free ? "1" : "0");
            return fail(1, "报名成功");
        });
        route("activity/showenroll", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> e : page(newestFirst(where("enrolls", "activityid", r.get("activityid"))), r.num("p", 1), 10)) {
                Map<String, Object> u = user(s(e, "uid"));
                l.add(map("enroll_num", s(e, "num"), "enroll_name", s(e, "name"), "enroll_remark", s(e, "remark"), "enroll_tel", s(e, "tel"),
                        "enroll_time", s(e, "time"), "user_nicename", nick(u), "user_headerpic", url(r, s(u, "header_pic"))));
            }
            return l.isEmpty() ? fail(0, "无效") : ok("成功", map("list", l));
        });
        // Ping++ charge: no payment channel here, so nothing is charged and the enrolment stays unpaid.
        route("activity/pay", r -> fail(0, "暂不支持在线支付"));
        route("activity/exchangegoods", r -> {
            int score = r.user == null ? 0 : toInt(s(r.user, "score"));
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> g : table("goods")) {
                if (s(g, "ishide").equals("1") || r.get("exchange").equals("1") && toInt(s(g, "need_score")) > score) continue;
                l.add(map("id", s(g, "id"), "name", s(g, "name"), "img", url(r, s(g, "img")), "need_score", s(g, "need_score"),
                        "ishide", s(g, "ishide"), "pic", url(r, s(g, "pic"))));
            }
            return l.isEmpty() ? fail(0, "暂无商品") : ok("成功", map("user_login", r.user != null ? 1 : 0, "score", score, "list", l));
        });
        route("activity/showrule", r -> ok("成功", map("info", conf.get("exchange_rule"))));
        route("activity/querenexchange", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            Map<String, Object> g = find("goods", r.get("goodsid"));
            if (g == null || s(g, "ishide").equals("1")) return fail(0, "商品不存在");
            Map<String, Object> addr = r.get("shopaddrid").isEmpty() ? first("addresses", "uid", s(r.user, "id"), "isdefault", "1")
                    : first("addresses", "id", r.get("shopaddrid"), "uid", s(r.user, "id"));
            if (addr == null) return fail(0, "请选择收货地址");
            int need = toInt(s(g, "need_score"));
            if (toInt(s(r.user, "score")) < need) return fail(0, "积分不足");
            addScore(r.user, -need, "兑换" + s(g, "name"));
            Map<String, Object> x = insert("exchanges", "uid", s(r.user, "id"), "goodsid", s(g, "id"), "name", s(g, "name"), "pic", s(g, "pic"),
                    "score", need, "user_name", s(addr, "name"), "user_tel", s(addr, "tel"), "user_address", s(addr, "address"), "time", now(), "status", "待发货");
            return map("code", 1, "result", "兑换成功", "exchangeid", toInt(s(x, "id")));
        });
        route("user/myexchange", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> x : newestFirst(where("exchanges", "uid", s(r.user, "id"))))
                l.add(map("id", toInt(s(x, "id")), "name", s(x, "name"), "pic", url(r, s(x, "pic")), "score", toInt(s(x, "score"))));
            return ok("成功", map("list", l));
        });
        route("user/myexchangeinfo", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            Map<String, Object> x = first("exchanges", "id", r.get("id"), "uid", s(r.user, "id"));
            if (x == null) return fail(0, "记录不存在");
            return ok("成功", map("info", map("status", s(x, "status"), "goods_pic", url(r, s(x, "pic")), "time", s(x, "time"),
                    "user_tel", s(x, "user_tel"), "user_address", s(x, "user_address"), "user_name", s(x, "user_name"),
                    "goods_name", s(x, "name"), "need_score", s(x, "score"))));
        });
        route("user/myjoinactivity", r -> myActivities(r, true));
        route("user/myactivity", r -> myActivities(r, false));

        // ---- guessing
        route("quiz/index", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            Map<String, Integer> stakes = new HashMap<>();
            for (Map<String, Object> q : table("quiz")) {
                if (!s(q, "result").isEmpty()) continue;
                int one = 0, two = 0, mine = 0;
                String myAnswer = "";
                for (Map<String, Object> b : where("bets", "quizid", s(q, "id"))) {
                    int sc = toInt(s(b, "score"));
                    if (s(b, "answer").equals(s(q, "answer_one"))) one += sc; else two += sc;
                    Integer st = stakes.get(s(b, "uid"));
                    stakes.put(s(b, "uid"), (st == null ? 0 : st) + sc);
                    if (r.user != null && s(b, "uid").equals(s(r.user, "id"))) { mine += sc; myAnswer = s(b, "answer"); }
                }
                l.add(map("id", s(q, "id"), "question", s(q, "question"), "answer_one", s(q, "answer_one"), "answer_onetotal", String.valueOf(one),
                        "answer_two", s(q, "answer_two"), "answer_twototal", String.valueOf(two), "total", String.valueOf(one + two),
                        "user_total", String.valueOf(mine), "user_answer", myAnswer, "toplimit", s(q, "toplimit")));
            }
            String topUid = null;
            for (Map.Entry<String, Integer> e : stakes.entrySet()) if (topUid == null || e.getValue() > stakes.get(topUid)) topUid = e.getKey();
            Map<String, Object> top = topUid == null ? map("nicename", "暂无", "betscore", "0") : map("nicename", nick(user(topUid)), "betscore", String.valueOf(stakes.get(topUid)));
            return ok("成功", map("user_login", r.user != null ? "1" : "0", "quiz_imgurl", url(r, conf.get("quiz_imgurl")),
                    "user_score", r.user != null ? s(r.user, "score") : "0", "topuser", top, "list", l));
        });
        route("quiz/showrule", r -> ok("成功", map("info", conf.get("quiz_rule"))));
        route("quiz/add_quizscore", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            Map<String, Object> q = find("quiz", r.get("project_id"));
            if (q == null || !s(q, "result").isEmpty()) return fail(0, "竞猜已结束");
            String answer = r.get("answer");
            if (!answer.equals(s(q, "answer_one")) && !answer.equals(s(q, "answer_two"))) return fail(0, "请选择答案");
            int score = r.num("score", 0);
            if (score <= 0) return fail(0, "请输入投注积分");
            if (first("bets", "quizid", s(q, "id"), "uid", s(r.user, "id")) != null) return fail(0, "您已投注过该题");
            if (toInt(s(q, "toplimit")) > 0 && score > toInt(s(q, "toplimit"))) return fail(0, "超过最高投注额");
            if (toInt(s(r.user, "score")) < score) return fail(0, "积分不足");
            addScore(r.user, -score, "竞猜投注");
            insert("bets", "uid", s(r.user, "id"), "quizid", s(q, "id"), "answer", answer, "score", score, "time", now(), "del", "0");
            return fail(1, "投注成功");
        });
        route("user/myquiz", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> b : newestFirst(where("bets", "uid", s(r.user, "id"), "del", "0"))) {
                Map<String, Object> q = find("quiz", s(b, "quizid"));
                String res = s(q, "result");
                String status = res.isEmpty() ? "1" : res.equals(s(b, "answer")) ? "2" : "3";
                l.add(map("id", s(b, "id"), "status", status, "betscore", s(b, "score"), "project", s(q, "question"),
                        "addscore", status.equals("2") ? String.valueOf(2 * toInt(s(b, "score"))) : "0", "time", s(b, "time")));
            }
            return ok("成功", map("list", l));
        });
        route("user/delmyquiz", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            Map<String, Object> b = first("bets", "id", r.get("id"), "uid", s(r.user, "id"));
            if (b == null) return fail(0, "记录不存在");
            b.put("del", "1");  // the stake stays in the question's totals
            return fail(1, "删除成功");
        });

        // ---- account
        route("login/login", r -> {
            String name = r.get("username");
            Map<String, Object> u = name.isEmpty() ? null : first("users", "username", name);
            if (u == null && !name.isEmpty()) u = first("users", "telephone", name);
            if (u == null || s(u, "password").isEmpty() || !s(u, "password").equals(r.get("password"))) return fail(0, "用户名或密码错误");
            return login(r, u);
        });
        route("login/thirdlogin", r -> {
            if (r.get("openid").isEmpty()) return fail(0, "登录失败");
            Map<String, Object> u = first("users", "openid", r.get("openid"), "isqq", r.get("isqq"));
            if (u == null) {
                u = newUser(map("openid", r.get("openid"), "isqq", r.get("isqq"), "nicename", r.get("nicename"), "header_pic", r.get("header_pic"),
                        "sex", r.get("sex").equals("1") ? "1" : "0"));
            }
            return login(r, u);
        });
        route("login/logout", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            sessions.values().removeAll(Collections.singleton(s(r.user, "id")));
            r.setCookie = "PHPSESSID=deleted; Path=/; Max-Age=0";
            return fail(1, "退出成功");
        });
        route("login/useapp", r -> ok("成功", map("vid", s(insert("visits", "uid", r.get("uid"), "time", now()), "id"))));
        route("register/sms", r -> {
            String tel = r.get("telephone");
            if (!tel.matches("1\\d{10}")) return fail(0, "手机号格式不正确");
            if (first("users", "telephone", tel) != null) return fail(0, "该手机号已注册");
            return map("code", 1, "result", "验证码已发送", "body", smsCode(tel));
        });
        route("register/register", r -> {
            String tel = r.get("telephone"), name = r.get("username"), pw = r.get("password");
            if (tel.isEmpty() || name.isEmpty() || pw.isEmpty()) return fail(0, "请填写完整的注册信息");
            if (!pw.equals(r.get("repassword"))) return fail(0, "两次密码不一致");
            if (first("users", "telephone", tel) != null) return fail(0, "该手机号已注册");
            if (first("users", "username", name) != null) return fail(0, "该用户名已存在");
            newUser(map("username", name, "password", pw, "telephone", tel, "nicename", name));
            return fail(1, "注册成功");
        });
        route("register/getpasswordsms", r -> {
            String tel = r.get("telephone");
            if (first("users", "telephone", tel) == null) return fail(0, "该手机号未注册");
            return map("code", 1, "result", "验证码已发送", "body", smsCode(tel));
        });
        route("register/forgetpwd", r -> {
            Map<String, Object> u = first("users", "telephone", r.get("telephone"));
            if (u == null) return fail(0, "该手机号未注册");
            if (r.get("code").isEmpty() || !r.get("code").equals(smsCodes.get(r.get("telephone")))) return fail(0, "验证码错误");
            if (r.get("password").isEmpty() || !r.get("password").equals(r.get("repassword"))) return fail(0, "两次密码不一致");
            u.put("password", r.get("password"));
            smsCodes.remove(r.get("telephone"));
            return fail(1, "密码修改成功");
        });
        route("register/showtel", r -> ok("成功", map("tel", conf.get("tel"))));
        route("user/myhomepage", r -> {
            if (r.user == null) return map("code", 0, "result", "请先登录", "body", map("user_login", 0));
            Map<String, Object> info = new LinkedHashMap<>();
            for (String f : new String[]{"isqq", "isreceive", "nicename", "telephone", "invite_code", "birthday", "province", "city", "sex"}) info.put(f, s(r.user, f));
            info.put("personal_sig", s(r.user, "personal_sig"));
            info.put("header_pic", url(r, s(r.user, "header_pic")));
            info.put("backimg", url(r, conf.get("backimg")));
            return ok("成功", map("user_login", 1, "info", info));
        });
        route("user/edit_personal", r -> edit(r, "personal_sig", r.get("personal")));
        route("user/edit_headerpic", r -> {
            if (find("images", r.get("header_pic")) == null) return fail(0, "图片不存在");
            return edit(r, "header_pic", s(find("images", r.get("header_pic")), "file"));
        });
        route("user/edit_procity", r -> {
            Object res = edit(r, "province", r.get("province"));
            return r.user == null ? res : edit(r, "city", r.get("city"));
        });
        route("user/edit_sex", r -> edit(r, "sex", r.get("sex").equals("女") || r.get("sex").equals("1") ? "1" : "0"));
        route("user/edit_birthday", r -> edit(r, "birthday", r.get("birthday")));
        route("user/edit_password", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            if (!s(r.user, "password").equals(r.get("oldpassword"))) return fail(0, "原密码错误");
            if (r.get("password").isEmpty() || !r.get("password").equals(r.get("repassword"))) return fail(0, "两次密码不一致");
            r.user.put("password", r.get("password"));
            return fail(1, "修改成功");
        });
        route("user/bindphone", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            if (!s(r.user, "telephone").isEmpty()) return fail(2, "您已绑定手机号");
            if (first("users", "telephone", r.get("telephone")) != null) return fail(3, "该手机号已被使用");
            if (!r.get("telephone").matches("1\\d{10}")) return fail(4, "绑定失败");
            r.user.put("telephone", r.get("telephone"));
            return fail(1, "绑定成功");
        });
        route("user/isreceive", r -> edit(r, "isreceive", r.get("isreceive").equals("2") ? "2" : "1"));
        route("user/addinvite", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            if (!s(r.user, "invited_by").isEmpty()) return fail(0, "您已使用过邀请码");
            Map<String, Object> owner = null;
            for (Map<String, Object> u : table("users")) if (!r.get("code").isEmpty() && s(u, "invite_code").equalsIgnoreCase(r.get("code"))) owner = u;
            if (owner == null) return fail(0, "邀请码不存在");
            if (owner == r.user) return fail(0, "不能使用自己的邀请码");
            int bonus = toInt(conf.get("invite_score"));
            r.user.put("invited_by", s(owner, "id"));
            addScore(r.user, bonus, "填写邀请码");
            addScore(owner, bonus, "邀请好友");
            return fail(1, "邀请码使用成功");
        });
        route("user/showscore", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> x : newestFirst(where("scorelog", "uid", s(r.user, "id"))))
                l.add(map("note", s(x, "note"), "score", toInt(s(x, "score")), "time", s(x, "time")));
            return ok("成功", map("score", toInt(s(r.user, "score")), "info", conf.get("score_rule"), "list", l));
        });
        route("user/showshopaddr", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> a : page(where("addresses", "uid", s(r.user, "id")), r.num("p", 1), 20))
                l.add(map("id", s(a, "id"), "name", s(a, "name"), "tel", s(a, "tel"), "address", s(a, "address"), "isdefault", s(a, "isdefault")));
            return ok("成功", map("list", l));
        });
        route("user/setshopaddr", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            Map<String, Object> a = first("addresses", "id", r.get("addrid"), "uid", s(r.user, "id"));
            if (a == null) return fail(0, "地址不存在");
            for (Map<String, Object> x : where("addresses", "uid", s(r.user, "id"))) x.put("isdefault", x == a ? "1" : "0");
            return fail(1, "设置成功");
        });
        route("user/addshopaddr", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            if (r.get("name").isEmpty() || r.get("tel").isEmpty() || r.get("addr").isEmpty()) return fail(0, "请填写完整的地址信息");
            String address = (r.get("area") + " " + r.get("addr")).trim();
            Map<String, Object> a = r.get("addrid").isEmpty() ? null : first("addresses", "id", r.get("addrid"), "uid", s(r.user, "id"));
            if (a == null) {
                boolean firstOne = where("addresses", "uid", s(r.user, "id")).isEmpty();
                a = insert("addresses", "uid", s(r.user, "id"), "isdefault", firstOne ? "1" : "0");
            }
            a.put("name", r.get("name"));
            a.put("tel", r.get("tel"));
            a.put("area", r.get("area"));
            a.put("addr", r.get("addr"));
            a.put("zipcode", r.get("zipcode"));
            a.put("address", address);
            return fail(1, "保存成功");
        });
        route("user/delshopaddr", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            Map<String, Object> a = first("addresses", "id", r.get("addrid"), "uid", s(r.user, "id"));
            if (a == null) return fail(0, "地址不存在");
            table("addresses").remove(a);
            List<Map<String, Object>> rest = where("addresses", "uid", s(r.user, "id"));
            if (s(a, "isdefault").equals("1") && !rest.isEmpty()) rest.get(0).put("isdefault", "1");
            return fail(1, "删除成功");
        });

        // ---- messages
        route("user/mymessage", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> m : page(newestFirst(where("messages", "uid", s(r.user, "id"))), r.num("p", 1), 10)) {
                Map<String, Object> x = new LinkedHashMap<>(m);
                x.remove("uid");
                String type = s(m, "type");
                boolean note = type.equals("3") || type.equals("8") || type.equals("7") && s(m, "news_note").equals("1");
                boolean news = type.equals("1") || type.equals("7") && s(m, "news_note").equals("3");
                String target = type.equals("7") ? s(m, "news_note_id") : s(m, "pid");
                x.put("is_collect", String.valueOf(note ? collected(r, "note", target) : news ? collected(r, "news", target) : 0));
                l.add(x);
            }
            if (l.isEmpty() && r.num("p", 1) > 1) return fail(0, "无效");
            return ok("成功", map("is_login", 1, "list", l));
        });
        route("user/delmymessage", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            Map<String, Object> m = first("messages", "id", r.get("id"), "uid", s(r.user, "id"));
            if (m == null) return fail(0, "消息不存在");
            table("messages").remove(m);
            return fail(1, "删除成功");
        });

        // ---- collections
        route("common/collect", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            String type = r.get("type");
            if (!type.equals("news") && !type.equals("note") || find(type.equals("news") ? "news" : "notes", r.get("id")) == null) return fail(0, "收藏失败");
            if (collected(r, type, r.get("id")) == 1) return fail(0, "已经收藏过了");
            insert("collects", "uid", s(r.user, "id"), "type", type, "pid", r.get("id"), "time", now());
            return fail(1, "收藏成功");
        });
        route("user/delmycollect", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            String type = r.get("type").equals("1") || r.get("type").equals("news") ? "news" : "note";
            Map<String, Object> c = first("collects", "uid", s(r.user, "id"), "type", type, "pid", r.get("id"));
            if (c == null) return fail(0, "没有收藏");
            table("collects").remove(c);
            return fail(1, "取消收藏成功");
        });
        route("user/mycollect", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            String type = r.get("type").equals("note") || r.get("type").equals("0") ? "note" : "news";
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> c : page(newestFirst(where("collects", "uid", s(r.user, "id"), "type", type)), r.num("p", 1), 10)) {
                Map<String, Object> it = find(type.equals("news") ? "news" : "notes", s(c, "pid"));
                if (it == null) continue;
                Map<String, Object> u = user(s(it, "uid"));
                List<String> imgs = list(it, "img");
                l.add(map("pid", s(it, "id"), "collectid", s(c, "id"), "title", s(it, "title"), "short_content", s(it, "short_content"),
                        "content", type.equals("news") ? s(it, "short_content") : s(it, "info"),
                        "title_pic", url(r, type.equals("news") ? s(it, "title_pic") : imgs.isEmpty() ? "" : imgs.get(0)),
                        "user_nicename", nick(u), "user_headerpic", url(r, s(u, "header_pic")),
                        "comment_count", String.valueOf(commentCount(type, s(it, "id"))), "createtime", s(it, "time")));
            }
            if (l.isEmpty() && r.num("p", 1) > 1) return fail(0, "无效");
            return ok("成功", map("list", l));
        });

        // ---- comments
        route("common/addcomment", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            String type = r.get("type"), id = r.get("id");
            Map<String, Object> target = find(type.equals("news") ? "news" : type.equals("note") ? "notes" : "comments", id);
            if (target == null || !type.matches("news|note|comment")) return fail(0, "评论对象不存在");
            if (r.get("info").isEmpty()) return fail(0, "评论内容不能为空");
            String img = r.get("imgid").isEmpty() || r.get("imgid").equals("0") ? "" : s(find("images", r.get("imgid")), "file");
            Map<String, Object> c = insert("comments", "uid", s(r.user, "id"), "type", type, "pid", id, "info", r.get("info"), "img", img, "time", now());
            Object[] root = commentTarget(c);
            Map<String, Object> item = (Map<String, Object>) root[1];
            String owner = s(target, "uid");
            if (!owner.isEmpty() && !owner.equals(s(r.user, "id")) && item != null) {
                if (type.equals("comment"))
                    insert("messages", "uid", owner, "title", nick(r.user) + "回复了您的评论", "content", r.get("info"), "time", now(), "type", "7",
                            "news_note", root[0].equals("news") ? "3" : "1", "news_note_id", s(item, "id"), "pid", s(c, "id"));
                else if (type.equals("note"))
                    insert("messages", "uid", owner, "title", nick(r.user) + "评论了您的帖子", "content", r.get("info"), "time", now(), "type", "8",
                            "news_note", "1", "news_note_id", id, "pid", id);
            }
            return fail(1, "评论成功");
        });
        route("comment/report", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            if (find("comments", r.get("commentid")) == null) return fail(0, "评论不存在");
            if (first("reports", "uid", s(r.user, "id"), "commentid", r.get("commentid")) != null) return fail(0, "您已举报过该评论");
            insert("reports", "uid", s(r.user, "id"), "commentid", r.get("commentid"), "report_type", r.get("report_type"), "time", now());
            return fail(1, "举报成功");
        });
        route("user/mycomment", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> c : newestFirst(where("comments", "uid", s(r.user, "id")))) {
                Object[] t = commentTarget(c);
                Map<String, Object> item = (Map<String, Object>) t[1];
                if (item == null) continue;
                boolean news = t[0].equals("news");
                l.add(map("commentid", s(c, "id"), "comment_info", s(c, "info"), "comment_time", s(c, "time"), "type", news ? "3" : "1",
                        "activityid", news ? s(item, "id") : "", "noteid", news ? "" : s(item, "id"), "news_title", s(item, "title"),
                        "news_classname", news ? className(s(item, "class")) : conf.get("note_classname"),
                        "user_nicename", nick(r.user), "user_headerpic", url(r, s(r.user, "header_pic"))));
            }
            return ok("成功", map("list", l));
        });
        route("user/delmycomment", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            Map<String, Object> c = first("comments", "id", r.get("commentid"), "uid", s(r.user, "id"));
            if (c == null) return fail(0, "评论不存在");
            table("comments").remove(c);
            table("comments").removeAll(where("comments", "type", "comment", "pid", s(c, "id")));
            return fail(1, "删除成功");
        });

        // ---- misc
        route("common/checkversion", r -> {
            String latest = conf.get("version");
            boolean newer = compareVersions(latest, r.get("version")) > 0;
            return ok("成功", map("version", latest, "app_url", url(r, conf.get("app_url")), "update_point", conf.get("update_point"), "update", newer ? "1" : "0"));
        });
        route("common/section", r -> {
            insert("sections", "sectionid", r.get("sectionid"), "vid", r.get("vid"), "uid", r.get("uid"), "time", now());
            return fail(1, "统计成功");
        });
        route("common/share", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            String type = r.get("type").equals("note") ? "note" : "news";
            if (find(type.equals("news") ? "news" : "notes", r.get("id")) == null) return fail(0, "分享对象不存在");
            insert("shares", "uid", s(r.user, "id"), "type", type, "pid", r.get("id"), "time", now());
            return fail(1, "分享成功");
        });
        Route upload = r -> {
            if (r.files.isEmpty()) return fail(0, "请选择图片");
            String part = r.files.keySet().iterator().next();
            String name = r.fileNames.get(part);
            String ext = name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
            int n = table("images").size() + 1;
            String path = "Uploads/images/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + System.currentTimeMillis() + "_" + n + ext;
            files.put(path, r.files.get(part));
            Map<String, Object> img = insert("images", "file", path, "time", now());
            return ok("上传成功", map("imgid", toInt(s(img, "id")), "file", url(r, path)));
        };
        route("common/uploadimg", upload);
        route("user/aboutus", r -> ok("成功", map("info", conf.get("aboutus"))));
        route("user/addviews", r -> {
            if (r.user == null) return NOT_LOGGED_IN;
            if (r.get("info").isEmpty()) return fail(0, "请输入您的意见");
            insert("feedback", "uid", s(r.user, "id"), "info", r.get("info"), "time", now());
            return fail(1, "提交成功");
        });
    }

    private Object myActivities(Req r, boolean joined) {
        if (r.user == null) return NOT_LOGGED_IN;
        List<Map<String, Object>> all = new ArrayList<>(), l = new ArrayList<>();
        for (Map<String, Object> a : table("activities"))
            if (joined ? first("enrolls", "activityid", s(a, "id"), "uid", s(r.user, "id")) != null : s(a, "uid").equals(s(r.user, "id"))) all.add(a);
        for (Map<String, Object> a : page(newestFirst(all), r.num("p", 1), 10)) {
            Map<String, Object> x = activityItem(r, a);
            Map<String, Object> m = new LinkedHashMap<>();
            for (String f : new String[]{"id", "title", "starttime", "address", "createdtime", "user_headerpic", "user_name", "renshu", "enroll_num", "enroll_endtime", "isadmin_add", "isend"})
                m.put(f, x.get(f));
            l.add(m);
        }
        if (l.isEmpty() && r.num("p", 1) > 1) return fail(0, "无效");
        return ok("成功", map("list", l));
    }

    private Map<String, Object> userCard(Req r, Map<String, Object> u) {
        return map("id", s(u, "id"), "nicename", nick(u), "header_pic", url(r, s(u, "header_pic")),
                "address", (s(u, "province") + " " + s(u, "city")).trim(), "sex", s(u, "sex"));
    }

    private Object edit(Req r, String field, String value) {
        if (r.user == null) return NOT_LOGGED_IN;
        r.user.put(field, value);
        return fail(1, "修改成功");
    }

    private Map<String, Object> newUser(Map<String, Object> fields) {
        Map<String, Object> u = insert("users", "username", "", "password", "", "telephone", "", "nicename", "", "header_pic", "", "sex", "0",
                "personal_sig", "", "isqq", "0", "openid", "", "isreceive", "1", "birthday", "", "province", "", "city", "", "score", "0", "invited_by", "");
        u.putAll(fields);
        if (s(u, "nicename").isEmpty()) u.put("nicename", "球迷" + s(u, "id"));
        if (s(u, "header_pic").isEmpty()) u.put("header_pic", conf.get("default_headerpic"));
        u.put("invite_code", String.format("MLG%04d", toInt(s(u, "id"))));
        addScore(u, toInt(conf.get("register_score")), "注册赠送");
        return u;
    }

    private Object login(Req r, Map<String, Object> u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        sessions.put(token.toString(), s(u, "id"));
        r.setCookie = "PHPSESSID=" + token + "; Path=/";
        return ok("登录成功", map("uid", s(u, "id"), "header_pic", url(r, s(u, "header_pic"))));
    }

    private String smsCode(String tel) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(tel, code);
        return code;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\."), y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = toInt(i < x.length ? x[i] : "0") - toInt(i < y.length ? y[i] : "0");
            if (d != 0) return d;
        }
        return 0;
    }

    // ---------------------------------------------------------------- HTML pages (admin.php/Wapdetail/...)

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\n", "<br />");
    }

    /** Text that the app itself sent with "<br />" line breaks: escaped, with those breaks kept. */
    private static String escBr(String t) {
        return esc(t).replace("&lt;br /&gt;", "<br />").replace("&lt;br/&gt;", "<br />");
    }

    private String picture(Req r, String path) {
        String u = esc(url(r, path));
        return "<a href=\"" + u + "\"><img src=\"" + u + "\" style=\"max-width:100%\"></a>";
    }

    private String html(String title, CharSequence body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:12px}.c{border-top:1px solid #ddd;padding:8px 0}"
                + ".r{margin-left:16px;border-left:2px solid #eee;padding-left:8px}.m{color:#888;font-size:12px}img.h{width:32px;height:32px;border-radius:16px;vertical-align:middle}</style>"
                + "</head><body>" + body + "</body></html>";
    }

    /** A comment with its author link, picture, reply and report links, followed by its replies. */
    private void comment(Req r, StringBuilder b, Map<String, Object> c, String type, int depth) {
        Map<String, Object> u = user(s(c, "uid"));
        b.append("<div class=\"").append(depth == 0 ? "c" : "r").append("\">")
                .append("<a href=\"").append(r.root).append("mobile.php/comment/showcomment_reply/uid/").append(s(c, "uid")).append("\">")
                .append("<img class=\"h\" src=\"").append(esc(url(r, s(u, "header_pic")))).append("\"> ").append(esc(nick(u))).append("</a>")
                .append(" <span class=\"m\">").append(esc(s(c, "time"))).append("</span>")
                .append("<p>").append(escBr(s(c, "info"))).append("</p>");
        if (!s(c, "img").isEmpty()) b.append(picture(r, s(c, "img")));
        b.append("<p class=\"m\"><a href=\"").append(r.root).append("admin.php/Wapdetail/comment_reply_url/id/").append(s(c, "id")).append("/type/").append(type).append("\">回复</a> ")
                .append("<a href=\"").append(r.root).append("admin.php/Wapdetail/comment_report_url/id/").append(s(c, "id")).append("\">举报</a></p>");
        for (Map<String, Object> x : where("comments", "type", "comment", "pid", s(c, "id"))) if (depth < 20) comment(r, b, x, type, depth + 1);
        b.append("</div>");
    }

    private String page(Req r, String action) {
        StringBuilder b = new StringBuilder();
        if (action.equals("newsinfo")) {
            Map<String, Object> n = find("news", r.get("newsid"));
            if (n == null) return null;
            b.append("<h2>").append(esc(s(n, "title"))).append("</h2><p class=\"m\">").append(esc(className(s(n, "class")))).append(" ").append(esc(s(n, "time"))).append("</p>");
            if (!s(n, "title_pic").isEmpty()) b.append(picture(r, s(n, "title_pic")));
            for (String para : s(n, "content").split("\n")) b.append("<p>").append(esc(para)).append("</p>");
            for (String img : list(n, "imgs")) b.append(picture(r, img));
            if (!s(n, "video").isEmpty()) b.append("<p><a href=\"").append(esc(url(r, s(n, "video")))).append("\">播放视频</a></p>");
            b.append("<p><a href=\"").append(r.root).append("admin.php/Wapdetail/allcomment/newsid/").append(s(n, "id")).append("\">查看评论(")
                    .append(commentCount("news", s(n, "id"))).append(")</a></p>");
            return html(s(n, "title"), b);
        }
        if (action.equals("allcomment")) {
            Map<String, Object> n = find("news", r.get("newsid"));
            if (n == null) return null;
            List<Map<String, Object>> cs = newestFirst(where("comments", "type", "news", "pid", s(n, "id")));
            b.append("<h3>").append(esc(s(n, "title"))).append("</h3><p class=\"m\">共").append(cs.size()).append("条评论</p>");
            for (Map<String, Object> c : cs) comment(r, b, c, "news", 0);
            if (cs.isEmpty()) b.append("<p class=\"m\">暂无评论</p>");
            return html("全部评论", b);
        }
        if (action.equals("noteinfo")) {
            Map<String, Object> n = find("notes", r.get("noteid"));
            if (n == null) return null;
            Map<String, Object> u = user(s(n, "uid"));
            b.append("<h2>").append(esc(s(n, "title"))).append(s(n, "essence").equals("1") ? " <small>[精华]</small>" : "").append("</h2>")
                    .append("<p><a href=\"").append(r.root).append("mobile.php/comment/showcomment_reply/uid/").append(s(n, "uid")).append("\">")
                    .append("<img class=\"h\" src=\"").append(esc(url(r, s(u, "header_pic")))).append("\"> ").append(esc(nick(u))).append("</a> <span class=\"m\">")
                    .append(esc(s(n, "time"))).append("</span></p><p>").append(escBr(s(n, "info"))).append("</p>");
            for (String img : list(n, "img")) b.append(picture(r, img));
            List<Map<String, Object>> cs = where("comments", "type", "note", "pid", s(n, "id"));
            if (r.get("landlord").equals("1")) cs = where("comments", "type", "note", "pid", s(n, "id"), "uid", s(n, "uid"));
            b.append("<p class=\"m\">共").append(cs.size()).append("条回复</p>");
            for (Map<String, Object> c : cs) comment(r, b, c, "note", 0);
            return html(s(n, "title"), b);
        }
        if (action.equals("activityinfo")) {
            Map<String, Object> a = find("activities", r.get("activityid"));
            if (a == null) return null;
            Map<String, Object> x = activityItem(r, a);
            b.append("<h2>").append(esc(s(a, "title"))).append("</h2><p class=\"m\">发起人: ").append(esc(s(x, "user_name"))).append(" ")
                    .append(s(x, "isend").equals("1") ? "已结束" : "进行中").append("</p>")
                    .append("<p>活动时间: ").append(esc(s(a, "starttime"))).append(" 至 ").append(esc(s(a, "endtime"))).append("</p>")
                    .append("<p>报名截止: ").append(esc(s(a, "enroll_endtime"))).append("</p><p>地点: ").append(esc(s(a, "address"))).append("</p>")
                    .append("<p>费用: ").append(esc(s(a, "money"))).append("元/人</p><p>人数: ").append(s(x, "enroll_num")).append("/").append(esc(s(a, "renshu"))).append("</p>")
                    .append("<h4>活动介绍</h4><p>").append(esc(s(a, "info"))).append("</p><h4>活动规则</h4><p>").append(esc(s(a, "rule"))).append("</p>");
            for (String img : list(a, "img")) b.append(picture(r, img));
            return html(s(a, "title"), b);
        }
        if (action.equals("getteamerinfo")) {
            Map<String, Object> p = find("players", r.get("teamerid"));
            if (p == null) return null;
            b.append("<h2>").append(esc(s(p, "chinese_name"))).append(" <small>").append(esc(s(p, "english_name"))).append("</small></h2>")
                    .append(picture(r, s(p, "header_pic")))
                    .append("<p>号码: ").append(esc(s(p, "ball_num"))).append(" 位置: ").append(esc(s(p, "station"))).append("</p>")
                    .append("<p>国籍: ").append(esc(s(p, "country"))).append(" 生日: ").append(esc(s(p, "birthday"))).append("</p>")
                    .append("<p>身高: ").append(esc(s(p, "height"))).append(" 体重: ").append(esc(s(p, "weight"))).append("</p>")
                    .append("<p>").append(esc(s(p, "intro"))).append("</p>");
            return html(s(p, "chinese_name"), b);
        }
        if (action.equals("share")) {
            Map<String, Object> owner = first("users", "invite_code", r.get("code"));
            if (owner == null) return null;
            b.append("<h2>").append(esc(conf.get("app_name"))).append("</h2><p>").append(esc(nick(owner))).append(" 邀请您加入").append(esc(conf.get("app_name")))
                    .append("</p><p>邀请码: <b>").append(esc(s(owner, "invite_code"))).append("</b></p><p>").append(esc(conf.get("share_text"))).append("</p>");
            return html(conf.get("app_name"), b);
        }
        return null;
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) {
        try {
            List<String> seg = new ArrayList<>();
            for (String x : ex.getRequestURI().getRawPath().split("/")) if (!x.isEmpty()) seg.add(URLDecoder.decode(x, "UTF-8"));
            if (seg.size() < 2 || !seg.get(0).matches("madrid2?")) { send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
            Req r = new Req();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.root = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort()) + "/" + seg.get(0) + "/";
            String kind = seg.get(1);
            if (kind.equalsIgnoreCase("Uploads")) { uploads(ex, String.join("/", seg.subList(1, seg.size()))); return; }
            if (seg.size() < 4) { send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
            r.action = seg.get(2).toLowerCase() + "/" + seg.get(3).toLowerCase();
            for (int i = 4; i < seg.size(); i += 2) r.p.put(seg.get(i), i + 1 < seg.size() ? seg.get(i + 1) : "");
            form(ex.getRequestURI().getRawQuery(), r.p);
            body(ex, r);
            synchronized (this) {
                String cookie = ex.getRequestHeaders().getFirst("Cookie");
                if (cookie != null) for (String c : cookie.split(";")) {
                    String v = c.substring(c.indexOf('=') + 1).trim();
                    if (sessions.containsKey(v)) r.user = user(sessions.get(v));
                }
                if (kind.equalsIgnoreCase("admin.php") && seg.get(2).equalsIgnoreCase("wapdetail")) {
                    String h = page(r, seg.get(3).toLowerCase());
                    if (h == null) send(ex, 404, "text/html; charset=utf-8", html("404", "<p>页面不存在</p>").getBytes(StandardCharsets.UTF_8));
                    else send(ex, 200, "text/html; charset=utf-8", h.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Route route = kind.equalsIgnoreCase("mobile.php") ? routes.get(r.action) : null;
                if (route == null) { send(ex, 404, "text/plain", ("no such call: " + r.action).getBytes(StandardCharsets.UTF_8)); return; }
                Object answer = route.run(r);
                if (r.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    private void uploads(HttpExchange ex, String path) throws Exception {
        byte[] data;
        synchronized (this) { data = files.get(path); }
        if (data != null) { send(ex, 200, path.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg", data); return; }
        if (path.matches("(?i).*\\.(png|jpe?g|gif)$")) { send(ex, 200, "image/png", png(path.hashCode() & 0xffffff)); return; }  // seeded picture
        if (path.matches("(?i)Uploads/Videos/.*\\.mp4$")) { send(ex, 200, "video/mp4", VIDEO); return; }  // seeded video
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static void form(String raw, Map<String, String> p) throws Exception {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void body(HttpExchange ex, Req r) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        byte[] data = buf.toByteArray();
        if (data.length == 0) return;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.toLowerCase().startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
            multipart(data, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), r);
        } else if (type.toLowerCase().contains("json")) {
            JsonElement e = JsonParser.parseString(new String(data, StandardCharsets.UTF_8));
            if (e.isJsonObject()) for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) r.p.put(f.getKey(), f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : f.getValue().toString());
        } else {
            form(new String(data, StandardCharsets.UTF_8), r.p);
        }
    }

    private static void multipart(byte[] data, byte[] boundary, Req r) {
        byte[] sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(data, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;   // past the boundary and its CRLF
            int next = indexOf(data, boundary, start);
            if (next < 0 || start >= data.length) break;
            int headEnd = indexOf(data, sep, start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(data, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name"), file = attr(head, "filename");
            if (name != null) {
                if (file != null) { r.files.put(name, content); r.fileNames.put(name, file); }
                else r.p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Placeholder for seeded videos: an MP4 holding only its file-type box (isom), no tracks. */
    private static final byte[] VIDEO = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'};

    /** A 48x48 one-colour PNG, served for seeded pictures that have no uploaded file. */
    private static byte[] png(int rgb) throws Exception {
        int w = 48, h = 48;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) { raw.write(rgb >> 16 & 255); raw.write(rgb >> 8 & 255); raw.write(rgb & 255); }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream d = new DeflaterOutputStream(z);
        d.write(raw.toByteArray());
        d.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, data.length);
        out.write(t);
        out.write(data);
        int32(out, (int) crc.getValue());
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24 & 255);
        out.write(v >>> 16 & 255);
        out.write(v >>> 8 & 255);
        out.write(v & 255);
    }
}
