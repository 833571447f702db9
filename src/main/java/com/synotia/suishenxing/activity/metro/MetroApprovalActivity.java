/*
 * Shows one approval record, chosen by the id and type in its launching Intent, as swipeable tabs.
 * The first tab is a form page specific to the type, when the type has one, followed by an image
 * page and a flow record page, all built from the same approval id. The presenter is called with
 * that id on every resume, when the user swipes back to the first tab and when a table is handed
 * in through setApprovalTable. A table delivered to onTableCompleted is stored, the visible page
 * is refreshed if it is Refreshable, and the menu is rebuilt so the download item appears only
 * once the table's state is ENDED.
 */
package com.synotia.suishenxing.activity.metro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.Nullable;

import com.app.utils.FileUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.app.utils.log.LogUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.wf.ApprovalState;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.beans.wf.ApprovalType;
import com.synotia.suishenxing.fragment.MetroA10ApprovalFromInfoFragment;
import com.synotia.suishenxing.fragment.MetroA11ApprovalFromInfoFragment;
import com.synotia.suishenxing.fragment.MetroA12ApprovalFromInfoFragment;
import com.synotia.suishenxing.fragment.MetroA13ApprovalFromInfoFragment;
import com.synotia.suishenxing.fragment.MetroA14ApprovalFromInfoFragment;
import com.synotia.suishenxing.fragment.MetroA1ApprovalFromInfoFragment;
import com.synotia.suishenxing.fragment.MetroA2ApprovalFromInfoFragment;
import com.synotia.suishenxing.fragment.MetroA3ApprovalFromInfoFragment;
import com.synotia.suishenxing.fragment.MetroA4ApprovalFromInfoFragment;
import com.synotia.suishenxing.fragment.MetroA5ApprovalFromInfoFragment;
import com.synotia.suishenxing.fragment.MetroA6ApprovalFromInfoFragment;
import com.synotia.suishenxing.fragment.MetroA7ApprovalFromInfoFragment;
import com.synotia.suishenxing.fragment.MetroA8ApprovalFromInfoFragment;
import com.synotia.suishenxing.fragment.MetroA9ApprovalFromInfoFragment;
import com.synotia.suishenxing.fragment.MetroB1ApprovalFromInfoFragment;
import com.synotia.suishenxing.fragment.MetroB2ApprovalFromInfoFragment;
import com.synotia.suishenxing.fragment.MetroB3ApprovalFromInfoFragment;
import com.synotia.suishenxing.fragment.MetroB4ApprovalFromInfoFragment;
import com.synotia.suishenxing.fragment.MetroB5ApprovalFromInfoFragment;
import com.synotia.suishenxing.fragment.ApprovalFlowRecordFragment;
import com.synotia.suishenxing.fragment.ApprovalImageFragment;
import com.synotia.suishenxing.mvp.presenter.ApprovalPresenter2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.contract.ApprovalContract;
import app.editor.ApprovalSource;
import app.editor.Refreshable;
import app.view.RxContract;

/**
 * Serves as the presenter's callback and as the ApprovalSource that can be asked for the current
 * table; approvalTable is the state shared between those two roles.
 */
public class MetroApprovalActivity extends BaseActivity implements ApprovalContract.ApprovalCallback, ApprovalSource<ApprovalTable> {

    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String OBJECT = "object";
    public static final String TABLE = "table";
    public static final String EXTRA_TYPE = "extra_type";

    /**
     * These are the keys launch writes; onCreate reads APPROVAL_TYPE back as a string and converts
     * it with ApprovalType.fromValue.
     */
    public static final String LOAD_TYPE = "loadType";
    public static final String APPROVAL_TYPE = "approvalType";

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ApprovalPagerAdapter pagerAdapter;

    /**
     * Tab labels by role: index 0 for the form page, 1 for the image page and 2 for the flow
     * record page; initView pairs each label with its fragment.
     */
    private static final String[] tabTitles = new String[]{"表单信息", "流程信息", "流转记录"};

    protected ApprovalPresenter2 presenter;

    private String approvalId;
    private String extraObject;
    private ApprovalTable approvalTable;
    private ApprovalType approvalType;
    /**
     * titles and fragments are parallel lists indexed by pager position. The adapter reads both
     * live, so an entry added to one must be added to the other at the same index.
     */
    private List<String> titles = new ArrayList();
    private ArrayList<Fragment> fragments = new ArrayList();


