package cn.rongcloud.im.ui.activity;

import android.os.Bundle;

import com.synotia.suishenxing.activity.ChangePasswordActivity;

/**
 * Changing the password: the IM user is the app's account, so the app's password screen does it.
 */
public class UpdatePasswordActivity extends TitleBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChangePasswordActivity.start(this);
        finish();
    }
}
