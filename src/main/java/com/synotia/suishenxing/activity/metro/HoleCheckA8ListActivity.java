/*
 * Hosts an editable borehole acceptance form that is pre-filled from a project, a hole record and
 * a work-load record, and is then submitted as an A8 approval. start() passes the project and the
 * hole as intent extras; onCreate reads them, asks the submit presenter to reset the approval form
 * and load the work-load record, wires every field in initView, then fills the form and locks the
 * fields that already have values. Field listeners and pickers copy user edits into three section
 * objects, which are the state shared between the views and the presenters. Presenter callbacks
 * refill the form when a work-load record or application number arrives, show the hole-type
 * dictionary, and open the approval screen before closing this one. Attached files live as a
 * FileUploadDto list stored in the upload field's R.id.open tag.
 */
package com.synotia.suishenxing.activity.metro;

import android.annotation.SuppressLint;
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
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.metro.HoleCheckA8SectionA;
import com.synotia.suishenxing.beans.metro.HoleCheckA8SectionB;
import com.synotia.suishenxing.beans.metro.HoleCheckA8SectionC;
import com.synotia.suishenxing.beans.metro.WorkLoadFlowBean;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.beans.wf.ApprovalType;
import com.synotia.suishenxing.mvp.presenter.ApprovalSubmitPresenter;
import com.synotia.suishenxing.mvp.presenter.KeyValuePresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.view.FormCheckBoxField;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormInputActionField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.Enableable;

import app.view.RxContract;

import app.contract.DictionaryContract;
import app.contract.WorkLoadApprovalContract;

/**
 * The two implemented view contracts supply the presenter callbacks in section 4 and
 * showDictionary, which is where loaded data re-enters the form.
 */
public class HoleCheckA8ListActivity extends BaseActivity implements WorkLoadApprovalContract.View2, DictionaryContract.DictionaryView
{
    /**
     * Holds the single quick-pick choice offered by acceptCommentsField; a pick is stored in
     * sectionC as the accept comments.
     */
    private final static List<String> PASS_OPTIONS = new ArrayList<String>()
    {
        {
            add("通过验收");
        }
    };
    /**
     * Holds the single quick-pick choice offered by leaderCommentsField; a pick is stored in
     * sectionB as the leader comments.
     */
    private final static List<String> CONFORM_OPTIONS = new ArrayList<String>()
    {
        {
            add("符合要求");
        }
    };
    /**
     * Ties the file chooser launched from the upload field to its result in onActivityResult.
     */
    private final static int REQUEST_FILE_CODE = 8210;
    private FormInputField sanLayerField;
    private FormInputField rockLayerField;
    private FormInputField waterLayerField;
    private FormInputField sptNumField;
    private FormInputField dptNumField;
    private FormInputField remarksField;
    /**
     * Its R.id.open tag holds the List<FileUploadDto> of attachments: onActivityResult creates and
     * extends it, the remove callback shrinks it, and the create button submits it; it stays null
     * until a first file is added.
     */
    private FormCustomField uploadFileField;
    private FormInputActionField leaderCommentsField;
    private FormCheckBoxField deepthCheckedField;
    private FormCheckBoxField sampleCheckedField;
    private FormCheckBoxField tcrCheckedField;
    private FormCheckBoxField closeCheckedField;
    private FormCheckBoxField photoCheckedField;
    private FormCheckBoxField otherCheckedField;
    private FormInputField otherCommentField;
    private FormInputActionField acceptCommentsField;
    private FormOptionField conclusionField;
    private Button createButton;
    /**
     * Both presenters are created in addPresenters; this one resets the form, loads the work-load
     * record and submits, while approvalPresenter loads the hole-type dictionary.
     */
    private ApprovalSubmitPresenter approvalSubmitPresenter;
    private KeyValuePresenter approvalPresenter;
    /**
     * Read from the launch extras in onCreate and dereferenced without null checks there, in
     * fillForm and in the create button, so both extras must be present.
     */
    private ProjectInfo project;
    private HoleDetailInfo holeDetailInfo;
    /**
     * Application number delivered by showApprovalMessage; fillForm writes it back into noField,
     * so a refill keeps the number instead of blanking it.
     */
    private String holeNoValue;
    //for editor
    private FormInputActionField noField;
    private FormInputField titleField;
    private FormInputField projectNameField;
    private FormInputField projectNamingField;
    private FormOptionField projectPhaseField;
    private FormInputField holeNoField;
    private FormOptionField holeTypeField;
    private FormOptionField openDateField;
    private FormOptionField endDateField;
    private FormInputField recorderNameField;
    private FormInputField machineNoField;
    private FormInputField foremanNameField;
    private FormInputField classRecorderNameField;
    private FormInputField holeDepthField;
    private FormInputField rockRateField;
    private FormInputField photoNumField;
    private FormInputField soilLayerField;
    /**
     * Form state that the listeners write into: sectionA holds the header and hole figures and is
     * the object handed to submitHoleCheckA8, sectionB the leader comments, sectionC the check
     * marks, acceptance comments and conclusion.
     */
    private HoleCheckA8SectionA sectionA = new HoleCheckA8SectionA();
    private HoleCheckA8SectionB sectionB = new HoleCheckA8SectionB();
    private HoleCheckA8SectionC sectionC = new HoleCheckA8SectionC();
    /**
     * Starts as an empty bean so the first fillForm in onCreate has something to read;
     * showWorkLoadFlow replaces it with the loaded record.
     */
    private WorkLoadFlowBean workLoadFlow = new WorkLoadFlowBean();


    /**
     * Extras are added only when non-null, but onCreate dereferences both, so callers must pass a
     * project and a hole record.
     */
    public static void start(Context context, ProjectInfo project, HoleDetailInfo detailInfo)
    {
        Intent starter = new Intent(context, HoleCheckA8ListActivity.class);
        if(project != null)
        {
            starter.putExtra("KEY_CONTENT", project);
        }
        if(detailInfo != null)
        {
            starter.putExtra("KEY_FORM", detailInfo);
        }
        context.startActivity(starter);
    }

