/*
 * Shows a centered confirmation dialog that the user accepts by sliding a swipe button rather than
 * tapping. A title, a message and a serializable form object travel in the arguments bundle.
 * onAttach copies them into fields, and onCreateView writes them into the views. When the swipe
 * completes, the registered listener receives this dialog together with the original form. The
 * close icon dismisses the dialog without calling the listener.
 */
package com.synotia.suishenxing.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ebanx.swipebtn.SwipeButton;
import com.synotia.suishenxing.R;

import java.io.Serializable;

/**
 * 滑动确认提示
 */
public class ConfirmDialogFragment<T extends Serializable> extends DialogFragment {
    private String title;
    private String content;
    private T form;
    private TextView contentView;
    private TextView titleView;
    private ImageView closeButton;
    private SwipeButton swipeButton;

    // 滑动确认后的回调
    public interface ConfirmListener<T> {
        /**
         * The dialog is passed along with the form, so the handler can dismiss it or change its
         * text after acting.
         */
        void onConfirm(ConfirmDialogFragment dialog, T form);
    }

    /**
     * Held only in this field and not in the arguments bundle, so a recreated dialog has no
     * listener until setListener is called again; until then a swipe does nothing.
     */
    private ConfirmListener<T> listener;

    /**
     * Runs when the swipe button becomes active; with no listener set, the swipe has no effect.
     */
    private void notifyConfirmed() {
        if (listener != null) {
            listener.onConfirm(this, form);
        }
    }

    /**
     * The three values go through the arguments so they survive recreation. When the view is
     * built, a null title falls back to a default heading and null content to an empty message.
     */
    public static <T extends Serializable> ConfirmDialogFragment<T> newInstance(String title, String content, T form) {

        Bundle args = new Bundle();
        args.putString("KEY_TITLE", title);
        args.putString("KEY_CONTENT", content);
        args.putSerializable("KEY_FORM", form);

        ConfirmDialogFragment<T> fragment = new ConfirmDialogFragment<>();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the text on screen, so it returns null until onCreateView has run, and afterwards it
     * reflects any later setContent call rather than the original argument.
     */
    public String getContent() {
        if (contentView != null) {
            return contentView.getText().toString();
        }
        return null;
    }

    public String getTitle() {
        if (titleView != null) {
            return titleView.getText().toString();
        }
        return null;
    }

    /**
     * Has no effect before the view exists, and the value is not stored, so text set that early is
     * lost.
     */
    public void setContent(String content) {
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Arguments are read here, which comes before onCreateView, so the fields are filled
        // before the views use them.
        if (getArguments() != null) {
            title = getArguments().getString("KEY_TITLE");
            content = getArguments().getString("KEY_CONTENT");
            form = (T) getArguments().getSerializable("KEY_FORM");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_swipe_confirm, container, false);
        titleView = root.findViewById(R.id.title);
        closeButton = root.findViewById(R.id.btnClose);
        contentView = root.findViewById(R.id.content);
        swipeButton = root.findViewById(R.id.swipeBtn);

        closeButton.setOnClickListener(this::onCloseClicked);
        // TextUtils.isEmpty treats null and an empty string alike, so either one falls back to the
        // default heading.
        titleView.setText(TextUtils.isEmpty(title) ? "确认提示" : title);
        contentView.setText(TextUtils.isEmpty(content) ? "" : content);

        // Activation of the swipe calls notifyConfirmed with the form taken from the arguments.
        swipeButton.setOnActiveListener(this::notifyConfirmed);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Centering and sizing run in onStart, when the dialog and its window exist.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();

        windowParams.gravity = Gravity.CENTER;

        window.setAttributes(windowParams);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width is 90 percent of the screen, so 1080 px gives 972 px; height follows the content.
        getDialog().getWindow().setLayout((int) (metrics.widthPixels * 0.9),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Closes the dialog without notifying the listener.
     */
    private void onCloseClicked(View view) {
        dismiss();
    }

    public ConfirmListener<T> getListener() {
        return listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    public void setListener(ConfirmListener<T> listener) {
        this.listener = listener;
    }
}
