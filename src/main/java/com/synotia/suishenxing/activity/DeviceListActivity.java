/*
 * Shows a paged, pull-to-refresh list of devices for the id passed in the intent. `formType` (0, 1
 * or 2) chooses which presenter calls run and which permission keys control the add, edit and
 * delete actions. Pull-to-refresh and the first idle moment call `reload()`, and load-more calls a
 * second presenter method; the presenter answers through `showDevices`, `showRefreshing`,
 * `showLoadingMore`, `onDevicesEmpty` and `onSaveSuccess`. An ObjectBox query on "deviceStatus"
 * dictionary entries keeps `statusOptions` filled. The inner `DeviceBinder` reads that list when a
 * row's status is changed, and it shares the activity's presenter, `content`, `formType`,
 * `projectInfo` and `dialog` fields.
 */
package com.synotia.suishenxing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.rx.Pager;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.PlatformDeviceDto;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.events.DeviceEvent;
import com.synotia.suishenxing.beans.layer.DictionaryMapping;
import com.synotia.suishenxing.beans.layer.DictionaryMapping_;
import com.synotia.suishenxing.fragment.ConfirmDialogFragment;
import com.synotia.suishenxing.fragment.RelationDeviceDialog;
import com.synotia.suishenxing.mvp.presenter.StationDevicePresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.view.BottomSearchDialog;
import com.kw.rxbus.RxBus;
import com.kw.tbs.BrowserActivity;
import com.tubb.smrv.SwipeMenuRecyclerView;

import app.contract.StationDeviceContract;
import app.editor.PlatformDeviceSource;
import app.view.RxContract;

