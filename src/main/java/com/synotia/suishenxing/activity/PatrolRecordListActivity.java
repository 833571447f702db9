/*
 * Lists the patrol records for one business id passed in as the KEY_CONTENT extra, and opens the
 * record editor for a new or an existing record. listPresenter loads the records for that id, and
 * showList puts them on screen. The add menu item asks addPresenter for the id's risk details, and
 * showRiskDetail opens a new record from them. Tapping a row asks recordPresenter for that
 * record's detail, and showDetail opens it. Both editor paths start PatrolRecordActivity with
 * request code 61445, and an OK result for that code reloads the list.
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
import com.synotia.suishenxing.beans.PatrolRecord;
import com.synotia.suishenxing.beans.RiskDetailForm;
import com.synotia.suishenxing.mvp.contract.PatrolListContract;
import com.synotia.suishenxing.mvp.contract.PatrolRecordContract;
import com.synotia.suishenxing.mvp.contract.RiskDetailContract;
import com.synotia.suishenxing.mvp.presenter.PatrolAddPresenter;
import com.synotia.suishenxing.mvp.presenter.PatrolRecordListPresenter;
import com.synotia.suishenxing.mvp.presenter.PatrolRecordPresenter;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class PatrolRecordListActivity extends BaseActivity implements
        PatrolRecordContract.PatrolRecordView,
        RiskDetailContract.RiskDetailView,
        PatrolListContract.PatrolListView {

    private SwipeToLoadLayout swipeLayout;
    private View spaceView;
    private RecyclerView recyclerView;
    MultiTypeAdapter adapter = new MultiTypeAdapter();

    PatrolRecordListPresenter listPresenter;
    PatrolRecordPresenter recordPresenter;
    PatrolAddPresenter addPresenter;
    String content;

    /**
     * A null id is left out of the intent, so onCreate reads null and closes with a toast.
     */
    public static void open(Context context, String bussinessId){
        Intent intent = new Intent(context, PatrolRecordListActivity.class);
        if(bussinessId!=null)intent.putExtra("KEY_CONTENT",bussinessId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Nothing can be loaded without the id. A missing extra shows an error toast and finishes,
        // and the early return also skips view setup and the first load.
        content = getIntent().getStringExtra("KEY_CONTENT");
        if(content==null){
            showToast("参数有误");
            finish();
            return;
        }

        initViews();
        // Runs the first load once the main message queue goes idle after creation. Returning
        // false removes the handler, so it fires only once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                loadData();
                return false;
            }
        });

    }

    /**
     * Each presenter gets this activity as its view, and all three are added to the list handed
     * over by the base class.
     */
    @Override
    protected void addPresenters(List<RxContract.RxView> listpresenters) {
        listPresenter = new PatrolRecordListPresenter<>(this);
        recordPresenter = new PatrolRecordPresenter<>(this);
        addPresenter = new PatrolAddPresenter<>(this);
        listpresenters.add(listPresenter);
        listpresenters.add(recordPresenter);
        listpresenters.add(addPresenter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Account account = Account.loadDefault(this);
        MenuItem item = menu.findItem(R.id.id_menu_add);
        if(item!=null){
            // The add item is visible only for a logged-in account that passes the risk_patrol_add
            // permit check; true is passed as the check's second argument.
            item.setVisible(account.isLogin()&&account.checkPermit("risk_patrol_add",true));
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Exceptions from menu handling are printed, and the item is then reported as unhandled by
        // returning false.
        try {
            int id = item.getItemId();

            if (id == android.R.id.home) {
                finish();
                return true;
            } else if (id == R.id.id_menu_add) {
                addPresenter.requestRiskDetail(content);
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void showRiskDetail(RiskDetailForm detailForm) {
        // Opens the editor for a new record. It uses the same request code as showDetail, so
        // onActivityResult reloads after either path.
        PatrolRecordActivity.openForNew(this, 61445, detailForm);
    }

    private void initViews() {

        spaceView = findViewById(R.id.layoutSpace);
        // An empty listener still makes the view clickable, so taps on it are consumed there.
        spaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_refresh);
        // Pull-to-refresh reloads with the same id as the first load.
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        adapter.register(PatrolRecord.class, new RecordItemBinder(this));
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        listPresenter.loadRecords(content);
    }

    @Override
    public void showRefresh(boolean refresh) {
        // Changes the indicator only when its state differs from the one requested.
        if (swipeLayout.isRefreshing() != refresh)
            swipeLayout.setRefreshing(refresh);
    }

    @Override
    public void showList(List<PatrolRecord> datas) {
        // A null or empty result clears the current rows instead of leaving the previous ones
        // visible.
        if (datas == null || datas.isEmpty()) {
            adapter.getItems().clear();
        } else {
            adapter.setItems(datas);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with request code 61445 reloads; any other result is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 61445:
                    loadData();
                    break;
            }
        }
    }

    @Override
    public void showDetail(RiskDetailForm riskDetailForm, PatrolRecord record) {
        PatrolRecordActivity.openForResult(this, 61445, riskDetailForm, record);
    }

    /**
     * An inner (non-static) class, so the shared row listener can reach the enclosing activity's
     * recordPresenter.
     */
    class RecordItemBinder extends ItemViewBinder<PatrolRecord, RecordItemBinder.ItemHolder> {

        Context context;

        public RecordItemBinder(Context context) {
            this.context = context;
        }

        @Override
        protected RecordItemBinder.ItemHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            return createHolder(inflater, parent);
        }

        protected ItemHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
            View v = inflater.inflate(R.layout.recycle_item_patrolrecord, parent, false);
            return new ItemHolder(v);
        }

        @Override
        protected void onBindViewHolder(ItemHolder holder, PatrolRecord patrolRecord) {
            bindItem(holder, patrolRecord);
        }

        /**
         * Every bind rewrites all four texts and the tag, because holders are reused for different
         * records.
         */
        protected void bindItem(ItemHolder viewHolder, PatrolRecord item) {
            setTextOrEmpty(viewHolder.timeView, item.mFilTime);
            setTextOrEmpty(viewHolder.renyuanView, item.mRenyuan);
            setTextOrEmpty(viewHolder.rideTimeView, item.mRideTime);
            setTextOrEmpty(viewHolder.personTimeView, item.mPersonTime);
            viewHolder.itemRoot.setTag(R.id.open, item);
            viewHolder.itemRoot.setOnClickListener(itemClickListener);
        }

        /**
         * Null or empty text becomes an empty string, and a TextView the layout lacks is skipped.
         */
        void setTextOrEmpty(TextView textView, String content) {
            if (textView != null)
                textView.setText(TextUtils.isEmpty(content) ? "" : content);
        }

        /**
         * One listener serves every row. The row's record is read back from the R.id.open tag set
         * in bindItem, and a view without that tag does nothing.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PatrolRecord item = (PatrolRecord) (view.getTag(R.id.open));
                if (item != null) {
                    recordPresenter.requestDetail(item.mFidldNO, item.mRecordId);
                }
            }
        };

        /**
         * Looks up the four text views once, when the holder is created, instead of on every bind.
         */
        class ItemHolder extends RecyclerView.ViewHolder {

            public View itemRoot;
            private TextView timeView;
            private TextView renyuanView;
            private TextView rideTimeView;
            private TextView personTimeView;

            public ItemHolder(View itemView) {
                super(itemView);
                itemRoot = itemView;
                bindViews(this.itemRoot);
            }

            void bindViews(View v) {
                timeView = (TextView) v.findViewById(R.id.mFilTime);
                renyuanView = (TextView) v.findViewById(R.id.mRenyuan);
                rideTimeView= (TextView) v.findViewById(R.id.mRideTime);
                personTimeView = (TextView) v.findViewById(R.id.mPersonTime);
            }

        }

    }
}
