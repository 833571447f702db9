/*
 * Shows a paged, searchable list of hidden disaster points and lets the user act on each one. A
 * swipe layout triggers the list presenter's refresh and load-more, and that presenter pushes
 * pages back through showPage, which replaces or extends the adapter's items. The search menu
 * opens a dialog that is filled from the presenter's current query and, on OK, replaces that query
 * and refreshes. Tapping a row asks the detail presenter for the full record, whose answer in
 * onPointLoaded opens the editor; a successful editor result refreshes the list. Each row also
 * carries a grid of actions filtered by the logged-in account's permits.
 */
package com.synotia.suishenxing.activity.dz.hidden;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.rongcloud.im.ui.activity.SealSearchActivity;

import com.app.utils.DateUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.DeviceListActivity;
import com.synotia.suishenxing.adapter.ListItemAdapter;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.DisasterPointContact;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointPO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointQuery;
import com.synotia.suishenxing.mvp.presenter.HiddenPointPresenter;
import com.synotia.suishenxing.mvp.presenter.HiddenPointPresenter3;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.view.MyGridView;
import com.synotia.suishenxing.view.dialog.DisasterContactDialog;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.kw.tbs.BrowserActivity;
import com.tubb.smrv.SwipeMenuRecyclerView;

import app.contract.HiddenPointContract;
import app.contract.HiddenPointListContract;
import app.view.RxContract;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class DisasterPointListActivity extends BaseActivity implements HiddenPointListContract.HiddenPointListView,
        HiddenPointContract.HiddenPointCallback {
    /**
     * Shared by the add-new editor and the edit editor started from onPointLoaded, so
     * onActivityResult refreshes after either one.
     */
    private static final int REQUEST_HIDDEN_EDITOR = 61449;
    private View layoutSpace;
    private SwipeToLoadLayout swipeToLoadLayout;
    private SwipeMenuRecyclerView recyclerView;
    /**
     * Its item list is mutated in place by showPage, and the item count is read by the scroll
     * listener to detect the end of the list.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * Owns the list query, paging and contact lookup; it calls back into setRefreshing,
     * setLoadingMore, showPage and showContact.
     */
    private HiddenPointPresenter3 pointPresenter;
    /**
     * Used only to fetch one point's full record when a row is tapped; the result comes back
     * through onPointLoaded.
     */
    private HiddenPointPresenter detailPresenter;
    /**
     * Kept as a field so the OK and Cancel handler can look up the dialog's fields and dismiss it
     * after build has returned.
     */
    private CustomDialog searchDialog;
    // status codes, index-aligned with statusNames
    private static final List<String> statusCodes = new ArrayList<String>() {
        {
            add("0");
            add("1");
            add("2");
        }
    };
    /**
     * Names that the search dialog writes into the status field and parses back out, so they must
     * match exactly what the field shows.
     */
    private static final List<String> statusNames = new ArrayList<String>() {
        {
            add("已创建");
            add("在册");
            add("已核销");
        }
    };
    // the index of a name is the query's time type
    private static final List<String> timeTypeNames = new ArrayList<String>() {
        {
            add("全部");
            add("更新时间/创建时间");
            add("调查时间");
            add("认定时间");
            add("核销时间");
        }
    };
    /**
     * ACTION_DIAL opens the dialer with the number filled in, so the user still confirms the call;
     * the prompt dialog is closed afterwards.
     */
    private void dialPhone(String phone, View v) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
        dismissDialog();
    }

    /**
     * The phone number is passed through as the chat target id, then the prompt dialog is closed.
     */
    private void openChat(String targetId, View v) {
        SealSearchActivity.open(this, targetId);
        dismissDialog();
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, DisasterPointListActivity.class);
        context.startActivity(starter);
    }

    /**
     * Wires the pull-to-refresh and load-more callbacks to the list presenter and sets up the list
     * with a single binder for HiddenPointDTO rows.
     */
    private void initView() {
        layoutSpace = findViewById(R.id.layoutSpace);
        // An empty listener still makes the view clickable, so taps on this area are consumed
        // rather than passed to views beneath it.
        layoutSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        swipeToLoadLayout = findViewById(R.id.swipe_refresh);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                pointPresenter.loadMore();
            }
        });
        recyclerView = findViewById(R.id.swipe_target);
        // Starts load-more automatically once the last row is visible. For example, with 20 items,
        // a last visible position of 19 gives 19 + 1 == 20, so loading begins if it is enabled and
        // not already running.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager)
                        recyclerView.getLayoutManager();
                if ((layoutManager.findLastVisibleItemPosition() + 1) == adapter.getItemCount()) {
                    if (swipeToLoadLayout.isLoadMoreEnabled() && !swipeToLoadLayout.isLoadingMore()) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
        // Load-more stays off until showPage sees that a page exists beyond the current one.
        swipeToLoadLayout.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter.register(HiddenPointDTO.class, new DisasterPointBinder(this));
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        if (swipeToLoadLayout.isRefreshing() != isRefreshing) swipeToLoadLayout.setRefreshing(isRefreshing);
    }

    @Override
    public void setLoadingMore(boolean isLoadingMore) {
        if (swipeToLoadLayout.isLoadingMore() != isLoadingMore) swipeToLoadLayout.setLoadingMore(isLoadingMore);
    }

    @Override
    public void showPage(Pager<HiddenPointDTO> page) {
        if (page == null || page.data == null || page.pageIndex == null || page.pageCount == null) {
            LogUtils.debug("巡查列表数据异常");
        } else {
            if (page.pageIndex == 1) {
                if (page.data == null || page.data.isEmpty()) {
                    // A first page with no rows clears the old rows, so a search with no matches
                    // shows an empty list.
                    adapter.getItems().clear();
                } else {
                    adapter.setItems(page.data);
                }
            } else {
                if (page.data == null || page.data.isEmpty()) {

                } else {
                    // Appends to the adapter's existing list in place. An empty later page adds
                    // nothing but still updates the load-more flag below.
                    List oldData = adapter.getItems();
                    oldData.addAll(page.data);
                    adapter.setItems(oldData);
                }
            }
            // For example, index 2 of 3 keeps load-more on, while index 3 of 3 turns it off.
            if (page.pageIndex < page.pageCount) {
                swipeToLoadLayout.setLoadMoreEnabled(true);
            } else {
                swipeToLoadLayout.setLoadMoreEnabled(false);
            }
            // A full rebind is needed because both the replace and append paths change the list
            // without granular notifications.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> rps) {
        // Both presenters take this activity as their view, which is why the class implements both
        // the list view and the point callback contracts.
        rps.add(pointPresenter = new HiddenPointPresenter3<>(this));
        rps.add(detailPresenter = new HiddenPointPresenter<>(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_loadmore_with_swipemenu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();

        // The first load runs once the main queue goes idle, after the initial setup work has been
        // processed. Returning false removes the handler, so it fires only once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                DisasterPointListActivity.this.refreshList();
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any exception while handling a menu item is printed and the method returns false, as if
        // the item had not been handled.
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                finish();
                return true;
            } else if (id == R.id.id_menu_add) {
                DisasterPointEditorActivity.startNewTable(this, REQUEST_HIDDEN_EDITOR);
                return true;
            } else if (id == R.id.id_menu_search) {
                // The dialog shows the presenter's current query, and on OK it builds a
                // replacement query from the fields as they are at that moment.
                searchDialog = new CustomDialog.Builder(this)
                        .setContentView(R.layout.dialog_disaster_point_search, new CustomDialog.DialogContentCallback() {

                            // Joins the picked status names with single spaces, which is the
                            // format that showStatusPicker and the OK handler split on. For
                            // example, picking the first and third status gives their two names
                            // separated by one space.
                            private static void setStatusText(FormOptionField formOptionField, List<KeyValue> nSelectIndex) {
                                StringBuilder values = new StringBuilder();
                                int size = nSelectIndex.size();
                                List tmp = new ArrayList();
                                for (int i = 0; i < size; ++i) {
                                    values.append(nSelectIndex.get(i).value);
                                    tmp.add(Integer.valueOf(nSelectIndex.get(i).key));
                                    if (i != size - 1) {
                                        values.append(' ');
                                    }
                                }
                                formOptionField.setText(values.toString());
                            }

                            private void showStatusPicker(FormOptionField formOptionField, View v) {
                                // Turns the space-separated names back into index strings so the
                                // picker opens with the current choices already selected. Unknown
                                // or empty tokens are skipped.
                                String[] values = formOptionField.getText().split(" ");
                                List selected = new ArrayList();
                                for (String status : values) {
                                    if (TextUtils.isEmpty(status)) {
                                        continue;
                                    }
                                    int n = statusNames.indexOf(status);
                                    if (n != -1) {
                                        selected.add(statusNames.indexOf(status) + "");
                                    }
                                }

                                DialogUtils.showMultiChoiceWithValues(
                                        getSupportFragmentManager(), statusCodes, statusNames,
                                        selected, nSelectIndex -> {
                                            setStatusText(formOptionField, nSelectIndex);
                                        }
                                );
                            }

                            @Override
                            public void onViewCreated(CustomDialog dialog) {
                                FormInputField fidldNoField = dialog.findViewById(R.id.fidldNO);
                                FormInputField uniNoField = dialog.findViewById(R.id.uniNO);
                                FormInputField nameField = dialog.findViewById(R.id.name);
                                FormOptionField statusField = dialog.findViewById(R.id.status);
                                FormOptionField timeTypeField = dialog.findViewById(R.id.timeType);
                                FormOptionField startTimeField = dialog.findViewById(R.id.startTime);
                                FormOptionField endTimeField = dialog.findViewById(R.id.endTime);
                                // Default range runs from one year before today at 00:00:00 to
                                // today at 23:59:59, used only when the query has no times of its
                                // own.
                                Date endTimeDate = new Date();
                                String endTimeStr = DateUtils.formatDate(endTimeDate);
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(endTimeDate);
                                cal.add(Calendar.YEAR, -1);
                                String startTimeStr = DateUtils.formatDate(cal.getTime());

                                HiddenPointQuery query = pointPresenter.getQuery();
                                fidldNoField.setText(query.getUuid());
                                uniNoField.setText(query.getUnino());
                                nameField.setText(query.getName());
                                if (TextUtils.isEmpty(query.getStartTime())) {
                                    startTimeField.setText(startTimeStr + " 00:00:00");
                                } else {
                                    startTimeField.setText(query.getStartTime());
                                }
                                if (TextUtils.isEmpty(query.getEndTime())) {
                                    endTimeField.setText(endTimeStr + " 23:59:59");
                                } else {
                                    endTimeField.setText(query.getEndTime());
                                }

                                List statusList = new ArrayList();
                                // A single status takes priority over a status list. Codes that
                                // are not in statusCodes are dropped, and a query with neither
                                // leaves the field empty.
                                if (query.getStatus() != null) {
                                    int n = statusCodes.indexOf(String.valueOf(query.getStatus()));
                                    if (n != -1) {
                                        statusList.add(statusNames.get(n));
                                    }
                                } else if (query.getStatusList() != null && query.getStatusList().size() > 0) {
                                    for (int i = 0; i < query.getStatusList().size(); i++) {
                                        int n = statusCodes.indexOf(String.valueOf(query.getStatusList().get(i)));
                                        if (n != -1) {
                                            statusList.add(statusNames.get(n));
                                        }
                                    }
                                }

                                StringBuilder values = new StringBuilder();
                                int size = statusList.size();
                                for (int i = 0; i < size; ++i) {
                                    values.append((String) statusList.get(i));
                                    if (i != size - 1) {
                                        values.append(' ');
                                    }
                                }
                                statusField.setText(values.toString());

                                // Requires the query's time type to be an index from 0 to 4, since
                                // it is used directly as a position in timeTypeNames.
                                timeTypeField.setText(timeTypeNames.get(query.getTimeType()));

                                // Type 0 means no time filter, so the date fields are hidden. Any
                                // other type shows both of them.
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

                                statusField.setOnOptionClick(v -> {
                                    showStatusPicker(statusField, v);
                                });

                                timeTypeField.setOnOptionClick(new View.OnClickListener() {
                                    // Applies the chosen name and shows or hides the date fields
                                    // using the same rule as the initial setup, keyed on the
                                    // name's position in timeTypeNames.
                                    private static void selectTimeType(FormOptionField timeTypeField
                                            , FormOptionField startTimeField, FormOptionField endTimeField
                                            , String timeTypeName) {
                                        timeTypeField.setText(timeTypeName);
                                        switch (timeTypeNames.indexOf(timeTypeName)) {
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
                                        DialogUtils.showSingleChoiceDefault(getSupportFragmentManager(),
                                                timeTypeNames, String.valueOf(query.getTimeType()), nSelectIndex -> {
                                                    selectTimeType(timeTypeField, startTimeField, endTimeField, nSelectIndex);
                                                });
                                    }
                                });

                                startTimeField.setOnOptionClick(new View.OnClickListener() {
                                    // Zero-pads each part and fixes the time to the start of the
                                    // day. For example, month 3 and day 7 become 03 and 07.
                                    private static void setDateText(FormOptionField field, int year, int month, int dayOfMonth) {
                                        String timeStr = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", dayOfMonth);
                                        field.setText(timeStr + " 00:00:00");
                                    }

                                    @Override
                                    public void onClick(View v) {
                                        String dateStr = startTimeField.getText();
                                        Calendar c = Calendar.getInstance();
                                        if (!TextUtils.isEmpty(dateStr)) {
                                            // Only the date part of the field's text is parsed to
                                            // seed the picker. An empty field seeds it with the
                                            // current date.
                                            c.setTime(DateUtils.parseDate("yyyy-MM-dd", dateStr));
                                        }
                                        DialogUtils.showDatePickerDialog(DisasterPointListActivity.this, (year, month, dayOfMonth) -> {
                                            setDateText(startTimeField, year, month, dayOfMonth);
                                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
                                    }
                                });

                                endTimeField.setOnOptionClick(new View.OnClickListener() {
                                    private static void setDateText(FormOptionField field, int year, int month, int dayOfMonth) {
                                        String timeStr = String.format("%02d", year) + "-" + String.format("%02d", month) + "-" + String.format("%02d", dayOfMonth);
                                        // The end bound is fixed to the last second of the chosen
                                        // day, so records from anywhere in that day are included.
                                        field.setText(timeStr + " 23:59:59");
                                    }

                                    @Override
                                    public void onClick(View v) {
                                        String dateStr = endTimeField.getText();
                                        Calendar c = Calendar.getInstance();
                                        if (!TextUtils.isEmpty(dateStr)) {
                                            c.setTime(DateUtils.parseDate("yyyy-MM-dd", dateStr));
                                        }
                                        DialogUtils.showDatePickerDialog(DisasterPointListActivity.this, (year, month, dayOfMonth) -> {
                                            setDateText(endTimeField, year, month, dayOfMonth);
                                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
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
                                    case R.id.btnOk:
                                        FormInputField fidldNoField = searchDialog.findViewById(R.id.fidldNO);
                                        FormInputField uniNoField = searchDialog.findViewById(R.id.uniNO);
                                        FormInputField nameField = searchDialog.findViewById(R.id.name);
                                        FormOptionField statusField = searchDialog.findViewById(R.id.status);
                                        FormOptionField timeTypeField = searchDialog.findViewById(R.id.timeType);
                                        FormOptionField startTimeField = searchDialog.findViewById(R.id.startTime);
                                        FormOptionField endTimeField = searchDialog.findViewById(R.id.endTime);

                                        // Starts from a fresh query, so any filter left empty in
                                        // the dialog is dropped rather than carried over from the
                                        // previous search.
                                        HiddenPointQuery query = new HiddenPointQuery();
                                        query.setUuid(fidldNoField.getText());
                                        query.setUnino(uniNoField.getText());
                                        query.setName(nameField.getText());
                                        List<Integer> nSelectIndex = new ArrayList<>();
                                        String[] values = statusField.getText().split(" ");
                                        for (String status : values) {
                                            if (TextUtils.isEmpty(status)) {
                                                continue;
                                            }
                                            int n = statusNames.indexOf(status);
                                            if (n != -1) {
                                                // A status name's position doubles as its numeric
                                                // code, because statusCodes holds 0, 1 and 2 in the
                                                // same order as statusNames.
                                                nSelectIndex.add(statusNames.indexOf(status));
                                            }
                                        }
                                        // One status is sent as a single value and several as a
                                        // list. With none selected, neither is set.
                                        if (nSelectIndex.size() == 1) {
                                            query.setStatus(nSelectIndex.get(0));
                                        } else if (nSelectIndex.size() > 1) {
                                            query.setStatusList(nSelectIndex);
                                        }

                                        query.setTimeType(timeTypeNames.indexOf(timeTypeField.getText()));
                                        // The start and end times are copied only when a time type
                                        // other than 0 (no time filter) is chosen.
                                        if (timeTypeNames.indexOf(timeTypeField.getText()) != 0) {
                                            query.setStartTime(startTimeField.getText());
                                            query.setEndTime(endTimeField.getText());
                                        }
                                        // The presenter must hold the new query before refresh so
                                        // that page 1 is requested with the new filters.
                                        pointPresenter.setQuery(query);
                                        pointPresenter.refresh();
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
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs whenever the menu is prepared. Add requires login plus the add permit, and search
        // requires login only.
        final Account account = Account.loadDefault(this);
        MenuItem miAdd = menu.findItem(R.id.id_menu_add);
        if (miAdd != null) {
            miAdd.setVisible(Account.isLogin(account)
                    && account.checkPermit("hidden_add", true));
        }
        MenuItem miSearch = menu.findItem(R.id.id_menu_search);
        if (miSearch != null) {
            miSearch.setVisible(Account.isLogin(account));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void showContact(DisasterPointContact contact) {
        // A null contact shows nothing. Otherwise the dialog hands any phone number the user picks
        // to showCallPrompt.
        if (contact == null) return;
        DisasterContactDialog dialog = new DisasterContactDialog(this, R.style.DialogTheme, this::showCallPrompt);
        dialog.setContact(contact);
        dialog.show();
    }

    private void dismissCallPrompt(View v) {
        dismissDialog();
    }

    private void showCallPrompt(String phone) {
        // The three buttons dial the number, open a chat with the number as target id, or just
        // close the prompt. Each of them dismisses the dialog.
        showThreeButtonDialog(true,
                "拨号提示",
                "将拨打" + phone + ",是否继续?",
                "拨打",
                "通讯录",
                "关闭",
                v -> dialPhone(phone, v),
                v -> openChat(phone, v),
                this::dismissCallPrompt
        );
    }

    /**
     * Asks the presenter for page 1 with its current query; the result arrives through showPage.
     */
    private void refreshList() {
        pointPresenter.refresh();
    }

    class DisasterPointBinder extends ItemViewBinder<HiddenPointDTO, DisasterPointBinder.DisasterPointViewHolder> {
        Context context;

        public DisasterPointBinder(Context context) {
            this.context = context;
        }

        /**
         * One listener is shared by every row. It reads the row's item from the view tag set in
         * onBindViewHolder, so recycled views always act on the item currently bound to them.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HiddenPointPO po = (HiddenPointDTO) v.getTag(R.id.btnOpen);
                if (po == null) {
                    return;
                }
                detailPresenter.loadHiddenPoint(po.getFidldno());
            }
        };

        @NonNull
        @Override
        protected DisasterPointViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.recycle_item_disaster_point, parent, false);
            return new DisasterPointViewHolder(root);
        }

        void setTextOrEmpty(TextView tv, String text) {
            if (tv != null)
                tv.setText(TextUtils.isEmpty(text) ? "" : text);
        }

        /**
         * Rebuilds the action list on each bind from the account's permits. Each entry's id (1 to
         * 7) selects the branch in onItemClick. Users who are not logged in, or who lack the menu
         * permit, get no update to the grid.
         */
        private void bindMenu(MyGridView gridView, HiddenPointDTO po) {
            Account account = Account.loadDefault(DisasterPointListActivity.this);
            if (Account.isLogin(account) && account.checkPermit("mappoint_menu_hidden", true)) {
                List mMenuList = new ArrayList();
                if (account.checkPermit("hidden_dialog_patrol", true)) {
                    Map menu = new HashMap() {{
                        put("id", 1);
                        put("title", "巡查记录");
                        put("icon", R.drawable.dialog_grid_menu_1);
                    }};
                    mMenuList.add(menu);
                }
                if (account.checkPermit("hidden_dialog_disaster_record", true)) {
                    Map menu = new HashMap() {{
                        put("id", 2);
                        put("title", "发灾记录");
                        put("icon", R.drawable.dialog_grid_menu_4);
                    }};
                    mMenuList.add(menu);
                }
                if (account.checkPermit("hidden_dialog_contact", true)) {
                    Map menu = new HashMap() {{
                        put("id", 3);
                        put("title", "群测群防");
                        put("icon", R.drawable.dialog_grid_menu_3);
                    }};
                    mMenuList.add(menu);
                }
                if (account.checkPermit("hidden_dialog_survey", true)) {
                    Map menu = new HashMap() {{
                        put("id", 4);
                        put("title", "调查函");
                        put("icon", R.drawable.dialog_grid_menu_5);
                    }};
                    mMenuList.add(menu);
                }
                if (account.checkPermit("hidden_dialog_manager", true)) {
                    Map menu = new HashMap() {{
                        put("id", 5);
                        put("title", "日常管理");
                        put("icon", R.drawable.dialog_grid_menu_6);
                    }};
                    mMenuList.add(menu);
                }
                if (account.checkPermit("hidden_dialog_device_list", true)) {
                    Map menu = new HashMap() {{
                        put("id", 6);
                        put("title", "设备列表");
                        put("icon", R.drawable.dialog_grid_menu_6);
                    }};
                    mMenuList.add(menu);
                }
                if (account.checkPermit("hidden_dialog_3d", true)) {
                    Map menu = new HashMap() {{
                        put("id", 7);
                        put("title", "三维展示");
                        put("icon", R.drawable.dialog_grid_menu_6);
                    }};
                    mMenuList.add(menu);
                }

                // The grid's tag tracks the point currently bound, because the grid's adapter and
                // click listener are created once and reused when the row is recycled.
                gridView.setTag(R.id.open, po);
                ListItemAdapter<Map<String, Object>> gridAdapter =
                        gridView.getAdapter() == null ? null : (ListItemAdapter<Map<String, Object>>) gridView.getAdapter();
                // The adapter and click wiring are created only the first time a grid is bound.
                // Later binds just swap in the new menu list below.
                if (gridAdapter == null) {
                    ListItemAdapter.ItemCallback<Map<String, Object>> cb =
                            new ListItemAdapter.ItemCallback<Map<String, Object>>() {
                                @Override
                                public void bindView(ListItemAdapter.ViewHolder holder, Map<String, Object> objItem, int position) {
                                    TextView tvMenuTitle = holder.view.findViewById(R.id.label);
                                    ImageView ivMenuIcon = holder.view.findViewById(R.id.icon);
                                    tvMenuTitle.setText((String) objItem.get("title"));
                                    ivMenuIcon.setImageResource((Integer) objItem.get("icon"));
                                }

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        Map<String, Object> objItem, int position, long id) {
                                    HiddenPointPO hiddenPoint = (HiddenPointDTO) parent.getTag(R.id.open);
                                    // Every action needs the point's id, so a missing point or an
                                    // empty id stops the action with a toast.
                                    if (hiddenPoint == null || TextUtils.isEmpty(hiddenPoint.getFidldno())) {
                                        showToast("无法获取标注点信息");
                                    } else {
                                        switch (((Integer) objItem.get("id")).intValue()) {
                                            case 1:
                                                DisasterPointPatrolRecordListActivity.open(DisasterPointListActivity.this, hiddenPoint.getFidldno());
                                                break;
                                            case 2:
                                                HiddenDisasterRecordListActivity.open(DisasterPointListActivity.this, hiddenPoint.getFidldno());
                                                break;
                                            case 3:
                                                pointPresenter.loadContact(hiddenPoint.getFidldno());
                                                break;
                                            case 4:
                                                // The survey action opens nothing; it only shows a
                                                // toast.
                                                showToast("该点无数据");
                                                break;
                                            case 5:
                                                // Opens a fixed web page with the point's id
                                                // appended as its id query parameter.
                                                BrowserActivity.startSimpleBrowser(DisasterPointListActivity.this,
                                                        "日常管理", "https://geoapp.example/static/dailymanage.html?id=" + hiddenPoint.getFidldno());
                                                break;
                                            case 6:
                                                DeviceListActivity.start(DisasterPointListActivity.this, hiddenPoint.getFidldno(), 0);
                                                break;
                                            case 7:
                                                BrowserActivity.startSimpleBrowser(DisasterPointListActivity.this,
                                                        "三维展示", "http://vr.ff.com/us/");
                                                break;
                                        }
                                    }
                                }

                                @Override
                                public int getLayoutId() {
                                    return R.layout.grid_item_disaster_point_menu;
                                }
                            };
                    gridAdapter = new ListItemAdapter(DisasterPointListActivity.this,
                            null, cb);
                    gridView.setAdapter(gridAdapter);
                    // The grid's own item clicks are forwarded to the callback along with the menu
                    // map at the clicked position, so all the action handling stays in one place.
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            ListItemAdapter<Map<String, Object>> gridAdapter = (ListItemAdapter<Map<String, Object>>) parent.getAdapter();
                            cb.onItemClick(parent, view, gridAdapter.getItem(position), position, id);
                        }
                    });
                }
                gridAdapter.setItems(mMenuList);
                gridAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onBindViewHolder(@NonNull DisasterPointViewHolder holder, @NonNull HiddenPointDTO item) {
            // Region parts are joined with " > ". An empty result hides the location line
            // entirely.
            String location = TextFormatter.joinArgs(" > ", "---", "", item.getRegion());
            holder.locationView.setVisibility(TextUtils.isEmpty(location) ? View.GONE : View.VISIBLE);
            holder.locationView.setText(location);
            setTextOrEmpty(holder.uniNoView, item.getUnino());
            setTextOrEmpty(holder.geoLocationView, item.getGeoLocation());
            bindMenu(holder.gridMenu, item);

            // The tag carries the item to the shared itemClickListener, and the listener is set
            // again on every bind.
            holder.itemView.setTag(R.id.btnOpen, item);
            holder.itemView.setOnClickListener(itemClickListener);

            // The status decides both the badge and which date is shown. Statuses 1 and 2 show
            // their own dates, while 3 and any other status show the last update time; the badge
            // is hidden only in the default case.
            switch (item.getStatus()) {
                case 1:
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setText("在册");
                    holder.statusView.setBackgroundResource(R.drawable.bg_hidden_point_status_on);
                    setTextOrEmpty(holder.labelTimeView, "认定时间");
                    setTextOrEmpty(holder.timeView, item.getRatifyTime());
                    break;
                case 2:
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setText("已核销");
                    holder.statusView.setBackgroundResource(R.drawable.bg_hidden_point_status_off);
                    setTextOrEmpty(holder.labelTimeView, "核销时间");
                    setTextOrEmpty(holder.timeView, item.getCancelTime());
                    break;
                case 3:
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setText("已删除");
                    holder.statusView.setBackgroundResource(R.drawable.bg_hidden_point_status_off);
                    setTextOrEmpty(holder.labelTimeView, "更新时间");
                    setTextOrEmpty(holder.timeView, item.getLastUpdateTime());
                    break;
                default:
                    holder.statusView.setVisibility(View.GONE);
                    setTextOrEmpty(holder.labelTimeView, "更新时间");
                    setTextOrEmpty(holder.timeView, item.getLastUpdateTime());
                    break;
            }


        }

        /**
         * Caches the row's views once at creation so that onBindViewHolder does not search the
         * layout on every bind.
         */
        class DisasterPointViewHolder extends RecyclerView.ViewHolder {

            public View itemView;
            private TextView locationView;
            private TextView uniNoView;
            private TextView geoLocationView;
            private TextView labelTimeView;
            private TextView timeView;
            private TextView statusView;
            private MyGridView gridMenu;

            public DisasterPointViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                findViews(itemView);
            }

            void findViews(View view) {
                locationView = view.findViewById(R.id.location);
                uniNoView = view.findViewById(R.id.uniNO);
                geoLocationView = view.findViewById(R.id.geoLocation);
                labelTimeView = view.findViewById(R.id.labelTime);
                timeView = view.findViewById(R.id.time);
                statusView = view.findViewById(R.id.status);
                gridMenu = view.findViewById(R.id.gridViewMenu);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful result from the editor reloads the list; any other result code leaves
        // the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_HIDDEN_EDITOR) {
                refreshList();
            }
        }
    }

    @Override
    public void onPointLoaded(HiddenPointDTO result) {
        DisasterPointEditorActivity.startForResult(this, REQUEST_HIDDEN_EDITOR, result);
    }
}
