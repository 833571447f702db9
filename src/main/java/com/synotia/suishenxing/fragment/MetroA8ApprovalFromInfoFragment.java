/*
 * Shows one drilling-hole inspection form and moves it through a three-step approval: section A is
 * filled in at the submit step, section B carries the project leader's self-check opinion, and
 * section C the supervisor's acceptance checks and conclusion. The host activity hands over the
 * ApprovalTable through ApprovalSource. refresh loads it once the view exists and the page is
 * visible. onTableCompleted then rebuilds the section beans from the table variables, binds them
 * to the form fields, and picks the editable parts and visible buttons from the task name, the
 * last history entry, the table state and the task authorities. Field listeners write edits
 * straight into the shared sectionA/B/C beans. Each action button opens a confirmation dialog,
 * fills the shared comment, and hands it to ApprovalPresenter2, whose callbacks come back to this
 * fragment.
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

import app.editor.Enableable;
import app.editor.ApprovalSource;
import app.editor.Refreshable;

import cn.hutool.core.bean.BeanUtil;

import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.metro.HoleCheckA8SectionA;
import com.synotia.suishenxing.beans.metro.HoleCheckA8SectionB;
import com.synotia.suishenxing.beans.metro.HoleCheckA8SectionC;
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
import com.kw.forminput.view.FormCheckBoxField;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormInputActionField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.kw.tbs.BrowserActivity;

import app.contract.ApprovalContract;
import app.contract.DictionaryContract;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import option.FileActionListener;
import option.OptionSelectListener;

import me.drakeet.multitype.ItemViewBinder;

import app.view.RxContract;

/**
 * Takes presenter results through the ApprovalCallback methods (onTableCompleted, onTableSaved,
 * finish) and the hole-type dictionary through DictionaryView.showDictionary. Refreshable lets the
 * host or setUserVisibleHint ask for a reload.
 */
public class MetroA8ApprovalFromInfoFragment extends BaseMvpFragment implements ApprovalContract.ApprovalCallback, DictionaryContract.DictionaryView, Refreshable {
    /**
     * Passed to FileUtils.chooseFile by the upload field's add button. onActivityResult acts only
     * on a result with this code and RESULT_OK.
     */
    private static final int REQUEST_CODE_PICK_FILE = 8210;
    /**
     * Argument key for the process id. newInstance and onAttach write the same text as a literal,
     * so changing only this constant would not change the key they use.
     */
    public static final String EXTRA_ID = "extra_id";
    /**
     * Task names are matched with equals against task.getTaskName() and against the task name of
     * the last history item. The text must therefore match the names carried in the ApprovalTable
     * exactly, or no branch of onTableCompleted is taken.
     */
    public static final String TASK_SUBMIT = "提交钻孔单孔报验表A8";
    public static final String TASK_LEADER_CHECK = "工程负责人提交自检意见";
    public static final String TASK_SUPERVISOR_APPROVAL = "监理员审批";
    /**
     * Quick choices offered by the leader comment field's action button. The list is static and
     * shared by every instance. The double-brace form makes an anonymous ArrayList subclass whose
     * contents stay mutable.
     */
    private static final List<String> LEADER_QUICK_COMMENTS = new ArrayList<String>() {
        {
            add("符合要求");
            add("不符合要求,拒绝通过");
        }
    };
    /**
     * Quick choices for the supervisor's acceptance comment field, bound the same way as the
     * leader list.
     */
    private static final List<String> ACCEPT_QUICK_COMMENTS = new ArrayList<String>() {
        {
            add("通过验收");
        }
    };
    /**
     * Becomes true only in onCreateView. Until then refresh returns at once, because the form
     * fields it would bind are still null.
     */
    protected boolean isViewPrepared = false;
    /**
     * Set after the first load while visible. When the view is created again later, onCreateView
     * sees it true and skips its own refresh, so the fields are filled on the next refresh call.
     */
    protected boolean isDataLoaded = false;
    /**
     * Starts as an empty table so presenter calls always get an object. It is replaced by the
     * host's table or by each presenter result.
     */
    private ApprovalTable table = new ApprovalTable();
    /**
     * One comment object shared by every action. The on*Click methods fill it, and the matching
     * do* method sends it, so variables set by an earlier click stay until another click
     * overwrites them.
     */
    private ApprovalComment comment = new ApprovalComment();
    /**
     * Recomputed in onTableCompleted from the table state: a null or DEFAULT state counts as a
     * draft.
     */
    private boolean isDraft = true;
    /**
     * Read by the file row binder on every bind, so file remove buttons are shown only while this
     * is true.
     */
    private boolean editable = false;
    /**
     * Host activity set in onAttach. loadApprovalTable reads the table from it, and onTableSaved
     * writes the saved table back to it.
     */
    private ApprovalSource<ApprovalTable> approvalListener;
    private String extraId;
    /**
     * Beans rebuilt from the table variables. sectionA is set on every non-null table. sectionB is
     * set only in branches that show leader comments, and sectionC only in branches that show the
     * acceptance block. Listeners write into whichever instance is current.
     */
    private HoleCheckA8SectionA sectionA;
    private HoleCheckA8SectionB sectionB;
    private HoleCheckA8SectionC sectionC;

    protected ApprovalPresenter2 approvalPresenter;
    private KeyValuePresenter dictionaryPresenter;
    /**
     * First entry of the table's task list, or null when there is none. The do* methods check it
     * before calling the presenter.
     */
    private ApprovalTask task;

    // Section A 控件
    private FormInputActionField no;
    /**
     * Section A fields are bound by bindSectionA. setFieldsEnabled disables no and title whatever
     * its argument.
     */
    private FormInputField title;
    private FormInputField projectName;
    private FormInputField projectNaming;
    private FormOptionField projectPhase;
    private FormInputField holeNo;
    private FormOptionField holeType;
    private FormOptionField openDate;
    private FormOptionField endDate;
    private FormInputField recorderName;
    private FormInputField machineNo;
    private FormInputField foremanName;
    private FormInputField classRecorderName;
    private FormInputField holeDepth;
    private FormInputField rockRate;
    private FormInputField photoNum;
    private FormInputField soilLayer;
    private FormInputField sanLayer;
    private FormInputField rockLayer;
    private FormInputField waterLayer;
    private FormInputField sptNum;
    private FormInputField dptNum;
    private FormInputField remarks;
    /**
     * The tag stored under R.id.open holds the current List<FileUploadDto>. addFiles, onRemove and
     * bindSectionA all work on that list and copy it into the field data and sectionA.
     */
    private FormCustomField uploadFile;

    // Section B - 自检意见
    private FormInputActionField leaderComments;

    // Section C - 验收
    private FormCheckBoxField deepthChecked;
    /**
     * Section C checkboxes. Each click flips the box and mirrors it into sectionC as 1 or 0.
     */
    private FormCheckBoxField sampleChecked;
    private FormCheckBoxField tcrChecked;
    private FormCheckBoxField closeChecked;
    private FormCheckBoxField photoChecked;
    private FormCheckBoxField otherChecked;
    /**
     * Shown only while otherChecked is ticked.
     */
    private FormInputField otherComment;
    private FormInputActionField acceptComments;
    /**
     * Shows the conclusion label. The tag under R.id.open holds the selected key, and that key is
     * what sectionC stores.
     */
    private FormOptionField conclusion;

    /**
     * Both containers are shown or hidden by onTableCompleted according to the workflow step.
     */
    private LinearLayout layoutLeaderComments;
    private LinearLayout layoutApproval;
    /**
     * Buttons are shown by onTableCompleted from the table state and the task's ApprovalAuthority
     * set. Every one of them first opens a confirmation dialog.
     */
    private Button btnReject;
    private Button btnApproved;
    private Button btnCreate;
    private Button btnApply;
    private Button btnClaim;
    private Button btnUnclaim;
    private Button btnClose;

