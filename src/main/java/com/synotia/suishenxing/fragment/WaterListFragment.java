/*
 * Shows the water-sample rows of one hole as a list and lets the user add, open, soft-delete and
 * sync them. The host activity supplies the hole id, the saved flag and permission checks through
 * SampleEditView and Readable. Live ObjectBox queries feed three pieces of state: the rows for the
 * adapter, the newest sync TaskInfo for the menu, and a code-to-name map for the property column.
 * Delete mode gathers tapped rows in selectedWaters, and after a confirm dialog they are removed
 * or flagged in one async transaction. Each change to that state ends with notifyDataSetChanged or
 * invalidateOptionsMenu, so rows and menu items are redrawn from it.
 */
package com.synotia.suishenxing.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.app.utils.DateUtils;
import com.kw.forminput.utils.DensityUtils;
import com.welbefen.app.utils.uuid.UuidUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.welbefen.lib.ui.dialog.LoadingDialog2;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.google.gson.Gson;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.HoleSampleWaterEditorActivity;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleDetailInfo_;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.ProjectQuery;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.TaskInfo_;
import com.synotia.suishenxing.beans.layer.DictionaryMapping;
import com.synotia.suishenxing.beans.layer.DictionaryMapping_;
import com.synotia.suishenxing.beans.layer.experiment.SampleWater;
import com.synotia.suishenxing.beans.layer.experiment.SampleWater_;
import com.synotia.suishenxing.mvp.presenter.ProjectTaskPresenter;
import com.tubb.smrv.SwipeMenuRecyclerView;

import app.contract.AttachmentContract;
import app.editor.Readable;
import app.editor.SampleEditView;
import app.view.RxContract;

import io.objectbox.Box;
import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Each option-menu action builds its sync parameters from the host listener, so onAttach must have
 * succeeded before any menu or list callback runs.
 */
public class WaterListFragment extends BaseMvpFragment2 implements AttachmentContract.AttachmentTag {
    private SwipeMenuRecyclerView recyclerView;

    private ProjectTaskPresenter presenter;
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    private SampleEditView listener;
    /**
     * Holds subscriptions that live from onCreate to onDestroy, so they outlast any recreation of
     * the view.
     */
    private DataSubscriptionList subscriptions = new DataSubscriptionList();
    /**
     * Holds the list and sync-task subscriptions; onDestroyView cancels them and initView makes
     * fresh ones for each new view.
     */
    private DataSubscriptionList viewSubscriptions = new DataSubscriptionList();
    private ProjectQuery projectQuery = new ProjectQuery();
    private Readable editable;

    //编辑状态 true：删除状态  false：编辑状态
    private boolean deleteMode;

    //删除编辑集合
    private List<SampleWater> selectedWaters = new ArrayList<>();
    /**
     * Property code to display name, filled from the "waterinfo_property" dictionary and read by
     * each row's bind.
     */
    Map<String, String> dictionaryNames = new HashMap<>();

    /**
     * Newest sync task for this hole, or an unstored placeholder when none exists; it stays null
     * until the first task query result, so every sync menu item is hidden until then.
     */
    private TaskInfo syncTask;

    private Box<SampleWater> sampleWaterBox;
    private Box<TaskInfo> taskInfoBox;


    {
        // The boxes are fetched when the instance is constructed, before onAttach, so they never
        // depend on the host activity.
        sampleWaterBox = MyApplication.sampleWaterBox();
        taskInfoBox = MyApplication.taskInfoBox();
    }


