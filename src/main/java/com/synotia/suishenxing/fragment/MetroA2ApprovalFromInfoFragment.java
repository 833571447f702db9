/*
 * Drives one approval-workflow form: it takes the shared ApprovalTable from the host activity,
 * maps its variables into section A (applicant fields, equipment rows, attachments) and section B
 * (supervisor comments), and sets field editability and action buttons from the current task name,
 * its authorities and the table state. Text listeners write edits straight into sectionA and
 * sectionB. The approve, reject and submit handlers build approvalComment from those sections and,
 * after a confirm dialog, pass it to ApprovalPresenter2, whose callbacks rebind the view through
 * onTableCompleted. onAttach must run before refresh, because loadData reads approvalListener, and
 * initViews must run before onTableCompleted, which touches every view field.
 */
package com.synotia.suishenxing.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import option.FileActionListener;
import option.OptionSelectListener;

import cn.hutool.core.bean.BeanUtil;

import com.app.utils.AssetUtils;
import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.metro.HoleCheckA2SectionA;
import com.synotia.suishenxing.beans.metro.HoleCheckA2SectionB;
import com.synotia.suishenxing.beans.metro.TableItemA2;
import com.synotia.suishenxing.beans.wf.ApprovalAuthority;
import com.synotia.suishenxing.beans.wf.ApprovalComment;
import com.synotia.suishenxing.beans.wf.ApprovalState;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.beans.wf.ApprovalTask;
import com.synotia.suishenxing.mvp.presenter.ApprovalPresenter2;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.ExcelUtil;
import com.synotia.suishenxing.util.ToastUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormCheckBoxField;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormInputActionField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.kw.forminput.view.MyRecyclerView;
import com.kw.tbs.BrowserActivity;

import app.contract.ApprovalContract;
import app.editor.ApprovalSource;
import app.editor.Enableable;
import app.editor.Refreshable;
import app.view.RxContract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * @Description: 勘察项目负责人提交进场机械、设备报验表A2审批Fragment
 */
public class MetroA2ApprovalFromInfoFragment extends BaseMvpFragment2 implements ApprovalContract.ApprovalCallback, Refreshable {
    // 快捷审批意见选项：已阅、同意、拒绝、拟同意
    private static final List<String> OPTIONS_ALL = new ArrayList<String>() {{
        // Bound to the supervisor comment field by DialogUtils.bindActionFieldDefault in
        // initViews; a picked entry reaches sectionB through applyComment.
        add("已阅");
        add("同意");
        add("拒绝");
        add("拟同意");
    }};
    // 选项：同意、拒绝
    private static final List<String> OPTIONS_SUPERVISOR = new ArrayList<String>() {{
        add("同意");
        add("拒绝");
    }};

    /**
     * 表单参数
     */
    public static final String X = "extra_id";
    /**
     * Compared with the current task's name: a match selects the applicant step, where section A
     * is editable, the spreadsheet buttons show, and submit validates section A and sends it as
     * the variables.
     */
    public static final String Y = "勘察项目负责人提交进场机械、设备报验表A2";
    /**
     * Compared with the current task's name and with the last history item's task name: a match
     * selects the review step, where per-row agree/refuse choices and the supervisor comment are
     * validated and sent as section B, or shown read-only once that step has already happened.
     */
    public static final String Z = "勘察总体审批";

    /**
     * 选择文件
     */
    private static final int T = 0x2012;

    /**
     * 选择表格文件
     */
    private static final int U = 0x2013;
    /**
     * 表单
     */
    private FormInputActionField noField;
    private FormInputField titleField;
    private FormInputField projectNameField;
    private FormInputField projectNamingField;
    private FormInputField projectLeaderNameField;
    private FormOptionField projectLeaderDateField;
    private FormInputField remarksField;
    private FormInputField contentField;
    /**
     * The attachment list; its R.id.open tag holds the List<FileUploadDto> that attachFiles, the
     * onRemove callback and bindSectionA read and replace, and the same list is handed to
     * sectionA.setFiles.
     */
    private FormCustomField fileField;
    /**
     * Supervisor comment input with a quick-input action; its text goes to sectionB through
     * onSupervisorCommentChanged or applyComment.
     */
    private FormInputActionField supervisorCommentsField;
    /**
     * Wraps section B; shown or hidden in onTableCompleted according to the step and the task's
     * Claim authority.
     */
    private LinearLayout supervisorLayout;
    /**
     * Wraps the equipment row list; bindSectionA hides it only when there are no rows and the
     * spreadsheet buttons are already hidden.
     */
    private LinearLayout fileLayout;
    /**
     * Holds the choose-spreadsheet and download-template buttons; setEditable shows it when
     * editable, and onTableCompleted may override that afterwards.
     */
    private LinearLayout fileButtonLayout;
    /**
     * Shows the TableItemA2 rows through tableAdapter, with one TableItemBinder row per equipment
     * item.
     */
    private MyRecyclerView fileRecyclerView;
    private Button chooseFileButton;
    private Button downloadButton;
    private Button rejectButton;
    private Button approveButton;
    private Button createButton;
    private Button applyButton;
    private Button claimButton;
    private Button unclaimButton;

    private Button closeButton;
    /**
     * The host activity, cast in onAttach; loadData reads the table from it and onTableSaved
     * writes the saved table back to it.
     */
    private ApprovalSource<ApprovalTable> approvalListener;
    protected ApprovalPresenter2 approvalPresenter;
    /**
     * Set true in onCreateView; until then refresh returns at once, so setUserVisibleHint calls
     * that arrive before the view exists load nothing.
     */
    protected boolean pendingLoad = false;
    /**
     * Set after the first loadData; onCreateView starts a load only while this is false, and
     * refresh calls onViewHidden only once it is true.
     */
    protected boolean loaded = false;
    /**
     * Holds the equipment rows; its items come from draftSectionA or sectionA in bindSectionA, or
     * from an imported spreadsheet in onActivityResult.
     */
    MultiTypeAdapter tableAdapter = new MultiTypeAdapter();

    /**
     * Starts as an empty table so handlers have an object before the first load; loadData and
     * onTableCompleted replace it with the host's table.
     */
    private ApprovalTable approvalTable = new ApprovalTable();
    /**
     * One instance reused for every action: each click handler overwrites only some of its fields,
     * and a cancel only closes the dialog, so values set before a cancel stay in place for the
     * next action.
     */
    private ApprovalComment approvalComment = new ApprovalComment();

