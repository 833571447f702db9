/*
 * Shows a paged, pull-to-refresh list of DhzzC14DTO records, optionally filtered by a project
 * passed in the fragment arguments, with add, search and cache-box actions in the options menu.
 * DhzzC14ListPresenter owns the DhzzC14QO query and the paging. Refresh, load-more and search all
 * go through it, and it reports back through showPage, showRefresh and showLoadMore. Tapping a row
 * passes the record's mapid to DhzzC14Presenter, whose showItem callback opens DhzzC14Activity; a
 * result from that activity reloads the list. An ObjectBox subscription counts this user's cached
 * DhzzC14DTO entries to decide whether the cache-box menu item is shown. onCreateView reads
 * listPresenter, so the presenters must already be bound when the view is created.
 */
package com.synotia.suishenxing.fragment.dhzz;

import android.annotation.SuppressLint;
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
import com.synotia.suishenxing.activity.dhzz.DhzzC14Activity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.dhzz.DhzzC14DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC14QO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.fragment.CacheBoxDialogFragment;
import com.synotia.suishenxing.mvp.presenter.DhzzC14ListPresenter;
import com.synotia.suishenxing.mvp.presenter.DhzzC14Presenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.tubb.smrv.SwipeMenuRecyclerView;

import app.contract.DhzzC14ItemContract;
import app.contract.DhzzC14ListContract;
import app.editor.Validator;
import app.editor.SelectableSet;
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

public class DhzzC14ListFragment extends BaseMvpFragment2 implements DhzzC14ListContract.View2, DhzzC14ItemContract.View2 {
    private SwipeMenuRecyclerView recyclerView;
    private SwipeToLoadLayout swipeLayout;
    private View spaceView;
    /**
     * One adapter instance lives for the whole fragment; showPage replaces or appends its item
     * list and then calls notifyDataSetChanged.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * Set only when the host context implements SelectableSet; otherwise it stays null.
     */
    private SelectableSet callback;
    /**
     * Number of cached CacheBox rows for the current user and this record type, kept up to date by
     * the ObjectBox observer; onPrepareOptionsMenu shows the cache-box item only when this is
     * above zero.
     */
    private int itemCount;
    private DhzzProjectDTO projectDto;
    private Account account;
    private CustomDialog searchDialog;

    /**
     * Observer callback for the CacheBox query: it stores the result size and asks the activity to
     * rebuild the menu, which runs onPrepareOptionsMenu again with the new count.
     */
    private void updateCount(List targets) {
        itemCount = targets.size();
        getActivity().invalidateOptionsMenu();
    }

