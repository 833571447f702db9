/*
 * Shows and edits a two-part approval form inside a host activity that supplies the workflow
 * table. Section A is the notice filled in at the overall-notice step, and section B holds the
 * project leader's comment at the leader step. onTableCompleted rebuilds both sections from the
 * table's variables and fills the fields. It then decides which fields are editable, whether the
 * leader block is visible, and which action buttons show, based on the first task, the task's
 * authorities and the table state. Text listeners write edits back into sectionA and sectionB as
 * the user types. Each action button opens a confirmation dialog. The dialog's confirm callback
 * fills the shared approvalComment and calls the presenter, and onTableSaved re-renders the form
 * after a save. The attachment list lives in the upload field's R.id.open tag and is kept
 * identical to sectionA's files.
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
import com.synotia.suishenxing.beans.metro.ProjectCheckB2SectionA;
import com.synotia.suishenxing.beans.metro.ProjectCheckB2SectionB;
import com.synotia.suishenxing.beans.wf.ApprovalAuthority;
import com.synotia.suishenxing.beans.wf.ApprovalComment;
import com.synotia.suishenxing.beans.wf.ApprovalState;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.beans.wf.ApprovalTask;
import com.synotia.suishenxing.mvp.presenter.ApprovalPresenter2;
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
import java.util.Iterator;
import java.util.List;

import app.contract.ApprovalContract;
import app.editor.ApprovalSource;
import app.editor.Enableable;
import app.editor.Refreshable;
import me.drakeet.multitype.ItemViewBinder;
import app.view.RxContract;
import option.FileActionListener;
import option.OptionSelectListener;

/**
 * Must be attached to a context that implements ApprovalSource, because onAttach throws otherwise.
 * refresh() pulls the current table from that host and renders it.
 */
public class MetroB2ApprovalFromInfoFragment extends BaseMvpFragment2 implements ApprovalContract.ApprovalCallback, Refreshable {

    /**
     * Bundle key for the process instance id. newInstance writes it, onAttach reads it back, and
     * onTableSaved overwrites it once a save returns a new id.
     */
    public static final String EXTRA_ID = "extra_id";
    /**
     * Compared with the current task's name and with the last item's task name to detect the
     * leader step; section B, the leader comment field and the variables sent at that step all
     * depend on this match.
     */
    public static final String PROJECT_LEADER_TASK_NAME = "勘察项目负责人接收通知";
    /**
     * Name of the step at which section A is editable and onApplyClick validates section A and
     * sends it as the process variables.
     */
    public static final String OVERALL_NOTICE_TASK_NAME = "勘察总体发送通知单B2";

    /**
     * Quick-input choices bound to the leader comment field; picking one writes it into the field
     * and into sectionB via onQuickInputSelected.
     */
    private static final List<String> COMMENT_OPTIONS = new ArrayList<String>() {
        {
            add("已阅");
            add("同意");
            add("拒绝");
            add("拟同意");
        }
    };

    /**
     * Passed to FileUtils.pickFile and matched in onActivityResult; results with any other request
     * code are ignored there.
     */
    private static final int REQUEST_CODE_FILE_PICK = 0x2012;

    /**
     * Section A inputs. Each text field's change listener writes into sectionA, and setEditable
     * decides which of them accept input.
     */
    private FormInputActionField inputNo;
    private FormInputField inputTitle;
    private FormInputField inputProjectName;
    private FormInputField inputProjectNaming;
    private FormInputField inputQualityProblem;
    private FormInputField inputSafetyProblem;
    private FormInputField inputOthers;
    private FormInputField inputSupervisorName;
    private FormOptionField inputSupervisorDate;
    private FormInputField inputRemarks;
    private FormInputField inputContent;
    /**
     * Attachment list. Its R.id.open tag holds the List<FileUploadDto> that fillSectionA, addFiles
     * and onRemove read and replace, and that same list is handed to sectionA.setFiles.
     */
    private FormCustomField uploadFileField;
    /**
     * Leader comment input. It is filled from sectionB, and its edits and quick picks go back into
     * sectionB.
     */
    private FormInputActionField projectLeaderCommentsField;
    /**
     * Wrapper around the leader comment block. onTableCompleted shows or hides it depending on the
     * step and the table's item history.
     */
    private LinearLayout projectCommentsLayout;

    /**
     * Workflow action buttons. onTableCompleted sets their visibility from the draft flag, the
     * table state and the current task's authorities.
     */
    private Button rejectButton;
    private Button approvedButton;
    private Button createButton;
    private Button applyButton;
    private Button claimButton;
    private Button unclaimButton;
    private Button closeButton;

