// Part of the RongCloud RTC stand-in (cn.rongcloud.sdk:rtc_lib, not served). The media server is a
// server that cannot be had: rooms are joined locally, hold no remote users and every request
// reports success.
package cn.rongcloud.rtc.api.callback;

import cn.rongcloud.rtc.base.RTCErrorCode;

public interface IRCRTCResultCallback {
    void onSuccess();

    void onFailed(RTCErrorCode errorCode);
}
