/*
 * Screen for editing or viewing the layers of one hole, with one layer per ViewPager page and a
 * numbered tab for each. onCreate reads the project id (sent as the title extra), the hole id, the
 * starting layer id and the edit flag, then asks ProjectLayerPresenter to load layer details. The
 * presenter's callbacks fill the option lists, statistics and project standard. showLayerCounts
 * then subscribes to an ObjectBox query for the hole's layers. Each delivered list goes through
 * showLayers and the main-thread Handler into the shared layers list that the pager adapter
 * counts. Each HoleLayerFragment reaches its layer and options through the HoleLayerEditListener
 * methods and saves through saveLayerInfo.
 */
package com.synotia.suishenxing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.flyco.tablayout.SlidingTabLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.HoleLayerInfo;
import com.synotia.suishenxing.beans.HoleLayerInfo_;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.layer.ProjectLayerStandard;
import com.synotia.suishenxing.fragment.HoleLayerFragment;
import com.synotia.suishenxing.mvp.presenter.ProjectLayerPresenter;

import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.view.RxContract;

import app.contract.ProjectLayerContract;

public class HoleLayerEditorActivity extends BaseActivity implements HoleLayerFragment.HoleLayerEditListener, ProjectLayerContract.View2 {
    private final static int MSG_UPDATE_LAYERS = 0x01;

    private ViewPager viewPager;
    private SlidingTabLayout slidingTabLayout;
    /**
     * Starting state of the lock toggle; the click listener keeps btnCheck's selected state equal
     * to this flag, and isDataLocked reads that selected state.
     */
    private boolean checked = true;
    private ImageView btnCheck;
    private PageAdapter pagerAdapter;
    private String title;
    private String content;
    /**
     * Page to select when the tab strip is rebuilt; showLayers sets it before posting, and the
     * Handler reads this field when it applies the new list.
     */
    private int currentIndex = 0;
    private List<String> tabTitles;
    private LinearLayout layoutCheck;
    private boolean editable;
    /**
     * Id of the layer to show. It starts from the KEY_FORM extra and then follows the selected
     * page, so a re-delivered query result lands on the layer the user was viewing.
     */
    private Long formId;
    /**
     * Collects the query subscriptions made in showLayerCounts so that onDestroy can cancel them
     * together.
     */
    private DataSubscriptionList subscriptions = new DataSubscriptionList();
    /**
     * List that the pager counts and getLayerInfo indexes; its contents are replaced only in the
     * Handler, on the main thread.
     */
    private List<HoleLayerInfo> layers = new ArrayList<>();
    List<KeyValue> otherValues = new ArrayList<>();
    List<KeyValue> supplementValues = new ArrayList<>();
    List<KeyValue> ageValues = new ArrayList<>();
    List<KeyValue> causeValues = new ArrayList<>();
    List<KeyValue> soilNameValues = new ArrayList<>();
    List<KeyValue> soilTypeValues = new ArrayList<>();
    List<KeyValue> weatheringValues = new ArrayList<>();
    List<KeyValue> plasticityValues = new ArrayList<>();
    List<KeyValue> colorValues = new ArrayList<>();
    List<KeyValue> hardDegreeValues = new ArrayList<>();  //坚硬程度
    List<KeyValue> densityValues = new ArrayList<>(); //密实程度
    List<KeyValue> humidityValues = new ArrayList<>();
    List<KeyValue> roundnessValues = new ArrayList<>();
    List<KeyValue> uniformityValues = new ArrayList<>();
    List<KeyValue> inclusionValues = new ArrayList<>();
    List<KeyValue> remarkValues = new ArrayList<>();
    List<KeyValue> odorValues = new ArrayList<>();
    List<KeyValue> jointDevelopmentValues = new ArrayList<>();
    private List<String> pageNames = new ArrayList<>();
    /**
     * Set by showLayerStatistics and returned unchanged by getOptionsByField; null until the
     * presenter has called showLayerStatistics.
     */
    private Map<Integer, List<KeyValue>> attributeMap;
    private ProjectLayerStandard projectStandard;
    private RelativeLayout controller;
    private ProjectLayerPresenter presenter;

