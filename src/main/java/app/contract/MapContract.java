/*
 * Declares the map screen's three roles. The Presenter takes user and lifecycle actions: choosing
 * a MapType layer, selecting or moving to a LatLng, searching by keyword or by bounding box, and
 * opening point or record details. Each Model fetch returns a DisposableSubscriber and reports
 * through an OnModelCallBack. Results are MapPointInfo lists, String-to-Object maps, a
 * DisasterPointContact, or a LatLng paired with a GeoJSON FeatureCollection. View2 draws results
 * either as MapPointInfo lists or as prepared AMap MarkerOptions, and several of its methods are
 * tagged with the MapType in force.
 */
package app.contract;

import android.util.Pair;

import com.welbefen.lib.rx.interfaces.OnModelCallBack;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.synotia.suishenxing.beans.DisasterPointContact;
import com.synotia.suishenxing.beans.MapPointInfo;
import com.synotia.suishenxing.beans.MapType;
import com.mapbox.geojson.FeatureCollection;

import java.util.List;
import java.util.Map;

public interface MapContract {

    interface Presenter {

        void loadLayers();

        void clearMarkers();

        void searchPlace(String type);

        void resetFilters();

        void refreshMarkers();

        void selectPoint(MapType currentMapType, LatLng point);

        void selectMapLayer(MapType mapType, String typeId);

        void showLegend();

        void reloadMap();

        void openPointDetail(String id);

        /**
         * The bounds arrive as four doubles in left, top, right, bottom order, the same order
         * fetchPointsInBounds takes. All four are double, so a swapped pair still compiles.
         */
        void searchInBounds(double left, double top, double right, double bottom);

        void onMapReady();

        void locateUser();

        void toggleLayerMenu();

        void openRecordDetail(String id);

        void moveToPoint(MapType currentMapType, LatLng target);
    }

    interface View2 {
        void showMapPoints(MapType currentMapType, List<MapPointInfo> points);

        void showMarkers(MapType currentMapType, List<MarkerOptions> points);

        void showPointList(List<MapPointInfo> points);

        void showClusterPoints(List<MapPointInfo> clusterPoints);

        void showLayerPoints(MapType currentMapType, List<MapPointInfo> points);

        void showSearchResults(List<MapPointInfo> points);

        void showTrackPoints(List<MapPointInfo> trackPoints);

        void showLayerMarkers(MapType mapType, List<MarkerOptions> options);

        void showSearchMarkers(MapType currentMapType, List<MarkerOptions> options);

        /**
         * Takes as separate arguments the LatLng and FeatureCollection that the GeoJSON fetches
         * report together as a Pair.
         */
        void showGeoJson(MapType currentMapType, LatLng point, FeatureCollection collection);

        void showHeatPoints(List<MapPointInfo> heatPoints);

        void showClusterMarkers(MapType currentMapType, List<MarkerOptions> points);

        void showDisasterPoints(List<MapPointInfo> disasterPoints);

        void showPointContact(DisasterPointContact contact);
    }

    interface Model {
        /**
         * Six fetches report an untyped Map of String to Object: fetchStatistics, fetchSummary,
         * fetchOverview, fetchCounts, fetchLayerStats and fetchMapSettings. Callers must know the
         * keys, because the types give no check.
         */
        io.reactivex.subscribers.DisposableSubscriber fetchStatistics(OnModelCallBack<Map<String, Object>> callBack);

        io.reactivex.subscribers.DisposableSubscriber fetchGeoJson(MapType type, LatLng latlng, OnModelCallBack<Pair<LatLng, FeatureCollection>> callback);

        /**
         * Takes a MapType under the parameter name typeId, while fetchPointsByType takes typeId as
         * a String.
         */
        io.reactivex.subscribers.DisposableSubscriber searchPoints(MapType typeId, String keyword, OnModelCallBack<List<MapPointInfo>> callback);

        io.reactivex.subscribers.DisposableSubscriber fetchSummary(OnModelCallBack<Map<String, Object>> callback);

        io.reactivex.subscribers.DisposableSubscriber fetchOverview(OnModelCallBack<Map<String, Object>> callback);

        io.reactivex.subscribers.DisposableSubscriber fetchLayerGeoJson(MapType type, LatLng latLng, OnModelCallBack<Pair<LatLng, FeatureCollection>> callback);

        io.reactivex.subscribers.DisposableSubscriber fetchAllPoints(OnModelCallBack<List<MapPointInfo>> callback);

        io.reactivex.subscribers.DisposableSubscriber fetchPointsByName(String type, OnModelCallBack<List<MapPointInfo>> callback);

        io.reactivex.subscribers.DisposableSubscriber fetchClusterPoints(OnModelCallBack<List<MapPointInfo>> callback);

        io.reactivex.subscribers.DisposableSubscriber fetchTrackPoints(OnModelCallBack<List<MapPointInfo>> callback);

        io.reactivex.subscribers.DisposableSubscriber fetchPointContact(String id, OnModelCallBack<DisasterPointContact> callback);

        io.reactivex.subscribers.DisposableSubscriber fetchCounts(OnModelCallBack<Map<String, Object>> callback);

        io.reactivex.subscribers.DisposableSubscriber fetchPointsInBounds(
                double left,
                double top,
                double right,
                double bottom,
                OnModelCallBack<List<MapPointInfo>> callback
        );

        io.reactivex.subscribers.DisposableSubscriber fetchLayerStats(OnModelCallBack<Map<String, Object>> callBack);

        io.reactivex.subscribers.DisposableSubscriber fetchPointsByType(String typeId, OnModelCallBack<List<MapPointInfo>> callback);

        io.reactivex.subscribers.DisposableSubscriber fetchMapSettings(OnModelCallBack<Map<String, Object>> callback);
    }

}
