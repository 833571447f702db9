/*
 * Drives one step of a multi-step approval flow for a pumping-test plan form. The host activity
 * supplies an ApprovalTable. onTableCompleted turns it into two beans: the applicant's section A
 * and the overall reviewer's section B. It binds them to form fields and chooses which fields are
 * editable and which action buttons show, based on the table state, the first pending task's name
 * and that task's authorities. Text listeners write edits straight back into the beans, and file
 * picks and removals keep the field data, the field's R.id.open tag and sectionA in step. Each
 * action button opens a confirm dialog whose continue callback hands the table, the current task
 * id and a shared ApprovalComment to ApprovalPresenter2. Loading runs only once the view exists
 * and the fragment is the visible one, through refresh. onTableSaved feeds a saved table back
 * through the same path and into the host.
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

import cn.hutool.core.bean.BeanUtil;

import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.metro.HoleCheckA12SectionA;
import com.synotia.suishenxing.beans.metro.HoleCheckA12SectionB;
import com.synotia.suishenxing.beans.wf.ApprovalAuthority;
import com.synotia.suishenxing.beans.wf.ApprovalComment;
import com.synotia.suishenxing.beans.wf.ApprovalState;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.beans.wf.ApprovalTask;
import com.synotia.suishenxing.mvp.presenter.ApprovalPresenter2;
import com.synotia.suishenxing.mvp.presenter.HoleDetailPresenter4;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.ToastUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormInputActionField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.kw.tbs.BrowserActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import app.editor.Enableable;
import app.editor.ApprovalSource;
import app.editor.Refreshable;

import app.contract.ApprovalContract;
import app.contract.HoleDetailListContract;

import app.view.RxContract;

import option.FileActionListener;
import option.OptionSelectListener;

/**
 * A12 抽水试验方案报审表审批页面
 */
public class MetroA12ApprovalFromInfoFragment extends BaseMvpFragment implements ApprovalContract.ApprovalCallback, HoleDetailListContract.View2, Refreshable {
    /**
     * Argument key under which newInstance stores the process instance id; onAttach reads it back
     * and onTableSaved overwrites it after a save.
     */
    public static final String EXTRA_ID = "extra_id";
    /**
     * Task name of the applicant step. When the first pending task has this name, section A is
     * editable and submitting packs section A into the comment variables.
     */
    public static final String TASK_NAME_A12 = "勘察项目负责人提交抽水试验方案报审表A12";
    /**
     * Task name of the overall review step. At this step only the reviewer comment field is
     * enabled, and approve or reject stamps the reviewer's name, id and time into section B.
     */
    public static final String TASK_NAME_SUPERVISOR = "勘察总体审批";
    /**
     * Quick-input choices behind the action button of the reviewer comment field; the picked text
     * is routed to onSupervisorCommentSelected.
     */
    private static final List<String> COMMENT_OPTIONS = new ArrayList<String>() {{
        add("已阅");
        add("同意");
        add("拒绝");
        add("拟同意");
    }};
    /**
     * Request code given to the file picker; onActivityResult only handles results that carry this
     * code.
     */
    private static final int REQUEST_CODE_FILE = 0x2012;
    /**
     * Host activity cast in onAttach; loadTable reads the current table from it and onTableSaved
     * writes the saved table back to it.
     */
    private ApprovalSource<ApprovalTable> listener;
    /**
     * Set once bindViews has run, so refresh never touches unbound fields. dataLoaded is set after
     * the first load and lets refresh call onHidden when the page becomes invisible.
     */
    protected boolean viewCreated = false;
    protected boolean dataLoaded = false;

    private FormInputActionField noField;
    private FormInputField titleField;
    private FormInputField projectNameField;
    private FormInputField projectNamingField;
    private FormInputField leaderNameField;
    private FormOptionField leaderDateField;
    private FormOptionField waterHoleField;
    private FormInputField waterHoleNumField;
    private FormInputField contentField;
    private FormInputField remarksField;
    private FormCustomField fileField;

    private FormInputActionField supervisorCommentsField;

    private Button rejectButton;
    private Button approvedButton;
    private Button createButton;
    private Button applyButton;
    private Button claimButton;
    private Button unclaimButton;
    private Button closeButton;
    private LinearLayout supervisorLayout;

    protected ApprovalPresenter2 approvalPresenter;
    private HoleDetailPresenter4 holeDetailPresenter;
    /**
     * Table currently shown; each non-null onTableCompleted result replaces it, and every
     * presenter call receives it. It starts as an empty table until the first load.
     */
    private ApprovalTable table = new ApprovalTable();
    /**
     * Single comment object reused by every action for the life of the fragment. Click handlers
     * set updateToProcess, variables and comment text on it before the confirm dialog. Nothing
     * resets it, so values set for one action stay on it for the next one.
     */
    private ApprovalComment comment = new ApprovalComment();
    /**
     * Filled from the arguments in onAttach and replaced by the saved table's id in onTableSaved.
     */
    private String processInstanceId;
    /**
     * Required by ApprovalContract.ApprovalCallback; this screen takes no action on it.
     */
    @Override
    public void onTableResult(ApprovalTable table, Serializable source) {
    }

