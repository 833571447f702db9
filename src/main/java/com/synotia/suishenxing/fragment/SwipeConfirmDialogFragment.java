/*
 * Shows a centered confirmation dialog with a title, a message, two option fields and a swipe
 * button. The texts travel in the fragment arguments as a String map built by one of the two
 * factory methods and read back in onAttach. Swiping the button and tapping either option field
 * are passed to a SwipeConfirmListener along with both field views, so the listener can read or
 * fill them. The listener is a plain field that setListener must set after creation; it is not
 * stored in the arguments.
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

public class SwipeConfirmDialogFragment<T extends Serializable> extends DialogFragment {

    private TextView titleView;
    private ImageView closeButton;
    private TextView contentView;
    private SwipeButton swipeButton;
    private FormOptionField nameOptionField;
    private FormOptionField dateOptionField;
    /**
     * Keys are title, content, lable, hint, lable2 and hint2, plus text and text2 from
     * newInstanceWithText; a missing key reads as null and falls back to a default text.
     */
    private Map<String,String> contentMap;
    /**
     * Every callback checks it for null, so a dialog without a listener still shows and closes but
     * reports nothing.
     */
    private SwipeConfirmListener listener;
    public SwipeConfirmListener getListener() {
        return listener;
    }

    public void setListener(SwipeConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the dialog and both field views, so the listener can read the chosen
     * values or dismiss the dialog itself.
     */
    public interface SwipeConfirmListener {
        void onSwipeConfirm(SwipeConfirmDialogFragment fragment, FormOptionField nameOptionField, FormOptionField dateOptionField);
        void onNameOptionClick(SwipeConfirmDialogFragment fragment, FormOptionField nameOptionField, FormOptionField dateOptionField);
        void onDateOptionClick(SwipeConfirmDialogFragment fragment, FormOptionField nameOptionField, FormOptionField dateOptionField);
    }

    /**
     * Runs when the swipe button reports activation; the dialog does not dismiss itself here.
     */
    private void notifyConfirm() {
        if (listener != null) {
            listener.onSwipeConfirm(this, nameOptionField, dateOptionField);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds arguments without preset field text, so both fields start empty and show only their
     * hints.
     */
    public static <T extends Serializable> SwipeConfirmDialogFragment newInstance(String title, String content, String  nameInputHin, String dafaultNameString,String  dateInputHin, String dafaultDateString) {
        Bundle args = new Bundle();
        Map<String,String> contentMap = new HashMap<>();
        contentMap.put("title",title);
        contentMap.put("content",content);
        contentMap.put("lable",nameInputHin);
        contentMap.put("hint",dafaultNameString);
        contentMap.put("lable2",dateInputHin);
        contentMap.put("hint2",dafaultDateString);
        args.putSerializable("KEY_CONTENT", (Serializable)contentMap);
        SwipeConfirmDialogFragment<T> fragment = new SwipeConfirmDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Like newInstance but also presets the text of both option fields.
     */
    public static <T extends Serializable> SwipeConfirmDialogFragment newInstanceWithText(String title, String content, String  nameInputHin, String dafaultNameString, String  nameText,String  dateInputHin, String dafaultDateString, String  dateText) {
        Bundle args = new Bundle();
        Map<String,String> contentMap = new HashMap<>();
        contentMap.put("title",title);
        contentMap.put("content",content);
        contentMap.put("lable",nameInputHin);
        contentMap.put("text",nameText);
        contentMap.put("hint",dafaultNameString);
        contentMap.put("lable2",dateInputHin);
        contentMap.put("text2",dateText);
        contentMap.put("hint2",dafaultDateString);
        args.putSerializable("KEY_CONTENT", (Serializable)contentMap);
        SwipeConfirmDialogFragment<T> fragment = new SwipeConfirmDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            // The map is read here, before onCreateView, which reads from it without a null check.
            contentMap= (Map<String,String>)getArguments().getSerializable("KEY_CONTENT");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Empty or missing texts fall back to fixed defaults: the title to "确认提示", each label to
        // "输入內容" and the other texts to blank.
        View v = inflater.inflate(R.layout.fragment_swipe_confirm3, container, false);
        titleView = v.findViewById(R.id.title);
        closeButton = v.findViewById(R.id.btnClose);
        contentView = v.findViewById(R.id.content);
        nameOptionField = v.findViewById(R.id.optionNameField);
        dateOptionField = v.findViewById(R.id.optionDateField);
        swipeButton = v.findViewById(R.id.swipeBtn);
        // Captured so the lambdas below call back into this dialog instance.
        SwipeConfirmDialogFragment<T> dialog=this;
        closeButton.setOnClickListener(view -> dialog.onCloseClicked(view));
        titleView.setText(TextUtils.isEmpty(contentMap.get("title"))?"确认提示":contentMap.get("title"));
        contentView.setText(TextUtils.isEmpty(contentMap.get("content"))?"":contentMap.get("content"));
        nameOptionField.setLabel(TextUtils.isEmpty(contentMap.get("lable"))?"输入內容":contentMap.get("lable"));
        nameOptionField.setText(TextUtils.isEmpty(contentMap.get("text"))?"":contentMap.get("text"));
        nameOptionField.setHint(TextUtils.isEmpty(contentMap.get("hint"))?"":contentMap.get("hint"));
        dateOptionField.setLabel(TextUtils.isEmpty(contentMap.get("lable2"))?"输入內容":contentMap.get("lable2"));
        dateOptionField.setText(TextUtils.isEmpty(contentMap.get("text2"))?"":contentMap.get("text2"));
        dateOptionField.setHint(TextUtils.isEmpty(contentMap.get("hint2"))?"":contentMap.get("hint2"));
        swipeButton.setOnActiveListener(() -> dialog.notifyConfirm());

        // Field clicks are only forwarded; choosing and writing a value is left to the listener.
        nameOptionField.setOnOptionClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onNameOptionClick(SwipeConfirmDialogFragment.this,nameOptionField,dateOptionField);
                }
            }
            });
        dateOptionField.setOnOptionClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDateOptionClick(SwipeConfirmDialogFragment.this,nameOptionField,dateOptionField);
                }
            }
        });
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, which shows the dialog, so these window settings override the
        // default size.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Width is 90% of the screen width, such as 972 pixels on a 1080 pixel screen, and the
        // height wraps the content.
        getDialog().getWindow().setLayout((int) (0.9 * metrics.widthPixels), WindowManager.LayoutParams.WRAP_CONTENT);

    }

    public void onDismissHook() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super .onCreateDialog(savedInstanceState);
    }

    /**
     * Dismisses without notifying the listener.
     */
    private void onCloseClicked(View view) {
        dismiss();
    }

}
