/*
 * Shows one A3 approval form from an approval workflow and drives its actions. The host activity
 * must implement ApprovalSource; loadData takes the ApprovalTable from it, and onTableCompleted
 * maps the table's variables into sectionA (form fields, rows, attachments) and sectionB
 * (supervisor comment). From the first pending task, the last history entry and the table state,
 * onTableCompleted then decides what is editable, which sections show and which action buttons
 * appear. Text listeners write edits back into sectionA or sectionB, and file picks and an Excel
 * import update the attachment list and the row table. Each action button opens a confirm dialog
 * whose confirm handler sends the shared table, the task id and the reused comment to
 * ApprovalPresenter2; onTableSaved feeds the saved table back through onTableCompleted.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import option.FileActionListener;
import option.OptionSelectListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import com.synotia.suishenxing.beans.metro.HoleCheckA3SectionA;
import com.synotia.suishenxing.beans.metro.HoleCheckA3SectionB;
import com.synotia.suishenxing.beans.metro.TableItemA3;
import com.synotia.suishenxing.beans.wf.ApprovalAuthority;
import com.synotia.suishenxing.beans.wf.ApprovalComment;
import com.synotia.suishenxing.beans.wf.ApprovalState;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.beans.wf.ApprovalTask;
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

import app.contract.ApprovalContract;
import app.editor.Enableable;
import app.editor.ApprovalSource;
import app.editor.Refreshable;
import app.view.RxContract;

/**
 * Implements ApprovalCallback so the presenter made in bindPresenters reports results here, and
 * Refreshable so refresh can be called from outside as well as from setUserVisibleHint.
 */
public class MetroA3ApprovalFromInfoFragment extends BaseMvpFragment2 implements ApprovalContract.ApprovalCallback, Refreshable {


    /**
     * Choices offered by the quick-input action of supervisorCommentsField; initViews binds them
     * through DialogUtils.bindActionFieldDefault, and the chosen value goes to applyQuickComment.
     */
    private static final List<String> allCommentOptions = new ArrayList<String>() {{
        add("已阅");
        add("同意");
        add("拒绝");
        add("拟同意");
    }};
    /**
     * Only element 0 is read, as the default comment that submitApprove fills in when the comment
     * is empty.
     */
    private static final List<String> agreeRejectOptions = new ArrayList<String>() {{
        add("同意");
        add("拒绝");
    }};
    /**
     * Compared with equals against ApprovalTask and ApprovalComment task names, so they must match
     * the workflow's names character for character or no branch that depends on them is taken.
     */
    public static final String PROJECT_SUBMIT_TASK_NAME = "勘察项目负责人提交进场人员报审表A3";
    public static final String SUPERVISOR_REVIEW_TASK_NAME = "勘察总体审批";
    /**
     * Argument key for the process instance id; onAttach reads it and onTableSaved overwrites it
     * with the saved table's id.
     */
    public static final String EXTRA_ID = "extra_id";

    /**
     * Number and title fields are bound and listened to, but setFormEditable disables them on
     * every call.
     */
    private FormInputActionField noField;
    private FormInputField titleField;

    private FormInputField projectNameField;
    private FormInputField projectNamingField;
    private FormInputField projectLeaderNameField;
    private FormOptionField projectLeaderDateField;
    private FormInputField contentField;
    private FormInputField remarksField;

    /**
     * Attachment list view; its tag under R.id.open holds the current FileUploadDto list, which
     * addFiles, bindSection and onRemove read and rewrite together with sectionA's files.
     */
    private FormCustomField uploadField;

    /**
     * Despite the name, this list shows the TableItemA3 rows through tableAdapter, not
     * attachments.
     */
    private MyRecyclerView fileRecyclerView;

    /**
     * Supervisor comment input; typed text goes to sectionB through onSupervisorCommentChanged.
     */
    private FormInputActionField supervisorCommentsField;
    private LinearLayout supervisorLayout;

    private Button rejectButton;
    private Button approveButton;
    private Button createButton;
    private Button applyButton;
    private Button claimButton;
    private Button unclaimButton;
    private Button closeButton;

    /**
     * fileLayout wraps the row table; fileButtonLayout holds the Excel choose and download
     * buttons, and bindSection hides fileLayout for an empty table only while fileButtonLayout is
     * hidden.
     */
    private LinearLayout fileLayout;
    private LinearLayout fileButtonLayout;
    private Button chooseFileButton;
    private Button downloadButton;

    /**
     * Created in bindPresenters; every confirm handler calls it.
     */
    protected com.synotia.suishenxing.mvp.presenter.ApprovalPresenter2 presenter;
    /**
     * The host activity, cast in onAttach; supplies the table read by loadData and receives the
     * table passed to onTableSaved.
     */
    private ApprovalSource<ApprovalTable> listener;

    /**
     * First entry of table.getTasks(), or null when there are none; set by onTableCompleted and
     * again by TableItemBinder on every row bind.
     */
    private ApprovalTask currentTask;
    /**
     * Rebuilt from the table variables on every onTableCompleted call, so the text listeners write
     * into whichever instance the last call built.
     */
    private HoleCheckA3SectionA sectionA;
    /**
     * Built only in the branches of onTableCompleted that show the supervisor layout; the
     * supervisor-task branch reuses an existing instance instead of rebuilding it.
     */
    private HoleCheckA3SectionB sectionB;
    private String processInstanceId;
    /**
     * Set on the first onCreateView; refresh does nothing until it is true.
     */
    protected boolean viewCreated = false;
    /**
     * Set once data has loaded; refresh uses it only to decide whether onInvisible runs.
     */
    protected boolean dataLoaded = false;
    MultiTypeAdapter tableAdapter = new MultiTypeAdapter();
    /**
     * Empty until onTableCompleted stores a real table; the row binder and the confirm handlers
     * read it.
     */
    private ApprovalTable table = new ApprovalTable();
    /**
     * One ApprovalComment reused by every action: the show dialog methods fill it before
     * confirming and the confirm handlers send it, so values from an earlier action stay in it
     * unless overwritten.
     */
    private ApprovalComment comment = new ApprovalComment();
    /**
     * True for a null or DEFAULT table state; recomputed by onTableCompleted and cleared by
     * onTableSaved.
     */
    private boolean isDraft = true;
    /**
     * Read by the attachment binder through isEditable to decide whether delete buttons appear.
     */
    private boolean editable = false;

