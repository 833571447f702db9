/*
 * Shows a paged, pull-to-refresh list of disaster records for the point named by the "content"
 * string from the launch intent. The disaster presenter loads pages and calls setRefreshing,
 * setLoadingMore and showPage, which replace the list on page 1 and append on later pages. Tapping
 * a row sends the record's field number and record id to the detail presenter, whose answer
 * arrives in showPointDetail. The add menu item loads the point through the point presenter, whose
 * answer arrives in onPointLoaded. Both open HiddenDisasterRecordActivity with REQUEST_CODE, and a
 * RESULT_OK return reloads from the first page.
 */
package com.synotia.suishenxing.activity.dz.hidden;

import android.app.Activity;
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.rx.Pager;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.dz.hidden.HiddenDisasterRecordDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskDisasterRecordPO;
import com.synotia.suishenxing.mvp.presenter.HiddenDisasterPresenter;
import com.synotia.suishenxing.mvp.presenter.HiddenPointDetailPresenter;
import com.synotia.suishenxing.mvp.presenter.HiddenPointPresenter;

import app.contract.HiddenDisasterListContract;
import app.contract.HiddenPointContract;
import app.contract.HiddenPointDetailContract;
import app.view.RxContract;
import app.view.RxContract.RxView;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 隐患点发灾列表
 */
