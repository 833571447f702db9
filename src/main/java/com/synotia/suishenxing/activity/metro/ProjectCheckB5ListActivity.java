/*
 * Builds and submits a single project check record (sectionA) for the project passed in the
 * launching intent. onCreate reads that project, asks the presenter to clear the approval form,
 * wires every field in initView, prefills from the project in fillBaseInfo, then sets which fields
 * may be edited. Quick-input dialogs, date and time pickers, the location picker and per-field
 * text listeners all write into sectionA, which is what the submit button validates and hands to
 * the presenter. Attachments are held as a FileUploadDto list in the upload field's tag under
 * R.id.open, while the field itself shows the path strings made by getFilePaths. When the
 * presenter reports an approval table, the approval screen opens and this one closes.
 */
package com.synotia.suishenxing.activity.metro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.metro.ProjectCheckB5SectionA;
import com.synotia.suishenxing.beans.metro.ProjectCheckB5SectionB;
import com.synotia.suishenxing.beans.metro.ProjectCheckB5SectionC;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.Enableable;

import app.view.RxContract;

import app.contract.WorkLoadApprovalContract;

/**
 * Acts as the presenter's view: showApprovalMessage receives a serial number and showApprovalTable
 * receives the submitted result; showWorkLoadFlow does nothing here.
 */
public class ProjectCheckB5ListActivity extends BaseActivity implements WorkLoadApprovalContract.View2 {

    /**
     * Request code passed to FileUtils.pickFile and matched in onActivityResult to take in a
     * chosen attachment.
     */
    private static final int FILE_REQUEST_CODE = 8210;

    /**
     * Last serial number delivered through showApprovalMessage; fillBaseInfo writes it into
     * noField, so it is null there unless the presenter has already answered.
     */
    private String serialNo;
    /**
     * Read from the "KEY_CONTENT" extra in onCreate; fillBaseInfo and the submit handler call its
     * getters, so the screen expects start to be given a non-null project.
     */
    private ProjectInfo projectInfo;

    /**
     * Created in addPresenters and used for clearing the form and for submitting.
     */
    private ApprovalSubmitPresenter presenter;

    private FormInputActionField noField;                   // 编号
    private FormInputField titleField;                      // 标题
    private FormInputField projectNameField;                // 项目名称
    private FormInputField projectNamingField;
    private FormOptionField dateField;                      // 日期
    private FormInputField addressField;                    // 地址
    private FormInputActionField climateField;              // 天气
    private FormOptionField startTimeField;                 // 开始时间
    private FormOptionField endTimeField;                   // 结束时间
    private FormInputActionField procedureField;		// 施工工序
    private FormInputActionField surveySituationField;
    private FormInputActionField situationField;
    private FormInputActionField discoverProblemsField;     // 发现隐患
    private FormCustomField uploadFileField;                // 上传附件
    private FormInputField handleProcessField;
    private FormInputField remarksField;                    // 备注

    private FormInputActionField acceptCommentsField;       // 验收意见
    private Button createButton;

    private View locationButton;
    private View locationCheckButton;


    /**
     * Fixed quick-input choices; each list is handed to DialogUtils.bindActionFieldDefault for one
     * action field, and the chosen string is written both to the field and to sectionA. The
     * double-brace form makes each an anonymous ArrayList subclass shared by every instance of
     * this screen.
     */
    private static final List<String> weatherOptions = new ArrayList<String>() {{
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
    }};

    private static final List<String> procedureOptions = new ArrayList<String>() {{
        add("开孔挖探");
        add("施工围蔽");
        add("泥浆控制");
        add("原位测试");
        add("抽水试验");
    }};

    private static final List<String> situationOptions = new ArrayList<String>() {{
        add("文明施工情况良好");
        add("正常");
    }};

    private static final List<String> surveySituationOptions = new ArrayList<String>() {{
        add("现场3台机正常施工");
        add("现场1台机施工,2台机搬家");
        add("现场2台机正在人工挖探");
    }};

