/*
 * Shows the layer standard templates stored locally for one project and keeps them in sync with
 * the server through queued tasks. onCreate reads the ProjectInfo from the "KEY_CONTENT" extra and
 * closes the page if it or its project id is missing. It then calls loadStandardsAndTasks, which
 * watches two ObjectBox queries through the shared subscription list and queues a fresh list-sync
 * task for the project. Tapping a disabled standard asks for confirmation and sends it to the
 * presenter, whose success callback showLayerSaved queues the same sync. The export button asks
 * for storage permissions, writes the standard's details to an Excel file and offers to open it.
 */
package com.synotia.suishenxing.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.app.utils.DateUtils;
import com.kw.forminput.utils.DensityUtils;
import com.app.utils.FileUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.http.ExceptionManager;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.TaskInfo_;
import com.synotia.suishenxing.beans.layer.LayerStandardDetail;
import com.synotia.suishenxing.beans.layer.LayerStandardDetail_;
import com.synotia.suishenxing.beans.layer.ProjectLayerStandard;
import com.synotia.suishenxing.beans.layer.ProjectLayerStandard_;
import com.synotia.suishenxing.fragment.ConfirmDialogFragment;
import com.synotia.suishenxing.mvp.presenter.ProjectLayerStandardPresenter;
import com.synotia.suishenxing.util.ExcelUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tubb.smrv.SwipeMenuRecyclerView;

import io.reactivex.functions.Function;

import io.objectbox.Box;
import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataObserver;
import io.objectbox.reactive.DataSubscriptionList;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.contract.ProjectLayerSaveContract;
import app.view.RxContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Implements View2 so the presenter can report a completed enable request through showLayerSaved.
 */
public class ProjectStandardListActivity  extends BaseActivity implements ProjectLayerSaveContract.View2 {
    private SwipeMenuRecyclerView listView;

    /**
     * Assigned in addPresenters and used by onConfirmed to send the chosen standard to the server.
     */
    private ProjectLayerStandardPresenter presenter;

    /**
     * Only ProjectLayerStandard rows are registered on this adapter, in onCreate.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * Non-null with a non-empty project id once onCreate has passed its check; every later use
     * relies on that.
     */
    private ProjectInfo projectInfo;

    /**
     * Made visible or invisible by the unfinished-task observer in loadStandardsAndTasks.
     */
    private LinearLayout taskInfoLayout;
    private TextView tipTaskInfo;

    private Box<ProjectLayerStandard> standardBox;

