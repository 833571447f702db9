/*
 * Shows a paged, searchable list of DhzzC3DTO records and sends a tapped record either back to the
 * calling activity or into an edit screen. Arguments read in onAttach set the project filter and
 * whether selector mode is on. onCreateView then seeds the query presenter's query from the
 * project. It also subscribes to locally cached boxes to drive the box menu item, and schedules
 * the first load for when the main looper goes idle. Pages arrive through showDhzzC3Page, which
 * replaces or appends adapter items and switches load-more on or off. Tapping a row asks the
 * detail presenter for the record, which is handled in showDhzzC3, and the search dialog edits the
 * same query object before asking for a refresh.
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import com.synotia.suishenxing.activity.dhzz.DhzzC3Activity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.dhzz.DhzzC3DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC3QO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.fragment.CacheBoxDialogFragment;
import com.synotia.suishenxing.mvp.presenter.DhzzC3ListPresenter;
import com.synotia.suishenxing.mvp.presenter.DhzzPresenter2;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.tubb.smrv.SwipeMenuRecyclerView;

import app.contract.DhzzC3Contract2;
import app.contract.DhzzC3ListContract;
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

public class DhzzC3ListFragment extends BaseMvpFragment2 implements DhzzC3ListContract.View2, DhzzC3Contract2.View2 {

    /**
     * Time filter choices for the search dialog, keyed by the integer kept in the query's
     * timeType. Key "0" is the choice that clears the start and end times and hides their fields.
     * It is also the fallback whenever a lookup by key or by label finds nothing.
     */
    private static final List<KeyValue> timeTypeItems = new ArrayList<KeyValue>() {{
        add(new KeyValue("0", "默认全部"));
        add(new KeyValue("1", "填表日期"));
        add(new KeyValue("2", "发生时间"));
        add(new KeyValue("3", "创建时间"));
        add(new KeyValue("4", "更新时间"));
    }};

    /**
     * Host activity when it implements SelectableSet, set in onAttach; holds the membership the
     * item binder reads to highlight rows. It stays null otherwise, and each use checks for that.
     */
    private   SelectableSet callback;
    /**
     * Membership toggling and highlighting happen only while this is true and callback is
     * non-null; otherwise a tap opens the record.
     */
    private boolean multiSelect = false;
    /**
     * Project read from the KEY_CONTENT argument; may be null, in which case no project fields are
     * copied into the query and null is passed to startNew.
     */
    private DhzzProjectDTO projectDto;

    private SwipeMenuRecyclerView recyclerView;
    private SwipeToLoadLayout swipeLayout;
    /**
     * Holds the current rows; showDhzzC3Page replaces them for page 1 and appends for later pages.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    /*操作监听*/
    private DataSubscriptionList subscriptions = new DataSubscriptionList();
    /*接口对应*/
    private DhzzC3ListPresenter queryPresenter;
    /**
     * Loads a single record for a tapped row; its result is handled in showDhzzC3.
     */
    private DhzzPresenter2 detailPresenter;
    /**
     * Kept as a field because the OK and Cancel listener is built before build() returns the
     * dialog, and the listener reaches the dialog through this field when clicked.
     */
    private CustomDialog searchDialog;
    private Account account;
    /**
     * Number of cached boxes for the logged-in user and this record type, set by the ObjectBox
     * subscription; stays 0 until the first result, which keeps the box menu item hidden.
     */
    private int listSize;

    /**
     * True only for fragments made by newSelectorInstance; a loaded record is then returned to the
     * caller instead of opened, and the add and box menu items are hidden.
     */
    private boolean selectMode = false;

    private View spaceView;
    private static void onSpaceClick(View view){

    }

    /**
     * Creates a fragment in selector mode: the KEY_LOAD_TYPE value "selector" makes onAttach set
     * selectMode. A null project is simply left out of the arguments.
     */
    public static DhzzC3ListFragment newSelectorInstance(DhzzProjectDTO projectDto) {
        DhzzC3ListFragment fragment = new DhzzC3ListFragment();
        Bundle bundle = new Bundle();
        if (projectDto != null) {
            bundle.putSerializable("KEY_CONTENT", projectDto);
        }
        bundle.putString("KEY_LOAD_TYPE", "selector");
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Creates a fragment in browse mode; without KEY_LOAD_TYPE selectMode stays false, so a loaded
     * record opens the edit screen with request code 61461.
     */
    public static DhzzC3ListFragment newInstance(DhzzProjectDTO projectDto) {
        DhzzC3ListFragment fragment = new DhzzC3ListFragment();
        Bundle bundle = new Bundle();
        if (projectDto != null) {
            bundle.putSerializable("KEY_CONTENT", projectDto);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads the record a selector-mode fragment put into its result intent under KEY_CONTENT, or
     * returns null when the key is absent. data and its extras must be non-null, since getExtras()
     * is dereferenced directly.
     */
    public static DhzzC3DTO getDtoFromIntent(Intent data) {
        if (data.getExtras().containsKey("KEY_CONTENT")) {
            return (DhzzC3DTO) data.getSerializableExtra("KEY_CONTENT");
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_loadmore_with_swipemenu, container, false);
        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment.
        setHasOptionsMenu(true);
        // The host must be an AppCompatActivity with a support action bar, or the cast or the call
        // on actionBar fails.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // queryPresenter must already exist here, created in bindPresenters; projectDto was read
        // in onAttach, which runs before this method.
        if (projectDto != null) {
            DhzzC3QO query = queryPresenter.getQuery();
            // Copies the project's non-null properties into the query and ignores copy errors. The
            // mapping sends the project's mapid into the query's projectId, so the list is
            // filtered by this project.
            BeanUtil.copyProperties(projectDto, query, CopyOptions.create().ignoreNullValue().ignoreError().setFieldMapping(new HashMap<String, String>() {{
                put("mapid", "projectId");
            }}));
            // Clearing mapid keeps the query's own record-id filter empty, whatever the copy left
            // in it; the project's id stays only in projectId.
            query.setMapid(null);
            // Hands the seeded query to the presenter; loading is started later by the idle
            // handler through refreshDhzzC3List.
            queryPresenter.searchDhzzC3List(query);
        }

        // Loaded once for the subscription below; onPrepareOptionsMenu loads its own copy each
        // time.
        account = Account.loadDefault(getActivity());

        initViews(rootView);

        // Subscribes only when logged in, since the query filters by the account's user id.
        if (Account.isLogin(account)) {
            QueryBuilder<CacheBox> builder = MyApplication.cacheBoxBox().query();
            // Keeps cached boxes last updated by this user whose type equals the DhzzC3DTO simple
            // name, both compared case-sensitively; the box menu passes the same type string to
            // CacheBoxDialogFragment.
            builder = builder.equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE);
            builder = builder.equal(CacheBox_.type, DhzzC3DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE);
            // The subscription joins subscriptions, delivers on the main thread and calls
            // updateListSize with each result list; errors are only printed. It is cancelled in
            // onDestroyView.
            builder.build().subscribe(subscriptions)
                    .on(AndroidScheduler.mainThread())
                    .onError(new ErrorObserver() {
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }
                    })
                    .observer(DhzzC3ListFragment.this::updateListSize);
        }

        // Runs the first reloadData once the main queue has no pending messages; returning false
        // removes the handler, so it fires once per onCreateView.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                reloadData();
                return false;
            }
        });

        return rootView;
    }

    private void initViews(View parent) {

        spaceView = parent.findViewById(R.id.layoutSpace);
        spaceView.setOnClickListener(view -> onSpaceClick(view));

        swipeLayout = parent.findViewById(R.id.swipe_refresh);
        // Pull-to-refresh reloads from the first page; pulling up at the end requests the next
        // page.
        swipeLayout.setOnRefreshListener(() -> onRefresh());
        swipeLayout.setOnLoadMoreListener(() -> onLoadMore());

        recyclerView = parent.findViewById(R.id.swipe_target);
        // Starts load-more when the last item becomes visible: with 20 items and last visible
        // position 19, 19 + 1 == 20. The enabled and not-already-loading checks block a second
        // request while one is running or after showDhzzC3Page turned load-more off. The cast
        // relies on the LinearLayoutManager set below.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (lastVisibleItemPosition + 1 == adapter.getItemCount()) {
                    if (swipeLayout.isLoadMoreEnabled() && !swipeLayout.isLoadingMore()) {
                        swipeLayout.setLoadingMore(true);
                    }
                }
            }
        });
        // Off until a page shows there are more pages to fetch.
        swipeLayout.setLoadMoreEnabled(false);

        
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // One binder for DhzzC3DTO rows; the Validator decides highlighting in test and what a tap
        // does in accept.
        adapter.register(DhzzC3DTO.class, new DhzzC3ItemBinder(getActivity(), new Validator<DhzzC3DTO>() {
            @Override
            public boolean test(DhzzC3DTO item) {
                // A row counts as selected only in multi-select with a host SelectableSet;
                // otherwise nothing is highlighted.
                if (multiSelect && callback != null) {
                    return callback.contains(item);
                }
                return false;
            }

            @Override
            public void accept(DhzzC3DTO item) {
                if (item == null) return;

                // Toggles the item's membership in the host's set and redraws every row so
                // highlights match; it returns without opening the record.
                if (multiSelect && callback != null) {
                    if (test(item)) {
                        callback.remove(item);
                    } else {
                        callback.add(item);
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }

                // Single-tap path: asks the detail presenter for the record by its mapid, and the
                // result reaches showDhzzC3.
                detailPresenter.loadDhzzC3(item.getMapid());
            }
        }));
        recyclerView.setAdapter(adapter);
    }

    private void onRefresh() {
        refreshData();

    }

    private void onLoadMore() {
        loadData();
    }

    /**
     * Called on the main thread by the cache subscription; invalidating the options menu makes
     * onPrepareOptionsMenu recheck the box item against the new count. An empty result sets the
     * count to 0 and hides it.
     */
    private void updateListSize(List<CacheBox> list) {
        listSize = list.size();
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onDestroyView() {
        // Stops the subscription so updateListSize is no longer called once the view is gone.
        subscriptions.cancel();
        super.onDestroyView();
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        // Mirrors the presenter's flag onto the pull-to-refresh spinner, touching it only when the
        // state differs.
        if (swipeLayout.isRefreshing() != visible) {
            swipeLayout.setRefreshing(visible);
        }
    }

    @Override
    public void setRefreshVisible(boolean visible) {
        // Mirrors the flag onto the load-more footer, again only when the state differs.
        if (swipeLayout.isLoadingMore() != visible) {
            swipeLayout.setLoadingMore(visible);
        }
    }

    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        // Creates both presenters and adds them to the list passed in; onCreateView and the menu
        // code assume queryPresenter is set here first.
        queryPresenter = new DhzzC3ListPresenter<>(getActivity());
        detailPresenter = new DhzzPresenter2<>(getActivity());
        presenters.add(queryPresenter);
        presenters.add(detailPresenter);
    }


    private void reloadData() {
        // Refreshes from the presenter's current query; pull-to-refresh, the idle handler and
        // editor results all come here.
        queryPresenter.refreshDhzzC3List();
    }

    private void loadData() {
        // Requests the next page; the result arrives in showDhzzC3Page and is appended.
        queryPresenter.loadMoreDhzzC3();
    }

    private void refreshData() {
        reloadData();
    }

    @Override
    public void showDhzzC3(DhzzC3DTO c3) {
        // In selector mode the loaded record goes back in the result intent under KEY_CONTENT,
        // read by getDtoFromIntent, and the host finishes. Otherwise the editor opens with request
        // 61461, handled in onActivityResult.
        if (selectMode) {
            Intent intent = new Intent();
            intent.putExtra("KEY_CONTENT", c3);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            DhzzC3Activity.startEdit(getActivity(), 61461, c3);
        }
    }

    @Override
    public void showDhzzC3Page(Pager<DhzzC3DTO> page) {
        // Pages missing data, index or count are logged and dropped, leaving the current rows and
        // the load-more state unchanged.
        if (page == null || page.data == null || page.pageIndex == null || page.pageCount == null) {

            LogUtils.debug("列表数据异常");
            return;
        }

        // Page 1 replaces the rows, or empties them when it has none, so a refresh or new search
        // keeps no old rows; later pages only append.
        if (page.pageIndex == 1) {
            if (page.data == null || page.data.isEmpty()) {
                adapter.getItems().clear();
            } else {
                adapter.setItems(page.data);
            }
        } else {
            if (page.data != null && !page.data.isEmpty()) {
                List list = adapter.getItems();
                list.addAll(page.data);
                adapter.setItems(list);
            }
        }

        // Example: pageIndex 2 with pageCount 3 enables load-more, while 3 of 3 disables it, so
        // scrolling to the end stops requesting pages.
        if (page.pageIndex < page.pageCount) {
            swipeLayout.setLoadMoreEnabled(true);
        } else {
            swipeLayout.setLoadMoreEnabled(false);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Reloads after the editor opened with request 61461 returns RESULT_OK or
        // RESULT_FIRST_USER; any other result leaves the list as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 61461) {
            this.reloadData();
        } else if (resultCode == Activity.RESULT_FIRST_USER && requestCode == 61461) {
            this.reloadData();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The add, search and box items are looked up by id in onPrepareOptionsMenu, where each
        // lookup is null-checked.
        inflater.inflate(R.menu.menu_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Loaded again here so the visibility rules follow the current login state.
        final Account account = Account.loadDefault(getActivity());

        // Add is hidden in selector mode; search shows only when logged in; box shows only when
        // logged in, listSize is above 0 and not in selector mode.
        MenuItem item = menu.findItem(R.id.id_menu_add);
        if (item != null) {
            item.setVisible(!selectMode);
        }

        item = menu.findItem(R.id.id_menu_search);
        if (item != null) {
            item.setVisible(Account.isLogin(account));
        }

        item = menu.findItem(R.id.id_menu_box);
        if (item != null) {
            if (Account.isLogin(account)) {
                item.setVisible(listSize > 0 && !selectMode);
            } else {
                item.setVisible(false);
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    getActivity().onBackPressed();
                    return true;
                case R.id.id_menu_add:
                    // Uses request 61461 so that onActivityResult reloads the list after a record
                    // is created.
                    DhzzC3Activity.startNew(getActivity(), 61461, projectDto);
                    return true;

                case R.id.id_menu_box:
                    // Lists cached boxes of this record type, the same type string the
                    // subscription filters on.
                    CacheBoxDialogFragment boxDialogFragment = CacheBoxDialogFragment.newInstance(DhzzC3DTO.class.getSimpleName());
                    boxDialogFragment.show(getChildFragmentManager(), CacheBoxDialogFragment.class.getSimpleName());
                    return true;

                case R.id.id_menu_search:
                    // A new dialog is built on each tap; the content callback fills the fields
                    // from the presenter's query, and only OK writes them back.
                    searchDialog = new CustomDialog.Builder(getActivity())
                            .setContentView(R.layout.dialog_dhzz_c3_search, new CustomDialog.DialogContentCallback() {
                                @Override
                                public void onViewCreated(CustomDialog dialog) {
                                    FormInputField mapid = dialog.findViewById(R.id.mapid);
                                    FormInputField number = dialog.findViewById(R.id.number);
                                    FormInputField name = dialog.findViewById(R.id.name);
                                    FormInputField autoNo = dialog.findViewById(R.id.autoNo);
                                    FormInputField province = dialog.findViewById(R.id.province);
                                    FormInputField city = dialog.findViewById(R.id.city);
                                    FormInputField region = dialog.findViewById(R.id.region);
                                    FormInputField street = dialog.findViewById(R.id.street);
                                    FormInputField village = dialog.findViewById(R.id.village);
                                    FormInputField team = dialog.findViewById(R.id.team);
                                    FormOptionField timeType = dialog.findViewById(R.id.timeType);
                                    FormOptionField startTime = dialog.findViewById(R.id.startTime);
                                    FormOptionField endTime = dialog.findViewById(R.id.endTime);

                                    // Both defaults are today's date, because the calendar is set
                                    // to now and never moved; an empty range shows today from
                                    // 00:00:00 to 23:59:59.
                                    Date now = new Date();
                                    String defaultBeforeDate = DateUtils.formatDate(now);

                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(now);
                                    String defaultStartDate = DateUtils.formatDate(calendar.getTime());

                                    DhzzC3QO query = queryPresenter.getQuery();
                                    mapid.setText(query.getMapid());
                                    number.setText(query.getNumber());
                                    autoNo.setText(query.getAutoNo());
                                    name.setText(query.getName());

                                    if (TextUtils.isEmpty(query.getStartTime())) {
                                        startTime.setText(defaultStartDate + " 00:00:00");
                                    } else {
                                        startTime.setText(query.getStartTime());
                                    }
                                    if (TextUtils.isEmpty(query.getEndTime())) {
                                        endTime.setText(defaultBeforeDate + " 23:59:59");
                                    } else {
                                        endTime.setText(query.getEndTime());
                                    }

                                    province.setText(query.getProvince());
                                    city.setText(query.getCity());
                                    region.setText(query.getRegion());
                                    street.setText(query.getStreet());
                                    village.setText(query.getVillage());
                                    team.setText(query.getTeam());

                                    // Finds the label by the query's timeType turned into a string
                                    // key; an unknown value falls back to the first entry. The
                                    // range fields show only when timeType is not 0.
                                    KeyValue keyValue = KeyValue.findKey(timeTypeItems, "" + query.getTimeType());
                                    if (keyValue == null) keyValue = timeTypeItems.get(0);
                                    timeType.setText(keyValue.value);
                                    if (query.getTimeType() != 0) {
                                        startTime.setVisibility(View.VISIBLE);
                                        endTime.setVisibility(View.VISIBLE);
                                    } else {
                                        startTime.setVisibility(View.GONE);
                                        endTime.setVisibility(View.GONE);
                                    }

                                    // Choosing an option updates the label and toggles the range
                                    // fields; the query changes only when OK is pressed.
                                    timeType.setOnOptionClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            KeyValue keyValue = KeyValue.findValue(timeTypeItems, timeType.getText());
                                            DialogUtils.showSingleChoiceSimple(DhzzC3ListFragment.this.getChildFragmentManager(), timeTypeItems, keyValue == null ? null : keyValue.key, new DialogUtils.SingleSelectListener<KeyValue>() {
                                                @Override
                                                public void onSelect(KeyValue value) {
                                                    timeType.setText(value.value);
                                                    if (Integer.parseInt(value.key) != 0) {
                                                        startTime.setVisibility(View.VISIBLE);
                                                        endTime.setVisibility(View.VISIBLE);
                                                    } else {
                                                        startTime.setVisibility(View.GONE);
                                                        endTime.setVisibility(View.GONE);
                                                    }
                                                }
                                            });
                                        }
                                    });

                                    // Opens a date picker at the field's current date, parsed with
                                    // the yyyy-MM-dd pattern, or at today when the field is empty.
                                    // Calendar.MONTH is zero-based, hence the +1, and the picker's
                                    // month is formatted as given: month 7 and day 5 become "07"
                                    // and "05", and 00:00:00 marks the start of the day.
                                    startTime.setOnOptionClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String text = startTime.getText();
                                            Calendar calendar = Calendar.getInstance();
                                            if (!TextUtils.isEmpty(text)) {
                                                calendar.setTime(DateUtils.parse("yyyy-MM-dd", text));
                                            }
                                            DialogUtils.showDatePickerDialog(getActivity(), (year, month, day) -> {
                                                String date = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
                                                startTime.setText(date + " 00:00:00");
                                            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
                                        }
                                    });

                                    // Same picker as the start field, but the 23:59:59 suffix
                                    // makes the chosen end day fully included.
                                    endTime.setOnOptionClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String text = endTime.getText();
                                            Calendar calendar = Calendar.getInstance();
                                            if (!TextUtils.isEmpty(text)) {
                                                calendar.setTime(DateUtils.parse("yyyy-MM-dd", text));
                                            }
                                            DialogUtils.showDatePickerDialog(getActivity(), (year, month, day) -> {
                                                String date = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
                                                endTime.setText(date + " 23:59:59");
                                            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
                                        }
                                    });
                                }
                            })
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setGravity(Gravity.CENTER)
                            .setClickIds(R.id.btnCancel, R.id.btnOk)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    switch (view.getId()) {
                                        case R.id.btnCancel:
                                            // Cancel closes the dialog and leaves the query
                                            // unchanged.
                                            searchDialog.dismiss();
                                            break;
                                        case R.id.btnOk:
                                            FormInputField mapid = searchDialog.findViewById(R.id.mapid);
                                            FormInputField number = searchDialog.findViewById(R.id.number);
                                            FormInputField name = searchDialog.findViewById(R.id.name);
                                            FormInputField autoNo = searchDialog.findViewById(R.id.autoNo);
                                            FormInputField province = searchDialog.findViewById(R.id.province);
                                            FormInputField city = searchDialog.findViewById(R.id.city);
                                            FormInputField region = searchDialog.findViewById(R.id.region);
                                            FormInputField street = searchDialog.findViewById(R.id.street);
                                            FormInputField village = searchDialog.findViewById(R.id.village);
                                            FormInputField team = searchDialog.findViewById(R.id.team);
                                            FormOptionField timeType = searchDialog.findViewById(R.id.timeType);
                                            FormOptionField startTime = searchDialog.findViewById(R.id.startTime);
                                            FormOptionField endTime = searchDialog.findViewById(R.id.endTime);

                                            // Writes every field back into the object returned by
                                            // getQuery, replacing any earlier filter values,
                                            // including the project-seeded ones with the same
                                            // names.
                                            DhzzC3QO query = queryPresenter.getQuery();
                                            query.setMapid(mapid.getText());
                                            query.setNumber(number.getText());
                                            query.setName(name.getText());
                                            query.setAutoNo(autoNo.getText());
                                            query.setProvince(province.getText());
                                            query.setCity(city.getText());
                                            query.setRegion(region.getText());
                                            query.setStreet(street.getText());
                                            query.setVillage(village.getText());
                                            query.setTeam(team.getText());

                                            // Maps the shown label back to its key; an unknown
                                            // label falls back to key 0.
                                            KeyValue keyValue = KeyValue.findValue(timeTypeItems, timeType.getText());
                                            if (keyValue == null) keyValue = timeTypeItems.get(0);
                                            query.setTimeType(Integer.parseInt(keyValue.key));
                                            // Key 0 clears both times so no time range is set;
                                            // otherwise the fields' text is used, even when it is
                                            // still the default shown for today.
                                            if (query.getTimeType() == 0) {
                                                query.setStartTime(null);
                                                query.setEndTime(null);
                                            } else {
                                                query.setStartTime(startTime.getText());
                                                query.setEndTime(endTime.getText());
                                            }

                                            // Passes the edited query to the presenter, then
                                            // refreshes so the list starts over under the new
                                            // filter.
                                            queryPresenter.searchDhzzC3List(query);
                                            queryPresenter.refreshDhzzC3List();
                                            searchDialog.dismiss();
                                            break;
                                    }
                                }
                            })
                            .build();
                    searchDialog.show();
                    return true;
            }
        } catch (Exception e) {
            // Exceptions thrown while handling the selection are printed, and false reports the
            // item as not handled.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host becomes the selection set only when it implements SelectableSet; otherwise
        // callback stays null and taps always open records.
        if (context instanceof SelectableSet) {
            callback= (SelectableSet)context;
        }

        // projectDto and selectMode are set here so onCreateView, which runs later, can use them.
        Bundle bundle = getArguments();
        if (bundle != null) {
            projectDto = (DhzzProjectDTO) bundle.getSerializable("KEY_CONTENT");
            String loadType = bundle.getString("KEY_LOAD_TYPE");
            if ("selector".equals(loadType)) {
                selectMode = true;
            }
        }
    }

    /**
     * Binds one DhzzC3DTO per row and passes taps and selection checks to the Validator given by
     * the fragment; it keeps no selection state itself.
     */
    public static class DhzzC3ItemBinder extends ItemViewBinder<DhzzC3DTO, DhzzC3ItemBinder.ItemViewHolder> {
        Context context;
        Validator<DhzzC3DTO> itemCallback;

        public DhzzC3ItemBinder(Context context, Validator<DhzzC3DTO> itemCallback) {
            this.context = context;
            this.itemCallback = itemCallback;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextView numberView;
            private TextView locationView;
            private TextView nameView;
            /*  编号  */
            private TextView autoNoView;
            /*  更新时间  */
            private TextView updateTimeView;

            public RelativeLayout contentLayout;
            public View rootView;

            /**
             * rootView keeps the whole row, which carries the record tag and the click listener.
             */
            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                bindViews(itemView);
            }

            void bindViews(View itemView) {
                locationView = itemView.findViewById(R.id.location);
                contentLayout = itemView.findViewById(R.id.layoutContent);
                numberView = itemView.findViewById(R.id.number);
                nameView = itemView.findViewById(R.id.name);
                autoNoView = itemView.findViewById(R.id.autoNo);
                updateTimeView = itemView.findViewById(R.id.updateTime);
            }
        }

        @Override
        protected void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, @NonNull DhzzC3DTO content) {
            // Builds the location line from province down to village with " > " between the parts;
            // the line is hidden when the joined text is empty.
            String location = TextFormatter.joinArgs(" > ", "---", "",
                    content.getProvince(),
                    content.getCity(),
                    content.getRegion(),
                    content.getStreet(),
                    content.getVillage()
            );
            itemViewHolder.locationView.setVisibility(TextUtils.isEmpty(location) ? View.GONE : View.VISIBLE);
            itemViewHolder.locationView.setText(location);

            bindText(itemViewHolder.numberView, content.getNumber());
            bindText(itemViewHolder.nameView, content.getName());
            bindText(itemViewHolder.autoNoView, content.getAutoNo());
            bindText(itemViewHolder.updateTimeView, content.getLastUpdateTime());

            // Stores the bound record on the row so the one shared clickListener can tell which
            // record was tapped; a recycled row gets the new record on each bind.
            itemViewHolder.rootView.setTag(R.id.btnOpen, content);
            itemViewHolder.rootView.setOnClickListener(clickListener);

            // Selected rows get the pressed backgrounds on both the content and location areas;
            // rebinding restores the normal ones when the test fails.
            if (itemCallback.test(content)) {
                itemViewHolder.contentLayout.setBackgroundResource(R.drawable.card_bg_left_pressed);
                itemViewHolder.locationView.setBackgroundResource(R.drawable.card_bg_half_right_pressed);
            } else {
                itemViewHolder.contentLayout.setBackgroundResource(R.drawable.card_bg_left);
                itemViewHolder.locationView.setBackgroundResource(R.drawable.card_bg_half_right);
            }
        }

        @NonNull
        @Override
        protected ItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.recycle_item_dhzz_c3, parent, false);
            return new ItemViewHolder(view);
        }

        /**
         * Skips views missing from the layout and shows an empty string for null or empty text.
         */
        void bindText(TextView textView, String text) {
            if (textView != null) {
                textView.setText(TextUtils.isEmpty(text) ? "" : text);
            }
        }

        /**
         * Shared by all rows; rows without a record tag, or a binder without a callback, are
         * ignored.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DhzzC3DTO content = (DhzzC3DTO) view.getTag(R.id.btnOpen);
                if (content != null && itemCallback != null) {
                    itemCallback.accept(content);
                }
            }
        };
    }
}
