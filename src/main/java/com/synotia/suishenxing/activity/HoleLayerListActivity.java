/*
 * Shows one borehole's summary header above an editable list of its soil layers, all read from
 * ObjectBox through reactive queries that push results to the main thread. Editing works only
 * while isReady() holds: the activity was opened in local mode and the loaded hole is not
 * finished. Insert, append and delete write to the layer box and never touch the adapter directly;
 * the layer query then fires again and onLayersLoaded renumbers layers and recomputes
 * depth-continuity flags. When that pass changes anything it saves again and waits for the next
 * emission, so the adapter is filled only once a pass finds nothing to change. Sync work is queued
 * as TaskInfo records keyed by a JSON of holeId and isLocal, on creation, from the menu and on
 * destroy.
 */
package com.synotia.suishenxing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.utils.DateUtils;
import com.kw.forminput.utils.DensityUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.app.utils.uuid.UuidUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.ui.dialog.LoadingDialog2;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.google.android.material.internal.FlowLayout;
import com.google.gson.Gson;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleDetailInfo_;
import com.synotia.suishenxing.beans.HoleLayerInfo;
import com.synotia.suishenxing.beans.HoleLayerInfo_;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.ProjectInfo_;
import com.synotia.suishenxing.beans.QrcodeSearchResult;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.TaskInfo_;
import com.synotia.suishenxing.fragment.HoleDetailFragment;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.LayerConsistencyChecker;
import com.kw.forminput.view.FormOptionField;

import app.editor.Readable;
import app.view.RxContract;

import io.objectbox.Box;
import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Implements Readable through isReady(), which gates the edit controls, the sync menu items and
 * whether layer edits report back through onActivityResult.
 */
public class HoleLayerListActivity extends BaseActivity implements Readable {

    /**
     * holeId and projectId come from the launch extras; onCreate closes the screen when either is
     * empty, so every later query can rely on both being set.
     */
    private String holeId;
    private String projectId;
    /**
     * True only when KEY_FROM is exactly "Local"; a missing extra or any other value leaves it
     * false, which keeps isReady() false.
     */
    private boolean isLocal;

    private FrameLayout holeInfoLayout;
    private TextView holeNoView;
    private TextView holeTypeView;
    private TextView holeXyView;
    private TextView holeLevelView;
    private TextView designDepthView;
    private TextView holeDepthView;
    private TextView diameterView;
    private TextView waterDepthView;
    private TextView dateView;
    private TextView statusView;
    private TextView cancelButton;

    /**
     * Set by bindHoleDetail; stays null until the hole query returns a match, and while null
     * isReady() is false.
     */
    private HoleDetailInfo holeDetail;
    private Box<TaskInfo> taskBox = MyApplication.taskInfoBox();

    private RelativeLayout controllerLayout;
    private LinearLayout insertLayout;
    private FormOptionField locationField;
    private TextView insertButton;
    private TextView appendButton;
    private RecyclerView recyclerView;
    private TextView selectAllButton;
    private TextView confirmButton;
    private TextView deleteButton;

    /**
     * Filled by the project query, but normalizeLayers and the view holder also load it
     * synchronously when it is still null, because layer results can arrive before the project
     * result.
     */
    private ProjectInfo project;

    // true while the list is in multi-select delete mode
    private boolean selectMode;

    /**
     * Holds the layers picked in select mode; membership is tested with List.contains, so it
     * depends on HoleLayerInfo equality.
     */
    private List<HoleLayerInfo> selectedLayers = new ArrayList<>();

    MultiTypeAdapter adapter = new MultiTypeAdapter();

    /**
     * Latest sync task for this hole, or an unsaved placeholder when none is stored; it stays null
     * until the task query first reports, and the sync menu items stay hidden until then.
     */
    private TaskInfo syncTask;
    /**
     * Collects all four query subscriptions so onDestroy can cancel them together.
     */
    private DataSubscriptionList subscriptions = new DataSubscriptionList();

    private LinearLayout standardLayout;
    private FlowLayout contentFlowLayout;

    /**
     * KEY_TITLE carries the project id and KEY_CONTENT the hole id; KEY_FROM "Local" is the only
     * value that later enables editing.
     */
    public static void startLocal(Context context, String projectId, String holeId) {
        Intent intent = new Intent(context, HoleLayerListActivity.class);
        intent.putExtra("KEY_TITLE", projectId);
        intent.putExtra("KEY_CONTENT", holeId);
        intent.putExtra("KEY_FROM", "Local");
        context.startActivity(intent);
    }

