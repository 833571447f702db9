/*
 * Shows one A13 form inside an approval workflow and lets the current participant edit it or act
 * on it. The host activity supplies an ApprovalTable through ApprovalSource. onTableCompleted
 * rebuilds the section beans from the table's variables, takes the first task as the current step,
 * and sets which fields are editable, which review blocks are shown and which buttons are visible.
 * Edits flow through text-changed listeners into sectionA, sectionB or sectionC. Each action
 * button opens a confirmation dialog, and its confirm handler fills the shared approvalComment
 * from a section bean before calling ApprovalPresenter2. Picked attachments are kept as one list,
 * shared by the upload field, its R.id.open tag and sectionA.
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
import com.welbefen.lib.mvp.view.BaseMvpFragment;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.metro.HoleCheckA13SectionA;
import com.synotia.suishenxing.beans.metro.HoleCheckA13SectionB;
import com.synotia.suishenxing.beans.metro.HoleCheckA13SectionC;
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
import option.FileActionListener;
import option.OptionSelectListener;
import app.view.RxContract;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Metro A13 form approval info page.
 * 地铁 A13 表单详情页，用于展示流程状态、审批意见和附件。
 */
public class MetroA13ApprovalFromInfoFragment extends BaseMvpFragment
        implements ApprovalContract.ApprovalCallback, Refreshable {

    /**
     * Argument key for the process instance id. onAttach reads it, and onTableSaved overwrites it
     * with the saved id so a recreated fragment receives the new one.
     */
    public static final String ARG_ID_KEY = "extra_id";
    /**
     * Workflow task names. They are compared with equals against currentTask and history item
     * names to choose which section is editable, so they must match the server's task names
     * exactly.
     */
    public static final String A13_TASK_NAME = "提交质量安全整改通知书回复表A13";
    public static final String SUPERVISOR_TASK_NAME = "勘察总体审批";
    public static final String PROPRIETOR_TASK_NAME = "业主审批";

    /**
     * Quick-input choices shared by both review comment fields. The field's action dialog writes a
     * chosen entry into the field and into the matching section bean.
     */
    private static final List<String> opinionOptions = new ArrayList<String>() {
        {
            add("已阅");
            add("同意");
            add("拒绝");
            add("拟同意");
        }
    };

    /**
     * Set from the arguments in onAttach and replaced in onTableSaved once the server returns a
     * process instance id.
     */
    private String processInstanceId;
    /**
     * The host activity, cast in onAttach. loadTable reads the table from it, and onTableSaved
     * hands the saved table back to it.
     */
    private ApprovalSource<ApprovalTable> approvalListener;

    /**
     * Form field views, assigned in bindViews. They are null until onCreateView has run, so
     * nothing that touches them may run earlier.
     */
    private FormInputActionField noField;
    private FormInputField titleField;
    private FormInputField projectNameField;
    private FormInputField projectNamingField;
    private FormOptionField noticeDateField;
    private FormInputField projectLeaderNameField;
    private FormOptionField projectLeaderDateField;
    private FormInputField contentField;
    private FormInputField remarksField;
    private FormCustomField uploadField;
    private FormInputActionField supervisorCommentsField;
    /**
     * Review block containers. onTableCompleted shows or hides them depending on the current step
     * or the last history item.
     */
    private LinearLayout supervisorLayout;
    private FormInputActionField proprietorCommentsField;
    private LinearLayout proprietorLayout;

    /**
     * Action buttons. Their visibility is decided entirely in onTableCompleted from the approval
     * state and the current task's authorities.
     */
    private Button rejectButton;
    private Button approvedButton;
    private Button closeButton;
    private Button createButton;
    private Button applyButton;
    private Button claimButton;
    private Button unclaimButton;

    /**
     * refresh does nothing until viewCreated is true. dataLoaded becomes true after the first
     * load, and after that onCreateView no longer calls refresh itself.
     */
    protected boolean viewCreated = false;
    protected boolean dataLoaded = false;
    protected ApprovalPresenter2 approvalPresenter;

    /**
     * Starts as an empty table so that actions fired before any load still pass a non-null table.
     */
    private ApprovalTable approvalTable = new ApprovalTable();
    /**
     * A single comment object reused by every action. Each click handler overwrites
     * updateToProcess and the variables, and the comment is only overwritten by approve and
     * reject, so values left by an earlier action stay until replaced.
     */
    private ApprovalComment approvalComment = new ApprovalComment();
    /**
     * The first task of the loaded table, or null when the table has no tasks. The confirm
     * handlers check it before calling the presenter.
     */
    private ApprovalTask currentTask;

    /**
     * sectionA is rebuilt on every onTableCompleted. sectionB and sectionC are assigned only in
     * some branches and are sometimes kept, which preserves unsent review text across reloads.
     */
    private HoleCheckA13SectionA sectionA;
    private HoleCheckA13SectionB sectionB;
    private HoleCheckA13SectionC sectionC;

    /**
     * Recomputed from the table state in onTableCompleted and set to false once the table has been
     * saved.
     */
    private boolean isNewApproval = true;
    private KeyValuePresenter attachmentPresenter;
    /**
     * Request code passed to FileUtils.pickFile and matched in onActivityResult.
     */
    private static final int REQUEST_FILE = 8210;
    /**
     * Read through the row binder's Enableable each time a file row is bound. Delete buttons
     * therefore follow a change only once the rows are rebound.
     */
    private boolean editable = false;

    /**
     * Stores the id under ARG_ID_KEY so that onAttach can read it back, including after the
     * fragment is recreated.
     */
    public static MetroA13ApprovalFromInfoFragment newInstance(String id) {
        MetroA13ApprovalFromInfoFragment fragment = new MetroA13ApprovalFromInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID_KEY, id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds one display address per attachment. A file with no server fileId but a local path
     * contributes its path; otherwise its url is used if it is non-empty. For example, {fileId
     * empty, path "/sdcard/a.pdf"} yields the path, while {fileId "42", url set} yields the url. A
     * file with a fileId and an empty url is skipped. A null or empty input returns an empty list.
     */
    public static List<String> collectFileUrls(List<FileUploadDto> files) {
        List<String> fileUrls = new ArrayList<>();
        if (files == null || files.isEmpty()) {
            return fileUrls;
        }
        for (int i = 0; i < files.size(); i++) {
            FileUploadDto item = files.get(i);
            if (TextUtils.isEmpty(item.getFileId()) && !TextUtils.isEmpty(item.getPath())) {
                fileUrls.add(item.getPath());
            } else if (!TextUtils.isEmpty(item.getUrl())) {
                fileUrls.add(item.getUrl());
            }
        }
        return fileUrls;
    }

    /**
     * Writes the bean into the form fields and replaces the attachment list. It keeps any local
     * picks from the previous list that are not yet uploaded.
     */
    private void fillSectionA(HoleCheckA13SectionA sectionA) {
        FormFieldBinder.setStringText(noField, sectionA.getNo());
        FormFieldBinder.setStringText(titleField, sectionA.getTitle());
        FormFieldBinder.setStringText(projectNameField, sectionA.getProjectName());
        FormFieldBinder.setStringText(projectNamingField, sectionA.getProjectNaming());
        FormFieldBinder.setOptionText(noticeDateField, sectionA.getNoticeDate());
        FormFieldBinder.setStringText(projectLeaderNameField, sectionA.getProjectLeaderName());
        FormFieldBinder.setOptionText(projectLeaderDateField, sectionA.getProjectLeaderDate());
        FormFieldBinder.setStringText(remarksField, sectionA.getRemarks());
        FormFieldBinder.setStringText(contentField, sectionA.getContent());

        // The tag holds the list shown before this fill. It is read before being overwritten
        // below, so the old list is still available to the else branch.
        Object tag = uploadField.getTag(R.id.open);
        if (tag == null) {
            uploadField.setData(sectionA.getFiles());
            uploadField.setTag(R.id.open, sectionA.getFiles());
        } else {
            uploadField.setData(sectionA.getFiles());
            uploadField.setTag(R.id.open, sectionA.getFiles());

            // Re-add local files that were picked before the data was refreshed.
            List<FileUploadDto> oldFiles = (List<FileUploadDto>) tag;
            List<String> uris = new ArrayList<>();
            for (int i = 0; i < oldFiles.size(); i++) {
                if (TextUtils.isEmpty(oldFiles.get(i).getFileId()) && !TextUtils.isEmpty(oldFiles.get(i).getPath())) {
                    uris.add(oldFiles.get(i).getPath());
                }
            }
            if (!uris.isEmpty()) {
                // Appends to the list just placed in the tag, skipping any path already present
                // there, and stores the result in sectionA as well.
                addUploadFiles(uris);
            }
        }
    }

    /**
     * Looks up every view and wires all listeners. onCreateView calls it before refresh, because
     * onTableCompleted needs these fields to be bound.
     */
    private void bindViews(View view) {
        noField = view.findViewById(R.id.no);
        titleField = view.findViewById(R.id.title);
        projectNameField = view.findViewById(R.id.projectName);
        projectNamingField = view.findViewById(R.id.projectNaming);
        noticeDateField = view.findViewById(R.id.noticeDate);
        projectLeaderNameField = view.findViewById(R.id.projectLeaderName);
        projectLeaderDateField = view.findViewById(R.id.projectLeaderDate);
        remarksField = view.findViewById(R.id.remarks);
        contentField = view.findViewById(R.id.content);
        uploadField = view.findViewById(R.id.uploadFile);

        supervisorCommentsField = view.findViewById(R.id.supervisorComments);
        proprietorCommentsField = view.findViewById(R.id.proprietorComments);
        supervisorLayout = view.findViewById(R.id.layout_supervisor);
        proprietorLayout = view.findViewById(R.id.layout_proprietor);
        rejectButton = view.findViewById(R.id.btnReject);
        approvedButton = view.findViewById(R.id.btnApproved);
        createButton = view.findViewById(R.id.btnCreate);
        applyButton = view.findViewById(R.id.btnApply);
        claimButton = view.findViewById(R.id.btnClaim);
        unclaimButton = view.findViewById(R.id.btnUnclaim);
        closeButton = view.findViewById(R.id.btnClose);

        // Tapping the notice date field starts a date dialog followed by a time dialog. Together
        // they write a "yyyy-MM-dd HH:mm:ss"-shaped text.
        noticeDateField.setOnOptionClick(this::showNoticeDatePicker);

        supervisorCommentsField.setActionImage(R.drawable.selector_btn_action_quick_input);
        supervisorCommentsField.setActionLabel("快捷");
        // The quick-input action is shown only while the field is enabled, so it disappears
        // whenever setSupervisorCommentsEnabled(false) makes the block read-only.
        supervisorCommentsField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean isFieldShown,
                                         boolean isOptionShown) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean isFieldShown,
                                           boolean isOptionShown) {
                return false;
            }
        });
        // Offers opinionOptions from a child-fragment dialog. A chosen entry goes to
        // onSupervisorCommentSelected, which writes both the field and sectionB.
        DialogUtils.bindActionFieldDefault(
                getChildFragmentManager(),
                supervisorCommentsField,
                opinionOptions,
                this::onSupervisorCommentSelected
        );
        // Typed text also reaches sectionB, which is what onApproveClick and onRejectClick read.
        supervisorCommentsField.setOnTextChangedListener(this::onSupervisorCommentsTextChanged);

        proprietorCommentsField.setActionImage(R.drawable.selector_btn_action_quick_input);
        proprietorCommentsField.setActionLabel("快捷");
        // Same quick-input behaviour as the supervisor field; selections and typed text go to
        // sectionC.
        proprietorCommentsField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean isFieldShown,
                                         boolean isOptionShown) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean isFieldShown,
                                           boolean isOptionShown) {
                return false;
            }
        });
        DialogUtils.bindActionFieldDefault(
                getChildFragmentManager(),
                proprietorCommentsField,
                opinionOptions,
                this::onProprietorCommentSelected
        );
        proprietorCommentsField.setOnTextChangedListener(this::onProprietorCommentsTextChanged);

        // A single listener handles both row clicks and row deletions for the upload list.
        FileActionListener<FileUploadDto> fileActionListener = new FileActionListener<FileUploadDto>() {
            @Override
            public void onClick(FileUploadDto data) {
                String path = data.getPath();
                // Without a local path the file exists only on the server, so it is opened by url
                // in the in-app browser.
                if (TextUtils.isEmpty(path)) {
                    BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), data.getFileName(), data.getUrl(), true, false);
                } else {
                    showToast("打开文件:"+data);
                    try {
                        File file = new File(path);
                        // A local path is opened directly only if the file still exists and is
                        // non-empty. Otherwise the url is used as a fallback.
                        if (file.exists() && file.length() > 0) {
                            FileUtils.openFile(getActivity(), data.getPath());
                        } else {
                            BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), data.getFileName(), data.getUrl(), true, false);
                        }
                    } catch (Exception e) {
                        // Opening failures are reported to the user.
                        showToast("打开文件失败");
                    }
                }
            }

            @Override
            public boolean onRemove(FileUploadDto data) {
                // Removes the first entry equal to data from the adapter's own item list. It then
                // pushes that same list to the field, the tag and sectionA so the three stay one
                // list.
                List<FileUploadDto> oldFiles = (List<FileUploadDto>) uploadField.getAdapter().getItems();
                if (oldFiles != null) {
                    for (Iterator<FileUploadDto> iterator = oldFiles.iterator(); iterator.hasNext(); ) {
                        FileUploadDto file = iterator.next();
                        if (file.equals(data)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                uploadField.setData(oldFiles);
                uploadField.setTag(R.id.open, oldFiles);
                sectionA.setFiles(oldFiles);
                return false;
            }
        };

        // Both Enableable checks return editable. A row therefore shows its delete button only
        // while the form is editable.
        uploadField.getAdapter().register(FileUploadDto.class, new FileItemBinder(getActivity(), fileActionListener, new Enableable() {
            @Override
            public boolean isEnabled() {
                return editable;
            }

            @Override
            public boolean isDirty() {
                return editable;
            }
        }));
        uploadField.setOnClickListener(fileActionListener);
        uploadField.setOnAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Limits picking to document, spreadsheet, presentation, PDF and text extensions.
                // The result returns through onActivityResult with REQUEST_FILE.
                FileUtils.pickFile(getActivity(), REQUEST_FILE, "doc", "docx", "xls", "xlsx", "pdf", "txt", "ppt", "pptx");
            }
        });

        // Each button only opens a confirmation dialog. The real work happens in the matching
        // handler passed to showDualDialog.
        createButton.setOnClickListener(this::onCreateClick);
        approvedButton.setOnClickListener(this::onApproveClick);
        applyButton.setOnClickListener(this::onSubmitClick);
        rejectButton.setOnClickListener(this::onRejectClick);
        claimButton.setOnClickListener(this::onClaimClick);
        unclaimButton.setOnClickListener(this::onUnclaimClick);
        closeButton.setOnClickListener(this::onCloseClick);

        // Keeps sectionA in step with the text fields. These values are what onSubmitClick
        // validates and sends.
        noField.setOnTextChangedListener(this::onNoTextChanged);
        titleField.setOnTextChangedListener(this::onTitleTextChanged);
        projectNameField.setOnTextChangedListener(this::onProjectNameTextChanged);
        projectNamingField.setOnTextChangedListener(this::onProjectNamingTextChanged);
        projectLeaderNameField.setOnTextChangedListener(this::onProjectLeaderNameTextChanged);
        remarksField.setOnTextChangedListener(this::onRemarksTextChanged);
        contentField.setOnTextChangedListener(this::onContentTextChanged);
    }

    /**
     * Seeds the date dialog with the field's current date, or today's date when the field is
     * empty. Calendar.MONTH is zero-based, so one is added to match the one-based month that
     * onNoticeDateSet formats unchanged.
     */
    private void showNoticeDatePicker(View view) {
        String time = noticeDateField.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(time)) {
            calendar.setTime(DateUtils.parseDate(time));
        }
        DialogUtils.showDatePickerDialog(
                getContext(),
                this::onNoticeDateSet,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH)+1,
                calendar.get(Calendar.DAY_OF_MONTH)
        );
    }

    /**
     * Pads each part to two digits; for example, month 3 and day 7 become "03" and "07". A
     * four-digit year is unaffected by "%02d".
     */
    private void onNoticeDateSet(int year, int month, int day) {
        String date = String.format("%02d", year) + "-" +
                String.format("%02d", month) + "-" +
                String.format("%02d", day);
        String text = noticeDateField.getText();
        // If the field already holds a full date and time, only the date part is replaced and the
        // time is kept. Otherwise the time starts at 00:00:00. The time dialog then opens on the
        // same field.
        if (!TextUtils.isEmpty(text) && text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            text = text.replaceFirst("[\\d]+-[\\d]+-[\\d]+", date);
            noticeDateField.setText(text);
        } else {
            noticeDateField.setText(date + " 00:00:00");
        }
        showTimePicker(noticeDateField);
    }

    /**
     * Seeds the time dialog from the field when it matches the full date-time pattern; otherwise
     * it uses the current time of day.
     */
    private void showTimePicker(FormOptionField dateField) {
        String time = dateField.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(time) && time.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            calendar.setTimeInMillis(DateUtils.parseMillis(time));
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        DialogUtils.showTimePickerDialog(getContext(), (hourOfDay, minuteOfHour) -> {
            onTimeSet(dateField, hourOfDay, minuteOfHour);
        }, hour, minute);
    }

    private void onTimeSet(FormOptionField dateField, int hour, int minute) {
        // For example, hour 9 and minute 5 give "09:05:00", which replaces the first time-shaped
        // part of the field text.
        String time = String.format("%02d", hour) + ":" +
                String.format("%02d", minute) + ":00";
        String text = dateField.getText();
        text = text.replaceFirst("[\\d]+:[\\d]+:[\\d]+", time);
        dateField.setText(text);
        // Only the notice date is written to sectionA, and only here. A date picked without
        // confirming a time shows in the field while sectionA keeps the old value. The content
        // text is regenerated from the new date in "yyyy年MM月dd日" form.
        if (dateField.getId() == R.id.noticeDate) {
            sectionA.setNoticeDate(text);
            contentField.setText(getResources().getString(R.string.a13_content,
                    DateUtils.formatDateText("yyyy年MM月dd日", noticeDateField.getText()))
            );
        }
    }

    /**
     * The number, title, leader name and leader date fields are disabled whatever the argument is.
     * Only the remaining fields and the upload list follow it.
     */
    protected void setFieldsEnabled(boolean enabled) {
        noField.setViewEnable(false);
        titleField.setViewEnable(false);
        projectNameField.setViewEnable(enabled);
        projectNamingField.setViewEnable(enabled);
        noticeDateField.setViewEnable(enabled);
        projectLeaderNameField.setViewEnable(false);
        projectLeaderDateField.setViewEnable(false);
        remarksField.setViewEnable(enabled);
        contentField.setViewEnable(enabled);
        uploadField.setViewEnable(enabled);
    }

    private void setSupervisorCommentsEnabled(boolean enabled) {
        supervisorCommentsField.setViewEnable(enabled);
    }

    private void setProprietorCommentsEnabled(boolean enabled) {
        proprietorCommentsField.setViewEnable(enabled);
    }

    /**
     * Fills the supervisor field from the bean. Callers choose where the bean comes from: stored
     * variables or the kept in-memory copy.
     */
    private void bindSupervisorComments(HoleCheckA13SectionB sectionB) {
        FormFieldBinder.setStringText(supervisorCommentsField, sectionB.getSupervisorComments());
    }

    private void bindProprietorComments(HoleCheckA13SectionC sectionC) {
        FormFieldBinder.setStringText(proprietorCommentsField, sectionC.getProprietorComments());
    }

    /**
     * Writes the chosen option into both the field and sectionB, so the approve and reject
     * handlers see it without waiting for a text change.
     */
    private void onSupervisorCommentSelected(OptionSelectListener item, String text) {
        item.setText(text);
        sectionB.setSupervisorComments(text);
    }

    private void onProprietorCommentSelected(OptionSelectListener item, String text) {
        item.setText(text);
        sectionC.setProprietorComments(text);
    }

    /**
     * These handlers assume the matching section bean has been assigned by onTableCompleted before
     * the user can type.
     */
    private void onSupervisorCommentsTextChanged(View view, String text) {
        sectionB.setSupervisorComments(text);
    }

    private void onProprietorCommentsTextChanged(View view, String text) {
        sectionC.setProprietorComments(text);
    }

    /**
     * Each field listener copies its text into the matching sectionA property.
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
    private void onContentTextChanged(View view, String text) {
        sectionA.setContent(text);
    }
    private void onProjectLeaderNameTextChanged(View view, String text) {
        sectionA.setProjectLeaderName(text);
    }
    private void onRemarksTextChanged(View view, String text) {
        sectionA.setRemarks(text);
    }

    /**
     * BaseMvpFragment receives the presenters through this list. approvalPresenter is the one
     * every confirm handler calls.
     */
    @Override
    protected void createPresenters(List<RxContract.RxView> presenters) {
        presenters.add(approvalPresenter = new ApprovalPresenter2(getActivity()));
        presenters.add(attachmentPresenter = new KeyValuePresenter(getActivity()));
    }

    // Approval actions.
    private void onCreateClick(View view) {
        showDualDialog(true, "创建提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::createTask, this::cancelCreate);
    }

    private void cancelCreate(View view) {
        dismissDialog();
    }

    /**
     * currentTask is read without a null check here. onTableCompleted is the only place that makes
     * this button visible, and only when currentTask carries Apply. At the A13 step, a non-empty
     * message from valid() aborts before the dialog opens.
     */
    private void onSubmitClick(View view) {
        approvalComment.setUpdateToProcess(Boolean.TRUE);
        if (A13_TASK_NAME.equals(currentTask.getTaskName())) {
            String errorMessage = sectionA.valid();
            if (!TextUtils.isEmpty(errorMessage)) {
                showToast(errorMessage);
                return;
            }
            // Sends sectionA's properties as process variables without the files entry, because
            // the attachments travel separately through setFiles.
            approvalComment.setVariables(BeanUtil.beanToMap(sectionA));
            approvalComment.getVariables().remove("files");
            approvalComment.setFiles(sectionA.getFiles());
        }
        showDualDialog(true, "提交提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::submitApproval, this::cancelSubmit);
    }

    private void cancelSubmit(View view) {
        dismissDialog();
    }


    /**
     * At the supervisor or proprietor step, stamps the logged-in user's name and id and the
     * current time onto that step's section. It then sends the section's properties as variables
     * and its comment text as the comment. At any other step, the variables and comment left from
     * earlier remain.
     */
    private void onApproveClick(View view) {
        approvalComment.setUpdateToProcess(Boolean.TRUE);
        StringBuilder message = new StringBuilder();
        if (SUPERVISOR_TASK_NAME.equals(currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionB.setSupervisorName(account.getNickName());
                sectionB.setSupervisorId(account.getUserId());
            }

            sectionB.setSupervisorDate(DateUtils.formatMillis("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            approvalComment.setComment(sectionB.getSupervisorComments());
            // variablesToBean builds a fresh bean from the stored variables, so the comparison is
            // against the last saved opinion. A match adds a warning line in front of the standard
            // message.
            if (!TextUtils.isEmpty(sectionB.getSupervisorComments()) && sectionB.getSupervisorComments().equals(approvalTable.variablesToBean(HoleCheckA13SectionB.class).getSupervisorComments())) {
                message.append("审批意见未发生变更，继续将不作修改\n");
            }
        } else if (PROPRIETOR_TASK_NAME.equals(currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionC.setProprietorName(account.getNickName());
                sectionC.setProprietorId(account.getUserId());
            }

            sectionC.setProprietorDate(DateUtils.formatMillis("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(BeanUtil.beanToMap(sectionC));
            approvalComment.setComment(sectionC.getProprietorComments());
            HoleCheckA13SectionC oldData = approvalTable.variablesToBean(HoleCheckA13SectionC.class);
            if (!TextUtils.isEmpty(sectionC.getProprietorComments()) && sectionC.getProprietorComments().equals(oldData.getProprietorComments())) {
                message.append("审批意见未发生变更，继续将不作修改\n");
            }
        }
        // The dialog text is the optional unchanged-opinion line followed by the standard warning.
        // Continuing runs approveWithDefaultComment.
        showDualDialog(true, "审批提示", message.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(), "继续", "关闭", this::approveWithDefaultComment, this::cancelApprove);
    }

    private void cancelApprove(View view) {
        dismissDialog();
    }

    /**
     * Sends the current table and the shared comment to the presenter to start the process.
     */
    private void createTask(View view) {
        approvalPresenter.onCommentAdded(approvalTable, approvalComment);
        dismissDialog();
    }

    private void submitApproval(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }

        approvalPresenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, true);
        dismissDialog();
    }

    /**
     * An empty comment is replaced with "同意". The section is updated and its variables rebuilt so
     * that the map sent to the server holds the same text. The final argument is true here and
     * false in rejectTask.
     */
    private void approveWithDefaultComment(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        if (TextUtils.isEmpty(approvalComment.getComment())) {
            approvalComment.setComment("同意");
            if (SUPERVISOR_TASK_NAME.equals(currentTask.getTaskName())) {
                sectionB.setSupervisorComments("同意");
                approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            } else if (PROPRIETOR_TASK_NAME.equals(currentTask.getTaskName())) {
                sectionC.setProprietorComments("同意");
                approvalComment.setVariables(BeanUtil.beanToMap(sectionC));
            }
        }

        approvalPresenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, true);
        dismissDialog();
    }

    /**
     * Same preparation as onApproveClick, but the confirmation leads to rejectTask.
     */
    private void onRejectClick(View view) {
        approvalComment.setUpdateToProcess(Boolean.TRUE);
        StringBuilder message = new StringBuilder();
        if (SUPERVISOR_TASK_NAME.equals(currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionB.setSupervisorName(account.getNickName());
                sectionB.setSupervisorId(account.getUserId());
            }

            sectionB.setSupervisorDate(DateUtils.formatMillis("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            approvalComment.setComment(sectionB.getSupervisorComments());
            if (!TextUtils.isEmpty(sectionB.getSupervisorComments()) && sectionB.getSupervisorComments().equals(approvalTable.variablesToBean(HoleCheckA13SectionB.class).getSupervisorComments())) {
                message.append("审批意见未发生变更，继续将不作修改\n");
            }
        } else if (PROPRIETOR_TASK_NAME.equals(currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionC.setProprietorName(account.getNickName());
                sectionC.setProprietorId(account.getUserId());
            }

            sectionC.setProprietorDate(DateUtils.formatMillis("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(BeanUtil.beanToMap(sectionC));
            approvalComment.setComment(sectionC.getProprietorComments());
            HoleCheckA13SectionC oldData = approvalTable.variablesToBean(HoleCheckA13SectionC.class);
            if (!TextUtils.isEmpty(sectionC.getProprietorComments()) && sectionC.getProprietorComments().equals(oldData.getProprietorComments())) {
                message.append("审批意见未发生变更，继续将不作修改\n");
            }
        }
        showDualDialog(true, "拒绝提示", message.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(), "继续", "关闭", this::rejectTask, this::cancelReject);
    }

    private void cancelReject(View view) {
        dismissDialog();
    }

    private void rejectTask(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }

        // An empty comment defaults to "拟拒绝", which is written into both the comment and the
        // active section's variables before sending.
        if (TextUtils.isEmpty(approvalComment.getComment())) {
            approvalComment.setComment("拟拒绝");

            if (SUPERVISOR_TASK_NAME.equals(currentTask.getTaskName())) {
                sectionB.setSupervisorComments("拟拒绝");
                approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            } else if (PROPRIETOR_TASK_NAME.equals(currentTask.getTaskName())) {
                sectionC.setProprietorComments("拟拒绝");
                approvalComment.setVariables(BeanUtil.beanToMap(sectionC));
            }
        }
        approvalPresenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, false);
        dismissDialog();
    }

    private void onClaimClick(View view) {
        showDualDialog(true, "签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::claimTask, this::cancelClaim);
    }

    private void cancelClaim(View view) {
        dismissDialog();
    }

    /**
     * Claim goes through onStepChanged with the current task id.
     */
    private void claimTask(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }

        approvalPresenter.onStepChanged(approvalTable, currentTask.getTaskId());
        dismissDialog();
    }

    private void onUnclaimClick(View view) {
        showDualDialog(true, "反签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::unclaimTask, this::cancelUnclaim);
    }

    private void cancelUnclaim(View view) {
        dismissDialog();
    }

    /**
     * Unclaim goes through onApprovalRejected with the current task id.
     */
    private void unclaimTask(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }

        approvalPresenter.onApprovalRejected(approvalTable, currentTask.getTaskId());
        dismissDialog();
    }

    private void onCloseClick(View view) {
        showDualDialog(true, "关闭提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::closeTask, this::cancelClose);
    }

    private void cancelClose(View view) {
        dismissDialog();
    }

    /**
     * Close sends the whole table to onTableUpdated and, unlike the other confirm handlers, does
     * not check currentTask.
     */
    private void closeTask(View view) {
        approvalPresenter.onTableUpdated(approvalTable);
        dismissDialog();
    }

    /**
     * The presenter's request to finish ends the host activity, not just this fragment.
     */
    @Override
    public void finish() {
        getActivity().finish();
    }

    @Override
    public void onTablesLoaded(List<ApprovalTable> approvalTableList) {
    }

    @Override
    public void onUriLoaded(Uri uri) {
    }

    @Override
    public void onTableResult(ApprovalTable approvalTable, Serializable extra) {
    }

    /**
     * Runs after a successful save. It records the new process instance id in the arguments,
     * hydrates the form from the saved table, hands it to the host, and sets RESULT_OK so the
     * caller sees the change. getArguments is non-null when the fragment was built with
     * newInstance.
     */
    @Override
    public void onTableSaved(ApprovalTable approvalTable) {
        isNewApproval = false;
        processInstanceId = approvalTable.getProcessInstanceId();
        getArguments().putString(ARG_ID_KEY, processInstanceId);
        onTableCompleted(approvalTable);
        approvalListener.setApprovalTable(approvalTable);
        getActivity().setResult(Activity.RESULT_OK);
    }

    protected void unloadData() {
    }

    /**
     * Does nothing when the host has no table yet, so the buttons keep their layout defaults,
     * unlike onTableCompleted(null), which hides three of them.
     */
    protected void loadTable() {
        if (approvalListener.getApprovalTable() != null) {
            onTableCompleted(this.approvalTable = approvalListener.getApprovalTable());
        }
    }

    /**
     * Loads only once the view exists and the fragment is marked visible. Becoming hidden after a
     * load calls unloadData instead.
     */
    @Override
    public void refresh() {
        if (!viewCreated) {
            return;
        }
        // getUserVisibleHint defaults to true for a fragment outside a pager, so a standalone
        // fragment loads as soon as its view is created.
        boolean isUsrVisible = getUserVisibleHint();
        if (isUsrVisible) {
            loadTable();
            dataLoaded = true;
        } else if (dataLoaded) {
            unloadData();
        }
    }

    /**
     * Resolves the picked Uri to a file path. An empty result shows a toast and adds nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_FILE) {
            Uri uri = data.getData();
            String pfd = FileUtils2.resolvePath(getActivity(), uri);
            LogUtils.debug("File Path: " + pfd);
            if (TextUtils.isEmpty(pfd)) {
                ToastUtils.show(getActivity(), "未知原因，选取文件失败");
                return;
            } else {
                List<String> files = new ArrayList<>();
                files.add(pfd);
                addUploadFiles(files);
            }
        }
    }

    /**
     * Appends new local files to the list held in the upload field's tag. The passed list is
     * modified: paths already attached are removed from it. For example, with [a.pdf] attached and
     * uris [a.pdf, b.doc], only b.doc becomes a new "uploadFiles" entry and the list grows to two.
     * If nothing new remains, the field, tag and sectionA are left untouched.
     */
    private void addUploadFiles(List<String> uris) {
        Object tag = uploadField.getTag(R.id.open);
        List<FileUploadDto> oldFiles;
        if (tag != null) {
            oldFiles = (List<FileUploadDto>) tag;
        } else {
            oldFiles = new ArrayList<>();
        }
        // Skip paths that are already attached.
        if (!oldFiles.isEmpty()) {
            for (int i = 0; i < oldFiles.size(); i++) {
                uris.remove(oldFiles.get(i).getPath());
            }
        }
        List<FileUploadDto> files = new ArrayList<>();
        for (int i = 0; i < uris.size(); i++) {
            files.add(new FileUploadDto("uploadFiles", uris.get(i)));
        }
        if (!files.isEmpty()) {
            oldFiles.addAll(files);
            uploadField.setData(oldFiles);
            uploadField.setTag(R.id.open, oldFiles);
            sectionA.setFiles(oldFiles);
        }
    }

    /**
     * The host context must implement ApprovalSource; otherwise attaching throws
     * IllegalArgumentException. The process instance id is read from the arguments here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof ApprovalSource)) {
            throw new IllegalArgumentException("Parent must implements OnDtApprovalListener");
        }
        approvalListener = (ApprovalSource) context;
        Bundle args = getArguments();
        if (null != args) {
            processInstanceId = args.getString(ARG_ID_KEY);
        }
    }

    /**
     * Binds the views first, then triggers the first refresh while data has not yet been loaded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_metro_a13_approval_from_info, container, false);
        setHasOptionsMenu(true);
        bindViews(root);
        if (!dataLoaded) {
            viewCreated = true;
            refresh();
        }
        return root;
    }

    // Data hydration.
    // 数据回填。
    @Override
    public void onTableCompleted(ApprovalTable approvalTable) {
        if (approvalTable == null) {
            rejectButton.setVisibility(View.GONE);
            approvedButton.setVisibility(View.GONE);
            createButton.setVisibility(View.GONE);
            return;
        }

        this.approvalTable = approvalTable;

        // sectionA is rebuilt from the stored variables on every call. Typed values not yet sent
        // are replaced, though fillSectionA re-adds local attachments.
        sectionA = approvalTable.variablesToBean(HoleCheckA13SectionA.class);
        fillSectionA(sectionA);

        if (approvalTable.getTasks() != null && !approvalTable.getTasks().isEmpty()) {
            // Only the first task is used, as the step the current user sees.
            currentTask = approvalTable.getTasks().get(0);
            // At the A13 step the form is editable. The review blocks below it are shown
            // read-only, chosen by the task name of the last history item, if there is one.
            if (A13_TASK_NAME.equals(currentTask.getTaskName())) {
                editable = true;
                setFieldsEnabled(true);
                // With no history, an empty comment is used, whose task name matches neither
                // review step. Both layouts then keep their current visibility.
                ApprovalComment c = approvalTable.getItems() == null || approvalTable.getItems().isEmpty() ? new ApprovalComment() : approvalTable.getItems().get(approvalTable.getItems().size() - 1);
                if (SUPERVISOR_TASK_NAME.equals(c.getTaskName())) {
                    sectionB = approvalTable.variablesToBean(HoleCheckA13SectionB.class);
                    bindSupervisorComments(sectionB);
                    setSupervisorCommentsEnabled(false);
                    supervisorLayout.setVisibility(View.VISIBLE);
                    proprietorLayout.setVisibility(View.GONE);
                } else if (PROPRIETOR_TASK_NAME.equals(c.getTaskName())) {
                    sectionB = approvalTable.variablesToBean(HoleCheckA13SectionB.class);
                    sectionC = approvalTable.variablesToBean(HoleCheckA13SectionC.class);
                    bindSupervisorComments(sectionB);
                    setSupervisorCommentsEnabled(false);
                    bindProprietorComments(sectionC);
                    setProprietorCommentsEnabled(false);
                    supervisorLayout.setVisibility(View.VISIBLE);
                    proprietorLayout.setVisibility(View.VISIBLE);
                }
            } else if (SUPERVISOR_TASK_NAME.equals(currentTask.getTaskName())) {
                editable = false;
                setFieldsEnabled(false);
                if (sectionB == null) {
                    sectionB = approvalTable.variablesToBean(HoleCheckA13SectionB.class);
                }
                bindSupervisorComments(sectionB);
                setSupervisorCommentsEnabled(true);
                supervisorLayout.setVisibility(currentTask.getAuthorities() != null && currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.GONE : View.VISIBLE);
                proprietorLayout.setVisibility(View.GONE);
            } else if (PROPRIETOR_TASK_NAME.equals(currentTask.getTaskName())) {
                editable = false;
                setFieldsEnabled(false);
                sectionB = approvalTable.variablesToBean(HoleCheckA13SectionB.class);
                if (sectionC == null) {
                    sectionC = approvalTable.variablesToBean(HoleCheckA13SectionC.class);
                }
                bindSupervisorComments(sectionB);
                setSupervisorCommentsEnabled(false);
                bindProprietorComments(sectionC);
                setProprietorCommentsEnabled(true);
                supervisorLayout.setVisibility(View.VISIBLE);
                proprietorLayout.setVisibility(currentTask.getAuthorities() != null && currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.GONE : View.VISIBLE);
            }
        } else {
            currentTask = null;
            editable = false;
            setFieldsEnabled(false);
            if (approvalTable.getItems() == null || approvalTable.getItems().isEmpty()) {
                supervisorLayout.setVisibility(View.GONE);
                proprietorLayout.setVisibility(View.GONE);
            } else {
                ApprovalComment c = approvalTable.getItems().get(approvalTable.getItems().size() - 1);
                if (SUPERVISOR_TASK_NAME.equals(c.getTaskName())) {
                    sectionB = approvalTable.variablesToBean(HoleCheckA13SectionB.class);
                    bindSupervisorComments(sectionB);
                    setSupervisorCommentsEnabled(false);
                    supervisorLayout.setVisibility(View.VISIBLE);
                    proprietorLayout.setVisibility(View.GONE);
                } else if (PROPRIETOR_TASK_NAME.equals(c.getTaskName())) {
                    sectionB = approvalTable.variablesToBean(HoleCheckA13SectionB.class);
                    sectionC = approvalTable.variablesToBean(HoleCheckA13SectionC.class);
                    bindSupervisorComments(sectionB);
                    setSupervisorCommentsEnabled(false);
                    bindProprietorComments(sectionC);
                    setProprietorCommentsEnabled(false);
                    supervisorLayout.setVisibility(View.VISIBLE);
                    proprietorLayout.setVisibility(View.VISIBLE);
                } else {
                    supervisorLayout.setVisibility(View.GONE);
                    proprietorLayout.setVisibility(View.GONE);
                }
            }
        }

        // A table with no state, or with DEFAULT, is treated as new. In that case the form is made
        // editable and only the create button stays visible, overriding the choices above.
        isNewApproval = approvalTable.getState() == null || ApprovalState.DEFAULT.equals(approvalTable.getState());
        if (isNewApproval) {
            editable = true;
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

        // A null state is handled as DEFAULT, which falls into the default case and leaves
        // visibility as set above.
        ApprovalState state = approvalTable.getState() == null ? ApprovalState.DEFAULT : approvalTable.getState();
        switch (state) {
            // Finished or terminated processes hide the upload list and every action button.
            case ENDED:
            case TERMINATED:
                uploadField.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                approvedButton.setVisibility(View.GONE);
                applyButton.setVisibility(View.GONE);
                claimButton.setVisibility(View.GONE);
                unclaimButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                break;

            case GOING:
                // Without a current task or authorities, only the close button can appear, and
                // only for the user whose id equals the table's applicant id.
                if (currentTask == null || currentTask.getAuthorities() == null) {
                    rejectButton.setVisibility(View.GONE);
                    approvedButton.setVisibility(View.GONE);
                    applyButton.setVisibility(View.GONE);
                    claimButton.setVisibility(View.GONE);
                    unclaimButton.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(approvalTable.getApplicantId()) && approvalTable.getApplicantId().equals(Account.getDefaultUserId(getActivity()))) {
                        closeButton.setVisibility(View.VISIBLE);
                    } else {
                        closeButton.setVisibility(View.GONE);
                    }
                } else {
                    // Each button maps to one authority. For example, a task carrying Claim and
                    // Close shows only those two buttons.
                    rejectButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Reject) ? View.VISIBLE : View.GONE);
                    approvedButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Approved) ? View.VISIBLE : View.GONE);
                    applyButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Apply) ? View.VISIBLE : View.GONE);
                    claimButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.VISIBLE : View.GONE);
                    unclaimButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Unclaim) ? View.VISIBLE : View.GONE);
                    closeButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Close) ? View.VISIBLE : View.GONE);
                }
                break;
            default:
                break;
        }

    }

    // Fragment lifecycle helpers.
    // Fragment 生命周期辅助方法。
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refresh();
    }

    /**
     * Renders one attachment row. The file is stored under R.id.open on both the name and the
     * delete views, so the click handlers can recover it. A row shows a delete button only when
     * editableChecker is present and both its checks are true.
     */
    public static class FileItemBinder extends ItemViewBinder<FileUploadDto, FileItemBinder.FileViewHolder> {

        private final Context context;
        private final FileActionListener itemListener;
        private final Enableable editableChecker;

        public FileItemBinder(Context context, FileActionListener itemListener, Enableable editableChecker) {
            this.context = context;
            this.itemListener = itemListener;
            this.editableChecker = editableChecker;
        }

        @NonNull
        @Override
        protected FileViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View rootView = inflater.inflate(R.layout.layout_custom_item, parent, false);
            return new FileViewHolder(rootView);
        }

        @Override
        protected void onBindViewHolder(@NonNull FileViewHolder holder, @NonNull FileUploadDto data) {
            String fileName = data.getFileName();
            // An empty file name is shown as "未命名文件".
            holder.nameView.setText(TextUtils.isEmpty(fileName) ? "未命名文件" : fileName);
            holder.nameView.setTag(R.id.open, data);
            holder.nameView.setOnClickListener(this::onFileNameClick);
            if (editableChecker != null && editableChecker.isEnabled() && editableChecker.isDirty()) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.nameView.setBackgroundResource(R.drawable.bg_file_name_left);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
                holder.nameView.setBackground(null);
            }
            holder.deleteButton.setTag(R.id.open, data);
            holder.deleteButton.setOnClickListener(this::onFileDeleteClick);
        }

        /**
         * Rows whose tag is null are ignored; otherwise removal is delegated to the listener's
         * onRemove.
         */
        private void onFileDeleteClick(View view) {
            Object tag = view.getTag(R.id.open);
            if (itemListener != null) {
                FileUploadDto data = (FileUploadDto) tag;
                if (data == null) {
                    return;
                }
                itemListener.onRemove(data);
            }
        }

        /**
         * Opening a file is delegated to the listener's onClick, which chooses between the local
         * file and the browser.
         */
        private void onFileNameClick(View view) {
            Object tag = view.getTag(R.id.open);
            if (itemListener != null) {
                FileUploadDto data = (FileUploadDto) tag;
                if (data == null) {
                    return;
                }
                itemListener.onClick(data);
            }
        }

        /**
         * Holds the title and action views of layout_custom_item. The itemView field repeats the
         * constructor argument that is also passed to super.
         */
        public class FileViewHolder extends RecyclerView.ViewHolder {

            public View itemView;
            public TextView nameView;
            public ImageView deleteButton;

            public FileViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.nameView = itemView.findViewById(R.id.tvTitle);
                this.deleteButton = itemView.findViewById(R.id.btnAction);
            }
        }
    }
}
