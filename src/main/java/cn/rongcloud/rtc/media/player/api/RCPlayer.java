/*
 * Implements the IPlayer plugin on top of RCMediaPlayer, decoding a stream and rendering it into
 * an RCRTCBaseView. prepare_internal builds and configures a fresh player and attaches a
 * SurfaceTexture from RCRTCSurfaceTextureHelper when a view is given. Each decoded texture is then
 * wrapped in a VideoFrame and pushed to the view. pause and release both tear the player down,
 * while restore and switchPlaybackAddress rebuild it from the remembered path, frame rate and
 * view. The current player is also registered with PlayerModuleUtils so its status can be queried.
 */
package cn.rongcloud.rtc.media.player.api;

import android.text.TextUtils;
import android.view.Surface;

import cn.rongcloud.rtc.api.stream.RCRTCSurfaceTextureHelper;
import cn.rongcloud.rtc.api.stream.view.RCRTCBaseView;
import cn.rongcloud.rtc.core.RendererCommon;
import cn.rongcloud.rtc.core.TextureBufferImpl;
import cn.rongcloud.rtc.core.VideoFrame;
import cn.rongcloud.rtc.engine.RTCEngineImpl;
import cn.rongcloud.rtc.media.player.IMediaPlayer;
import cn.rongcloud.rtc.media.player.RCMediaPlayer;
import cn.rongcloud.rtc.plugin.player.IPlayer;
import cn.rongcloud.rtc.plugin.player.IPlayerPrepareListener;
import cn.rongcloud.rtc.utils.FinLog;
import cn.rongcloud.rtc.utils.ReportUtil;

public class RCPlayer implements IPlayer {
    private static final String TAG = RCPlayer.class.getSimpleName();

    private RCMediaPlayer mMediaPlayer;
    private RCRTCBaseView mVideoView;
    /**
     * Last prepared path; restore falls back to it when it is given no new path.
     */
    private String mPath = "";
    private PlayerEventListener mPlayerEventListener;
    private RCRTCSurfaceTextureHelper textureHelper;
    private Surface mSurface;

    /**
     * Frame rate from the last prepare, reused by restore; release sets it back to 0.
     */
    private int mFPS = 0;

    protected RCPlayer() {
        ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc", "RCPlayer init");
    }

