// Stand-in for the ad service of the ad SDK (sdkinfo, report, ad fetch, tracking, landing-page stats): listens on 127.0.0.1 only.
package adservice;

import com.google.gson.Gson;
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
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.Deflater;

/**
 * Paths: /ad/sdkApi/api.php (sdkinfo), /ad/sdkApi/report.php (report), /ad/sdkApi/ad.php (ad fetch, signed md5(ts + admobKey)),
 * /ad/landpage/api.php (load, finish, close), /track (ad tracking URLs), /img/{id}.png, /landing/{id}.
 * Draw video is configured for the platform "toutiao", under its own app id and key.
 */
public class AdServiceStub {

    /** Ad types of the configuration and the ad-fetch view type each one asks for. */
    private static final String[][] POSITIONS = {
            {"startup", "STARTUP"}, {"interstitial", "STARTUP"}, {"banner", "BANNER"}, {"flow", "INFORMATION"},
            {"nativeunified", "INFORMATION"}, {"mixpos", "INFORMATION"}, {"rewardvod", "REWARD_VIDEO"},
            {"fullscreenvod", "FULL_SCREEN_VIDEO"}, {"drawvod", "DRAW_VIDEO"}};

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    private final Gson gson = new Gson();
    private final int requestedPort;
    private HttpServer server;
    private final Map<String, Integer> caps = new ConcurrentHashMap<>();
    private volatile boolean online = true;
    private int adSerial;
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> trackings = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> landingStats = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> adRequests = new CopyOnWriteArrayList<>();
    /** Fields added to every ad served from now on (e.g. "pkg", "uri", "json", "linkLoadType"). */
    public final Map<String, Object> adExtras = new ConcurrentHashMap<>();

