/*
 * HTTP contract for ad requests: each call takes a URL, optional parameters and a result listener,
 * and pending calls can be cancelled per listener or all at once.
 */
package zalverio.library.ad;

import com.ciba.http.listener.HttpListener;

import java.util.Map;

public interface IAdHttp {

    void getAd(String url, Map<String, String> params, HttpListener listener);

    void normalGet(String url, Map<String, String> params, HttpListener listener);

    void report(String url, Map<String, String> params, HttpListener listener);

    void get(String url, Map<String, String> params, HttpListener listener);

    void post(String url, Map<String, String> params, HttpListener listener);

    void cancel(HttpListener listener);

    void cancelAll();
}
