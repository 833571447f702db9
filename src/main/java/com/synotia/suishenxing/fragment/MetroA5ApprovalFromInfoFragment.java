/*
 * Shows one A5 approval form and runs its workflow actions. The host activity implements
 * ApprovalSource; it supplies the ApprovalTable and receives saved tables back. A list of other
 * approval tables is loaded first to build the notice choices, and showApprovalPage then hands the
 * host's table to onTableCompleted. onTableCompleted maps the table variables into the sectionA
 * and sectionB beans, fills the fields, and picks editability and visible buttons from the task
 * name, state and authorities. Field edits write straight into those beans, and each action button
 * opens a confirm dialog whose "continue" callback calls ApprovalPresenter2 with approvalTable,
 * the current task id and the shared approvalComment.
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
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.welbefen.lib.rx.Pager;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.metro.HoleCheckA5SectionA;
import com.synotia.suishenxing.beans.metro.HoleCheckA5SectionB;
import com.synotia.suishenxing.beans.wf.ApprovalAuthority;
import com.synotia.suishenxing.beans.wf.ApprovalComment;
import com.synotia.suishenxing.beans.wf.ApprovalQO;
import com.synotia.suishenxing.beans.wf.ApprovalState;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.beans.wf.ApprovalTask;
import com.synotia.suishenxing.beans.wf.ApprovalType;
import com.synotia.suishenxing.mvp.presenter.ApprovalListPresenter;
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

import me.drakeet.multitype.ItemViewBinder;

import app.editor.ApprovalSource;
import app.editor.Enableable;
import app.editor.Refreshable;

import app.contract.ApprovalContract;
import app.contract.ApprovalListContract2;

import app.view.RxContract;

/**
 * 工作流审批信息界面
 */
public class MetroA5ApprovalFromInfoFragment extends BaseMvpFragment2 implements ApprovalContract.ApprovalCallback, ApprovalListContract2.View2, Refreshable {
    /**
     * Request code passed to FileUtils.pickFile; onActivityResult only handles results carrying
     * this code.
     */
    private static final int REQUEST_PICK_FILE = 0x2012;
    /**
     * 表单ID参数
     */
    public static final String EXTRA_ID = "extra_id";
    /**
     * Compared with currentTask.getTaskName(). At this stage the form fields are editable and
     * submission validates sectionA before sending it.
     */
    public static final String TASK_NAME_A5 = "勘察项目负责人提交通知回复单A5";
    /**
     * At this stage only the supervisor comment is editable, and approve or reject stamps the
     * supervisor fields of sectionB.
     */
    public static final String TASK_NAME_OVERALL = "勘察总体审批";

    /**
     * Quick-input choices offered on the supervisor comment field through
     * DialogUtils.bindActionFieldDefault.
     */
    private static final List<String> CHECK_OPTIONS = new ArrayList<String>() {{
        add("已阅");
        add("同意");
        add("拒绝");
        add("拟同意");
    }};

    private FormInputField projectNameField;

    private FormInputField projectNamingField;
    private FormInputField projectLeaderNameField;
    private FormOptionField projectLeaderDateField;
    private FormInputActionField supervisorCommentsField;
    private LinearLayout supervisorLayout;
    private FormInputField remarksField;
    private Button rejectButton;
    private Button approvedButton;

    /**
     * First task of the loaded table, or null when the table has no tasks. The action handlers
     * read its id and name.
     */
    private ApprovalTask currentTask;
    protected ApprovalPresenter2 taskPresenter;
    protected ApprovalListPresenter listPresenter;
    /**
     * Set in onCreateView so that refresh does nothing until the views exist, because
     * setUserVisibleHint can call refresh earlier.
     */
    protected boolean created = false;
    /**
     * True after the first visible load. Later hidden refreshes then go to onHiddenLoad instead.
     */
    protected boolean loaded = false;
    /**
     * The host activity, cast in onAttach. It is both where the table comes from and where a saved
     * table is handed back.
     */
    private ApprovalSource listener;
    /**
     * Replaced whenever a table is rendered. It is passed unchanged to every presenter call.
     */
    private ApprovalTable approvalTable = new ApprovalTable();
    /**
     * One comment object shared by all actions. Handlers set updateToProcess, variables and
     * comment on it before the confirm dialog opens, so these values stay on it even if the dialog
     * is closed.
     */
    private ApprovalComment approvalComment = new ApprovalComment();
    private FormInputField contentField;
    /**
     * Recomputed from the table state in onTableCompleted, where a null state counts as draft.
     * onTableSaved clears it.
     */
    private boolean draft = true;
    private FormCustomField uploadFileField;
    private String processInstanceId;
    /**
     * Read by the file binder's Enableable, so file delete icons appear only while this is true.
     */
    private boolean taskEditable = false;
    private Button createButton;
    private Button applyButton;
    private Button claimButton;
    private Button unclaimButton;
    private Button closeButton;
    /**
     * Reused query object; loadWorkflowData sets its filter before each search.
     */
    private ApprovalQO approvalQuery = new ApprovalQO();
    /**
     * Bean built from the table variables in onTableCompleted. The text listeners and file
     * handlers write into it directly.
     */
    private HoleCheckA5SectionA sectionA;
    /**
     * Supervisor section bean. It is only assigned in onTableCompleted, and only in the task
     * branches that show the supervisor section.
     */
    private HoleCheckA5SectionB sectionB;
    private FormInputActionField noField;
    private FormInputField titleField;
    private FormOptionField noticeField;
    private FormInputField qualityProblemField;
    private FormInputField safetyProblemField;
    private FormInputField othersField;
    private FormInputField qualityReplyField;
    private FormInputField safetyReplyField;
    private FormInputField othersReplyField;
    /**
     * Choices for the notice field. Each key is a listed table's processInstanceId and each label
     * is "title(no)".
     */
    private List<KeyValue> keyValues = new ArrayList<>();
    /**
     * Tables from the last loaded page. When a notice is picked, its problem texts are copied from
     * the matching table here.
     */
    private List<ApprovalTable> tableList = new ArrayList<>();

