/*
 * Shows a paged, pull-to-refresh list of records for the item named by the "KEY_CONTENT" extra,
 * and lets the user open a record or start a new one. The refresh gesture, the idle handler and a
 * successful return from the record screen all call loadData, which asks the list presenter for
 * the first page; scrolling to the end or pulling up asks it for the next page. The presenter
 * answers through showPage, setRefreshing and setLoadingMore, and showPage decides whether further
 * pages may load. Tapping a row sends a query through a second presenter, and the add menu item
 * loads point details through a third. showRecord and showPointDetail both launch the record
 * screen with the same request code.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.rx.Pager;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.dz.risk.RiskDisasterRecordDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskDisasterRecordPO;
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;
import com.synotia.suishenxing.mvp.presenter.RiskDetailPresenter;
import com.synotia.suishenxing.mvp.presenter.RiskDisasterRecordPresenter;
import com.synotia.suishenxing.mvp.presenter.RiskPointDetailPresenter;

import java.util.List;

import app.contract.RiskDisasterContract;
import app.contract.RiskDisasterListContract;
import app.contract.RiskPointDetailContract;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import app.view.RxContract;

public class RiskDisasterRecordListActivity extends BaseActivity implements RiskDisasterListContract.View, RiskDisasterContract.View2, RiskPointDetailContract.View {

    private View layoutSpace;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    /**
     * The adapter's item list is the only store of loaded rows; showPage replaces or appends to
     * it, and the scroll listener compares its size with the last visible position.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    private RiskDisasterRecordPresenter recordListPresenter;
    private RiskDetailPresenter recordActionPresenter;
    private RiskPointDetailPresenter addPresenter;
    /**
     * Key passed to every presenter call; onCreate closes the activity when it is missing, so the
     * rest of the code can treat it as non-null.
     */
    private String content;

    /**
     * Called only from onCreate after setContentView, since every view lookup here needs the
     * inflated layout.
     */
    private void initView() {

        layoutSpace = findViewById(R.id.layoutSpace);
        // Setting even an empty listener makes the view clickable, so taps on this area are
        // consumed here rather than passing through.
        layoutSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        swipeLayout = findViewById(R.id.swipe_refresh);
        // Pull-down refresh always restarts from the first page through loadData.
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Only the key is passed; which page comes next is left to the presenter.
                recordListPresenter.loadMoreRecords(content);
            }
        });

        recyclerView = findViewById(R.id.swipe_target);

        // Start loading more once the last item becomes visible
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = adapter.getItemCount();
                // Matches when the last adapter position is on screen: with 20 rows, position 19
                // visible gives 19 + 1 == 20. An empty list also matches (-1 + 1 == 0), but
                // load-more is off then until showPage turns it on.
                if (lastVisibleItem + 1 == totalItemCount) {
                    // Checking both flags keeps repeated scroll events from restarting a load
                    // already running or asking past the last page.
                    if (swipeLayout.isLoadMoreEnabled() && !swipeLayout.isLoadingMore()) {
                        // Putting the layout into its loading-more state is what leads to
                        // onLoadMore and the presenter request.
                        swipeLayout.setLoadingMore(true);
                    }
                }
            }
        });
        // Stays off until showPage learns there is a page after the current one.
        swipeLayout.setLoadMoreEnabled(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Only RiskDisasterRecordDTO items are registered, each rendered by the inner binder.
        adapter.register(RiskDisasterRecordDTO.class, new RiskDisasterRecordBinder(this));
        recyclerView.setAdapter(adapter);

    }

    /**
     * A null key is left out of the intent, so the started activity shows an error toast and
     * closes itself.
     */
    public static void open(Context context, String content) {
        Intent intent = new Intent(context, RiskDisasterRecordListActivity.class);
        if (content != null) {
            intent.putExtra("KEY_CONTENT", content);
        }
        context.startActivity(intent);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Touches the layout only when the state differs, so a repeated call from the presenter is
        // a no-op.
        if (swipeLayout.isRefreshing() != refreshing) {
            swipeLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void setLoadingMore(boolean loadingMore) {
        // Same comparison as setRefreshing, applied to the bottom loading indicator.
        if (swipeLayout.isLoadingMore() != loadingMore) {
            swipeLayout.setLoadingMore(loadingMore);
        }
    }

    @Override
    public void showPage(Pager<RiskDisasterRecordDTO> pager) {
        // A page missing its data, index or count is logged and ignored, leaving the list and the
        // load-more flag as they were.
        if (pager == null || pager.data == null || pager.pageIndex == null || pager.pageCount == null) {
            LogUtils.debug("发灾列表数据异常");
            return;
        }
        // Page 1 replaces the whole list, so a refresh drops rows from earlier pages; an empty
        // first page clears it.
        if (pager.pageIndex == 1) {
            if (pager.data != null && !pager.data.isEmpty()) {
                adapter.setItems(pager.data);
            } else {
                adapter.getItems().clear();
            }
        } else {
            // Later pages are appended to the current list; an empty later page adds nothing.
            if (pager.data != null && !pager.data.isEmpty()) {
                List list = adapter.getItems();
                list.addAll(pager.data);
                adapter.setItems(list);
            }
        }
        // For example page 2 of 5 enables pulling up for page 3, while page 5 of 5 disables it,
        // which also stops the scroll listener from asking for more.
        if (pager.pageIndex < pager.pageCount) {
            swipeLayout.setLoadMoreEnabled(true);
        } else {
            swipeLayout.setLoadMoreEnabled(false);
        }
        // One full refresh covers both the replace and the append case.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> list) {
        recordListPresenter = new RiskDisasterRecordPresenter<>(this);
        recordActionPresenter = new RiskDetailPresenter<>(this);
        addPresenter = new RiskPointDetailPresenter<>(this);
        list.add(recordListPresenter);
        list.add(recordActionPresenter);
        list.add(addPresenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_loadmore);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Without the key no presenter call can be made, so the activity closes before building
        // views or starting a load.
        content = getIntent().getStringExtra("KEY_CONTENT");
        if (content == null) {
            showToast("参数有误");
            finish();
            return;
        }
        initView();
        // Load the first page once the message queue is idle
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                loadData();
                // Returning false removes the handler after it runs, so the first page is
                // requested once.
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int itemId = item.getItemId();
            // Up navigation just closes this screen.
            if (itemId == android.R.id.home) {
                finish();
                return true;
            } else if (itemId == R.id.id_menu_add) {
                // Loads the point for this key first; showPointDetail then opens the editor for a
                // new record.
                addPresenter.loadPointDetail(content);
                return true;
            }
        } catch (Exception ex) {
            // Any exception is printed and the selection reported as not handled.
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Account account = Account.loadDefault(this);
        MenuItem item = menu.findItem(R.id.id_menu_add);
        if (item != null) {
            // The add item shows only for a logged-in account that passes the "risk_patrol_add"
            // permission check.
            item.setVisible(Account.isLogin(account) && account.checkPermit("risk_patrol_add", true));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Always requests the first page, so showPage replaces the list.
     */
    private void loadData() {
        recordListPresenter.refreshRecords(content);
    }

    @Override
    public void showRecord(RiskPointDTO info, RiskDisasterRecordDTO data) {
        // Opens an existing record with request code 61445, the same code new records use, so
        // onActivityResult reloads after either path.
        RiskDisasterRecordActivity.startWithContent(this, 61445, info, data);
    }

    @Override
    public void showPointDetail(RiskPointDTO data) {
        // Opens the record screen for a new record under the shared request code 61445.
        RiskDisasterRecordActivity.startForNew(this, 61445, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Only a RESULT_OK return under the shared request code triggers a reload; a cancelled
        // screen leaves the list untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == 61445) {
                loadData();
            }
        }
    }

    /**
     * Binds one RiskDisasterRecordDTO to a row: three text fields, two integer fields, and a click
     * that sends a query for that record.
     */
    class RiskDisasterRecordBinder extends ItemViewBinder<RiskDisasterRecordDTO, RiskDisasterRecordBinder.RiskDisasterRecordViewHolder> {

        Context context;

        public RiskDisasterRecordBinder(Context context) {
            this.context = context;
        }


        @NonNull
        @Override
        protected RiskDisasterRecordViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View rootView = inflater.inflate(R.layout.recycle_item_disaster_record, parent, false);
            return new RiskDisasterRecordViewHolder(rootView);
        }

        @Override
        protected void onBindViewHolder(@NonNull RiskDisasterRecordViewHolder holder, @NonNull RiskDisasterRecordDTO item) {
            bindText(holder.getFilTimeView(), item.getSubmitTime());
            bindText(holder.getUpdateTimeView(), item.getLastUpdateTime());
            bindText(holder.getSurPerView(), item.getSurPer());
            bindInt(holder.getRideTimeView(), item.getRideTime());
            bindInt(holder.getPersonTimeView(), item.getPersonTime());
            // The item is stored on the row under R.id.btnOpen so the one shared clickListener can
            // tell which record was tapped; rebinding a recycled row overwrites the tag.
            holder.rootView.setTag(R.id.btnOpen, item);
            holder.rootView.setOnClickListener(clickListener);
        }

        /**
         * Looks up the five text views once per holder, so binding a recycled row needs no further
         * findViewById calls.
         */
        class RiskDisasterRecordViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            private TextView filTimeView, updateTimeView, surPerView, rideTimeView, personTimeView;

            public RiskDisasterRecordViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                bindViews(itemView);
            }

            void bindViews(View itemView) {
                filTimeView = itemView.findViewById(R.id.mFilTime);
                updateTimeView = (TextView) itemView.findViewById(R.id.mUpdateTime);
                surPerView = (TextView) itemView.findViewById(R.id.mSurPer);
                rideTimeView = (TextView) itemView.findViewById(R.id.mRideTime);
                personTimeView = (TextView) itemView.findViewById(R.id.mPersonTime);
            }

            public TextView getFilTimeView() {
                return filTimeView;
            }

            public TextView getUpdateTimeView() {
                return updateTimeView;
            }

            public TextView getSurPerView() {
                return surPerView;
            }

            public TextView getRideTimeView() {
                return rideTimeView;
            }

            public TextView getPersonTimeView() {
                return personTimeView;
            }

        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds a RiskDisasterRecordDTO, used here as a RiskDisasterRecordPO, the
                // type that supplies the field number and record id.
                RiskDisasterRecordPO info = (RiskDisasterRecordDTO) v.getTag(R.id.btnOpen);
                if (info != null) {
                    // The query is keyed by getFidldno and getRecordId; a row without a tag does
                    // nothing.
                    recordActionPresenter.onQuery(info.getFidldno(), info.getRecordId());
                }
            }
        };

        /**
         * Integers are shown as plain decimal text, for example 3 becomes "3"; a missing view is
         * skipped.
         */
        void bindInt(TextView textView, int value) {
            if (textView != null) {
                textView.setText(value + "");
            }
        }

        /**
         * A null or empty string is shown as empty text; a missing view is skipped.
         */
        void bindText(TextView textView, String value) {
            if (textView != null) {
                textView.setText(TextUtils.isEmpty(value) ? "" : value);
            }
        }

    }

}
