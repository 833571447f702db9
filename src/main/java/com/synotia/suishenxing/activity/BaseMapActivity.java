/*
 * Base map screen that ties an AMap MapView to a single-fix location client, a satellite toggle
 * and a layer picker, and implements the map listeners and MapContract.View2 callbacks. The
 * activity is its own LocationSource: the map hands its listener over through activate,
 * btnLocation asks the client for one fix, and onLocationChanged passes that fix back to the map,
 * stores it in lastLocation and moves the camera. initMap must run before initView, since initView
 * reads map. The layer dialog merges the map types the saved account permits with the enabled
 * layer settings queried from MyApplication's mapLayerSettingBox.
 */
package com.synotia.suishenxing.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import com.kw.forminput.utils.DensityUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.DisasterPointContact;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.MapLayerSetting;
import com.synotia.suishenxing.beans.MapLayerSetting_;
import com.synotia.suishenxing.beans.MapPointInfo;
import com.synotia.suishenxing.beans.MapType;
import com.synotia.suishenxing.mvp.presenter.MapPresenter;
import com.synotia.suishenxing.util.DialogUtils;
import com.mapbox.geojson.FeatureCollection;

import io.rong.imkit.utils.CharacterParser;

import java.util.ArrayList;
import java.util.List;

import app.map.WmsTileProvider;

import app.contract.MapContract;

import app.view.RxContract;

public class BaseMapActivity extends BaseActivity implements
        LocationSource, AMapLocationListener, AMap.OnMapClickListener, MapContract.View2,
        AMap.OnCameraChangeListener, AMap.OnMapLongClickListener,
        AMap.OnMapTouchListener, AMap.OnMarkerDragListener, AMap.OnMarkerClickListener


