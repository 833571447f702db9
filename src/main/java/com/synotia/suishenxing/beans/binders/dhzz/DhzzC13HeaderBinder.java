/*
 * Binds the header row of a DhzzC13DTO editor: number, name and autoNo text fields plus a
 * surveyDate option field, all filled from model.getDetail() and enabled by the header's
 * isEditing(). Text edits are written into the detail and announced with reset() on the shared
 * DetailEditor. Tapping the date field opens a date picker seeded from the field's current text.
 * The chosen date is formatted, shown in the field, stored as the detail's surveyDate and
 * announced the same way. The holder and model captured at bind time are passed through
 * onDateClick into onDateSet.
 */
package com.synotia.suishenxing.beans.binders.dhzz;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.app.utils.DateUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzHeader;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import java.util.Calendar;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.DetailEditor;

public class DhzzC13HeaderBinder<T extends DhzzC13DTO> extends ItemViewBinder<DhzzHeader<T>, DhzzC13HeaderBinder<T>.DhzzC13ViewHolder> {

    private final Context context;
    /**
     * Receives reset() after every text or date change written into a detail.
     */
    private final DetailEditor changeListener;

    public DhzzC13HeaderBinder(Context context, DetailEditor changeListener) {
        this.context = context;
        this.changeListener = changeListener;
    }

    private void onNumberChanged(DhzzHeader<T> model, View view, String content) {
        model.getDetail().setNumber(content);
        this.changeListener.reset();
    }

    private void onNameChanged(DhzzHeader<T> model, View view, String content) {
        model.getDetail().setName(content);
        this.changeListener.reset();
    }

    private void onAutoNoChanged(DhzzHeader<T> model, View view, String content) {
        model.getDetail().setAutoNo(content);
        this.changeListener.reset();
    }

    /**
     * Builds the text with %02d, which pads each part to at least two digits but never truncates:
     * year 123, month 4, day 9 gives "123-04-09". matches() needs the whole previous text to be
     * three digit runs joined by dashes, such as "5-6-7"; replaceFirst then puts the new date in
     * place of that run. Empty or any other text is replaced outright. The detail always receives
     * the bare formatted date.
     */
    private void onDateSet(DhzzC13ViewHolder holder, DhzzHeader<T> model, int year, int monthOfYear, int dayOfMonth) {
        String date = String.format("%02d", year) + "-" + String.format("%02d", monthOfYear) + "-" + String.format("%02d", dayOfMonth);
        String previous = holder.getSurveyDateField().getText();
        if (!TextUtils.isEmpty(previous) && previous.matches("[\\d]+-[\\d]+-[\\d]+")) {
            holder.getSurveyDateField().setText(previous.replaceFirst("[\\d]+-[\\d]+-[\\d]+", date));
        } else {
            holder.getSurveyDateField().setText(date);
        }
        model.getDetail().setSurveyDate(date);
        this.changeListener.reset();
    }

    /**
     * Seeds the picker with the current time unless the field has text, in which case the calendar
     * is set from DateUtils.parseDateTime of that text. Calendar.MONTH is zero-based, so one is
     * added before the month is handed to the dialog.
     */
    private void onDateClick(DhzzC13ViewHolder holder, DhzzHeader<T> model, View v) {
        String previous = holder.getSurveyDateField().getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(previous)) {
            calendar.setTime(DateUtils.parseDateTime(previous));
        }
        DialogUtils.showDatePickerDialog(context, (year, monthOfYear, dayOfMonth) -> onDateSet(holder, model, year, monthOfYear, dayOfMonth), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onBindViewHolder(@NonNull DhzzC13HeaderBinder<T>.DhzzC13ViewHolder holder, @NonNull DhzzHeader<T> model) {
        holder.bindDto(model.getDetail());
        holder.bindEditable(model);
        holder.getNumberField().setOnTextChangedListener((v, c) -> onNumberChanged(model, v, c));
        holder.getNameField().setOnTextChangedListener((v, c) -> onNameChanged(model, v, c));
        holder.getAutoNoField().setOnTextChangedListener((v, c) -> onAutoNoChanged(model, v, c));
        // The option click is rebound on each bind so the handler works on this holder and the
        // model shown now.
        holder.getSurveyDateField().setOnOptionClick(v -> onDateClick(holder, model, v));
    }

    @NonNull
    @Override
    protected DhzzC13HeaderBinder<T>.DhzzC13ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(getLayoutId(), parent, false);
        return new DhzzC13ViewHolder(view);
    }

    /**
     * The layout must provide number, name, autoNo and surveyDate views for bindViews.
     */
    protected int getLayoutId() {
        return R.layout.layout_dhzz_editor_c13_header;
    }


    class DhzzC13ViewHolder extends RecyclerView.ViewHolder {

        public View rootView;

        private FormInputField numberField, nameField, autoNoField;
        private FormOptionField surveyDateField;

        public DhzzC13ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            bindViews(itemView);
        }

        private void bindViews(View v) {
            this.numberField = v.findViewById(R.id.number);
            this.nameField = v.findViewById(R.id.name);
            this.autoNoField = v.findViewById(R.id.autoNo);
            this.surveyDateField = v.findViewById(R.id.surveyDate);
        }

        FormInputField getNumberField() {
            return numberField;
        }

        FormInputField getNameField() {
            return nameField;
        }

        FormInputField getAutoNoField() {
            return autoNoField;
        }

        FormOptionField getSurveyDateField() {
            return surveyDateField;
        }

        public void bindDto(T dto) {
            FormFieldBinder.setStringText(numberField, dto.getNumber());
            FormFieldBinder.setStringText(nameField, dto.getName());
            FormFieldBinder.setStringText(autoNoField, dto.getAutoNo());
            // The date goes through setOptionText because the survey date is an option field, not
            // a text input.
            FormFieldBinder.setOptionText(surveyDateField, dto.getSurveyDate());
        }

        public void bindEditable(DhzzHeader<T> model) {
            numberField.setViewEnable(model.isEditing());
            nameField.setViewEnable(model.isEditing());
            autoNoField.setViewEnable(model.isEditing());
            surveyDateField.setViewEnable(model.isEditing());
        }
    }
}
