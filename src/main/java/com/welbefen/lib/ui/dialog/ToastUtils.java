/*
 * Shows short messages as toasts centred on screen. Plain toasts and icon toasts each keep their
 * latest instance in a static field, and each show call with content cancels that previous toast
 * before making a new one. As a result, messages of one kind replace each other instead of
 * queueing. Plain toasts get 10 dp margins around the message, and icon toasts also get a 64 dp
 * image above it; null or empty content shows nothing.
 */
package com.welbefen.lib.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.kw.forminput.utils.DensityUtils;

public class ToastUtils {
    /**
     * Separate fields mean a plain toast and an icon toast do not cancel each other.
     */
    private static Toast toast;
    private static Toast iconToast;

    /**
     * 给toast添加边距
     */
    private static void applyToastPadding(Context context, Toast toast) {
        // The cast expects the toast's view to be a LinearLayout; a toast with no view is left
        // unchanged.
        LinearLayout toastLayout = (LinearLayout) toast.getView();
        if (toastLayout == null) {
            return;
        }
        TextView messageView = toastLayout.findViewById(android.R.id.message);
        if (messageView != null) {
            int padding = DensityUtils.dp2px(context, 10.0F);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageView.getLayoutParams();
            layoutParams.setMargins(padding, padding, padding, padding);
            messageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 给toast添加图标
     */
    private static void addIconToToast(Context context, Toast toast, int iconResId) {
        if (toast == null || toast.getView() == null) {
            return;
        }
        LinearLayout toastLayout = (LinearLayout) toast.getView();
        TextView messageView = toastLayout.findViewById(android.R.id.message);
        int padding = DensityUtils.dp2px(context, 10.0F);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageView.getLayoutParams();
        layoutParams.setMargins(padding, padding, padding, padding);
        messageView.setLayoutParams(layoutParams);

        ImageView imageView;

        // A single child means only the message is there, so a 64 dp icon is inserted at index 0,
        // above it, with a 15 dp top margin; otherwise the first child is reused as the icon.
        if (toastLayout.getChildCount() == 1) {
            imageView = new ImageView(context);
            int size = DensityUtils.dp2px(context, 64.0F);
            android.widget.LinearLayout.LayoutParams iconLP = new android.widget.LinearLayout.LayoutParams(size, size);
            iconLP.gravity = Gravity.CENTER;
            iconLP.setMargins(0, DensityUtils.dp2px(context, 15.0F), 0, 0);
            toastLayout.addView(imageView, 0, iconLP);
        } else {
            imageView = (ImageView) toastLayout.getChildAt(0);
        }

        if (imageView != null) {
            imageView.setImageResource(iconResId);
        }
    }

    /**
     * 普通toast
     */
    public static void showToast(Context context, String content) {
        if (TextUtils.isEmpty(content)) return;
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        applyToastPadding(context, toast);
        toast.setText(content);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 指定时长的toast
     */
    public static void showToastWithDuration(Context context, String content, int duration) {
        if (TextUtils.isEmpty(content)) return;
        if (toast != null) {
            toast.cancel();
        }
        // The duration goes straight to makeText, so it should be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        toast = Toast.makeText(context, content, duration);
        applyToastPadding(context, toast);
        toast.setText(content);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 带图标的toast,时长默认为短toast
     *
     * @param resId 图标资源id
     */
    public static void showIconToast(Context context, String content, int resId) {
        if (TextUtils.isEmpty(content)) return;

        if (iconToast != null) {
            iconToast.cancel();
        }
        iconToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        iconToast.setText(content);
        addIconToToast(context, iconToast, resId);
        iconToast.setGravity(Gravity.CENTER, 0, 0);
        iconToast.show();
    }

    /**
     * 带图标的toast
     *
     * @param resId    图标资源id
     * @param duration 时长
     */
    public static void showIconToastWithDuration(Context context, String content, int resId, int duration) {
        if (TextUtils.isEmpty(content)) return;

        if (iconToast != null) {
            iconToast.cancel();
        }
        iconToast = Toast.makeText(context, content, duration);
        iconToast.setText(content);
        addIconToToast(context, iconToast, resId);
        iconToast.setGravity(Gravity.CENTER, 0, 0);
        iconToast.show();
    }

    //-----------------------------------string-----------------------------------
    public static void showToastRes(Context context, @StringRes int resId) {
        // An empty string resource shows nothing, because showToast returns early on empty
        // content.
        String content = context.getResources().getString(resId);
        showToast(context, content);
    }

    public static void showIconToastRes(Context context, @StringRes int resId, int iconResId) {
        String content = context.getResources().getString(resId);
        showIconToast(context, content, iconResId);
    }
}
