/*
 * Shows one workflow approval table for a B5 record and drives it through its steps: the host
 * activity supplies an ApprovalTable, and onTableCompleted unpacks its variables into three
 * section beans (A for the record details, B for handling, C for acceptance) and binds them to the
 * form. From the current task name, the last history comment, the table state and the task's
 * authorities, it decides which parts are editable and which layouts and buttons show. Text
 * listeners, quick-input dialogs, date/time pickers and file pickers write user edits back into
 * the section beans. Each workflow button opens a confirm dialog whose positive action fills the
 * shared currentComment and calls the presenter; a saved table comes back through onTableSaved and
 * is handed to the host. The call order matters: onAttach sets host, onCreateView binds all
 * widgets, and only then may refresh load the table.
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
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.LocationActivity;
import com.synotia.suishenxing.activity.LocationPickerActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.beans.metro.ProjectCheckB5SectionA;
import com.synotia.suishenxing.beans.metro.ProjectCheckB5SectionB;
import com.synotia.suishenxing.beans.metro.ProjectCheckB5SectionC;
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
import app.editor.Enableable;
import app.editor.ApprovalSource;
import app.editor.Refreshable;
import app.view.RxContract;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import option.FileActionListener;
import option.OptionSelectListener;

/**
 * 地铁B5旁站记录表审批
 */