    /**
     * 收集附件地址：未上传的本地文件取path，其余取url
     */
    public static List<String> collectFilePaths(List<FileUploadDto> fileUploadDtos) {
        List<String> paths = new ArrayList<>();
        if (fileUploadDtos != null && !fileUploadDtos.isEmpty()) {
            for (int i = 0; i < fileUploadDtos.size(); i++) {
                FileUploadDto dto = fileUploadDtos.get(i);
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
     * Copies every sectionA value into its field. Setting the text may fire the text listeners,
     * which write the same values back into sectionA.
     */
    private void fillForm(HoleCheckA5SectionA sectionA) {
        FormFieldBinder.setStringText(noField, sectionA.getNo());
        FormFieldBinder.setStringText(titleField, sectionA.getTitle());
        FormFieldBinder.setStringText(projectNameField, sectionA.getProjectName());
        FormFieldBinder.setStringText(projectNamingField, sectionA.getProjectNaming());
        FormFieldBinder.setStringText(qualityProblemField, sectionA.getQualityProblem());
        FormFieldBinder.setStringText(safetyProblemField, sectionA.getSafetyProblem());
        FormFieldBinder.setStringText(othersField, sectionA.getOthers());
        FormFieldBinder.setStringText(qualityReplyField, sectionA.getQualityReply());
        FormFieldBinder.setStringText(safetyReplyField, sectionA.getSafetyReply());
        FormFieldBinder.setStringText(othersReplyField, sectionA.getOthersReply());
        FormFieldBinder.setStringText(projectLeaderNameField, sectionA.getProjectLeaderName());
        FormFieldBinder.setOptionText(projectLeaderDateField, sectionA.getProjectLeaderDate());
        FormFieldBinder.setStringText(remarksField, sectionA.getRemarks());
        FormFieldBinder.setStringText(contentField, sectionA.getContent());
        // Shows the label whose key equals the stored notice. If no choice matches, the notice
        // field keeps its previous text.
        if (keyValues != null) {
            for (KeyValue keyValue : keyValues) {
                if (keyValue.key.equals(sectionA.getNotice())) {
                    FormFieldBinder.setOptionText(noticeField, keyValue.value);
                }
            }
        }
        // The tag holds the selected notice key. The choice dialog uses it as the preselection,
        // and onValueSelected compares against it to toggle.
        noticeField.setTag(R.id.open, sectionA.getNotice());
        // The uploadFile tag holds the current file list. When it is already set, this is a refill
        // after an earlier render.
        Object oldData = uploadFileField.getTag(R.id.open);
        if (oldData == null) {
            uploadFileField.setData(sectionA.getFiles());
            uploadFileField.setTag(R.id.open, sectionA.getFiles());
        } else {
            uploadFileField.setData(sectionA.getFiles());
            uploadFileField.setTag(R.id.open, sectionA.getFiles());
            // On a refill, the server list replaces the shown files first. Locally picked files
            // that are not yet uploaded (no fileId but a path) are then added back through
            // addFiles, which skips any paths already present.
            List<FileUploadDto> fileUploadDtos = (List<FileUploadDto>) oldData;
            List<String> tmps = new ArrayList<>();
            for (int i = 0; i < fileUploadDtos.size(); i++) {
                if (TextUtils.isEmpty(fileUploadDtos.get(i).getFileId())
                        && !TextUtils.isEmpty(fileUploadDtos.get(i).getPath())) {
                    tmps.add(fileUploadDtos.get(i).getPath());
                }
            }
            if (!tmps.isEmpty()) {
                addFiles(tmps);
            }
        }

    }

    /**
     * Looks up every view and wires all listeners. It must run before onTableCompleted or
     * setEditable touch these fields.
     */
    private void bindViews(View view) {
        noField = view.findViewById(R.id.no);
        titleField = view.findViewById(R.id.title);
        projectNameField = view.findViewById(R.id.projectName);
        projectNamingField = view.findViewById(R.id.projectNaming);
        noticeField = view.findViewById(R.id.notice);
        qualityProblemField = view.findViewById(R.id.qualityProblem);
        safetyProblemField = view.findViewById(R.id.safetyProblem);
        othersField = view.findViewById(R.id.others);
        qualityReplyField = view.findViewById(R.id.qualityReply);
        safetyReplyField = view.findViewById(R.id.safetyReply);
        othersReplyField = view.findViewById(R.id.othersReply);
        projectLeaderNameField = view.findViewById(R.id.projectLeaderName);
        projectLeaderDateField = view.findViewById(R.id.projectLeaderDate);
        remarksField = view.findViewById(R.id.remarks);
        contentField = view.findViewById(R.id.content);
        uploadFileField = view.findViewById(R.id.uploadFile);

        supervisorCommentsField = view.findViewById(R.id.supervisorComments);
        supervisorLayout = view.findViewById(R.id.layout_supervisor);
        rejectButton = view.findViewById(R.id.btnReject);
        approvedButton = view.findViewById(R.id.btnApproved);
        createButton = view.findViewById(R.id.btnCreate);
        applyButton = view.findViewById(R.id.btnApply);
        claimButton = view.findViewById(R.id.btnClaim);
        unclaimButton = view.findViewById(R.id.btnUnclaim);
        closeButton = view.findViewById(R.id.btnClose);

        noticeField.setOnOptionClick(new View.OnClickListener() {
            // Choosing the already selected key clears the notice; any other key becomes the
            // selection in the tag and in sectionA. Whenever the key is non-empty, the
            // qualityProblem, safetyProblem and others variables of the matching listed table are
            // copied into the read-only problem fields. This copy also runs when the choice was a
            // deselection.
            private void onValueSelected(KeyValue keyValue) {
                if (keyValue.key.equals(noticeField.getTag(R.id.open))) {
                    noticeField.setText("");
                    noticeField.setTag(R.id.open, null);
                    sectionA.setNotice(null);
                } else {
                    noticeField.setText(keyValue.value);
                    noticeField.setTag(R.id.open, keyValue.key);
                    sectionA.setNotice(keyValue.key);
                }
                if (!TextUtils.isEmpty(keyValue.key)) {
                    if (tableList != null) {
                        for (ApprovalTable table : tableList) {
                            if (keyValue.key.equals(table.getProcessInstanceId())) {
                                FormFieldBinder.setStringText(qualityProblemField, (String) table.getVariables().get("qualityProblem"));
                                FormFieldBinder.setStringText(safetyProblemField, (String) table.getVariables().get("safetyProblem"));
                                FormFieldBinder.setStringText(othersField, (String) table.getVariables().get("others"));
                            }
                        }
                    }

                }

            }

            @Override
            public void onClick(View v) {
                // The current tag value is passed as the preselected key, so the dialog opens on
                // the current choice.
                DialogUtils.showSingleChoiceSimple(getChildFragmentManager(), keyValues,
                        (String) noticeField.getTag(R.id.open),
                        keyValue -> onValueSelected(keyValue));
            }
        });

        supervisorCommentsField.setActionImage(R.drawable.selector_btn_action_quick_input);
        supervisorCommentsField.setActionLabel("快捷");
        // The quick-input action icon shows only while the field is enabled, and isActionAllowed
        // always returns false here.
        supervisorCommentsField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean withSub, boolean A4Sub) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean withSub, boolean A4Sub) {
                return false;
            }
        });
        // A picked quick option becomes the field text and the sectionB comment at the same time.
        DialogUtils.bindActionFieldDefault(getChildFragmentManager(), supervisorCommentsField, CHECK_OPTIONS, (field, text) -> {
            applySupervisorComment(field, text);
        });
        supervisorCommentsField.setOnTextChangedListener((field, s) -> {
            onSupervisorCommentChanged(field, s);
        });

