/*
 * Shows a paged, pull-to-refresh list of DhzzC11DTO records in a swipe-menu RecyclerView, with a
 * search dialog that edits the list presenter's query and reloads from page one. Two presenters
 * split the work: queryPresenter delivers pages through showPage and the refresh and load-more
 * callbacks, and pagePresenter loads one tapped record by mapid and hands it back through
 * showRecord. The launch mode comes from the arguments that onAttach reads. A "selector" load type
 * makes showRecord return the record to the calling activity, and the multi-select flag makes taps
 * toggle records in a host-supplied SelectableSet instead. For a logged-in user, an ObjectBox
 * subscription on cached entries keeps selectedCount current, and that count decides whether the
 * cache-box menu item is shown.
 */
package com.synotia.suishenxing.fragment.dhzz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;

import com.app.utils.DateUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.activity.dhzz.DhzzC11Activity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.dhzz.DhzzC11DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC11QO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.fragment.CacheBoxDialogFragment;
import com.synotia.suishenxing.mvp.presenter.DhzzC11ListPresenter;
import com.synotia.suishenxing.mvp.presenter.DhzzC11Presenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.tubb.smrv.SwipeMenuRecyclerView;

import app.contract.DhzzC11DetailContract;
import app.contract.DhzzC11ListContract;
import app.editor.SelectableSet;
import app.editor.Validator;
import app.view.RxContract;

import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Implements two view contracts: the list contract receives refresh, load-more and page callbacks,
 * and the detail contract receives the single record loaded after a tap.
 */
