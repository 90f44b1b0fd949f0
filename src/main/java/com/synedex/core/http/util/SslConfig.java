/*
 * HTTPS setup that checks server chains against the platform's default trust store and checks
 * hostnames with OkHttp's verifier. SYSTEM_TRUST forwards each server check to a default X509
 * trust manager that is looked up on every call, and createSslSocketFactory installs it in a TLS
 * context.
 */
package com.synedex.core.http.util;

import okhttp3.internal.tls.OkHostnameVerifier;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 使用系统默认证书校验和域名校验的 HTTPS 配置。
 */
public class SslConfig {

    public static final X509TrustManager SYSTEM_TRUST = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            defaultTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    /**
     * Initialising the factory with a null KeyStore selects the system CA store, and the first
     * X509 manager found is used. Any lookup failure becomes a CertificateException, so the
     * handshake fails.
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }

    public static HostnameVerifier createHostnameVerifier() {
        return OkHostnameVerifier.INSTANCE;
    }

    public static SSLSocketFactory createSslSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered. Any setup failure surfaces
            // as an IllegalStateException.
            context.init(null, new TrustManager[]{SYSTEM_TRUST}, new SecureRandom());
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
