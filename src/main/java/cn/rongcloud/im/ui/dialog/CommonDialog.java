/*
 * A DialogFragment showing a message with confirm and cancel buttons. The Builder puts the message
 * into an arguments bundle. build() asks getCurrentDialog for the instance, which subclass
 * builders override to return their own dialog, and then attaches the arguments. The message is
 * read back in onCreateDialog.
 */
package cn.rongcloud.im.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A confirm dialog with a message; subclasses act in onPositiveClick.
 */
public class CommonDialog extends DialogFragment {
    private static final String KEY_MESSAGE = "content_message";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Null when no arguments were set, in which case the dialog shows no message text.
        String message = getArguments() == null ? null : getArguments().getString(KEY_MESSAGE);
        return new AlertDialog.Builder(requireContext())
                .setMessage(message)
                .setPositiveButton("确定", (d, w) -> onPositiveClick())
                .setNegativeButton("取消", null)
                .create();
    }

    /**
     * Empty here, so a plain CommonDialog only closes. Cancel has a null listener and likewise
     * just closes.
     */
    protected void onPositiveClick() {
    }

    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder setContentMessage(String message) {
            args.putString(KEY_MESSAGE, message);
            return this;
        }

        /** The dialog to build; subclasses of the builder return their own dialog. */
        protected CommonDialog getCurrentDialog() {
            return new CommonDialog();
        }

        /**
         * Every dialog gets the same args bundle, whatever subclass getCurrentDialog returns.
         */
        public CommonDialog build() {
            CommonDialog dialog = getCurrentDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }
}
