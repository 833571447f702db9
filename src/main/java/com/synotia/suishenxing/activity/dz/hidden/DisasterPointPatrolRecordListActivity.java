/*
 * Shows a paged, pull-to-refresh list of patrol records for the point named by the "content"
 * string passed in the launch intent, and lets the user open a record or add a new one. The patrol
 * presenter fetches pages and reports back through showRefresh, showLoadMore and showPage, which
 * replace the list on page 1 and append on later pages. Tapping a row asks the detail presenter
 * for that record, and the answer arrives in showRecord. The add menu item asks the point
 * presenter for the point, and the answer arrives in onPointLoaded. Both open
 * DisasterPointPatrolRecordActivity with REQUEST_CODE, and a RESULT_OK return reloads the list
 * from its first page.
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
import com.synotia.suishenxing.beans.dz.hidden.HiddenPatrolRecordDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskPatrolRecordPO;
import com.synotia.suishenxing.mvp.presenter.HiddenPatrolRecordPresenter;
import com.synotia.suishenxing.mvp.presenter.HiddenPointDetailPresenter2;
import com.synotia.suishenxing.mvp.presenter.HiddenPointPresenter;

import app.contract.HiddenPatrolRecordListContract;
import app.contract.HiddenPointContract;
import app.contract.HiddenPointContract2;
import app.view.RxContract;
import app.view.RxContract.RxView;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 隐患点巡查列表
 */
