/*
 * Lets the user pick survey records from one or more tabbed lists and hands the picks back to the
 * calling activity. A static starter packs the project, an optional earlier selection and a type
 * code into the intent. onCreate reads them back, and initView turns the type code into
 * index-aligned lists of tab titles and list fragments that the pager adapter serves. Picks live
 * in one map from map id to a table tag. The SelectableSet methods change that map and refresh the
 * title count and the apply button. Pressing apply returns the map as the activity result.
 */
package com.synotia.suishenxing.activity.dhzz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.dhzz.DhzzC10DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC10PO;
import com.synotia.suishenxing.beans.dhzz.DhzzC11DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC11PO;
import com.synotia.suishenxing.beans.dhzz.DhzzC12DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC12PO;
import com.synotia.suishenxing.beans.dhzz.DhzzC5DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC5PO;
import com.synotia.suishenxing.beans.dhzz.DhzzC6DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC6PO;
import com.synotia.suishenxing.beans.dhzz.DhzzC7DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC7PO;
import com.synotia.suishenxing.beans.dhzz.DhzzC8DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC8PO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.fragment.dhzz.DhzzC10ListFragment;
import com.synotia.suishenxing.fragment.dhzz.DhzzC11ListFragment;
import com.synotia.suishenxing.fragment.dhzz.DhzzC12ListFragment;
import com.synotia.suishenxing.fragment.dhzz.DhzzC4ListFragment;
import com.synotia.suishenxing.fragment.dhzz.DhzzC5ListFragment;
import com.synotia.suishenxing.fragment.dhzz.DhzzC6ListFragment;
import com.synotia.suishenxing.fragment.dhzz.DhzzC7ListFragment;
import com.synotia.suishenxing.fragment.dhzz.DhzzC8ListFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.editor.SelectableSet;

import app.view.RxContract;

/**
 * 选择器的方式添加调查表
 */
public class DhzzChooserActivity extends BaseActivity implements SelectableSet {

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;

    /**
     * Titles and fragments are filled in pairs, so index i of one always belongs to index i of the
     * other; the adapter reads both by the same position and relies on equal lengths.
     */
    private List<String> titles = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ChooserPagerAdapter pagerAdapter;

    private DhzzProjectDTO project;
    private int fromType;

    private boolean allTabsShown = false;
    /**
     * Keys are record map ids and values are the table tag ("C5" to "C12"). It is prefilled from
     * the intent in onCreate and returned whole when the user presses apply.
     */
    private Map<String, String> selectedItems = new HashMap<>();

    /**
     * Called after every selection change. invalidateOptionsMenu makes the system run
     * onPrepareOptionsMenu again, which is what shows or hides the apply item as the count moves
     * between zero and non-zero.
     */
    private void initTitle() {
        setTitle(String.format("请选择(%d)", selectedItems.size()));
        invalidateOptionsMenu();
    }

    private void initView() {
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewPager);

        // Keeps up to three pages on each side of the current one alive, so with the seven or
        // eight tab layouts most list pages survive swiping between neighbours.
        viewPager.setOffscreenPageLimit(3);

