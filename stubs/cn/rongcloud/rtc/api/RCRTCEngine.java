// Part of the RongCloud RTC stand-in (cn.rongcloud.sdk:rtc_lib, not served). The media server is a
// server that cannot be had: rooms are joined locally, hold no remote users and every request
// reports success.
// The engine: holds the configuration, the default local streams and the joined room.
package cn.rongcloud.rtc.api;

import android.content.Context;

import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RTCErrorCode;

public class RCRTCEngine {

    public static class AudioStream {
        RCRTCParamsType.AudioQuality quality;
        RCRTCParamsType.AudioScenario scenario;

        public void setAudioQuality(RCRTCParamsType.AudioQuality quality, RCRTCParamsType.AudioScenario scenario) {
            this.quality = quality;
            this.scenario = scenario;
        }
    }

    public static class VideoStream {
        RCRTCVideoStreamConfig config;
        boolean cameraOn;

        public void setVideoConfig(RCRTCVideoStreamConfig config) {
            this.config = config;
        }

        /**
         * In this stub the camera is only flagged as on and success is reported at once; no device
         * is opened, unlike the real SDK, which starts camera capture.
         */
        public void startCamera(IRCRTCResultDataCallback<Boolean> callback) {
            cameraOn = true;
            if (callback != null) callback.onSuccess(true);
        }

        public void stopCamera(IRCRTCResultCallback callback) {
            cameraOn = false;
            if (callback != null) callback.onSuccess();
        }
    }

    private static final RCRTCEngine INSTANCE = new RCRTCEngine();
    private RCRTCConfig config;
    private AudioStream audioStream = new AudioStream();
    private VideoStream videoStream = new VideoStream();
    private boolean speaker;
    private IRCRTCStatusReportListener statusReportListener;
    private RCRTCRoom room;

    public static RCRTCEngine getInstance() {
        return INSTANCE;
    }

    public void init(Context context, RCRTCConfig config) {
        this.config = config;
    }

    public void unInit() {
        config = null;
        room = null;
        audioStream = new AudioStream();
        videoStream = new VideoStream();
    }

    public AudioStream getDefaultAudioStream() {
        return audioStream;
    }

    public VideoStream getDefaultVideoStream() {
        return videoStream;
    }

    public void enableSpeaker(boolean enable) {
        speaker = enable;
    }

    public void registerStatusReportListener(IRCRTCStatusReportListener listener) {
        statusReportListener = listener;
    }

    public void joinRoom(String roomId, RCRTCRoomConfig roomConfig, IRCRTCResultDataCallback<RCRTCRoom> callback) {
        if (config == null) {
            callback.onFailed(RTCErrorCode.RongRTCCodeNotInRoom);
            return;
        }
        room = new RCRTCRoom(roomId);
        callback.onSuccess(room);
    }

    public void leaveRoom(IRCRTCResultCallback callback) {
        if (room == null) {
            callback.onFailed(RTCErrorCode.RongRTCCodeNotInRoom);
            return;
        }
        room = null;
        callback.onSuccess();
    }
}