        // Click opens a file and remove deletes it; the same listener serves both the row binder
        // and the field's own click listener.
        option.FileActionListener<FileUploadDto> fileDtFileActionListener = new option.FileActionListener<FileUploadDto>() {
            @Override
            public void onClick(FileUploadDto item) {
                // With no local path, the file is opened from its url in the browser activity.
                // With a local path, it is opened locally only if the file exists and is
                // non-empty; otherwise it also falls back to the url. Any exception shows a
                // failure toast.
                String path = item.getPath();
                if (TextUtils.isEmpty(path)) {
                    BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), item.getFileName(), item.getUrl(), true, false);
                } else {
                    showToast("打开文件:" + item);
                    try {
                        File file = new File(path);
                        if (file.exists() && file.length() > 0) {
                            FileUtils.openFile(getActivity(), item.getPath());
                        } else {
                            BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), item.getFileName(), item.getUrl(), true, false);
                        }
                    } catch (Exception e) {
                        showToast("打开文件失败");
                    }
                }
            }

            @Override
            public boolean onRemove(FileUploadDto fileUploadDto) {
                List<FileUploadDto> tmps = (List<FileUploadDto>) uploadFileField.getAdapter().getItems();
                if (tmps != null) {
                    Iterator<FileUploadDto> fileUploadDtoIterator = tmps.iterator();
                    while (fileUploadDtoIterator.hasNext()) {
                        FileUploadDto next = fileUploadDtoIterator.next();
                        if (next.equals(fileUploadDto)) {
                            fileUploadDtoIterator.remove();
                            break;
                        }
                    }
                }
                uploadFileField.setData(tmps);
                uploadFileField.setTag(R.id.open, tmps);
                sectionA.setFiles(tmps);
                return false;
            }
        };
        // Rows get a delete icon only while taskEditable is true, because the binder checks both
        // Enableable methods.
        uploadFileField.getAdapter().register(FileUploadDto.class,
                new FileUploadBinder(getActivity(), fileDtFileActionListener, new Enableable() {
                    @Override
                    public boolean isEnabled() {
                        return taskEditable;
                    }

                    @Override
                    public boolean isDirty() {
                        return taskEditable;
                    }
                }));
        uploadFileField.setOnClickListener(fileDtFileActionListener);
        uploadFileField.setOnAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restricts picking to office, PDF and text documents. The picked file arrives in
                // onActivityResult under REQUEST_PICK_FILE.
                FileUtils.pickFile(getActivity(), REQUEST_PICK_FILE, "doc", "docx", "xls", "xlsx", "pdf", "txt", "ppt", "pptx");
            }
        });

        // Every action button leads to a confirm dialog. Approve, reject and submit first prepare
        // approvalComment, and submit validates before the dialog opens.
        createButton.setOnClickListener(v -> showCreateDialog(v));
        approvedButton.setOnClickListener(v -> onApproveClick(v));
        applyButton.setOnClickListener(v -> doSubmit(v));
        rejectButton.setOnClickListener(v -> onRejectClick(v));
        claimButton.setOnClickListener(v -> showClaimDialog(v));
        unclaimButton.setOnClickListener(v -> showUnclaimDialog(v));
        closeButton.setOnClickListener(v -> showCloseDialog(v));
        // Each text listener mirrors its field into the matching sectionA property.
        noField.setOnTextChangedListener((field, s) -> onNoChanged(field, s));
        titleField.setOnTextChangedListener((field, s) -> onTitleChanged(field, s));
        projectNameField.setOnTextChangedListener((field, s) -> onProjectNameChanged(field, s));
        projectNamingField.setOnTextChangedListener((field, s) -> onProjectNamingChanged(field, s));
        qualityProblemField.setOnTextChangedListener((field, s) -> onQualityProblemChanged(field, s));
        safetyProblemField.setOnTextChangedListener((field, s) -> onSafetyProblemChanged(field, s));
        othersField.setOnTextChangedListener((field, s) -> onOthersChanged(field, s));
        qualityReplyField.setOnTextChangedListener((field, s) -> onQualityReplyChanged(field, s));
        safetyReplyField.setOnTextChangedListener((field, s) -> onSafetyReplyChanged(field, s));
        othersReplyField.setOnTextChangedListener((field, s) -> onOthersReplyChanged(field, s));
        projectLeaderNameField.setOnTextChangedListener((field, s) -> onProjectLeaderNameChanged(field, s));
        remarksField.setOnTextChangedListener((field, s) -> onRemarksChanged(field, s));
        contentField.setOnTextChangedListener((field, s) -> onContentChanged(field, s));
    }

    /**
     * Like the other field handlers below, this dereferences sectionA, which is only assigned when
     * onTableCompleted receives a table.
     */
    private void onNoChanged(View field, String s) {
        sectionA.setNo(s);
    }

    private void onTitleChanged(View field, String s) {
        sectionA.setTitle(s);
    }

    private void onProjectNameChanged(View field, String s) {
        sectionA.setProjectName(s);
    }

    private void onProjectNamingChanged(View field, String s) {
        sectionA.setProjectNaming(s);
    }

    private void onQualityProblemChanged(View field, String s) {
        sectionA.setQualityProblem(s);
    }

    private void onSafetyProblemChanged(View field, String s) {
        sectionA.setSafetyProblem(s);
    }

    private void onOthersChanged(View field, String s) {
        sectionA.setOthers(s);
    }

    private void onQualityReplyChanged(View field, String s) {
        sectionA.setQualityReply(s);
    }

    private void onSafetyReplyChanged(View field, String s) {
        sectionA.setSafetyReply(s);
    }

    private void onOthersReplyChanged(View field, String s) {
        sectionA.setOthersReply(s);
    }

    private void onProjectLeaderNameChanged(View field, String s) {
        sectionA.setProjectLeaderName(s);
    }

    private void onRemarksChanged(View field, String s) {
        sectionA.setRemarks(s);
    }

    private void onContentChanged(View field, String s) {
        sectionA.setContent(s);
    }

    /**
     * Typed edits go into sectionB; a quick pick goes through applySupervisorComment instead.
     */
    private void onSupervisorCommentChanged(View field, String s) {
        sectionB.setSupervisorComments(s);
    }

    /**
     * Sets the field text and the bean together so the shown comment and the submitted one agree.
     */
    private void applySupervisorComment(option.OptionSelectListener field, String text) {
        field.setText(text);
        sectionB.setSupervisorComments(text);
    }

    private void fillSupervisorComment(HoleCheckA5SectionB sectionB) {
        FormFieldBinder.setStringText(supervisorCommentsField, sectionB.getSupervisorComments());

    }

    /**
     * At the A5 stage, sectionA.valid() returns a message that blocks the submit when non-empty.
     * Otherwise the bean becomes the variables map. The "files" key is dropped from that map
     * because the files are sent separately through setFiles. At other stages, approvalComment is
     * sent as it already is.
     */
    private void doSubmit(View view) {
        approvalComment.setUpdateToProcess(Boolean.TRUE);
        if (TASK_NAME_A5.equals(currentTask.getTaskName())) {
            String error = sectionA.valid();
            if (!TextUtils.isEmpty(error)) {
                showToast(error);
                return;
            }
            approvalComment.setVariables(BeanUtil.beanToMap(sectionA));
            approvalComment.getVariables().remove("files");
            approvalComment.setFiles(sectionA.getFiles());
        }
        showDualDialog(true, "提交提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭",
                button -> onDoSubmitConfirm(button), button -> dismissSubmitDialog(button));
    }

    /**
     * Reached only from the reject dialog's continue button. The last presenter argument, false,
     * marks a rejection, and doApprove passes true.
     */
    private void doReject(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        // A default comment is filled in only when none was given. At the overall approval the
        // variables are then replaced with sectionB holding the same default text.
        if (TextUtils.isEmpty(approvalComment.getComment())) {
            approvalComment.setComment("拟拒绝");
            if (TASK_NAME_OVERALL.equals(currentTask.getTaskName())) {
                sectionB.setSupervisorComments("拟拒绝");
                approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            }
        }
        taskPresenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, false);
        dismissConfirmDialog();
    }

    /**
     * Example: at the overall stage with an empty comment, the comment becomes "同意", sectionB's
     * supervisor comment becomes "同意", and the variables are rebuilt from sectionB. A comment that
     * is already set is sent unchanged.
     */
    private void doApprove(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        if (TextUtils.isEmpty(approvalComment.getComment())) {
            approvalComment.setComment("同意");
            if (TASK_NAME_OVERALL.equals(currentTask.getTaskName())) {
                sectionB.setSupervisorComments("同意");
                approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            }
        }
        taskPresenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, true);
        dismissConfirmDialog();
    }

    /**
     * At the overall stage, this stamps the logged-in user's nickname and id (only when logged in)
     * and the current time into sectionB. It then sends sectionB as the variables, with its
     * comment as the approval comment. If that comment equals the one already stored in the table
     * variables, a "no change" warning line is put before the dialog text.
     */
    private void onRejectClick(View v) {
        approvalComment.setUpdateToProcess(Boolean.TRUE);
        StringBuilder sb = new StringBuilder();
        if (TASK_NAME_OVERALL.equals(currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionB.setSupervisorName(account.getNickName());
                sectionB.setSupervisorId(account.getUserId());
            }
            sectionB.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            approvalComment.setComment(sectionB.getSupervisorComments());
            if (!TextUtils.isEmpty(sectionB.getSupervisorComments())) {
                if (sectionB.getSupervisorComments().equals(approvalTable.variablesToBean(HoleCheckA5SectionB.class).getSupervisorComments())) {
                    sb.append("审批意见未发生变更，继续将不作修改").append("\n");
                }
            }
        }
        showDualDialog(true, "拒绝提示", sb.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(), "继续", "关闭",
                button -> doReject(button), button -> dismissRejectDialog(button));
    }

    private void dismissRejectDialog(View view) {
        dismissConfirmDialog();
    }

    /**
     * Same preparation as onRejectClick, but continue leads to doApprove. Example: the stored
     * comment is "同意" and the user keeps it, so the dialog starts with the unchanged-comment
     * warning.
     */
    private void onApproveClick(View v) {
        approvalComment.setUpdateToProcess(Boolean.TRUE);
        StringBuilder sb = new StringBuilder();
        if (TASK_NAME_OVERALL.equals(currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionB.setSupervisorName(account.getNickName());
                sectionB.setSupervisorId(account.getUserId());
            }
            sectionB.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            approvalComment.setComment(sectionB.getSupervisorComments());
            if (!TextUtils.isEmpty(sectionB.getSupervisorComments())) {
                if (sectionB.getSupervisorComments().equals(approvalTable.variablesToBean(HoleCheckA5SectionB.class).getSupervisorComments())) {
                    sb.append("审批意见未发生变更，继续将不作修改").append("\n");
                }
            }
        }

        showDualDialog(true, "审批提示", sb.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(), "继续", "关闭",
                button -> doApprove(button), button -> dismissApproveDialog(button));
    }

    private void dismissApproveDialog(View view) {
        dismissConfirmDialog();
    }

    private void dismissSubmitDialog(View view) {
        dismissConfirmDialog();
    }

    /**
     * Sends the current task id to the presenter's onStepChanged; the claim dialog's continue
     * button leads here.
     */
    private void doClaim(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        taskPresenter.onStepChanged(approvalTable, currentTask.getTaskId());
        dismissConfirmDialog();
    }

    /**
     * Sends the comment prepared by doSubmit with the approved flag set to true.
     */
    private void onDoSubmitConfirm(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        taskPresenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, true);
        dismissConfirmDialog();
    }

    private void dismissClaimDialog(View view) {
        dismissConfirmDialog();
    }

    /**
     * The process id stored here is read back into processInstanceId in onAttach.
     */
    public static MetroA5ApprovalFromInfoFragment newInstance(String processId) {
        MetroA5ApprovalFromInfoFragment fragment = new MetroA5ApprovalFromInfoFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_ID, processId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The unclaim dialog's continue button leads here. It calls the presenter's onApprovalRejected
     * with the table and task id.
     */
    private void doUnclaim(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        taskPresenter.onApprovalRejected(approvalTable, currentTask.getTaskId());
        dismissConfirmDialog();
    }

    private void dismissUnclaimDialog(View view) {
        dismissConfirmDialog();
    }

    /**
     * Removes paths already present in the current list from the given list, so the caller's list
     * is changed. Each remaining path is wrapped as an "uploadFiles" FileUploadDto and appended to
     * the existing list object, which then becomes the data, the tag and sectionA's files.
     * Example: the current list holds "/a.pdf" and the input is ["/a.pdf", "/b.doc"], so only
     * "/b.doc" is added. If nothing is new, nothing changes.
     */
    private void addFiles(List<String> files) {
        List<FileUploadDto> originFiles = (List<FileUploadDto>) uploadFileField.getTag(R.id.open);
        if (originFiles == null) {
            originFiles = new ArrayList<>();
        }
        if (!originFiles.isEmpty()) {
            for (int i = 0; i < originFiles.size(); i++) {
                files.remove(originFiles.get(i).getPath());
            }
        }
        List<FileUploadDto> tmps = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            tmps.add(new FileUploadDto("uploadFiles", files.get(i)));
        }
        if (!tmps.isEmpty()) {
            originFiles.addAll(tmps);
            uploadFileField.setData(originFiles);
            uploadFileField.setTag(R.id.open, originFiles);
            sectionA.setFiles(originFiles);
        }

    }

    /**
     * Hands the table and the shared comment to the presenter's onCommentAdded; only the create
     * dialog leads here.
     */
    private void doCreate(View view) {
        taskPresenter.onCommentAdded(approvalTable, approvalComment);
        dismissConfirmDialog();
    }

    private void showCreateDialog(View view) {
        showDualDialog(true, "创建提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭",
                button -> doCreate(button), button -> dismissCreateDialog(button));
    }

    private void showClaimDialog(View view) {
        showDualDialog(true, "签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭",
                button -> doClaim(button), button -> dismissClaimDialog(button));
    }

    private void showUnclaimDialog(View view) {
        showDualDialog(true, "反签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭",
                button -> doUnclaim(button), button -> dismissUnclaimDialog(button));
    }

    private void dismissCreateDialog(View view) {
        dismissConfirmDialog();
    }

    private void showCloseDialog(View view) {
        showDualDialog(true, "关闭提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭",
                button -> doClose(button), button -> dismissCloseDialog(button));
    }

    /**
     * Passes the table to the presenter's onTableUpdated; only the close dialog leads here.
     */
    private void doClose(View view) {
        taskPresenter.onTableUpdated(approvalTable);
        dismissConfirmDialog();
    }

    private void dismissCloseDialog(View view) {
        dismissConfirmDialog();
    }

    /**
     * Called from onCreateView and setUserVisibleHint. When visible, it reloads the list and marks
     * the fragment loaded. When hidden after an earlier load, it calls the onHiddenLoad hook.
     */
    @Override
    public void refresh() {
        if (!created) {
            return;
        }
        if (getUserVisibleHint()) {
            loadWorkflowData();
            loaded = true;
        } else {
            if (loaded) {
                onHiddenLoad();
            }
        }

    }

    /**
     * Empty by default; subclasses may override it to react to refreshes while hidden.
     */
    protected void onHiddenLoad() {
    }

    /**
     * Number, title, the three problem fields and the leader name and date stay disabled whatever
     * the flag is; the problem fields are filled only from a chosen notice.
     */
    protected void setEditable(boolean editable) {
        noField.setViewEnable(false);
        titleField.setViewEnable(false);
        projectNameField.setViewEnable(editable);
        projectNamingField.setViewEnable(editable);
        noticeField.setViewEnable(editable);
        qualityProblemField.setViewEnable(false);
        safetyProblemField.setViewEnable(false);
        othersField.setViewEnable(false);
        qualityReplyField.setViewEnable(editable);
        safetyReplyField.setViewEnable(editable);
        othersReplyField.setViewEnable(editable);
        projectLeaderNameField.setViewEnable(false);
        projectLeaderDateField.setViewEnable(false);
        remarksField.setViewEnable(editable);
        contentField.setViewEnable(editable);
        uploadFileField.setViewEnable(editable);
    }

    /**
     * Both presenters are created here and registered in the list supplied by the base class. The
     * handlers above use taskPresenter and listPresenter only after this has run.
     */
    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        presenters.add(taskPresenter = new ApprovalPresenter2(getActivity()));
        presenters.add(listPresenter = new ApprovalListPresenter(getActivity()));
    }

    @Override
    public void setLoadingVisible(boolean visible) {
    }

    @Override
    public void setRefreshVisible(boolean visible) {
    }

    @Override
    public void finish() {
        getActivity().finish();
    }

    /**
     * Rebuilds the notice choices from the page. Example: title "X" with variable no "A-1" gives
     * the label "X(A-1)". If the page data is null, the old choices stay while tableList becomes
     * null. The host's table is then rendered.
     */
    @Override
    public void showApprovalPage(Pager<ApprovalTable> data) {
        tableList = data.data;
        if (tableList != null) {
            keyValues.clear();
            for (ApprovalTable table : data.data) {
                keyValues.add(new KeyValue(table.getProcessInstanceId(),
                        table.getTitle() + "(" + table.getVariables().get("no") + ")"));
            }
        }
        approvalTable = listener.getApprovalTable();
        onTableCompleted(approvalTable);
    }

    /**
     * Leaves draft mode and writes the new instance id into the arguments so a recreated fragment
     * keeps it. It then re-renders, hands the table back to the host, and marks the activity
     * result OK.
     */
    @Override
    public void onTableSaved(ApprovalTable table) {
        draft = false;
        processInstanceId = table.getProcessInstanceId();
        getArguments().putString(EXTRA_ID, processInstanceId);
        onTableCompleted(table);
        listener.setApprovalTable(table);
        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void onTableResult(ApprovalTable table, Serializable extra) {
    }

    @Override
    public void onUriLoaded(Uri uri) {
    }

    /**
     * Searches only when the host already has a table, using flowStatus 1 and type B2. Those
     * listed tables become the notice choices.
     */
    protected void loadWorkflowData() {
        if (listener.getApprovalTable() != null) {
            approvalQuery.setFlowStatus(1);
            approvalQuery.setApprovalType(ApprovalType.B2);
            listPresenter.searchApprovalList(approvalQuery);
            listPresenter.refreshApprovalList();
        }
    }

    /**
     * Only successful picks made under REQUEST_PICK_FILE are handled. The returned URI is resolved
     * to a path; an empty path shows a failure toast, and a valid one goes through addFiles, which
     * skips duplicates.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK_FILE) {
            Uri uri = data.getData();
            //获取路径
            String path = FileUtils2.resolvePath(getActivity(), uri);
            LogUtils.debug("File Path: " + path);
            if (!TextUtils.isEmpty(path)) {
                List<String> filePaths = new ArrayList<>();
                filePaths.add(path);
                addFiles(filePaths);
            } else {
                ToastUtils.show(getActivity(), "未知原因，选取文件失败");
            }
        }
    }

    @Override
    public void onTablesLoaded(List<ApprovalTable> data) {
    }

    /**
     * Fails fast unless the host implements ApprovalSource, because loading and saving go through
     * it. The process id from the arguments is read here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof ApprovalSource)) {
            throw new IllegalArgumentException("Parent must implements OnDtApprovalListener");
        }
        listener = (ApprovalSource) context;
        Bundle args = getArguments();
        if (args != null) {
            processInstanceId = args.getString(EXTRA_ID);
        }
    }

    /**
     * Views are bound before the first refresh, and created is set just before it so that refresh
     * can run. When the fragment was already loaded, no refresh happens here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_metro_a5_approval_from_info, container, false);
        setHasOptionsMenu(true);
        bindViews(view);
        if (!this.loaded) {
            this.created = true;
            refresh();
        }
        return view;
    }

    /**
     * A null table hides only the reject, approve and create buttons and leaves the fields as they
     * are.
     */
    @Override
    public void onTableCompleted(ApprovalTable table) {
        if (table == null) {
            rejectButton.setVisibility(View.GONE);
            approvedButton.setVisibility(View.GONE);
            createButton.setVisibility(View.GONE);
            return;
        }
        approvalTable = table;
        sectionA = table.variablesToBean(HoleCheckA5SectionA.class);
        fillForm(sectionA);
        // Only the first task is considered; its name picks between the A5 editing branch and the
        // overall approval branch.
        if (table.getTasks() != null && !table.getTasks().isEmpty()) {
            ApprovalTask task = table.getTasks().get(0);
            currentTask = task;
            if (TASK_NAME_A5.equals(task.getTaskName())) {
                taskEditable = true;
                setEditable(true);
                // The most recent comment, if any, is the last element of getItems(). The supervisor
                // section is shown read-only only when that latest step was the overall approval.
                ApprovalComment approvalComment = table.getItems() == null || table.getItems().isEmpty() ? new ApprovalComment() : table.getItems().get(table.getItems().size() - 1);
                if (TASK_NAME_OVERALL.equals(approvalComment.getTaskName())) {
                    sectionB = table.variablesToBean(HoleCheckA5SectionB.class);
                    fillSupervisorComment(sectionB);
                    setSupervisorCommentEnabled(false);
                    supervisorLayout.setVisibility(View.VISIBLE);
                }
            } else if (TASK_NAME_OVERALL.equals(currentTask.getTaskName())) {
                taskEditable = false;
                setEditable(false);
                if (sectionB == null) {
                    sectionB = table.variablesToBean(HoleCheckA5SectionB.class);
                }
                fillSupervisorComment(sectionB);
                setSupervisorCommentEnabled(true);
                supervisorLayout.setVisibility(currentTask.getAuthorities() != null && currentTask.getAuthorities().contains(ApprovalAuthority.Claim)
                        ? View.GONE : View.VISIBLE);

            }
        } else {
            currentTask = null;
            taskEditable = false;
            setEditable(false);
            if (table.getItems() != null && !table.getItems().isEmpty()) {
                ApprovalComment approvalComment = table.getItems().get(table.getItems().size() - 1);
                if (TASK_NAME_OVERALL.equals(approvalComment.getTaskName())) {
                    sectionB = table.variablesToBean(HoleCheckA5SectionB.class);
                    fillSupervisorComment(sectionB);
                    setSupervisorCommentEnabled(false);
                    supervisorLayout.setVisibility(View.VISIBLE);
                } else {
                    supervisorLayout.setVisibility(View.GONE);
                }
            } else {
                supervisorLayout.setVisibility(View.GONE);
            }

        }

        // A null state counts as draft; otherwise only the DEFAULT state does.
        draft = table.getState() != null ? ApprovalState.DEFAULT.equals(table.getState()) : true;
        if (draft) {
            // Draft mode turns editing back on even when the task branches above set
            // taskEditable to false. It also shows only the create button.
            taskEditable = true;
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
        // ENDED and TERMINATED hide the file field and every action button; create was already
        // hidden because those states are not DEFAULT. Other states change nothing here.
        ApprovalState state = table.getState() != null ? table.getState() : ApprovalState.DEFAULT;
        switch (state) {
            case ENDED:
            case TERMINATED: {
                uploadFileField.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                approvedButton.setVisibility(View.GONE);
                applyButton.setVisibility(View.GONE);
                claimButton.setVisibility(View.GONE);
                unclaimButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
            }
            break;
            case GOING: {
                // Each button is shown only if the current task grants the matching authority.
                if (currentTask != null && currentTask.getAuthorities() != null) {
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
                } else {
                    rejectButton.setVisibility(View.GONE);
                    approvedButton.setVisibility(View.GONE);
                    applyButton.setVisibility(View.GONE);
                    claimButton.setVisibility(View.GONE);
                    unclaimButton.setVisibility(View.GONE);
                    // Without task authorities, only the close button can appear, and only when
                    // the applicant id equals the logged-in user's id.
                    if (!TextUtils.isEmpty(table.getApplicantId())) {
                        if (table.getApplicantId().equals(Account.getDefaultUserId(getActivity()))) {
                            closeButton.setVisibility(View.VISIBLE);
                        } else {
                            closeButton.setVisibility(View.GONE);
                        }
                    } else {
                        closeButton.setVisibility(View.GONE);
                    }
                }
            }
            break;
        }

    }

    /**
     * Each visibility change triggers refresh. refresh loads only while visible and only after the
     * views are created.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refresh();
    }

    private void setSupervisorCommentEnabled(boolean enabled) {
        supervisorCommentsField.setViewEnable(enabled);
    }

    /**
     * Renders each attached file as a name row with a delete icon. A name click goes to the
     * listener's onClick and an icon click to onRemove. Each entity is stored in its view tags so
     * the shared click handlers find their item.
     */
    public static class FileUploadBinder extends ItemViewBinder<FileUploadDto, FileUploadBinder.FileViewHolder> {
        private final option.FileActionListener listener;
        private final Context context;
        private final Enableable permission;

        public FileUploadBinder(Context context, option.FileActionListener listener, Enableable permission) {
            this.context = context;
            this.listener = listener;
            this.permission = permission;
        }

        @NonNull
        @Override
        protected FileViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View row = inflater.inflate(R.layout.layout_custom_item, parent, false);
            return new FileViewHolder(row);
        }

        /**
         * Ignores clicks when there is no listener or the row has no stored entity.
         */
        private void onNameClick(View v) {
            FileUploadDto dto = (FileUploadDto) v.getTag(R.id.open);
            if (listener != null && dto != null) {
                listener.onClick(dto);
            }
        }

        private void onActionClick(View v) {
            FileUploadDto dto = (FileUploadDto) v.getTag(R.id.open);
            if (listener != null && dto != null) {
                listener.onRemove(dto);
            }
        }

        @Override
        protected void onBindViewHolder(@NonNull FileViewHolder holder, @NonNull FileUploadDto entity) {
            String fileName = entity.getFileName();
            // Entries without a file name still get a visible label.
            if (TextUtils.isEmpty(fileName)) {
                fileName = "未命名文件";
            }
            holder.nameText.setText(fileName);
            holder.nameText.setTag(R.id.open, entity);
            holder.nameText.setOnClickListener(v -> onNameClick(v));
            // The delete icon and the name background show only when permission is non-null and
            // both isEnabled and isDirty return true.
            if (permission == null || !permission.isEnabled() || !permission.isDirty()) {
                holder.actionIcon.setVisibility(View.GONE);
                holder.nameText.setBackground(null);
            } else {
                holder.actionIcon.setVisibility(View.VISIBLE);
                holder.nameText.setBackgroundResource(R.drawable.bg_file_name_left);
            }
            holder.actionIcon.setTag(R.id.open, entity);
            holder.actionIcon.setOnClickListener(v -> onActionClick(v));
        }

        /**
         * Holds the name text and the delete icon of one file row, found once when the row is
         * created.
         */
        public class FileViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public TextView nameText;
            public ImageView actionIcon;

            public FileViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                nameText = itemView.findViewById(R.id.tvTitle);
                actionIcon = itemView.findViewById(R.id.btnAction);
            }
        }
    }
}
