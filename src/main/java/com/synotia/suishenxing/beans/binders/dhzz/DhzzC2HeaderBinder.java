/*
 * Binds a header item of an editable list to a form row with two date pickers and two text fields,
 * and writes each user change straight into the item's detail object. onCreateViewHolder inflates
 * the layout, and HeaderHolder looks up the four fields once. onBindViewHolder then fills the
 * fields from the detail, enables them by the item's editing flag and attaches the listeners.
 * Typed text and picked dates go to the detail's setters, followed by a call to
 * editorCallback.reset(). Each date picker opens at the date already in its field, or at the
 * current date when the field is empty.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.utils.DateUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.dhzz.DhzzC2DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzHeader;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import app.editor.DetailEditor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * T is the detail type carried by DhzzHeader; the holder reads and writes its start date, end
 * date, route number and survey route through it.
 */
public class DhzzC2HeaderBinder<T extends DhzzC2DTO> extends ItemViewBinder<DhzzHeader<T>, DhzzC2HeaderBinder<T>.HeaderHolder> {
    private final Context context;
    private final DetailEditor editorCallback;
    private final ImagePickHelper imagePickHelper;

    /**
     * Four fixed option labels, built once for the class by an anonymous ArrayList initializer.
     */
    private final static List<String> photoOptions = new ArrayList<String>() {{
        add("拍照");
        add("相册");
        add("辅助绘图：云记");
        add("辅助绘图：画世界");
    }};

    public DhzzC2HeaderBinder(Context context, ImagePickHelper imagePickHelper, DetailEditor editorCallback) {
        this.context = context;
        this.editorCallback = editorCallback;
        this.imagePickHelper = imagePickHelper;
    }

    /**
     * A text edit is written to the detail at once, then editorCallback.reset() is called; every
     * write path in this binder ends with that same call.
     */
    private void onRouteNoChanged(DhzzHeader<T> dhzzHeader, View view, String routeNo) {
        dhzzHeader.getDetail().setRouteNo(routeNo);
        editorCallback.reset();
    }

    private void onSurveyRouteChanged(DhzzHeader<T> dhzzHeader, View view, String surveyRoute) {
        dhzzHeader.getDetail().setSurveyRoute(surveyRoute);
        editorCallback.reset();
    }

    private void onStartDateSelected(HeaderHolder holder, DhzzHeader<T> dhzzHeader, int year, int month, int day) {
        // Month and day are zero-padded to two digits, so month 4 and day 7 become "04" and "07";
        // a four-digit year is longer than the width of %02d and stays as it is.
        String date = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
        String currentText = holder.getStartDateField().getText();
        // Replace only the date part when the field already holds one
        if (TextUtils.isEmpty(currentText) || !currentText.matches("[\\d]+-[\\d]+-[\\d]+")) {
            holder.getStartDateField().setText(date);
        } else {
            // matches() has already tested the whole text, so in this branch the
            // digit-dash-digit-dash-digit run that replaceFirst finds spans the entire field.
            holder.getStartDateField().setText(currentText.replaceFirst("[\\d]+-[\\d]+-[\\d]+", date));
        }
        // The detail stores only the newly formatted date, whatever the field showed before.
        dhzzHeader.getDetail().setStartDate(date);
        editorCallback.reset();
    }

