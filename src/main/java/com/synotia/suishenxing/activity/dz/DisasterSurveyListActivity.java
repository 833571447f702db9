/*
 * Shows a paged, pull-to-refresh list of disaster survey records, with a search dialog that builds
 * a query object and menu items for adding a record or opening cached entries. Paging and
 * filtering go through surveyPresenter: loadData and the search dialog call onRefresh, the swipe
 * layout's load-more calls onLoadMore, and results arrive in onPageLoaded, which replaces or
 * appends adapter items and turns load-more on or off. Tapping a row passes that survey's fidldNo
 * to actionPresenter, and showSurvey opens the editor for a result that triggers a reload. An
 * ObjectBox subscription counts the current user's cached entries so the options menu can show its
 * cache-box item, and onDestroy cancels that subscription.
 */
package com.synotia.suishenxing.activity.dz;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyQO;
import com.synotia.suishenxing.fragment.CacheBoxDialogFragment;
import com.synotia.suishenxing.mvp.presenter.DisasterSurveyPresenter;
import com.synotia.suishenxing.mvp.presenter.DzDisasterSurveyPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import app.contract.DisasterSurveyContract2;
import app.contract.DisasterSurveyListContract;
import app.editor.KeyValueFilter;
import app.view.RxContract;

import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Implements both presenter view contracts: the list callback receives pages and progress state,
 * and View2 receives a single survey or an image to open.
 */
public class DisasterSurveyListActivity extends BaseActivity implements DisasterSurveyListContract.DisasterSurveyListCallback, DisasterSurveyContract2.View2 {

    private View layoutSpace;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;

    private CustomDialog searchDialog;
    /**
     * Number of cache-box rows matching the current user and survey type, kept by the ObjectBox
     * observer and read by onPrepareOptionsMenu.
     */
    private int itemCount;

    /**
     * The position in this list is stored as the query's timeType, so the order matters: index 0
     * means no time range and hides the start and end fields, while indexes 1 and 2 show them.
     */
    private static final List<String> timeTypeOptions = new ArrayList<String>(){
        {
            add("全部");
            add("更新时间/创建时间");
            add("调查时间");
        }
    };
    /**
     * Index 0 means no filter (null), index 1 is sent as isDisaster 0 and index 2 as isDisaster 1;
     * onSearchDialogAction, fillSearchForm and onIsDisasterClick all rely on this order.
     */
    private static final List<String> isDisasterOptions = new ArrayList<String>(){
        {
            add("全部");
            add("否");
            add("是");
        }
    };

