/*
 * Displays an A7 checklist approval form, fills it from the ApprovalTable held by the host
 * activity and sends workflow actions through ApprovalPresenter2. onAttach captures the host, and
 * refresh with loadApprovalTable passes its table to onTableCompleted. That method derives
 * sectionA (form data) and sectionB (supervisor comment), calls fillForm and picks which fields
 * are enabled and which buttons are shown. Field listeners write each edit straight into sectionA
 * or sectionB. Each action button opens a confirm dialog whose handler gives approvalTable,
 * currentTask's id and the shared approvalComment to the presenter; the ApprovalCallback methods
 * onTableSaved and onTableCompleted take results back through the same path.
 */
package com.synotia.suishenxing.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import option.FileActionListener;
import option.OptionSelectListener;

import cn.hutool.core.bean.BeanUtil;

import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.layer.DictionaryMapping;
import com.synotia.suishenxing.beans.layer.DictionaryMapping_;
import com.synotia.suishenxing.beans.metro.HoleCheckA7SectionA;
import com.synotia.suishenxing.beans.metro.HoleCheckA7SectionB;
import com.synotia.suishenxing.beans.wf.ApprovalAuthority;
import com.synotia.suishenxing.beans.wf.ApprovalComment;
import com.synotia.suishenxing.beans.wf.ApprovalState;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.beans.wf.ApprovalTask;
import com.synotia.suishenxing.mvp.presenter.ApprovalPresenter2;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.ToastUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormCheckBoxField;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormInputActionField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.kw.tbs.BrowserActivity;

import app.contract.ApprovalContract;
import app.editor.ApprovalSource;
import app.editor.Enableable;
import app.editor.Refreshable;
import app.view.RxContract;

import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 开工准备检查一览表A7审批表单
 */
public class MetroA7ApprovalFromInfoFragment extends BaseMvpFragment2 implements ApprovalContract.ApprovalCallback, Refreshable {

    /**
     * These task names choose the branches in onTableCompleted, onSubmitClick, onApprovedClick and
     * onRejectClick. They are compared by exact string equality against the current task's name
     * and against the name of the last history item, so any difference in wording makes those
     * branches fall through.
     */
    public static final String SUBMIT_TASK_NAME = "提交开工准备检查一览表A7";
    public static final String SUPERVISOR_TASK_NAME = "监理员审批";

    /**
     * The quick-input choices offered on the approval comment field through
     * DialogUtils.bindActionFieldDefault. A picked entry reaches applyComment, which writes it
     * both to the field and to sectionB.
     */
    private static final List<String> APPROVAL_OPTIONS = new ArrayList<String>() {{
        add("已阅");
        add("同意");
        add("拒绝");
        add("拟同意");
    }};

    /**
     * Argument key for the process instance id. newInstance writes it, onAttach reads it back into
     * processInstanceId, and onTableSaved overwrites it with the saved table's id so that a
     * recreated fragment sees the new value.
     */
    public static final String EXTRA_ID = "extra_id";
    /**
     * Passed to FileUtils.selectFile and matched again in onActivityResult; results that carry any
     * other request code are ignored.
     */
    private static final int REQUEST_CODE_PICK_FILE = 0x2012;

    private FormInputActionField noInput;
    private FormInputField titleInput;
    private FormInputField projectNameInput;
    private FormInputField projectNamingInput;
    private FormInputField holeNoInput;
    private FormInputField recorderNameInput;
    private FormInputField foremanNameInput;
    private FormInputField machineNoInput;
    private FormOptionField dateInput;
    private FormInputField remarksInput;
    private FormOptionField enclosureTypeInput;
    private FormCheckBoxField barrelsCheck;
    private FormCheckBoxField barrierCheck;
    private FormCheckBoxField reflectiveTipCheck;
    private FormCheckBoxField guideCheck;
    private FormCheckBoxField icecreamConeCheck;
    private FormCheckBoxField warningLightCheck;
    private FormCheckBoxField monochromeClothCheck;
    private FormCheckBoxField taskListCheck;
    private FormCheckBoxField samplerCheck;
    private FormCheckBoxField brandCheck;
    private FormCheckBoxField helmetCheck;
    private FormCheckBoxField holePositionCheck;
    private FormCheckBoxField opinionsCheck;
    private FormCheckBoxField hasDiggingCheck;
    private FormInputField diggingDepthInput;
    private FormCheckBoxField hasPitExplorationCheck;
    private FormInputField lengthInput;
    private FormInputField widthInput;
    private FormInputField heightInput;
    private FormCheckBoxField cementCheck;

    /**
     * The upload field's R.id.open tag holds the current FileUploadDto list. fillForm, addFiles
     * and onRemove each set the shown data, that tag and, in the last two, sectionA's files to the
     * same list, so the three stay in step.
     */
    private FormCustomField uploadField;
    private LinearLayout approvalLayout;
    private FormInputActionField approvalCommentInput;

    private Button rejectButton;
    private Button approvedButton;
    private Button createButton;
    private Button applyButton;
    private Button claimButton;
    private Button unclaimButton;
    private Button closeButton;

    /**
     * Assigned in bindPresenters; every confirm handler routes its workflow action through it.
     */
    protected ApprovalPresenter2 presenter;
    /**
     * The host activity, cast in onAttach. It supplies the table in loadApprovalTable and receives
     * the saved table in onTableSaved.
     */
    private ApprovalSource<ApprovalTable> listener;
    /**
     * Together these gate refresh: nothing loads before onCreateView sets viewCreated, and
     * dataLoaded records that a load has already happened so that hiding the page can call
     * unloadData.
     */
    protected boolean viewCreated = false;
    protected boolean dataLoaded = false;

    /**
     * Starts as an empty table and is replaced by every non-null table that reaches
     * onTableCompleted or loadApprovalTable.
     */
    private ApprovalTable approvalTable = new ApprovalTable();
    /**
     * Shared by all actions. The click handlers set its update flag, comment, variables and files
     * before the confirm handlers pass it on, so whatever an earlier action left in it is still
     * present for the next one.
     */
    private ApprovalComment approvalComment = new ApprovalComment();
    /**
     * The first task of the loaded table, or null when the table has no tasks; the confirm
     * handlers check it for null before calling the presenter.
     */
    private ApprovalTask currentTask;
    /**
     * Null until onTableCompleted converts the table's variables. The checkbox, text, date,
     * enclosure and file handlers all write into this object, and onSubmitClick turns it into the
     * submitted variables.
     */
    private HoleCheckA7SectionA sectionA;
    /**
     * Filled from the table's variables only in the submit-after-supervisor, supervisor and
     * closed-after-supervisor cases of onTableCompleted. The comment field and applyComment write
     * into it.
     */
    private HoleCheckA7SectionB sectionB;

    private String processInstanceId;
    /**
     * Recomputed in onTableCompleted from the table state: it is true when the state is null or
     * DEFAULT.
     */
    private boolean isDraft = true;
    /**
     * Read by the Enableable given to FileItemBinder, so it decides whether file rows show their
     * delete button.
     */
    private boolean editable = false;

    /**
     * Filled by the dictionary subscription started in onCreateView and offered as choices in
     * onEnclosureTypeClick.
     */
    List<KeyValue> enclosureTypes = new ArrayList<>();
    /**
     * Holds the dictionary query subscription; it is cancelled in onDestroyView so the observer
     * stops after the view is gone.
     */
    DataSubscriptionList subscriptions = new DataSubscriptionList();

