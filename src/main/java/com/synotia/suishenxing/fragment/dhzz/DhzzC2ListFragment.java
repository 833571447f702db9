/*
 * Shows a paged, pull-to-refresh list of DhzzC2DTO records, optionally scoped to a project passed
 * in the arguments, with menu actions to add a record, search, and open cached entries.
 * queryPresenter holds the DhzzC2QO query and delivers pages back through onPageLoaded, while row
 * taps pass the record's mapid to detailPresenter.onDeleteItem and onItemLoaded opens the edit
 * screen. onCreateView seeds the query from the project, subscribes to the ObjectBox cache count
 * for the logged-in user, and defers the first reload until the main thread is idle. Menu item
 * visibility depends on login state and on itemCount, which that cache subscription keeps current.
 * The nested DhzzC2ViewBinder renders each record and routes taps to a Validator callback.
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
import com.synotia.suishenxing.activity.dhzz.DhzzC2Activity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.dhzz.DhzzC2DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC2QO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.fragment.CacheBoxDialogFragment;
import com.synotia.suishenxing.mvp.presenter.DhzzC2Presenter;
import com.synotia.suishenxing.mvp.presenter.DhzzC2Presenter2;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.tubb.smrv.SwipeMenuRecyclerView;

import app.contract.DhzzC2BaseContract;
import app.contract.DhzzC2ListContract;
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
 * Acts both as the paging callback for the list presenter and as the item view that receives a
 * loaded record to open for editing.
 */
public class DhzzC2ListFragment extends BaseMvpFragment2 implements DhzzC2ListContract.DhzzC2ListCallback, DhzzC2BaseContract.BaseItemView {

    private SwipeToLoadLayout swipeLayout;
    private SwipeMenuRecyclerView recyclerView;

    /**
     * Kept as a field because the OK handler, built before the dialog exists, looks up the form
     * fields through it after build.
     */
    private CustomDialog searchDialog;
    /**
     * Loaded in onCreateView; its user id filters the cache subscription.
     */
    private Account account;
    /**
     * Shared by the scroll listener, which compares against its item count, and by onPageLoaded,
     * which replaces or appends its items.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * Holds the cache query subscription so onDestroyView can cancel it before the views it
     * updates go away.
     */
    private DataSubscriptionList subscriptions = new DataSubscriptionList();
    private DhzzProjectDTO project;
    /**
     * Number of cache entries of this record type for the current user; onPrepareOptionsMenu shows
     * the cache-box item only when it is above zero.
     */
    private int itemCount;

    /**
     * onCreateView and the search dialog read this presenter's query, so it must be assigned in
     * bindPresenters before they run.
     */
    private DhzzC2Presenter2 queryPresenter;
    private DhzzC2Presenter detailPresenter;

    private View spaceView;

    /**
     * Called by the cache observer on the main thread with each new result; invalidating the menu
     * makes onPrepareOptionsMenu run again with the new count.
     */
    private void updateItemCount(List list) {
        itemCount = list.size();
        getActivity().invalidateOptionsMenu();
    }

    private static void onSpaceClicked(View view) {
    }