import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class DeviceListActivity extends BaseActivity implements StationDeviceContract.StationDeviceView, PlatformDeviceSource<PlatformDeviceDto> {

    /**
     * Set in `addPresenters`. Every list, save and delete request in this class goes through this
     * one instance.
     */
    private StationDevicePresenter              presenter;
    private SwipeToLoadLayout swipeRefreshLayout;
    private View layoutSpace;
    private SwipeMenuRecyclerView recyclerView;
    private MultiTypeAdapter                    adapter    = new MultiTypeAdapter();
    /**
     * The id from `KEY_CONTENT`. `onCreate` finishes the activity before `initView` when it is
     * null, so later code treats it as non-null.
     */
    private String content;
    /**
     * Comes from the `KEY_FORM` extra and stays null when started through `start()`. In that case
     * null authorities are passed to `Account.checkPermit`.
     */
    private ProjectInfo projectInfo=null;
    /**
     * The bottom dialog handed back by the latest status choice. `onDevicesEmpty` dismisses it.
     */
    BottomSearchDialog dialog;
    /**
     * Holds the activity-wide status subscription made in `onCreate`. `statusObserver` holds the
     * one restarted by each status dialog, and `onDestroy` cancels both.
     */
    DataSubscriptionList observer = new DataSubscriptionList();
    DataSubscriptionList statusObserver = new DataSubscriptionList();
    // 0, 1 or 2: selects which presenter calls and permission keys apply
    public int formType=0;
    /**
     * Pairs of (code, name) offered by the status choice dialog. Both query observers rebuild this
     * same list in place, so the dialog always reads this instance.
     */
    List<KeyValue> statusOptions=new ArrayList<>();
    /**
     * Wires the swipe layout and recycler. Load-more starts disabled and is switched on only by
     * `showDevices` when more pages remain.
     */
    private void initView() {
        layoutSpace=findViewById(R.id.layoutSpace);
        // An empty listener still makes the spacer clickable, so taps on it are consumed and do
        // nothing.
        layoutSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {

                reload();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // `formType` picks the presenter call for the next page. Any value outside 0–2
                // makes load-more do nothing.
                switch (formType)
                {
                    case 0:
                        presenter.enableDevice(content);
                        break;
                    case 1:
                        presenter.openDeviceDetail(content);
                        break;
                    case 2:
                        presenter.unbindDevice(content);
                        break;
                }
            }
        });
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast relies on the `LinearLayoutManager` set below. With 20 items and the
                // last visible position at 19, 19 + 1 == 20, so loading starts.
                int lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (lastVisiblePosition + 1 == adapter.getItemCount()) {
                    // Load-more is started only when it is enabled and not already running, so
                    // each scroll tick at the bottom does not restart it.
                    if (swipeRefreshLayout.isLoadMoreEnabled()){
                        if (!swipeRefreshLayout.isLoadingMore()) {
                            swipeRefreshLayout.setLoadingMore(true);
                        }
                    }
                }

            }
        });
        swipeRefreshLayout.setLoadMoreEnabled(false);
        LinearLayoutManager linearlayoutmanger = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearlayoutmanger);
        // Only `PlatformDeviceDto` has a binder, so every item placed in the adapter must be of
        // that type.
        adapter.register(PlatformDeviceDto.class, new com.synotia.suishenxing.activity.DeviceListActivity.DeviceBinder(this));
        recyclerView.setAdapter(adapter);
    }
    /**
     * Replaces the contents with one `KeyValue(code, name)` per mapping, in query order (sorted by
     * `cid`). An empty result leaves `statusOptions` empty.
     */
    private void loadStatusOptions(List<DictionaryMapping> list){
        statusOptions.clear();
        for(int k =0,j=list.size();k<j;k++){
            DictionaryMapping mk=list.get(k);
            statusOptions.add(new KeyValue(mk.getCode(),mk.getName()));
        }
    }

    /**
     * Extras are added only for a non-null id. With a null id the activity gets no `KEY_CONTENT`
     * and closes itself in `onCreate`, and `formType` falls back to 0.
     */
    public static void start(Context context,String id,int formType) {
        Intent starter = new Intent(context, DeviceListActivity.class);
        if (id != null){
            starter.putExtra("KEY_CONTENT", id);
            starter.putExtra("KEY_FORM_ID", formType);
        }
        context.startActivity(starter);
    }
    /**
     * The project is read back in `onCreate` with `getSerializableExtra` and a cast, so it must
     * travel as a Serializable. Like `start()`, nothing is added when `id` is null.
     */
    public static void startWithProject(Context context, String id, int formType, ProjectInfo projectinfo) {
        Intent starter = new Intent(context, DeviceListActivity.class);
        if (id != null){
            starter.putExtra("KEY_FORM",  projectinfo);
            starter.putExtra("KEY_CONTENT", id);
            starter.putExtra("KEY_FORM_ID", formType);
        }
        context.startActivity(starter);
    }

    /**
     * The null check covers calls after `onCreate` returned before `initView`. State is changed
     * only when it differs from the requested one.
     */
    @Override
    public void showRefreshing(boolean show) {
        if (swipeRefreshLayout != null){
            if (swipeRefreshLayout.isRefreshing() != show){
                swipeRefreshLayout.setRefreshing(show);
            }
        }
    }

    /**
     * Uses the same compare-then-set pattern as `showRefreshing`.
     */
    @Override
    public void showLoadingMore(boolean show) {
        if(swipeRefreshLayout.isLoadingMore()!=show){
            swipeRefreshLayout.setLoadingMore(show);
        }
    }

    /**
     * Page 1 replaces the items (or clears them when empty); later pages append. A pager with any
     * null field is logged and ignored, leaving the list and load-more unchanged. For example,
     * `pageIndex` 1 of `pageCount` 3 replaces the list and enables load-more, while page 3 of 3
     * appends and disables it.
     */
    @Override
    public void showDevices(Pager<PlatformDeviceDto> pager) {
        if (pager == null
                || pager.data == null
                || pager.pageIndex == null
                || pager.pageCount == null){
            LogUtils.debug("设备列表数据异常");
            return;
        }
        if (pager.pageIndex == 1) {
            if (pager.data == null
                    || pager.data.isEmpty()) {
                this.adapter.getItems().clear();
            } else {
                this.adapter.setItems(pager.data);
            }
        } else {
            if (pager.data != null && !pager.data.isEmpty()) {
                // The adapter's own list is extended in place and set back before the shared
                // notify below.
                final List items = this.adapter.getItems();
                items.addAll(pager.data);
                this.adapter.setItems(items);
            }
        }
        if (pager.pageIndex < pager.pageCount) {
            swipeRefreshLayout.setLoadMoreEnabled(true);
        } else {
            swipeRefreshLayout.setLoadMoreEnabled(false);
        }
        // A full refresh covers both the replace and the append paths.
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Closes the dialog kept from the last status choice, then requests the list again.
     */
    @Override
    public void onDevicesEmpty() {
        dialog.dismiss();
        reload();
    }

    /**
     * `formType` picks the presenter call, always with the `content` id. Pull-to-refresh, the
     * first idle moment, `onDevicesEmpty` and `onSaveSuccess` all come through here.
     */
    @Override
    public void reload() {
        switch (formType)
        {
            case 0:
                presenter.disableDevice(content);
                break;
            case 1:
                presenter.deleteDevice(content);
                break;
            case 2:
                presenter.refreshDevice(content);
                break;
        }
    }

    /**
     * Creates the presenter with this activity as its view and hands it to `BaseActivity` through
     * the list.
     */
    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        presenter = new StationDevicePresenter(this);
        presenters.add(presenter);
    }

    /**
     * The intent is read before `initView`, and `initView` runs before the first `reload` is
     * queued, because responses touch `swipeRefreshLayout` and the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_loadmore);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Defaults to 0 when the extra is absent.
        formType=getIntent().getIntExtra("KEY_FORM_ID", 0);
        content = getIntent().getStringExtra("KEY_CONTENT");
        projectInfo=(ProjectInfo)getIntent().getSerializableExtra("KEY_FORM");
        if (content == null){
            showToast("参数有误");
            finish();
            return;
        }
        initView();
        // Defers the first request until the main queue is idle, after the first layout work.
        // Returning false removes the handler, so it runs once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                reload();
                return false;
            }
        });
        // Kept for the observer lambda below.
        DeviceListActivity activity=this;
        // keeps the device status options in sync with the local dictionary
        MyApplication.dictionaryMappingBox()
                .query()
                .equal(DictionaryMapping_.type, "deviceStatus", QueryBuilder.StringOrder.CASE_SENSITIVE)
                .order(DictionaryMapping_.cid)
                .build()
                .subscribe(observer)
                .on(AndroidScheduler.mainThread())
                .onError(new ErrorObserver() {
                    @Override
                    public void onError(Throwable error) {
                        // Only logs, so `statusOptions` keeps its previous contents.
                        error.printStackTrace();
                    }
                })
                .observer(list -> {
                    // Delivered on the main thread: once with the current results and again
                    // whenever the matching entries change.
                    activity.loadStatusOptions(list);
                });
    }
    /**
     * The subscriptions are cancelled first, so neither observer writes to `statusOptions` once
     * the activity is gone.
     */
    @Override
    protected void onDestroy() {
        observer.cancel();
        statusObserver.cancel();
        super.onDestroy();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_device, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.id_menu_add:
                RelationDeviceDialog.newInstance(content,formType).show(getSupportFragmentManager(), RelationDeviceDialog.class.getSimpleName());
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
    /**
     * The add item is shown only to a logged-in account holding the add permit for this
     * `formType`. Type 0 checks the account's own permits; types 1 and 2 check the project
     * authorities, or null when there is no project. Other values leave visibility unchanged.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        MenuItem menuAdd = menu.findItem(R.id.id_menu_add);
        if (menuAdd != null) {
            Account account = Account.loadDefault(this);
            if (Account.isLogin(account)) {
                switch (formType){
                    case 0:
                        menuAdd.setVisible(account.checkPermit("hidden_dialog_device_add", true));
                        break;
                    case 1:
                        menuAdd.setVisible(Account.checkPermit(projectInfo == null ? null : projectInfo.getAuthorities(), "oss_qlc_project_device_add", true));
                        break;
                    case 2:
                        menuAdd.setVisible(Account.checkPermit(projectInfo == null ? null : projectInfo.getAuthorities(), "oss_qlc_project_hole_device_add", true));
                        break;
                }
            } else {
                menuAdd.setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Posts a `START` device event on the bus each time the activity comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        RxBus.getInstance().send(new DeviceEvent(DeviceEvent.OPERATION.START));
    }

    /**
     * Hands no device to the `PlatformDeviceSource` caller.
     */
    @Override
    public PlatformDeviceDto getPlatformDevice() {
        return null;
    }

    /**
     * Requests the list again after a save, so changed rows are redrawn from fresh data.
     */
    @Override
    public void onSaveSuccess() {
        reload();
    }

    /**
     * Binds one row per device and runs the row's detail, status-change and delete actions against
     * the enclosing activity's state.
     */
    class DeviceBinder extends ItemViewBinder<PlatformDeviceDto, DeviceBinder.DeviceViewHolder> {
        Context   context;
        public DeviceBinder(Context context) {
            this.context = context;
        }
        /**
         * Performs the same conversion as `loadStatusOptions`, writing into the activity's shared
         * list.
         */
        private void fillStatusOptions(List<DictionaryMapping> list){
            statusOptions.clear();
            for(int k =0,j=list.size();k<j;k++){
                DictionaryMapping mk=list.get(k);
                statusOptions.add(new KeyValue(mk.getCode(),mk.getName()));
            }
        }
        /**
         * Restarts the status subscription, then opens a list choice built from `statusOptions`
         * and the row's current status label. On a choice, the first selected key becomes the
         * device's status and is saved through the presenter. The returned dialog is stored so
         * `onDevicesEmpty` can dismiss it.
         */
        private void showStatusDialog(DeviceViewHolder holder,View view) {
            DeviceBinder dd=this;
            // Cancelling first keeps at most one dialog subscription live, however often the
            // dialog is opened.
            statusObserver.cancel();
            MyApplication.dictionaryMappingBox()
                    .query()
                    .equal(DictionaryMapping_.type, "deviceStatus", QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .order(DictionaryMapping_.cid)
                    .build()
                    .subscribe(statusObserver)
                    .on(AndroidScheduler.mainThread())
                    .onError(new ErrorObserver() {
                        @Override
                        public void onError(Throwable error) {
                            error.printStackTrace();
                        }
                    })
                    .observer(list -> {
                        dd.fillStatusOptions(list);
                    });
            DialogUtils.showListChoice(getSupportFragmentManager(), statusOptions, (String) holder.statusView.getText(), true,
                    new DialogUtils.ListSelectListener<List<KeyValue>>() {
                        @Override
                        public void onListSelected(List<KeyValue> keyValues, BottomSearchDialog m) {
                            dialog=m;
                            // The device tag is set on the button in `onBindViewHolder`.
                            PlatformDeviceDto coverinfo=(PlatformDeviceDto)view.getTag(R.id.open);
                            // Only the first selected entry is used, even if several are chosen.
                            coverinfo.setStatus(keyValues.get(0).key);
                            presenter.saveDevice(coverinfo);
                        }
                    }, true);
        }
        /**
         * `formType` picks the presenter call. The confirmation dialog is passed along with the
         * `content` id and the device id.
         */
        private void deleteDevice(ConfirmDialogFragment dialog, PlatformDeviceDto info){
            switch (formType)
            {
                case 0:
                    presenter.moveDeviceToStation(dialog, content,info.getDeviceId());
                    break;
                case 1:
                    presenter.removeDeviceFromStation(dialog,content,info.getDeviceId());
                    break;
                case 2:
                    presenter.addDeviceToStation(dialog,content,info.getDeviceId());
                    break;
            }
        }
        /**
         * Returns silently when the button carries no device. Otherwise, confirming the dialog
         * forwards the dialog and device to `deleteDevice`.
         */
        private void confirmDelete(final View view) {
            final PlatformDeviceDto info= (PlatformDeviceDto) view.getTag(R.id.open);
            if(info==null)return;
            ConfirmDialogFragment<PlatformDeviceDto> m= ConfirmDialogFragment.newInstance("删除提示","设备将被删除，请向右滑动继续确认",info);
            DeviceBinder i=this;
            m.setListener((dialog, data) -> i.deleteDevice(dialog,data));
            m.show(getSupportFragmentManager(), ConfirmDialogFragment.class.getSimpleName());
        }
        /**
         * One listener is shared by every row. It does nothing unless a logged-in account holds
         * the detail permit. `IpCamera` opens `DeviceInfoActivity`; `WebCamera` opens its URL in
         * the browser only when status is "2" and shows a toast otherwise; any other type shows a
         * toast.
         */
        private View.OnClickListener              detailClickListener             = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Account account = Account.loadDefault(DeviceListActivity.this);
                if (Account.isLogin(account)) {
                    if (account.checkPermit("oss_data_manage_device_detail", true)) {
                        // The device is tagged on the row in `onBindViewHolder`.
                        PlatformDeviceDto device = (PlatformDeviceDto) v.getTag(R.id.layoutContent);
                        if (device != null) {
                            switch (device.getDeviceType()) {
                                case "IpCamera":
                                    DeviceInfoActivity.start(DeviceListActivity.this, device);
                                    break;
                                case "WebCamera":
                                    if ("2".equals(device.getStatus())) {
                                        BrowserActivity.startSimpleBrowserWithOrientation(DeviceListActivity.this, device.getDeviceName(), device.getUrl(), true);
                                    } else {
                                        showToast("设备未在线");
                                    }
                                    break;
                                default:
                                    showToast("正在开发中...");
                                    break;
                            }
                        }
                    }
                }
            }
        };
        /**
         * A null view is skipped, and null or empty text is shown as an empty string.
         */
        void setTextOrEmpty(TextView tv, String text) {
            if (tv != null) {
                text = TextUtils.isEmpty(text) ? "" : text;
                tv.setText(text);
            }
        }

        @Override
        @NonNull
        protected DeviceViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // The view is not attached here because `RecyclerView` adds the row itself.
            final View root = inflater.inflate(R.layout.recycle_item_device_list, parent, false);
            return new DeviceViewHolder(root);
        }

        @Override
        protected void onBindViewHolder(@NonNull DeviceViewHolder holder, @NonNull PlatformDeviceDto device) {
            setTextOrEmpty(holder.deviceNoView, device.getDeviceNo());
            setTextOrEmpty(holder.deviceNameView, device.getDeviceName());
            setTextOrEmpty(holder.deviceTypeView, device.getDeviceTypeLabel());
            holder.itemView.setTag(R.id.layoutContent, device);
            holder.itemView.setOnClickListener(detailClickListener);
            if(device.getStatus()==null){
                device.setStatus("0");
            }
            switch (device.getStatus()) {
                case "2"://"在线":
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setText("在线");
                    holder.statusView.setBackgroundResource(R.drawable.bg_hidden_point_status_on);
                    setTextOrEmpty(holder.labelTimeView, "更新时间");
                    setTextOrEmpty(holder.timeView, device.getLastUpdateTime());
                    break;
                case "1"://"离线":
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setText("离线");
                    holder.statusView.setBackgroundResource(R.drawable.bg_hidden_point_status_off);
                    setTextOrEmpty(holder.labelTimeView, "更新时间");
                    setTextOrEmpty(holder.timeView, device.getLastUpdateTime());
                    break;
                case "0":
                    holder.statusView.setVisibility(View.GONE);
                    setTextOrEmpty(holder.labelTimeView, "更新时间");
                    setTextOrEmpty(holder.timeView, device.getLastUpdateTime());
                    break;
                default:
                    holder.statusView.setVisibility(View.GONE);
                    setTextOrEmpty(holder.labelTimeView, "更新时间");
                    setTextOrEmpty(holder.timeView, device.getLastUpdateTime());
                    break;
            }
            // Tags and listeners are reset on every bind because holders are recycled across
            // devices.
            holder.changeStatusButton.setTag(R.id.open, device);
            holder.changeStatusButton.setOnClickListener(v->{
                showStatusDialog(holder,v);

            });
            holder.deleteButton.setTag(R.id.open, device);
            holder.deleteButton.setOnClickListener(v->{
                    confirmDelete(v);
            });
        }

        /**
         * Looks up the row views once. Button enablement is decided when the holder is created and
         * is not revisited on later binds.
         */
        class DeviceViewHolder extends RecyclerView.ViewHolder {
            /**
             * Hides the `ViewHolder` field of the same name but holds the same row view.
             */
            public  View            itemView;
            private TextView        deviceNoView;
            private TextView        deviceNameView;
            private TextView        deviceTypeView;
            private TextView        labelTimeView;
            private TextView        timeView;
            private TextView        statusView;
            TextView        changeStatusButton;
            TextView        deleteButton;
            public FrameLayout        menuRightLayout;
            public DeviceViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                initViews(itemView);
            }

            void initViews(View v) {
                menuRightLayout = v.findViewById(R.id.smMenuViewRightLayout);
                deviceNoView = v.findViewById(R.id.deviceNo);
                deviceNameView = v.findViewById(R.id.deviceName);
                deviceTypeView = v.findViewById(R.id.deviceType);
                labelTimeView = v.findViewById(R.id.labelTime);
                timeView = v.findViewById(R.id.time);
                statusView = v.findViewById(R.id.status);
                changeStatusButton = v.findViewById(R.id.btnChangeStatus);
                deleteButton = v.findViewById(R.id.btnDelete);
                // Login and permits are read from the default account at creation time. Each
                // `formType` disables both buttons when logged out; otherwise each button follows
                // its own permit.
                Account account = Account.loadDefault(context);
                switch (formType)
                {
                    case 0:
                        if (!Account.isLogin(account)) {
                            changeStatusButton.setEnabled(false);
                            deleteButton.setEnabled(false);
                        } else {
                            changeStatusButton.setEnabled(account.checkPermit("hidden_dialog_device_edit", true));
                            deleteButton.setEnabled(account.checkPermit("hidden_dialog_device_delete", true));
                        }
                        break;
                    case 1:
                        if (!Account.isLogin(account)) {
                            changeStatusButton.setEnabled(false);
                            deleteButton.setEnabled(false);
                        } else {
                            // With no project, null authorities are passed, as in
                            // `onPrepareOptionsMenu`.
                            changeStatusButton.setEnabled(Account.checkPermit(projectInfo==null?null:projectInfo.getAuthorities(), "oss_qlc_project_device_edit", true));
                            deleteButton.setEnabled(Account.checkPermit(projectInfo==null?null:projectInfo.getAuthorities(), "oss_qlc_project_device_delete", true));
                        }
                        break;
                    case 2:
                        if (!Account.isLogin(account)) {
                            changeStatusButton.setEnabled(false);
                            deleteButton.setEnabled(false);
                        } else {
                            changeStatusButton.setEnabled(Account.checkPermit(projectInfo==null?null:projectInfo.getAuthorities(), "oss_qlc_project_hole_device_edit", true));
                            deleteButton.setEnabled(Account.checkPermit(projectInfo==null?null:projectInfo.getAuthorities(), "oss_qlc_project_hole_device_delete", true));
                        }
                        break;
                }


            }

        }
    }
}
