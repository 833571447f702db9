/*
 * Settings the HTTP layer reads: the API version string sent as the API_Version header, mock
 * options, an optional token interceptor, and TLS trust, socket-factory and hostname-verifier
 * hooks.
 */
package com.welbefen.lib.rx.interfaces;

import com.welbefen.lib.rx.http.TokenInterceptor;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public interface ApiServiceConfig {
  String getApiVer();
  String getMockPath();
  TokenInterceptor getTokenInterceptor();
  boolean isMockEnable();
  X509TrustManager getTrustManager();
  SSLSocketFactory getSSLSocketFactory();
  HostnameVerifier getHostnameVerifier();
}
