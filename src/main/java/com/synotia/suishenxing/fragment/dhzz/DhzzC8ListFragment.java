/*
 * Shows a paged list of DhzzC8DTO records for an optional DhzzProjectDTO, with pull-to-refresh,
 * scroll-triggered loading of later pages and a search dialog that edits the query held by
 * DhzzC8ListPresenter. The factory methods store the project and mode in the arguments, onAttach
 * reads them, and onCreateView seeds the query, builds the list and posts the first refresh; the
 * presenter then calls back into showPage, showRefresh and showLoadMore. A tapped row either
 * toggles membership in the host's SelectableSet or goes to DhzzC8Presenter, whose showItem
 * returns the record to the caller or opens the edit form. A live ObjectBox query counts the
 * user's cached CacheBox entries of this type to decide whether the box menu item is shown.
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
import com.synotia.suishenxing.activity.dhzz.DhzzC8Activity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.dhzz.DhzzC8DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC8QO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.fragment.CacheBoxDialogFragment;
import com.synotia.suishenxing.mvp.presenter.DhzzC8ListPresenter;
import com.synotia.suishenxing.mvp.presenter.DhzzC8Presenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.tubb.smrv.SwipeMenuRecyclerView;

import app.contract.DhzzC8Contract;
import app.contract.DhzzC8ListContract;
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
 * Fragment that acts as the view for both presenters: the list presenter drives paging and
 * searching, and the item presenter answers row taps through showItem. It must be hosted by an
 * AppCompatActivity with an action bar, since onCreateView casts the activity and enables its home
 * button.
 */
public class DhzzC8ListFragment extends BaseMvpFragment2 implements DhzzC8ListContract.View2, DhzzC8Contract.View2 {

    private View spaceView;
    /**
     * Hosts both gestures: a pull-down calls onRefresh, and a pull-up or the scroll listener calls
     * onLoadMore; load-more stays disabled until showPage learns that a later page exists.
     */
    private SwipeToLoadLayout swipeLayout;
    private SwipeMenuRecyclerView recyclerView;
    /**
     * Kept in a field so the OK handler, which runs outside the dialog's onViewCreated, can look
     * up the search fields again.
     */
    private CustomDialog searchDialog;
    private DhzzC8ListPresenter queryPresenter;
    private Account account;
    /**
     * Holds the loaded rows; showPage replaces or extends its item list.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * Collects the ObjectBox subscription made in onCreateView so onDestroyView can cancel it
     * together with the view.
     */
    private DataSubscriptionList subscription = new DataSubscriptionList();
    /**
     * Number of CacheBox entries last delivered by the observer; the box menu item is shown only
     * while it is above zero.
     */
    private int itemCount;
    /**
     * The hosting activity when it implements SelectableSet, else null; multi-select toggling and
     * highlighting do nothing without it.
     */
    private SelectableSet host;
    /**
     * Project taken from the arguments; it seeds the query and is passed to the new-record form.
     * May be null.
     */
    private DhzzProjectDTO project;
    private DhzzC8Presenter selectPresenter;
    /**
     * True when the arguments carry the selector load type; a chosen record is then returned to
     * the activity instead of opened for editing, and the add and box menu items are hidden.
     */
    private boolean selectorMode = false;
    /**
     * Read back from the arguments in onAttach, so the value survives recreation of the fragment.
     */
    private boolean multiSelect = false;
    /**
     * Time filter choices as key and label; the key is parsed into the query's timeType, and key
     * "0" means no time range, which hides the start and end fields and clears both bounds on
     * search.
     */
    private static final List<KeyValue> TIME_TYPE_OPTIONS = new ArrayList<KeyValue>() {
        {
            add(new KeyValue("0", "默认全部"));
            add(new KeyValue("1", "填表日期"));
            add(new KeyValue("2", "发生时间"));
            add(new KeyValue("3", "创建时间"));
            add(new KeyValue("4", "更新时间"));
        }
    };

