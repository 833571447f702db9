/*
 * Shows the disaster survey forms as a pull-to-refresh list, loaded once when the main queue first
 * goes idle and again on each pull. Each row shows the form's fidldNO, location and update time,
 * plus an approval badge and a status icon picked from the form's fields. A row tap asks the
 * action presenter for that survey by fidldNO. showSurvey opens DisasterSurveyActivity under
 * request code 61443, and a successful return reloads the list. openWordFile hands a local file
 * path to FileUtils to open.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.utils.FileUtils;
import app.view.RxContract;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.DisasterSurveyForm;
import com.synotia.suishenxing.mvp.contract.SurveyListContract;
import com.synotia.suishenxing.mvp.contract.SurveyDetailContract;
import com.synotia.suishenxing.mvp.presenter.SurveyListPresenter;
import com.synotia.suishenxing.mvp.presenter.SurveyActionPresenter;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class DisasterSurveyListActivity extends BaseActivity implements SurveyListContract.SurveyListView, SurveyDetailContract.SurveyDetailView {
    /**
     * Holds the rows on screen; DisasterSurveyForm is the only type registered with it.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    private SwipeToLoadLayout refreshLayout;
    private RecyclerView recyclerView;
    private View layoutSpace;

    private SurveyListPresenter surveyListPresenter;
    private SurveyActionPresenter surveyActionPresenter;

    /**
     * No extras are passed, because the list loads without a key.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, DisasterSurveyListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
        // Returning false drops the handler after one run, so the first load happens once, when
        // the main queue first goes idle, and not inside onCreate.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                loadSurveys();
                return false;
            }
        });
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        // Both presenters take this activity as their view and are handed to the base class
        // through the supplied list.
        surveyListPresenter = new SurveyListPresenter<>(this);
        surveyActionPresenter = new SurveyActionPresenter<>(this);

        presenters.add(surveyListPresenter);
        presenters.add(surveyActionPresenter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled; any exception is printed and false is returned, as for
        // every other item.
        try {
            int id = item.getItemId();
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
        layoutSpace = findViewById(R.id.layoutSpace);
        // A no-op listener still makes the view clickable, so taps on it are consumed instead of
        // passing to the views beneath.
        layoutSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        refreshLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_refresh);
        // A pull-down repeats the same load as the first idle load.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSurveys();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        // 创建一个线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);

        // 多类型适配器
        adapter.register(DisasterSurveyForm.class, new SurveyItemBinder(
                this));
        recyclerView.setAdapter(adapter);

    }

    private void loadSurveys() {
        surveyListPresenter.loadList();
    }

    @Override
    public void showRefresh(boolean isShow) {
        // setRefreshing is called only when the state differs, so repeated calls with the same
        // value do nothing.
        if (refreshLayout.isRefreshing() != isShow) {
            refreshLayout.setRefreshing(isShow);
        }
    }

    @Override
    public void showList(List<DisasterSurveyForm> list) {
        // A null or empty result clears the adapter's current items so stale rows vanish;
        // otherwise the adapter takes the new list.
        if (list == null || list.isEmpty()) {
            adapter.getItems().clear();
        } else {
            adapter.setItems(list);
        }
        adapter.notifyDataSetChanged();
    }

    class SurveyItemBinder extends ItemViewBinder<DisasterSurveyForm, SurveyItemBinder.SurveyItemViewHolder> {
        Context context;

        public SurveyItemBinder(Context context) {
            this.context = context;
        }

        @Override
        protected SurveyItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_disaster_survey_item, parent, false);
            return new SurveyItemViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(SurveyItemViewHolder holder, DisasterSurveyForm item) {
            // Null or empty fields show as blank, which also overwrites text left over on a
            // recycled row.
            setTextOrEmpty(holder.fidldNoText, item.getFidldNO());
            setTextOrEmpty(holder.geoLocationText, item.mGeoLocation);
            setTextOrEmpty(holder.updateTimeText, item.mUpdateTime);

            // The item is stored on the row under R.id.open on every bind, so the single shared
            // listener always reads the row's current form.
            holder.rootView.setTag(R.id.open, item);
            holder.rootView.setOnClickListener(clickListener);

            // The badge is hidden for a null, empty or "0" status. Status "4" shows 已完结 (finished)
            // on the _3 background, and any other value, such as "1", shows 审批中 (under approval)
            // on the _1 background. Every branch sets the badge's visibility, so a recycled row
            // never keeps the previous row's badge.
            if (!TextUtils.isEmpty(item.mApprovalStatus)
                    && !"0".equals(item.mApprovalStatus)) {
                if ("4".equals(item.mApprovalStatus)) {
                    holder.approvalStateText.setText("已完结");
                    holder.approvalStateText.setBackgroundResource(R.drawable.card_tip_right_bottom_3);
                } else {
                    holder.approvalStateText.setText("审批中");
                    holder.approvalStateText.setBackgroundResource(R.drawable.card_tip_right_bottom_1);
                }
                holder.approvalStateText.setVisibility(View.VISIBLE);
            } else {
                holder.approvalStateText.setVisibility(View.GONE);
            }

            // The status image shows only when mStatus is exactly 10; any other value hides it,
            // which also resets recycled rows.
            if(item.mStatus == 10){
                holder.imgStatus.setVisibility(View.VISIBLE);
            } else {
                holder.imgStatus.setVisibility(View.GONE);
            }
        }

        void setTextOrEmpty(TextView textView, String text) {
            if (textView != null) {
                textView.setText(TextUtils.isEmpty(text) ? "" : text);
            }
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisasterSurveyForm item = (DisasterSurveyForm) v.getTag(R.id.open);
                if (item != null) {
                    // The survey is requested by fidldNO alone; showSurvey is the callback where
                    // the loaded form opens.
                    surveyActionPresenter.loadSurvey(item.getFidldNO());
                }
            }
        };

        class SurveyItemViewHolder extends RecyclerView.ViewHolder {
            private TextView fidldNoText;
            private TextView geoLocationText;
            private TextView updateTimeText;
            private TextView approvalStateText;
            private ImageView imgStatus;
            public View rootView;

            public SurveyItemViewHolder(View v) {
                super(v);

                rootView = v;
                bindViews(rootView);
            }

            /**
             * findViewById returns null for an id the row layout lacks, and setTextOrEmpty skips
             * null text views.
             */
            void bindViews(View v) {
                fidldNoText = (TextView) v.findViewById(R.id.fidldNO);
                geoLocationText = (TextView) v.findViewById(R.id.geoLocation);
                updateTimeText = (TextView) v.findViewById(R.id.updateTime);
                imgStatus = (ImageView) v.findViewById(R.id.imgStatus);
                approvalStateText = (TextView) v.findViewById(R.id.approvalState);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the survey screen opened under 61443 reloads the list; any
        // other result leaves it as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == 61443) {
                loadSurveys();
            }
        }
    }

    @Override
    public void showSurvey(DisasterSurveyForm form) {
        // 61443 is the code onActivityResult checks, so a successful finish in the survey screen
        // refreshes the list.
        DisasterSurveyActivity.openForResult(this, 61443, form);
    }

    @Override
    public void openWordFile(String localPath) {
        FileUtils.openFile(this, localPath);
    }
}
