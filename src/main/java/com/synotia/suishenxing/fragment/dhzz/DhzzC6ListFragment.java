/*
 * Lists DhzzC6DTO records page by page for a project and, depending on the fragment arguments,
 * either opens a tapped record for editing, returns it to the calling activity, or toggles it in
 * the host's SelectableSet. onAttach reads the arguments into project, selectMode and multiSelect.
 * onCreateView then seeds queryPresenter's query from the project, builds the list, subscribes to
 * the user's cached drafts and schedules the first page load. showPage merges each page into the
 * shared adapter. The search dialog rewrites the same query object and reloads from page one. Menu
 * visibility comes from selectMode, the login state and the cached-draft count.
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
import com.synotia.suishenxing.activity.dhzz.DhzzC6Activity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.dhzz.DhzzC6DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC6QO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.fragment.CacheBoxDialogFragment;
import com.synotia.suishenxing.mvp.presenter.DhzzC6ListPresenter;
import com.synotia.suishenxing.mvp.presenter.DhzzC6Presenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.tubb.smrv.SwipeMenuRecyclerView;

import app.contract.DhzzC6DetailContract;
import app.contract.DhzzC6ListContract;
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
 * Acts as both the paged-list view (showPage, setRefreshing, setLoadingMore) and the detail view
 * (showRecord). The mode fields are only final after onAttach has read the arguments, and
 * onCreateView relies on the presenters bound in bindPresenters.
 */
