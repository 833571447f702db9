/*
 * Generic holder pairing a geometry type tag with coordinates whose shape is the type parameter.
 * Serializing it succeeds only if the coordinates object is itself Serializable.
 */
package com.synotia.suishenxing.beans.geo;

import java.io.Serializable;

/**
 * geojson对象，用来包装地图数据对象，比如点，线，面等
 */
public class Geometry<T> implements Serializable {
    private T coordinates;
    private GeometryType type;

    public T getCoordinates() {
        return coordinates;
    }

    public GeometryType getType() {
        return type;
    }

    public void setCoordinates(T coordinates) {
        this.coordinates = coordinates;
    }

    public void setType(GeometryType type) {
        this.type = type;
    }


}
