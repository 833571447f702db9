/*
 * Builds a password-entry dialog from the dialog_password layout. Builder.create inflates the
 * view, fills in the title, text and hint, and attaches the OK and cancel listeners with the
 * EditText as each button's tag. It also gives the dialog the builder, so dismissAfterDelay can
 * reach the context and root view. Callers read the entry either through getPassword or by casting
 * the clicked view's tag to EditText inside their listener.
 */
package com.welbefen.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import com.welbefen.lib.style.R;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * 密码对话框dialog
 */

public class PasswordDialog extends Dialog {

    private static final long DISMISS_DELAY = 500;
    /**
     * Set by create; dismissAfterDelay reads builder.context and builder.view through it, so it
     * must be non-null by then.
     */
    private Builder builder;


    private PasswordDialog(@NonNull Context context) {
        super(context);
    }

    private PasswordDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    private PasswordDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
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
     * Looks the field up through the window's decor view on each call, so it returns the current
     * text, which is empty if nothing was typed.
     */
    public String getPassword() {
        return ((EditText) getWindow().getDecorView().findViewById(R.id.etEnterPassword)).getText().toString();
    }

    /**
     * Posts on a Handler for the calling thread's Looper. After delay milliseconds it fades the
     * builder's root view and dismisses when the animation ends, but only if the dialog is still
     * showing at that point.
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
                if (isShowing()) {
                    builder.view.startAnimation(animation);
                }
            }
        }, delay);
    }


    /**
     * Shows the spinner and tip views found by id in the window, then shows the dialog; no
     * dismissal is scheduled, so the caller has to close it.
     */
    public void showTip(String tip) {
        AVLoadingIndicatorView avi = getWindow().findViewById(R.id.avi);
        avi.setVisibility(View.VISIBLE);
        avi.show();
        ImageView imageView = getWindow().findViewById(R.id.img);
        imageView.setVisibility(View.GONE);
        TextView tvTip = getWindow().findViewById(R.id.tipTextView);
        tvTip.setText(tip);
        show();
    }


    public static class Builder {

        private Context context;
        private View view;

        ImageView imageView;
        AVLoadingIndicatorView indicatorView;
        private EditText editText;
        private TextView titleView;
        private View.OnClickListener cancelListener;
        private TextView cancelView;
        private TextView okView;
        private boolean cancelable;
        private String title;
        /**
         * For title, text and hint, a non-empty string wins over its resource id. The id is used
         * only when the string is null or empty and the id is non-zero, so 0 means unset. For
         * example, setTitle("") together with setTitleResource(id) shows the resource text.
         */
        private String text, hint;
        private int textResId, hintResId, titleResId;
        private DialogInterface.OnKeyListener keyListener;
        private View.OnClickListener okListener;

        public Builder(Context context) {
            this.context = context;
        }

        @SuppressWarnings("deprecation")
        public PasswordDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final PasswordDialog dialog = new PasswordDialog(context, R.style.dialog_black);
            // 设置自定义布局
            view = inflater.inflate(
                    R.layout.dialog_password, null);
            editText = view.findViewById(R.id.etEnterPassword);
            okView = view.findViewById(R.id.tvOk);
            cancelView = view.findViewById(R.id.tvCancel);
            titleView = view.findViewById(R.id.tvDialogTitle);
            // cancelable defaults to false, so back presses and outside touches do not cancel the
            // dialog.
            dialog.setCancelable(cancelable);

            dialog.setContentView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            if (keyListener != null) {
                dialog.setOnKeyListener(keyListener);
            }
            // The tag is set only together with a listener, so with no listener the button's tag
            // stays as the layout left it and no click handler is added here.
            if (okListener != null) {
                // The listener receives the clicked button as its view and can reach the EditText
                // through getTag. Nothing here dismisses the dialog on click.
                okView.setTag(editText);
                okView.setOnClickListener(okListener);
            }
            if (cancelListener != null) {
                cancelView.setTag(editText);
                cancelView.setOnClickListener(cancelListener);
            }
            // If neither title nor titleResId is set, the layout's own title text stays.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            } else if (titleResId != 0) {
                titleView.setText(titleResId);
            }
            if (!TextUtils.isEmpty(text)){
                editText.setText(text);
            }else if (textResId!=0){
                editText.setText(textResId);
            }
            if (!TextUtils.isEmpty(hint)) {
                editText.setHint(hint);
            } else if (hintResId != 0) {
                editText.setHint(hintResId);
            }
            // Must happen before any dismissAfterDelay call; the dialog then keeps this builder
            // and its view for its whole lifetime.
            dialog.setBuilder(this);
            return dialog;
        }


        public Builder setCancelListener(View.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setHintResource(@StringRes int hintResId) {
            this.hintResId = hintResId;
            return this;
        }
        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener keyListener) {
            this.keyListener = keyListener;
            return this;
        }

        public Builder setOkListener(View.OnClickListener okListener) {
            this.okListener = okListener;
            return this;
        }

        public Builder setTextResource(@StringRes int textResId) {
            this.textResId = textResId;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTitleResource(@StringRes int titleResId) {
            this.titleResId = titleResId;
            return this;
        }
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
