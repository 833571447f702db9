/*
 * The adapter has one fixed "new friends" row at position 0, followed by the friends, so a
 * friend's index is always position - 1. onResume reloads the friends from DBManager when logged
 * in, sorts them by spelling, counts the waiting requests, reports that count to the host if it is
 * a MsgCountHandler, and refreshes the adapter. When logged out, only the "new friends" row shows.
 */
package cn.rongcloud.im.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.im.db.DBManager;
import cn.rongcloud.im.db.model.FriendShipInfo;
import cn.rongcloud.im.im.IMManager;
import cn.rongcloud.im.ui.activity.NewFriendListActivity;
import cn.rongcloud.im.ui.interfaces.MsgCountHandler;
import io.rong.imkit.utils.CharacterParser;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

/**
 * The contacts tab: "new friends" first, then the friends in pinyin order; a tap on a friend
 * opens the private chat. The waiting friend requests are reported to the host activity.
 */
public class MainContactsListFragment extends Fragment {
    private ListView list;
    private final List<FriendShipInfo> friends = new ArrayList<>();
    /**
     * Shown as the note on row 0 when above 0. It is recomputed on every resume.
     */
    private int requestCount;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // The +1 is for the header row, so the count is never 0 and the empty view never
            // shows.
            return friends.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The header row has no backing item.
            return position == 0 ? null : friends.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                return ListRows.row(parent.getContext(), null, "新的朋友", null, requestCount > 0 ? String.valueOf(requestCount) : null);
            }
            FriendShipInfo f = friends.get(position - 1);
            return ListRows.row(parent.getContext(), null, f.getShowName(), f.getUser().getId(), null);
        }
    };

    public static MainContactsListFragment newInstance() {
        return new MainContactsListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // The empty text is blank because the header row keeps the list from ever being empty.
        list = ListRows.list(inflater.getContext(), root, "");
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Row 0 opens the friend-request screen instead of a chat.
            if (position == 0) {
                startActivity(new Intent(requireContext(), NewFriendListActivity.class));
                return;
            }
            // Offset by one for the header row.
            FriendShipInfo f = friends.get(position - 1);
            Bundle bundle = new Bundle();
            bundle.putString("title", f.getShowName());
            RouteUtils.routeToConversationActivity(requireContext(), Conversation.ConversationType.PRIVATE, f.getUser().getId(), bundle);
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        friends.clear();
        // Reset before the login check, so a logged-out user gets no stale friends or count.
        requestCount = 0;
        if (IMManager.getInstance().isLogin()) {
            DBManager db = DBManager.getInstance(requireContext());
            friends.addAll(db.getFriends());
            // Sorts by the spelling CharacterParser produces for each show name, compared with
            // String.compareTo.
            friends.sort((a, b) -> CharacterParser.getInstance().getSelling(a.getShowName())
                    .compareTo(CharacterParser.getInstance().getSelling(b.getShowName())));
            requestCount = db.getFriendRequests().size();
        }
        // Also runs when logged out, passing 0, so the host's count is cleared.
        if (getActivity() instanceof MsgCountHandler) ((MsgCountHandler) getActivity()).setNewFriendNum(requestCount);
        adapter.notifyDataSetChanged();
    }
}