    /**
     * The project goes under "KEY_CONTENT"; a null project leaves the arguments empty, so onAttach
     * leaves project null and the query is not seeded.
     */
    public static DhzzC2ListFragment newInstance(DhzzProjectDTO project) {
        DhzzC2ListFragment fragment = new DhzzC2ListFragment();
        Bundle args = new Bundle();
        if (project != null) {
            args.putSerializable("KEY_CONTENT", project);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Wires refresh, load-more, scroll-triggered paging and the row binder; must run after the
     * layout is inflated because it looks up views by id.
     */
    private void initViews(View root) {
        spaceView = root.findViewById(R.id.layoutSpace);
        spaceView.setOnClickListener(v -> onSpaceClicked(v));

        swipeLayout = root.findViewById(R.id.swipe_refresh);
        // Pull-to-refresh and load-more both end up in queryPresenter: refresh asks for the first
        // page, load-more for the next.
        swipeLayout.setOnRefreshListener(() -> onRefresh());
        swipeLayout.setOnLoadMoreListener(() -> loadNextPage());

        recyclerView = root.findViewById(R.id.swipe_target);
        // Starts a load-more once the last item is on screen. With 20 items, last visible position
        // 19 gives 19 + 1 == 20, so loading begins if it is enabled and not already running.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // 滚动时触发
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast relies on the LinearLayoutManager set a few lines below.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //屏幕中最后一个可见子项的position
                int lastVisiableItemPosition = manager.findLastVisibleItemPosition();
                if (lastVisiableItemPosition + 1 == adapter.getItemCount()) {//如果到了判断到了最后一条item
                    // Checking isLoadingMore stops repeated scroll events at the bottom from
                    // restarting a load already in progress.
                    if (swipeLayout.isLoadMoreEnabled() && !swipeLayout.isLoadingMore()) {
                        swipeLayout.setLoadingMore(true);
                    }
                }
            }
        });
        // Load-more stays off until onPageLoaded learns there are more pages than the one shown.
        swipeLayout.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The validator's test decides the pressed background in onBindViewHolder (here it returns
        // false for every record), and accept runs when a row is tapped.
        adapter.register(DhzzC2DTO.class, new DhzzC2ViewBinder(getActivity(), new Validator<DhzzC2DTO>() {
            @Override
            public boolean test(DhzzC2DTO value) {
                return false;
            }

            @Override
            public void accept(DhzzC2DTO value) {
                // The binder's click listener already skips null records; this guard also covers
                // any other caller.
                if (value == null) {
                    return;
                }

                detailPresenter.onDeleteItem(value.getMapid());
            }
        }));


