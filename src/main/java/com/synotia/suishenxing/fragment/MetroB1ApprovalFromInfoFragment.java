/*
 * Shows and edits a three-part metro inspection approval form inside a host activity that
 * implements ApprovalSource, and drives its workflow actions through ApprovalPresenter2. The host
 * supplies the ApprovalTable. onTableCompleted unpacks the table's variables into the issue,
 * handle and supervisor section beans and fills the widgets. It then uses the current task name,
 * the last comment's task name, the table state and the task's authorities to decide which
 * sections are editable and which buttons show. Text listeners, quick-input dialogs, date and time
 * pickers and file pickers write user input back into those beans. Each action button opens a
 * confirm dialog. Confirming stamps the logged-in account and time into the relevant section,
 * copies it into the shared ApprovalComment and calls the presenter, whose onTableSaved callback
 * feeds the saved table back through onTableCompleted and the host.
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

import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.LocationActivity;
import com.synotia.suishenxing.activity.LocationPickerActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.beans.metro.ProjectCheckB1SectionA;
import com.synotia.suishenxing.beans.metro.ProjectCheckB1SectionB;
import com.synotia.suishenxing.beans.metro.ProjectCheckB1SectionC;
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

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Refreshable lets the host ask for a reload. Loading waits until the view exists and the fragment
 * is visible, which viewCreated, dataLoaded and the user-visible hint track together.
 */
