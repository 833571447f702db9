/*
 * Places one AMap marker per POI, maps a marker back to its POI, and moves the camera to show the
 * POIs. The POI list given to the constructor is the single source: adding markers, building
 * bounds, lookups and zooming all index into it, and the markers list follows the same order.
 * Subclasses can override createMarkerIcon, getTitle2 and getSnippet2 to change each marker's
 * icon, title and snippet.
 */
package com.synotia.suishenxing.util;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 备注：Poi覆盖物管理类
 */
public class PoiMarkerManager {

    /**
     * Markers are added in POI order, so a marker's position in this list equals its POI index.
     * removeMarkers takes markers off the map and empties this list.
     */
    private ArrayList<Marker> markers = new ArrayList<Marker>();

    private AMap aMap;

    /**
     * Held by reference, so changing the list after addMarkers breaks the index match between
     * markers and POIs.
     */
    private List<PoiItem> poiItems;

    public PoiMarkerManager(AMap map, List<PoiItem> pois) {
        aMap = map;
        poiItems = pois;
    }

    /**
     * zoomToPoiItems calls this only with two or more POIs.
     */
    private LatLngBounds buildBounds() {
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (int i = 0; i < poiItems.size(); i++) {
            b.include(new LatLng(poiItems.get(i).getLatLonPoint().getLatitude(),
                    poiItems.get(i).getLatLonPoint().getLongitude()));
        }
        return b.build();
    }

    /**
     * 添加Marker到地图中。
     */
    public void addMarkers() {
        // Call removeMarkers before adding again; otherwise the list holds both sets and the
        // second set's indexes are offset by the POI count. If adding fails partway, the exception
        // is printed and the markers already added stay.
        try {
            for (int i = 0; i < poiItems.size(); i++) {
                Marker marker = aMap.addMarker(getMarkerOptions(i));
                // Tags the marker with its POI index, so a click handler can read it back with
                // getObject instead of searching.
                marker.setObject(i);
                markers.add(marker);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected BitmapDescriptor createMarkerIcon(final int index) {
       return null;
    }

    private MarkerOptions getMarkerOptions(int index) {
        return new MarkerOptions()
                .position(
                        new LatLng(poiItems.get(index).getLatLonPoint().getLatitude(),
                                poiItems.get(index).getLatLonPoint().getLongitude()))
                .title(getTitle2(index)).snippet(getSnippet2(index))
                .icon(createMarkerIcon(index));
    }

    protected String getTitle2(int index) {
        return poiItems.get(index).getTitle();
    }

    protected String getSnippet2(int index) {
        return poiItems.get(index).getSnippet();
    }

    /**
     * 获取第几个poi的Index，从0开始，
     *
     * @param marker
     * @return
     */
    public int indexOfMarker(Marker marker) {
        // Linear search by equals. Returns -1 for a marker this manager did not add, or for any
        // marker after removeMarkers.
        for (int i = 0; i < markers.size(); i++) {
            if (markers.get(i).equals(marker)) {
                return i;
            }
        }
        return -1;
    }

    public PoiItem getPoiItem(int index) {
        // Out-of-range indexes, including -1 from indexOfMarker, give null instead of throwing.
        if (index < 0 || index >= poiItems.size()) {
            return null;
        }
        return poiItems.get(index);
    }

    /**
     * 删除在地图上所有的marker
     */
    public void removeMarkers() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /**
     * 移动镜头到当前的视角。
     */
    public void zoomToPoiItems() {
        try {
            if (poiItems != null && poiItems.size() > 0) {
                if (aMap == null) {
                    return;
                }
                // A single POI has no area to fit, so the camera centres on it at zoom 18.
                // Otherwise the bounds are fitted with 30 pixels of padding.
                if (poiItems.size() == 1) {
                    CameraUpdate update = CameraUpdateFactory.newLatLngZoom(
                            new LatLng(poiItems.get(0).getLatLonPoint().getLatitude(),
                                    poiItems.get(0).getLatLonPoint().getLongitude()), 18);
                    aMap.moveCamera(update);
                } else {
                    LatLngBounds bounds = buildBounds();
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 30));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
