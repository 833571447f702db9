package com.synotia.suishenxing.beans.geo;

/**
 * GeoJSON geometry types, named as they appear in the JSON "type" member.
 */
public enum GeometryType {
    Point, MultiPoint, LineString, MultiLineString, Polygon, MultiPolygon, GeometryCollection
}