    /**
     * Stores the id under "extra_id"; onAttach reads it back into extraId.
     */
    public static MetroA8ApprovalFromInfoFragment newInstance(String id) {
        MetroA8ApprovalFromInfoFragment fragment = new MetroA8ApprovalFromInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Registers both presenters with the base class. This fragment implements the views they
     * report to: approval results go to the ApprovalCallback methods, and dictionary results go to
     * showDictionary.
     */
    @Override
    protected void createPresenters(List<RxContract.RxView> presenters) {
        presenters.add(approvalPresenter = new ApprovalPresenter2(getActivity()));
        presenters.add(dictionaryPresenter = new KeyValuePresenter(getActivity()));
    }

    /**
     * A null table hides Reject, Approve and Create and returns without touching any other view.
     * Otherwise it keeps the table, rebinds section A, and uses the first task's name to choose
     * which sections are shown and editable. It then applies the draft rule and finally sets the
     * action buttons from the state and the task authorities. Later steps override earlier ones: a
     * draft re-enables section A even when no task exists.
     */
    @Override
    public void onTableCompleted(ApprovalTable approvalTable) {
        if (approvalTable == null) {
            btnReject.setVisibility(View.GONE);
            btnApproved.setVisibility(View.GONE);
            btnCreate.setVisibility(View.GONE);
            return;
        }

        // Stored first so that the presenter calls made by the buttons send this table.
        table = approvalTable;
        // A fresh bean is built from the table variables on every call, so edits held only in the
        // old sectionA are replaced. Pending local files survive through the upload field's tag in
        // bindSectionA.
        sectionA = approvalTable.variablesToBean(HoleCheckA8SectionA.class);
        bindSectionA(sectionA);

        if (approvalTable.getTasks() != null && !approvalTable.getTasks().isEmpty()) {
            // Only the first task is considered, even if the table lists several.
            task = approvalTable.getTasks().get(0);
            // Submit step: section A is editable. If the form came back from a later step, the
            // last history item names that step, and the earlier opinions are shown read-only.
            // Example: after a leader refusal the last item's task is TASK_LEADER_CHECK, so leader
            // comments appear disabled and the acceptance block stays hidden.
            if (TASK_SUBMIT.equals(task.getTaskName())) {
                editable = true;
                setFieldsEnabled(true);
                // When there is no history, an empty ApprovalComment stands in. The
                // constant.equals calls below are null-safe, so none of them match and the
                // sections keep their current visibility.
                ApprovalComment lastComment = approvalTable.getItems() == null || approvalTable.getItems().isEmpty() ? new ApprovalComment() : approvalTable.getItems().get(approvalTable.getItems().size() - 1);
                if (TASK_LEADER_CHECK.equals(lastComment.getTaskName())) {
                    sectionB = approvalTable.variablesToBean(HoleCheckA8SectionB.class);
                    bindSectionBLeader(sectionB);
                    setLeaderCommentEnabled(false);
                    layoutLeaderComments.setVisibility(View.VISIBLE);
                    layoutApproval.setVisibility(View.GONE);
                } else if (TASK_SUPERVISOR_APPROVAL.equals(lastComment.getTaskName())) {
                    sectionB = approvalTable.variablesToBean(HoleCheckA8SectionB.class);
                    sectionC = approvalTable.variablesToBean(HoleCheckA8SectionC.class);
                    bindSectionBLeader(sectionB);
                    setLeaderCommentEnabled(false);
                    bindSectionC(sectionC);
                    setCheckboxesEnabled(false);
                    layoutLeaderComments.setVisibility(View.VISIBLE);
                    layoutApproval.setVisibility(View.VISIBLE);
                }
            } else if (TASK_LEADER_CHECK.equals(task.getTaskName())) {
                editable = false;
                setFieldsEnabled(false);

                if (sectionB == null) {
                    sectionB = approvalTable.variablesToBean(HoleCheckA8SectionB.class);
                }

                bindSectionBLeader(sectionB);
                setLeaderCommentEnabled(true);

                layoutLeaderComments.setVisibility(task.getAuthorities() != null && task.getAuthorities().contains(ApprovalAuthority.Claim) ? View.GONE : View.VISIBLE);
                layoutApproval.setVisibility(View.GONE);

            } else if (TASK_SUPERVISOR_APPROVAL.equals(task.getTaskName())) {
                editable = false;
                setFieldsEnabled(false);
                sectionB = approvalTable.variablesToBean(HoleCheckA8SectionB.class);

                if (sectionC == null) {
                    sectionC = approvalTable.variablesToBean(HoleCheckA8SectionC.class);
                }

                bindSectionBLeader(sectionB);
                setLeaderCommentEnabled(false);
                bindSectionC(sectionC);
                setCheckboxesEnabled(true);

                layoutLeaderComments.setVisibility(View.VISIBLE);
                layoutApproval.setVisibility(task.getAuthorities() != null && task.getAuthorities().contains(ApprovalAuthority.Claim) ? View.GONE : View.VISIBLE);
            }
        } else {
            task = null;
            editable = false;
            setFieldsEnabled(false);
            if (approvalTable.getItems() != null && !approvalTable.getItems().isEmpty()) {
                ApprovalComment lastComment = approvalTable.getItems().get(approvalTable.getItems().size() - 1);
                if (TASK_LEADER_CHECK.equals(lastComment.getTaskName())) {
                    sectionB = approvalTable.variablesToBean(HoleCheckA8SectionB.class);
                    bindSectionBLeader(sectionB);
                    setLeaderCommentEnabled(false);
                    layoutLeaderComments.setVisibility(View.VISIBLE);
                    layoutApproval.setVisibility(View.GONE);
                } else if (TASK_SUPERVISOR_APPROVAL.equals(lastComment.getTaskName())) {
                    sectionB = approvalTable.variablesToBean(HoleCheckA8SectionB.class);
                    sectionC = approvalTable.variablesToBean(HoleCheckA8SectionC.class);
                    bindSectionBLeader(sectionB);
                    setLeaderCommentEnabled(false);
                    bindSectionC(sectionC);
                    setCheckboxesEnabled(false);
                    layoutLeaderComments.setVisibility(View.VISIBLE);
                    layoutApproval.setVisibility(View.VISIBLE);
                } else {
                    layoutLeaderComments.setVisibility(View.GONE);
                    layoutApproval.setVisibility(View.GONE);
                }
            } else {
                layoutLeaderComments.setVisibility(View.GONE);
                layoutApproval.setVisibility(View.GONE);
            }
        }

        // A draft overrides the branches above: section A becomes editable again and only Create
        // is offered.
        isDraft = approvalTable.getState() == null || ApprovalState.DEFAULT.equals(approvalTable.getState());
        if (isDraft) {
            editable = true;
            setFieldsEnabled(true);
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

        // A null state is treated as DEFAULT. DEFAULT matches no case here, so the draft button
        // setup above stays in force.
        switch (approvalTable.getState() == null ? ApprovalState.DEFAULT : approvalTable.getState()) {
            // Each button is visible only if its authority is in the task's set. Example:
            // authorities {Claim} leaves only btnClaim visible; after claiming, {Approved, Reject}
            // shows those two.
            case GOING:
                if (task != null && task.getAuthorities() != null) {
                    btnReject.setVisibility(task.getAuthorities().contains(ApprovalAuthority.Reject) ? View.VISIBLE : View.GONE);
                    btnApproved.setVisibility(task.getAuthorities().contains(ApprovalAuthority.Approved) ? View.VISIBLE : View.GONE);
                    btnApply.setVisibility(task.getAuthorities().contains(ApprovalAuthority.Apply) ? View.VISIBLE : View.GONE);
                    btnClaim.setVisibility(task.getAuthorities().contains(ApprovalAuthority.Claim) ? View.VISIBLE : View.GONE);
                    btnUnclaim.setVisibility(task.getAuthorities().contains(ApprovalAuthority.Unclaim) ? View.VISIBLE : View.GONE);
                    btnClose.setVisibility(task.getAuthorities().contains(ApprovalAuthority.Close) ? View.VISIBLE : View.GONE);
                } else {
                    btnReject.setVisibility(View.GONE);
                    btnApproved.setVisibility(View.GONE);
                    btnApply.setVisibility(View.GONE);
                    btnClaim.setVisibility(View.GONE);
                    btnUnclaim.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(approvalTable.getApplicantId()) && approvalTable.getApplicantId().equals(Account.getDefaultUserId(getActivity()))) {
                        btnClose.setVisibility(View.VISIBLE);
                    } else {
                        btnClose.setVisibility(View.GONE);
                    }
                    break;
                }
                break;
            // Finished or terminated forms hide the upload field and every action button. States
            // without a case here leave the buttons as set above.
            case ENDED:
            case TERMINATED:
                uploadFile.setVisibility(View.GONE);
                btnReject.setVisibility(View.GONE);
                btnApproved.setVisibility(View.GONE);
                btnApply.setVisibility(View.GONE);
                btnClaim.setVisibility(View.GONE);
                btnUnclaim.setVisibility(View.GONE);
                btnClose.setVisibility(View.GONE);
        }
    }

    /**
     * Called whenever the pager changes this page's visibility, which can happen before the view
     * exists. refresh ignores such calls until isViewPrepared is set.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refresh();
    }

    /**
     * Each time the page becomes visible, the table is read from the host again and rebound.
     * Turning invisible after a load calls the onFragmentHidden hook instead.
     */
    @Override
    public void refresh() {
        if (!isViewPrepared) {
            return;
        }
        if (getUserVisibleHint()) {
            loadApprovalTable();
            isDataLoaded = true;
        } else {
            if (isDataLoaded) {
                onFragmentHidden();
            }
        }
    }

    /**
     * Needs approvalListener, so it can only run after onAttach. If the host has no table yet,
     * nothing is bound and the fields keep their current contents.
     */
    protected void loadApprovalTable() {
        if (approvalListener.getApprovalTable() != null) {
            onTableCompleted(table = approvalListener.getApprovalTable());
        }
    }

    /**
     * Empty hook for subclasses, called when the page is hidden after data was loaded.
     */
    protected void onFragmentHidden() {
    }

    /**
     * Also copies the id passed through newInstance into extraId.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ApprovalSource. Only the raw type is checked, so
        // the ApprovalTable type argument is assumed.
        if (!(context instanceof ApprovalSource)) {
            throw new IllegalArgumentException("Parent must implements ApprovalSource");
        }
        approvalListener = (ApprovalSource<ApprovalTable>) context;
        Bundle extras = getArguments();
        if (extras != null) {
            extraId = extras.getString("extra_id");
        }
    }

    /**
     * Resolves the picked Uri to a file-system path with FileUtils2. An empty result shows a
     * failure toast. A path is wrapped in a one-item list for addFiles, which drops it if that
     * path is already attached.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PICK_FILE) {
            Uri uri = data.getData();
            String path = FileUtils2.resolvePath(getActivity(), uri);
            LogUtils.debug("File Path: " + path);
            if (TextUtils.isEmpty(path)) {
                ToastUtils.show(getActivity(), "未知原因，选取文件失败");
            } else {
                List<String> lstFiles = new ArrayList<>();
                lstFiles.add(path);
                addFiles(lstFiles);
            }
        }
    }

    /**
     * Inflates the layout and wires every field before any table exists. On the first creation it
     * marks the view ready and refreshes, so a page that is already visible loads at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_metro_a8_approval_from_info, container, false);
        setHasOptionsMenu(true);
        initFireSupervisionRPTASub(rootView);
        if (!isDataLoaded) {
            isViewPrepared = true;
            refresh();
        }
        return rootView;
    }

    /**
     * Runs after the presenter saves the form. The returned process instance id is written into
     * the fragment arguments, so a recreated fragment reads the new id in onAttach. The table is
     * rebound, handed back to the host, and RESULT_OK is set on the activity for its caller.
     * getArguments() is non-null here because newInstance always sets a Bundle.
     */
    @Override
    public void onTableSaved(ApprovalTable approvalTable) {
        isDraft = false;
        extraId = approvalTable.getProcessInstanceId();
        getArguments().putString("extra_id", extraId);
        onTableCompleted(approvalTable);
        approvalListener.setApprovalTable(approvalTable);
        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void onTableResult(ApprovalTable approvalTable, Serializable serializable) {
    }

    /**
     * Closes the host activity when the approval callback asks for it.
     */
    @Override
    public void finish() {
        getActivity().finish();
    }

    /**
     * Receives the list requested by the hole type field's click. The dialog preselects the
     * current hole type key. Both the key and the label are stored because bindSectionA displays
     * the label.
     */
    @Override
    public void showDictionary(List<KeyValue> lstTypes) {
        DialogUtils.showSingleChoiceSimple(getChildFragmentManager(), lstTypes,
                sectionA.getHoleType(), new DialogUtils.SingleSelectListener<KeyValue>() {
            @Override
            public void onSelect(KeyValue object) {
                sectionA.setHoleType(object.key);
                sectionA.setHoleTypeLabel(object.value);
                holeType.setText(object.value);
            }
        });
    }

    @Override
    public void onTablesLoaded(List<ApprovalTable> lstTables) {
    }

    @Override
    public void onUriLoaded(Uri uri) {
    }

    /**
     * Looks up the views and installs every listener. The listeners read sectionA, sectionB and
     * sectionC when they fire, not now, so they act on whatever beans onTableCompleted installed
     * last.
     */
    private void initFireSupervisionRPTASub(View view) {
        no = view.findViewById(R.id.no);
        title = view.findViewById(R.id.title);
        projectName = view.findViewById(R.id.projectName);
        projectNaming = view.findViewById(R.id.projectNaming);
        projectPhase = view.findViewById(R.id.projectPhase);
        holeNo = view.findViewById(R.id.holeNo);
        holeType = view.findViewById(R.id.holeType);
        openDate = view.findViewById(R.id.openDate);
        endDate = view.findViewById(R.id.endDate);
        recorderName = view.findViewById(R.id.recorderName);
        machineNo = view.findViewById(R.id.machineNo);
        foremanName = view.findViewById(R.id.foremanName);
        classRecorderName = view.findViewById(R.id.classRecorderName);
        holeDepth = view.findViewById(R.id.holeDepth);
        rockRate = view.findViewById(R.id.rockRate);
        photoNum = view.findViewById(R.id.photoNum);
        soilLayer = view.findViewById(R.id.soilLayer);
        sanLayer = view.findViewById(R.id.sanLayer);
        rockLayer = view.findViewById(R.id.rockLayer);
        waterLayer = view.findViewById(R.id.waterLayer);
        sptNum = view.findViewById(R.id.sptNum);
        dptNum = view.findViewById(R.id.dptNum);
        remarks = view.findViewById(R.id.remarks);
        uploadFile = view.findViewById(R.id.uploadFile);

        // Section B
        leaderComments = view.findViewById(R.id.leaderComments);

        // Section C
        deepthChecked = view.findViewById(R.id.deepthChecked);
        sampleChecked = view.findViewById(R.id.sampleChecked);
        tcrChecked = view.findViewById(R.id.tcrChecked);
        closeChecked = view.findViewById(R.id.closeChecked);
        photoChecked = view.findViewById(R.id.photoChecked);
        otherChecked = view.findViewById(R.id.otherChecked);
        otherComment = view.findViewById(R.id.otherComment);
        acceptComments = view.findViewById(R.id.acceptComments);
        conclusion = view.findViewById(R.id.conclusion);

        layoutLeaderComments = view.findViewById(R.id.layout_leader_comments_a8);
        layoutApproval = view.findViewById(R.id.layout_approval_a8);
        btnReject = view.findViewById(R.id.btnReject);
        btnApproved = view.findViewById(R.id.btnApproved);
        btnCreate = view.findViewById(R.id.btnCreate);
        btnApply = view.findViewById(R.id.btnApply);
        btnClaim = view.findViewById(R.id.btnClaim);
        btnUnclaim = view.findViewById(R.id.btnUnclaim);
        btnClose = view.findViewById(R.id.btnClose);

        // Phases are matched by their label here, because onProjectPhaseSelected stores the label
        // in sectionA and keeps the key in the field tag.
        List<KeyValue> lstPhases = ProjectInfo.getProjectPhaseList();

        if (!TextUtils.isEmpty(projectPhase.getText())) {
            for (int i = 0; i < lstPhases.size(); i++) {
                if (lstPhases.get(i).value.equals(sectionA.getProjectPhase())) {
                    projectPhase.setText(lstPhases.get(i).value);
                    projectPhase.setTag(R.id.open, lstPhases.get(i).key);
                    break;
                }
            }
        }

        projectPhase.setOnOptionClick(v -> {
            showProjectPhaseDialog(lstPhases, v);
        });

        // Only asks for the dictionary; the choice itself is handled in showDictionary when the
        // presenter answers.
        holeType.setOnOptionClick(v -> dictionaryPresenter.loadDictionary());
        // Flips the box by hand and then stores 1 or 0. bindSectionC reads the same integers back
        // through setCheckedFromInteger.
        deepthChecked.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deepthChecked.setChecked(!deepthChecked.isChecked());
                if (deepthChecked.isChecked()) {
                    sectionC.setDeepthChecked(1);
                } else {
                    sectionC.setDeepthChecked(0);
                }
            }
        });

