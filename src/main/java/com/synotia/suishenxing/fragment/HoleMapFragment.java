/*
 * Shows one project's exploration holes as markers on an AMap map and lets the user pick up to 10
 * of them to open together in HoleProfileActivity. onAttach reads the required project and an
 * optional filter from the arguments. onCreateView creates the map and runs initMap, which sets up
 * listeners and buttons and then calls queryHoles. queryHoles subscribes to an ObjectBox query,
 * and each result goes through onDetailsLoaded, which rebuilds the markers; each marker's snippet
 * holds its hole as Gson JSON, and later steps read status, depth and id back from it. Holes are
 * selected by tapping them in select mode or by tracing a region while map scrolling is switched
 * off; both paths share selectedMarkers, iconCache and the same toggle rules.
 */
package com.synotia.suishenxing.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.utils.DateUtils;
import com.kw.forminput.utils.DensityUtils;
import com.app.utils.ImageUtils;
import com.welbefen.app.utils.log.LogUtils;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;
import com.welbefen.lib.ui.dialog.LoadingDialog2;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.HoleProfileActivity;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleDetailInfo_;
import com.synotia.suishenxing.beans.HoleDetailQuery;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.mvp.presenter.HoleDetailPresenter3;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.tubb.smrv.SwipeMenuRecyclerView;

import app.contract.HoleDetailContract;
import app.view.RxContract;

import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.query.QueryFilter;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 勘探孔
 */
