/*
 * Drives one multi-party video meeting on the RTC engine and reports each outcome to an attached
 * view callback. config sets up the engine singleton, joinRoom enters a MEETING room, and the room
 * from the join callback is kept in mRtcRoom for later publish and subscribe calls.
 * mMeetingCallback is set by attachView and cleared by detachView, and every path to the UI goes
 * through getView, which throws IllegalStateException when no view is attached. Most callbacks
 * catch that exception and drop the event. The expected order is config, then joinRoom, then
 * publish or subscribe; the guarded methods do nothing until a join has succeeded.
 */
package cn.rongcloud.im.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.rongcloud.im.ui.activity.MultiVideoMeetingActivity;
import cn.rongcloud.rtc.api.RCRTCConfig;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.RCRTCRoomConfig;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;
import cn.rongcloud.rtc.api.callback.IRCRTCStatusReportListener;
import cn.rongcloud.rtc.api.report.RCRTCLiveAudioState;
import cn.rongcloud.rtc.api.report.StatusBean;
import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoInputStream;
import cn.rongcloud.rtc.api.stream.RCRTCVideoStreamConfig;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.rtc.base.RCRTCRoomType;
import cn.rongcloud.rtc.base.RCRTCStreamType;
import cn.rongcloud.rtc.base.RTCErrorCode;

