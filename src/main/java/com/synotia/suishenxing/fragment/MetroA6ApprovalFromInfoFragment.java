/*
 * Shows and edits an A6 resumption-of-work approval form tied to one workflow table, and drives
 * its approval actions. The flow presenter first loads a page of B3 shutdown tables, and
 * showApprovalPage turns them into picker options. It then takes the current table from the host
 * and renders it in onTableCompleted, which maps the table variables into the sectionA and
 * sectionB beans, fills the fields, and decides which fields are editable and which buttons show
 * from the first task's name, the table state and the task authorities. Field listeners and
 * pickers write user edits back into those beans. Each action button opens a confirm dialog, and
 * only its "继续" callback calls the task presenter with the table, the task id and approvalComment.
 * onAttach must run before onCreateView, because refresh and queryFlow read the host listener.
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
import com.welbefen.lib.rx.Pager;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.metro.HoleCheckA6SectionA;
import com.synotia.suishenxing.beans.metro.HoleCheckA6SectionB;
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

import app.contract.ApprovalContract;
import app.contract.ApprovalListContract2;
import app.editor.ApprovalSource;
import app.editor.Enableable;
import app.editor.Refreshable;
import app.view.RxContract;

import option.FileActionListener;
import option.OptionSelectListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 *  勘察项目负责人提交复工申请表A6
 *
 */
public class  MetroA6ApprovalFromInfoFragment extends BaseMvpFragment2 implements ApprovalContract.ApprovalCallback, ApprovalListContract2.View2, Refreshable {
    /**
     * Task names compared with currentTask.getTaskName() and with the last history item's task
     * name to choose applicant or supervisor mode; they must match the workflow's names exactly or
     * neither branch applies.
     */
    public static final String TASK_PROJECT_LEADER_SUBMIT = "勘察项目负责人提交复工申请表A6";
    public static final String TASK_OVERALL_REVIEW = "勘察总体审批";
    /**
     * Bundle key for the process instance id; onAttach reads it and onTableSaved rewrites it, so a
     * recreated fragment keeps the id of a newly saved table.
     */
    public static final String EXTRA_ID = "extra_id";
    // 选择文件的请求码
    private static final int FILE_REQUEST_CODE = 0x2012;
    /**
     * Choices offered by the quick-input action of the supervisor comment field; a pick goes
     * through applySupervisorComment.
     */
    private static final List<String> QUICK_INPUT_OPTIONS = new ArrayList<String>() {{
        add("已阅");
        add("同意");
        add("拒绝");
        add("拟同意");
    }};
    protected ApprovalPresenter2 taskPresenter;
    protected ApprovalListPresenter flowPresenter;
    /**
     * Set in onCreateView; refresh returns at once until it is true, so no query runs before the
     * fields exist.
     */
    protected boolean viewCreated = false;
    /**
     * Becomes true after the first query made while visible; afterwards an invisible refresh calls
     * lazyRefresh instead of querying.
     */
    protected boolean dataLoaded = false;
    // UI控件
    private Button createButton, applyButton, approveButton, rejectButton, closeButton;
    private Button claimButton, unclaimButton;
    private LinearLayout supervisorLayout;
    private FormInputActionField noField, supervisorCommentsField;
    private FormInputField titleField, projectNameField, projectNamingField;
    private FormInputField shutdownPaperProjectField, shutdownPaperMileageField, reformField;
    private FormInputField correctiveActionField, ensureActionField;
    private FormInputField projectLeaderNameField, remarksField, contentField;
    private FormOptionField projectLeaderDateField, shutdownPaperField, shutdownPaperDateField;
    private FormCustomField uploadFileField;
    // 相关变量
    private ApprovalSource<ApprovalTable> listener;
    private String processInstanceId;
    /**
     * Rebuilt from the table variables in onTableCompleted; the text listeners, the shutdown
     * picker and the file actions write into it, and submitForm turns it into the variable map.
     */
    private HoleCheckA6SectionA sectionA;
    /**
     * Holds the supervisor comment fields; it is built from the table only in the branches of
     * onTableCompleted that show the supervisor section, and at the review task an existing
     * instance is kept across reloads.
     */
    private HoleCheckA6SectionB sectionB;
    private ApprovalTable approvalTable = new ApprovalTable();
    private ApprovalComment approvalComment = new ApprovalComment();
    /**
     * True when the table state is null or DEFAULT; recomputed on each render and cleared when the
     * table is saved.
     */
    private boolean editable = true; // 是否可编辑
    /**
     * Read by the file row binder: remove buttons appear on file rows only while this is true.
     */
    private boolean applicantMode = false;
    /**
     * Reused by every queryFlow call, which overwrites its flow status and approval type each
     * time.
     */
    private ApprovalQO approvalQuery = new ApprovalQO();
    /**
     * First task of the loaded table, or null when the table has none; each confirm callback
     * checks it and shows a toast instead of calling the presenter when it is null.
     */
    private ApprovalTask currentTask;
    /**
     * Picker options: key is a B3 process instance id, value is its title followed by its "no"
     * variable in parentheses.
     */
    private List<KeyValue> shutdownPaperOptions = new ArrayList<>();

    /**
     * Last page of B3 tables; searched by process instance id when a shutdown paper is picked, to
     * copy that table's variables into the form.
     */
    private List<ApprovalTable> processList = new ArrayList<>();

