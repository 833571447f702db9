// Part of the RongCloud RTC stand-in (cn.rongcloud.sdk:rtc_lib, not served): the pieces the
// project's stream player (cn.rongcloud.rtc.media.player) is built on.
// The video view frames are handed to. Without OpenGL rendering it keeps the size of the last
// frame and asks to be drawn again.
package cn.rongcloud.rtc.api.stream.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.rongcloud.rtc.core.VideoFrame;

public class RCRTCBaseView extends View {
    private int frameWidth;
    private int frameHeight;

    public RCRTCBaseView(Context context) {
        super(context);
    }

    public RCRTCBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onFrame(VideoFrame frame) {
        frameWidth = frame.getBuffer().getWidth();
        frameHeight = frame.getBuffer().getHeight();
        postInvalidate();
    }

    public void release() {
        frameWidth = 0;
        frameHeight = 0;
    }
}
