package standin.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the ad server of the ad SDK (com.pelbedex.sdk), which can't be had. Bound to
 * 127.0.0.1; point Config.serverHost at host().
 * <p>
 * The ad requests (fullreq, insreq, pushreq, wallreq, apireq) are answered in the SDK's Cy shape
 * {"hq":{"adcontents":{"adContent":[...],...},"tasks":{"task":[...]}}} with the held ad records
 * whose adViewType is among the posted adtype list. Each reply of a path starts one record further
 * on, so single-ad views rotate. For the posted fullaoids that name held records, the first ad
 * carries their endTime as fullendtime. Tasks given by addTask go out with the next reply.
 * Every request is recorded (hits); other paths, such as stat URLs, answer "ok", and files/NAME
 * serves the files of the loaded data folder.
 */
public final class AdServer {

    private static final List<String> AD_PATHS = Arrays.asList("fullreq", "insreq", "pushreq", "wallreq", "apireq");

    /** One received request: the path below /cyad/ and the posted body. */
    public static final class Hit {
        public final String path;
        public final String body;

        Hit(String path, String body) {
            this.path = path;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<JSONObject> ads = new ArrayList<>();
    private final JSONObject listFields = new JSONObject();
    private final List<JSONObject> tasks = new ArrayList<>();
    private final Map<String, Integer> replies = new HashMap<>();
    private final List<Hit> hits = new ArrayList<>();
    private File dataDir;

    private AdServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on the given port of 127.0.0.1, or on a free one for 0. */
    public static AdServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        AdServer adServer = new AdServer(http);
        http.createContext("/cyad/", adServer::handle);
        http.start();
        return adServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the SDK appends its paths to. */
    public String host() {
        return "http://127.0.0.1:" + port() + "/cyad/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Loads dir/ads.json, {"ads":[...]} plus any list fields (closeTime, priceType, apptypename),
     * with "$HOST" standing for host(); the folder's files are then served under files/.
     */
    public synchronized void load(File dir) throws IOException, JSONException {
        dataDir = dir;
        String text = new String(Files.readAllBytes(new File(dir, "ads.json").toPath()), StandardCharsets.UTF_8);
        JSONObject data = new JSONObject(text.replace("$HOST", host()));
        JSONArray list = data.getJSONArray("ads");
        for (int i = 0; i < list.length(); i++) {
            ads.add(list.getJSONObject(i));
        }
        data.remove("ads");
        for (java.util.Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            listFields.put(key, data.get(key));
        }
    }

    /** Sets a field of the adcontents object, such as priceType or apptypename. */
    public synchronized void setListField(String name, Object value) throws JSONException {
        listFields.put(name, value);
    }

    /** A task ({"type","url","params"}) for the next reply. */
    public synchronized void addTask(JSONObject task) {
        tasks.add(task);
    }

    /** The requests received so far whose path starts with pathPrefix. */
    public synchronized List<Hit> hits(String pathPrefix) {
        List<Hit> result = new ArrayList<>();
        for (Hit hit : hits) {
            if (hit.path.startsWith(pathPrefix)) {
                result.add(hit);
            }
        }
        return result;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/cyad/".length());
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        byte[] reply;
        int status = 200;
        synchronized (this) {
            hits.add(new Hit(query == null ? path : path + "?" + query, body));
            if (AD_PATHS.contains(path)) {
                reply = answer(path, form(body)).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("files/")) {
                File file = dataDir == null ? null : new File(dataDir, path.substring("files/".length()));
                reply = file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                status = reply.length > 0 ? 200 : 404;
            } else {
                reply = "ok".getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(status, reply.length > 0 ? reply.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private JSONObject answer(String path, Map<String, String> params) {
        try {
            List<String> types = Arrays.asList(String.valueOf(params.get("adtype")).split(","));
            List<JSONObject> matched = new ArrayList<>();
            for (JSONObject ad : ads) {
                if (types.contains(ad.optString("adViewType"))) {
                    matched.add(ad);
                }
            }
            int reply = replies.merge(path, 1, Integer::sum) - 1;
            JSONArray adContent = new JSONArray();
            for (int i = 0; i < matched.size(); i++) {
                adContent.put(new JSONObject(matched.get((reply + i) % matched.size()).toString()));
            }
            if (params.containsKey("fullaoids") && adContent.length() > 0) {
                JSONArray ids = new JSONArray(params.get("fullaoids"));
                JSONArray endTimes = new JSONArray();
                for (JSONObject ad : ads) {
                    for (int i = 0; i < ids.length(); i++) {
                        if (ids.getString(i).equals(ad.optString("aoid"))) {
                            endTimes.put(new JSONObject().put("aoid", ad.optString("aoid"))
                                    .put("endtime", ad.optString("endTime")));
                        }
                    }
                }
                adContent.getJSONObject(0).put("fullendtime", endTimes);
            }
            JSONObject adcontents = new JSONObject(listFields.toString()).put("adContent", adContent);
            JSONObject taskList = new JSONObject().put("task", new JSONArray(tasks.toString()));
            tasks.clear();
            return new JSONObject().put("hq", new JSONObject().put("adcontents", adcontents).put("tasks", taskList));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && !params.containsKey(pair.substring(0, eq))) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
