/*
 * Shows one A10 approval table inside a host activity that implements `ApprovalSource` and holds
 * the shared `ApprovalTable`, and lets the user edit it and move it through its review steps.
 * `refresh` pulls the table from the host. `onTableCompleted` then maps the table's variables into
 * four section beans (A for the application, B, C and D for the three review comments), fills the
 * form, and picks the editable fields, visible review sections and action buttons from the first
 * task's name, its authorities and the table state. Text and option listeners write edits back
 * into those beans. Each action button opens a confirm dialog whose confirm handler passes
 * `approvalTable`, the current task id and the shared `approvalComment` to `ApprovalPresenter2`,
 * and presenter callbacks such as `onTableSaved` feed the result back through `onTableCompleted`.
 * Attachments live in the upload field's adapter and in its `R.id.open` tag, are mirrored into
 * `sectionA`, and are drawn by `FileItemBinder`.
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

import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.app.utils.DateUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.metro.HoleCheckA10SectionA;
import com.synotia.suishenxing.beans.metro.HoleCheckA10SectionB;
import com.synotia.suishenxing.beans.metro.HoleCheckA10SectionC;
import com.synotia.suishenxing.beans.metro.HoleCheckA10SectionD;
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
import app.editor.Enableable;
import app.editor.ApprovalSource;
import app.editor.Refreshable;
import app.view.RxContract;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Acts as the presenter's `ApprovalCallback`, so save, refresh and finish results come back here,
 * and as `Refreshable`, so visibility changes reach `refresh`.
 */
public class MetroA10ApprovalFromInfoFragment extends BaseMvpFragment2 implements ApprovalContract.ApprovalCallback, Refreshable {

    /**
     * Argument key for the process instance id. `newInstance` writes it, `onAttach` reads it, and
     * `onTableSaved` overwrites it with the saved table's id.
     */
    public static final String EXTRA_ID = "extra_id";

    /**
     * Workflow task names, compared with `equals` against `ApprovalTask.getTaskName()` and
     * `ApprovalComment.getTaskName()`. They must match the workflow's names character for
     * character, or no branch in `onTableCompleted` or the click handlers is taken.
     */
    public static final String TASK_NAME_SUBMIT_A10 = "提交勘察刚要报审表A10";
    public static final String TASK_NAME_DESIGN_REVIEW = "设计总体-提交审查意见";
    public static final String TASK_NAME_SUPERVISOR_REVIEW = "勘察总体-提交审查意见";
    public static final String TASK_NAME_OWNER_REVIEW = "业主-审核";
    /**
     * Request code passed to the file chooser. `onActivityResult` handles only results carrying
     * this code.
     */
    private static final int FILE_PICK_REQUEST_CODE = 8210;

    /**
     * The four opinions offered by the quick-input action on each review comment field. The
     * double-brace block builds an anonymous `ArrayList` subclass that is filled once, when the
     * class loads.
     */
    private static final List<String> APPROVAL_OPINIONS = new ArrayList<String>() {
        {
            add("已阅");
            add("同意");
            add("拒绝");
            add("拟同意");
        }
    };

    /**
     * Created in `bindPresenters`. Every workflow action (create, approve, reject, submit, claim,
     * unclaim, close) goes through it.
     */
    protected ApprovalPresenter2 presenter;
    /**
     * Created and registered with the base class in `bindPresenters`, next to `presenter`.
     */
    private KeyValuePresenter taskPresenter;
    /**
     * The host activity, cast in `onAttach`. `loadTable` reads the table from it and
     * `onTableSaved` hands the saved table back to it.
     */
    private ApprovalSource<ApprovalTable> dataListener;

    /**
     * `refresh` returns at once until this is true, so no table is loaded before `bindViews` has
     * set up the field references.
     */
    protected boolean viewCreated = false;
    /**
     * Set after the first load. While it is true, `onCreateView` skips its initial `refresh`, and
     * a later hidden `refresh` calls `unloadData`.
     */
    protected boolean dataLoaded = false;
    private String processInstanceId;
    /**
     * The first task of the current table, or null when the table has no tasks. Click handlers
     * pick the section to stamp by its name, and confirm handlers send its id.
     */
    private ApprovalTask currentTask;
    /**
     * Rebuilt from the table variables on every `onTableCompleted`, and updated by the section A
     * field listeners. Its state is what submit serialises.
     */
    private HoleCheckA10SectionA sectionA;
    /**
     * Review beans. In the branch for their own review task they are built only when null, so a
     * comment typed but not yet sent survives a reload. Other branches rebuild them from the
     * table.
     */
    private HoleCheckA10SectionB sectionB;
    private HoleCheckA10SectionC sectionC;
    private HoleCheckA10SectionD sectionD;

    // 表格对象
    private ApprovalTable approvalTable = new ApprovalTable();

    // 意见对象
    private ApprovalComment approvalComment = new ApprovalComment();

    /**
     * Recomputed from the table state in `onTableCompleted`, and set false once a save succeeds.
     */
    private boolean draft = true;
    /**
     * Read by the file rows' `Enableable`, so the remove action on attachments shows only while
     * this is true.
     */
    private boolean editable = false;

    // ========== 视图引用 ==========
    private FormInputActionField noInput;
    private FormInputField titleInput;
    private FormInputField projectNameInput;
    private FormInputField projectNamingInput;
    private FormOptionField projectPhaseField;
    private FormInputField leaderNameInput;
    private FormOptionField leaderDateField;
    private FormInputField contentInput;
    private FormInputField remarksInput;
    private FormCustomField fileUploadField;
    /**
     * One comment field per review role: design, supervisor and owner. Their enabled state is set
     * by the `set...Enable` helpers, not by `setFieldsEditable`.
     */
    private FormInputActionField designUnitCommentsField;
    private FormInputActionField supervisorCommentsField;
    private FormInputActionField proprietorCommentsField;

    // 布局容器
    private LinearLayout designUnitLayout;
    private LinearLayout supervisorLayout;
    private LinearLayout proprietorLayout;

    // 底部按钮
    private Button rejectButton;
    private Button approvedButton;
    private Button createButton;
    private Button applyButton;
    private Button claimButton;
    private Button unclaimButton;
    private Button closeButton;


