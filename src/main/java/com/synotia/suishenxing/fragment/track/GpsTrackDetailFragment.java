/*
 * Shows a recorded GPS track on an AMap map, together with the device's live position and its
 * coordinates. The factory methods store a start point and its coordinate system in the arguments,
 * and onCreate reads them back. onCreateView then sets up the map and its listeners, centres the
 * camera on that point and starts location updates. The map calls activate, where the location
 * client is built, and fixes arrive in onLocationChanged. showTrackRecord fills the distance and
 * time labels and asks the presenter for the track points. The presenter answers through
 * showLocations, which draws the polyline and fits the camera to it.
 */
package com.synotia.suishenxing.fragment.track;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import androidx.annotation.Nullable;

import com.app.utils.CoordinateConverter;
import com.app.utils.DateUtils;
import com.kw.forminput.utils.DensityUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.welbefen.lib.ui.dialog.LoadingDialog2;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DistanceResult;
import com.amap.api.services.route.DistanceSearch;
import com.amap.location.LocationService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.track.GpsTrackSettingActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.ProjectQuery;
import com.synotia.suishenxing.beans.track.LocationDetail;
import com.synotia.suishenxing.beans.track.TrackRecord;
import com.synotia.suishenxing.fragment.ProjectDetailFragment;
import com.synotia.suishenxing.mvp.presenter.LocationDetailPresenter;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.synotia.suishenxing.view.MapViewPager;

import app.contract.LocationDetailContract;
import app.editor.ImageUriHandler;
import app.editor.MapPagerController;
import app.view.RxContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 轨迹详情地图页
 */
