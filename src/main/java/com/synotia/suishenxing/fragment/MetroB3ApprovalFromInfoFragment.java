/*
 * Shows and edits a two-part approval form for a B3 suspension notice, keeping the on-screen
 * fields in step with two section beans and passing user actions to an ApprovalPresenter2. The
 * host activity, which must implement ApprovalSource, supplies the ApprovalTable. refresh and
 * loadData pull that table, and onTableCompleted unpacks its variables into sectionA and sectionB,
 * binds them to the fields, and decides which fields and buttons are enabled or visible. That
 * decision uses the first task's name, the last history item's task name, the table state and the
 * task's authorities. Text-change listeners write edits back into the section beans. Each
 * bottom-bar button opens a confirmation dialog whose continue handler calls the presenter, and
 * approve, reject and submit first fill approvalComment.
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

import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.metro.ProjectCheckB3SectionA;
import com.synotia.suishenxing.beans.metro.ProjectCheckB3SectionB;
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

import app.contract.ApprovalContract;
import app.editor.ApprovalSource;
import app.editor.Enableable;
import app.editor.Refreshable;
import app.view.RxContract;
import option.FileActionListener;
import option.OptionSelectListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 勘察总体发送暂停通知单B3-业务审批表单
 */
public class MetroB3ApprovalFromInfoFragment extends BaseMvpFragment2 implements ApprovalContract.ApprovalCallback, Refreshable
{
    /**
     * Argument key for the process instance id: newInstance writes it, onAttach reads it into
     * processInstanceId, and onTableSaved overwrites it with the id the server returns after
     * creation.
     */
    public final static String EXTRA_ID = "extra_id";

    /**
     * 拿到用户选取的文件的请求码
     */
    private final static int REQUEST_PICK_FILE = 8210;

    /**
     * Task name of the editing step: when the first task has this name, the form fields are
     * editable and onSubmitClick validates sectionA and sends it as the task variables.
     */
    public final static String TASK_SUSPEND_NOTICE_B3 = "勘察总体发送暂停通知单B3";
    /**
     * Task name of the leader step: when the first task has this name, only the leader comments
     * field is editable, and approve or reject stamps the leader's name, id and time into
     * sectionB.
     */
    public final static String TASK_LEADER_RECEIVE_NOTICE = "勘察项目负责人接收通知";

    /**
     * Set by onCreateView once the views are bound; refresh returns early until then, because
     * loadData and onTableCompleted touch every field.
     */
    protected boolean viewCreated = false;
    /**
     * Set after the first visible load. onCreateView skips its own refresh once this is true, and
     * refresh calls unloadData when the fragment is hidden after a load.
     */
    protected boolean dataLoaded = false;

    /**
     * 下面是常用的评论
     */
    private static final List<String> COMMENT_OPTIONS = new ArrayList<String>() {
        {
            // Quick-pick texts offered by the leader comments action; initViews binds them and a
            // choice goes through onLeaderCommentSelected.
            add("已阅");
            add("同意");
            add("拒绝");
            add("拟同意");
        }
    };


    /**
     * Bottom action bar. onTableCompleted sets the visibility of each button from the table state
     * and the current task's authorities.
     */
    private Button rejectButton;
    private Button approveButton;
    private Button createButton;
    private Button applyButton;
    private Button claimButton;
    private Button unclaimButton;
    private Button closeButton;
    /**
     * Created in bindPresenters; every server call made by the confirm handlers goes through it.
     */
    protected ApprovalPresenter2 presenter;
    /**
     * First entry of the table's task list, or null when the table has no tasks. The task handlers
     * read its id, and the click handlers read its name.
     */
    private ApprovalTask currentTask;
    /**
     * The host activity, cast in onAttach. It supplies the table in loadData and receives the
     * saved table in onTableSaved.
     */
    private ApprovalSource<ApprovalTable> listener;
    /**
     * Starts as an empty table, so the presenter calls have an object before any load. loadData
     * and onTableCompleted replace it.
     */
    private ApprovalTable approvalTable = new ApprovalTable();
    /**
     * One comment object reused across all actions. The click handlers set its comment, variables,
     * files and update flag before the dialog opens, and the task methods pass it to the
     * presenter. Nothing here clears it, so values set by one action are still present for the
     * next.
     */
    private ApprovalComment approvalComment = new ApprovalComment();
    /**
     * 是否是创建逻辑
     */
    private boolean isCreating = true;
    /**
     * 是否可以编辑表单
     */
    private boolean editable = false;

    /**
     * 业务流程ID
     */
    private String processInstanceId;

    // 1. 工点基本信息
    private ProjectCheckB3SectionA sectionA;
    // 2. 审批环节
    private ProjectCheckB3SectionB sectionB;

    /**
     * Always disabled by setFieldsEnabled; its value comes only from sectionA.
     */
    private FormInputActionField noField;




    /**
     * Always disabled by setFieldsEnabled; filled from sectionA.
     */
    private FormInputField titleField;


    private FormInputField projectNameField;

    /**
     * 工点名称
     */
    private FormInputField projectNamingField;

    /**
     * Display-only: setFieldsEnabled always disables it, even though its listener still writes to
     * sectionA.
     */
    private FormInputField supervisorNameField;

    /**
     * Holds text in the form "yyyy-MM-dd HH:mm:ss". It is filled by the date picker and then the
     * time picker, not by typing.
     */
    private FormOptionField shutdownDateField;

    private FormInputField shutdownMileageField;

    private FormInputField shutdownReasonField;

    private FormInputField shutdownContentField;

    private FormInputField reformField;

    /**
     * Display-only date taken from sectionA.
     */
    private FormOptionField supervisorDateField;

    private FormInputField remarksField;

    /**
     * Regenerated from R.string.b3_content whenever the shutdown time or projectNamingField
     * changes, using the formatted date and the 工点名称 text.
     */
    private FormInputField contentField;