    //================================================================
    //  1. 填充界面
    //================================================================
    private void onSanLayerChanged(View v, String value)
    {
        // Empty text clears the sand-layer count to null and text that is not a whole number also
        // ends as null, so sectionA never keeps a stale value; the rock, water and SPT handlers
        // below follow the same pattern.
        try
        {
            sectionA.setSanLayer(TextUtils.isEmpty(value) ? null : Integer.valueOf(value));
        }
        catch(Exception e)
        {
            sectionA.setSanLayer(null);
        }
    }

    private void onRockLayerChanged(View v, String value)
    {
        try
        {
            sectionA.setRockLayer(TextUtils.isEmpty(value) ? null : Integer.valueOf(value));
        }
        catch(Exception e)
        {
            sectionA.setRockLayer(null);
        }
    }

    private void onWaterLayerChanged(View v, String value)
    {
        try
        {
            sectionA.setWaterLayer(TextUtils.isEmpty(value) ? null : Integer.valueOf(value));
        }
        catch(Exception e)
        {
            sectionA.setWaterLayer(null);
        }
    }

    private void onSptNumChanged(View v, String value)
    {
        try
        {
            sectionA.setSptNum(TextUtils.isEmpty(value) ? null : Integer.valueOf(value));
        }
        catch(Exception e)
        {
            sectionA.setSptNum(null);
        }
    }

    private void onDpt635NumChanged(View v, String value)
    {
        try
        {
            // Unlike the counts above, the DPT value is parsed as a Double, so "2.5" is kept while
            // "abc" becomes null.
            sectionA.setDpt635Num(TextUtils.isEmpty(value) ? null : Double.valueOf(value));
        }
        catch(Exception e)
        {
            sectionA.setDpt635Num(null);
        }
    }

    private void onAcceptCommentsPicked(OptionSelectListener view, String option)
    {
        // The picked text is shown in the field and copied into sectionC; no text-change listener
        // is registered for this field, so only a pick updates sectionC.
        view.setText(option);
        sectionC.setAcceptComments(option);
    }

