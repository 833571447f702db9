/*
 * Displays and edits a two-section approval form held in an ApprovalTable, and moves it through a
 * workflow of create, submit, approve, reject, claim, unclaim and close actions handled by
 * ApprovalPresenter2. The hosting activity, which must implement ApprovalSource, supplies the
 * table; loadData passes it to onTableCompleted, which turns the table variables into
 * HoleCheckA9SectionA and HoleCheckA9SectionB beans, fills the widgets, and picks editability and
 * button visibility from the current task and the table state. Each widget listener writes edits
 * straight back into those beans, so the beans always reflect the screen. Each action runs in two
 * steps: the click handler validates and fills the shared approvalComment, then the confirm
 * handler of the dialog sends it to the presenter. Views must exist before any table is bound, so
 * refresh does nothing until onCreateView has run initViews.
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
import com.synotia.suishenxing.activity.LocationActivity;
import com.synotia.suishenxing.activity.LocationPickerActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.metro.HoleCheckA9SectionA;
import com.synotia.suishenxing.beans.metro.HoleCheckA9SectionB;
import com.synotia.suishenxing.beans.wf.ApprovalAuthority;
import com.synotia.suishenxing.beans.wf.ApprovalComment;
import com.synotia.suishenxing.beans.wf.ApprovalState;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.beans.wf.ApprovalTask;
import com.synotia.suishenxing.mvp.presenter.ApprovalPresenter2;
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
import app.editor.ApprovalSource;
import app.editor.Enableable;
import app.editor.Refreshable;
import app.view.RxContract;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Implements ApprovalCallback so presenter results come back to onTableSaved and onTableCompleted,
 * and Refreshable so the host or a pager can ask it to reload when it becomes visible.
 */
