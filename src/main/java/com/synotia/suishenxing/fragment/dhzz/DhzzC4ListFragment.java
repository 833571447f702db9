/*
 * Shows a paged, pull-to-refresh list of DhzzC4DTO records for one project, and lets the user
 * search, open, add or pick records. onAttach reads the project and load type from the arguments.
 * onCreateView seeds the list presenter's query from the project and defers the first reload until
 * the main thread is idle. The view callbacks showRecords, showRefreshing and showLoadingMore then
 * drive the SwipeToLoadLayout and the MultiTypeAdapter. A row tap either toggles the record in a
 * host-supplied SelectableSet or calls loadDhzzC4, and showDhzzC4 returns a record to the caller
 * in selector mode or opens the edit form. The search dialog fills from and writes back to the
 * query returned by listPresenter.getQuery(), and an ObjectBox subscription counts this user's
 * cached records to decide whether the cache-box menu item appears.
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
import com.synotia.suishenxing.activity.dhzz.DhzzC4Activity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.dhzz.DhzzC4DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC4QO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.fragment.CacheBoxDialogFragment;
import com.synotia.suishenxing.mvp.presenter.DhzzPresenter3;
import com.synotia.suishenxing.mvp.presenter.DhzzC4ListPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.tubb.smrv.SwipeMenuRecyclerView;

import app.contract.DhzzC4Contract;
import app.contract.DhzzC4Contract2;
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
 * Implements both view interfaces so the two presenters created in bindPresenters can call back
 * into it. The factory method used to create the fragment fixes selectMode and selectable.
 */
public class DhzzC4ListFragment extends BaseMvpFragment2 implements DhzzC4Contract2.DhzzC4View, DhzzC4Contract.View2 {
    private SwipeMenuRecyclerView recyclerView;
    private SwipeToLoadLayout swipeLayout;
    private View layoutSpace;
    /**
     * Kept as a field because the button listener is built before the dialog exists, and that
     * listener needs the dialog to read its fields and dismiss it.
     */
    private CustomDialog searchDialog;

    /**
     * Only DhzzC4DTO is registered. showRecords replaces the items for page one and appends to
     * them for later pages.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    private DhzzC4ListPresenter listPresenter;
    private DhzzPresenter3 mapPresenter;

    /**
     * Holds the ObjectBox query subscription. It is cancelled in onDestroyView so the observer
     * stops invalidating the menu once the view is gone.
     */
    private DataSubscriptionList subscriptions = new DataSubscriptionList();
    /**
     * Number of cached DhzzC4DTO entries for the logged-in user, as last reported by the
     * subscription. It stays zero until a report arrives, or for good if nobody is logged in, and
     * onPrepareOptionsMenu reads it.
     */
    private int itemCount;
    private Account account;
    private DhzzProjectDTO project;
    /**
     * True when KEY_LOAD_TYPE is "selector", which both newSelector and newSelectable set. It
     * hides the add and box items, and it makes showDhzzC4 return the record instead of opening
     * it.
     */
    private boolean selectMode = false;
    /**
     * Only newSelectable sets this. Row taps toggle selection only when this is true and callback
     * is non-null.
     */
    private boolean selectable = false;
    /**
     * The host activity when it implements SelectableSet, otherwise null.
     */
    private SelectableSet callback;
    /**
     * Each key is parsed with Integer.parseInt and stored as the query's timeType, and key "0"
     * means no time range. The dialog matches entries by key when filling the form but by label
     * text when reading it back, so the labels must stay distinct.
     */
    private final static List<KeyValue> timeTypes = new ArrayList<KeyValue>() {
        {
            add(new KeyValue("0", "默认全部"));
            add(new KeyValue("1", "填表日期"));
            add(new KeyValue("2", "发生时间"));
            add(new KeyValue("3", "创建时间"));
            add(new KeyValue("4", "更新时间"));
        }
    };

