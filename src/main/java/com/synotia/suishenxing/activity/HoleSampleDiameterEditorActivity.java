/*
 * Shows one hole's sample diameter records as swipeable pages, with one
 * SampleDiameterEditorFragment per record, and saves them all together. onCreate reads the hole
 * id, the selected record id and the edit flag from the intent. It then subscribes to an ObjectBox
 * query whose results arrive on the main thread and rebuild the shared diameters list, the tabs
 * and the title. The fragments read their records back through getInfo. Apply checks every page
 * and writes the whole list in an async transaction; on success it replaces any matching pending
 * diameter sync task for the hole with a new one, then closes.
 */
package com.synotia.suishenxing.activity;

import android.content.Context;
import android.content.Intent;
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
import com.synotia.suishenxing.beans.layer.experiment.SampleDiameter;
import com.synotia.suishenxing.beans.layer.experiment.SampleDiameter_;
import com.synotia.suishenxing.fragment.SampleDiameterEditorFragment;

import io.objectbox.Box;
import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.editor.ProjectDataView;
import app.editor.SampleEditView;

import app.view.RxContract;

/**
 * Acts as the ProjectDataView that each page fragment reads from; getProjectId answers with the
 * hole id here, not a project id.
 */
public class HoleSampleDiameterEditorActivity extends BaseActivity implements ProjectDataView<SampleDiameter> {
    /**
     * Hole id taken from KEY_CONTENT; it also filters the records by HOLE_ID and is the only sync
     * task parameter.
     */
    private String holeId;
    private ProjectInfo projectInfo;
    private List<String> pageNumbers;
    private boolean autoSelect = true;
    private boolean editable;
    /**
     * Id of the record whose page should be selected; it starts from the intent and follows the
     * page the user swipes to, so a reload keeps the same record in view.
     */
    private Long formId;
    private RelativeLayout controllerLayout;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private int currentPage = 0;
    /**
     * Holds the query subscription so that onDestroy can cancel it.
     */
    private DataSubscriptionList subscriptionList = new DataSubscriptionList();
    private DiameterPagerAdapter pagerAdapter;
    private ProjectLayerStandard layerStandard;
    private SampleEditView dataHelper;
    /**
     * The one list shared with the pager adapter and the fragments; it is refilled in place, never
     * reassigned, so the adapter always counts the current contents.
     */
    private List<SampleDiameter> diameters = new ArrayList<>();

    /**
     * Opens the pages with the apply item hidden, since isEditing and isLoaded both return the
     * editable flag.
     */
    public static void startReadOnly(Context context, String holeId, Long formId) {
        Intent intent = new Intent(context, HoleSampleDiameterEditorActivity.class);
        intent.putExtra("KEY_CONTENT", holeId);
        intent.putExtra("KEY_FORM", formId);
        intent.putExtra("KEY_EDITABLE", false);
        context.startActivity(intent);
    }