public class MetroB5ApprovalFromInfoFragment extends BaseMvpFragment2 implements
        ApprovalContract.ApprovalCallback, Refreshable {
    /**
     * Bundle key for the process instance id: newInstance writes it, onAttach reads it into
     * processInstanceId, and onTableSaved overwrites it with the saved table's id.
     */
    public static final String EXTRA_ID = "extra_id";
    /**
     * The three task-name constants are compared with ApprovalTask and ApprovalComment task names
     * in onTableCompleted and in the confirm handlers. That comparison picks which section is
     * editable, which layouts are visible and which bean is packed into the submitted comment.
     */
    public static final String TASK_NAME_PROBLEM_SECTION = "发送旁站记录表（问题部分）";
    public static final String TASK_NAME_HANDLE_SECTION = "提交旁站记录表（处理部分）";
    public static final String TASK_NAME_SUPERVISOR = "监理员";

    /**
     * 天气选项
     */
    private final static List<String> WEATHER_OPTIONS = new ArrayList<String>() {{
        // Fed to climateField's quick-input dialog in initViews; a chosen entry replaces the field
        // text and sectionA's climate through bindClimate.
        add("晴");
        add("阴");
        add("多云");
        add("小雨");
        add("中雨");
        add("大雨");
        add("暴雨");
        add("雨夹雪");
        add("大到暴雨");
        add("冰雹");
        add("霜冻");
        add("雷阵雨");
        add("小雪");
        add("中雪");
        add("大雪");
        add("大到暴雪");
        add("雾");
        add("台风");
        add("寒");
    }};
    /**
     * 工序选项
     */
    private final static List<String> PROCEDURE_OPTIONS = new ArrayList<String>() {{
        // Quick-input choices for procedureField; bindProcedure writes the picked entry to the
        // field and to sectionA.
        add("开孔挖探");
        add("施工围蔽");
        add("泥浆控制");
        add("原位测试");
        add("抽水试验");
    }};
    /**
     * 现场情况选项
     */
    private final static List<String> SITUATION_OPTIONS = new ArrayList<String>() {{
        // Quick-input choices for situationField, applied through bindSituation.
        add("文明施工情况良好");
        add("正常");
    }};

    /**
     * 勘察情况选项
     */
    private final static List<String> SURVEY_SITUATION_OPTIONS = new ArrayList<String>() {{
        // Quick-input choices for surveySituationField, applied through bindSurveySituation.
        add("现场3台机正常施工");
        add("现场1台机施工,2台机搬家");
        add("现场2台机正在人工挖探");
    }};

    /**
     * 问题情况选项
     */
    private final static List<String> PROBLEM_OPTIONS = new ArrayList<String>() {{
        // Quick-input choices for discoverProblemsField, applied through bindDiscoverProblems.
        add("个工人未戴安全帽");
        add("机台存在泥浆外流");

    }};

    /**
     * 验收意见选项
     */
    private final static List<String> ACCEPT_COMMENT_OPTIONS = new ArrayList<String>() {{
        // Quick-input choices for acceptCommentsField; bindAcceptComments writes the choice into
        // sectionC, which supervisor approval and rejection then submit.
        add("已阅");
        add("同意");
        add("拒绝");
        add("拟同意");
    }};

    /**
     * All widgets below are looked up in initViews and stay null until onCreateView runs. Anything
     * that touches them, such as setFormEnabled, the bind methods and onTableCompleted, relies on
     * refresh's viewCreated guard.
     */
    private FormInputActionField noField;
    private FormInputField titleField;
    private FormInputField projectNameField;
    private FormInputField projectNamingField;
    private FormOptionField dateField;
    private FormInputField addressField;
    private FormInputActionField climateField;
    private FormOptionField startTimeField;
    private FormOptionField endTimeField;
    private FormInputActionField procedureField;
    private FormInputActionField surveySituationField;
    private FormInputActionField situationField;
    private FormInputActionField discoverProblemsField;
    private FormCustomField uploadField;
    private FormCustomField handleUploadField;
    private FormInputField handleProcessField;
    private FormInputField remarksField;
    private FormInputActionField acceptCommentsField;
    /**
     * Containers for the handling part (section B) and the acceptance part (section C);
     * onTableCompleted shows or hides each as a whole.
     */
    private LinearLayout handleLayout;
    private LinearLayout approvalLayout;


    /**
     * Workflow buttons. initViews wires each to a confirm dialog, and onTableCompleted sets their
     * visibility from the table state and the current task's authorities.
     */
    private Button rejectButton;
    private Button approveButton;
    private Button createButton;
    private Button applyButton;
    private Button claimButton;
    private Button unclaimButton;
    private Button closeButton;

    /**
     * Created in bindPresenters; its results come back through the
     * ApprovalContract.ApprovalCallback methods such as onTableSaved.
     */
    protected ApprovalPresenter2 presenter;

    /**
     * Set in onAttach. loadTable reads the table from it, and onTableSaved pushes the saved table
     * back into it.
     */
    private ApprovalSource<ApprovalTable> host;
    /**
     * Replaced on every onTableCompleted. The confirm handlers call variablesToBean on it to
     * compare current edits with the stored values.
     */
    private ApprovalTable currentTable;
    /**
     * First task of the table, or null when the table has no tasks; the action methods show an
     * error toast and stop when it is null.
     */
    private ApprovalTask currentTask;
    /**
     * One comment object reused by every action. Confirm handlers set its variables, text and
     * update flag before the presenter call, so values from an earlier action stay on it until
     * they are overwritten.
     */
    private ApprovalComment currentComment;
    /**
     * True while the table has no state or the DEFAULT state; in that case only the create button
     * is offered and the whole form is editable.
     */
    private boolean creating;
    /**
     * Id of the process instance, taken from the arguments in onAttach and replaced after a
     * successful save.
     */
    private String processInstanceId;
    /**
     * Section beans built from the table variables in onTableCompleted and edited by the
     * listeners. sectionB and sectionC stay null until a branch that needs them builds them, so
     * their handlers depend on that branch having run.
     */
    private ProjectCheckB5SectionA sectionA;
    private ProjectCheckB5SectionB sectionB;
    private ProjectCheckB5SectionC sectionC;
    /**
     * Button that opens the map picker; it is visible only while section A is editable.
     */
    private View locationView;
    /**
     * Button that shows the stored position; it is visible only when the form is read-only and
     * both coordinates exist.
     */
    private View locationCheckView;
    /**
     * Read live by the Enableable given to each FileItemBinder, so a change shows on file rows
     * only when they are bound again, for example after setData.
     */
    private boolean filesEditable = false;
    private boolean handleEditable = false;


    /**
     * viewCreated gates refresh until the widgets exist; dataLoaded records that loadTable has run
     * at least once, which decides whether a hidden refresh calls onTableRefresh.
     */
    protected boolean viewCreated = false;
    protected boolean dataLoaded = false;

    /**
     * Stores the id under EXTRA_ID so that onAttach can read it on this and on any re-created
     * instance.
     */
    public static MetroB5ApprovalFromInfoFragment newInstance(String id) {
        MetroB5ApprovalFromInfoFragment fragment = new MetroB5ApprovalFromInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ID, id);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Starts with an empty table and comment in creating mode, so the fields have objects before
     * any table arrives.
     */
    public MetroB5ApprovalFromInfoFragment() {
        currentTable = new ApprovalTable();
        currentComment = new ApprovalComment();
        creating = true;
    }

    /**
     * Builds the location list for a file list. Files with no fileId but a local path give their
     * path; all other files give their url when it is not empty. A null or empty list gives an
     * empty result. Example: [{no fileId, path p}, {fileId f, url u}, {fileId f, empty url}] gives
     * [p, u], and the third file is skipped.
     */
    public static List<String> getFileLocations(List<FileUploadDto> files) {
        List<String> locations = new ArrayList<>();
        if (files != null && !files.isEmpty()) {
            for (int i = 0; i < files.size(); i++) {
                FileUploadDto file = files.get(i);
                // 未上传的本地文件取路径，其余取地址
                if (TextUtils.isEmpty(file.getFileId()) && !TextUtils.isEmpty(file.getPath())) {
                    locations.add(file.getPath());
                } else if (!TextUtils.isEmpty(file.getUrl())) {
                    locations.add(file.getUrl());
                }
            }
        }
        return locations;
    }

    /**
     * Does nothing until onCreateView has marked the view created. A visible fragment always
     * reloads from the host; a hidden one that already loaded only calls the onTableRefresh hook.
     */
    @Override
    public void refresh() {
        if (!viewCreated) {
            return;
        }
        // Visibility comes from the user-visible hint that setUserVisibleHint updates before it
        // calls refresh.
        if (getUserVisibleHint()) {
            loadTable();
            dataLoaded = true;
        } else if (dataLoaded) {
            onTableRefresh();
        }
    }

    /**
     * 绑定单个Presenter
     */
    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        presenter = new ApprovalPresenter2(getActivity());
        presenters.add(presenter);
    }

    /**
     * Number and title are always read-only whatever the argument; the other section A fields, the
     * upload list and the location buttons follow it. sectionA must be non-null, because the
     * location-check visibility reads its coordinates; onTableCompleted binds sectionA before it
     * calls this.
     */
    protected void setFormEnabled(boolean enabled) {
        noField.setViewEnable(false);
        titleField.setViewEnable(false);
        projectNameField.setViewEnable(enabled);
        projectNamingField.setViewEnable(enabled);
        dateField.setViewEnable(enabled);
        addressField.setViewEnable(enabled);
        climateField.setViewEnable(enabled);
        startTimeField.setViewEnable(enabled);
        endTimeField.setViewEnable(enabled);
        procedureField.setViewEnable(enabled);
        surveySituationField.setViewEnable(enabled);
        situationField.setViewEnable(enabled);
        discoverProblemsField.setViewEnable(enabled);
        uploadField.setViewEnable(enabled);
        locationView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        // Example: with enabled false and a latitude but no longitude, both location buttons are
        // hidden.
        locationCheckView.setVisibility(!enabled && sectionA.getLatitude() != null && sectionA.getLongitude() != null ? View.VISIBLE : View.GONE);
    }

    /**
     * When the host has no table yet, nothing is bound and the widgets keep their current state.
     */
    protected void loadTable() {
        if (host.getApprovalTable() != null) {
            currentTable = host.getApprovalTable();
            onTableCompleted(currentTable);
        }
    }

    /**
     * Main render step. Every call rebuilds sectionA, chooses the editable parts from the current
     * task and the comment history, then sets the buttons from the creating flag and the table
     * state. It runs for host loads and after saves, so it must not depend on earlier visibility
     * except where a branch leaves a layout untouched.
     */
    @Override
    public void onTableCompleted(ApprovalTable table) {
        // With no table only three buttons are hidden; the other buttons and all fields keep
        // whatever state they had before.
        if (table == null) {
            rejectButton.setVisibility(View.GONE);
            approveButton.setVisibility(View.GONE);
            createButton.setVisibility(View.GONE);
            return;
        }
        currentTable = table;
        // 绑定通用
        sectionA = table.variablesToBean(ProjectCheckB5SectionA.class);
        // sectionA is rebuilt from the stored variables on every call, so unsaved edits to section
        // A text are replaced. bindSectionA keeps local files that have not been uploaded yet.
        bindSectionA(sectionA);
        // No open task: the form becomes read-only, and the last history comment decides which
        // finished sections are shown.
        if (table.getTasks() == null || table.getTasks().isEmpty()) {
            // 已完成，显示处理部分和结束部分
            currentTask = null;
            filesEditable = false;
            setFormEnabled(false);
            // getItems is the comment history, and its last entry is the most recent step taken.
            if (table.getItems() == null || table.getItems().isEmpty()) {
                handleLayout.setVisibility(View.GONE);
                approvalLayout.setVisibility(View.GONE);
            } else {
                ApprovalComment lastComment = table.getItems().get(table.getItems().size() - 1);
                // The last step was handling, so section B is shown read-only and the acceptance
                // part is hidden.
                if (TASK_NAME_HANDLE_SECTION.equals(lastComment.getTaskName())) {
                    sectionB = table.variablesToBean(ProjectCheckB5SectionB.class);
                    bindSectionB(sectionB);
                    handleEditable = false;
                    setSectionBEditable(handleEditable);
                    handleLayout.setVisibility(View.VISIBLE);
                    approvalLayout.setVisibility(View.GONE);
                } else if (TASK_NAME_SUPERVISOR.equals(lastComment.getTaskName())) {
                    sectionB = table.variablesToBean(ProjectCheckB5SectionB.class);
                    sectionC = table.variablesToBean(ProjectCheckB5SectionC.class);

                    bindSectionB(sectionB);
                    handleEditable = false;
                    setSectionBEditable(handleEditable);
                    bindSectionC(sectionC);
                    setAcceptCommentsEnabled(false);

                    handleLayout.setVisibility(View.VISIBLE);
                    approvalLayout.setVisibility(View.VISIBLE);
                } else {
                    handleLayout.setVisibility(View.GONE);
                    approvalLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // Only the first open task is used; any other task in the list is ignored by this
            // screen.
            currentTask = table.getTasks().get(0);
            if (TASK_NAME_PROBLEM_SECTION.equals(currentTask.getTaskName())) {
                filesEditable = true;
                setFormEnabled(true);
                // With no history, a blank comment with a null task name is used. It matches
                // neither branch below, so both layouts keep the visibility they had before.
                ApprovalComment lastComment = table.getItems() == null || table.getItems().isEmpty() ? new ApprovalComment() : table.getItems().get(table.getItems().size() - 1);
                if (TASK_NAME_HANDLE_SECTION.equals(lastComment.getTaskName())) {
                    sectionB = table.variablesToBean(ProjectCheckB5SectionB.class);
                    bindSectionB(sectionB);
                    handleEditable = false;
                    setSectionBEditable(handleEditable);
                    handleLayout.setVisibility(View.VISIBLE);
                    approvalLayout.setVisibility(View.GONE);
                } else if (TASK_NAME_SUPERVISOR.equals(lastComment.getTaskName())) {
                    sectionB = table.variablesToBean(ProjectCheckB5SectionB.class);
                    sectionC = table.variablesToBean(ProjectCheckB5SectionC.class);
                    bindSectionB(sectionB);
                    handleEditable = false;
                    setSectionBEditable(handleEditable);
                    bindSectionC(sectionC);
                    setAcceptCommentsEnabled(false);
                    handleLayout.setVisibility(View.VISIBLE);
                    approvalLayout.setVisibility(View.VISIBLE);
                }
            } else if (TASK_NAME_HANDLE_SECTION.equals(currentTask.getTaskName())) {
                // Handling step: section A is locked and section B becomes editable.
                filesEditable = false;
                setFormEnabled(false);
                // An existing sectionB is kept so that unsubmitted handling edits survive a
                // refresh; it is built from the table only the first time.
                if (sectionB == null) {
                    sectionB = table.variablesToBean(ProjectCheckB5SectionB.class);
                }

                bindSectionB(sectionB);
                handleEditable = true;
                setSectionBEditable(handleEditable);

                // The handling part stays hidden while the task still offers Claim, so it is
                // filled in only after the task has been claimed.
                handleLayout.setVisibility(currentTask.getAuthorities() != null && currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.GONE : View.VISIBLE);
                approvalLayout.setVisibility(View.GONE);
            } else if (TASK_NAME_SUPERVISOR.equals(currentTask.getTaskName())) {
                // Supervisor step: sections A and B are locked, and only the acceptance comment is
                // editable. sectionB is always rebuilt here, while an existing sectionC is kept.
                filesEditable = false;
                setFormEnabled(false);
                sectionB = table.variablesToBean(ProjectCheckB5SectionB.class);
                if (sectionC == null) {
                    sectionC = table.variablesToBean(ProjectCheckB5SectionC.class);
                }

                bindSectionB(sectionB);
                handleEditable = false;
                setSectionBEditable(handleEditable);

                bindSectionC(sectionC);
                setAcceptCommentsEnabled(true);

                handleLayout.setVisibility(View.VISIBLE);
                // As in the handling step, the acceptance part stays hidden until the task no
                // longer offers Claim.
                approvalLayout.setVisibility(currentTask.getAuthorities() != null && currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.GONE : View.VISIBLE);
            }
        }
        // Runs after the task branches and overrides them: a table with no state or the DEFAULT
        // state is in creating mode, so everything in section A becomes editable and only the
        // create button is shown.
        creating = table.getState() == null || ApprovalState.DEFAULT.equals(table.getState());
        if (creating) {
            filesEditable = true;
            setFormEnabled(true);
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
        // A null state is treated as DEFAULT, so the switch falls to default and keeps the buttons
        // chosen above.
        ApprovalState state = table.getState() == null ? ApprovalState.DEFAULT : table.getState();
        switch (state) {
            case GOING:
                // An ongoing table with no task or no authorities gives no workflow actions; only
                // the applicant, whose id matches the default account id, gets the close button.
                if (currentTask == null || currentTask.getAuthorities() == null) {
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
                    // Each button maps to one authority, for example a task with only Claim and
                    // Close shows exactly the claim and close buttons.
                    rejectButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Reject) ? View.VISIBLE : View.GONE);
                    approveButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Approved) ? View.VISIBLE : View.GONE);

                    applyButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Apply) ? View.VISIBLE : View.GONE);
                    claimButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.VISIBLE : View.GONE);
                    unclaimButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Unclaim) ? View.VISIBLE : View.GONE);
                    closeButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Close) ? View.VISIBLE : View.GONE);
                }
                break;
            // Finished or terminated tables hide both upload lists and every action button.
            case ENDED:
            case TERMINATED:
                uploadField.setVisibility(View.GONE);
                handleUploadField.setVisibility(View.GONE);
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

    /**
     * Leaves creating mode, records the new process instance id, renders the saved table and then
     * hands it to the host. RESULT_OK tells the activity's caller that data changed.
     */
    @Override
    public void onTableSaved(ApprovalTable table) {
        creating = false;
        processInstanceId = table.getProcessInstanceId();
        // Writing the id back into the arguments lets onAttach pick up the saved id when the
        // fragment is created again.
        getArguments().putString(EXTRA_ID, processInstanceId);
        onTableCompleted(table);
        host.setApprovalTable(table);
        getActivity().setResult(Activity.RESULT_OK);
    }

    /**
     * Left empty; this screen gets its data only through onTableCompleted and onTableSaved.
     */
    @Override
    public void onTablesLoaded(List<ApprovalTable> tables) {

    }

    @Override
    public void onUriLoaded(Uri uri) {

    }

    @Override
    public void onTableResult(ApprovalTable table, Serializable extras) {

    }

    /**
     * Each visibility change triggers refresh. This can happen before onCreateView, which is why
     * refresh checks viewCreated.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refresh();
    }

    /**
     * Request codes passed to FileUtils.pickFile and LocationPickerActivity.start and matched in
     * onActivityResult; they must stay distinct from each other.
     */
    private static final int REQUEST_UPLOAD_FILE = 8210;
    private static final int REQUEST_HANDLE_UPLOAD_FILE = 8211;
    private static final int REQUEST_SECTION_A = 61447;

    /**
     * Only RESULT_OK results are handled, and the intent is used without a null check in all three
     * cases.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case REQUEST_UPLOAD_FILE:
                    // The content Uri is resolved to a file path. An empty path shows a failure
                    // toast; otherwise the single path goes through the same de-duplicating add as
                    // any other file.
                    Uri uri = intent.getData();
                    String fileSelected = FileUtils2.resolvePath(getActivity(), uri);
                    LogUtils.debug("File Path: " + fileSelected);
                    if (TextUtils.isEmpty(fileSelected)) {
                        ToastUtils.show(getActivity(), "未知原因，选取文件失败");
                    } else {
                        final List<String> files = new ArrayList<String>();
                        files.add(fileSelected);
                        addUploadFiles(files);
                    }
                    break;
                case REQUEST_HANDLE_UPLOAD_FILE:
                    // Same flow for the handling upload list, which ends up in section B's files.
                    Uri uri2 = intent.getData();
                    String fileSelected2 = FileUtils2.resolvePath(getActivity(), uri2);
                    LogUtils.debug("File Path: " + fileSelected2);
                    if (TextUtils.isEmpty(fileSelected2)) {
                        ToastUtils.show(getActivity(), "未知原因，选取文件失败");
                    } else {
                        final List<String> files2 = new ArrayList<String>();
                        files2.add(fileSelected2);
                        addHandleUploadFiles(files2);
                    }
                    break;
                case REQUEST_SECTION_A:
                    // The picker returns a LocationInfo under KEY_CONTENT. Its longitude, latitude
                    // and address go into sectionA, and the address is also shown in addressField.
                    if (intent.getExtras() != null && intent.getExtras().containsKey("KEY_CONTENT")) {
                        LocationInfo locationInfo = (LocationInfo) intent.getExtras().getSerializable("KEY_CONTENT");
                        if (locationInfo != null) {
                            sectionA.setLongitude(Double.valueOf(locationInfo.getLongitude()));
                            sectionA.setLatitude(Double.valueOf(locationInfo.getLatitude()));
                            sectionA.setAddress(locationInfo.getGeoLocation());
                            FormFieldBinder.setStringText(addressField, sectionA.getAddress());

                        }

                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The list stored in uploadField's R.id.open tag is the current upload list and is changed in
     * place. Paths already in it are removed from filePaths, which changes the caller's list, and
     * only new paths become FileUploadDto entries under the name uploadFiles. Example: stored [a],
     * picked [a, b] adds only b; picked [a] changes nothing.
     */
    private void addUploadFiles(List<String> filePaths) {
        Object files = uploadField.getTag(R.id.open);
        List<FileUploadDto> uploads;
        if (files != null) {
            uploads = (List<FileUploadDto>) files;
        } else {
            uploads = new ArrayList<>();
        }
        if (!uploads.isEmpty()) {
            for (int i = 0; i < uploads.size(); i++) {
                filePaths.remove(uploads.get(i).getPath());
            }
        }
        List<FileUploadDto> fileUploadDtos = new ArrayList<>();
        for (int i = 0; i < filePaths.size(); i++) {
            fileUploadDtos.add(new FileUploadDto("uploadFiles", filePaths.get(i)));
        }


        // Field data, tag and sectionA are updated only when something new was added, so picking a
        // duplicate file leaves the section untouched.
        if (!fileUploadDtos.isEmpty()) {
            uploads.addAll(fileUploadDtos);
            uploadField.setData(uploads);
            uploadField.setTag(R.id.open, uploads);
            sectionA.setFiles(uploads);
        }
    }

    /**
     * Same de-duplicating add as addUploadFiles, for the handling list: entries are named
     * handleUploadFile and are stored in sectionB, which must already exist.
     */
    private void addHandleUploadFiles(List<String> filePaths) {
        Object files = handleUploadField.getTag(R.id.open);
        List<FileUploadDto> uploads;
        if (files != null) {
            uploads = (List<FileUploadDto>) files;
        } else {
            uploads = new ArrayList<>();
        }
        if (!uploads.isEmpty()) {
            for (int i = 0; i < uploads.size(); i++) {
                filePaths.remove(uploads.get(i).getPath());
            }
        }
        List<FileUploadDto> fileUploadDtos = new ArrayList<>();
        for (int i = 0; i < filePaths.size(); i++) {
            fileUploadDtos.add(new FileUploadDto("handleUploadFile", filePaths.get(i)));
        }


        if (!fileUploadDtos.isEmpty()) {
            uploads.addAll(fileUploadDtos);
            handleUploadField.setData(uploads);
            handleUploadField.setTag(R.id.open, uploads);
            sectionB.setHandleProcessFiles(uploads);
        }
    }

    /**
     * The host must implement ApprovalSource, otherwise attaching throws
     * IllegalArgumentException. The cast to the ApprovalTable type argument is unchecked.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ApprovalSource) {
            host = (ApprovalSource<ApprovalTable>) context;
        } else {
            throw new IllegalArgumentException("Parent must implements ApprovalSource");
        }
        // The id from newInstance is read here, before any view exists.
        Bundle args = getArguments();
        if (args != null) {
            processInstanceId = args.getString(EXTRA_ID);
        }
    }

    /**
     * Widgets are bound before refresh runs, so onTableCompleted always finds them. viewCreated is
     * set only while no data has been loaded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_metro_b5_approval_from_info, container, false);
        setHasOptionsMenu(true);
        initViews(rootView);
        if (!dataLoaded) {
            viewCreated = true;
            refresh();
        }
        return rootView;
    }

    /**
     * Looks up every widget and wires the listeners. Pickers, quick inputs and text listeners
     * write into the section beans; file rows and buttons route to the action and confirm methods.
     */
    private void initViews(View view) {
        noField = view.findViewById(R.id.no);
        titleField = view.findViewById(R.id.title);
        projectNameField = view.findViewById(R.id.projectName);
        projectNamingField = view.findViewById(R.id.projectNaming);
        dateField = view.findViewById(R.id.date);
        addressField = view.findViewById(R.id.address);
        climateField = view.findViewById(R.id.climate);
        startTimeField = view.findViewById(R.id.startTime);
        endTimeField = view.findViewById(R.id.endTime);
        procedureField = view.findViewById(R.id.procedure);
        surveySituationField = view.findViewById(R.id.surveySituation);
        situationField = view.findViewById(R.id.situation);
        discoverProblemsField = view.findViewById(R.id.discoverProblems);
        uploadField = view.findViewById(R.id.uploadFile);
        handleUploadField = view.findViewById(R.id.handleUploadFile);

        handleProcessField = view.findViewById(R.id.handleProcess);
        remarksField = view.findViewById(R.id.remarks);
        acceptCommentsField = view.findViewById(R.id.acceptComments);

        handleLayout = view.findViewById(R.id.layoutHandleProcess);
        approvalLayout = view.findViewById(R.id.layoutApproval);

        rejectButton = view.findViewById(R.id.btnReject);
        approveButton = view.findViewById(R.id.btnApproved);
        createButton = view.findViewById(R.id.btnCreate);
        applyButton = view.findViewById(R.id.btnApply);
        claimButton = view.findViewById(R.id.btnClaim);
        unclaimButton = view.findViewById(R.id.btnUnclaim);
        closeButton = view.findViewById(R.id.btnClose);

        locationView = view.findViewById(R.id.btnLocation);
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker is seeded with the stored coordinates as text; while none are stored,
                // String.valueOf turns the null Double into the text null.
                LocationPickerActivity.start(getActivity(),  REQUEST_SECTION_A,String.valueOf(sectionA.getLatitude()), String.valueOf(sectionA.getLongitude()));

            }
        });
        locationCheckView = view.findViewById(R.id.btnLocationCheck);
        locationCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard repeats the visibility rule in setFormEnabled, in case the coordinates
                // were cleared after the button was shown.
                if (sectionA.getLatitude() == null || sectionA.getLongitude() == null) {
                    showToast("经纬度信息不完善，无法查看");
                    return;
                }
                LocationActivity.startWgs84(getActivity(), String.valueOf(sectionA.getLatitude()), String.valueOf(sectionA.getLongitude()));
            }
        });
        // 快捷选择

        climateField.setActionImage(R.drawable.selector_btn_action_quick_input);
        climateField.setActionLabel("快捷");
        // The quick-input action shows only while the field itself is enabled, so locked fields
        // offer no shortcuts. isActionAllowed returns false for every field configured here.
        climateField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean editable, boolean unavailable) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean editable, boolean unavailable) {
                return false;
            }
        });
        // DialogUtils shows WEATHER_OPTIONS for this field; the chosen value goes through
        // bindClimate, which sets the field text and sectionA together.
        DialogUtils.bindActionFieldDefault(getChildFragmentManager(), climateField, WEATHER_OPTIONS, (target, value) -> bindClimate(target, value));

        procedureField.setActionImage(R.drawable.selector_btn_action_quick_input);
        procedureField.setActionLabel("快捷");
        procedureField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean editable, boolean unavailable) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean editable, boolean unavailable) {
                return false;
            }
        });
        DialogUtils.bindActionFieldDefault(getChildFragmentManager(), procedureField, PROCEDURE_OPTIONS, (target, value) -> bindProcedure(target, value));

        surveySituationField.setActionImage(R.drawable.selector_btn_action_quick_input);
        surveySituationField.setActionLabel("快捷");
        surveySituationField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean editable, boolean unavailable) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean editable, boolean unavailable) {
                return false;
            }
        });
        DialogUtils.bindActionFieldDefault(getChildFragmentManager(), surveySituationField, SURVEY_SITUATION_OPTIONS, (target, value) -> bindSurveySituation(target, value));

        situationField.setActionImage(R.drawable.selector_btn_action_quick_input);
        situationField.setActionLabel("快捷");
        situationField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean editable, boolean unavailable) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean editable, boolean unavailable) {
                return false;
            }
        });
        DialogUtils.bindActionFieldDefault(getChildFragmentManager(), situationField, SITUATION_OPTIONS, (target, value) -> bindSituation(target, value));

        discoverProblemsField.setActionImage(R.drawable.selector_btn_action_quick_input);
        discoverProblemsField.setActionLabel("快捷");
        discoverProblemsField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean editable, boolean unavailable) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean editable, boolean unavailable) {
                return false;
            }
        });
        DialogUtils.bindActionFieldDefault(getChildFragmentManager(), discoverProblemsField, PROBLEM_OPTIONS, (target, value) -> bindDiscoverProblems(target, value));

        acceptCommentsField.setActionImage(R.drawable.selector_btn_action_quick_input);
        acceptCommentsField.setActionLabel("快捷");
        acceptCommentsField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean editable, boolean unavailable) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean editable, boolean unavailable) {
                return false;
            }
        });
        DialogUtils.bindActionFieldDefault(getChildFragmentManager(), acceptCommentsField, ACCEPT_COMMENT_OPTIONS, (target, value) -> bindAcceptComments(target, value));

        // The three date/time fields have no text listener. sectionA gets their value only when
        // onTimePicked finishes the date-then-time pick chain.
        dateField.setOnOptionClick(v -> showDatePicker(v));
        startTimeField.setOnOptionClick(v -> showStartDatePicker(v));

        endTimeField.setOnOptionClick(v -> showEndDatePicker(v));

        // Click handler for rows of the upload list. A file with no local path opens its url in
        // the in-app browser; a local path that exists and is non-empty opens the file directly;
        // otherwise the url is used. The toast text is the file object's string form.
        FileActionListener<FileUploadDto> fileActionListener = new FileActionListener<FileUploadDto>() {
            @Override
            public void onClick(FileUploadDto file) {
                if (file == null) {
                    return;
                }
                String path = file.getPath();
                if (TextUtils.isEmpty(path)) {
                    BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), file.getFileName(), file.getUrl(), true, false);
                } else {
                    showToast("打开文件:" + file);
                    try {
                        File p = new File(path);
                        // 本地文件
                        if (p.exists() && p.length() > 0) {
                            FileUtils.openFile(getActivity(), file.getPath());
                        } else {
                            BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), file.getFileName(), file.getUrl(), true, false);
                        }
                    } catch (Exception ignore) {
                        // Any exception while checking or opening the local file is reduced to a
                        // failure toast.
                        showToast("打开文件失败");
                    }
                }
            }

            @Override
            public boolean onRemove(FileUploadDto file) {
                // Removes the first adapter item equal to the clicked file, then stores the same
                // list as data, tag and sectionA's files, so all three stay the same object. A
                // null item list is passed on as null.
                List items = uploadField.getAdapter().getItems();
                if (items != null) {
                    for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                        FileUploadDto fileUploadDto = (FileUploadDto) iterator.next();
                        if (fileUploadDto.equals(file)) {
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

        // Both Enableable methods return filesEditable, so the remove button of upload rows shows
        // only while section A files are editable.
        FileItemBinder fileItemBinder = new FileItemBinder(getActivity(), fileActionListener, new Enableable() {
            @Override
            public boolean isEnabled() {
                return filesEditable;
            }

            @Override
            public boolean isDirty() {
                return filesEditable;
            }
        });
        uploadField.getAdapter().register(FileUploadDto.class, fileItemBinder);
        uploadField.setOnClickListener(fileActionListener);
        uploadField.setOnAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker allows only the listed office, PDF and text extensions.
                FileUtils.pickFile(getActivity(), REQUEST_UPLOAD_FILE, "doc", "docx", "xls", "xlsx", "pdf", "txt", "ppt", "pptx");
            }
        });

        // Same open/remove logic as the upload listener, but removal edits the handling list and
        // section B.
        FileActionListener<FileUploadDto> handleFileActionListener = new FileActionListener<FileUploadDto>() {
            @Override
            public void onClick(FileUploadDto file) {
                if (file == null) {
                    return;
                }
                String path = file.getPath();
                if (TextUtils.isEmpty(path)) {
                    BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), file.getFileName(), file.getUrl(), true, false);
                } else {
                    showToast("打开文件:" + file);
                    try {
                        File p = new File(path);
                        // 本地文件
                        if (p.exists() && p.length() > 0) {
                            FileUtils.openFile(getActivity(), file.getPath());
                        } else {
                            BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), file.getFileName(), file.getUrl(), true, false);
                        }
                    } catch (Exception ignore) {
                        showToast("打开文件失败");
                    }
                }
            }

            @Override
            public boolean onRemove(FileUploadDto file) {
                List items = handleUploadField.getAdapter().getItems();

                if (items != null) {
                    for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                        FileUploadDto fileUploadDto = (FileUploadDto) iterator.next();
                        if (fileUploadDto.equals(file)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                handleUploadField.setData(items);
                handleUploadField.setTag(R.id.open, items);

                sectionB.setHandleProcessFiles(items);
                return false;
            }
        };

        // Row actions on the handling list follow handleEditable, which only the handling step
        // sets to true.
        FileItemBinder handleFileItemBinder = new FileItemBinder(getActivity(), handleFileActionListener, new Enableable() {
            @Override
            public boolean isEnabled() {
                return handleEditable;
            }

            @Override
            public boolean isDirty() {
                return handleEditable;
            }
        });
        handleUploadField.getAdapter().register(FileUploadDto.class, handleFileItemBinder);
        handleUploadField.setOnClickListener(fileActionListener);
        handleUploadField.setOnAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.pickFile(getActivity(), REQUEST_HANDLE_UPLOAD_FILE, "doc", "docx", "xls", "xlsx", "pdf", "txt", "ppt", "pptx");
            }
        });

        // Every workflow button first opens a confirmation dialog; the actual presenter call runs
        // only from that dialog's positive action.
        createButton.setOnClickListener(v -> showCreateConfirm(v));
        approveButton.setOnClickListener(v -> showApproveConfirm(v));
        applyButton.setOnClickListener(v -> showSubmitConfirm(v));
        rejectButton.setOnClickListener(v -> showRejectConfirm(v));
        claimButton.setOnClickListener(v -> showReceiveConfirm(v));
        unclaimButton.setOnClickListener(v -> showUnclaimConfirm(v));
        closeButton.setOnClickListener(v -> showCloseConfirm(v));

        // Each text change is written straight into the matching section bean. sectionB and
        // sectionC must exist before their fields get text, which the step-specific branches of
        // onTableCompleted ensure.
        noField.setOnTextChangedListener((v, value) -> onNoChanged(v, value));
        titleField.setOnTextChangedListener((v, value) -> onTitleChanged(v, value));
        projectNameField.setOnTextChangedListener((v, value) -> onProjectNameChanged(v, value));
        projectNamingField.setOnTextChangedListener((v, value) -> onProjectNamingChanged(v, value));
        addressField.setOnTextChangedListener((v, value) -> onAddressChanged(v, value));
        climateField.setOnTextChangedListener((v, value) -> onClimateChanged(v, value));
        procedureField.setOnTextChangedListener((v, value) -> onProcedureChanged(v, value));
        surveySituationField.setOnTextChangedListener((v, value) -> onSurveySituationChanged(v, value));
        situationField.setOnTextChangedListener((v, value) -> onSituationChanged(v, value));
        discoverProblemsField.setOnTextChangedListener((v, value) -> onDiscoverProblemsChanged(v, value));

        handleProcessField.setOnTextChangedListener((v, value) -> onHandleProcessChanged(v, value));
        remarksField.setOnTextChangedListener((v, value) -> onRemarksChanged(v, value));
        acceptCommentsField.setOnTextChangedListener((v, value) -> onAcceptCommentsChanged(v, value));
    }

    /**
     * Sends the table together with the shared comment to the presenter as a new entry; the result
     * arrives through onTableSaved.
     */
    private void createTask(View v) {
        presenter.onCommentAdded(currentTable, currentComment);
        dismissDialog();
    }

    private void onCancelCreate(View v) {
        dismissDialog();
    }

    /**
     * Positive action creates the table, negative action only closes the dialog.
     */
    private void showCreateConfirm(View v) {
        showDualDialog(true, "创建提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::createTask, this::onCancelCreate);
    }

    /**
     * Zero-pads to at least two digits: 5 becomes 05, and a four-digit year stays unchanged.
     */
    private static final String TWO_DIGITS = "%02d";

    /**
     * Seeds the date dialog with the field's current date, or with today when the field is empty.
     */
    private void showDatePicker(View v) {
        String date = dateField.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            calendar.setTime(DateUtils.parseDate(date));
        }
        // Calendar months are zero-based, so one is added here; onDatePicked formats the month it
        // receives as is.
        DialogUtils.showDatePickerDialog(getActivity(), (year, month, dayOfMonth) -> {
            onDatePicked(year, month, dayOfMonth);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Builds yyyy-MM-dd text from the picked parts, e.g. month 3 and day 5 become 03 and 05. An
     * existing full date-time keeps its time and only the date part is replaced; otherwise the
     * current clock time is appended. The time picker then opens at once.
     */
    private void onDatePicked(int year, int month, int dayOfMonth) {
        String dateText = String.format(TWO_DIGITS, year) + "-" + String.format(TWO_DIGITS, month) + "-" + String.format(TWO_DIGITS, dayOfMonth);
        String old = dateField.getText();
        // The pattern needs digits-dashes, a space and digits-colons, so a date without a time
        // takes the append branch.
        if (!TextUtils.isEmpty(old) && old.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            dateField.setText(old.replaceFirst("[\\d]+-[\\d]+-[\\d]+", dateText));
        } else {
            dateField.setText((dateText + " " + DateUtils.format("HH:mm:ss", System.currentTimeMillis())));
        }
        // sectionA is not updated yet; the value is stored only once a time is picked.
        showDateTimePicker(dateField);
    }

    /**
     * Same flow as showDatePicker, for the start time field.
     */
    private void showStartDatePicker(View v) {
        String date = startTimeField.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            calendar.setTime(DateUtils.parseDate(date));
        }
        DialogUtils.showDatePickerDialog(getActivity(), (year, month, dayOfMonth) -> {
            onStartDatePicked(year, month, dayOfMonth);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Same date handling as onDatePicked, then chains into the time picker for startTimeField.
     */
    private void onStartDatePicked(int year, int month, int dayOfMonth) {
        String dateText = String.format(TWO_DIGITS, year) + "-" + String.format(TWO_DIGITS, month) + "-" + String.format(TWO_DIGITS, dayOfMonth);
        String old = startTimeField.getText();
        if (!TextUtils.isEmpty(old) && old.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            startTimeField.setText(old.replaceFirst("[\\d]+-[\\d]+-[\\d]+", dateText));
        } else {
            startTimeField.setText((dateText + " " + DateUtils.format("HH:mm:ss", System.currentTimeMillis())));
        }
        showDateTimePicker(startTimeField);
    }

    /**
     * Same flow as showDatePicker, for the end time field.
     */
    private void showEndDatePicker(View v) {
        String date = endTimeField.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            calendar.setTime(DateUtils.parseDate(date));
        }
        DialogUtils.showDatePickerDialog(getActivity(), (year, month, dayOfMonth) -> {
            onEndDatePicked(year, month, dayOfMonth);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Same date handling as onDatePicked, then chains into the time picker for endTimeField.
     */
    private void onEndDatePicked(int year, int month, int dayOfMonth) {
        String dateText = String.format(TWO_DIGITS, year) + "-" + String.format(TWO_DIGITS, month) + "-" + String.format(TWO_DIGITS, dayOfMonth);
        String old = endTimeField.getText();
        if (!TextUtils.isEmpty(old) && old.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            endTimeField.setText(old.replaceFirst("[\\d]+-[\\d]+-[\\d]+", dateText));
        } else {
            endTimeField.setText((dateText + " " + DateUtils.format("HH:mm:ss", System.currentTimeMillis())));
        }
        showDateTimePicker(endTimeField);
    }

    /**
     * Starts at the field's hour and minute when its text is a full date-time; otherwise it starts
     * at the current time.
     */
    private void showDateTimePicker(FormOptionField field) {
        String date = field.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(date) && date.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            calendar.setTimeInMillis(DateUtils.parseMillis(date));
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        DialogUtils.showTimePickerDialog(getActivity(), (selectedHour, selectedMinute) -> {
            onTimePicked(field, selectedHour, selectedMinute);
        }, hour, minute);
    }

    /**
     * Replaces the first h:m:s group with the picked time and zero seconds; for example hour 9 and
     * minute 5 give 09:05:00. The date-picked step always leaves a time group in the text, so the
     * replace finds one.
     */
    private void onTimePicked(FormOptionField field, int hour, int minute) {
        String timeText = String.format(TWO_DIGITS, hour) + ":" + String.format(TWO_DIGITS, minute) + ":00";
        String old = field.getText();
        old = old.replaceFirst("[\\d]+:[\\d]+:[\\d]+", timeText);
        field.setText(old);
        // The widget id decides which sectionA property gets the combined text; a field with
        // another id is updated on screen only.
        int id = field.getId();
        if (id == R.id.date) {
            sectionA.setDate(old);
        } else if (id == R.id.startTime) {
            sectionA.setStartTime(old);
        } else if (id == R.id.endTime) {
            sectionA.setEndTime(old);
        }
    }

    /**
     * Copies every section A value into its widget and replaces the upload list with the stored
     * files.
     */
    private void bindSectionA(ProjectCheckB5SectionA sectionA) {
        FormFieldBinder.setStringText(noField, sectionA.getNo());
        FormFieldBinder.setStringText(titleField, sectionA.getTitle());
        FormFieldBinder.setStringText(projectNameField, sectionA.getProjectName());
        FormFieldBinder.setStringText(projectNamingField, sectionA.getProjectNaming());
        FormFieldBinder.setOptionText(dateField, sectionA.getDate());
        FormFieldBinder.setStringText(addressField, sectionA.getAddress());
        FormFieldBinder.setStringText(climateField, sectionA.getClimate());
        FormFieldBinder.setOptionText(startTimeField, sectionA.getStartTime());
        FormFieldBinder.setOptionText(endTimeField, sectionA.getEndTime());
        FormFieldBinder.setStringText(procedureField, sectionA.getProcedure());
        FormFieldBinder.setStringText(surveySituationField, sectionA.getSurveySituation());
        FormFieldBinder.setStringText(situationField, sectionA.getSituation());
        FormFieldBinder.setStringText(discoverProblemsField, sectionA.getDiscoverProblems());
        // A non-null tag means this is a re-bind. Local files that were picked but have no fileId
        // yet are collected from the old list and added again after the stored list is shown.
        // Example: old [x uploaded, y local] with stored [x] gives [x, y].
        Object files = uploadField.getTag(R.id.open);
        // 如果是刷新，需要重新添加文件列表
        if (files == null) {
            uploadField.setData(sectionA.getFiles());
            uploadField.setTag(R.id.open, sectionA.getFiles());
        } else {
            uploadField.setData(sectionA.getFiles());
            uploadField.setTag(R.id.open, sectionA.getFiles());
            List<FileUploadDto> fs = (List<FileUploadDto>) files;

            final List<String> filePaths = new ArrayList<String>();
            for (int i = 0; i < fs.size(); i++) {
                if (TextUtils.isEmpty(fs.get(i).getFileId()) && !TextUtils.isEmpty(fs.get(i).getPath())) {
                    filePaths.add(fs.get(i).getPath());
                }
            }
            if (!filePaths.isEmpty()) {
                addUploadFiles(filePaths);
            }
        }
    }

    /**
     * Same re-bind handling as bindSectionA, for the handling text, remarks and handling files.
     */
    private void bindSectionB(ProjectCheckB5SectionB sectionB) {
        FormFieldBinder.setStringText(handleProcessField, sectionB.getHandleProcess());
        FormFieldBinder.setStringText(remarksField, sectionB.getRemarks());
        Object files = handleUploadField.getTag(R.id.open);
        // 如果是刷新，需要重新添加文件列表
        if (files == null) {
            handleUploadField.setData(sectionB.getHandleProcessFiles());
            handleUploadField.setTag(R.id.open, sectionB.getHandleProcessFiles());
        } else {
            handleUploadField.setData(sectionB.getHandleProcessFiles());
            handleUploadField.setTag(R.id.open, sectionB.getHandleProcessFiles());
            List<FileUploadDto> fs = (List<FileUploadDto>) files;

            final List<String> filePaths = new ArrayList<String>();
            for (int i = 0; i < fs.size(); i++) {
                if (TextUtils.isEmpty(fs.get(i).getFileId()) && !TextUtils.isEmpty(fs.get(i).getPath())) {
                    filePaths.add(fs.get(i).getPath());
                }
            }
            if (!filePaths.isEmpty()) {
                addHandleUploadFiles(filePaths);
            }
        }
    }

    /**
     * Section C has a single bound value, the acceptance comment.
     */
    private void bindSectionC(ProjectCheckB5SectionC sectionC) {
        FormFieldBinder.setStringText(acceptCommentsField, sectionC.getAcceptComments());
    }

    /**
     * The handlers below keep the bean in step with each keystroke, so submitting reads the bean
     * rather than the widgets.
     */
    private void onNoChanged(View v, String value) {
        sectionA.setNo(value);
    }

    private void onTitleChanged(View v, String value) {
        sectionA.setTitle(value);
    }

    private void onProjectNameChanged(View v, String value) {
        sectionA.setProjectName(value);
    }

    private void onProjectNamingChanged(View v, String value) {
        sectionA.setProjectNaming(value);
    }

    private void onAddressChanged(View v, String value) {
        sectionA.setAddress(value);
    }

    private void onClimateChanged(View v, String value) {
        sectionA.setClimate(value);
    }

    /**
     * Quick-input callbacks set the widget text and the bean directly, so the bean holds the value
     * even if setText raises no text change.
     */
    private void bindClimate(OptionSelectListener view, String s) {
        view.setText(s);
        sectionA.setClimate(s);
    }

    private void onProcedureChanged(View v, String value) {
        sectionA.setProcedure(value);
    }

    private void bindProcedure(OptionSelectListener view, String s) {
        view.setText(s);
        sectionA.setProcedure(s);
    }

    private void onSurveySituationChanged(View v, String value) {
        sectionA.setSurveySituation(value);
    }

    private void bindSurveySituation(OptionSelectListener view, String s) {
        view.setText(s);
        sectionA.setSurveySituation(s);
    }

    private void onSituationChanged(View v, String value) {
        sectionA.setSituation(value);
    }

    private void bindSituation(OptionSelectListener view, String s) {
        view.setText(s);
        sectionA.setSituation(s);
    }

    private void onDiscoverProblemsChanged(View v, String value) {
        sectionA.setDiscoverProblems(value);
    }

    private void bindDiscoverProblems(OptionSelectListener view, String s) {
        view.setText(s);
        sectionA.setDiscoverProblems(s);
    }

    /**
     * Writes into sectionB, which exists only after the handling or supervisor branches have run.
     */
    private void onHandleProcessChanged(View v, String value) {
        sectionB.setHandleProcess(value);
    }

    /**
     * Sets the acceptance comment on sectionC.
     */
    private void bindAcceptComments(OptionSelectListener view, String s) {
        view.setText(s);
        sectionC.setAcceptComments(s);
    }


    private void onRemarksChanged(View v, String value) {
        sectionB.setRemarks(value);
    }

    private void onAcceptCommentsChanged(View v, String value) {
        sectionC.setAcceptComments(value);
    }


    /**
     * Hook called by refresh when the fragment is hidden but already loaded; empty here, so it can
     * be overridden.
     */
    protected void onTableRefresh() {

    }

    /**
     * Only the acceptance comment field is toggled; the acceptance layout's visibility is set
     * separately in onTableCompleted.
     */
    private void setAcceptCommentsEnabled(boolean enabled) {
        acceptCommentsField.setViewEnable(enabled);
    }

    /**
     * Toggles the handling text, the remarks and the handling upload list together; row remove
     * buttons follow handleEditable instead.
     */
    private void setSectionBEditable(boolean editable) {
        handleProcessField.setViewEnable(editable);
        remarksField.setViewEnable(editable);
        handleUploadField.setViewEnable(editable);
    }

    /**
     * Positive action of the approve dialog. An empty comment defaults to the agree option and is
     * also copied into sectionC; for the supervisor step the section C variables are packed again
     * so they carry that default. The final argument true marks an approval.
     */
    private void approveTask(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        if (TextUtils.isEmpty(currentComment.getComment())) {
            currentComment.setComment("同意");
            sectionC.setAcceptComments("同意");
            if (TASK_NAME_SUPERVISOR.equals(currentTask.getTaskName())) {
                currentComment.setVariables(BeanUtil.beanToMap(sectionC));
            }
        }
        presenter.onApprovalSubmitted(currentTable, currentTask.getTaskId(), currentComment, true);
        dismissDialog();
    }

    private void onCancelApprove(View v) {
        dismissDialog();
    }

    /**
     * Prepares the comment before asking. The handling step is validated first, and a non-empty
     * message from valid() aborts with a toast. The handling or supervisor fields are then stamped
     * with the logged-in account and the current time, packed as variables, and compared with the
     * stored value to add a no-change notice in front of the warning.
     */
    private void showApproveConfirm(View v) {
        currentComment.setUpdateToProcess(Boolean.TRUE);
        StringBuilder sb = new StringBuilder();
        if (TASK_NAME_HANDLE_SECTION.equals(currentTask.getTaskName())) {
            // 点击提交时验证必填参数
            String err = sectionB.valid();
            if (!TextUtils.isEmpty(err)) {
                showToast(err);
                return;
            }
            // The recorder name and id are set only when an account is logged in; the sign date is
            // always set.
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionB.setRecorderName(account.getNickName());
                sectionB.setRecorderId(account.getUserId());
            }
            sectionB.setRecorderSignDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            currentComment.setVariables(BeanUtil.beanToMap(sectionB));
            currentComment.setComment(sectionB.getHandleProcess());
            // Stored values come from currentTable, so equal handling text means the submission
            // changes nothing, and the dialog says so.
            ProjectCheckB5SectionB bb = currentTable.variablesToBean(ProjectCheckB5SectionB.class);
            if (!TextUtils.isEmpty(sectionB.getHandleProcess())) {
                if (sectionB.getHandleProcess().equals(bb.getHandleProcess())) {
                    sb.append("处理过程未发生变更，继续将不作修改\n");
                }
            }
        } else if (TASK_NAME_SUPERVISOR.equals(currentTask.getTaskName())) {
            // Supervisor step: the acceptance fields are stamped and packed the same way, and the
            // acceptance comment becomes the comment text.
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionC.setSupervisorName(account.getNickName());
                sectionC.setSupervisorId(account.getUserId());
            }
            sectionC.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            currentComment.setVariables(BeanUtil.beanToMap(sectionC));
            currentComment.setComment(sectionC.getAcceptComments());

            ProjectCheckB5SectionC cc = currentTable.variablesToBean(ProjectCheckB5SectionC.class);
            if (!TextUtils.isEmpty(sectionC.getAcceptComments())) {
                if (sectionC.getAcceptComments().equals(cc.getAcceptComments())) {
                    sb.append("验收意见未发生变更，继续将不作修改\n");
                }
            }
        }
        // Any notices are placed before the standard irreversible-operation warning.
        showDualDialog(true, "审批提示", sb.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(), "继续", "关闭", this::approveTask, this::onCancelApprove);
    }

    /**
     * Submits the prepared comment as an approval without filling in a default text; used by the
     * submit dialog.
     */
    private void approveTaskDirect(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        presenter.onApprovalSubmitted(currentTable, currentTask.getTaskId(), currentComment, true);
        dismissDialog();
    }


    /**
     * Positive action of the reject dialog. An empty comment defaults to the proposed-reject text,
     * which is also written into sectionC; the final argument false marks a rejection.
     */
    private void rejectTask(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        if (TextUtils.isEmpty(currentComment.getComment())) {
            currentComment.setComment("拟拒绝");
            sectionC.setAcceptComments("拟拒绝");
            if (TASK_NAME_SUPERVISOR.equals(currentTask.getTaskName())) {
                currentComment.setVariables(BeanUtil.beanToMap(sectionC));
            }
        }
        presenter.onApprovalSubmitted(currentTable, currentTask.getTaskId(), currentComment, false);
        dismissDialog();
    }

    private void onCancelReject(View v) {
        dismissDialog();
    }

    /**
     * Same preparation and validation as showApproveConfirm; only the dialog title and the
     * positive action differ.
     */
    private void showRejectConfirm(View v) {
        currentComment.setUpdateToProcess(Boolean.TRUE);
        StringBuilder sb = new StringBuilder();
        if (TASK_NAME_HANDLE_SECTION.equals(currentTask.getTaskName())) {
            // 点击提交时验证必填参数
            String err = sectionB.valid();
            if (!TextUtils.isEmpty(err)) {
                showToast(err);
                return;
            }
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionB.setRecorderName(account.getNickName());
                sectionB.setRecorderId(account.getUserId());
            }
            sectionB.setRecorderSignDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            currentComment.setVariables(BeanUtil.beanToMap(sectionB));
            currentComment.setComment(sectionB.getHandleProcess());
            ProjectCheckB5SectionB bb = currentTable.variablesToBean(ProjectCheckB5SectionB.class);
            if (!TextUtils.isEmpty(sectionB.getHandleProcess())) {
                if (sectionB.getHandleProcess().equals(bb.getHandleProcess())) {
                    sb.append("处理过程未发生变更，继续将不作修改\n");
                }
            }
        } else if (TASK_NAME_SUPERVISOR.equals(currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionC.setSupervisorName(account.getNickName());
                sectionC.setSupervisorId(account.getUserId());
            }
            sectionC.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            currentComment.setVariables(BeanUtil.beanToMap(sectionC));
            currentComment.setComment(sectionC.getAcceptComments());
            ProjectCheckB5SectionC cc = currentTable.variablesToBean(ProjectCheckB5SectionC.class);
            if (!TextUtils.isEmpty(sectionC.getAcceptComments())) {
                if (sectionC.getAcceptComments().equals(cc.getAcceptComments())) {
                    sb.append("验收意见未发生变更，继续将不作修改\n");
                }
            }
        }
        showDualDialog(true, "拒绝提示", sb.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(), "继续", "关闭", this::rejectTask, this::onCancelReject);

    }

    /**
     * Prepares the comment for the submit button. In the problem step, sectionA is validated,
     * stamped with the account and the current time, and packed as variables. The handling and
     * supervisor steps are packed as in showApproveConfirm, but without any change notice.
     */
    private void showSubmitConfirm(View v) {
        currentComment.setUpdateToProcess(Boolean.TRUE);
        if (TASK_NAME_PROBLEM_SECTION.equals(currentTask.getTaskName())) {
            // 点击提交时验证必填参数
            String err = sectionA.valid();
            if (!TextUtils.isEmpty(err)) {
                showToast(err);
                return;
            }
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionA.setSupervisorName(account.getNickName());
                sectionA.setSupervisorId(account.getUserId());
            }
            sectionA.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            currentComment.setVariables(BeanUtil.beanToMap(sectionA));
            // The files list is removed from the variables map and sent through the comment's
            // files instead.
            currentComment.getVariables().remove("files");
            currentComment.setFiles(sectionA.getFiles());
        } else if (TASK_NAME_HANDLE_SECTION.equals(currentTask.getTaskName())) {
            // 点击提交时验证必填参数
            String err = sectionB.valid();
            if (!TextUtils.isEmpty(err)) {
                showToast(err);
                return;
            }
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionB.setRecorderName(account.getNickName());
                sectionB.setRecorderId(account.getUserId());
            }
            sectionB.setRecorderSignDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            currentComment.setVariables(BeanUtil.beanToMap(sectionB));
            currentComment.setComment(sectionB.getHandleProcess());
            ProjectCheckB5SectionB bb = currentTable.variablesToBean(ProjectCheckB5SectionB.class);
            if (!TextUtils.isEmpty(sectionB.getHandleProcess())) {
                sectionB.getHandleProcess().equals(bb.getHandleProcess());
            }
        } else if (TASK_NAME_SUPERVISOR.equals(currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionC.setSupervisorName(account.getNickName());
                sectionC.setSupervisorId(account.getUserId());
            }
            sectionC.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            currentComment.setVariables(BeanUtil.beanToMap(sectionC));
            currentComment.setComment(sectionC.getAcceptComments());
            ProjectCheckB5SectionC cc = currentTable.variablesToBean(ProjectCheckB5SectionC.class);
            if (!TextUtils.isEmpty(sectionC.getAcceptComments())) {
                sectionC.getAcceptComments().equals(cc.getAcceptComments());
            }
        }
        // Both outcomes close the dialog; the positive action submits through approveTaskDirect.
        showDualDialog(true, "提交提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::approveTaskDirect, this::onCancelUnclaim);

    }

    /**
     * Positive action of the claim dialog: passes the table and the current task id to the
     * presenter's onStepChanged.
     */
    private void receiveTask(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        presenter.onStepChanged(currentTable, currentTask.getTaskId());
        dismissDialog();
    }

    private void onCancelReceive(View v) {
        dismissDialog();
    }

    private void showReceiveConfirm(View v) {
        showDualDialog(true, "签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::receiveTask, this::onCancelReceive);
    }

    /**
     * Positive action of the unclaim dialog: passes the table and the task id to the presenter's
     * onApprovalRejected.
     */
    private void unclaimTask(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        presenter.onApprovalRejected(currentTable, currentTask.getTaskId());
        dismissDialog();
    }

    private void onCancelUnreceive(View v) {
        dismissDialog();

    }

    private void onCancelUnclaim(View v) {
        dismissDialog();
    }

    private void showUnclaimConfirm(View v) {
        showDualDialog(true, "反签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::unclaimTask, this::onCancelUnreceive);
    }

    /**
     * Positive action of the close dialog: passes the current table to the presenter's
     * onTableUpdated; no current task is needed.
     */
    private void closeTask(View v) {
        presenter.onTableUpdated(currentTable);
        dismissDialog();
    }

    private void onCancelClose(View v) {
        dismissDialog();
    }

    private void showCloseConfirm(View v) {
        showDualDialog(true, "关闭提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::closeTask, this::onCancelClose);
    }

    /**
     * Callback from the presenter; it ends the host activity.
     */
    @Override
    public void finish() {
        getActivity().finish();
    }

    /**
     * Renders one file row: the name opens the file through the listener, and the action icon
     * removes it. Whether removal is offered is asked of the Enableable each time a row is bound.
     */
    public static class FileItemBinder extends ItemViewBinder<FileUploadDto, FileItemBinder.FileItemViewHolder> {

        private final Context context;
        private final FileActionListener listener;
        private final Enableable enabledChecker;

        public FileItemBinder(Context context, FileActionListener listener, Enableable enabledChecker) {
            this.context = context;
            this.listener = listener;
            this.enabledChecker = enabledChecker;
        }

        @NonNull
        @Override
        protected FileItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_custom_item, parent, false);
            return new FileItemViewHolder(root);
        }

        /**
         * An empty name shows the unnamed-file label. The item is stored in the R.id.open tag of
         * both clickable views, so the click handlers read the item for the current binding even
         * after rows are reused.
         */
        @Override
        protected void onBindViewHolder(@NonNull FileItemViewHolder holder, @NonNull FileUploadDto item) {
            String text = item.getFileName();
            holder.nameText.setText(TextUtils.isEmpty(text) ? "未命名文件" : text);
            holder.nameText.setTag(R.id.open, item);
            holder.nameText.setOnClickListener(v -> onFileNameClick(v));
            // The remove icon shows only with a checker present that reports both enabled and
            // dirty; otherwise the name loses its background as well.
            if (enabledChecker != null && enabledChecker.isEnabled() && enabledChecker.isDirty()) {
                holder.actionView.setVisibility(View.VISIBLE);
                holder.nameText.setBackgroundResource(R.drawable.bg_file_name_left);
            } else {
                holder.actionView.setVisibility(View.GONE);
                holder.nameText.setBackground(null);
            }
            holder.actionView.setTag(R.id.open, item);
            holder.actionView.setOnClickListener(v -> onFileRemoveClick(v));
        }

        /**
         * Does nothing without a listener or a tagged item.
         */
        private void onFileNameClick(View v) {
            FileUploadDto file = (FileUploadDto) v.getTag(R.id.open);
            if (listener == null || file == null) {
                return;
            }
            listener.onClick(file);
        }

        /**
         * Hands the tagged item to the listener's onRemove, which rebuilds the list and the
         * section bean; its return value is not used here.
         */
        private void onFileRemoveClick(View v) {
            FileUploadDto file = (FileUploadDto) v.getTag(R.id.open);
            if (listener == null || file == null) {
                return;
            }
            listener.onRemove(file);
        }

        /**
         * Holds the row's name text and action icon. The itemView field is assigned the same view
         * that is passed to the superclass.
         */
        public class FileItemViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public TextView nameText;
            public ImageView actionView;

            public FileItemViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                nameText = itemView.findViewById(R.id.tvTitle);
                actionView = itemView.findViewById(R.id.btnAction);
            }
        }
    }
}
