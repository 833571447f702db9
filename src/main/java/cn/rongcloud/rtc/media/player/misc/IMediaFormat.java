package cn.rongcloud.rtc.media.player.misc;

/**
 * The format of one media track, read by key.
 */
public interface IMediaFormat {
    int getInteger(String name);

    String getString(String name);
}
