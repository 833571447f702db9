// Stand-in for ijkplayer's player widget (com.dou361.ijkplayer:jjdxm-ijkplayer, not served;
// minified names as the caller uses them). It plays the stream in an android VideoView placed in
// the activity's app_video_box frame, with a cover image and a title line:
// X0 = play url, g1 = title, k1 = cover image callback, P0 = forbid touch, s1 = toggle full
// screen, l0 = orientation (1 = portrait), B0 = back pressed, D0 = configuration changed,
// E0/F0/H0 = destroy/pause/resume. The other setters keep the caller's display choices.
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

import com.dou361.ijkplayer.bean.a_2;

import java.util.List;

import app.player.ImageViewListener;

public class i_2 {
    private final Activity activity;
    private final VideoView videoView;
    private final ImageView cover;
    private final TextView title;
    private boolean forbidTouch;
    private int position;
    private List<a_2> sources;
    boolean hideTopBar, portraitBar, hideCenter, hideBottom, hideRotation, autoReconnect;
    int scaleType, rotation, reconnectTimeout;

    public i_2(Activity activity) {
        this.activity = activity;
        videoView = new VideoView(activity);
        cover = new ImageView(activity);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        int boxId = activity.getResources().getIdentifier("app_video_box", "id", activity.getPackageName());
        ViewGroup box = boxId == 0 ? null : activity.findViewById(boxId);
        if (box != null) {
            box.addView(videoView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
            box.addView(cover, new FrameLayout.LayoutParams(-1, -1));
            box.addView(title, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.START));
            box.setOnClickListener(v -> {
                if (forbidTouch) return;
                if (videoView.isPlaying()) videoView.pause(); else videoView.start();
            });
        }
        videoView.setOnPreparedListener(mp -> cover.setVisibility(android.view.View.GONE));
    }

    public i_2 g1(String text) {
        title.setText(text);
        return this;
    }

    public i_2 d1(int scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public i_2 e1(int rotation) {
        this.rotation = rotation;
        return this;
    }

    public i_2 Z(boolean value) {
        hideTopBar = value;
        return this;
    }

    public i_2 y0(boolean value) {
        portraitBar = value;
        return this;
    }

    public i_2 r0(boolean value) {
        hideCenter = value;
        return this;
    }

    public i_2 w0(boolean value) {
        hideBottom = value;
        return this;
    }

    public i_2 v0(boolean value) {
        hideRotation = value;
        return this;
    }

    public i_2 k1(ImageViewListener listener) {
        listener.onImageView(cover);
        return this;
    }

    public i_2 O0(boolean reconnect, int timeout) {
        autoReconnect = reconnect;
        reconnectTimeout = timeout;
        return this;
    }

    public i_2 Z0(List<a_2> multis) {
        sources = multis;
        if (multis != null && !multis.isEmpty() && multis.get(0).url != null) X0(multis.get(0).url);
        return this;
    }

    public i_2 X0(String url) {
        videoView.setVideoPath(url);
        videoView.start();
        return this;
    }

    public i_2 P0(boolean forbid) {
        forbidTouch = forbid;
        return this;
    }

    public int l0() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : 1;
    }

    public i_2 s1() {
        activity.setRequestedOrientation(l0() == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return this;
    }

    /** Leaves full screen on back; false when there is nothing to undo. */
    public boolean B0() {
        if (l0() == 0) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return false;
    }

    public void D0(Configuration config) {
        title.setVisibility(config.orientation == Configuration.ORIENTATION_LANDSCAPE ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    public void E0() {
        videoView.stopPlayback();
    }

    public void F0() {
        position = videoView.getCurrentPosition();
        videoView.pause();
    }

    public void H0() {
        if (position > 0) videoView.seekTo(position);
        videoView.start();
    }
}
