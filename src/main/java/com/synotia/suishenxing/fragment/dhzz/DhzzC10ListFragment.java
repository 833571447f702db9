/*
 * Shows a paged, pull-to-refresh list of DhzzC10DTO records. It works either as a plain browser
 * that opens records for editing or as a picker that hands a chosen record back to the calling
 * activity. onAttach reads the creation arguments that set the mode and an optional project.
 * onCreateView copies the project into listPresenter's shared query, binds the views, starts an
 * ObjectBox query on cached rows and defers the first page load to an idle moment. Pages come back
 * through showRecords, and a row tap goes either into the host's SelectableSet (multi-select) or
 * through selectPresenter to showRecord. A search dialog edits the same query object and restarts
 * paging from page one.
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
import com.synotia.suishenxing.activity.dhzz.DhzzC10Activity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.dhzz.DhzzC10DTO;
import com.synotia.suishenxing.beans.dhzz.DhzzC10QO;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.fragment.CacheBoxDialogFragment;
import com.synotia.suishenxing.mvp.presenter.DhzzC10Presenter2;
import com.synotia.suishenxing.mvp.presenter.DhzzPresenter6;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;
import com.tubb.smrv.SwipeMenuRecyclerView;

import app.contract.DhzzC10DetailContract;
import app.contract.DhzzC10ListContract;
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
 * Serves as the view for two presenters: the list contract supplies refresh, load-more and page
 * callbacks, and the detail contract supplies showRecord for the single record fetched after a
 * tap. The mode flags below are fixed when the fragment attaches and are read by the menu, the row
 * binder and showRecord.
 */
