/*
 * Shows a small modal dialog that displays either a spinning loading indicator or a bitmap, each
 * with a line of text, and can fade itself out after a delay. A Builder collects the context, the
 * cancel and key settings, two bitmaps and two texts. Its create method inflates the layout and
 * hands both the view and the builder to the dialog. Each show method reuses that single inflated
 * view, toggling the indicator and image before calling show, and most of them then schedule
 * dismissDelayed. showLoadingWithText and showLoadingOnly are the exceptions: they stay up until
 * dismissed.
 */
package com.synotia.suishenxing.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.synotia.suishenxing.R;
import com.wang.avi.AVLoadingIndicatorView;

public class LoadingDialog extends Dialog {
    /**
     * Fade-out delay in milliseconds, used by showDefault, showEmpty, showMessage and
     * showTextOnly.
     */
    private static final long defaultDelay = 500;
    /**
     * Constructors are private, so instances come only from Builder.create, which also sets the
     * view and builder that the show methods read.
     */
    private LoadingDialog(@NonNull Context context) {
        super(context);
    }

    private LoadingDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    private LoadingDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    private Builder builder;
    private View view;
    /**
     * The delayed fade calls this when its animation ends, so an already hidden dialog is not
     * dismissed again.
     */
    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }
    /**
     * After delay ms, fades the dialog view and dismisses when the fade ends. new Handler() binds
     * to the calling thread's looper, so call this from a looper thread such as the main thread.
     */
    public void dismissDelayed(long delay) {
        final Handler   handler = new Handler();
        final Runnable  runnable = new Runnable() {
            @Override
            public void run() {
                Animation fade_in_alpha;
                fade_in_alpha = AnimationUtils.loadAnimation(builder.context, R.anim.anim_dialog_alpha);
                fade_in_alpha.setAnimationListener(new Animation.AnimationListener() {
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
                // Checked when the runnable runs, not when it is scheduled: if the dialog was
                // dismissed in the meantime, no animation starts, onAnimationEnd never fires and
                // nothing more happens.
                if (isShowing()) {
                    view.startAnimation(fade_in_alpha);
                }
            }

        };
        // Each call posts its own runnable and none is cancelled. A fade scheduled by an earlier
        // show can therefore close a later state: showMessage at 0 ms followed by showLoadingOnly
        // at 300 ms still fades out near 500 ms.
        handler.postDelayed(runnable, delay);
    }
    public void setBuilder(Builder builder) {
        this.builder = builder;
    }

    public void showDefault() {
        showDefaultDelayed(defaultDelay);
    }

    public void showEmpty() {
        showEmptyDelayed(defaultDelay);
    }

    /**
     * Null text clears any previous message, and no dismissal is scheduled.
     */
    public void showLoadingOnly() {
        showLoadingWithText((String)null);
    }

    /**
     * Pairs the builder's bitmap, not the icon, with the caller's text.
     */
    public void showMessage(String msg) {
        showBitmapAndText(this.builder.bitmap, msg, defaultDelay);
    }

    public void showTextOnly(String msg) {
        AVLoadingIndicatorView avi = this.getWindow().findViewById(R.id.avi);
        avi.hide();
        ImageView imageView = this.getWindow().findViewById(R.id.img);
        imageView.setVisibility(View.GONE);
        TextView tipTextView = this.getWindow().findViewById(R.id.tipTextView);
        tipTextView.setText(msg);
        this.show();
        this.dismissDelayed(defaultDelay);
    }

    public void showDefaultDelayed(long delay) {
        // Uses the icon with primaryText, whereas showEmptyDelayed pairs the bitmap with
        // secondaryText. If the chosen bitmap was never set, showWithBitmap shows nothing new.
        showBitmapAndText(this.builder.icon, this.builder.primaryText, delay);
    }

    public void showEmptyDelayed(long delay) {
        showBitmapAndText(this.builder.bitmap, this.builder.secondaryText, delay);
    }

    public void showResourceImageDelayed(int resid, String msg, long delay) {
        showWithResourceImage(resid, msg, delay);
    }

    public void showImageDelayed(@NonNull Bitmap bitmap, String msg, long delay) {
        showWithBitmap(bitmap, msg, delay);
    }

    /**
     * Makes the indicator visible again after image or text-only modes hid it. There is no
     * auto-dismiss, so the caller must dismiss the dialog or follow with a delayed show.
     */
    public void showLoadingWithText(String msg) {
        AVLoadingIndicatorView avi = this.getWindow().findViewById(R.id.avi);
        avi.setVisibility(View.VISIBLE);
        avi.show();
        ImageView imageView = this.getWindow().findViewById(R.id.img);
        imageView.setVisibility(View.GONE);
        TextView tipTextView = this.getWindow().findViewById(R.id.tipTextView);
        tipTextView.setText(msg);
        this.show();
    }

    public void showBitmapAndText(@NonNull Bitmap bitmap, String msg, long delay) {
        showWithBitmap(bitmap, msg, delay);
    }

    /**
     * With a null bitmap the content is left unchanged and show is not called; only the delayed
     * dismissal is scheduled. That dismissal fades out a dialog that is already up and does
     * nothing otherwise. Example: showDefault with no icon set while the spinner is showing closes
     * the dialog after 500 ms.
     */
    public void showWithBitmap(@NonNull Bitmap bitmap, String msg, long delay) {
        if (bitmap == null) {
            this.dismissDelayed(delay);
        } else {
            AVLoadingIndicatorView avi = this.getWindow().findViewById(R.id.avi);
            avi.hide();
            ImageView imageView = this.getWindow().findViewById(R.id.img);
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
            TextView tipTextView = this.getWindow().findViewById(R.id.tipTextView);
            tipTextView.setText(msg);
            this.show();
            this.dismissDelayed(delay);
        }
    }

    public void showWithResourceImage(int resid, String msg, long delay) {
        // decodeResource returns null for a resource that cannot be decoded as a bitmap, which
        // leads to the null branch of showWithBitmap.
        Bitmap image = BitmapFactory.decodeResource(this.builder.context.getResources(), resid);
        this.showWithBitmap(image, msg, delay);
    }


    /**
     * Holds the settings and the last inflated view. The dialog keeps this builder to reach context
     * and bitmaps after creation, and its own view.
     */
    public static class Builder {
        private Context context;
        private boolean cancelable;//是否可以通过返回键取消

        private DialogInterface.OnKeyListener keyListener;//按键监听
        private String tipText;//提示文字

        /**
         * icon and primaryText back showDefault; bitmap and secondaryText back showEmpty, and
         * bitmap alone also backs showMessage.
         */
        private Bitmap icon;
        private Bitmap bitmap;
        private String primaryText;
        private String secondaryText;
        AVLoadingIndicatorView loadingView;
        private View view;
        ImageView imageView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
        /**
         * Decodes immediately with the builder's context. A resource that is not a decodable image
         * leaves icon null, and showDefault then shows nothing.
         */
        public Builder setIconRes(int res) {
            this.icon = BitmapFactory.decodeResource(context.getResources(), res);
            return this;
        }
        public Builder setIcon(Bitmap bitmap) {
            this.icon = bitmap;
            return this;
        }
        public Builder setBitmapRes(int res) {
            this.bitmap = BitmapFactory.decodeResource(context.getResources(), res);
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
        public Builder setPrimaryText(String primaryText) {
            this.primaryText = primaryText;
            return this;
        }
        public Builder setSecondaryText(String secondaryText) {
            this.secondaryText = secondaryText;
            return this;
        }
        /**
         * Each call inflates a fresh view and dialog and overwrites the builder's view, imageView
         * and loadingView fields with the newest ones. tipText becomes the initial message.
         */
        public LoadingDialog create() {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final LoadingDialog dialog = new LoadingDialog(context, R.style.dialog);
            view = layoutInflater.inflate(R.layout.dialog_loading, (ViewGroup) null);
            imageView = view.findViewById(R.id.img);
            imageView.setVisibility(View.GONE);
            loadingView = view.findViewById(R.id.avi);
            loadingView.setIndicator(new com.welbefen.lib.ui.dialog.RoundRectLoadingIndicator());
            loadingView.setIndicatorColor(Color.WHITE);

            TextView textView = view.findViewById(R.id.tipTextView);
            textView.setText(tipText);

            // cancelable stays false unless setCancelable(true) was called, so by default the Back
            // key does not cancel the dialog.
            dialog.setCancelable(cancelable);
            dialog.setContentView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            if (keyListener != null) {
                dialog.setOnKeyListener(keyListener);
            }
            // Must stay before the dialog is used, since dismissDelayed animates the dialog's view.
            dialog.view = view;
            dialog.setBuilder(this);
            return dialog;
        }

    }


}