    private void showStartDatePicker(HeaderHolder holder, DhzzHeader<T> dhzzHeader, View view) {
        String currentText = holder.getStartDateField().getText();
        // The calendar starts at the current time and moves to the field's date only when
        // DateUtils.parseDate can read non-empty text.
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(currentText)) {
            calendar.setTime(DateUtils.parseDate(currentText));
        }
        // Calendar.MONTH is zero-based, so the +1 passes a one-based month (MONTH 0, January, is
        // passed as 1); the callback's month is formatted unchanged in onStartDateSelected.
        DialogUtils.showDatePickerDialog(context, (year, month, day) -> {
            onStartDateSelected(holder, dhzzHeader, year, month, day);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Mirrors onStartDateSelected for the end field and setEndDate; change both together if the
     * date format changes.
     */
    private void onEndDateSelected(HeaderHolder holder, DhzzHeader<T> dhzzHeader, int year, int month, int day) {
        String date = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
        String currentText = holder.getEndDateField().getText();
        // Replace only the date part when the field already holds one
        if (TextUtils.isEmpty(currentText) || !currentText.matches("[\\d]+-[\\d]+-[\\d]+")) {
            holder.getEndDateField().setText(date);
        } else {
            holder.getEndDateField().setText(currentText.replaceFirst("[\\d]+-[\\d]+-[\\d]+", date));
        }
        dhzzHeader.getDetail().setEndDate(date);
        editorCallback.reset();
    }

    /**
     * Mirrors showStartDatePicker, seeding the dialog from the end field's text instead.
     */
    private void showEndDatePicker(HeaderHolder holder, DhzzHeader<T> dhzzHeader, View view) {
        String currentText = holder.getEndDateField().getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(currentText)) {
            calendar.setTime(DateUtils.parseDate(currentText));
        }
        DialogUtils.showDatePickerDialog(context, (year, month, day) -> {
            onEndDateSelected(holder, dhzzHeader, year, month, day);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onBindViewHolder(@NonNull HeaderHolder holder, @NonNull DhzzHeader<T> dhzzHeader) {
        holder.bindData(dhzzHeader.getDetail());
        holder.setEditable(dhzzHeader);

        // The listener's view argument is passed through but not read by onRouteNoChanged.
        holder.getRouteNoField().setOnTextChangedListener((view, text) -> {
            onRouteNoChanged(dhzzHeader, view, text);
        });

        holder.getSurveyRouteField().setOnTextChangedListener((view, text) -> {
            onSurveyRouteChanged(dhzzHeader, view, text);
        });

        // The date fields are not typed into; a click opens the picker, and the picked value flows
        // back through onStartDateSelected.
        holder.getStartDateField().setOnOptionClick(view -> showStartDatePicker(holder, dhzzHeader, view));

        holder.getEndDateField().setOnOptionClick(view -> showEndDatePicker(holder, dhzzHeader, view));
    }

    @NonNull
    @Override
    protected HeaderHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = inflater.inflate(getLayoutId(), parent, false);
        return new HeaderHolder(view);
    }

    /**
     * Protected so a subclass can supply another layout, which must still hold the four view ids
     * looked up in bindViews.
     */
    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c2_header;
    }

    /**
     * Non-static inner class, so it can use the binder's T in bindData.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {

        public View rootView;
        private FormOptionField startDateField;
        private FormOptionField endDateField;
        private FormInputField routeNoField;
        private FormInputField surveyRouteField;

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            bindViews(itemView);
        }

        /**
         * Each id must exist in the inflated layout; findViewById returns null otherwise, and
         * bindData would then fail on the first use.
         */
        private void bindViews(View rootView) {
            startDateField = rootView.findViewById(R.id.startDate);
            endDateField = rootView.findViewById(R.id.endDate);
            routeNoField = rootView.findViewById(R.id.routeNo);
            surveyRouteField = rootView.findViewById(R.id.surveyRoute);
        }

        public void bindData(T detail) {
            FormFieldBinder.setOptionText(startDateField, detail.getStartDate());
            FormFieldBinder.setOptionText(endDateField, detail.getEndDate());
            FormFieldBinder.setStringText(routeNoField, detail.getRouteNo());
            FormFieldBinder.setStringText(surveyRouteField, detail.getSurveyRoute());
        }

        /**
         * The editing flag comes from the header item, not from the detail, and one value enables
         * or disables all four fields together.
         */
        public void setEditable(DhzzHeader<T> detail) {
            startDateField.setViewEnable(detail.isEditing());
            endDateField.setViewEnable(detail.isEditing());
            routeNoField.setViewEnable(detail.isEditing());
            surveyRouteField.setViewEnable(detail.isEditing());
        }

        public FormInputField getRouteNoField() {
            return routeNoField;
        }

        public FormInputField getSurveyRouteField() {
            return surveyRouteField;
        }

        public FormOptionField getEndDateField() {
            return endDateField;
        }

        public FormOptionField getStartDateField() {
            return startDateField;
        }
    }
}