    /**
     * Same extras as startLocal, but KEY_FROM "Web" opens the list without editing.
     */
    public static void startWeb(Context context, String projectId, String holeId) {
        Intent intent = new Intent(context, HoleLayerListActivity.class);
        intent.putExtra("KEY_TITLE", projectId);
        intent.putExtra("KEY_CONTENT", holeId);
        intent.putExtra("KEY_FROM", "Web");
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hole_layer_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Each extra is read only when present, so a missing KEY_FROM leaves isLocal at its
        // default false.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("KEY_TITLE")) {
                projectId = getIntent().getExtras().getString("KEY_TITLE");
            }
            if (getIntent().getExtras().containsKey("KEY_CONTENT")) {
                holeId = getIntent().getExtras().getString("KEY_CONTENT");
            }
            if (getIntent().getExtras().containsKey("KEY_FROM")) {
                isLocal = "Local".equals(getIntent().getExtras().getString("KEY_FROM"));
            }
        }

        // Returning here skips initView, so no subscriptions exist; onDestroy still runs, finds
        // isReady() false and cancels an empty list.
        if (TextUtils.isEmpty(projectId) || TextUtils.isEmpty(holeId)) {
            showToast("参数异常，关闭页面");
            finish();
            return;
        }

        initView();

        // Queues a sync each time the screen opens; the start toast appears only in local mode
        // because isLocal is passed as the toast flag.
        requestSync();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_hole_layer_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Permission checks use the project's authorities, or null while the project has not
        // loaded yet; invalidateOptionsMenu from onTaskLoaded and updateViews re-runs them.
        MenuItem item = menu.findItem(R.id.id_menu_sample_list);
        if (item != null) {
            item.setVisible(Account.checkPermit(project == null ? null : project.getAuthorities(), "oss_qlc_project_hole_experiment", true));
        }
        MenuItem histogramItem = menu.findItem(R.id.id_menu_hole_histogram);
        if (histogramItem != null) {
            histogramItem.setVisible(Account.checkPermit(project == null ? null : project.getAuthorities(), "oss_qlc_project_hole_histogram", true));
        }

        // Exactly one sync item shows for a given state: start for WAITING or FINISH, loading for
        // DOING, error for FAILURE. All three stay hidden while syncTask is null or editing is not
        // possible.
        item = menu.findItem(R.id.id_menu_sync_start);
        if (item != null) {
            item.setVisible(isReady() && syncTask != null && (syncTask.getState() == TaskInfo.TaskState.WAITING || syncTask.getState() == TaskInfo.TaskState.FINISH));
        }
        item = menu.findItem(R.id.id_menu_sync_loading);
        if (item != null) {
            item.setVisible(isReady() && syncTask != null && syncTask.getState() == TaskInfo.TaskState.DOING);
        }
        item = menu.findItem(R.id.id_menu_sync_error);
        if (item != null) {
            item.setVisible(isReady() && syncTask != null && syncTask.getState() == TaskInfo.TaskState.FAILURE);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The map must hold the same holeId and isLocal keys used everywhere else, because tasks
        // are matched on its JSON text.
        HashMap<String, Object> map = new HashMap<>();
        map.put("holeId", holeId);
        map.put("isLocal", isLocal);
        // isReady() already requires isLocal, so the toast flag passed here is always true when
        // this runs.
        if (isReady()) {
            startSyncTask(map, isLocal);
        }
        // Cancelling after queuing the task stops the reactive queries from calling into a
        // destroyed activity.
        subscriptions.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("holeId", holeId);
        map.put("isLocal", isLocal);
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.id_menu_help:
                showHelpTip();
                return true;
            case R.id.id_menu_hole_histogram:
                HoleHistogramActivity.startQlcWeb(this, projectId, holeId);
                return true;
            case R.id.id_menu_sample_list:
                // The empty-list toast is only a hint; the code goes on to the permission check
                // and may still open the sample screen.
                if (adapter.getItemCount() == 0) {
                    ToastUtils.showIconToast(this, "请先添加好岩性描述，再进行取样信息录入", R.drawable.ic_actionbar_sample_list);
                }
                if(!Account.checkPermit(project == null ? null : project.getAuthorities(), "oss_qlc_project_hole_experiment", true)){
                    ToastUtils.showIconToastRes(this, R.string.access_failure,R.drawable.ic_warnning);
                    // A failed permission check breaks out of the switch and falls through to the
                    // superclass handler instead of returning true.
                    break;
                }
                if (isLocal) {
                    HoleExperimentActivity.startLocalEdit(this, projectId, holeId);
                } else {
                    HoleExperimentActivity.startWebView(this, projectId, holeId);
                }
                return true;
            case R.id.id_menu_sync_start:
                startSyncTask(map, true);
                return true;
            case R.id.id_menu_sync_loading:
                // The loading item is visible only when syncTask is non-null, so it can be read
                // here. A task whose time is older than 2 * 60 * 1000 = 120000 ms is treated as
                // stuck and started again; for example one started three minutes ago (180000 ms)
                // is restarted, while one from a minute ago (60000 ms) only shows the wait toast.
                long time = DateUtils.toMillis(syncTask.getTaskTime());
                if (System.currentTimeMillis() - time > 2 * 60 * 1000) {
                    startSyncTask(map, true);
                } else {
                    ToastUtils.showIconToast(this, "任务已在进行中，请稍候重试", R.drawable.ic_actionbar_sync_loading);
                }
                return true;
            case R.id.id_menu_sync_error:
                startSyncTask(map, true);
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showHelpTip() {
        // A negative right offset of 10 dp pushes the popup toward the screen edge; the top offset
        // is 50 dp plus the status bar height, so it sits under the action bar.
        int marginRight = 0 - DensityUtils.dp2px(this, 10);
        int marginTop = (int) (DensityUtils.dp2px(this, 50) + getResources().getDimension(R.dimen.status_bar_height));

        final LoadingDialog2 pop = new LoadingDialog2.PopupBuilder(this)
                .setContentView(R.layout.popup_actionbar_tip_hole_layer_list, new LoadingDialog2.PopupViewCallback() {
                    @Override
                    public void onViewCreated(final PopupWindow p, LayoutInflater inflater, View rootView) {
                    }
                })
                .setOutsideTouchable(true)
                .setBackgroundAlpha(0.5f)
                .build();
        pop.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, marginRight, marginTop);
    }

    /**
     * Wires all views, registers the layer binder, then opens four reactive queries (project, hole
     * detail, layers, sync task). Each one reports on the main thread and can call back at any
     * later time.
     */
    private void initView() {
        holeInfoLayout = findViewById(R.id.layoutHoleInfo);
        holeNoView = findViewById(R.id.holeNo);
        standardLayout = findViewById(R.id.layoutStandard);
        holeTypeView = findViewById(R.id.holeType);
        contentFlowLayout = findViewById(R.id.tfl_content);
        holeXyView = findViewById(R.id.holeXY);
        holeLevelView = findViewById(R.id.holeLevel);
        designDepthView = findViewById(R.id.holeDepthDesign);
        holeDepthView = findViewById(R.id.holeDepth);
        diameterView = findViewById(R.id.diameter);
        waterDepthView = findViewById(R.id.waterDepth);
        dateView = findViewById(R.id.date);
        statusView = findViewById(R.id.status);

        controllerLayout = findViewById(R.id.controller);
        insertLayout = findViewById(R.id.layoutInsert);
        locationField = findViewById(R.id.location);
        insertButton = findViewById(R.id.btnInsert);
        appendButton = findViewById(R.id.btnAppend);
        cancelButton = findViewById(R.id.btnCancel);
        selectAllButton = findViewById(R.id.btnSelectAll);
        confirmButton = findViewById(R.id.btnConfirm);
        deleteButton = findViewById(R.id.btnDelete);
        // Runs before the list and queries exist; holeDetail is still null, so this only hides the
        // controller until the hole loads.
        updateViews();

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter.register(HoleLayerInfo.class, new HoleLayerAdapter());
        recyclerView.setAdapter(adapter);
        holeInfoLayout.setOnClickListener(v -> {
            HoleDetailFragment holeDetailFragment = HoleDetailFragment.newInstance(holeId);
            holeDetailFragment.show(getSupportFragmentManager(), HoleDetailFragment.class.getSimpleName());
        });

        // Options pair each list position (key) with that layer's id (value). The chosen position
        // is kept as a String tag under R.id.open, and onInsertClick reads it back.
        locationField.setOnOptionClick(v -> {
            // adapter is assigned at construction and never set to null, so only the empty-list
            // branch matters in practice.
            if (adapter == null || adapter.getItems().size() <= 0) {
                Toast.makeText(this, "空列表，无需选择", Toast.LENGTH_SHORT).show();
            } else {
                List<?> layers = adapter.getItems();
                List<KeyValue> options = new ArrayList<>();

                for (int i = 0; i < layers.size(); i++) {
                    if (layers.get(i) instanceof HoleLayerInfo) {
                        HoleLayerInfo o = (HoleLayerInfo) layers.get(i);
                        options.add(new KeyValue("" + i, "" + o.getLayerId()));
                    }
                }
                DialogUtils.showSingleChoiceSimple(getSupportFragmentManager(), options, (String) locationField.getTag(R.id.open), new DialogUtils.SingleSelectListener<KeyValue>() {
                    @Override
                    public void onSelect(KeyValue v) {
                        locationField.setTag(R.id.open, v.key);
                        locationField.setText(v.value);
                    }
                });
            }
        });
        insertButton.setOnClickListener(this::onInsertClick);
        appendButton.setOnClickListener(this::onAppendClick);
        deleteButton.setOnClickListener(this::onDeleteModeClick);
        cancelButton.setOnClickListener(this::onCancelSelect);
        selectAllButton.setOnClickListener(this::onSelectAllClick);
        confirmButton.setOnClickListener(this::onDeleteClick);

        MyApplication.projectInfoBox().query().equal(ProjectInfo_.projectId, projectId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().subscribe(subscriptions).on(AndroidScheduler.mainThread()).onError(new ErrorObserver() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        }).observer(this::onProjectLoaded);
        MyApplication.holeDetailInfoBox().query().equal(HoleDetailInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().subscribe(subscriptions).on(AndroidScheduler.mainThread()).onError(new ErrorObserver() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        }).observer(this::onHoleDetailLoaded);
        // Filters layers by project and hole, keeps status 0 or unset as combined by the builder's
        // or(), and sorts by layerId. A layer marked with status 1 by doDelete therefore drops out
        // of the next result.
        MyApplication.holeLayerInfoBox().query()
                .equal(HoleLayerInfo_.projectId, this.projectId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(HoleLayerInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(HoleLayerInfo_.status, 0)
                .or()
                .isNull(HoleLayerInfo_.status)
                .order(HoleLayerInfo_.layerId)
                .build().subscribe(subscriptions).on(AndroidScheduler.mainThread()).onError(new ErrorObserver() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        }).observer(this::onLayersLoaded);

        HashMap<String, Object> map = new HashMap<>();
        map.put("holeId", holeId);
        map.put("isLocal", isLocal);
        // Tasks are matched on the exact JSON of the holeId/isLocal map, the same text
        // startSyncTask uses. Ordering by taskTime descending lets onTaskLoaded take the newest
        // one.
        taskBox.query().equal(TaskInfo_.type, TaskInfo.TaskType.SYNC_HOLE_LAYER_LIST.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params, new Gson().toJson(map), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .orderDesc(TaskInfo_.taskTime)
                .build().subscribe(subscriptions).on(AndroidScheduler.mainThread()).onError(HoleLayerListActivity::logError).observer(this::onTaskLoaded);
    }

    private void onCancelSelect(View view) {
        selectMode = false;
        selectedLayers.clear();
        updateViews();
    }

    private void onSelectAllClick(View view) {
        // Acts as a toggle: with fewer selected than shown, every item is selected; with all
        // selected, the selection is cleared.
        if (selectedLayers.size() < adapter.getItemCount()) {
            selectedLayers.clear();
            // The adapter holds only HoleLayerInfo items because that is the only registered type,
            // which is what makes this cast hold.
            selectedLayers.addAll((Collection<? extends HoleLayerInfo>) adapter.getItems());
        } else {
            selectedLayers.clear();
        }
        updateViews();
    }

    private void onDeleteClick(View view) {
        // Confirming with nothing selected just leaves select mode, without asking.
        if (selectedLayers.isEmpty()) {
            selectMode = false;
            updateViews();
            return;
        }
        showDualDialog(true, null, "是否继续删除？", "删除", "取消", this::doDelete, this::onCancelDelete);
    }

    private void onCancelDelete(View view) {
        dismissDialog();
    }

    /**
     * Splits the selection: layers that were never saved remotely are removed, and layers that
     * were get status 1 so the list query hides them. The status 1 rows stay in the box.
     */
    private void doDelete(View view) {
        List<HoleLayerInfo> deletes = new ArrayList<>();
        List<HoleLayerInfo> updates = new ArrayList<>();
        for (int i = 0; i < selectedLayers.size(); i++) {
            HoleLayerInfo layer = selectedLayers.get(i);
            // never synced layers are removed, synced ones are only marked as deleted
            if (TextUtils.isEmpty(layer.getCreateTime())
                    && TextUtils.isEmpty(layer.getLastUpdateTime())) {
                deletes.add(layer);
            } else {
                layer.setStatus((long) 1);
                updates.add(layer);
            }
        }
        // Writes run in one background transaction; the dialog is dismissed right away without
        // waiting for it, and the layer query refreshes the list once the commit lands.
        MyApplication.boxStore().runInTxAsync(() -> saveLayers(deletes, updates), this::onDeleteFinished);
        dismissDialog();
    }

    /**
     * Runs inside the transaction from doDelete, so the removals and the status updates commit
     * together.
     */
    private static void saveLayers(List<HoleLayerInfo> deletes, List<HoleLayerInfo> updates) {
        MyApplication.holeLayerInfoBox().remove(deletes);
        MyApplication.holeLayerInfoBox().put(updates);
    }

    /**
     * Called from the background transaction; the work is moved to the UI thread because it
     * touches views. The throwable is not examined, so selection is reset even if the write
     * failed.
     */
    private void onDeleteFinished(Void unused, Throwable throwable) {
        runOnUiThread(() -> {
            selectedLayers.clear();
            selectMode = false;
            refreshOnUiThread();
        });
    }

    private void refreshOnUiThread() {
        updateViews();
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    /**
     * Keeps the first match, or null when the project is missing, which later turns on continuity
     * checking by default.
     */
    private void onProjectLoaded(List<ProjectInfo> projectInfos) {
        if (projectInfos == null || projectInfos.isEmpty()) {
            project = null;
        } else {
            project = projectInfos.get(0);
        }
    }

    /**
     * A missing hole is passed on as null, and bindHoleDetail then keeps whatever was shown
     * before.
     */
    private void onHoleDetailLoaded(List<HoleDetailInfo> resultList) {
        HoleDetailInfo hole = null;
        if (resultList == null || resultList.isEmpty()) {
            hole = null;
        } else {
            hole = resultList.get(0);
        }
        bindHoleDetail(hole);
    }

    private void onLayersLoaded(List<HoleLayerInfo> list) {
        normalizeLayers(list);
    }

    /**
     * Repairs layer ids and continuity flags before anything is displayed. Each repair saves the
     * list and returns, and the save makes the query emit again, so the adapter only receives a
     * list that passes every check. An empty list skips all checks and clears the adapter.
     */
    private void normalizeLayers(List<HoleLayerInfo> list) {
        if(list.size() > 0){
            // When the first id is not 1, ids are rewritten to 1..n in query order. Insert and
            // append number from 0, so their saves always come back through this branch once.
            if (list.get(0).getLayerId() != 1) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setLayerId(i + 1);
                }
                MyApplication.holeLayerInfoBox().put(list);
                return;
            }

            // Checks that ids rise by exactly one from the first; for ids 1,2,4 the third layer is
            // expected to be 3, fails, and the list is renumbered 1,2,3.
            int expect = list.get(0).getLayerId();
            boolean pass1 = true;
            for (int i = 0; i < list.size(); i++) {
                pass1 = pass1 && list.get(i).getLayerId() == expect++;
            }

            if (!pass1) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setLayerId(i + 1);
                }
                MyApplication.holeLayerInfoBox().put(list);
                return;
            }

            Set<Integer> ids = new HashSet<>();
            for (int i = 0; i < list.size(); i++) {
                ids.add(list.get(i).getLayerId());
            }
            if (ids.size() != list.size()) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setLayerId(i + 1);
                }
                MyApplication.holeLayerInfoBox().put(list);
                return;
            }

            if (project == null) {
                project = MyApplication.projectInfoBox().query().equal(ProjectInfo_.projectId, projectId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
            }
            // Continuity is checked when the project is unknown or its isLayerContinuous flag is
            // null or true; only an explicit false skips it.
            boolean needCheckCorrect = project == null || (project.getIsLayerContinuous() == null || project.getIsLayerContinuous() == true);
            if (needCheckCorrect) {
                // two flags per layer: top depth and bottom depth continuity; saved again when they changed
                Boolean[] expectConsistency = new Boolean[list.size() * 2];
                Boolean[] saveConsistency = new Boolean[list.size() * 2];
                for (int i = 0; i < expectConsistency.length; i++) {
                    expectConsistency[i] = true;
                }

                for (int j = 0, i = 0; j < list.size(); j++, i += 2) {
                    HoleLayerInfo info = list.get(j);
                    // Stored flags may be null; a null never equals a computed Boolean, so layers
                    // without stored flags always cause a save on their first pass.
                    saveConsistency[i] = info.getIsDepthTopCorrect();
                    saveConsistency[i + 1] = info.getIsDepthCorrect();

                    if (j < list.size() - 1) {
                        HoleLayerInfo next = list.get(j + 1);
                        // A layer with either depth missing, or a top below its bottom, marks both
                        // its own flags false.
                        boolean match = info.getLayerDepthTop() != null && info.getLayerDepth() != null && info.getLayerDepthTop() <= info.getLayerDepth();
                        expectConsistency[i] = expectConsistency[i] & match;
                        expectConsistency[i + 1] = expectConsistency[i + 1] & match;
                        // Adjacent layers must meet exactly: layer j's bottom must equal layer
                        // j+1's top with Double.equals. For layers 0–2 and 2.5–4, slots 1 and 2
                        // become false, so layer 0's bottom and layer 1's top are flagged.
                        match = info.getLayerDepth() != null && info.getLayerDepth().equals(next.getLayerDepthTop());
                        expectConsistency[i + 1] = expectConsistency[i + 1] & match;
                        expectConsistency[i+2] = expectConsistency[i+2] & match;
                    } else {
                        boolean match = info.getLayerDepthTop() != null && info.getLayerDepth() != null && info.getLayerDepthTop() <= info.getLayerDepth();
                        expectConsistency[i] = expectConsistency[i] & match;
                        expectConsistency[i + 1] = expectConsistency[i + 1] & match;
                    }
                }
                // Despite the name, this becomes true when any computed flag differs from the
                // stored one, which means the list must be saved.
                boolean isConsistent = false;
                for(int i = 0; i < expectConsistency.length; i++){
                    isConsistent = isConsistent || !expectConsistency[i].equals(saveConsistency[i]);
                }
                // Flags are written onto the objects whether or not they changed; when nothing
                // differs the same objects go to the adapter below.
                for (int i = 0; i < list.size(); i++) {
                    HoleLayerInfo info = list.get(i);
                    info.setDepthTopCorrect(expectConsistency[2 * i]);
                    info.setDepthCorrect(expectConsistency[2 * i + 1]);
                }
                if(isConsistent){
                    MyApplication.holeLayerInfoBox().put(list);
                    return;
                }
            }

        }
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * The newest matching task wins. With none stored, an unsaved WAITING-type placeholder is
     * used, which shows the start item once the hole is editable.
     */
    private void onTaskLoaded(List<TaskInfo> taskInfos) {
        if (taskInfos == null || taskInfos.isEmpty()) {
            syncTask = new TaskInfo(TaskInfo.TaskType.SYNC_HOLE_LAYER_LIST);
        } else {
            syncTask = taskInfos.get(0);
        }
        invalidateOptionsMenu();
    }

    /**
     * Builds the same holeId/isLocal map as every other task lookup so its JSON matches.
     */
    private void requestSync() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("holeId", holeId);
        map.put("isLocal", isLocal);
        startSyncTask(map, isLocal);
    }

    /**
     * Inserts a new layer before the layer at the chosen list position and saves synchronously on
     * the UI thread. The top of the new layer is the previous layer's bottom (0.0 at the start),
     * and its bottom is the chosen layer's top, so it fills the gap between them.
     */
    private void onInsertClick(View view) {
        String nextLayerIndex = (String) locationField.getTag(R.id.open);

        if (nextLayerIndex == null) {
            Toast.makeText(this, "请先选择插入位置", Toast.LENGTH_SHORT).show();
        } else {
            HoleLayerInfo layer = new HoleLayerInfo();
            layer.setMapId(UuidUtils.randomEncodedUuid());
            layer.setProjectId(projectId);
            layer.setHoleId(holeId);
            layer.setLayerId(1);
            List<HoleLayerInfo> newList = new ArrayList<>();

            List<?> layers = adapter.getItems();
            // The tag holds a list position, not a layer id. The tag is not cleared after
            // inserting, so repeated taps insert again at the same position.
            int layerListIndex = Integer.parseInt(nextLayerIndex);
            // Ids are numbered from 0, with the new layer taking the slot before the chosen one.
            // For three layers and position 1 the result is old0=0, new=1, old1=2, old2=3;
            // normalizeLayers then renumbers them 1..4.
            for (int i = 0, j = 0; i < layers.size(); i++) {
                if (layers.get(i) instanceof HoleLayerInfo) {
                    HoleLayerInfo o = (HoleLayerInfo) layers.get(i);
                    // If the stored position is past the end of the current list, no position
                    // matches; the new layer is not added and only the existing layers are
                    // renumbered and saved.
                    if (i == layerListIndex) {
                        layer.setLayerId(j++);
                        if (i - 1 >= 0) {
                            layer.setLayerDepthTop(((HoleLayerInfo) layers.get(i - 1)).getLayerDepth());
                        } else {
                            layer.setLayerDepthTop(0.0);
                        }
                        layer.setLayerDepth(((HoleLayerInfo) layers.get(i)).getLayerDepthTop());
                        newList.add(layer);
                    }
                    o.setLayerId(j++);
                    newList.add(o);
                }

            }

            MyApplication.holeLayerInfoBox().put(newList);
        }
    }

    /**
     * Adds a zero-thickness layer at the bottom whose top and bottom both equal the last layer's
     * bottom (0.0 and 0.0 for an empty list), then saves the whole list in a background
     * transaction.
     */
    private void onAppendClick(View view) {
        HoleLayerInfo layer = new HoleLayerInfo();
        layer.setMapId(UuidUtils.randomEncodedUuid());
        layer.setProjectId(projectId);
        layer.setHoleId(holeId);

        List<Object> layers = new ArrayList<>(adapter.getItems());

        int layerId = layers.size();
        List<BaseResult<List<QrcodeSearchResult>>> resultList = new ArrayList<>();
        if (layerId > 0) {
            HoleLayerInfo holeLayerInfo = ((HoleLayerInfo) layers.get(layerId - 1));
            layer.setLayerDepthTop(holeLayerInfo.getLayerDepth());
            layer.setLayerDepth(holeLayerInfo.getLayerDepth());
        } else {
            layer.setLayerDepthTop(0.0);
            layer.setLayerDepth(0.0);
        }
        // Attaches an error result with code "8300" so the new layer carries a prompt to complete
        // its description.
        BaseResult<List<QrcodeSearchResult>> errorResult = new BaseResult<>();
        errorResult.setCode("8300");
        errorResult.setMsg("请完善新建的岩性描述信息");
        resultList.add(errorResult);
        layer.setErrorResult(resultList);

        layers.add(layer);
        int max = layers.size();
        // Ids are set to list positions starting at 0; with two existing layers the ids become
        // 0,1,2, and normalizeLayers turns them into 1,2,3.
        for(int i = 0; i < max; i++){
            if(layers.get(i) instanceof HoleLayerInfo){
                ((HoleLayerInfo)layers.get(i)).setLayerId(i);
            }
        }
        MyApplication.boxStore().runInTxAsync(()->saveList(layers), (result, err)->onInsertFinished(layers, result, err));
    }

    /**
     * The raw List cast lets the Object list go to the layer box; every element is a HoleLayerInfo
     * because the adapter holds only that type.
     */
    private static void saveList(List<Object> layers) {
        MyApplication.holeLayerInfoBox().put((List)layers);
    }

    /**
     * Runs off the UI thread after the transaction; the throwable is ignored, so the success toast
     * shows even if the save failed. It scrolls to the last position of the list that was saved.
     */
    private void onInsertFinished(List<Object> layers, Void unused, Throwable throwable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(HoleLayerListActivity.this, "插入成功", Toast.LENGTH_SHORT).show();
                recyclerView.scrollToPosition(layers.size() - 1);
            }
        });

    }

    private void onDeleteModeClick(View view) {
        selectMode = true;
        updateViews();
    }


    /**
     * Central refresh: the bottom controller shows only while editing is possible, and select mode
     * swaps insert/delete for cancel, select-all and a confirm button showing the count. It always
     * rebinds the list (for selection colours) and rebuilds the menu.
     */
    private void updateViews() {
        if (isReady()) {
            controllerLayout.setVisibility(View.VISIBLE);
            if (selectMode) {
                insertLayout.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                selectAllButton.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                // The label offers "select all" while anything is unselected and "deselect all"
                // once every item is selected, matching the toggle in onSelectAllClick.
                if (selectedLayers.size() < adapter.getItemCount()) {
                    selectAllButton.setText("全选");
                } else {
                    selectAllButton.setText("取消全选");
                }
                deleteButton.setVisibility(View.GONE);
                confirmButton.setText("删除(" + selectedLayers.size() + ")");
            } else {
                insertLayout.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                selectAllButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
            }
        } else {
            controllerLayout.setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        invalidateOptionsMenu();
    }

    /**
     * Removes any WAITING, DOING or FAILURE task with the same type and params, then stores a
     * fresh one. FINISH tasks are kept, so at most one unfinished task per hole stays queued. The
     * store triggers the task query and onTaskLoaded.
     */
    private void startSyncTask(HashMap<String, Object> params, boolean toast) {

        if (toast) {
            ToastUtils.showIconToast(this, "正在发起同步任务，请稍候", R.drawable.ic_actionbar_sync_start);
        }
        // drop pending tasks for the same hole before queuing a new one
        taskBox.query()
                .equal(TaskInfo_.type, TaskInfo.TaskType.SYNC_HOLE_LAYER_LIST.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(TaskInfo_.state, new String[]{TaskInfo.TaskState.WAITING.getValue(), TaskInfo.TaskState.DOING.getValue(), TaskInfo.TaskState.FAILURE.getValue()}, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params, new Gson().toJson(params), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().remove();

        TaskInfo task = new TaskInfo(TaskInfo.TaskType.SYNC_HOLE_LAYER_LIST, params);
        MyApplication.taskInfoBox().put(task);
    }

    /**
     * Fills the header from the loaded hole. Setting holeDetail can change isReady(), so it ends
     * with updateViews to show or hide the edit controls.
     */
    private void bindHoleDetail(HoleDetailInfo loadedHole) {
        if (loadedHole == null) {
            return;
        }
        this.holeDetail = loadedHole;

        setTextOrDefault(holeNoView, loadedHole.getHoleNo(), "暂无编号");
        setTextOrDefault(holeTypeView, loadedHole.getHoleTypeLabel(), "未知类型");

        // The status view's background must be a GradientDrawable for this cast; its fill comes
        // from the status style colour.
        Pair<String, Integer> statusStyle = loadedHole.getStatusStyle();
        if (TextUtils.isEmpty(statusStyle.first)) {
            statusView.setVisibility(View.GONE);
        } else {
            statusView.setVisibility(View.VISIBLE);
            setTextOrDefault(statusView, statusStyle.first, "未知状态");
            GradientDrawable gd = (GradientDrawable) statusView.getBackground();
            gd.setColor(statusStyle.second);
            // For a hole the current account manages, status "0" gets dark text and the listed
            // codes get white; an unlisted code keeps the previous colour. For other holes, "0" is
            // dark and everything else white.
            if (Account.didHoleManagedBy(Account.loadDefault(this), loadedHole)) {
                if ("0".equals(loadedHole.getStatus())) {
                    statusView.setTextColor(ContextCompat.getColor(this, R.color.dark_text));
                } else if ("1".equals(loadedHole.getStatus())) {
                    statusView.setTextColor(0xffffffff);
                } else if ("2".equals(loadedHole.getStatus())) {
                    statusView.setTextColor(0xffffffff);
                } else if ("3".equals(loadedHole.getStatus())) {
                    statusView.setTextColor(0xffffffff);
                } else if ("4".equals(loadedHole.getStatus())) {
                    statusView.setTextColor(0xffffffff);
                } else if ("5".equals(loadedHole.getStatus())) {
                    statusView.setTextColor(0xffffffff);
                } else if ("6".equals(loadedHole.getStatus())) {
                    statusView.setTextColor(0xffffffff);
                } else if ("99".equals(loadedHole.getStatus())) {
                    statusView.setTextColor(0xffffffff);
                }
            } else if ("0".equals(loadedHole.getStatus())) {
                statusView.setTextColor(ContextCompat.getColor(this, R.color.dark_text));
            } else {
                statusView.setTextColor(0xffffffff);
            }
        }

        String text = null;
        // Coordinates show only when both are present, with two decimals, e.g. 123.456 and 45
        // become "(123.46,45.00)"; otherwise "(0,0)" is shown.
        if (loadedHole.getHoleX() != null && loadedHole.getHoleY() != null) {
            DecimalFormat df = new DecimalFormat("######0.00");
            text = "(" + df.format(loadedHole.getHoleX()) + "," + df.format(loadedHole.getHoleY()) + ")";
        }
        setTextOrDefault(holeXyView, text, "(0,0)");
        setMeterValue(holeLevelView, loadedHole.getHoleLevel());
        setMeterValue(designDepthView, loadedHole.getHoleDepthDesign());
        setMeterValue(holeDepthView, loadedHole.getHoleDepth());
        setFormattedValue(diameterView, loadedHole.getDiameter(), "mm");
        setMeterValue(waterDepthView, loadedHole.getWaterDepth());

        text = null;
        // The date range shows only when both open and end dates exist; one missing date shows the
        // default text.
        if (loadedHole.getOpenDate() != null && loadedHole.getEndDate() != null) {
            text = DateUtils.formatDate(loadedHole.getOpenDate()) + " 至 " + DateUtils.formatDate(loadedHole.getEndDate());
        }
        setTextOrDefault(dateView, text, "暂无");

        updateViews();
    }

    void setTextOrDefault(TextView tv, String text, String defaultValue) {
        if (tv == null) {
            return;
        }
        tv.setText(TextUtils.isEmpty(text) ? defaultValue : text);
    }

    void setMeterValue(TextView tv, Double val) {
        setFormattedValue(tv, val, "m");
    }

    /**
     * A null value shows as "0" plus the unit; otherwise two decimals, so 12.5 with "mm" becomes
     * "12.50mm".
     */
    void setFormattedValue(TextView tv, Double val, String unit) {
        DecimalFormat df = new DecimalFormat("######0.00");
        if (tv == null) {
            return;
        }
        tv.setText(val == null ? "0" + unit : df.format(val) + unit);
    }

    @Override
    public boolean isReady() {
        // Editing requires local mode, a loaded hole and that the hole is not finished; each UI
        // gate in this screen goes through here.
        return isLocal && holeDetail != null && !holeDetail.isFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 0xF010 is the request code onItemClick uses when opening the editor in edit mode. A
        // successful return re-runs the layer checks synchronously on the UI thread, and an
        // ApiException is only logged.
        if (requestCode == 0xF010) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    LayerConsistencyChecker.getInstance().runAllChecks(projectId, holeId);
                } catch (ApiException e) {
                    e.printStackTrace();
                    LogUtils.error(e.getErrorMessage());
                }
            }
        }
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> rxViews) {

    }

    /**
     * Binds each HoleLayerInfo row, showing depth continuity colours, a warning icon whose message
     * comes from the row tag, and the delete-selection highlight.
     */
    public class HoleLayerAdapter extends ItemViewBinder<HoleLayerInfo, HoleLayerAdapter.HoleLayerViewHolder> {

        @NonNull
        @Override
        protected HoleLayerAdapter.HoleLayerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.recycle_item_hole_layer, parent, false);
            return new HoleLayerAdapter.HoleLayerViewHolder(view);
        }

        /**
         * Shows the message stored on the header tag by bind; one trailing newline is trimmed, so
         * "A\nB\n" shows as "A\nB". A null tag means the row has no problems and nothing is shown.
         */
        private void onErrorClick(View v) {
            Object msg = v.getTag(R.id.open);

            if (msg != null) {
                String s = (String) msg;
                if (s.endsWith("\n")) {
                    s = s.substring(0, s.length() - 1);
                }
                if (!TextUtils.isEmpty(s)) {
                    showToast(s);
                }
            }
        }

        /**
         * In select mode a tap toggles the layer and rebinds the list so highlights update.
         * Otherwise it opens the editor, asking for a result only when editing is possible, so
         * that only those returns trigger the checks in onActivityResult.
         */
        private void onItemClick(HoleLayerInfo item, View v) {
            if (selectMode) {
                if (selectedLayers.contains(item)) {
                    selectedLayers.remove(item);
                } else {
                    selectedLayers.add(item);
                }
                confirmButton.setText("删除(" + selectedLayers.size() + ")");
                adapter.notifyDataSetChanged();
            } else {
                if (isReady()) {
                    HoleLayerEditorActivity.startEditorForResult(HoleLayerListActivity.this, projectId, holeId, item.id, 0xF010);
                } else {
                    HoleLayerEditorActivity.startEditor(HoleLayerListActivity.this, projectId, holeId, item.id);
                }
            }
        }

        /**
         * Listeners are reattached on every bind so they capture the item now shown in this
         * recycled holder.
         */
        @Override
        protected void onBindViewHolder(@NonNull HoleLayerAdapter.HoleLayerViewHolder holder, @NonNull HoleLayerInfo item) {
            holder.bind(item);
            holder.headerLayout.setOnClickListener(v -> onErrorClick(v));
            holder.rootView.setOnClickListener((v) -> onItemClick(item, v));
        }

        class HoleLayerViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            private LinearLayout headerLayout;
            private TextView layerIdView;
            private TextView codeView;
            private TextView ageView;
            private TextView causeView;
            private TextView depthTopView;
            private TextView depthView;
            private TextView soilNameView;
            private TextView weatheringView;
            private TextView colorView;
            private TextView descriptionView;
            private View tailerView;
            private ImageView warningImage;

            public HoleLayerViewHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                bindViews(itemView);
            }

            void bindViews(View rootView) {
                headerLayout = rootView.findViewById(R.id.layoutHeader);
                layerIdView = rootView.findViewById(R.id.layerId);
                codeView = rootView.findViewById(R.id.code);
                ageView = rootView.findViewById(R.id.age);
                causeView = rootView.findViewById(R.id.cause);
                depthTopView = rootView.findViewById(R.id.layerDepthTop);
                depthView = rootView.findViewById(R.id.layerDepth);
                soilNameView = rootView.findViewById(R.id.soilName);
                weatheringView = rootView.findViewById(R.id.weathering);
                colorView = rootView.findViewById(R.id.color);
                descriptionView = rootView.findViewById(R.id.description);
                tailerView = rootView.findViewById(R.id.tailer);
                warningImage = rootView.findViewById(R.id.imgWarnning);
            }

            /**
             * Fills one row. The warning text starts from layer.valid() and may gain a
             * discontinuity note or the stored error message; the text, or null, goes on the
             * header tag for onErrorClick.
             */
            public void bind(HoleLayerInfo layer) {
                setTextOrDefault(layerIdView, String.valueOf(layer.getLayerId()), "");
                setTextOrDefault(codeView, layer.getCode(), "");
                setTextOrDefault(ageView, layer.getAge(), "");
                setTextOrDefault(causeView, layer.getCause(), "");
                setDepthText(depthTopView, layer.getLayerDepthTop());
                setDepthText(depthView, layer.getLayerDepth());

                // Same synchronous project fallback as in normalizeLayers, because rows can bind
                // before the project query reports.
                if (project == null) {
                    project = MyApplication.projectInfoBox().query().equal(ProjectInfo_.projectId, projectId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
                }
                boolean needCheckCorrect = project == null || (project.getIsLayerContinuous() == null || project.getIsLayerContinuous() == true);
                StringBuilder builder = new StringBuilder(layer.valid());
                if (needCheckCorrect) {
                    boolean isError = false;

                    // A null flag counts as not correct, so a layer that was never checked shows
                    // red (#D9001B) rather than the normal #333333.
                    if (Boolean.TRUE.equals(layer.getIsDepthTopCorrect())) {
                        depthTopView.setTextColor(Color.parseColor("#333333"));
                    } else {
                        depthTopView.setTextColor(Color.parseColor("#D9001B"));
                        isError = true;
                    }

                    if (Boolean.TRUE.equals(layer.getIsDepthCorrect())) {
                        depthView.setTextColor(Color.parseColor("#333333"));
                    } else {
                        depthView.setTextColor(Color.parseColor("#D9001B"));
                        isError = true;
                    }
                    if (isError) {
                        builder.append("当前层与相邻层存在不连续问题\n");
                    }
                }

                if (!TextUtils.isEmpty(layer.getErrorMsg())) {
                    // When the stored error already contains the discontinuity text, everything
                    // built so far, including the valid() result, is dropped so the text does not
                    // appear twice.
                    if (layer.getErrorMsg().contains("当前层与相邻层存在不连续问题")) {
                        builder.delete(0, builder.length());
                    }
                    builder.append(layer.getErrorMsg());
                }
                warningImage.setVisibility(TextUtils.isEmpty(builder) ? View.GONE : View.VISIBLE);
                headerLayout.setTag(R.id.open, TextUtils.isEmpty(builder) ? null : builder.toString());
                setTextOrDefault(soilNameView, layer.getSoilName(), "");
                // Weathering, plasticity and density are joined with "/", skipping empty parts;
                // weathering "W" and density "D" without plasticity give "W/D".
                StringBuilder weathering = new StringBuilder();
                if (!TextUtils.isEmpty(layer.getWeathering())) {
                    weathering.append(layer.getWeathering());
                }
                if (!TextUtils.isEmpty(layer.getPlasticity())) {
                    if (!TextUtils.isEmpty(weathering)) {
                        weathering.append("/");
                    }
                    weathering.append(layer.getPlasticity());
                }
                if (!TextUtils.isEmpty(layer.getDensity())) {
                    if (!TextUtils.isEmpty(weathering)) {
                        weathering.append("/");
                    }
                    weathering.append(layer.getDensity());
                }
                setTextOrDefault(weatheringView, weathering.toString(), "");
                setTextOrDefault(colorView, layer.getColor(), "");
                setTextOrDefault(descriptionView, layer.getLayerDesc(), "");

                GradientDrawable gd = (GradientDrawable) tailerView.getBackground();
                // Selected rows get the delete-selected colour on the tail view's shape
                // background; all others are blue.
                if (selectedLayers.contains(layer)) {
                    gd.setColor(ContextCompat.getColor(HoleLayerListActivity.this, R.color.delete_selected));
                } else {
                    gd.setColor(ContextCompat.getColor(HoleLayerListActivity.this, R.color.blue));
                }

            }

            void setTextOrDefault(TextView tv, String text, String defaultValue) {
                if (tv == null) {
                    return;
                }
                tv.setText(TextUtils.isEmpty(text) ? defaultValue : text);
            }

            /**
             * Unlike setFormattedValue, a null depth shows as an empty string rather than "0", and
             * no unit is appended.
             */
            void setDepthText(TextView tv, Double val) {
                DecimalFormat df = new DecimalFormat("######0.00");
                if (tv == null) {
                    return;
                }
                tv.setText(val == null ? "" : "" + df.format(val));
            }
        }
    }
}
