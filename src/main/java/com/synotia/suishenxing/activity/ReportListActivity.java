/*
 * Lets the user pick a start and end date, asks a presenter for the report in that range, and
 * lists its items with a multi-type RecyclerView adapter. The date fields default to today when
 * empty, and the search button only queries when both dates pass DialogUtils.isValidDate. The
 * presenter calls back into showList, which stores the ReportList and rebuilds the options menu.
 * The download action is shown only when the stored list has items, and askForShow offers to open
 * the downloaded file.
 */
package com.synotia.suishenxing.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.app.utils.FileUtils;
import app.view.RxContract;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.ReportItem;
import com.synotia.suishenxing.beans.ReportList;
import com.synotia.suishenxing.mvp.contract.ReportListContract;
import com.synotia.suishenxing.mvp.presenter.ReportListPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.common.IdGenerator;
import com.kw.forminput.view.FormOptionField;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * View side of the report-list contract, and it keeps the last shown ReportList so the download
 * action has data to send.
 */
public class ReportListActivity extends BaseActivity implements ReportListContract.ReportListView {

    private FormOptionField dateStartField;
    private FormOptionField dateEndField;

    private Button searchButton;

    private RecyclerView recyclerView;
    /**
     * Created with the activity; it gets its ReportItem binder in initViews before it is attached
     * to the RecyclerView.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    /**
     * Its parent view is shown or hidden as a whole, and tapping it copies its text to the
     * clipboard.
     */
    TextView tipView;

    /**
     * Stays null until the first non-null list reaches showList; onPrepareOptionsMenu and the
     * download action read it.
     */
    private ReportList reportList;

    /**
     * Assigned in addPresenters rather than onCreate; the search, download and query handlers
     * dereference it.
     */
    private ReportListPresenter presenter;

