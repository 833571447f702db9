/*
 * Entered through open, whose flag chooses create or join. Both modes show a room number field and
 * a button; a non-empty number opens MultiVideoMeetingActivity with it and closes this screen.
 */
package cn.rongcloud.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Random;

/**
 * Before a video meeting: a new meeting gets a random room number, joining asks for one.
 */
public class MeetingPrepareActivity extends TitleBaseActivity {
    private static final String EXTRA_CREATE = "is_create";

    public static void open(Context context, boolean isCreate) {
        context.startActivity(new Intent(context, MeetingPrepareActivity.class).putExtra(EXTRA_CREATE, isCreate));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra the screen behaves as join.
        boolean create = getIntent().getBooleanExtra(EXTRA_CREATE, false);
        getTitleBar().setTitle(create ? "我要开会" : "加入会议");
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        EditText room = new EditText(this);
        room.setHint("会议号");
        // nextInt(900000) gives 0 to 899999, so the number always has six digits, from 100000 to
        // 999999; the user can still edit it.
        if (create) room.setText(String.valueOf(100000 + new Random().nextInt(900000)));
        Button go = new Button(this);
        go.setText(create ? "开始会议" : "加入");
        go.setOnClickListener(v -> {
            // In either mode, whatever the user typed is trimmed and used as the room id, with no
            // format check.
            String roomId = room.getText().toString().trim();
            if (roomId.isEmpty()) {
                showToast("请输入会议号");
                return;
            }
            MultiVideoMeetingActivity.open(this, roomId);
            finish();
        });
        box.addView(room);
        box.addView(go);
        setContentView(box);
    }
}
