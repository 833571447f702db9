/*
 * Base activity with helpers for a short toast, a cancelable loading dialog with a fixed tip, and
 * the user name kept in the private "data" preferences.
 */
package com.synotia.suishenxing.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.synotia.suishenxing.util.LoadingDialog;

class LoadingDialogActivity extends AppCompatActivity {

    private LoadingDialog loadingDialog;

    void showToast(String info) {
        // Null or empty text shows no toast at all.
        if (TextUtils.isEmpty(info)) {
            return;
        }
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示加载中对话框
     */
    public void showLoadingDialog(Context context) {
        // Each call builds a new dialog and overwrites the field, so dismissLoadingDialog acts
        // only on the most recently shown one.
        loadingDialog = new LoadingDialog.Builder(this)
                .setTipText("请稍后...")
                .setCancelable(true)
                .create();
        loadingDialog.show();
    }

    /**
     * 取消加载中对话框
     */
    public void dismissLoadingDialog() {
        // Safe to call before any dialog was shown; dismissIfShowing leaves an already closed
        // dialog alone.
        if (loadingDialog != null) {
            loadingDialog.dismissIfShowing();
        }
    }

    protected String getUserName(){
        SharedPreferences recordSharedPreferences = getSharedPreferences("data"
                , MODE_PRIVATE);
        // Returns an empty string when no user name has been stored.
        return recordSharedPreferences.getString("userName", "");
    }
}
