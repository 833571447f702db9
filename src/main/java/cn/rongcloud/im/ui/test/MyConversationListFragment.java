/*
 * Lists the user's RongIM conversations. They are copied into a local list on each resume while
 * logged in, and left empty otherwise. Each row shows the conversation's portrait, loaded through
 * the kit's image engine, then its title, the latest message content and, when nonzero, the unread
 * count. A tap routes to the conversation with its title in a bundle.
 */
package cn.rongcloud.im.ui.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.im.im.IMManager;
import cn.rongcloud.im.ui.fragment.ListRows;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

/**
 * The chat tab: the user's conversations, newest first; a tap opens the conversation.
 */
public class MyConversationListFragment extends Fragment {
    private ListView list;
    /**
     * Refilled only in onResume, so it is not updated while the fragment stays resumed.
     */
    private final List<Conversation> conversations = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Conversation c = conversations.get(position);
            ImageView portrait = new ImageView(parent.getContext());
            RongConfigCenter.featureConfig().getKitImageEngine().loadConversationListPortrait(parent.getContext(), "", portrait, c);
            // An empty subtitle is used when there is no latest message. The unread note appears
            // only when the count is above 0.
            return ListRows.row(parent.getContext(), portrait, c.getConversationTitle(),
                    c.getLatestMessage() == null ? "" : c.getLatestMessage().getContent(),
                    c.getUnreadMessageCount() > 0 ? String.valueOf(c.getUnreadMessageCount()) : null);
        }
    };

    public static MyConversationListFragment newInstance() {
        return new MyConversationListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        list = ListRows.list(inflater.getContext(), root, "");
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes conversations directly, since this adapter has no header row.
            Conversation c = conversations.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("title", c.getConversationTitle());
            RouteUtils.routeToConversationActivity(requireContext(), c.getConversationType(), c.getTargetId(), bundle);
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before the login check, so a logged-out user sees no stale conversations.
        conversations.clear();
        if (IMManager.getInstance().isLogin()) {
            conversations.addAll(RongIM.getInstance().getConversationList());
            // The empty text depends on the login state, so an empty list tells the user why it is
            // empty.
            ListRows.setEmptyText(list, "暂无会话");
        } else {
            ListRows.setEmptyText(list, "登录后查看消息");
        }
        adapter.notifyDataSetChanged();
    }
}