    /**
     * Holds both query subscriptions so that a single cancel() drops them, both before
     * resubscribing and in onDestroy, and stops observers firing into a finished activity.
     */
    private DataSubscriptionList subscriptions = new DataSubscriptionList();
    /**
     * Kept so showLayerSaved can close the dialog that asked for confirmation; reset to null once
     * dismissed.
     */
    private ConfirmDialogFragment<ProjectLayerStandard> confirmDialog;
    @Override
    public void showLayerSaved() {
        // The dialog may already be gone, so it is dismissed only when still held.
        if(confirmDialog!=null){
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        ToastUtils.showIconToast(this,
                "启用成功,正在发起同步任务，请稍候"
                , R.drawable.ic_actionbar_sync_start);
        // 清除未完成的同类任务
        Map<String, Object> params = new HashMap<>();
        // The params map is serialized with Gson both to match old tasks and as the new task's
        // params, so the JSON must come out identical each time for the case-sensitive equality
        // match to find earlier tasks.
        params.put("projectId", projectInfo.getProjectId());
        // Deletes waiting, running and failed tasks of this type for this project, so after the
        // put below exactly one pending list-sync task exists for it.
        MyApplication.taskInfoBox().query()
                .equal(TaskInfo_.type, TaskInfo.TaskType.GET_PROJECT_LAYER_STANDARD_LIST.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(TaskInfo_.state, new String[]{
                        TaskInfo.TaskState.WAITING.getValue(),
                        TaskInfo.TaskState.DOING.getValue(),
                        TaskInfo.TaskState.FAILURE.getValue()}, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params, new Gson().toJson(params), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().remove();
        // 创建任务
        TaskInfo taskInfo = new TaskInfo(TaskInfo.TaskType.GET_PROJECT_LAYER_STANDARD_LIST, params);
        // Storing the task also changes the unfinished-task query, so its observer updates the
        // task banner.
        MyApplication.taskInfoBox().put(taskInfo);
    }

    /**
     * Binds each standard row and owns the row's click, confirm and export handlers, reaching the
     * outer activity for dialogs, toasts and the presenter.
     */
    private class StandardItemBinder extends ItemViewBinder<ProjectLayerStandard, StandardItemBinder.StandardViewHolder> {
        private final int itemMargin;
        private final int iconSize;

        /**
         * Computed once when the binder is built, so a change in login or permits shows only after
         * the activity is created again.
         */
        private final boolean canExport;

        public StandardItemBinder(Context context, ProjectInfo projectInfo) {
            itemMargin = (int) context.getResources().getDimension(R.dimen.layout_Margin_10);
            iconSize = DensityUtils.dp2px(context,72f);

            Account account = Account.loadDefault(context);

            boolean isLogin = Account.isLogin(account);

            // Export needs both a logged-in default account and the project's export permit.
            canExport = isLogin && Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_standard_export", true);

        }

        @NonNull
        @Override
        protected StandardViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View view = inflater.inflate(R.layout.recycle_item_layer_stardard_content, parent, false);
            return new StandardViewHolder(view);
        }

        /**
         * Caches the row's views once so binding does not search the layout again.
         */
        class StandardViewHolder extends RecyclerView.ViewHolder{
            public View root;
            private TextView nameView;
            private TextView remarksView;
            private TextView creatorView;
            private TextView createTimeView;
            private TextView updaterView;
            private TextView updateTimeView;
            private View downloadButton;

            private TextView statusView;

            public StandardViewHolder(@NonNull View itemView) {
                super(itemView);
                root = itemView;
                findViews(itemView);
            }

            /**
             * Each text falls back to its placeholder when the value is null or empty.
             */
            public void bind(ProjectLayerStandard standard) {
                setTextOrDefault(nameView, standard.getStandardName(),"暂无名称");
                setTextOrDefault(remarksView, standard.getRemarks(),"暂无备注");
                setTextOrDefault(createTimeView, standard.getCreateTime(),"暂无创建时间");
                setTextOrDefault(updateTimeView, standard.getLastUpdateTime(),"暂无更新时间");
                setTextOrDefault(creatorView, standard.getCreateUserName(),"暂无创建人员");
                setTextOrDefault(updaterView, standard.getLastUpdateUserName(),"暂无更新人员");

                // The status is compared in its string form, so a value of 1 becomes "1" and shows
                // as enabled, while anything else, null included ("null"), shows as disabled.
                if("1".equals(String.valueOf(standard.getStatus()))){
                    statusView.setBackgroundResource(R.drawable.bg_standard_state);
                    statusView.setText("已启用");
                }else{
                    statusView.setBackgroundResource(R.drawable.bg_standard_state_off);
                    statusView.setText("已禁用");
                }

                // Hidden with GONE so rows without export permission take no space for the button.
                downloadButton.setVisibility(canExport? View.VISIBLE: View.GONE);
            }

            void findViews(View layout){
                nameView = layout.findViewById(R.id.standardName);
                remarksView = layout.findViewById(R.id.remarks);

                creatorView = layout.findViewById(R.id.createUserName);
                createTimeView = layout.findViewById(R.id.createTime);

                updaterView = layout.findViewById(R.id.lastUpdateUserName);
                updateTimeView = layout.findViewById(R.id.lastUpdateTime);

                downloadButton = layout.findViewById(R.id.btnDownload);

                statusView = layout.findViewById(R.id.status);
            }

            void setTextOrZero(TextView textView, String text){
                if(textView != null){
                    textView.setText(TextUtils.isEmpty(text) ? "0": text);
                }
            }

            /**
             * A view missing from the layout comes back null from findViewById and is skipped
             * instead of throwing.
             */
            void setTextOrDefault(TextView textView, String text, String tipDefault){
                if(textView != null){
                    textView.setText(TextUtils.isEmpty(text) ? tipDefault: text);
                }
            }

        }

        /**
         * Enabled standards return early, so only a disabled standard can start the enable flow.
         */
        private void onItemClicked(ProjectLayerStandard standard, View view) {
            if("1".equals(String.valueOf(standard.getStatus()))){
                return;
            }

            if(projectInfo == null){
                return;
            }
            // Without the edit permit the user sees an access-failure toast and no dialog.
            if(!Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_standard_edit", true)){
                ToastUtils.showIconToastRes(ProjectStandardListActivity.this, R.string.access_failure, R.drawable.ic_warnning);
                return;
            }
            // Reads the standard from the tag set in onBindViewHolder; a row with no tag does
            // nothing.
            ProjectLayerStandard tag = (ProjectLayerStandard)view.getTag(R.id.open);
            if(tag == null){
                return;
            }

            // The standard travels with the dialog as its model and comes back to the listener
            // when the user confirms.
            confirmDialog = ConfirmDialogFragment.newInstance("模板启用提示", "模板【"+tag.getStandardName()+"】将被设置成唯一启动的模板，请向右滑动继续确认",tag);
            confirmDialog.setListener((dialogFragment,model)->{
                onConfirmed(dialogFragment,model);
            });
            confirmDialog.show(getSupportFragmentManager(),ConfirmDialogFragment.class.getSimpleName());

        }
        /**
         * The dialog stays open here; showLayerSaved dismisses it once the presenter reports
         * success.
         */
        private void onConfirmed(ConfirmDialogFragment fragment, ProjectLayerStandard standard) {
            presenter.saveProjectLayer(standard);
        }

        /**
         * The id is the file path passed from the export result; failures to open it are only
         * printed.
         */
        private void openFile(String id, View view) {
            dismissConfirmDialog();
            try {
                FileUtils.openFile(ProjectStandardListActivity.this, id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Hides the export loading dialog before asking whether to open the written file.
         */
        private void showOpenFileDialog(String s) throws Exception {
            dismissLoadingDialog();
            showConfirmDialog(false, "提示", "文件路径：" + s + ",\n是否打开？", 3, "打开", "取消",
                    view -> openFile(s, view),
                    view -> onCancel(view),
                    null
            );
        }

        /**
         * The cast relies on the onErrorResumeNext step in onExportClicked turning every error
         * into an ApiException.
         */
        private void onExportError(Object t) throws Exception {
            dismissLoadingDialog();
            ApiException error = (ApiException) t;
            showApiError(error);
        }

        private void onComplete() {

        }

        /**
         * Runs when the chain is subscribed, so the loading dialog appears before the permission
         * prompt.
         */
        private void showLoading(Disposable n) throws Exception {
            showLoadingDialog();
        }

        /**
         * Requests storage permissions, then on the io scheduler loads the standard's details and
         * writes the Excel file, and returns to the main thread to show the path or the error.
         */
        private void onExportClicked(ProjectLayerStandard standard, View view) {
            new RxPermissions(ProjectStandardListActivity.this)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .doOnSubscribe(n -> showLoading(n))
                    .observeOn(Schedulers.io())
                    .flatMap(new Function<Boolean, ObservableSource<?>>(){
                        @Override
                        public ObservableSource<?> apply(Boolean aBoolean) throws Exception {
                            // True only when both requested permissions were granted.
                            if (aBoolean) {

                                List<LayerStandardDetail> details = MyApplication.layerStandardDetailBox()
                                        .query()
                                        .equal(LayerStandardDetail_.standardId,standard.getStandardId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                                        .build()
                                        .find();
                                // With no details there is nothing to write, so the chain ends in
                                // an error, which makes onExportError hide the loading dialog.
                                if(details == null || details.isEmpty()){
                                    showToast("模板内容为空，无法生成预览文件");
                                    return Observable.error(new ApiException("1007", "生成文件需要读写存储权限, 但是该权限被禁止, 您可以到设置中更改"));
                                }
                                // Column headers, paired by index with the entries of fields
                                // below; both hold 20 entries, and any change to one must be made
                                // to the other in the same position.
                                String[] titles = new String[]{
                                        "完整编号",
                                        "主地层编号",
                                        "亚地层编号",
                                        "次亚层编号",
                                        "地质时代",
                                        "成因",
                                        "岩土类名",
                                        "岩土名称",
                                        "颜色",
                                        "密实度",
                                        "湿度",
                                        "可塑性",
                                        "浑圆度",
                                        "均匀性",
                                        "风化程度",
                                        "包含物",
                                        "气味",
                                        "坚硬程度",
                                        "节理发育",
                                        "地层描述"
                                };

                                // Keys looked up in each detail's JSON map, so each must match a
                                // JSON property name of LayerStandardDetail or that column has no
                                // value to look up.
                                String[] fields = new String[]{
                                        "code",
                                        "primaryCode",
                                        "secondaryCode",
                                        "thirdCode",
                                        "age",
                                        "cause",
                                        "soilType",
                                        "soilName",
                                        "color",
                                        "density",
                                        "humidity",
                                        "plasticity",
                                        "roundness",
                                        "uniformity",
                                        "weathering",
                                        "inclusion",
                                        "odor",
                                        "hardDegree",
                                        "jointDevelopment",
                                        "layerDesc"
                                };

                                // The file name is the standard name, or its id when the name is
                                // empty.
                                StringBuilder fileName = new StringBuilder();
                                fileName.append(TextUtils.isEmpty(standard.getStandardName()) ?  standard.getStandardId() : standard.getStandardName());

                                // Prefers the last update time and falls back to the creation
                                // time; a parsed time gets appended as "_" plus 14 digits, so a
                                // standard named A becomes A_ followed by yyyyMMddHHmmss.
                                String lastUpdateTime = TextUtils.isEmpty(standard.getLastUpdateTime()) ?  standard.getCreateTime() : standard.getLastUpdateTime();
                                if(!TextUtils.isEmpty(lastUpdateTime)){
                                    try {
                                        Date date = DateUtils.parse(lastUpdateTime);
                                        String time = DateUtils.format("yyyyMMddHHmmss",date);
                                        fileName.append("_").append(time);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Round-trips the details through JSON into field-name-to-value
                                // maps so the Excel writer can read each column by its key from
                                // fields.
                                Gson gson = new Gson();
                                List list = gson.fromJson(gson.toJson(details), new TypeToken<List<Map<String, String>>>() {
                                }.getType());
                                // The emitted value is cast to String by the subscriber and shown
                                // as the file path.
                                return Observable.just(ExcelUtil.writeExcelWithHeader(ProjectStandardListActivity.this, fileName.toString(), "模板内容", Arrays.asList(titles), Arrays.asList(fields), list));
                            } else {
                                // Any denied permission ends the chain with an error explaining
                                // the need for storage access.
                                return Observable.error(new ApiException("1007", "生成文件需要读写存储权限, 但是该权限被禁止, 您可以到设置中更改"));
                            }
                        }
                    })
                    .onErrorResumeNext((Throwable e) -> Observable.error(ExceptionManager.toApiException(e)))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            t ->showOpenFileDialog((String) t),
                            t -> onExportError(t),
                            () -> onComplete()
                    );
        }

        private void onCancel(View view) {
            dismissConfirmDialog();
        }

        /**
         * The tag and both listeners are set again on every bind so a recycled row acts on the
         * standard it now shows.
         */
        @Override
        protected void onBindViewHolder(@NonNull StandardViewHolder holder,
                                        @NonNull ProjectLayerStandard standard) {
            holder.bind(standard);
            holder.root.setTag(R.id.open, standard);
            holder.root.setOnClickListener(view -> onItemClicked(standard, view));

            holder.downloadButton.setOnClickListener(v -> onExportClicked(standard, v));
        }

    }


    @Override
    protected void addPresenters(List<RxContract.RxView> r) {
        // Creates the presenter with this activity as its view and adds it to the list the base
        // activity supplies.
        r.add(presenter = new ProjectLayerStandardPresenter(this));
    }

    /**
     * Null or empty input shows an empty list; either way the whole list is redrawn.
     */
    private void setStandardItems(List<ProjectLayerStandard> standards) {
        if(standards == null || standards.isEmpty()){
            adapter.setItems(new ArrayList<ProjectLayerStandard>());
            adapter.notifyDataSetChanged();
            return;
        }
        adapter.setItems(standards);
        adapter.notifyDataSetChanged();
    }

    /**
     * ProjectInfo goes in as a Serializable extra; when it is null nothing is added and onCreate
     * closes the page.
     */
    public static void start(Context context, ProjectInfo projectInfo) {
        Intent intent = new Intent(context, ProjectStandardListActivity.class);
        if (projectInfo != null) {
            intent.putExtra("KEY_CONTENT", projectInfo);
        }
        context.startActivity(intent);
    }


    /**
     * Cancelling first keeps a repeated call from leaving two observers on each query.
     */
    private void loadStandardsAndTasks() {
        subscriptions.cancel();

        // Watches this project's standards sorted by name; the observer runs on the main thread
        // with the first result and again after each change to the box.
        standardBox.query()
                .equal(ProjectLayerStandard_.projectId,projectInfo.getProjectId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .order(ProjectLayerStandard_.standardName)
                .build()
                .subscribe(subscriptions)
                .on(AndroidScheduler.mainThread())
                .onError(ProjectStandardListActivity::logError)
                .observer(this::onStandardsLoaded);

        //获取未完成的任务记录
        MyApplication.taskInfoBox().query()
                .less(TaskInfo_.tryCount, 5L)
                .in(TaskInfo_.state,
                        new String[]{
                                TaskInfo.TaskState.WAITING.getValue(),
                                TaskInfo.TaskState.FAILURE.getValue(),
                                TaskInfo.TaskState.DOING.getValue()
                        },QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .subscribe(subscriptions)
                .on(AndroidScheduler.mainThread())
                .observer(new DataObserver<List<TaskInfo>>() {
                    @Override
                    public void onData(List<TaskInfo> taskInfos) {
                        if(taskInfos == null || taskInfos.isEmpty()){
                            // INVISIBLE keeps the banner's space in the layout, so the list does
                            // not jump when tasks come and go.
                            taskInfoLayout.setVisibility(View.INVISIBLE);
                            return;
                        }
                        taskInfoLayout.setVisibility(View.VISIBLE);
                        // The count is passed as a string to the tip_task_num format.
                        String tipTaskInfoText = getString(R.string.tip_task_num, taskInfos.size()+"");
                        tipTaskInfo.setText(tipTaskInfoText);
                    }
                });

        // 清除未完成的同类任务
        Map<String, Object> params = new HashMap<>();
        params.put("projectId",projectInfo.getProjectId());
        MyApplication.taskInfoBox().query()
                .equal(TaskInfo_.type,
                        TaskInfo.TaskType.GET_PROJECT_LAYER_STANDARD_LIST.getValue(),QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(TaskInfo_.state,
                        new String[]{
                                TaskInfo.TaskState.WAITING.getValue(),
                                TaskInfo.TaskState.DOING.getValue(),
                                TaskInfo.TaskState.FAILURE.getValue()
                        },QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params,new Gson().toJson(params),QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .remove();
        // 创建任务
        TaskInfo taskInfo = new TaskInfo(TaskInfo.TaskType.GET_PROJECT_LAYER_STANDARD_LIST,params);
        MyApplication.taskInfoBox().put(taskInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_standard_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        taskInfoLayout = findViewById(R.id.layoutTaskInfo);
        tipTaskInfo= findViewById(R.id.tipTaskInfo);


        // Taken before the intent check, but only queried after that check passes.
        standardBox = MyApplication.projectLayerStandardBox();
        if(getIntent()!= null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("KEY_CONTENT")){
            projectInfo = (ProjectInfo) getIntent().getSerializableExtra("KEY_CONTENT");
        }
        // Finishing alone does not stop onCreate, so the return keeps the code below from using a
        // missing projectInfo.
        if(projectInfo == null || TextUtils.isEmpty(projectInfo.getProjectId())){
            showToast("参数异常，关闭页面");
            finish();
            return;
        }

        //ToolBar Title
        setTitle( TextUtils.isEmpty(projectInfo.getProjectName()) ? "模板列表" : projectInfo.getProjectName() +" 模板列表");

        //ListView
        listView = findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL,false));

        // The binder is built after the check because it reads projectInfo's authorities to decide
        // export visibility.
        adapter.register(ProjectLayerStandard.class, new StandardItemBinder(this,projectInfo));

        listView.setAdapter(adapter);

        // Runs last, once the adapter is attached, so the first query result has somewhere to go.
        loadStandardsAndTasks();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops both ObjectBox observers so they no longer update the views of a destroyed
        // activity.
        subscriptions.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The up arrow simply closes this page.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Error handler for the standards query; the error is only printed and the list keeps its last
     * items.
     */
    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    /**
     * Takes a raw List because it is used as a method reference for the query observer, and casts
     * it unchecked.
     */
    private void onStandardsLoaded(List standards) {
        setStandardItems((List<ProjectLayerStandard>)standards);
    }
}