    /**
     * Sets up the list and starts both view-scoped queries; the queries start only when a host
     * listener is attached, because both filter by its hole id.
     */
    private void initView(View view) {
        recyclerView = view.findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter.register(SampleWater.class, new SampleWaterBinder());
        recyclerView.setAdapter(adapter);

        if (listener != null) {

            // Rows whose IS_DEL is null are shown as well as those with false. The observer runs
            // on the main thread for the first result and again on every change to the box, until
            // onDestroyView cancels it.
            sampleWaterBox.query()
                    .equal(SampleWater_.holeId, listener.getHoleId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(SampleWater_.isDel, false)
                    .or()
                    .isNull(SampleWater_.isDel)
                    .order(SampleWater_.sortNo)
                    .build().subscribe(viewSubscriptions)
                    .on(AndroidScheduler.mainThread())
                    .onError(new ErrorObserver() {
                        @Override
                        public void onError(Throwable error) {
                            error.printStackTrace();
                        }
                    }).observer((list) -> {
                onWatersLoaded(list);
            });

            // These parameters are serialized to JSON and matched against TaskInfo.params as an
            // exact string, so they must hold the same keys and values that onOptionsItemSelected
            // passes to startSync.
            final HashMap<String, Object> params = new HashMap<>();
            params.put("holeId", listener.getHoleId());
            params.put("isLocal", listener.isSaved());
            {
                String json = new Gson().toJson(params);
                // Newest first by taskTime, so onTaskLoaded takes index 0 as the current task.
                Query<TaskInfo> query = taskInfoBox.query().equal(TaskInfo_.type, TaskInfo.TaskType.SYNC_WATER_LIST.getValue()
                        , QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .equal(TaskInfo_.params, json
                                , QueryBuilder.StringOrder.CASE_SENSITIVE).orderDesc(TaskInfo_.taskTime)
                        .build();
                query
                        .subscribe(viewSubscriptions)
                        .on(AndroidScheduler.mainThread())
                        .onError((error) -> {
                            logError(error);
                        })
                        .observer((list) -> {
                            onTaskLoaded(params, list);
                        });
            }
        }
    }


    /**
     * Keeps the newest matching task or, when the query returns nothing, a new TaskInfo built from
     * the same params that is only kept in memory. The menu is then invalidated so
     * onPrepareOptionsMenu picks the sync icon from the task's state.
     */
    private void onTaskLoaded(HashMap<String, Object> params, List list) {
        if (list != null && !list.isEmpty()) {
            syncTask = ((TaskInfo) list.get(0));
        } else {
            syncTask = new TaskInfo(TaskInfo.TaskType.SYNC_WATER_LIST, params);
        }
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Rebuilds the whole map on every result. Results come ordered by cid, so when two rows share
     * a code the later put wins and the row with the higher cid supplies the name.
     */
    private void onDictionaryLoaded(List list) {
        dictionaryNames.clear();
        for (int i = 0; i < list.size(); i++) {
            DictionaryMapping m = (DictionaryMapping) list.get(i);
            dictionaryNames.put(m.getCode(), m.getName());
        }
    }

    /**
     * The list is not copied or filtered here; the query has already limited it to this hole and
     * to rows that are not deleted.
     */
    private void onWatersLoaded(List list) {
        showWaters(list);
    }

    private static void logError(Throwable error) {
        error.printStackTrace();
    }

    /**
     * Runs inside the transaction started by onDeleteConfirmed. Rows that were never saved with a
     * timestamp are removed outright, while the others are stored with isDel true. Both changes
     * drop the rows out of the list query, whose observer then refreshes the adapter.
     */
    private static void saveWaters(List newWaters, List updatedWaters) {
        MyApplication.sampleWaterBox().remove(newWaters);
        MyApplication.sampleWaterBox().put(updatedWaters);
    }

    /**
     * Leaves delete mode and empties the selection, then redraws the rows (tailer colours) and the
     * menu (confirm and cancel give way to add and delete).
     */
    private void resetSelection() {
        selectedWaters.clear();
        deleteMode = false;
        adapter.notifyDataSetChanged();
        getActivity().invalidateOptionsMenu();
    }

    /**
     * ObjectBox calls this transaction callback when the transaction ends, with error null on
     * success, so the selection is reset after both successful and failed deletes. The callback
     * runs off the main thread, hence runOnUiThread.
     */
    private void onDeleteFailed(Void result, Throwable error) {
        getActivity().runOnUiThread(() -> {
            resetSelection();
        });
    }

    private void onDeleteCancelled(View view) {
        dismissConfirmDialog();
    }

    /**
     * Splits the selection by timestamps. For example, with three selected rows where only one has
     * an empty createTime and an empty lastUpdateTime, that one goes to newWaters and the other
     * two are flagged isDel and go to updatedWaters. The dialog is closed at once, without waiting
     * for the async transaction.
     */
    private void onDeleteConfirmed(View view) {
        List newWaters = new ArrayList();
        List updatedWaters = new ArrayList();
        for (int i = 0; i < selectedWaters.size(); i++) {
            SampleWater s = selectedWaters.get(i);
            if (TextUtils.isEmpty(s.getCreateTime()) && TextUtils.isEmpty(s.getLastUpdateTime())) {
                newWaters.add(s);
            } else {
                s.setIsDel(true);
                updatedWaters.add(s);
            }
        }
        MyApplication.boxStore().runInTxAsync(() -> {
            saveWaters(newWaters, updatedWaters);
        }, (result, error) -> {
            onDeleteFailed(result, error);
        });
        dismissConfirmDialog();
    }

    private void showHelpTip() {
        // A negative offset moves the popup 10dp in from the right edge.
        int xOff = 0 - DensityUtils.dp2px(getActivity(), 10);
        // 屏幕顶部标题栏的高度
        int yOff = (int) (DensityUtils.dp2px(getActivity(), 50) + getResources().getDimension(R.dimen.status_bar_height));
        // The popup's content layout needs no setup, so the view callback is left empty.
        new LoadingDialog2.PopupBuilder(getActivity())
                .setContentView(R.layout.popup_actionbar_tip_sample_water, new LoadingDialog2.PopupViewCallback() {
                    @Override
                    public void onViewCreated(PopupWindow popupWindow, LayoutInflater inflater, View contentView) {
                    }
                })
                .setOutsideTouchable(true)
                .setBackgroundAlpha(0.5F)
                .build()
                .showAtLocation(getActivity().getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, xOff, yOff);
    }

    /**
     * Removes any waiting, running or failed SYNC_WATER_LIST task with the same params JSON, then
     * stores a new one. Finished tasks are kept. Writing to the task box makes the task observer
     * in initView run again, which refreshes syncTask and the menu.
     */
    private void startSync(HashMap<String, Object> para) {
        ToastUtils.showIconToast(getActivity(), "正在发起同步任务，请稍候", R.drawable.ic_actionbar_sync_start);
        taskInfoBox.query().equal(TaskInfo_.type, TaskInfo.TaskType.SYNC_WATER_LIST.getValue()
                , QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(TaskInfo_.state, new String[]{
                                TaskInfo.TaskState.WAITING.getValue()
                                , TaskInfo.TaskState.DOING.getValue()
                                , TaskInfo.TaskState.FAILURE.getValue()
                        },
                        QueryBuilder.StringOrder.CASE_SENSITIVE
                ).equal(TaskInfo_.params, new Gson().toJson(para)
                        , QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().remove();

        MyApplication.taskInfoBox().put(
                new TaskInfo(TaskInfo.TaskType.SYNC_WATER_LIST, para)
        );
    }

    /**
     * A null or empty result still clears the adapter, so rows from an earlier result do not
     * linger on screen.
     */
    private void showWaters(List<SampleWater> list) {
        if (list != null && !list.isEmpty()) {
            adapter.setItems(list);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setItems(new ArrayList<>());
            adapter.notifyDataSetChanged();
        }
    }

    public static WaterListFragment newInstance() {
        return new WaterListFragment();
    }

    /**
     * The presenter is created with the activity and handed to the base class through the views
     * list.
     */
    @Override
    protected void bindPresenters(List<RxContract.RxView> views) {
        presenter = new ProjectTaskPresenter(getActivity());
        views.add(presenter);
    }

    /**
     * Results are first handed to a child fragment found by the SampleLayerEditFragment tag, when
     * one is attached, and then to the default handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment f = getChildFragmentManager().findFragmentByTag(SampleLayerEditFragment.class.getSimpleName());
        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fails fast when the host lacks either interface, because the queries, menu visibility and
     * row clicks all call into listener and editable.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SampleEditView) {
            listener = (SampleEditView) context;
        } else {
            throw new IllegalArgumentException("Parent must implements OnSampleUpdateListener");
        }
        if (context instanceof Readable) {
            editable = (Readable) context;
        } else {
            throw new IllegalArgumentException("Parent must implements Editable");
        }
    }

    /**
     * The dictionary subscription belongs to subscriptions, not viewSubscriptions, so the map
     * survives view recreation and is already available when a new list binds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        {
            MyApplication.dictionaryMappingBox().query().equal(DictionaryMapping_.type, "waterinfo_property"
                    , QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .order(DictionaryMapping_.cid)
                    .build().subscribe(subscriptions).on(AndroidScheduler.mainThread()).onError(new ErrorObserver() {
                @Override
                public void onError(Throwable error) {
                    error.printStackTrace();
                }
            }).observer((list) -> {
                onDictionaryLoaded(list);
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_sample, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * setHasOptionsMenu makes onCreateOptionsMenu and onPrepareOptionsMenu run for this fragment.
     * The cast requires the host to be an AppCompatActivity with a support action bar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_water_list, container, false);
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView(view);
        initViews();
        return view;
    }


    /**
     * Cancelling here stops the list and task observers from touching the adapter and menu of a
     * view that no longer exists.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewSubscriptions.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This cancels every query subscription registered with this list: the dictionary.
        subscriptions.cancel();
    }

    private void initViews() {

    }

    /**
     * Each case returns true once handled; ids not listed here fall through to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        HashMap<String, Object> para = new HashMap<String, Object>();
        para.put("holeId", listener.getHoleId());
        para.put("isLocal", listener.isSaved());

        switch (item.getItemId()) {
            case android.R.id.home: {
                getActivity().onBackPressed();
            }
            return true;
            case R.id.id_menu_add: { //新增
                // A new row gets a random mapid and is stored with isDel false, so the list query
                // matches it and the observer shows it right away.
                SampleWater waterInfo = new SampleWater();
                waterInfo.setMapid(UuidUtils.randomEncodedUuid());
                waterInfo.setHoleId(listener.getHoleId());
                waterInfo.setIsDel(false);
                // The count filters only by hole, so soft-deleted rows are counted too. For
                // example, three stored rows with one flagged isDel give count 3 and sortNo 4.
                long count = sampleWaterBox.query().equal(SampleWater_.holeId
                        , listener.getHoleId(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().count();
                waterInfo.setSortNo(count + 1);

                sampleWaterBox.put(waterInfo);
            }
            return true;
            case R.id.id_menu_delete: { //进入删除状态
                // Only flips the mode and redraws; rows are gathered later by tapping them.
                deleteMode = true;
                adapter.notifyDataSetChanged();
                getActivity().invalidateOptionsMenu();
            }
            return true;
            case R.id.id_menu_confirm: { //提交删除
                // Confirming with nothing selected just leaves delete mode and shows no dialog.
                if (selectedWaters.isEmpty()) {
                    deleteMode = false;
                    adapter.notifyDataSetChanged();
                    getActivity().invalidateOptionsMenu();
                } else {
                    showDualDialog(true, null, "是否继续删除？", "删除", "取消"
                            , v -> {
                                onDeleteConfirmed(v);
                            }, (v) -> {
                                onDeleteCancelled(v);
                            });
                }
            }
            return true;
            case R.id.id_menu_cancel: { //取消删除
                deleteMode = false;
                selectedWaters.clear();
                adapter.notifyDataSetChanged();
                getActivity().invalidateOptionsMenu();
            }
            return true;
            case R.id.id_menu_help: {
                showHelpTip();
            }
            return true;
            // Start and error both create a fresh task; startSync first removes any failed task
            // with the same params.
            case R.id.id_menu_sync_start:
            case R.id.id_menu_sync_error: {
                startSync(para);
            }
            return true;
            case R.id.id_menu_sync_loading: {
                //判断当前时间是否和任务的更新时间差了2分钟
                long taskTime = DateUtils.parseMillis(syncTask.getTaskTime());
                long currentTime = System.currentTimeMillis();
                if (currentTime - taskTime > 2 * 60 * 1000) {
                    startSync(para);
                } else {
                    ToastUtils.showIconToast(getActivity(), "任务已在进行中，请稍候重试", R.drawable.ic_actionbar_sync_loading);
                }
            }
            return true;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each item is looked up by id and skipped when the inflated menu lacks it. Add, delete and
     * the three sync items need editable.isReady, the named permission from the listener, and
     * delete mode being off.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem itemAdd = menu.findItem(R.id.id_menu_add);
        if (itemAdd != null) {
            itemAdd.setVisible(editable.isReady()
                    && listener.isNameUsed("oss_qlc_project_hole_waterinfo_edit")
                    && !deleteMode);
        }
        MenuItem itemSend = menu.findItem(R.id.id_menu_sample_send);
        if (itemSend != null) {
            itemSend.setVisible(false);
        }
        MenuItem itemDelete = menu.findItem(R.id.id_menu_delete);
        if (itemDelete != null) {
            itemDelete.setVisible(editable.isReady()
                    && listener.isNameUsed("oss_qlc_project_hole_waterinfo_delete")
                    && !deleteMode);
        }
        MenuItem itemSetting = menu.findItem(R.id.id_menu_setting);
        if (itemSetting != null) {
            itemSetting.setVisible(false);
        }
        MenuItem itemConfirm = menu.findItem(R.id.id_menu_confirm);
        if (itemConfirm != null) {
            itemConfirm.setVisible(deleteMode);
        }
        MenuItem itemCancel = menu.findItem(R.id.id_menu_cancel);
        if (itemCancel != null) {
            itemCancel.setVisible(deleteMode);
        }

        MenuItem itemConfirmDeliver = menu.findItem(R.id.id_menu_confirm_deliver);
        if (itemConfirmDeliver != null) {
            itemConfirmDeliver.setVisible(false);
        }
        MenuItem itemCancelDeliver = menu.findItem(R.id.id_menu_cancel_deliver);
        if (itemCancelDeliver != null) {
            itemCancelDeliver.setVisible(false);
        }

        // Start shows for WAITING or FINISH, loading for DOING and error for FAILURE. A task has
        // one state, so at most one of the three sync items is visible at a time.
        MenuItem itemSyncStart = menu.findItem(R.id.id_menu_sync_start);
        if (itemSyncStart != null) {
            boolean menuCansync = editable.isReady()
                    && listener.isNameUsed("oss_qlc_project_hole_waterinfo_sync")
                    && !deleteMode;
            menuCansync = menuCansync
                    && (syncTask != null &&
                    (syncTask.getState() == TaskInfo.TaskState.WAITING
                            || syncTask.getState() == TaskInfo.TaskState.FINISH))
            ;

            itemSyncStart.setVisible(menuCansync);

        }
        MenuItem itemSyncLoading = menu.findItem(R.id.id_menu_sync_loading);
        if (itemSyncLoading != null) {
            boolean menuCansync = editable.isReady()
                    && listener.isNameUsed("oss_qlc_project_hole_waterinfo_sync")
                    && !deleteMode;
            menuCansync = menuCansync
                    && (syncTask != null && syncTask.getState() == TaskInfo.TaskState.DOING);
            itemSyncLoading.setVisible(menuCansync);
        }

        MenuItem itemSyncError = menu.findItem(R.id.id_menu_sync_error);
        if (itemSyncError != null) {
            boolean menuCansync = editable.isReady()
                    && listener.isNameUsed("oss_qlc_project_hole_waterinfo_sync")
                    && !deleteMode;
            menuCansync = menuCansync
                    && (syncTask != null && syncTask.getState() == TaskInfo.TaskState.FAILURE);
            itemSyncError.setVisible(menuCansync);
        }

        MenuItem itemPrintAll = menu.findItem(R.id.id_menu_print_all);
        if (itemPrintAll != null) {
            itemPrintAll.setVisible(false);
        }
        MenuItem itemApplyIdInBatches = menu.findItem(R.id.id_menu_apply_id_in_batches);
        if (itemApplyIdInBatches != null) {
            itemApplyIdInBatches.setVisible(false);
        }
        MenuItem itemPrinter = menu.findItem(R.id.id_menu_printer);
        if (itemPrinter != null) {
            itemPrinter.setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds one SampleWater per row and routes taps either to selection, in delete mode, or to the
     * error dialog and editor.
     */
    private class SampleWaterBinder extends ItemViewBinder<SampleWater, SampleWaterBinder.SampleWaterViewHolder> {
        private final int margin = (int) getResources().getDimension(R.dimen.layout_Margin_10);
        private final int itemHeight = DensityUtils.dp2px(getActivity(), 72);

        @NonNull
        @Override
        protected SampleWaterViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.recycle_item_hole_water_list, parent, false);
            return new SampleWaterViewHolder(view);
        }
        @Override
        protected void onBindViewHolder(@NonNull SampleWaterViewHolder holder, @NonNull SampleWater item) {
            holder.bind(item);
            holder.layoutErrorView.setTag(R.id.open, item);
            holder.layoutErrorView.setOnClickListener((v) -> {
                onItemClicked(v);
            });
            holder.itemView.setTag(R.id.open, item);
            holder.itemView.setOnClickListener((v) -> {
                onItemEditClicked(v);
            });
        }
        /**
         * Handles taps on the error area. In delete mode it toggles the row in the selection;
         * otherwise it acts only on rows that carry an errorResult.
         */
        private void onItemClicked(View v) {
            SampleWater item = (SampleWater) v.getTag(R.id.open);
            if (item == null) {
                return;
            }
            if (deleteMode) {
                if (selectedWaters.contains(item)) {
                    selectedWaters.remove(item);
                } else {
                    selectedWaters.add(item);
                }
                adapter.notifyDataSetChanged();
            } else {
                if (item.getErrorResult() != null) {
                    // For error code 8001 the current adapter rows are passed to the host before
                    // the error message is shown.
                    if (item.containsErrorCode("8001")) {
                        listener.setSampleLayers((List) adapter.getItems());
                    }
                    showSimpleDialog(true, "提示", item.getErrorMsg(), "关闭", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog();
                        }
                    });
                }
            }
        }
        /**
         * Handles taps on the whole row. In delete mode it toggles selection as onItemClicked
         * does; otherwise it opens the editor for this row's hole and id.
         */
        private void onItemEditClicked(View v) {
            SampleWater item = (SampleWater) v.getTag(R.id.open);
            if (item == null) {
                return;
            }
            if (deleteMode) {
                if (selectedWaters.contains(item)) {
                    selectedWaters.remove(item);
                } else {
                    selectedWaters.add(item);
                }
                adapter.notifyDataSetChanged();
            } else {
                //非本人创建的钻孔基本信息允许查看
                final Account acc = Account.loadDefault(getActivity());
                HoleDetailInfo hole = MyApplication.holeDetailInfoBox().query()
                        .equal(HoleDetailInfo_.holeId, item.getHoleId()
                                , QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
                // The editable editor opens only when the default account manages the row's hole
                // and the edit permission name is granted; either check failing gives the
                // read-only editor.
                if (!Account.didHoleManagedBy(acc, hole)
                    || !listener.isNameUsed("oss_qlc_project_hole_waterinfo_edit")
                ) {
                    HoleSampleWaterEditorActivity.startReadOnly(getActivity(), item.getHoleId(), item.id);
                } else {
                    HoleSampleWaterEditorActivity.startEditable(getActivity(), item.getHoleId(), item.id);
                }
            }
        }

        class SampleWaterViewHolder extends RecyclerView.ViewHolder {
            /**
             * Set to the same view the base ViewHolder keeps in its own itemView field.
             */
            public View itemView;
            private TextView sortNoView;
            private TextView typeView;
            private TextView depthFirstlyView;
            private TextView depthStableView;
            private TextView temperatureView;
            private TextView propertyView;
            private View tailerView;
            private View layoutErrorView;
            private ImageView warningImage;

            public SampleWaterViewHolder(@NonNull View v) {
                super(v);
                this.itemView = v;
                bindViews(v);
            }

            /**
             * Fills one row; any field without a value shows "N/A", and numeric gaps are drawn in
             * red.
             */
            public void bind(SampleWater info) {
                // The number shown is the 1-based adapter position, not sortNo: the third visible
                // row shows 3 even when rows before it were deleted.
                setLongText(sortNoView
                        , getAdapterPosition() + 1L
                        , "N/A"
                        , ContextCompat.getColor(getActivity(), R.color.white)
                        , Color.parseColor("#d81e06")
                );
                // The label is the value of the entry whose key equals the type as a string, with
                // the last match winning. When no key matches, str stays empty and the type view
                // shows "N/A".
                List<KeyValue> arr=SampleWater.getWaterDepthTypes();
                String str = "";
                for (KeyValue s : arr) {
                    if (s == null) {
                        continue;
                    }
                    for (int i = 0; i < arr.size(); i++) {
                        if (arr.get(i).key.equals(String.valueOf(info.getType()))) {
                            str = arr.get(i).value;
                        }
                    }
                }
                final String type = str ;
                // Type "0" shows only the first-seen depth and type "1" shows only the stable
                // depth.
                if ("0".equals(info.getType())) {
                    depthFirstlyView.setVisibility(View.VISIBLE);
                    depthStableView.setVisibility(View.GONE);

                } else if ("1".equals(info.getType())) {
                    depthFirstlyView.setVisibility(View.GONE);
                    depthStableView.setVisibility(View.VISIBLE);

                }
                setTextOrDefault(typeView
                        , type
                        , "N/A"
                );
                setDoubleText(depthFirstlyView
                        , info.getWaterDepthFirstly()
                        , "N/A"
                        , ContextCompat.getColor(getActivity(), R.color.dark_text)
                        , Color.parseColor("#d81e06")
                );
                setDoubleText(depthStableView
                        , info.getWaterDepthStable()
                        , "N/A"
                        , ContextCompat.getColor(getActivity(), R.color.dark_text)
                        , Color.parseColor("#d81e06")
                );
                setDoubleText(temperatureView
                        , info.getTempleture()
                        , "N/A"
                        , ContextCompat.getColor(getActivity(), R.color.dark_text)
                        , Color.parseColor("#d81e06")
                );

                // Looks up the name loaded by onDictionaryLoaded; an unknown code or a map not yet
                // filled gives null, which shows as "N/A".
                final String property = dictionaryNames.get(String.valueOf(info.getProperty()));

                setTextOrDefault(propertyView
                        , property
                        , "N/A"
                );
                if (info.getErrorResult() == null) {
                    // INVISIBLE rather than GONE keeps the icon's space, so the row layout does
                    // not shift between rows with and without errors.
                    warningImage.setVisibility(View.INVISIBLE);
                } else {
                    warningImage.setVisibility(View.VISIBLE);
                    warningImage.setImageResource(R.drawable.ic_sample_status_error);
                }

                // mutate gives this view its own drawable, so recolouring one row's tailer does
                // not change others sharing the same background resource. The background must be a
                // GradientDrawable for the cast.
                GradientDrawable drawable = (GradientDrawable) tailerView.getBackground().mutate();
                if (selectedWaters.contains(info)) {

                    drawable.setColor(ContextCompat.getColor(getActivity(), R.color.delete_selected));
                } else {
                    drawable.setColor(ContextCompat.getColor(getActivity(), R.color.blue));
                }
            }

            /**
             * The pattern prints at least one integer digit and exactly two decimals: 3.456 gives
             * "3.46", 0.5 gives "0.50" and 12 gives "12.00". A null value shows the default text
             * in color2.
             */
            void setDoubleText(TextView tv, Double val, String str, int color, int color2) {
                DecimalFormat df = new DecimalFormat("######0.00");
                if (tv != null) {
                    if (val == null) {
                        tv.setText(str);
                        tv.setTextColor(color2);
                    } else {
                        tv.setText(df.format(val));
                        tv.setTextColor(color);
                    }
                }
            }

            /**
             * Same as setDoubleText but prints a whole number with no formatting; null shows the
             * default text in color2.
             */
            void setLongText(TextView tv, Long val, String str, int color, int color2) {
                if (tv != null) {
                    if (val == null) {
                        tv.setText(str);
                        tv.setTextColor(color2);
                    } else {
                        tv.setText(val + "");
                        tv.setTextColor(color);
                    }
                }
            }

            /**
             * Views missing from the layout stay null; the set*Text helpers check for null before
             * writing.
             */
            void bindViews(View v) {
                sortNoView = v.findViewById(R.id.sortNo);
                typeView = v.findViewById(R.id.type);
                depthFirstlyView = v.findViewById(R.id.waterDepthFirstly);
                depthStableView = v.findViewById(R.id.waterDepthStable);
                temperatureView = v.findViewById(R.id.temperature);
                propertyView = v.findViewById(R.id.property);
                tailerView = v.findViewById(R.id.tailer);
                layoutErrorView = v.findViewById(R.id.layoutError);
                warningImage = v.findViewById(R.id.imgWarnning);
            }

            /**
             * Both null and empty strings fall back to the default text.
             */
            void setTextOrDefault(TextView tv, String val, String str) {
                if (tv != null) {
                    tv.setText(TextUtils.isEmpty(val) ? str : val);
                }
            }
        }
    }
}
