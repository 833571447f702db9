// Part of the RongCloud RTC stand-in (cn.rongcloud.sdk:rtc_lib, not served): the pieces the
// project's stream player (cn.rongcloud.rtc.media.player) is built on.
package cn.rongcloud.rtc.plugin.player;

import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;

public interface IPlayer {
    void prepare(String path, RCRTCBaseView videoView, int videoFps, int startOnPrepared, IPlayerPrepareListener listener);

    void start();

    void pause();

    void restore(String path, IPlayerPrepareListener listener);

    void switchPlaybackAddress(String path, int videoFps, IPlayerPrepareListener listener);

    void release();

    void quitLooper();
}
