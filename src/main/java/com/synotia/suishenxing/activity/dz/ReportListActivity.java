/*
 * Shows daily report statistics for a chosen date range as a paged, pull-to-refresh list. Both
 * date fields start at today's date unless they already hold text, and each opens a date picker
 * that writes a zero-padded year-month-day string back into it. The search button and a pull-down
 * refresh go through search(), which asks the presenter for the first page, while reaching the
 * bottom of the list asks it for further pages. The presenter answers through showReports, which
 * replaces or appends rows and turns load-more on only while pages remain. showError offers to
 * open the file whose path it receives.
 */
package com.synotia.suishenxing.activity.dz;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.rx.Pager;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.ReportItem;
import com.synotia.suishenxing.mvp.presenter.ReportQueryPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.view.FormOptionField;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import app.contract.ReportStatisticsQueryContract;
import app.view.RxContract;

/**
 * 日报列表
 */
public class ReportListActivity extends BaseActivity implements ReportStatisticsQueryContract.ReportStatisticsQueryView {

    /**
     * Copies its text on click; its parent container is hidden when the first page comes back
     * empty.
     */
    TextView tipView;
    private Button searchButton;
    private SwipeToLoadLayout swipeLayout;
    /**
     * Created in addPresenters; search() and the load-more listener both call it, so it must exist
     * before either fires.
     */
    private ReportQueryPresenter presenter;
    private FormOptionField startDateField,endDateField;
    private RecyclerView recyclerView;
    /**
     * Single adapter for the list; initView registers ReportItem rows on it, and showReports swaps
     * or extends its item list.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    /**
     * Launches this screen with no extras; nothing here reads the intent.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ReportListActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void showRefreshing(boolean isRefresh) {
        // Only touches the layout when the requested state differs, so repeated calls with the
        // same flag leave it alone.
        if (swipeLayout.isRefreshing() != isRefresh) {
            swipeLayout.setRefreshing(isRefresh);
        }
    }

    @Override
    public void showLoadingMore(boolean isLoadMore) {
        // Same guard as showRefreshing, applied to the bottom loading indicator.
        if (swipeLayout.isLoadingMore() != isLoadMore) {
            swipeLayout.setLoadingMore(isLoadMore);
        }
    }

    @Override
    public void showReports(Pager<ReportItem> data) {
        // A page missing its list or either paging counter is logged and dropped, leaving the
        // current rows and load-more state as they were.
        if (data == null || data.data == null || data.pageIndex == null || data.pageCount == null) {
            LogUtils.debug("日报记录列表数据异常");
            return;
        }

        // Page 1 is a fresh search: an empty result clears the rows and hides the tip's parent,
        // otherwise its items replace the whole list.
        if (data.pageIndex == 1) {
            if (data.data == null || data.data.isEmpty()) {
                adapter.getItems().clear();
                ((View) tipView.getParent()).setVisibility(View.GONE);
            } else {
                adapter.setItems(data.data);
            }
        } else {
            // Later pages are appended to the existing list in place; an empty later page changes
            // no rows.
            if (data.data != null && !data.data.isEmpty()) {
                List items = adapter.getItems();
                items.addAll(data.data);
                adapter.setItems(items);
            }
        }
        // Load-more stays on only while pages remain, e.g. page 2 of 3 enables it and page 3 of 3
        // disables it, which also stops the scroll listener from asking for another page.
        if (data.pageIndex < data.pageCount) {
            swipeLayout.setLoadMoreEnabled(true);
        } else {
            swipeLayout.setLoadMoreEnabled(false);
        }
        // A full refresh is needed because the list may have been replaced or appended in place;
        // the menu is rebuilt so onPrepareOptionsMenu runs again.
        adapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        // The presenter gets this activity as its view and is added to the list the base class
        // passes in.
        presenter = new ReportQueryPresenter(this);
        presenters.add(presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up every view by id.
        setContentView(R.layout.activity_report_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_report, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // Up navigation closes the screen, the download item is reported as handled, and any
            // other item returns false.
            if (item.getItemId() == android.R.id.home) {
                finish();
                return true;
            } else if (item.getItemId() == R.id.id_menu_download) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The filter and download items are hidden every time the menu is prepared; each lookup is
        // null-checked in case the menu lacks that item.
        MenuItem filterItem = menu.findItem(R.id.id_report_filter);
        if (filterItem != null) {
            filterItem.setVisible(false);
        }
        MenuItem downItem = menu.findItem(R.id.id_menu_download);
        if (downItem != null) {
            downItem.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void search() {
        // Reads the current field texts and requests the first page only when both are valid
        // dates; otherwise it returns without any message.
        String startDate = startDateField.getText().toString();
        String endDate = endDateField.getText().toString();
        if (DialogUtils.isValidDate(startDate)
                && DialogUtils.isValidDate(endDate)) {
            presenter.commentReport(startDate, endDate);
        }
    }

    private void initView() {
        startDateField = findViewById(R.id.options_date_start);
        endDateField = findViewById(R.id.options_date_end);
        searchButton = findViewById(R.id.btnSearch);
        tipView = findViewById(R.id.tvTip);
        // Tapping the tip puts its text on the clipboard and confirms with a toast.
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setText(((TextView) v).getText());
                showToast("复制成功了");
            }
        });

        // Opens a date picker seeded from the field's current date, or from today when the field
        // is empty.
        startDateField.setOnOptionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tm = getStartDateField().getText();
                Calendar calendar = Calendar.getInstance();
                if (!TextUtils.isEmpty(tm)) {
                    // Calendar months are zero-based, so the month handed to the picker below is
                    // shifted up by one.
                    calendar.setTime(DateUtils.parseDate(tm));
                }
                DialogUtils.showDatePickerDialog(ReportListActivity.this, new DialogUtils.DateSetListener() {
                    @Override
                    public void onDateSet(int year, int month, int day) {
                        // Zero-pads each part, e.g. year 2024, month 3, day 7 gives "2024-03-07";
                        // a four-digit year passes through %02d unchanged.
                        String dateText = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
                        getStartDateField().setText(dateText);
                    }
                }, calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH));
            }
        });
        // Same picker flow, writing into the end date field.
        endDateField.setOnOptionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tm = getEndDateField().getText();
                Calendar calendar = Calendar.getInstance();
                if (!TextUtils.isEmpty(tm)) {
                    calendar.setTime(DateUtils.parseDate(tm));
                }
                DialogUtils.showDatePickerDialog(ReportListActivity.this, new DialogUtils.DateSetListener() {
                    @Override
                    public void onDateSet(int year, int month, int day) {
                        String dateText = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
                        getEndDateField().setText(dateText);
                    }
                }, calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH));
            }
        });
        // Checks both dates here so bad input gets a prompt; search() then repeats the same check
        // before calling the presenter.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String startDate = getStartDateField().getText();
                String endDate = getEndDateField().getText();
                if (DialogUtils.isValidDate(startDate)
                        && DialogUtils.isValidDate(endDate)) {
                    search();
                } else {
                    showToast("请选择日期");
                }
            }
        });
        startDateField.setOnOptionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tm = getStartDateField().getText();
                Calendar calendar = Calendar.getInstance();
                if (!TextUtils.isEmpty(tm)) {
                    calendar.setTime(DateUtils.parseDate(tm));
                }
                DialogUtils.showDatePickerDialog(ReportListActivity.this, new DialogUtils.DateSetListener() {
                    @Override
                    public void onDateSet(int year, int month, int day) {
                        String dateText = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
                        getStartDateField().setText(dateText);
                    }
                }, calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH));
            }
        });
        endDateField.setOnOptionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tm = getEndDateField().getText();
                Calendar calendar = Calendar.getInstance();
                if (!TextUtils.isEmpty(tm)) {
                    calendar.setTime(DateUtils.parseDate(tm));
                }
                DialogUtils.showDatePickerDialog(ReportListActivity.this, new DialogUtils.DateSetListener() {
                    @Override
                    public void onDateSet(int year, int month, int day) {
                        String dateText = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
                        getEndDateField().setText(dateText);
                    }
                }, calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH));
            }
        });
        swipeLayout = findViewById(R.id.swipe_refresh);
        // Pull-down refresh reruns the first-page search with the current date range.
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                search();
            }
        });
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Further pages go through updateReportStatus with the same range; invalid dates
                // skip the request.
                String startDate = getStartDateField().getText().toString();
                String endDate = getEndDateField().getText().toString();
                if (DialogUtils.isValidDate(startDate) && DialogUtils.isValidDate(endDate)) {
                    presenter.updateReportStatus(startDate, endDate);
                }
            }
        });

        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast relies on the LinearLayoutManager installed further down in initView.
                LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                //得到当前显示的最后一个item的位置
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // Last visible position plus one equals the item count only when the final row is
                // on screen, e.g. position 9 with 10 items.
                if (lastVisibleItemPosition + 1 == getAdapter().getItemCount()) {//到了最底部
                    //触发加载更多监听
                    if (!getSwipeLayout().isLoadMoreEnabled()
                            || getSwipeLayout().isLoadingMore()) {
                        return;
                    }
                    getSwipeLayout().setLoadingMore(true);
                }
            }
        });
        // Load-more starts off and is switched on only by showReports once a page reports more
        // pages to come.
        swipeLayout.setLoadMoreEnabled(false);

        recyclerView = findViewById(R.id.swipe_target);
        // Sets up a vertical list and binds ReportItem rows to ReportItemBinder before attaching
        // the adapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter.register(ReportItem.class, new ReportItemBinder());
        recyclerView.setAdapter(adapter);
        // Empty date fields are filled with today's date from DateUtils.formatDate; a field that
        // already has text keeps it.
        if (TextUtils.isEmpty(startDateField.getText()) || TextUtils.isEmpty(endDateField.getText())) {
            String today = DateUtils.formatDate(new Date());
            startDateField.setText(TextUtils.isEmpty(startDateField.getText().toString()) ? today : startDateField.getText().toString());
            endDateField.setText(TextUtils.isEmpty(endDateField.getText().toString()) ? today : endDateField.getText().toString());
        }
    }

    private FormOptionField getEndDateField() {
        return endDateField;
    }

    private FormOptionField getStartDateField() {
        return startDateField;
    }

    private SwipeToLoadLayout getSwipeLayout() {
        return swipeLayout;
    }
    private MultiTypeAdapter getAdapter() {
        return adapter;
    }

    /**
     * Fills one list row from a ReportItem: text fields show blank when empty and count fields
     * show 0 when empty.
     */
    class ReportItemBinder extends ItemViewBinder<ReportItem, ReportItemBinder.ReportItemViewHolder> {

