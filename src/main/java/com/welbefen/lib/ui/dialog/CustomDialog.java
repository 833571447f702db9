/*
 * Builds a CustomDialog from settings gathered on a Builder and applies them all in one build
 * call. build creates the dialog with the dialog_black style and drops the title bar before it
 * sets the content layout. It then applies the cancel behaviour and sizes the window to full width
 * and content height at the chosen gravity. Next it attaches the one shared click listener to each
 * listed id found in the layout, and only after that runs the content callback, so the callback
 * sees the filled layout and can still replace listeners. Each build call makes a fresh dialog,
 * because the builder keeps no reference to dialogs it has built.
 */
package com.welbefen.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welbefen.lib.style.R;

/**
 * A dialog around a caller's layout: the callback fills the views once the layout is in place,
 * and the given ids get the click listener (typically btnCancel and btnOk).
 */
public class CustomDialog extends Dialog {

    /**
     * Called once per build, after the layout, window settings and click listeners are in place,
     * with the dialog whose findViewById reaches the layout's views.
     */
    public interface DialogContentCallback {
        void onViewCreated(CustomDialog dialog);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context context;
        private int layoutId;
        private DialogContentCallback callback;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private int gravity = Gravity.CENTER;
        /**
         * Empty by default, so build attaches no listeners unless setClickIds is called; the
         * varargs array passed in is kept as the same array.
         */
        private int[] clickIds = new int[0];
        private View.OnClickListener onClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int layoutId, DialogContentCallback callback) {
            this.layoutId = layoutId;
            this.callback = callback;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setClickIds(int... clickIds) {
            this.clickIds = clickIds;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        public CustomDialog build() {
            CustomDialog dialog = new CustomDialog(context, R.style.dialog_black);
            // requestWindowFeature has to come before setContentView, because the platform throws
            // when a feature is requested after content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layoutId);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(gravity);
                // Width matches the screen and height wraps the layout, so gravity mostly decides
                // the vertical placement, e.g. Gravity.BOTTOM puts the dialog along the bottom
                // edge.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            for (int id : clickIds) {
                View view = dialog.findViewById(id);
                // Ids missing from the layout are skipped without error; when no listener was set,
                // the found views get null as their listener.
                if (view != null) {
                    view.setOnClickListener(onClickListener);
                }
            }
            if (callback != null) {
                callback.onViewCreated(dialog);
            }
            return dialog;
        }
    }
}