        recyclerView.setAdapter(adapter);

    }


    /**
     * Skips the call when the layout already shows the requested state, so the presenter can
     * report the same state repeatedly.
     */
    @Override
    public void showRefreshing(boolean refreshing) {
        if (swipeLayout.isRefreshing() == refreshing) {
            return;
        }
        swipeLayout.setRefreshing(refreshing);
    }

    /**
     * Both presenters are built on the host activity and registered in the list the base class
     * supplies.
     */
    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        queryPresenter = new DhzzC2Presenter2(getActivity());
        detailPresenter = new DhzzC2Presenter(getActivity());
        presenters.add(queryPresenter);
        presenters.add(detailPresenter);
    }

    /**
     * Same no-op rule as showRefreshing, applied to the footer loading state.
     */
    @Override
    public void showLoadingMore(boolean loadingMore) {
        if (swipeLayout.isLoadingMore() == loadingMore) {
            return;
        }
        swipeLayout.setLoadingMore(loadingMore);
    }

    /**
     * Rejects a page missing its data, index or count. Page 1 replaces the list, or clears it when
     * empty; later pages append. Example: page 2 of 3 appends and keeps load-more on; page 3 of 3
     * appends and turns it off.
     */
    @Override
    public void onPageLoaded(Pager<DhzzC2DTO> pager) {
        if (pager == null || pager.data == null || pager.pageIndex == null || pager.pageCount == null) {
            LogUtils.debug("列表数据异常");
            return;
        }
        if (pager.pageIndex == 1) {// newly load
            if (pager.data == null || pager.data.isEmpty()) {
                adapter.getItems().clear();
            }
            else {
                adapter.setItems(pager.data);
            }
        }
        else {// load more
            if (pager.data != null && !pager.data.isEmpty()) {
                // Appends to the adapter's own backing list and sets it back, so earlier pages
                // stay in place.
                List list = adapter.getItems();
                list.addAll(pager.data);
                adapter.setItems(list);
            }
        }

        // Load-more is allowed only while the current page index is below the page count.
        if (pager.pageIndex < pager.pageCount) {
            swipeLayout.setLoadMoreEnabled(true);
        }
        else {
            swipeLayout.setLoadMoreEnabled(false);
        }

        // A full redraw covers all three cases above: replaced, cleared or appended.
        adapter.notifyDataSetChanged();
    }

    /**
     * 61460 is the request code passed to startNew and startEditDefault; a return with either
     * RESULT_OK or RESULT_FIRST_USER reloads from the first page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 61460) {
            reload();
        }
        else if (resultCode == Activity.RESULT_FIRST_USER && requestCode == 61460) {
            reload();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The project is read here, before onCreateView seeds the query from it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle args = getArguments();
        if (args != null) {
            project = (DhzzProjectDTO) args.getSerializable("KEY_CONTENT");
        }
    }

    /**
     * The inflated items are shown or hidden afterward in onPrepareOptionsMenu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_loadmore_with_swipemenu, container, false);
        // Needed so this fragment's onCreateOptionsMenu and onOptionsItemSelected are called.
        setHasOptionsMenu(true);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Copies the project's properties into the query, ignoring null values and copy errors.
        // The field map writes the project's mapid into the query's projectId. The query's own
        // mapid is then cleared, so the record-id filter starts empty.
        if (project != null) {
            DhzzC2QO query = queryPresenter.getQuery();
            HashMap<String, String> map = new HashMap<String, String>() {
                {
                    put("mapid", "projectId");
                }
            };
            CopyOptions copyOptions = CopyOptions.create().ignoreNullValue().ignoreError().setFieldMapping(map);
            BeanUtil.copyProperties(this.project, query, copyOptions);
            query.setMapid(null);

            // Hands the seeded query back to the presenter before any page is requested.
            queryPresenter.onQueryUpdated(query);
        }

        account = Account.loadDefault(getActivity());
        initViews(rootView);

        // Watches CacheBox rows whose updateUser is this user and whose type is the DhzzC2DTO
        // simple name, both compared case-sensitively. ObjectBox delivers the result list on the
        // main thread when subscribed and again after each change, and each delivery refreshes
        // itemCount.
        if (Account.isLogin(account)) {
            MyApplication.cacheBoxBox().query().equal(CacheBox_.updateUser, account.getUserId(),
                    QueryBuilder.StringOrder.CASE_SENSITIVE).equal(CacheBox_.type, DhzzC2DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE).build()
                    .subscribe(subscriptions)
                    .on(AndroidScheduler.mainThread())
                    .onError(new ErrorObserver() {
                        @Override
                        public void onError(Throwable err) {
                            // Errors from the cache query are only printed; itemCount keeps its
                            // last value.
                            err.printStackTrace();
                        }
                    })
                    .observer(data -> {
                        updateItemCount(data);
                    });

        }

        // 界面空闲时加载第一页
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // Returning false removes the idle handler, so the first page is loaded exactly
                // once after the view is set up.
                reload();
                return false;
            }
        });

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case R.id.id_menu_add:
                    // Uses the request code that onActivityResult checks, so the list reloads
                    // after the new record screen returns.
                    DhzzC2Activity.startNew(getActivity(), 61460, project);
                    return true;
                case R.id.id_menu_box:
                    // The dialog is keyed by the same type name as the cache query, so it lists
                    // the entries counted in itemCount.
                    CacheBoxDialogFragment.newInstance(DhzzC2DTO.class.getSimpleName())
                            .show(getChildFragmentManager(), CacheBoxDialogFragment.class.getSimpleName());
                    return true;
                case android.R.id.home:
                    getActivity().onBackPressed();
                    return true;

                case R.id.id_menu_search:
                    // Builds the search form from the current query. On OK it writes the fields
                    // back to the query and requests the first page; Cancel only closes the
                    // dialog.
                    searchDialog = new CustomDialog.Builder(getActivity())
                            .setContentView(R.layout.dialog_dhzz_c2_search, new CustomDialog.DialogContentCallback() {
                                @Override
                                public void onViewCreated(CustomDialog dialog) {

                                    FormInputField mapidField = dialog.findViewById(R.id.mapid);
                                    FormInputField routeNoField = dialog.findViewById(R.id.routeNo);
                                    FormInputField surveyRouteField = dialog.findViewById(R.id.surveyRoute);
                                    FormInputField provinceField = dialog.findViewById(R.id.province);
                                    FormInputField cityField = dialog.findViewById(R.id.city);
                                    FormInputField regionField = dialog.findViewById(R.id.region);
                                    FormInputField streetField = dialog.findViewById(R.id.street);
                                    FormInputField villageField = dialog.findViewById(R.id.village);
                                    FormInputField teamField = dialog.findViewById(R.id.team);
                                    FormOptionField timeTypeField = dialog.findViewById(R.id.timeType);
                                    FormOptionField startTimeField = dialog.findViewById(R.id.startTime);
                                    FormOptionField endTimeField = dialog.findViewById(R.id.endTime);

                                    // Both defaults fall on today: startDateStr is formatted from
                                    // a calendar set to today, so an empty range becomes the whole
                                    // current day, from 00:00:00 to 23:59:59.
                                    Date today = new Date();
                                    String todayStr = DateUtils.formatDate(today);
                                    Calendar c = Calendar.getInstance();
                                    c.setTime(today);
                                    String startDateStr = DateUtils.formatDate(c.getTime());
                                    DhzzC2QO query = queryPresenter.getQuery();

                                    mapidField.setText(query.getMapid());
                                    routeNoField.setText(query.getRouteNo());

                                    surveyRouteField.setText(query.getSurveyRoute());

                                    // A stored start or end time is shown as is; only an empty one
                                    // gets the whole-day default.
                                    if (TextUtils.isEmpty(query.getStartTime())) {
                                        startTimeField.setText(startDateStr + " 00:00:00");
                                    }
                                    else {
                                        startTimeField.setText(query.getStartTime());
                                    }

                                    if (TextUtils.isEmpty(query.getEndTime())) {
                                        endTimeField.setText(todayStr + " 23:59:59");
                                    }
                                    else {
                                        endTimeField.setText(query.getEndTime());
                                    }

                                    provinceField.setText(query.getProvince());
                                    cityField.setText(query.getCity());
                                    regionField.setText(query.getRegion());
                                    streetField.setText(query.getStreet());
                                    villageField.setText(query.getVillage());
                                    teamField.setText(query.getTeam());

                                    // The integer timeType is turned into a string key to find its
                                    // label. An unknown key falls back to the first option, key
                                    // "0".
                                    KeyValue cur = KeyValue.findKey(timeTypeOptions, query.getTimeType() + "");
                                    if (cur == null) {
                                        cur = timeTypeOptions.get(0);
                                    }
                                    timeTypeField.setText(cur.value);

                                    // Time type 0 means no date filter, so the start and end
                                    // pickers are hidden.
                                    if (query.getTimeType() == 0) {
                                        startTimeField.setVisibility(View.GONE);
                                        endTimeField.setVisibility(View.GONE);
                                    }
                                    else {
                                        startTimeField.setVisibility(View.VISIBLE);
                                        endTimeField.setVisibility(View.VISIBLE);
                                    }

                                    timeTypeField.setOnOptionClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The field shows a label, so the label is mapped back
                                            // to its key to preselect it in the picker.
                                            KeyValue cur = KeyValue.findValue(timeTypeOptions, timeTypeField.getText());
                                            DialogUtils.showSingleChoiceSimple(getChildFragmentManager(), timeTypeOptions, cur == null ? null : cur.key,
                                                    new DialogUtils.SingleSelectListener<KeyValue>() {

                                                        @Override
                                                        public void onSelect(KeyValue item) {
                                                            timeTypeField.setText(item.value);
                                                            // Every option key is a numeric string, so parseInt
                                                            // cannot fail here; choosing key 0 hides the date
                                                            // fields again.
                                                            if (Integer.parseInt(item.key) == 0) {
                                                                startTimeField.setVisibility(View.GONE);
                                                                endTimeField.setVisibility(View.GONE);
                                                            }
                                                            else {
                                                                startTimeField.setVisibility(View.VISIBLE);
                                                                endTimeField.setVisibility(View.VISIBLE);
                                                            }
                                                        }
                                                    });
                                        }
                                    });

                                    startTimeField.setOnOptionClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The picker opens on the date in the field, or on
                                            // today if the field is empty. Calendar.MONTH is
                                            // zero-based, so one is added to pass the calendar
                                            // month number.
                                            String value = startTimeField.getText();
                                            Calendar cur = Calendar.getInstance();
                                            if (!TextUtils.isEmpty(value)) {
                                                cur.setTime(DateUtils.parse("yyyy-MM-dd", value));
                                            }

                                            DialogUtils.showDatePickerDialog(getActivity(), (year, month, dayOfMonth) -> {
                                                // Pads each part to at least two digits, so month 3
                                                // and day 7 become 03 and 07.
                                                String dateStr = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", dayOfMonth);
                                                // A start date always begins at 00:00:00 and an end
                                                // date always ends at 23:59:59, so the chosen days
                                                // are covered in full.
                                                startTimeField.setText(dateStr + " 00:00:00");
                                            }, cur.get(Calendar.YEAR), cur.get(Calendar.MONTH) + 1, cur.get(Calendar.DAY_OF_MONTH));
                                        }
                                    });

                                    endTimeField.setOnOptionClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String value = endTimeField.getText();
                                            Calendar cur = Calendar.getInstance();
                                            if (!TextUtils.isEmpty(value)) {
                                                cur.setTime(DateUtils.parse("yyyy-MM-dd", value));
                                            }

                                            DialogUtils.showDatePickerDialog(getActivity(), (year, month, dayOfMonth) -> {
                                                String dateStr = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", dayOfMonth);
                                                endTimeField.setText(dateStr + " 23:59:59");
                                            }, cur.get(Calendar.YEAR), cur.get(Calendar.MONTH) + 1, cur.get(Calendar.DAY_OF_MONTH));
                                        }
                                    });


                                }
                            })
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setGravity(Gravity.CENTER)
                            .setClickIds(R.id.btnCancel, R.id.btnOk)
                            .setOnClickListener(new View.OnClickListener() {
                                // The views found in onViewCreated are local to that callback, so
                                // the OK branch finds the same fields again through searchDialog.
                                @Override
                                public void onClick(View v) {
                                    switch (v.getId()) {
                                        case R.id.btnOk:
                                            FormInputField mapidField = searchDialog.findViewById(R.id.mapid);
                                            FormInputField routeNoField = searchDialog.findViewById(R.id.routeNo);
                                            FormInputField surveyRouteField = searchDialog.findViewById(R.id.surveyRoute);
                                            FormInputField provinceField = searchDialog.findViewById(R.id.province);
                                            FormInputField cityField = searchDialog.findViewById(R.id.city);
                                            FormInputField regionField = searchDialog.findViewById(R.id.region);
                                            FormInputField streetField = searchDialog.findViewById(R.id.street);
                                            FormInputField villageField = searchDialog.findViewById(R.id.village);
                                            FormInputField teamField = searchDialog.findViewById(R.id.team);
                                            FormOptionField timeTypeField = searchDialog.findViewById(R.id.timeType);
                                            FormOptionField startTimeField = searchDialog.findViewById(R.id.startTime);
                                            FormOptionField endTimeField = searchDialog.findViewById(R.id.endTime);

                                            // Changes the presenter's own query object in place
                                            // before handing it back.
                                            DhzzC2QO query = queryPresenter.getQuery();

                                            query.setMapid(mapidField.getText());
                                            query.setRouteNo(routeNoField.getText());
                                            query.setSurveyRoute(surveyRouteField.getText());
                                            query.setProvince(provinceField.getText());
                                            query.setCity(cityField.getText());
                                            query.setRegion(regionField.getText());
                                            query.setStreet(streetField.getText());
                                            query.setVillage(villageField.getText());
                                            query.setTeam(teamField.getText());
                                            // Label text is mapped back to its key; unmatched text
                                            // falls back to option "0", which means no date
                                            // filter.
                                            KeyValue cur = KeyValue.findValue(timeTypeOptions, timeTypeField.getText());
                                            if (cur == null) {
                                                cur = timeTypeOptions.get(0);
                                            }
                                            query.setTimeType(Integer.parseInt(cur.key));

                                            // With no date filter, both bounds are cleared so
                                            // stale dates from an earlier search are not sent.
                                            if (query.getTimeType() == 0) {
                                                query.setStartTime(null);
                                                query.setEndTime(null);
                                            }
                                            else {
                                                query.setStartTime(startTimeField.getText());
                                                query.setEndTime(endTimeField.getText());
                                            }

                                            // The updated query must be set before onRefresh so
                                            // the first page is fetched with the new filters.
                                            queryPresenter.onQueryUpdated(query);
                                            queryPresenter.onRefresh();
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
            }
        }
        catch (Exception ex) {
            // Any exception while handling a menu item is only printed; control then reaches the
            // final return false.
            ex.printStackTrace();
        }

        // Ids not handled above report false, so other handlers can still process the item.
        return false;
    }

    /**
     * Reloads the account on each call so visibility follows the current login. Add is always
     * shown; search needs a login; the cache box needs a login and at least one cached entry.
     * Example: logged in with 0 entries it is hidden, and after the observer reports 2 it is shown
     * on the next invalidate.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Account account = Account.loadDefault(getActivity());
        MenuItem item = menu.findItem(R.id.id_menu_add);
        if (item != null) {
            item.setVisible(true);
        }

        item = menu.findItem(R.id.id_menu_search);
        if (item != null) {
            item.setVisible(Account.isLogin(account));
        }

        item = menu.findItem(R.id.id_menu_box);
        if (item != null) {
            if (Account.isLogin(account)) {
                item.setVisible(itemCount > 0);
            }
            else {
                item.setVisible(false);
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onDestroyView() {
        // Cancelling before the view is destroyed stops the observer from touching the menu of a
        // fragment whose view is gone.
        subscriptions.cancel();
        super.onDestroyView();
    }

    /**
     * Pull-to-refresh and activity results both go through reload, which always restarts from the
     * first page.
     */
    private void onRefresh() {
        reload();
    }

    private void loadNextPage() {
        queryPresenter.onLoadMore();
    }

    private void reload() {
        queryPresenter.onRefresh();
    }

    /**
     * Keys are parsed into the query's integer timeType. Order matters: both fallbacks take index
     * 0, key "0", which turns off the date range.
     */
    private static final List<KeyValue> timeTypeOptions = new ArrayList<KeyValue>() {
        {
            add(new KeyValue("0", "默认全部"));
            add(new KeyValue("1", "填表日期"));
            add(new KeyValue("2", "发生时间"));
            add(new KeyValue("3", "创建时间"));
            add(new KeyValue("4", "更新时间"));
            add(new KeyValue("5", "开始日期"));
            add(new KeyValue("6", "结束日期"));
        }
    };

    /**
     * Opens the loaded record for editing with the shared request code, so returning from the edit
     * screen reloads the list.
     */
    @Override
    public void onItemLoaded(DhzzC2DTO data) {
        DhzzC2Activity.startEditDefault(getActivity(), 61460, data);
    }


    /**
     * Renders one record as a card showing location, route number, date range, survey route and
     * update time, and forwards taps to the Validator callback.
     */
    public static class DhzzC2ViewBinder extends ItemViewBinder<DhzzC2DTO, DhzzC2ViewBinder.DhzzC2ViewHolder> {

        Context context;
        Validator<DhzzC2DTO> callback;

        /**
         * One listener serves every row; it reads the row's record from the tag stored under
         * R.id.btnOpen in onBindViewHolder.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DhzzC2DTO data = (DhzzC2DTO) v.getTag(R.id.btnOpen);
                if (data != null && callback != null) {
                    callback.accept(data);
                }
            }
        };

        public DhzzC2ViewBinder(Context context, Validator<DhzzC2DTO> callback) {
            this.context = context;
            this.callback = callback;
        }

        @NonNull
        @Override
        protected DhzzC2ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.recycle_item_dhzz_c2, parent, false);
            return new DhzzC2ViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull DhzzC2ViewHolder holder, @NonNull DhzzC2DTO info) {
            // Joins the non-empty location levels from province down to village with " > "; the
            // location line is hidden when the joined text is empty.
            String tmp = TextFormatter.joinArgs(" > ", "---", "", info.getProvince(),
                    info.getCity(),
                    info.getRegion(),
                    info.getStreet(),
                    info.getVillage());


            holder.getLocationText(holder).setVisibility(TextUtils.isEmpty(tmp) ? View.GONE : View.VISIBLE);

            holder.getLocationText(holder).setText(tmp);
            setTextOrEmpty(holder.getRouteNoText(holder), info.getRouteNo());
            // Start and end dates are joined with " - " into a single line.
            tmp = info.getStartDate() + " - " + info.getEndDate();
            setTextOrEmpty(holder.getDateText(holder), tmp);
            setTextOrEmpty(holder.getSurveyRouteText(holder), info.getSurveyRoute());
            setTextOrEmpty(holder.getUpdateTimeText(holder), info.getLastUpdateTime());

            // Stores the record on the row view so the shared listener can find which record was
            // tapped.
            holder.root.setTag(R.id.btnOpen, info);
            holder.root.setOnClickListener(itemClickListener);

            // The callback's test picks the pressed or normal background pair for the card and its
            // location strip.
            if (callback.test(info)) {
                holder.contentLayout.setBackgroundResource(R.drawable.card_bg_left_pressed);
                holder.getLocationText(holder).setBackgroundResource(R.drawable.card_bg_half_right_pressed);
            }
            else {
                holder.contentLayout.setBackgroundResource(R.drawable.card_bg_left);
                holder.getLocationText(holder).setBackgroundResource(R.drawable.card_bg_half_right);
            }
        }

        /**
         * A null target is ignored, and null or empty text becomes "", so a recycled row never
         * keeps an earlier record's value.
         */
        void setTextOrEmpty(TextView target, String text) {
            if (target == null) {
                return;
            }

            if (TextUtils.isEmpty(text)) {
                text = "";
            }

            target.setText(text);
        }

        /**
         * Caches the card's views once per inflated row. Each getter returns the field of the
         * holder passed in, and every caller passes the holder itself.
         */
        class DhzzC2ViewHolder extends RecyclerView.ViewHolder {
            public View root;

            public RelativeLayout contentLayout;
            private TextView locationText;
            private TextView dateText;
            private TextView surveyRouteText;
            private TextView routeNoText;
            private TextView updateTimeText;

            public DhzzC2ViewHolder(@NonNull View itemView) {
                super(itemView);
                root = itemView;
                bindViews(itemView);
            }

            /**
             * The ids must match those in recycle_item_dhzz_c2; a missing id leaves its field
             * null, which setTextOrEmpty tolerates.
             */
            void bindViews(View root) {
                locationText = root.findViewById(R.id.location);
                contentLayout = root.findViewById(R.id.layoutContent);
                routeNoText = root.findViewById(R.id.routeNo);
                dateText = root.findViewById(R.id.date);
                surveyRouteText = root.findViewById(R.id.surveyRoute);
                updateTimeText = root.findViewById(R.id.updateTime);
            }

            TextView getLocationText(DhzzC2ViewHolder holder) {
                return holder.locationText;
            }

            TextView getDateText(DhzzC2ViewHolder holder) {
                return holder.dateText;
            }

            TextView getRouteNoText(DhzzC2ViewHolder holder) {
                return holder.routeNoText;
            }

            TextView getSurveyRouteText(DhzzC2ViewHolder holder) {
                return holder.surveyRouteText;
            }

            TextView getUpdateTimeText(DhzzC2ViewHolder holder) {
                return holder.updateTimeText;
            }
        }
    }


}
