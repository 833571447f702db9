/*
 * Runs the screen for filling in and submitting an A14 acceptance form for one borehole: it shows
 * the hole's details, collects the form fields and attached documents, and submits them as an A14
 * approval. A caller passes a project and a hole through start(). onCreate reads them, builds the
 * form (setUpForm), binds the detail views and hole menus (initView, which also begins loading the
 * hole), then pre-fills the number and title. Hole details come from a local ObjectBox query or
 * from holePresenter. Form values build up in sectionA and sectionB through field listeners. The
 * create button validates sectionA and hands it, with the attached files, to approvalPresenter.
 * The result opens the approval screen and closes this one.
 */
package com.synotia.suishenxing.activity.metro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import app.contract.HoleDetailContract3;
import app.contract.HoleDetailFormContract;
import app.contract.MemberContract;
import app.contract.ProjectInfoContract;
import app.contract.WorkLoadApprovalContract;
import app.editor.Enableable;
import app.view.RxContract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps.model.LatLng;
import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.ui.dialog.LoadingDialog2;
import com.welbefen.lib.ui.dialog.ToastUtils;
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
import com.synotia.suishenxing.beans.MemberInfo;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.TaskInfo_;
import com.synotia.suishenxing.beans.metro.HoleCheckA14SectionA;
import com.synotia.suishenxing.beans.metro.HoleCheckA14SectionB;
import com.synotia.suishenxing.beans.metro.WorkLoadFlowBean;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.beans.wf.ApprovalType;
import com.synotia.suishenxing.fragment.ConfirmDialogFragment;
import com.synotia.suishenxing.fragment.HoleActionsHelper;
import com.synotia.suishenxing.fragment.ProjectDetailFragment;
import com.synotia.suishenxing.fragment.QrCodeDialogFragment;
import com.synotia.suishenxing.fragment.SwipeConfirmDialog;
import com.synotia.suishenxing.mvp.presenter.ApprovalSubmitPresenter;
import com.synotia.suishenxing.mvp.presenter.HoleDetailPresenter2;
import com.synotia.suishenxing.mvp.presenter.HoleDetailPresenter5;
import com.synotia.suishenxing.mvp.presenter.MemberPresenter;
import com.synotia.suishenxing.mvp.presenter.ProjectInfoPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormInputActionField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import io.objectbox.Box;
import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import option.FileActionListener;
import option.OptionSelectListener;

/**
 * 勘察钻孔终孔验收（A14）
 */
public class HoleCheckA14ListActivity extends BaseActivity implements WorkLoadApprovalContract.View2, HoleDetailContract3.HoleDetailView, ProjectInfoContract.View2, HoleDetailFormContract.View2, MemberContract.MemberCallback {
    /**
     * Choices offered by the quick-input action on the supervisor comments field; picking one goes
     * through applyOpinion, which writes it into both the field and sectionB.
     */
    private static final List<String> OPINION_OPTIONS = new ArrayList<String>() {
        {
            add("通过验收");
            add("已阅");
            add("同意");
            add("拒绝");
            add("拟同意");
        }
    };
    /**
     * Request code passed to the file picker so that onActivityResult can tell a picked document
     * apart from the editor result (61450).
     */
    private static final int REQUEST_PICK_FILE = 0x2012;
    /**
     * Project and hole exactly as received in the launching intent; submission takes the project
     * id and hole id from these, not from the refreshed currentProject or currentHole.
     */
    private HoleDetailInfo initialHole;
    private ProjectInfo initialProject;
    private HoleDetailPresenter2 holePresenter;
    private ProjectInfoPresenter projectPresenter;
    private ApprovalSubmitPresenter approvalPresenter;
    private HoleDetailPresenter5 operationPresenter;
    private String holeId;
    private FormInputActionField holeNoField;
    private FormInputField titleField;
    private FormOptionField projectLeaderField;
    private FormCustomField uploadField;
    private FormInputActionField supervisorCommentsField;
    private FormInputField remarksField;
    private Button createButton;

    private TextView holeNoView;//编号
    private TextView holeXView;
    private TextView holeYView;
    private TextView holeLevelView;//地面高程
    private TextView holeDepthDesignView;//设计深度
    private TextView holeDepthView;//终孔深度
    private TextView waterDepthView;//水位深度
    private TextView waterDepthFirstView;//初见水深度
    private TextView waterDepthStableView;//稳定水位
    private TextView statusView;//状态
    private TextView openDateView;//开孔日期
    private TextView endDateView;//完工日期
    private TextView holeTypeView;//类型
    private TextView diameterView;//口径
    private TextView casingLengthView;//护壁(套管)长度
    private TextView foremanNameView;//负责人
    private TextView foremanMobileView;//负责人电话
    private TextView drillingMethodView;//钻探方法
    private TextView constructionAreaView;//施工范围
    private ImageView mapImageView;
    private View editButton;
    /**
     * Latest hole bound by bindHole; every menu, edit and QR handler returns early while it is
     * still null.
     */
    private HoleDetailInfo currentHole;
    private LoadingDialog2 loadingDialog;
    private TextView isOriginView;//是否是原始孔
    private TextView checkTimeView;//验收时间
    private TextView stableTimeView;//稳定水位测试时间
    private ProjectInfo currentProject;
    private ImageView qrCodeImage;
    /**
     * Set to handleMenuAction in initView; the four hole menu click handlers forward through it
     * together with currentProject and currentHole.
     */
    private HoleActionsHelper.HoleMenuPresenterHolder.HoleMenuClickHandler menuClickHandler;
    /**
     * Holds the ObjectBox query subscription made in loadHoleData so that onDestroy can cancel it
     * and stop updates reaching a destroyed activity.
     */
    private DataSubscriptionList objectBoxSubscription = new DataSubscriptionList();

