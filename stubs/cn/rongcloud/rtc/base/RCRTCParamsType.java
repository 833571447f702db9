// Part of the RongCloud RTC stand-in (cn.rongcloud.sdk:rtc_lib, not served). The media server is a
// server that cannot be had: rooms are joined locally, hold no remote users and every request
// reports success.
package cn.rongcloud.rtc.base;

public class RCRTCParamsType {
    public enum AudioQuality {
        SPEECH, MUSIC, MUSIC_HIGH
    }

    public enum AudioScenario {
        DEFAULT, MUSIC_CLASSROOM
    }

    public enum RCRTCVideoResolution {
        RESOLUTION_480_640, RESOLUTION_720_1280
    }

    public enum RCRTCVideoFps {
        Fps_15, Fps_30
    }
}
