/*
 * Builds an SSLSocketFactory for mutual TLS from two raw resources. One is a trust store loaded
 * with the platform's default keystore type; the other is a PKCS12 client keystore. Both are
 * opened with the same fixed password. If any step throws, the stack trace is printed and null is
 * returned. Both streams are closed in the finally block either way.
 */
package com.welbefen.lib.rx.http;

import android.content.Context;

import com.welbefen.lib.style.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SslHelper {
  private static final String BKS_KEYSTORE_TYPE = "bks";
  private static final String PKCS12_KEYSTORE_TYPE = "PKCS12";
  private static final String STORE_PASSWORD = "123456";
  private static final String KEY_PASSWORD = "123456";
  public static SSLSocketFactory createSslSocketFactory(Context context) {
    InputStream trustis = context.getResources().openRawResource(R.raw.test);
    InputStream keyis = context.getResources().openRawResource(R.raw.client);
    SSLSocketFactory ssfFactory = null;
    try {
      SSLContext sc = SSLContext.getInstance("TLS");
      KeyStore trustKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
      // The trust store decides which server certificates are accepted.
      trustKeyStore.load(trustis, STORE_PASSWORD.toCharArray());
      KeyStore clientKeyStore = KeyStore.getInstance(PKCS12_KEYSTORE_TYPE);
      clientKeyStore.load(keyis, STORE_PASSWORD.toCharArray());
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      tmf.init(trustKeyStore);
      //初始化证书管理
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      // Private keys in the client keystore must be protected by KEY_PASSWORD, which has the same
      // value as the store password.
      kmf.init(clientKeyStore, KEY_PASSWORD.toCharArray());
      // Key managers supply the client certificate; trust managers check the server's certificate.
      sc.init(kmf.getKeyManagers(), tmf.getTrustManagers(), new SecureRandom());
      ssfFactory = sc.getSocketFactory();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        trustis.close();
        keyis.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // Null here means setup failed, and callers must be ready for it.
    return ssfFactory;
  }

}
