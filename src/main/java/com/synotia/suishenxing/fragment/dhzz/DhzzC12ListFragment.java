/*
 * Shows a paged, pull-to-refresh list of C12 records for one project, opens a record for editing
 * or hands it back as a selection result, and filters the list through a search dialog. onAttach
 * reads the arguments into the mode flags and the project; onCreateView seeds the paged
 * presenter's query from the project, subscribes to the local cache count and defers the first
 * page load. Pages come back through showPage, which replaces or appends adapter items and
 * switches load-more on or off. Item clicks go through a Validator that either toggles a
 * host-owned selection set or asks the presenter to load the record, which then arrives in
 * showRecord.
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
import com.synotia.suishenxing.activity.dhzz.DhzzC12Activity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.dhzz.DhzzC12DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC12QO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.fragment.CacheBoxDialogFragment;
import com.synotia.suishenxing.mvp.presenter.DhzzC12PagedPresenter;
import com.synotia.suishenxing.mvp.presenter.DhzzC12Presenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.tubb.smrv.SwipeMenuRecyclerView;

import app.contract.DhzzC12DetailContract;
import app.contract.DhzzC12ListContract;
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
 * Acts as the view for both the list contract (pages, refresh and load-more state) and the detail
 * contract (a single loaded record), with one presenter for each.
 */
public class DhzzC12ListFragment extends BaseMvpFragment2 implements DhzzC12ListContract.View2, DhzzC12DetailContract.View2 {
    private View layoutSpace;
    private SwipeToLoadLayout swipeRefreshLayout; // layout of pull to refresh and loading more support
    private SwipeMenuRecyclerView recyclerView; // recycler view which display data list
    private MultiTypeAdapter adapter = new MultiTypeAdapter(); // recycler view adapter
    /**
     * Holds the ObjectBox cache query subscription so onDestroyView can cancel it along with the
     * view.
     */
    private DataSubscriptionList subscriptions = new DataSubscriptionList();
    private DhzzProjectDTO project;
    /**
     * True only when the arguments carry the "selector" load type; a loaded record is then
     * returned to the calling activity instead of being opened for editing.
     */
    private boolean selectorMode = false;
    /**
     * Can be set by the factory before arguments exist, but onAttach overwrites it from
     * KEY_MULTI_SELECT and uses the current value only as the default.
     */
    private boolean multiSelectMode = false;
    /**
     * Supplied by the host activity when it implements SelectableSet, otherwise null; while null,
     * multi-select toggling is off and clicks load records.
     */
    private SelectableSet selectedSet;
    private Account account;
    /**
     * Number of cached entries for the current user and this record type, kept up to date by the
     * ObjectBox observer and read when the menu is prepared.
     */
    private int recordCount;

    /**
     * Loads one record by id and reports it through showRecord.
     */
    private DhzzC12Presenter presenter;
    /**
     * Owns the current query object and the paging position; the search dialog and onCreateView
     * edit its query in place.
     */
    private DhzzC12PagedPresenter pagedPresenter;

    /**
     * Kept in a field because the button listener has to find the dialog's fields and dismiss it
     * after build() has returned.
     */
    private CustomDialog searchDialog;
    /**
     * Opens records for editing when clicked; the project goes under KEY_CONTENT only when it is
     * non-null.
     */
    public static DhzzC12ListFragment newInstance(DhzzProjectDTO content) {
        DhzzC12ListFragment f = new DhzzC12ListFragment();
        Bundle args = new Bundle();
        if (content != null) {
            args.putSerializable("KEY_CONTENT", content);
        }
        f.setArguments(args);
        return f;
    }