    private static final List<String> problemOptions = new ArrayList<String>() {{
        add("个工人未戴安全帽");
        add("机台存在泥浆外流");
    }};

    private static final List<String> acceptCommentOptions = new ArrayList<String>() {{
        add("通过验收");
    }};

    /**
     * The record that is validated and submitted; every picker callback and text listener in this
     * screen writes into it, and the submit handler reads it rather than the fields.
     */
    private ProjectCheckB5SectionA sectionA = new ProjectCheckB5SectionA();
    private ProjectCheckB5SectionB sectionB = new ProjectCheckB5SectionB();
    private ProjectCheckB5SectionC sectionC = new ProjectCheckB5SectionC();

    /**
     * Chooses one display string per attachment: a local path when the entry has no file id yet,
     * otherwise its url. For example an entry with empty fileId and a path gives the path; one
     * with a fileId and a url gives the url; one with a fileId but no url is skipped. A null or
     * empty list yields an empty list.
     */
    public static List<String> getFilePaths(List<FileUploadDto> files) {
        List<String> filePaths = new ArrayList<>();
        if (files == null || files.isEmpty()) {
            return filePaths;
        }
        for (int i = 0; i < files.size(); i++) {
            FileUploadDto fileUploadRequestDTO = files.get(i);
            if (TextUtils.isEmpty(fileUploadRequestDTO.getFileId()) && !TextUtils.isEmpty(fileUploadRequestDTO.getPath())) {
                filePaths.add(fileUploadRequestDTO.getPath());
            } else if (!TextUtils.isEmpty(fileUploadRequestDTO.getUrl())) {
                filePaths.add(fileUploadRequestDTO.getUrl());
            }
        }
        return filePaths;
    }

