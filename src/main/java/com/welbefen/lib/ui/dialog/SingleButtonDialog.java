/*
 * Builds a one-button message dialog by reusing the two-button dialog_ok_cancel layout. create
 * hides the cancel button and the vertical divider and gives the OK button a single-button
 * background. Setters only store values; create copies the title, message, gravity, button text
 * and listener into the views once and wraps the optional key listener.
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

public class SingleButtonDialog extends Dialog {
    public SingleButtonDialog(@NonNull Context context) {
        super(context);
    }

    public SingleButtonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SingleButtonDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public static class Builder {
        private Context context;

        /**
         * Has no default; create substitutes an empty string when it is null.
         */
        private String message;
        private String title;
        /**
         * Applied only when it is exactly LEFT, RIGHT or CENTER; for example, Gravity.START or
         * CENTER_HORIZONTAL leaves the layout's gravity unchanged.
         */
        private int gravity = Gravity.LEFT;
        private boolean cancelable;
        private View.OnKeyListener keyListener;

        private String positiveText;
        private View.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        @SuppressWarnings("deprecation")
        public SingleButtonDialog create() {

            SingleButtonDialog dialog = new SingleButtonDialog(context, R.style.dialog_black);
            dialog.setContentView(R.layout.dialog_ok_cancel);
            // GONE takes both views out of the layout, not just out of sight.
            dialog.findViewById(R.id.btnCancel).setVisibility(View.GONE);
            dialog.findViewById(R.id.lineVertical).setVisibility(View.GONE);
            dialog.findViewById(R.id.btnOk).setBackgroundResource(R.drawable.selector_btn_ok_single_white);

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
                // HTML parsing treats raw newlines as whitespace, so they become <br/> first, and
                // the result is written back into message. Older API levels parse the text without
                // this conversion.
                if (!TextUtils.isEmpty(message) && message.contains("\n")) {
                    message = message.replace("\n", "<br/>");
                }
                tvMessage.setText(Html.fromHtml(message == null ? "" : message, Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvMessage.setText(Html.fromHtml(message == null ? "" : message));
            }
            if (gravity == Gravity.LEFT || gravity == Gravity.RIGHT || gravity == Gravity.CENTER) {
                tvMessage.setGravity(gravity);
            }

            TextView tvOk = dialog.findViewById(R.id.btnOk);
            tvOk.setText(positiveText);
            // A null listener leaves the button with no click handler; create adds no dismiss
            // call, so the listener decides whether the dialog closes.
            tvOk.setOnClickListener(positiveListener);


            // Key events go to the builder's View.OnKeyListener with a null view; returning false
            // when none is set keeps default handling such as back to cancel.
            dialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyListener!=null){
                        return keyListener.onKey(null,keyCode,event);
                    }
                    return false;
                }
            });

            // Defaults to false, so back presses and outside touches do not cancel the dialog
            // unless setCancelable(true) was called.
            dialog.setCancelable(cancelable);

            return dialog;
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
