/*
 * The factory packs the four display strings into one HashMap and the payload beside it in the
 * fragment arguments; onAttach reads both back into fields, onCreateView fills the views from the
 * map and wires the close and swipe controls, and onStart sizes the window. The listener lives
 * only in a field, not in the arguments, so the swipe reaches it only if setListener was called on
 * this very instance.
 */
package com.synotia.suishenxing.fragment;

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

import com.ebanx.swipebtn.SwipeButton;
import com.kw.forminput.view.FormInputField;
import com.synotia.suishenxing.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Confirmation dialog with a title, a message, one text input and a swipe button. The swipe hands
 * the payload T and the typed text to the listener; closing the dialog is left to the listener.
 */
public class SingleInputDialogFragment<T extends Serializable> extends DialogFragment {
    /**
     * Holds the strings keyed title, content, label and hint. It is null until onAttach runs, and
     * onCreateView reads it without a check, so arguments must come from newInstance.
     */
    private Map<String, String> contentMap;
    private T formData;
    private InputConfirmListener<T> listener;
    /**
     * Kept as a field so the swipe callback reads the text as typed at the moment of the swipe.
     */
    private FormInputField inputField;

    public interface InputConfirmListener<T extends Serializable> {
        void onConfirm(SingleInputDialogFragment<T> dialog, T form, String input);
    }

    public static <T extends Serializable> SingleInputDialogFragment<T> newInstance(String title, String content, String label, String hint, T formData) {
        Bundle bundle = new Bundle();
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        map.put("content", content);
        map.put("label", label);
        map.put("hint", hint);
        // The cast is needed because the declared type Map is not Serializable, while the HashMap
        // behind it is.
        bundle.putSerializable("KEY_CONTENT", (Serializable) map);
        bundle.putSerializable("KEY_FORM", formData);
        SingleInputDialogFragment<T> fragment = new SingleInputDialogFragment<>();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(InputConfirmListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            // These are unchecked casts; the types hold only because newInstance stored a string
            // map and a T under these keys.
            contentMap = (Map<String, String>) getArguments().getSerializable("KEY_CONTENT");
            formData = (T) getArguments().getSerializable("KEY_FORM");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swipe_confirm_single_input, container, false);
        TextView titleView = view.findViewById(R.id.title);
        TextView contentView = view.findViewById(R.id.content);
        ImageView closeButton = view.findViewById(R.id.btnClose);
        SwipeButton swipeButton = view.findViewById(R.id.swipeBtn);
        inputField = view.findViewById(R.id.remarks);
        // TextUtils.isEmpty treats null and empty alike, so a missing title or label falls back to
        // built-in text, while a missing content or hint becomes empty.
        titleView.setText(TextUtils.isEmpty(contentMap.get("title")) ? "确认提示" : contentMap.get("title"));
        contentView.setText(TextUtils.isEmpty(contentMap.get("content")) ? "" : contentMap.get("content"));
        inputField.setLabel(TextUtils.isEmpty(contentMap.get("label")) ? "输入內容" : contentMap.get("label"));
        inputField.setHint(TextUtils.isEmpty(contentMap.get("hint")) ? "" : contentMap.get("hint"));
        closeButton.setOnClickListener(v -> dismiss());
        // Without a listener the swipe has no effect; with one, the listener receives this dialog
        // along with the payload and the text.
        swipeButton.setOnActiveListener(() -> {
            if (listener != null) {
                listener.onConfirm(this, formData, inputField.getText());
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog has started, so it is centred and sized here
        // rather than in onCreateView.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is 90% of the screen width, truncated to an int: a display 1080 pixels wide
        // gives 972; the height follows the content.
        window.setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