    /**
     * Stores `id` under `EXTRA_ID` in the arguments. `onAttach` reads it back into
     * `processInstanceId`.
     */
    public static MetroA10ApprovalFromInfoFragment newInstance(String id) {
        MetroA10ApprovalFromInfoFragment fragment = new MetroA10ApprovalFromInfoFragment();
        Bundle args = new Bundle();
        args.putString(MetroA10ApprovalFromInfoFragment.EXTRA_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Turns attachments into source strings. A file with no `fileId` but a local path gives its
     * path; otherwise its URL, if non-empty. Entries with neither are skipped. Example: `[{fileId:
     * null, path: "/a.pdf"}, {fileId: "7", url: "u"}]` gives `["/a.pdf", "u"]`. A null or empty
     * list gives an empty list.
     */
    public static List<String> collectFileSources(List<FileUploadDto> files) {
        List<String> result = new ArrayList<>();
        if (files == null || files.isEmpty()) {
            return result;
        }
        for (int i = 0; i < files.size(); i++) {
            FileUploadDto dto = files.get(i);
            // An entry with no server id counts as picked locally and not yet uploaded, so its
            // path is used. Any entry with an id, or with no path, falls to its URL.
            if (TextUtils.isEmpty(dto.getFileId()) && !TextUtils.isEmpty(dto.getPath())) {
                result.add(dto.getPath());
            } else if (!TextUtils.isEmpty(dto.getUrl())) {
                result.add(dto.getUrl());
            }
        }
        return result;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement `ApprovalSource`. It owns the shared
        // `ApprovalTable`, and attaching to any other host throws.
        if (context instanceof ApprovalSource) {
            dataListener = (ApprovalSource<ApprovalTable>) context;
        } else {
            throw new IllegalArgumentException("Parent must implements ApprovalSource");
        }

        // With no arguments bundle, `processInstanceId` stays null until `onTableSaved` sets it.
        Bundle arguments = getArguments();
        if (arguments != null) {
            processInstanceId = arguments.getString(EXTRA_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // `bindViews` must run before `refresh`, because `refresh` can reach the fill methods,
        // which use the field references it sets.
        View rootView = inflater.inflate(R.layout.fragment_metro_a10_approval_from_info, container, false);
        setHasOptionsMenu(true);

        // 绑定视图
        bindViews(rootView);
        // Only a fragment that has not loaded yet marks its view as created and loads here. Later
        // loads come through `setUserVisibleHint`.
        if (!dataLoaded) {
            viewCreated = true;
            refresh();
        }
        return rootView;
    }

    /**
     * Looks up every field and button and wires their listeners. The text listeners write into the
     * section beans, so those beans must exist before the user edits anything.
     */
    private void bindViews(View v) {
        noInput = v.findViewById(R.id.no);
        titleInput = v.findViewById(R.id.title);
        projectNameInput = v.findViewById(R.id.projectName);
        projectNamingInput = v.findViewById(R.id.projectNaming);
        projectPhaseField = v.findViewById(R.id.projectPhase);
        leaderNameInput = v.findViewById(R.id.projectLeaderName);
        leaderDateField = v.findViewById(R.id.projectLeaderDate);
        remarksInput = v.findViewById(R.id.remarks);
        contentInput = v.findViewById(R.id.content);
        fileUploadField = v.findViewById(R.id.uploadFile);

        designUnitCommentsField = v.findViewById(R.id.designUnitComments);
        supervisorCommentsField = v.findViewById(R.id.supervisorComments);
        proprietorCommentsField = v.findViewById(R.id.proprietorComments);

        designUnitLayout = v.findViewById(R.id.layout_design_unit_comments);
        supervisorLayout = v.findViewById(R.id.layout_supervisor);
        proprietorLayout = v.findViewById(R.id.layout_proprietor);

        rejectButton = v.findViewById(R.id.btnReject);
        approvedButton = v.findViewById(R.id.btnApproved);
        createButton = v.findViewById(R.id.btnCreate);
        applyButton = v.findViewById(R.id.btnApply);
        claimButton = v.findViewById(R.id.btnClaim);
        unclaimButton = v.findViewById(R.id.btnUnclaim);
        closeButton = v.findViewById(R.id.btnClose);

        // The phase field shows the entry's `value` as text and keeps its `key` in the `R.id.open`
        // tag. `onProjectPhaseSelected` compares the picked key against that tag.
        final List<KeyValue> projectPhaseList = ProjectInfo.getProjectPhaseList();
        // When the field already shows text, the loop finds the entry whose value equals
        // `sectionA`'s phase and restores both the text and the key tag.
        if (!TextUtils.isEmpty(projectPhaseField.getText())) {
            for (int i = 0; i < projectPhaseList.size(); i++) {
                if (projectPhaseList.get(i).value.equals(sectionA.getProjectPhase())) {
                    projectPhaseField.setText(projectPhaseList.get(i).value);
                    projectPhaseField.setTag(R.id.open, projectPhaseList.get(i).key);
                    break;
                }
            }
        }
        // The list is captured by the lambda, so the dialog always offers the same entries.
        projectPhaseField.setOnOptionClick(view -> onProjectPhaseClick(projectPhaseList, view));

        // The quick-input action is shown only while the field itself is enabled, so read-only
        // review sections do not show it.
        designUnitCommentsField.setActionImage(R.drawable.selector_btn_action_quick_input);
        designUnitCommentsField.setActionLabel("快捷");
        designUnitCommentsField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField formInputActionField, boolean isEnable, boolean isEdit) {
                return formInputActionField.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField formInputActionField, boolean isEnable, boolean isEdit) {
                return false;
            }
        });
        // Picking one of `APPROVAL_OPINIONS` calls `onDesignQuickInput`, which sets both the field
        // text and `sectionB`.
        DialogUtils.bindActionFieldDefault(getChildFragmentManager(), designUnitCommentsField,
                APPROVAL_OPINIONS, this::onDesignQuickInput);
        // Typed text goes straight into `sectionB`, the bean the approve and reject handlers
        // serialise.
        designUnitCommentsField.setOnTextChangedListener(this::onDesignCommentChanged);

        // Same setup as the design field, writing into `sectionC`.
        supervisorCommentsField.setActionImage(R.drawable.selector_btn_action_quick_input);
        supervisorCommentsField.setActionLabel("快捷");
        supervisorCommentsField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField formInputActionField, boolean isEnable, boolean isEdit) {
                return formInputActionField.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField formInputActionField, boolean isEnable, boolean isEdit) {
                return false;
            }
        });
        DialogUtils.bindActionFieldDefault(getChildFragmentManager(), supervisorCommentsField,
                APPROVAL_OPINIONS, this::onSupervisorQuickInput);
        supervisorCommentsField.setOnTextChangedListener(this::onSupervisorCommentChanged);

        // Same setup again, writing into `sectionD`.
        proprietorCommentsField.setActionImage(R.drawable.selector_btn_action_quick_input);
        proprietorCommentsField.setActionLabel("快捷");
        proprietorCommentsField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField formInputActionField, boolean isEnable, boolean isEdit) {
                return formInputActionField.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField formInputActionField, boolean isEnable, boolean isEdit) {
                return false;
            }
        });
        DialogUtils.bindActionFieldDefault(getChildFragmentManager(), proprietorCommentsField,
                APPROVAL_OPINIONS, this::onProprietorQuickInput);
        proprietorCommentsField.setOnTextChangedListener(this::onProprietorCommentChanged);

        // One listener handles all attachment rows: opening a row's file and removing a row.
        FileActionListener<FileUploadDto> onFileActionListener = new FileActionListener<FileUploadDto>() {
            @Override
            public void onClick(FileUploadDto item) {
                // 浏览附件
                String path = item.getPath();
                // With no local path the file is viewed from its URL in the in-app browser.
                if (TextUtils.isEmpty(path)) {
                    BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), item.getFileName(), item.getUrl(), true, false);
                } else {
                    // The toast text comes from the item's `toString`.
                    showToast("打开文件:" + item);
                    // 如果本地不存在则从网络浏览
                    try {
                        File file = new File(path);
                        // A local path that is missing or empty on disk falls back to opening the
                        // URL in the in-app browser. Any exception while checking or opening the
                        // file is reported to the user.
                        if (!file.exists() || file.length() <= 0) {
                            BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), item.getFileName(), item.getUrl(), true, false);
                        } else {
                            FileUtils.openFile(getActivity(), item.getPath());
                        }
                    } catch (Exception e) {
                        showToast("打开文件失败");
                    }
                }
            }

            @Override
            public boolean onRemove(FileUploadDto item) {
                // 删除附件
                List<FileUploadDto> items = (List<FileUploadDto>) fileUploadField.getAdapter().getItems();
                if (items != null) {
                    for (Iterator<FileUploadDto> it = items.iterator(); it.hasNext(); ) {
                        FileUploadDto m = it.next();
                        if (m.equals(item)) {
                            it.remove();
                            break;
                        }
                    }
                }
                fileUploadField.setData(items);
                fileUploadField.setTag(R.id.open, items);
                sectionA.setFiles(items);
                return false;
            }
        };

        // The row binder's `Enableable` reports `editable` for both checks. Rows show the remove
        // action only while the form is editable, and this takes effect when rows are next bound.
        fileUploadField.getAdapter().register(FileUploadDto.class,
                new FileItemBinder(getActivity(), onFileActionListener, new Enableable() {
                    @Override
                    public boolean isEnabled() {
                        return editable;
                    }

                    @Override
                    public boolean isDirty() {
                        return editable;
                    }
                }));
        fileUploadField.setOnClickListener(onFileActionListener);
        // The chooser is limited to the listed document extensions. Its result comes back through
        // `onActivityResult` with `FILE_PICK_REQUEST_CODE`.
        fileUploadField.setOnAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.chooseFile(getActivity(), FILE_PICK_REQUEST_CODE,
                        "doc", "docx", "xls", "xlsx", "pdf", "txt", "ppt", "pptx");
            }
        });

        // Apply goes to submit, claim to sign and unclaim to unsign. Each handler opens a confirm
        // dialog before anything is sent.
        createButton.setOnClickListener(this::onCreateClick);
        approvedButton.setOnClickListener(this::onApproveClick);
        applyButton.setOnClickListener(this::onSubmitClick);
        rejectButton.setOnClickListener(this::onRejectClick);
        claimButton.setOnClickListener(this::onSignClick);
        unclaimButton.setOnClickListener(this::onUnsignClick);
        closeButton.setOnClickListener(this::onCloseClick);

        // Each main field copies its text into the matching `sectionA` property as it changes.
        noInput.setOnTextChangedListener(this::onNoChanged);
        titleInput.setOnTextChangedListener(this::onTitleChanged);
        projectNameInput.setOnTextChangedListener(this::onProjectNameChanged);
        projectNamingInput.setOnTextChangedListener(this::onProjectNamingChanged);
        leaderNameInput.setOnTextChangedListener(this::onLeaderNameChanged);
        remarksInput.setOnTextChangedListener(this::onRemarksChanged);
        contentInput.setOnTextChangedListener(this::onContentChanged);

    }

    /**
     * The base class manages the presenters added to `presenters`. `presenter` must be assigned
     * here before any click handler runs.
     */
    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        presenters.add(presenter = new ApprovalPresenter2(getActivity()));
        presenters.add(taskPresenter = new KeyValuePresenter(getActivity()));
    }

    /**
     * Takes the table from the host. If the host has none yet, nothing is drawn and the fields
     * keep their inflated state.
     */
    protected void loadTable() {
        if (dataListener.getApprovalTable() != null) {
            approvalTable = dataListener.getApprovalTable();
            onTableCompleted(approvalTable);
        }
    }

    /**
     * Left empty. This fragment gets its table from the host through `loadTable`.
     */
    @Override
    public void onTableResult(ApprovalTable table, Serializable request) {
    }

    /**
     * Runs after the presenter saves the table. The new process instance id is stored in the field
     * and the arguments. The table is re-rendered and handed to the host, and the activity result
     * is set to OK.
     */
    @Override
    public void onTableSaved(ApprovalTable table) {
        draft = false;
        processInstanceId = table.getProcessInstanceId();
        getArguments().putString(EXTRA_ID, processInstanceId);

        onTableCompleted(table);
        dataListener.setApprovalTable(table);
        getActivity().setResult(Activity.RESULT_OK);
    }

    /**
     * Renders a table into the form. A null table hides only the reject, approved and create
     * buttons and returns, leaving every other view as it was.
     */
    @Override
    public void onTableCompleted(ApprovalTable table) {
        if (table == null) {
            rejectButton.setVisibility(View.GONE);
            approvedButton.setVisibility(View.GONE);
            createButton.setVisibility(View.GONE);
            return;
        }
        approvalTable = table;
        // `sectionA` is rebuilt from the table variables each time. `fillSectionA` then merges
        // back any attachments picked here but not yet uploaded.
        sectionA = table.variablesToBean(HoleCheckA10SectionA.class);
        fillSectionA(sectionA);

        // Only the first task is used. If its name matches none of the four constants, the review
        // layouts keep their previous visibility.
        if (table.getTasks() != null && !table.getTasks().isEmpty()) {
            currentTask = table.getTasks().get(0);
            // While the task is the submitter's, the main fields and attachments are editable, and
            // earlier reviews are shown read-only.
            if (TASK_NAME_SUBMIT_A10.equals(currentTask.getTaskName())) {
                // 编辑状态
                editable = true;
                setFieldsEditable(true);

                // While the A10 is back with the submitter, the name on the newest comment shows
                // how far review got before it returned. That decides which earlier review
                // sections are shown read-only. With no comment yet, none are shown.
                ApprovalComment comment = table.getItems() == null || table.getItems().isEmpty() ? new ApprovalComment() : table.getItems().get(table.getItems().size() - 1);
                if (TASK_NAME_DESIGN_REVIEW.equals(comment.getTaskName())) {
                    sectionB = table.variablesToBean(HoleCheckA10SectionB.class);
                    fillDesignUnit(sectionB);
                    setDesignUnitEnable(false);

                    designUnitLayout.setVisibility(View.VISIBLE);
                    supervisorLayout.setVisibility(View.GONE);
                    proprietorLayout.setVisibility(View.GONE);
                } else if (TASK_NAME_SUPERVISOR_REVIEW.equals(comment.getTaskName())) {
                    sectionB = table.variablesToBean(HoleCheckA10SectionB.class);
                    sectionC = table.variablesToBean(HoleCheckA10SectionC.class);
                    fillDesignUnit(sectionB);
                    setDesignUnitEnable(false);
                    fillSupervisor(sectionC);
                    setSupervisorEnable(false);

                    designUnitLayout.setVisibility(View.VISIBLE);
                    supervisorLayout.setVisibility(View.VISIBLE);
                    proprietorLayout.setVisibility(View.GONE);
                } else if (TASK_NAME_OWNER_REVIEW.equals(comment.getTaskName())) {
                    sectionB = table.variablesToBean(HoleCheckA10SectionB.class);
                    sectionC = table.variablesToBean(HoleCheckA10SectionC.class);
                    sectionD = table.variablesToBean(HoleCheckA10SectionD.class);
                    fillDesignUnit(sectionB);
                    setDesignUnitEnable(false);
                    fillSupervisor(sectionC);
                    setSupervisorEnable(false);
                    fillProprietor(sectionD);
                    setProprietorEnable(false);

                    designUnitLayout.setVisibility(View.VISIBLE);
                    supervisorLayout.setVisibility(View.VISIBLE);
                    proprietorLayout.setVisibility(View.VISIBLE);
                }
            } else if (TASK_NAME_DESIGN_REVIEW.equals(currentTask.getTaskName())) {
                // 编辑状态
                editable = false;
                setFieldsEditable(false);

                // Kept when it already exists, so a comment typed before a reload is not replaced.
                if (sectionB == null) {
                    sectionB = table.variablesToBean(HoleCheckA10SectionB.class);
                }
                fillDesignUnit(sectionB);
                setDesignUnitEnable(true);

                designUnitLayout.setVisibility(currentTask.getAuthorities() != null && currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.GONE : View.VISIBLE);
                supervisorLayout.setVisibility(View.GONE);
                proprietorLayout.setVisibility(View.GONE);
            } else if (TASK_NAME_SUPERVISOR_REVIEW.equals(currentTask.getTaskName())) {
                editable = false;
                setFieldsEditable(false);

                sectionB = table.variablesToBean(HoleCheckA10SectionB.class);
                if (sectionC == null) {
                    sectionC = table.variablesToBean(HoleCheckA10SectionC.class);
                }
                fillDesignUnit(sectionB);
                setDesignUnitEnable(false);
                fillSupervisor(sectionC);
                setSupervisorEnable(true);

                designUnitLayout.setVisibility(View.VISIBLE);
                supervisorLayout.setVisibility(currentTask.getAuthorities() != null && currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.GONE : View.VISIBLE);
                proprietorLayout.setVisibility(View.GONE);
            } else if (TASK_NAME_OWNER_REVIEW.equals(currentTask.getTaskName())) {
                editable = false;
                setFieldsEditable(false);

                sectionB = table.variablesToBean(HoleCheckA10SectionB.class);
                sectionC = table.variablesToBean(HoleCheckA10SectionC.class);
                if (sectionD == null) {
                    sectionD = table.variablesToBean(HoleCheckA10SectionD.class);
                }
                fillDesignUnit(sectionB);
                setDesignUnitEnable(false);
                fillSupervisor(sectionC);
                setSupervisorEnable(false);
                fillProprietor(sectionD);
                setProprietorEnable(true);

                designUnitLayout.setVisibility(View.VISIBLE);
                supervisorLayout.setVisibility(View.VISIBLE);
                proprietorLayout.setVisibility(currentTask.getAuthorities() != null && currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.GONE : View.VISIBLE);
            }
        } else {
            currentTask = null;

            editable = false;
            setFieldsEditable(false);

            if (table.getItems() != null && !table.getItems().isEmpty()) {
                ApprovalComment comment = table.getItems().get(table.getItems().size() - 1);
                if (TASK_NAME_DESIGN_REVIEW.equals(comment.getTaskName())) {
                    sectionB = table.variablesToBean(HoleCheckA10SectionB.class);
                    fillDesignUnit(sectionB);
                    setDesignUnitEnable(false);

                    designUnitLayout.setVisibility(View.VISIBLE);
                    supervisorLayout.setVisibility(View.GONE);
                    proprietorLayout.setVisibility(View.GONE);
                } else if (TASK_NAME_SUPERVISOR_REVIEW.equals(comment.getTaskName())) {
                    sectionB = table.variablesToBean(HoleCheckA10SectionB.class);
                    sectionC = table.variablesToBean(HoleCheckA10SectionC.class);
                    fillDesignUnit(sectionB);
                    setDesignUnitEnable(false);
                    fillSupervisor(sectionC);
                    setSupervisorEnable(false);

                    designUnitLayout.setVisibility(View.VISIBLE);
                    supervisorLayout.setVisibility(View.VISIBLE);
                    proprietorLayout.setVisibility(View.GONE);
                } else if (TASK_NAME_OWNER_REVIEW.equals(comment.getTaskName())) {
                    sectionB = table.variablesToBean(HoleCheckA10SectionB.class);
                    sectionC = table.variablesToBean(HoleCheckA10SectionC.class);
                    sectionD = table.variablesToBean(HoleCheckA10SectionD.class);
                    fillDesignUnit(sectionB);
                    setDesignUnitEnable(false);
                    fillSupervisor(sectionC);
                    setSupervisorEnable(false);
                    fillProprietor(sectionD);
                    setProprietorEnable(false);

                    designUnitLayout.setVisibility(View.VISIBLE);
                    supervisorLayout.setVisibility(View.VISIBLE);
                    proprietorLayout.setVisibility(View.VISIBLE);
                } else {
                    designUnitLayout.setVisibility(View.GONE);
                    supervisorLayout.setVisibility(View.GONE);
                    proprietorLayout.setVisibility(View.GONE);
                }
            } else {
                designUnitLayout.setVisibility(View.GONE);
                supervisorLayout.setVisibility(View.GONE);
                proprietorLayout.setVisibility(View.GONE);
            }
        }

        // Draft means the table has no state yet or is still DEFAULT. A draft turns on `editable`,
        // which the file list's remove action reads, and the fields, and leaves only the create
        // button visible. This runs after the task branches above, so it overrides what they set.
        draft = table.getState() == null || ApprovalState.DEFAULT.equals(table.getState());
        if (draft) {
            editable = true;
            setFieldsEditable(true);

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

        // A null state counts as DEFAULT. Example: GOING with authorities `[Claim]` shows only the
        // claim button. TERMINATED and ENDED also hide the attachment field. DEFAULT and any other
        // state keep the buttons set by the draft block.
        ApprovalState state = table.getState() == null ? ApprovalState.DEFAULT : table.getState();
        switch (state) {
            case GOING:
                if (currentTask != null && currentTask.getAuthorities() != null) {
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
                    // Close is shown only to the applicant, checked by comparing the table's
                    // applicant id with the signed-in user's id.
                    if (!TextUtils.isEmpty(table.getApplicantId())
                            && table.getApplicantId().equals(Account.getDefaultUserId(getActivity()))) {
                        closeButton.setVisibility(View.VISIBLE);
                    } else {
                        closeButton.setVisibility(View.GONE);
                    }
                }
                break;
            case TERMINATED:
            case ENDED:
                fileUploadField.setVisibility(View.GONE);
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
     * Called when the fragment's visibility in its container changes. `refresh` does nothing until
     * the view exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 当用户查看切换fragment时调用
        refresh();
    }

    /**
     * Each time the fragment becomes visible, the table is read from the host again and
     * re-rendered, so changes made elsewhere show up. Becoming hidden after a load calls
     * `unloadData`.
     */
    @Override
    public void refresh() {
        if (!viewCreated) {
            return;
        }
        if (getUserVisibleHint()) {
            loadTable();
            dataLoaded = true;
        } else if (dataLoaded) {
            unloadData();
        }
    }

    /**
     * 取消加载
     */
    protected void unloadData() {

    }

    /**
     * Number, title, leader name and leader date stay disabled whatever `enable` is. The review
     * comment fields are not touched here; the `set...Enable` helpers control them.
     */
    protected void setFieldsEditable(boolean enable) {
        noInput.setViewEnable(false);
        titleInput.setViewEnable(false);
        projectNameInput.setViewEnable(enable);
        projectNamingInput.setViewEnable(enable);
        projectPhaseField.setViewEnable(enable);
        leaderNameInput.setViewEnable(false);
        leaderDateField.setViewEnable(false);
        remarksInput.setViewEnable(enable);
        contentInput.setViewEnable(enable);
        fileUploadField.setViewEnable(enable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored. Only the file picker's request code is handled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FILE_PICK_REQUEST_CODE:
                    Uri uri = data.getData();
                    // `FileUtils2.resolvePath` turns the returned `Uri` into a file path. An empty
                    // result means the pick failed and is reported to the user.
                    String path = FileUtils2.resolvePath(getActivity(), uri);
                    LogUtils.debug("File Path: " + path);
                    if (TextUtils.isEmpty(path)) {
                        ToastUtils.show(getActivity(), "未知原因，选取文件失败");
                    } else {
                        List<String> paths = new ArrayList<>();
                        paths.add(path);
                        addFiles(paths);
                    }
                    break;
            }
        }
    }

    /**
     * Appends files for new paths to the list held in the field's `R.id.open` tag, or to a fresh
     * list when there is no tag. Paths already in that list are dropped first. Example: the tag
     * holds `/a.pdf`, and paths `[/a.pdf, /b.pdf]` add only `/b.pdf`. `remain` is the same list
     * object as `paths`, so the caller's list loses those entries.
     */
    private void addFiles(List<String> paths) {
        Object tag = fileUploadField.getTag(R.id.open);
        List<FileUploadDto> files = tag != null ? (List<FileUploadDto>) tag : new ArrayList<>();
        List<String> remain = paths;
        if (!files.isEmpty()) {
            for (int i = 0; i < files.size(); i++) {
                remain.remove(files.get(i).getPath());
            }
        }
        List<FileUploadDto> newFiles = new ArrayList<>();
        for (int i = 0; i < remain.size(); i++) {
            // New entries carry only a field name and a local path, with no `fileId`. That is the
            // mark `fillSectionA` and `collectFileSources` use to treat them as not yet uploaded.
            newFiles.add(new FileUploadDto("uploadFiles", remain.get(i)));
        }
        // The field data, the tag and `sectionA` are updated only when something was added. With
        // nothing new and no tag, the fresh list is dropped.
        if (!newFiles.isEmpty()) {
            files.addAll(newFiles);
            fileUploadField.setData(files);
            fileUploadField.setTag(R.id.open, files);
            sectionA.setFiles(files);
        }
    }

    /**
     * Fills the main fields from the bean. Leader date and project phase go through the option
     * setter, the rest through the text setter.
     */
    private void fillSectionA(HoleCheckA10SectionA sectionA) {
        FormFieldBinder.setStringText(noInput, sectionA.getNo());
        FormFieldBinder.setStringText(titleInput, sectionA.getTitle());
        FormFieldBinder.setStringText(projectNameInput, sectionA.getProjectName());
        FormFieldBinder.setStringText(projectNamingInput, sectionA.getProjectNaming());
        FormFieldBinder.setOptionText(projectPhaseField, sectionA.getProjectPhase());
        FormFieldBinder.setStringText(leaderNameInput, sectionA.getProjectLeaderName());
        FormFieldBinder.setOptionText(leaderDateField, sectionA.getProjectLeaderDate());
        FormFieldBinder.setStringText(remarksInput, sectionA.getRemarks());
        FormFieldBinder.setStringText(contentInput, sectionA.getContent());

        // On the first fill there is no tag yet, so the table's file list becomes the shown list
        // and the tag.
        Object tag = fileUploadField.getTag(R.id.open);
        if (tag == null) {
            fileUploadField.setData(sectionA.getFiles());
            fileUploadField.setTag(R.id.open, sectionA.getFiles());
        } else {
            // 当前页面存在编辑的情况，进行合并
            fileUploadField.setData(sectionA.getFiles());
            fileUploadField.setTag(R.id.open, sectionA.getFiles());

            List<FileUploadDto> oriFiles = (List<FileUploadDto>) tag;
            List<String> newFiles = new ArrayList<>();
            for (int i = 0; i < oriFiles.size(); i++) {
                if (TextUtils.isEmpty(oriFiles.get(i).getFileId()) && !TextUtils.isEmpty(oriFiles.get(i).getPath())) {
                    newFiles.add(oriFiles.get(i).getPath());
                }
            }
            if (!newFiles.isEmpty()) {
                addFiles(newFiles);
            }
        }
    }

    /**
     * The three fill helpers copy one review comment each into its field. The bean passed in must
     * not be null.
     */
    private void fillDesignUnit(HoleCheckA10SectionB sectionB) {
        FormFieldBinder.setStringText(designUnitCommentsField, sectionB.getDesignUnitComments());
    }

    private void fillSupervisor(HoleCheckA10SectionC sectionC) {
        FormFieldBinder.setStringText(supervisorCommentsField, sectionC.getSupervisorComments());
    }

    private void fillProprietor(HoleCheckA10SectionD sectionD) {
        FormFieldBinder.setStringText(proprietorCommentsField, sectionD.getProprietorComments());
    }

    /**
     * The three enable helpers switch only the comment field of one review section.
     */
    private void setDesignUnitEnable(boolean enable) {
        designUnitCommentsField.setViewEnable(enable);
    }

    private void setSupervisorEnable(boolean enable) {
        supervisorCommentsField.setViewEnable(enable);
    }

    private void setProprietorEnable(boolean enable) {
        proprietorCommentsField.setViewEnable(enable);
    }

    private void onNoChanged(View view, String text) {
        sectionA.setNo(text);
    }

    private void onTitleChanged(View view, String text) {
        sectionA.setTitle(text);
    }

    private void onProjectNameChanged(View view, String text) {
        sectionA.setProjectName(text);
    }

    /**
     * Changing the naming also regenerates the content text from the `a10_content` string
     * resource, using the current naming and phase texts.
     */
    private void onProjectNamingChanged(View view, String text) {
        sectionA.setProjectNaming(text);
        contentInput.setText(getResources().getString(R.string.a10_content, projectNamingInput.getText(), projectPhaseField.getText()));
    }

    /**
     * The choice dialog opens with the current key from the tag preselected.
     */
    private void onProjectPhaseClick(List<KeyValue> list, View view) {
        DialogUtils.showSingleChoiceSimple(getChildFragmentManager(), list, (String) projectPhaseField.getTag(R.id.open), value -> onProjectPhaseSelected(value));
    }

    private void onProjectPhaseSelected(KeyValue value) {
        String tag = (String) projectPhaseField.getTag(R.id.open);
        // Choosing the phase that is already selected clears the field, its key tag and the phase
        // in `sectionA`.
        if (value.key.equals(tag)) {
            projectPhaseField.setText("");
            projectPhaseField.setTag(R.id.open, null);
            sectionA.setProjectPhase(null);
        } else {
            // The field shows the value and the tag keeps the key, but `sectionA` stores the
            // value, not the key.
            projectPhaseField.setText(value.value);
            projectPhaseField.setTag(R.id.open, value.key);
            sectionA.setProjectPhase(value.value);
        }
        // Content is regenerated after either branch, so clearing the phase also removes it from
        // the content text.
        contentInput.setText(getResources().getString(R.string.a10_content, projectNamingInput.getText(), projectPhaseField.getText()));
    }

    private void onLeaderNameChanged(View view, String text) {
        sectionA.setProjectLeaderName(text);
    }

    private void onRemarksChanged(View view, String text) {
        sectionA.setRemarks(text);
    }

    private void onContentChanged(View view, String text) {
        sectionA.setContent(text);
    }

    private void onDesignCommentChanged(View view, String text) {
        sectionB.setDesignUnitComments(text);
    }

    /**
     * Quick input sets the field text and writes the same text into the bean directly.
     */
    private void onDesignQuickInput(OptionSelectListener optionField, String text) {
        optionField.setText(text);
        sectionB.setDesignUnitComments(text);
    }

    private void onSupervisorCommentChanged(View view, String text) {
        sectionC.setSupervisorComments(text);
    }

    private void onSupervisorQuickInput(OptionSelectListener optionField, String text) {
        optionField.setText(text);
        sectionC.setSupervisorComments(text);
    }

    private void onProprietorCommentChanged(View view, String text) {
        sectionD.setProprietorComments(text);
    }

    private void onProprietorQuickInput(OptionSelectListener optionField, String text) {
        optionField.setText(text);
        sectionD.setProprietorComments(text);
    }

    /**
     * Opens a confirm dialog. Only "continue" sends the table and the shared comment to the
     * presenter; "close" just dismisses it.
     */
    private void onCreateClick(View view) {
        showDualDialog(true, "创建提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭",
                button -> onCreateConfirm(button),
                button -> onCreateCancel(button));
    }

    private void onCreateConfirm(View view) {
        // Sends `approvalComment` as it stands. For a draft no click handler has filled it yet.
        presenter.onCommentAdded(approvalTable, approvalComment);
        dismissConfirmDialog();
    }

    private void onCreateCancel(View view) {
        dismissConfirmDialog();
    }

    /**
     * Prepares the comment before the confirm dialog. Only the section matching the current task
     * is touched: the signed-in reviewer's name and id, when logged in, and the current time are
     * stamped into the bean. The bean is then serialised with `BeanUtil.beanToMap` into the
     * comment's variables, and its text becomes the comment.
     */
    private void onApproveClick(View view) {
        approvalComment.setUpdateToProcess(Boolean.TRUE);

        StringBuilder stringBuilder = new StringBuilder();
        if (TASK_NAME_DESIGN_REVIEW.equals(currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionB.setDesignUnitName(account.getNickName());
                sectionB.setDesignUnitId(account.getUserId());
            }
            sectionB.setDesignUnitDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            approvalComment.setComment(sectionB.getDesignUnitComments());

            // The table still holds the last saved section. If the non-empty new comment equals
            // it, a warning line is put before the usual confirm text. An empty comment never
            // warns.
            HoleCheckA10SectionB oriSectionB = approvalTable.variablesToBean(HoleCheckA10SectionB.class);
            if (!TextUtils.isEmpty(sectionB.getDesignUnitComments()) && sectionB.getDesignUnitComments().equals(oriSectionB.getDesignUnitComments())) {
                stringBuilder.append("审批意见未发生变更，继续将不作修改\n");
            }
        } else if (TASK_NAME_SUPERVISOR_REVIEW.equals(currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionC.setSupervisorName(account.getNickName());
                sectionC.setSupervisorId(account.getUserId());
            }
            sectionC.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(BeanUtil.beanToMap(sectionC));
            approvalComment.setComment(sectionC.getSupervisorComments());

            HoleCheckA10SectionC oriSectionC = approvalTable.variablesToBean(HoleCheckA10SectionC.class);
            if (!TextUtils.isEmpty(sectionC.getSupervisorComments()) && sectionC.getSupervisorComments().equals(oriSectionC.getSupervisorComments())) {
                stringBuilder.append("审批意见未发生变更，继续将不作修改\n");
            }
        } else if (TASK_NAME_OWNER_REVIEW.equals(currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionD.setProprietorName(account.getNickName());
                sectionD.setProprietorId(account.getUserId());
            }
            sectionD.setProprietorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(BeanUtil.beanToMap(sectionD));
            approvalComment.setComment(sectionD.getProprietorComments());

            HoleCheckA10SectionD oriSectionD = approvalTable.variablesToBean(HoleCheckA10SectionD.class);
            if (!TextUtils.isEmpty(sectionD.getProprietorComments()) && sectionD.getProprietorComments().equals(oriSectionD.getProprietorComments())) {
                stringBuilder.append("审批意见未发生变更，继续将不作修改\n");
            }

        }

        stringBuilder.append("审批过程数据不可逆，请谨慎操作，是否继续？");
        showDualDialog(true, "审批提示", stringBuilder.toString(), "继续", "关闭", button -> onApproveConfirm(button), button -> onApproveCancel(button));
    }

    /**
     * An empty comment is replaced with a default approval text. That text is also written into
     * the section bean, and the variables are re-serialised so both carry it. The final `true`
     * marks the submission as an approval.
     */
    private void onApproveConfirm(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        if (TextUtils.isEmpty(approvalComment.getComment())) {
            approvalComment.setComment("同意");
            if (TASK_NAME_DESIGN_REVIEW.equals(currentTask.getTaskName())) {
                sectionB.setDesignUnitComments("同意");
                approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            } else if (TASK_NAME_SUPERVISOR_REVIEW.equals(currentTask.getTaskName())) {
                sectionC.setSupervisorComments("同意");
                approvalComment.setVariables(BeanUtil.beanToMap(sectionC));
            } else if (TASK_NAME_OWNER_REVIEW.equals(currentTask.getTaskName())) {
                sectionD.setProprietorComments("同意");
                approvalComment.setVariables(BeanUtil.beanToMap(sectionD));
            }
        }
        presenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, true);
        dismissConfirmDialog();
    }

    private void onApproveCancel(View view) {
        dismissConfirmDialog();
    }

    /**
     * Same preparation as `onApproveClick`, including stamping the reviewer, time and variables
     * and the unchanged-comment warning, under a reject dialog title.
     */
    private void onRejectClick(View view) {
        approvalComment.setUpdateToProcess(Boolean.TRUE);

        StringBuilder stringBuilder = new StringBuilder();
        if (TASK_NAME_DESIGN_REVIEW.equals(currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionB.setDesignUnitName(account.getNickName());
                sectionB.setDesignUnitId(account.getUserId());
            }
            sectionB.setDesignUnitDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            approvalComment.setComment(sectionB.getDesignUnitComments());

            HoleCheckA10SectionB oriSectionB = approvalTable.variablesToBean(HoleCheckA10SectionB.class);
            if (!TextUtils.isEmpty(sectionB.getDesignUnitComments()) && sectionB.getDesignUnitComments().equals(oriSectionB.getDesignUnitComments())) {
                stringBuilder.append("审批意见未发生变更，继续将不作修改\n");
            }
        } else if (TASK_NAME_SUPERVISOR_REVIEW.equals(currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionC.setSupervisorName(account.getNickName());
                sectionC.setSupervisorId(account.getUserId());
            }
            sectionC.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(BeanUtil.beanToMap(sectionC));
            approvalComment.setComment(sectionC.getSupervisorComments());

            HoleCheckA10SectionC oriSectionC = approvalTable.variablesToBean(HoleCheckA10SectionC.class);
            if (!TextUtils.isEmpty(sectionC.getSupervisorComments()) && sectionC.getSupervisorComments().equals(oriSectionC.getSupervisorComments())) {
                stringBuilder.append("审批意见未发生变更，继续将不作修改\n");
            }
        } else if (TASK_NAME_OWNER_REVIEW.equals(currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionD.setProprietorName(account.getNickName());
                sectionD.setProprietorId(account.getUserId());
            }
            sectionD.setProprietorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(BeanUtil.beanToMap(sectionD));
            approvalComment.setComment(sectionD.getProprietorComments());

            HoleCheckA10SectionD oriSectionD = approvalTable.variablesToBean(HoleCheckA10SectionD.class);
            if (!TextUtils.isEmpty(sectionD.getProprietorComments()) && sectionD.getProprietorComments().equals(oriSectionD.getProprietorComments())) {
                stringBuilder.append("审批意见未发生变更，继续将不作修改\n");
            }
        }

        stringBuilder.append("审批过程数据不可逆，请谨慎操作，是否继续？");
        showDualDialog(true, "拒绝提示", stringBuilder.toString(), "继续", "关闭", button -> onRejectConfirm(button), button -> onRejectCancel(button));
    }

    /**
     * An empty comment becomes a default rejection text in both the comment and the section bean,
     * and `false` marks the submission as a rejection.
     */
    private void onRejectConfirm(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        if (TextUtils.isEmpty(approvalComment.getComment())) {
            approvalComment.setComment("拟拒绝");
            if (TASK_NAME_DESIGN_REVIEW.equals(currentTask.getTaskName())) {
                sectionB.setDesignUnitComments("拟拒绝");
                approvalComment.setVariables(BeanUtil.beanToMap(sectionB));
            } else if (TASK_NAME_SUPERVISOR_REVIEW.equals(currentTask.getTaskName())) {
                sectionC.setSupervisorComments("拟拒绝");
                approvalComment.setVariables(BeanUtil.beanToMap(sectionC));
            } else if (TASK_NAME_OWNER_REVIEW.equals(currentTask.getTaskName())) {
                sectionD.setProprietorComments("拟拒绝");
                approvalComment.setVariables(BeanUtil.beanToMap(sectionD));
            }
        }
        presenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, false);
        dismissConfirmDialog();
    }

    private void onRejectCancel(View view) {
        dismissConfirmDialog();
    }

    /**
     * Only the submitter's task sends form data. `sectionA.valid()` returns a message when
     * something is missing, and any non-empty message stops the submit with a toast. For other
     * task names the comment is confirmed as it already is.
     */
    private void onSubmitClick(View view) {
        approvalComment.setUpdateToProcess(Boolean.TRUE);
        if (TASK_NAME_SUBMIT_A10.equals(currentTask.getTaskName())) {
            String validInfo = sectionA.valid();
            if (!TextUtils.isEmpty(validInfo)) {
                showToast(validInfo);
                return;
            }
            approvalComment.setVariables(BeanUtil.beanToMap(sectionA));
            // The `files` entry is taken out of the variables map and the attachments are sent
            // through `setFiles`, so files are not sent twice.
            approvalComment.getVariables().remove("files");
            approvalComment.setFiles(sectionA.getFiles());
        }
        showDualDialog(true, "提交提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", button -> onSubmitConfirm(button), button -> onSubmitCancel(button));
    }

    private void onSubmitConfirm(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        // The same presenter call as approve, with `true`, carrying section A's variables and
        // files.
        presenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, true);
        dismissConfirmDialog();
    }

    private void onSubmitCancel(View view) {
        dismissConfirmDialog();
    }

    /**
     * Sign claims the current task: on confirm the presenter's `onStepChanged` gets the task id.
     */
    private void onSignClick(View view) {
        showDualDialog(true, "签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", button -> onSignConfirm(button), button -> onSignCancel(button));
    }

    private void onSignConfirm(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        presenter.onStepChanged(approvalTable, currentTask.getTaskId());
        dismissConfirmDialog();
    }

    private void onSignCancel(View view) {
        dismissConfirmDialog();
    }

    /**
     * Unsign releases a claimed task: on confirm the presenter's `onApprovalRejected` gets the
     * task id.
     */
    private void onUnsignClick(View view) {
        showDualDialog(true, "反签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", button -> onUnsignConfirm(button), button -> onUnsignCancel(button));
    }

    private void onUnsignConfirm(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        presenter.onApprovalRejected(approvalTable, currentTask.getTaskId());
        dismissConfirmDialog();
    }

    private void onUnsignCancel(View view) {
        dismissConfirmDialog();
    }

    /**
     * Close needs no current task, because the applicant can see it when the table has none. On
     * confirm the whole table goes to `onTableUpdated`.
     */
    private void onCloseClick(View view) {
        showDualDialog(true, "关闭提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", button -> onCloseConfirm(button), button -> onCloseCancel(button));
    }

    private void onCloseConfirm(View view) {
        presenter.onTableUpdated(approvalTable);
        dismissConfirmDialog();
    }

    private void onCloseCancel(View view) {
        dismissConfirmDialog();
    }

    /**
     * Left empty.
     */
    @Override
    public void onUriLoaded(Uri uri) {

    }

    @Override
    public void onTablesLoaded(List<ApprovalTable> tables) {

    }

    /**
     * Part of the callback contract: the presenter can end the host activity through it.
     */
    @Override
    public void finish() {
        getActivity().finish();
    }

    /**
     * Binds one attachment per row. A title tap opens the file through the listener's `onClick`,
     * and an action tap removes it through `onRemove`.
     */
    public static class FileItemBinder extends ItemViewBinder<FileUploadDto, FileItemBinder.FileViewHolder> {
        private final Context context;
        private final FileActionListener listener;
        private final Enableable permissionChecker;

        public FileItemBinder(Context context, FileActionListener listener, Enableable permissionChecker) {
            this.context = context;
            this.listener = listener;
            this.permissionChecker = permissionChecker;
        }

        @NonNull
        @Override
        protected FileViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_custom_item, parent, false);
            return new FileViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull FileViewHolder holder, @NonNull FileUploadDto item) {
            String name = item.getFileName();
            // A file with no name is shown under a placeholder title.
            holder.titleView.setText(TextUtils.isEmpty(name) ? "未命名文件" : name);
            // The item is stored in each view's tag on every bind, because holders are recycled
            // and one shared click handler reads the item back from the tapped view.
            holder.titleView.setTag(R.id.open, item);
            holder.titleView.setOnClickListener(this::onItemClick);
            // The remove action shows only when a checker exists and reports both enabled and
            // dirty. Otherwise it is hidden and the title loses its background.
            if (permissionChecker != null && permissionChecker.isEnabled() && permissionChecker.isDirty()) {
                holder.actionView.setVisibility(View.VISIBLE);
                holder.titleView.setBackgroundResource(R.drawable.bg_file_name_left);
            } else {
                holder.actionView.setVisibility(View.GONE);
                holder.titleView.setBackground(null);
            }
            holder.actionView.setTag(R.id.open, item);
            holder.actionView.setOnClickListener(this::onItemActionClick);
        }

        private void onItemClick(View view) {
            // The null checks on listener and item make a tap on an unbound view do nothing.
            FileUploadDto item = (FileUploadDto) view.getTag(R.id.open);
            if (listener != null && item != null) {
                listener.onClick(item);
            }
        }

        private void onItemActionClick(View view) {
            FileUploadDto item = (FileUploadDto) view.getTag(R.id.open);
            if (listener != null && item != null) {
                listener.onRemove(item);
            }
        }

        /**
         * Inner class of the binder. Its `itemView` field hides `RecyclerView.ViewHolder.itemView`
         * but holds the same view, and the title and action views are looked up once, when the
         * holder is created.
         */
        public class FileViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public TextView titleView;
            public ImageView actionView;

            public FileViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                titleView = itemView.findViewById(R.id.tvTitle);
                actionView = itemView.findViewById(R.id.btnAction);
            }
        }

    }

}
