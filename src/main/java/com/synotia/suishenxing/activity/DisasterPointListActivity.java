/*
 * Shows a paged, pull-to-refresh list of disaster points, and lets logged-in users filter it
 * through a search dialog or open one point in the editor. The list presenter owns the current
 * query and the paging, and reports back through showRefresh, showLoadMore and showList, which
 * replace or append adapter items and turn load-more on or off. The search dialog fills its form
 * fields from the presenter's query; OK builds a new query from those fields, hands it to the
 * presenter and refreshes. Tapping a row asks the detail presenter for that point,
 * showDisasterPointInfo then opens the editor, and a successful return from the editor refreshes
 * the list.
 */
package com.synotia.suishenxing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.utils.DateUtils;
import app.view.RxContract;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.DisasterPointInfo;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointQuery;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.mvp.contract.DisasterPointContract;
import com.synotia.suishenxing.mvp.contract.HiddenPointContract;
import com.synotia.suishenxing.mvp.presenter.DisasterPointDetailPresenter;
import com.synotia.suishenxing.mvp.presenter.DisasterPointListPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 地灾点列表
 */
public class DisasterPointListActivity extends BaseActivity implements DisasterPointContract.DisasterPointView, HiddenPointContract.HiddenPointView{

    /**
     * 检索条件： 状态代码
     */
    private static final List<String> STATUS_CODES = new ArrayList<String>() {{
        // Parallel to STATUS_NAMES: entry i here is the code for name i. Elsewhere a name is
        // turned back into a code by taking its index in STATUS_NAMES, which works only because
        // each code equals its own index ("0" at 0, "1" at 1, "2" at 2).
        add("0");
        add("1");
        add("2");
    }};

    /**
     * 检索条件： 状态对应的名称
     */
    private static final List<String> STATUS_NAMES = new ArrayList<String>() {{
        // Labels shown in the status field and in the multi-choice dialog. The status field holds
        // these labels joined by spaces, e.g. "在册 已核销", and that text is later parsed back into
        // codes 1 and 2.
        add("已创建");
        add("在册");
        add("已核销");
    }};

    /**
     * 检索条件： 时间类型名称
     */
    private static final List<String> TIME_TYPE_NAMES = new ArrayList<String>() {{
        // Each label's index is the query's timeType value. 0 means no time filter and hides the
        // date fields, and 1 to 4 choose which date the start/end range applies to. Looking up a
        // label that is not in this list gives -1.
        add("全部");
        add("更新时间/创建时间");
        add("调查时间");
        add("认定时间");
        add("核销时间");
    }};

    /**
     * Plain launch with no extras; the activity loads its first page by itself once it is shown.
     */
    public static void open(Context context) {
        context.startActivity(new Intent(context, DisasterPointListActivity.class));
    }

