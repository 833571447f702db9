/*
 * Shows a centered dialog that lists the sync state of each data module for one hole and lets the
 * user swipe to confirm finishing that hole. newInstance packs the project and hole into
 * arguments, onAttach reads them back, and onCreateView binds the views, starts a live ObjectBox
 * query over this hole's sync tasks, and subscribes to task events posted on RxBus. Task rows
 * drive the hint text and each row's status icon, while labels of finished tasks are batched and
 * handed to the presenter. The presenter's results come back through showSyncResults and
 * showSyncErrors. The sync button deletes this hole's unfinished sync tasks and queues seven fresh
 * ones.
 */
package com.synotia.suishenxing.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment;
import com.ebanx.swipebtn.SwipeButton;
import com.google.gson.Gson;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.SyncInfo;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.TaskInfo_;
import com.synotia.suishenxing.mvp.presenter.SyncPresenter;
import com.jakewharton.rxbinding2.view.RxView;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.MyRecyclerView;
import com.kw.rxbus.RxBus;

import io.objectbox.Box;
import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import app.contract.SyncContract;
import graphics.DrawableUtils;
import app.view.RxContract;

/**
 * Dialog fragment that is also the sync view; presenter is assigned only in createPresenters, and
 * every presenter call here relies on that having run first.
 */
public class HoleFinishDialog extends BaseMvpFragment implements SyncContract.SyncView {

    /**
     * Message code that makes the handler rerun the presenter sync for the same project and hole.
     */
    private static final int MSG_REFRESH_TASKS = 1;
    private TextView titleView;
    private ImageView closeButton;
    private TextView contentView;
    private SwipeButton swipeButton;
    private MyRecyclerView recyclerView;
    private View syncButton;

    /**
     * Chosen in onAttach before any view exists and copied into contentView by onCreateView;
     * updateFinishState later overwrites the shown text.
     */
    private String hintText;

    private HoleDetailInfo holeDetail;
    private ProjectInfo project;

    /**
     * Holds the live task query subscription; it is cancelled before resubscribing and again in
     * onDestroy so stale observers do not keep updating this dialog.
     */
    private DataSubscriptionList disposables = new DataSubscriptionList();
    private OnConfirmListener listener;
    /**
     * Task list kept when updateFinishState ran before the adapter had rows; showSyncResults
     * replays it once rows exist, and it is cleared when rows are found.
     */
    private List<TaskInfo> pendingTasks;
    private SyncPresenter presenter;
    /**
     * Disposable of the buffered RxBus task chain built in onCreateView, released in onDestroy.
     */
    private Disposable taskSubscription;

    //条目更新
    MultiTypeAdapter adapter = new MultiTypeAdapter();