    public static void startEditable(Context context, String holeId, Long formId) {
        Intent intent = new Intent(context, HoleSampleDiameterEditorActivity.class);
        intent.putExtra("KEY_CONTENT", holeId);
        intent.putExtra("KEY_FORM", formId);
        intent.putExtra("KEY_EDITABLE", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hole_experiment_editor);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("KEY_CONTENT")) {
                holeId = getIntent().getExtras().getString("KEY_CONTENT");
                if (!TextUtils.isEmpty(holeId)) {
                    // The project is found through the hole's own record; if the hole or its
                    // projectId is missing, projectInfo stays null.
                    HoleDetailInfo holeDetailInfo = MyApplication.holeDetailInfoBox().query().equal(HoleDetailInfo_.holeId, holeId, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
                    if (holeDetailInfo != null && !TextUtils.isEmpty(holeDetailInfo.getProjectId())) {
                        projectInfo = MyApplication.projectInfoBox().query().equal(ProjectInfo_.projectId, holeDetailInfo.getProjectId(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
                    }
                }
            }
            if (getIntent().getExtras().containsKey("KEY_FORM")) {
                // A null formId passed to the starters still stores the key, so getLong returns 0
                // here rather than leaving formId null.
                formId = getIntent().getExtras().getLong("KEY_FORM");
            }
            if (getIntent().getExtras().containsKey("KEY_EDITABLE")) {
                editable = getIntent().getExtras().getBoolean("KEY_EDITABLE");
            }
        }
        controllerLayout = findViewById(R.id.controller);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewPager);
        // Keeps up to three pages on each side of the current one alive, so nearby fragments are
        // not rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(3);
        pageNumbers = new ArrayList<>();
        pagerAdapter = new DiameterPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setTitle(pagerAdapter.getPageTitle(position));
                // The size check covers a selection callback for a position that is past the end
                // of a list that has just shrunk.
                if (diameters != null && diameters.size() > position) {
                    formId = diameters.get(position).id;
                }
            }
        });
        final HoleSampleDiameterEditorActivity activity = this;
        // Observe this hole's diameter records and rebuild the pages whenever they change
        MyApplication.sampleDiameterBox().query().equal(SampleDiameter_.HOLE_ID, getProjectId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(SampleDiameter_.IS_DEL, false).or().isNull(SampleDiameter_.IS_DEL).order(SampleDiameter_.SORT_NO, 8).build().subscribe(subscriptionList).on(AndroidScheduler.mainThread()).onError(new ErrorObserver() {
            @Override
            public void onError(Throwable e) {
                // Query errors are only printed; the pages keep whatever they last showed.
                e.printStackTrace();
            }
        }).observer(list -> activity.onDiametersLoaded(list));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the edit, apply and help items; onPrepareOptionsMenu decides which of them are
        // visible.
        getMenuInflater().inflate(R.menu.menu_apply_with_help, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Map<String, String> attributeMap = new HashMap<>();
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.id_menu_apply:
                // With no records, apply just closes, since there is nothing to check or save.
                if (diameters == null || diameters.isEmpty()) {
                    finish();
                    return true;
                }
                StringBuilder builder = new StringBuilder();
                // Collects the errors of every page instead of stopping at the first; with errors
                // on pages 1 and 3 the toast lists 第1页: and 第3页:, each followed by its message,
                // and nothing is saved.
                for (int i = 0; i < diameters.size(); i++) {
                    String errInfo = diameters.get(i).getInputError();
                    if (!TextUtils.isEmpty(errInfo)) {
                        builder.append("第" + (i + 1) + "页:\n");
                        builder.append(errInfo);
                    }
                }
                if (!TextUtils.isEmpty(builder)) {
                    showToast(builder.toString());
                    return true;
                }
                final HoleSampleDiameterEditorActivity activity = HoleSampleDiameterEditorActivity.this;
                // The write runs in a background transaction, and its callback is not on the UI
                // thread, which is why onSaveComplete posts its UI work through runOnUiThread.
                MyApplication.boxStore().runInTxAsync(() -> activity.saveDiameters(), (aVoid, throwable) -> activity.onSaveComplete(aVoid, throwable));
                return true;
            case R.id.id_menu_help:
            // Help and edit are consumed without any action.
            case R.id.id_menu_edit:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item_apply = menu.findItem(R.id.id_menu_edit);
        if (item_apply != null) {
            // Because isLoaded and isEditing return the same flag, this condition is never true
            // and the edit item stays hidden.
            item_apply.setVisible(isLoaded() && !isEditing());
        }
        item_apply = menu.findItem(R.id.id_menu_apply);
        if (item_apply != null) {
            // Apply is shown only when the activity was opened editable.
            item_apply.setVisible(isLoaded() && isEditing());
        }
        item_apply = menu.findItem(R.id.id_menu_help);
        if (item_apply != null) {
            item_apply.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void onDiametersLoaded(List<SampleDiameter> list) {
        showSampleDiameters(list);
    }

    void showSampleDiameters(List<SampleDiameter> list) {
        // Clearing and refilling keeps the adapter pointed at the same list; the adapter is then
        // told that the count changed.
        diameters.clear();
        diameters.addAll(list);
        pagerAdapter.notifyDataSetChanged();
        int count = list.size();
        pageNumbers.clear();
        for (int i = 0; i < count; i++) {
            pageNumbers.add(i + 1 + "");
        }
        // Picks the page whose record id equals formId, or else the first; for example, with five
        // records and formId matching the third, currentPage is 2 and the title reads
        // 编辑孔径表记录(3/5).
        if (count > 0) {
            currentPage = 0;
            for (int i = 0; i < count; i++) {
                if (list.get(i).id.equals(formId)) {
                    currentPage = i;
                    break;
                }
            }
        }
        String[] mTitles = new String[pageNumbers.size()];
        pageNumbers.toArray(mTitles);
        // The tabs are rebound with titles 1..n on each load, so their count matches the new
        // pages.
        tabLayout.setViewPager(viewPager, mTitles);
        tabLayout.setCurrentTab(currentPage);
        setTitle(pagerAdapter.getPageTitle(currentPage));
    }

    private void saveDiameters() {
        // Every page passed getInputError, the diameter's only completeness check, so the list's
        // 请完善新建的孔径信息 flag is cleared here.
        for (SampleDiameter diameter : diameters) diameter.setErrorResult(null);
        // Stores every record in one put, inside the transaction started by runInTxAsync.
        MyApplication.sampleDiameterBox().put(diameters);
    }

    private void onSaveComplete(Void aVoid, Throwable e) {
        // A failed save leaves the activity open and says so.
        if (e == null) {
            final HoleSampleDiameterEditorActivity activity = HoleSampleDiameterEditorActivity.this;
            // The sync task is queued on the UI thread before the activity closes.
            runOnUiThread(() -> activity.onSyncEnqueued());
            finish();
        } else {
            runOnUiThread(() -> showToast("保存失败，请重试"));
        }
    }

    private void onSyncEnqueued() {
        queueDiameterSyncTask();
    }

    /**
     * Drops earlier SYNC_DIAMETER_LIST tasks that are still waiting, running or failed and whose
     * params equal the Gson JSON of the same one-key map, then stores a fresh task, so repeated
     * saves for a hole do not pile up matching tasks.
     */
    private void queueDiameterSyncTask() {
        ToastUtils.showIconToast(this, "正在发起同步任务，请稍候", R.drawable.ic_actionbar_sync_start);
        Box<TaskInfo> taskBox = MyApplication.taskInfoBox();
        Map<String, Object> extras = new HashMap<>();
        extras.put("holeId", getProjectId());
        taskBox.query().equal(TaskInfo_.type, TaskInfo.TaskType.SYNC_DIAMETER_LIST.getValue(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .in(TaskInfo_.state, new String[]{TaskInfo.TaskState.WAITING.getValue(), TaskInfo.TaskState.DOING.getValue(), TaskInfo.TaskState.FAILURE.getValue()}, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(TaskInfo_.params, new Gson().toJson(extras), QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove();
        MyApplication.taskInfoBox().put(new TaskInfo(TaskInfo.TaskType.SYNC_DIAMETER_LIST, extras));
    }

    @Override
    public List<KeyValue> getKeyValues() {
        // This screen offers no key-value or attribute data; both of these getters return null.
        return null;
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
        return projectInfo;
    }

    @Override
    public SampleDiameter getInfo(int position) {
        // Page fragments get only their index; this returns the record at that index from the
        // shared list and throws if the index is past its end.
        return diameters.get(position);
    }

    @Override
    public Map<String, String> getAttributes() {
        return null;
    }

    @Override
    public void reload() {

    }

    @Override
    protected void onDestroy() {
        // Cancelling before super stops query callbacks from reaching an activity that is being
        // destroyed.
        subscriptionList.cancel();
        super.onDestroy();
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> views) {
    }

    protected void onPermissionsResult(List<com.tbruyelle.rxpermissions2.Permission> rxPermissions) {

    }

    /**
     * A stateful adapter destroys fragments outside the offscreen window and keeps their saved
     * state; saveState and restoreState here only add debug logging.
     */
    private class DiameterPagerAdapter extends FragmentStatePagerAdapter {
        public DiameterPagerAdapter(FragmentManager fm) {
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
            // The page count reads the shared list directly, so the notifyDataSetChanged call
            // after each refill is what updates it.
            return diameters.size();
        }

        @Override
        public Fragment getItem(int position) {
            return SampleDiameterEditorFragment.newInstance(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title shows the 1-based position over the total; for example, position 0 of 4
            // pages gives 编辑孔径表记录(1/4).
            return "编辑孔径表记录(" + (position + 1) + "/" + getCount() + ")";
        }
    }
}
