/*
 * Lets the user pick a map location and returns it to the caller as a LocationInfo under
 * "KEY_CONTENT". Each time the camera settles, the centre is reverse-geocoded into a centre row,
 * and nearby POIs of the chosen category are then searched and listed after it. Camera moves, list
 * taps, search tips and the locate button all change the shared selectedPoint, and the isMoving
 * flag tells the geocode callback whether to rebuild the list or only fill in the tapped row. The
 * apply menu item reads selectedPoint or the selected row, and when it matches the coordinates
 * passed in, it hands back the caller's original values.
 */
package com.synotia.suishenxing.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.lib.mvp.view.BaseActivity;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.adapter.LocationInfoAdapter;
import com.synotia.suishenxing.beans.LocationInfo;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.synotia.suishenxing.util.LocationFormatter;
import com.synotia.suishenxing.view.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

import app.view.RxContract;

/**
 * Acts as the map's own LocationSource and as the listener for location fixes, reverse geocoding
 * and POI search, so all of these asynchronous results arrive on this one object.
 */
public class LocationPickerActivity extends BaseActivity
        implements LocationSource, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {
    /**
     * Category labels in the order of the segmented radio buttons radio0 to radio3;
     * onCategoryChanged indexes this array directly.
     */
    private String[] categories = {"住宅区", "学校", "楼宇", "商场"};
    private ProgressDialog progressDialog = null;// 进度条
    /**
     * Always reset to 0 by searchPoi, so only the first page of results is ever requested.
     */
    private int pageNum = 0;
    private AMap aMap;
    private AMapLocationClient locationClient;
    private MapView mapView;
    private Marker screenMarker;//屏幕中心点Marker
    private SegmentedGroup segmentedGroup;
    private View locationButton, satelliteButton;
    private TextView locationInfoView;
    private ListView listView;
    /**
     * Starts as the first category, matching the default used by onCategoryChanged.
     */
    private String selectedCategory = categories[0];
    private String keyword = "";
    private AutoCompleteTextView keyWordView;
    private List<PoiItem> poiItems;
    private PoiSearch.Query poiQuery;
    private PoiSearch poiSearch;// POI搜索
    private String selectedName;

    /**
     * The point the apply action returns. It is written by camera-finish, location fixes and tip
     * selection, and it is the centre of each POI search.
     */
    private LatLonPoint selectedPoint;
    private GeocodeSearch geocodeSearch;
    private List<LocationInfo> locationInfos;//地址列表

    /**
     * 地图中心点的详细地址信息
     */
    private LocationInfo centerInfo;
    /**
     * True only between a list-row tap and the next user drag, locate or tip selection; it stops
     * the next geocode result from replacing the list.
     */
    private boolean isMoving;
    private AMapLocationClientOption locationOption;
    private LocationSource.OnLocationChangedListener locationListener;

    private void addScreenMarker(LatLng latLng) {

        // The marker is pinned at the pixel of the current camera target, so it stays fixed on
        // screen and the map slides beneath it.
        LatLng target = aMap.getCameraPosition().target;
        Point screenPosition = aMap.getProjection().toScreenLocation(target);
        screenMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_purple_pin))
        );
        //设置Marker在屏幕上,不跟随地图移动
        screenMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        // Z-index 1 draws the pin above other map overlays.
        screenMarker.setZIndex(1.0f);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_location_picker);
        mapView = findViewById(R.id.map);
        // MapView must receive onCreate before init() calls getMap(); the other lifecycle methods
        // forward the same way.
        mapView.onCreate(bundle);// 此方法必须重写
        // init() must run before initView(), because initView sets the map type on aMap.
        init();
        initView();
        locationInfos = new ArrayList<>();
        // Parsing or conversion can throw; the exception is swallowed, and initialLatLng may then
        // be null or still unconverted, which the check below treats as invalid when null or
        // non-positive.
        try {
            //初始化时，地图中心没有根据上级的参数传入中心点坐标，则使用当前的位置信息
            initialLatLng = CoordinateUtils.parseLatLng(getIntent().getStringExtra("KEY_LAT"), getIntent().getStringExtra("KEY_LNG"));
            needsConfirm = getIntent().getBooleanExtra("", true);
            // Converts the caller's coordinates into the map's coordinate system; the raw strings
            // are re-parsed later when the result has to carry the caller's own values.
            initialLatLng = CoordinateUtils.toAmapLatLng(this, initialLatLng.latitude, initialLatLng.longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A non-positive latitude or longitude counts as "no start point", so the device location
        // is used instead. startLocation relies on locationClient having been created by
        // activate().
        if (initialLatLng == null || initialLatLng.latitude <= 0 || initialLatLng.longitude <= 0) {
            //如果传入的位置信息无效，则使用当前位置
            locationClient.startLocation();
        } else {
            // With a valid start point, the camera move ends in onCameraChangeFinish, which starts
            // reverse geocoding and the POI search for that point.
            selectedPoint = new LatLonPoint(initialLatLng.latitude, initialLatLng.longitude);
            //转换为中心坐标
            aMap.moveCamera(CameraUpdateFactory
                    .newLatLngZoom(new LatLng(selectedPoint.getLatitude(), selectedPoint.getLongitude()), 16));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_apply, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The apply item is shown only once a non-zero selectedPoint exists; list taps and POI
        // updates call invalidateOptionsMenu to re-evaluate this.
        MenuItem applyItem = menu.findItem(R.id.id_apply);
        if (applyItem != null) {
            applyItem.setVisible(selectedPoint != null && selectedPoint.getLatitude() != 0 && selectedPoint.getLongitude() != 0);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Gson parser = new Gson();
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.id_apply:
                // In confirm mode the chosen list row is returned; otherwise a LocationInfo is
                // built straight from selectedPoint.
                if (needsConfirm) {
                    //需要确认位置，直接将当前选中的位置信息返回
                    if (adapter == null || adapter.getCount() <= 0 || adapter.getSelectedIndex() < 0) {
                        showConfirmDialog(true, "提示", "没有可用的地址，是否继续保存坐标？", "保存", "关闭",
                                v -> onSaveClick(v), v -> onCancelClick(v), null);
                        return true;
                    }
                    LocationInfo locationInfo = adapter.getItem(adapter.getSelectedIndex());
                    // When the row matches the start point within 1e-6 degrees, its map
                    // coordinates are replaced by the exact converted start values, and
                    // latitude/longitude take the caller's unconverted values parsed again from
                    // the intent.
                    if (isSameLocation(initialLatLng, locationInfo.getGaodeY(), locationInfo.getGaodeX())) {
                        //当前位置和传入参数一致
                        locationInfo.setGaodeX(initialLatLng.longitude);
                        locationInfo.setGaodeY(initialLatLng.latitude);
                        LatLng latLng = CoordinateUtils.parseLatLng(getIntent().getStringExtra("KEY_LAT"), getIntent().getStringExtra("KEY_LNG"));
                        locationInfo.setLatitude(latLng.latitude + "");
                        locationInfo.setLongitude(latLng.longitude + "");
                    }
                    LocationInfo temp = locationInfo;
                    Intent rsIntent = new Intent();
                    rsIntent.putExtra("KEY_CONTENT", temp);
                    setResult(RESULT_OK, rsIntent);
                    finish();
                    return true;
                } else {
                    // Nothing happens when selectedPoint is missing or zero, and the item then
                    // falls through to the superclass.
                    if (selectedPoint != null &&
                            selectedPoint.getLatitude() != 0 &&
                            selectedPoint.getLongitude() != 0) {
                        //直接返回地址位置信息
                        LocationInfo temp = new LocationInfo();
                        if (isSameLocation(initialLatLng, selectedPoint.getLatitude(), selectedPoint.getLongitude())) {
                            //当前位置和传入参数一致
                            temp.setGaodeX(initialLatLng.longitude);
                            temp.setGaodeY(initialLatLng.latitude);
                            LatLng latLng = CoordinateUtils.parseLatLng(getIntent().getStringExtra("KEY_LAT"), getIntent().getStringExtra("KEY_LNG"));
                            temp.setLatitude(latLng.latitude + "");
                            temp.setLongitude(latLng.longitude + "");
                        } else {
                            //需要进行地址解析
                            temp.init(selectedPoint);
                        }
                        Intent rsIntent = new Intent();
                        rsIntent.putExtra("KEY_CONTENT", temp);
                        setResult(RESULT_OK, rsIntent);
                        finish();
                        return true;
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rounds half up; for example, 125 dp at density 3.0 gives (int)(375 + 0.5) = 375 px.
     */
    private static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // locationClient is null after deactivate() or if activate() never ran.
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Launches the picker for a result; the caller's onActivityResult receives the LocationInfo
     * under "KEY_CONTENT" with RESULT_OK.
     */
    public static void start(Activity activity, int reqCode, String lat, String lng, boolean needsConfirm) {
        Intent intent = new Intent(activity, LocationPickerActivity.class);
        intent.putExtra("KEY_LAT", lat);
        intent.putExtra("KEY_LNG", lng);
        intent.putExtra("", needsConfirm);
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * Defaults to confirm mode, in which a list row must be chosen.
     */
    public static void start(Activity activity, int reqCode, String lat, String lng) {
        start(activity, reqCode, lat, lng, true);
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        locationListener = onLocationChangedListener;
        if (null == locationClient) {
            // 初始化定位
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            // 设置定位回调监听
            locationClient.setLocationListener(this);
            // Single-shot mode: each startLocation call yields one fix, so the locate button has
            // to start it again.
            locationOption.setOnceLocation(true); //设置为单次定位
            //设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否使用gps
            locationOption.setGpsFirst(true);
            //获取哪个传感器的方向：true代表使用
            locationOption.setSensorEnable(true);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
        }
    }

    @Override
    public void deactivate() {
        // Dropping the listener also makes onLocationChanged ignore late fixes. Nulling the client
        // lets the next activate() build a new one.
        locationListener = null;
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (null != locationListener && null != aMapLocation) {
            // Error code 0 means success; failures are only logged, and the camera stays where it
            // is.
            if (aMapLocation.getErrorCode() == 0) {
                // 显示系统小蓝点
                locationListener.onLocationChanged(aMapLocation);
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                selectedPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
                // Moving the camera triggers onCameraChangeFinish, which reverse-geocodes the new
                // centre.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                // Clearing the search box fires onTextChanged with empty text, which requests no
                // tips.
                keyWordView.setText("");
                // initView hides this view, so the text is set only if something makes it visible
                // again.
                if (locationInfoView != null && locationInfoView.isShown()) {
                    locationInfoView.setText(LocationFormatter.format(aMapLocation));
                }
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
            initMapSettings();
        }
        // Only the finish callback is used, so geocoding runs once per settled camera position
        // rather than on every frame.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                LatLng latLng = cameraPosition.target;
                selectedPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
                // Skips geocoding only when the move came from tapping row 0, the centre row,
                // whose address is already known. A tap on any other row still geocodes so that
                // its region fields can be filled in.
                if (!isMoving || isMoving && adapter.getSelectedIndex() != 0) {
                    reverseGeocode();
                    moveScreenMarker();
                }
            }
        });
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // A drag means the user chose a new centre, so the next geocode result must
                // rebuild the list rather than update the tapped row.
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    isMoving = false;
                }
            }
        });
        // The screen-pinned marker needs a ready projection to convert the camera target into
        // pixels, so it is added only after the map has loaded.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                //在这添加一个中心点Marker
                addScreenMarker(null);
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        locationInfoView = findViewById(R.id.locationInfo);
        locationInfoView.setVisibility(View.GONE);

        listView = findViewById(R.id.listview);
        // The adapter exists from here on; the camera and geocode callbacks dereference it.
        adapter = new LocationInfoAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listItemClickListener);

        segmentedGroup = findViewById(R.id.segmented_group);
        segmentedGroup.setOnCheckedChangeListener(LocationPickerActivity.this::onCategoryChanged);

        keyWordView = findViewById(R.id.keyWord);
        keyWordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every non-empty change starts a new asynchronous tips request restricted to the
                // fixed city; responses land in tipsListener.
                String newText = s.toString().trim();
                if (newText.length() > 0) {
                    InputtipsQuery inputquery = new InputtipsQuery(newText, "广州");
                    Inputtips inputTips = new Inputtips(LocationPickerActivity.this, inputquery);
                    inputquery.setCityLimit(true);//限制在当前城市
                    inputTips.setInputtipsListener(tipsListener);
                    inputTips.requestInputtipsAsyn();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        keyWordView.setOnItemClickListener(LocationPickerActivity.this::onTipItemClick);
        locationButton = findViewById(R.id.btnLocation);
        locationButton.setOnClickListener(LocationPickerActivity.this::onLocateClick);
        satelliteButton = findViewById(R.id.btnSatellite);
        satelliteButton.setOnClickListener(LocationPickerActivity.this::onSatelliteToggle);
        // Brings the map type in line with the button's initial selected state.
        if (satelliteButton.isSelected()) {
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        } else {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        }

        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        // Created once and reused; reverseGeocode shows it and onRegeocodeSearched dismisses it.
        progressDialog = new ProgressDialog(this);
        resetSoftInput(keyWordView);
    }

    LatLng initialLatLng = null;

    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Tapping the row that is already selected only refreshes the menu.
            if (position != adapter.getSelectedIndex()) {
                LocationInfo locationInfo = adapter.getItem(position);
                try {
                    // GaodeY holds latitude and GaodeX holds longitude.
                    LatLng latLng = new LatLng(locationInfo.getGaodeY(), locationInfo.getGaodeX());
                    // Must be set before moveCamera, so that the resulting camera-finish and
                    // geocode callbacks treat this as a row selection and keep the list.
                    isMoving = true;
                    adapter.setSelectedIndex(position);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
                    adapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            invalidateOptionsMenu();
        }
    };

    /**
     * 1e-6 degrees is about 0.11 m of latitude. A null reference point never matches.
     */
    private boolean isSameLocation(LatLng latLng, double latitude, double longitude) {
        if (latLng == null) {
            return false;
        }
        return Math.abs(latLng.latitude - latitude) <= 1.0E-6 && Math.abs(latLng.longitude - longitude) <= 1.0E-6;
    }

    private void onLocateClick(View view) {
        // Clearing the flag makes the location fix rebuild the centre row and list.
        isMoving = false;
        locationClient.startLocation();
    }

    private void onSatelliteToggle(View view) {
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        } else {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        }
    }

    /**
     * Runs from the confirm dialog when no list row is available; it returns selectedPoint in the
     * same way as the non-confirm apply path.
     */
    private void onSaveClick(View view) {
        //直接返回地址位置信息
        if (selectedPoint == null || selectedPoint.getLatitude() == 0 || selectedPoint.getLongitude() == 0)
            return;
        LocationInfo temp = new LocationInfo();
        if (isSameLocation(initialLatLng, selectedPoint.getLatitude(), selectedPoint.getLongitude())) {
            //当前位置和传入参数一致
            temp.setGaodeX(initialLatLng.longitude);
            temp.setGaodeY(initialLatLng.latitude);
            LatLng latLng = CoordinateUtils.parseLatLng(getIntent().getStringExtra("KEY_LAT"), getIntent().getStringExtra("KEY_LNG"));
            temp.setLatitude(latLng.latitude + "");
            temp.setLongitude(latLng.longitude + "");
        } else {
            //需要进行地址解析
            temp.init(selectedPoint);
        }
        Intent rsIntent = new Intent();
        rsIntent.putExtra("KEY_CONTENT", temp);
        setResult(RESULT_OK, rsIntent);
        dismissConfirmDialog();
        finish();
    }

    private void onCancelClick(View view) {
        dismissConfirmDialog();
    }

    private void onCategoryChanged(RadioGroup radioGroup, int checkedId) {
        // Any id outside the four buttons falls back to the first category.
        selectedCategory = categories[0];
        if (checkedId == R.id.radio0) {
            selectedCategory = categories[0];
        } else if (checkedId == R.id.radio1) {
            selectedCategory = categories[1];
        } else if (checkedId == R.id.radio2) {
            selectedCategory = categories[2];
        } else if (checkedId == R.id.radio3) {
            selectedCategory = categories[3];
        }
        // A new search replaces poiQuery, so results still in flight for the old category are
        // discarded in onPoiSearched.
        searchPoi();
    }

    private void onTipItemClick(AdapterView adapterView, View view, int position, long id) {
        // tips can be replaced by a newer response while the drop-down is open, so the position is
        // range-checked against the current list.
        if (tips == null || tips.size() <= position) {
            return;
        }
        Tip tip = tips.get(position);
        selectTip(tip);
    }

    private void selectTip(Tip tip) {
        // Tips without coordinates cannot centre the map and are ignored.
        if (tip.getPoint() == null) {
            return;
        }
        // A chosen tip is treated as a new centre, so the geocode result rebuilds the list.
        isMoving = false;
        selectedName = tip.getName();
        selectedPoint = tip.getPoint();
        aMap.moveCamera(CameraUpdateFactory
                .newLatLngZoom(new LatLng(selectedPoint.getLatitude(), selectedPoint.getLongitude()), 16));
        //重置输入焦点，将软键盘进行切换
        resetSoftInput(keyWordView);
    }

    private void resetSoftInput(View inputView) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        // Forcing the keyboard open and then hiding it from the window's token leaves it closed.
        imm.showSoftInput(inputView, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
    }

    private void initMapSettings() {
        aMap.getUiSettings().setZoomControlsEnabled(true);
        // Registers this activity as the location provider; enabling the location layer below is
        // what lets the map call activate().
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // 设置定位的类型为定位模式
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    private List<Tip> tips;
    Inputtips.InputtipsListener tipsListener = new Inputtips.InputtipsListener() {

        @Override
        public void onGetInputtips(List<Tip> list, int rCode) {
            // 1000 is the service's success code; anything else only shows a toast and keeps the
            // previous tips.
            if (rCode == 1000) {
                tips = list;
                List<String> listString = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    listString.add(list.get(i).getName());
                }
                ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
                        getApplicationContext(),
                        R.layout.route_inputs, listString);
                keyWordView.setAdapter(aAdapter);
                aAdapter.notifyDataSetChanged();
                // Only the first successful response opens the drop-down explicitly; later
                // responses just swap the adapter.
                if (firstSearch) {
                    firstSearch = false;
                    keyWordView.showDropDown();
                }
            } else {
                Toast.makeText(LocationPickerActivity.this, "erroCode " + rCode, Toast.LENGTH_SHORT).show();
            }
        }
    };
    private boolean firstSearch = true;

    /**
     * The centre address is always row 0, so selected index 0 means "the reverse-geocoded centre".
     * POIs follow in result order. adapter.setItems runs on every update, even with no POIs.
     */
    private void updatePoiList(List<PoiItem> poiItems) {
        // Reuses the same list instance, clearing it before each rebuild.
        locationInfos.clear();
        //先添加中心点位置
        locationInfos.add(centerInfo);
        if (poiItems != null && poiItems.size() > 0) {
            List<LocationInfo> temp = new ArrayList<>();
            for (int i = 0; i < poiItems.size(); i++) {
                LocationInfo info = new LocationInfo();
                info.init(poiItems.get(i));
                temp.add(info);
            }

            locationInfos.addAll(temp);
        }
        adapter.setItems(locationInfos);
        adapter.notifyDataSetChanged();
        // Reapplies the current selection index to the replaced items.
        adapter.setSelectedIndex(adapter.getSelectedIndex());
        invalidateOptionsMenu();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        if (i == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                // Results for any query other than the latest one are dropped, so a slow response
                // cannot overwrite a newer category.
                if (poiResult.getQuery().equals(poiQuery)) {// 是否是同一条
                    poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    // Empty results still rebuild the list, leaving only the centre row.
                    if (poiItems == null || poiItems.size() == 0) {
                        Toast.makeText(LocationPickerActivity.this, "无搜索结果", Toast.LENGTH_SHORT).show();
                    }
                    updatePoiList(poiItems);
                }
            } else {
                Toast.makeText(LocationPickerActivity.this, "无搜索结果", Toast.LENGTH_SHORT).show();
            }
        }
    }

    protected void searchPoi() {
        pageNum = 0;
        // The category is used as the POI type; the keyword is always the empty string here, so
        // results are filtered by type and distance.
        poiQuery = new PoiSearch.Query(keyword, selectedCategory, "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        poiQuery.setCityLimit(true);
        poiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
        poiQuery.setPageNum(pageNum);// 设置查第一页
        // poiQuery is replaced even when no point exists, so any earlier pending response no
        // longer matches and is ignored.
        if (selectedPoint != null) {
            poiSearch = new PoiSearch(this, poiQuery);
            poiSearch.setOnPoiSearchListener(this);
            // Restricts results to 1000 m around selectedPoint, and the final true sorts them by
            // distance.
            poiSearch.setBound(new PoiSearch.SearchBound(selectedPoint, 1000, true));// 设置搜索区域为以选中点为圆心，其周围1000米范围
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }


    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // Dismisses the progress dialog before checking the result code, so failures also close
        // it.
        dismissDialog();
        if (i == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                String address = "";
                // Strips the administrative prefix so that the title keeps only the local part:
                // with province "P", city "C", district "D" and formatted address "PCDX Rd", the
                // first replace gives "X Rd". The later city and district replaces catch partial
                // prefixes.
                String citystring = regeocodeResult.getRegeocodeAddress().getProvince() + regeocodeResult.getRegeocodeAddress().getCity() + regeocodeResult.getRegeocodeAddress().getDistrict();
                address = regeocodeResult.getRegeocodeAddress()
                        .getFormatAddress()
                        .replace(citystring, "")
                        .replace(regeocodeResult.getRegeocodeAddress().getCity(), "")
                        .replace(regeocodeResult.getRegeocodeAddress().getDistrict(), "");

                // A settled centre that was not caused by a row tap rebuilds the centre row,
                // selects it and searches POIs again, which rebuilds the whole list through
                // updatePoiList.
                if (!isMoving) {
                    adapter.setSelectedIndex(0);
                    centerInfo = new LocationInfo();

                    centerInfo.setProvince(regeocodeResult.getRegeocodeAddress().getProvince());
                    centerInfo.setCity(regeocodeResult.getRegeocodeAddress().getCity());
                    centerInfo.setRegion(regeocodeResult.getRegeocodeAddress().getDistrict());
                    centerInfo.setStreet(regeocodeResult.getRegeocodeAddress().getTownship());
                    centerInfo.setGeoLocation(address);
                    centerInfo.setTitle(address);
                    centerInfo.setGaodeY(selectedPoint.getLatitude());
                    centerInfo.setGaodeX(selectedPoint.getLongitude());
                    // Called after the explicit setters, so anything init sets from the point
                    // takes precedence over them.
                    centerInfo.init(selectedPoint);
                    searchPoi();
                } else {
                    // For a tapped POI row, only its administrative fields are filled from the
                    // geocode; its title and coordinates stay as they are.
                    if (adapter.getSelectedIndex() != 0 && adapter.getCount() >= 0 && adapter.getSelectedIndex() < adapter.getCount()) {
                        LocationInfo info = adapter.getItem(adapter.getSelectedIndex());
                        info.setProvince(regeocodeResult.getRegeocodeAddress().getProvince());
                        info.setCity(regeocodeResult.getRegeocodeAddress().getCity());
                        info.setRegion(regeocodeResult.getRegeocodeAddress().getDistrict());
                        info.setStreet(regeocodeResult.getRegeocodeAddress().getTownship());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } else {
            Toast.makeText(LocationPickerActivity.this, "地图服务异常：" + i, Toast.LENGTH_SHORT).show();
            Log.e("LocationPickerActivity", "error code is " + i);
        }
    }

    public void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void reverseGeocode() {
        // Shows the spinner even when selectedPoint is null, in which case no request is sent and
        // nothing dismisses it until the next geocode result.
        showProgress();
        if (selectedPoint != null) {
            // A 200 m search radius, with the point given in the map service's own coordinate
            // type.
            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(selectedPoint, 200, "autonavi");
            geocodeSearch.getFromLocationAsyn(regeocodeQuery);
        }
    }

    public void showProgress() {
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条风格为圆形
        progressDialog.setIndeterminate(false);// 设置进度条是否为不明确
        // The user can dismiss the spinner with Back without cancelling the request.
        progressDialog.setCancelable(true);// 设置进度条是否可以按退回键取消
        progressDialog.setMessage("正在加载...");
        progressDialog.show();
    }

    private boolean needsConfirm;
    private LocationInfoAdapter adapter;

    @Override
    protected void addPresenters(List<RxContract.RxView> list) {

    }

    public void moveScreenMarker() {
        if (null == screenMarker) {
            Log.e("ama", "screenMarker is null");
            return;
        }
        // Targets a point 125 dp above the pin's current screen position, converted back into map
        // coordinates.
        LatLng latLng = screenMarker.getPosition();
        Point point = aMap.getProjection().toScreenLocation(latLng);
        point.y -= dp2px(this, 125);
        LatLng target = aMap.getProjection().fromScreenLocation(point);
        TranslateAnimation animation = new TranslateAnimation(target);
        // The fraction rises from 0 to 0.5 and falls back to 0, so the pin hops up half of the 125
        // dp and then returns. For example, input 0.25 gives 0.375, 0.5 gives the peak of 0.5,
        // 0.75 gives 0.5 − √0.1875 ≈ 0.067, and 1.0 gives 0.
        animation.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                // 模拟重加速度的interpolator
                if (input <= 0.5) {
                    return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                } else {
                    return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
                }
            }
        });
        //整个移动所需要的时间
        animation.setDuration(600);
        //设置动画
        screenMarker.setAnimation(animation);
        //开始动画
        screenMarker.startAnimation();
    }
}
