/*
 * AppCompat base activity whose only addition is a short-toast helper for the IM screens.
 */
package cn.rongcloud.im.ui;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the IM screens.
 */
public class BaseActivity extends AppCompatActivity {

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
