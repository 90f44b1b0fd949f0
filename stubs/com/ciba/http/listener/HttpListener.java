// Stand-in for ciba's com.ciba.http listener (vendor AAR, not served).
package com.ciba.http.listener;

public interface HttpListener {

    void onRequestStart();

    void onRequestFailed(int code, String error);

    void onRequestSuccess(String result);
}
