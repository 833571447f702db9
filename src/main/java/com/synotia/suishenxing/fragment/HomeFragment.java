/*
 * Hosts the home map tab and connects it to three presenters. MapPresenter answers through the
 * show callbacks, which add markers that are kept in markers so loadPoints can clear them. It also
 * answers through showGeoJson, which refills the features list that FeatureBinder rows display. A
 * FeatureBinder menu tap comes back to bindFeature, which opens a screen directly or asks
 * HiddenPointPresenter or RiskPointDetailPresenter for a point, whose answer arrives in
 * onPointLoaded or showPointDetail. The map drives location through the LocationSource calls
 * activate and deactivate, but fixes are requested only through scheduleLocationRefresh, and the
 * fragment's lifecycle calls are forwarded to the MapView.
 */
package com.synotia.suishenxing.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.help.Tip;
import com.google.gson.Gson;
import com.kw.tbs.BrowserActivity;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.DeviceListActivity;
import com.synotia.suishenxing.activity.InputTipsActivity;
import com.synotia.suishenxing.activity.MainActivity;
import com.synotia.suishenxing.activity.ResourceSurveyPointsActivity;
import com.synotia.suishenxing.activity.dz.hidden.DisasterPointEditorActivity;
import com.synotia.suishenxing.activity.dz.hidden.DisasterPointPatrolRecordListActivity;
import com.synotia.suishenxing.activity.dz.hidden.HiddenDisasterRecordListActivity;
import com.synotia.suishenxing.activity.dz.hpsk.FkqPatrolRecordListActivity;
import com.synotia.suishenxing.activity.dz.risk.RiskDetailActivity;
import com.synotia.suishenxing.activity.dz.risk.RiskDisasterRecordListActivity;
import com.synotia.suishenxing.activity.dz.risk.RiskPatrolRecordListActivity;
import com.synotia.suishenxing.activity.dz.station.StationPointInfoEditorActivity;
import com.synotia.suishenxing.activity.msg.MessageCenterActivity;
import com.synotia.suishenxing.activity.track.GpsTrackActivity;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.DisasterPointContact;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.MapPointInfo;
import com.synotia.suishenxing.beans.MapType;
import com.synotia.suishenxing.beans.binders.FeatureBinder;
import com.synotia.suishenxing.beans.dz.StationPointDTO;
import com.synotia.suishenxing.beans.dz.hidden.HiddenPointDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;
import com.synotia.suishenxing.fragment.track.GpsTrackFragment;
import com.synotia.suishenxing.mvp.presenter.HiddenPointPresenter;
import com.synotia.suishenxing.mvp.presenter.MapPresenter;
import com.synotia.suishenxing.mvp.presenter.RiskPointDetailPresenter;
import com.synotia.suishenxing.util.LocationFormatter;
import com.synotia.suishenxing.view.dialog.DisasterContactDialog;
import com.synotia.suishenxing.view.MapViewPager;
import com.welbefen.lib.mvp.view.BaseMvpFragment2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.contract.HiddenPointContract;
import app.contract.MapContract;
import app.contract.RiskPointDetailContract;
import app.editor.FeatureMatcher;
import app.editor.MapPagerController;
import app.view.RxContract;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 首页: the map with the points MapPresenter loads (hidden and risk points, stations, resource
 * survey points). A tap on the map lists the 黄埔双控 features there in FeatureBinder rows, whose
 * menu entries open the screens they name; a station or resource survey point marker opens its
 * screen. InputTipsActivity's results (101 tip, 102 layer point, 103 keyword) reach this tab
 * through MainActivity.onActivityResult and are shown on the map, the picked place also as one
 * expandable group whose rows are its details. The location refreshes that MainActivity asks for
 * keep the position in LocationFormatter.current, from which the track screen starts.
 */