public class MetroA9ApprovalFromInfoFragment extends BaseMvpFragment2
        implements ApprovalContract.ApprovalCallback, Refreshable {
    /**
     * Task name compared with both the current task and the task of the latest comment; it selects
     * the branch where section B is editable, and marks when section B values already exist to
     * show.
     */
    public static final String SUPERVISOR_TASK_NAME = "监理员审批";
    /**
     * Task name of the step where section A is unlocked and, on submit, validated and sent as
     * process variables.
     */
    public static final String TASK_NAME_A9 = "提交钻孔封孔验收表A9";


    /**
     * Filled in the static block at the end of the class and handed to
     * DialogUtils.bindActionFieldDefault as the quick choices for the recorder comment field.
     */
    private static final List<String> RECORDER_QUICK_OPTIONS;
    private static final List<String> SUPERVISOR_QUICK_OPTIONS;
    /**
     * Argument key for the process instance id; newInstance and onAttach use the same literal
     * "extra_id", and onTableSaved writes back under this constant, so all three share one key.
     */
    public static final String EXTRA_ID="extra_id";

    //Section A
    private FormInputActionField noInput;
    private FormInputField titleInput;
    private FormInputField projectNameInput;
    private FormInputField projectNamingInput;
    private FormOptionField projectPhaseInput;
    private FormInputField addressInput;

    /**
     * Shown only while the fields are enabled; it opens the location picker with request code
     * 61447, whose result onActivityResult writes into section A.
     */
    private View locationButton;
    /**
     * Shown only in read-only mode and only when section A holds both latitude and longitude, so
     * the map viewer always gets two real coordinates.
     */
    private View locationCheckButton;


    private FormInputField holeNoInput;
    private FormOptionField openDateInput;
    private FormOptionField endDateInput;

    private FormInputField recorderNameInput;
    private FormInputField foremanNameInput;
    private FormInputField holeXInput;
    private FormInputField holeYInput;
    private FormInputField holeDepthInput;

    private FormCheckBoxField hasCementCheck;
    private FormCheckBoxField videoCompleteCheck;
    private FormCheckBoxField hasStopCementCheck;
    private FormCheckBoxField hasCementFillCheck;

    private FormInputField cementNumInput;
    private FormOptionField foremanSignDateInput;

    /**
     * The list stored in this field's tag under R.id.open is the working attachment list;
     * addUploadFiles, bindSectionA and the remove handler all read and replace it there, and
     * section A's files are pointed at the same list.
     */
    private FormCustomField fileUploadField;
    private FormInputActionField recorderCommentsInput;
    //Section B
    private FormInputActionField supervisorCommentsInput;
    private FormOptionField conclusionInput;
    private FormInputField remarksInput;

    //Action Buttons
    private LinearLayout approvalLayout;
    private Button rejectButton;
    private Button approveButton;
    private Button createButton;
    private Button applyButton;
    private Button claimButton;
    private Button unclaimButton;
    private Button closeButton;

    /**
     * Created in bindPresenters and registered with the base fragment, which runs that hook; every
     * workflow action goes through it.
     */
    protected ApprovalPresenter2 presenter;
    /**
     * The first task of the loaded table, or null when the table has no open task; the confirm
     * handlers refuse to act while it is null.
     */
    private ApprovalTask currentTask;
    /**
     * The host activity cast in onAttach; it is both the source of the table in loadData and the
     * place the saved table is stored in onTableSaved.
     */
    private ApprovalSource<ApprovalTable> parentListener;
    private String processInstanceId;

    //Bean
    private HoleCheckA9SectionA holeSectionA;
    /**
     * Assigned in onTableCompleted only in the supervisor-related branches; in the supervisor-task
     * branch an existing instance is kept instead of being reread from the table, so unsent
     * supervisor edits survive a reload.
     */
    private HoleCheckA9SectionB holeSectionB;

    /**
     * Request code passed to FileUtils.pickFile; onActivityResult matches on it to add the picked
     * document to the attachments.
     */
    private static final int FILE_PICK_REQUEST_CODE = 8210;

    /**
     * Set in onCreateView; refresh does nothing until it is true because binding needs the widgets
     * looked up in initViews.
     */
    protected boolean viewCreated = false;
    /**
     * Set after the first load while visible; it gates onPageHidden and stops onCreateView from
     * triggering a second refresh.
     */
    protected boolean dataLoaded = false;
    /**
     * Starts as an empty table so the presenter calls always receive an object; replaced by the
     * host's table in loadData and by each table passed to onTableCompleted.
     */
    private ApprovalTable approvalTable = new ApprovalTable();
    /**
     * One instance is reused across actions: click handlers set its flag, variables, files and
     * comment, and the matching confirm handler sends it.
     */
    private ApprovalComment approvalComment = new ApprovalComment();
    private boolean createMode = true;

    /**
     * Read by the Enableable given to FileBinder, so attachment rows show their remove button only
     * while the form is editable at bind time.
     */
    private boolean editable = false;


    /**
     * Lazy loading: loads and binds only when the view exists and the page is visible; when it
     * turns invisible after a load, only the hide hook runs.
     */
    @Override
    public void refresh() {
        if (!viewCreated) return;
        if (getUserVisibleHint()) {
            loadData();
            dataLoaded = true;
        } else if (dataLoaded) {
            onPageHidden();
        }
    }

    /**
     * Empty hook for subclasses, called from refresh when the page becomes hidden after a load.
     */
    protected void onPageHidden() {
        //如果需要实现隐藏页面的动作，请继承后重写
    }

    /**
     * Hands the presenter to the base class through the list it passes in.
     */
    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        presenter = new ApprovalPresenter2(getActivity());
        presenters.add(presenter);
    }


    /**
     * Pulls the table from the host; if the host has none yet, nothing is bound and the widgets
     * keep their layout defaults.
     */
    protected void loadData() {
        if (parentListener.getApprovalTable() != null) {
            approvalTable = parentListener.getApprovalTable();
            onTableCompleted(approvalTable);
        }
    }

    /**
     * The number and title fields stay disabled in every mode; the rest follow the flag. Remarks
     * belongs to section B but is toggled here too, so callers that need a different section B
     * state call setSectionBEnabled after this.
     */
    protected void setFieldsEnabled(boolean enabled) {
        noInput.setViewEnable(false);
        titleInput.setViewEnable(false);
        projectNameInput.setViewEnable(enabled);
        projectNamingInput.setViewEnable(enabled);
        projectPhaseInput.setViewEnable(enabled);
        addressInput.setViewEnable(enabled);
        holeNoInput.setViewEnable(enabled);
        recorderNameInput.setViewEnable(enabled);
        openDateInput.setViewEnable(enabled);
        endDateInput.setViewEnable(enabled);
        foremanNameInput.setViewEnable(enabled);
        holeXInput.setViewEnable(enabled);
        holeYInput.setViewEnable(enabled);
        holeDepthInput.setViewEnable(enabled);
        hasCementCheck.setViewEnable(enabled);
        videoCompleteCheck.setViewEnable(enabled);
        hasStopCementCheck.setViewEnable(enabled);
        hasCementFillCheck.setViewEnable(enabled);
        cementNumInput.setViewEnable(enabled);
        foremanSignDateInput.setViewEnable(enabled);
        remarksInput.setViewEnable(enabled);
        fileUploadField.setViewEnable(enabled);

        recorderCommentsInput.setViewEnable(enabled);
        locationButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        // Example: read-only with latitude and longitude both set gives VISIBLE; editable, or
        // either coordinate null, gives GONE.
        locationCheckButton.setVisibility(enabled || holeSectionA.getLatitude() == null ||  holeSectionA.getLongitude()==null ? View.GONE : View.VISIBLE);


    }

    /**
     * Called once a created table is saved: leaves create mode, stores the new instance id in the
     * arguments so a recreated fragment keeps it, rebinds the form, shares the table with the host
     * and marks the activity result OK.
     */
    @Override
    public void onTableSaved(final ApprovalTable table) {
        createMode = false;
        processInstanceId = table.getProcessInstanceId();
        getArguments().putString(EXTRA_ID, processInstanceId);
        onTableCompleted(table);
        parentListener.setApprovalTable(table);
        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void onTablesLoaded(final List<ApprovalTable> tables) {

    }

    @Override
    public void onUriLoaded(Uri uri) {

    }

    @Override
    public void onTableResult(final ApprovalTable table, final Serializable result) {
    }

    @Override
    public void finish() {
        getActivity().finish();
    }

    /**
     * Only successful results are handled; cancelled pickers change nothing.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FILE_PICK_REQUEST_CODE:
                    final Uri uri = data.getData();
                    // The returned Uri is resolved to a file system path; an empty result shows a
                    // toast instead of adding an attachment.
                    final String filePath = FileUtils2.resolvePath(getActivity(), uri);
                    LogUtils.debug("File Path: " + filePath);
                    if (TextUtils.isEmpty(filePath)) {
                        ToastUtils.show(getActivity(), "未知原因，选取文件失败");
                    } else {
                        // Wrapped in a mutable list because addUploadFiles removes entries already
                        // attached.
                        List<String> pathList = new ArrayList<>();
                        pathList.add(filePath);
                        addUploadFiles(pathList);
                    }
                    break;
                // Result of the location picker started by the location button; the coordinates
                // and geolocation text replace section A's values and the address field is
                // refreshed.
                case 61447:
                    if (data.getExtras() != null && data.getExtras().containsKey("KEY_CONTENT")) {
                        LocationInfo content = (LocationInfo) data.getExtras().getSerializable("KEY_CONTENT");
                        if (content != null) {
                            holeSectionA.setLongitude(Double.valueOf(content.getLongitude()));
                            holeSectionA.setLatitude(Double.valueOf(content.getLatitude()));
                            holeSectionA.setAddress(content.getGeoLocation());
                            FormFieldBinder.setStringText(addressInput,holeSectionA.getAddress());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Merges new local paths into the attachment list kept in the field tag, skipping paths
     * already present. Example: attached /a.pdf, incoming [/a.pdf, /b.pdf] leaves [/b.pdf], so one
     * DTO is appended and the field, tag and section A all point at the grown list. The incoming
     * list is changed in place; only paths already attached are skipped, so a path repeated within
     * the incoming list is kept twice.
     */
    private void addUploadFiles(List<String> files) {
        Object data = fileUploadField.getTag(R.id.open);
        List<FileUploadDto> attachedFiles;
        if (data == null) {
            attachedFiles = new ArrayList<>();
        } else {
            attachedFiles = (List<FileUploadDto>) data;
        }
        if (!attachedFiles.isEmpty()) {
            for (int i = 0; i < attachedFiles.size(); i++) {
                files.remove(attachedFiles.get(i).getPath());
            }
        }
        //file path
        List<FileUploadDto> fileList = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            // Each new entry gets the form field name "uploadFiles" and only a local path; it has
            // no file id until uploaded.
            fileList.add(new FileUploadDto("uploadFiles", files.get(i)));
        }
        // When nothing new remains, the field, tag and bean are left untouched.
        if (!fileList.isEmpty()) {
            attachedFiles.addAll(fileList);
            fileUploadField.setData(attachedFiles);
            fileUploadField.setTag(R.id.open, attachedFiles);
            holeSectionA.setFiles(attachedFiles);
        }
    }

    // 未上传的文件取本地路径，其余取地址
    public static List<String> toFilePaths(List<FileUploadDto> list) {
        List<String> paths = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                FileUploadDto dto = list.get(i);
                if (TextUtils.isEmpty(dto.getFileId()) && !TextUtils.isEmpty(dto.getPath())) {
                    paths.add(dto.getPath());
                } else if (!TextUtils.isEmpty(dto.getUrl())) {
                    paths.add(dto.getUrl());
                }
            }
        }
        return paths;
    }

    /**
     * Builds the fragment with the process instance id in its arguments, read back in onAttach.
     */
    public static MetroA9ApprovalFromInfoFragment newInstance(String id) {
        MetroA9ApprovalFromInfoFragment fragment = new MetroA9ApprovalFromInfoFragment();
        Bundle data = new Bundle();
        data.putString("extra_id", id);
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Pager visibility changes re-run refresh, which loads on show and calls onPageHidden on hide.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refresh();
    }

    /**
     * The host activity must implement ApprovalSource, otherwise attaching fails with
     * IllegalArgumentException; the instance id is read here so it is known before any view
     * exists.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ApprovalSource) {
            parentListener = (ApprovalSource<ApprovalTable>) context;
        } else {
            throw new IllegalArgumentException("Parent must implements OnDtApprovalListener");
        }
        final Bundle args = getArguments();
        if (args != null) {
            processInstanceId = args.getString("extra_id");
        }
    }

    /**
     * initViews must run before refresh so every field exists when data is bound. When the view is
     * recreated after a load, no refresh runs here; the next refresh call rebinds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_metro_a9_approval_from_info, container, false);
        setHasOptionsMenu(true);
        initViews(view);
        if (!dataLoaded) {
            viewCreated = true;
            refresh();
        }
        return view;
    }

    /**
     * Copies section A into the widgets. Null checkbox values show unchecked and are then written
     * back as 0 into the bean, so later submits send 0 rather than null.
     */
    private void bindSectionA(HoleCheckA9SectionA sectionA) {
        FormFieldBinder.setStringText(noInput, sectionA.getNo());
        FormFieldBinder.setStringText(titleInput, sectionA.getTitle());
        FormFieldBinder.setStringText(projectNameInput, sectionA.getProjectName());
        FormFieldBinder.setStringText(projectNamingInput, sectionA.getProjectNaming());
        FormFieldBinder.setOptionText(projectPhaseInput, sectionA.getProjectPhase());
        FormFieldBinder.setStringText(addressInput, sectionA.getAddress());
        FormFieldBinder.setStringText(holeNoInput, sectionA.getHoleNo());
        FormFieldBinder.setOptionText(openDateInput, sectionA.getOpenDate());
        FormFieldBinder.setOptionText(endDateInput, sectionA.getEndDate());
        FormFieldBinder.setStringText(recorderNameInput, sectionA.getRecorderName());
        FormFieldBinder.setStringText(foremanNameInput, sectionA.getForemanName());
        FormFieldBinder.setDoubleText(holeXInput, sectionA.getHoleX());
        FormFieldBinder.setDoubleText(holeYInput, sectionA.getHoleY());
        FormFieldBinder.setDoubleText(holeDepthInput, sectionA.getHoleDepth());
        FormFieldBinder.setCheckedFromInteger(hasCementCheck, sectionA.getHasCement() == null ? 0 : sectionA.getHasCement());
        FormFieldBinder.setCheckedFromInteger(videoCompleteCheck, sectionA.getIsVideoCompleteAndClear() == null ? 0 : sectionA.getIsVideoCompleteAndClear());
        FormFieldBinder.setCheckedFromInteger(hasStopCementCheck, sectionA.getHasStopCement() == null ? 0 : sectionA.getHasStopCement());
        FormFieldBinder.setCheckedFromInteger(hasCementFillCheck, sectionA.getHasCementFill() == null ? 0 : sectionA.getHasCementFill());

        FormFieldBinder.setIntegerText(cementNumInput, sectionA.getCementNum());
        FormFieldBinder.setOptionText(foremanSignDateInput, sectionA.getForemanSignDate());
        // If the tag already holds a list, the server list replaces it first and then local
        // entries that were never uploaded (no file id, has a path) are re-added through
        // addUploadFiles. Example: tag [local /x.pdf], server [remote r] gives [r, /x.pdf].
        final Object files = fileUploadField.getTag(R.id.open);
        if (files == null) {
            fileUploadField.setData(sectionA.getFiles());
            fileUploadField.setTag(R.id.open, sectionA.getFiles());
        } else {
            fileUploadField.setData(sectionA.getFiles());
            fileUploadField.setTag(R.id.open, sectionA.getFiles());
            //不为空就开始合并
            List<FileUploadDto> list= (List<FileUploadDto>) files;
            List<String> tempList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.isEmpty(list.get(i).getFileId()) && !TextUtils.isEmpty(list.get(i).getPath())){
                    tempList.add(list.get(i).getPath());
                }
            }
            if (!tempList.isEmpty()){
                addUploadFiles(tempList);
            }
        }
        FormFieldBinder.setStringText(recorderCommentsInput, sectionA.getRecorderComments());
        sectionA.setHasCement(sectionA.getHasCement()==null ? 0 : sectionA.getHasCement());
        sectionA.setIsVideoCompleteAndClear(sectionA.getIsVideoCompleteAndClear()==null ? 0 :sectionA.getIsVideoCompleteAndClear());
        sectionA.setHasStopCement(sectionA.getHasStopCement()==null ? 0 :sectionA.getHasStopCement());
        sectionA.setHasCementFill(sectionA.getHasCementFill()==null ? 0 :sectionA.getHasCementFill());
    }

    /**
     * The conclusion field shows the label from the bean, while the key lives in the field tag and
     * the bean.
     */
    private void bindSectionB(HoleCheckA9SectionB sectionB) {
        FormFieldBinder.setStringText(supervisorCommentsInput, sectionB.getSupervisorComments());
        FormFieldBinder.setOptionText(conclusionInput, sectionB.getConclusionLable());
        FormFieldBinder.setStringText(remarksInput, sectionB.getRemarks());
    }

    private void setSectionBEnabled(boolean enabled) {
        supervisorCommentsInput.setViewEnable(enabled);
        conclusionInput.setViewEnable(enabled);
        remarksInput.setViewEnable(enabled);
    }

    /**
     * Looks up every widget and wires every listener; it must run before any bind method since
     * those use the fields assigned here.
     */
    private void initViews(final View view) {
        //SectionA
        noInput = view.findViewById(R.id.no);
        titleInput = view.findViewById(R.id.title);
        projectNameInput = view.findViewById(R.id.projectName);
        projectNamingInput = view.findViewById(R.id.projectNaming);
        projectPhaseInput = view.findViewById(R.id.projectPhase);
        addressInput = view.findViewById(R.id.address);
        holeNoInput = view.findViewById(R.id.holeNo);
        openDateInput = view.findViewById(R.id.openDate);
        endDateInput = view.findViewById(R.id.endDate);
        recorderNameInput = view.findViewById(R.id.recorderName);
        foremanNameInput = view.findViewById(R.id.foremanName);
        holeXInput = view.findViewById(R.id.holeX);
        holeYInput = view.findViewById(R.id.holeY);
        holeDepthInput = view.findViewById(R.id.holeDepth);
        hasCementCheck = view.findViewById(R.id.hasCement);
        videoCompleteCheck = view.findViewById(R.id.isVideoCompleteAndClear);
        hasStopCementCheck = view.findViewById(R.id.hasStopCement);
        hasCementFillCheck = view.findViewById(R.id.hasCementFill);
        cementNumInput = view.findViewById(R.id.cementNum);
        foremanSignDateInput = view.findViewById(R.id.foremanSignDate);

        fileUploadField = view.findViewById(R.id.uploadFile);
        recorderCommentsInput = view.findViewById(R.id.recorderComments);
        //SectionB
        supervisorCommentsInput = view.findViewById(R.id.supervisorComments);
        conclusionInput = view.findViewById(R.id.conclusion);
        remarksInput = view.findViewById(R.id.remarks);
        //ActionButtons
        approvalLayout = view.findViewById(R.id.layout_approval_a9);
        rejectButton = view.findViewById(R.id.btnReject);
        approveButton = view.findViewById(R.id.btnApproved);
        createButton = view.findViewById(R.id.btnCreate);
        applyButton = view.findViewById(R.id.btnApply);
        claimButton = view.findViewById(R.id.btnClaim);
        unclaimButton = view.findViewById(R.id.btnUnclaim);
        closeButton = view.findViewById(R.id.btnClose);
        locationButton = view.findViewById(R.id.btnLocation);
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.valueOf on a null Double passes the text "null" to the picker when no
                // coordinates have been set yet.
                LocationPickerActivity.start(getActivity(), 61447, String.valueOf(holeSectionA.getLatitude()), String.valueOf(holeSectionA.getLongitude()));
            }
        });

        locationCheckButton = view.findViewById(R.id.btnLocationCheck);
        locationCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holeSectionA.getLatitude() != null && holeSectionA.getLongitude() != null) {

                    LocationActivity.startWgs84(getActivity(), String.valueOf(holeSectionA.getLatitude()), String.valueOf(holeSectionA.getLongitude()));
                } else {
                    showToast("经纬度信息不完善，无法查看");
                }
            }
        });
        // Preselects a project phase only when the field already has text; the match compares list
        // values with the bean's phase, because the bean stores the value and the tag stores the
        // key.
        final List<KeyValue> projectPhaseList = ProjectInfo.getProjectPhaseList();
        if (!TextUtils.isEmpty(projectPhaseInput.getText())) {
            for (int i = 0; i < projectPhaseList.size(); i++) {
                if (projectPhaseList.get(i).value.equals(holeSectionA.getProjectPhase())) {
                    projectPhaseInput.setText(projectPhaseList.get(i).value);
                    projectPhaseInput.setTag(R.id.open, projectPhaseList.get(i).key);
                    break;
                }
            }
        }
        projectPhaseInput.setOnOptionClick(v -> onProjectPhaseClick(projectPhaseList, v));
        recorderCommentsInput.setActionImage(R.drawable.selector_btn_action_quick_input);
        recorderCommentsInput.setActionLabel("快捷");
        //初始化自定义动作按钮(2) - 自定义显示控制
        recorderCommentsInput.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean onlyInAdvance, boolean first) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean onlyInAdvance, boolean first) {
                return false;
            }
        });
        // Picking a quick option goes through setRecorderCommentText, which sets both the text and
        // section A.
        DialogUtils.bindActionFieldDefault(getChildFragmentManager(), recorderCommentsInput, RECORDER_QUICK_OPTIONS, this::setRecorderCommentText);
        recorderCommentsInput.setOnTextChangedListener(this::onRecorderCommentsChanged);
        supervisorCommentsInput.setActionImage(R.drawable.selector_btn_action_quick_input);
        supervisorCommentsInput.setActionLabel("快捷");
        //初始化自定义动作按钮(2) - 自定义显示控制
        supervisorCommentsInput.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean onlyInAdvance, boolean first) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean onlyInAdvance, boolean first) {
                return false;
            }
        });
        DialogUtils.bindActionFieldDefault(getChildFragmentManager(), supervisorCommentsInput, SUPERVISOR_QUICK_OPTIONS, this::setSupervisorCommentText);
        supervisorCommentsInput.setOnTextChangedListener(this::onSupervisorCommentsChanged);
        //初始化结论
        final List<KeyValue> conclusionList = HoleCheckA9SectionB.getConclusionList();
        if (!TextUtils.isEmpty(conclusionInput.getText())) {
            for (int i = 0; i < conclusionList.size(); i++) {
                if (conclusionList.get(i).key.equals(holeSectionB.getConclusion())) {
                    conclusionInput.setText(conclusionList.get(i).value);
                    conclusionInput.setTag(R.id.open, conclusionList.get(i).key);
                    break;
                }
            }
        }
        conclusionInput.setOnOptionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the single choice dialog with the current key from the tag preselected;
                // the chosen entry updates text, tag and section B together.
                DialogUtils.showSingleChoiceSimple(getChildFragmentManager(), conclusionList, (String) conclusionInput.getTag(R.id.open), keyValue -> showConclusionOptions(keyValue));
            }

            private void showConclusionOptions(KeyValue keyValue) {
                conclusionInput.setText(keyValue.value);
                conclusionInput.setTag(R.id.open, keyValue.key);
                holeSectionB.setConclusion(keyValue.key);
            }
        });
        // Each checkbox handler flips the box and mirrors its new state into section A as 1 or 0,
        // matching the integer form used by bindSectionA.
        hasCementCheck.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasCementCheck.setChecked(!hasCementCheck.isChecked());
                if (hasCementCheck.isChecked()) {
                    holeSectionA.setHasCement(1);
                } else {
                    holeSectionA.setHasCement(0);
                }
            }
        });
        videoCompleteCheck.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoCompleteCheck.setChecked(!videoCompleteCheck.isChecked());
                if (videoCompleteCheck.isChecked()) {
                    holeSectionA.setIsVideoCompleteAndClear(1);
                } else {
                    holeSectionA.setIsVideoCompleteAndClear(0);
                }
            }
        });
        hasStopCementCheck.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasStopCementCheck.setChecked(!hasStopCementCheck.isChecked());
                if (hasStopCementCheck.isChecked()) {
                    holeSectionA.setHasStopCement(1);
                } else {
                    holeSectionA.setHasStopCement(0);
                }
            }
        });
        hasCementFillCheck.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasCementFillCheck.setChecked(!hasCementFillCheck.isChecked());
                if (hasCementFillCheck.isChecked()) {
                    holeSectionA.setHasCementFill(1);
                } else {
                    holeSectionA.setHasCementFill(0);
                }
            }
        });
        foremanSignDateInput.setOnOptionClick(this::onForemanSignDateClick);
        openDateInput.setOnOptionClick(this::onOpenDateClick);
        endDateInput.setOnOptionClick(this::onEndDateClick);
        // Opening an attachment: with no local path it goes to the URL in the built-in browser;
        // with a path pointing at an existing non-empty file it opens locally; otherwise it falls
        // back to the URL. Any exception shows a toast.
        final FileActionListener<FileUploadDto> clickListener = new FileActionListener<FileUploadDto>() {
            @Override
            public void onClick(FileUploadDto item) {
                final String path = item.getPath();
                final Context context = getActivity();
                if (TextUtils.isEmpty(path)) {
                    BrowserActivity.startBrowserWithFileSupportAndZoom(context, item.getFileName(), item.getUrl(), true, false);
                } else {
                    showToast("打开文件:" + item);
                    try {
                        File file = new File(path);
                        if (file.exists() && file.length() > 0) {
                            //识别为本地文件，则直接打开
                            FileUtils.openFile(getActivity(), item.getPath());
                        } else {
                            BrowserActivity.startBrowserWithFileSupportAndZoom(context, item.getFileName(), item.getUrl(), true, false);
                        }
                    } catch (Exception e) {
                        showToast("打开文件失败");
                    }


                }
            }

            // Removes the first item equal to the clicked one from the adapter list, then makes
            // that list the field data, the tag and section A's files so all three stay the same
            // list; always returns false.
            @Override
            public boolean onRemove(FileUploadDto item) {
                final List itemList = fileUploadField.getAdapter().getItems();
                if (itemList != null) {
                    for (Iterator iter = itemList.iterator(); iter.hasNext(); ) {
                        if (iter.next().equals(item)) {
                            iter.remove();
                            break;
                        }
                    }
                }
                //更新列表
                fileUploadField.setData(itemList);
                fileUploadField.setTag(R.id.open, itemList);
                holeSectionA.setFiles(itemList);
                return false;
            }
        };
        //初始化文件列表Binder
        fileUploadField.getAdapter().register(FileUploadDto.class, new FileBinder(getActivity(), clickListener,
                new Enableable() {
                    @Override
                    public boolean isEnabled() {
                        return editable;
                    }

                    @Override
                    public boolean isDirty() {
                        return editable;
                    }
                }));
        fileUploadField.setOnClickListener(clickListener);
        fileUploadField.setOnAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restricts the picker to the listed document extensions; the result returns to
                // onActivityResult under FILE_PICK_REQUEST_CODE.
                FileUtils.pickFile(getActivity(), FILE_PICK_REQUEST_CODE, "doc", "docx", "xls", "xlsx", "pdf", "txt", "ppt", "pptx");
            }
        });
        // Each action button opens a confirm dialog; the real presenter call happens in the
        // matching confirm handler.
        createButton.setOnClickListener(this::onCreateClick);
        approveButton.setOnClickListener(this::onApproveClick);
        applyButton.setOnClickListener(this::onSubmitClick);
        rejectButton.setOnClickListener(this::onRejectClick);
        claimButton.setOnClickListener(this::onSignClick);
        unclaimButton.setOnClickListener(this::onUnsignClick);
        closeButton.setOnClickListener(this::onCloseClick);
        // Text listeners copy every edit into the beans so submit needs no separate read of the
        // widgets.
        noInput.setOnTextChangedListener(this::onNoChanged);
        titleInput.setOnTextChangedListener(this::onTitleChanged);
        projectNameInput.setOnTextChangedListener(this::onProjectNameChanged);
        projectNamingInput.setOnTextChangedListener(this::onProjectNamingChanged);
        addressInput.setOnTextChangedListener(this::onAddressChanged);
        holeNoInput.setOnTextChangedListener(this::onHoleNoChanged);
        recorderNameInput.setOnTextChangedListener(this::onRecorderNameChanged);
        foremanNameInput.setOnTextChangedListener(this::onForemanNameChanged);
        remarksInput.setOnTextChangedListener(this::onRemarksChanged);
        holeDepthInput.setOnTextChangedListener(this::onHoleDepthChanged);
        holeXInput.setOnTextChangedListener(this::onHoleXChanged);
        holeYInput.setOnTextChangedListener(this::onHoleYChanged);
        cementNumInput.setOnTextChangedListener(this::onCementNumChanged);

    }

    /**
     * The current key in the tag is passed as the preselected choice.
     */
    private void onProjectPhaseClick(List<KeyValue> projectPhaseList, View v) {
        DialogUtils.showSingleChoiceSimple(getChildFragmentManager(), projectPhaseList, (String) projectPhaseInput.getTag(R.id.open), keyValue -> onProjectPhaseSelected(keyValue));
    }

    /**
     * Choosing the already selected phase clears it: text empty, tag null, bean null. Otherwise
     * the label goes to the field and bean and the key goes to the tag. Example: tag "2", pick key
     * "2" clears; pick "3" selects it.
     */
    private void onProjectPhaseSelected(KeyValue keyValue) {
        if (keyValue.key.equals((String) projectPhaseInput.getTag(R.id.open))) {
            projectPhaseInput.setText("");
            projectPhaseInput.setTag(R.id.open, null);
            holeSectionA.setProjectPhase(null);
        } else {
            projectPhaseInput.setText(keyValue.value);
            projectPhaseInput.setTag(R.id.open, keyValue.key);
            holeSectionA.setProjectPhase(keyValue.value);
        }
    }




    /**
     * Receives a 1-based month from the picker; parts are padded with %02d, so month 3 becomes 03.
     * If the field lacks a full date-time value it gets the new date plus 00:00:00; otherwise only
     * the date part is replaced and the time kept, e.g. an existing 08:30:00 survives. The time
     * picker then follows, and only its handler writes the bean.
     */
    private void onForemanSignDateSet(int year, int month, int dayOfMonth) {
        String yearStr = String.format("%02d", year);
        String monthStr = String.format("%02d", month);
        String dayStr = String.format("%02d", dayOfMonth);
        String dateValue = yearStr + "-" + monthStr + "-" + dayStr;
        final String time = foremanSignDateInput.getText();
        if (TextUtils.isEmpty(time) || !time.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            dateValue += " 00:00:00";
            foremanSignDateInput.setText(dateValue);
        } else {
            final String newTime = time.replaceFirst("[\\d]+-[\\d]+-[\\d]+", dateValue);
            foremanSignDateInput.setText(newTime);
        }
        showDateTimePicker(foremanSignDateInput);
    }

    /**
     * Seeds the date picker from the field text or today; Calendar months are 0-based, hence the
     * +1 passed on.
     */
    private void onForemanSignDateClick(View view) {
        final String text = foremanSignDateInput.getText();
        final Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(text)) {
            calendar.setTime(DateUtils.parseDate(text));
        }
        DialogUtils.showDatePickerDialog(getActivity(), this::onForemanSignDateSet, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Same date step as the foreman sign date, applied to the open date field.
     */
    private void onOpenDateSet(int year, int month, int dayOfMonth) {
        String yearStr = String.format("%02d", year);
        String monthStr = String.format("%02d", month);
        String dayStr = String.format("%02d", dayOfMonth);
        String dateValue = yearStr + "-" + monthStr + "-" + dayStr;
        final String time = openDateInput.getText();
        if (TextUtils.isEmpty(time) || !time.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            dateValue += " 00:00:00";
            openDateInput.setText(dateValue);
        } else {
            final String newTime = time.replaceFirst("[\\d]+-[\\d]+-[\\d]+", dateValue);
            openDateInput.setText(newTime);
        }
        showDateTimePicker(openDateInput);
    }

    /**
     * Seeds the picker from the open date text, or from today when empty.
     */
    private void onOpenDateClick(View view) {
        final String text = openDateInput.getText();
        final Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(text)) {
            calendar.setTime(DateUtils.parseDate(text));
        }
        DialogUtils.showDatePickerDialog(getActivity(), this::onOpenDateSet, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Seeds hour and minute from a full date-time value, otherwise from the current time; the
     * picked time goes to onTimeSet for the same field.
     */
    private void showDateTimePicker(FormOptionField field) {
        String text = field.getText();
        final Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(text) && text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            calendar.setTimeInMillis(DateUtils.parseMillis(text));
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        DialogUtils.showTimePickerDialog(getActivity(), (pickedHour, pickedMinute) -> onTimeSet(field, pickedHour, pickedMinute), hour, minute);
    }

    /**
     * Replaces the time part of the text built by the date step, e.g. 14 and 5 give 14:05:00, then
     * stores the full text in the section A property chosen by the field's view id; unknown ids
     * only update the text.
     */
    private void onTimeSet(FormOptionField field, int hourOfDay, int minute) {
        String hourStr = String.format("%02d", hourOfDay);
        String minuteStr = String.format("%02d", minute);
        String timeValue = hourStr + ":" + minuteStr + ":" + "00";
        final String text = field.getText();
        final String newText = text.replaceFirst("[\\d]+:[\\d]+:[\\d]+", timeValue);
        field.setText(newText);
        switch (field.getId()) {
            case R.id.openDate:
                holeSectionA.setOpenDate(newText);
                break;
            case R.id.endDate:
                holeSectionA.setEndDate(newText);
                break;
            case R.id.foremanSignDate:
                holeSectionA.setForemanSignDate(newText);
                break;
            default:
                break;
        }
    }

    /**
     * Same date step as the foreman sign date, applied to the end date field.
     */
    private void onEndDateSet(int year, int month, int dayOfMonth) {
        String yearStr = String.format("%02d", year);
        String monthStr = String.format("%02d", month);
        String dayStr = String.format("%02d", dayOfMonth);
        String dateValue = yearStr + "-" + monthStr + "-" + dayStr;
        final String time = endDateInput.getText();
        if (TextUtils.isEmpty(time) || !time.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            dateValue += " 00:00:00";
            endDateInput.setText(dateValue);
        } else {
            final String newTime = time.replaceFirst("[\\d]+-[\\d]+-[\\d]+", dateValue);
            endDateInput.setText(newTime);
        }
        showDateTimePicker(endDateInput);
    }

    /**
     * Seeds the picker from the end date text, or from today when empty.
     */
    private void onEndDateClick(View view) {
        final String text = endDateInput.getText();
        final Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(text)) {
            calendar.setTime(DateUtils.parseDate(text));
        }
        DialogUtils.showDatePickerDialog(getActivity(), this::onEndDateSet, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Claim asks for confirmation first; the claim itself is sent in onClaimConfirm.
     */
    private void onSignClick(View view) {
        showDualDialog(true, "签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::onClaimConfirm, this::onClaimCancel);
    }

    private void onClaimCancel(View view) {
        dismissConfirmDialog();
    }

    /**
     * Sends the claim as a step change for the current task id.
     */
    private void onClaimConfirm(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        presenter.onStepChanged(approvalTable, currentTask.getTaskId());
        dismissConfirmDialog();
    }

    /**
     * Unclaim also goes through a confirm dialog before reaching the presenter.
     */
    private void onUnsignClick(View view) {
        showDualDialog(true, "反签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::onUnclaimConfirm, this::onUnclaimCancel);
    }

    private void onUnclaimCancel(View view) {
        dismissConfirmDialog();
    }

    /**
     * Unclaim is sent through the presenter's onApprovalRejected with the current task id.
     */
    private void onUnclaimConfirm(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        presenter.onApprovalRejected(approvalTable, currentTask.getTaskId());
        dismissConfirmDialog();
    }

    /**
     * On the section A task, section A is validated first; any error message stops here. Its
     * properties become the comment variables, with the "files" key removed because the attachment
     * list travels separately in setFiles.
     */
    private void onSubmitClick(View view) {
        approvalComment.setUpdateToProcess(Boolean.TRUE);
        if (TASK_NAME_A9.equals(currentTask.getTaskName())) {
            String error = holeSectionA.valid();
            if (!TextUtils.isEmpty(error)) {
                showToast(error);
                return;
            }
            approvalComment.setVariables(BeanUtil.beanToMap(holeSectionA));
            approvalComment.getVariables().remove("files");
            approvalComment.setFiles(holeSectionA.getFiles());
        }
        showDualDialog(true, "提交提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::onSubmitConfirm, this::onSubmitCancel);
    }

    /**
     * Sends the prepared comment with the approve flag set to true, the same flag the approve
     * action uses.
     */
    private void onSubmitConfirm(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        presenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, true);
        dismissConfirmDialog();
    }

    private void onSubmitCancel(View view) {
        dismissConfirmDialog();
    }

    /**
     * Creating the table asks for confirmation; onSaveClick does the actual save.
     */
    private void onCreateClick(View view) {
        showDualDialog(true, "创建提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::onSaveClick, this::onCreateCancel);

    }

    private void onCreateCancel(View view) {
        dismissConfirmDialog();
    }

    /**
     * Sends the current table and comment to the presenter as a new comment.
     */
    private void onSaveClick(final View view) {
        presenter.onCommentAdded(approvalTable, approvalComment);
        dismissConfirmDialog();
    }

    /**
     * On the supervisor task, section B is validated, stamped with the logged-in account and the
     * current time, and becomes the comment variables and text. Values equal to those already
     * stored in the table add warning lines above the standard prompt. Example: same comment and
     * conclusion gives two warning lines plus the prompt.
     */
    private void onRejectClick(View view) {
        approvalComment.setUpdateToProcess(Boolean.TRUE);
        StringBuilder warnMsg = new StringBuilder();
        if (SUPERVISOR_TASK_NAME.equals(currentTask.getTaskName())) {
            String error = holeSectionB.valid();
            if (!TextUtils.isEmpty(error)) {
                showToast(error);
                return;
            }
            final Account defaultAccount = Account.loadDefault(getActivity());
            if (Account.isLogin(defaultAccount)) {
                holeSectionB.setSupervisorName(defaultAccount.getNickName());
                holeSectionB.setSupervisorId(defaultAccount.getUserId());
            }
            holeSectionB.setSupervisorDate(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(BeanUtil.beanToMap(holeSectionB));
            approvalComment.setComment(holeSectionB.getSupervisorComments());
            final HoleCheckA9SectionB oldSectionB = approvalTable.variablesToBean(HoleCheckA9SectionB.class);
            if (!TextUtils.isEmpty(holeSectionB.getSupervisorComments()) && holeSectionB.getSupervisorComments().equals(oldSectionB.getSupervisorComments())) {
                warnMsg.append("验收意见未发生变更，继续将不作修改\n");
            }
            if (!TextUtils.isEmpty(holeSectionB.getConclusion()) && holeSectionB.getConclusion().equals(oldSectionB.getConclusion())) {
                warnMsg.append("验收结论未发生变更，继续将不作修改\n");
            }
        }
        showDualDialog(true, "拒绝提示", warnMsg.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(), "继续", "关闭", this::onRejectConfirm, this::onRejectCancel);
    }

    /**
     * Empty text leaves the previous value; unparseable text clears it. Example: "12.5" stores
     * 12.5, "12.a" stores null, "" keeps the old value.
     */
    private void onHoleYChanged(View view, String s) {
        try {
            if (!TextUtils.isEmpty(s)) {
                holeSectionA.setHoleY(Double.valueOf(s));
            }
        } catch (Exception e) {
            holeSectionA.setHoleY(null);
        }
    }


    /**
     * Same rule as the other numeric fields: empty keeps the old depth, bad text stores null.
     */
    private void onHoleDepthChanged(View view, String s) {
        try {
            if (!TextUtils.isEmpty(s)) {
                holeSectionA.setHoleDepth(Double.parseDouble(s));
            }
        } catch (Exception e) {
            holeSectionA.setHoleDepth(null);
        }
    }

    /**
     * Same parse rule for the X coordinate.
     */
    private void onHoleXChanged(View view, String s) {
        try {
            if (!TextUtils.isEmpty(s)) {
                holeSectionA.setHoleX(Double.parseDouble(s));
            }
        } catch (Exception e) {
            holeSectionA.setHoleX(null);
        }
    }

    /**
     * Parsed as an integer, so "3.5" throws and stores null.
     */
    private void onCementNumChanged(View view, String s) {
        try {
            if (!TextUtils.isEmpty(s)) {
                holeSectionA.setCementNum(Integer.parseInt(s));
            }
        } catch (Exception e) {
            holeSectionA.setCementNum(null);
        }
    }

    /**
     * A reject with no comment gets a default text, then the comment goes to the presenter with
     * the approve flag false.
     */
    private void onRejectConfirm(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        if (TextUtils.isEmpty(approvalComment.getComment())) {
            approvalComment.setComment("拟拒绝");
        }
        presenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, false);
        dismissConfirmDialog();
    }

    private void onRejectCancel(View view) {
        dismissConfirmDialog();
    }

    /**
     * Same preparation as the reject handler for the supervisor task, but the confirm handler
     * submits with the approve flag set to true.
     */
    private void onApproveClick(View view) {
        approvalComment.setUpdateToProcess(Boolean.TRUE);
        StringBuilder warnMsg = new StringBuilder();
        if (SUPERVISOR_TASK_NAME.equals(currentTask.getTaskName())) {
            String error = holeSectionB.valid();
            if (!TextUtils.isEmpty(error)) {
                showToast(error);
                return;
            }
            final Account defaultAccount = Account.loadDefault(getActivity());
            if (Account.isLogin(defaultAccount)) {
                holeSectionB.setSupervisorName(defaultAccount.getNickName());
                holeSectionB.setSupervisorId(defaultAccount.getUserId());
            }
            holeSectionB.setSupervisorDate(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(BeanUtil.beanToMap(holeSectionB));
            approvalComment.setComment(holeSectionB.getSupervisorComments());
            final HoleCheckA9SectionB oldSectionB = approvalTable.variablesToBean(HoleCheckA9SectionB.class);
            if (!TextUtils.isEmpty(holeSectionB.getSupervisorComments()) && holeSectionB.getSupervisorComments().equals(oldSectionB.getSupervisorComments())) {
                warnMsg.append("验收意见未发生变更，继续将不作修改\n");
            }
            if (!TextUtils.isEmpty(holeSectionB.getConclusion()) && holeSectionB.getConclusion().equals(oldSectionB.getConclusion())) {
                warnMsg.append("验收结论未发生变更，继续将不作修改\n");
            }
        }
        showDualDialog(true, "审批提示", warnMsg.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(), "继续", "关闭", this::onApproveConfirm, this::onApproveCancel);
    }

    private void onApproveCancel(View view) {
        dismissConfirmDialog();
    }

    /**
     * Sends the prepared comment as an approval for the current task.
     */
    private void onApproveConfirm(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        presenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, true);
        dismissConfirmDialog();
    }

    /**
     * Close asks for confirmation; onCloseConfirm sends the table update.
     */
    private void onCloseClick(View view) {
        showDualDialog(true, "关闭提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::onCloseConfirm, this::onCloseCancel);
    }

    private void onCloseCancel(View view) {
        dismissConfirmDialog();
    }

    /**
     * Closing is sent as a table update through the presenter.
     */
    private void onCloseConfirm(View view) {
        presenter.onTableUpdated(approvalTable);
        dismissConfirmDialog();
    }

    /**
     * Main bind step. A null table hides only the reject, approve and create buttons. Otherwise
     * section A is always bound, then the current task decides editability, then the table state
     * can override it, then state and authorities set the action buttons. This order matters: the
     * create-mode block must come after the task branches to force the form editable, and the
     * state switch comes last.
     */
    @Override
    public void onTableCompleted(final ApprovalTable table) {
        if (table == null) {
            rejectButton.setVisibility(View.GONE);
            approveButton.setVisibility(View.GONE);
            createButton.setVisibility(View.GONE);
            return;
        }
        approvalTable = table;
        //初始变量
        holeSectionA = table.variablesToBean(HoleCheckA9SectionA.class);
        bindSectionA(holeSectionA);
        if (table.getTasks() != null && !table.getTasks().isEmpty()) {
            // Only the first task of the list is treated as current.
            currentTask = table.getTasks().get(0);
            if (TASK_NAME_A9.equals(currentTask.getTaskName())) {
                editable = true;
                setFieldsEnabled(true);
                //检查是否有审批意见，有做填写
                final List<ApprovalComment> commentList = table.getItems();
                // When the latest comment came from the supervisor step, its section B values are
                // shown read-only beside the editable section A.
                final String taskName = commentList == null || commentList.isEmpty() ? null : commentList.get(commentList.size() - 1).getTaskName();
                if (SUPERVISOR_TASK_NAME.equals(taskName)) {
                    holeSectionB = table.variablesToBean(HoleCheckA9SectionB.class);
                    bindSectionB(holeSectionB);
                    setSectionBEnabled(false);
                    approvalLayout.setVisibility(View.VISIBLE);
                }
            } else if (SUPERVISOR_TASK_NAME.equals(currentTask.getTaskName())) {
                editable = false;
                setFieldsEnabled(false);
                if (holeSectionB == null) {
                    holeSectionB = table.variablesToBean(HoleCheckA9SectionB.class);
                }
                bindSectionB(holeSectionB);
                setSectionBEnabled(true);
                // While the task still offers Claim, the approval area is hidden until the user
                // claims it.
                approvalLayout.setVisibility(currentTask.getAuthorities() != null && currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.GONE : View.VISIBLE);
            }
        } else {
            currentTask = null;
            editable = false;
            setFieldsEnabled(false);
            // With no open task, section B is shown read-only only if the latest comment came from
            // the supervisor step.
            if (table.getItems() != null && !table.getItems().isEmpty()) {
                final List<ApprovalComment> commentList = table.getItems();
                final String taskName = commentList.get(commentList.size() - 1).getTaskName();
                if (SUPERVISOR_TASK_NAME.equals(taskName)) {
                    holeSectionB = table.variablesToBean(HoleCheckA9SectionB.class);
                    bindSectionB(holeSectionB);
                    setSectionBEnabled(false);
                    approvalLayout.setVisibility(View.VISIBLE);
                } else {
                    approvalLayout.setVisibility(View.GONE);
                }
            } else {
                approvalLayout.setVisibility(View.GONE);
            }
        }
        // A null or DEFAULT state means the workflow has not started: everything is editable and
        // only the create button shows.
        createMode = table.getState() == null || ApprovalState.DEFAULT.equals(table.getState());
        //如果审批未开始，默认解锁
        if (createMode) {
            editable = true;
            setFieldsEnabled(true);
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
        // A null state is read as DEFAULT; states other than ENDED, TERMINATED and GOING leave
        // visibility as set above.
        ApprovalState state = table.getState() == null ? ApprovalState.DEFAULT : table.getState();
        switch (state) {
            case ENDED:
            case TERMINATED:
                // Ended or terminated tables also hide the attachment field entirely.
                fileUploadField.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                approveButton.setVisibility(View.GONE);
                applyButton.setVisibility(View.GONE);
                claimButton.setVisibility(View.GONE);
                unclaimButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                break;
            case GOING:
                if (currentTask == null || currentTask.getAuthorities() == null) {
                    rejectButton.setVisibility(View.GONE);
                    approveButton.setVisibility(View.GONE);
                    applyButton.setVisibility(View.GONE);
                    claimButton.setVisibility(View.GONE);
                    unclaimButton.setVisibility(View.GONE);
                    // Without task authorities, only the applicant, matched by user id against the
                    // default account, gets the close button.
                    if (!TextUtils.isEmpty(table.getApplicantId()) && table.getApplicantId().equals(Account.getDefaultUserId(getActivity()))) {
                        closeButton.setVisibility(View.VISIBLE);
                    } else {
                        closeButton.setVisibility(View.GONE);
                    }
                } else {
                    // Each button appears exactly when the current task lists the matching
                    // authority.
                    rejectButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Reject) ? View.VISIBLE : View.GONE);
                    approveButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Approved) ? View.VISIBLE : View.GONE);
                    applyButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Apply) ? View.VISIBLE : View.GONE);
                    claimButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.VISIBLE : View.GONE);
                    unclaimButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Unclaim) ? View.VISIBLE : View.GONE);
                    closeButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Close) ? View.VISIBLE : View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * These text handlers store the raw string; they need no parsing.
     */
    private void onNoChanged(View v, String s) {
        holeSectionA.setNo(s);
    }

    private void onTitleChanged(View v, String s) {
        holeSectionA.setTitle(s);
    }

    private void onProjectNameChanged(View v, String s) {
        holeSectionA.setProjectName(s);
    }

    private void onProjectNamingChanged(View v, String s) {
        holeSectionA.setProjectNaming(s);
    }

    private void onAddressChanged(View v, String s) {
        holeSectionA.setAddress(s);
    }

    private void onHoleNoChanged(View v, String s) {
        holeSectionA.setHoleNo(s);
    }

    private void onRecorderNameChanged(View v, String s) {
        holeSectionA.setRecorderName(s);
    }

    private void onForemanNameChanged(View v, String s) {
        holeSectionA.setForemanName(s);
    }

    /**
     * Remarks is written to section B even though setFieldsEnabled toggles it along with section
     * A.
     */
    private void onRemarksChanged(View view, String s) {
        holeSectionB.setRemarks(s);
    }

    private void onRecorderCommentsChanged(View v, String s) {
        holeSectionA.setRecorderComments(s);
    }


    private void onSupervisorCommentsChanged(View v, String s) {
        holeSectionB.setSupervisorComments(s);
    }

    /**
     * Quick option handler: sets the chosen text on the field and the bean at once.
     */
    private void setRecorderCommentText(OptionSelectListener field, String option) {
        field.setText(option);
        holeSectionA.setRecorderComments(option);
    }

    /**
     * Quick option handler for the supervisor comment; writes section B.
     */
    private void setSupervisorCommentText(OptionSelectListener field, String option) {
        field.setText(option);
        holeSectionB.setSupervisorComments(option);
    }

    // 附件列表的条目绑定器
    public static class FileBinder extends ItemViewBinder<FileUploadDto, FileBinder.FileViewHolder> {
        /**
         * Used for the inflating and the shown file name only through the passed instance; the
         * binder itself does not open files.
         */
        private final Context context;
        /**
         * Receives both open and remove requests from the row views.
         */
        private final FileActionListener clickListener;
        /**
         * Checked on every bind; a null callback is treated as not editable.
         */
        private final Enableable enabledCallback;

        public FileBinder(Context context, FileActionListener clickListener, Enableable enabledCallback) {
            this.context = context;
            this.clickListener = clickListener;
            this.enabledCallback = enabledCallback;
        }

        /**
         * The clicked item is read back from the view tag set in onBindViewHolder; a missing
         * listener or item does nothing.
         */
        private void onItemClick(View view) {
            final FileUploadDto item = (FileUploadDto) view.getTag(R.id.open);
            if (clickListener != null && item != null) {
                clickListener.onClick(item);
            }
        }

        /**
         * Forwards the remove button to the listener's onRemove, which updates the shared
         * attachment list.
         */
        private void onItemActionClick(View view) {
            final FileUploadDto item = (FileUploadDto) view.getTag(R.id.open);
            if (clickListener != null && item != null) {
                clickListener.onRemove(item);
            }
        }


        /**
         * Tags and listeners are reset on every bind because holders are recycled. The remove
         * button and the title background show only when the callback exists and reports both
         * enabled and dirty; a blank name is shown with a placeholder.
         */
        @Override
        protected void onBindViewHolder(@NonNull FileViewHolder holder, @NonNull FileUploadDto item) {
            final String fileName = item.getFileName();
            holder.titleText.setText(TextUtils.isEmpty(fileName) ? "未命名文件" : fileName);
            holder.titleText.setTag(R.id.open, item);
            holder.titleText.setOnClickListener(this::onItemClick);
            if (enabledCallback == null || !enabledCallback.isEnabled() || !enabledCallback.isDirty()) {
                holder.actionButton.setVisibility(View.GONE);
                holder.titleText.setBackground(null);
            } else {
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.titleText.setBackgroundResource(R.drawable.bg_file_name_left);
            }
            holder.actionButton.setTag(R.id.open, item);
            holder.actionButton.setOnClickListener(this::onItemActionClick);
        }

        /**
         * Inflates the row layout that holds the title text and the action button.
         */
        @NonNull
        @Override
        protected FileViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View rootView = inflater.inflate(R.layout.layout_custom_item, parent, false);
            return new FileViewHolder(rootView);
        }

        /**
         * Holds the two row views looked up once per created holder.
         */
        public class FileViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public TextView titleText;
            public ImageView actionButton;

            public FileViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.titleText = itemView.findViewById(R.id.tvTitle);
                this.actionButton = itemView.findViewById(R.id.btnAction);
            }

        }
    }


    static {
        // Fills both quick option lists once when the class loads, using anonymous ArrayList
        // subclasses with instance initializers.
        RECORDER_QUICK_OPTIONS = new ArrayList<String>() {
            {
                add("符合要求");
                add("不符合要求,拒绝通过");
            }
        };
        SUPERVISOR_QUICK_OPTIONS = new ArrayList<String>() {
            {
                add("通过验收");
                add("已阅");
                add("同意");
                add("拒绝");
                add("拟同意");
            }
        };
    }

};
