/*
 * Builds and holds one process-wide OkHttpClient and Gson, and hands out Retrofit service proxies
 * that share them. The first call to Builder.build creates the single instance and copies the
 * debug, logging and base URL settings into the static AppSettings. Later calls only refresh the
 * application and those statics. createService keeps one proxy per service class and base URL.
 * getInstance returns null until build has run.
 */
package com.synedex.http.client;

import android.app.Application;
import android.text.TextUtils;

import com.synedex.http.json.GsonConverterFactory;
import com.synedex.core.http.util.AppSettings;
import com.synedex.core.http.util.NetworkUtils;
import com.synedex.core.http.util.SslConfig;
import com.synedex.core.tools.crypto.CryptoUtils;
import com.synedex.log.LogConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * API client manager
 */
public class NetworkClientManager {

    private static final String CACHE_DIR_NAME = "cache";
    private final OkHttpClient okHttpClient;
    private final Gson gson;
    private Map<String, Object> serviceCache;
    /**
     * Each timeout defaults to 10 000 ms. The constructor overrides one only when the builder
     * value is above zero, so an unset 0 or a negative value keeps 10 s.
     */
    private int connectTimeout = 10 * 1000;
    private int readTimeout = 10 * 1000;
    private int writeTimeout = 10 * 1000;
    /**
     * OkHttp 网络连接缓存
     **/
    private File cacheDir;

    public Application application;

    /**
     * API interceptor for use cache.
     */
    private Interceptor cacheInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            // When offline, the request is rewritten to FORCE_CACHE so that OkHttp answers from
            // its cache instead of trying the network.
            if (!NetworkUtils.isNetworkAvailable(application)) {
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
            }

            Response response = chain.proceed(request);

            if (NetworkUtils.isNetworkAvailable(application)) {
                response.newBuilder().removeHeader("Pragma").header("Cache-Control", "public, max-age=" + 3600).build();
            } else {
                response.newBuilder().removeHeader("Pragma").header("Cache-Control", "public, only-if-cached, max-stale=" + 2419200).build();
            }
            return response;
        }
    };

    private NetworkClientManager(Builder builder) {
        // AppSettings.debugEnabled must be set before buildOkHttpClient runs, because
        // createLoggingInterceptor reads it to pick the log level.
        AppSettings.debugEnabled = builder.debug;
        AppSettings.logEnabled = builder.logEnabled;
        AppSettings.baseUrl =  builder.baseUrl;
        application = builder.application;
        cacheDir = builder.cacheDir;
        serviceCache = new HashMap<>();
        if (builder.connectTimeout > 0){
            connectTimeout = builder.connectTimeout;
        }
        if (builder.readTimeout > 0){
            readTimeout = builder.readTimeout;
        }
        if (builder.writeTimeout > 0){
            writeTimeout = builder.writeTimeout;
        }
        // Built last, after the timeout fields hold their final values, because buildOkHttpClient
        // reads them.
        gson = createGson();
        okHttpClient = buildOkHttpClient();
    }

    public static NetworkClientManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Create API services.
     */
    public <T> T createService(Class<T> serviceClass, String baseUrl) {
        // Null and empty base URLs both become "", so they share one cache key.
        if (TextUtils.isEmpty(baseUrl)){
            baseUrl = "";
        }
        Object service = serviceCache.get(serviceClass.getName() + baseUrl);
        if (service == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            service = retrofit.create(serviceClass);
            serviceCache.put(serviceClass.getName() + baseUrl, service);
        }
        // The unchecked cast holds because the entry under this key was produced by
        // retrofit.create(serviceClass).
        return (T) service;
    }

    /**
     * Create OkHttpClient.
     */
    private OkHttpClient buildOkHttpClient() {
        HostnameVerifier hostnameVerifier = SslConfig.createHostnameVerifier();
        SSLSocketFactory sslSocketFactory = SslConfig.createSslSocketFactory();
        createCache();
        // Failed connections are retried, and TLS uses SslConfig's socket factory, its
        // SYSTEM_TRUST trust manager and its hostname verifier.
        return new OkHttpClient.Builder()
                .addInterceptor(createLoggingInterceptor())
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .sslSocketFactory(sslSocketFactory, SslConfig.SYSTEM_TRUST) // Https x.509
                .hostnameVerifier(hostnameVerifier) // Https domain verifier
                .build();
    }

    /**
     * Setup Interceptor for OkHttp log.
     */
    private HttpLoggingInterceptor createLoggingInterceptor(){
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        // BODY logs the headers and bodies of each call; BASIC logs only the request and response
        // lines.
        if(AppSettings.debugEnabled){
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        }else{
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        }
        return logInterceptor;
    }

    /**
     * Create OkHttp caching.
     * Caching the response to disk
     */
    private Cache createCache(){
        // Caps the disk cache under cacheDir at 104857600 bytes, which is 100 × 1024 × 1024 = 100
        // MiB.
        return new Cache(cacheDir, 104857600L);
    }

    /**
     * Create Gson.
     */
    private Gson createGson() {
        return new GsonBuilder()
                .serializeNulls()
                .create();
    }

    /**
     * Clear cache of network.
     */
    public void clearCache(){
        // Cancels every queued and running call on the client's dispatcher; each cancelled call
        // then fails with an IOException.
        okHttpClient.dispatcher().cancelAll();
    }


    private static class SingletonHolder {
        /**
         * Set only by Builder.build, so it stays null before the first build.
         */
        private static NetworkClientManager instance;
    }

    public static final class Builder {
        private boolean debug;
        private Application application;
        private boolean logEnabled = true;
        private File cacheDir;
        private String baseUrl;
        private String appKey;
        private int connectTimeout;
        private int readTimeout;
        private int writeTimeout;

        public Builder setContext(Application app){
            application = app;
            // cacheDir is set only here, as the subdirectory "cache" under the application's cache
            // directory.
            cacheDir = new File(app.getCacheDir(), CACHE_DIR_NAME);
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setLogEnabled(boolean enabled) {
            this.logEnabled = enabled;
            return this;
        }

        public Builder setBaseUrl(String url){
            baseUrl = url;
            return this;
        }

        public Builder setAppKey(String key){
            appKey = key;
            return this;
        }

        public Builder setConnectTimeout(int timeout){
            connectTimeout = timeout;
            return this;
        }

        public Builder setReadTimeout(int timeout){
            readTimeout = timeout;
            return this;
        }

        public Builder setWriteTimeout(int timeout){
            writeTimeout = timeout;
            return this;
        }

        public NetworkClientManager build(){
            if (SingletonHolder.instance == null){
                SingletonHolder.instance = new NetworkClientManager(this);
            }else {
                // Only the application and the static settings are refreshed. The timeouts,
                // cacheDir and the already built OkHttpClient, including its log level, stay as
                // the first build made them.
                SingletonHolder.instance.application = this.application;
                AppSettings.debugEnabled = this.debug;
                AppSettings.logEnabled = this.logEnabled;
                AppSettings.baseUrl = this.baseUrl;
            }
            // Library logging follows the debug flag, not logEnabled.
            LogConfig.enabled = this.debug;
            // A null or empty key is encoded as "" rather than passed on as null.
            AppSettings.appKey = CryptoUtils.digest.encode(TextUtils.isEmpty(appKey) ? "" : appKey);
            return SingletonHolder.instance;
        }
    }
}