public class HomeFragment extends BaseMvpFragment2 implements MapContract.View2, FeatureMatcher,
        AMap.OnMapClickListener, AMap.OnMarkerClickListener, LocationSource, AMapLocationListener,
        MapViewPager.PageChangeListener, HiddenPointContract.HiddenPointCallback, RiskPointDetailContract.View {

    /**
     * Request code handed to the station editor; onActivityResult reloads the points when that
     * editor returns RESULT_OK.
     */
    private static final int REQUEST_STATION = 0xF005;
    private TextView searchText;
    private TextView locationText;
    private ExpandableListView detailList;
    private RecyclerView featureList;
    private MapView mapView;
    private AMap map;
    /**
     * The adapter is given the features list itself through setItems, so code changes features in
     * place and then calls notifyDataSetChanged instead of handing over a new list.
     */
    private final MultiTypeAdapter featureAdapter = new MultiTypeAdapter();
    private final List<Feature> features = new ArrayList<>();
    /**
     * Every marker added through addMarkers, kept so loadPoints can remove them before reloading;
     * markers added by showPlace are not kept here.
     */
    private final List<Marker> markers = new ArrayList<>();
    private MapPresenter mapPresenter;
    private HiddenPointPresenter hiddenPresenter;
    private RiskPointDetailPresenter riskPresenter;
    private MapPagerController pagerController;
    /**
     * Created lazily in activate and destroyed and nulled in deactivate; refreshLocation does
     * nothing while it is null.
     */
    private AMapLocationClient locationClient;
    /**
     * The map's callback for showing the position, set in activate and cleared in deactivate;
     * onLocationChanged forwards each good fix to it.
     */
    private OnLocationChangedListener locationListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks in scheduleLocationRefresh and onDestroyView
     * can find and drop a pending post.
     */
    private final Runnable locationRefresh = this::refreshLocation;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected void bindPresenters(List<RxContract.RxView> presenters) {
        // Each presenter is stored in a field for direct calls from this fragment and is also
        // added to presenters.
        presenters.add(mapPresenter = new MapPresenter(getActivity()));
        presenters.add(hiddenPresenter = new HiddenPointPresenter(getActivity()));
        presenters.add(riskPresenter = new RiskPointDetailPresenter(getActivity()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // MainActivity holds the tabs in a MapViewPager: touches on the map must not turn the page
        if (context instanceof MapPagerController) {
            pagerController = (MapPagerController) context;
            pagerController.addPageListener(this);
        }
    }

    @Override
    public void onDetach() {
        // Unregisters so the pager controller no longer calls back into a fragment that has left
        // its activity.
        if (pagerController != null) {
            pagerController.removePageListener(this);
        }
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        searchText = rootView.findViewById(R.id.tv_search);
        locationText = rootView.findViewById(R.id.tv_location);
        detailList = rootView.findViewById(R.id.elv_detail);
        featureList = rootView.findViewById(R.id.featureList);
        // The result comes back to MainActivity, which hands codes 101-103 to this tab.
        searchText.setOnClickListener(v -> getActivity().startActivityForResult(
                new Intent(getActivity(), InputTipsActivity.class), MainActivity.REQUEST_CODE_SEARCH_TIPS));
        // The coordinates are read from LocationFormatter.current at click time, so the track
        // screen starts from the last stored position.
        rootView.findViewById(R.id.btnTrack).setOnClickListener(v -> GpsTrackActivity.start(getActivity(),
                LocationFormatter.current.getLatitude(), LocationFormatter.current.getLongitude()));
        rootView.findViewById(R.id.btnMessage).setOnClickListener(v -> MessageCenterActivity.start(getActivity()));
        // FeatureBinder gets this fragment as its FeatureMatcher, through which its rows call
        // indexOf, matches and bindFeature.
        featureAdapter.register(Feature.class, new FeatureBinder(getActivity(), this));
        featureAdapter.setItems(features);
        featureList.setLayoutManager(new LinearLayoutManager(getActivity()));
        featureList.setAdapter(featureAdapter);

        mapView = rootView.findViewById(R.id.map);
        // The MapView needs onCreate with the saved state before getMap is used; its other
        // lifecycle calls are forwarded in onResume, onPause, onSaveInstanceState and
        // onDestroyView.
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        // With this fragment as the location source, the map calls activate once my-location is
        // enabled on the next line.
        map.setLocationSource(this);
        map.setMyLocationEnabled(true);
        map.setOnMapClickListener(this);
        map.setOnMarkerClickListener(this);
        // Shows the stored position, or the placeholder text when no latitude is stored, until a
        // fresh fix arrives.
        showLocation();
        loadPoints();
        return rootView;
    }

    /**
     * Puts the logged-in user's points on the map again: hidden and risk points, stations and
     * the resource survey points. MainActivity calls it when the user logs in, changes or logs out.
     */
    public void loadPoints() {
        // Markers from the previous load go first, so reloading after a login change or a station
        // edit does not stack duplicates.
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        // Each layer loads only when the account holds its permit key.
        Account account = Account.loadDefault(getActivity());
        if (Account.isLogin(account)) {
            // The four permit checks are independent: an account holding two of the keys triggers
            // exactly those two presenter calls.
            if (account.checkPermit(Account.LAYER_YIN_HUAN_DIAN, true)) {
                mapPresenter.reloadMap();
            }
            if (account.checkPermit(Account.LAYER_STATION_POINT, true)) {
                mapPresenter.showLegend();
            }
            if (account.checkPermit(Account.LAYER_GZSDZZYDCD, true)) {
                mapPresenter.clearMarkers();
            }
            if (account.checkPermit(Account.LAYER_FENG_XIAN_DIAN, true)) {
                mapPresenter.toggleLayerMenu();
            }
        } else {
            // logged out, the previous account's feature rows go with its markers
            features.clear();
            featureList.setVisibility(View.GONE);
            featureAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks for one fix after the given delay; a newer call replaces a pending one.
     */
    public void scheduleLocationRefresh(long delayMillis) {
        // Dropping the pending post first means that calls with 5000 and then 1000 ms give one
        // fix, 1000 ms after the second call, not two fixes.
        handler.removeCallbacks(locationRefresh);
        handler.postDelayed(locationRefresh, delayMillis);
    }

    private void refreshLocation() {
        // Before activate has run, or after deactivate, the scheduled refresh is skipped without
        // effect.
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    private void showLocation() {
        // TextUtils.isEmpty treats null as empty, so a missing latitude also shows the
        // placeholder; only the latitude is checked.
        locationText.setText(TextUtils.isEmpty(LocationFormatter.current.getLatitude()) ? "暂无定位" : String.format("北纬:%s 东经:%s",
                LocationFormatter.current.getLatitude(), LocationFormatter.current.getLongitude()));
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        locationListener = listener;
        // The client is built once; a repeated activate call only swaps the listener and keeps the
        // existing client.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getActivity());
            AMapLocationClientOption option = new AMapLocationClientOption();
            // Once mode returns a single fix per startLocation call, which is why each refresh
            // starts the client again.
            option.setOnceLocation(true);
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // activate does not start locating; the first fix comes only when a scheduled
            // refreshLocation runs.
            locationClient.setLocationListener(this);
            locationClient.setLocationOption(option);
        }
    }

    @Override
    public void deactivate() {
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            // onDestroy releases the client, and the field is then nulled so the next activate
            // builds a new one.
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Null results and any nonzero error code are dropped, leaving the previous text and map
        // position unchanged.
        if (location != null && location.getErrorCode() == 0) {
            locationText.setText(LocationFormatter.format(location));
            if (locationListener != null) {
                locationListener.onLocationChanged(location);
            }
        }
    }

    @Override
    public boolean shouldInterceptTouch(MotionEvent event) {
        // True when no map view exists yet or when GpsTrackFragment.isTouchOutsideView reports the
        // touch as not outside the map view.
        return mapView == null || !GpsTrackFragment.isTouchOutsideView(mapView, event);
    }

    /**
     * The features of the 黄埔双控 layer group at the tapped place (WMS GetFeatureInfo, which
     * answers with the member layers' features, hpgkq-gd and hpfkq-gd), when logged in.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // MapType.getAllPermitTypes offers that layer to no one logged out, as this tab loads its points
        if (Account.isLogin(Account.loadDefault(getActivity()))) {
            // The answer comes back in showGeoJson, which replaces the listed features.
            mapPresenter.moveToPoint(MapType.HPSK, latLng);
        }
    }

    /**
     * A station or resource survey point opens its screen; the marker's snippet holds the point
     * (MapPointInfo.getMarkerOptions). Other markers show their info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers are told apart only by their title, compared with the station type's name or
        // with the resource survey title text.
        if (MapType.STATION_POINT.getName().equals(marker.getTitle())) {
            MapPointInfo point = new Gson().fromJson(marker.getSnippet(), MapPointInfo.class);
            // The extra fields in point.map are copied into the DTO through a Gson tree, and the
            // core fields from the point then overwrite any same-named values; with no map an
            // empty DTO is used.
            StationPointDTO station = point.map == null ? new StationPointDTO()
                    : new Gson().fromJson(new Gson().toJsonTree(point.map), StationPointDTO.class);
            station.setId(point.id);
            station.setName(point.name);
            station.setGeoLocation(point.address);
            station.setLongitude(Double.valueOf(point.longitude));
            station.setLatitude(Double.valueOf(point.latitude));
            StationPointInfoEditorActivity.openForResult(getActivity(), REQUEST_STATION, station);
            // Returning true consumes the click, so no info window opens for these markers.
            return true;
        }
        if ("地质资源调查点信息".equals(marker.getTitle())) {
            ResourceSurveyPointsActivity.open(getActivity(), new Gson().fromJson(marker.getSnippet(), MapPointInfo.class).id);
            return true;
        }
        return false;
    }

    @Override
    public void showGeoJson(MapType mapType, LatLng latLng, FeatureCollection collection) {
        // The previous tap's features are always replaced; a collection with null features leaves
        // the list empty and hidden.
        features.clear();
        if (collection.features() != null) {
            features.addAll(collection.features());
        }
        featureList.setVisibility(features.isEmpty() ? View.GONE : View.VISIBLE);
        featureAdapter.notifyDataSetChanged();
    }

    @Override
    public int indexOf(Feature feature) {
        // Relies on Feature equality and returns -1 for a feature that is no longer in the list.
        return features.indexOf(feature);
    }

    @Override
    public boolean matches(KeyValue keyValue) {
        // No key-value pair ever counts as a match on this tab.
        return false;
    }

    /**
     * Opens what a FeatureBinder menu entry names: 0-7 a hidden point's screens as the hidden-point
     * list opens them, 8-10 a risk point's, 11 the 防控区's patrol records.
     */
    @Override
    public void bindFeature(Feature feature, int key) {
        // Entries 0 to 10 use the feature's mapid property as the point id; entry 11 passes the
        // whole feature instead.
        String id = feature.getStringProperty("mapid");
        // Keys outside 0 to 11 match no case and do nothing.
        switch (key) {
            case 0:
                // The hidden point's data arrives later in onPointLoaded, which opens the editor
                // with it.
                hiddenPresenter.loadHiddenPoint(id);
                break;
            case 1:
                DisasterPointPatrolRecordListActivity.open(getActivity(), id);
                break;
            case 2:
                HiddenDisasterRecordListActivity.open(getActivity(), id);
                break;
            case 3:
                mapPresenter.searchPlace(id);
                break;
            case 4:
                // Shows a toast and opens nothing.
                showToast("该点无数据");
                break;
            case 5:
                BrowserActivity.startSimpleBrowser(getActivity(), "日常管理", "https://geoapp.example/static/dailymanage.html?id=" + id);
                break;
            case 6:
                DeviceListActivity.start(getActivity(), id, 0);
                break;
            case 7:
                BrowserActivity.startSimpleBrowser(getActivity(), "三维展示", "http://vr.ff.com/us/");
                break;
            case 8:
                // The detail arrives later in showPointDetail, which opens the risk detail screen.
                riskPresenter.loadPointDetail(id);
                break;
            case 9:
                RiskPatrolRecordListActivity.open(getActivity(), id);
                break;
            case 10:
                RiskDisasterRecordListActivity.open(getActivity(), id);
                break;
            case 11:
                FkqPatrolRecordListActivity.open(getActivity(), feature);
                break;
        }
    }

    @Override
    public void onPointLoaded(HiddenPointDTO dto) {
        DisasterPointEditorActivity.startWithDto(getActivity(), dto);
    }

    @Override
    public void showPointDetail(RiskPointDTO detail) {
        RiskDetailActivity.openForView(getActivity(), detail);
    }

    @Override
    public void showPointContact(DisasterPointContact contact) {
        DisasterContactDialog dialog = new DisasterContactDialog(getActivity(), R.style.DialogTheme,
                phone -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))));
        dialog.setContact(contact);
        dialog.show();
    }

    private void addMarkers(List<MarkerOptions> options) {
        if (options != null) {
            for (MarkerOptions option : options) {
                // map.addMarker returns the Marker, which is kept so it can be removed later.
                markers.add(map.addMarker(option));
            }
        }
    }

    private void addPoints(List<MapPointInfo> points) {
        if (points != null) {
            // Converts the points into marker options with this activity as context, then adds
            // them as markers.
            addMarkers(MapPointInfo.getMarkerOptionsList(getActivity(), points));
        }
    }

    @Override
    public void showMapPoints(MapType mapType, List<MapPointInfo> points) {
        // This and the show callbacks below add to the map without removing earlier markers; only
        // loadPoints clears them.
        addPoints(points);
    }

    @Override
    public void showMarkers(MapType mapType, List<MarkerOptions> markers) {
        addMarkers(markers);
    }

    @Override
    public void showPointList(List<MapPointInfo> points) {
        addPoints(points);
    }

    @Override
    public void showClusterPoints(List<MapPointInfo> points) {
        addPoints(points);
    }

    @Override
    public void showLayerPoints(MapType mapType, List<MapPointInfo> points) {
        addPoints(points);
    }

    @Override
    public void showSearchResults(List<MapPointInfo> points) {
        addPoints(points);
    }

    @Override
    public void showTrackPoints(List<MapPointInfo> points) {
        addPoints(points);
    }

    @Override
    public void showLayerMarkers(MapType mapType, List<MarkerOptions> markers) {
        addMarkers(markers);
    }

    @Override
    public void showSearchMarkers(MapType mapType, List<MarkerOptions> markers) {
        addMarkers(markers);
    }

    @Override
    public void showHeatPoints(List<MapPointInfo> points) {
        addPoints(points);
    }

    @Override
    public void showClusterMarkers(MapType mapType, List<MarkerOptions> markers) {
        addMarkers(markers);
    }

    /**
     * The hidden points a searched keyword names: on the map, the view moved to the first.
     */
    @Override
    public void showDisasterPoints(List<MapPointInfo> points) {
        addPoints(points);
        if (points != null && !points.isEmpty()) {
            // Null or empty results add nothing and leave the camera where it is; zoom 16 is the
            // same as in showPlace.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0).getLatLng(getActivity()), 16));
        }
    }

    private void showPlace(String title, LatLng position) {
        // This marker is not added to markers, so loadPoints does not remove it.
        map.addMarker(new MarkerOptions().position(position).title(title));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the null test, so a RESULT_OK from the station editor reloads the points
        // even when no data comes back.
        if (requestCode == REQUEST_STATION && resultCode == Activity.RESULT_OK) {
            loadPoints();
        }
        if (data == null) {
            return;
        }
        // The branches switch on the result code, because the search screen's three kinds of
        // result come back under the one search request code.
        if (resultCode == MainActivity.RESULT_CODE_TIP) {
            Tip tip = data.getParcelableExtra("ExtraTip");
            if (tip != null) {
                // LinkedHashMap keeps the rows in insertion order: address, district, then
                // coordinates.
                Map<String, String> rows = new LinkedHashMap<>();
                rows.put("地址", tip.getAddress());
                rows.put("区域", tip.getDistrict());
                if (tip.getPoint() != null) {
                    // Coordinates are written longitude first, so latitude 23.1 and longitude
                    // 113.4 give "113.4,23.1"; without a point the place gets no marker and no
                    // coordinate row, but its detail still shows.
                    rows.put("坐标", tip.getPoint().getLongitude() + "," + tip.getPoint().getLatitude());
                    showPlace(tip.getName(), new LatLng(tip.getPoint().getLatitude(), tip.getPoint().getLongitude()));
                }
                showDetail(tip.getName(), rows);
            }
        } else if (resultCode == MainActivity.RESULT_CODE_MAP_POINT) {
            MapPointInfo info = (MapPointInfo) data.getSerializableExtra("KEY_CONTENT");
            if (info != null) {
                Map<String, String> rows = new LinkedHashMap<>();
                rows.put("地址", info.address);
                rows.put("坐标", info.longitude + "," + info.latitude);
                if (info.map != null) {
                    // Extra fields follow address and coordinates; an extra key equal to one of
                    // those replaces its value but keeps its place.
                    rows.putAll(info.map);
                }
                showPlace(info.name, info.getLatLng(getActivity()));
                showDetail(info.name, rows);
            }
        } else if (resultCode == MainActivity.RESULT_CODE_KEYWORD) {
            String keyword = data.getStringExtra("KeyWord");
            searchText.setText(keyword);
            // The keyword stays in the search box and is passed to MapPresenter.openPointDetail.
            mapPresenter.openPointDetail(keyword);
        }
    }

    private void showDetail(String title, Map<String, String> rows) {
        final List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, String> row : rows.entrySet()) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("key", row.getKey());
            // Null values become empty strings, so the second text line shows blank.
            item.put("value", row.getValue() == null ? "" : row.getValue());
            list.add(item);
        }
        // One group titled with the name in the platform's single-line item; each child uses the
        // two-line item, with the key above the value.
        detailList.setAdapter(new SimpleExpandableListAdapter(getContext(),
                Collections.singletonList(Collections.singletonMap("name", title)),
                android.R.layout.simple_expandable_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1},
                // one group, so the child data holds the one list of rows
                new ArrayList<List<Map<String, String>>>() {
                    {
                        add(list);
                    }
                },
                android.R.layout.simple_list_item_2, new String[]{"key", "value"},
                new int[]{android.R.id.text1, android.R.id.text2}));
        detailList.setVisibility(View.VISIBLE);
        // Group 0 is the only group; expanding it shows the rows without a tap.
        detailList.expandGroup(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // The map pauses before the fragment's own pause, the reverse of the order in onResume.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Guarded because the state can be saved when no view was created.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        // The pending refresh is dropped first, so it cannot run against a destroyed client or
        // view.
        handler.removeCallbacks(locationRefresh);
        deactivate();
        // Destroyed after deactivate, so the location client is released before the map goes.
        mapView.onDestroy();
        super.onDestroyView();
    }
}