    /**
     * Created in bindPresenters. Every confirm callback sends its request through it.
     */
    protected ApprovalPresenter2 presenter;
    /**
     * Set only in onCreateView. refresh() returns early until it is true, so visibility callbacks
     * that arrive before the view exists do nothing.
     */
    protected boolean viewCreated = false;
    /**
     * Set once refresh() has loaded while visible. onCreateView skips its own refresh when this is
     * already true.
     */
    protected boolean dataLoaded = false;

    /**
     * 表行实例id
     */
    private String processInstanceId;
    /**
     * Starts as an empty table so the actions have an object to pass before loading. It is
     * replaced by loadApprovalTable and onTableCompleted.
     */
    private ApprovalTable approvalTable = new ApprovalTable();
    /**
     * One comment object reused by every action. Its comment, variables, files and update flag are
     * never reset here, so values set by an earlier action are still present for the next one.
     */
    private ApprovalComment approvalComment = new ApprovalComment();
    /**
     * First task of the loaded table, or null when the table has no tasks. The confirm callbacks
     * check it and show a toast instead of submitting.
     */
    private ApprovalTask currentTask;
    /**
     * Recomputed in onTableCompleted from the table state. onTableSaved sets it to false before
     * re-rendering.
     */
    private boolean isDraft = true;
    /**
     * Read by the FileItemBinder's Enableable to decide whether attachment rows show a delete
     * button.
     */
    private boolean isEditable = false;

    /**
     * 勘察总体发送通知单B2
     */
    private ProjectCheckB2SectionA sectionA;
    /**
     * 勘察项目负责人接收通知
     */
    private ProjectCheckB2SectionB sectionB;

    /**
     * Host activity, cast in onAttach. It supplies the table to loadApprovalTable and receives the
     * saved table in onTableSaved.
     */
    private ApprovalSource<ApprovalTable> parentListener;

    /**
     * Arguments are the only way the id reaches the fragment; onAttach copies it into
     * processInstanceId.
     */
    public static MetroB2ApprovalFromInfoFragment newInstance(String processInstanceId) {
        MetroB2ApprovalFromInfoFragment fragment = new MetroB2ApprovalFromInfoFragment();
        Bundle params = new Bundle();
        params.putString(EXTRA_ID, processInstanceId);
        fragment.setArguments(params);
        return fragment;
    }

    /**
     * Copies every section A value into its field, then reconciles attachments. The first render
     * stores the section's files in the tag. A later render also shows the section's files, but
     * re-adds locally picked files that have no server id yet. For example, an old tag of [server
     * file with fileId, local /x/a.pdf] and a section holding [server file] end as [server file,
     * /x/a.pdf], so files picked before a reload are kept.
     */
    private void fillSectionA(ProjectCheckB2SectionA sectionA) {
        FormFieldBinder.setStringText(inputNo, sectionA.getNo());
        FormFieldBinder.setStringText(inputTitle, sectionA.getTitle());
        FormFieldBinder.setStringText(inputProjectName, sectionA.getProjectName());
        FormFieldBinder.setStringText(inputProjectNaming, sectionA.getProjectNaming());
        FormFieldBinder.setStringText(inputQualityProblem, sectionA.getQualityProblem());
        FormFieldBinder.setStringText(inputSafetyProblem, sectionA.getSafetyProblem());
        FormFieldBinder.setStringText(inputOthers, sectionA.getOthers());
        FormFieldBinder.setStringText(inputSupervisorName, sectionA.getSupervisorName());
        FormFieldBinder.setOptionText(inputSupervisorDate, sectionA.getSupervisorDate());
        FormFieldBinder.setStringText(inputRemarks, sectionA.getRemarks());
        FormFieldBinder.setStringText(inputContent, sectionA.getContent());

        // 上传附件
        final Object tagFiles = uploadFileField.getTag(R.id.open);
        if (tagFiles == null) {
            uploadFileField.setData(sectionA.getFiles());
            uploadFileField.setTag(R.id.open, sectionA.getFiles());
        } else {
            uploadFileField.setData(sectionA.getFiles());
            uploadFileField.setTag(R.id.open, sectionA.getFiles());
            // 已选择文件, 执行附件上传操作
            List<FileUploadDto> fileUploadDtoList = (List<FileUploadDto>) tagFiles;
            List<String> fileList = new ArrayList<>();
            // Entries with a fileId are skipped; only entries with a local path are collected for
            // addFiles.
            for (int i = 0; i < fileUploadDtoList.size(); i++) {
                if (!TextUtils.isEmpty(fileUploadDtoList.get(i).getFileId())) {
                    // 已经上传到服务器的文件
                    continue;
                }
                if (!TextUtils.isEmpty(fileUploadDtoList.get(i).getPath())) {
                    fileList.add(fileUploadDtoList.get(i).getPath());
                }
            }
            if (!fileList.isEmpty()) {
                // addFiles reads the tag just set to the section's files, drops any path already
                // there, and appends the rest.
                addFiles(fileList);
            }
        }
    }