public class DhzzC10ListFragment extends BaseMvpFragment2
        implements DhzzC10ListContract.DhzzC10ListView, DhzzC10DetailContract.DhzzC10DetailView {

    /**
     * Loaded in onCreateView; when logged in, its user id filters the cache query that drives
     * itemCount.
     */
    private Account account;
    private SwipeMenuRecyclerView recyclerView;
    private SwipeToLoadLayout swipeLayout;
    /**
     * Owns the query object that both project setup and the search dialog change in place, and
     * does the paging.
     */
    private DhzzC10Presenter2 listPresenter;
    /**
     * Used only to fetch one record by mapid when a row is tapped outside multi-select mode.
     */
    private DhzzPresenter6 selectPresenter;
    /**
     * Holds the rows shown; showRecords replaces or appends to its item list and then notifies it.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    /**
     * Null when the fragment was created without content; then no project filter is copied into
     * the query, and new records are started with a null project.
     */
    private DhzzProjectDTO project;
    private View spaceView;
    /**
     * Kept as a field because the OK button handler looks up the dialog's fields and dismisses it
     * through this reference.
     */
    private CustomDialog searchDialog;
    // 实际的数量
    private int itemCount;
    // 数据监听
    private DataSubscriptionList subscriptions = new DataSubscriptionList();

    /**
     * True for both selector factories; it hides the add and cache-box menu items and makes
     * showRecord return the record instead of editing it.
     */
    private boolean isSelector = false;
    //是否是多选模式
    private boolean isMultiSelect = false;
    //已选取的条目列表
    private SelectableSet selectedList;
    /**
     * Keys are parsed with Integer.parseInt into the query's timeType, and values are the labels
     * the dialog shows, so filling the dialog looks up key to label and reading it back looks up
     * label to key. Key "0" means no time filter: the date fields are hidden and start and end
     * times are cleared.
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


    public DhzzC10ListFragment() {
    }

    /**
     * Builds a browsing fragment; a null project leaves KEY_CONTENT out, so onAttach reads back
     * null.
     */
    public static DhzzC10ListFragment newInstance(DhzzProjectDTO content) {
        DhzzC10ListFragment fragment = new DhzzC10ListFragment();
        Bundle bundle = new Bundle();
        if (content != null)
            bundle.putSerializable("KEY_CONTENT", content);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same arguments as newInstance plus KEY_LOAD_TYPE "selector", which onAttach turns into
     * isSelector; a tapped record is then returned through showRecord.
     */
    public static DhzzC10ListFragment newSelectorInstance(DhzzProjectDTO content) {
        DhzzC10ListFragment fragment = new DhzzC10ListFragment();
        Bundle bundle = new Bundle();
        if (content != null)
            bundle.putSerializable("KEY_CONTENT", content);
        bundle.putString("KEY_LOAD_TYPE", "selector");
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Reads the record a selector instance puts under KEY_CONTENT in its result intent; returns
     * null when the intent has no extras or lacks the key. The intent itself must not be null.
     */
    public static DhzzC10DTO extractContent(Intent intent) {
        if (intent.getExtras() != null && intent.getExtras().containsKey("KEY_CONTENT")) {
            return (DhzzC10DTO) intent.getSerializableExtra("KEY_CONTENT");
        }
        return null;
    }

    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        // Both presenters must exist before onCreateView, which calls listPresenter.getQuery();
        // adding them to the given list registers them with the base fragment.
        listPresenter = new DhzzC10Presenter2<>(getActivity());
        selectPresenter = new DhzzPresenter6<>(getActivity());

        presenters.add(listPresenter);
        presenters.add(selectPresenter);
    }

    /**
     * Multi-select is set on the field itself and also stored in the arguments as
     * KEY_MULTI_SELECT, next to KEY_LOAD_TYPE and KEY_CONTENT.
     */
    public static DhzzC10ListFragment newMultiSelectInstance(DhzzProjectDTO content) {
        DhzzC10ListFragment fragment = new DhzzC10ListFragment();
        fragment.isMultiSelect = true;
        Bundle bundle = new Bundle();
        if (content != null)
            bundle.putSerializable("KEY_CONTENT", content);
        bundle.putString("KEY_LOAD_TYPE", "selector");
        bundle.putBoolean("KEY_MULTI_SELECT", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host is used as the selection store only if it implements SelectableSet; otherwise
        // selectedList stays null and taps fall back to loading a single record even in
        // multi-select mode.
        if (context instanceof SelectableSet) {
            selectedList = (SelectableSet) context;
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            // onAttach runs before onCreateView, so project and the flags are ready when the query
            // is built and the rows are bound.
            project = (DhzzProjectDTO) bundle.getSerializable("KEY_CONTENT");
            String loadType = bundle.getString("KEY_LOAD_TYPE");
            if ("selector".equals(loadType)) {
                isSelector = true;
            }
            // The current field value is the default, so an instance from newMultiSelectInstance
            // stays true even without the key, and the other factories read false.
            isMultiSelect = bundle.getBoolean("KEY_MULTI_SELECT", isMultiSelect);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The inflated menu supplies the add, search and cache-box items that onPrepareOptionsMenu
        // shows or hides.
        inflater.inflate(R.menu.menu_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list_loadmore_with_swipemenu, container, false);
        // The cast requires an AppCompatActivity host with a support action bar; the home button
        // is then handled as back in onOptionsItemSelected.
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (project != null) {
            // The query object is shared with the presenter, so changing it here sets the filter
            // for every later page load.
            DhzzC10QO qo = listPresenter.getQuery();
            // Copies matching non-null properties from the project into the query, with the
            // project's mapid mapped onto the query's projectId; copy errors are ignored rather
            // than thrown.
            BeanUtil.copyProperties(project, qo,
                    CopyOptions.create().ignoreNullValue().ignoreError().setFieldMapping(new HashMap<String, String>() {
                        {
                            put("mapid", "projectId");
                        }
                    })
            );
            // Clears the query's own mapid, the record filter the search dialog edits, so only
            // projectId restricts the list at first.
            qo.setMapid(null);
            // Hands the prepared query to the presenter; the actual load waits for reload in the
            // idle handler.
            listPresenter.queryRecords(qo);
        }
        account = Account.loadDefault(getActivity());
        initView(root);

        // The observer receives, on the main thread, the current CacheBox rows for this user whose
        // type is DhzzC10DTO's simple name, and again after each change; onItemsChanged keeps the
        // count. The subscription joins subscriptions so onDestroyView can cancel it, and errors
        // are only printed.
        if (Account.isLogin(account)) {
            // 监听变化
            MyApplication.cacheBoxBox().query()
                    .equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type, DhzzC10DTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .subscribe(subscriptions)
                    .on(AndroidScheduler.mainThread())
                    .onError(new ErrorObserver() {
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }
                    })
                    .observer(list -> onItemsChanged(list));
        }
        // 加入空闲处理，延后加载
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                reload();
                // one-shot即可
                return false;
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        // Cancels the cache observer before the view is torn down, so no later change reaches
        // onItemsChanged, which calls getActivity().invalidateOptionsMenu().
        subscriptions.cancel();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Any exception from a menu action is printed and the method falls through to return
        // false.
        try {
            switch (menuItem.getItemId()) {
                case android.R.id.home:
                    getActivity().onBackPressed();
                    return true;
                case R.id.id_menu_add: {
                    // Starts a new record with request code 61467 and the current project;
                    // onActivityResult reloads the list when that code comes back.
                    com.synotia.suishenxing.activity.dhzz.DhzzC10Activity.startNew(getActivity(), 61467, project);
                }
                return true;
                case R.id.id_menu_box: {
                    // Lists cached entries of this record type; the item is visible only when
                    // itemCount is above zero.
                    CacheBoxDialogFragment.newInstance(DhzzC10DTO.class.getSimpleName())
                            .show(getChildFragmentManager(), CacheBoxDialogFragment.class.getSimpleName());
                }
                return true;
                case R.id.id_menu_search: {
                    // 搜索
                    searchDialog = new CustomDialog.Builder(getActivity())
                            .setContentView(R.layout.dialog_dhzz_c10_search, new CustomDialog.DialogContentCallback() {
                                @Override
                                public void onViewCreated(final CustomDialog dialog) {
                                    final FormInputField fieldMapid = dialog.findViewById(R.id.mapid);
                                    final FormInputField fieldNumber = dialog.findViewById(R.id.number);
                                    final FormInputField fieldName = dialog.findViewById(R.id.name);
                                    final FormInputField fieldAutoNo = dialog.findViewById(R.id.autoNo);
                                    final FormInputField fieldProvince = dialog.findViewById(R.id.province);
                                    final FormInputField fieldCity = dialog.findViewById(R.id.city);
                                    final FormInputField fieldRegion = dialog.findViewById(R.id.region);
                                    final FormInputField fieldStreet = dialog.findViewById(R.id.street);
                                    final FormInputField fieldVillage = dialog.findViewById(R.id.village);
                                    final FormInputField fieldTeam=dialog.findViewById(R.id.team);
                                    final FormOptionField timeTypeField = dialog.findViewById(R.id.timeType);
                                    final FormOptionField startTimeField = dialog.findViewById(R.id.startTime);
                                    final FormOptionField endTimeField = dialog.findViewById(R.id.endTime);

                                    final Date now = new Date();
                                    final String today = DateUtils.formatDate(now);
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(now);
                                    final String startDay = DateUtils.formatDate(calendar.getTime());
                                    DhzzC10QO qo = listPresenter.getQuery();
                                    fieldMapid.setText(qo.getMapid());
                                    fieldNumber.setText(qo.getNumber());
                                    fieldAutoNo.setText(qo.getAutoNo());
                                    fieldName.setText(qo.getName());
                                    // An empty query time gets a whole-day default, 00:00:00 for
                                    // the start and 23:59:59 for the end; the fields stay hidden
                                    // unless a time type is set.
                                    if (TextUtils.isEmpty(qo.getStartTime())) {
                                        startTimeField.setText(startDay + " " + "00:00:00");
                                    } else {
                                        startTimeField.setText(qo.getStartTime());
                                    }
                                    if (TextUtils.isEmpty(qo.getEndTime())) {
                                        endTimeField.setText(today + " " + "23:59:59");
                                    } else {
                                        endTimeField.setText(qo.getEndTime());
                                    }
                                    fieldProvince.setText(qo.getProvince());
                                    fieldCity.setText(qo.getCity());
                                    fieldRegion.setText(qo.getRegion());
                                    fieldStreet.setText(qo.getStreet());
                                    fieldVillage.setText(qo.getVillage());
                                    fieldTeam.setText(qo.getTeam());

                                    // Finds the label for the stored timeType by key; a value with
                                    // no matching key shows the first option's label.
                                    KeyValue opt = KeyValue.findKey(timeTypeOptions, "" + qo.getTimeType());
                                    if (opt == null) {
                                        opt = timeTypeOptions.get(0);
                                    }
                                    timeTypeField.setText(opt.value);
                                    // Date fields show only for a non-zero time type; the same
                                    // rule is applied again whenever a new type is picked.
                                    if (qo.getTimeType() != 0) {
                                        startTimeField.setVisibility(View.VISIBLE);
                                        endTimeField.setVisibility(View.VISIBLE);
                                    } else {
                                        startTimeField.setVisibility(View.GONE);
                                        endTimeField.setVisibility(View.GONE);
                                    }
                                    // 选择查询时间类型的处理
                                    timeTypeField.setOnOptionClick(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Finds the current option from the shown label to
                                            // preselect it; if the label matches nothing, no
                                            // preselection is passed.
                                            KeyValue val = KeyValue.findValue(timeTypeOptions, timeTypeField.getText());
                                            DialogUtils.showSingleChoiceSimple(getChildFragmentManager(),
                                                    timeTypeOptions,
                                                    val == null ? null : val.key,
                                                    new DialogUtils.SingleSelectListener<KeyValue>() {

                                                        @Override
                                                        public void onSelect(KeyValue checkedItem) {
                                                            timeTypeField.setText(checkedItem.value);
                                                            // Keys are "0" to "4", so parseInt succeeds on every
                                                            // option offered.
                                                            int selIndex = Integer.parseInt(checkedItem.key);
                                                            if (selIndex != 0) {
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
                                            // Opens the picker on the date already shown, parsing
                                            // the text with pattern yyyy-MM-dd; an empty field
                                            // leaves the calendar at the current time.
                                            String txt = startTimeField.getText();
                                            Calendar cal = Calendar.getInstance();
                                            if (!TextUtils.isEmpty(txt)) {
                                                cal.setTime(DateUtils.parseDate("yyyy-MM-dd", txt));
                                            }
                                            DialogUtils.showDatePickerDialog(getActivity(), (year, month, dayOfMonth) -> {
                                                        // %02d pads each part to at least two digits, e.g.
                                                        // month 3 and day 7 give "-03-07"; the picker is
                                                        // given a 1-based month and its month value is
                                                        // written as received.
                                                        String date = String.format("%02d", year) + "-"
                                                                + String.format("%02d", month) + "-"
                                                                + String.format("%02d", dayOfMonth);
                                                        // A picked start day gets 00:00:00 so the range
                                                        // begins at the start of that day.
                                                        startTimeField.setText(date + " " + "00:00:00");
                                                    }, cal.get(Calendar.YEAR),
                                                    cal.get(Calendar.MONTH) + 1,
                                                    cal.get(Calendar.DAY_OF_MONTH));
                                        }
                                    });
                                    endTimeField.setOnOptionClick(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            String txt = endTimeField.getText();
                                            Calendar cal = Calendar.getInstance();
                                            if (!TextUtils.isEmpty(txt)) {
                                                cal.setTime(DateUtils.parseDate("yyyy-MM-dd", txt));
                                            }
                                            DialogUtils.showDatePickerDialog(getActivity(), (year, month, dayOfMonth) -> {
                                                        String date = String.format("%02d", year) + "-"
                                                                + String.format("%02d", month) + "-"
                                                                + String.format("%02d", dayOfMonth);
                                                        // A picked end day gets 23:59:59 so that whole day
                                                        // is included.
                                                        endTimeField.setText(date + " " + "23:59:59");
                                                    },
                                                    cal.get(Calendar.YEAR),
                                                    cal.get(Calendar.MONTH) + 1,
                                                    cal.get(Calendar.DAY_OF_MONTH));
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
                                    // Only the two ids passed to setClickIds are expected; any
                                    // other id falls to default and does nothing.
                                    switch (view.getId()) {
                                        case R.id.btnCancel: {
                                            searchDialog.dismiss();
                                        }
                                        break;
                                        case R.id.btnOk: {
                                            // Fields are looked up again because those in
                                            // onViewCreated are local to that callback.
                                            FormInputField fieldMapid = searchDialog.findViewById(R.id.mapid);
                                            FormInputField fieldNumber = searchDialog.findViewById(R.id.number);
                                            FormInputField fieldName = searchDialog.findViewById(R.id.name);
                                            FormInputField fieldAutoNo = searchDialog.findViewById(R.id.autoNo);
                                            FormInputField fieldProvince = searchDialog.findViewById(R.id.province);
                                            FormInputField fieldCity = searchDialog.findViewById(R.id.city);
                                            FormInputField fieldRegion = searchDialog.findViewById(R.id.region);
                                            FormInputField fieldStreet = searchDialog.findViewById(R.id.street);
                                            FormInputField fieldVillage = searchDialog.findViewById(R.id.village);
                                            FormInputField fieldTeam = searchDialog.findViewById(R.id.team);
                                            FormOptionField timeTypeField = searchDialog.findViewById(R.id.timeType);
                                            FormOptionField startTimeField = searchDialog.findViewById(R.id.startTime);
                                            FormOptionField endTimeField = searchDialog.findViewById(R.id.endTime);

                                            // Writes every field back into the same query object,
                                            // replacing earlier filters even with empty text.
                                            DhzzC10QO qo = listPresenter.getQuery();
                                            qo.setMapid(fieldMapid.getText());
                                            qo.setNumber(fieldNumber.getText());
                                            qo.setName(fieldName.getText());
                                            qo.setAutoNo(fieldAutoNo.getText());
                                            qo.setProvince(fieldProvince.getText());
                                            qo.setCity(fieldCity.getText());
                                            qo.setRegion(fieldRegion.getText());
                                            qo.setStreet(fieldStreet.getText());
                                            qo.setVillage(fieldVillage.getText());
                                            qo.setTeam(fieldTeam.getText());
                                            // The shown label is mapped back to its key, e.g.
                                            // "发生时间" gives key "2" and timeType 2; a label found
                                            // in no option falls back to the first option, key
                                            // "0".
                                            KeyValue opt = KeyValue.findValue(timeTypeOptions, timeTypeField.getText());
                                            if (opt == null) {
                                                opt = timeTypeOptions.get(0);
                                            }
                                            qo.setTimeType(Integer.parseInt(opt.key));
                                            // With timeType 0 the times are cleared even if the
                                            // hidden fields still hold text, so they never filter.
                                            if (qo.getTimeType() == 0) {
                                                qo.setStartTime(null);
                                                qo.setEndTime(null);
                                            } else {
                                                qo.setStartTime(startTimeField.getText());
                                                qo.setEndTime(endTimeField.getText());
                                            }
                                            // Sets the edited query, then loadFirstPage restarts
                                            // at page one, so showRecords replaces the list rather
                                            // than appending.
                                            listPresenter.queryRecords(qo);
                                            listPresenter.loadFirstPage();
                                            searchDialog.dismiss();
                                        }
                                        break;
                                        default:
                                            break;
                                    }

                                }
                            })
                            .build();
                    searchDialog.show();
                }
                ;
                return true;
                default:

                    break;

            }
        } catch (Exception _e) {
            _e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Reloaded on each menu preparation so the visibility follows the current login state.
        Account account = Account.loadDefault(getActivity());

        MenuItem itemAdd = menu.findItem(R.id.id_menu_add);
        if (itemAdd != null) {
            // Adding is hidden in either selector mode.
            itemAdd.setVisible(isSelector ? false : true);
        }
        MenuItem itemSearch = menu.findItem(R.id.id_menu_search);
        if (itemSearch != null) {
            itemSearch.setVisible(Account.isLogin(account));
        }
        MenuItem itemBox = menu.findItem(R.id.id_menu_box);
        if (itemBox != null) {
            if (Account.isLogin(account)) {
                // Shown only when logged in, not in selector mode, and with at least one cached
                // row; onItemsChanged invalidates the menu so this reruns when the count changes.
                itemBox.setVisible(itemCount > 0 && !isSelector);
            } else {
                itemBox.setVisible(false);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        // RESULT_OK and RESULT_FIRST_USER from request 61467, the code used for both new and edit
        // screens, reload from page one; other results leave the list as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 61467) {
            reload();
        } else if (resultCode == Activity.RESULT_FIRST_USER && requestCode == 61467) {
            reload();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void showRefreshing(boolean refreshing) {
        // Changes the layout only when the state differs, so repeated calls with the same value do
        // nothing.
        if (swipeLayout.isRefreshing() != refreshing) {
            swipeLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void showLoadingMore(boolean loading) {
        if (swipeLayout.isLoadingMore() != loading) {
            swipeLayout.setLoadingMore(loading);
        }
    }

    @Override
    public void showRecords(final Pager<DhzzC10DTO> page) {
        // A page missing data, index or count is logged and dropped without touching the rows or
        // the load-more state.
        if (page == null || page.data == null || page.pageIndex == null || page.pageCount == null) {
            LogUtils.debug("列表数据异常");
            return;
        }
        // Page 1 replaces the rows and an empty page 1 clears them; later pages append. E.g. page
        // 2 of 3 with 20 rows adds them after the existing ones and keeps load-more on, while page
        // 3 of 3 turns it off.
        if (page.pageIndex == 1) {
            if (page.data == null || page.data.isEmpty()) {
                adapter.getItems().clear();
            } else {
                adapter.setItems(page.data);
            }
        } else {
            if (page.data != null && !page.data.isEmpty()) {
                // Typed as a raw list because the adapter holds items of any registered type.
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
        // A single full notify follows either path.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showRecord(DhzzC10DTO record) {
        // Selector mode returns the record under KEY_CONTENT, which extractContent reads, and
        // closes the host activity.
        if (isSelector) {
            Intent intent = new Intent();
            intent.putExtra("KEY_CONTENT", record);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            // Browsing mode opens the record for editing with request code 61467, so a returned
            // result reloads the list.
            DhzzC10Activity.startEditForResult(getActivity(), 61467, record);
        }
    }

    private static void onSpaceClick(View space) {

    }

    /**
     * Pull-to-refresh restarts from page one rather than reloading the current page.
     */
    private void onRefresh() {
        reload();
    }

    /**
     * The presenter tracks the page index; showRecords appends what it returns.
     */
    private void onLoadMore() {
        listPresenter.loadNextPage();
    }

    /**
     * Only the number of cached rows is kept; it decides whether the cache-box item shows.
     */
    private void onItemsChanged(List items) {
        itemCount = items.size();
        getActivity().invalidateOptionsMenu();
    }

    private void initView(View root) {
        spaceView = root.findViewById(R.id.layoutSpace);
        spaceView.setOnClickListener(v -> onSpaceClick(v));

        swipeLayout = root.findViewById(R.id.swipe_refresh);
        swipeLayout.setOnRefreshListener(() -> onRefresh());
        swipeLayout.setOnLoadMoreListener(() -> onLoadMore());

        recyclerView = root.findViewById(R.id.swipe_target);
        // Starts load-more when the last row becomes visible, e.g. 20 rows with last visible
        // position 19; the enabled and not-loading checks keep it from firing while a page is in
        // flight or after the last page.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast relies on the LinearLayoutManager set below.
                int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (lastVisibleItemPosition + 1 == adapter.getItemCount()
                        && swipeLayout.isLoadMoreEnabled()
                        && !swipeLayout.isLoadingMore()) {
                    swipeLayout.setLoadingMore(true);
                }
            }
        });
        // Load-more stays off until showRecords sees a page index below the page count.
        swipeLayout.setLoadMoreEnabled(false);

        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(

                getActivity(),//上下文
                LinearLayoutManager.VERTICAL,//设置方向
                false//是否翻转
        );
        recyclerView.setLayoutManager(layoutManager);
        // 注册类型绑定
        adapter.register(DhzzC10DTO.class,
                new DhzzC10ItemBinder(getActivity(), new Validator<DhzzC10DTO>() {
                    @Override
                    public boolean test(DhzzC10DTO item) {
                        //判断item是否已经选中了
                        if (isMultiSelect && selectedList != null) {
                            return selectedList.contains(item);
                        }
                        return false;
                    }

                    @Override
                    public void accept(DhzzC10DTO item) {
                        if (item == null) return;

                        //判断是否是多选模式
                        if (isMultiSelect && selectedList != null) {
                            // Toggles membership in the host's selection and redraws all rows so
                            // the binder repaints their backgrounds.
                            if (test(item)) {
                                selectedList.remove(item);
                            } else {
                                selectedList.add(item);
                            }
                            adapter.notifyDataSetChanged();//通知数据列表更新
                        } else {
                            // Otherwise the full record is fetched by mapid through
                            // selectPresenter; showRecord, the detail-view method above, then
                            // returns it or opens it for editing.
                            selectPresenter.loadRecord(item.getMapid());
                        }
                    }
                })
        );
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shared by the idle handler, pull-to-refresh and activity results; each call starts from the
     * first page with the current query.
     */
    private void reload() {
        listPresenter.loadFirstPage();
    }

    /**
     * Binds each record to a card row and forwards taps to the Validator supplied by the fragment;
     * it keeps no selection state itself.
     */
    public static class DhzzC10ItemBinder extends ItemViewBinder<DhzzC10DTO, DhzzC10ItemBinder.DhzzC10ViewHolder> {

        Context context;
        // 选中监听
        Validator<DhzzC10DTO> selectListener;

        public DhzzC10ItemBinder(Context context, Validator<DhzzC10DTO> selectListener) {
            this.context = context;
            this.selectListener = selectListener;
        }

        @NonNull
        @Override
        protected DhzzC10ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.recycle_item_dhzz_c10, parent, false);
            return new DhzzC10ViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull DhzzC10ViewHolder holder, @NonNull DhzzC10DTO item) {
            // Joins province, city, region, street and village with " > " between parts, passing
            // the other two arguments to TextFormatter as they stand; an empty result hides the
            // view.
            String location = TextFormatter.joinArgs(" > ", "---",
                    "",
                    item.getProvince(), item.getCity(), item.getRegion(), item.getStreet(), item.getVillage());
            holder.locationView.setVisibility(TextUtils.isEmpty(location) ? View.GONE : View.VISIBLE);
            holder.locationView.setText(location);
            setTextOrEmpty(holder.numberView, item.getNumber());
            setTextOrEmpty(holder.nameView, item.getName());
            setTextOrEmpty(holder.autoNoView, item.getAutoNo());
            setTextOrEmpty(holder.updateTimeView, item.getLastUpdateTime());
            // Stores the item as a tag under the R.id.btnOpen key so the one shared listener can
            // tell which record was tapped; binding a recycled row overwrites it.
            holder.itemView.setTag(R.id.btnOpen, item);
            holder.itemView.setOnClickListener(itemClickListener);
            // 更新项目显示
            if (selectListener.test(item)) {
                holder.contentLayout.setBackgroundResource(R.drawable.card_bg_left_pressed);
                holder.locationView.setBackgroundResource(R.drawable.card_bg_half_right_pressed);
            } else {
                holder.contentLayout.setBackgroundResource(R.drawable.card_bg_left);
                holder.locationView.setBackgroundResource(R.drawable.card_bg_half_right);
            }
        }

        /**
         * Null or empty text becomes "", which also clears text left on a recycled row; a missing
         * view is skipped.
         */
        void setTextOrEmpty(TextView view, String txt) {
            if (view == null) return;
            view.setText(TextUtils.isEmpty(txt) ? "" : txt);
        }

        /**
         * One listener instance for all rows; a row without a tagged item is ignored.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DhzzC10DTO item = (DhzzC10DTO) v.getTag(R.id.btnOpen);
                if (item == null) return;
                if (selectListener != null) {
                    selectListener.accept(item);
                }
            }
        };

        class DhzzC10ViewHolder extends RecyclerView.ViewHolder {

            /**
             * This field hides RecyclerView.ViewHolder.itemView and is set to the same root view.
             */
            public View itemView;
            private TextView locationView;
            private TextView numberView;
            private TextView nameView;
            private TextView autoNoView;
            private TextView updateTimeView;
            public RelativeLayout contentLayout;

            public DhzzC10ViewHolder(@NonNull View root) {
                super(root);
                this.itemView = root;
                bindViews(root);
            }

            /**
             * Looks up the row views by id once per holder, so binding doesn't search the layout
             * again.
             */
            void bindViews(View root) {
                locationView = root.findViewById(R.id.location);
                contentLayout = root.findViewById(R.id.layoutContent);
                numberView = root.findViewById(R.id.number);
                nameView = root.findViewById(R.id.name);
                autoNoView = root.findViewById(R.id.autoNo);
                updateTimeView = root.findViewById(R.id.updateTime);
            }
        }
    }

}
