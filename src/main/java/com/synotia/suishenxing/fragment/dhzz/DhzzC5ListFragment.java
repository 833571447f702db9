/*
 * Shows a paged, pull-to-refresh list of DhzzC5DTO records, optionally filtered by a
 * DhzzProjectDTO, in one of three modes chosen by the factory methods: browse, where a tap opens
 * the record editor; single pick, where a tap returns the record to the calling activity; and
 * multi-select, where a tap toggles the record in the host's SelectableSet. DhzzPagePresenter owns
 * the search query object and delivers pages to showRecords, while DhzzC5Presenter loads a full
 * record for a tapped row and hands it to showRecord. The search dialog edits that same query
 * object in place and restarts from page one. An ObjectBox subscription counts the current user's
 * cached entries of this type, and that count decides whether the cache-box menu item is shown.
 * onCreateView calls queryPresenter, so bindPresenters must already have run and the arguments
 * must already be parsed in onAttach.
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

import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.app.utils.DateUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.activity.dhzz.DhzzC5Activity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.dhzz.DhzzC5DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC5QO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.fragment.CacheBoxDialogFragment;
import com.synotia.suishenxing.mvp.presenter.DhzzC5Presenter;
import com.synotia.suishenxing.mvp.presenter.DhzzPagePresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.tubb.smrv.SwipeMenuRecyclerView;

import app.contract.DhzzC5DetailContract;
import app.contract.DhzzC5ListContract;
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
 * Implements both the list view and the detail view contracts, so the page presenter and the
 * record presenter can each call back into this one fragment.
 */
public class DhzzC5ListFragment extends BaseMvpFragment2 implements DhzzC5ListContract.DhzzC5ListView, DhzzC5DetailContract.DhzzC5DetailView {

    private SwipeToLoadLayout swipeLayout;
    private SwipeMenuRecyclerView recyclerView;
    /**
     * Backing adapter for the rows. showRecords replaces its items for page one and appends to
     * them for later pages.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    private View spaceView;
    /**
     * Collects the ObjectBox query subscription made in onCreateView so that onDestroyView can
     * cancel it in one call.
     */
    private DataSubscriptionList subscription = new DataSubscriptionList();
    /**
     * The host activity when it implements SelectableSet, otherwise null. With no listener, taps
     * in multi-select mode fall through to loading the record, as in the other modes.
     */
    private SelectableSet listener;
    /**
     * True for fragments built by newSelector or newPicker (KEY_LOAD_TYPE "selector"). It makes
     * showRecord return the record as the activity result, and it hides the add and cache-box menu
     * items.
     */
    private boolean selectorMode = false;
    private boolean multiSelect = false;
    private DhzzPagePresenter queryPresenter;
    private DhzzC5Presenter loadMorePresenter;
    private CustomDialog searchDialog;
    private Account account;
    /**
     * Number of cached entries found for the logged-in user. It is kept only to decide whether the
     * cache-box menu item is visible.
     */
    private int itemCount;
    private DhzzProjectDTO projectDto;


    /**
     * Browse mode. A null project leaves KEY_CONTENT absent, so onCreateView sets no project
     * filter on the query.
     */
    public static DhzzC5ListFragment newInstance(DhzzProjectDTO projectDto) {
        DhzzC5ListFragment newFragmnet = new DhzzC5ListFragment();
        Bundle args = new Bundle();
        if (projectDto != null) args.putSerializable("KEY_CONTENT", projectDto);
        newFragmnet.setArguments(args);
        return newFragmnet;
    }

