/*
 * Groups map markers built from GeoJSON point features into one overlay that the AMap overlay
 * interface can compare, hide, reorder and remove as a unit. parsePointOptions converts a feature
 * into marker options: a red pin centred on the point, one z level above the overlay, and the
 * overlay's current visibility. It also records any distinct "icon" URL it meets. setVisible and
 * remove walk pointList and apply the change to each marker there. The overlay's identity is the
 * random UUID assigned in the constructor.
 */
package com.synotia.suishenxing.beans.geo;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.app.utils.ImageUtils;
import com.welbefen.app.utils.uuid.UuidUtils;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.autonavi.amap.mapcore.interfaces.IOverlay;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.MapPointInfo;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AMapPointOverlay implements IOverlay {
    /**
     * Markers built by parsePointOptions get zIndex + 1, so 9 with this default. setZIndex only
     * changes this field and does not touch markers already created.
     */
    private float zIndex = 8;
    private boolean visible = true;
    /**
     * Random UUID set once in the constructor and returned by getId. equalsRemote matches overlays
     * by it.
     */
    private String id;
    private Context context;
    private boolean aboveMaskLayer;// 是否在遮罩层之上
    LatLngBounds latLngBounds;
    private List<Marker> pointList;//点
    private Map<Marker, MapPointInfo> pointMap = new HashMap<>();
    /**
     * Distinct icon URLs from feature "icon" properties, in first-seen order. contains() keeps
     * duplicates out with a linear scan.
     */
    private List<String> iconList;
    AMap aMap;

    public AMapPointOverlay(Context context, AMap aMap) {
        id = UuidUtils.randomUuid();
        this.context = context;
        this.aMap = aMap;
        pointList = new ArrayList<>();
        iconList = new ArrayList<>();
    }

    public List<Marker> getPointList() {
        return pointList;
    }


    /**
     * Returns null when the point has fewer than two coordinates. The cast throws
     * ClassCastException if the feature's geometry is not a Point.
     */
    private MarkerOptions parsePointOptions(Context context, Feature feature) {
        MarkerOptions markerOptions = null;
        Point point = (Point) feature.geometry();
        List<Double> location = point.coordinates();
        if (location != null && location.size() > 1) {
            // GeoJSON stores [longitude, latitude], so [116.4, 39.9] gives latitude 39.9 and
            // longitude 116.4 before conversion to an AMap LatLng.
            double latitude = location.get(1);
            double longitude = location.get(0);
            LatLng latLng = CoordinateUtils.toAmapLatLng(context, latitude, longitude);
            // An anchor of 0.5/0.5 centres the pin bitmap on the coordinate. visible copies the
            // current flag, so markers built while the overlay is hidden also start hidden.
            markerOptions = new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .draggable(false)
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(ImageUtils.drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.ic_map_pin_red))))
                    .zIndex(zIndex + 1)
                    .visible(visible);

            if (feature.properties().has("icon")) {
                String iconUrl = feature.getProperty("icon").getAsString();
                if (!iconList.contains(iconUrl)) {
                    iconList.add(iconUrl);
                }
            }
        }
        return markerOptions;
    }


    @Override
    public boolean equalsRemote(IOverlay iOverlay) throws RemoteException {
        // The same instance always matches. Otherwise ids are compared, and an empty id never
        // matches anything but itself.
        if (this == iOverlay) {
            return true;
        }

        if (!TextUtils.isEmpty(id)) {
            return id.equals((iOverlay.getId()));
        }
        return false;
    }

    @Override
    public int hashCodeRemote() throws RemoteException {
        // Every overlay reports hash 0, so hash-based lookups fall through to equalsRemote.
        return 0;
    }

    @Override
    public void remove() {
        // Each marker is taken off the map, but the list is not cleared, so pointList still holds
        // the removed markers afterwards.
        for (int i = 0; i < pointList.size(); i++) {
            Marker marker = pointList.get(i);
            marker.remove();
        }
    }

    @Override
    public float getZIndex() throws RemoteException {
        return zIndex;
    }

    @Override
    public void setZIndex(float v) throws RemoteException {
        zIndex = v;
    }


    @Override
    public void setVisible(boolean b) throws RemoteException {
        // The flag is stored first so later marker options pick it up, then it is pushed to every
        // existing marker.
        visible = b;
        for (int i = 0; i < pointList.size(); i++) {
            Marker marker = pointList.get(i);
            marker.setVisible(b);
        }
    }

    @Override
    public boolean isVisible() throws RemoteException {
        return visible;
    }

    @Override
    public String getId() throws RemoteException {
        return id;
    }


    @Override
    public void setAboveMaskLayer(boolean aboveMaskLayer) {
        this.aboveMaskLayer = aboveMaskLayer;
    }

    @Override
    public boolean isAboveMaskLayer() {
        return aboveMaskLayer;
    }

    @Override
    public void destroy() {
        // Same effect as remove(): only the markers in pointList are taken off the map.
        remove();
    }

    public LatLngBounds getLatLngBounds() {
        return latLngBounds;
    }
}