import com.welbefen.lib.mvp.view.BaseMvpFragment;
import com.welbefen.app.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiVideoMeetingPresenter {

    /**
     * Package-visible and null until attachView; code here never reads it directly except inside
     * getView, so a missing view always surfaces as IllegalStateException.
     */
    MultiVideoMeetingCallback mMeetingCallback = null;
    /**
     * Assigned only in the join success callback and never reset here. publishDefaultAVStream,
     * subscribeAVStream() and unpublishDefaultStreams return early while it is null, but the
     * per-user subscribe and unsubscribe methods dereference it directly, so they require a
     * completed join.
     */
    private RCRTCRoom mRtcRoom = null;

    /**
     * 初始化配置
     *
     * @param context
     * @param isEncryption true 媒体传输加密，false 不加密
     */
    public void config(Context context, boolean isEncryption) {
        RCRTCConfig.Builder configBuilder = RCRTCConfig.Builder.create();

        // 默认开启硬件编码和硬件解码
        configBuilder.enableHardwareDecoder(true);
        configBuilder.enableHardwareEncoder(true);

        // 媒体数据加密配置
        configBuilder.enableAudioEncryption(isEncryption);
        // Audio and video encryption always follow the same flag; there is no way to encrypt one
        // without the other.
        configBuilder.enableVideoEncryption(isEncryption);

        // The engine is a process-wide singleton; uninitialising before init makes every call to
        // config start over with this builder's settings, including the current encryption flag.
        RCRTCEngine.getInstance().unInit();
        // 初始化
        RCRTCEngine.getInstance().init(context, configBuilder.build());

        // 设置音频是通话模式
        RCRTCEngine.getInstance().getDefaultAudioStream().setAudioQuality(RCRTCParamsType.AudioQuality.SPEECH, RCRTCParamsType.AudioScenario.DEFAULT);

        // 创建视频大流配置
        RCRTCVideoStreamConfig.Builder videoConfigBuilder = RCRTCVideoStreamConfig.Builder.create();
        // 设置分辨率
        videoConfigBuilder.setVideoResolution(RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_720_1280);
        // 设置帧率
        videoConfigBuilder.setVideoFps(RCRTCParamsType.RCRTCVideoFps.Fps_30);
        // 设置最小码率
        videoConfigBuilder.setMinRate(250);
        // 设置最大码率
        videoConfigBuilder.setMaxRate(2200);
        // 配置大流资源
        RCRTCEngine.getInstance().getDefaultVideoStream().setVideoConfig(videoConfigBuilder.build());

        //默认关闭扬声器
        RCRTCEngine.getInstance().enableSpeaker(false);

        //注册网络状态监听
        RCRTCEngine.getInstance().registerStatusReportListener(new IRCRTCStatusReportListener() {
            // Logs the received audio level of each remote stream, then hands the whole report to
            // the view.
            @Override
            public void onConnectionStats(StatusReport statusReport) {
                super.onConnectionStats(statusReport);
                // statusAudioRcvs is a map, so only its values are copied into a list to fit
                // listToString.
                LogUtils.debug(BaseMvpFragment.listToString(new ArrayList<>(statusReport.statusAudioRcvs.values()), new BaseMvpFragment.StringConverter<StatusBean>() {
                    @Override
                    public String getString(StatusBean bean) {
                        // For example, a bean with uid "u1" and audioLevel 5 becomes "u1:5;".
                        return bean.uid+":"+bean.audioLevel+";";
                    }
                }));
                // If the view is detached when a stats report arrives, the report is dropped.
                try {
                    getView().onConnectionStats(statusReport);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

            }

            // Live audio states are only logged; nothing here forwards them to the view.
            @Override
            public void reportLiveAudioStates(List<RCRTCLiveAudioState> audioStates) {
                super.reportLiveAudioStates(audioStates);
                LogUtils.debug(BaseMvpFragment.listToString(audioStates, new BaseMvpFragment.StringConverter<RCRTCLiveAudioState>() {
                    @Override
                    public String getString(RCRTCLiveAudioState rcrtcLiveAudioState) {
                        return rcrtcLiveAudioState.userId+":"+rcrtcLiveAudioState.audioLevel+"; ";
                    }
                }));
            }
        });
    }

    /**
     * 获取View
     *
     * @return View
     */
    protected MultiVideoMeetingCallback getView() {
        // Callers either catch this exception to drop an event or, as in subscribeAVStream(), let
        // it propagate to their own caller.
        if (mMeetingCallback == null) {
            throw new IllegalStateException("view is not attached");
        }
        return mMeetingCallback;
    }

    /**
     * 加入房间
     *
     * @param roomId 房间ID
     */
    public void joinRoom(String roomId) {
        // 创建房间配置实例
        RCRTCRoomConfig config = RCRTCRoomConfig.Builder.create()
                .setRoomType(RCRTCRoomType.MEETING)
                .build();
        // 加入房间
        RCRTCEngine.getInstance().joinRoom(roomId, config, new IRCRTCResultDataCallback<RCRTCRoom>() {
            // The room is stored before the listener is registered and the view is told, so the
            // view can already call publishDefaultAVStream or getRtcRoom inside onJoinRoomSuccess.
            @Override
            public void onSuccess(RCRTCRoom rcrtcRoom) {
                mRtcRoom = rcrtcRoom;

                //本人到房间中后，会收到监听接口中 onRemoteUserPublishResource 参数资源信息
                rcrtcRoom.registerRoomListener(roomEventsListener);

                try {
                    getView().onJoinRoomSuccess(rcrtcRoom);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            // On failure mRtcRoom keeps its previous value, which is null if no earlier join
            // succeeded.
            @Override
            public void onFailed(RTCErrorCode rtcErrorCode) {
                try {
                    getView().onJoinRoomFailed(rtcErrorCode);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 本地流发布
     */
    public void publishDefaultAVStream() {
        if (this.mRtcRoom == null) {
            return;
        }
        //开启视频采集
        RCRTCEngine.getInstance().getDefaultVideoStream().startCamera(null);
        mRtcRoom.getLocalUser().publishDefaultStreams(new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                try {
                    getView().onPublishSuccess();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                // 资源发布成功
            }

            @Override
            public void onFailed(RTCErrorCode error) {
                try {
                    getView().onPublishFailed();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                // 资源发布失败
            }
        });
    }

    /**
     * 批量订阅
     */
    public void subscribeAVStream() {
        // Returns with no view callback when not joined or when the room reports no remote user
        // list.
        if (mRtcRoom == null || mRtcRoom.getRemoteUsers() == null) {
            return;
        }
        // First pass: every remote user is announced to the view, and the one whose id equals the
        // view's current user id is chosen to receive the full-size video stream.
        List<RCRTCRemoteUser> users = mRtcRoom.getRemoteUsers();
        RCRTCRemoteUser showHugeUser = null;
        for (RCRTCRemoteUser remoteUser : users) {
            // getView is not wrapped here, so a detached view makes the whole method throw; the
            // room listener catches this. An empty current user id means no user is chosen, and if
            // several users matched, the last one would win.
            if (!TextUtils.isEmpty(getView().getCurrentUserId()) && remoteUser.getUserId().equals(getView().getCurrentUserId())) {
                showHugeUser = remoteUser;
            }
            getView().onUserJoined(remoteUser);
        }
        final List<RCRTCInputStream> inputStreams = new ArrayList<>();
        // Second pass: collects one list covering all remote users, because the subscribe request
        // below is sent in a single batch.
        for (RCRTCRemoteUser remoteUser : mRtcRoom.getRemoteUsers()) {
            // Users that have published nothing contribute no streams.
            if (remoteUser.getStreams().size() == 0) {
                continue;
            }
            for (RCRTCInputStream inputStream : remoteUser.getStreams()) {
                // 如果是视频输入流默认订阅小流资源
                if (inputStream.getMediaType() == RCRTCMediaType.VIDEO) {
                    RCRTCVideoInputStream videoInputStream = (RCRTCVideoInputStream) inputStream;
                    // TINY is the default. The branch below overrides it with NORMAL only for the
                    // chosen user's video.
                    videoInputStream.setStreamType(RCRTCStreamType.TINY);
                    // Example: with current user id "B" and remote users A and B each publishing
                    // video, B's video is set to NORMAL and A's to TINY, and both are subscribed.
                    if (null != showHugeUser && showHugeUser.containsStream(inputStream)) {
                        videoInputStream.setStreamType(RCRTCStreamType.NORMAL);
                    } else {
                        videoInputStream.setStreamType(RCRTCStreamType.TINY);
                    }
                    inputStreams.add(inputStream);
                } else if (inputStream.getMediaType() == RCRTCMediaType.AUDIO) {
                    // Audio streams whose id the view lists as muted are left out of the request;
                    // a null list means every audio stream is subscribed.
                    if (getView().getMuteAudioStreamIDs() != null && getView().getMuteAudioStreamIDs().contains(inputStream.getStreamId()))
                        continue;
                    inputStreams.add(inputStream);
                } else {
                    // Media types other than audio and video are always subscribed.
                    inputStreams.add(inputStream);
                }
            }
        }
        // When nothing was collected, no request is sent and the view gets neither success nor
        // failure.
        if (inputStreams.size() == 0) {
            return;
        }
        LogUtils.debug("批量订阅："+BaseMvpFragment.listToString(inputStreams, new BaseMvpFragment.StringConverter<RCRTCInputStream>() {
            @Override
            public String getString(RCRTCInputStream datum) {
                return datum.getStreamId();
            }
        }));
        // Because this method runs on every remote publish event, each request lists the streams
        // of all remote users, not only the newly published ones.
        mRtcRoom.getLocalUser().subscribeStreams(inputStreams, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                // 资源订阅成功
                LogUtils.debug("onSubscribeSuccess");
                try {
                    // The view receives the same list object that was sent in the request.
                    getView().onSubscribeSuccess(inputStreams);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                // 资源订阅失败
                LogUtils.debug("onSubscribeFailed");
                try {
                    getView().onSubscribeFailed();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 结束本地流发布
     */
    public void unpublishDefaultStreams() {
        if (this.mRtcRoom == null) {
            return;
        }
        //停止视频采集
        RCRTCEngine.getInstance().getDefaultVideoStream().stopCamera(null);
        // Results are reported through the same onPublishSuccess and onPublishFailed callbacks
        // that publishing uses.
        mRtcRoom.getLocalUser().unpublishDefaultStreams(new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                try {
                    getView().onPublishSuccess();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                // 取消发布成功
            }

            @Override
            public void onFailed(RTCErrorCode error) {
                try {
                    getView().onPublishFailed();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                // 取消发布失败
            }
        });
    }

    /**
     * 结束流订阅
     *
     * @param remoteUser
     */
    public void unsubscribeAVStream(final MultiVideoMeetingActivity.RemoteUser remoteUser) {

        //取消订阅的资源
        List<RCRTCInputStream> inputStreams =new ArrayList<>();
        // Takes every stream of that user, whatever its media type, into a new list.
        inputStreams.addAll(remoteUser.getUser().getStreams());

        // A user with no streams produces no request and no view callback.
        if (inputStreams.size() == 0) {
            return;
        }

        // mRtcRoom is used without a null check, so a successful join must come first.
        mRtcRoom.getLocalUser().unsubscribeStreams(inputStreams, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                // 取消订阅成功
                try {
                    getView().onUnSubscribeSuccess(remoteUser);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                // 取消订阅失败
                try {
                    getView().onUnSubscribeFailed(remoteUser);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 开始流订阅
     *
     * @param remoteUser
     */
    public void subscribeAVStream(final MultiVideoMeetingActivity.RemoteUser remoteUser) {
        //订阅资源
        List<RCRTCInputStream> inputStreams =new ArrayList<>();
        // Unlike the batch version, no TINY or NORMAL choice and no mute filtering are applied;
        // every stream of the user is requested as it stands.
        inputStreams.addAll(remoteUser.getUser().getStreams());

        if (inputStreams.size() == 0) {
            return;
        }

        // Also requires a completed join, since mRtcRoom is dereferenced directly.
        mRtcRoom.getLocalUser().subscribeStreams(inputStreams, new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {
                // 资源订阅成功
                try {
                    // Logs the user id before notifying the view, both on success and on failure.
                    LogUtils.debug(remoteUser.getUser().getUserId());
                    getView().onSubscribeSuccess(remoteUser);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
                // 资源订阅失败
                try {
                    LogUtils.debug(remoteUser.getUser().getUserId());
                    getView().onSubscribeFailed(remoteUser);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 房间事件监听
     */
    private final IRCRTCRoomEventsListener roomEventsListener = new IRCRTCRoomEventsListener() {

        // The leave event is ignored here.
        @Override
        public void onLeaveRoom(int i) {

        }

        // Forwards each join to the view. subscribeAVStream() also reports existing users through
        // the same onUserJoined callback.
        @Override
        public void onUserJoined(final RCRTCRemoteUser remoteUser) {
            LogUtils.debug(remoteUser.getUserId());
            try {
                getView().onUserJoined(remoteUser);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUserLeft(RCRTCRemoteUser remoteUser) {
            LogUtils.debug(remoteUser.getUserId());
            try {
                getView().onUserLeft(remoteUser);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        // Offline users are only logged; the view is not told.
        @Override
        public void onUserOffline(RCRTCRemoteUser remoteUser) {
            LogUtils.debug(remoteUser.getUserId());
        }

        // The streams argument is not used; the batch subscribe runs again over the current
        // streams of every remote user.
        @Override
        public void onRemoteUserPublishResource(RCRTCRemoteUser remoteUser, final List<RCRTCInputStream> streams) {
            LogUtils.debug(remoteUser.getUserId());
            //订阅远端用户的音视频流
            try {
                // This catch handles the IllegalStateException that subscribeAVStream() raises
                // when no view is attached.
                subscribeAVStream();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        // Published and unpublished live streams are only logged.
        @Override
        public void onPublishLiveStreams(List<RCRTCInputStream> streams) {
            LogUtils.debug("list.size()=" + streams.size());
        }

        @Override
        public void onUnpublishLiveStreams(List<RCRTCInputStream> streams) {
            LogUtils.debug("list.size()=" + streams.size());
        }

        @Override
        public void onRemoteUserUnpublishResource(RCRTCRemoteUser remoteUser, final List<RCRTCInputStream> unpublishResourceList) {
            LogUtils.debug(remoteUser.getUserId());
            // With no view attached, the event is dropped.
            try {
                getView().onRemoteUserUnpublishResource(remoteUser, unpublishResourceList);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        // Audio mute changes are only logged and do not reach the view.
        @Override
        public void onRemoteUserMuteAudio(RCRTCRemoteUser remoteUser, RCRTCInputStream remoteInputStream, boolean mute) {
            LogUtils.debug(remoteUser.getUserId());
        }

        @Override
        public void onRemoteUserMuteVideo(RCRTCRemoteUser remoteUser, RCRTCInputStream remoteInputStream, boolean mute) {
            // With no view attached, the event is dropped. The mute flag refers to the video
            // stream, not to audio.
            LogUtils.debug(remoteUser.getUserId() + ":" + mute);
            //注意，这里是视频流状态
            try {
                getView().onRemoteUserMuteVideo(remoteUser, remoteInputStream, mute);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * view接入
     *
     * @param mView
     */
    public void attachView(MultiVideoMeetingCallback mView) {
        // Replaces any view already attached; passing null has the same effect as detachView.
        this.mMeetingCallback = mView;
    }

    /**
     * view解绑
     */
    public void detachView() {
        // After this, callbacks are dropped silently.
        this.mMeetingCallback = null;
    }

    /**
     * 获取房间
     *
     * @return
     */
    public RCRTCRoom getRtcRoom() {
        // Null before the first successful join. After leaveRoom it still returns the last joined
        // room, because nothing here clears it.
        return mRtcRoom;
    }

    /**
     * 离开房间
     */
    public void leaveRoom() {
        // Both results are ignored. mRtcRoom and the attached view stay as they are, so callers
        // must detach and stop using the room themselves.
        RCRTCEngine.getInstance().leaveRoom(new IRCRTCResultCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {

            }
        });
    }

    /**
     * 房间中View接口抽象
     */
    public interface MultiVideoMeetingCallback {

        /**
         * 获取当前用户的id
         *
         * @return
         */
        String getCurrentUserId();

        /**
         * 获取当前被静音的音频流id
         *
         * @return
         */
        List<String> getMuteAudioStreamIDs();

        /**
         * 房间加入成功
         *
         * @param room
         */
        void onJoinRoomSuccess(RCRTCRoom room);

        /**
         * 房间加入失败
         *
         * @param rtcErrorCode
         */
        void onJoinRoomFailed(RTCErrorCode rtcErrorCode);

        /**
         * 发布音视频流成功
         */
        void onPublishSuccess();

        /**
         * 发布音视频流失败
         */
        void onPublishFailed();

        /**
         * 订阅音视频流成功
         */
        void onSubscribeSuccess(List<RCRTCInputStream> streams);

        /**
         * 订阅音视频流失败
         */
        void onSubscribeFailed();

        /**
         * 订阅音视频流成功
         */
        void onSubscribeSuccess(MultiVideoMeetingActivity.RemoteUser remoteUser);

        /**
         * 订阅音视频流失败
         */
        void onSubscribeFailed(MultiVideoMeetingActivity.RemoteUser remoteUser);

        /**
         * 取消订阅音视频流成功
         */
        void onUnSubscribeSuccess(MultiVideoMeetingActivity.RemoteUser remoteUser);

        /**
         * 取消订阅音视频流失败
         */
        void onUnSubscribeFailed(MultiVideoMeetingActivity.RemoteUser remoteUser);

        /**
         * 用户加入房间
         */
        void onUserJoined(RCRTCRemoteUser remoteUser);

        /**
         * 用户离开房间
         */
        void onUserLeft(RCRTCRemoteUser remoteUser);

        /**
         * Receives the video mute state of a remote stream. It is called directly from the room
         * listener while a view is attached.
         */
        void onRemoteUserMuteVideo(RCRTCRemoteUser remoteUser, RCRTCInputStream remoteInputStream, boolean mute);

        /**
         * Called from the room listener when a remote user unpublishes, with the list of streams
         * that user removed, while a view is attached.
         */
        void onRemoteUserUnpublishResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> unpublishResourceList);

        /**
         * Receives each connection report from the engine's status listener after its audio levels
         * have been logged, while a view is attached.
         */
        void onConnectionStats(StatusReport statusReport);

    }

}
