/*
 * Shows one approval form and drives its workflow actions: starting a new approval, or loading an
 * existing process instance and acting on its current task. Launch extras set loadType, and
 * onResume queues loadIntentData, which either renders the passed table through onTableCompleted
 * or hands the instance id to the approval presenter. onTableCompleted stores the table and its
 * first task, which decide which fields and buttons show. Every action button first asks for
 * confirmation, then passes the table, the current task id and the pending comment to a presenter.
 * The options menu opens or downloads the linked survey or risk report, with the downloadReport
 * flag choosing how showSurvey handles the result.
 */
package com.synotia.suishenxing.activity;

import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.io.FileNameUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.dz.DisasterSurveyEditorActivity;
import com.synotia.suishenxing.activity.dz.risk.RiskDetailActivity;
import com.synotia.suishenxing.adapter.ListItemAdapter;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.RiskDetailForm;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;
import com.synotia.suishenxing.beans.wf.ApprovalAuthority;
import com.synotia.suishenxing.beans.wf.ApprovalComment;
import com.synotia.suishenxing.beans.wf.ApprovalState;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.beans.wf.ApprovalTask;
import com.synotia.suishenxing.beans.wf.ApprovalType;
import com.synotia.suishenxing.mvp.presenter.ApprovalPresenter2;
import com.synotia.suishenxing.mvp.presenter.DisasterSurveyPresenter;
import com.synotia.suishenxing.mvp.presenter.FileUploadPresenter;
import com.synotia.suishenxing.mvp.presenter.RiskPointDetailPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.view.MyListView;
import com.kw.forminput.view.FormInputActionField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionActionField;
import com.kw.forminput.view.FormOptionField;

