/*
 * Builds one equally weighted child per TabItem through the overridable createView, and keeps
 * items and views as parallel lists indexed by tab position. A click on a child goes through
 * onTap, which checks for a double tap and then calls setSelected. That marks only that child
 * selected, clears the others and notifies the selection listener, so tapped and programmatic
 * selection behave alike.
 */
package cn.rongcloud.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs. Tapping a tab, or setSelected, selects it and tells the listener; a second tap
 * within the double-tap time goes to the double-click listener.
 */
public class TabGroupView extends LinearLayout {

    public interface OnTabSelectedListener {
        void onSelected(View v, TabItem tabItem);
    }

    public interface OnTabDoubleClickListener {
        void onDoubleClick(TabItem item, View v);
    }

    private static final long DOUBLE_TAP_MS = 300;
    private final List<TabItem> items = new ArrayList<>();
    private final List<View> views = new ArrayList<>();
    private OnTabSelectedListener selectedListener;
    private OnTabDoubleClickListener doubleClickListener;
    private long lastTapTime;
    private int lastTapIndex = -1;

    public TabGroupView(Context context) {
        this(context, null);
    }

    public TabGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** The view of one tab; subclasses draw their own. */
    protected View createView(TabItem item) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(item.text);
        return view;
    }

    /**
     * Replaces any earlier tabs; no tab is selected until setSelected is called.
     */
    public void initView(List<TabItem> tabs, OnTabSelectedListener listener) {
        removeAllViews();
        items.clear();
        views.clear();
        selectedListener = listener;
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            View view = createView(tabs.get(i));
            view.setOnClickListener(v -> onTap(index));
            items.add(tabs.get(i));
            views.add(view);
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void onTap(int index) {
        long now = System.currentTimeMillis();
        // A double tap needs the same index within 300 ms of the previous tap, and the first tap
        // never matches since lastTapIndex starts at -1. Taps at 1000 and 1250 ms on one tab give
        // a double click, and selection still runs afterwards, so both listeners fire.
        if (index == lastTapIndex && now - lastTapTime < DOUBLE_TAP_MS && doubleClickListener != null) {
            doubleClickListener.onDoubleClick(items.get(index), views.get(index));
        }
        lastTapIndex = index;
        lastTapTime = now;
        setSelected(index);
    }

    public void setSelected(int index) {
        // Out-of-range indexes are ignored without notifying the listener.
        if (index < 0 || index >= views.size()) return;
        for (int i = 0; i < views.size(); i++) views.get(i).setSelected(i == index);
        if (selectedListener != null) selectedListener.onSelected(views.get(index), items.get(index));
    }

    public View getView(int index) {
        return index >= 0 && index < views.size() ? views.get(index) : null;
    }

    public void setOnTabDoubleClickListener(OnTabDoubleClickListener listener) {
        doubleClickListener = listener;
    }
}