public class HiddenDisasterRecordListActivity extends BaseActivity
        implements HiddenDisasterListContract.View2, HiddenPointDetailContract.View2, HiddenPointContract.HiddenPointCallback {
    private View spaceView;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;

    /**
     * Assigned only in addPresenters, which the listeners from initView and loadData rely on
     * having run first.
     */
    private HiddenDisasterPresenter disasterPresenter;
    private HiddenPointDetailPresenter detailPresenter;
    private HiddenPointPresenter pointPresenter;

    /**
     * Taken from the KEY_CONTENT extra. A null value ends onCreate before any view setup or
     * loading.
     */
    private String content;

    /**
     * Only HiddenDisasterRecordDTO is registered, and HiddenRecordBinder binds it.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    private void initView() {
        spaceView = findViewById(R.id.layoutSpace);
        //拦截空白区域的点击
        spaceView.setOnClickListener(new View.OnClickListener() {
            // An empty listener still makes the view clickable, so taps on it are consumed instead
            // of passing to views beneath.
            @Override
            public void onClick(View v) {
            }
        });

        swipeLayout = findViewById(R.id.swipe_refresh);
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down restarts from the first page.
                loadData();
            }
        });
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Only content is passed, with no page number.
                disasterPresenter.loadMoreRecords(content);
            }
        });

        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Zero-based positions mean the end is reached when position + 1 equals the count.
                // For example, with 10 items and last visible position 9, 9 + 1 = 10. An empty
                // list gives -1 + 1 = 0, which also matches, so the enabled and loading checks
                // below are what stop a request.
                super.onScrolled(recyclerView, dx, dy);
                //判断是否滚动到了最后一个列表项
                if ((((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1) ==
                        adapter.getItemCount()) {
                    // 允许加载更多且当前未在加载时，显示上拉加载更多
                    if (swipeLayout.isLoadMoreEnabled()) {
                        // This prevents a second request from starting while one is already
                        // loading.
                        if (!swipeLayout.isLoadingMore())
                            swipeLayout.setLoadingMore(true);
                    }
                }
            }
        });

        // Load-more starts off, and showPage turns it on only while more pages remain.
        swipeLayout.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter.register(HiddenDisasterRecordDTO.class, new HiddenRecordBinder(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null content is not put in the intent, which makes onCreate toast and finish.
     */
    public static void open(Context context, String content) {
        Intent intent = new Intent(context, HiddenDisasterRecordListActivity.class);
        if (content != null)
            intent.putExtra("KEY_CONTENT", content);
        context.startActivity(intent);
    }

    @Override
    public void setRefreshing(boolean refresh) {
        // The layout is only updated when the requested state differs from the current one.
        if (swipeLayout.isRefreshing() != refresh)
            swipeLayout.setRefreshing(refresh);
    }

    @Override
    public void setLoadingMore(boolean loadMore) {
        // The same guard as setRefreshing, for the load-more footer.
        if (swipeLayout.isLoadingMore() != loadMore)
            swipeLayout.setLoadingMore(loadMore);
    }

    @Override
    public void showPage(Pager<HiddenDisasterRecordDTO> pager) {
        // An incomplete page is logged and ignored, and neither the items nor load-more change.
        if (pager == null || pager.data == null || pager.pageIndex == null || pager.pageCount == null) {
            LogUtils.debug("发灾列表数据异常");
            return;
        }

        // The first page replaces the list, or clears it when empty, so a refresh never keeps old
        // rows.
        if (pager.pageIndex == 1) {
            if (pager.data != null && !pager.data.isEmpty())
                adapter.setItems(pager.data);
            else
                adapter.getItems().clear();
        } else {
            // Later pages are appended. An empty later page changes no items, but load-more is
            // still recomputed below.
            if (pager.data != null && !pager.data.isEmpty()) {
                List items = adapter.getItems();
                items.addAll(pager.data);
                adapter.setItems(items);
            }
        }
        // For example, pageIndex 1 of pageCount 4 leaves load-more on, while pageIndex 4 of 4
        // turns it off.
        if (pager.pageIndex < pager.pageCount)
            swipeLayout.setLoadMoreEnabled(true);
        else
            swipeLayout.setLoadMoreEnabled(false);

        //通知数据变化
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        // Each presenter uses this activity as its view, and all three are registered in the list
        // supplied by BaseActivity.
        disasterPresenter = new HiddenDisasterPresenter<>(this);
        detailPresenter = new HiddenPointDetailPresenter<>(this);
        pointPresenter = new HiddenPointPresenter<>(this);

        presenters.add(disasterPresenter);
        presenters.add(detailPresenter);
        presenters.add(pointPresenter);
    }

    @Override
    protected void onCreate(Bundle sis) {
        super.onCreate(sis);
        setContentView(R.layout.activity_list_loadmore);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This must be checked before initView and the idle handler, since both end in presenter
        // calls that use content.
        content = getIntent().getStringExtra("KEY_CONTENT");
        if (content == null) {
            showToast("参数有误");
            finish();
            return;
        }
        initView();

        //页面加载完成后加载数据
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // This runs when the main queue goes idle, after the screen set up above has been
                // handled.
                loadData();
                // Returning false removes the handler, so this first load runs once.
                return false;
            }
        });
    }

    /**
     * 加载ActionBar的菜单项
     */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 菜单项点击事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int itemId = item.getItemId();
            if (itemId == android.R.id.home) {
                finish();
                return true;
            } else if (itemId == R.id.id_menu_add) {
                // The point is loaded first, and onPointLoaded then opens the editor for a new
                // record.
                pointPresenter.loadHiddenPoint(content);
                return true;
            }
        } catch (Exception e) {
            // An exception is only printed, and the method falls through to return false.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Account account = Account.loadDefault(this);
        MenuItem mActionAdd = menu.findItem(R.id.id_menu_add);
        if (mActionAdd != null) {
            // Shown only for a logged-in account with the "hidden_disaster_record_add" permit. The
            // login check short-circuits before checkPermit.
            mActionAdd.setVisible(Account.isLogin(account) && account.checkPermit("hidden_disaster_record_add", true));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void loadData() {
        // Used by pull-to-refresh, the idle-time first load and a RESULT_OK return.
        disasterPresenter.refreshRecords(content);
    }

    /**
     * 发灾记录列表
     */
    class HiddenRecordBinder extends ItemViewBinder<HiddenDisasterRecordDTO, HiddenRecordBinder.HiddenRecordViewHolder> {
        Context context;

        public HiddenRecordBinder(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        protected HiddenRecordViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // Not attached to the parent, since RecyclerView adds the row itself.
            View root = inflater.inflate(R.layout.recycle_item_disaster_record, parent, false);
            return new HiddenRecordViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull HiddenRecordViewHolder holder, @NonNull HiddenDisasterRecordDTO item) {
            // The first time slot shows the happen time, while the patrol list shows the submit
            // time here.
            setStringText(holder.filTimeView, item.getHappenTime());
            setStringText(holder.updateTimeView, item.getLastUpdateTime());
            setStringText(holder.surPerView, item.getSurPer());
            setIntText(holder.rideTimeView, item.getRideTime());
            setIntText(holder.personTimeView, item.getPersonTime());

            // The tag under btnOpen lets the one shared clickListener know which record its row
            // holds.
            holder.itemView.setTag(R.id.btnOpen, item);
            holder.itemView.setOnClickListener(clickListener);
        }

        void setStringText(TextView view, String value) {
            // Null or empty values show as blank, and missing views are skipped.
            if (view != null) view.setText(TextUtils.isEmpty(value) ? "" : value);
        }

        void setIntText(TextView view, int value) {
            // Shows the number in decimal, for example 3 becomes "3".
            if (view != null) view.setText(value + "");
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record is read through its RiskDisasterRecordPO type for getFidldno and
                // getRecordId. The detail result comes back in showPointDetail.
                RiskDisasterRecordPO data = (HiddenDisasterRecordDTO) view.getTag(R.id.btnOpen);
                if (data != null)
                    detailPresenter.loadPointDetail(data.getFidldno(), data.getRecordId());
            }
        };

        class HiddenRecordViewHolder extends RecyclerView.ViewHolder {
            public View itemView;

            private TextView filTimeView;
            private TextView updateTimeView;
            private TextView surPerView;
            private TextView rideTimeView;
            private TextView personTimeView;

            public HiddenRecordViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                bindViews(itemView);
            }

            /**
             * A view absent from the item layout stays null, which the text helpers allow.
             */
            void bindViews(View root) {
                filTimeView = root.findViewById(R.id.mFilTime);
                updateTimeView = root.findViewById(R.id.mUpdateTime);
                surPerView = root.findViewById(R.id.mSurPer);
                rideTimeView = root.findViewById(R.id.mRideTime);
                personTimeView = root.findViewById(R.id.mPersonTime);
            }
        }
    }

    /**
     * Identifies results from the editor opened here. It differs from
     * DisasterPointPatrolRecordListActivity's value.
     */
    private static final int REQUEST_CODE = 0xF006;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only RESULT_OK for REQUEST_CODE reloads the list; anything else is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE:
                    loadData();
                    break;
            }
        }
    }

    @Override
    public void onPointLoaded(HiddenPointDTO point) {
        // Opens the editor for a new record on this point.
        HiddenDisasterRecordActivity.start(this, REQUEST_CODE, point);
    }

    @Override
    public void showPointDetail(HiddenPointDTO point, HiddenDisasterRecordDTO record) {
        // Opens the editor on an existing record, and its result returns under REQUEST_CODE.
        HiddenDisasterRecordActivity.startWithContent(HiddenDisasterRecordListActivity.this, REQUEST_CODE, point, record);
    }
}
