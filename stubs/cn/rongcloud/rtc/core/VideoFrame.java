// Part of the RongCloud RTC stand-in (cn.rongcloud.sdk:rtc_lib, not served): the pieces the
// project's stream player (cn.rongcloud.rtc.media.player) is built on.
// One decoded video frame: its buffer, rotation and time.
package cn.rongcloud.rtc.core;

public class VideoFrame {
    public interface TextureBuffer {
        enum Type {
            OES, RGB
        }

        int getWidth();

        int getHeight();
    }

    private final TextureBuffer buffer;
    private final int rotation;
    private final long timestampNs;

    public VideoFrame(TextureBuffer buffer, int rotation, long timestampNs) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public TextureBuffer getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }
}
