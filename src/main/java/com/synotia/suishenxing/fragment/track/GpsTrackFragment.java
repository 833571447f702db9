/*
 * Shows the user's position on an AMap map and records a GPS track through start, pause, continue
 * and finish, keeping the track points as LocationDetail rows in an ObjectBox box. Fixes arriving
 * as "location_in_background" broadcasts are shown on screen and stored by logLocation, which can
 * drop fixes lying too close to the newest stored row. A query subscription on that box, ordered
 * by record time, calls updateTrack on the main thread whenever rows change, redrawing the
 * polyline and the distance and duration figures. A separate foreground AMapLocationClient, driven
 * by the map's LocationSource callbacks, moves the blue dot and recenters the camera on request.
 * Finishing builds a TrackRecord from all stored rows and hands it to the presenter, and
 * onUploadFinished empties the box. The state field together with updateButtons shows only the
 * buttons that make sense in the current state.
 */
package com.synotia.suishenxing.fragment.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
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

import com.app.utils.DateUtils;
import com.app.utils.CoordinateConverter;
import com.kw.forminput.utils.DensityUtils;
import com.app.utils.DeviceUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.welbefen.lib.ui.dialog.CustomDialog;
import com.welbefen.lib.ui.dialog.LoadingDialog2;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DistanceResult;
import com.amap.api.services.route.DistanceSearch;
import com.amap.location.LocationService;
import com.amap.location.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.activity.track.GpsTrackSettingActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.ProjectQuery;
import com.synotia.suishenxing.beans.track.LocationDetail;
import com.synotia.suishenxing.beans.track.LocationDetail_;
import com.synotia.suishenxing.beans.track.TrackRecord;
import com.synotia.suishenxing.fragment.ProjectDetailFragment;
import com.synotia.suishenxing.mvp.presenter.TrackRecordSavePresenter;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.synotia.suishenxing.view.MapViewPager;

import io.objectbox.android.AndroidScheduler;
import io.objectbox.reactive.DataSubscriptionList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.editor.ImageUriHandler;
import app.editor.MapPagerController;

import app.view.RxContract;

import app.contract.TrackUploadContract;

/**
 * 开启持续定位，持续记录当前位置。
 */