public class HoleMapFragment extends BaseMvpFragment2 implements HoleDetailContract.HoleDetailCallback, LocationSource,
        AMapLocationListener, AMap.OnMarkerClickListener {
    private SwipeMenuRecyclerView recyclerView;
    private SwipeToLoadLayout swipeLayout;
    private View contentView;
    /**
     * Set from the arguments in onAttach, which throws when it is missing, so later methods use it
     * without null checks.
     */
    private ProjectInfo projectInfo;

    private MapView mapView;
    /**
     * Obtained once from mapView in initMap; every later map call goes through it.
     */
    private AMap aMap;
    private UiSettings uiSettings;
    private View locationButton, satelliteButton, labelButton;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Supplied by the map in activate and cleared in deactivate; onLocationChanged forwards a
     * location result only while this is non-null.
     */
    private LocationSource.OnLocationChangedListener locationListener;


    /**
     * Created in bindPresenters and first used by the idle task queued in onCreateView.
     */
    private HoleDetailPresenter3 presenter;
    private MultiTypeAdapter newsAdapter = new MultiTypeAdapter();
    /**
     * All hole markers now on the map, in the order they were added. onDetailsLoaded rebuilds the
     * list and region selection scans it.
     */
    private List<Marker> holeMarkers = new ArrayList<>();

    /**
     * Holds the ObjectBox observer of the current hole query. queryHoles cancels it before
     * subscribing again so that only one query delivers results, and onDestroy cancels it too.
     */
    private DataSubscriptionList subscription = new DataSubscriptionList();

    private Marker locationMarker;

    /**
     * Starts as an empty filter; onAttach and updateQuery replace it, and the argument may also
     * leave it null.
     */
    private HoleDetailQuery query = new HoleDetailQuery();

    /**
     * Normal-state marker icons keyed by status string, with an empty status stored under "0".
     * Deselecting a hole restores its icon from here.
     */
    private Map<String, BitmapDescriptor> iconCache = new HashMap<>();

    /**
     * Takes the position from the first available pair: surveyed AMap X/Y, then surveyed
     * latitude/longitude converted through CoordinateUtils, then the design AMap pair, then the
     * converted design pair. LatLng takes latitude first, so Y is passed as latitude and X as
     * longitude. An item with none of these gets no marker, so holeMarkers can be shorter than the
     * loaded list.
     */
    private void addHoleMarker(HoleDetailInfo item) {
        LatLng latLng = null;
        if (item.getGaodeX() != null && item.getGaodeY() != null) {
            latLng = new LatLng(item.getGaodeY(), item.getGaodeX());
        } else if (item.getLongitude() != null && item.getLatitude() != null) {
            latLng = CoordinateUtils.toAmapLatLng(getActivity(), item.getLatitude(), item.getLongitude());
        } else if (item.getGaodeXDesign() != null && item.getGaodeYDesign() != null) {
            latLng = new LatLng(item.getGaodeYDesign(), item.getGaodeXDesign());
        } else if (item.getLongitudeDesign() != null && item.getLatitudeDesign() != null) {
            latLng = CoordinateUtils.toAmapLatLng(getActivity(), item.getLatitudeDesign(), item.getLongitudeDesign());
        }
        if (latLng == null)
            return;

        MarkerOptions options = new MarkerOptions();
        options.zIndex(1);
        options.draggable(false);

        // A null or empty status becomes key "0". The bitmap is built only the first time a key is
        // seen, so every later hole with that status reuses the descriptor made from the first
        // hole's getStatusRes.
        String key = TextUtils.isEmpty(item.getStatus()) ? "0" : item.getStatus();
        BitmapDescriptor d = null;
        if (!iconCache.containsKey(key)) {
            Bitmap bitmap = ImageUtils.drawableToBitmap(ContextCompat.getDrawable(getActivity(), item.getStatusRes()));
            d = BitmapDescriptorFactory.fromBitmap(bitmap);
            iconCache.put(key, d);
        } else {
            d = iconCache.get(key);
        }
        options.icon(d);
        options.position(latLng);
        // The fixed title marks the marker as a hole for onMarkerClick. The snippet stores the
        // whole item as JSON so that selection and the OK button can parse back its status, depth
        // and id.
        options.title("钻孔信息").snippet(new Gson().toJson(item));
        Marker m = aMap.addMarker(options);
        holeMarkers.add(m);
    }

    /**
     * Leaves the map unchanged when the project has no position; otherwise adds the project marker
     * and centres the camera on it at zoom 16.
     */
    private void addProjectMarker() {
        LatLng latLng = projectInfo.getLatLng(getActivity());
        if (latLng == null)
            return;
        locationMarker = aMap.addMarker(projectInfo.getMarkerOptions(getActivity()));

        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
    }

    /**
     * Must run after mapView.onCreate. It configures the map once, adds the project marker, binds
     * the control buttons, and starts the hole query last, so totalNumText is already bound when
     * onDetailsLoaded first runs.
     */
    private void initMap(View root) {
        if (aMap == null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
        }
        uiSettings.setCompassEnabled(true);
        uiSettings.setScaleControlsEnabled(true);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // My-location refresh interval in milliseconds.
        myLocationStyle.interval(2000);
        myLocationStyle.myLocationType(5);
        aMap.setMyLocationStyle(myLocationStyle);
        // Registering this as the location source makes the map call activate and deactivate on
        // this fragment.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMarkerClickListener(this);
        // A tap on empty map closes the info window of the marker tapped last, if one is open.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (lastClickedMarker != null && lastClickedMarker.isInfoWindowShown()) {
                    lastClickedMarker.hideInfoWindow();
                }

            }
        });

        // Builds a custom window only for the marker whose title equals the project id; for every
        // other marker both callbacks return null.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {

            // 监听自定义infowindow窗口的infocontents事件回调
            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }

            // 监听自定义infowindow窗口的infowindow事件回调
            @Override
            public View getInfoWindow(Marker marker) {
                String id = marker.getTitle();
                if (projectInfo.getProjectId().equals(id)) {
                    View infoWindow = getLayoutInflater().inflate(R.layout.layout_project_info_window, null);
                    String json = marker.getSnippet();
                    Gson gson = new Gson();
                    try {
                        // Reads the project back from the marker snippet. Any parse or view error,
                        // including a badge background that is not a GradientDrawable, lands in
                        // the catch and returns no window.
                        ProjectInfo detail = gson.fromJson(json, new TypeToken<ProjectInfo>() {
                        }.getType());
                        TextView projectName = infoWindow.findViewById(R.id.projectName);
                        View layoutPhase = infoWindow.findViewById(R.id.layoutPhase);
                        TextView projectStandard = infoWindow.findViewById(R.id.projectStandard);
                        TextView projectPhase = infoWindow.findViewById(R.id.projectPhase);
                        TextView projectState = infoWindow.findViewById(R.id.projectState);

                        // A null or empty project name shows the fixed default text.
                        setTextOrDefault(projectName, detail.getProjectName(), "暂无编号");
                        GradientDrawable d = (GradientDrawable) projectStandard.getBackground();
                        Pair<String, Integer> projectStandardStyle = detail.getProjectStandardStyle();
                        projectStandard.setText(projectStandardStyle.first);
                        d = (GradientDrawable) projectStandard.getBackground();
                        d.setColor(projectStandardStyle.second);

                        if (TextUtils.isEmpty(detail.getProjectPhaseLable())) {
                            layoutPhase.setVisibility(View.INVISIBLE);
                        } else {
                            layoutPhase.setVisibility(View.VISIBLE);
                            projectPhase.setText(detail.getProjectPhaseLable());
                        }

                        if (TextUtils.isEmpty(detail.getProjectPhaseLable())) {
                            layoutPhase.setVisibility(View.INVISIBLE);
                        } else {
                            layoutPhase.setVisibility(View.VISIBLE);
                            projectPhase.setText(detail.getProjectPhaseLable());
                        }

                        // The state badge is hidden when its label is empty; otherwise it gets the
                        // label and the background colour from the style pair.
                        Pair<String, Integer> projectStateStyle = detail.getProjectStateStyle();

                        if (TextUtils.isEmpty(projectStateStyle.first)) {
                            projectState.setVisibility(View.INVISIBLE);
                        } else {
                            projectState.setVisibility(View.VISIBLE);
                            projectState.setText(projectStateStyle.first);
                            d = (GradientDrawable) projectState.getBackground();
                            d.setColor(projectStateStyle.second);
                        }
                    } catch (Exception e) {
                        return null;
                    }
                    return infoWindow;
                }
                return null;
            }
        });
        // Drawing is active only while scroll gestures are off, which toggleRegionDraw sets. While
        // the map can scroll, onDown, onUp and onScroll return at once and the map pans normally.
        aMap.setAMapGestureListener(new AMapGestureListener() {
            @Override
            public void onDoubleTap(float x, float y) {
                LogUtils.debug(String.format("x=%f;y=%f", x, y));
            }

            @Override
            public void onSingleTap(float x, float y) {
                LogUtils.debug(String.format("x=%f;y=%f", x, y));
            }

            @Override
            public void onDown(float x, float y) {
                {
                    if (aMap.getUiSettings().isScrollGesturesEnabled())
                        return;
                    LogUtils.debug(String.format("x=%f;y=%f", x, y));
                    // Starts a new trace. drawnPoints is created on demand because
                    // toggleRegionDraw sets it to null on leaving draw mode, and points with x or
                    // y at or below 0 are dropped.
                    touchStartPoint = new PointF(x, y);
                    if (drawnPoints == null) {
                        drawnPoints = new ArrayList<>();
                    }
                    if (touchStartPoint != null && touchStartPoint.x > 0 && touchStartPoint.y > 0) {
                        drawnPoints.add(touchStartPoint);
                    }
                }
            }


            @Override
            public void onUp(float x, float y) {
                if (aMap.getUiSettings().isScrollGesturesEnabled())
                    return;
                LogUtils.debug(String.format("x=%f;y=%f", x, y));

                aMap.showMapText(true);
                PointF pointF = new PointF(x, y);
                if (pointF.x > 0 && pointF.y > 0) {
                    drawnPoints.add(pointF);
                }

                PolygonOptions options = new PolygonOptions();
                for (int i = 0; i < drawnPoints.size(); i++) {
                    PointF point = drawnPoints.get(i);
                    LatLng e = toLatLng(point.x, point.y);
                    options.add(e);
                }
                options.strokeWidth(2).strokeColor(Color.RED).fillColor(0);
                if (regionPolygon != null) {
                    regionPolygon.remove();
                }
                regionPolygon = aMap.addPolygon(options);
                LogUtils.debug(String.format("画线 size=%d", drawnPoints.size()));

                if (regionPolygon == null)
                    return;
                // Region selection applies only in select mode; outside it the outline stays on
                // the map and draw mode stays on.
                if (selectMode) {
                    List<Marker> inHoles = new ArrayList<>();

                    for (int i = 0; i < holeMarkers.size(); i++) {
                        Marker m_hole = holeMarkers.get(i);
                        if (regionPolygon.contains(m_hole.getPosition())) {
                            inHoles.add(m_hole);
                        }
                    }

                    // Contained holes are toggled in order of straight-line distance from the
                    // first vertex, the press point. For example, holes 30 m and 120 m away are
                    // handled in that order, so the nearer one wins when the cap is reached.
                    LatLng startPoint = regionPolygon.getPoints().get(0);

                    Collections.sort(inHoles, new Comparator<Marker>() {

                        @Override
                        public int compare(Marker m1, Marker m2) {
                            return Float.compare(AMapUtils.calculateLineDistance(startPoint, m1.getPosition()), AMapUtils.calculateLineDistance(startPoint, m2.getPosition()));
                        }
                    });

                    for (int i = 0; i < inHoles.size(); i++) {
                        Marker m_hole = inHoles.get(i);
                        String json = m_hole.getSnippet();
                        HoleDetailInfo item = new Gson().fromJson(json, HoleDetailInfo.class);

                        String key = TextUtils.isEmpty(item.getStatus()) ? "0" : item.getStatus();
                        // A hole already selected is deselected and gets its cached status icon
                        // back. Otherwise, with 10 already selected, 10 + 1 > 10 shows the limit
                        // toast and the break skips the remaining holes. A hole is added only when
                        // its depth is non-null and above 0.
                        if (selectedMarkers.contains(m_hole)) {
                            selectedMarkers.remove(m_hole);
                            m_hole.setIcon(iconCache.get(key));
                        } else {
                            if (selectedMarkers.size() + 1 > 10) {
                                showToast("最多只能选择10个钻孔");
                                break;
                            }
                            if (item.getHoleDepth() != null && item.getHoleDepth() > 0) {
                                selectedMarkers.add(m_hole);
                                BitmapDescriptor d = BitmapDescriptorFactory.fromBitmap(ImageUtils.drawableToBitmap(ContextCompat.getDrawable(getActivity(), R.drawable.ic_point_hole_selected)));
                                m_hole.setIcon(d);
                                m_hole.setZIndex(1);
                            } else {
                                showToast("孔的深度需要大于0");
                            }
                        }
                        // The counter is refreshed after each hole so it matches the selection
                        // even when the loop breaks early.
                        if (selectedMarkers.size() > 0) {
                            totalNumText.setVisibility(View.VISIBLE);
                            totalNumText.setText("(" + selectedMarkers.size() + ")");
                        } else {
                            totalNumText.setVisibility(View.INVISIBLE);
                        }

                    }
                    // After a region selection, draw mode is switched off, which turns scrolling
                    // back on and clears the outline and points.
                    toggleRegionDraw();
                }

            }

            // Converts a screen pixel to map coordinates through the current projection; the float
            // position is truncated to whole pixels.
            private LatLng toLatLng(float x, float y) {
                // 根据屏幕像素转为经纬度
                Point point = new Point((int) x, (int) y);
                LatLng latLng = aMap.getProjection().fromScreenLocation(point);
                if (latLng != null) {
                    return latLng;
                }
                return null;
            }


            @Override
            public void onFling(float velocityX, float velocityY) {
                LogUtils.debug(String.format("x=%f;y=%f", velocityX, velocityY));
            }

            @Override
            public void onScroll(float distanceX, float distanceY) {
                if (aMap.getUiSettings().isScrollGesturesEnabled())
                    return;
                LogUtils.debug(String.format("x=%f;y=%f", distanceX, distanceY));


                aMap.showMapText(false);
                PointF last = drawnPoints.get(drawnPoints.size() - 1);
                PointF point = new PointF(last.x - distanceX, last.y - distanceY);
                if (point.x > 0 && point.y > 0) {
                    drawnPoints.add(point);
                }

                PolygonOptions options = new PolygonOptions();
                for (int i = 0; i < drawnPoints.size(); i++) {
                    PointF pointF = drawnPoints.get(i);
                    LatLng e = toLatLng(pointF.x, pointF.y);
                    options.add(e);
                }
                options.strokeWidth(2).strokeColor(Color.RED).fillColor(0);
                if (regionPolygon != null) {
                    regionPolygon.remove();
                }
                regionPolygon = aMap.addPolygon(options);
                LogUtils.debug(String.format("画线 size=%d", drawnPoints.size()));
            }

            @Override
            public void onMapStable() {

            }

            @Override
            public void onLongPress(float x, float y) {
                LogUtils.debug(String.format("x=%f;y=%f", x, y));
            }
        });


        addProjectMarker();

        controllerLayout = root.findViewById(R.id.controller);
        cancelButton = root.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this::onCancelClick);
        okButton = root.findViewById(R.id.btnOK);
        // Collects the hole ids from the selected markers' snippets in selection order and opens
        // the profile screen with them.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] holeIds = new String[selectedMarkers.size()];
                for (int i = 0; i < selectedMarkers.size(); i++) {
                    Marker m_hole = selectedMarkers.get(i);
                    String json = m_hole.getSnippet();
                    HoleDetailInfo item = new Gson().fromJson(json, HoleDetailInfo.class);
                    holeIds[i] = item.getHoleId();
                }
                HoleProfileActivity.start(getActivity(), holeIds);
            }
        });

        totalNumText = root.findViewById(R.id.tvTotalNum);


        regionButton = root.findViewById(R.id.btnRegion);
        regionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRegionDraw();
            }
        });

        // Requests a single location update only when the client exists, that is after the map has
        // called activate.
        locationButton = root.findViewById(R.id.btnLocation);
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locationClient == null)
                    return;
                locationClient.startLocation();
            }
        });

        satelliteButton = root.findViewById(R.id.btnSatellite);
        satelliteButton.setOnClickListener(this::toggleSatellite);

        // The label button clears any earlier selection and shows the select-mode controller bar.
        labelButton = root.findViewById(R.id.btnLabelClick);

        labelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterSelectMode();
            }
        });

        queryHoles();

    }

    /**
     * The button's selected state doubles as the flag for satellite versus normal map type.
     */
    private void toggleSatellite(View v) {
        v.setSelected(!v.isSelected());
        if (v.isSelected()) {
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        } else {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        }
    }

    /**
     * Both values are stored as Serializable. A null query reaches onAttach as null, and
     * queryHoles then applies only the project condition.
     */
    public static HoleMapFragment newInstance(ProjectInfo projectInfo, HoleDetailQuery query) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_CONTENT, projectInfo);
        args.putSerializable(KEY_FORM, query);
        HoleMapFragment fragment = new HoleMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds an ObjectBox query ordered by status and then hole type, adds each filter that has a
     * value, always restricts results to the project id, and subscribes. ObjectBox delivers the
     * result on the main thread and again whenever the box changes.
     */
    private void queryHoles() {
        QueryBuilder<HoleDetailInfo> builder = MyApplication.holeDetailInfoBox()
                .query()
                .order(HoleDetailInfo_.status)
                .order(HoleDetailInfo_.holeType);
        if (query != null) {
            // Hole number and recorder name are case-sensitive substring matches; hole type must
            // match exactly.
            if (!TextUtils.isEmpty(query.getHoldNo())) {
                builder.contains(HoleDetailInfo_.holeNo, query.getHoldNo(), QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            if (!TextUtils.isEmpty(query.getRecorderName())) {
                builder.contains(HoleDetailInfo_.recorderName, query.getRecorderName(), QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            if (!TextUtils.isEmpty(query.getHoldType())) {
                builder.equal(HoleDetailInfo_.holeType, query.getHoldType(), QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            // Status values are turned into strings because the in() condition here compares
            // string properties.
            if (query.getStatusList() != null && !query.getStatusList().isEmpty()) {
                String[] status = new String[query.getStatusList().size()];
                for (int i = 0; i < query.getStatusList().size(); i++) {
                    status[i] = String.valueOf(query.getStatusList().get(i));
                }
                builder.in(HoleDetailInfo_.status, status, QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            if (query.getCameraStatusList() != null && !query.getCameraStatusList().isEmpty()) {
                String[] status = new String[query.getCameraStatusList().size()];
                for (int i = 0; i < query.getCameraStatusList().size(); i++) {
                    status[i] = String.valueOf(query.getCameraStatusList().get(i));
                }
                builder.in(HoleDetailInfo_.cameraStatus, status, QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            // The time type picks the date field: "1" create time, "2" last update time, "3" open
            // date and "4" end date. A filter is added only when both start and end are non-empty,
            // and it runs in Java on each candidate after the database conditions.
            if (query.getTimeType() != null) {
                switch (query.getTimeType()) {
                    case "1": {
                        if (!TextUtils.isEmpty(query.getStartTime())
                                && !TextUtils.isEmpty(query.getEndTime())) {

                            builder.filter(new QueryFilter<HoleDetailInfo>() {
                                @Override
                                public boolean keep(HoleDetailInfo entity) {
                                    Timestamp beginTime = DateUtils.toTimestamp(entity.getCreateTime());
                                    Timestamp endTime1 = DateUtils.toTimestamp(query.getStartTime());
                                    Timestamp endTime2 = DateUtils.toTimestamp(query.getEndTime());

                                    if (beginTime == null) {
                                        return false;
                                    }
                                    // Both bounds are inclusive. With a start of 1000 ms, an end
                                    // of 5000 ms and an entity time of 5000, both differences are
                                    // at least 0, so the entity is kept. An entity whose time
                                    // cannot be converted is dropped.
                                    return beginTime.getTime() - endTime1.getTime() >= 0 && endTime2.getTime() - beginTime.getTime() >= 0;
                                }
                            });
                        }
                        break;
                    }
                    case "2": {
                        if (!TextUtils.isEmpty(query.getStartTime())
                                && !TextUtils.isEmpty(query.getEndTime())) {
                            builder.filter(new QueryFilter<HoleDetailInfo>() {
                                @Override
                                public boolean keep(HoleDetailInfo entity) {
                                    Timestamp beginTime = DateUtils.toTimestamp(entity.getLastUpdateTime());
                                    Timestamp endTime1 = DateUtils.toTimestamp(query.getStartTime());
                                    Timestamp endTime2 = DateUtils.toTimestamp(query.getEndTime());
                                    if (beginTime == null) {
                                        return false;
                                    }
                                    return beginTime.getTime() - endTime1.getTime() >= 0 && endTime2.getTime() - beginTime.getTime() >= 0;
                                }
                            });
                        }

                        break;
                    }
                    case "3": {
                        if (!TextUtils.isEmpty(query.getStartTime())
                                && !TextUtils.isEmpty(query.getEndTime())) {
                            builder.filter(new QueryFilter<HoleDetailInfo>() {
                                @Override
                                public boolean keep(HoleDetailInfo entity) {
                                    Timestamp beginTime = DateUtils.toTimestamp(entity.getOpenDate());
                                    Timestamp endTime1 = DateUtils.toTimestamp(query.getStartTime());
                                    Timestamp endTime2 = DateUtils.toTimestamp(query.getEndTime());

                                    if (beginTime == null) {
                                        return false;
                                    }
                                    return beginTime.getTime() - endTime1.getTime() >= 0 && endTime2.getTime() - beginTime.getTime() >= 0;
                                }
                            });
                        }
                        break;
                    }
                    case "4":
                        if (!TextUtils.isEmpty(query.getStartTime())
                                && !TextUtils.isEmpty(query.getEndTime())) {
                            builder.filter(new QueryFilter<HoleDetailInfo>() {
                                @Override
                                public boolean keep(HoleDetailInfo entity) {
                                    Timestamp beginTime = DateUtils.toTimestamp(entity.getEndDate());
                                    Timestamp endTime1 = DateUtils.toTimestamp(query.getStartTime());
                                    Timestamp endTime2 = DateUtils.toTimestamp(query.getEndTime());

                                    if (beginTime == null) {
                                        return false;
                                    }
                                    return beginTime.getTime() - endTime1.getTime() >= 0 && endTime2.getTime() - beginTime.getTime() >= 0;
                                }
                            });
                        }
                        break;

                }
            }
        }
        // Cancels the previous observer first so an older filter cannot keep rebuilding the
        // markers after this one takes over.
        subscription.cancel();
        builder.equal(HoleDetailInfo_.projectId, projectInfo.getProjectId(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .subscribe(subscription)
                .on(AndroidScheduler.mainThread())
                .onError(new ErrorObserver() {
                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                })
                .observer(this::onHolesLoaded);
    }

    /**
     * Flips map scrolling; scrolling off means draw mode. Going back to scrolling clears the
     * stored points and removes the outline, and the button image follows the mode.
     */
    private void toggleRegionDraw() {
        aMap.getUiSettings().setScrollGesturesEnabled(!aMap.getUiSettings().isScrollGesturesEnabled());
        if (aMap.getUiSettings().isScrollGesturesEnabled()) {
            touchStartPoint = null;
            if (drawnPoints != null) {
                drawnPoints.clear();
                drawnPoints = null;
            }
            if (regionPolygon != null) {
                regionPolygon.remove();
            }
        }
        regionButton.setImageResource(aMap.getUiSettings().isScrollGesturesEnabled() ?
                R.drawable.ic_map_region_draw_normal : R.drawable.ic_map_region_draw_pressed);
    }

    /**
     * Passed to the popup builder as the inflate callback; it configures nothing.
     */
    private static void onPopupInflated(PopupWindow popupWindow, LayoutInflater inflater, View rootView) {
    }

    /**
     * Anchors the help popup to the top right of the window, moved 10 dp to the left and down by
     * 50 dp plus the status-bar height. On a density of 3 that is roughly x = -30 px and y = 150
     * px plus the status bar.
     */
    private void showHelpPopup() {
        int offsetX = DensityUtils.dp2px(getActivity(), 10);
        offsetX = 0 - offsetX;
        int offsetY = (int) (DensityUtils.dp2px(getActivity(), 50) + getResources().getDimension(R.dimen.status_bar_height));

        new LoadingDialog2.PopupBuilder(getActivity())
                .setContentView(R.layout.popup_project_map, HoleMapFragment::onPopupInflated)
                .setOutsideTouchable(true)
                .setBackgroundAlpha(0.5f)
                .build()
                .showAtLocation(getActivity().getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, offsetX, offsetY);
    }

    /**
     * Puts every previously selected marker back to its status icon, empties the selection, turns
     * on select mode, hides the counter and shows the OK/Cancel bar.
     */
    private void enterSelectMode() {
        Map<String, BitmapDescriptor> cacheDrawable = new HashMap<>();

        for (Marker m_hole : selectedMarkers) {
            String json = m_hole.getSnippet();
            HoleDetailInfo item = new Gson().fromJson(json, HoleDetailInfo.class);

            String key = TextUtils.isEmpty(item.getStatus()) ? "0" : item.getStatus();
            m_hole.setIcon(iconCache.get(key));
        }

        selectedMarkers.clear();
        selectMode = true;
        if (selectedMarkers.size() > 0) {
            totalNumText.setVisibility(View.VISIBLE);
        } else {
            totalNumText.setVisibility(View.INVISIBLE);
        }
        controllerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * With the controller bar visible this clears the selection and returns false; otherwise it
     * returns true and changes nothing.
     */
    public boolean handleBackPress() {
        if (controllerLayout.getVisibility() == View.VISIBLE) {
            clearSelection();
            return false;
        }
        return true;
    }

    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        // Keeps a reference to the presenter so onCreateView can call it.
        presenters.add(this.presenter = new HoleDetailPresenter3(getActivity()));
    }

    @Override
    public void showLoadingMore(boolean show) {

    }

    @Override
    public void showRefreshing(boolean show) {

    }

    /**
     * Stores the map's listener and creates the client once, set to high accuracy and a single
     * result. Location is not started here; the location button starts it.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        locationListener = onLocationChangedListener;
        if (locationClient == null) {
            //初始化定位
            locationClient = new AMapLocationClient(getActivity());
            //初始化定位参数
            locationOption = new AMapLocationClientOption();
            //设置定位回调监听
            locationClient.setLocationListener(this);
            //设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            //设置只定位一次
            locationOption.setOnceLocation(true);
            locationClient.setLocationOption(locationOption);
        }
    }

    @Override
    public void deactivate() {
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onDetailsLoaded(List<HoleDetailInfo> list) {
        for (int i = 0; i < holeMarkers.size(); i++) {
            Marker m_hole = holeMarkers.get(i);
            m_hole.destroy();
        }
        holeMarkers.clear();
        selectedMarkers.clear();
        totalNumText.setVisibility(View.INVISIBLE);
        for (int i = 0; i < list.size(); i++) {
            addHoleMarker(list.get(i));
        }
    }

    public static final String KEY_CONTENT = "KEY_CONTENT";
    public static final String KEY_FORM = "KEY_FORM";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            if (getArguments().containsKey(KEY_CONTENT)) {
                projectInfo = (ProjectInfo) getArguments().getSerializable(KEY_CONTENT);
            }
            if (getArguments().containsKey(KEY_FORM)) {
                query = (HoleDetailQuery) getArguments().getSerializable(KEY_FORM);
            }
        }
        if (projectInfo == null) {
            showToast("因数据异常而关闭");
            throw new IllegalArgumentException("项目信息不能为空");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_project_hole_map, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_project_hole_map, container, false);
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity())
                .setTitle(TextUtils.isEmpty(projectInfo.getProjectName()) ? "勘探孔位置" : projectInfo.getProjectName() + " 勘探孔位置");
        mapView = root.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        initMap(root);

        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                presenter.onFilterChanged(projectInfo.getProjectId());
                presenter.onReload();
                return false;
            }
        });
        return root;
    }

    @Override
    public void onDestroy() {
        subscription.cancel();
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (locationListener != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                locationListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        latLng, 16));


            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * Remembered so a tap on empty map can close its info window.
     */
    private Marker lastClickedMarker;
    /**
     * Turned on by enterSelectMode and off by clearSelection. While on, a tap or a region toggles
     * holes instead of opening details.
     */
    private boolean selectMode;
    private RelativeLayout controllerLayout;
    private TextView cancelButton;
    private TextView okButton;

    /**
     * Selected hole markers in selection order, capped at 10 and limited to holes with depth above
     * 0; their ids go to the profile screen.
     */
    private List<Marker> selectedMarkers = new ArrayList<>();

    private TextView totalNumText;
    private ImageView regionButton;

    private Polygon regionPolygon;

    /**
     * Puts the selected markers back to their status icons, empties the list, leaves select mode
     * and hides the controller bar. The loop count is used only for the debug log.
     */
    private void clearSelection() {
        int i = 0;
        for (Marker m_hole : selectedMarkers) {
            i++;
            String json = m_hole.getSnippet();
            HoleDetailInfo item = new Gson().fromJson(json, HoleDetailInfo.class);

            String key = TextUtils.isEmpty(item.getStatus()) ? "0" : item.getStatus();
            m_hole.setIcon(iconCache.get(key));
        }
        LogUtils.debug("count=" + i);

        selectedMarkers.clear();
        selectMode = false;
        controllerLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        lastClickedMarker = marker;

        String id = marker.getTitle();
        if (projectInfo.getProjectId().equals(id)) {
            marker.showInfoWindow();
        } else if ("钻孔信息".equals(marker.getTitle()) && marker.getSnippet() != null) {

            // The toggle rules are the same as for region selection: deselect restores the cached
            // icon, the 11th selection is refused, and holes with depth 0 or less are refused with
            // a toast.
            if (selectMode) {

                String json = marker.getSnippet();
                HoleDetailInfo item = new Gson().fromJson(json, HoleDetailInfo.class);
                String key = TextUtils.isEmpty(item.getStatus()) ? "0" : item.getStatus();

                if (selectedMarkers.contains(marker)) {
                    selectedMarkers.remove(marker);
                    marker.setIcon(iconCache.get(key));
                } else {
                    if (selectedMarkers.size() + 1 > 10) {
                        showToast("最多只能选择10个钻孔");
                        // Returns before the counter update, which leaves the counter unchanged.
                        return true;
                    }
                    if (item.getHoleDepth() != null && item.getHoleDepth() > 0) {
                        BitmapDescriptor d = BitmapDescriptorFactory.fromBitmap(ImageUtils.drawableToBitmap(ContextCompat.getDrawable(getActivity(),
                                R.drawable.ic_point_hole_selected)));
                        marker.setIcon(d);
                        marker.setZIndex(1);
                        selectedMarkers.add(marker);
                    } else {
                        showToast("孔的深度需要大于0");
                    }
                }
                if (selectedMarkers.size() > 0) {
                    totalNumText.setVisibility(View.VISIBLE);
                    totalNumText.setText("(" + selectedMarkers.size() + ")");
                } else {
                    totalNumText.setVisibility(View.INVISIBLE);
                }
            } else {
                // Outside select mode the hole is parsed from its snippet and its detail dialog
                // opens by hole id; a parse failure is only printed.
                String json = marker.getSnippet();
                Gson gson = new Gson();
                try {
                    HoleDetailInfo detailInfo = gson.fromJson(json, new TypeToken<HoleDetailInfo>() {
                    }.getType());
                    HoleDetailFragment f = HoleDetailFragment.newInstance(detailInfo.getHoleId());
                    f.show(getChildFragmentManager(), HoleDetailFragment.class.getSimpleName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }


    private void onCancelClick(View root) {
        clearSelection();
    }

    /**
     * Receives each ObjectBox delivery and passes it to onDetailsLoaded.
     */
    private void onHolesLoaded(List<HoleDetailInfo> list) {
        onDetailsLoaded(list);
    }

    private PointF touchStartPoint;

    /**
     * The traced path in screen pixels; null outside draw mode and created again by onDown.
     */
    List<PointF> drawnPoints = null;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();

            if (id == android.R.id.home) {
                getActivity().onBackPressed();
                return true;
            } else if (id == R.id.id_menu_help) {
                showHelpPopup();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.id_menu_map);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
        menuItem = menu.findItem(R.id.id_menu_help);
        if (menuItem != null) {
            menuItem.setVisible(true);
        }


        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Replaces the filter and queries again; the new results rebuild the markers and clear the
     * selection through onDetailsLoaded.
     */
    public void updateQuery(HoleDetailQuery holeDetailQuery) {
        this.query = holeDetailQuery;
        queryHoles();
    }

    /**
     * A null or empty value shows the default text; a null view is ignored.
     */
    void setTextOrDefault(TextView textView, String value, String defaultValue) {
        if (textView != null) {
            textView.setText(TextUtils.isEmpty(value) ? defaultValue : value);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
