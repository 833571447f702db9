package app.map;

import com.amap.api.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Map tiles from a WMS server: each tile asks GetMap for its Web Mercator (EPSG:3857) box. The
 * URL template holds the server's query without the box, which is appended as BBOX.
 */
public class WmsTileProvider extends UrlTileProvider {
    private static final double ORIGIN = 20037508.34789244;
    private final String urlTemplate;

    public WmsTileProvider(int width, int height, String urlTemplate) {
        super(width, height);
        this.urlTemplate = urlTemplate;
    }

    @Override
    public URL getTileUrl(int x, int y, int zoom) {
        double size = 2 * ORIGIN / Math.pow(2, zoom);
        double minX = -ORIGIN + x * size;
        double maxY = ORIGIN - y * size;
        String bbox = String.format(Locale.US, "%f,%f,%f,%f", minX, maxY - size, minX + size, maxY);
        try {
            return new URL(urlTemplate + (urlTemplate.contains("?") ? "&" : "?") + "BBOX=" + bbox);
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
