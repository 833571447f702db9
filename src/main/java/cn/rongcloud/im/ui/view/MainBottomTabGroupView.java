/*
 * Supplies the tab row with MainBottomTabItem views: TabGroupView calls createView once per tab
 * during initView, so each tab gets an icon-over-label view with badges in place of plain centred
 * text.
 */
package cn.rongcloud.im.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.rongcloud.im.ui.widget.TabGroupView;
import cn.rongcloud.im.ui.widget.TabItem;

/**
 * The main screen's bottom tabs, each a MainBottomTabItem.
 */
public class MainBottomTabGroupView extends TabGroupView {

    public MainBottomTabGroupView(Context context) {
        super(context);
    }

    public MainBottomTabGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createView(TabItem item) {
        return new MainBottomTabItem(getContext(), item);
    }
}
