/*
 * Image downloader for Universal Image Loader that opens the connection itself, with default
 * timeouts of 5000 ms to connect and 20000 ms to read. getStreamFromNetwork picks an HTTPS or
 * plain HTTP connection by the URL scheme and applies the timeouts. It returns the response body
 * wrapped in a BufferedInputStream and the library's FlushedInputStream.
 */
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

import com.nostra13.universalimageloader.core.assist.FlushedInputStream;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

public class SslImageDownloader extends com.nostra13.universalimageloader.core.download.BaseImageDownloader {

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
    protected InputStream getStreamFromNetwork(String url, Object extra) throws IOException {
        URL sourceUrl = null;
        try {
            sourceUrl = new URL(url);
        } catch (MalformedURLException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        HttpURLConnection connection;
        // The HTTPS branch connects right away, before the timeouts below are set. The plain HTTP
        // connection is only made by getInputStream, after them.
        if (Scheme.ofUri(url) == Scheme.HTTPS) {
            connection = (HttpsURLConnection) sourceUrl.openConnection();
            connection.connect();
        } else {
            connection = (HttpURLConnection) sourceUrl.openConnection();
        }
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        return new FlushedInputStream(new BufferedInputStream(connection.getInputStream()));
    }
}
