/*
 * Lets the user name one map layer setting and attach a geographic data file, which is drawn as an
 * AMapCustomOverlay on an AMap map. onCreate reads the intent extras to choose a new or an
 * existing setting and a start position, then reloadLayerSetting binds that setting to the form
 * and loads its file onto the map. A file picked in the chooser comes back through
 * onActivityResult to importFile, which parses it, writes a geojson copy into the cache directory
 * and points the setting at that copy. The marker and map click listeners share clickedMarker and
 * clickedPolygon to move the highlight between features. Save puts the setting into
 * mapLayerSettingBox and returns it as the result, while back press deletes the cached file of a
 * setting that was never saved.
 */
package com.synotia.suishenxing.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import option.FileActionListener;

import androidx.annotation.Nullable;

import com.app.utils.DateUtils;
import com.app.utils.FileUtils;
import com.app.utils.FileUtils2;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseActivity;
import com.welbefen.lib.ui.dialog.ToastUtils;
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
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.MapLayerSetting;
import com.synotia.suishenxing.beans.geo.AMapCustomOverlay;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.synotia.suishenxing.util.LocationFormatter;
import com.kw.forminput.utils.FormFieldBinder;
import com.kw.forminput.view.FormCustomField;
import com.kw.forminput.view.FormInputField;
import com.kw.opengis.GeoJsonReader;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;

import app.view.RxContract;

