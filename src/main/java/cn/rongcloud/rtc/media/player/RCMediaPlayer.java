/*
 * Wraps one android.media.MediaPlayer, whose state order applies: data source, prepareAsync, then
 * start. Control calls pass straight through. Each listener setter wraps the callback so that it
 * receives this wrapper instead of the MediaPlayer. The size callback also stores the width and
 * height that the IMediaPlayer getters return. Options are stored under category/name keys and are
 * read back only when preparation completes.
 */
package cn.rongcloud.rtc.media.player;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The stream player's media player. Its native decoder library is not available, so it plays
 * through Android's MediaPlayer (which decodes with MediaCodec); the native profile and log-level
 * calls have nothing to set up. Options are kept as given; "start-on-prepared" = 1 starts playback
 * once prepared.
 */
public class RCMediaPlayer implements IMediaPlayer {
    /** Decoder kinds reported by getVideoDecoder. */
    public static final int DECODER_AVCODEC = 1;
    public static final int DECODER_MEDIACODEC = 2;

    private static int logLevel;
    private final MediaPlayer player = new MediaPlayer();
    /**
     * Keys join category and name with a slash, so setOption(4, "start-on-prepared", 1) stores 1
     * under "4/start-on-prepared", the key the prepared callback reads.
     */
    private final Map<String, Long> options = new HashMap<>();
    /**
     * Both stay 0 until a size-change listener is set and reports a size.
     */
    private int videoWidth, videoHeight;

    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    public void setOption(int category, String name, long value) {
        options.put(category + "/" + name, value);
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void stop() {
        player.stop();
    }

    public void reset() {
        player.reset();
    }

    public void release() {
        player.release();
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        // A null listener clears MediaPlayer's callback. Otherwise, when the option is 1, playback
        // starts before the caller's onPrepared runs, so the caller sees a playing player.
        player.setOnPreparedListener(listener == null ? null : mp -> {
            Long startOnPrepared = options.get("4/start-on-prepared");
            if (startOnPrepared != null && startOnPrepared == 1) mp.start();
            listener.onPrepared(this);
        });
    }

    public void setOnErrorListener(OnErrorListener listener) {
        player.setOnErrorListener(listener == null ? null : (mp, what, extra) -> listener.onError(this, what, extra));
    }

    public void setOnInfoListener(OnInfoListener listener) {
        player.setOnInfoListener(listener == null ? null : (mp, what, extra) -> listener.onInfo(this, what, extra));
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener(listener == null ? null : (mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            // Android reports no sample aspect ratio, so square pixels, 1/1, are passed on.
            listener.onVideoSizeChanged(this, width, height, 1, 1);
        });
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoDecoder() {
        // Always the MediaCodec kind, as playback runs through MediaPlayer.
        return DECODER_MEDIACODEC;
    }

    /** Android's player does not report frame rates or network speed. */
    public float getVideoDecodeFramesPerSecond() {
        return 0f;
    }

    public float getVideoOutputFramesPerSecond() {
        return 0f;
    }

    /**
     * -1 marks the speed as unknown.
     */
    public long getTcpSpeed() {
        return -1L;
    }
}