    /**
     * Holds rows imported from Excel before submit; bindSection prefers its rows over sectionA's,
     * and showSubmitDialog copies them into sectionA and then empties the list.
     */
    private HoleCheckA3SectionA tableSectionA = new HoleCheckA3SectionA();

    /**
     * The id is stored in the arguments and read back in onAttach, so it must be set before the
     * fragment is attached.
     */
    public static MetroA3ApprovalFromInfoFragment newInstance(String id) {
        MetroA3ApprovalFromInfoFragment f = new MetroA3ApprovalFromInfoFragment();
        Bundle b = new Bundle();
        b.putString(EXTRA_ID, id);
        f.setArguments(b);
        return f;
    }

    /**
     * Adds the presenter to the list passed in by the base class; the dialogs' confirm handlers
     * call this same instance.
     */
    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        this.presenter = new com.synotia.suishenxing.mvp.presenter.ApprovalPresenter2(getActivity());
        presenters.add(this.presenter);
    }

    /**
     * Called after the presenter saves: storing the new process instance id in the arguments lets
     * a later onAttach pick it up, then the table is rebound, handed to the host, and the activity
     * result is set to RESULT_OK.
     */
    @Override
    public void onTableSaved(ApprovalTable pair) {
        this.isDraft = false;
        this.processInstanceId = pair.getProcessInstanceId();
        getArguments().putString(EXTRA_ID, processInstanceId);
        onTableCompleted(pair);
        listener.setApprovalTable(pair);
        getActivity().setResult(Activity.RESULT_OK);
    }

    /**
     * Request codes that tell onActivityResult whether the pick was an attachment or an Excel row
     * import.
     */
    private static final int FILE_REQUEST_DOC = 8210;
    private static final int FILE_REQUEST_EXCEL = 8211;
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FILE_REQUEST_DOC) {
                Uri uri = data.getData();
                final String path = FileUtils2.resolvePath(getActivity(), uri);
                LogUtils.debug("File Path: " + path);
                // An empty resolved path means the file cannot be used; only a toast is shown and
                // nothing changes.
                if (TextUtils.isEmpty(path)){
                    ToastUtils.show(getActivity(), "未知原因，选取文件失败");
                }else {
                    List<String> filePaths = new ArrayList<>();
                    filePaths.add(path);
                    // Goes through addFiles so a path already in the attachment list is not added
                    // twice.
                    addFiles(filePaths);
                }
            } else if (requestCode == FILE_REQUEST_EXCEL) {
                Uri uri = data.getData();
                final String path = FileUtils2.resolvePath(getActivity(), uri);
                LogUtils.debug("File Path: " + path);
                if (TextUtils.isEmpty(path)){
                    ToastUtils.show(getActivity(), "未知原因，选取文件失败");
                }else {
                    // The imported rows replace both tableSectionA's list and the adapter's items;
                    // sectionA itself is not changed until showSubmitDialog copies them over.
                    List<TableItemA3> items = ExcelUtil.readTableItemsA3(getActivity(), path);
                    tableSectionA.setTableList(items);
                    tableAdapter.setItems(items);
                    tableAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Throws IllegalArgumentException when the host is not an ApprovalSource; otherwise keeps the
     * host as listener and reads the id from the arguments, if any.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof ApprovalSource)) {
            throw new IllegalArgumentException("Parent must implements OnDtApprovalListener");
        } else {
            listener = (ApprovalSource) context;
            Bundle bundle = getArguments();
            if (bundle != null) {
                processInstanceId = bundle.getString(EXTRA_ID);
            }
        }
    }

    /**
     * On the first view creation it marks viewCreated and calls refresh, which loads data only if
     * the fragment is visible to the user at that moment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_metro_a3_approval_from_info, container, false);
        setHasOptionsMenu(true);
        initViews(v);
        if (!dataLoaded) {
            viewCreated = true;
            refresh();
        }
        return v;
    }

    /**
     * Finds every view, sets up the row table and attachment list, and wires the listeners; the
     * field listeners write into sectionA and sectionB, so those must exist before the user edits.
     */
    private void initViews(View v) {
        noField = v.findViewById(R.id.no);
        titleField = v.findViewById(R.id.title);

        projectNameField = v.findViewById(R.id.projectName);
        projectNamingField = v.findViewById(R.id.projectNaming);
        projectLeaderNameField = v.findViewById(R.id.projectLeaderName);
        projectLeaderDateField = v.findViewById(R.id.projectLeaderDate);
        remarksField = v.findViewById(R.id.remarks);
        contentField = v.findViewById(R.id.content);

        uploadField = v.findViewById(R.id.uploadFile);

        supervisorCommentsField = v.findViewById(R.id.supervisorComments);
        supervisorLayout = v.findViewById(R.id.layout_supervisor);

        fileRecyclerView = v.findViewById(R.id.fileRecyclerView);
        fileLayout = v.findViewById(R.id.layoutFile);
        fileButtonLayout = v.findViewById(R.id.layoutBtnFile);
        chooseFileButton = v.findViewById(R.id.btnChooseFile);
        downloadButton = v.findViewById(R.id.btnDownload);
        rejectButton = v.findViewById(R.id.btnReject);
        approveButton = v.findViewById(R.id.btnApproved);
        createButton = v.findViewById(R.id.btnCreate);
        applyButton = v.findViewById(R.id.btnApply);
        claimButton = v.findViewById(R.id.btnClaim);
        unclaimButton = v.findViewById(R.id.btnUnclaim);
        closeButton = v.findViewById(R.id.btnClose);

        fileRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        fileRecyclerView.setNestedScrollingEnabled(false);

        // The binder must be registered before items are set, or the adapter cannot map
        // TableItemA3 rows to views.
        tableAdapter.register(TableItemA3.class, new TableItemBinder(getActivity()));
        fileRecyclerView.setAdapter(tableAdapter);

        supervisorCommentsField.setActionImage(R.drawable.selector_btn_action_quick_input);
        supervisorCommentsField.setActionLabel("快捷");
        // The quick-input icon is shown only while the field itself is enabled.
        supervisorCommentsField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField fiv, boolean oldValue, boolean newValue) {
                return fiv.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField fiv, boolean oldValue, boolean newValue) {
                return false;
            }
        });
        // A picked quick option is passed to applyQuickComment, which updates both the field and
        // sectionB.
        DialogUtils.bindActionFieldDefault(getChildFragmentManager(), supervisorCommentsField, allCommentOptions, this::applyQuickComment);
        supervisorCommentsField.setOnTextChangedListener(this::onSupervisorCommentChanged);


        // Shared listener: clicks open a file, removals come from an item's delete button and from
        // uploadField.
        FileActionListener fileActionListener = new FileActionListener<FileUploadDto>() {
            @Override
            public void onClick(FileUploadDto bean) {
                String path = bean.getPath();
                // With no local path the entry is opened from its URL in BrowserActivity.
                if (TextUtils.isEmpty(path)) {
                    BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), bean.getFileName(), bean.getUrl(), true, false);
                } else {
                    showToast("打开文件:" + bean);
                    try {
                        File file = new File(path);
                        // A local path whose file is missing or has zero length also falls back to
                        // the URL; any exception while opening shows a failure toast.
                        if (file.exists() && file.length() > 0) {
                            FileUtils.openFile(getActivity(), bean.getPath());
                        } else {
                            BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), bean.getFileName(), bean.getUrl(), true, false);
                        }
                    } catch (Exception e) {
                        showToast("打开文件失败");
                    }
                }
            }

            @Override
            public boolean onRemove(FileUploadDto bean) {
                // Removes only the first entry that equals the given one, by FileUploadDto.equals;
                // a null item list skips the loop.
                List<FileUploadDto> fileUploadDtoList = (List<FileUploadDto>) getUploadField(MetroA3ApprovalFromInfoFragment.this).getAdapter().getItems();
                if (fileUploadDtoList != null) {
                    for (Iterator<FileUploadDto> iterator = fileUploadDtoList.iterator(); iterator.hasNext(); ) {
                        FileUploadDto fileUploadDto = iterator.next();
                        if (fileUploadDto.equals(bean)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                // Writing the same list to the view, the tag and sectionA keeps the three in step,
                // since addFiles and bindSection read the tag.
                getUploadField(MetroA3ApprovalFromInfoFragment.this).setData(fileUploadDtoList);
                getUploadField(MetroA3ApprovalFromInfoFragment.this).setTag(R.id.open, fileUploadDtoList);
                getSectionA().setFiles(fileUploadDtoList);

                return false;
            }
        };
        // Both Enableable methods return the fragment's editable flag, so delete buttons appear
        // only while the form is editable; the check runs at bind time.
        uploadField.getAdapter().register(FileUploadDto.class, new MetroA3ApprovalFromInfoFragment.FileItemBinder(getActivity(), fileActionListener, new Enableable() {
            @Override
            public boolean isEnabled() {
                return isEditable(MetroA3ApprovalFromInfoFragment.this);
            }

            @Override
            public boolean isDirty() {
                return isEditable(MetroA3ApprovalFromInfoFragment.this);
            }
        }));
        uploadField.setOnClickListener(fileActionListener);
        uploadField.setOnAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks one attachment of the listed document types; the result returns under
                // FILE_REQUEST_DOC.
                FileUtils.pickFiles(MetroA3ApprovalFromInfoFragment.this.getActivity(), FILE_REQUEST_DOC, "doc", "docx", "xls", "xlsx", "pdf", "txt", "ppt", "pptx");
            }
        });

        chooseFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks an Excel sheet whose rows onActivityResult reads into the row table.
                FileUtils.pickFiles(MetroA3ApprovalFromInfoFragment.this.getActivity(), FILE_REQUEST_EXCEL, "xls", "xlsx");
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AssetUtils.readAssetText(getContext() ,"a3.xlsx");
                try {

                    // Copies the bundled template from assets into an Excels folder under the
                    // sdcard directory, creating the folder if needed.
                    InputStream open = getActivity().getResources().getAssets().open("a3.xlsx");
                    String sdcardDirPath = FileUtils2.getSdcardDirPath();
                    File dir = new File(sdcardDirPath + "地质随身行/Excels");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The name carries a 14-digit timestamp in yyyyMMddHHmmss form, so repeated
                    // downloads do not overwrite each other.
                    String name = "A3机械设备表" + DateUtils.format("yyyyMMddHHmmss", System.currentTimeMillis()) + ".xls";
                    File file = new File(dir, name);
                    byte[] bytes = new byte[4096];
                    FileOutputStream outputStream = null;
                    int len = 0;
                    // The nested finally closes the output stream even if closing the asset stream
                    // throws.
                    try {
                        outputStream = new FileOutputStream(file);
                        while ((len = open.read(bytes)) != -1) {
                            outputStream.write(bytes, 0, len);
                        }
                        outputStream.flush();
                    } finally {
                        try {
                            open.close();
                        } finally {
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        }
                    }
                    // After a successful copy the user may open the new file; a failure to open
                    // shows a toast and leaves the file in place.
                    showConfirmDialog(false, "下载成功", "文件路径：" + file.getAbsolutePath() + ",\n是否打开？", 3, "打开", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismissConfirmDialog();
                            try {
                                FileUtils.openFile(getActivity(), file.getAbsolutePath());
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("无法打开文件");
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismissConfirmDialog();
                        }
                    }, null);
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast("下载失败");
                }
            }
        });


        // Each action button first opens a confirm dialog; the request is sent only from the
        // dialog's confirm handler.
        createButton.setOnClickListener(this::showCreateDialog);
        approveButton.setOnClickListener(this::showApproveDialog);
        applyButton.setOnClickListener(this::showSubmitDialog);
        rejectButton.setOnClickListener(this::showRejectDialog);
        claimButton.setOnClickListener(this::showClaimDialog);
        unclaimButton.setOnClickListener(this::showUnclaimDialog);
        closeButton.setOnClickListener(this::showCloseDialog);

        // Each text change updates the matching property of the current sectionA.
        noField.setOnTextChangedListener(this::onNoChanged);
        titleField.setOnTextChangedListener(this::onTitleChanged);

        projectNameField.setOnTextChangedListener(this::onProjectNameChanged);
        projectNamingField.setOnTextChangedListener(this::onProjectNamingChanged);

        projectLeaderNameField.setOnTextChangedListener(this::onLeaderNameChanged);

        remarksField.setOnTextChangedListener(this::onRemarksChanged);
        contentField.setOnTextChangedListener(this::onContentChanged);
    }


    /**
     * Writes the chosen option to the field and to sectionB; relies on sectionB having been built
     * by onTableCompleted.
     */
    private void applyQuickComment(OptionSelectListener field, String value) {
        field.setText(value);
        sectionB.setSupervisorComments(value);
    }


    /**
     * Copies sectionA's values into the form, picks which rows the table shows, and rebuilds the
     * attachment list while keeping local files that are not yet uploaded.
     */
    private void bindSection(HoleCheckA3SectionA sectionA) {
        FormFieldBinder.setStringText(noField, sectionA.getNo());
        FormFieldBinder.setStringText(titleField, sectionA.getTitle());

        FormFieldBinder.setStringText(projectNameField, sectionA.getProjectName());
        FormFieldBinder.setStringText(projectNamingField, sectionA.getProjectNaming());
        FormFieldBinder.setStringText(projectLeaderNameField, sectionA.getProjectLeaderName());
        FormFieldBinder.setOptionText(projectLeaderDateField, sectionA.getProjectLeaderDate());

        FormFieldBinder.setStringText(remarksField, sectionA.getRemarks());
        FormFieldBinder.setStringText(contentField, sectionA.getContent());

        // Imported rows in tableSectionA win over sectionA's rows; with neither, the table is
        // hidden only if the Excel buttons are hidden too.
        if (tableSectionA.getTableList() != null && tableSectionA.getTableList().size() > 0) {
            fileLayout.setVisibility(View.VISIBLE);
            tableAdapter.setItems(tableSectionA.getTableList());
            tableAdapter.notifyDataSetChanged();
        } else if (sectionA.getTableList() != null && sectionA.getTableList().size() > 0) {
            fileLayout.setVisibility(View.VISIBLE);
            tableAdapter.setItems(sectionA.getTableList());
            tableAdapter.notifyDataSetChanged();
        } else {
            if (fileButtonLayout.getVisibility() == View.GONE) {
                fileLayout.setVisibility(View.GONE);
            }
        }
        // No tag yet means a first bind, so the server list is shown as is.
        List<FileUploadDto> oldFileList = (List<FileUploadDto>) uploadField.getTag(R.id.open);
        if (oldFileList == null) {
            uploadField.setData(sectionA.getFiles());
            uploadField.setTag(R.id.open, sectionA.getFiles());
        } else {
            // The tag is replaced before the loop so that addFiles below checks for duplicates
            // against the new server list. Example: old list A (has fileId) and B (path only), new
            // list A; the view shows A, then addFiles adds B, giving A and B.
            uploadField.setData(sectionA.getFiles());
            uploadField.setTag(R.id.open, sectionA.getFiles());
            List<String> localPathList = new ArrayList<>();
            for (int i = 0; i < oldFileList.size(); i++) {
                if (TextUtils.isEmpty(oldFileList.get(i).getFileId()) && !TextUtils.isEmpty(oldFileList.get(i).getPath())) {
                    localPathList.add(oldFileList.get(i).getPath());
                }
            }
            if (!localPathList.isEmpty()) {
                addFiles(localPathList);
            }
        }
    }

    /**
     * Removes from filePaths, which is modified in place, any path already in the tagged list,
     * wraps each remaining path in a FileUploadDto labelled "uploadFiles" and appends it. Example:
     * tag holds /a, input /a and /b, so only /b is added. If nothing remains, the view, tag and
     * sectionA stay unchanged.
     */
    private void addFiles(List<String> filePaths) {
        List<FileUploadDto> oldFileList = (List<FileUploadDto>) uploadField.getTag(R.id.open);
        if (oldFileList == null) {
            oldFileList = new ArrayList<>();
        }
        if (!oldFileList.isEmpty()) {
            for (int i = 0; i < oldFileList.size(); i++) {
                filePaths.remove(oldFileList.get(i).getPath());
            }
        }
        List<FileUploadDto> fileList = new ArrayList<>();
        for (int i = 0; i < filePaths.size(); i++) {
            fileList.add(new FileUploadDto("uploadFiles", filePaths.get(i)));
        }
        if (!fileList.isEmpty()) {
            // Appends to the tagged list itself, which may be sectionA's own file list, then
            // writes it back to the view, the tag and sectionA.
            oldFileList.addAll(fileList);
            uploadField.setData(oldFileList);
            uploadField.setTag(R.id.open, oldFileList);
            getSectionA().setFiles(oldFileList);
        }
    }

    /**
     * Rebinds the form from a table and sets editability, section visibility and buttons in this
     * order: task branch, draft override, then a switch on state.
     */
    @Override
    public void onTableCompleted(ApprovalTable approvalTable) {
        // A null table hides the reject, approve and create buttons and leaves every other view as
        // it was.
        if (approvalTable == null) {
            rejectButton.setVisibility(View.GONE);
            approveButton.setVisibility(View.GONE);
            createButton.setVisibility(View.GONE);
            return;
        }
        this.table = approvalTable;
        this.sectionA = approvalTable.variablesToBean(HoleCheckA3SectionA.class);
        bindSection(this.sectionA);

        // No pending task: the form is read-only, and the supervisor comment is shown read-only
        // only when the last history entry came from SUPERVISOR_REVIEW_TASK_NAME.
        if (approvalTable.getTasks() == null || approvalTable.getTasks().isEmpty()) {
            currentTask = null;
            editable = false;
            setFormEditable(false);
            if (approvalTable.getItems() != null && !approvalTable.getItems().isEmpty()) {
                ApprovalComment approvalComment = approvalTable.getItems().get(approvalTable.getItems().size() - 1);
                if (SUPERVISOR_REVIEW_TASK_NAME.equals(approvalComment.getTaskName())) {
                    this.sectionB = approvalTable.variablesToBean(HoleCheckA3SectionB.class);
                    fillCommentSection(sectionB);
                    setCommentEnabled(false);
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
        } else {
            // Only the first pending task is considered.
            currentTask = approvalTable.getTasks().get(0);
            // At the submit task the form is editable; if the last history entry is from
            // supervisor review, its comment is shown read-only and the Excel buttons are shown.
            if (PROJECT_SUBMIT_TASK_NAME.equals(currentTask.getTaskName())) {
                editable = true;
                setFormEditable(true);
                // The last history entry, if any, tells whether supervisor comments are shown.
                ApprovalComment approvalComment = approvalTable.getItems() == null || approvalTable.getItems().isEmpty() ? new ApprovalComment() : approvalTable.getItems().get(approvalTable.getItems().size() - 1);
                if (SUPERVISOR_REVIEW_TASK_NAME.equals(approvalComment.getTaskName())) {
                    this.sectionB = approvalTable.variablesToBean(HoleCheckA3SectionB.class);
                    fillCommentSection(sectionB);
                    setCommentEnabled(false);
                    supervisorLayout.setVisibility(View.VISIBLE);

                    fileButtonLayout.setVisibility(View.VISIBLE);
                }
            } else if (SUPERVISOR_REVIEW_TASK_NAME.equals(currentTask.getTaskName())) {
                editable = false;
                setFormEditable(false);
                // Reusing an existing sectionB keeps comment edits made since the last bind.
                if (sectionB == null) {
                    sectionB = approvalTable.variablesToBean(HoleCheckA3SectionB.class);
                }
                fillCommentSection(sectionB);
                setCommentEnabled(true);
                supervisorLayout.setVisibility(currentTask.getAuthorities() != null && currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.GONE : View.VISIBLE);
                fileButtonLayout.setVisibility(View.GONE);
            }
        }
        // Draft means a null or DEFAULT state: the fields and the file delete buttons (read
        // through isEditable) are turned on, whatever the task branch above set.
        isDraft = approvalTable.getState() == null || ApprovalState.DEFAULT.equals(approvalTable.getState());
        if (isDraft) {
            editable = true;
            setFormEditable(true);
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
        // A null state is treated as DEFAULT, which has no case below, so for drafts only the
        // block above sets the buttons.
        ApprovalState state = approvalTable.getState() == null ? ApprovalState.DEFAULT : approvalTable.getState();

        switch (state) {
            // Without a task or authorities only the applicant, whose id matches the default
            // account's user id, gets the close button; otherwise each button follows one
            // authority of the current task.
            case GOING:
                if (currentTask == null || currentTask.getAuthorities() == null) {
                    rejectButton.setVisibility(View.GONE);
                    approveButton.setVisibility(View.GONE);
                    applyButton.setVisibility(View.GONE);
                    claimButton.setVisibility(View.GONE);
                    unclaimButton.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(approvalTable.getApplicantId()) && approvalTable.getApplicantId().equals(Account.getDefaultUserId(getActivity()))) {
                        closeButton.setVisibility(View.VISIBLE);
                    } else {
                        closeButton.setVisibility(View.GONE);
                    }
                } else {
                    rejectButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Reject) ? View.VISIBLE : View.GONE);
                    approveButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Approved) ? View.VISIBLE : View.GONE);
                    applyButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Apply) ? View.VISIBLE : View.GONE);
                    claimButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.VISIBLE : View.GONE);
                    unclaimButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Unclaim) ? View.VISIBLE : View.GONE);
                    closeButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Close) ? View.VISIBLE : View.GONE);
                }
                break;
            // Finished or terminated tables hide the upload field and every action button;
            // createButton was already hidden because such a table is not a draft.
            case ENDED:
            case TERMINATED:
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

    /**
     * Every visibility change goes through refresh, which returns early until the view exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refresh();
    }

    /**
     * Loads data on every visible call, not just the first; while invisible, onInvisible runs only
     * after a first load.
     */
    @Override
    public void refresh() {
        if (!viewCreated) {
            // fragment's View didn't create yet, so you can not ask data at this moment
            // the data will be asked when view created
            return;
        }

        if (getUserVisibleHint()) {
            // is now visible in parent
            this.loadData();
            dataLoaded = true;
        } else {
            // is now not visible in parent
            if (dataLoaded) {
                onInvisible();
            }
        }
    }

    /**
     * Empty hook for subclasses, called from refresh when an already loaded fragment becomes
     * invisible.
     */
    protected void onInvisible() {

    }

    /**
     * Number, title, leader name and leader date are disabled on every call whatever the flag; the
     * other fields and the upload field follow it. The Excel button row is also shown or hidden
     * here, so later visibility calls in onTableCompleted override it.
     */
    protected void setFormEditable(boolean editable) {
        noField.setViewEnable(false);
        titleField.setViewEnable(false);

        projectNameField.setViewEnable(editable);
        projectNamingField.setViewEnable(editable);
        projectLeaderNameField.setViewEnable(false);
        projectLeaderDateField.setViewEnable(false);
        remarksField.setViewEnable(editable);
        contentField.setViewEnable(editable);

        uploadField.setViewEnable(editable);

        fileButtonLayout.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    /**
     * Nothing happens when the host has no table yet.
     */
    protected void loadData() {
        if (listener.getApprovalTable() != null) {
            onTableCompleted(listener.getApprovalTable());
        }
    }

    private HoleCheckA3SectionA getSectionA() {
        return sectionA;
    }

    @Override
    public void finish() {
        getActivity().finish();
    }


    /**
     * Claim, unclaim, create and close only confirm here; all preparation happens in the confirm
     * handler.
     */
    private void showClaimDialog(View v) {
        showDualDialog(
                true,
                "签收提示",
                "审批过程数据不可逆，请谨慎操作，是否继续？",
                "继续",
                "关闭",
                this::doClaim,
                this::cancelClaim

        );

    }

    private void showUnclaimDialog(View v) {
        showDualDialog(
                true,
                "反签收提示",
                "审批过程数据不可逆，请谨慎操作，是否继续？",
                "继续",
                "关闭",
                this::doUnclaim,
                this::cancelUnclaim
        );

    }

    /**
     * Marks the comment for the process and, at the supervisor task, validates rows, stamps the
     * supervisor and copies the rows into sectionB before confirming. At any other task the
     * comment keeps whatever earlier actions put into it.
     */
    private void showApproveDialog(View v) {
        comment.setUpdateToProcess(Boolean.TRUE);
        StringBuilder stringBuilder = new StringBuilder();
        if (SUPERVISOR_REVIEW_TASK_NAME.equals(currentTask.getTaskName())) {
            // The first row whose valid() returns a non-empty message is shown as a toast and
            // stops the approval before any dialog.
            if (sectionA.getTableList() != null) {
                for (int i = 0; i < sectionA.getTableList().size(); i++) {
                    String tip = sectionA.getTableList().get(i).valid();
                    if (!TextUtils.isEmpty(tip)) {
                        showToast(tip);
                        return;
                    }
                }
            }
            // Supervisor name and id are set only when the default account is logged in; the date
            // is set in every case.
            Account mineAccount = Account.loadDefault(getActivity());
            if (Account.isLogin(mineAccount)) {
                sectionB.setSupervisorName(mineAccount.getNickName());
                sectionB.setSupervisorId(mineAccount.getUserId());
            }
            sectionB.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            if (sectionA.getTableList() != null) {
                sectionB.setTableList(sectionA.getTableList());
            }
            // The variables are built from sectionB after the rows and stamps are set, so they
            // carry them.
            comment.setVariables(BeanUtil.beanToMap(sectionB));
            comment.setComment(sectionB.getSupervisorComments());

            if (!TextUtils.isEmpty(sectionB.getSupervisorComments())){
                // Compares with the comment stored in the table; an unchanged comment only adds a
                // note to the dialog text and does not block the action.
                HoleCheckA3SectionB originSectionB = table.variablesToBean(HoleCheckA3SectionB.class);
                String supervisorComments = originSectionB.getSupervisorComments();
                if (sectionB.getSupervisorComments().equals(supervisorComments)){
                    stringBuilder.append("审批意见未发生变更，继续将不作修改\n");
                }
            }
        }

        showDualDialog(
                true,
                "审批提示",
                stringBuilder.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(),
                "继续",
                "关闭",
                this::submitApprove,
                this::cancelApprove
        );

    }

    /**
     * At the submit task it validates sectionA, merges imported rows, and builds the variables
     * without the "files" key because the files travel through comment.setFiles.
     */
    private void showSubmitDialog(View v) {
        comment.setUpdateToProcess(Boolean.TRUE);
        if (PROJECT_SUBMIT_TASK_NAME.equals(currentTask.getTaskName())) {
            String tip = sectionA.valid();
            if (!TextUtils.isEmpty(tip)) {
                showToast(tip);
                return;
            }
            if (tableSectionA.getTableList() != null && tableSectionA.getTableList().size() > 0) {
                sectionA.setTableList(tableSectionA.getTableList());
            }
            comment.setVariables(BeanUtil.beanToMap(sectionA));
            comment.getVariables().remove("files");
            comment.setFiles(sectionA.getFiles());
            // tableSectionA is emptied as soon as the dialog opens, even if the user then cancels;
            // later binds then show sectionA's rows.
            tableSectionA.setTableList(new ArrayList<>());
        }
        showDualDialog(
                true,
                "提交提示",
                "审批过程数据不可逆，请谨慎操作，是否继续？",
                "继续",
                "关闭",
                this::doSubmit,
                this::cancelSubmit
        );

    }


    /**
     * Same preparation as the approve dialog, but the confirm handler is submitPseudoReject.
     */
    private void showRejectDialog(View v) {
        comment.setUpdateToProcess(Boolean.TRUE);
        StringBuilder stringBuilder = new StringBuilder();
        if (SUPERVISOR_REVIEW_TASK_NAME.equals(currentTask.getTaskName())) {
            if (sectionA.getTableList() != null) {
                for (int i = 0; i < sectionA.getTableList().size(); i++) {
                    String tip = sectionA.getTableList().get(i).valid();
                    if (!TextUtils.isEmpty(tip)) {
                        showToast(tip);
                        return;
                    }
                }
            }
            Account mineAccount = Account.loadDefault(getActivity());
            if (Account.isLogin(mineAccount)) {
                sectionB.setSupervisorName(mineAccount.getNickName());
                sectionB.setSupervisorId(mineAccount.getUserId());
            }
            sectionB.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            if (sectionA.getTableList() != null) {
                sectionB.setTableList(sectionA.getTableList());
            }

            comment.setVariables(BeanUtil.beanToMap(sectionB));
            comment.setComment(sectionB.getSupervisorComments());
            if (!TextUtils.isEmpty(sectionB.getSupervisorComments())){
                HoleCheckA3SectionB originSectionB = table.variablesToBean(HoleCheckA3SectionB.class);
                String supervisorComments = originSectionB.getSupervisorComments();
                if (sectionB.getSupervisorComments().equals(supervisorComments)){
                    stringBuilder.append("审批意见未发生变更，继续将不作修改\n");
                }
            }
        }
        showDualDialog(
                true,
                "拒绝提示",
                stringBuilder.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(),
                "继续",
                "关闭",
                this::submitPseudoReject,
                this::cancelReject
        );
    }

    private void showCreateDialog(View v) {
        showDualDialog(
                true,
                "创建提示",
                "审批过程数据不可逆，请谨慎操作，是否继续？",
                "继续",
                "关闭",
                this::doCreate,
                this::cancelCreate
        );
    }

    private void showCloseDialog(View v) {
        showDualDialog(
                true,
                "关闭提示",
                "审批过程数据不可逆，请谨慎操作，是否继续？",
                "继续",
                "关闭",
                this::doClose,
                this::cancelClose
        );

    }

    /**
     * Claim goes to presenter.onStepChanged with the current task id; a null task only shows a
     * toast.
     */
    private void doClaim(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        presenter.onStepChanged(table, currentTask.getTaskId());
        dismissConfirmDialog();
    }

    private void cancelUnclaim(View v) {
        dismissConfirmDialog();
    }

    /**
     * Unclaim goes to presenter.onApprovalRejected with the current task id.
     */
    private void doUnclaim(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        presenter.onApprovalRejected(table, currentTask.getTaskId());
        dismissConfirmDialog();
    }


    private void cancelClaim(View v) {
        dismissConfirmDialog();
    }

    /**
     * Sends the comment prepared in showSubmitDialog with the flag set to true.
     */
    private void doSubmit(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        presenter.onApprovalSubmitted(table, currentTask.getTaskId(), comment, true);
        dismissConfirmDialog();
    }

    /**
     * An empty comment defaults to element 0 of agreeRejectOptions; at the supervisor task the
     * default is also put into sectionB and the variables are rebuilt so they match.
     */
    private void submitApprove(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        if (TextUtils.isEmpty(comment.getComment())) {
            comment.setComment(agreeRejectOptions.get(0));
            if (SUPERVISOR_REVIEW_TASK_NAME.equals(currentTask.getTaskName())) {
                sectionB.setSupervisorComments(agreeRejectOptions.get(0));
                comment.setVariables(BeanUtil.beanToMap(sectionB));
            }
        }
        presenter.onApprovalSubmitted(table, currentTask.getTaskId(), comment, true);
        dismissConfirmDialog();
    }


    /**
     * Like submitApprove, but the empty-comment default is "拟拒绝" and the flag passed to the
     * presenter is false.
     */
    private void submitPseudoReject(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        if (TextUtils.isEmpty(comment.getComment())) {
            comment.setComment("拟拒绝");
            if (SUPERVISOR_REVIEW_TASK_NAME.equals(currentTask.getTaskName())) {
                sectionB.setSupervisorComments("拟拒绝");
                comment.setVariables(BeanUtil.beanToMap(sectionB));
            }
        }
        presenter.onApprovalSubmitted(table, currentTask.getTaskId(), comment, false);
        dismissConfirmDialog();
    }

    private void cancelSubmit(View v) {
        dismissConfirmDialog();
    }

    private void cancelApprove(View v) {
        dismissConfirmDialog();
    }

    private void cancelReject(View v) {
        dismissConfirmDialog();
    }


    /**
     * Sends only the table, so it does not check currentTask.
     */
    private void doClose(View v) {
        presenter.onTableUpdated(table);
        dismissConfirmDialog();
    }

    /**
     * Sends the table with the shared comment, which has not been filled by any dialog at this
     * point.
     */
    private void doCreate(View v) {
        presenter.onCommentAdded(table, comment);
        dismissConfirmDialog();
    }

    private void cancelClose(View v) {
        dismissConfirmDialog();
    }

    private void cancelCreate(View v) {
        dismissConfirmDialog();
    }

    /**
     * Static accessors used by the inner binder and anonymous listeners to reach the fragment's
     * fields.
     */
    private static ApprovalTable getTable(MetroA3ApprovalFromInfoFragment fragment) {
        return fragment.table;
    }

    private static ApprovalTask getCurrentTask(MetroA3ApprovalFromInfoFragment fragment) {
        return fragment.currentTask;
    }

    private static void setCurrentTask(MetroA3ApprovalFromInfoFragment fragment, ApprovalTask task) {
        fragment.currentTask = task;
    }

    private static boolean isEditable(MetroA3ApprovalFromInfoFragment fragment) {
        return fragment.editable;
    }

    /**
     * Shows sectionB's comment in the field; the caller sets whether it can be edited.
     */
    private void fillCommentSection(HoleCheckA3SectionB sectionB) {
        FormFieldBinder.setStringText(supervisorCommentsField, sectionB.getSupervisorComments());
    }

    /**
     * Requires sectionB to be non-null; it is built only in the supervisor-related branches of
     * onTableCompleted.
     */
    private void onSupervisorCommentChanged(View view, String value) {
        sectionB.setSupervisorComments(value);
    }

    private void setCommentEnabled(boolean editing) {
        supervisorCommentsField.setViewEnable(editing);
    }

    private void onNoChanged(View view, String value) {
        sectionA.setNo(value);
    }

    private void onTitleChanged(View view, String value) {
        sectionA.setTitle(value);
    }

    private void onProjectNameChanged(View view, String value) {
        sectionA.setProjectName(value);
    }

    private void onProjectNamingChanged(View view, String value) {
        sectionA.setProjectNaming(value);
    }

    private void onLeaderNameChanged(View view, String value) {
        sectionA.setProjectLeaderName(value);
    }

    private void onRemarksChanged(View view, String value) {
        sectionA.setRemarks(value);
    }

    private void onContentChanged(View view, String value) {
        sectionA.setContent(value);
    }

    private static FormCustomField getUploadField(MetroA3ApprovalFromInfoFragment fragment) {
        return fragment.uploadField;
    }

    /**
     * Gathers one entry per file: the local path for items without a fileId but with a path,
     * otherwise the URL if present. Example: items (no id, /x) and (id, url u) give /x and u; an
     * item with neither is skipped.
     */
    public static List<String> collectFilePaths(List<FileUploadDto> topList) {
        List<String> filePaths = new ArrayList<>();
        if (topList != null && !topList.isEmpty()) {
            for (int i = 0; i < topList.size(); i++) {
                FileUploadDto dto = topList.get(i);
                if (TextUtils.isEmpty(dto.getFileId()) && !TextUtils.isEmpty(dto.getPath())) {
                    filePaths.add(dto.getPath());
                } else {
                    if (!TextUtils.isEmpty(dto.getUrl())) {
                        filePaths.add(dto.getUrl());
                    }
                }
            }
        }
        return filePaths;
    }

    /**
     * Callbacks the contract requires; this form uses none of them.
     */
    @Override
    public void onTablesLoaded(List<ApprovalTable> data) {

    }

    @Override
    public void onUriLoaded(Uri uri) {

    }

    @Override
    public void onTableResult(ApprovalTable table, Serializable result) {

    }

    /**
     * Inner class, not static, because each bind reads the fragment's table and sectionA.
     */
    class TableItemBinder extends ItemViewBinder<TableItemA3, TableItemBinder.TableItemViewHolder> {

        private final Context context;

        public TableItemBinder(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        protected TableItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.layout_sheet_item_a3, parent, false);
            return new TableItemViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(@NonNull TableItemViewHolder holder, @NonNull TableItemA3 item) {
            holder.noText.setText(item.getNo());
            holder.nameText.setText(item.getName());
            holder.ageText.setText(item.getAge());
            holder.dutyText.setText(item.getDuty());
            holder.majorText.setText(item.getMajor());
            holder.professionText.setText(item.getProfession());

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

            // Recomputes currentTask from the table with the same rule as onTableCompleted, then
            // sets whether the checkboxes can be used.
            if (getTable(MetroA3ApprovalFromInfoFragment.this).getTasks() == null || getTable(MetroA3ApprovalFromInfoFragment.this).getTasks().isEmpty()) {
                setCurrentTask(MetroA3ApprovalFromInfoFragment.this, null);
                if (getTable(MetroA3ApprovalFromInfoFragment.this).getItems() != null && !getTable(MetroA3ApprovalFromInfoFragment.this).getItems().isEmpty()) {
                    ApprovalComment approvalComment = getTable(MetroA3ApprovalFromInfoFragment.this).getItems().get(getTable(MetroA3ApprovalFromInfoFragment.this).getItems().size() - 1);
                    // Both branches disable the checkboxes, so with no pending task they are
                    // disabled whatever the last history entry is.
                    if (SUPERVISOR_REVIEW_TASK_NAME.equals(approvalComment.getTaskName())) {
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
            } else {
                setCurrentTask(MetroA3ApprovalFromInfoFragment.this, getTable(MetroA3ApprovalFromInfoFragment.this).getTasks().get(0));
                if (PROJECT_SUBMIT_TASK_NAME.equals(getCurrentTask(MetroA3ApprovalFromInfoFragment.this).getTaskName())) {
                    ApprovalComment approvalComment = getTable(MetroA3ApprovalFromInfoFragment.this).getItems() == null || getTable(MetroA3ApprovalFromInfoFragment.this).getItems().isEmpty() ? new ApprovalComment() : getTable(MetroA3ApprovalFromInfoFragment.this).getItems().get(getTable(MetroA3ApprovalFromInfoFragment.this).getItems().size() - 1);
                    // At the submit task the checkboxes are disabled only after a supervisor
                    // review; otherwise their enabled state is not set here.
                    if (SUPERVISOR_REVIEW_TASK_NAME.equals(approvalComment.getTaskName())) {
                        holder.agreeCheckBox.setEnabled(false);
                        holder.refuseCheckBox.setEnabled(false);
                    }
                } else if (SUPERVISOR_REVIEW_TASK_NAME.equals(getCurrentTask(MetroA3ApprovalFromInfoFragment.this).getTaskName())) {
                    // At the supervisor task the checkboxes are enabled unless the task's
                    // authorities include Claim.
                    holder.agreeCheckBox.setEnabled(getCurrentTask(MetroA3ApprovalFromInfoFragment.this).getAuthorities() == null || !getCurrentTask(MetroA3ApprovalFromInfoFragment.this).getAuthorities().contains(ApprovalAuthority.Claim));
                    holder.refuseCheckBox.setEnabled(getCurrentTask(MetroA3ApprovalFromInfoFragment.this).getAuthorities() == null || !getCurrentTask(MetroA3ApprovalFromInfoFragment.this).getAuthorities().contains(ApprovalAuthority.Claim));
                }
            }

            // A click flips the refuse box; checking it clears agree and stores "拒绝", unchecking
            // it checks agree and stores "同意". So after any click exactly one box is checked, and
            // the row is written back through sectionA.updateTableItem.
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
                    getSectionA().updateTableItem(item);
                }
            });
            // Mirror of the refuse handler: checking agree stores "同意", unchecking it turns refuse
            // on and stores "拒绝".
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
                    getSectionA().updateTableItem(item);
                }
            });

        }

        public class TableItemViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public TextView noText;
            public TextView nameText;
            public TextView ageText;
            public TextView dutyText;
            public TextView majorText;
            public TextView professionText;

            public LinearLayout commentLayout;
            public FormCheckBoxField refuseCheckBox;
            public FormCheckBoxField agreeCheckBox;

            public TableItemViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                noText = itemView.findViewById(R.id.no);
                nameText = itemView.findViewById(R.id.name);
                ageText = itemView.findViewById(R.id.age);
                dutyText = itemView.findViewById(R.id.duty);
                majorText = itemView.findViewById(R.id.major);
                professionText = itemView.findViewById(R.id.profession);
                commentLayout = itemView.findViewById(R.id.layoutComment);
                refuseCheckBox = itemView.findViewById(R.id.refuse);
                agreeCheckBox = itemView.findViewById(R.id.agree);
            }
        }
    }

    /**
     * Static binder for attachment entries; clicks and deletes go to the callback, and the edit
     * policy decides at bind time whether deletes are offered.
     */
    public static class FileItemBinder extends ItemViewBinder<FileUploadDto, FileItemBinder.FileItemViewHolder> {

        private final Context context;
        private final FileActionListener callback;
        private final Enableable editPolicy;

        public FileItemBinder(Context context, FileActionListener callback, Enableable editPolicy) {
            this.context = context;
            this.callback = callback;
            this.editPolicy = editPolicy;
        }

        @NonNull
        @Override
        protected FileItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.layout_custom_item, parent, false);
            return new FileItemViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(@NonNull FileItemViewHolder holder, @NonNull FileUploadDto item) {
            String filename = item.getFileName();
            holder.nameText.setText(TextUtils.isEmpty(filename) ? "未命名文件" : filename);
            holder.nameText.setTag(R.id.open, item);
            holder.nameText.setOnClickListener(this::onItemClick);
            // The delete button shows only when a policy exists and reports both enabled and
            // dirty; otherwise the name's background is cleared.
            if (editPolicy != null && editPolicy.isEnabled() && editPolicy.isDirty()) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.nameText.setBackgroundResource(R.drawable.bg_file_name_left);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
                holder.nameText.setBackground(null);
            }
            holder.deleteButton.setTag(R.id.open, item);
            holder.deleteButton.setOnClickListener(this::onDeleteClick);
        }

        /**
         * Ignored when there is no callback or no item in the tag.
         */
        private void onItemClick(View v) {
            FileUploadDto dto = (FileUploadDto) v.getTag(R.id.open);
            if (callback != null && dto != null) {
                callback.onClick(dto);
            }
        }

        /**
         * Delegates removal to the callback and ignores its boolean result.
         */
        private void onDeleteClick(View v) {
            FileUploadDto dto = (FileUploadDto) v.getTag(R.id.open);
            if (callback != null && dto != null) {
                callback.onRemove(dto);
            }
        }

        public class FileItemViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public TextView nameText;
            public ImageView deleteButton;

            public FileItemViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                nameText = itemView.findViewById(R.id.tvTitle);
                deleteButton = itemView.findViewById(R.id.btnAction);
            }
        }
    }
}
