/*
 * Shows one project in a centered dialog. It looks the project up by id in the local ObjectBox
 * store and keeps that query live, so the header, camera badge, static map and four tabbed child
 * pages are redrawn whenever the stored record changes. While building its view it also clears
 * pending project-detail and member-list tasks for the project and queues a fresh one of each.
 * Click handlers read the bound project from the projectInfo field, or from view tags set in
 * bindProject. They check a permission code against the project's authorities, then open a list
 * activity, a statistics chooser, a QR dialog, or a popup menu whose actions go through
 * ProjectTaskPresenter or further activities. Until the query delivers a project, every project
 * handler returns without acting.
 */
package com.synotia.suishenxing.fragment;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.utils.DateUtils;
import com.kw.forminput.utils.DensityUtils;
import com.welbefen.lib.ui.dialog.LoadingDialog2;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.DeviceListActivity;
import com.synotia.suishenxing.activity.HoleListActivity;
import com.synotia.suishenxing.activity.LocationActivity;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.activity.ProjectExperimentStatisticsActivity;
import com.synotia.suishenxing.activity.ProjectLabContentStatisticsActivity;
import com.synotia.suishenxing.activity.ProjectLayerStatisticsActivity;
import com.synotia.suishenxing.activity.ProjectSampleStatisticsActivity;
import com.synotia.suishenxing.activity.ProjectStandardListActivity;
import com.synotia.suishenxing.activity.ProjectWorkLoadInfoActivity;
import com.synotia.suishenxing.activity.metro.ProjectCheckB1ListActivity;
import com.synotia.suishenxing.activity.metro.ProjectCheckB5ListActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.ProjectInfo_;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.TaskInfo_;
import com.synotia.suishenxing.mvp.presenter.ProjectTaskPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.view.FormOptionField;

import app.view.RxContract;

import io.objectbox.Box;
import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Runs as a dialog: onStart dereferences getDialog() and onCloseClick calls dismiss, so it has to
 * be shown as a dialog rather than embedded in a layout.
 */
public class ProjectDetailFragment extends BaseMvpFragment {
    private View closeButton;
    private View editButton;
    private TextView projectNameView;
    private ImageView mapImageView;
    private ImageView cameraStatusView;
    private View qrcodeView;
    private View moreButton;
    private LoadingDialog2 popupWindow;

    TextView holeListMenu;
    TextView standardListMenu;
    TextView statisticMenu;

    private ProjectPagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Statistic names offered by onStatisticClick. Each entry must match a case label in that
     * switch exactly, or picking it does nothing.
     */
    private final static List<String> TAB_TITLES = new ArrayList<String>() {
        {
            add("勘探点一览表");
            add("地层统计");
            add("取样统计");
            add("标贯统计");
            add("锥探统计");
            add("试验统计");
        }
    };

    private final static List<String> METRO_CHECK_TYPES = new ArrayList<String>(){
        {
            add("B1-勘察检查记录表");
            add("B5-勘察旁站记录表");
        }
    };

    /**
     * Child pages for the tabs, filled once by bindProject. The pager adapter reads its size and
     * items by position, so it has to stay parallel to pageTitles.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Tab titles indexed by the same position as fragments. Both hold four entries in the same
     * order: info, members, configuration, standard check.
     */
    private final String[] pageTitles = {
            "项目信息",
            "项目成员",
            "项目配置",
            "规范检查"
    };

    /**
     * Created in createPresenters and used by the start, finish and delete confirmations to submit
     * the change.
     */
    private ProjectTaskPresenter presenter;
    /**
     * Read from the arguments in onAttach. It keys both the live project query and the params of
     * the queued tasks.
     */
    private String projectId;
    /**
     * Set only by bindProject, and null until the query delivers a match. The menu, popup and
     * statistics handlers return early while it is null.
     */
    private ProjectInfo projectInfo;
    /**
     * Collects the ObjectBox query subscription made in onCreateView, so onDestroy can cancel it
     * in one call.
     */
    private DataSubscriptionList subscription = new DataSubscriptionList();

