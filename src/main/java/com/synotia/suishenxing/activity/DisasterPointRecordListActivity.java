/*
 * Shows the paged list of disaster records for one disaster point, identified by the string passed
 * as the KEY_CONTENT extra. After checking that extra, onCreate wires pull-to-refresh, load-more
 * and a scroll listener that starts paging at the last row, then asks for page 1 when the main
 * looper is idle. Three presenters built in addPresenters share this activity as their view: the
 * list presenter for paging, a detail presenter for tapped rows and a point presenter for the add
 * action. showDetail and showDisasterPointInfo open the record screen under request code 61446,
 * and a RESULT_OK for that code reloads the first page.
 */
package com.synotia.suishenxing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbefen.app.utils.log.LogUtils;
import app.view.RxContract;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.rx.Pager;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.DisasterPointInfo;
import com.synotia.suishenxing.beans.DisasterRecord;
import com.synotia.suishenxing.mvp.contract.DisasterPointContract;
import com.synotia.suishenxing.mvp.contract.DisasterRecordDetailContract;
import com.synotia.suishenxing.mvp.contract.DisasterRecordListContract;
import com.synotia.suishenxing.mvp.presenter.DisasterPointDetailPresenter;
import com.synotia.suishenxing.mvp.presenter.DisasterRecordDetailPresenter;
import com.synotia.suishenxing.mvp.presenter.DisasterRecordListPresenter;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 地灾点发灾记录列表
 */
public class DisasterPointRecordListActivity extends BaseActivity implements DisasterPointContract.DisasterPointView, DisasterRecordDetailContract.DisasterRecordDetailView, DisasterRecordListContract.DisasterRecordListView {

    /**
     * Clickable overlay from the shared layout; its empty listener absorbs taps so they do not
     * fall through.
     */
    private View spaceView;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;

    /**
     * Receives DisasterRecord rows from showList; its item count also decides when the scroll
     * listener starts paging.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    /**
     * Paging presenter: refresh loads page 1 and loadMore the page after.
     */
    private DisasterRecordListPresenter disasterRecordPresenter;
    /**
     * Fetches a record's detail when its row is tapped.
     */
    private DisasterRecordDetailPresenter disasterRecordItemPresenter;
    /**
     * Fetches the point's info before a new record screen is opened from the add item.
     */
    private DisasterPointDetailPresenter disasterRecordFooterPresenter;
    //----------------------------------------------------------------------------------------------

    private String disasterPointContent;

    /**
     * When the argument is null no extra is put, and the new screen closes itself with a
     * parameter-error toast.
     */
    public static void open(Context context, String disasterPointContent) {
        Intent intent = new Intent(context, DisasterPointRecordListActivity.class);
        if (disasterPointContent != null) {
            intent.putExtra("KEY_CONTENT", disasterPointContent);
        }
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_loadmore);
        // Enables the up arrow handled as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without the point string no list can be requested, so the screen finishes and return
        // skips initViews and the idle load.
        disasterPointContent = getIntent().getStringExtra("KEY_CONTENT");
        if (disasterPointContent == null) {
            showToast("参数有误");
            finish();
            return;
        }

        // Must run before the first load, because showRefresh and showList use swipeLayout and
        // adapter.
        initViews();