public class DhzzC11ListFragment extends BaseMvpFragment2 implements
        DhzzC11ListContract.View2,
        DhzzC11DetailContract.DhzzC11DetailView{
    /**
     * Holds the DhzzC11QO query and paging state; onCreateView and the search dialog read this
     * query, change it in place and hand it back through applyQuery.
     */
    private DhzzC11ListPresenter queryPresenter;
    /**
     * Used only to load one record by mapid when a tap is not handled as a multi-select toggle;
     * the result arrives in showRecord.
     */
    private DhzzC11Presenter pagePresenter;
    private SwipeMenuRecyclerView recyclerView;//支持侧滑菜单的列表
    private SwipeToLoadLayout refreshLayout;
    /**
     * Created with the field, so the scroll listener and the binder callback can refer to it
     * before setAdapter runs.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * Collects the cache-box subscription made in onCreateView, so onDestroyView can cancel it in
     * one call.
     */
    private DataSubscriptionList observer = new DataSubscriptionList();
    private CustomDialog searchDialog;
    private View layoutSpaceView;
    private Account account;
    /**
     * Size of the latest cache-box query result; onPrepareOptionsMenu reads it to decide whether
     * the box item is shown.
     */
    private int selectedCount;
    private DhzzProjectDTO project;
    /**
     * True when KEY_LOAD_TYPE is "selector"; showRecord then returns the record as an activity
     * result, and the add item is hidden.
     */
    private boolean isSelectMode=false;
    /**
     * Multi-select mode; while a SelectableSet host exists, taps toggle records instead of loading
     * them.
     */
    private boolean isSelectorLaunch = false;
    /**
     * The host activity when it implements SelectableSet, otherwise null; it holds the records
     * chosen in multi-select mode.
     */
    private SelectableSet listener;

    /**
     * Keys are the time-type codes stored in the query, and values are the labels shown in the
     * dialog; code "0" means no time filter and hides both date fields.
     */
    private static final List<KeyValue> timeTypeOptions = new ArrayList<KeyValue>(){{
        this.add(new KeyValue("0","默认全部"));
        this.add(new KeyValue("1","填表日期"));
        this.add(new KeyValue("2","发生时间"));
        this.add(new KeyValue("3","创建时间"));
        this.add(new KeyValue("4","更新时间"));
    }};

    /**
     * Builds a fragment that is both in selector mode and in multi-select mode. onAttach reads
     * KEY_MULTI_SELECT with the instance flag as its default, so the mode survives when the
     * fragment is recreated from its arguments alone.
     */
    public static DhzzC11ListFragment newSelectorFragment(DhzzProjectDTO project){
        DhzzC11ListFragment fragment = new DhzzC11ListFragment();
        // This flag is set on the instance and also kept in the arguments bundle.
        fragment.isSelectorLaunch = true;
        Bundle args = new Bundle();
        args.putBoolean("KEY_MULTI_SELECT",true);
        // With a null project, KEY_CONTENT is left out, onAttach sets project to null, and
        // onCreateView applies no project filter.
        if(project!=null){
            args.putSerializable("KEY_CONTENT",project);
        }
        args.putString("KEY_LOAD_TYPE","selector");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Wires the refresh layout callbacks, auto load-more on scroll and the item binder. The
     * binder's Validator decides both the highlight (test) and what a tap does (accept).
     */
    private void initViews(View rootView) {
        layoutSpaceView = rootView.findViewById(R.id.layoutSpace);
        layoutSpaceView.setOnClickListener(view -> onSpaceClick(view));

        refreshLayout = rootView.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        recyclerView = rootView.findViewById(R.id.swipe_target);
        // Starts load-more once the last item is visible. For example, with 20 items a last
        // visible position of 19 gives 19+1 == 20, so loading starts.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because the layout manager set a few lines below is a
                // LinearLayoutManager.
                LinearLayoutManager manager = (LinearLayoutManager)recyclerView.getLayoutManager();
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                if(lastVisibleItemPosition+1 == adapter.getItemCount()){
                    // The guard keeps repeated scroll events from requesting load-more again while
                    // a load is already running or when no further pages exist.
                    if(refreshLayout.isLoadMoreEnabled() && !refreshLayout.isLoadingMore()){//允许加载更多且当前未在加载
                        refreshLayout.setLoadingMore(true);
                    }
                }
            }
        });
        // Load-more stays off until showPage sees a page index lower than the page count.
        refreshLayout.setLoadMoreEnabled(false);
        // 固定配置
        recyclerView.setLayoutManager(new LinearLayoutManager( getActivity(), LinearLayoutManager.VERTICAL, false));
        // 多布局
        adapter.register(
                DhzzC11DTO.class,
                new DhzzC11Binder(
                        getActivity(),
                        new Validator<DhzzC11DTO>() {
                            @Override
                            public boolean test(DhzzC11DTO addition) {
                                // A record counts as selected only in multi-select mode with a
                                // host set that contains it; the binder uses this for the pressed
                                // backgrounds.
                                return isSelectorLaunch&&listener!=null && listener.contains(addition);
                            }

                            @Override
                            public void accept(DhzzC11DTO addition) {
                                if(addition==null){
                                    return;
                                }
                                // In multi-select mode with a host set, a tap flips the record's
                                // membership and redraws the whole list so its highlight updates,
                                // then returns before any record is loaded.
                                if(isSelectorLaunch){
                                    if(listener!=null){
                                        if(test(addition)){
                                            listener.remove(addition);
                                        }else{
                                            listener.add(addition);
                                        }
                                        adapter.notifyDataSetChanged();
                                        return;
                                    }
                                }
                                // In every other case the record is fetched by its mapid, and the
                                // flow continues in showRecord.
                                pagePresenter.loadRecord(addition.getMapid());
                            }
                        }
                )
        );
        recyclerView.setAdapter(adapter);
    }

    /**
     * Receives each cache-box query result on the main thread and invalidates the options menu, so
     * onPrepareOptionsMenu runs again with the new count.
     */
    private void updateSelectedCount(List result){
        selectedCount = result.size();
        getActivity().invalidateOptionsMenu();
    }

    private void onSpaceClick(View view) {

    }

    /**
     * Selector mode without multi-select: KEY_MULTI_SELECT is absent, so onAttach keeps
     * isSelectorLaunch false, and a tap returns the loaded record to the caller.
     */
    public static DhzzC11ListFragment newFragmentForSelector(DhzzProjectDTO project){
        DhzzC11ListFragment fragment = new DhzzC11ListFragment();
        Bundle args = new Bundle();
        if(project!=null){
            args.putSerializable("KEY_CONTENT",project);
        }
        args.putString("KEY_LOAD_TYPE","selector");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Plain list mode: no load type is stored, so a tap opens the record for editing with request
     * code 61468.
     */
    public static DhzzC11ListFragment newFragment(DhzzProjectDTO project){
        DhzzC11ListFragment fragment = new DhzzC11ListFragment();
        Bundle args = new Bundle();
        if(project!=null){
            args.putSerializable("KEY_CONTENT",project);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 下拉刷新事件回调
     */
    private void onRefresh() {
        // Pull-to-refresh restarts from the first page through the same path as every other
        // reload.
        reloadData();
    }

    /**
     * 上拉加载更多回调事件
     */
    private void onLoadMore() {
        // Called when the refresh layout enters its loading-more state, including the state set by
        // the scroll listener.
        queryPresenter.loadNextPage();
    }

    private void reloadData() {
        // Shared entry point for refresh, delayed first load and the results that come back from
        // editing.
        queryPresenter.loadFirstPage();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Changes the layout only when the state differs, so a repeated value from the presenter
        // triggers no redundant call.
        if (refreshLayout.isRefreshing() != refreshing) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    protected void bindPresenters(List<RxContract.RxView>presenters) {
        queryPresenter = new DhzzC11ListPresenter(getActivity());
        pagePresenter = new DhzzC11Presenter(getActivity());
        presenters.add(queryPresenter);
        presenters.add(pagePresenter);
    }

    @Override
    public void setLoadingMore(boolean loadingMore) {
        // Same only-on-change rule as setRefreshing, applied to the load-more indicator.
        if (refreshLayout.isLoadingMore() != loadingMore) {
            refreshLayout.setLoadingMore(loadingMore);
        }
    }

    @Override
    public void showPage(Pager<DhzzC11DTO> page) {
        // A page missing its data, index or count is logged and ignored, leaving both the list and
        // the load-more state unchanged.
        if(page == null
                || page.data == null
                || page.pageIndex==null
                || page.pageCount == null){
            LogUtils.debug("列表数据异常");
            return;
        }
        // Page 1 replaces the list, or clears it in place when the page is empty; later pages are
        // appended.
        if (page.pageIndex.intValue()== 1) {
            if (page.data == null || page.data.isEmpty()) {
                adapter.getItems().clear();
            } else {
                adapter.setItems(page.data);
            }
        } else {
            if(page.data!=null && !page.data.isEmpty()){
                // Appends to the list object the adapter already holds, so earlier pages stay in
                // front.
                List temp = adapter.getItems();// 获取当前列表数据
                temp.addAll(page.data);// 添加到上一页数据的尾部
                adapter.setItems(temp);
            }
        }

        // For example, page 2 of 3 enables load-more and page 3 of 3 disables it. Both Integer
        // values are unboxed for the comparison.
        if (page.pageIndex < page.pageCount) {
            refreshLayout.setLoadMoreEnabled(true);
        } else {
            refreshLayout.setLoadMoreEnabled(false);
        }
        // One full redraw covers replace, clear and append alike.
        adapter.notifyDataSetChanged();
    }

    /**
     * Defers the first load until the current thread's message queue goes idle, which is after
     * onCreateView has returned. Returning false removes the handler, so it runs once.
     */
    private void triggerReload() {
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                reloadData();
                return false;
            }
        });
    }

    @Override
    public void showRecord(DhzzC11DTO data) {
        // Selector mode puts the record under KEY_CONTENT, sets RESULT_OK and finishes the host
        // activity; getContentFromIntent reads it back.
        if(isSelectMode){
            //选择模式
            Intent intent = new Intent();
            intent.putExtra("KEY_CONTENT",data);
            getActivity().setResult(Activity.RESULT_OK,intent);
            getActivity().finish();
        }else{
            // Uses request code 61468, the same code onActivityResult checks to trigger a reload.
            DhzzC11Activity.openForEditDefault(getActivity(),61468,data);
        }
    }

    /**
     * Returns null when KEY_CONTENT is absent. The intent must carry an extras bundle, because
     * getExtras() is dereferenced directly.
     */
    public static DhzzC11DTO getContentFromIntent(Intent intent){
        if(intent.getExtras().containsKey("KEY_CONTENT")){
            return (DhzzC11DTO) intent.getSerializableExtra("KEY_CONTENT");
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // RESULT_OK and RESULT_FIRST_USER from request 61468 both reload from page one; any other
        // result only goes on to super.
        if(resultCode== Activity.RESULT_OK && requestCode==61468){
            reloadData();
        }else if(resultCode== Activity.RESULT_FIRST_USER&& requestCode==61468){
            reloadData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host's SelectableSet is captured here, before any item can be bound or tapped.
        if(context instanceof SelectableSet){
            listener = (SelectableSet) context;
        }
        Bundle args = getArguments();
        if(args!=null){
            // Read here so onCreateView can apply the project filter; it stays null when the
            // arguments have no KEY_CONTENT.
            project = (DhzzProjectDTO)args.getSerializable("KEY_CONTENT");
            String type = args.getString("KEY_LOAD_TYPE");
            if("selector".equals(type)){
                isSelectMode = true;
            }
            // Uses the current flag as the default, so a fragment from newSelectorFragment keeps
            // its mode, and the other factories leave it false.
            isSelectorLaunch = args.getBoolean("KEY_MULTI_SELECT", isSelectorLaunch);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The inflated menu supplies the add, box and search items that onPrepareOptionsMenu and
        // onOptionsItemSelected handle.
        inflater.inflate(R.menu.menu_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_loadmore_with_swipemenu, container,false);
        // Needed so the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are called.
        setHasOptionsMenu(true);
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Copies the project's non-null properties into the query, with the project's mapid stored
        // as the query's projectId. Any other property with the same name on both classes is
        // copied too, and copy errors are ignored.
        if(project!=null){
            DhzzC11QO q = queryPresenter.getQuery();
            BeanUtil.copyProperties(project,q,
                    CopyOptions.create().ignoreNullValue().ignoreError().setFieldMapping(new HashMap<String, String>(){{
                        //项目的mapid写入查询条件的projectId
                        this.put("mapid","projectId");
                    }}));
            // The mapping renames mapid, so this only clears a record-id filter already set on the
            // query before the query is applied.
            q.setMapid(null);
            queryPresenter.applyQuery(q);
        }
        // Supplies the login check and the user id for the cache-box subscription below.
        account = Account.loadDefault(getActivity());
        initViews(rootView);
        // When logged in, subscribes to cached entries whose updateUser equals this user's id and
        // whose type equals "DhzzC11DTO", both matched case-sensitively. Results arrive on the
        // main thread in updateSelectedCount, errors are printed, and the subscription is added to
        // observer.
        if(Account.isLogin(account)){
            MyApplication.cacheBoxBox().query().equal(
                    CacheBox_.updateUser,
                    account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE).equal(
                    CacheBox_.type,DhzzC11DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE).build()
                    .subscribe(observer)
                    .on(AndroidScheduler.mainThread())
                    .onError(new ErrorObserver(){
                        @Override
                        public void onError(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }).observer(this::updateSelectedCount);
        }
        // Deferred, so the first load runs after the view hierarchy has been created.
        triggerReload();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancels the cache-box subscription before the view goes away, so no further results
        // reach updateSelectedCount.
        observer.cancel();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any exception thrown while handling a menu item is printed, and the method then falls
        // through to return false.
        try{
            switch (item.getItemId()) {
                case android.R.id.home:// 菜单返回键
                    getActivity().onBackPressed();
                    return true;
                case R.id.id_menu_add:// 添加记录
                    // Opens a new record for the current project with request code 61468, so a
                    // matching result reloads the list.
                    DhzzC11Activity.openNew(getActivity(),61468,project);
                    return true;
                case R.id.id_menu_box:
                    // Opens the cache-box dialog for entries of this record type.
                    CacheBoxDialogFragment.newInstance(DhzzC11DTO.class.getSimpleName())
                            .show(getChildFragmentManager(),CacheBoxDialogFragment.class.getSimpleName());
                    return true;

                case R.id.id_menu_search:
                    // A new dialog is built each time it opens. Its fields are filled from the
                    // current query, and the query changes only when OK is pressed.
                    searchDialog = new CustomDialog
                            .Builder(getActivity())
                            .setContentView(R.layout.dialog_dhzz_c11_search, new CustomDialog.DialogContentCallback() {
                                @Override
                                public void onViewCreated(final CustomDialog dialog) {
                                    final FormInputField mapidView = dialog.findViewById(R.id.mapid);
                                    final FormInputField numberView = dialog.findViewById(R.id.number);
                                    final FormInputField nameView = dialog.findViewById(R.id.name);
                                    final FormInputField autoNoView = dialog.findViewById(R.id.autoNo);
                                    final FormInputField provinceView = dialog.findViewById(R.id.province);
                                    final FormInputField cityView = dialog.findViewById(R.id.city);
                                    final FormInputField regionView = dialog.findViewById(R.id.region);
                                    final FormInputField streetView = dialog.findViewById(R.id.street);
                                    final FormInputField villageView = dialog.findViewById(R.id.village);
                                    final FormInputField teamView = dialog.findViewById(R.id.team);

                                    final FormOptionField timeTypeView = dialog.findViewById(R.id.timeType);
                                    final FormOptionField startTimeView = dialog.findViewById(R.id.startTime);
                                    final FormOptionField endTimeView = dialog.findViewById(R.id.endTime);

                                    // Default range for empty time fields: start at 00:00:00 and
                                    // end at 23:59:59. Both strings are formatted from the same
                                    // instant, so both fall on the current day.
                                    final Date now = new Date();
                                    String todayString = DateUtils.formatDate(now);
                                    Calendar todayCalendar = Calendar.getInstance();
                                    todayCalendar.setTime(now);
                                    String todayZeroCalendar = DateUtils.formatDate(todayCalendar.getTime());
                                    final DhzzC11QO query = queryPresenter.getQuery();
                                    mapidView.setText(query.getMapid());
                                    numberView.setText(query.getNumber());
                                    autoNoView.setText(query.getAutoNo());
                                    nameView.setText(query.getName());
                                    if(TextUtils.isEmpty(query.getStartTime())){
                                        startTimeView.setText(todayZeroCalendar+" 00:00:00");
                                    }else{
                                        startTimeView.setText(query.getStartTime());
                                    }
                                    if(TextUtils.isEmpty(query.getEndTime())){
                                        endTimeView.setText(todayString+" 23:59:59");
                                    }else{
                                        endTimeView.setText(query.getEndTime());
                                    }

                                    provinceView.setText(query.getProvince());
                                    cityView.setText(query.getCity());
                                    regionView.setText(query.getRegion());
                                    streetView.setText(query.getStreet());
                                    villageView.setText(query.getVillage());
                                    teamView.setText(query.getTeam());
                                    // The stored int code is turned into a key string; a code not
                                    // in timeTypeOptions falls back to the first option, "默认全部".
                                    KeyValue keyValue = KeyValue.findKey(timeTypeOptions,query.getTimeType()+"");
                                    if(keyValue==null){
                                        keyValue = timeTypeOptions.get(0);
                                    }
                                    timeTypeView.setText(keyValue.value);
                                    // The date fields are shown only when a real time type is
                                    // stored; code 0 hides them.
                                    if(query.getTimeType()!=0){
                                        startTimeView.setVisibility(View.VISIBLE);
                                        endTimeView.setVisibility(View.VISIBLE);
                                    }else{
                                        startTimeView.setVisibility(View.GONE);
                                        endTimeView.setVisibility(View.GONE);
                                    }

                                    timeTypeView.setOnOptionClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The preselected option is the label shown in the field.
                                            KeyValue value = KeyValue.findValue(timeTypeOptions, timeTypeView.getText());
                                            // Opens a single-choice list preselected by key.
                                            // Choosing an option updates only the label and the
                                            // visibility of the date fields; the query is not
                                            // touched until OK.
                                            DialogUtils.showSingleChoiceSimple(
                                                    getChildFragmentManager(),
                                                    timeTypeOptions,
                                                    value==null?null:value.key,
                                                    new DialogUtils.SingleSelectListener<KeyValue>() {
                                                        @Override
                                                        public void onSelect(KeyValue keyValue) {
                                                            timeTypeView.setText(keyValue.value);
                                                            // Parses without error because every key in
                                                            // timeTypeOptions is a digit string.
                                                            int typeValue = Integer.parseInt(keyValue.key);
                                                            if(typeValue!=0){
                                                                startTimeView.setVisibility(View.VISIBLE);
                                                                endTimeView.setVisibility(View.VISIBLE);
                                                            }else{
                                                                startTimeView.setVisibility(View.GONE);
                                                                endTimeView.setVisibility(View.GONE);
                                                            }
                                                        }
                                                    }
                                            );
                                        }
                                    });
                                    startTimeView.setOnOptionClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String startTime = startTimeView.getText();
                                            Calendar calendar = Calendar.getInstance();
                                            // Nonempty text is parsed with the yyyy-MM-dd pattern,
                                            // so the picker opens on that date; empty text opens
                                            // it on today.
                                            if (!TextUtils.isEmpty(startTime)) {
                                                Date date = DateUtils.parseDate("yyyy-MM-dd",startTime);
                                                calendar.setTime(date);
                                            }
                                            DialogUtils.showDatePickerDialog(
                                                    getActivity(),
                                                    ( year, month, dayOfMonth)->{
                                                        setDateText(
                                                                startTimeView,
                                                                year,
                                                                month,
                                                                dayOfMonth);
                                                    },
                                                    calendar.get(Calendar.YEAR),
                                                    calendar.get(Calendar.MONTH) + 1,
                                                    calendar.get(Calendar.DAY_OF_MONTH)
                                            );
                                        }

                                        // Zero-pads month and day, so month 3 and day 7 give
                                        // "-03-07", then appends 00:00:00 to start the range at
                                        // the beginning of the chosen day.
                                        private  void setDateText(
                                                FormOptionField optionField,
                                                int year,
                                                int month,
                                                int day){
                                            String monthText = String.format("%02d", month);
                                            String dayText = String.format("%02d", day);
                                            String text = year + "-" + monthText + "-" + dayText;
                                            optionField.setText(text+ " 00:00:00");
                                        }
                                    });
                                    endTimeView.setOnOptionClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String endTime = endTimeView.getText();
                                            Calendar calendar = Calendar.getInstance();
                                            // Same parsing as the start field: nonempty text sets
                                            // the picker's date, and empty text keeps today.
                                            if (!TextUtils.isEmpty(endTime)) {
                                                Date date = DateUtils.parseDate("yyyy-MM-dd",endTime);
                                                calendar.setTime(date);
                                            }
                                            DialogUtils.showDatePickerDialog(
                                                    getActivity(),
                                                    ( year, month, dayOfMonth)->{
                                                        setDateText(
                                                                endTimeView,
                                                                year,
                                                                month,
                                                                dayOfMonth);
                                                    },
                                                    calendar.get(Calendar.YEAR),
                                                    calendar.get(Calendar.MONTH) + 1,
                                                    calendar.get(Calendar.DAY_OF_MONTH)
                                            );
                                        }
                                        // Same formatting as the start field, but appends
                                        // 23:59:59, so the range covers the whole chosen end day.
                                        private  void setDateText(
                                                FormOptionField optionField,
                                                int year,
                                                int month,
                                                int day){
                                            String monthText = String.format("%02d", month);
                                            String dayText = String.format("%02d", day);
                                            String text = year + "-" + monthText + "-" + dayText;
                                            optionField.setText(text+ " 23:59:59");
                                        }
                                    });

                                }
                            })
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setGravity(Gravity.CENTER)
                            .setClickIds(R.id.btnCancel,R.id.btnOk)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only the two ids passed to setClickIds reach this listener.
                                    switch (v.getId()){
                                        case R.id.btnCancel:
                                            searchDialog.dismiss();
                                            break;
                                        case R.id.btnOk:
                                            // Looks the views up again from the dialog, because
                                            // the references taken in onViewCreated are local to
                                            // that callback.
                                            FormInputField mapidView = searchDialog.findViewById(R.id.mapid);
                                            FormInputField numberView = searchDialog.findViewById(R.id.number);
                                            FormInputField nameView = searchDialog.findViewById(R.id.name);
                                            FormInputField autoNoView = searchDialog.findViewById(R.id.autoNo);
                                            FormInputField provinceView = searchDialog.findViewById(R.id.province);
                                            FormInputField cityView = searchDialog.findViewById(R.id.city);
                                            FormInputField regionView = searchDialog.findViewById(R.id.region);
                                            FormInputField streetView = searchDialog.findViewById(R.id.street);
                                            FormInputField villageView = searchDialog.findViewById(R.id.village);
                                            FormInputField teamView = searchDialog.findViewById(R.id.team);

                                            FormOptionField timeTypeView = searchDialog.findViewById(R.id.timeType);
                                            FormOptionField startTimeView = searchDialog.findViewById(R.id.startTime);
                                            FormOptionField endTimeView = searchDialog.findViewById(R.id.endTime);

                                            // Fills the presenter's own query object in place;
                                            // empty fields are copied as they are.
                                            DhzzC11QO query = queryPresenter.getQuery();
                                            query.setMapid(mapidView.getText());
                                            query.setNumber(numberView.getText());
                                            query.setName(nameView.getText());
                                            query.setAutoNo(autoNoView.getText());
                                            query.setProvince(provinceView.getText());
                                            query.setCity(cityView.getText());
                                            query.setRegion(regionView.getText());
                                            query.setStreet(streetView.getText());
                                            query.setVillage(villageView.getText());
                                            query.setTeam(teamView.getText());
                                            // Maps the shown label back to its key; an unknown
                                            // label falls back to code 0.
                                            KeyValue keyValue = KeyValue.findValue(timeTypeOptions,timeTypeView.getText());
                                            if(keyValue==null){
                                                keyValue = timeTypeOptions.get(0);
                                            }
                                            int typeCode = Integer.parseInt(keyValue.key);
                                            query.setTimeType(typeCode);
                                            // Code 0 clears both times, so no time range is sent.
                                            // Any other code copies the field texts, which hold
                                            // the today defaults unless the user picked dates.
                                            if(query.getTimeType()==0){
                                                query.setStartTime(null);
                                                query.setEndTime(null);
                                            }else{
                                                query.setStartTime(startTimeView.getText());
                                                query.setEndTime(endTimeView.getText());
                                            }
                                            // The query is applied before loading, so page 1 is
                                            // fetched with the new conditions.
                                            queryPresenter.applyQuery(query);
                                            queryPresenter.loadFirstPage();
                                            searchDialog.dismiss();
                                            break;
                                    }
                                }
                            })
                            .build();
                    searchDialog.show();
                    return true;
                default:
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Reloaded on each menu preparation, so a login or logout since the view was created
        // changes which items show.
        Account account = Account.loadDefault(getActivity());
        MenuItem addMenu = menu.findItem(R.id.id_menu_add);
        if(addMenu!=null){
            // Adding is hidden in selector mode, where the screen only picks records.
            addMenu.setVisible(!isSelectMode);
        }
        MenuItem searchMenu = menu.findItem(R.id.id_menu_search);
        if(searchMenu!=null){
            searchMenu.setVisible(Account.isLogin(account));
        }

        MenuItem boxMenu = menu.findItem(R.id.id_menu_box);
        if(boxMenu!=null){
            if(Account.isLogin(account)){
                // The box item shows only for a logged-in user with at least one cached entry,
                // outside selector mode.
                boxMenu.setVisible(selectedCount>0&&!isSelectMode);
            }else{
                boxMenu.setVisible(false);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Renders one card per record and leaves both tap handling and the selected state to the
     * Validator it is given.
     */
    public static class DhzzC11Binder extends ItemViewBinder<DhzzC11DTO, DhzzC11Binder.ViewHolder> {
        Context context;
        Validator<DhzzC11DTO> callback;
        public DhzzC11Binder(Context context,Validator<DhzzC11DTO> callback){
            this.context = context;
            this.callback = callback;
        }

        /**
         * One listener serves every row. It reads the record from the R.id.btnOpen tag, so a
         * recycled row always acts on the record most recently bound to it.
         */
        private View.OnClickListener clickListener =
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DhzzC11DTO bean = (DhzzC11DTO) v.getTag(R.id.btnOpen);
                        if(bean!=null){
                            if(callback!=null){
                                callback.accept(bean);
                            }
                        }
                    }
                };

        @Override
        @NonNull
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.recycle_item_dhzz_c11, parent, false);
            return new ViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DhzzC11DTO item) {
            // Joins the five area parts with " > "; the location view is hidden when the joined
            // text is empty.
            String location = TextFormatter.joinArgs(" > ","---","", item.getProvince(), item.getCity()
                    , item.getRegion(), item.getStreet(), item.getVillage());
            holder.getLocationView().setVisibility(TextUtils.isEmpty(location)?View.GONE:View.VISIBLE);
            holder.getLocationView().setText(location);
            // Each field goes through setTextOrEmpty, so a null value clears text left over from a
            // recycled row.
            setTextOrEmpty(holder.getNumberView(),item.getNumber());
            setTextOrEmpty(holder.getNameView(),item.getName());
            setTextOrEmpty(holder.getAutoNoView(),item.getAutoNo());
            setTextOrEmpty(holder.getUpdateTimeView(),item.getLastUpdateTime());

            // The tag is refreshed on every bind, which keeps the shared click listener pointed at
            // the current record.
            holder.itemView.setTag(R.id.btnOpen, item);
            holder.itemView.setOnClickListener(clickListener);
            // Selected records get the pressed pair of backgrounds. Each bind sets one pair or the
            // other, so a recycled row never keeps a stale highlight.
            if(callback.test(item)){
                holder.contentLayout.setBackgroundResource(R.drawable.card_bg_left_pressed);
                holder.getLocationView().setBackgroundResource(R.drawable.card_bg_half_right_pressed);
            }else{
                holder.contentLayout.setBackgroundResource(R.drawable.card_bg_left);
                holder.getLocationView().setBackgroundResource(R.drawable.card_bg_half_right);
            }
        }

        /**
         * Skips a null view and shows null or empty text as "".
         */
        void setTextOrEmpty(TextView view,String text){
            if(view!=null){
                view.setText(TextUtils.isEmpty(text)?"":text);
            }
        }

        /**
         * Caches the row's views once per holder. Its itemView field shadows the base class field
         * and holds the same view.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView locationView;
            private TextView numberView;
            private TextView nameView;
            private TextView autoNoView;
            private TextView updateTimeView;
            public RelativeLayout contentLayout;
            public View itemView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                bindViews(itemView);
            }

            /**
             * The ids come from recycle_item_dhzz_c11; any view the layout lacks stays null, and
             * setTextOrEmpty skips a null view.
             */
            void bindViews(View view){
                locationView = view.findViewById(R.id.location);
                contentLayout = view.findViewById(R.id.layoutContent);
                numberView = view.findViewById(R.id.number);
                nameView = view.findViewById(R.id.name);
                autoNoView = view.findViewById(R.id.autoNo);
                updateTimeView = view.findViewById(R.id.updateTime);
            }

            public TextView getLocationView() {
                return locationView;
            }

            public TextView getNumberView() {
                return numberView;
            }

            public TextView getNameView() {
                return nameView;
            }

            public TextView getAutoNoView() {
                return autoNoView;
            }

            public TextView getUpdateTimeView() {
                return updateTimeView;
            }
        }
    }
}
