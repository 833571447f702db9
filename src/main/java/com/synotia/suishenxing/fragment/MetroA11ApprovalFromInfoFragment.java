/*
 * Shows one A11 approval form and drives its workflow steps. The table comes from the host
 * activity, and its variables are split into four section beans: A for the form itself, and B, C
 * and D for the three review comments. Views are filled, enabled and shown to match the current
 * task, the last history item and the table state. Text listeners write edits straight into those
 * beans, and each button opens a confirm dialog whose continue action fills the shared
 * approvalComment and hands table, task id and comment to ApprovalPresenter2. Presenter results
 * come back through onTableSaved and onTableCompleted, which rebuild the beans and the screen, so
 * onTableCompleted must run before the edit handlers have any beans to write into.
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

import androidx.recyclerview.widget.RecyclerView;

import option.FileActionListener;
import option.OptionSelectListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.hutool.core.bean.BeanUtil;

import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.metro.HoleCheckA11SectionA;
import com.synotia.suishenxing.beans.metro.HoleCheckA11SectionB;
import com.synotia.suishenxing.beans.metro.HoleCheckA11SectionC;
import com.synotia.suishenxing.beans.metro.HoleCheckA11SectionD;
import com.synotia.suishenxing.beans.wf.ApprovalAuthority;
import com.synotia.suishenxing.beans.wf.ApprovalComment;
import com.synotia.suishenxing.beans.wf.ApprovalState;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.beans.wf.ApprovalTask;
import com.synotia.suishenxing.mvp.presenter.ApprovalPresenter2;
import com.synotia.suishenxing.mvp.presenter.KeyValuePresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.ToastUtils;
import com.kw.forminput.utils.FormFieldBinder;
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

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Implements ApprovalCallback so the presenter reports its results here, and Refreshable so the
 * host can ask it to reload from the shared table.
 */
public class MetroA11ApprovalFromInfoFragment extends BaseMvpFragment2 implements ApprovalContract.ApprovalCallback, Refreshable {
    /**
     * These four task names are compared with the current task's name and with the last history
     * item's name to pick which section is editable and which review layouts are shown. They must
     * match the workflow's task names exactly, or no branch matches and the layouts keep their
     * earlier state.
     */
    public static final String TASK_FORM_A11 = "提交孔位移动报审表A11";
    public static final String TASK_DESIGN_COMMENT = "设计单位-提交审查意见";
    public static final String TASK_SUPERVISOR_COMMENT = "勘察总体-提交审查意见";
    public static final String TASK_DESIGN_UNIT_REVIEW = "设计总体-审核";
    /**
     * Passed to FileUtils.selectFile and checked in onActivityResult, so only results of this file
     * picker reach addFiles.
     */
    private static final int REQUEST_FILE_CODE = 0x2012;
    /**
     * Quick replies offered by the action button of all three review comment fields. The
     * double-brace initializer fills the list once, when the class loads.
     */
    private static final List<String> COMMENT_OPTIONS = new ArrayList<String>() {
        {
            this.add("已阅");
            this.add("同意");
            this.add("拒绝");
            this.add("拟同意");
        }
    };
    /**
     * Bundle key for the process instance id; read in onAttach and rewritten in onTableSaved, so a
     * recreated fragment gets the saved id.
     */
    public static final String ARG_ID = "extra_id";
    protected ApprovalPresenter2 presenter;
    private KeyValuePresenter commentPresenter;
    private String processInstanceId;
    private FormInputField projectNameField;
    private FormInputField projectNamingField;
    /**
     * Lazy-loading flags: refresh does nothing until viewCreated is set, and dataLoaded records
     * that the table has been loaded at least once.
     */
    protected boolean viewCreated = false;
    protected boolean dataLoaded = false;
    /**
     * Host activity that owns the shared ApprovalTable; set in onAttach, which throws if the host
     * does not provide one.
     */
    private ApprovalSource<ApprovalTable> parentListener;
    /**
     * Table currently shown. It is replaced by loadTable and onTableCompleted and passed to every
     * presenter call.
     */
    private ApprovalTable approvalTable = new ApprovalTable();
    /**
     * First open task of the table, or null when the table has no tasks; the confirm handlers show
     * a toast instead of submitting when it is null.
     */
    private ApprovalTask currentTask;
    /**
     * One comment object reused by every action. Each click overwrites its variables and comment
     * text, and anything a click does not set stays as the previous click left it.
     */
    private ApprovalComment approvalComment = new ApprovalComment();
    /**
     * Section beans built from the table variables in onTableCompleted. A holds the form fields;
     * B, C and D hold the designer, supervisor and design-unit reviews. The text and option
     * handlers write into them, and their contents are what gets submitted.
     */
    private HoleCheckA11SectionA sectionA;
    private HoleCheckA11SectionB sectionB;
    private HoleCheckA11SectionC sectionC;
    private HoleCheckA11SectionD sectionD;
    private FormInputField titleField;
    private FormInputActionField noField;
    private FormInputField projectLeaderNameField;
    private FormOptionField projectLeaderDateField;
    private FormInputField remarksField;
    private FormInputField contentField;
    private FormCustomField uploadField;
    /**
     * isNewForm is true while the table state is null or DEFAULT. isEditable is read by the file
     * row binder, so it decides whether rows show the remove button.
     */
    private boolean isNewForm = true;
    private boolean isEditable = false;
    private FormInputActionField designerCommentsField;
    private FormInputActionField supervisorCommentsField;
    private FormInputActionField designUnitCommentsField;
    /**
     * Containers for the three review sections: designCommentsLayout2 holds the designer comments,
     * supervisorLayout the supervisor comments, and designCommentsLayout the design-unit comments.
     */
    private LinearLayout designCommentsLayout2;
    private LinearLayout supervisorLayout;
    private LinearLayout designCommentsLayout;

    /**
     * Action buttons; onTableCompleted sets their visibility from the table state and the current
     * task's authorities.
     */
    private Button btnReject;
    private Button btnApproved;
    private Button btnCreate;
    private Button btnApply;
    private Button btnClaim;
    private Button btnUnclaim;
    private Button btnClose;
    /**
     * contentField1 is the moved-hole count and contentField2 the over-hole count, as bound in
     * initViews. Both feed the generated content text.
     */
    private FormInputField contentField1;
    private FormInputField contentField2;

    @Override
    public void finish() {
        // Closes the hosting activity.
        getActivity().finish();
    }

    /**
     * The text listeners below copy the field text straight into the matching section bean, so
     * each keystroke updates what will be sent.
     */
    private void onRemarksChanged(View view, String text) {
        this.sectionA.setRemarks(text);
    }

