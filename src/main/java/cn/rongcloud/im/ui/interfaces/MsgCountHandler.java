package cn.rongcloud.im.ui.interfaces;

/**
 * The host of the contacts tab, told how many friend requests are waiting.
 */
public interface MsgCountHandler {
    void setNewFriendNum(int num);
}
