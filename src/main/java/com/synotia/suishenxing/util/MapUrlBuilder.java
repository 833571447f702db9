/*
 * Builds GeoServer request URLs for a map layer: WFS GetFeature queries filtered by a point or a
 * CQL expression, WMS GetFeatureInfo around a point, legend images, and a GetMap prefix. Each URL
 * starts at wfsBaseUrl, which follows the server saved in preferences, then appends the workspace
 * and layer names taken from the MapType. Parameter values, filters included, are concatenated as
 * given without URL encoding. isSpecialLayer is a separate membership test over a fixed set of
 * MapType constants.
 */
package com.synotia.suishenxing.util;

import android.content.Context;

import androidx.core.util.Pair;

import com.app.utils.CoordinateConverter;
import com.kw.forminput.utils.DensityUtils;
import com.amap.api.maps.model.LatLng;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.MapType;
import com.mapbox.geojson.BoundingBox;

import static com.synotia.suishenxing.beans.MapType.*;

/**
 * 备注：地图URL构建工具类
 */
public class MapUrlBuilder {

    // GeoServer地址的基础路径
    private static final String WFS_BASE_URL = "https://maps.example/geoserver/";
    // 应用默认的接口地址，与 MyApplication 交给 ApiServiceFactory.proxy 的相同
    private static final String DEFAULT_SERVER = "https://geoapp.example/";
    // 最多返回的要素数量
    private static final int DEFAULT_FEATURE_COUNT = 50;
    // 默认范围
    private static final double DEFAULT_BBOX_SIZE = 2.5;
    // 图片宽度
    private static final int DEFAULT_IMAGE_WIDTH = 101;
    // 图片高度
    private static final int DEFAULT_IMAGE_HEIGHT = 101;
    // 查询点在图片中的像素坐标
    private static final int DEFAULT_CENTER_POINT = 50;

    /**
     * GeoServer under the server chosen in the login settings (prefs "data" key PROXY), as every
     * API base URL is; with none chosen, the default GeoServer.
     */
    private static String wfsBaseUrl() {
        // DEFAULT_SERVER comes back only when the key is absent. A stored value is used as is and
        // needs a trailing slash, since "geoserver/" is appended directly: a saved server S ending
        // in "/" gives S followed by "geoserver/".
        String server = MyApplication.instance.getSharedPreferences("data", Context.MODE_PRIVATE).getString("PROXY", DEFAULT_SERVER);
        // A null, empty or default value maps to WFS_BASE_URL, not to DEFAULT_SERVER plus
        // "geoserver/".
        return server == null || server.isEmpty() || server.equals(DEFAULT_SERVER) ? WFS_BASE_URL : server + "geoserver/";
    }

    /**
     * 创建WFS URL对
     */
    private static Pair<String, String> createWfsUrlPair(MapType mapType) {
        // Builds a GetFeature URL returning at most 50 features as JSON. It is paired with the
        // layer's property name, which buildIntersectsFilterUrl places in its filter's
        // PropertyName and buildCqlFilterUrl does not use.
        String baseUrl = wfsBaseUrl() + mapType.getWorkspaceName() + "/ows?" +
                "service=WFS&version=1.0.0&request=GetFeature" +
                "&typeName=" + mapType.getLayerName() + "&maxFeatures=" + DEFAULT_FEATURE_COUNT +
                "&outputFormat=json";
        return new Pair<>(baseUrl, mapType.getPropertyName());
    }

    /**
     * 创建边界盒
     */
    private static BoundingBox createBoundingBox(LatLng center, int radius) {
        // Converts the centre to projected x and y, shifts each by DEFAULT_BBOX_SIZE (2.5) both
        // ways and converts back, so the box spans 5 projected units per side around the point.
        double x = CoordinateConverter.degreesToMeters(center.longitude);
        double y = CoordinateConverter.latToMercatorY(center.latitude);

        // box.south() returns the second argument and box.north() the fourth.
        // buildFeatureInfoUrl's BBOX therefore lists west, the latitude at y − 2.5, east, then the
        // latitude at y + 2.5.
        return BoundingBox.fromLngLats(
                CoordinateConverter.metersToDegrees(x - DEFAULT_BBOX_SIZE),
                CoordinateConverter.mercatorYToLat(y + DEFAULT_BBOX_SIZE),
                CoordinateConverter.metersToDegrees(x + DEFAULT_BBOX_SIZE),
                CoordinateConverter.mercatorYToLat(y - DEFAULT_BBOX_SIZE)
        );
    }

