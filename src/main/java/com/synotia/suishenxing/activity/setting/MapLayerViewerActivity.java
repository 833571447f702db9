/*
 * Shows a map in a single activity and draws a GeoJSON feature collection on it, loaded from a
 * file the presenter delivers through showPhoto. The overlay is cached as a timestamped file whose
 * path is stored on the overlay and on the upload object. Tapping markers or polygons selects
 * them, restyles them and shows their properties. The location client is created lazily in
 * activate and is used both for the initial centring and for the location button. Opened through
 * launchForResult, the activity runs in selector mode and returns the chosen polygon's feature
 * JSON under KEY_CONTENT, which parseFeature reads back.
 */
package com.synotia.suishenxing.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;

import com.app.utils.FileUtils;
import com.app.utils.DateUtils;
import com.app.utils.FileUtils2;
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
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.FileUploadDto;
import com.synotia.suishenxing.beans.geo.AMapCustomOverlay;
import com.synotia.suishenxing.mvp.presenter.ImagePresenter;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.synotia.suishenxing.util.LocationFormatter;
import com.kw.opengis.GeoJsonReader;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;

import java.io.File;
import java.util.Date;
import java.util.List;

import app.view.RxContract;

import app.contract.UploadPhotoContract;

/**
 * 浏览图层详情
 */
