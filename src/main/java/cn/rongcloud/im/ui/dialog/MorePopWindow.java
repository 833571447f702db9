/*
 * The content is a vertical column of six text items; each one dismisses the popup and then calls
 * one listener method. showPopupWindow works as a toggle: if the popup is showing it dismisses it,
 * otherwise it dims the activity window and drops down from the anchor. The dismiss listener
 * resets the alpha to 1 however the popup closes.
 */
package cn.rongcloud.im.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The chat tab's "more" menu: start a chat, create a group, add a friend, scan, start or join a
 * meeting. While it shows, the window behind is dimmed.
 */
public class MorePopWindow extends PopupWindow {

    public interface OnPopWindowItemClickListener {
        void onStartChartClick();

        void onCreateGroupClick();

        void onAddFriendClick();

        void onScanClick();

        void onCreateMeetingClick();

        void onJoinMeetingClick();
    }

    /**
     * Used both to create the item views and to reach the window whose alpha is changed.
     */
    private final Activity activity;

    public MorePopWindow(Activity activity, OnPopWindowItemClickListener listener) {
        super(activity);
        this.activity = activity;
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.parseColor("#333333"));
        item(menu, "发起单聊", listener::onStartChartClick);
        item(menu, "创建群组", listener::onCreateGroupClick);
        item(menu, "添加好友", listener::onAddFriendClick);
        item(menu, "扫一扫", listener::onScanClick);
        item(menu, "我要开会", listener::onCreateMeetingClick);
        item(menu, "加入会议", listener::onJoinMeetingClick);
        setContentView(menu);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a non-null background, so a touch outside or the
        // back key closes it, and that dismissal restores the alpha.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(() -> setBackgroundAlpha(1f));
    }

    private void item(LinearLayout menu, String text, Runnable action) {
        TextView v = new TextView(activity);
        v.setText(text);
        v.setTextColor(Color.WHITE);
        // 12 dp in pixels. For example, at density 2.0 it is 24 px, giving 24 px top and bottom
        // and 48 px left and right.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        v.setPadding(pad * 2, pad, pad * 2, pad);
        v.setOnClickListener(view -> {
            // Dismisses before running the action, so the window is undimmed before the action may
            // open another screen.
            dismiss();
            action.run();
        });
        menu.addView(v);
    }

    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The window alpha runs from 0 to 1 and dims the whole activity window. The change only
        // takes effect when setAttributes applies it.
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public void showPopupWindow(View anchor, float backgroundAlpha, int xOffset, int yOffset) {
        // A call while already showing closes the popup without dimming, so the same anchor button
        // opens and closes it.
        if (isShowing()) {
            dismiss();
            return;
        }
        setBackgroundAlpha(backgroundAlpha);
        showAsDropDown(anchor, xOffset, yOffset);
    }
}