    /**
     * 流程实例ID
     */
    private String processInstanceId;

    /**
     * 是否发起流程
     */
    private boolean creating = true;

    /**
     * 附件是否可编辑
     */
    private boolean editable = false;

    /**
     * The first task of the table, or null when there is none; set in onTableCompleted and also
     * reassigned on every row bind in TableItemBinder.
     */
    private ApprovalTask currentTask;
    /**
     * Null until onTableCompleted maps the table variables; the text listeners and the row
     * checkboxes write into it, so they rely on a table having been bound first.
     */
    private HoleCheckA2SectionA sectionA;
    /**
     * Filled from the table variables in onTableCompleted; in the review step it is read only
     * while still null, so comments typed before a rebind are kept.
     */
    private HoleCheckA2SectionB sectionB;
    /**
     * Holds rows imported from a spreadsheet. bindSectionA shows them ahead of sectionA's rows,
     * onSubmitClick copies them into sectionA, and onSubmitClick then empties the list.
     */
    private HoleCheckA2SectionA draftSectionA = new HoleCheckA2SectionA();


    /**
     * 创建
     */
    private void onCreateClick(View view) {
        // Only the continue callback sends anything; the close callback just dismisses the dialog.
        showDualDialog(true, "创建提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::onCreateConfirmed, this::onCreateCancel);
    }

    private void onCreateCancel(View view) {
        dismissConfirmDialog();
    }

    /**
     * 创建完成
     */
    private void onCreateConfirmed(View view) {
        // Sends the current approvalTable and approvalComment as they stand; onCreateClick fills
        // nothing into the comment, so it carries whatever earlier handlers left in it.
        approvalPresenter.onCommentAdded(approvalTable, approvalComment);
        dismissConfirmDialog();
    }

    /**
     * 审核同意
     */
    private void onApproveClick(View view) {
        // Set before validation, so it stays set on the shared comment even when a row check below
        // returns early.
        approvalComment.setUpdateToProcess(Boolean.TRUE);

        // Collects warning lines that are put in front of the fixed confirmation text of the
        // dialog.
        StringBuilder tip = new StringBuilder();
        // 勘察总体审批处理
        if (Z.equals(currentTask.getTaskName())) {
            // 验证每一项内容
            if (sectionA.getTableList() != null) {
                // Rows are checked in order and the first non-empty message from valid() is
                // toasted; the method then returns before sectionB or the comment is touched and
                // no dialog opens.
                for (int i = 0; i < sectionA.getTableList().size(); i++) {
                    String errorMsg = sectionA.getTableList().get(i).valid();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        showToast(errorMsg);
                        return;
                    }
                }
            }
            // Supervisor name and id are filled only for a logged-in account, while the date is
            // stamped with the current time in every case, formatted as year-month-day
            // hour:minute:second.
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                // 填充数据
                sectionB.setSupervisorName(account.getNickName());
                sectionB.setSupervisorId(account.getUserId());
            }
            sectionB.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            // 如果填写了数据，使用填写的
            if (sectionA.getTableList() != null) {
                // Copies the rows, with their per-row agree/refuse choices, into sectionB so that
                // they travel inside the variables map built next.
                sectionB.setTableList(sectionA.getTableList());
            }
            // BeanUtil.beanToMap turns sectionB's properties into the variables map sent with the
            // comment; the comment text is then the supervisor comment itself.
            approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            approvalComment.setComment(sectionB.getSupervisorComments());

            // Compares the typed comment with the one stored in the table's variables. For
            // example, a stored "同意" and an unchanged field holding "同意" add the no-change warning
            // line; an empty comment never adds it.
            if (!TextUtils.isEmpty(sectionB.getSupervisorComments()) && sectionB.getSupervisorComments()
                    .equals(approvalTable.variablesToBean(HoleCheckA2SectionB.class).getSupervisorComments())) {
                tip.append("审批意见未发生变更，继续将不作修改\n");
            }

        }

