/*
 * A single switch that reads and writes one boolean in private shared preferences. PREFS is public
 * so other screens use the same file.
 */
package cn.rongcloud.im.ui.activity;

import android.os.Bundle;
import android.widget.Switch;

/**
 * Whether new IM messages are notified; the choice is kept in the "im_settings" preferences.
 */
public class NewMessageRemindActivity extends TitleBaseActivity {
    public static final String PREFS = "im_settings";
    public static final String KEY_REMIND = "new_message_remind";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle("新消息通知");
        Switch remind = new Switch(this);
        remind.setText("接收新消息通知");
        // The default of true applies while the key has never been written, so notifications start
        // switched on.
        remind.setChecked(getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean(KEY_REMIND, true));
        // Each toggle is saved at once through apply(), which writes in the background, so the
        // screen has no save button.
        remind.setOnCheckedChangeListener((v, on) -> getSharedPreferences(PREFS, MODE_PRIVATE).edit().putBoolean(KEY_REMIND, on).apply());
        setContentView(remind);
    }
}