    /**
     * Static entry point so callers need not build the Intent themselves; no extras are passed.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, ReportListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_list);
        // Turns on the up arrow, which onOptionsItemSelected handles as android.R.id.home by
        // finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        // The presenter receives this activity as its view, and it is also added to the list
        // handed in by the base class.
        presenter = new ReportListPresenter(this);
        presenters.add(presenter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any exception from finishing or from starting a download is printed and swallowed, and
        // the method then returns false.
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                finish();
                return true;
            } else if (id == R.id.id_report_download) {
                // Passes the stored list, not a fresh query, so the download matches whatever is
                // currently on screen.
                presenter.downloadReport(this.reportList);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void initViews() {

        dateStartField = (FormOptionField) findViewById(R.id.options_date_start);
        dateEndField = (FormOptionField) findViewById(R.id.options_date_end);

        searchButton = (Button) findViewById(R.id.btnSearch);

        tipView = (TextView) findViewById(R.id.tvTip);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Copies the tapped view's own text, which is the tip text set in displayReport,
                // then shows a confirmation toast.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(((TextView) v).getText());
                showToast("复制成功了");

            }
        });

        dateStartField.setOnOptionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on the date already in the field, or on today when the field is
                // empty.
                String text = dateStartField.getText();
                Calendar cal = Calendar.getInstance();
                if (!TextUtils.isEmpty(text)) {
                    cal.setTime(IdGenerator.parseDate(text));
                }
                // Calendar.MONTH is zero-based, so one is added before handing the month to the
                // picker, and onPick's month is written out as is.
                DialogUtils.showDatePicker(ReportListActivity.this, new DialogUtils.DatePickListener() {
                    @Override
                    public void onPick(int year, int month, int day) {

                        // Each part is zero-padded to at least two digits, so month 3 and day 7
                        // become "03" and "07"; a four-digit year is unchanged.
                        String text = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
                        dateStartField.setText(text);
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
            }
        });

        dateEndField.setOnOptionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flow as the start field, but reads and writes the end field.
                String text = dateEndField.getText();
                Calendar cal = Calendar.getInstance();
                if (!TextUtils.isEmpty(text)) {
                    cal.setTime(IdGenerator.parseDate(text));
                }
                DialogUtils.showDatePicker(ReportListActivity.this, new DialogUtils.DatePickListener() {
                    @Override
                    public void onPick(int year, int month, int day) {

                        String text = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
                        dateEndField.setText(text);

                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both dates must pass the validity check before search runs; otherwise a toast
                // asks the user to pick dates.
                String dateStart = dateStartField.getText();
                String dateEnd = dateEndField.getText();

                if (DialogUtils.isValidDate(dateStart) && DialogUtils.isValidDate(dateEnd)) {
                    search();
                } else {
                    showToast("请选择日期");
                }

            }
        });

        // Sets the start field's click handler to the same picker logic as above.
        dateStartField.setOnOptionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String text = dateStartField.getText();
                Calendar cal = Calendar.getInstance();
                if (!TextUtils.isEmpty(text)) {
                    cal.setTime(IdGenerator.parseDate(text));
                }
                DialogUtils.showDatePicker(ReportListActivity.this, new DialogUtils.DatePickListener() {
                    @Override
                    public void onPick(int year, int month, int day) {

                        String text = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
                        dateStartField.setText(text);
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));

            }
        });

        // Sets the end field's click handler to the same picker logic as above.
        dateEndField.setOnOptionClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String text = dateEndField.getText();
                Calendar cal = Calendar.getInstance();
                if (!TextUtils.isEmpty(text)) {
                    cal.setTime(IdGenerator.parseDate(text));
                }
                DialogUtils.showDatePicker(ReportListActivity.this, new DialogUtils.DatePickListener() {
                    @Override
                    public void onPick(int year, int month, int day) {

                        String text = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
                        dateEndField.setText(text);

                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));

            }
        });

        // Vertical list. Each ReportItem in the adapter's items is drawn by ReportItemViewBinder.
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter.register(ReportItem.class, new ReportItemViewBinder());
        recyclerView.setAdapter(adapter);

        // Empty date fields default to today
        if (TextUtils.isEmpty(dateStartField.getText()) || TextUtils.isEmpty(dateEndField.getText())) {
            // Both empty fields get the same formatted today string. A field that already has text
            // keeps it.
            String dateStr = IdGenerator.formatDate(new Date());
            dateStartField.setText(TextUtils.isEmpty(dateStartField.getText().toString()) ? dateStr : dateStartField.getText().toString());
            dateEndField.setText(TextUtils.isEmpty(dateEndField.getText().toString()) ? dateStr : dateEndField.getText().toString());
        }
    }

    private void search() {

        // Checks the dates again before querying, because search is private and reads the fields
        // at call time.
        String dateStart = dateStartField.getText().toString();
        String dateEnd = dateEndField.getText().toString();
        if (DialogUtils.isValidDate(dateStart) && DialogUtils.isValidDate(dateEnd)) {

            presenter.queryReport(dateStart, dateEnd);

        }
    }

    @Override
    public void showList(ReportList reportList) {

        // A null result is ignored, so the previous list, tip and menu state stay on screen.
        if (reportList == null) return;

        displayReport(reportList);

    }

    @Override
    public void askForShow(final String path) {
        // Left-aligned dialog with the file path. Both buttons close it first, and only the open
        // button then tries to open the file at that path.
        showOkCancelAlertDialog(false, "下载成功", "文件路径：" + path + ",\n是否打开？", Gravity.LEFT, "打开", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissOkCancelAlertDialog();
                try {
                    // Opening errors are printed and dropped, so the user gets no message if the
                    // file cannot be opened.
                    FileUtils.openFile(ReportListActivity.this, path);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissOkCancelAlertDialog();
            }
        }, null);
    }

    //region 视图绘制
    private void displayReport(ReportList reportList) {

        // Stored before the adapter is updated so that invalidateOptionsMenu below sees the new
        // list.
        this.reportList = reportList;

        List<ReportItem> items = reportList.getItems();
        // A null or empty list still replaces the adapter items, which clears earlier rows before
        // the no-records toast.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        // No items: the tip container is hidden. With items, it is shown only when the list has a
        // non-empty tip string.
        if (items == null || items.isEmpty()) {
            showToast("查无记录");
            ((View) tipView.getParent()).setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(this.reportList.getTipStr())) {
                tipView.setText(this.reportList.getTipStr());
                ((View) tipView.getParent()).setVisibility(View.VISIBLE);
            } else {
                ((View) tipView.getParent()).setVisibility(View.GONE);
            }
        }

        // Makes onPrepareOptionsMenu run again, so the download item follows the new item count.
        invalidateOptionsMenu();
    }

    /**
     * Inner class so it can reach the activity's resources. Creation and binding go through
     * createHolder and bindItem.
     */
    class ReportItemViewBinder extends ItemViewBinder<ReportItem, ReportItemViewBinder.ReportItemViewHolder> {