    /**
     * Opens the hole list for the bound project, but only when its authorities grant the hole-list
     * code. Otherwise it shows the access-failure toast and stops.
     */
    private void onHoleListClick(View v) {
        if (projectInfo == null) {
            return;
        }

        if (!Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_hole_list", true)) {
            ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
            return;
        }
        HoleListActivity.launch(getActivity(), projectInfo);
    }

    /**
     * Same guard as onHoleListClick, but with the standard-list permission code, and it opens the
     * standard list screen instead.
     */
    private void onStandardListClick(View v) {
        if (projectInfo == null) {
            return;
        }

        if (!Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_standard_list", true)) {
            ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
            return;
        }
        ProjectStandardListActivity.start(getActivity(), projectInfo);
    }

    /**
     * Checks the statistic permission, then shows TAB_TITLES in a single-choice dialog. The picked
     * name is routed to the matching statistics activity.
     */
    private void onStatisticClick(View v) {
        if (projectInfo == null) {
            return;
        }

        if (!Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_statistic_list", true)) {
            ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
            return;
        }
        DialogUtils.showSingleChoiceWithIcon(getChildFragmentManager(), TAB_TITLES, "", true, new DialogUtils.SingleSelectListener<String>() {
            @Override
            public void onSelect(String statisticsName) {
                switch (statisticsName) {
                    case "勘探点一览表":
                        ProjectWorkLoadInfoActivity.start(getContext(), projectInfo);
                        break;
                    case "取样统计":
                        ProjectSampleStatisticsActivity.start(getContext(), projectInfo);
                        break;
                    case "地层统计":
                        ProjectLayerStatisticsActivity.start(getContext(), projectInfo);
                        break;
                    case "标贯统计":
                    // Both experiment statistics share one activity, which learns which kind to
                    // show from the picked name passed as its third argument.
                    case "锥探统计":
                        ProjectExperimentStatisticsActivity.start(getContext(), projectInfo, statisticsName);
                        break;
                    case "试验统计":
                        ProjectLabContentStatisticsActivity.start(getContext(), projectInfo);
                        break;
                }
            }
        }, true);
    }

    /**
     * Takes the project from the view tag set in bindProject, so taps before the first load return
     * silently.
     */
    private void onMapClick(View v) {
        ProjectInfo projectInfo = (ProjectInfo) v.getTag(R.id.open);
        if (projectInfo == null) {
            return;
        }

        if (projectInfo.getLatitude() == null && projectInfo.getLatitude() == null
                && projectInfo.getGaodeX() == null && projectInfo.getGaodeY() == null
        ) {
            Toast.makeText(getActivity(), "经纬度信息不完善，无法查看", Toast.LENGTH_SHORT).show();
            return;
        }

        // Gaode coordinates win when both X and Y are present. The WGS84 pair is used only when
        // either Gaode value is missing. Both launchers receive the Y or latitude value first and
        // the X or longitude value second.
        Double gdX = projectInfo.getGaodeX();
        Double gdY = projectInfo.getGaodeY();

        if (gdX != null && gdY != null) {
            LocationActivity.startGcj(getActivity(),gdY.toString(), gdX.toString());
        } else if (projectInfo.getLongitude() != null && projectInfo.getLatitude() != null) {
            LocationActivity.startWgs84(getActivity(), projectInfo.getLatitude() + "", projectInfo.getLongitude() + "");
        } else {
            // Reached when neither pair is complete. For example, latitude is set but longitude
            // and both Gaode values are null, which passes the all-null check above.
            Toast.makeText(getActivity(), "经纬度信息不完善，无法查看", Toast.LENGTH_SHORT).show();
        }
    }

    private void onQrcodeClick(View v) {
        ProjectInfo projectInfo = (ProjectInfo) v.getTag(R.id.open);
        if (projectInfo == null) {
            return;
        }

        // The QR payload is the project id prefixed with "P:". For project id 42 it encodes P:42.
        QrCodeDialogFragment.newInstance("P:" + projectInfo.getProjectId()).show(getChildFragmentManager(), QrCodeDialogFragment.class.getSimpleName());
    }

