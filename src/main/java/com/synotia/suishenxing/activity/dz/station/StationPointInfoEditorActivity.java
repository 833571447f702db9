/*
 * Edits a single StationPointDTO, shown as one DzStationInfoHeader row in a RecyclerView. onCreate
 * chooses the source of the record from the loadType extra: a new record built from location
 * extras, a record passed in with an optional MenuEditState, or a saved draft. refreshView
 * rebuilds the row from the shared station and the editing flag, and onPrepareOptionsMenu shows
 * actions from menuState, editable and editing. Every field change in the binder writes into the
 * station and calls persistCache. Menu actions go through confirmation dialogs to the local draft
 * box or to the presenter, and showStationPointEdit clears the cached copies after a successful
 * upload.
 */
package com.synotia.suishenxing.activity.dz.station;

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
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kw.forminput.utils.DensityUtils;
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

import io.objectbox.query.QueryBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import app.editor.EditableState;

import app.view.RxContract;

import app.contract.StationPointEditContract;

public class StationPointInfoEditorActivity extends BaseActivity implements EditableState, StationPointEditContract.View2 {

  public static final String FORM_KEY = "KEY_FORM";
  public static final String MENU_STATE_KEY = "KEY_MENU_STATE";
  public static final String CAN_EDIT_KEY = "KEY_CANEDIT";
  public static final String EDITING_KEY = "KEY_EDITING";

  /**
   * Preference key for the draft JSON written by persistCache; openFromCache reuses it as the
   * intent extra key that carries the parsed draft.
   */
  public static final String CACHE_FORM_KEY = StationPointInfoEditorActivity.class.getSimpleName() + "KEY_FORM_TMP";
  public static final String LOAD_TYPE_KEY = "loadType";

  private static final int REQUEST_CODE = 8192;

  private static final List<String> PICK_OPTIONS = new ArrayList<String>() {{
    add("拍照");
    add("相册");
  }};

  private SharedPreferences preferences;
  private Gson gson;
  private MultiTypeAdapter adapter = new MultiTypeAdapter();
  private ImagePickHelper imagePicker;
  private SwipeToLoadLayout swipeLayout;
  private RecyclerView recyclerView;
  private StationPointDTO station;
  /**
   * editable decides whether editing is allowed at all, and editing is the current mode;
   * onPrepareOptionsMenu combines both, and editing is copied into each header so the fields
   * enable or disable with it.
   */
  protected boolean editable;
  protected boolean editing;
  private View spaceView;
  private StationPointPresenter presenter;
  private MenuEditState menuState;
  private List<FileUploadDto> uploadFiles;
  /**
   * When true, onResume reloads the station from the presenter whenever it has an id; only the
   * loadWeb path clears it, and only when a non-null menu state was passed in.
   */
  private boolean refreshOnResume = true;

