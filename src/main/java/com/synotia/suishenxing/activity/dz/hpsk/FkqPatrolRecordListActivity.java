/*
 * Shows a paged, pull-to-refresh list of patrol records for one form, whose id comes either
 * directly or from the "mapid" property of a map feature passed in as JSON. onCreate resolves that
 * id, builds the views and, once the main thread is idle, asks the list presenter for records; the
 * presenter reports back through showRefreshing, showLoadingMore and showRecords. Tapping a row
 * makes the detail presenter fetch that record, and showPatrolRecord opens the editor with request
 * code 61445. When the editor returns RESULT_OK with that code, the list is reloaded.
 */
package com.synotia.suishenxing.activity.dz.hpsk;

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

import androidx.appcompat.app.ActionBar;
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
import com.synotia.suishenxing.beans.dz.hpsk.FkqPatrolRecordDTO;
import com.synotia.suishenxing.mvp.presenter.FkqPatrolRecordListPresenter;
import com.synotia.suishenxing.mvp.presenter.FkqPatrolRecordPresenter;
import com.mapbox.geojson.Feature;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import app.contract.PatrolRecordDetailContract;
import app.contract.PatrolRecordListContract;
import app.view.RxContract;

public class FkqPatrolRecordListActivity extends BaseActivity implements PatrolRecordListContract.PatrolRecordListView, PatrolRecordDetailContract.PatrolRecordDetailView {

    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;

    private String formId;
    private Feature feature;

    private FkqPatrolRecordListPresenter listPresenter;
    private FkqPatrolRecordPresenter detailPresenter;

