/*
 * Fetches several sets of map data from MapPointModel and passes each result to one matching view
 * method, registering every request with the base presenter. Results that arrive as a map are
 * unpacked from their type and list entries and cast to MapType and to the list the view method
 * takes. Errors from every request go to showApiError. Only searchPlace, moveToPoint and
 * selectPoint show a loading dialog, and each closes it on success, error and cancel alike. Apart
 * from the two stored handles, no state is kept between calls.
 */
package com.synotia.suishenxing.mvp.presenter;

import android.content.Context;
import android.util.Pair;

import com.welbefen.lib.mvp.presenter.BasePresenter;
import com.welbefen.lib.rx.http.ApiException;
import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.synotia.suishenxing.beans.DisasterPointContact;
import com.synotia.suishenxing.beans.MapPointInfo;
import com.synotia.suishenxing.beans.MapType;
import com.synotia.suishenxing.mvp.model.MapPointModel;
import com.mapbox.geojson.FeatureCollection;

import java.util.List;
import java.util.Map;

import app.contract.MapContract;
import app.view.DialogContract;
import io.reactivex.disposables.Disposable;

/**
 * Only typeRequest and boundsRequest are kept, so a newer call cancels the previous one. All
 * other requests run independently and may overlap.
 */
public class MapPresenter<T extends MapContract.View2 & DialogContract.DialogView> extends BasePresenter<T> implements MapContract.Presenter {
    /**
     * Source of every request; built once in the constructor.
     */
    private final MapPointModel model;
    private Disposable typeRequest;
    /**
     * Handle of the last searchInBounds request; it is kept apart from typeRequest, so a bounds
     * query never cancels a layer query or the reverse.
     */
    private Disposable boundsRequest;

    public MapPresenter(Context context) {
        super(context);
        model = new MapPointModel(context);
    }

    @Override
    public void selectMapLayer(MapType type, String lonLatInfo) {
        // Disposes a still-running request for the previous layer before starting the new one;
        // onCancel does nothing, so no view state needs undoing.
        if (typeRequest != null && !typeRequest.isDisposed()) {
            typeRequest.dispose();
        }

        // The handle is stored before addDisposable, so the next call can cancel this request.
        typeRequest = model.searchPoints(type, lonLatInfo, new OnModelCallBack<List<MapPointInfo>>() {
            @Override
            public void onStart() {

            }

            // The list is handed to showHeatPoints as received, with no filtering or null check
            // here.
            @Override
            public void onSuccess(List<MapPointInfo> mapPointInfos) {
                getView().showHeatPoints(mapPointInfos);
            }

            @Override
            public void onError(ApiException e) {
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete() {

            }
        });
        addDisposable(typeRequest);
    }

    /**
     * Bounds arrive as west longitude, south latitude, east longitude and north latitude, and are
     * passed to fetchPointsInBounds in that same order.
     */
    @Override
    public void searchInBounds(double lngWest, double latSouth, double lngEast, double latNorth) {
        if (boundsRequest != null && !boundsRequest.isDisposed()) {
            boundsRequest.dispose();
        }

        boundsRequest = model.fetchPointsInBounds(lngWest, latSouth, lngEast, latNorth, new OnModelCallBack<List<MapPointInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<MapPointInfo> mapPointInfos) {
                // Results go to showClusterPoints, not showHeatPoints, so layer results and bounds
                // results reach different view methods.
                getView().showClusterPoints(mapPointInfos);
            }

            @Override
            public void onError(ApiException e) {
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete() {

            }
        });
        addDisposable(boundsRequest);
    }

