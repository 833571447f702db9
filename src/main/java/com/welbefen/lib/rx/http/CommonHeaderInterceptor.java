/*
 * Adds a shared set of headers to every outgoing OkHttp request: platform, app version name and
 * code, the configured API version, a device number, a timestamp, a random nonce and a signature.
 * The signature comes from RxSignUtils.sign over the nonce and the request as it arrived, before
 * any of these headers are added. The device number comes from DeviceUtils, or from Umeng's
 * general device ID when that is empty. A null config is replaced by a placeholder whose API
 * version is "UNDEFINED".
 */
package com.welbefen.lib.rx.http;

import android.content.Context;
import android.text.TextUtils;

import com.app.utils.DateUtils;
import com.app.utils.DeviceUtils;
import com.welbefen.lib.rx.interfaces.ApiServiceConfig;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonHeaderInterceptor implements Interceptor {
  private static String TAG = "HTTP-Interceptor";
  private static Object LOCK = new Object();

  private final Context context;
  private final ApiServiceConfig config;
  public CommonHeaderInterceptor(Context context, ApiServiceConfig config) {
    this.context =  context;
    // The placeholder lets intercept call getApiVer without a null check; all its other members
    // return null or false.
    this.config = config == null ? new ApiServiceConfig() {
      public String getApiVer() {
        return "UNDEFINED";
      }
      public String getMockPath() {
        return null;
      }
      public TokenInterceptor getTokenInterceptor() {
        return null;
      }
      public boolean isMockEnable() {
        return false;
      }
      public X509TrustManager getTrustManager() {
        return null;
      }
      public SSLSocketFactory getSSLSocketFactory() {
        return  null;
      }
      public HostnameVerifier getHostnameVerifier() {
        return null;
      }
    } : config;
  }

  @Override public Response intercept(Chain chain) throws IOException {
    Request r = chain.request();
    // 公共参数
    String nonceStr = com.welbefen.lib.rx.utils.RxSignUtils.createNonceStr();
    // 优先使用应用自身的设备ID，取不到时使用友盟的通用设备ID
    String deviceNo = DeviceUtils.getDeviceId(context);
    if (TextUtils.isEmpty(deviceNo)) {
      deviceNo =  DeviceConfig.getDeviceIdForGeneral(context);
    }
    // header() replaces any existing value with the same name, so a caller's own "sign" or
    // "timestamp" is overwritten.
    return chain.proceed(r.newBuilder()
            .header("platform", "Android")
            .header("version",   DeviceUtils.getVersionName(context) + "_" + DeviceUtils.getVersionCode(context))
            .header("API_Version",  this.config.getApiVer())
            .header("deviceNo", deviceNo).header("timestamp", DateUtils.getTimestamp())
            .header("nonce_str", nonceStr).header("sign", com.welbefen.lib.rx.utils.RxSignUtils.sign(nonceStr, r))
            .build());
  }

}
