/*
 * Queries risk statistics for a chosen date range and region and lists the results. The search
 * button sends the two dates, padded to the start and end of the day, with the region to
 * RiskStatisticPresenter. Its answer arrives in showStatistics as a Triple of two
 * RiskStatisticsList values and a map keyed by field number. That triple is kept in the statistics
 * field, which the row binder reads through RiskStatisticLookup while binding. The list holds an
 * optional copyable description string followed by the first list's items.
 */
package com.synotia.suishenxing.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.app.utils.DateUtils;
import app.view.RxContract;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.RiskStatistics;
import com.synotia.suishenxing.beans.RiskStatisticsList;
import com.synotia.suishenxing.beans.binder.CopyTextBinder;
import com.synotia.suishenxing.beans.binder.RiskStatisticBinder;
import com.synotia.suishenxing.callback.RiskStatisticLookup;
import com.synotia.suishenxing.conf.ReportConfig;
import com.synotia.suishenxing.mvp.contract.RiskStatisticContract;
import com.synotia.suishenxing.mvp.presenter.RiskStatisticPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.view.FormOptionField;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kotlin.Triple;

import me.drakeet.multitype.MultiTypeAdapter;

public class RiskStatisticActivity extends BaseActivity implements RiskStatisticContract.RiskStatisticView {
    private FormOptionField startDateField;
    private FormOptionField endDateField;

    private FormOptionField regionField;
    private RecyclerView resultList;

    private Button searchButton;

    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    private RiskStatisticPresenter presenter;


    public static void open(Context activity){
        Intent intent = new Intent(activity, RiskStatisticActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_risk_statistic);

        initViews();
    }

