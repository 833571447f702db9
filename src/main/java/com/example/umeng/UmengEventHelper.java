package com.example.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Sends custom analytics events (web pages call it through the JS bridge's emit).
 */
public class UmengEventHelper {

    public static void sendEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }
}
