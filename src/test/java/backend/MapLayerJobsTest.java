/*
 * Drives MapPointModel against a BackendServer that each test starts, points the app at, and stops
 * afterwards. One test runs two layer searches, whose where clauses are URL-encoded in two
 * different ways, and checks the feature each returns. The other queries the layer at a map
 * coordinate and reads a property of the single GeoJSON feature found. The model is built only
 * after the server is running and the app is pointed at it.
 */
package backend;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import com.amap.api.maps.model.LatLng;
import com.mapbox.geojson.FeatureCollection;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.beans.MapPointInfo;
import com.synotia.suishenxing.beans.MapType;
import com.synotia.suishenxing.mvp.model.MapPointModel;

import java.net.URLEncoder;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The layer search (名称 / 行政区域, as InputTipsActivity words its CQL filter) and a
 * tap on a layer read GeoServer features from the server in the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MapLayerJobsTest {
    /**
     * Started in setUp and stopped in tearDown, so each test works on a fresh server and its data.
     */
    private BackendServer server;
    private MapPointModel model;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        // The app is pointed at this test's server before the model is created below.
        StandIn.pointAppAt(server);
        model = new MapPointModel(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs one search on the QSWXDXHZ layer, passing the where clause exactly as the caller
     * encoded it. The model delivers its answer into the result holder, and this method returns
     * the list that holder holds once await returns.
     */
    private List<MapPointInfo> search(String whereClause) throws InterruptedException {
        StandIn.Result<List<MapPointInfo>> found = new StandIn.Result<>();
        model.searchPoints(MapType.QSWXDXHZ, whereClause, found);
        return found.await().value;
    }

    @Test
    public void layerSearchFindsTheFeaturesByNameAndDistrict() throws Exception {
        // The name clause keeps its `+` separators literal and encodes only the quoted pattern,
        // while the district clause encodes the whole expression, quoted column name included.
        List<MapPointInfo> byName = search("Name+like+" + URLEncoder.encode("'%白云山%'", "utf-8"));
        List<MapPointInfo> byDistrict = search(URLEncoder.encode("\"行政区域\" like '%天河%'", "utf-8"));

        assertEquals(1, byName.size());
        assertEquals("TB-001", byName.get(0).id);
        assertEquals("滑坡", byName.get(0).name);
        assertEquals(1, byDistrict.size());
        assertEquals("TB-003", byDistrict.get(0).id);
    }

    @Test
    public void tapOnTheLayerGetsTheFeatureThere() throws Exception {
        StandIn.Result<Pair<LatLng, FeatureCollection>> tapped = new StandIn.Result<>();
        // The tap is latitude 23.1861, longitude 113.3011; the result pairs a LatLng with the
        // features, and only the collection in its second slot is checked.
        model.fetchGeoJson(MapType.QSWXDXHZ, new LatLng(23.1861, 113.3011), tapped);
        FeatureCollection features = tapped.await().value.second;

        assertEquals(1, features.features().size());
        assertEquals("京溪街道", features.features().get(0).getStringProperty("镇街"));
    }
}
