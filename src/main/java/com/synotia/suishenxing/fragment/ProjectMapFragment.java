/*
 * Shows stored projects as markers on an AMap view, lets the user filter them through a search
 * dialog, and opens a project detail sheet from a marker's info window. A live ObjectBox query
 * built from the shared projectQuery feeds each result list into updateMarkers, which reconciles
 * markerMap and markers with the map by project id. The initial camera position comes from the
 * coordinates in the arguments (WGS84 is converted, GCJ is used directly), otherwise from a
 * one-shot device fix delivered through activate and onLocationChanged. The host activity must
 * implement ImageUriHandler. The MapView must receive the fragment's lifecycle calls, starting
 * with onCreate before getMap is used.
 */
package com.synotia.suishenxing.fragment;

import android.content.Context;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.kw.forminput.utils.DensityUtils;
import com.welbefen.lib.ui.dialog.CustomDialog;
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
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.ProjectInfo_;
import com.synotia.suishenxing.beans.ProjectQuery;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.synotia.suishenxing.util.DialogUtils;
import com.kw.forminput.view.FormInputField;
import com.kw.forminput.view.FormOptionField;

import io.objectbox.Box;
import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.QueryBuilder;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.ErrorObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.editor.ImageUriHandler;

/**
 * Acts both as the map's LocationSource and as the listener of its own location client, so a fix
 * flows from the client into onLocationChanged and on to the map's listener.
 */
public class ProjectMapFragment extends Fragment implements LocationSource, AMapLocationListener {
    /**
     * Argument keys written by the factories and read back in onCreate; KEY_GPS_TYPE holds "WGS84"
     * or "GCJ", which selects how onCreateView turns lat and lng into the initial camera center.
     */
    private static final String KEY_LAT = "KEY_LAT";
    private static final String KEY_LNG = "KEY_LNG";
    private static final String KEY_GPS_TYPE = "KEY_GPS_TYPE";
    private MapView mapView;
    private AMap aMap;
    /**
     * Current filter; it outlives the search dialog, so each new dialog is prefilled from it and
     * its OK button writes back into it before re-querying. Empty strings and null or empty lists
     * mean that criterion is not applied.
     */
    private ProjectQuery projectQuery = new ProjectQuery();
    /**
     * Holds the active query subscription; queryProjects cancels it before subscribing again so
     * only the latest filter's observer updates the markers.
     */
    private DataSubscriptionList subscription = new DataSubscriptionList();
    /**
     * Project markers, kept in step with markerMap by updateMarkers; markerMap is keyed by marker
     * title, which the code treats as the project id, and membership in it decides which markers
     * get info windows.
     */
    private List<Marker> markers = new ArrayList<>();
    private Map<String, Marker> markerMap = new HashMap<>();
    private ImageUriHandler commandListener;
    private final Box<ProjectInfo> projectBox = MyApplication.projectInfoBox();
    /**
     * Map-side listener handed over in activate; cleared in deactivate and onDetach, after which
     * location results are ignored.
     */
    private LocationSource.OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;
    /**
     * Raw coordinate strings from the arguments; null when the fragment is made with
     * newInstance(), which leads to the device location fallback.
     */
    private String lat, lng;
    private String gpsType;
    private Toolbar toolbar;
    /**
     * Purple pin placed at the argument coordinates in onCreateView or by addScreenMarker; while
     * it is null, dropScreenMarker only logs.
     */
    private Marker screenMarker;
    /**
     * Last map center, taken from the arguments or from a successful location fix.
     */
    private LatLonPoint latLonPoint;
    private AMapLocationClientOption locationOption;
    /**
     * Most recently clicked marker, remembered so a tap on empty map can hide its info window.
     */
    private Marker selectedMarker;
    private View locationButton;
    private View viewAllButton;
    /**
     * Kept in a field so the click listener, which is created before build returns, can reach the
     * built dialog.
     */
    private CustomDialog searchDialog;

    /**
     * Static entry point used from the search dialog's OK listener to rerun the query with the
     * updated projectQuery.
     */
    static void refreshProjects(ProjectMapFragment self) {
        self.queryProjects();
    }

