/*
 * Builds a message dialog with positive, neutral and negative buttons from the
 * dialog_positive_neutral_negative layout. Builder stores the title, message, gravity, the three
 * button texts with their listeners, cancelability and a key listener. create applies all of them
 * to the views in one pass, so later setter calls do not reach a dialog that was already created.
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
 * 三按钮dialog
 * <p>
 */

public class ThreeButtonDialog extends Dialog {
    public ThreeButtonDialog(@NonNull Context context) {
        super(context);
    }

    public ThreeButtonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ThreeButtonDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public static class Builder {
        private Context context;

        /**
         * The empty-string default lets create parse the message when setMessage is never called;
         * setMessage(null) replaces it with null.
         */
        private String message = "";
        private String title;
        /**
         * Only exact LEFT, RIGHT or CENTER reach the message view; any other value, for example
         * Gravity.START, keeps the layout's gravity.
         */
        private int gravity = Gravity.LEFT;
        private boolean cancelable;
        private View.OnKeyListener keyListener;

        private String negativeText;
        private View.OnClickListener negativeListener;

        private String positiveText;
        private View.OnClickListener positiveListener;

        private String neutralText;
        private View.OnClickListener neutralListener;

        public Builder(Context context) {
            this.context = context;
        }


        public ThreeButtonDialog create() {

            ThreeButtonDialog dialog = new ThreeButtonDialog(context, R.style.dialog_black);
            dialog.setContentView(R.layout.dialog_positive_neutral_negative);

            TextView tvTitle = dialog.findViewById(R.id.tvTitle);

            // Without a title, the title view is hidden and the message container's top padding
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
                // Html.fromHtml collapses raw newlines as whitespace, so they become <br/> first.
                // The result is stored back into message, so a repeated create sees text that is
                // already converted.
                if (!TextUtils.isEmpty(message) && message.contains("\n")) {
                    message = message.replace("\n", "<br/>");
                }
                tvMessage.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            } else {
                // Below API 24 the newlines are not converted, so they do not break lines.
                tvMessage.setText(Html.fromHtml(message));
            }
            if (gravity == Gravity.LEFT || gravity == Gravity.RIGHT || gravity == Gravity.CENTER) {
                tvMessage.setGravity(gravity);
            }

            TextView tvOk = dialog.findViewById(R.id.btnOk);
            tvOk.setText(positiveText);
            // Each button gets its listener as given; a null listener leaves that button with no
            // handler. No dismiss call is added, so each listener decides whether to close the
            // dialog.
            tvOk.setOnClickListener(positiveListener);


            // An unset button text is null, which leaves that button blank.
            TextView tvNeutral = dialog.findViewById(R.id.btnNeutral);
            tvNeutral.setText(neutralText);
            tvNeutral.setOnClickListener(neutralListener);
            TextView tvCancel = dialog.findViewById(R.id.btnCancel);
            tvCancel.setText(negativeText);

            tvCancel.setOnClickListener(negativeListener);


            // Forwards key events to the builder's View.OnKeyListener with a null view argument;
            // returning false when no listener is set lets default handling, such as back to
            // cancel, continue.
            dialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyListener!=null) {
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


        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(String text, View.OnClickListener listener) {
            this.neutralText = text;
            this.neutralListener = listener;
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

        public Builder setTitle(String title) {
            this.title = title;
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

        /**
         * create treats the text as HTML, so plain text containing < or & may not display as
         * typed.
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }
    }
}