public class GpsTrackFragment extends BaseMvpFragment2 implements LocationSource,
        AMapLocationListener, MapViewPager.PageChangeListener, DistanceSearch.OnDistanceSearchListener, TrackUploadContract.View2 {

    private ProjectQuery projectQuery = new ProjectQuery();
    /**
     * Holds the ObjectBox observer created in onActivityCreated; onDestroyView cancels it so the
     * observer stops writing to views that are gone.
     */
    private DataSubscriptionList subscription = new DataSubscriptionList();
    private List<Marker> markers = new ArrayList<>();
    /**
     * Keyed by marker title; only markers whose title is a key get the project info window, the
     * info-window click handling and showInfoWindow on tap.
     */
    private Map<String, Marker> markerMap = new HashMap<>();

    private View locationButton, viewAllButton, settingButton, zoomOutButton, zoomInButton;

    private View startButton, pauseButton, continueButton, finishButton;

    private TextView distanceTotalText, distanceTotalUnitText, timeTotalText, locationText, altitudeText;
    private LatLonPoint lastPoint; //记录最后一次获取的坐标
    /**
     * Initial map center taken from the arguments as strings; onCreateView parses them according
     * to gpsType.
     */
    private String startLat;

    private String startLng;
    /**
     * "WGS84" or "GCJ" as set by the factories; any other value, or none, leaves the camera where
     * the map starts.
     */
    private String gpsType;

    /**
     * DEFAULT means no recording, STARTING means the background location service is running, and
     * PAUSE means the service was stopped while stored points are kept for a later continue or
     * finish.
     */
    private enum State {
        DEFAULT, STARTING, PAUSE
    }

    private State state = State.DEFAULT;
    /**
     * The single polyline currently drawn; updateTrack removes it before adding a replacement, and
     * zoomToTrack fits the camera to its points.
     */
    private Polyline trackLine;
    /**
     * Set only by addScreenMarker; dropMarkerAnimation checks it for null before animating.
     */
    private Marker screenMarker;
    private DistanceSearch distanceSearch;

    private CustomDialog progressDialog;
    /**
     * Assigned in onActivityCreated; logLocation and updateTrack read it, so both rely on that
     * having run first.
     */
    private SharedPreferences prefs;

    /**
     * 地图控制手势代理
     */
    private MapPagerController touchDelegate;
    private ImageUriHandler tracker;
    private TrackRecordSavePresenter trackPresenter;
    /**
     * Foreground client for the map's blue dot, separate from the background service that records
     * the track; created in activate and destroyed in deactivate or onDestroy.
     */
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * The map's blue-dot callback, held between activate and deactivate; onLocationChanged
     * forwards fixes only while it is non-null.
     */
    private OnLocationChangedListener locationListener;
    /**
     * Set by the locate button; the next successful fix moves the camera there and clears the
     * flag, so later fixes do not keep pulling the camera back.
     */
    private boolean pendingCenter;
    private LinearLayout locationLayout;
    /**
     * Last marker tapped; onMapClicked hides its info window.
     */
    private Marker selectedMarker;


    /**
     * The values are stored as strings and parsed only in onCreateView, where the "WGS84" tag
     * makes them pass through CoordinateUtils before use.
     */
    public static GpsTrackFragment newInstanceWgs84(String lat, String lng) {
        GpsTrackFragment fragment = new GpsTrackFragment();
        Bundle args = new Bundle();
        args.putString("KEY_LAT", lat);
        args.putString("KEY_LNG", lng);
        args.putString("KEY_GPS_TYPE", "WGS84");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same arguments as newInstanceWgs84 but tagged "GCJ", so onCreateView parses the values
     * directly as map coordinates.
     */
    public static GpsTrackFragment newInstanceGcj(Context context, String lat, String lng) {
        GpsTrackFragment fragment = new GpsTrackFragment();
        Bundle args = new Bundle();
        args.putString("KEY_LAT", lat);
        args.putString("KEY_LNG", lng);
        args.putString("KEY_GPS_TYPE", "GCJ");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Receives fixes sent with the action "location_in_background": the "result" extra is only
     * logged, and the "src" extra carries the AMapLocation. It is registered in onActivityCreated
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("location_in_background")) {
                String result = intent.getStringExtra("result");
                if (result != null && !result.trim().equals("")) {
                    LogUtils.debug(result);
                }
                AMapLocation location = (AMapLocation) intent.getParcelableExtra("src");
                // Error code 0 means a successful fix, which is shown and passed to logLocation
                // for storage; any other code, or a missing location, hides the panel and stores
                // nothing.
                if (location != null && location.getErrorCode() == 0) {
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    locationLayout.setVisibility(View.VISIBLE);
                    locationText.setText(String.format("北纬:%s 东经:%s",
                            CoordinateConverter.formatDms(latLng.latitude),
                            CoordinateConverter.formatDms(latLng.longitude)));
                    altitudeText.setText(String.format("海拔:%s米", location.getAltitude()));
                    logLocation(location);

                } else {
                    locationLayout.setVisibility(View.GONE);
                    locationText.setText("");
                    altitudeText.setText("");
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    if (location != null) {
                        Log.e("AmapErr", "定位失败," + location.getErrorCode() + ": " + location.getErrorInfo());
                    }
                }

            }
        }

    };

    /**
     * Stores one fix as a LocationDetail row, and that put fires the box subscription, which
     * redraws the track. With distance logging on, a fix closer than DISTANCE_GAP metres (default
     * 5) to the newest stored row is skipped: with the default gap, a fix 3 m away is dropped and
     * one 7 m away is kept.
     */
    private void logLocation(AMapLocation location) {
        boolean isLogDistance = prefs.getBoolean("IS_LOG_BY_DISTANCE", false);
        int timeGap = prefs.getInt("TIME_GAP", 1);
        int distanceGap = prefs.getInt("DISTANCE_GAP", 5);
        LocationDetail detail = new LocationDetail(location);
        if (isLogDistance) {
            LocationDetail lastLocationDetail = MyApplication.locationDetailBox().query()
                    .orderDesc(LocationDetail_.recordTime)
                    .build()
                    .findFirst();
            // With no stored row there is nothing to measure from, so the first fix is stored at
            // once, without going through the user-id step below.
            if (lastLocationDetail == null) {
                MyApplication.locationDetailBox().put(detail);
                return;
            }

            LocationDetail curLocationDetail = new LocationDetail(location);
            if (AMapUtils.calculateLineDistance(lastLocationDetail.getLatLng(), curLocationDetail.getLatLng()) < distanceGap) {
                return;
            }
        }

        // Rows carry the signed-in user's id when there is one; Long.parseLong throws on an id
        // that is not numeric.
        Account account = Account.loadDefault(getActivity());
        if (account != null && !TextUtils.isEmpty(account.getUserId())) {
            detail.setUserId(Long.parseLong(account.getUserId()));
        }

        MyApplication.locationDetailBox().put(detail);

    }

    /**
     * Parses the marker snippet as ProjectInfo JSON and opens ProjectDetailFragment only when the
     * project's authorities grant the detail permission; otherwise it shows an access-failure
     * toast. Any exception from parsing or showing is printed and swallowed.
     */
    private void onInfoWindowClicked(Marker marker) {
        String title = marker.getTitle();
        if (markerMap.containsKey(title)) {
            try {
                String json = marker.getSnippet();
                Gson gson = new Gson();
                ProjectInfo info = gson.fromJson(json, new TypeToken<ProjectInfo>() {
                }.getType());
                if (info != null) {
                    if (!Account.checkPermit(info.getAuthorities(), "oss_qlc_project_detail", true)) {
                        ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                        return;
                    }
                    ProjectDetailFragment.newInstance(info.getProjectId()).show(getFragmentManager(), ProjectDetailFragment.class.getSimpleName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * isTouchOutsideView returns true for a point inside the map view, so this returns true when
     * the touch lies outside the map view and false when it lands on it.
     */
    @Override
    public boolean shouldInterceptTouch(MotionEvent ev) {
        return !isTouchOutsideView(mapView, ev);
    }

    /**
     * Returning true consumes the click, so the map skips its default marker-click handling; only
     * project markers open their info window.
     */
    private boolean onMarkerClicked(Marker marker) {
        selectedMarker = marker;
        String title = marker.getTitle();
        if (markerMap.containsKey(title)) {
            marker.showInfoWindow();
        }

        return true;
    }

    private void onMapClicked(LatLng latLng) {
        if (selectedMarker != null && selectedMarker.isInfoWindowShown()) {
            selectedMarker.hideInfoWindow();
        }

    }

    /**
     * Builds the info window for a project marker from its JSON snippet. It returns null for
     * markers that are not project markers, and also when parsing or filling the view throws, for
     * example on a null ProjectInfo.
     */
    private AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
        @Override
        public View getInfoWindow(Marker marker) {
            String title = marker.getTitle();
            if (markerMap.containsKey(title)) {
                // 获取自定义View
                View view = getLayoutInflater().inflate(R.layout.layout_project_info_window, null);
                String json = marker.getSnippet();

                Gson gson = new Gson();
                try {
                    ProjectInfo info = gson.fromJson(json, new TypeToken<ProjectInfo>() {
                    }.getType());
                    TextView projectNameText = view.findViewById(R.id.projectName);
                    View phaseGroup = view.findViewById(R.id.layoutPhase);
                    TextView projectStandardText = view.findViewById(R.id.projectStandard);
                    TextView projectPhaseText = view.findViewById(R.id.projectPhase);
                    TextView projectStateText = view.findViewById(R.id.projectState);

                    setTextOrDefault(projectNameText, info.getProjectName(), "暂无编号");

                    GradientDrawable drawable = (GradientDrawable) projectStandardText.getBackground();
                    // The pair holds the label text and the background color; the color goes onto
                    // the label's GradientDrawable background, so the cast fails and the window
                    // becomes null if the layout uses any other background type.
                    Pair standard = info.getProjectStandardStyle();
                    projectStandardText.setText((CharSequence) standard.first);
                    ((GradientDrawable) projectStandardText.getBackground()).setColor((Integer) standard.second);

                    if (TextUtils.isEmpty(info.getProjectPhaseLable())) {
                        phaseGroup.setVisibility(View.INVISIBLE);
                    } else {
                        phaseGroup.setVisibility(View.VISIBLE);
                        projectPhaseText.setText(info.getProjectPhaseLable());
                    }

                    if (TextUtils.isEmpty(info.getProjectPhaseLable())) {
                        phaseGroup.setVisibility(View.INVISIBLE);
                    } else {
                        phaseGroup.setVisibility(View.VISIBLE);
                        projectPhaseText.setText(info.getProjectPhaseLable());
                    }

                    Pair state = info.getProjectStateStyle();
                    // An empty state label hides the badge, and INVISIBLE rather than GONE keeps
                    // its space in the layout.
                    if (TextUtils.isEmpty((CharSequence) state.first)) {
                        projectStateText.setVisibility(View.INVISIBLE);
                    } else {
                        projectStateText.setVisibility(View.VISIBLE);
                        projectStateText.setText((CharSequence) state.first);
                        ((GradientDrawable) projectStateText.getBackground()).setColor((Integer) state.second);
                    }

                    return view;
                } catch (Exception e) {
                    return null;
                }
            }

            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    };

    private MapView mapView;
    private AMap aMap;


    /**
     * The host activity must implement MapPagerController; it is kept as touchDelegate, and
     * onCreateView registers this fragment with it as a page listener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof MapPagerController)) {
            throw new IllegalArgumentException("Context must implements MapTouchListenerDelegate");
        }
        this.touchDelegate = (MapPagerController) context;
    }


    /**
     * Anchors the help popup at the window's top right. offsetX is -10 dp and offsetY is 50 dp
     * plus the status bar height, so at density 3 the offsets are -30 px and 150 px plus the
     * status bar.
     */
    private void showMapPopup() {
        final int offsetX = 0 - (DensityUtils.dp2px(getActivity(), 10.0f));
        final int offsetY = (int) (DensityUtils.dp2px(getActivity(), 50.0f) + getResources().getDimension(R.dimen.status_bar_height));

        LoadingDialog2 popupWindow = new LoadingDialog2.PopupBuilder(getActivity())
                .setContentView(R.layout.popup_project_map,
                        GpsTrackFragment::onPopupInit)
                .setOutsideTouchable(true)
                .setBackgroundAlpha(0.5f)
                .build();

        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.TOP | Gravity.RIGHT,
                offsetX, offsetY);
    }

    private static void onPopupInit(PopupWindow popup, final LayoutInflater inflater, View content) {

    }


    /**
     * 在屏幕中心添加一个Marker
     */
    private void addScreenMarker(LatLng screenLatLng) {
        // The camera target projected to screen pixels is the point where the marker is pinned
        // below.
        CameraPosition cameraPosition = aMap.getCameraPosition();
        LatLng target = cameraPosition.target;
        Projection projection = aMap.getProjection();
        Point point = projection.toScreenLocation(target);


        screenMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_purple_pin)));

        // 设置Marker在屏幕上,不跟随地图移动
        screenMarker.setPositionByPixels(point.x, point.y);
        screenMarker.setZIndex(1);
    }


    /**
     * Compares the event's raw screen coordinates with the view's on-screen rectangle, edges
     * included, and returns true when the point is inside and false when it is outside. For a view
     * at (0,100) sized 200x300, raw (50,250) gives true and (50,450) gives false.
     */
    public static boolean isTouchOutsideView(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // 检查手势的X和Y坐标是否在视图区域之外
        if (event.getRawX() < x || event.getRawX() > x + view.getWidth() ||
                event.getRawY() < y || event.getRawY() > y + view.getHeight()) {
            return false;
        }
        return true;
    }

    /**
     * Fetches the map only while aMap is null, so calling it again does not register the listeners
     * a second time.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            initMapListeners();
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationType(5);
            myLocationStyle.interval(1000);
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.getUiSettings().setCompassEnabled(true);
            aMap.getUiSettings().setScaleControlsEnabled(true);
            aMap.setMyLocationEnabled(true);
            myLocationStyle.showMyLocation(true);

        }


    }

    /**
     * Makes this fragment the map's LocationSource, so enabling the location layer has the map
     * call activate, which creates locationClient; onCreateView, startLocate and onResume then use
     * that client.
     */
    private void initMapListeners() {

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.setOnMarkerClickListener(this::onMarkerClicked);
        aMap.setOnMapClickListener(this::onMapClicked);
        aMap.setInfoWindowAdapter(infoWindowAdapter);
        aMap.setOnInfoWindowClickListener(this::onInfoWindowClicked);
    }

    /**
     * DEFAULT shows only Start, STARTING shows Pause and Finish, and PAUSE shows Continue and
     * Finish. The handlers call this after changing state so the buttons follow.
     */
    private void updateButtons() {

        switch (state) {
            case DEFAULT:
                startButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.GONE);
                break;
            case STARTING:
                startButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                continueButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.VISIBLE);
                break;
            case PAUSE:
                startButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.VISIBLE);
                finishButton.setVisibility(View.VISIBLE);
                break;
            default:
                startButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Runs after initMap in onCreateView, and the zoom and view-all handlers use aMap; it ends
     * with updateButtons so the buttons match the state chosen there.
     */
    private void initViews(View view) {
        locationLayout = view.findViewById(R.id.layoutLocation);
        locationButton = view.findViewById(R.id.btnLocation);
        viewAllButton = view.findViewById(R.id.btnViewAll);
        settingButton = view.findViewById(R.id.btnSetting);
        zoomOutButton = view.findViewById(R.id.btnZoomOut);
        zoomInButton = view.findViewById(R.id.btnZoomIn);
        startButton = view.findViewById(R.id.btnStart);
        pauseButton = view.findViewById(R.id.btnPause);
        continueButton = view.findViewById(R.id.btnContinue);
        finishButton = view.findViewById(R.id.btnFinish);
        distanceTotalText = view.findViewById(R.id.distanceTotal);
        distanceTotalUnitText = view.findViewById(R.id.distanceTotalUnit);
        timeTotalText = view.findViewById(R.id.timeTotal);
        locationText = view.findViewById(R.id.tvLocation);
        altitudeText = view.findViewById(R.id.tvLocation2);


        locationButton.setOnClickListener(this::startLocate);
        settingButton.setOnClickListener(this::openSetting);
        // The layout labels btnZoomOut "＋" and btnZoomIn "－".
        zoomOutButton.setOnClickListener(this::zoomIn);
        zoomInButton.setOnClickListener(this::zoomOut);
        viewAllButton.setOnClickListener(this::zoomToTrack);

        startButton.setOnClickListener(this::startTracking);
        pauseButton.setOnClickListener(this::pauseTracking);
        continueButton.setOnClickListener(this::resumeTracking);
        finishButton.setOnClickListener(this::stopTracking);

        updateButtons();
    }

    private void openSetting(View view) {
        GpsTrackSettingActivity.start(getActivity(), 61457);
    }

    private void zoomIn(View view) {
        aMap.moveCamera(CameraUpdateFactory.zoomIn());
    }

    private void zoomOut(View view) {
        aMap.moveCamera(CameraUpdateFactory.zoomOut());
    }

    /**
     * 停止持续采集当前位置，并提交本地轨迹记录。
     */
    private void stopTracking(View view) {
        // Does nothing in DEFAULT. The service is stopped and the state reset before the login
        // check, so a signed-out user ends recording with no upload and the stored rows stay in
        // the box.
        if (state == State.PAUSE || state == State.STARTING) {
            MyApplication.instance.stopLocationService();
            state = State.DEFAULT;
            showToast("结束持续定位服务");

            TrackRecord record = new TrackRecord();
            LocationDetail start = null;
            LocationDetail end = null;
            Account account = Account.loadDefault(getActivity());
            if (!Account.isLogin(account)) {
                updateButtons();
                return;
            }
            record.setUserId(Long.parseLong(account.getUserId()));
            // All stored rows, oldest first by recordTime, make up the track, and its length is
            // the sum of straight-line distances between consecutive points: three points 40 m and
            // 60 m apart give 100 m.
            List<LocationDetail> list = MyApplication.locationDetailBox().query()
                    .order(LocationDetail_.recordTime)
                    .build()
                    .find();
            if (list == null || list.size() <= 0) {
                //提示无轨迹记录。
                showToast("本地无记录，无需提交");
                onUploadFinished();
                updateButtons();
                return;
            }

            List<LatLng> latLngs = new ArrayList<>();
            double totalDistance = 0;
            for (int i = 0; i < list.size(); i++) {
                // start is the first row and end the last; with a single row end stays null, so
                // only the start time is set and no total time is computed.
                if (i == 0) {
                    start = list.get(i);
                } else if (i == list.size() - 1) {
                    end = list.get(i);
                }

                latLngs.add(list.get(i).getLatLng());
                if (i > 0) {
                    totalDistance += AMapUtils.calculateLineDistance(latLngs.get(i - 1), latLngs.get(i));
                }
            }

            record.setTotalDistance(totalDistance);
            if (start != null) {
                record.setStartTime(start.getRecordTime());
            }
            if (end != null) {
                record.setEndTime(end.getRecordTime());
            }
            if (start != null && end != null) {
                long startTime = DateUtils.toMillis(start.getRecordTime());
                long endTime = DateUtils.toMillis(end.getRecordTime());
                // Total time is in whole seconds: rows recorded 330000 ms apart give 330.
                record.setTotalTime((endTime - startTime) / 1000);
            }

            // The stored rows are left in the box here; only onUploadFinished removes them.
            trackPresenter.submitTrack(record);
        }
        updateButtons();

    }

    /**
     * Arms pendingCenter so that the next successful fix recenters the camera at zoom 16.
     */
    private void startLocate(View view) {
        pendingCenter = true;
        locationClient.startLocation();
    }

    /**
     * 根据采集到的位置刷新距离、耗时和地图轨迹
     */
    private void updateTrack(List<LocationDetail> locationList) {
        double totalDistance = 0;
        // A null list resets the figures and leaves any line already drawn in place.
        if (locationList == null) {
            timeTotalText.setText("00:00");
            distanceTotalText.setText("0");
            distanceTotalUnitText.setText("距离(米)");
            return;
        }
        List<LatLonPoint> points = new ArrayList<>();
        final List<LatLng> latLngs = new ArrayList<>();

        for (int i = 0; i < locationList.size(); i++) {
            if (i == 0) {
                points.add(locationList.get(i).getLatLonPoint());
            } else if (i == locationList.size() - 1) {

            } else {
                points.add(locationList.get(i).getLatLonPoint());
            }

            latLngs.add(locationList.get(i).getLatLng());
            if (i > 0) {
                totalDistance += AMapUtils.calculateLineDistance(latLngs.get(i - 1), latLngs.get(i));
            }
        }

        //采集距离
        if (totalDistance < 1000) {
            // Below 1000 m the distance shows in metres, otherwise in kilometres, both to two
            // decimals: 850.5 shows as 850.50 in metres and 2340 as 2.34 in kilometres.
            distanceTotalText.setText("" + String.format("%.2f", totalDistance));
            distanceTotalUnitText.setText("距离(米)");
        } else {
            distanceTotalText.setText("" + String.format("%.2f", totalDistance / 1000));
            distanceTotalUnitText.setText("距离(千米)");
        }

        //耗时
        if (locationList.size() > 1) {
            // Duration runs from the first row's recordTime to the last row's, in seconds,
            // formatted by DateUtils.formatDuration; fewer than two rows show 00:00.
            long startTime = DateUtils.toMillis(locationList.get(0).getRecordTime());
            long endTime = DateUtils.toMillis(locationList.get(locationList.size() - 1).getRecordTime());
            timeTotalText.setText(DateUtils.formatDuration((endTime - startTime) / 1000));
        } else {
            timeTotalText.setText("00:00");
        }

        //地图轨迹
        if (trackLine != null) {
            // Only one polyline exists at a time; without this removal, every change to the box
            // would stack another line on the map.
            trackLine.remove();
        }

        LogUtils.debug("采集到" + locationList.size() + "个点，累计" + totalDistance + "米，耗时" + timeTotalText.getText().toString());

        // Color and width come from the settings, and the width is in dp, so the default of 2
        // becomes 6 px at density 3.
        int trackColor = prefs.getInt("TRACK_COLOR", Color.parseColor("#089bF8"));
        int trackWidth = prefs.getInt("TRACK_WIDTH", 2);
        PolylineOptions options = new PolylineOptions();
        options.addAll(latLngs)
                .width(DensityUtils.dp2px(getActivity(), trackWidth))
                .color(trackColor);

        trackLine = aMap.addPolyline(options);

    }

    /**
     * 缩放至轨迹
     */
    private void zoomToTrack(View view) {
        // With no track line the camera falls back to this fixed rectangle; with one, the bounds
        // are grown to cover every point of the line.
        LatLngBounds bounds = new LatLngBounds(new LatLng(22.42880012, 112.81691238), new LatLng(23.92177392,
                114.06489595));
        if (trackLine != null) {

            LatLngBounds.Builder b = LatLngBounds.builder();
            for (int i = 0; i < trackLine.getPoints().size(); i++) {
                b.include(trackLine.getPoints().get(i));
            }
            bounds = b.build();
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, 10, 50, 50, 10));
    }

    /**
     * 开始持续采集当前位置
     */
    private void startTracking(View view) {
        // Only DEFAULT and PAUSE start the service; pressing Start while in STARTING changes
        // nothing, not even the buttons.
        if (state == State.DEFAULT || state == State.PAUSE) {
            MyApplication.instance.startLocationService();
            state = State.STARTING;
            showToast("开启持续定位服务");
            updateButtons();
        }
    }

    /**
     * 暂停持续采集地位置
     */
    private void pauseTracking(View view) {
        // Any state other than PAUSE moves to PAUSE. The service stops, but the stored rows are
        // kept, so a later continue adds to the same track and finish uploads all of it.
        if (state != State.PAUSE) {
            MyApplication.instance.stopLocationService();
            state = State.PAUSE;
            showToast("暂停持续定位服务");
        }

        updateButtons();

    }

    /**
     * 继续采集地位置
     */
    private void resumeTracking(View view) {
        // Only PAUSE resumes, starting the service the same way startTracking does; the stored
        // rows stay, so the track carries on.
        if (state == State.PAUSE) {
            MyApplication.instance.startLocationService();
            state = State.STARTING;
            showToast("继续持续定位服务");

        }

        updateButtons();

    }


    private static void printError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Observer for the box subscription; it receives the full ordered query result each time the
     * box changes.
     */
    private void updateTrackList(List list) {
        updateTrack(list);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments all three values stay null, so onCreateView makes no initial camera
        // move.
        if (getArguments() != null) {
            startLat = getArguments().getString("KEY_LAT");
            startLng = getArguments().getString("KEY_LNG");
            gpsType = getArguments().getString("KEY_GPS_TYPE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gps_track, container, false);
        mapView = view.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);

        // Restores STARTING when the background LocationService is still running as the view is
        // rebuilt; a paused recording comes back as DEFAULT, because pausing stops the service.
        if (DeviceUtils.isServiceRunning(getActivity(), LocationService.class.getName())) {
            state = State.STARTING;
        } else {
            state = State.DEFAULT;
        }

        initMap();
        initViews(view);
        LatLng location = null;
        try {
            // WGS84 arguments go through CoordinateUtils.toAmapLatLng; GCJ arguments are used as
            // given. Any parse or conversion exception leaves location null, so the camera is not
            // moved.
            if ("WGS84".equals(gpsType)) {
                location = CoordinateUtils.toAmapLatLng(getActivity(), startLat, startLng);
            } else if ("GCJ".equals(gpsType)) {
                location = new LatLng(Double.parseDouble(startLat), Double.parseDouble(startLng));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A latitude or longitude of zero or below counts as no location, so only positions north
        // of the equator and east of the prime meridian move the camera.
        if (location == null || location.latitude <= 0 || location.longitude <= 0) {
        } else {

            lastPoint = new LatLonPoint(location.latitude, location.longitude);
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 16));
        }

        // locationClient was created in activate, which the map calls once initMap enables the
        // location layer.
        locationClient.startLocation();
        // touchDelegate is set in onAttach, which runs before this method.
        if (touchDelegate != null) {
            touchDelegate.addPageListener(this);
        }
        return view;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_project_map, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            case R.id.id_menu_help:
                showMapPopup();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // menu_project_map contains a search item that this screen hides.
        menu.findItem(R.id.id_menu_search).setVisible(false);
    }


    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        // Creates trackPresenter when the base class binds presenters; stopTracking submits
        // records through it.
        presenters.add(trackPresenter = new TrackRecordSavePresenter(getActivity()));
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Builds and configures the client only once: high accuracy, address lookup, mock
        // locations allowed, one fix per second. It is left stopped here, and onCreateView,
        // startLocate and onResume start it.
        locationListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getActivity());
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setNeedAddress(true);
            locationOption.setMockEnable(true);
            //设置定位间隔单位毫秒
            locationOption.setInterval(1000);
            locationClient.setLocationOption(locationOption);

            locationClient.stopLocation();

        }
    }

    @Override
    public void deactivate() {
        // Releases the client and clears the field, so a later activate builds a fresh one.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        LogUtils.info("onLocationChanged");
        // A successful fix moves the blue dot, updates lastPoint and the coordinate panel, and
        // recenters once if pendingCenter is set. Unlike the broadcast receiver, this path stores
        // nothing, so foreground fixes never become part of the track.
        if (locationListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                locationListener.onLocationChanged(aMapLocation);//显示系统小蓝点
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                lastPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
                locationLayout.setVisibility(View.VISIBLE);
                locationText.setText(String.format("北纬:%s 东经:%s",
                        CoordinateConverter.formatDms(latLng.latitude),
                        CoordinateConverter.formatDms(latLng.longitude)));
                altitudeText.setText(String.format("海拔:%s米", aMapLocation.getAltitude()));

                if (pendingCenter) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                    pendingCenter = false;
                }
            } else {
                locationLayout.setVisibility(View.GONE);
                locationText.setText("");
                altitudeText.setText("");
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapErr", "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The foreground client stops while the fragment is paused; recorded points keep arriving
        // only through the background service's broadcasts.
        mapView.onPause();
        if (locationClient != null) {
            locationClient.stopLocation();
        }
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
        mapView.onSaveInstanceState(outState);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("location_in_background");
        // The flag argument exists from API 33, and RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app or the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(locationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(locationReceiver, filter);
        }

        prefs = getActivity().getSharedPreferences("pk_file", Context.MODE_PRIVATE);
        // Defaults are written once, keyed on IS_LOG_BY_DISTANCE being absent; commit writes
        // synchronously, so later reads in logLocation and updateTrack see them.
        if (!prefs.contains("IS_LOG_BY_DISTANCE")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("IS_LOG_BY_DISTANCE", false);
            editor.putInt("TIME_GAP", 1);
            editor.putInt("DISTANCE_GAP", 5);
            editor.putInt("TRACK_COLOR", ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            editor.putInt("TRACK_WIDTH", 2);

            editor.commit();
        }

        // The observer runs on the main thread with the full ordered list, once on subscribing and
        // again after every change, so the track redraws as fixes are stored and resets when the
        // box is emptied.
        MyApplication.locationDetailBox().query()
                .order(LocationDetail_.recordTime)
                .build()
                .subscribe(subscription)
                .on(AndroidScheduler.mainThread())
                .onError(GpsTrackFragment::printError)
                .observer(this::updateTrackList);

    }


    /**
     * Starts LocationService with an action equal to its class name; the tracking buttons start
     * and stop the service through MyApplication.
     */
    public void startLocationService() {
        Intent intent = new Intent(getActivity(), LocationService.class);
        intent.setAction(LocationService.class.getName());
        getActivity().getApplicationContext().startService(intent);
    }


    @Override
    public void onUploadFinished() {
        MyApplication.locationDetailBox().removeAll();
    }

    @Override
    public void onDistanceSearched(DistanceResult result, int errorCode) {


    }

    /**
     * Moves screenMarker toward the point 125 dp above it, converted back to map coordinates, over
     * 600 ms.
     */
    public void dropMarkerAnimation() {
        if (screenMarker != null) {
            LatLng target = screenMarker.getPosition();
            Point point = aMap.getProjection().toScreenLocation(target);
            point.y -= DensityUtils.dp2px(getActivity(), 125);
            LatLng endLatLng = aMap.getProjection().fromScreenLocation(point);
            Animation animation = new TranslateAnimation(endLatLng);
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // 模拟重加速度的interpolator
                    if (input <= 0.5) {
                        // For input up to 0.5 the value is 0.5 - 2(0.5 - input)², rising from 0 to
                        // 0.5; above that it is 0.5 - sqrt((input - 0.5)(1.5 - input)), falling
                        // back to 0 at 1. At 0.25 it gives 0.375 and at 0.75 about 0.067, so the
                        // marker goes halfway up and drops back.
                        return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
                    }
                }
            });
            // 整个移动所需要的时间
            animation.setDuration(600);
            //设置动画
            screenMarker.setAnimation(animation);
            //开始动画
            screenMarker.startAnimation();
        } else {
            Log.e("ama", "screenMarker is null");
        }
    }


    @Override
    public void onDestroyView() {
        // Cancels the box observer before the views are torn down, because updateTrack writes to
        // them.
        subscription.cancel();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the map callback so that late fixes are no longer forwarded to the blue dot.
        locationListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated; the client is destroyed here too in
        // case deactivate never ran.
        getActivity().unregisterReceiver(locationReceiver);
        mapView.onDestroy();
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }


    public void sendLocationBroadcast() {
        getActivity().sendBroadcast(Utils.getStopLocationIntent());
    }

    /**
     * Null or empty text shows the default, and a null view is ignored.
     */
    void setTextOrDefault(final TextView textView, final String text, final String defaultText) {
        if (textView != null) {
            textView.setText(TextUtils.isEmpty(text) ? defaultText : text);
        }
    }
}
