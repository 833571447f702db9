/*
 * Shows FriendPickActivity's friends with no choice mode. A tap returns that friend's user id as
 * "target_id" with RESULT_OK and closes the screen.
 */
package cn.rongcloud.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

/**
 * Picks one friend to chat with; returns the friend's id as "target_id".
 */
public class SelectSingleFriendActivity extends FriendPickActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFriends("发起单聊", ListView.CHOICE_MODE_NONE);
        // The position indexes friends directly, since the rows follow friends' order.
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("target_id", friends.get(position).getUser().getId()));
            finish();
        });
    }
}
