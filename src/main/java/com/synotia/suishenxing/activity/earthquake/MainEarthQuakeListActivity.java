/*
 * Shows a paged list of records of type "dzdc" and lets the user filter, select, download and open
 * them. Two presenters drive it: the list presenter loads pages, applies queries and handles batch
 * downloads, while the detail presenter loads one record. Results come back through the contract
 * callbacks, and showPage fills the MultiType adapter. A shared selection flag and selectedItems
 * list let the item binder, the back key and the bottom controller bar switch between opening
 * records and picking them. An ObjectBox query on the local cache box counts this user's cached
 * earthquake entries, and that count decides whether the cache-box menu item is shown.
 */
package com.synotia.suishenxing.activity.earthquake;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.wyt.MainEarthQuakeMassDTO;
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;
import com.synotia.suishenxing.beans.wyt.MainRockMassQO;
import com.synotia.suishenxing.fragment.CacheBoxDialogFragment;
import com.synotia.suishenxing.mvp.presenter.RockMassPresenter2;
import com.synotia.suishenxing.mvp.presenter.MainRockMassPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import app.editor.RockMassView;
import app.view.RxContract;
import app.contract.MainRockMassListContract;
import app.contract.MainRockMassDetailContract;

import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class MainEarthQuakeListActivity extends BaseActivity implements RockMassView, MainRockMassListContract.View2, MainRockMassDetailContract.View2 {
    /**
     * Page size used only for the default query built by the download menu action; other loads
     * rely on whatever query the presenter already holds.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * The position of each label is the time-type code stored in the query: 0 means no time filter
     * and hides both time fields, and 1 to 4 show them. Labels are turned back into codes with
     * indexOf, so the stored text must match one of these entries exactly.
     */
    private static final List<String> TIME_TYPE_OPTIONS = new ArrayList<String>() {{
        add("全部");
        add("更新时间/创建时间");
        add("创建时间");
        add("更新时间");
        add("调查时间");
    }};
    private RelativeLayout controllerLayout;
    private TextView cancelButton;
    private TextView downloadButton;
    private TextView downloadPhotoButton;
    private View spaceLayout;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;

    private RockMassPresenter2 listPresenter;
    private MainRockMassPresenter detailPresenter;
    private CustomDialog searchDialog;

    /**
     * True while the list is in multi-select mode; isSaving and setSaving expose it to the item
     * binder, and the back key clears it.
     */
    private boolean selectMode;
    private SharedPreferences preferences;
    private Account account;
    /**
     * Total record count from the last valid page, or "全部" after bad page data; it is shown inside
     * the download option labels.
     */
    private String totalRecordText;
    /**
     * Number of cached entries for the current user, set by the cache-box subscription and read by
     * onPrepareOptionsMenu.
     */
    private int itemCount;

    /**
     * Holds the ObjectBox observer set up in onCreate so that onDestroy can cancel it and stop
     * callbacks to a finished activity.
     */
    private DataSubscriptionList subscription = new DataSubscriptionList();

    /**
     * Records picked in select mode; the download buttons send this list to the list presenter,
     * and its size is written into their labels.
     */
    private List<MainRockMassDTO> selectedItems;
    /**
     * Last query confirmed in the search dialog, or null before any search; the download action
     * applies it in place of its default query.
     */
    private MainRockMassQO query;

    /**
     * Creates the adapter and selection list in the constructor, so they exist before onCreate
     * registers the binder and before any callback uses them.
     */
    public MainEarthQuakeListActivity() {
        this.adapter = new MultiTypeAdapter();
        this.selectedItems = new ArrayList<>();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MainEarthQuakeListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_rock_mass_list);
        // The account decides menu visibility and the cache-box filter; the "data" preferences
        // hold the editor's unsaved form draft.
        account = Account.loadDefault(this);
        preferences = getSharedPreferences("data", MODE_PRIVATE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();

        // 监听当前用户的本地缓存数据数量
        if (Account.isLogin(account)) {
            // Observes cache rows whose updateUser is this user and whose type is the earthquake
            // DTO's simple name. Each change is delivered on the main thread, and updateItemCount
            // then refreshes the menu, so the cache-box item appears or hides as drafts are added
            // or removed. This runs only when logged in.
            MyApplication.cacheBoxBox().query()
                    .equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.type, MainEarthQuakeMassDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .subscribe(subscription)
                    .on(AndroidScheduler.mainThread())
                    .onError(new ErrorObserver() {
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }
                    })
                    .observer(list -> {
                        // The observer receives the full matching list, so only its size is kept.
                        updateItemCount(list);
                    });
        }

        // Puts off the first load until the main queue is idle, after layout; refreshOnIdle
        // returns false so the handler runs only once.
        Looper.myQueue().addIdleHandler(this::refreshOnIdle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Cancels the cache observer before the base class tears down.
        subscription.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In select mode, Back leaves select mode instead of closing the screen. The steps match
        // setSaving(false): hide the bar, clear the picks, reset the counts in the labels and
        // redraw the highlights.
        if (keyCode == KeyEvent.KEYCODE_BACK && selectMode == true) {
            this.controllerLayout.setVisibility(View.GONE);
            this.selectedItems.clear();
            // Swaps the first run of digits in the label for the current count, so a label such as
            // "(3)" becomes "(0)" here; a label with no digits stays unchanged.
            downloadButton.setText(downloadButton.getText().toString().replaceFirst("[\\d]+", "" + selectedItems.size()));
            downloadPhotoButton.setText(downloadPhotoButton.getText().toString().replaceFirst("[\\d]+", "" + selectedItems.size()));
            adapter.notifyDataSetChanged();
            this.selectMode = false;
            // Returns true so the system does not also finish the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    // 相应ActionBar图标的点击事件
                    finish();
                    return true;
                case R.id.id_menu_search:
                    // Builds a new search dialog each time; bindSearchDialog fills it from the
                    // presenter's current query, and both buttons go to onSearchConfirm. The
                    // dialog is kept in a field because onSearchConfirm reads its fields back and
                    // dismisses it.
                    searchDialog = new CustomDialog.Builder(this)
                            .setContentView(R.layout.dialog_main_earthquake_search, this::bindSearchDialog)
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setGravity(Gravity.CENTER)
                            .setClickIds(R.id.btnCancel, R.id.btnOk)
                            .setOnClickListener(this::onSearchConfirm)
                            .build();
                    searchDialog.show();
                    return true;
                case R.id.id_menu_download:
                    // Both options carry totalRecordText from the last page; the label text picked
                    // is matched with contains below to choose the action.
                    List<String> optionList = Arrays.asList(new String[]{"下载数据表(" + totalRecordText + ")", "下载图片集(" + totalRecordText + ")"});
                    DialogUtils.showSingleChoiceWithIcon(getSupportFragmentManager(), optionList, null, false,
                            new DialogUtils.SingleSelectListener<String>() {
                                @Override
                                public void onSelect(String item) {
                                    // Default query for page 1 with PAGE_SIZE rows of type "dzdc",
                                    // used only when no search has been confirmed yet.
                                    MainRockMassQO query = new MainRockMassQO();
                                    query.setPageIndex(1);
                                    query.setPageSize(PAGE_SIZE);
                                    query.setType("dzdc");
                                    if (MainEarthQuakeListActivity.this.query != null) {
                                        listPresenter.applyQuery(MainEarthQuakeListActivity.this.query);
                                    } else {
                                        listPresenter.applyQuery(query);
                                    }
                                    // The table option calls the presenter's refreshList and the
                                    // photo option calls its loadNextPage, after the query above
                                    // has been applied.
                                    if (item.contains("下载数据表")) {
                                        listPresenter.refreshList();
                                    } else if (item.contains("下载图片集")) {
                                        listPresenter.loadNextPage();
                                    }
                                }
                            }, true);
                    return true;
                case R.id.id_menu_add:
                    // A non-empty value under this key means the editor left a draft; with none, a
                    // blank form opens at once.
                    String tmpValue = preferences.getString("MainEarthQuakeEditorActivity.KEY_FORM_TMP", "");
                    if (TextUtils.isEmpty(tmpValue)) {
                        // Request code 61454 is the same one onActivityResult checks, so a form
                        // that returns RESULT_OK reloads the list.
                        MainEarthQuakeEditorActivity.startNewForm(this, 61454);
                    } else { // 编辑或新建
                        // Lets the user reopen the draft (editDraft) or start over (createNew);
                        // both close this dialog afterwards.
                        showDualDialog(true, "提示", "发现本地缓存数据,是否再次编辑?", "再次编辑", "直接新建", this::editDraft, this::createNew);
                    }
                    return true;
                case R.id.id_menu_box:
                    // Opens the cache-box list filtered by the same simple-name type key that the
                    // onCreate subscription counts.
                    CacheBoxDialogFragment.newInstance(MainEarthQuakeMassDTO.class.getSimpleName()).show(getSupportFragmentManager(), CacheBoxDialogFragment.class.getSimpleName());
                    return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        //刷新菜单项的使用状态
        MenuItem addItem = menu.findItem(R.id.id_menu_add);
        if (addItem != null) {
            // Adding needs both a login and the "dzdc_survey_add" permit, checked with true as its
            // second argument.
            addItem.setVisible(Account.isLogin(account) && account.checkPermit("dzdc_survey_add", true));
        }
        MenuItem searchItem = menu.findItem(R.id.id_menu_search);
        if (searchItem != null) {
            searchItem.setVisible(Account.isLogin(account));
        }
        MenuItem downloadItem = menu.findItem(R.id.id_menu_download);
        if (downloadItem != null) {
            downloadItem.setVisible(Account.isLogin(account));
        }
        MenuItem cacheBoxItem = menu.findItem(R.id.id_menu_box);
        if (cacheBoxItem != null) {
            if (Account.isLogin(account)) {
                // Shown only when the subscription has found at least one cached entry for this
                // user; invalidateOptionsMenu in updateItemCount re-runs this check.
                cacheBoxItem.setVisible(this.itemCount > 0);
            } else {
                cacheBoxItem.setVisible(false);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> rxViews) {
        // Both presenters get this activity as their view, and they are added to the base
        // activity's list of presenters.
        listPresenter = new RockMassPresenter2<>(this);
        detailPresenter = new MainRockMassPresenter<>(this);
        rxViews.add(listPresenter);
        rxViews.add(detailPresenter);
    }

    /**
     * The bar's cancel button leaves select mode through setSaving, which also clears the picks.
     */
    private void onCancelClick(View v) {
        this.setSaving(false);
    }

    /**
     * Passes the picked records to the presenter's saveRockMassList; the list is passed as-is, not
     * copied.
     */
    private void onDownloadClick(View v) {
        listPresenter.saveRockMassList(selectedItems);
    }

    /**
     * The photo button hands the same selection to uploadRockMassList.
     */
    private void onDownloadPhotoClick(View v) {
        listPresenter.uploadRockMassList(selectedItems);
    }

    /**
     * Left empty on purpose: setting any click listener makes the space view clickable, so taps on
     * it are consumed rather than passed to views beneath it.
     */
    private static void onEmptySpaceClick(View v) {
    }

    /**
     * Pull-to-refresh handler: clears the picks and resets the counts in the button labels before
     * reloading, so no stale selection survives a reload.
     */
    private void reloadList() {
        // 清空选中项
        selectedItems.clear();
        downloadButton.setText(downloadButton.getText().toString().replaceFirst("[\\d]+", "" + selectedItems.size()));
        downloadPhotoButton.setText(downloadPhotoButton.getText().toString().replaceFirst("[\\d]+", "" + selectedItems.size()));
        // 开始加载列表数据
        refreshList();
    }

    /**
     * Idle handler; returning false removes it from the queue after the first run.
     */
    private boolean refreshOnIdle() {
        refreshList();
        return false;
    }

    /**
     * Reloads the list through the presenter's openRockMass with type "dzdc"; rows arrive later
     * through showPage.
     */
    private void refreshList() {
        listPresenter.openRockMass("dzdc");
    }

    /**
     * Load-more handler; it calls the presenter's deleteRockMass with type "dzdc", and results
     * come back through showPage.
     */
    private void loadNextPage() {
        listPresenter.deleteRockMass("dzdc");
    }

    private void initView() {
        this.controllerLayout = findViewById(R.id.controller);
        this.cancelButton = findViewById(R.id.btnCancel);
        this.cancelButton.setOnClickListener(this::onCancelClick);
        this.downloadButton = findViewById(R.id.btnDownload);
        this.downloadPhotoButton = findViewById(R.id.btnDownloadPhoto);

        this.downloadButton.setOnClickListener(this::onDownloadClick);
        this.downloadPhotoButton.setOnClickListener(this::onDownloadPhotoClick);
        this.spaceLayout = findViewById(R.id.layoutSpace);
        this.spaceLayout.setOnClickListener(MainEarthQuakeListActivity::onEmptySpaceClick);

        // 使用该列表，设置下拉刷新监听器
        this.swipeLayout = findViewById(R.id.swipe_refresh);
        // Pull-down goes to reloadList and pull-up to loadNextPage.
        this.swipeLayout.setOnRefreshListener(this::reloadList);
        // 设置加载更多监听器
        this.swipeLayout.setOnLoadMoreListener(this::loadNextPage);
        // 自己实现加载逻辑
        this.recyclerView = findViewById(R.id.swipe_target);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //在变化之后来判断是否已经滑到底部
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Fires when the last adapter row is visible, for example position 19 of 20 rows
                // (19 + 1 == 20), and only if load-more is enabled and not already running, so
                // repeated scroll events do not stack requests.
                if (linearLayoutManager.findLastVisibleItemPosition() + 1 == adapter.getItemCount()
                        && swipeLayout.isLoadMoreEnabled() && !swipeLayout.isLoadingMore()) {
                    // 加载下一页
                    swipeLayout.setLoadingMore(true);
                }
            }
        });
        // Load-more starts off and is turned on only by showPage once it knows more pages remain.
        swipeLayout.setLoadMoreEnabled(false);

        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Rows are MainRockMassDTO items; the binder gets this activity both as its context and as
        // its RockMassView for selection state.
        this.adapter.register(MainRockMassDTO.class, new RockMassItemBinder(this, this));
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        // Refreshes only for the editor's request code 61454 and only on RESULT_OK; a cancelled
        // editor leaves the list as it is.
        if (resultCode == RESULT_OK && requestCode == 61454) {
            refreshList();
        }
    }

    @Override
    public void showPage(Pager<MainRockMassDTO> pager) {
        // Incomplete page data leaves the list untouched and only resets the total label to "全部".
        if (pager == null || pager.data == null || pager.pageIndex == null || pager.pageCount == null) {
            LogUtils.debug("巡查列表数据异常");
            this.totalRecordText = "全部";
            return;
        }
        this.totalRecordText = "" + pager.totalRecord;
        // Page 1 replaces the rows, or clears them when it is empty. A later page is appended only
        // if it has rows, so an empty later page changes nothing.
        if (pager.pageIndex == 1) {
            if (pager.data != null && !pager.data.isEmpty()) {
                adapter.setItems(pager.data);
            } else {
                adapter.getItems().clear();
            }
        } else {
            if (pager.data != null && !pager.data.isEmpty()) {
                // Appends to the adapter's existing list in place and sets it back; this relies on
                // that list being mutable.
                List items = adapter.getItems();
                items.addAll(pager.data);
                adapter.setItems(items);
            }
        }
        // Load-more stays on while pages remain: pageIndex 2 of pageCount 3 enables it, and
        // pageIndex 3 of 3 disables it.
        if (pager.pageIndex < pager.pageCount) {
            this.swipeLayout.setLoadMoreEnabled(true);
        } else {
            this.swipeLayout.setLoadMoreEnabled(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showRockMass(MainRockMassDTO mainRockMassDTO) {
        // Detail results open the editor with request code 61454, so saving there reloads this
        // list through onActivityResult.
        MainEarthQuakeEditorActivity.startEditForm(this, 61454, mainRockMassDTO);
    }

    @Override
    public void setMainRockMass(MainRockMassDTO mainRockMass) {
        // Toggles the record: a second tap on the same record takes it out of the selection again.
        if (selectedItems.contains(mainRockMass)) {
            selectedItems.remove(mainRockMass);
        } else {
            selectedItems.add(mainRockMass);
        }
        downloadButton.setText(downloadButton.getText().toString().replaceFirst("[\\d]+", "" + selectedItems.size()));
        downloadPhotoButton.setText(downloadPhotoButton.getText().toString().replaceFirst("[\\d]+", "" + selectedItems.size()));
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public boolean validateMainRockMass(MainRockMassDTO mainRockMass) {
        // The binder uses this to decide the highlight; the answer comes from the list's contains.
        return selectedItems.contains(mainRockMass);
    }

    @Override
    public boolean isSaving() {
        // The select-mode flag, returned under the contract's name.
        return selectMode;
    }

    @Override
    public void setSaving(boolean saving) {
        selectMode = saving;
        if (selectMode) {
            controllerLayout.setVisibility(View.VISIBLE);
        } else {
            controllerLayout.setVisibility(View.GONE);
            selectedItems.clear();
        }
        downloadButton.setText(downloadButton.getText().toString().replaceFirst("[\\d]+", "" + selectedItems.size()));
        downloadPhotoButton.setText(downloadPhotoButton.getText().toString().replaceFirst("[\\d]+", "" + selectedItems.size()));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Calls the layout only when the state actually changes.
        if (swipeLayout.isRefreshing() != refreshing) {
            swipeLayout.setRefreshing(refreshing);
        }
    }

    /**
     * 上拉加载列表进度
     *
     * @param loadingMore 是否正在加载列表数据
     */
    @Override
    public void setLoadingMore2(boolean loadingMore) {
        // Same change-only guard as setRefreshing, applied to the load-more indicator.
        if (swipeLayout.isLoadingMore() != loadingMore) {
            swipeLayout.setLoadingMore(loadingMore);
        }
    }

    @Override
    public void showFileUri(Uri uri) {
        // Below Android Q the Uri is resolved to a file path and opened as a file; from Q on, the
        // content Uri is opened directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            FileUtils.openFile(this, FileUtils2.resolvePath(this, uri));
        } else {
            FileUtils.openUri(this, uri);
        }
    }

    /**
     * Called from the cache subscription; invalidating the menu makes onPrepareOptionsMenu run
     * again with the new count.
     */
    private void updateItemCount(List list) {
        this.itemCount = list.size();
        invalidateOptionsMenu();
    }

    private void bindSearchDialog(CustomDialog dialog) {
        FormInputField fidldNO = dialog.findViewById(R.id.fidldNO);
        FormInputField uniNO = dialog.findViewById(R.id.uniNO);
        FormInputField name = dialog.findViewById(R.id.name);

        FormOptionField timeType = dialog.findViewById(R.id.timeType);
        FormOptionField startTime = dialog.findViewById(R.id.startTime);
        FormOptionField endTime = dialog.findViewById(R.id.endTime);
        // Fields are filled from the presenter's current query, so reopening the dialog shows the
        // last confirmed search.
        MainRockMassQO query = listPresenter.getQuery();
        fidldNO.setText(query.getFidldno());
        uniNO.setText(query.getAutoNo());
        name.setText(query.getName());

        // Default range when the query has no times: from one year before today at 00:00:00 up to
        // today at 23:59:59.
        Date date = new Date();
        String endDate = DateUtils.formatDate(date);
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        ca.add(Calendar.YEAR, -1);
        String startDate = DateUtils.formatDate(ca.getTime());
        if (TextUtils.isEmpty(query.getStartTime())) {
            startTime.setText(startDate + " 00:00:00");
        } else {
            startTime.setText(query.getStartTime());
        }
        if (TextUtils.isEmpty(query.getEndTime())) {
            endTime.setText(endDate + " 23:59:59");
        } else {
            endTime.setText(query.getEndTime());
        }

        // The stored code is used directly as an index into TIME_TYPE_OPTIONS, and code 0 hides
        // both time fields.
        timeType.setText(TIME_TYPE_OPTIONS.get(query.getTimeType()));
        switch (query.getTimeType()) {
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

        // The lambdas hold the dialog's own field views, so picker results are written straight
        // into them and read back only on confirm.
        timeType.setOnOptionClick(view -> showTimeTypeDialog(query, timeType, startTime, endTime, view));

        startTime.setOnOptionClick(view -> showStartDatePicker(startTime, view));
        endTime.setOnOptionClick(view -> showEndDatePicker(endTime, view));
    }

    private void showTimeTypeDialog(MainRockMassQO query, FormOptionField timeType, FormOptionField startTime, FormOptionField endTime, View view) {
        // Passes the current code as text to mark the preselected option; the chosen label then
        // goes to setTimeType.
        String itemValue = String.valueOf(query.getTimeType());
        DialogUtils.showSingleChoiceDefault(getSupportFragmentManager(), TIME_TYPE_OPTIONS, itemValue, v -> MainEarthQuakeListActivity.setTimeType(timeType,
                startTime, endTime, v));
    }

    private static void setTimeType(FormOptionField timeType, FormOptionField startTime, FormOptionField endTime, String v) {
        timeType.setText(v);
        // Maps the chosen label back to its index, with the same show/hide rule bindSearchDialog
        // applies to the stored code.
        switch (TIME_TYPE_OPTIONS.indexOf(v)) {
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
    }

    private void showStartDatePicker(FormOptionField formOptionField, View view) {
        String text = formOptionField.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(text)) {
            // Only the leading "yyyy-MM-dd" part of the text is parsed, to preset the picker; with
            // empty text the picker starts at today.
            Date date = DateUtils.parseDate("yyyy-MM-dd", text);
            calendar.setTime(date);
        }
        // Calendar.MONTH counts from 0, so one is added before it is passed to the picker; the
        // callback gets the chosen month, which is formatted directly.
        DialogUtils.showDatePickerDialog(this, (year, monthOfYear, dayOfMonth) ->
                applyStartDate(formOptionField, year, monthOfYear, dayOfMonth), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    private void applyStartDate(FormOptionField formOptionField, int year, int monthOfYear, int dayOfMonth) {
        // Zero-pads each part, so year, month 5 and day 7 give "...-05-07".
        String selectedDate = String.format("%02d", year) + "-" + String.format("%02d", monthOfYear) + "-" + String.format("%02d", dayOfMonth);
        String text = formOptionField.getText();
        // If the field already holds a full date-time, only its date is replaced and the time is
        // kept. Otherwise the field is reset to the new date with 00:00:00.
        if (TextUtils.isEmpty(text) || !text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            formOptionField.setText(selectedDate + " 00:00:00");
        } else {
            formOptionField.setText(text.replaceFirst("[\\d]+-[\\d]+-[\\d]+", selectedDate));
        }
        // Picking a date always leads straight into picking a time for the same field.
        showTimePicker(formOptionField);
    }

    private void showEndDatePicker(FormOptionField formOptionField, View view) {
        String text = formOptionField.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(text)) {
            // Same parsing and month adjustment as the start picker.
            Date date = DateUtils.parseDate("yyyy-MM-dd", text);
            calendar.setTime(date);
        }
        DialogUtils.showDatePickerDialog(this, (year, monthOfYear, dayOfMonth) ->
                applyEndDate(formOptionField, year, monthOfYear, dayOfMonth), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    private void applyEndDate(FormOptionField formOptionField, int year, int monthOfYear, int dayOfMonth) {
        String selectedDate = String.format("%02d", year) + "-" + String.format("%02d", monthOfYear) + "-" + String.format("%02d", dayOfMonth);
        String text = formOptionField.getText();
        // Text that is not a full date-time also falls back to 00:00:00 here; the time picker
        // opened next then overwrites the time.
        if (TextUtils.isEmpty(text) || !text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            formOptionField.setText(selectedDate + " 00:00:00");
        } else {
            formOptionField.setText(text.replaceFirst("[\\d]+-[\\d]+-[\\d]+", selectedDate));
        }
        showTimePicker(formOptionField);
    }

    private void showTimePicker(FormOptionField formOptionField) {
        String text = formOptionField.getText();
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(text) && text.matches("[\\d]+-[\\d]+-[\\d]+ [\\d]+:[\\d]+:[\\d]+")) {
            // Presets the time picker from the field's full date-time; otherwise it starts at the
            // current time.
            calendar.setTimeInMillis(DateUtils.toMillis(text));
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        DialogUtils.showTimePickerDialog(this, (v, start) ->
                applyTime(formOptionField, v, start), hour, minute);
    }

    private static void applyTime(FormOptionField formOptionField, int v, int start) {
        // Zero-pads hour and minute, so 9 and 5 give "09:05".
        String selectedTime = String.format("%02d", v) + ":" + String.format("%02d", start);
        // Seconds come from the field id: ":00" for the start field and ":59" for the end field,
        // so a range covers whole minutes. Another field would keep only hours and minutes.
        switch (formOptionField.getId()) {
            case R.id.startTime:
                selectedTime += ":00";
                break;
            case R.id.endTime:
                selectedTime += ":59";
                break;
        }
        String text = formOptionField.getText();
        // Replaces only the first h:m:s run, leaving the date part untouched.
        formOptionField.setText(text.replaceFirst("[\\d]+:[\\d]+:[\\d]+", selectedTime));
    }

    private void onSearchConfirm(View v) {
        MainRockMassQO query;
        switch (v.getId()) {
            case R.id.btnOk:
                FormInputField fidldNO = searchDialog.findViewById(R.id.fidldNO);
                FormInputField uniNO = searchDialog.findViewById(R.id.uniNO);
                FormInputField name = searchDialog.findViewById(R.id.name);

                FormOptionField timeType = searchDialog.findViewById(R.id.timeType);
                FormOptionField startTime = searchDialog.findViewById(R.id.startTime);
                FormOptionField endTime = searchDialog.findViewById(R.id.endTime);

                query = new MainRockMassQO();
                query.setFidldno(fidldNO.getText());
                query.setAutoNo(uniNO.getText());
                query.setName(name.getText());

                // The label's index becomes the time-type code, matching the order of
                // TIME_TYPE_OPTIONS.
                query.setTimeType(TIME_TYPE_OPTIONS.indexOf(timeType.getText()));
                query.setType("dzdc");
                // Start and end times are copied only when a time type other than 0 is chosen.
                switch (TIME_TYPE_OPTIONS.indexOf(timeType.getText())) {
                    case 0:
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        query.setStartTime(startTime.getText());
                        query.setEndTime(endTime.getText());
                    default:
                        break;
                }
                // The presenter gets the new query and this.query keeps it for the download
                // action, then the list reloads with type "dzdc".
                listPresenter.applyQuery(query);
                this.query = query;
                listPresenter.openRockMass("dzdc");
            // The OK case has no break and falls through here, so confirming a search also closes
            // the dialog.
            case R.id.btnCancel:
                searchDialog.dismiss();
                break;
        }
    }

    /**
     * Opens the editor from its cached draft with request code 61454.
     */
    private void editDraft(View v) {
        // 编辑
        MainEarthQuakeEditorActivity.openFromCache(this, 61454);
        dismissDialog();
    }

    /**
     * Starts a blank form even though a draft exists.
     */
    private void createNew(View v) {
        // 新建
        MainEarthQuakeEditorActivity.startNewForm(this, 61454);
        dismissDialog();
    }

    /**
     * Inner, non-static class so its click listener can reach the activity's detailPresenter;
     * selection state is read and changed through the RockMassView listener.
     */
    class RockMassItemBinder extends ItemViewBinder<MainRockMassDTO, RockMassItemBinder.RockMassViewHolder> {
        Context context;
        private final RockMassView listener;

        public RockMassItemBinder(Context context, RockMassView listener) {
            this.context = context;
            this.listener = listener;
        }

        @NonNull
        @Override
        protected RockMassViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View root = inflater.inflate(R.layout.layout_main_rock_mass_item, parent, false);
            return new RockMassViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull RockMassViewHolder holder, @NonNull MainRockMassDTO rockMass) {
            TextFormatter.setStringText(holder.autoNoView, rockMass.getAutoNo());
            TextFormatter.setStringText(holder.nameView, rockMass.getName());
            TextFormatter.setStringText(holder.recorderView, rockMass.getNoteTaker());
            TextFormatter.setStringText(holder.surveyTimeView, rockMass.getSurveyTime());
            // Shows the last update time, or the creation time when the record has none.
            TextFormatter.setStringText(holder.updateTimeView, TextUtils.isEmpty(rockMass.getLastUpdateTime()) ? rockMass.getCreateTime() : rockMass.getLastUpdateTime());

            //  选择模式下高亮已选中项
            if (listener != null && listener.isSaving() && listener.validateMainRockMass(rockMass)) {
                holder.cardLayout.setBackgroundResource(R.drawable.card_bg_left_pressed);
            } else {
                holder.cardLayout.setBackgroundResource(R.drawable.card_bg_left);
            }

            // The record is stored as a tag under the btnOpen id, so one shared click listener and
            // the long-click handler can tell which row was hit.
            holder.itemView.setTag(R.id.btnOpen, rockMass);
            holder.itemView.setOnClickListener(clickListener);

            // A long press outside select mode enters it and picks this row. It returns true to
            // consume the press so the normal click does not fire; in select mode it returns
            // false.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener == null) {
                        return false;
                    }
                    MainRockMassDTO rockMass = (MainRockMassDTO) v.getTag(R.id.btnOpen);
                    if (rockMass != null && !listener.isSaving()) {
                        listener.setSaving(true);

                        listener.setMainRockMass(rockMass);
                        return true;
                    }
                    return false;
                }
            });
        }

        /**
         * One listener shared by all rows: in select mode a click toggles the row's selection,
         * otherwise it asks the detail presenter for the record.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainRockMassDTO rockMass = (MainRockMassDTO) v.getTag(R.id.btnOpen);
                if (rockMass != null) {
                    // 选择模式下执行选择
                    if (listener != null && listener.isSaving()) {
                        listener.setMainRockMass(rockMass);
                    } else {
                        // Loads the record by its fidldno, and the result comes back through
                        // showRockMass.
                        detailPresenter.loadRockMass(rockMass.getFidldno());
                    }
                }
            }
        };

        /**
         * Caches the row's child views once when the holder is created, so binding only sets text
         * and backgrounds.
         */
        class RockMassViewHolder extends RecyclerView.ViewHolder {
            public View itemView;

            private LinearLayout contentLayout;
            private RelativeLayout cardLayout;
            private TextView autoNoView;//编号
            private TextView recorderView;//记录人
            private TextView nameView;// 名称
            private TextView surveyTimeView;//调查时间
            private TextView updateTimeView;//更新时间
            private ImageView statusImage;//状态图片
            private TextView approvalStateView;//审批状态

            public RockMassViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                bindViews(this.itemView);
            }

            void bindViews(View root) {
                contentLayout = root.findViewById(R.id.layoutContent);
                cardLayout = root.findViewById(R.id.layoutCard);
                autoNoView = root.findViewById(R.id.autoNo);
                recorderView = root.findViewById(R.id.recorder);
                nameView = root.findViewById(R.id.name);
                surveyTimeView = root.findViewById(R.id.surveyTime);
                updateTimeView = root.findViewById(R.id.updateTime);
                statusImage = root.findViewById(R.id.imgStatus);
                approvalStateView = root.findViewById(R.id.approvalState);
            }
        }
    }
}