        // The default code, used when the intent has no KEY_FROM, opens seven tabs (C5 to C12
        // without C4) built with the multi-select factories.
        if (fromType == 61476) {
            // 地灾调查
            titles.add("斜坡野外调查表");
            fragments.add(DhzzC5ListFragment.newSelector(project));
            titles.add("滑坡及隐患调查表");
            fragments.add(DhzzC6ListFragment.newMultiSelectFragment(project));
            titles.add("崩塌(岩体)调查表");
            fragments.add(DhzzC7ListFragment.newMultiSelector(project));
            titles.add("泥石流及隐患调查表");
            fragments.add(DhzzC8ListFragment.newMultiSelectFragment(project));
            titles.add("地面塌陷调查表");
            fragments.add(DhzzC10ListFragment.newMultiSelectInstance(project));
            titles.add("地裂缝调查表");
            fragments.add(DhzzC11ListFragment.newSelectorFragment(project));
            titles.add("地面沉降调查表");
            fragments.add(DhzzC12ListFragment.newMultiSelectorInstance(project));

            allTabsShown = true;

        }else if (fromType == 61477){
            titles.add("孕灾地质条件调查表");
            fragments.add(DhzzC4ListFragment.newSelector(project));

        }else if (fromType == 61478){
            titles.add("斜坡野外调查表");
            fragments.add(DhzzC5ListFragment.newPicker(project));

        }else if (fromType == 61479){
            titles.add("滑坡及隐患调查表");
            fragments.add(DhzzC6ListFragment.newSelectorFragment(project));

        }else if (fromType == 61480){
            titles.add("崩塌(岩体)调查表");
            fragments.add(DhzzC7ListFragment.newSelector(project));

        }else if (fromType == 61481){
            titles.add("泥石流及隐患调查表");
            fragments.add(DhzzC8ListFragment.newSelectFragment(project));

        }else if (fromType == 61482){
            titles.add("地面塌陷调查表");
            fragments.add(DhzzC10ListFragment.newSelectorInstance(project));

        }else if (fromType == 61483){
            titles.add("地裂缝调查表");
            fragments.add(DhzzC11ListFragment.newFragmentForSelector(project));

        }else if (fromType == 61484){
            titles.add("地面沉降调查表");
            fragments.add(DhzzC12ListFragment.newSelectorInstance(project));

        }else if (fromType == 61488){
            titles.add("孕灾地质条件调查表");
            fragments.add(DhzzC4ListFragment.newSelector(project));
            titles.add("斜坡野外调查表");
            fragments.add(DhzzC5ListFragment.newPicker(project));
            titles.add("滑坡及隐患调查表");
            fragments.add(DhzzC6ListFragment.newSelectorFragment(project));
            titles.add("崩塌(岩体)调查表");
            fragments.add(DhzzC7ListFragment.newSelector(project));
            titles.add("泥石流及隐患调查表");
            fragments.add(DhzzC8ListFragment.newSelectFragment(project));
            titles.add("地面塌陷调查表");
            fragments.add(DhzzC10ListFragment.newSelectorInstance(project));
            titles.add("地裂缝调查表");
            fragments.add(DhzzC11ListFragment.newFragmentForSelector(project));
            titles.add("地面沉降调查表");
            fragments.add(DhzzC12ListFragment.newSelectorInstance(project));
        }


