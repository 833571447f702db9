/*
 * Lists the patrol records of one hazard point, whose id arrives as the "KEY_CONTENT" extra, in a
 * pull-to-refresh, load-more layout. Pages reach onPageLoaded, which replaces the items for page
 * 1, appends later pages, and turns load-more on while pages remain. Tapping a row asks the detail
 * presenter about that record, and the add menu item asks the point presenter for point details.
 * The callbacks onPointRecordLoaded and showStationPoint open the record screen with
 * REQUEST_CODE_ADD_RECORD, and a RESULT_OK return reloads the list. The first load waits until the
 * main queue goes idle after onCreate.
 */
package com.synotia.suishenxing.activity.dz.station;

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
import com.synotia.suishenxing.beans.dz.StationPointDTO;
import com.synotia.suishenxing.beans.dz.station.StationPatrolRecordDTO;
import com.synotia.suishenxing.mvp.presenter.StationPatrolRecordPresenter;
import com.synotia.suishenxing.mvp.presenter.StationPatrolPresenter;
import com.synotia.suishenxing.mvp.presenter.StationPointPresenter2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import app.contract.StationPatrolListContract;
import app.contract.StationPointContract;
import app.contract.StationPointContract2;
import app.view.RxContract;

/**
 * 打开指定地灾点的巡查列表
 */
