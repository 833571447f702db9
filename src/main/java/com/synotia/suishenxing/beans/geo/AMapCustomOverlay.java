/*
 * Turns a GeoJSON feature collection into AMap polygons and markers, keeps each drawn shape mapped
 * back to its feature, and handles taps on them. The constructor flattens geometry collections
 * into plain polygons and points, converts coordinates, draws the shapes, collects overall bounds
 * and starts an asynchronous load of custom marker icons. onMarkerClick and onMapClick share the
 * last tapped marker and polygon. Each highlights the new shape and restores the old one, then
 * opens a bottom dialog listing the feature's properties with navigation and copy actions. The
 * static color, animation and dialog helpers hold no state of their own.
 */
package com.synotia.suishenxing.beans.geo;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.app.utils.ColorUtils;
import com.app.utils.ImageUtils;
import com.app.utils.MapLauncher;
import com.welbefen.app.utils.uuid.UuidUtils;
import com.welbefen.lib.ui.dialog.ToastUtils;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.autonavi.amap.mapcore.interfaces.IOverlay;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonElement;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.util.DialogUtils;
import com.synotia.suishenxing.util.CoordinateUtils;
import com.mapbox.geojson.BoundingBox;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.GeometryCollection;
import com.mapbox.geojson.Point;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as an AMap overlay and marker click listener. Map clicks do not arrive through an interface
 * here, so the owner must pass them to onMapClick.
 */
public class AMapCustomOverlay implements IOverlay, AMap.OnMarkerClickListener {
    AMap aMap;
    /**
     * Flattened copy of the input, built once in the constructor: polygons carry a bounding box,
     * and points are kept as given.
     */
    FeatureCollection featureCollection;
    /**
     * Covers every drawn polygon vertex and marker position, in AMap coordinates.
     */
    LatLngBounds latLngBounds;
    private boolean aboveMaskLayer;
    private List<Marker> pointList;
    private List<Polygon> polygonList;
    /**
     * Links each marker to its source feature; the async icon step and the properties dialog both
     * read it.
     */
    private Map<Marker, Feature> pointMap;
    /**
     * Links each polygon to the bbox-carrying feature built in the constructor, used to restore
     * colors and to fill the dialog.
     */
    private Map<Polygon, Feature> polygonMap;
    private String id;
    /**
     * Polygons use this value and markers one above it, so markers draw over polygons. It is read
     * while shapes are built, so changing it later leaves existing shapes at their old z-index.
     */
    private float zIndex = 8f;
    private boolean visible = true;
    private Context context;
    /**
     * Distinct icon values gathered by parsePointOptions during construction; the icon loader
     * reads it only after all features are parsed.
     */
    private List<String> iconList;
    private String path;

