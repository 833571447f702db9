/*
 * Listens to one player for all four callbacks and reports each event through ReportUtil under the
 * player-state tag; the pipe-separated names match the values that follow. Only onPrepared acts:
 * it starts the RCPlayer when startState is 1. So setStartState(1) must come before preparation
 * finishes, and the default 0 leaves the player stopped.
 */
package cn.rongcloud.rtc.media.player.api;

import cn.rongcloud.rtc.media.player.IMediaPlayer;
import cn.rongcloud.rtc.utils.ReportUtil;

/**
 * Reports the media player's events for one RCPlayer. Once start has been asked for
 * (setStartState(1)), a prepared player is started.
 */
public class PlayerEventListener implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnVideoSizeChangedListener {
    private final RCPlayer player;
    private int startState;

    public PlayerEventListener(RCPlayer player) {
        this.player = player;
    }

    public void setStartState(int startState) {
        this.startState = startState;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc|startState", "onPrepared", startState);
        if (startState == 1) player.start();
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc|what|extra", "onError", what, extra);
        // Returning true marks the error handled, so Android's player does not go on to call its
        // completion listener.
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc|what|extra", "onInfo", what, extra);
        return false;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc|width|height", "onVideoSizeChanged", width, height);
    }
}