    /**
     * Plain list mode. A non-null project is stored under KEY_CONTENT for onAttach. With a null
     * project the key is left out, project stays null and onCreateView seeds no query.
     */
    public static DhzzC4ListFragment newInstance(DhzzProjectDTO content) {
        DhzzC4ListFragment fragment = new DhzzC4ListFragment();
        Bundle args = new Bundle();
        if (content != null) {
            args.putSerializable("KEY_CONTENT", content);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstance, plus KEY_LOAD_TYPE "selector", so onAttach turns on selectMode and a
     * tapped record is handed back to the caller.
     */
    public static DhzzC4ListFragment newSelector(DhzzProjectDTO content) {
        DhzzC4ListFragment fragment = new DhzzC4ListFragment();
        Bundle args = new Bundle();
        if (content != null) {
            args.putSerializable("KEY_CONTENT", content);
        }
        args.putString("KEY_LOAD_TYPE", "selector");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Selector mode as in newSelector, plus the selectable flag, so that taps toggle records in
     * the host's SelectableSet when the host provides one.
     */
    public static DhzzC4ListFragment newSelectable(DhzzProjectDTO content) {
        DhzzC4ListFragment fragment = new DhzzC4ListFragment();
        fragment.selectable = true;
        Bundle args = new Bundle();
        if (content != null) {
            args.putSerializable("KEY_CONTENT", content);
        }
        args.putString("KEY_LOAD_TYPE", "selector");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads back the record that showDhzzC4 puts under the same key in selector mode. It returns
     * null when the extras lack that key.
     */
    public static DhzzC4DTO getContentFromIntent(Intent data) {
        if (data.getExtras().containsKey("KEY_CONTENT")) {
            return (DhzzC4DTO) data.getSerializableExtra("KEY_CONTENT");
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_list_loadmore_with_swipemenu, container, false);

        // Without setHasOptionsMenu the menu callbacks below are not called. The cast assumes the
        // host is an AppCompatActivity that has a support action bar.
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // listPresenter must already exist here, so bindPresenters has to run first. project is
        // read in onAttach, which Android runs before onCreateView.
        if (null != project) {
            DhzzC4QO param = listPresenter.getQuery();

            // Copies the project's non-null properties into the query and ignores copy errors. The
            // mapping sends the project's mapid into the query's projectId.
            BeanUtil.copyProperties(project, param, CopyOptions.create()
                    .ignoreNullValue()
                    .ignoreError()
                    .setFieldMapping(new HashMap<String,
                                    String>() {{
                        put("mapid", "projectId");
                    }})
            );
            // Clears the query's mapid so that the project's id is carried only in projectId.
            param.setMapid(null);

            // Hands the seeded query to the presenter before the first load, which the idle
            // handler below starts.
            listPresenter.queryRecords(param);
        }

        // Loaded once here for the subscription filter. onPrepareOptionsMenu loads its own copy on
        // every call.
        account = Account.loadDefault(getActivity());
        initViews(view);

        // The subscription filters on the user id, so it is only set up when someone is logged in.
        if (Account.isLogin(account)) {
            // 监听当前用户缓存的记录数量，用于控制菜单显示
            MyApplication.cacheBoxBox().query()
                    .equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type, DhzzC4DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .subscribe(subscriptions)
                    .on(AndroidScheduler.mainThread())
                    .onError(new ErrorObserver() {
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }
                    })
                    .observer((list) -> {
                        updateCount(list);
                    });
        }
        // Defers the first reload until the main message queue has nothing left to do. Returning
        // false removes the handler after that single run, so each onCreateView triggers exactly
        // one reload here.
        Looper.myQueue()
                .addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        reload();
                        return false;
                    }
                });
        return view;
    }

    @Override
    protected void bindPresenters(List<RxContract.RxView> views) {
        // Both presenters are added to the views list that BaseMvpFragment2 passes in, and the
        // rest of the fragment uses the fields set here.
        listPresenter = new DhzzC4ListPresenter<>(getActivity());
        mapPresenter = new DhzzPresenter3<>(getActivity());
        views.add(listPresenter);
        views.add(mapPresenter);
    }