    private void onContentChanged(View view, String text) {
        this.sectionA.setContent(text);
    }

    private void onDesignerCommentChanged(View view, String text) {
        this.sectionB.setDesignerComments(text);
    }

    private void onDesignUnitCommentChanged(View view, String text) {
        this.sectionD.setDesignUnitComments(text);
    }

    private void onSupervisorCommentChanged(View view, String text) {
        this.sectionC.setSupervisorComments(text);
    }

    private void onNoChanged(View view, String text) {
        this.sectionA.setNo(text);
    }

    private void onTitleChanged(View view, String text) {
        this.sectionA.setTitle(text);
    }

    private void onProjectNameChanged(View view, String text) {
        this.sectionA.setProjectName(text);
    }

    private void onLeaderNameChanged(View view, String text) {
        this.sectionA.setProjectLeaderName(text);
    }

    /**
     * Parses the moved-hole count into section A. Empty text leaves the previous number untouched,
     * and text that does not parse stores null: "12" stores 12, while "1a" throws and stores null.
     */
    private void onMoveHoleNumChanged(View view, String text) {
        try {
            if (!TextUtils.isEmpty(text))
                this.sectionA.setMoveHoleNum(Integer.parseInt(text));
        } catch (Exception e) {
            this.sectionA.setMoveHoleNum(null);
        }
        // Rebuilds the content text from the a11_content string resource, passing the raw text of
        // the naming field and both count fields, not the parsed numbers.
        this.contentField.setText(getResources().getString(R.string.a11_content, projectNamingField.getText(), contentField1.getText(), contentField2.getText()));
    }

    /**
     * Same as the moved-hole handler, but for the over-hole count: empty text keeps the old value,
     * and unparsable text stores null.
     */
    private void onOverHoleNumChanged(View view, String text) {
        try {
            if (!TextUtils.isEmpty(text))
                this.sectionA.setOverHoleNum(Integer.parseInt(text));
        } catch (Exception e) {
            this.sectionA.setOverHoleNum(null);
        }
        this.contentField.setText(getResources().getString(R.string.a11_content, projectNamingField.getText(), contentField1.getText(), contentField2.getText()));
    }

    /**
     * Stores the naming and regenerates the content text, so that text always reflects the latest
     * naming and both counts.
     */
    private void onProjectNamingChanged(View view, String text) {
        this.sectionA.setProjectNaming(text);
        this.contentField.setText(getResources().getString(R.string.a11_content, projectNamingField.getText(), contentField1.getText(), contentField2.getText()));
    }

    private void onCancelReceive(View v) {
        this.dismissConfirmDialog();
    }

    /**
     * Creates the fragment with the process instance id stored under ARG_ID; onAttach reads it
     * back from the arguments.
     */
    public static MetroA11ApprovalFromInfoFragment newInstance(String id) {
        MetroA11ApprovalFromInfoFragment fragment = new MetroA11ApprovalFromInfoFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_ID, id);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Returns one display path per file. A file without a file id but with a local path gives its
     * path; any other file gives its url when it has one and is skipped otherwise. For example, an
     * un-uploaded "/sdcard/a.pdf" gives that path, and an uploaded file gives its url. A null or
     * empty list gives an empty list.
     */
    public static List<String> getFilePaths(List<FileUploadDto> files) {
        List<String> paths = new ArrayList<>();
        if (files != null && !files.isEmpty()) {
            for (int i = 0; i < files.size(); i++) {
                FileUploadDto dto = files.get(i);
                // local files that are not uploaded yet use their path, the others their url
                if (TextUtils.isEmpty(dto.getFileId()) && !TextUtils.isEmpty(dto.getPath())) {
                    paths.add(dto.getPath());
                } else if (!TextUtils.isEmpty(dto.getUrl())) {
                    paths.add(dto.getUrl());
                }
            }
        }
        return paths;
    }

    /**
     * Appends picked local paths to the upload list kept in the field's tag. Paths already in the
     * list are first removed from the caller's list, which is changed in place, and the rest are
     * wrapped as new FileUploadDto items named "uploadFiles". For example, with "/a.pdf" already
     * listed and ["/a.pdf", "/b.doc"] picked, only "/b.doc" is added. The view, the tag and
     * section A are updated only when something new remains.
     */
    private void addFiles(List<String> selected) {
        List<FileUploadDto> files = (List<FileUploadDto>) this.uploadField.getTag(R.id.open);
        if (files == null) files = new ArrayList<FileUploadDto>();
        if (!files.isEmpty()) {
            for (int i = 0; i < files.size(); i++) {
                selected.remove(files.get(i).getPath());
            }
        }
        List<FileUploadDto> selectedFiles = new ArrayList<FileUploadDto>();
        for (int i = 0; i < selected.size(); i++) {
            selectedFiles.add(new FileUploadDto("uploadFiles", selected.get(i)));
        }
        if (!selectedFiles.isEmpty()) {
            files.addAll(selectedFiles);
            this.uploadField.setData(files);
            this.uploadField.setTag(R.id.open, files);
            this.sectionA.setFiles(files);
        }
    }

    /**
     * Toggles the editable form fields. The number, title, leader name and leader date fields are
     * disabled whatever the flag is, so they can only be filled from the table data.
     */
    private void setFieldsEnabled(boolean enable) {
        noField.setViewEnable(false);
        titleField.setViewEnable(false);
        projectNameField.setViewEnable(enable);
        projectNamingField.setViewEnable(enable);
        contentField1.setViewEnable(enable);
        contentField2.setViewEnable(enable);
        projectLeaderNameField.setViewEnable(false);
        projectLeaderDateField.setViewEnable(false);
        remarksField.setViewEnable(enable);
        contentField.setViewEnable(enable);
        uploadField.setViewEnable(enable);
    }

    /**
     * Takes the shared table from the host and renders it. If the host has no table yet, nothing
     * is rendered and the layout keeps its inflated defaults.
     */
    protected void loadTable() {
        if (parentListener.getApprovalTable() != null) {
            approvalTable = parentListener.getApprovalTable();
            onTableCompleted(approvalTable);
        }
    }

    /**
     * Continue action of the close dialog: sends the current table to the presenter's
     * onTableUpdated, then closes the dialog.
     */
    private void onSaveClick(View v) {
        this.presenter.onTableUpdated(this.approvalTable);
        this.dismissConfirmDialog();
    }