public class MetroB1ApprovalFromInfoFragment extends BaseMvpFragment2
        implements ApprovalContract.ApprovalCallback, Refreshable {

    /**
     * Argument key for the process instance id. newInstance writes it and onAttach reads it into
     * processInstanceId. onTableSaved overwrites it with the saved table's id, so a recreated
     * fragment picks up the saved process.
     */
    public static final String ARG_EXTRA_ID = "extra_id";

    /**
     * Task names compared with equals against currentTask.getTaskName() and against the last
     * comment's task name in onTableCompleted, so they must match the workflow's names exactly.
     * The issue name unlocks the issue fields, the handle name unlocks the handle section, and the
     * supervisor name unlocks the accept-comments field.
     */
    public static final String TASK_NAME_ISSUE_SECTION = "发送检查记录表（问题部分）";
    public static final String TASK_NAME_HANDLE_SECTION = "提交检查记录表（处理部分）";
    public static final String TASK_NAME_SUPERVISOR = "监理员";

    /**
     * Request codes for the two file pickers. onActivityResult uses them to route a picked file to
     * either the issue attachments or the handle attachments, so they must differ from each other
     * and from 61447, which the location picker uses.
     */
    private static final int REQUEST_CODE_PICK_FILE = 0x2012;
    private static final int REQUEST_CODE_PICK_HANDLE_FILE = 0x2013;

    /**
     * Form widgets bound in initViews. They stay null until onCreateView runs, so every method
     * that touches them depends on the view having been created first.
     */
    private FormInputActionField noInput;
    private FormInputField titleInput;
    private FormInputField projectNameInput;
    private FormInputField projectNamingInput;
    private FormOptionField dateField;
    private FormInputField addressInput;
    private View locationButton;
    private View locationCheckButton;
    private FormInputActionField climateField;
    private FormOptionField startTimeField;
    private FormOptionField endTimeField;
    private FormInputActionField procedureField;
    private FormInputActionField surveySituationField;
    private FormInputActionField situationField;
    private FormInputActionField discoverProblemsField;
    private FormCustomField uploadFileField;
    private FormCustomField handleUploadField;
    private FormInputField handleProcessInput;
    private FormInputField remarksInput;
    private FormInputActionField acceptCommentsInput;
    private Button rejectButton;
    private Button approvedButton;
    private Button createButton;
    private Button applyButton;
    private Button claimButton;
    private Button unclaimButton;
    private Button closeButton;
    private LinearLayout handleProcessLayout;
    private LinearLayout approvalLayout;
    protected ApprovalPresenter2 presenter;
    /**
     * Section beans rebuilt from the table's variables in onTableCompleted. Text and picker
     * callbacks write straight into them, and the confirm methods copy them into approvalComment.
     * handleSection and supervisorSection stay null until a branch of onTableCompleted loads them,
     * so their listeners depend on that having happened first.
     */
    private ProjectCheckB1SectionA issueSection;
    private ProjectCheckB1SectionB handleSection;
    private ProjectCheckB1SectionC supervisorSection;
    /**
     * Host activity, cast in onAttach. It owns the current ApprovalTable and is handed the new
     * table after each save.
     */
    private ApprovalSource<ApprovalTable> parentListener;
    /**
     * First open task of the table, or null when the table has no tasks. Every action dispatch
     * uses its task id, and the confirm methods branch on its name.
     */
    private ApprovalTask currentTask;
    private String processInstanceId;
    protected boolean viewCreated = false;
    protected boolean dataLoaded = false;
    /**
     * The most recently loaded table, passed to every presenter call. It starts empty and is
     * replaced in onTableCompleted.
     */
    private ApprovalTable approvalTable = new ApprovalTable();
    /**
     * A single comment object reused for every action. Each confirm method sets only the parts it
     * needs and leaves the rest as the previous action left them.
     */
    private ApprovalComment approvalComment = new ApprovalComment();
    /**
     * isDraft is recomputed from the table state in onTableCompleted. The two enabled flags are
     * read by the attachment row binders to decide whether the remove icon shows.
     */
    private boolean isDraft = true;
    private boolean fieldsEnabled = false;
    private boolean handleFieldsEnabled = false;

    /**
     * Option lists for the quick-input dialogs bound in initViews. Picking one replaces the field
     * text with that value through the matching apply method. Each list uses double-brace
     * initialisation, so it is an anonymous ArrayList subclass.
     */
    private static final List<String> WEATHER_OPTIONS = new ArrayList<String>() {{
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
    private static final List<String> PROCEDURE_OPTIONS = new ArrayList<String>() {{
        add("开孔挖探");
        add("施工围蔽");
        add("泥浆控制");
        add("原位测试");
        add("抽水试验");
    }};
    private static final List<String> CONSTRUCTION_SITUATION_OPTIONS = new ArrayList<String>() {{
        add("文明施工情况良好");
        add("正常");
    }};
    private static final List<String> SURVEY_SITUATION_OPTIONS = new ArrayList<String>() {{
        add("现场3台机正常施工");
        add("现场1台机施工,2台机搬家");
        add("现场2台机正在人工挖探");
    }};
    private static final List<String> DISCOVER_PROBLEM_OPTIONS = new ArrayList<String>() {{
        add("个工人未戴安全帽");
        add("机台存在泥浆外流");
    }};
    private static final List<String> ACCEPT_COMMENT_OPTIONS = new ArrayList<String>() {{
        add("已阅");
        add("同意");
        add("拒绝");
        add("拟同意");
    }};


    /**
     * Puts the process instance id into the arguments. The arguments survive recreation and are
     * read back in onAttach.
     */
    public static MetroB1ApprovalFromInfoFragment newInstance(String id) {
        MetroB1ApprovalFromInfoFragment fragment = new MetroB1ApprovalFromInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_EXTRA_ID, id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A local file that has not been uploaded yet (no file id, but a path) yields its path. Any
     * other item yields its url if it has one, and items with neither are skipped. For example, an
     * item with path p and no id plus an item with an id and url u gives [p, u]. Null or empty
     * input gives an empty list.
     */
    public static java.util.List<String> getFilePaths(java.util.List<FileUploadDto> data) {
        List<String> result = new ArrayList<>();
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                FileUploadDto item = data.get(i);
                if (TextUtils.isEmpty(item.getFileId()) && !TextUtils.isEmpty(item.getPath())) {
                    result.add(item.getPath());
                } else if (!TextUtils.isEmpty(item.getUrl())) {
                    result.add(item.getUrl());
                }
            }
        }
        return result;
    }

    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        // The presenter is created here and also added to the list the base class receives, which
        // registers it there.
        presenters.add(presenter = new ApprovalPresenter2(getActivity()));
    }

    @Override
    public void refresh() {
        // Nothing happens before the view exists. When the fragment is visible, the table is
        // pulled from the host and dataLoaded is set. When it is hidden, an earlier load leads to
        // onVisibleRefresh instead, which is empty here and can be overridden because it is
        // protected.
        if (!viewCreated) return;
        if (getUserVisibleHint()) {
            loadApprovalTable();
            dataLoaded = true;
        } else {
            if (dataLoaded) {
                onVisibleRefresh();
            }
        }
    }

    protected void onVisibleRefresh() {
    }

    /**
     * Toggles the issue section. The number and title stay read-only either way. The
     * location-check button shows only in read-only mode and only when both coordinates are set,
     * so edit mode shows the picker button instead. issueSection must already be loaded, because
     * its coordinates are read here.
     */
    protected void setEditable(boolean editable) {
        noInput.setViewEnable(false);
        titleInput.setViewEnable(false);
        projectNameInput.setViewEnable(editable);
        projectNamingInput.setViewEnable(editable);
        dateField.setViewEnable(editable);
        addressInput.setViewEnable(editable);
        climateField.setViewEnable(editable);
        startTimeField.setViewEnable(editable);
        endTimeField.setViewEnable(editable);
        procedureField.setViewEnable(editable);
        surveySituationField.setViewEnable(editable);
        situationField.setViewEnable(editable);
        discoverProblemsField.setViewEnable(editable);
        uploadFileField.setViewEnable(editable);
        locationButton.setVisibility(editable ? View.VISIBLE : View.GONE);
        locationCheckButton.setVisibility((editable || issueSection.getLatitude() == null || issueSection.getLongitude() == null) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void finish() {
        // Required by the approval callback contract; it closes the host activity.
        getActivity().finish();
    }

    protected void loadApprovalTable() {
        // The host's table is used only when it has one; otherwise the form keeps what it last
        // showed. The table is stored in approvalTable before it is unpacked.
        if (parentListener.getApprovalTable() != null) {
            onTableCompleted(approvalTable = parentListener.getApprovalTable());
        }
    }

    @Override
    public void onTablesLoaded(List<ApprovalTable> tables) {

    }

    @Override
    public void onTableSaved(ApprovalTable table) {
        // After a presenter save, the form leaves draft mode and the new process instance id
        // replaces the argument. The form is then rebuilt from the saved table, the host receives
        // that table, and the activity result is set to RESULT_OK.
        isDraft = false;
        processInstanceId = table.getProcessInstanceId();
        getArguments().putString(ARG_EXTRA_ID, processInstanceId);
        onTableCompleted(table);
        parentListener.setApprovalTable(table);
        getActivity().setResult(Activity.RESULT_OK);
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
        // Only successful results are handled; a cancelled picker leaves the form unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_FILE) {
                Uri uri = data.getData();
                // The content uri is turned into a file-system path. An empty result means the
                // file cannot be attached, so a toast is shown instead.
                String _filePath = com.app.utils.FileUtils2.resolvePath(getActivity(), uri);
                LogUtils.debug("File Path: " + _filePath);
                if (TextUtils.isEmpty(_filePath)) {
                    ToastUtils.show(getActivity(), "未知原因，选取文件失败");
                } else {
                    List<String> paths = new ArrayList<>();
                    paths.add(_filePath);
                    // The single path goes through addUploadFiles, which skips it if that path is
                    // already attached.
                    addUploadFiles(paths);
                }
            } else if (requestCode == REQUEST_CODE_PICK_HANDLE_FILE) {
                Uri uri = data.getData();
                String _filePath = com.app.utils.FileUtils2.resolvePath(getActivity(), uri);
                LogUtils.debug("File Path: " + _filePath);
                if (TextUtils.isEmpty(_filePath)) {
                    ToastUtils.show(getActivity(), "未知原因，选取文件失败");
                } else {
                    List<String> paths = new ArrayList<>();
                    paths.add(_filePath);
                    // Same as the branch above, but the file joins the handle-section attachments.
                    addHandleUploadFiles(paths);
                }
            } else if (requestCode == 61447) {
                // The picker returns a LocationInfo under KEY_CONTENT. Its coordinates and address
                // go into issueSection, and the address is also shown in the address field.
                if (data.getExtras() != null && data.getExtras().containsKey("KEY_CONTENT")) {
                    LocationInfo locationInfo = (LocationInfo) data.getExtras().getSerializable("KEY_CONTENT");
                    if (locationInfo != null) {
                        issueSection.setLongitude(Double.valueOf(locationInfo.getLongitude()));
                        issueSection.setLatitude(Double.valueOf(locationInfo.getLatitude()));
                        issueSection.setAddress(locationInfo.getGeoLocation());
                        FormFieldBinder.setStringText(addressInput, issueSection.getAddress());
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ApprovalSource. Any other activity fails here with
        // IllegalArgumentException before the view is built.
        if (context instanceof ApprovalSource) {
            parentListener = (ApprovalSource) context;
        } else {
            throw new IllegalArgumentException("Parent must implements OnDtApprovalListener");
        }
        Bundle bundle = getArguments();
        // Without arguments, processInstanceId stays null.
        if (bundle != null) {
            processInstanceId = bundle.getString(ARG_EXTRA_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_metro_b1_approval_from_info, container, false);
        setHasOptionsMenu(true);
        // Views are bound before refresh so the fill step finds them. When data was already
        // loaded, refresh is not called here, so a recreated view is filled only by a later
        // refresh or visibility change.
        initViews(inflate);
        if (!dataLoaded) {
            viewCreated = true;
            refresh();
        }
        return inflate;
    }

    /**
     * Binds the widgets and wires every listener: the location buttons, the quick-input dialogs,
     * the date fields, the two attachment lists, the action buttons, and the text callbacks that
     * feed the section beans.
     */
    private void initViews(View root) {
        noInput = root.findViewById(R.id.no);
        titleInput = root.findViewById(R.id.title);
        projectNameInput = root.findViewById(R.id.projectName);
        projectNamingInput = root.findViewById(R.id.projectNaming);
        dateField = root.findViewById(R.id.date);
        addressInput = root.findViewById(R.id.address);
        climateField = root.findViewById(R.id.climate);
        startTimeField = root.findViewById(R.id.startTime);
        endTimeField = root.findViewById(R.id.endTime);
        procedureField = root.findViewById(R.id.procedure);
        surveySituationField = root.findViewById(R.id.surveySituation);
        situationField = root.findViewById(R.id.situation);
        discoverProblemsField = root.findViewById(R.id.discoverProblems);
        uploadFileField = root.findViewById(R.id.uploadFile);
        handleUploadField = root.findViewById(R.id.handleUploadFile);
        handleProcessInput = root.findViewById(R.id.handleProcess);
        remarksInput = root.findViewById(R.id.remarks);
        acceptCommentsInput = root.findViewById(R.id.acceptComments);
        handleProcessLayout = root.findViewById(R.id.layoutHandleProcess);
        approvalLayout = root.findViewById(R.id.layoutApproval);
        rejectButton = root.findViewById(R.id.btnReject);
        approvedButton = root.findViewById(R.id.btnApproved);
        createButton = root.findViewById(R.id.btnCreate);
        applyButton = root.findViewById(R.id.btnApply);
        claimButton = root.findViewById(R.id.btnClaim);
        unclaimButton = root.findViewById(R.id.btnUnclaim);
        closeButton = root.findViewById(R.id.btnClose);

        locationButton = root.findViewById(R.id.btnLocation);
        // Opens the picker at the stored coordinates. When none are stored, String.valueOf turns
        // each null Double into the text "null". The result comes back in onActivityResult under
        // 61447.
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationPickerActivity.start(getActivity(), 61447, String.valueOf(issueSection.getLatitude()), String.valueOf(issueSection.getLongitude()));
            }
        });
        locationCheckButton = root.findViewById(R.id.btnLocationCheck);
        locationCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the stored point through LocationActivity.startWgs84. If either coordinate
                // is missing, only a toast appears.
                if (issueSection.getLatitude() != null && issueSection.getLongitude() != null) {
                    LocationActivity.startWgs84(getActivity(), String.valueOf(issueSection.getLatitude()), String.valueOf(issueSection.getLongitude()));
                } else {
                    showToast("经纬度信息不完善，无法查看");
                }
            }
        });

        // Each quick-input field gets the same setup: an action image and label, and a config
        // callback that reports the action as shown only while the field is enabled and always
        // answers false to isActionAllowed. A dialog is then bound to the field's option list, and
        // a pick goes to the matching apply method.
        climateField.setActionImage(R.drawable.selector_btn_action_quick_input);
        climateField.setActionLabel("快捷");
        climateField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean shown, boolean enabled) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean shown, boolean enabled) {
                return false;
            }
        });
        // A picked weather option replaces both the field text and issueSection's climate through
        // applyClimate.
        com.synotia.suishenxing.util.DialogUtils.bindActionFieldDefault(getChildFragmentManager(), climateField, WEATHER_OPTIONS, (view, value) -> applyClimate(view, value));
        procedureField.setActionImage(R.drawable.selector_btn_action_quick_input);
        procedureField.setActionLabel("快捷");
        procedureField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean shown, boolean enabled) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean shown, boolean enabled) {
                return false;
            }
        });
        com.synotia.suishenxing.util.DialogUtils.bindActionFieldDefault(getChildFragmentManager(), procedureField, PROCEDURE_OPTIONS, (view, value) -> applyProcedure(view, value));
        surveySituationField.setActionImage(R.drawable.selector_btn_action_quick_input);
        surveySituationField.setActionLabel("快捷");
        surveySituationField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean shown, boolean enabled) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean shown, boolean enabled) {
                return false;
            }
        });
        com.synotia.suishenxing.util.DialogUtils.bindActionFieldDefault(getChildFragmentManager(), surveySituationField, SURVEY_SITUATION_OPTIONS, (view, value) -> applySurveySituation(view, value));
        situationField.setActionImage(R.drawable.selector_btn_action_quick_input);
        situationField.setActionLabel("快捷");
        situationField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean shown, boolean enabled) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean shown, boolean enabled) {
                return false;
            }
        });
        com.synotia.suishenxing.util.DialogUtils.bindActionFieldDefault(getChildFragmentManager(), situationField, CONSTRUCTION_SITUATION_OPTIONS, (view, value) -> applySituation(view, value));
        discoverProblemsField.setActionImage(R.drawable.selector_btn_action_quick_input);
        discoverProblemsField.setActionLabel("快捷");
        discoverProblemsField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean shown, boolean enabled) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean shown, boolean enabled) {
                return false;
            }
        });
        com.synotia.suishenxing.util.DialogUtils.bindActionFieldDefault(getChildFragmentManager(), discoverProblemsField, DISCOVER_PROBLEM_OPTIONS, (view, value) -> applyDiscoverProblems(view, value));
        acceptCommentsInput.setActionImage(R.drawable.selector_btn_action_quick_input);
        acceptCommentsInput.setActionLabel("快捷");
        acceptCommentsInput.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean shown, boolean enabled) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean shown, boolean enabled) {
                return false;
            }
        });
        com.synotia.suishenxing.util.DialogUtils.bindActionFieldDefault(getChildFragmentManager(), acceptCommentsInput, ACCEPT_COMMENT_OPTIONS, (view, value) -> applyAcceptComments(view, value));
        // Each date field opens a date picker followed by a time picker. The final value reaches
        // issueSection only in onTimePicked.
        dateField.setOnOptionClick(v -> showIssueDatePicker(v));
        startTimeField.setOnOptionClick(v -> showStartDatePicker(v));
        endTimeField.setOnOptionClick(v -> showEndDatePicker(v));

        // Click and remove handling for the issue attachments.
        FileActionListener<FileUploadDto> listener = new FileActionListener<FileUploadDto>() {
            @Override
            public void onClick(FileUploadDto data) {
                if (data == null) return;
                // An item without a local path is opened from its url in the browser. An item with
                // a path opens the local file if it exists and is non-empty, and falls back to the
                // url otherwise.
                String path = data.getPath();
                if (TextUtils.isEmpty(path)) {
                    BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), data.getFileName(), data.getUrl(), true, false);
                } else {
                    showToast("打开文件:" + data);
                    try {
                        File file = new File(path);
                        if (file.exists() && file.length() > 0) {
                            FileUtils.openFile(getActivity(), data.getPath());
                        } else {
                            BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), data.getFileName(), data.getUrl(), true, false);
                        }
                    } catch (Exception e) {
                        showToast("打开文件失败");
                    }
                }
            }

            @Override
            public boolean onRemove(FileUploadDto data) {
                // Removes the first item equal to the tapped one from the adapter's list. That
                // list is then pushed back into the field, its tag and issueSection so all three
                // agree. The method returns false in every case.
                List list = uploadFileField.getAdapter().getItems();
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        if (it.next().equals(data)) {
                            it.remove();
                            break;
                        }
                    }
                }
                uploadFileField.setData(list);
                uploadFileField.setTag(R.id.open, list);
                issueSection.setFiles(list);
                return false;
            }
        };
        // The remove icon shows only when isEnabled and isDirty are both true, and both return
        // fieldsEnabled. The flag is read each time a row is bound, so a change takes effect when
        // the list is next redrawn.
        uploadFileField.getAdapter().register(FileUploadDto.class, new FileItemBinder(getActivity(), listener, new Enableable() {
            @Override
            public boolean isEnabled() {
                return fieldsEnabled;
            }

            @Override
            public boolean isDirty() {
                return fieldsEnabled;
            }
        }));
        uploadFileField.setOnClickListener(listener);
        uploadFileField.setOnAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Limits the picker to office documents, PDF and text files. The pick returns in
                // onActivityResult under REQUEST_CODE_PICK_FILE.
                com.app.utils.FileUtils.pickFile(getActivity(), REQUEST_CODE_PICK_FILE,
                        "doc", "docx", "xls", "xlsx", "pdf", "txt", "ppt", "pptx");
            }
        });

        // Handle attachments work like the issue ones, but removal updates handleSection's process
        // files and the remove icon follows handleFieldsEnabled.
        FileActionListener<FileUploadDto> handleUploadListener = new FileActionListener<FileUploadDto>() {
            @Override
            public void onClick(FileUploadDto data) {
                if (data == null) return;
                String path = data.getPath();
                if (TextUtils.isEmpty(path)) {
                    BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), data.getFileName(), data.getUrl(), true, false);
                } else {
                    showToast("打开文件:" + data);
                    try {
                        File file = new File(path);
                        if (file.exists() && file.length() > 0) {
                            FileUtils.openFile(getActivity(), data.getPath());
                        } else {
                            BrowserActivity.startBrowserWithFileSupportAndZoom(getActivity(), data.getFileName(), data.getUrl(), true, false);
                        }
                    } catch (Exception e) {
                        showToast("打开文件失败");
                    }
                }
            }

            @Override
            public boolean onRemove(FileUploadDto data) {
                List list = handleUploadField.getAdapter().getItems();
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        if (it.next().equals(data)) {
                            it.remove();
                            break;
                        }
                    }
                }
                handleUploadField.setData(list);
                handleUploadField.setTag(R.id.open, list);
                handleSection.setHandleProcessFiles(list);
                return false;
            }
        };
        handleUploadField.getAdapter().register(FileUploadDto.class, new FileItemBinder(getActivity(), handleUploadListener, new Enableable() {
            @Override
            public boolean isEnabled() {
                return handleFieldsEnabled;
            }

            @Override
            public boolean isDirty() {
                return handleFieldsEnabled;
            }
        }));
        handleUploadField.setOnClickListener(listener);
        handleUploadField.setOnAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pick returns in onActivityResult under REQUEST_CODE_PICK_HANDLE_FILE.
                com.app.utils.FileUtils.pickFile(getActivity(), REQUEST_CODE_PICK_HANDLE_FILE,
                        "doc", "docx", "xls", "xlsx", "pdf", "txt", "ppt", "pptx");
            }
        });

        // Each action button first shows a confirm dialog; only its continue button reaches the
        // presenter.
        createButton.setOnClickListener(v -> confirmCreate(v));
        approvedButton.setOnClickListener(v -> confirmApproved(v));
        applyButton.setOnClickListener(v -> confirmSubmit(v));
        rejectButton.setOnClickListener(v -> confirmReject(v));
        claimButton.setOnClickListener(v -> showSignDialog(v));
        unclaimButton.setOnClickListener(v -> showReverseSignDialog(v));
        closeButton.setOnClickListener(v -> showCloseDialog(v));

        // Each edit is written straight into a section bean, so the beans hold the latest typed
        // text. The handle and accept-comments callbacks need handleSection and supervisorSection
        // to be loaded before the user types.
        noInput.setOnTextChangedListener((v, s) -> applyNo(v, s));
        titleInput.setOnTextChangedListener((v, s) -> applyTitle(v, s));
        projectNameInput.setOnTextChangedListener((v, s) -> applyProjectName(v, s));
        projectNamingInput.setOnTextChangedListener((v, s) -> applyProjectNaming(v, s));
        addressInput.setOnTextChangedListener((v, s) -> applyAddress(v, s));
        climateField.setOnTextChangedListener((v, s) -> applyClimateText(v, s));
        procedureField.setOnTextChangedListener((v, s) -> applyProcedureText(v, s));
        surveySituationField.setOnTextChangedListener((v, s) -> applySurveyText(v, s));
        situationField.setOnTextChangedListener((v, s) -> applySituationText(v, s));
        discoverProblemsField.setOnTextChangedListener((v, s) -> applyDiscoverProblemsText(v, s));
        handleProcessInput.setOnTextChangedListener((v, s) -> applyHandleProcessText(v, s));
        remarksInput.setOnTextChangedListener((v, s) -> applyRemarksText(v, s));
        acceptCommentsInput.setOnTextChangedListener((v, s) -> applyAcceptCommentsText(v, s));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A visibility change can be the first moment all conditions in refresh hold, so a load is
        // attempted on each change.
        super.setUserVisibleHint(isVisibleToUser);
        refresh();
    }

    /**
     * Copies each issue field into its widget. For attachments, the server list replaces what is
     * displayed. If a list was shown before, its files that were never uploaded (no file id, but a
     * path) are added back on top, so picks made before a reload are kept.
     */
    private void fillIssueSection(ProjectCheckB1SectionA data) {
        FormFieldBinder.setStringText(noInput, data.getNo());
        FormFieldBinder.setStringText(titleInput, data.getTitle());
        FormFieldBinder.setStringText(projectNameInput, data.getProjectName());
        FormFieldBinder.setStringText(projectNamingInput, data.getProjectNaming());
        FormFieldBinder.setOptionText(dateField, data.getDate());
        FormFieldBinder.setStringText(addressInput, data.getAddress());
        FormFieldBinder.setStringText(climateField, data.getClimate());
        FormFieldBinder.setOptionText(startTimeField, data.getStartTime());
        FormFieldBinder.setOptionText(endTimeField, data.getEndTime());
        FormFieldBinder.setStringText(procedureField, data.getProcedure());
        FormFieldBinder.setStringText(surveySituationField, data.getSurveySituation());
        FormFieldBinder.setStringText(situationField, data.getSituation());
        FormFieldBinder.setStringText(discoverProblemsField, data.getDiscoverProblems());

        // The tag under R.id.open holds the list the field last showed; null means this is the
        // first fill.
        Object list_ = uploadFileField.getTag(R.id.open);
        if (list_ == null) {
            uploadFileField.setData(data.getFiles());
            uploadFileField.setTag(R.id.open, data.getFiles());
        } else {
            uploadFileField.setData(data.getFiles());
            uploadFileField.setTag(R.id.open, data.getFiles());
            // The previous list comes from the tag value read before the tag was overwritten.
            List<FileUploadDto> list = (List<FileUploadDto>) list_;
            List<String> uploadFiles = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.isEmpty(list.get(i).getFileId()) && !TextUtils.isEmpty(list.get(i).getPath())) {
                    uploadFiles.add(list.get(i).getPath());
                }
            }
            if (!uploadFiles.isEmpty()) {
                // addUploadFiles merges onto the new tag list and skips paths already present, so
                // a file the server now lists under the same path is not added twice.
                addUploadFiles(uploadFiles);
            }
        }
    }

    /**
     * Same merge as fillIssueSection, applied to the handle attachments and handleSection.
     */
    private void fillHandleSection(ProjectCheckB1SectionB data) {
        FormFieldBinder.setStringText(handleProcessInput, data.getHandleProcess());
        FormFieldBinder.setStringText(remarksInput, data.getRemarks());
        Object list_ = handleUploadField.getTag(R.id.open);
        if (list_ == null) {
            handleUploadField.setData(data.getHandleProcessFiles());
            handleUploadField.setTag(R.id.open, data.getHandleProcessFiles());
        } else {
            handleUploadField.setData(data.getHandleProcessFiles());
            handleUploadField.setTag(R.id.open, data.getHandleProcessFiles());
            List<FileUploadDto> list = (List<FileUploadDto>) list_;
            List<String> uploadFiles = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.isEmpty(list.get(i).getFileId()) && !TextUtils.isEmpty(list.get(i).getPath())) {
                    uploadFiles.add(list.get(i).getPath());
                }
            }
            if (!uploadFiles.isEmpty()) {
                addHandleUploadFiles(uploadFiles);
            }
        }
    }

    private void fillSupervisorSection(ProjectCheckB1SectionC data) {
        FormFieldBinder.setStringText(acceptCommentsInput, data.getAcceptComments());
    }

    /**
     * The handle section's two text fields and its attachment list are enabled or disabled
     * together.
     */
    private void setHandleSectionEnabled(boolean enabled) {
        handleProcessInput.setViewEnable(enabled);
        remarksInput.setViewEnable(enabled);
        handleUploadField.setViewEnable(enabled);
    }

    private void setAcceptCommentsEnabled(boolean enabled) {
        acceptCommentsInput.setViewEnable(enabled);
    }

    /**
     * Create is shown only for drafts. Continuing sends approvalComment for the table through
     * presenter.onCommentAdded.
     */
    private void confirmCreate(View v) {
        showDualDialog(true, "创建提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭",
                (view) -> {
                    doCreate(view);
                },
                (view) -> {
                    onCreateClickedDone(view);
                });
    }

    private void doCreate(View v) {
        presenter.onCommentAdded(approvalTable, approvalComment);
        dismissConfirmDialog();
    }

    private void onCreateClickedDone(View v) {
        dismissConfirmDialog();
    }


    /**
     * Prepares an approve action for the handle or supervisor task; other task names add nothing
     * here. For the handle task, the section must pass valid(), otherwise a toast ends the method.
     * The signing account and current time are stamped into the section, the section becomes the
     * comment's variables, and its text becomes the comment.
     */
    private void confirmApproved(View v) {
        approvalComment.setUpdateToProcess(true);
        StringBuilder errMsg = new StringBuilder();
        if (TASK_NAME_HANDLE_SECTION.equals(currentTask.getTaskName())) {
            String validMsg = handleSection.valid();
            if (!TextUtils.isEmpty(validMsg)) {
                showToast(validMsg);
                return;
            }
            // Name and id are stamped only when an account is logged in; the sign time is set in
            // every case.
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                handleSection.setRecorderName(account.getNickName());
                handleSection.setRecorderId(account.getUserId());
            }
            handleSection.setRecorderSignDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            // beanToMap turns each bean property into a workflow variable.
            approvalComment.setVariables(cn.hutool.core.bean.BeanUtil.beanToMap(handleSection));
            approvalComment.setComment(handleSection.getHandleProcess());
            // The stored section is rebuilt from the table to compare texts. If the new text
            // equals the stored one, a warning line goes before the usual notice; an empty new
            // text never triggers the warning.
            ProjectCheckB1SectionB oldSection = approvalTable.variablesToBean(ProjectCheckB1SectionB.class);
            if (!TextUtils.isEmpty(handleSection.getHandleProcess()) && handleSection.getHandleProcess().equals(oldSection.getHandleProcess())) {
                errMsg.append("处理过程未发生变更，继续将不作修改\n");
            }
        } else if (TASK_NAME_SUPERVISOR.equals(currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                supervisorSection.setSupervisorName(account.getNickName());
                supervisorSection.setSupervisorId(account.getUserId());
            }
            supervisorSection.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(cn.hutool.core.bean.BeanUtil.beanToMap(supervisorSection));
            approvalComment.setComment(supervisorSection.getAcceptComments());
            ProjectCheckB1SectionC oldSection = approvalTable.variablesToBean(ProjectCheckB1SectionC.class);
            if (!TextUtils.isEmpty(supervisorSection.getAcceptComments()) && supervisorSection.getAcceptComments().equals(oldSection.getAcceptComments())) {
                errMsg.append("验收意见未发生变更，继续将不作修改\n");
            }
        }
        // The dialog text is the optional warning line followed by the irreversible-action notice.
        showDualDialog(true, "审批提示", errMsg.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(), "继续", "关闭",
                (view) -> {
                    confirmApprove(view);
                },
                (view) -> {
                    onApprovedDone(view);
                });
    }

    /**
     * Sends an approval (true) for the current task. An empty comment becomes 同意, which is also
     * put into supervisorSection. Only for the supervisor task is that section mapped into the
     * variables again, so the default reaches them as well.
     */
    private void confirmApprove(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        if (TextUtils.isEmpty(approvalComment.getComment())) {
            approvalComment.setComment("同意");
            supervisorSection.setAcceptComments("同意");
            if (TASK_NAME_SUPERVISOR.equals(currentTask.getTaskName())) {
                approvalComment.setVariables(cn.hutool.core.bean.BeanUtil.beanToMap(supervisorSection));
            }
        }
        presenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, true);
        dismissConfirmDialog();
    }

    private void onApprovedDone(View v) {
        dismissConfirmDialog();
    }

    /**
     * Prepares a submit for any of the three tasks, using the same validate, stamp and copy steps
     * as confirmApproved. No change warning is built here.
     */
    private void confirmSubmit(View v) {
        approvalComment.setUpdateToProcess(true);
        if (TASK_NAME_ISSUE_SECTION.equals(currentTask.getTaskName())) {
            String validMsg = issueSection.valid();
            if (!TextUtils.isEmpty(validMsg)) {
                showToast(validMsg);
                return;
            }
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                issueSection.setSupervisorName(account.getNickName());
                issueSection.setSupervisorId(account.getUserId());
            }
            issueSection.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(cn.hutool.core.bean.BeanUtil.beanToMap(issueSection));
            // For the issue task, the files entry is removed from the variable map, and the
            // attachments travel in the comment's own file list instead.
            approvalComment.getVariables().remove("files");
            approvalComment.setFiles(issueSection.getFiles());
        } else if (TASK_NAME_HANDLE_SECTION.equals(currentTask.getTaskName())) {
            String validMsg = handleSection.valid();
            if (!TextUtils.isEmpty(validMsg)) {
                showToast(validMsg);
                return;
            }
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                handleSection.setRecorderName(account.getNickName());
                handleSection.setRecorderId(account.getUserId());
            }
            handleSection.setRecorderSignDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(cn.hutool.core.bean.BeanUtil.beanToMap(handleSection));
            approvalComment.setComment(handleSection.getHandleProcess());
            ProjectCheckB1SectionB oldSection = approvalTable.variablesToBean(ProjectCheckB1SectionB.class);
            if (!TextUtils.isEmpty(handleSection.getHandleProcess())) {
                handleSection.getHandleProcess().equals(oldSection.getHandleProcess());
            }
        } else if (TASK_NAME_SUPERVISOR.equals(currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                supervisorSection.setSupervisorName(account.getNickName());
                supervisorSection.setSupervisorId(account.getUserId());
            }
            supervisorSection.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(cn.hutool.core.bean.BeanUtil.beanToMap(supervisorSection));
            approvalComment.setComment(supervisorSection.getAcceptComments());
            ProjectCheckB1SectionC oldSection = approvalTable.variablesToBean(ProjectCheckB1SectionC.class);
            if (!TextUtils.isEmpty(supervisorSection.getAcceptComments())) {
                supervisorSection.getAcceptComments().equals(oldSection.getAcceptComments());
            }
        }
        // Continue leads to doApprove; the close button only dismisses the dialog.
        showDualDialog(true, "提交提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭",
                (view) -> {
                    doApprove(view);
                },
                (view) -> {
                    onRejectDone(view);
                });
    }

    /**
     * Sends the prepared comment as an approval (true) for the current task. Unlike
     * confirmApprove, no default comment is filled in.
     */
    private void doApprove(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        presenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, true);
        dismissConfirmDialog();
    }

    private void onRejectDone(View v) {
        dismissConfirmDialog();
    }

    /**
     * Same preparation as confirmApproved, but the continue button leads to a rejection.
     */
    private void confirmReject(View v) {
        approvalComment.setUpdateToProcess(true);
        StringBuilder errMsg = new StringBuilder();
        if (TASK_NAME_HANDLE_SECTION.equals(currentTask.getTaskName())) {
            String validMsg = handleSection.valid();
            if (!TextUtils.isEmpty(validMsg)) {
                showToast(validMsg);
                return;
            }
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                handleSection.setRecorderName(account.getNickName());
                handleSection.setRecorderId(account.getUserId());
            }
            handleSection.setRecorderSignDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(cn.hutool.core.bean.BeanUtil.beanToMap(handleSection));
            approvalComment.setComment(handleSection.getHandleProcess());
            ProjectCheckB1SectionB oldSection = approvalTable.variablesToBean(ProjectCheckB1SectionB.class);
            if (!TextUtils.isEmpty(handleSection.getHandleProcess()) && handleSection.getHandleProcess().equals(oldSection.getHandleProcess())) {
                errMsg.append("处理过程未发生变更，继续将不作修改\n");
            }
        } else if (TASK_NAME_SUPERVISOR.equals(currentTask.getTaskName())) {
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                supervisorSection.setSupervisorName(account.getNickName());
                supervisorSection.setSupervisorId(account.getUserId());
            }
            supervisorSection.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setVariables(cn.hutool.core.bean.BeanUtil.beanToMap(supervisorSection));
            approvalComment.setComment(supervisorSection.getAcceptComments());
            ProjectCheckB1SectionC oldSection = approvalTable.variablesToBean(ProjectCheckB1SectionC.class);
            if (!TextUtils.isEmpty(supervisorSection.getAcceptComments()) && supervisorSection.getAcceptComments().equals(oldSection.getAcceptComments())) {
                errMsg.append("验收意见未发生变更，继续将不作修改\n");
            }
        }
        showDualDialog(true, "拒绝提示", errMsg.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString(), "继续", "关闭",
                (view) -> {
                    doReject(view);
                },
                (view) -> {
                    onCloseDone(view);
                });
    }

    /**
     * Sends a rejection (false). An empty comment becomes 拟拒绝, with the same supervisor-only
     * remapping as confirmApprove.
     */
    private void doReject(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        if (TextUtils.isEmpty(approvalComment.getComment())) {
            approvalComment.setComment("拟拒绝");
            supervisorSection.setAcceptComments("拟拒绝");
            if (TASK_NAME_SUPERVISOR.equals(currentTask.getTaskName())) {
                approvalComment.setVariables(cn.hutool.core.bean.BeanUtil.beanToMap(supervisorSection));
            }
        }
        presenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, false);
        dismissConfirmDialog();
    }

    private void onCloseDone(View v) {
        dismissConfirmDialog();
    }

    /**
     * Claim: continuing calls presenter.onStepChanged with the current task id.
     */
    private void showSignDialog(View v) {
        showDualDialog(true, "签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭",
                (view) -> {
                    doSign(view);
                },
                (view) -> {
                    onSignDone(view);
                });
    }

    private void doSign(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        presenter.onStepChanged(approvalTable, currentTask.getTaskId());
        dismissConfirmDialog();
    }

    private void onSignDone(View v) {
        dismissConfirmDialog();
    }

    /**
     * Unclaim: continuing calls presenter.onApprovalRejected with the current task id.
     */
    private void showReverseSignDialog(View v) {
        showDualDialog(true, "反签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭",
                (view) -> {
                    doReverseSign(view);
                },
                (view) -> {
                    onReverseSignDone(view);
                });
    }

    private void doReverseSign(View v) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
            return;
        }
        presenter.onApprovalRejected(approvalTable, currentTask.getTaskId());
        dismissConfirmDialog();
    }

    private void onReverseSignDone(View v) {
        dismissConfirmDialog();
    }

    /**
     * Close: continuing calls presenter.onTableUpdated with only the table. It needs no current
     * task, because during GOING the applicant sees this button even when there is no task.
     */
    private void showCloseDialog(View v) {
        showDualDialog(true, "关闭提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭",
                (view) -> {
                    doClose(view);
                },
                (view) -> {
                    onCloseConfirmDone(view);
                });
    }

    private void doClose(View v) {
        presenter.onTableUpdated(approvalTable);
        dismissConfirmDialog();
    }

    private void onCloseConfirmDone(View v) {
        dismissConfirmDialog();
    }

    @Override
    public void onTableCompleted(ApprovalTable table) {
        if (table == null) {
            rejectButton.setVisibility(View.GONE);
            approvedButton.setVisibility(View.GONE);
            createButton.setVisibility(View.GONE);
            return;
        } else {
            approvalTable = table;
        }

        // The issue bean is replaced for every non-null table and its widgets are refilled from
        // it.
        issueSection = table.variablesToBean(ProjectCheckB1SectionA.class);
        fillIssueSection(issueSection);

        // With no open task, everything is read-only and the last comment's task name decides how
        // much of the record is shown. For example, a last comment from the supervisor task shows
        // both the handle and approval layouts, filled and disabled. A last comment from any other
        // task hides both layouts.
        if (table.getTasks() == null || table.getTasks().isEmpty()) {
            currentTask = null;
            fieldsEnabled = false;
            setEditable(false);
            if (table.getItems() == null || table.getItems().isEmpty()) {
                handleProcessLayout.setVisibility(View.GONE);
                approvalLayout.setVisibility(View.GONE);
            } else {
                // Only the last comment in the list is checked.
                ApprovalComment lastComment = table.getItems().get(table.getItems().size() - 1);
                if (TASK_NAME_HANDLE_SECTION.equals(lastComment.getTaskName())) {
                    handleSection = table.variablesToBean(ProjectCheckB1SectionB.class);
                    fillHandleSection(handleSection);
                    handleFieldsEnabled = false;
                    setHandleSectionEnabled(false);
                    handleProcessLayout.setVisibility(View.VISIBLE);
                    approvalLayout.setVisibility(View.GONE);
                } else if (TASK_NAME_SUPERVISOR.equals(lastComment.getTaskName())) {
                    handleSection = table.variablesToBean(ProjectCheckB1SectionB.class);
                    supervisorSection = table.variablesToBean(ProjectCheckB1SectionC.class);
                    fillHandleSection(handleSection);
                    handleFieldsEnabled = false;
                    setHandleSectionEnabled(false);
                    fillSupervisorSection(supervisorSection);
                    setAcceptCommentsEnabled(false);
                    handleProcessLayout.setVisibility(View.VISIBLE);
                    approvalLayout.setVisibility(View.VISIBLE);
                } else {
                    handleProcessLayout.setVisibility(View.GONE);
                    approvalLayout.setVisibility(View.GONE);
                }
            }
        } else {
            currentTask = table.getTasks().get(0);
            // Issue task: the issue fields become editable. Earlier handle or supervisor sections
            // are shown read-only, chosen from the last comment as in the no-task case. A last
            // comment from any other task leaves both layouts as they were.
            if (TASK_NAME_ISSUE_SECTION.equals(currentTask.getTaskName())) {
                fieldsEnabled = true;
                setEditable(true);
                ApprovalComment lastComment = (table.getItems() == null || table.getItems().isEmpty()) ? new ApprovalComment() : table.getItems().get(table.getItems().size() - 1);
                if (TASK_NAME_HANDLE_SECTION.equals(lastComment.getTaskName())) {
                    handleSection = table.variablesToBean(ProjectCheckB1SectionB.class);
                    fillHandleSection(handleSection);
                    handleFieldsEnabled = false;
                    setHandleSectionEnabled(false);
                    handleProcessLayout.setVisibility(View.VISIBLE);
                    approvalLayout.setVisibility(View.GONE);
                } else if (TASK_NAME_SUPERVISOR.equals(lastComment.getTaskName())) {
                    handleSection = table.variablesToBean(ProjectCheckB1SectionB.class);
                    supervisorSection = table.variablesToBean(ProjectCheckB1SectionC.class);
                    fillHandleSection(handleSection);
                    handleFieldsEnabled = false;
                    setHandleSectionEnabled(false);
                    fillSupervisorSection(supervisorSection);
                    setAcceptCommentsEnabled(false);
                    handleProcessLayout.setVisibility(View.VISIBLE);
                    approvalLayout.setVisibility(View.VISIBLE);
                }
            } else if (TASK_NAME_HANDLE_SECTION.equals(currentTask.getTaskName())) {
                fieldsEnabled = false;
                setEditable(false);
                if (handleSection == null) {
                    handleSection = table.variablesToBean(ProjectCheckB1SectionB.class);
                }
                fillHandleSection(handleSection);
                handleFieldsEnabled = true;
                setHandleSectionEnabled(true);
                handleProcessLayout.setVisibility(currentTask.getAuthorities() != null && currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.GONE : View.VISIBLE);
                approvalLayout.setVisibility(View.GONE);
            } else if (TASK_NAME_SUPERVISOR.equals(currentTask.getTaskName())) {
                fieldsEnabled = false;
                setEditable(false);
                handleSection = table.variablesToBean(ProjectCheckB1SectionB.class);
                if (supervisorSection == null) {
                    supervisorSection = table.variablesToBean(ProjectCheckB1SectionC.class);
                }
                fillHandleSection(handleSection);
                handleFieldsEnabled = false;
                setHandleSectionEnabled(false);
                fillSupervisorSection(supervisorSection);
                setAcceptCommentsEnabled(true);
                handleProcessLayout.setVisibility(View.VISIBLE);
                approvalLayout.setVisibility(currentTask.getAuthorities() != null && currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.GONE : View.VISIBLE);
            }
        }
        // A null state counts as a draft. Draft mode reopens the issue fields even if a task
        // branch closed them, and create is the only action button shown.
        isDraft = table.getState() == null || ApprovalState.DEFAULT.equals(table.getState());
        if (isDraft) {
            fieldsEnabled = true;
            setEditable(true);
            // 编辑状态下
            rejectButton.setVisibility(View.GONE);
            approvedButton.setVisibility(View.GONE);
            createButton.setVisibility(View.VISIBLE);
            applyButton.setVisibility(View.GONE);
            claimButton.setVisibility(View.GONE);
            unclaimButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        } else {
            // 审批状态下
            createButton.setVisibility(View.GONE);
        }

        // DEFAULT is handled above. GOING shows each button whose authority the current task
        // holds. ENDED and TERMINATED hide every action button and both attachment lists.
        ApprovalState state = table.getState() == null ? ApprovalState.DEFAULT : table.getState();
        switch (state) {
            case DEFAULT:
                // 编辑状态，由上面处理
                break;
            case GOING:
                // 审批中
                if (currentTask != null && currentTask.getAuthorities() != null) {
                    rejectButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Reject) ? View.VISIBLE : View.GONE);
                    approvedButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Approved) ? View.VISIBLE : View.GONE);
                    applyButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Apply) ? View.VISIBLE : View.GONE);
                    claimButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.VISIBLE : View.GONE);
                    unclaimButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Unclaim) ? View.VISIBLE : View.GONE);
                    closeButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Close) ? View.VISIBLE : View.GONE);
                } else {
                    // Without a task or its authorities, close is the only button that can show,
                    // and only when the signed-in user is the table's applicant.
                    rejectButton.setVisibility(View.GONE);
                    approvedButton.setVisibility(View.GONE);
                    applyButton.setVisibility(View.GONE);
                    claimButton.setVisibility(View.GONE);
                    unclaimButton.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(table.getApplicantId()) && table.getApplicantId().equals(Account.getDefaultUserId(getActivity()))) {
                        closeButton.setVisibility(View.VISIBLE);
                    } else {
                        closeButton.setVisibility(View.GONE);
                    }
                }
                break;
            case ENDED:
            case TERMINATED:
                uploadFileField.setVisibility(View.GONE);
                handleUploadField.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                approvedButton.setVisibility(View.GONE);
                applyButton.setVisibility(View.GONE);
                claimButton.setVisibility(View.GONE);
                unclaimButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Text callbacks for the issue fields write into issueSection on each change.
     */
    private void applyNo(View view, String text) {
        issueSection.setNo(text);
    }

    private void applyTitle(View view, String text) {
        issueSection.setTitle(text);
    }

    private void applyProjectName(View view, String text) {
        issueSection.setProjectName(text);
    }

    private void applyProjectNaming(View view, String text) {
        issueSection.setProjectNaming(text);
    }

    /**
     * Opens the date picker at the field's current date, or at today when the field is empty.
     * Calendar.MONTH is zero-based, so one is added before it is passed.
     */
    private void showIssueDatePicker(View view) {
        String issueDate = dateField.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(issueDate)) {
            calendar.setTime(DateUtils.parse(issueDate));
        }
        DialogUtils.showDatePickerDialog(getActivity(), (year, month, day) -> onIssueDatePicked(year, month, day),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    private void onIssueDatePicked(int year, int month, int day) {
        // Each part is padded to two digits, so month 3 and day 9 become 03 and 09. If the field
        // already holds a full date-time, only its date part is replaced and the time is kept;
        // otherwise the current time of day is appended. A time picker follows in both cases.
        String date = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
        String issueDate = dateField.getText();
        if (!TextUtils.isEmpty(issueDate) && issueDate.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            issueDate = issueDate.replaceFirst("[\\d]+-[\\d]+-[\\d]+", date);
            dateField.setText(issueDate);
        } else {
            issueDate = date + " " + DateUtils.format("HH:mm:ss", System.currentTimeMillis());
            dateField.setText(issueDate);
        }
        showDateTimePicker(dateField);
    }

    private void applyAddress(View view, String text) {
        issueSection.setAddress(text);
    }

    /**
     * A quick-input pick sets the field text as well as the bean. Typing goes through
     * applyClimateText, which updates only the bean.
     */
    private void applyClimate(OptionSelectListener view, String climate) {
        view.setText(climate);
        issueSection.setClimate(climate);
    }

    private void applyClimateText(View view, String text) {
        issueSection.setClimate(text);
    }

    /**
     * The start and end fields follow the same two-step date-then-time flow as the issue date.
     */
    private void showStartDatePicker(View view) {
        String startTime = startTimeField.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(startTime)) {
            calendar.setTime(DateUtils.parse(startTime));
        }
        DialogUtils.showDatePickerDialog(getActivity(), (year, month, day) -> onStartDatePicked(year, month, day),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    private void onStartDatePicked(int year, int month, int day) {
        String date = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
        String startTime = startTimeField.getText();
        if (!TextUtils.isEmpty(startTime) && startTime.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            startTime = startTime.replaceFirst("[\\d]+-[\\d]+-[\\d]+", date);
            startTimeField.setText(startTime);
        } else {
            startTime = date + " " + DateUtils.format("HH:mm:ss", System.currentTimeMillis());
            startTimeField.setText(startTime);
        }
        showDateTimePicker(startTimeField);
    }

    private void showEndDatePicker(View view) {
        String endTime = endTimeField.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(endTime)) {
            calendar.setTime(DateUtils.parse(endTime));
        }
        DialogUtils.showDatePickerDialog(getActivity(), (year, month, day) -> onEndDatePicked(year, month, day),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    private void onEndDatePicked(int year, int month, int day) {
        String date = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
        String endTime = endTimeField.getText();
        if (!TextUtils.isEmpty(endTime) && endTime.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            endTime = endTime.replaceFirst("[\\d]+-[\\d]+-[\\d]+", date);
            endTimeField.setText(endTime);
        } else {
            endTime = date + " " + DateUtils.format("HH:mm:ss", System.currentTimeMillis());
            endTimeField.setText(endTime);
        }
        showDateTimePicker(endTimeField);
    }

    /**
     * Starts the time picker at the field's time when the text is a full date-time, and at the
     * current time otherwise.
     */
    private void showDateTimePicker(FormOptionField field) {
        String text = field.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(text) && text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            calendar.setTimeInMillis(DateUtils.toMillis(text));
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        DialogUtils.showTimePickerDialog(getActivity(), (h, m) -> onTimePicked(field, h, m), hour, minute);
    }

    private void onTimePicked(FormOptionField field, int hour, int minute) {
        // Replaces the first time part of the text with the picked hour and minute and zero
        // seconds; for example, hour 9 and minute 5 give 09:05:00. The date step writes a text
        // that has a time part, so the replacement finds one.
        String time = String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":00";
        String text = field.getText().replaceFirst("[\\d]+:[\\d]+:[\\d]+", time);
        field.setText(text);
        // 按字段写回问题部分对应的时间
        int id = field.getId();
        if (id == R.id.date) {
            issueSection.setDate(text);
        } else if (id == R.id.endTime) {
            issueSection.setEndTime(text);
        } else if (id == R.id.startTime) {
            issueSection.setStartTime(text);
        }
    }

    /**
     * Pick and typed handlers for the remaining quick-input fields follow the same pattern as the
     * climate pair.
     */
    private void applyProcedure(OptionSelectListener view, String value) {
        view.setText(value);
        issueSection.setProcedure(value);
    }

    private void applyProcedureText(View view, String text) {
        issueSection.setProcedure(text);
    }

    private void applySurveySituation(OptionSelectListener view, String value) {
        view.setText(value);
        issueSection.setSurveySituation(value);
    }

    private void applySurveyText(View view, String text) {
        issueSection.setSurveySituation(text);
    }

    private void applySituation(OptionSelectListener view, String value) {
        view.setText(value);
        issueSection.setSituation(value);
    }

    private void applySituationText(View view, String text) {
        issueSection.setSituation(text);
    }

    private void applyDiscoverProblems(OptionSelectListener view, String value) {
        view.setText(value);
        issueSection.setDiscoverProblems(value);
    }

    private void applyDiscoverProblemsText(View view, String text) {
        issueSection.setDiscoverProblems(text);
    }

    /**
     * These handlers need handleSection and supervisorSection to have been loaded by
     * onTableCompleted.
     */
    private void applyHandleProcessText(View view, String text) {
        handleSection.setHandleProcess(text);
    }

    private void applyRemarksText(View view, String text) {
        handleSection.setRemarks(text);
    }

    private void applyAcceptCommentsText(View view, String text) {
        supervisorSection.setAcceptComments(text);
    }

    /**
     * Merges picked paths into the issue attachments. Paths already in the tag list are dropped
     * first. Each remaining path becomes a new FileUploadDto named uploadFiles. The tag list is
     * extended in place and pushed to the field and issueSection. If nothing new remains, nothing
     * changes.
     */
    private void addUploadFiles(List<String> uploadFiles) {
        List<FileUploadDto> oldList = new ArrayList<>();
        Object list = uploadFileField.getTag(R.id.open);
        if (list != null) {
            oldList = (List<FileUploadDto>) list;
        }
        if (!oldList.isEmpty()) {
            for (int i = 0; i < oldList.size(); i++) {
                // This edits the caller's list. remove drops one match per existing item, so a
                // path passed twice, with one copy already attached, is still added once.
                uploadFiles.remove(oldList.get(i).getPath());
            }
        }
        List<FileUploadDto> uploadList = new ArrayList<>();
        for (int i = 0; i < uploadFiles.size(); i++) {
            uploadList.add(new FileUploadDto("uploadFiles", uploadFiles.get(i)));
        }
        if (!uploadList.isEmpty()) {
            oldList.addAll(uploadList);
            uploadFileField.setData(oldList);
            uploadFileField.setTag(R.id.open, oldList);
            issueSection.setFiles(oldList);
        }
    }

    /**
     * Same merge for the handle attachments; new items are named handleUploadFile and go into
     * handleSection.
     */
    private void addHandleUploadFiles(List<String> uploadFiles) {
        List<FileUploadDto> oldList = new ArrayList<>();
        Object list = handleUploadField.getTag(R.id.open);
        if (list != null) {
            oldList = (List<FileUploadDto>) list;
        }
        if (!oldList.isEmpty()) {
            for (int i = 0; i < oldList.size(); i++) {
                uploadFiles.remove(oldList.get(i).getPath());
            }
        }
        List<FileUploadDto> uploadList = new ArrayList<>();
        for (int i = 0; i < uploadFiles.size(); i++) {
            uploadList.add(new FileUploadDto("handleUploadFile", uploadFiles.get(i)));
        }
        if (!uploadList.isEmpty()) {
            oldList.addAll(uploadList);
            handleUploadField.setData(oldList);
            handleUploadField.setTag(R.id.open, oldList);
            handleSection.setHandleProcessFiles(oldList);
        }
    }

    private void applyAcceptComments(OptionSelectListener view, String value) {
        view.setText(value);
        supervisorSection.setAcceptComments(value);
    }

    /**
     * Renders one attachment row: a name that opens the file and an action image that removes it,
     * both routed to the given listener. The item is stored in each view's tag under R.id.open so
     * the shared click handlers can find it.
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

        private void onItemClick(View view) {
            FileUploadDto uploadDto = (FileUploadDto) view.getTag(R.id.open);
            // A tap does nothing when there is no listener or no tagged item.
            if (listener != null && uploadDto != null) {
                listener.onClick(uploadDto);
            }
        }

        private void onActionClick(View view) {
            FileUploadDto uploadDto = (FileUploadDto) view.getTag(R.id.open);
            if (listener != null && uploadDto != null) {
                // The result of onRemove is not used here; the listener updates the list itself.
                listener.onRemove(uploadDto);
            }
        }

        @Override
        protected void onBindViewHolder(@NonNull FileViewHolder viewHolder, @NonNull FileUploadDto item) {
            String filename = item.getFileName();
            // Items without a file name show a placeholder label.
            viewHolder.nameText.setText(TextUtils.isEmpty(filename) ? "未命名文件" : filename);
            viewHolder.nameText.setTag(R.id.open, item);
            viewHolder.nameText.setOnClickListener(v -> onItemClick(v));
            // Removal is offered only when a checker exists and reports both enabled and dirty.
            // Otherwise the icon is hidden and the name loses its left-side background.
            if (permissionChecker != null && permissionChecker.isEnabled() && permissionChecker.isDirty()) {
                viewHolder.actionImage.setVisibility(View.VISIBLE);
                viewHolder.nameText.setBackgroundResource(R.drawable.bg_file_name_left);
            } else {
                viewHolder.actionImage.setVisibility(View.GONE);
                viewHolder.nameText.setBackground(null);
            }
            viewHolder.actionImage.setTag(R.id.open, item);
            viewHolder.actionImage.setOnClickListener(v -> onActionClick(v));
        }

        @NonNull
        @Override
        protected FileViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // Each row uses layout_custom_item, with tvTitle for the name and btnAction for the
            // remove icon.
            View v = inflater.inflate(R.layout.layout_custom_item, parent, false);
            return new FileViewHolder(v);
        }

        /**
         * A non-static inner class, so each holder keeps a reference to its binder.
         */
        public class FileViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public TextView nameText;
            public ImageView actionImage;

            public FileViewHolder(@NonNull View v) {
                super(v);
                itemView = v;
                nameText = itemView.findViewById(R.id.tvTitle);
                actionImage = itemView.findViewById(R.id.btnAction);
            }
        }
    }

}
