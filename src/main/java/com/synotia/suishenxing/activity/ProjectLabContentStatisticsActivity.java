/*
 * Shows sample statistics in three tabs, with one ProjectTestStatisticsFragment per key in
 * tabKeys, paged in a ViewPager linked to a TabLayout. onCreate builds the fragments and the
 * pager, then asks SampleLayerPresenter for the project's sample layers. showSampleLayers hands
 * the same list to every ProjectTestStatisticsFragment attached to the fragment manager. titles
 * and tabKeys are parallel arrays indexed by tab position.
 */
package com.synotia.suishenxing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.bin.david.form.core.SmartTable;
import com.google.android.material.tabs.TabLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.layer.DictionaryMapping;
import com.synotia.suishenxing.beans.layer.experiment.SampleLayer;
import com.synotia.suishenxing.fragment.ProjectTestStatisticsFragment;
import com.synotia.suishenxing.mvp.presenter.SampleLayerPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.contract.SampleLayerContract3;
import app.view.RxContract;

/**
 * 土样、岩样、水样统计
 */
public class ProjectLabContentStatisticsActivity extends BaseActivity implements SampleLayerContract3.SampleLayerView {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<Fragment> fragments;

    /**
     * titles[i] labels the page whose fragment was built from tabKeys[i]. Adding a tab needs an
     * entry in both arrays and a fragment added in onCreate.
     */
    private String[] titles = {"土样", "岩样", "水样"};
    private String[] tabKeys = {"T", "Y", "TF"};
    private SmartTable<Object> table;
    private SampleLayerPresenter presenter;
    private ProjectInfo projectInfo;


    @Override
    protected void addPresenters(List<RxContract.RxView> delegates) {
        delegates.add(presenter = new SampleLayerPresenter(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_test_content_statistics);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        // On a fresh instance the field is null, so each onCreate starts a new list.
        if (fragments == null)
            fragments = new ArrayList();

        fragments.add(ProjectTestStatisticsFragment.newInstance(tabKeys[0]));
        fragments.add(ProjectTestStatisticsFragment.newInstance(tabKeys[1]));
        fragments.add(ProjectTestStatisticsFragment.newInstance(tabKeys[2]));


        // The limit equals the tab count (3), so the ViewPager keeps every page created. With the
        // default limit of 1, the third page would not exist while the first is shown.
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.setAdapter(new ContentPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // The listener methods are empty; page switching comes from setupWithViewPager.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        // Without a KEY_CONTENT extra, nothing is loaded and the fragments stay empty.
        if (getIntent() != null && getIntent().getExtras().containsKey("KEY_CONTENT")) {
            projectInfo = (ProjectInfo) getIntent().getSerializableExtra("KEY_CONTENT");
            presenter.loadSampleLayers(projectInfo.getProjectId());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                onBackPressed();
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * 跳转至试验内容统计
     */
    public static void start(Context context, ProjectInfo projectInfo) {
        Intent intent = new Intent(context, ProjectLabContentStatisticsActivity.class);
        intent.putExtra("KEY_CONTENT", projectInfo);
        context.startActivity(intent);
    }

    @Override
    public void showSampleLayers(List<SampleLayer> sampleLayers) {
        // The loop walks the fragment manager's list, not the fragments field, so only fragments
        // already added at that moment receive the data.
        List<Fragment> list = getSupportFragmentManager().getFragments();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof ProjectTestStatisticsFragment) {
                ((ProjectTestStatisticsFragment) list.get(i)).showSampleLayers(sampleLayers);
            }
        }
    }

    /**
     * Dictionary data is ignored on this screen.
     */
    @Override
    public void showDictionary(Pair<List<DictionaryMapping>, List<Map<String, String>>> data) {
    }


    /**
     * The adapter reads the outer fragments list and titles array. The page count comes from
     * fragments.size(), so titles must be at least that long.
     */
    private class ContentPagerAdapter extends FragmentPagerAdapter {
        FragmentManager fragmentManager;

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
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
            return titles[position];
        }

    }
}