    /**
     * Does nothing before prepare or after a release, because the player is then null; failures
     * are logged and reported rather than thrown.
     */
    private void _start() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.start();

                ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc", "_start");
            } catch (Exception e) {
                e.printStackTrace();
                ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "player _start error : " + e.getMessage());
            }
        }
    }

    /**
     * Must run after mMediaPlayer is created. If the texture helper cannot be created, the player
     * gets no surface and nothing is rendered, but preparation still goes on.
     */
    private void onSetSurface() {
        textureHelper = RCRTCSurfaceTextureHelper.create("RCPlayer_TextureHelperThread",
                RTCEngineImpl.getInstance().getEglBaseContext());
        if (textureHelper == null) {
            ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "create RCRTCSurfaceTextureHelper failed");
            return;
        }
        textureHelper.startListening(new RCRTCSurfaceTextureHelper.Sink() {
            @Override
            public void onTexture(int width, int height, int oesTextureId, float[] transformMatrix, int rotation, long timestampNs) {
                onSink(width, height, oesTextureId, transformMatrix, rotation, timestampNs);
            }
        });

        mSurface = new Surface(textureHelper.getSurfaceTexture());
        mMediaPlayer.setSurface(mSurface);
    }

    private void onSink(int width, int height, int oesTextureId, float[] transformMatrix, int rotation, long timestampNs) {
        // Fields are read once into locals so that the null check and the frame construction see
        // the same objects even if the fields are reset meanwhile.
        RCRTCBaseView view = mVideoView;
        RCRTCSurfaceTextureHelper helper = textureHelper;
        if (view == null) {
            FinLog.e(TAG, "RCRTCBaseView is null");
            return;
        }
        // The transform matrix is converted to an Android graphics Matrix and handed over with the
        // helper's handler and YUV converter, which TextureBufferImpl takes alongside the OES
        // texture id.
        TextureBufferImpl textureBuffer = new TextureBufferImpl(width
                , height
                , VideoFrame.TextureBuffer.Type.OES
                , oesTextureId
                , RendererCommon.convertMatrixToAndroidGraphicsMatrix(transformMatrix)
                , helper.getHandler()
                , helper.getYuvConverter()
                , null);

        VideoFrame videoFrame = new VideoFrame(textureBuffer, rotation, timestampNs);
        view.onFrame(videoFrame);
    }

    private void prepare_internal(String path, RCRTCBaseView videoView, int videoFps, int startOnPrepared, IPlayerPrepareListener listener) {
        try {
            // An existing player and its surface are torn down first, so preparing again does not
            // keep the previous player alive next to the new one.
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
                releaseSurfaceTexture();
            }

            RCMediaPlayer.loadLibrariesOnce(null);
            RCMediaPlayer.native_profileBegin("lib_RongRTC_player.so");

            mFPS = videoFps;
            mMediaPlayer = new RCMediaPlayer();
            // Registers the new player so PlayerModuleUtils.getStatusJSON reports on it.
            PlayerModuleUtils.init(mMediaPlayer);

            //设置日志
            RCMediaPlayer.native_setLogLevel(PlayerModuleUtils.getPlayerLogLevel().getCode());

            // 选项类别：1 format，2 codec，4 player
            mMediaPlayer.setOption(4, "start-on-prepared", startOnPrepared);
            mMediaPlayer.setOption(4, "mediacodec", 0);//关闭 mediacodec

            mMediaPlayer.setOption(4, "max-fps", videoFps);

            mMediaPlayer.setOption(1, "http-detect-range-support", 0);
            mMediaPlayer.setOption(2, "skip_loop_filter", 48);

            mMediaPlayer.setOption(4, "framedrop", 5);
            mMediaPlayer.setLooping(true);//循环播放

            mMediaPlayer.setOption(1, "max-buffer-size", 1024 * 1024);
            mMediaPlayer.setOption(4, "packet-buffering", 0);
            mMediaPlayer.setOption(4, "min-frames", 50000);
            // The view is stored even when it is null, and restore and switchPlaybackAddress pass
            // it back in, so a player prepared without a view stays without one.
            mVideoView = videoView;
            if (null != videoView) {
                onSetSurface();
            }
            mPath = path;

            mMediaPlayer.setDataSource(path);

            // The subclass also resizes the SurfaceTexture to the video's dimensions whenever they
            // change, so the texture buffer matches the decoded frames.
            mPlayerEventListener = new PlayerEventListener(this) {
                @Override
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                    super.onVideoSizeChanged(mp, width, height, sar_num, sar_den);
                    RCRTCSurfaceTextureHelper helper = textureHelper;
                    if (helper != null) {
                        helper.setTextureSize(mp.getVideoWidth(), mp.getVideoHeight());
                    }
                }
            };

            mMediaPlayer.setOnErrorListener(mPlayerEventListener);
            mMediaPlayer.setOnPreparedListener(mPlayerEventListener);
            mMediaPlayer.setOnInfoListener(mPlayerEventListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mPlayerEventListener);

            // Preparation continues asynchronously, so errors after this point arrive through
            // mPlayerEventListener and not through the catch below.
            mMediaPlayer.prepareAsync();

            ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc|time", "prepareAsync()", System.currentTimeMillis());
            // onCompletion means only that setup and prepareAsync returned without throwing, not
            // that the stream is already prepared.
            if (null != listener) {
                listener.onCompletion();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "player module init error : " + e);
            // When this runs, mMediaPlayer may already hold the newly created player.
            if (null != listener) {
                listener.onError();
            }
        }
    }

    /**
     * Stops frame delivery before disposing the helper, then releases the Surface that wrapped its
     * SurfaceTexture. Calling this again does nothing, because both fields are nulled.
     */
    private void releaseSurfaceTexture() {
        if (textureHelper != null) {
            textureHelper.stopListening();
            textureHelper.dispose();
            textureHelper = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    /**
     * mVideoView is released but not cleared, so later restore and switch calls still pass the
     * same view.
     */
    private void releaseVideoView() {
        releaseSurfaceTexture();
        if (null != mVideoView) {
            mVideoView.release();
        }
    }

    private void release_internal() {
        releaseVideoView();
        try {

            if (mMediaPlayer != null) {

                // Listeners are detached before stopping, so no callbacks reach the discarded
                // PlayerEventListener during teardown.
                mMediaPlayer.setOnErrorListener(null);
                mMediaPlayer.setOnPreparedListener(null);
                mMediaPlayer.setOnInfoListener(null);
                mMediaPlayer.setOnVideoSizeChangedListener(null);
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
                RCMediaPlayer.native_profileEnd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The log level goes back to LOG_ERROR, so a level chosen with setPlayerLogLevel must be
        // set again before the next prepare.
        PlayerModuleUtils.setPlayerLogLevel(PlayerModuleUtils.PlayerLogLevel.LOG_ERROR);
        mMediaPlayer = null;
        PlayerModuleUtils.init(null);
        mPlayerEventListener = null;
    }


    /**
     * 切换拉流地址前释放当前播放器
     *
     * @param path 拉流地址
     */
    private void switchPlaybackAddress_internal(String path, int videoFps) {
        // Same teardown as release_internal, except that the log level is kept for the prepare
        // that follows.
        releaseVideoView();
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.setOnErrorListener(null);
                mMediaPlayer.setOnPreparedListener(null);
                mMediaPlayer.setOnInfoListener(null);
                mMediaPlayer.setOnVideoSizeChangedListener(null);
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
                RCMediaPlayer.native_profileEnd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMediaPlayer = null;
        PlayerModuleUtils.init(null);
        mPlayerEventListener = null;
    }


    /**
     * Returns -1 when no player exists; PlayerModuleUtils.formatedSpeed(long) passes that value
     * through unchanged.
     */
    public long getTcpSpeed() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getTcpSpeed();
        }
        return -1L;
    }

    @Override
    public void quitLooper() {
    }

    @Override
    public void pause() {
        // Pausing releases the player completely, including the surface and the view. Resuming
        // needs restore, which rebuilds the player from mPath and mFPS; start alone does nothing
        // while the player is null.
        if (mMediaPlayer != null) {
            try {
                long current = System.currentTimeMillis();
                release_internal();

                ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc|pauseTime"
                        , "pause", System.currentTimeMillis() - current);
            } catch (Exception e) {
                e.printStackTrace();
                ReportUtil.libError(ReportUtil.TAG.PLAYER_STATE, "desc", "player pause error : " + e.getMessage());
            }
        }
    }

    @Override
    public void prepare(String path, RCRTCBaseView videoView, int videoFps, int startOnPrepared, IPlayerPrepareListener listener) {
        long currentTimeMillis = System.currentTimeMillis();
        prepare_internal(path, videoView, videoFps, startOnPrepared, listener);

        // The reported prepareTime covers only the synchronous setup, since preparation itself
        // finishes asynchronously.
        ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "path|videoFps|logLevel|prepareTime",
                path, videoFps, PlayerModuleUtils.getPlayerLogLevel().getCode(),
                System.currentTimeMillis() - currentTimeMillis);
    }

    @Override
    public void release() {
        long current = System.currentTimeMillis();
        release_internal();
        // With the path cleared, a later restore gets an empty path unless the caller supplies
        // one.
        mPath = "";
        mFPS = 0;
        textureHelper = null;

        ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc|releaseTime", "release", System.currentTimeMillis() - current);
    }

    /**
     * 刷新直播流，重新创建 MediaPlayer 并重新设置 surface
     *
     * @param path     可传入新的 播放地址
     * @param listener 准备结果回调
     */
    @Override
    public void restore(String path, IPlayerPrepareListener listener) {
        ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc|path|fps|newPath", "restore", mPath, mFPS, path);
        String curPath = mPath;
        // With mPath "a", a null or empty path keeps "a" and "b" switches to "b". Restore always
        // passes 1 for startOnPrepared.
        if (!TextUtils.isEmpty(path) && (TextUtils.isEmpty(curPath) || !TextUtils.equals(curPath, path))) {
            curPath = path;
        }
        prepare_internal(curPath, mVideoView, mFPS, 1, listener);
    }

    @Override
    public void start() {
        if (mPlayerEventListener != null) {
            // The start state is recorded only while a listener exists, that is after prepare and
            // before release or pause.
            mPlayerEventListener.setStartState(1);
        }
        _start();
    }

    @Override
    public void switchPlaybackAddress(String path, int videoFPS, IPlayerPrepareListener listener) {
        ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc", "switchPlaybackAddress. mMediaPlayer : " + (mMediaPlayer != null));
        // The old player is torn down first, keeping mVideoView and the log level; a new one is
        // then prepared with startOnPrepared 1.
        switchPlaybackAddress_internal(path, videoFPS);
        prepare_internal(path, mVideoView, videoFPS, 1, listener);
    }
}