    /**
     * 构建查询URL
     */
    public static String buildIntersectsFilterUrl(MapType mapType, LatLng point) {
        // Longitude comes first: a point at latitude 23.1 and longitude 113.3 becomes
        // "113.3,23.1".
        String coordinates = point.longitude + "," + point.latitude;
        Pair<String, String> cqlPair = createWfsUrlPair(mapType);

        // The OGC filter XML, newlines included, is appended raw after &filter= and selects
        // features whose property intersects the point.
        return cqlPair.first + "&filter=" +
                "<Filter xmlns=\"http://www.opengis.net/ogc\" xmlns:gml=\"http://www.opengis" +
                ".net/gml\"><Intersects><PropertyName>\n"
                + cqlPair.second
                + "</PropertyName>\n" +
                "<gml:Point><gml:coordinates>"
                + coordinates
                + "</gml:coordinates></gml:Point>\n" +
                "</Intersects></Filter>";
    }

    /**
     * 构建特征信息查询URL
     */
    public static String buildFeatureInfoUrl(MapType mapType, LatLng point) {
        BoundingBox box = createBoundingBox(point, 5);
        // A 101×101 pixel image is laid over the small box, with the query pixel at X=Y=50, the
        // centre of pixels 0..100, so the server reports features at the point itself. EPSG:4326
        // means the BBOX is given in degrees.
        return wfsBaseUrl() + mapType.getWorkspaceName() +
                "/wms?SERVICE=WMS&VERSION=1.1.1&REQUEST=GetFeatureInfo&TRANSPARENT=true" +
                "&QUERY_LAYERS=" + mapType.getLayerName() +
                "&STYLES&LAYERS=" + mapType.getLayerName() +
                "&exceptions=application%2Fvnd.ogc.se_inimage" +
                "&INFO_FORMAT=application%2Fjson" +
                "&FEATURE_COUNT=" + DEFAULT_FEATURE_COUNT +
                "&X=" + DEFAULT_CENTER_POINT + "&Y=" + DEFAULT_CENTER_POINT +
                "&SRS=EPSG%3A4326&WIDTH=" + (DEFAULT_IMAGE_WIDTH) + "&HEIGHT=" + (DEFAULT_IMAGE_HEIGHT) +
                "&BBOX=" + (box.west() + "," + box.north() + "," + box.east() + "," + box.south());
    }

    /**
     * 构建图例URL
     */
    public static String buildLegendUrl(MapType mapType) {
        // Scales the legend with screen density, truncated by the int cast: density 2.0 gives dpi
        // 320, and 1.5 gives 240.
        float density = DensityUtils.getDensity(MyApplication.instance.getApplicationContext());
        return wfsBaseUrl() + mapType.getWorkspaceName() +
                "/wms?REQUEST=GetLegendGraphic&VERSION=1.0.0&FORMAT=image/png" +
                "&WIDTH=20&HEIGHT=20&LAYER=" + mapType.getLayerName() +
                "&legend_options=fontName:黑体;fontAntiAliasing:true;fontColor:0x000033;" +
                "fontSize:14;bgColor:0xFFFFEE;dpi:" + (int) (density * 160);
    }

    /**
     * 构建地图URL
     */
    public static String buildMapUrl(MapType mapType) {
        // Ends with an empty BBOX= so the caller appends the bounding box. The layer's styles are
        // inserted verbatim.
        return wfsBaseUrl() + mapType.getWorkspaceName() +
                "/wms?layers=" + mapType.getLayerName() +
                "&FORMAT=image%2Fpng&TRANSPARENT=TRUE&SERVICE=WMS&VERSION=1.1.0&REQUEST" +
                "=GetMap" +
                "&STYLES=" + mapType.getStyles() +
                "&SRS=EPSG:4326" +
                "&BBOX=";
    }

