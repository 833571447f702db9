package com.synotia.suishenxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off while a page's map is being touched, so that map
 * gestures are not taken over by the pager.
 */
public class MapViewPager extends ViewPager {

    /**
     * Asked on every touch whether the pager may scroll for it.
     */
    public interface PageChangeListener {
        boolean shouldInterceptTouch(MotionEvent event);
    }

    private boolean scanScroll = true;

    public MapViewPager(Context context) {
        super(context);
    }

    public MapViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll && super.onTouchEvent(ev);
    }
}