    /**
     * 文件信息转文件路径
     */
    public static List<String> getFilePaths(List<FileUploadDto> files) {
        // Null or empty input gives an empty list. Each item contributes at most one string, and
        // items that have neither a usable path nor a URL are skipped.
        List<String> paths = new ArrayList<>();
        if (files == null || files.isEmpty()) {
            return paths;
        }
        for (int i = 0; i < files.size(); i++) {
            FileUploadDto item = files.get(i);
            // An item with no file id but a local path counts as not yet uploaded and gives its
            // path. Any other item gives its URL if it has one. For example, with one item that
            // has a path and no id, and one item that has an id and a URL, the result is that path
            // followed by that URL.
            if (TextUtils.isEmpty(item.getFileId()) && !TextUtils.isEmpty(item.getPath())) {
                // collect the new local files
                paths.add(item.getPath());
            } else if (!TextUtils.isEmpty(item.getUrl())) {
                // collect the uploaded files
                paths.add(item.getUrl());
            }
        }
        return paths;
    }

    /**
     * Copies sectionA into the form widgets and resets the file list. It then writes 0 back into
     * every null checkbox flag of the passed object, so that the map built in onSubmitClick
     * carries 0 rather than null for boxes the user never touched.
     */
    private void fillForm(HoleCheckA7SectionA table) {
        FormFieldBinder.setStringText(noInput, table.getNo());
        FormFieldBinder.setStringText(titleInput, table.getTitle());
        FormFieldBinder.setStringText(projectNameInput, table.getProjectName());
        FormFieldBinder.setStringText(projectNamingInput, table.getProjectNaming());
        FormFieldBinder.setStringText(holeNoInput, table.getHoleNo());
        FormFieldBinder.setStringText(recorderNameInput, table.getRecorderName());
        FormFieldBinder.setStringText(machineNoInput, table.getMachineNo());
        FormFieldBinder.setStringText(foremanNameInput, table.getForemanName());
        FormFieldBinder.setOptionText(dateInput, table.getDate());
        FormFieldBinder.setStringText(remarksInput, table.getRemarks());
        FormFieldBinder.setOptionText(enclosureTypeInput, table.getEnclosureType());
        // A non-null tag means a file list was already shown before this reload, and it may
        // contain local picks that are not yet uploaded.
        Object item = uploadField.getTag(R.id.open);// 获取上次已有的文件信息
        if (item == null) {
            // 未有已存在文件,直接添加列表
            uploadField.setData(table.getFiles());
            uploadField.setTag(R.id.open, table.getFiles());
        } else {
            // 获取并重置已存在的文件列表,添加新文件
            uploadField.setData(table.getFiles());
            uploadField.setTag(R.id.open, table.getFiles());
            // Those local picks from the earlier list, meaning entries with no file id and a
            // non-empty path, are appended through addFiles after the list is reset to the table's
            // files. This way a reload keeps files the user chose but has not submitted, and
            // addFiles skips any path that is already present.
            List<FileUploadDto> files = (List<FileUploadDto>) item;
            List<String> filePaths = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                if (TextUtils.isEmpty(files.get(i).getFileId())) {
                    // append the new files
                    if (!TextUtils.isEmpty(files.get(i).getPath())) {
                        filePaths.add(files.get(i).getPath());
                    }
                }
            }
            if (!filePaths.isEmpty()) {
                addFiles(filePaths);
            }
        }
        // A null flag shows as unchecked; the same null-to-0 rule is then written back into the
        // table object below.
        FormFieldBinder.setCheckedFromInteger(barrelsCheck, table.getBarrelsChecked() == null ? 0 : table.getBarrelsChecked());
        FormFieldBinder.setCheckedFromInteger(barrierCheck, table.getBarrierChecked() == null ? 0 : table.getBarrierChecked());
        FormFieldBinder.setCheckedFromInteger(reflectiveTipCheck, table.getReflectiveTipChecked() == null ? 0 : table.getReflectiveTipChecked());
        FormFieldBinder.setCheckedFromInteger(guideCheck, table.getGuideChecked() == null ? 0 : table.getGuideChecked());
        FormFieldBinder.setCheckedFromInteger(icecreamConeCheck, table.getIcecreamConeChecked() == null ? 0 : table.getIcecreamConeChecked());
        FormFieldBinder.setCheckedFromInteger(warningLightCheck, table.getWarningLightChecked() == null ? 0 : table.getWarningLightChecked());
        FormFieldBinder.setCheckedFromInteger(monochromeClothCheck, table.getMonochromeClothChecked() == null ? 0 : table.getMonochromeClothChecked());
        FormFieldBinder.setCheckedFromInteger(taskListCheck, table.getTaskListChecked() == null ? 0 : table.getTaskListChecked());
        FormFieldBinder.setCheckedFromInteger(samplerCheck, table.getSamplerChecked() == null ? 0 : table.getSamplerChecked());
        FormFieldBinder.setCheckedFromInteger(brandCheck, table.getBrandChecked() == null ? 0 : table.getBrandChecked());
        FormFieldBinder.setCheckedFromInteger(helmetCheck, table.getHelmetCheck() == null ? 0 : table.getHelmetCheck());
        FormFieldBinder.setCheckedFromInteger(holePositionCheck, table.getHolePositonChecked() == null ? 0 : table.getHolePositonChecked());
        FormFieldBinder.setCheckedFromInteger(opinionsCheck, table.getOpinionsChecked() == null ? 0 : table.getOpinionsChecked());
        FormFieldBinder.setCheckedFromInteger(hasDiggingCheck, table.getHasDigging() == null ? 0 : table.getHasDigging());
        FormFieldBinder.setDoubleText(diggingDepthInput, table.getDiggingDepth());
        FormFieldBinder.setCheckedFromInteger(hasPitExplorationCheck, table.getHasPitExploration() == null ? 0 : table.getHasPitExploration());
        FormFieldBinder.setDoubleText(lengthInput, table.getLength());
        FormFieldBinder.setDoubleText(widthInput, table.getWidth());
        FormFieldBinder.setDoubleText(heightInput, table.getHeight());
        FormFieldBinder.setCheckedFromInteger(cementCheck, table.getCementChecked() == null ? 0 : table.getCementChecked());
        // 联动显示
        diggingDepthInput.setVisibility(hasDiggingCheck.isChecked() ? View.VISIBLE : View.GONE);
        // The pit size inputs follow the pit exploration box and the depth input follows the
        // digging box, so after a load the hidden fields match the loaded flags.
        lengthInput.setVisibility(hasPitExplorationCheck.isChecked() ? View.VISIBLE : View.GONE);
        widthInput.setVisibility(hasPitExplorationCheck.isChecked() ? View.VISIBLE : View.GONE);
        heightInput.setVisibility(hasPitExplorationCheck.isChecked() ? View.VISIBLE : View.GONE);

