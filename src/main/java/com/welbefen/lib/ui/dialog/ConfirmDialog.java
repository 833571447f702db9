/*
 * Builds a two-button confirm dialog from the dialog_ok_cancel layout. Builder only stores values,
 * and create copies them into the views once, so setter calls made after create do not reach that
 * dialog. The title decides the message container's top padding, the message is parsed as HTML,
 * and key events pass through a wrapper around the optional listener.
 */
package com.welbefen.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welbefen.lib.style.R;

/**
 * 确定取消对话框
 * <p>
 */

public class ConfirmDialog extends Dialog {
    public ConfirmDialog(@NonNull Context context) {
        super(context);
    }

    public ConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ConfirmDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Context context;

        /**
         * Starts as an empty string so create can parse it even when setMessage is never called;
         * setMessage(null) removes that default.
         */
        private String message = "";
        private String title;
        /**
         * create applies only exact LEFT, RIGHT or CENTER; any other value, for example
         * Gravity.START or CENTER_VERTICAL | LEFT, leaves the layout's own gravity in place.
         */
        private int gravity = Gravity.LEFT;
        private boolean cancelable;
        private View.OnKeyListener keyListener;

        private String negativeText;
        private View.OnClickListener negativeListener;

        private String positiveText;
        private View.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        @SuppressWarnings("deprecation")
        public ConfirmDialog create() {

            ConfirmDialog dialog = new ConfirmDialog(context, R.style.dialog_black);
            dialog.setContentView(R.layout.dialog_ok_cancel);

            TextView tvTitle = dialog.findViewById(R.id.tvTitle);

            // A null or empty title hides the title view, and the message container's top padding
            // switches from layout_Margin_8 to dialog_btn_corner_radius.
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.BOLD);
                tvTitle.setText(title);
                dialog.findViewById(R.id.containerMsg)
                        .setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.layout_Margin_8), 0, 0);
            } else {
                tvTitle.setVisibility(View.GONE);
                dialog.findViewById(R.id.containerMsg)
                        .setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.dialog_btn_corner_radius), 0, 0);
            }

            TextView tvMessage = dialog.findViewById(R.id.tvMessage);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // HTML parsing treats a raw newline as whitespace, so newlines are turned into
                // <br/> first. The converted text is written back into the builder's message
                // field, so a second create call sees text that is already converted.
                if (!TextUtils.isEmpty(message) && message.contains("\n")) {
                    message = message.replace("\n", "<br/>");
                }
                tvMessage.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvMessage.setText(Html.fromHtml(message));
            }
            if (gravity == Gravity.LEFT || gravity == Gravity.RIGHT || gravity == Gravity.CENTER) {
                tvMessage.setGravity(gravity);
            }

            TextView tvOk = dialog.findViewById(R.id.btnOk);
            tvOk.setText(positiveText);
            // create adds no dismiss call, so closing the dialog on click is left to the listener;
            // a null listener leaves the button with no click handler.
            tvOk.setOnClickListener(positiveListener);

            TextView tvCancel = dialog.findViewById(R.id.btnCancel);
            tvCancel.setText(negativeText);
            tvCancel.setOnClickListener(negativeListener);

            // Each key event goes to the builder's View.OnKeyListener with null as its view
            // argument; returning false when none is set lets the dialog's default key handling,
            // such as back to cancel, continue.
            dialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyListener!=null){
                        return keyListener.onKey(null,keyCode,event);
                    }
                    return false;
                }
            });
            dialog.setCancelable(cancelable);
            return dialog;
        }


        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }


        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setOnKeyListener(View.OnKeyListener keyListener) {
            this.keyListener = keyListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }


        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
