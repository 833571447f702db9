/*
 * Shows a paged, searchable list of risk points for the signed-in account, with pull-to-refresh
 * and scroll-triggered load-more. Pages come from RiskPointListPresenter into showPage, which
 * replaces the list on page 1 and appends on later pages. Tapping a card asks
 * RiskPointDetailPresenter for the full point, and showPointDetail then opens the detail screen
 * for a result; a successful return reloads page 1. A live ObjectBox query counts this user's
 * cached RiskPointDTO entries, and that count decides whether the cache-box menu item shows. The
 * search dialog builds a new RiskPointQO, hands it to the list presenter and reloads from page 1.
 */
package com.synotia.suishenxing.activity.dz.risk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.utils.DateUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.adapter.ListItemAdapter;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskPointQO;
import com.synotia.suishenxing.fragment.CacheBoxDialogFragment;
import com.synotia.suishenxing.mvp.presenter.RiskPointDetailPresenter;
import com.synotia.suishenxing.mvp.presenter.RiskPointListPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.view.MyGridView;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.tubb.smrv.SwipeMenuRecyclerView;

import app.contract.RiskPointDetailContract;
import app.contract.RiskPointListContract;
import app.view.RxContract;

import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class RiskDetailListActivity extends BaseActivity implements RiskPointListContract.View2, RiskPointDetailContract.View {

    /**
     * Starts the screen with no extras; the list state is built entirely from the presenters and
     * the stored account.
     */
    public static void start(Context context) {
        final Intent intent = new Intent(context, RiskDetailListActivity.class);
        context.startActivity(intent);
    }

    /**
     * The position of each label is the time-type number kept in RiskPointQO: index 0 means no
     * date filter and hides the date fields, while indexes 1 and 2 show them. The dialog maps a
     * number to a label with get and a label back to a number with indexOf, so the order and
     * uniqueness of these labels must be kept.
     */
    private static final List<String> timeTypeOptions = new ArrayList<String>() {
        {
            add("全部");
            add("更新时间/创建时间");
            add("调查时间");
        }
    };

    private View spaceLayout;
    private SwipeToLoadLayout swipeLayout;
    private SwipeMenuRecyclerView recyclerView;

    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    private RiskPointListPresenter listPresenter;
    private RiskPointDetailPresenter pointPresenter;

    private CustomDialog searchDialog;


    /**
     * Holds the ObjectBox observer registered in onCreate so that onDestroy can cancel it in one
     * call.
     */
    private DataSubscriptionList subscription = new DataSubscriptionList();

    /**
     * Number of cached entries for the current user and type, written by the ObjectBox observer
     * and read by onPrepareOptionsMenu to show or hide the cache-box item.
     */
    private int riskCount;

    /**
     * Called on the main thread with each new query result; invalidateOptionsMenu makes the system
     * call onPrepareOptionsMenu again so the box item follows the new count.
     */
    private void updateRiskCount(List list) {
        riskCount = list.size();
        invalidateOptionsMenu();
    }

    private Account account;

    /**
     * Must run after setContentView, because every view here is looked up in that layout.
     */
    private void initView() {
        spaceLayout = findViewById(R.id.layoutSpace);
        // The empty listener makes the view clickable, so taps on it are consumed here.
        spaceLayout.setOnClickListener(view -> {
        });

        swipeLayout = findViewById(R.id.swipe_refresh);
        swipeLayout.setOnRefreshListener(() -> onPullRefresh());
        swipeLayout.setOnLoadMoreListener(() -> onLoadMore());

        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipe_target);
        // Starts load-more from scrolling as well as from the layout's own gesture.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // With 20 items the last position is 19, so 19 + 1 == 20 triggers; the request is
                // only started when showPage has enabled load-more and no load is already running,
                // which prevents duplicate next-page requests.
                if (lastVisibleItem + 1 == adapter.getItemCount()) {
                    //这里可以触发加载
                    boolean canLoadMore = swipeLayout.isLoadMoreEnabled();
                    if (canLoadMore && !swipeLayout.isLoadingMore()) {
                        swipeLayout.setLoadingMore(true);
                    }
                }
            }
        });
        // Load-more stays off until showPage learns there is a further page.
        swipeLayout.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter.register(RiskPointDTO.class, new RiskDetailListActivity.RiskDetailBinder(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Compares first so repeated calls from the presenter with the same state do not reset the
     * layout.
     */
    @Override
    public void setRefreshing(boolean b) {
        if (swipeLayout.isRefreshing() != b) {
            swipeLayout.setRefreshing(b);
        }
    }

    /**
     * Same guard as setRefreshing, for the load-more indicator.
     */
    @Override
    public void setLoadingMore(boolean b) {
        if (swipeLayout.isLoadingMore() != b) {
            swipeLayout.setLoadingMore(b);
        }
    }

    /**
     * A pager missing its data or page numbers is logged and ignored, leaving the current list and
     * load-more state unchanged.
     */
    @Override
    public void showPage(Pager<RiskPointDTO> pagerData) {
        if (pagerData == null
                || pagerData.data == null
                || pagerData.pageIndex == null
                || pagerData.pageCount == null) {
            LogUtils.debug("巡查列表数据异常");
            return;
        }
        // Page 1 replaces the list, so a refresh or new search drops old rows; an empty page 1
        // clears the adapter's list in place.
        if (pagerData.pageIndex == 1) {
            if (pagerData.data == null || pagerData.data.isEmpty()) {
                adapter.getItems().clear();
            } else {
                adapter.setItems(pagerData.data);
            }
        } else {
            if (pagerData.data == null || pagerData.data.isEmpty()) {
            } else {
                // Later pages are appended to the adapter's current list, so rows stay in the
                // order the pages arrived.
                List items = adapter.getItems();
                items.addAll(pagerData.data);
                adapter.setItems(items);
            }
        }
        // For example, pageIndex 2 of pageCount 3 keeps load-more on, while pageIndex 3 of 3 turns
        // it off so scrolling to the bottom no longer requests pages.
        if (pagerData.pageIndex < pagerData.pageCount) {
            swipeLayout.setLoadMoreEnabled(true);
        } else {
            swipeLayout.setLoadMoreEnabled(false);
        }
        // A full refresh is used because page 1 may replace every row.
        adapter.notifyDataSetChanged();
    }

    /**
     * Both presenters are handed to the base activity in the rxViews list; the fields kept here
     * are what loadData, the search dialog and card clicks call later.
     */
    @Override
    protected void addPresenters(List<RxContract.RxView> rxViews) {
        listPresenter = new RiskPointListPresenter(this);
        pointPresenter = new RiskPointDetailPresenter(this);
        rxViews.add(listPresenter);
        rxViews.add(pointPresenter);
    }

    /**
     * The account loaded here is used only for the cache query; menu and row permissions reload
     * the account each time they are checked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_loadmore_with_swipemenu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        account = Account.loadDefault(this);
        initView();

        // Without a login no observer is registered, so riskCount stays 0 and the box item stays
        // hidden.
        if (Account.isLogin(account)) {
            // Matches CacheBox rows whose updateUser is this user's id and whose type is the
            // simple class name of RiskPointDTO, both case-sensitive. Results are delivered on the
            // main thread, once at subscription and again on each change, and every delivery
            // updates riskCount.
            QueryBuilder b = MyApplication.cacheBoxBox().query();
            b.equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type, RiskPointDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .subscribe(subscription)
                    .on(AndroidScheduler.mainThread())
                    .onError(new ErrorObserver() {
                        @Override
                        public void onError(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    })
                    .observer(list -> updateRiskCount((List) list));
        }
        // Defers the first page load until the main queue is idle, after the first layout pass.
        // Returning false removes the handler, so it runs only once per creation.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                loadData();
                return false;
            }
        });
    }

    /**
     * Cancels the cache observer before the activity is torn down so it no longer calls
     * updateRiskCount or invalidates the menu.
     */
    @Override
    protected void onDestroy() {
        subscription.cancel();
        super.onDestroy();
    }

    /**
     * The add, box and search items all come from this menu; onPrepareOptionsMenu decides which of
     * them are visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //显示菜单栏
        this.getMenuInflater().inflate(R.menu.menu_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Any exception thrown while handling an item is printed, and the method then falls through to
     * return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {
            switch (item.getItemId()) {
                case R.id.id_menu_add: {
                    RiskDetailActivity.openNewTable(this);
                    return true;
                }
                // The dialog receives the same type name the cache query in onCreate filters on.
                case R.id.id_menu_box: {
                    CacheBoxDialogFragment.newInstance(RiskPointDTO.class.getSimpleName()).show(getSupportFragmentManager(), CacheBoxDialogFragment.class.getSimpleName());
                    return true;
                }
                // A new dialog is built on every open, prefilled from the presenter's current
                // query, so closing it with Cancel leaves the active filter unchanged.
                case R.id.id_menu_search: {
                    searchDialog = new CustomDialog.Builder(this)
                            .setContentView(R.layout.dialog_risk_point_search, new CustomDialog.DialogContentCallback() {
                                @Override
                                public void onViewCreated(CustomDialog dialog) {
                                    FormInputField fidldNO = dialog.findViewById(R.id.fidldNO);
                                    FormInputField uniNO = dialog.findViewById(R.id.uniNO);
                                    FormInputField name = dialog.findViewById(R.id.name);
                                    FormOptionField timeType = dialog.findViewById(R.id.timeType);
                                    FormOptionField startTime = dialog.findViewById(R.id.startTime);
                                    FormOptionField endTime = dialog.findViewById(R.id.endTime);


                                    // When the query has no dates, the range defaults to the same
                                    // day one year earlier at 00:00:00 through today at 23:59:59.
                                    Date today = new Date();

                                    String dayEnd = DateUtils.formatDate(today);

                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(today);
                                    calendar.add(Calendar.YEAR, -1);
                                    String dayBegin = DateUtils.formatDate(calendar.getTime());

                                    final RiskPointQO query = listPresenter.getQuery();
                                    fidldNO.setText(query.getUuid());
                                    uniNO.setText(query.getUnino());
                                    name.setText(query.getName());
                                    if (TextUtils.isEmpty(query.getStartTime())) {
                                        startTime.setText(dayBegin + " 00:00:00");
                                    } else {
                                        startTime.setText(query.getStartTime());
                                    }
                                    if (TextUtils.isEmpty(query.getEndTime())) {
                                        endTime.setText(dayEnd + " 23:59:59");
                                    } else {
                                        endTime.setText(query.getEndTime());
                                    }
                                    // The stored type number selects the label; a type of 0 hides
                                    // the date fields until another type is chosen.
                                    timeType.setText(timeTypeOptions.get(query.getTimeType()));
                                    switch (query.getTimeType()) {
                                        case 0: {
                                            startTime.setVisibility(View.GONE);
                                            endTime.setVisibility(View.GONE);
                                            break;
                                        }
                                        case 1:
                                        case 2:
                                        case 3:
                                        case 4: {
                                            startTime.setVisibility(View.VISIBLE);
                                            endTime.setVisibility(View.VISIBLE);
                                            break;
                                        }
                                    }

                                    // Choosing a label writes it into the field and shows or hides
                                    // the date fields by that label's index. The query itself is
                                    // not changed until OK is pressed.
                                    timeType.setOnOptionClick(new View.OnClickListener() {
                                        private void applyTimeType(FormOptionField timeType, FormOptionField startTime, FormOptionField endTime, String result) {
                                            timeType.setText(result);
                                            switch (timeTypeOptions.indexOf(result)) {
                                                case 0: {
                                                    startTime.setVisibility(View.GONE);
                                                    endTime.setVisibility(View.GONE);
                                                    break;
                                                }
                                                case 1:
                                                case 2:
                                                case 3:
                                                case 4: {
                                                    startTime.setVisibility(View.VISIBLE);
                                                    endTime.setVisibility(View.VISIBLE);
                                                    break;
                                                }
                                            }
                                        }

                                        public void onClick(View view) {
                                            // The preselected value is the type of the query that
                                            // was captured when the dialog opened, not the label
                                            // picked since then.
                                            final String selectValue = String.valueOf(query.getTimeType());
                                            DialogUtils.showSingleChoiceDefault(getSupportFragmentManager(), timeTypeOptions, selectValue, value -> {
                                                applyTimeType(timeType, startTime, endTime, value);
                                            });
                                        }
                                    });

                                    // Start dates are written zero-padded with a 00:00:00 suffix,
                                    // so a pick of month 3 and day 7 gives "-03-07 00:00:00".
                                    startTime.setOnOptionClick(new View.OnClickListener() {
                                        private void applyDate(FormOptionField startTime, int year, int month, int day) {
                                            String start = String.format("%02d", year) + "-"
                                                    + String.format("%02d", month) + "-"
                                                    + String.format("%02d", day);
                                            startTime.setText(start + " 00:00:00");
                                        }

                                        public void onClick(View view) {
                                            // The field text is parsed with the yyyy-MM-dd pattern
                                            // to seed the picker; an empty field leaves the
                                            // calendar on the current date.
                                            final String dateStr = startTime.getText();
                                            final Calendar c = Calendar.getInstance();

                                            if (!TextUtils.isEmpty(dateStr)) {
                                                c.setTime(DateUtils.parse("yyyy-MM-dd", dateStr));
                                            }

                                            // Calendar.MONTH counts from zero, so one is added
                                            // before the month is passed to the picker; the month
                                            // returned by the picker is written as it is.
                                            DialogUtils.showDatePickerDialog(RiskDetailListActivity.this, (year, month, day) -> applyDate(startTime, year, month, day), c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
                                        }
                                    });
                                    // Same flow as the start field, but the chosen day is written
                                    // with 23:59:59, so the range covers the whole end day.
                                    endTime.setOnOptionClick(new View.OnClickListener() {
                                        private void applyDate(FormOptionField startTime, int year, int month, int day) {
                                            String start = String.format("%02d", year) + "-"
                                                    + String.format("%02d", month) + "-"
                                                    + String.format("%02d", day);
                                            startTime.setText(start + " 23:59:59");
                                        }

                                        public void onClick(View view) {
                                            final String dateStr = endTime.getText();
                                            final Calendar c = Calendar.getInstance();

                                            if (!TextUtils.isEmpty(dateStr)) {
                                                c.setTime(DateUtils.parse("yyyy-MM-dd", dateStr));
                                            }

                                            DialogUtils.showDatePickerDialog(RiskDetailListActivity.this, (year, month, day) -> applyDate(endTime, year, month, day), c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
                                        }
                                    });

                                }
                            })
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setGravity(android.view.Gravity.CENTER)
                            .setClickIds(R.id.btnCancel, R.id.btnOk)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (v.getId()) {
                                        case R.id.btnCancel:
                                            searchDialog.dismiss();
                                            break;
                                        case R.id.btnOk: {
                                            // The values are read back from the dialog's views, so
                                            // any edits made in the fields or pickers are what get
                                            // applied.
                                            FormInputField fidldNO = searchDialog.findViewById(R.id.fidldNO);
                                            FormInputField uniNO = searchDialog.findViewById(R.id.uniNO);
                                            FormInputField name = searchDialog.findViewById(R.id.name);
                                            FormOptionField timeType = searchDialog.findViewById(R.id.timeType);
                                            FormOptionField startTime = searchDialog.findViewById(R.id.startTime);
                                            FormOptionField endTime = searchDialog.findViewById(R.id.endTime);

                                            // A new query object replaces the previous filter
                                            // completely rather than patching it. The type is the
                                            // index of the shown label. Start and end are set only
                                            // when that index is not 0, so choosing the first
                                            // label leaves both unset.
                                            final RiskPointQO query = new RiskPointQO();
                                            query.setUuid(fidldNO.getText());
                                            query.setUnino(uniNO.getText());
                                            query.setName(name.getText());
                                            query.setTimeType(timeTypeOptions.indexOf(timeType.getText()));
                                            if (timeTypeOptions.indexOf(timeType.getText()) != 0) {
                                                query.setStartTime(startTime.getText());
                                                query.setEndTime(endTime.getText());
                                            }
                                            // The query is applied before loadFirstPage so that
                                            // page 1 is fetched with the new filter; showPage then
                                            // replaces the list.
                                            listPresenter.applyQuery(query);
                                            listPresenter.loadFirstPage();
                                            searchDialog.dismiss();
                                            break;
                                        }
                                    }
                                }
                            }).build();
                    searchDialog.show();
                    return true;
                }
                // The Up arrow enabled in onCreate closes the screen.
                case android.R.id.home: {
                    finish();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * The account is reloaded on every call, so login or permission changes made since onCreate
     * are reflected. Add needs a login and the risk_add permit, search needs a login, and box
     * needs a login and at least one cached entry. Each item is null-checked before its visibility
     * is set.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        //获取用户信息
        final Account account = Account.loadDefault(this);

        final MenuItem addMenu = menu.findItem(R.id.id_menu_add);
        if (addMenu != null) {
            addMenu.setVisible(Account.isLogin(account) && account.checkPermit("risk_add", true));
        }
        final MenuItem searchMenu = menu.findItem(R.id.id_menu_search);
        if (searchMenu != null) {
            searchMenu.setVisible(Account.isLogin(account));
        }
        final MenuItem boxMenu = menu.findItem(R.id.id_menu_box);
        if (boxMenu != null) {

            if (Account.isLogin(account)) {
                boxMenu.setVisible(riskCount > 0);
            } else {
                boxMenu.setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Always restarts at page 1; the initial load, pull-to-refresh and a successful return from
     * the detail screen all go through here.
     */
    private void loadData() {
        listPresenter.loadFirstPage();
    }

    private void onPullRefresh() {

        loadData();
    }

    /**
     * Paging is left to the presenter, which answers through showPage and setLoadingMore.
     */
    private void onLoadMore() {

        listPresenter.loadNextPage();
    }

    /**
     * Binds each RiskPointDTO to a card. As an inner class it can reach the activity's presenters,
     * showToast and the activity as a context.
     */
    class RiskDetailBinder extends ItemViewBinder<RiskPointDTO, RiskDetailBinder.ItemViewHolder> {
        Context context;

        public RiskDetailBinder(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        protected ItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View rootView = inflater.inflate(R.layout.recycle_item_risk_point, parent, false);
            return new ItemViewHolder(rootView);
        }

        @Override
        protected void onBindViewHolder(@NonNull ItemViewHolder holder, @NonNull RiskPointDTO item) {
            // The location line is built from the item's region by TextFormatter.joinArgs and
            // hidden when the result is empty.
            String location = TextFormatter.joinArgs(" > ", "---", "", item.getRegion());

            holder.locationView.setVisibility(TextUtils.isEmpty(location) ? View.GONE : View.VISIBLE);
            holder.locationView.setText(location);
            setTextOrEmpty(holder.uniNoView, item.getCustomId());
            setTextOrEmpty(holder.geoLocationView, item.getGeoLocation());
            setTextOrEmpty(holder.updateTimeView, item.getLastUpdateTime());
            bindMenuGrid(holder.menuGrid, item);

            // The row stores its item as a tag, so the single shared cardClickListener can tell
            // which point was tapped even after the view is recycled.
            holder.rootView.setTag(R.id.btnOpen, item);
            holder.rootView.setOnClickListener(cardClickListener);

            //根据审批状态设置审批状态展示
            if (TextUtils.isEmpty(item.getApprovalStatus()) || "0".equals(item.getApprovalStatus())) {
                holder.approvalStateView.setVisibility(View.GONE);
            } else {
                if ("4".equals(item.getApprovalStatus())) {
                    holder.approvalStateView.setText("已完结");
                    holder.approvalStateView.setBackgroundResource(R.drawable.card_tip_right_bottom_3);
                } else {
                    holder.approvalStateView.setText("审批中");
                    holder.approvalStateView.setBackgroundResource(R.drawable.card_tip_right_bottom_1);
                }
                holder.approvalStateView.setVisibility(View.VISIBLE);
            }

            //共享状态
            if(item.getIsShared() != null
                    && item.getIsShared() == 1){
                holder.statusImage.setVisibility(View.VISIBLE);
            }else{
                holder.statusImage.setVisibility(View.GONE);
            }

        }

        /**
         * Builds the card's action grid from the current account's permissions: id 1 opens patrol
         * records and id 2 opens disaster records. Without a login or the mappoint_menu_risk
         * permit it shows a toast and returns before touching the grid.
         */
        private void bindMenuGrid(MyGridView menuGrid, RiskPointDTO item) {
            final Account account = Account.loadDefault(RiskDetailListActivity.this);
            if (!Account.isLogin(account) || !account.checkPermit("mappoint_menu_risk", true)) {
                showToast("暂无权限操作，请联系管理员");
                return;
            }
            final List<Map<String, Object>> menuList = new ArrayList<>();
            if (account.checkPermit("risk_dialog_patrol", true)) {
                menuList.add(new HashMap<String, Object>() {{
                    put("id", 1);
                    put("title", "巡查记录");
                    put("icon", R.drawable.dialog_grid_menu_1);
                }});
            }
            if (account.checkPermit("risk_dialog_disaster_record", true)) {
                menuList.add(new HashMap<String, Object>() {{
                    put("id", 2);
                    put("title", "发灾记录");
                    put("icon", R.drawable.dialog_grid_menu_4);
                }});
            }
            // The grid's tag always holds the item bound last, which is how a reused adapter's
            // click handler finds the right point.
            menuGrid.setTag(R.id.open, item);
            // The adapter and click handling are created once per grid view and reused when the
            // row is recycled; only the item list is replaced on each bind.
            ListItemAdapter listItemAdapter = menuGrid.getAdapter() == null ? null : (ListItemAdapter) menuGrid.getAdapter();
            if (listItemAdapter == null) {
                ListItemAdapter.ItemCallback<Map<String, Object>> itemCallback = new ListItemAdapter.ItemCallback<Map<String, Object>>() {
                    @Override
                    public void bindView(ListItemAdapter.ViewHolder holder, Map<String, Object> item, int pos) {
                        TextView title = holder.view.findViewById(R.id.label);
                        ImageView image = holder.view.findViewById(R.id.icon);
                        title.setText((String) item.get("title"));
                        image.setImageResource((Integer) item.get("icon"));
                    }

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, Map<String, Object> item, int position, long id) {
                        // parent is the grid, so its tag gives the row's current point; a missing
                        // point or an empty fidldno stops with a toast instead of opening a list.
                        final RiskPointDTO riskPoint = (RiskPointDTO) parent.getTag(R.id.open);
                        if (riskPoint == null || TextUtils.isEmpty(riskPoint.getFidldno())) {
                            showToast("无法获取标注点信息");
                            return;
                        }
                        // The id stored with each menu entry picks the target screen, so ids must
                        // stay in step with the maps built above.
                        int itemId = (Integer) item.get("id");
                        switch (itemId) {
                            case 1:
                                //巡查记录
                                RiskPatrolRecordListActivity.open(RiskDetailListActivity.this, riskPoint.getFidldno());
                                break;
                            case 2:
                                //发灾记录
                                RiskDisasterRecordListActivity.open(RiskDetailListActivity.this, riskPoint.getFidldno());
                                break;
                        }
                    }

                    @Override
                    public int getLayoutId() {
                        return R.layout.grid_item_disaster_point_menu;
                    }
                };
                // The adapter starts with no items; setItems below fills it on every bind.
                listItemAdapter = new ListItemAdapter<Map<String, Object>>(RiskDetailListActivity.this, null, itemCallback);
                menuGrid.setAdapter(listItemAdapter);
                // Grid clicks are looked up by position in the adapter and handed to the
                // callback's onItemClick along with that entry's map.
                menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ListItemAdapter adp = ((ListItemAdapter)parent.getAdapter());
                        final Map<String, Object> item = (Map<String, Object>) adp.getItem(position);
                        itemCallback.onItemClick(parent, view, item, position, id);
                    }
                });
            }
            // Replacing the items on each bind makes the grid follow permission changes, since the
            // account is reloaded for every row.
            listItemAdapter.setItems(menuList);
            listItemAdapter.notifyDataSetChanged();
        }

        /**
         * A missing view is skipped, and null or empty text becomes an empty string so recycled
         * rows never show an older item's value.
         */
        private void setTextOrEmpty(TextView textView, String text) {
            if (textView == null) {
                return;
            }
            text = TextUtils.isEmpty(text) ? "" : text;
            textView.setText(text);
        }

        /**
         * Looks up every child view once when the holder is created, so binding does not search
         * the layout again.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            //地理位置
            private TextView locationView;
            //点位编号
            private TextView uniNoView;
            private TextView geoLocationView;
            //更新时间
            private TextView updateTimeView;
            //共享状态图标
            private ImageView statusImage;
            //审批状态
            private TextView approvalStateView;
            //操作菜单
            private MyGridView menuGrid;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                this.rootView = itemView;
                bindViews(itemView);

            }

            void bindViews(View rootView) {
                this.locationView = rootView.findViewById(R.id.location);
                this.uniNoView = rootView.findViewById(R.id.uniNO);
                this.geoLocationView = rootView.findViewById(R.id.geoLocation);
                this.updateTimeView = rootView.findViewById(R.id.updateTime);
                this.statusImage = rootView.findViewById(R.id.imgStatus);
                this.approvalStateView = rootView.findViewById(R.id.approvalState);
                this.menuGrid = rootView.findViewById(R.id.gridViewMenu);
            }
        }

        /**
         * Asks the detail presenter for the tapped point by its fidldno; the answer arrives
         * through showPointDetail, which then opens the detail screen.
         */
        private View.OnClickListener cardClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RiskPointDTO riskPoint = (RiskPointDTO) v.getTag(R.id.btnOpen);
                if (riskPoint != null) {
                    pointPresenter.loadPointDetail(riskPoint.getFidldno());
                }
            }
        };
    }

    /**
     * Opens the detail screen for a result, using the request code that onActivityResult checks.
     */
    @Override
    public void showPointDetail(RiskPointDTO riskPoint) {
        RiskDetailActivity.openForResult(this, 0xF004, riskPoint);
    }

    /**
     * Only RESULT_OK with the detail request code reloads page 1; any other result leaves the list
     * as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 0xF004) {
                loadData();
            }
        }
    }
}
