/*
 * Shows one A14 approval record and lets the current user act on it. The record's ApprovalTable
 * comes from the hosting activity through ApprovalSource. onTableCompleted turns the table's
 * variables into section A (applicant form) and section B (supervisor review) beans and binds them
 * to form fields. It also loads the hole from the local ObjectBox store and decides which fields
 * are editable and which workflow buttons are visible, from the current task's authorities and the
 * table state. Button handlers validate and fill the shared approvalComment, ask for confirmation,
 * then pass the table, task id and comment to ApprovalPresenter2. onTableSaved then receives the
 * saved table and rebinds it, so sectionAData must exist before form listeners, file picking or
 * submission run.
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
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import option.FileActionListener;
import option.OptionSelectListener;

import cn.hutool.core.bean.BeanUtil;

import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.welbefen.lib.ui.dialog.LoadingDialog2;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.HoleDetailInfoEditorActivity;
import com.synotia.suishenxing.activity.HoleExperimentActivity;
import com.synotia.suishenxing.activity.HoleHistogramActivity;
import com.synotia.suishenxing.activity.HoleLayerListActivity;
import com.synotia.suishenxing.activity.HolePhotoGalleryActivity;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleDetailInfo_;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.TaskInfo_;
import com.synotia.suishenxing.beans.metro.HoleCheckA14SectionA;
import com.synotia.suishenxing.beans.metro.HoleCheckA14SectionB;
import com.synotia.suishenxing.beans.wf.ApprovalAuthority;
import com.synotia.suishenxing.beans.wf.ApprovalComment;
import com.synotia.suishenxing.beans.wf.ApprovalState;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.beans.wf.ApprovalTask;
import com.synotia.suishenxing.mvp.presenter.HoleDetailPresenter2;
import com.synotia.suishenxing.mvp.presenter.ApprovalPresenter2;
import com.synotia.suishenxing.mvp.presenter.HoleDetailPresenter5;
import com.synotia.suishenxing.mvp.presenter.ProjectInfoPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormInputActionField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.kw.tbs.BrowserActivity;

import app.contract.ApprovalContract;
import app.contract.HoleDetailContract3;
import app.contract.HoleDetailFormContract;
import app.contract.ProjectInfoContract;
import app.editor.ApprovalSource;
import app.editor.Enableable;
import app.editor.Refreshable;
import app.view.RxContract;

import io.objectbox.Box;
import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Acts as the view for four presenters: workflow actions go to ApprovalPresenter2, and hole and
 * project lookups go to the others. The data fields are rebuilt every time onTableCompleted runs.
 */
