/*
 * Shows a daily report for one region at a time, chosen from region chips above the report list.
 * The selected region is kept as the R.id.open tag on regionRecycler. initRegionList sets it to
 * the first permitted region, and a chip tap replaces it. requestRegionReport reads it and asks
 * reportPresenter for that region's report, once after creation when the main queue goes idle and
 * again on each pull-to-refresh. The report arrives through showReport as a mixed list of header,
 * total and statistics items, each drawn by its registered binder. The same list is kept in
 * reportItems, so the daily binder's count provider can total ride and person counts across every
 * section.
 */
package com.synotia.suishenxing.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.view.RxContract;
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
import com.synotia.suishenxing.beans.DailyStatisticsList;
import com.synotia.suishenxing.beans.HiddenStatisticsList;
import com.synotia.suishenxing.beans.ReportHeaderItem;
import com.synotia.suishenxing.beans.ReportHiddenTotalItem;
import com.synotia.suishenxing.beans.ReportRiskTotalItem;
import com.synotia.suishenxing.beans.ReportStatistics;
import com.synotia.suishenxing.beans.RiskStatisticsList;
import com.synotia.suishenxing.beans.SurveyStatisticsList;
import com.synotia.suishenxing.beans.binder.DailyStatisticsBinder;
import com.synotia.suishenxing.beans.binder.HiddenStatisticsBinder;
import com.synotia.suishenxing.beans.binder.HiddenTotalBinder;
import com.synotia.suishenxing.beans.binder.RegionTagBinder;
import com.synotia.suishenxing.beans.binder.ReportHeaderBinder;
import com.synotia.suishenxing.beans.binder.RiskStatisticsBinder;
import com.synotia.suishenxing.beans.binder.RiskTotalBinder;
import com.synotia.suishenxing.beans.binder.StringItemBinder;
import com.synotia.suishenxing.beans.binder.SurveyStatisticsBinder;
import com.synotia.suishenxing.conf.ReportConfig;
import com.synotia.suishenxing.listener.RegionSelectListener;
import com.synotia.suishenxing.listener.ReportCountProvider;
import com.synotia.suishenxing.mvp.contract.ReportDailyContract;
import com.synotia.suishenxing.mvp.presenter.ReportDailyPresenter;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class ReportDailyActivity extends BaseActivity implements
        ReportDailyContract.ReportDailyView{

    private SwipeToLoadLayout swipeLayout;
    private View spaceView;
    private RecyclerView recyclerView,regionRecycler;

    MultiTypeAdapter adapter = new MultiTypeAdapter();

    ReportDailyPresenter reportPresenter;
    List<Object> reportItems;

    public static void open(Context context){
        Intent intent = new Intent(context, ReportDailyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> listpresenters) {
        // The presenter is built with the application context and added to the list handed over by
        // the base class.
        reportPresenter = new ReportDailyPresenter<ReportDailyContract.ReportDailyView>(getApplicationContext());
        listpresenters.add(reportPresenter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_report, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each of the upload, daily and statistics items needs a logged-in account plus its own
        // permit. The download item is hidden in every case.
        Account account = Account.loadDefault(this);
        MenuItem item = menu.findItem(R.id.id_report_add);
        if(item!=null){
            item.setVisible(Account.isLogin(account)&&account.checkPermit("report_menu_upload",true));
        }

        item = menu.findItem(R.id.id_report_filter);
        if(item!=null){
            item.setVisible(Account.isLogin(account)&&account.checkPermit("report_menu_daily",true));
        }

        item = menu.findItem(R.id.id_report_statistic);
        if(item!=null){
            item.setVisible(Account.isLogin(account)&&account.checkPermit("report_menu_statistics",true));
        }

        item = menu.findItem(R.id.id_report_download);
        if(item!=null){
            item.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each action opens another screen. Exceptions are printed, and the item is then reported
        // as unhandled.
        try {
            int id = item.getItemId();

            if (id == android.R.id.home) {
                finish();
                return true;
            } else if (id == R.id.id_report_add) {
                ReportUploaderActivity.open(this);
                return true;
            } else if (id == R.id.id_report_filter) {
                ReportListActivity.open(this);
                return true;
            } else if (id == R.id.id_report_statistic) {
                ReportStatisticActivity.open(this);
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_daily);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();

        // Makes the first report request once the main queue goes idle after creation. Returning
        // false removes the handler after that single run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {

                requestRegionReport();
                return false;
            }
        });

    }

    private void requestRegionReport(){
        // When no region is selected, as when the account is permitted none, no request is made.
        String region = (String)(regionRecycler.getTag(R.id.open));

        if(!TextUtils.isEmpty(region))
        reportPresenter.requestReport(region);

    }

    @Override
    public void showRefresh(boolean refresh) {
        // Changes the indicator only when its state differs from the one requested.
        if (swipeLayout.isRefreshing() != refresh)
            swipeLayout.setRefreshing(refresh);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {

        spaceView = findViewById(R.id.layoutSpace);
        // An empty listener makes the view clickable, so taps on it are consumed there.
        spaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_refresh);
        // Each pull-to-refresh requests the report for whichever region chip is currently
        // selected.
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestRegionReport();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        adapter.register(ReportHeaderItem.class, new ReportHeaderBinder());

        // The daily binder gets a provider that sums counts over reportItems at call time, so its
        // totals follow the latest report shown.
        adapter.register(DailyStatisticsList.class,new DailyStatisticsBinder(this, new ReportCountProvider() {
            // Sum of ride counts over all report sections
            @Override
            public String getRideCount() {
                // Before the first report arrives, reportItems is null and the total is "0".
                if(reportItems==null)return "0";
                int count = 0;
                // Example: a daily item with other ride number "3", a survey item with "", a
                // hidden item with "2" and "x", and a risk item with patrol ride count 1 and
                // disaster ride count 4 give 3+0+2+0+1+4 = 10, returned as "10". Header and total
                // items add nothing.
                for(int i=0;i<reportItems.size();i++){
                    Object item = reportItems.get(i);
                    if(item instanceof DailyStatisticsList){
                        DailyStatisticsList tmp = (DailyStatisticsList)item;
                        count += parseCount(tmp.getOtherRideNum());
                    }else if(item instanceof SurveyStatisticsList){
                        SurveyStatisticsList tmp = (SurveyStatisticsList)item;
                        count += parseCount(tmp.getSurveyRideNum());
                    }else if(item instanceof HiddenStatisticsList){
                        HiddenStatisticsList tmp = (HiddenStatisticsList)item;
                        count += parseCount(tmp.getHiddenRideNum());
                        count += parseCount(tmp.getHiddenHappenRideNum());
                    }else if(item instanceof RiskStatisticsList){
                        RiskStatisticsList tmp = (RiskStatisticsList)item;
                        // Risk sections already hold int counts, so they are added without
                        // parsing.
                        count += tmp.mPatrolRideCount;
                        count += tmp.mDisasterRideCount;
                    }
                }
                return count+"";
            }

            // Sum of person counts over all report sections
            @Override
            public String getPersonCount() {
                if(reportItems==null)return "0";
                int count = 0;
                // Walks the same sections as getRideCount but uses the person fields. Unparsable
                // text counts as zero in the same way.
                for(int i=0;i<reportItems.size();i++){
                    Object item = reportItems.get(i);
                    if(item instanceof DailyStatisticsList){
                        DailyStatisticsList tmp = (DailyStatisticsList)item;
                        count += parseCount(tmp.getOtherPersonNum());
                    }else if(item instanceof SurveyStatisticsList){
                        SurveyStatisticsList tmp = (SurveyStatisticsList)item;
                        count += parseCount(tmp.getSurveyPersonNum());
                    }else if(item instanceof HiddenStatisticsList){
                        HiddenStatisticsList tmp = (HiddenStatisticsList)item;
                        count += parseCount(tmp.getHiddenPersonNum());
                        count += parseCount(tmp.getHiddenHappenPersonNum());
                    }else if(item instanceof RiskStatisticsList){
                        RiskStatisticsList tmp = (RiskStatisticsList)item;
                        count += tmp.mPatrolPersonCount;
                        count += tmp.mDisasterPersonCount;
                    }
                }
                return count+"";
            }
        }));
        adapter.register(SurveyStatisticsList.class, new SurveyStatisticsBinder());

        adapter.register(ReportHiddenTotalItem.class,new HiddenTotalBinder());
        adapter.register(HiddenStatisticsList.class, new HiddenStatisticsBinder());

        adapter.register(ReportRiskTotalItem.class,new RiskTotalBinder());
        adapter.register(RiskStatisticsList.class, new RiskStatisticsBinder());

        // String rows get a callback that copies the given text to the clipboard.
        adapter.register(String.class,new StringItemBinder(str->copyToClipboard(str)));

        recyclerView.setAdapter(adapter);

        initRegionList();
    }

    private void copyToClipboard(String text){
        // Puts the text on the system clipboard, then shows a confirmation toast.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text);
        showToast("复制成功了");
    }

    private void initRegionList() {
        regionRecycler = (RecyclerView) findViewById(R.id.rvRegion);
        // Chips run left to right, wrap onto new rows, and are centred on both axes.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this,FlexDirection.ROW,FlexWrap.WRAP);
        flexboxLayoutManager.setJustifyContent(JustifyContent.CENTER);
        flexboxLayoutManager.setAlignItems(AlignItems.CENTER);
        regionRecycler.setLayoutManager(flexboxLayoutManager);
        // This local adapter shadows the report adapter field. A null adapter means the chips have
        // not been built yet, so building them happens only once.
        MultiTypeAdapter adapter = (MultiTypeAdapter) (regionRecycler.getAdapter());
        if (adapter == null) {
            adapter = new MultiTypeAdapter();
            adapter.register(String.class, new RegionTagBinder(new RegionSelectListener() {
                @Override
                public boolean isSelected(String region) {
                    // A chip shows as selected when its text equals the stored tag; with no tag
                    // set, no chip matches.
                    return region.equals(regionRecycler.getTag(R.id.open));
                }

                @Override
                public void onChange(String region) {
                    // Stores the new region, redraws every chip so only that one shows as
                    // selected, and puts the swipe layout into its refreshing state. The request
                    // itself is made by requestRegionReport, which reads this tag.
                    regionRecycler.setTag(R.id.open, region);
                    MultiTypeAdapter adapter = (MultiTypeAdapter) (regionRecycler.getAdapter());
                    if (adapter != null) adapter.notifyDataSetChanged();
                    showRefresh(true);
                }
            }));
            // Only regions the logged-in account is permitted to see
            List<String> items = new ArrayList<>();
            Account account = Account.loadDefault(this);
            // Regions keep ReportConfig order, and each region's permit key comes from
            // REGION_PERMITS. A logged-out account gets an empty list. For example, three
            // configured regions where the account passes the checks for the first and third give
            // two chips, in that order.
            if(Account.isLogin(account)){
                int size = ReportConfig.REGIONS.size();
                for(int i=0;i<size;i++){
                    String item = ReportConfig.REGIONS.get(i);
                    String permit = ReportConfig.REGION_PERMITS.get(item);
                    if(account.checkPermit(permit,true)){
                        items.add(item);
                    }
                }
            }
            adapter.setItems(items);
            regionRecycler.setAdapter(adapter);
        }
        // The first chip becomes the selected region each time this runs. With no chips there is
        // no region to request, so pull-to-refresh is turned off.
        if (!adapter.getItems().isEmpty()) {
            regionRecycler.setTag(R.id.open, adapter.getItems().get(0));
            swipeLayout.setRefreshEnabled(true);
        }else{
            swipeLayout.setRefreshEnabled(false);
        }
    }

    /**
     * Null or empty text counts as 0, and so does any text Integer.parseInt rejects, such as
     * "1.5", "abc" or a value beyond int range. "12" gives 12.
     */
    int parseCount(String text){
        if(TextUtils.isEmpty(text))return 0;
        try{
            return Integer.parseInt(text);
        }catch (Exception e){
            return 0;
        }
    }

    @Override
    public void showReport(ReportStatistics statistics) {

    }

    @Override
    public void showReport(List<Object> reports) {
        // The list is kept as well as shown, because the count provider sums reportItems rather
        // than the adapter's items.
        reportItems = reports;
        adapter.setItems(reports);
        adapter.notifyDataSetChanged();
    }
}
