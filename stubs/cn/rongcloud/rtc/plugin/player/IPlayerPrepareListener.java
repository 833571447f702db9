// Part of the RongCloud RTC stand-in (cn.rongcloud.sdk:rtc_lib, not served): the pieces the
// project's stream player (cn.rongcloud.rtc.media.player) is built on.
package cn.rongcloud.rtc.plugin.player;

public interface IPlayerPrepareListener {
    void onCompletion();

    void onError();
}
