// Stand-in for com.aspsine.swipetoloadlayout.SwipeToLoadLayout (not served): a frame around its
// target view (the list) that shows a progress bar while refreshing or loading more. A pull down at
// the top of the target starts a refresh and a pull up at its end starts loading more; both call
// the listeners. setRefreshing(true), when not yet refreshing, also starts a refresh (screens use it
// to load on open); setLoadingMore only shows or hides the state.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeToLoadLayout extends FrameLayout {

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean swipeEnable = true;
    private boolean refreshing;
    private boolean loadingMore;
    private final ProgressBar header;
    private final ProgressBar footer;
    private final int touchSlop;
    private float downY;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        header = indicator(context, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        footer = indicator(context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private ProgressBar indicator(Context context, int gravity) {
        ProgressBar bar = new ProgressBar(context);
        bar.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
        super.addView(bar, -1, lp);
        return bar;
    }

    /** The list inside: the first child that is not one of the two indicators. */
    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header.bringToFront();
        footer.bringToFront();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pulled(ev);
    }

    /** Also sees the gesture when the list takes no touch (an empty list). */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        pulled(ev);
        return swipeEnable;
    }

    /** True once the gesture has started a refresh or a load-more. */
    private boolean pulled(MotionEvent ev) {
        if (!swipeEnable || refreshing || loadingMore) return false;
        View target = target();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && refreshEnabled && (target == null || !target.canScrollVertically(-1))) {
                    startRefresh();
                    return true;
                }
                if (dy < -touchSlop && loadMoreEnabled && (target == null || !target.canScrollVertically(1))) {
                    startLoadMore();
                    return true;
                }
                break;
        }
        return false;
    }

    private void startRefresh() {
        setRefreshing(true);
    }

    private void startLoadMore() {
        setLoadingMore(true);
        if (loadMoreListener != null) loadMoreListener.onLoadMore();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        boolean start = refreshing && refreshEnabled && !this.refreshing;
        this.refreshing = refreshing && refreshEnabled;
        header.setVisibility(this.refreshing ? VISIBLE : GONE);
        if (start && refreshListener != null) post(refreshListener::onRefresh);
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore && loadMoreEnabled;
        footer.setVisibility(this.loadingMore ? VISIBLE : GONE);
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        if (!enabled) setRefreshing(false);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (!enabled) setLoadingMore(false);
    }

    public void setSwipeEnable(boolean enable) {
        swipeEnable = enable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }
}
