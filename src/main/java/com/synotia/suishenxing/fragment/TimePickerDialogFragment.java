/*
 * Lets the user pick an hour and minute in a 24-hour TimePicker shown as a centred dialog 90% of
 * the screen width. newInstance stores the starting time in arguments, onAttach reads it into
 * fields, and onCreateView applies it or falls back to the current time. OK reads the picker and
 * passes the result to the optional TimeSetListener before dismissing. Cancel just dismisses.
 */
package com.synotia.suishenxing.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.util.DialogUtils;

import java.util.Calendar;

public class TimePickerDialogFragment extends DialogFragment {

    private static final String HOUR_ARG = "hour";
    private static final String MONTH_ARG = "month";
    private static final String DAY_ARG = "day";
    private TextView titleView;
    private TimePicker timePicker;
    private TextView cancelButton;
    private View dividerView;
    private TextView okButton;

    /**
     * These default to 0 when no arguments are set, so a missing argument gives 00:00, not the
     * current time.
     */
    int initialHour;
    int initialMinute;

    private void onOkClick(View view) {
        int hour;
        int minute;
        // getHour and getMinute exist from API 23. Older devices use the earlier accessors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hour = timePicker.getHour();
            minute = timePicker.getMinute();
        } else {
            hour = timePicker.getCurrentHour();
            minute = timePicker.getCurrentMinute();
        }
        // The listener is held only in memory, not in the arguments. When it is null, OK just
        // closes the dialog.
        if (listener != null) {
            listener.onTimeSet(hour, minute);
        }
        dismiss();
    }

    public TimePickerDialogFragment() {
    }

    public static TimePickerDialogFragment newInstance(int initialHour, int initialMinute) {
        Bundle args = new Bundle();
        args.putInt(HOUR_ARG, initialHour);
        // The minute is stored under MONTH_ARG, and onAttach reads it back with the same key.
        args.putInt(MONTH_ARG, initialMinute);

        TimePickerDialogFragment timePickerDialogFragment = new TimePickerDialogFragment();
        timePickerDialogFragment.setArguments(args);
        return timePickerDialogFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            initialHour = arguments.getInt(HOUR_ARG);
            initialMinute = arguments.getInt(MONTH_ARG);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_time_picker, container, false);
        titleView = root.findViewById(R.id.tvTitle);
        timePicker = root.findViewById(R.id.timePicker1);
        cancelButton = root.findViewById(R.id.btnCancel);
        dividerView = root.findViewById(R.id.lineVertical);
        okButton = root.findViewById(R.id.btnOk);

        Calendar now = Calendar.getInstance();
        timePicker.setIs24HourView(Boolean.TRUE);
        // Only values outside 0–23 (and 0–59 for minutes) fall back to the clock. For example,
        // newInstance(-1, -1) opens at the current time, while newInstance(25, 30) shows the
        // current hour with minute 30.
        if (initialHour >= 0 && initialHour <= 23) {
            timePicker.setCurrentHour(initialHour);
        } else {
            timePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        }
        if (initialMinute >= 0 && initialMinute <= 59) {
            timePicker.setCurrentMinute(initialMinute);
        } else {
            timePicker.setCurrentMinute(now.get(Calendar.MINUTE));
        }

        okButton.setOnClickListener(this::onOkClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Centres the dialog window. This is done in onStart because the dialog window exists by
        // then.
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);


        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕宽高的显示指标
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        //获取dialog所在的window
        Window dialogWindow = getDialog().getWindow();
        //设置dialogFragment的宽度为屏幕宽度的90%
        dialogWindow.setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
    }



    private void onCancelClick(View view) {
        dismiss();
    }

    DialogUtils.TimeSetListener listener;

    public DialogUtils.TimeSetListener getListener() {
        return listener;
    }

    public void setListener(DialogUtils.TimeSetListener listener) {
        this.listener = listener;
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
}