    /**
     * Looks up every view and wires all listeners. It must run before refresh(), because
     * onTableCompleted and the fill methods write into these fields.
     */
    private void bindViews(View view) {
        // 基础表单信息
        inputNo = view.findViewById(R.id.no);
        inputTitle = view.findViewById(R.id.title);
        inputProjectName = view.findViewById(R.id.projectName);
        inputProjectNaming = view.findViewById(R.id.projectNaming);
        inputQualityProblem = view.findViewById(R.id.qualityProblem);
        inputSafetyProblem = view.findViewById(R.id.safetyProblem);
        inputOthers = view.findViewById(R.id.others);
        inputSupervisorName = view.findViewById(R.id.supervisorName);
        inputSupervisorDate = view.findViewById(R.id.supervisorDate);
        inputRemarks = view.findViewById(R.id.remarks);
        inputContent = view.findViewById(R.id.content);
        uploadFileField = view.findViewById(R.id.uploadFile);

        // 项目负责人意见
        projectLeaderCommentsField = view.findViewById(R.id.projectLeaderComments);
        projectCommentsLayout = view.findViewById(R.id.layout_project_comments);

        // 流程按钮
        rejectButton = view.findViewById(R.id.btnReject);
        approvedButton = view.findViewById(R.id.btnApproved);
        createButton = view.findViewById(R.id.btnCreate);
        applyButton = view.findViewById(R.id.btnApply);
        claimButton = view.findViewById(R.id.btnClaim);
        unclaimButton = view.findViewById(R.id.btnUnclaim);
        closeButton = view.findViewById(R.id.btnClose);

        // The quick-input action is shown only while the field is enabled, so toggling
        // setLeaderCommentsEnabled also shows or hides the button.
        projectLeaderCommentsField.setActionImage(R.drawable.selector_btn_action_quick_input);
        projectLeaderCommentsField.setActionLabel("快捷");
        projectLeaderCommentsField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField fiv, boolean actionConfig, boolean actionSelect) {
                return fiv.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField fiv, boolean actionConfig, boolean actionSelect) {
                return false;
            }
        });

        // Opens a chooser over COMMENT_OPTIONS for the leader field. The chosen text is handed to
        // onQuickInputSelected.
        DialogUtils.bindActionFieldDefault(
                getChildFragmentManager(),
                projectLeaderCommentsField,
                COMMENT_OPTIONS,
                this::onQuickInputSelected
        );
        // Typed leader comments go straight into sectionB. onApprovedClick and onRejectClick read
        // the comment from there.
        projectLeaderCommentsField.setOnTextChangedListener(this::onLeaderCommentChanged);

        // 文件操作监听
        FileActionListener<FileUploadDto> fileOpListener = new FileActionListener<FileUploadDto>() {
            @Override
            public void onClick(FileUploadDto item) {
                String filePath = item.getPath();
                if (TextUtils.isEmpty(filePath)) {
                    BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), item.getFileName(), item.getUrl(), true, false);
                } else {
                    showToast("打开文件:" + item);
                    try {
                        File localFile = new File(filePath);
                        if (localFile.exists() && localFile.length() > 0) {
                            FileUtils.openFile(getActivity(), item.getPath());
                        } else {
                            BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), item.getFileName(), item.getUrl(), true, false);
                        }
                    } catch (Exception err) {
                        showToast("打开文件失败");
                    }
                }
            }

            @Override
            public boolean onRemove(FileUploadDto item) {
                List<FileUploadDto> fileList = (List<FileUploadDto>) uploadFileField.getAdapter().getItems();
                if (fileList != null) {
                    Iterator<FileUploadDto> iterator = fileList.iterator();
                    while (iterator.hasNext()) {
                        FileUploadDto current = iterator.next();
                        if (current.equals(item)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                uploadFileField.setData(fileList);
                uploadFileField.setTag(R.id.open, fileList);
                sectionA.setFiles(fileList);
                return false;
            }
        };

        // The Enableable returns isEditable for both checks. Delete buttons therefore appear only
        // on rows bound while the form is editable.
        uploadFileField.getAdapter().register(FileUploadDto.class, new FileItemBinder(
                getActivity(),
                fileOpListener,
                new Enableable() {

                    @Override
                    public boolean isEnabled() {
                        return isEditable;
                    }

                    @Override
                    public boolean isDirty() {
                        return isEditable;
                    }
                }
        ));
        uploadFileField.setOnClickListener(fileOpListener);
        // Restricts picking to office, PDF and text extensions. The chosen file comes back through
        // onActivityResult with REQUEST_CODE_FILE_PICK.
        uploadFileField.setOnAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileUtils.pickFile(
                        getActivity(),
                        REQUEST_CODE_FILE_PICK,
                        "doc", "docx", "xls", "xlsx", "pdf", "txt", "ppt", "pptx"
                );
            }
        });

        // 操作按钮
        createButton.setOnClickListener(this::onCreateClick);
        approvedButton.setOnClickListener(this::onApprovedClick);
        applyButton.setOnClickListener(this::onApplyClick);
        rejectButton.setOnClickListener(this::onRejectClick);
        claimButton.setOnClickListener(this::onClaimClick);
        unclaimButton.setOnClickListener(this::onUnclaimClick);
        closeButton.setOnClickListener(this::onCloseClick);

        // Each listener writes one property of the current sectionA, so sectionA must be set by
        // onTableCompleted before the user types. The supervisor date field gets no listener here.
        inputNo.setOnTextChangedListener(this::onNoChanged);
        inputTitle.setOnTextChangedListener(this::onTitleChanged);
        inputProjectName.setOnTextChangedListener(this::onProjectNameChanged);
        inputProjectNaming.setOnTextChangedListener(this::onProjectNamingChanged);
        inputQualityProblem.setOnTextChangedListener(this::onQualityProblemChanged);
        inputSafetyProblem.setOnTextChangedListener(this::onSafetyProblemChanged);
        inputOthers.setOnTextChangedListener(this::onOthersChanged);
        inputSupervisorName.setOnTextChangedListener(this::onSupervisorNameChanged);
        inputRemarks.setOnTextChangedListener(this::onRemarksChanged);
        inputContent.setOnTextChangedListener(this::onContentChanged);
    }

    /**
     * Writes the pick both to the field, through the listener, and directly into sectionB, so the
     * comment is set even if the field raises no text change.
     */
    private void onQuickInputSelected(OptionSelectListener listener, String selectText) {
        listener.setText(selectText);
        sectionB.setProjectLeaderComments(selectText);
    }


    /**
     * 审核动作
     */
    private void onApproveClick(View clickedView) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        if (TextUtils.isEmpty(approvalComment.getComment())) {
            approvalComment.setComment("同意");
            if (PROJECT_LEADER_TASK_NAME.equals(currentTask.getTaskName())) {
                sectionB.setProjectLeaderComments("同意");
                approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            }
        }
        presenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, true);
        dismissConfirmDialog();
    }

    /**
     * 提交操作
     */
    private void onApplyClick(View clickedView) {
        approvalComment.setUpdateToProcess(true);
        if (OVERALL_NOTICE_TASK_NAME.equals(currentTask.getTaskName())) {
            // 勘察总体发送通知单B2
            String errMsg = sectionA.valid();
            if (!TextUtils.isEmpty(errMsg)) {
                showToast(errMsg);
                return;
            }
            approvalComment.setVariables(BeanUtil.beanToMap(sectionA));
            // BeanUtil puts the files property into the map too. It is removed here, and the
            // attachments travel separately through setFiles on the next line.
            approvalComment.getVariables().remove("files");
            approvalComment.setFiles(sectionA.getFiles());
        }

        showDualDialog(
                true,
                "提交提示",
                "审批过程数据不可逆，请谨慎操作，是否继续？",
                "继续",
                "关闭",
                this::onRejectConfirm,
                this::onApplyCancel
        );
    }

    /**
     * 完成操作
     */
    private void onApprovedClick(View view) {
        approvalComment.setUpdateToProcess(true);
        StringBuilder message = new StringBuilder();
        if (PROJECT_LEADER_TASK_NAME.equals(currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionB.setProjectLeaderName(account.getNickName());
                sectionB.setProjectLeaderId(account.getUserId());
            }
            // The time is taken when the button is pressed, not when the dialog is confirmed.
            sectionB.setProjectLeaderDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            approvalComment.setComment(sectionB.getProjectLeaderComments());

            if (!TextUtils.isEmpty(sectionB.getProjectLeaderComments())
                    && sectionB.getProjectLeaderComments().equals(
                    approvalTable.variablesToBean(ProjectCheckB2SectionB.class).getProjectLeaderComments())) {
                message.append("审批意见未发生变更，继续将不作修改\n");
            }
        }

        showDualDialog(
                true,
                "审批提示",
                message.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(),
                "继续",
                "关闭",
                this::onApproveClick,
                this::onApprovedCancel
        );
    }

    /**
     * Confirm callback of the reject dialog. It mirrors onApproveClick, but the default comment is
     * "拟拒绝" and the submission passes false instead of true.
     */
    private void onDraftRejectClick(View clickedView) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        // An empty comment defaults to "拟拒绝", and at the leader step sectionB is re-sent as the
        // variables.
        if (TextUtils.isEmpty(approvalComment.getComment())) {
            approvalComment.setComment("拟拒绝");
            if (PROJECT_LEADER_TASK_NAME.equals(currentTask.getTaskName())) {
                sectionB.setProjectLeaderComments("拟拒绝");
                approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            }
        }
        presenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, false);
        dismissConfirmDialog();
    }

    /**
     * 拒绝操作
     */
    private void onRejectClick(View clickedView) {
        approvalComment.setUpdateToProcess(true);
        StringBuilder message = new StringBuilder();
        if (PROJECT_LEADER_TASK_NAME.equals(currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionB.setProjectLeaderName(account.getNickName());
                sectionB.setProjectLeaderId(account.getUserId());
            }
            sectionB.setProjectLeaderDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            approvalComment.setComment(sectionB.getProjectLeaderComments());

            if (!TextUtils.isEmpty(sectionB.getProjectLeaderComments())
                    && sectionB.getProjectLeaderComments().equals(
                    approvalTable.variablesToBean(ProjectCheckB2SectionB.class).getProjectLeaderComments())) {
                message.append("审批意见未发生变更，继续将不作修改\n");
            }
        }

        showDualDialog(
                true,
                "拒绝提示",
                message.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(),
                "继续",
                "关闭",
                this::onDraftRejectClick,
                this::onRejectCancel
        );
    }

    /**
     * 确认提交
     */
    private void onRejectConfirm(View clickedView) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }

        presenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, true);
        dismissConfirmDialog();
    }

    private void onApprovedCancel(View clickedView) {
        dismissConfirmDialog();
    }

    private void onRejectCancel(View clickedView) {
        dismissConfirmDialog();
    }

    private void onApplyCancel(View clickedView) {
        dismissConfirmDialog();
    }

    /**
     * 确认拾取操作
     */
    private void onSignConfirm(View clickedView) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        presenter.onStepChanged(approvalTable, currentTask.getTaskId());
        dismissConfirmDialog();
    }

    /**
     * 取消拾取操作
     */
    private void onClaimConfirm(View clickedView) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        presenter.onApprovalRejected(approvalTable, currentTask.getTaskId());
        dismissConfirmDialog();
    }

    /**
     * 拾取操作
     */
    private void onClaimClick(View v) {
        showDualDialog(
                true,
                "签收提示",
                "审批过程数据不可逆，请谨慎操作，是否继续？",
                "继续",
                "关闭",
                this::onSignConfirm,
                this::onClaimCancel
        );
    }

    private void onClaimCancel(View clickedView) {
        dismissConfirmDialog();
    }

    /**
     * 归还拾取操作
     */
    private void onUnclaimClick(View clickedView) {
        showDualDialog(
                true,
                "反签收提示",
                "审批过程数据不可逆，请谨慎操作，是否继续？",
                "继续",
                "关闭",
                this::onClaimConfirm,
                this::onUnclaimCancel
        );
    }

    private void onUnclaimCancel(View clickedView) {
        dismissConfirmDialog();
    }

    /**
     * 加入附件到列表中
     */
    private void addFiles(List<String> filePathArray) {
        final Object tagObject = uploadFileField.getTag(R.id.open);
        List<FileUploadDto> fileUploadList;
        if (tagObject != null) {
            fileUploadList = (List<FileUploadDto>) tagObject;
        } else {
            fileUploadList = new ArrayList<>();
        }
        if (!fileUploadList.isEmpty()) {
            for (int i = 0; i < fileUploadList.size(); i++) {
                filePathArray.remove(fileUploadList.get(i).getPath());
            }
        }

        List<FileUploadDto> fileDtoList = new ArrayList<>();
        for (int i = 0; i < filePathArray.size(); i++) {
            // Each new entry carries a local path but no fileId, which is how fillSectionA and
            // collectFilePaths recognise files not yet uploaded.
            fileDtoList.add(new FileUploadDto("uploadFiles", filePathArray.get(i)));
        }

        if (!fileDtoList.isEmpty()) {
            fileUploadList.addAll(fileDtoList);
            uploadFileField.setData(fileUploadList);
            uploadFileField.setTag(R.id.open, fileUploadList);
            sectionA.setFiles(fileUploadList);
        }
    }

    /**
     * 提交创建信息
     */
    private void onCreateConfirm(View clickedView) {
        presenter.onCommentAdded(approvalTable, approvalComment);
        dismissConfirmDialog();
    }

    private void onCreateCancel(View clickedView) {
        dismissConfirmDialog();
    }

    /**
     * 发起流程, 第一步流程操作
     */
    private void onCreateClick(View view) {
        showDualDialog(
                true,
                "创建提示",
                "审批过程数据不可逆，请谨慎操作，是否继续？",
                "继续",
                "关闭",
                this::onCreateConfirm,
                this::onCreateCancel
        );
    }

    /**
     * 关闭动作，审批流程异常中止，不可进行恢复
     */
    private void onCloseClick(View clickedView) {
        showDualDialog(
                true,
                "关闭提示",
                "审批过程数据不可逆，请谨慎操作，是否继续？",
                "继续",
                "关闭",
                this::onCloseConfirm,
                this::onCloseCancel
        );
    }

    private void onCloseConfirm(View clickedView) {
        presenter.onTableUpdated(approvalTable);
        dismissConfirmDialog();
    }

    private void onCloseCancel(View clickedView) {
        dismissConfirmDialog();
    }

    /**
     * Builds one path per attachment. A file without a fileId but with a local path contributes
     * that path; otherwise a non-empty URL is used. Entries with neither are skipped. For example,
     * [local /a.pdf, uploaded with url u] gives [/a.pdf, u]. A null or empty input gives an empty
     * list.
     */
    public static List<String> collectFilePaths(List<FileUploadDto> items) {
        List<String> filePaths = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                FileUploadDto item = items.get(i);
                if (TextUtils.isEmpty(item.getFileId()) && !TextUtils.isEmpty(item.getPath())) {
                    // 已选择但未上传成功附件
                    filePaths.add(item.getPath());
                } else if (!TextUtils.isEmpty(item.getUrl())) {
                    // 已上传成功的附件
                    filePaths.add(item.getUrl());
                }
            }
        }
        return filePaths;
    }


    @Override
    public void refresh() {
        if (!viewCreated) {// 如果view还没创建，就不需要走了
            return;
        }
        if (getUserVisibleHint()) {
            loadApprovalTable();
            dataLoaded = true;
        } else {
            if (dataLoaded)
                onHiddenFromUser();
        }
    }

    /**
     * Renders only when the host already has a table; with null, the fields and buttons keep their
     * layout defaults.
     */
    protected void loadApprovalTable() {
        if (parentListener.getApprovalTable() != null) {
            approvalTable = parentListener.getApprovalTable();
            onTableCompleted(approvalTable);
        }
    }

    /**
     * Empty hook called by refresh() when the fragment becomes hidden after a load.
     */
    protected void onHiddenFromUser() {

    }

    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        presenter = new ApprovalPresenter2(getActivity());
        presenters.add(presenter);
    }

    @Override
    public void onTableSaved(ApprovalTable approvalTable) {
        isDraft = false;
        processInstanceId = approvalTable.getProcessInstanceId();
        getArguments().putString(EXTRA_ID, processInstanceId);
        onTableCompleted(approvalTable);
        parentListener.setApprovalTable(approvalTable);
        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void finish() {
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_FILE_PICK) {
                Uri mUri = data.getData();
                String picPath = FileUtils2.resolvePath(getActivity(), mUri);
                LogUtils.debug("File Path: " + picPath);
                if (TextUtils.isEmpty(picPath)) {
                    ToastUtils.show(getActivity(), "未知原因，选取文件失败");
                    return;
                }
                List<String> pathList = new ArrayList<>();
                pathList.add(picPath);
                addFiles(pathList);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ApprovalSource) {
            parentListener = (ApprovalSource) context;
        } else {
            throw new IllegalArgumentException("Parent must implements OnDtApprovalListener");
        }
        Bundle params = getArguments();
        if (params != null) {
            processInstanceId = params.getString(EXTRA_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_metro_b2_approval_from_info, container, false);
        setHasOptionsMenu(true);
        bindViews(view);
        if (!dataLoaded) {
            viewCreated = true;
            refresh();
        }
        return view;
    }

    @Override
    public void onTablesLoaded(List<ApprovalTable> result) {

    }

    @Override
    public void onTableCompleted(ApprovalTable approvalTable) {
        if (approvalTable == null) {
            rejectButton.setVisibility(View.GONE);
            approvedButton.setVisibility(View.GONE);
            createButton.setVisibility(View.GONE);
            return;
        }

        this.approvalTable = approvalTable;
        // A new bean replaces sectionA on every render, so unsaved text edits are lost on reload;
        // only locally picked attachments are carried over by fillSectionA.
        sectionA = this.approvalTable.variablesToBean(ProjectCheckB2SectionA.class);
        fillSectionA(sectionA);

        if (approvalTable.getTasks() != null && !approvalTable.getTasks().isEmpty()) {
            // 流程进行中
            currentTask = approvalTable.getTasks().get(0);
            // At the overall-notice step section A is editable. The leader block is shown
            // read-only only when the last history item is the leader step, meaning the form came
            // back from there.
            if (OVERALL_NOTICE_TASK_NAME.equals(currentTask.getTaskName())) {
                isEditable = true;
                setEditable(true);
                // The form is back at the overall-notice step after the leader step ran, so the
                // leader's comment is shown read-only. An empty or missing item list skips this.
                if (approvalTable.getItems() != null && !approvalTable.getItems().isEmpty()
                        && PROJECT_LEADER_TASK_NAME.equals(
                        approvalTable.getItems().get(approvalTable.getItems().size() - 1).getTaskName())
                ) {
                    sectionB = approvalTable.variablesToBean(ProjectCheckB2SectionB.class);
                    fillSectionB(sectionB);
                    setLeaderCommentsEnabled(false);
                    projectCommentsLayout.setVisibility(View.VISIBLE);
                }
            } else if (PROJECT_LEADER_TASK_NAME.equals(currentTask.getTaskName())) {
                isEditable = false;
                setEditable(false);
                // An existing sectionB is kept, so a leader comment typed but not yet sent
                // survives a reload at this step.
                if (sectionB == null) {
                    sectionB = approvalTable.variablesToBean(ProjectCheckB2SectionB.class);
                }
                fillSectionB(sectionB);
                setLeaderCommentsEnabled(true);
                // The leader block is hidden while the task's authorities include Claim, and shown
                // otherwise.
                projectCommentsLayout.setVisibility(currentTask.getAuthorities() != null && currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.GONE : View.VISIBLE);
            }
        } else {
            // 无任务跟进
            currentTask = null;
            isEditable = false;
            setEditable(false);
            if (approvalTable.getItems() != null && !approvalTable.getItems().isEmpty()) {
                if (PROJECT_LEADER_TASK_NAME.equals(
                        approvalTable.getItems().get(approvalTable.getItems().size() - 1).getTaskName())
                ) {
                    sectionB = approvalTable.variablesToBean(ProjectCheckB2SectionB.class);
                    fillSectionB(sectionB);
                    setLeaderCommentsEnabled(false);
                    projectCommentsLayout.setVisibility(View.VISIBLE);
                } else {
                    projectCommentsLayout.setVisibility(View.GONE);
                }
            } else {
                projectCommentsLayout.setVisibility(View.GONE);
            }

        }
        // A table with no state counts as a draft, just like DEFAULT.
        isDraft = approvalTable.getState() == null || ApprovalState.DEFAULT.equals(approvalTable.getState());

        // 设置按钮状态
        if (isDraft) {
            // 草稿编辑
            // 创建按钮可见, 允许编辑
            isEditable = true;
            setEditable(true);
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

        // A null state is treated as DEFAULT, which has no case here, so the draft layout stays.
        // Any other state without a case leaves visibility as set above.
        switch (approvalTable.getState() == null ? ApprovalState.DEFAULT : approvalTable.getState()) {
            case GOING:
                // Without a task or authorities, every action button is hidden except close. Close
                // is shown only when the applicant id equals the default account's user id.
                if (currentTask == null || currentTask.getAuthorities() == null) {
                    rejectButton.setVisibility(View.GONE);
                    approvedButton.setVisibility(View.GONE);
                    applyButton.setVisibility(View.GONE);
                    claimButton.setVisibility(View.GONE);
                    unclaimButton.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(approvalTable.getApplicantId())
                            && approvalTable.getApplicantId().equals(Account.getDefaultUserId(getActivity()))) {
                        closeButton.setVisibility(View.VISIBLE);
                    } else {
                        closeButton.setVisibility(View.GONE);
                    }
                    break;
                }

                // Each button mirrors exactly one authority of the current task. For example,
                // authorities {Claim} show only the claim button.
                rejectButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Reject) ? View.VISIBLE : View.GONE);
                approvedButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Approved) ? View.VISIBLE : View.GONE);
                applyButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Apply) ? View.VISIBLE : View.GONE);
                claimButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.VISIBLE : View.GONE);
                unclaimButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Unclaim) ? View.VISIBLE : View.GONE);
                closeButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Close) ? View.VISIBLE : View.GONE);
                break;
            case ENDED:
            case TERMINATED:
                // Finished or terminated tables also hide the attachment field along with all
                // action buttons.
                uploadFileField.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                approvedButton.setVisibility(View.GONE);
                applyButton.setVisibility(View.GONE);
                claimButton.setVisibility(View.GONE);
                unclaimButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refresh();
    }

    @Override
    public void onTableResult(ApprovalTable result, Serializable tag) {

    }

    @Override
    public void onUriLoaded(Uri uri) {

    }

    /**
     * 设置界面的禁用状态
     */
    protected void setEditable(boolean enable) {
        /**
         * 勘察总体发送通知单B2
         */
        inputNo.setViewEnable(false);
        inputTitle.setViewEnable(false);
        inputProjectName.setViewEnable(enable);
        inputProjectNaming.setViewEnable(enable);
        inputQualityProblem.setViewEnable(enable);
        inputSafetyProblem.setViewEnable(enable);
        inputOthers.setViewEnable(enable);
        inputSupervisorName.setViewEnable(false);
        inputSupervisorDate.setViewEnable(false);
        inputRemarks.setViewEnable(enable);
        inputContent.setViewEnable(enable);
        uploadFileField.setViewEnable(enable);
    }

    /**
     * 用于禁用 附件列表删除按钮 的回调处理类
     */
    public static class FileItemBinder extends ItemViewBinder<FileUploadDto, FileItemBinder.FileItemViewHolder> {

        private final Context context;
        private final FileActionListener clickListener;
        private final Enableable permissionChecker;

        public FileItemBinder(Context context, FileActionListener itemClickListener, Enableable permissionChecker) {
            this.context = context;
            this.clickListener = itemClickListener;
            this.permissionChecker = permissionChecker;
        }

        private void onFileNameClick(View v) {
            // Clicks on a view with no tagged item, or with no listener, are ignored.
            final FileUploadDto item = (FileUploadDto) v.getTag(R.id.open);
            if (clickListener != null && item != null) {
                clickListener.onClick(item);
            }
        }

        private void onFileDeleteClick(View v) {
            final FileUploadDto item = (FileUploadDto) v.getTag(R.id.open);
            if (clickListener != null && item != null) {
                clickListener.onRemove(item);
            }
        }

        @NonNull
        @Override
        protected FileItemBinder.FileItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View itemView = inflater.inflate(R.layout.layout_custom_item, parent, false);
            return new FileItemBinder.FileItemViewHolder(itemView);
        }

        @Override
        protected void onBindViewHolder(@NonNull FileItemViewHolder holder, @NonNull FileUploadDto item) {
            String title = item.getFileName();
            holder.fileNameView.setText(TextUtils.isEmpty(title) ? "未命名文件" : title);

            holder.fileNameView.setTag(R.id.open, item);
            holder.fileNameView.setOnClickListener(this::onFileNameClick);

            // The delete button needs a checker whose isEnabled and isDirty are both true. The
            // check runs only when a row is bound, so rows already on screen keep their state
            // until they are rebound.
            if (permissionChecker != null && permissionChecker.isEnabled() && permissionChecker.isDirty()) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.fileNameView.setBackgroundResource(R.drawable.bg_file_name_left);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
                holder.fileNameView.setBackground(null);
            }

            holder.deleteButton.setTag(R.id.open, item);
            holder.deleteButton.setOnClickListener(this::onFileDeleteClick);
        }

        public class FileItemViewHolder extends RecyclerView.ViewHolder {

            public View itemView;
            public TextView fileNameView;
            public ImageView deleteButton;

            /**
             * Looks up the name text and the delete icon inside the inflated row layout.
             */
            public FileItemViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.fileNameView = itemView.findViewById(R.id.tvTitle);
                this.deleteButton = itemView.findViewById(R.id.btnAction);
            }
        }
    }

    /**
     * This and the following change handlers each copy one field's text into the current sectionA.
     * The values reach the server only when onApplyClick turns sectionA into variables.
     */
    private void onNoChanged(View view, String newText) {
        sectionA.setNo(newText);
    }

    private void onTitleChanged(View view, String newText) {
        sectionA.setTitle(newText);
    }

    private void onProjectNameChanged(View view, String newText) {
        sectionA.setProjectName(newText);
    }

    private void onProjectNamingChanged(View view, String newText) {
        sectionA.setProjectNaming(newText);
    }

    private void onQualityProblemChanged(View view, String newText) {
        sectionA.setQualityProblem(newText);
    }

    private void onSafetyProblemChanged(View view, String newText) {
        sectionA.setSafetyProblem(newText);
    }

    private void onOthersChanged(View view, String newText) {
        sectionA.setOthers(newText);
    }

    private void onSupervisorNameChanged(View view, String newText) {
        sectionA.setSupervisorName(newText);
    }

    private void onRemarksChanged(View view, String newText) {
        sectionA.setRemarks(newText);
    }

    private void onContentChanged(View view, String newText) {
        sectionA.setContent(newText);
    }

    /**
     * Section B shows only the leader comment; the leader name, id and date set in onApprovedClick
     * and onRejectClick are not displayed.
     */
    private void fillSectionB(ProjectCheckB2SectionB sectionB) {
        FormFieldBinder.setStringText(projectLeaderCommentsField, sectionB.getProjectLeaderComments());
    }

    /**
     * Also shows or hides the quick-input action, because the action's visibility follows the
     * field's enabled state.
     */
    private void setLeaderCommentsEnabled(boolean enable) {
        projectLeaderCommentsField.setViewEnable(enable);
    }

    /**
     * Keeps sectionB's comment in step with the field. onApprovedClick and onRejectClick copy it
     * into the approval comment and compare it with the stored value.
     */
    private void onLeaderCommentChanged(View view, String newText) {
        sectionB.setProjectLeaderComments(newText);
    }
}