    /**
     * Builds a popup menu anchored under the more button. Its buttons are enabled from the project
     * state and permissions, and each one forwards to the matching handler in this fragment, which
     * repeats its own null and permission checks.
     */
    private void showMoreMenu(View v) {
        if (projectInfo == null) {
            return;
        }
        // 100dp converted to pixels, used as a negative x offset in showAsDropDown to shift the
        // popup left of the button. At density 3.0 this is 300 px.
        int width = DensityUtils.dp2px(getActivity(), 100f);
        (popupWindow = new LoadingDialog2.PopupBuilder(getActivity())
                .setContentView(R.layout.popup_projectdetail_menu, new LoadingDialog2.PopupViewCallback() {
                    // Popup button references. They are assigned in onViewCreated before
                    // updateButtons runs, and updateButtons dereferences all five.
                    TextView openButton;

                    TextView closeButton;

                    TextView deleteButton;

                    TextView deviceButton;

                    TextView processButton;

                    @Override
                    public void onViewCreated(PopupWindow popupWindow, LayoutInflater inflater, View contentView) {
                        openButton = contentView.findViewById(R.id.btnOpen);
                        closeButton = contentView.findViewById(R.id.btnClose);
                        deleteButton = contentView.findViewById(R.id.btnDelete);
                        deviceButton = contentView.findViewById(R.id.btnDevice);
                        processButton = contentView.findViewById(R.id.btnProcess);

                        // Has to come after the findViewById calls above, because updateButtons
                        // enables and disables those fields.
                        updateButtons(projectInfo);

                        openButton.setOnClickListener(v -> {
                            onJobClick(v);
                        });
                        closeButton.setOnClickListener(v -> {
                            onFinishClick(v);
                        });
                        deleteButton.setOnClickListener(v -> {
                            onDeleteClick(v);
                        });
                        deviceButton.setOnClickListener(v -> {
                            onDeviceClick(v);
                        });
                        processButton.setOnClickListener(v -> {
                            onProcessClick(v);
                        });
                    }

                    // Enables menu actions from the project state. "0" (not started) allows start
                    // and delete, "1" (started) allows finish and delete, "2" (finished) allows
                    // only delete, and "3" (disabled) allows none of the three. The device button
                    // follows the device-list permission in all four states. Any other state
                    // leaves start, finish, delete and device as the layout set them.
                    public void updateButtons(ProjectInfo projectInfo) {
                        ProjectInfo currentProject = ProjectDetailFragment.this.projectInfo;

                        // With no bound project, every action is disabled and the approval check
                        // below is skipped.
                        if (currentProject == null) {
                            openButton.setEnabled(false);
                            closeButton.setEnabled(false);
                            deleteButton.setEnabled(false);
                            deviceButton.setEnabled(false);
                            processButton.setEnabled(false);
                            return;
                        }

                        String projectState = projectInfo.getProjectState();
                        if ("0".equals(projectState)) {
                            //项目未开工
                            openButton.setEnabled(true);
                            closeButton.setEnabled(false);
                            deleteButton.setEnabled(true);
                            deviceButton.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_device_list", true));
                        } else if ("1".equals(projectState)) {
                            //项目开工中
                            openButton.setEnabled(false);
                            closeButton.setEnabled(true);
                            deleteButton.setEnabled(true);
                            deviceButton.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_device_list", true));
                        } else if ("2".equals(projectState)) {
                            //项目已竣工
                            openButton.setEnabled(false);
                            closeButton.setEnabled(false);
                            deleteButton.setEnabled(true);
                            deviceButton.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_device_list", true));
                        } else if ("3".equals(projectState)) {
                            //停用
                            openButton.setEnabled(false);
                            closeButton.setEnabled(false);
                            deleteButton.setEnabled(false);
                            deviceButton.setEnabled(Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_device_list", true));
                        }

                        // The approval button is enabled only when the project has at least one
                        // metro approval entry. A null or empty list disables it.
                        final List<String> projectMetroApprovalList = Account.getProjectMetroApprovalList(projectInfo);
                        if (projectMetroApprovalList != null && projectMetroApprovalList.size() > 0) {
                            processButton.setEnabled(true);
                        } else {
                            processButton.setEnabled(false);
                        }
                    }
                }).setOutsideTouchable(true).setBackgroundAlpha(0.5f).build()).showAsDropDown(moreButton, -width,0);
    }

    /**
     * 项目开工
     */
    private void onJobClick(View v) {
        if (projectInfo == null) {
            return;
        }
        // Starting a project needs the project-start permission. The date choice and submission
        // happen in showStartDialog.
        if (!Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_start", true)) {
            ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
            return;
        }
        showStartDialog(projectInfo);
    }

    /**
     * 项目竣工
     */
    private void onFinishClick(View v) {
        if (projectInfo == null) {
            return;
        }
        if (!Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_finish", true)) {
            ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
            return;
        }
        // Swipe-to-confirm dialog whose date field is prefilled with DateUtils.now(). The listener
        // below drives the date picker and the final submission.
        SwipeConfirmFragment l = SwipeConfirmFragment.newInstanceWithText("竣工提示",
                "项目将被设置为竣工状态，请向右滑动继续确认",
                "竣工日期",
                "请选择竣工日期",
                DateUtils.now(), projectInfo);
        l.setListener(new SwipeConfirmFragment.SwipeConfirmListener<ProjectInfo>() {
            @Override
            public void onOptionClick(SwipeConfirmFragment dialog, FormOptionField field) {
                // Opens the picker at the date already in the field when there is one, otherwise
                // at today. The picked values are written back as text.
                String selectedDate = field.getText();
                Calendar today = Calendar.getInstance();
                // Parsing assumes yyyy-MM-dd, the same shape the picker callback writes, so a date
                // picked earlier reopens at that day.
                if (!TextUtils.isEmpty(selectedDate)) {
                    today.setTime(DateUtils.parse("yyyy-MM-dd", selectedDate));
                }

                DialogUtils.showDatePickerDialog(getActivity(), (year, month, day) -> {
                    // Each part is zero-padded to at least two digits, so month 3 and day 5 become
                    // "03" and "05". The picker is opened with Calendar.MONTH + 1, and the month
                    // it returns is written unchanged.
                    String date = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
                    field.setText(date);
                }, today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
            }

            @Override
            public void onConfirm(SwipeConfirmFragment dialog, FormOptionField field, ProjectInfo model) {
                String selectedDate = field.getText();
                // An empty date shows a toast and calls resetState instead of submitting.
                // Otherwise the finish time is sent as the chosen day plus 23:59:59, the last
                // second of that day.
                if (TextUtils.isEmpty(selectedDate)) {
                    showToast("请选择竣工日期");
                    dialog.resetState();
                } else {
                    // 提交竣工
                    presenter.onFileSelected(dialog, model.getProjectId(), (selectedDate + " 23:59:59"));
                }
            }
        });
        // Tagged with ConfirmDialogFragment's simple name, the same tag the start and delete
        // dialogs use.
        l.show(getChildFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
    }

    /**
     * 项目删除
     */
    private void onDeleteClick(View v) {
        if (projectInfo == null) {
            return;
        }
        // Deletion needs the delete permission, then a swipe confirmation.
        if (!Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_delete", true)) {
            ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
            return;
        }
        ConfirmDialogFragment<ProjectInfo> dialog = ConfirmDialogFragment.newInstance("删除提示", "项目将被删除，请向右滑动继续确认", projectInfo);
        // The confirmed model, not the field, is passed on. deleteProject sends its id to
        // presenter.onFileDeleted along with the confirming dialog.
        dialog.setListener((ConfirmDialogFragment.ConfirmListener<ProjectInfo>) (confirmDialog, model) -> deleteProject(confirmDialog, model));
        dialog.show(getChildFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
    }

    private void deleteProject(ConfirmDialogFragment dialog, ProjectInfo projectInfo) {
        presenter.onFileDeleted(dialog, projectInfo.getProjectId());
    }

    private void onDeviceClick(View v) {
        if (projectInfo == null) {
            return;
        }
        // Uses the same permission code that enables the popup's device button, so a disabled
        // button and this toast agree.
        if (!Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_device_list", true)) {
            ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
            return;
        }
        DeviceListActivity.startWithProject(getActivity(), projectInfo.getProjectId(), 1, projectInfo);
    }

    /**
     * Lists the project's metro approval entries in a chooser. Picking the B1 or B5 entry opens
     * the matching check list, and any other entry does nothing.
     */
    private void onProcessClick(View v) {
        if (projectInfo == null) {
            return;
        }
        final List<String> projectMetroApprovalList = Account.getProjectMetroApprovalList(projectInfo);
        if (projectMetroApprovalList != null && projectMetroApprovalList.size() == 0) {
            ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
            return;
        }
        DialogUtils.showSingleChoiceWithIcon(getFragmentManager(), projectMetroApprovalList, "", true, new DialogUtils.SingleSelectListener<String>() {
            @Override
            public void onSelect(String processGroup) {
                switch (processGroup) {
                    case "B1-勘察检查记录表":
                        ProjectCheckB1ListActivity.launch(getContext(), projectInfo);
                        break;
                    case "B5-勘察旁站记录表":
                        ProjectCheckB5ListActivity.start(getContext(), projectInfo);
                        break;
                }
            }
        }, true);
    }

    /**
     * Serves the fixed child pages to the ViewPager. Count and items come from fragments and
     * titles from pageTitles, so the two must have equal length.
     */
    private class ProjectPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public ProjectPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }
    }

    /**
     * Stores the id under KEY_CONTENT. onAttach reads it back with getString, which returns it
     * because the stored value is a String.
     */
    public static ProjectDetailFragment newInstance(String projectId) {

        Bundle args = new Bundle();
        args.putSerializable("KEY_CONTENT", projectId);
        ProjectDetailFragment fragment = new ProjectDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Creates the presenter and registers it in the list handed in by BaseMvpFragment.
     */
    @Override
    protected void createPresenters(List<RxContract.RxView> presenters) {
        presenter = new ProjectTaskPresenter(getActivity());
        presenters.add(presenter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onCreateView, so projectId is set before the query and the task params use
        // it. With no arguments it stays null.
        Bundle arg = getArguments();
        if (arg != null) {
            projectId = arg.getString("KEY_CONTENT");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_detail, container, false);
        projectNameView = view.findViewById(R.id.projectName);
        mapImageView = view.findViewById(R.id.imageMap);
        closeButton = view.findViewById(R.id.btnClose);
        editButton = view.findViewById(R.id.btnEdit);
        qrcodeView = view.findViewById(R.id.qrcode);
        cameraStatusView = view.findViewById(R.id.cameraStatus);
        moreButton = view.findViewById(R.id.btnMore);

        // Wires every header control. Handlers that need the project read it from tags or the
        // field, both filled later by bindProject.
        closeButton.setOnClickListener(this::onCloseClick);
        holeListMenu = view.findViewById(R.id.project_memu_holelist);
        standardListMenu = view.findViewById(R.id.project_memu_standardlist);
        statisticMenu = view.findViewById(R.id.project_memu_statistic);

        holeListMenu.setOnClickListener(this::onHoleListClick);
        standardListMenu.setOnClickListener(this::onStandardListClick);
        statisticMenu.setOnClickListener(this::onStatisticClick);
        mapImageView.setOnClickListener(this::onMapClick);
        qrcodeView.setOnClickListener(this::onQrcodeClick);
        editButton.setOnClickListener(ProjectDetailFragment::onEditClick);
        moreButton.setOnClickListener(this::showMoreMenu);

        Box<ProjectInfo> boxStore = MyApplication.projectInfoBox();
        // With a null or empty id no query is made, and the view is never bound to a project.
        if (!TextUtils.isEmpty(projectId)) {
            // Subscribes to projects whose id equals projectId, compared case-sensitively. Results
            // arrive on the main thread when subscribing and again after changes to the box, then
            // go to onProjectLoaded. Errors are only printed.
            boxStore.query().equal(ProjectInfo_.projectId, projectId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().subscribe(subscription).on(AndroidScheduler.mainThread())
                    .onError(new ErrorObserver() {
                        @Override
                        public void onError(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    })
                    .observer(
                            projectInfos -> onProjectLoaded(projectInfos)
                    );
        }

        tabLayout = view.findViewById(R.id.slidingTabLayout);
        viewPager = view.findViewById(R.id.viewPager);

        // 先清除未完成的同类任务，再重新提交
        HashMap<String, Object> params = new HashMap<>();
        // Pending tasks are matched against the exact Gson JSON of this map. Only tasks created
        // from the same keys and values are removed; for project 42 the detail key is
        // {"projectId":"42"}.
        params.put("projectId", projectId);
        Gson gson = new Gson();
        Box<TaskInfo> tasksBox = MyApplication.taskInfoBox();
        // Only tasks in the waiting, running or failed states are deleted. Tasks in any other
        // state stay, so each opening of the dialog leaves at most one pending refresh of this
        // type for the project.
        tasksBox
                .query()
                .equal(TaskInfo_.type, TaskInfo.TaskType.UPDATE_PROJECT_DETAIL.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(TaskInfo_.state, new String[] {
                        TaskInfo.TaskState.WAITING.getValue(),
                        TaskInfo.TaskState.DOING.getValue(),
                        TaskInfo.TaskState.FAILURE.getValue(),
                }, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params, gson.toJson(params), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .remove();

        TaskInfo taskInfo = new TaskInfo(TaskInfo.TaskType.UPDATE_PROJECT_DETAIL, params);
        MyApplication.taskInfoBox().put(taskInfo);

        // The member-list task reuses the same map with status "1" added, so its match key is the
        // JSON holding both entries. This put runs after the detail task was built from the same
        // map object.
        params.put("status", "1");
        tasksBox
                .query()
                .equal(TaskInfo_.type, TaskInfo.TaskType.GET_PROJECT_MEMBER_LIST.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(TaskInfo_.state, new String[] {
                        TaskInfo.TaskState.WAITING.getValue(),
                        TaskInfo.TaskState.DOING.getValue(),
                        TaskInfo.TaskState.FAILURE.getValue(),
                }, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params, gson.toJson(params), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .remove();

        taskInfo = new TaskInfo(TaskInfo.TaskType.GET_PROJECT_MEMBER_LIST, params);
        MyApplication.taskInfoBox().put(taskInfo);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Centers the dialog window, then sets its width to 90% of the screen width with wrapped
        // height. On a 1080-pixel-wide display the dialog is 972 pixels wide.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER;
        window.setAttributes(windowParams);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout((int)(0.9 * dm.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Start confirmation, built like the finish dialog. A chosen date is sent with 00:00:00, the
     * first second of that day, through presenter.onFileUploaded.
     */
    private void showStartDialog(ProjectInfo projectInfo) {
        SwipeConfirmFragment l = SwipeConfirmFragment.newInstanceWithText("开工提示",
                "项目开工之后才能被其他成员查看，请向右滑动继续确认",
                "开工日期",
                "请选择开工日期",
                DateUtils.now(), projectInfo);
        l.setListener(new SwipeConfirmFragment.SwipeConfirmListener<ProjectInfo>() {
            @Override
            public void onOptionClick(SwipeConfirmFragment dialog, FormOptionField field) {
                String selectedDate = field.getText();
                Calendar today = Calendar.getInstance();
                if (!TextUtils.isEmpty(selectedDate)) {
                    today.setTime(DateUtils.parse("yyyy-MM-dd", selectedDate));
                }

                DialogUtils.showDatePickerDialog(getActivity(), (year, month, day) -> {
                    String date = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
                    field.setText(date);
                }, today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
            }

            @Override
            public void onConfirm(SwipeConfirmFragment dialog, FormOptionField field, ProjectInfo projectInfo) {
                String selectedDate = field.getText();
                // As in the finish dialog, an empty date only shows a toast and resets the dialog,
                // and nothing reaches the presenter.
                if (TextUtils.isEmpty(selectedDate)) {
                    showToast("请选择开工日期");
                    dialog.resetState();
                } else {
                    // 提交开工
                    presenter.onFileUploaded(dialog, projectInfo.getProjectId(), selectedDate + " 00:00:00");
                }
            }
        });
        l.show(getChildFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
    }

    /**
     * Called for every query result, with null when nothing matches. The tags let the map and QR
     * handlers find the project from the tapped view alone.
     */
    private void bindProject(ProjectInfo projectInfo) {
        this.projectInfo = projectInfo;
        mapImageView.setTag(R.id.open, projectInfo);
        qrcodeView.setTag(R.id.open, projectInfo);
        editButton.setTag(R.id.open, projectInfo);

        Integer defaultMap = R.drawable.ic_map_default;
        // With no project only the default map is drawn. The name, camera badge and tabs keep
        // whatever they showed before.
        if (projectInfo == null) {
            Glide.with(getActivity()).load(defaultMap).into(mapImageView);
            return;
        }

        // An empty camera status hides the badge. Status "2" shows the enabled camera-on icon, and
        // any other value shows the disabled camera-off icon.
        if (TextUtils.isEmpty(projectInfo.getCameraStatus())) {
            cameraStatusView.setVisibility(View.GONE);
        } else {
            boolean cameraActive = "2".equals(projectInfo.getCameraStatus());
            cameraStatusView.setVisibility(View.VISIBLE);
            cameraStatusView.setEnabled(cameraActive);
            cameraStatusView.setImageResource(cameraActive ? R.drawable.ic_project_camera_on : R.drawable.ic_project_camera_off);
        }

        // Child pages and the adapter are created once, from the first non-null project. Later
        // deliveries skip both blocks, so those pages keep the instance they were created with.
        if (fragments.isEmpty()) {
            fragments.add(ProjectInfoFragment.newInstance(projectInfo));
            fragments.add(ProjectMemberFragment.newInstance(projectInfo));
            fragments.add(ProjectPrefixFragment.newInstance(projectInfo));
            fragments.add(ProjectCheckFragment.newInstance(projectInfo));
        }

        if (viewPager.getAdapter() == null) {
            pagerAdapter = new ProjectPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setViewPager(viewPager, pageTitles);
            pagerAdapter.notifyDataSetChanged();
        }

        projectNameView.setText(projectInfo.getProjectName());
        // Without coordinates the default map drawable is loaded. Otherwise a 400x250 static map
        // at zoom 17 and scale 2, with a marker at the project, is requested from the AMap REST
        // API with longitude before latitude.
        LatLng latLng = projectInfo.getLatLng(getActivity());
        if (latLng == null) {
            Glide.with(getActivity()).load(defaultMap).into(mapImageView);
        } else {
            // 地图内容
            String mapUrl =
                    "http://restapi.amap.com/v3/staticmap?location=" + latLng.longitude + "," + latLng.latitude
                            + "&zoom=17&size=400*250&scale=2&markers=-1,https://geo.example/loc.png,0:" + latLng.longitude
                            + "," + latLng.latitude + "&key=YOUR_AMAP_WEB_KEY";

            // The default map drawable is shown while loading, when the source is null, and when
            // the request fails.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.ic_map_default)
                    .fallback(R.drawable.ic_map_default)
                    .error(R.drawable.ic_map_default);

            Glide.with(getActivity()).load(mapUrl).apply(requestOptions).into(mapImageView);
        }
    }

    /**
     * Dismisses the dialog. The live query ends later in onDestroy, not here.
     */
    private void onCloseClick(View v) {
        dismiss();
    }

    @Override
    public void onDestroy() {
        // The project subscription ends with the dialog, so a closed detail no longer binds.
        subscription.cancel();
        super.onDestroy();
    }

    private static void onEditClick(View v) {
        ProjectInfo projectInfo = (ProjectInfo) v.getTag(R.id.open);
    }

    /**
     * Binds the first match, or null when the list is null or empty. Since the query filters on
     * projectId, extra matches beyond index 0 are ignored.
     */
    private void onProjectLoaded(List<ProjectInfo> projectInfos) {
        ProjectInfo projectInfo = null;
        if (projectInfos != null && !projectInfos.isEmpty()) {
            projectInfo = projectInfos.get(0);
        }

        bindProject(projectInfo);
    }
}