    @Override
    public void onDestroyView() {
        // Cancels the ObjectBox subscription before the base class tears down the view.
        subscriptions.cancel();
        super.onDestroyView();
    }

    private static void onLayoutSpaceClick(View v) {
    }

    private void onRefresh() {
        reload();
    }

    private void reload() {
        // Used by the pull-to-refresh gesture, by the first idle pass and after the edit form
        // returns.
        listPresenter.loadFirstPage();
    }

    private void onLoadMore() {
        listPresenter.loadNextPage();
    }

    private void updateCount(List<?> list) {
        // Example: three cached entries set itemCount to 3. invalidateOptionsMenu then makes
        // Android call onPrepareOptionsMenu, which shows the box item if someone is logged in and
        // selectMode is off.
        itemCount = list.size();
        getActivity().invalidateOptionsMenu();
    }

    private void initViews(View view) {
        layoutSpace = view.findViewById(R.id.layoutSpace);
        layoutSpace.setOnClickListener(DhzzC4ListFragment::onLayoutSpaceClick);

        swipeLayout = view.findViewById(R.id.swipe_refresh);
        // Pull-down goes to reload. Load-more, whether from the gesture or the scroll check below,
        // goes to loadNextPage.
        swipeLayout.setOnRefreshListener(this::onRefresh);
        swipeLayout.setOnLoadMoreListener(this::onLoadMore);

        recyclerView = view.findViewById(R.id.swipe_target);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // 滚动到底部时，如果允许加载更多，则加载更多数据
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Example: with 20 items the last index is 19, so 19 + 1 == 20 means the last row
                // is on screen.
                if (layoutManager.findLastVisibleItemPosition() + 1 == adapter.getItemCount()) { // 滚动到底部
                    // Only starts when more pages remain (load-more enabled) and no load is
                    // running, so repeated scroll events do not start a second one.
                    if(swipeLayout.isLoadMoreEnabled() && !swipeLayout.isLoadingMore()) { // 可以加载更多并且未启动加载更多
                        swipeLayout.setLoadingMore(true); // 启动加载更多
                    }
                }
            }
        });

        // Load-more stays off until showRecords sees a page index below the page count.
        swipeLayout.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // test decides whether a row is drawn highlighted, and accept handles a tap on a row.
        adapter.register(DhzzC4DTO.class, new DhzzC4ItemBinder(getActivity(), new Validator<DhzzC4DTO>() {
            @Override
            public boolean test(DhzzC4DTO data) {
                // A record counts as selected only in selectable mode with a host set that
                // contains it.
                if (selectable && callback != null) {
                    if (callback.contains(data)) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void accept(DhzzC4DTO data) {
                if (data == null) {
                    return;
                }
                // Toggles the record's membership and redraws every row so the highlight follows.
                // The early return keeps the record from being opened.
                if (selectable && callback != null) {
                    if (test(data)) {
                        callback.remove(data);
                    } else {
                        callback.add(data);
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }
                // Outside selectable mode the record is requested by its mapid from mapPresenter
                // instead of using the row's object directly.
                mapPresenter.loadDhzzC4(data.getMapid());
            }
        }));

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showRefreshing(boolean show) {
        // Only calls the layout when the state actually changes.
        if (swipeLayout.isRefreshing() != show) {
            swipeLayout.setRefreshing(show); // 已刷新状态改变时，才更新UI
        }
    }

    @Override
    public void showLoadingMore(boolean show) {
        if (swipeLayout.isLoadingMore() != show) {
            swipeLayout.setLoadingMore(show); // 加载更多状态改变时，才更新UI
        }
    }

    @Override
    public void showRecords(Pager<DhzzC4DTO> data) {
        // If the pager, its data or either page number is null, the list is left untouched and
        // only a debug line is logged.
        if (data == null || data.data == null || data.pageIndex == null || data.pageCount == null) {
            LogUtils.debug("列表数据异常");
            return;
        }
        // Page one replaces whatever was shown before, such as after a refresh or a new search.
        if (data.pageIndex == 1) {
            if (data.data == null || data.data.isEmpty()) {
                // Clears the adapter's current list in place, so an empty first page empties the
                // screen.
                adapter.getItems().clear();
            } else {
                adapter.setItems(data.data);
            }
        } else {
            // Later pages are appended to the list the adapter already holds, so that list must be
            // mutable. An empty later page changes nothing.
            if (data.data != null && !data.data.isEmpty()) {
                List<DhzzC4DTO> items = (List<DhzzC4DTO>) adapter.getItems();
                items.addAll(data.data);
                adapter.setItems(items);
            }
        }
        // Example: page 2 of 3 keeps load-more on, page 3 of 3 turns it off, and page 1 with a
        // page count of 0 also turns it off.
        if (data.pageIndex < data.pageCount) {
            swipeLayout.setLoadMoreEnabled(true);
        } else {
            swipeLayout.setLoadMoreEnabled(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showDhzzC4(DhzzC4DTO item) {
        // In selector mode the record goes back to the host under KEY_CONTENT, where
        // getContentFromIntent reads it, and the host activity finishes.
        if (selectMode) {
            Intent data = new Intent();
            data.putExtra("KEY_CONTENT", item);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        } else {
            // Request code 0xF016 is shared with the add menu item, so onActivityResult reloads
            // after either form returns.
            DhzzC4Activity.startEditForm(getActivity(), 0xF016, item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Reloads on RESULT_OK or RESULT_FIRST_USER for this request code. Any other result, such
        // as a cancel, leaves the list as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 0xF016) {
            reload();
        } else if (resultCode == Activity.RESULT_FIRST_USER && requestCode == 0xF016) {
            reload();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that implements SelectableSet becomes the selection target. Otherwise callback
        // stays null and taps open records even for newSelectable.
        if (context instanceof SelectableSet) {
            callback = (SelectableSet) context;
        }
        Bundle args = getArguments();
        if (args != null) {
            // Null when the factory received no project.
            project = (DhzzProjectDTO) args.getSerializable("KEY_CONTENT");
            if ("selector".equals(args.getString("KEY_LOAD_TYPE"))) {
                selectMode = true;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Loads the account afresh on each call, so a login or logout after onCreateView is
        // reflected in the menu.
        Account account = Account.loadDefault(getActivity());

        MenuItem add = menu.findItem(R.id.id_menu_add);
        if (add != null) {
            // Adding is hidden while picking a record.
            add.setVisible(!selectMode);
        }
        MenuItem search = menu.findItem(R.id.id_menu_search);
        if (search != null) {
            search.setVisible(Account.isLogin(account));
        }

        MenuItem box = menu.findItem(R.id.id_menu_box);
        if (box != null) {
            if (Account.isLogin(account)) {
                // Example: logged in with itemCount 2 and selectMode off shows the item, while
                // itemCount 0 or selectMode hides it.
                box.setVisible(itemCount <= 0 || selectMode ? false : true);
            } else {
                box.setVisible(false);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any exception thrown by a menu action is printed, and the method then returns false as
        // for an unhandled item.
        try {
            switch (item.getItemId()) {
                case android.R.id.home: {
                    getActivity().onBackPressed();
                    return true;
                }
                case R.id.id_menu_box: {
                    // The type name passed here is the same one the ObjectBox query in
                    // onCreateView filters on.
                    CacheBoxDialogFragment.newInstance(DhzzC4DTO.class.getSimpleName())
                            .show(getChildFragmentManager(), CacheBoxDialogFragment.class.getSimpleName());
                    return true;
                }
                case R.id.id_menu_add: {
                    // Opens a new form for the current project, which is null when the factory got
                    // none, with the shared request code.
                    DhzzC4Activity.startNewFormWithProject(getActivity(), 0xF016, project);
                    return true;
                }
                case R.id.id_menu_search: {
                    // A new dialog is built on every tap. Its fields start from the presenter's
                    // current query, so earlier search values reappear.
                    searchDialog = new CustomDialog.Builder(getActivity())
                            .setContentView(R.layout.dialog_dhzz_c4_search, new CustomDialog.DialogContentCallback() {
                                @Override
                                public void onViewCreated(CustomDialog dialog) {
                                    // The same ids are looked up again in the btnOk handler to
                                    // read the edited values.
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

                                    // Default range: from the start of yesterday to the end of
                                    // today, used only when the query holds no times.
                                    Date date = new Date();
                                    String sToday = DateUtils.format(date);
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(date);
                                    cal.add(Calendar.DATE, -1);
                                    String sYesterday = DateUtils.format(cal.getTime());

                                    DhzzC4QO qo = listPresenter.getQuery();
                                    mapid.setText(qo.getMapid());
                                    number.setText(qo.getNumber());
                                    autoNo.setText(qo.getAutoNo());
                                    name.setText(qo.getName());

                                    // An empty start time falls back to yesterday at 00:00:00.
                                    if (TextUtils.isEmpty(qo.getStartTime())) {
                                        startTime.setText(sYesterday + " " + "00:00:00");
                                    } else {
                                        startTime.setText(qo.getStartTime());
                                    }
                                    // An empty end time falls back to today at 23:59:59.
                                    if (TextUtils.isEmpty(qo.getEndTime())) {
                                        endTime.setText(sToday + " " + "23:59:59");
                                    } else {
                                        endTime.setText(qo.getEndTime());
                                    }
                                    province.setText(qo.getProvince());
                                    city.setText(qo.getCity());
                                    region.setText(qo.getRegion());
                                    street.setText(qo.getStreet());
                                    village.setText(qo.getVillage());
                                    team.setText(qo.getTeam());
                                    // Turns the stored number into a key string. A value with no
                                    // matching key falls back to the first entry, key "0".
                                    KeyValue inputType = KeyValue.findKey(timeTypes, qo.getTimeType() + "");
                                    if (inputType == null) {
                                        inputType = timeTypes.get(0);
                                    }
                                    timeType.setText(inputType.value);
                                    // The date fields are visible only when a time type other than
                                    // 0 is chosen.
                                    if (qo.getTimeType() != 0) {
                                        startTime.setVisibility(View.VISIBLE);
                                        endTime.setVisibility(View.VISIBLE);
                                    } else {
                                        startTime.setVisibility(View.GONE);
                                        endTime.setVisibility(View.GONE);
                                    }

                                    timeType.setOnOptionClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Finds the current entry by its displayed label. If
                                            // no label matches, null is passed and the chooser
                                            // opens with no preselection.
                                            KeyValue inputType = KeyValue.findValue(timeTypes, timeType.getText());
                                            DialogUtils.showSingleChoiceSimple(getChildFragmentManager(),
                                                    timeTypes,
                                                    inputType == null ? null : inputType.key,
                                                    new DialogUtils.SingleSelectListener<KeyValue>() {
                                                        @Override
                                                        public void onSelect(KeyValue selected) {
                                                            timeType.setText(selected.value);
                                                            // Repeats the visibility rule from the prefill above
                                                            // for the newly chosen key.
                                                            if (Integer.parseInt(selected.key) != 0) {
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
                                        public void onClick(View v) {
                                            // Opens the picker at the date currently in the field,
                                            // or at today when the field is empty.
                                            String sDate = startTime.getText();
                                            Calendar cal = Calendar.getInstance();
                                            if (!TextUtils.isEmpty(sDate)) {
                                                cal.setTime(DateUtils.parse("yyyy-MM-dd", sDate));
                                            }
                                            DialogUtils.showDatePickerDialog(getActivity(), (year, month, day) -> {
                                                        setStartDateText(startTime, year, month, day);
                                                    },
                                                    cal.get(Calendar.YEAR),
                                                    cal.get(Calendar.MONTH) + 1,
                                                    cal.get(Calendar.DATE)
                                            );
                                        }

                                        // Pads each part to at least two digits and appends the
                                        // start of the day. For example, month 3 and day 7 give
                                        // "-03-07 00:00:00", while a four-digit year is left
                                        // unchanged.
                                        private void setStartDateText(FormOptionField text, int year, int month, int day) {
                                            String sDate = "";
                                            sDate += String.format("%02d", year);
                                            sDate += "-";
                                            sDate += String.format("%02d", month);
                                            sDate += "-";
                                            sDate += String.format("%02d", day);
                                            sDate += " 00:00:00";
                                            text.setText(sDate);
                                        }
                                    });

                                    endTime.setOnOptionClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Same as the start picker, but for the end field.
                                            String sDate = endTime.getText();
                                            Calendar cal = Calendar.getInstance();
                                            if (!TextUtils.isEmpty(sDate)) {
                                                cal.setTime(DateUtils.parse("yyyy-MM-dd", sDate));
                                            }
                                            DialogUtils.showDatePickerDialog(getActivity(), (year, month, day) -> {
                                                        setEndDateText(endTime, year, month, day);
                                                    },
                                                    cal.get(Calendar.YEAR),
                                                    cal.get(Calendar.MONTH) + 1,
                                                    cal.get(Calendar.DATE)
                                            );
                                        }

                                        // Same format as setStartDateText, but ending at 23:59:59
                                        // so that the whole chosen day is included.
                                        private void setEndDateText(FormOptionField text, int year, int month, int day) {
                                            String sDate = "";
                                            sDate += String.format("%02d", year);
                                            sDate += "-";
                                            sDate += String.format("%02d", month);
                                            sDate += "-";
                                            sDate += String.format("%02d", day);
                                            sDate += " 23:59:59";
                                            text.setText(sDate);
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
                                        case R.id.btnCancel: {
                                            searchDialog.dismiss();
                                            break;
                                        }
                                        case R.id.btnOk: {
                                            // The views are looked up through the searchDialog
                                            // field, which is assigned before the dialog is shown.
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

                                            DhzzC4QO qo = listPresenter.getQuery();
                                            // Writes every text field back into the query as
                                            // returned by getText, including empty ones.
                                            qo.setMapid(mapid.getText());
                                            qo.setNumber(number.getText());
                                            qo.setName(name.getText());
                                            qo.setAutoNo(autoNo.getText());
                                            qo.setProvince(province.getText());
                                            qo.setCity(city.getText());
                                            qo.setRegion(region.getText());
                                            qo.setStreet(street.getText());
                                            qo.setVillage(village.getText());
                                            qo.setTeam(team.getText());

                                            // The label shown is mapped back to its key. Unknown
                                            // text falls back to key "0", meaning no time filter.
                                            KeyValue inputType = KeyValue.findValue(timeTypes, timeType.getText());
                                            if (inputType == null) {
                                                inputType = timeTypes.get(0);
                                            }
                                            qo.setTimeType(Integer.parseInt(inputType.key));
                                            // With type 0 both times are cleared so no range is
                                            // sent. Otherwise the field texts are sent as shown,
                                            // including the prefilled defaults.
                                            if (qo.getTimeType() == 0) {
                                                qo.setStartTime(null);
                                                qo.setEndTime(null);
                                            } else {
                                                qo.setStartTime(startTime.getText());
                                                qo.setEndTime(endTime.getText());
                                            }
                                            // Passes the edited query to the presenter and then
                                            // starts again from page one, so results from the old
                                            // search are replaced.
                                            listPresenter.queryRecords(qo);

                                            // 搜索
                                            listPresenter.loadFirstPage();

                                            searchDialog.dismiss();
                                            break;
                                        }
                                    }
                                }
                            })
                            .build();
                    searchDialog.show();
                    return true;
                }
            }
        } catch (Exception ex) {
            // Exceptions are swallowed after printing, so a failing action leaves the screen
            // unchanged.
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Binds each DhzzC4DTO to a card row. Tap handling and highlighting are delegated to the
     * Validator given by the fragment.
     */
    public static class DhzzC4ItemBinder extends ItemViewBinder<DhzzC4DTO, DhzzC4ItemBinder.DhzzC4ViewHolder> {
        Context context;
        Validator<DhzzC4DTO> selectionListener;
        /**
         * One listener is shared by all rows. The record comes from the tag that onBindViewHolder
         * sets on each row root.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // R.id.btnOpen serves only as the tag key here and must match the key used in
                // onBindViewHolder.
                DhzzC4DTO item = (DhzzC4DTO) v.getTag(R.id.btnOpen);
                if (item != null && selectionListener != null) {
                    selectionListener.accept(item);
                }
            }
        };

        /**
         * The listener must be non-null, because onBindViewHolder calls test on it without a null
         * check.
         */
        public DhzzC4ItemBinder(Context myContext, Validator<DhzzC4DTO> listener) {
            context = myContext;
            selectionListener = listener;
        }

        @NonNull
        @Override
        protected DhzzC4ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.recycle_item_dhzz_c4, parent, false);
            return new DhzzC4ViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(@NonNull DhzzC4ViewHolder holder, @NonNull DhzzC4DTO item) {
            // Joins the address levels from province down to village with TextFormatter.joinArgs.
            String location = TextFormatter.joinArgs(" > ", "---", "",
                    item.getProvince(),
                    item.getCity(),
                    item.getRegion(),
                    item.getStreet(),
                    item.getVillage()
            );
            // An empty location hides the location line.
            holder.getLocationView().setVisibility(TextUtils.isEmpty(location) ? View.GONE : View.VISIBLE);
            holder.getLocationView().setText(location);
            setTextOrEmpty(holder.getNumberView(), item.getNumber());
            setTextOrEmpty(holder.getNameView(), item.getName());
            setTextOrEmpty(holder.getAutoNoView(), item.getAutoNo());
            setTextOrEmpty(holder.getUpdateTimeView(), item.getLastUpdateTime());

            // Holders are recycled, so the tag is reset on every bind to point at the record now
            // shown.
            holder.itemRoot.setTag(R.id.btnOpen, item);
            holder.itemRoot.setOnClickListener(itemClickListener);

            // Selected records get the pressed card backgrounds on both the content area and the
            // location line, and all others get the normal ones.
            if (selectionListener.test(item)) {
                holder.contentLayout.setBackgroundResource(R.drawable.card_bg_left_pressed);
                holder.getLocationView().setBackgroundResource(R.drawable.card_bg_half_right_pressed);
            } else {
                holder.contentLayout.setBackgroundResource(R.drawable.card_bg_left);
                holder.getLocationView().setBackgroundResource(R.drawable.card_bg_half_right);
            }
        }

        /**
         * A missing view is skipped, and null or empty text shows as an empty string.
         */
        void setTextOrEmpty(TextView view, String text) {
            if (view == null) {
                return;
            }
            if (TextUtils.isEmpty(text)) {
                view.setText("");
            } else {
                view.setText(text);
            }
        }

        /**
         * Caches the row's views once per holder so binding does not search the layout again.
         */
        class DhzzC4ViewHolder extends RecyclerView.ViewHolder {

            private TextView locationView;
            public RelativeLayout contentLayout;
            private TextView numberView;
            private TextView nameView;
            private TextView autoNoView;
            private TextView updateTimeView;
            public View itemRoot;

            public DhzzC4ViewHolder(@NonNull View itemView) {
                super(itemView);
                // Kept separately as the row root that carries the click listener and the record
                // tag.
                itemRoot = itemView;

                bindViews(itemView);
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

            /**
             * The getters return whatever findViewById found for these ids in the row layout.
             */
            void bindViews(View itemView) {
                locationView = itemView.findViewById(R.id.location);
                contentLayout = itemView.findViewById(R.id.layoutContent);
                numberView = itemView.findViewById(R.id.number);
                nameView = itemView.findViewById(R.id.name);
                autoNoView = itemView.findViewById(R.id.autoNo);
                updateTimeView = itemView.findViewById(R.id.updateTime);
            }
        }

    }

}