        sampleChecked.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sampleChecked.setChecked(!sampleChecked.isChecked());
                if (sampleChecked.isChecked()) {
                    sectionC.setSampleChecked(1);
                } else {
                    sectionC.setSampleChecked(0);
                }
            }
        });

        tcrChecked.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tcrChecked.setChecked(!tcrChecked.isChecked());
                if (tcrChecked.isChecked()) {
                    sectionC.setTcrChecked(1);
                } else {
                    sectionC.setTcrChecked(0);
                }
            }
        });

        closeChecked.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeChecked.setChecked(!closeChecked.isChecked());
                if (closeChecked.isChecked()) {
                    sectionC.setCloseChecked(1);
                } else {
                    sectionC.setCloseChecked(0);
                }
            }
        });

        photoChecked.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoChecked.setChecked(!photoChecked.isChecked());
                if (photoChecked.isChecked()) {
                    sectionC.setPhotoChecked(1);
                } else {
                    sectionC.setPhotoChecked(0);
                }
            }
        });

        // Besides storing the flag, this shows or hides the free-text field that goes with
        // "other".
        otherChecked.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherChecked.setChecked(!otherChecked.isChecked());
                if (otherChecked.isChecked()) {
                    sectionC.setOtherChecked(1);
                } else {
                    sectionC.setOtherChecked(0);
                }
                otherComment.setVisibility(otherChecked.isChecked() ? View.VISIBLE : View.GONE);
            }
        });
        // Sets the free-text field's starting visibility from the checkbox state at wiring time.
        // bindSectionC does not change it later.
        otherComment.setVisibility(otherChecked.isChecked() ? View.VISIBLE : View.GONE);

        // The quick-input button shows only while the field is enabled, so setLeaderCommentEnabled
        // also decides whether it appears. A pick goes through onLeaderCommentsQuickSelected;
        // typed text goes through onLeaderCommentsChanged. Both paths end in sectionB.
        leaderComments.setActionImage(R.drawable.selector_btn_action_quick_input);
        leaderComments.setActionLabel("快捷");
        leaderComments.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean isNoData, boolean isNoEditable) {
                return false;
            }

            @Override
            public boolean isActionShown(FormInputActionField field, boolean isNoData, boolean isNoEditable) {
                return field.isEnabled();
            }
        });
        DialogUtils.bindActionFieldDefault(
                getChildFragmentManager(), leaderComments, LEADER_QUICK_COMMENTS,
                (target, text) -> onLeaderCommentsQuickSelected(target, text));

        leaderComments.setOnTextChangedListener((field, text) -> onLeaderCommentsChanged(field, text));

        // Same quick-input setup for the acceptance comment, feeding sectionC.
        acceptComments.setActionImage(R.drawable.selector_btn_action_quick_input);
        acceptComments.setActionLabel("快捷");
        acceptComments.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean isNoData, boolean isNoEditable) {
                return false;
            }

            @Override
            public boolean isActionShown(FormInputActionField field, boolean isNoData, boolean isNoEditable) {
                return field.isEnabled();
            }
        });
        DialogUtils.bindActionFieldDefault(
                getChildFragmentManager(), acceptComments, ACCEPT_QUICK_COMMENTS,
                (target, text) -> onAcceptCommentsQuickSelected(target, text));

        acceptComments.setOnTextChangedListener((field, text) -> onAcceptCommentsChanged(field, text));

        // Unlike the project phase, the conclusion is matched by key, because sectionC stores the
        // key and bindSectionC shows its label.
        List<KeyValue> lstConclusion = HoleCheckA8SectionC.getConclusionList();
        if (!TextUtils.isEmpty(conclusion.getText())) {
            for (int i = 0; i < lstConclusion.size(); i++) {
                if (lstConclusion.get(i).key.equals(sectionC.getConclusion())) {
                    conclusion.setText(lstConclusion.get(i).value);
                    conclusion.setTag(R.id.open, lstConclusion.get(i).key);
                    break;
                }
            }
        }

        // The dialog preselects the key held in the tag. Choosing the selected entry again keeps
        // it; it does not clear it as the phase picker does.
        conclusion.setOnOptionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showSingleChoiceSimple(getChildFragmentManager(), lstConclusion,
                        (String) conclusion.getTag(R.id.open), object -> {
                            conclusion.setText(object.value);
                            conclusion.setTag(R.id.open, object.key);
                            sectionC.setConclusion(object.key);
                        });
            }
        });

        // Opens a file row. With no local path it opens the URL in BrowserActivity. A local path
        // that is missing or empty also falls back to the URL. Otherwise FileUtils opens the local
        // file, and any exception shows a failure toast.
        FileActionListener<FileUploadDto> fileListener = new FileActionListener<FileUploadDto>() {

            @Override
            public void onClick(FileUploadDto fileUploadDto) {
                String path = fileUploadDto.getPath();
                if (TextUtils.isEmpty(path)) {
                    BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(),
                            fileUploadDto.getFileName(), fileUploadDto.getUrl(), true, false);
                } else {
                    showToast("打开文件:" + fileUploadDto);
                    try {
                        File fSelectFiles = new File(path);
                        if (!fSelectFiles.exists() || fSelectFiles.length() <= 0) {
                            BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(),
                                    fileUploadDto.getFileName(), fileUploadDto.getUrl(), true, false);
                        } else {
                            FileUtils.openFile(getActivity(), fileUploadDto.getPath());
                        }
                    } catch (Exception e) {
                        showToast("打开文件失败");
                    }
                }
            }

            // Removes the first item equal to the tapped row from the adapter's list. The same
            // list is then written to the field data, its tag and sectionA, so all three keep
            // pointing at one list.
            @Override
            public boolean onRemove(FileUploadDto fileUploadDto) {
                List files = uploadFile.getAdapter().getItems();
                if (files != null) {
                    Iterator iterator = files.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().equals(fileUploadDto)) {
                            iterator.remove();
                            break;
                        }
                    }
                }

                uploadFile.setData(files);
                uploadFile.setTag(R.id.open, files);
                sectionA.setFiles(files);

                return false;
            }
        };

        // Both Enableable methods return editable, and the binder needs both to be true. The
        // remove icon therefore follows editable at the moment each row is bound.
        uploadFile.getAdapter().register(FileUploadDto.class, new FileItemBinder(getActivity(),
                fileListener, new Enableable() {
            @Override
            public boolean isEnabled() {
                return editable;
            }

            @Override
            public boolean isDirty() {
                return editable;
            }
        }));

        uploadFile.setOnClickListener(fileListener);

        // The picker is limited to the listed document extensions. The chosen file comes back
        // through onActivityResult under REQUEST_CODE_PICK_FILE.
        uploadFile.setOnAddClick(v -> FileUtils.chooseFile(getActivity(), REQUEST_CODE_PICK_FILE, "doc",
                "docx",
                "xls",
                "xlsx",
                "pdf",
                "txt",
                "ppt",
                "pptx"));

        btnCreate.setOnClickListener(v -> onCreateClick(v));
        btnApproved.setOnClickListener(v -> onApprovedClick(v));
        btnApply.setOnClickListener(v -> onApplyClick(v));
        btnReject.setOnClickListener(v -> onRejectClick(v));
        btnClaim.setOnClickListener(v -> onClaimClick(v));
        btnUnclaim.setOnClickListener(v -> onUnclaimClick(v));
        btnClose.setOnClickListener(v -> onCloseClick(v));

        // Every keystroke is copied into the beans. Validation and submission read the beans, not
        // the views.
        no.setOnTextChangedListener((field, text) -> onNoChanged(field, text));
        title.setOnTextChangedListener((field, text) -> onTitleChanged(field, text));
        projectName.setOnTextChangedListener((field, text) -> onProjectNameChanged(field, text));
        projectNaming.setOnTextChangedListener((field, text) -> onProjectNamingChanged(field, text));
        holeNo.setOnTextChangedListener((field, text) -> onHoleNoChanged(field, text));
        recorderName.setOnTextChangedListener((field, text) -> onRecorderNameChanged(field, text));
        foremanName.setOnTextChangedListener((field, text) -> onForemanNameChanged(field, text));
        machineNo.setOnTextChangedListener((field, text) -> onMachineNoChanged(field, text));
        classRecorderName.setOnTextChangedListener((field, text) -> onClassRecorderNameChanged(field, text));
        otherComment.setOnTextChangedListener((field, text) -> onOtherCommentChanged(field, text));
        holeDepth.setOnTextChangedListener((field, text) -> onHoleDepthChanged(field, text));
        rockRate.setOnTextChangedListener((field, text) -> onRockRateChanged(field, text));
        photoNum.setOnTextChangedListener((field, text) -> onPhotoNumChanged(field, text));
        soilLayer.setOnTextChangedListener((field, text) -> onSoilLayerChanged(field, text));
        sanLayer.setOnTextChangedListener((field, text) -> onSanLayerChanged(field, text));
        rockLayer.setOnTextChangedListener((field, text) -> onRockLayerChanged(field, text));
        waterLayer.setOnTextChangedListener((field, text) -> onWaterLayerChanged(field, text));
        sptNum.setOnTextChangedListener((field, text) -> onSptNumChanged(field, text));
        dptNum.setOnTextChangedListener((field, text) -> onDptNumChanged(field, text));
        remarks.setOnTextChangedListener((field, text) -> onRemarksChanged(field, text));
    }

    /**
     * Opens the phase dialog with the key in the field tag preselected.
     */
    private void showProjectPhaseDialog(List<KeyValue> lstPhases, View v) {
        DialogUtils.showSingleChoiceSimple(getChildFragmentManager(), lstPhases,
                (String) projectPhase.getTag(R.id.open), object -> onProjectPhaseSelected(object));
    }

    /**
     * Picking the phase that is already selected clears it. Example: the tag holds key "2" and the
     * user picks "2" again, so text, tag and sectionA are cleared. Otherwise the tag gets the key
     * and sectionA gets the label.
     */
    private void onProjectPhaseSelected(KeyValue object) {
        if (object.key.equals((String) projectPhase.getTag(R.id.open))) {
            projectPhase.setText("");
            projectPhase.setTag(R.id.open, null);
            sectionA.setProjectPhase(null);
        } else {
            projectPhase.setText(object.value);
            projectPhase.setTag(R.id.open, object.key);
            sectionA.setProjectPhase(object.value);
        }
    }

    /**
     * Copies the typed foreman name into sectionA.
     */
    private void onForemanNameChanged(View v, String text) {
        sectionA.setForemanName(text);
    }

    private void onMachineNoChanged(View v, String text) {
        sectionA.setMachineNo(text);
    }

    private void onClassRecorderNameChanged(View v, String text) {
        sectionA.setClassRecorderName(text);
    }

    /**
     * The free text for the "other" check goes into sectionC.
     */
    private void onOtherCommentChanged(View v, String text) {
        sectionC.setOtherComment(text);
    }

    /**
     * Text that cannot be parsed stores null. Empty text is ignored, so the bean keeps its last
     * parsed value. Example: "12.5" stores 12.5; "12.5." throws and stores null; "" leaves the
     * value as it was.
     */
    private void onHoleDepthChanged(View v, String text) {
        try {
            if (!TextUtils.isEmpty(text)) {
                sectionA.setHoleDepth(Double.parseDouble(text));
            }
        } catch (Exception e) {
            sectionA.setHoleDepth(null);
        }
    }

    /**
     * Same rules as the hole depth, using Double.valueOf.
     */
    private void onRockRateChanged(View v, String text) {
        try {
            if (!TextUtils.isEmpty(text)) {
                sectionA.setRockRate(Double.valueOf(text));
            }
        } catch (Exception e) {
            sectionA.setRockRate(null);
        }
    }

    /**
     * Parsed as an integer, so "3.0" fails and stores null. Empty text keeps the previous count.
     */
    private void onPhotoNumChanged(View v, String text) {
        try {
            if (!TextUtils.isEmpty(text)) {
                sectionA.setPhotoNum(Integer.parseInt(text));
            }
        } catch (Exception e) {
            sectionA.setPhotoNum(null);
        }
    }

    /**
     * Integer layer count with the same empty and invalid rules as the photo count.
     */
    private void onSoilLayerChanged(View v, String text) {
        try {
            if (!TextUtils.isEmpty(text)) {
                sectionA.setSoilLayer(Integer.parseInt(text));
            }
        } catch (Exception e) {
            sectionA.setSoilLayer(null);
        }
    }

    private void onSanLayerChanged(View v, String text) {
        try {
            if (!TextUtils.isEmpty(text)) {
                sectionA.setSanLayer(Integer.parseInt(text));
            }
        } catch (Exception e) {
            sectionA.setSanLayer(null);
        }
    }

    private void onRockLayerChanged(View v, String text) {
        try {
            if (!TextUtils.isEmpty(text)) {
                sectionA.setRockLayer(Integer.parseInt(text));
            }
        } catch (Exception e) {
            sectionA.setRockLayer(null);
        }
    }

    private void onWaterLayerChanged(View v, String text) {
        try {
            if (!TextUtils.isEmpty(text)) {
                sectionA.setWaterLayer(Integer.parseInt(text));
            }
        } catch (Exception e) {
            sectionA.setWaterLayer(null);
        }
    }

    /**
     * Integer count; empty text is ignored and invalid text stores null.
     */
    private void onSptNumChanged(View v, String text) {
        try {
            if (!TextUtils.isEmpty(text)) {
                sectionA.setSptNum(Integer.parseInt(text));
            }
        } catch (Exception e) {
            sectionA.setSptNum(null);
        }
    }

    /**
     * Parsed as a double into setDpt635Num, unlike the integer counts above. Invalid text stores
     * null.
     */
    private void onDptNumChanged(View v, String text) {
        try {
            if (!TextUtils.isEmpty(text)) {
                sectionA.setDpt635Num(Double.parseDouble(text));
            }
        } catch (Exception e) {
            sectionA.setDpt635Num(null);
        }
    }

    /**
     * Copies the typed remarks into sectionA.
     */
    private void onRemarksChanged(View v, String text) {
        sectionA.setRemarks(text);
    }

    /**
     * Written only by typing, since setFieldsEnabled always disables this field; bound values
     * still arrive through bindSectionA.
     */
    private void onNoChanged(View v, String text) {
        sectionA.setNo(text);
    }

    private void onTitleChanged(View v, String text) {
        sectionA.setTitle(text);
    }

    private void onProjectNameChanged(View v, String text) {
        sectionA.setProjectName(text);
    }

    private void onProjectNamingChanged(View v, String text) {
        sectionA.setProjectNaming(text);
    }

    private void onHoleNoChanged(View v, String text) {
        sectionA.setHoleNo(text);
    }

    private void onRecorderNameChanged(View v, String text) {
        sectionA.setRecorderName(text);
    }

    /**
     * Puts the picked phrase in the field and in sectionC.
     */
    private void onAcceptCommentsQuickSelected(OptionSelectListener view, String text) {
        view.setText(text);
        sectionC.setAcceptComments(text);
    }

    /**
     * Puts the picked phrase in the field and in sectionB.
     */
    private void onLeaderCommentsQuickSelected(OptionSelectListener view, String text) {
        view.setText(text);
        sectionB.setLeaderComments(text);
    }

    /**
     * Prepares an approval for the current step. The section is validated, and an error message
     * shows a toast and stops. Otherwise the logged-in user's name and id (only if logged in) and
     * the current time are stamped into the bean, and the bean becomes the comment's variables.
     * The opinion becomes the comment text. These changes stay in the bean even if the user then
     * cancels the dialog.
     */
    private void onApprovedClick(View view) {
        comment.setUpdateToProcess(true);
        StringBuilder sb = new StringBuilder();
        // Any other task name adds no variables, so the comment keeps whatever it held before.
        if (TASK_LEADER_CHECK.equals(task.getTaskName())) {
            String error = sectionB.valid();
            if (!TextUtils.isEmpty(error)) {
                showToast(error);
                return;
            }

            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionB.setLeaderName(account.getNickName());
                sectionB.setLeaderId(account.getUserId());
            }
            sectionB.setLeaderDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));

            // Converts the bean's properties into a map that replaces the comment variables
            // completely.
            Map<String, Object> map = BeanUtil.beanToMap(sectionB);
            comment.setVariables(map);
            comment.setComment(sectionB.getLeaderComments());

            // Compares with a bean rebuilt from the stored table variables. An unchanged,
            // non-empty opinion adds a notice line to the dialog text.
            if (!TextUtils.isEmpty(sectionB.getLeaderComments())
                    && sectionB.getLeaderComments().equals(table.variablesToBean(HoleCheckA8SectionB.class).getLeaderComments())) {
                sb.append("自检意见未发生变更，继续将不作修改\n");
            }
        } else if (TASK_SUPERVISOR_APPROVAL.equals(task.getTaskName())) {
            String error = sectionC.valid();
            if (!TextUtils.isEmpty(error)) {
                showToast(error);
                return;
            }

            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionC.setSupervisorName(account.getNickName());
                sectionC.setSupervisorId(account.getUserId());
            }
            sectionC.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));

            Map<String, Object> map = BeanUtil.beanToMap(sectionC);
            comment.setVariables(map);
            comment.setComment(sectionC.getAcceptComments());

            // The old bean is built once and used for both checks. The comment and the conclusion
            // key each add their own notice when non-empty and unchanged.
            HoleCheckA8SectionC old = table.variablesToBean(HoleCheckA8SectionC.class);
            if (!TextUtils.isEmpty(sectionC.getAcceptComments()) && sectionC.getAcceptComments().equals(old.getAcceptComments())) {
                sb.append("验收意见未发生变更，继续将不作修改\n");
            }

            if (!TextUtils.isEmpty(sectionC.getConclusion()) && sectionC.getConclusion().equals(old.getConclusion())) {
                sb.append("验收结论未发生变更，继续将不作修改\n");
            }
        }

        // Any notice lines come first, followed by the fixed warning. Continue runs doApprove and
        // Close only dismisses the dialog.
        showDualDialog(true, "审批提示", sb.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(), "继续", "关闭", v -> doApprove(v), v -> onApproveCancel(v));
    }

    /**
     * Same preparation as onApprovedClick. The only differences are the dialog title and that
     * Continue runs doReject, which submits with the approve flag false.
     */
    private void onRejectClick(View view) {
        comment.setUpdateToProcess(true);
        StringBuilder sb = new StringBuilder();
        if (TASK_LEADER_CHECK.equals(task.getTaskName())) {
            String error = sectionB.valid();
            if (!TextUtils.isEmpty(error)) {
                showToast(error);
                return;
            }

            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionB.setLeaderName(account.getNickName());
                sectionB.setLeaderId(account.getUserId());
            }
            sectionB.setLeaderDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));

            Map<String, Object> map = BeanUtil.beanToMap(sectionB);
            comment.setVariables(map);
            comment.setComment(sectionB.getLeaderComments());

            if (!TextUtils.isEmpty(sectionB.getLeaderComments())
                    && sectionB.getLeaderComments().equals(table.variablesToBean(HoleCheckA8SectionB.class).getLeaderComments())) {
                sb.append("自检意见未发生变更，继续将不作修改\n");
            }
        } else if (TASK_SUPERVISOR_APPROVAL.equals(task.getTaskName())) {
            String error = sectionC.valid();
            if (!TextUtils.isEmpty(error)) {
                showToast(error);
                return;
            }

            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionC.setSupervisorName(account.getNickName());
                sectionC.setSupervisorId(account.getUserId());
            }
            sectionC.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));

            Map<String, Object> map = BeanUtil.beanToMap(sectionC);
            comment.setVariables(map);
            comment.setComment(sectionC.getAcceptComments());

            HoleCheckA8SectionC old = table.variablesToBean(HoleCheckA8SectionC.class);
            if (!TextUtils.isEmpty(sectionC.getAcceptComments()) && sectionC.getAcceptComments().equals(old.getAcceptComments())) {
                sb.append("验收意见未发生变更，继续将不作修改\n");
            }

            if (!TextUtils.isEmpty(sectionC.getConclusion()) && sectionC.getConclusion().equals(old.getConclusion())) {
                sb.append("验收结论未发生变更，继续将不作修改\n");
            }
        }

        showDualDialog(true, "拒绝提示", sb.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(), "继续", "关闭", v -> doReject(v), v -> onRejectCancel(v));
    }

    /**
     * At the submit step, section A is validated and its properties become the variables. For any
     * other task the comment is sent as it already is.
     */
    private void onApplyClick(View view) {
        comment.setUpdateToProcess(true);
        if (TASK_SUBMIT.equals(task.getTaskName())) {
            String error = sectionA.valid();
            if (!TextUtils.isEmpty(error)) {
                showToast(error);
                return;
            }

            comment.setVariables(BeanUtil.beanToMap(sectionA));
            // The file list is removed from the variables and attached separately with setFiles.
            comment.getVariables().remove("files");
            comment.setFiles(sectionA.getFiles());
        }

        showDualDialog(true, "提交提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", v -> doApply(v), v -> onApplyCancel(v));
    }

    /**
     * Sends the comment with the approve flag true for the current task id, then closes the
     * dialog.
     */
    private void doApply(View view) {
        if (task == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        approvalPresenter.onApprovalSubmitted(table, task.getTaskId(), comment, true);
        dismissConfirmDialog();
    }

    private void onApplyCancel(View view) {
        dismissConfirmDialog();
    }

    /**
     * An empty comment text is replaced with a default refusal phrase before sending with the
     * approve flag false.
     */
    private void doReject(View view) {
        if (task == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        if (TextUtils.isEmpty(comment.getComment())) {
            comment.setComment("拟拒绝");
        }
        approvalPresenter.onApprovalSubmitted(table, task.getTaskId(), comment, false);
        dismissConfirmDialog();
    }

    private void onRejectCancel(View view) {
        dismissConfirmDialog();
    }

    private void onClaimClick(View view) {
        showDualDialog(true, "签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", v -> doClaim(v), v -> onClaimCancel(v));
    }

    /**
     * Claims the current task through onStepChanged with its task id.
     */
    private void doClaim(View view) {
        if (task == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        approvalPresenter.onStepChanged(table, task.getTaskId());
        dismissConfirmDialog();
    }

    private void onClaimCancel(View view) {
        dismissConfirmDialog();
    }

    private void onUnclaimCancel(View view) {
        dismissConfirmDialog();
    }

    private void onUnclaimClick(View view) {
        showDualDialog(true, "反签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", v -> doUnclaim(v), v -> onUnclaimCancel(v));
    }

    /**
     * Sends the unclaim through approvalPresenter.onApprovalRejected with the current task id.
     */
    private void doUnclaim(View view) {
        if (task == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        approvalPresenter.onApprovalRejected(table, task.getTaskId());
        dismissConfirmDialog();
    }

    /**
     * Has no task check, because Close is also offered when there is no task, to the applicant.
     */
    private void doClose(View view) {
        approvalPresenter.onTableUpdated(table);
        dismissConfirmDialog();
    }

    private void onCloseCancel(View view) {
        dismissConfirmDialog();
    }

    private void onCloseClick(View view) {
        showDualDialog(true, "关闭提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", v -> doClose(v), v -> onCloseCancel(v));
    }

    /**
     * Sends the current table together with the shared comment. onCreateClick does not fill the
     * comment, so it carries whatever earlier actions left in it.
     */
    private void doCreate(View view) {
        approvalPresenter.onCommentAdded(table, comment);
        dismissConfirmDialog();
    }

    private void onCreateCancel(View view) {
        dismissConfirmDialog();
    }

    private void doApprove(View view) {
        if (task == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        approvalPresenter.onApprovalSubmitted(table, task.getTaskId(), comment, true);
        dismissConfirmDialog();
    }

    private void onApproveCancel(View view) {
        dismissConfirmDialog();
    }

    private void onCreateClick(View view) {
        showDualDialog(true, "创建提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", v -> doCreate(v), v -> onCreateCancel(v));
    }

    /**
     * Each entry with no file id and a non-empty path contributes its local path. Any other entry
     * contributes its URL when that is non-empty. Entries with neither are skipped, and order is
     * kept. Example: [{path "/a.pdf"}, {fileId "9", url "u"}, {}] gives ["/a.pdf", "u"]. A null or
     * empty input gives an empty list.
     */
    public static List<String> extractFilePaths(List<FileUploadDto> lstFiles) {
        List<String> lstFilePaths = new ArrayList<>();
        if (lstFiles != null && !lstFiles.isEmpty()) {
            for (int i = 0; i < lstFiles.size(); i++) {
                FileUploadDto fileUploadDto = lstFiles.get(i);
                if (TextUtils.isEmpty(fileUploadDto.getFileId()) && !TextUtils.isEmpty(fileUploadDto.getPath())) {
                    lstFilePaths.add(fileUploadDto.getPath());
                } else if (!TextUtils.isEmpty(fileUploadDto.getUrl())) {
                    lstFilePaths.add(fileUploadDto.getUrl());
                }
            }
        }
        return lstFilePaths;
    }

    /**
     * Appends new local files to the list held in the upload field's tag, creating a new list if
     * the tag is empty. The caller's list is changed in place: attached paths are removed from it.
     * List.remove drops one copy per attached entry. When at least one path remains, the list is
     * written back to the field data, its tag and sectionA.
     */
    private void addFiles(List<String> lstFilePaths) {
        Object object = uploadFile.getTag(R.id.open);
        List<FileUploadDto> fileUploadDtos;
        if (object != null) {
            fileUploadDtos = (List<FileUploadDto>) object;
        } else {
            fileUploadDtos = new ArrayList<>();
        }

        // Skip paths that are already attached
        if (!fileUploadDtos.isEmpty()) {
            for (int i = 0; i < fileUploadDtos.size(); i++) {
                FileUploadDto dto = fileUploadDtos.get(i);
                lstFilePaths.remove(dto.getPath());
            }
        }

        List<FileUploadDto> lstFileUploadDtos = new ArrayList<>();
        for (int i = 0; i < lstFilePaths.size(); i++) {
            // Every new entry gets the same first constructor argument and one picked path. No
            // file id is set here, which marks the entry as local for extractFilePaths and
            // bindSectionA.
            FileUploadDto dto = new FileUploadDto("uploadFiles", lstFilePaths.get(i));
            lstFileUploadDtos.add(dto);
        }

        // When every picked path was already attached, nothing is written back and the field stays
        // as it was.
        if (!lstFileUploadDtos.isEmpty()) {
            fileUploadDtos.addAll(lstFileUploadDtos);

            uploadFile.setData(fileUploadDtos);
            uploadFile.setTag(R.id.open, fileUploadDtos);
            sectionA.setFiles(fileUploadDtos);
        }
    }

    /**
     * Text fields get plain strings and number fields go through the typed binders. The phase
     * field shows the stored label, and the hole type field shows the stored label rather than the
     * key.
     */
    private void bindSectionA(HoleCheckA8SectionA holeCheckA8SectionA) {
        FormFieldBinder.setStringText(no, holeCheckA8SectionA.getNo());
        FormFieldBinder.setStringText(title, holeCheckA8SectionA.getTitle());
        FormFieldBinder.setStringText(projectName, holeCheckA8SectionA.getProjectName());
        FormFieldBinder.setStringText(projectNaming, holeCheckA8SectionA.getProjectNaming());
        FormFieldBinder.setOptionText(projectPhase, holeCheckA8SectionA.getProjectPhase());
        FormFieldBinder.setStringText(holeNo, holeCheckA8SectionA.getHoleNo());
        FormFieldBinder.setOptionText(holeType, holeCheckA8SectionA.getHoleTypeLabel());
        FormFieldBinder.setStringText(recorderName, holeCheckA8SectionA.getRecorderName());
        FormFieldBinder.setStringText(machineNo, holeCheckA8SectionA.getMachineNo());
        FormFieldBinder.setStringText(foremanName, holeCheckA8SectionA.getForemanName());
        FormFieldBinder.setOptionText(openDate, holeCheckA8SectionA.getOpenDate());
        FormFieldBinder.setOptionText(endDate, holeCheckA8SectionA.getEndDate());
        FormFieldBinder.setStringText(classRecorderName, holeCheckA8SectionA.getClassRecorderName());
        FormFieldBinder.setDoubleText(holeDepth, holeCheckA8SectionA.getHoleDepth());
        FormFieldBinder.setDoubleText(rockRate, holeCheckA8SectionA.getRockRate());
        FormFieldBinder.setIntegerText(photoNum, holeCheckA8SectionA.getPhotoNum());
        FormFieldBinder.setIntegerText(soilLayer, holeCheckA8SectionA.getSoilLayer());
        FormFieldBinder.setIntegerText(sanLayer, holeCheckA8SectionA.getSanLayer());
        FormFieldBinder.setIntegerText(rockLayer, holeCheckA8SectionA.getRockLayer());
        FormFieldBinder.setIntegerText(waterLayer, holeCheckA8SectionA.getWaterLayer());
        FormFieldBinder.setIntegerText(sptNum, holeCheckA8SectionA.getSptNum());
        FormFieldBinder.setDoubleText(dptNum, holeCheckA8SectionA.getDpt635Num());
        FormFieldBinder.setStringText(remarks, holeCheckA8SectionA.getRemarks());
        // The displayed list is always replaced by the bean's files. If a list was already in the
        // tag, its local entries are re-added through addFiles. These are entries with no file id
        // and a non-empty path. Example: the tag held [local "/x"] and the table has [remote f1],
        // so the field ends with [f1, "/x"]. addFiles appends into the list just taken from
        // sectionA.
        Object object = uploadFile.getTag(R.id.open);
        if (object == null) {
            uploadFile.setData(holeCheckA8SectionA.getFiles());
            uploadFile.setTag(R.id.open, holeCheckA8SectionA.getFiles());
        } else {
            uploadFile.setData(holeCheckA8SectionA.getFiles());
            uploadFile.setTag(R.id.open, holeCheckA8SectionA.getFiles());
            // Re-attach local files that were picked but not uploaded yet
            List<FileUploadDto> oFileUploadList = (List<FileUploadDto>) object;
            List<String> filePaths = new ArrayList<>();
            for (int i = 0; i < oFileUploadList.size(); i++) {
                if (!TextUtils.isEmpty(oFileUploadList.get(i).getFileId()) || TextUtils.isEmpty(oFileUploadList.get(i).getPath())) {
                } else {
                    // Only entries with no file id and a non-empty path are collected; uploaded or
                    // path-less entries come back with the table data.
                    filePaths.add(oFileUploadList.get(i).getPath());
                }
            }

            if (!filePaths.isEmpty()) {
                addFiles(filePaths);
            }
        }
    }

    /**
     * Shows the stored leader opinion; enabling is handled separately by setLeaderCommentEnabled.
     */
    private void bindSectionBLeader(HoleCheckA8SectionB holeCheckA8SectionB) {
        FormFieldBinder.setStringText(leaderComments, holeCheckA8SectionB.getLeaderComments());
    }

    /**
     * Because isActionShown follows isEnabled, this also shows or hides the quick-input button.
     */
    private void setLeaderCommentEnabled(boolean isEnabled) {
        leaderComments.setViewEnable(isEnabled);
    }

    /**
     * Typed leader text goes into sectionB.
     */
    private void onLeaderCommentsChanged(View view, String text) {
        sectionB.setLeaderComments(text);
    }

    /**
     * Null flags are shown as unchecked and written back into the bean as 0. Validation and
     * submission then see explicit 0 or 1 values. The conclusion field shows the label, while the
     * key stays in the bean.
     */
    private void bindSectionC(HoleCheckA8SectionC holeCheckA8SectionC) {
        FormFieldBinder.setCheckedFromInteger(deepthChecked, holeCheckA8SectionC.getDeepthChecked() == null ? 0 : holeCheckA8SectionC.getDeepthChecked());
        FormFieldBinder.setCheckedFromInteger(sampleChecked, holeCheckA8SectionC.getSampleChecked() == null ? 0 : holeCheckA8SectionC.getSampleChecked());
        FormFieldBinder.setCheckedFromInteger(tcrChecked, holeCheckA8SectionC.getTcrChecked() == null ? 0 : holeCheckA8SectionC.getTcrChecked());
        FormFieldBinder.setCheckedFromInteger(closeChecked, holeCheckA8SectionC.getCloseChecked() == null ? 0 : holeCheckA8SectionC.getCloseChecked());
        FormFieldBinder.setCheckedFromInteger(photoChecked, holeCheckA8SectionC.getPhotoChecked() == null ? 0 : holeCheckA8SectionC.getPhotoChecked());
        FormFieldBinder.setCheckedFromInteger(otherChecked, holeCheckA8SectionC.getOtherChecked() == null ? 0 : holeCheckA8SectionC.getOtherChecked());
        FormFieldBinder.setStringText(otherComment, holeCheckA8SectionC.getOtherComment());
        FormFieldBinder.setStringText(acceptComments, holeCheckA8SectionC.getAcceptComments());
        FormFieldBinder.setOptionText(conclusion, holeCheckA8SectionC.getConclusionLable());

        holeCheckA8SectionC.setDeepthChecked(holeCheckA8SectionC.getDeepthChecked() == null ? 0 : holeCheckA8SectionC.getDeepthChecked());
        holeCheckA8SectionC.setSampleChecked(holeCheckA8SectionC.getSampleChecked() == null ? 0 : holeCheckA8SectionC.getSampleChecked());
        holeCheckA8SectionC.setTcrChecked(holeCheckA8SectionC.getTcrChecked() == null ? 0 : holeCheckA8SectionC.getTcrChecked());
        holeCheckA8SectionC.setCloseChecked(holeCheckA8SectionC.getCloseChecked() == null ? 0 : holeCheckA8SectionC.getCloseChecked());
        holeCheckA8SectionC.setPhotoChecked(holeCheckA8SectionC.getPhotoChecked() == null ? 0 : holeCheckA8SectionC.getPhotoChecked());
        holeCheckA8SectionC.setOtherChecked(holeCheckA8SectionC.getOtherChecked() == null ? 0 : holeCheckA8SectionC.getOtherChecked());

    }

    /**
     * Besides the checkboxes, this also enables the free text, the acceptance comment and the
     * conclusion picker.
     */
    private void setCheckboxesEnabled(boolean isEnabled) {
        deepthChecked.setViewEnable(isEnabled);
        sampleChecked.setViewEnable(isEnabled);
        tcrChecked.setViewEnable(isEnabled);
        closeChecked.setViewEnable(isEnabled);
        photoChecked.setViewEnable(isEnabled);
        otherChecked.setViewEnable(isEnabled);
        otherChecked.setViewEnable(isEnabled);
        otherComment.setViewEnable(isEnabled);
        acceptComments.setViewEnable(isEnabled);
        conclusion.setViewEnable(isEnabled);
    }

    /**
     * Typed acceptance text goes into sectionC.
     */
    private void onAcceptCommentsChanged(View view, String text) {
        sectionC.setAcceptComments(text);
    }

    /**
     * The number and title fields are disabled whatever the argument. Every other section A field,
     * including the upload list, follows isEnabled.
     */
    protected void setFieldsEnabled(boolean isEnabled) {
        no.setViewEnable(false);
        title.setViewEnable(false);

        projectName.setViewEnable(isEnabled);
        projectNaming.setViewEnable(isEnabled);
        projectPhase.setViewEnable(isEnabled);
        holeNo.setViewEnable(isEnabled);
        holeType.setViewEnable(isEnabled);
        recorderName.setViewEnable(isEnabled);
        openDate.setViewEnable(isEnabled);
        endDate.setViewEnable(isEnabled);
        foremanName.setViewEnable(isEnabled);
        machineNo.setViewEnable(isEnabled);
        classRecorderName.setViewEnable(isEnabled);
        holeDepth.setViewEnable(isEnabled);
        rockRate.setViewEnable(isEnabled);
        photoNum.setViewEnable(isEnabled);
        soilLayer.setViewEnable(isEnabled);
        sanLayer.setViewEnable(isEnabled);
        rockLayer.setViewEnable(isEnabled);
        waterLayer.setViewEnable(isEnabled);
        sptNum.setViewEnable(isEnabled);
        dptNum.setViewEnable(isEnabled);
        remarks.setViewEnable(isEnabled);
        uploadFile.setViewEnable(isEnabled);
    }

    /**
     * Draws FileUploadDto rows for the upload field's adapter. It is static, so it holds only the
     * context, the listener and the enable check it is given.
     */
    public static class FileItemBinder extends ItemViewBinder<FileUploadDto, FileItemBinder.FileViewHolder> {

        private final Context context;
        /**
         * Gets row taps through onClick and remove taps through onRemove. It may be null, and the
         * handlers then do nothing.
         */
        private final FileActionListener clickListener;
        private final Enableable enabledChecker;

        public FileItemBinder(Context context, FileActionListener clickListener, Enableable enabledChecker) {
            this.context = context;
            this.clickListener = clickListener;
            this.enabledChecker = enabledChecker;
        }

        /**
         * The public itemView field hides the inherited one, but both hold the same inflated view.
         */
        public class FileViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public TextView nameText;
            public ImageView actionImage;

            public FileViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.nameText = itemView.findViewById(R.id.tvTitle);
                this.actionImage = itemView.findViewById(R.id.btnAction);
            }
        }

        /**
         * Blank file names show a fixed placeholder. The item is stored in both view tags so the
         * click handlers can find it without a position lookup. Listeners are set again on every
         * bind, which replaces those from a recycled row.
         */
        @Override
        protected void onBindViewHolder(@NonNull FileViewHolder holder, @NonNull FileUploadDto item) {
            String filename = item.getFileName();
            if (TextUtils.isEmpty(filename)) {
                filename = "未命名文件";
            }

            holder.nameText.setText(filename);
            holder.nameText.setTag(R.id.open, item);
            holder.nameText.setOnClickListener(v -> onTitleClick(v));

            // The remove icon appears only with a non-null checker whose isEnabled and isDirty are
            // both true. Example: while editable is false the icon is hidden and the name loses
            // its left-side background.
            if (enabledChecker == null || !(enabledChecker.isEnabled() && enabledChecker.isDirty())) {
                holder.actionImage.setVisibility(View.GONE);
                holder.nameText.setBackground(null);
            } else {
                holder.actionImage.setVisibility(View.VISIBLE);
                holder.nameText.setBackgroundResource(R.drawable.bg_file_name_left);
            }

            holder.actionImage.setTag(R.id.open, item);
            holder.actionImage.setOnClickListener(v -> onActionClick(v));
        }

        /**
         * Forwards a tap on the file name to the listener's onClick with the row's item.
         */
        private void onTitleClick(View view) {
            FileUploadDto fileUploadDto = (FileUploadDto) view.getTag(R.id.open);
            if (clickListener != null && fileUploadDto != null) {
                clickListener.onClick(fileUploadDto);
            }
        }

        /**
         * Forwards the remove tap; the listener's boolean result is not used.
         */
        private void onActionClick(View view) {
            FileUploadDto fileUploadDto = (FileUploadDto) view.getTag(R.id.open);
            if (clickListener != null && fileUploadDto != null) {
                clickListener.onRemove(fileUploadDto);
            }
        }

        /**
         * Inflates the row without attaching it to the parent, as RecyclerView requires.
         */
        @NonNull
        @Override
        protected FileViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new FileViewHolder(inflater.inflate(R.layout.layout_custom_item, parent, false));
        }

    }
}
