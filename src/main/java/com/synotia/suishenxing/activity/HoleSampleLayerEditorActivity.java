/*
 * Edits the sample layers of one hole in a tabbed pager, with one page per layer, and saves them
 * as a batch. onCreate resolves the hole's project and then subscribes to the stored layers of
 * that hole. Each list the subscription delivers replaces the in-memory list, rebuilds the tab
 * titles and reselects the layer whose id is held in formId. A scanned QR code is checked against
 * that list and the store before the presenter assigns it to the current layer. Applying validates
 * every layer, fills in missing sort numbers and writes the list in an async transaction; on
 * success it queues a sync task and closes.
 */
package com.synotia.suishenxing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.rx.http.ApiException;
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
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer_;
import com.synotia.suishenxing.fragment.SampleLayerEditFragment;
import com.synotia.suishenxing.mvp.presenter.QrcodeSamplePresenter;
import com.synotia.suishenxing.util.LayerConsistencyChecker;

import io.objectbox.Box;
import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.query.QueryBuilder.StringOrder;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.contract.SampleLayerContract;
import app.editor.ProjectFormView;
import app.view.RxContract;

public class HoleSampleLayerEditorActivity extends BaseActivity
        implements ProjectFormView<SampleLayer>, SampleLayerContract.SampleLayerView {

    /**
     * Hole id from the launch intent. getProjectId returns it, and the layer query and the sync
     * task params use it as the hole key.
     */
    private String holeId;

    /**
     * Id of the layer to select. It is set from the launch intent and updated on each page change,
     * so a later reload of the list stays on the same layer; when no layer has this id, the first
     * page is chosen.
     */
    private Long formId;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private RelativeLayout controllerLayout;
    private List<String> tabTitles;
    /**
     * Copied from the launch intent. isEditing and isLoaded both return it, and
     * onPrepareOptionsMenu uses them to decide which menu items show.
     */
    private boolean editable;
    /**
     * Set by any successful scan result and by setReadOnly, and reported through isSubmitted.
     */
    private boolean dirty = false;
    private SampleFragmentAdapter pagerAdapter;
    private ProjectLayerStandard projectLayerStandard;
    private QrcodeSamplePresenter presenter;
    private ProjectInfo projectInfo;
    private boolean firstLoad = true;
    private int selectedIndex = 0;

    /**
     * Backing list for the pager. The adapter's count and getInfo both read it, so it is cleared
     * and refilled in place rather than replaced.
     */
    private List<SampleLayer> sampleLayers = new ArrayList<>();
    /**
     * Layer on the page that was current when the last scan result arrived; onFinish logs it.
     */
    private SampleLayer currentLayer;

    /**
     * Holds the query subscription made in onCreate; onDestroy cancels it so no more lists are
     * delivered to a finished activity.
     */
    private DataSubscriptionList subscription = new DataSubscriptionList();

    /**
     * @param context 上下文
     * @param holeId  钻孔编号
     * @param editble 当前是否可以编辑
     */
    public static void launch(Context context, String holeId, Long sampleId, boolean editble) {
        // onCreate reads these extras back under the same keys; sampleId becomes formId and picks
        // the page that opens first.
        Intent intent = new Intent(context, HoleSampleLayerEditorActivity.class);
        intent.putExtra("KEY_CONTENT", holeId);
        intent.putExtra("KEY_FORM", sampleId);
        intent.putExtra("KEY_EDITABLE", editble);
        context.startActivity(intent);
    }

    private void startSyncTask() {
        // 发起同步数据任务
        ToastUtils.showIconToast(this, "正在发起同步任务，请稍候",
                R.drawable.ic_actionbar_sync_start);
        // 剔除历史的同步任务
        Box<TaskInfo> taskInfoBox = MyApplication.taskInfoBox();
        // The params map holds only the hole id. Its JSON form is both the stored task params and
        // the key used to find earlier tasks for the same hole.
        HashMap<String, Object> params = new HashMap<>();
        params.put("holeId", getProjectId());
        // Removes SYNC_SAMPLE_LIST tasks that are waiting, running or failed and whose params
        // string equals this JSON exactly, so that the new task put below is the only pending one
        // for this hole.
        taskInfoBox
                .query()
                .equal(TaskInfo_.type,
                        TaskInfo.TaskType.SYNC_SAMPLE_LIST.getValue(),
                        QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(TaskInfo_.state, new String[]{TaskInfo.TaskState.WAITING.getValue(),
                                TaskInfo.TaskState.DOING.getValue(),
                                TaskInfo.TaskState.FAILURE.getValue()},
                        QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params, new Gson().toJson(params),
                        QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .remove();

        TaskInfo taskInfo = new TaskInfo(TaskInfo.TaskType.SYNC_SAMPLE_LIST, params);
        MyApplication.taskInfoBox().put(taskInfo);
    }

    /**
     * Completion callback of the async transaction that wrote sampleLayers. On success it looks
     * for the first layer still marked with status 0 and error code 8001, which is the mark
     * onActivityResult sets on a newly scanned code. If one exists, it hands every stored layer of
     * that project and hole to the presenter and reruns the consistency checks for the hole; an
     * ApiException from the checks is only logged.
     */
    private void onApplyComplete(Void aVoid, Throwable throwable) {
        if (throwable == null) {
            SampleLayer currentLayer = null;
            for (SampleLayer layer : sampleLayers) {
                if (layer.getStatus() == 0 && layer.containsErrorCode("8001")) {
                    currentLayer = layer;
                    break;
                }
            }
            if (null != currentLayer) {
                List<SampleLayer> sameQrcodeSamples = MyApplication.sampleLayerBox()
                        .query()
                        .equal(SampleLayer_.projectIdProperty, currentLayer.getProjectId(),
                                QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .equal(SampleLayer_.holeIdProperty, currentLayer.getHoleId(),
                                QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .build()
                        .find();
                saveLayers(sameQrcodeSamples);
                try {
                    LayerConsistencyChecker.getInstance().runAllChecks(currentLayer.getProjectId(), currentLayer.getHoleId());
                } catch (ApiException e) {
                    e.printStackTrace();
                    LogUtils.error(e.getErrorMessage());
                }
            }

            // The sync task is queued through the main thread and the activity closes right after.
            // The task is only stored here, not run.
            runOnUiThread(this::startSync);
            finish();
        } else {
            LogUtils.error("保存样品失败:" + throwable.getMessage());
            // On failure the editor stays open. Sort numbers assigned before the write stay on the
            // in-memory layers, so a retry keeps them.
            runOnUiThread(() -> showToast("保存失败，请重试"));
        }
    }

    /**
     * 统计编号为 sampleNo 后接数字的样品数量
     *
     * @param sampleNo 样品编号
     */
    @Override
    public int findIndex(String sampleNo) {
        // An empty or null sampleNo counts nothing. The argument starts a regular expression, so
        // "S" counts "S1" and "S12" but not "S" or "S1A", and any regex symbols in sampleNo act as
        // symbols.
        if (TextUtils.isEmpty(sampleNo)) return 0;
        int position = 0;
        for (int i = 0; i < sampleLayers.size(); i++) {
            if (null != sampleLayers.get(i).getSampleNo() && sampleLayers.get(i).getSampleNo().matches(sampleNo + "[0-9]+")) {
                position++;
            }
        }
        return position;
    }

    @Override
    public void reload() {
        // Rebuilds only the tab titles from the current list, in the form "2| S5" with a space
        // after the bar; the adapter and the selection are not touched. A null sampleNo gives an
        // empty label.
        int size = sampleLayers.size();
        tabTitles.clear();
        for (int i = 0; i < size; i++) {
            String sampleNo = getInfo(i).getSampleNo() == null ? "" : getInfo(i).getSampleNo();
            tabTitles.add((i + 1) + "| " + sampleNo);
        }
        String[] strings = new String[tabTitles.size()];
        tabTitles.toArray(strings);
        tabLayout.setViewPager(viewPager, strings);
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> rx) {
        rx.add(presenter = new QrcodeSamplePresenter(this));
    }

    /**
     * Called with each list the query subscription delivers, and builds titles as "n|sampleNo"
     * without a space. The selection falls back to 0 when formId matches no layer, for example
     * after that layer got status 99 and dropped out of the query.
     */
    void setSampleLayers(List<SampleLayer> values) {
        sampleLayers.clear();
        sampleLayers.addAll(values);
        // The adapter is notified first so its count already matches the new list. Because
        // getItemPosition returns POSITION_NONE, every page is rebuilt.
        pagerAdapter.notifyDataSetChanged();
        int size = values.size();
        tabTitles.clear();
        for (int i = 0; i < size; i++) {
            String sampleNo = getInfo(i).getSampleNo() == null ? "" : getInfo(i).getSampleNo();
            tabTitles.add((i + 1) + "|" + sampleNo);
        }
        if (size > 0) {
            selectedIndex = 0;
            for (int j = 0; j < size; j++) {
                if (values.get(j).id.equals(formId)) {
                    selectedIndex = j;
                    break;
                }
            }
        }

        String[] strings = new String[tabTitles.size()];
        tabTitles.toArray(strings);
        tabLayout.setViewPager(viewPager, strings);
        tabLayout.setCurrentTab(selectedIndex);
        // The title is set here as well as in onPageSelected so it is right straight after a
        // reload; for example, the first of three layers shows a header ending in (1/3).
        setTitle(pagerAdapter.getPageTitle(selectedIndex));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful result for the scan request code is handled. Any such result marks the
        // editor dirty, even when the code is then refused.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 61452) {
            dirty = true;

            String result = data.getStringExtra("SCAN_RESULT");
            if (!TextUtils.isEmpty(result)) {
                // The target is the layer on the current page. Its pager index equals its index in
                // sampleLayers because the adapter counts that list.
                currentLayer = sampleLayers.get(viewPager.getCurrentItem());
                int existSampleIndex = -1;
                // The first check is in memory, against codes already set on layers in this
                // editor, including unsaved ones.
                for (int i = 0; i < sampleLayers.size(); i++) {
                    if (result.equals(sampleLayers.get(i).getQrcode())) {
                        existSampleIndex = i;
                        break;
                    }
                }

                if (existSampleIndex != -1) {
                    // The same mapid means the scan repeats the current layer's own code.
                    // Otherwise the toast names the 1-based page that holds the code; for example,
                    // index 2 reports the third sample.
                    if (sampleLayers.get(existSampleIndex).getMapid().equals(currentLayer.getMapid())) {
                        showToast("重复设置相同的二维码");
                    } else {
                        ToastUtils.showIconToast(this,
                                "该二维码已被第" + (existSampleIndex + 1) + "个样品占用",
                                R.drawable.ic_sample_status_error);
                    }
                    return;
                }

                // The second check covers every stored layer with this code in any hole, because
                // the query filters on the code alone.
                List<SampleLayer> availableSampleLayer = MyApplication.sampleLayerBox()
                        .query()
                        .equal(SampleLayer_.qrcodeProperty, result, StringOrder.CASE_SENSITIVE)
                        .build()
                        .find();

                if (availableSampleLayer.isEmpty()) {
                    // A code the store does not know is taken: the layer is marked status 0 with
                    // error 8001, which onApplyComplete later looks for, and is passed to the
                    // presenter. Rescanning the layer's own code changes nothing.
                    if (currentLayer != null && !result.equals(currentLayer.getQrcode())) {
                        currentLayer.setStatus(0);
                        currentLayer.setErrorResult("8001", "二维码等待进行重复检查");
                        currentLayer.setQrcode(result);
                        addLayers(Arrays.asList(currentLayer));
                    }
                    return;
                }

                // Look for a stored row that belongs to the current layer. When none does, the code is
                // held by other samples and is refused; the message depends on how many hold it.
                int sampleIndex = -1;
                // 判断扫描的结果是是不是当前的二维码
                for (int i = 0; i < availableSampleLayer.size(); i++) {
                    if (availableSampleLayer.get(i).getMapid().equals(currentLayer.getMapid())) {
                        sampleIndex = i;
                        break;
                    }
                }

                // When a stored row for the current layer exists, no toast is shown and the layer
                // is left as it is.
                if (sampleIndex == -1) {
                    if (availableSampleLayer.size() == 1) {
                        ToastUtils.showIconToast(this, "该二维码已被其他样品占用",
                                R.drawable.ic_sample_status_error);
                    } else {
                        ToastUtils.showIconToast(this, "该二维码已被多个样品占用",
                                R.drawable.ic_sample_status_error);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hole_experiment_editor);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extras are optional. Without KEY_CONTENT, holeId stays null, and projectInfo is
        // loaded only when the hole record exists and names a project.
        if (getIntent() != null && null != getIntent().getExtras()) {
            if (getIntent().getExtras().containsKey("KEY_CONTENT")) {
                holeId = getIntent().getExtras().getString("KEY_CONTENT");
                if (!TextUtils.isEmpty(holeId)) {
                    // The hole record is used only to find its project id; the first match is
                    // taken.
                    HoleDetailInfo info = MyApplication.holeDetailInfoBox()
                            .query()
                            .equal(HoleDetailInfo_.holeId, holeId, StringOrder.CASE_SENSITIVE)
                            .build()
                            .findFirst();
                    if (info != null && !TextUtils.isEmpty(info.getProjectId())) {
                        projectInfo = MyApplication.projectInfoBox()
                                .query()
                                .equal(ProjectInfo_.projectId, info.getProjectId(),
                                        StringOrder.CASE_SENSITIVE)
                                .build()
                                .findFirst();
                    }
                }
            }
            if (getIntent().getExtras().containsKey("KEY_FORM")) {
                // getLong returns a primitive, so formId is non-null whenever the key is present.
                formId = getIntent().getExtras().getLong("KEY_FORM");
            }
            if (getIntent().getExtras().containsKey("KEY_EDITABLE")) {
                editable = getIntent().getExtras().getBoolean("KEY_EDITABLE");
            }
        }
        controllerLayout = findViewById(R.id.controller);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewPager);
        // Keeps up to 20 pages on each side of the current one attached, rather than destroyed and
        // recreated as the user swipes.
        viewPager.setOffscreenPageLimit(20);
        tabTitles = new ArrayList<>();

        pagerAdapter = new SampleFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setTitle(pagerAdapter.getPageTitle(position));
                // The size check guards against a page event that arrives while the list is
                // shorter than the pager expects.
                if (null != sampleLayers && sampleLayers.size() > position) {
                    formId = sampleLayers.get(position).id;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        Box<SampleLayer> sampleLayerAB = MyApplication.sampleLayerBox();
        final HoleSampleLayerEditorActivity that = this;
        // Layers of this hole with status 99 or no status are left out, and the rest are ordered
        // by sampleNo, which becomes the page order. The subscription delivers the result now and
        // again after each change to the box, on the main thread, through setSampleLayers.
        sampleLayerAB
                .query()
                .equal(SampleLayer_.holeIdProperty, getProjectId(), StringOrder.CASE_SENSITIVE)
                .notEqual(SampleLayer_.statusProperty, 99L)
                .and()
                .notNull(SampleLayer_.statusProperty)
                .order(SampleLayer_.sampleNoProperty)
                .build()
                .subscribe(subscription)
                .on(AndroidScheduler.mainThread())
                .onError(new ErrorObserver() {
                    @Override
                    public void onError(Throwable e) {
                        // Query errors are only printed, and the pager keeps whatever it showed
                        // before.
                        e.printStackTrace();
                    }
                })
                .observer(that::onSampleLayersLoaded);
    }

    @Override
    protected void onDestroy() {
        subscription.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_apply_with_help, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // The help and edit items consume the click without acting, and onPrepareOptionsMenu
            // keeps both hidden.
            case R.id.id_menu_help:
                return true;
            case R.id.id_menu_edit:
                return true;
            case R.id.id_menu_apply:
                // With no layers there is nothing to save, so apply just closes.
                if (sampleLayers == null || sampleLayers.isEmpty()) {
                    finish();
                    return true;
                }
                Map<String, Object> params = new HashMap<>();
                StringBuilder errMsg = new StringBuilder();
                StringBuilder sampleNoErrMsg = new StringBuilder();
                List<String> sampleNoCache = new ArrayList<>();
                List<String> repeatedSampleNos = new ArrayList<>();

                // Every layer is checked even after an error, so one toast lists all problems:
                // per-page valid() messages prefixed with the 1-based page, then duplicate sample
                // numbers. Each duplicate is named once; for example, three layers numbered A give
                // a single line for A. Blank numbers are never compared.
                for (int i = 0; i < sampleLayers.size(); i++) {
                    String errorMessage = sampleLayers.get(i).valid();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        errMsg.append("第" + (i + 1) + "页:\n");
                        errMsg.append(errorMessage);
                    }

                    String sampleNo = sampleLayers.get(i).getSampleNo();
                    if (TextUtils.isEmpty(sampleNo)) continue;

                    if (!sampleNoCache.contains(sampleNo)) {
                        sampleNoCache.add(sampleNo);
                    } else {
                        if (!repeatedSampleNos.contains(sampleNo)) {
                            repeatedSampleNos.add(sampleNo);
                            sampleNoErrMsg.append("取样编号:" + sampleNo + "有重复，请检查\n");
                        }
                    }
                }

                if (TextUtils.isEmpty(errMsg) && TextUtils.isEmpty(sampleNoErrMsg)) {
                    // 说明没有错误，设置sort_no
                    Map<String, Integer> lastSortNos = new HashMap<>();
                    for (SampleLayer samplelayer : sampleLayers) {
                        // A new sort number is the highest stored integer number plus one, e.g. "7"
                        // becomes "8", and each further new layer of the same hole and lab type
                        // takes the next one. It is "1" when no stored sample has an integer
                        // number. Layers that already have a sortNo keep it.
                        if (TextUtils.isEmpty(samplelayer.getSortNo())) {
                            String sortKey = samplelayer.getProjectId() + "|" + samplelayer.getHoleId() + "|" + samplelayer.getLabType();
                            Integer lastSortNo = lastSortNos.get(sortKey);
                            if (lastSortNo == null) {
                                lastSortNo = 0;
                                // 取同钻孔同实验类型已存样品中最大的 sortNo
                                List<SampleLayer> storedLayers = MyApplication.sampleLayerBox().
                                        query().
                                        equal(SampleLayer_.projectIdProperty, samplelayer.getProjectId(), StringOrder.CASE_SENSITIVE).
                                        equal(SampleLayer_.holeIdProperty, samplelayer.getHoleId(), StringOrder.CASE_SENSITIVE).
                                        equal(SampleLayer_.labTypeProperty, samplelayer.getLabType(), StringOrder.CASE_SENSITIVE).
                                        build().find();
                                // Stored values that are not integers, null included because
                                // parseInt throws NumberFormatException for it, are skipped; for
                                // example, stored 3, A and 5 make the next number 6.
                                for (SampleLayer storedLayer : storedLayers) {
                                    try {
                                        lastSortNo = Math.max(lastSortNo, Integer.parseInt(storedLayer.getSortNo()));
                                    } catch (NumberFormatException e) {
                                        // 非整数的 sortNo 不参与计算
                                    }
                                }
                            }
                            lastSortNo++;
                            lastSortNos.put(sortKey, lastSortNo);
                            samplelayer.setSortNo(lastSortNo + "");
                        }
                    }

                    final HoleSampleLayerEditorActivity that = this;
                    // The whole list is written in one background transaction, and onApplyComplete
                    // receives the outcome. The menu handler returns before the write finishes.
                    MyApplication.boxStore()
                            .runInTxAsync(that::saveSampleLayers,
                                    that::onApplyComplete);
                } else {
                    // Nothing is saved while any error remains.
                    showToast(errMsg.toString() + sampleNoErrMsg.toString());
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem editlay = menu.findItem(R.id.id_menu_edit);
        if (editlay != null) {
            // isLoaded and isEditing both return editable, so this is editable && !editable, and
            // the edit item is never shown.
            editlay.setVisible(isLoaded() && !isEditing());
        }
        MenuItem apply = menu.findItem(R.id.id_menu_apply);
        if (apply != null) {
            // Same as isLoaded() && isEditing(). Both return editable, so apply shows
            // exactly when the editor was opened as editable.
            apply.setVisible(!(!isLoaded() || !isEditing()));
        }
        MenuItem helplay = menu.findItem(R.id.id_menu_help);
        if (helplay != null) {
            helplay.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onFinish() {
        // Presenter callback. It rebuilds every page so the fragments show the layers' current
        // values, and it logs the layer last targeted by a scan.
        pagerAdapter.notifyDataSetChanged();
        LogUtils.error("二维码被其他样品占用，已清空:" + currentLayer);
    }

    private void onSampleLayersLoaded(List<SampleLayer> list) {
        setSampleLayers(list);
    }

    private void saveSampleLayers() {
        // Puts the whole in-memory list, new and changed layers alike, inside the transaction that
        // apply starts.
        MyApplication.sampleLayerBox().put(sampleLayers);
    }

    private void startSync() {
        startSyncTask();
    }

    /**
     * Pages are created by position only. Each fragment is told its index, and the activity
     * exposes the layer at that index through getInfo.
     */
    private class SampleFragmentAdapter extends FragmentStatePagerAdapter {

        public SampleFragmentAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return SampleLayerEditFragment.newInstanceAt(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // With POSITION_NONE, every notifyDataSetChanged destroys and recreates all pages, so
            // no page keeps a fragment built for another layer after the list is reordered or
            // shrinks.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return sampleLayers.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "岩土水样记录(" + (position + 1) + "/" + getCount() + ")";
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The base class may return a fragment restored from saved state rather than one from
            // getItem, so the position is set again here to match the current index.
            SampleLayerEditFragment fragment = (SampleLayerEditFragment) super.instantiateItem(container, position);
            fragment.setPosition(position);
            return fragment;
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
    }

    @Override
    public List<KeyValue> getKeyValues() {
        return null;
    }

    @Override
    public boolean isSubmitted() {
        // Reports dirty, which a scan result or setReadOnly sets.
        return dirty;
    }

    @Override
    public boolean isEditing() {
        return editable;
    }

    @Override
    public boolean isLoaded() {
        // Returns the same flag as isEditing.
        return editable;
    }


    public void saveLayers(List<SampleLayer> layers) {
        // Hands layers to the presenter as appended ones; onApplyComplete passes all stored layers
        // of a hole here.
        presenter.onSampleLayersAppended(layers);
    }

    @Override
    public String getProjectId() {
        // Returns the hole id, not a project id, and the layer query and the sync task use it as
        // the hole id.
        return holeId;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        // Stores the flag in dirty, so isSubmitted returns the value last passed here or set by a
        // scan.
        dirty = readOnly;
    }

    @Override
    public ProjectInfo getProjectInfo() {
        return projectInfo;
    }

    public void addLayers(List<SampleLayer> layers) {
        // Passes layers to the presenter's load handler; onActivityResult sends the single layer
        // that took a new code.
        presenter.onSampleLayersLoaded(layers);
    }

    @Override
    public Map<String, String> getAttributes() {
        return null;
    }

    @Override
    public SampleLayer getInfo(int index) {
        // Indexes straight into the list, so an index outside 0..size-1 throws.
        return sampleLayers.get(index);
    }
}
