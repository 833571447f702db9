/*
 * newInstance stores the initial date in the arguments, onAttach copies them into fields, and
 * onCreateView seeds the DatePicker from those fields, turning the 1-based month into the widget's
 * 0-based one. OK reads the widget back and adds one to the month. onStart then sizes the window
 * to 90% of the screen width. The listener is a plain field, not kept in the arguments, so it has
 * to be set again on a fragment that is recreated.
 */
package com.synotia.suishenxing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.util.DialogUtils;

/**
 * Centered dialog with a DatePicker. The month is 1-based both in newInstance and in the
 * listener; OK hands the date to the listener, then closes.
 */
public class DatePickerDialogFragment extends DialogFragment {
    private static final String YEAR_ARG = "year";
    private static final String MONTH_ARG = "month";
    private static final String DAY_ARG = "day";
    private DatePicker datePicker;
    private int initialYear;
    private int initialMonth;
    private int initialDay;
    private DialogUtils.DateSetListener listener;

    public static DatePickerDialogFragment newInstance(int year, int month, int day) {
        Bundle args = new Bundle();
        args.putInt(YEAR_ARG, year);
        args.putInt(MONTH_ARG, month);
        args.putInt(DAY_ARG, day);
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(DialogUtils.DateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        // Without arguments the three fields stay 0, and updateDate then receives year 0, month -1
        // and day 0.
        if (arguments != null) {
            initialYear = arguments.getInt(YEAR_ARG);
            initialMonth = arguments.getInt(MONTH_ARG);
            initialDay = arguments.getInt(DAY_ARG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_date_picker, container, false);
        datePicker = root.findViewById(R.id.datePicker1);
        // Example: newInstance(y, 3, 5) passes month index 2 here, which the widget shows as
        // March.
        datePicker.updateDate(initialYear, initialMonth - 1, initialDay);
        root.findViewById(R.id.btnOk).setOnClickListener(this::onOkClick);
        root.findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
        return root;
    }

    private void onOkClick(View view) {
        // With no listener set, OK only closes the dialog.
        if (listener != null) {
            // getMonth is 0-based, so March comes back as 2 and goes out as 3, matching the
            // 1-based month newInstance takes.
            listener.onDateSet(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
        }
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing waits until onStart because the dialog and its window exist by then.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: a 1080-pixel-wide screen gives a 972-pixel dialog; the height wraps its
        // content.
        window.setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