        // 更新checkbox状态,确保非空
        table.setBarrelsChecked(table.getBarrelsChecked() == null ? 0 : table.getBarrelsChecked());
        table.setBarrierChecked(table.getBarrierChecked() == null ? 0 : table.getBarrierChecked());
        table.setReflectiveTipChecked(table.getReflectiveTipChecked() == null ? 0 : table.getReflectiveTipChecked());
        table.setGuideChecked(table.getGuideChecked() == null ? 0 : table.getGuideChecked());
        table.setIcecreamConeChecked(table.getIcecreamConeChecked() == null ? 0 : table.getIcecreamConeChecked());
        table.setWarningLightChecked(table.getWarningLightChecked() == null ? 0 : table.getWarningLightChecked());
        table.setMonochromeClothChecked(table.getMonochromeClothChecked() == null ? 0 : table.getMonochromeClothChecked());
        table.setTaskListChecked(table.getTaskListChecked() == null ? 0 : table.getTaskListChecked());
        table.setSamplerChecked(table.getSamplerChecked() == null ? 0 : table.getSamplerChecked());
        table.setBrandChecked(table.getBrandChecked() == null ? 0 : table.getBrandChecked());
        table.setHelmetCheck(table.getHelmetCheck() == null ? 0 : table.getHelmetCheck());
        table.setHolePositonChecked(table.getHolePositonChecked() == null ? 0 : table.getHolePositonChecked());
        table.setOpinionsChecked(table.getOpinionsChecked() == null ? 0 : table.getOpinionsChecked());
        table.setHasDigging(table.getHasDigging() == null ? 0 : table.getHasDigging());
        table.setHasPitExploration(table.getHasPitExploration() == null ? 0 : table.getHasPitExploration());
        table.setCementChecked(table.getCementChecked() == null ? 0 : table.getCementChecked());
    }

    /**
     * The number and title inputs are disabled for every value of enabled; all other inputs, the
     * checkboxes and the upload field follow the flag.
     */
    protected void setFieldsEnabled(boolean enabled) {
        noInput.setViewEnable(false);
        titleInput.setViewEnable(false);
        projectNameInput.setViewEnable(enabled);
        projectNamingInput.setViewEnable(enabled);
        holeNoInput.setViewEnable(enabled);
        recorderNameInput.setViewEnable(enabled);
        dateInput.setViewEnable(enabled);
        foremanNameInput.setViewEnable(enabled);
        machineNoInput.setViewEnable(enabled);
        enclosureTypeInput.setViewEnable(enabled);
        remarksInput.setViewEnable(enabled);
        uploadField.setViewEnable(enabled);
        barrelsCheck.setViewEnable(enabled);
        barrierCheck.setViewEnable(enabled);
        reflectiveTipCheck.setViewEnable(enabled);
        guideCheck.setViewEnable(enabled);
        icecreamConeCheck.setViewEnable(enabled);
        warningLightCheck.setViewEnable(enabled);
        monochromeClothCheck.setViewEnable(enabled);
        taskListCheck.setViewEnable(enabled);
        samplerCheck.setViewEnable(enabled);
        brandCheck.setViewEnable(enabled);
        helmetCheck.setViewEnable(enabled);
        holePositionCheck.setViewEnable(enabled);
        opinionsCheck.setViewEnable(enabled);
        hasDiggingCheck.setViewEnable(enabled);
        diggingDepthInput.setViewEnable(enabled);
        hasPitExplorationCheck.setViewEnable(enabled);
        lengthInput.setViewEnable(enabled);
        widthInput.setViewEnable(enabled);
        heightInput.setViewEnable(enabled);
        cementCheck.setViewEnable(enabled);
    }

    /**
     * Looks up every widget and wires all listeners. It runs once per view creation, before
     * refresh can load any data, so the handlers must tolerate sectionA being null until a table
     * arrives.
     */
    private void bindViews(View view) {
        noInput = view.findViewById(R.id.no);
        titleInput = view.findViewById(R.id.title);
        projectNameInput = view.findViewById(R.id.projectName);
        projectNamingInput = view.findViewById(R.id.projectNaming);
        holeNoInput = view.findViewById(R.id.holeNo);
        recorderNameInput = view.findViewById(R.id.recorderName);
        foremanNameInput = view.findViewById(R.id.foremanName);
        machineNoInput = view.findViewById(R.id.machineNo);
        dateInput = view.findViewById(R.id.date);
        remarksInput = view.findViewById(R.id.remarks);
        enclosureTypeInput = view.findViewById(R.id.enclosureType);
        barrelsCheck = view.findViewById(R.id.barrelsChecked);
        barrierCheck = view.findViewById(R.id.barrierChecked);
        reflectiveTipCheck = view.findViewById(R.id.reflectiveTipChecked);
        guideCheck = view.findViewById(R.id.guideChecked);
        icecreamConeCheck = view.findViewById(R.id.icecreamConeChecked);
        warningLightCheck = view.findViewById(R.id.warningLightChecked);
        monochromeClothCheck = view.findViewById(R.id.monochromeClothChecked);
        taskListCheck = view.findViewById(R.id.taskListChecked);
        samplerCheck = view.findViewById(R.id.samplerChecked);
        brandCheck = view.findViewById(R.id.brandChecked);
        helmetCheck = view.findViewById(R.id.helmetCheck);
        holePositionCheck = view.findViewById(R.id.holePositonChecked);
        opinionsCheck = view.findViewById(R.id.opinionsChecked);
        hasDiggingCheck = view.findViewById(R.id.hasDigging);
        diggingDepthInput = view.findViewById(R.id.diggingDepth);
        hasPitExplorationCheck = view.findViewById(R.id.hasPitExploration);
        lengthInput = view.findViewById(R.id.length);
        widthInput = view.findViewById(R.id.width);
        heightInput = view.findViewById(R.id.height);
        cementCheck = view.findViewById(R.id.cementChecked);
        uploadField = view.findViewById(R.id.uploadFile);
        approvalLayout = view.findViewById(R.id.layoutApprovalA7);
        approvalCommentInput = view.findViewById(R.id.approvalComments);
        rejectButton = view.findViewById(R.id.btnReject);
        approvedButton = view.findViewById(R.id.btnApproved);
        createButton = view.findViewById(R.id.btnCreate);
        applyButton = view.findViewById(R.id.btnApply);
        claimButton = view.findViewById(R.id.btnClaim);
        unclaimButton = view.findViewById(R.id.btnUnclaim);
        closeButton = view.findViewById(R.id.btnClose);
        // 绑定勾选框事件
        barrelsCheck.setOnActionClickListener(v -> {
            // Each checkbox handler flips the view first and then reads isChecked back to store 1
            // or 0 in sectionA. The view and the stored flag therefore always agree after a click,
            // and the handler relies on onTableCompleted having set sectionA.
            barrelsCheck.setChecked(!barrelsCheck.isChecked());
            if (barrelsCheck.isChecked()) {
                sectionA.setBarrelsChecked(1);
            } else {
                sectionA.setBarrelsChecked(0);
            }
        });
        barrierCheck.setOnActionClickListener(v -> {
            barrierCheck.setChecked(!barrierCheck.isChecked());
            if (barrierCheck.isChecked()) {
                sectionA.setBarrierChecked(1);
            } else {
                sectionA.setBarrierChecked(0);
            }
        });
        reflectiveTipCheck.setOnActionClickListener(v -> {
            reflectiveTipCheck.setChecked(!reflectiveTipCheck.isChecked());
            if (reflectiveTipCheck.isChecked()) {
                sectionA.setReflectiveTipChecked(1);
            } else {
                sectionA.setReflectiveTipChecked(0);
            }
        });
        guideCheck.setOnActionClickListener(v -> {
            guideCheck.setChecked(!guideCheck.isChecked());
            if (guideCheck.isChecked()) {
                sectionA.setGuideChecked(1);
            } else {
                sectionA.setGuideChecked(0);
            }
        });
        icecreamConeCheck.setOnActionClickListener(v -> {
            icecreamConeCheck.setChecked(!icecreamConeCheck.isChecked());
            if (icecreamConeCheck.isChecked()) {
                sectionA.setIcecreamConeChecked(1);
            } else {
                sectionA.setIcecreamConeChecked(0);
            }
        });
        warningLightCheck.setOnActionClickListener(v -> {
            warningLightCheck.setChecked(!warningLightCheck.isChecked());
            if (warningLightCheck.isChecked()) {
                sectionA.setWarningLightChecked(1);
            } else {
                sectionA.setWarningLightChecked(0);
            }
        });
        monochromeClothCheck.setOnActionClickListener(v -> {
            monochromeClothCheck.setChecked(!monochromeClothCheck.isChecked());
            if (monochromeClothCheck.isChecked()) {
                sectionA.setMonochromeClothChecked(1);
            } else {
                sectionA.setMonochromeClothChecked(0);
            }
        });
        taskListCheck.setOnActionClickListener(v -> {
            taskListCheck.setChecked(!taskListCheck.isChecked());
            if (taskListCheck.isChecked()) {
                sectionA.setTaskListChecked(1);
            } else {
                sectionA.setTaskListChecked(0);
            }
        });
        samplerCheck.setOnActionClickListener(v -> {
            samplerCheck.setChecked(!samplerCheck.isChecked());
            if (samplerCheck.isChecked()) {
                sectionA.setSamplerChecked(1);
            } else {
                sectionA.setSamplerChecked(0);
            }
        });
        brandCheck.setOnActionClickListener(v -> {
            brandCheck.setChecked(!brandCheck.isChecked());
            if (brandCheck.isChecked()) {
                sectionA.setBrandChecked(1);
            } else {
                sectionA.setBrandChecked(0);
            }
        });
        helmetCheck.setOnActionClickListener(v -> {
            helmetCheck.setChecked(!helmetCheck.isChecked());
            if (helmetCheck.isChecked()) {
                sectionA.setHelmetCheck(1);
            } else {
                sectionA.setHelmetCheck(0);
            }
        });
        holePositionCheck.setOnActionClickListener(v -> {
            holePositionCheck.setChecked(!holePositionCheck.isChecked());
            if (holePositionCheck.isChecked()) {
                sectionA.setHolePositonChecked(1);
            } else {
                sectionA.setHolePositonChecked(0);
            }
        });
        opinionsCheck.setOnActionClickListener(v -> {
            opinionsCheck.setChecked(!opinionsCheck.isChecked());
            if (opinionsCheck.isChecked()) {
                sectionA.setOpinionsChecked(1);
            } else {
                sectionA.setOpinionsChecked(0);
            }
        });
        hasDiggingCheck.setOnActionClickListener(v -> {
            // Besides storing the flag, this box hides or shows the depth input at once.
            hasDiggingCheck.setChecked(!hasDiggingCheck.isChecked());
            // 联动显示
            diggingDepthInput.setVisibility(hasDiggingCheck.isChecked() ? View.VISIBLE : View.GONE);
            if (hasDiggingCheck.isChecked()) {
                sectionA.setHasDigging(1);
            } else {
                sectionA.setHasDigging(0);
            }
        });
        hasPitExplorationCheck.setOnActionClickListener(v -> {
            // This box controls the visibility of the length, width and height inputs together.
            hasPitExplorationCheck.setChecked(!hasPitExplorationCheck.isChecked());
            // 联动显示
            lengthInput.setVisibility(hasPitExplorationCheck.isChecked() ? View.VISIBLE : View.GONE);
            widthInput.setVisibility(hasPitExplorationCheck.isChecked() ? View.VISIBLE : View.GONE);
            heightInput.setVisibility(hasPitExplorationCheck.isChecked() ? View.VISIBLE : View.GONE);
            if (hasPitExplorationCheck.isChecked()) {
                sectionA.setHasPitExploration(1);
            } else {
                sectionA.setHasPitExploration(0);
            }
        });
        cementCheck.setOnActionClickListener(v -> {
            cementCheck.setChecked(!cementCheck.isChecked());
            if (cementCheck.isChecked()) {
                sectionA.setCementChecked(1);
            } else {
                sectionA.setCementChecked(0);
            }
        });
        // 联动显示
        diggingDepthInput.setVisibility(hasDiggingCheck.isChecked() ? View.VISIBLE : View.GONE);
        // Sets the starting visibility from the boxes' state before any table is loaded; fillForm
        // repeats the same step after loading.
        lengthInput.setVisibility(hasPitExplorationCheck.isChecked() ? View.VISIBLE : View.GONE);
        widthInput.setVisibility(hasPitExplorationCheck.isChecked() ? View.VISIBLE : View.GONE);
        heightInput.setVisibility(hasPitExplorationCheck.isChecked() ? View.VISIBLE : View.GONE);
        // 绑定事件
        approvalCommentInput.setOnTextChangedListener(this::onCommentChanged);
        approvalCommentInput.setActionImage(R.drawable.selector_btn_action_quick_input);
        approvalCommentInput.setActionLabel("快捷");
        // The quick-input action image is shown while the field is enabled, and isActionAllowed
        // always answers false.
        approvalCommentInput.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField target, boolean ready, boolean enabled) {
                return target.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField target, boolean ready, boolean enabled) {
                return false;
            }
        });
        DialogUtils.bindActionFieldDefault(getChildFragmentManager(), approvalCommentInput, APPROVAL_OPTIONS, this::applyComment);
        approvalCommentInput.setOnTextChangedListener(this::onApprovalCommentChanged);
        dateInput.setOnOptionClick(this::onDateClick);
        enclosureTypeInput.setOnOptionClick(this::onEnclosureTypeClick);
        // A single listener serves both the upload field and every file row built by
        // FileItemBinder.
        FileActionListener<FileUploadDto> callback = new FileActionListener<FileUploadDto>() {
            @Override
            public void onClick(FileUploadDto file) {
                if (file == null) {
                    return;
                }
                String path = file.getPath();
                if (TextUtils.isEmpty(path)) { // 未有本地文件,通过浏览器打开
                    BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), file.getFileName(), file.getUrl(), true, false);
                } else {
                    showToast("打开文件:" + file);
                    try {
                        File f = new File(path);
                        // A local path that no longer exists or points to an empty file falls back
                        // to opening the URL in the browser, as a missing path does. Any exception
                        // raised while opening only shows a failure toast.
                        if (!f.exists() || f.length() <= 0) {
                            BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), file.getFileName(), file.getUrl(), true, false);
                        } else {
                            FileUtils.openFile(getActivity(), file.getPath());
                        }
                    } catch (Exception ignored) {
                        showToast("打开文件失败");
                    }
                }
            }

            // Removes the first entry that equals the given file from the adapter's own item list,
            // then pushes that list back as the shown data, the tag and sectionA's files. It
            // returns false whether or not a match was found.
            @Override
            public boolean onRemove(FileUploadDto file) {
                // 需要注意处理数据的一致性
                List<FileUploadDto> all = (List<FileUploadDto>) uploadField.getAdapter().getItems();
                if (all != null) {
                    // 查找是否已存在
                    for (Iterator<FileUploadDto> iterator = all.iterator(); iterator.hasNext(); ) {
                        FileUploadDto item = iterator.next();
                        if (item.equals(file)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                uploadField.setData(all);
                uploadField.setTag(R.id.open, all);
                sectionA.setFiles(all);
                return false;
            }
        };
        // Both Enableable answers return editable, so the delete button on file rows shows only
        // while the form is editable.
        uploadField.getAdapter().register(FileUploadDto.class, new FileItemBinder(getActivity(), callback, new Enableable() {
            @Override
            public boolean isEnabled() {
                return editable;
            }

            @Override
            public boolean isDirty() {
                return editable;
            }
        }));
        uploadField.setOnClickListener(callback);
        uploadField.setOnAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a picker limited to these document extensions; the chosen file comes back
                // through onActivityResult with REQUEST_CODE_PICK_FILE.
                FileUtils.selectFile(MetroA7ApprovalFromInfoFragment.this.getActivity(), REQUEST_CODE_PICK_FILE, "doc", "docx", "xls", "xlsx", "pdf", "txt", "ppt", "pptx");
            }
        });
        createButton.setOnClickListener(this::onCreateClick);
        approvedButton.setOnClickListener(this::onApprovedClick);
        applyButton.setOnClickListener(this::onSubmitClick);
        rejectButton.setOnClickListener(this::onRejectClick);
        claimButton.setOnClickListener(this::onClaimClick);
        unclaimButton.setOnClickListener(this::onUnclaimClick);
        closeButton.setOnClickListener(this::onCloseClick);
        // Each text field writes its raw string into the matching sectionA property on every
        // change.
        noInput.setOnTextChangedListener(this::onNoChanged);
        titleInput.setOnTextChangedListener(this::onTitleChanged);
        projectNameInput.setOnTextChangedListener(this::onProjectNameChanged);
        projectNamingInput.setOnTextChangedListener(this::onProjectNamingChanged);
        holeNoInput.setOnTextChangedListener(this::onHoleNoChanged);
        recorderNameInput.setOnTextChangedListener(this::onRecorderNameChanged);
        foremanNameInput.setOnTextChangedListener(this::onForemanNameChanged);
        machineNoInput.setOnTextChangedListener(this::onMachineNoChanged);
        remarksInput.setOnTextChangedListener(this::onRemarksChanged);
        diggingDepthInput.setOnTextChangedListener(this::onDiggingDepthChanged);
        lengthInput.setOnTextChangedListener(this::onLengthChanged);
        widthInput.setOnTextChangedListener(this::onWidthChanged);
        heightInput.setOnTextChangedListener(this::onHeightChanged);
    }

    /**
     * Writes the typed text into the shared approvalComment, skipping the write when that object
     * is null.
     */
    private void onCommentChanged(View view, String text) {
        if (approvalComment == null) {
            return;
        }
        approvalComment.setComment(text);
    }

    /**
     * Empty text leaves the stored depth unchanged, and text that does not parse as a double
     * stores null. For example "1.5" stores 1.5, "abc" stores null, and clearing the field keeps
     * the previous number.
     */
    private void onDiggingDepthChanged(View view, String text) {
        try {
            if (!TextUtils.isEmpty(text)) {
                sectionA.setDiggingDepth(Double.valueOf(text));
            }
        } catch (Exception e) {
            sectionA.setDiggingDepth(null);
        }
    }

    /**
     * If no comment was typed, "同意" is used as the default and copied into sectionB too. All of
     * sectionB is then sent as variables with approved set to true.
     */
    private void onAgreeConfirmed(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        if (TextUtils.isEmpty(approvalComment.getComment())) {
            approvalComment.setComment("同意");
            sectionB.setApprovalComments("同意");
        }
        approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
        this.presenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, true);
        dismissDialog();
    }

    /**
     * Prepares the approve dialog and expects currentTask to be set. In the supervisor step it
     * copies sectionB's comment into approvalComment and stamps the logged-in user as supervisor.
     */
    private void onApprovedClick(View view) {
        approvalComment.setUpdateToProcess(Boolean.valueOf(true));
        StringBuilder s = new StringBuilder();
        if (SUPERVISOR_TASK_NAME.equals(currentTask.getTaskName())) {
            approvalComment.setComment(sectionB.getApprovalComments());
            // When the comment is unchanged from the one already stored in the table, a warning
            // line is placed in front of the confirm message; the approval still proceeds if the
            // user continues.
            if (!TextUtils.isEmpty(sectionB.getApprovalComments()) && sectionB.getApprovalComments()
                    .equals(approvalTable.variablesToBean(HoleCheckA7SectionB.class).getApprovalComments())) {
                s.append("审批意见未发生变更，继续将不作修改" + '\n');
            }
            Account user = Account.loadDefault(getActivity());
            if (Account.isLogin(user)) {
                sectionB.setSupervisorName(user.getNickName());
                sectionB.setSupervisorId(user.getUserId());
            }
        }
        s.append("审批过程数据不可逆，请谨慎操作，是否继续？");
        showDualDialog(true, "审批提示", s.toString(), "继续", "关闭", this::onAgreeConfirmed, this::onApprovedCancel);
    }

    private void onApprovedCancel(View v) {
        dismissDialog();
    }

    private void onNoChanged(View view, String text) {
        sectionA.setNo(text);
    }

    /**
     * Only in the submit step, it validates sectionA. A non-empty error message from valid() is
     * shown as a toast and stops the submit before any dialog opens.
     */
    private void onSubmitClick(View view) {
        approvalComment.setUpdateToProcess(Boolean.valueOf(true));
        if (SUBMIT_TASK_NAME.equals(currentTask.getTaskName())) {
            String err = sectionA.valid();
            if (!TextUtils.isEmpty(err)) {
                showToast(err);
                return;
            }
            approvalComment.setVariables(BeanUtil.beanToMap(sectionA));
            // The file list travels through setFiles rather than inside the variables map, so the
            // "files" key is dropped from the map built by BeanUtil.
            approvalComment.getVariables().remove("files");
            approvalComment.setFiles(sectionA.getFiles());
        }
        showDualDialog(true, "提交提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::onSubmitConfirmed, this::onSubmitCancel);
    }

    /**
     * Sends the approvalComment prepared in onSubmitClick with approved set to true. A null
     * currentTask only shows a toast and leaves the dialog open.
     */
    private void onSubmitConfirmed(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        presenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, true);
        dismissDialog();
    }

    private void onSubmitCancel(View v) {
        dismissDialog();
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

    private void onHoleNoChanged(View view, String text) {
        sectionA.setHoleNo(text);
    }

    private void onRecorderNameChanged(View view, String text) {
        sectionA.setRecorderName(text);
    }

    private void onForemanNameChanged(View view, String text) {
        sectionA.setForemanName(text);
    }

    private void onMachineNoChanged(View view, String text) {
        sectionA.setMachineNo(text);
    }

    private void onRemarksChanged(View view, String text) {
        sectionA.setRemarks(text);
    }

    /**
     * Uses the same rules as the depth handler: empty text keeps the old length, and text that
     * does not parse stores null.
     */
    private void onLengthChanged(View view, String text) {
        try {
            if (!TextUtils.isEmpty(text)) {
                sectionA.setLength(Double.valueOf(text));
            }
        } catch (Exception e) {
            sectionA.setLength(null);
        }
    }

    /**
     * Mirrors onAgreeConfirmed but uses "拟拒绝" as the default comment and passes false as the
     * approved flag.
     */
    private void onRejectConfirmed(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        if (TextUtils.isEmpty(approvalComment.getComment())) {
            approvalComment.setComment("拟拒绝");
            sectionB.setApprovalComments("拟拒绝");
        }
        approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
        this.presenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, false);
        dismissDialog();
    }

    /**
     * Uses the same empty-keeps, unparsable-stores-null rule as the other numeric inputs, here for
     * width.
     */
    private void onWidthChanged(View view, String text) {
        try {
            if (!TextUtils.isEmpty(text)) {
                sectionA.setWidth(Double.valueOf(text));
            }
        } catch (Exception e) {
            sectionA.setWidth(null);
        }
    }

    /**
     * Uses the same empty-keeps, unparsable-stores-null rule as the other numeric inputs, here for
     * height.
     */
    private void onHeightChanged(View view, String text) {
        try {
            if (!TextUtils.isEmpty(text)) {
                sectionA.setHeight(Double.valueOf(text));
            }
        } catch (Exception e) {
            sectionA.setHeight(null);
        }
    }

    /**
     * Each part is zero-padded to at least two digits, so month 3 and day 7 become "03" and "07".
     * The month is formatted as received, which matches the 1-based month that onDateClick passes
     * to the picker.
     */
    private void onDateSet(int year, int month, int day) {
        String date = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
        String text = dateInput.getText();
        // Text that is not already a full date-time becomes the picked date plus " 00:00:00".
        // Otherwise only the date part is replaced and the existing time is kept. sectionA's date
        // is not written here; that happens in onTimeSet after the time picker that opens next.
        if (TextUtils.isEmpty(text) || !text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            text = date + " 00:00:00";
        } else {
            text = text.replaceFirst("[\\d]+-[\\d]+-[\\d]+", date);
        }
        dateInput.setText(text);
        showTimePicker(dateInput);
    }

    /**
     * Opens the date picker on the date already in the field, or on today's date when the field is
     * empty.
     */
    private void onDateClick(View view) {
        String text = dateInput.getText();
        Calendar c = Calendar.getInstance();
        if (!TextUtils.isEmpty(text)) {
            c.setTime(DateUtils.parseDateTime(text));
        }
        // The +1 turns Calendar's 0-based month into the 1-based month the picker receives.
        DialogUtils.showDatePickerDialog(getActivity(), this::onDateSet, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
    }

    /**
     * The field's R.id.open tag holds the key of the last choice made here, so the dialog can mark
     * it as selected. fillForm sets only the text, so after a load the tag stays unset until the
     * user picks a choice.
     */
    private void onEnclosureTypeClick(View view) {
        DialogUtils.showSingleChoiceSimple(getChildFragmentManager(), enclosureTypes, (String) enclosureTypeInput.getTag(R.id.open), this::onEnclosureTypeSelected);
    }

    private void onEnclosureTypeSelected(KeyValue kv) {
        // Picking the choice that is already selected clears it: the text, the tag and sectionA's
        // value are all emptied. Any other choice stores its key in the tag and its display value
        // in sectionA.
        if (kv.key.equals((String) enclosureTypeInput.getTag(R.id.open))) {
            enclosureTypeInput.setText("");
            enclosureTypeInput.setTag(R.id.open, null);
            sectionA.setEnclosureType(null);
        } else {
            enclosureTypeInput.setText(kv.value);
            enclosureTypeInput.setTag(R.id.open, kv.key);
            sectionA.setEnclosureType(kv.value);
        }
    }

    /**
     * Follows the same steps as onApprovedClick: in the supervisor step it copies the comment,
     * warns when it is unchanged and stamps the logged-in user. It then opens the reject dialog
     * instead.
     */
    private void onRejectClick(View view) {
        approvalComment.setUpdateToProcess(Boolean.valueOf(true));
        StringBuilder s = new StringBuilder();
        if (SUPERVISOR_TASK_NAME.equals(currentTask.getTaskName())) {
            approvalComment.setComment(sectionB.getApprovalComments());
            if (!TextUtils.isEmpty(sectionB.getApprovalComments()) && sectionB.getApprovalComments()
                    .equals(approvalTable.variablesToBean(HoleCheckA7SectionB.class).getApprovalComments())) {
                s.append("审批意见未发生变更，继续将不作修改" + '\n');
            }
            Account user = Account.loadDefault(getActivity());
            if (Account.isLogin(user)) {
                sectionB.setSupervisorName(user.getNickName());
                sectionB.setSupervisorId(user.getUserId());
            }
        }
        s.append("审批过程数据不可逆，请谨慎操作，是否继续？");
        showDualDialog(true, "拒绝提示", s.toString(), "继续", "关闭", this::onRejectConfirmed, this::onRejectCancel);
    }

    private void onRejectCancel(View v) {
        dismissDialog();
    }

    /**
     * Called with the quick-input text. It sets the field text and writes the same text into
     * sectionB.
     */
    private void applyComment(OptionSelectListener listener, String text) {
        listener.setText(text);
        sectionB.setApprovalComments(text);
    }

    /**
     * Keeps sectionB's approval comment equal to whatever is typed; onApprovedClick and
     * onRejectClick read it from there.
     */
    private void onApprovalCommentChanged(View view, String text) {
        sectionB.setApprovalComments(text);
    }

    /**
     * Passes the current task id to presenter.onStepChanged for the claim action. A null
     * currentTask only shows a toast.
     */
    private void onClaimConfirmed(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        presenter.onStepChanged(approvalTable, currentTask.getTaskId());
        dismissDialog();
    }

    /**
     * Creates the process by handing the table and the shared approvalComment to
     * presenter.onCommentAdded. This is the only confirm handler without a currentTask check,
     * since a draft has no task.
     */
    private void onCreateConfirmed(View v) {
        presenter.onCommentAdded(approvalTable, approvalComment);
        dismissDialog();
    }

    private void onCreateCancel(View v) {
        dismissDialog();
    }

    /**
     * Replaces the whole choice list on each query result, turning each row's code and name into a
     * key-value pair in query order.
     */
    private void loadEnclosureTypes(List<DictionaryMapping> mappings) {
        enclosureTypes.clear();
        for (int i = 0; i < mappings.size(); i++) {
            DictionaryMapping item = mappings.get(i);
            KeyValue kv = new KeyValue(item.getCode(), item.getName());
            enclosureTypes.add(kv);
        }
    }

    private void onClaimCancel(View v) {
        dismissDialog();
    }

    private void onClaimClick(View view) {
        showDualDialog(true, "签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::onClaimConfirmed, this::onClaimCancel);
    }

    private void onCreateClick(View view) {
        showDualDialog(true, "创建提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::onCreateConfirmed, this::onCreateCancel);
    }

    /**
     * Formats the time as "HH:mm:00"; for example hour 9 and minute 5 give "09:05:00". Only the
     * first time pattern in the field is replaced. The result is saved into sectionA's date only
     * when the field is the date input.
     */
    private void onTimeSet(FormOptionField field, int hour, int minute) {
        String time = String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":00";
        String text = field.getText().replaceFirst("[\\d]+:[\\d]+:[\\d]+", time);
        field.setText(text);
        if (field.getId() == R.id.date) {
            sectionA.setDate(text);
        }
    }

    /**
     * Creates the fragment for the given process instance id.
     */
    public static MetroA7ApprovalFromInfoFragment newInstance(String processInstanceId) {
        MetroA7ApprovalFromInfoFragment fragment = new MetroA7ApprovalFromInfoFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_ID, processInstanceId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The unclaim action calls presenter.onApprovalRejected with the current task id. A null
     * currentTask only shows a toast.
     */
    private void onUnclaimConfirmed(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        presenter.onApprovalRejected(approvalTable, currentTask.getTaskId());
        dismissDialog();
    }

    /**
     * 选择时间,需提前选择日期
     */
    private void showTimePicker(FormOptionField text) {
        // The picker starts from the time already in the field when the field holds a full
        // date-time, and from the current time otherwise.
        String currentText = text.getText();
        Calendar c = Calendar.getInstance();
        if (!TextUtils.isEmpty(currentText) && currentText.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            c.setTimeInMillis(DateUtils.parseTimeMillis(currentText));
        }
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        DialogUtils.showTimePickerDialog(getActivity(), (pickedHour, pickedMinute) -> onTimeSet(text, pickedHour, pickedMinute), hour, minute);
    }

    private void onUnclaimCancel(View v) {
        dismissDialog();
    }

    private void onUnclaimClick(View view) {
        showDualDialog(true, "反签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::onUnclaimConfirmed, this::onUnclaimCancel);
    }

    /**
     * 添加文件
     */
    private void addFiles(List<String> filePaths) {
        // The caller's path list is changed in place. Paths already present in the current list
        // are removed from it, and each remaining path becomes a new FileUploadDto appended to the
        // current list.
        List<FileUploadDto> all;
        Object allObj = uploadField.getTag(R.id.open);
        if (allObj != null) {
            all = (List<FileUploadDto>) allObj;
        } else {
            all = new ArrayList<>();
        }
        if (!all.isEmpty()) {
            // 移除已存在的文件
            for (int i = 0; i < all.size(); i++) {
                // Worked case: if the current list holds a.pdf and the picked paths are a.pdf and
                // b.doc, only b.doc is added.
                filePaths.remove(all.get(i).getPath());
            }
        }
        List<FileUploadDto> newFiles = new ArrayList<>();
        for (int i = 0; i < filePaths.size(); i++) {
            newFiles.add(new FileUploadDto("uploadFiles", filePaths.get(i)));
        }
        // When every path was a duplicate, nothing is written, so the tag, the view and sectionA
        // keep their previous list.
        if (!newFiles.isEmpty()) {
            all.addAll(newFiles);
            uploadField.setData(all);
            uploadField.setTag(R.id.open, all);
            sectionA.setFiles(all);
        }
    }

    /**
     * The close action only hands the table to presenter.onTableUpdated.
     */
    private void onCloseConfirmed(View v) {
        presenter.onTableUpdated(approvalTable);
        dismissDialog();
    }

    private void onCloseCancel(View v) {
        dismissDialog();
    }

    /**
     * 关闭当前事件
     */
    private void onCloseClick(View view) {
        showDualDialog(true, "关闭提示", "审批过程数据不可逆，请谨慎操作，是否继续？",
                "继续", "关闭", this::onCloseConfirmed, this::onCloseCancel);
    }

    /**
     * Loads only after the view exists and while the page is visible to the user. Hiding the page
     * after a load calls unloadData.
     */
    @Override
    public void refresh() {
        if (!viewCreated) {
            return;
        }
        if (getUserVisibleHint()) {
            loadApprovalTable();
            dataLoaded = true;
        } else {
            if (dataLoaded) {
                unloadData();
            }
        }
    }

    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        // The base fragment collects the presenters returned here; the field is assigned in the
        // same step.
        presenters.add(presenter = new ApprovalPresenter2(getActivity()));
    }

    protected void loadApprovalTable() {
        // 获取父级的填报数据
        if (listener.getApprovalTable() != null) {
            onTableCompleted(approvalTable = listener.getApprovalTable());
        }
    }

    @Override
    public void onTableSaved(ApprovalTable result) {
        // A saved table is no longer a draft. Its process id is stored in the arguments so that a
        // recreated fragment picks it up in onAttach, the host is given the saved table, and the
        // activity result is set to OK.
        isDraft = false;
        processInstanceId = result.getProcessInstanceId();
        getArguments().putString(EXTRA_ID, processInstanceId);
        onTableCompleted(result);
        listener.setApprovalTable(result);
        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void onTableResult(ApprovalTable table, Serializable result) {
    }

    @Override
    public void onUriLoaded(Uri uri) {
    }

    @Override
    public void onTablesLoaded(List<ApprovalTable> result) {
    }

    @Override
    public void finish() {
        getActivity().finish();
    }

    /**
     * Called by refresh when the page is hidden after a load; its body is empty.
     */
    protected void unloadData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful picks made with REQUEST_CODE_PICK_FILE are handled. A URI that resolves
        // to no path shows a toast, and any other path goes through addFiles, which drops it if it
        // is already listed.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_FILE) {
                Uri uri = data.getData();
                String path = FileUtils2.resolvePath(getActivity(), uri);
                LogUtils.debug("File Path: " + path);
                if (TextUtils.isEmpty(path)) {
                    ToastUtils.show(getActivity(), "未知原因，选取文件失败");
                } else {
                    List<String> paths = new ArrayList<>();
                    paths.add(path);
                    addFiles(paths);
                }
            }
        }
    }

    /**
     * Binds one file row: the title opens the file and the action image removes it. Both views
     * carry the row's FileUploadDto in their R.id.open tag, which is how the click handlers find
     * the item.
     */
    public static class FileItemBinder extends ItemViewBinder<FileUploadDto, FileItemBinder.ViewHolder> {
        private final Context context;
        private final FileActionListener callback;
        private final Enableable enabledChecker;

        public FileItemBinder(Context context, FileActionListener callback, Enableable enabledChecker) {
            this.context = context;
            this.callback = callback;
            this.enabledChecker = enabledChecker;
        }

        /**
         * Nothing happens when no callback was given or the view carries no item tag.
         */
        private void onItemClick(View view) {
            Object open = view.getTag(R.id.open);
            if (callback != null && open != null) {
                FileUploadDto data = (FileUploadDto) open;
                callback.onClick(data);
            }
        }

        /**
         * Uses the same guard as the item click, then passes the item to the callback's onRemove.
         */
        private void onDeleteClick(View view) {
            Object open = view.getTag(R.id.open);
            if (callback != null && open != null) {
                FileUploadDto data = (FileUploadDto) open;
                callback.onRemove(data);
            }
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull FileUploadDto item) {
            String name = item.getFileName();
            holder.titleView.setText(TextUtils.isEmpty(name) ? "未命名文件" : name);
            holder.titleView.setTag(R.id.open, item);
            holder.titleView.setOnClickListener(v -> onItemClick(v));
            // The delete button and the title background both need a checker that reports enabled
            // and dirty; without one, rows are read-only.
            if (enabledChecker != null && enabledChecker.isEnabled() && enabledChecker.isDirty()) {
                holder.actionView.setVisibility(View.VISIBLE);
                holder.titleView.setBackgroundResource(R.drawable.bg_file_name_left);
            } else {
                holder.actionView.setVisibility(View.GONE);
                holder.titleView.setBackground(null);
            }
            holder.actionView.setTag(R.id.open, item);
            holder.actionView.setOnClickListener(v -> onDeleteClick(v));
        }

        @Override
        @NonNull
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // Each row uses layout_custom_item, which must contain the tvTitle and btnAction views
            // that ViewHolder looks up.
            View view = inflater.inflate(R.layout.layout_custom_item, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Holds the row's title and action views so onBindViewHolder does not search the layout
         * again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public TextView titleView;
            public ImageView actionView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                titleView = itemView.findViewById(R.id.tvTitle);
                actionView = itemView.findViewById(R.id.btnAction);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts the enclosure-type dictionary query before binding the views. Results are
        // delivered on the main thread into loadEnclosureTypes, and errors are only printed.
        View view = inflater.inflate(R.layout.fragment_metro_a7_approval_from_info, container, false);
        setHasOptionsMenu(true);
        // Only rows whose type is "enclosureType" are read, matched case-sensitively and ordered
        // by cid.
        MyApplication.dictionaryMappingBox().query().equal(DictionaryMapping_.type, "enclosureType", QueryBuilder.StringOrder.CASE_SENSITIVE).order(DictionaryMapping_.cid).build().subscribe(subscriptions)
                .on(AndroidScheduler.mainThread()).onError(new ErrorObserver() {
            @Override
            public void onError(Throwable err) {
                err.printStackTrace();
            }
        }).observer(this::loadEnclosureTypes);
        bindViews(view);
        // The first view creation marks the view as ready and loads at once. When data was already
        // loaded, no refresh happens here.
        if (!dataLoaded) {
            viewCreated = true;
            refresh();
        }
        return view;
    }

    @Override
    public void onTableCompleted(ApprovalTable table) {
        // A null table hides the reject, approve and create buttons and changes nothing else.
        if (table == null) {
            rejectButton.setVisibility(View.GONE);
            approvedButton.setVisibility(View.GONE);
            createButton.setVisibility(View.GONE);
            return;
        }
        approvalTable = table;
        // The form values come from the table's variables, and fillForm then writes the null-to-0
        // checkbox defaults back into this new sectionA.
        sectionA = table.variablesToBean(HoleCheckA7SectionA.class);
        fillForm(sectionA);
        // 当前步骤、当前步骤权限、提交按钮显隐、编辑权限依赖任务传入的数据
        if (table.getTasks() != null && !table.getTasks().isEmpty()) {
            // Only the first task is used to choose the edit mode and button rights.
            currentTask = table.getTasks().get(0);
            if (SUBMIT_TASK_NAME.equals(currentTask.getTaskName())) { // 当前是提交开工准备
                editable = true;
                setFieldsEnabled(true);
                // A submit step whose last history item is the supervisor approval means the form
                // was sent back. The supervisor's comment is then shown read-only and the approval
                // panel is hidden. A null or empty history list skips this branch.
                if (table.getItems() != null && !table.getItems().isEmpty()
                        && SUPERVISOR_TASK_NAME.equals(table.getItems().get(table.getItems().size() - 1).getTaskName())) {// 且上一条是监理员审批
                    sectionB = table.variablesToBean(HoleCheckA7SectionB.class);
                    fillApprovalComments(sectionB);
                    setCommentEnabled(false);
                    approvalLayout.setVisibility(View.GONE);
                }
            } else if (SUPERVISOR_TASK_NAME.equals(currentTask.getTaskName())) {// 当前是监理员审批
                // In the supervisor step the form is read-only while the comment field stays
                // editable. An existing sectionB is kept, so a comment typed before a reload is
                // not overwritten by the stored one.
                editable = false;
                setFieldsEnabled(false);
                if (sectionB == null) {
                    sectionB = table.variablesToBean(HoleCheckA7SectionB.class);
                }
                fillApprovalComments(sectionB);
                setCommentEnabled(true);
                // While the task still offers Claim, the approval panel stays hidden; it becomes
                // visible once the task no longer offers Claim.
                if (currentTask.getAuthorities() != null && currentTask.getAuthorities().contains(ApprovalAuthority.Claim)) {
                    approvalLayout.setVisibility(View.GONE);
                } else {
                    approvalLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // With no open task, the form is read-only and the panel is hidden. The supervisor's
            // last comment is shown read-only only when the last history item is the supervisor
            // step.
            currentTask = null;
            editable = false;
            setFieldsEnabled(false);
            if (table.getItems() != null && !table.getItems().isEmpty()) {
                if (SUPERVISOR_TASK_NAME.equals(table.getItems().get(table.getItems().size() - 1).getTaskName())) {// 且上一条是监理员审批
                    sectionB = table.variablesToBean(HoleCheckA7SectionB.class);
                    fillApprovalComments(sectionB);
                    setCommentEnabled(false);
                    approvalLayout.setVisibility(View.GONE);
                } else {
                    approvalLayout.setVisibility(View.GONE);
                }
            } else {
                approvalLayout.setVisibility(View.GONE);
            }
        }
        // 更新创建按钮,仅当流程未开始时支持
        isDraft = (table.getState() == null || ApprovalState.DEFAULT.equals(table.getState()));
        // This runs after the task branches and overrides them: a draft is editable with only the
        // create button shown, whatever the task branch chose.
        if (isDraft) {
            editable = true;
            setFieldsEnabled(true);
            rejectButton.setVisibility(View.GONE);
            approvedButton.setVisibility(View.GONE);
            createButton.setVisibility(View.VISIBLE);
            //默认待处理流程状态不支持以下按钮
            applyButton.setVisibility(View.GONE);
            claimButton.setVisibility(View.GONE);
            unclaimButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        } else {
            createButton.setVisibility(View.GONE);
        }
        // 更新审批按钮
        switch (table.getState() == null ? ApprovalState.DEFAULT : table.getState()) {
            case GOING:
                // In a running process each button follows one authority of the current task. With
                // no task or no authority list, every action button is hidden except close.
                if (currentTask != null && currentTask.getAuthorities() != null) {
                    rejectButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Reject) ? View.VISIBLE : View.GONE);
                    approvedButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Approved) ? View.VISIBLE : View.GONE);
                    applyButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Apply) ? View.VISIBLE : View.GONE);
                    claimButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.VISIBLE : View.GONE);
                    unclaimButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Unclaim) ? View.VISIBLE : View.GONE);
                    closeButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Close) ? View.VISIBLE : View.GONE);
                } else {
                    // Close stays available to the applicant, matched by user id against the
                    // default account.
                    rejectButton.setVisibility(View.GONE);
                    approvedButton.setVisibility(View.GONE);
                    applyButton.setVisibility(View.GONE);
                    claimButton.setVisibility(View.GONE);
                    unclaimButton.setVisibility(View.GONE);
                    // 申请人可关闭
                    if (!TextUtils.isEmpty(table.getApplicantId()) && table.getApplicantId().equals(Account.getDefaultUserId(getActivity()))) {
                        closeButton.setVisibility(View.VISIBLE);
                    } else {
                        closeButton.setVisibility(View.GONE);
                    }
                }
                break;
            case ENDED:
            case TERMINATED:
                // Ended and terminated processes hide the upload field and every action button.
                // The create button was already hidden above because these states are not drafts.
                uploadField.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                approvedButton.setVisibility(View.GONE);
                applyButton.setVisibility(View.GONE);
                claimButton.setVisibility(View.GONE);
                unclaimButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling first stops the dictionary observer from touching widgets of a destroyed
        // view.
        subscriptions.cancel();
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Every change of visibility hint tries a load or unload. Before onCreateView this returns
        // early because viewCreated is still false.
        super.setUserVisibleHint(isVisibleToUser);
        refresh();
    }

    private void fillApprovalComments(HoleCheckA7SectionB form) {
        // Shows sectionB's stored comment in the comment field.
        FormFieldBinder.setStringText(approvalCommentInput, form.getApprovalComments());
    }

    private void setCommentEnabled(boolean b) {
        approvalCommentInput.setViewEnable(b);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ApprovalSource; any other host makes attachment fail at
        // once with IllegalArgumentException. The process id is read here, before any view exists.
        if (!(context instanceof ApprovalSource)) {
            throw new IllegalArgumentException("Parent must implements OnDtApprovalListener");
        }
        listener = (ApprovalSource<ApprovalTable>) context;
        Bundle args = getArguments();
        if (args != null) {
            processInstanceId = args.getString(EXTRA_ID);
        }
    }
}