    /**
     * Selector mode comes from the "selector" load type in the arguments, and multi-select from
     * the instance field and KEY_MULTI_SELECT there. In this mode, clicks toggle selection instead
     * of loading a record.
     */
    public static DhzzC12ListFragment newMultiSelectorInstance(DhzzProjectDTO content) {
        DhzzC12ListFragment f = new DhzzC12ListFragment();
        f.multiSelectMode = true;
        Bundle args = new Bundle();
        if (content != null) {
            args.putSerializable("KEY_CONTENT", content);
        }
        args.putString("KEY_LOAD_TYPE", "selector");
        args.putBoolean("KEY_MULTI_SELECT", true);
        f.setArguments(args);
        return f;
    }

    /**
     * Single selection: a clicked record is loaded and then sent back as the activity result by
     * showRecord.
     */
    public static DhzzC12ListFragment newSelectorInstance(DhzzProjectDTO content) {
        DhzzC12ListFragment f = new DhzzC12ListFragment();
        Bundle args = new Bundle();
        if (content != null) {
            args.putSerializable("KEY_CONTENT", content);
        }
        args.putString("KEY_LOAD_TYPE", "selector");
        f.setArguments(args);
        return f;
    }

    /**
     * Reads back the record that showRecord put in the result intent under KEY_CONTENT, or returns
     * null when that key is absent.
     */
    public static DhzzC12DTO getDtoFromIntent(Intent intent) {
        Bundle args = intent.getExtras();
        if (args.containsKey("KEY_CONTENT")) {
            return (DhzzC12DTO) intent.getSerializableExtra("KEY_CONTENT");
        }
        return null;
    }

    /**
     * Relies on bindPresenters having already created pagedPresenter, and on onAttach having set
     * project from the arguments.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_loadmore_with_swipemenu, container, false); // inflate layout
        setHasOptionsMenu(true); // load menu
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // With no project, the presenter's query is left unchanged; with one, the project's
        // non-null properties are copied onto the query, mapping its mapid to the query's
        // projectId, and copy errors are ignored.
        if (project != null) {
            DhzzC12QO qo = pagedPresenter.getQuery();
            BeanUtil.copyProperties(project, qo, CopyOptions.create().ignoreNullValue().ignoreError().setFieldMapping(new HashMap<String, String>() {{
                put("mapid", "projectId");
            }}));
            // pass mapid in fragment argument as projectId for initial query
            qo.setMapid(null);
            pagedPresenter.applyQuery(qo);
        }
        // The account is loaded before initViews and is used to decide whether the cache
        // subscription is set up at all.
        account = Account.loadDefault(getActivity());
        initViews(view);
        // check login
        if (Account.isLogin(account)) {
            // query c12 record which just be cached
            MyApplication.cacheBoxBox().query()
                    .equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type, DhzzC12DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().subscribe(subscriptions)
                    // This ensures the observer is invoked with results using the main thread
                    .on(AndroidScheduler.mainThread())
                    // set an error observer for errors
                    .onError(new ErrorObserver() {
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }
                    })
                    // set an observer for changes
                    .observer(this::onRecordsChanged);
        }
        // Runs the first load once the main looper has no pending messages, so the view returned
        // below can be attached and laid out first.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // 立即加载好记录
                reloadData();
                // Returning false removes the idle handler, so this first load happens only once
                // and not on every idle pass.
                return false;
            }
        });
        return view;
    }

    /**
     * Both presenters are added to rxViews, which hands them to the base fragment; the fields are
     * needed by nearly every other method here.
     */
    @Override
    protected void bindPresenters(List<RxContract.RxView> rxViews) {
        pagedPresenter = new DhzzC12PagedPresenter(getActivity());
        presenter = new DhzzC12Presenter(getActivity());
        rxViews.add(pagedPresenter);
        rxViews.add(presenter);
    }

    /**
     * Cancelling before super stops the cache observer from calling onRecordsChanged, and so
     * getActivity, once the view is gone.
     */
    @Override
    public void onDestroyView() {
        subscriptions.cancel();
        super.onDestroyView();
    }

