/*
 * Hosts five tabbed list fragments for one hole, which is identified by two string extras read in
 * onCreate, and stores the records that come back through the SampleEditView callbacks. onCreate
 * reads the extras, builds the pager and starts three live ObjectBox queries for the hole, the
 * project and the test-type dictionary. Their results arrive on the main thread and fill
 * holeDetail, project and the shared SampleLayer.LAB_TYPE map, and each hole result also re-queues
 * five list-sync tasks. The add methods number new records and store them; for layers, spt and dpt
 * records they also run the consistency checks. The Readable and permission getters expose the
 * loaded state and session flags.
 */
package com.synotia.suishenxing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.Nullable;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.app.utils.log.LogUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleDetailInfo_;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.ProjectInfo_;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.TaskInfo_;
import com.synotia.suishenxing.beans.layer.DictionaryMapping;
import com.synotia.suishenxing.beans.layer.DictionaryMapping_;
import com.synotia.suishenxing.beans.layer.experiment.SampleDiameter;
import com.synotia.suishenxing.beans.layer.experiment.SampleDiameter_;
import com.synotia.suishenxing.beans.layer.experiment.SampleDpt;
import com.synotia.suishenxing.beans.layer.experiment.SampleDpt_;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer_;
import com.synotia.suishenxing.beans.layer.experiment.SampleSpt;
import com.synotia.suishenxing.beans.layer.experiment.SampleSpt_;
import com.synotia.suishenxing.beans.layer.experiment.SampleWater;
import com.synotia.suishenxing.beans.layer.experiment.SampleWater_;
import com.synotia.suishenxing.fragment.DiameterListFragment;
import com.synotia.suishenxing.fragment.SampleListFragment;
import com.synotia.suishenxing.fragment.SampleListFragment2;
import com.synotia.suishenxing.fragment.SampleSptListFragment;
import com.synotia.suishenxing.fragment.WaterListFragment;
import com.synotia.suishenxing.mvp.presenter.QrcodeSamplePresenter;
import com.synotia.suishenxing.util.LayerConsistencyChecker;

import app.contract.SampleLayerContract;
import app.editor.Readable;
import app.editor.SampleEditView;
import app.view.RxContract;

