/*
 * Screen for one video room. onCreate builds the views, attaches itself as the presenter's
 * callback, configures the presenter and joins the room named by the intent extra. The presenter
 * reports back through the callback methods: a successful join publishes the local streams and
 * subscribes to remote ones, and user join and leave events update the participant list. onDestroy
 * unpublishes, leaves and detaches, in that order. Many callbacks only show a toast or do nothing.
 */
package cn.rongcloud.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.im.im.IMManager;
import cn.rongcloud.im.presenter.MultiVideoMeetingPresenter;
import cn.rongcloud.im.ui.fragment.ListRows;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RTCErrorCode;

/**
 * A video meeting room: joins the room, publishes the camera, lists who is in the room and
 * leaves on "离开".
 */
public class MultiVideoMeetingActivity extends TitleBaseActivity implements MultiVideoMeetingPresenter.MultiVideoMeetingCallback {
    private static final String EXTRA_ROOM = "room_id";
    private final MultiVideoMeetingPresenter presenter = new MultiVideoMeetingPresenter();
    /**
     * Participants in join order, one per user id; the adapter is rebuilt from this list.
     */
    private final List<RemoteUser> users = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView state;

    /** A remote participant as the list shows it. */
    public static class RemoteUser {
        private final RCRTCRemoteUser user;

        public RemoteUser(RCRTCRemoteUser user) {
            this.user = user;
        }

        public RCRTCRemoteUser getUser() {
            return user;
        }
    }

    public static void open(Context context, String roomId) {
        context.startActivity(new Intent(context, MultiVideoMeetingActivity.class).putExtra(EXTRA_ROOM, roomId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String roomId = getIntent().getStringExtra(EXTRA_ROOM);
        // A missing extra gives a null room id, and the title then reads "会议 null".
        getTitleBar().setTitle("会议 " + roomId);
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        state = new TextView(this);
        state.setText("正在加入…");
        FrameLayout listBox = new FrameLayout(this);
        ListView list = ListRows.list(this, listBox, "暂无其他参会人");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        Button leave = new Button(this);
        leave.setText("离开");
        leave.setOnClickListener(v -> finish());
        box.addView(state);
        // A weight of 1 with zero height lets the list take the space between the status text and
        // the button.
        box.addView(listBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        box.addView(leave);
        setContentView(box);
        // Attaching first gives the presenter this callback before configuration and the join
        // start.
        presenter.attachView(this);
        presenter.config(getApplicationContext(), false);
        presenter.joinRoom(roomId);
    }

    @Override
    protected void onDestroy() {
        // Streams are unpublished before the room is left, and the view is detached after both
        // room calls, just before super.onDestroy.
        presenter.unpublishDefaultStreams();
        presenter.leaveRoom();
        presenter.detachView();
        super.onDestroy();
    }

    private RemoteUser find(RCRTCRemoteUser user) {
        // Users are matched by id, not by object identity, so a different RCRTCRemoteUser object
        // with the same id is still found.
        for (RemoteUser u : users) if (u.getUser().getUserId().equals(user.getUserId())) return u;
        return null;
    }

    private void refreshUsers() {
        // The adapter is cleared and refilled on every change, so its rows follow the order of
        // users.
        adapter.clear();
        for (RemoteUser u : users) adapter.add(u.getUser().getUserId());
    }

    @Override
    public String getCurrentUserId() {
        // The meeting identity is the current IM user id, which is null when no IM user is
        // connected.
        return IMManager.getInstance().getCurrentId();
    }

    @Override
    public List<String> getMuteAudioStreamIDs() {
        return null;
    }

    @Override
    public void onJoinRoomSuccess(RCRTCRoom room) {
        state.setText("已加入会议");
        // Publishing and subscribing start only after a successful join.
        presenter.publishDefaultAVStream();
        presenter.subscribeAVStream();
    }

    @Override
    public void onJoinRoomFailed(RTCErrorCode rtcErrorCode) {
        state.setText("加入会议失败：" + rtcErrorCode);
    }

    @Override
    public void onPublishSuccess() {
    }

    @Override
    public void onPublishFailed() {
        showToast("发布音视频失败");
    }

    @Override
    public void onSubscribeSuccess(List<RCRTCInputStream> streams) {
    }

    @Override
    public void onSubscribeFailed() {
        showToast("订阅音视频失败");
    }

    @Override
    public void onSubscribeSuccess(RemoteUser remoteUser) {
    }

    @Override
    public void onSubscribeFailed(RemoteUser remoteUser) {
        showToast("订阅音视频失败");
    }

    @Override
    public void onUnSubscribeSuccess(RemoteUser remoteUser) {
    }

    @Override
    public void onUnSubscribeFailed(RemoteUser remoteUser) {
    }

    @Override
    public void onUserJoined(RCRTCRemoteUser remoteUser) {
        // A repeated join for an id already listed adds nothing, but the list is still refreshed.
        if (find(remoteUser) == null) users.add(new RemoteUser(remoteUser));
        refreshUsers();
    }

    @Override
    public void onUserLeft(RCRTCRemoteUser remoteUser) {
        // For an unknown user, find returns null, and removing null leaves users unchanged because
        // the list holds no nulls.
        users.remove(find(remoteUser));
        refreshUsers();
    }

    @Override
    public void onRemoteUserMuteVideo(RCRTCRemoteUser remoteUser, RCRTCInputStream remoteInputStream, boolean mute) {
    }

    @Override
    public void onRemoteUserUnpublishResource(RCRTCRemoteUser remoteUser, List<RCRTCInputStream> unpublishResourceList) {
    }

    @Override
    public void onConnectionStats(StatusReport statusReport) {
    }
}
