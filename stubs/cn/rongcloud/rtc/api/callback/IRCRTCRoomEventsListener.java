// Part of the RongCloud RTC stand-in (cn.rongcloud.sdk:rtc_lib, not served). The media server is a
// server that cannot be had: rooms are joined locally, hold no remote users and every request
// reports success.
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;

import java.util.List;

public interface IRCRTCRoomEventsListener {
    void onLeaveRoom(int reason);

    void onUserJoined(RCRTCRemoteUser remoteUser);

    void onUserLeft(RCRTCRemoteUser remoteUser);

    void onUserOffline(RCRTCRemoteUser remoteUser);

    void onRemoteUserPublishResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> streams);

    void onPublishLiveStreams(List<RCRTCInputStream> streams);

    void onUnpublishLiveStreams(List<RCRTCInputStream> streams);

    void onRemoteUserUnpublishResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> streams);

    void onRemoteUserMuteAudio(RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute);

    void onRemoteUserMuteVideo(RCRTCRemoteUser remoteUser, RCRTCInputStream stream, boolean mute);
}
