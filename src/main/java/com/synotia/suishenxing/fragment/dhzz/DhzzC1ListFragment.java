/*
 * Shows a paged, searchable list of C1 records, optionally narrowed to one project, and opens any
 * record in a separate screen. The list presenter owns the query and the paging, and each page it
 * returns arrives in showPage, which either replaces the adapter's items or appends to them. A row
 * tap goes from the binder's click listener to the Validator's accept, then to the detail
 * presenter, and then to showDhzzDetail, which starts the record screen with request code 61459. A
 * result from that screen comes back to onActivityResult, which reloads the list. Separately, a
 * live ObjectBox query counts the current user's cached entries of this type, and that count
 * decides whether the cache-box menu item is shown.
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

import cn.hutool.core.bean.copier.CopyOptions;

import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.app.utils.DateUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.activity.dhzz.DhzzC1Activity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.dhzz.DhzzC1DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC1QO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.fragment.CacheBoxDialogFragment;
import com.synotia.suishenxing.mvp.presenter.DhzzDetailPresenter;
import com.synotia.suishenxing.mvp.presenter.DhzzListPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.tubb.smrv.SwipeMenuRecyclerView;

import app.contract.DhzzDetailContract;
import app.contract.DhzzListContract;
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
 * 地灾 C1 记录列表页
 */
