/*
 * Shows an editable acceptance form for one borehole's sealing check. onCreate reads a ProjectInfo
 * and a HoleDetailInfo from the intent, initView looks up the fields and attaches their handlers,
 * fillForm copies the project and hole values into the fields and then into sectionA, and
 * applyEditableStates locks the prefilled fields. From then on, every text change, picker, toggle
 * and quick phrase writes straight into sectionA, or into sectionB for remarks, conclusion and
 * supervisor comments. The list of attachments lives in the upload field's tag and is shared by
 * the file picker result, the remove action and the submit button. The create button validates
 * sectionA, stamps who recorded it and when, and passes sectionA and the attachments to the
 * presenter; showApprovalTable then moves on to the approval screen.
 */
package com.synotia.suishenxing.activity.metro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import option.FileActionListener;

import option.OptionSelectListener;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.LocationActivity;
import com.synotia.suishenxing.activity.LocationPickerActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.metro.HoleCheckA9SectionA;
import com.synotia.suishenxing.beans.metro.HoleCheckA9SectionB;
import com.synotia.suishenxing.beans.metro.WorkLoadFlowBean;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.beans.wf.ApprovalType;
import com.synotia.suishenxing.mvp.presenter.ApprovalSubmitPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormCheckBoxField;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormInputActionField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import app.contract.WorkLoadApprovalContract;
import app.editor.Enableable;
import app.view.RxContract;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class HoleCheckA9ListActivity extends BaseActivity implements WorkLoadApprovalContract.View2 {
    /**
     * Request code for the file chooser opened by the upload field's add button; onActivityResult
     * matches it to add the chosen file to the attachments.
     */
    private static final int FILE_PICK_REQUEST_CODE = 0x2012;
    /**
     * Preset phrases offered by the recorder comments quick action. Picking one replaces the field
     * text and sectionA's recorder comments. The list is built with double-brace initialization,
     * which creates an anonymous ArrayList subclass.
     */
    private static final List<String> RECORDER_QUICK_COMMENTS = new ArrayList<String>() {{
        add("符合要求");
    }};
    /**
     * Preset phrases for the supervisor comments quick action; a chosen phrase goes into sectionB,
     * not sectionA.
     */
    private static final List<String> SUPERVISOR_QUICK_COMMENTS = new ArrayList<String>() {{
        add("通过验收");
    }};
    /**
     * Read from the intent extras in onCreate. fillForm and the create handler call methods on
     * both, so callers of launch must supply both, even though launch accepts nulls.
     */
    private ProjectInfo projectInfo;
    private HoleDetailInfo holeDetailInfo;
    /**
     * Assigned only in addPresenters; every call on it here assumes that assignment has already
     * run.
     */
    private ApprovalSubmitPresenter presenter;
    /**
     * Live model for the project and hole part of the record. Handlers update it as the user
     * edits, and it is the object that is validated and submitted.
     */
    private HoleCheckA9SectionA sectionA = new HoleCheckA9SectionA();
    /**
     * Collects the remarks, the conclusion key and the supervisor comments entered on this form.
     */
    private HoleCheckA9SectionB sectionB = new HoleCheckA9SectionB();
    private FormInputField titleField;
    private FormInputField projectNameField;
    private FormInputField projectNamingField;
    private FormOptionField projectPhaseField;
    private FormInputField addressField;
    private FormInputField holeNoField;
    private FormOptionField openDateField;
    private FormOptionField endDateField;
    private FormInputField recorderNameField;
    private FormInputField foremanNameField;
    private FormInputField holeXField;
    private FormInputField holeYField;
    private FormInputField holeDepthField;
    private FormCheckBoxField hasCementField;
    private FormCheckBoxField isVideoCompleteAndClearField;
    private FormCheckBoxField hasStopCementField;
    private FormCheckBoxField hasCementFillField;
    private FormInputField cementNumField;
    private FormOptionField foremanSignDateField;
    private FormCustomField uploadFileField;
    private FormOptionField conclusionField;
    private FormInputField remarksField;
    private FormInputActionField noField;
    private FormInputActionField recorderCommentsField;
    private FormInputActionField supervisorCommentsField;
    private Button createButton;

    /**
     * Last serial number received by showApprovalMessage; fillForm writes it into noField.
     */
    private String serialNo;
    /**
     * Opens the location picker; applyEditableStates makes it visible.
     */
    private View locationButton;
    /**
     * Opens a map of the stored coordinates, or shows a toast when either coordinate is missing.
     */
    private View locationCheckButton;

    /**
     * Opens a time dialog that starts from the field's current time. The chosen time goes to
     * onTimeOfDayPicked, which rewrites only the time part of the same field and updates sectionA.
     */
    private void showTimePicker(FormOptionField targetField) {
        String time = targetField.getText();//yyyy-MM-dd HH:mm:ss
        Calendar c = Calendar.getInstance();
        // The text is parsed only when it has the full shape of digits, dash, digits, dash,
        // digits, a space, then three colon-separated digit groups. Any other text leaves the
        // calendar at the current clock time.
        if (!TextUtils.isEmpty(time)) {
            if (time.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
                long time2 = DateUtils.parseMillis(time);
                c.setTimeInMillis(time2);
            }
        }
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        DialogUtils.showTimePickerDialog(this, (hourOfDay, minute1) -> {
            onTimeOfDayPicked(targetField, hourOfDay, minute1);
        }, hour, minute);


    }

    /**
     * Builds the strings the upload field displays. An entry with no fileId but with a path is a
     * local file not yet uploaded and contributes its path. Any other entry contributes its url if
     * it has one, and entries with neither are skipped. For example, {no fileId, path p}, {fileId
     * f, url u} and {no fileId, no path, no url} give [p, u]. Null or empty input yields an empty
     * list, and the output keeps the input order.
     */
    public static List<String> collectFilePaths(List<FileUploadDto> files) {
        List<String> filePaths = new ArrayList<>();
        if (files != null && !files.isEmpty()) {
            for (int i = 0; i < files.size(); i++) {
                FileUploadDto fileInfo = files.get(i);
                //如果fileId不为空，则表示属于老文件。
                if (TextUtils.isEmpty(fileInfo.getFileId()) && !TextUtils.isEmpty(fileInfo.getPath())) {
                    //属于未上传的新文件。
                    filePaths.add(fileInfo.getPath());
                } else if (!TextUtils.isEmpty(fileInfo.getUrl())) {
                    //该文件还存在线上服务器。
                    filePaths.add(fileInfo.getUrl());
                }
            }
        }
        return filePaths;
    }

    /**
     * Fills the fields from the two objects first, then reads the field text back into sectionA,
     * so the model starts out identical to what is displayed. It must run after initView has
     * looked up the fields.
     */
    private void fillForm(ProjectInfo projectInfo, HoleDetailInfo holeDetailInfo) {
        noField.setText(this.serialNo);
        // The title joins the project name, the hole number and a fixed suffix with dashes. For
        // example, project P and hole H1 give P-H1- followed by the suffix.
        titleField.setText(projectInfo.getProjectName() + "-" + holeDetailInfo.getHoleNo() + "-勘察钻孔封孔验收表");
        projectNameField.setText(projectInfo.getProjectName());
        projectNamingField.setText(projectInfo.getProjectNaming());
        projectPhaseField.setText(projectInfo.getProjectPhaseLable());
        // The R.id.open tag holds the key of the selected phase. The dialog uses it as the
        // preselection, and onProjectPhaseSelected compares against it. The key is found by
        // matching the displayed label; if no label matches, the tag stays unset.
        for (KeyValue phase : ProjectInfo.getProjectPhaseList()) {
            if (phase.value.equals(projectPhaseField.getText())) {
                projectPhaseField.setTag(R.id.open, phase.key);
                break;
            }
        }
        addressField.setText(projectInfo.getAddress());
        holeNoField.setText(holeDetailInfo.getHoleNo());
        openDateField.setText(holeDetailInfo.getOpenDate());
        endDateField.setText(holeDetailInfo.getEndDate());
        recorderNameField.setText(holeDetailInfo.getRecorderName());
        foremanNameField.setText(holeDetailInfo.getForemanName());
        // A null number becomes empty text rather than the text null, so the parse step below maps
        // it back to null.
        holeXField.setText(holeDetailInfo.getHoleX() == null ? "" : String.valueOf(holeDetailInfo.getHoleX()));
        holeYField.setText(holeDetailInfo.getHoleY() == null ? "" : String.valueOf(holeDetailInfo.getHoleY()));
        holeDepthField.setText(holeDetailInfo.getHoleDepth() == null ? "" : String.valueOf(holeDetailInfo.getHoleDepth()));
        // The sign date defaults to now, in the same pattern the date and time pickers expect and
        // rewrite.
        foremanSignDateField.setText(DateUtils.formatMillis("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
        //将表单字段写入sectionA
        sectionA.setNo(noField.getText());
        sectionA.setTitle(titleField.getText());
        sectionA.setProjectName(projectNameField.getText());
        sectionA.setProjectNaming(projectNamingField.getText());
        sectionA.setProjectPhase(projectPhaseField.getText());
        sectionA.setAddress(addressField.getText());
        sectionA.setHoleNo(holeNoField.getText());
        sectionA.setOpenDate(openDateField.getText());
        sectionA.setEndDate(endDateField.getText());
        sectionA.setRecorderName(recorderNameField.getText());
        sectionA.setForemanName(foremanNameField.getText());
        // This text was produced from a Double by String.valueOf above, so it parses back; empty
        // text maps to null.
        sectionA.setHoleX(TextUtils.isEmpty(holeXField.getText()) ? null : Double.valueOf(holeXField.getText()));
        sectionA.setHoleY(TextUtils.isEmpty(holeYField.getText()) ? null : Double.valueOf(holeYField.getText()));
        sectionA.setHoleDepth(TextUtils.isEmpty(holeDepthField.getText()) ? null : Double.valueOf(holeDepthField.getText()));
        sectionA.setForemanSignDate(foremanSignDateField.getText());
        // Keeps any flag value already set and replaces null with 0, so each check flag starts at
        // 0 on a fresh form.
        sectionA.setHasCement(sectionA.getHasCement() == null ? 0 : sectionA.getHasCement());
        sectionA.setIsVideoCompleteAndClear(sectionA.getIsVideoCompleteAndClear() == null ? 0 : sectionA.getIsVideoCompleteAndClear());
        sectionA.setHasStopCement(sectionA.getHasStopCement() == null ? 0 : sectionA.getHasStopCement());
        sectionA.setHasCementFill(sectionA.getHasCementFill() == null ? 0 : sectionA.getHasCementFill());
    }

    /**
     * Picking the phase that is already selected clears it: the text, the tag and sectionA all
     * become empty. Any other pick stores its label in the field and in sectionA, and its key in
     * the tag. For example, with tag k1, picking k1 clears the phase and picking k2 selects k2.
     * Unlike the conclusion, sectionA receives the label, not the key.
     */
    private void onProjectPhaseSelected(KeyValue item) {
        String oldKey = (String) projectPhaseField.getTag(R.id.open);
        if (item.key.equals(oldKey)) {
            projectPhaseField.setText("");
            projectPhaseField.setTag(R.id.open, null);
            sectionA.setProjectPhase("");
        } else {
            projectPhaseField.setText(item.value);
            projectPhaseField.setTag(R.id.open, item.key);
            sectionA.setProjectPhase(item.value);
        }
    }

    private void showProjectPhaseDialog(List<KeyValue> list, View view) {
        // Preselects the option whose key is in the field tag, or none when the tag is null.
        DialogUtils.showSingleChoiceSimple(getSupportFragmentManager(), list, (String) projectPhaseField.getTag(R.id.open), item -> {
            onProjectPhaseSelected(item);
        });
    }

    /**
     * Attaches handlers that copy each text field into sectionA or sectionB as the user types.
     * initView calls it as its last step, so the listeners exist before fillForm sets the initial
     * text. The date fields are not wired here; their values reach sectionA only through
     * onTimeOfDayPicked.
     */
    private void bindEvents() {
        noField.setOnTextChangedListener((view, newText) -> {
            onNoTextChanged(view, newText);
        });
        titleField.setOnTextChangedListener((view, newText) -> {
            onTitleTextChanged(view, newText);
        });
        projectNameField.setOnTextChangedListener((view, newText) -> {
            onProjectNameTextChanged(view, newText);
        });
        projectNamingField.setOnTextChangedListener((view, newText) -> {
            onProjectNamingTextChanged(view, newText);
        });
        addressField.setOnTextChangedListener((view, newText) -> {
            onAddressTextChanged(view, newText);
        });
        holeNoField.setOnTextChangedListener((view, newText) -> {
            onHoleNoTextChanged(view, newText);
        });
        recorderNameField.setOnTextChangedListener((view, newText) -> {
            onRecorderNameTextChanged(view, newText);
        });
        foremanNameField.setOnTextChangedListener((view, newText) -> {
            onForemanNameTextChanged(view, newText);
        });
        remarksField.setOnTextChangedListener((view, newText) -> {
            onRemarksTextChanged(view, newText);
        });
        holeDepthField.setOnTextChangedListener((view, newText) -> {
            onHoleDepthTextChanged(view, newText);
        });
        holeXField.setOnTextChangedListener((view, newText) -> {
            onHoleXTextChanged(view, newText);
        });
        holeYField.setOnTextChangedListener((view, newText) -> {
            onHoleYTextChanged(view, newText);
        });
        cementNumField.setOnTextChangedListener((view, newText) -> {
            onCementNumTextChanged(view, newText);
        });
        recorderCommentsField.setOnTextChangedListener((view, newText) -> {
            onRecorderCommentsTextChanged(view, newText);
        });
        supervisorCommentsField.setOnTextChangedListener((view, newText) -> {
            // Supervisor comments are kept in sectionB, whereas recorder comments go to sectionA.
            sectionB.setSupervisorComments(newText);
        });
    }

    /**
     * Empty text or text that cannot be parsed sets the stored depth to null instead of keeping a
     * stale number. The X, Y and cement count handlers follow the same rule.
     */
    private void onHoleDepthTextChanged(View view, String newText) {
        try {
            // For example, "12.5" stores 12.5, empty text stores null, and "12a" throws
            // NumberFormatException, which the catch turns into null.
            sectionA.setHoleDepth(TextUtils.isEmpty(newText) ? null : Double.valueOf(newText));
        } catch (Exception e) {
            sectionA.setHoleDepth(null);
        }
    }

    private void onRecorderCommentsQuickSelected(OptionSelectListener listener, String item) {
        // Replaces the field text rather than appending the phrase, then mirrors it into the
        // model.
        listener.setText(item);
        sectionA.setRecorderComments(item);
    }

    private void onHoleXTextChanged(View view, String newText) {
        try {
            sectionA.setHoleX(TextUtils.isEmpty(newText) ? null : Double.valueOf(newText));
        } catch (Exception e) {
            sectionA.setHoleX(null);
        }
    }

    private void onHoleYTextChanged(View view, String newText) {
        try {
            sectionA.setHoleY(TextUtils.isEmpty(newText) ? null : Double.valueOf(newText));
        } catch (Exception e) {
            sectionA.setHoleY(null);
        }
    }

    private void onCementNumTextChanged(View view, String newText) {
        try {
            // Parsed as an Integer, so text like 2.5 fails and the count is stored as null.
            sectionA.setCementNum(TextUtils.isEmpty(newText) ? null : Integer.valueOf(newText));
        } catch (Exception e) {
            sectionA.setCementNum(null);
        }
    }

    /**
     * This handler and the ones after it copy the new text unchanged into the matching model
     * property, with no parsing or trimming.
     */
    private void onNoTextChanged(View view, String text) {
        sectionA.setNo(text);
    }

    private void onTitleTextChanged(View view, String text) {
        sectionA.setTitle(text);
    }

    private void onProjectNameTextChanged(View view, String text) {
        sectionA.setProjectName(text);
    }

    private void onProjectNamingTextChanged(View view, String text) {
        sectionA.setProjectNaming(text);
    }

    private void onAddressTextChanged(View view, String text) {
        sectionA.setAddress(text);
    }

    private void onHoleNoTextChanged(View view, String text) {
        sectionA.setHoleNo(text);
    }

    private void onRecorderNameTextChanged(View view, String text) {
        sectionA.setRecorderName(text);
    }

    private void onForemanNameTextChanged(View view, String text) {
        sectionA.setForemanName(text);
    }

    private void onRemarksTextChanged(View view, String text) {
        // Remarks belong to sectionB.
        sectionB.setRemarks(text);
    }

    private void onRecorderCommentsTextChanged(View view, String text) {
        sectionA.setRecorderComments(text);
    }

    /**
     * The picker is opened with Calendar.MONTH + 1, so month is treated as 1-based here. Each part
     * is zero-padded to at least two digits; for example, month 3 and day 7 become 03 and 07. If
     * the field already holds a full date-time, only its date part is replaced and the time is
     * kept. Otherwise the time is set to 00:00:00. Either way, the method then opens the time
     * picker, and only that time step writes the value into sectionA.
     */
    private void onForemanSignDatePicked(int year, int month, int day) {
        String ymd = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
        String datetime = foremanSignDateField.getText();//yyyy-MM-dd HH:mm:ss
        if (!TextUtils.isEmpty(datetime) && datetime.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            // replaceFirst swaps only the first dash-separated digit group, which is the leading
            // date, and leaves the time untouched.
            datetime = datetime.replaceFirst("[\\d]+-[\\d]+-[\\d]+", ymd);
            foremanSignDateField.setText(datetime);
        } else {
            datetime = ymd + " 00:00:00";
            foremanSignDateField.setText(datetime);
        }
        showTimePicker(foremanSignDateField);
    }

    /**
     * Starts the date dialog from the field's date, or from today when the field is empty.
     * Calendar months are 0-based, hence the + 1 passed to the dialog.
     */
    private void showForemanSignDatePicker(View view) {
        String date = foremanSignDateField.getText();
        Calendar c = Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            c.setTime(DateUtils.parseDate(date));
        }
        DialogUtils.showDatePickerDialog(this, (year, month, dayOfMonth) -> {
            onForemanSignDatePicked(year, month, dayOfMonth);
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Uses the same date-then-time flow as the foreman sign date, applied to the open date field.
     */
    private void onOpenDatePicked(int year, int month, int day) {
        String ymd = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
        String datetime = openDateField.getText();//yyyy-MM-dd HH:mm:ss
        if (!TextUtils.isEmpty(datetime) && datetime.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            datetime = datetime.replaceFirst("[\\d]+-[\\d]+-[\\d]+", ymd);
            openDateField.setText(datetime);
        } else {
            datetime = ymd + " 00:00:00";
            openDateField.setText(datetime);
        }
        showTimePicker(openDateField);
    }

    /**
     * Starts the open date dialog from the field's date, or from today when the field is empty.
     */
    private void showOpenDatePicker(View view) {
        String date = openDateField.getText();
        Calendar c = Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            c.setTime(DateUtils.parseDate(date));
        }
        DialogUtils.showDatePickerDialog(this, (year, month, dayOfMonth) -> {
            onOpenDatePicked(year, month, dayOfMonth);
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Uses the same date-then-time flow, applied to the end date field.
     */
    private void onEndDatePicked(int year, int month, int day) {
        String ymd = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
        String datetime = endDateField.getText();//yyyy-MM-dd HH:mm:ss
        if (!TextUtils.isEmpty(datetime) && datetime.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            datetime = datetime.replaceFirst("[\\d]+-[\\d]+-[\\d]+", ymd);
            endDateField.setText(datetime);
        } else {
            datetime = ymd + " 00:00:00";
            endDateField.setText(datetime);
        }
        showTimePicker(endDateField);
    }

    /**
     * Starts the end date dialog from the field's date, or from today when the field is empty.
     */
    private void showEndDatePicker(View view) {
        String date = endDateField.getText();
        Calendar c = Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            c.setTime(DateUtils.parseDate(date));
        }
        DialogUtils.showDatePickerDialog(this, (year, month, dayOfMonth) -> {
            onEndDatePicked(year, month, dayOfMonth);
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    private void onSupervisorCommentsQuickSelected(OptionSelectListener listener, String item) {
        // Replaces the field text with the phrase and stores it as sectionB's supervisor comments.
        listener.setText(item);
        sectionB.setSupervisorComments(item);
    }

    /**
     * 执行时间的选择.
     */
    private void onTimeOfDayPicked(FormOptionField field, int hour, int minute) {
        // For example, hour 9 and minute 5 give 09:05:00; the seconds are always reset to 00.
        String hms = String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":00";
        String datetime = field.getText();//yyyy-MM-dd HH:mm:ss
        // Replaces the first hour:minute:second group. The date step before this always leaves the
        // text with one, either the kept time or 00:00:00.
        datetime = datetime.replaceFirst("[\\d]+:[\\d]+:[\\d]+", hms);
        field.setText(datetime);
        // The field id decides which sectionA date receives the value; any other id updates only
        // the displayed text.
        switch (field.getId()) {
            case R.id.openDate:
                sectionA.setOpenDate(datetime);
                break;
            case R.id.endDate:
                sectionA.setEndDate(datetime);
                break;
            case R.id.foremanSignDate:
                sectionA.setForemanSignDate(datetime);
                break;
        }
    }

    /**
     * Each extra is added only when it is not null; onCreate reads them back under the same keys.
     */
    public static void launch(Context context, ProjectInfo projectInfo, HoleDetailInfo holeDetailInfo) {
        Intent intent = new Intent(context, HoleCheckA9ListActivity.class);
        if (projectInfo != null) {
            intent.putExtra("KEY_CONTENT", projectInfo);
        }
        if (holeDetailInfo != null) {
            intent.putExtra("KEY_FORM", holeDetailInfo);
        }
        context.startActivity(intent);
    }

    @Override
    public void showApprovalTable(ApprovalTable approvalTable) {
        //跳转到地铁的审批页
        MetroApprovalActivity.launch(HoleCheckA9ListActivity.this, 61441, approvalTable.getProcessInstanceId(), ApprovalType.A9);
        finish();
    }

    /**
     * Fields that fillForm filled from project or hole data are locked, and fields it left empty
     * stay editable so the user can supply them. The serial number, both comment fields, the
     * conclusion and the address are always editable. This must run after fillForm because it
     * decides from the current field text.
     */
    protected void applyEditableStates() {
        noField.setViewEnable(true);
        projectNameField.setViewEnable(TextUtils.isEmpty(projectNameField.getText()));
        projectNamingField.setViewEnable(TextUtils.isEmpty(projectNamingField.getText()));
        projectPhaseField.setViewEnable(TextUtils.isEmpty(projectPhaseField.getText()));
        holeNoField.setViewEnable(TextUtils.isEmpty(holeNoField.getText()));
        recorderNameField.setViewEnable(TextUtils.isEmpty(recorderNameField.getText()));
        foremanNameField.setViewEnable(TextUtils.isEmpty(foremanNameField.getText()));
        holeDepthField.setViewEnable(TextUtils.isEmpty(holeDepthField.getText()));
        holeXField.setViewEnable(TextUtils.isEmpty(holeXField.getText()));
        holeYField.setViewEnable(TextUtils.isEmpty(holeYField.getText()));
        recorderCommentsField.setViewEnable(true);
        supervisorCommentsField.setViewEnable(true);
        conclusionField.setViewEnable(true);
        addressField.setViewEnable(true);

        locationButton.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up every field, then attaches the dialogs, toggles, file handling and submit action,
     * and finishes with bindEvents. The model objects are still at their initial state when this
     * runs, because onCreate calls fillForm afterwards.
     */
    private void initView() {
        noField = findViewById(R.id.no);
        titleField = findViewById(R.id.title);
        projectNameField = findViewById(R.id.projectName);
        projectNamingField = findViewById(R.id.projectNaming);
        projectPhaseField = findViewById(R.id.projectPhase);
        addressField = findViewById(R.id.address);
        holeNoField = findViewById(R.id.holeNo);
        openDateField = findViewById(R.id.openDate);
        endDateField = findViewById(R.id.endDate);
        recorderNameField = findViewById(R.id.recorderName);
        foremanNameField = findViewById(R.id.foremanName);
        holeXField = findViewById(R.id.holeX);
        holeYField = findViewById(R.id.holeY);
        holeDepthField = findViewById(R.id.holeDepth);
        hasCementField = findViewById(R.id.hasCement);
        isVideoCompleteAndClearField = findViewById(R.id.isVideoCompleteAndClear);
        hasStopCementField = findViewById(R.id.hasStopCement);
        hasCementFillField = findViewById(R.id.hasCementFill);
        cementNumField = findViewById(R.id.cementNum);
        foremanSignDateField = findViewById(R.id.foremanSignDate);
        uploadFileField = findViewById(R.id.uploadFile);
        recorderCommentsField = findViewById(R.id.recorderComments);
        supervisorCommentsField = findViewById(R.id.supervisorComments);
        conclusionField = findViewById(R.id.conclusion);
        remarksField = findViewById(R.id.remarks);
        createButton = findViewById(R.id.btnCreate);

        locationButton = findViewById(R.id.btnLocation);//定位按钮
        // The current coordinates are passed as text. A null Double becomes the text null, which
        // is what String.valueOf returns for a null object reference.
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到定位选择页面
                LocationPickerActivity.start(HoleCheckA9ListActivity.this, 61447,
                        String.valueOf(sectionA.getLatitude()), String.valueOf(sectionA.getLongitude()));
            }
        });
        locationCheckButton = findViewById(R.id.btnLocationCheck);//查看按钮
        locationCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sectionA.getLatitude() != null && sectionA.getLongitude() != null) {
                    LocationActivity.startWgs84(HoleCheckA9ListActivity.this, String.valueOf(sectionA.getLatitude()), String.valueOf(sectionA.getLongitude()));
                } else {
                    showToast("经纬度信息不完善，无法查看");
                }
            }
        });

        // Restores the phase tag only if the field already has text; fillForm sets the tag again
        // after this runs.
        List<KeyValue> projectPhaseList = ProjectInfo.getProjectPhaseList();
        if (!TextUtils.isEmpty(projectPhaseField.getText())) {
            for (int i = 0; i < projectPhaseList.size(); i++) {
                if (projectPhaseList.get(i).value.equals(sectionA.getProjectPhase())) {
                    projectPhaseField.setText(projectPhaseList.get(i).value);
                    projectPhaseField.setTag(R.id.open, projectPhaseList.get(i).key);
                    break;
                }
            }
        }

        // Clicking the phase field opens the single-choice dialog over the same list used for
        // matching.
        projectPhaseField.setOnOptionClick(v -> {
            showProjectPhaseDialog(projectPhaseList, v);
        });

        noField.setActionImage(R.drawable.selector_btn_action_refresh_input);
        noField.setActionLabel("刷新");
        // The refresh action is shown only while the field is enabled.
        noField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean isLabelVisible, boolean isEditable) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean enabled, boolean isLabelVisible) {
                return false;
            }
        });
        // Asks the presenter again for a serial number; the answer arrives through
        // showApprovalMessage.
        noField.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //申请新流水号
                presenter.clearApprovalForm();
            }
        });

        recorderCommentsField.setActionImage(R.drawable.selector_btn_action_quick_input);
        recorderCommentsField.setActionLabel("快捷");
        recorderCommentsField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean isLabelVisible, boolean isEditable) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean enabled, boolean isLabelVisible) {
                return false;
            }
        });
        // Connects the quick action to a chooser over the preset phrases, and reports the chosen
        // phrase through the callback.
        DialogUtils.bindActionFieldDefault(getSupportFragmentManager(), recorderCommentsField,
                RECORDER_QUICK_COMMENTS, (listener, item) -> {
                    onRecorderCommentsQuickSelected(listener, item);
                });


        supervisorCommentsField.setActionImage(R.drawable.selector_btn_action_quick_input);
        supervisorCommentsField.setActionLabel("快捷");
        supervisorCommentsField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean isLabelVisible, boolean isEditable) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean enabled, boolean isLabelVisible) {
                return false;
            }
        });
        DialogUtils.bindActionFieldDefault(getSupportFragmentManager(), supervisorCommentsField,
                SUPERVISOR_QUICK_COMMENTS, (listener, item) -> {
                    onSupervisorCommentsQuickSelected(listener, item);
                });

        // The conclusion field shows a label while sectionB stores its key, unlike the phase,
        // whose label goes into sectionA. Choosing the current value again keeps it selected
        // instead of clearing it.
        List<KeyValue> conclusionList = HoleCheckA9SectionB.getConclusionList();
        if (!TextUtils.isEmpty(conclusionField.getText())) {
            for (int i = 0; i < conclusionList.size(); i++) {
                if (conclusionList.get(i).key.equals(sectionB.getConclusion())) {
                    conclusionField.setText(conclusionList.get(i).value);
                    conclusionField.setTag(R.id.open, conclusionList.get(i).key);
                    break;
                }
            }
        }

        conclusionField.setOnOptionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showSingleChoiceSimple(getSupportFragmentManager(), conclusionList, (String) conclusionField.getTag(R.id.open), item -> {
                    applyConclusion(item);
                });
            }

            private void applyConclusion(KeyValue item) {
                conclusionField.setText(item.value);
                conclusionField.setTag(R.id.open, item.key);
                sectionB.setConclusion(item.key);
            }
        });


        // Each click flips the box first and then reads it back, so the stored flag is 1 exactly
        // when the box ends up checked, and 0 otherwise. The other three check fields work the
        // same way.
        hasCementField.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasCementField.setChecked(!hasCementField.isChecked());
                if (hasCementField.isChecked()) {
                    sectionA.setHasCement(1);
                } else {
                    sectionA.setHasCement(0);
                }
            }
        });

        isVideoCompleteAndClearField.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isVideoCompleteAndClearField.setChecked(!isVideoCompleteAndClearField.isChecked());
                if (isVideoCompleteAndClearField.isChecked()) {
                    sectionA.setIsVideoCompleteAndClear(1);
                } else {
                    sectionA.setIsVideoCompleteAndClear(0);
                }
            }
        });

        hasStopCementField.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasStopCementField.setChecked(!hasStopCementField.isChecked());
                if (hasStopCementField.isChecked()) {
                    sectionA.setHasStopCement(1);
                } else {
                    sectionA.setHasStopCement(0);
                }
            }
        });

        hasCementFillField.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasCementFillField.setChecked(!hasCementFillField.isChecked());
                if (hasCementFillField.isChecked()) {
                    sectionA.setHasCementFill(1);
                } else {
                    sectionA.setHasCementFill(0);
                }
            }
        });

        // Each date field starts the date-then-time picker chain for itself.
        foremanSignDateField.setOnOptionClick(v -> {
            showForemanSignDatePicker(v);
        });

        openDateField.setOnOptionClick(v -> {
            showOpenDatePicker(v);
        });
        endDateField.setOnOptionClick(v -> {
            showEndDatePicker(v);
        });

        // Shared by the upload field and every file row. A click opens the file at the given path.
        // A remove deletes, from the tagged List<FileUploadDto>, every entry whose path equals the
        // one given; nothing happens when no list has been tagged yet.
        FileActionListener fileActionListener = new FileActionListener<String>() {
            @Override
            public void onClick(String filePath) {
                //打开本地文件
                showToast("打开文件:" + filePath);
                try {
                    // If opening the file throws, the user sees a failure toast instead of the
                    // activity crashing.
                    FileUtils.openFile(HoleCheckA9ListActivity.this, filePath);
                } catch (Exception e) {
                    showToast("打开文件失败");
                }
            }

            @Override
            public boolean onRemove(String file) {
                showToast("删除文件:" + file);//上传附件集合同步删除
                Object data = uploadFileField.getTag(R.id.open);
                if (data != null) {
                    List<FileUploadDto> files = (List<FileUploadDto>) data;
                    Iterator<FileUploadDto> it = files.iterator();
                    while (it.hasNext()) {
                        FileUploadDto uploadFileInfo = it.next();
                        if (uploadFileInfo.getPath().equals(file)) {
                            it.remove();
                        }
                    }
                }
                return false;
            }
        };
        // Registers the row binder for FileUploadDto items. The policy answers true to both
        // checks, so every row shows its remove action.
        uploadFileField.getAdapter().register(FileUploadDto.class, new FileItemBinder(HoleCheckA9ListActivity.this, fileActionListener, new Enableable() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public boolean isDirty() {
                return true;
            }
        }));
        // Limits the chooser to office documents, PDF and text files; the result comes back in
        // onActivityResult under FILE_PICK_REQUEST_CODE.
        uploadFileField.setOnAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选取本地文件。
                FileUtils.selectFile(HoleCheckA9ListActivity.this, FILE_PICK_REQUEST_CODE, "doc", "docx", "xls", "xlsx",
                        "pdf", "txt", "ppt", "pptx");
            }
        });
        uploadFileField.setOnClickListener(fileActionListener);


        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // valid() returns a message, which is empty when sectionA can be submitted; any
                // non-empty message is shown and stops the submission.
                String valid = sectionA.valid();
                if (!TextUtils.isEmpty(valid)) {
                    showToast(valid);
                    return;
                }
                // This is null if no file was ever picked, and it is passed on as is.
                List<FileUploadDto> attachments = (List<FileUploadDto>) uploadFileField.getTag(R.id.open);
                //登录态
                Account account = Account.loadDefault(HoleCheckA9ListActivity.this);
                // A logged-in account supplies the recorder name and id. Without a login, only the
                // id is filled, from the hole data, below.
                if (Account.isLogin(account)) {//登录用户 - 录入人
                    sectionA.setRecorderName(account.getUserName());
                    sectionA.setRecorderId(account.getUserId());
                }
                // The recorder sign date is stamped at submit time, separately from the foreman
                // sign date the user can edit.
                sectionA.setRecorderSignDate(DateUtils.formatMillis("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
                sectionA.setProjectId(projectInfo.getProjectId());
                sectionA.setHoleId(holeDetailInfo.getHoleId());
                if (!Account.isLogin(account)) {
                    sectionA.setRecorderId(holeDetailInfo.getRecorderId());
                }
                presenter.submitHoleCheckA9(sectionA, ApprovalType.A9, attachments);
            }
        });
        bindEvents();
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> list) {
        // Adds the presenter to the base activity's list and keeps a reference to it for later
        // calls.
        list.add(presenter = new ApprovalSubmitPresenter(this));
    }

    @Override
    public void showWorkLoadFlow(WorkLoadFlowBean workLoadFlow) {

    }

    @Override
    public void showApprovalMessage(String message) {
        // Treats the message as the new serial number, keeping it in the field, in serialNo and in
        // sectionA.
        this.serialNo = message;//流水号显示
        noField.setText(message);
        sectionA.setNo(serialNo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 61447:{
                    if(data.getExtras() != null && data.getExtras().containsKey("KEY_CONTENT")){
                        LocationInfo locationInfo = (LocationInfo)data.getExtras().getSerializable("KEY_CONTENT");
                        if(locationInfo != null){
                            // LocationInfo supplies the coordinates as strings, which
                            // Double.valueOf parses into the model's numbers.
                            sectionA.setLongitude(Double.valueOf(locationInfo.getLongitude()));
                            sectionA.setLatitude(Double.valueOf(locationInfo.getLatitude()));
                            sectionA.setAddress(locationInfo.getGeoLocation());
                            FormFieldBinder.setStringText(addressField, sectionA.getAddress());
                        }
                    }
                    break;
                }
                case FILE_PICK_REQUEST_CODE:
                    // Turns the returned content Uri into a file path. An empty result ends the
                    // handling with a toast and adds nothing.
                    String path = FileUtils2.resolvePath(HoleCheckA9ListActivity.this, data.getData());
                    LogUtils.debug("File Path: " + path);
                    if (TextUtils.isEmpty(path)) {
                        showToast("未知原因，选取文件失败");
                        return;
                    }
                    //保证文件的唯一性
                    List<String> uploadCandidates = new ArrayList<>();
                    uploadCandidates.add(path);
                    Object tag = uploadFileField.getTag(R.id.open);
                    List<FileUploadDto> files;
                    if (tag != null) {
                        files = (List<FileUploadDto>) tag;
                    } else {
                        files = new ArrayList<>();
                    }
                    if (!files.isEmpty()) {
                        for (int i = 0; i < files.size(); i++) {
                            // For example, picking /a while the list holds /a and /b removes /a
                            // from the candidates, so nothing is added. Picking /c adds one new
                            // entry.
                            uploadCandidates.remove(files.get(i).getPath());
                        }
                    }
                    List<FileUploadDto> list = new ArrayList<>();
                    for (int i = 0; i < uploadCandidates.size(); i++) {
                        // Each new entry is built from the chosen local path, with the same first
                        // argument every time.
                        list.add(new FileUploadDto("uploadFiles", uploadCandidates.get(i)));
                    }
                    if (!list.isEmpty()) {
                        files.addAll(list);
                        // The displayed strings and the tagged DTO list are refreshed together, so
                        // removing a file and submitting see the same set.
                        List<String> attachmentPaths = collectFilePaths(files);
                        uploadFileField.setData(attachmentPaths);
                        uploadFileField.setTag(R.id.open, files);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_hole_check_a9_list);
        // Keys match those written by launch.
        projectInfo = (ProjectInfo) getIntent().getSerializableExtra("KEY_CONTENT");
        holeDetailInfo = (HoleDetailInfo) getIntent().getSerializableExtra("KEY_FORM");
        presenter.clearApprovalForm();//获取新的流水号。
        // initView must come before fillForm and applyEditableStates, because both of them read
        // the field references it sets.
        initView();
        fillForm(projectInfo, holeDetailInfo);
        applyEditableStates();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like the back key; any other menu item is reported as not
            // handled.
            case android.R.id.home: {//返回
                onBackPressed();
                return true;
            }
        }
        return false;
    }

    /**
     * Binds one attachment row: the name opens the file and the action view removes it, both
     * through the shared FileActionListener. Each row stores its item in the view tag, so the
     * click handlers know which entry to act on. The policy decides whether the remove action is
     * shown.
     */
    public static class FileItemBinder extends ItemViewBinder<FileUploadDto, FileItemBinder.FileViewHolder> {
        private final FileActionListener listener;
        private final Context context;
        private final Enableable policy;

        public FileItemBinder(Context context, FileActionListener listener, Enableable policy) {
            this.context = context;
            this.listener = listener;
            this.policy = policy;
        }

        private void onFileClick(View view) {
            FileUploadDto filePath = (FileUploadDto) view.getTag(R.id.open);
            if (listener != null && filePath != null) {
                listener.onClick(filePath.getPath());
            }
        }

        private void onFileDeleteClick(View view) {
            FileUploadDto file = (FileUploadDto) view.getTag(R.id.open);
            if (listener != null && file != null) {
                listener.onRemove(file.getPath());
            }
        }

        @Override
        protected void onBindViewHolder(@NonNull FileViewHolder holder, @NonNull FileUploadDto item) {
            String fileName = item.getFileName();
            // A missing file name falls back to a placeholder label.
            holder.nameView.setText(TextUtils.isEmpty(fileName) ? "未命名文件" : fileName);
            holder.nameView.setTag(R.id.open, item);
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFileClick(view);
                }
            });
            // The action is shown only when the policy is enabled and dirty. Otherwise the action
            // is hidden and the name view loses its background.
            if (policy != null && policy.isEnabled() && policy.isDirty()) {
                holder.actionView.setVisibility(View.VISIBLE);
                holder.nameView.setBackgroundResource(R.drawable.bg_file_name_left);
            } else {
                holder.actionView.setVisibility(View.GONE);
                holder.nameView.setBackground(null);
            }
            // The tag and listener are set even when the action is hidden, so a later bind that
            // shows it needs no extra setup.
            holder.actionView.setTag(R.id.open, item);
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFileDeleteClick(view);
                }
            });
        }

        @NonNull
        @Override
        protected FileViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // attachToRoot is false because the RecyclerView adds the row to its parent itself.
            View view = inflater.inflate(R.layout.layout_custom_item, parent, false);
            return new FileViewHolder(view);
        }

        /**
         * Caches the title and action views of one row so a bind does not look them up again.
         */
        public class FileViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public View rootView;
            public ImageView actionView;

            public FileViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                nameView = itemView.findViewById(R.id.tvTitle);
                actionView = itemView.findViewById(R.id.btnAction);
            }
        }
    }
}