    /**
     * Sets the action bar title from approvalType; a value not listed here keeps the default
     * title. approvalType must already be set, so this runs only after onCreate has read the
     * extras.
     */
    private void initTitle() {
        switch (approvalType) {
            case A1:
                getSupportActionBar().setTitle("A1-勘察开工报告");
                break;
            case A2:
                getSupportActionBar().setTitle("A2-勘察主要进场机械、设备报验表");
                break;
            case A3:
                getSupportActionBar().setTitle("A3-勘察主要进场人员报审表");
                break;
            case A4:
                getSupportActionBar().setTitle("A4-勘察特殊项目外委备案表");
                break;
            case A5:
                getSupportActionBar().setTitle("A5-勘察通知回复单");
                break;
            case A6:
                getSupportActionBar().setTitle("A6-勘察复工申请表");
                break;
            case A7:
                getSupportActionBar().setTitle("A7_勘察开工准备检查一览表");
                break;
            case A8:
                getSupportActionBar().setTitle("A8_勘察钻孔单孔报验表");
                break;
            case A9:
                getSupportActionBar().setTitle("A9_勘察钻孔封孔验收表");
                break;
            case A10:
                getSupportActionBar().setTitle("A10-勘察纲要报审表");
                break;
            case A11:
                getSupportActionBar().setTitle("A11-勘察孔位移动报审表");
                break;
            case A12:
                getSupportActionBar().setTitle("A12-勘察抽水试验方案报审表");
                break;
            case A13:
                getSupportActionBar().setTitle("A13-建设工程质量安全整改通知书回复");
                break;
            case A14:
                getSupportActionBar().setTitle("A14-勘察钻孔终孔验收表");
                break;
            case B1:
                getSupportActionBar().setTitle("B1_勘察检查记录表");
                break;
            case B2:
                getSupportActionBar().setTitle("B2-勘察通知单");
                break;
            case B3:
                getSupportActionBar().setTitle("B3-勘察暂停通知单");
                break;
            case B4:
                getSupportActionBar().setTitle("B4-勘察复工通知单");
                break;
            case B5:
                getSupportActionBar().setTitle("B5_勘察旁站记录表");
                break;
        }
    }

