/*
 * Runs an HTTP server on a free loopback port whose one handler, under the object's lock, records
 * each request as a Call, then tries its path against fixed routes in order (news items, comments,
 * favours, shares, pages, uploads, media, sleep data, switch, steps) before falling back to
 * held(), which picks the held document whose key path matches and which requires the most query
 * values the request carries. Routes change held documents in place, so later get() calls and GET
 * answers show earlier posts; an exception while handling answers 500 with its text.
 */
package standin.backend;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Stands in for the app's own backend (API, image and share hosts), which can't be had here: a
 * JDK HTTP server on 127.0.0.1 at a free port. It answers only from what it holds: documents a
 * test or run loads with put() (daily info, ads, friends, pk sums, coins, feedback history, news
 * items, share info, sleep days, switch state, the WeChat account a login answers with ...), and
 * what the app posts to it (comments, favours, shares, uploads, sleep records, the assistant
 * switch, QQ health step reports, a user's steps), which updates what it holds.
 * A GET or POST on a path with nothing held answers 404. Every request is kept for calls().
 */
public class BackendServer {

    /** One request as received: query and form fields decoded, multipart files by field name. */
    public static class Call {
        public String method;
        public String path;
        public final Map<String, String> query = new LinkedHashMap<String, String>();
        public final Map<String, String> form = new LinkedHashMap<String, String>();
        public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    }

    private static final Pattern NEWS = Pattern.compile("^/api/news/(\\d+)/$");
    private static final Pattern COMMENT = Pattern.compile("^/api/v4/news/(\\d+)/add_comment/$");
    private static final Pattern FAVOR = Pattern.compile("^/api/news/(\\d+)/(favor|unfavor)/$");
    private static final Pattern SHARE = Pattern.compile("^/api/news/(\\d+)/share/$");
    private static final Pattern PAGE = Pattern.compile("^/webapp/news/(\\d+)/(detail|comments)/$");

    private final HttpServer mServer;
    private final Map<String, Object> mDocs = new LinkedHashMap<String, Object>();
    private final Map<String, byte[]> mMedia = new HashMap<String, byte[]>();
    private final Map<String, Set<String>> mFavors = new HashMap<String, Set<String>>();
    private final Map<String, JSONArray> mComments = new HashMap<String, JSONArray>();
    private final List<Call> mCalls = new ArrayList<Call>();
    /** When the uploaded sleep records were taken, in ms. */
    private final TreeSet<Long> mSleepRecords = new TreeSet<Long>();
    private int mSequence = 0;

    private BackendServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        mServer.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        mServer.start();
    }

    public static BackendServer start() throws IOException {
        return new BackendServer();
    }

    /** The address to give the app's host setting, e.g. "http://127.0.0.1:41234". */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /**
     * A context whose off-line host strings (res/values/net.xml: "http://127.0.0.1") name this
     * server, for NetworkConfig.getInstance(context).switchHost(hostContext(context), false).
     */
    public Context hostContext(Context base) {
        final Resources res = base.getResources();
        final Resources hosts = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public String getString(int id) {
                String value = super.getString(id);
                return value.equals("http://127.0.0.1") ? url() : value;
            }
        };
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                return hosts;
            }
        };
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * Holds a JSON document (or any text) for a path; a key with a query ("/api/x/?union_id=u1")
     * answers only requests carrying those query values. News items go under "/api/news/ID/",
     * sleep days as an array under "/robot/p/get_lately_sleep_data/".
     */
    public synchronized void put(String key, String text) {
        Object value;
        try {
            value = new JSONTokener(text).nextValue();
        } catch (JSONException e) {
            value = text;
        }
        mDocs.put(key, value instanceof String ? text : value);
    }

    public synchronized void putMedia(String path, byte[] data) {
        mMedia.put(path, data);
    }

    /** What is held under a key, as updated by the requests since. */
    public synchronized Object get(String key) {
        return mDocs.get(key);
    }

    public synchronized byte[] getMedia(String path) {
        return mMedia.get(path);
    }

    public synchronized List<Call> calls(String path) {
        List<Call> found = new ArrayList<Call>();
        for (Call call : mCalls) {
            if (call.path.equals(path)) {
                found.add(call);
            }
        }
        return found;
    }

    private synchronized void handle(HttpExchange exchange) throws Exception {
        Call call = read(exchange);
        mCalls.add(call);
        String path = call.path;
        Matcher m;
        Object answer;
        if ((m = NEWS.matcher(path)).find()) {
            JSONObject item = news(m.group(1));
            answer = item == null ? null : new JSONObject(item.toString())
                    .put("is_favor", favors(m.group(1)).contains(call.query.get("deviceId")));
        } else if ((m = COMMENT.matcher(path)).find() && news(m.group(1)) != null) {
            JSONObject item = news(m.group(1));
            String parent = call.form.get("comment_id");
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            answer = new JSONObject().put("new_comment_id", ++mSequence)
                    .put("comment_id", parent == null ? 0 : Integer.parseInt(parent))
                    .put("news_id", Integer.parseInt(m.group(1)))
                    .put("content", call.form.get("content"))
                    .put("mask_ip", ip.substring(0, ip.lastIndexOf('.') + 1) + "*");
            comments(m.group(1)).put(answer);
            item.put("comment_num", item.optInt("comment_num") + 1);
        } else if ((m = FAVOR.matcher(path)).find() && news(m.group(1)) != null) {
            Set<String> favors = favors(m.group(1));
            String device = call.query.containsKey("deviceId") ? call.query.get("deviceId") : call.form.get("device_id");
            boolean favor = "favor".equals(m.group(2));
            JSONObject item = news(m.group(1));
            // The held count moves by one when this device's favour changes.
            if (favor ? favors.add(device) : favors.remove(device)) {
                item.put("favor_num", item.optInt("favor_num") + (favor ? 1 : -1));
            }
            answer = new JSONObject().put("favor_num", item.optInt("favor_num")).put("is_favor", favors.contains(device));
        } else if (path.equals("/api/news/favors/")) {
            List<Object> list = new ArrayList<Object>();
            for (Map.Entry<String, Set<String>> entry : mFavors.entrySet()) {
                if (entry.getValue().contains(call.query.get("deviceId")) && news(entry.getKey()) != null) {
                    list.add(news(entry.getKey()));
                }
            }
            int start = Math.min(list.size(), Integer.parseInt(value(call, "start_num", "0")));
            int count = Integer.parseInt(value(call, "count", String.valueOf(list.size())));
            answer = new JSONArray(list.subList(start, Math.min(list.size(), start + count)));
        } else if ((m = SHARE.matcher(path)).find() && news(m.group(1)) != null) {
            JSONObject item = news(m.group(1));
            item.put("share_num", item.optInt("share_num") + 1);
            answer = new JSONObject().put("share_num", item.getInt("share_num"));
        } else if (path.equals("/api/news/reg_weibo_info/")) {
            answer = new JSONObject(call.form);
            registrations().put(answer);
        } else if ((m = PAGE.matcher(path)).find() && news(m.group(1)) != null) {
            byte[] page = page(news(m.group(1)), comments(m.group(1)), "detail".equals(m.group(2)));
            reply(exchange, 200, "text/html; charset=utf-8", page);
            return;
        } else if (path.equals("/files/upload/") && call.files.containsKey("file")) {
            String file = call.form.get("type") + "/" + (++mSequence) + "_" + call.form.get("file");
            mMedia.put("/media/" + file, call.files.get("file"));
            answer = new JSONObject().put("file", file);
        } else if (mMedia.containsKey(path)) {
            String type = path.endsWith(".png") ? "image/png" : path.matches(".*\\.jpe?g$") ? "image/jpeg"
                    : "application/octet-stream";
            reply(exchange, 200, type, mMedia.get(path));
            return;
        } else if (path.equals("/robot/p/upload_sleep_raw_data/")) {
            JSONArray records = new JSONArray(value(call, "sleep_raw_data", "[]"));
            JSONArray held = array("/robot/p/upload_sleep_raw_data/");
            for (int i = 0; i < records.length(); i++) {
                held.put(records.get(i));
                mSleepRecords.add(recordTime(records.getJSONObject(i).getString("time")));
            }
            answer = new JSONObject().put("success", true).put("err_msg", "").put("count", held.length());
        } else if (path.equals("/robot/p/get_lately_sleep_data/")) {
            Map<String, JSONObject> nights = new TreeMap<String, JSONObject>();
            JSONArray held = array(path);
            for (int i = 0; i < held.length(); i++) {
                nights.put(held.getJSONObject(i).getString("date"), held.getJSONObject(i));
            }
            nights.putAll(sleptNights());
            List<JSONObject> days = new ArrayList<JSONObject>();
            for (JSONObject day : nights.values()) {
                if (day.getString("date").compareTo(value(call, "begin_date", "")) >= 0) {
                    days.add(day);
                }
            }
            Collections.sort(days, (a, b) -> b.optString("date").compareTo(a.optString("date")));
            answer = new JSONObject().put("success", true).put("err_msg", "").put("data", new JSONArray(days));
        } else if (path.equals("/robot/p/switch_push/")) {
            boolean on = "1".equals(call.form.get("switch"));
            mDocs.put("/robot/p/switch_status/", new JSONObject().put("switch", on));
            answer = new JSONObject().put("success", true).put("err_msg", "").put("switch", on);
        } else if (path.equals("/api/pedometer/friends/") && held(call) == null) {
            // A user without a friends list held has no friends.
            answer = new JSONObject().put("friends", new JSONArray());
        } else if (path.equals("/api/pedometer/upload_steps/")) {
            // The uploader's count as it stands in every friends list held.
            for (Object held : mDocs.values()) {
                JSONArray friends = held instanceof JSONObject ? ((JSONObject) held).optJSONArray("friends") : null;
                for (int i = 0; friends != null && i < friends.length(); i++) {
                    if (friends.getJSONObject(i).optString("union_id").equals(call.form.get("union_id"))) {
                        friends.getJSONObject(i).put("steps", Integer.parseInt(call.form.get("steps")));
                    }
                }
            }
            answer = new JSONObject().put("success", true);
        } else if (path.equals("/v3/health/report_steps")) {
            array(path).put(new JSONObject(call.form));
            answer = new JSONObject().put("ret", 0).put("msg", "ok");
        } else {
            answer = held(call);
        }
        if (answer == null) {
            reply(exchange, 404, "text/plain", ("nothing held for " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            reply(exchange, 200, answer instanceof String ? "text/html; charset=utf-8" : "application/json",
                    answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A record's time of day (HH:mm:ss) placed at its latest moment up to now: records come in
     * within the day after they were taken.
     */
    private static long recordTime(String time) throws Exception {
        long now = System.currentTimeMillis();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(now));
        long at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(today + " " + time).getTime();
        return at > now ? at - 24 * 3600 * 1000L : at;
    }

    /**
     * Each record shows the sleeper moving. A night runs from 18:00 to 12:00 and is dated by its
     * morning; its sleep is the longest stretch between two of its records (duration in minutes).
     */
    private Map<String, JSONObject> sleptNights() throws JSONException {
        SimpleDateFormat shifted = new SimpleDateFormat("yyyy-MM-dd HH");
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm");
        Map<String, JSONObject> nights = new HashMap<String, JSONObject>();
        String lastNight = null;
        long last = 0;
        for (long at : mSleepRecords) {
            // Six hours on, a night's 18:00 to 12:00 falls on its morning's date before 18:00.
            String[] day = shifted.format(new Date(at + 6 * 3600 * 1000L)).split(" ");
            String night = Integer.parseInt(day[1]) < 18 ? day[0] : null;
            int minutes = (int) ((at - last) / 60000);
            if (night != null && night.equals(lastNight)
                    && (!nights.containsKey(night) || nights.get(night).getInt("duration") < minutes)) {
                nights.put(night, new JSONObject().put("date", night).put("sleep_time", clock.format(new Date(last)))
                        .put("awake_time", clock.format(new Date(at))).put("duration", minutes));
            }
            lastNight = night;
            last = at;
        }
        return nights;
    }

    /** The document whose key matches the path and whose query values the request carries. */
    private Object held(Call call) {
        Object found = null;
        int best = -1;
        for (Map.Entry<String, Object> entry : mDocs.entrySet()) {
            String[] key = entry.getKey().split("\\?", 2);
            Map<String, String> wanted = new HashMap<String, String>();
            if (!key[0].equals(call.path)) {
                continue;
            }
            if (key.length > 1) {
                decode(key[1], wanted);
            }
            boolean matches = true;
            for (Map.Entry<String, String> want : wanted.entrySet()) {
                matches &= want.getValue().equals(value(call, want.getKey(), null));
            }
            if (matches && wanted.size() > best) {
                best = wanted.size();
                found = entry.getValue();
            }
        }
        return found;
    }

    private JSONObject news(String id) {
        Object item = mDocs.get("/api/news/" + id + "/");
        return item instanceof JSONObject ? (JSONObject) item : null;
    }

    private Set<String> favors(String id) {
        if (!mFavors.containsKey(id)) {
            mFavors.put(id, new LinkedHashSet<String>());
        }
        return mFavors.get(id);
    }

    private JSONArray comments(String id) {
        if (!mComments.containsKey(id)) {
            mComments.put(id, new JSONArray());
        }
        return mComments.get(id);
    }

    private JSONArray registrations() {
        return array("/api/news/reg_weibo_info/");
    }

    private JSONArray array(String key) {
        if (!(mDocs.get(key) instanceof JSONArray)) {
            mDocs.put(key, new JSONArray());
        }
        return (JSONArray) mDocs.get(key);
    }

    private static String value(Call call, String name, String fallback) {
        String value = call.form.containsKey(name) ? call.form.get(name) : call.query.get(name);
        return value == null ? fallback : value;
    }

    /** A news page built from the held item and its comments, with the script calls the app makes. */
    private static byte[] page(JSONObject item, JSONArray comments, boolean detail) throws JSONException {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(item.optString("title"))).append("</title><script>var topic = ")
                .append(item.toString().replace("</", "<\\/")).append(";\n")
                .append("function get_topic_data() { return JSON.stringify(topic); }\n")
                .append("function getShareContent() { return JSON.stringify({type: 'garsavio_share', title: topic.title,"
                        + " content: topic.digest, image: topic.image, url: location.href}); }\n")
                .append("function insert_comment_body(id, text, ip, newsId, cid) { var li = document.createElement('li');"
                        + " li.id = 'comment_' + id; li.textContent = decodeURIComponent(text.replace(/\\+/g, ' '))"
                        + " + ' (' + decodeURIComponent(ip) + ')'; document.getElementById('comments').appendChild(li); }\n")
                .append("</script></head><body>");
        if (detail) {
            html.append("<h1>").append(escape(item.optString("title"))).append("</h1><p>")
                    .append(escape(item.optString("date"))).append(' ').append(escape(item.optString("source")))
                    .append("</p><p>").append(escape(item.optString("digest"))).append("</p>");
            if (item.optString("image").length() > 0) {
                html.append("<a href=\"").append(escape(item.optString("image"))).append("\"><img src=\"")
                        .append(escape(item.optString("image"))).append("\"></a>");
            }
            if (item.has("news_topic_id")) {
                html.append("<a href=\"/viewtopic/").append(item.optInt("news_topic_id")).append("/\">topic</a>");
            }
            html.append("<a href=\"/api/news/share\">share</a>");
        }
        html.append("<ul id=\"comments\">");
        for (int i = 0; i < comments.length(); i++) {
            JSONObject comment = comments.getJSONObject(i);
            html.append("<li id=\"comment_").append(comment.getInt("new_comment_id")).append("\">")
                    .append(escape(comment.optString("content"))).append(" (").append(comment.optString("mask_ip"))
                    .append(") <a href=\"/webapp/news/").append(item.optInt("news_id", item.optInt("id")))
                    .append("/comments/").append(comment.getInt("new_comment_id")).append("/reply/\">reply</a></li>");
        }
        return html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Call read(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        call.path = exchange.getRequestURI().getPath();
        decode(exchange.getRequestURI().getRawQuery(), call.query);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            // Parts are split on the boundary in ISO-8859-1, which keeps every byte as one char.
            String body = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
            for (String part : body.split("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (split < 0 || !name.find()) {
                    continue;
                }
                String content = part.substring(split + 4, part.length() - 2);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, split));
                if (file.find()) {
                    call.files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                    call.form.put(name.group(1), file.group(1));
                } else {
                    call.form.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1),
                            StandardCharsets.UTF_8));
                }
            }
        } else {
            decode(new String(bytes.toByteArray(), StandardCharsets.UTF_8), call.form);
        }
        return call;
    }

    private static void decode(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        try {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
