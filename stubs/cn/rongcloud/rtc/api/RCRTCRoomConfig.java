// Part of the RongCloud RTC stand-in (cn.rongcloud.sdk:rtc_lib, not served). The media server is a
// server that cannot be had: rooms are joined locally, hold no remote users and every request
// reports success.
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.base.RCRTCRoomType;

public class RCRTCRoomConfig {
    RCRTCRoomType roomType = RCRTCRoomType.MEETING;

    public static class Builder {
        private final RCRTCRoomConfig config = new RCRTCRoomConfig();

        public static Builder create() {
            return new Builder();
        }

        public Builder setRoomType(RCRTCRoomType type) {
            config.roomType = type;
            return this;
        }

        public RCRTCRoomConfig build() {
            return config;
        }
    }
}