    private TextView projectDetailMenu;
    private TextView holeDetailMenu;
    private TextView layerListMenu;
    private TextView layerPictureMenu;
    private TextView samplingMenu;
    private TextView photosMenu;
    private LinearLayout menuLayout;
    /**
     * Form values are collected here while the user types or picks; sectionA is what the create
     * button validates and submits.
     */
    private HoleCheckA14SectionA sectionA = new HoleCheckA14SectionA();
    private HoleCheckA14SectionB sectionB = new HoleCheckA14SectionB();
    private List<MemberInfo> memberList = new ArrayList<>();
    /**
     * Options for the project leader picker, rebuilt on each onMembersLoaded from members whose
     * user type name matches; key is the user id, value the user name.
     */
    private List<KeyValue> leaderOptions = new ArrayList<>();
    private MemberPresenter projectHolePresenter;
    /**
     * Number last delivered through showApprovalMessage; null until then, so fillHoleForm may
     * first put an empty number into the field.
     */
    private String holeNumber;

    /**
     * Each argument is put into the intent only when non-null, under "KEY_CONTENT" and "KEY_FORM".
     * onCreate reads the hole id from the hole without a null check, so a caller must always pass
     * a hole.
     */
    public static void start(Context context, ProjectInfo projectInfo, HoleDetailInfo holeDetailInfo) {
        Intent intent = new Intent(context, HoleCheckA14ListActivity.class);
        if (projectInfo != null){
            intent.putExtra("KEY_CONTENT", projectInfo);
        }
        if (holeDetailInfo != null){
            intent.putExtra("KEY_FORM", holeDetailInfo);
        }
        context.startActivity(intent);
    }

    /**
     * Builds the list of strings shown in the upload field. A file with no server id but with a
     * local path shows its path. Any other file shows its URL, and is skipped if it has none. For
     * example, {fileId empty, path "/sdcard/a.pdf"} gives "/sdcard/a.pdf"; {fileId "9", url "u"}
     * gives "u"; {fileId "9", url empty} adds nothing. A null or empty input yields an empty list.
     */
    public static List<String> collectFilePaths(List<FileUploadDto> uploadFiles) {
        List<String> filePaths = new ArrayList<>();
        if (uploadFiles != null && !uploadFiles.isEmpty()) {
            for (int i = 0; i < uploadFiles.size(); i++) {
                FileUploadDto dto = uploadFiles.get(i);
                // Only a file that has not been uploaded yet (no file id) and has a local path is
                // shown by its path; everything else falls through to the URL branch.
                if (TextUtils.isEmpty(dto.getFileId()) && !TextUtils.isEmpty(dto.getPath())) {
                    filePaths.add(dto.getPath());
                } else if (!TextUtils.isEmpty(dto.getUrl())) {
                    filePaths.add(dto.getUrl());
                }
            }
        }
        return filePaths;
    }