    private void initViews() {
        startDateField = findViewById(R.id.options_date_start);
        endDateField = findViewById(R.id.options_date_end);

        regionField = findViewById(R.id.options_region);
        regionField.setOnOptionClick(view -> showRegionPicker(view));

        searchButton = findViewById(R.id.btnSearch);

        resultList = findViewById(R.id.swipe_target);
        resultList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The lookup reads the statistics field at bind time rather than capturing it, so rows
        // always see the latest query. Before any result, or for an unknown key, it returns null.
        adapter.register(RiskStatistics.class, new RiskStatisticBinder(this, new RiskStatisticLookup() {
            @Override
            public RiskStatistics findStatistics(String fieldNO) {
                if(statistics != null && statistics.getThird().containsKey(fieldNO)){
                    return statistics.getThird().get(fieldNO);
                }
                return null;
            }

            @Override
            public String getEndDate() {
                // The end date comes from the first list of the stored triple, or null if there is
                // no result yet.
                if(statistics != null&& statistics.getFirst() != null) {
                    return statistics.getFirst().endDate;
                }
                return null;
            }
        }));

        // Plain String items are drawn by CopyTextBinder, whose callback copies the tapped text.
        adapter.register(String.class, new CopyTextBinder(s -> copyToClipboard(s)));

        resultList.setAdapter(adapter);

        startDateField.setOnOptionClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String value = startDateField.getText();
                // The picker opens on today unless the field already holds a date, which is parsed
                // and used instead.
                Calendar scheduleTime = Calendar.getInstance();

                if (!TextUtils.isEmpty(value)) {
                    Date scheduleDate = DateUtils.parseDate(value);
                    scheduleTime.setTime(scheduleDate);
                }

                DialogUtils.showDatePicker(RiskStatisticActivity.this, new DialogUtils.DailyReportPicker() {
                    @Override
                    public void onPick(int year, int month, int day) {
                        // Each part is zero-padded to two digits, so a month of 3 becomes "03".
                        // The month arrives as Calendar.MONTH plus one, as passed below, and is
                        // formatted unchanged.
                        String ST = String.format("%02d", year) + "-" + String.format("%02d", month) + "-"
                                + String.format("%02d", day);

                        startDateField.setText(ST);
                    }
                }, scheduleTime.get(Calendar.YEAR), scheduleTime.get(Calendar.MONTH) + 1, scheduleTime.get(Calendar.DATE));
            }
        });

        endDateField.setOnOptionClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the start picker, but the result is written into the end field.
                String value = endDateField.getText();
                Calendar scheduleTime = Calendar.getInstance();

                if (!TextUtils.isEmpty(value)) {
                    Date scheduleDate = DateUtils.parseDate(value);
                    scheduleTime.setTime(scheduleDate);
                }

                DialogUtils.showDatePicker(RiskStatisticActivity.this, new DialogUtils.DailyReportPicker() {
                    @Override
                    public void onPick(int year, int month, int day) {
                        String ST = String.format("%02d", year) + "-" + String.format("%02d", month) + "-"
                                + String.format("%02d", day);

                        endDateField.setText(ST);
                    }
                }, scheduleTime.get(Calendar.YEAR), scheduleTime.get(Calendar.MONTH) + 1, scheduleTime.get(Calendar.DATE));
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Appending fixed times turns the two days into a range covering both whole days.
                // Both strings must pass isDateTime before the region is checked, and only then do
                // all three go to the presenter.
                String sdate = startDateField.getText() + " 00:00:00";
                String edate = endDateField.getText() + " 23:59:59";

                String region = regionField.getText();

                if(DialogUtils.isDateTime(sdate) && DialogUtils.isDateTime(edate)) {
                    if(TextUtils.isEmpty(region)) {
                        showToast("请选择区域");
                    } else {
                        presenter.queryStatistics(sdate, edate, region);
                    }
                } else {
                    showToast("请选择日期");
                }

            }
        });

        // When the start field is empty it receives today's formatted date. The end field then
        // takes the start field's text, so both begin on the same day.
        if(TextUtils.isEmpty(startDateField.getText()) || TextUtils.isEmpty(startDateField.getText())) {
            String now = DateUtils.formatDate(new Date());
            startDateField.setText(TextUtils.isEmpty(startDateField.getText()) ? now : startDateField.getText());
            endDateField.setText(TextUtils.isEmpty(startDateField.getText()) ? now : startDateField.getText());
        }

        // The region defaults to the first configured entry, which this screen's picker also
        // offers.
        if(TextUtils.isEmpty(regionField.getText())) {
            regionField.setText(ReportConfig.REGIONS.get(0));
        }

    }

    private void showRegionPicker(View view) {
        String value = regionField.getText();

        // The full REGIONS list is offered here, with the current text preselected.
        DialogUtils.showOptionPicker(getSupportFragmentManager(), ReportConfig.REGIONS, value,
                s -> onRegionPicked(s));
    }

    private void onRegionPicked(String s) {
        // Only the field changes; the region is read from it when search is pressed.
        regionField.setText(s);
    }

    private void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text);
        showToast("复制成功了");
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

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        presenter = new RiskStatisticPresenter(this);
        presenters.add(presenter);
    }

    /**
     * Null until the first query result arrives; the binder's lookup reads it.
     */
    private Triple<RiskStatisticsList, RiskStatisticsList, Map<String, RiskStatistics>> statistics;

    @Override
    public void showStatistics(Triple<RiskStatisticsList, RiskStatisticsList, Map<String, RiskStatistics>> processes) {

        // Stored before the list is rebuilt, so rows bound afterwards find their map entries.
        this.statistics = processes;

        RiskStatisticsList risks = processes.getFirst();
        List<Object> items = new ArrayList<>();

        StringBuilder description = new StringBuilder();

        // An empty first list shows a toast and leaves items empty, so setItems below clears the
        // earlier results.
        if(risks.items == null || risks.items.isEmpty()) {
            showToast("查无记录");
        } else {
            if ((risks.items != null && !risks.items.isEmpty()) || (processes.getSecond().items != null
                    && !processes.getSecond().items.isEmpty())){
                // The description is the second list's text plus a newline, followed by the first
                // list's text. The first list's text is appended only when the second's text is
                // non-empty.
                if(!TextUtils.isEmpty(processes.getSecond().getDesc())) {
                    description.append(processes.getSecond().getDesc() +"\n");
                    if (!TextUtils.isEmpty(risks.getDesc())) {
                        description.append(risks.getDesc());
                    }
                }
            }

            // A blank description is dropped; otherwise it becomes the first row, ahead of the
            // first list's items.
            if (!TextUtils.isEmpty(description.toString().trim())) {
                items.add(description.toString());
            }
            items.addAll(risks.items);
        }

        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        invalidateOptionsMenu();
    }

    @Override
    public void askForShow(String message) {

    }
}
