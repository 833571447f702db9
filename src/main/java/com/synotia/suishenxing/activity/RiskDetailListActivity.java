/*
 * Shows a pull-to-refresh list of RiskDetailForm rows and opens a detail screen for the tapped
 * row. RiskListPresenter loads the list and reports back through showRefresh and showList. Tapping
 * a row asks PatrolAddPresenter for that row's detail, which arrives in showRiskDetail and starts
 * RiskDetailActivity with request code 61444. When that activity returns RESULT_OK with the same
 * code, the list is loaded again. The first load, pull-to-refresh and that result all go through
 * loadData.
 */
package com.synotia.suishenxing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.view.RxContract;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.RiskDetailForm;
import com.synotia.suishenxing.mvp.contract.PatrolListContract;
import com.synotia.suishenxing.mvp.contract.RiskListContract;
import com.synotia.suishenxing.mvp.presenter.PatrolAddPresenter;
import com.synotia.suishenxing.mvp.presenter.RiskListPresenter;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class RiskDetailListActivity
        extends BaseActivity
        implements RiskListContract.RiskListView
                , PatrolListContract.PatrolListView
{
    private View spaceView;

    private SwipeToLoadLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Only RiskDetailForm is registered, so showList must supply items of that class.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    private RiskListPresenter listPresenter;
    private PatrolAddPresenter detailPresenter;

    public static void open(Context context) {
        Intent intent = new Intent(context, RiskDetailListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();


        // Waits until the main queue is first idle before loading. Returning false removes the
        // handler, so this happens once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                loadData();
                return false;
            }
        });
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        // Both presenters get this activity as their view and are added to the list that
        // BaseActivity manages.
        this.listPresenter = new RiskListPresenter(this);
        this.detailPresenter = new PatrolAddPresenter(this);

        presenters.add(this.listPresenter);
        presenters.add(this.detailPresenter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            final int id = item.getItemId();

            if (id == android.R.id.home) {
                finish();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void initViews() {
        spaceView = findViewById(R.id.layoutSpace);
        spaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // consumes clicks on the spacer
            }
        });

        refreshLayout = findViewById(R.id.swipe_refresh);
        // Pull-to-refresh reloads the whole list through the same path as the first load.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(RiskDetailListActivity.this, LinearLayoutManager.VERTICAL, false));

        adapter.register(RiskDetailForm.class, new RiskDetailBinder(this));

        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        listPresenter.loadList();
    }


    @Override
    public void showRefresh(boolean refresh) {
        // Calls setRefreshing only when the requested state differs from the current one.
        if(refreshLayout.isRefreshing() != refresh) {
            refreshLayout.setRefreshing(refresh);
        }
    }

    @Override
    public void showList(List<RiskDetailForm> riskDetails) {
        // A null or empty result clears the adapter's existing list in place; any other result
        // becomes the adapter's list outright.
        if(riskDetails == null || riskDetails.isEmpty()){
            adapter.getItems().clear();
        } else {
            adapter.setItems(riskDetails);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the detail screen opened with 61444 triggers a reload;
        // other results are ignored.
        if(resultCode == RESULT_OK && requestCode == 61444) {
            loadData();
        }
    }

    /**
     * Declared as an inner class so its click listener can reach detailPresenter on the enclosing
     * activity.
     */
    class RiskDetailBinder extends ItemViewBinder<RiskDetailForm, RiskDetailBinder.RiskDetailViewHolder> {

        Context context;

        public RiskDetailBinder(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        protected RiskDetailViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return inflateHolder(inflater, parent);
        }

        @Override
        protected void onBindViewHolder(@NonNull RiskDetailViewHolder holder, @NonNull RiskDetailForm riskDetail) {
            bindHolder(holder, riskDetail);
        }

        protected RiskDetailViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
            View itemView = inflater.inflate(R.layout.recycle_item_riskdetail, parent, false);
            return new RiskDetailViewHolder(itemView);
        }

        /**
         * One listener serves every row. It reads the row's form from the R.id.open tag and
         * requests that form's detail by its getFidldNO value, ignoring a view with no tag.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RiskDetailForm detailForm = (RiskDetailForm)view.getTag(R.id.open);
                if(detailForm != null) {
                    detailPresenter.loadRiskDetail(detailForm.getFidldNO());
                }
            }
        };

        protected void bindHolder(RiskDetailViewHolder holder, RiskDetailForm item) {
            setTextOrEmpty(holder.fidldNoText, item.getFidldNO());
            setTextOrEmpty(holder.geoLocationText, item.mGeoLocation);
            setTextOrEmpty(holder.updateTimeText, item.mUpdateTime);

            // The tag is rewritten on every bind, so a recycled row always opens the item it
            // currently shows.
            holder.rootView.setTag(R.id.open, item);

            holder.rootView.setOnClickListener(clickListener);

            // Empty or "0" hides the approval badge. "4" gets one label with the _3 background,
            // and every other value gets a second label with the _1 background.
            if(TextUtils.isEmpty(item.mApprovalStatus) || "0".equals(item.mApprovalStatus)){
                holder.approvalStateText.setVisibility(View.GONE);
            } else {
                if("4".equals(item.mApprovalStatus)) {
                    holder.approvalStateText.setText("已完结");
                    holder.approvalStateText.setBackgroundResource(R.drawable.card_tip_right_bottom_3);
                } else {
                    holder.approvalStateText.setText("审批中");
                    holder.approvalStateText.setBackgroundResource(R.drawable.card_tip_right_bottom_1);
                }
                holder.approvalStateText.setVisibility(View.VISIBLE);
            }

            // The status image shows only when mStatus equals 10. Both branches set visibility, so
            // a recycled row never keeps a stale image.
            if(item.mStatus == 10){
                holder.statusImage.setVisibility(View.VISIBLE);
            } else {
                holder.statusImage.setVisibility(View.GONE);
            }
        }

        /**
         * Skips a missing view and shows null or empty values as blank text.
         */
        void setTextOrEmpty(TextView textView, String value) {
            if (textView != null) {
                textView.setText(TextUtils.isEmpty(value) ? "" : value);
            }
        }

        /**
         * Looks up its child views once, when created, so binding only has to set values.
         */
        class RiskDetailViewHolder extends RecyclerView.ViewHolder {

            public View rootView;

            private TextView fidldNoText;
            private TextView geoLocationText;
            private TextView updateTimeText;
            private ImageView statusImage;
            private TextView approvalStateText;

            public RiskDetailViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                bindViews(rootView);
            }

            void bindViews(View view) {
                fidldNoText = view.findViewById(R.id.fidldNO);
                geoLocationText = view.findViewById(R.id.geoLocation);
                updateTimeText = view.findViewById(R.id.updateTime);
                statusImage = view.findViewById(R.id.imgStatus);
                approvalStateText = view.findViewById(R.id.approvalState);
            }

        }

    }


    @Override
    public void showRiskDetail(RiskDetailForm detailForm) {
        // Uses the same request code, 61444, that onActivityResult checks before reloading.
        RiskDetailActivity.openForResult(this, 61444, detailForm);
    }
}