        @Override
        protected ReportItemViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {

            return createHolder(inflater, parent);
        }

        @Override
        protected void onBindViewHolder(ReportItemViewHolder holder, ReportItem item) {
            bindItem(holder, item);
        }

        protected ReportItemViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {

            // Inflated against the parent without attaching, so the RecyclerView sizes and adds
            // the row itself.
            View view = inflater.inflate(R.layout.layout_report_item, parent, false);
            return new ReportItemViewHolder(view);
        }

        protected void bindItem(ReportItemViewHolder holder, ReportItem item) {
            // Text fields show an empty string when the value is missing, and count fields show
            // "0". For example, a null msgNum is displayed as 0.
            setTextOrEmpty(holder.regionView, item.getRegion());
            setTextOrEmpty(holder.curDateView, item.getCurDate());
            setTextOrEmpty(holder.departmentView, item.getDepartment());
            setTextOrEmpty(holder.reporterView, item.getReporter());
            setTextOrZero(holder.otherRideNumView, item.getOtherRideNum());
            setTextOrZero(holder.otherPersonNumView, item.getOtherPersonNum());
            setTextOrZero(holder.msgNumView, item.getMsgNum());
            setTextOrZero(holder.watchmanNumView, item.getWatchmanNum());
            setTextOrZero(holder.receiveCallNumView, item.getReceiveCallNum());
            setTextOrZero(holder.warningNumView, item.getWarningNum());
            setTextOrZero(holder.riskAversionNumView, item.getRiskAversionNum());
        }

        /**
         * Skips views that are null, for example when the item layout lacks one of the looked-up
         * ids.
         */
        void setTextOrZero(TextView textView, String text) {
            if (textView != null)
                textView.setText(TextUtils.isEmpty(text) ? "0" : text);
        }

        void setTextOrEmpty(TextView textView, String text) {
            if (textView != null)
                textView.setText(TextUtils.isEmpty(text) ? "" : text);
        }

        /**
         * Caches every row view once per holder so that binding does not repeat findViewById.
         */
        class ReportItemViewHolder extends RecyclerView.ViewHolder {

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

            TextView extraView1;
            TextView extraView2;
            public View itemView;

            public ReportItemViewHolder(View itemView) {
                super(itemView);
                // Keeps its own reference to the row view alongside the one the superclass stores.
                this.itemView = itemView;
                bindViews(this.itemView);
            }

            /**
             * Each id must exist in layout_report_item for the matching text to appear; a missing
             * id leaves that field null and skipped.
             */
            void bindViews(View view) {

                regionView = (TextView) view.findViewById(R.id.region);
                curDateView = (TextView) view.findViewById(R.id.curDate);
                departmentView = (TextView) view.findViewById(R.id.department);
                reporterView = (TextView) view.findViewById(R.id.reporter);
                otherRideNumView = (TextView) view.findViewById(R.id.otherRideNum);
                otherPersonNumView = (TextView) view.findViewById(R.id.otherPersonNum);
                msgNumView = (TextView) view.findViewById(R.id.msgNum);
                watchmanNumView = (TextView) view.findViewById(R.id.watchmanNum);
                receiveCallNumView = (TextView) view.findViewById(R.id.receiveCallNum);
                warningNumView = (TextView) view.findViewById(R.id.warningNum);
                riskAversionNumView = (TextView) view.findViewById(R.id.riskAversionNum);
            }
        }
    }
    //endregion

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the report menu. Which items show is decided later, in onPrepareOptionsMenu.
        getMenuInflater().inflate(R.menu.menu_report, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The filter item is always hidden on this screen.
        MenuItem menuMore = menu.findItem(R.id.id_report_filter);
        if (menuMore != null) {
            menuMore.setVisible(false);
        }

        // Download is visible only after a list with at least one item has been shown, so an empty
        // or missing result hides it.
        MenuItem download_item = menu.findItem(R.id.id_report_download);
        if (download_item != null)
            download_item.setVisible(reportList != null && reportList.getItems() != null && reportList.getItems().size() > 0);

        return super.onPrepareOptionsMenu(menu);
    }

}