{
    protected MapView mapView;
    protected AMap map;
    /**
     * Listener the map hands over in activate and that deactivate clears; while it is null,
     * onLocationChanged ignores every fix.
     */
    protected OnLocationChangedListener locationListener;
    /**
     * Created lazily in activate, then stopped, destroyed and nulled in deactivate, so it exists
     * only while the map's location layer is active.
     */
    protected AMapLocationClient locationClient;
    protected AMapLocationClientOption locationOption;

    protected MapPresenter mapPresenter;

    protected View btnLocation, btnSatellite, btnLayerSwitch;


    protected TileOverlay tileOverlay;
    /**
     * Last successful fix, written only by onLocationChanged; null until the first one arrives.
     */
    protected LatLonPoint lastLocation;


    /**
     * Tile options for a WMS provider with disk and memory caching; zIndex -2 puts these tiles
     * under overlays with a higher zIndex. The (short) cast binds to 100 alone, so each cache size
     * is the int product 100 * 1024 = 102400.
     */
    private TileOverlayOptions createTileOverlayOptions(WmsTileProvider tileProvider) {
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
        tileOverlayOptions.tileProvider(tileProvider).zIndex(-2.0f)
                .diskCacheEnabled(true)
                .diskCacheDir("/storage/emulated/0/amap/cache")
                .diskCacheSize((short) 100 * 1024)
                .memoryCacheEnabled(true)
                .memCacheSize((short) 100 * 1024);
        return tileOverlayOptions;
    }
    /**
     * mapView.onCreate must get the saved state before getMap is used. The map == null guard
     * limits setupMapSettings to the first call, but the location style and the camera,
     * long-click, touch and marker listeners are set again on every call.
     */
    private void initMap(Bundle savedInstanceState) {
        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        if (map == null) {
            map = mapView.getMap();
            setupMapSettings();

        }
        // 将自定义的 MyLocationStyle 对象传入地图
        MyLocationStyle style = new MyLocationStyle();
        style.interval(2000);
        style.myLocationType(5);
        style.showMyLocation(true);
        map.setMyLocationStyle(style);
        map.setMyLocationEnabled(true);
        map.setOnCameraChangeListener(this);
        map.setOnMapLongClickListener(this);
        map.setOnMapTouchListener(this);
        map.setOnMarkerDragListener(this);
        map.setOnMarkerClickListener(this);

    }

    /**
     * Sort key for showLayerDialog: orders layer settings by the strings
     * CharacterParser.getSelling returns for their names, not by the raw names.
     */
    private static int compareLayerNames(MapLayerSetting s1, MapLayerSetting s2) {
        return CharacterParser.getInstance().getSelling(s1.getName())
                .compareTo(CharacterParser.getInstance().getSelling(s2.getName()));
    }

    /**
     * Curve for dropMarker's animation. Up to t = 0.5 it is a parabola from 0 at t = 0 to 0.5 at t
     * = 0.5; after that it is 0.5 minus a circular arc, e.g. t = 0.75 gives 0.5 − √(0.25 × 0.75) ≈
     * 0.067 and t = 1 gives 0.
     */
    private static float easeInOut(float timeFraction) {
        return (float) (timeFraction <= .5
                ? .5 - 2 * (.5 - timeFraction) * (.5 - timeFraction)
                : .5 - Math.sqrt((timeFraction - .5f) * (1.5f - timeFraction)));
    }



    /**
     * Runs once per map. setLocationSource(this) is what makes the map call activate and
     * deactivate here; the built-in location button is hidden because btnLocation requests fixes
     * instead.
     */
    private void setupMapSettings() {
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        map.setLocationSource(this);//设置了定位的监听
        // 是否显示定位按钮
        uiSettings.setMyLocationButtonEnabled(false);
        // 是否可触发定位并显示定位层
        map.setMyLocationEnabled(true);
        map.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        map.setOnMapClickListener(this);
    }
    String currentSelection = null;
    /**
     * Keys of permitted map types are their values as strings. Each enabled layer setting gets a
     * key built from NO_MAP's value and the setting id, with its name as label, and goes just
     * before NO_MAP when NO_MAP is permitted, else at the end.
     */
    private void showLayerDialog() {
        List<KeyValue> data = new ArrayList<>();
        List<MapType> permitTypes = new ArrayList<>();
        // Permitted types come from the Account saved under ACCOUNT_INFO in the private "data"
        // preferences.
        permitTypes.addAll(MapType.getAllPermitTypes(Account.load(getSharedPreferences("data", MODE_PRIVATE), "ACCOUNT_INFO")));

        // Ends as the position of the last NO_MAP entry, or -1 when NO_MAP is not permitted.
        int index = -1;
        for (int i = 0; i < permitTypes.size(); ++i) {
            data.add(new KeyValue("" + permitTypes.get(i).getValue(),
                    permitTypes.get(i).getName()));
            if (MapType.NO_MAP.equals(permitTypes.get(i))) {
                index = i;
            }
        }


        List<MapLayerSetting> allSettings = MyApplication.mapLayerSettingBox().query().equal(MapLayerSetting_.status, true)
                .sort((s1, s2) -> compareLayerNames(s1, s2)).build().find();
        if (allSettings != null && allSettings.size()>0) {
            for (int i = 0; i < allSettings.size(); i++) {
                // Example: types [A, NO_MAP, B] give index 1; layers L0 and L1 are inserted at 1
                // and then 2, giving [A, L0, L1, NO_MAP, B].
                if(index==-1){
                    data.add(new KeyValue(String.valueOf(MapType.NO_MAP.getValue() + allSettings.get(i).id),allSettings.get(i).getName()));
                }else{
                    // Each insert goes after the layers inserted before it, so the sorted order
                    // is kept, and all of them land in front of the NO_MAP
                    // entry.
                    data.add(index + i,new KeyValue(String.valueOf(MapType.NO_MAP.getValue() + allSettings.get(i).id),allSettings.get(i).getName()));
                }

            }
        }
        DialogUtils.showSingleChoiceDialog(getSupportFragmentManager(), data, currentSelection, new DialogUtils.SingleSelectListener<KeyValue>() {
            @Override
            public void onSelect(KeyValue selected) {
            }

        });
    }

    /**
     * Builds a 600 ms TranslateAnimation with the LatLng that lies 50 dp above the marker on
     * screen, shaped by easeInOut. Screen y grows downward, so subtracting moves the point up, and
     * the projection converts screen points to map coordinates and back. A null marker is only
     * logged.
     */
    public void dropMarker(Marker screenMarker) {
        if(screenMarker!=null) {
            // 动画
            final LatLng markerLatLng = screenMarker.getPosition();
            Point markerPoint = map.getProjection().toScreenLocation(markerLatLng);
            markerPoint.y -= DensityUtils.dp2px(this, 50);
            LatLng startLatLng = map.getProjection().fromScreenLocation(markerPoint);
            TranslateAnimation animation = new TranslateAnimation(startLatLng);
            Interpolator interpolator = f -> easeInOut(f);
            animation.setInterpolator(interpolator);
            animation.setDuration(600);
            screenMarker.setAnimation(animation);
            screenMarker.startAnimation();
        }else{
            Log.e("ama","screenMarker is null");
        }
    }
    public void dropScreenMarker() {
        if(screenMarker!=null) {
            dropMarker(screenMarker);
        }else{
            Log.e("ama","screenMarker is null");
        }
    }

    /**
     * LocationSource callback from the map. It keeps the map's listener and creates the client
     * only once, in single-fix high-accuracy mode with this activity as its listener. It requests
     * no fix itself.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        this.locationListener = onLocationChangedListener;
        if (this.locationClient == null) {
            this.locationClient = new AMapLocationClient(this);
            this.locationOption = new AMapLocationClientOption();
            //设置定位监听
            this.locationClient.setLocationListener(this);
            //设置为单次定位
            this.locationOption.setOnceLocation(true);
            //设置定位的方式为 精度模式
            this.locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //要设置了定位的option
            this.locationClient.setLocationOption(locationOption);
        }
    }

    /**
     * Called by the map when its location layer goes off. Dropping both references makes the next
     * activate build a fresh client and makes any late fix be ignored.
     */
    @Override
    public void deactivate() {
        this.locationListener = null;
        if (this.locationClient != null) {
            this.locationClient.stopLocation();
            this.locationClient.onDestroy();
        }
        this.locationClient = null;
    }

    private Marker screenMarker;

    /**
     * Registers the map presenter with the base activity and keeps the same instance in
     * mapPresenter.
     */
    @Override
    protected void addPresenters(List<RxContract.RxView> presenters) {
        presenters.add(this.mapPresenter = new MapPresenter(this));
    }

    /**
     * Dereferences map, so initMap must already have run.
     */
    protected void initView() {

        btnLocation = findViewById(R.id.btnLocation);
        // Each tap asks for one fix, because the client is in once-location mode. The client
        // exists only between activate and deactivate.
        btnLocation.setOnClickListener(v -> {
            if (locationClient != null) locationClient.startLocation();
        });
        btnSatellite = findViewById(R.id.btnSatellite);
        btnSatellite.setOnClickListener(v -> {
            // The button's selected state is the toggle: selected shows satellite, unselected
            // shows the normal map.
            v.setSelected(!v.isSelected());
            if (v.isSelected()) {
                map.setMapType(AMap.MAP_TYPE_SATELLITE);
            } else {
                map.setMapType(AMap.MAP_TYPE_NORMAL);
            }
        });
        // Syncs the map type with the button's state at setup, so the two agree before the first
        // tap.
        if (btnSatellite.isSelected()) {
            map.setMapType(AMap.MAP_TYPE_SATELLITE);
        } else {
            map.setMapType(AMap.MAP_TYPE_NORMAL);
        }
        btnLayerSwitch = findViewById(R.id.btnLayer);
        btnLayerSwitch.setOnClickListener(v -> onLayerButtonClick(v));

    }

    /**
     * Error code 0 is success: the fix reaches the map's location layer, is stored in
     * lastLocation, and the camera jumps to it at zoom 16. Any other code is only logged with its
     * info.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {


        if (this.locationListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                this.locationListener.onLocationChanged(aMapLocation);
                LatLng newLocation = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                lastLocation = new LatLonPoint(newLocation.latitude, newLocation.longitude);
                this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(newLocation, 16));
            } else {
                Log.e("AmapErr", "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
            }
        }
    }


    private void onLayerButtonClick(View view) {
        showLayerDialog();
    }


    /**
     * This and the MapContract.View2 and listener callbacks below have empty bodies in this class.
     */
    @Override
    public void showMapPoints(MapType mapType, List<MapPointInfo> mapPointInfoList) {

    }

    @Override
    public void showMarkers(MapType mapType, List<MarkerOptions> markers) {

    }

    @Override
    public void showPointList(List<MapPointInfo> mapPointInfoList) {

    }

    @Override
    public void showClusterPoints(List<MapPointInfo> mapPointInfoList) {

    }

    @Override
    public void showLayerPoints(MapType mapType, List<MapPointInfo> mapPointInfoList) {

    }

    @Override
    public void showSearchResults(List<MapPointInfo> mapPointInfoList) {

    }

    @Override
    public void showTrackPoints(List<MapPointInfo> mapPointInfoList) {

    }

    @Override
    public void showLayerMarkers(MapType mapType, List<MarkerOptions> markers) {

    }

    @Override
    public void showSearchMarkers(MapType mapType, List<MarkerOptions> markers) {

    }

    @Override
    public void showGeoJson(MapType mapType, LatLng latLng, FeatureCollection geoJson) {

    }

    @Override
    public void showHeatPoints(List<MapPointInfo> mapPointInfoList) {

    }

    @Override
    public void showClusterMarkers(MapType currentType, List<MarkerOptions> markers) {

    }

    @Override
    public void showPointContact(DisasterPointContact contact) {

    }

    @Override
    public void showDisasterPoints(List<MapPointInfo> mapPointInfoList) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    /**
     * Returning false leaves the click unconsumed, so the map's default marker handling still
     * runs.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    @Override
    public void onTouch(MotionEvent motionEvent) {

    }
}
