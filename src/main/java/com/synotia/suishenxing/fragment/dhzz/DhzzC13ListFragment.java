/*
 * Shows a paged, searchable list of DhzzC13DTO records for an optional project, with
 * pull-to-refresh, load-more, an add action and a count of locally cached entries. The list
 * presenter delivers pages to showPage, which fills the MultiTypeAdapter and switches load-more on
 * or off. Pull-down, the first idle moment after view creation and a returning add or edit screen
 * all lead to listPresenter.onRefresh. The presenter's query object is shared state: onCreateView
 * seeds it from the project and the search dialog rewrites it. An ObjectBox subscription counts
 * CacheBox rows for the signed-in user and this type, and that count decides whether the cache
 * menu item appears.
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
import com.synotia.suishenxing.activity.dhzz.DhzzC13Activity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.dhzz.DhzzC13DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC13QO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.fragment.CacheBoxDialogFragment;
import com.synotia.suishenxing.mvp.presenter.DhzzC13ListPresenter;
import com.synotia.suishenxing.mvp.presenter.DhzzC13Presenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.tubb.smrv.SwipeMenuRecyclerView;

import app.contract.DhzzC13Contract;
import app.contract.DhzzC13ListContract;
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
 * Implements the list contract's view and the single-record contract's view at once, so one
 * fragment receives both pages and single items from the two presenters created in bindPresenters.
 */
