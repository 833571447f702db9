/*
 * Applies its settings once in its only constructor, so views inflated from layout XML get them
 * too.
 */
package com.kw.tbs;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * The browser's web view: scripts, DOM storage, zoom and wide viewports on.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        // Together with the wide viewport, this loads a page zoomed out to fit the view's width.
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Gesture zoom stays on while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
    }
}