    public AdServiceStub(int port) {
        this.requestedPort = port;
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("adservice.port", "8790"));
        AdServiceStub stub = new AdServiceStub(port).start();
        System.out.println("ad service stand-in on " + stub.baseUrl() + "; run the app with:");
        for (Map.Entry<String, String> e : stub.settings().entrySet()) {
            System.out.println("  -D" + e.getKey() + "=" + e.getValue());
        }
    }

    public AdServiceStub start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The system properties that point the SDK at this stand-in. */
    public Map<String, String> settings() {
        Map<String, String> s = new LinkedHashMap<>();
        s.put("admobgensdk.api.url", baseUrl() + "/ad/sdkApi/api.php");
        s.put("admobgensdk.report.url", baseUrl() + "/ad/sdkApi/report.php");
        s.put("zalverio.ad.url", baseUrl() + "/ad/sdkApi/ad.php");
        s.put("zalverio.landpage.url", baseUrl() + "/ad/landpage/api.php");
        return s;
    }

    /** Daily frequency cap of the AdMob entry for an ad type (0 = none). */
    public void setCap(String adType, int cap) {
        caps.put(adType, cap);
    }

    /** While offline every request is answered with HTTP 503. */
    public void setOnline(boolean online) {
        this.online = online;
    }

    public List<String> reportEvents(String adType) {
        List<String> events = new ArrayList<>();
        for (Map<String, String> r : reports) {
            if (adType.equals(r.get("adType"))) {
                events.add(r.get("event"));
            }
        }
        return events;
    }

    private static String admobKey(String appId) {
        return "key-" + appId;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (!online) {
                send(ex, 503, "text/plain", "offline".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                q.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            }
            if (path.equals("/ad/sdkApi/api.php") && "sdkinfo".equals(q.get("method"))) {
                byte[] body = gson.toJson(sdkInfo(q.get("appid"))).getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "application/octet-stream", "UNZLIB".equals(q.get("CIBA_UNZIP_KEY")) ? deflate(body) : body);
            } else if (path.equals("/ad/sdkApi/report.php") && "report".equals(q.get("method"))) {
                reports.add(q);
                json(ex, result(0, "ok"));
            } else if (path.equals("/ad/sdkApi/ad.php")) {
                adRequests.add(q);
                json(ex, fetchAd(q));
            } else if (path.equals("/ad/landpage/api.php")) {
                landingStats.add(q);
                json(ex, result(0, "ok"));
            } else if (path.equals("/track")) {
                trackings.add(q);
                json(ex, result(0, "ok"));
            } else if (path.startsWith("/apk/")) {
                byte[] apk = new byte[20000];
                Arrays.fill(apk, (byte) 7);
                String range = ex.getRequestHeaders().getFirst("Range");
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                send(ex, from > 0 ? 206 : 200, "application/vnd.android.package-archive", Arrays.copyOfRange(apk, from, apk.length));
            } else if (path.startsWith("/click/")) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("clickid", "clk-" + path.substring(7));
                data.put("dstlink", baseUrl() + "/apk/" + path.substring(7) + ".apk");
                json(ex, Collections.singletonMap("data", data));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", PNG);
            } else if (path.startsWith("/landing/")) {
                send(ex, 200, "text/html", ("<html><body>" + path.substring(9) + "</body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> sdkInfo(String appId) {
        if (appId == null || appId.isEmpty()) {
            return result(1, "appid missing");
        }
        Map<String, Object> ads = new LinkedHashMap<>();
        Map<String, Object> entries = new LinkedHashMap<>();
        for (String[] position : POSITIONS) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("posId", position[0] + "-0");
            info.put("name", position[0]);
            info.put("index", 1);
            info.put("reward", 0);
            info.put("mixtype", "");
            ads.put(position[0], Collections.singletonMap("0", info));
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("sdkName", "drawvod".equals(position[0]) ? "toutiao" : "AdMob");
            entry.put("priority", 1);
            entry.put("subPriority", 0);
            entry.put("mode", 0);
            entry.put("cap", caps.containsKey(position[0]) ? caps.get(position[0]) : 0);
            entries.put(position[0], Collections.singletonMap("0", Collections.singletonList(entry)));
        }
        Map<String, Object> ext = new LinkedHashMap<>();
        ext.put("CLASS_NAME", "");
        ext.put("webv", 0);
        ext.put("adMinimumInterval", 1000);
        Map<String, Object> admob = new LinkedHashMap<>();
        admob.put("appId", appId);
        admob.put("appKey", "appkey-" + appId);
        admob.put("admobKey", admobKey(appId));
        admob.put("turn", 1);
        admob.put("ext", ext);
        admob.put("ads", ads);
        Map<String, Object> r = result(0, "ok");
        r.put("apiList", Collections.singletonList("api-0"));
        Map<String, Object> toutiao = new LinkedHashMap<>();
        toutiao.put("appId", "tt-" + appId);
        toutiao.put("admobKey", admobKey("tt-" + appId));
        toutiao.put("ads", Collections.singletonMap("drawvod", ads.get("drawvod")));
        Map<String, Object> platforms = new LinkedHashMap<>();
        platforms.put("AdMob", admob);
        platforms.put("toutiao", toutiao);
        r.put("platforms", platforms);
        r.put("entries", entries);
        return r;
    }

    private synchronized Map<String, Object> fetchAd(Map<String, String> q) throws Exception {
        String appId = q.get("appid");
        String ts = q.get("ts");
        if (appId == null || ts == null || !md5(ts + admobKey(appId)).equals(q.get("sign"))) {
            return result(2, "bad sign");
        }
        String viewType = q.get("viewType");
        String position = null;
        for (String[] p : POSITIONS) {
            if (p[1].equals(viewType)) {
                position = p[0];
                break;
            }
        }
        if (position == null) {
            return result(3, "no ad for " + viewType);
        }
        String id = position + "-" + (++adSerial);
        String base = "http://" + q.get("__host");
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("adMaterialType", 0);
        ad.put("title", "ParkBees " + position + " ad " + adSerial);
        ad.put("content", "Ad " + id + " for position " + q.get("token"));
        ad.put("imageUrl", base + "/img/" + id + ".png");
        ad.put("adico", base + "/img/" + id + "-icon.png");
        ad.put("imageList", Arrays.asList(base + "/img/" + id + ".png"));
        ad.put("uri", base + "/landing/" + id);
        ad.put("displayreport", Collections.singletonList(base + "/track?event=display&ad=" + id));
        ad.put("clickreport", Collections.singletonList(base + "/track?event=click&ad=" + id + "&x=IT_CLK_PNT_DOWN_X&y=IT_CLK_PNT_DOWN_Y"));
        for (String event : new String[]{"startDownload", "downloaded", "installed", "open"}) {
            ad.put(event, Collections.singletonList(base + "/track?event=" + event + "&ad=" + id + "&clk=__CLICK_ID__"));
        }
        if (viewType.endsWith("_VIDEO")) {
            ad.put("adMaterialType", 1);
            ad.put("videoUrl", base + "/video/" + id + ".mp4");
            ad.put("duration", 15);
            ad.put("skipTime", 5);
            for (String event : new String[]{"videoStartReport", "videoQuarterReport", "videoHalfReport", "videoThreeQuarterReport",
                    "videoFinishReport", "videoSkipReport", "videoCloseReport", "videoPlayingErrorReport"}) {
                ad.put(event, Collections.singletonList(base + "/track?event=" + event + "&ad=" + id));
            }
        }
        ad.putAll(adExtras);
        Map<String, Object> r = result(0, "ok");
        r.put("ad", ad);
        return r;
    }

    private static Map<String, Object> result(int code, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("msg", msg);
        return r;
    }

    private void json(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private Map<String, String> parse(String raw) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                map.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        map.put("__host", "127.0.0.1:" + server.getAddress().getPort());
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return out.toByteArray();
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
