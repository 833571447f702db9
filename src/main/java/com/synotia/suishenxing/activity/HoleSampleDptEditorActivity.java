/*
 * Shows one hole's DPT sample records as swipeable, numbered pages and saves them all at once. The
 * launch helpers pass a hole id, the id of the record to open at, and an editable flag. onCreate
 * reads them, finds the hole's project, builds the pager and subscribes to an ObjectBox query.
 * Query results flow through onSamplesLoaded into updateSampleList, which refills the shared
 * sampleDpts list that the adapter, the titles and getInfo all read. Apply checks every record,
 * then in a background transaction stores the list and runs the layer checks; on success it queues
 * a sync task and closes.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.synotia.suishenxing.beans.layer.experiment.SampleDpt;
import com.synotia.suishenxing.beans.layer.experiment.SampleDpt_;
import com.synotia.suishenxing.util.LayerConsistencyChecker;
import com.synotia.suishenxing.fragment.SampleDptEditFragment;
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

public class HoleSampleDptEditorActivity extends BaseActivity implements ProjectDataView<SampleDpt> {

    /**
     * Extra keys: KEY_CONTENT carries the hole id, KEY_FORM the id of the record to show first,
     * and KEY_EDITABLE whether the apply action is offered.
     */
    private static final String KEY_CONTENT = "KEY_CONTENT";
    private static final String KEY_FORM = "KEY_FORM";
    private static final String KEY_EDITABLE = "KEY_EDITABLE";


    /**
     * Sets the editable flag, so isEditing and isLoaded both return true and onPrepareOptionsMenu
     * shows apply.
     */
    public static void startEditable(Context ctx, String holeId, Long formId) {
        Intent intent = new Intent(ctx, HoleSampleDptEditorActivity.class);
        intent.putExtra(HoleSampleDptEditorActivity.KEY_CONTENT, holeId);
        intent.putExtra(HoleSampleDptEditorActivity.KEY_FORM, formId);
        intent.putExtra(HoleSampleDptEditorActivity.KEY_EDITABLE, true);
        ctx.startActivity(intent);
    }

    /**
     * Same extras with the flag false, which hides apply; only help stays visible.
     */
    public static void startReadOnly(Context ctx, String holeId, Long formId) {
        Intent intent = new Intent(ctx, HoleSampleDptEditorActivity.class);
        intent.putExtra(HoleSampleDptEditorActivity.KEY_CONTENT, holeId);
        intent.putExtra(HoleSampleDptEditorActivity.KEY_FORM, formId);
        intent.putExtra(HoleSampleDptEditorActivity.KEY_EDITABLE, false);
        ctx.startActivity(intent);
    }

    private RelativeLayout controllerLayout;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> pageNumbers;
    private SamplePagerAdapter pagerAdapter;
    private ProjectLayerStandard layerStandard;

    private boolean autoSelect = true;
    /**
     * Tab selected after each reload; it is chosen by matching formId in updateSampleList.
     */
    private int currentIndex = 0;
    /**
     * Holds the query subscription so that onDestroy can cancel it.
     */
    private DataSubscriptionList subscriptions = new DataSubscriptionList();

    private String holeId;
    /**
     * onPageSelected overwrites this with the shown record's id, so a later reload finds that
     * record again even if its position moved. For example, on record 42 at page 3, a reorder that
     * puts 42 at page 1 reselects page 1.
     */
    private Long formId;
    private boolean editable;
    /**
     * Stays null when the hole is not found or has no project id; saveSamples then passes a null
     * project id to the checker.
     */
    private ProjectInfo projectInfo;

    @Override
    protected void addPresenters(List<RxContract.RxView> rxViews) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hole_experiment_editor);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Each extra is optional, and a missing key leaves its default: null ids, editable false.
        if (null != getIntent() && null != getIntent().getExtras()) {
            if (getIntent().getExtras().containsKey(HoleSampleDptEditorActivity.KEY_CONTENT)) {
                holeId = getIntent().getExtras().getString(HoleSampleDptEditorActivity.KEY_CONTENT);
                if (!TextUtils.isEmpty(holeId)) {
                    // Exact, case-sensitive match on the hole id; only the first hit is used.
                    HoleDetailInfo holeDetailInfo = MyApplication.holeDetailInfoBox().query().equal(HoleDetailInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
                    if (holeDetailInfo != null && !TextUtils.isEmpty(holeDetailInfo.getProjectId())) {
                        projectInfo = MyApplication.projectInfoBox().query()
                                .equal(ProjectInfo_.projectId, holeDetailInfo.getProjectId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                                .build()
                                .findFirst();
                    }
                }
            }
            if (getIntent().getExtras().containsKey(HoleSampleDptEditorActivity.KEY_FORM)) {
                formId = getIntent().getExtras().getLong(HoleSampleDptEditorActivity.KEY_FORM);
            }
            if (getIntent().getExtras().containsKey(HoleSampleDptEditorActivity.KEY_EDITABLE)) {
                editable = getIntent().getExtras().getBoolean(HoleSampleDptEditorActivity.KEY_EDITABLE);
            }
        }
        controllerLayout = findViewById(R.id.controller);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewPager);
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // them.
        viewPager.setOffscreenPageLimit(3);
        pageNumbers = new ArrayList<>();
        pagerAdapter = new SamplePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setTitle(pagerAdapter.getPageTitle(position));
                // The size check stops a position past the current list from throwing.
                if (sampleDpts != null && sampleDpts.size() > position) {
                    formId = sampleDpts.get(position).id;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Observe this hole's DPT records and rebuild the pages whenever they change
        MyApplication.sampleDptBox().query()
                .equal(SampleDpt_.holeId, getProjectId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(SampleDpt_.isDel, false)
                .or()
                .isNull(SampleDpt_.isDel)
                .order(SampleDpt_.sortNo)
                .build()
                .subscribe(subscriptions)
                .on(AndroidScheduler.mainThread())
                .onError(new ErrorObserver() {
                    @Override
                    public void onError(Throwable err) {
                        // Query errors are only printed, and the pager keeps the last list it was
                        // given.
                        err.printStackTrace();
                    }
                })
                .observer(this::onSamplesLoaded);

    }

    @Override
    public void reload() {

    }

    @Override
    protected void onDestroy() {
        // Cancelling before super stops further query results from reaching the views of a
        // finished activity.
        subscriptions.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Which items show is decided in onPrepareOptionsMenu, not here.
        getMenuInflater().inflate(R.menu.menu_apply_with_help, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Map<String, String> attrs = new HashMap<>();
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // Consumed without doing anything.
            case R.id.id_menu_edit:
                return true;
            case R.id.id_menu_help:
                showHelpImage();
                return true;
            case R.id.id_menu_apply:
                // With no records there is nothing to check or write: the screen closes without
                // saving or queuing a sync.
                if (sampleDpts == null || sampleDpts.isEmpty()) {
                    finish();
                    return true;
                }
                StringBuilder errorsBuilder = new StringBuilder();
                // Gathers the error of every record under a 1-based page label; an error on the
                // second record is added as "第2页:" followed by a line break and the text.
                for (int i = 0; i < sampleDpts.size(); i++) {
                    SampleDpt sample = sampleDpts.get(i);
                    String error = sample.getInputError();
                    if (!TextUtils.isEmpty(error)) {
                        errorsBuilder.append("第" + (i + 1) + "页:\n");
                        errorsBuilder.append(error);
                    }
                }
                // Any error stops the whole save, so no record is written, and the combined
                // message is shown.
                if (!TextUtils.isEmpty(errorsBuilder)) {
                    showToast(errorsBuilder.toString());
                    return true;
                }
                // saveSamples runs inside one transaction on ObjectBox's async thread; the
                // callback gets the throwable if it failed.
                MyApplication.boxStore().runInTxAsync(this::saveSamples, (Void result, Throwable err) -> {
                    onApplyResult(result, err);
                });
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private void startSyncTask() {
        ToastUtils.showIconToast(this, "正在发起同步任务，请稍候", R.drawable.ic_actionbar_sync_start);
        Box<TaskInfo> box = MyApplication.taskInfoBox();
        HashMap<String, Object> params = new HashMap<>();
        params.put("holeId", getProjectId());
        // Deletes waiting, running or failed DPT sync tasks whose params JSON equals that of this
        // hole's map. A match therefore needs the same serialized string, {"holeId": ...}.
        box.query()
                .equal(TaskInfo_.type, TaskInfo.TaskType.SYNC_DPT_LIST.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(TaskInfo_.state, new String[]{
                        TaskInfo.TaskState.WAITING.getValue(),
                        TaskInfo.TaskState.DOING.getValue(),
                        TaskInfo.TaskState.FAILURE.getValue()
                }, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params, new Gson().toJson(params), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .remove();
        // Stored after the removal, so this task replaces any unfinished or failed one for the
        // hole.
        box.put(new TaskInfo(TaskInfo.TaskType.SYNC_DPT_LIST, params));
    }

    private void onApplyResult(Void result, Throwable err) {
        if (err == null) {
            // The sync is queued only after a successful commit. The callback may not be on the
            // main thread, so the toast and task work are posted with runOnUiThread.
            runOnUiThread(this::triggerSync);
            finish();
        } else {
            // The screen stays open so the user can press apply again.
            runOnUiThread(() -> showToast("保存失败，请重试"));
        }
    }

    private void triggerSync() {
        startSyncTask();
    }

    private void showHelpImage() {
        final List<Uri> uriList = new ArrayList<>();
        // The help picture is an asset bundled with the app, shown starting at index 0.
        uriList.add(Uri.parse("file:///android_asset/dpt_standard.jpg"));
        ImageViewerActivity.launch(this, uriList, "帮助", 0);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem editItem = menu.findItem(R.id.id_menu_edit);
        if (editItem != null) {
            editItem.setVisible(isLoaded() && !isEditing());
        }
        MenuItem applyItem = menu.findItem(R.id.id_menu_apply);
        if (applyItem != null) {
            // isLoaded and isEditing both return the editable flag, so apply appears only when the
            // activity was opened through startEditable.
            applyItem.setVisible(isLoaded() && isEditing());
        }
        MenuItem helpItem = menu.findItem(R.id.id_menu_help);
        if (helpItem != null) {
            // Help is shown in both modes.
            helpItem.setVisible(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    private void saveSamples() {
        // Stores every record in the list, including changes made to objects handed out by
        // getInfo, since those are the same list elements.
        MyApplication.sampleDptBox().put(sampleDpts);
        // The hole's checks then run, as the sample editor's save does, so that a record now complete
        // takes its layer and loses its 请完善 flag before the sync that follows.
        try {
            LayerConsistencyChecker.getInstance().runAllChecks(projectInfo == null ? null : projectInfo.getProjectId(), holeId);
        } catch (ApiException e) {
            // The exception is logged and not rethrown, so the put still commits and apply still
            // succeeds and queues the sync.
            LogUtils.error(e.getErrorMessage());
        }
    }

    private void onSamplesLoaded(List<SampleDpt> samples) {
        updateSampleList(samples);
    }

    /**
     * Refills the list in place, then numbers the tabs 1 to n and selects the record whose id
     * equals formId, or the first one. For example, with five records and formId at index 2, tab 3
     * is selected and the title reads "编辑锥探记录(3/5)".
     */
    void updateSampleList(List<SampleDpt> samples) {
        sampleDpts.clear();
        sampleDpts.addAll(samples);
        // The adapter is notified before the tabs are rebuilt, so its count already matches the
        // new list when the tab strip binds.
        pagerAdapter.notifyDataSetChanged();
        int samplesSize = samples.size();
        pageNumbers.clear();
        for (int i = 0; i < samplesSize; i++) {
            pageNumbers.add("" + (i + 1));
        }
        // With an empty list currentIndex keeps its previous value.
        if (samplesSize > 0) {
            currentIndex = 0;
            for (int i = 0; i < samplesSize; i++) {
                SampleDpt sample = samples.get(i);
                if (sample.id.equals(formId)) {
                    currentIndex = i;
                    break;
                }
            }
        }
        String[] pages = new String[pageNumbers.size()];
        pageNumbers.toArray(pages);
        // The tabs get the short numeric labels, while the adapter's longer title becomes the
        // activity title.
        tabLayout.setViewPager(viewPager, pages);
        tabLayout.setCurrentTab(currentIndex);
        setTitle(pagerAdapter.getPageTitle(currentIndex));
    }


    @Override
    public boolean isEditing() {
        return editable;
    }

    @Override
    public boolean isLoaded() {
        return editable;
    }

    /**
     * This list object is only cleared and refilled, never replaced, so the adapter, getInfo and
     * saveSamples always see the current contents.
     */
    private List<SampleDpt> sampleDpts = new ArrayList<>();

    @Override
    public String getProjectId() {
        // Returns the hole id; the record query and the sync task params both use it.
        return holeId;
    }

    @Override
    public ProjectInfo getProjectInfo() {
        return projectInfo;
    }

    @Override
    public SampleDpt getInfo(int tabIndex) {
        // ArrayList.get throws for an index outside the loaded records.
        return sampleDpts.get(tabIndex);
    }

    @Override
    public Map<String, String> getAttributes() {
        // Callers through ProjectDataView get null here, as they do from getKeyValues.
        return null;
    }

    @Override
    public List<KeyValue> getKeyValues() {
        return null;
    }

    /**
     * Pages are built through a state-saving fragment adapter whose count follows
     * sampleDpts.size(), so notifyDataSetChanged must follow each refill.
     */
    private class SamplePagerAdapter extends FragmentStatePagerAdapter {

        public SamplePagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public void restoreState(@Nullable Parcelable state, @androidx.annotation.Nullable ClassLoader loader) {
            // Logs before handing the saved page state back to the base adapter.
            LogUtils.debug("restoreState");
            super.restoreState(state, loader);
        }

        @Nullable
        @Override
        public Parcelable saveState() {
            LogUtils.debug("saveState");
            return super.saveState();
        }

        @Override
        public int getCount() {
            return sampleDpts.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // The fragment is given only the page index, not the record itself.
            return SampleDptEditFragment.newInstance(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Builds the title from the 1-based position and the current count; position 0 of 4
            // gives "编辑锥探记录(1/4)".
            return "编辑锥探记录(" + (position + 1) + "/" + getCount() + ")";
        }
    }
}
