// Part of the RongCloud RTC stand-in (cn.rongcloud.sdk:rtc_lib, not served). The media server is a
// server that cannot be had: rooms are joined locally, hold no remote users and every request
// reports success.
package cn.rongcloud.rtc.api;

public class RCRTCConfig {
    boolean hardwareDecoder, hardwareEncoder, audioEncryption, videoEncryption;

    public static class Builder {
        private final RCRTCConfig config = new RCRTCConfig();

        public static Builder create() {
            return new Builder();
        }

        public Builder enableHardwareDecoder(boolean enable) {
            config.hardwareDecoder = enable;
            return this;
        }

        public Builder enableHardwareEncoder(boolean enable) {
            config.hardwareEncoder = enable;
            return this;
        }

        public Builder enableAudioEncryption(boolean enable) {
            config.audioEncryption = enable;
            return this;
        }

        public Builder enableVideoEncryption(boolean enable) {
            config.videoEncryption = enable;
            return this;
        }

        public RCRTCConfig build() {
            return config;
        }
    }
}
