// Stand-in for WeChat's sign-in API (ApiConfig.weixinApiUrl): a plain stand-in on 127.0.0.1 only.
package wechat;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET /sns/oauth2/access_token?code=... gives a token for the WeChat user of that code;
 * GET /sns/userinfo?access_token=...&openid=... gives that user's profile.
 */
public class WeChatApiStub {
    private final Gson gson = new Gson();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final HttpServer server;

    public WeChatApiStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/sns/", this::handle);
    }

    public WeChatApiStub start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The value for -Dparkbees.weixinApiUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/sns/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        Map<String, Object> answer = new HashMap<>();
        String path = exchange.getRequestURI().getPath();
        // Accepts any code, ignores appid, secret and grant_type, and takes the same code again,
        // unlike WeChat, which checks those and uses each code once; no refresh_token or scope is
        // returned.
        if (path.endsWith("/oauth2/access_token") && query.get("code") != null) {
            String openid = "openid-" + query.get("code");
            String token = "token-" + System.nanoTime();
            // Stored tokens never expire here, unlike WeChat, which ends them after expires_in
            // seconds.
            tokens.put(token, openid);
            answer.put("access_token", token);
            answer.put("expires_in", 7200);
            answer.put("openid", openid);
            answer.put("unionid", "union-" + query.get("code"));
        } else if (path.endsWith("/userinfo") && query.get("openid") != null && query.get("openid").equals(tokens.get(query.get("access_token")))) {
            String code = query.get("openid").substring("openid-".length());
            answer.put("openid", query.get("openid"));
            answer.put("unionid", "union-" + code);
            answer.put("nickname", "微信用户" + code);
            answer.put("sex", 1);
            answer.put("headimgurl", "");
        } else {
            answer.put("errcode", 40029);
            answer.put("errmsg", "invalid code");
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        WeChatApiStub stub = new WeChatApiStub(args.length > 0 ? Integer.parseInt(args[0]) : 8791).start();
        System.out.println("WeChat sign-in stand-in: -Dparkbees.weixinApiUrl=" + stub.url());
    }
}
