/*
 * Browser screen for the privacy policy that also records consent. Static starters put the page
 * URL into the intent data, plus title, title-visibility and toolbar-visibility extras and, in two
 * of them, a file-open flag, then launch this BrowserActivity subclass. onClick either closes the
 * screen or stores the "privacy" flag, starts push, lifecycle and API services on the application,
 * and moves on to MainActivity.
 */
package com.synotia.suishenxing.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.app.utils.ActivityLauncher;
import com.synotia.suishenxing.R;
import com.kw.tbs.BrowserActivity;

public class PrivacyActivity extends BrowserActivity {
    private SharedPreferences preferences;

    /**
     * The isLogo argument is stored under KEY_TITLE_VISIBLE, so it decides whether the title is
     * shown.
     */
    public static void startBrowser(Context context, String title, String url, boolean isLogo, boolean showToolbar) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.setData(Uri.parse(url));
        intent.putExtra("KEY_TITLE", title);
        intent.putExtra("KEY_TITLE_VISIBLE", isLogo);
        intent.putExtra("KEY_TOOLBAR_VISIBLE", showToolbar);
        context.startActivity(intent);
    }

    public static void startBrowserWithExtras(Context context, String title, String url, boolean isLogo, boolean showToolbar, Bundle extras) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.setData(Uri.parse(url));
        intent.putExtra("KEY_TITLE", title);
        intent.putExtra("KEY_TITLE_VISIBLE", isLogo);
        intent.putExtra("KEY_TOOLBAR_VISIBLE", showToolbar);
        // Entries from extras are copied after the fixed keys, so an extras key such as KEY_TITLE
        // replaces the value set above.
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * Fixes the flags to title shown and toolbar hidden, and sets KEY_OPEN_FILE_IF_TBS_SUPPORT to
     * true.
     */
    public static void startBrowserWithFileSupport(Context context, String title, String url) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.setData(Uri.parse(url));
        intent.putExtra("KEY_TITLE", title);
        intent.putExtra("KEY_TITLE_VISIBLE", true);
        intent.putExtra("KEY_TOOLBAR_VISIBLE", false);
        intent.putExtra("KEY_OPEN_FILE_IF_TBS_SUPPORT", true);
        context.startActivity(intent);
    }

    /**
     * Sets the same extras as startBrowserWithFileSupport, except that the caller chooses title
     * and toolbar visibility.
     */
    public static void startBrowserWithFileSupportAndZoom(Context context, String title, String url, boolean showLogo, boolean showToolbar) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.setData(Uri.parse(url));
        intent.putExtra("KEY_TITLE", title);
        intent.putExtra("KEY_TITLE_VISIBLE", showLogo);
        intent.putExtra("KEY_TOOLBAR_VISIBLE", showToolbar);
        intent.putExtra("KEY_OPEN_FILE_IF_TBS_SUPPORT", true);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy;
    }

    public void onClick(View view) {
        // The preferences are fetched on the first click and reused after that. "data" is the
        // private file that receives the consent flag.
        if (preferences == null) {
            preferences = getSharedPreferences("data", MODE_PRIVATE);
        }
        switch (view.getId()) {
            case R.id.tv_refuse:
                finish();
                break;
            case R.id.tv_sure:
                // commit writes synchronously, so the flag is stored before the services start and
                // the screen moves on.
                preferences
                        .edit()
                        .putBoolean("privacy", true)
                        .commit();
                // Push, lifecycle hooks and the API service start only after consent has been recorded.
                MyApplication.instance.initPushAndLifecycle(getApplicationContext());
                MyApplication.instance.initApiService();
                new ActivityLauncher.Builder(this)
                        .setTargetClass(MainActivity.class)
                        .setFinishAfter(true)
                        .build()
                        .start();
                break;
        }
    }

    /**
     * Convenience starter with the title shown and the toolbar hidden.
     */
    public static void startSimple(Context context, String title, String url){
        startBrowser(context, title, url, true, false);
    }

    /**
     * Same defaults as startSimple, plus caller extras that may override them.
     */
    public static void startSimpleWithExtras(Context context, String title, String url, Bundle extras) {
        startBrowserWithExtras(context, title, url, true, false, extras);
    }

}
