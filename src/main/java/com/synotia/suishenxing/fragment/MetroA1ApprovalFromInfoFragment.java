/*
 * Shows one approval table for an A1 start report and runs its workflow actions: Section A holds
 * the report fields, and Section B holds the review opinion. refresh() takes the table from the
 * host ApprovalSource whenever the page is visible. onTableCompleted then parses the table
 * variables into sectionA and sectionB, fills the fields, and sets editability and button
 * visibility from the table state, the first task's name and that task's authorities. Text
 * listeners copy edits back into the section beans. Each button opens a confirmation dialog whose
 * confirm handler sends the table, the current task id and the shared comment to
 * ApprovalPresenter2. Attachments live as one list kept on uploadField's R.id.open tag and
 * mirrored into sectionA. sectionA is set by the first non-null table, and sectionB only by the
 * branches that parse Section B.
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
import com.synotia.suishenxing.beans.metro.HoleCheckA1SectionA;
import com.synotia.suishenxing.beans.metro.HoleCheckA1SectionB;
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

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import app.contract.ApprovalContract;
import app.editor.ApprovalSource;
import app.editor.Enableable;
import app.editor.Refreshable;
import app.view.RxContract;

public class MetroA1ApprovalFromInfoFragment extends BaseMvpFragment2 implements ApprovalContract.ApprovalCallback, Refreshable {

    /**
     * Argument key for the process instance id; newInstance writes it, onAttach reads it, and
     * onTableSaved rewrites it once a table is created.
     */
    public static final String EXTRA_ID = "extra_id";

    /** 勘察项目负责人提交开工报告A1 */
    public static final String TASK_NAME_A1_SUBMIT = "勘察项目负责人提交开工报告A1";
    /** 勘察总体审批 */
    public static final String TASK_NAME_SUPERVISOR_REVIEW = "勘察总体审批";

    /**
     * Quick-input choices offered by the opinion field's action through
     * DialogUtils.bindActionFieldDefault; a chosen value goes through onOpinionSelected into both
     * the field and sectionB.
     */
    private static final List<String> OPINION_OPTIONS = new ArrayList<String>() {{
        add("已阅");
        add("同意");
        add("拒绝");
        add("拟同意");
    }};

    /** 选取附件的请求码 */
    private static final int REQUEST_CODE_PICK_FILE = 8210;

    // ---- Section A 基本信息字段 ----
    private FormInputActionField noField;                // 编号
    private FormInputField titleField;                  // 报告标题
    private FormInputField projectNameField;            // 工程名称
    private FormInputField projectNamingField;          // 项目命名
    private FormInputField projectLeaderNameField;      // 项目负责人（只读展示）
    private FormOptionField projectLeaderDateField;      // 申报日期（只读展示）
    private FormInputField remarksField;                // 备注
    private FormInputField contentField;                // 报告内容
    private FormCustomField uploadField;                // 上传附件

    // ---- Section B 审批字段 ----
    private FormInputActionField supervisorCommentsField; // 审批意见
    /**
     * Review area; hidden unless a branch of onTableCompleted decides that Section B applies to
     * the table.
     */
    private LinearLayout supervisorLayout;               // 审批区域布局
    private Button btnReject;
    private Button btnApproved;
    private Button btnCreate;
    private Button btnApply;
    private Button btnClaim;
    private Button btnUnclaim;
    private Button btnClose;

    // ---- 数据 ----
    protected ApprovalPresenter2 approvalPresenter;
    private KeyValuePresenter fileUploadPresenter;
    /**
     * Starts as an empty ApprovalTable from the constructor and is replaced by the host's table or
     * the table returned after creation; every presenter call passes this instance.
     */
    private ApprovalTable table;
    /**
     * One ApprovalComment is reused by every action: the show* methods fill it before the dialog
     * and the confirm handlers send it, so values set by one action stay in it for the next.
     */
    private ApprovalComment comment;
    private String processInstanceId;
    /**
     * True until a table arrives whose state is neither null nor DEFAULT, or until onTableSaved
     * reports a creation.
     */
    private boolean creating;
    /**
     * viewCreated gates refresh() until the layout exists; dataLoaded records that a table was
     * loaded at least once, so onCreateView skips its own refresh afterwards.
     */
    protected boolean viewCreated, dataLoaded;
    /**
     * First entry of the table's task list, or null when the list is null or empty; only the first
     * task is ever considered.
     */
    private ApprovalTask currentTask;
    /**
     * The host activity, cast in onAttach; loadTable reads the table from it and onTableSaved
     * writes the created table back.
     */
    private ApprovalSource<ApprovalTable> approvalListener;

    private HoleCheckA1SectionA sectionA;
    private HoleCheckA1SectionB sectionB;

    /**
     * Whether Section A may be edited; the attachment binder reads it to decide whether rows show
     * a remove button.
     */
    private boolean editable;

    // ========== 生命周期 ==========

    public MetroA1ApprovalFromInfoFragment() {
        // Defaults used before any table is loaded: creation mode, read-only, and empty table and
        // comment objects so presenter calls never get null.
        creating = true;
        editable = false;
        comment = new ApprovalComment();
        table = new ApprovalTable();
    }

    /**
     * Preferred way to build the fragment; onTableSaved later writes into these arguments and
     * expects them to exist.
     */
    public static MetroA1ApprovalFromInfoFragment newInstance(String id) {
        MetroA1ApprovalFromInfoFragment fragment = new MetroA1ApprovalFromInfoFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ApprovalSource, otherwise attaching fails with
        // IllegalArgumentException; the cast to ApprovalTable is unchecked.
        if (context instanceof ApprovalSource) {
            approvalListener = (ApprovalSource<ApprovalTable>) context;
        } else {
            throw new IllegalArgumentException("Parent must implements OnDtApprovalListener");
        }

        // Without arguments processInstanceId stays null.
        Bundle args = getArguments();
        if (args != null) {
            processInstanceId = args.getString(EXTRA_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the form, wires every listener, then loads data only on first creation; once
        // dataLoaded is true a recreated view waits for the next setUserVisibleHint.
        View root = inflater.inflate(R.layout.fragment_metro_a1_approval_from_info, container, false);
        setHasOptionsMenu(true);

        initViews(root);

        if (!dataLoaded) {
            viewCreated = true;
            refresh();
        }

        return root;
    }

    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        // The base class receives the presenters through this list; both fields are assigned
        // inline, so they exist only after the base class calls this method.
        presenters.add(approvalPresenter = new ApprovalPresenter2(getActivity()));
        presenters.add(fileUploadPresenter = new KeyValuePresenter(getActivity()));
    }

    // ========== 初始化 ==========

    private void initViews(View root) {
        noField = root.findViewById(R.id.no);
        titleField = root.findViewById(R.id.title);
        projectNameField = root.findViewById(R.id.projectName);
        projectNamingField = root.findViewById(R.id.projectNaming);
        projectLeaderNameField = root.findViewById(R.id.projectLeaderName);
        projectLeaderDateField = root.findViewById(R.id.projectLeaderDate);
        remarksField = root.findViewById(R.id.remarks);
        contentField = root.findViewById(R.id.content);
        uploadField = root.findViewById(R.id.uploadFile);

        supervisorCommentsField = root.findViewById(R.id.supervisorComments);
        supervisorLayout = root.findViewById(R.id.layout_supervisor);
        btnReject = root.findViewById(R.id.btnReject);
        btnApproved = root.findViewById(R.id.btnApproved);
        btnCreate = root.findViewById(R.id.btnCreate);
        btnApply = root.findViewById(R.id.btnApply);
        btnClaim = root.findViewById(R.id.btnClaim);
        btnUnclaim = root.findViewById(R.id.btnUnclaim);
        btnClose = root.findViewById(R.id.btnClose);

        // The quick-input action icon follows the field's enabled state; isActionAllowed always
        // returns false, leaving option selection to the binding below.
        supervisorCommentsField.setActionImage(R.drawable.selector_btn_action_quick_input);
        supervisorCommentsField.setActionLabel("快捷");
        supervisorCommentsField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField inputActionField, boolean shown, boolean editable) {
                return inputActionField.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField inputActionField, boolean enabled, boolean shown) {
                return false;
            }
        });
        // Attaches the OPINION_OPTIONS picker to the opinion field; the chosen value arrives in
        // onOpinionSelected together with the field's OptionSelectListener.
        DialogUtils.bindActionFieldDefault(
                getChildFragmentManager(),
                supervisorCommentsField,
                OPINION_OPTIONS,
                this::onOpinionSelected);

        supervisorCommentsField.setOnTextChangedListener(this::onSupervisorCommentChanged);

        // Opens or removes attachments. An item without a local path opens its url in the browser.
        // A local file that exists and is non-empty opens with FileUtils. A missing or zero-length
        // local file falls back to the url. Any exception only shows a toast.
        FileActionListener fileActionListener = new FileActionListener<FileUploadDto>() {
            @Override
            public void onClick(FileUploadDto item) {
                String filePath = item.getPath();
                if (TextUtils.isEmpty(filePath)) {
                    BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), item.getFileName(), item.getUrl(), true, false);
                    return;
                }
                showToast("打开文件:" + item);
                try {
                    File fj = new File(filePath);
                    if (fj.exists() && fj.length() > 0) {
                        FileUtils.openFile(getActivity(), item.getPath());
                    } else {
                        BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), item.getFileName(), item.getUrl(), true, false);
                    }
                } catch (Exception e) {
                    showToast("打开文件失败");

                }
            }

            @Override
            public boolean onRemove(FileUploadDto item) {
                // Removes the first item equal to the one tapped, then pushes that same list to
                // the field data, the R.id.open tag and sectionA so all three refer to one list;
                // it always returns false.
                List items = uploadField.getAdapter().getItems();
                if (items != null) {
                    // 将item从items列表中移除
                    Iterator iterator = items.iterator();
                    while (iterator.hasNext()) {
                        FileUploadDto f = (FileUploadDto) iterator.next();
                        if (f.equals(item)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                uploadField.setData(items);
                uploadField.setTag(R.id.open, items);
                sectionA.setFiles(items);

                return false;
            }
        };
        // Both isEnabled and isDirty return editable, so remove icons appear only on rows bound
        // while Section A is editable.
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
                // The picker is limited to these document extensions; the chosen file comes back
                // through onActivityResult under REQUEST_CODE_PICK_FILE.
                FileUtils.openFilePicker(getActivity(), REQUEST_CODE_PICK_FILE, "doc", "docx", "xls", "xlsx", "pdf", "txt", "ppt", "pptx");
            }
        });

        // Each button only opens a confirmation dialog; nothing is sent until its confirm handler
        // runs.
        btnCreate.setOnClickListener(this::showCreateConfirm);
        btnApproved.setOnClickListener(this::showApproveDialog);
        btnApply.setOnClickListener(this::showSubmitConfirm);
        btnReject.setOnClickListener(this::showRejectDialog);
        btnClaim.setOnClickListener(this::showClaimConfirm);
        btnUnclaim.setOnClickListener(this::showUnclaimConfirm);
        btnClose.setOnClickListener(this::showCloseConfirm);

        // These listeners write straight into sectionA, so they expect a table to have been loaded
        // first.
        noField.setOnTextChangedListener(this::onNoChanged);
        titleField.setOnTextChangedListener(this::onTitleChanged);
        projectNameField.setOnTextChangedListener(this::onProjectNameChanged);
        projectNamingField.setOnTextChangedListener(this::onProjectNamingChanged);
        projectLeaderNameField.setOnTextChangedListener(this::onLeaderNameChanged);
        remarksField.setOnTextChangedListener(this::onRemarksChanged);
        contentField.setOnTextChangedListener(this::onContentChanged);
    }

    // ========== 数据填充 ==========

    @Override
    public void onTableCompleted(ApprovalTable dt) {
        // With no table, only the reject, approve and create buttons are hidden and every other
        // view keeps its state.
        if (dt == null) {
            btnReject.setVisibility(View.GONE);
            btnApproved.setVisibility(View.GONE);
            btnCreate.setVisibility(View.GONE);
            return;
        }
        table = dt;

        // 解析 Section A
        sectionA = dt.variablesToBean(HoleCheckA1SectionA.class);
        // sectionA is parsed anew from each table, so edits held in the previous bean are replaced
        // by the table's values.
        fillSectionA(sectionA);

        // 解析当前审批任务 & Section B
        List<ApprovalTask> tasks = dt.getTasks();
        // With no open task the form is read-only, and the last history entry decides the review
        // area: if its task name is the review step the stored opinion is shown disabled,
        // otherwise the area is hidden.
        if (tasks == null || tasks.isEmpty()) {
            currentTask = null;
            editable = false;
            setFieldsEditable(editable);
            List<ApprovalComment> items = dt.getItems();
            if (items == null || items.isEmpty()) {
                supervisorLayout.setVisibility(View.GONE);
            } else {
                String taskName = items.get(items.size() - 1).getTaskName();
                if (TASK_NAME_SUPERVISOR_REVIEW.equals(taskName)) {
                    sectionB = dt.variablesToBean(HoleCheckA1SectionB.class);
                    fillSectionB(sectionB);
                    setSupervisorEnabled(false);
                    supervisorLayout.setVisibility(View.VISIBLE);
                } else {
                    supervisorLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // Only the first task drives the form; any task name other than the two constants
            // leaves editability and the review area as earlier calls left them.
            currentTask = tasks.get(0);
            String taskName = currentTask.getTaskName();
            // The applicant's own step: Section A becomes editable. The last comment's task name, if
            // there is one, decides whether the earlier supervisor opinion is shown read-only.
            if (TASK_NAME_A1_SUBMIT.equals(taskName)) {
                editable = true;
                setFieldsEditable(editable);
                List<ApprovalComment> items = dt.getItems();
                String it = items == null || items.isEmpty() ? null : items.get(items.size() - 1).getTaskName();
                if (TASK_NAME_SUPERVISOR_REVIEW.equals(it)) {
                    sectionB = dt.variablesToBean(HoleCheckA1SectionB.class);
                    fillSectionB(sectionB);
                    setSupervisorEnabled(false);
                    supervisorLayout.setVisibility(View.VISIBLE);
                }
            } else if (TASK_NAME_SUPERVISOR_REVIEW.equals(taskName)) {
                // At the review step Section A is locked and the opinion is editable. sectionB is
                // parsed only when none is held yet, so an opinion typed before a refresh survives
                // it. The review area stays hidden while the task still grants Claim.
                editable = false;
                setFieldsEditable(editable);
                if (sectionB == null) {
                    sectionB = dt.variablesToBean(HoleCheckA1SectionB.class);
                }
                fillSectionB(sectionB);
                setSupervisorEnabled(true);
                supervisorLayout.setVisibility(currentTask.getAuthorities() != null && currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.GONE : View.VISIBLE);
            }
        }

        // 按钮状态
        creating = dt.getState() == null || ApprovalState.DEFAULT.equals(dt.getState());
        if (creating) {
            editable = true;
            setFieldsEditable(true);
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

        // A null state is handled as DEFAULT; DEFAULT and any state other than ENDED, TERMINATED
        // and GOING change no visibility in this switch.
        ApprovalState state = dt.getState() == null ? ApprovalState.DEFAULT : dt.getState();
        switch (state) {
            case ENDED:
            case TERMINATED:
                uploadField.setVisibility(View.GONE);
                btnReject.setVisibility(View.GONE);
                btnApproved.setVisibility(View.GONE);
                btnApply.setVisibility(View.GONE);
                btnClaim.setVisibility(View.GONE);
                btnUnclaim.setVisibility(View.GONE);
                btnClose.setVisibility(View.GONE);
                break;
            case GOING:
                // In progress with no task or no authorities the user can only close, and only as
                // the applicant: for example applicantId "u1" matching the default user id "u1"
                // shows Close, while an empty applicantId hides it.
                if (currentTask == null || currentTask.getAuthorities() == null) {
                    btnReject.setVisibility(View.GONE);
                    btnApproved.setVisibility(View.GONE);
                    btnApply.setVisibility(View.GONE);
                    btnClaim.setVisibility(View.GONE);
                    btnUnclaim.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(dt.getApplicantId()) || !dt.getApplicantId().equals(Account.getDefaultUserId(getActivity()))) {
                        // 当前用户不是申请者，没有关闭权限
                        btnClose.setVisibility(View.GONE);
                    } else {
                        btnClose.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Otherwise each action button mirrors one authority of the current task, e.g.
                    // authorities {Claim} shows only the claim button.
                    btnReject.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Reject) ? View.VISIBLE : View.GONE);
                    btnApproved.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Approved) ? View.VISIBLE : View.GONE);
                    btnApply.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Apply) ? View.VISIBLE : View.GONE);
                    btnClaim.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.VISIBLE : View.GONE);
                    btnUnclaim.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Unclaim) ? View.VISIBLE : View.GONE);
                    btnClose.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Close) ? View.VISIBLE : View.GONE);
                }
                break;
        }
    }

    /**
     * 填充 Section A 数据
     */
    private void fillSectionA(HoleCheckA1SectionA a) {
        // 编号
        FormFieldBinder.setStringText(noField, a.getNo());
        // 报告标题
        FormFieldBinder.setStringText(titleField, a.getTitle());
        // 工程名称
        FormFieldBinder.setStringText(projectNameField, a.getProjectName());
        // 项目命名
        FormFieldBinder.setStringText(projectNamingField, a.getProjectNaming());
        // 项目负责人
        FormFieldBinder.setStringText(projectLeaderNameField, a.getProjectLeaderName());
        // 申报日期
        FormFieldBinder.setOptionText(projectLeaderDateField, a.getProjectLeaderDate());
        // 备注
        FormFieldBinder.setStringText(remarksField, a.getRemarks());
        // 报告内容
        FormFieldBinder.setStringText(contentField, a.getContent());
        // 上传附件
        Object open = uploadField.getTag(R.id.open);
        // On the first fill the table's file list becomes the field's list. On later fills the
        // previous list from the tag is scanned for local entries with a path but no fileId, and
        // addFiles appends them to the new list so pending picks survive a reload. Example: old
        // [server X, local /a.pdf] and new [X] give [X, /a.pdf].
        if (open == null) {
            uploadField.setData(a.getFiles());
            uploadField.setTag(R.id.open, a.getFiles());
        } else {
            uploadField.setData(a.getFiles());
            uploadField.setTag(R.id.open, a.getFiles());
            List<FileUploadDto> files = (List<FileUploadDto>) open;
            // 本地附件列表
            List<String> localFiles = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                if (TextUtils.isEmpty(files.get(i).getFileId()) && !TextUtils.isEmpty(files.get(i).getPath())) {
                    localFiles.add(files.get(i).getPath());
                }
            }
            if (!localFiles.isEmpty()) {
                addFiles(localFiles);
            }
        }
    }

    /**
     * 填充 Section B 数据
     */
    private void fillSectionB(HoleCheckA1SectionB b) {
        // Only the opinion text is shown; the reviewer's name, id and date live in sectionB but
        // have no field here.
        FormFieldBinder.setStringText(supervisorCommentsField, b.getSupervisorComments());
    }

    /** 获取文件路径列表（兼容本地和服务端文件） */
    public static List<String> collectFilePaths(List<FileUploadDto> files) {
        // Maps attachments to openable locations: an entry not yet uploaded (empty fileId,
        // non-empty path) gives its path, any other entry gives its url if present, and entries
        // with neither are skipped; null or empty input gives an empty list.
        List<String> paths = new ArrayList<>();
        if (files == null || files.isEmpty()) return paths;
        for (int i = 0; i < files.size(); i++) {
            FileUploadDto f = files.get(i);
            if (TextUtils.isEmpty(f.getFileId()) && !TextUtils.isEmpty(f.getPath())) {
                paths.add(f.getPath());
            } else if (!TextUtils.isEmpty(f.getUrl())) {
                paths.add(f.getUrl());
            }
        }
        return paths;
    }

    protected void loadTable() {
        // When the host has no table yet nothing is rendered and the fields keep their current
        // state.
        if (approvalListener.getApprovalTable() != null) {
            table = approvalListener.getApprovalTable();
            onTableCompleted(table);
        }
    }

    /**
     * This fragment takes no action on list, result or uri callbacks.
     */
    @Override
    public void onTablesLoaded(List<ApprovalTable> dts) {

    }

    @Override
    public void onTableResult(ApprovalTable dt, Serializable object) {

    }

    @Override
    public void onUriLoaded(Uri uri) {

    }

    // 创建回调
    @Override
    public void onTableSaved(ApprovalTable dt) {
        // After creation the new process instance id is written into the arguments, the form is
        // redrawn for the created table, the host gets the table, and the activity result becomes
        // RESULT_OK; getArguments() must be non-null here.
        creating = false;
        processInstanceId = dt.getProcessInstanceId();
        getArguments().putString(EXTRA_ID, processInstanceId);
        onTableCompleted(dt);
        approvalListener.setApprovalTable(dt);
        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void finish() {
        // Closes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Every visibility change calls refresh, which returns at once until onCreateView has set
        // viewCreated.
        super.setUserVisibleHint(isVisibleToUser);
        refresh();
    }

    @Override
    public void refresh() {
        // A visible page reloads from the host on each call; a hidden page calls onHidden only
        // after something has been loaded.
        if (!viewCreated) {
            return;
        }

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
     * Hook for subclasses; does nothing here.
     */
    protected void onHidden() {
    }

    /** 设置 Section A 可编辑状态 */
    protected void setFieldsEditable(boolean editable) {
        // Number, title, leader name and date stay disabled whatever the flag; only the project
        // name, naming, remarks, content and upload fields follow it.
        noField.setViewEnable(false);
        titleField.setViewEnable(false);
        projectNameField.setViewEnable(editable);
        projectNamingField.setViewEnable(editable);
        projectLeaderNameField.setViewEnable(false);
        projectLeaderDateField.setViewEnable(false);
        remarksField.setViewEnable(editable);
        contentField.setViewEnable(editable);
        uploadField.setViewEnable(editable);
    }

    /** 设置审批区域可编辑状态 */
    private void setSupervisorEnabled(boolean enabled) {
        supervisorCommentsField.setViewEnable(enabled);
    }

    // ========== 操作 ==========

    private void showApproveDialog(View view) {
        // At the review step this stamps sectionB with the logged-in user's nickname and id and
        // the current time, then copies sectionB into the comment's variables and its opinion into
        // the comment text. A warning line is added when the opinion is non-empty and equals the
        // one stored in the table: stored "同意" and typed "同意" give the warning, an empty opinion
        // does not. At other steps only the update flag is set.
        comment.setUpdateToProcess(true);
        StringBuilder bf = new StringBuilder();
        if (TASK_NAME_SUPERVISOR_REVIEW.equals(currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionB.setSupervisorName(account.getNickName());
                sectionB.setSupervisorId(account.getUserId());
            }
            sectionB.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            comment.setVariables(BeanUtil.beanToMap(sectionB));
            comment.setComment(sectionB.getSupervisorComments());
            boolean b = TextUtils.isEmpty(sectionB.getSupervisorComments()) ||
                    !sectionB.getSupervisorComments().equals(table.variablesToBean(HoleCheckA1SectionB.class).getSupervisorComments());
            if (!b) {
                bf.append("审批意见未发生变更，继续将不作修改\n");
            }
        }
        showDualDialog(true, "审批提示", bf.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(), "继续", "关闭", this::onSupervisorApproveConfirmed, this::onApproveCancelled);
    }

    /**
     * 「同意」按钮确认回调
     */
    private void onSupervisorApproveConfirmed(View v) {
        // Null task shows a toast and sends nothing.
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        // An empty opinion defaults to "同意". At the supervisor step the variables are rebuilt so
        // that the default also reaches the process variables, not only the comment text.
        if (TextUtils.isEmpty(comment.getComment())) {
            comment.setComment("同意");
            if (TASK_NAME_SUPERVISOR_REVIEW.equals(currentTask.getTaskName())) {
                sectionB.setSupervisorComments("同意");
                comment.setVariables(BeanUtil.beanToMap(sectionB));
            }
        }
        // The final flag is true for approve and submit and false for reject; the dialog is
        // dismissed whatever the call does.
        approvalPresenter.onApprovalSubmitted(table, currentTask.getTaskId(), comment, true);
        dismissConfirmDialog();
    }

    private void onApproveCancelled(View view) {
        dismissConfirmDialog();
    }

    /**
     * 「拒绝」按钮确认对话框
     */
    private void showRejectDialog(View view) {
        // Same preparation as showApproveDialog: review-step stamping of name, id and time,
        // variables taken from sectionB, and the unchanged-opinion warning.
        comment.setUpdateToProcess(true);
        StringBuilder bf = new StringBuilder();
        if (TASK_NAME_SUPERVISOR_REVIEW.equals(currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionB.setSupervisorName(account.getNickName());
                sectionB.setSupervisorId(account.getUserId());
            }
            sectionB.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            comment.setVariables(BeanUtil.beanToMap(sectionB));
            comment.setComment(sectionB.getSupervisorComments());
            boolean b = TextUtils.isEmpty(sectionB.getSupervisorComments()) ||
                    !sectionB.getSupervisorComments().equals(table.variablesToBean(HoleCheckA1SectionB.class).getSupervisorComments());
            if (!b) {
                bf.append("审批意见未发生变更，继续将不作修改\n");
            }
        }
        showDualDialog(true, "拒绝提示", bf.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(), "继续", "关闭", this::onRejectConfirmed, this::onRejectCancelled);
    }

    /**「拒绝按钮确认回调」 */
    private void onRejectConfirmed(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        // An empty opinion becomes "拟拒绝"; at the review step it is also written to sectionB and
        // the variables are rebuilt so the process data matches the comment.
        if (TextUtils.isEmpty(comment.getComment())) {
            comment.setComment("拟拒绝");
            if (TASK_NAME_SUPERVISOR_REVIEW.equals(currentTask.getTaskName())) {
                sectionB.setSupervisorComments("拟拒绝");
                comment.setVariables(BeanUtil.beanToMap(sectionB));
            }
        }
        approvalPresenter.onApprovalSubmitted(table, currentTask.getTaskId(), comment, false);
        dismissConfirmDialog();
    }

    private void onRejectCancelled(View view) {
        dismissConfirmDialog();
    }

    private void showCloseConfirm(View view) {
        showDualDialog(true, "关闭提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::onCloseConfirmed, this::onCloseCancelled);
    }

    private void onCloseConfirmed(View view) {
        // Closing sends only the table through onTableUpdated; the shared comment is not passed.
        approvalPresenter.onTableUpdated(table);
        dismissConfirmDialog();
    }

    private void onCloseCancelled(View view) {
        dismissConfirmDialog();
    }

    private void showClaimConfirm(View view) {
        showDualDialog(true, "签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::onClaimConfirmed, this::onClaimCancelled);
    }

    private void onClaimConfirmed(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        // Claiming passes the table and the current task id to onStepChanged.
        approvalPresenter.onStepChanged(table, currentTask.getTaskId());
        dismissConfirmDialog();
    }

    private void onClaimCancelled(View view) {
        dismissConfirmDialog();
    }

    private void showUnclaimConfirm(View view) {
        showDualDialog(true, "反签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::onUnclaimConfirmed, this::onUnclaimCancelled);
    }

    private void onUnclaimConfirmed(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        // Unclaiming passes the table and task id to onApprovalRejected.
        approvalPresenter.onApprovalRejected(table, currentTask.getTaskId());
        dismissConfirmDialog();
    }

    private void onUnclaimCancelled(View view) {
        dismissConfirmDialog();
    }

    private void showCreateConfirm(View view) {
        showDualDialog(true, "创建提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::onCreateConfirmed, this::onCreateCancelled);
    }

    private void onCreateConfirmed(View view) {
        // Creation sends the table and the shared comment to onCommentAdded; it needs no
        // currentTask, so there is no null check.
        approvalPresenter.onCommentAdded(table, comment);
        dismissConfirmDialog();
    }

    private void onCreateCancelled(View view) {
        dismissConfirmDialog();
    }

    private void showSubmitConfirm(View view) {
        // At the submit step sectionA.valid() must return an empty message or the toast shows it
        // and no dialog opens. The variables then come from sectionA without the "files" key, and
        // the attachment list goes separately through setFiles.
        comment.setUpdateToProcess(true);
        // 勘察项目负责人提交时的数据处理
        if (TASK_NAME_A1_SUBMIT.equals(currentTask.getTaskName())) {
            // 校验所有字段是否正确填写
            String valid = sectionA.valid();
            if (!TextUtils.isEmpty(valid)) {
                showToast(valid);
                return;
            }
            comment.setVariables(BeanUtil.beanToMap(sectionA));
            comment.getVariables().remove("files");
            comment.setFiles(sectionA.getFiles());
        }
        showDualDialog(true, "提交提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::onSubmitConfirmed, this::onSubmitCancelled);
    }

    /**
     * Null task shows a toast and sends nothing; otherwise the comment prepared in
     * showSubmitConfirm goes out with the approve flag.
     */
    private void onSubmitConfirmed(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        approvalPresenter.onApprovalSubmitted(table, currentTask.getTaskId(), comment, true);
        dismissConfirmDialog();
    }

    private void onSubmitCancelled(View view) {
        dismissConfirmDialog();
    }

    /**
     * Writes the picked opinion into both the visible field and sectionB.
     */
    private void onOpinionSelected(OptionSelectListener listener, String value) {
        listener.setText(value);
        sectionB.setSupervisorComments(value);
    }

    /**
     * Keeps sectionB's opinion equal to the typed text; expects sectionB to have been parsed.
     */
    private void onSupervisorCommentChanged(View t, String s) {
        sectionB.setSupervisorComments(s);
    }

    /**
     * The following handlers copy each Section A text field into the matching sectionA property as
     * it changes.
     */
    private void onNoChanged(View t, String s){
        sectionA.setNo(s);
    }

    private void onTitleChanged(View t, String s){
        sectionA.setTitle(s);
    }

    private void onProjectNameChanged(View t, String s) {
        sectionA.setProjectName(s);
    }

    private void onProjectNamingChanged(View t, String s) {
        sectionA.setProjectNaming(s);
    }

    private void onLeaderNameChanged(View t, String s) {
        sectionA.setProjectLeaderName(s);
    }

    private void onRemarksChanged(View t, String s) {
        sectionA.setRemarks(s);
    }

    private void onContentChanged(View t, String s) {
        sectionA.setContent(s);
    }

    // ========== 文件相关 ==========
    private void addFiles(List<String> localFiles) {
        // Merges new local paths into the current list, skipping paths the list already contains.
        // For example current [/a] and picked [/a, /b] add only /b. The caller's localFiles list
        // is changed by this filtering. Each new path becomes a FileUploadDto under the field name
        // "uploadFiles", appended to the same list object. The field, tag and sectionA are updated
        // only when something was added.
        Object open = uploadField.getTag(R.id.open);
        List<FileUploadDto> files = open != null ? (List<FileUploadDto>) open : new ArrayList<>();
        if (!files.isEmpty()) {
            for (int i = 0; i < files.size(); i++) {
                localFiles.remove(files.get(i).getPath());
            }
        }
        // 新增附件列表
        List<FileUploadDto> newFiles = new ArrayList<>();
        for (int i = 0; i < localFiles.size(); i++) {
            newFiles.add(new FileUploadDto("uploadFiles", localFiles.get(i)));
        }
        if (!newFiles.isEmpty()) {
            files.addAll(newFiles);
            uploadField.setData(files);
            uploadField.setTag(R.id.open, files);
            sectionA.setFiles(files);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the picker request code is handled; the uri is resolved to
        // a file path, an empty path shows a toast, and one path is passed to addFiles.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_FILE) {
                Uri uri = data.getData();
                String filePath = FileUtils2.resolvePath(getActivity(), uri);
                LogUtils.debug("File Path: " + filePath);
                if (TextUtils.isEmpty(filePath)) {
                    ToastUtils.show(getActivity(), "未知原因，选取文件失败");
                    return;
                }
                List<String> files = new ArrayList<>();
                files.add(filePath);
                addFiles(files);
            }
        }
    }

    /**
     * Binds attachment rows: the name opens the item and the action icon removes it. Each click
     * view carries its bound FileUploadDto in the R.id.open tag, so the handlers act on the item
     * currently bound to that row.
     */
    public static class FileItemBinder extends ItemViewBinder<FileUploadDto, FileItemBinder.FileViewHolder> {

        private final Context context;
        private final FileActionListener listener;
        private final Enableable permission;

        public FileItemBinder(Context context, FileActionListener listener, Enableable permission) {
            this.context = context;
            this.listener = listener;
            this.permission = permission;
        }

        private void onItemNameClick(View view) {
            FileUploadDto o = (FileUploadDto) view.getTag(R.id.open);
            if (listener != null && o != null) {
                listener.onClick(o);
            }
        }

        private void onItemActionClick(View view) {
            FileUploadDto o = (FileUploadDto) view.getTag(R.id.open);
            if (listener != null && o != null) {
                listener.onRemove(o);
            }
        }

        @Override
        protected void onBindViewHolder(@NonNull FileViewHolder holder, @NonNull FileUploadDto item) {
            String name = item.getFileName();
            if (TextUtils.isEmpty(name)) {
                // An empty file name is shown as a placeholder text.
                name = "未命名文件";
            }
            holder.nameView.setText(name);
            holder.nameView.setTag(R.id.open, item);
            holder.nameView.setOnClickListener(view -> onItemNameClick(view));

            // The remove icon and the split name background appear only when a permission is given
            // and reports both enabled and dirty.
            if (permission != null && permission.isEnabled() && permission.isDirty()) {
                holder.actionView.setVisibility(View.VISIBLE);
                holder.nameView.setBackgroundResource(R.drawable.bg_file_name_left);
            } else {
                holder.actionView.setVisibility(View.GONE);
                holder.nameView.setBackground(null);
            }
            holder.actionView.setTag(R.id.open, item);
            holder.actionView.setOnClickListener(view -> onItemActionClick(view));
        }

        @NonNull
        @Override
        protected FileViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // Each row inflates layout_custom_item; the holder looks up its name text and action
            // icon.
            View v = inflater.inflate(R.layout.layout_custom_item, parent, false);
            return new FileViewHolder(v);
        }

        /**
         * Redeclares itemView alongside the base class field; both refer to the same row view.
         */
        public class FileViewHolder extends RecyclerView.ViewHolder {

            public View itemView;
            public TextView nameView;
            public ImageView actionView;

            public FileViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.nameView = itemView.findViewById(R.id.tvTitle);
                this.actionView = itemView.findViewById(R.id.btnAction);
            }

        }
    }

}