public class DisasterPointPatrolRecordListActivity extends BaseActivity
        implements HiddenPatrolRecordListContract.View2, HiddenPointContract2.View2, HiddenPointContract.HiddenPointCallback {
    private View spaceView;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;

    /**
     * These three fields are only assigned in addPresenters, so the listeners set up in initView
     * and loadData rely on that having run first.
     */
    private HiddenPatrolRecordPresenter patrolPresenter;
    private HiddenPointDetailPresenter2 detailPresenter;
    private HiddenPointPresenter pointPresenter;

    /**
     * Read from the KEY_CONTENT extra. When it is null, onCreate finishes before initView and
     * before the first load, so the list's presenter calls never receive null from here.
     */
    private String content;

    /**
     * Only HiddenPatrolRecordDTO is registered, so every item showPage puts here is bound by
     * PatrolRecordBinder.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    private void initView() {
        spaceView = findViewById(R.id.layoutSpace);
        //拦截空白区域的点击
        spaceView.setOnClickListener(new View.OnClickListener() {
            // The empty body is enough: setting any click listener makes the view clickable, so
            // taps on it are consumed instead of reaching views beneath.
            @Override
            public void onClick(View v) {
            }
        });

        swipeLayout = findViewById(R.id.swipe_refresh);
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down always restarts from the first page, the same as the initial load.
                loadData();
            }
        });
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The presenter receives only content and no page number here.
                patrolPresenter.loadMoreRecords(content);
            }
        });

        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Positions are zero-based, so the last item is visible when position + 1 equals
                // the item count. For example, with 20 items and last visible position 19, 19 + 1
                // = 20 matches. With an empty list the position is -1, which also matches 0, so
                // only the two checks below keep a load from starting there.
                super.onScrolled(recyclerView, dx, dy);
                //判断是否滚动到了最后一个列表项
                if ((((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1) ==
                        adapter.getItemCount()) {
                    // 允许加载更多且当前未在加载时，显示上拉加载更多
                    if (swipeLayout.isLoadMoreEnabled()) {
                        // Skipping this while a load is already running keeps scrolling from
                        // starting a second concurrent request.
                        if (!swipeLayout.isLoadingMore())
                            swipeLayout.setLoadingMore(true);
                    }
                }
            }
        });

        // Load-more stays off until showPage sees a page index below the page count.
        swipeLayout.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter.register(HiddenPatrolRecordDTO.class, new PatrolRecordBinder(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * The extra is only put when content is non-null. A null value makes onCreate show a toast and
     * finish.
     */
    public static void open(Context context, String content) {
        Intent intent = new Intent(context, DisasterPointPatrolRecordListActivity.class);
        if (content != null)
            intent.putExtra("KEY_CONTENT", content);
        context.startActivity(intent);
    }

    @Override
    public void showRefresh(boolean refresh) {
        // The layout is only touched when the state actually changes, so repeated calls with the
        // same value do nothing.
        if (swipeLayout.isRefreshing() != refresh)
            swipeLayout.setRefreshing(refresh);
    }

    @Override
    public void showLoadMore(boolean loadMore) {
        // The same guard as showRefresh, applied to the load-more footer.
        if (swipeLayout.isLoadingMore() != loadMore)
            swipeLayout.setLoadingMore(loadMore);
    }

    @Override
    public void showPage(Pager<HiddenPatrolRecordDTO> pager) {
        // A malformed page is logged and dropped, leaving the current items and the load-more
        // state as they were.
        if (pager == null || pager.data == null || pager.pageIndex == null || pager.pageCount == null) {
            LogUtils.debug("巡查列表数据异常");
            return;
        }

        // Page 1 replaces the whole list. An empty first page clears it, so stale rows do not stay
        // after a refresh.
        if (pager.pageIndex == 1) {
            if (pager.data != null && !pager.data.isEmpty())
                adapter.setItems(pager.data);
            else
                adapter.getItems().clear();
        } else {
            // Later pages append. An empty later page leaves the list unchanged but still updates
            // load-more below.
            if (pager.data != null && !pager.data.isEmpty()) {
                List items = adapter.getItems();
                items.addAll(pager.data);
                adapter.setItems(items);
            }
        }
        // For example, pageIndex 2 of pageCount 3 keeps load-more on, while pageIndex 3 of 3 turns
        // it off.
        if (pager.pageIndex < pager.pageCount)
            swipeLayout.setLoadMoreEnabled(true);
        else
            swipeLayout.setLoadMoreEnabled(false);

        //通知数据变化
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        // Each presenter gets this activity as its view, then all three are put in the list
        // supplied by BaseActivity.
        patrolPresenter = new HiddenPatrolRecordPresenter<>(this);
        detailPresenter = new HiddenPointDetailPresenter2<>(this);
        pointPresenter = new HiddenPointPresenter<>(this);

        presenters.add(patrolPresenter);
        presenters.add(detailPresenter);
        presenters.add(pointPresenter);
    }

    @Override
    protected void onCreate(Bundle sis) {
        super.onCreate(sis);
        setContentView(R.layout.activity_list_loadmore);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The content check must come before initView and the idle handler, because both lead to
        // presenter calls that use content.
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
                // This runs once the main queue has no pending messages, so the first load starts
                // after the new screen has been set up.
                loadData();
                // Returning false removes the handler, so the initial load happens only once.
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
                // The point is looked up first; its result comes back through onPointLoaded, which
                // opens the editor for a new record.
                pointPresenter.loadHiddenPoint(content);
                return true;
            }
        } catch (Exception e) {
            // Any exception is only printed and falls through to return false.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Account account = Account.loadDefault(this);
        MenuItem mActionAdd = menu.findItem(R.id.id_menu_add);
        if (mActionAdd != null) {
            // Visible only for a logged-in account holding the "hidden_patrol_add" permit. isLogin
            // is checked first, so checkPermit is not reached for an account that is not logged
            // in.
            mActionAdd.setVisible(Account.isLogin(account) && account.checkPermit("hidden_patrol_add", true));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void loadData() {
        // Shared by pull-to-refresh, the idle-time first load and a RESULT_OK return from the
        // editor.
        patrolPresenter.refreshRecords(content);
    }

    /**
     * 巡查记录列表
     */
    class PatrolRecordBinder extends ItemViewBinder<HiddenPatrolRecordDTO, PatrolRecordBinder.PatrolRecordViewHolder> {
        Context context;

        public PatrolRecordBinder(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        protected PatrolRecordViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // The root is not attached here because RecyclerView adds the row itself.
            View root = inflater.inflate(R.layout.recycle_item_patrolrecord, parent, false);
            return new PatrolRecordViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull PatrolRecordViewHolder holder, @NonNull HiddenPatrolRecordDTO item) {
            setStringText(holder.filTimeView, item.getSubmitTime());
            setStringText(holder.updateTimeView, item.getLastUpdateTime());
            setStringText(holder.renyuanView, item.getRenyuan());
            setIntText(holder.rideTimeView, item.getRideTime());
            setIntText(holder.personTimeView, item.getPersonTime());

            // The record is stored as a tag under btnOpen so that the single shared clickListener
            // can recover which row was tapped.
            holder.itemView.setTag(R.id.btnOpen, item);
            holder.itemView.setOnClickListener(clickListener);
        }

        void setStringText(TextView view, String value) {
            // Null or empty strings display as blank text, and a view missing from the layout is
            // skipped.
            if (view != null) view.setText(TextUtils.isEmpty(value) ? "" : value);
        }

        void setIntText(TextView view, int value) {
            // Shows the number in decimal, for example 0 becomes "0".
            if (view != null) view.setText(value + "");
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record is read through its RiskPatrolRecordPO type for getFidldno and
                // getRecordId. The detail presenter's answer arrives in showRecord.
                RiskPatrolRecordPO data = (HiddenPatrolRecordDTO) view.getTag(R.id.btnOpen);
                if (data != null)
                    detailPresenter.onSearch(data.getFidldno(), data.getRecordId());
            }
        };

        class PatrolRecordViewHolder extends RecyclerView.ViewHolder {
            public View itemView;

            private TextView filTimeView;
            private TextView updateTimeView;
            private TextView renyuanView;
            private TextView rideTimeView;
            private TextView personTimeView;

            public PatrolRecordViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                bindViews(itemView);
            }

            /**
             * Views missing from the item layout stay null, which the setText helpers tolerate.
             */
            void bindViews(View root) {
                filTimeView = root.findViewById(R.id.mFilTime);
                updateTimeView = root.findViewById(R.id.mUpdateTime);
                renyuanView = root.findViewById(R.id.mRenyuan);
                rideTimeView = root.findViewById(R.id.mRideTime);
                personTimeView = root.findViewById(R.id.mPersonTime);
            }
        }
    }

    @Override
    public void showRecord(HiddenPointDTO point, HiddenPatrolRecordDTO record) {
        // Opens the editor on an existing record, and its result returns to onActivityResult under
        // REQUEST_CODE.
        DisasterPointPatrolRecordActivity.startWithRecord(this, REQUEST_CODE, point, record);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled results and other request codes leave the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE:
                    loadData();
                    break;
            }
        }
    }

    /**
     * Matches results from the editor screens opened here. HiddenDisasterRecordListActivity uses a
     * different value.
     */
    private static final int REQUEST_CODE = 0xF005;

    @Override
    public void onPointLoaded(HiddenPointDTO point) {
        // Starts a new record for the loaded point, and saving returns through onActivityResult.
        DisasterPointPatrolRecordActivity.startNew(this, REQUEST_CODE, point);
    }
}
