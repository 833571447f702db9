/*
 * Shows a push notification's text on a plain screen. The Umeng click base passes the notification
 * intent to onMessage, which reads the "body" string extra and, when it is non-empty, writes it
 * into the tv text view of mfr_message_layout.
 */
package com.synotia.suishenxing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.synotia.suishenxing.R;
import com.umeng.message.UmengNotifyClickActivity;

public class MfrMessageActivity extends UmengNotifyClickActivity {

    private static final String TAG = "MfrMessageActivity";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mfr_message_layout);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        final Bundle bundle = intent.getExtras();
        if (bundle != null) {
            new StringBuilder().append("bundle: ").append(bundle);
        }
        final String body = intent.getStringExtra("body");
        new StringBuilder().append("body: ").append(body);
        // A null or empty body leaves the view unchanged. The update goes through runOnUiThread so
        // the TextView is touched on the UI thread, whichever thread delivered the message.
        if (!TextUtils.isEmpty(body)) {
            runOnUiThread(() -> showMessage(body));
        }
    }

    /**
     * 显示消息
     */
    private void showMessage(String content) {
        TextView textView = findViewById(R.id.tv);
        textView.setText(content);
    }
}