    /**
     * Shows defaultText when hint is null or empty, and does nothing for a null view.
     */
    void setTextOrDefault(final TextView view,final String hint,final String defaultText) {
        if (view != null) {
            view.setText(TextUtils.isEmpty(hint) ? defaultText : hint);
        }
    }
    /**
     * 点击信息窗口后打开项目详情
     */
    private void openProjectDetail(final Marker marker) {
        // Only markers registered in markerMap proceed; any other marker is ignored.
        String markerId = marker.getTitle();
        if (markerMap.containsKey(markerId)) {
            try {
                // The snippet is expected to hold the project serialized as JSON; a parse failure
                // lands in the catch and nothing opens.
                String info = marker.getSnippet();
                ProjectInfo projectInfo = new Gson().fromJson(info,
                        new TypeToken<ProjectInfo>() {
                        }.getType());
                if (projectInfo == null) {
                    return;
                }
                // The detail sheet opens only if the project's authorities pass this permission
                // check; otherwise a warning toast is shown.
                if (!Account.checkPermit(projectInfo.getAuthorities(), "oss_qlc_project_detail", true)) {
                    ToastUtils.showIconToastRes(getActivity(), R.string.access_failure, R.drawable.ic_warnning);
                    return;
                }
                // Shown as a dialog fragment from this fragment's manager, identified only by the
                // project id.
                ProjectDetailFragment detailFragment = ProjectDetailFragment.newInstance(projectInfo.getProjectId());
                detailFragment.show(getFragmentManager(), ProjectDetailFragment.class.getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 以 WGS84 坐标创建
     */
    public static ProjectMapFragment newInstanceWgs84(String lat, String lng) {
        // Stores the raw strings; conversion and parsing happen later in onCreateView, so invalid
        // numbers only surface there.
        ProjectMapFragment fragment = new ProjectMapFragment();
        Bundle args = new Bundle();
        args.putString(KEY_LAT, lat);
        args.putString(KEY_LNG, lng);
        args.putString(KEY_GPS_TYPE, "WGS84");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 以 GCJ 坐标创建
     */
    public static ProjectMapFragment newInstanceGcj(String lat, String lng) {
        // GCJ strings are later parsed as they are, with no conversion, because AMap itself works
        // in that coordinate system.
        ProjectMapFragment fragment = new ProjectMapFragment();
        Bundle args = new Bundle();
        args.putString(KEY_LAT, lat);
        args.putString(KEY_LNG, lng);
        args.putString(KEY_GPS_TYPE, "GCJ");
        fragment.setArguments(args);
        return fragment;
    }

    private void queryProjects() {
        // Cancels the previous observer first; otherwise results for an old filter could keep
        // calling updateMarkers alongside the new ones.
        subscription.cancel();
        QueryBuilder<ProjectInfo> builder = projectBox.query();
        final ProjectQuery query = projectQuery;
        // Each criterion is added only when set, and the conditions combine with AND; the three
        // text fields match substrings, standard and phase must match exactly, and all matching is
        // case-sensitive.
        if (query != null) {

            if (!TextUtils.isEmpty(query.getProjectName())) {
                builder.contains(ProjectInfo_.projectName, query.getProjectName(), QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            if (!TextUtils.isEmpty(query.getProjectNaming())) {
                builder.contains(ProjectInfo_.projectNaming, query.getProjectNaming(), QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            if (!TextUtils.isEmpty(query.getPrincipal())) {
                builder.contains(ProjectInfo_.principal, query.getPrincipal(), QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            if (!TextUtils.isEmpty(query.getProjectStandard())) {
                builder.equal(ProjectInfo_.projectStandard, query.getProjectStandard(), QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            if (!TextUtils.isEmpty(query.getProjectPhase())) {
                builder.equal(ProjectInfo_.projectPhase, query.getProjectPhase(), QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            // The state and camera lists become string arrays for an IN condition; for example, a
            // list of two keys yields a two-element array that matches projects whose value equals
            // either key.
            if (query.getProjectStateList() != null && !query.getProjectStateList().isEmpty()) {
                String[] stateArray = new String[query.getProjectStateList().size()];
                for (int j = 0; j < query.getProjectStateList().size(); j++) {
                    stateArray[j] = String.valueOf(query.getProjectStateList().get(j));
                }
                builder.in(ProjectInfo_.projectState, stateArray, QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
            if (query.getCameraStatusList() != null && !query.getCameraStatusList().isEmpty()) {
                String[] stateArray = new String[query.getCameraStatusList().size()];
                for (int j = 0; j < query.getCameraStatusList().size(); j++) {
                    stateArray[j] = String.valueOf(query.getCameraStatusList().get(j));
                }
                builder.in(ProjectInfo_.cameraStatus, stateArray, QueryBuilder.StringOrder.CASE_SENSITIVE);
            }
        }
        final ProjectMapFragment self = this;
        // Sorted by state, then by name. subscribe delivers the current result at once and again
        // whenever the box changes, on the main thread, so marker changes run on the UI thread.
        builder.order(ProjectInfo_.projectState).order(ProjectInfo_.projectName).build()
                .subscribe(subscription).on(AndroidScheduler.mainThread())
                .onError(new ErrorObserver() {
                    @Override
                    public void onError(Throwable ex) {
                        ex.printStackTrace();
                    }
                })
                .observer(list -> {//获取数据
                    self.onProjectsLoaded(list);
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ImageUriHandler; attaching to any other
        // context throws.
        if (context instanceof ImageUriHandler) {
            commandListener = (ImageUriHandler) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ImageUriHandler");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is created via newInstance(), leaving lat, lng
        // and gpsType null.
        if (getArguments() != null) {
            lat = getArguments().getString(KEY_LAT);
            lng = getArguments().getString(KEY_LNG);
            gpsType = getArguments().getString(KEY_GPS_TYPE);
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_project_map, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        // Needed for onCreateOptionsMenu to be called, so that the help and filter items appear.
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).setTitle("项目地图");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mapView = view.findViewById(R.id.map);
        // MapView must get onCreate before getMap is used in initMap; the bundle passed here is
        // the one onSaveInstanceState writes map state into.
        mapView.onCreate(savedInstanceState);
        // initMap registers this fragment as the location source and enables my-location, which is
        // what leads the map to call activate and create locationClient.
        initMap();
        bindButtons(view);
        // 设置初始位置
        LatLng center = null;
        try {
            // WGS84 input is converted to the map's coordinate system and GCJ is parsed directly;
            // any other or missing type leaves center null, and a number format error is caught
            // and also leaves it null.
            if ("WGS84".equals(gpsType)) {
                center = CoordinateUtils.toAmapLatLng(getActivity(), lat, lng);
            } else if ("GCJ".equals(gpsType)) {
                center = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Only positive latitude and longitude are accepted; for example, "0","0" or a failed
        // parse falls through to a device location fix instead.
        if (center != null && center.latitude > 0 && center.longitude > 0) {
            latLonPoint = new LatLonPoint(center.latitude, center.longitude);
            screenMarker = aMap.addMarker(new MarkerOptions().draggable(false).anchor(0.5f, 0.5f)
                    .position(center)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_purple_pin)));
            // Zoom level 16, the same level used when a device fix arrives.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 16));
        } else {
            // locationClient is created only in activate, so this call relies on the map having
            // called activate after my-location was enabled in initMap.
            locationClient.startLocation();
        }
        // Runs after the map exists, because results go straight to updateMarkers, which adds
        // markers to aMap.
        queryProjects();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The location client is destroyed only if it still exists, since deactivate may already
        // have released it and set it to null.
        mapView.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the map listener means a fix that arrives after detach is ignored by
        // onLocationChanged.
        locationListener = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (locationListener != null && amapLocation != null) {
            // Error code 0 means success: the fix is forwarded so the map draws its location dot,
            // then latLonPoint is updated and the camera is recentered at zoom 16.
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                locationListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                LatLng center = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                latLonPoint = new LatLonPoint(center.latitude, center.longitude);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 16));
            } else {
                // Failures are only logged; the camera stays where it was.
                String errText = "定位失败," + amapLocation.getErrorCode() + ": "
                        + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
                //定位失败
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.id_menu_help) {// 帮助
            showMapPopup();
            return true;
        } else if (id == R.id.id_menu_search) {// 筛选
            // A new dialog is built on every press. Its fields are prefilled from projectQuery,
            // and each option field keeps its selected key or keys in the R.id.open tag, which the
            // OK handler reads.
            searchDialog = new CustomDialog.Builder(getActivity())
                    .setContentView(R.layout.dialog_project_search, new CustomDialog.DialogContentCallback() {
                        @Override
                        public void onViewCreated(final CustomDialog dialog) {
                            final FormInputField projectName = dialog.findViewById(R.id.projectName);
                            final FormInputField projectNaming = dialog.findViewById(R.id.projectNaming);
                            final FormInputField principal = dialog.findViewById(R.id.principal);
                            final FormOptionField projectState = dialog.findViewById(R.id.projectState);
                            final FormOptionField cameraStatus = dialog.findViewById(R.id.cameraStatus);
                            final FormOptionField projectPhase = dialog.findViewById(R.id.projectPhase);
                            final FormOptionField projectStandard = dialog.findViewById(R.id.projectStandard);
                            // Null or empty query values are shown as empty text.
                            projectName.setText(TextUtils.isEmpty(projectQuery.getProjectName()) ? "" : projectQuery.getProjectName());
                            projectNaming.setText(TextUtils.isEmpty(projectQuery.getProjectNaming()) ? "" : projectQuery.getProjectNaming());
                            principal.setText(TextUtils.isEmpty(projectQuery.getPrincipal()) ? "" : projectQuery.getPrincipal());
                            List<KeyValue> projectStandards = ProjectInfo.getProjectStandardList();
                            // Shows the label whose key matches the stored standard; a key no
                            // longer in the list leaves the field blank and its tag unset.
                            if (!TextUtils.isEmpty(projectQuery.getProjectStandard())) {
                                for (int i = 0; i < projectStandards.size(); i++) {
                                    if (projectStandards.get(i).key.equals(projectQuery.getProjectStandard())) {
                                        projectStandard.setText(projectStandards.get(i).value);
                                        projectStandard.setTag(R.id.open, projectStandards.get(i).key);
                                        break;
                                    }
                                }
                            }
                            projectStandard.setOnOptionClick(v -> {
                                DialogUtils.showSingleChoiceSimple(getChildFragmentManager(), projectStandards,
                                        (String) projectStandard.getTag(R.id.open), data -> {
                                            // Picking the entry that is already selected clears
                                            // the choice. For example, with key A selected,
                                            // choosing A again resets text and tag to empty, while
                                            // choosing B replaces both.
                                            if (data.key.equals((String) projectStandard.getTag(R.id.open))) {
                                                projectStandard.setText("");
                                                projectStandard.setTag(R.id.open, null);
                                            } else {
                                                projectStandard.setText(data.value);
                                                projectStandard.setTag(R.id.open, data.key);
                                            }
                                        });
                            });
                            List<KeyValue> projectPhases = ProjectInfo.getProjectPhaseList();
                            if (!TextUtils.isEmpty(projectQuery.getProjectPhase())) {
                                for (int i = 0; i < projectPhases.size(); i++) {
                                    if (projectPhases.get(i).key.equals(projectQuery.getProjectPhase())) {
                                        projectPhase.setText(projectPhases.get(i).value);
                                        projectPhase.setTag(R.id.open, projectPhases.get(i).key);
                                        break;
                                    }
                                }
                            }
                            projectPhase.setOnOptionClick(v -> {
                                DialogUtils.showSingleChoiceSimple(getChildFragmentManager(), projectPhases,
                                        (String) projectPhase.getTag(R.id.open), data -> {
                                            // Same toggle rule as for the standard: reselecting
                                            // clears the choice, and any other choice replaces it.
                                            if (data.key.equals((String) projectPhase.getTag(R.id.open))) {
                                                projectPhase.setText("");
                                                projectPhase.setTag(R.id.open, null);
                                            } else {
                                                projectPhase.setText(data.value);
                                                projectPhase.setTag(R.id.open, data.key);
                                            }
                                        });
                            });
                            // Prefills only keys that exist in the state list, in that list's
                            // order; the labels are joined by spaces and the keys are stored as a
                            // list in the tag.
                            List<String> states = projectQuery.getProjectStateList();
                            if (states != null && !states.isEmpty()) {
                                List<String> stateLabels = new ArrayList<>();
                                List<Object> stateKeys = new ArrayList<>();
                                for (KeyValue state : ProjectInfo.getProjectStateList()) {
                                    if (states.contains(state.key)) {
                                        stateLabels.add(state.value);
                                        stateKeys.add(state.key);
                                    }
                                }
                                // If none of the stored keys still exist, the field stays empty
                                // and untagged.
                                if (!stateKeys.isEmpty()) {
                                    projectState.setText(TextUtils.join(" ", stateLabels));
                                    projectState.setTag(R.id.open, stateKeys);
                                }
                            }
                            projectState.setOnOptionClick(view -> {
                                List<String> values = new ArrayList<>();
                                // The preselection is recovered from the displayed text rather
                                // than the tag: each space-separated label is mapped back to its
                                // key.
                                final String value = projectState.getText();
                                String[] strings = value.split(" ");
                                List<KeyValue> projectStates = ProjectInfo.getProjectStateList();
                                for (String str : strings) {
                                    if (!TextUtils.isEmpty(str)) {
                                        for (int i = 0; i < projectStates.size(); i++) {
                                            if (projectStates.get(i).value.equals(str)) {
                                                values.add(projectStates.get(i).key);
                                            }
                                        }
                                    }
                                }
                                // Result labels are joined with single spaces and no trailing
                                // space (labels X and Y give "X Y"), and their keys replace the
                                // tag. An empty result gives empty text and an empty list, which
                                // queryProjects then treats as no filter.
                                DialogUtils.showMultiChoiceDialog(getChildFragmentManager(), projectStates, values, result -> {
                                    StringBuilder nbs = new StringBuilder();
                                    final int V = result.size();
                                    List<Object> keys = new ArrayList<>();
                                    for (int i = 0; i < V; i++) {
                                        nbs.append(result.get(i).value);
                                        keys.add(result.get(i).key);
                                        if (i != V - 1) {
                                            nbs.append(' ');
                                        }
                                    }
                                    projectState.setText(nbs.toString());
                                    projectState.setTag(R.id.open, keys);
                                });
                            });
                            List<String> cameras = projectQuery.getCameraStatusList();
                            if (cameras != null && !cameras.isEmpty()) {
                                // Each label is appended with a trailing space, which the
                                // substring below strips, so "X Y " becomes "X Y". If no key
                                // matches, the text is cleared and the tag is left unset.
                                StringBuilder nbs = new StringBuilder();
                                List<KeyValue> orgs = ProjectInfo.getCameraStatusList();
                                List<Object> keys = new ArrayList<>();
                                for (String oid : cameras) {
                                    if (oid != null) {
                                        for (int i = 0; i < orgs.size(); i++) {
                                            if (orgs.get(i).key.equals(oid)) {
                                                nbs.append(orgs.get(i).value + " ");
                                                keys.add(orgs.get(i).key);
                                            }
                                        }
                                    }
                                }
                                if (nbs.length() > 0) {
                                    cameraStatus.setText(nbs.substring(0, nbs.length() - 1));
                                    cameraStatus.setTag(R.id.open, keys);
                                } else {
                                    cameraStatus.setText("");
                                }
                            } else {
                                cameraStatus.setText("");
                            }
                            // Works like the state field: the current labels are mapped back to
                            // keys for preselection, and the dialog result replaces both text and
                            // tag.
                            cameraStatus.setOnOptionClick(view -> {
                                final List<String> orgLabels = new ArrayList<>();
                                final String value = cameraStatus.getText();
                                String[] nbs = value.split(" ");
                                List<KeyValue> orgs = ProjectInfo.getCameraStatusList();
                                for (String name : nbs) {
                                    if (!TextUtils.isEmpty(name)) {
                                        for (int i = 0; i < orgs.size(); i++) {
                                            if (orgs.get(i).value.equals(name)) {
                                                orgLabels.add(orgs.get(i).key);
                                            }
                                        }
                                    }
                                }
                                DialogUtils.showMultiChoiceDialog(getChildFragmentManager(), orgs, orgLabels, result -> {
                                    StringBuilder labels = new StringBuilder();
                                    final int V = result.size();
                                    List<Object> keys = new ArrayList<>();
                                    for (int i = 0; i < V; i++) {
                                        labels.append(result.get(i).value);
                                        keys.add(result.get(i).key);
                                        if (i != V - 1) {
                                            labels.append(' ');
                                        }
                                    }
                                    cameraStatus.setText(labels.toString());
                                    cameraStatus.setTag(R.id.open, keys);
                                });
                            });
                        }
                    })
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .setGravity(Gravity.CENTER)
                    .setClickIds(R.id.btnCancel, R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.btnCancel:
                                    searchDialog.dismiss();
                                    break;
                                case R.id.btnOk:
                                    // Fields are looked up again from the dialog because the
                                    // references taken in the prefill callback are local to it.
                                    FormInputField projectName = searchDialog.findViewById(R.id.projectName);
                                    FormInputField projectNaming = searchDialog.findViewById(R.id.projectNaming);
                                    FormInputField principal = searchDialog.findViewById(R.id.principal);
                                    FormOptionField projectState = searchDialog.findViewById(R.id.projectState);
                                    FormOptionField cameraStatus = searchDialog.findViewById(R.id.cameraStatus);
                                    FormOptionField projectPhase = searchDialog.findViewById(R.id.projectPhase);
                                    FormOptionField projectStandard = searchDialog.findViewById(R.id.projectStandard);
                                    // Text is stored as typed; empty text later counts as no
                                    // filter in queryProjects.
                                    projectQuery.setProjectName(projectName.getText());
                                    projectQuery.setProjectNaming(projectNaming.getText());
                                    projectQuery.setPrincipal(principal.getText());
                                    // A null tag clears that criterion, and an option field that
                                    // was cleared or never chosen both give null.
                                    Object tag = projectStandard.getTag(R.id.open);
                                    projectQuery.setProjectStandard(tag == null ? null : (String) tag);
                                    tag = projectPhase.getTag(R.id.open);
                                    projectQuery.setProjectPhase(tag == null ? null : (String) tag);
                                    tag = projectState.getTag(R.id.open);
                                    projectQuery.setProjectStateList(tag == null ? null : (List<String>) tag);
                                    tag = cameraStatus.getTag(R.id.open);
                                    projectQuery.setCameraStatusList(tag == null ? null : (List<String>) tag);
                                    // Re-queries with the new filter before closing; the live
                                    // subscription then reconciles the markers.
                                    refreshProjects(ProjectMapFragment.this);
                                    searchDialog.dismiss();
                                    break;
                            }
                        }
                    }).build();
            searchDialog.show();
            return true;
        } else if (id == android.R.id.home) {
            // The up arrow enabled in onCreateView acts as the back key.
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // MapView has to receive pause, resume and save-state calls from its host, as done here
        // and in the two overrides below.
        mapView.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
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
        // Saves map state into the same bundle that onCreateView later passes to mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    private void onProjectsLoaded(List<ProjectInfo> projectInfos) {
        // The only consumer of query results; each delivery reconciles the markers with the new
        // list.
        updateMarkers(projectInfos);
    }

    private static void onPopupInflated(PopupWindow popupWindow, LayoutInflater inflater, View contentView) {

    }

    private void showMapPopup() {
        final LoadingDialog2.PopupBuilder popupBuilder = new LoadingDialog2.PopupBuilder(getActivity())
                .setContentView(com.synotia.suishenxing.R.layout.popup_project_map, ProjectMapFragment::onPopupInflated)
                .setOutsideTouchable(true)
                .setBackgroundAlpha(0.5f);
        LoadingDialog2 popup = popupBuilder.build();
        View view = getActivity().getWindow().getDecorView();
        // For example, on a density of 3, xPadding is 30px, so x becomes -30 and y becomes 150px
        // plus the status bar height from dimens. getDimension returns a float, and the compound
        // += truncates the sum to an int.
        int xPadding = DensityUtils.dp2px(getActivity(), 10);
        int x = 0, y = 0;
        x -= xPadding;
        final int aHeight = DensityUtils.dp2px(getActivity(), 50);
        y += aHeight + getResources().getDimension(R.dimen.status_bar_height);
        // The offsets are applied relative to the window's top-right corner because of the gravity
        // flags.
        popup.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, x, y);
    }

    /**
     * 更新地图上面的 Pin
     *
     * @param list 新的 list 数据
     */
    private void updateMarkers(List<ProjectInfo> list) {
        // Reconciles in three steps keyed by project id: update existing markers in place, remove
        // markers whose project left the list, then add the rest in one batch.
        Set<String> ids = new HashSet<>();
        ArrayList<MarkerOptions> options = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ProjectInfo s = list.get(i);
            ids.add(s.getProjectId());
            MarkerOptions markerOp = s.getMarkerOptions(getActivity());
            // A project without marker options gets no new marker, but an existing marker for that
            // project stays unchanged because its id is still in ids.
            if (markerOp != null) {
                if (markerMap.containsKey(s.getProjectId())) {
                    // Updating in place avoids destroying and re-creating a marker when the same
                    // project comes back in a new result.
                    markerMap.get(s.getProjectId()).setMarkerOptions(markerOp);
                } else {
                    options.add(markerOp);
                }
            }
        }
        // 移除已不在列表中的 Marker
        Iterator<Map.Entry<String, Marker>> it = markerMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Marker> entry = it.next();
            // The marker is removed from both collections and from the map; it.remove keeps the
            // iteration over markerMap valid.
            if (!ids.contains(entry.getKey())) {
                markers.remove(entry.getValue());
                entry.getValue().destroy();
                it.remove();
            }
        }
        if (!options.isEmpty()) {
            // Adds the new markers in one call, with false so the camera is not moved to fit them.
            // New markers are keyed by title, so a title must equal the project id for later
            // updates and removals to find it.
            ArrayList<Marker> nmarkers = aMap.addMarkers(options, false);
            markers.addAll(nmarkers);
            for (int i = 0; i < nmarkers.size(); i++) {
                markerMap.put(nmarkers.get(i).getTitle(), nmarkers.get(i));
            }
        }
    }

    private void initMap() {
        // Runs once per fragment instance, because aMap stays non-null afterwards.
        if (aMap == null) {
            aMap = mapView.getMap();
            setupMap();
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            // Refresh interval of the location style, in milliseconds.
            myLocationStyle.interval(2000);
            //地图跟踪模式
            myLocationStyle.myLocationType(5);
            myLocationStyle.showMyLocation(true);
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.setMyLocationEnabled(true);
        }
    }

    private void setupMap() {
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        // Makes this fragment the map's location source, so the map calls activate and deactivate
        // on it.
        aMap.setLocationSource(this);
        // The built-in my-location button is hidden; btnLocation requests a fix instead.
        uiSettings.setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(1);

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                selectedMarker = marker;
                // 设置点击Marker时弹出窗口
                String markerId = marker.getTitle();
                if (markerMap.containsKey(markerId)) {
                    marker.showInfoWindow();
                }
                // Returning true consumes the click, so the map does no default handling; only
                // markers in markerMap open an info window.
                return true;
            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map closes the info window of the last clicked marker.
                if (selectedMarker != null && selectedMarker.isInfoWindowShown()) {
                    selectedMarker.hideInfoWindow();
                }
            }
        });
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Builds a custom window only for project markers, from the project JSON in the
                // snippet; any other marker, or a failed parse, returns null.
                String markerId = marker.getTitle();
                if (markerMap.containsKey(markerId)) {
                    View infoWindow = getLayoutInflater().inflate(R.layout.layout_project_info_window, null);
                    String info = marker.getSnippet();
                    Gson gson = new Gson();
                    try {
                        ProjectInfo projectInfo = gson.fromJson(info, new TypeToken<ProjectInfo>() {
                        }.getType());
                        final TextView projectName = infoWindow.findViewById(R.id.projectName);
                        View phaseLayout = infoWindow.findViewById(R.id.layoutPhase);
                        final TextView projectStandard = infoWindow.findViewById(R.id.projectStandard);
                        final TextView projectPhase = infoWindow.findViewById(R.id.projectPhase);
                        final TextView projectState = infoWindow.findViewById(R.id.projectState);//项目状态
                        setTextOrDefault(projectName, projectInfo.getProjectName(), "暂无编号");
                        // Backgrounds are cast to GradientDrawable so each badge can be recolored
                        // per project; each style pair holds the label first and the color second.
                        GradientDrawable drawable = (GradientDrawable) projectStandard.getBackground();
                        Pair<String, Integer> style = projectInfo.getProjectStandardStyle();
                        projectStandard.setText(style.first);
                        GradientDrawable bgDr = (GradientDrawable) projectStandard.getBackground();
                        bgDr.setColor(style.second);
                        // INVISIBLE rather than GONE keeps the row's space when there is no phase
                        // label.
                        if (TextUtils.isEmpty(projectInfo.getProjectPhaseLable())) {
                            phaseLayout.setVisibility(View.INVISIBLE);
                        } else {
                            phaseLayout.setVisibility(View.VISIBLE);
                            projectPhase.setText(projectInfo.getProjectPhaseLable());
                        }
                        if (TextUtils.isEmpty(projectInfo.getProjectPhaseLable())) {
                            phaseLayout.setVisibility(View.INVISIBLE);
                        } else {
                            phaseLayout.setVisibility(View.VISIBLE);
                            projectPhase.setText(projectInfo.getProjectPhaseLable());
                        }
                        style = projectInfo.getProjectStateStyle();
                        // The state badge is hidden when the state has no label.
                        if (!TextUtils.isEmpty(style.first)) {
                            projectState.setVisibility(View.VISIBLE);
                            projectState.setText(style.first);
                            bgDr = (GradientDrawable) projectState.getBackground();
                            bgDr.setColor(style.second);
                        } else {
                            projectState.setVisibility(View.INVISIBLE);
                        }
                        return infoWindow;
                    } catch (Exception ex) {

                    }
                }
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
        // Tapping the info window opens the project detail, subject to the permission check in
        // openProjectDetail.
        aMap.setOnInfoWindowClickListener(marker -> {
            openProjectDetail(marker);
        });
    }

    /**
     * Creates the fragment without arguments, so onCreateView starts from a device location fix.
     */
    public static ProjectMapFragment newInstance() {
        return new ProjectMapFragment();
    }
    private void addScreenMarker(LatLng latLng) {
        // The pin is placed at the screen pixel of the current camera target and fixed to that
        // screen position rather than to a map coordinate; zIndex 1 draws it above markers that
        // keep the default index.
        LatLng tLatlng = aMap.getCameraPosition().target;
        Point screenPosition = aMap.getProjection().toScreenLocation(tLatlng);
        // 设置 PIN
        screenMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_purple_pin)));
        screenMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        screenMarker.setZIndex(1);
    }
    private void bindButtons(View view) {
        // Button
        locationButton = view.findViewById(R.id.btnLocation);
        viewAllButton = view.findViewById(R.id.btnViewAll);
        locationButton.setOnClickListener(this::onLocationClick);
        viewAllButton.setOnClickListener(this::zoomToAllProjects);
    }

    private void onLocationClick(View view) {
        // With setOnceLocation(true), each press yields a single fix, which onLocationChanged uses
        // to recenter the map.
        locationClient.startLocation();
    }

    private void zoomToAllProjects(View v) {
        // The bounds are fixed constants, not computed from the loaded markers, so the framed area
        // is the same whatever the filter returns. The paddings are left, right, top and bottom,
        // in pixels.
        LatLngBounds bounds = new LatLngBounds(new LatLng(22.42880012, 112.81691238),
                new LatLng(23.92177392, 114.06489595));
        aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, 10, 50, 50, 10));

    }

    public void dropScreenMarker() {
        if (screenMarker != null) {
            // 将 Marker 从当前位置上方 125dp 处移动的动画
            LatLng curr = screenMarker.getPosition();
            Point curPos = aMap.getProjection().toScreenLocation(curr);
            // The target is a point 125dp higher on screen, turned back into a map coordinate; for
            // example, a density of 3 gives 375px.
            int offset = DensityUtils.dp2px(getActivity(), 125);
            curPos.y = curPos.y - offset;
            LatLng target = aMap.getProjection().fromScreenLocation(curPos);
            Animation animation = new TranslateAnimation(target);
            // The curve gives 0 at input 0, 0.375 at 0.25, 0.5 at 0.5, about 0.067 at 0.75 and 0
            // at 1. The pin therefore rises halfway toward the target and falls back, ending where
            // it started.
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    float f;
                    if (input <= 0.5) {
                        f = (float) (0.5 - 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        f = (float) (0.5 - Math.sqrt((input - 0.5f) * (1.5f - input)));
                    }
                    return f;
                }
            });
            //整个移动所需要的时间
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
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // The listener is replaced on every call, while the client and its options are built only
        // once until deactivate clears them.
        locationListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getActivity());
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            // setOnceLocation(true) makes each startLocation call deliver a single result instead
            // of a continuous stream.
            locationOption.setOnceLocation(true);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setNeedAddress(true);
            locationOption.setMockEnable(true);
            locationOption.setInterval(2000);
            locationClient.setLocationOption(locationOption);
        }
    }

    @Override
    public void deactivate() {
        // Stops and destroys the client and nulls it, so the next activate builds a fresh one; the
        // null check in onDestroy relies on this.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }
}