public class DhzzC1ListFragment extends BaseMvpFragment2
        implements DhzzListContract.DhzzListView, DhzzDetailContract.DhzzView {

    /**
     * Single adapter for the list, with only DhzzC1DTO registered; showPage either replaces its
     * items or appends to them and then redraws.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    /**
     * Owns the DhzzC1QO query and the paging state; onCreateView and the search dialog both read
     * the query, change it and hand it back before a refresh.
     */
    private DhzzListPresenter queryPresenter;
    /**
     * Loads a single record by its mapid; the result comes back through showDhzzDetail.
     */
    private DhzzDetailPresenter itemPresenter;

    /**
     * Held in a field so the dialog's button listener, built before the dialog exists, can find
     * its views and dismiss it.
     */
    private CustomDialog searchDialog;

    private SwipeMenuRecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private View layoutSpace;

    /**
     * Loaded once in onCreateView; used only to decide whether to subscribe to cache entries and
     * for which user id.
     */
    private Account account;
    /**
     * Number of cached entries for this user and type, written by updateCount and read by
     * onPrepareOptionsMenu to show or hide the cache-box item.
     */
    private int count;
    /**
     * Collects the ObjectBox subscription made in onCreateView so that onDestroyView can cancel it
     * in one call.
     */
    private DataSubscriptionList dataObserver = new DataSubscriptionList();

    /**
     * Empty handler; giving layoutSpace a click listener makes the view clickable, so taps on it
     * are consumed instead of reaching whatever lies beneath.
     */
    private static void onLayoutSpaceClick(View view) {
        // do nothing
    }

    /**
     * 更新缓存数量显示
     */
    private void updateCount(List items) {
        // Called on the main thread with each new result of the cache query; invalidating the menu
        // makes onPrepareOptionsMenu run again with the new count.
        count = items.size();
        getActivity().invalidateOptionsMenu();
    }

    /**
     * The project is stored under KEY_CONTENT only when it is non-null; without it onAttach leaves
     * project null and the query gets no project filter.
     */
    public static DhzzC1ListFragment newInstance(DhzzProjectDTO project) {

        DhzzC1ListFragment fragment = new DhzzC1ListFragment();
        Bundle args = new Bundle();
        if (project != null) {
            args.putSerializable("KEY_CONTENT", project);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set in onAttach from the arguments, so it is ready before onCreateView copies it into the
     * query and before the add-menu action passes it on.
     */
    private DhzzProjectDTO project;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            // Read here rather than in onCreateView so the value is present before any view work
            // begins.
            project = (DhzzProjectDTO) args.getSerializable("KEY_CONTENT");
        }
    }

    private void initViews(View view) {
        layoutSpace = view.findViewById(R.id.layoutSpace);
        // The lambda only forwards to the empty static handler.
        layoutSpace.setOnClickListener(b -> onLayoutSpaceClick(b));

        swipeToLoadLayout = view.findViewById(R.id.swipe_refresh);
        // Pull-to-refresh and the idle handler both end in refreshList, which asks the presenter
        // to reload the list.
        swipeToLoadLayout.setOnRefreshListener(() -> {
            onRefresh();
        });

        swipeToLoadLayout.setOnLoadMoreListener(() -> {
            onLoadMore();
        });

        // The layout looks up its refresh header and footer by fixed ids, so the list must use the
        // swipe_target id.
        recyclerView = view.findViewById(R.id.swipe_target);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Starts load-more as soon as the last item scrolls into view, rather than waiting
                // for a pull at the bottom; for example, with 20 items a last visible position of
                // 19 gives 19 + 1 == 20 and triggers it, but only while load-more is enabled and
                // not already running.
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                if (((lastVisibleItemPosition + 1) == adapter.getItemCount())
                        && (swipeToLoadLayout.isLoadMoreEnabled() && !swipeToLoadLayout.isLoadingMore())) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
        // Kept off until showPage learns that more pages remain, so an empty or single-page list
        // never tries to load more.
        swipeToLoadLayout.setLoadMoreEnabled(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The binder gets two hooks: test picks the row background and accept handles a row tap.
        adapter.register(DhzzC1DTO.class, new DhzzC1Binder(getActivity(), new Validator<DhzzC1DTO>() {
            @Override
            public boolean test(DhzzC1DTO dhzzInfo) {
                // Always false, so every row gets the normal background, never the pressed one.
                return false;
            }

            @Override
            public void accept(DhzzC1DTO item) {
                // A null item is ignored. Otherwise the record is loaded through the detail
                // presenter by its mapid, which then opens its detail.
                if (item == null) {
                    return;
                }

                itemPresenter.loadDhzzDetail(item.getMapid());
            }
        }));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setRefreshing(boolean refresh) {
        // Changes the layout only when its state really differs, so repeated calls from the
        // presenter do not restart the refresh state.
        if (swipeToLoadLayout.isRefreshing() != refresh) {
            swipeToLoadLayout.setRefreshing(refresh);
        }
    }

    @Override
    public void setLoadingMore(boolean loadMore) {
        // Same guard as setRefreshing, applied to the load-more footer.
        if (swipeToLoadLayout.isLoadingMore() != loadMore) {
            swipeToLoadLayout.setLoadingMore(loadMore);
        }
    }

    @Override
    public void showPage(Pager<DhzzC1DTO> pager) {
        // A page is used only when its data, index and count are all present; otherwise it is
        // logged and the list is left as it was.
        if (pager != null && pager.data != null && pager.pageIndex != null && pager.pageCount != null) {
            // Page 1 means a fresh load, so it replaces what is shown; any later page is appended
            // to the items already in the adapter.
            if (pager.pageIndex == 1) {
                if (pager.data == null || pager.data.isEmpty()) {
                    // A first page with no rows clears the list, so stale rows do not stay visible
                    // after a search that matches nothing.
                    adapter.getItems().clear();
                } else {
                    adapter.setItems(pager.data);
                }
            } else {
                if (pager.data != null && !pager.data.isEmpty()) {
                    // Later pages are added onto the adapter's current item list, which is then
                    // set back; an empty later page changes nothing.
                    List items = adapter.getItems();
                    items.addAll(pager.data);
                    adapter.setItems(items);
                }
            }
            // Load-more stays on while more pages exist; for example, pageIndex 2 of pageCount 3
            // enables it, while 3 of 3 turns it off.
            if (pager.pageIndex < pager.pageCount) {
                swipeToLoadLayout.setLoadMoreEnabled(true);
            } else {
                swipeToLoadLayout.setLoadMoreEnabled(false);
            }
            // Runs after every accepted page, including a cleared first page, so the view always
            // matches the adapter's items.
            adapter.notifyDataSetChanged();
        } else {
            LogUtils.debug("列表数据异常");
        }
    }

    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        // Both presenters are built with the activity and added to the list the base class
        // receives; onCreateView relies on queryPresenter already being set here.
        queryPresenter = new DhzzListPresenter<>(getActivity());
        itemPresenter = new DhzzDetailPresenter<>(getActivity());
        presenters.add(queryPresenter);
        presenters.add(itemPresenter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 61459 is the request code used both for adding a record and for opening one read-only;
        // either RESULT_OK or RESULT_FIRST_USER reloads the list, and any other result leaves it
        // unchanged.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 61459) {
            refreshList();
        } else if (resultCode == Activity.RESULT_FIRST_USER
                && requestCode == 61459) {
            refreshList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Supplies the add, search and cache-box items that onPrepareOptionsMenu later shows or
        // hides.
        inflater.inflate(R.menu.menu_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_loadmore_with_swipemenu, container, false);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (project != null) {
            // The project's non-null properties are copied onto the presenter's query, ignoring
            // copy errors, and the project's mapid is mapped onto the query's projectId so the
            // list is limited to that project.
            DhzzC1QO query = queryPresenter.getQuery();
            cn.hutool.core.bean.BeanUtil.copyProperties(project, query, CopyOptions
                    .create().ignoreNullValue()
                    .ignoreError()
                    .setFieldMapping(new HashMap<String, String>() {
                        {
                            put("mapid", "projectId");
                        }
                    }));
            // The query's own mapid is cleared after the copy, so the search starts with no
            // record-id filter and the search dialog shows that field empty.
            query.setMapid(null);
            queryPresenter.setQuery(query);
        }

        account = Account.loadDefault(getActivity());

        initViews(rootView);

        // With no logged-in user no subscription is made, so count stays 0 and the cache-box item
        // stays hidden.
        if (Account.isLogin(account)) {
            // Live query over cache entries whose updateUser equals this user's id and whose type
            // equals the simple name of DhzzC1DTO, both compared case-sensitively; the same type
            // name is passed to the cache-box dialog.
            MyApplication.cacheBoxBox().query()
                    .equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type, DhzzC1DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .subscribe(dataObserver)
                    .on(AndroidScheduler.mainThread())
                    .onError(new ErrorObserver() {
                        @Override
                        public void onError(Throwable throwable) {
                            // Query errors are only printed; the count keeps its last value.
                            throwable.printStackTrace();
                        }
                    })
                    .observer(items -> {
                        // Each change to the matching entries arrives here on the main thread and
                        // updates the menu count.
                        updateCount(items);
                    });
        }

        // Defers the first load until the main message queue is idle, after the view has been
        // created and attached.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                refreshList();
                // Returning false removes the handler, so each onCreateView triggers exactly one
                // initial load.
                return false;
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancelled before the view goes away so the observer stops calling updateCount, which
        // needs the activity.
        dataObserver.cancel();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any exception in the branches below is printed and the method falls through to return
        // false.
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    getActivity().onBackPressed();
                    return true;
                case R.id.id_menu_add:
                    // Opens an empty record form for the current project; the result comes back to
                    // onActivityResult under request code 61459.
                    DhzzC1Activity.startNew(getActivity(),
                            61459,
                            project);
                    return true;
                case R.id.id_menu_box: {
                    // Filters the cache-box dialog by the same type name the subscription counts,
                    // so its contents match the menu count.
                    CacheBoxDialogFragment.newInstance(DhzzC1DTO.class.getSimpleName())
                            .show(getChildFragmentManager(),
                                    CacheBoxDialogFragment.class.getSimpleName());
                    return true;
                }
                case R.id.id_menu_search: {
                    // A new dialog is built on each tap; onViewCreated fills it from the
                    // presenter's current query, and the Ok button writes the fields back into
                    // that query.
                    searchDialog = new CustomDialog.Builder(getActivity())
                            .setContentView(R.layout.dialog_dhzz_c1_search, new CustomDialog.DialogContentCallback() {
                                @Override
                                public void onViewCreated(CustomDialog dialog) {
                                    FormInputField mapid = dialog.findViewById(R.id.mapid);
                                    FormInputField remoteSenseNo = dialog.findViewById(R.id.remoteSenseNo);
                                    FormInputField interpretPointNo = dialog.findViewById(R.id.interpretPointNo);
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

                                    // Default range when the query has none: from the first day of
                                    // the current month at 00:00:00 to today at 23:59:59. For
                                    // example, on the 15th of a month the range runs from the 1st
                                    // at 00:00:00 to the 15th at 23:59:59.
                                    Date current = new Date();
                                    String currentTime = DateUtils.formatDate(current);

                                    Calendar currentMonthFirstDay = Calendar.getInstance();
                                    currentMonthFirstDay.setTime(current);
                                    currentMonthFirstDay.set(Calendar.DAY_OF_MONTH, 1);
                                    String firstDayTime = DateUtils.formatDate(currentMonthFirstDay.getTime());
                                    // Each field is pre-filled from the current query, so the
                                    // previous search's values reappear each time the dialog
                                    // opens.
                                    DhzzC1QO query = queryPresenter.getQuery();
                                    mapid.setText(query.getMapid());
                                    remoteSenseNo.setText(query.getRemoteSenseNo());
                                    autoNo.setText(query.getAutoNo());
                                    interpretPointNo.setText(query.getInterpretPointNo());
                                    if (TextUtils.isEmpty(query.getStartTime())) {
                                        startTime.setText(firstDayTime + " 00:00:00");
                                    } else {
                                        startTime.setText(query.getStartTime());
                                    }
                                    if (TextUtils.isEmpty(query.getEndTime())) {
                                        endTime.setText(currentTime + " 23:59:59");
                                    } else {
                                        endTime.setText(query.getEndTime());
                                    }


                                    province.setText(query.getProvince());
                                    city.setText(query.getCity());
                                    region.setText(query.getRegion());
                                    street.setText(query.getStreet());
                                    village.setText(query.getVillage());
                                    team.setText(query.getTeam());

                                    // The int time type is turned into a string so it can match
                                    // the option keys "0" to "4"; a value with no match falls back
                                    // to the first option.
                                    KeyValue timeTypeKeyValue = KeyValue.findKey(timeTypeOptions, query.getTimeType() + "");
                                    if (timeTypeKeyValue == null) {
                                        timeTypeKeyValue = timeTypeOptions.get(0);
                                    }
                                    FormOptionField timeTypeView = timeType;
                                    timeTypeView.setText(timeTypeKeyValue.value);

                                    // The start and end fields are shown only for a time type
                                    // other than 0, which means no time filter.
                                    if (query.getTimeType() != 0) {
                                        startTime.setVisibility(View.VISIBLE);
                                        endTime.setVisibility(View.VISIBLE);
                                    } else {
                                        startTime.setVisibility(View.GONE);
                                        endTime.setVisibility(View.GONE);
                                    }

                                    timeTypeView.setOnOptionClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The current choice is found from the label on
                                            // display, and its key is passed so the chooser opens
                                            // with that option selected.
                                            KeyValue keyValue = KeyValue.findValue(timeTypeOptions, timeTypeView.getText());
                                            DialogUtils.showSingleChoiceSimple(getChildFragmentManager(), timeTypeOptions, keyValue == null ? null : keyValue.key, new DialogUtils.SingleSelectListener<KeyValue>() {
                                                @Override
                                                public void onSelect(KeyValue item) {
                                                    timeTypeView.setText(item.value);
                                                    // The chosen key decides whether the time fields are
                                                    // shown, matching the rule applied when the dialog
                                                    // opened.
                                                    if (Integer.parseInt(item.key) != 0) {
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

                                    startTime.setOnOptionClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The picker opens at the date in the field, or at
                                            // today when the field is empty.
                                            String dateStr = startTime.getText();
                                            Calendar now = Calendar.getInstance();
                                            if (!TextUtils.isEmpty(dateStr)) {
                                                Date date = DateUtils.parseDate("yyyy-MM-dd", dateStr);
                                                now.setTime(date);
                                            }
                                            DialogUtils.showDatePickerDialog(getActivity(), (year, month, day) -> {
                                                // Year, month and day are zero-padded into
                                                // yyyy-MM-dd; for example, a pick of month 3, day 7
                                                // gives "-03-07" after the year, and the start time
                                                // gets 00:00:00.
                                                String monthStr = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
                                                startTime.setText(monthStr + " 00:00:00");
                                            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE));
                                        }
                                    });
                                    // Works the same way as the start field, except that the end
                                    // gets 23:59:59 so the whole of the chosen end day falls
                                    // inside the range.
                                    endTime.setOnOptionClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            String dateStr = endTime.getText();
                                            Calendar now = Calendar.getInstance();
                                            if (!TextUtils.isEmpty(dateStr)) {
                                                Date date = DateUtils.parseDate("yyyy-MM-dd", dateStr);
                                                now.setTime(date);
                                            }
                                            DialogUtils.showDatePickerDialog(getActivity(), (year, month, day) -> {
                                                String monthStr = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
                                                endTime.setText(monthStr + " 23:59:59");
                                            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE));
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
                                    // Cancel only dismisses the dialog, so the query and the list
                                    // stay unchanged.
                                    switch (view.getId()) {
                                        case R.id.btnCancel:
                                            searchDialog.dismiss();
                                            break;
                                        case R.id.btnOk: {
                                            // The fields are looked up again from the dialog,
                                            // because the views found in onViewCreated are local
                                            // to that callback.
                                            FormInputField mapid = searchDialog.findViewById(R.id.mapid);
                                            FormInputField remoteSenseNo = searchDialog.findViewById(R.id.remoteSenseNo);
                                            FormInputField interpretPointNo = searchDialog.findViewById(R.id.interpretPointNo);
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

                                            // Every text field is copied into the presenter's
                                            // query object, overwriting the previous search,
                                            // including with empty text.
                                            DhzzC1QO query = queryPresenter.getQuery();
                                            query.setMapid(mapid.getText());
                                            query.setRemoteSenseNo(remoteSenseNo.getText());
                                            query.setInterpretPointNo(interpretPointNo.getText());
                                            query.setAutoNo(autoNo.getText());

                                            query.setProvince(province.getText());
                                            query.setCity(city.getText());
                                            query.setRegion(region.getText());
                                            query.setStreet(street.getText());
                                            query.setVillage(village.getText());
                                            query.setTeam(team.getText());

                                            // The label on display is mapped back to its key; an
                                            // unknown label falls back to the first option, which
                                            // means no time filter.
                                            KeyValue timeTypeOption = KeyValue.findValue(timeTypeOptions, timeType.getText());
                                            if (timeTypeOption == null) {
                                                timeTypeOption = timeTypeOptions.get(0);
                                            }

                                            query.setTimeType(Integer.parseInt(timeTypeOption.key));
                                            // With type 0 both times are cleared so no range is
                                            // sent; any other type sends the two field texts as
                                            // they stand.
                                            if (query.getTimeType() == 0) {
                                                query.setStartTime(null);
                                                query.setEndTime(null);
                                            } else {
                                                query.setStartTime(startTime.getText());
                                                query.setEndTime(endTime.getText());
                                            }

                                            // The query is set back before the refresh, which
                                            // reloads from page 1 with the new filters.
                                            queryPresenter.setQuery(query);
                                            queryPresenter.refresh();
                                            searchDialog.dismiss();
                                        }
                                        break;
                                    }
                                }
                            })
                            .build();
                    searchDialog.show();
                    return true;
                }
                default:
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Reached for unhandled item ids and after a caught exception, so those are left to other
        // handlers.
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Reads the account again on each preparation, so the menu follows login changes made
        // after onCreateView.
        Account account = Account.loadDefault(getActivity());
        MenuItem item = menu.findItem(R.id.id_menu_add);
        if (item != null) {
            // The add action is always visible, even with no user logged in.
            item.setVisible(true);
        }
        item = menu.findItem(R.id.id_menu_search);
        if (item != null) {
            boolean login = Account.isLogin(account);
            // Search is offered only to a logged-in user.
            item.setVisible(login);
        }
        item = menu.findItem(R.id.id_menu_box);
        if (item != null) {
            if (Account.isLogin(account)) {
                // The cache-box item needs both a login and at least one cached entry; for
                // example, a logged-in user with 3 entries sees it, and with 0 does not.
                if (count > 0) {
                    item.setVisible(true);
                } else {
                    item.setVisible(false);
                }
            } else {
                item.setVisible(false);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    private void onRefresh() {
        refreshList();
    }

    private void onLoadMore() {
        // Asks the presenter for the next page; when that page arrives, showPage appends it to the
        // list.
        queryPresenter.loadMore();
    }

    private void refreshList() {
        // Shared by pull-to-refresh, the idle handler and onActivityResult, so all three reload
        // the list the same way.
        queryPresenter.refresh();
    }

    /**
     * Called with the record loaded after a row tap; it uses the same request code as the add
     * action, so returning from this screen can reload the list too.
     */
    @Override
    public void showDhzzDetail(DhzzC1DTO info) {
        // 详细资料采用Activity方式
        DhzzC1Activity.startReadOnly(getActivity(), 61459, info);
    }


    /**
     * Keys are parsed as ints for the query's time type and labels are what the dialog shows; key
     * 0 means no time filter, and index 0 is the fallback whenever a lookup fails.
     */
    private final static List<KeyValue> timeTypeOptions = new ArrayList<KeyValue>() {
        {
            add(new KeyValue("0", "默认全部"));
            add(new KeyValue("1", "填表日期"));
            add(new KeyValue("2", "发生时间"));
            add(new KeyValue("3", "创建时间"));
            add(new KeyValue("4", "更新时间"));
        }
    };

    /**
     * Draws one card per record and sends row taps to the Validator's accept; the Validator's test
     * chooses between the pressed and normal card backgrounds.
     */
    public static class DhzzC1Binder extends ItemViewBinder<DhzzC1DTO, DhzzC1Binder.DhzzC1ViewHolder> {

        Context context;
        Validator<DhzzC1DTO> listener;

        public DhzzC1Binder(Context context, Validator<DhzzC1DTO> validator) {
            this.context = context;
            listener = validator;
        }


        @Override
        @NonNull
        protected DhzzC1ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                                @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.recycle_item_dhzz_c1, parent, false);
            return new DhzzC1ViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull DhzzC1ViewHolder holder, @NonNull DhzzC1DTO item) {
            // The province to village parts are joined with " > " into one location line.
            String location = TextFormatter.joinArgs(" > ","---", "", item.getProvince()
                    , item.getCity()
                    , item.getRegion()
                    , item.getStreet()
                    , item.getVillage());
            // An empty location hides the line instead of leaving a blank band on the card.
            holder.locationView.setVisibility(TextUtils.isEmpty(location) ? View.GONE : View.VISIBLE);
            holder.locationView.setText(location);

            // Null or empty values are written as empty text, so a recycled row never keeps text
            // from a record it showed earlier.
            setTextOrEmpty(holder.remoteSenseNoView, item.getRemoteSenseNo());
            setTextOrEmpty(holder.interpretPointNoView,item.getInterpretPointNo());
            setTextOrEmpty(holder.autoNoView,item.getAutoNo());
            setTextOrEmpty(holder.updateTimeView,item.getLastUpdateTime());

            // The record is stored on the row as a tag keyed by R.id.btnOpen, so the single shared
            // click listener can tell which record was tapped.
            holder.itemView.setTag(R.id.btnOpen, item);
            holder.itemView.setOnClickListener(itemClickListener);
            // Both branches set both backgrounds, so a recycled row is always reset to the right
            // state.
            if (listener.test(item)) {
                holder.contentLayout.setBackgroundResource(R.drawable.card_bg_left_pressed);
                holder.locationView.setBackgroundResource(R.drawable.card_bg_half_right_pressed);
            } else {
                holder.contentLayout.setBackgroundResource(R.drawable.card_bg_left);
                holder.locationView.setBackgroundResource(R.drawable.card_bg_half_right);
            }
        }

        /**
         * A view missing from the layout, and so null, is skipped rather than failing.
         */
        void setTextOrEmpty(TextView v, String text) {
            if (v != null) {
                v.setText(TextUtils.isEmpty(text) ? "" : text);
            }
        }

        /**
         * One listener instance serves every row; the record comes from the view's tag, not from
         * the binding.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DhzzC1DTO item = (DhzzC1DTO) view.getTag(R.id.btnOpen);
                // A row with no record tag is ignored.
                if (item == null) {
                    return;
                }

                // The listener is read into a local and checked for null before accept is called,
                // since the constructor does not check it.
                Validator<DhzzC1DTO> listener = DhzzC1Binder.this.listener;
                if (listener != null) {
                    listener.accept(item);
                }
            }
        };


        /**
         * Looks up each row's child views once, when the row is created, so binding only sets text
         * and backgrounds.
         */
        class DhzzC1ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Declares its own itemView, which shadows the one in RecyclerView.ViewHolder; the
             * constructor sets both to the same row view.
             */
            public View itemView;
            private TextView locationView;
            public RelativeLayout contentLayout;
            private TextView remoteSenseNoView;
            private TextView interpretPointNoView;
            private TextView autoNoView;
            private TextView updateTimeView;

            public DhzzC1ViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                findViews(itemView);
            }

            /**
             * Ids must exist in recycle_item_dhzz_c1; a missing text view stays null and
             * setTextOrEmpty skips it.
             */
            void findViews(View root) {
                locationView = root.findViewById(R.id.location);
                contentLayout = root.findViewById(R.id.layoutContent);

                remoteSenseNoView = root.findViewById(R.id.remoteSenseNo);
                interpretPointNoView = root.findViewById(R.id.interpretPointNo);
                autoNoView = root.findViewById(R.id.autoNo);
                updateTimeView = root.findViewById(R.id.updateTime);
            }
        }
    }

}
