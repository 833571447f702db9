/*
 * Shows and edits a B4 resume-work notice at its steps of an approval workflow. onAttach takes the
 * host activity as the ApprovalSource and the process id from the arguments. Once the view exists
 * and the page is visible, refresh asks the list presenter for B3 approvals, and showApprovalPage
 * turns them into shutdown paper choices before onTableCompleted renders the host's table.
 * onTableCompleted fills the form and sets field and button state from the table state, its first
 * task and that task's authorities. Field listeners write into the sectionA and sectionB beans,
 * which the confirmed workflow actions send through ApprovalPresenter2.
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
import com.synotia.suishenxing.beans.metro.ProjectCheckB4SectionA;
import com.synotia.suishenxing.beans.metro.ProjectCheckB4SectionB;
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

import app.editor.ApprovalSource;
import app.editor.Enableable;
import app.editor.Refreshable;
import app.view.RxContract;
import app.contract.ApprovalContract;
import app.contract.ApprovalListContract2;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The fragment keeps all form state in its fields. sectionA and sectionB stay null until
 * onTableCompleted builds them, so the text and option listeners that write into them depend on a
 * table having been rendered first.
 */
@SuppressWarnings("all")
public class MetroB4ApprovalFromInfoFragment extends BaseMvpFragment2 implements
        ApprovalContract.ApprovalCallback,
        ApprovalListContract2.View2, Refreshable {
    /**
     * Compared with the current task name and with the last history item's task name to decide
     * whether the leader comment section is shown and whether it is editable.
     */
    public static final String leaderTaskName = "勘察项目负责人接收通知";
    public final static String EXTRA_ID = "extra_id";
    /**
     * The step at which section A is editable, and at which submitting validates it and sends it
     * as process variables.
     */
    public final static String b4TaskName = "勘察总体发送复工通知单B4";
    /**
     * Request code for the file picker started from the upload field; onActivityResult handles
     * only results that carry it.
     */
    private static final int REQUEST_CODE_FILE = 8210;
    /**
     * Choices offered by the quick-input action on the leader comment field; a choice goes through
     * applyLeaderComments.
     */
    private static final List<String> APPROVAL_OPTIONS = new ArrayList<String>() {{
        add("已阅");
        add("同意");
        add("拒绝");
        add("拟同意");
    }};

    /**
     * onTableCompleted sets each button's visibility from the table state and the task's
     * authorities.
     */
    private Button unclaimButton;
    private Button claimButton;
    private Button applyButton;
    private Button approvedButton;
    private Button rejectButton;
    private Button closeButton;
    private Button createButton;

    /**
     * presenter carries out the workflow actions, and projectCheckPresenter lists B3 approvals for
     * the shutdown paper picker. bindPresenters assigns both.
     */
    protected ApprovalPresenter2 presenter;
    protected ApprovalListPresenter projectCheckPresenter;

    /**
     * viewCreated keeps refresh from running before the views are bound. dataRequested records
     * that the workflow list was requested at least once.
     */
    protected boolean viewCreated = false;
    protected boolean dataRequested = false;

    /**
     * The host activity, set in onAttach. It supplies the table to render and receives the table
     * after a save.
     */
    private ApprovalSource<ApprovalTable> approvalSource;
    /**
     * Holds the leader comment field. It is shown or hidden by task name and by history in
     * onTableCompleted.
     */
    private LinearLayout projectCommentsLayout;

    private FormInputActionField noField;
    private FormInputField
            titleField, projectNameField,
            projectNamingField,
            supervisorNameField;
    private FormOptionField
            shutdownPaperDateField,
            supervisorDateField,
            shutdownPaperField,
            recoverDateField
    ;
    private FormInputField
            shutdownMileageField,
            remarksField,
            contentField;

    /**
     * Besides showing attachments, this field's R.id.open tag holds the current attachment list
     * that attachFiles, onRemove and fillSectionA read and replace.
     */
    private FormCustomField uploadField;
    private FormInputActionField leaderCommentsField;

    /**
     * Read from the arguments in onAttach. After a save it is replaced with the saved table's id.
     */
    private String processInstanceId;
    /**
     * The first task of the rendered table, or null when the table has none. The action handlers
     * read its name, id and authorities.
     */
    private ApprovalTask task;
    private ApprovalTable table = new ApprovalTable();
    /**
     * A single comment object shared by all actions. Click handlers fill its flag, variables and
     * text, and the matching confirm handler sends it.
     */
    private ApprovalComment comment = new ApprovalComment();
    /**
     * True while the table state is null or DEFAULT, meaning a blank form that can only be
     * created.
     */
    private boolean isNew = true;
    /**
     * Read by the attachment row binder, so delete icons appear only while section A is editable.
     */
    private boolean editable = false;
    /**
     * Section A holds the notice fields and attachments, and section B holds the leader's comment,
     * name, id and date. Both are built from the table variables.
     */
    private ProjectCheckB4SectionA sectionA;
    private ProjectCheckB4SectionB sectionB;

    private ApprovalQO query = new ApprovalQO();
    /**
     * Choices for the shutdown paper picker. Each key is a B3 process instance id and each label
     * is the title followed by its "no" variable in brackets.
     */
    private List<KeyValue> shutdownPapers = new ArrayList<>();
    /**
     * The last B3 page. Choosing a shutdown paper looks up its date, mileage and number here.
     */
    private List<ApprovalTable> processTables = new ArrayList<>();
    /**
     * Number of the chosen shutdown paper, inserted into the generated content text.
     */
    private String shutdownPaperNo = "";

    /**
     * 绑定视图和事件
     */
    private void bindViews(View view) {
        //基本信息
        noField = view.findViewById(R.id.no);
        // All lookups come from the B4 layout and must finish before refresh runs, because
        // onTableCompleted writes to these fields and buttons.
        titleField = view.findViewById(R.id.title);
        projectNameField = view.findViewById(R.id.projectName);
        projectNamingField = view.findViewById(R.id.projectNaming);
        //停工建议
        shutdownPaperField = view.findViewById(R.id.shutdownPaper);
        shutdownPaperDateField = view.findViewById(R.id.shutdownPaperDate);
        shutdownMileageField = view.findViewById(R.id.shutdownPaperMileage);
        recoverDateField = view.findViewById(R.id.recoverDate);
        //审批结果
        supervisorNameField = view.findViewById(R.id.supervisorName);
        supervisorDateField = view.findViewById(R.id.supervisorDate);
        remarksField = view.findViewById(R.id.remarks);
        contentField = view.findViewById(R.id.content);
        uploadField = view.findViewById(R.id.uploadFile);
        //审批意见
        leaderCommentsField = view.findViewById(R.id.projectLeaderComments);
        projectCommentsLayout = view.findViewById(R.id.layout_project_comments);

        // 绑定工作流按钮
        rejectButton = view.findViewById(R.id.btnReject);
        approvedButton = view.findViewById(R.id.btnApproved);
        createButton = view.findViewById(R.id.btnCreate);
        applyButton = view.findViewById(R.id.btnApply);
        claimButton = view.findViewById(R.id.btnClaim);
        unclaimButton = view.findViewById(R.id.btnUnclaim);
        closeButton = view.findViewById(R.id.btnClose);

        //停工文号
        shutdownPaperField.setOnOptionClick(new View.OnClickListener() {
            // Opens a single-choice dialog over shutdownPapers, with the key stored in the field's
            // R.id.open tag as the current selection.
            @Override
            public void onClick(View v) {
                DialogUtils.showSingleChoiceSimple(getChildFragmentManager(), shutdownPapers, (String) shutdownPaperField.getTag(R.id.open), value -> {
                    // Choosing the paper that is already selected clears the choice, both in the
                    // field and in sectionA. It returns early, so the date, mileage and content
                    // keep their values.
                    if (value.key.equals(shutdownPaperField.getTag(R.id.open))) {
                        shutdownPaperField.setText("");
                        shutdownPaperField.setTag(R.id.open, null);
                        sectionA.setShutdownPaperId(null);
                        return;
                    } else {
                        // A new choice stores its label for display and its key both in the tag
                        // and in sectionA.
                        shutdownPaperField.setText(value.value);
                        shutdownPaperField.setTag(R.id.open, value.key);
                        sectionA.setShutdownPaperId(value.key);
                    }
                    //修改时间
                    if (TextUtils.isEmpty(value.key) || processTables == null)
                        return;
                    // For the B3 table whose process id matches the key, copies its shutdownDate,
                    // shutdownMileage and no variables into the fields and sectionA, then rebuilds
                    // the notice text.
                    for (ApprovalTable table : processTables) {
                        if (value.key.equals(table.getProcessInstanceId())) {
                            FormFieldBinder.setOptionText(shutdownPaperDateField, (String) table.getVariables().get("shutdownDate"));
                            sectionA.setShutdownPaperDate((String) table.getVariables().get("shutdownDate"));
                            FormFieldBinder.setStringText(shutdownMileageField, (String) table.getVariables().get("shutdownMileage"));
                            shutdownPaperNo = (String) table.getVariables().get("no");
                            sectionA.setShutdownPaperNo(shutdownPaperNo);
                            // The b4_content resource is filled in order with the shutdown date as
                            // 年月日, the paper number, the project naming and the recover date as
                            // 年月日时. onTimePicked uses the same formula.
                            contentField.setText(getResources().getString(R.string.b4_content, DateUtils.formatDateString("yyyy年MM月dd日", shutdownPaperDateField.getText()), shutdownPaperNo, projectNamingField.getText(), DateUtils.formatDateString("yyyy年MM月dd日HH时", recoverDateField.getText())));
                        }
                    }
                });
            }
        });


        // The quick action is shown only while the field is enabled, and isActionAllowed always
        // returns false. DialogUtils binds it to the approval options list.
        leaderCommentsField.setActionImage(R.drawable.selector_btn_action_quick_input);
        leaderCommentsField.setActionLabel("快捷");
        leaderCommentsField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean enable, boolean editable) {
                return false;
            }

            @Override
            public boolean isActionShown(FormInputActionField field, boolean enable, boolean editable) {
                return field.isEnabled();
            }

        });
        DialogUtils.bindActionFieldDefault(getChildFragmentManager(), leaderCommentsField, APPROVAL_OPTIONS, this::applyLeaderComments);
        // Typing keeps sectionB's leader comment in step with the field.
        leaderCommentsField.setOnTextChangedListener(this::onLeaderCommentsTextChanged);


        //附件点击监听
        option.FileActionListener fileActionListener = new option.FileActionListener<FileUploadDto>() {
            /**
             * 打开文件
             *
             * @param t 可能是显示在页面上面的文件不在本地，需要下载
             */
            @Override
            public void onClick(FileUploadDto t) {
                // With no local path, the file is opened from its url in the browser. A local file
                // is opened directly only if it exists and is non-empty; otherwise the url is
                // used. If opening throws, the user is told.
                String path = t.getPath();
                if (TextUtils.isEmpty(path)) {
                    BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), t.getFileName(), t.getUrl(), true, false);
                    return;
                }
                // The toast shows the dto's string form before the file is opened.
                showToast("打开文件:" + t);
                try {
                    File file = new File(path);
                    //如果存在就使用文件打开进行查看
                    if (file.exists() && file.length() > 0) {
                        FileUtils.openFile(getActivity(), t.getPath());
                    } else {
                        BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), t.getFileName(), t.getUrl(), true, false);
                    }
                } catch (Exception e) {
                    showToast("打开文件失败");
                }
            }

            // Removes the first entry equal to t from the adapter's own item list, then pushes
            // that list back to the display, the R.id.open tag and sectionA, so all three stay the
            // same list.
            @Override
            public boolean onRemove(FileUploadDto t) {

                List<FileUploadDto> files = (List<FileUploadDto>) uploadField.getAdapter().getItems();
                if (files != null) {
                    Iterator<FileUploadDto> it = files.iterator();
                    while (it.hasNext()) {
                        FileUploadDto file = it.next();
                        if (file.equals(t)) {
                            it.remove();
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
        // Each attachment row uses FileItemBinder. Both Enableable checks return editable, so rows
        // bound while the form is locked get no delete icon.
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
        // Picker results are limited to office, pdf and text extensions and come back through
        // onActivityResult with REQUEST_CODE_FILE.
        uploadField.setOnAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.pickFile(getActivity(), REQUEST_CODE_FILE, "doc", "docx", "xls", "xlsx", "pdf", "txt", "ppt", "pptx");
            }
        });
        // The recover date is chosen with a date dialog followed by a time dialog.
        recoverDateField.setOnOptionClick(this::onRecoverDateClick);
        createButton.setOnClickListener(this::onCreateClick);
        approvedButton.setOnClickListener(this::onApproveClick);
        applyButton.setOnClickListener(this::onSubmitClick);
        rejectButton.setOnClickListener(this::onRejectClick);
        claimButton.setOnClickListener(this::onClaimClick);
        unclaimButton.setOnClickListener(this::onUnclaimClick);
        closeButton.setOnClickListener(this::onCloseClick);
        // These listeners copy each text change into the matching sectionA property. The ones that
        // are never enabled change only when code sets their text.
        noField.setOnTextChangedListener(this::onNoTextChanged);
        titleField.setOnTextChangedListener(this::onTitleTextChanged);
        projectNameField.setOnTextChangedListener(this::onProjectNameTextChanged);
        projectNamingField.setOnTextChangedListener(this::onProjectNamingTextChanged);
        shutdownMileageField.setOnTextChangedListener(this::onMileageTextChanged);
        supervisorNameField.setOnTextChangedListener(this::onSupervisorNameTextChanged);
        remarksField.setOnTextChangedListener(this::onRemarksTextChanged);
        contentField.setOnTextChangedListener(this::onContentTextChanged);
    }

    /**
     * 刷新接口
     */
    @Override
    public void refresh() {
        // Calls made before onCreateView has bound the views do nothing.
        if (!viewCreated) {
            return;
        }
        // When visible, the workflow list is requested and dataRequested is set. When hidden but
        // already requested, the empty onLazyLoad hook runs instead.
        if (getUserVisibleHint()) {
            requestWorkflowInfo();
            dataRequested = true;
        } else if (dataRequested) {
            onLazyLoad();
        }
    }

    /**
     * 刷新页面
     */
    protected void onLazyLoad() {
    }

    /**
     * 停工建议和审批意见页面填写更改
     */
    protected void setEditableState(boolean editable) {
        //基本信息
        noField.setViewEnable(false);
        // Number, title, shutdown date, mileage and the supervisor fields are always locked,
        // whatever the flag says. The date and mileage are filled from the chosen shutdown paper.
        // Only the remaining fields follow the editable flag.
        titleField.setViewEnable(false);
        projectNameField.setViewEnable(editable);
        projectNamingField.setViewEnable(editable);

        //停工建议
        shutdownPaperField.setViewEnable(editable);
        shutdownPaperDateField.setViewEnable(false);
        shutdownMileageField.setViewEnable(false);
        recoverDateField.setViewEnable(editable);

        //审批结果
        supervisorNameField.setViewEnable(false);
        supervisorDateField.setViewEnable(false);
        remarksField.setViewEnable(editable);
        contentField.setViewEnable(editable);
        uploadField.setViewEnable(editable);
    }

    @Override
    public void setLoadingVisible(boolean visible) {

    }

    /**
     * Presenter注册
     */
    @Override
    protected void bindPresenters(List<RxContract.RxView> presenterList) {
        // Both presenters are registered with the base class here. The action confirms depend on
        // presenter being set before any button is pressed.
        presenterList.add(this.presenter = new ApprovalPresenter2(getActivity()));
        presenterList.add(this.projectCheckPresenter = new ApprovalListPresenter(getActivity()));
    }

    @Override
    public void setRefreshVisible(boolean visible) {

    }

    /**
     * 显示审批页面
     */
    @Override
    public void showApprovalPage(Pager<ApprovalTable> approvalTablePager) {
        // processTables takes the page data even when it is null. The choice list is rebuilt only
        // for non-null data, so a null page leaves the old choices. For example, title "X" with no
        // "N1" is listed as "X(N1)".
        if ((processTables = approvalTablePager.data) != null) {
            shutdownPapers.clear();
            for (ApprovalTable table : approvalTablePager.data)
                shutdownPapers.add(new KeyValue(table.getProcessInstanceId(), table.getTitle() + "(" + table.getVariables().get("no") + ")"));
        }
        // The table is read again from the host and rendered only after the choices are built, so
        // fillSectionA can find the label for the stored shutdown paper id.
        table = approvalSource.getApprovalTable();

        onTableCompleted(table);
    }

    protected void requestWorkflowInfo() {
        // Nothing is requested until the host has a table. The query asks for flowStatus 1 and
        // type B3, then the list presenter searches and refreshes, and this fragment handles the
        // resulting page in showApprovalPage.
        ApprovalTable table = approvalSource.getApprovalTable();
        if (table != null) {
            query.setFlowStatus(1);
            query.setApprovalType(ApprovalType.B3);
            projectCheckPresenter.searchApprovalList(query);
            projectCheckPresenter.refreshApprovalList();
        }
    }

    /**
     * 关闭页面
     */
    @Override
    public void finish() {
        // Closes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    /**
     * 保存审批页面的回调
     */
    @Override
    public void onTableSaved(ApprovalTable table) {
        // After a save, the form leaves the new state. The id is written back into the arguments,
        // so a recreated fragment reads it in onAttach. The saved table is rendered and handed to
        // the host, and the activity result becomes RESULT_OK.
        isNew = false;
        processInstanceId = table.getProcessInstanceId();
        getArguments().putString(EXTRA_ID, processInstanceId);
        onTableCompleted(table);
        approvalSource.setApprovalTable(table);
        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void onTablesLoaded(List<ApprovalTable> tables) {

    }

    @Override
    public void onUriLoaded(Uri uri) {

    }

    @Override
    public void onTableResult(ApprovalTable table, Serializable result) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful file picker results are handled. The returned Uri is resolved to a path,
        // and an empty path only shows a toast.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FILE) {
            Uri fileUri = data.getData();
            String path = FileUtils2.resolvePath(getActivity(), fileUri);
            LogUtils.debug("File Path: " + path);
            if (TextUtils.isEmpty(path)) {
                ToastUtils.show(getActivity(), "未知原因，选取文件失败");
            } else {
                // A one-element list is built because attachFiles removes already attached paths
                // from the list it receives.
                List<String> files = new ArrayList<>();
                files.add(path);
                attachFiles(files);
            }
        }
    }

    /**
     * 绑定接口
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ApprovalSource, otherwise attaching throws
        // IllegalArgumentException.
        if (context instanceof ApprovalSource) {
            approvalSource = (ApprovalSource) context;
        } else {
            throw new IllegalArgumentException("Parent must implements OnDtApprovalListener");
        }
        // Arguments are optional here. Without them processInstanceId stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            processInstanceId = bundle.getString(EXTRA_ID);
        }
    }


    /**
     * 绘制视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before refresh, because refresh can lead to onTableCompleted writing
        // into them.
        View view = inflater.inflate(R.layout.fragment_metro_b4_approval_from_info, container, false);
        setHasOptionsMenu(true);
        bindViews(view);
        // The first refresh runs only while no data was requested yet. A view recreated after a
        // request keeps viewCreated true from before and is filled at the next refresh, for
        // example from setUserVisibleHint.
        if (!dataRequested) {
            viewCreated = true;
            refresh();
        }
        return view;
    }


    private void fillSectionA(ProjectCheckB4SectionA data) {
        // Copies each section A value into its field. Date fields use option text and the others
        // use string text.
        FormFieldBinder.setStringText(noField, data.getNo());
        FormFieldBinder.setStringText(titleField, data.getTitle());
        FormFieldBinder.setStringText(projectNameField, data.getProjectName());
        FormFieldBinder.setStringText(projectNamingField, data.getProjectNaming());
        FormFieldBinder.setOptionText(shutdownPaperDateField, data.getShutdownPaperDate());
        FormFieldBinder.setStringText(shutdownMileageField, data.getShutdownPaperMileage());
        FormFieldBinder.setOptionText(recoverDateField, data.getRecoverDate());
        FormFieldBinder.setStringText(supervisorNameField, data.getSupervisorName());
        FormFieldBinder.setOptionText(supervisorDateField, data.getSupervisorDate());
        FormFieldBinder.setStringText(remarksField, data.getRemarks());
        FormFieldBinder.setStringText(contentField, data.getContent());
        // The shutdown paper label is set only if a choice with the stored id exists. The id
        // itself always goes into the tag, even when it is null.
        if (shutdownPapers != null)
            for (KeyValue value : shutdownPapers) {
                if (value.key.equals(data.getShutdownPaperId())) {
                    FormFieldBinder.setOptionText(shutdownPaperField, value.value);
                }
            }
        shutdownPaperField.setTag(R.id.open, data.getShutdownPaperId());


        // The list previously in the tag decides whether local picks must survive a reload.
        List<FileUploadDto> oldFileData = (List<FileUploadDto>) uploadField.getTag(R.id.open);
        if (oldFileData == null) {
            uploadField.setData(data.getFiles());
            uploadField.setTag(R.id.open, data.getFiles());
        } else {
            // Server files replace the displayed list. Old entries with a path but no file id,
            // meaning picked locally and not yet uploaded, are then appended again through
            // attachFiles. For example, old [A with id, /x.pdf] and new [A] give [A, /x.pdf].
            uploadField.setData(data.getFiles());
            uploadField.setTag(R.id.open, data.getFiles());
            List<String> newFiles = new ArrayList<>();
            for (int i = 0; i < oldFileData.size(); i++) {
                if (TextUtils.isEmpty(oldFileData.get(i).getFileId()) && !TextUtils.isEmpty(oldFileData.get(i).getPath()))
                    newFiles.add(oldFileData.get(i).getPath());
            }
            if (!newFiles.isEmpty()) {
                attachFiles(newFiles);
            }

        }

    }

    /**
     * Builds one address per file: the local path for a file with no id but a path, otherwise its
     * url when present. A file with neither is skipped, and null or empty input gives an empty
     * list. For example, [{path /a.doc}, {id f1, url u1}] gives [/a.doc, u1].
     */
    public static List<String> collectFileUrls(List<FileUploadDto> files) {
        List<String> result = new ArrayList<>();
        if (files != null && !files.isEmpty()) {
            for (int i = 0; i < files.size(); i++) {
                FileUploadDto file = files.get(i);
                if (TextUtils.isEmpty(file.getFileId()) && !TextUtils.isEmpty(file.getPath()))
                    result.add(file.getPath());
                else if (!TextUtils.isEmpty(file.getUrl()))
                    result.add(file.getUrl());
            }
        }
        return result;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Every visibility change goes through refresh, which does nothing before the view is
        // bound.
        super.setUserVisibleHint(isVisibleToUser);
        refresh();
    }

    @Override
    public void onTableCompleted(ApprovalTable table) {
        // Without a table only reject, approve and create are hidden, and the other buttons keep
        // their previous visibility.
        if (table == null) {
            rejectButton.setVisibility(View.GONE);
            approvedButton.setVisibility(View.GONE);
            createButton.setVisibility(View.GONE);
            return;
        }
        this.table = table;
        // sectionA is rebuilt from the table variables on each call, and fillSectionA overwrites
        // the fields with it.
        sectionA = table.variablesToBean(ProjectCheckB4SectionA.class);
        fillSectionA(sectionA);
        if (table.getTasks() != null && !table.getTasks().isEmpty()) {
            // Only the first task counts. Its name selects the B4 branch or the leader branch
            // below.
            task = table.getTasks().get(0);
            // At the B4 step section A is editable. The leader comment is shown read-only only
            // when the last history item is the leader step. Otherwise the comment section's
            // visibility is left as it was.
            if (b4TaskName.equals(task.getTaskName())) {
                editable = true;
                setEditableState(true);
                // If the leader step was the last one completed, the leader's comments are shown
                // read-only.
                String lastTaskName = table.getItems() == null || table.getItems().isEmpty() ? null : table.getItems().get(table.getItems().size() - 1).getTaskName();
                if (leaderTaskName.equals(lastTaskName)) {
                    sectionB = table.variablesToBean(ProjectCheckB4SectionB.class);
                    fillSectionB(sectionB);
                    setLeaderCommentsEditable(false);
                    projectCommentsLayout.setVisibility(View.VISIBLE);
                }
            } else if (leaderTaskName.equals(task.getTaskName())) {
                editable = false;
                setEditableState(false);
                // An existing sectionB is kept, so a comment typed at the leader step survives a
                // re-render.
                if (sectionB == null) {
                    sectionB = table.variablesToBean(ProjectCheckB4SectionB.class);
                }
                fillSectionB(sectionB);
                setLeaderCommentsEditable(true);
                // The comment section stays hidden while the task still offers Claim, so the
                // leader sees it only after claiming.
                projectCommentsLayout.setVisibility(task.getAuthorities() != null && task.getAuthorities().contains(ApprovalAuthority.Claim) ? View.GONE : View.VISIBLE);
            }
        } else {
            // With no open task the form is read-only. The leader comment is shown read-only only
            // if the leader step was the last one completed.
            task = null;
            editable = false;
            setEditableState(false);
            if (table.getItems() == null || table.getItems().isEmpty()) {
                projectCommentsLayout.setVisibility(View.GONE);
            } else {
                String lastTaskName = table.getItems().get(table.getItems().size() - 1).getTaskName();
                if (leaderTaskName.equals(lastTaskName)) {
                    sectionB = table.variablesToBean(ProjectCheckB4SectionB.class);
                    fillSectionB(sectionB);
                    setLeaderCommentsEditable(false);
                    projectCommentsLayout.setVisibility(View.VISIBLE);
                } else {
                    projectCommentsLayout.setVisibility(View.GONE);
                }
            }
        }
        // A null or DEFAULT state overrides what was set above: the form becomes editable, and
        // create is the only visible button.
        isNew = table.getState() == null || ApprovalState.DEFAULT.equals(table.getState());
        if (isNew) {
            // 表示空白表单
            editable = true;
            setEditableState(true);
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

        // A null state is treated as DEFAULT, which the switch leaves unchanged.
        ApprovalState state = table.getState() == null ? ApprovalState.DEFAULT : table.getState();
        switch (state) {
            case GOING:
                // In a running process with no task or no authorities, every action button is
                // hidden except close. Close is shown only when the signed-in default user is the
                // applicant.
                if (task == null || task.getAuthorities() == null) {
                    rejectButton.setVisibility(View.GONE);
                    approvedButton.setVisibility(View.GONE);
                    applyButton.setVisibility(View.GONE);
                    claimButton.setVisibility(View.GONE);
                    unclaimButton.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(table.getApplicantId()) &&
                            table.getApplicantId().equals(Account.getDefaultUserId(getActivity())))
                        closeButton.setVisibility(View.VISIBLE);
                    else
                        closeButton.setVisibility(View.GONE);
                } else {
                    // Otherwise each button is shown exactly when the task's authorities contain
                    // the matching action.
                    rejectButton.setVisibility(task.getAuthorities().contains(ApprovalAuthority.Reject) ? View.VISIBLE : View.GONE);
                    approvedButton.setVisibility(task.getAuthorities().contains(ApprovalAuthority.Approved) ? View.VISIBLE : View.GONE);
                    applyButton.setVisibility(task.getAuthorities().contains(ApprovalAuthority.Apply) ? View.VISIBLE : View.GONE);
                    claimButton.setVisibility(task.getAuthorities().contains(ApprovalAuthority.Claim) ? View.VISIBLE : View.GONE);
                    unclaimButton.setVisibility(task.getAuthorities().contains(ApprovalAuthority.Unclaim) ? View.VISIBLE : View.GONE);
                    closeButton.setVisibility(task.getAuthorities().contains(ApprovalAuthority.Close) ? View.VISIBLE : View.GONE);
                }
                break;
            case ENDED:
            case TERMINATED:
                // Finished or terminated processes hide the attachment field and every action
                // button.
                uploadField.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                approvedButton.setVisibility(View.GONE);
                applyButton.setVisibility(View.GONE);
                claimButton.setVisibility(View.GONE);
                unclaimButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                break;
            default:
                break;

        }


    }

    /**
     * These setters assume sectionA exists, that is, onTableCompleted has rendered a table.
     */
    private void onNoTextChanged(View view, String s) {
        sectionA.setNo(s);
    }

    private void onTitleTextChanged(View view, String s) {
        sectionA.setTitle(s);
    }

    private void onProjectNameTextChanged(View view, String s) {
        sectionA.setProjectName(s);
    }

    private void onProjectNamingTextChanged(View view, String s) {
        sectionA.setProjectNaming(s);
    }

    private void onMileageTextChanged(View view, String s) {
        sectionA.setShutdownPaperMileage(s);
    }

    private void onSupervisorNameTextChanged(View view, String s) {
        sectionA.setSupervisorName(s);
    }

    private void onRemarksTextChanged(View view, String s) {
        sectionA.setRemarks(s);
    }

    private void onContentTextChanged(View view, String s) {
        sectionA.setContent(s);
    }


    private void fillSectionB(ProjectCheckB4SectionB data) {
        // Only the leader comment is shown. The leader's name, id and date are set when approving
        // or rejecting.
        FormFieldBinder.setStringText(leaderCommentsField, data.getProjectLeaderComments());
    }

    private void setLeaderCommentsEditable(boolean editable) {
        leaderCommentsField.setViewEnable(editable);
    }

    /**
     * sectionB is built only in the leader-related branches of onTableCompleted, and this listener
     * writes to it.
     */
    private void onLeaderCommentsTextChanged(View view, String s) {
        sectionB.setProjectLeaderComments(s);
    }

    /**
     * A quick choice replaces both the field text and sectionB's leader comment.
     */
    private void applyLeaderComments(option.OptionSelectListener target, String value) {
        target.setText(value);
        sectionB.setProjectLeaderComments(value);
    }

    private void onCreateClick(View view) {
        // Every action first asks for confirmation. Continuing runs the Confirm handler and
        // closing runs the Cancel handler, and both dismiss the dialog.
        showDualDialog(true, "创建提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::onCreateConfirm, this::onCreateCancel);
    }

    private void onCreateCancel(View view) {
        dismissConfirmDialog();
    }

    private void onCreateConfirm(View view) {
        // Sends the table together with the shared comment object, which nothing has filled for
        // this action.
        presenter.onCommentAdded(table, comment);
        dismissConfirmDialog();
    }

    private void onSubmitClick(View view) {
        // Marks the comment to update the process before any validation, so a rejected validation
        // still leaves the flag set.
        comment.setUpdateToProcess(Boolean.TRUE);
        if (b4TaskName.equals(task.getTaskName())) {
            //验证手工填写字段是否填写完整
            String message = sectionA.valid();
            if (!TextUtils.isEmpty(message)) {
                showToast(message);
                return;
            }
            // Section A is sent as a variable map without its "files" entry, and the attachment
            // list is sent separately on the comment.
            comment.setVariables(BeanUtil.beanToMap(sectionA));
            comment.getVariables().remove("files");
            comment.setFiles(sectionA.getFiles());
        }
        showDualDialog(true, "提交提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::onSubmitConfirm, this::onSubmitCancel);
    }

    private void onSubmitConfirm(View view) {
        // The task is checked again because it can become null when the table is re-rendered while
        // the dialog is open.
        if (task == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        // Submits the current task's id with true, the same flag the approve path uses. Reject
        // passes false.
        presenter.onApprovalSubmitted(table, task.getTaskId(), comment, true);
        dismissConfirmDialog();
    }

    private void onSubmitCancel(View view) {
        dismissConfirmDialog();
    }

    private void onApproveClick(View view) {
        comment.setUpdateToProcess(Boolean.TRUE);
        StringBuilder builder = new StringBuilder();
        // Only at the leader step does approving stamp sectionB with the signed-in user's nickname
        // and id and the current time. It then sends sectionB as variables and the leader comment
        // as the comment text.
        if (leaderTaskName.equals(task.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionB.setProjectLeaderName(account.getNickName());
                sectionB.setProjectLeaderId(account.getUserId());
            }
            sectionB.setProjectLeaderDate(DateUtils.formatMillis("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            comment.setVariables(BeanUtil.beanToMap(sectionB));
            comment.setComment(sectionB.getProjectLeaderComments());
            // If the comment equals the one already stored in the table, the dialog gets an extra
            // warning line before the usual prompt.
            if (!TextUtils.isEmpty(sectionB.getProjectLeaderComments()) && sectionB.getProjectLeaderComments().equals(table.variablesToBean(ProjectCheckB4SectionB.class).getProjectLeaderComments()))
                builder.append("审批意见未发生变更，继续将不作修改\n");
        }
        showDualDialog(true, "审批提示", builder.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(), "继续", "关闭", this::onApproveConfirm, this::onApproveCancel);
    }

    private void onApproveCancel(View view) {
        dismissConfirmDialog();
    }

    private void onApproveConfirm(View view) {
        if (task == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        // An empty comment defaults to "同意". At the leader step the variables are then rebuilt so
        // the stored leader comment matches the comment that is sent.
        if (TextUtils.isEmpty(comment.getComment())) {
            comment.setComment("同意");
            if (leaderTaskName.equals(task.getTaskName())) {
                sectionB.setProjectLeaderComments(comment.getComment());
                comment.setVariables(BeanUtil.beanToMap(sectionB));
            }
        }
        // true marks this submission as an approval, and onRejectConfirm sends the same call with
        // false.
        presenter.onApprovalSubmitted(table, task.getTaskId(), comment, true);
        dismissConfirmDialog();
    }

    private void onRejectClick(View view) {
        comment.setUpdateToProcess(Boolean.TRUE);

        StringBuilder builder = new StringBuilder();
        // Mirrors onApproveClick: at the leader step the rejecting user, the time and the comment
        // are written into sectionB and the comment.
        if (leaderTaskName.equals(task.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionB.setProjectLeaderName(account.getNickName());
                sectionB.setProjectLeaderId(account.getUserId());
            }
            sectionB.setProjectLeaderDate(DateUtils.formatMillis("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            comment.setVariables(BeanUtil.beanToMap(sectionB));
            comment.setComment(sectionB.getProjectLeaderComments());
            if (!TextUtils.isEmpty(sectionB.getProjectLeaderComments()) && sectionB.getProjectLeaderComments().equals(table.variablesToBean(ProjectCheckB4SectionB.class).getProjectLeaderComments()))
                builder.append("审批意见未发生变更，继续将不作修改\n");
        }
        showDualDialog(true, "拒绝提示", builder.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(), "继续", "关闭", this::onRejectConfirm, this::onRejectCancel);
    }

    private void onRejectCancel(View view) {
        dismissConfirmDialog();
    }

    private void onRejectConfirm(View view) {
        if (task == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        // An empty comment defaults to "拟拒绝". At the leader step the variables are rebuilt so the
        // stored leader comment matches it.
        if (TextUtils.isEmpty(comment.getComment())) {
            comment.setComment("拟拒绝");
            if (leaderTaskName.equals(task.getTaskName())) {
                sectionB.setProjectLeaderComments(comment.getComment());
                comment.setVariables(BeanUtil.beanToMap(sectionB));
            }
        }
        presenter.onApprovalSubmitted(table, task.getTaskId(), comment, false);
        dismissConfirmDialog();
    }

    private void onClaimClick(View view) {
        showDualDialog(true, "签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::onClaimConfirm, this::onClaimCancel);
    }

    private void onClaimCancel(View view) {
        dismissConfirmDialog();
    }

    private void onClaimConfirm(View view) {
        if (task == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        // Claiming is sent as a step change for the current task id.
        presenter.onStepChanged(table, task.getTaskId());
        dismissConfirmDialog();
    }

    private void onUnclaimClick(View view) {
        showDualDialog(true, "反签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::onUnclaimConfirm, this::onUnclaimCancel);
    }

    private void onUnclaimCancel(View view) {
        dismissConfirmDialog();
    }

    private void onUnclaimConfirm(View view) {
        if (task == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        // Unclaiming is sent through onApprovalRejected with the current task id.
        presenter.onApprovalRejected(table, task.getTaskId());
        dismissConfirmDialog();
    }

    private void onCloseClick(View view) {
        showDualDialog(true, "关闭提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::onCloseConfirm, this::onCloseCancel);
    }

    private void onCloseConfirm(View view) {
        // Closing sends the table as it is, and unlike the other confirms it does not check the
        // task.
        presenter.onTableUpdated(table);
        dismissConfirmDialog();
    }

    private void onCloseCancel(View view) {
        dismissConfirmDialog();
    }

    private void showTimePicker(final FormOptionField formOptionField) {
        // The picker starts at the field's hour and minute when the text has the full date-time
        // form, for example digits-digits-digits digits:digits:digits. Otherwise it starts at the
        // current time.
        String minuteShouldStart = formOptionField.getText();
        Calendar ac = Calendar.getInstance();
        if (!TextUtils.isEmpty(minuteShouldStart) && minuteShouldStart.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            ac.setTimeInMillis(DateUtils.parseMillis(minuteShouldStart));
        }
        int hour = ac.get(Calendar.HOUR_OF_DAY);
        int minute = ac.get(Calendar.MINUTE);
        DialogUtils.showTimePickerDialog(getActivity(), (pickedHour, pickedMinute) -> onTimePicked(formOptionField, pickedHour, pickedMinute), hour, minute);
    }

    private void onTimePicked(FormOptionField shutdownDateField, int hourOfDay, int minute) {
        // Hour and minute are padded to two digits with zero seconds, and only the first time part
        // of the text is replaced. A picked 9 and 5 turn 00:00:00 into 09:05:00, and text without
        // a time part stays as it is.
        String shutdownMinute = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute) + ":00";
        String mDate = shutdownDateField.getText().replaceFirst("[\\d]+:[\\d]+:[\\d]+", shutdownMinute);
        shutdownDateField.setText(mDate);
        // For the recover date the new value also goes into sectionA, and the notice text is
        // rebuilt with it.
        if (shutdownDateField.getId() == R.id.recoverDate) {
            sectionA.setRecoverDate(mDate);
            contentField.setText(getResources().getString(R.string.b4_content, DateUtils.formatDateString("yyyy年MM月dd日", shutdownPaperDateField.getText()), shutdownPaperNo, projectNamingField.getText(), DateUtils.formatDateString("yyyy年MM月dd日HH时", recoverDateField.getText())));
        }
    }

    private void onDatePicked(int year, int month, int dayOfMonth) {
        // Each part is padded to at least two digits, and the month is used as the picker reports
        // it. When the field has no full date-time, the result is the date plus 00:00:00.
        // Otherwise only the date part is replaced and the time is kept.
        String shutdownDate = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", dayOfMonth);
        String shutdownMinute = recoverDateField.getText();
        if (TextUtils.isEmpty(shutdownMinute) || !shutdownMinute.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            recoverDateField.setText(shutdownDate + " " + "00:00:00");
        } else {
            shutdownMinute = shutdownMinute.replaceFirst("[\\d]+-[\\d]+-[\\d]+", shutdownDate);
            recoverDateField.setText(shutdownMinute);
        }
        //执行选择完日期后选择时间
        showTimePicker(recoverDateField);
    }

    private void onRecoverDateClick(View view) {
        String mTemp = recoverDateField.getText();
        Calendar mCalendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(mTemp)) {
            // Seeds the dialog from the field text when present, or from now. The month passed is
            // Calendar's month plus one.
            mCalendar.setTime(DateUtils.parseDate(mTemp));
        }
        DialogUtils.showDatePickerDialog(getActivity(), (year, month, dayOfMonth) -> onDatePicked(year, month, dayOfMonth), mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1, mCalendar.get(Calendar.DAY_OF_MONTH));


    }

    private void attachFiles(List<String> urls) {
        // Works on the list in the upload tag, or on a new list when the tag is empty.
        List<FileUploadDto> tempFiles = (List<FileUploadDto>) uploadField.getTag(R.id.open);
        List<FileUploadDto> files = null;
        if (tempFiles != null)
            files = tempFiles;
        else
            files = new ArrayList<>();
        // Paths already attached are removed from the caller's list in place. For example,
        // existing [/a] and urls [/a, /b] leave only /b to add.
        if (!files.isEmpty())
            for (int i = 0; i < files.size(); i++)
                urls.remove(files.get(i).getPath());
        List<FileUploadDto> newData = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            // Each new path becomes a "uploadFiles" dto. The display, tag and sectionA are updated
            // only when something was added.
            FileUploadDto dto = new FileUploadDto("uploadFiles", urls.get(i));
            newData.add(dto);
        }
        if (!newData.isEmpty()) {
            files.addAll(newData);
            uploadField.setData(files);
            uploadField.setTag(R.id.open, files);
            sectionA.setFiles(files);
        }
    }

    /**
     * The process id travels in the arguments, where onAttach reads it back.
     */
    public static MetroB4ApprovalFromInfoFragment newInstance(String processInstanceId) {
        MetroB4ApprovalFromInfoFragment fragment = new MetroB4ApprovalFromInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ID, processInstanceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Binds one attachment row. The row's item is stored in each view's R.id.open tag, so the
     * title click opens it and the action icon removes it through the callback.
     */
    public static class FileItemBinder extends ItemViewBinder<FileUploadDto, FileItemBinder.FileViewHolder> {
        private final Context context;
        private final option.FileActionListener callback;
        private final Enableable permission;

        public FileItemBinder(Context context, option.FileActionListener callback, Enableable permission) {
            this.context = context;
            this.callback = callback;
            this.permission = permission;
        }

        private void onTitleClick(View view) {
            FileUploadDto file = (FileUploadDto) view.getTag(R.id.open);
            if (callback != null && file != null) {
                callback.onClick(file);
            }
        }

        private void onDeleteClick(View view) {
            FileUploadDto file = (FileUploadDto) view.getTag(R.id.open);
            if (callback != null && file != null) {
                callback.onRemove(file);
            }
        }

        @Override
        protected void onBindViewHolder(@NonNull FileViewHolder holder, @NonNull FileUploadDto item) {
            // A missing name is shown as "未命名文件".
            String title = item.getFileName();
            holder.titleView.setText(TextUtils.isEmpty(title) ? "未命名文件" : title);
            holder.titleView.setTag(R.id.open, item);
            holder.titleView.setOnClickListener(this::onTitleClick);
            // The delete icon and the left-side background appear only when the permission reports
            // both enabled and dirty. This is checked at bind time, so a change in editability
            // shows only after the rows are bound again.
            if (permission != null && permission.isEnabled() && permission.isDirty()) {
                holder.actionView.setVisibility(View.VISIBLE);
                holder.titleView.setBackgroundResource(R.drawable.bg_file_name_left);
            } else {
                holder.actionView.setVisibility(View.GONE);
                holder.titleView.setBackground(null);
            }
            holder.actionView.setTag(R.id.open, item);
            holder.actionView.setOnClickListener(this::onDeleteClick);
        }

        @NonNull
        @Override
        protected FileViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // Each row inflates layout_custom_item, and the holder finds its title text and action
            // icon there.
            View view = inflater.inflate(R.layout.layout_custom_item, parent, false);
            return new FileViewHolder(view);
        }

        public class FileViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public TextView titleView;
            public ImageView actionView;

            public FileViewHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                titleView = itemView.findViewById(R.id.tvTitle);
                actionView = itemView.findViewById(R.id.btnAction);
            }
        }
    }

}
