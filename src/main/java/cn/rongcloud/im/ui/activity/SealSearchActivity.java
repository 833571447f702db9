/*
 * Searches local friends and RongIM conversations for a keyword on every text change. Results go
 * into three parallel lists (types, ids, titles) and the adapter, and add() appends to all four
 * together, so a row's position indexes each of them. Friends come first as private chats.
 * Conversations follow unless their target id is already listed. open() passes a starting keyword,
 * and setText feeds it through the same watcher.
 */
package cn.rongcloud.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.im.db.DBManager;
import cn.rongcloud.im.db.model.FriendShipInfo;
import cn.rongcloud.im.im.IMManager;
import cn.rongcloud.im.ui.fragment.ListRows;
import cn.rongcloud.im.utils.SearchUtils;
import io.rong.imkit.RongIM;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

/**
 * Searches friends (name, id or pinyin) and conversations; a tap opens the chat. open() starts it
 * with a keyword already entered.
 */
public class SealSearchActivity extends TitleBaseActivity {
    private static final String EXTRA_KEYWORD = "keyword";
    /**
     * types, ids and titles are parallel: index i in each describes adapter row i.
     */
    private final List<Conversation.ConversationType> types = new ArrayList<>();
    private final List<String> ids = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void open(Context context, String keyword) {
        context.startActivity(new Intent(context, SealSearchActivity.class).putExtra(EXTRA_KEYWORD, keyword));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle("搜索");
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        EditText input = new EditText(this);
        input.setHint("搜索好友或会话");
        FrameLayout results = new FrameLayout(this);
        ListView list = ListRows.list(this, results, "无结果");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        // The position is valid for all three lists because search() rebuilds them in step with
        // the adapter.
        list.setOnItemClickListener((parent, view, position, id) -> {
            Bundle bundle = new Bundle();
            bundle.putString("title", titles.get(position));
            RouteUtils.routeToConversationActivity(this, types.get(position), ids.get(position), bundle);
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        box.addView(input);
        box.addView(results, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(box);
        // Set after the watcher is attached, so a keyword passed through open() triggers a search
        // at once.
        String keyword = getIntent().getStringExtra(EXTRA_KEYWORD);
        if (keyword != null) input.setText(keyword);
    }

    private void search(String keyword) {
        types.clear();
        ids.clear();
        titles.clear();
        adapter.clear();
        // When not logged in, the lists stay empty after clearing and the list shows "无结果".
        if (!IMManager.getInstance().isLogin()) return;
        for (FriendShipInfo f : DBManager.getInstance(this).getFriends()) {
            // A friend matches on its display name or on its user id.
            if (SearchUtils.match(f.getShowName(), keyword) || SearchUtils.match(f.getUser().getId(), keyword)) {
                add(Conversation.ConversationType.PRIVATE, f.getUser().getId(), f.getShowName());
            }
        }
        for (Conversation c : RongIM.getInstance().getConversationList()) {
            // ids.contains compares by target id alone. For example, if friend "u1" already
            // matched, a conversation with target "u1" adds no second row.
            if (!ids.contains(c.getTargetId()) && SearchUtils.match(c.getConversationTitle(), keyword)) {
                add(c.getConversationType(), c.getTargetId(), c.getConversationTitle());
            }
        }
    }

    /**
     * The only place rows are added; it appends to the three lists and the adapter in the same
     * step.
     */
    private void add(Conversation.ConversationType type, String id, String title) {
        types.add(type);
        ids.add(id);
        titles.add(title);
        adapter.add(title);
    }
}
