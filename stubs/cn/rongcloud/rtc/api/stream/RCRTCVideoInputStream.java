// Part of the RongCloud RTC stand-in (cn.rongcloud.sdk:rtc_lib, not served). The media server is a
// server that cannot be had: rooms are joined locally, hold no remote users and every request
// reports success.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCStreamType;

public class RCRTCVideoInputStream extends RCRTCInputStream {
    private RCRTCStreamType streamType = RCRTCStreamType.NORMAL;

    public RCRTCVideoInputStream(String streamId) {
        super(streamId, RCRTCMediaType.VIDEO);
    }

    public void setStreamType(RCRTCStreamType streamType) {
        this.streamType = streamType;
    }

    public RCRTCStreamType getStreamType() {
        return streamType;
    }
}
