/*
 * Shows FriendPickActivity's friends with multiple choice. The title bar's right button collects
 * the user ids of the checked friends and returns them as the "id_list" string list with
 * RESULT_OK. If nothing is checked it shows a toast and does not return.
 */
package cn.rongcloud.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Picks the friends of a new group; "确定" returns their ids as "id_list".
 */
public class SelectCreateGroupActivity extends FriendPickActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFriends("选择群成员", ListView.CHOICE_MODE_MULTIPLE);
        getTitleBar().setOnBtnRightClickListener("确定", v -> {
            ArrayList<String> ids = new ArrayList<>();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            // Walks friends by index, which relies on the rows being in friends' order. The
            // SparseBooleanArray gives false for positions never touched.
            for (int i = 0; i < friends.size(); i++) if (checked.get(i)) ids.add(friends.get(i).getUser().getId());
            // With nothing checked, no result is set and the screen stays open.
            if (ids.isEmpty()) {
                showToast("请选择群成员");
                return;
            }
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("id_list", ids));
            finish();
        });
    }
}