        // Created only after both lists are complete, because getCount and getItem read them
        // directly.
        pagerAdapter = new ChooserPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);

        // Must follow setAdapter, since the tab strip takes its tab count and labels from the
        // pager's adapter.
        tabLayout.setViewPager(viewPager);

    }

    /**
     * Serves prebuilt fragments instead of creating them per position. The state adapter may
     * destroy and later re-request a page, and it gets back the same instance from the list.
     */
    private class ChooserPagerAdapter extends FragmentStatePagerAdapter {


        public ChooserPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Both overrides only log and then defer to the default state handling.
         */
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
            return titles.get(position);
        }
    }

    /**
     * Reads the selection map from a result intent, for example the data passed to
     * onActivityResult after apply. It returns null when the intent has no extras or no
     * KEY_CONTENT, so callers must check for null. The unchecked cast assumes the extra was put as
     * a string-to-string map, as onOptionsItemSelected does.
     */
    public static Map<String, String> getContentFrom(Intent result) {
        if (result.getExtras() != null && result.getExtras().containsKey("KEY_CONTENT")) {
            return (Map<String, String>) result.getSerializableExtra("KEY_CONTENT");

        } else {
            return null;
        }
    }

    /**
     * Starts without KEY_FROM or a result request, so onCreate falls back to the default code and
     * the seven multi-select tabs, and any picks made are not delivered to a caller.
     */
    public static void start(Context from, DhzzProjectDTO var) {

        Intent inentstart = new Intent(from, DhzzChooserActivity.class);
        Bundle bundle = new Bundle();

        if (var != null) {
            bundle.putSerializable("KEY_SETTING", var);
        }

        inentstart.putExtras(bundle);
        from.startActivity(inentstart);
    }

    /**
     * Like startForResult but also passes an earlier selection, which onCreate copies into
     * selectedItems so those records start out selected and the apply item is already visible.
     */
    public static void startForResultWithContent(Activity from, DhzzProjectDTO var, int fromType, Map<String, String> contentMap) {
        Intent inentstart = new Intent(from, DhzzChooserActivity.class);
        Bundle bundle = new Bundle();

        if (var != null) {
            bundle.putSerializable("KEY_SETTING", var);
        }
        if (contentMap != null) {
            // The cast works at runtime only if the caller's map class is itself Serializable, as
            // HashMap is.
            bundle.putSerializable("KEY_CONTENT", (Serializable) contentMap);
        }
        bundle.putString("KEY_LOAD_TYPE", "selector");
        bundle.putInt("KEY_FROM", fromType);
        inentstart.putExtras(bundle);
        // The type code doubles as the request code, so the caller can tell in onActivityResult
        // which chooser answered.
        from.startActivityForResult(inentstart, fromType);
    }

    public static void startForResult(Activity from, DhzzProjectDTO var, int currentFrom) {
        Intent inentstart = new Intent(from, DhzzChooserActivity.class);
        Bundle bundle = new Bundle();

        if (var != null) {
            bundle.putSerializable("KEY_SETTING", var);
        }
        bundle.putString("KEY_LOAD_TYPE", "selector");
        bundle.putInt("KEY_FROM", currentFrom);
        inentstart.putExtras(bundle);
        from.startActivityForResult(inentstart, currentFrom);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dhzz_chooser);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Extras are read before the project check, but nothing is built if the check fails.
        // initView runs only after project and fromType are set, because every fragment factory
        // receives the project.
        project = (DhzzProjectDTO) getIntent().getSerializableExtra("KEY_SETTING");
        Map<String, String> mapIds = (Map<String, String>) getIntent().getSerializableExtra("KEY_CONTENT");
        if (mapIds != null) {
            selectedItems.putAll(mapIds);
        }
        fromType = getIntent().getIntExtra("KEY_FROM", 61476);

        // Without a project, the page shows a toast and closes before initView, so no views or
        // fragments are set up.
        if (project == null) {
            showToast("参数异常，关闭页面");
            finish();
            return;
        }

        initView();


    }

    /**
     * Registers no presenters; this screen makes no presenter-driven requests of its own.
     */
    @Override
    protected void addPresenters(List<RxContract.RxView> mListView) {
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem applyItem = menu.findItem(R.id.id_apply);

        Account.loadDefault(this);
        if (applyItem != null) {
            // Hides apply while nothing is selected. With a prefilled selection, the first menu
            // preparation already shows it.
            applyItem.setVisible(selectedItems.size() > 0);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dhzz_apply, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.id_apply:

                // Sends the whole map, including records passed in from the caller that were never
                // removed, back under KEY_CONTENT, where getContentFrom reads it.
                Intent resultData = new Intent();
                resultData.putExtra("KEY_CONTENT", (Serializable) selectedItems);
                setResult(RESULT_OK, resultData);
                finish();

                return true;
            // Up navigation closes without setResult, so the caller receives the cancelled result
            // code and no data.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each branch recognises an item by its DTO class and reads its map id through the matching PO
     * class, then stores the id with the table tag. It returns false for any object outside these
     * seven types.
     */
    @Override
    public boolean add(Object o) {
        if (o instanceof DhzzC5DTO) {
            DhzzC5PO dhzzPO = (DhzzC5PO) o;
            // Adding an id already present only rewrites its tag, so the count is unchanged. For
            // example, adding the same slope record twice leaves size 1 and the title still reads
            // 请选择(1).
            selectedItems.put(dhzzPO.getMapid(), "C5");
            initTitle();
            return true;
        }
        if (o instanceof DhzzC6DTO) {
            DhzzC6PO dhzzPO = (DhzzC6PO) o;
            selectedItems.put(dhzzPO.getMapid(), "C6");
            initTitle();
            return true;
        }
        if (o instanceof DhzzC7DTO) {
            DhzzC7PO dhzzPO = (DhzzC7PO) o;
            selectedItems.put(dhzzPO.getMapid(), "C7");
            initTitle();
            return true;
        }
        if (o instanceof DhzzC8DTO) {
            DhzzC8PO dhzzPO = (DhzzC8PO) o;
            selectedItems.put(dhzzPO.getMapid(), "C8");
            initTitle();
            return true;
        }
        if (o instanceof DhzzC10DTO) {
            DhzzC10PO dhzzPO = (DhzzC10PO) o;
            selectedItems.put(dhzzPO.getMapid(), "C10");
            initTitle();
            return true;
        }
        if (o instanceof DhzzC11DTO) {
            DhzzC11PO dhzzPO = (DhzzC11PO) o;
            selectedItems.put(dhzzPO.getMapid(), "C11");
            initTitle();
            return true;
        }
        if (o instanceof DhzzC12DTO) {
            DhzzC12PO dhzzPO = (DhzzC12PO) o;
            selectedItems.put(dhzzPO.getMapid(), "C12");
            initTitle();
            return true;
        }
        return false;
    }

    /**
     * Removal is keyed only by map id, so the table tag stored in the map plays no part in it.
     */
    @Override
    public boolean remove(Object o) {
        if (o instanceof DhzzC5DTO) {
            DhzzC5PO dhzzPO = (DhzzC5PO) o;
            // Removing an id that is not selected changes nothing in the map, yet the method still
            // refreshes the title and returns true.
            selectedItems.remove(dhzzPO.getMapid());
            initTitle();
            return true;
        }
        if (o instanceof DhzzC6DTO) {
            DhzzC6PO dhzzPO = (DhzzC6PO) o;
            selectedItems.remove(dhzzPO.getMapid());
            initTitle();
            return true;
        }
        if (o instanceof DhzzC7DTO) {
            DhzzC7PO dhzzPO = (DhzzC7PO) o;
            selectedItems.remove(dhzzPO.getMapid());
            initTitle();
            return true;
        }
        if (o instanceof DhzzC8DTO) {
            DhzzC8PO dhzzPO = (DhzzC8PO) o;
            selectedItems.remove(dhzzPO.getMapid());
            initTitle();
            return true;
        }
        if (o instanceof DhzzC10DTO) {
            DhzzC10PO dhzzPO = (DhzzC10PO) o;
            selectedItems.remove(dhzzPO.getMapid());
            initTitle();
            return true;
        }
        if (o instanceof DhzzC11DTO) {
            DhzzC11PO dhzzPO = (DhzzC11PO) o;
            selectedItems.remove(dhzzPO.getMapid());
            initTitle();
            return true;
        }
        if (o instanceof DhzzC12DTO) {
            DhzzC12PO dhzzPO = (DhzzC12PO) o;
            selectedItems.remove(dhzzPO.getMapid());
            initTitle();
            return true;
        }
        return false;
    }

    /**
     * Reports whether an item's map id is currently selected, using the same type checks as add.
     * Items passed in through KEY_CONTENT count as selected as soon as their ids match.
     */
    @Override
    public boolean contains(Object o) {


        if (o instanceof DhzzC5DTO) {
            DhzzC5PO dhzzPO = (DhzzC5PO) o;
            return selectedItems.containsKey(dhzzPO.getMapid());
        }
        if (o instanceof DhzzC6DTO) {
            DhzzC6PO dhzzPO = (DhzzC6PO) o;
            return selectedItems.containsKey(dhzzPO.getMapid());
        }
        if (o instanceof DhzzC7DTO) {
            DhzzC7PO dhzzPO = (DhzzC7PO) o;
            return selectedItems.containsKey(dhzzPO.getMapid());
        }
        if (o instanceof DhzzC8DTO) {
            DhzzC8PO dhzzPO = (DhzzC8PO) o;
            return selectedItems.containsKey(dhzzPO.getMapid());
        }
        if (o instanceof DhzzC10DTO) {
            DhzzC10PO dhzzPO = (DhzzC10PO) o;
            return selectedItems.containsKey(dhzzPO.getMapid());
        }
        if (o instanceof DhzzC11DTO) {
            DhzzC11PO dhzzPO = (DhzzC11PO) o;
            return selectedItems.containsKey(dhzzPO.getMapid());
        }
        if (o instanceof DhzzC12DTO) {
            DhzzC12PO dhzzPO = (DhzzC12PO) o;
            return selectedItems.containsKey(dhzzPO.getMapid());
        }

        // Objects of any other type are never reported as selected.
        return false;
    }
}