        // Defers the first page request until the main thread has no pending work, after the
        // layout set up here is in place.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                loadData();
                // A false return unregisters the handler, so this load runs only once.
                return false;
            }
        });
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> beanList) {
        // Each presenter gets this activity as its view, and adding them to beanList gives them to
        // the base class.
        disasterRecordPresenter = new DisasterRecordListPresenter(this);
        disasterRecordItemPresenter = new DisasterRecordDetailPresenter(this);
        disasterRecordFooterPresenter = new DisasterPointDetailPresenter(this);
        beanList.add(disasterRecordPresenter);
        beanList.add(disasterRecordItemPresenter);
        beanList.add(disasterRecordFooterPresenter);
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add item's visibility is set afterwards in onPrepareOptionsMenu.
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Read anew on every preparation, so logging in or out changes the item next time the menu
        // is prepared.
        Account account = Account.loadDefault(this);
        MenuItem menuItem = menu.findItem(R.id.id_menu_add);
        if (null != menuItem) {
            // Shown only when the account is logged in and checkPermit on
            // hidden_disaster_record_add, with true as second argument, passes.
            menuItem.setVisible(account.isLogin() && account.checkPermit("hidden_disaster_record_add", true));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Exceptions are printed and the method returns false as though the item were not handled.
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                finish();
                return true;
            } else if (id == R.id.id_menu_add) {
                // Loads the point's details first; showDisasterPointInfo then opens the new-record
                // screen with them.
                disasterRecordFooterPresenter.loadDisasterPointInfo(disasterPointContent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void showDisasterPointInfo(DisasterPointInfo item) {
        // 61446 is the request code onActivityResult tests before reloading.
        DisasterPointRecordActivity.openForNew(this, 61446, item);
    }
    //----------------------------------------------------------------------------------------------

    private void initViews() {
        spaceView = findViewById(R.id.layoutSpace);
        spaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //消费点击事件
            }
        });
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_refresh);
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the last one loaded; showList appends pages other than
                // page 1.
                disasterRecordPresenter.loadMore(disasterPointContent);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Example: 15 rows with row 14 last visible gives 14 + 1 == 15, so loading starts
                // when paging is enabled and not already running.
                if (lm.findLastVisibleItemPosition() + 1 == adapter.getItemCount() //滚动到最后一项时，加载下一页数据
                        && swipeLayout.isLoadMoreEnabled()//可执行上拉加载
                        && !swipeLayout.isLoadingMore()//不是上拉加载状态
                        ) {
                    // Starts the load-more state directly; the isLoadingMore test above prevents
                    // repeated triggers during further scrolling.
                    swipeLayout.setLoadingMore(true);
                }
            }
        });

        // Off until showList sees a pageIndex below pageCount, so scrolling does nothing before
        // the first page.
        swipeLayout.setLoadMoreEnabled(false);

        // Must stay a LinearLayoutManager, since the scroll listener casts to that class.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        //设置Item视图绑定
        adapter.register(DisasterRecord.class, new DisasterRecordViewBinder(this));
        // Attached after registering the DisasterRecord binder, so every added record has a row
        // type.
        recyclerView.setAdapter(adapter);
    }


    /**
     * Called on creation, on pull-to-refresh and after a RESULT_OK return; page 1 always replaces
     * the current rows.
     */
    private void loadData() {
        //加载第一页数据
        disasterRecordPresenter.refresh(disasterPointContent);
    }

    /**
     * setRefreshing is called only when refresh differs from swipeLayout.isRefreshing().
     */
    @Override
    public void showRefresh(boolean refresh) {
        if (swipeLayout.isRefreshing() != refresh) {
            swipeLayout.setRefreshing(refresh);
        }
    }

    /**
     * setLoadingMore is called only when loadMore differs from swipeLayout.isLoadingMore().
     */
    @Override
    public void showLoadMore(boolean loadMore) {
        if (swipeLayout.isLoadingMore() != loadMore) {
            swipeLayout.setLoadingMore(loadMore);
        }
    }

    @Override
    public void showList(Pager<DisasterRecord> pager) {
        // Incomplete pages are logged and dropped without touching the rows or the load-more
        // setting.
        if (pager == null || pager.data == null || pager.pageIndex == null || pager.pageCount == null) {
            LogUtils.log("发灾列表数据异常");
            return;
        }

        // Example: a refresh whose page 1 has no data clears the list instead of keeping stale
        // rows.
        if (pager.pageIndex == 1) {
            //第一页，替换当前item列表
            if (null != pager.data && !pager.data.isEmpty()) {
                this.adapter.setItems(pager.data);
            } else {
                this.adapter.getItems().clear();
            }
        } else {
            //第N页，追加item
            if (null != pager.data && !pager.data.isEmpty()) {
                // New rows go onto the end of the adapter's existing list, keeping earlier pages
                // first.
                List items = this.adapter.getItems();
                items.addAll(pager.data);
                this.adapter.setItems(items);
            }
        }

        //根据当前分页数据判断是否可以继续上拉加载更多
        if (pager.pageIndex < pager.pageCount) {
            // Example: pageIndex 1 of pageCount 4 enables paging; pageIndex 4 of 4 disables it and
            // the last-row trigger stops.
            swipeLayout.setLoadMoreEnabled(true);
        } else {
            swipeLayout.setLoadMoreEnabled(false);
        }

        //Item已全部设置到视图适配器，此处通知adapter去更新itemView.
        this.adapter.notifyDataSetChanged();
    }

    //----------------------------------------------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //发灾记录有变化，则重新加载列表。
        if (resultCode == RESULT_OK && requestCode == 61446) {
            // Other codes or results leave the list as it is.
            loadData();
        }
    }

    @Override
    public void showDetail(DisasterPointInfo info, DisasterRecord record) {
        // Shares request code 61446 with new records, so saving either kind reloads the list.
        DisasterPointRecordActivity.openForResult(this, 61446, info, record);
    }

    /**
     * Turns each DisasterRecord into a recycle_item_disaster_record row and forwards row taps to
     * the detail presenter.
     */
    class DisasterRecordViewBinder extends ItemViewBinder {

        Context context;

        public DisasterRecordViewBinder(Context cxt) {
            this.context = cxt;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            return createViewHolder(inflater, parent);
        }

        @Override
        protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
            // Safe casts only while this binder is registered just for DisasterRecord and
            // createViewHolder returns this holder type.
            bindRecord((DisasterRecordViewHolder) holder, (DisasterRecord) item);
        }

        protected DisasterRecordViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.recycle_item_disaster_record, parent, false);
            DisasterRecordViewHolder holder = new DisasterRecordViewHolder(view);
            return holder;
        }

        protected void bindRecord(DisasterRecordViewHolder holder, DisasterRecord item) {
            // Four fields are shown; each is reset on every bind so recycled rows never keep an
            // earlier record's values.
            setTextOrEmpty(holder.filTimeView, item.mFilTime);
            setTextOrEmpty(holder.surPerView, item.mSurPer);
            setTextOrEmpty(holder.rideTimeView, item.mRideTime);
            setTextOrEmpty(holder.personTimeView, item.mPersonTime);
            // Tagging the row with its record under R.id.open lets one listener serve all rows.
            holder.itemView.setTag(R.id.open, item);
            holder.itemView.setOnClickListener(clickListener);
        }

        /**
         * Writes an empty string for null or empty text and does nothing when the layout has no
         * such view.
         */
        void setTextOrEmpty(TextView v, String text) {
            if (v != null) {
                v.setText(TextUtils.isEmpty(text) ? "" : text);
            }
        }

        /**
         * Shared by all rows; the tapped record comes from the view tag set in bindRecord.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisasterRecord item = (DisasterRecord) v.getTag(R.id.open);
                if (item != null) {
                    // Requests the detail by mFidldNO and mRecordId, even though mRecordId is not
                    // shown on the row; showDetail later opens the screen.
                    disasterRecordItemPresenter.loadDetail(item.mFidldNO, item.mRecordId);
                }
            }
        };

        /**
         * Caches the four text views found at creation so each bind only sets text.
         */
        class DisasterRecordViewHolder extends RecyclerView.ViewHolder {
            /**
             * Hides the inherited itemView with the same view given to super.
             */
            public View itemView;
            private TextView filTimeView;
            private TextView surPerView;
            private TextView rideTimeView;
            private TextView personTimeView;

            public DisasterRecordViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                findViews(this.itemView);
            }

            void findViews(View target) {
                filTimeView = (TextView) target.findViewById(R.id.mFilTime);
                surPerView = (TextView) target.findViewById(R.id.mSurPer);
                rideTimeView = (TextView) target.findViewById(R.id.mRideTime);
                personTimeView = (TextView) target.findViewById(R.id.mPersonTime);
            }
        }
    }

}
