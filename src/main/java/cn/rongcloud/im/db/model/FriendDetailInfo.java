/*
 * Immutable IM user whose nickname getter falls back to the id.
 */
package cn.rongcloud.im.db.model;

/**
 * An IM user: id and nickname.
 */
public class FriendDetailInfo {
    private final String id;
    private final String nickname;

    public FriendDetailInfo(String id, String nickname) {
        this.id = id;
        this.nickname = nickname;
    }

    public String getId() {
        return id;
    }

    /**
     * Example: ("u1", "") gives "u1".
     */
    public String getNickname() {
        return nickname == null || nickname.isEmpty() ? id : nickname;
    }
}
