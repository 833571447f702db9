/*
 * Shows emergency-report statistics for one region at a time, with a wrapping row of region
 * buttons above a pull-to-refresh list. onCreate builds both lists and asks the presenter for
 * configuration. The presenter answers through the View2 callbacks: showEmergencyBranchList fills
 * the region row and triggers a statistics load for selectedOrgId, and showReportStatistics
 * replaces the list's single entry. selectedOrgId is the one piece of state shared by the region
 * binder, the refresh listener and the statistics loads. The options menu either closes the screen
 * or, for logged-in users with the save permission, opens the report-adding screen.
 */
package com.synotia.suishenxing.activity.dz;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import com.synotia.suishenxing.beans.emergency.EmergencyBranch;
import com.synotia.suishenxing.beans.emergency.ReportStatisticsVO;
import com.synotia.suishenxing.mvp.presenter.EmergencyStatisticsPresenter;
import com.kw.forminput.utils.TextFormatter;

import app.contract.ReportStatisticsContract;
import app.editor.EmergencyBranchHandler;
import app.view.RxContract;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class EmergencyReportActivity extends BaseActivity implements ReportStatisticsContract.View2 {

    /**
     * Backs the statistics list; once showReportStatistics has run it holds exactly one
     * ReportStatisticsVO.
     */
    private MultiTypeAdapter statisticsAdapter = new MultiTypeAdapter();
    /**
     * Backs the region row. Its items are the EmergencyBranch list last passed to
     * showEmergencyBranchList, and getRegionNameOf searches them.
     */
    private MultiTypeAdapter regionAdapter = new MultiTypeAdapter();
    private RecyclerView listView;
    private RecyclerView regionRecycler;
    private SwipeToLoadLayout swipeLayout;
    private List<Object> items;
    private EmergencyStatisticsPresenter presenter;
    /**
     * Org id of the highlighted region and of every statistics request. It starts at 0 until a
     * region is tapped, so a load made before any tap asks for org id 0.
     */
    private int selectedOrgId;
    private View spaceView;

    private void initView() {
        spaceView = findViewById(R.id.layoutSpace);
        // Setting a listener makes the view clickable, so taps on this area are consumed here
        // instead of reaching views behind it.
        spaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
        swipeLayout = findViewById(R.id.swipe_refresh);

        // Pull-to-refresh reloads statistics for the currently selected org id.
        swipeLayout.setOnRefreshListener(
                new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        reloadData();
                    }
                }
        );

        listView = findViewById(R.id.swipe_target);
        // Statistics appear as a plain vertical list inside the swipe layout.
        listView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        statisticsAdapter.register(ReportStatisticsVO.class, new ReportStatisticsBinder());
        listView.setAdapter(statisticsAdapter);
        initRegionView();
    }

    private void initRegionView() {
        regionRecycler = findViewById(R.id.rvRegion);
        // Region buttons flow left to right and wrap onto new lines, centred on both axes.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP);
        layoutManager.setJustifyContent(JustifyContent.CENTER);
        layoutManager.setAlignItems(AlignItems.CENTER);
        regionRecycler.setLayoutManager(layoutManager);
        regionAdapter.register(EmergencyBranch.class, new BranchBinder(new EmergencyBranchHandler() {
            @Override
            public void handle(EmergencyBranch branch) {
                // Redrawing the whole row after changing the id updates both the old and the new
                // button's selected state. No presenter call is made here: statistics are loaded
                // only from showEmergencyBranchList and from reloadData, which the refresh
                // listener calls.
                selectedOrgId = branch.getOrgId();
                regionAdapter.notifyDataSetChanged();
                setLoadingVisible(true);
            }

            @Override
            public boolean canHandle(EmergencyBranch field) {
                // A button is marked selected when its branch id equals selectedOrgId. Duplicate
                // ids mark several buttons, and an id absent from the list, such as the starting 0
                // when no branch has it, marks none.
                return field.getOrgId() == selectedOrgId;
            }

        }));
        regionRecycler.setAdapter(regionAdapter);

        // Pull-to-refresh is allowed only while there are regions to load for. An empty region
        // list at this point leaves it off until showEmergencyBranchList enables it.
        if (!regionAdapter.getItems().isEmpty()) {
            swipeLayout.setRefreshEnabled(true);
        } else {
            swipeLayout.setRefreshEnabled(false);
        }
    }

    /**
     * Renders one region button per EmergencyBranch and leaves both the selected look and the tap
     * action to the handler it is given.
     */
    class BranchBinder extends ItemViewBinder<EmergencyBranch, BranchBinder.BranchHolder> {

        private EmergencyBranchHandler listener;

        public BranchBinder(EmergencyBranchHandler listener) {
            this.listener = listener;
        }

        @Override
        protected void onBindViewHolder(@NonNull BranchHolder holder, @NonNull EmergencyBranch branch) {
            holder.titleView.setText(branch.getName());
            // Selected state is asked from the handler on every bind, so a notifyDataSetChanged is
            // enough to move the highlight.
            holder.titleView.setSelected(listener.canHandle(branch));
            // The listener is reattached on each bind, so a recycled view always reports the
            // branch it currently shows.
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.handle(branch);
                }
            });
        }

        @NonNull
        @Override
        protected BranchHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.recycle_item_region, parent, false);
            return new BranchHolder(view);
        }

        public class BranchHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private View itemView;

            public BranchHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                findViews(itemView);
            }

            void findViews(View itemView) {
                titleView = itemView.findViewById(R.id.title);
            }
        }
    }


    /**
     * Opens the screen with no extras; all data comes from the presenter.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, EmergencyReportActivity.class));
    }

    @Override
    public void showReportStatistics(ReportStatisticsVO vo) {
        // When the adapter's list is missing or empty, a new ArrayList is installed, since the
        // in-place clear and add below need a mutable list. Otherwise the current list, which can
        // only be one installed here earlier, is cleared and refilled. Either way the list ends
        // holding just vo.
        List items = statisticsAdapter.getItems();
        if (items == null || items.isEmpty()) {
            items = new ArrayList<>();
            items.add(vo);
            statisticsAdapter.setItems(items);
        } else {
            items.clear();
            items.add(vo);
        }
        statisticsAdapter.notifyDataSetChanged();
    }

    @Override
    public void setLoadingVisible(boolean loadingVisible) {
        // Touches the swipe layout only when the requested state differs from the one shown, so
        // repeated calls with the same value do nothing.
        if (swipeLayout.isRefreshing() != loadingVisible) {
            swipeLayout.setRefreshing(loadingVisible);
        }
    }

    @Override
    public void showEmergencyBranchList(List<EmergencyBranch> items) {
        // Enabling refresh and loading statistics happen only for a non-empty list. An empty one
        // turns pull-to-refresh off and leaves the statistics list as it was.
        regionAdapter.setItems(items);
        regionAdapter.notifyDataSetChanged();

        if (!regionAdapter.getItems().isEmpty()) {
            swipeLayout.setRefreshEnabled(true);
            // Loads with whatever selectedOrgId holds, which is 0 unless a region has already been
            // tapped.
            presenter.loadReportStatistics(selectedOrgId);
        } else {
            swipeLayout.setRefreshEnabled(false);
        }
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> pairs) {
        presenter = new EmergencyStatisticsPresenter(this);
        pairs.add(presenter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_report);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();
        // Statistics are not requested here; showEmergencyBranchList and the refresh listener are
        // the only places that request them.
        presenter.getConfig();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        // Home, the up arrow enabled in onCreate, just finishes the screen.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.id_menu_add) {
            // Opens the add screen without asking for a result, and nothing in this class reloads
            // the statistics on return.
            EmergencyReportAddActivity.start(EmergencyReportActivity.this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The add item's visibility is recomputed from the stored account each time the menu is
        // prepared. The && means checkPermit is reached only once isLogin passes.
        Account user = Account.loadDefault(this);
        MenuItem addItem = menu.findItem(R.id.id_menu_add);
        if (addItem != null) {
            addItem.setVisible(Account.isLogin(user) && user.checkPermit("dg_emergency_save", true));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void reloadData() {
        presenter.loadReportStatistics(selectedOrgId);
    }

    class ReportStatisticsBinder extends ItemViewBinder<ReportStatisticsVO, ReportStatisticsBinder.ReportStatisticsHolder> {

        @Override
        protected void onBindViewHolder(@NonNull ReportStatisticsHolder holder, @NonNull ReportStatisticsVO buyer) {
            holder.bind(buyer);
            // The introduction text is tappable and copies itself to the clipboard.
            holder.introductionView.setOnClickListener(view -> copyText(view));
        }

        @NonNull
        @Override
        protected ReportStatisticsHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.recycle_item_emergency_report, parent, false);
            return new ReportStatisticsHolder(view);
        }

        /**
         * Holds the views of one statistics row. findViews must run before bind, and the
         * constructor makes sure it does.
         */
        public class ReportStatisticsHolder extends RecyclerView.ViewHolder {
            private TextView regionView;
            private TextView curDateView;
            private TextView emergencySumView;
            private TextView disasterNumView;
            private TextView economicLossView;
            private TextView dangerousNumView;
            private TextView registerNumView;
            private TextView nonRegisterNumView;
            private TextView casualtiesView;
            private TextView successEvadeView;
            private TextView planEvadeManView;
            private TextView successEvadeManView;
            private TextView watchManView;
            private TextView planEmerManView;
            private TextView msgNumView;
            private TextView rideNumView;
            private TextView introductionView;
            private View itemView;
            private TextView techGroupViiew;
            private TextView techGroupManView;
            private TextView manNumView;
            private TextView inspectPointNumView;
            private TextView isPersonRefluxView;
            private TextView levelWarnView;
            private TextView oneLevelWarnView;
            private TextView twoLevelWarnView;
            private TextView threeLevelWarnView;
            private TextView fourLevelWarnView;
            private TextView emergencyLossView;
            private TextView dangerousLossView;


            public ReportStatisticsHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                findViews(itemView);
            }

            /**
             * Maps each VO field onto its view through TextFormatter, choosing integer, double or
             * string formatting per field.
             */
            public void bind(ReportStatisticsVO reportStatisticsVO) {

                // The region label is looked up by org id in the branch list rather than taken
                // from the VO.
                TextFormatter.setStringText(regionView, getRegionNameOf(reportStatisticsVO.getOrgId()));
                TextFormatter.setStringText(curDateView, reportStatisticsVO.getCurDate());
                TextFormatter.setIntegerText(emergencySumView, reportStatisticsVO.getEmergencySum());
                TextFormatter.setDoubleText(economicLossView, reportStatisticsVO.getEconomicLoss());
                TextFormatter.setIntegerText(disasterNumView, reportStatisticsVO.getDisasterNum());
                TextFormatter.setIntegerText(registerNumView, reportStatisticsVO.getRegisterNum());
                TextFormatter.setIntegerText(dangerousNumView, reportStatisticsVO.getDangerousNum());
                TextFormatter.setIntegerText(nonRegisterNumView, reportStatisticsVO.getNonRegisterNum());
                TextFormatter.setIntegerText(planEvadeManView, reportStatisticsVO.getPlanEvadeMan());
                TextFormatter.setIntegerText(successEvadeManView, reportStatisticsVO.getSuccessEvadeMan());
                TextFormatter.setIntegerText(casualtiesView, reportStatisticsVO.getCasualties());
                TextFormatter.setIntegerText(successEvadeView, reportStatisticsVO.getSuccessEvade());
                TextFormatter.setIntegerText(watchManView, reportStatisticsVO.getWatchMan());
                TextFormatter.setIntegerText(planEmerManView, reportStatisticsVO.getPlanEmerMan());
                TextFormatter.setIntegerText(msgNumView, reportStatisticsVO.getMsgNum());
                TextFormatter.setIntegerText(rideNumView, reportStatisticsVO.getRideNum());
                TextFormatter.setIntegerText(manNumView, reportStatisticsVO.getManNum());
                TextFormatter.setIntegerText(inspectPointNumView, reportStatisticsVO.getInspectPointNum());
                // The combined warning count is the sum of the four level counts; for example,
                // level counts of 2, 0, 1 and 3 show 6.
                TextFormatter.setIntegerText(levelWarnView, reportStatisticsVO.getOneLevelWarn() + reportStatisticsVO.getTwoLevelWarn() + reportStatisticsVO.getThreeLevelWarn() + reportStatisticsVO.getFourLevelWarn());
                TextFormatter.setIntegerText(oneLevelWarnView, reportStatisticsVO.getOneLevelWarn());
                TextFormatter.setIntegerText(twoLevelWarnView, reportStatisticsVO.getTwoLevelWarn());
                TextFormatter.setIntegerText(threeLevelWarnView, reportStatisticsVO.getThreeLevelWarn());
                TextFormatter.setIntegerText(fourLevelWarnView, reportStatisticsVO.getFourLevelWarn());
                TextFormatter.setStringText(introductionView, reportStatisticsVO.getIntroduction());
                TextFormatter.setStringText(regionView, getRegionNameOf(reportStatisticsVO.getOrgId()));
                TextFormatter.setStringText(curDateView, reportStatisticsVO.getCurDate());
                TextFormatter.setIntegerText(emergencySumView, reportStatisticsVO.getEmergencySum());
                TextFormatter.setDoubleText(emergencyLossView, reportStatisticsVO.getEmergencyLoss());
                TextFormatter.setIntegerText(disasterNumView, reportStatisticsVO.getDisasterNum());
                TextFormatter.setDoubleText(economicLossView, reportStatisticsVO.getEconomicLoss());
                TextFormatter.setIntegerText(dangerousNumView, reportStatisticsVO.getDangerousNum());
                TextFormatter.setDoubleText(dangerousLossView, reportStatisticsVO.getDangerousLoss());
                TextFormatter.setIntegerText(registerNumView, reportStatisticsVO.getRegisterNum());
                TextFormatter.setIntegerText(nonRegisterNumView, reportStatisticsVO.getNonRegisterNum());
                TextFormatter.setIntegerText(casualtiesView, reportStatisticsVO.getCasualties());
                TextFormatter.setIntegerText(successEvadeView, reportStatisticsVO.getSuccessEvade());
                TextFormatter.setIntegerText(planEvadeManView, reportStatisticsVO.getPlanEvadeMan());
                TextFormatter.setIntegerText(successEvadeManView, reportStatisticsVO.getSuccessEvadeMan());
                TextFormatter.setIntegerText(watchManView, reportStatisticsVO.getWatchMan());
                TextFormatter.setIntegerText(planEmerManView, reportStatisticsVO.getPlanEmerMan());
                TextFormatter.setIntegerText(msgNumView, reportStatisticsVO.getMsgNum());
                TextFormatter.setIntegerText(rideNumView, reportStatisticsVO.getRideNum());
                TextFormatter.setIntegerText(techGroupViiew, reportStatisticsVO.getTechGroup());
                TextFormatter.setIntegerText(techGroupManView, reportStatisticsVO.getTechGroupMan());
                TextFormatter.setIntegerText(manNumView, reportStatisticsVO.getManNum());
                TextFormatter.setIntegerText(inspectPointNumView, reportStatisticsVO.getInspectPointNum());
                // The boolean flag is shown as a yes or no character.
                TextFormatter.setStringText(isPersonRefluxView, reportStatisticsVO.getIsPersonReflux() ? "是" : "否");
                TextFormatter.setIntegerText(levelWarnView, reportStatisticsVO.getOneLevelWarn() + reportStatisticsVO.getTwoLevelWarn() + reportStatisticsVO.getThreeLevelWarn() + reportStatisticsVO.getFourLevelWarn());
                TextFormatter.setIntegerText(oneLevelWarnView, reportStatisticsVO.getOneLevelWarn());
                TextFormatter.setIntegerText(twoLevelWarnView, reportStatisticsVO.getTwoLevelWarn());
                TextFormatter.setIntegerText(threeLevelWarnView, reportStatisticsVO.getThreeLevelWarn());
                TextFormatter.setIntegerText(fourLevelWarnView, reportStatisticsVO.getFourLevelWarn());
                TextFormatter.setStringText(introductionView, reportStatisticsVO.getIntroduction());
            }

            void findViews(View itemView) {
                regionView = itemView.findViewById(R.id.region);
                curDateView = itemView.findViewById(R.id.curDate);
                emergencySumView = itemView.findViewById(R.id.emergencySum);
                emergencyLossView = itemView.findViewById(R.id.emergencyLoss);
                disasterNumView = itemView.findViewById(R.id.disasterNum);
                economicLossView = itemView.findViewById(R.id.economicLoss);
                dangerousNumView = itemView.findViewById(R.id.dangerousNum);
                dangerousLossView = itemView.findViewById(R.id.dangerousLoss);
                registerNumView = itemView.findViewById(R.id.registerNum);
                nonRegisterNumView = itemView.findViewById(R.id.nonRegisterNum);
                casualtiesView = itemView.findViewById(R.id.casualties);
                successEvadeView = itemView.findViewById(R.id.successEvade);
                planEvadeManView = itemView.findViewById(R.id.planEvadeMan);
                successEvadeManView = itemView.findViewById(R.id.successEvadeMan);
                watchManView = itemView.findViewById(R.id.watchMan);
                planEmerManView = itemView.findViewById(R.id.planEmerMan);
                msgNumView = itemView.findViewById(R.id.msgNum);
                rideNumView = itemView.findViewById(R.id.rideNum);
                techGroupViiew = itemView.findViewById(R.id.techGroup);
                techGroupManView = itemView.findViewById(R.id.techGroupMan);
                manNumView = itemView.findViewById(R.id.manNum);
                inspectPointNumView = itemView.findViewById(R.id.inspectPointNum);
                isPersonRefluxView = itemView.findViewById(R.id.isPersonReflux);
                levelWarnView = itemView.findViewById(R.id.levelWarn);
                oneLevelWarnView = itemView.findViewById(R.id.oneLevelWarn);
                twoLevelWarnView = itemView.findViewById(R.id.twoLevelWarn);
                threeLevelWarnView = itemView.findViewById(R.id.threeLevelWarn);
                fourLevelWarnView = itemView.findViewById(R.id.fourLevelWarn);
                introductionView = itemView.findViewById(R.id.introduction);
            }
        }
    }

    /**
     * Copies the tapped view's whole current text to the system clipboard and confirms with a
     * toast. The view passed in must be a TextView, or the cast fails.
     */
    private void copyText(View view) {
        ClipboardManager clipboard = (ClipboardManager) this.getSystemService(this.CLIPBOARD_SERVICE);
        String data = ((TextView) view).getText().toString();
        clipboard.setText(data);
        this.showToast("复制成功了");
    }

    /**
     * Scans the region list for the first branch with this org id and returns its name. Every item
     * is cast to EmergencyBranch, and the adapter is filled only by showEmergencyBranchList. With
     * no match, including before any branch list has arrived, a fixed default region name is
     * returned.
     */
    private String getRegionNameOf(int orgId) {
        List<?> branches = regionAdapter.getItems();
        for (int i = 0; i < branches.size(); i++) {
            if (orgId == ((EmergencyBranch) branches.get(i)).getOrgId()) {
                return ((EmergencyBranch) branches.get(i)).getName();
            }
        }
        return "广州市";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