public class DhzzC6ListFragment extends BaseMvpFragment2
        implements DhzzC6ListContract.View2
                , DhzzC6DetailContract.DhzzC6DetailView {

    /**
     * Loaded in onCreateView and used only to decide whether to subscribe to cached drafts.
     * onPrepareOptionsMenu loads its own copy each time it runs.
     */
    private Account account;
    /**
     * Kept as a field so the OK/Cancel handler can look up the dialog's inputs and dismiss it. It
     * is replaced each time the search item is tapped.
     */
    private CustomDialog searchDialog;
    private View spaceLayout;

    /**
     * Shared by showPage, which fills it, and the item binder, which calls notifyDataSetChanged on
     * it after a multi-select toggle. Later pages are appended to its item list in place.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * Defaults to false. onAttach overwrites it from KEY_MULTI_SELECT, using the current value as
     * the fallback.
     */
    private boolean multiSelect = false;

    /**
     * Builds a selector that also sets multi-select. Taps then toggle rows in the host's
     * SelectableSet instead of returning a single record. A null project leaves KEY_CONTENT out,
     * so project stays null and the query is not seeded.
     */
    public static DhzzC6ListFragment newMultiSelectFragment(DhzzProjectDTO content) {
        DhzzC6ListFragment fragment = new DhzzC6ListFragment();
        // multiSelect is set on the instance and also kept in the arguments under KEY_MULTI_SELECT,
        // next to KEY_LOAD_TYPE and KEY_CONTENT, so it survives recreation.
        fragment.multiSelect = true;
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_MULTI_SELECT", true);
        if (content != null) {
            bundle.putSerializable("KEY_CONTENT", content);
        }
        bundle.putString("KEY_LOAD_TYPE", "selector");
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a selector without multi-select. Tapping a row loads the record, and showRecord
     * returns it through setResult and finishes the activity.
     */
    public static DhzzC6ListFragment newSelectorFragment(DhzzProjectDTO content) {
        DhzzC6ListFragment fragment = new DhzzC6ListFragment();
        Bundle bundle = new Bundle();
        if (content != null) {
            bundle.putSerializable("KEY_CONTENT", content);
        }
        bundle.putString("KEY_LOAD_TYPE", "selector");
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads the record that showRecord placed under KEY_CONTENT and returns null when that key is
     * absent. The intent must carry an extras bundle, because getExtras() is dereferenced
     * directly.
     */
    public static DhzzC6DTO getContentFromIntent(Intent data) {
        DhzzC6DTO content = null;
        if (data.getExtras().containsKey("KEY_CONTENT")) {
            content = (DhzzC6DTO) data.getSerializableExtra("KEY_CONTENT");
        }
        return content;
    }

    /**
     * Wires pull-to-refresh to reload page one and load-more to the presenter's next page, then
     * registers the row binder. The binder's Validator reads multiSelect and listener at call
     * time, so their later values apply.
     */
    private void initViews(View view) {
        spaceLayout = view.findViewById(R.id.layoutSpace);
        spaceLayout.setOnClickListener(v -> onSpaceClick(v));
        swipeLayout = view.findViewById(R.id.swipe_refresh);
        swipeLayout.setOnRefreshListener(this::refreshData);
        swipeLayout.setOnLoadMoreListener(this::loadMore);
        recyclerView = view.findViewById(R.id.swipe_target);
        // Starts a load-more when the last item becomes visible, but only if showPage has enabled
        // load-more and no load is already running. Example: with 20 items, last visible position
        // 19 gives 19 + 1 == 20, which triggers it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (lastVisibleItem + 1 == adapter.getItemCount()
                        && swipeLayout.isLoadMoreEnabled()
                        && !swipeLayout.isLoadingMore()) {
                    swipeLayout.setLoadingMore(true);
                }
            }
        });
        // Stays off until showPage sees a page index below the page count, so an empty or
        // single-page list never asks for more.
        swipeLayout.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // The Validator gives the binder two hooks: test draws the selected state and accept
        // handles a tap.
        adapter.register(DhzzC6DTO.class, new DhzzC6ItemBinder(getActivity(), new
                Validator<DhzzC6DTO>() {
            @Override
            public boolean test(DhzzC6DTO item) {
                // Outside multi-select, or when the host is not a SelectableSet, this reports
                // false, so every row draws unselected.
                if (multiSelect && listener != null) {
                    return listener.contains(item);
                } else {
                    return false;
                }
            }

            @Override
            public void accept(DhzzC6DTO item) {
                if (item == null) return;
                // In multi-select mode a tap removes a selected item or adds an unselected one.
                // The whole list is then redrawn so every row's background matches the set.
                if (multiSelect && listener != null) {
                    if (test(item)) {
                        listener.remove(item);
                    } else {
                        listener.add(item);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // This branch also runs in multi-select mode when the host did not provide a
                    // SelectableSet. It asks for the full record by its mapid, and the record is
                    // handled in showRecord.
                    selectorPresenter.loadRecord(item.getMapid());
                }
            }
        }));
        recyclerView.setAdapter(adapter);
    }

    /**
     * invalidateOptionsMenu makes onPrepareOptionsMenu run again, which shows the box item only
     * while this count is above zero.
     */
    private void updateItemCount(List rows) {
        itemCount = rows.size();
        getActivity().invalidateOptionsMenu();
    }

    // Swallows clicks on the blank area
    private static void onSpaceClick(View view) {
    }

    /**
     * queryPresenter owns the DhzzC6QO query and the paging; selectorPresenter loads single
     * records. Both are created in bindPresenters, which must run before onCreateView dereferences
     * queryPresenter.
     */
    private DhzzC6ListPresenter queryPresenter;
    private DhzzC6Presenter selectorPresenter;

    /**
     * Without KEY_LOAD_TYPE, selectMode stays false. Taps open the editor, and the add item stays
     * visible.
     */
    public static DhzzC6ListFragment newInstance(DhzzProjectDTO content) {
        DhzzC6ListFragment fragment = new DhzzC6ListFragment();
        Bundle bundle = new Bundle();
        if (content != null) {
            bundle.putSerializable("KEY_CONTENT", content);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * In select mode the record goes back to the caller under KEY_CONTENT, the key
     * getContentFromIntent reads. Otherwise the editor is opened.
     */
    @Override
    public void showRecord(DhzzC6DTO item) {
        if (selectMode) {
            Intent intent = new Intent();
            intent.putExtra("KEY_CONTENT", item);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            // Uses the same request code that onActivityResult checks, so returning with RESULT_OK
            // reloads page one.
            DhzzC6Activity.startEdit(getActivity(), 61464, item);
        }
    }

    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        queryPresenter = new DhzzC6ListPresenter<>(getActivity());
        selectorPresenter = new DhzzC6Presenter<>(getActivity());
        presenters.add(queryPresenter);
        presenters.add(selectorPresenter);
    }

    /**
     * Taken from KEY_CONTENT in onAttach. It is used to seed the query and passed to startNewTable
     * when adding a record.
     */
    private DhzzProjectDTO project;

    /**
     * Runs before onCreateView, so the mode flags and project are set by the time the views and
     * query are built. The listener is only set when the host context implements SelectableSet.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SelectableSet) {
            listener = (SelectableSet) context;
        }
        Bundle bundle = getArguments();

        if (bundle != null) {
            project = (DhzzProjectDTO) bundle.getSerializable("KEY_CONTENT");

            // Both selector factories set KEY_LOAD_TYPE to "selector". newInstance does not, so
            // selectMode stays false.
            if ("selector".equals(bundle.getString("KEY_LOAD_TYPE"))) {
                selectMode = true;
            }
            multiSelect = bundle.getBoolean("KEY_MULTI_SELECT", multiSelect);
        }
    }


    private SwipeToLoadLayout swipeLayout;
    private SwipeMenuRecyclerView recyclerView;

    @Override
    public void setRefreshing(boolean refreshing) {
        // Returns early when the layout is already in the requested state, so repeated presenter
        // calls do not reapply it.
        if (this.swipeLayout.isRefreshing() == refreshing) return;
        this.swipeLayout.setRefreshing(refreshing);
    }

    @Override
    public void setLoadingMore(boolean loadMore) {
        // Same early return as setRefreshing, here for the load-more indicator.
        if (this.swipeLayout.isLoadingMore() == loadMore) return;
        this.swipeLayout.setLoadingMore(loadMore);
    }

    /**
     * Page 1 replaces the list and later pages append to it. Load-more stays on while pageIndex <
     * pageCount. Example: page 2 of 3 appends and keeps load-more on; page 3 of 3 appends and
     * turns it off.
     */
    @Override
    public void showPage(Pager<DhzzC6DTO> pager) {
        // If any of these is null, the list and the load-more state are left as they were and only
        // a debug line is logged.
        if (pager == null || pager.data == null || pager.pageIndex == null || pager.pageCount == null) {
            LogUtils.debug("列表数据异常");
            return;
        }
        if (pager.pageIndex == 1) {
            if (pager.data == null || pager.data.isEmpty()) {
                // An empty first page clears the previous rows, so a search with no hits shows an
                // empty list.
                adapter.getItems().clear();
            } else {
                adapter.setItems(pager.data);
            }
        } else {
            if (pager.data != null && !pager.data.isEmpty()) {
                // Appends to the adapter's own list in place. Pages with no data are skipped
                // without touching the rows.
                List items = adapter.getItems();
                items.addAll(pager.data);
                adapter.setItems(items);
            }
        }
        if (pager.pageIndex < pager.pageCount) {
            swipeLayout.setLoadMoreEnabled(true);
        } else {
            swipeLayout.setLoadMoreEnabled(false);
        }
        // A full redraw is needed because items were replaced or appended without range
        // notifications.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only RESULT_OK for the request code used by startEdit and startNewTable leads to a
        // reload from page one.
        if (resultCode == Activity.RESULT_OK && requestCode == 61464) {
            reloadData();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 61464) {
            reloadData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds the host activity when it implements SelectableSet. In multi-select mode, rows are
     * added to and removed from it.
     */
    private SelectableSet listener;
    /**
     * Set only in onAttach. It drives showRecord's return-versus-edit choice and hides the add and
     * box menu items.
     */
    private boolean selectMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_loadmore_with_swipemenu, container, false);
        // The cast requires the host to be an AppCompatActivity with a support action bar; home
        // presses are handled in onOptionsItemSelected.
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (project != null) {
            // Copies the project's non-null properties into the current query, skipping any that
            // fail to copy. The project's mapid is mapped to the query's projectId. The query's
            // own mapid is then cleared before the query is applied, so no record id filter is
            // set.
            DhzzC6QO proxy = queryPresenter.getQuery();
            CopyOptions c = CopyOptions.create().ignoreNullValue().ignoreError().setFieldMapping(new HashMap<String, String>() {
                {
                    put("mapid", "projectId");
                }
            });
            BeanUtil.copyProperties(project, proxy, c);
            proxy.setMapid(null);
            queryPresenter.applyQuery(proxy);
        }

        // Only the login check and the user id for the cache query use this value.
        account = Account.loadDefault(getActivity());

        initViews(view);

        // When logged in, this watches the CacheBox rows for this user and this record type. Each
        // result is delivered on the main thread to updateItemCount. The subscription joins
        // subscriptions, which onDestroyView cancels.
        if (Account.isLogin(account)) {
            QueryBuilder<CacheBox> builder = MyApplication.cacheBoxBox().query();
            builder.equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type, DhzzC6DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .subscribe(subscriptions)
                    .on(AndroidScheduler.mainThread())
                    .onError(new ErrorObserver() {
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }
                    })
                    .observer(list -> updateItemCount(list));
        }

        // 查询默认列表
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates every item; onPrepareOptionsMenu decides which ones are shown.
        inflater.inflate(R.menu.menu_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Collects the ObjectBox subscription so a single cancel call ends it together with the view.
     */
    private DataSubscriptionList subscriptions = new DataSubscriptionList();

    @Override
    public void onDestroyView() {
        // Cancelled before the view goes, so the cache observer no longer calls updateItemCount.
        subscriptions.cancel();
        super.onDestroyView();
    }

    /**
     * Any exception in the handlers is printed and the method falls through to return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    getActivity().onBackPressed();
                    return true;
                case R.id.id_menu_box:
                    // The dialog is keyed by the simple class name, the same type string the cache
                    // query filters on.
                    CacheBoxDialogFragment.newInstance(DhzzC6DTO.class.getSimpleName())
                            .show(getChildFragmentManager(), CacheBoxDialogFragment.class.getSimpleName());
                    return true;
                case R.id.id_menu_add:
                    // Opens a blank record for the current project with the same request code, so
                    // saving reloads the list.
                    DhzzC6Activity.startNewTable(getActivity(), 61464, project);
                    return true;
                case R.id.id_menu_search:
                    // A new dialog is built on each tap. onViewCreated fills its fields from the
                    // current query, and the query changes only when OK is pressed.
                    searchDialog = new CustomDialog.Builder(getActivity())
                            .setContentView(R.layout.dialog_dhzz_c6_search, new CustomDialog.DialogContentCallback() {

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

                                    // date is never moved, so both defaults fall on today. A query
                                    // without times shows today from 00:00:00 to 23:59:59.
                                    Date date = new Date();
                                    String currDate = DateUtils.formatDate(date);
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(date);

                                    String startDate = DateUtils.formatDate(calendar.getTime());

                                    DhzzC6QO query = queryPresenter.getQuery();
                                    mapid.setText(query.getMapid());
                                    number.setText(query.getNumber());
                                    autoNo.setText(query.getAutoNo());
                                    name.setText(query.getName());

                                    if (TextUtils.isEmpty(query.getStartTime())) {
                                        startTime.setText(startDate + " 00:00:00");
                                    } else {
                                        startTime.setText(query.getStartTime());
                                    }
                                    if (TextUtils.isEmpty(query.getEndTime())) {
                                        endTime.setText(currDate + " 23:59:59");
                                    } else {
                                        endTime.setText(query.getEndTime());
                                    }
                                    province.setText(query.getProvince());
                                    city.setText(query.getCity());
                                    region.setText(query.getRegion());
                                    street.setText(query.getStreet());
                                    village.setText(query.getVillage());
                                    team.setText(query.getTeam());
                                    // The stored time type is looked up by its key string. An
                                    // unknown value falls back to the first option, key "0".
                                    KeyValue selected = KeyValue.findKey(timeTypeOptions, "" + query.getTimeType());

                                    if (selected == null) {
                                        selected = timeTypeOptions.get(0);
                                    }
                                    timeType.setText(selected.value);
                                    // Time type 0 hides both date fields.
                                    if (query.getTimeType() == 0) {
                                        startTime.setVisibility(View.GONE);
                                        endTime.setVisibility(View.GONE);
                                    } else {
                                        startTime.setVisibility(View.VISIBLE);
                                        endTime.setVisibility(View.VISIBLE);
                                    }
                                    // Picking an option here updates only the shown text and the
                                    // date fields' visibility. The query takes the choice when OK
                                    // is pressed.
                                    timeType.setOnOptionClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            KeyValue selected = KeyValue.findValue(timeTypeOptions, timeType.getText());

                                            DialogUtils.showSingleChoiceSimple(getChildFragmentManager(), timeTypeOptions, selected == null ? null : selected.key, new DialogUtils.SingleSelectListener<KeyValue>() {
                                                @Override
                                                public void onSelect(KeyValue item) {
                                                    timeType.setText(item.value);
                                                    if (Integer.parseInt(item.key) == 0) {
                                                        startTime.setVisibility(View.GONE);
                                                        endTime.setVisibility(View.GONE);
                                                    } else {
                                                        startTime.setVisibility(View.VISIBLE);
                                                        endTime.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    // The picker is seeded from the field's date part, or today
                                    // when the field is empty. The picked year, month and day are
                                    // each zero-padded, so day 5 becomes 05, and the time 00:00:00
                                    // is appended.
                                    startTime.setOnOptionClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String text = startTime.getText();
                                            Calendar calendar = Calendar.getInstance();

                                            if (!TextUtils.isEmpty(text)) {
                                                calendar.setTime(DateUtils.parseDate("yyyy-MM-dd", text));
                                            }
                                            DialogUtils.showDatePickerDialog(getActivity(), (year, monthOfYear, dayOfMonth) -> {
                                                String dateText = String.format("%02d", year) + "-" + String.format("%02d", monthOfYear) + "-" + String.format("%02d", dayOfMonth);
                                                startTime.setText(dateText + " 00:00:00");
                                            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

                                        }
                                    });
                                    // Works like startTime but appends 23:59:59, so the range
                                    // covers the whole end day.
                                    endTime.setOnOptionClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String text = endTime.getText();
                                            Calendar calendar = Calendar.getInstance();

                                            if (!TextUtils.isEmpty(text)) {
                                                calendar.setTime(DateUtils.parseDate("yyyy-MM-dd", text));
                                            }
                                            DialogUtils.showDatePickerDialog(getActivity(), (year, monthOfYear, dayOfMonth) -> {
                                                String dateText = String.format("%02d", year) + "-" + String.format("%02d", monthOfYear) + "-" + String.format("%02d", dayOfMonth);
                                                endTime.setText(dateText + " 23:59:59");
                                            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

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
                                            searchDialog.dismiss();
                                            break;
                                        case R.id.btnOk:
                                            // The inputs are looked up again through searchDialog
                                            // because the locals from onViewCreated are out of
                                            // scope here.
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

                                            // The presenter's own query object is changed field by
                                            // field and then applied, so filters not shown in the
                                            // dialog keep their values.
                                            DhzzC6QO query = queryPresenter.getQuery();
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
                                            // The time type is found by its shown text; an
                                            // unmatched text falls back to the first option.
                                            KeyValue selected = KeyValue.findValue(timeTypeOptions, timeType.getText());

                                            if (selected == null) {
                                                selected = timeTypeOptions.get(0);
                                            }
                                            query.setTimeType(Integer.parseInt(selected.key));
                                            // Type 0 clears both times, so no date range is kept
                                            // in the query.
                                            if (query.getTimeType() == 0) {
                                                query.setStartTime(null);
                                                query.setEndTime(null);
                                            } else {
                                                query.setStartTime(startTime.getText());
                                                query.setEndTime(endTime.getText());
                                            }
                                            queryPresenter.applyQuery(query);
                                            // The search starts again from page one, so showPage
                                            // replaces the rows rather than appending.
                                            queryPresenter.loadFirstPage();
                                            searchDialog.dismiss();
                                            break;
                                    }
                                }
                            }).build();
                    searchDialog.show();
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Keys are parsed with Integer.parseInt wherever a choice is applied. Index 0 is the fallback,
     * and key "0" is the choice that hides and clears the date range.
     */
    private static final List<KeyValue> timeTypeOptions = new ArrayList<KeyValue>() {
        {
            add(new KeyValue("0", "默认全部"));
            add(new KeyValue("1", "填表日期"));
            add(new KeyValue("2", "发生时间"));
            add(new KeyValue("3", "创建时间"));
            add(new KeyValue("4", "更新时间"));
        }
    };

    /**
     * Pull-to-refresh always restarts from page one.
     */
    private void refreshData() {
        reloadData();
    }

    /**
     * Asks the presenter for the page after the last one loaded. Its result arrives in showPage,
     * which appends it.
     */
    private void loadMore() {
        queryPresenter.loadNextPage();
    }

    /**
     * Shared by the refresh gesture, the idle first load and a successful return from the editor.
     */
    private void reloadData() {
        queryPresenter.loadFirstPage();
    }

    /**
     * The add item is hidden in select mode and the search item needs a login. The box item needs
     * a login, at least one cached draft and a non-select mode.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Account account = Account.loadDefault(getActivity());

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
                item.setVisible(itemCount > 0 && !selectMode);
            } else {
                item.setVisible(false);
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Updated from the cache subscription and read only by onPrepareOptionsMenu.
     */
    private int itemCount = 0;

    /**
     * Binds one record per row. Taps are reported through the given Validator, whose test decides
     * the selected background.
     */
    public static class DhzzC6ItemBinder extends ItemViewBinder<DhzzC6DTO, DhzzC6ItemBinder.ItemViewHolder> {

        Context context;
        Validator<DhzzC6DTO> selectionListener;

        public DhzzC6ItemBinder(Context context, Validator<DhzzC6DTO> selectionListener) {
            this.context = context;
            this.selectionListener = selectionListener;
        }

        @NonNull
        @Override
        protected ItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.recycle_item_dhzz_c6, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(@NonNull ItemViewHolder holder, @NonNull DhzzC6DTO item) {

            // The place levels are joined with " > ". The location line is hidden when the joined
            // text is empty.
            String location = TextFormatter.joinArgs(" > ", "---", "", item.getProvince(), item.getCity(), item.getRegion(), item.getStreet(), item.getVillage());
            holder.locationView.setVisibility(TextUtils.isEmpty(location) ? View.GONE : View.VISIBLE);
            holder.locationView.setText(location);

            setTextOrEmpty(holder.numberView, item.getNumber());
            setTextOrEmpty(holder.nameView, item.getName());
            setTextOrEmpty(holder.autoNoView, item.getAutoNo());
            setTextOrEmpty(holder.updateTimeView, item.getLastUpdateTime());

            // The record is stored on the row under the R.id.btnOpen key, so one shared click
            // listener can read it back.
            holder.rootView.setTag(R.id.btnOpen, item);
            holder.rootView.setOnClickListener(itemClickListener);

            // Selected rows get the pressed backgrounds on both parts. Both branches set a
            // background, so a recycled row never keeps the previous row's look.
            if (selectionListener.test(item)) {
                holder.contentLayout.setBackgroundResource(R.drawable.card_bg_left_pressed);
                holder.locationView.setBackgroundResource(R.drawable.card_bg_half_right_pressed);
            } else {
                holder.contentLayout.setBackgroundResource(R.drawable.card_bg_left);
                holder.locationView.setBackgroundResource(R.drawable.card_bg_half_right);
            }
        }

        /**
         * Null or empty text becomes "", which overwrites a recycled row's old value. A view
         * missing from the layout is skipped.
         */
        void setTextOrEmpty(TextView view, String text) {
            if (view != null)
                view.setText(TextUtils.isEmpty(text) ? "" : text);
        }

        /**
         * One listener instance serves every row. It acts only when the row carries a record tag
         * and a Validator is set.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DhzzC6DTO item = (DhzzC6DTO) v.getTag(R.id.btnOpen);
                if (item != null) {
                    if (selectionListener != null) {
                        selectionListener.accept(item);
                    }
                }
            }
        };

        /**
         * Holds the row's views so onBindViewHolder does not search the layout on each bind.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            public View rootView;

            public RelativeLayout contentLayout;

            private TextView locationView;
            private TextView numberView;
            private TextView nameView;
            private TextView autoNoView;
            private TextView updateTimeView;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                bindViews(itemView);
            }

            /**
             * Child ids not found in the layout leave their field null. setTextOrEmpty skips such
             * views, while locationView and contentLayout are used directly in onBindViewHolder.
             */
            void bindViews(View view) {
                locationView = view.findViewById(R.id.location);
                contentLayout = view.findViewById(R.id.layoutContent);
                numberView = view.findViewById(R.id.number);
                nameView = view.findViewById(R.id.name);
                autoNoView = view.findViewById(R.id.autoNo);
                updateTimeView = view.findViewById(R.id.updateTime);
            }
        }
    }
}