    /**
     * 收到刷新消息后重新发起同步
     */
    Handler handler = new Handler() {
        // Only MSG_REFRESH_TASKS triggers a new sync; any other message code is ignored.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH_TASKS) {
                presenter.startSync(project, holeDetail);
            }
        }
    };


    @Override
    protected void createPresenters(List<RxContract.RxView> presenters) {
        // The presenter gets the host activity, so this must run while the fragment is attached.
        presenter = new SyncPresenter(getActivity());
        presenters.add(presenter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // newInstance stores the hole under KEY_FORM and the project under KEY_CONTENT, so these
        // keys must stay paired with those types.
        if (getArguments() != null) {
            holeDetail = (HoleDetailInfo) getArguments().getSerializable("KEY_FORM");
            project = (ProjectInfo) getArguments().getSerializable("KEY_CONTENT");
        }

        hintText = "请向右滑动继续确认";
        // project must be non-null here; a null isHoleFinish flag is treated as false and keeps
        // the default hint.
        if (project.getIsHoleFinish() != null && project.getIsHoleFinish()) {
            hintText = "请向右滑动发起终孔审批";
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view ids looked up below must exist in this layout, since later code uses the fields
        // without null checks.
        View view = inflater.inflate(R.layout.fragment_hole_finish,container,false);

        titleView = view.findViewById(R.id.title);
        closeButton = view.findViewById(R.id.btnClose);
        contentView = view.findViewById(R.id.content);
        swipeButton = view.findViewById(R.id.swipeBtn);
        recyclerView = view.findViewById(R.id.recyclerView);
        syncButton = view.findViewById(R.id.btnSync);

        //关闭按钮
        closeButton.setOnClickListener(v -> onCloseClick(v));

        // Shows the hint picked in onAttach; an empty hint becomes an empty string rather than
        // null.
        contentView.setText(TextUtils.isEmpty(hintText) ? "" : hintText);
        // A completed swipe calls confirmHoleFinish; the sync button below uses throttleFirst, so
        // taps within 1000 ms of a handled tap are dropped and do not queue a duplicate batch of
        // tasks.
        swipeButton.setOnActiveListener(() -> confirmHoleFinish());
        //点击同步按钮的操作
        RxView.clicks(syncButton)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(this::startSync);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Only SyncInfo items are registered, so the adapter's list is expected to hold SyncInfo
        // rows.
        adapter.register(SyncInfo.class,new SyncItemBinder());
        recyclerView.setAdapter(adapter);

        //第一次初始化----------------------------------------------------------------------
        Map<String,Object> params = new HashMap<>();
        // These two entries, serialized with Gson, form the exact text compared with each task's
        // stored params, so tasks for this hole match only if their params serialize to the same
        // string.
        params.put("holeId",holeDetail.getHoleId());
        params.put("isLocal",true);

        //判断任务是否正在执行
        Query<TaskInfo> query = MyApplication.taskInfoBox().query()
                .less(TaskInfo_.tryCount,5)
                .in(TaskInfo_.state,new String[]{
                        TaskInfo.TaskState.WAITING.getValue(),
                        TaskInfo.TaskState.FAILURE.getValue(),
                        TaskInfo.TaskState.DOING.getValue(),
                        TaskInfo.TaskState.FINISH.getValue()
                }, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params,new Gson().toJson(params), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build();

        // The query covers tasks with tryCount below 5 in any of the four states, FINISH included,
        // so updateFinishState sees finished tasks and can count only the unfinished ones.
        if (!disposables.isCanceled()) {
            disposables.cancel();
        }
        // ObjectBox sends the current results on subscribe and again after each change to the task
        // box, delivered on the main thread to onTasksLoaded.
        query.subscribe(disposables)
                .on(AndroidScheduler.mainThread())
                .observer(this::onTasksLoaded);

        //任务监听上传情况-----------------------------------------------------------------------------------------------
        Observable<String> observable = RxBus.getInstance().toObservable(TaskInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(this::isHoleTask)
                //1.根据接收到的task，来动态更新对应的list列表
                .doOnNext(this::updateSyncItemStatus)
                .filter(HoleFinishDialog::isTaskFinished)
                //2.一旦对应的task执行完毕，发射一个校验要提交的task的事件
                .map(HoleFinishDialog::getFieldLabel);
        //2.对校验进行合并，每500ms执行一次
        taskSubscription = observable.buffer(observable.debounce(500, TimeUnit.MILLISECONDS))
                .subscribe(this::submitSyncItems);//3.将合并后的模块名称提交给presenter

        // The RxBus chain above keeps only this hole's tasks, updates the row icon on every event,
        // and maps finished tasks to labels; buffer with a 500 ms debounce gathers labels until
        // events pause for 500 ms, so tasks finishing at 0, 200 and 400 ms reach submitSyncItems
        // as one list of three labels around 900 ms.
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the task event chain and then cancels the live query if it is still active, so no
        // callback touches the views after destroy.
        RxBus.getInstance().unregister(taskSubscription);
        if (!disposables.isCanceled()) {
            disposables.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the presenter sync every time the dialog returns to the foreground, not only on
        // first show.
        presenter.startSync(project, holeDetail);
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置居中显示，宽度为屏幕的90%
        Window window = getDialog().getWindow();
        // Centers the dialog window; the width is set separately below.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width is 90 percent of the display width with wrap-content height, e.g. a 1080 px wide
        // display gives 972 px.
        getDialog().getWindow().setLayout((int) (metrics.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void showSyncResults(List<SyncInfo> results) {
        // Replaces every row with the presenter's list, then reapplies any task states that
        // arrived while the list was still empty.
        adapter.setItems(results);
        adapter.notifyDataSetChanged();
        //更新完成标志状态
        if(pendingTasks != null){
            updateFinishState(pendingTasks);
        }
    }

    @Override
    public void showSyncErrors(List<SyncInfo> results) {
        // With no rows yet the error list is taken whole; otherwise it is merged into existing
        // rows by field label.
        if(adapter == null){
            return;
        }
        List items = adapter.getItems();
        if(items == null || items.isEmpty()){
            adapter.setItems(results);
            adapter.notifyDataSetChanged();
            return;
        }
        //按模块名称建立索引
        Map<String,SyncInfo> fieldMap = new HashMap<>();
        // Indexes results by field; if two results share a field, the later one wins.
        for(int i = 0; i < results.size(); i++){
            SyncInfo info = results.get(i);
            fieldMap.put(info.getField(),info);
        }
        // An empty result list changes nothing.
        if(fieldMap.keySet().size() == 0){
            return;
        }

        // Only rows whose field appears in the results are overwritten and redrawn; other rows
        // keep their values.
        for(int i = 0; i < items.size(); i++){
            if(items.get(i) instanceof SyncInfo){
                SyncInfo item = (SyncInfo)items.get(i);
                SyncInfo info = fieldMap.get(item.getField());
                if(info != null){
                    item.setLocal(info.getLocal());
                    item.setRemote(info.getRemote());
                    item.setStatus(info.getStatus());
                    item.setUpdateTime(info.getUpdateTime());
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * 终孔
     */
    public interface OnConfirmListener {
        /**
         * Receives the dialog itself plus the project and hole it was built with, so the listener
         * can dismiss it.
         */
        void onConfirm(HoleFinishDialog dialog, ProjectInfo form, HoleDetailInfo content);
    }

    /**
     * Use this instead of the constructor so onAttach finds both arguments; note that the project
     * goes under KEY_CONTENT and the hole under KEY_FORM.
     */
    public static HoleFinishDialog newInstance(ProjectInfo project, HoleDetailInfo content) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_CONTENT", project);
        args.putSerializable("KEY_FORM", content);
        HoleFinishDialog fragment = new HoleFinishDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void updateFinishState(List<TaskInfo> results){
        // Same null-as-false rule as in onAttach, choosing which action phrase ends the hint.
        boolean isFinalHole = project.getIsHoleFinish() != null && project.getIsHoleFinish();
        String moduleName = isFinalHole ? "右滑动发起终孔审批" : "右滑动继续确认";

        // Counts tasks not in FINISH; e.g. seven tasks with two finished gives 5 and the waiting
        // message, while zero gives the plain swipe hint.
        int unCount = 0;
        for(int i = 0; i < results.size(); i++){
            if(!TaskInfo.TaskState.FINISH.equals(results.get(i).getState())){
                unCount += 1;
            }
        }
        if(unCount == 0){
            setContentText("请向" + moduleName);
        } else {
            setContentText("仍有" + unCount + "个同步任务正在进行中，请等待其结束后，再" + moduleName);
        }

        //更新每个列表项的状态----------------------------------------------------------------
        if(adapter == null){
            // Without an adapter the row update is skipped, but the hint text above is already
            // updated.
            return;
        }
        // Rows come from showSyncResults or showSyncErrors, so until then there is nothing to
        // update.
        List items = adapter.getItems();
        if(items == null || items.isEmpty()){
            // Keeps the tasks so showSyncResults can apply them once rows exist.
            pendingTasks = results;
            return;
        }
        // Rows exist, so the stashed list is applied now and cleared.
        pendingTasks = null;
        //按模块名称建立索引
        Map<String,SyncInfo> fieldMap = new HashMap<>();
        // Indexes the current rows by field label so each task type can find its row.
        for(int i = 0; i < items.size(); i++){
            if(items.get(i) instanceof SyncInfo){
                SyncInfo info = (SyncInfo)items.get(i);
                fieldMap.put(info.getField(),info);
            }
        }
        if(fieldMap.keySet().size() == 0){
            return;
        }

        for(int i = 0; i < results.size(); i++){
            TaskInfo task = results.get(i);
            // Skips tasks without params or for another hole, so only this hole's rows change.
            if(task.getParams() == null || !holeDetail.getHoleId().equals(task.getParams().get("holeId"))){
                continue;
            }
            SyncInfo info = null;
            // Maps each of the seven sync types to its row label; any other type leaves info null
            // and is skipped.
            switch (task.getType()){
                case SYNC_HOLE_LAYER_LIST:
                    info = fieldMap.get("岩性描述");
                    break;
                case SYNC_SAMPLE_LIST:
                    info = fieldMap.get("取样");
                    break;
                case SYNC_SPT_LIST:
                    info = fieldMap.get("标贯");
                    break;
                case SYNC_DPT_LIST:
                    info = fieldMap.get("锥探");
                    break;
                case SYNC_WATER_LIST:
                    info = fieldMap.get("水位");
                    break;
                case SYNC_DIAMETER_LIST:
                    info = fieldMap.get("孔径");
                    break;
                case SYNC_PHOTO_LIST:
                    info = fieldMap.get("照片");
                    break;
            }
            if(info != null){
                info.setStatus(task.getState().getValue());
                // The whole list is redrawn for each matching task, not just the changed row.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns null until onCreateView has bound the title view.
     */
    public String getTitleText() {
        return titleView != null ? titleView.getText().toString() : null;
    }

    /**
     * Silently ignored before the views exist.
     */
    public void setTitleText(String titleText) {
        if (titleView != null) {
            titleView.setText(titleText);
        }
    }

    /**
     * Returns null until onCreateView has bound the content view.
     */
    public String getContentText() {
        return contentView != null ? contentView.getText().toString() : null;
    }

    /**
     * Silently ignored before the views exist, so hint updates from early callbacks are lost.
     */
    public void setContentText(String contentText) {
        if (contentView != null) {
            contentView.setText(contentText);
        }
    }

    private void onCloseClick(View view){
        // Closes the dialog without notifying the listener.
        dismiss();
    }

    private void onTasksLoaded(List<TaskInfo> tasks){
        // Each live query delivery refreshes both the hint and the row icons.
        updateFinishState(tasks);
    }

    private void confirmHoleFinish(){

        // With no listener set, a completed swipe has no effect.
        if(listener != null) {
            listener.onConfirm(this, project,holeDetail);
        }
    }

    /**
     * The click event itself is ignored; the method first deletes this hole's unfinished sync
     * tasks, then queues a full new set.
     */
    private void startSync(Object event) throws Exception{
        Map<String,Object> params = new HashMap<>();
        params.put("holeId",holeDetail.getHoleId());
        params.put("isLocal",true);
        String paramString = new Gson().toJson(params);

        //同步任务如果正在执行，需要先cancel
        Box<TaskInfo> box = MyApplication.taskInfoBox();
        // Each of the seven deletions removes tasks of one type in WAITING, DOING or FAILURE whose
        // params text equals this hole's serialized params; FINISH tasks are kept.
        box.query()
                .equal(TaskInfo_.type,TaskInfo.TaskType.SYNC_HOLE_LAYER_LIST.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(TaskInfo_.state,new String[]{
                        TaskInfo.TaskState.WAITING.getValue(),
                        TaskInfo.TaskState.DOING.getValue(),
                        TaskInfo.TaskState.FAILURE.getValue(),
                }, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params,paramString, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().remove();
        // Same deletion for the next type; the params string is rebuilt from the same map.
        box.query()
                .equal(TaskInfo_.type,TaskInfo.TaskType.SYNC_SAMPLE_LIST.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(TaskInfo_.state,new String[]{
                        TaskInfo.TaskState.WAITING.getValue(),
                        TaskInfo.TaskState.DOING.getValue(),
                        TaskInfo.TaskState.FAILURE.getValue(),
                }, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params,new Gson().toJson(params), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().remove();
        // Same deletion for the next type.
        box.query()
                .equal(TaskInfo_.type,TaskInfo.TaskType.SYNC_SPT_LIST.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(TaskInfo_.state,new String[]{
                        TaskInfo.TaskState.WAITING.getValue(),
                        TaskInfo.TaskState.DOING.getValue(),
                        TaskInfo.TaskState.FAILURE.getValue(),
                }, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params,new Gson().toJson(params), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().remove();
        // Same deletion for the next type.
        box.query()
                .equal(TaskInfo_.type,TaskInfo.TaskType.SYNC_DPT_LIST.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(TaskInfo_.state,new String[]{
                        TaskInfo.TaskState.WAITING.getValue(),
                        TaskInfo.TaskState.DOING.getValue(),
                        TaskInfo.TaskState.FAILURE.getValue(),
                }, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params,new Gson().toJson(params), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().remove();
        // Same deletion for the next type.
        box.query()
                .equal(TaskInfo_.type,TaskInfo.TaskType.SYNC_WATER_LIST.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(TaskInfo_.state,new String[]{
                        TaskInfo.TaskState.WAITING.getValue(),
                        TaskInfo.TaskState.DOING.getValue(),
                        TaskInfo.TaskState.FAILURE.getValue(),
                }, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params,new Gson().toJson(params), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().remove();
        // Same deletion for the next type.
        box.query()
                .equal(TaskInfo_.type,TaskInfo.TaskType.SYNC_DIAMETER_LIST.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(TaskInfo_.state,new String[]{
                        TaskInfo.TaskState.WAITING.getValue(),
                        TaskInfo.TaskState.DOING.getValue(),
                        TaskInfo.TaskState.FAILURE.getValue(),
                }, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params,new Gson().toJson(params), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().remove();
        // Same deletion for the last of the seven types.
        box.query()
                .equal(TaskInfo_.type,TaskInfo.TaskType.SYNC_PHOTO_LIST.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(TaskInfo_.state,new String[]{
                        TaskInfo.TaskState.WAITING.getValue(),
                        TaskInfo.TaskState.DOING.getValue(),
                        TaskInfo.TaskState.FAILURE.getValue(),
                }, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params,new Gson().toJson(params), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().remove();

        //提交同步任务
        List<TaskInfo> addList = new ArrayList<>();
        // One new task per sync type, all sharing the same params map.
        addList.add(new TaskInfo(TaskInfo.TaskType.SYNC_HOLE_LAYER_LIST,params));
        addList.add(new TaskInfo(TaskInfo.TaskType.SYNC_SAMPLE_LIST,params));
        addList.add(new TaskInfo(TaskInfo.TaskType.SYNC_SPT_LIST,params));
        addList.add(new TaskInfo(TaskInfo.TaskType.SYNC_DPT_LIST,params));
        addList.add(new TaskInfo(TaskInfo.TaskType.SYNC_WATER_LIST,params));
        addList.add(new TaskInfo(TaskInfo.TaskType.SYNC_DIAMETER_LIST,params));
        addList.add(new TaskInfo(TaskInfo.TaskType.SYNC_PHOTO_LIST,params));
        // Stored in one put; the change to the task box reaches the live query, which refreshes
        // the hint and rows through onTasksLoaded.
        MyApplication.taskInfoBox().put(addList);
        LogUtils.debug("names:" + "开始同步");

    }

    /**
     * 更新同步条目的状态
     */
    private void updateSyncItemStatus(TaskInfo task) throws Exception{
        // Does nothing until rows exist; events that arrive earlier are not replayed.
        List datas = adapter.getItems();
        if(datas == null || datas.isEmpty()){
            return;
        }
        for(int i = 0; i < datas.size(); i++){
            if(!(datas.get(i) instanceof SyncInfo)){
                continue;
            }
            SyncInfo item = (SyncInfo)datas.get(i);
            String label = item.getField();
            TaskInfo.TaskType type = null;
            // Turns each row label into its task type; an unknown label leaves type null, which
            // never equals the task type, so that row is untouched.
            switch (label){
                case "岩性描述":
                    type = TaskInfo.TaskType.SYNC_HOLE_LAYER_LIST;
                    break;
                case "取样":
                    type = TaskInfo.TaskType.SYNC_SAMPLE_LIST;
                    break;
                case "标贯":
                    type = TaskInfo.TaskType.SYNC_SPT_LIST;
                    break;
                case "锥探":
                    type = TaskInfo.TaskType.SYNC_DPT_LIST;
                    break;
                case "水位":
                    type = TaskInfo.TaskType.SYNC_WATER_LIST;
                    break;
                case "孔径":
                    type = TaskInfo.TaskType.SYNC_DIAMETER_LIST;
                    break;
                case "照片":
                    type = TaskInfo.TaskType.SYNC_PHOTO_LIST;
                    break;
            }
            // Only the row for this task's type gets the new state and is redrawn.
            if(task.getType().equals(type)){
                item.setStatus(task.getState().getValue());
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Expects task params to be non-null; the holeId must equal this dialog's hole id.
     */
    private boolean isHoleTask(TaskInfo task) throws Exception{
        return task.getParams().containsKey("holeId") && task.getParams()
                .get("holeId")
                .equals(holeDetail.getHoleId());
    }

    private static boolean isTaskFinished(TaskInfo task) throws Exception{
        // Only FINISH counts as done; FAILURE tasks do not reach the presenter through this path.
        return TaskInfo.TaskState.FINISH.equals(task.getState());
    }

    /**
     * 4.查找任务对应的模块名称
     */
    private static String getFieldLabel(TaskInfo task) throws Exception{
        // Starts from the hole-layer label, so that type and any type not listed below both map to
        // it.
        String label = "岩性描述";
        switch (task.getType()){
            case SYNC_SAMPLE_LIST:
                label = "取样";
                break;
            case SYNC_SPT_LIST:
                label = "标贯";
                break;
            case SYNC_DPT_LIST:
                label = "锥探";
                break;
            case SYNC_WATER_LIST:
                label = "水位";
                break;
            case SYNC_DIAMETER_LIST:
                label = "孔径";
                break;
            case SYNC_PHOTO_LIST:
                label = "照片";
                break;
        }
        return label;
    }

    /**
     * 5.将同步完成的模块名称提交给presenter
     */
    private void submitSyncItems(List labels) throws Exception{
        // Passes the batched labels from the debounce window, which may repeat a label if a type
        // finishes twice in one window.
        presenter.syncHoles(labels,project,holeDetail);
    }

    /**
     * 条目操作类
     */
    class SyncItemViewHolder extends RecyclerView.ViewHolder{
        /**
         * Kept alongside the base class's own reference to the same root view.
         */
        private final View itemView;
        private TextView fieldView;
        private TextView localView;
        private TextView remoteView;
        private TextView updateTimeView;
        private TextView statusView;
        private ImageView statusImage;

        public SyncItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            bindViews(itemView);
        }

        /**
         * These ids must exist in the row layout, since the binder uses the views without null
         * checks.
         */
        private void bindViews(View contentView) {
            fieldView = contentView.findViewById(R.id.field);
            localView = contentView.findViewById(R.id.local);
            remoteView = contentView.findViewById(R.id.remote);
            updateTimeView = contentView.findViewById(R.id.updateTime);
            statusView = contentView.findViewById(R.id.status);
            statusImage = contentView.findViewById(R.id.imgStatus);
        }

    }

    private class SyncItemBinder extends ItemViewBinder<SyncInfo, SyncItemViewHolder>{
        @Override
        protected void onBindViewHolder(@NonNull SyncItemViewHolder holder, @NonNull SyncInfo item) {
            // Field and update time are shown as text, local and remote as integer counts.
            TextFormatter.setStringText(holder.fieldView,item.getField());
            TextFormatter.setIntegerText(holder.localView,item.getLocal());
            TextFormatter.setIntegerText(holder.remoteView,item.getRemote());
            TextFormatter.setStringText(holder.updateTimeView,item.getUpdateTime());

            // The default is icon shown and status text hidden; a status matching none of the four
            // states hides the icon too.
            holder.statusImage.setVisibility(View.VISIBLE);
            holder.statusView.setVisibility(View.GONE);
            // Status is held as the state's string value, so it is compared with getValue rather
            // than with the enum.
            if (TaskInfo.TaskState.WAITING.getValue().equals(item.getStatus())) {
                holder.statusImage.setImageDrawable(DrawableUtils.tint(ContextCompat.getDrawable(HoleFinishDialog.this.getActivity(),R.drawable.ic_actionbar_sync_start),Color.parseColor("#C0C0C0")));
            }else if (TaskInfo.TaskState.DOING.getValue().equals(item.getStatus())) {
                // The in-progress icon uses the app's primary color, while the other states use
                // fixed colors.
                holder.statusImage.setImageDrawable(DrawableUtils.tint(ContextCompat.getDrawable(HoleFinishDialog.this.getActivity(),R.drawable.ic_actionbar_sync_loading),ContextCompat.getColor(HoleFinishDialog.this.getActivity(), R.color.colorPrimary)));
            } else if (TaskInfo.TaskState.FINISH.getValue().equals(item.getStatus())) {
                holder.statusImage.setImageDrawable(DrawableUtils.tint(ContextCompat.getDrawable(HoleFinishDialog.this.getActivity(),R.drawable.ic_actionbar_sync_finish),Color.parseColor("#0CAF63")));
            } else if (TaskInfo.TaskState.FAILURE.getValue().equals(item.getStatus())) {
                holder.statusImage.setImageDrawable(DrawableUtils.tint(ContextCompat.getDrawable(HoleFinishDialog.this.getActivity(),R.drawable.ic_actionbar_sync_error),Color.parseColor("#DC143C")));
            }else {
                holder.statusImage.setVisibility(View.GONE);
            }
        }

        @NonNull
        @Override
        protected SyncItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // Each row inflates its own layout without attaching it, leaving attachment to
            // RecyclerView.
            View view = inflater.inflate(R.layout.recycle_item_hole_data,parent,false);
            return new SyncItemViewHolder(view);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Uses the base dialog unchanged; size and position are set in onStart.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns whatever was last set, or null.
     */
    public OnConfirmListener getListener() {
        return listener;
    }

    /**
     * Must be set by the caller after creation, since newInstance does not set it and no other
     * code here assigns it.
     */
    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }
}
