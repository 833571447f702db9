/*
 * Shows risk statistics for a chosen date range and district. The date and district pickers fill
 * three form fields, and the search button checks them and sends a full-day range to the
 * presenter. The presenter's result arrives as a Triple in showRiskStatistics, which caches it in
 * the statistics field and rebuilds the list. The region binder reads that cached result through
 * the RiskStatisticsSource callbacks to get the end date and each district's entry. initView looks
 * up views, so it has to run after setContentView.
 */
package com.synotia.suishenxing.activity.dz.risk;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.utils.DateUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.RiskStatistics;
import com.synotia.suishenxing.beans.RiskStatisticsList;
import com.synotia.suishenxing.beans.binders.RegionStatisticsBinder;
import com.synotia.suishenxing.beans.binders.StatisticsDescBinder;
import com.synotia.suishenxing.conf.Constants;
import com.synotia.suishenxing.mvp.presenter.RiskStatisticsPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.view.FormOptionField;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kotlin.Triple;

import me.drakeet.multitype.MultiTypeAdapter;

import app.editor.RiskStatisticsSource;

import app.view.RxContract;

import app.contract.RiskStatisticsContract;

public class RiskStatisticActivity extends BaseActivity implements RiskStatisticsContract.View2 {

    private RiskStatisticsPresenter presenter;

    private RecyclerView recyclerView;

    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    private Button searchButton;
    private FormOptionField startDateField;
    private FormOptionField endDateField;
    private FormOptionField regionField;

    /**
     * Last result from the presenter, null until the first search returns. The first list supplies
     * the shown items and the end date. The second supplies the leading description. The map gives
     * statistics by district name.
     */
    private Triple<RiskStatisticsList, RiskStatisticsList, Map<String, RiskStatistics>> statistics;

    private void initView() {
        startDateField = findViewById(R.id.options_date_start);
        endDateField = findViewById(R.id.options_date_end);
        regionField = findViewById(R.id.options_region);
        regionField.setOnOptionClick(v -> {
            String current = regionField.getText();
            DialogUtils.showSingleChoiceDefault(getSupportFragmentManager(), Constants.districtNames, current
                    , region -> setRegion(region));
        });
        searchButton = findViewById(R.id.btnSearch);
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        adapter.register(RiskStatistics.class, new RegionStatisticsBinder(this, new RiskStatisticsSource() {
            @Override
            public String getId() {
                // Before any search has returned there is no end date, so the binder gets null.
                if (statistics == null || statistics.getFirst() == null) {
                    return null;
                }
                //取该查询的结束日期
                return statistics.getFirst().getEndDate();
            }

            @Override
            public RiskStatistics loadRiskStatistics(String district) {
                if (statistics == null) {
                    return null;
                }
                // An unknown district, or no result yet, yields null, so the binder must handle a
                // missing entry.
                if (statistics.getThird().containsKey(district)) {
                    return statistics.getThird().get(district);
                }
                return null;
            }
        }));
        // The description row is a plain String, and tapping it copies its text to the clipboard.
        adapter.register(String.class, new StatisticsDescBinder(text -> copyToClipboard(text)));
        recyclerView.setAdapter(adapter);

        startDateField.setOnOptionClick(v -> {
            String dateText = startDateField.getText();
            Calendar calendar = Calendar.getInstance();
            // An empty field leaves the calendar at the current time, so the picker opens on
            // today.
            if (!TextUtils.isEmpty(dateText)) {
                calendar.setTime(DateUtils.parseDate(dateText));
            }
            // Calendar.MONTH is zero-based, so one is added before it is handed to the picker. In
            // the callback each part is zero-padded to two digits, so a month of 3 becomes "03".
            DialogUtils.showDatePickerDialog(RiskStatisticActivity.this,
                    (year, month, dayOfMonth) -> {
                        String date = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", dayOfMonth);
                        startDateField.setText(date);
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        });
        endDateField.setOnOptionClick(v -> {
            String dateText = endDateField.getText();
            Calendar calendar = Calendar.getInstance();
            if (!TextUtils.isEmpty(dateText)) {
                calendar.setTime(DateUtils.parseDate(dateText));
            }
            DialogUtils.showDatePickerDialog(RiskStatisticActivity.this,
                    (year, month, dayOfMonth) -> {
                        String date = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", dayOfMonth);
                        endDateField.setText(date);
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        });
        searchButton.setOnClickListener(v -> {
            // The fixed times stretch the range from the start of the first day to the last second
            // of the end day.
            String startDate = startDateField.getText() + " 00:00:00";
            String endDate = endDateField.getText() + " 23:59:59";
            String district = regionField.getText();
            // Dates are checked before the district, so a tap shows at most one toast.
            if (!DialogUtils.isValidDateTime(startDate) ||
                    !DialogUtils.isValidDateTime(endDate)) {
                showToast("请选择日期");
                return;
            }
            if (TextUtils.isEmpty(district)) {
                showToast("请选择区域");
                return;
            }
            presenter.onFilter(startDate, endDate, district);
        });

        //初始化默认值
        if (TextUtils.isEmpty(startDateField.getText()) || TextUtils.isEmpty(startDateField.getText())) {
            String today = DateUtils.formatDate(new Date());
            startDateField.setText(TextUtils.isEmpty(startDateField.getText()) ? today : startDateField.getText());
            endDateField.setText(TextUtils.isEmpty(startDateField.getText()) ? today : startDateField.getText());
        }
        // Defaults to the first district name, so a search can run without opening the region
        // dialog.
        if (TextUtils.isEmpty(regionField.getText())) {
            regionField.setText(Constants.districtNames.get(0));
        }
    }

    private void setRegion(String region) {
        regionField.setText(region);
    }

    /**
     * 复制到剪贴板
     */
    private void copyToClipboard(String data) {
        //获取剪贴板管理
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(data);
        showToast("复制成功了");
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, RiskStatisticActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> list) {
        presenter = new RiskStatisticsPresenter(this);
        list.add(presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_risk_statistic);
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            // The up arrow closes the screen. Every other item returns false and is left to the
            // framework.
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
    public void showError(String msg) {

    }

    @Override
    public void showRiskStatistics(Triple<RiskStatisticsList, RiskStatisticsList, Map<String, RiskStatistics>> statistics) {
        // The result is cached before the items are set, so the region binder reads the new data
        // when rows are bound.
        this.statistics = statistics;
        RiskStatisticsList result = statistics.getFirst();
        List<Object> items = new ArrayList<>();

        StringBuilder desc = new StringBuilder();
        // With no items a toast is shown, and the list is still set to empty below, which clears
        // earlier rows.
        if (result.items == null || result.items.isEmpty()) {
            showToast("查无记录");
        } else {

            //有统计数据且有总体描述时才显示统计描述
            if (((result.items != null && !result.items.isEmpty()) ||
                    (statistics.getSecond().items != null && !statistics.getSecond().items.isEmpty()))
                    && !TextUtils.isEmpty(statistics.getSecond().getDesc())) {

                // The overall description comes first, then a newline, then the query's own
                // description if it has one.
                desc.append(statistics.getSecond().getDesc() + "\n");
                if (!TextUtils.isEmpty(result.getDesc())) {
                    desc.append(result.getDesc());
                }

            }

            // Whitespace-only text is dropped. Otherwise the description becomes the first row,
            // above the statistic items.
            if (!TextUtils.isEmpty(desc.toString().trim())) {
                items.add(desc.toString());
            }
            items.addAll(result.items);
        }

        // The item list is replaced wholesale, and notifyDataSetChanged rebinds every row.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }
}
