/*
 * Hosts the investigation screen: a bottom tab bar that switches between three fragments, plus a
 * collapsible panel listing unfinished background tasks stored in ObjectBox. onCreate builds the
 * views, starts a live ObjectBox query whose results drive the task panel, subscribes to RxBus for
 * API errors and device-reload requests, and, when online, replaces any pending refresh tasks of
 * four types with fresh ones and reloads stations. Presenter callbacks open project or hole detail
 * dialogs, and scan results from onActivityResult are handed to the task presenter. onDestroy
 * cancels the query subscription and both RxBus registrations.
 */
package com.synotia.suishenxing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.view.RxContract;

import com.kw.forminput.utils.DensityUtils;
import com.app.utils.NetworkUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.rx.http.ApiException;
import com.flyco.tablayout.CommonTabLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleDetailInfo_;
import com.synotia.suishenxing.beans.PlatformStationDeviceVo;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.ProjectInfo_;
import com.synotia.suishenxing.beans.TabEntity;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.TaskInfo_;
import com.synotia.suishenxing.beans.events.DeviceEvent;
import com.synotia.suishenxing.fragment.HoleDetailFragment;
import com.synotia.suishenxing.fragment.LayerStandardListFragment;
import com.synotia.suishenxing.fragment.ProjectDetailFragment;
import com.synotia.suishenxing.fragment.ProjectMapFragment;
import com.synotia.suishenxing.fragment.TabFragmentFactory;
import com.synotia.suishenxing.fragment.TaskFragment;
import com.synotia.suishenxing.mvp.presenter.PlatformStationDevicePresenter;
import com.synotia.suishenxing.mvp.presenter.TaskQueryPresenter;
import com.kw.rxbus.RxBus;

import app.contract.PlatformStationContract;
import app.contract.ProjectContract;
import app.editor.ImageUriHandler;
import io.reactivex.functions.Consumer;
import graphics.DrawableUtils;

import io.objectbox.Box;
import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

