/*
 * Shows an AMap map centred either on a coordinate passed in through startWgs84 or startGcj, or on
 * the device's own position from a one-shot high-accuracy fix. Once configureMap registers the
 * activity as the map's LocationSource, the map drives activate and deactivate, which create and
 * tear down the AMapLocationClient. Fixes arrive in onLocationChanged, which forwards them to the
 * map's listener, records currentPoint and moves the camera. The intent extras are read once in
 * onCreate, where a pin marker may be drawn that animateMarkerUp can later lift and drop back.
 */
package com.synotia.suishenxing.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.util.CoordinateUtils;

/**
 * 坐标定位页面
 */
public class LocationActivity extends AppCompatActivity implements LocationSource, AMapLocationListener {
    /**
     * Intent extra keys shared by the two start methods and onCreate; the coordinates travel as
     * strings and are parsed only in onCreate.
     */
    private static final String KEY_LAT = "KEY_LAT";
    private static final String KEY_LNG = "KEY_LNG";
    private static final String KEY_GPS_TYPE = "KEY_GPS_TYPE";
    private AMap map;
    private MapView mapView;
    private AMapLocationClient locationClient;
    /**
     * Listener handed in by the map in activate; it is non-null only between activate and
     * deactivate, and fixes are dropped while it is null.
     */
    private OnLocationChangedListener locationChangedListener;
    private AMapLocationClientOption locationOption;
    private Marker marker;
    private View locateButton;
    private View satelliteButton;

    /**
     * Last coordinate applied to the map, set from the intent point in onCreate or from each
     * successful fix.
     */
    private LatLonPoint currentPoint;


    /**
     * The map and its settings are built only on the first call, while the location style is
     * reapplied on every call, refreshing the blue dot every 2000 ms.
     */
    private void init() {
        if (map == null) {
            map = mapView.getMap();
            configureMap();
        }

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(2000);

        //设置了一个可以显示定位蓝点的模式，并且会跟随设备移动。
        myLocationStyle.myLocationType(5);
        //设置是否显示定位小蓝点，用于满足只想使用定位，不想使用定位小蓝点的场景，设置false以后图面上不再有定位蓝点的概念，但是会持续回调位置信息。
        myLocationStyle.showMyLocation(true);
        map.setMyLocationStyle(myLocationStyle);
        map.setMyLocationEnabled(true);
    }

    /**
     * Must run after init, because both button handlers and the initial map-type step use map.
     */
    private void initView() {
        locateButton = findViewById(R.id.btnLocation);
        // Reuses the client made in activate; since that client is set to one-shot mode, each tap
        // asks for exactly one new fix.
        locateButton.setOnClickListener(v -> {
            //定位
            locationClient.startLocation();
        });

        satelliteButton = findViewById(R.id.btnSatellite);
        // The button's selected flag is the only record of the map type: a tap flips it and the
        // map follows, so satellite becomes normal and normal becomes satellite.
        satelliteButton.setOnClickListener(v -> {
            //切换卫星图
            v.setSelected(!v.isSelected());
            if (v.isSelected()) {//卫星
                map.setMapType(AMap.MAP_TYPE_SATELLITE);
            } else {//普通
                map.setMapType(AMap.MAP_TYPE_NORMAL);
            }
        });

        // Applies whatever selected state the button starts with, so the map matches the button
        // before any tap.
        if (satelliteButton.isSelected()) {
            //卫星
            map.setMapType(AMap.MAP_TYPE_SATELLITE);
        } else {
            map.setMapType(AMap.MAP_TYPE_NORMAL);
        }
    }