    /**
     * Builds the fragment with the process instance id in its arguments; onAttach reads it back.
     */
    public static MetroA6ApprovalFromInfoFragment newInstance(final String processInstanceId) {
        MetroA6ApprovalFromInfoFragment approvalFragment = new MetroA6ApprovalFromInfoFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_ID, processInstanceId);
        approvalFragment.setArguments(args);
        return approvalFragment;
    }

    /**
     * For each DTO, a file with no server fileId but a local path contributes that path; otherwise
     * its URL is used if non-empty, and entries with neither are skipped. Example: {fileId "",
     * path "/a.pdf"} gives "/a.pdf", {fileId "7", url "u"} gives "u". Null or empty input gives an
     * empty list.
     */
    public static List<String> collectFilePaths(List<FileUploadDto> fileUploadDtos) {
        List<String> files = new ArrayList<>();
        if (fileUploadDtos != null) {
            if (!fileUploadDtos.isEmpty()) {
                for (int i = 0; i < fileUploadDtos.size(); i++) {
                    FileUploadDto file = fileUploadDtos.get(i);
                    if (TextUtils.isEmpty(file.getFileId()) && !TextUtils.isEmpty(file.getPath())) {
                        files.add(file.getPath());
                    } else if (!TextUtils.isEmpty(file.getUrl())) {
                        files.add(file.getUrl());
                    }
                }
            }
        }
        return files;
    }

    /**
     * Copies the bean into the fields, then restores the file list. The upload field's R.id.open
     * tag holds the current DTO list; on a reload the server list replaces it, and the earlier
     * local-only files are added back through addFiles. Example: earlier list [server A, local
     * /x.doc], server returns [A]; the result is [A, new DTO for /x.doc].
     */
    private void fillSectionA(HoleCheckA6SectionA sectionA) {
        FormFieldBinder.setStringText(noField, sectionA.getNo());
        FormFieldBinder.setStringText(titleField, sectionA.getTitle());
        FormFieldBinder.setStringText(projectNameField, sectionA.getProjectName());
        FormFieldBinder.setStringText(projectNamingField, sectionA.getProjectNaming());
        FormFieldBinder.setOptionText(shutdownPaperDateField, sectionA.getShutdownPaperDate());
        FormFieldBinder.setStringText(shutdownPaperProjectField, sectionA.getShutdownPaperProject());
        FormFieldBinder.setStringText(shutdownPaperMileageField, sectionA.getShutdownPaperMileage());
        FormFieldBinder.setStringText(reformField, sectionA.getReform());
        FormFieldBinder.setStringText(correctiveActionField, sectionA.getCorrectiveAction());
        FormFieldBinder.setStringText(ensureActionField, sectionA.getEnsureAction());
        FormFieldBinder.setStringText(projectLeaderNameField, sectionA.getProjectLeaderName());
        FormFieldBinder.setOptionText(projectLeaderDateField, sectionA.getProjectLeaderDate());
        FormFieldBinder.setStringText(remarksField, sectionA.getRemarks());
        FormFieldBinder.setStringText(contentField, sectionA.getContent());
        // 设置停工申请表
        if (shutdownPaperOptions != null) {
            for (KeyValue item : shutdownPaperOptions) {
                // Keys are process instance ids from showApprovalPage, so the label is only found
                // if the options were loaded before this fill; with no match the field text is
                // left as it was.
                if (item.key.equals(sectionA.getShutdownPaperId())) {
                    //已选中 项
                    FormFieldBinder.setOptionText(shutdownPaperField, item.value);
                }
            }
        }
        // The tag holds the selected key; the picker reads it to preselect an option and to detect
        // a repeat pick that clears the selection.
        shutdownPaperField.setTag(R.id.open, sectionA.getShutdownPaperId());
        Object localTag = uploadFileField.getTag(R.id.open);
        if (localTag == null) {
            uploadFileField.setData(sectionA.getFiles());
            uploadFileField.setTag(R.id.open, sectionA.getFiles());
        } else {
            uploadFileField.setData(sectionA.getFiles());
            uploadFileField.setTag(R.id.open, sectionA.getFiles());
            // 重新加入本地尚未上传的文件
            List<FileUploadDto> localFiles = (List<FileUploadDto>) localTag;
            List<String> files = new ArrayList<>();
            // Only entries with no fileId and a non-empty path count as not yet uploaded; entries
            // that came from the server are left to the fresh list.
            for (int j = 0; j < localFiles.size(); j++) {
                if (TextUtils.isEmpty(localFiles.get(j).getFileId())) {
                    if (!TextUtils.isEmpty(localFiles.get(j).getPath())) {
                        files.add(localFiles.get(j).getPath());
                    }
                }
            }
            if (!files.isEmpty()) {
                addFiles(files);
            }
        }
    }

    /**
     * Finds every field and wires pickers, file actions, buttons and text listeners. It must run
     * before fillSectionA, fillSectionB or setFieldsEnabled, which all touch these fields.
     */
    private void bindViews(View rootView) {
        noField = rootView.findViewById(R.id.no);
        titleField = rootView.findViewById(R.id.title);
        projectNameField = rootView.findViewById(R.id.projectName);
        projectNamingField = rootView.findViewById(R.id.projectNaming);
        shutdownPaperField = rootView.findViewById(R.id.shutdownPaper);
        shutdownPaperDateField = rootView.findViewById(R.id.shutdownPaperDate);
        shutdownPaperProjectField = rootView.findViewById(R.id.shutdownPaperProject);
        shutdownPaperMileageField = rootView.findViewById(R.id.shutdownPaperMileage);
        reformField = rootView.findViewById(R.id.reform);
        correctiveActionField = rootView.findViewById(R.id.correctiveAction);
        ensureActionField = rootView.findViewById(R.id.ensureAction);
        projectLeaderNameField = rootView.findViewById(R.id.projectLeaderName);
        projectLeaderDateField = rootView.findViewById(R.id.projectLeaderDate);
        remarksField = rootView.findViewById(R.id.remarks);
        contentField = rootView.findViewById(R.id.content);
        uploadFileField = rootView.findViewById(R.id.uploadFile);
        supervisorCommentsField = rootView.findViewById(R.id.supervisorComments);
        supervisorLayout = rootView.findViewById(R.id.layout_supervisor);
        rejectButton = rootView.findViewById(R.id.btnReject);
        approveButton = rootView.findViewById(R.id.btnApproved);
        createButton = rootView.findViewById(R.id.btnCreate);
        applyButton = rootView.findViewById(R.id.btnApply);
        claimButton = rootView.findViewById(R.id.btnClaim);
        unclaimButton = rootView.findViewById(R.id.btnUnclaim);
        closeButton = rootView.findViewById(R.id.btnClose);
        shutdownPaperField.setOnOptionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers shutdownPaperOptions with the currently selected key preselected; a pick
                // goes to applySelected.
                DialogUtils.showSingleChoiceSimple(getChildFragmentManager(),
                        shutdownPaperOptions,
                        (String) shutdownPaperField.getTag(R.id.open),
                        this::applySelected);
            }

            // Picking the already-selected key clears the label, the tag and the bean id and
            // returns without touching the copied fields. Picking a new key stores it in all
            // three, then copies the matching B3 table's variables into the derived fields.
            private void applySelected(KeyValue keyValue) {
                // 判断是否是已选中项，如果是，自动取消之
                if (keyValue.key.equals((String) shutdownPaperField.getTag(R.id.open))) {
                    // 已选中，取消之
                    shutdownPaperField.setText("");
                    shutdownPaperField.setTag(R.id.open, null);
                    sectionA.setShutdownPaperId(null);
                    return;
                } else {
                    // 未选中，选中之
                    shutdownPaperField.setText(keyValue.value);
                    shutdownPaperField.setTag(R.id.open, keyValue.key);
                    sectionA.setShutdownPaperId(keyValue.key);
                }
                // 匹配值
                if (!TextUtils.isEmpty(keyValue.key)) {
                    // 设置其他值
                    if (processList != null) {
                        for (ApprovalTable processTable : processList) {
                            // Matches by process instance id; the copied values come from the
                            // variables "shutdownDate", "projectNaming", "shutdownMileage",
                            // "reform" and "no" of that table.
                            if (keyValue.key.equals(processTable.getProcessInstanceId())) {
                                // 停工日期
                                FormFieldBinder.setOptionText(shutdownPaperDateField, (String) processTable.getVariables().get("shutdownDate"));
                                // The date option field has no change listener registered in
                                // bindViews, so its value is written into the bean here directly.
                                sectionA.setShutdownPaperDate((String) processTable.getVariables().get("shutdownDate"));
                                // 停工工程编号	停工工程编号
                                FormFieldBinder.setStringText(shutdownPaperProjectField, (String) processTable.getVariables().get("projectNaming"));
                                // 停工测站里程	停工测站里程
                                FormFieldBinder.setStringText(shutdownPaperMileageField, (String) processTable.getVariables().get("shutdownMileage"));
                                // 停工事宜	停工事宜
                                FormFieldBinder.setStringText(reformField, (String) processTable.getVariables().get("reform"));
                                // 复工内容	复工内容
                                String date = DateUtils.formatDateText("yyyy年MM月dd日", (String) processTable.getVariables().get("shutdownDate"));
                                // Builds the content from the a6_content string with the formatted
                                // date, the B3 table's "no" variable and the current project
                                // naming text, so project naming should be filled before picking.
                                contentField.setText(getResources().getString(R.string.a6_content, date, (String) processTable.getVariables().get("no"), projectNamingField.getText()));
                            }
                        }
                    }
                }
            }
        });
        //快捷
        supervisorCommentsField.setActionImage(R.drawable.selector_btn_action_quick_input);
        supervisorCommentsField.setActionLabel("快捷");

        // The quick-input action is shown only while the field is enabled, so it disappears when
        // setSupervisorEnabled(false) makes the comments read-only.
        supervisorCommentsField.setConfigCallback(new FormInputActionField.ConfigCallback() {

            @Override
            public boolean isActionShown(FormInputActionField field, boolean isHorizontalMode, boolean isActionAtTop) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean isHorizontalMode, boolean isActionAtTop) {
                return false;
            }
        });
        // Quick-input picks set both the field text and the bean; typed edits reach the bean
        // through onSupervisorCommentChanged.
        DialogUtils.bindActionFieldDefault(this.getChildFragmentManager(), supervisorCommentsField, QUICK_INPUT_OPTIONS, this::applySupervisorComment);
        supervisorCommentsField.setOnTextChangedListener(this::onSupervisorCommentChanged);
        // 文件上传
        FileActionListener<FileUploadDto> listener = new FileActionListener<FileUploadDto>() {


            @Override
            public void onClick(FileUploadDto data) {
                // 打开文件
                String path = data.getPath();
                // With no local path the file is opened from its URL in the browser activity; a
                // local path whose file is missing or empty also falls back to the URL, and only
                // an existing non-empty local file is opened directly. Any exception shows a
                // failure toast.
                if (TextUtils.isEmpty(path)) {
                    BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), data.getFileName(), data.getUrl(), true, false);
                } else {
                    showToast("打开文件:" + data);
                    try {
                        File file = new File(path);
                        if (!file.exists() || file.length() <= 0) {
                            BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), data.getFileName(), data.getUrl(), true, false);
                        } else {
                            FileUtils.openFile(getActivity(), data.getPath());
                        }
                    } catch (Exception ignored) {
                        showToast("打开文件失败");
                    }
                }
            }

            // Removes the first item equal to the given DTO from the adapter's list, then stores
            // that list as the field data, in the tag and in sectionA, so the next submit sends
            // the shortened list.
            @Override
            public boolean onRemove(FileUploadDto data) {
                // 删除之
                List adapterData = uploadFileField.getAdapter().getItems();
                if (adapterData != null) {
                    for (Object item : adapterData) {
                        if (item.equals(data)) {
                            adapterData.remove(item);
                            break;
                        }
                    }
                }
                uploadFileField.setData(adapterData);
                uploadFileField.setTag(R.id.open, adapterData);
                sectionA.setFiles(adapterData);
                return false;
            }
        };
        // Both checks return applicantMode, so the binder shows a remove button only in applicant
        // mode; rows take the mode current when they are bound.
        uploadFileField.getAdapter().register(FileUploadDto.class, new FileUploadViewBinder(getActivity(), listener, new Enableable() {
            @Override
            public boolean isEnabled() {
                return applicantMode;
            }

            @Override
            public boolean isDirty() {
                return applicantMode;
            }
        }));
        uploadFileField.setOnClickListener(listener);
        uploadFileField.setOnAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Limits the picker to the listed document types; the chosen file comes back
                // through onActivityResult with FILE_REQUEST_CODE.
                FileUtils.pickFile(getActivity(), FILE_REQUEST_CODE, "doc", "docx", "xls", "xlsx", "pdf", "txt", "ppt", "pptx");
            }
        });

        // Every action button first opens a confirmation dialog; the presenter is called only from
        // the dialog's "继续" callback. The apply button validates the form before showing its
        // dialog.
        createButton.setOnClickListener(this::showCreateConfirm);
        approveButton.setOnClickListener(this::showApproveConfirm);
        applyButton.setOnClickListener(this::submitForm);
        rejectButton.setOnClickListener(this::showRejectConfirm);
        claimButton.setOnClickListener(this::showClaimConfirm);
        unclaimButton.setOnClickListener(this::showUnclaimConfirm);
        closeButton.setOnClickListener(this::showCloseConfirm);
        // Each typed edit is mirrored into the matching sectionA setter so the bean is current
        // when submitForm maps it.
        noField.setOnTextChangedListener(this::onNoChanged);
        titleField.setOnTextChangedListener(this::onTitleChanged);
        projectNameField.setOnTextChangedListener(this::onProjectNameChanged);
        projectNamingField.setOnTextChangedListener(this::onProjectNamingChanged);
        shutdownPaperProjectField.setOnTextChangedListener(this::onShutdownProjectChanged);
        shutdownPaperMileageField.setOnTextChangedListener(this::onShutdownMileageChanged);
        reformField.setOnTextChangedListener(this::onReformChanged);
        correctiveActionField.setOnTextChangedListener(this::onCorrectiveActionChanged);
        ensureActionField.setOnTextChangedListener(this::onEnsureActionChanged);
        projectLeaderNameField.setOnTextChangedListener(this::onProjectLeaderNameChanged);
        remarksField.setOnTextChangedListener(this::onRemarksChanged);
        contentField.setOnTextChangedListener(this::onContentChanged);
    }

    /**
     * Sets the quick-input choice on the field and in sectionB, so showApproveConfirm and
     * showRejectConfirm read the chosen text.
     */
    private void applySupervisorComment(OptionSelectListener field, String value) {
        // 设置审批意见
        field.setText(value);
        sectionB.setSupervisorComments(value);
    }

    private void onSupervisorCommentChanged(View view, String value) {
        sectionB.setSupervisorComments(value);
    }

    /**
     * At the applicant task, sectionA.valid() returns an error message or an empty value; a
     * non-empty message is toasted and nothing is sent. Otherwise the bean becomes the variable
     * map without its "files" key, and the file list travels separately on the comment. At other
     * tasks the comment is sent as previously prepared.
     */
    private void submitForm(View view) {
        approvalComment.setUpdateToProcess(Boolean.TRUE);
        // 校验表单，并提交
        if (TASK_PROJECT_LEADER_SUBMIT.equals(this.currentTask.getTaskName())) {
            // 校验表单
            String error = sectionA.valid();
            if (!TextUtils.isEmpty(error)) {
                showToast(error);
                return;
            }
            approvalComment.setVariables(BeanUtil.beanToMap(sectionA));
            approvalComment.getVariables().remove("files");
            approvalComment.setFiles(sectionA.getFiles());
        }
        // "继续" leads to approveConfirmed, which sends the comment as approved.
        showDualDialog(true, "提交提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::approveConfirmed, this::cancelSubmit);
    }

    private void cancelSubmit(View button) {
        //取消提交表单
        dismissConfirmDialog();
    }

    /**
     * Runs from the approve dialog; the comment and variables were prepared in showApproveConfirm.
     */
    private void approveTask(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        // An empty comment defaults to "同意". At the supervisor step the variables are rebuilt so
        // the stored supervisor comment matches.
        if (TextUtils.isEmpty(approvalComment.getComment())) {
            approvalComment.setComment("同意");
            if (TASK_OVERALL_REVIEW.equals(currentTask.getTaskName())) {
                sectionB.setSupervisorComments("同意");
                approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            }
        }
        // The true flag marks the submission as an approval; rejectTask passes false to the same
        // call.
        taskPresenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, true);
        dismissConfirmDialog();
    }

    /**
     * Target of the apply dialog; unlike approveTask it adds no default comment and sends what
     * submitForm prepared.
     */
    private void approveConfirmed(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        // 复工申请表A6
        taskPresenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, true);
        dismissConfirmDialog();
    }

    /**
     * At the review task the logged-in account's nickname and user id, if logged in, and the
     * current time fill the supervisor fields before the bean becomes the variable map and its
     * comment becomes the approval comment. When that comment equals the one stored in the loaded
     * table, the dialog body starts with a notice that nothing will change. Example: stored "同意",
     * current "同意" gives the notice plus the usual warning.
     */
    private void showApproveConfirm(View view) {
        approvalComment.setUpdateToProcess(Boolean.TRUE);
        StringBuilder builder = new StringBuilder();
        // 更新变量
        //勘察总体审批
        if (TASK_OVERALL_REVIEW.equals(this.currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionB.setSupervisorName(account.getNickName());
                sectionB.setSupervisorId(account.getUserId());
            }
            // Supervisor date uses the current time as yyyy-MM-dd HH:mm:ss.
            sectionB.setSupervisorDate(DateUtils.formatMillis("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            approvalComment.setComment(sectionB.getSupervisorComments());
            // 审批意见未变化，提示
            if (!TextUtils.isEmpty(sectionB.getSupervisorComments()) && sectionB.getSupervisorComments().equals(approvalTable.variablesToBean(HoleCheckA6SectionB.class).getSupervisorComments())) {
                builder.append("审批意见未发生变更，继续将不作修改\n");
            }

        }
        showDualDialog(
                true,
                "审批提示",
                builder.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(),
                "继续",
                "关闭",
                this::approveTask,
                this::cancelApprove
        );
    }

    private void cancelApprove(View button) {
        // 取消审批
        dismissConfirmDialog();
    }

    /**
     * Runs from the reject dialog; showRejectConfirm prepared the comment and variables.
     */
    private void rejectTask(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        // An empty comment defaults to "拟拒绝". At the supervisor step the variables are rebuilt
        // so the stored supervisor comment matches.
        if (TextUtils.isEmpty(approvalComment.getComment())) {
            approvalComment.setComment("拟拒绝");
            if (TASK_OVERALL_REVIEW.equals(currentTask.getTaskName())) {
                sectionB.setSupervisorComments("拟拒绝");
                approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            }
        }
        // The false flag marks the submission as a rejection.
        taskPresenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, false);
        dismissConfirmDialog();
    }

    /**
     * Mirrors showApproveConfirm: the same supervisor fields are stamped and the same
     * unchanged-comment notice is added, but "继续" leads to rejectTask.
     */
    private void showRejectConfirm(View view) {
        approvalComment.setUpdateToProcess(Boolean.TRUE);
        StringBuilder builder = new StringBuilder();
        // 更新变量
        //勘察总体审批
        if (TASK_OVERALL_REVIEW.equals(this.currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionB.setSupervisorName(account.getNickName());
                sectionB.setSupervisorId(account.getUserId());
            }
            sectionB.setSupervisorDate(DateUtils.formatMillis("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            approvalComment.setComment(sectionB.getSupervisorComments());
            // 审批意见未变化，提示
            if (!TextUtils.isEmpty(sectionB.getSupervisorComments()) && sectionB.getSupervisorComments().equals(approvalTable.variablesToBean(HoleCheckA6SectionB.class).getSupervisorComments())) {
                builder.append("审批意见未发生变更，继续将不作修改\n");
            }
        }
        showDualDialog(
                true,
                "拒绝提示",
                builder.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(),
                "继续",
                "关闭",
                this::rejectTask,
                this::cancelReject
        );
    }

    private void cancelReject(View button) {
        //取消拒绝
        dismissConfirmDialog();
    }

    /**
     * Confirm dialog for claiming the task; "继续" calls claimConfirmed.
     */
    private void showClaimConfirm(View view) {
        showDualDialog(true, "签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::claimConfirmed, this::cancelClaim);
    }

    private void cancelClaim(View button) {
        // 取消签收
        dismissConfirmDialog();
    }

    /**
     * Claims the current task through taskPresenter.onStepChanged with the table and task id.
     */
    private void claimConfirmed(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        //签收任务
        taskPresenter.onStepChanged(approvalTable, currentTask.getTaskId());
        dismissConfirmDialog();
    }

    /**
     * Confirm dialog for unclaiming; "继续" calls unclaimConfirmed.
     */
    private void showUnclaimConfirm(View view) {
        showDualDialog(true, "反签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::unclaimConfirmed, this::cancelUnclaim);
    }

    private void cancelUnclaim(View button) {
        //取消反签收
        dismissConfirmDialog();
    }

    /**
     * Unclaims through taskPresenter.onApprovalRejected with the table and task id.
     */
    private void unclaimConfirmed(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        //反签收任务
        taskPresenter.onApprovalRejected(approvalTable, currentTask.getTaskId());
        dismissConfirmDialog();
    }

    /**
     * Appends picked paths as new DTOs, skipping any path already in the current list. The passed
     * list is changed in place: one matching entry is removed per existing file. Example: current
     * [/a.pdf], picked [/a.pdf, /b.doc] adds only /b.doc. When nothing new remains, the field, tag
     * and bean are left untouched.
     */
    private void addFiles(List<String> files) {
        Object localTag = uploadFileField.getTag(R.id.open);
        //判断本地是否有FILE
        List<FileUploadDto> localData = localTag == null ? new ArrayList<>() : (List<FileUploadDto>) localTag;
        //如果本地已有FILE
        if (!localData.isEmpty()) {
            //遍历查询是否不存在
            for (int i = 0; i < localData.size(); i++) {
                // 判断是否已经存在，存在即删除
                files.remove(localData.get(i).getPath());
            }
        }
        List<FileUploadDto> newData = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            newData.add(new FileUploadDto( "uploadFiles",files.get(i)));
        }
        //判断是否为空
        if (!newData.isEmpty()) {
            localData.addAll(newData);
            uploadFileField.setData(localData);
            uploadFileField.setTag(R.id.open, localData);
            sectionA.setFiles(localData);
        }
    }

    /**
     * Sends the table and comment through taskPresenter.onCommentAdded; reached from the create
     * button, which is shown only while the table is editable.
     */
    private void createTask(View view) {
        //创建任务
        taskPresenter.onCommentAdded(approvalTable, approvalComment);
        dismissConfirmDialog();
    }

    private void cancelCreate(View view) {
        // 取消创建
        dismissConfirmDialog();
    }

    private void showCreateConfirm(View view) {
        showDualDialog(true, "创建提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::createTask, this::cancelCreate);
    }

    /**
     * Sends the table through taskPresenter.onTableUpdated after the close dialog is confirmed.
     */
    private void closeConfirmed(View view) {
        //关闭流程
        taskPresenter.onTableUpdated(approvalTable);
        dismissConfirmDialog();
    }

    private void cancelClose(View view) {
        // 取消关闭
        dismissConfirmDialog();
    }

    private void showCloseConfirm(View view) {
        showDualDialog(true, "关闭提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::closeConfirmed, this::cancelClose);
    }

    /**
     * Called from onCreateView and setUserVisibleHint. Before the view exists it does nothing;
     * while visible it queries and marks data as loaded; while hidden it calls lazyRefresh only if
     * data was loaded before.
     */
    @Override
    public void refresh() {
        if (!viewCreated) {
            return;
        }
        if (this.getUserVisibleHint()) {
            this.queryFlow();
            dataLoaded = true;
        } else {
            if (dataLoaded) {
                lazyRefresh();
            }
        }
    }

    /**
     * Empty hook for subclasses, called on invisible refreshes after the first load.
     */
    protected void lazyRefresh() {
    }

    // 以下是字段值变更事件处理方法
    private void onNoChanged(View field, String value) {
        sectionA.setNo(value);
    }

    private void onTitleChanged(View field, String value) {
        sectionA.setTitle(value);
    }

    private void onProjectNameChanged(View field, String value) {
        sectionA.setProjectName(value);
    }

    private void onProjectNamingChanged(View field, String value) {
        sectionA.setProjectNaming(value);
    }

    private void onShutdownProjectChanged(View field, String value) {
        sectionA.setShutdownPaperProject(value);
    }

    private void onShutdownMileageChanged(View field, String value) {
        sectionA.setShutdownPaperMileage(value);
    }

    private void onReformChanged(View field, String value) {
        sectionA.setReform(value);
    }

    private void onCorrectiveActionChanged(View field, String value) {
        sectionA.setCorrectiveAction(value);
    }

    private void onEnsureActionChanged(View field, String value) {
        sectionA.setEnsureAction(value);
    }

    private void onProjectLeaderNameChanged(View field, String value) {
        sectionA.setProjectLeaderName(value);
    }

    private void onRemarksChanged(View field, String value) {
        sectionA.setRemarks(value);
    }

    private void onContentChanged(View field, String value) {
        sectionA.setContent(value);
    }

    /**
     * Only the supervisor comment is shown; the name, id and date in sectionB are set on approve
     * or reject.
     */
    private void fillSectionB(HoleCheckA6SectionB sectionB) {
        FormFieldBinder.setStringText(supervisorCommentsField, sectionB.getSupervisorComments());
    }

    /**
     * Number, title, the fields copied from the shutdown paper and the project leader name and
     * date stay disabled in every mode; only the remaining fields follow the flag.
     */
    protected void setFieldsEnabled(boolean enabled) {
        //1.申请人只能编辑部分内容 其余内容不可编辑;
        noField.setViewEnable(false);
        titleField.setViewEnable(false);
        projectNameField.setViewEnable(enabled);
        projectNamingField.setViewEnable(enabled);
        shutdownPaperField.setViewEnable(enabled);
        shutdownPaperDateField.setViewEnable(false);
        shutdownPaperProjectField.setViewEnable(false);
        shutdownPaperMileageField.setViewEnable(false);
        reformField.setViewEnable(false);
        correctiveActionField.setViewEnable(enabled);
        ensureActionField.setViewEnable(enabled);
        projectLeaderNameField.setViewEnable(false);
        projectLeaderDateField.setViewEnable(false);
        remarksField.setViewEnable(enabled);
        contentField.setViewEnable(enabled);
        uploadFileField.setViewEnable(enabled);
    }

    // 设置签署意见区域是否可编辑
    private void setSupervisorEnabled(boolean editable) {
        supervisorCommentsField.setViewEnable(editable);
    }

    /**
     * taskPresenter carries the task actions and flowPresenter loads the B3 list for the picker.
     */
    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        presenters.add(taskPresenter = new ApprovalPresenter2(getActivity()));
        presenters.add(flowPresenter = new ApprovalListPresenter(getActivity()));
    }

    // 以下是接口方法实现
    @Override
    public void onTableCompleted(ApprovalTable table) {
        if (table == null) {
            rejectButton.setVisibility(View.GONE);
            approveButton.setVisibility(View.GONE);
            createButton.setVisibility(View.GONE);
            return;
        }
        approvalTable = table;
        // Fills sectionA before the mode is chosen, so fields take their values first and
        // editability afterwards.
        sectionA = table.variablesToBean(HoleCheckA6SectionA.class);
        fillSectionA(sectionA);
        if (table.getTasks() != null && !table.getTasks().isEmpty()) {
            currentTask = table.getTasks().get(0);
            if (TASK_PROJECT_LEADER_SUBMIT.equals(currentTask.getTaskName())) {
                applicantMode = true;
                setFieldsEnabled(true);
                ///已提交
                if (table.getItems() != null && !table.getItems().isEmpty()
                        && TASK_OVERALL_REVIEW.equals(table.getItems().get(table.getItems().size() - 1).getTaskName())) {
                    sectionB = table.variablesToBean(HoleCheckA6SectionB.class);
                    fillSectionB(sectionB);
                    setSupervisorEnabled(false);
                    supervisorLayout.setVisibility(View.VISIBLE);
                }
            } else if (TASK_OVERALL_REVIEW.equals(currentTask.getTaskName())) {
                applicantMode = false;
                setFieldsEnabled(false);
                // Keeps an existing sectionB so an unsent comment survives a reload at the review
                // step.
                if (sectionB == null) {
                    sectionB = table.variablesToBean(HoleCheckA6SectionB.class);
                }
                fillSectionB(sectionB);
                setSupervisorEnabled(true);
                // The supervisor section is hidden while the task's authorities include Claim, and
                // shown otherwise.
                supervisorLayout.setVisibility(currentTask.getAuthorities() != null && currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.GONE : View.VISIBLE);
            }
        } else {
            currentTask = null;
            applicantMode = false;
            setFieldsEnabled(false);
            if (table.getItems() != null && !table.getItems().isEmpty()) {
                if (TASK_OVERALL_REVIEW.equals(table.getItems().get(table.getItems().size() - 1).getTaskName())) {
                    sectionB = table.variablesToBean(HoleCheckA6SectionB.class);
                    fillSectionB(sectionB);
                    setSupervisorEnabled(false);
                    supervisorLayout.setVisibility(View.VISIBLE);
                } else {
                    supervisorLayout.setVisibility(View.GONE);
                }
            } else {
                supervisorLayout.setVisibility(View.GONE);
            }
        }
        // A null or DEFAULT state overrides the mode chosen above: fields become editable and only
        // the create button is shown.
        editable = table.getState() == null || table.getState().equals(ApprovalState.DEFAULT);
        if (editable) {
            applicantMode = true;
            setFieldsEnabled(true);
            rejectButton.setVisibility(View.GONE);
            approveButton.setVisibility(View.GONE);
            createButton.setVisibility(View.VISIBLE);
            applyButton.setVisibility(View.GONE);
            claimButton.setVisibility(View.GONE);
            unclaimButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        } else {
            createButton.setVisibility(View.GONE);
        }

        // 设置操作按钮显示情况
        ApprovalState state = table.getState() == null ? ApprovalState.DEFAULT : table.getState();
        switch (state) {
            case DEFAULT:
                break;
            case GOING: {
                // Each button is shown exactly when the matching authority is in the task's list.
                if (currentTask != null && currentTask.getAuthorities() != null) {
                    rejectButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Reject) ? View.VISIBLE : View.GONE);
                    approveButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Approved) ? View.VISIBLE : View.GONE);
                    applyButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Apply) ? View.VISIBLE : View.GONE);
                    claimButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.VISIBLE : View.GONE);
                    unclaimButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Unclaim) ? View.VISIBLE : View.GONE);
                    closeButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Close) ? View.VISIBLE : View.GONE);
                } else {
                    rejectButton.setVisibility(View.GONE);
                    approveButton.setVisibility(View.GONE);
                    applyButton.setVisibility(View.GONE);
                    claimButton.setVisibility(View.GONE);
                    unclaimButton.setVisibility(View.GONE);
                    // 申请人可关闭流程
                    if (!TextUtils.isEmpty(table.getApplicantId()) && table.getApplicantId().equals(Account.getDefaultUserId(getActivity()))) {
                        closeButton.setVisibility(View.VISIBLE);
                    } else {
                        closeButton.setVisibility(View.GONE);
                    }
                }
            }
            break;
            case ENDED:
            // Finished or terminated tables hide the file list and every action button.
            case TERMINATED: {
                uploadFileField.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                approveButton.setVisibility(View.GONE);
                applyButton.setVisibility(View.GONE);
                claimButton.setVisibility(View.GONE);
                unclaimButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
            }
            break;
        }

    }

    /**
     * Contract callbacks this screen leaves empty; the list page reaches it through
     * showApprovalPage instead.
     */
    @Override
    public void onTablesLoaded(List<ApprovalTable> items) {

    }

    @Override
    public void setLoadingVisible(boolean visible) {

    }

    @Override
    public void setRefreshVisible(boolean visible) {

    }

    /**
     * Rebuilds the picker options from the B3 page, then renders the host's current table, so the
     * options exist when fillSectionA looks up the shutdown paper label. Example: title "X" with
     * "no" 12 gives the label "X(12)". processList is replaced even when the page data is null.
     */
    @Override
    public void showApprovalPage(Pager<ApprovalTable> pager) {
        processList = pager.data;
        if (processList != null) {
            shutdownPaperOptions.clear();
            for (ApprovalTable item : pager.data) {
                shutdownPaperOptions.add(new KeyValue(item.getProcessInstanceId(), item.getTitle() + "(" + item.getVariables().get("no") + ")"));
            }
        }
        onTableCompleted(approvalTable = listener.getApprovalTable());
    }

    @Override
    public void onUriLoaded(Uri uri) {

    }

    @Override
    public void finish() {
        getActivity().finish();
    }

    /**
     * After a save the new process instance id goes into the arguments, the table is rendered,
     * handed to the host, and the activity result is set to OK for its caller.
     */
    @Override
    public void onTableSaved(ApprovalTable table) {
        editable = false;
        processInstanceId = table.getProcessInstanceId();
        getArguments().putString(EXTRA_ID, processInstanceId);
        onTableCompleted(table);
        listener.setApprovalTable(table);
        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void onTableResult(ApprovalTable table, Serializable data) {
    }

    /**
     * Queries only when the host already has a table; sets flow status 1 and type B3, then
     * refreshes, with the page arriving in showApprovalPage.
     */
    protected void queryFlow() {
        if (listener.getApprovalTable() != null) {
            approvalQuery.setFlowStatus(1);
            ///停工申请表B3
            approvalQuery.setApprovalType(ApprovalType.B3);
            // 搜索及刷新列表
            flowPresenter.searchApprovalList(approvalQuery);
            flowPresenter.refreshApprovalList();
        }
    }

    /**
     * Handles only OK results for the file request code; the returned URI is resolved to a file
     * path, and an empty path shows a toast and adds nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {

        } else {
            if (requestCode == FILE_REQUEST_CODE) {
                // 解析用户选择的文件
                List<String> items;
                Uri fileUri = data.getData();
                String filePath = FileUtils2.resolvePath(getActivity(), fileUri);
                LogUtils.debug("File Path: " + filePath);
                if (TextUtils.isEmpty(filePath)) {
                    // 显示错误
                    ToastUtils.show(getActivity(), "未知原因，选取文件失败");
                    // 选中文件非真实路径，终止处理
                } else {
                    items = new ArrayList<>();
                    items.add(filePath);
                    addFiles(items);
                }
            }
        }
    }

    /**
     * The host must implement ApprovalSource, or attaching throws; the process instance id is read
     * from the arguments here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ApprovalSource) {
            listener = (ApprovalSource) context;
        } else {
            throw new IllegalArgumentException("Parent must implements OnDtApprovalListener");
        }
        // 解析传入的参数
        Bundle xBundle = getArguments();
        if (xBundle != null) {
            processInstanceId = xBundle.getString(EXTRA_ID);
        }
    }

    // 设置ViewPager激活状态
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        refresh();
    }

    /**
     * Views are bound before refresh so result callbacks can fill them; viewCreated is set only
     * when no data was loaded yet.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_metro_a6_approval_from_info, container, false);
        setHasOptionsMenu(true);
        bindViews(view);
        if (!dataLoaded) {
            viewCreated = true;
            refresh();
        }
        return view;
    }

    /**
     * Binds FileUploadDto rows: a title that opens the file and an action view that removes it,
     * both sending the row's DTO to the callback.
     */
    public static class FileUploadViewBinder extends ItemViewBinder<FileUploadDto, FileUploadViewBinder.FileViewHolder> {

        private final Context context;

        private final FileActionListener callback;

        private final Enableable enabledChecker;

        public FileUploadViewBinder(Context context, FileActionListener callback, Enableable enabledChecker) {
            this.context = context;
            this.callback = callback;
            this.enabledChecker = enabledChecker;
        }

        /**
         * Holds a row's title view and remove action view.
         */
        public class FileViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public ImageView actionView;
            public View rootView;

            public FileViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                titleView = itemView.findViewById(R.id.tvTitle);
                actionView = itemView.findViewById(R.id.btnAction);
            }
        }

        /**
         * The DTO comes from the view's R.id.open tag set in onBindViewHolder; a missing tag or
         * callback does nothing.
         */
        private void onItemClick(View view) {
            FileUploadDto data = (FileUploadDto) view.getTag(R.id.open);
            if (callback != null && data != null) {
                callback.onClick(data);
            }
        }

        /**
         * Forwards a remove; the listener here updates the list itself, and its return value is
         * not used.
         */
        private void onActionClick(View view) {
            FileUploadDto data = (FileUploadDto) view.getTag(R.id.open);
            if (callback != null && data != null) {
                callback.onRemove(data);
            }
        }

        @Override
        protected void onBindViewHolder(@NonNull FileViewHolder holder, @NonNull FileUploadDto item) {
            String title = item.getFileName();
            String text;
            if (TextUtils.isEmpty(title)) {
                text = "未命名文件";
            } else {
                text = title;
            }
            holder.titleView.setText(text);
            holder.titleView.setTag(R.id.open, item);
            holder.titleView.setOnClickListener(this::onItemClick);
            if (enabledChecker != null && enabledChecker.isEnabled() && enabledChecker.isDirty()) {
                holder.actionView.setVisibility(View.VISIBLE);
                holder.titleView.setBackgroundResource(R.drawable.bg_file_name_left);
            } else {
                holder.actionView.setVisibility(View.GONE);
                holder.titleView.setBackground(null);
            }
            holder.actionView.setTag(R.id.open, item);
            holder.actionView.setOnClickListener(this::onActionClick);
        }

        /**
         * Inflates layout_custom_item for each file row.
         */
        @NonNull
        @Override
        protected FileViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.layout_custom_item, parent, false);
            return new FileViewHolder(view);
        }
    }
}
