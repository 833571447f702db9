/*
 * Shows a small tip dialog that holds either a spinner or a still image with text, and fades it
 * out. Builder.create inflates dialog_loading, sets up the spinner, and hands both the root view
 * and itself to the dialog. showLoading shows the spinner with no timeout, while showWithImage and
 * its wrappers show an image and then call dismissAfterDelay, which fades the root view and
 * dismisses when the fade ends. The wrappers read builder.image, builder.bitmap and their texts at
 * call time, so builder setters called after create still affect later calls.
 */
package com.welbefen.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.welbefen.lib.style.R;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * 加载进度圈dialog
 */

public class LoadingDialog extends Dialog {

    /**
     * Delay in milliseconds, 500, used by the show methods that take no delay argument.
     */
    private static final long DISMISS_DELAY = 500;
    /**
     * Set by Builder.create; dismissAfterDelay uses its context to load the fade animation, so it
     * must be non-null by then.
     */
    private Builder builder;
    /**
     * Root of the inflated layout, set by Builder.create; dismissAfterDelay animates it, so it
     * must be set before a delayed dismissal runs.
     */
    private View view;


    private LoadingDialog(@NonNull Context context) {
        super(context);
    }

    private LoadingDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    private LoadingDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public void setBuilder(Builder builder) {
        this.builder = builder;
    }

    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one, normally the main thread. After delay milliseconds the fade starts on the root
     * view, and its end calls dismissIfShowing.
     */
    public void dismissAfterDelay(long delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(builder.context, R.anim.anim_dialog_alpha);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dismissIfShowing();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // Checked again after the delay because the dialog may have been dismissed in the
                // meantime; if so, no animation starts and nothing else happens.
                if (isShowing()) {
                    view.startAnimation(animation);
                }
            }
        }, delay);
    }

    /**
     * 默认，显示image与message，500毫秒后消失
     */
    public void showDefault() {
        showBitmapTip(builder.image,builder.message,DISMISS_DELAY);
    }

    /**
     * 显示图片与提示文字，延迟后淡出消失；图片为空时只安排消失
     */
    public void showWithImage(@NonNull Bitmap bitmap, String tip, long dismissDelay) {
        // A null bitmap skips showing, so only the delayed dismissal is scheduled. For example,
        // showDefault with no image set passes null here, and the dialog closes after 500 ms if it
        // was already up from showLoading; otherwise nothing visible happens.
        if (bitmap == null) {
            dismissAfterDelay(dismissDelay);
            return;
        }
        // The spinner is hidden and the image shown in the same views that showLoading uses, so a
        // dialog already showing the spinner switches to the image in place.
        AVLoadingIndicatorView avi = getWindow().findViewById(R.id.avi);
        avi.hide();
        ImageView imageView = getWindow().findViewById(R.id.img);
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(View.VISIBLE);
        TextView tvTip = getWindow().findViewById(R.id.tipTextView);
        tvTip.setText(tip);
        show();
        dismissAfterDelay(dismissDelay);
    }

    public void showImageResourceNow(int drawableResId, String tip, long dismissDelay) {
        // Decodes the resource on every call; BitmapFactory.decodeResource returns null when it
        // cannot decode, which leads to the dismiss-only path of showWithImage.
        showWithImage(BitmapFactory.decodeResource(builder.context.getResources(), drawableResId), tip, dismissDelay);
    }

    public void showImageResource(int drawableResId, String tip, long dismissDelay) {
        showWithImage(BitmapFactory.decodeResource(builder.context.getResources(), drawableResId), tip, dismissDelay);
    }

    public void showBitmap(@NonNull Bitmap bitmap, String tip, long dismissDelay) {
        showWithImage(bitmap, tip, dismissDelay);

    }

    public void showBitmapTip(@NonNull Bitmap bitmap, String tip, long dismissDelay) {
        showWithImage(bitmap, tip, dismissDelay);
    }

    /**
     * Unlike the image paths, this schedules no dismissal, so the spinner stays until the caller
     * dismisses the dialog. A null tip leaves the text view empty.
     */
    public void showLoading(String tip) {
        AVLoadingIndicatorView avi = getWindow().findViewById(R.id.avi);
        avi.setVisibility(View.VISIBLE);
        avi.show();
        ImageView imageView = getWindow().findViewById(R.id.img);
        imageView.setVisibility(View.GONE);
        TextView tvTip = getWindow().findViewById(R.id.tipTextView);
        tvTip.setText(tip);
        show();
    }

    public void showLoadingOnly() {
        showLoading(null);
    }

    public void showSuccess() {
        // Uses the bitmap and text fields (setBitmap or setBitmapResource, and setText), not
        // image and message.
        showBitmapTip(builder.bitmap,builder.text,DISMISS_DELAY);

    }


    public void showDefaultDelayed(long delay) {
        showBitmapTip(builder.image, builder.message, delay);

    }

    public void showSuccessDelayed(long delay) {
        showBitmapTip(builder.bitmap, builder.text, delay);
    }

    /**
     * Uses the builder's bitmap with the given tip instead of builder.text; showTip does the same.
     */
    public void showSuccessTip(String tip) {
        showBitmapTip(builder.bitmap,tip,DISMISS_DELAY);

    }


    public void showTip(String tip) {
        showBitmapTip(builder.bitmap,tip,DISMISS_DELAY);

    }

    public static class Builder {

        private Context context;
        private View view;

        ImageView imageView;
        AVLoadingIndicatorView indicatorView;
        private boolean cancelable;
        private Bitmap image;
        private String message;
        private Bitmap bitmap;
        private String text;
        /**
         * Written once by create as the initial tip; every show method overwrites it.
         */
        private String tipText;
        private DialogInterface.OnKeyListener keyListener;

        public Builder(Context context) {
            this.context = context;
        }

        @SuppressWarnings("deprecation")
        public LoadingDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final LoadingDialog dialog = new LoadingDialog(context, R.style.dialog);
            // 设置自定义布局
            view = inflater.inflate(
                    R.layout.dialog_loading, null);
            imageView =  view.findViewById(R.id.img);
            imageView.setVisibility(View.GONE);
            indicatorView = view.findViewById(R.id.avi);
            indicatorView.setIndicator(new RoundRectLoadingIndicator());
            indicatorView.setIndicatorColor(Color.WHITE);
            TextView tvTip = view.findViewById(R.id.tipTextView);
            tvTip.setText(tipText);
            // cancelable defaults to false, so back presses and outside touches do not cancel the
            // dialog unless setCancelable(true) was called first.
            dialog.setCancelable(cancelable);

            dialog.setContentView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            if (keyListener != null) {
                dialog.setOnKeyListener(keyListener);
            }
            dialog.view = view;
            // Kept so the show methods read image, bitmap, message and text when they are called,
            // not when the dialog was created.
            dialog.setBuilder(this);
            return dialog;
        }



        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }


        /**
         * Decodes at once with this builder's context; the result is null if the resource cannot
         * be decoded, which makes showDefault only schedule a dismissal.
         */
        public Builder setImageResource(int resId) {
            this.image = BitmapFactory.decodeResource(context.getResources(), resId);
            return this;
        }

        public Builder setImage(Bitmap image) {
            this.image = image;
            return this;
        }

        public Builder setBitmapResource(int resId) {
            this.bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener keyListener) {
            this.keyListener = keyListener;
            return this;
        }

        public Builder setTipText(String tipText) {
            this.tipText = tipText;
            return this;
        }

        /**
         * message pairs with image for showDefault; text from setText pairs with bitmap.
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }
    }
}