  /**
   * If the key is missing, empty or fails to parse, cached stays null and onCreate falls back to a
   * blank StationPointDTO; either way the screen opens in editing mode.
   */
  public static void openFromCache(Context context) {
    SharedPreferences data = context.getSharedPreferences("data", Context.MODE_PRIVATE);
    StationPointDTO cached = null;
    try {
      String remark = data.getString(CACHE_FORM_KEY, "");
      if (!TextUtils.isEmpty(remark)) {

        cached = new Gson().fromJson(remark, new TypeToken<StationPointDTO>() {
        }.getType());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    Intent intent = new Intent(context, StationPointInfoEditorActivity.class);
    intent.putExtra(LOAD_TYPE_KEY, "openForCache");
    intent.putExtra(CACHE_FORM_KEY, cached);
    context.startActivity(intent);
  }

  /**
   * The fresh MenuEditState passed here makes onCreate use this state and switch off the reload on
   * resume.
   */
  public static void openForEdit(Context context, StationPointDTO station) {
    Intent intent = new Intent(context, StationPointInfoEditorActivity.class);
    intent.putExtra(FORM_KEY, station);
    intent.putExtra(LOAD_TYPE_KEY, "loadWeb");
    intent.putExtra(MENU_STATE_KEY, new MenuEditState());
    context.startActivity(intent);
  }

  /**
   * With a null station no loadType is set, so onCreate builds a blank record with the default
   * read-only menu state.
   */
  public static void openForResult(Activity activity, int requestCode, StationPointDTO station) {
    Intent intent = new Intent(activity, StationPointInfoEditorActivity.class);
    if (station != null) {
      intent.putExtra(FORM_KEY, station);
      intent.putExtra(LOAD_TYPE_KEY, "loadWeb");
    }
    activity.startActivityForResult(intent, requestCode);
  }

  private void initView() {
    spaceView = findViewById(R.id.layoutSpace);
    spaceView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //吞噬点击事件
      }
    });
    swipeLayout = findViewById(R.id.swipe_refresh);
    // Pull-to-refresh is switched off; the swipe layout only hosts the list.
    swipeLayout.setRefreshEnabled(false);
    recyclerView = findViewById(R.id.swipe_target);
    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    // Only DzStationInfoHeader is registered, so refreshView must add nothing but that type.
    adapter.register(DzStationInfoHeader.class, new StationInfoHeaderBinder(this));
    recyclerView.setAdapter(adapter);
  }


  /**
   * Confirmation-dialog callback: a record without an id shows a toast instead of calling the
   * presenter, and the dialog is dismissed in both cases.
   */
  private void deleteStation(View view) {
    if (station.getId() != null) {
      presenter.delete(station.getId());
    } else {
      showToast("无法删除");
    }
    dismissDialog();
  }

  private void cancelDelete(View view) {
    dismissDialog();
  }

  /**
   * A null argument is ignored, so the current station and view stay as they are.
   */
  private void setStation(StationPointDTO station) {
    if (station == null) {
      return;
    }
    this.station = station;
    refreshView();

  }

  /**
   * Upserts the draft-box CacheBox matched by station id and class simple name, titled with the
   * serial number or "[未填写]" and holding the station JSON. It then leaves editing, returns the
   * station with RESULT_OK and finishes.
   */
  private void saveToCache(View view) {
    QueryBuilder<CacheBox> cacheBoxQuery = MyApplication.cacheBoxBox().query();
    CacheBox first = cacheBoxQuery.equal(CacheBox_.mapId, station.getId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
            .equal(CacheBox_.type, StationPointDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build().findFirst();
    String remark = TextFormatter.valueOrDefault(station.getSerialNo(), "[未填写]");
    if (first == null) {
      CacheBox cacheBox = new CacheBox(station.getId(), StationPointDTO.class.getSimpleName(), remark, new Gson().toJson(station));
      MyApplication.cacheBoxBox().put(cacheBox);
    } else {
      first.setTitle(remark);
      first.setData(new Gson().toJson(station));
      MyApplication.cacheBoxBox().put(first);
    }

    dismissDialog();
    editing = false;
    refreshView();
    invalidateOptionsMenu();
    Intent intent = new Intent();
    intent.putExtra(FORM_KEY, getStation());
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * Returned as Serializable so it can go straight into Intent.putExtra.
   */
  protected Serializable getStation() {
    return station;
  }

  //弹窗中按钮
  private void cancelSave(View view) {
    dismissDialog();
  }

  @Override
  public void showStationPoint(StationPointDTO data) {
  }

  @Override
  public void showSaveSuccess() {
    setResult(RESULT_OK);
    finish();
  }

  /**
   * Hands the station to the presenter and closes the dialog immediately, without waiting for the
   * outcome.
   */
  private void uploadStation(View view) {
    presenter.saveStationPoint(station);
    dismissDialog();
  }

  private void cancelUpload(View view) {
    dismissDialog();
  }

  /**
   * A state that forbids saving to the server also clears editable, which hides every action that
   * needs editable. A null state falls back to a default MenuEditState.
   */
  @Override
  public void showMenuEditState(MenuEditState menuEditState) {
    if (menuEditState != null) {
      menuState = menuEditState;
      if (!menuEditState.canSave2Server) {
        editable = false;
      }
    } else {
      menuState = new MenuEditState();
    }
    invalidateOptionsMenu();
    refreshView();
  }


  @Override
  protected void addPresenters(List<RxContract.RxView> views) {
    // Assigns the presenter field in the same step that registers it with the base activity.
    views.add(presenter = new StationPointPresenter(this));
  }

  /**
   * Called after every field change. It keeps two copies: the preference JSON that openFromCache
   * reads back, and, for a logged-in account, one CacheBox whose mapId is "最近编辑". That CacheBox is
   * overwritten on each call and titled with the station id, or "[未填写]" when the id is empty.
   */
  protected void persistCache() {
    //保持缓存
    String json = gson.toJson(station);
    // commit writes synchronously, and it runs on every text change routed through the binder.
    preferences.edit().putString(CACHE_FORM_KEY, json).commit();

    if (station == null) {
      return;
    }

    Account account = Account.loadDefault(this);
    //保存缓存台帐
    if (Account.isLogin(account)) {
      QueryBuilder<CacheBox> cacheBoxQuery = MyApplication.cacheBoxBox().query();
      CacheBox first = cacheBoxQuery
              .equal(CacheBox_.type, StationPointDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
              .equal(CacheBox_.mapId, "最近编辑", QueryBuilder.StringOrder.CASE_SENSITIVE)
              .build().findFirst();
      String remark = TextFormatter.valueOrDefault(station.getId(), "[未填写]");
      if (first == null) {
        CacheBox cacheBox = new CacheBox("最近编辑", StationPointDTO.class.getSimpleName(), "最近编辑:" + remark, json);
        MyApplication.cacheBoxBox().put(cacheBox);
      } else {
        first.setTitle("最近编辑:" + remark);
        first.setData(json);
        MyApplication.cacheBoxBox().put(first);
      }
    }


  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (imagePicker != null) {
      imagePicker.onActivityResult(requestCode, resultCode, data);
    }
    // 61447 is the request code that the geoLocation action passes to LocationPickerActivity. The
    // picked LocationInfo arrives under "KEY_CONTENT", updates the station, is cached, and the row
    // is redrawn through setStation.
    if (resultCode == RESULT_OK && requestCode == 61447) {
      if (data.getExtras() != null && data.getExtras().containsKey("KEY_CONTENT")) {
        LocationInfo locationInfo = (LocationInfo) data.getExtras().getSerializable("KEY_CONTENT");
        if (locationInfo != null) {
          station.updateLocation(locationInfo);
          showToast("请自行修改名称");
          persistCache();
          setStation(station);
        }
      }

    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // Defaults to editable but not editing, unless the launching intent says otherwise.
    editable = getIntent().getBooleanExtra(CAN_EDIT_KEY, true);
    editing = getIntent().getBooleanExtra(EDITING_KEY, false);
    setContentView(R.layout.activity_list);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    preferences = getSharedPreferences("data", Context.MODE_PRIVATE);
    gson = new Gson();
    imagePicker = new ImagePickHelper(this);
    StationPointDTO station = null;
    Intent intent = getIntent();
    String loadType = intent.getStringExtra(LOAD_TYPE_KEY);
    // A new record takes its id, coordinates and address parts from KEY_* extras, and its name
    // defaults to the address or "". It is cached at once and opened in editing mode.
    if ("newTable".equals(loadType)) {
      //新建上报
      station = new StationPointDTO();
      LatLng latLng = CoordinateUtils.toLatLng(intent.getStringExtra("KEY_LAT"), intent.getStringExtra("KEY_LNG"));
      station.setId(intent.getStringExtra("KEY_FORM_ID"));
      station.setLongitude(latLng.longitude);
      station.setLatitude(latLng.latitude);
      station.setGeoLocation(intent.getStringExtra("KEY_ADDRESS"));
      station.setProvince(intent.getStringExtra("KEY_PROVINCE"));
      station.setCity(intent.getStringExtra("KEY_CITY"));
      station.setRegion(intent.getStringExtra("KEY_REGION"));
      station.setStreet(intent.getStringExtra("KEY_STREET"));
      station.setName(TextUtils.isEmpty(station.getGeoLocation()) ? "" : station.getGeoLocation());
      this.station = station;
      persistCache();
      editable = true;
      editing = true;
      menuState = new MenuEditState(true, true, false, true, false, false, false);
    } else if ("loadWeb".equals(loadType)) {
      // getExtras is dereferenced directly here; the extras already exist because loadType was
      // read from them.
      station = (StationPointDTO) getIntent().getSerializableExtra(FORM_KEY);
      if (getIntent().getExtras().containsKey(MENU_STATE_KEY)) {
        menuState = (MenuEditState) getIntent().getSerializableExtra(MENU_STATE_KEY);
        if (menuState != null) {
          refreshOnResume = false;
        }
      } else {
        // Without a passed menu state the default state is used and refreshOnResume stays true, so
        // onResume asks the presenter for the record.
        menuState = new MenuEditState(false, false, false, true, false, false, false);
      }
    } else if ("openForCache".equals(loadType)) {
      //点击草稿箱里十保存的对象来编辑
      station = (StationPointDTO) getIntent().getSerializableExtra(CACHE_FORM_KEY);
      editable = true;
      editing = true;
      menuState = new MenuEditState(true, true, false, true, false, false, false);
    }

    // Every later step reads station without a null check, so a blank record is substituted here.
    if (station == null) {
      station = new StationPointDTO();
    }
    if (menuState == null) {
      menuState = new MenuEditState(false, false, false, true, false, false, false);
    }
    // initView registers the header binder before setStation pushes the first item to the adapter.
    initView();
    setStation(station);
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
        finish();
        return true;
      case R.id.id_delete:
        // The dialog callbacks are method references that take the clicked View, matching the
        // private handlers above.
        showDualDialog(true, null, "是否继续删除？",
                "删除", "取消",
                this::deleteStation, this::cancelDelete);
        break;
      case R.id.id_edit:
        this.editing = true;
        refreshView();
        invalidateOptionsMenu();
        break;

      case R.id.id_save:
        showDualDialog(true, "提示"
                , "保存到本地草稿箱,然后退出编辑?"
                , "保存到草稿箱"
                , "关闭"
                , this::saveToCache
                , this::cancelSave);
        break;
      case R.id.id_save_to_server:
        try {
          // valid returns a message when the record is incomplete; a non-empty message is shown as
          // a toast and no confirmation dialog opens.
          String valid = station.valid();
          Calendar cal = Calendar.getInstance();
          if (!TextUtils.isEmpty(valid)) {
            showToast(valid);
            return true;
          }
          showDualDialog(true, "提交提示"
                  , "请谨慎进行数据提交，是否继续？"
                  , "提交"
                  , "取消"
                  , this::uploadStation
                  , this::cancelUpload);

        } catch (Exception e) {
          e.printStackTrace();
        }
        break;


    }
    // Handled items other than home and a failed validation still fall through to the superclass.
    return super.onOptionsItemSelected(item);
  }

  /**
   * Example: with canEdit true and editable true, before editing, edit shows and delete shows if
   * canDelete is set; once edit is tapped, save shows and upload shows if canSave2Server is set,
   * while edit and delete hide. Save depends only on editable and editing.
   */
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    MenuItem iEdit = menu.findItem(R.id.id_edit);
    if (iEdit != null) {
      iEdit.setVisible(menuState.canEdit && editable && !editing);
    }
    MenuItem sendAction = menu.findItem(R.id.id_save_to_server);
    if (sendAction != null) {
      sendAction.setVisible(menuState.canSave2Server && menuState.canEdit && editable && editing);
    }

    MenuItem saveItem = menu.findItem(R.id.id_save);
    if (saveItem != null) {
      saveItem.setVisible(editable && editing);
    }

    MenuItem deleteItem = menu.findItem(R.id.id_delete);
    if (deleteItem != null) {
      deleteItem.setVisible(menuState.canDelete && menuState.canEdit && editable && !editing);
    }

    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // station is never null here because onCreate always sets one.
    if (!TextUtils.isEmpty(station.getId()) && refreshOnResume) {
      presenter.loadStationPoint(station.getId());
    }
  }

  /**
   * Presenter callback after a successful upload. It shows a success notice, removes the draft
   * preference and, for a logged-in user, deletes that user's CacheBox entries for this id and for
   * "最近编辑". It then returns to view mode with the server's menu state and shows the returned
   * station.
   */
  @Override
  public void showStationPointEdit(StationPointDTO station, MenuEditState menuState) {
    //上传到云端提示
    new LoadingDialog.Builder(this).setTipText("请稍候").setSecondaryText("成功上传到云")
            .setBitmapRes(R.drawable.qq_refresh_success)
            .setCancelable(false).create().showEmptyDelayed(1000L);
    preferences.edit().remove(CACHE_FORM_KEY).apply();
    Account account = Account.loadDefault(this);
    if (Account.isLogin(account)) {
      QueryBuilder<CacheBox> cacheBoxQuery = MyApplication.cacheBoxBox().query();
      // Both removals also filter on updateUser, so they only delete entries whose updateUser
      // equals the current account's user id.
      cacheBoxQuery.equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
              .equal(CacheBox_.type, StationPointDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
              .equal(CacheBox_.mapId, station.getId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
              .build().remove();
      MyApplication.cacheBoxBox().query()
              .equal(CacheBox_.updateUser, account.getUserId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
              .equal(CacheBox_.type, StationPointDTO.class.getSimpleName(), QueryBuilder.StringOrder.CASE_SENSITIVE)
              .equal(CacheBox_.mapId, "最近编辑", QueryBuilder.StringOrder.CASE_SENSITIVE)
              .build().remove();
    }
    setResult(RESULT_OK);
    editing = false;
    editable = true;
    this.menuState = menuState;
    refreshView();
    invalidateOptionsMenu();
    setStation(station);
  }

  /**
   * Builds a one-item list from the station and the editing flag. oldItems is the adapter's own
   * list, so overwriting or appending in place, then trimming any extra tail, updates the adapter
   * directly. Example: one old header and one new header means index 0 is replaced and nothing is
   * removed. The full notify rebinds the row, which reattaches every listener to the new header.
   */
  protected void refreshView() {
    if (adapter == null || station == null) {
      return;
    }

    List<Object> items = new ArrayList<>();
    DzStationInfoHeader tableInfoHeader = new DzStationInfoHeader(station);
    tableInfoHeader.setEditing(editing);
    items.add(tableInfoHeader);
    List oldItems = adapter.getItems();
    if (oldItems == null || oldItems.isEmpty()) {
      adapter.setItems(items);
    } else {
      for (int i = 0; i < items.size(); i++) {
        if (i < oldItems.size()) {
          //更新item列表
          oldItems.set(i, items.get(i));
        } else {
          oldItems.add(items.get(i));
        }
      }

      while (items.size() < oldItems.size()) {
        oldItems.remove(oldItems.size() - 1);
      }
    }
    adapter.notifyDataSetChanged();
    invalidateOptionsMenu();

  }

  @Override
  public boolean isEditing() {
    return editing;
  }

  /**
   * Only stores the flag; the caller has to run refreshView and invalidateOptionsMenu for the
   * fields and menu to follow.
   */
  @Override
  public void setEditing(boolean editing) {
    //设置是否可编辑
    this.editing = editing;
  }

  public interface StationDetailProvider {

    StationPointDTO getDetail();
  }

  /**
   * An inner class, so its handlers can call the activity's persistCache and showToast; context is
   * the activity passed in initView.
   */
  class StationInfoHeaderBinder extends ItemViewBinder<DzStationInfoHeader, StationInfoHeaderBinder.StationInfoHeaderHolder> {

    public StationInfoHeaderBinder(Context context) {
      this.context = context;
    }

    Context context;

    @NonNull
    @Override
    protected StationInfoHeaderHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
      View view = inflater.inflate(R.layout.layout_station_info_header, parent, false);
      return new StationInfoHeaderHolder(view);
    }

    /**
     * Each text handler writes one property into the header's StationPointDTO and then persists
     * the cache.
     */
    private void onNameChanged(DzStationInfoHeader data, View view, String text) {
      data.getDetail().setName(text);
      persistCache();
    }

    private void onIdChanged(DzStationInfoHeader role, View view, String text) {
      role.getDetail().setId(text);
      persistCache();
    }

    private void onProvinceChanged(DzStationInfoHeader role, View view, String text) {
      role.getDetail().setProvince(text);
      persistCache();
    }

    private void onCityChanged(DzStationInfoHeader role, View view, String text) {
      role.getDetail().setCity(text);
      persistCache();
    }

    private void onSerialNoChanged(DzStationInfoHeader role, View view, String text) {
      role.getDetail().setSerialNo(text);
      persistCache();
    }

    private void onRegionChanged(DzStationInfoHeader role, View view, String text) {
      role.getDetail().setRegion(text);
      persistCache();
    }

    private void onStreetChanged(DzStationInfoHeader role, View view, String text) {
      role.getDetail().setStreet(text);
      persistCache();
    }

    private void onGeoLocationChanged(DzStationInfoHeader role, View view, String text) {
      role.getDetail().setGeoLocation(text);
      persistCache();
    }

    /**
     * Example: "120.5" stores 120.5, syncs the text and persists. "abc" stores null and persists
     * without syncing. An empty text stores null and syncs, but returns before persisting.
     */
    private void onLongitudeChanged(DzStationInfoHeader station, StationInfoHeaderHolder header, View view, String text) {
      if (TextUtils.isEmpty(text)) {
        station.getDetail().setLongitude(null);
        FormFieldBinder.syncInputText(header.longitudeField, text);
        return;
      } else {
        try {
          double value = Double.parseDouble(text);
          station.getDetail().setLongitude(value);

          FormFieldBinder.syncInputText(header.longitudeField, text);
        } catch (Exception e) {
          station.getDetail().setLongitude(null);
        }
      }

      persistCache();
    }

    private void onLatitudeChanged(DzStationInfoHeader station, StationInfoHeaderHolder header, View view, String text) {
      if (TextUtils.isEmpty(text)) {
        station.getDetail().setLatitude(null);
        FormFieldBinder.syncInputText(header.latitudeField, text);
        return;
      } else {
        try {
          double value = Double.parseDouble(text);
          station.getDetail().setLatitude(value);
          FormFieldBinder.syncInputText(header.latitudeField, text);
        } catch (Exception e) {
          station.getDetail().setLatitude(null);
        }
      }
      persistCache();
    }

    /**
     * Listeners are set on every bind because refreshView supplies a new header each time, and the
     * lambdas capture that header.
     */
    @Override
    protected void onBindViewHolder(@NonNull StationInfoHeaderHolder holder, @NonNull DzStationInfoHeader role) {
      holder.fillFields(role);
      holder.applyEditState(role);
      holder.idField.setOnTextChangedListener((v, text) -> onIdChanged(role, v, text));
      holder.serialNoField.setOnTextChangedListener((v, text) -> onSerialNoChanged(role, v, text));
      holder.nameField.setOnTextChangedListener((v, text) -> onNameChanged(role, v, text));
      holder.provinceField.setOnTextChangedListener((v, text) -> onProvinceChanged(role, v, text));
      holder.cityField.setOnTextChangedListener((v, text) -> onCityChanged(role, v, text));
      holder.regionField.setOnTextChangedListener((v, text) -> onRegionChanged(role, v, text));
      holder.streetField.setOnTextChangedListener((v, text) -> onStreetChanged(role, v, text));
      holder.geoLocationField.setOnTextChangedListener((v, text) -> onGeoLocationChanged(role, v, text));
      holder.longitudeField.setOnTextChangedListener((v, text) -> onLongitudeChanged(role, holder, v, text));

      holder.latitudeField.setOnTextChangedListener((v, text) -> onLatitudeChanged(role, holder, v, text));

      // One opener serves both coordinate fields; the dialog writes back into whichever field was
      // clicked.
      View.OnClickListener longLatActionClickListener = new LatLngInputDialogOpener(this);
      holder.latitudeField.setOnActionClickListener(longLatActionClickListener);
      holder.longitudeField.setOnActionClickListener(longLatActionClickListener);
      holder.geoLocationField.setOnActionClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          FormInputActionField field = (FormInputActionField) v;
          // The label compared here is set by the geoLocation config callback in isActionAllowed:
          // "选择位置" opens the picker with request code 61447, "查看位置" opens the viewer.
          if ("选择位置".equals(field.getActionLabel())) {
            LocationPickerActivity.start(StationPointInfoEditorActivity.this, 61447, holder.latitudeField.getText(), holder.longitudeField.getText());
          } else if ("查看位置".equals(field.getActionLabel())) {
            // The viewer needs both coordinate texts to be non-empty.
            if (!TextUtils.isEmpty(holder.latitudeField.getText()) && !TextUtils.isEmpty(holder.longitudeField.getText())) {
              LocationActivity.startWgs84(StationPointInfoEditorActivity.this, holder.latitudeField.getText(), holder.longitudeField.getText());
            } else {
              showToast("经纬度信息不完善，无法查看");
            }
          }

        }
      });


    }

    class StationInfoHeaderHolder extends RecyclerView.ViewHolder {
      private FormInputField idField;

      private FormInputField serialNoField;
      private FormInputField nameField;
      private FormOptionField typeField;
      private FormOptionField statusField;
      private FormInputField provinceField;
      private FormInputField cityField;
      private FormInputField regionField;
      private FormInputField streetField;
      private FormInputActionField geoLocationField;
      private LinearLayout latLngLayout;
      private FormInputActionField longitudeField;
      private FormInputActionField latitudeField;

      private LinearLayout latLngLayout2;
      public View rootView;

      public StationInfoHeaderHolder(@NonNull View itemView) {
        super(itemView);
        rootView = itemView;
        bindViews(itemView);
      }

      private void bindViews(@NonNull View itemView) {
        idField = itemView.findViewById(R.id.id);
        serialNoField = itemView.findViewById(R.id.serialNo);
        typeField = itemView.findViewById(R.id.type);
        statusField = itemView.findViewById(R.id.stationStatus);
        nameField = itemView.findViewById(R.id.name);
        provinceField = itemView.findViewById(R.id.province);
        cityField = itemView.findViewById(R.id.city);
        regionField = itemView.findViewById(R.id.region);
        streetField = itemView.findViewById(R.id.street);
        geoLocationField = itemView.findViewById(R.id.geoLocation);
        latLngLayout = itemView.findViewById(R.id.layoutLatLng);
        latLngLayout2 = itemView.findViewById(R.id.layoutLatLng2);

        // On screens under 8 inches the second coordinate layout is used. The holder fields point
        // at whichever pair is visible, so other code must go through these fields rather than the
        // view ids.
        if (DensityUtils.getScreenInches(context) < 8) {
          latLngLayout.setVisibility(View.GONE);
          latLngLayout2.setVisibility(View.VISIBLE);
          longitudeField = itemView.findViewById(R.id.longitude2);
          latitudeField = itemView.findViewById(R.id.latitude2);
        } else {
          latLngLayout.setVisibility(View.VISIBLE);
          latLngLayout2.setVisibility(View.GONE);
          longitudeField = itemView.findViewById(R.id.longitude);
          latitudeField = itemView.findViewById(R.id.latitude);

        }

        longitudeField.setActionImage(R.drawable.selector_btn_action_edit_input);
        longitudeField.setActionLabel("度分秒");
        longitudeField.setConfigCallback(new FormInputActionField.ConfigCallback() {
          @Override
          public boolean isActionShown(FormInputActionField field, boolean isEditable, boolean isEmptyInput) {
            return isEditable && isEmptyInput;
          }

          @Override
          public boolean isActionAllowed(FormInputActionField field, boolean isEditable, boolean isEmptyInput) {
            return true;
          }
        });

        latitudeField.setActionImage(R.drawable.selector_btn_action_edit_input);
        latitudeField.setActionLabel("度分秒");
        latitudeField.setConfigCallback(new FormInputActionField.ConfigCallback() {
          @Override
          public boolean isActionShown(FormInputActionField field, boolean isEditable, boolean isEmptyInput) {
            return isEditable && isEmptyInput;
          }

          @Override
          public boolean isActionAllowed(FormInputActionField field, boolean isEditable, boolean isEmptyInput) {
            return true;
          }
        });

        geoLocationField.setConfigCallback(new FormInputActionField.ConfigCallback() {
          @Override
          public boolean isActionShown(FormInputActionField field, boolean isEditable, boolean isEmptyInput) {
            // The action shows either for an editable empty input, or when both coordinates are
            // non-empty and neither parses to 0; for example, a latitude of "0" hides it when not
            // editing.
            if (isEditable && isEmptyInput) {
              return true;
            }
            return !TextUtils.isEmpty(longitudeField.getText()) && !TextUtils.isEmpty(latitudeField.getText())
                    && Double.parseDouble(longitudeField.getText()) != 0 && Double.parseDouble(latitudeField.getText()) != 0;
          }

          @Override
          public boolean isActionAllowed(FormInputActionField field, boolean isEditable, boolean isEmptyInput) {
            // The label chosen here selects the branch taken by the click handler set in
            // onBindViewHolder.
            if (isEditable && isEmptyInput) {
              field.setActionLabel("选择位置");
            } else {
              field.setActionLabel("查看位置");
            }
            return true;
          }
        });
      }


      /**
       * Coordinates go through setDoubleText and the type and status through setOptionText; a
       * header without detail leaves the fields as they were.
       */
      public void fillFields(DzStationInfoHeader header) {
        if (header == null || header.getDetail() == null) {
          return;
        }

        StationPointDTO data = header.getDetail();
        FormFieldBinder.setStringText(idField, data.getId());
        FormFieldBinder.setStringText(serialNoField, data.getSerialNo());
        FormFieldBinder.setStringText(nameField, data.getName());

        FormFieldBinder.setOptionText(typeField, data.getType());
        FormFieldBinder.setOptionText(statusField, data.getStationStatus());

        FormFieldBinder.setStringText(provinceField, data.getProvince());
        FormFieldBinder.setStringText(cityField, data.getCity());
        FormFieldBinder.setStringText(regionField, data.getRegion());
        FormFieldBinder.setStringText(streetField, data.getStreet());
        FormFieldBinder.setStringText(geoLocationField, data.getGeoLocation());
        FormFieldBinder.setDoubleText(longitudeField, data.getLongitude());
        FormFieldBinder.setDoubleText(latitudeField, data.getLatitude());


      }

      /**
       * Serial number, name, region, both coordinates and the location follow the editing flag,
       * with serial number going through setEditable. Id, type, status, province, city and street
       * are always disabled.
       */
      public void applyEditState(DzStationInfoHeader header) {
        if (header == null || header.getDetail() == null) {
          return;
        }

        header.getDetail();
        idField.setViewEnable(false);
        serialNoField.setEditable(header.isEditing());
        nameField.setViewEnable(header.isEditing());
        typeField.setViewEnable(false);
        statusField.setViewEnable(false);
        provinceField.setViewEnable(false);

        cityField.setViewEnable(false);
        regionField.setViewEnable(header.isEditing());
        streetField.setViewEnable(false);
        longitudeField.setViewEnable(header.isEditing());
        latitudeField.setViewEnable(header.isEditing());
        geoLocationField.setViewEnable(header.isEditing());
      }

    }
  }

}
