/*
 * Shows a confirmation dialog with a title, a message, an option field and a text field, and it is
 * confirmed by swiping a button. The factory methods pack the display strings into a map and store
 * it, with the caller's form data, in the arguments. onAttach unpacks them and onCreateView fills
 * the views, putting default texts in place of empty entries. A swipe hands the dialog, both
 * fields and the form data to the listener, and a tap on the option field calls onOptionClick.
 * Neither callback runs until setListener has been called.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ebanx.swipebtn.SwipeButton;
import com.synotia.suishenxing.R;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SwipeConfirmDialog<T extends Serializable> extends DialogFragment {


    /**
     * Both callbacks receive the dialog and its two fields, so the listener can read or change
     * them and decide when to dismiss.
     */
    public interface SwipeConfirmListener<T> {
        void onConfirm(SwipeConfirmDialog confirmDialog, FormOptionField optionField, FormInputField inputField, T data);

        void onOptionClick(SwipeConfirmDialog confirmDialog, FormOptionField optionField, FormInputField inputField);
    }

    private TextView titleView;
    private ImageView closeButton;
    private TextView contentView;
    private FormOptionField optionField;
    private FormInputField inputField;
    private SwipeButton swipeButton;

    private Map<String, String> contentMap;
    /**
     * Caller object carried through the arguments and handed back in onConfirm; the dialog itself
     * never reads it.
     */
    private T formData;

    /**
     * Read at event time, so it can be set before or after the dialog is shown.
     */
    private SwipeConfirmListener listener;


    public SwipeConfirmDialog() {
    }

    /**
     * Does not dismiss the dialog; closing after a confirm is left to the listener.
     */
    private void notifyConfirm() {
        if (listener != null) {
            listener.onConfirm(this, optionField, inputField, formData);
        }
    }

    /**
     * The keys, including the spellings "lable" and "lable2", must match those read in
     * onCreateView. No "text" entries are set, so both fields start empty.
     */
    public static <T extends Serializable> SwipeConfirmDialog newInstance(String title, String content, String label, String hint, String label2, String hint2, T formData) {
        Bundle args = new Bundle();
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        map.put("content", content);
        map.put("lable", label);
        map.put("hint", hint);
        map.put("lable2", label2);
        map.put("hint2", hint2);
        args.putSerializable("KEY_CONTENT", (Serializable) map);
        args.putSerializable("KEY_FORM", formData);
        SwipeConfirmDialog<T> fragment = new SwipeConfirmDialog<>();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Same as newInstance, but also stores the starting texts for the option field and the input
     * field.
     */
    public static <T extends Serializable> SwipeConfirmDialog newInstanceWithText(String title, String content, String label, String hint, String text, String label2, String hint2, String text2, T formData) {
        Bundle args = new Bundle();
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        map.put("content", content);
        map.put("lable", label);
        map.put("text", text);
        map.put("hint", hint);
        map.put("lable2", label2);
        map.put("text2", text2);
        map.put("hint2", hint2);
        args.putSerializable("KEY_CONTENT", (Serializable) map);
        args.putSerializable("KEY_FORM", formData);
        SwipeConfirmDialog<T> fragment = new SwipeConfirmDialog<>();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            // Arguments must come from a factory method, because onCreateView reads contentMap
            // without a null check.
            contentMap = (Map<String, String>) getArguments().getSerializable("KEY_CONTENT");
            formData = (T) getArguments().getSerializable("KEY_FORM");
        }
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

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is 90% of the screen, for example 972 px on a 1080 px screen, and the height
        // wraps the content.
        getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swipe_confirm2, container, false);
        titleView = view.findViewById(R.id.title);
        closeButton = view.findViewById(R.id.btnClose);
        contentView = view.findViewById(R.id.content);
        optionField = view.findViewById(R.id.optionField);
        inputField = view.findViewById(R.id.inputField);
        swipeButton = view.findViewById(R.id.swipeBtn);

        closeButton.setOnClickListener(this::onCloseClicked);
        // A missing or empty entry gives a default title or label. Missing message, texts and
        // hints become empty strings.
        titleView.setText(TextUtils.isEmpty(contentMap.get("title")) ? "确认提示" : contentMap.get("title"));
        contentView.setText(TextUtils.isEmpty(contentMap.get("content")) ? "" : contentMap.get("content"));
        optionField.setLabel(TextUtils.isEmpty(contentMap.get("lable")) ? "输入內容" : contentMap.get("lable"));
        optionField.setText(TextUtils.isEmpty(contentMap.get("text")) ? "" : contentMap.get("text"));
        optionField.setHint(TextUtils.isEmpty(contentMap.get("hint")) ? "" : contentMap.get("hint"));
        inputField.setLabel(TextUtils.isEmpty(contentMap.get("lable2")) ? "输入內容" : contentMap.get("lable2"));
        inputField.setText(TextUtils.isEmpty(contentMap.get("text2")) ? "" : contentMap.get("text2"));
        inputField.setHint(TextUtils.isEmpty(contentMap.get("hint2")) ? "" : contentMap.get("hint2"));

        // A swipe to the active state runs notifyConfirm.
        swipeButton.setOnActiveListener(this::notifyConfirm);

        optionField.setOnOptionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // SwipeConfirmDialog.this passes the dialog, because inside the anonymous
                    // class "this" is the click listener.
                    listener.onOptionClick(SwipeConfirmDialog.this, optionField, inputField);
                }
            }
        });


        return view;
    }

    /**
     * Closes the dialog without calling the listener.
     */
    private void onCloseClicked(View view) {
        dismiss();
    }

    public void refresh() {
    }

    public SwipeConfirmListener getListener() {
        return listener;
    }

    public void setListener(SwipeConfirmListener listener) {
        this.listener = listener;
    }
}
