/*
 * A form screen for viewing and editing one station point record, shown as a single header row
 * inside a RecyclerView. Callers open it through static launchers that put a load type in the
 * intent, and onCreate uses that type to build the initial form and a menu state. Every field edit
 * writes back into the form and calls persistDraft, which keeps a JSON copy in shared preferences
 * and, for a logged-in account, a recent-edit row in the CacheBox store. Menu actions switch
 * between viewing and editing, save a draft row keyed by the form id, delete the record, or submit
 * it through the presenter. The presenter reports back through the View2 callbacks, which replace
 * the form and menu state and clear the stored drafts after an upload.
 */
package com.synotia.suishenxing.activity.dz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.amap.api.maps.model.LatLng;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.LocationActivity;
import com.synotia.suishenxing.activity.LocationPickerActivity;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.CacheBox;
import com.synotia.suishenxing.beans.CacheBox_;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.beans.dz.DzStationInfoHeader;
import com.synotia.suishenxing.beans.dz.StationPointDTO;
import com.synotia.suishenxing.mvp.presenter.StationPointPresenter;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.synotia.suishenxing.util.LoadingDialog;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.utils.ImagePickHelper;
import com.kw.forminput.utils.TextFormatter;
import com.kw.forminput.view.FormInputActionField;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import app.contract.StationPointEditContract;
import app.editor.EditableState;
import app.view.RxContract;