    /**
     * Sets the visible fields first and then reads them back into sectionA, so the model starts
     * out holding exactly what is shown; start and end times are copied as whatever text those
     * fields already carry.
     */
    private void fillBaseInfo(ProjectInfo projectInfo) {
        noField.setText(serialNo);
        titleField.setText(projectInfo.getProjectName() + "-勘察旁站记录表");
        projectNameField.setText(projectInfo.getProjectName());
        projectNamingField.setText(projectInfo.getProjectNaming());
        // The record date defaults to the current moment in the same "yyyy-MM-dd HH:mm:ss" shape
        // that the date and time pickers later expect to find.
        dateField.setText(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
        addressField.setText(projectInfo.getAddress());

        // Copying the project's coordinates lets the location-check button work before any
        // location is picked.
        sectionA.setLatitude(projectInfo.getLatitude());
        sectionA.setLongitude(projectInfo.getLongitude());

        sectionA.setNo(noField.getText());
        sectionA.setTitle(titleField.getText());
        sectionA.setProjectName(projectNameField.getText());
        sectionA.setProjectNaming(projectNamingField.getText());
        sectionA.setDate(dateField.getText());
        sectionA.setAddress(addressField.getText());
        sectionA.setStartTime(startTimeField.getText());
        sectionA.setEndTime(endTimeField.getText());
    }

    // 选择天气：更新UI + sectionA.climate
    private void applyClimate(OptionSelectListener option, String selectedValue) {
        option.setText(selectedValue);
        sectionA.setClimate(selectedValue);
    }

    /**
     * Seeds the picker from the field's current text, or from now when empty. One is added because
     * Calendar.MONTH counts from 0; onDateSet puts the month it receives straight into the text,
     * so both sides rely on the dialog using months that count from 1.
     */
    private void onDateClick(View view) {
        String currentDate = dateField.getText();
        final Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(currentDate)) {
            calendar.setTime(DateUtils.parse(currentDate));
        }

        DialogUtils.showDatePickerDialog(ProjectCheckB5ListActivity.this, (year, month, dayOfMonth) -> {
            onDateSet(year, month, dayOfMonth);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

    }

    /**
     * Each part is padded with %02d, so month 3 becomes "03" while a four-digit year stays as is.
     */
    private void onDateSet(int year, int month, int dayOfMonth) {
        String newDate =
                String.format("%02d", year)
                        + "-"
                        + String.format("%02d", month)
                        + "-"
                        + String.format("%02d", dayOfMonth);

        String text = dateField.getText();
        // If the field already holds a full date and time, only the date part is swapped and the
        // time kept; otherwise the current time is appended so the time picker always finds a time
        // to replace.
        if (!TextUtils.isEmpty(text) && text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            text = text.replaceFirst("[\\d]+-[\\d]+-[\\d]+", newDate);
            dateField.setText(text);
        } else {
            dateField.setText(newDate + " " + DateUtils.format("HH:mm:ss", System.currentTimeMillis()));
        }
        // sectionA.date is not written here; it is updated only in onTimeSet, after a time is
        // chosen in the picker opened by this call.
        showTimePicker(dateField);
    }

    /**
     * Same flow as onDateClick, but for the start-time field; the result goes to onStartDateSet.
     */
    private void onStartDateClick(View view) {
        String currentDate = startTimeField.getText();
        final Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(currentDate)) {
            calendar.setTime(DateUtils.parse(currentDate));
        }

        DialogUtils.showDatePickerDialog(ProjectCheckB5ListActivity.this, (year, month, dayOfMonth) -> {
            onStartDateSet(year, month, dayOfMonth);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

    }

    /**
     * Mirrors onDateSet for the start-time field; sectionA.startTime is written later in
     * onTimeSet.
     */
    private void onStartDateSet(int year, int month, int dayOfMonth) {
        String newDate =
                String.format("%02d", year)
                        + "-"
                        + String.format("%02d", month)
                        + "-"
                        + String.format("%02d", dayOfMonth);

        String text = startTimeField.getText();
        if (!TextUtils.isEmpty(text) && text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            text = text.replaceFirst("[\\d]+-[\\d]+-[\\d]+", newDate);
            startTimeField.setText(text);
        } else {
            startTimeField.setText(newDate + " " + DateUtils.format("HH:mm:ss", System.currentTimeMillis()));
        }
        showTimePicker(startTimeField);
    }

    /**
     * Same flow as onDateClick, but for the end-time field; the result goes to onEndDateSet.
     */
    private void onEndDateClick(View view) {
        String currentDate = endTimeField.getText();
        final Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(currentDate)) {
            calendar.setTime(DateUtils.parse(currentDate));
        }

        DialogUtils.showDatePickerDialog(ProjectCheckB5ListActivity.this, (year, month, dayOfMonth) -> {
            onEndDateSet(year, month, dayOfMonth);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

    }

    /**
     * Mirrors onDateSet for the end-time field; sectionA.endTime is written later in onTimeSet.
     */
    private void onEndDateSet(int year, int month, int dayOfMonth) {
        String newDate =
                String.format("%02d", year)
                        + "-"
                        + String.format("%02d", month)
                        + "-"
                        + String.format("%02d", dayOfMonth);

        String text = endTimeField.getText();
        if (!TextUtils.isEmpty(text) && text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            text = text.replaceFirst("[\\d]+-[\\d]+-[\\d]+", newDate);
            endTimeField.setText(text);
        } else {
            endTimeField.setText(newDate + " " + DateUtils.format("HH:mm:ss", System.currentTimeMillis()));
        }
        showTimePicker(endTimeField);
    }

    // 选择施工工序：更新UI + sectionA.procedure
    private void applyProcedure(OptionSelectListener option, String selectedValue) {
        option.setText(selectedValue);
        sectionA.setProcedure(selectedValue);
    }

    /**
     * Looks up every field, then attaches the quick-input dialogs, picker handlers, attachment
     * handling, the submit action and the text listeners; fillBaseInfo and applyEditableState
     * depend on the fields found here.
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
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code 61447 is matched in onActivityResult to apply the picked
                // location. The current coordinates are passed as strings, so a null coordinate is
                // sent as the text "null".
                LocationPickerActivity.start(
                        ProjectCheckB5ListActivity.this,
                        61447,
                        String.valueOf(sectionA.getLatitude()),
                        String.valueOf(sectionA.getLongitude())
                );
            }
        });

        locationCheckButton = findViewById(R.id.btnLocationCheck);
        locationCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both coordinates must be present before the map view can be opened; otherwise
                // only a message is shown.
                if (sectionA.getLatitude() == null || sectionA.getLongitude() == null) {
                    showToast("经纬度信息不完善，无法查看");
                    return;
                }
                LocationActivity.startWgs84(
                        ProjectCheckB5ListActivity.this,
                        String.valueOf(sectionA.getLatitude()),
                        String.valueOf(sectionA.getLongitude()));
            }
        });

        noField.setActionImage(R.drawable.selector_btn_action_refresh_input);
        noField.setActionLabel("刷新");
        // The refresh action is shown whenever the field is enabled; the callback answers false
        // for isActionAllowed.
        noField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField f, boolean enabled, boolean dirty) {
                return f.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField f, boolean enabled, boolean dirty) {
                return false;
            }
        });
        noField.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the presenter to reset the form; a serial number it delivers comes back
                // through showApprovalMessage, which fills noField and sectionA.
                presenter.clearApprovalForm();
            }
        });

        climateField.setActionImage(R.drawable.selector_btn_action_quick_input);
        climateField.setActionLabel("快捷");
        climateField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField f, boolean enabled, boolean dirty) {
                return f.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField f, boolean enabled, boolean dirty) {
                return false;
            }
        });
        // Opens a dialog listing weatherOptions when the action is tapped; the chosen value goes
        // through applyClimate.
        DialogUtils.bindActionFieldDefault(
                getSupportFragmentManager(),
                climateField,
                weatherOptions,
                this::applyClimate
        );
        // Keeps sectionA.climate in step when the text is typed rather than picked from the list.
        climateField.setOnTextChangedListener(this::onClimateChanged);

        // 施工工序
        procedureField.setActionImage(R.drawable.selector_btn_action_quick_input);
        procedureField.setActionLabel("快捷");
        procedureField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField f, boolean enabled, boolean dirty) {
                return f.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField f, boolean enabled, boolean dirty) {
                return false;
            }
        });
        DialogUtils.bindActionFieldDefault(
                getSupportFragmentManager(),
                procedureField,
                procedureOptions,
                this::applyProcedure
        );
        // Typed text for the procedure is copied into sectionA like picked text.
        procedureField.setOnTextChangedListener(this::onProcedureChanged);


        surveySituationField.setActionImage(R.drawable.selector_btn_action_quick_input);
        surveySituationField.setActionLabel("快捷");
        surveySituationField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField f, boolean enabled, boolean dirty) {
                return f.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField f, boolean enabled, boolean dirty) {
                return false;
            }
        });
        // Picks from surveySituationOptions are routed through applySurveySituation, typed text
        // through onSurveySituationChanged.
        DialogUtils.bindActionFieldDefault(
                getSupportFragmentManager(),
                surveySituationField,
                surveySituationOptions,
                this::applySurveySituation
        );
        surveySituationField.setOnTextChangedListener(this::onSurveySituationChanged);
        situationField.setActionImage(R.drawable.selector_btn_action_quick_input);
        situationField.setActionLabel("快捷");
        situationField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField f, boolean enabled, boolean dirty) {
                return f.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField f, boolean enabled, boolean dirty) {
                return false;
            }
        });
        // Picks from situationOptions are routed through applySituation, typed text through
        // onSituationChanged.
        DialogUtils.bindActionFieldDefault(
                getSupportFragmentManager(),
                situationField,
                situationOptions,
                this::applySituation
        );
        situationField.setOnTextChangedListener(this::onSituationChanged);

        // 发现隐患
        discoverProblemsField.setActionImage(R.drawable.selector_btn_action_quick_input);
        discoverProblemsField.setActionLabel("快捷");
        discoverProblemsField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField f, boolean enabled, boolean dirty) {
                return f.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField f, boolean enabled, boolean dirty) {
                return false;
            }
        });
        // Picks from problemOptions are routed through applyDiscoverProblems, typed text through
        // onDiscoverProblemsChanged.
        DialogUtils.bindActionFieldDefault(
                getSupportFragmentManager(),
                discoverProblemsField,
                problemOptions,
                this::applyDiscoverProblems
        );
        discoverProblemsField.setOnTextChangedListener(this::onDiscoverProblemsChanged);

        // Tapping any of the three time fields starts a date picker that is followed by a time
        // picker for the same field.
        dateField.setOnOptionClick(v -> onDateClick(v));
        startTimeField.setOnOptionClick(v -> onStartDateClick(v));
        endTimeField.setOnOptionClick(v -> onEndDateClick(v));

        // One listener serves both the field's own click handling and each attachment row built by
        // FileItemBinder.
        FileActionListener<String> listener = new FileActionListener<String>() {
            @Override
            public void onClick(String item) {
                showToast("打开文件:" + item);
                try {
                    FileUtils.openFile(ProjectCheckB5ListActivity.this, item);
                } catch (Exception e) {

                }
            }

            @Override
            public boolean onRemove(String item) {
                showToast("删除文件:" + item);
                // Attachments live in the field's tag as a FileUploadDto list; every entry whose
                // path equals the given item is removed, so duplicates go together. The method
                // returns false in all cases.
                Object object = uploadFileField.getTag(R.id.open);
                if (object != null) {
                    List<FileUploadDto> items = (List<FileUploadDto>) object;
                    Iterator<FileUploadDto> iterator = items.iterator();
                    while (iterator.hasNext()) {
                        FileUploadDto fileUpload = iterator.next();
                        if (fileUpload.getPath().equals(item)) {
                            iterator.remove();
                        }
                    }
                }
                return false;
            }
        };
        // The policy always reports enabled and dirty, so each attachment row shows its delete
        // button.
        uploadFileField.getAdapter().register(FileUploadDto.class, new FileItemBinder(this, listener, new Enableable() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public boolean isDirty() {
                return true;
            }
        }));
        uploadFileField.setOnClickListener(listener);
        uploadFileField.setOnAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked file arrives in onActivityResult under FILE_REQUEST_CODE; only the
                // listed extensions are offered.
                FileUtils.pickFile(
                        ProjectCheckB5ListActivity.this,
                        FILE_REQUEST_CODE,
                        "doc",
                        "docx",
                        "xls",
                        "xlsx",
                        "pdf",
                        "txt",
                        "ppt",
                        "pptx"
                );
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // valid returns a message describing the first problem, or an empty result when
                // the record may be sent.
                String result = sectionA.valid();
                if (!TextUtils.isEmpty(result)) {
                    showToast(result);
                    return;
                }

                // Null when no attachment has been added yet; it is passed on to the presenter as
                // is.
                Object params = uploadFileField.getTag(R.id.open);
                // An empty problems field is sent as an empty string rather than whatever value
                // sectionA held before.
                if (TextUtils.isEmpty(discoverProblemsField.getText())) {
                    sectionA.setDiscoverProblems("");
                }
                // Supervisor name and id are filled only for a logged-in account; the supervisor
                // date is always stamped with the submit time.
                Account account = Account.loadDefault(ProjectCheckB5ListActivity.this);
                if (Account.isLogin(account)) {
                    sectionA.setSupervisorName(account.getNickName());
                    sectionA.setSupervisorId(account.getUserId());
                }
                sectionA.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
                sectionA.setProjectId(projectInfo.getProjectId());
                // The presenter's answer comes back through showApprovalTable.
                presenter.submitProjectCheckB5(sectionA, ApprovalType.B5, (List<FileUploadDto>) params);
            }
        });

        // These listeners keep sectionA in step with manual edits, since the submit handler reads
        // the model, not the fields.
        noField.setOnTextChangedListener(this::onNoChanged);
        titleField.setOnTextChangedListener(this::onTitleChanged);
        projectNameField.setOnTextChangedListener(this::onProjectNameChanged);
        projectNamingField.setOnTextChangedListener(this::onProjectNamingChanged);
        addressField.setOnTextChangedListener(this::onAddressChanged);
        handleProcessField.setOnTextChangedListener(this::onHandleProcessChanged);
        remarksField.setOnTextChangedListener(this::onRemarksChanged);

    }


    // 快捷选择：更新UI + sectionA.surveySituation
    private void applySurveySituation(OptionSelectListener option, String selectedValue) {
        option.setText(selectedValue);
        sectionA.setSurveySituation(selectedValue);
    }


    // 快捷选择：更新UI + sectionA.situation
    private void applySituation(OptionSelectListener option, String selectedValue) {
        option.setText(selectedValue);
        sectionA.setSituation(selectedValue);
    }

    // 选择发现隐患：更新UI + sectionA.discoverProblems
    private void applyDiscoverProblems(OptionSelectListener option, String selectedValue) {
        option.setText(selectedValue);
        sectionA.setDiscoverProblems(selectedValue);
    }


    /**
     * Replaces the first h:m:s group in the field and fixes seconds at 00; hour 9, minute 5 gives
     * "09:05:00". The date setters always leave a time part, so the replace finds a match. The
     * view id then selects which sectionA value receives the full text; other fields only get the
     * display update.
     */
    private void onTimeSet(FormOptionField formOptionField, int hourOfDay, int minute) {
        String newDate = String.format("%02d", hourOfDay) + ":"
                + String.format("%02d", minute) + ":00";
        String text = formOptionField.getText();
        text = text.replaceFirst("[\\d]+:[\\d]+:[\\d]+", newDate);
        formOptionField.setText(text);
        switch (formOptionField.getId()) {
            case R.id.date:
                sectionA.setDate(text);
                break;
            case R.id.startTime:
                sectionA.setStartTime(text);
                break;
            case R.id.endTime:
                sectionA.setEndTime(text);
                break;
            default:
                break;
        }
    }

    /**
     * The project is attached under "KEY_CONTENT" only when given; onCreate reads that same key.
     */
    public static void start(Context c, ProjectInfo content) {
        Intent intent = new Intent(c, ProjectCheckB5ListActivity.class);
        if (content != null) {
            intent.putExtra("KEY_CONTENT", content);
        }
        c.startActivity(intent);
    }

    /**
     * Draws one attachment row per FileUploadDto and forwards taps on the name and the delete icon
     * to the shared listener; each view carries its item in the R.id.open tag so the click
     * handlers can find it.
     */
    public static class FileItemBinder extends ItemViewBinder<FileUploadDto, FileItemBinder.FileViewHolder> {
        private final Context context;
        private final FileActionListener listener;
        private final Enableable policy;

        public FileItemBinder(Context context, FileActionListener listener, Enableable policy) {
            this.context = context;
            this.listener = listener;
            this.policy = policy;
        }

        /**
         * Reads the item stored on the tapped view during binding; nothing happens when either the
         * listener or the item is missing.
         */
        private void onItemClick(View v) {
            FileUploadDto item = (FileUploadDto) v.getTag(R.id.open);
            if (listener != null && item != null) {
                listener.onClick(item);
            }
        }

        /**
         * Uses the same tag lookup as onItemClick, but forwards to onRemove.
         */
        private void onDeleteClick(View v) {
            FileUploadDto item = (FileUploadDto) v.getTag(R.id.open);
            if (listener != null && item != null) {
                listener.onRemove(item);
            }
        }

        @Override
        protected void onBindViewHolder(@NonNull FileViewHolder fileViewHolder, @NonNull FileUploadDto item) {
            // A row with no file name is shown with a fixed placeholder label instead.
            String text = item.getFileName();
            text = TextUtils.isEmpty(text) ? "未命名文件" : text;
            fileViewHolder.nameView.setText(text);
            fileViewHolder.nameView.setTag(R.id.open, item);

            fileViewHolder.nameView.setOnClickListener(this::onItemClick);
            // The delete icon and the left-hand name background appear only when the policy is
            // both enabled and dirty; otherwise the icon is gone and the background cleared.
            if (policy != null && policy.isEnabled() && policy.isDirty()) {
                fileViewHolder.deleteView.setVisibility(View.VISIBLE);
                fileViewHolder.nameView.setBackgroundResource(R.drawable.bg_file_name_left);
            } else {
                fileViewHolder.deleteView.setVisibility(View.GONE);
                fileViewHolder.nameView.setBackground(null);
            }
            // The tag is set on each bind because recycled views may be showing a different item.
            fileViewHolder.deleteView.setTag(R.id.open, item);
            fileViewHolder.deleteView.setOnClickListener(this::onDeleteClick);
        }

        @NonNull
        @Override
        protected ProjectCheckB5ListActivity.FileItemBinder.FileViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // Rows use the shared custom item layout, inflated without attaching so the
            // RecyclerView can add it.
            View itemView = inflater.inflate(R.layout.layout_custom_item, parent, false);
            return new FileViewHolder(itemView);
        }

        /**
         * Holds the name text and the delete icon found in the row layout.
         */
        public class FileViewHolder extends RecyclerView.ViewHolder {
            public View itemView;

            public TextView nameView;
            public ImageView deleteView;

            public FileViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.nameView = itemView.findViewById(R.id.tvTitle);
                this.deleteView = itemView.findViewById(R.id.btnAction);
            }
        }
    }

    /**
     * Starts from the field's time when it holds a full date and time, otherwise from now; the
     * chosen hour and minute go to onTimeSet for the same field.
     */
    private void showTimePicker(FormOptionField formOptionField) {
        // 解析当前日期
        String currentDate = formOptionField.getText();
        final Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(currentDate) && currentDate.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            calendar.setTimeInMillis(DateUtils.toMillis(currentDate));
        }
        DialogUtils.showTimePickerDialog(
                ProjectCheckB5ListActivity.this,
                (hourOfDay, minute) -> {
                    onTimeSet(formOptionField, hourOfDay, minute);
                },
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE)
        );
    }

