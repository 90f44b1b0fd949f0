package com.bramelio.parkbees.publics.network;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class SslImageDownloader extends com.b.a.b.d.a_2 {

    public final static String TAG = SslImageDownloader.class.getName();
    public static final int CONNECT_TIMEOUT = 5000;
    public static final int READ_TIMEOUT = 20000;


    public SslImageDownloader(Context context) {
        this(context, CONNECT_TIMEOUT, READ_TIMEOUT);
    }

    public SslImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    @Override
    protected InputStream a_(String url, Object extra) throws IOException {
        URL sourceUrl = null;
        try {
            sourceUrl = new URL(url);
        } catch (MalformedURLException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        HttpURLConnection connection;
        if (com.b.a.b.d.b_2.a_2.a(url) == com.b.a.b.d.b_2.a_2.HTTPS) {
            connection = (HttpsURLConnection) sourceUrl.openConnection();
            connection.connect();
        } else {
            connection = (HttpURLConnection) sourceUrl.openConnection();
        }
        connection.setConnectTimeout(l);
        connection.setReadTimeout(m);
        return new com.b.a.b.a.c_2(new BufferedInputStream(connection.getInputStream()));
    }
}