public class DhzzC13ListFragment extends BaseMvpFragment2
        implements DhzzC13ListContract.View2, DhzzC13Contract.View2 {

    /**
     * Holds the rows shown by the recycler view. showPage replaces or extends its item list, and
     * the scroll listener compares its item count with the last visible position.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    private SwipeToLoadLayout swipeLayout;

    private SwipeMenuRecyclerView recyclerView;

    /**
     * Set from the newInstance arguments in onAttach. It may be null, and then the query is not
     * seeded and new records are started without a project.
     */
    private DhzzProjectDTO project;

    /**
     * Number of CacheBox rows delivered by the subscription in onCreateView. It stays 0 until the
     * first delivery, and onPrepareOptionsMenu shows the cache item only when it is above zero.
     */
    private int count;
    private Account account;

    /**
     * Built again on every search tap. The OK/cancel lambda reads the dialog's fields and
     * dismisses it through this field.
     */
    private CustomDialog searchDialog;
    private View spaceLayout;

    /**
     * Collects the ObjectBox subscription so onDestroyView can cancel it with one call.
     */
    private DataSubscriptionList dataObserver = new DataSubscriptionList();
    private DhzzC13ListPresenter listPresenter;
    private DhzzC13Presenter detailPresenter;


    /**
     * Runs on the main thread for each result from the CacheBox subscription. Invalidating the
     * menu makes onPrepareOptionsMenu run again with the new count: three matching rows show the
     * cache item, and an empty list hides it.
     */
    private void refreshCount(List<CacheBox> items) {
        count = items.size();
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Passing null leaves the bundle without KEY_CONTENT, so onAttach reads back null for project.
     */
    public static DhzzC13ListFragment newInstance(DhzzProjectDTO content) {
        DhzzC13ListFragment f = new DhzzC13ListFragment();
        Bundle args = new Bundle();
        if (content != null) {
            args.putSerializable("KEY_CONTENT", content);
        }
        f.setArguments(args);
        return f;
    }

    private void initViews(View view) {

        spaceLayout = view.findViewById(R.id.layoutSpace);
        spaceLayout.setOnClickListener(DhzzC13ListFragment::onSpaceClicked);

        swipeLayout = view.findViewById(R.id.swipe_refresh);
        // Pull-down goes through reload(), and pull-up asks the list presenter for more rows.
        swipeLayout.setOnRefreshListener(this::onRefresh);
        swipeLayout.setOnLoadMoreListener(this::onLoadMore);

        recyclerView = view.findViewById(R.id.swipe_target);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Detects that the last row is on screen: with 20 rows, a last visible position of
                // 19 gives 19 + 1 == 20. The cast holds only because a LinearLayoutManager is set
                // further down.
                if (((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findLastVisibleItemPosition() + 1 == adapter.getItemCount()) {
                    // Starts a load only when showPage has enabled load-more and no load is
                    // already running, so repeated scroll events do not stack requests.
                    if (swipeLayout.isLoadMoreEnabled() && !swipeLayout.isLoadingMore()) {
                        swipeLayout.setLoadingMore(true);
                    }
                }
            }
        });


        // Load-more stays off until showPage sees a page index below the page count.
        swipeLayout.setLoadMoreEnabled(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // This validator's test always returns false, so every card gets the unpressed
        // backgrounds. Its accept ignores null and otherwise loads the item by its mapid through
        // the detail presenter, which opens it for editing.
        adapter.register(DhzzC13DTO.class, new DhzzC13ItemBinder(getActivity(), new Validator<DhzzC13DTO>() {
            @Override
            public boolean test(DhzzC13DTO item) {
                return false;
            }

            @Override
            public void accept(DhzzC13DTO item) {
                if(item==null){
                    return;
                }

                detailPresenter.onDelete(item.getMapid());
            }

        }));

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showRefresh(boolean show) {
        // Changes the layout only when its current state differs from the one requested.
        if (swipeLayout.isRefreshing() != show) {
            swipeLayout.setRefreshing(show);
        }
    }

    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        // Both presenters are built with the host activity and appended to the supplied list.
        // onCreateView uses listPresenter, so this must run before it.
        listPresenter = new DhzzC13ListPresenter(getActivity());
        presenters.add(listPresenter);
        detailPresenter = new DhzzC13Presenter(getActivity());
        presenters.add(detailPresenter);
    }

    @Override
    public void showLoadMore(boolean show) {
        // Same guard as showRefresh, applied to the load-more indicator.
        if (swipeLayout.isLoadingMore() != show) {
            swipeLayout.setLoadingMore(show);
        }

    }

    @Override
    public void showPage(Pager<DhzzC13DTO> pager) {
        // A null pager, data list, page index or page count skips the update and only logs it,
        // leaving the rows and the load-more state as they were.
        if (pager != null && pager.data != null && pager.pageIndex != null && pager.pageCount != null) {
            // Page 1 replaces the rows with the page's list, or empties them when the page has no
            // data. Later pages are appended, and an empty later page leaves the rows unchanged.
            if (pager.pageIndex == 1) {
                if (pager.data == null || pager.data.isEmpty()) {
                    adapter.getItems().clear();
                } else {
                    adapter.setItems(pager.data);
                }
            } else {
                if (pager.data != null && !pager.data.isEmpty()) {
                    // The adapter's own list is extended and set back, so rows from earlier pages
                    // keep their positions.
                    List items = adapter.getItems();
                    items.addAll(pager.data);
                    adapter.setItems(items);
                }
            }

            // For example, page 2 of 5 enables load-more and page 5 of 5 disables it, which stops
            // the scroll listener from requesting more.
            if (pager.pageIndex < pager.pageCount) {
                swipeLayout.setLoadMoreEnabled(true);
            } else {
                swipeLayout.setLoadMoreEnabled(false);
            }

            // A single full rebind covers the replace, clear and append cases alike.
            adapter.notifyDataSetChanged();
        } else {
            LogUtils.debug("列表数据异常");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 61470 is the request code used for both the add screen and the edit screen. Either
        // RESULT_OK or RESULT_FIRST_USER reloads the list, and any other result leaves the list as
        // it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 61470) {
            reload();
        } else if (resultCode == Activity.RESULT_FIRST_USER && requestCode == 61470) {
            reload();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showItem(DhzzC13DTO item) {
        // Opens the record under the shared request code, so closing that screen can trigger the
        // reload in onActivityResult.
        DhzzC13Activity.startForEdit(getActivity(), 61470, item);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reads the project here because onAttach comes before onCreateView, which uses it to seed
        // the query.
        Bundle args = getArguments();
        if (args != null) {
            project = (DhzzProjectDTO) args.getSerializable("KEY_CONTENT");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The items from this menu are later looked up by id, each behind a null check.
        inflater.inflate(R.menu.menu_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Binds one DhzzC13DTO to a card row. The validator decides both the card's background,
     * through test, and what a tap does, through accept.
     */
    public static class DhzzC13ItemBinder extends ItemViewBinder<DhzzC13DTO, DhzzC13ItemBinder.DhzzC13ViewHolder> {

        Context context;
        /**
         * onBindViewHolder calls test without a null check, so this must not be null once rows are
         * bound, even though the click listener tolerates null.
         */
        Validator<DhzzC13DTO> callback;
        /**
         * One listener is shared by all rows. The row's item comes back from the tag set under
         * R.id.btnOpen in onBindViewHolder, so it only works with that tag id. With the validator
         * this fragment supplies, tapping a row opens that item for editing.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag(R.id.btnOpen);
                if (tag != null) {
                    if (callback != null) {
                        callback.accept((DhzzC13DTO) tag);
                    }
                }
            }
        };

        public DhzzC13ItemBinder(Context context, Validator<DhzzC13DTO> callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        protected void onBindViewHolder(@NonNull DhzzC13ViewHolder holder, @NonNull DhzzC13DTO item) {
            // Joins the five location parts with " > ". When the result is empty, the location
            // line is hidden instead of being shown blank.
            String location = TextFormatter.joinArgs(" > ", "---", "", item.getProvince(), item.getCity(),
                    item.getRegion(), item.getStreet(), item.getVillage());
            holder.locationView.setVisibility(TextUtils.isEmpty(location) ? View.GONE : View.VISIBLE);
            holder.locationView.setText(location);
            // Null or empty values become an empty string, so a recycled row never keeps the text
            // of the item it showed before.
            setTextOrEmpty(holder.numberView, item.getNumber());
            setTextOrEmpty(holder.nameView, item.getName());
            setTextOrEmpty(holder.autoNoView, item.getAutoNo());
            setTextOrEmpty(holder.updateTimeView, item.getLastUpdateTime());

            // Rebinding overwrites the tag, so a recycled row reports the item it shows now.
            holder.rootView.setTag(R.id.btnOpen, item);
            holder.rootView.setOnClickListener(clickListener);

            // The pressed and normal backgrounds are chosen for the content block and the location
            // strip together, so the two halves of a card always match.
            if (callback.test(item)) {
                holder.contentLayout.setBackgroundResource(R.drawable.card_bg_left_pressed);
                holder.locationView.setBackgroundResource(R.drawable.card_bg_half_right_pressed);
            } else {
                holder.contentLayout.setBackgroundResource(R.drawable.card_bg_left);
                holder.locationView.setBackgroundResource(R.drawable.card_bg_half_right);
            }
        }

        @NonNull
        @Override
        protected DhzzC13ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // Inflated with attachToRoot set to false because the RecyclerView adds the row
            // itself.
            View view = inflater.inflate(R.layout.recycle_item_dhzz_c13, parent, false);
            return new DhzzC13ViewHolder(view);
        }

        /**
         * Skips a view that is missing from the layout instead of throwing.
         */
        void setTextOrEmpty(TextView textView, String value) {
            if (textView != null) textView.setText(TextUtils.isEmpty(value) ? "" : value);
        }

        class DhzzC13ViewHolder extends RecyclerView.ViewHolder {

            private TextView locationView;

            public RelativeLayout contentLayout;

            private TextView numberView;

            private TextView nameView;

            private TextView autoNoView;

            private TextView updateTimeView;

            public View rootView;


            /**
             * Each view is looked up once per holder, so binding does not search the view tree for
             * every row.
             */
            void bindViews(View view) {
                locationView = view.findViewById(R.id.location);
                contentLayout = view.findViewById(R.id.layoutContent);
                numberView = view.findViewById(R.id.number);
                nameView = view.findViewById(R.id.name);
                autoNoView = view.findViewById(R.id.autoNo);
                updateTimeView = view.findViewById(R.id.updateTime);
            }

            public DhzzC13ViewHolder(@NonNull View itemView) {
                super(itemView);
                // rootView is the whole row, and it carries the item tag and the click listener.
                this.rootView = itemView;
                bindViews(itemView);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_loadmore_with_swipemenu, container, false);
        // Turns on the options-menu callbacks. The next line casts the host to AppCompatActivity
        // to show the up arrow that onOptionsItemSelected handles.
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (project != null) {
            // Seeds the shared query from the project. Only non-null project fields overwrite
            // query fields, a field that fails to copy is skipped, and the project's mapid is
            // written to projectId instead.
            DhzzC13QO query = listPresenter.getQuery();
            BeanUtil.copyProperties(project, query, CopyOptions.create().ignoreNullValue().ignoreError()
                    .setFieldMapping(new HashMap<String, String>() {{
                        put("mapid", "projectId");
                    }}));
            // Clears whatever mapid the copy left, so the query carries the project id in
            // projectId and no record id in mapid.
            query.setMapid(null);
            listPresenter.onQuery(query);
        }
        // Kept for the login check below. onPrepareOptionsMenu loads its own copy each time it
        // runs.
        account = Account.loadDefault(getActivity());
        initViews(view);
        // Without a signed-in account no subscription is made, so count stays 0 and the cache item
        // stays hidden.
        if (Account.isLogin(account)) {
            // Matches cached entries of this record type saved by the current user, and both
            // filters compare case-sensitively. Results reach refreshCount on the main thread, and
            // errors are only printed.
            MyApplication.cacheBoxBox().query().equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type, DhzzC13DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .subscribe(this.dataObserver)
                    .on(AndroidScheduler.mainThread())
                    .onError(new ErrorObserver() {
                        @Override
                        public void onError(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    })
                    .observer(items -> refreshCount(items));
        }

        // Defers the first load until the main thread's message queue is idle. Returning false
        // removes the handler, so it fires only once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                reload();
                return false;
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops refreshCount from being called after the view is gone.
        dataObserver.cancel();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // An exception thrown by any handler is printed, and the method then falls through to
        // return false.
        try {
            switch (item.getItemId()) {
                case android.R.id.home: {
                    getActivity().onBackPressed();
                    return true;
                }
                case R.id.id_menu_add: {
                    // Starts a new record with this fragment's project, which may be null, under
                    // the request code that onActivityResult reloads on.
                    DhzzC13Activity.startNewWithProject(getActivity(), 61470, project);
                    return true;
                }
                case R.id.id_menu_box: {
                    // Lists cached entries of this record type, keyed by the class's simple name
                    // just like the subscription's type filter.
                    CacheBoxDialogFragment.newInstance(DhzzC13DTO.class.getSimpleName()).show(getChildFragmentManager(), CacheBoxDialogFragment.class.getSimpleName());
                    return true;
                }
                case R.id.id_menu_search:
                    // A new dialog is built on every tap. Its fields are filled from the current
                    // query and written back only when OK is pressed.
                    searchDialog = new CustomDialog.Builder(getActivity())
                            .setContentView(R.layout.dialog_dhzz_c13_search, new CustomDialog.DialogContentCallback() {
                                @Override
                                public void onViewCreated(CustomDialog v) {
                                    FormInputField mapid = v.findViewById(R.id.mapid);
                                    FormInputField number = v.findViewById(R.id.number);
                                    FormInputField name = v.findViewById(R.id.name);
                                    FormInputField autoNo = v.findViewById(R.id.autoNo);
                                    FormInputField province = v.findViewById(R.id.province);
                                    FormInputField city = v.findViewById(R.id.city);
                                    FormInputField region = v.findViewById(R.id.region);
                                    FormInputField street = v.findViewById(R.id.street);
                                    FormInputField village = v.findViewById(R.id.village);
                                    FormInputField team = v.findViewById(R.id.team);
                                    FormOptionField timeType = v.findViewById(R.id.timeType);
                                    FormOptionField startTime = v.findViewById(R.id.startTime);
                                    FormOptionField endTime = v.findViewById(R.id.endTime);

                                    // When no time filter is set, the default range is the current
                                    // day, from 00:00:00 to 23:59:59.
                                    Date date = new Date();
                                    String toDay = DateUtils.toDateString(date);
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(date);
                                    String toDayStart = DateUtils.toDateString(cal.getTime());

                                    // This is the presenter's own query object, so the dialog
                                    // opens with the last search or the project seed.
                                    DhzzC13QO item = listPresenter.getQuery();
                                    mapid.setText(item.getMapid());
                                    number.setText(item.getNumber());
                                    autoNo.setText(item.getAutoNo());
                                    name.setText(item.getName());
                                    if (TextUtils.isEmpty(item.getStartTime())) {
                                        startTime.setText(toDayStart + " 00:00:00");
                                    } else {
                                        startTime.setText(item.getStartTime());
                                    }
                                    if (TextUtils.isEmpty(item.getEndTime())) {
                                        endTime.setText(toDay + " " + "23:59:59");
                                    } else {
                                        endTime.setText(item.getEndTime());
                                    }
                                    province.setText(item.getProvince());
                                    city.setText(item.getCity());
                                    region.setText(item.getRegion());
                                    street.setText(item.getStreet());
                                    village.setText(item.getVillage());
                                    team.setText(item.getTeam());
                                    // The stored time type is an index into sortOptions. Index 0
                                    // hides the date fields, and 1 to 4 show them.
                                    timeType.setText(sortOptions.get(item.getTimeType()));

                                    switch (item.getTimeType()) {
                                        case 0:
                                            startTime.setVisibility(View.GONE);
                                            endTime.setVisibility(View.GONE);
                                            break;
                                        case 1:
                                        case 2:
                                        case 3:
                                        case 4:
                                            startTime.setVisibility(View.VISIBLE);
                                            endTime.setVisibility(View.VISIBLE);
                                            break;
                                    }

                                    timeType.setOnOptionClick(new View.OnClickListener() {

                                        // Shows the chosen label and applies the same visibility
                                        // rule as the initial switch, keyed by the label's
                                        // position in sortOptions.
                                        private void applyTimeType(FormOptionField timeType,
                                                                   FormOptionField startTimeField,
                                                                   FormOptionField endTimeField, String option) {
                                            timeType.setText(option);
                                            switch (sortOptions.indexOf(option)) {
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
                                        }

                                        @Override
                                        public void onClick(View v) {
                                            // The label the field shows is the active value.
                                            String active = timeType.getText();
                                            DialogUtils.showSingleChoiceDefault(getChildFragmentManager(), sortOptions, active,
                                                    option -> applyTimeType(timeType, startTime, endTime, option));
                                        }
                                    });


                                    startTime.setOnOptionClick(new View.OnClickListener() {

                                        // Builds a "year-MM-dd 00:00:00" value with two-digit
                                        // month and day, so month 3 and day 7 give "-03-07" and
                                        // the start covers the beginning of the chosen day.
                                        private void applyDate(FormOptionField startTime, int year,
                                                               int month, int dayOfMonth) {
                                            String value = "";
                                            value += String.format("%02d", year);
                                            value += "-" + String.format("%02d", month);
                                            value += "-" + String.format("%02d", dayOfMonth);
                                            value += " " + "00:00:00";

                                            startTime.setText(value);
                                        }
                                        @Override
                                        public void onClick(View v) {
                                            String active = startTime.getText();
                                            // The picker starts at the field's date when it has
                                            // one, and at the current date otherwise.
                                            // Calendar.MONTH counts from 0, so 1 is added before
                                            // the month reaches the picker.
                                            Calendar cal = Calendar.getInstance();
                                            if (!TextUtils.isEmpty(active)) {
                                                cal.setTime(DateUtils.parseDate("yyyy-MM-dd", active));
                                            }
                                            DialogUtils.showDatePickerDialog(getActivity(),
                                                    (year, month, dayOfMonth) -> applyDate(startTime, year, month, dayOfMonth),
                                                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1
                                                    , cal.get(Calendar.DAY_OF_MONTH));

                                        }
                                    });


                                    endTime.setOnOptionClick(new View.OnClickListener() {

                                        // Uses the same format as the start field but ends at
                                        // 23:59:59, so the whole chosen day is included.
                                        private void applyDate(FormOptionField endTime, int year,
                                                               int month, int dayOfMonth) {
                                            String value = "";
                                            value += String.format("%02d", year);
                                            value += "-" + String.format("%02d", month);
                                            value += "-" + String.format("%02d", dayOfMonth);
                                            value += " " + "23:59:59";
                                            endTime.setText(value);
                                        }

                                        @Override
                                        public void onClick(View v) {
                                            String active = endTime.getText();
                                            Calendar cal = Calendar.getInstance();
                                            if (!TextUtils.isEmpty(active)) {
                                                cal.setTime(DateUtils.parseDate("yyyy-MM-dd", active));
                                            }
                                            DialogUtils.showDatePickerDialog(getActivity(),
                                                    (year, month, dayOfMonth) -> applyDate(endTime, year, month, dayOfMonth),
                                                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1
                                                    , cal.get(Calendar.DAY_OF_MONTH));

                                        }
                                    });
                                }
                            })
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setGravity(Gravity.CENTER)
                            .setClickIds(R.id.btnCancel, R.id.btnOk)
                            .setOnClickListener((v)->{
                                // Cancel only closes the dialog and leaves the query untouched.
                                switch (v.getId()) {
                                    case R.id.btnCancel:
                                        searchDialog.dismiss();
                                        break;
                                    case R.id.btnOk:
                                        // The fields are looked up again from the dialog because
                                        // the ones found in onViewCreated are local to that
                                        // callback.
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

                                        // Every text field overwrites its value on the shared
                                        // query, including fields left blank.
                                        DhzzC13QO query = listPresenter.getQuery();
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
                                        // The time type is the label's index in sortOptions. For
                                        // index 0 the previous start and end times stay on the
                                        // query unchanged, while any other index, including -1 for
                                        // an unknown label, copies both fields.
                                        query.setTimeType(sortOptions.indexOf(timeType.getText()));
                                        if (sortOptions.indexOf(timeType.getText()) != 0) {
                                            query.setStartTime(startTime.getText());
                                            query.setEndTime(endTime.getText());
                                        }
                                        // The rewritten query is handed back and the list reloads
                                        // through the presenter before the dialog closes.
                                        listPresenter.onQuery(query);
                                        listPresenter.onRefresh();
                                        searchDialog.dismiss();
                                        break;
                                }
                            })
                            .build();

                    searchDialog.show();
                    return true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Loads the account again on each call, so a login change made after onCreateView still
        // affects which items are visible.
        Account account = Account.loadDefault(getActivity());
        // Add is always visible and search needs a login. The cache item needs both a login and at
        // least one cached entry, so a count of 0 hides it even when the user is signed in.
        MenuItem item = menu.findItem(R.id.id_menu_add);
        if (item != null) {
            item.setVisible(true);
        }
        MenuItem searchItem = menu.findItem(R.id.id_menu_search);
        if (searchItem != null) {
            searchItem.setVisible(Account.isLogin(account));
        }

        MenuItem itemBox = menu.findItem(R.id.id_menu_box);
        if (itemBox != null) {
            if (!Account.isLogin(account)) {
                itemBox.setVisible(false);
            } else {
                itemBox.setVisible(count > 0);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Pull-to-refresh, the idle handler and a returning add or edit screen all end in reload().
     */
    private void onRefresh() {
        reload();
    }

    private void onLoadMore() {
        listPresenter.onLoadMore();
    }

    private void reload() {
        listPresenter.onRefresh();
    }

    // Consumes taps on the spacer view.
    private static void onSpaceClicked(View v) {

    }

    /**
     * The position in this list is the time type stored on the query. Index 0 hides the date range
     * fields, and index 1 shows them and sends the start and end times with a search.
     */
    private static final List<String> sortOptions = new ArrayList<String>() {
        {
            add("全部");
            add("更新时间/创建时间");
        }
    };
}