    /**
     * Opens the editor with editing on, which shows the lock toggle, and waits for a result;
     * saveLayerInfo is what sets RESULT_OK.
     */
    public static void startEditorForResult(Activity activity, String title, String content, Long formLayerId, int requestCode) {
        Intent intent = new Intent(activity, HoleLayerEditorActivity.class);
        intent.putExtra("KEY_TITLE", title);
        intent.putExtra("KEY_CONTENT", content);
        intent.putExtra("KEY_FORM", formLayerId);
        intent.putExtra("KEY_EDITABLE", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the same screen read-only, with the lock toggle hidden, without waiting for a result.
     */
    public static void startEditor(Context context, String title, String content, Long formLayerId) {
        Intent intent = new Intent(context, HoleLayerEditorActivity.class);
        intent.putExtra("KEY_TITLE", title);
        intent.putExtra("KEY_CONTENT", content);
        intent.putExtra("KEY_FORM", formLayerId);
        intent.putExtra("KEY_EDITABLE", false);
        context.startActivity(intent);

    }

    private void showHelpTip() {
        // The popup sits near the top-right corner, shifted left by the pixel size of 10 dp and
        // down by 50 dp plus the status bar height; if dp2px gave 20 and 100 and the bar were 48
        // px, the offsets would be -20 and 148.
        int xoff = 0 - DensityUtils.dp2px(this, 10.0F);

        int yoff = (int) (DensityUtils.dp2px(this, 50.0F) + getResources().getDimension(R.dimen.status_bar_height));
        // The tip layout is shown as inflated, with nothing bound in the callback; touching
        // outside closes it, and the window behind is dimmed to half alpha.
        new LoadingDialog2.PopupBuilder(this)
                .setContentView(R.layout.popup_actionbar_tip, new LoadingDialog2.PopupViewCallback() {
                    @Override
                    public void onViewCreated(PopupWindow popupWindow, LayoutInflater inflater, View contentView) {
                    }
                }).setOutsideTouchable(true).setBackgroundAlpha(0.5f).build()
                .showAtLocation(getWindow().getDecorView(), Gravity.RIGHT | Gravity.TOP, xoff, yoff);
    }

    @Override
    public void showLayerNames(List<String> layerOrders) {
        this.pageNames.clear();
        this.pageNames.addAll(layerOrders);
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        presenters.add(presenter = new ProjectLayerPresenter(this));

    }

    /**
     * Builds tab labels "1".."n" and picks the page whose layer id equals formId, then hands both
     * to the Handler. For example, with 3 layers where the second has formId, the labels are 1, 2,
     * 3 and currentIndex is 1.
     */
    void showLayers(List<HoleLayerInfo> layers) {
        int count = layers.size();
        tabTitles.clear();
        for (int i = 0; i < count; i++)
            tabTitles.add((i + 1) + "");
        String[] array = new String[tabTitles.size()];
        tabTitles.toArray(array);
        // With an empty list currentIndex keeps its previous value, and the Handler skips the tab
        // setup.
        if (count > 0) {
            currentIndex = 0;
            for (int i = 0; i < count; i++) {
                // Long ids are compared with equals; a null formId matches nothing, so the first
                // page is chosen.
                if (layers.get(i).id.equals(formId)) {
                    currentIndex = i;
                    break;
                }
            }
        }
        Message msg = messageHandler.obtainMessage(MSG_UPDATE_LAYERS);
        msg.obj = new Pair<>(layers, array);
        msg.arg1 = currentIndex;
        // Drops any update still queued so that only the newest list is applied when several
        // results arrive close together.
        messageHandler.removeMessages(MSG_UPDATE_LAYERS);
        messageHandler.sendMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hole_layer_editor);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("KEY_TITLE"))
                title = getIntent().getExtras().getString("KEY_TITLE");
            if (getIntent().getExtras().containsKey("KEY_CONTENT"))
                content = getIntent().getExtras().getString("KEY_CONTENT");
            if (getIntent().getExtras().containsKey("KEY_FORM"))
                formId = getIntent().getExtras().getLong("KEY_FORM");
            if (getIntent().getExtras().containsKey("KEY_EDITABLE"))
                editable = getIntent().getExtras().getBoolean("KEY_EDITABLE");
        }

