/*
 * Shows the disaster records for one key, passed as the content string in the launch intent, as a
 * pull-to-refresh list. Three presenters share that key and are held in fields. The list presenter
 * loads the records, and showRefresh and showList are the view callbacks that display them. A row
 * tap asks the risk detail presenter for that record's detail, and the add menu item asks the
 * patrol add presenter for the risk detail a new record needs. Both showDetail and showRiskDetail
 * open DisasterRecordActivity under the same request code, so a successful return from either
 * reloads the list in onActivityResult.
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

import app.view.RxContract;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.DisasterRecord;
import com.synotia.suishenxing.beans.RiskDetailForm;
import com.synotia.suishenxing.mvp.contract.PatrolListContract;
import com.synotia.suishenxing.mvp.contract.RiskDetailContract3;
import com.synotia.suishenxing.mvp.contract.DisasterRecordDetailContract;
import com.synotia.suishenxing.mvp.presenter.PatrolAddPresenter;
import com.synotia.suishenxing.mvp.presenter.RecordListPresenter;
import com.synotia.suishenxing.mvp.presenter.RiskDetailPresenter2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class DisasterRecordListActivity extends BaseActivity implements
        PatrolListContract.PatrolListView, RiskDetailContract3.RiskDetailView, DisasterRecordDetailContract.DisasterRecordDetailView {
    /**
     * Holds the rows on screen; DisasterRecord is the only type registered with it, in initViews.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    private View layoutSpace;
    private SwipeToLoadLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecordListPresenter recordPresenter;
    private RiskDetailPresenter2 riskDetailPresenter;
    private PatrolAddPresenter patrolAddPresenter;
    /**
     * Key used by every list load and add request; it is set once in onCreate, and creation goes
     * no further if it is null.
     */
    private String content;

    /**
     * When content is null the extra is left out, so the activity starts, shows an error toast and
     * finishes at once in onCreate.
     */
    public static void open(Context context, String content) {
        Intent intent = new Intent(context, DisasterRecordListActivity.class);
        if (content != null) {
            intent.putExtra("KEY_CONTENT", content);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        content = getIntent().getStringExtra("KEY_CONTENT");
        // Without content there is nothing to load, so the screen closes before the views or the
        // idle load are set up.
        if (content == null) {
            showToast("参数有误");
            finish();
            return;
        }

        initViews();
        // Returning false removes the handler after its first run, so the first load happens once,
        // when the main queue first goes idle after creation, rather than inside onCreate.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                loadRecords();
                return false;
            }
        });
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        // Each presenter takes this activity as its view and is added to the list the base class
        // supplies; loadRecords, the add menu item and row clicks all go through these fields.
        recordPresenter = new RecordListPresenter<>(this);
        riskDetailPresenter = new RiskDetailPresenter2<>(this);
        patrolAddPresenter = new PatrolAddPresenter<>(this);

        presenters.add(recordPresenter);
        presenters.add(riskDetailPresenter);
        presenters.add(patrolAddPresenter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the add item tracks the current account: it is
        // visible only when the account is logged in and checkPermit passes for the disaster
        // record add permit.
        Account account = Account.loadDefault(this);
        MenuItem item = menu.findItem(R.id.id_menu_add);
        if (item != null) {
            item.setVisible(account.isLogin()
                    && account.checkPermit("risk_disaster_record_add", true));
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any exception while handling an item is printed, and the method then falls through to
        // return false, as it does for items it does not handle.
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                finish();
                return true;
            }

            if (id == R.id.id_menu_add) {
                // Adding starts from the risk detail for content; showRiskDetail is the callback
                // where a loaded form opens the new-record screen.
                patrolAddPresenter.loadRiskDetail(content);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void showRiskDetail(RiskDetailForm form) {
        // Request code 61446 is the one onActivityResult checks before it reloads the list.
        DisasterRecordActivity.openForNew(this, 61446, form);
    }

    private void initViews() {
        layoutSpace = findViewById(R.id.layoutSpace);
        // A no-op listener still makes the view clickable, so taps on it are consumed instead of
        // reaching the views beneath.
        layoutSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        refreshLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_refresh);
        // A pull-down runs the same load as the first idle load.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecords();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        // 创建一个线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);

        // 多类型适配器
        adapter.register(DisasterRecord.class, new RecordItemBinder(
                this));
        recyclerView.setAdapter(adapter);

    }

    private void loadRecords() {
        recordPresenter.loadList(content);
    }

    @Override
    public void showRefresh(boolean isShow) {
        // setRefreshing is called only when the state differs, so repeated show or hide calls
        // leave the layout alone.
        if (refreshLayout.isRefreshing() != isShow) {
            refreshLayout.setRefreshing(isShow);
        }
    }

    @Override
    public void showList(List<DisasterRecord> list) {
        // A null or empty result clears the items the adapter already holds, so old rows
        // disappear; otherwise the adapter takes the new list.
        if (list == null || list.isEmpty()) {
            adapter.getItems().clear();
        } else {
            adapter.setItems(list);
        }
        adapter.notifyDataSetChanged();
    }

    class RecordItemBinder extends ItemViewBinder<DisasterRecord, RecordItemBinder.RecordItemViewHolder> {
        Context context;

        public RecordItemBinder(Context context) {
            this.context = context;
        }

        @Override
        protected RecordItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            View root = inflater.inflate(R.layout.recycle_item_disaster_record, parent, false);
            return new RecordItemViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(RecordItemViewHolder holder, DisasterRecord item) {
            // Null or empty fields display as blank text, which also overwrites text left on a
            // recycled row.
            setTextOrEmpty(holder.filTimeText, item.mFilTime);
            setTextOrEmpty(holder.surPerText, item.mSurPer);
            setTextOrEmpty(holder.rideTimeText, item.mRideTime);
            setTextOrEmpty(holder.personTimeText, item.mPersonTime);

            // The item is stored on the row under R.id.open again on every bind, so the one shared
            // listener reads the row's current record even after the row is recycled.
            holder.rootView.setTag(R.id.open, item);
            holder.rootView.setOnClickListener(clickListener);
        }

        void setTextOrEmpty(TextView textView, String text) {
            if (textView != null) {
                textView.setText(TextUtils.isEmpty(text) ? "" : text);
            }
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisasterRecord item = (DisasterRecord) v.getTag(R.id.open);
                if (item != null) {
                    // The detail is requested by the record's mFidldNO and mRecordId; showDetail
                    // is where the result opens the edit screen.
                    riskDetailPresenter.loadRecordDetail(item.mFidldNO, item.mRecordId);
                }
            }
        };

        class RecordItemViewHolder extends RecyclerView.ViewHolder {
            private TextView filTimeText;
            private TextView surPerText;
            private TextView rideTimeText;
            private TextView personTimeText;

            public View rootView;

            public RecordItemViewHolder(View v) {
                super(v);

                rootView = v;
                bindViews(rootView);
            }

            void bindViews(View v) {
                // findViewById returns null for an id the row layout lacks, and setTextOrEmpty
                // skips null views.
                filTimeText = (TextView) v.findViewById(R.id.mFilTime);
                surPerText = (TextView) v.findViewById(R.id.mSurPer);
                rideTimeText = (TextView) v.findViewById(R.id.mRideTime);
                personTimeText = (TextView) v.findViewById(R.id.mPersonTime);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list reloads only after a successful return from the record screen opened under
        // 61446, whether it was for a new record or an existing one.
        if (resultCode == RESULT_OK) {
            if (requestCode == 61446) {
                loadRecords();
            }
        }
    }

    @Override
    public void showDetail(RiskDetailForm form, DisasterRecord record) {
        // Uses the same request code 61446 as showRiskDetail, so saving an edited record also
        // reloads the list.
        DisasterRecordActivity.openForResult(this, 61446, form, record);
    }
}