public class InvestigationActivity extends BaseActivity implements ImageUriHandler, ProjectContract.ProjectView,
        TabFragmentFactory.ProjectSearch.ProjectFinder, PlatformStationContract.PlatformStationView {
    /**
     * Both presenters are assigned only inside addPresenters; onCreate and the RxBus consumer call
     * them afterwards.
     */
    private TaskQueryPresenter scanPresenter;
    private PlatformStationDevicePresenter devicePresenter;
    /**
     * Kept so onDestroy can unregister these RxBus listeners and stop them reaching this activity
     * after it is gone.
     */
    private Disposable apiErrorSubscription;
    private Disposable deviceEventSubscription;

    private CommonTabLayout tabLayout;
    private FrameLayout container;
    private LinearLayout taskInfoLayout;
    private RecyclerView taskList;
    private TextView taskTipText;
    /**
     * One shared instance so the click handler can cancel a pending auto-hide with removeCallbacks
     * before posting it again.
     */
    private final Runnable hideTaskListRunnable = new Runnable() {
        @Override
        public void run() {
            taskList.setVisibility(View.GONE);
        }
    };
    /**
     * Titles double as the FragmentManager tags, and the three arrays are matched by index:
     * position i uses tabTitles[i], tabIconsNormal[i] and tabIconsPressed[i].
     */
    private String[] tabTitles = new String[]{"工作任务", "项目地图", "标准地层"};
    private int[] tabIconsNormal = new int[]{
            R.drawable.ic_menu_investigation_01_normal,
            R.drawable.ic_menu_investigation_02_normal,
            R.drawable.ic_menu_investigation_03_normal,
    };
    private int[] tabIconsPressed = new int[]{
            R.drawable.ic_menu_investigation_01_pressed,
            R.drawable.ic_menu_investigation_02_pressed,
            R.drawable.ic_menu_investigation_03_pressed,
    };
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Collects the ObjectBox query subscription made in onCreate so onDestroy can cancel it in one
     * call.
     */
    private DataSubscriptionList subscriptions = new DataSubscriptionList();

    Box<TaskInfo> taskBox = MyApplication.taskInfoBox();

    /**
     * Must run before the ObjectBox observer is set up in onCreate, because that observer writes
     * to taskInfoLayout, taskTipText and taskList.
     */
    private void initView() {
        taskInfoLayout = findViewById(R.id.layoutTaskInfo);
        taskList = findViewById(R.id.rvTaskList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        taskList.setLayoutManager(linearLayoutManager);
        // The binder is registered before the adapter is attached, so the first setItems call can
        // already bind TaskInfo rows.
        adapter.register(TaskInfo.class, new TaskInfoBinder(this));
        taskList.setAdapter(adapter);
        // Tapping the header toggles the list; opening it also schedules an automatic hide.
        taskInfoLayout.setOnClickListener(v -> {
            if (taskList.getVisibility() != View.VISIBLE) {
                taskList.setVisibility(View.VISIBLE);
                taskList.removeCallbacks(hideTaskListRunnable);
                // 15 * 1000 = 15000 ms. Clearing the old callback first matters: open at 0 s,
                // close by hand at 5 s, reopen at 10 s, and without removeCallbacks the first post
                // would hide the list at 15 s, only 5 s after reopening.
                taskList.postDelayed(hideTaskListRunnable, 15 * 1000);
            } else {
                taskList.setVisibility(View.GONE);
            }
        });
        taskTipText = findViewById(R.id.tipTaskInfo);
        tabLayout = findViewById(R.id.commonTabLayout);
        container = findViewById(R.id.container);
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i], tabIconsPressed[i], tabIconsNormal[i]));
        }

        // Order must match tabTitles, since onTabSelect uses the same position to pick both the
        // tag and the fragment instance.
        fragments.add(TaskFragment.newInstance());
        fragments.add(ProjectMapFragment.newInstance());
        fragments.add(LayerStandardListFragment.newInstance());
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                final FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // A fragment is added from the list only when none with this tag exists; otherwise
                // the one already in the FragmentManager is shown and the instance in fragments
                // stays unused.
                Fragment tabFragment = manager.findFragmentByTag(tabTitles[position]);
                if (tabFragment == null) {
                    transaction.add(R.id.container, fragments.get(position), tabTitles[position]);
                } else {
                    transaction.show(tabFragment);
                }
                // Hides every other tab's fragment that is currently visible, so only the selected
                // tab is shown in the container.
                for (int index = 0; index < tabTitles.length; index++) {
                    if (position != index) {
                        tabFragment = manager.findFragmentByTag(tabTitles[index]);
                        if (tabFragment != null && !tabFragment.isHidden()) {
                            transaction.hide(tabFragment);
                        }
                    }
                }
                // Commits even if the activity state has already been saved, where a plain commit
                // would throw; in that case the show/hide change can be lost on recreation.
                transaction.commitAllowingStateLoss();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        tabLayout.setCurrentTab(0);
        FragmentManager manager = getSupportFragmentManager();
        // The first tab's fragment is added only when getFragments returns an empty list. When that list
        // already holds fragments, nothing is added here.
        if (manager.getFragments().isEmpty()) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.container, fragments.get(0), tabTitles[0]);
            // commitNow runs synchronously, so the first tab's fragment is attached under its tag
            // before onCreate continues, and findProjectById can find it.
            transaction.commitNowAllowingStateLoss();
        }
    }

    /**
     * Deletes every task of this type that is WAITING, DOING or FAILURE, then stores one new task,
     * leaving at most one unfinished task of that type. FINISH tasks are kept. Example: two
     * FAILURE GET_USER_HOLE_LIST rows are both removed and one new row is put.
     */
    private void enqueueTask(TaskInfo.TaskType taskType) {
        QueryBuilder<TaskInfo> q = MyApplication.taskInfoBox().query();
        q.equal(TaskInfo_.type, taskType.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE).in(TaskInfo_.state,
                new String[]{TaskInfo.TaskState.WAITING.getValue(), TaskInfo.TaskState.DOING.getValue(), TaskInfo.TaskState.FAILURE.getValue()},
                QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove();
        MyApplication.taskInfoBox().put(new TaskInfo(taskType));
    }

    /**
     * Launches this activity from any context with an empty intent.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, InvestigationActivity.class);
        context.startActivity(starter);
    }


    /**
     * A null or empty list becomes a new empty list, so the adapter never holds null;
     * notifyDataSetChanged redraws every row.
     */
    private void showTasks(List<TaskInfo> tasks) {
        if (tasks != null && !tasks.isEmpty()) {
            adapter.setItems(tasks);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setItems(new ArrayList<>());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * After stations load, posts DeviceEvent FINISH on RxBus. This activity's own DeviceEvent
     * consumer ignores it, because it acts only on START.
     */
    @Override
    public void showStations(List<PlatformStationDeviceVo> devices) {
        LogUtils.debug("更新设备列表成功");
        RxBus.getInstance().send(new DeviceEvent(DeviceEvent.OPERATION.FINISH));
    }

    /**
     * Opens a detail dialog for the loaded project or hole, tagged with the fragment's simple
     * class name. Other task types, and a null result object, do nothing.
     */
    @Override
    public void showTaskResult(Pair<TaskInfo.TaskType, Object> results) {
        switch (results.first) {
            case UPDATE_PROJECT_DETAIL: {
                ProjectInfo project = (ProjectInfo) results.second;
                if (project != null) {
                    final ProjectDetailFragment f = ProjectDetailFragment.newInstance(project.getProjectId());
                    f.show(getSupportFragmentManager(), ProjectDetailFragment.class.getSimpleName());
                }
            }
            break;
            case UPDATE_HOLE_DETAIL: {
                HoleDetailInfo hole = (HoleDetailInfo) results.second;
                if (hole != null) {
                    final HoleDetailFragment f = HoleDetailFragment.newInstance(hole.getHoleId());
                    f.show(getSupportFragmentManager(), HoleDetailFragment.class.getSimpleName());
                }
            }
            break;
        }
    }

    /**
     * Returns null for a null or empty id, or when the work-task fragment has not been added yet;
     * otherwise the lookup is done by TaskFragment.
     */
    @Override
    public ProjectInfo findProjectById(String projectId) {
        if (TextUtils.isEmpty(projectId)) {
            return null;
        }
        // Tab 0's title is the tag under which initView adds the TaskFragment.
        TaskFragment taskFragment = (TaskFragment) getSupportFragmentManager().findFragmentByTag(tabTitles[0]);
        if (taskFragment != null) {
            return taskFragment.findProject(projectId);
        }
        return null;
    }

    /**
     * Stores each presenter in its field and adds it to the list passed in.
     */
    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        presenters.add(scanPresenter = new TaskQueryPresenter(this));
        presenters.add(devicePresenter = new PlatformStationDevicePresenter(this));
    }

    /**
     * The current tab's fragment gets the result first, whatever the request code; the scan branch
     * below then runs as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        List<Fragment> lists = getSupportFragmentManager().getFragments();
        // The current tab's fragment is looked up by its tab title.
        Fragment currentTabFragment = getSupportFragmentManager().findFragmentByTag(tabTitles[tabLayout.getCurrentTab()]);
        if (currentTabFragment != null) {
            currentTabFragment.onActivityResult(requestCode, resultCode, data);
        }
        // 61451: scan request
        if (resultCode == Activity.RESULT_OK && requestCode == 61451) {
            // The scanned text is used as a project id; an empty or missing extra is ignored.
            String result = data.getStringExtra("SCAN_RESULT");
            if (!TextUtils.isEmpty(result)) {
                scanPresenter.openProject(result);
            }
        }

    }

    @Override
    public void onUriReady(Uri bitmapUri) {

    }

    /**
     * While the task list is open, back closes it instead of leaving the activity.
     */
    @Override
    public void onBackPressed() {
        if (taskList.getVisibility() == View.VISIBLE) {
            taskList.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    /**
     * Order matters: views first, then the live task query that updates them, then the RxBus
     * listeners, and finally the network-dependent work that triggers them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investigation);
        initView();
        scanPresenter.loadProjects();
        // Watches unfinished tasks that have been tried fewer than 5 times; a task with tryCount 5
        // or more drops out of the panel. Results arrive on the main thread, first for the initial
        // query and then after each change to the TaskInfo box.
        taskBox.query().less(TaskInfo_.tryCount, 5L).in(TaskInfo_.state,
                new String[]{TaskInfo.TaskState.WAITING.getValue(), TaskInfo.TaskState.FAILURE.getValue(), TaskInfo.TaskState.DOING.getValue()},
                QueryBuilder.StringOrder.CASE_SENSITIVE).build().subscribe(subscriptions).on(AndroidScheduler.mainThread()).observer(new io.objectbox.reactive.DataObserver<List<TaskInfo>>() {
            @Override
            public void onData(List<TaskInfo> tasks) {
                // Broadcast on every delivery, even when the list is empty.
                RxBus.getInstance().send(TaskInfo.TaskState.WAITING);
                if (tasks != null && !tasks.isEmpty()) {
                    taskInfoLayout.setVisibility(View.VISIBLE);
                    // The count is turned into a string for the format argument; 3 tasks give "3".
                    String tip = getString(R.string.tip_task_num, tasks.size() + "");
                    taskTipText.setText(tip);

                } else {
                    // INVISIBLE keeps the header's space in the layout, while GONE removes the
                    // list entirely.
                    taskInfoLayout.setVisibility(View.INVISIBLE);
                    taskList.setVisibility(View.GONE);
                }
                showTasks(tasks);
            }
        });
        // Any ApiException posted on RxBus is shown through showApiError.
        apiErrorSubscription = RxBus.getInstance().register(ApiException.class, new Consumer<ApiException>() {
            @Override
            public void accept(ApiException apiException) throws Exception {
                showApiError(apiException);
            }
        });
        // Only a START event reloads stations; the FINISH event posted by showStations is skipped
        // here.
        deviceEventSubscription = RxBus.getInstance().register(DeviceEvent.class, new Consumer<DeviceEvent>() {
            @Override
            public void accept(DeviceEvent event) throws Exception {
                if (DeviceEvent.OPERATION.START.equals(event.getOperation())) {
                    devicePresenter.loadStations();
                }
            }
        });

        // Offline, no tasks are queued and stations are not loaded, but tasks already stored still
        // appear through the observer above.
        if (NetworkUtils.isConnected(this)) {
            enqueueTask(TaskInfo.TaskType.GET_USER_PROJECT_LIST);
            enqueueTask(TaskInfo.TaskType.GET_USER_HOLE_LIST);
            enqueueTask(TaskInfo.TaskType.GET_LAYER_STANDARD_LIST);
            enqueueTask(TaskInfo.TaskType.UPDATE_MAPPING_SETTING);
            devicePresenter.loadStations();
        } else {
            showToast("当前无法上网，请检查网络！");
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelled first, so no further query result reaches views that are being torn down.
        subscriptions.cancel();
        MyApplication.release();
        RxBus.getInstance().unregister(apiErrorSubscription);
        RxBus.getInstance().unregister(deviceEventSubscription);
        super.onDestroy();
    }

    /**
     * Renders one TaskInfo row and reads the related project or hole from ObjectBox to fill in the
     * remarks.
     */
    private class TaskInfoBinder extends ItemViewBinder<TaskInfo, TaskInfoBinder.TaskInfoViewHolder> {
        private final int marginSize;
        private final int iconSizePx;
        private final boolean canExport;


        /**
         * All three values are computed once per binder. canExport is true only for a logged-in
         * default account whose checkPermit returns true for "oss_qlc_standard_export".
         */
        public TaskInfoBinder(Context cx) {
            marginSize = (int) cx.getResources().getDimension(R.dimen.layout_Margin_10);
            iconSizePx = DensityUtils.dp2px(cx, 72.0F);
            Account account = Account.loadDefault(cx);
            canExport = Account.isLogin(account) && account.checkPermit("oss_qlc_standard_export", true);
        }

        @NonNull
        @Override
        protected TaskInfoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.recycle_item_task_info, parent, false);
            return new TaskInfoViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(@NonNull final TaskInfoViewHolder holder, @NonNull final TaskInfo item) {
            holder.bind(item);
        }

        /**
         * Looks up its child views once when created, so binding a recycled row does not search
         * the view tree again.
         */
        class TaskInfoViewHolder extends RecyclerView.ViewHolder {
            private TextView taskTypeText;
            private TextView taskIdText;
            private TextView createTimeText;
            private TextView remarksText;
            private TextView statusText;
            private View downloadButton;

            public View rootView;

            public TaskInfoViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                bindViews(itemView);
            }

            /**
             * Returns null when params are null, have no "holeId" key, or no hole row matches; the
             * id is compared as a case-sensitive string, and the first match wins.
             */
            private String findHoleNo(TaskInfo task) {
                if (task.getParams() != null && task.getParams().containsKey("holeId")) {
                    HoleDetailInfo hole = MyApplication.holeDetailInfoBox().query().equal(HoleDetailInfo_.holeId,
                            task.getParams().get("holeId").toString(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
                    if (hole != null) {
                        return hole.getHoleNo();
                    }
                }
                return null;
            }

            /**
             * Same lookup as findHoleNo, using the "projectId" param against the ProjectInfo box
             * and returning the project name.
             */
            private String findProjectName(TaskInfo task) {
                if (task.getParams() != null && task.getParams().containsKey("projectId")) {
                    ProjectInfo project = MyApplication.projectInfoBox().query().equal(ProjectInfo_.projectId,
                            task.getParams().get("projectId").toString(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
                    if (project != null) {
                        return project.getProjectName();
                    }
                }
                return null;
            }

            /**
             * Ordinals not listed below (0, 3, and 18 or more) keep the label "未知" and an empty
             * remark.
             */
            public void bind(TaskInfo item) {
                String taskName = "未知";
                String objName = "";
                // task types are matched by their ordinal
                switch (item.getType().ordinal()) {
                    case 1:
                        taskName = "更新项目信息";
                        objName = findProjectName(item);
                        break;
                    case 2:
                        taskName = "更新勘探孔详情";
                        objName = findHoleNo(item);
                        break;
                    case 4:
                        taskName = "更新系統字典";
                        break;
                    case 5:
                        taskName = "更新项目人员信息";
                        objName = findProjectName(item);
                        break;
                    case 6:
                        taskName = "更新取样前缀设置";
                        objName = findProjectName(item);
                        break;
                    case 7:
                        taskName = "更新个人项目列表";
                        objName = findProjectName(item);
                        break;
                    case 8:
                        taskName = "更新个人勘探孔列表";
                        objName = findProjectName(item);
                        break;
                    case 9:
                        taskName = "更新标准低层列表";
                        objName = findProjectName(item);
                        break;
                    case 10:
                        taskName = "更新项目岩性描述设置";
                        objName = findProjectName(item);
                        break;
                    case 11:
                        taskName = "同步勘探孔岩性描述";
                        objName = findHoleNo(item);
                        break;
                    case 12:
                        taskName = "同步勘探孔取样列表";
                        objName = findHoleNo(item);
                        break;
                    case 13:
                        taskName = "同步勘探孔标贯列表";
                        objName = findHoleNo(item);
                        break;
                    case 14:
                        taskName = "同步勘探孔锥探列表";
                        objName = findHoleNo(item);
                        break;
                    case 15:
                        taskName = "同步勘探孔水样列表";
                        objName = findHoleNo(item);
                        break;
                    case 16:
                        taskName = "同步勘探孔孔径记录";
                        objName = findHoleNo(item);
                        break;
                    case 17:
                        taskName = "同步勘探孔照片列表";
                        objName = findHoleNo(item);
                        break;
                }
                // A null from findProjectName or findHoleNo, or the empty default, gives an empty
                // remarks text through setTextOrHint.
                setTextOrHint(taskTypeText, taskName, "暂无名称");
                // The numeric id is turned into text; id 42 becomes "42".
                setTextOrHint(taskIdText, "" + item.id, "");
                setTextOrHint(remarksText, objName, "");
                setTextOrHint(createTimeText, item.getTaskTime(), "暂无创建时间");
                // Each state gets its own label and a tinted copy of the same background drawable.
                switch (item.getState()) {
                    case WAITING:
                        statusText.setText("等待中");
                        statusText.setBackground(DrawableUtils.tint(ContextCompat.getDrawable(InvestigationActivity.this, R.drawable.bg_standard_state), Color.parseColor("#67C23A")));
                        break;
                    case DOING:
                        statusText.setText("处理中");
                        statusText.setBackground(DrawableUtils.tint(ContextCompat.getDrawable(InvestigationActivity.this, R.drawable.bg_standard_state), Color.parseColor("#089BF8")));
                        break;
                    case FINISH:
                        statusText.setText("已完成");
                        statusText.setBackground(DrawableUtils.tint(ContextCompat.getDrawable(InvestigationActivity.this, R.drawable.bg_standard_state), Color.parseColor("#CACACA")));
                        break;
                    case FAILURE:
                        statusText.setText("失败了");
                        statusText.setBackground(DrawableUtils.tint(ContextCompat.getDrawable(InvestigationActivity.this, R.drawable.bg_standard_state), Color.parseColor("#FF9393")));
                        break;
                }
            }

            void bindViews(View rootView) {
                taskTypeText = rootView.findViewById(R.id.taskType);
                taskIdText = rootView.findViewById(R.id.taskId);
                createTimeText = rootView.findViewById(R.id.createTime);
                remarksText = rootView.findViewById(R.id.remarks);
                statusText = rootView.findViewById(R.id.status);
                downloadButton = rootView.findViewById(R.id.btnDownload);
            }

            /**
             * A null view is skipped, and null or empty text is replaced by the hint.
             */
            void setTextOrHint(TextView textView, String text, String hint) {
                if (textView != null) {
                    textView.setText(TextUtils.isEmpty(text) ? hint : text);
                }
            }
        }
    }
}