    /**
     * First entry of the table's task list, or null when the table has no pending task. The
     * confirm handlers read its task id.
     */
    private ApprovalTask currentTask;
    /**
     * True while the loaded table's state is null or DEFAULT; such a table shows only the create
     * button.
     */
    private boolean isNew = true;
    /**
     * Read by the file row binder through its Enableable, so row delete icons appear only while
     * this is true at the time the rows are bound.
     */
    private boolean editable = false;
    /**
     * Hole id and number pairs from the last showHoleDetails. The list is kept across loads, so a
     * null result reuses the previous list.
     */
    private List<KeyValue> holeList = new ArrayList<>();

    /**
     * Applicant's part of the form, rebuilt from the table variables on each onTableCompleted. All
     * section A text listeners write into it, so they expect a load to have run first.
     */
    private HoleCheckA12SectionA sectionA;
    /**
     * Reviewer's part of the form. onTableCompleted builds it only in the branches that show the
     * reviewer panel.
     */
    private HoleCheckA12SectionB sectionB;

    /**
     * Required by an implemented contract; nothing is done with the uri here.
     */
    @Override
    public void onUriLoaded(Uri uri) {
    }

    /**
     * Copies section A into the fields. The hole list is joined with single spaces, so
     * ["ZK1","ZK2"] shows as "ZK1 ZK2", which is the format showHoleDetails later splits on.
     */
    private void fillSectionA(HoleCheckA12SectionA data) {
        FormFieldBinder.setStringText(noField, data.getNo());
        FormFieldBinder.setStringText(titleField, data.getTitle());
        FormFieldBinder.setStringText(projectNameField, data.getProjectName());
        FormFieldBinder.setStringText(projectNamingField, data.getProjectNaming());
        FormFieldBinder.setStringText(leaderNameField, data.getProjectLeaderName());
        FormFieldBinder.setOptionText(leaderDateField, data.getProjectLeaderDate());

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.getWaterHole().size(); i++) {
            sb.append(data.getWaterHole().get(i));
            if (i != data.getWaterHole().size() - 1) {
                sb.append(' ');
            }
        }
        FormFieldBinder.setOptionText(waterHoleField, String.valueOf(sb));
        FormFieldBinder.setIntegerText(waterHoleNumField, data.getWaterHoleNum());

        FormFieldBinder.setStringText(remarksField, data.getRemarks());
        FormFieldBinder.setStringText(contentField, data.getContent());