    private View layoutSpace;

    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    private void initView() {
        layoutSpace = findViewById(R.id.layoutSpace);
        layoutSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Pull-to-refresh reloads the list, while load-more asks the presenter for the next page
        // of the same formId.
        swipeLayout = findViewById(R.id.swipe_refresh);
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                listPresenter.loadMoreRecords(formId);
            }
        });

        recyclerView = findViewById(R.id.swipe_target);
        // Besides the layout's own gesture, scrolling until the last adapter item is visible puts
        // the layout into its loading-more state. This happens only while load-more is enabled and
        // not already running, so repeated scroll events do not stack requests.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast relies on the LinearLayoutManager set a few lines below.
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1 == adapter.getItemCount()) {
                    if (swipeLayout.isLoadMoreEnabled() && !swipeLayout.isLoadingMore()) {
                        swipeLayout.setLoadingMore(true);
                    }
                }
            }
        });
        // Load-more stays off until showRecords learns from the first page that more pages exist.
        swipeLayout.setLoadMoreEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Only FkqPatrolRecordDTO items have a binder, so the adapter's list must hold only that
        // type.
        adapter.register(FkqPatrolRecordDTO.class, new RecordViewBinder(this));

        recyclerView.setAdapter(adapter);
    }

    /**
     * Each extra is added only when non-null, so onCreate sees a missing key as null.
     */
    public static void open(Context context, String formId) {
        Intent intent = new Intent(context, FkqPatrolRecordListActivity.class);
        if (formId != null) {
            intent.putExtra("KEY_FORM_ID", formId);
        }
        context.startActivity(intent);
    }

    public static void open(Context context, Feature feature) {
        Intent intent = new Intent(context, FkqPatrolRecordListActivity.class);
        if (feature != null) {
            // The feature travels as its JSON text and is parsed back with Feature.fromJson in
            // onCreate.
            intent.putExtra("KEY_CONTENT", feature.toJson());
        }
        context.startActivity(intent);
    }

    @Override
    public void showRefreshing(boolean refreshing) {
        // The layout is touched only when its state differs from the one requested, so repeated
        // calls leave it unchanged.
        if (swipeLayout.isRefreshing() != refreshing) {
            swipeLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void showLoadingMore(boolean loadingMore) {
        if (swipeLayout.isLoadingMore() != loadingMore) {
            swipeLayout.setLoadingMore(loadingMore);
        }
    }

    @Override
    public void showRecords(Pager<FkqPatrolRecordDTO> pager) {
        // A page without data, index or count is logged and dropped, leaving the current list and
        // load-more state as they are.
        if (pager == null || pager.data == null || pager.pageIndex == null || pager.pageCount == null) {
            LogUtils.error("\u5de1\u67e5\u5217\u8868\u6570\u636e\u5f02\u5e38");
            return;
        }

        // Page 1 replaces the whole list, or empties it when no rows came back. A later page is
        // appended to the items already shown, and an empty later page changes nothing.
        if (pager.pageIndex == 1) {
            if (pager.data == null || pager.data.isEmpty()) {
                adapter.getItems().clear();
            } else {
                adapter.setItems(pager.data);
            }
        } else {
            if (!(pager.data == null || pager.data.isEmpty())) {
                List items = adapter.getItems();
                items.addAll(pager.data);
                adapter.setItems(items);
            }
        }


        // For example, pageIndex 1 of pageCount 3 enables load-more, while 3 of 3 disables it, so
        // scrolling to the end stops asking for pages.
        if (pager.pageIndex < pager.pageCount) {
            swipeLayout.setLoadMoreEnabled(true);
        } else {
            swipeLayout.setLoadMoreEnabled(false);
        }
        // A full refresh is used because the list may have been replaced, cleared or appended to.
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        // Both presenters get this activity as their view and are handed to the base activity
        // through the list it supplies.
        listPresenter = new FkqPatrolRecordListPresenter<>(this);
        detailPresenter = new FkqPatrolRecordPresenter<>(this);

        presenters.add(listPresenter);
        presenters.add(detailPresenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_loadmore);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true); // 左侧添加一个默认的返回图标

        // When a feature is supplied, its "mapid" property overrides any KEY_FORM_ID extra. A
        // non-null feature therefore also sets formId, so the check below fails only when neither
        // extra yields a value.
        formId = getIntent().getStringExtra("KEY_FORM_ID");
        String contentString = getIntent().getStringExtra("KEY_CONTENT");
        if (!TextUtils.isEmpty(contentString)) {
            feature = Feature.fromJson(contentString);
            if (feature != null) {
                formId = feature.properties().get("mapid").getAsString();
            }
        }
        if (formId == null && feature == null) {
            showToast("\u53c2\u6570\u6709\u8bef");
            finish();
            return;
        }

        initView();

        // The idle handler returns false, so the first load runs once, after the queue has drained
        // the setup work.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                loadData();
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //加载menu文件到布局
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int i = item.getItemId();
            // The home arrow enabled in onCreate arrives here as android.R.id.home.
            if (i == android.R.id.home) {
                finish();
                return true;
            } else if (i == R.id.id_menu_add) {
                // 61445 is the request code that onActivityResult checks before reloading.
                FkqPatrolRecordActivity.startNew(this, 61445, feature);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The account is loaded each time the menu is prepared. The add item shows only for a
        // logged-in account holding the "risk_patrol_add" permit.
        Account account = Account.loadDefault(this);
        MenuItem item = menu.findItem(R.id.id_menu_add);
        if (item != null) {
            item.setVisible(Account.isLogin(account) && account.checkPermit("risk_patrol_add", true));
        }
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Used by pull-to-refresh, the first idle pass and a successful return from the editor, always
     * for the current formId.
     */
    private void loadData() {
        listPresenter.loadRecords(formId);
    }

    @Override
    public void showPatrolRecord(FkqPatrolRecordDTO item) {
        // Called when the detail presenter has fetched the full record chosen in the list. The
        // same request code is used as for a new record, so saving either kind reloads the list.
        FkqPatrolRecordActivity.startWithRecord(this, 61445, feature, item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled results and other request codes leave the list untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 61445: {
                    loadData();
                }
                break;
            }
        }
    }

    /**
     * 巡查记录
     */
    class RecordViewBinder extends me.drakeet.multitype.ItemViewBinder<FkqPatrolRecordDTO, RecordViewBinder.RecordViewHolder> {

        /**
         * Kept from the constructor; the binding code here does not read it.
         */
        Context context;

        public RecordViewBinder(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        protected RecordViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            android.view.View root = inflater.inflate(R.layout.recycle_item_patrolrecord, parent, false);
            return new RecordViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull RecordViewHolder holder, @NonNull FkqPatrolRecordDTO item) {
            // Text fields that are null or empty show blank, and the two counts are shown as plain
            // numbers.
            setText(holder.filTime, item.getSubmitTime());
            setText(holder.updateTime, item.getLastUpdateTime());
            setText(holder.renyuan, item.getRenyuan());
            setIntText(holder.rideTime, item.getRideTime());
            setIntText(holder.personTime, item.getPersonTime());

            // The bound item is stored on the row view under the R.id.btnOpen key. This lets one
            // shared listener find which record was tapped, even after the row is recycled and
            // rebound.
            holder.itemView.setTag(R.id.btnOpen, item);
            holder.itemView.setOnClickListener(itemClickListener);
        }

        void setText(TextView textView, String text) {
            if (textView != null) {
                // Null or empty text becomes "" so a recycled row never keeps the previous
                // record's value.
                textView.setText(TextUtils.isEmpty(text) ? "" : text);
            }
        }

        void setIntText(TextView textView, int value) {
            if (textView != null) {
                // String concatenation turns the int into its decimal text, so zero shows as "0".
                textView.setText(value + "");
            }
        }

        /**
         * One listener instance serves every row and reads the record from the tag set in
         * onBindViewHolder.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FkqPatrolRecordDTO item = (FkqPatrolRecordDTO) view.getTag(R.id.btnOpen);
                if (item != null) {
                    // The record is identified to the detail presenter by its mapid, and the
                    // result comes back through showPatrolRecord.
                    detailPresenter.loadPatrolRecord(item.getMapid());
                }
            }
        };

        class RecordViewHolder extends RecyclerView.ViewHolder {
            /**
             * This field holds the same view that the superclass keeps in its own itemView field.
             */
            public View itemView;

            private TextView filTime;
            private TextView updateTime;
            private TextView renyuan;
            private TextView rideTime;
            private TextView personTime;

            public RecordViewHolder(@NonNull android.view.View itemView) {
                super(itemView);
                this.itemView = itemView;
                bindViews(itemView);
            }

            /**
             * An id missing from the row layout leaves its field null, and setText and setIntText
             * then skip it.
             */
            void bindViews(android.view.View root) {
                filTime = root.findViewById(R.id.mFilTime);
                updateTime = root.findViewById(R.id.mUpdateTime);
                renyuan = root.findViewById(R.id.mRenyuan);
                rideTime = root.findViewById(R.id.mRideTime);
                personTime = root.findViewById(R.id.mPersonTime);
            }
        }
    }


}