    /**
     * The project is stored as a Serializable under "KEY_CONTENT" and read back in onAttach; a
     * null project leaves the bundle empty, so the list opens without a project filter.
     */
    public static DhzzC14ListFragment newInstance(DhzzProjectDTO mapid) {
        DhzzC14ListFragment fragment = new DhzzC14ListFragment();
        Bundle args = new Bundle();
        if (mapid != null) {
            args.putSerializable("KEY_CONTENT", mapid);
        }
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View v) {
        spaceView = v.findViewById(R.id.layoutSpace);
        // The listener does nothing; setting it only makes the spacer view consume clicks.
        spaceView.setOnClickListener(DhzzC14ListFragment::onSpaceClick);
        swipeLayout = v.findViewById(R.id.swipe_refresh);
        swipeLayout.setOnRefreshListener(this::onRefresh);
        swipeLayout.setOnLoadMoreListener(this::onLoadMore);
        recyclerView = v.findViewById(R.id.swipe_target);
        // Starts load-more by itself once the last adapter position becomes visible, without
        // waiting for the swipe gesture; the two early returns stop a second request while one is
        // running or when there are no more pages.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, with 20 items the last visible position 19 plus 1 equals 20, so the
                // user has reached the end of the list.
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1 == adapter.getItemCount()) {
                    if (!getSwipeLayout().isLoadMoreEnabled()) {
                        return;
                    }
                    if (getSwipeLayout().isLoadingMore()) {
                        return;
                    }
                    // Setting the loading-more state on SwipeToLoadLayout is what fires the
                    // onLoadMore listener registered above.
                    getSwipeLayout().setLoadingMore(true);
                }
            }
        });
        // Load-more starts disabled; showPage turns it on only while pageIndex is below pageCount.
        swipeLayout.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // The validator links rows back to the fragment: accept receives the tapped record and
        // test decides the highlighted background.
        adapter.register(DhzzC14DTO.class, new DhzzC14ItemBinder(getActivity(), new Validator<DhzzC14DTO>() {
            @Override
            public boolean test(DhzzC14DTO target) {
                // Always false here, so every row is bound with the unpressed card backgrounds.
                return false;
            }

            @Override
            public void accept(DhzzC14DTO target) {
                if (target == null) {
                    return;
                }
                // Only the mapid is handed to the open presenter; the edit screen is started later
                // from showItem.
                getOpenPresenter().onSelect(target.getMapid());
            }
        }));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showRefresh(boolean refresh) {
        // Compares with the current state first, so a repeated call does not restart the refresh
        // animation.
        if (swipeLayout.isRefreshing() != refresh) {
            swipeLayout.setRefreshing(refresh);
        }
    }

    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        // Both presenters are added to the list the base class receives. listPresenter must exist
        // before onCreateView, which reads its query.
        listPresenter = new DhzzC14ListPresenter<>(getActivity());
        presenters.add(listPresenter);

        openPresenter = new DhzzC14Presenter<>(getActivity());
        presenters.add(openPresenter);
    }

    /**
     * Binds a DhzzC14DTO to the recycle_item_dhzz_c14 layout. Clicks and highlight state are
     * delegated to the Validator passed in.
     */
    public static class DhzzC14ItemBinder extends ItemViewBinder<DhzzC14DTO, DhzzC14ItemBinder.DhzzC14ViewHolder> {
        Context context;
        Validator<DhzzC14DTO> listener;

        public DhzzC14ItemBinder(Context context, Validator<DhzzC14DTO> listener) {
            this.context = context;
            this.listener = listener;
        }

        @NonNull
        @Override
        protected DhzzC14ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.recycle_item_dhzz_c14, parent, false);
            return new DhzzC14ViewHolder(root);
        }

        /**
         * A single listener is shared by all rows; it finds the record from the tag that
         * onBindViewHolder stores under R.id.btnOpen, so a recycled view always reports the item
         * it was last bound to.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DhzzC14DTO target = (DhzzC14DTO) v.getTag(R.id.btnOpen);
                if (target == null) {
                    return;
                }
                if (listener != null) {
                    listener.accept(target);
                }
            }
        };

        @Override
        protected void onBindViewHolder(@NonNull DhzzC14ViewHolder holder, @NonNull DhzzC14DTO item) {
            // Joins the five administrative levels with " > " into one breadcrumb; the location
            // row is hidden when the joined result is empty.
            String location = TextFormatter.joinArgs(" > ", "---", "", item.getProvince(), item.getCity(), item.getRegion(), item.getStreet(), item.getVillage());
            holder.getLocationView().setVisibility(TextUtils.isEmpty(location) ? View.GONE : View.VISIBLE);
            holder.getLocationView().setText(location);
            setTextOrEmpty(holder.getNumberView(), item.getNumber());
            setTextOrEmpty(holder.getNameView(), item.getGeoLocation());
            setTextOrEmpty(holder.getUpdateTimeView(), item.getLastUpdateTime());
            // The tag must be set on every bind, because recycled views would otherwise keep the
            // previous record.
            holder.rootView.setTag(R.id.btnOpen, item);
            holder.rootView.setOnClickListener(itemClickListener);
            // listener is called here without a null check, so the binder needs a non-null
            // Validator even though the click path checks for null.
            if (listener.test(item)) {
                holder.contentLayout.setBackgroundResource(R.drawable.card_bg_left_pressed);
                holder.getLocationView().setBackgroundResource(R.drawable.card_bg_half_right_pressed);
            } else {
                holder.contentLayout.setBackgroundResource(R.drawable.card_bg_left);
                holder.getLocationView().setBackgroundResource(R.drawable.card_bg_half_right);
            }
        }

        /**
         * Null or empty values become "" so a recycled TextView does not keep old text; a missing
         * view is skipped.
         */
        void setTextOrEmpty(TextView view, String v) {
            if (view == null) {
                return;
            }
            view.setText(TextUtils.isEmpty(v) ? "" : v);
        }

        /**
         * Looks up the row's child views once per created holder, so binding does not call
         * findViewById again.
         */
        class DhzzC14ViewHolder extends RecyclerView.ViewHolder {
            private TextView locationView;
            private TextView numberView;
            private TextView nameView;
            private TextView updateTimeView;
            public RelativeLayout contentLayout;
            public View rootView;

            public DhzzC14ViewHolder(@NonNull View v) {
                super(v);
                rootView = v;
                bindViews(v);
            }

            void bindViews(View v) {
                locationView = v.findViewById(R.id.location);
                contentLayout = v.findViewById(R.id.layoutContent);
                numberView = v.findViewById(R.id.number);
                nameView = v.findViewById(R.id.name);
                updateTimeView = v.findViewById(R.id.updateTime);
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

            public TextView getLocationView() {

                return locationView;
            }
        }
    }

    @Override
    public void showLoadMore(boolean loadMore) {
        // Same guard as showRefresh: the layout's loading-more state changes only when it differs
        // from the requested one.
        if (swipeLayout.isLoadingMore() != loadMore) {
            swipeLayout.setLoadingMore(loadMore);
        }
    }

    @Override
    public void showPage(Pager<DhzzC14DTO> page) {
        // Any missing part of the page is logged and ignored, leaving the list and the load-more
        // state as they were.
        if (page == null || page.data == null || page.pageIndex == null || page.pageCount == null) {
            LogUtils.debug("列表数据异常");
            return;
        }
        // Page 1 replaces the list, which is what a refresh or a new search returns; an empty
        // first page clears the existing rows.
        if (page.pageIndex == 1) {
            if (page.data != null && !page.data.isEmpty()) {
                adapter.setItems(page.data);
            } else {
                adapter.getItems().clear();
            }
        } else {
            if (page.data != null && !page.data.isEmpty()) {
                // Later pages are appended to the adapter's current list. An empty later page adds
                // nothing but still updates load-more below.
                List items = adapter.getItems();
                items.addAll(page.data);
                adapter.setItems(items);
            }
        }
        // For example, pageIndex 2 of pageCount 3 keeps load-more on, while 3 of 3 turns it off so
        // the scroll listener stops requesting more.
        if (page.pageIndex < page.pageCount) {
            swipeLayout.setLoadMoreEnabled(true);
        } else {
            swipeLayout.setLoadMoreEnabled(false);
        }
        // Runs for every accepted page, including an empty page 1, so cleared rows disappear from
        // the screen.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showItem(DhzzC14DTO target) {
        // 61471 is the request code that onActivityResult checks for; the add action uses the same
        // code.
        DhzzC14Activity.startEdit(getActivity(), 61471, target);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Both RESULT_OK and RESULT_FIRST_USER from the edit screen reload from page 1; other
        // results leave the list unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 61471) {
            reloadData();
        } else if (resultCode == Activity.RESULT_FIRST_USER && requestCode == 61471) {
            reloadData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private DhzzC14ListPresenter listPresenter;
    private DhzzC14Presenter openPresenter;
    /**
     * Holds the CacheBox query subscription so onDestroyView can cancel it together with the view.
     */
    private DataSubscriptionList subscription = new DataSubscriptionList();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is attempted only when the context implements SelectableSet, so other hosts
        // cause no ClassCastException.
        if (context instanceof SelectableSet) {
            callback = (SelectableSet) context;
        }
        Bundle args = getArguments();
        if (args != null) {
            // Read in onAttach so projectDto is available when onCreateView builds the initial
            // filter.
            projectDto = (DhzzProjectDTO) args.getSerializable("KEY_CONTENT");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_loadmore_with_swipemenu, container, false);
        // The fragment contributes menu_add to the options menu and turns on the toolbar up arrow;
        // the up arrow arrives in onOptionsItemSelected as android.R.id.home. This assumes the
        // host is an AppCompatActivity with a support action bar.
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (projectDto != null) {
            // Non-null project fields are copied onto the presenter's own query object, so the
            // filter carries over to every later refresh and search.
            DhzzC14QO filter = listPresenter.getQuery();
            // The project's mapid becomes the query's projectId
            BeanUtil.copyProperties(projectDto, filter, CopyOptions.create().ignoreNullValue().ignoreError().setFieldMapping(new HashMap<String, String>(){
                {
                    put("mapid", "projectId");
                }
            }));
            // Cleared after the copy so the project's id does not also filter on record mapid; it
            // is kept only as projectId.
            filter.setMapid(null);
            listPresenter.onQuery(filter);
        }
        // The default account decides whether the cache-box subscription is set up;
        // onPrepareOptionsMenu loads it again each time.
        account = Account.loadDefault(getActivity());
        initViews(v);
        if (Account.isLogin(account)) {
            // Only logged-in users get the subscription. It matches CacheBox rows by exact user id
            // and by the simple class name "DhzzC14DTO", delivers results on the main thread, and
            // reports each result list to updateCount.
            MyApplication.cacheBoxBox().query()
                    .equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type, DhzzC14DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .subscribe(subscription)
                    .on(AndroidScheduler.mainThread())
                    .onError(new ErrorObserver() {
                        @Override
                        public void onError(Throwable error) {
                            error.printStackTrace();
                        }
                    })
                    .observer(DhzzC14ListFragment.this::updateCount);
        }
        // Waits until the main looper is idle, after the view is attached, before loading the
        // first page; returning false removes the handler so it runs only once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                reloadData();
                return false;
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops the observer from calling updateCount and invalidating the menu
        // after the view is gone.
        subscription.cancel();
        super.onDestroyView();
    }

    private SwipeToLoadLayout getSwipeLayout() {
        return swipeLayout;
    }

    private CustomDialog searchDialog() {
        return searchDialog;
    }

    private DhzzC14ListPresenter getListPresenter() {
        return listPresenter;
    }

    /**
     * The list index of each label is the query's timeType: index 0 hides the time range fields,
     * and any other index shows them.
     */
    private static final List<String> timeTypeOptions = new ArrayList<String>() {
        {
            add("全部");
            add("更新时间/创建时间");
        }
    };

    @SuppressLint({"DefaultLocale", "NonConstantResourceId"})
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any exception thrown while handling a menu action is printed and the item is reported as
        // not handled.
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    getActivity().onBackPressed();
                    return true;
                case R.id.id_menu_add:
                    // Opens a blank record linked to the current project, which may be null; its
                    // result comes back through the same request code as editing.
                    DhzzC14Activity.startNewWithProject(getActivity(), 61471, projectDto);
                    return true;
                case R.id.id_menu_search:
                    // A new dialog is built on every search tap and stored in searchDialog,
                    // because the OK handler reads its fields back through searchDialog().
                    searchDialog = new CustomDialog.Builder(getActivity())
                            .setContentView(R.layout.dialog_dhzz_c14_search, new CustomDialog.DialogContentCallback() {
                                @SuppressLint("DefaultLocale")
                                @Override
                                public void onViewCreated(CustomDialog dialog) {
                                    FormInputField mapidView = dialog.findViewById(R.id.mapid);
                                    FormInputField numberView = dialog.findViewById(R.id.number);
                                    FormInputField nameView = dialog.findViewById(R.id.name);
                                    FormInputField provinceView = dialog.findViewById(R.id.province);
                                    FormInputField cityView = dialog.findViewById(R.id.city);
                                    FormInputField regionView = dialog.findViewById(R.id.region);
                                    FormInputField streetView = dialog.findViewById(R.id.street);
                                    FormInputField villageView = dialog.findViewById(R.id.village);
                                    FormOptionField timeTypeView = dialog.findViewById(R.id.timeType);
                                    FormOptionField startTimeField = dialog.findViewById(R.id.startTime);
                                    FormOptionField endTimeField = dialog.findViewById(R.id.endTime);
                                    // Both defaults use today's date: the start field gets
                                    // midnight and the end field gets the last second of the day,
                                    // unless the query already has a value.
                                    Date date = new Date();
                                    String dateString = DateUtils.formatDate(date);
                                    Calendar c = Calendar.getInstance();
                                    c.setTime(date);
                                    String startDateString = DateUtils.formatDate(c.getTime());
                                    DhzzC14QO query = getListPresenter().getQuery();
                                    mapidView.setText(query.getMapid());
                                    numberView.setText(query.getNumber());
                                    nameView.setText(query.getName());

                                    if (TextUtils.isEmpty(query.getStartTime())) {
                                        startTimeField.setText(startDateString + " 00:00:00");
                                    } else {
                                        startTimeField.setText(query.getStartTime());
                                    }
                                    if (TextUtils.isEmpty(query.getEndTime())) {
                                        endTimeField.setText(dateString + " 23:59:59");
                                    } else {
                                        endTimeField.setText(query.getEndTime());
                                    }
                                    provinceView.setText(query.getProvince());
                                    cityView.setText(query.getCity());
                                    regionView.setText(query.getRegion());
                                    streetView.setText(query.getStreet());
                                    villageView.setText(query.getVillage());
                                    // timeType indexes timeTypeOptions directly, so it must be 0
                                    // or 1 for this lookup to succeed.
                                    timeTypeView.setText(timeTypeOptions.get(query.getTimeType()));
                                    switch (query.getTimeType()) {
                                        case 0:
                                            startTimeField.setVisibility(View.GONE);
                                            endTimeField.setVisibility(View.GONE);
                                            break;
                                        case 1:
                                        case 2:
                                        case 3:
                                        case 4:
                                            startTimeField.setVisibility(View.VISIBLE);
                                            endTimeField.setVisibility(View.VISIBLE);
                                            break;
                                    }
                                    // Opens a single-choice list preselected from the query's
                                    // stored timeType; picking a label updates only the dialog,
                                    // and the query changes only when OK is pressed.
                                    timeTypeView.setOnOptionClick(new View.OnClickListener() {
                                                                      @Override
                                                                      public void onClick(View v) {
                                                                          String timeType = String.valueOf(query.getTimeType());
                                                                          DialogUtils.showSingleChoiceDefault(getChildFragmentManager(), timeTypeOptions, timeType, s -> {
                                                                              timeTypeView.setText(s);
                                                                              switch (timeTypeOptions.indexOf(s)) {
                                                                                  case 0:
                                                                                      startTimeField.setVisibility(View.GONE);
                                                                                      endTimeField.setVisibility(View.GONE);
                                                                                      break;
                                                                                  case 1:
                                                                                  case 2:
                                                                                  case 3:
                                                                                  case 4:
                                                                                      startTimeField.setVisibility(View.VISIBLE);
                                                                                      endTimeField.setVisibility(View.VISIBLE);
                                                                                      break;
                                                                              }
                                                                          });
                                                                      }
                                                                  }
                                    );
                                    startTimeField.setOnOptionClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String startDateString = startTimeField.getText();
                                            Calendar c = Calendar.getInstance();
                                            // An empty field leaves the calendar at the current
                                            // time; otherwise the field's date part decides where
                                            // the picker opens.
                                            if (!TextUtils.isEmpty(startDateString)){
                                                c.setTime(DateUtils.parse("yyyy-MM-dd", startDateString));
                                            }
                                            // The picker is given a 1-based month, and the chosen
                                            // parts are each padded to two digits, so a day of 3
                                            // is written as "03"; the start field then gets "
                                            // 00:00:00" appended.
                                            DialogUtils.showDatePickerDialog(getActivity(), (year, month, dayOfMonth) -> {
                                                String value = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", dayOfMonth);
                                                startTimeField.setText(value + " 00:00:00");
                                            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));

                                        }
                                    });
                                    // Same as the start picker, but the chosen date ends with "
                                    // 23:59:59", so the range covers the whole end day.
                                    endTimeField.setOnOptionClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String startDateString = endTimeField.getText();
                                            Calendar c = Calendar.getInstance();
                                            if (!TextUtils.isEmpty(startDateString)){
                                                c.setTime(DateUtils.parse("yyyy-MM-dd", startDateString));
                                            }
                                            DialogUtils.showDatePickerDialog(getActivity(), (year, month, dayOfMonth) -> {
                                                String value = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", dayOfMonth);
                                                endTimeField.setText(value + " 23:59:59");
                                            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));

                                        }
                                    });
                                }
                            }).setCancelable(true).setCanceledOnTouchOutside(false).setGravity(Gravity.CENTER).setClickIds(R.id.btnCancel, R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (v.getId()) {
                                        case R.id.btnOk:
                                            FormInputField mapidView = searchDialog().findViewById(R.id.mapid);
                                            FormInputField numberView = searchDialog().findViewById(R.id.number);
                                            FormInputField nameView = searchDialog().findViewById(R.id.name);
                                            FormInputField provinceView = searchDialog().findViewById(R.id.province);
                                            FormInputField cityView = searchDialog().findViewById(R.id.city);
                                            FormInputField regionView = searchDialog().findViewById(R.id.region);
                                            FormInputField streetView = searchDialog().findViewById(R.id.street);
                                            FormInputField villageView = searchDialog().findViewById(R.id.village);
                                            FormOptionField timeTypeView = searchDialog().findViewById(R.id.timeType);
                                            FormOptionField startTimeField = searchDialog().findViewById(R.id.startTime);
                                            FormOptionField endTimeField = searchDialog().findViewById(R.id.endTime);
                                            DhzzC14QO query = getListPresenter().getQuery();
                                            query.setMapid(mapidView.getText());
                                            query.setNumber(numberView.getText());
                                            query.setName(nameView.getText());
                                            query.setProvince(provinceView.getText());
                                            query.setCity(cityView.getText());
                                            query.setRegion(regionView.getText());
                                            query.setStreet(streetView.getText());
                                            query.setVillage(villageView.getText());
                                            // The stored timeType is the list position of the
                                            // shown label. With timeType 0 the previous start and
                                            // end times stay in the query but are not overwritten.
                                            query.setTimeType(timeTypeOptions.indexOf(timeTypeView.getText()));
                                            if (timeTypeOptions.indexOf(timeTypeView.getText()) != 0) {
                                                query.setStartTime(startTimeField.getText());
                                                query.setEndTime(endTimeField.getText());
                                            }
                                            // The edited query is handed back, then refreshed from
                                            // page 1, which makes showPage replace the list.
                                            getListPresenter().onQuery(query);
                                            getListPresenter().onRefresh();
                                            searchDialog().dismiss();
                                            break;
                                        case R.id.btnCancel:
                                            searchDialog().dismiss();
                                            break;
                                    }
                                }
                            }).build();
                    searchDialog.show();
                    return true;
                case R.id.id_menu_box:
                    // The cache-box dialog is keyed by the same simple class name that the
                    // CacheBox subscription filters on.
                    CacheBoxDialogFragment.newInstance(DhzzC14DTO.class.getSimpleName()).show(getChildFragmentManager(), CacheBoxDialogFragment.class.getSimpleName());
                    return true;
                default:
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The account is loaded again on each menu preparation, so a login or logout is reflected
        // the next time the menu is rebuilt.
        Account account = Account.loadDefault(getActivity());
        MenuItem itemAdd = menu.findItem(R.id.id_menu_add);
        if (itemAdd != null) {
            itemAdd.setVisible(true);
        }
        final MenuItem itemSearch = menu.findItem(R.id.id_menu_search);
        if (itemSearch != null) {
            // Search is shown only to logged-in users; add is always shown.
            itemSearch.setVisible(Account.isLogin(account));
        }
        final MenuItem itemBox = menu.findItem(R.id.id_menu_box);
        if (itemBox != null) {
            if (Account.isLogin(account)) {
                // Hidden when logged out, and also when logged in but no cached entries of this
                // type exist for the user, for example while itemCount is still 0 before the first
                // query result.
                itemBox.setVisible(itemCount > 0 ? true : false);
            } else {
                itemBox.setVisible(false);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Swipe-to-refresh and the result handler both end up in the presenter's onRefresh through
     * reloadData.
     */
    private void onRefresh() {
        reloadData();
    }

    /**
     * Called when SwipeToLoadLayout enters loading-more, either from the swipe gesture or from the
     * scroll listener.
     */
    private void onLoadMore() {
        listPresenter.onLoadMore();
    }

    /**
     * Reloads from the first page using whatever filter the presenter currently holds, project and
     * search fields included.
     */
    private void reloadData() {
        listPresenter.onRefresh();
    }

    private DhzzC14Presenter getOpenPresenter() {
        return openPresenter;
    }

    // Intentionally empty; the listener only makes the view clickable.
    private static void onSpaceClick(View v) {
    }
}
