/*
 * Shows one button that opens a confirmation dialog. Only the positive choice calls the SDK's
 * clearAllMessages, and the screen stays open afterwards.
 */
package cn.rongcloud.im.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Button;

import io.rong.imkit.RongIM;

/**
 * Deletes all chat messages and conversations of the user, after asking.
 */
public class ClearChatMessageActivity extends TitleBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle("清除聊天记录");
        Button clear = new Button(this);
        clear.setText("清除所有聊天记录");
        clear.setOnClickListener(v -> new AlertDialog.Builder(this)
                .setMessage("确定清除所有聊天记录？")
                .setPositiveButton("清除", (d, w) -> {
                    // The toast is shown as soon as the call returns, without checking any result.
                    RongIM.getInstance().clearAllMessages();
                    showToast("已清除");
                })
                .setNegativeButton("取消", null)
                .show());
        setContentView(clear);
    }
}
