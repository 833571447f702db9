/*
 * Shows one district's daily report statistics as a list of mixed row types, and lets the user
 * pick which district to load. A flexbox list offers the districts the logged-in account may see,
 * and the chosen district is kept as a tag on that list. refreshByRegion reads the tag and asks
 * the SearchPresenter for statistics once the main queue first goes idle after onCreate, and again
 * on each pull-to-refresh. The presenter answers through showDetails, which replaces the adapter's
 * items, and the summary row's label and hint are summed from those same items when asked for.
 * Menu entries open related report screens and appear only when the account holds the matching
 * permission.
 */
package com.synotia.suishenxing.activity.dz;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.HiddenStatisticsList;
import com.synotia.suishenxing.beans.ReportHeaderItem;
import com.synotia.suishenxing.beans.ReportHiddenTotalItem;
import com.synotia.suishenxing.beans.ReportRiskTotalItem;
import com.synotia.suishenxing.beans.ReportStatistics;
import com.synotia.suishenxing.beans.ReportStatisticsList;
import com.synotia.suishenxing.beans.RiskStatisticsList;
import com.synotia.suishenxing.beans.SurveyStatisticsList;
import com.synotia.suishenxing.beans.binders.DailyDescBinder;
import com.synotia.suishenxing.beans.binders.DailyHiddenTotalBinder;
import com.synotia.suishenxing.beans.binders.HiddenStatisticsListBinder;
import com.synotia.suishenxing.beans.binders.ReportDailyBinder;
import com.synotia.suishenxing.beans.binders.ReportHeaderBinder;
import com.synotia.suishenxing.beans.binders.ReportRiskTotalBinder;
import com.synotia.suishenxing.beans.binders.RiskStatisticsListBinder;
import com.synotia.suishenxing.beans.binders.RegionBinder;
import com.synotia.suishenxing.beans.binders.SurveyStatisticsBinder;
import com.synotia.suishenxing.conf.Constants;
import com.synotia.suishenxing.mvp.presenter.SearchPresenter;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import app.editor.LabelProvider;
import app.editor.ViewPredicate;

import app.contract.ReportStatisticsContract2;

import app.view.RxContract;

public class ReportDailyActivity extends BaseActivity implements ReportStatisticsContract2.ReportStatisticsView {