    /**
     * Fetches the summary and draws its type and marker list via showClusterMarkers.
     */
    @Override
    public void reloadMap() {
        addDisposable(model.fetchSummary(new OnModelCallBack<Map<String, Object>>() {
            @Override
            public void onStart() {

            }

            // The map's type and list keys are read by name, so they must match what the model
            // puts in; the annotation covers the unchecked list cast.
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Map<String, Object> extraData) {
                // A missing entry reaches the view as null. At runtime only the casts to MapType
                // and to List are checked, not the list's element type, so a wrong element type
                // surfaces only where the view reads it.
                getView().showClusterMarkers(
                        (MapType) extraData.get("type"),
                        (List<MarkerOptions>) extraData.get("list")
                );
            }

            @Override
            public void onError(ApiException e) {
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * Looks up the contact for a point identified by the lonLatInfo string; the loading dialog
     * opened in onStart is closed on every outcome, including cancel.
     */
    @Override
    public void searchPlace(String lonLatInfo) {
        addDisposable(model.fetchPointContact(lonLatInfo, new OnModelCallBack<DisasterPointContact>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            // Dismisses the dialog before showing the contact, so it is closed even if
            // showPointContact throws.
            @Override
            public void onSuccess(DisasterPointContact contact) {
                getView().dismissLoadingDialog();
                getView().showPointContact(contact);
            }

            @Override
            public void onError(ApiException e) {
                // Each exit path dismisses the dialog first, so it stays open only while the
                // lookup runs.
                getView().dismissLoadingDialog();
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * Fetches counts and draws the returned type and MarkerOptions list through showMarkers.
     */
    @Override
    public void resetFilters() {
        addDisposable(model.fetchCounts(new OnModelCallBack<Map<String, Object>>() {
            @Override
            public void onStart() {

            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Map<String, Object> extraData) {
                // Same map layout as the summary result, read with the same unchecked cast.
                getView().showMarkers(
                        (MapType) extraData.get("type"),
                        (List<MarkerOptions>) extraData.get("list")
                );
            }

            @Override
            public void onError(ApiException e) {
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * Fetches the overview and passes its type and list to showMapPoints.
     */
    @Override
    public void refreshMarkers() {
        addDisposable(model.fetchOverview(new OnModelCallBack<Map<String, Object>>() {
            @Override
            public void onStart() {

            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Map<String, Object> extraData) {
                // Here the list is cast as MapPointInfo, unlike the MarkerOptions lists of the
                // other map results; element types are again unchecked.
                getView().showMapPoints(
                        (MapType) extraData.get("type"),
                        (List<MapPointInfo>) extraData.get("list")
                );
            }

            @Override
            public void onError(ApiException e) {
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * Fetches the layer's GeoJSON around position; the type shown with it is the method argument
     * captured by the callback, not a value from the response.
     */
    @Override
    public void moveToPoint(MapType type, LatLng position) {
        addDisposable(model.fetchLayerGeoJson(type, position, new OnModelCallBack<Pair<LatLng, FeatureCollection>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(Pair<LatLng, FeatureCollection> center_geoJson) {
                getView().dismissLoadingDialog();
                // The pair's first element is the LatLng passed as the centre; the second is the
                // FeatureCollection to draw.
                getView().showGeoJson(type, center_geoJson.first, center_geoJson.second);
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * Same flow as moveToPoint but through fetchGeoJson; both end in showGeoJson, so the view
     * cannot tell which method produced a result.
     */
    @Override
    public void selectPoint(MapType type, LatLng latLng) {
        addDisposable(model.fetchGeoJson(type, latLng, new OnModelCallBack<Pair<LatLng, FeatureCollection>>() {
            @Override
            public void onStart() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(Pair<LatLng, FeatureCollection> center_geoJson) {
                // Same order as moveToPoint: the dialog is closed first, then the GeoJSON is
                // handed over with the captured type.
                getView().dismissLoadingDialog();
                getView().showGeoJson(type, center_geoJson.first, center_geoJson.second);
            }

            @Override
            public void onError(ApiException e) {
                getView().dismissLoadingDialog();
                getView().showApiError(e);
            }

            // A cancelled GeoJSON request also closes the dialog opened in onStart.
            @Override
            public void onCancel() {
                getView().dismissLoadingDialog();
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * Fetches map settings and shows their type and list through showLayerPoints; the list is cast
     * to a raw List, so its elements are not checked here.
     */
    @Override
    public void locateUser() {
        addDisposable(model.fetchMapSettings(new OnModelCallBack<Map<String, Object>>() {
            @Override
            public void onStart() {

            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Map<String, Object> extraData) {
                getView().showLayerPoints(
                        (MapType) extraData.get("type"),
                        (List) extraData.get("list")
                );
            }

            @Override
            public void onError(ApiException e) {
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * Loads track points and hands them to showSearchResults.
     */
    @Override
    public void onMapReady() {
        addDisposable(model.fetchTrackPoints(new OnModelCallBack<List<MapPointInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<MapPointInfo> list) {
                getView().showSearchResults(list);
            }

            @Override
            public void onError(ApiException e) {
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * Fetches points via fetchAllPoints and passes the list to showPointList.
     */
    @Override
    public void loadLayers() {
        addDisposable(model.fetchAllPoints(new OnModelCallBack<List<MapPointInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<MapPointInfo> list) {
                getView().showPointList(list);
            }

            @Override
            public void onError(ApiException e) {
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * Removes nothing itself: it fetches statistics and draws the returned type and MarkerOptions
     * list through showLayerMarkers.
     */
    @Override
    public void clearMarkers() {
        addDisposable(model.fetchStatistics(new OnModelCallBack<Map<String, Object>>() {
            @Override
            public void onStart() {

            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Map<String, Object> data) {
                getView().showLayerMarkers(
                        (MapType) data.get("type"),
                        (List<MarkerOptions>) data.get("list")
                );
            }

            @Override
            public void onError(ApiException e) {
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * Fetches cluster points and passes them to showTrackPoints.
     */
    @Override
    public void showLegend() {
        addDisposable(model.fetchClusterPoints(new OnModelCallBack<List<MapPointInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<MapPointInfo> list) {
                getView().showTrackPoints(list);
            }

            @Override
            public void onError(ApiException e) {
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * Fetches layer stats and shows them through showSearchMarkers with a raw List, so element
     * types go unchecked.
     */
    @Override
    public void toggleLayerMenu() {
        addDisposable(model.fetchLayerStats(new OnModelCallBack<Map<String, Object>>() {
            @Override
            public void onStart() {

            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Map<String, Object> data) {
                getView().showSearchMarkers(
                        (MapType) data.get("type"),
                        (List) data.get("list")
                );
            }

            @Override
            public void onError(ApiException e) {
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * Searches points by the given text; results go to showDisasterPoints, the same view method
     * openRecordDetail uses, so the view cannot tell the two sources apart.
     */
    @Override
    public void openPointDetail(String content) {
        addDisposable(model.fetchPointsByName(content, new OnModelCallBack<List<MapPointInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<MapPointInfo> list) {
                getView().showDisasterPoints(list);
            }

            @Override
            public void onError(ApiException e) {
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * Fetches points matching targetType and shows them the same way as openPointDetail.
     */
    @Override
    public void openRecordDetail(String targetType) {
        addDisposable(model.fetchPointsByType(targetType, new OnModelCallBack<List<MapPointInfo>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<MapPointInfo> list) {
                getView().showDisasterPoints(list);
            }

            @Override
            public void onError(ApiException e) {
                getView().showApiError(e);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete() {

            }
        }));
    }
}