    /**
     * Pins a marker at the pixel where the camera target currently sits, placing it by screen
     * position rather than by coordinate; z-index 1 draws it above markers with a lower z-index.
     */
    private void placeCenterMarker(LatLng latLng) {
        LatLng target = map.getCameraPosition().target;
        Point screenPosition = map.getProjection().toScreenLocation(target);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_purple_pin));

        //用于标记在屏幕中心
        marker = map.addMarker(markerOptions);
        marker.setPositionByPixels(screenPosition.x, screenPosition.y);
        marker.setZIndex(1);
    }

    /**
     * 自定义插值器
     */
    private static float interpolate(float input) {
        // Bounce curve for animateMarkerUp: the first half rises along a parabola from 0 to 0.5,
        // and the second half falls back along a circular arc to 0. Traced: 0.25 gives 0.5 -
        // 2*0.0625 = 0.375, 0.75 gives 0.5 - sqrt(0.25*0.75) ≈ 0.067, and 1.0 gives 0.5 -
        // sqrt(0.25) = 0, so the marker ends where it started.
        double result;
        if (input <= 0.5) {
            result = 0.5 - 2.0 * (0.5 - input) * (0.5 - input);
        } else {
            result = 0.5 - Math.sqrt((input - 0.5f) * (1.5f - input));
        }

        return (float) result;
    }

    /**
     * Opens the page on a WGS84 coordinate, which onCreate converts through CoordinateUtils before
     * plotting.
     */
    public static void startWgs84(Context context, String lat, String lng) {
        Intent intent = new Intent(context, LocationActivity.class);
        intent.putExtra(KEY_LAT, lat);
        intent.putExtra(KEY_LNG, lng);
        intent.putExtra(KEY_GPS_TYPE, "WGS84");
        context.startActivity(intent);
    }

    /**
     * Opens the page on a coordinate already in the map's GCJ frame, which onCreate parses and
     * plots unchanged.
     */
    public static void startGcj(Context context, String lat, String lng) {
        Intent intent = new Intent(context, LocationActivity.class);
        intent.putExtra(KEY_LAT, lat);
        intent.putExtra(KEY_LNG, lng);
        intent.putExtra(KEY_GPS_TYPE, "GCJ");
        context.startActivity(intent);
    }

    /**
     * Registers this activity as the location source; enabling the location layer after that is
     * what lets the map call activate.
     */
    private void configureMap() {
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);

        //设置定位监听
        map.setLocationSource(this);
        //隐藏蓝色定位按钮
        map.getUiSettings().setMyLocationButtonEnabled(false);
        //显示定位层
        map.setMyLocationEnabled(true);

        //定位一次，且将视角移动到地图中心点。
        map.setMyLocationType(1);
    }

    /**
     * The client is created lazily, so repeated activations reuse it until deactivate clears it.
     * Setting the listener and the once-only, high-accuracy options here means every later
     * startLocation yields a single fix delivered to onLocationChanged.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        this.locationChangedListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置为单次定位
            locationOption.setOnceLocation(true);
            //设置定位模式，高精度模式。
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            //设置定位参数
            locationClient.setLocationOption(locationOption);
        }
    }

    /**
     * Clearing the listener first turns any late fix into a no-op; nulling the client makes the
     * next activate build a fresh one.
     */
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
        setContentView(R.layout.activity_location);
        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        init();
        initView();

        // A missing extra, a parse failure or an unknown type leaves toMarker null, which sends
        // the page to the locate path below. For example, a null lat makes parseDouble throw, the
        // catch prints the stack trace, and the device is located instead.
        LatLng toMarker = null;
        try {
            String lat = getIntent().getStringExtra(KEY_LAT);
            String lng = getIntent().getStringExtra(KEY_LNG);
            String gpsType = getIntent().getStringExtra(KEY_GPS_TYPE);

            if ("WGS84".equals(gpsType)) {
                toMarker = CoordinateUtils.toAmapLatLng(this, lat, lng);
            } else if ("GCJ".equals(gpsType)) {
                toMarker = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A point is plotted only when both values are above zero. A latitude of 0 or a negative
        // longitude falls through to locating the device, which relies on the client that activate
        // created.
        if (toMarker != null && toMarker.latitude > 0 && toMarker.longitude > 0) {
            currentPoint = new LatLonPoint(toMarker.latitude, toMarker.longitude);
            marker = map.addMarker(new MarkerOptions()
                    .draggable(false)
                    .anchor(0.5f, 0.5f)
                    .position(toMarker).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_purple_pin)));
            // Zoom 16 matches the level used when a fix arrives.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(toMarker, 16));
        } else {
            //定位
            locationClient.startLocation();
        }
    }

    /**
     * Destroys the client again here if deactivate has not already nulled it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    /**
     * Fixes are handled only while the map's listener is attached. Error code 0 means success; any
     * other code is logged with its text and leaves the camera and currentPoint untouched.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (locationChangedListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                locationChangedListener.onLocationChanged(aMapLocation);
                double latitude = aMapLocation.getLatitude();
                double longitude = aMapLocation.getLongitude();
                LatLng target = new LatLng(latitude, longitude);

                currentPoint = new LatLonPoint(target.latitude, target.longitude);

                //移动视图切换到指定的位置
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 16));
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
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
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Lifts the held marker 125 dp up the screen and back. Its position is projected to pixels,
     * moved up, then projected back to a coordinate that becomes the animation target, and
     * interpolate makes the motion return to the start.
     */
    public void animateMarkerUp() {
        if (marker != null) {
            LatLng target = marker.getPosition();
            Point targetPoint = map.getProjection().toScreenLocation(target);
            // Screen y grows downward, so subtracting moves the target up; at density 2.0, 125 dp
            // becomes 250 pixels.
            targetPoint.y -= dpToPx(LocationActivity.this, 125);
            LatLng targetPosition = map.getProjection().fromScreenLocation(targetPoint);

            // Move the marker up with a TranslateAnimation
            TranslateAnimation translateAnimation = new TranslateAnimation(targetPosition);
            translateAnimation.setInterpolator(LocationActivity::interpolate);
            translateAnimation.setDuration(600);
            marker.setAnimation(translateAnimation);
            marker.startAnimation();
        } else {
            Log.e("ama", "screenMarker is null");
        }
    }


    /**
     * Converts dp to pixels, rounding to the nearest pixel: 125 dp at density 1.5 gives 187.5 +
     * 0.5 = 188.
     */
    private static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