    /**
     * Shows the FileUploadDto list. The same list is also stored under its R.id.open tag and in
     * sectionA, and addFiles, onRemove and bindSectionA keep all three pointing at one list.
     */
    private FormCustomField uploadField;

    /**
     * 审批意见
     */
    private FormInputActionField leaderCommentsField;
    /**
     * 审批意见的表单
     */
    private LinearLayout leaderCommentsLayout;

    /**
     * Toggles the form fields as a group. noField, titleField, supervisorNameField and
     * supervisorDateField are disabled whatever the argument, and the leader comments field is
     * handled separately by setLeaderCommentsEnabled.
     */
    protected void setFieldsEnabled(boolean enabled)
    {
        noField.setViewEnable(false);
        titleField.setViewEnable(false);
        projectNameField.setViewEnable(enabled);
        projectNamingField.setViewEnable(enabled);
        shutdownDateField.setViewEnable(enabled);
        shutdownMileageField.setViewEnable(enabled);
        shutdownReasonField.setViewEnable(enabled);
        shutdownContentField.setViewEnable(enabled);
        reformField.setViewEnable(enabled);
        supervisorNameField.setViewEnable(false);
        supervisorDateField.setViewEnable(false);
        remarksField.setViewEnable(enabled);
        contentField.setViewEnable(enabled);
        uploadField.setViewEnable(enabled);
    }

    /**
     * Called from setUserVisibleHint and once from onCreateView. It loads only while the fragment
     * is user-visible, so a pager page binds its data when shown.
     */
    @Override
    public void refresh()
    {
        // Before onCreateView the field references are still null, so loading must wait for the
        // view.
        if (!viewCreated) return;
        if (getUserVisibleHint())
        {
            loadData();
            dataLoaded = true;
        }
        else if (dataLoaded)
        {
            unloadData();
        }
    }

    /**
     * 将Presenter添加到RxView中,MvpRxFragment2
     * @param list
     */
    @Override
    protected void bindPresenters(List<RxContract.RxView> list)
    {
        // Assigns the presenter and hands it to the base class's list in the same step.
        list.add(presenter = new ApprovalPresenter2(getActivity()));
    }

    /**
     * Takes the host's current table and binds it through onTableCompleted. If the host has no
     * table yet, nothing is bound and the fields keep their layout defaults.
     */
    protected void loadData()
    {
        if (listener.getApprovalTable() != null)
        {
            approvalTable = listener.getApprovalTable();
            onTableCompleted(approvalTable);
        }
    }

    protected void unloadData()
    {
    }

    /**
     * 创建业务数据后返回业务流程ID
     *
     * @param approvalTable
     */
    @Override
    public void onTableSaved(ApprovalTable approvalTable)
    {
        // Leaving create mode first; onTableCompleted then recomputes isCreating from the returned
        // table's state.
        isCreating = false;
        this.processInstanceId = approvalTable.getProcessInstanceId();
        // Storing the new id in the arguments makes it available to onAttach the next time this
        // fragment attaches.
        getArguments().putString(EXTRA_ID,processInstanceId);
        // 更新当前表数据
        onTableCompleted(approvalTable);
        // 通知父亲容器，当前表单已经创建完成
        listener.setApprovalTable(approvalTable);
        // 通知父亲容器，这个列表数据被更新了
        getActivity().setResult(Activity.RESULT_OK);

    }

    @Override
    public void onTablesLoaded(List<ApprovalTable> approvalTables)
    {
        // 不作任何事
    }