    private void onOpenDatePicked(int year, int month, int day)
    {
        // Builds a yyyy-MM-dd string from the picker result; %02d pads month 3 and day 7 to "03"
        // and "07", while a four-digit year passes through unchanged.
        String date = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
        String current = openDateField.getText();
        // When the field already holds a full date and time, only the date part is swapped so the
        // chosen time survives; otherwise midnight is appended, so showTimePicker and onTimePicked
        // always find a time part to replace.
        if(!TextUtils.isEmpty(current) && current.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+"))
        {
            openDateField.setText(current.replaceFirst("[\\d]+-[\\d]+-[\\d]+", date));
        }
        else
        {
            openDateField.setText(date + " 00:00:00");
        }
        // The time dialog follows every date pick; sectionA's open date is written only in
        // onTimePicked, so the field can show a new date before sectionA has it.
        showTimePicker(openDateField);
    }

    @SuppressLint("DefaultLocale")
    private void showOpenDatePicker(View v)
    {
        String current = openDateField.getText();
        // Seeds the dialog from the field text when there is any, otherwise from now;
        // Calendar.MONTH is zero-based, hence the +1, and onOpenDatePicked writes the month it
        // receives unchanged.
        Calendar currentData = Calendar.getInstance();
        if(!TextUtils.isEmpty(current))
        {
            Date currentDate = DateUtils.parseDate(current);
            currentData.setTime(currentDate);
        }
        DialogUtils.showDatePickerDialog(this, this::onOpenDatePicked, currentData.get(Calendar.YEAR), currentData.get(Calendar.MONTH) + 1, currentData.get(Calendar.DAY_OF_MONTH));
    }

    private void onEndDatePicked(int year, int month, int day)
    {
        // Same date-then-time flow as the open date, applied to endDateField and, after the time
        // pick, to sectionA's end date.
        String date = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
        String current = endDateField.getText();
        if(!TextUtils.isEmpty(current) && current.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+"))
        {
            endDateField.setText(current.replaceFirst("[\\d]+-[\\d]+-[\\d]+", date));
        }
        else
        {
            endDateField.setText(date + " 00:00:00");
        }
        showTimePicker(endDateField);
    }

    @SuppressLint("DefaultLocale")
    private void showEndDatePicker(View v)
    {
        // Seeding mirrors showOpenDatePicker: field text if present, current date otherwise, with
        // the month shifted to 1-based.
        String current = endDateField.getText();
        Calendar currentData = Calendar.getInstance();
        if(!TextUtils.isEmpty(current))
        {
            Date currentDate = DateUtils.parseDate(current);
            currentData.setTime(currentDate);
        }
        DialogUtils.showDatePickerDialog(this, this::onEndDatePicked, currentData.get(Calendar.YEAR), currentData.get(Calendar.MONTH) + 1, currentData.get(Calendar.DAY_OF_MONTH));
    }

    @SuppressLint("DefaultLocale")
    private void onTimePicked(FormOptionField view, int hour, int minute)
    {
        // Example: hour 9, minute 5 gives "09:05:00", which replaces the first time-shaped run in
        // the field text; seconds are always reset to 00.
        String time = String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":00";
        String current = view.getText().replaceFirst("[\\d]+:[\\d]+:[\\d]+", time);
        view.setText(current);
        // The field's view id decides which sectionA date receives the combined text; any other
        // field only has its text changed.
        int id = view.getId();
        if(id == R.id.openDate)
        {
            sectionA.setOpenDate(current);
        }
        else if(id == R.id.endDate)
        {
            sectionA.setEndDate(current);
        }
    }

    private void showTimePicker(FormOptionField view)
    {
        String current = view.getText();
        Calendar currentData = Calendar.getInstance();
        // The dialog starts at the field's own time only when the text is a full date-time;
        // otherwise it starts at the current clock time.
        if(!TextUtils.isEmpty(current) && current.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+"))
        {
            currentData.setTimeInMillis(DateUtils.toMillis(current));
        }
        // The lambda captures the field, so one method serves both date fields and onTimePicked
        // knows which one to update.
        DialogUtils.showTimePickerDialog(this, (hour, minute) -> onTimePicked(view, hour, minute), currentData.get(Calendar.HOUR_OF_DAY), currentData.get(Calendar.MINUTE));
    }

    /**
     * Maps attachments to display strings: an entry with no file id but a path shows its path,
     * otherwise an entry with a url shows the url, and entries with neither are skipped; a null or
     * empty list gives an empty list. Example: [{fileId empty, path "/a.pdf"}, {fileId "7", url
     * "u"}] yields ["/a.pdf", "u"].
     */
    public static List<String> toFileNames(List<FileUploadDto> filesData)
    {
        List<String> data = new ArrayList<>();
        if(filesData != null && !filesData.isEmpty())
        {
            for(int i = 0; i < filesData.size(); i++)
            {
                FileUploadDto item = filesData.get(i);
                if(TextUtils.isEmpty(item.getFileId()) && !TextUtils.isEmpty(item.getPath()))
                {
                    data.add(item.getPath());
                }
                else if(!TextUtils.isEmpty(item.getUrl()))
                {
                    data.add(item.getUrl());
                }
            }
        }
        return data;
    }

    private void fillForm(ProjectInfo project, HoleDetailInfo holeDetailInfo)
    {
        // Runs once in onCreate with the initial workLoadFlow and again from showWorkLoadFlow. It
        // first writes display text from project, holeDetailInfo and workLoadFlow into the fields,
        // then reads the fields back into sectionA, so sectionA matches what is shown.
        noField.setText(holeNoValue);
        // The title is the project name and hole number joined by "-" and followed by a fixed
        // form-name suffix.
        titleField.setText(project.getProjectName() + "-" + holeDetailInfo.getHoleNo() + "-勘察钻孔单孔报验表");
        projectNameField.setText(project.getProjectName());
        projectNamingField.setText(project.getProjectNaming());
        projectPhaseField.setText(project.getProjectPhaseLable());
        holeNoField.setText(holeDetailInfo.getHoleNo());
        holeTypeField.setText(holeDetailInfo.getHoleTypeLabel());
        recorderNameField.setText(holeDetailInfo.getRecorderName());

        foremanNameField.setText(holeDetailInfo.getForemanName());

        openDateField.setText(holeDetailInfo.getOpenDate());
        endDateField.setText(holeDetailInfo.getEndDate());
        // The class recorder field is filled from the hole's foreman name; there is no separate
        // source value for it here.
        classRecorderNameField.setText(holeDetailInfo.getForemanName());
        // Null numbers become "" so the read-back step below can map them back to null.
        holeDepthField.setText(holeDetailInfo.getHoleDepth() == null ? "" : String.valueOf(holeDetailInfo.getHoleDepth()));
        rockRateField.setText(workLoadFlow.getHoleCQL() == null ? "" : String.valueOf(workLoadFlow.getHoleCQL()));
        photoNumField.setText(workLoadFlow.getHolePhotosNum() == null ? "" : String.valueOf(workLoadFlow.getHolePhotosNum()));
        soilLayerField.setText(workLoadFlow.getSoilLayer() == null ? "" : String.valueOf(workLoadFlow.getSoilLayer()));
        sanLayerField.setText(workLoadFlow.getSandLayer() == null ? "" : String.valueOf(workLoadFlow.getSandLayer()));
        rockLayerField.setText(workLoadFlow.getRockLayer() == null ? "" : String.valueOf(workLoadFlow.getRockLayer()));
        waterLayerField.setText(workLoadFlow.getWaterLayer() == null ? "" : String.valueOf(workLoadFlow.getWaterLayer()));
        sptNumField.setText(workLoadFlow.getSptNum() == null ? "" : String.valueOf(workLoadFlow.getSptNum()));
        dptNumField.setText(workLoadFlow.getDpt635Num() != null ? String.valueOf(workLoadFlow.getDpt635Num()) : "");
        // Read-back step: the current text of each field overwrites the matching sectionA value,
        // including edits made before a refill.
        sectionA.setNo(noField.getText());
        sectionA.setTitle(titleField.getText());
        sectionA.setProjectName(projectNameField.getText());
        sectionA.setProjectNaming(projectNamingField.getText());
        sectionA.setProjectPhase(projectPhaseField.getText());
        sectionA.setHoleNo(holeNoField.getText());
        sectionA.setHoleTypeLabel(holeTypeField.getText());
        sectionA.setRecorderName(recorderNameField.getText());
        sectionA.setForemanName(foremanNameField.getText());
        sectionA.setOpenDate(openDateField.getText());
        sectionA.setEndDate(endDateField.getText());
        sectionA.setClassRecorderName(classRecorderNameField.getText());
        // Empty text maps to null; any other text is parsed back into the number that sectionA
        // stores.
        sectionA.setHoleDepth(TextUtils.isEmpty(holeDepthField.getText()) ? null : Double.valueOf(holeDepthField.getText()));
        sectionA.setRockRate(TextUtils.isEmpty(rockRateField.getText()) ? null : Double.valueOf(rockRateField.getText()));
        sectionA.setPhotoNum(TextUtils.isEmpty(photoNumField.getText()) ? null : Integer.valueOf(photoNumField.getText()));
        sectionA.setSoilLayer(TextUtils.isEmpty(soilLayerField.getText()) ? null : Integer.valueOf(soilLayerField.getText()));
        sectionA.setSanLayer(TextUtils.isEmpty(sanLayerField.getText()) ? null : Integer.valueOf(sanLayerField.getText()));
        sectionA.setRockLayer(TextUtils.isEmpty(rockLayerField.getText()) ? null : Integer.valueOf(rockLayerField.getText()));
        sectionA.setWaterLayer(TextUtils.isEmpty(waterLayerField.getText()) ? null : Integer.valueOf(waterLayerField.getText()));
        sectionA.setSptNum(TextUtils.isEmpty(sptNumField.getText()) ? null : Integer.valueOf(sptNumField.getText()));
        // Only the DPT value is parsed inside a try; bad text sets null, while empty text leaves
        // the previous sectionA value in place.
        try
        {
            if(!TextUtils.isEmpty(dptNumField.getText()))
            {
                sectionA.setDpt635Num(Double.parseDouble(dptNumField.getText()));
            }
        }
        catch(Exception e)
        {
            sectionA.setDpt635Num(null);
        }
        // Remarks are never filled from the records, so only what the user typed is copied.
        sectionA.setRemarks(remarksField.getText());
    }

    //================================================================
    //  2. 初始化界面
    //================================================================

    private void initView()
    {
        // Binds every field, then installs pickers, quick-pick actions, check toggles, file
        // handling, the submit button and the text listeners. It runs after setContentView and
        // before the first fillForm, so the fields exist but hold no record data yet.
        noField = findViewById(R.id.no);
        titleField = findViewById(R.id.title);
        projectNameField = findViewById(R.id.projectName);
        projectNamingField = findViewById(R.id.projectNaming);
        projectPhaseField = findViewById(R.id.projectPhase);
        holeNoField = findViewById(R.id.holeNo);
        holeTypeField = findViewById(R.id.holeType);
        openDateField = findViewById(R.id.openDate);
        endDateField = findViewById(R.id.endDate);
        recorderNameField = findViewById(R.id.recorderName);
        machineNoField = findViewById(R.id.machineNo);
        foremanNameField = findViewById(R.id.foremanName);
        classRecorderNameField = findViewById(R.id.classRecorderName);
        holeDepthField = findViewById(R.id.holeDepth);
        rockRateField = findViewById(R.id.rockRate);
        photoNumField = findViewById(R.id.photoNum);
        soilLayerField = findViewById(R.id.soilLayer);
        sanLayerField = findViewById(R.id.sanLayer);
        rockLayerField = findViewById(R.id.rockLayer);
        waterLayerField = findViewById(R.id.waterLayer);
        sptNumField = findViewById(R.id.sptNum);
        dptNumField = findViewById(R.id.dptNum);
        remarksField = findViewById(R.id.remarks);
        uploadFileField = findViewById(R.id.uploadFile);
        leaderCommentsField = findViewById(R.id.leaderComments);
        deepthCheckedField = findViewById(R.id.deepthChecked);
        sampleCheckedField = findViewById(R.id.sampleChecked);
        tcrCheckedField = findViewById(R.id.tcrChecked);
        closeCheckedField = findViewById(R.id.closeChecked);
        photoCheckedField = findViewById(R.id.photoChecked);
        otherCheckedField = findViewById(R.id.otherChecked);
        otherCommentField = findViewById(R.id.otherComment);
        acceptCommentsField = findViewById(R.id.acceptComments);
        conclusionField = findViewById(R.id.conclusion);
        createButton = findViewById(R.id.btnCreate);

        // The phase field keeps the option label as its text and the option key in its R.id.open
        // tag, and the tag is what the choice dialog marks as selected. Preselection runs only if
        // the field has text at this point and matches on the label, because sectionA keeps the
        // phase label.
        final List<KeyValue> projectPhaseOptions = ProjectInfo.getProjectPhaseList();
        if(!TextUtils.isEmpty(projectPhaseField.getText()))
        {
            for(int i = 0; i < projectPhaseOptions.size(); i++)
            {
                if(projectPhaseOptions.get(i).value.equals(sectionA.getProjectPhase()))
                {
                    projectPhaseField.setText(projectPhaseOptions.get(i).value);
                    projectPhaseField.setTag(R.id.open, projectPhaseOptions.get(i).key);
                    break;
                }
            }
        }
        // Hole-type options are not held locally: the click asks approvalPresenter for the
        // dictionary, and the list is shown in showDictionary.
        projectPhaseField.setOnOptionClick(v -> showPhaseDialog(projectPhaseOptions, v));
        holeTypeField.setOnOptionClick(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                approvalPresenter.loadDictionary();
            }
        });
        noField.setActionImage(R.drawable.selector_btn_action_refresh_input);
        noField.setActionLabel("刷新");
        // The refresh action is shown only while the field is enabled; tapping it calls
        // clearApprovalForm on the submit presenter.
        noField.setConfigCallback(new FormInputActionField.ConfigCallback()
        {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean configEnable, boolean currentEnable)
            {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean configEnable, boolean currentEnable)
            {
                return false;
            }
        });
        noField.setOnActionClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                approvalSubmitPresenter.clearApprovalForm();
            }
        });
        // Leader comments get a quick-pick action backed by CONFORM_OPTIONS; a pick goes through
        // onLeaderCommentsPicked.
        leaderCommentsField.setActionImage(R.drawable.selector_btn_action_quick_input);
        leaderCommentsField.setActionLabel("快捷");
        leaderCommentsField.setConfigCallback(new FormInputActionField.ConfigCallback()
        {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean configEnable, boolean currentEnable)
            {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean configEnable, boolean currentEnable)
            {
                return false;
            }
        });
        DialogUtils.bindActionFieldDefault(getSupportFragmentManager(), leaderCommentsField, CONFORM_OPTIONS, (field, content) -> onLeaderCommentsPicked(field, content));
        // Accept comments get the same kind of quick-pick action, backed by PASS_OPTIONS and
        // routed to onAcceptCommentsPicked.
        acceptCommentsField.setActionImage(R.drawable.selector_btn_action_quick_input);
        acceptCommentsField.setActionLabel("快捷");
        acceptCommentsField.setConfigCallback(new FormInputActionField.ConfigCallback()
        {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean configEnable, boolean currentEnable)
            {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean configEnable, boolean currentEnable)
            {
                return false;
            }
        });
        DialogUtils.bindActionFieldDefault(getSupportFragmentManager(), acceptCommentsField, PASS_OPTIONS, (input, content) -> onAcceptCommentsPicked(input, content));
        // The conclusion works like the phase field but matches and stores the option key: the tag
        // and sectionC's conclusion hold the key, and the field text holds the label.
        final List<KeyValue> conclusions = HoleCheckA8SectionC.getConclusionList();
        if(!TextUtils.isEmpty(conclusionField.getText()))
        {
            for(int i = 0; i < conclusions.size(); i++)
            {
                if(conclusions.get(i).key.equals(sectionC.getConclusion()))
                {
                    conclusionField.setText(conclusions.get(i).value);
                    conclusionField.setTag(R.id.open, conclusions.get(i).key);
                    break;
                }
            }
        }
        conclusionField.setOnOptionClick(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The current tag key preselects the dialog; a pick updates text, tag and sectionC
                // together so the three stay in step.
                DialogUtils.showSingleChoiceSimple(getSupportFragmentManager(), conclusions, (String)conclusionField.getTag(R.id.open), value ->
                {
                    conclusionField.setText(value.value);
                    conclusionField.setTag(R.id.open, value.key);
                    sectionC.setConclusion(value.key);
                });
            }
        });
        deepthCheckedField.setOnActionClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each check field flips its own state on tap and records it in sectionC as 1 for
                // checked and 0 for unchecked; the handlers below follow the same pattern.
                deepthCheckedField.setChecked(!deepthCheckedField.isChecked());
                if(deepthCheckedField.isChecked())
                {
                    sectionC.setDeepthChecked(1);
                }
                else
                {
                    sectionC.setDeepthChecked(0);
                }
            }
        });
        sampleCheckedField.setOnActionClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sampleCheckedField.setChecked(!sampleCheckedField.isChecked());
                if(sampleCheckedField.isChecked())
                {
                    sectionC.setSampleChecked(1);
                }
                else
                {
                    sectionC.setSampleChecked(0);
                }
            }
        });
        tcrCheckedField.setOnActionClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                tcrCheckedField.setChecked(!tcrCheckedField.isChecked());
                if(tcrCheckedField.isChecked())
                {
                    sectionC.setTcrChecked(1);
                }
                else
                {
                    sectionC.setTcrChecked(0);
                }
            }
        });
        closeCheckedField.setOnActionClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeCheckedField.setChecked(!closeCheckedField.isChecked());
                if(closeCheckedField.isChecked())
                {
                    sectionC.setCloseChecked(1);
                }
                else
                {
                    sectionC.setCloseChecked(0);
                }
            }
        });
        photoCheckedField.setOnActionClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                photoCheckedField.setChecked(!photoCheckedField.isChecked());
                if(photoCheckedField.isChecked())
                {
                    sectionC.setPhotoChecked(1);
                }
                else
                {
                    sectionC.setPhotoChecked(0);
                }
            }
        });
        otherCheckedField.setOnActionClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                otherCheckedField.setChecked(!otherCheckedField.isChecked());
                if(otherCheckedField.isChecked())
                {
                    sectionC.setOtherChecked(1);
                }
                else
                {
                    sectionC.setOtherChecked(0);
                }
                // The free-text comment is shown only while the other box is checked; hiding it
                // does not clear sectionC's other comment.
                otherCommentField.setVisibility(otherCheckedField.isChecked() ? View.VISIBLE : View.GONE);
            }
        });
        // Applies the same visibility rule once at setup, so the comment field matches the initial
        // check state before any tap.
        otherCommentField.setVisibility(otherCheckedField.isChecked() ? View.VISIBLE : View.GONE);
        openDateField.setOnOptionClick(v -> showOpenDatePicker(v));
        endDateField.setOnOptionClick(v -> showEndDatePicker(v));
        // Shared open and remove callback for attachment rows; any exception thrown by openFile is
        // swallowed after the toast, so the form stays open.
        FileActionListener fileActionsCallback = new FileActionListener<String>()
        {
            @Override
            public void onClick(String s)
            {
                showToast("打开文件:" + s);
                try
                {
                    FileUtils.openFile(HoleCheckA8ListActivity.this, s);
                }
                catch(Exception e)
                {

                }
            }

            @Override
            public boolean onRemove(String s)
            {
                showToast("删除文件:" + s);
                // Removal edits the attachment list kept in the upload field's tag; the rows shown
                // on screen are not rebuilt here.
                Object tag = uploadFileField.getTag(R.id.open);
                if(tag != null)
                {
                    // drop the first entry with this path
                    Iterator<FileUploadDto> iterator = ((List<FileUploadDto>)tag).iterator();
                    while(iterator.hasNext())
                    {
                        if(iterator.next().getPath().equals(s))
                        {
                            iterator.remove();
                            break;
                        }
                    }
                }
                return false;
            }
        };
        // Rows for FileUploadDto items are drawn by FileItemBinder; this Enableable reports
        // enabled and dirty, so the delete action is always visible.
        uploadFileField.getAdapter().register(FileUploadDto.class, new FileItemBinder(this, fileActionsCallback, new Enableable()
        {
            @Override
            public boolean isEnabled()
            {
                return true;
            }

            @Override
            public boolean isDirty()
            {
                return true;
            }
        }));
        uploadFileField.setOnAddClick(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens a chooser limited to these document extensions; the picked file comes back
                // to onActivityResult under REQUEST_FILE_CODE.
                FileUtils.chooseFile(HoleCheckA8ListActivity.this, REQUEST_FILE_CODE, "doc", "docx", "xls", "xlsx", "pdf", "txt", "ppt", "pptx");
            }
        });
        uploadFileField.setOnClickListener(fileActionsCallback);
        createButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // step 1: verify
                String result = sectionA.valid();
                // valid() returns empty text when sectionA passes; any other text is the message
                // shown, and nothing is submitted.
                if(!TextUtils.isEmpty(result))
                {
                    showToast(result);
                    return;
                }
                // step 2: submit
                List<FileUploadDto> files = (List<FileUploadDto>)uploadFileField.getTag(R.id.open);
                // IDs come from the launch extras at submit time, as does the hole type code unless
                // one was picked, because fillForm only copies display text into the section.
                sectionA.setProjectId(project.getProjectId());
                sectionA.setHoleId(holeDetailInfo.getHoleId());
                sectionA.setRecorderId(holeDetailInfo.getRecorderId());
                if(TextUtils.isEmpty(sectionA.getHoleType()))
                {
                    sectionA.setHoleType(holeDetailInfo.getHoleType());
                }
                // The submit sends sectionA, the A8 type and the attachment list, which is null
                // when no file was ever added.
                approvalSubmitPresenter.submitHoleCheckA8(sectionA, ApprovalType.A8, files);
            }
        });
        // Text listeners keep sectionA, and sectionC for the other comment, in step with typing;
        // they are registered last, after the initial phase and conclusion setup above.
        noField.setOnTextChangedListener((v, t) -> onNoChanged(v, t));
        titleField.setOnTextChangedListener((v, t) -> onTitleChanged(v, t));
        projectNameField.setOnTextChangedListener((v, t) -> onProjectNameChanged(v, t));
        projectNamingField.setOnTextChangedListener((v, t) -> onProjectNamingChanged(v, t));
        holeNoField.setOnTextChangedListener((v, t) -> onHoleNoChanged(v, t));
        recorderNameField.setOnTextChangedListener((v, t) -> onRecorderNameChanged(v, t));
        foremanNameField.setOnTextChangedListener((v, t) -> onForemanNameChanged(v, t));
        machineNoField.setOnTextChangedListener((v, t) -> onMachineNoChanged(v, t));
        classRecorderNameField.setOnTextChangedListener((v, t) -> onClassRecorderNameChanged(v, t));
        otherCommentField.setOnTextChangedListener((v, t) -> onOtherCommentChanged(v, t));
        holeDepthField.setOnTextChangedListener((v, t) -> onHoleDepthChanged(v, t));
        rockRateField.setOnTextChangedListener((v, t) -> onRockRateChanged(v, t));
        photoNumField.setOnTextChangedListener((v, t) -> onPhotoNumChanged(v, t));
        soilLayerField.setOnTextChangedListener((v, t) -> onSoilLayerChanged(v, t));
        sanLayerField.setOnTextChangedListener((v, t) -> onSanLayerChanged(v, t));
        rockLayerField.setOnTextChangedListener((v, t) -> onRockLayerChanged(v, t));
        waterLayerField.setOnTextChangedListener((v, t) -> onWaterLayerChanged(v, t));
        sptNumField.setOnTextChangedListener((v, t) -> onSptNumChanged(v, t));
        dptNumField.setOnTextChangedListener((v, t) -> onDpt635NumChanged(v, t));
        remarksField.setOnTextChangedListener((v, t) -> onRemarksChanged(v, t));
    }

    //================================================================
    //  3. 事件处理
    //================================================================

    private void onPhaseSelected(KeyValue phase)
    {
        // Picking the option that is already selected clears the phase, so the dialog works as a
        // toggle. Example: with tag key "2", picking "2" again empties the field, the tag and
        // sectionA's phase, while picking "3" sets all three.
        if(phase.key.equals((String)projectPhaseField.getTag(R.id.open)))
        {
            projectPhaseField.setText("");
            projectPhaseField.setTag(R.id.open, null);
            sectionA.setProjectPhase("");
        }
        else
        {
            projectPhaseField.setText(phase.value);
            projectPhaseField.setTag(R.id.open, phase.key);
            sectionA.setProjectPhase(phase.value);
        }
    }

    private void showPhaseDialog(List<KeyValue> phaseOptions, View anchor)
    {
        // The current tag key tells the dialog which option to mark; the anchor view is not used.
        DialogUtils.showSingleChoiceSimple(getSupportFragmentManager(), phaseOptions, (String)projectPhaseField.getTag(R.id.open), value -> onPhaseSelected(value));
    }

    private void onNoChanged(View v, String value)
    {
        // This handler and the plain text handlers below copy the field text into sectionA as is,
        // without trimming or mapping empty text to null.
        sectionA.setNo(value);
    }

    private void onTitleChanged(View v, String value)
    {
        sectionA.setTitle(value);
    }

    private void onProjectNameChanged(View v, String value)
    {
        sectionA.setProjectName(value);
    }

    private void onProjectNamingChanged(View v, String value)
    {
        sectionA.setProjectNaming(value);
    }

    private void onHoleNoChanged(View v, String value)
    {
        sectionA.setHoleNo(value);
    }

    private void onRecorderNameChanged(View v, String value)
    {
        sectionA.setRecorderName(value);
    }

    private void onForemanNameChanged(View v, String value)
    {
        sectionA.setForemanName(value);
    }

    private void onMachineNoChanged(View v, String value)
    {
        sectionA.setMachineNo(value);
    }

    private void onClassRecorderNameChanged(View v, String value)
    {
        sectionA.setClassRecorderName(value);
    }

    private void onOtherCommentChanged(View v, String value)
    {
        // This one writes sectionC rather than sectionA.
        sectionC.setOtherComment(value);
    }

    private void onHoleDepthChanged(View v, String value)
    {
        // Empty text leaves the previous depth in sectionA, unlike the layer handlers above, which
        // set null; only text that cannot be parsed resets it to null. The rock rate, photo count
        // and soil layer handlers below behave the same way.
        try
        {
            if(!TextUtils.isEmpty(value))
            {
                sectionA.setHoleDepth(Double.parseDouble(value));
            }
        }
        catch(Exception e)
        {
            sectionA.setHoleDepth(null);
        }
    }

    private void onRockRateChanged(View v, String value)
    {
        try
        {
            if(!TextUtils.isEmpty(value))
            {
                sectionA.setRockRate(Double.valueOf(value));
            }
        }
        catch(Exception e)
        {
            sectionA.setRockRate(null);
        }
    }

    private void onLeaderCommentsPicked(OptionSelectListener view, String option)
    {
        // The leader comment goes to sectionB, and this is the only place sectionB is written in
        // this class.
        view.setText(option);
        sectionB.setLeaderComments(option);
    }

    private void onPhotoNumChanged(View v, String value)
    {
        try
        {
            if(!TextUtils.isEmpty(value))
            {
                sectionA.setPhotoNum(Integer.parseInt(value));
            }
        }
        catch(Exception e)
        {
            sectionA.setPhotoNum(null);
        }
    }

    private void onSoilLayerChanged(View v, String value)
    {
        try
        {
            if(!TextUtils.isEmpty(value))
            {
                sectionA.setSoilLayer(Integer.parseInt(value));
            }
        }
        catch(Exception e)
        {
            sectionA.setSoilLayer(null);
        }
    }

    private void onRemarksChanged(View v, String value)
    {
        sectionA.setRemarks(value);
    }

    //================================================================
    //  4. 返回数据回调
    //================================================================

    @Override
    public void showWorkLoadFlow(WorkLoadFlowBean workLoadFlow)
    {
        // Replaces the placeholder bean with the loaded record, refills every field and sectionA
        // from it, then recomputes which fields are locked.
        this.workLoadFlow = workLoadFlow;
        fillForm(project, holeDetailInfo);
        refreshEditableState();
    }

    @Override
    public void showApprovalMessage(String msg)
    {
        // 获取到申请编号
        holeNoValue = msg;
        // Keeping the number in holeNoValue lets a later fillForm restore it into noField.
        noField.setText(msg);
        sectionA.setNo(holeNoValue);
    }

    @Override
    public void showApprovalTable(ApprovalTable entity)
    {
        // 跳转审批界面
        MetroApprovalActivity.launch(this, 61441, entity.getProcessInstanceId(), ApprovalType.A8);
        // 关闭当前界面
        finish();
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> mPresenters)
    {
        // Registers both presenters with the base activity's list; onCreate uses
        // approvalSubmitPresenter right after super.onCreate, so it must already be assigned by
        // then.
        approvalSubmitPresenter = new ApprovalSubmitPresenter(this);
        mPresenters.add(approvalSubmitPresenter);
        approvalPresenter = new KeyValuePresenter(this);
        mPresenters.add(approvalPresenter);
    }

    protected void refreshEditableState()
    {
        // allowEdit is a constant true, so the emptiness checks decide: a field that already holds
        // text from the records is locked and an empty one stays editable. Example: once fillForm
        // writes a project name, projectNameField turns read-only, while machineNoField, which
        // fillForm never fills, stays editable unless it has text.
        boolean allowEdit = true;
        noField.setViewEnable(allowEdit);
        // prefilled fields stay read-only
        projectNameField.setViewEnable(TextUtils.isEmpty(projectNameField.getText()));
        projectNamingField.setViewEnable(TextUtils.isEmpty(projectNamingField.getText()));
        projectPhaseField.setViewEnable(TextUtils.isEmpty(projectPhaseField.getText()));
        holeNoField.setViewEnable(TextUtils.isEmpty(holeNoField.getText()));
        holeTypeField.setViewEnable(TextUtils.isEmpty(holeTypeField.getText()));
        recorderNameField.setViewEnable(TextUtils.isEmpty(recorderNameField.getText()));
        foremanNameField.setViewEnable(allowEdit);
        machineNoField.setViewEnable(TextUtils.isEmpty(machineNoField.getText()));
        classRecorderNameField.setViewEnable(allowEdit);
        holeDepthField.setViewEnable(allowEdit);
        rockRateField.setViewEnable(allowEdit);
        photoNumField.setViewEnable(allowEdit);
        soilLayerField.setViewEnable(allowEdit);
        sanLayerField.setViewEnable(allowEdit);
        rockLayerField.setViewEnable(allowEdit);
        waterLayerField.setViewEnable(allowEdit);
        sptNumField.setViewEnable(allowEdit);
        dptNumField.setViewEnable(allowEdit);
        remarksField.setViewEnable(allowEdit);
        leaderCommentsField.setViewEnable(allowEdit);
        acceptCommentsField.setViewEnable(allowEdit);
        conclusionField.setViewEnable(allowEdit);
    }

    //================================================================
    //  5. Activity生命周期
    //================================================================
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from the file chooser are handled; any other result, including a
        // cancelled pick, is ignored.
        if(resultCode == RESULT_OK)
        {
            if(requestCode == REQUEST_FILE_CODE)
            {
                Uri uri = data.getData();
                // The content Uri is turned into a file path; when no path can be resolved, the
                // pick is dropped with a toast.
                String path = FileUtils2.resolvePath(this, uri);
                LogUtils.debug("File Path: " + path);
                if(TextUtils.isEmpty(path))
                {
                    showToast("未知原因，选取文件失败");
                    return;
                }
                // Duplicate check: the new path is removed from the candidate list when an
                // attached entry already has that path, so picking the same file twice adds
                // nothing.
                List<String> files = new ArrayList<>();
                files.add(path);
                List<FileUploadDto> filesData = (List<FileUploadDto>)uploadFileField.getTag(R.id.open);
                if(filesData == null)
                {
                    filesData = new ArrayList<>();
                }
                if(!filesData.isEmpty())
                {
                    for(int i = 0; i < filesData.size(); i++)
                    {
                        files.remove(filesData.get(i).getPath());
                    }
                }
                List<FileUploadDto> newFiles = new ArrayList<>();
                for(int i = 0; i < files.size(); i++)
                {
                    // New entries carry the fixed "uploadFiles" label and the local path.
                    FileUploadDto file = new FileUploadDto("uploadFiles", files.get(i));
                    newFiles.add(file);
                }
                if(!newFiles.isEmpty())
                {
                    // The merged list is rendered as display strings and stored back in the tag,
                    // which also creates the tag list on the first pick.
                    filesData.addAll(newFiles);
                    List<String> showFileData = toFileNames(filesData);
                    uploadFileField.setData(showFileData);
                    uploadFileField.setTag(R.id.open, filesData);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Order matters: the presenters must exist before the two presenter calls, the layout must
        // be set before initView looks up views, and initView must bind the fields before fillForm
        // and refreshEditableState use them.
        super.onCreate(savedInstanceState);
        // Up navigation from the action bar is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_hole_check_a8_list);
        project = (ProjectInfo)getIntent().getSerializableExtra("KEY_CONTENT");
        holeDetailInfo = (HoleDetailInfo)getIntent().getSerializableExtra("KEY_FORM");
        // Resets the approval form and requests the work-load record for this project and hole;
        // showWorkLoadFlow is the callback that takes such a record and refills the form.
        approvalSubmitPresenter.clearApprovalForm();
        approvalSubmitPresenter.saveWorkLoadFlow(project.getProjectId(), holeDetailInfo.getHoleId());
        initView();
        // This first fill uses the initial workLoadFlow bean; showWorkLoadFlow fills the form
        // again with the loaded one.
        fillForm(project, holeDetailInfo);
        refreshEditableState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the action-bar home item is handled, as a back press; other items return false so
        // other handlers can process them.
        switch(item.getItemId())
        {
            case android.R.id.home:
                // app icon in action bar clicked
                onBackPressed();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void showDictionary(List<KeyValue> dictionary)
    {
        // Shows the hole types with sectionA's current type key preselected; a pick stores the key
        // and label in sectionA and the label in the field, and the create button then keeps that
        // key instead of the hole record's type.
        DialogUtils.showSingleChoiceSimple(getSupportFragmentManager(), dictionary, sectionA.getHoleType(), new DialogUtils.SingleSelectListener<KeyValue>()
        {
            @Override
            public void onSelect(KeyValue p)
            {
                sectionA.setHoleType(p.key);
                sectionA.setHoleTypeLabel(p.value);
                holeTypeField.setText(p.value);
            }
        });
    }

    //================================================================
    //  文件条目绑定
    //================================================================
    public static class FileItemBinder extends ItemViewBinder<FileUploadDto, FileItemBinder.FileViewHolder>
    {
        /**
         * Binds one attachment row: tapping the name opens the file and tapping the action icon
         * deletes it, both through fileCallback with the row's FileUploadDto read back from the
         * view tag; itemOptions decides whether the action icon is shown.
         */
        private final Context context;
        private final FileActionListener fileCallback;
        private final Enableable itemOptions;

        public FileItemBinder(Context mContext, FileActionListener fileCallback, Enableable options)
        {
            this.context = mContext;
            this.fileCallback = fileCallback;
            this.itemOptions = options;
        }

        private void onOpenFileClicked(View v)
        {
            // The item is read from the tag set in onBindViewHolder, so a reused row acts on the
            // item it currently shows; a missing tag or callback makes the tap do nothing.
            FileUploadDto uploadDto = (FileUploadDto)v.getTag(R.id.open);
            if(fileCallback != null && uploadDto != null)
            {
                fileCallback.onClick(uploadDto);
            }
        }

        private void onDeleteFileClicked(View v)
        {
            FileUploadDto uploadDto = (FileUploadDto)v.getTag(R.id.open);
            if(fileCallback != null && uploadDto != null)
            {
                fileCallback.onRemove(uploadDto);
            }
        }

        @Override
        protected void onBindViewHolder(@NonNull FileViewHolder holder, @NonNull FileUploadDto item)
        {
            // Entries without a file name show a placeholder label.
            String fileName = item.getFileName();
            holder.nameView.setText(TextUtils.isEmpty(fileName) ? "未命名文件" : fileName);
            holder.nameView.setTag(R.id.open, item);
            holder.nameView.setOnClickListener(v -> onOpenFileClicked(v));
            // The action icon appears only when options exist and report both enabled and dirty;
            // otherwise it is hidden and the name loses its left-side background.
            if(itemOptions != null && itemOptions.isEnabled() && itemOptions.isDirty())
            {
                holder.actionView.setVisibility(View.VISIBLE);
                holder.nameView.setBackgroundResource(R.drawable.bg_file_name_left);
            }
            else
            {
                holder.actionView.setVisibility(View.GONE);
                holder.nameView.setBackground(null);
            }
            // Tags and listeners are set on every bind because holders are reused for different
            // items.
            holder.actionView.setTag(R.id.open, item);
            holder.actionView.setOnClickListener(v -> onDeleteFileClicked(v));
        }

        @NonNull
        @Override
        protected FileViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent)
        {
            // The row is inflated with attachToRoot false, so the RecyclerView attaches it itself.
            View root = inflater.inflate(R.layout.layout_custom_item, parent, false);
            return new FileViewHolder(root);
        }

        /**
         * Looks up the title and action views once per row, so binding does not repeat the
         * lookups.
         */
        public class FileViewHolder extends RecyclerView.ViewHolder
        {
            public View itemView;
            public TextView nameView;
            public ImageView actionView;

            public FileViewHolder(@NonNull View itemView)
            {
                super(itemView);
                this.itemView = itemView;
                nameView = itemView.findViewById(R.id.tvTitle);
                actionView = itemView.findViewById(R.id.btnAction);
            }
        }
    }
}
