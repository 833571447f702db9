/*
 * Shows pending friend requests from the local database as one text row each, and accepts a
 * request when its row is tapped. refresh() rebuilds the requests list and the adapter together,
 * so a row's position always indexes the matching request. Accepting goes through DBManager, and
 * refresh() then reloads the rows.
 */
package cn.rongcloud.im.ui.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.im.db.DBManager;
import cn.rongcloud.im.db.model.FriendDetailInfo;
import cn.rongcloud.im.ui.fragment.ListRows;

/**
 * Friend requests waiting for an answer; a tap accepts one and makes the user a friend.
 */
public class NewFriendListActivity extends TitleBaseActivity {
    /**
     * Kept in the same order as the adapter rows, so the click position picks the request that row
     * shows.
     */
    private final List<FriendDetailInfo> requests = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle("新的朋友");
        FrameLayout root = new FrameLayout(this);
        ListView list = ListRows.list(this, root, "暂无好友请求");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            DBManager.getInstance(this).acceptFriendRequest(requests.get(position));
            showToast("已添加好友");
            // Reloads from the database, so the rows show whatever requests the accept left
            // pending.
            refresh();
        });
        setContentView(root);
        refresh();
    }

    private void refresh() {
        // The requests list and the adapter are cleared and refilled in the same loop order, which
        // keeps their indices aligned.
        requests.clear();
        requests.addAll(DBManager.getInstance(this).getFriendRequests());
        adapter.clear();
        for (FriendDetailInfo r : requests) adapter.add(r.getNickname() + "  请求添加你为好友（点击接受）");
    }
}
