/*
 * A focusable PopupWindow built from a layout that dims the hosting activity's window while it
 * shows. PopupBuilder inflates the layout and wraps it in a LoadingDialog2 sized to its content.
 * It copies the outside-touch and alpha settings into the popup, then hands the popup, inflater
 * and root view to the callback so it can fill views and attach listeners. Both show overrides
 * call the framework first and then set the activity window's alpha, and the dismiss listener set
 * in the constructor puts the alpha back to 1. Dimming only happens when the context is an
 * Activity.
 */
package com.welbefen.lib.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup around a caller's layout, as used for the action-bar menus. While it shows, the
 * activity behind it is dimmed to the given background alpha; dismissing restores it.
 */
public class LoadingDialog2 extends PopupWindow {

    public interface PopupViewCallback {
        void onViewCreated(PopupWindow popupWindow, LayoutInflater inflater, View view);
    }

    private final Context context;
    private float backgroundAlpha = 1f;

    /**
     * A caller who later calls setOnDismissListener replaces this listener, so that caller has to
     * restore the window alpha itself.
     */
    private LoadingDialog2(Context context, View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(() -> applyBackgroundAlpha(1f));
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The alpha is applied after the popup is on screen, e.g. 0.5 from setBackgroundAlpha
        // leaves the activity window half transparent until dismiss.
        applyBackgroundAlpha(backgroundAlpha);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        applyBackgroundAlpha(backgroundAlpha);
    }

    private void applyBackgroundAlpha(float alpha) {
        // Other contexts, such as the application, leave every window alone. The attributes object
        // is read, changed and written back so the window's other settings stay as they were.
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    public static class PopupBuilder {
        private final Context context;
        private int layoutId;
        private PopupViewCallback callback;
        private boolean outsideTouchable = true;
        /**
         * 1 means no dimming; build copies this value into the popup, and each show reads it from
         * there.
         */
        private float backgroundAlpha = 1f;

        public PopupBuilder(Context context) {
            this.context = context;
        }

        public PopupBuilder setContentView(int layoutId, PopupViewCallback callback) {
            this.layoutId = layoutId;
            this.callback = callback;
            return this;
        }

        public PopupBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public PopupBuilder setBackgroundAlpha(float backgroundAlpha) {
            this.backgroundAlpha = backgroundAlpha;
            return this;
        }

        public LoadingDialog2 build() {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating with a null parent drops the root's own layout_width and layout_height, so
            // the popup's WRAP_CONTENT sizing decides the size.
            View view = inflater.inflate(layoutId, null);
            LoadingDialog2 popup = new LoadingDialog2(context, view);
            popup.setOutsideTouchable(outsideTouchable);
            popup.backgroundAlpha = backgroundAlpha;
            if (callback != null) {
                // Runs after every builder setting has been applied, so the callback can still
                // override them, for example by setting another width or animation style.
                callback.onViewCreated(popup, inflater, view);
            }
            return popup;
        }
    }
}