import io.objectbox.Property;
import io.objectbox.query.QueryBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class StationPointInfoEditorActivity extends BaseActivity implements EditableState, StationPointEditContract.View2 {
    public static final String EXTRA_FORM = "KEY_FORM";
    public static final String EXTRA_MENU_STATE = "KEY_MENU_STATE";
    public static final String EXTRA_CAN_EDIT = "KEY_CANEDIT";
    public static final String EXTRA_EDITING = "KEY_EDITING";
    /**
     * The key is the class simple name plus a suffix. It is used both as the shared-preferences
     * key for the draft JSON and as the intent extra key for the form passed by openFromCache.
     */
    public static final String CACHE_FORM_KEY = StationPointInfoEditorActivity.class.getSimpleName() + "KEY_FORM_TMP";
    public static final String KEY_LOAD_TYPE = "loadType";
    private final static int BUFFER_SIZE = 1024 * 8;
    private static final List<String> SOURCE_OPTIONS = new ArrayList<String>() {{
        add("拍照");
        add("相册");
    }};
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();
    private View spaceLayout;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    /**
     * The one form the screen edits. refreshUi wraps it in a new header item, and the update
     * methods and persistDraft read and write it, so it must be non-null before refreshUi or
     * persistDraft is called.
     */
    private StationPointDTO stationPoint;
    private List<FileUploadDto> uploadFiles;
    /**
     * canEdit is a per-screen permission, and editing tells whether the fields are currently
     * editable. onPrepareOptionsMenu combines both with the MenuEditState flags to decide which
     * menu items are shown.
     */
    protected boolean canEdit;
    protected boolean editing;
    private StationPointPresenter presenter;
    private SharedPreferences prefs;
    private Gson gson;
    private ImagePickHelper imagePicker;
    //菜单编辑状态
    private MenuEditState menuState;
    /**
     * Set to false in onCreate only when a loadWeb intent carries a menu state. onResume then
     * skips reloading the record from the presenter.
     */
    private boolean autoRefresh = true;

    /**
     * A form without an id cannot be deleted, so only a toast is shown. The confirmation dialog is
     * dismissed in both branches.
     */
    private void deleteStation(View view) {
        if (stationPoint.getId() != null) {
            presenter.delete(stationPoint.getId());
        } else {
            showToast("无法删除");
        }
        dismissDialog();
    }

    /**
     * Reads the draft JSON from the "data" preferences and passes the parsed form in the intent.
     * If the JSON is empty or fails to parse, the form extra is null and onCreate falls back to an
     * empty StationPointDTO.
     */
    public static void openFromCache(Context context) {
        Intent intent = new Intent(context, StationPointInfoEditorActivity.class);
        SharedPreferences prefs = context.getSharedPreferences("data", MODE_PRIVATE);
        StationPointDTO form = null;
        try {
            String json = prefs.getString(CACHE_FORM_KEY, "");
            if (!TextUtils.isEmpty(json)) {
                form = new Gson().fromJson(json, new TypeToken<StationPointDTO>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // "openForCache" makes onCreate read the form from the CACHE_FORM_KEY extra and start in
        // editing mode.
        intent.putExtra(KEY_LOAD_TYPE, "openForCache");
        intent.putExtra(CACHE_FORM_KEY, form);
        context.startActivity(intent);
    }


    /**
     * Passing an empty MenuEditState means onCreate sets autoRefresh to false, so onResume does
     * not reload the record and the passed form is shown as it is.
     */
    public static void openForEdit(Context context, StationPointDTO form) {
        Intent intent = new Intent(context, StationPointInfoEditorActivity.class);
        intent.putExtra(EXTRA_FORM, form);
        intent.putExtra(KEY_LOAD_TYPE, "loadWeb");
        intent.putExtra(EXTRA_MENU_STATE, new MenuEditState());
        context.startActivity(intent);
    }

    /**
     * With a null form, no load type is set. onCreate then starts from an empty StationPointDTO
     * with the default read-only menu state. With a form, no menu state is passed, so autoRefresh
     * stays true and onResume reloads the record by id.
     */
    public static void startForResult(Activity context, int reqCode, StationPointDTO form) {
        Intent intent = new Intent(context, StationPointInfoEditorActivity.class);
        if (form != null) {
            intent.putExtra(EXTRA_FORM, form);
            intent.putExtra(KEY_LOAD_TYPE, "loadWeb");
        }
        context.startActivityForResult(intent, reqCode);
    }

    private void initView() {
        spaceLayout = findViewById(R.id.layoutSpace);
        // Setting a click listener makes the view clickable, so taps on it are consumed and not
        // passed to views behind it.
        spaceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        swipeLayout = findViewById(R.id.swipe_refresh);
        // The swipe layout is used only as a container here; pull-to-refresh is turned off.
        swipeLayout.setRefreshEnabled(false);
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Only DzStationInfoHeader items are registered, which matches refreshUi, which only ever
        // adds header items.
        adapter.register(DzStationInfoHeader.class, new HeaderBinder(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * An inner (non-static) class, so its update methods can call the activity's persistDraft and
     * start activities with the activity as context.
     */
    private class HeaderBinder extends ItemViewBinder<DzStationInfoHeader, HeaderBinder.HeaderViewHolder> {
        Context context;

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            public View rootView;

            //基本信息-字段
            private FormInputField idField;
            private FormInputField serialNoField;
            private FormInputField nameField;
            private FormOptionField typeField;
            private FormOptionField stationStatusField;

            private FormInputField provinceField;
            private FormInputField cityField;
            private FormInputField regionField;
            private FormInputField streetField;
            private FormInputActionField geoLocationField;
            private FormInputField longitudeField;
            private FormInputField latitudeField;

            public HeaderViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                bindViews(itemView);
            }

            private void bindViews(View itemView) {
                idField = itemView.findViewById(R.id.id);
                serialNoField = itemView.findViewById(R.id.serialNo);
                typeField = itemView.findViewById(R.id.type);
                stationStatusField = itemView.findViewById(R.id.stationStatus);
                nameField = itemView.findViewById(R.id.name);
                provinceField = itemView.findViewById(R.id.province);
                cityField = itemView.findViewById(R.id.city);
                regionField = itemView.findViewById(R.id.region);
                streetField = itemView.findViewById(R.id.street);
                geoLocationField = itemView.findViewById(R.id.geoLocation);
                longitudeField = itemView.findViewById(R.id.longitude);
                latitudeField = itemView.findViewById(R.id.latitude);
                // The callback decides whether the location action is shown and sets its label.
                // The click handler in onBindViewHolder later compares that label text to choose
                // between the picker and the viewer.
                geoLocationField.setConfigCallback(new FormInputActionField.ConfigCallback() {

                    @Override
                    public boolean isActionShown(FormInputActionField field, boolean enabled, boolean inputEnable) {
                        if (enabled && inputEnable) {
                            return true;
                        } else {
                            // In read-only mode the action appears only when both coordinates are
                            // present and non-zero. For example, longitude "0" with latitude
                            // "30.5" hides it, while "120.1" and "30.5" show it.
                            return !TextUtils.isEmpty(longitudeField.getText()) && !TextUtils.isEmpty(latitudeField.getText()) && Double.parseDouble(longitudeField.getText()) != 0 && Double.parseDouble(latitudeField.getText()) != 0;
                        }
                    }


                    @Override
                    public boolean isActionAllowed(FormInputActionField field, boolean enabled, boolean inputEnable) {
                        // This label is set as a side effect and also serves as the switch in the
                        // click handler, so the label strings here and there must stay identical.
                        if (enabled && inputEnable) {
                            field.setActionLabel("选择位置");
                        } else {
                            field.setActionLabel("查看位置");
                        }
                        return true;
                    }
                });
            }

            /**
             * 计算页面的加载数据展示
             *
             * @param header
             */
            public void bindDetail(DzStationInfoHeader header) {
                // A header without a detail leaves the fields holding whatever they showed before.
                if (header == null || header.getDetail() == null) {
                    return;
                }
                StationPointDTO detail = header.getDetail();

                FormFieldBinder.setStringText(idField, detail.getId());
                FormFieldBinder.setStringText(serialNoField, detail.getSerialNo());

                FormFieldBinder.setStringText(nameField, detail.getName());
                FormFieldBinder.setOptionText(typeField, detail.getType());
                FormFieldBinder.setOptionText(stationStatusField, detail.getStationStatus());
                FormFieldBinder.setStringText(provinceField, detail.getProvince());
                FormFieldBinder.setStringText(cityField, detail.getCity());
                FormFieldBinder.setStringText(regionField, detail.getRegion());
                FormFieldBinder.setStringText(streetField, detail.getStreet());
                FormFieldBinder.setStringText(geoLocationField, detail.getGeoLocation());
                FormFieldBinder.setDoubleText(longitudeField, detail.getLongitude());
                FormFieldBinder.setDoubleText(latitudeField, detail.getLatitude());

            }

            /**
             * 该页面的可编辑字段
             *
             * @param header
             */
            public void applyEditable(DzStationInfoHeader header) {
                // Only region, geoLocation, longitude and latitude follow the header's editing
                // flag. Every other field stays disabled even while editing, and serialNo is
                // locked through setEditable rather than setViewEnable.
                if (header == null || header.getDetail() == null) {
                    return;
                }
                StationPointDTO form = header.getDetail();

                idField.setViewEnable(false);
                serialNoField.setEditable(false);
                nameField.setViewEnable(false);
                typeField.setViewEnable(false);
                stationStatusField.setViewEnable(false);

                provinceField.setViewEnable(false);
                cityField.setViewEnable(false);
                regionField.setViewEnable(header.isEditing());
                streetField.setViewEnable(false);

                geoLocationField.setViewEnable(header.isEditing());
                longitudeField.setViewEnable(header.isEditing());
                latitudeField.setViewEnable(header.isEditing());
            }
        }

        public HeaderBinder(Context context) {
            this.context = context;
        }

        /**
         * Each update method writes one value into the header's detail and then saves the whole
         * form as a draft. Because text listeners call them, every change to a field triggers a
         * draft write.
         */
        private void updateId(DzStationInfoHeader header, View origin, String id) {
            header.getDetail().setId(id);
            persistDraft();
        }

        private void updateSerialNo(DzStationInfoHeader header, View origin, String serialNo) {
            header.getDetail().setSerialNo(serialNo);
            persistDraft();
        }

        private void updateName(DzStationInfoHeader header, View origin, String station) {
            header.getDetail().setName(station);
            persistDraft();
        }

        private void updateProvince(DzStationInfoHeader header, View origin, String province) {
            header.getDetail().setProvince(province);
            persistDraft();
        }

        private void updateCity(DzStationInfoHeader header, View origin, String city) {
            header.getDetail().setCity(city);
            persistDraft();
        }

        private void updateRegion(DzStationInfoHeader header, View origin, String region) {
            header.getDetail().setRegion(region);
            persistDraft();
        }

        private void updateStreet(DzStationInfoHeader header, View origin, String street) {
            header.getDetail().setStreet(street);
            persistDraft();
        }

        private void updateGeoLocation(DzStationInfoHeader header, View origin, String location) {
            header.getDetail().setGeoLocation(location);
            persistDraft();
        }

        /**
         * Text is parsed into a Double. Empty text clears the value without writing a draft.
         * Numeric text such as "120.5" stores 120.5 and saves the draft. Text that fails to parse
         * stores null and still saves the draft.
         */
        private void updateLongitude(DzStationInfoHeader header, HeaderViewHolder holder, View origin, String value) {
            if (TextUtils.isEmpty(value)) {
                header.getDetail().setLongitude(null);
                // Echoes the raw text back into the field through syncInputText, in the empty
                // branch and after a successful parse.
                FormFieldBinder.syncInputText(holder.longitudeField, value);
                // 清空时不写入草稿
                return;
            } else {
                try {
                    header.getDetail().setLongitude(Double.parseDouble(value));
                    FormFieldBinder.syncInputText(holder.longitudeField, value);
                } catch (Exception e) {
                    header.getDetail().setLongitude(null);
                }
            }
            persistDraft();
        }

        /**
         * Works the same way as updateLongitude, but for latitude.
         */
        private void updateLatitude(DzStationInfoHeader header, final HeaderViewHolder holder, View origin, String value) {
            if (TextUtils.isEmpty(value)) {
                header.getDetail().setLatitude(null);
                FormFieldBinder.syncInputText(holder.latitudeField, value);
                // 清空时不写入草稿
                return;
            } else {
                try {
                    header.getDetail().setLatitude(Double.parseDouble(value));
                    FormFieldBinder.syncInputText(holder.latitudeField, value);
                } catch (Exception e) {
                    header.getDetail().setLatitude(null);
                }
            }
            persistDraft();
        }

        @Override
        protected void onBindViewHolder(@NonNull HeaderViewHolder holder, @NonNull DzStationInfoHeader item) {
            // Values are filled in and editability applied before the listeners are attached. Each
            // listener captures this binding's item, and attaching them replaces any listener left
            // from an earlier binding of the same holder.
            holder.bindDetail(item);
            holder.applyEditable(item);
            holder.idField.setOnTextChangedListener((view, text) -> updateId(item, view, text));
            holder.serialNoField.setOnTextChangedListener((view, text) -> updateSerialNo(item, view, text));

            holder.nameField.setOnTextChangedListener((view, text) -> updateName(item, view, text));
            holder.provinceField.setOnTextChangedListener((view, text) -> updateProvince(item, view, text));
            holder.cityField.setOnTextChangedListener((view, text) -> updateCity(item, view, text));
            holder.regionField.setOnTextChangedListener((view, text) -> updateRegion(item, view, text));
            holder.streetField.setOnTextChangedListener((view, text) -> updateStreet(item, view, text));

            holder.geoLocationField.setOnTextChangedListener((view, text) -> updateGeoLocation(item, view, text));
            holder.longitudeField.setOnTextChangedListener((view, text) -> updateLongitude(item, holder, view, text));
            holder.latitudeField.setOnTextChangedListener((view, text) -> updateLatitude(item, holder, view, text));
            // Runs only when the action is visible, and its label decides the flow: the picker
            // when editing, or the map viewer when read-only.
            holder.geoLocationField.setOnActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FormInputActionField inputField = (FormInputActionField) v;
                    if ("选择位置".equals(inputField.getActionLabel())) {
                        // The request code 61447 is the one onActivityResult checks to apply the
                        // picked location. The current field texts are passed as the starting
                        // point.
                        LocationPickerActivity.start(StationPointInfoEditorActivity.this, 61447, holder.latitudeField.getText(), holder.longitudeField.getText());
                    } else if ("查看位置".equals(inputField.getActionLabel())) {
                        // The map viewer is opened only when both latitude and longitude text are
                        // non-empty; otherwise a toast is shown.
                        if (!TextUtils.isEmpty(holder.latitudeField.getText()) && !TextUtils.isEmpty(holder.longitudeField.getText())) {
                            LocationActivity.startWgs84(StationPointInfoEditorActivity.this, holder.latitudeField.getText(), holder.longitudeField.getText());
                        } else {
                            showToast("经纬度信息不完善，无法查看");
                        }
                    }
                }
            });
        }

        @NonNull
        @Override
        protected HeaderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.layout_station_info_header, parent, false);
            return new HeaderViewHolder(view);
        }
    }

    /**
     * 承载详情信息
     */
    public interface DetailProvider {
        /**
         * The only member of this interface returns the station point form.
         */
        StationPointDTO getDetail();
    }


    /**
     * 取消删除，关闭对话框
     *
     * @param v
     */
    private void cancelDelete(View v) {
        dismissDialog();
    }


    /**
     * The draft row is upserted: an existing row for this id and type gets a new title and data,
     * otherwise a new row is created. Afterwards editing ends, and the form is returned to the
     * caller under EXTRA_FORM before the screen finishes.
     */
    private void saveDraftAndFinish(View v) {
        //保存到草稿箱
        QueryBuilder<CacheBox> builder = MyApplication.cacheBoxBox().query();
        // The draftbox row is matched by the form id together with the type StationPointDTO's
        // simple name. This is the same type key as the StationPointDTO rows used by
        // persistDraft and cleared after upload.
        CacheBox recentEdit = builder.equal(CacheBox_.mapId, stationPoint.getId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(CacheBox_.type, StationPointDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().findFirst();
        // The title shows the serial number, or the placeholder when the serial number is empty.
        // persistDraft titles its recent-edit row by id instead.
        String title = TextFormatter.valueOrDefault(stationPoint.getSerialNo(), "[未填写]");
        if (recentEdit == null) {
            recentEdit = new CacheBox(stationPoint.getId(), StationPointDTO.class.getSimpleName(), title, new Gson().toJson(stationPoint));
            MyApplication.cacheBoxBox().put(recentEdit);
        } else {
            recentEdit.setTitle(title);
            recentEdit.setData(new Gson().toJson(stationPoint));
            MyApplication.cacheBoxBox().put(recentEdit);
        }
        // editing is reset and the UI refreshed before finish. The result carries the current form
        // as a Serializable.
        dismissDialog();
        editing = false;
        refreshUi();
        invalidateOptionsMenu();
        Intent intent = new Intent();
        intent.putExtra(EXTRA_FORM, getStationPoint());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 取消保存，关闭对话框
     *
     * @param v
     */
    private void cancelSave(View v) {
        dismissDialog();
    }

    /**
     * 提交服务器
     *
     * @param v
     */
    private void submitStation(View v) {
        // The dialog is closed right after the save is dispatched, without waiting for its
        // outcome.
        presenter.saveStationPoint(stationPoint);
        dismissDialog();
    }

    /**
     * 取消，不提交服务器
     *
     * @param v
     */
    private void cancelSubmit(View v) {
        dismissDialog();
    }


    /**
     * 更新当前表单内容
     *
     * @param dzDetail
     */
    private void setStationPoint(StationPointDTO dzDetail) {
        // A null form is ignored, so the screen keeps showing the previous one.
        if (dzDetail == null) {
            return;
        }
        this.stationPoint = dzDetail;
        refreshUi();
    }


    /**
     * 持久化缓存数据。存为草稿
     */
    protected void persistDraft() {
        // The preferences draft is written first, and with commit, so it is stored synchronously
        // before the database step. A null form is checked only after this write.
        String json = gson.toJson(stationPoint);
        //暂存
        prefs.edit().putString(CACHE_FORM_KEY, json).commit();
        if (stationPoint == null) {
            return;
        }
        //存入草稿箱
        Account default1 = Account.loadDefault(this);
        // The recent-edit row is kept only for a logged-in account. There is a single such row for
        // this type, matched by the fixed recent-edit mapId, and each call overwrites it.
        if (Account.isLogin(default1)) {
            //更新最近编辑
            QueryBuilder<CacheBox> builder = MyApplication.cacheBoxBox().query();
            CacheBox recentEdit = builder.equal(CacheBox_.type, StationPointDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .equal(CacheBox_.mapId, "最近编辑", QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build().findFirst();
            // The title uses the form id, or the placeholder when the id is empty. For example, id
            // "A12" gives a title of the recent-edit prefix followed by "A12".
            String title = TextFormatter.valueOrDefault(stationPoint.getId(), "[未填写]");
            if (recentEdit == null) {
                recentEdit = new CacheBox("最近编辑", StationPointDTO.class.getSimpleName(), "最近编辑:" + title, json);
                MyApplication.cacheBoxBox().put(recentEdit);
            } else {
                recentEdit.setTitle("最近编辑:" + title);
                recentEdit.setData(json);
                MyApplication.cacheBoxBox().put(recentEdit);
            }
        }
    }


    @Override
    public void showStationPoint(StationPointDTO stationPoint) {

    }


    @Override
    public void showSaveSuccess() {
        // Reports success to a caller that used startForResult and closes the screen without
        // refreshing.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showMenuEditState(MenuEditState menuEditState) {
        if (menuEditState != null) {
            this.menuState = menuEditState;
            // If the server state forbids saving, the local canEdit flag is cleared. Every menu
            // item in onPrepareOptionsMenu requires canEdit, so this hides edit, save, submit and
            // delete.
            if (!menuState.canSave2Server) {
                canEdit = false;
            }
        } else {
            // A null state is replaced by the no-argument MenuEditState. Later menu checks read
            // menuState fields directly, so menuState must not stay null.
            menuState = new MenuEditState();
        }
        invalidateOptionsMenu();
        refreshUi();
    }

    @Override
    public boolean isEditing() {
        return editing;
    }

    @Override
    public void setEditing(boolean editing) {
        this.editing = editing;
    }


    @Override
    protected void addPresenters(List<RxContract.RxView> presenterList) {
        // Registers the presenter with the base class and stores it in the field at the same time.
        // Methods that call presenter depend on this having run.
        presenterList.add(presenter = new StationPointPresenter(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the image picker first, whatever its request code.
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
        // Only the location picker's request code, with an OK result, changes the form.
        if (resultCode == RESULT_OK && requestCode == 61447) {
            Bundle extras = data.getExtras();
            if (extras != null && extras.containsKey("KEY_CONTENT")) {
                LocationInfo locationInfo = (LocationInfo) data.getExtras().getSerializable("KEY_CONTENT");
                if (locationInfo != null) {
                    // The picked location updates the form, then the name is overwritten with the
                    // new geoLocation text. The draft is saved before the UI is rebuilt, so both
                    // hold the new location.
                    stationPoint.updateLocation(locationInfo);
                    //自动覆盖
                    stationPoint.setName(stationPoint.getGeoLocation());
                    persistDraft();
                    setStationPoint(stationPoint);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // canEdit defaults to true and editing to false unless the intent overrides them. Each
        // load-type branch below may override them again.
        canEdit = getIntent().getBooleanExtra(EXTRA_CAN_EDIT, true);
        editing = getIntent().getBooleanExtra(EXTRA_EDITING, false);
        setContentView(R.layout.activity_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = getSharedPreferences("data", Context.MODE_PRIVATE);
        gson = new Gson();
        imagePicker = new ImagePickHelper(this);
        Intent intent = getIntent();
        String type = intent.getStringExtra(KEY_LOAD_TYPE);
        StationPointDTO form = null;
        // A new record is built from intent extras: an id, coordinates parsed by CoordinateUtils,
        // an address and region names. The name defaults to the address, or "" when the address is
        // empty. The new record is saved as a draft at once and opened in editing mode.
        if ("newTable".equals(type)) {
            //新增
            form = new StationPointDTO();
            LatLng latLng = CoordinateUtils.parseLatLng(intent.getStringExtra("KEY_LAT"), intent.getStringExtra("KEY_LNG"));
            form.setId(intent.getStringExtra("KEY_FORM_ID"));
            form.setLongitude(latLng.longitude);
            form.setLatitude(latLng.latitude);
            form.setGeoLocation(intent.getStringExtra("KEY_ADDRESS"));
            form.setProvince(intent.getStringExtra("KEY_PROVINCE"));
            form.setCity(intent.getStringExtra("KEY_CITY"));
            form.setRegion(intent.getStringExtra("KEY_REGION"));
            form.setStreet(intent.getStringExtra("KEY_STREET"));
            form.setName(TextUtils.isEmpty(form.getGeoLocation()) ? "" : form.getGeoLocation());
            //缓存当前表单
            stationPoint = form;
            persistDraft();
            canEdit = true;
            editing = true;
            menuState = new MenuEditState(true, true, false, true, false, false, false);
        } else if ("loadWeb".equals(type)) {
            //加载传入的表单
            form = (StationPointDTO) getIntent().getSerializableExtra(EXTRA_FORM);
            // getExtras is non-null here because the load type itself was read from the extras.
            if (getIntent().getExtras().containsKey(EXTRA_MENU_STATE)) {
                menuState = (MenuEditState) getIntent().getSerializableExtra(EXTRA_MENU_STATE);
                if (menuState != null) {
                    // A passed menu state turns off the reload in onResume. When no state is
                    // passed, the default state is used and autoRefresh stays true.
                    autoRefresh = false;
                }
            } else {
                //默认不可修改进入编辑状态
                menuState = new MenuEditState(false, false, false, true, false, false, false);
            }

        } else if ("openForCache".equals(type)) {
            //从缓存打开的
            form = (StationPointDTO) getIntent().getSerializableExtra(CACHE_FORM_KEY);
            // A form restored from the draft always opens editable and already in editing mode.
            canEdit = true;
            editing = true;
            menuState = new MenuEditState(true, true, false, true, false, false, false);
        }
        // Every path reaches initView and setStationPoint with a non-null form and menu state, so
        // onResume and onPrepareOptionsMenu can use both without checks.
        if (form == null) {
            form = new StationPointDTO();
        }
        if (menuState == null) {
            menuState = new MenuEditState(false, false, false, true, false, false, false);
        }
        // The adapter must be set up before setStationPoint, because setStationPoint calls
        // refreshUi, which fills the adapter.
        initView();
        setStationPoint(form);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Gson gson = new Gson();
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            case R.id.id_delete:
                // Deletion runs only after confirmation. Both dialog buttons end by dismissing the
                // dialog.
                showDualDialog(true, null, "是否继续删除？", "删除", "取消",
                        view -> deleteStation(view), view -> cancelDelete(view));
                break;
            case R.id.id_edit:
                // Entering edit mode only flips the flag. refreshUi then rebuilds the header so
                // applyEditable enables the editable fields, and the menu is rebuilt to swap edit
                // and delete for save and submit.
                editing = true;
                refreshUi();
                invalidateOptionsMenu();
                break;
            case R.id.id_save:
                // Saving to the draft box also ends editing and closes the screen, as
                // saveDraftAndFinish finishes the activity.
                showDualDialog(true, "提示", "保存到本地草稿箱,然后退出编辑?", "保存到草稿箱", "关闭", view -> saveDraftAndFinish(view), view -> cancelSave(view));
                break;
            case R.id.id_save_to_server:
                //提交服务器
                try {
                    // valid returns an error message or an empty value. A non-empty message is
                    // shown as a toast, and the confirmation dialog is skipped.
                    String valid = stationPoint.valid();
                    Calendar.getInstance();
                    if (!TextUtils.isEmpty(valid)) {
                        showToast(valid);
                        return true;
                    }
                    showDualDialog(true, "提交提示", "请谨慎进行数据提交，是否继续？", "提交", "取消", view -> submitStation(view), view -> cancelSubmit(view));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem editMenu = menu.findItem(R.id.id_edit);
        if (editMenu != null) {
            // Edit shows only outside editing, when both the server state and the local flag allow
            // editing. For example, menuState.canEdit true, canEdit true and editing false show
            // it.
            editMenu.setVisible(menuState.canEdit && canEdit && !editing);
        }
        MenuItem submit = menu.findItem(R.id.id_save_to_server);
        if (submit != null) {
            // Submit needs the same permissions plus canSave2Server, and shows only while editing.
            submit.setVisible(menuState.canSave2Server && menuState.canEdit && canEdit && editing);
        }
        MenuItem save = menu.findItem(R.id.id_save);
        if (save != null) {
            // The draft save depends only on the local flags, not on menuState.
            save.setVisible(canEdit && editing);
        }
        MenuItem delete = menu.findItem(R.id.id_delete);
        if (delete != null) {
            // Delete also requires canDelete and shows only outside editing, so edit and delete
            // appear together and save and submit appear together.
            delete.setVisible(menuState.canDelete && menuState.canEdit && canEdit && !editing);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The record is reloaded on every resume, as long as the form has an id and autoRefresh
        // was not turned off by a passed menu state. A new or empty form with no id is never
        // fetched.
        if (!TextUtils.isEmpty(stationPoint.getId()) && autoRefresh) {
            presenter.loadStationPoint(stationPoint.getId());
        }
    }

    @Override
    public void showStationPointEdit(StationPointDTO form, MenuEditState menuEditState) {
        // A success dialog is shown after an upload. The draft copies are then removed.
        new LoadingDialog.Builder(this)
                .setTipText("请稍候")
                .setSecondaryText("成功上传到云")
                .setBitmapRes(R.drawable.qq_refresh_success)
                .setCancelable(false)
                .create()
                .showEmptyDelayed(1000L);
        //移除缓存草稿
        prefs.edit().remove(CACHE_FORM_KEY).apply();
        // The CacheBox rows are removed only for a logged-in account, and only rows whose
        // updateUser is that account: first the draft keyed by the uploaded form's id, then the
        // single recent-edit row.
        Account account = Account.loadDefault(this);
        if (Account.isLogin(account)) {
            MyApplication.cacheBoxBox().query().equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE).equal(CacheBox_.type, StationPointDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE).equal(CacheBox_.mapId, form.getId(), QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove();
            MyApplication.cacheBoxBox().query().equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE).equal(CacheBox_.type, StationPointDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE).equal(CacheBox_.mapId, "最近编辑", QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove();
        }
        setResult(RESULT_OK);
        this.editing = false;
        this.canEdit = true;
        // The menu state from the server replaces the current one as is; showMenuEditState is not
        // called here, so its canSave2Server rule is not applied.
        this.menuState = menuEditState;
        refreshUi();
        invalidateOptionsMenu();
        // The returned form replaces the current one and triggers another refreshUi. A null form
        // leaves the previous one on screen.
        setStationPoint(form);
    }

    /**
     * 刷新当前页面,构造去需要展示的viewItem
     */
    protected void refreshUi() {
        // Returns without changes until a form is set. This keeps early calls from
        // onActivityResult or the menu handlers harmless.
        if (adapter == null || stationPoint == null) {
            return;
        }
        // A new header is built on every call, so the binder always sees the current form and
        // editing flag.
        List<Object> newItems = new ArrayList<>();
        //header
        DzStationInfoHeader stationInfoHeader = new DzStationInfoHeader(stationPoint);
        stationInfoHeader.setEditing(editing);
        newItems.add(stationInfoHeader);
        // The adapter's own list is updated in place: items are replaced by index, extra ones are
        // appended, and the tail is trimmed. With one header this replaces index 0 and leaves a
        // list of size one.
        List<Object> items = (List<Object>) adapter.getItems();
        if (items == null || items.isEmpty()) {
            adapter.setItems(newItems);
        } else {
            for (int i = 0; i < newItems.size(); i++) {
                if (i < items.size()) {
                    //替换
                    items.set(i, newItems.get(i));
                } else {
                    //新增
                    items.add(newItems.get(i));
                }
            }
            while (newItems.size() < items.size()) {
                //删除
                items.remove(items.size() - 1);
            }
        }
        // A full rebind follows, so bindDetail and applyEditable run again with the new header.
        adapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    /**
     * Exposes the form as Serializable so it can be put into the result intent.
     */
    protected Serializable getStationPoint() {
        return stationPoint;
    }
}
