/*
 * Shows all stored map layer settings as a list sorted by name. An ObjectBox query subscription
 * keeps the list live by passing each new result to updateItems on the main thread. Each row's
 * switch field opens the editor when tapped and flips the layer's status from its action button,
 * writing the change back to the box, which refreshes the list. A delete-mode flag, set from the
 * options menu, sends both row gestures to a confirm dialog instead. That dialog removes the
 * layer's file from disk and its record from the box.
 */
package com.synotia.suishenxing.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.app.utils.CacheUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.MapLayerSetting;
import com.synotia.suishenxing.beans.MapLayerSetting_;
import com.kw.forminput.view.FormSwitchField;

import app.view.RxContract;

import io.objectbox.android.AndroidScheduler;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.io.File;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class MapLayerSettingActivity extends BaseActivity {
    /**
     * Intent extra key formed from the simple class name, giving
     * "MapLayerSettingActivity.MapLayerSetting".
     */
    public static final String EXTRA_MAP_LAYER_SETTING = MapLayerSettingActivity.class.getSimpleName() + ".MapLayerSetting";

    /**
     * One adapter serves the activity's whole life; initView registers the binder that maps
     * MapLayerSetting items to rows.
     */
    private MultiTypeAdapter adapter = new MultiTypeAdapter();
    private CustomDialog dialog;

    private RecyclerView recyclerView;
    private View layoutSpace;
    private SwipeToLoadLayout swipeRefreshLayout;
    /**
     * Holds the query subscription so onDestroy can cancel it; otherwise results would keep
     * arriving at a destroyed activity.
     */
    private DataSubscriptionList observer = new DataSubscriptionList();

    /**
     * When true, row taps and switch actions ask to delete instead of editing or toggling;
     * onPrepareOptionsMenu reads it to choose which menu items show.
     */
    private boolean deleteMode;

    private void initView() {

        layoutSpace = findViewById(R.id.layoutSpace);
        // An empty listener still makes the view clickable, so taps on it are consumed here.
        layoutSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setRefreshEnabled(false);
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // True once the last row is visible, e.g. 5 items with last visible position 4.
                // Loading only starts if load-more is enabled, and initView turns it off further
                // down.
                if (lastVisibleItemPosition + 1 == getAdapter(MapLayerSettingActivity.this).getItemCount()) {

                    if (getSwipeRefreshLayout(MapLayerSettingActivity.this).isLoadMoreEnabled() && !getSwipeRefreshLayout(MapLayerSettingActivity.this).isLoadingMore()) {
                        getSwipeRefreshLayout(MapLayerSettingActivity.this).setLoadingMore(true);
                    }
                }
            }
        });
        swipeRefreshLayout.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter.register(MapLayerSetting.class, new MapLayerSettingBinder(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces the whole list and redraws every row; each query result is the full sorted list,
     * not a change set.
     */
    private void updateItems(List<MapLayerSetting> apps) {
        adapter.setItems(apps);
        adapter.notifyDataSetChanged();
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, MapLayerSettingActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_layer_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();

        // The subscription delivers the current result at once and again after each change to the
        // box. Errors are only logged.
        MyApplication.mapLayerSettingBox().query().order(MapLayerSetting_.name).build().subscribe(observer).on(AndroidScheduler.mainThread()).onError(new ErrorObserver() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        }).observer(this::updateItems);
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super so no result is delivered during teardown.
        observer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dhzz_project_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.id_menu_add:
                // Opens the editor for a new layer, passing the same numeric argument as the edit
                // path in the binder.
                MapLayerSettingEditorActivity.startNewWithArea(this, 57344);
                return true;
            case R.id.id_menu_delete:
                deleteMode = true;
                showToast("请选择后，点击确认删除");
                // Makes the system run onPrepareOptionsMenu again, so the visible items follow the
                // new flag.
                MapLayerSettingActivity.this.invalidateOptionsMenu();

                return true;
            case R.id.id_menu_cancel:
                deleteMode = false;
                MapLayerSettingActivity.this.invalidateOptionsMenu();

                return true;
            case R.id.id_menu_confirm:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Each item is null-checked in case the menu lacks it. In normal mode add and delete show
        // and cancel hides; in delete mode this reverses. Confirm stays hidden in both modes.
        MenuItem addItems = menu.findItem(R.id.id_menu_add);
        if (addItems != null) {
            addItems.setVisible(!deleteMode);
        }
        MenuItem deleteItems = menu.findItem(R.id.id_menu_delete);
        if (deleteItems != null) {
            deleteItems.setVisible(!deleteMode);
        }
        MenuItem confirmDelete = menu.findItem(R.id.id_menu_confirm);
        if (confirmDelete != null) {
            confirmDelete.setVisible(false);
        }
        MenuItem cancelDelete = menu.findItem(R.id.id_menu_cancel);
        if (cancelDelete != null) {
            cancelDelete.setVisible(deleteMode);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void addPresenters(List<RxContract.RxView> fragmentList) {

    }

    /**
     * Binds each setting to a row holding one FormSwitchField: the label is the name, the tip is
     * the file size, and the checked state is the status.
     */
    class MapLayerSettingBinder extends ItemViewBinder<MapLayerSetting, MapLayerSettingBinder.ItemViewHolder> {

        Context context;

        public MapLayerSettingBinder(Context context) {
            this.context = context;
        }

        void onFieldValueChanged(FormSwitchField fieldView, String value) {
        }

        /**
         * Row tap: in delete mode it asks to delete, otherwise it opens the editor for this item.
         */
        private void onItemClick(MapLayerSetting item, View view) {
            if (isDeleteMode(MapLayerSettingActivity.this)) {
                confirmDelete(MapLayerSettingActivity.this, item);
            } else {
                MapLayerSettingEditorActivity.startEdit(MapLayerSettingActivity.this, 57344, item);
            }
        }

        /**
         * Updates the switch at once for feedback, then puts the entity; the put fires the query
         * subscription, which resets the whole list with the stored value.
         */
        private void onStatusToggle(MapLayerSetting item, ItemViewHolder holder, View view) {
            if (isDeleteMode(MapLayerSettingActivity.this)) {
                confirmDelete(MapLayerSettingActivity.this, item);
            } else {
                item.setStatus(!item.isStatus());
                FormSwitchField nameField = getNameField(holder);
                nameField.setChecked(item.isStatus());
                MyApplication.mapLayerSettingBox().put(item);
            }
        }

        @Override
        protected void onBindViewHolder(@NonNull ItemViewHolder holder, @NonNull MapLayerSetting item) {
            if (getNameField(holder) != null) {
                // A null or empty name shows as an empty label.
                getNameField(holder).setLabel(TextUtils.isEmpty(item.getName()) ? "" : item.getName());
                // Zero length hides the tip; any other length is shown through
                // CacheUtils.formatSize after a fixed prefix.
                getNameField(holder).setLabelTip(item.getFileLength() == 0 ? "" : "文件大小：" + CacheUtils.formatSize(item.getFileLength()));
                getNameField(holder).setChecked(item.isStatus());
            }

            // Listeners are set again on every bind so a recycled holder acts on the item it now
            // shows, not an earlier one.
            getNameField(holder).setOnClickListener((v) -> onItemClick(item, v));
            getNameField(holder).setOnActionClickListener((v) -> onStatusToggle(item, holder, v));
        }

        @NonNull
        @Override
        protected ItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            View view = inflater.inflate(R.layout.recycle_item_map_layer_setting, parent, false);
            return new ItemViewHolder(view);
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            public View itemView;

            private ConstraintLayout contentLayout;
            private FormSwitchField nameField;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                initViews(itemView);
            }

            void initViews(View itemView) {
                contentLayout = itemView.findViewById(R.id.layoutContent);
                nameField = itemView.findViewById(R.id.name);
            }
        }

        FormSwitchField getNameField(ItemViewHolder holder) {
            return holder.nameField;
        }
    }

    /**
     * Static accessors let listeners and the inner binder read activity state through an explicit
     * instance.
     */
    static MultiTypeAdapter getAdapter(MapLayerSettingActivity activity) {
        return activity.adapter;
    }

    static SwipeToLoadLayout getSwipeRefreshLayout(MapLayerSettingActivity activity) {
        return activity.swipeRefreshLayout;
    }

    static boolean isDeleteMode(MapLayerSettingActivity activity) {
        return activity.deleteMode;
    }

    static void confirmDelete(MapLayerSettingActivity activity, MapLayerSetting item) {
        activity.showDeleteConfirm(item);
    }

    /**
     * The message includes the layer name. The positive button runs deleteSetting and the negative
     * button only closes the dialog.
     */
    private void showDeleteConfirm(MapLayerSetting settings) {
        showConfirmDialog(true, "删除提示", "将删除图层-\"" + settings.getName() + "\"的相关数据，请知晓。", 3,
                "删除", "取消", view -> deleteSetting(settings, view), this::onDeleteCancel, null);
    }

    /**
     * The file is only touched when a path is set and exists. The record is removed whether or not
     * the file delete succeeds, and the box change makes the subscription drop the row. Delete
     * mode stays on afterwards.
     */
    private void deleteSetting(MapLayerSetting setting, View view) {
        if (!TextUtils.isEmpty(setting.getPath())) {
            File file = new File(setting.getPath());
            if (file.exists()) {
                file.delete();
            }
        }
        MyApplication.mapLayerSettingBox().remove(setting);
        dismissDialog();
    }

    /**
     * Closes the dialog and leaves delete mode and the data unchanged.
     */
    private void onDeleteCancel(View view) {
        dismissDialog();
    }
}