    public AMapCustomOverlay(Context context, AMap aMap, FeatureCollection featureCollection) {
        pointMap = new HashMap<>();
        polygonMap = new HashMap<>();
        this.id = UuidUtils.randomUuid();
        this.context = context;
        this.aMap = aMap;
        polygonList = new ArrayList<>();
        pointList = new ArrayList<>();
        iconList = new ArrayList<>();
        LatLngBounds.Builder builder = LatLngBounds.builder();
        List<Feature> outerFeatureList = new ArrayList<>();
        // With null features nothing is drawn, and featureCollection and latLngBounds stay null.
        if (featureCollection.features() != null) {
            List<Feature> features = new ArrayList<>();
            // Only polygons, points, and the polygons and points inside a geometry collection are
            // kept; other geometry types are dropped. Members taken from a collection become new
            // features without the parent's properties.
            for (Feature feature : featureCollection.features()) {
                if (feature.geometry() instanceof com.mapbox.geojson.Polygon) {
                    features.add(feature);
                } else if (feature.geometry() instanceof Point) {
                    features.add(feature);
                } else if (feature.geometry() instanceof GeometryCollection) {
                    GeometryCollection geometryCollection = (GeometryCollection) feature.geometry();
                    if (geometryCollection.geometries() != null) {
                        for (int i = 0; i < geometryCollection.geometries().size(); i++) {
                            if (geometryCollection.geometries().get(i) instanceof com.mapbox.geojson.Polygon) {
                                features.add(Feature.fromGeometry(geometryCollection.geometries().get(i)));
                            } else if (geometryCollection.geometries().get(i) instanceof Point) {
                                features.add(Feature.fromGeometry(geometryCollection.geometries().get(i)));
                            }
                        }
                    }
                }
            }
            //将所有点和面分别分类存储 经纬度转换 代表了不管多么复杂的图形，都可以分解为Polygon和Point
            for (Feature feature : features) {
                if (feature.geometry() instanceof com.mapbox.geojson.Polygon) {
                    // A polygon whose outer ring is empty yields null and is skipped entirely, so
                    // it also gets no entry in the flattened collection.
                    PolygonOptions polygonOptions = parsePolygonOptions(feature);

                    if (polygonOptions != null) {
                        List<LatLng> polygonPoints = polygonOptions.getPoints();
                        LatLngBounds.Builder bounds = LatLngBounds.builder();
                        for (int i = 0; i < polygonPoints.size(); i++) {
                            bounds.include(polygonPoints.get(i));
                            builder.include(polygonPoints.get(i));
                        }
                        // These bounds use the AMap coordinates from parsePolygonOptions.
                        // CoordinateUtils.toLatLng is applied to both corners before they are stored.
                        // BoundingBox.fromLngLats takes west, south, east, north in that order.
                        LatLngBounds latLngBounds = bounds.build();
                        LatLng southWest = CoordinateUtils.toLatLng(latLngBounds.southwest.latitude, latLngBounds.southwest.longitude);
                        LatLng northEast = CoordinateUtils.toLatLng(latLngBounds.northeast.latitude, latLngBounds.northeast.longitude);
                        BoundingBox bBox2 = BoundingBox.fromLngLats(southWest.longitude, southWest.latitude, northEast.longitude, northEast.latitude);

                        // The drawn polygon maps to this bbox feature rather than the input one,
                        // so the dialog and color code see the same properties plus the box.
                        Feature newFeature = Feature.fromGeometry(feature.geometry(), feature.properties(), bBox2);
                        outerFeatureList.add(newFeature);
                        Polygon polygon = aMap.addPolygon(polygonOptions);
                        polygonList.add(polygon);
                        polygonMap.put(polygon, newFeature);
                    }
                } else if (feature.geometry() instanceof Point) {
                    // This call also records the feature's icon in iconList, which is why the icon
                    // loader below runs only after this loop finishes.
                    MarkerOptions markerOptions = parsePointOptions(context, feature);
                    if (markerOptions != null) {
                        builder.include(markerOptions.getPosition());
                        outerFeatureList.add(feature);
                        Marker marker = aMap.addMarker(markerOptions);
                        pointList.add(marker);
                        pointMap.put(marker, feature);
                    }
                } else {
                    outerFeatureList.add(feature);
                }
            }
            this.featureCollection = FeatureCollection.fromFeatures(outerFeatureList);
            this.latLngBounds = builder.build();


            // Each icon is loaded on an IO thread. A load that throws is replaced by the default
            // pin bitmap, so one bad icon does not fail the whole chain.
            if (iconList.size() > 0) {
                // 异步加载图标，加载失败时使用默认图标
                Flowable.fromIterable(iconList)
                        .subscribeOn(Schedulers.io())
                        .flatMap(icon -> Flowable.just(icon).map(icon1 -> {
                            // submit().get() blocks until Glide finishes, which is why this step
                            // runs on the IO scheduler and not on the main thread.
                            Bitmap bitmap = Glide.with(context).asBitmap().load(icon1).apply(new RequestOptions().error(R.drawable.ic_map_pin_red)).submit().get();
                            return new Pair<>(icon1, bitmap);
                        }).onErrorReturnItem(new Pair<>(icon, ImageUtils.drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.ic_map_pin_red)))))
                        .toList()
                        .toFlowable()
                        .map(list -> {
                            // Keys cannot collide here because iconList holds each icon only once.
                            Map<String, Bitmap> map = new HashMap<>();
                            for (int i = 0; i < list.size(); i++) {
                                map.put(list.get(i).first, list.get(i).second);
                            }
                            return map;
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(map -> {
                            // Runs on the main thread because it changes markers. Markers whose
                            // feature has no icon property keep the default pin they were created
                            // with.
                            for (Map.Entry<Marker, Feature> entry : pointMap.entrySet()) {
                                Feature markerFeature = entry.getValue();
                                if (markerFeature.properties().has("icon")) {
                                    Bitmap bitmap = map.get(markerFeature.getProperty("icon").getAsString());
                                    if (bitmap != null) {
                                        entry.getKey().setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                    } else {
                                        entry.getKey().setIcon(BitmapDescriptorFactory.fromBitmap(ImageUtils.drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.ic_map_pin_red))));
                                    }
                                }

                            }
                        });
            }
        }
    }

    /**
     * Works out the same fill color as resetFillColor and parsePolygonOptions, then passes it
     * through ImageUtils.invertColor so a selected polygon stands out. A value of eight hex digits
     * after '#' is used as is. Any other value starting with '#' gets two alpha characters
     * inserted after the '#'. For example, '#089bF8' with fill-opacity 0.5 gives alpha 127 and an
     * eight-digit ARGB string. A value without '#', or a missing fill, keeps the default blue.
     */
    public static void invertFillColor(Polygon polygon, Feature feature) {
        int fillColor = Color.parseColor("#089bF8");
        if (feature.properties().has("fill")) {
            int alpha = 255;
            String alphaHex = null;
            //判断是否含有透明度
            if (feature.properties().has("fill-opacity")) {
                // Opacity is a fraction from 0 to 1, scaled to 0–255 and truncated: 0.5 gives 127,
                // and 1 gives 255.
                alpha = (int) (feature.getProperty("fill-opacity").getAsDouble() * 255);
            }
            alphaHex = ColorUtils.toHexString(ColorUtils.clampAlpha(alpha));
            StringBuilder stringBuilder = new StringBuilder(feature.getProperty("fill").getAsString());
            if (stringBuilder.length() > 0) {
                String fillColorHex = stringBuilder.toString();
                if (fillColorHex.matches("#[0-9a-fA-F]{8}")) {
                    fillColor = Color.parseColor(fillColorHex);
                } else if (fillColorHex.startsWith("#")) {
                    // Inserts characters 6 and 7 of alphaHex at index 1, ahead of the six RGB
                    // digits, giving the #AARRGGBB form that Color.parseColor reads.
                    stringBuilder.insert(1, alphaHex, 6, 8);
                    fillColor = Color.parseColor(stringBuilder.toString());
                }
            }
        }
        polygon.setFillColor(ImageUtils.invertColor(fillColor));
    }

    /**
     * Builds a centered, non-draggable marker with the default red pin at the point's converted
     * position. Returns null when the point has fewer than two coordinates. GeoJSON puts longitude
     * first, so index 0 is longitude and index 1 is latitude.
     */
    private MarkerOptions parsePointOptions(Context context, Feature feature) {
        List<Double> coordinates = ((Point) feature.geometry()).coordinates();
        MarkerOptions pointOptions = null;
        double lon = 0, lat = 0;
        if (coordinates != null && coordinates.size() > 1) {
            lon = coordinates.get(0);
            lat = coordinates.get(1);
            LatLng point = CoordinateUtils.toAmapLatLng(context, lat, lon);
            pointOptions = new MarkerOptions()
                    .anchor(0.5F, 0.5F)
                    .draggable(false)
                    .position(point)
                    .icon(BitmapDescriptorFactory.fromBitmap(ImageUtils.drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.ic_map_pin_red))))
                    .zIndex(zIndex + 1).visible(visible);
            // The custom icon is not applied here; it is only queued, without duplicates, for the
            // async loader in the constructor.
            if (feature.properties().has("icon")) {
                String icon = feature.getProperty("icon").getAsString();
                if (!iconList.contains(icon)) {
                    iconList.add(icon);
                }
            }
        }
        return pointOptions;
    }

    /**
     * Builds polygon options from the outer ring only (index 0), so inner rings are ignored and
     * holes are drawn filled. Returns null when the outer ring is empty. Stroke and fill follow
     * the same color rules. Eight hex digits are taken as ARGB. Otherwise the opacity property is
     * merged into a value starting with '#'. Anything else keeps the default blue.
     */
    private PolygonOptions parsePolygonOptions(Feature feature) {
        List<List<Point>> coordinatesList = ((com.mapbox.geojson.Polygon) feature.geometry()).coordinates();
        PolygonOptions polygonOptions = null;
        if (coordinatesList != null && coordinatesList.get(0).size() > 0) {
            polygonOptions = new PolygonOptions().zIndex(zIndex).visible(visible);
            List<LatLng> latLngList = new ArrayList<>();
            for (int i = 0; i < coordinatesList.get(0).size(); i++) {
                latLngList.add(CoordinateUtils.toAmapLatLng(context, coordinatesList.get(0).get(i).latitude(), coordinatesList.get(0).get(i).longitude()));
            }
            polygonOptions.addAll(latLngList);
            int strokeColor = Color.parseColor("#089bF8");
            if (feature.properties().has("stroke")) {
                String strokeHex = feature.getProperty("stroke").getAsString();
                // An eight-digit value already carries its alpha, so stroke-opacity is ignored for
                // it.
                if (!TextUtils.isEmpty(strokeHex) && strokeHex.matches("#[0-9a-fA-F]{8}")) {
                    strokeColor = Color.parseColor(strokeHex);
                } else {
                    int strokeAlpha = 255;
                    //判断是否含有透明度
                    if (feature.properties().has("stroke-opacity")) {
                        strokeAlpha = (int) (feature.getProperty("stroke-opacity").getAsDouble() * 255);
                    }
                    String strokeAlphaHex = ColorUtils.toHexString(ColorUtils.clampAlpha(strokeAlpha));
                    StringBuilder stringBuilder = new StringBuilder(feature.getProperty("stroke").getAsString());
                    if (stringBuilder.length() > 0) {
                        String strokeColorHex = stringBuilder.toString();
                        if (strokeColorHex.startsWith("#")) {
                            stringBuilder.insert(1, strokeAlphaHex, 6, 8);
                            strokeColor = Color.parseColor(stringBuilder.toString());
                        }
                    }
                }
            }

            // stroke-width is read as an integer and defaults to 1 when absent.
            polygonOptions.strokeColor(strokeColor).strokeWidth(feature.properties().has("stroke-width") ? feature.getProperty("stroke-width").getAsInt() : 1);

            int fillColor = Color.parseColor("#089bF8");
            if (feature.properties().has("fill")) {
                String fillHex = feature.getProperty("fill").getAsString();
                if (!TextUtils.isEmpty(fillHex) && fillHex.matches("#[0-9a-fA-F]{8}")) {
                    fillColor = Color.parseColor(fillHex);
                } else {
                    int fillAlpha = 255;
                    //判断是否含有透明度
                    if (feature.properties().has("fill-opacity")) {
                        fillAlpha = (int) (feature.getProperty("fill-opacity").getAsDouble() * 255);
                    }
                    String fillAlphaHex = ColorUtils.toHexString(ColorUtils.clampAlpha(fillAlpha));
                    StringBuilder stringBuilder = new StringBuilder(feature.getProperty("fill").getAsString());
                    if (stringBuilder.length() > 0) {
                        String fillColorHex = stringBuilder.toString();
                        if (fillColorHex.startsWith("#")) {
                            stringBuilder.insert(1, fillAlphaHex, 6, 8);
                            fillColor = Color.parseColor(stringBuilder.toString());
                        }
                    }
                }
            }
            polygonOptions.fillColor(fillColor);
        }
        return polygonOptions;
    }

    /**
     * Current selection shared by onMapClick and onMarkerClick; null means nothing of that kind is
     * highlighted.
     */
    private Marker lastMarkerCliked;
    private Polygon lastPolygonCliked;

    /**
     * Recomputes the polygon's normal fill from its feature using the same rules as
     * invertFillColor, without inversion, which undoes a highlight.
     */
    public static void resetFillColor(Polygon polygon, Feature feature) {
        int fillColor = Color.parseColor("#089bF8");
        if (feature.properties().has("fill")) {
            int alpha = 255;
            String alphaHex = null;
            //判断是否含有透明度
            if (feature.properties().has("fill-opacity")) {
                alpha = (int) (feature.getProperty("fill-opacity").getAsDouble() * 255);
            }
            alphaHex = ColorUtils.toHexString(ColorUtils.clampAlpha(alpha));
            StringBuilder stringBuilder = new StringBuilder(feature.getProperty("fill").getAsString());
            if (stringBuilder.length() > 0) {
                String fillColorHex = stringBuilder.toString();
                if (fillColorHex.matches("#[0-9a-fA-F]{8}")) {
                    fillColor = Color.parseColor(fillColorHex);
                } else if (fillColorHex.startsWith("#")) {
                    stringBuilder.insert(1, alphaHex, 6, 8);
                    fillColor = Color.parseColor(stringBuilder.toString());
                }
            }
        }
        polygon.setFillColor(fillColor);
    }

    /**
     * Scales the marker from 1.6 back to normal size with zero duration, so the change is
     * immediate; used to undo a selection enlargement.
     */
    public static void setClickedMarkerAnim(Marker marker) {
        if (marker != null) {
            Animation markerAnimation = new ScaleAnimation(1.6f, 1f, 1.6f, 1f);
            markerAnimation.setDuration(0L);
            markerAnimation.setFillMode(1);
            marker.setAnimation(markerAnimation);
        }
    }

    /**
     * Enlarges the marker from normal to 1.6 times at once; applied to the newly selected marker.
     */
    public static void setNotClickedMarkerAnim(Marker marker) {
        if (marker != null) {
            Animation markerAnimation = new ScaleAnimation(1f, 1.6f, 1f, 1.6f);
            markerAnimation.setDuration(0L);
            markerAnimation.setFillMode(1);
            marker.setAnimation(markerAnimation);
        }
    }

    @Override
    public boolean isVisible() throws RemoteException {
        return this.visible;
    }

    @Override
    public boolean isAboveMaskLayer() {
        return aboveMaskLayer;
    }

    @Override
    public void setAboveMaskLayer(boolean b) {
        aboveMaskLayer = b;
    }

    /**
     * Checks polygons in list order and takes the first one that contains the tap, so with
     * overlapping polygons the earlier one wins. A newly tapped polygon is inverted and the
     * previous one reset. Tapping the same polygon again skips recoloring but still reopens the
     * dialog. A tap outside every polygon resets the highlighted one. Any selected marker is
     * shrunk back and cleared in every case, even when there are no polygons.
     */
    public void onMapClick(LatLng latLng) {

        if (polygonList.size() > 0) {
            boolean contains = false;
            for (int j = 0; j < polygonList.size(); j++) {
                Polygon polygon = polygonList.get(j);
                if (polygon.contains(latLng)) {
                    contains = true;
                    //不是同一个面之间的切换
                    if (lastPolygonCliked == null || polygon != lastPolygonCliked) {
                        Feature feature = polygonMap.get(polygon);
                        if (feature != null) {
                            invertFillColor(polygon, feature);
                        }
                        if (lastPolygonCliked != null) {
                            Feature lastClickedFeature = polygonMap.get(lastPolygonCliked);
                            if (lastClickedFeature != null) {
                                resetFillColor(lastPolygonCliked, lastClickedFeature);
                                lastPolygonCliked = null;
                            }
                        }
                    }
                    //读取属性
                    lastPolygonCliked = polygon;
                    // The dialog uses the tap position, not a point derived from the polygon, as
                    // the navigation target.
                    showProperties(polygon, latLng);

                    break;
                }
            }
            if (!contains) {
                //点击了所有面之外的区域
                if (lastPolygonCliked != null) {
                    Feature feature = polygonMap.get(lastPolygonCliked);
                    if (feature != null) {
                        resetFillColor(lastPolygonCliked, feature);
                        lastPolygonCliked = null;
                    }
                }

            }
        }
        if (lastMarkerCliked != null) {
            setClickedMarkerAnim(lastMarkerCliked);
            lastMarkerCliked.startAnimation();
            lastMarkerCliked = null;
        }
    }

    /**
     * Enlarges the tapped marker and shrinks the previous one, unless the same marker was tapped
     * again; markers are compared by id. It then opens the marker's dialog and clears any polygon
     * highlight. Returning true consumes the event, so AMap skips its own marker click handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (lastMarkerCliked == null || !marker.getId().equals(lastMarkerCliked.getId())) {
            setNotClickedMarkerAnim(marker);
            marker.startAnimation();

            if (lastMarkerCliked != null) {
                setClickedMarkerAnim(lastMarkerCliked);
                lastMarkerCliked.startAnimation();
                lastMarkerCliked = null;
            }
        }
        lastMarkerCliked = marker;
        showProperties(marker);

        if (lastPolygonCliked != null) {
            Feature feature = polygonMap.get(lastPolygonCliked);
            if (feature != null) {
                resetFillColor(lastPolygonCliked, feature);
                lastPolygonCliked = null;
            }
        }


        return true;
    }

    /**
     * Takes every marker and polygon off the map but keeps the lists and maps, so the getters
     * still return the removed objects.
     */
    @Override
    public void remove() {
        for (int i = 0; i < pointList.size(); i++) {
            pointList.get(i).remove();
        }
        for (int i = 0; i < polygonList.size(); i++) {
            polygonList.get(i).remove();
        }
    }

    @Override
    public void destroy() {
        remove();
    }

    /**
     * Random id set in the constructor; equalsRemote compares overlays by it.
     */
    @Override
    public String getId() throws RemoteException {
        return this.id;
    }

    @Override
    public void setZIndex(float v) throws RemoteException {
        zIndex = v;
    }

    @Override
    public float getZIndex() throws RemoteException {
        return zIndex;
    }

    /**
     * Applies to every shape already drawn and, through the field, to any shape built afterwards.
     */
    @Override
    public void setVisible(boolean visible) throws RemoteException {
        this.visible = visible;

        for (int i = 0; i < pointList.size(); i++) {
            pointList.get(i).setVisible(visible);
        }
        for (int i = 0; i < polygonList.size(); i++) {
            polygonList.get(i).setVisible(visible);
        }
    }

    /**
     * Only polygons this overlay registered have a feature; any other polygon is ignored.
     */
    private void showProperties(Polygon polygon, LatLng latLng) {
        if (polygonMap.containsKey(polygon)) {
            Feature feature = polygonMap.get(polygon);
            if (feature == null) {
                return;
            }
            showPropertiesDialog(context, latLng, feature);
        }
    }

    /**
     * The marker's own position becomes the navigation target in the dialog.
     */
    private void showProperties(Marker marker) {
        if (pointMap.containsKey(marker)) {
            Feature feature = pointMap.get(marker);
            if (feature == null) {
                return;
            }
            showPropertiesDialog(context, marker.getPosition(), feature);
        }
    }

    /**
     * Builds the key and value rows for the dialog. The name becomes the title, styling keys and
     * isSelected are hidden, and id and type get fixed Chinese labels. Every other property is
     * shown under its own key. Each shown value is read with getAsString, so it has to be a JSON
     * primitive.
     */
    public static void showPropertiesDialog(Context context, LatLng latLng, Feature feature) {
        String title = "";
        if (feature.hasProperty("name")) {
            title = feature.getProperty("name").getAsString();
        }
        List<Map<String, String>> propertiesList = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : feature.properties().entrySet()) {
            if ("name".equals(entry.getKey()) || "styleUrl".equals(entry.getKey()) || "styleHash".equals(entry.getKey())
                    || "icon-scale".equals(entry.getKey()) || "stroke".equals(entry.getKey()) || "stroke-width".equals(entry.getKey())
                    || "stroke-opacity".equals(entry.getKey()) || "fill".equals(entry.getKey()) || "fill-opacity".equals(entry.getKey())
                    || "isSelected".equals(entry.getKey()) || "icon".equals(entry.getKey()))
                continue;
            if ("id".equals(entry.getKey())) {
                propertiesList.add(new HashMap<String, String>() {{
                    put("key", "图形编号");
                    put("value", entry.getValue().getAsString());
                }});
            } else if ("type".equals(entry.getKey())) {
                propertiesList.add(new HashMap<String, String>() {{
                    put("key", "图形类型");
                    put("value", entry.getValue().getAsString());
                }});
            } else {
                propertiesList.add(new HashMap<String, String>() {{
                    put("key", entry.getKey());
                    put("value", entry.getValue().getAsString());
                }});
            }

        }
        // For polygons, adds an area row computed by AMapUtils.calculateArea from the outer ring
        // converted to AMap coordinates, labeled in square meters.
        if (feature.geometry() instanceof com.mapbox.geojson.Polygon) {
            List<List<Point>> pointsList = ((com.mapbox.geojson.Polygon) feature.geometry()).coordinates();
            List<Point> outList = pointsList.get(0);
            if (pointsList.get(0).size() > 0) {
                final List<LatLng> tmpList = new ArrayList<>();
                for (int i = 0; i < pointsList.get(0).size(); i++) {
                    List<Point> point = pointsList.get(0);
                    tmpList.add(CoordinateUtils.toAmapLatLng(context, point.get(i).latitude(), point.get(i).longitude()));
                }
                propertiesList.add(new HashMap<String, String>() {{
                    put("key", "面积");
                    put("value", AMapUtils.calculateArea(tmpList) + "平方米");

                }});
            }
        }

        // A final row with an empty key and the text 更多 is always appended; the item click handler
        // checks for that text.
        propertiesList.add(new HashMap<String, String>() {{
            put("key", "");
            put("value", "更多");
        }});
        showBottomDialog(context, title, latLng, propertiesList, feature);
    }

    /**
     * Shows the rows in a dialog anchored to the bottom of the screen that fills its width.
     * context must be an AppCompatActivity, because the navigation button casts it to reach a
     * fragment manager for the chooser.
     */
    private static void showBottomDialog(Context context, String title, LatLng latLng, List<Map<String, String>> propertiesList, Feature feature) {
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View view = View.inflate(context, R.layout.dialog_custom_layout, null);
        ImageView btnNav = view.findViewById(R.id.btnNav);
        TextView tvTitle = view.findViewById(R.id.tv_take_title);
        ListView lv_listview = view.findViewById(R.id.tv_listview);

        tvTitle.setText(title);
        btnNav.setOnClickListener(v -> {
            // Offers three map apps. The target goes in AMap coordinates to the first and third,
            // while the second converts it with CoordinateUtils.toBaiduLatLng first.
            DialogUtils.showSingleChoiceDefault(((AppCompatActivity) context).getSupportFragmentManager(), Arrays.asList("高德地图", "百度地图", "腾讯地图"), null, new DialogUtils.SingleSelectListener<String>() {
                @Override
                public void onSelect(String s) {
                    switch (s) {
                        case "高德地图":
                            MapLauncher.openAmapNavigation(context, title, latLng.latitude, latLng.longitude);
                            break;
                        case "百度地图":
                            LatLng baiduLatLng = CoordinateUtils.toBaiduLatLng(latLng.latitude, latLng.longitude);
                            MapLauncher.openBaiduRoute(context, title, baiduLatLng.latitude, baiduLatLng.longitude);
                            break;
                        case "腾讯地图":
                            MapLauncher.openTencentRoute(context, title, latLng.latitude, latLng.longitude);
                            break;
                    }
                }
            });
        });

        SimpleAdapter listViewAdapter = new SimpleAdapter(context,
                propertiesList,
                R.layout.list_item,
                new String[]{"key", "value"},
                new int[]{R.id.tv1, R.id.tv2});
        lv_listview.setAdapter(listViewAdapter);
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the tapped row to the clipboard as key:value. The 更多 row is skipped only
                // when the title contains one of the two listed texts; for any other title it is
                // copied as ':更多'.
                TextView key = view.findViewById(R.id.tv1);
                TextView value = view.findViewById(R.id.tv2);
                if (title.contains("地质资源调查点")) {
                    if ("更多".equals(value.getText())) {
                        return;
                    }
                } else if (title.contains("白云区闭坑石场信息")) {
                    if ("更多".equals(value.getText())) {
                        return;
                    }
                }
                StringBuilder stringBuilder = new StringBuilder();
                if (key != null && value != null) {
                    stringBuilder.append(key.getText()).append(":").append(value.getText());
                }
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(stringBuilder.toString());
                ToastUtils.showToast(context, "复制成功了");
            }
        });
        //将布局设置给Dialog
        dialog.setContentView(view);
        //获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);

        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    @Override
    public int hashCodeRemote() throws RemoteException {
        return 0;
    }

    /**
     * Equal when it is this very object, or when this overlay has a non-empty id that matches the
     * other overlay's id.
     */
    @Override
    public boolean equalsRemote(IOverlay iOverlay) throws RemoteException {
        if (this == iOverlay) return true;
        if (!TextUtils.isEmpty(id)) {
            return this.id.equals(iOverlay.getId());
        }
        return false;
    }


    public LatLngBounds getLatLngBounds() {
        return latLngBounds;
    }

    /**
     * Holds the flattened features, with a bbox on each polygon; null if the input had no
     * features.
     */
    public FeatureCollection getFeatureCollection() {
        return featureCollection;
    }

    /**
     * Returns the live internal list, not a copy, so changing it changes what remove and
     * setVisible act on.
     */
    public List<Marker> getPointList() {
        return pointList;
    }

    public List<Polygon> getPolygonList() {
        return polygonList;
    }

    /**
     * Live map; onMarkerClick and the icon loader read this same instance.
     */
    public Map<Marker, Feature> getPointMap() {
        return pointMap;
    }

    public Map<Polygon, Feature> getPolygonMap() {
        return polygonMap;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