    /**
     * Plain list mode: only the project, if any, goes into the arguments, so onAttach leaves
     * selectorMode and multiSelect false.
     */
    public static DhzzC8ListFragment newInstance(DhzzProjectDTO dhzzProjectDTO) {

        DhzzC8ListFragment fragment = new DhzzC8ListFragment();
        Bundle args = new Bundle();
        if (dhzzProjectDTO != null) {
            args.putSerializable("KEY_CONTENT", dhzzProjectDTO);
        }
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Selector mode: the extra load type makes showItem finish the activity with the chosen record
     * instead of opening it.
     */
    public static DhzzC8ListFragment newSelectFragment(DhzzProjectDTO dhzzProjectDTO) {

        DhzzC8ListFragment fragment = new DhzzC8ListFragment();
        Bundle args = new Bundle();
        if (dhzzProjectDTO != null) {
            args.putSerializable("KEY_CONTENT", dhzzProjectDTO);
        }
        args.putString("KEY_LOAD_TYPE", "selector");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Selector mode with multi-select: taps toggle rows in the host's SelectableSet when the
     * activity provides one.
     */
    public static DhzzC8ListFragment newMultiSelectFragment(DhzzProjectDTO dhzzProjectDTO) {
        DhzzC8ListFragment fragment = new DhzzC8ListFragment();
        // multiSelect is set on this instance directly and is also stored in the arguments bundle.
        fragment.multiSelect = true;
        Bundle args = new Bundle();
        if (dhzzProjectDTO != null) {
            args.putSerializable("KEY_CONTENT", dhzzProjectDTO);
        }
        args.putString("KEY_LOAD_TYPE", "selector");
        args.putBoolean("KEY_MULTI_SELECT", true);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Reads back the record that showItem puts into a result intent under the same key; returns
     * null when the key is absent.
     */
    public static DhzzC8DTO getDtoFromIntent(Intent data) {
        if (data.getExtras().containsKey("KEY_CONTENT")) {
            return (DhzzC8DTO) data.getSerializableExtra("KEY_CONTENT");
        }
        return null;
    }



    /**
     * Wires the refresh and load-more gestures, the end-of-list scroll check and the adapter. The
     * row callback reaches selectPresenter only when a row is tapped, after bindPresenters has
     * run.
     */
    private void initViews(View rootView) {
        spaceView = rootView.findViewById(R.id.layoutSpace);
        spaceView.setOnClickListener(DhzzC8ListFragment::onLayoutSpaceClick);

        swipeLayout = rootView.findViewById(R.id.swipe_refresh);
        swipeLayout.setOnRefreshListener(this::onRefresh);
        swipeLayout.setOnLoadMoreListener(this::onLoadMore);
        recyclerView = rootView.findViewById(R.id.swipe_target);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 到达底部滑动加载更多功能
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1 == adapter.getItemCount()) {
                    if (swipeLayout.isLoadMoreEnabled() && !swipeLayout.isLoadingMore()) {
                        swipeLayout.setLoadingMore(true);
                    }
                }
            }
        });
        // Stays disabled until showPage reports that pageIndex is below pageCount.
        swipeLayout.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The Validator serves two roles: test decides highlighting while the binder binds a row,
        // and accept handles a tap on that row.
        adapter.register(DhzzC8DTO.class, new DhzzC8ItemBinder(getActivity(), new Validator<DhzzC8DTO>() {
            @Override
            public boolean test(DhzzC8DTO t) {
                // A row counts as selected only in multi-select mode with a host set, so outside
                // that mode no row is highlighted.
                if (multiSelect && host != null) {
                    return host.contains(t);
                }
                return false;
            }

            @Override
            public void accept(DhzzC8DTO dto) {
                if (dto == null) return;
                // Tapping toggles the row in the host set and then redraws every row, because the
                // highlight is read from the set during binding. Outside multi-select, the
                // record is loaded by its mapid and then passed to showItem.
                if (multiSelect && host != null) {
                    if (test(dto)) {
                        host.remove(dto);
                    } else {
                        host.add(dto);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    selectPresenter.onDelete(dto.getMapid());
                }
            }
        }));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Observer for the CacheBox query; stores the count and invalidates the options menu so
     * onPrepareOptionsMenu re-evaluates the box item.
     */
    private void onItemsLoaded(List<CacheBox> items) {
        itemCount = items.size();
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Creates both presenters for the current activity and registers them in the list passed in;
     * queryPresenter is null until this runs, and onCreateView reads it, so this must happen
     * first.
     */
    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        queryPresenter = new DhzzC8ListPresenter<>(getActivity());
        selectPresenter = new DhzzC8Presenter<>(getActivity());
        presenters.add(queryPresenter);
        presenters.add(selectPresenter);
    }

    /**
     * Receives a page from the list presenter. A page with missing data, pageIndex or pageCount is
     * logged and dropped without changing the rows or the load-more state.
     */
    @Override
    public void showPage(Pager<DhzzC8DTO> dhzzC8DTOPager) {
        if(dhzzC8DTOPager == null || dhzzC8DTOPager.data == null || dhzzC8DTOPager.pageIndex == null || dhzzC8DTOPager.pageCount == null) {
            LogUtils.debug("列表数据异常");
            return;
        }
        // Page 1 replaces the rows, and an empty page 1 clears them; later pages are appended to
        // the existing rows, and an empty later page leaves them as they are.
        if (dhzzC8DTOPager.pageIndex == 1) { // 如果是第一页，则重新设置items
            if(dhzzC8DTOPager.data == null || dhzzC8DTOPager.data.isEmpty()) {
                adapter.getItems().clear();
            }else {
                adapter.setItems(dhzzC8DTOPager.data);
            }
        } else { // 如果不是第一页，则在原来的的基础上增加新数据
            if(dhzzC8DTOPager.data != null && !dhzzC8DTOPager.data.isEmpty()) {
                List items = adapter.getItems();
                items.addAll(dhzzC8DTOPager.data);
                adapter.setItems(items);
            }
        }
        // Load-more stays on while pages remain, e.g. page 2 of 3 enables it and page 3 of 3
        // disables it.
        if (dhzzC8DTOPager.pageIndex < dhzzC8DTOPager.pageCount) {
            swipeLayout.setLoadMoreEnabled(true);
        } else {
            swipeLayout.setLoadMoreEnabled(false);
        }
        // A full redraw follows every accepted page, whether rows were replaced, appended or left
        // unchanged.
        adapter.notifyDataSetChanged();
    }

    /**
     * Called by the item presenter with a record. In selector mode the record goes back to the
     * caller as an OK result under KEY_CONTENT, readable by getDtoFromIntent; otherwise the edit
     * form opens with request code 61466, which onActivityResult watches.
     */
    @Override
    public void showItem(DhzzC8DTO dhzzC8DTO) {
        if(selectorMode) {
            Intent data = new Intent();
            data.putExtra("KEY_CONTENT", dhzzC8DTO);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }else {
            DhzzC8Activity.startEditForm(getActivity(), 61466, dhzzC8DTO);
        }
    }

    /**
     * Changes the indicator only when its state differs, so repeated calls with the same value do
     * nothing.
     */
    @Override
    public void showRefresh(boolean refresh) {
        if (swipeLayout.isRefreshing() != refresh) {
            swipeLayout.setRefreshing(refresh);
        }
    }

    /**
     * Same guard as showRefresh, applied to the load-more indicator.
     */
    @Override
    public void showLoadMore(boolean loadMore) {
        if (swipeLayout.isLoadingMore() != loadMore) {
            swipeLayout.setLoadingMore(loadMore);
        }
    }

    /**
     * Forms started with request code 61466, new or edit, trigger a refresh from the first page
     * when they end with RESULT_OK or RESULT_FIRST_USER; other results leave the list as is. Every
     * result is still passed on to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 61466) {
            reloadData();
        } else if (resultCode == Activity.RESULT_FIRST_USER && requestCode == 61466) {
            reloadData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the host and the arguments before the view is created, so onCreateView and the menu
     * see the final project and modes.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // host stays null for activities that do not implement SelectableSet.
        if (context instanceof SelectableSet) {
            host = (SelectableSet) context;
        }
        Bundle args = getArguments();
        if (args != null) {
            project = (DhzzProjectDTO) args.getSerializable("KEY_CONTENT");
            String loadType = args.getString("KEY_LOAD_TYPE");
            if ("selector".equals(loadType)) {
                selectorMode = true;
            }
            // Defaults to the current field, so a value set directly by newMultiSelectFragment is
            // kept when the key is missing.
            multiSelect = args.getBoolean("KEY_MULTI_SELECT", multiSelect);
        }
    }

    /**
     * Visibility of the inflated items is decided later in onPrepareOptionsMenu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Order matters here: the query is seeded from the project, the views are built, the cache
     * observer is registered, and the first load is deferred until the main thread is idle.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_loadmore_with_swipemenu, container, false);
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (project != null) {
            // Copies matching properties of the project into the current query, skipping null
            // values and copy errors; the mapping sends the project's mapid into the query's
            // projectId.
            DhzzC8QO query = queryPresenter.getQuery();
            CopyOptions copyOptions = CopyOptions.create().ignoreNullValue().ignoreError().setFieldMapping(new HashMap<String, String>() {
                {
                    put("mapid", "projectId");
                }
            });
            BeanUtil.copyProperties(project, query, copyOptions);
            // Clears the query's own mapid after the copy, so the project's id is carried only in
            // projectId and no record id filter is set.
            query.setMapid(null);
            queryPresenter.onQuery(query);
        }

        account = Account.loadDefault(getActivity());
        initViews(view);
        // Only logged-in users get the cache observer; otherwise itemCount stays 0 and the box
        // item is hidden anyway.
        if (Account.isLogin(account)) {
            // Live query for this user's CacheBox entries whose type is this DTO's simple class
            // name, both matched case-sensitively. Results arrive on the main thread through
            // onItemsLoaded, errors are only printed, and the subscription joins the list
            // cancelled in onDestroyView.
            MyApplication.cacheBoxBox().query()
                    .equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type, DhzzC8DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .subscribe(subscription)
                    .on(AndroidScheduler.mainThread())
                    .onError(new ErrorObserver() {
                        @Override
                        public void onError(Throwable th) {
                            th.printStackTrace();
                        }
                    })
                    .observer(this::onItemsLoaded);
        }
        // Defers the first page load until the main looper has no pending messages; returning
        // false removes the handler, so it fires once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                reloadData();
                return false;
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels the ObjectBox observer before the view goes away, so onItemsLoaded is not called
        // for a destroyed view.
        subscription.cancel();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch runs inside this try block; any exception is printed and the item is then
        // reported as not handled.
        try {
            switch (item.getItemId()) {
                case R.id.id_menu_add:
                    // 增加添加功能
                    DhzzC8Activity.startNewForm(getActivity(), 61466, project);
                    return true;
                case R.id.id_menu_search:
                    // 增加搜索功能
                    searchDialog = new CustomDialog.Builder(getActivity())
                            .setContentView(R.layout.dialog_dhzz_c8_search, new CustomDialog.DialogContentCallback() {
                                @Override
                                public void onViewCreated(CustomDialog dialog) {
                                    final FormInputField mapIdField = dialog.findViewById(R.id.mapid);
                                    final FormInputField numberField = dialog.findViewById(R.id.number);
                                    final FormInputField nameField = dialog.findViewById(R.id.name);
                                    final FormInputField autoNoField = dialog.findViewById(R.id.autoNo);

                                    final FormInputField provinceField = dialog.findViewById(R.id.province);
                                    final FormInputField cityField = dialog.findViewById(R.id.city);
                                    final FormInputField regionField = dialog.findViewById(R.id.region);
                                    final FormInputField streetField = dialog.findViewById(R.id.street);
                                    final FormInputField villageField = dialog.findViewById(R.id.village);
                                    final FormInputField teamField = dialog.findViewById(R.id.team);
                                    final FormOptionField timeTypeField = dialog.findViewById(R.id.timeType);
                                    final FormOptionField startTimeField = dialog.findViewById(R.id.startTime);
                                    final FormOptionField endTimeField = dialog.findViewById(R.id.endTime);
                                    Date date = new Date();
                                    String today = DateUtils.format(date); // 今天
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(date);
                                    date = cal.getTime();
                                    String local = DateUtils.format(date);

                                    // Fields are filled from the current query, so reopening the
                                    // dialog shows the last search.
                                    DhzzC8QO query = queryPresenter.getQuery();
                                    mapIdField.setText(query.getMapid());
                                    numberField.setText(query.getNumber());
                                    autoNoField.setText(query.getAutoNo());
                                    nameField.setText(query.getName());
                                    // An empty start or end time defaults to today at 00:00:00 and
                                    // 23:59:59, covering the whole day.
                                    if (TextUtils.isEmpty(query.getStartTime())) {
                                        startTimeField.setText(local + " 00:00:00");
                                    } else {
                                        startTimeField.setText(query.getStartTime());
                                    }
                                    if (TextUtils.isEmpty(query.getEndTime())) {
                                        endTimeField.setText(today + " 23:59:59");
                                    } else {
                                        endTimeField.setText(query.getEndTime());
                                    }

                                    provinceField.setText(query.getProvince());
                                    cityField.setText(query.getCity());
                                    regionField.setText(query.getRegion());
                                    streetField.setText(query.getStreet());
                                    villageField.setText(query.getVillage());
                                    teamField.setText(query.getTeam());
                                    // The stored int timeType is matched by its string key, e.g. 3
                                    // becomes "3" and shows that option's label; an unknown type
                                    // falls back to the first option.
                                    KeyValue selected = KeyValue.findKey(TIME_TYPE_OPTIONS, query.getTimeType() + "");
                                    if (selected == null) selected = TIME_TYPE_OPTIONS.get(0);
                                    timeTypeField.setText(selected.value);
                                    // The start and end fields are visible only for a time type
                                    // other than 0.
                                    if (query.getTimeType() != 0) {
                                        startTimeField.setVisibility(View.VISIBLE);
                                        endTimeField.setVisibility(View.VISIBLE);
                                    } else {
                                        startTimeField.setVisibility(View.GONE);
                                        endTimeField.setVisibility(View.GONE);
                                    }

                                    timeTypeField.setOnOptionClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The picker preselects the type shown in the field.
                                            // A choice made here changes only the field until OK
                                            // is pressed.
                                            KeyValue selected = KeyValue.findValue(TIME_TYPE_OPTIONS, timeTypeField.getText());
                                            DialogUtils.showSingleChoiceSimple(getChildFragmentManager(), TIME_TYPE_OPTIONS,
                                                    selected == null ? null : selected.key, new DialogUtils.SingleSelectListener<KeyValue>() {
                                                        @Override
                                                        public void onSelect(KeyValue item) {
                                                            timeTypeField.setText(item.value);
                                                            // Same visibility rule as when the dialog opened,
                                                            // applied to the newly chosen key.
                                                            if (Integer.parseInt(item.key) != 0) {
                                                                startTimeField.setVisibility(View.VISIBLE);
                                                                endTimeField.setVisibility(View.VISIBLE);
                                                            } else {
                                                                startTimeField.setVisibility(View.GONE);
                                                                endTimeField.setVisibility(View.GONE);
                                                            }
                                                        }
                                                    });
                                        }
                                    });

                                    startTimeField.setOnOptionClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The picker opens at the field's date when the field
                                            // has text, else at today.
                                            String text = startTimeField.getText();
                                            Calendar calendar = Calendar.getInstance();
                                            if (!TextUtils.isEmpty(text)) {
                                                Date date = DateUtils.parse("yyyy-MM-dd", text);
                                                calendar.setTime(date);
                                            }
                                            // Calendar months count from 0, so one is added before
                                            // the month is passed; the callback pads each part to
                                            // two digits, e.g. month 3 and day 7 give 03 and 07,
                                            // and appends 00:00:00 so the bound starts at
                                            // midnight.
                                            DialogUtils.showDatePickerDialog(getActivity(),
                                                    (year, month, day) -> {
                                                        String date = String.format("%02d", year) + "-"
                                                                + String.format("%02d", month) + "-"
                                                                + String.format("%02d", day);
                                                        startTimeField.setText(date + " 00:00:00");
                                                    },
                                                    calendar.get(Calendar.YEAR),
                                                    calendar.get(Calendar.MONTH) + 1,
                                                    calendar.get(Calendar.DAY_OF_MONTH));
                                        }
                                    });

                                    endTimeField.setOnOptionClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String text = endTimeField.getText();
                                            Calendar calendar = Calendar.getInstance();
                                            if (!TextUtils.isEmpty(text)) {
                                                Date date = DateUtils.parse("yyyy-MM-dd", text);
                                                calendar.setTime(date);
                                            }
                                            // Mirrors the start picker but appends 23:59:59, so
                                            // the chosen day is included up to its last second.
                                            DialogUtils.showDatePickerDialog(getActivity(),
                                                    (year, month, day) -> {
                                                        String date = String.format("%02d", year) + "-"
                                                                + String.format("%02d", month) + "-"
                                                                + String.format("%02d", day);
                                                        endTimeField.setText(date + " 23:59:59");
                                                    },
                                                    calendar.get(Calendar.YEAR),
                                                    calendar.get(Calendar.MONTH) + 1,
                                                    calendar.get(Calendar.DAY_OF_MONTH));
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
                                public void onClick(View v) {
                                    switch (v.getId()) {
                                        case R.id.btnOk:
                                            // The views are looked up again through searchDialog
                                            // because the variables in onViewCreated are local to
                                            // that callback.
                                            final FormInputField mapIdField = searchDialog.findViewById(R.id.mapid);
                                            final FormInputField numberField = searchDialog.findViewById(R.id.number);
                                            final FormInputField nameField = searchDialog.findViewById(R.id.name);
                                            final FormInputField autoNoField = searchDialog.findViewById(R.id.autoNo);

                                            final FormInputField provinceField = searchDialog.findViewById(R.id.province);
                                            final FormInputField cityField = searchDialog.findViewById(R.id.city);
                                            final FormInputField regionField = searchDialog.findViewById(R.id.region);
                                            final FormInputField streetField = searchDialog.findViewById(R.id.street);
                                            final FormInputField villageField = searchDialog.findViewById(R.id.village);
                                            final FormInputField teamField = searchDialog.findViewById(R.id.team);
                                            final FormOptionField timeTypeField = searchDialog.findViewById(R.id.timeType);
                                            final FormOptionField startTimeField = searchDialog.findViewById(R.id.startTime);
                                            final FormOptionField endTimeField = searchDialog.findViewById(R.id.endTime);

                                            DhzzC8QO query = queryPresenter.getQuery();
                                            query.setMapid(mapIdField.getText());
                                            query.setNumber(numberField.getText());
                                            query.setName(nameField.getText());
                                            query.setAutoNo(autoNoField.getText());

                                            query.setProvince(provinceField.getText());
                                            query.setCity(cityField.getText());
                                            query.setRegion(regionField.getText());
                                            query.setStreet(streetField.getText());
                                            query.setVillage(villageField.getText());
                                            query.setTeam(teamField.getText());
                                            // The label shown in the field is mapped back to its
                                            // key; an unmatched label falls back to key 0.
                                            KeyValue selected = KeyValue.findValue(TIME_TYPE_OPTIONS, timeTypeField.getText());
                                            if (selected == null) selected = TIME_TYPE_OPTIONS.get(0);
                                            query.setTimeType(Integer.parseInt(selected.key));
                                            // Type 0 clears both bounds so no time range is set;
                                            // any other type copies the bounds shown in the
                                            // fields.
                                            if (query.getTimeType() == 0) {
                                                query.setStartTime(null);
                                                query.setEndTime(null);
                                            } else {
                                                query.setStartTime(startTimeField.getText());
                                                query.setEndTime(endTimeField.getText());
                                            }
                                            // onQuery receives the edited query before onRefresh
                                            // is called, so the refresh starts after the new
                                            // filters are in place.
                                            queryPresenter.onQuery(query);
                                            queryPresenter.onRefresh();
                                            // 发起查询刷新
                                            searchDialog.dismiss();
                                            break;
                                        case R.id.btnCancel:
                                            searchDialog.dismiss();
                                            break;
                                    }
                                }
                            })
                            .build();
                    searchDialog.show();
                    return true;
                case R.id.id_menu_box:
                    // Opens the cache dialog for this DTO's simple class name, the same type
                    // string the CacheBox observer filters on.
                    CacheBoxDialogFragment.newInstance(DhzzC8DTO.class.getSimpleName())
                            .show(getChildFragmentManager(), CacheBoxDialogFragment.class.getSimpleName());
                    return true;
                case android.R.id.home:
                    // The home arrow enabled in onCreateView acts as back.
                    getActivity().onBackPressed();
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs after each invalidateOptionsMenu, e.g. from onItemsLoaded. The login state is reloaded
     * here rather than read from the field, and an item is skipped when the inflated menu lacks
     * it.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Account account = Account.loadDefault(getActivity());
        MenuItem addMenu = menu.findItem(R.id.id_menu_add);
        if (addMenu != null) {
            addMenu.setVisible(!selectorMode);
        }
        MenuItem searchMenu = menu.findItem(R.id.id_menu_search);
        if (searchMenu != null) {
            searchMenu.setVisible(Account.isLogin(account));
        }
        MenuItem boxMenu = menu.findItem(R.id.id_menu_box);
        if (boxMenu != null) {
            if (Account.isLogin(account)) {
                // The box item needs a logged-in user, at least one cached entry and list mode.
                boxMenu.setVisible(itemCount > 0 && !selectorMode);
            } else {
                boxMenu.setVisible(false);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    private static void onLayoutSpaceClick(View v) {

    }

    /**
     * Pull-to-refresh and reloadData both restart from the first page through the presenter.
     */
    private void onRefresh() {
        reloadData();
    }

    /**
     * Asks the presenter for the next page; showPage appends it to the rows.
     */
    private void onLoadMore() {
        queryPresenter.onLoadMore();
    }

    private void reloadData() {
        queryPresenter.onRefresh();
    }

    /**
     * Binds DhzzC8DTO rows for the MultiTypeAdapter. It keeps no selection state itself: the
     * Validator supplies both the highlight test and the tap action.
     */
    public static class DhzzC8ItemBinder extends ItemViewBinder<DhzzC8DTO, DhzzC8ItemBinder.DhzzC8ViewHolder> {

        /**
         * One listener is shared by all rows; the row's item is read from the tag stored under
         * R.id.btnOpen during binding, so a recycled view reports the item it was last bound to.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DhzzC8DTO item = (DhzzC8DTO) v.getTag(R.id.btnOpen);
                if (item != null && callback != null) {
                    callback.accept(item);
                }
            }
        };
        Context context;
        Validator<DhzzC8DTO> callback;

        public DhzzC8ItemBinder(Context context, Validator<DhzzC8DTO> callback) {
            this.context = context;
            this.callback = callback;
        }

        @NonNull
        @Override
        protected DhzzC8ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
            View view = layoutInflater.inflate(R.layout.recycle_item_dhzz_c8, parent, false);
            return new DhzzC8ViewHolder(view);
        }

        /**
         * Rebinds every field on each call, the background included, because row views are
         * recycled between items.
         */
        @Override
        protected void onBindViewHolder(@NonNull DhzzC8ViewHolder holder, @NonNull DhzzC8DTO item) {

            // Province through village are joined with " > "; the location line is hidden when the
            // result is empty.
            String location = TextFormatter.joinArgs(" > ", "---", "",
                    item.getProvince(), item.getCity(), item.getRegion(),
                    item.getStreet(), item.getVillage());
            holder.getLocationView().setVisibility(TextUtils.isEmpty(location) ? View.GONE : View.VISIBLE);
            holder.getLocationView().setText(location);
            setTextOrEmpty(holder.getNumberView(), item.getNumber());
            setTextOrEmpty(holder.getNameView(), item.getName());
            setTextOrEmpty(holder.getAutoNoView(), item.getAutoNo());
            setTextOrEmpty(holder.getUpdateTimeView(), item.getLastUpdateTime());
            // Stores the item on the row for the shared click listener.
            holder.view.setTag(R.id.btnOpen, item);
            holder.view.setOnClickListener(clickListener);
            // A row the validator accepts gets the pressed backgrounds on both the content block
            // and the location line; any other row gets the normal ones.
            if (callback.test(item)) {
                holder.contentLayout.setBackgroundResource(R.drawable.card_bg_left_pressed);
                holder.getLocationView().setBackgroundResource(R.drawable.card_bg_half_right_pressed);
            } else {
                holder.contentLayout.setBackgroundResource(R.drawable.card_bg_left);
                holder.getLocationView().setBackgroundResource(R.drawable.card_bg_half_right);
            }

        }

        /**
         * Shows an empty string for null or empty text and ignores a missing view.
         */
        void setTextOrEmpty(TextView view, String text) {
            if (view != null) {
                view.setText(TextUtils.isEmpty(text) ? "" : text);
            }
        }

        /**
         * Looks up the row's views once per inflated layout, so binding does not repeat the
         * lookups.
         */
        class DhzzC8ViewHolder extends RecyclerView.ViewHolder {
            public View view;

            private TextView locationView;
            private TextView numberView;
            private TextView nameView;
            private TextView autoNoView;
            private TextView updateTimeView;
            /**
             * Public so the binder can set its background directly.
             */
            public RelativeLayout contentLayout;

            public DhzzC8ViewHolder(@NonNull View itemView) {
                super(itemView);
                this.view = itemView;
                bindViews(itemView);
            }

            void bindViews(View rootView) {
                locationView = rootView.findViewById(R.id.location);
                contentLayout = rootView.findViewById(R.id.layoutContent);
                numberView = rootView.findViewById(R.id.number);
                nameView = rootView.findViewById(R.id.name);
                autoNoView = rootView.findViewById(R.id.autoNo);
                updateTimeView = rootView.findViewById(R.id.updateTime);
            }

            private TextView getLocationView() {
                return locationView;
            }

            private TextView getNumberView() {
                return numberView;
            }

            private TextView getNameView() {
                return nameView;
            }

            private TextView getAutoNoView() {
                return autoNoView;
            }

            private TextView getUpdateTimeView() {
                return updateTimeView;
            }
        }
    }
}
