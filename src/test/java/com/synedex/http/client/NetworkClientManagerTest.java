/*
 * Sends signed requests through NetworkClientManager to a local JDK HttpServer and checks how each
 * answer reaches a BaseSubscriber. Each request is signed with ParamSigner and sent through a
 * Retrofit service the manager builds. The subscriber records every callback into calls. The
 * server handler checks the request's signature into signValid, waits delayMs, then replies with
 * answer, so each test sets those two fields before calling request. setUp empties the manager's
 * singleton holder so each test builds the manager afresh.
 */
package com.synedex.http.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.synedex.core.error.ApiException;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.rx.RxTransformers;
import com.synedex.core.storage.StorageConfig;
import com.synedex.core.subscriber.BaseSubscriber;
import com.synedex.network.util.sign.ParamSigner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientManagerTest {

    /**
     * The relative path "data" resolves against the base URL, so serverUrl's "/system/" base
     * reaches /system/data, the only context the server handles.
     */
    interface DataApi {
        @GET("data")
        Observable<Entity> get(@QueryMap TreeMap<String, String> params);
    }

    public static class Entity extends BaseResponse {
        public String name;
    }

    private Application app;
    private HttpServer server;
    /**
     * Both volatile fields are set by the test thread and read by the handler on an executor
     * thread.
     */
    private volatile String answer;
    private volatile long delayMs;
    /**
     * Handler threads append here while the test thread reads the list.
     */
    private final List<Boolean> signValid = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Each subscriber callback is recorded as text, and tests compare the whole list in order.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Sets the static instance field of NetworkClientManager's SingletonHolder to null by
        // reflection, so no manager from an earlier test stays in the holder.
        Field instance = Class.forName(NetworkClientManager.class.getName() + "$SingletonHolder").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        // The one-second read timeout is what makes the 3000 ms server delay in
        // networkFailuresGiveTheirCodes fail.
        new NetworkClientManager.Builder().setContext(app).setDebug(false)
                .setAppKey("1001011 110001").setConnectTimeout(1000).setReadTimeout(1000).build();
        // Port 0 lets the system choose a free port, which serverUrl reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(executor);
        server.createContext("/system/data", exchange -> {
            // The signature is recorded before the delay, so even a request that times out leaves
            // its entry.
            signValid.add(checkSign(exchange.getRequestURI().getRawQuery()));
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException ignored) {
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count, not the character count, because the
            // answers may contain non-ASCII text.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // shutdownNow interrupts a handler still sleeping through delayMs, and the handler's catch
        // ignores that interruption.
        executor.shutdownNow();
    }

    /** The server side of the signing rule: decode twice, sort, skip sign and empty values, append the key, MD5. */
    private static boolean checkSign(String rawQuery) {
        TreeMap<String, String> params = new TreeMap<>();
        for (String pair : rawQuery.split("&")) {
            // Each pair is split at its first '=' only. The city value "深圳 a&b=c" therefore
            // survives the split on '&' and '=' only because the client sends those characters
            // encoded; a pair without any '=' would make kv[1] throw.
            String[] kv = pair.split("=", 2);
            params.put(kv[0], URLDecoder.decode(URLDecoder.decode(kv[1], StandardCharsets.UTF_8), StandardCharsets.UTF_8));
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Keys come out in TreeMap order, and sign itself plus empty values are left out. For
            // the request below, u="" is dropped, and the string reads city=深圳
            // a&b=c&method=login&module=meb&service=Login, with any fields the signer adds sorted
            // in.
            if (!e.getKey().equals("sign") && !e.getValue().isEmpty()) {
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((sb + "K1").getBytes(StandardCharsets.UTF_8));
            // %032x pads to 32 lowercase hex digits, keeping the leading zeros that BigInteger
            // drops. A request without sign compares against null and yields false.
            return String.format("%032x", new BigInteger(1, md5)).equals(params.get("sign"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void request(String baseUrl) throws InterruptedException {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("module", "meb");
        params.put("service", "Login");
        params.put("method", "login");
        params.put("city", "深圳 a&b=c");
        // The empty u exercises the rule that empty values are skipped when signing.
        params.put("u", "");
        DataApi api = NetworkClientManager.getInstance().createService(DataApi.class, baseUrl);
        api.get(ParamSigner.sign(params, true, true, true))
                .compose(RxTransformers.<Entity>applySchedulers())
                .subscribe(new BaseSubscriber<Entity>(app, (context, message) -> calls.add("logout " + message)) {
                    @Override
                    public void onSuccess(Entity data) {
                        calls.add("success " + data.name);
                    }

                    @Override
                    protected void onStart(ApiException e) {
                        calls.add("start " + e.getCode() + " " + e.getErrorMessage());
                    }

                    @Override
                    protected void onFinish(ApiException e) {
                        calls.add("finish " + e.getCode());
                    }
                });
        // Waits for any one new callback, so a request that produces two returns after the first.
        // After 10 seconds it returns silently, and a missing callback shows up only in the test's
        // final calls assertion.
        int before = calls.size();
        long end = System.currentTimeMillis() + 10000;
        while (calls.size() == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private String serverUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/system/";
    }

    @Test
    public void signedRequestDeliversEntityAndStoresCredentials() throws Exception {
        // With state 1, name reaches onSuccess, and the u, t and v values are stored.
        answer = "{\"state\":1,\"message\":\"ok\",\"u\":\"m1\",\"t\":\"tk\",\"v\":\"vk\",\"ts\":1700000000000,\"name\":\"park\"}";
        request(serverUrl());
        assertEquals("[success park]", calls.toString());
        assertEquals("[true]", signValid.toString());
        StorageConfig store = StorageConfig.getInstance(app);
        // The u value is read back through getMebId.
        assertEquals("m1 tk vk", store.getMebId() + " " + store.getTValue() + " " + store.getVValue());
    }

    @Test
    public void serverAnswersDispatchByState() throws Exception {
        // An answer with state 0 and resultcode 204 goes to onStart with its code and message.
        answer = "{\"state\":0,\"message\":\"bad phone\",\"resultcode\":\"204\"}";
        request(serverUrl());
        // resultcode 2000 goes to the logout handler instead of onStart.
        answer = "{\"state\":0,\"message\":\"login again\",\"resultcode\":\"2000\"}";
        request(serverUrl());
        // A truncated body cannot be parsed and ends in onFinish with code 1003.
        answer = "{\"state\":1,";
        request(serverUrl());
        assertEquals("[start 204 bad phone, logout login again, finish 1003]", calls.toString());
    }

    @Test
    public void networkFailuresGiveTheirCodes() throws Exception {
        int closedPort;
        // Opening and then closing a ServerSocket yields a port nothing listens on, so the
        // connection is refused, which gives code 1002.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        request("http://127.0.0.1:" + closedPort + "/system/");
        answer = "{\"state\":1}";
        // A 3000 ms delay outlasts the 1000 ms read timeout, which gives code 10021.
        delayMs = 3000;
        request(serverUrl());
        assertEquals("[finish 1002, finish 10021]", calls.toString());
    }
}