    @Override
    public void showWorkLoadFlow(WorkLoadFlowBean flow) {

    }

    /**
     * Opens the approval screen for the new process instance with request code 61441, then closes
     * this form so back does not return to it.
     */
    @Override
    public void showApprovalTable(ApprovalTable approvalTable) {
        MetroApprovalActivity.launch(ProjectCheckB5ListActivity.this, 61441, approvalTable.getProcessInstanceId(), ApprovalType.B5);
        finish();
    }

    /**
     * Project name and naming stay editable only when the project left them empty, so prefilled
     * values are locked; this must run after fillBaseInfo has written them.
     */
    protected void applyEditableState() {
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
     * onCreate calls presenter.clearApprovalForm right after super.onCreate, so the presenter must
     * already exist by then.
     */
    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        presenter = new ApprovalSubmitPresenter(this);
        presenters.add(presenter);
    }

    /**
     * Keeps the field, the model and serialNo holding the same number.
     */
    @Override
    public void showApprovalMessage(String no) {
        serialNo = no;
        noField.setText(serialNo);
        sectionA.setNo(serialNo);
    }

    /**
     * Cancelled or failed results are ignored before the request code is examined.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case FILE_REQUEST_CODE:
                uploadFileField.getData();
                Uri currentUri = data.getData();
                // The returned Uri is turned into a file path; an empty result ends here with a
                // message and leaves the list unchanged.
                String originPath = FileUtils2.resolvePath(this, currentUri);
                LogUtils.debug("File Path: " + originPath);
                if (TextUtils.isEmpty(originPath)) {
                    showToast("未知原因，选取文件失败");
                    return;
                }
                // The new path is removed if any stored attachment already has it; picking the
                // same file twice therefore leaves temp empty and changes nothing.
                List<String> filePaths = new ArrayList<>();
                filePaths.add(originPath);
                Object object = uploadFileField.getTag(R.id.open);
                List<FileUploadDto> selectedFiles = object != null ? (List<FileUploadDto>) object : new ArrayList<>();
                if (!selectedFiles.isEmpty()) {
                    // 保持原来的顺序 不重复放入
                    for (int i = 0; i < selectedFiles.size(); i++) {
                        FileUploadDto fileUpload = selectedFiles.get(i);
                        filePaths.remove(fileUpload.getPath());
                    }
                }
                List<FileUploadDto> temp = new ArrayList<>();
                for (int i = 0; i < filePaths.size(); i++) {
                    // Each new attachment is created with the field name "uploadFiles" and its
                    // local path, and has no file id yet.
                    temp.add(new FileUploadDto("uploadFiles", filePaths.get(i)));
                }
                if (!temp.isEmpty()) {
                    selectedFiles.addAll(temp);
                    // The displayed list is rebuilt from the whole attachment list, and the tag is
                    // reset so that a list created here becomes the stored one.
                    List<String> paths = getFilePaths(selectedFiles);
                    uploadFileField.setData(paths);
                    uploadFileField.setTag(R.id.open, selectedFiles);
                }
                break;
            // The picked location replaces both coordinates and the address in sectionA, and the
            // address is then shown in its field.
            case 61447:
                Bundle extras = data.getExtras();
                if (extras != null && extras.containsKey("KEY_CONTENT")) {
                    LocationInfo location = (LocationInfo) extras.getSerializable("KEY_CONTENT");
                    if (location != null) {
                        sectionA.setLongitude(Double.valueOf(location.getLongitude()));
                        sectionA.setLatitude(Double.valueOf(location.getLatitude()));
                        sectionA.setAddress(location.getGeoLocation());

                        FormFieldBinder.setStringText(addressField, sectionA.getAddress());
                    }
                }
                break;
        }
    }

    // ================== MVP: onCreate ==================
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The up arrow is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_project_check_b5_list);

        // 获取传递过来的 ProjectInfo 对象
        projectInfo = (ProjectInfo) getIntent().getSerializableExtra("KEY_CONTENT");
        // Resets the approval form before any field is wired; a serial number comes back later
        // through showApprovalMessage.
        presenter.clearApprovalForm();

        // initView must run first, since fillBaseInfo and applyEditableState both use the fields
        // it looks up.
        initView();
        fillBaseInfo(projectInfo);
        applyEditableState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled; any other item returns false.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    /**
     * These text listeners copy each edit into sectionA, so the model matches the screen when
     * submit reads it.
     */
    private void onClimateChanged(View v, String text) {
        sectionA.setClimate(text);
    }

    private void onNoChanged(View v, String text) {
        sectionA.setNo(text);
    }

    private void onTitleChanged(View v, String text) {
        sectionA.setTitle(text);
    }

    private void onProjectNameChanged(View v, String text) {
        sectionA.setProjectName(text);
    }

    private void onProjectNamingChanged(View v, String text) {
        sectionA.setProjectNaming(text);
    }

    private void onAddressChanged(View v, String text) {
        sectionA.setAddress(text);
    }

    private void onHandleProcessChanged(View v, String text) {
        sectionA.setHandleProcess(text);
    }

    private void onRemarksChanged(View v, String text) {
        sectionA.setRemarks(text);
    }

    private void onProcedureChanged(View v, String text) {
        sectionA.setProcedure(text);
    }

    private void onSurveySituationChanged(View v, String text) {
        sectionA.setSurveySituation(text);
    }

    private void onSituationChanged(View v, String text) {
        sectionA.setSituation(text);
    }

    private void onDiscoverProblemsChanged(View v, String text) {
        sectionA.setDiscoverProblems(text);
    }

}
