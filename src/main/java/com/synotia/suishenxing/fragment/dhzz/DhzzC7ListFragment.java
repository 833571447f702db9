/*
 * Shows a paged, searchable list of DhzzC7DTO records, optionally scoped to a project, either for
 * browsing or as a single or multi selector. Factory methods store arguments that onAttach turns
 * into the project, pickMode and multiSelect flags. onCreateView copies the project into the paged
 * presenter's query, builds the views and schedules the first load. Pages arrive through showPage,
 * and row taps go through a Validator into either the host's SelectableSet or listPresenter. A
 * search dialog edits the same query object held by queryPresenter, and an ObjectBox observer on
 * cached records controls the cache menu item.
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
import com.synotia.suishenxing.activity.dhzz.DhzzC7Activity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.dhzz.DhzzC7DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC7QO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.fragment.CacheBoxDialogFragment;
import com.synotia.suishenxing.mvp.presenter.DhzzC7PagedPresenter;
import com.synotia.suishenxing.mvp.presenter.DhzzC7Presenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.tubb.smrv.SwipeMenuRecyclerView;

import app.contract.DhzzC7DetailContract;
import app.contract.DhzzC7ListContract;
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

public class DhzzC7ListFragment extends BaseMvpFragment2 implements DhzzC7ListContract.View2, DhzzC7DetailContract.View2 {

    /**
     * Options for the search dialog's time-type selector. Keys "0" to "4" are parsed into the
     * query's integer time type. Key "0" means no time filter: it hides the start and end fields
     * and clears both times from the query. Entry 0 is also the fallback when a stored type or a
     * displayed label matches no entry.
     */
    private static final List<KeyValue> timeTypes = new ArrayList<KeyValue>() {{
        add(new KeyValue("0", "默认全部"));
        add(new KeyValue("1", "填表日期"));
        add(new KeyValue("2", "发生时间"));
        add(new KeyValue("3", "创建时间"));
        add(new KeyValue("4", "更新时间"));
    }};
    private View spaceView;
    private SwipeToLoadLayout swipeLayout;
    private SwipeMenuRecyclerView recyclerView;
    /**
     * Single adapter whose item list showPage replaces or extends. initViews registers DhzzC7DTO
     * rows as its only item type.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    private DhzzProjectDTO project;
    private Account account;
    /**
     * Count of cached local records for the logged-in user and this record type, fed by the
     * ObjectBox observer. It stays 0 without a login and decides whether the cache menu item is
     * visible.
     */
    private int itemCount;

    /**
     * Holds the mutable query object that both onCreateView and the search dialog read and write.
     * Paging always starts from it.
     */
    private DhzzC7PagedPresenter queryPresenter;
    /**
     * Loads a single record by mapid when a row is tapped outside multi-select mode.
     */
    private DhzzC7Presenter listPresenter;
    /**
     * Kept in a field because the dialog's button listener, created before build returns, reads
     * the input fields back through it.
     */
    private CustomDialog searchDialog;

    /**
     * Collects the ObjectBox subscription so onDestroyView can cancel it with one call.
     */
    private DataSubscriptionList subscriptions = new DataSubscriptionList();

    /**
     * Set only when the host context implements SelectableSet. Without it, taps in multi-select
     * mode fall through to loading the record as in single mode.
     */
    private SelectableSet callback;

    /**
     * True for fragments built by either selector factory. A loaded record is then returned to the
     * host activity as a result instead of opened in the form, and the add and cache menu items
     * are hidden.
     */
    private boolean pickMode = false;
    /**
     * Set directly by newMultiSelector and also stored as KEY_MULTI_SELECT, so onAttach can
     * restore it when the fragment is recreated from its arguments.
     */
    private boolean multiSelect = false;

    /**
     * A null project stores no KEY_CONTENT, so onCreateView skips the query prefill and the list
     * is unscoped.
     */
    public static DhzzC7ListFragment newMultiSelector(DhzzProjectDTO project) {
        DhzzC7ListFragment fragment = new DhzzC7ListFragment();
        fragment.multiSelect = true;
        Bundle args = new Bundle();
        if (project != null) {
            args.putSerializable("KEY_CONTENT", project);
        }
        args.putString("KEY_LOAD_TYPE", "selector");
        args.putBoolean("KEY_MULTI_SELECT", true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same arguments as newMultiSelector but without the multi-select flag, so onAttach leaves
     * multiSelect false and a tap picks one record.
     */
    public static DhzzC7ListFragment newSelector(DhzzProjectDTO project) {
        DhzzC7ListFragment fragment = new DhzzC7ListFragment();
        Bundle args = new Bundle();
        if (project != null) {
            args.putSerializable("KEY_CONTENT", project);
        }
        args.putString("KEY_LOAD_TYPE", "selector");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the record that showRecord puts into the result Intent in pick mode, and returns null
     * when KEY_CONTENT is absent. The lookup goes through getExtras first, so the intent is
     * expected to carry an extras bundle.
     */
    public static DhzzC7DTO getContentFromIntent(@NonNull Intent intent) {
        Bundle args = intent.getExtras();
        if (args.containsKey("KEY_CONTENT")) {
            return (DhzzC7DTO) intent.getSerializableExtra("KEY_CONTENT");
        }
        return null;
    }

    /**
     * Pull-to-refresh routes to reload and load-more routes to onLoadMore. The Validator handed to
     * the binder holds all selection logic: test decides highlighting and accept handles taps, so
     * both stay consistent with multiSelect and callback.
     */
    private void initViews(@NonNull View root) {

        spaceView = root.findViewById(R.id.layoutSpace);
        spaceView.setOnClickListener((view) -> {
            onSpaceClick(view);
        });

        swipeLayout = root.findViewById(R.id.swipe_refresh);
        swipeLayout.setOnRefreshListener(() -> {
            onRefresh();
        });
        swipeLayout.setOnLoadMoreListener(() -> {
            onLoadMore();
        });


        recyclerView = root.findViewById(R.id.swipe_target);
        // When the last visible position is the adapter's final item (for example position 19 with
        // 20 items) and more pages exist, this puts the layout into its loading-more state so
        // paging continues without a drag gesture. The isLoadingMore check stops repeated scroll
        // events from re-entering that state while a page is pending.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager llManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastPosition = llManager.findLastVisibleItemPosition();
                if (lastPosition + 1 == adapter.getItemCount()) {
                    if (swipeLayout.isLoadMoreEnabled()) {
                        if (!swipeLayout.isLoadingMore()) {
                            swipeLayout.setLoadingMore(true);
                        }
                    }
                }
            }
        });
        // Load-more starts off. showPage turns it on only after a page reports pages beyond
        // itself.
        swipeLayout.setLoadMoreEnabled(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter.register(DhzzC7DTO.class, new DhzzC7ItemBinder(getActivity(), new Validator<DhzzC7DTO>() {
            @Override
            public boolean test(DhzzC7DTO item) {
                if (multiSelect && callback != null) {
                    return callback.contains(item);
                }
                return false;
            }

            @Override
            public void accept(DhzzC7DTO item) {
                if (item == null) {
                    return;
                }
                if (multiSelect && callback != null) {
                    if (test(item)) {
                        callback.remove(item);
                    } else {
                        callback.add(item);
                    }
                    // Redraws every row because the toggled row's adapter position is not
                    // available here, and highlights come from test at bind time.
                    adapter.notifyDataSetChanged();
                } else {
                    listPresenter.loadRecord(item.getMapid());
                }
            }
        }));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Receives the full current list of matching cache entries on each change. It stores only the
     * size and invalidates the options menu so onPrepareOptionsMenu runs again. An empty list
     * gives 0, which hides the cache item.
     */
    private void updateItemCount(List items) {
        itemCount = items.size();
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Browsing mode: no load type is stored, so pickMode stays false and loaded records open in
     * the form.
     */
    public static DhzzC7ListFragment newInstance(DhzzProjectDTO project) {
        DhzzC7ListFragment fragment = new DhzzC7ListFragment();
        Bundle args = new Bundle();
        if (project != null) {
            args.putSerializable("KEY_CONTENT", project);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (swipeLayout.isRefreshing() != refreshing) {
            swipeLayout.setRefreshing(refreshing);
        }
    }

    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        queryPresenter = new DhzzC7PagedPresenter<>(getActivity());
        listPresenter = new DhzzC7Presenter<>(getActivity());
        presenters.add(queryPresenter);
        presenters.add(listPresenter);
    }

    @Override
    public void showRecord(DhzzC7DTO value) {
        if (pickMode) {
            Intent data = new Intent();
            data.putExtra("KEY_CONTENT", value);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        } else {
            DhzzC7Activity.startFormDefault(getActivity(), 61465, value);
        }
    }

    @Override
    public void setLoadingMore(boolean loadingMore) {
        if (swipeLayout.isLoadingMore() != loadingMore) {
            swipeLayout.setLoadingMore(loadingMore);
        }
    }

    @Override
    public void showPage(Pager<DhzzC7DTO> page) {
        if (page == null || page.data == null || page.pageIndex == null || page.pageCount == null) {
            LogUtils.debug("列表数据异常");
            return;
        }

        if (page.pageIndex == 1) {
            if (page.data != null && !page.data.isEmpty()) {
                adapter.setItems(page.data);
            } else {
                adapter.getItems().clear();
            }
        } else {
            if (page.data != null && !page.data.isEmpty()) {
                // Appends to the adapter's existing list and sets it back, so earlier pages keep
                // their positions.
                List items = adapter.getItems();
                items.addAll(page.data);
                adapter.setItems(items);
            }
        }

        if (page.pageIndex < page.pageCount) {
            swipeLayout.setLoadMoreEnabled(true);
        } else {
            swipeLayout.setLoadMoreEnabled(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 61465) {
            reload();
        } else if (resultCode == Activity.RESULT_FIRST_USER && requestCode == 61465) {
            reload();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof SelectableSet) {
            callback = (SelectableSet) context;
        }
        Bundle args = getArguments();
        if (args != null) {
            project = (DhzzProjectDTO) args.getSerializable("KEY_CONTENT");
            String loadType = args.getString("KEY_LOAD_TYPE");
            if ("selector".equals(loadType)) {
                pickMode = true;
            }
            multiSelect = args.getBoolean("KEY_MULTI_SELECT", multiSelect);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list_loadmore_with_swipemenu, container, false);

        this.setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Copies non-null properties of the project into the query, skipping copy errors. The
        // project's mapid is mapped onto the query's projectId, so results are scoped to that
        // project.
        if (project != null) {
            DhzzC7QO query = queryPresenter.getQuery();
            BeanUtil.copyProperties(project, query, CopyOptions.create()
                    .ignoreNullValue()
                    .ignoreError()
                    .setFieldMapping(new HashMap<String, String>() {{
                        put("mapid", "projectId");
                    }}));

            // 不复制mapid
            query.setMapid(null);

            // Hands the prefilled query back to the presenter. The query's own mapid was cleared
            // just before, so no record-id filter is active at first.
            queryPresenter.applyQuery(query);
        }

        // Loaded once here for the cache subscription. onPrepareOptionsMenu loads the account
        // again each time it runs.
        account = Account.loadDefault(getActivity());

        initViews(root);

        // Registered only for logged-in accounts. It matches CacheBox rows whose updateUser equals
        // this user's id and whose type equals DhzzC7DTO's simple name, both compared
        // case-sensitively. Results are delivered on the main thread, and errors are only printed.
        // Each delivery feeds updateItemCount.
        if (Account.isLogin(account)) {
            // 监听本地缓存数量,用于显示缓存菜单
            MyApplication.cacheBoxBox().query()
                    .equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type, DhzzC7DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .subscribe(subscriptions)
                    .on(AndroidScheduler.mainThread())
                    .onError(new ErrorObserver() {
                        @Override
                        public void onError(@NonNull Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    })
                    .observer(list -> {
                        updateItemCount(list);
                    });
        }

        // Returning false removes the handler after its first run, so the initial load happens
        // once per view creation.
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
        // Cancels the cache observer first, so updateItemCount is no longer called after this
        // fragment's view is torn down.
        subscriptions.cancel();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        try {
            switch (id) {
                case android.R.id.home: {
                    getActivity().onBackPressed();
                    return true;
                }
                case R.id.id_menu_add: {
                    // Passes the project so a new record starts under it, and uses request code
                    // 61465 so saving it reloads the list.
                    DhzzC7Activity.startNew(getActivity(), 61465, project);
                    return true;
                }
                case R.id.id_menu_box: {
                    // The dialog is keyed by the same type name the cache observer filters on, so
                    // it lists the same set of records.
                    CacheBoxDialogFragment fragment = CacheBoxDialogFragment.newInstance(DhzzC7DTO.class.getSimpleName());
                    fragment.show(getChildFragmentManager(), CacheBoxDialogFragment.class.getSimpleName());
                    return true;
                }
                case R.id.id_menu_search: {
                    // A new dialog is built on each tap. The content callback fills the fields
                    // from the presenter's current query, and only the OK button writes them back,
                    // so cancelling leaves the query unchanged.
                    searchDialog = new CustomDialog.Builder(getActivity())
                            .setContentView(R.layout.dialog_dhzz_c7_search, new CustomDialog.DialogContentCallback() {
                                @Override
                                public void onViewCreated(CustomDialog dialog) {
                                    final FormInputField mapidField = dialog.findViewById(R.id.mapid);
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

                                    // Both formatted strings come from the current moment. An
                                    // empty start becomes today at 00:00:00 and an empty end
                                    // becomes today at 23:59:59, so the default range covers the
                                    // whole current day.
                                    Date now = new Date();
                                    String nowDate = DateUtils.formatDate(now);
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(now);
                                    String todayDate = DateUtils.formatDate(calendar.getTime());

                                    DhzzC7QO query = queryPresenter.getQuery();

                                    mapidField.setText(query.getMapid());
                                    numberField.setText(query.getNumber());
                                    autoNoField.setText(query.getAutoNo());
                                    nameField.setText(query.getName());
                                    if (TextUtils.isEmpty(query.getStartTime())) {
                                        startTimeField.setText(todayDate + " 00:00:00");
                                    } else {
                                        startTimeField.setText(query.getStartTime());
                                    }
                                    if (TextUtils.isEmpty(query.getEndTime())) {
                                        endTimeField.setText(nowDate + " 23:59:59");
                                    } else {
                                        endTimeField.setText(query.getEndTime());
                                    }
                                    provinceField.setText(query.getProvince());
                                    cityField.setText(query.getCity());
                                    regionField.setText(query.getRegion());
                                    streetField.setText(query.getStreet());
                                    villageField.setText(query.getVillage());
                                    teamField.setText(query.getTeam());

                                    // Looks up by key string: a stored time type of 2 becomes "2"
                                    // and matches the entry at index 2. A number with no matching
                                    // key falls back to entry 0.
                                    KeyValue defaultTimeType = KeyValue.findKey(timeTypes, "" + query.getTimeType());
                                    if (defaultTimeType == null) {
                                        defaultTimeType = timeTypes.get(0);
                                    }

                                    timeTypeField.setText(defaultTimeType.value);
                                    // Start and end fields are shown only for a nonzero type. The
                                    // selection listener and the OK handler follow the same rule.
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
                                            // Preselection is the type the field shows.
                                            KeyValue defaultTimeType = KeyValue.findValue(timeTypes, timeTypeField.getText());
                                            // A label matching no entry passes null, so the
                                            // chooser opens with nothing preselected. On selection
                                            // the field keeps the label, and the OK handler later
                                            // maps it back to a key with findValue.
                                            DialogUtils.showSingleChoiceSimple(getChildFragmentManager(), timeTypes, defaultTimeType == null ? null : defaultTimeType.key, new DialogUtils.SingleSelectListener<KeyValue>() {
                                                @Override
                                                public void onSelect(KeyValue item) {
                                                    timeTypeField.setText(item.value);
                                                    int type = Integer.parseInt(item.key);
                                                    if (type != 0) {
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
                                    // Seeds the picker from the field's current text, parsed with
                                    // the "yyyy-MM-dd" pattern, or uses the current date when the
                                    // field is empty. Calendar.MONTH is zero-based, so 1 is added.
                                    // The callback writes its month value straight into the date
                                    // text.
                                    startTimeField.setOnOptionClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            String originStartTime = startTimeField.getText();
                                            Calendar calendar = Calendar.getInstance();

                                            if (!TextUtils.isEmpty(originStartTime)) {
                                                calendar.setTime(DateUtils.parseDate("yyyy-MM-dd", originStartTime));
                                            }

                                            DialogUtils.showDatePickerDialog(getActivity(), (year, month, day) -> {
                                                // %02d pads month 3 and day 7 to "03" and "07" and
                                                // leaves a four-digit year unchanged. The start
                                                // bound always gets 00:00:00.
                                                String date = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
                                                startTimeField.setText(date + " 00:00:00");
                                            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
                                        }
                                    });
                                    // Mirrors the start picker, but appends 23:59:59 so the end
                                    // bound includes the whole chosen day.
                                    endTimeField.setOnOptionClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String originEndTime = endTimeField.getText();
                                            Calendar calendar = Calendar.getInstance();
                                            if (!TextUtils.isEmpty(originEndTime)) {
                                                calendar.setTime(DateUtils.parseDate("yyyy-MM-dd", originEndTime));
                                            }

                                            DialogUtils.showDatePickerDialog(getActivity(), (year, month, day) -> {
                                                String date = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
                                                endTimeField.setText(date + " 23:59:59");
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
                                public void onClick(View v) {
                                    // Only the two ids registered with setClickIds reach this
                                    // switch.
                                    switch (v.getId()) {
                                        case R.id.btnCancel: {
                                            searchDialog.dismiss();
                                            break;
                                        }
                                        case R.id.btnOk: {
                                            // Fields are looked up again through searchDialog
                                            // because the content callback's locals are not
                                            // visible here.
                                            final FormInputField mapidField = searchDialog.findViewById(R.id.mapid);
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

                                            DhzzC7QO query = queryPresenter.getQuery();
                                            query.setMapid(mapidField.getText());
                                            query.setNumber(numberField.getText());
                                            query.setName(nameField.getText());
                                            query.setAutoNo(autoNoField.getText());

                                            query.setProvince(provinceField.getText());
                                            query.setCity(cityField.getText());
                                            query.setRegion(regionField.getText());
                                            query.setStreet(streetField.getText());
                                            query.setVillage(villageField.getText());

                                            query.setTeam(teamField.getText());
                                            // Maps the shown label back to its entry. An unmatched
                                            // label falls back to entry "0", which disables the
                                            // time filter.
                                            KeyValue defaultTimeType = KeyValue.findValue(timeTypes, timeTypeField.getText());
                                            if (defaultTimeType == null) {
                                                defaultTimeType = timeTypes.get(0);
                                            }
                                            int timeType = Integer.parseInt(defaultTimeType.key);
                                            query.setTimeType(timeType);
                                            // With type 0 both times are cleared so no time bounds
                                            // are sent. Otherwise the fields' text, including the
                                            // appended clock times, becomes the bounds.
                                            if (query.getTimeType() == 0) {
                                                query.setStartTime(null);
                                                query.setEndTime(null);
                                            } else {
                                                query.setStartTime(startTimeField.getText());
                                                query.setEndTime(endTimeField.getText());
                                            }

                                            // Commits the edited query and restarts paging from
                                            // page 1. showPage's page-1 branch then replaces the
                                            // old rows.
                                            queryPresenter.applyQuery(query);
                                            queryPresenter.loadFirstPage();

                                            searchDialog.dismiss();
                                            break;
                                        }
                                    }
                                }
                            }).build();
                    searchDialog.show();

                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        Account account = Account.loadDefault(getActivity());
        MenuItem addItem = menu.findItem(R.id.id_menu_add);
        if (addItem != null) {
            addItem.setVisible(!pickMode);
        }

        MenuItem searchItem = menu.findItem(R.id.id_menu_search);
        if (searchItem != null) {
            searchItem.setVisible(Account.isLogin(account));
        }

        MenuItem cacheItem = menu.findItem(R.id.id_menu_box);
        if (cacheItem != null) {
            if (Account.isLogin(account)) {
                cacheItem.setVisible(itemCount > 0 && !pickMode);
            } else {
                cacheItem.setVisible(false);
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Restarts paging from page 1. Pull-to-refresh, the idle handler and form results all use it.
     */
    private void reload() {
        queryPresenter.loadFirstPage();
    }


    /**
     * Has no body. Because a click listener is set, taps on the spacer view are consumed and
     * nothing else happens.
     */
    private static void onSpaceClick(@NonNull View view) {
    }

    private void onRefresh() {
        reload();
    }

    /**
     * Requests the page after the last one loaded. showPage appends it and updates the load-more
     * switch.
     */
    private void onLoadMore() {
        queryPresenter.loadNextPage();
    }

    /**
     * Binds one row per record. Selection state and tap handling are delegated to the Validator
     * supplied by the fragment: test decides the highlight and accept handles the tap.
     */
    public static class DhzzC7ItemBinder extends ItemViewBinder<DhzzC7DTO, DhzzC7ItemBinder.ItemViewHolder> {

        Context context;
        Validator<DhzzC7DTO> selectListener;

        public DhzzC7ItemBinder(Context context, Validator<DhzzC7DTO> selectListener) {
            this.context = context;
            this.selectListener = selectListener;
        }

        @Override
        protected void onBindViewHolder(@NonNull ItemViewHolder holder, @NonNull DhzzC7DTO item) {

            String location = TextFormatter.joinArgs(" > ", "---",
                    "", item.getProvince(),
                    item.getCity(),
                    item.getRegion(),
                    item.getStreet(),
                    item.getVillage());
            holder.getLocationView().setVisibility(TextUtils.isEmpty(location) ? View.GONE : View.VISIBLE);
            holder.getLocationView().setText(location);

            setTextOrEmpty(holder.getNumberView(), item.getNumber());
            setTextOrEmpty(holder.getNameView(), item.getName());
            setTextOrEmpty(holder.getAutoNoView(), item.getAutoNo());
            setTextOrEmpty(holder.getUpdateTimeView(), item.getLastUpdateTime());


            // Stores the record on the row view under the R.id.btnOpen key on every bind. One
            // shared listener can then read the current record of a recycled view.
            holder.rootView.setTag(R.id.btnOpen, item);
            holder.rootView.setOnClickListener(itemClickListener);

            if (selectListener.test(item)) {
                holder.contentLayout.setBackgroundResource(R.drawable.card_bg_left_pressed);
                holder.getLocationView().setBackgroundResource(R.drawable.card_bg_half_right_pressed);
            } else {
                holder.contentLayout.setBackgroundResource(R.drawable.card_bg_left);
                holder.getLocationView().setBackgroundResource(R.drawable.card_bg_half_right);
            }
        }

        @NonNull
        @Override
        protected ItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.recycle_item_dhzz_c7, parent, false);
            return new ItemViewHolder(root);
        }

        /**
         * One listener instance serves every row. Views without a stored record, or a missing
         * listener, are ignored.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DhzzC7DTO item = (DhzzC7DTO) v.getTag(R.id.btnOpen);
                if (item != null && selectListener != null) {
                    selectListener.accept(item);
                }
            }
        };

        /**
         * Null or empty text becomes "", so a recycled row never shows the previous record's
         * value. A missing view is skipped.
         */
        void setTextOrEmpty(TextView textView, String text) {
            if (textView != null) {
                textView.setText(TextUtils.isEmpty(text) ? "" : text);
            }
        }

        /**
         * Looks up the row's views once when the holder is created. getTextOrEmpty-style callers
         * must tolerate null for text views the layout lacks.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {

            public View rootView;
            private TextView locationView;
            public RelativeLayout contentLayout;
            private TextView numberView;
            private TextView nameView;
            private TextView autoNoView;
            private TextView updateTimeView;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);

                rootView = itemView;
                bindViews(itemView);
            }

            void bindViews(View root) {
                locationView = root.findViewById(R.id.location);
                contentLayout = root.findViewById(R.id.layoutContent);
                numberView = root.findViewById(R.id.number);
                nameView = root.findViewById(R.id.name);
                autoNoView = root.findViewById(R.id.autoNo);
                updateTimeView = root.findViewById(R.id.updateTime);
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
