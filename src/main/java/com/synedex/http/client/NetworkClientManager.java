package com.synedex.http.client;

import android.app.Application;
import android.text.TextUtils;

import b.ab;
import b.ad;
import b.c_2;
import b.v;
import b.y;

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

import retrofit2.m;

/**
 * API client manager
 */
public class NetworkClientManager {

    private static final String CACHE_DIR_NAME = "cache";
    private final y okHttpClient;
    private final Gson gson;
    private Map<String, Object> serviceCache;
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
    private v cacheInterceptor = new v() {
        @Override
        public ad a(a_2 chain) throws IOException {
            ab request = chain.a();

            if (!NetworkUtils.isNetworkAvailable(application)) {
                request = request.f().a(b.d_2.b_4).d();
            }

            ad response = chain.a(request);

            if (NetworkUtils.isNetworkAvailable(application)) {
                response.i().b("Pragma").a("Cache-Control", "public, max-age=" + 3600).a();
            } else {
                response.i().b("Pragma").a("Cache-Control", "public, only-if-cached, max-stale=" + 2419200).a();
            }
            return response;
        }
    };

    private NetworkClientManager(Builder builder) {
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
        if (TextUtils.isEmpty(baseUrl)){
            baseUrl = "";
        }
        Object service = serviceCache.get(serviceClass.getName() + baseUrl);
        if (service == null) {
            m retrofit = new m.a_2()
                    .a(okHttpClient)
                    .a(baseUrl)
                    .a(GsonConverterFactory.create(gson))
                    .a(retrofit2.a.a.e.a())
                    .a();

            service = retrofit.a(serviceClass);
            serviceCache.put(serviceClass.getName() + baseUrl, service);
        }
        return (T) service;
    }

    /**
     * Create OkHttpClient.
     */
    private y buildOkHttpClient() {
        HostnameVerifier hostnameVerifier = SslConfig.createHostnameVerifier();
        SSLSocketFactory sslSocketFactory = SslConfig.createSslSocketFactory();
        createCache();
        return new y.a_2()
                .a(createLoggingInterceptor())
                .a(connectTimeout, TimeUnit.MILLISECONDS)
                .b(readTimeout, TimeUnit.MILLISECONDS)
                .c(writeTimeout, TimeUnit.MILLISECONDS)
                .c(true)
                .a(sslSocketFactory) // Https x.509
                .a(hostnameVerifier) // Https domain verifier
                .c();
    }

    /**
     * Setup Interceptor for OkHttp log.
     */
    private b.b.a_2 createLoggingInterceptor(){
        b.b.a_2 logInterceptor = new b.b.a_2();
        if(AppSettings.debugEnabled){
            logInterceptor.a(b.b.a_2.a_3.BODY);
        }else{
            logInterceptor.a(b.b.a_2.a_3.BASIC);
        }
        return logInterceptor;
    }

    /**
     * Create OkHttp caching.
     * Caching the response to disk
     */
    private c_2 createCache(){
        return new c_2(cacheDir, 104857600L);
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
        okHttpClient.t().d();
    }


    private static class SingletonHolder {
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

        public Builder setApplication(Application app){
            application = app;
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
                SingletonHolder.instance.application = this.application;
                AppSettings.debugEnabled = this.debug;
                AppSettings.logEnabled = this.logEnabled;
                AppSettings.baseUrl = this.baseUrl;
                LogConfig.enabled = this.debug;
            }
            AppSettings.appKey = CryptoUtils.digest.encode(TextUtils.isEmpty(appKey) ? "" : appKey);
            return SingletonHolder.instance;
        }
    }
}
