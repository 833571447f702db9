// Part of the RongCloud RTC stand-in (cn.rongcloud.sdk:rtc_lib, not served). The media server is a
// server that cannot be had: rooms are joined locally, hold no remote users and every request
// reports success.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCParamsType;

public class RCRTCVideoStreamConfig {
    RCRTCParamsType.RCRTCVideoResolution resolution;
    RCRTCParamsType.RCRTCVideoFps fps;
    int minRate, maxRate;

    public static class Builder {
        private final RCRTCVideoStreamConfig config = new RCRTCVideoStreamConfig();

        public static Builder create() {
            return new Builder();
        }

        public Builder setVideoResolution(RCRTCParamsType.RCRTCVideoResolution resolution) {
            config.resolution = resolution;
            return this;
        }

        public Builder setVideoFps(RCRTCParamsType.RCRTCVideoFps fps) {
            config.fps = fps;
            return this;
        }

        public Builder setMinRate(int rate) {
            config.minRate = rate;
            return this;
        }

        public Builder setMaxRate(int rate) {
            config.maxRate = rate;
            return this;
        }

        public RCRTCVideoStreamConfig build() {
            return config;
        }
    }
}