        @NonNull
        @Override
        protected ReportItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_report_item, parent, false);
            return new ReportItemViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull ReportItemViewHolder holder, @NonNull ReportItem item) {
            // region
            setTextOrEmpty(holder.regionView, item.getRegion());
            // curDate
            setTextOrEmpty(holder.curDateView, item.getCurDate());
            // OrgName
            setTextOrEmpty(holder.departmentView, item.getOrgName());
            // reporter
            setTextOrEmpty(holder.reporterView, item.getReporter());
            // otherRideNum
            setNumberText(holder.otherRideNumView, item.getOtherRideNum());
            // otherPersonNum
            setNumberText(holder.otherPersonNumView, item.getOtherPersonNum());
            // msgNum
            setNumberText(holder.msgNumView, item.getMsgNum());
            // watchmanNum
            setNumberText(holder.watchmanNumView, item.getWatchmanNum());
            // warningNum
            setNumberText(holder.warningNumView, item.getWarningNum());
            // riskAversionNum
            setNumberText(holder.riskAversionNumView, item.getRiskAversionNum());
        }

        /**
         * Null or empty text becomes an empty string; a view missing from the row layout is
         * skipped.
         */
        void setTextOrEmpty(TextView view, String text) {
            if (view != null) {
                view.setText(TextUtils.isEmpty(text)?"":text);
            }
        }
        /**
         * Null or empty counts show as "0", e.g. a missing msgNum renders 0 rather than a blank
         * cell.
         */
        void setNumberText(TextView view, String text) {
            if (view != null) {
                String ret = TextUtils.isEmpty(text) ? "0" : text;
                view.setText(ret);
            }
        }

        /**
         * Looks up each row view once when the holder is created, so later bindings reuse the
         * references.
         */
        class ReportItemViewHolder extends RecyclerView.ViewHolder {
            public View rootView;

            TextView regionView;
            TextView curDateView;
            TextView departmentView;
            TextView reporterView;
            TextView otherRideNumView;
            TextView otherPersonNumView;
            TextView msgNumView;
            TextView watchmanNumView;
            TextView receiveCallNumView;
            TextView warningNumView;
            TextView riskAversionNumView;

            public ReportItemViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                bindViews(itemView);
            }

            void bindViews(View root) {
                regionView = root.findViewById(R.id.region); // 区域
                curDateView = root.findViewById(R.id.curDate); // 日期
                departmentView = root.findViewById(R.id.department); // 部门
                reporterView = root.findViewById(R.id.reporter); // 填报人
                otherRideNumView = root.findViewById(R.id.otherRideNum);
                otherPersonNumView = root.findViewById(R.id.otherPersonNum);
                msgNumView = root.findViewById(R.id.msgNum);
                watchmanNumView = root.findViewById(R.id.watchmanNum);
                receiveCallNumView = root.findViewById(R.id.receiveCallNum);
                warningNumView = root.findViewById(R.id.warningNum);
                riskAversionNumView = root.findViewById(R.id.riskAversionNum);
            }
        }

    }

    /**
     * Treats the given string as a file path: it shows a confirm dialog naming that path, the open
     * button dismisses it and hands the path to FileUtils.openFile, showing a toast if opening
     * throws, and cancel only dismisses.
     */
    @Override
    public void showError(String error) {
        String file_path = error;
        String title = "下载成功";
        String content = "文件路径："+file_path+","+"\n是否打开？";
        showConfirmDialog(false, title, content, 3, "打开", "取消", v -> {
            dismissDialog();
            try {
                FileUtils.openFile(ReportListActivity.this, file_path);
            } catch (Exception ex) {
                ex.printStackTrace();
                showToast("无法打开文件");
            }
        }, v -> {
            dismissDialog();
        }, null);
    }
}