import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HoleExperimentActivity extends BaseActivity implements SampleEditView, SampleLayerContract.SampleLayerView, Readable {
    /**
     * Titles in tab order: entry i labels entry i of fragments, so both lists filled in initView
     * must stay in the same order.
     */
    private static final String[] TAB_TITLES = {"岩土水样", "标贯", "锥探", "水位", "孔径"};


    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private TabPagerAdapter pagerAdapter;
    private QrcodeSamplePresenter presenter;

    /**
     * Comes from KEY_EDITABLE and defaults to false; isNameUsed requires it to be true.
     */
    private boolean editable;
    /**
     * True only when KEY_FROM is exactly "Local"; it drives isSaved, isReady and the isLocal value
     * in the sync task params.
     */
    private boolean local;
    /**
     * Both stay null until their live query delivers a non-empty result, so getHoleDetail and
     * getProjectInfo can return null early on.
     */
    private HoleDetailInfo holeDetail;
    private ProjectInfo project;

    /**
     * title holds KEY_TITLE and is used as the project id (the ProjectInfo query and
     * getProjectId), while content holds KEY_CONTENT and is matched as the hole id.
     */
    private String title;
    private String content;

    private List<String> tabNames = new ArrayList<>();
    /**
     * The fragment instances are created once in initView and handed out by the adapter, which
     * never builds new ones.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Gathers all three query subscriptions so that onDestroy can cancel them with one call.
     */
    DataSubscriptionList subscriptions = new DataSubscriptionList();

    /**
     * Each query is subscribed rather than run once, so its observer gets the current result and
     * gets it again after every change to that box, always on the main thread; errors are only
     * printed.
     */
    private void loadData() {
        MyApplication.holeDetailInfoBox().query().equal(HoleDetailInfo_.holeId, content, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .subscribe(subscriptions)
                .on(AndroidScheduler.mainThread())
                .onError(new ErrorObserver() {
                    @Override
                    public void onError(Throwable ex) {
                        ex.printStackTrace();
                    }
                })
                .observer(list -> {
                    onHoleLoaded(list);
                });


        MyApplication.projectInfoBox().query().equal(ProjectInfo_.projectId, title, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .subscribe(subscriptions)
                .on(AndroidScheduler.mainThread())
                .onError(new ErrorObserver() {
                    @Override
                    public void onError(Throwable ex) {
                        ex.printStackTrace();
                    }
                })
                .observer(list -> {
                    onProjectLoaded(list);
                });


        // Test types arrive sorted by cid, so if two entries share a name, the later put in
        // updateLabTypes wins, and that is the one with the higher cid.
        MyApplication.dictionaryMappingBox().query().equal(DictionaryMapping_.type, "testType", QueryBuilder.StringOrder.CASE_SENSITIVE)
                .order(DictionaryMapping_.cid)
                .build()
                .subscribe(subscriptions)
                .on(AndroidScheduler.mainThread())
                .onError(new ErrorObserver() {
                    @Override
                    public void onError(Throwable ex) {
                        ex.printStackTrace();
                    }
                })
                .observer(list -> {
                    updateLabTypes(list);
                });
    }

    @Override
    protected void onDestroy() {
        // Cancelling first keeps observers from calling back into a destroyed activity.
        subscriptions.cancel();
        super.onDestroy();
    }

    /**
     * Serves the prebuilt fragments and their titles; the count and the titles read the activity's
     * lists directly.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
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
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabNames.get(position);
        }
    }

    private void initView() {
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewPager);

        // A limit of 5 is more than the 4 neighbours any page can have, so all five tab fragments
        // stay alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(5);

        tabNames.add(TAB_TITLES[0]);
        tabNames.add(TAB_TITLES[1]);
        tabNames.add(TAB_TITLES[2]);
        tabNames.add(TAB_TITLES[3]);
        tabNames.add(TAB_TITLES[4]);

        fragments.add(SampleListFragment2.newInstance());
        fragments.add(SampleSptListFragment.newInstance());
        fragments.add(SampleListFragment.newInstance());
        fragments.add(WaterListFragment.newInstance());
        fragments.add(DiameterListFragment.newInstance());

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    /**
     * Only the first matching hole is used, and a null or empty result leaves holeDetail
     * unchanged. Because the query is live, every emission, including later edits to the hole
     * record, runs syncTasks again.
     */
    private void onHoleLoaded(List<HoleDetailInfo> info) {
        if (info == null || info.isEmpty()) {
            return;
        }

        holeDetail = info.get(0);
        // Without a hole number the bar shows only the fixed title; otherwise the hole number
        // comes first, followed by a space and that title.
        setTitle(TextUtils.isEmpty(holeDetail.getHoleNo()) ? "取样与试验" : holeDetail.getHoleNo() + " 取样与试验");

        syncTasks(holeDetail.getHoleId(), local);
    }

    private void onProjectLoaded(List<ProjectInfo> info) {
        if (info == null || info.isEmpty()) {
            return;
        }

        project = info.get(0);
    }

    /**
     * Rebuilds the static LAB_TYPE map shared through SampleLayer, mapping each name to its code.
     * Clearing it first drops stale types, and an empty dictionary falls back to DEFAULT_LAB_TYPE
     * so the map is never left empty.
     */
    private static void updateLabTypes(List<DictionaryMapping> labTypes) {
        SampleLayer.LAB_TYPE.clear();

        if (labTypes == null || labTypes.isEmpty()) {
            SampleLayer.LAB_TYPE.putAll(SampleLayer.DEFAULT_LAB_TYPE);
            return;
        }

        for (int i = 0; i < labTypes.size(); i++) {
            DictionaryMapping item = labTypes.get(i);
            SampleLayer.LAB_TYPE.put(item.getName(), item.getCode());
        }
    }

    /**
     * Opens an editable local session; project goes to KEY_TITLE and projectId to KEY_CONTENT,
     * which onCreate reads as the project id and the hole id.
     */
    public static void startLocalEdit(Context context, String project, String projectId) {
        Intent intent = new Intent(context, HoleExperimentActivity.class);
        intent.putExtra("KEY_TITLE", project);
        intent.putExtra("KEY_CONTENT", projectId);
        intent.putExtra("KEY_EDITABLE", true);
        intent.putExtra("KEY_FROM", "Local");
        context.startActivity(intent);
    }

    /**
     * Same extras, but read-only and not local, so isSaved and isReady return false and isNameUsed
     * fails on editable.
     */
    public static void startWebView(Context context, String project, String projectId) {
        Intent intent = new Intent(context, HoleExperimentActivity.class);
        intent.putExtra("KEY_TITLE", project);
        intent.putExtra("KEY_CONTENT", projectId);
        intent.putExtra("KEY_EDITABLE", false);
        intent.putExtra("KEY_FROM", "Web");
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // instantiateItem returns the fragment already attached for the current page, so the
        // result reaches the tab that is showing.
        Fragment fragment = (Fragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> components) {
        // The presenter field is assigned inside this call, so setSampleLayers works only after
        // the base class has run addPresenters.
        components.add(
                presenter = new QrcodeSamplePresenter(this)
        );
    }

    @Override
    public void setSampleLayers(List<SampleLayer> layers) {
        // Hands a hole's reloaded layers to the presenter; addSampleLayer calls it after certain
        // saves.
        presenter.onSampleLayersAppended(layers);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hole_experiment);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Each extra is read only when present, so missing keys keep the defaults: null strings,
        // editable false and local false.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("KEY_TITLE")) {
                title = getIntent().getExtras().getString("KEY_TITLE");
            }

            if (getIntent().getExtras().containsKey("KEY_CONTENT")) {
                content = getIntent().getExtras().getString("KEY_CONTENT");
            }

            if (getIntent().getExtras().containsKey("KEY_EDITABLE")) {
                editable = getIntent().getExtras().getBoolean("KEY_EDITABLE");
            }

            if (getIntent().getExtras().containsKey("KEY_FROM")) {
                local = "Local".equals(getIntent().getExtras().getString("KEY_FROM"));
            }
        }

        // Every query needs both ids, so without them the screen closes before any view or query
        // is set up.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            showToast("参数异常，关闭页面");
            finish();
            return;
        }

        initView();
        loadData();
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
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * For each of five list types, deletes that type's queued tasks that are waiting, running or
     * failed and whose params JSON is identical, then queues a fresh one. Repeated calls therefore
     * leave one pending task per type for the hole. For example, hole "H1" with local true
     * replaces an earlier failed spt-list task carrying the same params. All five are stored in
     * one put at the end.
     */
    void syncTasks(String holeId, boolean local) {
        io.objectbox.Box<TaskInfo> taskBox = MyApplication.taskInfoBox();
        HashMap<String, Object> map = new HashMap<>();
        map.put("holeId", holeId);
        // The local argument is used here, not the field; onHoleLoaded passes the field.
        map.put("isLocal", local);

        List<TaskInfo> taskInfos = new ArrayList<>();

        taskBox.query()
                .equal(TaskInfo_.type, TaskInfo.TaskType.SYNC_SAMPLE_LIST.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(TaskInfo_.state, new String[]{TaskInfo.TaskState.WAITING.getValue(), TaskInfo.TaskState.DOING.getValue(), TaskInfo.TaskState.FAILURE.getValue()}, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params,
                        new com.google.gson.Gson().toJson(map),
                        QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .remove();
        taskInfos.add(new TaskInfo(TaskInfo.TaskType.SYNC_SAMPLE_LIST, map));


        taskBox.query()
                .equal(TaskInfo_.type, TaskInfo.TaskType.SYNC_SPT_LIST.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(TaskInfo_.state, new String[]{TaskInfo.TaskState.WAITING.getValue(), TaskInfo.TaskState.DOING.getValue(), TaskInfo.TaskState.FAILURE.getValue()}, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params,
                        new com.google.gson.Gson().toJson(map),
                        QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .remove();
        taskInfos.add(new TaskInfo(TaskInfo.TaskType.SYNC_SPT_LIST, map));

        taskBox.query()
                .equal(TaskInfo_.type, TaskInfo.TaskType.SYNC_DPT_LIST.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(TaskInfo_.state, new String[]{TaskInfo.TaskState.WAITING.getValue(), TaskInfo.TaskState.DOING.getValue(), TaskInfo.TaskState.FAILURE.getValue()}, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params,
                        new com.google.gson.Gson().toJson(map),
                        QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .remove();
        taskInfos.add(new TaskInfo(TaskInfo.TaskType.SYNC_DPT_LIST, map));

        taskBox.query()
                .equal(TaskInfo_.type, TaskInfo.TaskType.SYNC_WATER_LIST.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(TaskInfo_.state, new String[]{TaskInfo.TaskState.WAITING.getValue(), TaskInfo.TaskState.DOING.getValue(), TaskInfo.TaskState.FAILURE.getValue()}, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params,
                        new com.google.gson.Gson().toJson(map),
                        QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .remove();
        taskInfos.add(new TaskInfo(TaskInfo.TaskType.SYNC_WATER_LIST, map));

        taskBox.query()
                .equal(TaskInfo_.type, TaskInfo.TaskType.SYNC_DIAMETER_LIST.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(TaskInfo_.state, new String[]{TaskInfo.TaskState.WAITING.getValue(), TaskInfo.TaskState.DOING.getValue(), TaskInfo.TaskState.FAILURE.getValue()}, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params,
                        new com.google.gson.Gson().toJson(map),
                        QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .remove();
        taskInfos.add(new TaskInfo(TaskInfo.TaskType.SYNC_DIAMETER_LIST, map));


        MyApplication.taskInfoBox().put(taskInfos);
    }

    //spt
    @Override
    public void addSampleSpt(SampleSpt spt) {
        // A record without a sort number gets the count of spt records for its hole plus one, so
        // three existing records give 4; a number that is already set is kept.
        if (spt.getSortNo() == null) {
            long id = MyApplication.sampleSptBox()
                    .query()
                    .equal(SampleSpt_.holeId, spt.getHoleId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .count();

            spt.setSortNo(id + 1);
        }

        MyApplication.sampleSptBox().put(spt);

        try {
            // The checks use the activity's project and hole ids; an ApiException is logged and
            // swallowed, so the stored record stays.
            LayerConsistencyChecker.getInstance().runAllChecks(getProjectId(), getHoleId());
        } catch (ApiException e) {
            e.printStackTrace();
            LogUtils.error(e.getErrorMessage());
        }
    }

    //dpt
    @Override
    public void addSampleDpt(SampleDpt dpt) {
        // Numbers and checks records the same way as addSampleSpt, but against the dpt box.
        if (dpt.getSortNo() == null) {
            long id = MyApplication.sampleDptBox()
                    .query()
                    .equal(SampleDpt_.holeId, dpt.getHoleId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .count();

            dpt.setSortNo(id + 1);
        }

        MyApplication.sampleDptBox().put(dpt);

        try {
            LayerConsistencyChecker.getInstance().runAllChecks(getProjectId(), getHoleId());
        } catch (ApiException e) {
            e.printStackTrace();
            LogUtils.error(e.getErrorMessage());
        }
    }

    @Override
    public String getProjectId() {
        // Returns the KEY_TITLE extra, which serves as the project id.
        return title;
    }

    @Override
    public String getHoleId() {
        // Returns the KEY_CONTENT extra, which serves as the hole id.
        return content;
    }

    @Override
    public ProjectInfo getProjectInfo() {
        return project;
    }

    @Override
    public HoleDetailInfo getHoleDetail() {
        return holeDetail;
    }

    @Override
    public boolean isSaved() {
        return local;
    }

    @Override
    public boolean isReady() {
        // True only in a local session whose hole has loaded and is not finished; it stays false
        // until the hole query first emits a match.
        return local && getHoleDetail() != null && !getHoleDetail().isFinish();
    }

    @Override
    public boolean isValid() {
        // Passes a fixed permission name to isNameUsed, so it carries the same project, permission
        // and editable conditions.
        return isNameUsed("oss_qlc_project_hole_sampling_send");
    }

    @Override
    public boolean isNameUsed(String permission) {
        // Requires a loaded project, the named permission in its authorities and an editable
        // session; if any one is missing, the result is false.
        return project != null && Account.checkPermit(project.getAuthorities(), permission, true) && editable;
    }

    @Override
    public void onFinish() {

    }

    //diameter
    @Override
    public void addSampleDiameter(SampleDiameter diameter) {
        // Numbered like the other records, as the hole's count plus one; unlike spt, dpt and
        // layers, no consistency check follows the put.
        if (diameter.getSortNo() == null) {
            long id = MyApplication.sampleDiameterBox()
                    .query()
                    .equal(SampleDiameter_.HOLE_ID, diameter.getHoleId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .count();

            diameter.setSortNo(id + 1);
        }

        MyApplication.sampleDiameterBox().put(diameter);
    }


    // waters
    @Override
    public void addSampleWater(SampleWater water) {
        // Uses the same count-plus-one numbering as diameters, and likewise runs no consistency
        // check.
        if (water.getSortNo() == null) {
            long id = MyApplication.sampleWaterBox()
                    .query()
                    .equal(SampleWater_.holeId, water.getHoleId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .count();

            water.setSortNo(id + 1);
        }

        MyApplication.sampleWaterBox().put(water);
    }


    //layer
    @Override
    public void addSampleLayer(SampleLayer layer) {


        // Numbering is scoped to project, hole and lab type. The highest numeric value n gives n+1,
        // e.g. "7" gives "8". If no value is numeric, numbering starts at "1".
        if (TextUtils.isEmpty(layer.getSortNo())) {
            List<SampleLayer> sameType = MyApplication.sampleLayerBox()
                    .query()
                    .equal(SampleLayer_.projectIdProperty, layer.getProjectId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(SampleLayer_.holeIdProperty, layer.getHoleId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(SampleLayer_.labTypeProperty, layer.getLabType(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .find();

            int max = 0;
            for (SampleLayer item : sameType) {
                // isDigitsOnly filters out values such as "A3" or "2-1", so only plain digit
                // strings take part in the maximum.
                if (!TextUtils.isEmpty(item.getSortNo()) && TextUtils.isDigitsOnly(item.getSortNo())) {
                    try {
                        // Digit strings too long for an int make parseInt throw and are skipped.
                        max = Math.max(max, Integer.parseInt(item.getSortNo()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            layer.setSortNo("" + (max + 1));
        }

        MyApplication.sampleLayerBox().put(layer);

        // After the put, a layer with status 0 that carries this error code causes every layer of
        // the same project and hole, across all lab types, to be read again and handed to the
        // presenter.
        if (layer.getStatus() == 0 && layer.containsErrorCode("8001")) {
            List<SampleLayer> layers = MyApplication.sampleLayerBox().query()
                    .equal(SampleLayer_.projectIdProperty, layer.getProjectId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(SampleLayer_.holeIdProperty, layer.getHoleId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .find();

            setSampleLayers(layers);
        }

        try {
            // Unlike spt and dpt, the checks here use the layer's own project and hole ids;
            // failures are logged and the stored layer is kept.
            LayerConsistencyChecker.getInstance().runAllChecks(layer.getProjectId(), layer.getHoleId());
        } catch (ApiException e) {
            e.printStackTrace();
            LogUtils.error(e.getErrorMessage());
        }
    }
}