    /**
     * Holds the current HiddenPointQuery and the paging state; the search dialog reads this query
     * and replaces it.
     */
    private DisasterPointListPresenter listPresenter;
    /**
     * Fetches one point's full record when a row is tapped; the result comes back through
     * showDisasterPointInfo.
     */
    private DisasterPointDetailPresenter detailPresenter;
    /**
     * Reassigned each time search is chosen. The OK/Cancel handler finds the form fields and
     * dismisses the dialog through this field, not through a parameter.
     */
    private CustomDialog searchDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_loadmore);
        // The up arrow is handled in onOptionsItemSelected, which finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();

        // Defers the first refresh until the main queue is next idle after onCreate. Returning
        // false unregisters the handler, so it fires only once; later loads come from swipe,
        // search or editor results.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                refreshList();
                return false;
            }
        });
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        // Both presenters take this activity as their view, and they are handed to the base
        // activity through the supplied list.
        listPresenter = new DisasterPointListPresenter<>(this);
        detailPresenter = new DisasterPointDetailPresenter<>(this);
        presenters.add(listPresenter);
        presenters.add(detailPresenter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Visibility is recomputed from the stored default account each time the menu is prepared.
        // Add needs login plus the hidden_add permit (checked with true as the second argument);
        // search needs login only. Items missing from the inflated menu are skipped.
        Account account = Account.loadDefault(this);

        MenuItem addItem = menu.findItem(R.id.id_menu_add);
        if (addItem != null) {
            addItem.setVisible(account.isLogin() && account.checkPermit("hidden_add", true));
        }

        MenuItem searchItem = menu.findItem(R.id.id_menu_search);
        if(searchItem != null){
            searchItem.setVisible(account.isLogin());
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any exception while handling an item, including while building the search dialog, is
        // printed, and the method then falls through to return false.
        try {
            int itemId = item.getItemId();
            switch (itemId) {
                case android.R.id.home:
                    finish();
                    return true;

                case R.id.id_menu_add:
                    DisasterPointEditorActivity.openForNew(this);
                    return true;

                case R.id.id_menu_search:
                    // 检索
                    searchDialog = new CustomDialog.Builder(this)
                            .setContentView(R.layout.dialog_disaster_point_search, new CustomDialog.DialogContentCallback() {
                                @Override
                                public void onViewCreated(final CustomDialog dialog) {
                                    final FormInputField uuidField = (FormInputField) dialog.findViewById(R.id.fidldNO);
                                    final FormInputField uniNoField = (FormInputField) dialog.findViewById(R.id.uniNO);
                                    final FormInputField nameField = (FormInputField) dialog.findViewById(R.id.name);
                                    final FormOptionField statusField = (FormOptionField) dialog.findViewById(R.id.status);
                                    final FormOptionField timeTypeField = (FormOptionField) dialog.findViewById(R.id.timeType);
                                    final FormOptionField startTimeField = (FormOptionField) dialog.findViewById(R.id.startTime);
                                    final FormOptionField endTimeField = (FormOptionField) dialog.findViewById(R.id.endTime);

                                    // Default range used when the query has none: from one year
                                    // before today at 00:00:00 to today at 23:59:59.
                                    final Date nowDate = new Date();
                                    String nowDateString = DateUtils.formatDate(nowDate);

                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(nowDate);
                                    calendar.add(Calendar.YEAR, -1);
                                    String lastYearDateString = DateUtils.formatDate(calendar.getTime());

                                    // The query is only read here, to prefill the form. Editing
                                    // the fields does not change it; OK builds a replacement
                                    // instead.
                                    HiddenPointQuery query = listPresenter.getQuery();
                                    uuidField.setText(query.getUuid());
                                    uniNoField.setText(query.getUnino());
                                    nameField.setText(query.getName());
                                    if (TextUtils.isEmpty(query.getStartTime())) {
                                        startTimeField.setText(lastYearDateString + " 00:00:00");
                                    } else {
                                        startTimeField.setText(query.getStartTime());
                                    }
                                    if (TextUtils.isEmpty(query.getEndTime())) {
                                        endTimeField.setText(nowDateString + " 23:59:59");
                                    } else {
                                        endTimeField.setText(query.getEndTime());
                                    }

                                    // A single status takes precedence over statusList. Each code
                                    // is turned into its name through the parallel lists, unknown
                                    // codes are dropped, and the names are joined with single
                                    // spaces; e.g. statusList [0, 2] shows "已创建 已核销".
                                    List<String> curStatusList = new ArrayList<String>();
                                    if (query.getStatus() != null) {
                                        int p = STATUS_CODES.indexOf(String.valueOf(query.getStatus()));
                                        if (p != -1) {
                                            curStatusList.add(STATUS_NAMES.get(p));
                                        }
                                    } else if (query.getStatusList() != null && query.getStatusList().size() > 0) {
                                        for (int i=0; i < query.getStatusList().size(); i++) {
                                            int p = STATUS_CODES.indexOf(String.valueOf(query.getStatusList().get(i)));
                                            if (p != -1) {
                                                curStatusList.add(STATUS_NAMES.get(p));

                                            }
                                        }

                                    }
                                    StringBuilder sb = new StringBuilder();
                                    int count = curStatusList.size();
                                    for (int i = 0; i < count; i++) {
                                        sb.append(curStatusList.get(i));
                                        if (i != (count -1)) {
                                            sb.append(' ');
                                        }
                                    }
                                    statusField.setText(sb.toString());

                                    // timeType indexes TIME_TYPE_NAMES directly, so it must be 0
                                    // to 4 here. The switch then shows the date range only for a
                                    // real time type.
                                    timeTypeField.setText(TIME_TYPE_NAMES.get(query.getTimeType()));
                                    switch (query.getTimeType()) {
                                        case 0:
                                            // 全部
                                            startTimeField.setVisibility(View.GONE);
                                            endTimeField.setVisibility(View.GONE);
                                            break;

                                        case 1:
                                            // 更新时间/创建时间
                                        case 2:
                                            // 调查时间
                                        case 3:
                                            // 认定时间
                                        case 4:
                                            // 核销时间
                                            startTimeField.setVisibility(View.VISIBLE);
                                            endTimeField.setVisibility(View.VISIBLE);
                                            break;
                                    }

                                    statusField.setOnOptionClick(v -> onStatusClick(statusField, v));

                                    timeTypeField.setOnOptionClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The current timeType number, not its label, is
                                            // passed as the preselected value of the single-choice
                                            // dialog.
                                            String strOld = String.valueOf(query.getTimeType());
                                            DialogUtils.showSingleChoiceDialog(getSupportFragmentManager(), TIME_TYPE_NAMES, strOld,
                                                    str -> onTimeTypeSelected(timeTypeField, startTimeField, endTimeField, str));
                                        }
                                    });

                                    startTimeField.setOnOptionClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The picker opens on the date already in the field,
                                            // or on today if the field is empty. Calendar.MONTH is
                                            // zero-based, hence the +1 before passing it.
                                            String oldTimeStr = startTimeField.getText();
                                            Calendar calendar = Calendar.getInstance();
                                            if (!TextUtils.isEmpty(oldTimeStr)) {
                                                calendar.setTime(DateUtils.parseDate("yyyy-MM-dd", oldTimeStr));
                                            }
                                            DialogUtils.showDatePickerDialog(DisasterPointListActivity.this,
                                                    (year, month, dayOfMonth) -> onStartTimeSelected(startTimeField, year, month, dayOfMonth),
                                                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH));
                                        }
                                    });

                                    endTimeField.setOnOptionClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Same as for the start field, except that a chosen
                                            // date gets 23:59:59, so the range covers the whole
                                            // end day.
                                            String oldTimeStr = endTimeField.getText();
                                            Calendar calendar = Calendar.getInstance();
                                            if (!TextUtils.isEmpty(oldTimeStr)) {
                                                calendar.setTime(DateUtils.parseDate("yyyy-MM-dd", oldTimeStr));
                                            }
                                            DialogUtils.showDatePickerDialog(DisasterPointListActivity.this,
                                                    (year, month, dayOfMonth) -> onEndTimeSelected(endTimeField, year, month, dayOfMonth),
                                                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1,  calendar.get(Calendar.DAY_OF_MONTH));
                                        }
                                    });
                                }

                                private void onStatusClick(FormOptionField statusField, View view) {
                                    // Turns the shown names back into code strings to preselect
                                    // entries in the multi-choice dialog. Because codes equal
                                    // indexes, a name's index is its code; e.g. "在册" becomes "1".
                                    // Blank pieces from extra spaces and unknown names are
                                    // skipped.
                                    List<String> curStatusList = new ArrayList<String>();
                                    String statusString = statusField.getText();
                                    String[] statusArray = statusString.split(" ");
                                    for (String statusStr : statusArray) {
                                        if (!TextUtils.isEmpty(statusStr)) {
                                            int p = STATUS_NAMES.indexOf(statusStr);
                                            if (p != -1) {
                                                curStatusList.add("" + STATUS_NAMES.indexOf(statusStr));
                                            }
                                        }
                                    }

                                    DialogUtils.showMultiChoiceDialog(getSupportFragmentManager(), STATUS_CODES, STATUS_NAMES, curStatusList,
                                            list -> onStatusSelected(statusField, list));
                                }

                                private void onStatusSelected(FormOptionField statusField, List<KeyValue> list) {
                                    // Writes the chosen values, joined by spaces, into the status
                                    // field. That text is all OK reads later, so the values must
                                    // match STATUS_NAMES exactly to survive the round trip.
                                    StringBuilder sb = new StringBuilder();
                                    int count = list.size();
                                    List<Integer> curStatusList = new ArrayList<>();
                                    for (int i = 0; i < count; i++) {
                                        sb.append(list.get(i).value);
                                        curStatusList.add(Integer.valueOf(list.get(i).key));
                                        if (i != ( count - 1)) {
                                            sb.append(' ');
                                        }
                                    }
                                    statusField.setText(sb.toString());
                                }

                                private void onTimeTypeSelected(FormOptionField timeTypeField, FormOptionField startTimeField, FormOptionField endTimeField, String s) {
                                    // The label text is stored first, and its index then decides
                                    // visibility. An unknown label gives -1, which matches no case
                                    // and leaves the date fields as they were.
                                    timeTypeField.setText(s);
                                    int index = TIME_TYPE_NAMES.indexOf(s);
                                    switch (index) {
                                        case 0:
                                            // 全部
                                            startTimeField.setVisibility(View.GONE);
                                            endTimeField.setVisibility(View.GONE);
                                            break;

                                        case 1:
                                            // 更新时间/创建时间
                                        case 2:
                                            // 调查时间
                                        case 3:
                                            // 认定时间
                                        case 4:
                                            // 核销时间
                                            startTimeField.setVisibility(View.VISIBLE);
                                            endTimeField.setVisibility(View.VISIBLE);
                                            break;
                                    }
                                }

                                private void onStartTimeSelected(FormOptionField startTimeField, int year, int month, int dayOfMonth) {
                                    // Each part is padded to at least two digits, e.g. month 3 and
                                    // day 7 give "-03-07". The 00:00:00 suffix makes the range
                                    // start at the beginning of the chosen day.
                                    String dateString = String.format("%02d", year) + "-"
                                            + String.format("%02d", month) + "-"
                                            + String.format("%02d", dayOfMonth);
                                    startTimeField.setText(dateString + " 00:00:00");
                                }

                                private void onEndTimeSelected(FormOptionField endTimeField, int year, int month, int dayOfMonth) {
                                    String dateString = String.format("%02d", year) + "-"
                                            + String.format("%02d", month) + "-"
                                            + String.format("%02d", dayOfMonth);
                                    endTimeField.setText(dateString + " 23:59:59");
                                }
                            }).setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setGravity(Gravity.CENTER)
                            .setClickIds(R.id.btnCancel, R.id.btnOk)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int id = v.getId();
                                    switch (id) {
                                        case R.id.btnOk:
                                            // Views are looked up through searchDialog, since this
                                            // listener gets only the clicked button.
                                            final FormInputField uuidField = (FormInputField) searchDialog.findViewById(R.id.fidldNO);
                                            final FormInputField uniNoField = (FormInputField) searchDialog.findViewById(R.id.uniNO);
                                            final FormInputField nameField = (FormInputField) searchDialog.findViewById(R.id.name);
                                            final FormOptionField statusField = (FormOptionField) searchDialog.findViewById(R.id.status);
                                            final FormOptionField timeTypeField = (FormOptionField) searchDialog.findViewById(R.id.timeType);
                                            final FormOptionField startTimeField = (FormOptionField) searchDialog.findViewById(R.id.startTime);
                                            final FormOptionField endTimeField = (FormOptionField) searchDialog.findViewById(R.id.endTime);

                                            // A fresh query replaces the old one, so any query
                                            // field not set below keeps whatever a new
                                            // HiddenPointQuery holds.
                                            HiddenPointQuery query = new HiddenPointQuery();
                                            query.setUuid(uuidField.getText());
                                            query.setUnino(uniNoField.getText());
                                            query.setName(nameField.getText());
                                            // Status names map back to codes by index. One
                                            // selection sets status, two or more set statusList,
                                            // and none sets neither; e.g. "在册 已核销" gives
                                            // statusList [1, 2].
                                            List<Integer> selectedStatusList = new ArrayList<Integer>();
                                            String statusString = statusField.getText();
                                            String[] statusArray = statusString.split(" ");
                                            for (String statusStr : statusArray) {
                                                if (!TextUtils.isEmpty(statusStr)) {
                                                    int p = STATUS_NAMES.indexOf(statusStr);
                                                    if (p != -1) {
                                                        selectedStatusList.add(STATUS_NAMES.indexOf(statusStr));
                                                    }
                                                }
                                            }
                                            if (selectedStatusList.size() == 1) {
                                                query.setStatus(selectedStatusList.get(0));
                                            } else if (selectedStatusList.size() > 1) {
                                                query.setStatusList(selectedStatusList);
                                            }
                                            // The time type is stored as the label's index. The
                                            // start and end text are copied even when type 0 has
                                            // hidden those fields.
                                            query.setTimeType(TIME_TYPE_NAMES.indexOf(timeTypeField.getText()));
                                            query.setStartTime(startTimeField.getText());
                                            query.setEndTime(endTimeField.getText());
                                            // The new query is in place before refresh, so the
                                            // reload uses the new filter; the dialog is closed
                                            // afterwards.
                                            listPresenter.setQuery(query);
                                            listPresenter.refresh();
                                            searchDialog.dismiss();
                                            break;

                                        case R.id.btnCancel:
                                            searchDialog.dismiss();
                                            break;
                                    }
                                }
                            }).build();

                    searchDialog.show();

                    return true;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void showDisasterPointInfo(DisasterPointInfo disasterPointInfo) {
        // Request code 61448 ties this launch to onActivityResult, which refreshes the list only
        // for this code together with RESULT_OK.
        DisasterPointEditorActivity.openForResult(this, 61448, disasterPointInfo);
    }

    private View spaceView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    /**
     * Created with the activity; initViews registers the DisasterPointInfo row binder on it.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();

    private void initViews() {
        spaceView = findViewById(R.id.layoutSpace);
        // Setting a listener also makes the view clickable, so taps are consumed here even though
        // the handler is empty.
        spaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 吃掉点击事件，不要透传到下层
            }
        });
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_refresh);

        // A pull-down gesture reloads through the same path as the first load at idle time.
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 载入更多
                listPresenter.loadMore();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        // Once the last item is visible, and load-more is enabled (another page exists, per
        // showList) with no load already running, the layout is put into its loading-more state.
        // Those checks keep repeated scroll events from starting a second load.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast relies on the LinearLayoutManager that is set a few lines below.
                int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (lastVisibleItemPosition + 1 == adapter.getItemCount()) {
                    if (swipeToLoadLayout.isLoadMoreEnabled() && !swipeToLoadLayout.isLoadingMore()) {
                        // 显示载入更多
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
        // Stays off until showList learns that there are more pages than the ones already shown.
        swipeToLoadLayout.setLoadMoreEnabled(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        adapter.register(DisasterPointInfo.class, new DisasterPointInfoBinder(this));
        recyclerView.setAdapter(adapter);
    }

    private void refreshList() {
        listPresenter.refresh();
    }

    @Override
    public void showRefresh(boolean visible) {
        // The state changes only on a mismatch, so repeated calls with the same value do nothing.
        if(swipeToLoadLayout.isRefreshing() != visible){
            swipeToLoadLayout.setRefreshing(visible);
        }
    }

    @Override
    public void showLoadMore(boolean visible) {
        if(swipeToLoadLayout.isLoadingMore() != visible){
            swipeToLoadLayout.setLoadingMore(visible);
        }
    }

    @Override
    public void showList(Pager<DisasterPointInfo> listPager) {
        // Any missing part of the pager counts as bad data: the list is left untouched and a toast
        // is shown.
        if (listPager != null && listPager.data != null
                && listPager.pageIndex != null && listPager.pageCount != null) {
            // Page 1 replaces the items, or clears them when the page is empty. Later pages append
            // their data only when it is non-empty.
            if (listPager.pageIndex == 1) {
                if(listPager.data != null && !listPager.data.isEmpty()){
                    adapter.setItems(listPager.data);
                }else{
                    adapter.getItems().clear();
                }
            } else {
                if(listPager.data != null && !listPager.data.isEmpty()){
                    List items = adapter.getItems();
                    items.addAll(listPager.data);
                    adapter.setItems(items);
                }
            }
            // Load-more stays enabled only while pages remain; e.g. page 2 of 3 enables it and
            // page 3 of 3 disables it.
            if(listPager.pageIndex < listPager.pageCount){
                swipeToLoadLayout.setLoadMoreEnabled(true);
            }else{
                swipeToLoadLayout.setLoadMoreEnabled(false);
            }

            // One full notify covers the replace, append and clear paths alike.
            adapter.notifyDataSetChanged();
        } else {
            showToast("巡查列表数据异常");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == 61448){
                refreshList();
            }
        }
    }

    /**
     * Binds one DisasterPointInfo to one row and sends row taps to the enclosing activity's detail
     * presenter.
     */
    class DisasterPointInfoBinder extends ItemViewBinder<DisasterPointInfo, DisasterPointInfoBinder.DisasterPointViewHolder> {

        Context context;

        public DisasterPointInfoBinder(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        protected DisasterPointViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_disaster_point_item, parent, false);
            return new DisasterPointViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull DisasterPointViewHolder holder, @NonNull DisasterPointInfo hiddenPointInfo) {
            bindItem(holder, hiddenPointInfo);
        }

        /**
         * Code, unit number and location are set for every row, and the item is stored as the
         * row's tag for itemClickListener. The status decides the badge, the time label and which
         * time is shown: 1 shows the ratify time, 2 the cancel time, and 3 and every other value
         * the update time. Only the default case hides the badge.
         */
        protected void bindItem(DisasterPointViewHolder holder, DisasterPointInfo item) {
            setTextOrEmpty(holder.numberView, item.getFidldNO());
            setTextOrEmpty(holder.unitNoView, item.mUniNO);
            setTextOrEmpty(holder.locationView, item.mGeoLocation);
            holder.rootView.setTag(R.id.open, item);
            holder.rootView.setOnClickListener(itemClickListener);
            switch (item.mStatus) {
                case 1: {
                    // 在册
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setText("在册");
                    holder.statusView.setBackgroundResource(R.drawable.bg_hidden_point_status_on);
                    setTextOrEmpty(holder.timeLabelView, "认定时间");
                    setTextOrEmpty(holder.timeView, item.mRatifyTime);
                }
                break;

                case 2: {
                    // 已核销
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setText("已核销");
                    holder.statusView.setBackgroundResource(R.drawable.bg_hidden_point_status_off);
                    setTextOrEmpty(holder.timeLabelView, "核销时间");
                    setTextOrEmpty(holder.timeView, item.mCancelTime);
                }
                break;

                case 3: {
                    // 已删除
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setText("已删除");
                    holder.statusView.setBackgroundResource(R.drawable.bg_hidden_point_status_off);
                    setTextOrEmpty(holder.timeLabelView, "更新时间");
                    setTextOrEmpty(holder.timeView, item.mUpdateTime);
                }
                break;

                default: {
                    // 未知，已创建
                    holder.statusView.setVisibility(View.GONE);
                    setTextOrEmpty(holder.timeLabelView, "更新时间");
                    setTextOrEmpty(holder.timeView, item.mUpdateTime);
                }
                break;
            }
        }

        class DisasterPointViewHolder extends RecyclerView.ViewHolder {

            private TextView numberView;
            private TextView unitNoView;
            private TextView locationView;
            private TextView timeLabelView;
            private TextView timeView;
            private TextView statusView;

            public View rootView;

            /**
             * The views are looked up once per holder and reused on every bind.
             */
            public DisasterPointViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                bindViews(rootView);
            }

            void bindViews(View view) {
                numberView = (TextView) view.findViewById(R.id.fidldNO);
                unitNoView = (TextView) view.findViewById(R.id.uniNO);
                locationView = (TextView) view.findViewById(R.id.geoLocation);
                timeLabelView = (TextView) view.findViewById(R.id.labelTime);
                timeView = (TextView) view.findViewById(R.id.time);
                statusView = (TextView) view.findViewById(R.id.status);
            }
        }

        /**
         * A null view is ignored, and null or empty text clears the view, so a recycled row never
         * keeps a value from an earlier item.
         */
        void setTextOrEmpty(TextView textView, String text) {
            if (textView != null) {
                if (TextUtils.isEmpty(text)) {
                    textView.setText("");
                } else {
                    textView.setText(text);
                }
            }
        }

        /**
         * One listener is shared by all rows. It reads the item from the R.id.open tag and
         * requests full details by its field number; views without a tag are ignored.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DisasterPointInfo patrolTaskInfo = (DisasterPointInfo) v.getTag(R.id.open);
                if (patrolTaskInfo != null) {
                    detailPresenter.requestDisasterPointInfo(patrolTaskInfo.getFidldNO());
                }
            }
        };

    }
}