import app.contract.ApprovalContract;
import app.contract.DisasterSurveyContract2;
import app.contract.FileUploadContract;
import app.contract.RiskPointDetailContract;
import app.editor.KeyValueFilter;
import ui.ImageTint;
import app.view.RxContract;
import option.OptionSelectListener;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ApprovalActivity extends BaseActivity implements ApprovalContract.ApprovalCallback, DisasterSurveyContract2.View2, RiskPointDetailContract.View, FileUploadContract.FileUploadView {
    /**
     * Intent extra keys. LOAD_TYPE holds "new" for a table passed in directly or "loadWeb" for one
     * fetched by instance id.
     */
    public static final String EXTRA_TABLE = "table";
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_OBJECT = "object";
    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String LOAD_TYPE = "loadType";
    private ScrollView scrollView;
    private FormInputField title;
    private FormInputField applicantName;
    private FormOptionActionField file;
    private LinearLayout layoutItemList;
    private FormOptionField itemListTitle;
    private FormOptionField assignee;
    private MyListView itemList;
    private FormOptionField uploadFile;
    private FormInputActionField remark;
    private Button reject;
    private Button approved;
    private Button created;
    private Button apply;
    private Button claim;
    private Button unclaim;
    private Button close;

    /**
     * Either "new" or "loadWeb"; loadIntentData branches on it, and any other value loads nothing.
     */
    private String loadType;
    private String instanceId;

    /**
     * The table being shown; replaced by every non-null table handed to onTableCompleted, and read
     * by the menu, report and action handlers.
     */
    private ApprovalTable table = new ApprovalTable();
    private DisasterSurveyPresenter filePresenter;
    private RiskPointDetailPresenter riskPresenter;
    private FileUploadPresenter downloadPresenter;
    private ApprovalPresenter2 approvalPresenter;
    /**
     * The user's pending comment and attached file; remark edits and file picks write into it, and
     * it is sent with create, approve, submit and reject.
     */
    private ApprovalComment comment = new ApprovalComment();

    /**
     * Recomputed in onTableCompleted from the table state, so values set elsewhere only matter
     * until the next table is rendered.
     */
    private boolean isNewTable = true;
    /**
     * Set just before openReport when the user asks to download; showSurvey reads it to decide
     * between offering files and opening the editor, then clears it.
     */
    private boolean downloadReport;

    /**
     * True for new tables or when the current task carries an authorities list; decides whether
     * report screens open editable for a result or view-only.
     */
    private boolean hasAuthority = false;
    /**
     * First entry of the table's task list, or null when there are none; every task action checks
     * it before using its task id.
     */
    private ApprovalTask currentTask;

    /**
     * Opens the screen for a new approval. The type and object extras are written only for
     * RiskDetailForm or DzDisasterSurveyDTO; any other object is dropped and only the table
     * travels.
     */
    public static void startNew(Activity activity, ApprovalTable table, Serializable object) {
        Intent data = new Intent(activity, ApprovalActivity.class);
        data.putExtra(EXTRA_TABLE, table);
        if (object != null) {
            if (object instanceof RiskDetailForm) {
                data.putExtra(EXTRA_TYPE, ApprovalType.FENG_XIAN);
                data.putExtra(EXTRA_OBJECT, object);
            } else if (object instanceof DzDisasterSurveyDTO) {
                data.putExtra(EXTRA_TYPE, ApprovalType.DI_ZAI_DIAO_CHA);
                data.putExtra(EXTRA_OBJECT, object);
            }
        }
        data.putExtra(LOAD_TYPE, "new");
        activity.startActivity(data);
    }

    /**
     * Opens an existing approval by process instance id; loadIntentData later hands this id to the
     * approval presenter.
     */
    public static void startForResult(Activity activity, int requestCode, String instanceId) {
        Intent data = new Intent(activity, ApprovalActivity.class);
        data.putExtra(EXTRA_ID, instanceId);
        data.putExtra(LOAD_TYPE, "loadWeb");
        activity.startActivityForResult(data, requestCode);
    }

    /**
     * The filter is ignored, and picking an option does nothing beyond closing the dialog.
     */
    @Override
    public void showOptions(List<KeyValue> options, String tag, KeyValueFilter filter) {
        DialogUtils.showSingleChoiceSimple(getSupportFragmentManager(), options, tag, ApprovalActivity::noopChoice);
    }

    @Override
    public void onTablesLoaded(List<ApprovalTable> tables) {
    }

    @Override
    public void onTableResult(ApprovalTable table, Serializable object) {
    }

    /**
     * After a save, the intent extras are rewritten to "loadWeb" with the new instance id. The
     * next onResume then reloads the saved instance from the server instead of re-showing the
     * unsaved table. The comment is replaced so the text and file just sent are not reused, and
     * RESULT_OK tells the caller something changed.
     */
    @Override
    public void onTableSaved(ApprovalTable table) {
        loadType = "loadWeb";
        instanceId = table.getProcessInstanceId();
        getIntent().putExtra(EXTRA_ID, instanceId);
        getIntent().putExtra(LOAD_TYPE, loadType);
        isNewTable = false;
        comment = new ApprovalComment();
        onTableCompleted(table);
        setResult(RESULT_OK);
    }

    @Override
    public void showImage(Uri uri) {
        FileUtils.openUri(this, uri);
    }

    @Override
    public void onUriLoaded(Uri uri) {
        showImage(uri);
    }

    /**
     * Called with a loaded survey. When a download was asked for, the survey's approval files go
     * to the chooser and the flag is reset; otherwise the editor opens for a result if this user
     * may act, or read-only if not.
     */
    @Override
    public void showSurvey(DzDisasterSurveyDTO surveyDTO) {
        if (downloadReport) {
            chooseFileToDownload(surveyDTO.getApprovalFiles());
            downloadReport = false;
        } else {
            if (hasAuthority) {
                DisasterSurveyEditorActivity.openForResult(this, 61443, surveyDTO);
            } else {
                DisasterSurveyEditorActivity.openFromWeb(this, surveyDTO);
            }
        }
    }

    /**
     * Same authority rule as showSurvey: editable for a result with authority, view-only without.
     */
    @Override
    public void showPointDetail(RiskPointDTO pointDTO) {
        if (hasAuthority) {
            RiskDetailActivity.openForResult(this, 61444, pointDTO);
        } else {
            RiskDetailActivity.openForView(this, pointDTO);
        }
    }

    /**
     * Creates the four presenters, keeps a field reference to each for direct calls, and registers
     * each in the base class's list.
     */
    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        approvalPresenter = new ApprovalPresenter2<>(this);
        filePresenter = new DisasterSurveyPresenter<>(this);
        riskPresenter = new RiskPointDetailPresenter<>(this);
        downloadPresenter = new FileUploadPresenter<>(this);
        presenters.add(approvalPresenter);
        presenters.add(filePresenter);
        presenters.add(riskPresenter);
        presenters.add(downloadPresenter);
    }

    /**
     * Quick-input choices bound to the remark field in initView; double-brace initialisation makes
     * this an anonymous ArrayList subclass.
     */
    private static final List<String> COMMENT_OPTIONS = new ArrayList<String>() {{
        add("已阅");
        add("同意");
        add("拒绝");
        add("拟同意");
    }};

    /**
     * Writes a chosen quick-input option into the field that asked for it.
     */
    private static void setCommentText(OptionSelectListener option, String value) {
        option.setText(value);
    }

    private static void noopChoice(KeyValue option) {
        // 无需处理
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from the file picker (request 61440, used by pickFile) are
        // handled here.
        if (resultCode == RESULT_OK) {
            if (requestCode == 61440) {
                try {
                    Uri uri = data.getData();
                    String path = FileUtils2.resolvePath(this, uri);
                    LogUtils.debug("File Path: " + path);
                    // When no file path can be resolved, the raw URI string stands in as the path
                    // and the display name is read through the URI. The upload label then still
                    // shows a name because the path is non-empty.
                    if (TextUtils.isEmpty(path)) {
                        LogUtils.debug("获取路径失败：" + "path =" + uri.toString());
                        if (comment == null) {
                            comment = new ApprovalComment();
                        }
                        FileUploadDto fileUploadDto = new FileUploadDto();
                        fileUploadDto.setPath(uri.toString());
                        fileUploadDto.setFileName(FileUtils2.getFileName(this, uri));
                        LogUtils.debug("fileUploadDto.getFileName() =" + fileUploadDto.getFileName());

                        comment.setFile(fileUploadDto);

                        // Shows the chosen file's name, or an empty label when no file with a path
                        // is set.
                        uploadFile.setText((comment.getFile() == null || TextUtils.isEmpty(comment.getFile().getPath())) ? "" : comment.getFile().getFileName());
                    } else {
                        if (comment == null) {
                            comment = new ApprovalComment();
                        }

                        // A resolved path gives both the stored path and a name taken from that
                        // path.
                        FileUploadDto fileUploadDto = new FileUploadDto();
                        fileUploadDto.setPath(path);
                        fileUploadDto.setFileName(FileNameUtils.getName(path));

                        comment.setFile(fileUploadDto);

                        uploadFile.setText((comment.getFile() == null || TextUtils.isEmpty(comment.getFile().getPath())) ? "" : comment.getFile().getFileName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("未知原因，选取文件失败");
                }
            }
        }
    }

    private void onUploadClick(View v) {
        pickFile(61440);
    }

    private void pickFile(int requestCode) {
        // Limits the picker to the three document extensions; the result returns through
        // onActivityResult with this request code.
        FileUtils.chooseFile(this, requestCode, "doc", "pdf", "docx");
    }

    /**
     * True once the comment holds a file with a non-empty path; the field argument is not
     * consulted.
     */
    private boolean hasUploadedFile(FormOptionField field) {
        return comment != null && comment.getFile() != null && !TextUtils.isEmpty(comment.getFile().getPath());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only reads the load mode here; the actual load waits until onResume.
        loadType = getIntent().getStringExtra(LOAD_TYPE);
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_approval, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        try {
            final int id = menu.getItemId();

            if (id == android.R.id.home) {
                finish();
                return true;
            } else if (id == R.id.id_checkout) {
                downloadReport = false;
                openReport(table);
                return true;
            } else if (id == R.id.id_download_report) {
                if (table == null) {
                    return true;
                }
                downloadReport = true;
                openReport(table);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final MenuItem report = menu.findItem(R.id.id_checkout);
        if (report != null) {
            // The view-report item appears only for the two report types, and only when the table
            // has a business key; its title then names which kind of report opens.
            report.setVisible(table != null
                    && (ApprovalType.DI_ZAI_DIAO_CHA.equals(table.getApprovalType()) || ApprovalType.FENG_XIAN.equals(table.getApprovalType()))
                    && !TextUtils.isEmpty(table.getBusinessKey()));
            if (table != null && ApprovalType.DI_ZAI_DIAO_CHA.equals(table.getApprovalType())) {
                report.setTitle("查看调查表");
            } else if (table != null && ApprovalType.FENG_XIAN.equals(table.getApprovalType())) {
                report.setTitle("查看风险调查表");
            }
        }
        final MenuItem downloadReport = menu.findItem(R.id.id_download_report);
        if (downloadReport != null) {
            // Download appears only for a DI_ZAI_DIAO_CHA table whose state is ENDED. This is
            // re-evaluated whenever onTableCompleted calls invalidateOptionsMenu.
            downloadReport.setVisible(table != null
                    && table.getApprovalType() == ApprovalType.DI_ZAI_DIAO_CHA && table != null && ApprovalState.ENDED.equals(table.getState()));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Defers loading until the main queue is idle, after the resume work. Because
        // loadIntentData returns false, the idle handler is dropped after one run, so each resume
        // loads once.
        Looper.myQueue().addIdleHandler(this::loadIntentData);
    }

    /**
     * Runs from the idle handler. "loadWeb" passes the instance id to the approval presenter;
     * "new" renders the table taken from the intent right away. The false return unregisters the
     * handler.
     */
    private boolean loadIntentData() {
        if ("loadWeb".equals(loadType)) {
            instanceId = getIntent().getStringExtra(EXTRA_ID);
            approvalPresenter.onCommentSent(instanceId);
            isNewTable = false;
        } else if ("new".equals(loadType)) {
            table = (ApprovalTable) getIntent().getSerializableExtra(EXTRA_TABLE);
            isNewTable = true;
            onTableCompleted(table);
        }
        return false;
    }

    /**
     * Loads the report behind the table's business key: FENG_XIAN goes to the risk presenter, any
     * other non-null type to the survey presenter. A null type loads nothing.
     */
    private void openReport(ApprovalTable table) {
        if (table == null) {
            return;
        }
        if (table.getApprovalType() != null) {
            switch (table.getApprovalType()) {
            case FENG_XIAN:
                riskPresenter.loadPointDetail(table.getBusinessKey());
                break;
            default:
                filePresenter.loadSurvey(table.getBusinessKey());
                break;
            }
        }
    }

    private void updateButtons() {
    }

    @Override
    public void onTableCompleted(ApprovalTable table) {
        if (table == null) {
            scrollView.setVisibility(View.GONE);
            reject.setVisibility(View.GONE);
            approved.setVisibility(View.GONE);
            created.setVisibility(View.GONE);
            return;
        }
        this.table = table;
        if (table.getTasks() != null && !table.getTasks().isEmpty()) {
            currentTask = table.getTasks().get(0);
        } else {
            currentTask = null;
        }
        // A table counts as new when it has no state or the DEFAULT state, whatever the caller
        // passed in earlier.
        isNewTable = table.getState() == null
                || ApprovalState.DEFAULT.equals(table.getState());
        scrollView.setVisibility(View.VISIBLE);
        title.setText(table.getTitle());
        applicantName.setText(table.getApplicantName());

        file.setText(table.getFile() != null && !TextUtils.isEmpty(table.getFile().getUrl()) ? table.getFile().getFileName() : "");
        file.setEditable(false);

        // Restores the pending comment's file name and text, so a re-render keeps what the user
        // already entered.
        uploadFile.setText((comment == null || comment.getFile() == null || TextUtils.isEmpty(comment.getFile().getPath())) ? "" : comment.getFile().getFileName());
        remark.setText(comment != null ? comment.getComment() : "");

        // New table: only the title and the create button are offered, plus the upload field for
        // DI_ZAI_DIAO_CHA. The creator always counts as having authority.
        if (isNewTable) {
            hasAuthority = true;
            title.setEditable(true);

            file.setVisibility(View.GONE);
            layoutItemList.setVisibility(View.GONE);
            applicantName.setVisibility(View.GONE);
            switch (table.getApprovalType()) {
                case DI_ZAI_DIAO_CHA:
                    uploadFile.setVisibility(View.VISIBLE);
                    break;
                case FENG_XIAN:
                default:
                    uploadFile.setVisibility(View.GONE);
                    break;
            }
            remark.setVisibility(View.GONE);
            assignee.setVisibility(View.GONE);
            reject.setVisibility(View.GONE);
            approved.setVisibility(View.GONE);
            created.setVisibility(View.VISIBLE);
            apply.setVisibility(View.GONE);
            claim.setVisibility(View.GONE);
            unclaim.setVisibility(View.GONE);
            close.setVisibility(View.GONE);

            updateButtons();
        } else {
            created.setVisibility(View.GONE);
            title.setViewEnable(false);
            applicantName.setVisibility(View.VISIBLE);

            file.setVisibility(View.VISIBLE);

            // Existing table: a non-null authorities list on the current task grants authority. A
            // task that can be claimed shows neither comment nor upload, since it must be claimed
            // first. Otherwise FENG_XIAN shows only the remark, while other types show remark and
            // upload.
            switch (table.getApprovalType()) {
                case FENG_XIAN:
                    if (currentTask != null && currentTask.getAuthorities() != null) {
                        hasAuthority = true;
                        if (currentTask.getAuthorities().contains(ApprovalAuthority.Claim)) {
                            uploadFile.setVisibility(View.GONE);
                            remark.setVisibility(View.GONE);
                        } else {
                            uploadFile.setVisibility(View.GONE);
                            remark.setVisibility(View.VISIBLE);
                        }
                    } else {
                        hasAuthority = false;
                        uploadFile.setVisibility(View.GONE);
                        remark.setVisibility(View.GONE);
                    }
                    break;
                default:
                    if (currentTask != null && currentTask.getAuthorities() != null) {
                        hasAuthority = true;
                        if (currentTask.getAuthorities().contains(ApprovalAuthority.Claim)) {
                            uploadFile.setVisibility(View.GONE);
                            remark.setVisibility(View.GONE);
                        } else {
                            uploadFile.setVisibility(View.VISIBLE);
                            remark.setVisibility(View.VISIBLE);
                        }
                    } else {
                        hasAuthority = false;
                        uploadFile.setVisibility(View.GONE);
                        remark.setVisibility(View.GONE);
                    }
                    break;
            }

            // This runs after the type switch above, so a finished or terminated state hides the
            // comment inputs the type switch may have just shown. A null state is treated as
            // DEFAULT, which changes no buttons.
            ApprovalState state = table.getState() == null ? ApprovalState.DEFAULT : table.getState();
            switch (state) {
            case TERMINATED:
            case ENDED:
                uploadFile.setVisibility(View.GONE);
                remark.setVisibility(View.GONE);
                reject.setVisibility(View.GONE);
                approved.setVisibility(View.GONE);
                apply.setVisibility(View.GONE);
                claim.setVisibility(View.GONE);
                unclaim.setVisibility(View.GONE);
                close.setVisibility(View.GONE);
                assignee.setVisibility(View.GONE);
                break;
            case GOING:
                // Each button mirrors one authority. For example, a GOING task whose authorities
                // are [Claim] shows only the claim button, and the type switch has already hidden
                // remark and upload.
                if (currentTask != null && currentTask.getAuthorities() != null) {
                    reject.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Reject) ? View.VISIBLE : View.GONE);
                    approved.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Approved) ? View.VISIBLE : View.GONE);
                    apply.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Apply) ? View.VISIBLE : View.GONE);
                    claim.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.VISIBLE : View.GONE);
                    unclaim.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Unclaim) ? View.VISIBLE : View.GONE);
                    close.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Close) ? View.VISIBLE : View.GONE);
                    assignee.setVisibility(View.GONE);

                    // A task that may be approved gets a default remark when the field is empty.
                    // "主任审批" gets "拟同意", "院长审批" or "副院审批" gets "同意", and any other task name
                    // leaves it empty.
                    if (currentTask.getAuthorities().contains(ApprovalAuthority.Approved)) {
                        if (TextUtils.isEmpty(remark.getText())) {
                            if ("主任审批".equals(currentTask.getTaskName())) {
                                remark.setText("拟同意");
                            } else if ("院长审批".equals(currentTask.getTaskName()) || "副院审批".equals(currentTask.getTaskName())) {
                                remark.setText("同意");
                            }
                        }
                    }
                } else {
                    // No authority on the task: only the applicant may close. Close shows only
                    // when the table's applicant id is non-empty and equals the default account's
                    // user id.
                    reject.setVisibility(View.GONE);
                    approved.setVisibility(View.GONE);
                    apply.setVisibility(View.GONE);
                    claim.setVisibility(View.GONE);
                    unclaim.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(table.getApplicantId())
                            || !table.getApplicantId().equals(Account.getDefaultUserId(this))) {
                        close.setVisibility(View.GONE);
                    } else {
                        close.setVisibility(View.VISIBLE);
                    }
                    // With neither assignee id nor name, the field shows the waiting-for-claim
                    // text instead of a name.
                    if (TextUtils.isEmpty(table.getAssigneeId()) && TextUtils.isEmpty(table.getAssigneeName())) {
                        assignee.setText("等待签收中");
                    } else {
                        assignee.setText(table.getAssigneeName());
                    }
                }
                break;
            default:
                break;
            }

            updateButtons();

            // The history adapter is built once and kept on the list, so later renders only swap
            // its items.
            ListItemAdapter<ApprovalComment> adapter = (ListItemAdapter<ApprovalComment>) itemList.getAdapter();
            if (adapter == null) {
                adapter = new ListItemAdapter<>(this, null, new ListItemAdapter.ItemCallback<ApprovalComment>() {
                    @Override
                    public void bindView(ListItemAdapter.ViewHolder holder, ApprovalComment object, int position) {
                        TextView userName = holder.view.findViewById(R.id.userName);
                        TextView time = holder.view.findViewById(R.id.time);
                        TextView comment = holder.view.findViewById(R.id.comment);
                        TextView file = holder.view.findViewById(R.id.file);

                        if (table != null && table.getApprovalType() != null) {
                            switch (table.getApprovalType()) {
                                case FENG_XIAN:
                                    ((ViewGroup)file.getParent()).setVisibility(View.GONE);
                                    break;
                                default:
                                    ((ViewGroup)file.getParent()).setVisibility(View.VISIBLE);
                                    break;
                            }
                        }

                        userName.setText(TextUtils.isEmpty(object.getUserName()) ? "" : object.getUserName());
                        time.setText(TextUtils.isEmpty(object.getTaskEndTime()) ? "" : object.getTaskEndTime());
                        comment.setText(TextUtils.isEmpty(object.getComment()) ? "" : object.getComment());
                        // Only an entry whose file has a URL gets a link label, built from the
                        // name part of the file name; the tag lets openFile find the entry again.
                        file.setText(object.getFile() == null || TextUtils.isEmpty(object.getFile().getUrl()) ? "" : buildLinkText(FileNameUtils.getName(object.getFile().getFileName())));
                        file.setTag(R.id.btnOpen, object);
                        file.setOnClickListener(this::openFile);
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.layout_approval_item2;
                    }

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, ApprovalComment object, int position, long id) {

                    }

                    // Ignores taps on rows without a file URL; otherwise the download presenter
                    // handles the uploaded file's URL.
                    private void openFile(View view) {
                        ApprovalComment object = (ApprovalComment) view.getTag(R.id.btnOpen);
                        if (object == null || object.getFile() == null || TextUtils.isEmpty(object.getFile().getUrl())) {
                            return;
                        }
                        downloadPresenter.showUploadedPath(object.getFile().getUrl());
                    }
                });
                itemList.setAdapter(adapter);
            }
            // Shows the history section only when the table has items; otherwise the adapter's
            // items are cleared so stale rows from an earlier table disappear.
            if (table.getItems() != null && table.getItems().size() > 0) {
                layoutItemList.setVisibility(View.VISIBLE);
                adapter.setItems(table.getItems());
                adapter.notifyDataSetChanged();
            } else {
                layoutItemList.setVisibility(View.GONE);
                adapter.getItems().clear();
                adapter.notifyDataSetChanged();
            }
        }
        // Re-runs onPrepareOptionsMenu so the report items follow the new table's type, business
        // key and state.
        invalidateOptionsMenu();
    }

    /**
     * Styles the whole text blue and underlined so it reads as a link; INCLUSIVE_EXCLUSIVE on the
     * full range means text inserted at the start takes the style and text appended at the end
     * does not.
     */
    private SpannableString buildLinkText(String text) {
        SpannableString spannableString = new SpannableString(text);
        int color = ContextCompat.getColor(this, R.color.blue);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * No files shows a toast; exactly one goes straight to the survey presenter. Two or more are
     * sorted in place by file name with a Chinese-locale collator and offered in a single-choice
     * dialog.
     */
    private void chooseFileToDownload(List<FileUploadDto> uploadFileDtoList) {
        if (uploadFileDtoList == null || uploadFileDtoList.isEmpty()) {
            showToast("文件不存在，请稍候尝试");
            return;
        }

        if (uploadFileDtoList.size() == 1) {
            // 只有一个文件就不用选择了
            filePresenter.uploadFile(uploadFileDtoList.get(0));
            return;
        }


        List<KeyValue> keyValueList = new ArrayList<>();
        Collections.sort(uploadFileDtoList, new Comparator<FileUploadDto>() {
            @Override
            public int compare(FileUploadDto o1, FileUploadDto o2) {
                return Collator.getInstance(Locale.CHINESE).compare(o1.getFileName(), o2.getFileName());
            }
        });
        Gson gson = new Gson();
        for (int i = 0; i < uploadFileDtoList.size(); i++) {
            // Each option's label is the file name and its value is the whole DTO as JSON, so the
            // chosen entry can be rebuilt intact in onSelect.
            keyValueList.add(new KeyValue(uploadFileDtoList.get(i).getFileName(), gson.toJson(uploadFileDtoList.get(i))));
        }
        DialogUtils.showSingleChoiceSimple(getSupportFragmentManager(), keyValueList, null, new DialogUtils.SingleSelectListener<KeyValue>() {
            @Override
            public void onSelect(KeyValue keyValue) {
                String value = keyValue.value;
                FileUploadDto fileUploadDto = new Gson().fromJson(value, new TypeToken<FileUploadDto>() {}.getType());
                filePresenter.uploadFile(fileUploadDto);
            }
        });
    }

    private void initView() {
        scrollView = findViewById(R.id.scrollview);
        title = findViewById(R.id.title);
        applicantName = findViewById(R.id.applicantName);
        file = findViewById(R.id.file);
        layoutItemList = findViewById(R.id.layoutItemList);
        itemListTitle = findViewById(R.id.itemListTitle);
        assignee = findViewById(R.id.assignee);
        itemList = findViewById(R.id.itemList);
        uploadFile = findViewById(R.id.uploadFile);
        remark = findViewById(R.id.remark);
        reject = findViewById(R.id.btnReject);
        approved = findViewById(R.id.btnApproved);
        created = findViewById(R.id.btnCreate);
        apply = findViewById(R.id.btnApply);
        claim = findViewById(R.id.btnClaim);
        unclaim = findViewById(R.id.btnUnclaim);
        close = findViewById(R.id.btnClose);

        itemList.setDivider(null);

        // Configures the attached-file row as a download control rather than an input.
        file.setConfigCallback(new FormOptionActionField.ConfigCallback() {
            @Override
            public boolean showExternInput(FormOptionActionField field) {
                return false;
            }

            @Override
            public boolean keepActionVisible(FormOptionActionField field, boolean optionEnabled, boolean showAction) {
                ImageView icon = field.findViewById(R.id.btnActionImage);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ImageTint.tint(ApprovalActivity.this, icon, R.drawable.ic_actionbar_download, R.color.selector_menu_textcolor2, PorterDuff.Mode.MULTIPLY);
                    icon.setStateListAnimator(AnimatorInflater.loadStateListAnimator(ApprovalActivity.this, R.animator.selector_image_btn));
                }
                field.setActionLabel("下载");
                return true;
            }

            @Override
            public boolean showAction(FormOptionActionField field, boolean optionEnabled, boolean showAction) {
                return !showAction && table != null && table.getFile() != null;
            }
        });
        // Tapping the file name downloads it, just as the action does.
        file.setOnOptionClick(v -> downloadFile(v));
        file.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the label is "下载", which keepActionVisible sets.
                if ("下载".equals(((FormOptionActionField)v).getActionLabel())
                        && table != null && table.getFile() != null) {
                    downloadPresenter.showUploadedPath(table.getFile().getUrl());
                }
            }
        });

        // Tapping the upload row picks a file; the "编辑" second text opens the file already chosen,
        // and the config callback reports whether one is chosen.
        uploadFile.setOnOptionClick(v -> onUploadClick(v));
        uploadFile.setSecondText("编辑");
        uploadFile.setConfigCallback(field -> hasUploadedFile(field));
        uploadFile.setOnSecondTextClickdListener(v -> openCommentFile(v));

        // Every edit to the remark is copied straight into the pending comment, so submit handlers
        // read comment rather than the field.
        remark.setOnTextChangedListener((v, value) -> onCommentChanged(v, value));
        remark.setActionImage(R.drawable.selector_btn_action_quick_input);
        remark.setActionLabel("快捷");
        remark.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField row, boolean editable, boolean customerEnable) {
                return row.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField row, boolean editable, boolean customerEnable) {
                return false;
            }
        });
        // Binds the quick-input choices to the remark; a pick writes the text through
        // setCommentText.
        DialogUtils.bindActionFieldDefault(getSupportFragmentManager(), remark, COMMENT_OPTIONS, ApprovalActivity::setCommentText);

        // Every workflow button first opens a confirmation dialog; "继续" runs the action and "关闭"
        // only dismisses.
        created.setOnClickListener(this::confirmCreate);

        approved.setOnClickListener(this::confirmApprove);

        apply.setOnClickListener(this::confirmSubmit);
        reject.setOnClickListener(this::confirmReject);

        claim.setOnClickListener(this::confirmClaim);
        unclaim.setOnClickListener(this::confirmUnclaim);
        close.setOnClickListener(this::confirmClose);
    }

    private void confirmCreate(View v) {
        showConfirmDialog(true, "创建提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::submitApproval, this::cancelCreate, null);
    }

    private void cancelCreate(View v) {
        dismissDialog();
    }

    private void confirmApprove(View v) {
        showConfirmDialog(true, "审批提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::approveTask, this::cancelApprove, null);
    }

    private void cancelApprove(View v) {
        dismissDialog();
    }

    private void confirmSubmit(View v) {
        showConfirmDialog(true, "提交提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::approveTaskWithoutComment, this::cancelSubmit, null);
    }

    private void cancelSubmit(View v) {
        dismissDialog();
    }

    private void cancelReject(View v) {
        dismissDialog();
    }

    private void confirmReject(View v) {
        showConfirmDialog(true, "拒绝提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::rejectTask, this::cancelReject, null);
    }

    private void cancelClaim(View v) {
        dismissDialog();
    }

    private void confirmClaim(View v) {
        showConfirmDialog(true, "签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::claimTask, this::cancelClaim, null);
    }

    private void cancelUnclaim(View v) {
        dismissDialog();
    }

    private void confirmUnclaim(View v) {
        showConfirmDialog(true, "反签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::unclaimTask, this::cancelUnclaim, null);
    }

    private void cancelClose(View v) {
        dismissDialog();
    }

    private void confirmClose(View v) {
        showConfirmDialog(true, "关闭提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::closeApproval, this::cancelClose, null);
    }

    /**
     * Sends the table and pending comment to the approval presenter, then closes the dialog.
     */
    private void submitApproval(View v) {
        approvalPresenter.onCommentAdded(table, comment);
        dismissDialog();
    }

    /**
     * Opens the locally picked file by its stored path; failures, including a URI string standing
     * in for a path, are only logged.
     */
    private void openCommentFile(View v) {
        if (comment == null || comment.getFile() == null) {
            return;
        }
        try {
            FileUtils.openFile(this, comment.getFile().getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the update when there is no comment object to write into.
     */
    private void onCommentChanged(View v, String text) {
        if (comment == null) {
            return;
        }
        comment.setComment(text);
    }

    /**
     * Fills in a default opinion by task name when the comment is empty, as the remark prefill in
     * onTableCompleted does, then submits with true for approval.
     */
    private void approveTask(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        String taskId = currentTask.getTaskId();
        if (TextUtils.isEmpty(comment.getComment())) {
            if ("主任审批".equals(currentTask.getTaskName())) {
                comment.setComment("拟同意");
            } else if ("院长审批".equals(currentTask.getTaskName()) || "副院审批".equals(currentTask.getTaskName())) {
                comment.setComment("同意");
            }
        }
        approvalPresenter.onApprovalSubmitted(table, taskId, comment, true);
        dismissDialog();
    }

    /**
     * Submits with true like approveTask, but sends the comment as it is, with no default text.
     */
    private void approveTaskWithoutComment(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        String taskId = currentTask.getTaskId();
        approvalPresenter.onApprovalSubmitted(table, taskId, comment, true);
        dismissDialog();
    }

    /**
     * An empty comment on any of the three named review tasks becomes "拟拒绝"; the submission
     * carries false for rejection.
     */
    private void rejectTask(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        String taskId = currentTask.getTaskId();
        if (TextUtils.isEmpty(comment.getComment())) {
            if ("主任审批".equals(currentTask.getTaskName()) || "副院审批".equals(currentTask.getTaskName()) || "院长审批".equals(currentTask.getTaskName())) {
                comment.setComment("拟拒绝");
            }
        }
        approvalPresenter.onApprovalSubmitted(table, taskId, comment, false);
        dismissDialog();
    }

    /**
     * Passes the table file's URL to the download presenter when the table has a file.
     */
    private void downloadFile(View v) {
        if (table != null && table.getFile() != null) {
            downloadPresenter.showUploadedPath(table.getFile().getUrl());
        }
    }

    /**
     * Passes the table and the current task id to the presenter's onStepChanged for the claim
     * action.
     */
    private void claimTask(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        String taskId = currentTask.getTaskId();
        approvalPresenter.onStepChanged(table, taskId);
        dismissDialog();
    }

    /**
     * Passes the table and the current task id to the presenter's onApprovalRejected for the
     * unclaim action.
     */
    private void unclaimTask(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        String taskId = currentTask.getTaskId();
        approvalPresenter.onApprovalRejected(table, taskId);
        dismissDialog();
    }

    /**
     * Needs no current task; the whole table goes to the presenter's onTableUpdated.
     */
    private void closeApproval(View v) {
        approvalPresenter.onTableUpdated(table);
        dismissDialog();
    }
}