public class StationPatrolRecordListActivity extends BaseActivity
        implements StationPatrolListContract.StationPatrolListCallback, StationPointContract.StationPointCallback, StationPointContract2.View2 {

    /**
     * Point id from the intent, passed to every presenter request. onCreate finishes the screen
     * when it is null, so the other methods can rely on it being set.
     */
    private String content;

    /**
     * 地灾点详情关联的巡查记录列表
     */
    private RecyclerView recyclerView;

    private SwipeToLoadLayout refreshLayout;
    private StationPatrolRecordPresenter listPresenter;
    private StationPatrolPresenter detailPresenter;
    private StationPointPresenter2 addPresenter;
    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    //加载动画期间屏蔽下层的点击
    private View spaceLayout;

    private void initView() {
        spaceLayout = findViewById(R.id.layoutSpace);
        // The empty listener consumes taps on the overlay so they never reach the views beneath
        // it.
        spaceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //屏蔽点击
            }
        });
        refreshLayout = findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more sends the point id to the list presenter through onRecordRemoved. A
                // pull-to-refresh goes through reloadList instead.
                listPresenter.onRecordRemoved(content);
            }
        });
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Positions start at zero, so adding one gives the item count when the last row is
                // visible. For example, with 10 items the last visible position is 9.
                int lastVisiablePosition = layoutManager.findLastVisibleItemPosition();

                if (lastVisiablePosition + 1 == adapter.getItemCount()) {
                    //已经滚动到最底部
                    if (refreshLayout.isLoadMoreEnabled() && !refreshLayout.isLoadingMore()) {
                        // Load-more starts only when onPageLoaded has enabled it and no load is
                        // already running, so reaching the bottom repeatedly does not stack
                        // requests.
                        refreshLayout.setLoadingMore(true);
                    }
                }
            }
        });
        // Load-more stays off until a loaded page reports that more pages remain.
        refreshLayout.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter.register(StationPatrolRecordDTO.class, new StationRecordBinder(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 打开指定地灾点的巡查记录列表
     */
    public static void open(Context context, String pointId) {
        Intent intent = new Intent(context, StationPatrolRecordListActivity.class);
        // A null id leaves the extra out, so the new screen shows a toast and finishes.
        if (pointId != null) {
            intent.putExtra("KEY_CONTENT", pointId);
        }
        context.startActivity(intent);
    }

    /**
     * 显示数据提供刷新动画
     *
     * @param show true 显示刷新动画，false取消动画
     */
    @Override
    public void showRefreshing(boolean show) {
        // The layout is only touched when the requested state differs from the current one, so
        // repeated calls with the same value do nothing.
        if (refreshLayout.isRefreshing() != show) {
            refreshLayout.setRefreshing(show);
        }
    }

    /**
     * 正在加载更多
     */
    @Override
    public void showLoadingMore(boolean show) {
        if (refreshLayout.isLoadingMore() != show) {
            refreshLayout.setLoadingMore(show);
        }
    }

    @Override
    public void onPageLoaded(Pager<StationPatrolRecordDTO> page) {
        // An incomplete page is logged and ignored, which leaves the current list and the
        // load-more state unchanged.
        if (page == null || page.data == null || page.pageIndex == null || page.pageCount == null) {
            LogUtils.debug("巡查列表数据异常");
            return;
        }
        // Page 1 is a refresh: an empty page clears the list, and any other page replaces it.
        if (page.pageIndex == 1) {
            //第一页数据
            if (page.data == null || page.data.isEmpty()) {
                adapter.getItems().clear();
            } else {
                adapter.setItems(page.data);
            }
        } else {
            // A later page is appended to the current items. An empty later page adds nothing.
            if (page.data != null && !page.data.isEmpty()) {
                List objects = adapter.getItems();
                objects.addAll(page.data);
                adapter.setItems(objects);
            }
        }

        // For example, page 2 of 3 keeps load-more on, and page 3 of 3 turns it off.
        if (page.pageIndex < page.pageCount) {
            refreshLayout.setLoadMoreEnabled(true);
        } else {
            refreshLayout.setLoadMoreEnabled(false);
        }

        // Every page triggers a full rebind, because items are replaced or appended in place.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> list) {
        // All three presenters share this screen as their view and are registered with the base
        // class through the list.
        listPresenter = new StationPatrolRecordPresenter<>(this);
        detailPresenter = new StationPatrolPresenter<>(this);
        addPresenter = new StationPointPresenter2<>(this);
        list.add(listPresenter);
        list.add(detailPresenter);
        list.add(addPresenter);
    }

    //新建一条巡查记录
    private static final int REQUEST_CODE_ADD_RECORD = 0xF005;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ADD_RECORD:
                //新建一条巡查记录后，刷新取已上传的巡查记录列表信息
                if (resultCode == RESULT_OK) {
                    reloadList();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_loadmore);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        content = getIntent().getStringExtra("KEY_CONTENT");
        if (content == null) {
            showToast("参数有误");
            finish();
            return;
        }
        initView();
        // Returning false removes the handler after its first run. The initial load therefore
        // happens once, after the queue has drained the startup work.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                reloadList();
                return false;
            }
        });
    }

    private void reloadList() {
        listPresenter.onRecordEdited(content);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                finish();
                return true;
            }
            if (id == R.id.id_menu_add) {
                // Fetches the point's details. Opening the new-record screen is left to the
                // showStationPoint callback.
                addPresenter.loadStationPointDetail(content);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Runs on each menu preparation, so the add item follows the current login and permission
        // state.
        Account account = Account.loadDefault(this);
        MenuItem addMi = menu.findItem(R.id.id_menu_add);
        if (addMi != null) {
            //登入账号有权限才显示添加隐患巡查记录入口
            addMi.setVisible(Account.isLogin(account) && account.checkPermit("hidden_patrol_add", true));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Opens the existing record with the shared request code, so saving it and returning RESULT_OK
     * refreshes this list.
     */
    @Override
    public void onPointRecordLoaded(StationPointDTO pointDTO, StationPatrolRecordDTO record) {
        //打开已有的巡查记录
        StationPatrolRecordActivity.openExisting(this, REQUEST_CODE_ADD_RECORD, pointDTO, record);
    }

    @Override
    public void showStationPoint(StationPointDTO pointDTO) {
        //打开新建巡查记录
        StationPatrolRecordActivity.openNew(this, REQUEST_CODE_ADD_RECORD, pointDTO);
    }

    /**
     * An inner, non-static class, so the row click listener can reach detailPresenter on the
     * enclosing screen.
     */
    class StationRecordBinder
            extends ItemViewBinder<StationPatrolRecordDTO, StationRecordBinder.RecordViewHolder> {

        Context context;

        public StationRecordBinder(Context context) {
            this.context = context;
        }

        @Override
        protected void onBindViewHolder(@NonNull RecordViewHolder vh, @NonNull StationPatrolRecordDTO item) {
            // Each row shows the creation time, last update time, staff and two counts. Missing
            // text shows as blank.
            bindText(vh.getFilTimeView(), item.getCreateTime());
            bindText(vh.getUpdateTimeView(), item.getLastUpdateTime());// 更新时间
            bindText(vh.getRenyuanView(), item.getRenyuan());
            bindNumber(vh.getRideTimeView(), item.getRideTime());
            bindNumber(vh.getPersonTimeView(), item.getPersonTime());

            //记录当前项数据，在点击的时候使用
            vh.rootView.setTag(R.id.btnOpen, item);
            vh.rootView.setOnClickListener(clickListener);
        }

        @NonNull
        @Override
        protected RecordViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.recycle_item_patrolrecord, parent, false);
            return new RecordViewHolder(view);
        }


        class RecordViewHolder extends RecyclerView.ViewHolder {
            private TextView filTimeView; // 填报时间
            private TextView updateTimeView; // 更新时间
            private TextView renyuanView; // 巡查人员
            private TextView rideTimeView; // 出巡路程时间
            private TextView personTimeView; // 人工巡查时间
            public View rootView;

            public RecordViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                bindViews(itemView);
            }


            void bindViews(View view) {
                filTimeView = view.findViewById(R.id.mFilTime);
                updateTimeView = view.findViewById(R.id.mUpdateTime);
                renyuanView = view.findViewById(R.id.mRenyuan);
                rideTimeView = view.findViewById(R.id.mRideTime);
                personTimeView = view.findViewById(R.id.mPersonTime);
            }

            TextView getFilTimeView() {
                return filTimeView;
            }

            TextView getUpdateTimeView() {
                return updateTimeView;
            }

            TextView getRenyuanView() {
                return renyuanView;
            }

            TextView getRideTimeView() {
                return rideTimeView;
            }

            TextView getPersonTimeView() {
                return personTimeView;
            }

        }

        /**
         * A null view is skipped, so a row layout without that field does not crash. Null or empty
         * text is shown as an empty string.
         */
        void bindText(TextView view, String text) {
            if (view == null) {
                return;
            }
            view.setText(TextUtils.isEmpty(text) ? "" : text);
        }

        void bindNumber(TextView view, int time) {
            if (view == null) {
                return;
            }
            // The int is shown in decimal as it is, so zero appears as "0".
            view.setText((time + ""));
        }

        /**
         * One listener is shared by every row. It reads the item from the view's tag, so a
         * recycled view always yields the item it was last bound to.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row without the tag gives null and the tap is ignored.
                StationPatrolRecordDTO item = (StationPatrolRecordDTO) v.getTag(R.id.btnOpen);
                if (item != null) {
                    //先加载详情在打开详情
                    detailPresenter.onRecordSaved(item.getFidldno(), item.getRecordId());
                }
            }
        };
    }


}
