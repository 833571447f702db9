package cn.rongcloud.im.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.im.db.model.FriendDetailInfo;
import cn.rongcloud.im.db.model.FriendShipInfo;

/**
 * The logged-in user's IM data: friends and friend requests. The IM server that would hold them
 * cannot be had, so they are kept in memory until closeDb (logout).
 */
public class DBManager {
    private static DBManager instance;
    private final List<FriendShipInfo> friends = new ArrayList<>();
    private final List<FriendDetailInfo> friendRequests = new ArrayList<>();

    private DBManager() {
    }

    public static synchronized DBManager getInstance(Context context) {
        if (instance == null) instance = new DBManager();
        return instance;
    }

    public synchronized List<FriendShipInfo> getFriends() {
        return new ArrayList<>(friends);
    }

    /** Adds the friend, or renames an existing one. */
    public synchronized void addFriend(FriendShipInfo info) {
        for (int i = 0; i < friends.size(); i++) {
            if (friends.get(i).getUser().getId().equals(info.getUser().getId())) {
                friends.set(i, info);
                return;
            }
        }
        friends.add(info);
    }

    public synchronized FriendShipInfo getFriend(String userId) {
        for (FriendShipInfo f : friends) if (f.getUser().getId().equals(userId)) return f;
        return null;
    }

    public synchronized List<FriendDetailInfo> getFriendRequests() {
        return new ArrayList<>(friendRequests);
    }

    /** Accepting a request makes the user a friend. */
    public synchronized void acceptFriendRequest(FriendDetailInfo user) {
        friendRequests.remove(user);
        addFriend(new FriendShipInfo(user, null));
    }

    public synchronized void closeDb() {
        friends.clear();
        friendRequests.clear();
    }
}