    public static String buildCqlFilterUrl(MapType mapType, String cqlFilter) {
        Pair<String, String> cqlPair = createWfsUrlPair(mapType);
        // cqlFilter is appended unencoded; for example, name='x' becomes ...&cql_filter=name='x'.
        return cqlPair.first + "&cql_filter=" + cqlFilter;
    }

    /**
     * True only for the constants listed; any other value, null included, gives false. A new layer
     * type must be added here to count as special.
     */
    public static boolean isSpecialLayer(MapType mapType) {
        return mapType == DI_ZHI_JI_YAN
                || mapType == GUI_HUA_FENG_XIAN
                || mapType == DI_XIA_SHUI_ZI_YUAN
                || mapType == DI_ZAI_FANG_ZHI_QU_HUA
                || mapType == YI_FA_XING_FEN_QU
                || mapType == DI_PING
                || mapType == FU_XI_GENG_DI
                || mapType == HAI_MIAN
                || mapType == ZHUA_SAN_JIAO_DI_XIA_SHUI
                || mapType == SOFT_SOIL_LAND_SUBSIDENCE
                || mapType == SOFT_SOIL_THICKNESS
                || mapType == KARST_SURFACE_COLLAPSE
                || mapType == TRACK_CKQ
                || mapType == TRACK_DLD
                || mapType == TRACK_DSXHDDZX
                || mapType == TRACK_DZAQFXFQ
                || mapType == TRACK_JLYRZK
                || mapType == TRACK_JTXL
                || mapType == TRACK_KRYFBQ
                || mapType == TRACK_RTFBQ
                || mapType == TRACK_RTHDDZX
                || mapType == TRACK_SCHDDZX
                || mapType == TRACK_STATION
                || mapType == TRACK_STFBQ
                || mapType == TRACK_YRFYQK
                || mapType == BHLDZZHFYQHT
                || mapType == BHLDZZHYFCDFQT
                || mapType == CKQFW
                || mapType == DKWDYFQ
                || mapType == DMFQT
                || mapType == DRLYKFQ
                || mapType == DRZY
                || mapType == DTFFQ
                || mapType == DTXL
                || mapType == DYSSYDFBT
                || mapType == DZZZ
                || mapType == DZYJ
                || mapType == DSJDZT
                || mapType == DSJHDDC
                || mapType == DL
                || mapType == FXYZGDFBQ
                || mapType == GJDZGYJYQ
                || mapType == GTKJGHDZFYQHT
                || mapType == GTKJKFLYGKJYT
                || mapType == HB
                || mapType == JCFW
                || mapType == JYDZT
                || mapType == JYMST
                || mapType == JZYYSSYD
                || mapType == KGBJ
                || mapType == KGDT
                || mapType == KGDXKJFQ
                || mapType == KGDYSKCJ
                || mapType == KGDXSYDBHQ
                || mapType == KGDZYJBHD
                || mapType == KGDC
                || mapType == KGDLFFQ
                || mapType == KGFSYZGDBHQ
                || mapType == KGPM
                || mapType == KCZYFBT
                || mapType == KSCKQ
                || mapType == LJHL
                || mapType == NSFXYZGDBHKFQ
                || mapType == NSJYMSQ
                || mapType == NSRTDMCJFFQ
                || mapType == NSRTHDQ
                || mapType == NSSTYHFFQ
                || mapType == NSXQXSZYKFLYJYT
                || mapType == NSYFDL
                || mapType == NSYZGDBHKFQ
                || mapType == NSZRJGBHJLYKFQ
                || mapType == QCDXSZLZKT
                || mapType == QYDZDC
                || mapType == QYDZT
                || mapType == RSYSFQ
                || mapType == TTFBT
                || mapType == TRHJZLZHPJFQT
                || mapType == WGYSHDDL
                || mapType == WGYSHDDLD
                || mapType == ZDFZGNQHT
                || mapType == ZDQYFFQ
                || mapType == ZJKHSZYFB
                || mapType == ZYHL
                || mapType == QSWXDXHZ
                || mapType == HPWXXFQ
                || mapType == HPYFXFQ
                || mapType == HPRTFQ
                || mapType == HPFZFQ
                || mapType == HPFXFFQ
                || mapType == HPFXXPJ
                || mapType == HPSK;
    }

}