    /**
     * Central binding routine. It stores the table and rebuilds sectionA from its variables every
     * time, then branches on the first task's name, then lets the create-mode check override
     * editability, and finally sets the buttons from the state. Example: state GOING, first task
     * named TASK_LEADER_RECEIVE_NOTICE, authorities {Approved, Reject}: the fields are disabled,
     * the leader comments are enabled and shown, approve and reject are visible, and apply, claim,
     * unclaim, close and create are gone.
     */
    @Override
    public void onTableCompleted(ApprovalTable approvalTable)
    {
        // Only reject, approve and create are hidden here; the other buttons keep whatever
        // visibility they already had.
        if (approvalTable == null)
        {
            // 找不到表单
            rejectButton.setVisibility(View.GONE);
            approveButton.setVisibility(View.GONE);
            createButton.setVisibility(View.GONE);
            return;
        }
        this.approvalTable = approvalTable;
        // 0. 业务表单约定内容
        sectionA = approvalTable.variablesToBean(ProjectCheckB3SectionA.class);
        // Binding sectionA also merges local, not-yet-uploaded files back into the upload list
        // (see bindSectionA).
        bindSectionA(sectionA);

        if (approvalTable.getTasks() != null && !approvalTable.getTasks().isEmpty())
        {
            // Only the first task is considered, even when the table lists several.
            currentTask = approvalTable.getTasks().get(0);


            if (TASK_SUSPEND_NOTICE_B3.equals(currentTask.getTaskName()))
            {
                editable = true;
                setFieldsEnabled(true);
                // Back at the editing step after the leader step, shown by the last history item
                // being the leader step: the leader's earlier comment is displayed read-only
                // beside the editable form.
                if (approvalTable.getItems() != null && !approvalTable.getItems().isEmpty()
                        && TASK_LEADER_RECEIVE_NOTICE.equals(approvalTable.getItems().get(approvalTable.getItems().size() - 1).getTaskName()))
                {
                    sectionB = approvalTable.variablesToBean(ProjectCheckB3SectionB.class);
                    bindSectionB(sectionB);
                    setLeaderCommentsEnabled(false);
                    leaderCommentsLayout.setVisibility(View.VISIBLE);
                }
            }
            else if (TASK_LEADER_RECEIVE_NOTICE.equals(currentTask.getTaskName()))
            {
                editable = false;
                setFieldsEnabled(false);
                // An existing sectionB is reused, so comment text typed before a reload is kept
                // instead of being reread from the table's variables.
                if (sectionB == null)
                {
                    sectionB = approvalTable.variablesToBean(ProjectCheckB3SectionB.class);
                }
                bindSectionB(sectionB);
                setLeaderCommentsEnabled(true);
                // 通过”签收“入口
                leaderCommentsLayout.setVisibility(currentTask.getAuthorities() != null && currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.GONE : View.VISIBLE);
            }
        }
        else
        {
            // With no open task, the form is read-only. The leader comments section appears only
            // when the last history item is the leader step.
            currentTask = null;
            editable = false;
            setFieldsEnabled(false);
            if (approvalTable.getItems() != null && !approvalTable.getItems().isEmpty())
            {
                if (TASK_LEADER_RECEIVE_NOTICE.equals(approvalTable.getItems().get(approvalTable.getItems().size() - 1).getTaskName()))
                {
                    sectionB = approvalTable.variablesToBean(ProjectCheckB3SectionB.class);
                    bindSectionB(sectionB);
                    setLeaderCommentsEnabled(false);
                    leaderCommentsLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    leaderCommentsLayout.setVisibility(View.GONE);
                }
            }
            else
            {
                leaderCommentsLayout.setVisibility(View.GONE);
            }
        }
        // A null or DEFAULT state means the form is being created. This block overrides the
        // editability chosen above and shows create as the only action button.
        isCreating = (approvalTable.getState() == null || ApprovalState.DEFAULT.equals(approvalTable.getState()));
        if (isCreating)
        {
            editable = true;
            setFieldsEnabled(true);
            rejectButton.setVisibility(View.GONE);
            approveButton.setVisibility(View.GONE);
            createButton.setVisibility(View.VISIBLE);
            applyButton.setVisibility(View.GONE);
            claimButton.setVisibility(View.GONE);
            unclaimButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        }
        else
        {
            createButton.setVisibility(View.GONE);
        }
        // A null state is treated as DEFAULT. DEFAULT has no case in the switch, so in that case
        // the buttons keep the visibility set by the create block.
        ApprovalState state = approvalTable.getState() == null ? ApprovalState.DEFAULT : approvalTable.getState();
        switch (state)
        {
            case GOING:
                // Each action button is shown exactly when the current task's authorities contain
                // the matching ApprovalAuthority.
                if (currentTask != null && currentTask.getAuthorities() != null)
                {
                    rejectButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Reject) ? View.VISIBLE : View.GONE);
                    approveButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Approved) ? View.VISIBLE : View.GONE);
                    applyButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Apply) ? View.VISIBLE : View.GONE);
                    claimButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.VISIBLE : View.GONE);
                    unclaimButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Unclaim) ? View.VISIBLE : View.GONE);
                    closeButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Close) ? View.VISIBLE : View.GONE);
                }
                else
                {
                    rejectButton.setVisibility(View.GONE);
                    approveButton.setVisibility(View.GONE);
                    applyButton.setVisibility(View.GONE);
                    claimButton.setVisibility(View.GONE);
                    unclaimButton.setVisibility(View.GONE);
                    // Without a task or authorities, close is offered only when the table's
                    // applicant id matches the default account's user id.
                    if (!TextUtils.isEmpty(approvalTable.getApplicantId()) && approvalTable.getApplicantId().equals(Account.getDefaultUserId(getActivity())))
                    {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        closeButton.setVisibility(View.GONE);
                    }
                }
                break;
            case ENDED:
            case TERMINATED:
                // Finished or terminated tables hide the whole upload field along with every
                // action button; create was already hidden above.
                uploadField.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                approveButton.setVisibility(View.GONE);
                applyButton.setVisibility(View.GONE);
                claimButton.setVisibility(View.GONE);
                unclaimButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onUriLoaded(Uri uri)
    {
        // 不作任何事
    }

    @Override
    public void onTableResult(ApprovalTable approvalTable, Serializable results)
    {
        // 不作任何事
    }

    /**
     * Visibility changes from the pager drive refresh, which loads or unloads the data.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        refresh();
    }

    @Override
    public void finish()
    {
        // Closes the host activity.
        getActivity().finish();
    }


    private void setLeaderCommentsEnabled(boolean enable)
    {
        leaderCommentsField.setViewEnable(enable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; cancelled picks are ignored.
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == REQUEST_PICK_FILE)
            {
                Uri fileUri = data.getData();
                // Turns the returned content Uri into a file path. An empty result shows the
                // failure toast and adds nothing.
                String filePath = FileUtils2.resolvePath(getActivity(), fileUri);
                LogUtils.debug("File Path: " + filePath);
                if (TextUtils.isEmpty(filePath))
                {
                    ToastUtils.show(getActivity(), "未知原因，选取文件失败");
                }
                else
                {
                    // A new mutable list is used because addFiles removes entries from the list it
                    // receives.
                    List<String> filePaths = new ArrayList<>();
                    filePaths.add(filePath);
                    addFiles(filePaths);
                }
            }
        }
    }

    /**
     * Merges local file paths into the list stored under the upload field's tag, skipping paths
     * already present. Example: the tag holds /a.pdf and the input is [/a.pdf, /b.doc]; /a.pdf is
     * removed from the input and one entry for /b.doc is appended, giving two files. Duplicate
     * paths inside the input itself are not merged, and the caller's list is changed.
     */
    private void addFiles(List<String> filePaths)
    {
        Object value = uploadField.getTag(R.id.open);
        List<FileUploadDto> list;
        if (value != null)
        {
            // The tag holds the same list as sectionA's files, so appending to it changes that
            // list directly.
            list = (List<FileUploadDto>)value;
        }
        else
        {
            list = new ArrayList<>();
        }
        if (!list.isEmpty())
        {
            for (int i = 0; i < list.size(); i++)
            {
                // List.remove(Object) drops only the first equal path for each existing entry.
                filePaths.remove(list.get(i).getPath());
            }
        }
        List<FileUploadDto> files = new ArrayList<>();
        for (int i = 0; i < filePaths.size(); i++)
        {
            // Each new entry is built with the constant "uploadFiles" and a local path; it has no
            // file id until the server assigns one.
            files.add(new FileUploadDto("uploadFiles", filePaths.get(i)));
        }
        // When every path was already present, the field, the tag and sectionA are left untouched.
        if (!files.isEmpty())
        {
            list.addAll(files);
            uploadField.setData(list);
            uploadField.setTag(R.id.open, list);
            // Keeps sectionA's file list in step so that onSubmitClick sends the new files.
            sectionA.setFiles(list);
        }
    }

    /**
     * Picks one display path per entry. A local path is used when the entry has no file id but
     * does have a path; otherwise its url is used when present; otherwise the entry is skipped.
     * Example: {fileId empty, path /x} gives /x; {fileId set, url u} gives u; {fileId set, url
     * empty} gives nothing. Null or empty input returns an empty list.
     */
    public static List<String> collectFilePaths(List<FileUploadDto> uploadDtos)
    {
        List<String> filePaths = new ArrayList<>();
        if (uploadDtos != null && !uploadDtos.isEmpty())
        {
            for (int i = 0; i < uploadDtos.size(); i++)
            {
                if (TextUtils.isEmpty(uploadDtos.get(i).getFileId()) && !TextUtils.isEmpty(uploadDtos.get(i).getPath()))
                {
                    filePaths.add(uploadDtos.get(i).getPath());
                }
                else if (!TextUtils.isEmpty(uploadDtos.get(i).getUrl()))
                {
                    filePaths.add(uploadDtos.get(i).getUrl());
                }
            }
        }
        return filePaths;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host must implement ApprovalSource, because loadData and onTableSaved talk to it;
        // attaching to any other context throws.
        if (!(context instanceof ApprovalSource))
        {
            throw new IllegalArgumentException("Parent must implements OnDtApprovalListener");
        }
        listener = (ApprovalSource<ApprovalTable>)context;
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            // Without arguments, processInstanceId stays null until onTableSaved sets it.
            processInstanceId = bundle.getString(EXTRA_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflates the layout and wires the fields, then performs the first refresh.
        View view = inflater.inflate(R.layout.fragment_metro_b3_approval_from_info, container, false);

        setHasOptionsMenu(true);
        initViews(view);
        // Only the first view creation triggers a refresh. A view recreated after data was loaded
        // is filled by the next refresh from setUserVisibleHint.
        if (!dataLoaded)
        {
            viewCreated = true;
            refresh();
        }
        return view;
    }

   



    /**
     * Confirm handler for apply; it needs an open task for the task id.
     */
    private void submitTask(View view)
    {
        if (currentTask == null)
        {
            showToast("数据异常，无法进行操作");
            return;
        }
        // The final flag is true for submit and approve and false for reject.
        presenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, true);
        dismissConfirmDialog();
    }

    private void createTask(View view)
    {
        // Creation goes through onCommentAdded with the table and approvalComment as they stand;
        // it needs no task id.
        presenter.onCommentAdded(approvalTable, approvalComment);
        dismissConfirmDialog();
    }

    private void rejectTask(View view)
    {
        if (currentTask == null)
        {
            showToast("数据异常，无法进行操作");
            return;
        }
        // An empty comment defaults to "拟拒绝". At the leader step the same text is copied into
        // sectionB and the variables are rebuilt, so the comment and the variables agree.
        if (TextUtils.isEmpty(approvalComment.getComment()))
        {
            approvalComment.setComment("拟拒绝");
            if (TASK_LEADER_RECEIVE_NOTICE.equals(currentTask.getTaskName()))
            {
                sectionB.setProjectLeaderComments("拟拒绝");
                approvalComment.setVariables(cn.hutool.core.bean.BeanUtil.beanToMap(sectionB));
            }
        }
        // Rejecting passes false as the final flag.
        presenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, false);
        dismissConfirmDialog();
    }

    /**
     * Confirm handler for approve. Like rejectTask, an empty comment falls back to "同意", and at
     * the leader step that text is also put into sectionB and the variables are rebuilt from it.
     */
    private void approveTask(View view)
    {
        if (currentTask == null)
        {
            showToast("数据异常，无法进行操作");
            return;
        }
        if (TextUtils.isEmpty(approvalComment.getComment()))
        {
            approvalComment.setComment("同意");
            if (TASK_LEADER_RECEIVE_NOTICE.equals(currentTask.getTaskName()))
            {
                sectionB.setProjectLeaderComments("同意");
                approvalComment.setVariables(cn.hutool.core.bean.BeanUtil.beanToMap(sectionB));
            }
        }
        presenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, true);
        dismissConfirmDialog();
    }

    /**
     * Claiming calls onStepChanged with the current task id.
     */
    private void claimTask(View view)
    {
        if (currentTask == null)
        {
            showToast("数据异常，无法进行操作");
            return;
        }
        presenter.onStepChanged(approvalTable, currentTask.getTaskId());
        dismissConfirmDialog();
    }

    /**
     * Unclaiming calls onApprovalRejected with the current task id.
     */
    private void unclaimTask(View view)
    {
        if (currentTask == null)
        {
            showToast("数据异常，无法进行操作");
            return;
        }
        presenter.onApprovalRejected(approvalTable, currentTask.getTaskId());
        dismissConfirmDialog();
    }

    /**
     * Closing calls onTableUpdated with the whole table and, unlike the other actions, does not
     * need a current task.
     */
    private void closeTask(View view)
    {
        presenter.onTableUpdated(approvalTable);
        dismissConfirmDialog();
    }

    /**
     * Asks for confirmation first; continue runs createTask and close only dismisses the dialog.
     */
    private void onCreateClick(View view)
    {
        showDualDialog(true, "创建提示", "审批过程数据不可逆，请谨慎操作，是否继续？",
                "继续", "关闭",
                this::createTask,
                this::onCancelCreate);
    }

    /**
     * The cancel handlers only dismiss the dialog; anything already written into approvalComment
     * stays there.
     */
    private void onCancelCreate(View view)
    {
        dismissConfirmDialog();
    }


    
    /**
     * 初始化表单视图
     *
     * @param view
     */
    private void initViews(View view)
    {
        // Finds every field and button, then configures the leader comments action, the file list,
        // the date picker, the button handlers and the text listeners.
        noField = view.findViewById(R.id.no);
        titleField = view.findViewById(R.id.title);

        projectNameField = view.findViewById(R.id.projectName);
        projectNamingField = view.findViewById(R.id.projectNaming);
        shutdownDateField = view.findViewById(R.id.shutdownDate);
        shutdownMileageField = view.findViewById(R.id.shutdownMileage);
        shutdownReasonField = view.findViewById(R.id.shutdownReason);
        shutdownContentField = view.findViewById(R.id.shutdownContent);
        reformField = view.findViewById(R.id.reform);
        supervisorNameField = view.findViewById(R.id.supervisorName);
        supervisorDateField = view.findViewById(R.id.supervisorDate);
        remarksField = view.findViewById(R.id.remarks);
        contentField = view.findViewById(R.id.content);
        uploadField = view.findViewById(R.id.uploadFile);
        leaderCommentsField = view.findViewById(R.id.projectLeaderComments);
        leaderCommentsLayout = view.findViewById(R.id.layout_project_comments);
        rejectButton = view.findViewById(R.id.btnReject);
        approveButton = view.findViewById(R.id.btnApproved);
        createButton = view.findViewById(R.id.btnCreate);
        applyButton = view.findViewById(R.id.btnApply);
        claimButton = view.findViewById(R.id.btnClaim);
        unclaimButton = view.findViewById(R.id.btnUnclaim);
        closeButton = view.findViewById(R.id.btnClose);

        // 项目负责人审批
        leaderCommentsField.setActionImage(R.drawable.selector_btn_action_quick_input);
        leaderCommentsField.setActionLabel("快捷");
        // The quick-input action is shown only while the field is enabled, which is the case only
        // after setLeaderCommentsEnabled(true) at the leader step. isActionAllowed always returns
        // false.
        leaderCommentsField.setConfigCallback(new FormInputActionField.ConfigCallback()
        {
            @Override
            public boolean isActionShown(FormInputActionField formInputActionField, boolean isActionShown, boolean isActionEnabled)
            {
                return formInputActionField.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField formInputActionField, boolean isActionShown, boolean isActionEnabled)
            {
                return false;
            }
        });
        // Binds COMMENT_OPTIONS to the field's action; a chosen text arrives in
        // onLeaderCommentSelected.
        DialogUtils.bindActionFieldDefault(getChildFragmentManager(), leaderCommentsField, COMMENT_OPTIONS, this::onLeaderCommentSelected);
        leaderCommentsField.setOnTextChangedListener(this::onLeaderCommentsChanged);

        // One listener serves both the upload field's own click and the delete and name taps from
        // each file row.
        FileActionListener<FileUploadDto> actionListener = new FileActionListener<FileUploadDto>()
        {
            @Override
            public void onClick(FileUploadDto file)
            {
                // Opening a file: with no local path the url is shown in BrowserActivity; with a
                // local file that exists and is not empty the file is opened locally; otherwise it
                // falls back to the url. Any exception shows a failure toast.
                String localPath = file.getPath();

                if (TextUtils.isEmpty(localPath))
                {
                    BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), file.getFileName(), file.getUrl(), true, false);
                }
                else
                {
                    showToast("打开文件:" + file);
                    try
                    {
                        File tempFile = new File(localPath);
                        if (tempFile.exists() && tempFile.length() > 0)
                        {
                            FileUtils.openFile(getActivity(), file.getPath());
                        }
                        else
                        {
                            BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), file.getFileName(), file.getUrl(), true, false);
                        }
                    }
                    catch (Exception e)
                    {
                        showToast("打开文件失败");
                    }
                }
            }

            @Override
            public boolean onRemove(FileUploadDto file)
            {
                // Removes the first entry equal to the tapped file from the adapter's items, then
                // pushes that same list back into the field, the tag and sectionA so all three
                // stay one list. It always returns false.
                List<FileUploadDto> list = (List<FileUploadDto>) uploadField.getAdapter().getItems();

                if (list != null)
                {
                    for (Iterator<FileUploadDto> iterator = list.iterator(); iterator.hasNext();)
                    {
                        FileUploadDto temp = iterator.next();
                        if (temp.equals(file))
                        {
                            // 执行删除操作
                            iterator.remove();
                            break;
                        }
                    }
                }
                uploadField.setData(list);
                uploadField.setTag(R.id.open, list);
                sectionA.setFiles(list);
                return false;
            }
        };
        // Rows show a delete button only while the form is editable. The check runs when a row is
        // bound, so existing rows change only once they are bound again.
        uploadField.getAdapter().register(FileUploadDto.class, new FileItemViewBinder(getActivity(), actionListener, new Enableable()
        {
            @Override
            public boolean isEnabled()
            {
                return MetroB3ApprovalFromInfoFragment.this.editable;
            }

            @Override
            public boolean isDirty()
            {
                return MetroB3ApprovalFromInfoFragment.this.editable;
            }
        }));
        uploadField.setOnClickListener(actionListener);
        uploadField.setOnAddClick(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Limits the picker to office and text document types; the pick returns through
                // onActivityResult with REQUEST_PICK_FILE.
                String types[] = {"doc", "docx", "xls", "xlsx", "pdf", "txt", "ppt", "pptx"};
                FileUtils.pickFile(getActivity(), REQUEST_PICK_FILE, types);
            }
        });

        // Tapping the shutdown date opens the date picker, which then chains into the time picker.
        shutdownDateField.setOnOptionClick(this::onShutdownDateClick);

        // 底部操作栏按钮设置
        createButton.setOnClickListener(this::onCreateClick);
        approveButton.setOnClickListener(this::onApproveClick);
        applyButton.setOnClickListener(this::onSubmitClick);
        rejectButton.setOnClickListener(this::onRejectClick);
        claimButton.setOnClickListener(this::onClaimClick);
        unclaimButton.setOnClickListener(this::onUnclaimClick);
        closeButton.setOnClickListener(this::onCloseClick);

        // 设置过程数据修改通知
        noField.setOnTextChangedListener(this::onNoChanged);
        // These listeners write into sectionA, which onTableCompleted assigns, so edits reach the
        // bean that onSubmitClick sends.
        titleField.setOnTextChangedListener(this::onTitleChanged);
        projectNameField.setOnTextChangedListener(this::onProjectNameChanged);
        projectNamingField.setOnTextChangedListener(this::onProjectNamingChanged);
        shutdownMileageField.setOnTextChangedListener(this::onShutdownMileageChanged);
        shutdownReasonField.setOnTextChangedListener(this::onShutdownReasonChanged);
        shutdownContentField.setOnTextChangedListener(this::onShutdownContentChanged);
        reformField.setOnTextChangedListener(this::onReformChanged);
        supervisorNameField.setOnTextChangedListener(this::onSupervisorNameChanged);
        remarksField.setOnTextChangedListener(this::onRemarksChanged);
        contentField.setOnTextChangedListener(this::onContentChanged);
    }

    private void onNoChanged(View view, String s)
    {
        sectionA.setNo(s);
    }

    private void onTitleChanged(View view, String s)
    {
        sectionA.setTitle(s);
    }

    private void onProjectNameChanged(View view, String s)
    {
        sectionA.setProjectName(s);
    }

    /**
     * Besides storing the name, it regenerates the content text from the new name and the shutdown
     * time.
     */
    private void onProjectNamingChanged(View view, String s)
    {
        sectionA.setProjectNaming(s);
        
        // Uses the field's current text when present, otherwise the date stored in sectionA,
        // formatted down to the hour for the content template.
        String shutdownDate = !TextUtils.isEmpty(shutdownDateField.getText()) ?
                DateUtils.formatDate("yyyy年MM月dd日HH时", shutdownDateField.getText()): 
                DateUtils.formatDate("yyyy年MM月dd日HH时", sectionA.getShutdownDate());
        contentField.setText(getResources().getString(R.string.b3_content, shutdownDate, projectNamingField.getText()));
    }

    /**
     * Starts the date picker at the field's current date, or at today when the field is empty.
     */
    private void onShutdownDateClick(View view)
    {
        String dateValue = shutdownDateField.getText();

        Calendar now = Calendar.getInstance();
        if (!TextUtils.isEmpty(dateValue))
        {
            Date date = DateUtils.parseDate(dateValue);
            now.setTime(date);
        }
        // Calendar months are zero-based, so January's 0 becomes 1 here; onDateSet formats the
        // month it receives without adjusting it.
        DialogUtils.showDatePickerDialog(getActivity(), this::onDateSet,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Builds yyyy-MM-dd from the picked values, zero-padding month and day (month 3, day 7 gives
     * "03" and "07"). A full existing date-time keeps its time and has only the date part
     * replaced; any other text becomes the date plus 00:00:00. The time picker then always
     * follows.
     */
    private void onDateSet(int year, int month, int day)
    {
        String yyyy = String.format("%02d", year);
        String MM = String.format("%02d", month);
        String dd = String.format("%02d", day);
        String date = yyyy + "-" + MM + "-" + dd;
        String dateValue = shutdownDateField.getText();
        if (!TextUtils.isEmpty(dateValue) && dateValue.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+"))
        {
            dateValue = dateValue.replaceFirst("[\\d]+-[\\d]+-[\\d]+", date);
            shutdownDateField.setText(dateValue);
        }
        else
        {
            dateValue = date + " 00:00:00";
            shutdownDateField.setText(dateValue);
        }
        showTimePicker(shutdownDateField);
    }

    /**
     * Starts the time picker at the time in the field when it matches the full date-time pattern,
     * otherwise at the current time.
     */
    private void showTimePicker(FormOptionField expTimeModel)
    {
        String dateValue = expTimeModel.getText();

        Calendar now = Calendar.getInstance();
        if (!TextUtils.isEmpty(dateValue) && dateValue.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+"))
        {
            now.setTimeInMillis(DateUtils.parseMillis(dateValue));
        }
        DialogUtils.showTimePickerDialog(getActivity(),
                (hour, minute) -> onShutdownTimeSet(expTimeModel, hour, minute),
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE));
    }

    /**
     * Replaces the first time part with the picked hour and minute and seconds of "00"; hour 9,
     * minute 5 gives "09:05:00". sectionA receives the shutdown date only here, after a time is
     * chosen, and the content text is regenerated at the same moment.
     */
    private void onShutdownTimeSet(FormOptionField shutdownDateField, int hour, int minute)
    {
        String HH = String.format("%02d", hour);
        String mm = String.format("%02d", minute);
        String ss = "00";
        String time = HH + ":" + mm + ":" + ss;
        String dateValue = shutdownDateField.getText();
        dateValue = dateValue.replaceFirst("[\\d]+:[\\d]+:[\\d]+", time);
        shutdownDateField.setText(dateValue);

        // The field is passed in, so the sectionA update and the content rebuild apply only when
        // it is the shutdown date field.
        if (shutdownDateField.getId() == R.id.shutdownDate)
        {
            sectionA.setShutdownDate(dateValue);

            contentField.setText(getResources().getString(R.string.b3_content, DateUtils.formatDate("yyyy年MM月dd日HH时", this.shutdownDateField.getText()), projectNamingField.getText()));
        }
    }

    private void onShutdownMileageChanged(View view, String s)
    {
        sectionA.setShutdownMileage(s);
    }

    private void onShutdownReasonChanged(View view, String s)
    {
        sectionA.setShutdownReason(s);
    }

    private void onShutdownContentChanged(View view, String s)
    {
        sectionA.setShutdownContent(s);
    }

    private void onReformChanged(View view, String s)
    {
        sectionA.setReform(s);
    }

    private void onSupervisorNameChanged(View view, String s)
    {
        sectionA.setSupervisorName(s);
    }

    private void onRemarksChanged(View view, String s)
    {
        sectionA.setRemarks(s);
    }

    private void onContentChanged(View view, String s)
    {
        sectionA.setContent(s);
    }

    /**
     * Leader comment edits go to sectionB, which onTableCompleted assigns when the leader step is
     * shown.
     */
    private void onLeaderCommentsChanged(View view, String s)
    {
        sectionB.setProjectLeaderComments(s);
    }

    /**
     * A quick pick replaces the whole field text and sectionB's comment with the chosen option.
     */
    private void onLeaderCommentSelected(OptionSelectListener model, String selectedText)
    {
        // 选择了自动代入
        model.setText(selectedText);
        sectionB.setProjectLeaderComments(selectedText);
    }

    /**
     * Prepares a reject before confirmation. At the leader step it stamps the logged-in user's
     * name and id and the current time into sectionB, rebuilds the variables from sectionB, and
     * uses the leader comment as the comment text. Nothing is sent until continue runs rejectTask.
     */
    private void onRejectClick(View view)
    {
        approvalComment.setUpdateToProcess(true);
        StringBuilder sb = new StringBuilder();
        if (TASK_LEADER_RECEIVE_NOTICE.equals(currentTask.getTaskName()))
        {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account))
            {
                sectionB.setProjectLeaderName(account.getNickName());
                sectionB.setProjectLeaderId(account.getUserId());
            }
            String receiveDate = DateUtils.formatMillis("yyyy-MM-dd HH:mm:ss",  System.currentTimeMillis());
            sectionB.setProjectLeaderDate(receiveDate);
            approvalComment.setVariables(cn.hutool.core.bean.BeanUtil.beanToMap(sectionB));
            approvalComment.setComment(sectionB.getProjectLeaderComments());
            // The typed comment is compared with a fresh parse of the table's stored variables.
            // When they match, a notice is added in front of the standard confirmation text.
            if (!TextUtils.isEmpty(sectionB.getProjectLeaderComments()) && sectionB.getProjectLeaderComments().equals(approvalTable.variablesToBean(ProjectCheckB3SectionB.class).getProjectLeaderComments()))
            {
                sb.append("审批意见未发生变更，继续将不作修改\n");
            }
        }
        showDualDialog(true, "拒绝提示", sb.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(),
                "继续", "关闭",
                this::rejectTask,
                this::onCancelReject);
    }

    private void onCancelReject(View view)
    {
        dismissConfirmDialog();
    }

    /**
     * Same preparation as onRejectClick, with approveTask as the continue handler.
     */
    private void onApproveClick(View view)
    {
        approvalComment.setUpdateToProcess(true);
        StringBuilder sb = new StringBuilder();
        if (TASK_LEADER_RECEIVE_NOTICE.equals(currentTask.getTaskName()))
        {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account))
            {
                sectionB.setProjectLeaderName(account.getNickName());
                sectionB.setProjectLeaderId(account.getUserId());
            }
            String receiveDate = DateUtils.formatMillis("yyyy-MM-dd HH:mm:ss",  System.currentTimeMillis());
            sectionB.setProjectLeaderDate(receiveDate);
            approvalComment.setVariables(cn.hutool.core.bean.BeanUtil.beanToMap(sectionB));
            approvalComment.setComment(sectionB.getProjectLeaderComments());
            if (!TextUtils.isEmpty(sectionB.getProjectLeaderComments()) && sectionB.getProjectLeaderComments().equals(approvalTable.variablesToBean(ProjectCheckB3SectionB.class).getProjectLeaderComments()))
            {
                sb.append("审批意见未发生变更，继续将不作修改\n");
            }
        }

        showDualDialog(true, "审批提示", sb.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(),
                "继续", "关闭",
                this::approveTask,
                this::onCancelApprove);
    }

    private void onCancelApprove(View view)
    {
        dismissConfirmDialog();
    }

    /**
     * At the editing step, sectionA must pass its own valid check: a non-empty hint is shown and
     * the submit stops. At other steps the dialog opens without filling variables here.
     */
    private void onSubmitClick(View view)
    {
        approvalComment.setUpdateToProcess(true);
        if (TASK_SUSPEND_NOTICE_B3.equals(currentTask.getTaskName()))
        {
            String hint = sectionA.valid();
            if (!TextUtils.isEmpty(hint))
            {
                showToast(hint);
                return;
            }
            approvalComment.setVariables(cn.hutool.core.bean.BeanUtil.beanToMap(sectionA));
            // The bean map includes the file list under "files"; it is removed so that the files
            // travel only through setFiles.
            approvalComment.getVariables().remove("files");
            approvalComment.setFiles(sectionA.getFiles());
        }
        showDualDialog(true, "提交提示", "审批过程数据不可逆，请谨慎操作，是否继续？",
                "继续", "关闭",
                this::submitTask,
                this::onCancelSubmit);
    }

    private void onCancelSubmit(View view)
    {
        dismissConfirmDialog();
    }

    /**
     * Claim, unclaim and close need no preparation; each opens the same irreversible-action
     * warning with its own title and handler.
     */
    private void onClaimClick(View view)
    {
        showDualDialog(true, "签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？",
                "继续", "关闭",
                this::claimTask,
                this::onCancelClaim);
    }

    private void onCancelClaim(View view)
    {
        dismissConfirmDialog();
    }

    private void onUnclaimClick(View view)
    {
        showDualDialog(true, "反签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？",
                "继续", "关闭",
                this::unclaimTask,
                this::onCancelUnclaim);
    }

    private void onCancelUnclaim(View view)
    {
        dismissConfirmDialog();
    }

    private void onCloseClick(View view)
    {
        showDualDialog(true, "关闭提示", "审批过程数据不可逆，请谨慎操作，是否继续？",
                "继续", "关闭",
                this::closeTask,
                this::onCancelClose);
    }

    private void onCancelClose(View view)
    {
        dismissConfirmDialog();
    }

    /**
     * Writes every sectionA value into its field, then resets the upload list to sectionA's files.
     * On later bindings, entries from the previous list that have a path but no file id are added
     * back through addFiles. Example: previous list [server file with id, local /c.pdf], new files
     * [server file]; /c.pdf is collected and appended, so local picks survive a reload.
     */
    private void bindSectionA(ProjectCheckB3SectionA sectionA)
    {
        FormFieldBinder.setStringText(noField, sectionA.getNo());

        FormFieldBinder.setStringText(titleField, sectionA.getTitle());
        FormFieldBinder.setStringText(projectNameField, sectionA.getProjectName());
        FormFieldBinder.setStringText(projectNamingField, sectionA.getProjectNaming());
        FormFieldBinder.setOptionText(shutdownDateField, sectionA.getShutdownDate());
        FormFieldBinder.setStringText(shutdownMileageField, sectionA.getShutdownMileage());
        FormFieldBinder.setStringText(shutdownReasonField, sectionA.getShutdownReason());
        FormFieldBinder.setStringText(shutdownContentField, sectionA.getShutdownContent());
        FormFieldBinder.setStringText(reformField, sectionA.getReform());
        FormFieldBinder.setStringText(supervisorNameField, sectionA.getSupervisorName());
        FormFieldBinder.setOptionText(supervisorDateField, sectionA.getSupervisorDate());
        FormFieldBinder.setStringText(remarksField, sectionA.getRemarks());
        FormFieldBinder.setStringText(contentField, sectionA.getContent());

        // The tag is read before it is overwritten, so the previous list is still available for
        // the merge below.
        Object value = uploadField.getTag(R.id.open);
        if (value == null)
        {
            uploadField.setData(sectionA.getFiles());
            uploadField.setTag(R.id.open, sectionA.getFiles());
        }
        else
        {
            uploadField.setData(sectionA.getFiles());
            uploadField.setTag(R.id.open, sectionA.getFiles());
            List<FileUploadDto> files = (List<FileUploadDto>)value;
            List<String> filePaths = new ArrayList<>();
            for (int i = 0; i < files.size(); i++)
            {
                if (!TextUtils.isEmpty(files.get(i).getFileId()))
                {
                    continue;
                }
                else if (!TextUtils.isEmpty(files.get(i).getPath()))
                {
                    filePaths.add(files.get(i).getPath());
                }

            }
            if (!filePaths.isEmpty())
            {
                addFiles(filePaths);
            }
        }
    }

    /**
     * Only the comment is shown; the leader's name, id and time stay in sectionB.
     */
    private void bindSectionB(ProjectCheckB3SectionB sectionB)
    {
        FormFieldBinder.setStringText(leaderCommentsField, sectionB.getProjectLeaderComments());
    }

    /**
     * MultiType binder for FileUploadDto rows. Each row stores its model under R.id.open on both
     * the name and the delete view, so the shared click handlers can find the tapped item and pass
     * it to actionListener.
     */
    public static class FileItemViewBinder extends ItemViewBinder<FileUploadDto, FileItemViewBinder.FileViewHolder>
    {
        private final Context context;
        private final FileActionListener actionListener;
        private final Enableable enabledChecker;

        public FileItemViewBinder(Context context, FileActionListener actionListener, Enableable enabledChecker)
        {
            this.context = context;
            this.actionListener = actionListener;
            this.enabledChecker = enabledChecker;
        }

        @Override
        @NonNull
        protected FileViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent)
        {
            View rootView = inflater.inflate(R.layout.layout_custom_item, parent, false);
            return new FileViewHolder(rootView);
        }

        @Override
        protected void onBindViewHolder(@NonNull FileViewHolder viewHolder, @NonNull FileUploadDto customFileModel)
        {
            String name = customFileModel.getFileName();
            // An empty file name is shown as "未命名文件".
            viewHolder.nameText.setText(TextUtils.isEmpty(name) ? "未命名文件" : name);
            viewHolder.nameText.setTag(R.id.open, customFileModel);
            viewHolder.nameText.setOnClickListener(this::onItemNameClick);
            // The delete button appears only when a checker is given and both of its checks return
            // true.
            if (enabledChecker != null && enabledChecker.isEnabled() && enabledChecker.isDirty())
            {
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                viewHolder.nameText.setBackgroundResource(R.drawable.bg_file_name_left);
            }
            else
            {
                viewHolder.deleteButton.setVisibility(View.GONE);
                viewHolder.nameText.setBackground(null);
            }
            viewHolder.deleteButton.setTag(R.id.open, customFileModel);
            viewHolder.deleteButton.setOnClickListener(this::onItemDeleteClick);
        }

        /**
         * Taps are forwarded only when both a listener and a tagged model exist.
         */
        private void onItemNameClick(View view)
        {
            FileUploadDto model = (FileUploadDto)view.getTag(R.id.open);
            if (actionListener != null && model != null)
            {
                actionListener.onClick(model);
            }
        }

        private void onItemDeleteClick(View view)
        {
            FileUploadDto model = (FileUploadDto)view.getTag(R.id.open);
            if (actionListener != null && model != null)
            {
                actionListener.onRemove(model);
            }
        }

        /**
         * Holds the name text and the delete image of one row.
         */
        public class FileViewHolder extends RecyclerView.ViewHolder
        {
            public View rootView;
            public TextView nameText;
            public ImageView deleteButton;

            public FileViewHolder(@NonNull View rootView)
            {
                super(rootView);
                this.rootView = rootView;
                this.nameText = rootView.findViewById(R.id.tvTitle);
                this.deleteButton = rootView.findViewById(R.id.btnAction);
            }
        }
    }



    /**
     * Stores businessId under EXTRA_ID; onAttach reads it back into processInstanceId.
     */
    public static MetroB3ApprovalFromInfoFragment newInstance(String businessId)
    {
        MetroB3ApprovalFromInfoFragment fragment = new MetroB3ApprovalFromInfoFragment();
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_ID, businessId);
        fragment.setArguments(arguments);
        return fragment;
    }


}