    private SwipeToLoadLayout swipeLayout;
    private RecyclerView reportList;
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * Last list passed to showDetails; null until the first result arrives, and read by the label
     * provider each time the summary row asks for its numbers.
     */
    private List<Object> items;
    /**
     * Assigned only in addPresenters; refreshByRegion dereferences it without a null check.
     */
    private SearchPresenter presenter;
    private RecyclerView regionList;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ReportDailyActivity.class));
    }

    @Override
    public void showLoading(boolean value) {
        // Calls setRefreshing only when the state actually changes, so repeated calls with the
        // same value leave the layout alone.
        if (swipeLayout.isRefreshing() != value)
            swipeLayout.setRefreshing(value);
    }

    @Override
    public void showDetails(List<Object> result) {
        // The list is kept by reference, the same object the adapter receives, so the label
        // provider sums exactly the rows being shown.
        items = result;
        adapter.setItems(result);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showStatistics(ReportStatistics reportStatistics) {

    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        presenters.add(presenter = new SearchPresenter(getApplicationContext()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_daily);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();
        // Returning false from queueIdle removes the handler after its first run, so the first
        // statistics request is made once, when the main queue has drained, rather than inside
        // onCreate.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                refresh(ReportDailyActivity.this);
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_report, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any exception thrown while starting one of the target screens is printed, and the method
        // then returns false as it does for unhandled items.
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    return true;
                case R.id.id_report_statistic:
                    ReportStatisticActivity.launch(ReportDailyActivity.this);
                    return true;
                case R.id.id_report_add:
                    ReportUploaderActivity.start(ReportDailyActivity.this);
                    return true;
                case R.id.id_report_filter:
                    ReportListActivity.start(ReportDailyActivity.this);
                    return true;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each of the three report items is visible only when an account is logged in and passes
        // the permission check named for that item; the download item is always hidden here. Items
        // missing from the inflated menu are skipped by the null checks.
        Account account = Account.loadDefault(this);
        MenuItem item = menu.findItem(R.id.id_report_add);
        if (null != item)
            item.setVisible(Account.isLogin(account) && account.checkPermit("report_menu_upload", true));
        item = menu.findItem(R.id.id_report_filter);
        if (null != item)
            item.setVisible(Account.isLogin(account) && account.checkPermit("report_menu_daily", true));
        item = menu.findItem(R.id.id_report_statistic);
        if (null != item)
            item.setVisible(Account.isLogin(account) && account.checkPermit("report_menu_statistics", true));
        MenuItem download = menu.findItem(R.id.id_menu_download);
        if (null != download)
            download.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    private void initView() {
        spaceView = findViewById(R.id.layoutSpace);
        // Swallow clicks so they do not reach the views underneath
        spaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // initRegionView, called at the end of this method, enables or disables refresh on
        // swipeLayout, so this assignment must stay before that call.
        swipeLayout = findViewById(R.id.swipe_refresh);
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh(ReportDailyActivity.this);
            }
        });
        reportList = findViewById(R.id.swipe_target);
        reportList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter.register(ReportHeaderItem.class, new ReportHeaderBinder());
        // The summary row gets its numbers from this provider: getLabel sums person counts and
        // getHint sums ride counts over every item in the current list. Rows of other types, such
        // as the header or description strings, add nothing, while hidden and risk rows each add
        // two fields. Example: a report row with "3" people and a hidden row with "2" and "1" give
        // a label of "6"; with no result yet both return "0".
        adapter.register(ReportStatisticsList.class, new ReportDailyBinder(this, new LabelProvider() {
            @Override
            public String getLabel() {
                if (null == items) return "0";
                int total = 0;
                for (int i = 0; i < items.size(); i++) {
                    Object object = items.get(i);
                    int count = 0;
                    if (object instanceof ReportStatisticsList)
                        count = parseCount(((ReportStatisticsList) object).getOtherPersonNum());
                    else if (object instanceof SurveyStatisticsList)
                        count = parseCount(((SurveyStatisticsList) object).getSurveyPersonNum());
                    else if (object instanceof HiddenStatisticsList) {
                        HiddenStatisticsList hiddenStatisticsList = (HiddenStatisticsList) object;
                        count = parseCount(hiddenStatisticsList.getHiddenPersonNum())
                                + parseCount(hiddenStatisticsList.getHiddenHappenPersonNum());
                    } else if (object instanceof RiskStatisticsList) {
                        RiskStatisticsList riskStatisticsList = (RiskStatisticsList) object;
                        count = parseCount(riskStatisticsList.getPatrolPersonCount())
                                + parseCount(riskStatisticsList.getDisasterPersonCount());
                    }
                    total += count;
                }
                return total + "";
            }

            @Override
            public String getHint() {
                if (null == items) return "0";
                int total = 0;
                for (int i = 0; i < items.size(); i++) {
                    Object object = items.get(i);
                    int count = 0;
                    if (object instanceof ReportStatisticsList)
                        count = parseCount(((ReportStatisticsList) object).getOtherRideNum());
                    else if (object instanceof SurveyStatisticsList)
                        count = parseCount(((SurveyStatisticsList) object).getSurveyRideNum());
                    else if (object instanceof HiddenStatisticsList) {
                        HiddenStatisticsList hiddenStatisticsList = (HiddenStatisticsList) object;
                        count = parseCount(hiddenStatisticsList.getHiddenRideNum())
                                + parseCount(hiddenStatisticsList.getHiddenHappenRideNum());
                    } else if (object instanceof RiskStatisticsList) {
                        RiskStatisticsList riskStatisticsList = (RiskStatisticsList) object;
                        count = parseCount(riskStatisticsList.getPatrolRideCount())
                                + parseCount(riskStatisticsList.getDisasterRideCount());
                    }
                    total += count;
                }
                return total + "";
            }
        }));
        adapter.register(SurveyStatisticsList.class, new SurveyStatisticsBinder());
        adapter.register(ReportHiddenTotalItem.class, new DailyHiddenTotalBinder());
        adapter.register(HiddenStatisticsList.class, new HiddenStatisticsListBinder());
        adapter.register(ReportRiskTotalItem.class, new ReportRiskTotalBinder());
        adapter.register(RiskStatisticsList.class, new RiskStatisticsListBinder());
        // Description strings are bound with a callback that copies the tapped text to the
        // clipboard.
        adapter.register(String.class, new DailyDescBinder(value -> copyToClipboard(value)));
        reportList.setAdapter(adapter);
        initRegionView();
    }

    private void initRegionView() {
        regionList = findViewById(R.id.rvRegion);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP);
        flexboxLayoutManager.setJustifyContent(JustifyContent.CENTER); //设置主轴对齐方式
        flexboxLayoutManager.setAlignItems(AlignItems.CENTER);        //设置侧轴对齐方式
        regionList.setLayoutManager(flexboxLayoutManager);
        // An adapter already attached to the region list is reused as is, so the district list is
        // built and the binder registered only when no adapter is attached yet.
        MultiTypeAdapter regionListAdapter = (MultiTypeAdapter) regionList.getAdapter();
        if (null == regionListAdapter) {
            regionListAdapter = new MultiTypeAdapter();
            regionListAdapter.register(String.class, new RegionBinder(new ViewPredicate() {
                @Override
                public boolean test(View view, String val) {
                    // The selected district lives in the list's tag under R.id.btnOpen; calling
                    // equals on val means a missing tag simply yields false.
                    return val.equals(regionList.getTag(R.id.btnOpen));
                }

                @Override
                public void onTextChanged(View view, String o) {
                    // Choosing a district only records it, redraws the chips so the highlight
                    // moves, and turns on the refresh indicator; no presenter call is made here.
                    regionList.setTag(R.id.btnOpen, o);
                    MultiTypeAdapter adapter = (MultiTypeAdapter) regionList.getAdapter();
                    if (null != adapter)
                        adapter.notifyDataSetChanged();
                    showLoading(true);
                }
            }));

            List<String> districtList = new ArrayList<>();
            Account account = Account.loadDefault(this);
            // Districts are taken in the order of Constants.districtNames and kept only when the
            // account passes the check for that district's report code; without a login the list
            // stays empty.
            if (Account.isLogin(account)) {
                for (int i = 0, size = Constants.districtNames.size(); i < size; i++) {
                    String code = Constants.districtNames.get(i);
                    if (account.checkPermit(Constants.districtReportCodes.get(code), true))
                        districtList.add(code);
                }
            }
            regionListAdapter.setItems(districtList);
            regionList.setAdapter(regionListAdapter);
        }
        // The first permitted district becomes the default selection and pull-to-refresh is
        // enabled; with no district, refresh is disabled and refreshByRegion finds no tag and
        // sends nothing.
        if (!regionListAdapter.getItems().isEmpty()) {
            regionList.setTag(R.id.btnOpen, regionListAdapter.getItems().get(0));
            swipeLayout.setRefreshEnabled(true);
        } else {
            swipeLayout.setRefreshEnabled(false);
        }
    }

    private View spaceView;

    private void copyToClipboard(String text) {
        // Uses the text-only android.content.ClipboardManager API, then confirms with a toast.
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(text);
        showToast("复制成功了");
    }

    /**
     * Turns a count string into an int, treating null, empty and unparsable text as zero; "12"
     * gives 12, while "abc" or "" give 0, so one bad field never breaks the sums.
     */
    int parseCount(String text) {
        if (TextUtils.isEmpty(text)) return 0;
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return 0;
        }
    }

    private void refreshByRegion() {
        // Without a selected district no request is sent, and the list keeps whatever it showed
        // before.
        String region = (String) regionList.getTag(R.id.btnOpen);
        if (!TextUtils.isEmpty(region))
            presenter.onStatisticsRequested(region);
    }

    /**
     * Shared entry point for the idle-time first load and the swipe listener; both go through
     * refreshByRegion.
     */
    static void refresh(ReportDailyActivity activity) {
        activity.refreshByRegion();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
