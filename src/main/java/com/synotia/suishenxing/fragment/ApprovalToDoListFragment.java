/*
 * Shows a paged, pull-to-refresh list of approval records driven by an ApprovalPresenter: swiping
 * down calls refresh, reaching the bottom calls loadMore, and the contract callbacks
 * showRefreshing, showLoadingMore and onPageLoaded update the swipe layout and the adapter.
 * onPageLoaded replaces the items for page 1 and appends them for later pages. A toolbar search
 * dialog fills its fields from the presenter's current query and, on confirm, builds a new
 * ApprovalQO that is handed to the presenter before refreshing. Tapping a row opens one of two
 * detail activities, chosen by approval type, with request code 61441, and onActivityResult
 * refreshes when that code comes back with RESULT_OK. The host activity must implement
 * ToolbarHolder, which onAttach checks before onCreateView uses its toolbar.
 */
package com.synotia.suishenxing.fragment;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.utils.DateUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.ApprovalActivity;
import com.synotia.suishenxing.activity.CaptureActivity;
import com.synotia.suishenxing.activity.metro.MetroApprovalActivity;
import com.synotia.suishenxing.beans.wf.ApprovalQO;
import com.synotia.suishenxing.beans.wf.ApprovalState;
import com.synotia.suishenxing.beans.wf.ApprovalTable;
import com.synotia.suishenxing.beans.wf.ApprovalType;
import com.synotia.suishenxing.mvp.presenter.ApprovalPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.contract.ApprovalListContract;
import app.view.RxContract;
import app.editor.ToolbarHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class ApprovalToDoListFragment extends BaseMvpFragment2 implements ApprovalListContract.ApprovalListCallback {

    /**
     * Labels for the time filter, where a label's index is the query's time type: index 0 means no
     * time range and index 1 means a creation-time range. The dialog maps between label and type
     * with get and indexOf on this list.
     */
    private static final List<String> timeTypeOptions = new ArrayList<String>(){
        {
            add("全部");
            add("创建时间");
        }
    };

    /**
     * Created once and registered with the ApprovalTable binder in initViews; onPageLoaded
     * replaces or mutates its item list and then notifies it.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    private View spaceView;
    private RecyclerView recyclerView;
    private ToolbarHolder toolbarHandler;
    /**
     * Assigned only in bindPresenters. refresh, loadMore, the idle handler and the search dialog
     * all dereference it, so it must be bound before any of them run.
     */
    protected ApprovalPresenter presenter;
    private SwipeToLoadLayout swipeLayout;

    /**
     * Passed to the presenter once, on the first idle pass after onCreateView. Later searches
     * build fresh query objects and read the current one through presenter.getQuery(), not through
     * this field.
     */
    private ApprovalQO query = new ApprovalQO();

    /**
     * Kept in a field because the button listener is created before build() returns, and it
     * reaches the dialog's fields and dismiss through this reference.
     */
    private CustomDialog searchDialog;

    /**
     * Wires the swipe layout's refresh and load-more gestures to refresh and loadMore, adds
     * bottom-of-list detection, and sets up a vertical list with the ApprovalTable binder.
     * Load-more starts disabled.
     */
    private void initViews(View root) {
        spaceView = root.findViewById(R.id.layoutSpace);
        // Setting any click listener makes the spacer clickable, so taps on it are consumed here
        // and do not reach views underneath.
        spaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击空白处
            }
        });

        swipeLayout = root.findViewById(R.id.swipe_refresh);
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        recyclerView = root.findViewById(R.id.swipe_target);
        // Detects that the last item is on screen: with 20 items and last visible position 19, 19
        // + 1 equals 20, so the layout is put into its loading-more state. The enabled and
        // not-already-loading checks stop repeated scroll events from re-triggering it during a
        // load.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int visibleItemCount = lastVisibleItemPosition + 1;
                // 判断是否滚动到底部
                if (visibleItemCount == adapter.getItemCount() && swipeLayout.isLoadMoreEnabled() && !swipeLayout.isLoadingMore()) {
                    //加载更多功能的代码
                    swipeLayout.setLoadingMore(true);
                }
            }
        });

        // Stays off until onPageLoaded reports a page index below the page count, so an empty or
        // single-page list cannot ask for more.
        swipeLayout.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter.register(ApprovalTable.class, new ApprovalItemBinder(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Changes the swipe layout only when the requested state differs from the current one, so
     * repeated calls with the same value do nothing.
     */
    @Override
    public void showRefreshing(boolean loading) {
        if (swipeLayout.isRefreshing() != loading) {
            swipeLayout.setRefreshing(loading);
        }
    }

    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters){
        presenters.add(presenter = new ApprovalPresenter(getActivity()));
    }

    /**
     * Same guard as showRefreshing, applied to the load-more indicator.
     */
    @Override
    public void showLoadingMore(boolean loading) {
        if (swipeLayout.isLoadingMore() != loading) {
            swipeLayout.setLoadingMore(loading);
        }
    }

    @Override
    public void onPageLoaded(Pager<ApprovalTable> pager) {
        // A page with any null field is dropped with a debug log, leaving the items and the
        // load-more flag as they were.
        if (pager == null || pager.data == null || pager.pageIndex == null || pager.pageCount == null) {
            LogUtils.debug("列表数据异常");
            return;
        }

        // Page 1 comes from a refresh or a new query, so it replaces the list. An empty first page
        // clears the adapter's list in place, which empties the screen.
        if (pager.pageIndex == 1) {
            if (pager.data == null || pager.data.isEmpty()) {
                adapter.getItems().clear();
            } else {
                adapter.setItems(pager.data);
            }
        } else {
            // Later pages are appended to the adapter's current list. An empty later page adds
            // nothing but still updates the load-more flag below.
            if (pager.data != null && !pager.data.isEmpty()) {
                List items = adapter.getItems();
                items.addAll(pager.data);
                adapter.setItems(items);
            }
        }

        // Example: pageIndex 2 of pageCount 3 enables load-more, and 3 of 3 disables it, so the
        // bottom detector stops triggering.
        if (pager.pageIndex < pager.pageCount) {
            swipeLayout.setLoadMoreEnabled(true);
        } else {
            swipeLayout.setLoadMoreEnabled(false);
        }
        // Runs after every branch, including the in-place clear and append, so the RecyclerView
        // redraws from the changed list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Fails fast unless the host implements ToolbarHolder, because onCreateView installs that
        // holder's toolbar as the action bar.
        if (activity instanceof ToolbarHolder) {
            toolbarHandler = (ToolbarHolder) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement ToolbarHandler");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The search and scan items come from this shared menu; onPrepareOptionsMenu hides the
        // scan item.
        menuInflater.inflate(R.menu.menu_investigation, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_list_loadmore, container, false);
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);

        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbarHandler.getToolbar());
        ((AppCompatActivity)getActivity()).setTitle("");

        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs after the action bar is set up and before the view is returned, so the swipe layout
        // and adapter exist before any page can arrive.
        initViews(view);

        // Defers the first query and load until the looper's queue is next idle, which is after
        // onCreateView returns. Returning false removes the handler, so it runs once for each call
        // of onCreateView.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                presenter.onQueryChanged(query);
                refresh();
                return false;
            }
        });

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home (up) arrow, enabled in onCreateView, acts as back.
            case android.R.id.home: {
                getActivity().onBackPressed();
                return true;
            }
            case R.id.id_menu_search: {
                // A new dialog is built on every search tap. Its fields start from the presenter's
                // current query, and nothing is applied to the query until OK is pressed.
                searchDialog = new CustomDialog.Builder(getActivity())
                        .setContentView(R.layout.dialog_approval_search, new CustomDialog.DialogContentCallback() {
                            @Override
                            public void onViewCreated(CustomDialog dialog) {
                                FormInputField nameField = dialog.findViewById(R.id.name);
                                FormOptionField timeTypeField = dialog.findViewById(R.id.timeType);
                                FormOptionField startTimeField = dialog.findViewById(R.id.startTime);
                                FormOptionField endTimeField = dialog.findViewById(R.id.endTime);

                                // Defaults for an empty range: the start field shows the date one
                                // year before today at 00:00:00 and the end field shows today at
                                // 23:59:59, so the whole of both days is included.
                                Date now = new Date();
                                String nowDate = DateUtils.formatDate(now);

                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(now);
                                calendar.add(Calendar.YEAR, -1);
                                String lastDate = DateUtils.formatDate(calendar.getTime());

                                // This local query shadows the field and is the presenter's
                                // current filter, so the dialog reopens with the last applied
                                // search.
                                ApprovalQO query = presenter.getQuery();
                                nameField.setText(query.getTitle());
                                // Type 0 hides the range fields. Types 1 and 2 show them, filled
                                // with the stored times or the one-year defaults. Any other value
                                // leaves their visibility unchanged.
                                switch (query.getTimeType()) {
                                    case 0: {
                                        startTimeField.setVisibility(View.GONE);
                                        endTimeField.setVisibility(View.GONE);
                                        break;
                                    }
                                    case 1:
                                    case 2: {
                                        if (TextUtils.isEmpty(query.getStartTime())) {
                                            startTimeField.setText(lastDate + " 00:00:00");
                                        } else {
                                            startTimeField.setText(query.getStartTime());
                                        }
                                        if (TextUtils.isEmpty(query.getEndTime())) {
                                            endTimeField.setText(nowDate + " 23:59:59");
                                        } else {
                                            endTimeField.setText(query.getEndTime());
                                        }
                                        startTimeField.setVisibility(View.VISIBLE);
                                        endTimeField.setVisibility(View.VISIBLE);
                                        break;
                                    }
                                }

                                // Shows the label whose list index equals the stored time type.
                                timeTypeField.setText(timeTypeOptions.get(query.getTimeType()));
                                switch (query.getTimeType()) {
                                    case 0: {
                                        startTimeField.setVisibility(View.GONE);
                                        endTimeField.setVisibility(View.GONE);
                                        break;
                                    }
                                    case 1: {
                                        startTimeField.setVisibility(View.VISIBLE);
                                        endTimeField.setVisibility(View.VISIBLE);
                                        break;
                                    }
                                }

                                // Opens a single-choice list preselected with the current type as
                                // a string. Picking a label only updates the dialog's fields; the
                                // query changes when OK is pressed.
                                timeTypeField.setOnOptionClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String val = String.valueOf(query.getTimeType());
                                        DialogUtils.showSingleChoiceDefault(getChildFragmentManager(), timeTypeOptions, val, new DialogUtils.SingleSelectListener<String>() {
                                            @Override
                                            public void onSelect(String choice) {
                                                timeTypeField.setText(choice);
                                                // The chosen label's index decides visibility: 0
                                                // hides the range, 1 fills it from the stored query
                                                // or the defaults and shows it.
                                                switch (timeTypeOptions.indexOf(choice)) {
                                                    case 0: {
                                                        startTimeField.setVisibility(View.GONE);
                                                        endTimeField.setVisibility(View.GONE);
                                                        break;
                                                    }
                                                    case 1:{
                                                        if (TextUtils.isEmpty(query.getStartTime())) {
                                                            startTimeField.setText(lastDate + " 00:00:00");
                                                        } else {
                                                            startTimeField.setText(query.getStartTime());
                                                        }
                                                        if (TextUtils.isEmpty(query.getEndTime())) {
                                                            endTimeField.setText(nowDate + " 23:59:59");
                                                        } else {
                                                            endTimeField.setText(query.getEndTime());
                                                        }
                                                        startTimeField.setVisibility(View.VISIBLE);
                                                        endTimeField.setVisibility(View.VISIBLE);
                                                        break;
                                                    }
                                                }
                                            }
                                        });
                                    }
                                });

                                // Opens a date picker seeded from the field's text, or from the
                                // current date if the field is empty. Calendar months are
                                // zero-based, so one is added before passing the month to the
                                // picker.
                                startTimeField.setOnOptionClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String value = startTimeField.getText();
                                        final Calendar calendar = Calendar.getInstance();
                                        if (!TextUtils.isEmpty(value)) {
                                            calendar.setTime(DateUtils.parse("yyyy-MM-dd", value));
                                        }

                                        DialogUtils.showDatePickerDialog(getActivity(), new DialogUtils.DateSetListener() {
                                            @Override
                                            public void onDateSet(int year, int month, int day) {
                                                // Each part is zero-padded to two digits, so month 3
                                                // and day 7 become 03 and 07. The start of the range
                                                // is pinned to 00:00:00.
                                                String date = String.format("%02d", year) + "-" +
                                                        String.format("%02d", month) + "-" +
                                                        String.format("%02d", day);
                                                startTimeField.setText(date + " 00:00:00");
                                            }
                                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                                                calendar.get(Calendar.DATE));
                                    }
                                });

                                // Same picker flow as the start field, seeded from the end field's
                                // text.
                                endTimeField.setOnOptionClick(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String value = endTimeField.getText();
                                        final Calendar calendar = Calendar.getInstance();
                                        if (!TextUtils.isEmpty(value)) {
                                            calendar.setTime(DateUtils.parse("yyyy-MM-dd", value));
                                        }

                                        DialogUtils.showDatePickerDialog(getActivity(), new DialogUtils.DateSetListener() {
                                            @Override
                                            public void onDateSet(int year, int month, int day) {
                                                String date = String.format("%02d", year) + "-" +
                                                        String.format("%02d", month) + "-" +
                                                        String.format("%02d", day);
                                                // The end of the range is pinned to 23:59:59 so the
                                                // whole chosen day falls inside it.
                                                endTimeField.setText(date + " 23:59:59");
                                            }
                                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                                                calendar.get(Calendar.DATE));
                                    }
                                });
                            }
                        }).setCancelable(true).setCanceledOnTouchOutside(false).setGravity(Gravity.CENTER)
                        .setClickIds(R.id.btnCancel, R.id.btnOk)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The two clickable ids are the ones passed to setClickIds. Cancel
                                // only dismisses, leaving the presenter's query untouched.
                                switch (view.getId()) {
                                    case R.id.btnCancel: {
                                        searchDialog.dismiss();
                                        break;
                                    }
                                    case R.id.btnOk: {
                                        FormInputField nameField = searchDialog.findViewById(R.id.name);
                                        FormOptionField timeTypeField = searchDialog.findViewById(R.id.timeType);
                                        FormOptionField startTimeField = searchDialog.findViewById(R.id.startTime);
                                        FormOptionField endTimeField = searchDialog.findViewById(R.id.endTime);

                                        // Builds a new query rather than editing the presenter's,
                                        // taking the time type from the selected label's index.
                                        // Type 0 clears both times, and type 1 copies the field
                                        // text as shown, including the time suffix.
                                        ApprovalQO query = new ApprovalQO();
                                        query.setTitle(nameField.getText());
                                        query.setTimeType(timeTypeOptions.indexOf(timeTypeField.getText()));
                                        switch (query.getTimeType()) {
                                            case 0: {
                                                query.setStartTime(null);
                                                query.setEndTime(null);
                                                break;
                                            }
                                            case 1: {
                                                query.setStartTime(startTimeField.getText());
                                                query.setEndTime(endTimeField.getText());
                                                break;
                                            }
                                        }
                                        // The query is handed over before refresh is called, so
                                        // the reload starts from page 1 with the new filter.
                                        presenter.onQueryChanged(query);
                                        refresh();
                                        searchDialog.dismiss();
                                        break;
                                    }
                                }
                            }
                        }).build();
                searchDialog.show();

                return true;
            }

            case R.id.id_menu_scan: {
                // Asks for the camera permission, and the subscriber passes the result to
                // openScanner.
                new RxPermissions(getActivity())
                        .request("android.permission.CAMERA")
                        .subscribe(granted -> openScanner(granted));

                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the scan entry of the shared menu each time the menu is prepared, if the item
        // exists.
        MenuItem item = menu.findItem(R.id.id_menu_scan);
        if (item != null) {
            item.setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Starts the scanner screen from the host activity with request code 61451.
     */
    private void openScanner(Boolean granted) throws Exception {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        getActivity().startActivityForResult(intent, 61451);
    }

    public static ApprovalToDoListFragment newInstance() {
        return new ApprovalToDoListFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 61441) {
                refresh();
            }
        }
    }

    /**
     * The list is reloaded from its first page by the presenter, using whatever query it last
     * received through onQueryChanged.
     */
    public void refresh() {
        presenter.onRefresh();
    }

    /**
     * Called by the swipe layout's load-more listener, which the bottom-of-list scroll check sets
     * off.
     */
    protected void loadMore() {
        presenter.onLoadMore();
    }

    /**
     * Inner (non-static) so its click listener can call the fragment's getActivity when opening a
     * detail screen.
     */
    class ApprovalItemBinder extends ItemViewBinder<ApprovalTable, ApprovalToDoListFragment.ApprovalItemBinder.ApprovalItemViewHolder> {
        Context context;

        public ApprovalItemBinder(Context context) {
            this.context = context;
        }

        /**
         * One listener shared by all rows. It reads the row's ApprovalTable from the view tag
         * stored under R.id.btnOpen in onBindViewHolder, so an untagged view does nothing.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApprovalTable item = (ApprovalTable) v.getTag(R.id.btnOpen);
                if (item != null) {
                    // A null type is treated as DEFAULT. Types A1 to A14 and B1 to B5 open
                    // MetroApprovalActivity with the type, and every other type opens
                    // ApprovalActivity. Both use request code 61441, which onActivityResult
                    // watches.
                    ApprovalType type = item.getApprovalType() == null ? ApprovalType.DEFAULT : item.getApprovalType();
                    switch (type) {
                        case A1:
                        case A2:
                        case A3:
                        case A4:
                        case A5:
                        case A6:
                        case A7:
                        case A8:
                        case A9:
                        case A10:
                        case A11:
                        case A12:
                        case A13:
                        case A14:
                        case B1:
                        case B2:
                        case B3:
                        case B4:
                        case B5: {
                            MetroApprovalActivity.launch(getActivity(), 61441, item.getProcessInstanceId(),
                                    item.getApprovalType());
                            break;
                        }
                        default: ApprovalActivity
                                .startForResult(getActivity(), 61441, item.getProcessInstanceId());
                    }
                }
            }
        };

        /**
         * Skips a null view, and shows an empty string for a null or empty value, so a recycled
         * row never keeps an old text.
         */
        void setTextOrEmpty(TextView view, String value) {
            if (view != null) {
                view.setText(TextUtils.isEmpty(value) ? "" : value);
            }
        }

        /**
         * Caches the row's child views once, at creation. Its public itemView field holds the same
         * view that is passed to the superclass.
         */
        class ApprovalItemViewHolder extends RecyclerView.ViewHolder {
            public View itemView;

            private LinearLayout contentLayout;
            private TextView numberLabel;
            private TextView typeNameView;
            private TextView titleLabel;
            private TextView titleView;
            private TextView applicantView;
            private TextView timeView;
            private TextView createTimeView;
            private TextView timeLabelView;
            private FrameLayout headerLayout;
            private ImageView typeIconView;
            private TextView stateNameView;

            public ApprovalItemViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                bindViews(itemView);

            }

            /**
             * Looks up every child once, so binding a row does no view lookups.
             */
            void bindViews(View view) {
                contentLayout = view.findViewById(R.id.layoutContent);
                numberLabel = view.findViewById(R.id.fidldNOLable);
                typeNameView = view.findViewById(R.id.typeName);
                titleLabel = view.findViewById(R.id.titleLable);
                titleView = view.findViewById(R.id.title);
                applicantView = view.findViewById(R.id.applicantName);
                timeView = view.findViewById(R.id.time);
                createTimeView = view.findViewById(R.id.createTime);
                timeLabelView = view.findViewById(R.id.timeLabel);
                headerLayout = view.findViewById(R.id.header);
                typeIconView = view.findViewById(R.id.approvalTypeIcon);
                stateNameView = view.findViewById(R.id.stateName);
            }
        }

        @Override
        @NonNull
        protected ApprovalItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // Inflated with attachToRoot false so the RecyclerView can attach and recycle the row
            // itself.
            View root = inflater.inflate(R.layout.layout_approval_item, parent, false);
            return new ApprovalItemViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull ApprovalItemViewHolder holder, @NonNull ApprovalTable item) {
            setTextOrEmpty(holder.titleView, item.getTitle());
            setTextOrEmpty(holder.createTimeView, item.getCreateTime());

            ApprovalState state = item.getState() == null ? ApprovalState.DEFAULT : item.getState();
            switch (state) {
                case TODO:
                case GOING:{
                    setTextOrEmpty(holder.timeLabelView, "更新时间");
                    setTextOrEmpty(holder.timeView, item.getLastUpdateTime());
                    break;
                }
                case SIGN:{
                    setTextOrEmpty(holder.timeLabelView, "更新时间");
                    setTextOrEmpty(holder.timeView, "--");
                    break;
                }
                default:{
                    setTextOrEmpty(holder.timeLabelView, "结束时间");
                    setTextOrEmpty(holder.timeView, item.getEndTime());
                    break;
                }
            }

            setTextOrEmpty(holder.stateNameView, item.getStateLabel());
            setTextOrEmpty(holder.applicantView, item.getApplicantName());

            // An empty type label shows the placeholder text instead of leaving the field blank.
            if (TextUtils.isEmpty(item.getApprovalTypeLabel())) {
                holder.typeNameView.setText("未知类型");
            } else {
                holder.typeNameView.setText(item.getApprovalTypeLabel());
            }

            // A null type is treated as DEFAULT. The container of the type name is shown for
            // A1–A14, B1–B5, FENG_XIAN and DI_ZAI_DIAO_CHA and hidden for any other type. Only the
            // two named types get an icon; the rest clear it.
            ApprovalType type = item.getApprovalType() == null ? ApprovalType.DEFAULT : item.getApprovalType();
            switch (type) {
                case A1:
                case A2:
                case A3:
                case A4:
                case A5:
                case A6:
                case A7:
                case A8:
                case A9:
                case A10:
                case A11:
                case A12:
                case A13:
                case A14:
                case B1:
                case B2:
                case B3:
                case B4:
                case B5: {
                    ((View) holder.typeNameView.getParent()).setVisibility(View.VISIBLE);
                    holder.typeIconView.setImageDrawable(null);
                    break;
                }
                case FENG_XIAN: {
                    ((View) holder.typeNameView.getParent()).setVisibility(View.VISIBLE);
                    holder.typeIconView.setImageResource(R.drawable.ic_menu_risk_pressed);
                    break;
                }
                case DI_ZAI_DIAO_CHA: {
                    ((View) holder.typeNameView.getParent()).setVisibility(View.VISIBLE);
                    holder.typeIconView.setImageResource(R.drawable.ic_menu_survey_pressed);
                    break;
                }
                default:{
                    ((View) holder.typeNameView.getParent()).setVisibility(View.GONE);
                    holder.typeIconView.setImageDrawable(null);
                    break;
                }
            }

            // Header and state-tip backgrounds come from resource ids supplied by the item, so the
            // colour for each state is decided by ApprovalTable.
            holder.headerLayout.setBackgroundResource(item.getStateBgResId());
            holder.stateNameView.setBackgroundResource(item.getStateTipBgResId());

            // The tag must be set before the shared listener is attached, because that listener
            // finds the item only through this tag.
            holder.itemView.setTag(R.id.btnOpen, item);
            holder.itemView.setOnClickListener(itemClickListener);
        }
    }
}
