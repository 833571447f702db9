// Stand-in for ijkplayer's player widget (com.dou361.ijkplayer:jjdxm-ijkplayer, not served). It
// plays the stream in an android VideoView placed in the activity's app_video_box frame, with a
// cover image and a title line; getScreenOrientation gives 1 for portrait, 0 for landscape. The
// display setters keep the caller's choices.
package com.dou361.ijkplayer.widget;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dou361.ijkplayer.bean.StreamSource;

import java.util.List;

import app.player.ImageViewListener;

public class PlayerView {
    private final Activity activity;
    private final VideoView videoView;
    private final ImageView cover;
    private final TextView title;
    private boolean forbidTouch;
    private int position;
    private List<StreamSource> sources;
    boolean hideTopBar, portraitBar, hideCenter, hideBottom, hideRotation, autoReconnect;
    int scaleType, rotation, reconnectTimeout;

    public PlayerView(Activity activity) {
        this.activity = activity;
        // The stream plays in the platform VideoView rather than ijkplayer's FFmpeg-based player,
        // so only what the Android media player can decode will play.
        videoView = new VideoView(activity);
        cover = new ImageView(activity);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        int boxId = activity.getResources().getIdentifier("app_video_box", "id", activity.getPackageName());
        ViewGroup box = boxId == 0 ? null : activity.findViewById(boxId);
        if (box != null) {
            box.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            box.addView(cover, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            box.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
            box.setOnClickListener(v -> {
                if (forbidTouch) return;
                if (videoView.isPlaying()) videoView.pause(); else videoView.start();
            });
        }
        videoView.setOnPreparedListener(mp -> cover.setVisibility(android.view.View.GONE));
    }

    public PlayerView setTitle(String text) {
        title.setText(text);
        return this;
    }

    /**
     * Scale type, rotation and the hide and portrait-bar flags are only stored here and nothing
     * reads them, whereas the ijkplayer widget applies them to its video and controls.
     */
    public PlayerView setScaleType(int scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public PlayerView setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    public PlayerView hideTopBar(boolean value) {
        hideTopBar = value;
        return this;
    }

    public PlayerView showBarInPortrait(boolean value) {
        portraitBar = value;
        return this;
    }

    public PlayerView hideCenter(boolean value) {
        hideCenter = value;
        return this;
    }

    public PlayerView hideBottomBar(boolean value) {
        hideBottom = value;
        return this;
    }

    public PlayerView hideRotation(boolean value) {
        hideRotation = value;
        return this;
    }

    public PlayerView setCoverImageListener(ImageViewListener listener) {
        listener.onImageView(cover);
        return this;
    }

    /**
     * Both values are stored but never read, so no reconnect is tried when the stream stops,
     * unlike the ijkplayer widget.
     */
    public PlayerView setAutoReconnect(boolean reconnect, int timeout) {
        autoReconnect = reconnect;
        reconnectTimeout = timeout;
        return this;
    }

    public PlayerView playSources(List<StreamSource> multis) {
        sources = multis;
        // Only the first entry is played, and nothing plays when its url is null.
        if (multis != null && !multis.isEmpty() && multis.get(0).url != null) play(multis.get(0).url);
        return this;
    }

    public PlayerView play(String url) {
        videoView.setVideoPath(url);
        videoView.start();
        return this;
    }

    public PlayerView setForbidTouch(boolean forbid) {
        forbidTouch = forbid;
        return this;
    }

    public int getScreenOrientation() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
    }

    public PlayerView toggleFullScreen() {
        activity.setRequestedOrientation(getScreenOrientation() == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return this;
    }

    /** Leaves full screen on back; false when there is nothing to undo. */
    public boolean onBackPressed() {
        if (getScreenOrientation() == 0) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return false;
    }

    public void onConfigurationChanged(Configuration config) {
        title.setVisibility(config.orientation == Configuration.ORIENTATION_LANDSCAPE ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    public void onDestroy() {
        videoView.stopPlayback();
    }

    public void onPause() {
        position = videoView.getCurrentPosition();
        videoView.pause();
    }

    public void onResume() {
        if (position > 0) videoView.seekTo(position);
        videoView.start();
    }
}