        controller = findViewById(R.id.controller);
        slidingTabLayout = findViewById(R.id.slidingTabLayout);
        layoutCheck = findViewById(R.id.layoutCheck);
        // Only the editable mode started by startEditorForResult shows the lock toggle row.
        layoutCheck.setVisibility(editable ? View.VISIBLE : View.GONE);
        btnCheck = findViewById(R.id.btnCheck);
        viewPager = findViewById(R.id.viewPager);
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // their fragments on each swipe.
        viewPager.setOffscreenPageLimit(3);
        tabTitles = new ArrayList<>();
        // The adapter starts with zero pages because layers is empty until the first Handler
        // update.
        pagerAdapter = new PageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The toolbar title shows the page position, for example "(2/3)", from
                // PageAdapter.getPageTitle.
                setTitle(pagerAdapter.getPageTitle(position));
                if (layers != null && layers.size() > position) {
                    formId = layers.get(position).id;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        btnCheck.setSelected(checked);
        btnCheck.setOnClickListener(v -> {
            checked = !checked;
            btnCheck.setSelected(checked);
        });
        // Loads the layer details by project id; presenter must already have been assigned in
        // addPresenters, or this call fails.
        presenter.loadLayerDetail(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.id_menu_help: {
                showHelpTip();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Created during construction on the main thread, so it handles messages on the main looper,
     * where views and the adapter may be touched.
     */
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == MSG_UPDATE_LAYERS) {
                Pair<List<HoleLayerInfo>, String[]> pair = (Pair<List<HoleLayerInfo>, String[]>) msg.obj;
                if (pair != null) {
                    // Copies into the existing list rather than replacing it, because the adapter
                    // and getLayerInfo read this same object.
                    layers.clear();
                    layers.addAll(pair.first);
                    // Must follow the copy so getCount sees the new size. With the default
                    // getItemPosition of FragmentStatePagerAdapter, pages that already exist keep
                    // their fragments.
                    pagerAdapter.notifyDataSetChanged();
                    // The tab strip is bound only when there is at least one title, and it is then
                    // moved to currentIndex as set by showLayers.
                    if (pair.second != null && pair.second.length > 0) {
                        slidingTabLayout.setViewPager(viewPager, pair.second);
                        slidingTabLayout.setCurrentTab(currentIndex);
                    }
                }
            }

        }
    };

