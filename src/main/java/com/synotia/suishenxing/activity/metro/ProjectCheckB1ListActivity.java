/*
 * Shows and fills in a field-inspection record form for one project, then submits it for approval.
 * `onCreate` reads the `ProjectInfo` extra, binds the form views in `initView`, prefills them in
 * `fillForm` and locks some of them in `initViewState`. Every field edit, quick-pick choice,
 * date/time pick, location result and file pick is copied straight into the shared `sectionA`
 * bean, so `sectionA` always holds what will be submitted. The create button validates `sectionA`
 * and hands it to the presenter. The presenter reports back through `showApprovalMessage` with the
 * record number and through `showApprovalTable` once the record is created.
 */
package com.synotia.suishenxing.activity.metro;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import app.editor.Enableable;
import app.view.RxContract;
import app.contract.WorkLoadApprovalContract;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.LocationActivity;
import com.synotia.suishenxing.activity.LocationPickerActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.metro.ProjectCheckB1SectionA;
import com.synotia.suishenxing.beans.metro.ProjectCheckB1SectionB;
import com.synotia.suishenxing.beans.metro.ProjectCheckB1SectionC;
import com.synotia.suishenxing.beans.metro.WorkLoadFlowBean;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.beans.wf.ApprovalType;
import com.synotia.suishenxing.mvp.presenter.ApprovalSubmitPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormInputActionField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import option.FileActionListener;
import option.OptionSelectListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class ProjectCheckB1ListActivity extends BaseActivity implements WorkLoadApprovalContract.View2 {

    /**
     * Request code for the file picker, matched in `onActivityResult` to tell a picked file apart
     * from a location result.
     */
    private static final int uploadRequestCode = 8210;

    /**
     * Project passed in by `launch` under the `KEY_CONTENT` extra. It supplies the prefilled
     * values and the project id sent on submit.
     */
    private ProjectInfo projectInfo;

    /**
     * Turns each upload entry into the string the file list shows. An entry with no file id but a
     * local path gives its path. Any other entry gives its url, if it has one. Entries with
     * neither are dropped, so the result can be shorter than the input. A null or empty input
     * gives an empty list.
     */
    public static List<String> getFilePaths(List<FileUploadDto> data) {
        List<String> out = new ArrayList<>();
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                FileUploadDto info = data.get(i);
                // An empty file id is taken to mean the file is still local, so its path is shown
                // rather than a url.
                if (TextUtils.isEmpty(info.getFileId()) && !TextUtils.isEmpty(info.getPath())) {
                    out.add(info.getPath());
                } else if (!TextUtils.isEmpty(info.getUrl())) {
                    out.add(info.getUrl());
                }
            }
        }
        return out;
    }

    /**
     * Writes the project values into the header fields and then copies the field texts back into
     * `sectionA`, so the bean starts out matching the screen. `projectNo` is still null at this
     * point unless `showApprovalMessage` has already run.
     */
    private void fillForm(ProjectInfo projectInfo) {
        noField.setText(projectNo);
        titleField.setText(projectInfo.getProjectName() + "-勘察检查记录表");
        projectNameField.setText(projectInfo.getProjectName());
        projectNamingField.setText(projectInfo.getProjectNaming());
        dateField.setText(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
        addressField.setText(projectInfo.getAddress());

        // Coordinates come only from the project here. They are later replaced if the location
        // picker returns a result (request code 61447).
        sectionA.setLatitude(projectInfo.getLatitude());
        sectionA.setLongitude(projectInfo.getLongitude());
        sectionA.setNo(noField.getText());
        sectionA.setTitle(titleField.getText());
        sectionA.setProjectName(projectNameField.getText());
        sectionA.setProjectNaming(projectNamingField.getText());
        sectionA.setDate(dateField.getText());
        sectionA.setAddress(addressField.getText());
        // Start and end time have not been set by this method, so these copy whatever text those
        // fields already hold.
        sectionA.setStartTime(startTimeField.getText());
        sectionA.setEndTime(endTimeField.getText());
    }

    /**
     * Fixed quick-pick entries for the climate field, bound to its action button in `initView`.
     */
    private static final List<String> climateOptions = new ArrayList<String>() {
        {
            add("晴");
            add("阴");
            add("多云");
            add("小雨");
            add("中雨");
            add("大雨");
            add("暴雨");
            add("雨夹雪");
            add("大到暴雨");
            add("冰雹");
            add("霜冻");
            add("雷阵雨");
            add("小雪");
            add("中雪");
            add("大雪");
            add("大到暴雪");
            add("雾");
            add("台风");
            add("寒");
        }
    };


    /**
     * Quick-pick callback: shows the chosen entry in the field and stores it as the climate in
     * `sectionA`.
     */
    private void applyClimate(final OptionSelectListener f, final String text) {
        f.setText(text);
        sectionA.setClimate(text);
    }

    /**
     * Receives the date chosen in the date dialog and merges it into the date field's text, then
     * opens the time dialog. Each part is padded to at least two digits, so month 3 and day 7
     * become 03 and 07. The new date reaches `sectionA` only later, when `applyTime` runs.
     */
    private void applyDate(final int year, final int month, final int day) {
        String text = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
        //设置日期
        String old = dateField.getText();
        // With no full date-time text yet, the chosen date is paired with the current clock time,
        // so the field always holds the complete pattern that the regexes in `applyTime` and
        // `pickDateTime` need.
        if (TextUtils.isEmpty(old) || old.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+") == false) {
            String time = DateUtils.format("HH:mm:ss", System.currentTimeMillis());
            dateField.setText(text + " " + time);
        } else {
            // Only the first date part is swapped, so a time already in the field is kept as it
            // was.
            text = old.replaceFirst("[\\d]+-[\\d]+-[\\d]+", text);
            dateField.setText(text);
        }
        //调用时间选择框,然后再更新整个时间
        pickDateTime(dateField);
    }

    /**
     * Opens the date dialog preset to the date already in the field, or to today if the field is
     * empty. `Calendar.MONTH` counts from 0, so 1 is added before the month is handed to the
     * dialog.
     */
    private void pickDate(final View v) {
        String old = dateField.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(old)) {
            calendar.setTime(DateUtils.parse(old));
        }
        DialogUtils.showDatePickerDialog(ProjectCheckB1ListActivity.this, (year, month, day) -> {
            applyDate(year, month, day);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Same merge as `applyDate`, but for the start-time field, followed by the time dialog for
     * that field.
     */
    private void applyStartDate(final int year, final int month, final int day) {
        String text = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
        //设置日期
        String old = startTimeField.getText();
        if (TextUtils.isEmpty(old) || old.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+") == false) {
            String time = DateUtils.format("HH:mm:ss", System.currentTimeMillis());
            startTimeField.setText(text + " " + time);
        } else {
            text = old.replaceFirst("[\\d]+-[\\d]+-[\\d]+", text);
            startTimeField.setText(text);
        }
        //调用时间选择框,然后再更新整个时间
        pickDateTime(startTimeField);
    }

    /**
     * Opens the date dialog for the start-time field, preset from its current text or from today.
     */
    private void pickStartDate(final View v) {
        String old = startTimeField.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(old)) {
            calendar.setTime(DateUtils.parse(old));
        }
        DialogUtils.showDatePickerDialog(ProjectCheckB1ListActivity.this, (year, month, day) -> {
            applyStartDate(year, month, day);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }


    /**
     * Same merge as `applyDate`, but for the end-time field, followed by the time dialog for that
     * field.
     */
    private void applyEndDate(final int year, final int month, final int day) {
        String text = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
        //设置日期
        String old = endTimeField.getText();
        if (TextUtils.isEmpty(old) || old.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+") == false) {
            String time = DateUtils.format("HH:mm:ss", System.currentTimeMillis());
            endTimeField.setText(text + " " + time);
        } else {
            text = old.replaceFirst("[\\d]+-[\\d]+-[\\d]+", text);
            endTimeField.setText(text);
        }
        //调用时间选择框,然后再更新整个时间
        pickDateTime(endTimeField);
    }

    /**
     * Opens the date dialog for the end-time field, preset from its current text or from today.
     */
    private void pickEndDate(final View v) {
        String old = endTimeField.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(old)) {
            calendar.setTime(DateUtils.parse(old));
        }
        DialogUtils.showDatePickerDialog(ProjectCheckB1ListActivity.this, (year, month, day) -> {
            applyEndDate(year, month, day);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }


    /**
     * Fixed quick-pick entries for the procedure field.
     */
    private static final List<String> procedureOptions = new ArrayList<String>() {
        {
            add("开孔挖探");
            add("施工围蔽");
            add("泥浆控制");
            add("原位测试");
            add("抽水试验");
        }
    };


    /**
     * Quick-pick callback: shows the chosen procedure and stores it in `sectionA`.
     */
    private void applyProcedure(OptionSelectListener f, String text) {
        f.setText(text);
        sectionA.setProcedure(text);
    }

    /**
     * Fixed quick-pick entries for the survey-situation field.
     */
    private static final List<String> surveySituationOptions = new ArrayList<String>() {
        {
            add("现场3台机正常施工");
            add("现场1台机施工,2台机搬家");
            add("现场2台机正在人工挖探");
        }
    };


    /**
     * Fixed quick-pick entries for the situation field.
     */
    private static final List<String> situationOptions = new ArrayList<String>() {

        {
            add("文明施工情况良好");
            add("正常");
        }
    };


    /**
     * Fixed quick-pick entries for the discovered-problems field.
     */
    private static final List<String> discoverProblemOptions = new ArrayList<String>() {

        {
            add("个工人未戴安全帽");
            add("机台存在泥浆外流");
        }
    };

    /**
     * Created in `addPresenters` and used for clearing the form number and for submitting the
     * record.
     */
    private ApprovalSubmitPresenter presenter;
    /**
     * Bean that collects every form value and is what gets validated and submitted. `sectionB` and
     * `sectionC` are created but never read in this class.
     */
    private ProjectCheckB1SectionA sectionA = new ProjectCheckB1SectionA();
    private ProjectCheckB1SectionB sectionB = new ProjectCheckB1SectionB();
    private ProjectCheckB1SectionC sectionC = new ProjectCheckB1SectionC();

    /**
     * Form views bound in `initView`. Their text-change listeners keep `sectionA` in step with
     * what the user types.
     */
    private FormInputActionField noField;
    private FormInputField titleField;
    private FormInputField projectNameField;
    private FormInputField projectNamingField;
    private FormOptionField dateField;
    private FormInputField addressField;
    private FormInputActionField climateField;
    private FormOptionField startTimeField;
    private FormOptionField endTimeField;

    private FormInputActionField procedureField;
    private FormInputActionField surveySituationField;
    private FormInputActionField situationField;
    private FormInputActionField discoverProblemsField;

    /**
     * File list. The view tag under `R.id.open` holds the `List<FileUploadDto>` that is submitted,
     * while `setData` only holds the display strings.
     */
    private FormCustomField uploadFileField;

    private FormInputField handleProcessField;
    private FormInputField remarksField;
    private FormInputActionField acceptCommentsField;

    private Button createButton;
    private View locationButton;
    private View locationCheckButton;

    /**
     * Record number set by `showApprovalMessage`. It stays null until the presenter reports one.
     */
    private String projectNo;

    /**
     * Binds every view and wires each field to the `sectionA` setter that mirrors it. The layout
     * must already be set, so `onCreate` calls this after `setContentView`.
     */
    private void initView() {
        noField = findViewById(R.id.no);
        titleField = findViewById(R.id.title);
        projectNameField = findViewById(R.id.projectName);
        projectNamingField = findViewById(R.id.projectNaming);
        dateField = findViewById(R.id.date);
        addressField = findViewById(R.id.address);
        climateField = findViewById(R.id.climate);
        startTimeField = findViewById(R.id.startTime);
        endTimeField = findViewById(R.id.endTime);
        procedureField = findViewById(R.id.procedure);
        surveySituationField = findViewById(R.id.surveySituation);
        situationField = findViewById(R.id.situation);
        discoverProblemsField = findViewById(R.id.discoverProblems);
        uploadFileField = findViewById(R.id.uploadFile);
        handleProcessField = findViewById(R.id.handleProcess);
        remarksField = findViewById(R.id.remarks);
        acceptCommentsField = findViewById(R.id.acceptComments);
        createButton = findViewById(R.id.btnCreate);
        locationButton = findViewById(R.id.btnLocation);

        // Opens the location picker at the current coordinates. Null coordinates are passed as the
        // text "null" because of the string concatenation. The result comes back to
        // `onActivityResult` under 61447.
        locationButton.setOnClickListener(v -> {
            LocationPickerActivity.start(ProjectCheckB1ListActivity.this, 61447, sectionA.getLatitude() + "", sectionA.getLongitude() + "");
        });

        locationCheckButton = findViewById(R.id.btnLocationCheck);
        locationCheckButton.setOnClickListener(v -> {
            // Viewing the location needs both coordinates, so the map is not opened while either
            // one is missing.
            if (sectionA.getLatitude() == null || sectionA.getLongitude() == null) {
                showToast("经纬度信息不完善，无法查看");
                return;
            }
            LocationActivity.startWgs84(ProjectCheckB1ListActivity.this, sectionA.getLatitude() + "", sectionA.getLongitude() + "");
        });


        // The number field's action button clears the approval form through the presenter. It is
        // shown only while the field is enabled.
        noField.setActionImage(R.drawable.selector_btn_action_refresh_input);
        noField.setActionLabel("刷新");
        noField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean isShown, boolean hasTag) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean allow, boolean hasTag) {
                return false;
            }
        });
        noField.setOnActionClickListener(v -> {
            presenter.clearApprovalForm();
        });

        climateField.setActionImage(R.drawable.selector_btn_action_quick_input);
        climateField.setActionLabel("快捷");
        climateField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean isShown, boolean hasTag) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean allow, boolean hasTag) {
                return false;
            }
        });

        // Connects the climate field's action button to a picker over `climateOptions`. A choice
        // goes through `applyClimate`, while free typing is caught by the text listener below, so
        // both paths update `sectionA`.
        DialogUtils.bindActionFieldDefault(getSupportFragmentManager(), climateField, climateOptions, (f, text) -> {
            applyClimate(f, text);
        });

        climateField.setOnTextChangedListener((v, text) -> {
            onClimateChanged(v, text);
        });

        procedureField.setActionImage(R.drawable.selector_btn_action_quick_input);
        procedureField.setActionLabel("快捷");
        procedureField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean isShown, boolean hasTag) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean allow, boolean hasTag) {
                return false;
            }
        });


        // The same quick-pick and text-listener pairing is repeated below for procedure, survey
        // situation, situation and discovered problems, each with its own option list and
        // `sectionA` setter.
        DialogUtils.bindActionFieldDefault(getSupportFragmentManager(), procedureField, procedureOptions, (f, text) -> {
            applyProcedure(f, text);
        });

        procedureField.setOnTextChangedListener((v, text) -> {
            onProcedureChanged(v, text);
        });

        surveySituationField.setActionImage(R.drawable.selector_btn_action_quick_input);
        surveySituationField.setActionLabel("快捷");
        surveySituationField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean isShown, boolean hasTag) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean allow, boolean hasTag) {
                return false;
            }
        });


        DialogUtils.bindActionFieldDefault(getSupportFragmentManager(), surveySituationField, surveySituationOptions, (f, text) -> {
            applySurveySituation(f, text);
        });

        surveySituationField.setOnTextChangedListener((v, text) -> {
            onSurveySituationChanged(v, text);
        });


        situationField.setActionImage(R.drawable.selector_btn_action_quick_input);
        situationField.setActionLabel("快捷");
        situationField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean isShown, boolean hasTag) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean allow, boolean hasTag) {
                return false;
            }
        });


        DialogUtils.bindActionFieldDefault(getSupportFragmentManager(), situationField, situationOptions, (f, text) -> {
            applySituation(f, text);
        });

        situationField.setOnTextChangedListener((v, text) -> {
            onSituationChanged(v, text);
        });


        discoverProblemsField.setActionImage(R.drawable.selector_btn_action_quick_input);
        discoverProblemsField.setActionLabel("快捷");
        discoverProblemsField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean isShown, boolean hasTag) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean allow, boolean hasTag) {
                return false;
            }
        });


        DialogUtils.bindActionFieldDefault(getSupportFragmentManager(), discoverProblemsField, discoverProblemOptions, (f, text) -> {
            applyDiscoverProblems(f, text);
        });

        discoverProblemsField.setOnTextChangedListener((v, text) -> {
            onDiscoverProblemsChanged(v, text);
        });


        // The three date-time fields are not typed into. Tapping one starts the chain of date
        // dialog, then time dialog, then `applyTime`.
        dateField.setOnOptionClick((v) -> pickDate(v));

        startTimeField.setOnOptionClick((v) -> pickStartDate(v));

        endTimeField.setOnOptionClick((v) -> pickEndDate(v));

        // Handles taps and removals in the file list. Opening failures are swallowed, so the toast
        // is the only feedback.
        FileActionListener<String> fileListener = new FileActionListener<String>() {
            @Override
            public void onClick(String url) {
                showToast("打开文件:" + url);
                try {
                    FileUtils.openFile(ProjectCheckB1ListActivity.this, url);
                } catch (Exception ex) {
                }
            }

            @Override
            public boolean onRemove(String url) {
                //删除数据
                showToast("删除文件:" + url);
                // Removal edits the DTO list kept in the view tag, comparing by local path, so the
                // removed file is no longer submitted. The method always returns false.
                Object tagData = uploadFileField.getTag(R.id.open);
                if (null != tagData) {
                    List<FileUploadDto> selectedFiles = (List) tagData;
                    Iterator<FileUploadDto> it = selectedFiles.iterator();
                    while (it.hasNext()) {
                        FileUploadDto i = it.next();
                        if (i.getPath().equals(url)) {
                            it.remove();
                        }
                    }
                }
                return false;
            }
        };
        // Uses `FileItemBinder` to draw `FileUploadDto` rows. The config passed here always
        // reports enabled and dirty, so every row shows its delete button.
        uploadFileField.getAdapter().register(FileUploadDto.class, new FileItemBinder(this, fileListener, new Enableable() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public boolean isDirty() {
                return true;
            }
        }));
        uploadFileField.setOnClickListener(fileListener);
        // Opens the system file picker, limited to office, PDF and text extensions. The result
        // arrives in `onActivityResult` under `uploadRequestCode`.
        uploadFileField.setOnAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.pickFile(ProjectCheckB1ListActivity.this, uploadRequestCode,
                        "doc", "docx", "xls", "xlsx", "pdf", "txt", "ppt", "pptx");
            }
        });

        // Submits the record. A non-empty message from `sectionA.valid()` is shown and stops the
        // submit. Otherwise the project id, the supervisor details and a submit timestamp are
        // added first.
        createButton.setOnClickListener(v -> {
            String valid = sectionA.valid();
            if (!TextUtils.isEmpty(valid)) {
                showToast(valid);
                return;
            }
            //上传文件
            Object tagData = uploadFileField.getTag(R.id.open);
            sectionA.setProjectId(projectInfo.getProjectId());
            // An empty discovered-problems field is stored as an empty string rather than left as
            // whatever `sectionA` held.
            if (TextUtils.isEmpty(discoverProblemsField.getText())) {
                sectionA.setDiscoverProblems("");
            }
            //获取Supervisor信息
            Account account = Account.loadDefault(ProjectCheckB1ListActivity.this);
            // Supervisor name and id are filled in only for a logged-in account. The supervisor
            // date is always set to the current time.
            if (Account.isLogin(account)) {
                sectionA.setSupervisorName(account.getNickName());
                sectionA.setSupervisorId(account.getUserId());
            }
            sectionA.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            // The DTO list from the view tag is passed as is, so it is null when no file was ever
            // added.
            presenter.submitProjectCheckB1(sectionA, ApprovalType.B1, (List<FileUploadDto>) tagData);
        });

        // Free-text listeners for the remaining fields, each copying its text into the matching
        // `sectionA` property.
        noField.setOnTextChangedListener((v, text) -> {
            onNoChanged(v, text);
        });

        titleField.setOnTextChangedListener((v, text) -> {
            onTitleChanged(v, text);
        });

        projectNameField.setOnTextChangedListener((v, text) -> {
            onProjectNameChanged(v, text);
        });

        projectNamingField.setOnTextChangedListener((v, text) -> {
            onProjectNamingChanged(v, text);
        });

        addressField.setOnTextChangedListener((v, text) -> {
            onAddressChanged(v, text);
        });

        handleProcessField.setOnTextChangedListener((v, text) -> {
            onHandleProcessChanged(v, text);
        });

        remarksField.setOnTextChangedListener((v, text) -> {
            onRemarksChanged(v, text);
        });

    }

    /**
     * Quick-pick callback: shows the chosen survey situation and stores it in `sectionA`.
     */
    private void applySurveySituation(OptionSelectListener f, String text) {
        f.setText(text);
        sectionA.setSurveySituation(text);
    }

    /**
     * Quick-pick callback: shows the chosen situation and stores it in `sectionA`.
     */
    private void applySituation(OptionSelectListener f, String text) {
        f.setText(text);
        sectionA.setSituation(text);
    }

    /**
     * Quick-pick callback: shows the chosen problem text and stores it in `sectionA`.
     */
    private void applyDiscoverProblems(OptionSelectListener f, String text) {
        f.setText(text);
        sectionA.setDiscoverProblems(text);
    }

    /**
     * Starts this screen. The project is attached under `KEY_CONTENT` only when it is non-null,
     * and `onCreate` reads it back from that key.
     */
    public static void launch(Context context, ProjectInfo info) {
        Intent intent = new Intent(context, ProjectCheckB1ListActivity.class);
        if (null != info) {
            intent.putExtra("KEY_CONTENT", info);
        }
        context.startActivity(intent);
    }

    /**
     * Final step of a date-time pick: puts the chosen hour and minute into the field, with seconds
     * fixed at 00, so 9 and 5 become 09:05:00. The whole field text is then stored in the
     * `sectionA` property picked by the field's view id.
     */
    private void applyTime(final FormOptionField field, int h, int m) {
        String text = String.format("%02d", h) + ":" + String.format("%02d", m) + ":" + "00";
        //设置时间
        String old = field.getText();
        // Only the first time part is replaced. The field already holds a full date-time here
        // because every caller runs after an `apply*Date` method.
        text = old.replaceFirst("[\\d]+:[\\d]+:[\\d]+", text);
        field.setText(text);
        // Ids other than these three change the field text only.
        switch (field.getId()) {
            case R.id.date: {
                sectionA.setDate(text);
                break;
            }
            case R.id.startTime: {
                sectionA.setStartTime(text);
                break;
            }
            case R.id.endTime: {
                sectionA.setEndTime(text);
                break;
            }
        }
    }

    /**
     * Opens the time dialog preset to the field's current hour and minute when the text has the
     * full date-time pattern, and to the current time otherwise.
     */
    private void pickDateTime(final FormOptionField field) {
        String old = field.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(old) && old.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            calendar.setTimeInMillis(DateUtils.toMillis(old));
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        DialogUtils.showTimePickerDialog(ProjectCheckB1ListActivity.this, (hourOfDay, minute1) -> {
            applyTime(field, hourOfDay, minute1);
        }, hour, minute);
    }


    /**
     * Not used by this screen.
     */
    @Override
    public void showWorkLoadFlow(WorkLoadFlowBean completed) {
    }

    /**
     * Presenter callback with the record number. It is written to both the field and `sectionA`,
     * since a text listener cannot be assumed to have run first.
     */
    @Override
    public void showApprovalMessage(String projectNo) {
        this.projectNo = projectNo;
        noField.setText(projectNo);
        sectionA.setNo(this.projectNo);
    }

    /**
     * Presenter callback once the record exists: opens the approval screen for its process
     * instance and closes this form, so the back button does not return to it.
     */
    @Override
    public void showApprovalTable(ApprovalTable table) {
        MetroApprovalActivity.launch(this, 61441, table.getProcessInstanceId(), ApprovalType.B1);
        finish();
    }

    /**
     * Sets which fields can be edited after prefill. Project name and naming stay editable only
     * when the project left them empty, so this must run after `fillForm`.
     */
    protected void initViewState() {
        noField.setViewEnable(true);
        projectNameField.setViewEnable(TextUtils.isEmpty(projectNameField.getText()));
        projectNamingField.setViewEnable(TextUtils.isEmpty(projectNamingField.getText()));
        climateField.setViewEnable(true);

        procedureField.setViewEnable(true);
        surveySituationField.setViewEnable(true);
        situationField.setViewEnable(true);
        discoverProblemsField.setViewEnable(true);

        remarksField.setViewEnable(true);

        addressField.setViewEnable(true);
        locationButton.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the presenter and registers it with the base activity's presenter list.
     */
    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        presenter = new ApprovalSubmitPresenter(this);
        presenters.add(presenter);
    }

    /**
     * Handles results from the file picker and the location picker, and ignores any result that is
     * not `RESULT_OK`.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case uploadRequestCode: {
                uploadFileField.getData();
                // A content uri is turned into a file path. An empty path counts as a failed pick.
                String path = FileUtils2.resolvePath(ProjectCheckB1ListActivity.this, data.getData());
                LogUtils.debug("File Path: " + path);
                if (TextUtils.isEmpty(path)) {
                    showToast("未知原因，选取文件失败");
                } else {
                    List<String> paths = new ArrayList<>();
                    paths.add(path);
                    List<FileUploadDto> selectedFiles = null;
                    // Reuses the DTO list already stored in the tag, or starts a new one for the
                    // first file.
                    Object tagData = uploadFileField.getTag(R.id.open);
                    if (null != tagData) {
                        selectedFiles = (List) tagData;
                    } else {
                        selectedFiles = new ArrayList<>();
                    }
                    // Drops the picked path if that file is already in the list, so picking the
                    // same file twice adds it only once.
                    if (!selectedFiles.isEmpty()) {
                        for (int i = 0; i < selectedFiles.size(); i++) {
                            paths.remove(selectedFiles.get(i).getPath());
                        }
                    }
                    List<FileUploadDto> newFiles = new ArrayList<>();
                    for (int i = 0; i < paths.size(); i++) {
                        // Each new file is tagged with the upload key used for the submit request.
                        newFiles.add(new FileUploadDto("uploadFiles", paths.get(i)));
                    }
                    if (!newFiles.isEmpty()) {
                        selectedFiles.addAll(newFiles);
                        // The display list is rebuilt from all entries through `getFilePaths`, and
                        // the tag is updated to the same DTO list, so the display and the
                        // submitted data stay in step.
                        List<String> transform = getFilePaths(selectedFiles);
                        uploadFileField.setData(transform);
                        uploadFileField.setTag(R.id.open, selectedFiles);
                    }
                }
                break;
            }
            // Location picker result: copies the coordinates and the address into `sectionA` and
            // shows the address in its field.
            case 61447: {
                if (data.getExtras() != null &&
                        data.getExtras().containsKey("KEY_CONTENT")) {
                    LocationInfo locationInfo = (LocationInfo) data.getExtras().getSerializable("KEY_CONTENT");
                    if (null != locationInfo) {
                        sectionA.setLongitude(Double.valueOf(locationInfo.getLongitude()));
                        sectionA.setLatitude(Double.valueOf(locationInfo.getLatitude()));
                        sectionA.setAddress(locationInfo.getGeoLocation());
                        FormFieldBinder.setStringText(addressField, sectionA.getAddress());
                    }
                }
                break;
            }
        }
    }

    /**
     * Draws one upload entry as a name label plus a delete button. Each view stores its
     * `FileUploadDto` in its tag so the click handlers can find it again.
     */
    public static class FileItemBinder extends ItemViewBinder<FileUploadDto, FileItemBinder.FileItemViewHolder> {
        private final Context context;
        private final Enableable config;
        private final FileActionListener listener;

        public FileItemBinder(Context context, FileActionListener listener, Enableable config) {
            this.context = context;
            this.listener = listener;
            this.config = config;
        }

        /**
         * Holds the row's root, name label and delete button, looked up once when the row view is
         * created.
         */
        public class FileItemViewHolder extends RecyclerView.ViewHolder {

            public View rootView;
            public TextView nameView;
            public ImageView actionView;

            public FileItemViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                nameView = itemView.findViewById(R.id.tvTitle);
                actionView = itemView.findViewById(R.id.btnAction);
            }
        }

        /**
         * Sends the DTO stored on the tapped label to the listener's open handler, and does
         * nothing when no DTO or listener is present.
         */
        private void onOpenClicked(View button) {
            Object tagData = button.getTag(R.id.open);
            FileUploadDto data = (tagData != null ? (FileUploadDto) tagData : null);
            if (null != listener && data != null) {
                listener.onClick(data);
            }
        }


        /**
         * Sends the DTO stored on the delete button to the listener's remove handler. The return
         * value is ignored, so this binder never refreshes the list.
         */
        private void onDeleteClicked(View button) {
            Object tagData = button.getTag(R.id.open);
            FileUploadDto data = (tagData != null ? (FileUploadDto) tagData : null);
            if (null != listener && data != null) {
                listener.onRemove(data);
            }
        }

        /**
         * Fills one row. A blank file name is shown with a fixed placeholder label. The delete
         * button shows only when the config reports both enabled and dirty, and the label
         * background changes to match.
         */
        @Override
        protected void onBindViewHolder(@NonNull FileItemViewHolder holder, @NonNull FileUploadDto item) {
            //1、加载数据
            String fileName = item.getFileName();
            holder.nameView.setText(TextUtils.isEmpty(fileName) ? "未命名文件" : fileName);
            holder.nameView.setTag(R.id.open, item);
            holder.nameView.setOnClickListener(v -> {
                onOpenClicked(v);
            });
            //2、设置删除状态
            if (null != config && config.isEnabled() && config.isDirty()) {
                holder.actionView.setVisibility(View.VISIBLE);
                holder.nameView.setBackgroundResource(R.drawable.bg_file_name_left);
            } else {
                holder.actionView.setVisibility(View.GONE);
                holder.nameView.setBackground(null);
            }
            // The tag and the listener are set again on every bind because recycled views may
            // still carry an earlier item.
            holder.actionView.setTag(R.id.open, item);
            holder.actionView.setOnClickListener(v -> {
                onDeleteClicked(v);
            });
        }

        /**
         * Inflates the shared custom item layout for each row.
         */
        @NonNull
        @Override
        protected FileItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_custom_item, parent, false);
            return new FileItemViewHolder(root);
        }
    }

    /**
     * Order matters here. The layout is set before the views are bound, `fillForm` needs the bound
     * views, and `initViewState` checks the text that `fillForm` wrote.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_project_check_b1_list);

        // Read from the extra set by `launch`. It is null when `launch` was given no project.
        projectInfo = (ProjectInfo) getIntent().getSerializableExtra("KEY_CONTENT");
        // The form is cleared before any view is bound, so at this point only the presenter is
        // used.
        presenter.clearApprovalForm();
        initView();
        //自动填入内容
        fillForm(projectInfo);
        initViewState();
    }

    /**
     * Toolbar up-arrow acts like the back button. Other items return false without calling the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        return false;
    }

    /**
     * Text listener target: keeps the climate in `sectionA` in step with the field. The setters
     * below follow the same one-field-to-one-property pattern.
     */
    private void onClimateChanged(View view, String text) {
        sectionA.setClimate(text);
    }

    private void onNoChanged(View view, String text) {
        sectionA.setNo(text);
    }

    private void onTitleChanged(View view, String text) {
        sectionA.setTitle(text);
    }

    private void onProjectNameChanged(View view, String text) {
        sectionA.setProjectName(text);
    }

    private void onProjectNamingChanged(View view, String text) {
        sectionA.setProjectNaming(text);
    }

    private void onAddressChanged(View view, String text) {
        sectionA.setAddress(text);
    }

    private void onHandleProcessChanged(View view, String text) {
        sectionA.setHandleProcess(text);
    }

    private void onRemarksChanged(View view, String text) {
        sectionA.setRemarks(text);
    }

    private void onProcedureChanged(View view, String text) {
        sectionA.setProcedure(text);
    }

    private void onSurveySituationChanged(View view, String text) {
        sectionA.setSurveySituation(text);
    }

    private void onSituationChanged(View view, String text) {
        sectionA.setSituation(text);
    }

    private void onDiscoverProblemsChanged(View view, String text) {
        sectionA.setDiscoverProblems(text);
    }

}
