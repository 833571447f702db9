package com.synotia.suishenxing.beans.geo;

import java.io.Serializable;

/**
 * A GeoJSON feature whose geometry holds coordinates of type T.
 */
public class GeoJson<T> implements Serializable {
    private Geometry<T> geometry;

    public Geometry<T> getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry<T> geometry) {
        this.geometry = geometry;
    }
}
