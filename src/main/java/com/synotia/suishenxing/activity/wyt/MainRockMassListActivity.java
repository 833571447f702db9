/*
 * Shows a paged list of rock mass survey records that a presenter supplies, and lets the user
 * filter it with a search dialog, open or create records in an editor activity, and select several
 * records for export. onCreate builds the views and starts an ObjectBox query over the current
 * user's cache boxes, which decides whether the box menu item is shown; the first list load waits
 * for an idle handler. The presenters call back into showPage, setRefreshing, setLoadingMore2,
 * showRockMass and showFileUri. Selection state lives in selectionMode and selectedItems, and the
 * item binder reads it back through the RockMassView methods.
 */
package com.synotia.suishenxing.activity.wyt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;
import com.synotia.suishenxing.beans.wyt.MainRockMassQO;
import com.synotia.suishenxing.fragment.CacheBoxDialogFragment;
import com.synotia.suishenxing.mvp.presenter.RockMassPresenter2;
import com.synotia.suishenxing.mvp.presenter.MainRockMassPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import app.contract.MainRockMassDetailContract;
import app.contract.MainRockMassListContract;
import app.editor.RockMassView;
import app.view.RxContract;

import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class MainRockMassListActivity extends BaseActivity implements RockMassView, MainRockMassListContract.View2, MainRockMassDetailContract.View2 {

    /**
     * Used only as the page size of the fallback query that the download menu builds when no
     * search has been applied.
     */
    private static final int PAGE_SIZE = 20;

    //region fields
    private DataSubscriptionList subscription = new DataSubscriptionList();
    /**
     * One adapter is shared by the list, showPage and the selection methods; only MainRockMassDTO
     * items are registered, in initView.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    /**
     * The position of each label is the value stored as the query's time type. Index 0 hides the
     * start and end fields and leaves the range out of the query, while 1 to 4 show them. The
     * field text is matched back with indexOf, so labels must stay unique and exact.
     */
    private final static List<String> FILTER_OPTIONS = new ArrayList<String>() {{
        add("全部");
        add("更新时间/创建时间");
        add("创建时间");
        add("更新时间");
        add("调查时间");
    }};
    /**
     * Drives list loading, querying and export. It is created in addPresenters and used by every
     * reload.
     */
    private RockMassPresenter2 dataPresenter;
    /**
     * Loads a single record when an item is tapped outside selection mode.
     */
    private MainRockMassPresenter detailPresenter;
    /**
     * The query from the last confirmed search, or null if there has been none; the download menu
     * applies it again before exporting.
     */
    private MainRockMassQO query;
    /**
     * Rebuilt every time the search menu item is chosen; onSearchDialogClick reads its fields back
     * when OK is pressed.
     */
    private CustomDialog searchDialog;

    /**
     * True while the multi-select controller bar is shown; it is exposed to the item binder as
     * isSaving.
     */
    private boolean selectionMode;
    private RelativeLayout controllerLayout;
    private TextView cancelButton;
    private TextView downloadButton;
    private TextView downloadPhotoButton;
    private View spaceLayout;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout refreshLayout;
    /**
     * Membership is checked with contains and remove, so toggling relies on MainRockMassDTO
     * equality.
     */
    private List<MainRockMassDTO> selectedItems = new ArrayList<>();
    /**
     * Set by showPage to the server's total record count, or to the index-0 filter label when a
     * page is malformed; the download labels show it.
     */
    private String totalRecordText;
    /**
     * Holds the number of cache box rows the ObjectBox query returns, not the list selection; the
     * box menu item is shown only when it is above zero.
     */
    private int selectedCount;
    private Account account;
    /**
     * The "data" preferences file, read for a cached editor draft when adding a record.
     */
    private SharedPreferences preferences;
    //endregion

    public static void start(Context context) {
        Intent intent = new Intent(context, MainRockMassListActivity.class);
        context.startActivity(intent);
    }

    //region init
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_rock_mass_list);

        // Loaded before initView so that the login check below and onPrepareOptionsMenu can use
        // it; the account may be logged out.
        account = Account.loadDefault(this);
        preferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initView();

        if (Account.isLogin(account)) {
            // Finds cache boxes whose updateUser equals the current user id and whose type equals
            // the DTO's simple class name, matched case-sensitively. The observer gets the current
            // results and gets them again on every change, on the main thread. The subscription is
            // kept in the list that onDestroy cancels.
            MyApplication.cacheBoxBox().query()
                    .equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type, MainRockMassDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .subscribe(subscription)
                    .on(AndroidScheduler.mainThread())
                    .onError(new ErrorObserver() {
                        @Override
                        public void onError(Throwable ex) {
                            // Errors are only printed, so selectedCount keeps its last value and
                            // the menu does not change.
                            ex.printStackTrace();
                        }
                    }).observer(this::onLocalDataLoaded);
        }

        // Postpones the first load until the main thread's message queue is idle, after the layout
        // work of creation. onIdle returns false, so it runs once.
        Looper.myQueue().addIdleHandler(this::onIdle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item visibility is set later, in onPrepareOptionsMenu.
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super so the ObjectBox observer cannot call back into a destroyed
        // activity.
        subscription.cancel();
        super.onDestroy();
    }
    //endregion

    //region 视图

    private void onLocalDataLoaded(List<CacheBox> query) {
        // Recording the count and invalidating the menu makes onPrepareOptionsMenu run again. For
        // example, one cached row shows the box item, and zero rows hide it.
        selectedCount = query.size();
        this.invalidateOptionsMenu();
    }

    private boolean onIdle() {
        reload();
        // Returning false removes this idle handler after its first run.
        return false;
    }

    private void initView() {
        controllerLayout = findViewById(R.id.controller);
        cancelButton = findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this::onCancelClick);
        downloadButton = findViewById(R.id.btnDownload);
        downloadPhotoButton = findViewById(R.id.btnDownloadPhoto);
        downloadButton.setOnClickListener(this::onDownloadClick);
        downloadPhotoButton.setOnClickListener(this::onDownloadPhotoClick);
        spaceLayout = findViewById(R.id.layoutSpace);
        spaceLayout.setOnClickListener(MainRockMassListActivity::onSpaceClick);

        refreshLayout = findViewById(R.id.swipe_refresh);
        // A pull to refresh drops the current selection but keeps selection mode on, then reloads
        // from the first page.
        refreshLayout.setOnRefreshListener(this::clearSelectionAndReload);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        recyclerView = findViewById(R.id.swipe_target);
        // When the final adapter item becomes visible, this starts load-more by hand. For example,
        // with 20 items the last visible index 19 gives 19 + 1 == 20, so setLoadingMore(true)
        // fires the layout's load-more listener, onLoadMore. Nothing happens if load-more is
        // disabled or already running.
        RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                if (lastVisibleItemPosition + 1 == adapter.getItemCount()) {
                    boolean loadMoreEnabled = refreshLayout.isLoadMoreEnabled();
                    if (loadMoreEnabled && !refreshLayout.isLoadingMore()) {
                        // 触发加载更多
                        refreshLayout.setLoadingMore(true);
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(mScrollListener);
        // Load-more stays off until showPage reports a page index below the page count.
        refreshLayout.setLoadMoreEnabled(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The activity acts both as the context and as the RockMassView that the binder asks about
        // selection.
        adapter.register(MainRockMassDTO.class, new MainRockMassItemBinder(this, this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fills the search dialog from the presenter's current query. An empty start defaults to one
     * year ago at 00:00:00, and an empty end to today at 23:59:59. The time type label and the
     * visibility of the range fields follow the stored index, and each option field opens its own
     * picker.
     */
    private void bindSearchDialog(CustomDialog dialog) {
        FormInputField fidldno = dialog.findViewById(R.id.fidldNO);
        FormInputField uniNO = dialog.findViewById(R.id.uniNO);
        FormInputField name = dialog.findViewById(R.id.name);
        FormOptionField timeType = dialog.findViewById(R.id.timeType);
        FormOptionField startTime = dialog.findViewById(R.id.startTime);
        FormOptionField endTime = dialog.findViewById(R.id.endTime);

        MainRockMassQO qo = dataPresenter.getQuery();
        fidldno.setText(qo.getFidldno());
        uniNO.setText(qo.getAutoNo());
        name.setText(qo.getName());

        Date now = new Date();
        String todayString = DateUtils.formatDate(now);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        calendar.add(Calendar.YEAR, -1); // 向前平移 1 年
        Date oneYearAgo = calendar.getTime();
        String oneYearAgoString = DateUtils.formatDate(oneYearAgo);
        if (TextUtils.isEmpty(qo.getStartTime())) {
            startTime.setText(oneYearAgoString + " 00:00:00");
        } else {
            startTime.setText(qo.getStartTime());
        }

        if (TextUtils.isEmpty(qo.getEndTime())) {
            endTime.setText(todayString + " 23:59:59");
        } else {
            endTime.setText(qo.getEndTime());
        }
        // The stored time type is used directly as a list index, so it must be between 0 and 4.
        timeType.setText(FILTER_OPTIONS.get(qo.getTimeType()));
        // Uses the same visibility rule as applyTimeType, applied here to the prefilled value.
        switch (qo.getTimeType()) {
            case 0: {
                startTime.setVisibility(View.GONE);
                endTime.setVisibility(View.GONE);
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4: {
                startTime.setVisibility(View.VISIBLE);
                endTime.setVisibility(View.VISIBLE);
                break;
            }
        }
        timeType.setOnOptionClick(view -> {
            showTimeTypePicker(qo, timeType, startTime, endTime, view);
        });

        startTime.setOnOptionClick(view -> {
            pickStartDate(startTime, view);
        });

        endTime.setOnOptionClick(view -> {
            pickEndDate(endTime, view);
        });
    }

    /**
     * On OK, builds a new query from the dialog fields, always with type "wyt". It hands the query
     * to the presenter, keeps it in query for later downloads, reloads and closes the dialog.
     * Cancel only closes the dialog.
     */
    private void onSearchDialogClick(View view) {
        switch (view.getId()) {
            case R.id.btnOk: {
                FormInputField fidldno = searchDialog.findViewById(R.id.fidldNO);
                FormInputField uniNO = searchDialog.findViewById(R.id.uniNO);
                FormInputField name = searchDialog.findViewById(R.id.name);
                FormOptionField timeType = searchDialog.findViewById(R.id.timeType);
                FormOptionField startTime = searchDialog.findViewById(R.id.startTime);
                FormOptionField endTime = searchDialog.findViewById(R.id.endTime);
                MainRockMassQO qo = new MainRockMassQO();
                qo.setFidldno(fidldno.getText());
                qo.setAutoNo(uniNO.getText());
                qo.setName(name.getText());
                // The field text only ever comes from FILTER_OPTIONS, so indexOf gives the 0 to 4
                // index again rather than -1.
                qo.setTimeType(FILTER_OPTIONS.indexOf(timeType.getText()));
                qo.setType("wyt");
                // For index 0 the start and end times stay unset, so the query carries no time
                // range.
                if (FILTER_OPTIONS.indexOf(timeType.getText()) != 0) {
                    qo.setStartTime(startTime.getText());
                    qo.setEndTime(endTime.getText());
                }
                dataPresenter.applyQuery(qo);
                query = qo;
                reload();
                searchDialog.dismiss();
                break;
            }
            case R.id.btnCancel:
                searchDialog.dismiss();
                break;
        }
    }

    /**
     * Opens the editor on the cached draft and closes the confirm dialog from showDualDialog.
     * Request code 61454 makes a successful return reload the list.
     */
    private void editDraft(View view) {
        MainRockMassEditorActivity.startFromCache(this, 61454);
        super.dismissConfirmDialog();
    }

    /**
     * Opens a blank editor form instead of the draft, with the same request code, and closes the
     * confirm dialog.
     */
    private void createNew(View view) {
        MainRockMassEditorActivity.startNewForm(this, 61454);
        super.dismissConfirmDialog();
    }
    //endregion

    //region Dialog

    private static void applyTimeType(FormOptionField timeType, FormOptionField startTime, FormOptionField endTime, String option) {
        // Sets the label and shows the range fields only for a non-zero option index.
        timeType.setText(option);
        switch (FILTER_OPTIONS.indexOf(option)) {
            case 0: {
                startTime.setVisibility(View.GONE);
                endTime.setVisibility(View.GONE);
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4: {
                startTime.setVisibility(View.VISIBLE);
                endTime.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * The current time type index is passed as a string to preselect the matching option; the
     * chosen label is applied through applyTimeType.
     */
    private void showTimeTypePicker(MainRockMassQO qo, FormOptionField timeType, FormOptionField startTime, FormOptionField endTime, View view) {
        String defaultValue = String.valueOf(qo.getTimeType());
        DialogUtils.showSingleChoiceDefault(getSupportFragmentManager(), FILTER_OPTIONS, defaultValue, option -> applyTimeType(timeType, startTime, endTime, option));
    }

    /**
     * Zero-pads each part, so month 3 and day 7 become "03" and "07" in a yyyy-MM-dd string. If
     * the field does not hold a full date and time, a new value at 00:00:00 is written; otherwise
     * only the date part is replaced and the time is kept. The time picker then opens for the same
     * field.
     */
    private void applyStartDate(FormOptionField startTime, int year, int month, int dayOfMonth) {
        String dateString = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", dayOfMonth);
        String date = startTime.getText();
        if (TextUtils.isEmpty(date) || !date.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            startTime.setText(dateString + " 00:00:00");
        } else {
            startTime.setText(date.replaceFirst("[\\d]+-[\\d]+-[\\d]+", dateString));
        }
        showTimePicker(startTime);
    }

    /**
     * Seeds the date picker from the field, or from today when it is empty. Calendar months start
     * at 0, so one is added; applyStartDate formats the month it gets unchanged, so both sides use
     * months starting at 1.
     */
    private void pickStartDate(FormOptionField input, View view) {
        String date = input.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            calendar.setTime(DateUtils.parseDate("yyyy-MM-dd", date));
        }
        DialogUtils.showDatePickerDialog(this,
                (year, month, dayOfMonth) -> applyStartDate(input, year, month, dayOfMonth),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Works like applyStartDate. A fresh value also starts at 00:00:00, and applyPickedTime then
     * changes the seconds to :59 for this field.
     */
    private void applyEndDate(FormOptionField endTime, int year, int month, int dayOfMonth) {
        String dateString = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", dayOfMonth);
        String date = endTime.getText();
        if (TextUtils.isEmpty(date) || !date.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            endTime.setText(dateString + " 00:00:00");
        } else {
            endTime.setText(date.replaceFirst("[\\d]+-[\\d]+-[\\d]+", dateString));
        }
        showTimePicker(endTime);
    }

    /**
     * Works like pickStartDate, but the chosen date goes to applyEndDate.
     */
    private void pickEndDate(FormOptionField input, View view) {
        String date = input.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            calendar.setTime(DateUtils.parseDate("yyyy-MM-dd", date));
        }
        DialogUtils.showDatePickerDialog(this,
                (year, month, dayOfMonth) -> applyEndDate(input, year, month, dayOfMonth),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The field id sets the seconds: start times get ":00" and end times ":59". For example, hour
     * 9 and minute 5 on the end field give "09:05:59". Only the first h:m:s group is replaced, so
     * text without one is written back unchanged.
     */
    private static void applyPickedTime(FormOptionField input, int hourOfDay, int minute) {
        String timeString = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute);
        switch (input.getId()) {
            case R.id.startTime: {
                timeString += ":00";
                break;
            }
            case R.id.endTime: {
                timeString += ":59";
                break;
            }
        }
        String source = input.getText();
        String dateTime = source.replaceFirst("[\\d]+:[\\d]+:[\\d]+", timeString);
        input.setText(dateTime);
    }

    /**
     * Seeds the time picker from the field's time when it holds a full date and time; otherwise
     * the current time is used.
     */
    private void showTimePicker(FormOptionField input) {
        String source = input.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(source) && source.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            long millis = DateUtils.parseMillis(source);
            calendar.setTimeInMillis(millis);
        }

        int hour24OfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minuteOfDay = calendar.get(Calendar.MINUTE);

        DialogUtils.showTimePickerDialog(this, (hourOfDay, minute) -> applyPickedTime(input, hourOfDay, minute), hour24OfDay, minuteOfDay);
    }
    //endregion

    //region Presenter,Activity,RockMassView,DialogListener

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        // Both presenters are handed to the base activity through the list; dataPresenter must
        // exist before reload or any menu action uses it.
        dataPresenter = new RockMassPresenter2(this);
        detailPresenter = new MainRockMassPresenter(this);

        presenters.add(dataPresenter);
        presenters.add(detailPresenter);
    }

    @Override
    public boolean validateMainRockMass(MainRockMassDTO dto) {
        // The binder asks this to decide whether a card is drawn as selected.
        return selectedItems.contains(dto);
    }

    @Override
    public void setMainRockMass(MainRockMassDTO dto) {
        // Each call toggles the record: tapping a selected record removes it, and tapping any
        // other adds it.
        if (selectedItems.contains(dto)) {
            selectedItems.remove(dto);
        } else {
            selectedItems.add(dto);
        }

        // Each button label carries a count. The first run of digits is replaced with the
        // selection size, so with 3 selected a label reading 0 then reads 3. A label with no
        // digits stays as it is.
        String text1 = downloadButton.getText().toString();
        text1 = text1.replaceFirst("[\\d]+", "" + selectedItems.size());
        downloadButton.setText(text1);

        String text = downloadPhotoButton.getText().toString();
        text = text.replaceFirst("[\\d]+", "" + selectedItems.size());
        downloadPhotoButton.setText(text);

        // A full refresh is needed because the highlight of any visible card may have changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isSaving() {
        return selectionMode;
    }

    /**
     * Clears only the selection and the counts on the buttons; selectionMode is left as it is.
     */
    private void clearSelectionAndReload() {
        selectedItems.clear();

        String text1 = downloadButton.getText().toString();
        text1 = text1.replaceFirst("[\\d]+", "" + selectedItems.size());
        downloadButton.setText(text1);

        String text = downloadPhotoButton.getText().toString();
        text = text.replaceFirst("[\\d]+", "" + selectedItems.size());
        downloadPhotoButton.setText(text);

        reload();
    }

    @Override
    public void setSaving(boolean selectionMode) {
        // Entering selection mode shows the controller bar. Leaving it hides the bar and empties
        // the selection, after which the button counts are reset and the cards are redrawn.
        this.selectionMode = selectionMode;
        if (selectionMode) {
            controllerLayout.setVisibility(View.VISIBLE);
        } else {
            controllerLayout.setVisibility(View.GONE);
            selectedItems.clear();
        }
        String text1 = downloadButton.getText().toString();
        text1 = text1.replaceFirst("[\\d]+", "" + selectedItems.size());
        downloadButton.setText(text1);

        String text2 = downloadPhotoButton.getText().toString();
        text2 = text2.replaceFirst("[\\d]+", "" + selectedItems.size());
        downloadPhotoButton.setText(text2);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void showFileUri(Uri fileUri) {

        // Below Android 10 the Uri is resolved to a file path before opening; from Android 10 on,
        // the content Uri is opened directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            FileUtils.openFile(this, FileUtils2.resolvePath(this, fileUri));
        } else {
            FileUtils.openUri(this, fileUri);
        }
    }

    @Override
    public void showRockMass(MainRockMassDTO dto) {
        // Opens the editor on an existing record with request code 61454, so saving there triggers
        // a reload.
        MainRockMassEditorActivity.startEditForm(this, 61454, dto);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful result for request code 61454 reloads the list; other results are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 61454) {
                reload();
            }
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Changes the indicator only when its state differs, so the layout's refresh callbacks are
        // not fired again.
        if (refreshLayout.isRefreshing() != refreshing) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void setLoadingMore2(boolean loadingMore) {
        // Uses the same guard for the load-more indicator, which keeps setLoadingMore(true) from
        // calling onLoadMore a second time.
        if (refreshLayout.isLoadingMore() != loadingMore) {
            refreshLayout.setLoadingMore(loadingMore);
        }
    }

    @Override
    public void showPage(Pager<MainRockMassDTO> pager) {
        // A malformed pager is logged and the list and load-more state stay as they were. Page 1
        // replaces the items and later pages append. For example, page 2 of 3 with 20 rows grows
        // the list from 20 to 40 and keeps load-more on, and page 3 of 3 turns it off.
        if (pager == null || pager.data == null
                || pager.pageIndex == null
                || pager.pageCount == null) {
            LogUtils.debug("巡查列表数据异常");
            totalRecordText = "全部";
            return;
        }
        totalRecordText = pager.totalRecord + "";

        if (pager.pageIndex == 1) {
            if (pager.data == null || pager.data.isEmpty()) {
                // An empty first page empties the adapter's current list in place instead of
                // replacing it.
                List items = adapter.getItems();
                items.clear();
            } else {
                adapter.setItems(pager.data);
            }
        } else {
            if (pager.data != null && !pager.data.isEmpty()) {
                List items = adapter.getItems();
                items.addAll(pager.data);
                adapter.setItems(items);
            }
        }
        if (pager.pageIndex < pager.pageCount) {
            refreshLayout.setLoadMoreEnabled(true);
        } else {
            refreshLayout.setLoadMoreEnabled(false);
        }
        adapter.notifyDataSetChanged();
    }
    //endregion

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In selection mode, Back leaves the mode the way setSaving(false) does, including the
        // reset button counts, and consumes the key. Otherwise the default Back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (selectionMode) {
                controllerLayout.setVisibility(View.GONE);
                selectedItems.clear();
                String text1 = downloadButton.getText().toString();
                text1 = text1.replaceFirst("[\\d]+", "" + selectedItems.size());
                downloadButton.setText(text1);

                String text2 = downloadPhotoButton.getText().toString();
                text2 = text2.replaceFirst("[\\d]+", "" + selectedItems.size());
                downloadPhotoButton.setText(text2);

                adapter.notifyDataSetChanged();
                selectionMode = false;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Add needs a login and the "wyt_survey_add" permit. Search and download need only a
        // login. The box item needs a login and at least one cached row.
        MenuItem itemAdd = menu.findItem(R.id.id_menu_add);
        if (itemAdd != null) {
            itemAdd.setVisible(Account.isLogin(account) && account.checkPermit("wyt_survey_add", true));
        }
        MenuItem itemSearch = menu.findItem(R.id.id_menu_search);
        if (itemSearch != null) {
            itemSearch.setVisible(Account.isLogin(account));
        }
        MenuItem itemDownload = menu.findItem(R.id.id_menu_download);
        if (itemDownload != null) {
            itemDownload.setVisible(Account.isLogin(account));
        }
        MenuItem itemBox = menu.findItem(R.id.id_menu_box);
        if (itemBox != null) {
            if (Account.isLogin(account)) {
                itemBox.setVisible(selectedCount > 0);
            } else {
                itemBox.setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any exception from a menu action is printed, and the item is then reported as not
        // handled.
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    return true;
                case R.id.id_menu_add: {
                    // A non-empty string under this key means an editor draft is cached. The user
                    // then chooses between editDraft and createNew; otherwise a blank form opens
                    // at once.
                    String data = preferences.getString("MainRockMassEditorActivity.KEY_FORM_TMP", "");
                    if (TextUtils.isEmpty(data)) {
                        MainRockMassEditorActivity.startNewForm(this, 61454);
                    } else {
                        showDualDialog(true, "提示", "发现本地缓存数据,是否再次编辑?", "再次编辑", "直接新建",
                                this::editDraft,
                                this::createNew);
                    }
                    return true;
                }
                case R.id.id_menu_search: {
                    // A new dialog is built for each search. bindSearchDialog fills it, clicks on
                    // the OK and cancel ids go to onSearchDialogClick, and a touch outside does
                    // not close it.
                    searchDialog = new CustomDialog.Builder(this)
                            .setContentView(R.layout.dialog_main_rock_mass_search, this::bindSearchDialog)
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setGravity(Gravity.CENTER)
                            .setClickIds(R.id.btnCancel, R.id.btnOk)
                            .setOnClickListener(this::onSearchDialogClick)
                            .build();
                    searchDialog.show();
                    return true;
                }
                case R.id.id_menu_download: {
                    // Both labels show the current total record text from showPage.
                    List<String> values = Arrays.asList("下载数据表(" + totalRecordText + ")", "下载图片集(" + totalRecordText + ")");
                    DialogUtils.showSingleChoiceWithIcon(getSupportFragmentManager(), values, null, false, new DialogUtils.SingleSelectListener<String>() {
                        @Override
                        public void onSelect(String element) {
                            // The fallback query asks for page 1 with PAGE_SIZE rows and type
                            // "wyt"; it is used only when no search has been confirmed.
                            MainRockMassQO query = new MainRockMassQO();
                            query.setPageIndex(1);
                            query.setPageSize(PAGE_SIZE);
                            query.setType("wyt");

                            if (MainRockMassListActivity.this.query != null) {
                                dataPresenter.applyQuery(MainRockMassListActivity.this.query);
                            } else {
                                dataPresenter.applyQuery(query);
                            }
                            // The chosen label is matched by substring: the data-table label calls
                            // refreshList and the photo-set label calls loadNextPage.
                            if (element.contains("下载数据表")) {
                                dataPresenter.refreshList();
                            } else if (element.contains("下载图片集")) {
                                dataPresenter.loadNextPage();
                            }
                        }
                    }, true);
                    return true;
                }
                case R.id.id_menu_box: {
                    // Shows the cache boxes stored for this DTO type, the same type the ObjectBox
                    // query in onCreate filters on.
                    CacheBoxDialogFragment.newInstance(MainRockMassDTO.class.getSimpleName())
                            .show(getSupportFragmentManager(), CacheBoxDialogFragment.class.getSimpleName());
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //region UI事件回调方法
    private void onCancelClick(View view) {
        // Leaves selection mode and empties the selection.
        setSaving(false);
    }

    private void onDownloadClick(View view) {
        // Passes the live selection list to the presenter.
        dataPresenter.saveRockMassList(selectedItems);
    }

    private void onDownloadPhotoClick(View view) {
        // Passes the same live selection list to the presenter's uploadRockMassList.
        dataPresenter.uploadRockMassList(selectedItems);
    }

    private static void onSpaceClick(View view) {

    }

    private void reload() {
        // Every reload goes through this one presenter call, with "wyt" as its argument.
        dataPresenter.openRockMass("wyt");
    }

    private void onLoadMore() {
        // The layout's load-more callback forwards to the presenter's deleteRockMass with "wyt".
        dataPresenter.deleteRockMass("wyt");
    }
    //endregion

    //region 视图子类

    class MainRockMassItemBinder extends ItemViewBinder<MainRockMassDTO, MainRockMassItemBinder.MainRockMassViewHolder> {
        Context context;
        /**
         * Reports and changes the selection; the activity passes itself.
         */
        private final RockMassView listener;

        /**
         * One listener serves every row and gets its record from the view tag set in
         * onBindViewHolder. In selection mode a tap toggles the record; otherwise detailPresenter
         * loads it by its fidldno.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainRockMassDTO dto = (MainRockMassDTO) v.getTag(R.id.btnOpen);
                if (dto != null) {
                    if (listener != null && listener.isSaving()) {
                        listener.setMainRockMass(dto);
                    } else {
                        detailPresenter.loadRockMass(dto.getFidldno());
                    }
                }
            }
        };

        public MainRockMassItemBinder(Context context, RockMassView listener) {
            this.context = context;
            this.listener = listener;
        }

        @NonNull
        @Override
        protected MainRockMassViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View root = inflater.inflate(R.layout.layout_main_rock_mass_item, parent, false);
            return new MainRockMassViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull MainRockMassViewHolder viewHolder, @NonNull MainRockMassDTO entity) {
            TextFormatter.setStringText(viewHolder.autoNoView, entity.getAutoNo());
            TextFormatter.setStringText(viewHolder.nameView, entity.getName());
            TextFormatter.setStringText(viewHolder.recorderView, entity.getNoteTaker());

            TextFormatter.setStringText(viewHolder.surveyTimeView, entity.getSurveyTime());
            // Shows the last update time, or the creation time when no update time is set.
            TextFormatter.setStringText(viewHolder.updateTimeView, TextUtils.isEmpty(entity.getLastUpdateTime()) ? entity.getCreateTime() : entity.getLastUpdateTime());

            // A card is drawn highlighted only while selection mode is on and the record is
            // selected; every other bind sets the normal background, so reused rows do not keep an
            // old highlight.
            if (listener != null && listener.isSaving() && listener.validateMainRockMass(entity)) {
                viewHolder.layoutCard.setBackgroundResource(R.drawable.card_bg_left_pressed);
            } else {
                viewHolder.layoutCard.setBackgroundResource(R.drawable.card_bg_left);
            }

            // R.id.btnOpen serves only as the tag key, so both click listeners find the bound
            // record on the row view.
            viewHolder.rootView.setTag(R.id.btnOpen, entity);
            viewHolder.rootView.setOnClickListener(clickListener);

            // 长按进入多选模式并选中当前项
            viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                // Returning true after entering selection mode consumes the long press, so no tap
                // follows it. While already selecting, it returns false and leaves the tap
                // listener to toggle.
                @Override
                public boolean onLongClick(View v) {
                    if (listener == null) {
                        return false;
                    }
                    MainRockMassDTO dto = (MainRockMassDTO) v.getTag(R.id.btnOpen);
                    if (dto != null) {
                        if (!listener.isSaving()) {
                            listener.setSaving(true);
                            listener.setMainRockMass(dto);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        /**
         * Holds the child views of a row, looked up once, so that binds do not search the layout
         * again.
         */
        class MainRockMassViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            private ImageView statusImage;
            private LinearLayout layoutContent;
            private RelativeLayout layoutCard;
            private TextView autoNoView, recorderView, nameView, surveyTimeView, updateTimeView, approvalStateView;

            public MainRockMassViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;

                bindViews(itemView);
            }

            /**
             * Looks up each child view by id from the inflated row layout.
             */
            void bindViews(View root) {
                layoutContent = root.findViewById(R.id.layoutContent);
                layoutCard = root.findViewById(R.id.layoutCard);

                autoNoView = root.findViewById(R.id.autoNo);

                recorderView = root.findViewById(R.id.recorder);
                nameView = root.findViewById(R.id.name);
                surveyTimeView = root.findViewById(R.id.surveyTime);
                updateTimeView = root.findViewById(R.id.updateTime);

                statusImage = root.findViewById(R.id.imgStatus);
                approvalStateView = root.findViewById(R.id.approvalState);
            }
        }
    }

    //endregion
}
