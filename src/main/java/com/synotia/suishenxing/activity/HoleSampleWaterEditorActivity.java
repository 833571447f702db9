/*
 * Edits the water-sample records of one hole, one record per page in a swipeable pager with a
 * numbered tab strip. Launch extras supply the hole id, the record to open first and whether
 * editing is allowed. A reactive dictionary query runs first, and each delivery rebuilds the
 * code/name lookups and resubscribes to the hole's sample records. The records are then shown in
 * the pager. Apply checks every record, saves them all in one background transaction and, if the
 * save succeeds, queues a sync task for the hole and closes the screen.
 */
package com.synotia.suishenxing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.kw.forminput.utils.DensityUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.ui.dialog.LoadingDialog2;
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
import com.synotia.suishenxing.beans.layer.DictionaryMapping;
import com.synotia.suishenxing.beans.layer.DictionaryMapping_;
import com.synotia.suishenxing.beans.layer.ProjectLayerStandard;
import com.synotia.suishenxing.beans.layer.experiment.SampleWater;
import com.synotia.suishenxing.beans.layer.experiment.SampleWater_;
import com.synotia.suishenxing.fragment.SampleWaterEditFragment;

import app.view.RxContract;
import app.editor.ProjectDataView;

import io.objectbox.Box;
import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscription;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HoleSampleWaterEditorActivity extends BaseActivity implements ProjectDataView<SampleWater> {

    /**
     * Opens the screen with editing on; selectId picks the record whose page is shown first, and a
     * null or unknown id falls back to the first page.
     */
    public static void startEditable(Context context, String holeId, Long selectId) {
        Intent intent = new Intent(context, HoleSampleWaterEditorActivity.class);
        intent.putExtra("KEY_CONTENT", holeId);
        intent.putExtra("KEY_FORM", selectId);
        intent.putExtra("KEY_EDITABLE", true);
        context.startActivity(intent);
    }

    /**
     * Same extras as startEditable but with the editable flag false, so isLoaded and isEditing
     * both report false and the apply item stays hidden.
     */
    public static void startReadOnly(Context context, String holeId, Long selectId) {
        Intent intent = new Intent(context, HoleSampleWaterEditorActivity.class);
        intent.putExtra("KEY_CONTENT", holeId);
        intent.putExtra("KEY_FORM", selectId);
        intent.putExtra("KEY_EDITABLE", false);
        context.startActivity(intent);
    }

    private String holeId;

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private RelativeLayout controllerLayout;

    private boolean firstLoad = true;
    /**
     * Index of the page to show after each sample load: the page of selectedId, or 0 when no
     * record matches.
     */
    private int currentPosition = 0;

    private boolean editable;

    private SampleWaterPagerAdapter pagerAdapter;

    /**
     * Project looked up from the hole's detail row in onCreate; stays null when the hole or its
     * project id is missing.
     */
    private ProjectLayerStandard projectLayerStandard;
    private List<String> pageNumbers;
    private ProjectInfo project;
    /**
     * Id of the record on the visible page; kept current on every page change so a reload of the
     * records reopens the same page.
     */
    private Long selectedId;

    /**
     * Shows the help popup near the top-right corner, with outside touches enabled and the
     * background dimmed to half alpha.
     */
    private void showHelpTip() {
        int marginRight = 0;
        // A negative right offset of 10dp, so 10dp becomes -10dp in pixels.
        marginRight = marginRight - DensityUtils.dp2px(this, 10.0f);
        // Places the popup below the status bar plus a further 50dp, matching the usual height of
        // an action bar.
        int marginTop = (int) (DensityUtils.dp2px(this, 50.0f) + getResources().getDimension(R.dimen.status_bar_height));
        new LoadingDialog2.PopupBuilder(this)
                .setContentView(R.layout.popup_actionbar_tip_sample_water, new LoadingDialog2.PopupViewCallback() {
                    @Override
                    public void onViewCreated(PopupWindow popupWindow, LayoutInflater layoutInflater, View decorView) {

                    }
                }).setOutsideTouchable(true).setBackgroundAlpha(0.5f).build().showAtLocation(
                getWindow().getDecorView(),
                Gravity.TOP | Gravity.RIGHT, marginRight, marginTop);
    }

    /**
     * Removes any SYNC_WATER_LIST task for this hole that is waiting, running or failed, then
     * stores a fresh one, so at most one such task per hole is left pending.
     */
    private void startSyncTask() {
        ToastUtils.showIconToast(this, "正在发起同步任务，请稍候", R.drawable.ic_actionbar_sync_start);
        Box<TaskInfo> box = MyApplication.taskInfoBox();
        HashMap<String, Object> params = new HashMap<>();
        // The params map holds only the hole id; its JSON text is also what the delete query
        // compares against.
        params.put("holeId", getProjectId());

        // query the pending sync tasks of this hole, then queue a new one
        QueryBuilder<TaskInfo> builder = box.query();
        // Matching on params is exact, case-sensitive string equality, so a stored task only
        // matches if its params text is identical to this JSON.
        builder.equal(TaskInfo_.type, TaskInfo.TaskType.SYNC_WATER_LIST.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(TaskInfo_.state, new String[]{TaskInfo.TaskState.WAITING.getValue(),
                        TaskInfo.TaskState.DOING.getValue(),
                        TaskInfo.TaskState.FAILURE.getValue()}, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params, new Gson().toJson(params), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().remove();

        // Built from the same params map, so a later call's delete query can find this task again.
        MyApplication.taskInfoBox().put(new TaskInfo(TaskInfo.TaskType.SYNC_WATER_LIST, params));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_apply_with_help, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItemEdit = menu.findItem(R.id.id_menu_edit);
        if (menuItemEdit != null) {
            menuItemEdit.setVisible(isLoaded() && !isEditing());
        }
        MenuItem menuItemAdd = menu.findItem(R.id.id_menu_apply);
        if (menuItemAdd != null) {
            // Apply shows only for an editable launch, because isLoaded and isEditing both return
            // the editable flag.
            menuItemAdd.setVisible(isLoaded() && isEditing());
        }
        MenuItem menuItemHelp = menu.findItem(R.id.id_menu_help);
        if (menuItemHelp != null) {
            menuItemHelp.setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Map<String, String> stringStringMap = new HashMap<>();
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.id_menu_help:
                showHelpTip();
                return true;
            case R.id.id_menu_apply: {
                // With nothing to save, apply just closes the screen without a transaction or sync
                // task.
                if (samples == null || samples.isEmpty()) {
                    finish();
                    return true;
                }
                //检验关键字段
                StringBuilder stringBuilder = new StringBuilder();
                // Gathers each record's validation error under its 1-based page label; for
                // example, an error on the second record is listed under "第2页:".
                for (int i = 0; i < samples.size(); i++) {
                    String error = samples.get(i).getValidationError();
                    if (!TextUtils.isEmpty(error)) {
                        stringBuilder.append("第" + (i + 1) + "页:\n");
                        stringBuilder.append(error);
                    }
                }

                // Saving starts only when no record reports an error; otherwise every collected
                // message is shown in one toast and the screen stays open.
                if (TextUtils.isEmpty(stringBuilder)) {
                    // The save runs in an asynchronous ObjectBox transaction, and onApplyFinished
                    // receives its outcome afterwards.
                    MyApplication.boxStore().runInTxAsync(() -> saveSamples(),
                            (aVoid, throwable) -> onApplyFinished(aVoid, throwable));
                } else {
                    showToast(stringBuilder.toString());
                    return true;
                }
            }
            return true;
            case R.id.id_menu_edit:
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On failure the screen stays open and says so. Success is handed to the main
     * thread because this callback does not run on it.
     */
    private void onApplyFinished(Void aVoid, Throwable throwable) {
        if (throwable == null) {
            // The sync task is queued only after the save succeeded, so it never runs for records
            // that failed to save.
            runOnUiThread(this::onApplySuccess);
            finish();
        } else {
            runOnUiThread(() -> showToast("保存失败，请重试"));
        }
    }

    private void onApplySuccess() {
        startSyncTask();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hole_experiment_editor);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Each extra is optional; a missing KEY_CONTENT leaves holeId and project null, and the
        // queries then filter on a null hole id.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("KEY_CONTENT")) {
                holeId = getIntent().getExtras().getString("KEY_CONTENT");
                if (!TextUtils.isEmpty(holeId)) {
                    // Resolves hole id to project in two steps: first the hole's detail row, then
                    // the project with that row's project id.
                    HoleDetailInfo holeDetailInfo =
                            MyApplication.holeDetailInfoBox().query()
                                    .equal(HoleDetailInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                                    .build().findFirst();
                    if (holeDetailInfo != null && !TextUtils.isEmpty(holeDetailInfo.getProjectId())) {
                        project = MyApplication.projectInfoBox().query()
                                .equal(ProjectInfo_.projectId, holeDetailInfo.getProjectId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                                .build()
                                .findFirst();
                    }
                }
            }
            if (getIntent().getExtras().containsKey("KEY_FORM")) {
                selectedId = getIntent().getExtras().getLong("KEY_FORM");
            }
            if (getIntent().getExtras().containsKey("KEY_EDITABLE")) {
                editable = getIntent().getExtras().getBoolean("KEY_EDITABLE");
            }
        }

        controllerLayout = findViewById(R.id.controller);

        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewPager);
        // Keeps up to three pages on each side of the current one alive, so their fragments are
        // not rebuilt while swiping nearby.
        viewPager.setOffscreenPageLimit(3);
        pageNumbers = new ArrayList<>();

        // The adapter reads samples directly, so its page count always follows the list that
        // showSamples fills.
        pagerAdapter = new SampleWaterPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setTitle(pagerAdapter.getPageTitle(position));
                if (samples != null && samples.size() > position) {
                    // The size check guards against a page event arriving before the records are
                    // loaded or after the list shrank.
                    selectedId = samples.get(position).id;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Dictionary entries of type waterinfo_property, ordered by cid, supply the attribute
        // codes and names the forms use.
        Query<DictionaryMapping> dictionaryMappingQuery = MyApplication.dictionaryMappingBox().query()
                .equal(DictionaryMapping_.type, "waterinfo_property", QueryBuilder.StringOrder.CASE_SENSITIVE)
                .order(DictionaryMapping_.cid)
                .build();

        // The subscription is added to subscriptions so that onDestroy cancels it; results arrive
        // on the main thread.
        dictionaryMappingQuery.subscribe(subscriptions).on(AndroidScheduler.mainThread())
                .onError(new ErrorObserver() {
                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                })
                .observer(this::onDictionaryLoaded);//查询字典数据
    }

    /**
     * Holds the dictionary subscription; cancelled as a group in onDestroy.
     */
    DataSubscriptionList subscriptions = new DataSubscriptionList();
    /**
     * Held apart from subscriptions because it is swapped for a new one each time the dictionary
     * changes.
     */
    private DataSubscription sampleSubscription;

    @Override
    protected void onDestroy() {
        // Cancelling both subscriptions stops query results from reaching a destroyed activity and
        // its views.
        subscriptions.cancel();
        if (sampleSubscription != null) {
            sampleSubscription.cancel();
        }
        super.onDestroy();
    }

    /**
     * The only record list for the screen; its contents are replaced in place, so the adapter and
     * getInfo always see the latest load.
     */
    private List<SampleWater> samples = new ArrayList<>();
    /**
     * Dictionary entries in cid order, as code/name pairs for getKeyValues.
     */
    List<KeyValue> keyValues = new ArrayList<>();
    /**
     * Dictionary code to name lookup returned by getAttributes; a repeated code keeps the last
     * name seen.
     */
    Map<String, String> codeNameMap = new HashMap<>();

    /**
     * Both lookups are cleared before refilling, so entries removed from the dictionary do not
     * linger.
     */
    private void onDictionaryLoaded(List<DictionaryMapping> dictionaryMappings) {
        keyValues.clear();
        codeNameMap.clear();
        for (int i = 0; i < dictionaryMappings.size(); i++) {
            keyValues.add(new KeyValue(dictionaryMappings.get(i).getCode(), dictionaryMappings.get(i).getName()));
            codeNameMap.put(dictionaryMappings.get(i).getCode(), dictionaryMappings.get(i).getName());
        }
        // Every dictionary delivery replaces the sample subscription with a new one.
        loadSamples();
    }

    /**
     * Selects the records of this hole, using the isDel flag to leave out deleted ones, in sortNo
     * order.
     */
    private void loadSamples() {
        Query<SampleWater> query = MyApplication.sampleWaterBox().query()
                .equal(SampleWater_.holeId, getProjectId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(SampleWater_.isDel, false)
                .or()
                .isNull(SampleWater_.isDel)
                .order(SampleWater_.sortNo).build();
        // Cancels the previous subscription first so only one observer ever updates the pager.
        if (sampleSubscription != null) {
            sampleSubscription.cancel();
        }
        sampleSubscription = query.subscribe()
                .on(AndroidScheduler.mainThread())
                .onError(new ErrorObserver() {
                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                })
                .observer(this::onSamplesLoaded);
    }

    private void onSamplesLoaded(List<SampleWater> sampleWaters) {
        showSamples(sampleWaters);
    }

    /**
     * Replaces the records, rebuilds the tab labels "1".."n" and selects the page of selectedId;
     * with an empty list currentPosition keeps its old value.
     */
    void showSamples(List<SampleWater> sampleWaters) {
        samples.clear();
        samples.addAll(sampleWaters);
        // Notifies the adapter before the tab strip is rebound, so the strip sees the new page
        // count.
        pagerAdapter.notifyDataSetChanged();

        int count = sampleWaters.size();
        pageNumbers.clear();
        for (int i = 0; i < count; i++) {
            pageNumbers.add((i + 1) + "");
        }
        if (count > 0) {
            currentPosition = 0;
            for (int i = 0; i < count; i++) {
                // A null selectedId equals no id, so the first page is used; for example, with ids
                // 5, 8, 9 and selectedId 8 the pager opens page index 1.
                if (sampleWaters.get(i).id.equals(selectedId)) {
                    currentPosition = i;
                    break;
                }
            }
        }
        String[] arr = new String[pageNumbers.size()];
        // The tab strip takes its labels from the array, so tab i shows the number i+1.
        tabLayout.setViewPager(viewPager, pageNumbers.toArray(arr));
        tabLayout.setCurrentTab(currentPosition);
        setTitle(pagerAdapter.getPageTitle(currentPosition));
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> loadedViews) {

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
        return holeId;
    }

    @Override
    public ProjectInfo getProjectInfo() {
        return project;
    }

    @Override
    public Map<String, String> getAttributes() {
        return codeNameMap;
    }

    @Override
    public void reload() {

    }

    /**
     * Returns the record at a page index; an index at or beyond the record count throws.
     */
    @Override
    public SampleWater getInfo(int formPosition) {
        return samples.get(formPosition);
    }


    /**
     * Stores the whole record list in one call; it runs inside the transaction opened by the apply
     * action.
     */
    private void saveSamples() {
        MyApplication.sampleWaterBox().put(samples);
    }

    @Override
    public List<KeyValue> getKeyValues() {
        return keyValues;
    }

    /**
     * A state pager adapter, so fragments of pages far from the current one can be destroyed while
     * their saved state is kept.
     */
    private class SampleWaterPagerAdapter extends FragmentStatePagerAdapter {
        public SampleWaterPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            LogUtils.debug("restoreState");
            super.restoreState(state, loader);
        }

        @Override
        public Parcelable saveState() {
            LogUtils.debug("saveState");
            return super.saveState();
        }

        @Override
        public int getCount() {
            return samples.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is created with only its index; getInfo gives the record at that index.
            return SampleWaterEditFragment.newInstance(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Title shows the 1-based page and the total; for example, position 1 of 3 records
            // gives "编辑水位记录(2/3)".
            return "编辑水位记录(" + (position + 1) + "/" + getCount() + ")";
        }
    }
}
