/*
 * Supplies IAdHttp request objects backed by the ciba AsyncHttpClient. One singleton holds a TLS
 * socket factory built with the platform's default trust managers and the default hostname
 * verifier. Every AdHttpImpl copies that factory and verifier into its own client. Each request
 * first applies a 3000 ms connect timeout and the configured User-Agent. Ad requests also get
 * appid, ts and an MD5 sign added to their parameters, and report URLs have their time macro
 * filled. Any exception is printed and swallowed, so the request is not sent and the listener is
 * not called.
 */
package zalverio.library.http;

import zalverio.library.ad.IAdHttp;
import zalverio.library.config.AdmAdConfig;
import zalverio.library.manager.SignProvider;
import zalverio.library.util.UrlMacros;

import com.ciba.common.iinterface.IExtFunction;
import com.ciba.http.client.AsyncHttpClient;
import com.ciba.http.listener.HttpListener;
import com.ciba.http.listener.SimpleHttpListener;
import com.ciba.http.manager.AsyncThreadPoolManager;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpClientManager {

    private SSLSocketFactory socketFactory;

    private static final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * If the TLS setup throws, socketFactory stays null and the message is discarded, so clients
     * get a null factory.
     */
    private HttpClientManager() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // default trust managers of the platform
            sslContext.init(null, null, new SecureRandom());
            socketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private static HttpClientManager instance;

    public static HttpClientManager getInstance() {
        if (instance == null) {
            synchronized (HttpClientManager.class) {
                if (instance == null) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each call builds a new AdHttpImpl with its own client and header map. Callers that call it
     * twice get two separate clients, and cancelAll on one does not touch the other.
     */
    public IAdHttp getAdHttp() {
        return createAdHttp(null);
    }

    /**
     * A null pool selects the shared pool from AsyncThreadPoolManager.
     */
    public IAdHttp createAdHttp(ThreadPoolExecutor threadPool) {
        if (threadPool == null) {
            return new AdHttpImpl(AsyncThreadPoolManager.getInstance().getThreadPool());
        } else {
            return new AdHttpImpl(threadPool);
        }
    }

    private static class AdHttpImpl implements IAdHttp {

        private AsyncHttpClient client = new AsyncHttpClient();

        private Map<String, String> headers = new HashMap<>();

        public AdHttpImpl(ThreadPoolExecutor pool) {
            client.setHostnameVerifier(HttpClientManager.getInstance().getHostnameVerifier());
            client.setSslSocketFactory(HttpClientManager.getInstance().getSocketFactory());
            client.setThreadPool(pool);
        }

        public AdHttpImpl() {
            this(AsyncThreadPoolManager.getInstance().getThreadPool());
        }

        @Override
        public void getAd(String url, Map<String, String> params, HttpListener listener) {
            try {
                if (client != null) {
                    configureClient();
                    String appId = "appid";
                    String ts = "ts";
                    String sign = "sign";

                    // The params map is changed in place, so it must be non-null and mutable.
                    // Otherwise put throws, the exception is caught, and no request is sent.
                    long timeStamp = System.currentTimeMillis();

                    params.put(appId, AdmAdConfig.getInstance().getAppId());
                    params.put(ts, "" + timeStamp);

                    IExtFunction function = SignProvider.getInstance().getFunction();
                    String signStr = "";
                    if (function != null) {
                        // The sign is the MD5 of the timestamp followed by the sign key, so ts
                        // 1000 with key k hashes "1000k". With no sign function available, it is
                        // an empty string.
                        signStr = timeStamp + "" + AdmAdConfig.getInstance().getSignKey();
                        signStr = function.md5(signStr);
                    }

                    params.put(sign, signStr);

                    if (listener == null) {
                        listener = new SimpleHttpListener(); //防止listener为null
                    }

                    client.get(url, params, listener);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        @Override
        public void normalGet(String url, Map<String, String> params, HttpListener listener) {
            try {
                if (client != null) {
                    configureClient();
                    if (listener == null) {
                        listener = new SimpleHttpListener();
                    }
                    client.get(url, params, listener);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        @Override
        public void report(String url, Map<String, String> params, HttpListener listener) {
            try {
                if (client != null) {
                    configureClient();
                    String result = UrlMacros.replaceTimeMacro(url);
                    if (listener == null) {
                        listener = new SimpleHttpListener();
                    }
                    client.get(result, params, listener);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        /**
         * Unlike getAd and report, get and post pass the listener through as given, even when it
         * is null.
         */
        @Override
        public void get(String url, Map<String, String> params, HttpListener listener) {
            try {
                if (client != null) {
                    configureClient();
                    client.get(url, params, listener);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        @Override
        public void post(String url, Map<String, String> params, HttpListener listener) {
            try {
                if (client != null) {
                    configureClient();
                    client.post(url, params, listener);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        @Override
        public void cancel(HttpListener listener) {
            try {
                if (client != null) {
                    client.cancel(listener);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        @Override
        public void cancelAll() {
            try {
                if (client != null) {
                    client.cancelAll();
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        /**
         * Runs before every request. When the user agent is null, the header map is not reset, so
         * a value set earlier stays on the client.
         */
        private void configureClient() {
            client.setConnectTimeout(3000);
            String str = AdmAdConfig.getInstance().getUserAgent();
            if (str != null) {
                headers.put("User-Agent", str);
                client.setHeaders(headers);
            }
        }
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public SSLSocketFactory getSocketFactory() {
        return socketFactory;
    }

}
