/*
 * A named, typed point whose GeoJson geometry holds a list of doubles. getX reads index 0 and getY
 * reads index 1. Each returns null instead of throwing when the geometry, the coordinate list or
 * that index is missing.
 */
package com.synotia.suishenxing.beans.geo;

import com.synotia.suishenxing.beans.MapPointType;

import java.util.List;

/**
 * 位置点对象
 */

public class CustomGeoPoint extends GeoJson<List<Double>> {
    private String id;
    private String name;
    private MapPointType mapType;

    public Double getX() {
        // For [113.2, 23.1], X is 113.2 and Y is 23.1. A one-element list yields X but a null Y.
        if (getGeometry() != null && getGeometry().getCoordinates() != null && getGeometry().getCoordinates().size() > 0) {
            return getGeometry().getCoordinates().get(0);
        }
        return null;
    }

    public Double getY() {
        if (getGeometry() != null && getGeometry().getCoordinates() != null && getGeometry().getCoordinates().size() > 1) {
            return getGeometry().getCoordinates().get(1);
        }
        return null;
    }

    public String getId() {
        return id;
    }

    public MapPointType getMapType() {
        return mapType;
    }

    public String getName() {
        return name;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setMapType(MapPointType mapType) {
        this.mapType = mapType;
    }

    public void setName(String name) {
        this.name = name;
    }

}