    /** A closed editor gets no later layer list (a sync that replaces the layers empties it first). */
    @Override
    protected void onDestroy() {
        // Cancels every query subscription added by showLayerCounts.
        subscriptions.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void showLayerCounts(final Map<Integer, List<KeyValue>> attributeMap) {
        // Map keys are view ids of the form fields; keys not listed here are ignored. Each list is
        // cleared and refilled in place, so callers holding a list returned by an option getter
        // see the new entries.
        for (Map.Entry<Integer, List<KeyValue>> entry : attributeMap.entrySet()) {

            switch (entry.getKey()) {
                case R.id.soilType:
                    soilTypeValues.clear();
                    soilTypeValues.addAll(entry.getValue());
                    break;
                case R.id.soilName:
                    soilNameValues.clear();
                    soilNameValues.addAll(entry.getValue());
                    break;
                case R.id.hardDegree:
                    hardDegreeValues.clear();
                    hardDegreeValues.addAll(entry.getValue());
                    break;
                case R.id.jointDevelopment:
                    jointDevelopmentValues.clear();
                    jointDevelopmentValues.addAll(entry.getValue());
                    break;
                case R.id.color:
                    colorValues.clear();
                    colorValues.addAll(entry.getValue());
                    break;
                case R.id.weathering:
                    weatheringValues.clear();
                    weatheringValues.addAll(entry.getValue());
                    break;
                case R.id.plasticity:
                    plasticityValues.clear();
                    plasticityValues.addAll(entry.getValue());
                    break;
                case R.id.odor:
                    odorValues.clear();
                    odorValues.addAll(entry.getValue());
                    break;
                case R.id.density:
                    densityValues.clear();
                    densityValues.addAll(entry.getValue());
                    break;
                case R.id.humidity:
                    humidityValues.clear();
                    humidityValues.addAll(entry.getValue());
                    break;
                case R.id.roundness:
                    roundnessValues.clear();
                    roundnessValues.addAll(entry.getValue());
                    break;
                case R.id.uniformity:
                    uniformityValues.clear();
                    uniformityValues.addAll(entry.getValue());
                    break;
                case R.id.inclusion:
                    inclusionValues.clear();
                    inclusionValues.addAll(entry.getValue());
                    break;
                case R.id.age:
                    ageValues.clear();
                    ageValues.addAll(entry.getValue());
                    break;
                case R.id.cause:
                    causeValues.clear();
                    causeValues.addAll(entry.getValue());
                    break;
            }

        }

        // Queries this hole's layers, matching the title extra against projectId and the content
        // extra against holeId, both case-sensitively.
        MyApplication.holeLayerInfoBox().query().equal(HoleLayerInfo_.projectId, title, QueryBuilder.StringOrder.CASE_SENSITIVE)

                .equal(HoleLayerInfo_.holeId, content, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(HoleLayerInfo_.status, 0L).or().isNull(HoleLayerInfo_.status).order(HoleLayerInfo_.layerId).build()
                .subscribe(subscriptions)
                .on(io.objectbox.android.AndroidScheduler.mainThread())

                .onError(new ErrorObserver() {
                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }).observer(list -> showLayers(list));

    }

    @Override
    public void saveLayerInfo(HoleLayerInfo layerInfo) {
        // Marks the result OK before storing. The put then makes the subscribed query deliver a
        // fresh list, which rebuilds the pages through showLayers.
        setResult(Activity.RESULT_OK);
        MyApplication.holeLayerInfoBox().put(layerInfo);


    }

    @Override
    public HoleLayerInfo getLayerInfo(int index) {
        // index must be a page position below layers.size(); the fragment at that position reads
        // its layer here.
        if (layers != null)
            return layers.get(index);
        return null;
    }

    @Override
    public Map<Integer, List<KeyValue>> getOptionsByField() {
        return attributeMap;
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    @Override
    public List<KeyValue> getAgeOptions() {
        return ageValues;
    }

    @Override
    public List<KeyValue> getStandardOptions() {
        return supplementValues;
    }

    @Override
    public List<KeyValue> getCodeOptions() {
        return otherValues;
    }

    @Override
    public List<KeyValue> getCauseOptions() {
        return causeValues;
    }

    @Override
    public List<KeyValue> getSoilTypeOptions() {
        return soilTypeValues;
    }

    @Override
    public List<KeyValue> getWeatheringOptions() {
        return weatheringValues;
    }

    @Override
    public List<KeyValue> getPlasticityOptions() {
        return plasticityValues;
    }

    @Override
    public List<KeyValue> getOdorOptions() {
        return odorValues;
    }

    @Override
    public List<KeyValue> getColorOptions() {
        return colorValues;
    }

    @Override
    public List<KeyValue> getHardDegreeOptions() {
        return hardDegreeValues;
    }

    @Override
    public List<KeyValue> getDensityOptions() {
        return densityValues;
    }

    @Override
    public List<KeyValue> getHumidityOptions() {
        return humidityValues;
    }

    @Override
    public List<KeyValue> getSoilNameOptions() {
        return soilNameValues;
    }

    @Override
    public List<KeyValue> getJointDevelopmentOptions() {
        return jointDevelopmentValues;
    }

    @Override
    public List<KeyValue> getRoundnessOptions() {
        return roundnessValues;
    }

    @Override
    public List<KeyValue> getUniformityOptions() {
        return uniformityValues;
    }

    @Override
    public List<KeyValue> getInclusionOptions() {
        return inclusionValues;
    }

    @Override
    public List<KeyValue> getLayerDescOptions() {
        return remarkValues;
    }

    @Override
    public boolean isDataLocked() {

        // Reads the toggle's selected state, which starts true and flips with each tap on
        // btnCheck.
        return btnCheck.isSelected();
    }

    @Override
    public List<String> getLayerIds() {
        // This is the live list; showLayerNames replaces its contents in place.
        return pageNames;
    }

    @Override
    public void showLayerStatistics(Map<Integer, List<KeyValue>> data) {
        this.attributeMap = data;

    }

    @Override
    public void showLayer(ProjectLayerStandard layer) {
        projectStandard = layer;
    }

    @Override
    public ProjectLayerStandard getProjectStandard() {
        return projectStandard;
    }

    /**
     * Supplies one HoleLayerFragment per entry in layers and saves and restores fragment state
     * with the activity.
     */
    private class PageAdapter extends FragmentStatePagerAdapter {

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

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return layers.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The fragment receives only its position; the layer data stays in the activity's
            // layers list, which getLayerInfo exposes.
            return HoleLayerFragment.newInstance(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Builds a 1-based "position/count" title, for example position 0 of 3 gives
            // "编辑岩性描述(1/3)".
            return "编辑岩性描述(" + (position + 1) + "/" + getCount() + ")";
        }
    }
}
