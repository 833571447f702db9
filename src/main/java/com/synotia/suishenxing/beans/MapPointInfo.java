/*
 * Describes a point to draw on an AMap map, and turns it into a `MarkerOptions` that carries an
 * icon, a position, a title and a snippet. `getResId` picks the icon from `type` and, for some
 * types, from values in `map`. `getLatLng(Context)` supplies the converted position.
 * `getMarkerOptions` puts these together, and for most types its snippet is this point encoded as
 * JSON. Only fields marked `@Expose` go into that JSON, so the snippet holds `id`, `name`, the
 * coordinates, `address`, `type` and `map`. The cached `Gson` is left out. `getMarkerOptionsList`
 * repeats this for a whole list.
 */
package com.synotia.suishenxing.beans;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.gson.annotations.Expose;

import com.app.utils.ImageUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.util.CoordinateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapPointInfo implements Serializable {
    @Expose
    public String id;
    @Expose
    public String name;
    @Expose
    public String longitude;
    @Expose
    public String latitude;
    @Expose
    public String address;
    @Expose
    public MapPointType type;
    /**
     * Free-form attributes that pick icons and fill snippets, read under the keys "ScaleDisaster",
     * "type", "mRiskLevel" and the label keys in `getMarkerOptions`. It may be null: several
     * branches test for that, and the DTO constructor never sets it.
     */
    @Expose
    public Map<String, String> map;
    @Expose(deserialize = false, serialize = false)
    private transient Gson gson;

    /**
     * Builds one marker per element, in list order, so marker index i matches `infos.get(i)`. An
     * empty list gives an empty result.
     */
    public static ArrayList<MarkerOptions> getMarkerOptionsList(Context context, List<MapPointInfo> infos) {
        ArrayList<MarkerOptions> markerOptions = new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) {
            markerOptions.add(infos.get(i).getMarkerOptions(context));
        }
        return markerOptions;
    }

    /**
     * Returns the drawable for the normal (unselected) marker, or -1 for types that have no case
     * here, such as `PROJECT_MAP_POINTS` or `DEFAULT`.
     */
    public int getResId() {
        int resId = -1;
        switch (type) {
            case YIN_HUAN_DIAN:
                // Each of the four scale values selects its own hidden-point icon. Any other value
                // falls back to the level-1 icon.
                switch (map.get("ScaleDisaster")) {
                    case "小":
                        resId = R.drawable.ic_point_hidden_1;
                        break;
                    case "中":
                        resId = R.drawable.ic_point_hidden_2;
                        break;
                    case "大":
                        resId = R.drawable.ic_point_hidden_3;
                        break;
                    case "特大":
                        resId = R.drawable.ic_point_hidden_4;
                        break;
                    default:
                        resId = R.drawable.ic_point_hidden_1;
                        break;
                }
                break;
            case YIN_HUAN_DIAN2:
                resId = R.drawable.ic_point_black;
                break;
            case CAI_KUANG_DIAN:
                resId = R.drawable.ic_point_blue;
                break;
            // Both survey types start red. Code "C1" switches to `ic_map_pin_5` and "C4" to
            // `ic_map_pin_6`. Every other listed code, an unlisted code such as "C9", and a null
            // `map` all keep the red icon. A point built from a `DzDisasterSurveyDTO` has no map,
            // so it is drawn red.
            case GZSDZZYDCD:
            case DISASTER_SURVEY_POINTS:
                resId = R.drawable.ic_point_red;
                if (null != map) {
                    if ("C1".equals(map.get("type"))) {
                        resId = R.drawable.ic_map_pin_5;
                    } else if ("C2".equals(map.get("type"))) {
                        resId = R.drawable.ic_point_red;
                    } else if ("C3".equals(map.get("type"))) {
                        resId = R.drawable.ic_point_red;
                    } else if ("C4".equals(map.get("type"))) {
                        resId = R.drawable.ic_map_pin_6;
                    } else if ("C5".equals(map.get("type"))) {
                        resId = R.drawable.ic_point_red;
                    } else if ("C6".equals(map.get("type"))) {
                        resId = R.drawable.ic_point_red;
                    } else if ("C7".equals(map.get("type"))) {
                        resId = R.drawable.ic_point_red;
                    } else if ("C8".equals(map.get("type"))) {
                        resId = R.drawable.ic_point_red;
                    } else if ("C10".equals(map.get("type"))) {
                        resId = R.drawable.ic_point_red;
                    } else if ("C11".equals(map.get("type"))) {
                        resId = R.drawable.ic_point_red;
                    } else if ("C12".equals(map.get("type"))) {
                        resId = R.drawable.ic_point_red;
                    } else if ("C13".equals(map.get("type"))) {
                        resId = R.drawable.ic_point_red;
                    }
                }
                break;
            case BAIYU_CAI_SHI_CHANG:
                resId = R.drawable.ic_point_17;
                break;
            case DHZZ_HISTORY_POINT:
                resId = R.drawable.ic_point_red;
                break;
            // Blue by default. Of the three recognized "type" values, only the second and third
            // change the colour, to yellow and green.
            case STATION_POINT:
                resId = R.drawable.ic_point_blue;
                if (null != map) {
                    if ("地下水".equals(map.get("type"))) {
                        resId = R.drawable.ic_point_blue;
                    } else if ("沉降".equals(map.get("type"))) {
                        resId = R.drawable.ic_point_yellow;
                    } else if ("边坡".equals(map.get("type"))) {
                        resId = R.drawable.ic_point_green;
                    }
                }
                break;
            case YI_JI_DIAN:
                resId = R.drawable.ic_point_green;
                break;
            case FENG_XIAN_DIAN:
                // A missing, non-numeric or null-map value lands in the catch and counts as level
                // 0, which is white. Example: "17" gives red, "16" and "11" give orange, "8" gives
                // yellow, "4" gives blue, and "3" gives white.
                int riskLevel;
                try {
                    riskLevel = Integer.parseInt(map.get("mRiskLevel"));
                } catch (Exception e) {
                    riskLevel = 0;
                }
                if (riskLevel > 16) {
                    resId = R.drawable.ic_point_red;
                } else if (riskLevel >= 11) {
                    resId = R.drawable.ic_point_orange;
                } else if (riskLevel >= 8) {
                    resId = R.drawable.ic_point_yellow;
                } else if (riskLevel >= 4) {
                    resId = R.drawable.ic_point_blue;
                } else {
                    resId = R.drawable.ic_point_white;
                }
                break;
            default:
                break;
        }
        return resId;

    }

    /**
     * Pressed-state icon, defined only for `YIN_HUAN_DIAN` with the same scale mapping as
     * `getResId`. Every other type returns -1.
     */
    public int getCheckResId() {
        int resId = -1;
        switch (type) {
            case YIN_HUAN_DIAN:
                switch (map.get("ScaleDisaster")) {
                    case "小":
                        resId = R.drawable.ic_point_hidden_1_pressed;
                        break;
                    case "中":
                        resId = R.drawable.ic_point_hidden_2_pressed;
                        break;
                    case "大":
                        resId = R.drawable.ic_point_hidden_3_pressed;
                        break;
                    case "特大":
                        resId = R.drawable.ic_point_hidden_4_pressed;
                        break;
                    default:
                        resId = R.drawable.ic_point_hidden_1_pressed;
                        break;
                }
                break;
        }
        return resId;
    }

    public MapPointInfo() {

    }

    /**
     * Takes latitude before longitude, which is the reverse of the field order above.
     */
    public MapPointInfo(String id, String name, String latitude, String longitude, String address, MapPointType
            type) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.type = type;
    }

    /**
     * Passes the raw coordinate strings to `CoordinateUtils` for the map's coordinate system.
     * `getMarkerOptions` uses this one.
     */
    public LatLng getLatLng(Context context) {
        return CoordinateUtils.toAmapLatLng(context, latitude, longitude);
    }

    /**
     * Parses the strings as they are, with no conversion. Empty or non-numeric text makes
     * `Double.valueOf` throw `NumberFormatException`.
     */
    public LatLng getLatLng() {
        return new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
    }

    public MarkerOptions getMarkerOptions(Context context) {
        // Created lazily with `excludeFieldsWithoutExposeAnnotation`, so later calls reuse one
        // instance per point.
        if (null == gson) {
            GsonBuilder builder = new GsonBuilder();
            builder.excludeFieldsWithoutExposeAnnotation();
            gson = builder.create();
        }
        MarkerOptions mMarkerOptions = new MarkerOptions();
        mMarkerOptions.draggable(false);
        mMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(ImageUtils.drawableToBitmap(ContextCompat.getDrawable
                (context, getResId()))));
        // Centres the icon on the position instead of hanging it above the point.
        mMarkerOptions.anchor(0.5f, 0.5f);
        mMarkerOptions.position(getLatLng(context));
        mMarkerOptions.zIndex(8);
        // The title names the layer. The snippet is the exposed-field JSON, except for the two
        // types below, which build '&'-separated "label:value" text.
        switch (type) {
            case YIN_HUAN_DIAN:
                mMarkerOptions.title("隐患点信息").snippet(gson.toJson(this));
                break;
            case GZSDZZYDCD:
                mMarkerOptions.title("地质资源调查点信息").snippet(gson.toJson(this));
                break;
            case DISASTER_SURVEY_POINTS:
                mMarkerOptions.title("地灾调查信息").snippet(gson.toJson(this));
                break;
            case DHZZ_HISTORY_POINT:
                mMarkerOptions.title("省站1:5万历史调查点").snippet(gson.toJson(this));
                break;
            case CAI_KUANG_DIAN:
                // Missing or empty map entries become empty strings. Example: id "K1" and an empty
                // map give the three labels with "K1" and two empty values.
                String region = "";
                String product = "";
                if (null != map && !TextUtils.isEmpty(map.get("矿区名称"))) {
                    region = map.get("矿区名称");
                }
                if (null != map && !TextUtils.isEmpty(map.get("矿产名称"))) {
                    product = map.get("矿产名称");
                }
                mMarkerOptions.title("矿产资源分布信息").snippet("矿区编号:" + id + "&矿区名称:" + region + "&矿产名称:" + product);
                break;
            case STATION_POINT:
                mMarkerOptions.title(MapType.STATION_POINT.getName()).snippet(gson.toJson(this));
                break;
            case BAIYU_CAI_SHI_CHANG:
                mMarkerOptions.title("白云区闭坑石场信息").snippet(gson.toJson(this));
                break;
            case FENG_XIAN_DIAN:
                mMarkerOptions.title("风险点信息").snippet(gson.toJson(this));
                break;
            case YI_JI_DIAN:
                String spect = "";
                if (null != map && !TextUtils.isEmpty(map.get("措施"))) {
                    spect = map.get("措施");
                }
                // The snippet joins the id, `name` and the "措施" entry, which becomes empty when
                // absent.
                mMarkerOptions.title("遗迹点信息").snippet("编号:" + id + "&" + "遗迹名称:" + name + "&措施:" + spect);
                break;
            // Types without a case get a marker with no title or snippet.
            default:
                break;
        }
        return mMarkerOptions;
    }

    /**
     * Null coordinates become "" and others are turned into text. `type` is fixed to
     * `DISASTER_SURVEY_POINTS`, and `map` stays null.
     */
    public MapPointInfo(DzDisasterSurveyDTO dto) {
        this.id = dto.getFidldNo();
        this.name = dto.getName();
        this.longitude = dto.getLongitude() == null ? "" : dto.getLongitude() + "";
        this.latitude = dto.getLatitude() == null ? "" : dto.getLatitude() + "";
        this.address = dto.getGeoLocation();
        this.type = MapPointType.DISASTER_SURVEY_POINTS;
    }
}
