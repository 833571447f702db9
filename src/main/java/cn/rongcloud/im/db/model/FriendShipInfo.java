package cn.rongcloud.im.db.model;

/**
 * A friend: the user, and the name this user gave the friend (may be empty).
 */
public class FriendShipInfo {
    private final FriendDetailInfo user;
    private final String displayName;

    public FriendShipInfo(FriendDetailInfo user, String displayName) {
        this.user = user;
        this.displayName = displayName;
    }

    public FriendDetailInfo getUser() {
        return user;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The name shown in lists: the display name, else the nickname. */
    public String getShowName() {
        return displayName == null || displayName.isEmpty() ? user.getNickname() : displayName;
    }
}