    /**
     * Finds the form fields and wires their listeners. It must run before initView and
     * fillHoleForm, because fillHoleForm writes into holeNoField and titleField and reads them
     * back.
     */
    private void setUpForm() {
        holeNoField = findViewById(R.id.no);
        titleField = findViewById(R.id.title);
        projectLeaderField = findViewById(R.id.projectLeader);
        uploadField = findViewById(R.id.uploadFile);
        supervisorCommentsField = findViewById(R.id.supervisorComments);
        remarksField = findViewById(R.id.remarks);
        createButton = findViewById(R.id.btnCreate);
        // Does nothing until the project is known. It then asks projectHolePresenter for that
        // project's members with status "1"; the picker itself is built in onMembersLoaded from
        // whatever list arrives there.
        projectLeaderField.setOnOptionClick(v -> {
            if (currentProject == null) {
                return;
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("projectId", currentProject.getProjectId());
            params.put("status", "1");
            projectHolePresenter.onMemberUpdated(currentProject.getProjectId(), params);
        });

        holeNoField.setActionImage(R.drawable.selector_btn_action_refresh_input);
        holeNoField.setActionLabel("刷新");
        // The refresh action is shown only while the number field is enabled; tapping it asks
        // approvalPresenter to clear the approval form, the same call onCreate makes.
        holeNoField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField source, boolean empty, boolean enabled) {
                return source.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField source, boolean empty, boolean enabled) {
                return false;
            }
        });
        holeNoField.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approvalPresenter.clearApprovalForm();
            }
        });

        supervisorCommentsField.setActionImage(R.drawable.selector_btn_action_quick_input);
        supervisorCommentsField.setActionLabel("快捷");
        supervisorCommentsField.setConfigCallback(new FormInputActionField.ConfigCallback() {
            @Override
            public boolean isActionShown(FormInputActionField source, boolean empty, boolean enabled) {
                return source.isEnabled();
            }

            @Override
            public boolean isActionAllowed(FormInputActionField source, boolean empty, boolean enabled) {
                return false;
            }
        });
        // Binds the quick-input action to a chooser over OPINION_OPTIONS; the chosen text reaches
        // sectionB through applyOpinion.
        DialogUtils.bindActionFieldDefault(getSupportFragmentManager(), supervisorCommentsField, OPINION_OPTIONS, this::applyOpinion);

        // Shared by the upload field and by each file row. A click tries to open the file and
        // shows a toast either way. A remove drops matching entries from the list kept in the
        // upload field's tag.
        FileActionListener<String> listener = new FileActionListener<String>() {
            @Override
            public void onClick(String input) {
                showToast("打开文件:" + input);
                try {
                    FileUtils.openFile(HoleCheckA14ListActivity.this, input);
                } catch (Exception e) {
                    showToast("打开文件失败:" + input);
                }
            }

            // Removes every entry whose path equals the given string, so duplicates with the same
            // path all go. It edits the tagged list in place, and always returns false.
            @Override
            public boolean onRemove(String input) {
                showToast("删除文件:" + input);
                // The upload field's R.id.open tag holds the List<FileUploadDto> that
                // onActivityResult appends to and the create button submits. This callback, that
                // result handler and the create button all share that one list.
                List<FileUploadDto> uploadFiles = (List<FileUploadDto>) HoleCheckA14ListActivity.this.uploadField.getTag(R.id.open);
                if (uploadFiles != null) {
                    Iterator<FileUploadDto> iterator = uploadFiles.iterator();
                    while (iterator.hasNext()) {
                        FileUploadDto dto = iterator.next();
                        if (dto.getPath().equals(input)) {
                            iterator.remove();
                        }
                    }
                }
                return false;
            }
        };

        // This policy reports enabled and dirty as true, so FileUploadBinder shows the delete
        // button on every row it binds.
        FileUploadBinder fileUploadBinder = new FileUploadBinder(this, listener, new Enableable() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public boolean isDirty() {
                return true;
            }
        });
        uploadField.getAdapter().register(FileUploadDto.class, fileUploadBinder);
        // Restricts the picker to office, PDF and text extensions; the result comes back to
        // onActivityResult under REQUEST_PICK_FILE.
        uploadField.setOnAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.pickFile(HoleCheckA14ListActivity.this, REQUEST_PICK_FILE, "doc", "docx", "xls", "xlsx", "pdf", "txt", "ppt", "pptx");
            }
        });
        uploadField.setOnClickListener(listener);
        // Submits only when sectionA.valid() returns an empty string; any non-empty string is
        // treated as the error message and shown instead. The attached-file list may be null if
        // nothing was picked.
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String error = sectionA.valid();
                if (!TextUtils.isEmpty(error)) {
                    showToast(error);
                } else {
                    List<FileUploadDto> uploadFiles = (List<FileUploadDto>) uploadField.getTag(R.id.open);
                    // When a user is logged in, the recorder is that account's name and id. When
                    // no one is logged in, only the recorder id is set, taken from the hole that
                    // opened this screen, and the name is left as it was.
                    Account account = Account.loadDefault(HoleCheckA14ListActivity.this);
                    if (Account.isLogin(account)) {
                        sectionA.setRecorderName(account.getUserName());
                        sectionA.setRecorderId(account.getUserId());
                    }
                    // Sign time is the moment of submission, formatted with second precision, e.g.
                    // "2024-01-05 14:03:09" style.
                    sectionA.setRecorderSignDate(DateUtils.formatMillis("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
                    sectionA.setProjectId(initialProject.getProjectId());
                    sectionA.setHoleId(initialHole.getHoleId());
                    if (!Account.isLogin(account)) {
                        sectionA.setRecorderId(initialHole.getRecorderId());
                    }
                    approvalPresenter.submitHoleCheckA14(sectionA, ApprovalType.A14,uploadFiles);
                }
            }
        });
        holeNoField.setOnTextChangedListener(this::onHoleNoChanged);
        titleField.setOnTextChangedListener(this::onTitleChanged);
        remarksField.setOnTextChangedListener(this::onRemarksChanged);
    }

    /**
     * Shows a single-choice dialog for a generic option field, pre-selecting the entry stored in
     * the field's R.id.open tag. The choice is saved back to that tag and shown as the field text,
     * so reopening the dialog pre-selects it.
     */
    @Override
    public void bindOptionFieldItems(SwipeConfirmDialog dialog, FormOptionField field, List<KeyValue> assets) {
        KeyValue selectedKeyValue = (KeyValue) field.getTag(R.id.open);
        DialogUtils.showSingleChoiceSimple(getSupportFragmentManager(), assets, selectedKeyValue != null ? selectedKeyValue.key : null, new DialogUtils.SingleSelectListener<KeyValue>() {
            @Override
            public void onSelect(KeyValue input) {
                field.setTag(R.id.open, input);
                field.setText(input.value);
            }
        });
    }

    /**
     * Title is "<project name>-<hole no>-勘察钻孔终孔验收表". Both texts are read back from the fields into
     * sectionA, so sectionA matches what is shown even if no text-change event fires.
     */
    private void fillHoleForm(ProjectInfo projectInfo, HoleDetailInfo holeDetailInfo) {
        holeNoField.setText(holeNumber);
        titleField.setText(projectInfo.getProjectName() + "-" + holeDetailInfo.getHoleNo() + "-勘察钻孔终孔验收表");
        sectionA.setNo(holeNoField.getText());
        sectionA.setTitle(titleField.getText());
    }

    /**
     * Keeps the supervisor comments field and sectionB in step when an opinion is picked from the
     * quick-input list.
     */
    private void applyOpinion(OptionSelectListener field, String opinion) {
        field.setText(opinion);
        sectionB.setSupervisorComments(opinion);
    }

    /**
     * Needs a bound hole. It opens the project detail dialog for the hole's project only if the
     * project's authorities grant "oss_qlc_project_detail"; with no project loaded yet, null
     * authorities are passed to the check.
     */
    private void onProjectDetailClick(View v) {
        if (currentHole == null) {
            return;
        }
        if (!Account.checkPermit(currentProject == null ? null : currentProject.getAuthorities(), "oss_qlc_project_detail", true)) {
            ToastUtils.showIconToastRes(this, R.string.access_failure, R.drawable.ic_warnning);
        } else {
            ProjectDetailFragment.newInstance(currentHole.getProjectId()).show(getSupportFragmentManager(), ProjectDetailFragment.class.getSimpleName());
        }
    }

    /**
     * This and the next three menu handlers share one body: ignore clicks until a hole is bound,
     * then pass the clicked view to handleMenuAction, which tells the menus apart by view id.
     */
    private void onLayerListMenuClick(View v) {
        if (currentHole == null) {
            return;
        }
        if (menuClickHandler != null) {
            menuClickHandler.onHoleAction(v, currentProject, currentHole);
        }
    }

    private void onLayerPictureMenuClick(View v) {
        if (currentHole == null) {
            return;
        }
        if (menuClickHandler != null) {
            menuClickHandler.onHoleAction(v, currentProject, currentHole);
        }
    }

    private void onSamplingMenuClick(View v) {
        if (currentHole == null) {
            return;
        }
        if (menuClickHandler != null) {
            menuClickHandler.onHoleAction(v, currentProject, currentHole);
        }
    }

    private void onPhotosMenuClick(View v) {
        if (currentHole == null) {
            return;
        }
        if (menuClickHandler != null) {
            menuClickHandler.onHoleAction(v, currentProject, currentHole);
        }
    }


    /**
     * Dispatches a hole menu tap by the hole's status. Status "0" (unclaimed) asks to confirm
     * claiming the hole. Status "1" (claimed) asks to confirm opening it, but only for the hole's
     * manager. Any other status opens the chosen page. Each step first checks its own permission
     * code and stops with an access-failure toast when that is missing.
     */
    private void handleMenuAction(final View v, final ProjectInfo projectInfo, final HoleDetailInfo holeInfo) {
        Account account = Account.loadDefault(this);
        List<String> menuCodes = null;
        switch (v.getId()) {
            case R.id.holedetail_memu_sampling:
            case R.id.sml:
            case R.id.holedetail_memu_layerlist:
            case R.id.holedetail_memu_layerPicture:
            case R.id.holedetail_memu_photos: {
                String status = holeInfo.getStatus();
                // Claiming needs "oss_qlc_project_hole_get". After the swipe confirmation,
                // claimHole passes the confirm dialog on to operationPresenter.
                if ("0".equals(status)) {
                    if (!Account.checkPermit(projectInfo == null ? null : projectInfo.getAuthorities(), "oss_qlc_project_hole_get", true)) {
                        ToastUtils.showIconToastRes(this, R.string.access_failure, R.drawable.ic_warnning);
                        return;
                    }

                    HoleDetailInfo waitHoleDetail = holeInfo;
                    String msg = "钻孔:" + (TextUtils.isEmpty(waitHoleDetail.getHoleNo()) ? "" : waitHoleDetail.getHoleNo()) + "\n请向右滑动继续确认";
                    ConfirmDialogFragment<HoleDetailInfo> dialog = ConfirmDialogFragment.newInstance("领取提示", msg, waitHoleDetail);
                    dialog.setListener((ConfirmDialogFragment.ConfirmListener<HoleDetailInfo>) (source, input) -> {
                        claimHole(source, input);
                    });
                    dialog.show(getSupportFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
                } else if ("1".equals(status)) {
                    if (!Account.checkPermit(projectInfo == null ? null : projectInfo.getAuthorities(), "oss_qlc_project_hole_open", true)) {
                        ToastUtils.showIconToastRes(this, R.string.access_failure, R.drawable.ic_warnning);
                        return;
                    }
                    // Opening a hole needs both "oss_qlc_project_hole_open" and that the logged-in
                    // account manages this hole. Otherwise the user is told the hole belongs to
                    // someone else.
                    if (Account.didHoleManagedBy(account, holeInfo)) {
                        HoleDetailInfo waitHoleDetail = holeInfo;
                        String msg = "请向右滑动继续确认";
                        ConfirmDialogFragment<HoleDetailInfo> dialog = ConfirmDialogFragment.newInstance("开孔提示", msg, waitHoleDetail);
                        dialog.setListener((ConfirmDialogFragment.ConfirmListener<HoleDetailInfo>) (source, input) -> {
                            openHoleOperation(source, input);
                        });
                        dialog.show(getSupportFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
                    } else {
                        showToast("此孔已被他人领取无法进行开孔操作，可联系其负责人进行移交");
                    }
                } else {//除去未领取、已领取，剩下是开孔进度
                    // For sampling, layers and photos, the hole's manager gets the local editing
                    // screen, which also needs its own permission, and anyone else gets the web
                    // view with no permission check. R.id.sml reaches this inner switch but
                    // matches no case, so it does nothing here.
                    switch (v.getId()) {
                        case R.id.holedetail_memu_sampling: {//实验

                            if (Account.didHoleManagedBy(account, holeInfo)) {
                                if (!Account.checkPermit(projectInfo == null ? null : projectInfo.getAuthorities(), "oss_qlc_project_hole_experiment", true)) {
                                    ToastUtils.showIconToastRes(this, R.string.access_failure, R.drawable.ic_warnning);
                                    return;
                                }
                                HoleExperimentActivity.startLocalEdit(this, holeInfo.getProjectId(), holeInfo.getHoleId());
                            } else {
                                HoleExperimentActivity.startWebView(this, holeInfo.getProjectId(), holeInfo.getHoleId());
                            }
                        }
                        break;
                        case R.id.holedetail_memu_layerlist: {//分层
                            if (Account.didHoleManagedBy(account, holeInfo)) {
                                if (!Account.checkPermit(projectInfo == null ? null : projectInfo.getAuthorities(), "oss_qlc_project_hole_layer_view", true)) {
                                    ToastUtils.showIconToastRes(this, R.string.access_failure, R.drawable.ic_warnning);
                                    return;
                                }
                                HoleLayerListActivity.startLocal(this, holeInfo.getProjectId(), holeInfo.getHoleId());
                            } else {
                                HoleLayerListActivity.startWeb(this, holeInfo.getProjectId(), holeInfo.getHoleId());
                            }
                        }
                        break;
                        // The histogram always opens the web page, for any user who holds
                        // "oss_qlc_project_hole_histogram", with no manager check.
                        case R.id.holedetail_memu_layerPicture: {//分层图
                            if (!Account.checkPermit(projectInfo == null ? null : projectInfo.getAuthorities(), "oss_qlc_project_hole_histogram", true)) {
                                ToastUtils.showIconToastRes(this, R.string.access_failure, R.drawable.ic_warnning);
                                return;
                            }

                            HoleHistogramActivity.startQlcWeb(this, holeInfo.getProjectId(), holeInfo.getHoleId());
                        }
                        break;
                        case R.id.holedetail_memu_photos: {//照片
                            if (Account.didHoleManagedBy(account, holeInfo)) {
                                if (!Account.checkPermit(projectInfo == null ? null : projectInfo.getAuthorities(), "oss_qlc_project_hole_photo_list", true)) {
                                    ToastUtils.showIconToastRes(this, R.string.access_failure, R.drawable.ic_warnning);
                                    return;
                                }

                                HolePhotoGalleryActivity.launchLocal(this, holeInfo.getProjectId(), holeInfo.getHoleId());
                            } else {
                                HolePhotoGalleryActivity.launchWeb(this, holeInfo.getProjectId(), holeInfo.getHoleId());
                            }
                        }
                        break;
                    }
                }
            }
            break;
        }
    }

    /**
     * Opens the hole editor with request code 61450; onActivityResult acts on that code only when
     * the editor returns RESULT_OK.
     */
    private void onEditClick(View v) {
        if (currentHole == null) {
            return;
        }
        HoleDetailInfoEditorActivity.start(this, currentHole, 61450);
    }

    /**
     * Reads the hole from the map image's tag, which bindHole sets before loading the map. It does
     * not use currentHole.
     */
    private void onMapImageClick(View v) {
        HoleDetailInfo currentHole = (HoleDetailInfo) v.getTag(R.id.open);
        HoleActionsHelper.openLocation(this, currentHole);
    }

    /**
     * Decides where hole data comes from. If a local record with this holeId exists, it subscribes
     * to that query so every change is rebound on the main thread through onHoleListLoaded, and
     * holeLoaded becomes true. Otherwise holeLoaded becomes false and the hole id is handed to
     * holePresenter.
     */
    private void loadHoleData() {
        Box<HoleDetailInfo> detailBox = MyApplication.holeDetailInfoBox();
        // The query is case-sensitive and takes the first match; an empty holeId skips the lookup
        // and takes the presenter branch.
        HoleDetailInfo localDetail = TextUtils.isEmpty(holeId) ? null : detailBox.query().equal(HoleDetailInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
        if (localDetail != null) {
            holeLoaded = true;
            detailBox.query().equal(HoleDetailInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().subscribe(objectBoxSubscription).on(AndroidScheduler.mainThread()).onError(new ErrorObserver() {
                @Override
                public void onError(Throwable throwable) {
                    throwable.printStackTrace();
                }
            }).observer(this::onHoleListLoaded);
            // Tasks are matched by their params string, so the Gson form of this one-entry map
            // ({"holeId": ...}) must equal what TaskInfo stores. Waiting, running and failed
            // UPDATE_HOLE_DETAIL tasks for this hole are deleted and one fresh task is queued,
            // which keeps at most one pending refresh per hole.
            HashMap<String, Object> params = new HashMap<>();
            params.put("holeId", holeId);
            //移除该钻孔尚未完成的更新任务，再重新加入一条
            MyApplication.taskInfoBox().query().equal(TaskInfo_.type, TaskInfo.TaskType.UPDATE_HOLE_DETAIL.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE).in(TaskInfo_.state, new String[]{TaskInfo.TaskState.WAITING.getValue(), TaskInfo.TaskState.DOING.getValue(), TaskInfo.TaskState.FAILURE.getValue()}, QueryBuilder.StringOrder.CASE_SENSITIVE).equal(TaskInfo_.params, new Gson().toJson(params), QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove();
            MyApplication.taskInfoBox().put(new TaskInfo(TaskInfo.TaskType.UPDATE_HOLE_DETAIL, params));
        } else {
            holeLoaded = false;
            holePresenter.removeHole(holeId);
        }
    }

    /**
     * The query yields a list; only its first element is bound, and an empty or null list binds
     * nothing, because bindHole ignores null.
     */
    private void onHoleListLoaded(List<HoleDetailInfo> list) {
        HoleDetailInfo holeInfo = (list == null || list.isEmpty()) ? null : list.get(0);
        bindHole(holeInfo);
    }

    /**
     * The QR payload is the hole id prefixed with "H:", e.g. "H:abc".
     */
    private void onQrCodeClick(View v) {
        if (currentHole == null) {
            return;
        }
        QrCodeDialogFragment f = QrCodeDialogFragment.newInstance("H:" + currentHole.getHoleId());
        f.show(getSupportFragmentManager(), QrCodeDialogFragment.class.getSimpleName());
    }

    /**
     * Binds the detail views and menu listeners and must run after setUpForm. It ends with
     * loadHoleData, because the data callbacks write into the views found here.
     */
    private void initView() {
        mapImageView = findViewById(R.id.imageMap);
        editButton = findViewById(R.id.btnEdit);
        holeNoView = findViewById(R.id.holeNo);
        holeXView = findViewById(R.id.holeX);
        holeLevelView = findViewById(R.id.holeLevel);
        holeDepthDesignView = findViewById(R.id.holeDepthDesign);
        waterDepthView = findViewById(R.id.waterDepth);
        waterDepthFirstView = findViewById(R.id.waterDepthFirstly);
        waterDepthStableView = findViewById(R.id.waterDepthStable);
        statusView = findViewById(R.id.status);
        openDateView = findViewById(R.id.openDate);
        holeTypeView = findViewById(R.id.holeType);
        holeYView = findViewById(R.id.holeY);
        diameterView = findViewById(R.id.diameter);
        casingLengthView = findViewById(R.id.casing_length);
        foremanNameView = findViewById(R.id.foreman_name);
        foremanMobileView = findViewById(R.id.foreman_mobile);
        drillingMethodView = findViewById(R.id.drilling_method);
        constructionAreaView = findViewById(R.id.construction_area);
        holeDepthView = findViewById(R.id.holeDepth);
        isOriginView = findViewById(R.id.isOrigin);
        endDateView = findViewById(R.id.endDate);
        checkTimeView = findViewById(R.id.checkTime);
        stableTimeView = findViewById(R.id.stableTime);

        menuLayout = findViewById(R.id.layoutMenu);
        projectDetailMenu = findViewById(R.id.holedetail_memu_projectDetail);
        holeDetailMenu = findViewById(R.id.holedetail_memu_detail);
        layerListMenu = findViewById(R.id.holedetail_memu_layerlist);
        layerPictureMenu = findViewById(R.id.holedetail_memu_layerPicture);
        samplingMenu = findViewById(R.id.holedetail_memu_sampling);
        photosMenu = findViewById(R.id.holedetail_memu_photos);
        qrCodeImage = findViewById(R.id.qrcode);
        // Set before any menu listener can fire, so the four menu handlers never see it null after
        // this point.
        menuClickHandler = this::handleMenuAction;
        editButton.setOnClickListener(this::onEditClick);
        mapImageView.setOnClickListener(this::onMapImageClick);
        qrCodeImage.setOnClickListener(this::onQrCodeClick);

        projectDetailMenu.setOnClickListener(this::onProjectDetailClick);
        layerListMenu.setOnClickListener(this::onLayerListMenuClick);
        layerPictureMenu.setOnClickListener(this::onLayerPictureMenuClick);
        samplingMenu.setOnClickListener(this::onSamplingMenuClick);
        photosMenu.setOnClickListener(this::onPhotosMenuClick);
        loadHoleData();
    }

    /**
     * Called from the claim confirmation; passes the confirm dialog on, with the hole's project
     * and hole ids, to operationPresenter's code picker.
     */
    private void claimHole(ConfirmDialogFragment confirmFragment, HoleDetailInfo holeDetailInfo) {
        operationPresenter.showHoleCodePicker(confirmFragment, holeDetailInfo.getProjectId(), holeDetailInfo.getHoleId());
    }

    /**
     * Called from the open-hole confirmation; only the hole id and the dialog go to
     * operationPresenter's status picker.
     */
    private void openHoleOperation(ConfirmDialogFragment confirmFragment, HoleDetailInfo holeDetailInfo) {
        operationPresenter.showHoleStatusPicker(confirmFragment, holeDetailInfo.getHoleId());
    }

    /**
     * Builds an AMap static-map URL centred on x,y with one marker there, at zoom 15 and 400×250.
     * Glide is sized to the same 400×250, and on a null URL or a load error it falls back to the
     * default map drawable.
     */
    private void loadStaticMap(Double x, Double y) {
        String url = "http://restapi.amap.com/v3/staticmap?location=" + x + "," + y
                + "&zoom=15&size=400*250&scale=1&markers=-1,https://maps.example/marker/loc.png,0:" + x + ","
                + y + "&key=YOUR_AMAP_KEY";
        RequestOptions options = new RequestOptions().override(400, 250)
                .placeholder(R.drawable.ic_map_default)
                .fallback(R.drawable.ic_map_default)
                .error(R.drawable.ic_map_default);
        Glide.with(this).load(url).apply(options).into(mapImageView);
    }

    /**
     * Formats with two fixed decimals and a unit suffix; a null value shows "--". For example 12.5
     * with "m" gives "12.50m", and 110 with "mm" gives "110.00mm". A null TextView is ignored.
     */
    void setMeterText(TextView textView, Double length, String unit) {
        DecimalFormat df = new DecimalFormat("######0.00");
        if (textView != null) {
            textView.setText(length == null ? "--" : df.format(length) + unit);
        }
    }

    void setMeterTextDefault(TextView textView, Double length) {
        setMeterText(textView, length, "m");
    }

    /**
     * Shows the double's own string form without rounding, e.g. 120.5 → "120.5"; null shows the
     * given default.
     */
    void setDoubleOrDefault(TextView textView, Double y, String defaultString) {
        if (textView != null) {
            textView.setText(y != null ? String.valueOf(y) : defaultString);
        }
    }

    void setTextOrDefault(TextView textView, String text, String defaultString) {
        if (textView != null) {
            textView.setText(TextUtils.isEmpty(text) ? defaultString : text);
        }
    }

    private void showMapPlaceholder() {
        Glide.with(this).load(R.drawable.ic_map_default).into(mapImageView);
    }

    /**
     * Renders one hole into the detail views and records it as currentHole; null input leaves
     * everything as it was. The first bind with no project loaded yet asks projectPresenter for
     * the hole's project, whose reply reaches showInfo.
     */
    private void bindHole(HoleDetailInfo input) {
        if (input == null) {
            return;
        }
        currentHole = input;
        if (currentProject == null) {
            projectPresenter.onSelect(input.getProjectId());
        }
        mapImageView.setTag(R.id.open, input);
        // With no coordinates, a placeholder is shown instead of a map. Otherwise longitude is
        // passed as x and latitude as y, the order the URL in loadStaticMap uses.
        LatLng latLng = input.getLatLng(this);
        if (latLng == null) {
            showMapPlaceholder();
        } else {
            loadStaticMap(latLng.longitude, latLng.latitude);
        }
        setTextOrDefault(holeNoView, input.getHoleNo(), "暂无编号");
        setTextOrDefault(holeTypeView, input.getHoleTypeLabel(), "未知类型");
        // The status pair's first element is the label; an empty label hides the status view
        // entirely rather than showing a fallback text.
        Pair state = input.getStatusStyle();
        if (TextUtils.isEmpty((CharSequence) state.first)) {
            statusView.setVisibility(View.GONE);
        } else {
            statusView.setVisibility(View.VISIBLE);
            setTextOrDefault(statusView, (String) state.first, "未知状态");
        }
        setDoubleOrDefault(holeXView, input.getHoleX(), "暂无");
        setDoubleOrDefault(holeYView, input.getHoleY(), "暂无");
        setMeterTextDefault(holeLevelView, input.getHoleLevel());
        setMeterTextDefault(holeDepthDesignView, input.getHoleDepthDesign());
        setMeterTextDefault(holeDepthView, input.getHoleDepth());
        setMeterText(diameterView, input.getDiameter(), "mm");
        setMeterTextDefault(casingLengthView, input.getCasingLength());
        setTextOrDefault(foremanNameView, input.getForemanName(), "");
        setTextOrDefault(foremanMobileView, input.getForemanMobile(), "");
        setTextOrDefault(drillingMethodView, input.getDrillingMethod(), "");
        setTextOrDefault(constructionAreaView, input.getConstructionArea(), "");
        setMeterTextDefault(waterDepthView, input.getWaterDepth());
        setMeterTextDefault(waterDepthFirstView, input.getWaterDepthFirstly());
        setMeterTextDefault(waterDepthStableView, input.getWaterDepthStable());
        if (input.getOpenDate() != null && input.getEndDate() != null) {
            DateUtils.formatDate(input.getOpenDate());
            DateUtils.formatDate(input.getEndDate());
        }
        setTextOrDefault(openDateView, DateUtils.formatDate(input.getOpenDate()), "暂无");
        // An empty end date reads "暂无" when there is no open date either, and "至今" when the hole
        // has been opened but not finished.
        setTextOrDefault(endDateView, DateUtils.formatDate(input.getEndDate()), TextUtils.isEmpty(input.getOpenDate()) ? "暂无" : "至今");
        setTextOrDefault(checkTimeView, input.getCheckTime(), "");
        setTextOrDefault(stableTimeView, input.getStableTime(), "");

        // Any non-null, non-zero value counts as "是"; null and 0 both show "否".
        isOriginView.setText(input.getIsOrigin() != null && input.getIsOrigin() != 0 ? "是" : "否");
        // Closes and forgets the loading dialog, if one is showing, once a hole has been rendered.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Receives the project requested in bindHole. The edit button is shown only when the project
     * grants "oss_qlc_project_hole_edit" and the logged-in user's id equals the hole's recorder
     * id. Otherwise it is INVISIBLE, so it keeps its place in the layout.
     */
    @Override
    public void showInfo(ProjectInfo input) {
        currentProject = input;
        // This reads currentHole.getRecorderId(), which relies on bindHole having set currentHole
        // before it asked for the project.
        if (Account.checkPermit(input.getAuthorities(), "oss_qlc_project_hole_edit", true) && Account.getDefaultUserId(HoleCheckA14ListActivity.this).equals(currentHole.getRecorderId())) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replaces the member list and rebuilds the leader options from members whose user type name
     * is exactly "工程负责人", then opens the picker with the earlier choice pre-selected. A choice is
     * stored in the field's tag and written as id and name into sectionA.
     */
    @Override
    public void onMembersLoaded(List<MemberInfo> list) {
        leaderOptions.clear();
        memberList = list;
        for (MemberInfo info : list) {
            if ("工程负责人".equals(info.getUserTypeName())) {
                leaderOptions.add(new KeyValue(info.getUserId(), info.getUserName()));
            }
        }
        KeyValue checkedKeyValue = (KeyValue) projectLeaderField.getTag(R.id.open);
        DialogUtils.showSingleChoiceSimple(getSupportFragmentManager(), leaderOptions, checkedKeyValue != null ? checkedKeyValue.key : null, new DialogUtils.SingleSelectListener<KeyValue>() {
            @Override
            public void onSelect(KeyValue checked) {
                projectLeaderField.setTag(R.id.open, checked);
                projectLeaderField.setText(checked.value);
                sectionA.setProjectLeaderId(checked.key);
                sectionA.setProjectLeaderName(checked.value);
            }
        });
    }

    /**
     * Once the approval exists, opens its approval screen by process instance id with request code
     * 61441, and finishes this activity so Back does not return to the submitted form.
     */
    @Override
    public void showApprovalTable(ApprovalTable data) {
        MetroApprovalActivity.launch(this, 61441, data.getProcessInstanceId(), ApprovalType.A14);
        finish();
    }

    /**
     * Enables the number, supervisor comments and project leader fields; the two action fields
     * show their action buttons only while enabled.
     */
    protected void enableEditableFields() {
        holeNoField.setViewEnable(true);
        supervisorCommentsField.setViewEnable(true);
        projectLeaderField.setViewEnable(true);
    }

    @Override
    public void showWorkLoadFlow(WorkLoadFlowBean data) {
        //不需要实现
    }

    /**
     * Whether loadHoleData found a local copy of the hole; after a successful edit, only a hole
     * without one is handed to holePresenter again.
     */
    private boolean holeLoaded;

    @Override
    public void showHoleDetail(HoleDetailInfo data) {
        //不需要实现
    }

    /**
     * Creates every presenter this screen uses and stores each in its field as it is registered.
     * Code that uses approvalPresenter, holePresenter and the others assumes this has already run.
     */
    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        presenters.add(approvalPresenter = new ApprovalSubmitPresenter(this));
        presenters.add(holePresenter = new HoleDetailPresenter2(this));
        presenters.add(projectPresenter = new ProjectInfoPresenter(this));
        presenters.add(operationPresenter = new HoleDetailPresenter5(this));
        presenters.add(projectHolePresenter = new MemberPresenter(this));
    }

    /**
     * Startup order matters: the intent extras must be read before the form is built, setUpForm
     * must come before initView, and fillHoleForm must run after both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_hole_check_a14_list);
        Intent intent = getIntent();
        initialProject = (ProjectInfo) intent.getSerializableExtra("KEY_CONTENT");
        initialHole = (HoleDetailInfo) intent.getSerializableExtra("KEY_FORM");
        // Dereferenced without a null check, so the activity needs the "KEY_FORM" extra.
        holeId = initialHole.getHoleId();
        // Uses approvalPresenter before any form code runs, so that presenter must already have
        // been created in addPresenters by this point.
        approvalPresenter.clearApprovalForm();
        setUpForm();
        initView();
        fillHoleForm(initialProject, initialHole);
        enableEditableFields();
    }

    /**
     * Acts only on RESULT_OK. 61450 is the hole editor returning; REQUEST_PICK_FILE turns a picked
     * Uri into a path and adds it to the upload list unless it is already there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A locally stored hole refreshes itself through the ObjectBox subscription, so
                // only a hole without a local copy is sent to holePresenter.
                case 61450: {
                    if (!holeLoaded) {
                        holePresenter.removeHole(holeId);
                    }
                }
                break;
                // The Uri is turned into a file path. An empty path shows a failure toast and
                // changes nothing.
                case REQUEST_PICK_FILE: {
                    Uri uri = data.getData();
                    String filePath = FileUtils2.resolvePath(this, uri);
                    LogUtils.debug("File Path: " + filePath);
                    if (TextUtils.isEmpty(filePath)) {
                        showToast("未知原因，选取文件失败");
                    } else {
                        List<String> fileNames = new ArrayList<>();
                        fileNames.add(filePath);
                        List<FileUploadDto> uploadFiles = (List<FileUploadDto>) uploadField.getTag(R.id.open);
                        if (uploadFiles == null) {
                            uploadFiles = new ArrayList<>();
                        }
                        // Removes the new path if any existing entry already has the same path.
                        // For example, picking "/sdcard/a.pdf" twice leaves one entry, and the
                        // second pick adds nothing.
                        if (!uploadFiles.isEmpty()) {
                            for (int i = 0; i < uploadFiles.size(); i++) {
                                fileNames.remove(uploadFiles.get(i).getPath());
                            }
                        }
                        List<FileUploadDto> newUploadFiles = new ArrayList<>();
                        for (int i = 0; i < fileNames.size(); i++) {
                            newUploadFiles.add(new FileUploadDto("uploadFiles", fileNames.get(i)));
                        }
                        // Only when something new remains are the entries appended with the field
                        // name "uploadFiles". The shown strings come from collectFilePaths, and
                        // the full list is stored back in the tag so the create button and
                        // onRemove see it.
                        if (!newUploadFiles.isEmpty()) {
                            uploadFiles.addAll(newUploadFiles);
                            List<String> filePaths = collectFilePaths(uploadFiles);
                            uploadField.setData(filePaths);
                            uploadField.setTag(R.id.open, uploadFiles);
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Cancels the ObjectBox subscription before the activity is torn down, so no query result is
     * delivered to it after destruction.
     */
    @Override
    protected void onDestroy() {
        objectBoxSubscription.cancel();
        super.onDestroy();
    }

    /**
     * These three text listeners copy each edit straight into the form sections: number and title
     * into sectionA, remarks into sectionB.
     */
    private void onHoleNoChanged(View view, String value) {
        sectionA.setNo(value);
    }

    private void onTitleChanged(View view, String value) {
        sectionA.setTitle(value);
    }

    private void onRemarksChanged(View view, String value) {
        sectionB.setRemarks(value);
    }

    @Override
    public void showHoleDetail2(HoleDetailInfo input) {
        bindHole(input);
    }

    /**
     * Puts the delivered number into holeNumber, the number field and sectionA together, so the
     * three never disagree after a refresh.
     */
    @Override
    public void showApprovalMessage(String input) {
        holeNumber = input;
        holeNoField.setText(holeNumber);
        sectionA.setNo(holeNumber);
    }

    /**
     * Renders one uploaded or pending file per row. The name falls back to "未命名文件"; tapping it
     * opens the file, and the action button removes it. Each row's FileUploadDto is stored in the
     * R.id.open tag of both views, which is how the click handlers find the item.
     */
    public static class FileUploadBinder extends ItemViewBinder<FileUploadDto, FileUploadBinder.FileViewHolder> {
        private final Context context;
        private final FileActionListener listener;
        private final Enableable itemPolicy;

        public FileUploadBinder(Context context, FileActionListener listener, Enableable itemPolicy) {
            this.context = context;
            this.listener = listener;
            this.itemPolicy = itemPolicy;
        }

        @NonNull
        @Override
        protected FileViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View itemView = inflater.inflate(R.layout.layout_custom_item, parent, false);
            return new FileViewHolder(itemView);
        }

        /**
         * Forwards the row's local path, not its URL, to the listener; rows with no tagged item
         * are ignored.
         */
        private void openFileClick(View v) {
            FileUploadDto dto = (FileUploadDto) v.getTag(R.id.open);
            if (listener != null && dto != null) {
                listener.onClick(dto.getPath());
            }
        }

        private void deleteFileClick(View v) {
            FileUploadDto dto = (FileUploadDto) v.getTag(R.id.open);
            if (listener != null && dto != null) {
                listener.onRemove(dto.getPath());
            }
        }

        /**
         * The action button and the filled name background appear only when the policy exists and
         * reports both enabled and dirty; otherwise the button is GONE and the name has no
         * background.
         */
        @Override
        protected void onBindViewHolder(@NonNull FileViewHolder holder, @NonNull FileUploadDto item) {
            String fileName = item.getFileName();
            holder.nameText.setText(TextUtils.isEmpty(fileName) ? "未命名文件" : fileName);
            holder.nameText.setTag(R.id.open, item);
            holder.nameText.setOnClickListener(this::openFileClick);
            if (itemPolicy != null && itemPolicy.isEnabled() && itemPolicy.isDirty()) {
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.nameText.setBackgroundResource(R.drawable.bg_file_name_left);
            } else {
                holder.actionButton.setVisibility(View.GONE);
                holder.nameText.setBackground(null);
            }
            // The tag and listener are set on every bind, even when the button is hidden, so a
            // reused row always points at its current item.
            holder.actionButton.setTag(R.id.open, item);
            holder.actionButton.setOnClickListener(this::deleteFileClick);
        }

        /**
         * Caches the title text and action button looked up from the row layout, so binding does
         * not search the view tree again.
         */
        public class FileViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public TextView nameText;
            public ImageView actionButton;

            public FileViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                nameText = itemView.findViewById(R.id.tvTitle);
                actionButton = itemView.findViewById(R.id.btnAction);
            }
        }
    }

}
