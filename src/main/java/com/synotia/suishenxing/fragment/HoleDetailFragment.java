/*
 * Shows one drilling hole as a centered dialog. It reads the hole id from its arguments, loads
 * that hole from the local ObjectBox store and keeps the view current through a live query, then
 * fetches the hole's project so that permission checks and the edit button can use the project's
 * authorities. Most menu taps, from the inline menu row or the "more" popup, go through
 * onHoleMenuClick. That method checks a permission, opens a confirm or input dialog, and passes
 * the confirmed choice with the hole id to HoleDetailPresenter5. holeDetail and projectInfo are
 * the shared state; both start null, and most handlers do nothing until bindHole has set
 * holeDetail.
 */
package com.synotia.suishenxing.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.utils.DateUtils;
import com.kw.forminput.utils.DensityUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment;
import com.welbefen.lib.ui.dialog.LoadingDialog2;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.DeviceListActivity;
import com.synotia.suishenxing.activity.HoleDetailInfoEditorActivity;
import com.synotia.suishenxing.activity.HoleExperimentActivity;
import com.synotia.suishenxing.activity.HoleHistogramActivity;
import com.synotia.suishenxing.activity.HoleLayerListActivity;
import com.synotia.suishenxing.activity.HolePhotoGalleryActivity;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.activity.metro.HoleCheckA14ListActivity;
import com.synotia.suishenxing.activity.metro.HoleCheckA7ListActivity;
import com.synotia.suishenxing.activity.metro.HoleCheckA8ListActivity;
import com.synotia.suishenxing.activity.metro.HoleCheckA9ListActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleDetailInfo_;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.TaskInfo_;
import com.synotia.suishenxing.mvp.presenter.HoleDetailPresenter2;
import com.synotia.suishenxing.mvp.presenter.HoleDetailPresenter5;
import com.synotia.suishenxing.mvp.presenter.ProjectInfoPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import app.contract.HoleDetailContract3;
import app.contract.HoleDetailFormContract;
import app.contract.ProjectInfoContract;
import app.view.RxContract;

import io.objectbox.Box;
import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the view for three presenter contracts: hole data arrives through showHoleDetail2, the
 * project through showInfo, and transfer candidates through bindOptionFieldItems.
 */
public class HoleDetailFragment extends BaseMvpFragment implements HoleDetailContract3.HoleDetailView, ProjectInfoContract.View2, HoleDetailFormContract.View2 {
    private ImageView cameraStatusView;
    private ImageView mapImageView;
    private TextView holeNoView;
    private TextView holeTypeView;
    private TextView statusView;
    private TextView holeXView;
    private TextView holeYView;
    private TextView holeLevelView;
    private TextView holeDepthDesignView;
    private TextView holeDepthView;
    private TextView openDateView;
    private TextView endDateView;
    private TextView waterDepthView;
    private TextView waterDepthFirstView;
    private TextView waterDepthStableView;
    private TextView diameterView;

    private TextView casingLengthView;
    private TextView foremanMobileView;
    private TextView foremanNameView;

    private TextView drillingMethodView;
    private TextView constructionAreaView;  // 施工标段
    private TextView isOriginView;  // 是否原钻孔
    private TextView checkTimeView;  // 检查时间
    private TextView stableTimeView;  // 稳定时间

    private View closeWindowButton;
    private View editButton;
    private View moreButton;
    private LinearLayout menuLayout;
    private TextView projectDetailMenu;
    private TextView detailMenu;
    private TextView layerListMenu;
    private TextView layerPictureMenu;
    private TextView samplingMenu;
    private TextView photosMenu;
    private ImageView qrCodeImage;

    /**
     * Used only to remove a hole id that was not found locally, either at load time or after the
     * editor returns.
     */
    private HoleDetailPresenter2 holePresenter;
    /**
     * The last non-null hole passed to bindHole. It is null until the first bind, and each click
     * handler returns early while it is null.
     */
    private HoleDetailInfo holeDetail;
    /**
     * Receives every confirmed hole action (claim, open, finish, close, delete, fail, give up,
     * transfer) through its picker and bind methods.
     */
    private HoleDetailPresenter5 holeDetailPresenter;
    /**
     * All menu and popup handlers call through this field rather than onHoleMenuClick directly, so
     * they do nothing if it is unset.
     */
    private HoleActionsHelper.HoleMenuPresenterHolder.HoleMenuClickHandler menuClickHandler;
    private ProjectInfoPresenter projectInfoPresenter;
    /**
     * Set only by showInfo. While it is null, permission checks receive null authorities, and
     * updateButtons disables every popup item.
     */
    private ProjectInfo projectInfo;

    private String holeId;
    /**
     * Holds the live hole query subscription so that onDestroy can cancel it.
     */
    private DataSubscriptionList dataSubscriptions = new DataSubscriptionList();
    /**
     * Records whether the local store had the hole when loadHoleData ran; onActivityResult reads
     * it after the editor closes.
     */
    private boolean holeExists;

    /**
     * Holds the open "more" popup rather than a loading indicator, so that bindHole can close it
     * when fresh hole data arrives.
     */
    private LoadingDialog2 loadingDialog;
    /**
     * Labels of the approval forms offered by the process action. It starts empty and is replaced
     * each time the popup computes its buttons; btnProcess reads the latest value.
     */
    private List<String> approvalList = new ArrayList<>();