    /**
     * Asks for confirmation and then creates the workflow through createTask. The dialog's
     * continue and close callbacks go to createTask and onCancelCreate.
     */
    private void onCreateClick(View v) {
        showDualDialog(true, "创建提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续",
                "关闭", button -> {
                    MetroA11ApprovalFromInfoFragment.this.createTask(v);
                }, button -> {
                    MetroA11ApprovalFromInfoFragment.this.onCancelCreate(button);
                });
    }

    private void onCancelCreate(View v) {
        this.dismissConfirmDialog();
    }

    /**
     * Prepares an approval for the current review task. The matching section bean is stamped with
     * the signed-in user's name and id (only when logged in) and with the current time. The bean
     * is then copied into approvalComment as its variables, and its comment text becomes the
     * comment. For a task name outside the three review tasks, approvalComment keeps whatever the
     * previous action put in it. It reads currentTask directly, so it relies on a task being
     * present.
     */
    private void onApproveClick(View v) {
        approvalComment.setUpdateToProcess(Boolean.TRUE);
        StringBuilder warning = new StringBuilder();
        if (TASK_DESIGN_COMMENT.equals(currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionB.setDesignerName(account.getNickName());
                sectionB.setDesignerId(account.getUserId());
            }
            // The timestamp is formatted with the "yyyy-MM-dd HH:mm:ss" pattern from the device
            // clock.
            sectionB.setDesignerDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            // beanToMap turns the bean's properties into the variables map, so later changes to
            // the bean do not reach this map unless it is rebuilt.
            approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            approvalComment.setComment(sectionB.getDesignerComments());
            // 校验审批意见是否发生变更
            if (!TextUtils.isEmpty(sectionB.getDesignerComments()) &&
                    sectionB.getDesignerComments().equals(approvalTable.variablesToBean(HoleCheckA11SectionB.class).getDesignerComments())) {
                warning.append("审批意见未发生变更，继续将不作修改\n");
            }

        } else if (TASK_SUPERVISOR_COMMENT.equals(currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionC.setSupervisorName(account.getNickName());
                sectionC.setSupervisorId(account.getUserId());
            }
            sectionC.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(BeanUtil.beanToMap(sectionC));
            approvalComment.setComment(sectionC.getSupervisorComments());
            // This local copy holds the stored supervisor section from the table and shadows the
            // field, so this.sectionC in the check is the edited one.
            HoleCheckA11SectionC sectionC = approvalTable.variablesToBean(HoleCheckA11SectionC.class);
            if (!TextUtils.isEmpty(this.sectionC.getSupervisorComments()) &&
                    this.sectionC.getSupervisorComments().equals(sectionC.getSupervisorComments())) {
                warning.append("审批意见未发生变更，继续将不作修改\n");
            }

        } else if (TASK_DESIGN_UNIT_REVIEW.equals(currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionD.setDesignUnitName(account.getNickName());
                sectionD.setDesignUnitId(account.getUserId());
            }
            sectionD.setDesignUnitDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(BeanUtil.beanToMap(sectionD));
            approvalComment.setComment(sectionD.getDesignUnitComments());
            // As above, the local sectionD is the stored version and this.sectionD is the edited
            // one.
            HoleCheckA11SectionD sectionD = approvalTable.variablesToBean(HoleCheckA11SectionD.class);
            if (!TextUtils.isEmpty(this.sectionD.getDesignUnitComments()) &&
                    this.sectionD.getDesignUnitComments().equals(sectionD.getDesignUnitComments())) {
                warning.append("审批意见未发生变更，继续将不作修改\n");
            }

        }
        // Any warning lines are placed before the fixed confirmation message; continue leads to
        // confirmApprove.
        showDualDialog(true, "审批提示", warning.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(), "继续",
                "关闭", this::confirmApprove, this::onCancelApprove);
    }

    private void onCancelApprove(View v) {
        this.dismissConfirmDialog();
    }

