// Part of the RongCloud RTC stand-in (cn.rongcloud.sdk:rtc_lib, not served): the pieces the
// project's stream player (cn.rongcloud.rtc.media.player) is built on.
// No OpenGL context is shared: the texture helper works without one.
package cn.rongcloud.rtc.engine;

public class RTCEngineImpl {
    private static final RTCEngineImpl INSTANCE = new RTCEngineImpl();

    public static RTCEngineImpl getInstance() {
        return INSTANCE;
    }

    public Object getEglBaseContext() {
        return null;
    }
}