    /**
     * The hole id travels in the arguments under "KEY_CONTENT" so it survives fragment
     * re-creation; onAttach reads it back under the same key.
     */
    public static HoleDetailFragment newInstance(String holeId) {

        Bundle args = new Bundle();
        args.putString("KEY_CONTENT", holeId);
        HoleDetailFragment fragment = new HoleDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void createPresenters(List<RxContract.RxView> presenters) {
        // The base class takes the presenters through this list. Each presenter is also kept in a
        // field so the fragment can call it directly.
        presenters.add(holePresenter = new HoleDetailPresenter2(getActivity()));
        presenters.add(projectInfoPresenter = new ProjectInfoPresenter(getActivity()));
        presenters.add(holeDetailPresenter = new HoleDetailPresenter5(getActivity()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so holeId is already set when loadHoleData runs.
        // Missing arguments leave holeId null, which loadHoleData treats as a hole that was not
        // found.
        Bundle args = getArguments();
        if (args != null) {
            holeId = args.getString("KEY_CONTENT");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Finds every view and wires the click listeners before loading the hole, because the live
        // query and bindHole write into these fields.
        View content = inflater.inflate(R.layout.fragment_hole_detail, container, false);
        cameraStatusView = content.findViewById(R.id.cameraStatus);
        mapImageView = content.findViewById(R.id.imageMap);
        closeWindowButton = content.findViewById(R.id.btnCloseWindow);
        editButton = content.findViewById(R.id.btnEdit);
        moreButton = content.findViewById(R.id.btnMore);
        holeNoView = content.findViewById(R.id.holeNo);
        holeXView = content.findViewById(R.id.holeX);
        holeLevelView = content.findViewById(R.id.holeLevel);
        holeDepthDesignView = content.findViewById(R.id.holeDepthDesign);
        waterDepthView = content.findViewById(R.id.waterDepth);
        waterDepthFirstView = content.findViewById(R.id.waterDepthFirstly);
        waterDepthStableView = content.findViewById(R.id.waterDepthStable);
        statusView = content.findViewById(R.id.status);
        openDateView = content.findViewById(R.id.openDate);
        holeTypeView = content.findViewById(R.id.holeType);
        holeYView = content.findViewById(R.id.holeY);
        diameterView = content.findViewById(R.id.diameter);
        casingLengthView = content.findViewById(R.id.casing_length);
        foremanNameView = content.findViewById(R.id.foreman_name);
        foremanMobileView = content.findViewById(R.id.foreman_mobile);

        drillingMethodView = content.findViewById(R.id.drilling_method);
        constructionAreaView = content.findViewById(R.id.construction_area);

        holeDepthView = content.findViewById(R.id.holeDepth);
        isOriginView = content.findViewById(R.id.isOrigin);
        endDateView = content.findViewById(R.id.endDate);
        checkTimeView = content.findViewById(R.id.checkTime);
        stableTimeView = content.findViewById(R.id.stableTime);


        menuLayout = content.findViewById(R.id.layoutMenu);
        projectDetailMenu = content.findViewById(R.id.holedetail_memu_projectDetail);
        detailMenu = content.findViewById(R.id.holedetail_memu_detail);
        layerListMenu = content.findViewById(R.id.holedetail_memu_layerlist);
        layerPictureMenu = content.findViewById(R.id.holedetail_memu_layerPicture);
        samplingMenu = content.findViewById(R.id.holedetail_memu_sampling);
        photosMenu = content.findViewById(R.id.holedetail_memu_photos);
        qrCodeImage = content.findViewById(R.id.qrcode);

        // Routes each menu action through onHoleMenuClick, which receives the tapped view so that
        // it can branch on its id, together with the current project and hole.
        menuClickHandler = (button, projectInfo, holeDetailInfo) -> onHoleMenuClick(button, projectInfo, holeDetailInfo);

        editButton.setOnClickListener(this::onEditClick);
        moreButton.setOnClickListener(this::showMoreMenu);
        closeWindowButton.setOnClickListener(this::onCloseWindowClick);
        mapImageView.setOnClickListener(this::onMapClick);
        qrCodeImage.setOnClickListener(this::onQrCodeClick);
        projectDetailMenu.setOnClickListener(this::onProjectDetailClick);
        layerListMenu.setOnClickListener(this::onLayerListClick);
        layerPictureMenu.setOnClickListener(this::onLayerPictureClick);
        samplingMenu.setOnClickListener(this::onSamplingClick);
        photosMenu.setOnClickListener(this::onPhotosClick);

        // Runs last, once every view field and listener is in place.
        loadHoleData();

        return content;

    }

    /**
     * Works in two stages. The first switch handles the popup actions: each checks a permission,
     * opens a dialog, and ends with return or break. It also gates the list menu ids on hole
     * status. The second switch opens the screen for a list menu that passed that gate. Popup ids
     * match no case in the second switch, so they end after the first one.
     */
    private void onHoleMenuClick(View button, final ProjectInfo projectInfo, final HoleDetailInfo holeDetailInfo) {
        // Loaded once per tap; the status-1 gate and the local-or-web choice below both compare it
        // with the hole.
        Account loginUser = Account.loadDefault(getActivity());

        int act = button.getId();
        switch (act) {
            case R.id.btnCancelFinish: {
                if (!Account.checkPermit(projectInfo == null ? null : projectInfo.getAuthorities(), "oss_qlc_project_hole_finish_cancel", true)) {
                    ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }
                // Each confirm dialog carries the hole as its payload and hands it back to its
                // listener. That listener forwards the hole id to one presenter picker method.
                ConfirmDialogFragment<HoleDetailInfo> dialog = ConfirmDialogFragment.newInstance("撤销终孔提示", "请向右滑动继续确认", holeDetailInfo);
                dialog.setListener((dlg, holeDetail) -> {
                    onCancelFinishConfirm(dlg, holeDetail);
                });
                dialog.show(getChildFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
                break;
            }
            case R.id.btnClose: {
                if (!Account.checkPermit(projectInfo == null ? null : projectInfo.getAuthorities(), "oss_qlc_project_hole_close", true)) {
                    ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }
                ConfirmDialogFragment<HoleDetailInfo> dialog = ConfirmDialogFragment.newInstance("封孔提示", "请向右滑动继续确认", holeDetailInfo);
                dialog.setListener((dlg, holeDetail) -> {
                    onCloseConfirm(dlg, holeDetail);
                });
                dialog.show(getChildFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
                break;
            }
            case R.id.btnDelete: {
                if (!Account.checkPermit(projectInfo == null ? null : projectInfo.getAuthorities(), "oss_qlc_project_hole_delete", true)) {
                    ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }
                ConfirmDialogFragment<HoleDetailInfo> dialog = ConfirmDialogFragment.newInstance("删除提示", "钻孔将被删除，请向右滑动继续确认", holeDetailInfo);
                dialog.setListener((dlg, holeDetail) -> {
                    onDeleteConfirm(dlg, holeDetail);
                });
                dialog.show(getChildFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
                break;
            }
            // Only checks the permission here; nothing is opened for this id. The popup's device
            // item launches DeviceListActivity itself.
            case R.id.btnDevice:
                if (!Account.checkPermit(projectInfo == null ? null : projectInfo.getAuthorities(), "oss_qlc_project_hole_device_list", true)) {
                    ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }
                break;
            case R.id.btnFail: {
                if (!Account.checkPermit(projectInfo == null ? null : projectInfo.getAuthorities(), "oss_qlc_project_hole_fail", true)) {
                    ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }
                // The input dialog collects a free-text reason, which onFailConfirm forwards with
                // the hole id.
                SingleInputDialogFragment<HoleDetailInfo> dialog = SingleInputDialogFragment.newInstance("无法施工",
                        "请填写无法施工的原因，再请向右滑动继续确认", "原因", "请输入原因", holeDetailInfo);
                dialog.setListener((dlg, holeDetail, reason) -> {
                    onFailConfirm(dlg, holeDetail, reason);
                });
                dialog.show(getChildFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
                break;
            }
            case R.id.btnFinish: {
                if (!Account.checkPermit(projectInfo == null ? null : projectInfo.getAuthorities(), "oss_qlc_project_hole_finish", true)) {
                    ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }
                // The finish dialog receives both the project and the hole. Its form result goes
                // to confirmFinish together with the projectInfo captured by this lambda. The
                // listener is attached after show, which is enough because it only fires on a
                // later confirmation.
                HoleFinishDialog finishDialog = HoleFinishDialog.newInstance(projectInfo, holeDetailInfo);
                finishDialog.show(getChildFragmentManager(), HoleFinishDialog.class.getSimpleName());
                finishDialog.setListener((dlg, formData, holeDetail) -> confirmFinish(projectInfo, dlg, formData, holeDetail));
                break;
            }
            case R.id.btnGiveup: {
                if (!Account.checkPermit(projectInfo == null ? null : projectInfo.getAuthorities(), "oss_qlc_project_hole_give_up", true)) {
                    ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }
                // Works the same way as the fail action: the typed reason goes with the hole id to
                // onGiveupConfirm.
                SingleInputDialogFragment<HoleDetailInfo> dialog = SingleInputDialogFragment.newInstance("放弃编录",
                        "放弃编录会删除相关的岩性描述、取样与试验等数据，慎重操作，请向右滑动继续确认", "原因", "请输入原因", holeDetailInfo);
                dialog.setListener((dlg, holeDetail, reason) -> {
                    onGiveupConfirm(dlg, holeDetail, reason);
                });
                dialog.show(getChildFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
                break;
            }
            case R.id.btnProcess: {
                // No permission code is checked here; the list computed by the popup's
                // updateButtons stands in as the gate. An empty list shows the access-failure
                // toast.
                List<String> list = approvalList;
                if (list != null && list.size() == 0) {
                    ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }
                DialogUtils.showSingleChoiceWithIcon(getChildFragmentManager(), approvalList, "", true, new DialogUtils.SingleSelectListener<String>() {
                    @Override
                    public void onSelect(String data) {
                        // The choice is matched on its exact label string. A label that matches no
                        // case opens nothing.
                        switch (data) {
                            case "A14-勘察钻孔终孔验收表":
                                HoleCheckA14ListActivity.start(getContext(), projectInfo, holeDetailInfo);
                                break;
                            case "A8-勘察钻孔单孔报验表":
                                HoleCheckA8ListActivity.start(getContext(), projectInfo, holeDetailInfo);
                                break;
                            case "A9-勘察钻孔封孔验收表":
                                HoleCheckA9ListActivity.launch(getContext(), projectInfo, holeDetailInfo);
                                break;
                            case "A7-勘察开工准备检查一览表":
                                HoleCheckA7ListActivity.start(getContext(), projectInfo, holeDetailInfo);
                                break;
                            default:
                                break;
                        }
                    }
                }, true);
                break;
            }
            case R.id.btnTransfer: {
                if (!Account.checkPermit(projectInfo == null ? null : projectInfo.getAuthorities(), "oss_qlc_project_hole_transfer", true)) {
                    ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }
                // The dialog has an option field for the person who takes over the hole and a text
                // field for the reason.
                SwipeConfirmDialog dialog = SwipeConfirmDialog.newInstance("移交任务", "请向右滑动继续确认", "人员姓名",
                        "请选择交接的人员", "原因", "请输入移交原因", holeDetailInfo);
                dialog.setListener(new SwipeConfirmDialog.SwipeConfirmListener<HoleDetailInfo>() {
                    @Override
                    public void onConfirm(SwipeConfirmDialog owner, FormOptionField personField, FormInputField reasonField, HoleDetailInfo holeDetail) {
                        // bindOptionFieldItems stores the chosen person as a KeyValue in the
                        // field's tag under R.id.open. With no choice made, the user gets a toast
                        // and the dialog is refreshed instead of submitted.
                        KeyValue selected = (KeyValue) personField.getTag(R.id.open);
                        if (selected == null) {
                            showToast("请选择交接的人员");
                            owner.refresh();
                        } else {
                            // Sends the hole id, the chosen person's key and the reason text as
                            // typed.
                            holeDetailPresenter.bindOptionFieldWithValue(owner, holeDetail.getHoleId(), selected.key, reasonField.getText());
                        }
                    }

                    @Override
                    public void onOptionClick(SwipeConfirmDialog owner, FormOptionField personField, FormInputField reasonField) {
                        // Tapping the person field asks the presenter for candidates in the hole's
                        // project. They come back through bindOptionFieldItems, which sets the tag
                        // read in onConfirm.
                        holeDetailPresenter.bindOptionField(owner, personField, holeDetailInfo.getProjectId());
                    }
                });
                dialog.show(getChildFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
                break;
            }
            case R.id.holedetail_memu_layerlist:
            case R.id.holedetail_memu_layerPicture:
            case R.id.holedetail_memu_sampling:
            case R.id.holedetail_memu_photos:
            case R.id.sml:
                // Status gate for the list menus: status "0" runs the claim flow and status "1"
                // runs the open flow, and both return. Any other status falls through to the
                // second switch. R.id.sml passes this gate but has no case there.
                if ("0".equals(holeDetailInfo.getStatus())) {
                    // 待领取
                    if (!Account.checkPermit(projectInfo == null ? null : projectInfo.getAuthorities(), "oss_qlc_project_hole_get", true)) {

                        ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                        return;
                    }
                    // The hole number is prefixed to the prompt, or left out when it is empty, for
                    // example "钻孔:ZK-1" followed by the prompt line.
                    String message = "钻孔:" + (TextUtils.isEmpty(holeDetailInfo.getHoleNo()) ? "" : holeDetailInfo.getHoleNo()) + "\n请向右滑动继续确认";
                    ConfirmDialogFragment<HoleDetailInfo> dialog = ConfirmDialogFragment.newInstance("领取提示", message, holeDetailInfo);
                    dialog.setListener((dlg, holeDetail) -> {
                        onGetConfirm(dlg, holeDetail);
                    });
                    dialog.show(getChildFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
                    return;
                } else if ("1".equals(holeDetailInfo.getStatus())) {
                    if (!Account.checkPermit(projectInfo == null ? null : projectInfo.getAuthorities(), "oss_qlc_project_hole_open", true)) {

                        ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                        return;
                    }

                    // Only a user who manages the hole may open it; anyone else gets a toast and
                    // no screen.
                    if (Account.didHoleManagedBy(loginUser, holeDetailInfo)) {
                        String message = "请向右滑动继续确认";
                        ConfirmDialogFragment<HoleDetailInfo> dialog = ConfirmDialogFragment.newInstance("开孔提示", message, holeDetailInfo);
                        dialog.setListener((dlg, holeDetail) -> {
                            onOpenConfirm(dlg, holeDetail);
                        });
                        dialog.show(getChildFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
                        return;
                    } else {
                        showToast("此孔已被他人领取无法进行开孔操作，可联系其负责人进行移交");
                        return;
                    }
                }
                break;
        }
        // 进入列表
        switch (button.getId()) {
            // Needs its own histogram permission and always opens the web view. The project id
            // comes from projectInfo rather than from the hole.
            case R.id.holedetail_memu_layerPicture:
                if (!Account.checkPermit(projectInfo == null ? null : projectInfo.getAuthorities(), "oss_qlc_project_hole_histogram", true)) {
                    ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }
                HoleHistogramActivity.startQlcWeb(getActivity(), projectInfo.getProjectId(), holeDetailInfo.getHoleId());
                break;
            case R.id.holedetail_memu_layerlist:
                // Holes managed by the login user open local data after a permission check. Others
                // open the web view without one. The same split applies to sampling and photos
                // below, whose local branches take the project id from projectInfo rather than from the hole.
                if (Account.didHoleManagedBy(loginUser, holeDetailInfo)) {
                    if (!Account.checkPermit(projectInfo == null ? null : projectInfo.getAuthorities(), "oss_qlc_project_hole_layer_view", true)) {
                        ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                        return;
                    }
                    HoleLayerListActivity.startLocal(getActivity(), holeDetailInfo.getProjectId(), holeDetailInfo.getHoleId());
                } else {
                    HoleLayerListActivity.startWeb(getActivity(), holeDetailInfo.getProjectId(), holeDetailInfo.getHoleId());
                }
                break;

            case R.id.holedetail_memu_sampling:
                if (Account.didHoleManagedBy(loginUser, holeDetailInfo)) {
                    if (!Account.checkPermit(projectInfo == null ? null : projectInfo.getAuthorities(), "oss_qlc_project_hole_experiment", true)) {
                        ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                        return;
                    }
                    HoleExperimentActivity.startLocalEdit(getActivity(), projectInfo.getProjectId(), holeDetailInfo.getHoleId());
                } else {
                    HoleExperimentActivity.startWebView(getActivity(), holeDetailInfo.getProjectId(), holeDetailInfo.getHoleId());
                }
                break;
            case R.id.holedetail_memu_photos:
                if (Account.didHoleManagedBy(loginUser, holeDetailInfo)) {
                    if (!Account.checkPermit(projectInfo == null ? null : projectInfo.getAuthorities(), "oss_qlc_project_hole_photo_list", true)) {
                        ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                        return;
                    }
                    HolePhotoGalleryActivity.launchLocal(getActivity(), projectInfo.getProjectId(), holeDetailInfo.getHoleId());
                } else {
                    HolePhotoGalleryActivity.launchWeb(getActivity(), holeDetailInfo.getProjectId(), holeDetailInfo.getHoleId());
                }
                break;
        }

    }

    /**
     * Ignores taps until a hole is bound, then passes the tapped view on so onHoleMenuClick can
     * tell which menu it was. The three handlers below work the same way.
     */
    private void onLayerListClick(View layerlist) {
        if (holeDetail == null) return;
        if (menuClickHandler != null) {
            menuClickHandler.onHoleAction(layerlist, projectInfo, holeDetail);
        }
    }

    /**
     * Same guard and routing as onLayerListClick.
     */
    private void onLayerPictureClick(View menuLayerPicture) {
        if (holeDetail == null) return;
        if (menuClickHandler != null) {
            menuClickHandler.onHoleAction(menuLayerPicture, projectInfo, holeDetail);
        }
    }

    /**
     * Same guard and routing as onLayerListClick.
     */
    private void onSamplingClick(View experiments) {
        if (holeDetail == null) return;
        if (menuClickHandler != null) {
            menuClickHandler.onHoleAction(experiments, projectInfo, holeDetail);
        }
    }

    /**
     * Same guard and routing as onLayerListClick.
     */
    private void onPhotosClick(View holeMedias) {
        if (holeDetail == null) return;
        if (menuClickHandler != null) {
            menuClickHandler.onHoleAction(holeMedias, projectInfo, holeDetail);
        }
    }

    private void onEditClick(View view) {
        if (holeDetail == null) return;
        // Request code 61450 is the value that onActivityResult checks to spot the editor's
        // result.
        HoleDetailInfoEditorActivity.start(getActivity(), holeDetail, 61450);
    }


    /**
     * Builds a new popup on each tap, so its enabled states always reflect the current hole and
     * project. It keeps the popup in loadingDialog so that bindHole can close it.
     */
    private void showMoreMenu(View button) {
        if (holeDetail == null) {
            return;
        }
        // 100 dp in pixels, for example 300 px at density 3. The popup drops below moreButton,
        // shifted left by this amount.
        int offset = DensityUtils.dp2px(getActivity(), 100.0F);

        (loadingDialog = new LoadingDialog2.PopupBuilder(getActivity())
                .setContentView(R.layout.popup_holedetail_menu, new LoadingDialog2.PopupViewCallback() {
                    private TextView closeItem;
                    private TextView finishItem;
                    private TextView cancelFinishItem;
                    private TextView failItem;
                    private TextView deviceItem;
                    private TextView transferItem;
                    private TextView giveupItem;
                    private TextView deleteItem;
                    private TextView processItem;

                    private void onCloseClick(View view) {
                        // Each popup handler checks holeDetail again, because the popup stays open
                        // while the fragment's state can change.
                        if (menuClickHandler == null || holeDetail == null) return;
                        menuClickHandler.onHoleAction(view, projectInfo, holeDetail);
                    }

                    private void onFinishClick(View view){
                        if (menuClickHandler == null || holeDetail == null) return;
                        // The finish and cancel-finish items check their permission here and again
                        // inside onHoleMenuClick, so a denied user sees the toast before any
                        // dialog opens.
                        if (!Account.checkPermit(projectInfo == null ? null : projectInfo.getAuthorities(), "oss_qlc_project_hole_finish", true)) {
                            ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                            return;
                        }
                        menuClickHandler.onHoleAction(view, projectInfo, holeDetail);
                    }

                    private void onCancelFinishClick(View view){
                        if (menuClickHandler == null || holeDetail == null) return;
                        if (!Account.checkPermit(projectInfo == null ? null : projectInfo.getAuthorities(), "oss_qlc_project_hole_finish_cancel", true)) {
                            ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                            return;
                        }
                        menuClickHandler.onHoleAction(view, projectInfo, holeDetail);
                    }

                    private void onFailClick(View view) {
                        if (menuClickHandler == null || holeDetail == null) return;
                        menuClickHandler.onHoleAction(view, projectInfo, holeDetail);
                    }

                    private void onTransferClick(View view) {
                        if (menuClickHandler == null || holeDetail == null) return;
                        menuClickHandler.onHoleAction(view, projectInfo, holeDetail);
                    }

                    private void onGiveupClick(View view) {
                        if (menuClickHandler == null || holeDetail == null) return;
                        menuClickHandler.onHoleAction(view, projectInfo, holeDetail);
                    }

                    private void onDeleteClick(View view) {
                        if (menuClickHandler == null || holeDetail == null) return;
                        menuClickHandler.onHoleAction(view, projectInfo, holeDetail);
                    }

                    private void onProcessClick(View view) {
                        if (menuClickHandler == null || holeDetail == null) return;
                        menuClickHandler.onHoleAction(view, projectInfo, holeDetail);
                    }

                    @Override
                    public void onViewCreated(PopupWindow popupWindow, LayoutInflater inflater, View view) {
                        closeItem = view.findViewById(R.id.btnClose);
                        finishItem = view.findViewById(R.id.btnFinish);
                        cancelFinishItem = view.findViewById(R.id.btnCancelFinish);
                        failItem = view.findViewById(R.id.btnFail);
                        deviceItem = view.findViewById(R.id.btnDevice);
                        transferItem = view.findViewById(R.id.btnTransfer);
                        giveupItem = view.findViewById(R.id.btnGiveup);
                        deleteItem = view.findViewById(R.id.btnDelete);
                        processItem = view.findViewById(R.id.btnProcess);

                        updateButtons(getActivity(), projectInfo, holeDetail);

                        closeItem.setOnClickListener(this::onCloseClick);
                        finishItem.setOnClickListener(this::onFinishClick);
                        cancelFinishItem.setOnClickListener(this::onCancelFinishClick);
                        failItem.setOnClickListener(this::onFailClick);
                        // The device item does not go through menuClickHandler. It checks the
                        // device-list permission itself and opens the device list for this hole
                        // and project.
                        deviceItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (holeDetail == null) return;
                                if (!Account.checkPermit(projectInfo == null ? null : projectInfo.getAuthorities(), "oss_qlc_project_hole_device_list", true)) {
                                    ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                                    return;
                                }
                                DeviceListActivity.startWithProject(getActivity(), holeDetail.getHoleId(), 2, projectInfo);
                            }
                        });
                        transferItem.setOnClickListener(this::onTransferClick);
                        giveupItem.setOnClickListener(this::onGiveupClick);
                        deleteItem.setOnClickListener(this::onDeleteClick);
                        processItem.setOnClickListener(this::onProcessClick);
                    }

                    // Sets which popup actions are enabled from three inputs: whether the login
                    // user recorded the hole, the hole's status code, and the project's
                    // authorities. At most one of the finish and cancel-finish items is left
                    // visible. The two share a slot, and one is made visible while the other is
                    // hidden.
                    public void updateButtons(Context context, ProjectInfo projectInfo, HoleDetailInfo holeDetail) {
                        // Without a project or a hole every item is disabled, and approvalList is
                        // left as it was.
                        if (projectInfo == null || holeDetail == null) {
                            // disable all
                            closeItem.setEnabled(false);
                            finishItem.setEnabled(false);
                            cancelFinishItem.setEnabled(false);
                            failItem.setEnabled(false);
                            deviceItem.setEnabled(false);
                            transferItem.setEnabled(false);
                            giveupItem.setEnabled(false);
                            deleteItem.setEnabled(false);
                            processItem.setEnabled(false);
                            return;
                        }

                        // An empty status label returns at once. The items keep their state from
                        // inflation and approvalList is not refreshed.
                        if (TextUtils.isEmpty(holeDetail.getStatusStyle().first)) {
                            return;
                        }
                        Account loginUser = Account.loadDefault(context);
                        // A logged-out user or one who is not the hole's recorder only gets the
                        // device list, delete (except in status "99") and, in status "5",
                        // cancel-finish, each subject to its permission.
                        if (!Account.isLogin(loginUser) || !loginUser.getUserId().equals(holeDetail.getRecorderId())) {
                            // This branch also recolors the status label in the detail view: dark
                            // text for status "0", white for any other status.
                            if ("0".equals(holeDetail.getStatus())) {
                                statusView.setTextColor(ContextCompat.getColor(context, R.color.dark_text));
                            } else {
                                statusView.setTextColor(Color.WHITE);
                            }
                            // disable all
                            closeItem.setEnabled(false);
                            finishItem.setEnabled(false);
                            cancelFinishItem.setEnabled(false);
                            failItem.setEnabled(false);
                            deviceItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_device_list", true));
                            transferItem.setEnabled(false);
                            giveupItem.setEnabled(false);
                            deleteItem.setEnabled(!"99".equals(holeDetail.getStatus()) && Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_delete", true));
                            processItem.setEnabled(false);
                            finishItem.setEnabled(false);
                            finishItem.setVisibility(View.VISIBLE);
                            cancelFinishItem.setEnabled(false);
                            cancelFinishItem.setVisibility(View.INVISIBLE);
                            // For example, a user with the cancel permission viewing a status-5
                            // hole sees cancel-finish enabled in place of finish.
                            if (Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_finish_cancel", true) && "5".equals(holeDetail.getStatus())) {
                                finishItem.setVisibility(View.INVISIBLE);
                                finishItem.setEnabled(false);
                                cancelFinishItem.setVisibility(View.VISIBLE);
                                cancelFinishItem.setEnabled(true);
                            }
                            return;
                        } else if ("0".equals(holeDetail.getStatus())) {
                            closeItem.setEnabled(false);
                            finishItem.setEnabled(false);
                            cancelFinishItem.setEnabled(false);
                            failItem.setEnabled(false);
                            deviceItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_device_list", true));
                            transferItem.setEnabled(false);
                            giveupItem.setEnabled(false);
                            deleteItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_delete", true));
                            finishItem.setVisibility(View.VISIBLE);
                            cancelFinishItem.setVisibility(View.INVISIBLE);
                        } else if ("1".equals(holeDetail.getStatus())) {
                            closeItem.setEnabled(false);
                            finishItem.setEnabled(false);
                            cancelFinishItem.setEnabled(false);
                            failItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_fail", true));
                            deviceItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_device_list", true));
                            transferItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_transfer", true));
                            giveupItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_give_up", true));
                            deleteItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_delete", true));
                            finishItem.setVisibility(View.VISIBLE);
                            cancelFinishItem.setVisibility(View.INVISIBLE);
                        } else if ("2".equals(holeDetail.getStatus())) {
                            closeItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_close", true));
                            finishItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_finish", true));
                            cancelFinishItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_finish_cancel", true));
                            failItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_fail", true));
                            deviceItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_device_list", true));
                            transferItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_transfer", true));
                            giveupItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_give_up", true));
                            deleteItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_delete", true));
                            finishItem.setVisibility(View.VISIBLE);
                            cancelFinishItem.setVisibility(View.INVISIBLE);
                        } else if ("5".equals(holeDetail.getStatus())) {
                            closeItem.setEnabled(false);
                            finishItem.setEnabled(false);
                            cancelFinishItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_finish_cancel", true));
                            failItem.setEnabled(false);
                            deviceItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_device_list", true));
                            transferItem.setEnabled(false);
                            giveupItem.setEnabled(false);
                            deleteItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_delete", true));
                            finishItem.setVisibility(View.VISIBLE);
                            cancelFinishItem.setVisibility(View.INVISIBLE);
                            if (!finishItem.isEnabled() && Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_finish_cancel", true)) {
                                finishItem.setVisibility(View.INVISIBLE);
                                cancelFinishItem.setVisibility(View.VISIBLE);
                            }
                        } else if ("3".equals(holeDetail.getStatus())) {
                            closeItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_close", true));
                            finishItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_finish", true));
                            cancelFinishItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_finish_cancel", true));
                            failItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_fail", true));
                            deviceItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_device_list", true));
                            transferItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_transfer", true));
                            giveupItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_give_up", true));
                            deleteItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_delete", true));
                            finishItem.setVisibility(View.VISIBLE);
                            cancelFinishItem.setVisibility(View.INVISIBLE);
                        } else if ("4".equals(holeDetail.getStatus())) {
                            closeItem.setEnabled(false);
                            finishItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_finish", true));
                            cancelFinishItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_finish_cancel", true));
                            failItem.setEnabled(false);
                            deviceItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_device_list", true));
                            transferItem.setEnabled(false);
                            giveupItem.setEnabled(false);
                            deleteItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_delete", true));
                            finishItem.setVisibility(View.VISIBLE);
                            cancelFinishItem.setVisibility(View.INVISIBLE);
                        } else if ("6".equals(holeDetail.getStatus())) {
                            closeItem.setEnabled(false);
                            finishItem.setEnabled(false);
                            cancelFinishItem.setEnabled(false);
                            failItem.setEnabled(false);
                            deviceItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_device_list", true));
                            transferItem.setEnabled(false);
                            giveupItem.setEnabled(false);
                            deleteItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_delete", true));
                            finishItem.setVisibility(View.VISIBLE);
                            cancelFinishItem.setVisibility(View.INVISIBLE);
                        } else if ("99".equals(holeDetail.getStatus())) {
                            closeItem.setEnabled(false);
                            finishItem.setEnabled(false);
                            cancelFinishItem.setEnabled(false);
                            failItem.setEnabled(false);
                            deviceItem.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_device_list", true));
                            transferItem.setEnabled(false);
                            giveupItem.setEnabled(false);
                            deleteItem.setEnabled(false);
                            finishItem.setVisibility(View.VISIBLE);
                            cancelFinishItem.setVisibility(View.INVISIBLE);
                        }

                        // The approval list comes from the project. processItem is enabled when
                        // that list is not empty, and its state is set before the removal below.
                        approvalList = Account.getMetroApprovalList(projectInfo);
                        processItem.setEnabled(approvalList != null && approvalList.size() > 0);
                        // A null isHoleFinish counts as false.
                        boolean isHoleFinished = projectInfo.getIsHoleFinish() != null && projectInfo.getIsHoleFinish();
                        // When finish is disabled or the project's hole-finish flag is off, and
                        // the user holds the a14 permission, the entry at position 3 is dropped.
                        // For example, a four-entry list keeps three entries.
                        if (!finishItem.isEnabled() || !isHoleFinished) {
                            if (Account.checkPermit(projectInfo.getAuthorities(), "oss_fw_starter_metro_a14", true)) {
                                approvalList.remove(3);
                            }
                        }
                    }
                })
                .setOutsideTouchable(true)
                .setBackgroundAlpha(.5f)
                .build()).showAsDropDown(moreButton, -offset, 0)
        ;
    }

    /**
     * If the finish form reports the hole as finished, the A14 acceptance list opens. Otherwise
     * the presenter continues with showHoleTypePicker. The finish dialog is closed in both cases.
     */
    private void confirmFinish(ProjectInfo projectInfo, HoleFinishDialog dialog, ProjectInfo formData, HoleDetailInfo holeDetailInfo) {
        Boolean isFinished = formData.getIsHoleFinish();
        if (isFinished != null && isFinished) {
            HoleCheckA14ListActivity.start(getContext(), projectInfo, holeDetailInfo);
        } else {
            holeDetailPresenter.showHoleTypePicker(dialog, holeDetailInfo.getHoleId());
        }
        dialog.dismiss();
    }

    private void onCloseWindowClick(View view) {
        // Closes this dialog fragment; onDestroy then cancels the live subscription.
        dismiss();
    }

    private void onMapClick(View view) {
        // The hole comes from the tag set in bindHole, so the map always opens the hole that was
        // last shown.
        HoleDetailInfo hole = ((HoleDetailInfo) view.getTag(R.id.open));
        HoleActionsHelper.openLocation(getActivity(), hole);
    }

    private void onQrCodeClick(View view) {
        if (holeDetail == null) return;
        // The QR payload is the hole id with an "H:" prefix, for example "H:42".
        QrCodeDialogFragment qr = QrCodeDialogFragment.newInstance("H:" + holeDetail.getHoleId());
        qr.show(getChildFragmentManager(), QrCodeDialogFragment.class.getSimpleName());
    }

    private void onProjectDetailClick(View view) {
        if (holeDetail == null) return;
        // Needs a bound hole and the project-detail permission, then shows the project as a child
        // dialog.
        if (!Account.checkPermit(projectInfo == null ? null : projectInfo.getAuthorities(), "oss_qlc_project_detail", true)) {
            ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
            return;
        }
        ProjectDetailFragment dialog = ProjectDetailFragment.newInstance(holeDetail.getProjectId());
        dialog.show(getChildFragmentManager(), ProjectDetailFragment.class.getSimpleName());
    }


    /**
     * Left empty; hole data that is shown arrives through showHoleDetail2 or the live query.
     */
    @Override
    public void showHoleDetail(HoleDetailInfo holeDetailInfo) {
    }

    @Override
    public void showHoleDetail2(HoleDetailInfo holeDetailInfo) {
        bindHole(holeDetailInfo);
    }

    /**
     * The edit button shows only when the project grants edit and the login user's id equals the
     * hole's recorder id. It reads holeDetail, which bindHole sets before it requests the project.
     */
    @Override
    public void showInfo(ProjectInfo projectInfo) {
        this.projectInfo = projectInfo;
        if (Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_edit", true)) {
            if (Account.getDefaultUserId(getActivity()).equals(holeDetail.getRecorderId())) {
                editButton.setVisibility(View.VISIBLE);
            } else {
                editButton.setVisibility(View.INVISIBLE);
            }
        } else {
            editButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Centers the dialog window and sets its width to 90% of the screen, for example 972 px on a
     * screen 1080 px wide. The height wraps the content.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 设置弹框的对齐方式为居中
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout((int) (0.9 * dm.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Looks the hole up once to decide between showing it and removing it. A found hole gets a
     * live query for display and a fresh queued update task.
     */
    private void loadHoleData() {
        Box<HoleDetailInfo> holeDetailInfoBox = MyApplication.holeDetailInfoBox();
        // A null or empty id counts as not found, and the store is not queried.
        HoleDetailInfo querySample = TextUtils.isEmpty(holeId) ? null : holeDetailInfoBox.query()
                .equal(HoleDetailInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().findFirst();
        if (querySample != null) {
            holeExists = true;
            // The subscription fires again whenever matching holes change and delivers on the main
            // thread. Errors are only printed, so the view keeps its last values.
            holeDetailInfoBox.query()
                    .equal(HoleDetailInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .subscribe(dataSubscriptions)
                    .on(AndroidScheduler.mainThread())
                    .onError(new ErrorObserver() {
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }
                    })
                    .observer(HoleDetailFragment.this::onHoleListLoaded);
            // replace any pending detail update task for this hole with a new one
            HashMap<String, Object> map = new HashMap<>();
            map.put("holeId", holeId);
            // Matches type, a waiting, doing or failed state, and the exact params JSON. Gson
            // turns the one-entry map into {"holeId":"abc"} for id abc, so only tasks whose params
            // were stored in that same form are removed. Tasks in any other state stay.
            MyApplication.taskInfoBox().query()
                    .equal(TaskInfo_.type, TaskInfo.TaskType.UPDATE_HOLE_DETAIL.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .in(TaskInfo_.state,
                            new String[]{TaskInfo.TaskState.WAITING.getValue(), TaskInfo.TaskState.DOING.getValue(),
                                    TaskInfo.TaskState.FAILURE.getValue()}, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(TaskInfo_.params, new Gson().toJson(map),
                            QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().remove();
            MyApplication.taskInfoBox().put(new TaskInfo(TaskInfo.TaskType.UPDATE_HOLE_DETAIL, map));
        } else {
            holeExists = false;
            // A hole that is not found locally is handed to the presenter for removal; holeId may
            // be null here.
            holePresenter.removeHole(holeId);
        }
    }

    private void onHoleListLoaded(List<HoleDetailInfo> data) {
        // Only the first match is shown. An empty result becomes null, which bindHole ignores, so
        // the view keeps the last hole.
        HoleDetailInfo info = (data == null || data.isEmpty()) ? null : data.get(0);
        bindHole(info);
    }

    private void showStaticMap(Double longitude, Double latitude) {
        // Builds an AMap static-map request centered on the hole, with longitude before latitude,
        // at zoom 15 and 400×250 pixels, with one marker at the same point.
        String url = "http://restapi.amap.com/v3/staticmap?location=" + longitude + "," + latitude
                + "&zoom=15&size=400*250&scale=1&markers=-1,https://assets.example/loc.png,0:" + longitude + "," + latitude
                + "&key=YOUR_AMAP_KEY";

        // The image is requested at the map's own 400×250 size. Loading, null URL and failure all
        // show the same default map drawable.
        Glide.with(getActivity())
                .load(url)
                .apply(new RequestOptions()
                        .override(400, 250)
                        .placeholder(R.drawable.ic_map_default)
                        .fallback(R.drawable.ic_map_default)
                        .error(R.drawable.ic_map_default)
                )
                .into(mapImageView);
    }

    /**
     * Used when the hole has no usable coordinates.
     */
    private void showDefaultMap() {
        Glide.with(getActivity())
                .load(R.drawable.ic_map_default)
                .into(mapImageView);
    }

    /**
     * Copies one hole into every detail view. A null hole is ignored and the previous display
     * stays.
     */
    private void bindHole(HoleDetailInfo holeDetailInfo) {
        if (holeDetailInfo == null) return;
        holeDetail = holeDetailInfo;
        // The project is fetched once, when the first hole is bound. The result arrives in
        // showInfo, which also sets the edit button.
        if (projectInfo == null) {
            projectInfoPresenter.onSelect(holeDetail.getProjectId());
        }
        // onMapClick reads the hole back from this tag.
        mapImageView.setTag(R.id.open, holeDetailInfo);
        // An empty camera status hides the icon. "2" shows the enabled camera-on icon, and any
        // other value shows the disabled camera-off icon.
        if (TextUtils.isEmpty(holeDetail.getCameraStatus())) {
            cameraStatusView.setVisibility(View.GONE);
        } else {
            boolean opened = "2".equals(holeDetail.getCameraStatus());
            cameraStatusView.setVisibility(View.VISIBLE);
            cameraStatusView.setEnabled(opened);
            cameraStatusView.setImageResource(opened ? R.drawable.ic_project_camera_on : R.drawable.ic_project_camera_off);
        }

        // getLatLng may return null, for example when coordinates are missing, and then the
        // default map is shown.
        LatLng p = holeDetailInfo.getLatLng(getActivity());
        if (p == null) {
            showDefaultMap();
        } else {
            showStaticMap(p.longitude, p.latitude);
        }

        // 设置基本信息 - 钻孔编号
        setTextOrDefault(holeNoView, holeDetailInfo.getHoleNo(), "暂无编号");

        // 设置钻孔类型
        setTextOrDefault(holeTypeView, holeDetailInfo.getHoleTypeLabel(), "未知类型");

        // 设置状态
        Pair<String, Integer> status = holeDetailInfo.getStatusStyle();
        // The status label is hidden when the status style has no text.
        if (TextUtils.isEmpty(status.first)) {
            statusView.setVisibility(View.GONE);
        } else {
            statusView.setVisibility(View.VISIBLE);
            setTextOrDefault(statusView, status.first, "未知状态");
        }

        // 设置坐标信息
        setDoubleText(holeXView, holeDetailInfo.getHoleX(), "暂无");
        setDoubleText(holeYView, holeDetailInfo.getHoleY(), "暂无");

        // 设置数值信息 - 使用空安全检查
        setMeterText(holeLevelView, holeDetailInfo.getHoleLevel());
        setMeterText(holeDepthDesignView, holeDetailInfo.getHoleDepthDesign());
        setMeterText(holeDepthView, holeDetailInfo.getHoleDepth());
        setDecimalText(diameterView, holeDetailInfo.getDiameter(), "mm");
        setMeterText(casingLengthView, holeDetailInfo.getCasingLength());
        setTextOrDefault(foremanNameView, holeDetailInfo.getForemanName(), "");
        setTextOrDefault(foremanMobileView, holeDetailInfo.getForemanMobile(), "");
        setTextOrDefault(drillingMethodView, holeDetailInfo.getDrillingMethod(), "");
        setTextOrDefault(constructionAreaView, holeDetailInfo.getConstructionArea(), "");

        // 设置水深信息
        setMeterText(waterDepthView, holeDetailInfo.getWaterDepth());
        setMeterText(waterDepthFirstView, holeDetailInfo.getWaterDepthFirstly());
        setMeterText(waterDepthStableView, holeDetailInfo.getWaterDepthStable());

        // 设置日期信息
        if (holeDetailInfo.getOpenDate() != null && holeDetailInfo.getEndDate() != null) {
            String openDate = DateUtils.formatDate(holeDetailInfo.getOpenDate());
            String endDate = DateUtils.formatDate(holeDetailInfo.getEndDate());
        }
        setTextOrDefault(openDateView, DateUtils.formatDate(holeDetailInfo.getOpenDate()), "暂无");
        // With no end date, an opened hole shows an "up to now" label and an unopened one shows
        // the empty-value label.
        setTextOrDefault(endDateView, DateUtils.formatDate(holeDetailInfo.getEndDate()), !TextUtils.isEmpty(holeDetailInfo.getOpenDate()) ? "至今" : "暂无");

        setTextOrDefault(checkTimeView, holeDetailInfo.getCheckTime(),"");
        setTextOrDefault(stableTimeView, holeDetailInfo.getStableTime(), "");


        // 设置是否原钻孔
        isOriginView.setText((holeDetailInfo.getIsOrigin() != null && holeDetailInfo.getIsOrigin() != 0
                ? "是" : "否"));

        // Closes the "more" popup, whose buttons were computed from the older hole. The next tap
        // rebuilds it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * A null view is skipped, and a null or empty text falls back to defaultText.
     */
    void setTextOrDefault(TextView textview, String text, String defaultText) {
        if (textview != null) {
            textview.setText(TextUtils.isEmpty(text) ? defaultText : text);
        }
    }

    /**
     * A null value shows defaultText; any other value uses Double's own string form.
     */
    void setDoubleText(TextView textview, Double d, String defaultText) {
        if (textview != null) {
            String text = d != null ? String.valueOf(d) : defaultText;
            textview.setText(text);
        }
    }

    // 设置带单位的数值文本 (适用于深度、高程等)
    void setMeterText(TextView textView, Double value) {
        setDecimalText(textView, value, "m");
    }

    /**
     * Always prints exactly two decimals, rounding half-even, and at least one integer digit. For
     * example 12.3 becomes "12.30m" and 7 with "mm" becomes "7.00mm". Null shows "--" with no
     * unit.
     */
    void setDecimalText(TextView textView, Double value, String unit) {
        DecimalFormat df = new DecimalFormat("######0.00");
        if (textView != null) {
            String text;
            if (value == null) {
                text = "--";
            } else {
                text = df.format(value);
                text += unit;
            }
            textView.setText(text);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful editor result (request 61450) for a hole that was absent at load time
        // removes the hole again; any other result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 61450 && !holeExists) {
                holePresenter.removeHole(holeId);
            }
        }
    }

    /**
     * Shows the transfer candidates with the current choice preselected. The picked KeyValue goes
     * into the field's tag, read later by the transfer onConfirm, and its value becomes the
     * visible text.
     */
    @Override
    public void bindOptionFieldItems(SwipeConfirmDialog owner, FormOptionField bindTo, List<KeyValue> list) {
        KeyValue selected = (KeyValue) bindTo.getTag(R.id.open);
        DialogUtils.showSingleChoiceSimple(getFragmentManager(), list, selected == null ? null : selected.key,
                new DialogUtils.SingleSelectListener<KeyValue>() {
                    @Override
                    public void onSelect(KeyValue data) {
                        bindTo.setTag(R.id.open, data);
                        bindTo.setText(data.value);
                    }
                });
    }

    /**
     * Reached from the claim confirmation. It passes both the project id and the hole id.
     */
    private void onGetConfirm(ConfirmDialogFragment dialog, HoleDetailInfo holeDetail) {
        holeDetailPresenter.showHoleCodePicker(dialog, holeDetail.getProjectId(), holeDetail.getHoleId());
    }

    /**
     * Reached from the open confirmation for a status-1 hole managed by the login user.
     */
    private void onOpenConfirm(ConfirmDialogFragment dialog, HoleDetailInfo holeDetail) {
        holeDetailPresenter.showHoleStatusPicker(dialog, holeDetail.getHoleId());
    }

    /**
     * Reached from the cancel-finish confirmation.
     */
    private void onCancelFinishConfirm(ConfirmDialogFragment dialog, HoleDetailInfo holeDetail) {
        holeDetailPresenter.showHoleDepthPicker(dialog, holeDetail.getHoleId());
    }

    /**
     * Reached from the close confirmation.
     */
    private void onCloseConfirm(ConfirmDialogFragment dialog, HoleDetailInfo holeDetail) {
        holeDetailPresenter.showHoleCasePicker(dialog, holeDetail.getHoleId());
    }

    /**
     * Reached from the delete confirmation.
     */
    private void onDeleteConfirm(ConfirmDialogFragment dialog, HoleDetailInfo holeDetail) {
        holeDetailPresenter.showHoleOwnerPicker(dialog, holeDetail.getHoleId());
    }

    /**
     * Reached from the fail dialog, carrying the reason exactly as typed.
     */
    private void onFailConfirm(SingleInputDialogFragment dialog, HoleDetailInfo holeDetail, String reason) {
        holeDetailPresenter.showHoleRangePicker(dialog, holeDetail.getHoleId(), reason);
    }

    /**
     * Reached from the give-up dialog, carrying the reason exactly as typed.
     */
    private void onGiveupConfirm(SingleInputDialogFragment dialog, HoleDetailInfo holeDetail, String reason) {
        holeDetailPresenter.showHoleDatePicker(dialog, holeDetail.getHoleId(), reason);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The hole subscription ends with the dialog.
        dataSubscriptions.cancel();
        // The subscription is cancelled before the base class tears down its presenters.
        super.onDestroy();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

}
