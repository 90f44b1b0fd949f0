// Stand-in for ciba's com.ciba.http no-op listener (vendor AAR, not served).
package com.ciba.http.listener;

public class SimpleHttpListener implements HttpListener {

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestFailed(int code, String error) {
    }

    @Override
    public void onRequestSuccess(String result) {
    }
}
