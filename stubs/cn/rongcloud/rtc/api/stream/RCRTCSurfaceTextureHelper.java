// Part of the RongCloud RTC stand-in (cn.rongcloud.sdk:rtc_lib, not served): the pieces the
// project's stream player (cn.rongcloud.rtc.media.player) is built on.
// A surface texture on its own thread that tells its sink about every frame drawn into it.
package cn.rongcloud.rtc.api.stream;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;

import cn.rongcloud.rtc.core.YuvConverter;

public class RCRTCSurfaceTextureHelper {

    public interface Sink {
        void onTexture(int width, int height, int oesTextureId, float[] transformMatrix, int rotation, long timestampNs);
    }

    private final HandlerThread thread;
    private final Handler handler;
    private final SurfaceTexture surfaceTexture;
    private final YuvConverter yuvConverter = new YuvConverter();
    private int width, height;

    private RCRTCSurfaceTextureHelper(String threadName) {
        thread = new HandlerThread(threadName);
        thread.start();
        handler = new Handler(thread.getLooper());
        surfaceTexture = new SurfaceTexture(false);
    }

    public static RCRTCSurfaceTextureHelper create(String threadName, Object sharedContext) {
        try {
            return new RCRTCSurfaceTextureHelper(threadName);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void startListening(Sink sink) {
        surfaceTexture.setOnFrameAvailableListener(st -> {
            float[] matrix = new float[16];
            st.getTransformMatrix(matrix);
            // Unlike the WebRTC-based helper, which latches each frame into an OES texture with
            // updateTexImage before calling its sink, this one never updates the texture and
            // always passes texture id 0 and rotation 0.
            sink.onTexture(width, height, 0, matrix, 0, st.getTimestamp());
        }, handler);
    }

    public void stopListening() {
        surfaceTexture.setOnFrameAvailableListener(null);
    }

    public void dispose() {
        surfaceTexture.release();
        thread.quitSafely();
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public Handler getHandler() {
        return handler;
    }

    public YuvConverter getYuvConverter() {
        return yuvConverter;
    }

    public void setTextureSize(int width, int height) {
        this.width = width;
        this.height = height;
        surfaceTexture.setDefaultBufferSize(width, height);
    }
}
