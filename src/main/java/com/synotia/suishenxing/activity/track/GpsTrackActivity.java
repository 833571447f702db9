/*
 * Shows a two-page pager with a map tab and a data tab. The map page is centred on the latitude
 * and longitude strings from the intent, taken as WGS84, and the data page lists recorded tracks.
 * On first launch, onCreate writes default track-logging preferences. Pages register
 * PageChangeListeners through the MapPagerController methods, and before each touch is dispatched
 * those listeners decide whether the pager may scroll.
 */
package com.synotia.suishenxing.activity.track;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.annotation.Nullable;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.ui.BadgeView;
import com.google.android.material.tabs.TabLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.fragment.track.GpsTrackFragment;
import com.synotia.suishenxing.fragment.track.TrackRecordListFragment;
import com.synotia.suishenxing.view.MapViewPager;
import com.synotia.suishenxing.view.MapViewPager.PageChangeListener;

import io.objectbox.reactive.DataSubscriptionList;

import java.util.ArrayList;
import java.util.List;

import app.editor.MapPagerController;
import app.view.RxContract;

public class GpsTrackActivity extends BaseActivity implements MapPagerController {
    private List<Fragment> fragments;
    /**
     * The order must match the fragments list. The length also sets the offscreen page limit.
     */
    private String[] titles = {"地图", "数据"};
    private MapViewPager viewPager;
    private TabLayout tabLayout;
    private BadgeView badgeView;
    private DataSubscriptionList subscriptions = new DataSubscriptionList();

    /**
     * pager listener
     */
    private ArrayList<PageChangeListener> touchListeners = new ArrayList<>();

    /**
     * The latitude and longitude travel as strings and are passed unchanged to the map fragment in
     * onCreate.
     */
    public static void start(Context context, String lat, String lng) {
        Intent starter = new Intent(context, GpsTrackActivity.class);
        starter.putExtra("KEY_LAT",lat);
        starter.putExtra("KEY_LNG",lng);
        starter.putExtra("KEY_GPS_TYPE","WGS84");
        context.startActivity(starter);
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // setIsScanScroll is called once for each non-null listener, so the call for the last
        // listener is the one made last. For example, with listeners answering true and then
        // false, the final call passes false.
        for (PageChangeListener l : touchListeners) {
            if (l != null && viewPager != null)
                viewPager.setIsScanScroll(l.shouldInterceptTouch(ev));
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_track);
        SharedPreferences sharedPreferences = this.getSharedPreferences("pk_file", Context.MODE_PRIVATE);

        // Defaults are written only when the key is missing, so values saved later are never
        // overwritten. commit() writes them synchronously, before any fragment is created.
        if (!sharedPreferences.contains("IS_LOG_BY_DISTANCE")) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("IS_LOG_BY_DISTANCE", false);
            editor.putInt("TIME_GAP", 1);
            editor.putInt("DISTANCE_GAP", 5);
            editor.putInt("TRACK_COLOR", ContextCompat.getColor(this, R.color.colorPrimary));
            editor.putInt("TRACK_WIDTH", 2);
            editor.commit();
        }
        viewPager = findViewById(R.id.message_view_pager);
        tabLayout = findViewById(R.id.message_tab_layout);

        // The field has no initializer, so each new activity instance builds a fresh list here.
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.add(GpsTrackFragment.newInstanceWgs84(getIntent().getStringExtra("KEY_LAT"),getIntent().getStringExtra("KEY_LNG")));
        fragments.add(TrackRecordListFragment.newInstance(titles[1]));

        // A limit equal to the page count keeps both pages alive when the user switches tabs.
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        // Called after setAdapter so the tabs take their labels from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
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
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes the screen. Every other item goes to the superclass.
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Serves pages straight from the fragments list and titles array, so the two must have the
     * same length.
     */
    private class PagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        FragmentManager fragmentManager;

        public PagerAdapter(FragmentManager fm) {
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

    @Override
    public void addPageListener(PageChangeListener listener) {
        // The same listener can be added more than once, and remove() drops one occurrence at a
        // time.
        touchListeners.add(listener);
    }

    @Override
    public void removePageListener(PageChangeListener listener) {
        touchListeners.remove(listener);
    }
}