    /**
     * Multi-select is set on the instance and kept in the arguments under KEY_MULTI_SELECT. Only
     * this factory sets it, so newPicker and newInstance leave it false.
     */
    public static DhzzC5ListFragment newSelector(DhzzProjectDTO projectDto) {
        DhzzC5ListFragment fragment = new DhzzC5ListFragment();
        // onAttach re-reads KEY_MULTI_SELECT from the arguments, so a fragment the system
        // recreates through the default constructor still ends up with multiSelect true.
        fragment.multiSelect = true;
        Bundle bundle = new Bundle();
        if (projectDto != null) bundle.putSerializable("KEY_CONTENT", projectDto);
        bundle.putString("KEY_LOAD_TYPE", "selector");
        bundle.putBoolean("KEY_MULTI_SELECT", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Single-pick mode: selectorMode is true and multiSelect stays false. A tap therefore loads
     * the record, and showRecord finishes the activity with that record as its result.
     */
    public static DhzzC5ListFragment newPicker(DhzzProjectDTO projectDto) {
        DhzzC5ListFragment fragment = new DhzzC5ListFragment();
        Bundle bundle = new Bundle();
        if (projectDto != null) bundle.putSerializable("KEY_CONTENT", projectDto);
        bundle.putString("KEY_LOAD_TYPE", "selector");
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads back the record that showRecord put under KEY_CONTENT and returns null when that extra
     * is absent. Callers pass an Intent that carries extras, like the one built in showRecord.
     */
    public static DhzzC5DTO getResultDto(Intent data) {
        Bundle bnd = data.getExtras();
        DhzzC5DTO dto = null;
        if (bnd.containsKey("KEY_CONTENT")) {
            dto = (DhzzC5DTO) data.getSerializableExtra("KEY_CONTENT");
        }
        return dto;
    }

    /**
     * Wires the refresh and load-more gestures, auto load-more on scroll, the layout manager and
     * the row binder. It runs once per onCreateView.
     */
    private void initViews(View root) {
        spaceView = root.findViewById(R.id.layoutSpace);
        spaceView.setOnClickListener(DhzzC5ListFragment::onSpaceClick);
        //init swipe layout
        swipeLayout = root.findViewById(R.id.swipe_refresh);
        swipeLayout.setOnRefreshListener(this::onRefresh);
        swipeLayout.setOnLoadMoreListener(this::onLoadMore);

        recyclerView = root.findViewById(R.id.swipe_target);
        // Starts load-more without a pull-up gesture once the last row becomes visible. For
        // example, with 20 items the last visible position 19 gives 19 + 1 == 20, and the layout
        // is put into its loading-more state.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = adapter.getItemCount();
                // The isLoadingMore check keeps repeated scroll events from starting another load
                // while one is running. isLoadMoreEnabled is false on the last page because
                // showRecords sets it that way.
                if ((lastVisibleItemPosition + 1 == totalItemCount)
                        && swipeLayout.isLoadMoreEnabled()
                        && !swipeLayout.isLoadingMore()) {
                    swipeLayout.setLoadingMore(true);
                }
            }
        });
        // Load-more stays off until showRecords sees a page whose index is below the page count.
        swipeLayout.setLoadMoreEnabled(false);
        //init recycle view
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The Validator decides both the row highlight (test) and the tap action (accept). This
        // puts the selection rules in the fragment rather than in the binder.
        adapter.register(DhzzC5DTO.class,
                new DhzzC5ItemBinder(getActivity(), new Validator<DhzzC5DTO>() {
                    @Override
                    public boolean test(DhzzC5DTO inputContent) {
                        // A row is highlighted only in multi-select mode with a host set that
                        // contains the record. In the other modes test is always false.
                        return multiSelect && listener != null && listener.contains(inputContent);
                    }

                    @Override
                    public void accept(DhzzC5DTO inputContent) {
                        if (inputContent == null) return;
                        if (multiSelect && listener != null) {
                            if (test(inputContent)) {
                                listener.remove(inputContent);
                            } else {
                                listener.add(inputContent);
                            }
                            // Redraws every row so the highlight follows the membership change
                            // just made.
                            adapter.notifyDataSetChanged();
                        } else {
                            // Fetches the full record by its mapid. The presenter delivers it to
                            // showRecord, which either returns it or opens the editor.
                            loadMorePresenter.loadRecord(inputContent.getMapid());
                        }
                    }
                }));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called on the main thread each time the cached-entry query result changes. Invalidating the
     * menu makes onPrepareOptionsMenu re-evaluate the cache-box item with the new count.
     */
    private void onItemsLoaded(List<CacheBox> itemBoxList) {
        itemCount = itemBoxList.size();
        getActivity().invalidateOptionsMenu();
    }

    private static void onSpaceClick(View src) {

    }

    private void onRefresh() {
        reload();
    }

    private void onLoadMore() {
        queryPresenter.loadNextPage();
    }

    /**
     * Shared entry point for pull-to-refresh, the return from the editor and the first load after
     * the view is created. It always restarts at page one with the presenter's current query.
     */
    private void reload() {
        queryPresenter.loadFirstPage();
    }

    /**
     * In either selector mode the record becomes the activity's OK result under KEY_CONTENT, the
     * key getResultDto reads. Otherwise the editor is opened with request code 61463, which
     * onActivityResult watches for.
     */
    @Override
    public void showRecord(DhzzC5DTO inputContent) {
        if (selectorMode) {
            Intent data = new Intent();
            data.putExtra("KEY_CONTENT", inputContent);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        } else {
            DhzzC5Activity.startEdit(getActivity(), 61463, inputContent);
        }
    }

    @Override
    public void showRefreshing(boolean refreshing) {
        // Only changes the layout when the requested state differs, so repeated calls with the
        // same value leave it untouched.
        if (swipeLayout.isRefreshing() != refreshing)
            swipeLayout.setRefreshing(refreshing);
    }

    @Override
    public void showLoadingMore(boolean loadMore) {
        if (swipeLayout.isLoadingMore() != loadMore)
            swipeLayout.setLoadingMore(loadMore);
    }

    /**
     * Rejects a pager missing its data, page index or page count, and only logs that case. Page
     * one replaces the list, even with an empty one. A later page is appended only when it has
     * items. For example, page 2 of 3 appends and keeps load-more on, while page 3 of 3 appends
     * and turns load-more off.
     */
    @Override
    public void showRecords(Pager<DhzzC5DTO> data) {
        if (data == null
                || data.data == null
                || data.pageIndex == null
                || data.pageCount == null) {
            LogUtils.debug("列表数据异常");
            return;
        }
        if (data.pageIndex == 1) {
            if (data.data == null || data.data.isEmpty()) {
                adapter.getItems().clear();
            } else {
                adapter.setItems(data.data);
            }
        } else {
            if (data.data != null && !data.data.isEmpty()) {
                List dataList = adapter.getItems();
                dataList.addAll(data.data);
                adapter.setItems(dataList);
            }
        }
        if (data.pageIndex < data.pageCount) {
            swipeLayout.setLoadMoreEnabled(true);
        } else {
            swipeLayout.setLoadMoreEnabled(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Both an OK result and RESULT_FIRST_USER from the editor request reload the list from page
     * one. Other results only reach super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 61463) {
            reload();
        } else if (resultCode == Activity.RESULT_FIRST_USER && requestCode == 61463) {
            reload();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both presenters are created here and handed to the base class through the list.
     * queryPresenter must exist before onCreateView, which reads and sets its query.
     */
    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        queryPresenter = new DhzzPagePresenter<>(getActivity());
        loadMorePresenter = new DhzzC5Presenter<>(getActivity());
        presenters.add(queryPresenter);
        presenters.add(loadMorePresenter);
    }

    /**
     * Runs before onCreateView, so the project, mode flags and host listener are in place when the
     * view and query are set up.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SelectableSet) {
            this.listener = (SelectableSet) context;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            projectDto = (DhzzProjectDTO) bundle.getSerializable("KEY_CONTENT");
            String loadType = bundle.getString("KEY_LOAD_TYPE");
            if ("selector".equals(loadType)) {
                selectorMode = true;
            }
            // Uses the current multiSelect as the default, so an instance whose arguments lack the
            // key keeps the value newSelector set.
            multiSelect = bundle.getBoolean("KEY_MULTI_SELECT", multiSelect);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // menu_add supplies the add, search and cache-box items that onPrepareOptionsMenu shows or
        // hides.
        inflater.inflate(R.menu.menu_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list_loadmore_with_swipemenu, container, false);
        setHasOptionsMenu(true);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The host must be an AppCompatActivity with a support action bar, since both are used
        // without a null check.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Copies the project's properties onto the shared query, skipping null values and
        // properties that fail to convert. The project's mapid is mapped into projectId.
        if (projectDto != null) {
            DhzzC5QO searchKey = queryPresenter.getQuery();
            BeanUtil.copyProperties(projectDto, searchKey, CopyOptions.create()
                    .ignoreNullValue()
                    .ignoreError()
                    .setFieldMapping(new HashMap<String, String>() {
                        {
                            put("mapid", "projectId");
                        }
                    }));
            // Clears mapid so the project's id ends up only in projectId and not in the record id
            // filter that the search dialog shows in its mapid field.
            searchKey.setMapid(null);
            // Sets the project-scoped query on the presenter. The first page is requested by the
            // idle handler below, not here.
            queryPresenter.queryRecords(searchKey);
        }
        account = Account.loadDefault(getActivity());
        initViews(root);
        // Only a logged-in user gets the cache subscription. The query matches entries updated by
        // this user whose type is DhzzC5DTO's simple name, the same key the cache-box dialog is
        // opened with. Results arrive on the main thread, and errors are only printed.
        if (Account.isLogin(account)) {
            MyApplication.cacheBoxBox().query()
                    .equal(CacheBox_.updateUser,
                            account.getUserId(),
                            QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type,
                            DhzzC5DTO.class.getSimpleName(),
                            QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .subscribe(subscription)
                    .on(AndroidScheduler.mainThread())
                    .onError(new ErrorObserver() {
                        @Override
                        public void onError(Throwable err) {
                            err.printStackTrace();
                        }
                    })
                    .observer(cacheBoxList -> onItemsLoaded(cacheBoxList));
        }
        // Defers the first reload until the main message queue is idle, after the view setup above
        // has finished. Returning false removes the handler, so it fires once for each
        // onCreateView.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                reload();
                return false;
            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        // onCreateView subscribes again when the view is recreated.
        subscription.cancel();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any exception from a menu action is printed and the method then returns false, as for an
        // unhandled item.
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    getActivity().onBackPressed();
                    return true;
                case R.id.id_menu_add:
                    // Uses the same request code as editing, so returning from a new form also
                    // triggers a reload.
                    DhzzC5Activity.startNewForm(getActivity(), 61463, projectDto);
                    return true;
                case R.id.id_menu_box:
                    CacheBoxDialogFragment
                            .newInstance(DhzzC5DTO.class.getSimpleName())
                            .show(getChildFragmentManager(), CacheBoxDialogFragment.class.getSimpleName());
                    return true;
                case R.id.id_menu_search:
                    //弹出搜索框
                    searchDialog = new CustomDialog.Builder(getActivity())
                            .setContentView(R.layout.dialog_dhzz_c5_search,
                                    new CustomDialog.DialogContentCallback() {
                                        @Override
                                        public void onViewCreated(CustomDialog dlg) {
                                            FormInputField targetField = dlg.findViewById(R.id.mapid);
                                            FormInputField numberField = dlg.findViewById(R.id.number);
                                            FormInputField nameField = dlg.findViewById(R.id.name);
                                            FormInputField autoNoField = dlg.findViewById(R.id.autoNo);

                                            FormInputField provinceField = dlg.findViewById(R.id.province);
                                            FormInputField cityField = dlg.findViewById(R.id.city);
                                            FormInputField regionField = dlg.findViewById(R.id.region);
                                            FormInputField streetField = dlg.findViewById(R.id.street);
                                            FormInputField villageField = dlg.findViewById(R.id.village);
                                            FormInputField teamField = dlg.findViewById(R.id.team);

                                            FormOptionField optionField = dlg.findViewById(R.id.timeType);
                                            FormOptionField startTimeField = dlg.findViewById(R.id.startTime);
                                            FormOptionField endTimeField = dlg.findViewById(R.id.endTime);
                                            // Start and end text both come from the current date,
                                            // because the calendar is never moved. The default
                                            // range is therefore that single day, from 00:00:00 to
                                            // 23:59:59, and it is used only when the query has no
                                            // time set.
                                            Date currentTime = new Date();
                                            String endTimeStr = DateUtils.formatDate(currentTime);
                                            Calendar c = Calendar.getInstance();
                                            c.setTime(currentTime);
                                            String startTimeStr = DateUtils.formatDate(c.getTime());
                                            DhzzC5QO searchKey = queryPresenter.getQuery();
                                            targetField.setText(searchKey.getMapid());
                                            numberField.setText(searchKey.getNumber());
                                            autoNoField.setText(searchKey.getAutoNo());
                                            nameField.setText(searchKey.getName());
                                            if (TextUtils.isEmpty(searchKey.getStartTime()))
                                                startTimeField.setText(startTimeStr + " 00:00:00");
                                            else startTimeField.setText(searchKey.getStartTime());
                                            if (TextUtils.isEmpty(searchKey.getEndTime()))
                                                endTimeField.setText(endTimeStr + " 23:59:59");
                                            else
                                                endTimeField.setText(searchKey.getEndTime());

                                            provinceField.setText(searchKey.getProvince());
                                            cityField.setText(searchKey.getCity());
                                            regionField.setText(searchKey.getRegion());
                                            streetField.setText(searchKey.getStreet());
                                            villageField.setText(searchKey.getVillage());
                                            teamField.setText(searchKey.getTeam());

                                            // An unknown timeType falls back to the first option,
                                            // "0". The start and end fields are visible only for a
                                            // nonzero type.
                                            KeyValue checkedOption = KeyValue.findKey(OPTIONS, "" + searchKey.getTimeType());
                                            if (null == checkedOption) {
                                                checkedOption = OPTIONS.get(0);
                                            }
                                            optionField.setText(checkedOption.value);
                                            if (searchKey.getTimeType() != 0) {
                                                startTimeField.setVisibility(View.VISIBLE);
                                                endTimeField.setVisibility(View.VISIBLE);
                                            } else {
                                                startTimeField.setVisibility(View.GONE);
                                                endTimeField.setVisibility(View.GONE);
                                            }
                                            optionField.setOnOptionClick(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    // The preselected entry is the one the field shows.
                                                    // The choice is only written to the query when OK
                                                    // is pressed.
                                                    KeyValue checkedOption = KeyValue.findValue(OPTIONS, optionField.getText());
                                                    DialogUtils.showSingleChoiceSimple(
                                                            getChildFragmentManager(),
                                                            OPTIONS,
                                                            checkedOption == null ? null : checkedOption.key,
                                                            new DialogUtils.SingleSelectListener<KeyValue>() {
                                                                @Override
                                                                public void onSelect(KeyValue selected) {
                                                                    optionField.setText(selected.value);
                                                                    // The option key is parsed as an int. Choosing key
                                                                    // "0" hides the time fields, and any other key shows
                                                                    // them.
                                                                    if (Integer.parseInt(selected.key) != 0) {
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
                                                    // Seeds the date picker from the field text when it
                                                    // has some. Otherwise the picker starts at today.
                                                    String startTimeStr = startTimeField.getText();

                                                    Calendar c = Calendar.getInstance();
                                                    if (!TextUtils.isEmpty(startTimeStr)) {
                                                        c.setTime(DateUtils.parseDate("yyyy-MM-dd", startTimeStr));
                                                    }
                                                    DialogUtils.showDatePickerDialog(getActivity(), new DialogUtils.DateSetListener() {
                                                        @Override
                                                        public void onDateSet(int year, int month, int dayOfMonth) {
                                                            // Each part is zero-padded to two digits, so month 3
                                                            // and day 9 give "-03-09". " 00:00:00" is then
                                                            // appended so the start covers the whole chosen day.
                                                            String timeTxt = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", dayOfMonth);
                                                            startTimeField.setText(timeTxt + " 00:00:00");
                                                        }

                                                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
                                                }
                                            });
                                            endTimeField.setOnOptionClick(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    String endTimeStr = endTimeField.getText();
                                                    Calendar c = Calendar.getInstance();
                                                    if (!TextUtils.isEmpty(endTimeStr)) {
                                                        c.setTime(DateUtils.parseDate("yyyy-MM-dd", endTimeStr));
                                                    }
                                                    DialogUtils.showDatePickerDialog(getActivity(), new DialogUtils.DateSetListener() {
                                                        @Override
                                                        public void onDateSet(int year, int month, int dayOfMonth) {
                                                            String timeTxt = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", dayOfMonth);
                                                            // The end value is pinned to the last second of the
                                                            // chosen day, which mirrors the start field's
                                                            // 00:00:00.
                                                            endTimeField.setText(timeTxt + " 23:59:59");
                                                        }

                                                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
                                                }
                                            });

                                        }
                                    }
                            )
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setGravity(Gravity.CENTER)
                            .setClickIds(R.id.btnCancel, R.id.btnOk)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (v.getId()) {
                                        case R.id.btnCancel:
                                            searchDialog.dismiss();
                                            break;
                                        case R.id.btnOk:
                                            //查询
                                            FormInputField targetField = searchDialog.findViewById(R.id.mapid);
                                            FormInputField numberField = searchDialog.findViewById(R.id.number);
                                            FormInputField nameField = searchDialog.findViewById(R.id.name);
                                            FormInputField autoNoField = searchDialog.findViewById(R.id.autoNo);

                                            FormInputField provinceField = searchDialog.findViewById(R.id.province);
                                            FormInputField cityField = searchDialog.findViewById(R.id.city);
                                            FormInputField regionField = searchDialog.findViewById(R.id.region);
                                            FormInputField streetField = searchDialog.findViewById(R.id.street);
                                            FormInputField villageField = searchDialog.findViewById(R.id.village);
                                            FormInputField teamField = searchDialog.findViewById(R.id.team);

                                            FormOptionField optionField = searchDialog.findViewById(R.id.timeType);
                                            FormOptionField startTimeField = searchDialog.findViewById(R.id.startTime);
                                            FormOptionField endTimeField = searchDialog.findViewById(R.id.endTime);

                                            DhzzC5QO searchKey = queryPresenter.getQuery();

                                            searchKey.setMapid(targetField.getText());
                                            searchKey.setNumber(numberField.getText());
                                            searchKey.setName(nameField.getText());
                                            searchKey.setAutoNo(autoNoField.getText());

                                            searchKey.setProvince(provinceField.getText());
                                            searchKey.setCity(cityField.getText());
                                            searchKey.setRegion(regionField.getText());
                                            searchKey.setStreet(streetField.getText());
                                            searchKey.setVillage(villageField.getText());
                                            searchKey.setTeam(teamField.getText());

                                            // The time type is found by matching the option
                                            // field's label against OPTIONS, with key "0" as the
                                            // fallback.
                                            KeyValue checkedOption = KeyValue.findValue(OPTIONS, optionField.getText());
                                            if (null == checkedOption) {
                                                checkedOption = OPTIONS.get(0);
                                            }
                                            searchKey.setTimeType(Integer.parseInt(checkedOption.key));
                                            // Type 0 clears both times, so no time filter is sent.
                                            // Any other type sends the field text as it stands.
                                            if (searchKey.getTimeType() == 0) {
                                                searchKey.setStartTime(null);
                                                searchKey.setEndTime(null);
                                            } else {
                                                searchKey.setStartTime(startTimeField.getText());
                                                searchKey.setEndTime(endTimeField.getText());
                                            }

                                            // Sets the edited query and then explicitly restarts
                                            // at page one, so results from an earlier search are
                                            // replaced and not appended.
                                            queryPresenter.queryRecords(searchKey);
                                            queryPresenter.loadFirstPage();
                                            searchDialog.dismiss();
                                            break;
                                    }
                                }
                            }).build();
                    searchDialog.show();
                    return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Account account = Account.loadDefault(getActivity());
        MenuItem item = menu.findItem(R.id.id_menu_add);
        if (item != null) {
            item.setVisible(!selectorMode);
        }
        item = menu.findItem(R.id.id_menu_search);
        if (item != null) {
            item.setVisible(Account.isLogin(account));
        }
        item = menu.findItem(R.id.id_menu_box);
        if (item != null) {
            if (Account.isLogin(account)) {
                // The cache box shows only for a logged-in user with at least one cached entry,
                // outside selector mode. For example, a logged-in user with itemCount 0 sees it
                // only after the subscription reports entries.
                item.setVisible(itemCount > 0 && !selectorMode);
            } else {
                item.setVisible(false);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Time-type choices for the search dialog. Keys are parsed as ints into the query's timeType,
     * and "0" at index 0 means no time filter and serves as the fallback. Labels are matched
     * against field text, so each label must be unique.
     */
    private static final List<KeyValue> OPTIONS = new ArrayList<KeyValue>() {{
        add(new KeyValue("0", "默认全部"));
        add(new KeyValue("1", "填表日期"));
        add(new KeyValue("2", "发生时间"));
        add(new KeyValue("3", "创建时间"));
        add(new KeyValue("4", "更新时间"));
    }};

    /**
     * Renders one DhzzC5DTO per row. It leaves selection state and tap handling to the Validator
     * passed in by the fragment.
     */
    public static class DhzzC5ItemBinder extends ItemViewBinder<DhzzC5DTO, DhzzC5ItemBinder.DhzzC5ItemHolder> {
        Context context;
        Validator<DhzzC5DTO> selectionListener;

        public DhzzC5ItemBinder(Context context, Validator<DhzzC5DTO> selectionListener) {
            this.context = context;
            this.selectionListener = selectionListener;
        }

        /**
         * One listener is shared by all rows. It reads the row's record from the view tag under
         * R.id.btnOpen, which onBindViewHolder resets on each bind, so a recycled row always
         * reports its current record.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DhzzC5DTO inputContent = (DhzzC5DTO) view.getTag(R.id.btnOpen);
                if (inputContent != null) {
                    if (selectionListener != null) {
                        selectionListener.accept(inputContent);
                    }
                }
            }
        };

        @NonNull
        @Override
        protected DhzzC5ItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.recycle_item_dhzz_c5, parent, false);
            return new DhzzC5ItemHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull DhzzC5ItemHolder holder, @NonNull DhzzC5DTO dto) {
            // Joins province, city, region, street and village with " > ". The line is hidden when
            // the joined text comes out empty.
            String locationTxt = TextFormatter.joinArgs(" > ", "---", "", dto.getProvince(), dto.getCity(), dto.getRegion(), dto.getStreet(), dto.getVillage());
            holder.getLocationView().setVisibility(TextUtils.isEmpty(locationTxt) ? View.GONE : View.VISIBLE);
            holder.getLocationView().setText(locationTxt);

            setTextOrEmpty(holder.getNumberView(), dto.getNumber());
            setTextOrEmpty(holder.getNameView(), dto.getName());
            setTextOrEmpty(holder.getAutoNoView(), dto.getAutoNo());
            setTextOrEmpty(holder.getUpdateTimeView(), dto.getLastUpdateTime());

            // The tag is set on every bind because holders are reused for different records.
            holder.itemView.setTag(R.id.btnOpen, dto);
            holder.itemView.setOnClickListener(clickListener);

            // Both branches set backgrounds, so a recycled row never keeps the highlight of the
            // record it showed before. The Validator must be non-null here.
            if (selectionListener.test(dto)) {
                holder.contentLayout.setBackgroundResource(R.drawable.card_bg_left_pressed);
                holder.getLocationView().setBackgroundResource(R.drawable.card_bg_half_right_pressed);
            } else {
                holder.contentLayout.setBackgroundResource(R.drawable.card_bg_left);
                holder.getLocationView().setBackgroundResource(R.drawable.card_bg_half_right);
            }
        }

        /**
         * Skips views that a layout does not contain, and shows null or empty input as an empty
         * string.
         */
        void setTextOrEmpty(TextView target, String input) {
            if (target != null) {
                target.setText(TextUtils.isEmpty(input) ? "" : input);
            }
        }

        /**
         * Looks up the row's child views once, when the row is inflated, so binding does not
         * search the view tree again.
         */
        class DhzzC5ItemHolder extends RecyclerView.ViewHolder {

            public DhzzC5ItemHolder(@NonNull View itemView) {
                super(itemView);
                // This declared itemView field hides the one inherited from
                // RecyclerView.ViewHolder. Both hold the same root view, so holder.itemView in the
                // binder refers to this row.
                this.itemView = itemView;
                bindViews(itemView);
            }

            public View itemView;


            public RelativeLayout contentLayout;


            private TextView locationView;


            public TextView getLocationView() {
                return locationView;
            }

            public TextView getNumberView() {
                return numberView;
            }

            public TextView getNameView() {
                return nameView;
            }

            public TextView getUpdateTimeView() {
                return updateTimeView;
            }

            public TextView getAutoNoView() {
                return autoNoView;
            }


            private TextView numberView;


            private TextView nameView;

            private TextView updateTimeView;

            private TextView autoNoView;


            /**
             * Any id missing from recycle_item_dhzz_c5 leaves its field null. setTextOrEmpty
             * tolerates that for the four text views, but the location view and content layout are
             * used without a check.
             */
            void bindViews(View root) {
                locationView = root.findViewById(R.id.location);
                this.contentLayout = root.findViewById(R.id.layoutContent);
                this.numberView = root.findViewById(R.id.number);
                this.nameView = root.findViewById(R.id.name);
                this.autoNoView = root.findViewById(R.id.autoNo);
                this.updateTimeView = root.findViewById(R.id.updateTime);

            }


        }
    }
}