        // The R.id.open tag holds the file list last shown. On the first fill it is null, so the
        // list from the table is simply shown and stored. On a later fill, entries of the previous
        // list that have a local path but no file id are collected and re-added through addFiles,
        // so locally picked files survive a reload on top of the table's list.
        Object cdf = fileField.getTag(R.id.open);
        if (cdf == null) {
            fileField.setData(data.getFiles());
            fileField.setTag(R.id.open, data.getFiles());
        } else {
            fileField.setData(data.getFiles());
            fileField.setTag(R.id.open, data.getFiles());
            // Only lists of FileUploadDto are put into this tag in this class, which is what the
            // cast relies on.
            List<FileUploadDto> oldFiles = (List<FileUploadDto>) cdf;
            List<String> newPathList = new ArrayList<>();
            for (int i = 0; i < oldFiles.size(); i++) {
                if (TextUtils.isEmpty(oldFiles.get(i).getFileId()) && !TextUtils.isEmpty(oldFiles.get(i).getPath())) {
                    newPathList.add(oldFiles.get(i).getPath());
                }
            }
            if (!newPathList.isEmpty()) {
                this.addFiles(newPathList);
            }
        }
    }

    private void bindSupervisorSection(HoleCheckA12SectionB data) {
        FormFieldBinder.setStringText(supervisorCommentsField, data.getSupervisorComments());
    }

    /**
     * Continue action of the create dialog: hands the table and the shared comment to the
     * presenter as a new comment, then closes the dialog.
     */
    private void onSubmitConfirmed(View v) {
        approvalPresenter.onCommentAdded(table, comment);
        dismissDialog();
    }


    /**
     * Rebuilds the whole page from a table. It works in three passes: first it binds the fields
     * and the reviewer panel from the first pending task, then it applies the new-table override,
     * and then it sets the buttons from the state and the task's authorities. Later passes can
     * overwrite visibility and editability set by earlier ones.
     */
    @Override
    public void onTableCompleted(ApprovalTable result) {
        // A null result hides only reject, approve and create; the other buttons keep whatever
        // visibility they had before.
        if (result == null) {
            rejectButton.setVisibility(View.GONE);
            approvedButton.setVisibility(View.GONE);
            createButton.setVisibility(View.GONE);
            return;
        }
        this.table = result;

        // Section A is re-read from the table variables on every call, so unsaved edits held in
        // sectionA are replaced by the table's values.
        sectionA = table.variablesToBean(HoleCheckA12SectionA.class);
        fillSectionA(sectionA);

        // Only the first task in the list decides the page mode.
        if (result.getTasks() != null && !result.getTasks().isEmpty()) {
            currentTask = table.getTasks().get(0);
            // A pending task that is neither of the two known steps leaves field editability and
            // the reviewer panel as they were.
            if (!TASK_NAME_A12.equals(currentTask.getTaskName())) {
                if (TASK_NAME_SUPERVISOR.equals(currentTask.getTaskName())) {
                    editable = false;
                    setFieldsEnabled(false);
                    // An existing sectionB is kept rather than rebuilt, so a reviewer comment
                    // typed before a refresh is bound again instead of the stored one.
                    if(sectionB == null){
                        sectionB = table.variablesToBean(HoleCheckA12SectionB.class);
                    }
                    bindSupervisorSection(sectionB);
                    setSupervisorEnabled(true);
                    // The reviewer panel stays hidden while the task still offers Claim, so the
                    // comment can only be entered after the task has been claimed.
                    supervisorLayout.setVisibility(currentTask.getAuthorities() != null && currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.GONE : View.VISIBLE);
                }
            } else {
                editable = true;
                setFieldsEnabled(true);
                // If the last entry in the item list was the review step, the reviewer's stored
                // comment is shown read-only above the applicant's editable fields.
                if (table.getItems() != null && !table.getItems().isEmpty()
                        && TASK_NAME_SUPERVISOR.equals((table.getItems().get(table.getItems().size() - 1)).getTaskName())) {
                    sectionB = table.variablesToBean(HoleCheckA12SectionB.class);
                    bindSupervisorSection(sectionB);
                    setSupervisorEnabled(false);
                    supervisorLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // With no pending task the page is read-only, and the reviewer panel shows only when
            // the last item was the review step.
            currentTask = null;
            editable = false;
            setFieldsEnabled(false);
            if (table.getItems() != null && !table.getItems().isEmpty()) {
                if (TASK_NAME_SUPERVISOR.equals((table.getItems().get(table.getItems().size() - 1)).getTaskName())) {
                    sectionB = table.variablesToBean(HoleCheckA12SectionB.class);
                    bindSupervisorSection(sectionB);
                    setSupervisorEnabled(false);
                    supervisorLayout.setVisibility(View.VISIBLE);
                } else {
                    supervisorLayout.setVisibility(View.GONE);
                }
            } else {
                supervisorLayout.setVisibility(View.GONE);
            }
        }

        // The new-table check runs after the task branches and overrides them: a table with a null
        // or DEFAULT state is editable and shows only the create button.
        isNew = result.getState() == null || ApprovalState.DEFAULT.equals(result.getState());
        if (isNew) {
            this.editable = true;
            setFieldsEnabled(true);
            rejectButton.setVisibility(View.GONE);
            approvedButton.setVisibility(View.GONE);
            createButton.setVisibility(View.VISIBLE);

            applyButton.setVisibility(View.GONE);
            claimButton.setVisibility(View.GONE);
            unclaimButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        } else {
            createButton.setVisibility(View.GONE);
        }

        // A null state is mapped to DEFAULT because a switch on a null enum throws. DEFAULT has no
        // case, so its buttons keep the visibility set above.
        ApprovalState state = result.getState() == null ? ApprovalState.DEFAULT : result.getState();
        switch (state) {
            case GOING:
                // Without a task or authorities every action is hidden except close, which shows
                // only when the table's applicant id equals the logged-in default user's id.
                if (currentTask == null || currentTask.getAuthorities() == null) {
                    rejectButton.setVisibility(View.GONE);
                    approvedButton.setVisibility(View.GONE);
                    applyButton.setVisibility(View.GONE);
                    claimButton.setVisibility(View.GONE);
                    unclaimButton.setVisibility(View.GONE);
                    // 关闭按鈕鉴权
                    if (!TextUtils.isEmpty(table.getApplicantId()) && table.getApplicantId().equals(Account.getDefaultUserId(getActivity()))) {
                        closeButton.setVisibility(View.VISIBLE);
                    } else {
                        closeButton.setVisibility(View.GONE);
                    }
                } else {
                    // Each button is shown exactly when the current task lists the matching
                    // authority.
                    rejectButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Reject)
                            ? View.VISIBLE : View.GONE);
                    approvedButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Approved)
                            ? View.VISIBLE : View.GONE);
                    applyButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Apply)
                            ? View.VISIBLE : View.GONE);
                    claimButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Claim)
                            ? View.VISIBLE : View.GONE);
                    unclaimButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Unclaim)
                            ? View.VISIBLE : View.GONE);
                    closeButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Close)
                            ? View.VISIBLE : View.GONE);
                }

                break;
            case ENDED:
            case TERMINATED:
                // Finished and terminated tables also hide the file list, not just the actions.
                fileField.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                approvedButton.setVisibility(View.GONE);
                applyButton.setVisibility(View.GONE);
                claimButton.setVisibility(View.GONE);
                unclaimButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Looks up every field and button in the inflated view and wires all listeners. It runs in
     * onCreateView before the first refresh, which relies on these fields being set.
     */
    private void bindViews(View v) {
        noField = v.findViewById(R.id.no);
        titleField = v.findViewById(R.id.title);
        projectNameField = v.findViewById(R.id.projectName);
        projectNamingField = v.findViewById(R.id.projectNaming);
        // 项目负责人
        leaderNameField = v.findViewById(R.id.projectLeaderName);
        // 项目负责人日期
        leaderDateField = v.findViewById(R.id.projectLeaderDate);
        // 抽水孔数量
        waterHoleNumField = v.findViewById(R.id.waterHoleNum);
        // 抽水孔选择
        waterHoleField = v.findViewById(R.id.waterHole);
        // 说明
        remarksField = v.findViewById(R.id.remarks);
        // 文件列表
        fileField = v.findViewById(R.id.uploadFile);
        contentField = v.findViewById(R.id.content);
        // 总体审核意见
        supervisorCommentsField = v.findViewById(R.id.supervisorComments);

        supervisorLayout = v.findViewById(R.id.layout_supervisor);

        rejectButton = v.findViewById(R.id.btnReject);
        approvedButton = v.findViewById(R.id.btnApproved);
        createButton = v.findViewById(R.id.btnCreate);

        applyButton = v.findViewById(R.id.btnApply);
        claimButton = v.findViewById(R.id.btnClaim);
        unclaimButton = v.findViewById(R.id.btnUnclaim);
        closeButton = v.findViewById(R.id.btnClose);

        // Tapping the hole option starts a hole-list load; the dialog opens only when the
        // presenter answers through showHoleDetails.
        waterHoleField.setOnOptionClick(this::onWaterHoleClick);
        waterHoleNumField.setOnTextChangedListener(this::onWaterHoleNumChanged);

        supervisorCommentsField.setActionImage(R.drawable.selector_btn_action_quick_input);
        supervisorCommentsField.setActionLabel("快捷");
        // The quick-input icon shows only while the comment field is enabled; the second callback
        // returns false in every case.
        supervisorCommentsField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean isActionShown, boolean isActionAllowed) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean isActionShown, boolean isActionAllowed) {
                return false;
            }
        });
        DialogUtils.bindActionFieldDefault(getChildFragmentManager(), supervisorCommentsField, COMMENT_OPTIONS, this::onSupervisorCommentSelected);
        supervisorCommentsField.setOnTextChangedListener(this::onSupervisorCommentsChanged);

        // 处理文件列表
        FileActionListener<FileUploadDto> fileActionListener = new FileActionListener<FileUploadDto>() {
            @Override
            public void onClick(FileUploadDto o) {
                // An entry without a local path is opened from its url in the in-app browser. An
                // entry with a path opens the local file only if it exists and is non-empty;
                // otherwise it falls back to the url.
                String path = o.getPath();
                if (TextUtils.isEmpty(path)) {
                    BrowserActivity.startBrowserWithFileSupportAndZoom(MetroA12ApprovalFromInfoFragment.this.getActivity(), o.getFileName(), o
                            .getUrl(), true, false);
                    return;
                }
                showToast("打开文件:" + o);
                try {
                    File file = new File(path);
                    if (file.exists() && file.length() > 0) { // if local
                        FileUtils.openFile(getActivity(), o.getPath());
                    } else {
                        BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), o.getFileName(), o.getUrl(), true, false);
                    }
                } catch (Exception e) {
                    showToast("打开文件失败");
                }
            }

            @Override
            public boolean onRemove(FileUploadDto item) {
                // Removes the first entry equal to the item from the adapter's own list. It then
                // writes that same list to the field data, the tag and sectionA, so all three
                // agree.
                List<FileUploadDto> data = (List<FileUploadDto>) fileField.getAdapter().getItems();
                if (data != null) {
                    for (FileUploadDto o : data) {
                        if (o.equals(item)) {
                            data.remove(o);
                            break;
                        }
                    }
                }
                fileField.setData(data);
                fileField.setTag(R.id.open, data);
                sectionA.setFiles(data);
                return false;
            }
        };
        // Both Enableable checks return editable, so delete icons are shown exactly when the page
        // is editable at the time a row is bound.
        fileField.getAdapter().register(FileUploadDto.class,
                new FileItemBinder(getActivity(), fileActionListener, new Enableable() {
                    @Override
                    public boolean isEnabled() {
                        return editable;
                    }

                    @Override
                    public boolean isDirty() {
                        return editable;
                    }
                }));
        fileField.setOnClickListener(fileActionListener);
        // Opens the system file picker limited to office, pdf and text extensions; the picked file
        // arrives in onActivityResult under REQUEST_CODE_FILE.
        fileField.setOnAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.pickFile(getActivity(), REQUEST_CODE_FILE, "doc", "docx", "xls", "xlsx",
                        "pdf", "txt", "ppt", "pptx");
            }
        });

        // Every action button only opens a confirm dialog; the work happens in the matching
        // Confirmed callback.
        createButton.setOnClickListener(this::onCreateClick);
        approvedButton.setOnClickListener(this::onApproveClick);
        applyButton.setOnClickListener(this::onSubmitClick);
        rejectButton.setOnClickListener(this::onRejectClick);
        claimButton.setOnClickListener(this::onReceiveClick);
        unclaimButton.setOnClickListener(this::onUnsignClick);
        closeButton.setOnClickListener(this::onCloseClick);

        // These listeners keep sectionA in step with each text field as the user types.
        noField.setOnTextChangedListener(this::onNoChanged);
        titleField.setOnTextChangedListener(this::onTitleChanged);
        projectNameField.setOnTextChangedListener(this::onProjectNameChanged);
        projectNamingField.setOnTextChangedListener(this::onProjectNamingChanged);
        leaderNameField.setOnTextChangedListener(this::onLeaderNameChanged);
        remarksField.setOnTextChangedListener(this::onRemarksChanged);
        contentField.setOnTextChangedListener(this::onContentChanged);
    }

    /**
     * Number, title, leader name and leader date are disabled whatever the flag says; only the
     * remaining fields follow enable.
     */
    protected void setFieldsEnabled(boolean enable) {
        this.noField.setViewEnable(false);
        this.titleField.setViewEnable(false);
        this.projectNameField.setViewEnable(enable);
        this.projectNamingField.setViewEnable(enable);
        this.leaderNameField.setViewEnable(false);
        this.leaderDateField.setViewEnable(false);
        this.waterHoleField.setViewEnable(enable);
        this.waterHoleNumField.setViewEnable(enable);
        this.remarksField.setViewEnable(enable);
        this.contentField.setViewEnable(enable);
        this.fileField.setViewEnable(enable);
    }

    /**
     * The hole list is requested only when section A carries a project id; otherwise tapping does
     * nothing.
     */
    private void onWaterHoleClick(View view) {
        if (sectionA != null && sectionA.getProjectId() != null)
            this.holeDetailPresenter.loadHoleDetail(sectionA.getProjectId());
    }

    /**
     * Rebuilds holeList as (hole id, hole number) pairs when data is non-null. It then preselects
     * ids by splitting the current field text on spaces and matching each number. For example,
     * text "ZK1 ZK3" with pairs (a,ZK1),(b,ZK2),(c,ZK3) preselects [a,c]. A number shared by
     * several holes selects every one of them.
     */
    @Override
    public void showHoleDetails(List<HoleDetailInfo> data) {
        if (data != null) {
            holeList.clear();
            for (HoleDetailInfo d : data) {
                KeyValue kv = new KeyValue(d.getHoleId(), d.getHoleNo());
                holeList.add(kv);
            }
        }
        List<String> idList = new ArrayList<>();
        String holes = this.waterHoleField.getText();
        for (String hole : holes.split(" ")) {
            if (!TextUtils.isEmpty(hole)) {
                for (int i = 0; i < holeList.size(); i++) {
                    String value = holeList.get(i).value;
                    if (value.equals(hole)) {
                        idList.add(holeList.get(i).key);
                    }
                }
            }
        }

        DialogUtils.showMultiChoiceDialog(getChildFragmentManager(), holeList, idList,
                this::onWaterHoleSelected);
    }

    /**
     * Sorts the picks by hole number as plain strings, so "ZK10" comes before "ZK2". It then joins
     * the numbers with spaces and writes the text, the count and the list into the fields,
     * sectionA and the field tag.
     */
    private void onWaterHoleSelected(List<KeyValue> items) {
        Collections.sort(items, new Comparator<KeyValue>() {
            @Override
            public int compare(KeyValue leftItem, KeyValue rightItem) {
                return leftItem.value.compareTo(rightItem.value);
            }
        });
        StringBuilder sb = new StringBuilder();
        int count = items.size();
        int current = 0;
        List<String> holeList = new ArrayList<>();
        // current ends equal to count; it is the value stored as the hole count.
        for (int i = 0; i < count; i++) {
            sb.append(items.get(i).value);
            holeList.add(items.get(i).value);
            if (i != count - 1) {
                sb.append(' ');
            }
            current++;
        }
        this.waterHoleField.setText(sb.toString());
        this.waterHoleNumField.setText(String.valueOf(current));
        sectionA.setWaterHole(holeList);
        sectionA.setWaterHoleNum(current);
        waterHoleField.setTag(R.id.open, holeList);

        // The content text is regenerated from the a12_content template with the project naming,
        // the count text and the hole text, replacing any manual edit to the content.
        this.contentField.setText(getResources().getString(R.string.a12_content, this.projectNamingField.getText(),
                this.waterHoleNumField.getText(), this.waterHoleField.getText()));
    }

    /**
     * Non-numeric input stores null. Empty input leaves the previous count. The content text is
     * regenerated in every case.
     */
    private void onWaterHoleNumChanged(View view, String num) {
        try {
            if (!TextUtils.isEmpty(num))
                sectionA.setWaterHoleNum(Integer.parseInt(num));
        } catch (Exception e) {
            sectionA.setWaterHoleNum(null);
        }
        this.contentField.setText(getResources().getString(R.string.a12_content, this.projectNamingField.getText(),
                this.waterHoleNumField.getText(), this.waterHoleField.getText()));
    }

    private void onContentChanged(View view, String content) {
        sectionA.setContent(content);
    }

    private void onRemarksChanged(View view, String remarks) {
        sectionA.setRemarks(remarks);
    }

    private void onNoChanged(View view, String no) {
        sectionA.setNo(no);
    }

    private void onTitleChanged(View view, String title) {
        sectionA.setTitle(title);
    }

    private void onProjectNameChanged(View view, String projectName) {
        sectionA.setProjectName(projectName);
    }

    private void onProjectNamingChanged(View view, String projectNaming) {
        sectionA.setProjectNaming(projectNaming);
    }

    private void onLeaderNameChanged(View view, String leaderName) {
        sectionA.setProjectLeaderName(leaderName);
    }

    /**
     * Writes into sectionB, which is only built when the reviewer panel was bound.
     */
    private void onSupervisorCommentsChanged(View view, String comments) {
        sectionB.setSupervisorComments(comments);
    }

    private void setSupervisorEnabled(boolean enable) {
        supervisorCommentsField.setViewEnable(enable);
    }

    private void onCreateCancel(View v) {
        this.dismissDialog();
    }

    /**
     * Create asks for confirmation; continue runs onSubmitConfirmed and close only dismisses the
     * dialog.
     */
    private void onCreateClick(View v) {
        this.showDualDialog(true, "创建提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续",
                "关闭", this::onSubmitConfirmed, this::onCreateCancel);
    }

    private void onReceiveCancel(View v) {
        this.dismissDialog();
    }

    private void onUnsignCancel(View v) {
        this.dismissDialog();
    }

    /**
     * Called by the presenter contract to close the host activity.
     */
    @Override
    public void finish() {
        getActivity().finish();
    }

    @Override
    public void onTablesLoaded(List<ApprovalTable> data) {
    }

    /**
     * Converts file entries to strings. A local-only entry (no file id, has path) yields its path,
     * and any other entry yields its url when non-empty. For example, [(id null, path /x), (id 7,
     * url u), (id 8, no url)] gives [/x, u]. Null or empty input yields an empty list.
     */
    public static List<String> toPathList(List<FileUploadDto> data) {
        List<String> pathList = new ArrayList<>();
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                FileUploadDto dto = data.get(i);
                if (TextUtils.isEmpty(dto.getFileId()) && !TextUtils.isEmpty(dto.getPath())) {
                    pathList.add(dto.getPath());
                } else {
                    if (!TextUtils.isEmpty(dto.getUrl())) {
                        pathList.add(dto.getUrl());
                    }
                }
            }
        }
        return pathList;
    }

    /**
     * Puts the picked quick text into the field and into sectionB in one step.
     */
    private void onSupervisorCommentSelected(OptionSelectListener target, String s) {
        target.setText(s);
        this.sectionB.setSupervisorComments(s);
    }

    /**
     * 处理提交
     */
    private void onSubmitClick(View view) {
        // At the applicant step, valid() returning a non-empty message blocks submission and shows
        // that message. Otherwise section A becomes the comment variables.
        comment.setUpdateToProcess(true);
        if (TASK_NAME_A12.equals(this.currentTask.getTaskName())) {
            String msg = sectionA.valid();
            if (!TextUtils.isEmpty(msg)) {
                showToast(msg);
                return;
            }
            comment.setVariables(BeanUtil.beanToMap(sectionA));

            // The "files" key is dropped from the variables map, so the file list travels only
            // through setFiles.
            comment.getVariables().remove("files");
            comment.setFiles(sectionA.getFiles());
        }
        this.showDualDialog(true, "提交提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭",
                this::onAgreeConfirmed, this::onSubmitCancel);
    }

    /**
     * Submits the applicant step as a positive decision (last argument true) for the current task.
     */
    private void onAgreeConfirmed(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        approvalPresenter.onApprovalSubmitted(table, currentTask.getTaskId(), comment, true);
        dismissDialog();
    }

    private void onSubmitCancel(View v) {
        this.dismissDialog();
    }

    /**
     * At the review step this stamps the logged-in reviewer's name and id and the current time
     * into sectionB, then packs sectionB into the variables with its comment as the comment text.
     */
    private void onRejectClick(View view) {
        comment.setUpdateToProcess(true);
        StringBuilder sb = new StringBuilder();
        if (TASK_NAME_SUPERVISOR.equals(this.currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionB.setSupervisorName(account.getNickName());
                sectionB.setSupervisorId(account.getUserId());
            }
            sectionB.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            comment.setVariables(BeanUtil.beanToMap(sectionB));
            comment.setComment(sectionB.getSupervisorComments());
            // When the typed comment equals the one already stored in the table, a note is put in
            // front of the dialog message. For example, stored "同意" and typed "同意" adds that line;
            // empty comments never add it.
            if (!TextUtils.isEmpty(sectionB.getSupervisorComments()) && sectionB.getSupervisorComments().equals(table.variablesToBean(HoleCheckA12SectionB.class).getSupervisorComments())) {
                sb.append("审批意见未发生变更，继续将不作修改\n");
            }
        }
        this.showDualDialog(true, "拒绝提示", sb.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(), "继续", "关闭",
                this::onRejectConfirmed, this::onRejectCancel);
    }

    private void onApproveCancel(View v) {
        this.dismissDialog();
    }

    private void onRejectConfirmed(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        // A rejection with no comment defaults to "拟拒绝". At the supervisor step the variables are
        // rebuilt so the stored supervisor comment matches the default.
        if (TextUtils.isEmpty(comment.getComment())) {
            comment.setComment("拟拒绝");
            if (TASK_NAME_SUPERVISOR.equals(currentTask.getTaskName())) {
                sectionB.setSupervisorComments("拟拒绝");
                comment.setVariables(BeanUtil.beanToMap(sectionB));
            }
        }
        // Same presenter call as approval, but with false to mark a rejection.
        approvalPresenter.onApprovalSubmitted(table, currentTask.getTaskId(), comment, false);
        this.dismissDialog();
    }

    private void onRejectCancel(View v) {
        this.dismissDialog();
    }

    /**
     * Mirrors onRejectClick for approval: the same reviewer stamping, packing and
     * unchanged-comment note.
     */
    private void onApproveClick(View view) {
        comment.setUpdateToProcess(true);
        StringBuilder sb = new StringBuilder();
        if (TASK_NAME_SUPERVISOR.equals(this.currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionB.setSupervisorName(account.getNickName());
                sectionB.setSupervisorId(account.getUserId());
            }
            sectionB.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            comment.setVariables(BeanUtil.beanToMap(sectionB));
            comment.setComment(sectionB.getSupervisorComments());
            if (!TextUtils.isEmpty(sectionB.getSupervisorComments()) && sectionB.getSupervisorComments().equals(table.variablesToBean(HoleCheckA12SectionB.class).getSupervisorComments())) {
                sb.append("审批意见未发生变更，继续将不作修改\n");
            }
        }

        this.showDualDialog(true, "审批提示", sb.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(),
                "继续", "关闭", this::onApproveConfirmed, this::onApproveCancel);
    }

    private void onApproveConfirmed(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        // An approval with no comment defaults to "同意". At the supervisor step the variables are
        // rebuilt so the stored supervisor comment matches the default.
        if (TextUtils.isEmpty(comment.getComment())) {
            comment.setComment("同意");
            if (TASK_NAME_SUPERVISOR.equals(currentTask.getTaskName())) {
                sectionB.setSupervisorComments("同意");
                comment.setVariables(BeanUtil.beanToMap(sectionB));
            }
        }
        approvalPresenter.onApprovalSubmitted(table, currentTask.getTaskId(), comment, true);
        this.dismissDialog();
    }

    /**
     * Stores the process instance id in the arguments so onAttach can read it back after
     * recreation.
     */
    public static MetroA12ApprovalFromInfoFragment newInstance(String processInstanceId) {
        MetroA12ApprovalFromInfoFragment fragment = new MetroA12ApprovalFromInfoFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_ID, processInstanceId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Claim asks for confirmation first; continue runs onReceiveConfirmed.
     */
    private void onReceiveClick(View view) {
        this.showDualDialog(true, "签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续",
                "关闭", this::onReceiveConfirmed, this::onReceiveCancel);
    }

    private void onReceiveConfirmed(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        // Claims the current task through the presenter's step-changed call with its task id.
        approvalPresenter.onStepChanged(table, currentTask.getTaskId());
        this.dismissDialog();
    }

    private void onUnsignClick(View view) {
        this.showDualDialog(true, "反签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续",
                "关闭", this::onUnsignConfirmed, this::onUnsignCancel);
    }

    /**
     * Unclaim goes through the presenter's onApprovalRejected with the current task id.
     */
    private void onUnsignConfirmed(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        approvalPresenter.onApprovalRejected(table, currentTask.getTaskId());
        this.dismissDialog();
    }

    private void onCloseCancel(View v) {
        this.dismissDialog();
    }

    private void onCloseClick(View view) {
        this.showDualDialog(true, "关闭提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续",
                "关闭", this::onCloseConfirmed, this::onCloseCancel);
    }

    /**
     * Close passes the whole table to onTableUpdated; unlike the other confirms, it does not
     * require a current task.
     */
    private void onCloseConfirmed(View v) {
        approvalPresenter.onTableUpdated(table);
        this.dismissDialog();
    }

    /**
     * Called by refresh when the page turns invisible after having loaded; empty here, so
     * subclasses can override it.
     */
    protected void onHidden() {

    }

    /**
     * Appends picked paths to the list held in the R.id.open tag, skipping paths already in it.
     * For example, an existing [/a] with files [/a,/b] adds only /b. Each new entry is built with
     * "uploadFiles" and its path. If nothing new remains, the field, tag and sectionA are left
     * untouched.
     */
    private void addFiles(List<String> files) {
        List<FileUploadDto> newDataList = new ArrayList<>();

        // 获取原有
        List<FileUploadDto> dataList;
        Object d = fileField.getTag(R.id.open);
        if (d != null) {
            dataList = (List<FileUploadDto>) d;
        } else {
            dataList = new ArrayList<>();
        }
        if (!dataList.isEmpty()) {
            // 在追加新的文件列表的时候，对已有的路径对应的文件进行去重过滤
            for (int i = 0; i < dataList.size(); i++) {
                // remove(Object) drops the first matching path from the caller's list. This
                // changes the list passed in, and duplicates within files itself are not filtered.
                files.remove(dataList.get(i).getPath());
            }
        }

        for (int i = 0; i < files.size(); i++) {
            newDataList.add(new FileUploadDto("uploadFiles", files.get(i)));
        }
        if (!newDataList.isEmpty()) {
            dataList.addAll(newDataList);
            fileField.setData(dataList);
            fileField.setTag(R.id.open, dataList);
            sectionA.setFiles(dataList);
        }
    }

    /**
     * Every visibility change runs refresh, so showing the page again reloads the table from the
     * host.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refresh();
    }

    /**
     * Does nothing until the view exists. When the page is visible it loads the table and marks
     * data as loaded; when it is hidden after a load it calls onHidden.
     */
    @Override
    public void refresh() {
        if (!viewCreated) return;

        if (getUserVisibleHint()) {
            loadTable();
            dataLoaded = true;
        } else {
            if (dataLoaded) {
                onHidden();
            }
        }
    }

    /**
     * Pulls the current table from the host; if the host has none yet, the page is left as it is.
     */
    protected void loadTable() {
        if (listener.getApprovalTable() != null) {
            table = listener.getApprovalTable();
            onTableCompleted(table);
        }
    }

    /**
     * Both presenters are created here and registered in the container; the click and load
     * handlers depend on them.
     */
    @Override
    protected void createPresenters(List<RxContract.RxView> container) {
        container.add(approvalPresenter = new ApprovalPresenter2(getActivity()));
        container.add(holeDetailPresenter = new HoleDetailPresenter4(getActivity()));
    }

    /**
     * After a save the table is no longer new, and its process instance id is written back into
     * the arguments. The page is rebuilt from the saved table, the host receives it, and the
     * activity result is set to OK.
     */
    @Override
    public void onTableSaved(ApprovalTable table) {
        this.isNew = false;
        this.processInstanceId = table.getProcessInstanceId();
        // This relies on the arguments bundle being present, as newInstance provides.
        getArguments().putString(EXTRA_ID, this.processInstanceId);

        this.onTableCompleted(table);
        this.listener.setApprovalTable(table);
        getActivity().setResult(Activity.RESULT_OK);
    }

    /**
     * Only a successful pick under REQUEST_CODE_FILE is handled. Its uri is resolved to a file
     * path; an empty path shows a failure toast, and a valid path goes through addFiles with its
     * de-duplication.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FILE:
                    Uri uri = data.getData();
                    String path = FileUtils2.resolvePath(getActivity(), uri);
                    LogUtils.debug("File Path: " + path);
                    if (TextUtils.isEmpty(path)) {
                        ToastUtils.show(getActivity(), "未知原因，选取文件失败");
                    } else {
                        List<String> files = new ArrayList<>();
                        files.add(path);
                        addFiles(files);
                    }
                    break;
            }
        }
    }

    /**
     * The host must implement ApprovalSource or attaching throws. The process instance id is read
     * from the arguments when they exist.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof ApprovalSource)) {
            throw new IllegalArgumentException("Parent must implements OnDtApprovalListener");
        }
        this.listener = ((ApprovalSource) context);
        Bundle args = getArguments();
        if (args != null) {
            processInstanceId = args.getString(EXTRA_ID);
        }
    }

    /**
     * Binds the views before the first refresh. viewCreated is set only while no data has been
     * loaded, and once set it is never cleared.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_metro_a12_approval_from_info, container, false);
        setHasOptionsMenu(true);
        bindViews(view);
        if (!dataLoaded) {
            viewCreated = true;
            refresh();
        }

        return view;
    }

    /**
     * Row binder for the file list. Each row shows the file name and a delete icon, and both views
     * carry the item in their R.id.open tag for the click handlers.
     */
    public static class FileItemBinder extends ItemViewBinder<FileUploadDto, FileItemBinder.FileViewHolder> {
        private final FileActionListener listener;
        private final Enableable enabledChecker;
        private final Context context;

        public FileItemBinder(Context context, FileActionListener listener, Enableable enabledChecker) {
            this.context = context;
            this.listener = listener;
            this.enabledChecker = enabledChecker;
        }

        /**
         * Reads the row's item from the tag set in onBindViewHolder; a missing item or listener
         * makes the tap a no-op.
         */
        private void onNameClick(View v) {
            final FileUploadDto item = (FileUploadDto) v.getTag(R.id.open);
            if (listener != null && item != null) {
                listener.onClick(item);
            }
        }

        private void onDeleteClick(View v) {
            final FileUploadDto item = (FileUploadDto) v.getTag(R.id.open);
            if (listener != null && item != null) {
                listener.onRemove(item);
            }
        }

        /**
         * Unnamed files are labelled "未命名文件". The delete icon and its background show only when
         * the checker reports both enabled and dirty at bind time, so rows must be rebound to
         * reflect a change.
         */
        @Override
        protected void onBindViewHolder(@NonNull FileViewHolder holder, @NonNull FileUploadDto item) {
            String fileName = item.getFileName();
            holder.nameView.setText(TextUtils.isEmpty(fileName) ? "未命名文件" : fileName);
            holder.nameView.setTag(R.id.open, item);
            holder.nameView.setOnClickListener(this::onNameClick);
            if (enabledChecker != null && enabledChecker.isEnabled() && enabledChecker.isDirty()) {
                holder.deleteView.setVisibility(View.VISIBLE);
                holder.nameView.setBackgroundResource(R.drawable.bg_file_name_left);
            } else {
                holder.deleteView.setVisibility(View.GONE);
                holder.nameView.setBackground(null);
            }
            holder.deleteView.setTag(R.id.open, item);
            holder.deleteView.setOnClickListener(this::onDeleteClick);
        }

        @NonNull
        @Override
        protected FileViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View v = inflater.inflate(R.layout.layout_custom_item, parent, false);
            return new FileViewHolder(v);
        }

        /**
         * Holds the title and action views of layout_custom_item, looked up once per row view.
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

}