public class MapLayerViewerActivity extends BaseActivity implements
        LocationSource, AMapLocationListener, UploadPhotoContract.UploadPhotoView {
    private MapView mapView;
    private AMap aMap;
    /**
     * Set in activate and cleared in deactivate, so fixes reach the map's location layer only
     * while the map has the source active.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Updated both from intent coordinates in onCreate and from each successful fix in
     * onLocationChanged.
     */
    private LatLonPoint locationPoint;//选取的位置的gps坐标
    //屏幕中心markerView
    private Marker screenMarker;
    /**
     * Stays null until showPhoto parses a feature collection, and every selection handler and the
     * apply action check for that.
     */
    private AMapCustomOverlay overlay;

    private View locationButton;
    private View satelliteButton;

    private FileUploadDto uploadDto;

    //加载类型
    private String loadType;
    private ImagePresenter presenter;

    /**
     * A marker click clears selectedPolygon, and a map click clears selectedMarker.
     */
    private Marker selectedMarker;
    private Polygon selectedPolygon;

    /**
     * Reads the result that onOptionsItemSelected puts under the same KEY_CONTENT key, so a caller
     * of launchForResult can turn the returned intent back into a Feature.
     */
    public static Feature parseFeature(Intent intent) {
        return Feature.fromJson(intent.getStringExtra("KEY_CONTENT"));
    }


    @Override
    protected void addPresenters(List<RxContract.RxView> rxViews) {
        // The presenter must exist before onCreate calls showUploadResult on it, which is why it
        // is created and registered here.
        rxViews.add(presenter = new ImagePresenter(this));
    }

    @Override
    public void showPhoto(Uri photoUri) {
        String filePath = FileUtils2.resolvePath(this, photoUri);
        FeatureCollection featureCollection = GeoJsonReader.loadFeatureCollection(this, filePath);
        if (featureCollection != null) {
            overlay = new AMapCustomOverlay(this, aMap, featureCollection);
            if (overlay.getLatLngBounds() != null) {
                // The camera move is deferred by one second and only scheduled when the overlay
                // has bounds; moveCameraToOverlay reads those bounds again when it runs.
                mapView.postDelayed(this::moveCameraToOverlay, 1000L);
            }

            // The cache file name is the current time to the second plus ".geojson", so an overlay
            // loaded later in the same second writes to the same path.
            String userId = String.format("%s.geojson", DateUtils.formatDate("yyyyMMddHHmmss", new Date().getTime()));
            File file = new File(FileUtils2.getCacheDirPath(this), userId);
            FileUtils.writeString(file, overlay.getFeatureCollection().toJson());

            // The same absolute path goes to both the overlay and uploadDto, so both refer to the
            // re-serialised copy rather than the file picked from the Uri.
            overlay.setPath(file.getAbsolutePath());
            uploadDto.setPath(file.getAbsolutePath());
        }
    }


    /**
     * Rises from 0 to 0.5 and falls back to 0, so the marker moves halfway and then returns. For
     * example, t=0.25 gives 0.5-2*0.25²=0.375, t=0.5 gives 0.5, t=0.75 gives
     * 0.5-√(0.25*0.75)≈0.067 and t=1 gives 0.
     */
    private static float easeInOut(float time) {
        double timeDouble = (double) time;
        if (timeDouble <= 0.5) {
            double o = (0.5 - timeDouble);
            return (float) (0.5 - (2.0 * o * o));
        } else {
            return (float) (0.5 - Math.sqrt((time - 0.5f) * (1.5f - time)));
        }
    }

    /**
     * 使用当前位置进行定位跳转
     */
    public static void launchWithCurrentLocation(Context context) {
        Intent intent = new Intent(context, MapLayerViewerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_LNG", LocationFormatter.current.getLongitude());
        bundle.putString("KEY_LAT", LocationFormatter.current.getLatitude());
        // Marks the coordinates as WGS84 so that onCreate converts them through CoordinateUtils
        // before placing the marker.
        intent.putExtra("KEY_GPS_TYPE", "WGS84");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 以选取模式打开，返回选中的要素
     */
    public static void launchForResult(Activity activity, int requestCode, FileUploadDto content) {
        // With no content it returns without starting anything, so the caller gets no result
        // callback.
        if (content == null) return;
        Intent intent = new Intent(activity, MapLayerViewerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CONTENT", new Gson().toJson(content));
        bundle.putString("KEY_LOAD_TYPE", "selector");
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }


    private void initMapSettings() {
        // 缩放控件
        aMap.getUiSettings().setZoomControlsEnabled(false);

        // 定位图标源
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
        // init later installs its own MyLocationStyle with a different type value after these
        // settings have run.
        aMap.setMyLocationType(1);
    }
    private void showMarkerProperties(Marker marker) {
        // The feature is looked up by the Marker object, so only markers created by the current
        // overlay show properties.
        if (overlay != null && overlay.getPointMap().containsKey(marker)) {
            Feature feature = overlay.getPointMap().get(marker);
            if (feature == null) return;
            AMapCustomOverlay.showPropertiesDialog(this, marker.getPosition(), feature);
        }
    }

    private void showPolygonProperties(Polygon polygon, LatLng latLng) {
        if (overlay != null && overlay.getPolygonMap().containsKey(polygon)) {
            Feature feature = overlay.getPolygonMap().get(polygon);
            if (feature == null) return;
            AMapCustomOverlay.showPropertiesDialog(this, latLng, feature);
        }
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The map object is fetched only once, and mapView.onCreate must already have run.
        if (aMap == null) {
            aMap = mapView.getMap();
            initMapSettings();
        }

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(2000);
        myLocationStyle.myLocationType(5);
        myLocationStyle.showMyLocation(true);//设置是否显示定位点
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);

        //设置自定义点标记集合的标记点击事件
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Markers are compared by id. Tapping the already selected marker skips the
                // animation swap but still shows its properties again.
                if (selectedMarker == null || !marker.getId().equals(selectedMarker.getId())) {
                    //当前Marker未被选择过
                    AMapCustomOverlay.setNotClickedMarkerAnim(marker);
                    marker.startAnimation();
                    if (selectedMarker != null) {
                        AMapCustomOverlay.setClickedMarkerAnim(selectedMarker);
                        selectedMarker.startAnimation();
                        selectedMarker = null;
                    }
                }
                selectedMarker = marker;
                showMarkerProperties(marker);
                // Selecting a marker drops any polygon selection. The fill is reset and the field
                // cleared only when the polygon still maps to a feature.
                if (overlay!=null&&selectedPolygon != null) {
                    Feature feature = overlay.getPolygonMap().get(selectedPolygon);
                    if (feature != null) {
                        AMapCustomOverlay.resetFillColor(selectedPolygon, feature);
                        selectedPolygon = null;
                    }
                }
                // Re-runs onPrepareOptionsMenu, so the apply item's visibility follows the new
                // selection.
                invalidateOptionsMenu();
                // Returning true consumes the click, so the map does not also act on it.
                return true;
            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (overlay != null && overlay.getPolygonList().size() > 0) {
                    boolean found = false;
                    // Polygons are tested in list order and the loop stops at the first one
                    // containing the point, so where polygons overlap the earlier one wins.
                    for (int i = 0; i < overlay.getPolygonList().size(); i++) {
                        Polygon polygon = overlay.getPolygonList().get(i);
                        if (polygon.contains(latLng)) {
                            found = true;
                            // Polygons are compared by reference. Tapping the already selected
                            // polygon leaves its inverted fill as it is and only shows its
                            // properties again.
                            if (selectedPolygon == null || polygon != selectedPolygon) {
                                Feature feature = overlay.getPolygonMap().get(polygon);
                                if (feature != null) {
                                    AMapCustomOverlay.invertFillColor(polygon, feature);
                                }
                                if (selectedPolygon != null) {
                                    Feature feature1 = overlay.getPolygonMap().get(selectedPolygon);
                                    if (feature1 != null) {
                                        AMapCustomOverlay.resetFillColor(selectedPolygon, feature1);
                                        selectedPolygon = null;
                                    }
                                }
                            }
                            selectedPolygon = polygon;
                            showPolygonProperties(polygon, latLng);
                            break;
                        }
                    }
                    // A tap outside every polygon restores the selected polygon's fill and clears
                    // the selection.
                    if (!found && selectedPolygon != null) {
                        Feature feature = overlay.getPolygonMap().get(selectedPolygon);
                        if (feature != null) {
                            AMapCustomOverlay.resetFillColor(selectedPolygon, feature);
                            selectedPolygon = null;
                        }
                    }
                }
                // Any map tap, inside a polygon or not, clears the marker selection with the same
                // animation used when a marker loses selection.
                if (selectedMarker != null) {
                    AMapCustomOverlay.setClickedMarkerAnim(selectedMarker);
                    selectedMarker.startAnimation();
                    selectedMarker = null;
                }
                invalidateOptionsMenu();
            }
        });
    }

    private void initView() {
        locationButton = findViewById(R.id.btnLocation);
        // Uses the client created in activate; the client is set for a single fix, so each press
        // asks for one fresh location.
        locationButton.setOnClickListener(v -> locationClient.startLocation());
        satelliteButton = findViewById(R.id.btnSatellite);
        satelliteButton.setOnClickListener((v) -> {
            v.setSelected(!v.isSelected());
            if (v.isSelected()) {
                aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
            } else {
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            }
        });
        // Brings the starting map type in line with the button's initial selected state.
        if (satelliteButton.isSelected()) {
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        } else {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        }
    }

    /**
     * 添加一个中心点Marker
     */
    private void addScreenMarker(LatLng latLng) {
        // The marker is placed at the screen pixel of the current camera target, not at the latLng
        // argument, and setPositionByPixels keeps it fixed at that pixel.
        LatLng position = aMap.getCameraPosition().target;
        Point screenPosition = aMap.getProjection().toScreenLocation(position);

        MarkerOptions options = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_purple_pin));
        screenMarker = aMap.addMarker(options);
        screenMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        screenMarker.setZIndex(1.0f);
    }

    public void animateScreenMarker() {
        if (screenMarker != null) {
            LatLng target = screenMarker.getPosition();
            Point targetPoint = aMap.getProjection().toScreenLocation(target);

            // Lifts the target point by 125 dp in screen space, then converts it back to a LatLng,
            // since the animation needs a map coordinate.
            targetPoint.y -= MapLayerViewerActivity.dpToPx(this, 125);
            final LatLng endLatLng = aMap.getProjection().fromScreenLocation(targetPoint);

            TranslateAnimation translateAnimation = new TranslateAnimation(endLatLng);
            // With easeInOut the marker rises halfway to that point over the 600 ms and returns,
            // giving a hop instead of a lasting move.
            translateAnimation.setInterpolator(MapLayerViewerActivity::easeInOut);
            // 整个移动所需要的时间
            translateAnimation.setDuration(600);
            //设置动画
            screenMarker.setAnimation(translateAnimation);
            //开始动画
            screenMarker.startAnimation();
        } else {
            Log.e("ama", "screenMarker is null");
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        // The client is built only once per activation; deactivate destroys it and sets it to
        // null, so the next activate builds a fresh one.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            locationOption.setOnceLocation(true);//设置单次定位
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
            locationClient.setLocationOption(locationOption);
        }
    }

    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_map_layer_viewer);
        mapView = findViewById(R.id.map);
        // MapView has to receive onCreate before init calls getMap, and the other lifecycle
        // methods below forward to it in the same way.
        mapView.onCreate(savedInstanceState);

        init();
        initView();

        LatLng currentLocation = null;
        try {
            Intent intent = getIntent();
            String latitude = intent.getStringExtra("KEY_LAT");
            String longitude = intent.getStringExtra("KEY_LNG");
            String gpsType = intent.getStringExtra("KEY_GPS_TYPE");
            // Any other or missing KEY_GPS_TYPE leaves currentLocation null, which leads to the
            // live-location fallback below.
            if ("WGS84".equals(gpsType)) {
                currentLocation = CoordinateUtils.toAmapLatLng(this, latitude, longitude);
            } else if ("GCJ".equals(gpsType)) {
                currentLocation = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            }
            // These lines share the try with the coordinate parsing, so a parse failure such as a
            // null latitude for "GCJ" also skips loadType, uploadDto and the presenter call.
            loadType = intent.getStringExtra("KEY_LOAD_TYPE");
            String content = getIntent().getStringExtra("KEY_CONTENT");
            this.uploadDto = new Gson().fromJson(content, new TypeToken<FileUploadDto>() {
            }.getType());
            presenter.showUploadResult(uploadDto);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a strictly positive latitude and longitude count as usable. A zero, negative or
        // missing value falls back to asking the location client for a fix.
        if (currentLocation != null && currentLocation.latitude > 0 && currentLocation.longitude > 0) {
            locationPoint = new LatLonPoint(currentLocation.latitude, currentLocation.longitude);
            MarkerOptions markerOption =
                    new MarkerOptions()
                            .draggable(false)
                            .anchor(0.5f, 0.5f)
                            .position(currentLocation)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_purple_pin));
            screenMarker = aMap.addMarker(markerOption);
            // Zoom level 16 is also used when centring on a live fix in onLocationChanged.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 16f));
        } else {
            locationClient.startLocation();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_apply, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (locationClient != null)
            locationClient.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes that arrive after deactivate are ignored, and error fixes are only logged, without
        // moving the camera.
        if (locationChangedListener != null && amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                locationChangedListener.onLocationChanged(amapLocation);
                //----------移到当前
                LatLng currentLocation = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                locationPoint = new LatLonPoint(currentLocation.latitude, currentLocation.longitude);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 16f));
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                String message = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", message);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed(); return true;
        } else if (itemId == R.id.id_apply) {
            try {
                // Returns the selected polygon's feature as GeoJSON and closes. With nothing
                // selected a toast is shown and the activity stays open.
                if (overlay != null && selectedPolygon != null) {
                    Feature feature = overlay.getPolygonMap().get(selectedPolygon);
                    Intent intent = new Intent();
                    intent.putExtra("KEY_CONTENT", feature.toJson());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast("请先选择");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Handling the apply item always returns true, even when an exception was caught and
            // printed.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.id_apply);
        if (item != null) {
            // The apply item needs selector mode, a loaded overlay and a selected polygon; a
            // selected marker alone does not show it.
            item.setVisible("selector".equals(loadType)&&overlay!=null&&selectedPolygon!=null);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    private void moveCameraToOverlay() {
        // 16 here is the padding around the bounds passed to newLatLngBounds, not a zoom level.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(overlay.getLatLngBounds(), 16));
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest, so 125 dp at density 3.0 gives 375.5,
        // which becomes 375 px.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