public class MetroA14ApprovalFromInfoFragment extends BaseMvpFragment2 implements ApprovalContract.ApprovalCallback, Refreshable,
        HoleDetailContract3.HoleDetailView, ProjectInfoContract.View2, HoleDetailFormContract.View2 {
    /**
     * Workflow step names. They are compared with currentTask.getTaskName(), and with the task
     * name of the last history item, to tell the applicant's form step from the project leader's
     * review step.
     */
    public static final String TASK_SUBMIT_A14 = "提交钻孔终孔验收表A14";
    public static final String TASK_SUPERVISOR_APPROVAL = "工程负责人审批";
    /**
     * Key for the process instance id in the arguments bundle: written by newInstance, read in
     * onAttach, and rewritten in onTableSaved once the table has been saved.
     */
    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_HOLD_ID = "extra_hold_id";

    /**
     * Quick-pick texts offered by the supervisor comments field's action; a pick is routed through
     * onSupervisorCommentSelected into sectionBData.
     */
    private static final List<String> SUPERVISOR_COMMENTS = new ArrayList<String>() {
        {
            add("通过验收");
            add("已阅");
            add("同意");
            add("拒绝");
            add("拟同意");
        }
    };

    /**
     * Two-decimal value with an "m" suffix, e.g. 12.3 becomes "12.30m"; null shows "--" with no
     * unit.
     */
    void setMeters(TextView textView, Double value) {
        setDecimalText(textView, value, "m");
    }

    /**
     * Null or empty text falls back to defaultValue, so optional hole fields show a placeholder
     * instead of a blank.
     */
    void setText(TextView targetView, String text, String defaultValue) {
        if (targetView != null) {
            targetView.setText(TextUtils.isEmpty(text) ? defaultValue : text);
        }
    }

    /**
     * String.valueOf does no rounding or unit, so 3.0 is shown as "3.0"; null shows defaultValue.
     */
    void setText(TextView targetView, Double d, String defaultValue) {
        if (targetView != null) {
            targetView.setText(d != null ? String.valueOf(d) : defaultValue);
        }
    }

    /**
     * Pattern "######0.00" gives at least one integer digit and exactly two fraction digits: 0.5
     * becomes "0.50" and 1234 becomes "1234.00", each followed by dw.
     */
    void setDecimalText(TextView targetView, Double value, String dw) {
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        if (targetView != null) {
            targetView.setText(value == null ? "--" : decimalFormat.format(value) + dw);
        }
    }

    /**
     * Receives every workflow action (create, submit, approve, reject, claim, unclaim, close) and
     * reports back through onTableSaved.
     */
    protected ApprovalPresenter2 processPresenter;
    /**
     * Only read in bindHoleDetail, which dismisses it and clears it once hole details are on
     * screen.
     */
    private LoadingDialog2 loadingDialog3;

    /**
     * initialized turns true in onCreateView, so refresh() calls from setUserVisibleHint that
     * arrive before the views exist do nothing. dataLoaded records that refreshApproval has run at
     * least once.
     */
    protected boolean initialized = false;
    protected boolean dataLoaded = false;

    /**
     * Recomputed in onTableCompleted from the table state (null or DEFAULT means new);
     * onTableSaved sets it to false.
     */
    private boolean isNewApproval = true;
    /**
     * Host activity: supplies the table in refreshApproval and is given the saved table in
     * onTableSaved.
     */
    private ApprovalSource<ApprovalTable> approvalListener;//申报详情的相关信息
    private String processInstanceId;

    /**
     * Starts as an empty table and is replaced by the host's or the saved table; every presenter
     * call sends this instance.
     */
    private ApprovalTable approvalTable = new ApprovalTable();
    /**
     * One comment object is reused across clicks. Each handler sets the flag, variables, files,
     * next assignee and text it needs just before calling the presenter, so values from an earlier
     * click stay unless they are overwritten.
     */
    private ApprovalComment approvalComment = new ApprovalComment();
    /**
     * First entry of approvalTable.getTasks(), or null when the table has no running task; confirm
     * handlers check it before using its task id.
     */
    private ApprovalTask currentTask;

    /**
     * Section A fields (number, title, project leader, attached files) and section B fields
     * (supervisor comments, remarks).
     */
    private FormInputActionField numberField;
    private FormInputField titleField;
    private FormOptionField projectLeaderField;
    private FormCustomField uploadField;
    private FormInputActionField supervisorCommentsField;
    private FormInputField remarksField;

    /**
     * Holds the section B review fields; onTableCompleted shows it only when there is a review to
     * show or fill in.
     */
    private LinearLayout approvalLayout;
    /**
     * Workflow buttons; their visibility is decided in onTableCompleted from the new-approval
     * flag, the table state and the task authorities.
     */
    private Button rejectButton;
    private Button approvedButton;
    private Button createButton;
    private Button applyButton;
    private Button claimButton;
    private Button unclaimButton;
    private Button closeButton;


    /**
     * Read-only hole summary views filled by bindHoleDetail.
     */
    private TextView holeTypeView;
    private TextView holeNoView;
    private ImageView mapImage;
    private TextView statusView;
    private TextView holeXView;
    private TextView holeYView;
    private TextView holeLevelView;
    private TextView holeDepthDesignView;
    private TextView holeDepthView;
    private TextView diameterView;
    private TextView casingLengthView;
    private TextView waterDepthView;
    private TextView waterDepthFirstlyView;
    private TextView waterDepthStableView;
    private TextView foremanNameView;
    private TextView foremanMobileView;
    private TextView drillingMethodView;
    private TextView constructionAreaView;
    private TextView openDateView;
    private TextView endDateView;
    private TextView checkTimeView;
    private TextView stableTimeView;

    private TextView isOriginView;

    /**
     * Last hole bound by bindHoleDetail; the edit, QR, project and menu handlers do nothing while
     * it is null.
     */
    private HoleDetailInfo holeDetail;
    private HoleDetailPresenter2 holeDetailPresenter2;
    private ProjectInfoPresenter projectInfoPresenter;
    private HoleDetailPresenter5 holeDetailPresenter5;
    private ProjectInfo projectInfo;
    /**
     * Shown by showInfo only for a user who has the edit permission and is the hole's recorder.
     */
    private View editButtonView;

    /**
     * Set to onMenuAction in bindViews; the four hole menu handlers all dispatch through it.
     */
    private HoleActionsHelper.HoleMenuPresenterHolder.HoleMenuClickHandler menuClickListener;
    private LinearLayout menuLayout;
    private TextView projectDetailMenuView;
    private TextView detailMenuView;
    private TextView layerListMenuView;
    private TextView layerPictureMenuView;
    private TextView samplingMenuView;
    private TextView photosMenuView;
    private ImageView qrCodeView;
    /**
     * Whether loadHoleData found the hole in the local store; read when the hole editor returns.
     */
    private boolean holeExists;

    /**
     * Holds the live ObjectBox query on the current hole; cancelled before each new subscription
     * and when the view is destroyed.
     */
    private DataSubscriptionList subscriptions = new DataSubscriptionList();

    /**
     * Copied from section A in onTableCompleted; holeId selects the local hole record.
     */
    private String projectId;
    private String holeId;
    /**
     * Beans mirrored by the form listeners. sectionAData is rebuilt on every onTableCompleted.
     * sectionBData stays null until a review step or a review history item creates it.
     */
    private HoleCheckA14SectionA sectionAData;
    private HoleCheckA14SectionB sectionBData;
    /**
     * Backs both isEnabled and isDirty of the file binder, so row delete icons appear only while
     * the form is editable.
     */
    private boolean editable = false;

    /**
     * Request code for the document picker, matched in onActivityResult.
     */
    private static final int REQUEST_FILE_PICK = 0x2012;

    /**
     * For each entry, a file not yet uploaded (empty fileId, non-empty local path) contributes its
     * path; otherwise its URL is used if non-empty, and entries with neither are skipped. Example:
     * [{fileId empty, path "/a.pdf"}, {fileId "9", url "u"}, {fileId "9", url empty}] gives
     * ["/a.pdf", "u"]. A null or empty list gives an empty list.
     */
    public static List<String> collectFilePaths(List<FileUploadDto> files) {
        List<String> filePaths = new ArrayList<>();
        if (files != null && !files.isEmpty()) {
            for (int i = 0; i < files.size(); i++) {
                FileUploadDto fileUploadDto = files.get(i);
                if (TextUtils.isEmpty(fileUploadDto.getFileId()) && !TextUtils.isEmpty(fileUploadDto.getPath()))
                    filePaths.add(fileUploadDto.getPath());
                else if (!TextUtils.isEmpty(fileUploadDto.getUrl()))
                    filePaths.add(fileUploadDto.getUrl());
            }
        }
        return filePaths;
    }

    /**
     * The process instance id travels in the arguments so it survives re-creation and is read back
     * in onAttach.
     */
    public static MetroA14ApprovalFromInfoFragment newInstance(String processInstanceId) {
        MetroA14ApprovalFromInfoFragment fragment = new MetroA14ApprovalFromInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ID, processInstanceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void bindPresenters(List<RxContract.RxView> presenterList) {
        // Each presenter is registered with the base class and kept in a field, so the click and
        // callback handlers can reach it later.
        presenterList.add(processPresenter = new ApprovalPresenter2(getActivity()));
        presenterList.add(holeDetailPresenter2 = new HoleDetailPresenter2(getContext()));
        presenterList.add(projectInfoPresenter = new ProjectInfoPresenter(getContext()));
        presenterList.add(holeDetailPresenter5 = new HoleDetailPresenter5(getContext()));
    }

    @Override
    public void finish() {
        getActivity().finish();
    }

    @Override
    public void onTablesLoaded(List<ApprovalTable> tables) {
    }

    @Override
    public void showHoleDetail(HoleDetailInfo holeDetailInfo) {
    }

    /**
     * The field's current choice is kept as a KeyValue in tag R.id.open. Its key preselects the
     * dialog item, and a new choice replaces the tag and shows the choice's value text.
     */
    @Override
    public void bindOptionFieldItems(SwipeConfirmDialog dialog, FormOptionField field, List<KeyValue> source) {
        KeyValue selectedItem = (KeyValue) field.getTag(R.id.open);
        String selectedValue = selectedItem != null ? selectedItem.key : null;
        DialogUtils.showSingleChoiceSimple(getChildFragmentManager(), source, selectedValue, new DialogUtils.SingleSelectListener<KeyValue>() {
            @Override
            public void onSelect(KeyValue selected) {
                field.setTag(R.id.open, selected);
                field.setText(selected.value);
            }
        });
    }

    /**
     * The host must implement ApprovalSource or attaching throws. The process instance id is read
     * here so it is set before any view work.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ApprovalSource) {
            this.approvalListener = (ApprovalSource<ApprovalTable>) context;
            Bundle arguments = getArguments();
            if (arguments != null) {
                processInstanceId = arguments.getString(EXTRA_ID);
            }
        } else {
            throw new IllegalArgumentException("Parent must implements OnDtApprovalListener");
        }
    }


    /**
     * Binds all views and listeners first. Only on the first creation before any load does it mark
     * initialized and call refresh, which loads data if the page is visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_metro_a14_approval_from_info, container, false);
        setHasOptionsMenu(true);
        bindFormViews(view);
        bindViews(view);
        if (!dataLoaded) {
            initialized = true;
            refresh();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the ObjectBox observer so it no longer calls bindHoleDetail on views that are
        // being torn down.
        subscriptions.cancel();
        super.onDestroyView();
    }

    /**
     * Finds the form and button views and wires text, file and button listeners; all handlers
     * write into the current sectionAData and sectionBData.
     */
    private void bindFormViews(View view) {
        numberField = view.findViewById(R.id.no);
        titleField = view.findViewById(R.id.title);
        projectLeaderField = view.findViewById(R.id.projectLeader);
        uploadField = view.findViewById(R.id.uploadFile);
        supervisorCommentsField = view.findViewById(R.id.supervisorComments);
        remarksField = view.findViewById(R.id.remarks);
        approvalLayout = view.findViewById(R.id.layout_approval_a14);
        rejectButton = view.findViewById(R.id.btnReject);
        approvedButton = view.findViewById(R.id.btnApproved);
        createButton = view.findViewById(R.id.btnCreate);
        applyButton = view.findViewById(R.id.btnApply);
        claimButton = view.findViewById(R.id.btnClaim);
        unclaimButton = view.findViewById(R.id.btnUnclaim);
        closeButton = view.findViewById(R.id.btnClose);

        supervisorCommentsField.setActionImage(R.drawable.selector_btn_action_quick_input);
        supervisorCommentsField.setActionLabel("快捷");
        // The quick-input icon follows the field's enabled state, so it disappears once
        // setFormEditable(false) disables the comments field.
        supervisorCommentsField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField field, boolean actionShown, boolean actionEnabled) {
                return field.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField field, boolean actionShown, boolean actionEnabled) {
                return false;
            }
        });

        // Binds the quick-pick list; a chosen text is written into the field and into section B.
        DialogUtils.bindActionFieldDefault(getChildFragmentManager(), supervisorCommentsField, SUPERVISOR_COMMENTS, this::onSupervisorCommentSelected);
        //意见拟订与选择监听
        supervisorCommentsField.setOnTextChangedListener(this::onRemarksChanged);

        // One handler serves both the file rows (through FileUploadBinder) and the upload field's
        // own click listener.
        FileActionListener fileActionHandler = new FileActionListener<FileUploadDto>() {
            @Override
            public void onClick(FileUploadDto fd) {
                // No local path means a file already on the server, so its URL opens in the in-app
                // browser. A local path opens the file directly only if it exists and is
                // non-empty; otherwise the URL is used. Any exception shows a failure toast.
                String filePath = fd.getPath();
                if (TextUtils.isEmpty(filePath)) {
                    BrowserActivity.startBrowserWithFileSupportAndZoom(MetroA14ApprovalFromInfoFragment.this.getActivity(), fd.getFileName(), fd.getUrl(), true, false);
                } else {
                    showToast("打开文件:" + fd);
                    try {
                        File file = new File(filePath);
                        if (file.exists() && file.length() > 0) {
                            FileUtils.openFile(MetroA14ApprovalFromInfoFragment.this.getActivity(), fd.getPath());
                        } else {
                            BrowserActivity.startBrowserWithFileSupportAndZoom(MetroA14ApprovalFromInfoFragment.this.getActivity(), fd.getFileName(), fd.getUrl(), true, false);
                        }
                    } catch (Exception ex) {
                        showToast("打开文件失败");
                    }
                }
            }

            // Removes the first entry equal to the deleted one from the adapter's list. It then
            // points the field data, the R.id.open tag and sectionAData's files at that same list,
            // so later appendFiles and submit calls see the removal. It returns false.
            @Override
            public boolean onRemove(FileUploadDto deleted) {
                //查找itemList
                List<FileUploadDto> fileUploadList = (List<FileUploadDto>) uploadField.getAdapter().getItems();
                if (fileUploadList != null) {
                    for (FileUploadDto listDatum : fileUploadList) {
                        if (listDatum.equals(deleted)) {
                            fileUploadList.remove(listDatum);
                            break;
                        }
                    }
                }
                //文件上传的字段刷新
                uploadField.setData(fileUploadList);
                uploadField.setTag(R.id.open, fileUploadList);
                sectionAData.setFiles(fileUploadList);
                return false;
            }
        };

        // Rows get a delete icon only while editable is true, because the Enableable reports
        // editable for both checks.
        uploadField.getAdapter().register(FileUploadDto.class, new FileUploadBinder(getActivity(), fileActionHandler, new Enableable() {
            @Override
            public boolean isEnabled() {
                return editable;
            }

            @Override
            public boolean isDirty() {
                return editable;
            }
        }));
        //绑定添加文件的点击事件
        uploadField.setOnClickListener(fileActionHandler);
        uploadField.setOnAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system picker limited to these document extensions; the result comes
                // back to onActivityResult with REQUEST_FILE_PICK.
                FileUtils.selectFile(MetroA14ApprovalFromInfoFragment.this.getActivity(), REQUEST_FILE_PICK, "doc", "docx", "xls", "xlsx", "pdf", "txt", "ppt", "pptx");
            }
        });

        //控件注册确认事件
        createButton.setOnClickListener(this::onCreateClick);
        // Each workflow button first opens a confirm dialog, and only the dialog's continue
        // callback calls the presenter.
        approvedButton.setOnClickListener(this::onApproveClick);
        applyButton.setOnClickListener(this::onSubmitClick);
        rejectButton.setOnClickListener(this::onRejectClick);
        claimButton.setOnClickListener(this::onClaimClick);
        unclaimButton.setOnClickListener(this::onUnclaimClick);
        closeButton.setOnClickListener(this::onCloseClick);

        // Typing writes straight into the section beans, so sectionAData must already exist when
        // the user can edit.
        numberField.setOnTextChangedListener(this::onNoChanged);
        titleField.setOnTextChangedListener(this::onTitleChanged);
        remarksField.setOnTextChangedListener(this::onRemarksInputChanged);
    }

    /**
     * Needs sectionAData from onTableCompleted; the same holds for onTitleChanged.
     */
    private void onNoChanged(View view, String newValue) {
        sectionAData.setNo(newValue);
    }

    private void onTitleChanged(View view, String newValue) {
        sectionAData.setTitle(newValue);
    }

    /**
     * Remarks can change before sectionBData exists, so the write is skipped while it is null.
     */
    private void onRemarksInputChanged(View view, String newValue) {
        if (sectionBData != null) {
            sectionBData.setRemarks(newValue);
        }
    }


    /**
     * Bound to supervisorCommentsField, not to remarksField; it keeps section B's supervisor
     * comments in step with typed text and needs sectionBData to be set.
     */
    private void onRemarksChanged(View view, String newValue) {
        sectionBData.setSupervisorComments(newValue);
    }

    /**
     * Finds the hole summary, menu and QR views and wires their click handlers.
     */
    private void bindViews(View view) {
        mapImage = view.findViewById(R.id.imageMap);
        editButtonView = view.findViewById(R.id.btnEdit);
        holeNoView = view.findViewById(R.id.holeNo);
        holeXView = view.findViewById(R.id.holeX);
        holeLevelView = view.findViewById(R.id.holeLevel);
        holeDepthDesignView = view.findViewById(R.id.holeDepthDesign);
        waterDepthView = view.findViewById(R.id.waterDepth);
        waterDepthFirstlyView = view.findViewById(R.id.waterDepthFirstly);
        waterDepthStableView = view.findViewById(R.id.waterDepthStable);
        statusView = view.findViewById(R.id.status);
        openDateView = view.findViewById(R.id.openDate);
        holeTypeView = view.findViewById(R.id.holeType);
        holeYView = view.findViewById(R.id.holeY);
        diameterView = view.findViewById(R.id.diameter);
        casingLengthView = view.findViewById(R.id.casing_length);
        foremanNameView = view.findViewById(R.id.foreman_name);
        foremanMobileView = view.findViewById(R.id.foreman_mobile);
        drillingMethodView = view.findViewById(R.id.drilling_method);
        constructionAreaView = view.findViewById(R.id.construction_area);
        holeDepthView = view.findViewById(R.id.holeDepth);
        isOriginView = view.findViewById(R.id.isOrigin);
        endDateView = view.findViewById(R.id.endDate);
        checkTimeView = view.findViewById(R.id.checkTime);
        stableTimeView = view.findViewById(R.id.stableTime);

        menuLayout = view.findViewById(R.id.layoutMenu);
        projectDetailMenuView = view.findViewById(R.id.holedetail_memu_projectDetail);
        detailMenuView = view.findViewById(R.id.holedetail_memu_detail);
        layerListMenuView = view.findViewById(R.id.holedetail_memu_layerlist);
        layerPictureMenuView = view.findViewById(R.id.holedetail_memu_layerPicture);
        samplingMenuView = view.findViewById(R.id.holedetail_memu_sampling);
        photosMenuView = view.findViewById(R.id.holedetail_memu_photos);

        qrCodeView = view.findViewById(R.id.qrcode);

        // Layer list, layer picture, sampling and photos clicks all go through menuClickListener
        // to onMenuAction; the project detail click is handled on its own.
        menuClickListener = this::onMenuAction;
        editButtonView.setOnClickListener(this::onEditHoleClick);
        mapImage.setOnClickListener(this::onHoleImageClick);
        qrCodeView.setOnClickListener(this::onQrCodeClick);
        projectDetailMenuView.setOnClickListener(this::onProjectDetailClick);
        layerListMenuView.setOnClickListener(this::onLayerListMenuClick);
        layerPictureMenuView.setOnClickListener(this::onLayerPictureMenuClick);
        samplingMenuView.setOnClickListener(this::onSamplingMenuClick);
        photosMenuView.setOnClickListener(this::onPhotosMenuClick);
    }

    /**
     * Claim, unclaim, close, create, submit, approve and reject all ask for confirmation with the
     * same continue and close labels before any presenter call.
     */
    private void onUnclaimClick(View view) {
        showDualDialog(true, "反签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::onUnclaimConfirm, this::onUnclaimCancel);
    }

    private void onClaimClick(View view) {
        showDualDialog(true, "签收提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::onClaimConfirm, this::onClaimCancel);
    }

    private void onCloseClick(View view) {
        showDualDialog(true, "关闭提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::onCloseConfirm, this::onCloseCancel);
    }

    /**
     * Marks the comment to update the process. In the form-submission step it validates section A
     * (a non-empty hint aborts with a toast) and copies the bean into the variables map. The file
     * list goes separately, and the project leader from section A becomes the next assignee. Other
     * steps go straight to the dialog. currentTask is dereferenced here without a check.
     */
    private void onSubmitClick(View view) {
        approvalComment.setUpdateToProcess(true);
        if (TASK_SUBMIT_A14.equals(currentTask.getTaskName())) {
            String hint = sectionAData.valid();
            if (!TextUtils.isEmpty(hint)) {
                showToast(hint);
                return;
            }
            // "files" is removed from the map because the file list is sent through setFiles
            // instead of as a variable.
            approvalComment.setVariables(BeanUtil.beanToMap(sectionAData));
            approvalComment.getVariables().remove("files");
            approvalComment.setFiles(sectionAData.getFiles());
            approvalComment.setNextAssignee(sectionAData.getProjectLeaderId());
        }
        showDualDialog(true, "提交提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::onContinueApprove, this::onSubmitCancel);
    }

    /**
     * Passes true as the last argument, as onAgreeConfirm does; onRejectConfirm passes false.
     */
    private void onContinueApprove(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
        } else {
            processPresenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, true);
            dismissConfirmDialog();
        }
    }

    /**
     * In the review step it validates section B and stamps the reviewer and the current time. It
     * also copies the typed comment into approvalComment. If the non-empty comment equals the one
     * already stored in the table's variables, a warning line is put before the usual message.
     * Example: stored and typed comment both "同意" gives a two-line message.
     */
    private void onRejectClick(View view) {
        approvalComment.setUpdateToProcess(true);
        StringBuilder warning = new StringBuilder();
        if (TASK_SUPERVISOR_APPROVAL.equals(currentTask.getTaskName())) {
            String hint = sectionBData.valid();
            if (!TextUtils.isEmpty(hint)) {
                showToast(hint);
                return;
            }
            // Reviewer name and id are written only when an account is logged in; otherwise
            // section B keeps its earlier values.
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionBData.setSupervisorName(account.getNickName());
                sectionBData.setSupervisorId(account.getUserId());
            }
            sectionBData.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setComment(sectionBData.getSupervisorComments());
            //判断现在填写的审批意见是否和原数据的审批意见一样
            HoleCheckA14SectionB alreadySectionB = approvalTable.variablesToBean(HoleCheckA14SectionB.class);
            if (!TextUtils.isEmpty(sectionBData.getSupervisorComments()) && sectionBData.getSupervisorComments().equals(alreadySectionB.getSupervisorComments())) {
                warning.append("审批意见未发生变更，继续将不作修改\n");
            }
        }
        String message = warning.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString();
        showDualDialog(true, "拒绝提示", message, "继续", "关闭", this::onRejectConfirm, this::onRejectCancel);
    }

    /**
     * Same preparation as onRejectClick; only the dialog title and the confirm callback differ.
     */
    private void onApproveClick(View view) {
        approvalComment.setUpdateToProcess(true);
        StringBuilder warning = new StringBuilder();
        if (TASK_SUPERVISOR_APPROVAL.equals(currentTask.getTaskName())) {
            String hint = sectionBData.valid();
            if (!TextUtils.isEmpty(hint)) {
                showToast(hint);
                return;
            }
            Account account = Account.loadDefault(getActivity());
            if (Account.isLogin(account)) {
                sectionBData.setSupervisorName(account.getNickName());
                sectionBData.setSupervisorId(account.getUserId());
            }
            sectionBData.setSupervisorDate(DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            approvalComment.setComment(sectionBData.getSupervisorComments());
            //判断现在填写的审批意见是否和原数据的审批意见一样
            HoleCheckA14SectionB alreadySectionB = approvalTable.variablesToBean(HoleCheckA14SectionB.class);
            if (!TextUtils.isEmpty(sectionBData.getSupervisorComments()) && sectionBData.getSupervisorComments().equals(alreadySectionB.getSupervisorComments())) {
                warning.append("审批意见未发生变更，继续将不作修改\n");
            }
        }
        String message = warning.append("审批过程数据不可逆，请谨慎操作，是否继续？").toString();
        showDualDialog(true, "审批提示", message, "继续", "关闭", this::onAgreeConfirm, this::onAgreeCancel);
    }

    private void onCreateClick(View view) {
        showDualDialog(true, "创建提示", "审批过程数据不可逆，请谨慎操作，是否继续？", "继续", "关闭", this::onCreateConfirm, this::onCreateCancel);
    }

    /**
     * Creation needs no current task: the presenter receives the table and the comment.
     */
    private void onCreateConfirm(View view) {
        processPresenter.onCommentAdded(approvalTable, approvalComment);
        dismissConfirmDialog();
    }

    /**
     * An empty comment defaults to "同意" in both the comment and section B before section B becomes
     * the variables. For a non-review task, onApproveClick never set a comment, so the default
     * applies unless an earlier click left one. The project leader from section A is named as the
     * next assignee.
     */
    private void onAgreeConfirm(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
        } else {
            //检查审批意见有没有填写，没有填写，则默认为同意
            if (TextUtils.isEmpty(approvalComment.getComment())) {
                approvalComment.setComment("同意");
                sectionBData.setSupervisorComments("同意");
            }
            approvalComment.setVariables(BeanUtil.beanToMap(sectionBData));
            //获取工程负责人ID
            String projectLeaderId = sectionAData.getProjectLeaderId();
            approvalComment.setNextAssignee(projectLeaderId);

            processPresenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, true);
            dismissConfirmDialog();
        }
    }

    private void onAgreeCancel(View view) {
        dismissConfirmDialog();
    }

    /**
     * Updates the visible field text and section B together, so a quick pick is seen by validation
     * and submission.
     */
    private void onSupervisorCommentSelected(OptionSelectListener target, String text) {
        target.setText(text);
        sectionBData.setSupervisorComments(text);
    }

    private void onSubmitCancel(View view) {
        dismissConfirmDialog();
    }

    /**
     * Claim goes to onStepChanged with only the table and the current task id.
     */
    private void onClaimConfirm(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
        } else {
            processPresenter.onStepChanged(approvalTable, currentTask.getTaskId());
            dismissConfirmDialog();
        }
    }

    private void onClaimCancel(View view) {
        dismissConfirmDialog();
    }

    /**
     * Unclaim goes to the presenter's onApprovalRejected with the current task id.
     */
    private void onUnclaimConfirm(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
        } else {
            processPresenter.onApprovalRejected(approvalTable, currentTask.getTaskId());
            dismissConfirmDialog();
        }
    }

    private void onUnclaimCancel(View view) {
        dismissConfirmDialog();
    }

    /**
     * Close sends only the table, so it works when there is no current task; that is the case in
     * which the applicant sees the close button.
     */
    private void onCloseConfirm(View view) {
        processPresenter.onTableUpdated(approvalTable);
        dismissConfirmDialog();
    }

    private void onCloseCancel(View view) {
        dismissConfirmDialog();
    }

    /**
     * An empty comment defaults to "拒绝". Only section B becomes the variables, and no next
     * assignee is set here, so approvalComment keeps any assignee set by an earlier action.
     */
    private void onRejectConfirm(View view) {
        if (currentTask == null) {
            showToast("数据异常，无法进行操作");
        } else {
            //检查审批意见有没有填写，没有填写，则默认为拒绝
            if (TextUtils.isEmpty(approvalComment.getComment())) {
                approvalComment.setComment("拒绝");
                sectionBData.setSupervisorComments("拒绝");
            }
            approvalComment.setVariables(BeanUtil.beanToMap(sectionBData));
            processPresenter.onApprovalSubmitted(approvalTable, currentTask.getTaskId(), approvalComment, false);
            dismissConfirmDialog();
        }
    }

    private void onRejectCancel(View view) {
        dismissConfirmDialog();
    }

    private void onCreateCancel(View view) {
        dismissConfirmDialog();
    }

    /**
     * Every visibility change triggers refresh, which does nothing until onCreateView has set
     * initialized.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refresh();
    }

    /**
     * While visible, the table is re-read from the host every time and dataLoaded is set. When
     * hidden after a load, only the onVisibleRefresh hook runs. When hidden before any load,
     * nothing happens.
     */
    @Override
    public void refresh() {
        if (!initialized) return;
        if (getUserVisibleHint()) {
            refreshApproval();
            dataLoaded = true;
        } else if (dataLoaded) {
            onVisibleRefresh();
        }
    }

    protected void onVisibleRefresh() {
    }

    /**
     * A null table from the host leaves the current binding and buttons untouched;
     * onTableCompleted is not called with null here.
     */
    protected void refreshApproval() {
        if (approvalListener.getApprovalTable() != null) {
            onTableCompleted(approvalTable = approvalListener.getApprovalTable());
        }
    }

    /**
     * Number, title and project leader are disabled whatever the argument is; only remarks and the
     * upload list follow it.
     */
    protected void setReadOnlyFields(boolean enabled) {
        numberField.setViewEnable(false);
        titleField.setViewEnable(false);
        projectLeaderField.setViewEnable(false);

        remarksField.setViewEnable(enabled);
        uploadField.setViewEnable(enabled);
    }

    /**
     * Request code 0xF00A is matched in onActivityResult to clean up a hole that was not in the
     * local store.
     */
    private void onEditHoleClick(View v) {
        if (holeDetail == null) {
            return;
        }
        HoleDetailInfoEditorActivity.start(getActivity(), holeDetail, 0xF00A);
    }

    private void onQrCodeClick(View v) {
        if (holeDetail == null) {
            return;
        }
        // The QR payload is the hole id prefixed with "H:".
        QrCodeDialogFragment qrcodeDialogFragment = QrCodeDialogFragment.newInstance("H:" + holeDetail.getHoleId());
        qrcodeDialogFragment.show(getChildFragmentManager(), QrCodeDialogFragment.class.getSimpleName());
    }

    private void onProjectDetailClick(View v) {
        if (holeDetail == null) {
            return;
        }
        // A missing projectInfo is checked with null authorities; a refused check shows the
        // access-failure toast.
        if (!Account.checkPermit(projectInfo == null ? null : projectInfo.getAuthorities(), "oss_qlc_project_detail", true)) {
            ToastUtils.showIconToastRes(getContext(), R.string.access_failure, R.drawable.ic_warnning);
            return;
        }
        ProjectDetailFragment detailFragment = ProjectDetailFragment.newInstance(holeDetail.getProjectId());
        detailFragment.show(getChildFragmentManager(), ProjectDetailFragment.class.getSimpleName());
    }

    /**
     * The tag is set in bindHoleDetail, so a click before the hole is bound passes null to
     * openLocation.
     */
    private void onHoleImageClick(View v) {
        HoleDetailInfo holeDetailInfo = (HoleDetailInfo) v.getTag(R.id.open);
        HoleActionsHelper.openLocation(getContext(), holeDetailInfo);
    }

    private void onLayerListMenuClick(View v) {
        if (holeDetail == null) {
            return;
        }
        HoleActionsHelper.HoleMenuPresenterHolder.HoleMenuClickHandler holeMenuClickHandler = menuClickListener;
        if (holeMenuClickHandler != null) {
            holeMenuClickHandler.onHoleAction(v, projectInfo, holeDetail);
        }
    }

    private void onLayerPictureMenuClick(View v) {
        if (holeDetail == null) {
            return;
        }
        HoleActionsHelper.HoleMenuPresenterHolder.HoleMenuClickHandler holeMenuClickHandler = menuClickListener;
        if (holeMenuClickHandler != null) {
            holeMenuClickHandler.onHoleAction(v, projectInfo, holeDetail);
        }
    }

    private void onSamplingMenuClick(View v) {
        if (holeDetail == null) {
            return;
        }
        HoleActionsHelper.HoleMenuPresenterHolder.HoleMenuClickHandler holeMenuClickHandler = menuClickListener;
        if (holeMenuClickHandler != null) {
            holeMenuClickHandler.onHoleAction(v, projectInfo, holeDetail);
        }
    }

    private void onPhotosMenuClick(View v) {
        if (holeDetail == null) {
            return;
        }
        HoleActionsHelper.HoleMenuPresenterHolder.HoleMenuClickHandler holeMenuClickHandler = menuClickListener;
        if (holeMenuClickHandler != null) {
            holeMenuClickHandler.onHoleAction(v, projectInfo, holeDetail);
        }
    }

    /**
     * Continues only for sampling, R.id.sml, layer picture, layer list and photos ids. A hole with
     * status "0" leads, after the permission check, to the receive dialog. Status "1" also needs
     * the account to manage the hole and leads to the open dialog. Any other status opens the
     * menu's screen. R.id.sml passes the filter but has no case in the last switch, so it acts
     * only for status "0" or "1".
     */
    private void onMenuAction(View menuView, ProjectInfo pi, HoleDetailInfo hole) {
        Account account = Account.loadDefault(getContext());
        int id = menuView.getId();
        // 只处理分层、柱状图、照片、取样菜单
        if (id != R.id.holedetail_memu_sampling && id != R.id.sml) {
            switch (id) {
                case R.id.holedetail_memu_layerPicture:
                case R.id.holedetail_memu_layerlist:
                case R.id.holedetail_memu_photos:
                    break;
                default:
                    return;
            }
        }
        if ("0".equals(hole.getStatus())) {
            if (!Account.checkPermit(pi == null ? null : pi.getAuthorities(), "oss_qlc_project_hole_get", true)) {
                ToastUtils.showIconToastRes(getContext(), R.string.access_failure, R.drawable.ic_warnning);
                return;
            }
            String holeName = TextUtils.isEmpty(hole.getHoleNo()) ? "" : hole.getHoleNo();
            ConfirmDialogFragment<HoleDetailInfo> confirmDialogFragment = ConfirmDialogFragment.newInstance("领取提示", "钻孔:" + holeName + "\n请向右滑动继续确认", hole);
            confirmDialogFragment.setListener(this::onContinueHoleReceive);
            confirmDialogFragment.show(getChildFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
            return;
        }
        if ("1".equals(hole.getStatus())) {
            if (!Account.checkPermit(pi == null ? null : pi.getAuthorities(), "oss_qlc_project_hole_open", true)) {
                ToastUtils.showIconToastRes(getContext(), R.string.access_failure, R.drawable.ic_warnning);
                return;
            }
            if (!Account.didHoleManagedBy(account, hole)) {
                showToast("此孔已被他人领取无法进行开孔操作，可联系其负责人进行移交");
                return;
            }
            ConfirmDialogFragment<HoleDetailInfo> confirmDialogFragment = ConfirmDialogFragment.newInstance("开孔提示", "请向右滑动继续确认", hole);
            confirmDialogFragment.setListener(this::onContinueHoleOpen);
            confirmDialogFragment.show(getChildFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
            return;
        }
        switch (menuView.getId()) {
            case R.id.holedetail_memu_layerlist:
                // The local editor opens only for the account managing the hole, and only after
                // the permission check; other accounts get the web view without a permission
                // check. Sampling and photos follow the same rule.
                if (Account.didHoleManagedBy(account, hole)) {
                    if (!Account.checkPermit(pi == null ? null : pi.getAuthorities(), "oss_qlc_project_hole_layer_view", true)) {
                        ToastUtils.showIconToastRes(getContext(), R.string.access_failure, R.drawable.ic_warnning);
                        return;
                    }
                    HoleLayerListActivity.startLocal(getContext(), hole.getProjectId(), hole.getHoleId());
                } else {
                    HoleLayerListActivity.startWeb(getContext(), hole.getProjectId(), hole.getHoleId());
                }
                break;
            case R.id.holedetail_memu_sampling:
                if (Account.didHoleManagedBy(account, hole)) {
                    if (!Account.checkPermit(pi == null ? null : pi.getAuthorities(), "oss_qlc_project_hole_experiment", true)) {
                        ToastUtils.showIconToastRes(getContext(), R.string.access_failure, R.drawable.ic_warnning);
                        return;
                    }
                    HoleExperimentActivity.startLocalEdit(getContext(), hole.getProjectId(), hole.getHoleId());
                } else {
                    HoleExperimentActivity.startWebView(getContext(), hole.getProjectId(), hole.getHoleId());
                }
                break;
            // The histogram has no local variant: it always requires its permission and opens the
            // web view.
            case R.id.holedetail_memu_layerPicture:
                if (!Account.checkPermit(pi == null ? null : pi.getAuthorities(), "oss_qlc_project_hole_histogram", true)) {
                    ToastUtils.showIconToastRes(getContext(), R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }
                HoleHistogramActivity.startQlcWeb(getContext(), hole.getProjectId(), hole.getHoleId());
                break;
            case R.id.holedetail_memu_photos:
                if (Account.didHoleManagedBy(account, hole)) {
                    if (!Account.checkPermit(pi == null ? null : pi.getAuthorities(), "oss_qlc_project_hole_photo_list", true)) {
                        ToastUtils.showIconToastRes(getContext(), R.string.access_failure, R.drawable.ic_warnning);
                        return;
                    }
                    HolePhotoGalleryActivity.launchLocal(getContext(), hole.getProjectId(), hole.getHoleId());
                } else {
                    HolePhotoGalleryActivity.launchWeb(getContext(), hole.getProjectId(), hole.getHoleId());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Swiping to confirm hands the dialog to the presenter's hole code picker to finish receiving
     * the hole.
     */
    private void onContinueHoleReceive(ConfirmDialogFragment dialog, HoleDetailInfo hole) {
        holeDetailPresenter5.showHoleCodePicker(dialog, hole.getProjectId(), hole.getHoleId());
    }

    /**
     * Swiping to confirm opening passes the dialog and hole id to the presenter's status picker.
     */
    private void onContinueHoleOpen(ConfirmDialogFragment dialog, HoleDetailInfo hole) {
        holeDetailPresenter5.showHoleStatusPicker(dialog, hole.getHoleId());
    }

    /**
     * Stores the new process instance id in the arguments so a re-created fragment reads it in
     * onAttach. It then rebinds, passes the table to the host and sets RESULT_OK on the activity.
     * The arguments must be non-null, which newInstance ensures.
     */
    @Override
    public void onTableSaved(ApprovalTable approvalTable) {
        isNewApproval = false;
        processInstanceId = approvalTable.getProcessInstanceId();
        Bundle arguments = getArguments();
        arguments.putString(EXTRA_ID, processInstanceId);
        onTableCompleted(approvalTable);
        approvalListener.setApprovalTable(approvalTable);
        getActivity().setResult(Activity.RESULT_OK);
    }

    /**
     * Only RESULT_OK results are handled. A picked file's Uri is turned into a path and added to
     * the upload list. An empty path shows a toast, and a file path already in the list is dropped
     * by appendFiles.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_FILE_PICK: {
                    Uri fileUri = data.getData();
                    String filePath = FileUtils2.resolvePath(getActivity(), fileUri);
                    LogUtils.debug("File Path: " + filePath);
                    if (TextUtils.isEmpty(filePath)) {
                        ToastUtils.showToast(getActivity(), "未知原因，选取文件失败");
                    } else {
                        List<String> filePaths = new ArrayList<>();
                        filePaths.add(filePath);
                        appendFiles(filePaths);
                    }
                }
                break;
                // Returning from the hole editor: a hole that loadHoleData did not find locally is
                // removed through the presenter.
                case 0xF00A: {
                    if (!holeExists) {
                        holeDetailPresenter2.removeHole(holeId);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onUriLoaded(Uri uri) {
    }

    /**
     * Edit is shown only when the project grants the edit permission and the current user id
     * equals the hole's recorder id. INVISIBLE keeps the button's space in the layout. holeDetail
     * must be set, which holds when this follows the onSelect call in bindHoleDetail.
     */
    @Override
    public void showInfo(ProjectInfo projectInfo) {
        this.projectInfo = projectInfo;
        if (Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_edit", true) && Account.getDefaultUserId(getContext()).equals(holeDetail.getRecorderId())) {
            editButtonView.setVisibility(View.VISIBLE);
        } else {
            editButtonView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showHoleDetail2(HoleDetailInfo holeDetailInfo) {
        bindHoleDetail(holeDetailInfo);
    }

    /**
     * If the hole is stored locally, the observer on it is replaced so later store changes rebind
     * the view on the main thread. Waiting, running or failed UPDATE_HOLE_DETAIL tasks with the
     * same params are deleted before one new task is queued. If the hole is not found, including
     * when holeId is empty, the presenter is asked to remove it.
     */
    private void loadHoleData() {
        Box<HoleDetailInfo> holeDb = MyApplication.holeDetailInfoBox();
        HoleDetailInfo localHole = !TextUtils.isEmpty(holeId) ? holeDb.query().equal(HoleDetailInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst() : null;
        if (localHole != null) {
            holeExists = true;
            //查到了本地数据，直接刷新
            subscriptions.cancel();
            holeDb.query().equal(HoleDetailInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().subscribe(subscriptions)
                    .on(AndroidScheduler.mainThread()).onError(new ErrorObserver() {
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }
                    }).observer(this::onHoleListLoaded);
            // Params are matched as exact JSON text, e.g. {"holeId":"H1"}, so removal and
            // insertion must build the map the same way.
            HashMap<String, Object> taskParams = new HashMap<>();
            taskParams.put("holeId", holeId);
            MyApplication.taskInfoBox().query()
                    .equal(TaskInfo_.type, TaskInfo.TaskType.UPDATE_HOLE_DETAIL.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .in(TaskInfo_.state, new String[]{TaskInfo.TaskState.WAITING.getValue(), TaskInfo.TaskState.DOING.getValue(), TaskInfo.TaskState.FAILURE.getValue()}, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(TaskInfo_.params, new Gson().toJson(taskParams), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().remove();
            //创建任务
            TaskInfo taskInfo = new TaskInfo(TaskInfo.TaskType.UPDATE_HOLE_DETAIL, taskParams);
            MyApplication.taskInfoBox().put(taskInfo);
        } else {
            holeExists = false;
            holeDetailPresenter2.removeHole(holeId);
        }
    }

    /**
     * The observer delivers the query results; the first match is bound, and an empty result gives
     * null, which bindHoleDetail ignores.
     */
    private void onHoleListLoaded(List<HoleDetailInfo> list) {
        HoleDetailInfo local = list != null && !list.isEmpty() ? list.get(0) : null;
        showHoleDetail2(local);
    }

    /**
     * Keeps the hole for the menu handlers, requests project info once (the reply goes to
     * showInfo), loads a static or default map and fills each summary view with its placeholder.
     */
    private void bindHoleDetail(HoleDetailInfo holeDetailInfo) {
        if (holeDetailInfo == null) {
            return;
        }
        this.holeDetail = holeDetailInfo;
        if (this.projectInfo == null) {
            this.projectInfoPresenter.onSelect(holeDetailInfo.getProjectId());
        }
        mapImage.setTag(R.id.open, holeDetailInfo);
        // Without coordinates the default map drawable is shown and no map request is made.
        LatLng latLng = holeDetailInfo.getLatLng(getContext());
        if (latLng == null) {
            showDefaultMap();
        } else {
            showStaticMap(latLng.longitude, latLng.latitude);
        }
        setText(holeNoView, holeDetailInfo.getHoleNo(), "暂无编号");// 钻孔编号
        setText(holeTypeView, holeDetailInfo.getHoleTypeLabel(), "未知类型");// 钻孔类型
        // The first element of the status pair is the label; an empty label hides the status view.
        Pair statusStyle = holeDetailInfo.getStatusStyle();
        if (TextUtils.isEmpty((CharSequence) statusStyle.first)) {
            statusView.setVisibility(View.GONE);
        } else {
            statusView.setVisibility(View.VISIBLE);
            setText(statusView, (String) statusStyle.first, "未知状态");// 当前状态
        }

        setText(holeXView, holeDetailInfo.getHoleX(), "暂无");// X
        setText(holeYView, holeDetailInfo.getHoleY(), "暂无");// Y
        setMeters(holeLevelView, holeDetailInfo.getHoleLevel());// 孔口标高
        setMeters(holeDepthDesignView, holeDetailInfo.getHoleDepthDesign());//孔深-设计
        setMeters(holeDepthView, holeDetailInfo.getHoleDepth());//孔深-实测
        setDecimalText(diameterView, holeDetailInfo.getDiameter(), "mm");//钻头直径
        setMeters(casingLengthView, holeDetailInfo.getCasingLength());//套管长度
        setText(foremanNameView, holeDetailInfo.getForemanName(), "");//班长姓名
        setText(foremanMobileView, holeDetailInfo.getForemanMobile(), "");//班长电话
        setText(drillingMethodView, holeDetailInfo.getDrillingMethod(), "");//钻进方法
        setText(constructionAreaView, holeDetailInfo.getConstructionArea(), "");//施工区域

        setMeters(waterDepthView, holeDetailInfo.getWaterDepth());
        setMeters(waterDepthFirstlyView, holeDetailInfo.getWaterDepthFirstly());// 初见地下水水位
        setMeters(waterDepthStableView, holeDetailInfo.getWaterDepthStable());// 稳定地下水水位

        if (holeDetailInfo.getOpenDate() != null && holeDetailInfo.getEndDate() != null) {
            DateUtils.formatDate(holeDetailInfo.getOpenDate());
            DateUtils.formatDate(holeDetailInfo.getEndDate());
        }
        setText(openDateView, DateUtils.formatDate(holeDetailInfo.getOpenDate()), "暂无");// 开工日期
        // A missing end date shows "至今" when an open date exists, and "暂无" when neither date
        // exists.
        setText(endDateView, DateUtils.formatDate(holeDetailInfo.getEndDate()), TextUtils.isEmpty(holeDetailInfo.getOpenDate()) ? "暂无" : "至今");// 完工日期
        setText(checkTimeView, holeDetailInfo.getCheckTime(), "");//检查时间
        setText(stableTimeView, holeDetailInfo.getStableTime(), "");//稳定时间

        // Null or 0 shows "否"; any other value shows "是".
        isOriginView.setText(holeDetailInfo.getIsOrigin() == null || holeDetailInfo.getIsOrigin() == 0 ? "否" : "是");

        if (this.loadingDialog3 != null) {
            this.loadingDialog3.dismiss();
            this.loadingDialog3 = null;
        }
    }

    private void showDefaultMap() {
        Glide.with(getContext()).load(R.drawable.ic_map_default).into(mapImage);
    }

    /**
     * Builds a static map request centered on longitude,latitude, in that order (e.g. 116.4 and
     * 39.9 give "116.4,39.9"), at zoom 15 and 400*250 pixels, with a marker on the same point.
     * Glide resizes to 400x250 and shows the default drawable while loading, for a null URL and on
     * error.
     */
    private void showStaticMap(Double longitude, Double latitude) {
        String key = "YOUR_AMAP_KEY";
        String center = longitude + "," + latitude; //设置地图的中心点坐标
        String markers = "https://assets.example/marker/loc.png";
        String url = "http://restapi.amap.com/v3/staticmap?location=" + center + "&zoom=15&size=400*250&scale=1&markers=-1," + markers + ",0:" + longitude + "," + latitude + "&key=" + key;
        RequestOptions configRequest = new RequestOptions();
        configRequest.override(400, 250)
                .placeholder(R.drawable.ic_map_default)
                .fallback(R.drawable.ic_map_default);
        Glide.with(getContext()).load(url)
                .apply(configRequest.error(R.drawable.ic_map_default))
                .into(mapImage);
    }

    @Override
    public void onTableResult(ApprovalTable approvalTable, Serializable data) {
    }

    /**
     * A null table hides only reject, approve and create. Otherwise the sections are rebuilt from
     * the table's variables and the hole is loaded. Editability and the review section come from
     * the current task, and the buttons from the new-approval flag and the state.
     */
    @Override
    public void onTableCompleted(ApprovalTable approvalTable) {
        if (approvalTable == null) {
            rejectButton.setVisibility(View.GONE);
            approvedButton.setVisibility(View.GONE);
            createButton.setVisibility(View.GONE);
            return;
        }

        this.approvalTable = approvalTable;
        sectionAData = approvalTable.variablesToBean(HoleCheckA14SectionA.class);
        holeId = sectionAData.getHoleId();
        projectId = sectionAData.getProjectId();

        loadHoleData();
        bindSectionA(sectionAData);
        //当前的工作流的任务，都是自己需要执行的任务
        if (approvalTable.getTasks() != null && !approvalTable.getTasks().isEmpty()) {
            // Only the first task is acted on; later tasks in the list are ignored.
            currentTask = approvalTable.getTasks().get(0);
            //如果是提交验收表
            if (TASK_SUBMIT_A14.equals(currentTask.getTaskName())) {
                editable = true;
                setReadOnlyFields(true);
                //检查之前审批数据里有没有工程负责人审批表单，有则进行绑定显示
                if (approvalTable.getItems() != null && !approvalTable.getItems().isEmpty() && TASK_SUPERVISOR_APPROVAL.equals(approvalTable.getItems().get(approvalTable.getItems().size() - 1).getTaskName())) {
                    sectionBData = approvalTable.variablesToBean(HoleCheckA14SectionB.class);
                    bindSectionB(sectionBData);
                    setFormEditable(false);
                    approvalLayout.setVisibility(View.VISIBLE);
                }
            } else if (TASK_SUPERVISOR_APPROVAL.equals(currentTask.getTaskName())) {
                editable = false;
                setReadOnlyFields(false);
                // An existing sectionBData is kept, so comments typed before a refresh are not
                // overwritten by the stored variables.
                if(sectionBData == null){
                    sectionBData = approvalTable.variablesToBean(HoleCheckA14SectionB.class);
                }
                //当前工程负责人审批，自己需要填写的项目
                bindSectionB(sectionBData);
                setFormEditable(true);
                // The review section stays hidden while the task still has the Claim authority, so
                // it can be filled only after claiming.
                approvalLayout.setVisibility(currentTask.getAuthorities() != null && currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.GONE : View.VISIBLE);
            }
        } else {
            //没有正在执行的工作流任务
            currentTask = null;
            editable = false;
            setReadOnlyFields(false);
            // With no running task, the review section is shown read-only only when the last
            // history item is the review step.
            if (approvalTable.getItems() != null && !approvalTable.getItems().isEmpty() && TASK_SUPERVISOR_APPROVAL.equals(approvalTable.getItems().get(approvalTable.getItems().size() - 1).getTaskName())) {
                approvalLayout.setVisibility(View.VISIBLE);
                sectionBData = approvalTable.variablesToBean(HoleCheckA14SectionB.class);
                bindSectionB(sectionBData);
                setFormEditable(false);
            } else {
                approvalLayout.setVisibility(View.GONE);
            }
        }
        // A null or DEFAULT state means the table has not been created yet: the form becomes
        // editable and create is the only action button.
        isNewApproval = approvalTable.getState() == null || ApprovalState.DEFAULT.equals(approvalTable.getState());
        if (isNewApproval) {
            editable = true;
            setReadOnlyFields(true);
            rejectButton.setVisibility(View.GONE);
            approvedButton.setVisibility(View.GONE);
            createButton.setVisibility(View.VISIBLE);
            //以下按钮不显示
            applyButton.setVisibility(View.GONE);
            claimButton.setVisibility(View.GONE);
            unclaimButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);

        } else {
            createButton.setVisibility(View.GONE);
        }
        // Null counts as DEFAULT. States without a case here, DEFAULT among them, keep the button
        // visibility set above.
        ApprovalState state = approvalTable.getState() == null ? ApprovalState.DEFAULT : approvalTable.getState();
        switch (state) {
            case GOING: {
                // With no task or no authorities, the only possible action is close, and it is
                // shown only to the applicant whose id matches the logged-in user.
                if (currentTask == null || currentTask.getAuthorities() == null) {
                    rejectButton.setVisibility(View.GONE);
                    approvedButton.setVisibility(View.GONE);
                    applyButton.setVisibility(View.GONE);
                    claimButton.setVisibility(View.GONE);
                    unclaimButton.setVisibility(View.GONE);
                    //关闭，只能申请者本人才能看到并操作
                    if (!TextUtils.isEmpty(approvalTable.getApplicantId()) && approvalTable.getApplicantId().equals(Account.getDefaultUserId(getActivity()))) {
                        closeButton.setVisibility(View.VISIBLE);
                    } else {
                        closeButton.setVisibility(View.GONE);
                    }
                } else {
                    // Each button is visible exactly when the task grants its authority, e.g.
                    // authorities [Claim] show only the claim button.
                    rejectButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Reject) ? View.VISIBLE : View.GONE);
                    approvedButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Approved) ? View.VISIBLE : View.GONE);
                    applyButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Apply) ? View.VISIBLE : View.GONE);
                    claimButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Claim) ? View.VISIBLE : View.GONE);
                    unclaimButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Unclaim) ? View.VISIBLE : View.GONE);
                    closeButton.setVisibility(currentTask.getAuthorities().contains(ApprovalAuthority.Close) ? View.VISIBLE : View.GONE);
                }
            }
            break;
            // Finished processes hide the file list and every action button; ENDED below does the
            // same.
            case TERMINATED: {
                uploadField.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                approvedButton.setVisibility(View.GONE);
                applyButton.setVisibility(View.GONE);
                claimButton.setVisibility(View.GONE);
                unclaimButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
            }
            break;
            case ENDED: {
                uploadField.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                approvedButton.setVisibility(View.GONE);
                applyButton.setVisibility(View.GONE);
                claimButton.setVisibility(View.GONE);
                unclaimButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
            }
            break;
        }
    }

    /**
     * Enables or disables the two section B inputs; this also governs the quick-input icon through
     * the config callback.
     */
    private void setFormEditable(boolean enabled) {
        supervisorCommentsField.setViewEnable(enabled);
        remarksField.setViewEnable(enabled);
    }

    /**
     * The first bind shows the table's files and stores that list in the tag. On later binds the
     * table's files replace the list, but local files not yet uploaded (empty fileId with a path)
     * in the previous tag list are appended again. Example: previous [a (id 1), b (path /x.pdf)]
     * and table [a] give [a, /x.pdf].
     */
    private void bindSectionA(HoleCheckA14SectionA sectionA) {
        holeId = sectionAData.getHoleId();
        FormFieldBinder.setStringText(numberField, sectionA.getNo());
        FormFieldBinder.setStringText(titleField, sectionA.getTitle());
        FormFieldBinder.setOptionText(projectLeaderField, sectionA.getProjectLeaderName());
        Object uploadTag = uploadField.getTag(R.id.open);
        if (uploadTag == null) {
            uploadField.setData(sectionA.getFiles());
            uploadField.setTag(R.id.open, sectionA.getFiles());
        } else {
            uploadField.setData(sectionA.getFiles());
            uploadField.setTag(R.id.open, sectionA.getFiles());
            List<FileUploadDto> itemList = (List<FileUploadDto>) uploadTag;
            //只需要新增的文件，上传其余的已经上传的不需要再重复
            List<String> filePaths = new ArrayList<>();
            for (int i = 0; i < itemList.size(); i++) {
                if (TextUtils.isEmpty(itemList.get(i).getFileId()) && !TextUtils.isEmpty(itemList.get(i).getPath())) {
                    filePaths.add(itemList.get(i).getPath());
                }
            }
            if (!filePaths.isEmpty()) {
                appendFiles(filePaths);
            }
        }
    }

    /**
     * Copies the stored supervisor comments and remarks into the two section B fields.
     */
    private void bindSectionB(HoleCheckA14SectionB sectionB) {
        FormFieldBinder.setStringText(supervisorCommentsField, sectionB.getSupervisorComments());
        FormFieldBinder.setStringText(remarksField, sectionB.getRemarks());
    }

    /**
     * Drops incoming paths already in the list (each existing entry removes one equal path from
     * filePathList, which is modified in place). Each remaining path is wrapped as an
     * "uploadFiles" entry and added to the tag's list. Field, tag and sectionAData then share that
     * list. Example: existing ["/a"] plus ["/a", "/b"] adds only "/b", and nothing changes when
     * every path is already present.
     */
    private void appendFiles(List<String> filePathList) {
        List<FileUploadDto> itemList;
        Object data = uploadField.getTag(R.id.open);
        if (data != null) {
            itemList = (List<FileUploadDto>) data;
        } else {
            itemList = new ArrayList<>();
        }
        //检查现有的文件路径里面，有没有已经存在的，存在的话移除
        if (!itemList.isEmpty()) {
            for (int i = 0; i < itemList.size(); i++) {
                filePathList.remove(itemList.get(i).getPath());
            }
        }
        List<FileUploadDto> uploadDtoList = new ArrayList<>();
        for (int i = 0; i < filePathList.size(); i++) {
            FileUploadDto uploadDto = new FileUploadDto("uploadFiles", filePathList.get(i));
            uploadDtoList.add(uploadDto);
        }
        if (!uploadDtoList.isEmpty()) {
            itemList.addAll(uploadDtoList);
            uploadField.setData(itemList);
            uploadField.setTag(R.id.open, itemList);
            sectionAData.setFiles(itemList);
        }
    }

    /**
     * 文件上传列表
     */
    public static class FileUploadBinder extends ItemViewBinder<FileUploadDto, FileUploadBinder.FileViewHolder> {

        /**
         * The context is stored but not read by the shown binder methods; the listener receives
         * name clicks and deletions.
         */
        private final Context context;
        private final FileActionListener listener;
        /**
         * A null enabler counts as not editable, so no delete icons are shown.
         */
        private final Enableable actionEnabler;

        public FileUploadBinder(Context context, FileActionListener listener, Enableable actionEnabler) {
            this.context = context;
            this.listener = listener;
            this.actionEnabler = actionEnabler;
        }

        /**
         * Shows a placeholder for a missing name. The item is tagged on both the title and the
         * action view so the click handlers can find it. The delete icon and left-edge background
         * appear only when the enabler is both enabled and dirty.
         */
        @Override
        protected void onBindViewHolder(@NonNull FileViewHolder holder, @NonNull FileUploadDto item) {
            String fileName = item.getFileName();
            if (TextUtils.isEmpty(fileName)) {
                holder.titleView.setText("未命名文件");
            } else {
                holder.titleView.setText(fileName);
            }
            holder.titleView.setTag(R.id.open, item);
            holder.titleView.setOnClickListener(this::onNameClick);
            //在可已编辑范围内
            if (actionEnabler != null && actionEnabler.isEnabled() && actionEnabler.isDirty()) {
                holder.actionView.setVisibility(View.VISIBLE);
                holder.titleView.setBackgroundResource(R.drawable.bg_file_name_left);
            } else {
                holder.actionView.setVisibility(View.GONE);
                holder.titleView.setBackground(null);
            }
            holder.actionView.setTag(R.id.open, item);
            holder.actionView.setOnClickListener(this::onDeleteClick);
        }

        /**
         * A click with no tagged item or no listener is ignored.
         */
        private void onNameClick(View v) {
            FileUploadDto fileUploadDto = (FileUploadDto) v.getTag(R.id.open);
            if (listener != null && fileUploadDto != null) {
                listener.onClick(fileUploadDto);
            }
        }

        /**
         * The boolean from onRemove is not used; the handler updates the field's list itself.
         */
        private void onDeleteClick(View v) {
            FileUploadDto fileUploadDto = (FileUploadDto) v.getTag(R.id.open);
            if (listener != null && fileUploadDto != null) {
                listener.onRemove(fileUploadDto);
            }
        }

        @NonNull
        @Override
        protected FileViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // Each row uses layout_custom_item, which holds tvTitle and btnAction.
            View view = inflater.inflate(R.layout.layout_custom_item, parent, false);
            return new FileViewHolder(view);
        }

        /**
         * Inner class holding the row's views; itemView is redeclared and holds the same view
         * passed to super.
         */
        public class FileViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public TextView titleView;
            public ImageView actionView;

            public FileViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.titleView = itemView.findViewById(R.id.tvTitle);
                this.actionView = itemView.findViewById(R.id.btnAction);
            }
        }

    }
}
