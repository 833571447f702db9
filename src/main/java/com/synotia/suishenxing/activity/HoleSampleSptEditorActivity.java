/*
 * Shows the SPT records of one hole as swipeable pages and saves them together. onCreate reads the
 * hole id, the record to open first and the editable flag from the intent, finds the project
 * through the hole's detail record, then subscribes to an ObjectBox query. Each result reaches
 * updateSamples on the main thread, which refills the shared sampleSpts list, rebuilds the tabs
 * and selects the record matching formId. Apply checks every record for missing fields, saves the
 * records and runs the layer checks in one async transaction, then on success queues a single sync
 * task and closes.
 */
package com.synotia.suishenxing.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleDetailInfo_;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.ProjectInfo_;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.TaskInfo_;
import com.synotia.suishenxing.beans.layer.ProjectLayerStandard;
import com.synotia.suishenxing.beans.layer.experiment.SampleSpt;
import com.synotia.suishenxing.beans.layer.experiment.SampleSpt_;
import com.synotia.suishenxing.util.LayerConsistencyChecker;
import com.synotia.suishenxing.fragment.SampleSptEditFragment;
import com.kw.forminput.ImageViewerActivity;

import app.editor.ProjectDataView;
import app.view.RxContract;

import io.objectbox.Box;
import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑标贯试验
 */
public class HoleSampleSptEditorActivity extends BaseActivity implements ProjectDataView<SampleSpt> {

    /**
     * Intent extra keys shared by the two launchers and onCreate.
     */
    private static final String KEY_CONTENT = "KEY_CONTENT";
    private static final String KEY_FORM = "KEY_FORM";
    private static final String KEY_EDITABLE = "KEY_EDITABLE";

    /**
     * Key for the record query and the sync task parameters; getProjectId returns it.
     */
    private String holeId;
    private boolean editable = false;
    private boolean pendingLoad = true;
    /**
     * Id of the record to show first; onPageSelected overwrites it, so a later query result keeps
     * the page the user is on.
     */
    private Long formId;

    private RelativeLayout controllerLayout;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private SampleSptPagerAdapter pagerAdapter;
    /**
     * Tab labels "1", "2", … rebuilt in updateSamples, one per record.
     */
    private List<String> pageNumbers;

    private int currentPage = 0;

    /**
     * Holds the live query subscription so onDestroy can cancel it.
     */
    private DataSubscriptionList subscriptions = new DataSubscriptionList();
    /**
     * One list instance for the whole lifetime, read by the adapter's count and by getInfo;
     * updateSamples refills it in place rather than replacing it.
     */
    private List<SampleSpt> sampleSpts = new ArrayList<>();
    private ProjectInfo projectInfo;
    private ProjectLayerStandard layerStandard;

    /**
     * Opens the screen with editable true, which makes the apply action visible once records are
     * shown.
     */
    public static void openEditable(Context context, String holeId, Long formId) {
        Intent intent = new Intent(context, HoleSampleSptEditorActivity.class);
        intent.putExtra(KEY_CONTENT, holeId);
        intent.putExtra(KEY_FORM, formId);
        intent.putExtra(KEY_EDITABLE, true);
        context.startActivity(intent);
    }

    /**
     * Opens with editable false; the apply action then stays hidden, so nothing can be saved.
     */
    public static void openReadOnly(Context context, String holeId, Long formId) {
        Intent intent = new Intent(context, HoleSampleSptEditorActivity.class);
        intent.putExtra(KEY_CONTENT, holeId);
        intent.putExtra(KEY_FORM, formId);
        intent.putExtra(KEY_EDITABLE, false);
        context.startActivity(intent);
    }

    /**
     * 显示标贯试验图解
     */
    private void showHelpImage() {
        List<Uri> items = new ArrayList<>();
        // The diagram is read from the app's assets and shown as a single-image viewer starting at
        // index 0.
        items.add(Uri.parse("file:///android_asset/spt_standard.jpg"));
        ImageViewerActivity.launch(this, items, "帮助", 0);
    }

