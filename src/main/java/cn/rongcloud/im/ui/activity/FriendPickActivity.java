/*
 * Abstract base for screens that pick friends. Subclasses call showFriends with a title and a
 * ListView choice mode. A row's position indexes friends, because rows are added in the same
 * order.
 */
package cn.rongcloud.im.ui.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.List;

import cn.rongcloud.im.db.DBManager;
import cn.rongcloud.im.db.model.FriendShipInfo;
import cn.rongcloud.im.ui.fragment.ListRows;

/**
 * A list of the user's friends to choose from, one or several.
 */
public abstract class FriendPickActivity extends TitleBaseActivity {
    protected List<FriendShipInfo> friends;
    protected ListView list;

    protected void showFriends(String title, int choiceMode) {
        getTitleBar().setTitle(title);
        // getFriends returns a copy, so later changes in DBManager don't reach this list.
        friends = DBManager.getInstance(this).getFriends();
        FrameLayout root = new FrameLayout(this);
        list = ListRows.list(this, root, "暂无好友，请先添加好友");
        list.setChoiceMode(choiceMode);
        // Multiple choice shows checkbox rows; any other mode shows plain text rows.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, choiceMode == ListView.CHOICE_MODE_MULTIPLE
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1);
        for (FriendShipInfo f : friends) adapter.add(f.getShowName());
        list.setAdapter(adapter);
        setContentView(root);
    }
}