    /**
     * Only the list size is kept; invalidating the menu makes onPrepareOptionsMenu run again, so
     * the cache button appears or hides as the count moves above or below zero.
     */
    private void onRecordsChanged(List<CacheBox> records) {
        this.recordCount = records.size();
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Wires the refresh and load-more callbacks to the presenter, the scroll trigger for paging,
     * and the item binder whose Validator decides between selecting and opening a record.
     */
    private void initViews(View view) {
        layoutSpace = view.findViewById(R.id.layoutSpace);
        layoutSpace.setOnClickListener(DhzzC12ListFragment::onLayoutSpaceClick);

        // init swipe to load layout
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        // refresh listener
        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        // load more listener
        swipeRefreshLayout.setOnLoadMoreListener(this::onLoadMore);

        // init swipe menu recycler view
        recyclerView = view.findViewById(R.id.swipe_target);
        // Starts load-more when the list is scrolled to its end instead of waiting for the
        // layout's own pull gesture.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // the last visible item index
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // if the last visible item is last data item and not on refresh and load mode
                if ((lastVisibleItem + 1) == adapter.getItemCount()) {
                    // Example: with 20 items and last visible index 19, 19 + 1 equals the count,
                    // so paging starts unless load-more is disabled or already running;
                    // setLoadingMore(true) then calls onLoadMore.
                    if (swipeRefreshLayout.isLoadMoreEnabled() && !swipeRefreshLayout.isLoadingMore()) {
                        // begin load more, the listener #onLoadMore would be invoked after this call
                        swipeRefreshLayout.setLoadingMore(true);
                    }
                }
            }
        });
        // Load-more stays off until showPage learns that the loaded page is not the last one.
        swipeRefreshLayout.setLoadMoreEnabled(false);
        // layout style is vertical list
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // register item view binder to recycler view adapter
        adapter.register(DhzzC12DTO.class, new DhzzC12ListFragment.DtoItemViewBinder(getActivity(), new Validator<DhzzC12DTO>() {
            // Marks an item as selected only in multi-select mode with a host set; in every other
            // case every row is drawn as unselected.
            @Override
            public boolean test(DhzzC12DTO item) {
                if (multiSelectMode && selectedSet != null) {
                    return selectedSet.contains(item);
                }
                return false;
            }

            // Toggles membership when multi-select has a host set and reloads the record by its
            // mapid otherwise; a null item is ignored.
            @Override
            public void accept(DhzzC12DTO item) {
                if (item == null) return;
                if (multiSelectMode && selectedSet != null) {
                    // 多选模式下随每个条目进行勾选或取消勾选
                    if (test(item)) {
                        selectedSet.remove(item);
                    } else {
                        selectedSet.add(item);
                    }
                    // A full refresh is used because the change only affects row backgrounds,
                    // which onBindViewHolder derives from test.
                    adapter.notifyDataSetChanged();
                } else {
                    // 默认是条目被点击就加载该记录
                    presenter.loadRecord(item.getMapid());
                }
            }
        }));
        // set the adapter to recycler view
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called when the detail presenter has loaded the record that was clicked.
     */
    @Override
    public void showRecord(DhzzC12DTO dto) {
        // In selector mode the record becomes the activity's RESULT_OK data and the activity
        // finishes; getDtoFromIntent reads it back on the caller's side.
        if (selectorMode) {
            Intent data = new Intent();
            data.putExtra("KEY_CONTENT", dto);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        } else {
            // Uses the same request code that onActivityResult checks, so returning from the
            // editor reloads the list.
            DhzzC12Activity.startEditDefault(getActivity(), 61469, dto);
        }
    }

    /**
     * Receives each page the paged presenter loads, whether it came from a refresh, a search or
     * load-more.
     */
    @Override
    public void showPage(Pager<DhzzC12DTO> pager) {
        // A pager missing its data, page index or page count is only logged, and the list and
        // load-more state are left as they were.
        if (pager != null && pager.data != null && pager.pageIndex != null && pager.pageCount != null) {
            // 页数为 1，说明是请求刷新
            if (pager.pageIndex == 1) {
                // set the item list to adapter
                if (pager.data != null && !pager.data.isEmpty()) {
                    adapter.setItems(pager.data);
                } else {
                    adapter.getItems().clear();
                }
            } else {  // 列表页大于 1，说明是加载更多的结果
                if (pager.data != null && !pager.data.isEmpty()) {
                    // Appends to the adapter's existing list, so earlier pages stay on screen; an
                    // empty later page adds nothing.
                    List items = (List) adapter.getItems();
                    items.addAll(pager.data);
                    adapter.setItems(items);
                }
            }
            // 加载了比最大页数小的页的记录，说明可能还有更多
            if (pager.pageIndex < pager.pageCount) {
                // Example: page 2 of 3 enables load-more; page 3 of 3, or page 1 of 1, disables it
                // so the scroll trigger stops firing.
                swipeRefreshLayout.setLoadMoreEnabled(true);
            } else {
                swipeRefreshLayout.setLoadMoreEnabled(false);
            }
            // 通知列表视图数据项有变化
            adapter.notifyDataSetChanged();
            return;
        }
        LogUtils.debug("列表数据异常");
    }


    private static void onLayoutSpaceClick(View layoutSpace) {
    }

    private void onRefresh() {
        reloadData();
    }

    /**
     * Shared by pull-to-refresh, the deferred first load and onActivityResult; each asks for page
     * 1, which showPage treats as a replacement of the list.
     */
    private void reloadData() {
        pagedPresenter.loadFirstPage();
    }

    /**
     * Invoked by the layout once setLoadingMore(true) is called, either by the scroll listener or
     * the layout's own gesture.
     */
    private void onLoadMore() {
        pagedPresenter.loadNextPage();
    }

    /**
     * Forwards the presenter's state only when it differs from the layout's current state, so
     * repeated calls with the same value do nothing.
     */
    @Override
    public void setLoadingMore(boolean loadingMore) {
        if (swipeRefreshLayout.isLoadingMore() != loadingMore) {
            swipeRefreshLayout.setLoadingMore(loadingMore);
        }
    }

    /**
     * Same guard as setLoadingMore, applied to the pull-to-refresh indicator.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        if (swipeRefreshLayout.isRefreshing() != refreshing) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }
    // item view binder of the record list
    public static class DtoItemViewBinder extends ItemViewBinder<DhzzC12DTO, DtoItemViewBinder.ItemViewHolder> {
        /**
         * Decides both how a row is highlighted (test) and what a click does (accept); a null
         * validator makes clicks do nothing.
         */
        Validator<DhzzC12DTO> validator;
        Context context;

        /**
         * Holds the Context it is given; nothing in this binder reads it.
         */
        public DtoItemViewBinder(Context context, Validator<DhzzC12DTO> validator) {
            this.context = context;
            this.validator = validator;
        }

        /**
         * One listener instance serves every row; the clicked record is taken from the view tag
         * set in onBindViewHolder, so recycled rows always report their current item.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DhzzC12DTO bean = (DhzzC12DTO) v.getTag(R.id.btnOpen);
                if (bean != null && validator != null) {
                    validator.accept(bean);
                }
            }
        };

        /**
         * Caches the row's views once per inflated layout so binding does not look them up again.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public RelativeLayout layoutContent;
            private TextView numberView;
            private TextView nameView;
            private TextView autoNoView;
            private TextView locationView;
            private TextView updateTimeView;
            /**
             * Views missing from the layout come back null; setTextOrEmpty tolerates that, but the
             * location and content views are used directly.
             */
            void bindViews(View itemView) {
                locationView = itemView.findViewById(R.id.location);
                layoutContent = itemView.findViewById(R.id.layoutContent);
                numberView = itemView.findViewById(R.id.number);
                nameView = itemView.findViewById(R.id.name);
                autoNoView = itemView.findViewById(R.id.autoNo);
                updateTimeView = itemView.findViewById(R.id.updateTime);
            }
            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                bindViews(itemView);
            }
        }

        @Override
        @NonNull
        protected ItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.recycle_item_dhzz_c12, parent, false);
            return new ItemViewHolder(root);
        }

        /**
         * A null view is skipped, and null or empty text becomes "" so a recycled row never keeps
         * an earlier item's text.
         */
        void setTextOrEmpty(TextView textView, String text) {
            if (textView != null) {
                textView.setText(TextUtils.isEmpty(text) ? "" : text);
            }
        }

        /**
         * Fills a row from one record, stores the record on the row for the shared click listener,
         * and picks the background pair from the validator's selection state.
         */
        @Override
        protected void onBindViewHolder(@NonNull ItemViewHolder holder, @NonNull DhzzC12DTO item) {
            String location = TextFormatter.joinArgs(" > ", "---", "", item.getProvince(), item.getCity(), item.getRegion(), item.getStreet(), item.getVillage()); // 行政区域
            // The location line is hidden when the joined area text is empty, so rows without any
            // area don't leave a blank band.
            holder.locationView.setVisibility(TextUtils.isEmpty(location) ? View.GONE : View.VISIBLE);
            holder.locationView.setText(location);
            setTextOrEmpty(holder.numberView, item.getNumber()); // 图斑编号
            setTextOrEmpty(holder.nameView, item.getName()); // 图斑名称
            setTextOrEmpty(holder.autoNoView, item.getAutoNo()); // 图斑自动编号
            setTextOrEmpty(holder.updateTimeView, item.getLastUpdateTime()); // 最后编辑时间
            // 记录绑定到条目上，供点击事件取用
            holder.rootView.setTag(R.id.btnOpen, item);
            // The tag key R.id.btnOpen must match the key that itemClickListener reads back.
            holder.rootView.setOnClickListener(itemClickListener);
            // Selected rows get the pressed background on both the content block and the location
            // line; others get the plain pair, which resets recycled rows.
            if (validator.test(item)) {
                holder.layoutContent.setBackgroundResource(R.drawable.card_bg_left_pressed);
                holder.locationView.setBackgroundResource(R.drawable.card_bg_half_right_pressed);
            } else {
                holder.layoutContent.setBackgroundResource(R.drawable.card_bg_left);
                holder.locationView.setBackgroundResource(R.drawable.card_bg_half_right);
            }
        }
    }

    /**
     * Request code 61469 is the one passed to both the edit and the new-record screens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // RESULT_OK and RESULT_FIRST_USER both reload page 1; other result codes, and other
        // request codes, go to super only.
        if (resultCode == Activity.RESULT_OK && requestCode == 61469) {
            // 返回成功结果后刷新数据
            reloadData();
        } else if (resultCode == Activity.RESULT_FIRST_USER && requestCode == 61469) {
            // 数据有更改时刷新数据
            reloadData();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Mode flags are read here instead of in the factories because arguments survive recreation of
     * the fragment while fields set by a factory do not.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 如果宿主实现了多选数据维护接口则获取之
        if (context instanceof SelectableSet) {
            selectedSet = (SelectableSet) context;
        }
        // Without arguments, project stays null and both mode flags keep their current values.
        Bundle arguments = getArguments();
        if (arguments != null) {
            project = (DhzzProjectDTO) arguments.getSerializable("KEY_CONTENT");
            String loadType = arguments.getString("KEY_LOAD_TYPE");
            if ("selector".equals(loadType)) {
                selectorMode = true;
            }
            // When KEY_MULTI_SELECT is absent the current field value is kept, so a plain or
            // single-selector instance stays single-select.
            multiSelectMode = arguments.getBoolean("KEY_MULTI_SELECT", multiSelectMode);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Re-run after every invalidateOptionsMenu from onRecordsChanged; the account is reloaded here
     * rather than taken from the field.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Account account = Account.loadDefault(getActivity());
        {   // 选择模式下不显示添加按钮
            MenuItem item = menu.findItem(R.id.id_menu_add);
            if (item != null) {
                // Adding a new record makes no sense while picking one, so the add item is hidden
                // in either selector mode.
                item.setVisible(!selectorMode);
            }
        }
        {   // 查询按钮
            MenuItem item = menu.findItem(R.id.id_menu_search);
            if (item != null) {
                // Search is offered only to a logged-in account.
                item.setVisible(Account.isLogin(account));
            }
        }
        {   // 缓存按钮
            MenuItem item = menu.findItem(R.id.id_menu_box);
            if (item != null) {
                // The cache button needs a login, at least one cached record and non-selector
                // mode; for example recordCount 0 hides it even after login.
                if (Account.isLogin(account)) {
                    item.setVisible(recordCount > 0 && !selectorMode);
                } else {
                    item.setVisible(false);
                }
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Any exception thrown while handling an item is printed and the method falls through to
     * return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    getActivity().onBackPressed();
                    return true;
                case R.id.id_menu_add:
                    // The current project is passed so the new record can be created under it,
                    // with the request code that triggers a reload on return.
                    DhzzC12Activity.startNew(getActivity(), 61469, project);
                    return true;
                case R.id.id_menu_box:
                    // The type name passed here is the same one the cache query in onCreateView
                    // filters on, so the dialog shows the entries counted in recordCount.
                    CacheBoxDialogFragment fragment = CacheBoxDialogFragment.newInstance(DhzzC12DTO.class.getSimpleName());
                    fragment.show(getChildFragmentManager(), CacheBoxDialogFragment.class.getSimpleName());
                    return true;
                // Builds a new search dialog every time; its fields are pre-filled from the
                // presenter's query, and nothing is applied until the OK button is pressed.
                case R.id.id_menu_search:
                    // load the dialog from resource layout
                    searchDialog = new CustomDialog.Builder(getActivity())
                            .setContentView(R.layout.dialog_dhzz_c12_search, new CustomDialog.DialogContentCallback() {
                                // Runs once the dialog's layout exists, to fill each field from
                                // the current query and set up the time-type and date pickers.
                                @Override
                                public void onViewCreated(CustomDialog dialog) {

                                    FormInputField mapIdField = dialog.findViewById(R.id.mapid);
                                    FormInputField numberField = dialog.findViewById(R.id.number);
                                    FormInputField nameField = dialog.findViewById(R.id.name);
                                    FormInputField autoNoField = dialog.findViewById(R.id.autoNo);
                                    FormInputField provinceField = dialog.findViewById(R.id.province);
                                    FormInputField cityField = dialog.findViewById(R.id.city);
                                    FormInputField regionField = dialog.findViewById(R.id.region);
                                    FormInputField streetField = dialog.findViewById(R.id.street);
                                    FormInputField villageField = dialog.findViewById(R.id.village);
                                    FormInputField teamField = dialog.findViewById(R.id.team);
                                    FormOptionField timeTypeField = dialog.findViewById(R.id.timeType);
                                    FormOptionField startTimeField = dialog.findViewById(R.id.startTime);
                                    FormOptionField endTimeField = dialog.findViewById(R.id.endTime);
                                    // Default range when the query has none: from day 1 of the
                                    // current month at 00:00:00 to today at 23:59:59.
                                    Date now = new Date();
                                    String today = DateUtils.formatDate(now);
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(now);
                                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                                    String firstDayOfMonth = DateUtils.formatDate(calendar.getTime());
                                    // The same query object that the OK button later edits and
                                    // re-applies, so prior search values reappear when the dialog
                                    // is reopened.
                                    DhzzC12QO query = pagedPresenter.getQuery();
                                    {
                                        // 初始化查询条件模板
                                        mapIdField.setText(query.getMapid());
                                        numberField.setText(query.getNumber());
                                        autoNoField.setText(query.getAutoNo());
                                        nameField.setText(query.getName());
                                        // An empty start or end time in the query is replaced only
                                        // in the form; the query itself is not changed unless OK
                                        // is pressed.
                                        if (TextUtils.isEmpty(query.getStartTime())) {
                                            startTimeField.setText(firstDayOfMonth + " 00:00:00");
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

                                    }
                                    {
                                        // The int time type is turned into a key string to find
                                        // its label; an unknown value falls back to the first
                                        // entry, key "0".
                                        KeyValue timeTypeKeyValue = KeyValue.findKey(TIME_TYPES, "" + query.getTimeType());
                                        if (timeTypeKeyValue == null) {
                                            timeTypeKeyValue = TIME_TYPES.get(0);
                                        }
                                        timeTypeField.setText(timeTypeKeyValue.value);
                                        // Time type 0 hides both date fields because that type
                                        // searches without a time range.
                                        if (query.getTimeType() != 0) {
                                            startTimeField.setVisibility(View.VISIBLE);
                                            endTimeField.setVisibility(View.VISIBLE);
                                        } else {
                                            startTimeField.setVisibility(View.GONE);
                                            endTimeField.setVisibility(View.GONE);
                                        }
                                        // Opens a single-choice list preselected with the entry
                                        // whose label matches the field, or none if no label
                                        // matches.
                                        timeTypeField.setOnOptionClick(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                KeyValue l = KeyValue.findValue(TIME_TYPES, timeTypeField.getText());
                                                DialogUtils.showSingleChoiceSimple(getChildFragmentManager(), TIME_TYPES, (l == null ? null : l.key), new DialogUtils.SingleSelectListener<KeyValue>() {
                                                    @Override
                                                    public void onSelect(KeyValue item) {
                                                        timeTypeField.setText(item.value);
                                                        // Keys are numeric strings, so a choice of key "3"
                                                        // gives 3 and shows the date fields, while "0" hides
                                                        // them.
                                                        int timeType = Integer.parseInt(item.key);
                                                        if (timeType != 0) {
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
                                            // Formats a picked date as the start of that day; for
                                            // example month 3 and day 7 pad to "03" and "07",
                                            // giving "<year>-03-07 00:00:00".
                                            private void setDateText(int year, int month, int day) {
                                                String mlabel = String.format("%02d", month);
                                                String yLabel = String.format("%02d", year);
                                                String dLabel = String.format("%02d", day);
                                                String dateText = yLabel + "-" + mlabel + "-" + dLabel + " 00:00:00";
                                                startTimeField.setText(dateText);
                                            }
                                            // Opens the date picker at the date currently in the
                                            // field, or at today when the field is empty.
                                            @Override
                                            public void onClick(View v) {
                                                String startTime = startTimeField.getText();
                                                Calendar calendar = Calendar.getInstance();
                                                if (!TextUtils.isEmpty(startTime)) {
                                                    calendar.setTime(DateUtils.parse("yyyy-MM-dd", startTime));
                                                }
                                                // Calendar months count from 0, so one is added
                                                // before passing the month; setDateText then uses
                                                // the callback's month as is.
                                                DialogUtils.showDatePickerDialog(getActivity(), (year, month, day) -> {
                                                    setDateText(year, month, day);
                                                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                                            }
                                        });

                                        // Same as the start picker but sets the end of the picked
                                        // day.
                                        endTimeField.setOnOptionClick(new View.OnClickListener() {
                                            private void setDateText(int year, int month, int day) {
                                                String mlabel = String.format("%02d", month);
                                                String yLabel = String.format("%02d", year);
                                                String dLabel = String.format("%02d", day);
                                                // The end of the day, 23:59:59, is used so that
                                                // records from the whole picked day fall inside the
                                                // range.
                                                String dateText = yLabel + "-" + mlabel + "-" + dLabel + " 23:59:59";
                                                endTimeField.setText(dateText);
                                            }
                                            @Override
                                            public void onClick(View v) {
                                                String endTime = endTimeField.getText();
                                                Calendar calendar = Calendar.getInstance();
                                                if (!TextUtils.isEmpty(endTime)) {
                                                    calendar.setTime(DateUtils.parse("yyyy-MM-dd", endTime));
                                                }
                                                DialogUtils.showDatePickerDialog(getActivity(), (year, month, day) -> {
                                                    setDateText(year, month, day);
                                                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                                            }
                                        });
                                    }
                                }
                            })
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setGravity(Gravity.CENTER)
                            .setClickIds(R.id.btnCancel, R.id.btnOk)
                            .setOnClickListener(new View.OnClickListener() {
                                // Handles the two ids given to setClickIds: Cancel only dismisses,
                                // OK copies the form into the query and reloads.
                                @Override
                                public void onClick(View v) {
                                    // A click id other than the two cases does nothing, and the
                                    // dialog stays open.
                                    switch (v.getId()) {
                                        case R.id.btnCancel:
                                            searchDialog.dismiss();
                                            break;
                                        case R.id.btnOk:
                                            // 获取对话框中的查询条件
                                            FormInputField mapIdField = searchDialog.findViewById(R.id.mapid);
                                            FormInputField numberField = searchDialog.findViewById(R.id.number);
                                            FormInputField nameField = searchDialog.findViewById(R.id.name);
                                            FormInputField autoNoField = searchDialog.findViewById(R.id.autoNo);
                                            FormInputField provinceField = searchDialog.findViewById(R.id.province);
                                            FormInputField cityField = searchDialog.findViewById(R.id.city);
                                            FormInputField regionField = searchDialog.findViewById(R.id.region);
                                            FormInputField streetField = searchDialog.findViewById(R.id.street);
                                            FormInputField villageField = searchDialog.findViewById(R.id.village);
                                            FormInputField teamField = searchDialog.findViewById(R.id.team);
                                            {
                                                // The presenter's own query is edited in place, so
                                                // fields left blank in the form also clear those
                                                // query values.
                                                DhzzC12QO query = pagedPresenter.getQuery();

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

                                                FormOptionField timeTypeField = searchDialog.findViewById(R.id.timeType);
                                                FormOptionField startTimeField = searchDialog.findViewById(R.id.startTime);
                                                FormOptionField endTimeField = searchDialog.findViewById(R.id.endTime);
                                                // The time type is recovered from the displayed
                                                // label; an unmatched label falls back to the first
                                                // entry, key "0".
                                                KeyValue typeKeyValue = KeyValue.findValue(TIME_TYPES, timeTypeField.getText());
                                                if (typeKeyValue == null) {
                                                    typeKeyValue = TIME_TYPES.get(0);
                                                }
                                                query.setTimeType(Integer.parseInt(typeKeyValue.key));
                                                // With type 0 both times are cleared, so hidden date
                                                // fields do not still filter the results.
                                                if (query.getTimeType() == 0) {
                                                    query.setStartTime(null);
                                                    query.setEndTime(null);
                                                } else {
                                                    query.setStartTime(startTimeField.getText());
                                                    query.setEndTime(endTimeField.getText());
                                                }
                                                // The query is applied before page 1 is requested,
                                                // so the reload already uses the new conditions and
                                                // replaces the list through showPage.
                                                pagedPresenter.applyQuery(query);
                                                pagedPresenter.loadFirstPage();
                                            }
                                            // Dismissed after the reload is requested, so results
                                            // may arrive while the dialog is closing.
                                            searchDialog.dismiss();
                                            break;
                                    }
                                }
                            })
                            .build();
                    // Shown right after build(), once searchDialog has been assigned, so the
                    // button listener can use the field.
                    searchDialog.show();
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Options for the search time type; each key is parsed with Integer.parseInt, and key "0" is
     * the entry the code treats as having no time range.
     */
    private final static List<KeyValue> TIME_TYPES = new ArrayList() {{
        add(new KeyValue("0", "默认全部"));
        add(new KeyValue("1", "填表日期"));
        add(new KeyValue("2", "发生时间"));
        add(new KeyValue("3", "创建时间"));
        add(new KeyValue("4", "更新时间"));
    }};
}
