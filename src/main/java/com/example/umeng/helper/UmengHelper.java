package com.example.umeng.helper;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.welbefen.app.utils.log.LogUtils;

/**
 * Umeng start-up: preInit before the privacy consent (no data collected), init and push
 * registration after it. The keys come from the manifest meta-data; without an app key the SDK is
 * left alone.
 */
public class UmengHelper {

    public static void preInit(Context context, String appKey, String channel, String messageSecret) {
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        UMConfigure.preInit(context, appKey, channel);
    }

    public static void init(Context context, String appKey, String channel, String messageSecret) {
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, messageSecret);
        PushAgent.getInstance(context).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LogUtils.debug("umeng push deviceToken=" + deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
                LogUtils.debug("umeng push register failed: " + code + " " + message);
            }
        });
    }
}
