/*
 * Holds static state shared across the player module: the player whose statistics are reported,
 * and the log level applied when a player is prepared. RCPlayer registers its current player
 * through init and clears it with init(null). getStatusJSON reads that player to build a JSON
 * snapshot of the decoder type, the decode and output frame rates, and the TCP speed.
 */
package cn.rongcloud.rtc.media.player.api;

import cn.rongcloud.rtc.media.player.RCMediaPlayer;

import java.util.Locale;

import org.json.JSONObject;

public class PlayerModuleUtils {

    private static PlayerLogLevel mLogLevel = PlayerLogLevel.LOG_ERROR;
    private static RCMediaPlayer mMediaPlayer;


    public static String getStatusJSON() {
        // Stays empty when no player is registered or building the JSON throws, so callers get ""
        // rather than null.
        String output = "";

        JSONObject info = new JSONObject();
        try {
            if (mMediaPlayer != null) {

                // 1: avcodec, 2: MediaCodec
                switch (mMediaPlayer.getVideoDecoder()) {
                    case RCMediaPlayer.DECODER_AVCODEC:
                        info.putOpt("codecType", "avcodec");
                        break;
                    case RCMediaPlayer.DECODER_MEDIACODEC:
                        info.putOpt("codecType", "MediaCodec");
                        break;
                    default:
                        info.putOpt("codecType", "");
                        break;
                }
                // Locale.US keeps the decimal separator a dot, so a rate of 29.97 frames per
                // second becomes "29.97" on every device.
                info.putOpt("fpsDecode", String.format(Locale.US, "%.2f", mMediaPlayer.getVideoDecodeFramesPerSecond()));
                info.putOpt("fpsOutput", String.format(Locale.US, "%.2f", mMediaPlayer.getVideoOutputFramesPerSecond()));
                info.putOpt("tcpSpeed", String.format(Locale.US, "%s", formatedSpeed(mMediaPlayer.getTcpSpeed(), 1000)));
                output = info.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return output;
    }

    /**
     * Divides by 1000, so 2500 becomes 2.5; -1 and 0 are returned unchanged.
     */
    public static float formatedSpeed(long bytes_per_sec) {
        if (bytes_per_sec == -1) {
            return -1.0F;
        }
        if (bytes_per_sec == 0) {
            return 0.0F;
        }
        return bytes_per_sec / 1000f;
    }

    /**
     * Only the sign of elapsed_milli is checked. For positive bytes the result is bytes divided by
     * 1000 with one decimal, so 2500 gives "2.5 KB/s"; zero or negative input gives "0 B/s".
     */
    private static String formatedSpeed(long bytes, long elapsed_milli) {
        if (elapsed_milli <= 0) {
            return "0 B/s";
        }

        if (bytes <= 0) {
            return "0 B/s";
        }

        return String.format(Locale.US, "%.1f KB/s", formatedSpeed(bytes));
    }

    public static PlayerLogLevel getPlayerLogLevel() {
        return mLogLevel;
    }

    public static void init(RCMediaPlayer player) {
        mMediaPlayer = player;
    }

    public static void setPlayerLogLevel(PlayerLogLevel logLevel) {
        mLogLevel = logLevel;
    }

    /**
     * Each code is passed to RCMediaPlayer.native_setLogLevel when RCPlayer prepares a new player.
     */
    public enum PlayerLogLevel {

        LOG_VERBOSE(2), LOG_DEBUG(3), LOG_WARN(5), LOG_ERROR(6), LOG_FATAL(7);

        PlayerLogLevel(int code) {
            this.code = code;
        }

        private int code;

        public int getCode() {
            return code;
        }
    }
}