import io.objectbox.exception.UniqueViolationException;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MapLayerSettingEditorActivity extends BaseActivity implements LocationSource, AMapLocationListener {

    /**
     * Form field whose every text change is copied into layerSetting by onNameChanged.
     */
    private FormInputField name;
    private FormCustomField uploadFile;
    /**
     * Hint card that is visible only while editing is true.
     */
    private TextView cardTip1;

    private MapView mapView;
    private AMap aMap;
    /**
     * Setting being edited, replaced as a whole by reloadLayerSetting; an id greater than zero is
     * how this class tells a stored setting from one not yet saved.
     */
    private MapLayerSetting layerSetting;
    /**
     * Enables the form fields and shows the save item; it starts true for a new setting and false
     * for an existing one until the edit menu item is chosen.
     */
    private boolean editing;
    private View locationButton;
    private View satelliteButton;

    /**
     * Asks for a single fix, which arrives in onLocationChanged and moves the camera;
     * locationClient exists only between activate and deactivate.
     */
    private void startLocating(View view) {
        locationClient.startLocation();
    }

    /**
     * Uses aMap right away to apply the map type, so aMap must already be set; onCreate calls init
     * before this for that reason.
     */
    private void initView() {
        locationButton = findViewById(R.id.btnLocation);
        locationButton.setOnClickListener(MapLayerSettingEditorActivity.this::startLocating);

        satelliteButton = findViewById(R.id.btnSatellite);
        satelliteButton.setOnClickListener(MapLayerSettingEditorActivity.this::toggleSatellite);
        // Makes the map type match the button's selected state from the layout before any click.
        if (satelliteButton.isSelected()) {
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        } else {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        }

        name = findViewById(R.id.name);
        uploadFile = findViewById(R.id.uploadFile);
        cardTip1 = findViewById(R.id.cardTip1);

        name.setOnTextChangedListener(MapLayerSettingEditorActivity.this::onNameChanged);
        // Handles removal of an entry from the file list.
        FileActionListener<String> fileListener = new FileActionListener<String>() {
            @Override
            public void onClick(String s) {
            }

            @Override
            public boolean onRemove(final String s) {
                showToast("删除文件:" + s);
                // Only removing the setting's current path changes the setting; any other entry
                // just gets the toast.
                if (s.equals(layerSetting.getPath())) {
                    // Only files under the cache directory, such as the geojson copies written by
                    // importFile, are deleted from disk; a file elsewhere is left in place.
                    if (s.startsWith(FileUtils2.getCacheDirPath(MapLayerSettingEditorActivity.this))) {
                        // 如果是缓存文件， 就则需要删除文件
                        File file = new File(s);
                        if (file.exists()) {
                            final boolean delete = file.delete();
                            showToast("删除缓存文件：" + s + (delete ? "成功" : "失败"));
                        }
                    }
                    // With the path cleared, reloadLayerSetting takes its empty-path branch and
                    // removes the overlay from the map.
                    layerSetting.setPath(null);
                    layerSetting.setFileLength(0);
                    reloadLayerSetting(layerSetting);
                }
                // Returns false in every case.
                return false;
            }
        };

        uploadFile.setOnAddClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(MapLayerSettingEditorActivity.this, "请选择zip、json、geojson、kml、kmz文件");
                // 61440 is the request code that onActivityResult matches; the extension list
                // limits what the chooser offers.
                FileUtils.chooseFile(MapLayerSettingEditorActivity.this, 61440, "zip", "json", "geojson", "jz", "txt", "kml", "kmz");
            }
        });
        uploadFile.setOnClickListener(fileListener);
    }

    /**
     * Keeps the setting's name in step with the field; nothing is stored until save.
     */
    private void onNameChanged(View view, String newVal) {
        layerSetting.setName(newVal);
    }

    /**
     * 地图中间显示的大头针
     */
    private Marker screenMarker;

    /**
     * 往地图上添加marker
     */
    private void addCenterMarker(LatLng centerLatlng) {
        // Takes the camera target, converts it to screen pixels and places the pin by those
        // pixels, centered on the point through the 0.5 anchors.
        LatLng mapCenter = aMap.getCameraPosition().target;
        Point point = aMap.getProjection().toScreenLocation(mapCenter);

        screenMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_purple_pin))
        );
        screenMarker.setPositionByPixels(point.x, point.y);
        screenMarker.setZIndex(1);
    }

    /**
     * Moves the pin toward a point 125 dp above its screen position over 600 ms, found by
     * projecting to screen, shifting y up, and projecting back; at density 2 the shift is 250 px.
     */
    public void dropMarkerAnimation() {
        if (screenMarker != null) {
            final LatLng target = screenMarker.getPosition();
            final Point targetPoint = aMap.getProjection().toScreenLocation(target);
            targetPoint.offset(0, -dpToPx(this, 125));
            final LatLng targetLatLng = aMap.getProjection().fromScreenLocation(targetPoint);

            TranslateAnimation animation = new TranslateAnimation(targetLatLng);
            animation.setInterpolator(value -> easeInOutCurve(value));
            animation.setDuration(600);
            screenMarker.setAnimation(animation);
            screenMarker.startAnimation();
        } else {
            Log.e("ama", "screenMarker is null");
        }
    }

    /**
     * Fraction curve for the drop animation: x=0 gives 0, x=0.25 gives 0.375, x=0.5 gives 0.5,
     * x=0.75 gives about 0.067 and x=1 gives 0, so the value rises to half the distance and falls
     * back, ending where it began.
     */
    private static float easeInOutCurve(float x) {
        if (x <= 0.5) {
            return (float) (0.5 - 2 * (0.5 - x) * (0.5 - x));
        } else {
            return (float) (0.5 - Math.sqrt((x - 0.5f) * (1.5f - x)));
        }
    }

    /**
     * Rounds to the nearest pixel: 125 dp at density 2.75 is 343.75 + 0.5 = 344.25, cast to 344.
     */
    private static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * The button's selected state is the only record of which map type is shown.
     */
    private void toggleSatellite(View view) {
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        } else {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        }
    }

    /**
     * Opens a new setting at the current location; the coordinates are tagged WGS84 so onCreate
     * converts them before use.
     */
    public static void startNewFromLocation(Context context) {
        Intent intent = new Intent(context, MapLayerSettingEditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_LOAD_TYPE", "newTable");
        bundle.putString("KEY_LNG", LocationFormatter.current.getLongitude());
        bundle.putString("KEY_LAT", LocationFormatter.current.getLatitude());
        intent.putExtra("KEY_GPS_TYPE", "WGS84");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Opens a new setting for a result; no KEY_GPS_TYPE is set, so onCreate leaves latLng null and
     * asks for a live fix instead.
     */
    public static void startNewWithArea(Activity context, int requestCode) {
        Intent intent = new Intent(context, MapLayerSettingEditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_LOAD_TYPE", "newTable");
        bundle.putString("KEY_PROVINCE", LocationFormatter.current.getProvince());
        bundle.putString("KEY_CITY", LocationFormatter.current.getCity());
        bundle.putString("KEY_REGION", LocationFormatter.current.getRegion());
        bundle.putString("KEY_LNG", LocationFormatter.current.getLongitude());
        bundle.putString("KEY_LAT", LocationFormatter.current.getLatitude());
        bundle.putString("KEY_ADDRESS", LocationFormatter.current.getGeoLocation());
        bundle.putBoolean("KEY_CANEDIT", true);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Does nothing for a null setting; otherwise passes it as a Serializable under KEY_FORM with
     * load type loadWeb, which opens it in view mode.
     */
    public static void startEdit(Activity context, int requestCode, MapLayerSetting tableContent) {
        if (tableContent == null) {
            return;
        }
        Intent intent = new Intent(context, MapLayerSettingEditorActivity.class);
        intent.putExtra("KEY_FORM", tableContent);
        intent.putExtra("KEY_LOAD_TYPE", "loadWeb");
        intent.putExtra("KEY_CANEDIT", true);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 输入gcj坐标
     */
    public static void startAtGcjLocation(Context context, String lat, String lng) {
        Intent intent = new Intent(context, MapLayerSettingEditorActivity.class);
        intent.putExtra("KEY_LAT", lat);
        intent.putExtra("KEY_LNG", lng);
        intent.putExtra("KEY_GPS_TYPE", "GCJ");
        context.startActivity(intent);
    }

    /**
     * Overlay built from the setting's file, null until a file loads; its point and polygon maps
     * lead from map objects back to their features.
     */
    private AMapCustomOverlay customOverlay;
    /**
     * Current selection, shared by the marker and map click listeners in init so picking one kind
     * clears the other.
     */
    private Marker clickedMarker;
    private Polygon clickedPolygon;

    /**
     * Gets the map once, sets the location dot style and installs the click listeners.
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
            setupMapUi();
        }
        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.myLocationType(5);
        myLocationStyle.showMyLocation(true);
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.setMyLocationEnabled(true);//设置为true表示启动显示定位蓝点，设置为false表示隐藏定位蓝点并不进行定位，默认是false。

        aMap.setOnMarkerClickListener(marker -> {
            // Clicking the already selected marker skips the animation swap but still shows its
            // properties again.
            if (clickedMarker == null || !marker.getId().equals(clickedMarker.getId())) {
                // 设置当前选择的Marker 不播放动画
                AMapCustomOverlay.setNotClickedMarkerAnim(marker);
                marker.startAnimation();
                if (clickedMarker != null) {
                    // 点击新的Marker后，需要恢复原来点击过的Marker动画->点选按下的动画
                    AMapCustomOverlay.setClickedMarkerAnim(clickedMarker);
                    clickedMarker.startAnimation();
                    clickedMarker = null;
                }
            }
            clickedMarker = marker;
            showPointProperties(marker);
            // 如果Marker被选中，对应的多边形图层被选中状态，那么需要将Marker对应的多边形的图层状态也重置
            if (customOverlay != null && clickedPolygon != null) {
                // 获取对应的多边形的Feature
                Feature feature = customOverlay.getPolygonMap().get(clickedPolygon);
                // Selecting a marker clears the polygon highlight; if no feature is found,
                // clickedPolygon stays set.
                if (feature != null) {
                    AMapCustomOverlay.resetFillColor(clickedPolygon, feature);
                    clickedPolygon = null;
                }
            }
            // Returning true marks the marker click as handled.
            return true;
        });
        // Tests polygons in list order and stops at the first one containing the point, so with
        // overlapping polygons the earlier one wins.
        aMap.setOnMapClickListener(latLng -> {

            // 单击空白区域，不触发marker的click事件，resetClickedMarkerAnim。
            if (customOverlay != null) {
                if (customOverlay.getPolygonList().size() > 0) {
                    boolean clicked = false;
                    for (int i = 0; i < customOverlay.getPolygonList().size(); i++) {
                        Polygon polygon = customOverlay.getPolygonList().get(i);
                        if (polygon.contains(latLng)) {
                            clicked = true;
                            // Clicking the polygon that is already selected keeps its highlight
                            // and only shows its properties again.
                            if (clickedPolygon == null || polygon != clickedPolygon) {
                                // 点击了目前多边形列表中的一个多边形，那么就修改该多边形的填充颜色，表示被选中
                                Feature feature = customOverlay.getPolygonMap().get(polygon);
                                if (feature != null) {
                                    AMapCustomOverlay.invertFillColor(polygon, feature);
                                }
                                // 重选选中多边形后，需要将前个选中多边形恢复到未选中的状态
                                if (clickedPolygon != null) {
                                    // 获取对应的多边形的Feature
                                    feature = customOverlay.getPolygonMap().get(clickedPolygon);
                                    if (feature != null) {
                                        AMapCustomOverlay.resetFillColor(clickedPolygon, feature);
                                        clickedPolygon = null;
                                    }
                                }
                            }
                            clickedPolygon = polygon;
                            showPolygonProperties(polygon, latLng);
                            break;
                        }
                    }
                    // 如果没点击了多边形列表中的多边形，但是有选中的多边形，需要将选中的多边形恢复至初始状态
                    if (!clicked && clickedPolygon != null) {
                        // 获取对应的多边形的Feature
                        Feature feature = customOverlay.getPolygonMap().get(clickedPolygon);
                        // A click outside every polygon clears the current polygon highlight.
                        if (feature != null) {
                            AMapCustomOverlay.resetFillColor(clickedPolygon, feature);
                            clickedPolygon = null;
                        }
                    }
                }
            }

            // Any map click also puts the selected marker back to its clicked-marker animation and
            // clears the selection.
            if (clickedMarker != null) {
                AMapCustomOverlay.setClickedMarkerAnim(clickedMarker);
                clickedMarker.startAnimation();
                clickedMarker = null;
            }
        });
    }

    /**
     * Only markers found in the overlay's point map open a dialog; a marker without a feature is
     * ignored.
     */
    private void showPointProperties(Marker marker) {
        if (customOverlay != null && customOverlay.getPointMap().containsKey(marker)) {
            Feature feature = customOverlay.getPointMap().get(marker);
            if (feature == null) {
                return;
            }
            AMapCustomOverlay.showPropertiesDialog(MapLayerSettingEditorActivity.this, marker.getPosition(), feature);
        }
    }

    /**
     * Anchors the dialog at the clicked point rather than at a point of the polygon.
     */
    private void showPolygonProperties(Polygon polygon, LatLng latLng) {
        if (customOverlay != null && customOverlay.getPolygonMap().containsKey(polygon)) {
            Feature feature = customOverlay.getPolygonMap().get(polygon);
            if (feature == null) {
                return;
            }
            AMapCustomOverlay.showPropertiesDialog(MapLayerSettingEditorActivity.this, latLng, feature);
        }
    }

    /**
     * Registers this activity as the location source, so the map calls activate and deactivate on
     * it.
     */
    private void setupMapUi() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示，非必需设置。
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，设置为false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    /**
     * Changes nothing when parsing fails; on success it replaces the overlay, saves its collection
     * as "yyyyMMddHHmmss.geojson" in the cache directory and points the setting at that copy.
     */
    private void importFile(String filename) {
        FeatureCollection featureCollection = GeoJsonReader.loadFeatureCollection(this, filename);
        if (featureCollection != null) {
            if (customOverlay != null) {
                customOverlay.remove();
            }
            customOverlay = new AMapCustomOverlay(this, aMap, featureCollection);
            if (customOverlay.getLatLngBounds() != null) {
                // Fits the camera to the overlay bounds with 16 px padding one second later.
                mapView.postDelayed(this::fitCameraToOverlayDelayed, 1000);
            }
            final String timestamp = DateUtils.format("yyyyMMddHHmmss", new Date().getTime());
            final String newFilename = String.format("%s.geojson", timestamp);
            final File file = new File(FileUtils2.getCacheDirPath(this), newFilename);
            FileUtils.writeString(file, customOverlay.getFeatureCollection().toJson());

            // 删除原来的路径
            MapLayerSetting stored = layerSetting.id > 0 ? MyApplication.mapLayerSettingBox().get(layerSetting.id) : null;
            // Deletes the previous path unless it is the stored one: with stored path A, an
            // unsaved import B and a new import C, B is deleted and A is kept.
            if (!TextUtils.isEmpty(layerSetting.getPath()) && (stored == null || !layerSetting.getPath().equals(stored.getPath()))) {
                FileUtils.deleteFile(new File(layerSetting.getPath()));
            }
            // Giving the overlay the same path means reloadLayerSetting finds the paths equal and
            // keeps this overlay instead of parsing the file again.
            customOverlay.setPath(file.getAbsolutePath());
            layerSetting.setPath(file.getAbsolutePath());
            layerSetting.setFileLength(file.length());
            reloadLayerSetting(layerSetting);
        }
    }

    private void fitCameraToOverlayDelayed() {
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(customOverlay.getLatLngBounds(), 16));
    }

    private void fitCameraToOverlay() {
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(customOverlay.getLatLngBounds(), 16));
    }

    /**
     * Returns on null; otherwise rebuilds the overlay when none exists or the path differs from
     * the overlay's path, removes it when the path is empty, and leaves it unchanged when the
     * paths match.
     */
    private void reloadLayerSetting(MapLayerSetting newSetting) {
        if (newSetting == null) {
            return;
        }
        layerSetting = newSetting;

        FormFieldBinder.setStringText(name, newSetting.getName());
        uploadFile.setData(Arrays.asList(newSetting.getPath()));

        if (customOverlay == null || (!TextUtils.isEmpty(newSetting.getPath()) && !newSetting.getPath().equals(customOverlay.getPath()))) {
            if (customOverlay != null) {
                customOverlay.remove();
            }
            // An empty path after removal leaves customOverlay pointing at the removed overlay.
            if (!TextUtils.isEmpty(newSetting.getPath())) {
                FeatureCollection featureCollection = GeoJsonReader.loadFeatureCollection(this, newSetting.getPath());
                if (featureCollection != null) {
                    customOverlay = new AMapCustomOverlay(this, aMap, featureCollection);

                    if (customOverlay.getLatLngBounds() != null) {
                        mapView.postDelayed(MapLayerSettingEditorActivity.this::fitCameraToOverlay, 1000);
                    }
                }
            }
        } else {
            // 文件路径为空时，移除地图上的图层
            if (customOverlay != null && TextUtils.isEmpty(newSetting.getPath())) {
                customOverlay.remove();
            }
        }
        // Reapplies the editing state to the form each time a setting is bound.
        refreshEditState();
    }

    /**
     * Set in activate and cleared in deactivate; onLocationChanged ignores fixes while it is null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private LatLonPoint lastLatLonPoint;

    /**
     * Creates the client only once, in one-shot high-accuracy mode; locating starts only when
     * startLocation is called.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (locationClient == null) {
            // 初始化定位
            locationClient = new AMapLocationClient(this);
            // 初始化定位参数
            locationOption = new AMapLocationClientOption();
            // 设置定位回调监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption.setOnceLocation(true);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
        }
    }

    /**
     * Stops and destroys the client and drops it, so a later activate builds a new one.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * An error code of 0 means success: the fix goes to the map's dot, is kept in lastLatLonPoint
     * and centers the camera at zoom 16; failures are only logged.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                lastLatLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * On RESULT_OK, data is read without a null check; the call to super always runs last.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 61440:
                    final Uri uri = data.getData();
                    String filePath = FileUtils2.resolvePath(this, uri);
                    LogUtils.debug("File Path: " + filePath);
                    if (TextUtils.isEmpty(filePath)) {
                        com.synotia.suishenxing.util.ToastUtils.show(this, "未知原因，选取文件失败");
                    } else {
                        importFile(filePath);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_map_layer_setting_editor);

        // MapView must get onCreate before init calls getMap.
        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);

        init();
        initView();

        MapLayerSetting layerSetting = null;
        LatLng latLng = null;
        Intent intent = null;
        try {
            intent = getIntent();
            final String lat = intent.getStringExtra("KEY_LAT");
            final String lng = intent.getStringExtra("KEY_LNG");
            final String GPSType = intent.getStringExtra("KEY_GPS_TYPE");
            // WGS84 coordinates are converted, GCJ ones parsed as they are, and any other type
            // leaves latLng null; a bad number throws before the load type is read, leaving
            // layerSetting null.
            if ("WGS84".equals(GPSType)) {
                latLng = CoordinateUtils.toAmapLatLng(this, lat, lng);
            } else if ("GCJ".equals(GPSType)) {
                latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            }

            final String loadtype = intent.getStringExtra("KEY_LOAD_TYPE");
            if ("newTable".equals(loadtype)) {
                layerSetting = new MapLayerSetting();
                layerSetting.setStatus(true);
                // A new setting starts enabled and editable.
                editAllowed = true;
                editing = true;
            } else if ("loadWeb".equals(loadtype)) {
                setTitle("图层详情");
                layerSetting = (MapLayerSetting) intent.getSerializableExtra("KEY_FORM");
                // An existing setting opens read-only; the edit menu item turns editing on.
                editAllowed = true;
                editing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 要求定位到
        if (latLng != null && (latLng.latitude > 0 && latLng.longitude > 0)) {
            // Only a latitude and longitude both above zero count, so (0, 0) from a missing
            // location falls through to a live fix.
            lastLatLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
            screenMarker = aMap.addMarker(new MarkerOptions().draggable(false).anchor(0.5f, 0.5f)
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_purple_pin))
            );
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
        } else {
            // Needs locationClient, which exists only once activate has run.
            locationClient.startLocation();
        }

        // Passing null makes reloadLayerSetting return early and leaves the form empty.
        reloadLayerSetting(layerSetting);
    }

    /**
     * The one place where editing is applied to the fields and the hint card.
     */
    private void refreshEditState() {
        name.setViewEnable(editing);
        uploadFile.setViewEnable(editing);
        cardTip1.setVisibility(editing ? View.VISIBLE : View.GONE);
    }

    /**
     * Decides whether the edit menu item can appear; set in onCreate for both load types.
     */
    private boolean editAllowed; // 是否允许编辑

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_apply, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Three cases: no setting closes at once; a stored setting asks for confirmation when its
     * saved file was removed; an unsaved one deletes its cached file and closes.
     */
    @Override
    public void onBackPressed() {
        if (layerSetting == null) {
            super.onBackPressed();
            return;
        }
        if (layerSetting.id > 0) {
            // Compares with the stored copy, so confirmation appears only when the store still has
            // a path and the form has none.
            if (!TextUtils.isEmpty(MyApplication.mapLayerSettingBox().get(layerSetting.id).getPath()) && TextUtils.isEmpty(layerSetting.getPath())) {
                showDualDialog(true, "提示", "请注意，您已删除了文件，善未更新文件，将影响图层的功能。", "继续关闭", "取消", MapLayerSettingEditorActivity.this::confirmBack, MapLayerSettingEditorActivity.this::cancelBack);
            } else {
                super.onBackPressed();
            }
        } else {
            // For an unsaved setting the path can only come from importFile, so this deletes that
            // cache copy.
            if (!TextUtils.isEmpty(layerSetting.getPath())) {
                FileUtils.deleteFile(new File(layerSetting.getPath()));
            }
            super.onBackPressed();
        }
    }

    private void cancelBack(View view) {
        dismissDialog();
    }

    /**
     * Calls the superclass directly so the check in onBackPressed is skipped.
     */
    private void confirmBack(View view) {
        super.onBackPressed();
        dismissDialog();
    }

    /**
     * Releases the map view and any location client still held.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (locationClient != null) {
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
     * The edit item shows only when editing is allowed and not active; save shows only while
     * editing; invalidateOptionsMenu reruns this after edit.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem editMenu = menu.findItem(R.id.id_edit);
        if (editMenu != null) {
            editMenu.setVisible(editAllowed && !editing);
        }
        MenuItem menuItem = menu.findItem(R.id.id_save);
        if (menuItem != null) {
            menuItem.setVisible(editing);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            case R.id.id_save: {
                try {
                    // put stores the setting; a UniqueViolationException is shown as a duplicate
                    // name and the screen stays open, while other exceptions are only printed.
                    MyApplication.mapLayerSettingBox().put(layerSetting);
                    final Intent intent = new Intent();
                    intent.putExtra("KEY_CONTENT", layerSetting);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } catch (UniqueViolationException e) {
                    e.printStackTrace();
                    showToast("存在相同的名称,保存失败");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            case R.id.id_edit: {
                // Breaks out so the superclass also sees the item.
                editing = true;
                refreshEditState();
                invalidateOptionsMenu();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This screen adds no presenters.
     */
    @Override
    protected void addPresenters(List<RxContract.RxView> list) {
    }

}