    /**
     * Owns the current search query and the paging state; the search dialog reads its query and
     * replaces it.
     */
    private DzDisasterSurveyPresenter surveyPresenter;
    /**
     * Used only by the row click listener to load one survey by its fidldNo.
     */
    private DisasterSurveyPresenter actionPresenter;
    private Account account;
    /**
     * Holds the ObjectBox query subscription so that onDestroy can cancel it in one call.
     */
    private DataSubscriptionList disposable = new DataSubscriptionList();

    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    /**
     * Convenience launcher; it adds no extras, so the list always opens with the presenter's
     * default query.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, DisasterSurveyListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenterList) {
        // Both presenters take this activity as their view, and both are added to the list that
        // the base activity receives.
        surveyPresenter = new DzDisasterSurveyPresenter<>(this);
        actionPresenter = new DisasterSurveyPresenter<>(this);
        presenterList.add(surveyPresenter);
        presenterList.add(actionPresenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_loadmore);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Loaded before initView and the count query, because the subscription below filters on
        // this account's user id.
        account = Account.loadDefault(this);
        initView();

        if(Account.isLogin(account)) {
            // Observes cache-box rows whose updateUser is this user and whose type is the survey
            // DTO's simple name; results are delivered on the main thread to onCountLoaded. It is
            // only set up when logged in, so itemCount stays 0 otherwise.
            MyApplication.cacheBoxBox().query().equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE).equal(CacheBox_.type, DzDisasterSurveyDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().subscribe(disposable).on(AndroidScheduler.mainThread())
                    .onError(new ErrorObserver() {
                        @Override
                        public void onError(Throwable err) {
                            err.printStackTrace();
                        }
                    })
                    .observer(this::onCountLoaded);
        }

        // Defers the first page request until the main message queue is idle, after the views are
        // set up; returning false removes the handler so it runs once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                loadData();
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the add, search and cache-box items; onPrepareOptionsMenu decides which of them are
        // visible.
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Stops the ObjectBox observer before teardown so onCountLoaded no longer calls
        // invalidateOptionsMenu.
        disposable.cancel();
        super.onDestroy();
    }

    /**
     * Called on every change to the observed query; invalidating the menu re-runs
     * onPrepareOptionsMenu, so the cache-box item appears once the count rises above 0.
     */
    private void onCountLoaded(List boxes){
        itemCount = boxes.size();
        invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any exception from opening a screen or dialog is printed and the method falls through to
        // return false.
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    return true;
                case R.id.id_menu_add:
                    DisasterSurveyEditorActivity.openNewTable(this);
                    return true;
                case R.id.id_menu_search:
                    // A new dialog is built on each search tap; fillSearchForm fills it from the
                    // presenter's current query, and only the Cancel and OK buttons are routed to
                    // onSearchDialogAction.
                    searchDialog = new CustomDialog.Builder(this)
                            .setContentView(R.layout.dialog_disaster_survey_search, this::fillSearchForm)
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setGravity(Gravity.CENTER)
                            .setClickIds(R.id.btnCancel, R.id.btnOk)
                            .setOnClickListener(this::onSearchDialogAction)
                            .build();
                    searchDialog.show();
                    return true;
                case R.id.id_menu_box:
                    // The DTO simple name is the same type key as the one used by the count query
                    // in onCreate.
                    CacheBoxDialogFragment.newInstance(DzDisasterSurveyDTO.class.getSimpleName()).show(getSupportFragmentManager(), CacheBoxDialogFragment.class.getSimpleName());
                    return true;
            }
        }catch (Exception err){err.printStackTrace();}
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Loads the account again on each menu preparation instead of using the field, so
        // visibility follows the account as it is now.
        Account account = Account.loadDefault(this);
        MenuItem menuAdd = menu.findItem(R.id.id_menu_add);
        if(menuAdd != null){
            // Add needs both a login and the disaster_survey_add permit; search needs only a
            // login.
            menuAdd.setVisible(Account.isLogin(account) && account.checkPermit("disaster_survey_add", true));
        }
        MenuItem menuSearch = menu.findItem(R.id.id_menu_search);
        if(menuSearch != null) {
            menuSearch.setVisible(Account.isLogin(account));
        }
        MenuItem menuBox = menu.findItem(R.id.id_menu_box);
        if(menuBox != null){
            if(Account.isLogin(account)){
                // Example: with two matching cache rows itemCount is 2 and the box item shows;
                // when the count drops to 0 the observer fires again and hides it.
                menuBox.setVisible(itemCount > 0);
            }else {
                menuBox.setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void onSearchDialogAction(View view){
        switch (view.getId()){
            case R.id.btnCancel:
                searchDialog.dismiss();
                break;
            // Builds a fresh query from the form fields, so nothing from the previous query
            // carries over except what fillSearchForm loaded into the fields.
            case R.id.btnOk:
                FormInputField fidldNO = searchDialog.findViewById(R.id.fidldNO);
                FormInputField uniNO = searchDialog.findViewById(R.id.uniNO);
                FormInputField name = searchDialog.findViewById(R.id.name);
                FormOptionField isDisaster = searchDialog.findViewById(R.id.isDisaster);
                FormOptionField timeType = searchDialog.findViewById(R.id.timeType);
                FormOptionField startTime = searchDialog.findViewById(R.id.startTime);
                FormOptionField endTime = searchDialog.findViewById(R.id.endTime);
                DzDisasterSurveyQO query = new DzDisasterSurveyQO();
                query.setFidldNo(fidldNO.getText());
                query.setUniNo(uniNO.getText());
                query.setName(name.getText());
                if(TextUtils.isEmpty(isDisaster.getText())){
                    query.setIsDisaster(null);
                }else {
                    // Maps the chosen text back to its index: index 1 sends 0, index 2 sends 1,
                    // and index 0 or text not in the list sends null, which means no filter.
                    switch (isDisasterOptions.indexOf(isDisaster.getText())) {
                        case 1:
                            query.setIsDisaster(0);
                            break;
                        case 2:
                            query.setIsDisaster(1);
                            break;
                        default:
                            query.setIsDisaster(null);
                            break;
                    }
                }
                // The time type is stored as the option's index; start and end times are added
                // only when that index is not 0, so a plain query sends no time range.
                query.setTimeType(timeTypeOptions.indexOf(timeType.getText()));
                if(timeTypeOptions.indexOf(timeType.getText()) != 0) {
                    query.setStartTime(startTime.getText());
                    query.setEndTime(endTime.getText());
                }
                // The query must be replaced before onRefresh so that the new first page is
                // fetched with the new filter.
                surveyPresenter.onQueryChanged(query);
                surveyPresenter.onRefresh();
                searchDialog.dismiss();
                break;
        }
    }


    /**
     * Fills the search dialog from the presenter's current query and wires each option field to
     * its picker. The lambdas capture that query object, so the pickers' preselected keys come
     * from the query as it stood when the dialog opened, not from later changes in the form.
     */
    private void fillSearchForm(CustomDialog dialog) {
        FormInputField fidldNO = dialog.findViewById(R.id.fidldNO);
        FormInputField uniNO = dialog.findViewById(R.id.uniNO);
        FormInputField name = dialog.findViewById(R.id.name);
        FormOptionField isDisaster = dialog.findViewById(R.id.isDisaster);
        FormOptionField timeType = dialog.findViewById(R.id.timeType);
        FormOptionField startTime = dialog.findViewById(R.id.startTime);
        FormOptionField endTime = dialog.findViewById(R.id.endTime);
        Date nowDate = new Date();
        String nowDateStr = DateUtils.formatDate(nowDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowDate);
        calendar.add(Calendar.YEAR, -1);
        // Default range when the query has none: from midnight on the same calendar day one year
        // ago until 23:59:59 today.
        String lastYearStr = DateUtils.formatDate(calendar.getTime());

        DzDisasterSurveyQO query = surveyPresenter.getQuery();
        fidldNO.setText(query.getFidldNo());
        uniNO.setText(query.getUniNo());
        name.setText(query.getName());
        if(TextUtils.isEmpty(query.getStartTime())){
            startTime.setText(lastYearStr + " 00:00:00");
        }else {
            startTime.setText(query.getStartTime());
        }
        if(TextUtils.isEmpty(query.getEndTime())){
            endTime.setText(nowDateStr + " 23:59:59");
        }else {
            endTime.setText(query.getEndTime());
        }
        // A null isDisaster is mapped to 2, which selects option 0 (no filter); 0 selects option 1
        // and 1 selects option 2.
        switch (Integer.valueOf(query.getIsDisaster() == null ? 2 : query.getIsDisaster())){
            case 0:
                isDisaster.setText(isDisasterOptions.get(1));
                break;
            case 1:
                isDisaster.setText(isDisasterOptions.get(2));
                break;
            case 2:
                isDisaster.setText(isDisasterOptions.get(0));
                break;
            default:
                isDisaster.setText("");
                break;
        }
        isDisaster.setOnOptionClick(view -> this.onIsDisasterClick(query, isDisaster, view));
        // timeType is used directly as a list index, so it must be 0, 1 or 2 here.
        timeType.setText(timeTypeOptions.get(query.getTimeType()));
        switch (query.getTimeType()){
            case 1:
            case 2:
                startTime.setVisibility(View.VISIBLE);
                endTime.setVisibility(View.VISIBLE);
                break;
            case 0:
                startTime.setVisibility(View.GONE);
                endTime.setVisibility(View.GONE);
        }
        timeType.setOnOptionClick(view -> this.onTimeTypeClick(query, timeType, startTime, endTime, view));
        startTime.setOnOptionClick(view -> this.onStartDateClick(startTime, view));
        endTime.setOnOptionClick(view -> this.onEndDateClick(endTime, view));
    }

    /**
     * Preselects the option for the query's stored value: null gives index 0, and any other value
     * v gives index v + 1 (for example 1 gives index 2). The choice only changes the field text;
     * the query itself is rebuilt on OK.
     */
    private void onIsDisasterClick(DzDisasterSurveyQO query, FormOptionField option, View view) {
        String key = isDisasterOptions.get(query.getIsDisaster() == null ? 0 : query.getIsDisaster() + 1);
        DialogUtils.showSingleChoiceDefault(getSupportFragmentManager(), isDisasterOptions, key, (s) -> setOptionText(option, s));
    }

    private static void setOptionText(FormOptionField option, String s) {
        option.setText(s);
    }

    /**
     * After a choice, shows or hides the start and end fields with the same index rule that
     * fillSearchForm applies when the dialog opens.
     */
    private void onTimeTypeClick(DzDisasterSurveyQO query, FormOptionField option, FormOptionField startTime, FormOptionField endTime, View view) {
        String key = String.valueOf(query.getTimeType());
        DialogUtils.showSingleChoiceDefault(getSupportFragmentManager(), timeTypeOptions, key, (s) -> {
            option.setText(s);
            switch (timeTypeOptions.indexOf(s)){
                case 1:
                case 2:
                    startTime.setVisibility(View.VISIBLE);
                    endTime.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    startTime.setVisibility(View.GONE);
                    endTime.setVisibility(View.GONE);
                    break;
            }
        });
    }

    /**
     * Seeds the date picker from the field's text, or with today's date when the field is empty.
     */
    private void onStartDateClick(FormOptionField startTime, View view) {
        String dateStr = startTime.getText();
        Calendar calendar = Calendar.getInstance();
        if(!TextUtils.isEmpty(dateStr)){
            Date dateOnly = DateUtils.parse("yyyy-MM-dd", dateStr);
            calendar.setTime(dateOnly);
        }
        // Month is passed as the Calendar month plus 1, because Calendar months start at 0.
        DialogUtils.showDatePickerDialog(this, (year, month, dayOfMonth) -> onStartDateSet(startTime, year, month, dayOfMonth),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    private void onEndDateClick(FormOptionField option, View view) {
        String dateStr = option.getText();
        Calendar calendar = Calendar.getInstance();
        if(!TextUtils.isEmpty(dateStr)){
            Date dateOnly = DateUtils.parse("yyyy-MM-dd", dateStr);
            calendar.setTime(dateOnly);
        }
        DialogUtils.showDatePickerDialog(this, (year, month, dayOfMonth) -> onEndDateSet(option, year, month, dayOfMonth),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Builds "year-MM-dd" with two-digit month and day, e.g. month 3 and day 7 give "-03-07". When
     * the field already holds a full date-time, only the date part is replaced and its time is
     * kept; otherwise 00:00:00 is appended. The time picker then opens so a time can be chosen
     * next.
     */
    private void onStartDateSet(FormOptionField option, int year, int month, int date){
        String yearStr = String.format("%02d", year);
        String monthStr = String.format("%02d", month);
        String dateStr = String.format("%02d", date);
        String dateOnly = yearStr + "-" + monthStr + "-" + dateStr;
        String old = option.getText();
        if(TextUtils.isEmpty(old) || !old.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")){
            option.setText(dateOnly + " 00:00:00");
        }else{
            option.setText(old.replaceFirst("[\\d]+-[\\d]+-[\\d]+", dateOnly));
        }
        showTimePicker(option);
    }

    /**
     * Same steps as onStartDateSet, applied to the end field.
     */
    private void onEndDateSet(FormOptionField option, int year, int month, int date) {
        String yearStr = String.format("%02d", year);
        String monthStr = String.format("%02d", month);
        String dateStr = String.format("%02d", date);
        String dateOnly = yearStr + "-" + monthStr + "-" + dateStr;
        String old = option.getText();
        if(TextUtils.isEmpty(old) || !old.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")){
            option.setText(dateOnly + " 00:00:00");
        }else{
            option.setText(old.replaceFirst("[\\d]+-[\\d]+-[\\d]+", dateOnly));
        }
        showTimePicker(option);
    }

    /**
     * Seeds the time picker from the field when it holds a full date-time; otherwise it starts at
     * the current time.
     */
    private void showTimePicker(FormOptionField option) {
        String dateStr = option.getText();
        Calendar calendar = Calendar.getInstance();
        if(!TextUtils.isEmpty(dateStr) && dateStr.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            long dateTime = DateUtils.toMillis(dateStr);
            calendar.setTimeInMillis(dateTime);
        }
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minuteOfDay = calendar.get(Calendar.MINUTE);
        DialogUtils.showTimePickerDialog(this, (hourOfDay1, minute) -> applyTimeOfDay(option, hourOfDay1, minute), hourOfDay, minuteOfDay);
    }

    /**
     * Replaces the time part of the field text. For the start field the seconds become 00 and for
     * the end field 59, so a chosen 9:05 becomes 09:05:00 or 09:05:59; any other field gets only
     * HH:mm. This relies on the date setters having already written a full date-time.
     */
    private static void applyTimeOfDay(FormOptionField option, int hourOfDay1, int minute) {
        String hourText = String.format("%02d", hourOfDay1) + ":" + String.format("%02d", minute);
        switch (option.getId()){
            case R.id.startTime:
                hourText = hourText + ":00";break;
            case R.id.endTime:
                hourText = hourText + ":59";break;
            default:
                break;
        }
        String old = option.getText();
        option.setText(old.replaceFirst("[\\d]+:[\\d]+:[\\d]+", hourText));
    }

    private void initView() {
        layoutSpace = findViewById(R.id.layoutSpace);
        layoutSpace.setOnClickListener(DisasterSurveyListActivity::onLayoutSpaceClick);
        swipeLayout = findViewById(R.id.swipe_refresh);
        // Pull-to-refresh and load-more both go through the presenter, which reports its progress
        // back through showRefreshing and showLoadingMore.
        swipeLayout.setOnRefreshListener(this::onRefresh);
        swipeLayout.setOnLoadMoreListener(this::onLoadMore);
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Start loading more once the last item is visible
                if ((((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1) == adapter.getItemCount() && swipeLayout.isLoadMoreEnabled() && !swipeLayout.isLoadingMore()) {
                    swipeLayout.setLoadingMore(true);
                }
            }
        });
        // Load-more stays off until onPageLoaded sees a page index below the page count.
        swipeLayout.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Only the survey DTO type is registered, so the adapter's items must all be of that type.
        adapter.register(DzDisasterSurveyDTO.class, new DisasterSurveyItemBinder(this));
        recyclerView.setAdapter(adapter);
    }

    private static void onLayoutSpaceClick(View view) {
        // Swallows clicks on the spacer view
    }

    /**
     * Refreshing keeps the presenter's current query; only the search dialog replaces it.
     */
    private void onRefresh() {
        loadData();
    }

    private void onLoadMore() {
        surveyPresenter.onLoadMore();
    }

    private void loadData() {
        surveyPresenter.onRefresh();
    }

    @Override
    public void showRefreshing(boolean show) {
        // The swipe layout is set only when its state differs from the requested one, so repeated
        // calls do nothing.
        if(swipeLayout.isRefreshing() != show) {
            swipeLayout.setRefreshing(show);
        }
    }

    @Override
    public void showLoadingMore(boolean show) {
        if(swipeLayout.isLoadingMore() != show){
            swipeLayout.setLoadingMore(show);
        }
    }

    @Override
    public void showSurvey(DzDisasterSurveyDTO dto) {
        // 61443 is the request code that onActivityResult checks for before reloading.
        DisasterSurveyEditorActivity.openForResult(this, 61443, dto);
    }

    @Override
    public void showOptions(List<KeyValue> options, String selectedKey, KeyValueFilter filter) {
    }

    @Override
    public void showImage(Uri uri) {
        // Hands the given URI to FileUtils.openFile with this activity as context.
        FileUtils.openFile(this, uri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only RESULT_OK (-1) for the editor request code reloads the first page; any other result
        // is ignored.
        switch (resultCode){
            case -1:
                if(requestCode == 61443) {
                    loadData();
                }
                break;
            default:
        }
    }

    @Override
    public void onPageLoaded(com.welbefen.lib.rx.Pager<DzDisasterSurveyDTO> pager) {
        // A page missing any of data, pageIndex or pageCount is logged and dropped, leaving the
        // list and load-more state as they were.
        if(pager == null || pager.data == null || pager.pageIndex == null || pager.pageCount == null){
            LogUtils.debug("调查列表数据异常");
            return;
        }
        // Page 1 replaces the whole list (an empty page clears it); a later page appends its items
        // to the current list.
        if(pager.pageIndex == 1){
            if(pager.data == null || pager.data.isEmpty()){
                adapter.getItems().clear();
            }else {
                adapter.setItems(pager.data);
            }
        }else {
            if(pager.data != null && !pager.data.isEmpty()){
                List items = adapter.getItems();
                items.addAll(pager.data);
                adapter.setItems(items);
            }
        }
        // Example: page 2 of 3 keeps load-more on; page 3 of 3 turns it off, so the scroll
        // listener stops asking for more.
        if(pager.pageIndex < pager.pageCount){
            swipeLayout.setLoadMoreEnabled(true);
        }else{
            swipeLayout.setLoadMoreEnabled(false);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Binds one survey row. It is an inner class so that the shared click listener can reach the
     * activity's actionPresenter.
     */
    class DisasterSurveyItemBinder extends ItemViewBinder<DzDisasterSurveyDTO, DisasterSurveyItemBinder.DisasterSurveyViewHolder> {

        Context context;

        public DisasterSurveyItemBinder(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        protected DisasterSurveyViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.layout_disaster_survey_item, parent, false);
            return new DisasterSurveyViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(@NonNull DisasterSurveyViewHolder holder, @NonNull DzDisasterSurveyDTO dto) {

            TextFormatter.setStringText(holder.uniNoView, dto.getUniNo());

            // Joins region and street with " > "; the row is hidden when the joined text is empty.
            String location = TextFormatter.joinArgs(" > ", "---", "", dto.getRegion(), dto.getStreet());
            holder.locationView.setVisibility(TextUtils.isEmpty(location) ? View.GONE : View.VISIBLE);
            holder.locationView.setText(location);

            TextFormatter.setStringText(holder.geoView, dto.getGeoLocation());

            StringBuilder updateInfo = new StringBuilder();
            // Shows the last updater and update time when an update time exists; otherwise it
            // shows the creator and create time, with "---" for any missing part.
            if(TextUtils.isEmpty(dto.getLastUpdateTime())){
                updateInfo.append(TextFormatter.valueOrDefault(dto.getCreateUserName(), "---"));
                updateInfo.append(' ').append(TextFormatter.valueOrDefault(dto.getCreateTime(), "---"));
            }else {
                updateInfo.append(TextFormatter.valueOrDefault(dto.getLastUpdateUserName(), "---"));
                updateInfo.append(' ').append(TextFormatter.valueOrDefault(dto.getLastUpdateTime(), "---"));
            }
            TextFormatter.setStringText(holder.timeView, updateInfo.toString());

            // The DTO is stored as a tag on the row view under the btnOpen id, so one listener can
            // serve all rows and read the bound item when tapped.
            holder.itemView.setTag(R.id.btnOpen, dto);
            holder.itemView.setOnClickListener(clickListener);

            // Status 1 to 6 gets a label and a background; null, 0 and any other value hide the
            // badge. Each case sets visibility because recycled rows keep the previous row's
            // state.
            if(dto.getApprovalStatus() != null && dto.getApprovalStatus() != 0) {
                switch (dto.getApprovalStatus()) {
                    case 1:
                        holder.approvalView.setText("已创建");
                        holder.approvalView.setBackgroundResource(R.drawable.card_tip_right_bottom_1);
                        holder.approvalView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.approvalView.setText("待审批");
                        holder.approvalView.setBackgroundResource(R.drawable.card_tip_right_bottom_2);
                        holder.approvalView.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        holder.approvalView.setText("审批中");
                        holder.approvalView.setBackgroundResource(R.drawable.card_tip_right_bottom_1);
                        holder.approvalView.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        holder.approvalView.setText("已完结");
                        holder.approvalView.setBackgroundResource(R.drawable.card_tip_right_bottom_3);
                        holder.approvalView.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        holder.approvalView.setText("待签收");
                        holder.approvalView.setBackgroundResource(R.drawable.card_tip_right_bottom_2);
                        holder.approvalView.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        holder.approvalView.setText("已关闭");
                        holder.approvalView.setBackgroundResource(R.drawable.card_tip_right_bottom_3);
                        holder.approvalView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        holder.approvalView.setVisibility(View.GONE);break;
                }
            }else{
                holder.approvalView.setVisibility(View.GONE);
            }
            // Compares the string form of the value, so only a value whose text is "1" shows the
            // shared icon; null becomes "null" and hides it.
            if("1".equals(String.valueOf(dto.getIsShared()))){
                holder.statusImage.setVisibility(View.VISIBLE);
            }else{
                holder.statusImage.setVisibility(View.GONE);
            }
        }

        /**
         * Shared by all rows; rows without a tagged DTO are ignored.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DzDisasterSurveyDTO tagItem = (DzDisasterSurveyDTO) view.getTag(R.id.btnOpen);
                if(tagItem != null) {
                    actionPresenter.loadSurvey(tagItem.getFidldNo());
                }
            }
        };

        class DisasterSurveyViewHolder extends RecyclerView.ViewHolder {
            /**
             * Assigned the same view that is passed to the base ViewHolder.
             */
            public View itemView;
            private TextView uniNoView;
            private TextView geoView;
            private TextView locationView;
            private TextView timeView;
            private ImageView statusImage;
            private TextView approvalView;

            public DisasterSurveyViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                bindViews(itemView);
            }

            /**
             * Looks up the row's child views once, when the holder is created, so binding does no
             * view lookups.
             */
            void bindViews(View view){
                uniNoView = view.findViewById(R.id.uniNO);
                geoView = view.findViewById(R.id.geoLocation);
                locationView = view.findViewById(R.id.location);
                timeView = view.findViewById(R.id.updateTime);
                statusImage = view.findViewById(R.id.imgStatus);
                approvalView = view.findViewById(R.id.approvalState);
            }
        }
    }

}
