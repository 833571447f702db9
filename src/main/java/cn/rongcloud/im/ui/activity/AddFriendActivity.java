/*
 * Builds its form in code, with no layout file: an id field, a name field and a button. On click,
 * the trimmed id is required, the friend is stored in the in-memory DBManager, and the screen
 * closes.
 */
package cn.rongcloud.im.ui.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.rongcloud.im.db.DBManager;
import cn.rongcloud.im.db.model.FriendDetailInfo;
import cn.rongcloud.im.db.model.FriendShipInfo;

/**
 * Adds a friend by user id, with an optional name for the friend.
 */
public class AddFriendActivity extends TitleBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle("添加好友");
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        EditText id = new EditText(this);
        id.setHint("用户ID");
        EditText name = new EditText(this);
        name.setHint("备注名（可不填）");
        Button add = new Button(this);
        add.setText("添加");
        add.setOnClickListener(v -> {
            String userId = id.getText().toString().trim();
            if (userId.isEmpty()) {
                showToast("请输入用户ID");
                return;
            }
            // The new user has no nickname, so lists show the typed name or, if it is empty, the
            // id. An id already in the list is replaced, not duplicated.
            DBManager.getInstance(this).addFriend(new FriendShipInfo(new FriendDetailInfo(userId, null), name.getText().toString().trim()));
            showToast("已添加好友");
            finish();
        });
        box.addView(id);
        box.addView(name);
        box.addView(add);
        setContentView(box);
    }
}