    private void initView() {
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new ApprovalPagerAdapter(getSupportFragmentManager());
        Fragment formFragment;
        initTitle();
        // After clearing an existing list, notifyDataSetChanged is called because the adapter's
        // count comes straight from fragments.
        if (fragments != null && !fragments.isEmpty()) {
            fragments.clear();
            pagerAdapter.notifyDataSetChanged();
        } else {
            fragments = new ArrayList<>();
        }
        // When the type has no form fragment, neither list gets a form entry, so the two stay
        // aligned and the pager has two pages: position 0 is the image page and position 1 is the
        // flow record page.
        formFragment = this.createFragment(approvalType);
        if (formFragment != null) {
            titles.add(tabTitles[0]);
            fragments.add(formFragment);
        }

        titles.add(tabTitles[1]);
        titles.add(tabTitles[2]);
        this.fragments.add(ApprovalImageFragment.newInstance(approvalId));
        this.fragments.add(ApprovalFlowRecordFragment.newInstance(approvalId));

        // A limit of 3 is more than the at most three pages here, so every page stays created
        // while the user swipes and keeps its state.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Starts at 0 because the pager opens on its first page; selecting the page already
            // recorded does nothing.
            int lastPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reload the table when coming back to the form tab
                if (position != lastPosition) {
                    // Position 0 is whichever page comes first: the form page, or the image page
                    // when the type has no form.
                    if (position == 0) {
                        presenter.onCommentSent(approvalId);
                    }
                }
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Maps each listed type to its form fragment, built from approvalId; any other value returns
     * null, which initView treats as having no form tab.
     */
    private Fragment createFragment(ApprovalType approvalType) {
        switch (approvalType) {
            case A1:
                return MetroA1ApprovalFromInfoFragment.newInstance(approvalId);
            case A2:
                return MetroA2ApprovalFromInfoFragment.newInstance(approvalId);
            case A3:
                return MetroA3ApprovalFromInfoFragment.newInstance(approvalId);
            case A4:
                return MetroA4ApprovalFromInfoFragment.newInstance(approvalId);
            case A5:
                return MetroA5ApprovalFromInfoFragment.newInstance(approvalId);
            case A6:
                return MetroA6ApprovalFromInfoFragment.newInstance(approvalId);
            case A7:
                return MetroA7ApprovalFromInfoFragment.newInstance(approvalId);
            case A8:
                return MetroA8ApprovalFromInfoFragment.newInstance(approvalId);
            case A9:
                return MetroA9ApprovalFromInfoFragment.newInstance(approvalId);
            case A10:
                return MetroA10ApprovalFromInfoFragment.newInstance(approvalId);
            case A11:
                return MetroA11ApprovalFromInfoFragment.newInstance(approvalId);
            case A12:
                return MetroA12ApprovalFromInfoFragment.newInstance(approvalId);
            case A13:
                return MetroA13ApprovalFromInfoFragment.newInstance(approvalId);
            case A14:
                return MetroA14ApprovalFromInfoFragment.newInstance(approvalId);

            case B1:
                return MetroB1ApprovalFromInfoFragment.newInstance(approvalId);
            case B2:
                return MetroB2ApprovalFromInfoFragment.newInstance(approvalId);
            case B3:
                return MetroB3ApprovalFromInfoFragment.newInstance(approvalId);
            case B4:
                return MetroB4ApprovalFromInfoFragment.newInstance(approvalId);
            case B5:
                return MetroB5ApprovalFromInfoFragment.newInstance(approvalId);
        }
        return null;
    }

    /**
     * Starts this screen for a result under request code req. The type goes in through getValue
     * under APPROVAL_TYPE and onCreate turns it back into an ApprovalType; LOAD_TYPE is set to
     * loadWeb.
     */
    public static void launch(Activity activity, int req, String id, ApprovalType type) {
        Intent intent = new Intent(activity, MetroApprovalActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(LOAD_TYPE, "loadWeb");
        intent.putExtra(APPROVAL_TYPE, type.getValue());
        activity.startActivityForResult(intent, req);
    }

    @Override
    public void setApprovalTable(ApprovalTable t) {
        // Stores the table handed in and then calls the presenter with approvalId, the same call
        // that onResume makes.
        approvalTable = t;
        presenter.onCommentSent(approvalId);
    }

    @Override
    public void onUriLoaded(Uri uri) {
        FileUtils.openFile(this, uri);
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> s) {
        // presenter is assigned only here. onResume, setApprovalTable, the page listener and the
        // menu handler all dereference it, so this must run before any of them.
        s.add(presenter = new ApprovalPresenter2(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        LogUtils.debug("XXXXonActivityResult");
        // instantiateItem returns the fragment at the current position, creating it from the
        // fragments list if the pager has not yet done so. Only the visible page receives the
        // result, and it gets it before the activity's own handling.
        Fragment f = (Fragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The extras are read before setContentView and initView because the tabs and title are
        // built from approvalId and approvalType. launch does not put OBJECT, so on that path
        // extraObject stays null.
        approvalId = getIntent().getStringExtra(EXTRA_ID);
        extraObject = getIntent().getStringExtra(OBJECT);
        approvalType = ApprovalType.fromValue(getIntent().getStringExtra(APPROVAL_TYPE));
        setContentView(R.layout.activity_metro_approval);
        this.initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_metro_approval, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // Home closes the screen, and the download item calls the presenter with approvalId.
            // Any exception is printed, and the method then returns false as though the item were
            // not handled.
            int i = item.getItemId();
            if (i == android.R.id.home) {
                finish();
                return true;
            } else if (i == R.id.id_download_report) {
                presenter.onKeywordChanged(approvalId);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The item stays hidden until a stored table's state equals ApprovalState.ENDED.
        // onTableCompleted calls supportInvalidateOptionsMenu so this check runs again after each
        // new table.
        MenuItem item = menu.findItem(R.id.id_download_report);
        if (item != null)
            item.setVisible(approvalTable != null && ApprovalState.ENDED.equals(approvalTable.getState()));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug("XXXXonResume");
        // Runs on every resume, including the first one after onCreate, so returning from another
        // screen calls the presenter again with the same id.
        presenter.onCommentSent(approvalId);
    }

    @Override
    public void onTableResult(ApprovalTable t, Serializable o) {

    }

    @Override
    public void onTablesLoaded(List<ApprovalTable> s) {

    }

    @Override
    public void onTableSaved(ApprovalTable t) {
    }

    @Override
    public void onTableCompleted(ApprovalTable t) {
        // The table is stored first, so that a refreshed page that calls getApprovalTable, and the
        // menu check triggered by supportInvalidateOptionsMenu, both see the new table.
        approvalTable = t;
        // This guard keeps instantiateItem from indexing an empty list. Only the visible page is
        // refreshed, and only if it implements Refreshable.
        if (pagerAdapter.getCount() > 0) {
            Fragment f = (Fragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            if (f instanceof Refreshable) {
                Refreshable r = (Refreshable) f;
                r.refresh();
            }
        }
        supportInvalidateOptionsMenu();
    }

    /**
     * Pager adapter backed by the activity's fragments and titles lists. FragmentStatePagerAdapter
     * may destroy page fragments and later restore their state; the overrides below only log
     * around the default save and restore.
     */
    private class ApprovalPagerAdapter extends FragmentStatePagerAdapter {

        public ApprovalPagerAdapter(FragmentManager fm) {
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
            // The count comes straight from fragments, so getPageTitle depends on titles having an
            // entry for every position.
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

    @Override
    public ApprovalTable getApprovalTable() {
        return approvalTable;
    }
}