        // Continue leads to onApproveConfirmed, which applies the default comment and sends the
        // approval.
        showDualDialog(true, "审批提示", tip.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(), "继续", "关闭", this::onApproveConfirmed, this::onApproveCancel);
    }

    private void onApproveCancel(View view) {
        dismissConfirmDialog();
    }

    /**
     * 审核同意
     */
    private void onApproveConfirmed(View view) {
        // Checked again here because the dialog callback runs later, after the task may have been
        // cleared by a rebind.
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        // 如果不填写审批意见，则默认同意
        if (TextUtils.isEmpty(approvalComment.getComment())) {
            // An empty comment becomes "同意". In the review step sectionB gets the same text and
            // the variables map is rebuilt, because the map was built in onApproveClick before
            // this default existed.
            approvalComment.setComment("同意");
            if (Z.equals(currentTask.getTaskName())) {
                sectionB.setSupervisorComments("同意");
                approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            }
        }

        // The final argument true marks an approval; onRejectConfirmed passes false to the same
        // presenter method.
        approvalPresenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, true);
        dismissConfirmDialog();
    }

    /**
     * 审核拒绝
     */
    private void onRejectClick(View view) {
        // Prepares the comment exactly as onApproveClick does; only the dialog title and its
        // confirm and cancel handlers differ.
        approvalComment.setUpdateToProcess(Boolean.TRUE);
        StringBuilder tip = new StringBuilder();
        // 勘察总体审批处理
        if (Z.equals(currentTask.getTaskName())) {
            // 验证每一项内容
            if (sectionA.getTableList() != null) {
                for (int i = 0; i < sectionA.getTableList().size(); i++) {
                    String errorMsg = sectionA.getTableList().get(i).valid();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        showToast(errorMsg);
                        return;
                    }
                }
            }
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                // 填充数据
                sectionB.setSupervisorName(account.getNickName());
                sectionB.setSupervisorId(account.getUserId());
            }
            sectionB.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            // 如果填写了数据，使用填写的
            if (sectionA.getTableList() != null) {
                sectionB.setTableList(sectionA.getTableList());
            }
            approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            approvalComment.setComment(sectionB.getSupervisorComments());
            if (!TextUtils.isEmpty(sectionB.getSupervisorComments()) && sectionB.getSupervisorComments()
                    .equals(approvalTable.variablesToBean(HoleCheckA2SectionB.class).getSupervisorComments())) {
                tip.append("审批意见未发生变更，继续将不作修改\n");
            }
        }

        showDualDialog(true, "拒绝提示", tip.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(), "继续", "关闭", this::onRejectConfirmed, this::onRejectCancel);
    }

    private void onRejectCancel(View view) {
        dismissConfirmDialog();
    }

    /**
     * 审核拒绝
     */
    private void onRejectConfirmed(View view) {
        // Guards the later currentTask.getTaskId() call, since the task can be null once the table
        // has been rebound.
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        // 如果不填写审批意见，则默认不同意
        if (TextUtils.isEmpty(approvalComment.getComment())) {
            // An empty comment becomes "拟拒绝", a value not in OPTIONS_ALL; in the review step the
            // variables map is rebuilt so that it carries the same text.
            approvalComment.setComment("拟拒绝");
            if (Z.equals(currentTask.getTaskName())) {
                sectionB.setSupervisorComments("拟拒绝");
                approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            }
        }
        // The final argument false marks a rejection, sent with the same table, task id and
        // comment as an approval would be.
        approvalPresenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, false);
        dismissConfirmDialog();
    }

    /**
     * 申请
     */
    private void onSubmitClick(View view) {
        // The variables are filled only in the applicant step; in other steps the dialog still
        // opens and the comment goes out with whatever it held before.
        approvalComment.setUpdateToProcess(Boolean.TRUE);
        // 项目负责人处理
        if (Y.equals(currentTask.getTaskName())) {
            // 验证每一项内容
            String errorMsg = sectionA.valid();
            if (!TextUtils.isEmpty(errorMsg)) {
                showToast(errorMsg);
                return;
            }

            // 手机端合并表单sectionA的数据。
            if ((draftSectionA.getTableList() != null && draftSectionA.getTableList().size() > 0)) {
                sectionA.setTableList(draftSectionA.getTableList());
            }
            // The "files" entry is removed from the variables map so that attachments are sent
            // only through setFiles, not inside the variables.
            approvalComment.setVariables(BeanUtil.beanToMap(sectionA));
            approvalComment.getVariables().remove("files");
            approvalComment.setFiles(sectionA.getFiles());
            // The draft is emptied before the user confirms, so cancelling the dialog leaves
            // sectionA already holding the imported rows and the draft empty.
            draftSectionA.setTableList(new ArrayList<>());
        }
        showDualDialog(true, "提交提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::onSubmitConfirmed, this::onSubmitCancel);
    }

    private void onSubmitCancel(View view) {
        dismissConfirmDialog();
    }

    /**
     * 完成申请
     */
    private void onSubmitConfirmed(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        approvalPresenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, true);
        dismissConfirmDialog();
    }

    /**
     * 签收
     */
    private void onClaimClick(View view) {
        showDualDialog(true, "签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::onClaimConfirmed, this::onClaimCancel);
    }

    private void onClaimCancel(View view) {
        dismissConfirmDialog();
    }

    /**
     * 签收完成
     */
    private void onClaimConfirmed(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        // Claiming passes only the table and the current task id to onStepChanged; no comment is
        // sent.
        approvalPresenter.onStepChanged(approvalTable, currentTask.getTaskId());
        dismissConfirmDialog();
    }

    /**
     * 反签收
     */
    private void onUnclaimClick(View view) {
        showDualDialog(true, "反签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::onUnclaimConfirmed, this::onUnclaimCancel);
    }

    private void onUnclaimCancel(View view) {
        dismissConfirmDialog();
    }

    /**
     * 反签收完成
     */
    private void onUnclaimConfirmed(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        // Unclaiming goes through onApprovalRejected with the table and the task id, again without
        // a comment.
        approvalPresenter.onApprovalRejected(approvalTable, currentTask.getTaskId());
        dismissConfirmDialog();
    }

    /**
     * 关闭
     */
    private void onCloseClick(View view) {
        showDualDialog(true, "关闭提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::onCloseConfirmed, this::onCloseCancel);
    }

    private void onCloseCancel(View view) {
        dismissConfirmDialog();
    }

    /**
     * 关闭完成
     */
    private void onCloseConfirmed(View view) {
        // Closing sends only the table and does not check currentTask, unlike the other confirm
        // handlers.
        approvalPresenter.onTableUpdated(approvalTable);
        dismissConfirmDialog();
    }

    /**
     * 收集文件附件路径：未上传的取本地路径，否则取地址
     *
     * @param filesDto 文件列表
     */
    public static List<String> collectFilePaths(List<FileUploadDto> filesDto) {
        // Builds one string per usable item: an item without a fileId but with a local path gives
        // that path, otherwise a non-empty url is used. Example: [{no id, "/a.pdf"}, {id, url
        // "u1"}, {id, no url}] gives ["/a.pdf", "u1"]. A null or empty input gives an empty list.
        List<String> filePaths = new ArrayList<>();
        if (filesDto != null && !filesDto.isEmpty()) {
            for (int i = 0; i < filesDto.size(); i++) {
                FileUploadDto item = filesDto.get(i);
                if (TextUtils.isEmpty(item.getFileId()) && !TextUtils.isEmpty(item.getPath())) {
                    filePaths.add(item.getPath());
                } else if (!TextUtils.isEmpty(item.getUrl())) {
                    filePaths.add(item.getUrl());
                }
            }
        }
        return filePaths;
    }

    /**
     * These text listeners write each field straight into sectionA, so they rely on
     * onTableCompleted having set sectionA before any text changes.
     */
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

    private void onProjectLeaderNameChanged(View view, String text) {
        sectionA.setProjectLeaderName(text);
    }

    private void onRemarksChanged(View view, String text) {
        sectionA.setRemarks(text);
    }

    private void onContentChanged(View view, String text) {
        sectionA.setContent(text);
    }

    /**
     * Writes the typed supervisor comment into sectionB, which approve and reject read back when
     * building the comment.
     */
    private void onSupervisorCommentChanged(View view, String text) {
        sectionB.setSupervisorComments(text);
    }


    /**
     * An inner class because binding reads and writes the fragment's approvalTable, currentTask
     * and sectionA.
     */
    class TableItemBinder extends ItemViewBinder<TableItemA2, TableItemBinder.TableItemHolder> {

        private final Context context;

        public TableItemBinder(Context context) {
            this.context = context;
        }

        @Override
        @NonNull
        protected TableItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_sheet_item_a2, parent, false);
            return new TableItemHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull TableItemHolder holder, @NonNull TableItemA2 item) {
            // Plain text columns copy the row's fields straight onto the view.
            holder.deviceNoText.setText(item.getDeviceNo());
            holder.deviceNameText.setText(item.getDeviceName());
            holder.specsText.setText(item.getSpecs());
            holder.performanceText.setText(item.getPerformance());
            holder.planBeginDateText.setText(item.getPlanBeginDate());
            holder.planWhereText.setText(item.getPlanWhere());
            // The checkboxes mirror the row's comment: "同意" checks only agree, "拒绝" checks only
            // refuse, and any other value, including empty, clears both.
            if (!TextUtils.isEmpty(item.getSupervisorComments())) {
                if ("同意".equals(item.getSupervisorComments())) {
                    holder.agreeCheckBox.setChecked(true);
                    holder.refuseCheckBox.setChecked(false);
                } else if ("拒绝".equals(item.getSupervisorComments())) {
                    holder.agreeCheckBox.setChecked(false);
                    holder.refuseCheckBox.setChecked(true);
                } else {
                    holder.agreeCheckBox.setChecked(false);
                    holder.refuseCheckBox.setChecked(false);
                }
            } else {
                holder.agreeCheckBox.setChecked(false);
                holder.refuseCheckBox.setChecked(false);
            }
            // Enabled state is derived from the table on every bind, and the fragment's
            // currentTask is reassigned here too. In the applicant step both boxes are disabled
            // only when the last history item is the review step; otherwise their enabled state is
            // left unchanged. In the review step they are enabled unless the task still lists
            // Claim.
            if (approvalTable.getTasks() != null && !approvalTable.getTasks().isEmpty()) {
                currentTask = approvalTable.getTasks().get(0);
                if (Y.equals(currentTask.getTaskName())) {
                    // 查看数据
                    if (approvalTable.getItems() != null && !approvalTable.getItems().isEmpty()
                            && Z.equals(approvalTable.getItems().get(approvalTable.getItems().size() - 1).getTaskName())) {
                        holder.agreeCheckBox.setEnabled(false);
                        holder.refuseCheckBox.setEnabled(false);
                    }
                } else if (Z.equals(currentTask.getTaskName())) {
                    holder.agreeCheckBox.setEnabled(currentTask.getAuthorities() == null || !currentTask.getAuthorities().contains(ApprovalAuthority.Claim));
                    holder.refuseCheckBox.setEnabled(currentTask.getAuthorities() == null || !currentTask.getAuthorities().contains(ApprovalAuthority.Claim));
                }
            } else {
                // With no open task both checkboxes are disabled in every branch, whatever the
                // history holds.
                currentTask = null;
                // 查看数据
                if (approvalTable.getItems() != null && !approvalTable.getItems().isEmpty()) {
                    String taskName = approvalTable.getItems().get(approvalTable.getItems().size() - 1).getTaskName();
                    if (Z.equals(taskName)) {
                        holder.agreeCheckBox.setEnabled(false);
                        holder.refuseCheckBox.setEnabled(false);
                    } else {
                        holder.agreeCheckBox.setEnabled(false);
                        holder.refuseCheckBox.setEnabled(false);
                    }
                } else {
                    holder.agreeCheckBox.setEnabled(false);
                    holder.refuseCheckBox.setEnabled(false);
                }
            }

            // setOnActionClickListener handles the click here, so the checked state is flipped by
            // hand and agree is set to the opposite; after any click exactly one box is checked.
            // Example: refuse unchecked, then clicked, gives refuse checked, agree cleared and a
            // comment of "拒绝", which updateTableItem then pushes into sectionA.
            holder.refuseCheckBox.setOnActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    holder.refuseCheckBox.setChecked(!holder.refuseCheckBox.isChecked());
                    if (holder.refuseCheckBox.isChecked()) {
                        holder.agreeCheckBox.setChecked(false);
                        item.setSupervisorComments("拒绝");
                    } else {
                        holder.agreeCheckBox.setChecked(true);
                        item.setSupervisorComments("同意");
                    }
                    sectionA.updateTableItem(item);
                }
            });

            // Mirror of the refuse handler: agree is toggled, refuse takes the opposite state, and
            // the row comment follows the box that ends up checked.
            holder.agreeCheckBox.setOnActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.agreeCheckBox.setChecked(!holder.agreeCheckBox.isChecked());
                    if (holder.agreeCheckBox.isChecked()) {
                        holder.refuseCheckBox.setChecked(false);
                        item.setSupervisorComments("同意");
                    } else {
                        holder.refuseCheckBox.setChecked(true);
                        item.setSupervisorComments("拒绝");
                    }
                    sectionA.updateTableItem(item);
                }
            });
        }

        /**
         * Caches the row's text views, the comment layout and the two checkbox fields, found once
         * when the row is inflated.
         */
        public class TableItemHolder extends RecyclerView.ViewHolder {

            public View view;
            public TextView deviceNoText;
            public TextView deviceNameText;
            public TextView specsText;
            public TextView performanceText;
            public TextView planBeginDateText;
            public TextView planWhereText;
            public LinearLayout commentLayout;
            public FormCheckBoxField refuseCheckBox;

            public FormCheckBoxField agreeCheckBox;

            public TableItemHolder(@NonNull View itemView) {
                super(itemView);
                this.view = itemView;
                deviceNoText = itemView.findViewById(R.id.deviceNo);
                deviceNameText = itemView.findViewById(R.id.deviceName);
                specsText = itemView.findViewById(R.id.specs);
                performanceText = itemView.findViewById(R.id.performance);
                planBeginDateText = itemView.findViewById(R.id.planBeginDate);
                planWhereText = itemView.findViewById(R.id.planWhere);

                commentLayout = itemView.findViewById(R.id.layoutComment);
                refuseCheckBox = itemView.findViewById(R.id.refuse);
                agreeCheckBox = itemView.findViewById(R.id.agree);
            }
        }
    }

    /**
     * Static and driven only by its constructor arguments, so it can be registered on any adapter
     * that shows FileUploadDto items.
     */
    public static class FileItemBinder extends ItemViewBinder<FileUploadDto, FileItemBinder.FileItemHolder> {

        private final Context context;
        private final FileActionListener fileClickListener;
        private final Enableable editChecker;

        public FileItemBinder(Context context, FileActionListener fileClickListener, Enableable editChecker) {
            this.context = context;
            this.fileClickListener = fileClickListener;
            this.editChecker = editChecker;
        }

        /**
         * The item is read from the R.id.open tag set during bind, so a recycled view always acts
         * on the item it currently shows.
         */
        private void onFileItemClick(View view) {
            FileUploadDto fileItem = (FileUploadDto) view.getTag(R.id.open);
            if (fileClickListener != null && fileItem != null) {
                fileClickListener.onClick(fileItem);
            }
        }

        private void onFileDeleteClick(View view) {
            FileUploadDto fileItem = (FileUploadDto) view.getTag(R.id.open);
            if (fileClickListener != null && fileItem != null) {
                fileClickListener.onRemove(fileItem);
            }
        }

        @Override
        @NonNull
        protected FileItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_custom_item, parent, false);
            return new FileItemHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull FileItemHolder holder, @NonNull FileUploadDto item) {
            String fileName = item.getFileName();
            holder.fileNameText.setText(TextUtils.isEmpty(fileName) ? "未命名文件" : fileName);
            holder.fileNameText.setTag(R.id.open, item);
            holder.fileNameText.setOnClickListener(this::onFileItemClick);

            // The delete icon and the left-edge background appear only when editChecker reports
            // enabled and dirty; the fragment's checker returns its editable flag for both.
            if (editChecker != null && editChecker.isEnabled() && editChecker.isDirty()) {
                holder.actionIcon.setVisibility(View.VISIBLE);
                holder.fileNameText.setBackgroundResource(R.drawable.bg_file_name_left);
            } else {
                holder.actionIcon.setVisibility(View.GONE);
                holder.fileNameText.setBackground(null);
            }

            holder.actionIcon.setTag(R.id.open, item);
            // The delete listener is attached even when the icon is hidden, so it fires only once
            // the icon is shown again on a later bind.
            holder.actionIcon.setOnClickListener(this::onFileDeleteClick);
        }

        public class FileItemHolder extends RecyclerView.ViewHolder {

            public View view;
            public TextView fileNameText;
            public ImageView actionIcon;

            public FileItemHolder(@NonNull View itemView) {
                super(itemView);
                this.view = itemView;
                fileNameText = itemView.findViewById(R.id.tvTitle);
                actionIcon = itemView.findViewById(R.id.btnAction);
            }
        }
    }

    /**
     * Stores the id under X in the arguments; onAttach reads it back into processInstanceId.
     */
    public static MetroA2ApprovalFromInfoFragment newInstance(String id) {
        MetroA2ApprovalFromInfoFragment fragment = new MetroA2ApprovalFromInfoFragment();
        Bundle arguments = new Bundle();
        arguments.putString(X, id);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Merges new paths into the list held in the field's tag, and removes from the caller's list
     * any path that an existing item already has. Example: tag [/a.pdf] with input [/a.pdf,
     * /b.doc] leaves the input as [/b.doc] and the tag as [/a.pdf, /b.doc]. Each new item is
     * created under the field name "uploadFiles".
     */
    private void attachFiles(List<String> fileUris) {
        Object openTag = fileField.getTag(R.id.open);
        List<FileUploadDto> items;
        if (openTag != null) {
            items = (List<FileUploadDto>) openTag;
        } else {
            items = new ArrayList<>();
        }
        if (!items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                fileUris.remove(items.get(i).getPath());
            }
        }
        List<FileUploadDto> files = new ArrayList<>();
        for (int i = 0; i < fileUris.size(); i++) {
            FileUploadDto item = new FileUploadDto("uploadFiles", fileUris.get(i));
            files.add(item);
        }

        // When nothing new remains, the field, its tag and sectionA are all left untouched;
        // otherwise the grown list is set as the field data, the tag and sectionA's files.
        if (!files.isEmpty()) {
            items.addAll(files);
            fileField.setData(items);
            fileField.setTag(R.id.open, items);
            sectionA.setFiles(items);
        }
    }

    @Override
    public void refresh() {
        // Nothing loads until onCreateView has set pendingLoad, since loadData and
        // onTableCompleted use the views.
        if (!pendingLoad) {
            return;
        }
        // A visible fragment reloads on every refresh; a hidden one that has loaded before only
        // calls the onViewHidden hook, which is empty here.
        if (getUserVisibleHint()) {
            loadData();
            loaded = true;
        } else if (loaded) {
            onViewHidden();
        }
    }

    protected void onViewHidden() {

    }

    protected void loadData() {
        // When the host has no table yet, nothing is bound and the buttons keep the visibility set
        // in the layout.
        if (approvalListener.getApprovalTable() != null) {
            approvalTable = approvalListener.getApprovalTable();
            onTableCompleted(approvalTable);
        }
    }

    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        // A new presenter is created each time presenters are bound and added to the list the base
        // class supplies.
        approvalPresenter = new ApprovalPresenter2(getActivity());
        presenters.add(approvalPresenter);
    }

    @Override
    public void onTablesLoaded(List<ApprovalTable> table) {

    }

    @Override
    public void onTableSaved(ApprovalTable table) {
        // After a save the process instance id is written back into the arguments, so a recreated
        // fragment reads the new id in onAttach; the table is then rebound, handed to the host,
        // and the activity result set to OK.
        creating = false;
        processInstanceId = table.getProcessInstanceId();
        getArguments().putString(X, processInstanceId);
        onTableCompleted(table);
        approvalListener.setApprovalTable(table);
        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void onUriLoaded(Uri fileUri) {

    }

    @Override
    public void onTableResult(ApprovalTable table, Serializable result) {

    }

    @Override
    public void finish() {
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results marked OK are handled: T adds a picked attachment, and U imports equipment
        // rows from a spreadsheet.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == T) {
                // 选取原始文件
                Uri uri = data.getData();
                // resolvePath turns the returned uri into a file path; an empty result shows a
                // toast and stops.
                String filePath = FileUtils2.resolvePath(getActivity(), uri);
                LogUtils.debug("File Path: " + filePath);
                if (TextUtils.isEmpty(filePath)) {
                    // 说明获取失败
                    ToastUtils.show(getActivity(), "未知原因，选取文件失败");
                    return;
                }
                List<String> fileUris = new ArrayList<>();
                fileUris.add(filePath);
                // Wraps the single path in a list because attachFiles takes a list and removes
                // from it any path already attached.
                attachFiles(fileUris);
            } else if (requestCode == U) {
                Uri uri = data.getData();
                String filePath = FileUtils2.resolvePath(getActivity(), uri);
                LogUtils.debug("File Path: " + filePath);
                if (TextUtils.isEmpty(filePath)) {
                    // 说明获取失败
                    ToastUtils.show(getActivity(), "未知原因，选取文件失败");
                    return;
                }
                // 读取表格
                List<TableItemA2> tableItems = ExcelUtil.readTableItemsA2(getActivity(), filePath);
                // 设置到列表中
                draftSectionA.setTableList(tableItems);
                // Imported rows are shown at once and kept in draftSectionA, which bindSectionA
                // prefers and onSubmitClick copies into sectionA.
                tableAdapter.setItems(tableItems);
                tableAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ApprovalSource, or attaching fails with
        // IllegalArgumentException.
        if (!(context instanceof ApprovalSource)) {
            throw new IllegalArgumentException("Parent must implements OnDtApprovalListener");
        } else {
            approvalListener = (ApprovalSource) context;
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments, processInstanceId keeps its previous value.
            processInstanceId = arguments.getString(X);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局
        View rootView = inflater.inflate(R.layout.fragment_metro_a2_approval_from_info, container, false);
        setHasOptionsMenu(true);

        initViews(rootView);

        // 开始加载数据
        if (!loaded) {
            pendingLoad = true;
            refresh();
        }

        return rootView;
    }

    private void initViews(View rootView) {
        noField = rootView.findViewById(R.id.no);
        titleField = rootView.findViewById(R.id.title);
        projectNameField = rootView.findViewById(R.id.projectName);
        projectNamingField = rootView.findViewById(R.id.projectNaming);
        projectLeaderNameField = rootView.findViewById(R.id.projectLeaderName);
        projectLeaderDateField = rootView.findViewById(R.id.projectLeaderDate);
        remarksField = rootView.findViewById(R.id.remarks);
        contentField = rootView.findViewById(R.id.content);
        fileField = rootView.findViewById(R.id.uploadFile);
        supervisorCommentsField = rootView.findViewById(R.id.supervisorComments);
        supervisorLayout = rootView.findViewById(R.id.layout_supervisor);
        fileRecyclerView = rootView.findViewById(R.id.fileRecyclerView);
        fileLayout = rootView.findViewById(R.id.layoutFile);
        fileButtonLayout = rootView.findViewById(R.id.layoutBtnFile);
        chooseFileButton = rootView.findViewById(R.id.btnChooseFile);
        downloadButton = rootView.findViewById(R.id.btnDownload);

        rejectButton = rootView.findViewById(R.id.btnReject);
        approveButton = rootView.findViewById(R.id.btnApproved);
        createButton = rootView.findViewById(R.id.btnCreate);
        applyButton = rootView.findViewById(R.id.btnApply);
        claimButton = rootView.findViewById(R.id.btnClaim);
        unclaimButton = rootView.findViewById(R.id.btnUnclaim);
        closeButton = rootView.findViewById(R.id.btnClose);

        // The row list scrolls vertically, and only TableItemA2 is registered on tableAdapter.
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        tableAdapter.register(TableItemA2.class, new TableItemBinder(getActivity()));
        fileRecyclerView.setAdapter(tableAdapter);

        supervisorCommentsField.setActionImage(R.drawable.selector_btn_action_quick_input);
        supervisorCommentsField.setActionLabel("快捷");
        // The quick-input action is shown whenever the field is enabled, while isActionAllowed
        // always returns false.
        supervisorCommentsField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField view, boolean defaultShow, boolean defaultAllowed) {
                return view.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField view, boolean defaultShow, boolean defaultAllowed) {
                return false;
            }
        });

        // Binds OPTIONS_ALL as the quick choices; a pick is applied by applyComment to both the
        // field and sectionB.
        DialogUtils.bindActionFieldDefault(this.getChildFragmentManager(), supervisorCommentsField, OPTIONS_ALL, this::applyComment);
        supervisorCommentsField.setOnTextChangedListener(this::onSupervisorCommentChanged);

        // Opening a file: with no local path the url opens in the in-app browser; a local file
        // that exists and is non-empty opens locally; any other case falls back to the url.
        FileActionListener fileClickListener = new FileActionListener<FileUploadDto>() {
            @Override
            public void onClick(FileUploadDto item) {
                String filePath = item.getPath();
                if (TextUtils.isEmpty(filePath)) {
                    BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), item.getFileName(), item.getUrl(), true, false);
                } else {
                    showToast("打开文件:" + item);
                    try {
                        File tampFile = new File(filePath);
                        if (tampFile.exists() && tampFile.length() > 0) {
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
            public boolean onRemove(FileUploadDto item) {
                // Removes the first element equal to the item from the adapter's list, then stores
                // that list as the field data, the tag and sectionA's files; the method always
                // returns false.
                List adapterItems = fileField.getAdapter().getItems();
                if (adapterItems != null) {
                    for (Iterator iterator = adapterItems.iterator(); iterator.hasNext(); ) {
                        Object fileItem = iterator.next();
                        if (fileItem.equals(item)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                fileField.setData(adapterItems);
                fileField.setTag(R.id.open, adapterItems);
                sectionA.setFiles(adapterItems);
                return false;
            }
        };

        // Both checker methods return editable, so delete icons appear only after onTableCompleted
        // or setEditable has set editable to true.
        fileField.getAdapter().register(FileUploadDto.class, new FileItemBinder(getActivity(), fileClickListener, new Enableable() {
            @Override
            public boolean isEnabled() {
                return editable;
            }

            @Override
            public boolean isDirty() {
                return editable;
            }
        }));
        fileField.setOnClickListener(fileClickListener);
        fileField.setOnAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the file picker with request code T, filtered to the listed document
                // extensions; the result arrives in onActivityResult.
                FileUtils.pickFile(getActivity(), T, "doc", "docx", "xls", "xlsx", "pdf", "txt",
                        "ppt", "pptx");
            }
        });

        chooseFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code U limits picking to spreadsheets, whose rows onActivityResult
                // imports.
                FileUtils.pickFile(getActivity(), U, "xls", "xlsx");
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AssetUtils.readAssetText(getContext(), "a2.xlsx");
                try {
                    // Copies the template asset to a folder under the external storage root,
                    // reading 4096-byte chunks until read returns -1.
                    AssetManager am = getActivity().getResources().getAssets();

                    // 打开assets中的a2.xlsx模板
                    InputStream iStream = am.open("a2.xlsx");

                    // 获取SD卡根目录
                    String sdcardPath = FileUtils2.getSdcardDirPath();

                    // 目标文件的存储文件夹
                    File targetDirectory = new File(sdcardPath + "地质随身行/Excels");
                    // 判断文件夹是否存在，如果不存在则创建
                    if (!targetDirectory.exists()) {
                        // mkdirs also creates any missing parent folders.
                        targetDirectory.mkdirs();
                    }

                    // The name carries a timestamp down to the second, so two downloads within the
                    // same second write to the same file and the second one overwrites the first.
                    String fileName = "A2机械设备表" + DateUtils.format("yyyyMMddHHmmss", System.currentTimeMillis()) + ".xls";
                    // 创建目标文件
                    File targetFile = new File(targetDirectory, fileName);

                    byte[] input = new byte[4096];

                    FileOutputStream fos = new FileOutputStream(targetFile);

                    int len = 0;
                    while ((len = iStream.read(input)) != -1) {
                        //写源文件的内容到到目标文件
                        fos.write(input, 0, len);
                    }
                    fos.flush();
                    //关闭输入输出流
                    iStream.close();
                    fos.close();

                    // The success dialog offers to open the copy; a failure to open shows a toast
                    // instead of an error.
                    showConfirmDialog(false, "下载成功", "文件路径：" + targetFile.getAbsolutePath() + ",\n是否打开？", 3, "打开", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissConfirmDialog();
                            try {
                                FileUtils.openFile(getActivity(), targetFile.getAbsolutePath());
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("无法打开文件");
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissConfirmDialog();
                        }
                    }, null);
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast("下载失败");
                }
            }
        });
        // Each action button opens its own confirm dialog; the server call happens only in the
        // matching confirm handler.
        createButton.setOnClickListener(this::onCreateClick);
        approveButton.setOnClickListener(this::onApproveClick);
        applyButton.setOnClickListener(this::onSubmitClick);
        rejectButton.setOnClickListener(this::onRejectClick);
        claimButton.setOnClickListener(this::onClaimClick);
        unclaimButton.setOnClickListener(this::onUnclaimClick);
        closeButton.setOnClickListener(this::onCloseClick);

        noField.setOnTextChangedListener(this::onNoChanged);
        titleField.setOnTextChangedListener(this::onTitleChanged);
        projectNameField.setOnTextChangedListener(this::onProjectNameChanged);
        projectNamingField.setOnTextChangedListener(this::onProjectNamingChanged);
        projectLeaderNameField.setOnTextChangedListener(this::onProjectLeaderNameChanged);
        remarksField.setOnTextChangedListener(this::onRemarksChanged);
        contentField.setOnTextChangedListener(this::onContentChanged);
    }

    /**
     * Sets the chosen text on the field and writes it into sectionB directly.
     */
    private void applyComment(OptionSelectListener view, String selection) {
        view.setText(selection);
        sectionB.setSupervisorComments(selection);
    }

    @Override
    public void onTableCompleted(ApprovalTable table) {
        // A null table hides only reject, approve and create; the other buttons keep their current
        // visibility.
        if (table == null) {
            // 未加载到数据
            // 说明没有操作按钮可以操作,等待刷新
            rejectButton.setVisibility(View.GONE);
            approveButton.setVisibility(View.GONE);
            createButton.setVisibility(View.GONE);
            return;
        }

        // 完成
        approvalTable = table;

        // 勘察项目负责人提交A2表单
        sectionA = table.variablesToBean(HoleCheckA2SectionA.class);
        bindSectionA(sectionA);
        // 勘察总体审批
        if (table.getTasks() != null && !table.getTasks().isEmpty()) {
            currentTask = table.getTasks().get(0);
            // The applicant step makes the form editable; the review step locks it and opens the
            // supervisor comment; with no task the view is read-only.
            if (Y.equals(currentTask.getTaskName())) {
                // 初始化参数完成
                editable = true;
                setEditable(true);
                // 说明是提交审批

                // 查看数据
                if (approvalTable.getItems() != null && !approvalTable.getItems().isEmpty()
                        && Z.equals(approvalTable.getItems().get(approvalTable.getItems().size() - 1).getTaskName())) {
                    // A last history item from the review step means the review has already
                    // happened, so section B is shown read-only to the applicant.
                    sectionB = table.variablesToBean(HoleCheckA2SectionB.class);
                    bindSectionB(sectionB);
                    setSupervisorEditable(false);
                    supervisorLayout.setVisibility(View.VISIBLE);
                    fileButtonLayout.setVisibility(View.VISIBLE);
                }
            } else if (Z.equals(currentTask.getTaskName())) {
                // 初始化参数完成
                editable = false;
                setEditable(false);
                // sectionB is reused across rebinds in this step, so comments typed before a
                // reload are kept.
                if (sectionB == null) {
                    sectionB = table.variablesToBean(HoleCheckA2SectionB.class);
                }
                bindSectionB(sectionB);
                setSupervisorEditable(true);
                // The supervisor section stays hidden while the task still lists Claim, and is
                // shown once it does not.
                supervisorLayout.setVisibility(currentTask.getAuthorities() != null && currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.GONE : View.VISIBLE);
                fileButtonLayout.setVisibility(View.GONE);
            }
        } else {
            currentTask = null;
            // 初始化参数完成
            editable = false;
            setEditable(false);
            // 查看数据
            if (table.getItems() != null && !table.getItems().isEmpty()) {
                if (Z.equals(approvalTable.getItems().get(approvalTable.getItems().size() - 1).getTaskName())) {
                    sectionB = table.variablesToBean(HoleCheckA2SectionB.class);
                    bindSectionB(sectionB);
                    setSupervisorEditable(false);
                    supervisorLayout.setVisibility(View.VISIBLE);
                    fileButtonLayout.setVisibility(View.GONE);
                } else {
                    supervisorLayout.setVisibility(View.GONE);
                    fileButtonLayout.setVisibility(View.GONE);
                }
            } else {
                supervisorLayout.setVisibility(View.GONE);
                fileButtonLayout.setVisibility(View.GONE);
            }
        }

        // 编辑操作
        if (table.getState() == null || ApprovalState.DEFAULT.equals(table.getState())) {
            creating = true;
        } else {
            creating = false;
        }

        // creating is derived from the state: null or DEFAULT means a new flow, whose form fields
        // and attachments are editable. A new flow shows only the create button.
        if (creating) {
            // 新建流程，附件可编辑，只显示创建按钮
            editable = true;
            setEditable(true);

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

        // A null state is treated as DEFAULT, which matches no case below and so leaves the
        // buttons as the creating block set them.
        ApprovalState state = table.getState() == null ? ApprovalState.DEFAULT : table.getState();
        // 根据流程状态设置按钮
        switch (state) {
            case GOING:
                // 执行任务
                if (currentTask == null || currentTask.getAuthorities() == null) {
                    // 未找到权限
                    rejectButton.setVisibility(View.GONE);
                    approveButton.setVisibility(View.GONE);
                    applyButton.setVisibility(View.GONE);
                    claimButton.setVisibility(View.GONE);
                    unclaimButton.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(table.getApplicantId()) && table.getApplicantId().equals(Account.getDefaultUserId(getActivity()))) {
                        closeButton.setVisibility(View.VISIBLE);
                    } else {
                        closeButton.setVisibility(View.GONE);
                    }
                } else {
                    // 可以提交
                    rejectButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Reject) ? View.VISIBLE : View.GONE);
                    approveButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Approved) ? View.VISIBLE : View.GONE);
                    applyButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Apply) ? View.VISIBLE : View.GONE);
                    claimButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.VISIBLE : View.GONE);
                    unclaimButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Unclaim) ? View.VISIBLE : View.GONE);
                    closeButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Close) ? View.VISIBLE : View.GONE);
                }
                break;
            // Finished or terminated flows hide the attachment field and every action button;
            // create is already hidden, since such a state is not creating.
            case ENDED:
            case TERMINATED:
                // 已经完成任务
                // 隐藏附件上传
                fileField.setVisibility(View.GONE);

                rejectButton.setVisibility(View.GONE);
                approveButton.setVisibility(View.GONE);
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Called on every visibility change; the pendingLoad check inside refresh stops any load
        // before the view exists.
        super.setUserVisibleHint(isVisibleToUser);
        // 刷新
        refresh();
    }

    private void setSupervisorEditable(boolean supervisorEnabled) {
        // Only the supervisor comment field is affected.
        supervisorCommentsField.setViewEnable(supervisorEnabled);
    }

    protected void setEditable(boolean editable) {
        // The number, title, leader name and leader date fields are always read-only; the
        // remaining fields and the spreadsheet buttons follow the flag.
        noField.setViewEnable(false);
        titleField.setViewEnable(false);
        projectNameField.setViewEnable(editable);
        projectNamingField.setViewEnable(editable);
        projectLeaderNameField.setViewEnable(false);
        projectLeaderDateField.setViewEnable(false);
        remarksField.setViewEnable(editable);
        contentField.setViewEnable(editable);
        fileField.setViewEnable(editable);
        fileButtonLayout.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    /**
     * 项目负责人部分表单数据初始化
     */
    private void bindSectionA(HoleCheckA2SectionA item) {
        FormFieldBinder.setStringText(noField, item.getNo());
        FormFieldBinder.setStringText(titleField, item.getTitle());
        FormFieldBinder.setStringText(projectNameField, item.getProjectName());
        FormFieldBinder.setStringText(projectNamingField, item.getProjectNaming());
        FormFieldBinder.setStringText(projectLeaderNameField, item.getProjectLeaderName());
        FormFieldBinder.setOptionText(projectLeaderDateField, item.getProjectLeaderDate());
        FormFieldBinder.setStringText(remarksField, item.getRemarks());
        FormFieldBinder.setStringText(contentField, item.getContent());

        // Imported draft rows take priority over the rows stored in the table; either one makes
        // the list visible.
        if (draftSectionA.getTableList() != null && draftSectionA.getTableList().size() > 0) {
            fileLayout.setVisibility(View.VISIBLE);
            tableAdapter.setItems(draftSectionA.getTableList());
            tableAdapter.notifyDataSetChanged();
        } else {
            if (item.getTableList() != null && item.getTableList().size() > 0) {
                fileLayout.setVisibility(View.VISIBLE);
                tableAdapter.setItems(item.getTableList());
                tableAdapter.notifyDataSetChanged();
            } else {
                // With no rows, the list is hidden only when the spreadsheet buttons are also
                // hidden, so an editable form keeps it visible.
                if (fileButtonLayout.getVisibility() == View.GONE) {
                    fileLayout.setVisibility(View.GONE);
                }
            }
        }

        // 保留尚未上传的本地附件
        Object openTag = fileField.getTag(R.id.open);
        // A null tag means this is the first bind, so the stored files are simply shown.
        if (openTag == null) {
            fileField.setData(item.getFiles());
            fileField.setTag(R.id.open, item.getFiles());
        } else {
            // On a rebind the server list replaces the shown list, and earlier local-only picks
            // (no fileId but a path) are re-added through attachFiles. Example: a tag of [server
            // x, local /b.doc] becomes the new server list plus /b.doc, unless the server list
            // already holds that path.
            fileField.setData(item.getFiles());
            fileField.setTag(R.id.open, item.getFiles());
            List<FileUploadDto> items = (List<FileUploadDto>) openTag;
            List<String> fileUris = new ArrayList<>();
            if (!items.isEmpty()) {
                for (int i = 0; i < items.size(); i++) {
                    if (TextUtils.isEmpty(items.get(i).getFileId()) && !TextUtils.isEmpty(items.get(i).getPath())) {
                        fileUris.add(items.get(i).getPath());
                    }
                }
            }
            if (!fileUris.isEmpty()) {
                attachFiles(fileUris);
            }
        }
    }

    /**
     * 勘察总体审批部分表单数据初始化
     */
    private void bindSectionB(HoleCheckA2SectionB item) {
        // Only the supervisor comment is bound; the row choices from section B are shown through
        // the table rows.
        FormFieldBinder.setStringText(supervisorCommentsField, item.getSupervisorComments());
    }

}