    /**
     * Submits the approval. When no comment was entered, the fixed default "同意" is written both
     * into approvalComment and into the current task's section bean.
     */
    private void confirmApprove(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
        } else {
            if (TextUtils.isEmpty(approvalComment.getComment())) {
                approvalComment.setComment("同意");
                if (TASK_DESIGN_COMMENT.equals(currentTask.getTaskName())) {
                    sectionB.setDesignerComments("同意");
                    // The variables map is rebuilt after the default is set because the map built
                    // in onApproveClick was taken before the bean held it.
                    approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
                } else if (TASK_SUPERVISOR_COMMENT.equals(currentTask.getTaskName())) {
                    sectionC.setSupervisorComments("同意");
                    approvalComment.setVariables(BeanUtil.beanToMap(sectionC));
                } else if (TASK_DESIGN_UNIT_REVIEW.equals(currentTask.getTaskName())) {
                    sectionD.setDesignUnitComments("同意");
                    approvalComment.setVariables(BeanUtil.beanToMap(sectionD));
                }
            }
            // The final true marks this as an approval; the reject path passes false for the same
            // call.
            presenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, true);
            dismissConfirmDialog();
        }
    }

    /**
     * Prepares the form submission. For the A11 form task, section A is validated first, and a
     * non-empty result from valid() is shown as a toast and stops the submission.
     */
    private void onSubmitClick(View v) {
        approvalComment.setUpdateToProcess(Boolean.TRUE);
        if (TASK_FORM_A11.equals(currentTask.getTaskName())) {
            String error = sectionA.valid();
            if (!TextUtils.isEmpty(error)) {
                showToast(error);
                return;
            }
            approvalComment.setVariables(BeanUtil.beanToMap(sectionA));
            // The file list is taken out of the variables map and attached through setFiles, so
            // files travel separately from the form values.
            approvalComment.getVariables().remove("files");
            approvalComment.setFiles(sectionA.getFiles());
        }
        showDualDialog(true, "提交提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续",
                "关闭", this::submitTask, this::onCancelSubmit);
    }

    private void submitTask(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
        } else {
            presenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, true);
            dismissConfirmDialog();
        }
    }

    private void onCancelSubmit(View v) {
        this.dismissConfirmDialog();
    }

    /**
     * Prepares a rejection exactly as onApproveClick does, by stamping the reviewer and time,
     * copying the bean and warning on an unchanged comment. Its dialog then leads to
     * onDraftRejectClick instead of confirmApprove.
     */
    private void onRejectClick(View v) {
        approvalComment.setUpdateToProcess(Boolean.TRUE);
        StringBuilder warning = new StringBuilder();
        if (TASK_DESIGN_COMMENT.equals(currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionB.setDesignerName(account.getNickName());
                sectionB.setDesignerId(account.getUserId());
            }
            sectionB.setDesignerDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            approvalComment.setComment(sectionB.getDesignerComments());
            // 校验审批意见是否发生变更
            if (!TextUtils.isEmpty(sectionB.getDesignerComments()) &&
                    sectionB.getDesignerComments().equals(approvalTable.variablesToBean(HoleCheckA11SectionB.class).getDesignerComments())) {
                warning.append("审批意见未发生变更，继续将不作修改\n");
            }

        } else if (TASK_SUPERVISOR_COMMENT.equals(currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionC.setSupervisorName(account.getNickName());
                sectionC.setSupervisorId(account.getUserId());
            }
            sectionC.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(BeanUtil.beanToMap(sectionC));
            approvalComment.setComment(sectionC.getSupervisorComments());
            // The local copy is the stored supervisor section; this.sectionC is the edited one.
            HoleCheckA11SectionC sectionC = approvalTable.variablesToBean(HoleCheckA11SectionC.class);
            if (!TextUtils.isEmpty(this.sectionC.getSupervisorComments()) &&
                    this.sectionC.getSupervisorComments().equals(sectionC.getSupervisorComments())) {
                warning.append("审批意见未发生变更，继续将不作修改\n");
            }

        } else if (TASK_DESIGN_UNIT_REVIEW.equals(currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionD.setDesignUnitName(account.getNickName());
                sectionD.setDesignUnitId(account.getUserId());
            }
            sectionD.setDesignUnitDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(BeanUtil.beanToMap(sectionD));
            approvalComment.setComment(sectionD.getDesignUnitComments());
            // The local copy is the stored design-unit section; this.sectionD is the edited one.
            HoleCheckA11SectionD sectionD = approvalTable.variablesToBean(HoleCheckA11SectionD.class);
            if (!TextUtils.isEmpty(this.sectionD.getDesignUnitComments()) &&
                    this.sectionD.getDesignUnitComments().equals(sectionD.getDesignUnitComments())) {
                warning.append("审批意见未发生变更，继续将不作修改\n");
            }

        }
        showDualDialog(true, "拒绝提示", warning.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(), "继续",
                "关闭", this::onDraftRejectClick, this::onCancelReject);
    }

    private void onCancelReject(View v) {
        this.dismissConfirmDialog();
    }

    /**
     * Submits the rejection. An empty comment is replaced by the fixed default "拟拒绝" in both
     * approvalComment and the section bean, and the variables are rebuilt from the bean. false is
     * passed where approval passes true.
     */
    private void onDraftRejectClick(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
        } else {
            if (TextUtils.isEmpty(approvalComment.getComment())) {
                approvalComment.setComment("拟拒绝");
                if (TASK_DESIGN_COMMENT.equals(currentTask.getTaskName())) {
                    sectionB.setDesignerComments("拟拒绝");
                    approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
                } else if (TASK_SUPERVISOR_COMMENT.equals(currentTask.getTaskName())) {
                    sectionC.setSupervisorComments("拟拒绝");
                    approvalComment.setVariables(BeanUtil.beanToMap(sectionC));
                } else if (TASK_DESIGN_UNIT_REVIEW.equals(currentTask.getTaskName())) {
                    sectionD.setDesignUnitComments("拟拒绝");
                    approvalComment.setVariables(BeanUtil.beanToMap(sectionD));
                }
            }
            presenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, false);
            dismissConfirmDialog();
        }
    }

    /**
     * The unclaim button confirms first, and its continue action calls the presenter's
     * onApprovalRejected with the current task id.
     */
    private void onUnclaimClick(View v) {
        showDualDialog(true, "反签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续",
                "关闭", this::confirmUnclaim, this::onCancelUnclaim);
    }

    private void onCancelUnclaim(View v) {
        this.dismissConfirmDialog();
    }

    /**
     * The claim button confirms first, and its continue action calls the presenter's onStepChanged
     * with the current task id.
     */
    private void onReceiveClick(View v) {
        showDualDialog(true, "签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续",
                "关闭", this::confirmReceive, this::onCancelReceive);
    }

    /**
     * The close button reuses onSaveClick as its continue action, so closing sends the table
     * through onTableUpdated.
     */
    private void onCloseClick(View v) {
        showDualDialog(true, "关闭提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续",
                "关闭", this::onSaveClick, this::onCancelClose);
    }

    private void onCancelClose(View v) {
        this.dismissConfirmDialog();
    }

    private void confirmUnclaim(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
        } else {
            presenter.onApprovalRejected(approvalTable, currentTask.getTaskId());
            dismissConfirmDialog();
        }
    }

    private void confirmReceive(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
        } else {
            presenter.onStepChanged(approvalTable, currentTask.getTaskId());
            dismissConfirmDialog();
        }
    }

    /**
     * Sends the table and the shared comment to onCommentAdded. The presenter's later onTableSaved
     * callback marks the form as no longer new.
     */
    private void createTask(View v) {
        presenter.onCommentAdded(approvalTable, approvalComment);
        dismissConfirmDialog();
    }

    /**
     * Lazy load guard. Until the view exists, nothing happens, so a visibility change that arrives
     * before onCreateView is ignored. A visible fragment loads the table; a hidden one that has
     * loaded before only calls onLazyLoad.
     */
    @Override
    public void refresh() {
        if (!this.viewCreated)
            return;
        if (this.getUserVisibleHint()) {
            this.loadTable();
            this.dataLoaded = true;
        } else if (this.dataLoaded) {
            onLazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refresh();
    }

    /**
     * Hook run by refresh for a hidden fragment that has already loaded; empty here.
     */
    protected void onLazyLoad() {

    }

    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        presenter = new ApprovalPresenter2(getActivity());
        presenters.add(presenter);

        commentPresenter = new KeyValuePresenter(getActivity());
        presenters.add(commentPresenter);

    }

    @Override
    public void onTableSaved(ApprovalTable table) {
        this.isNewForm = false;
        this.processInstanceId = table.getProcessInstanceId();
        getArguments().putString(ARG_ID, processInstanceId);
        onTableCompleted(table);
        parentListener.setApprovalTable(table);
        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void onTableCompleted(ApprovalTable table) {
        if (table == null) {
            btnReject.setVisibility(View.GONE);
            btnApproved.setVisibility(View.GONE);
            btnCreate.setVisibility(View.GONE);
        } else {
            approvalTable = table;
            sectionA = table.variablesToBean(HoleCheckA11SectionA.class);
            fillSectionA(sectionA);
            // With no open task, the form is read-only, and the last history item decides how many
            // finished review sections are shown, all read-only.
            if (table.getTasks() == null || table.getTasks().isEmpty()) {
                this.currentTask = null;
                isEditable = false;
                setFieldsEnabled(false);
                if (table.getItems() == null || table.getItems().isEmpty()) {
                    designCommentsLayout2.setVisibility(View.GONE);
                    supervisorLayout.setVisibility(View.GONE);
                    designCommentsLayout.setVisibility(View.GONE);
                } else {
                    // Only the most recent history item counts. For example, if it is the
                    // supervisor task, the designer and supervisor sections are shown and the
                    // design-unit section is hidden.
                    ApprovalComment comment = table.getItems().get(table.getItems().size() - 1);
                    if (TASK_DESIGN_COMMENT.equals(comment.getTaskName())) {
                        sectionB = table.variablesToBean(HoleCheckA11SectionB.class);
                        fillDesignerComments(sectionB);
                        setDesignerCommentsEnabled(false);
                        designCommentsLayout2.setVisibility(View.VISIBLE);
                        supervisorLayout.setVisibility(View.GONE);
                        designCommentsLayout.setVisibility(View.GONE);
                    } else if (TASK_SUPERVISOR_COMMENT.equals(comment.getTaskName())) {
                        sectionB = table.variablesToBean(HoleCheckA11SectionB.class);
                        sectionC = table.variablesToBean(HoleCheckA11SectionC.class);
                        fillDesignerComments(sectionB);
                        setDesignerCommentsEnabled(false);

                        fillSupervisorComments(sectionC);
                        setSupervisorCommentsEnabled(false);

                        designCommentsLayout2.setVisibility(View.VISIBLE);
                        supervisorLayout.setVisibility(View.VISIBLE);
                        designCommentsLayout.setVisibility(View.GONE);
                    } else if (TASK_DESIGN_UNIT_REVIEW.equals(comment.getTaskName())) {
                        sectionB = table.variablesToBean(HoleCheckA11SectionB.class);
                        sectionC = table.variablesToBean(HoleCheckA11SectionC.class);
                        sectionD = table.variablesToBean(HoleCheckA11SectionD.class);
                        fillDesignerComments(sectionB);
                        setDesignerCommentsEnabled(false);

                        fillSupervisorComments(sectionC);
                        setSupervisorCommentsEnabled(false);

                        fillDesignUnitComments(sectionD);
                        setDesignUnitCommentsEnabled(false);

                        designCommentsLayout2.setVisibility(View.VISIBLE);
                        supervisorLayout.setVisibility(View.VISIBLE);
                        designCommentsLayout.setVisibility(View.VISIBLE);
                    } else {
                        designCommentsLayout2.setVisibility(View.GONE);
                        supervisorLayout.setVisibility(View.GONE);
                        designCommentsLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                // Only the first open task is used, even when the table lists several.
                this.currentTask = table.getTasks().get(0);
                // The form task makes the form editable again. Earlier reviews are shown read-only
                // based on the last history item, and a missing history list becomes an empty
                // comment whose name matches none of the branches.
                if (TASK_FORM_A11.equals(currentTask.getTaskName())) {
                    isEditable = true;
                    setFieldsEnabled(true);
                    // With no history item yet, no earlier review section is shown.
                    ApprovalComment comment = table.getItems() == null || table.getItems().isEmpty() ? new ApprovalComment() : table.getItems().get(table.getItems().size() - 1);
                    // If the last item matches none of the three review names, the layouts keep
                    // whatever visibility they had before.
                    if (TASK_DESIGN_COMMENT.equals(comment.getTaskName())) {
                        sectionB = table.variablesToBean(HoleCheckA11SectionB.class);
                        fillDesignerComments(sectionB);
                        setDesignerCommentsEnabled(false);

                        designCommentsLayout2.setVisibility(View.VISIBLE);
                        supervisorLayout.setVisibility(View.GONE);
                        designCommentsLayout.setVisibility(View.GONE);
                    } else if (TASK_SUPERVISOR_COMMENT.equals(comment.getTaskName())) {
                        sectionB = table.variablesToBean(HoleCheckA11SectionB.class);
                        sectionC = table.variablesToBean(HoleCheckA11SectionC.class);
                        fillDesignerComments(sectionB);
                        setDesignerCommentsEnabled(false);

                        fillSupervisorComments(sectionC);
                        setSupervisorCommentsEnabled(false);

                        designCommentsLayout2.setVisibility(View.VISIBLE);
                        supervisorLayout.setVisibility(View.VISIBLE);
                        designCommentsLayout.setVisibility(View.GONE);
                    } else if (TASK_DESIGN_UNIT_REVIEW.equals(comment.getTaskName())) {
                        sectionB = table.variablesToBean(HoleCheckA11SectionB.class);
                        sectionC = table.variablesToBean(HoleCheckA11SectionC.class);
                        sectionD = table.variablesToBean(HoleCheckA11SectionD.class);
                        fillDesignerComments(sectionB);
                        setDesignerCommentsEnabled(false);

                        fillSupervisorComments(sectionC);
                        setSupervisorCommentsEnabled(false);

                        fillDesignUnitComments(sectionD);
                        setDesignUnitCommentsEnabled(false);

                        designCommentsLayout2.setVisibility(View.VISIBLE);
                        supervisorLayout.setVisibility(View.VISIBLE);
                        designCommentsLayout.setVisibility(View.VISIBLE);
                    }
                } else if (TASK_DESIGN_COMMENT.equals(currentTask.getTaskName())) {
                    isEditable = false;
                    setFieldsEnabled(false);
                    // An existing designer bean is kept, so a comment typed before a refresh
                    // survives; only a missing bean is read from the table.
                    if (sectionB == null)
                        sectionB = table.variablesToBean(HoleCheckA11SectionB.class);
                    fillDesignerComments(sectionB);
                    setDesignerCommentsEnabled(true);

                    // While the task still offers Claim, it has not been claimed, so the editable
                    // designer section is hidden until after the claim.
                    designCommentsLayout2.setVisibility(currentTask.getAuthorities() != null && currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.GONE : View.VISIBLE);
                    supervisorLayout.setVisibility(View.GONE);
                    designCommentsLayout.setVisibility(View.GONE);
                } else if (TASK_SUPERVISOR_COMMENT.equals(currentTask.getTaskName())) {
                    isEditable = false;
                    setFieldsEnabled(false);
                    // The designer section is always reloaded from the table because it is
                    // read-only here, while the supervisor bean being edited is kept when it
                    // already exists.
                    sectionB = table.variablesToBean(HoleCheckA11SectionB.class);
                    if (sectionC == null)
                        sectionC = table.variablesToBean(HoleCheckA11SectionC.class);

                    fillDesignerComments(sectionB);
                    setDesignerCommentsEnabled(false);

                    fillSupervisorComments(sectionC);
                    setSupervisorCommentsEnabled(true);

                    designCommentsLayout2.setVisibility(View.VISIBLE);
                    // The supervisor section stays hidden while the task can still be claimed.
                    supervisorLayout.setVisibility(currentTask.getAuthorities() != null && currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.GONE : View.VISIBLE);
                    designCommentsLayout.setVisibility(View.GONE);
                } else if (TASK_DESIGN_UNIT_REVIEW.equals(currentTask.getTaskName())) {
                    isEditable = false;
                    setFieldsEnabled(false);
                    // The designer and supervisor sections are reloaded because they are read-only
                    // here; an existing design-unit bean is kept for the same reason as above.
                    sectionB = table.variablesToBean(HoleCheckA11SectionB.class);
                    sectionC = table.variablesToBean(HoleCheckA11SectionC.class);
                    if (sectionD == null)
                        sectionD = table.variablesToBean(HoleCheckA11SectionD.class);

                    fillDesignerComments(sectionB);
                    setDesignerCommentsEnabled(false);

                    fillSupervisorComments(sectionC);
                    setSupervisorCommentsEnabled(false);

                    fillDesignUnitComments(sectionD);
                    setDesignUnitCommentsEnabled(true);

                    designCommentsLayout2.setVisibility(View.VISIBLE);
                    supervisorLayout.setVisibility(View.VISIBLE);
                    // The design-unit section stays hidden while the task can still be claimed.
                    designCommentsLayout.setVisibility(currentTask.getAuthorities() != null && currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.GONE : View.VISIBLE);
                }
            }
            // A table whose state is null or DEFAULT is treated as new. This overrides the task
            // branches above: the form becomes editable, and Create is the only visible action
            // button.
            isNewForm = table.getState() == null || ApprovalState.DEFAULT.equals(table.getState());
            if (this.isNewForm) {
                isEditable = true;
                setFieldsEnabled(true);
                btnReject.setVisibility(View.GONE);
                btnApproved.setVisibility(View.GONE);
                btnCreate.setVisibility(View.VISIBLE);

                btnApply.setVisibility(View.GONE);
                btnClaim.setVisibility(View.GONE);
                btnUnclaim.setVisibility(View.GONE);
                btnClose.setVisibility(View.GONE);
            } else {
                btnCreate.setVisibility(View.GONE);
            }
            // A null state is read as DEFAULT, which falls to the empty default case and leaves
            // the buttons as set above.
            ApprovalState state = table.getState();
            if (state == null) state = ApprovalState.DEFAULT;
            switch (state) {
                case GOING:
                    // Without a task or authorities, only the close button may show, and only when
                    // the signed-in user's id equals the table's applicant id.
                    if (currentTask == null || currentTask.getAuthorities() == null) {
                        btnReject.setVisibility(View.GONE);
                        btnApproved.setVisibility(View.GONE);
                        btnApply.setVisibility(View.GONE);
                        btnClaim.setVisibility(View.GONE);
                        btnUnclaim.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(table.getApplicantId()) && table.getApplicantId().equals(Account.getDefaultUserId(getActivity()))) {
                            btnClose.setVisibility(View.VISIBLE);
                        } else {
                            btnClose.setVisibility(View.GONE);
                        }
                    } else {
                        // Otherwise each button is shown exactly when the current task lists the
                        // matching authority.
                        btnReject.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Reject) ? View.VISIBLE : View.GONE);
                        btnApproved.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Approved) ? View.VISIBLE : View.GONE);
                        btnApply.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Apply) ? View.VISIBLE : View.GONE);
                        btnClaim.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.VISIBLE : View.GONE);
                        btnUnclaim.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Unclaim) ? View.VISIBLE : View.GONE);
                        btnClose.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Close) ? View.VISIBLE : View.GONE);
                    }
                    break;
                case ENDED:
                // A finished table hides the upload field and every action button except Create,
                // which the state check above has already hidden.
                case TERMINATED:
                    uploadField.setVisibility(View.GONE);
                    btnReject.setVisibility(View.GONE);
                    btnApproved.setVisibility(View.GONE);
                    btnApply.setVisibility(View.GONE);
                    btnClaim.setVisibility(View.GONE);
                    btnUnclaim.setVisibility(View.GONE);
                    btnClose.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Copies section A into the form fields. On the first fill, the upload list is simply the
     * bean's files.
     */
    private void fillSectionA(HoleCheckA11SectionA sectionA) {
        FormFieldBinder.setStringText(this.noField, sectionA.getNo());
        FormFieldBinder.setStringText(this.titleField, sectionA.getTitle());
        FormFieldBinder.setStringText(this.projectNameField, sectionA.getProjectName());
        FormFieldBinder.setStringText(this.projectNamingField, sectionA.getProjectNaming());
        FormFieldBinder.setIntegerText(this.contentField1, sectionA.getMoveHoleNum());
        FormFieldBinder.setIntegerText(this.contentField2, sectionA.getOverHoleNum());
        FormFieldBinder.setStringText(this.projectLeaderNameField, sectionA.getProjectLeaderName());
        FormFieldBinder.setOptionText(this.projectLeaderDateField, sectionA.getProjectLeaderDate());
        FormFieldBinder.setStringText(this.remarksField, sectionA.getRemarks());
        FormFieldBinder.setStringText(this.contentField, sectionA.getContent());
        List<FileUploadDto> oldFiles = (List<FileUploadDto>) uploadField.getTag(R.id.open);
        if (oldFiles == null) {
            uploadField.setData(sectionA.getFiles());
            uploadField.setTag(R.id.open, sectionA.getFiles());
        } else {
            uploadField.setData(sectionA.getFiles());
            uploadField.setTag(R.id.open, sectionA.getFiles());
            // keep local files that were picked before but are not uploaded yet
            List<String> pendingFiles = new ArrayList<>();
            for (int i = 0; i < oldFiles.size(); i++) {
                if (TextUtils.isEmpty(oldFiles.get(i).getFileId()) && !TextUtils.isEmpty(oldFiles.get(i).getPath())) {
                    pendingFiles.add(oldFiles.get(i).getPath());
                }
            }
            if (!pendingFiles.isEmpty()) {
                addFiles(pendingFiles);
            }
        }
    }

    /**
     * Puts the designer comment into its field; the matching enable helper only toggles the field.
     */
    private void fillDesignerComments(HoleCheckA11SectionB sectionB) {
        FormFieldBinder.setStringText(designerCommentsField, sectionB.getDesignerComments());
    }

    private void setDesignerCommentsEnabled(boolean enabled) {
        designerCommentsField.setViewEnable(enabled);
    }

    /**
     * Puts the supervisor comment into its field.
     */
    private void fillSupervisorComments(HoleCheckA11SectionC sectionC) {
        FormFieldBinder.setStringText(supervisorCommentsField, sectionC.getSupervisorComments());
    }

    private void setSupervisorCommentsEnabled(boolean enabled) {
        supervisorCommentsField.setViewEnable(enabled);
    }

    /**
     * Puts the design-unit comment into its field.
     */
    private void fillDesignUnitComments(HoleCheckA11SectionD sectionD) {
        FormFieldBinder.setStringText(designUnitCommentsField, sectionD.getDesignUnitComments());
    }

    private void setDesignUnitCommentsEnabled(boolean enabled) {
        designUnitCommentsField.setViewEnable(enabled);
    }

    /**
     * These three callbacks have no work in this screen and are left empty.
     */
    @Override
    public void onTableResult(ApprovalTable table, Serializable result) {

    }

    @Override
    public void onTablesLoaded(List<ApprovalTable> list) {

    }

    @Override
    public void onUriLoaded(Uri uri) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ApprovalSource) {
            parentListener = (ApprovalSource<ApprovalTable>) context;
            Bundle args = getArguments();
            if (args != null) {
                processInstanceId = args.getString(ARG_ID);
            }
        } else {
            throw new IllegalArgumentException("Parent must implements OnDtApprovalListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_metro_a11_approval_from_info, container, false);
        setHasOptionsMenu(true);
        initViews(view);
        if (!dataLoaded) {
            viewCreated = true;
            refresh();
        }
        return view;
    }

    /**
     * Looks up every field, layout and button, then wires the comment actions, the file list, the
     * buttons and the text listeners.
     */
    private void initViews(View view) {
        noField = view.findViewById(R.id.no);
        titleField = view.findViewById(R.id.title);
        projectNameField = view.findViewById(R.id.projectName);
        projectNamingField = view.findViewById(R.id.projectNaming);
        contentField1 = view.findViewById(R.id.moveHoleNum);
        contentField2 = view.findViewById(R.id.overHoleNum);
        projectLeaderNameField = view.findViewById(R.id.projectLeaderName);
        projectLeaderDateField = view.findViewById(R.id.projectLeaderDate);
        remarksField = view.findViewById(R.id.remarks);
        contentField = view.findViewById(R.id.content);
        uploadField = view.findViewById(R.id.uploadFile);
        designerCommentsField = view.findViewById(R.id.designerComments);
        supervisorCommentsField = view.findViewById(R.id.supervisorComments);
        designUnitCommentsField = view.findViewById(R.id.designUnitComments);
        designCommentsLayout2 = view.findViewById(R.id.layout_design_comments);
        supervisorLayout = view.findViewById(R.id.layout_supervisor);
        designCommentsLayout = view.findViewById(R.id.layout_design_unit_comments);

        btnReject = view.findViewById(R.id.btnReject);
        btnApproved = view.findViewById(R.id.btnApproved);
        btnCreate = view.findViewById(R.id.btnCreate);
        btnApply = view.findViewById(R.id.btnApply);
        btnClaim = view.findViewById(R.id.btnClaim);
        btnUnclaim = view.findViewById(R.id.btnUnclaim);
        btnClose = view.findViewById(R.id.btnClose);

        // Each review comment field gets a quick-input action. isActionShown shows the action only
        // while the field is enabled, and isActionAllowed always returns false.
        designerCommentsField.setActionImage(R.drawable.selector_btn_action_quick_input);
        designerCommentsField.setActionLabel("快捷");
        designerCommentsField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField formInputActionField, boolean enable, boolean editable) {
                return formInputActionField.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField formInputActionField, boolean enable, boolean editable) {
                return false;
            }
        });
        // Binds the quick options to the field's action; a chosen option goes to
        // onDesignerOptionSelected.
        DialogUtils.bindActionFieldDefault(getChildFragmentManager(), designerCommentsField, COMMENT_OPTIONS, this::onDesignerOptionSelected);
        designerCommentsField.setOnTextChangedListener(this::onDesignerCommentChanged);

        supervisorCommentsField.setActionImage(R.drawable.selector_btn_action_quick_input);
        supervisorCommentsField.setActionLabel("快捷");
        supervisorCommentsField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField formInputActionField, boolean enable, boolean editable) {
                return formInputActionField.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField formInputActionField, boolean enable, boolean editable) {
                return false;
            }
        });
        // Same wiring for the supervisor field, with choices going to onSupervisorOptionSelected.
        DialogUtils.bindActionFieldDefault(getChildFragmentManager(), supervisorCommentsField, COMMENT_OPTIONS, this::onSupervisorOptionSelected);
        supervisorCommentsField.setOnTextChangedListener(this::onSupervisorCommentChanged);

        designUnitCommentsField.setActionImage(R.drawable.selector_btn_action_quick_input);
        designUnitCommentsField.setActionLabel("快捷");
        designUnitCommentsField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField formInputActionField, boolean enable, boolean editable) {
                return formInputActionField.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField formInputActionField, boolean enable, boolean editable) {
                return false;
            }
        });
        // Same wiring for the design-unit field, with choices going to onDesignUnitOptionSelected.
        DialogUtils.bindActionFieldDefault(getChildFragmentManager(), designUnitCommentsField, COMMENT_OPTIONS, this::onDesignUnitOptionSelected);
        designUnitCommentsField.setOnTextChangedListener(this::onDesignUnitCommentChanged);

        // Handles opening and removing entries in the upload list; it is used by the row binder
        // and by the field itself.
        FileActionListener<FileUploadDto> mFileWidgetListener = new FileActionListener<FileUploadDto>() {
            @Override
            public void onClick(FileUploadDto fileUploadDto) {
                // A file with no local path is opened by url in BrowserActivity. A local file that
                // exists and is not empty is opened from disk; otherwise the url is used. Any
                // exception gives a failure toast.
                String filePath = fileUploadDto.getPath();
                if (TextUtils.isEmpty(filePath)) {
                    BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), fileUploadDto.getFileName(), fileUploadDto.getUrl(), true, false);
                    return;
                }
                showToast("打开文件:" + fileUploadDto);
                try {
                    File file = new File(filePath);
                    if (file.exists() && file.length() > 0) {
                        FileUtils.openFile(getActivity(), fileUploadDto.getPath());
                    } else {
                        BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), fileUploadDto.getFileName(), fileUploadDto.getUrl(), true, false);
                    }
                } catch (Exception e) {
                    showToast("打开文件失败");
                }
            }

            @Override
            public boolean onRemove(FileUploadDto fileUploadDto) {
                // Removes the first item equal to the one tapped from the adapter's own list. The
                // same list is then set as data, as the tag and as section A's files, so all three
                // stay in step.
                List files = uploadField.getAdapter().getItems();
                if (files != null) {
                    for (Object dto : files) {
                        if (((FileUploadDto) dto).equals(fileUploadDto)) {
                            files.remove(dto);
                            break;
                        }
                    }
                }
                uploadField.setData(files);
                uploadField.setTag(R.id.open, files);
                sectionA.setFiles(files);
                return false;
            }
        };
        // Registers the row binder for FileUploadDto. Both policy methods return isEditable, so
        // remove buttons appear only while the form is editable, as checked each time a row is
        // bound.
        uploadField.getAdapter().register(FileUploadDto.class, new FileItemBinder(getActivity(), mFileWidgetListener, new Enableable() {
            @Override
            public boolean isEnabled() {
                return isEditable;
            }

            @Override
            public boolean isDirty() {
                return isEditable;
            }
        }));
        uploadField.setOnClickListener(mFileWidgetListener);
        uploadField.setOnAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system picker limited to these document extensions; the result arrives
                // in onActivityResult with REQUEST_FILE_CODE.
                FileUtils.selectFile(getActivity(), REQUEST_FILE_CODE, "doc", "docx", "xls", "xlsx", "pdf", "txt", "ppt", "pptx");
            }
        });

        // Each button opens its confirm dialog, and the real work happens only in the dialog's
        // continue action.
        btnCreate.setOnClickListener(this::onCreateClick);
        btnApproved.setOnClickListener(this::onApproveClick);
        btnApply.setOnClickListener(this::onSubmitClick);
        btnReject.setOnClickListener(this::onRejectClick);
        btnClaim.setOnClickListener(this::onReceiveClick);
        btnUnclaim.setOnClickListener(this::onUnclaimClick);
        btnClose.setOnClickListener(this::onCloseClick);

        // Text listeners for the form fields. The naming and both count fields also regenerate the
        // content text.
        noField.setOnTextChangedListener(this::onNoChanged);
        titleField.setOnTextChangedListener(this::onTitleChanged);
        projectNameField.setOnTextChangedListener(this::onProjectNameChanged);
        projectNamingField.setOnTextChangedListener(this::onProjectNamingChanged);
        projectLeaderNameField.setOnTextChangedListener(this::onLeaderNameChanged);
        remarksField.setOnTextChangedListener(this::onRemarksChanged);
        contentField.setOnTextChangedListener(this::onContentChanged);
        contentField1.setOnTextChangedListener(this::onMoveHoleNumChanged);
        contentField2.setOnTextChangedListener(this::onOverHoleNumChanged);

    }

    /**
     * A quick option sets the field text through the listener and also writes it into the bean
     * directly.
     */
    private void onDesignerOptionSelected(OptionSelectListener listener, String text) {
        listener.setText(text);
        sectionB.setDesignerComments(text);
    }

    private void onSupervisorOptionSelected(OptionSelectListener listener, String text) {
        listener.setText(text);
        sectionC.setSupervisorComments(text);
    }

    private void onDesignUnitOptionSelected(OptionSelectListener listener, String text) {
        listener.setText(text);
        sectionD.setDesignUnitComments(text);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_FILE_CODE) {
                Uri fileUri = data.getData();
                String filePath = FileUtils2.resolvePath(getActivity(), fileUri);
                LogUtils.debug("File Path: " + filePath);
                if (TextUtils.isEmpty(filePath)) {
                    ToastUtils.show(getActivity(), "未知原因，选取文件失败");
                } else {
                    List<String> addFiles = new ArrayList<>();
                    addFiles.add(filePath);
                    addFiles(addFiles);
                }
            }
        }
    }

    /**
     * Binds one upload row: the file name, a tap that opens it, and a remove button shown
     * according to the policy.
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

        @Override
        protected void onBindViewHolder(@NonNull FileViewHolder holder, @NonNull FileUploadDto item) {
            String fileName = item.getFileName();
            // A file without a name is shown with the fixed placeholder text.
            holder.nameView.setText(TextUtils.isEmpty(fileName) ? "未命名文件" : fileName);
            // The item is stored on the view and read back inside the click handlers, so a
            // recycled row always acts on the item it currently shows.
            holder.nameView.setTag(R.id.open, item);
            holder.nameView.setOnClickListener(v -> {
                FileUploadDto open = (FileUploadDto) v.getTag(R.id.open);
                if (listener != null && open != null) {
                    listener.onClick(open);
                }
            });
            // The remove action and its background are shown only when a policy is present and
            // both of its checks pass; otherwise the button is hidden and the background cleared.
            if (policy != null && policy.isEnabled() && policy.isDirty()) {
                holder.actionView.setVisibility(View.VISIBLE);
                holder.nameView.setBackgroundResource(R.drawable.bg_file_name_left);
            } else {
                holder.actionView.setVisibility(View.GONE);
                holder.nameView.setBackground(null);
            }
            holder.actionView.setTag(R.id.open, item);
            holder.actionView.setOnClickListener(v -> {
                FileUploadDto open = (FileUploadDto) v.getTag(R.id.open);
                if (listener != null && open != null) {
                    listener.onRemove(open);
                }
            });
        }

        @NonNull
        @Override
        protected FileViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.layout_custom_item, parent, false);
            return new FileViewHolder(view);
        }

        /**
         * Holds the row root, the name text view and the remove button found in that layout.
         */
        public class FileViewHolder extends RecyclerView.ViewHolder {
            public View root;
            public TextView nameView;
            public ImageView actionView;

            public FileViewHolder(@NonNull View itemView) {
                super(itemView);
                this.root = itemView;
                this.nameView = itemView.findViewById(R.id.tvTitle);
                this.actionView = itemView.findViewById(R.id.btnAction);
            }

        }

    }


}
