/*
 * Shows one A4 approval form inside a workflow and drives its actions. The host activity supplies
 * the approval table. Its variables are mapped into two beans: section A holds the applicant's
 * fields and files, and section B holds the supervisor's comment. onTableCompleted sets field
 * editability and the visibility of the supervisor block and each button from the table state, the
 * current task, the previous step and the task's authorities. Text listeners write edits straight
 * into the beans, and each button confirms through a dialog before handing the table, task id and
 * shared approvalComment to ApprovalPresenter2. Picked local files live in a list kept on the
 * upload field's tag, which survives rebinding until uploaded.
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
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.metro.HoleCheckA4SectionA;
import com.synotia.suishenxing.beans.metro.HoleCheckA4SectionB;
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

public class MetroA4ApprovalFromInfoFragment extends BaseMvpFragment2 implements ApprovalContract.ApprovalCallback, Refreshable {

    /**
     * Request code given to FileUtils.pickFiles and matched in onActivityResult, 8200 + 10 = 8210;
     * only results carrying this code are treated as file picks.
     */
    private static final int FILE_PICK_REQUEST = 8200 + 10;

    /**
     * Argument key for the process instance id: newInstance writes it, onAttach reads it into
     * processInstanceId, and onTableSaved overwrites it with the id of the saved table.
     */
    public static final String EXTRA_ID = "extra_id";
    /**
     * Compared with the current task's name and with the previous comment's task name, so it must
     * match the workflow's task name exactly; when it is the current task, section A becomes
     * editable and is validated on submit.
     */
    public static final String SUBMIT_TASK_NAME = "勘察项目负责人提交特殊项目外委备案表A4";
    /**
     * Name of the supervisor step; when it is the current task, only the supervisor comment is
     * editable, and approve and reject stamp section B with the signer and time.
     */
    public static final String SUPERVISOR_TASK_NAME = "勘察总体审批";
    /**
     * Choices for the supervisor comment's quick-input action; double-brace initialisation makes
     * this an anonymous ArrayList subclass filled once when the class loads.
     */
    private static final List<String> OPINION_OPTIONS = new ArrayList<String>() {
        {
            this.add("已阅");
            this.add("同意");
            this.add("拒绝");
            this.add("拟同意");
        }
    };
    /**
     * Host activity cast in onAttach; it is read for the table in loadApprovalTable and given the
     * saved table in onTableSaved.
     */
    private ApprovalSource<ApprovalTable> listener;
    private String processInstanceId;
    /**
     * First entry of the table's task list, or null when the table has no tasks; the confirm
     * handlers refuse to act while it is null.
     */
    private ApprovalTask currentTask;

    private FormInputActionField noField;//编号
    private FormInputField titleField;//标题
    private FormInputField projectNameField;//项目名称
    private FormInputField projectNamingField;//项目命名
    private FormInputField projectLeaderNameField;//项目负责人
    private FormOptionField projectLeaderDateField;//日期
    private FormInputField remarksField;//备注
    private FormInputField contentField;//特殊外委勘察内容
    /**
     * Besides showing files, this field's tag under R.id.open holds the working
     * List<FileUploadDto> that addFiles, onRemove and bindSectionA read and replace.
     */
    private FormCustomField uploadFileField;//上传文件
    private FormInputActionField supervisorCommentsField;//审批意见

    /**
     * Container of the supervisor comment; shown when the supervisor step is current and claimed,
     * or when it was the last step completed.
     */
    private LinearLayout supervisorLayout;//监察
    private Button rejectButton;
    private Button approvedButton;
    private Button createButton;
    private Button applyButton;
    private Button claimButton;
    private Button unclaimButton;
    private Button closeButton;

    protected ApprovalPresenter2 approvalPresenter;
    private KeyValuePresenter auxPresenter;
    /**
     * Together with dataLoaded, gates refresh so the table is loaded only after initViews has
     * bound the views the load touches.
     */
    protected boolean viewCreated = false;
    protected boolean dataLoaded = false;
    /**
     * Starts as an empty table so action handlers have a non-null table; replaced when the host or
     * presenter delivers one.
     */
    private ApprovalTable approvalTable = new ApprovalTable();
    /**
     * One comment object reused by every action; variables and text set by one click stay on it,
     * so a later action sends them unless overwritten.
     */
    private ApprovalComment approvalComment = new ApprovalComment();

    /**
     * Set in onTableCompleted from the table's variables; the text listeners and addFiles write
     * into it.
     */
    private HoleCheckA4SectionA sectionA;
    /**
     * Built lazily from the table's variables; kept across completions at the supervisor step so
     * typed comments are not replaced.
     */
    private HoleCheckA4SectionB sectionB;

    private boolean isDraft = true;
    /**
     * Read by the file binder's Enableable, so delete icons on file rows follow it when rows are
     * bound.
     */
    private boolean editable = false;

    /**
     * Pulls the table from the host and runs the view-state logic; when the host has no table yet
     * nothing changes and the layout's initial button visibility stays.
     */
    protected void loadApprovalTable() {
        if (listener.getApprovalTable() != null) {
            approvalTable = listener.getApprovalTable();
            onTableCompleted(approvalTable);
        }
    }

    /**
     * Stores the id in the arguments so it is still there when the system recreates the fragment.
     */
    public static MetroA4ApprovalFromInfoFragment newInstance(String id) {
        MetroA4ApprovalFromInfoFragment fragment = new MetroA4ApprovalFromInfoFragment();
        Bundle args = new Bundle();
        args.putString(MetroA4ApprovalFromInfoFragment.EXTRA_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing before the view exists. When visible, it loads the table and marks data as
     * loaded; when hidden but loaded before, it calls refreshData.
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
                refreshData();
            }
        }
    }

    /**
     * Empty hook for subclasses, called by refresh when the fragment is hidden after a first load.
     */
    protected void refreshData() {
    }

    /**
     * Each presenter is created against the activity and also added to rxViews, which the base
     * class receives as the list it manages.
     */
    @Override
    protected void bindPresenters(List<RxContract.RxView> rxViews) {
        rxViews.add(approvalPresenter = new ApprovalPresenter2(getActivity()));
        rxViews.add(auxPresenter = new KeyValuePresenter(getActivity()));
    }

    @Override
    public void onUriLoaded(Uri uri) {

    }

    @Override
    public void onTableResult(ApprovalTable table, Serializable extra) {

    }

    /**
     * A null table hides only reject, approve and create, leaving other buttons as they were.
     * Otherwise the table is bound, editability and the supervisor block follow the current or
     * previous step, the draft check can then force the form editable with only create shown, and
     * finally the state switch picks the action buttons.
     */
    @Override
    public void onTableCompleted(ApprovalTable approvalTable) {
        if (approvalTable == null) {//未开始新建
            rejectButton.setVisibility(View.GONE);
            approvedButton.setVisibility(View.GONE);
            createButton.setVisibility(View.GONE);

        } else {//审批中、分派自己的任务、未操作任务
            //业务提交节点 驳回后重新发起流程
            MetroA4ApprovalFromInfoFragment.this.approvalTable = approvalTable;
            // A fresh bean every time, so unsubmitted text edits are replaced by the table's
            // values; only locally picked files are carried over, through the tag merge in
            // bindSectionA.
            sectionA = approvalTable.variablesToBean(HoleCheckA4SectionA.class);
            bindSectionA(sectionA);
            if (approvalTable.getTasks() != null && !approvalTable.getTasks().isEmpty()) {
                currentTask = approvalTable.getTasks().get(0);
                if (SUBMIT_TASK_NAME.equals(currentTask.getTaskName())) {
                    editable = true;
                    setFieldsEditable(true);
                    // The last item of the table's comments is the most recent completed step;
                    // with no items, a new ApprovalComment stands in.
                    ApprovalComment preComment = approvalTable.getItems() == null || approvalTable.getItems().isEmpty() ? new ApprovalComment() : approvalTable.getItems().get(approvalTable.getItems().size() - 1);
                    String preTaskName = preComment.getTaskName();//上一节点名称
                    // Back at the submit step right after the supervisor step: the supervisor's
                    // earlier comment is shown read-only so the applicant can see it.
                    if (SUPERVISOR_TASK_NAME.equals(preTaskName)) {
                        sectionB = approvalTable.variablesToBean(HoleCheckA4SectionB.class);
                        bindSectionB(sectionB);
                        setSupervisorEnabled(false);
                        //显示监察
                        supervisorLayout.setVisibility(View.VISIBLE);
                    }
                } else if (SUPERVISOR_TASK_NAME.equals(currentTask.getTaskName())) {
                    editable = false;
                    setFieldsEditable(false);
                    // Only built when missing, so a comment typed before a claim or other reload
                    // is kept and rebound.
                    if (sectionB == null) {
                        sectionB = approvalTable.variablesToBean(HoleCheckA4SectionB.class);
                    }
                    bindSectionB(sectionB);
                    setSupervisorEnabled(true);
                    // Holding the Claim authority means the task is not yet claimed, so the
                    // comment block stays hidden until it is.
                    if (currentTask.getAuthorities() != null && currentTask.getAuthorities().contains(ApprovalAuthority.Claim)) {//签收前
                        supervisorLayout.setVisibility(View.GONE);
                    } else {//签收之后
                        supervisorLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // No open task, so the form is read-only; the supervisor block appears only when
                // the last finished step was the supervisor's.
                currentTask = null;
                editable = false;
                setFieldsEditable(false);
                if (approvalTable.getItems() != null && !approvalTable.getItems().isEmpty()) {
                    ApprovalComment preComment = approvalTable.getItems().get(approvalTable.getItems().size() - 1);
                    String preTaskName = preComment.getTaskName();//上一节点名称
                    if (SUPERVISOR_TASK_NAME.equals(preTaskName)) {
                        sectionB = approvalTable.variablesToBean(HoleCheckA4SectionB.class);
                        bindSectionB(sectionB);
                        setSupervisorEnabled(false);
                        //显示监察
                        supervisorLayout.setVisibility(View.VISIBLE);
                    } else {
                        supervisorLayout.setVisibility(View.GONE);
                    }
                } else {
                    //保持隐藏
                    supervisorLayout.setVisibility(View.GONE);
                }
            }
            //草稿
            isDraft = approvalTable.getState() == null || ApprovalState.DEFAULT.equals(approvalTable.getState());
            if (isDraft) {
                editable = true;
                setFieldsEditable(true);
                rejectButton.setVisibility(View.GONE);
                approvedButton.setVisibility(View.GONE);
                applyButton.setVisibility(View.GONE);//提交
                claimButton.setVisibility(View.GONE);//签收
                unclaimButton.setVisibility(View.GONE);//反签收
                closeButton.setVisibility(View.GONE);//关闭
                createButton.setVisibility(View.VISIBLE);//起草
            } else {
                createButton.setVisibility(View.GONE);
            }
            // A switch on a null enum throws NullPointerException, so a missing state is mapped to
            // DEFAULT first.
            ApprovalState state = approvalTable.getState() != null ? approvalTable.getState() : ApprovalState.DEFAULT;
            switch (state) {
                case DEFAULT://尚未开始 隐藏全部
                    break;
                case GOING://审批中
                    // Each button's visibility mirrors one authority; for example a task whose
                    // authorities hold only Claim shows just the claim button.
                    if (currentTask != null && currentTask.getAuthorities() != null) {/*启用审批按钮*/
                        rejectButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Reject) ? View.VISIBLE : View.GONE);
                        approvedButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Approved) ? View.VISIBLE : View.GONE);
                        applyButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Apply) ? View.VISIBLE : View.GONE);
                        claimButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.VISIBLE : View.GONE);
                        unclaimButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Unclaim) ? View.VISIBLE : View.GONE);
                        closeButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Close) ? View.VISIBLE : View.GONE);
                    } else {
                        rejectButton.setVisibility(View.GONE);
                        approvedButton.setVisibility(View.GONE);
                        applyButton.setVisibility(View.GONE);
                        claimButton.setVisibility(View.GONE);
                        unclaimButton.setVisibility(View.GONE);
                        //当前是申请人 则可以关闭流程
                        if (!TextUtils.isEmpty(approvalTable.getApplicantId()) && approvalTable.getApplicantId().equals(Account.getDefaultUserId(getActivity()))) {
                            closeButton.setVisibility(View.VISIBLE);
                        } else {//反之不操作任务的人不显示
                            closeButton.setVisibility(View.GONE);
                        }
                    }
                    break;
                // TERMINATED falls through to ENDED, so both hide all action buttons and the
                // upload field.
                case TERMINATED://已终止 隐藏全部
                case ENDED://已结束 隐藏全部 隐藏附件
                    this.uploadFileField.setVisibility(View.GONE);
                    rejectButton.setVisibility(View.GONE);
                    approvedButton.setVisibility(View.GONE);
                    applyButton.setVisibility(View.GONE);
                    claimButton.setVisibility(View.GONE);
                    unclaimButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onTablesLoaded(List<ApprovalTable> tables) {

    }


    /**
     * After a save, the new process instance id goes into the arguments so a recreated fragment
     * loads the saved table. The view is then re-evaluated, the host gets the table, and the
     * activity result is set to OK.
     */
    @Override
    public void onTableSaved(ApprovalTable table) {
        isDraft = false;
        processInstanceId = table.getProcessInstanceId();
        getArguments().putString(EXTRA_ID, processInstanceId);
        onTableCompleted(table);
        listener.setApprovalTable(table);
        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void finish() {
        getActivity().finish();
    }

    /**
     * Only a successful file pick is handled: the returned Uri is resolved to a file path, an
     * unresolved path ends with a toast, and a resolved one is merged through addFiles.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (FILE_PICK_REQUEST == requestCode) {
                Uri uri = data.getData();
                String result = FileUtils2.resolvePath(getActivity(), uri);
                LogUtils.debug("File Path: " + result);
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.show(getActivity(), "未知原因，选取文件失败");
                    return;
                }
                // A new mutable list is needed because addFiles removes already-listed paths from
                // the list it receives.
                List<String> selectFiles = new ArrayList<>();
                selectFiles.add(result);
                addFiles(selectFiles);
            }
        }
    }

    /**
     * The host must implement ApprovalSource, otherwise attaching throws IllegalArgumentException.
     * The cast to ApprovalSource<ApprovalTable> is unchecked, and the id is read from the
     * arguments only when they exist.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ApprovalSource) {
            listener = (ApprovalSource<ApprovalTable>) context;
            Bundle bundle = getArguments();
            if (bundle != null) {
                processInstanceId = bundle.getString(MetroA4ApprovalFromInfoFragment.EXTRA_ID);
            }
        } else {
            throw new IllegalArgumentException("Parent must implements OnDtApprovalListener");
        }
    }

    /**
     * initViews must run before refresh because loading the table sets field states and button
     * visibility. The first load is triggered here only while no data has been loaded; later loads
     * come through setUserVisibleHint.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_metro_a4_approval_from_info, container, false);
        setHasOptionsMenu(true);
        initViews(view);
        if (!dataLoaded) {
            viewCreated = true;
            refresh();
        }
        return view;
    }

    /**
     * Binds every view, sets up the supervisor quick-input, file row actions and file picking, and
     * wires each button and text field to its handler.
     */
    private void initViews(View view) {
        noField = view.findViewById(R.id.no);//项目编号
        titleField = view.findViewById(R.id.title);//标题
        projectNameField = view.findViewById(R.id.projectName);//项目名称
        projectNamingField = view.findViewById(R.id.projectNaming);//项目命名
        projectLeaderNameField = view.findViewById(R.id.projectLeaderName);//项目负责人
        projectLeaderDateField = view.findViewById(R.id.projectLeaderDate);//项目负责人日期
        remarksField = view.findViewById(R.id.remarks);//备注
        contentField = view.findViewById(R.id.content);//特殊外委勘察内容
        uploadFileField = view.findViewById(R.id.uploadFile);//上传文件
        supervisorCommentsField = view.findViewById(R.id.supervisorComments);//审批意见
        supervisorLayout = view.findViewById(R.id.layout_supervisor);
        rejectButton = view.findViewById(R.id.btnReject);
        approvedButton = view.findViewById(R.id.btnApproved);
        createButton = view.findViewById(R.id.btnCreate);
        applyButton = view.findViewById(R.id.btnApply);
        claimButton = view.findViewById(R.id.btnClaim);
        unclaimButton = view.findViewById(R.id.btnUnclaim);
        closeButton = view.findViewById(R.id.btnClose);
        supervisorCommentsField.setActionImage(R.drawable.selector_btn_action_quick_input);
        supervisorCommentsField.setActionLabel("快捷");
        // The quick-input action is shown only while the comment field is enabled, and
        // isActionAllowed returns false for every call.
        supervisorCommentsField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField inputActionField, boolean isEnable, boolean isFocused) {
                return inputActionField.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField inputActionField, boolean isEnable, boolean isFocused) {
                return false;
            }
        });
        // Picking one of OPINION_OPTIONS goes through applySupervisorOpinion, which updates both
        // the field and section B.
        DialogUtils.bindActionFieldDefault(getChildFragmentManager(), supervisorCommentsField, OPINION_OPTIONS, (name, code) -> {
            applySupervisorOpinion(name, code);
        });
        supervisorCommentsField.setOnTextChangedListener((field, text) -> onSupervisorCommentChanged(field, text));
        // One listener serves both the row binder's name and delete taps and the field's own
        // clicks.
        final FileActionListener itemActionListener = new FileActionListener<FileUploadDto>() {

            @Override
            public void onClick(FileUploadDto o) {
                // Rows without a local path are previewed remotely from their url. A local path
                // whose file is missing or empty falls back to the same preview; otherwise the
                // file opens locally, and any exception just shows a toast.
                String path = o.getPath();
                if (TextUtils.isEmpty(path)) {//远程文件预览
                    BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), o.getFileName(), o.getUrl(), true, false);
                } else {//本地文件打开
                    showToast("打开文件:" + o);
                    try {
                        File file = new File(path);
                        if (!file.exists() || file.length() <= 0) {
                            BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), o.getFileName(), o.getUrl(), true, false);
                        } else {
                            FileUtils.openFile(getActivity(), o.getPath());
                        }
                    } catch (Exception ex) {
                        showToast("打开文件失败");
                    }
                }
            }

            // Removes the first item equal to the tapped one. The break stops iteration right
            // after the removal, avoiding a ConcurrentModificationException from continuing the
            // for-each. The same list is then pushed to the field, its tag and section A so all
            // three stay in step.
            @Override
            public boolean onRemove(FileUploadDto o) {
                List<FileUploadDto> files = (List<FileUploadDto>) uploadFileField.getAdapter().getItems();
                if (files != null) {
                    for (FileUploadDto file : files) {
                        if (file.equals(o)) {
                            files.remove(file);
                            break;
                        }
                    }
                }
                uploadFileField.setData(files);
                uploadFileField.setTag(R.id.open, files);
                sectionA.setFiles(files);
                return false;
            }
        };
        // Both Enableable methods return editable, so row delete icons appear only while the form
        // is editable, checked each time a row is bound.
        uploadFileField.getAdapter().register(FileUploadDto.class, new FileItemBinder(getActivity(), itemActionListener, new Enableable() {
            @Override
            public boolean isEnabled() {
                return editable;
            }

            @Override
            public boolean isDirty() {
                return editable;
            }
        }));
        uploadFileField.setOnClickListener(itemActionListener);
        // Only the listed document extensions are offered; the chosen file comes back through
        // onActivityResult under FILE_PICK_REQUEST.
        uploadFileField.setOnAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.pickFiles(getActivity(), FILE_PICK_REQUEST, "doc", "docx", "xls", "xlsx", "pdf", "txt", "ppt", "pptx");
            }
        });
        // Each action button only opens a confirm dialog; the request is sent from the matching
        // confirm handler.
        createButton.setOnClickListener(v -> onCreateClick(v));
        approvedButton.setOnClickListener(v -> onApproveClick(v));
        applyButton.setOnClickListener(v -> onSubmitClick(v));
        rejectButton.setOnClickListener(v -> onRejectClick(v));
        claimButton.setOnClickListener(v -> onClaimClick(v));
        unclaimButton.setOnClickListener(v -> onUnclaimClick(v));
        closeButton.setOnClickListener(v -> onCloseClick(v));

        // Every text change is written straight into section A, so section A must be set before
        // these fields report changes.
        noField.setOnTextChangedListener((field, text) -> onNoChanged(field, text));
        titleField.setOnTextChangedListener((field, text) -> onTitleChanged(field, text));
        projectNameField.setOnTextChangedListener((field, text) -> onProjectNameChanged(field, text));
        projectNamingField.setOnTextChangedListener((field, text) -> onProjectNamingChanged(field, text));
        projectLeaderNameField.setOnTextChangedListener((field, text) -> onProjectLeaderNameChanged(field, text));
        remarksField.setOnTextChangedListener((field, text) -> onRemarksChanged(field, text));
        contentField.setOnTextChangedListener((field, text) -> onContentChanged(field, text));

    }

    /**
     * Number, title, leader name and leader date stay disabled whatever the argument. Only project
     * name, naming, remarks, content and uploads follow it, and the supervisor comment is switched
     * separately by setSupervisorEnabled.
     */
    protected void setFieldsEditable(boolean editable) {
        noField.setViewEnable(false);//项目编号
        titleField.setViewEnable(false);//标题
        projectNameField.setViewEnable(editable);//项目名称-可编辑
        projectNamingField.setViewEnable(editable);//项目命名-可编辑
        projectLeaderNameField.setViewEnable(false);//项目负责人
        projectLeaderDateField.setViewEnable(false);//项目负责人日期
        remarksField.setViewEnable(editable);//备注-可编辑
        contentField.setViewEnable(editable);//特殊外委勘察内容
        uploadFileField.setViewEnable(editable);//上传文件-可编辑
    }


    /**
     * Fills the fields from section A, then rebinds the files. On the first bind the table's list
     * becomes the working list. On later binds, entries of the old working list with a path but no
     * fileId are re-added. For example, old list [A with id, local x.pdf] and table files [A] end
     * as [A, x.pdf].
     */
    private void bindSectionA(HoleCheckA4SectionA sectionA) {
        FormFieldBinder.setStringText(noField, sectionA.getNo());
        FormFieldBinder.setStringText(titleField, sectionA.getTitle());
        FormFieldBinder.setStringText(projectNameField, sectionA.getProjectName());
        FormFieldBinder.setStringText(projectNamingField, sectionA.getProjectNaming());
        FormFieldBinder.setStringText(projectLeaderNameField, sectionA.getProjectLeaderName());
        FormFieldBinder.setOptionText(projectLeaderDateField, sectionA.getProjectLeaderDate());
        FormFieldBinder.setStringText(remarksField, sectionA.getRemarks());
        FormFieldBinder.setStringText(contentField, sectionA.getContent());
        //绑定文件
        Object tag = uploadFileField.getTag(R.id.open);
        if (tag == null) {//首次
            //设置界面显示的值
            uploadFileField.setData(sectionA.getFiles());
            uploadFileField.setTag(R.id.open, sectionA.getFiles());
        } else {
            //设置界面显示的值
            uploadFileField.setData(sectionA.getFiles());
            // The new list is set on the tag before addFiles runs, because addFiles reads the tag
            // to find what it merges into.
            uploadFileField.setTag(R.id.open, sectionA.getFiles());
            //重新加入之前选取但尚未上传的本地文件
            List<FileUploadDto> list = (List<FileUploadDto>) tag;
            List<String> newList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.isEmpty(list.get(i).getFileId()) && !TextUtils.isEmpty(list.get(i).getPath()))//没上传的
                {
                    newList.add(list.get(i).getPath());
                }
            }
            if (!newList.isEmpty()) {
                addFiles(newList);
            }

        }
    }

    /**
     * Section B carries only the supervisor comment to display.
     */
    private void bindSectionB(HoleCheckA4SectionB sectionB) {
        FormFieldBinder.setStringText(supervisorCommentsField, sectionB.getSupervisorComments());
    }

    /**
     * For each file, an entry not yet uploaded (no fileId, non-empty path) gives its local path;
     * any other gives its url if non-empty, and otherwise nothing. For example, [local /a.pdf,
     * uploaded with url u, uploaded without url] gives [/a.pdf, u]. Null or empty input gives an
     * empty list.
     */
    public static List<String> collectFilePaths(List<FileUploadDto> files) {
        List<String> paths = new ArrayList<>();
        if (files != null && !files.isEmpty()) {
            for (int i = 0; i < files.size(); i++) {
                FileUploadDto dto = files.get(i);
                if (TextUtils.isEmpty(dto.getFileId()) && !TextUtils.isEmpty(dto.getPath())) {
                    paths.add(dto.getPath());
                } else {
                    if (!TextUtils.isEmpty(dto.getUrl())) {
                        paths.add(dto.getUrl());
                    }
                }

            }
        }
        return paths;
    }

    /**
     * Renders one file row and forwards name taps to listener.onClick and delete taps to
     * listener.onRemove; the delete icon shows only when permission is present and reports both
     * enabled and dirty.
     */
    public static class FileItemBinder extends ItemViewBinder<FileUploadDto, FileItemBinder.FileItemViewHolder> {
        private final FileActionListener listener;
        private final Context context;
        private final Enableable permission;

        public FileItemBinder(Context context, FileActionListener listener, Enableable permission) {
            this.context = context;
            this.listener = listener;
            this.permission = permission;
        }

        @NonNull
        @Override
        protected FileItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_custom_item, parent, false);
            return new FileItemViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull FileItemViewHolder holder, @NonNull FileUploadDto file) {
            String fileName = file.getFileName();
            // A blank file name is shown as a placeholder label instead of an empty row.
            holder.titleView.setText(TextUtils.isEmpty(fileName) ? "未命名文件" : fileName);
            // The row's file is kept in each view's tag so the shared click handlers find it
            // without capturing the adapter position.
            holder.titleView.setTag(R.id.open, file);
            holder.titleView.setOnClickListener(v -> onNameClick(v));
            if (permission != null && permission.isEnabled() && permission.isDirty()) {
                holder.deleteView.setVisibility(View.VISIBLE);
                holder.titleView.setBackgroundResource(R.drawable.bg_file_name_left);
            } else {
                holder.deleteView.setVisibility(View.GONE);
                holder.titleView.setBackground(null);
            }
            holder.deleteView.setTag(R.id.open, file);
            holder.deleteView.setOnClickListener(v -> onDeleteClick(v));
        }

        private void onNameClick(View v) {
            FileUploadDto file = (FileUploadDto) v.getTag(R.id.open);
            if (listener != null && file != null) {
                listener.onClick(file);
            }
        }

        private void onDeleteClick(View v) {
            FileUploadDto file = (FileUploadDto) v.getTag(R.id.open);
            if (listener != null && file != null) {
                listener.onRemove(file);
            }
        }

        /**
         * Non-static inner class of the binder; it looks up the title view and the delete icon
         * once per created row.
         */
        public class FileItemViewHolder extends RecyclerView.ViewHolder {

            public View rootView;
            public TextView titleView;
            public ImageView deleteView;

            public FileItemViewHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                this.titleView = itemView.findViewById(R.id.tvTitle);
                this.deleteView = itemView.findViewById(R.id.btnAction);
            }

        }
    }

    /**
     * At the supervisor step, section B is stamped with the logged-in user's name and id and the
     * current time, then copied into the comment's variables and text. If the comment matches the
     * stored one, a notice is added to the dialog text. Other steps only set updateToProcess
     * before the dialog.
     */
    private void onApproveClick(View view) {
        //审批通过
        approvalComment.setUpdateToProcess(true);
        StringBuilder sb = new StringBuilder();
        if (SUPERVISOR_TASK_NAME.equals(currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionB.setSupervisorName(account.getNickName());
                sectionB.setSupervisorId(account.getUserId());
            }
            // The time is formatted with the pattern yyyy-MM-dd HH:mm:ss from the device clock.
            sectionB.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            approvalComment.setComment(sectionB.getSupervisorComments());
            if (!TextUtils.isEmpty(sectionB.getSupervisorComments())) {
                // A fresh bean from the table's variables holds the comment last loaded from the
                // server, which is what the typed one is compared with.
                String comment = approvalTable.variablesToBean(HoleCheckA4SectionB.class).getSupervisorComments();
                if (sectionB.getSupervisorComments().equals(comment)) {
                    sb.append("审批意见未发生变更，继续将不作修改\n");
                }
            }
        }
        sb.append("审批过程数据不可逆，请谨慎操作，是否继续？");
        showDualDialog(true, "审批提示", sb.toString(),
                "继续", "关闭", v -> onApproveConfirm(v), v -> onApproveCancel(v));
    }

    private void onApproveConfirm(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        // An empty comment defaults to "同意". At the supervisor step the variables are rebuilt
        // afterwards so the default reaches both the comment and section B.
        if (TextUtils.isEmpty(approvalComment.getComment())) {
            approvalComment.setComment("同意");
            if (SUPERVISOR_TASK_NAME.equals(currentTask.getTaskName())) {
                sectionB.setSupervisorComments("同意");
                approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            }
        }
        // The final true marks this as an approval; onRejectConfirm sends the same call with
        // false.
        approvalPresenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, true);
        dismissConfirmDialog();
    }

    private void onApproveCancel(View v) {
        dismissConfirmDialog();
    }

    /**
     * At the submit step, section A must pass valid(), which returns an error message or empty
     * text; on failure a toast shows and no dialog opens. The bean is then copied into the
     * comment's variables without its files entry, and the files travel separately via setFiles.
     */
    private void onSubmitClick(View view) {
        approvalComment.setUpdateToProcess(true);
        if (SUBMIT_TASK_NAME.equals(currentTask.getTaskName())) {//草稿或者驳回后
            String check = sectionA.valid();
            if (!TextUtils.isEmpty(check)) {
                showToast(check);
                return;
            }
            approvalComment.setVariables(BeanUtil.beanToMap(sectionA));
            approvalComment.getVariables().remove("files");
            approvalComment.setFiles(sectionA.getFiles());
        }
        showDualDialog(true, "提交提示", "审批过程数据不可逆，请谨慎操作，是否继续？",
                "继续", "关闭", v -> onSubmitConfirm(v), v -> onSubmitCancel(v));
    }

    private void onSubmitConfirm(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        // Sends whatever the shared comment holds; at other steps that is only updateToProcess
        // plus any earlier values.
        approvalPresenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, true);
        dismissConfirmDialog();
    }

    private void onSubmitCancel(View view) {
        dismissConfirmDialog();
    }

    /**
     * Prepares the shared comment the same way as onApproveClick, including the supervisor stamp
     * and unchanged-comment notice, but opens the reject dialog.
     */
    private void onRejectClick(View view) {
        //驳回
        approvalComment.setUpdateToProcess(true);
        StringBuilder sb = new StringBuilder();
        if (SUPERVISOR_TASK_NAME.equals(currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionB.setSupervisorName(account.getNickName());
                sectionB.setSupervisorId(account.getUserId());
            }
            sectionB.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            approvalComment.setComment(sectionB.getSupervisorComments());
            if (!TextUtils.isEmpty(sectionB.getSupervisorComments())) {
                String comment = approvalTable.variablesToBean(HoleCheckA4SectionB.class).getSupervisorComments();
                if (sectionB.getSupervisorComments().equals(comment)) {
                    sb.append("审批意见未发生变更，继续将不作修改\n");
                }
            }
        }
        sb.append("审批过程数据不可逆，请谨慎操作，是否继续？");
        showDualDialog(true, "拒绝提示", sb.toString(),
                "继续", "关闭", v -> onRejectConfirm(v), v -> onRejectCancel(v));
    }

    private void onRejectConfirm(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        // An empty comment defaults to the reject wording. At the supervisor step section B is
        // updated and its variables rebuilt so the default appears in both.
        if (TextUtils.isEmpty(approvalComment.getComment())) {
            approvalComment.setComment("拟拒绝");
            if (SUPERVISOR_TASK_NAME.equals(currentTask.getTaskName())) {
                sectionB.setSupervisorComments("拟拒绝");
                approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            }
        }
        // The final false marks this as a rejection; onApproveConfirm passes true.
        approvalPresenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, false);
        dismissConfirmDialog();
    }

    private void onRejectCancel(View v) {
        dismissConfirmDialog();
    }

    private void onCreateClick(View view) {
        showDualDialog(true, "创建提示", "审批过程数据不可逆，请谨慎操作，是否继续？",
                "继续", "关闭", v -> onCreateConfirm(v), v -> onCreateCancel(v));
    }

    /**
     * Hands the presenter the table together with the shared approvalComment as it currently
     * stands.
     */
    private void onCreateConfirm(View v) {
        //创建
        approvalPresenter.onCommentAdded(approvalTable, approvalComment);
        dismissConfirmDialog();
    }

    private void onCreateCancel(View v) {
        dismissConfirmDialog();
    }

    private void onClaimClick(View view) {
        showDualDialog(true, "签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？",
                "继续", "关闭", v -> onClaimConfirm(v), v -> onClaimCancel(v));
    }

    /**
     * Claims the current task through onStepChanged with its task id.
     */
    private void onClaimConfirm(View v) {
        //签收
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        approvalPresenter.onStepChanged(approvalTable, currentTask.getTaskId());
        dismissConfirmDialog();
    }

    private void onClaimCancel(View v) {
        dismissConfirmDialog();
    }

    private void onUnclaimClick(View view) {
        showDualDialog(true, "反签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？",
                "继续", "关闭", v -> onUnclaimConfirm(v), v -> onUnclaimCancel(v));
    }

    /**
     * Unclaims the current task through onApprovalRejected with its task id.
     */
    private void onUnclaimConfirm(View v) {
        //反签收
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        approvalPresenter.onApprovalRejected(approvalTable, currentTask.getTaskId());
        dismissConfirmDialog();
    }

    private void onUnclaimCancel(View v) {
        dismissConfirmDialog();
    }

    private void onCloseClick(View view) {
        showDualDialog(true, "关闭提示", "审批过程数据不可逆，请谨慎操作，是否继续？",
                "继续", "关闭", v -> onCloseConfirm(v), v -> onCloseCancel(v));
    }

    /**
     * Closes the process by passing the whole table to onTableUpdated; no task id is needed.
     */
    private void onCloseConfirm(View v) {
        //关闭流程
        approvalPresenter.onTableUpdated(approvalTable);
        dismissConfirmDialog();
    }

    private void onCloseCancel(View v) {
        dismissConfirmDialog();
    }

    private void setSupervisorEnabled(boolean enabled) {
        supervisorCommentsField.setViewEnable(enabled);
    }

    /**
     * Every visibility change re-runs refresh, which returns early until the view is created.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refresh();
    }

    /**
     * Each text field has its own handler that copies the new text into the matching section A
     * property.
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
     * Typed supervisor comments go into section B, which approve and reject later copy into the
     * comment.
     */
    private void onSupervisorCommentChanged(View view, String text) {
        sectionB.setSupervisorComments(text);
    }

    /**
     * The picked value, received as code, is both shown in the field and stored in section B.
     */
    private void applySupervisorOpinion(OptionSelectListener data, String code) {
        data.setText(code);
        sectionB.setSupervisorComments(code);
    }

    /**
     * Merges paths into the working list on the upload field's tag, creating one if none exists.
     * Any path already present is removed from the caller's list first. For example, a working
     * list holding /a.pdf and input [/a.pdf, /b.doc] adds only /b.doc. When something new was
     * added, the field, tag and section A all get the same list.
     */
    private void addFiles(List<String> files) {
        Object tag = uploadFileField.getTag(R.id.open);
        List<FileUploadDto> list;
        if (tag != null) {
            list = (List<FileUploadDto>) tag;
        } else {
            list = new ArrayList<>();
        }
        // 跳过已在列表中的文件
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                files.remove(list.get(i).getPath());
            }
        }
        List<FileUploadDto> selectFiles = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            // Each new path becomes a FileUploadDto under the uploadFiles name with no fileId,
            // which marks it as not yet uploaded for bindSectionA and collectFilePaths.
            selectFiles.add(new FileUploadDto("uploadFiles", files.get(i)));
        }
        if (!selectFiles.isEmpty()) {
            list.addAll(selectFiles);
            uploadFileField.setData(list);
            uploadFileField.setTag(R.id.open, list);
            sectionA.setFiles(list);
        }
    }
}