    /**
     * 触发同步任务，且每次只保持一个同步任务
     */
    private void startSyncTask() {
        // Removes any waiting, running or failed SYNC_SPT_LIST task whose params JSON equals this
        // hole's, then stores a fresh one. At most one such task per hole is left queued. The
        // match compares JSON text, so the map must serialize identically, e.g. {"holeId":"H1"}
        // each time.
        ToastUtils.showIconToast(this, "正在发起同步任务，请稍候", R.drawable.ic_actionbar_sync_start);
        Box<TaskInfo> taskInfoBox = MyApplication.taskInfoBox();
        HashMap<String, Object> params = new HashMap<>();
        params.put("holeId", this.getProjectId());
        taskInfoBox.query()
                .equal(TaskInfo_.type, TaskInfo.TaskType.SYNC_SPT_LIST.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(TaskInfo_.state, new String[]{TaskInfo.TaskState.WAITING.getValue(), TaskInfo.TaskState.DOING.getValue(), TaskInfo.TaskState.FAILURE.getValue()}, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params, new Gson().toJson(params), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().remove();
        MyApplication.taskInfoBox().put(new TaskInfo(TaskInfo.TaskType.SYNC_SPT_LIST, params));
    }

    /**
     * A FragmentStatePagerAdapter, so pages beyond the retained range are destroyed and only their
     * saved state is kept.
     */
    private class SampleSptPagerAdapter extends FragmentStatePagerAdapter {

        public SampleSptPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
            LogUtils.debug("restoreState");
            super.restoreState(parcelable, classLoader);
        }

        @Override
        public Parcelable saveState() {
            LogUtils.debug("saveState");
            return super.saveState();
        }

        @Override
        public int getCount() {
            // Page count follows sampleSpts, so notifyDataSetChanged must follow every change to
            // that list.
            return sampleSpts.size();
        }

        @Override
        public Fragment getItem(int position) {
           // Only the index is passed; the record itself stays in sampleSpts and is reachable
           // through getInfo.
           return SampleSptEditFragment.newInstance(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 of three records gives "编辑标贯记录(1/3)".
            return "编辑标贯记录(" + (position + 1) + "/" + getCount() + ")";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hole_experiment_editor);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(KEY_CONTENT)) {
                holeId = getIntent().getExtras().getString(KEY_CONTENT);
                if (!TextUtils.isEmpty(holeId)) {
                    // projectInfo stays null when the hole has no detail record or that record has
                    // no project id.
                    HoleDetailInfo holeDetailInfo = MyApplication.holeDetailInfoBox().query().equal(HoleDetailInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
                    if (holeDetailInfo != null && !TextUtils.isEmpty(holeDetailInfo.getProjectId())) {
                        projectInfo = MyApplication.projectInfoBox().query().equal(ProjectInfo_.projectId, holeDetailInfo.getProjectId(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
                    }
                }
            }
            if (getIntent().getExtras().containsKey(KEY_FORM)) {
                // getLong yields a primitive, so formId is non-null whenever the extra is present.
                formId = getIntent().getExtras().getLong(KEY_FORM);
            }
            if (getIntent().getExtras().containsKey(KEY_EDITABLE)) {
                editable = getIntent().getExtras().getBoolean(KEY_EDITABLE);
            }
        }

        controllerLayout = findViewById(R.id.controller);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewPager);

        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);

        pageNumbers = new ArrayList<>();
        pagerAdapter = new SampleSptPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the title and formId in step with the visible record.
                setTitle(pagerAdapter.getPageTitle(position));
                if (sampleSpts != null && sampleSpts.size() > position) {
                    formId = sampleSpts.get(position).id;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //查询并加载已有测试数据
        MyApplication.sampleSptBox().query()
                .equal(SampleSpt_.holeId, getProjectId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(SampleSpt_.isDel, false)
                .or().isNull(SampleSpt_.isDel).order(SampleSpt_.sortNo).build().subscribe(subscriptions).on(AndroidScheduler.mainThread()).onError(new ErrorObserver() {
            // Query errors are only printed; the pages keep whatever was loaded before.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        }).observer(this::onSamplesLoaded);

    }

    @Override
    protected void onDestroy() {
        // Cancelled before super so no query result arrives after the views are gone.
        subscriptions.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_apply_with_help, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Map<String, Object> params = new HashMap<>();
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.id_menu_edit:
                return true;
            case R.id.id_menu_apply:
                // With no records there is nothing to check or save, so the screen just closes.
                if (sampleSpts == null || sampleSpts.isEmpty()) {
                    finish();
                    return true;
                }
                StringBuilder builder = new StringBuilder();
                // Collects the missing-field text of every record, each prefixed by its page, e.g.
                // "第2页:\n" followed by that record's message.
                for (int i = 0; i < sampleSpts.size(); i++) {
                    String message = sampleSpts.get(i).getMissingFieldsMessage();
                    if (!TextUtils.isEmpty(message)) {
                        builder.append("第" + (i + 1) + "页:\n");
                        builder.append(message);
                    }
                }
                // Any missing field blocks saving; all problems appear in one toast.
                if (!TextUtils.isEmpty(builder)) {
                    showToast(builder.toString());
                    return true;
                } else {
                    // saveSamples runs inside a background transaction, and the callback also
                    // arrives off the UI thread, hence runOnUiThread in onApplyComplete.
                    MyApplication.boxStore().runInTxAsync(() -> saveSamples(), (r, e) -> onApplyComplete(r, e));
                }
                return true;
            case R.id.id_menu_help:
                showHelpImage();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onApplyComplete(Void result, Throwable error) {
        // The sync task is queued on the UI thread, while finish is called at once from the
        // callback thread.
        if (error == null) {
            runOnUiThread(this::onSaveSucceeded);
            finish();
        } else {
            runOnUiThread(() -> showToast("保存失败，请重试"));
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // isLoaded and isEditing both return editable, so the edit item is always hidden and the
        // apply item shows only in editable mode.
        MenuItem menuItem = menu.findItem(R.id.id_menu_edit);
        if (menuItem != null) {
            menuItem.setVisible(isLoaded() && !isEditing());
        }
        menuItem = menu.findItem(R.id.id_menu_apply);
        if (menuItem != null) {
            menuItem.setVisible(isLoaded() && isEditing());
        }
        menuItem = menu.findItem(R.id.id_menu_help);
        if (menuItem != null) {
            menuItem.setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public List<KeyValue> getKeyValues() {
        return null;
    }

    @Override
    public Map<String, String> getAttributes() {
        return null;
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> rxViews) {

    }

    @Override
    public boolean isEditing() {
        return editable;
    }

    @Override
    public boolean isLoaded() {
        return editable;
    }

    @Override
    public String getProjectId() {
        // The hole id, not a project id, is returned here.
        return holeId;
    }

    @Override
    public ProjectInfo getProjectInfo() {
        return projectInfo;
    }

    @Override
    public SampleSpt getInfo(int index) {
        // index must be below sampleSpts.size().
        return sampleSpts.get(index);
    }

    @Override
    public void reload() {

    }

    private void saveSamples() {
        // Writes all records in one call, inserting new ones and updating existing ones by id; the
        // live query then delivers the stored list again.
        MyApplication.sampleSptBox().put(sampleSpts);
        // The hole's checks then run, as the sample editor's save does, so that a record now complete
        // takes its layer and loses its 请完善 flag before the sync that follows.
        try {
            // Passes a null project id when the hole's project could not be resolved in onCreate.
            LayerConsistencyChecker.getInstance().runAllChecks(projectInfo == null ? null : projectInfo.getProjectId(), holeId);
        } catch (ApiException e) {
            // A check failure is only logged; the put above still commits with the transaction.
            LogUtils.error(e.getErrorMessage());
        }
    }

    /**
     * 更新数据成功回调
     */
    private void onSaveSucceeded() {
        startSyncTask();
    }

    /**
     * 查询数据成功回调
     */
    private void onSamplesLoaded(List<SampleSpt> data) {
        updateSamples(data);
    }

    /**
     * 加载数据
     */
    void updateSamples(List<SampleSpt> data) {
        // Refilled in place so the adapter and getInfo keep reading the same list.
        sampleSpts.clear();
        sampleSpts.addAll(data);
        pagerAdapter.notifyDataSetChanged();

        int count = data.size();
        pageNumbers.clear();
        for (int i = 0; i < count; i++) {
            pageNumbers.add((i + 1) + "");
        }
        // Picks the page whose record id equals formId, e.g. formId 42 with ids [40, 42, 45] gives
        // page 1; a null or unmatched formId leaves page 0.
        if (count > 0) {
            currentPage = 0;
            for (int i = 0; i < count; i++) {
                if (data.get(i).id.equals(formId)) {
                    currentPage = i;
                    break;
                }
            }
        }
        String[] array = new String[pageNumbers.size()];
        pageNumbers.toArray(array);
        // Tab labels must be rebuilt after the adapter count changes so tabs and pages match.
        tabLayout.setViewPager(viewPager, array);
        tabLayout.setCurrentTab(currentPage);
        setTitle(pagerAdapter.getPageTitle(currentPage));
    }


}
