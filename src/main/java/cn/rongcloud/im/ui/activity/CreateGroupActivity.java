/*
 * Reads member ids from the intent and shows their count, then asks for a group name. It makes a
 * random group id, asks the SDK for a group conversation under that id, opens the conversation
 * screen titled with the name, and closes itself.
 */
package cn.rongcloud.im.ui.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.UUID;

import io.rong.imkit.RongIM;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

/**
 * Names a new group of the members in "id_list", creates its conversation and opens it.
 */
public class CreateGroupActivity extends TitleBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle("创建群组");
        ArrayList<String> members = getIntent().getStringArrayListExtra("id_list");
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView count = new TextView(this);
        // An absent "id_list" extra gives null, shown as a count of 0.
        count.setText("群成员：" + (members == null ? 0 : members.size()) + " 人");
        EditText name = new EditText(this);
        name.setHint("群名称");
        Button create = new Button(this);
        create.setText("创建");
        create.setOnClickListener(v -> {
            String groupName = name.getText().toString().trim();
            // A blank or whitespace-only name is refused before any id is made.
            if (groupName.isEmpty()) {
                showToast("请输入群名称");
                return;
            }
            // A random UUID string is the group id, so each press gives a different group.
            String groupId = UUID.randomUUID().toString();
            RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP, groupId, groupName);
            Bundle bundle = new Bundle();
            bundle.putString("title", groupName);
            RouteUtils.routeToConversationActivity(this, Conversation.ConversationType.GROUP, groupId, bundle);
            finish();
        });
        box.addView(count);
        box.addView(name);
        box.addView(create);
        setContentView(box);
    }
}