public class GpsTrackDetailFragment extends BaseMvpFragment2
        implements LocationSource, AMapLocationListener, MapViewPager.PageChangeListener, DistanceSearch.OnDistanceSearchListener, LocationDetailContract.View2 {

    private ProjectQuery projectQuery = new ProjectQuery();
    private MapView mapView;
    /**
     * Marker titles act as keys here. Only markers whose title is present get an info window or
     * open project detail, and their snippet is read as ProjectInfo JSON.
     */
    private Map<String, Marker> projectMarkers = new HashMap<>();
    private AMap aMap;
    private AMapLocationClientOption locationOption;
    private AMapLocationClient locationClient;
    /**
     * Holds the last known point. It is set from the start argument in onCreateView and from every
     * successful fix.
     */
    private LatLonPoint lastLatLonPoint;
    /**
     * Holds the last tapped marker, so that a tap on empty map can hide its info window.
     */
    private Marker selectedMarker;
    /**
     * Set by the location button. The next successful fix moves the camera there at zoom 16 and
     * then clears this flag, so later fixes leave the camera alone.
     */
    private boolean locateOnNextFix;
    /**
     * Given by the map in activate and cleared by deactivate and onDetach. While it is null,
     * onLocationChanged ignores every fix.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;
    /**
     * The start point is kept as raw strings from the arguments and is parsed only in
     * onCreateView.
     */
    private String latitudeArg;
    private String longitudeArg;
    /**
     * Either "WGS84" or "GCJ". It picks the conversion applied to the start point, and any other
     * value leaves the camera unmoved.
     */
    private String gpsType;
    private ImageUriHandler imageUriHandler;
    private MapPagerController mapCallback;

    private LinearLayout locationLayout;
    private TextView latitudeText;
    private TextView altitudeText;

    private View btnLocation;
    private View btnViewAll;
    private View btnSetting;
    private View btnZoomOut;
    private View btnZoomIn;

    private View btnStart;
    private View btnPause;
    private View btnContinue;
    private View btnFinish;

    private TextView totalDistanceText;
    private TextView totalDistanceUnitText;
    private TextView totalTimeText;

    private Polyline trackPolyline;
    private SharedPreferences preferences;
    /**
     * Created in bindPresenters. showTrackRecord uses it to request the track's points, which come
     * back through showLocations.
     */
    private LocationDetailPresenter trackAdapter;
    /**
     * Created by placeScreenMarker and moved by animateScreenMarker, which only logs while this is
     * null.
     */
    private Marker screenMarker;

    /**
     * 初始化地图
     */
    private void initMap() {
        // The guard makes map setup run once per map view, so a rebuilt view gets its own setup.
        if (aMap != mapView.getMap()) {
            aMap = mapView.getMap();
            setupMapListeners();
            //设置定位图层的配置
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            //初始化定位蓝点样式类
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
            // Matches the 1000 ms interval set on the location client in activate.
            myLocationStyle.interval(1000L);
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.getUiSettings().setCompassEnabled(true);   //设置指南针
            aMap.getUiSettings().setScaleControlsEnabled(true); //显示比例尺
            aMap.setMyLocationEnabled(true); // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            myLocationStyle.showMyLocation(true);
        }
    }

    /**
     * 绑定按钮
     */
    private void bindViews(View parent) {
        // Called from onCreateView after initMap, so the click handlers below can rely on aMap
        // already being set.
        locationLayout = parent.findViewById(R.id.layoutLocation);
        btnLocation = parent.findViewById(R.id.btnLocation);
        btnViewAll = parent.findViewById(R.id.btnViewAll);
        btnSetting = parent.findViewById(R.id.btnSetting);
        btnZoomOut = parent.findViewById(R.id.btnZoomOut);
        btnZoomIn = parent.findViewById(R.id.btnZoomIn);
        btnStart = parent.findViewById(R.id.btnStart);
        btnPause = parent.findViewById(R.id.btnPause);
        btnContinue = parent.findViewById(R.id.btnContinue);
        btnFinish = parent.findViewById(R.id.btnFinish);
        totalDistanceText = parent.findViewById(R.id.distanceTotal);
        totalDistanceUnitText = parent.findViewById(R.id.distanceTotalUnit);
        totalTimeText = parent.findViewById(R.id.timeTotal);
        latitudeText = parent.findViewById(R.id.tvLocation);
        altitudeText = parent.findViewById(R.id.tvLocation2);

        btnLocation.setOnClickListener(v -> startLocating(v));
        btnSetting.setOnClickListener(v -> openSettings(v));
        // The layout labels btnZoomOut "＋" and btnZoomIn "－".
        btnZoomOut.setOnClickListener(v -> zoomIn(v));
        btnZoomIn.setOnClickListener(v -> zoomOut(v));
        btnViewAll.setOnClickListener(v -> zoomToFitTrack(v));
    }

    /**
     * startLocation runs on the client created in activate. The flag makes onLocationChanged
     * recentre on the first fix that follows.
     */
    private void startLocating(View v) {
        locateOnNextFix = true;
        locationClient.startLocation();
    }

    /**
     * Without a polyline, the camera falls back to the fixed bounds below. With one, the bounds
     * grow to cover every point; for example, points (1,2) and (3,1) give south-west (1,1) and
     * north-east (3,2). The four integers are pixel padding kept around those bounds.
     */
    private void zoomToFitTrack(View v) {
        LatLng left = new LatLng(22.42880012, 112.81691238);
        LatLng right = new LatLng(23.92177392, 114.06489595);
        LatLngBounds bounds = new LatLngBounds(left, right);
        if (trackPolyline != null) {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (int i = 0; i < trackPolyline.getPoints().size(); i++) {
                builder.include(trackPolyline.getPoints().get(i));
            }
            bounds = builder.build();
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, 10, 50, 50, 10));

    }

    /**
     * Only project markers react. Their snippet is parsed into a ProjectInfo, and the account must
     * hold the project-detail authority, otherwise a warning toast is shown. Any parsing or
     * display exception is printed and swallowed, so a bad snippet simply opens nothing.
     */
    private void openProjectDetail(Marker marker) {
        String id = marker.getTitle();
        if (projectMarkers.containsKey(id)) {
            try {
                String json = marker.getSnippet();
                Gson gson = new Gson();
                ProjectInfo project = gson.fromJson(json, (new TypeToken<ProjectInfo>() {
                }).getType());
                if (project == null) {
                    return;
                }
                if (!Account.checkPermit(project.getAuthorities(), "oss_qlc_project_detail", true)) {
                    ToastUtils.showIconToastRes(getActivity(), R.string.access_failure,
                            R.drawable.ic_warnning);
                    return;
                }
                ProjectDetailFragment.newInstance(project.getProjectId()).show(getFragmentManager(),
                        ProjectDetailFragment.class.getSimpleName());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A piecewise curve that rises from 0 to 0.5 and then falls back to 0. Input 0 gives 0, input
     * 0.25 gives 0.5-2*0.0625=0.375, and input 0.5 gives 0.5 from both branches. Input 0.75 gives
     * 0.5-sqrt(0.25*0.75)≈0.067, and input 1 gives 0.5-sqrt(0.5*0.5)=0.
     */
    private static float easeInOutCurve(float input) {
        double value;
        if (input <= 0.5) {
            value = 0.5 - 2 * (0.5 - input) * (0.5 - input);
        } else {
            value = 0.5 - Math.sqrt((input - 0.5F) * (1.5F - input));
        }
        return (float) value;
    }

    /**
     * The WGS84 strings are later converted to map coordinates with CoordinateUtils.toAmapLatLng
     * in onCreateView.
     */
    public static GpsTrackDetailFragment newWgs84Instance(String latStr, String lngStr) {
        GpsTrackDetailFragment fragment = new GpsTrackDetailFragment();
        Bundle args = new Bundle();
        args.putString("KEY_LAT", latStr);
        args.putString("KEY_LNG", lngStr);
        args.putString("KEY_GPS_TYPE", "WGS84");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * GCJ strings are used as map coordinates directly; onCreateView only parses them with
     * Double.parseDouble.
     */
    public static GpsTrackDetailFragment newGcjInstance(Context context,String latStr, String lngStr) {
        GpsTrackDetailFragment fragment = new GpsTrackDetailFragment();
        Bundle args = new Bundle();
        args.putString("KEY_LAT", latStr);
        args.putString("KEY_LNG", lngStr);
        args.putString("KEY_GPS_TYPE", "GCJ");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registers this fragment as the map's location source and hides the built-in zoom and locate
     * buttons, since the layout supplies its own. It also wires the marker tap, the map tap, the
     * custom info window and the info-window tap.
     */
    private void setupMapListeners() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                selectedMarker = marker;
                String id = marker.getTitle();
                if (projectMarkers.containsKey(id)) {
                    marker.showInfoWindow();
                }
                // Returning true marks the tap as handled, so the map's default marker-click
                // handling is skipped, even for non-project markers.
                return true;
            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (selectedMarker != null && selectedMarker.isInfoWindowShown()) {
                    selectedMarker.hideInfoWindow();
                }
            }
        });
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                String id = marker.getTitle();
                if (projectMarkers.containsKey(id)) {
                    // The window is inflated fresh on each call and filled from the snippet's
                    // ProjectInfo. The project name falls back to "暂无编号" when it is empty.
                    View window = getLayoutInflater().inflate(R.layout.layout_project_info_window, null);
                    String json = marker.getSnippet();
                    Gson gson = new Gson();
                    try {
                        ProjectInfo project = gson.fromJson(json, (new TypeToken<ProjectInfo>() {
                        }).getType());
                        TextView projectNameTextView = window.findViewById(R.id.projectName);
                        View phaseLayout = window.findViewById(R.id.layoutPhase);
                        TextView projectStandardTextView = window.findViewById(R.id.projectStandard);
                        TextView projectPhaseTextView = window.findViewById(R.id.projectPhase);
                        TextView projectStateTextView = window.findViewById(R.id.projectState);

                        setTextOrDefault(projectNameTextView, project.getProjectName(), "暂无编号");
                        GradientDrawable background = (GradientDrawable) projectStandardTextView.getBackground();
                        Pair<String, Integer> standardStyle = project.getProjectStandardStyle();
                        projectStandardTextView.setText(standardStyle.first);
                        // The badge background must be a GradientDrawable. A different drawable
                        // throws, and the catch below then returns no window.
                        GradientDrawable shape = (GradientDrawable) projectStandardTextView.getBackground();
                        shape.setColor(standardStyle.second);
                        if (TextUtils.isEmpty(project.getProjectPhaseLable())) {
                            phaseLayout.setVisibility(View.INVISIBLE);
                        } else {
                            phaseLayout.setVisibility(View.VISIBLE);
                            projectPhaseTextView.setText(project.getProjectPhaseLable());
                        }
                        if (TextUtils.isEmpty(project.getProjectPhaseLable())) {
                            phaseLayout.setVisibility(View.INVISIBLE);
                        } else {
                            phaseLayout.setVisibility(View.VISIBLE);
                            projectPhaseTextView.setText(project.getProjectPhaseLable());
                        }
                        Pair<String, Integer> stateStyle = project.getProjectStateStyle();
                        // The state badge is hidden when its label is empty and is otherwise
                        // tinted with the style's colour.
                        if (TextUtils.isEmpty(stateStyle.first)) {
                            projectStateTextView.setVisibility(View.INVISIBLE);
                        } else {
                            projectStateTextView.setVisibility(View.VISIBLE);
                            projectStateTextView.setText(stateStyle.first);
                            GradientDrawable shap = (GradientDrawable) projectStateTextView.getBackground();
                            shap.setColor(stateStyle.second);

                        }
                    } catch (Exception e) {
                        // Any failure returns null. That includes a snippet that parses to null,
                        // which makes the getters above throw.
                        return null;
                    }
                    return window;
                }
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
        // Tapping a project's info window leads to the permission check and the detail dialog in
        // openProjectDetail.
        aMap.setOnInfoWindowClickListener(marker -> openProjectDetail(marker));
    }

    /**
     * The popup is anchored at the top right of the window. It is shifted 10dp left and placed
     * 50dp plus the status-bar height from the top, and the screen behind it is dimmed to half.
     */
    private void showPopupMenu() {
        int x = 0;
        x -= DensityUtils.dp2px(getActivity(), 10);
        int y = (int) (DensityUtils.dp2px(getActivity(), 50) + getResources().getDimension(R.dimen.status_bar_height));
        new LoadingDialog2.PopupBuilder(getActivity())
                .setContentView(R.layout.popup_project_map, (popupWindow, layoutInflater, contentView) ->
                        onPopupLayoutInflated(popupWindow, layoutInflater, contentView)).setOutsideTouchable(true)
                .setBackgroundAlpha(0.5f)
                .build()
                .showAtLocation(getActivity().getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, x, y);
    }

    /**
     * A null list resets the labels to zero and keeps any existing polyline. latLngs takes every
     * location in order. points takes all but the last: index 0 always goes in, so a list of four
     * keeps indices 0, 1 and 2, and a list of one keeps its only entry.
     */
    private void drawTrack(List<LocationDetail> locations) {
        if (locations == null) {
            totalTimeText.setText("00:00");
            totalDistanceText.setText("0");
            totalDistanceUnitText.setText("距离(米)");
            return;
        }
        List<LatLonPoint> points = new ArrayList<>();
        List<LatLng> latLngs = new ArrayList<>();
        for (int i = 0; i < locations.size(); i++) {
            if (i == 0) {
                points.add(locations.get(i).getLatLonPoint());
            } else if (i != locations.size() - 1) {
                points.add(locations.get(i).getLatLonPoint());
            }
            latLngs.add(locations.get(i).getLatLng());
        }
        if (trackPolyline != null) {
            // The old line is removed first, so a redraw replaces the track instead of stacking a
            // second one.
            trackPolyline.remove();
        }
        // Colour and width come from the settings file. The width is stored in dp and converted to
        // pixels, and these defaults apply only if the keys are missing.
        int trackColor = preferences.getInt("TRACK_COLOR", Color.parseColor("#089bF8"));
        int trackWidth = preferences.getInt("TRACK_WIDTH", 2);
        trackPolyline = aMap.addPolyline(new PolylineOptions()
                .addAll(latLngs)
                .width(DensityUtils.dp2px(getActivity(), trackWidth))
                .color(trackColor));
    }

    /**
     * The marker is placed at the pixel of the current camera centre. setPositionByPixels ties it
     * to that screen pixel rather than to a map point, and z-index 1 draws it above overlays left
     * at the default level.
     */
    private void placeScreenMarker(LatLng location) {
        //获取地图当前中心点坐标所在的像素位置
        CameraPosition cameraPosition = aMap.getCameraPosition();
        LatLng center = cameraPosition.target;
        Projection projection = aMap.getProjection();
        Point point = projection.toScreenLocation(center);

        //图标锚点设在图标中心
        screenMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_purple_pin)));
        screenMarker.setPositionByPixels(point.x, point.y);
        screenMarker.setZIndex(1.0f);
    }

    /**
     * Compares raw screen coordinates with the view's on-screen rectangle, edges included. For a
     * 50x40 view at (100,200), a touch at (150,240) is inside and one at (151,240) is outside.
     */
    public static boolean isTouchInsideView(View view, MotionEvent event) {
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        int viewLeft = viewLocation[0];
        int viewTop = viewLocation[1];
        boolean touchInsideHorizontally = !(event.getRawX() < viewLeft) && !(event.getRawX() > viewLeft + view.getWidth());
        boolean touchInsideVertically = !(event.getRawY() < viewTop) && !(event.getRawY() > viewTop + view.getHeight());
        return touchInsideHorizontally && touchInsideVertically;
    }

    /**
     * The pager may take only touches outside the map, so dragging the map never swipes pages.
     */
    @Override
    public boolean shouldInterceptTouch(MotionEvent event) {
        return !isTouchInsideView(mapView, event);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The IS_LOG_BY_DISTANCE key alone decides whether all five defaults are written. commit
        // writes them synchronously, so later reads in drawTrack see them.
        preferences = getActivity().getSharedPreferences("pk_file", Context.MODE_PRIVATE);
        if (!preferences.contains("IS_LOG_BY_DISTANCE")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("IS_LOG_BY_DISTANCE", false);
            editor.putInt("TIME_GAP", 1);
            editor.putInt("DISTANCE_GAP", 5);
            editor.putInt("TRACK_COLOR", ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            editor.putInt("TRACK_WIDTH", 2);
            editor.commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are absent when the fragment is built without a factory method, and then
        // every start-point field stays null.
        if (getArguments() != null) {
            latitudeArg = getArguments().getString("KEY_LAT");
            longitudeArg = getArguments().getString("KEY_LNG");
            gpsType = getArguments().getString("KEY_GPS_TYPE");
            gpsType = getArguments().getString("KEY_GPS_TYPE");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_project_map, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mapView.onCreate must run before initMap, because initMap reads mapView.getMap().
        View view = inflater.inflate(R.layout.fragment_gps_track_detail, container, false);
        mapView = view.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState); // 此方法必须重写
        initMap();
        bindViews(view);
        LatLng latLng = null;
        try {
            // The start point is converted according to gpsType. A parse or conversion exception
            // is printed and leaves latLng null, so the camera does not move.
            if ("WGS84".equals(gpsType)) {
                latLng = CoordinateUtils.toAmapLatLng(getActivity(), latitudeArg, longitudeArg);
            } else if ("GCJ".equals(gpsType)) {
                latLng = new com.amap.api.maps.model.LatLng(Double.parseDouble(latitudeArg),Double.parseDouble(longitudeArg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (latLng != null) {
            // Only points with positive latitude and longitude are accepted. For example,
            // "-33.8","151.2" is skipped, and so is (0,0).
            if (latLng.latitude > 0 && latLng.longitude > 0) {
                lastLatLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
            }
        }
        // locationClient is built in activate, so this call relies on the map having called
        // activate during initMap's location setup.
        locationClient.startLocation();
        // When a pager controller is present, this fragment joins its page listeners, which is how
        // shouldInterceptTouch gets consulted.
        if (mapCallback != null) {
            mapCallback.addPageListener(this);
        }
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map view is destroyed along with the fragment, and the location client is released
        // if deactivate has not already done so.
        mapView.onDestroy();
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here so that fixes arriving after detach are no longer passed to the map.
        locationChangedListener = null;
    }

    /**
     * Error code 0 means success. The fix then goes to the map's blue dot and to lastLatLonPoint,
     * and the panel shows latitude and longitude in degree-minute-second form plus the altitude in
     * metres. Any other code hides the panel, clears its text and logs the code and message.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        LogUtils.info("onLocationChanged");
        if (locationChangedListener != null && amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                locationChangedListener.onLocationChanged(amapLocation);
                LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                lastLatLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
                locationLayout.setVisibility(View.VISIBLE);
                latitudeText.setText(String.format("北纬:%s 东经:%s",
                        CoordinateConverter.formatDms(latLng.latitude),
                        CoordinateConverter.formatDms(latLng.longitude)));
                altitudeText.setText(String.format("海拔:%s米",
                        amapLocation.getAltitude()));
                if (locateOnNextFix) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
                    locateOnNextFix = false;
                }
            } else {
                locationLayout.setVisibility(View.GONE);
                latitudeText.setText("");
                altitudeText.setText("");
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    public void onDistanceSearched(DistanceResult distanceResult, int errorCode) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back, and the help item opens the popup; any other item is left to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;

            case R.id.id_menu_help:
                showPopupMenu();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Updates stop while the page is hidden and restart in onResume. Both calls are guarded
        // because deactivate may have nulled the client.
        mapView.onPause();
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The shared menu resource includes a search item that this page hides.
        menu.findItem(R.id.id_menu_search).setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        if (locationClient != null) {
            locationClient.startLocation();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view keeps its own state in the same bundle that onCreateView later passes to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }


    private void openSettings(View view) {
        // Opens the track settings screen, where the track colour and width read by drawTrack are
        // stored.
        GpsTrackSettingActivity.start(getActivity(), 61457);
    }

    private void zoomIn(View view) {
        // Each call changes the zoom by one level without animation.
        aMap.moveCamera(CameraUpdateFactory.zoomIn());
    }

    private void zoomOut(View view) {
        aMap.moveCamera(CameraUpdateFactory.zoomOut());
    }

    private static void onPopupLayoutInflated(PopupWindow windows, LayoutInflater inflater, View contentView) {

    }

    /**
     * A null view is ignored, and a null or empty text shows the default. For example, ("",
     * "暂无编号") displays "暂无编号".
     */
    void setTextOrDefault(TextView textView, String text, String defaultText) {
        if (textView != null) {
            textView.setText(TextUtils.isEmpty(text) ? defaultText : text);
        }
    }

    /**
     * This is the presenter's answer to requestLocations. performClick runs zoomToFitTrack, so the
     * camera fits the polyline just drawn.
     */
    @Override
    public void showLocations(List<LocationDetail> locations) {
        drawTrack(locations);
        btnViewAll.performClick();
    }

    @Override
    protected void bindPresenters(List<RxContract.RxView> presenterViews) {
        // The presenter is both registered with the base class and kept in trackAdapter for later
        // requests.
        presenterViews.add(trackAdapter = new LocationDetailPresenter(getActivity()));
    }

    /*地图定位实现*/
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        locationChangedListener = listener;
        if (locationClient == null) {
            //初始化定位
            locationClient = new AMapLocationClient(getActivity());
            //初始化定位参数
            locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否返回地址信息
            locationOption.setNeedAddress(true);
            //设置是否允许模拟位置
            locationOption.setMockEnable(true);
            locationOption.setInterval(1000L);
            //设置定位参数
            locationClient.setLocationOption(locationOption);

            locationClient.stopLocation();//先停止定位
        }
    }

    @Override
    public void deactivate() {
        // The client is stopped, destroyed and nulled, so the next activate builds a fresh one.
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * 使中心测量点移动动画
     *
     */
    public void animateScreenMarker() {
        // The target is 125dp above the marker, measured in screen pixels and mapped back to a map
        // point under the current projection. With easeInOutCurve, progress peaks at 0.5 midway
        // and returns to 0. The marker therefore rises about 62dp and settles back where it
        // started over 600 ms.
        if (screenMarker != null) {
            //获取标记点的地理坐标
            LatLng locOnMap = screenMarker.getPosition();
            //向上偏移125dp
            Projection projection = aMap.getProjection();
            Point screenPoint = projection.toScreenLocation(locOnMap);
            screenPoint.y -= DensityUtils.dp2px(getActivity(), 125);
            LatLng newPosition = projection.fromScreenLocation(screenPoint);

            TranslateAnimation markerAnimation = new TranslateAnimation(newPosition);  //设置动画的目标位置为这个新地点


            markerAnimation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float value) {
                    return GpsTrackDetailFragment.easeInOutCurve(value);
                }
            });

            markerAnimation.setDuration(600);
            screenMarker.setAnimation(markerAnimation); // 把动画添加到点上

            screenMarker.startAnimation(); //开始动画
        } else {
            Log.e("ama", "screenMarker is null");
        }

    }

    /**
     * The action is set to the service's class name. Starting through the application context
     * keeps the request separate from the activity.
     */
    public void startLocationService() {//启动定位服务
        Intent serviceIntent = new Intent(getActivity(), LocationService.class);
        serviceIntent.setAction(LocationService.class.getName());
        getActivity().getApplicationContext().startService(serviceIntent);
    }

    /**
     * A null record is ignored. Below 1000 the distance is shown in metres with two decimals, so
     * 850.5 shows as "850.50" 距离(米). From 1000 upward it is divided by 1000, so 2345 shows as
     * "2.35" 距离(千米). The points are requested only when the map id is non-empty, and the presenter
     * answers through showLocations.
     */
    public void showTrackRecord(TrackRecord trackRecord) {
        if (trackRecord == null) {
            return;
        }
        if (!TextUtils.isEmpty(trackRecord.getMapid())) {
            trackAdapter.requestLocations(trackRecord.getMapid());
        }
        if (trackRecord.getTotalDistance() < 1000) {
            totalDistanceText.setText("" + String.format("%.2f", trackRecord.getTotalDistance()));
            totalDistanceUnitText.setText("距离(米)");
        } else {
            totalDistanceText.setText("" + String.format("%.2f", trackRecord.getTotalDistance() / 1000.0));
            totalDistanceUnitText.setText("距离(千米)");
        }
        totalTimeText.setText(DateUtils.formatDuration(trackRecord.getTotalTime()));
        if (!TextUtils.isEmpty(trackRecord.getMapid())) {
            trackAdapter.requestLocations(trackRecord.getMapid());
        }

    }

}
