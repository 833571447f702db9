/*
 * Shows a confirmation dialog with a title, a message, a form field and a swipe button, and
 * returns the result through a listener. The factories pack the display strings into a HashMap and
 * put it, along with a Serializable payload, into the arguments. onAttach unpacks both, and
 * onCreateView fills the views with fallbacks for empty values. onCreateView also wires the close
 * button, the swipe and the field's option click. onStart centres the window and sizes it to 90%
 * of the screen width. A listener must be set with setListener, or swipes and option clicks do
 * nothing.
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
import com.kw.forminput.view.FormOptionField;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * T is the type of the payload handed back unchanged to the listener on confirm.
 */
public class SwipeConfirmFragment<T extends Serializable> extends DialogFragment {
    private TextView titleView;
    private ImageView closeButton;
    private TextView contentView;
    private FormOptionField formField;
    private SwipeButton swipeButton;


    /**
     * Held only in this field and not in the arguments, so a recreated dialog has no listener
     * until setListener is called again.
     */
    private SwipeConfirmListener listener;
    /**
     * Keys are "title", "content", "lable", "text" and "hint". The spelling "lable" must match
     * between the factories and onCreateView.
     */
    private Map<String, String> contentMap;
    private T formData;

    public SwipeConfirmFragment() {
    }


    /**
     * Passes the dialog, the form field (so the listener can read what was entered) and the
     * payload. Without a listener this does nothing.
     */
    private void notifyConfirm() {
        if (listener != null) {
            listener.onConfirm(this, formField, formData);
        }
    }

    /**
     * No "text" key is stored, so the form field starts empty. The map cast works because HashMap
     * is Serializable.
     */
    public static <T extends Serializable> SwipeConfirmFragment newInstance(String title, String content, String label, String hint, T formData) {
        Bundle bundle = new Bundle();
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        map.put("content", content);
        map.put("lable", label);
        map.put("hint", hint);
        bundle.putSerializable("KEY_CONTENT", (Serializable) map);
        bundle.putSerializable("KEY_FORM", formData);
        SwipeConfirmFragment fragment = new SwipeConfirmFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as newInstance, but also stores initial text for the form field.
     */
    public static <T extends Serializable> SwipeConfirmFragment newInstanceWithText(String title, String content, String label, String hint, String text, T formData) {
        Bundle bundle = new Bundle();
        Map<String, String> map = new HashMap<>();
        map.put("title", title);
        map.put("content", content);
        map.put("lable", label);
        map.put("text", text);
        map.put("hint", hint);
        bundle.putSerializable("KEY_CONTENT", (Serializable) map);
        bundle.putSerializable("KEY_FORM", formData);
        SwipeConfirmFragment fragment = new SwipeConfirmFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void resetState() {
    }


    /**
     * onOptionClick fires when the form field's option is tapped, and onConfirm fires when the
     * swipe button activates.
     */
    public interface SwipeConfirmListener<T> {
        void onOptionClick(SwipeConfirmFragment dialogFragment, FormOptionField formField);

        void onConfirm(SwipeConfirmFragment dialogFragment, FormOptionField formField, T form);
    }

    /**
     * Unpacks the arguments before onCreateView reads contentMap. The dialog therefore expects to
     * be created through one of the factories.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            contentMap = (Map<String, String>) getArguments().getSerializable("KEY_CONTENT");
            formData = (T) getArguments().getSerializable("KEY_FORM");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swipe_confirm_single_choice, container, false);

        titleView = view.findViewById(R.id.title);
        closeButton = view.findViewById(R.id.btnClose);
        contentView = view.findViewById(R.id.content);
        formField = view.findViewById(R.id.remarks);
        swipeButton = view.findViewById(R.id.swipeBtn);

        closeButton.setOnClickListener(v -> {
            onCloseClick(v);
        });

        // An empty title falls back to a default prompt and an empty label to a default label.
        // Empty content, text and hint become empty strings.
        titleView.setText(
                TextUtils.isEmpty(contentMap.get("title")) ? "确认提示"
                        : contentMap.get("title"));

        contentView.setText(
                TextUtils.isEmpty(contentMap.get("content")) ? ""
                        : contentMap.get("content"));

        formField.setLabel(
                TextUtils.isEmpty(contentMap.get("lable")) ? "输入內容"
                        : contentMap.get("lable"));

        formField.setText(
                TextUtils.isEmpty(contentMap.get("text")) ? ""
                        : contentMap.get("text"));

        formField.setHint(
                TextUtils.isEmpty(contentMap.get("hint")) ? ""
                        : contentMap.get("hint"));

        // Nothing here dismisses the dialog after confirming. The listener receives the dialog
        // instance and can do so.
        swipeButton.setOnActiveListener(() -> {
            notifyConfirm();
        });


        formField.setOnOptionClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onOptionClick(SwipeConfirmFragment.this, formField);
                }
            }
        });


        return view;
    }

    /**
     * The dialog window exists once super.onStart returns. On a 1080px-wide screen, 0.9 gives a
     * width of 972px, with the height wrapping the content.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        //设置窗口出现的位置
        layoutParams.gravity = Gravity.CENTER;

        //将修改添加到window当中
        window.setAttributes(layoutParams);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window w = getDialog().getWindow();
        w.setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Dismisses without notifying the listener.
     */
    private void onCloseClick(View view) {
        dismiss();
    }


    public SwipeConfirmListener getListener() {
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

    /**
     * The listener is a raw type, and the payload is passed through unchecked. Its type parameter
     * should therefore match this dialog's T.
     */
    public void setListener(SwipeConfirmListener listener) {
        this.listener = listener;
    }
}
