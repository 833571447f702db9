// Part of the RongCloud IM stand-in (io.rong im_kit, not served): the conversation screen. It
// lists the conversation's messages from the in-memory store and sends typed text into it.
// Needs a manifest entry.
package io.rong.imkit.conversation;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Shows the conversation as plain text rows, with own messages prefixed 我 and others with the
 * sender id, and stores typed text only while a user is connected. Unlike RongCloud's screen it
 * has no media or message bubbles, and the list refreshes only when the screen opens and after
 * sending.
 */
public class RongConversationActivity extends Activity {
    public static final String EXTRA_TYPE = "ConversationType";
    public static final String EXTRA_TARGET = "targetId";

    private Conversation.ConversationType type;
    private String targetId;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = Conversation.ConversationType.valueOf(getIntent().getStringExtra(EXTRA_TYPE));
        targetId = getIntent().getStringExtra(EXTRA_TARGET);
        String title = getIntent().getStringExtra("title");
        setTitle(title == null ? targetId : title);
        RongIM.getInstance().getConversation(type, targetId, title);
        RongIM.getInstance().clearMessagesUnreadStatus(type, targetId);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // the background the app's chat-background setting chose
        root.setBackgroundColor(getSharedPreferences("im_settings", MODE_PRIVATE).getInt("chat_bg", 0xFFFFFFFF));
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        EditText input = new EditText(this);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.isEmpty() || RongIM.getInstance().getCurrentUserId() == null) return;
            RongIM.getInstance().sendTextMessage(type, targetId, text);
            input.setText("");
            refresh();
        });
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        root.addView(bar);
        setContentView(root);
        refresh();
    }

    private void refresh() {
        List<String> lines = new ArrayList<>();
        for (Message m : RongIM.getInstance().getHistoryMessages(type, targetId)) {
            lines.add((m.getMessageDirection() == Message.MessageDirection.SEND ? "我: " : m.getSenderUserId() + ": ") + m.getContent());
        }
        adapter.clear();
        adapter.addAll(lines);
    }
}
