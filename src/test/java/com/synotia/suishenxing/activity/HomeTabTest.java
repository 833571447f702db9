package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mapbox.geojson.Feature;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.activity.dz.PointRecordsTest;
import com.synotia.suishenxing.activity.dz.hidden.DisasterPointPatrolRecordListActivity;
import com.synotia.suishenxing.activity.dz.hpsk.FkqPatrolRecordListActivity;
import com.synotia.suishenxing.activity.dz.station.StationPointInfoEditorActivity;
import com.synotia.suishenxing.beans.MapPointInfo;
import com.synotia.suishenxing.beans.dz.StationPointDTO;
import com.synotia.suishenxing.fragment.HomeFragment;

import backend.BackendServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The home tab's map shows the stand-in's points (hidden and risk points, stations,
 * resource survey points) of the layers the account's permits hold, a station marker opens the
 * station's screen with the station, whose save reloads the points, and a tap on the map lists
 * the 黄埔双控 features there, whose menus open their records; logged out, it lists none.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private BackendServer server;

    /** The stand-in with its seed and the given records besides. */
    static BackendServer serverWith(String records) throws IOException {
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (!new File(dir, "stubs/backend/seed.json").exists()) dir = dir.getParentFile();
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(
                new File(dir, "stubs/backend/seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(records).getAsJsonObject().entrySet()) {
            seed.add(e.getKey(), e.getValue());
        }
        return BackendServer.start(0, new ByteArrayInputStream(seed.toString().getBytes(StandardCharsets.UTF_8)));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits while the main looper runs until done holds. */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The home tab of the main screen, logged in as admin on the seeded stand-in with the given records. */
    private HomeFragment homeTab(String records) throws Exception {
        server = serverWith(records);
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (HomeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();
    }

    @Test
    public void mapShowsThePointsAndAStationMarkerOpensItsScreen() throws Exception {
        HomeFragment home = homeTab("{\"dz/risk\": [{\"fidldno\": \"R001\", \"name\": \"石溪村边坡\","
                + " \"longitude\": 113.286, \"latitude\": 23.091}]}");
        MainActivity main = (MainActivity) home.getActivity();

        // the AMap SDK lists markers only through its native projection: read the ones the tab keeps
        List<Marker> markers = ReflectionHelpers.getField(home, "markers");
        waitFor(() -> markers.stream().map(Marker::getTitle).collect(Collectors.toSet())
                .containsAll(Arrays.asList("隐患点信息", "风险点信息", "地质环境监测点", "地质资源调查点信息")));
        Marker stationMarker = markers.stream().filter(m -> "地质环境监测点".equals(m.getTitle())).findFirst().get();
        home.onMarkerClick(stationMarker);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(StationPointInfoEditorActivity.class.getName(), open.getComponent().getClassName());
        // the station as the marker holds it
        MapPointInfo point = new Gson().fromJson(stationMarker.getSnippet(), MapPointInfo.class);
        StationPointDTO station = (StationPointDTO) open.getSerializableExtra(StationPointInfoEditorActivity.FORM_KEY);
        assertEquals(point.id, station.getId());
        assertEquals(point.name, station.getName());
        assertEquals(point.address, station.getGeoLocation());
        assertEquals(Double.valueOf(point.longitude), station.getLongitude());
        assertEquals(Double.valueOf(point.latitude), station.getLatitude());
        assertEquals(point.map.get("serialNo"), station.getSerialNo());
        assertEquals(point.map.get("street"), station.getStreet());
        // the screen shows one 经度/纬度 pair, the one it binds
        StationPointInfoEditorActivity screen = Robolectric.buildActivity(StationPointInfoEditorActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(screen.findViewById(R.id.latitude).isShown(), screen.findViewById(R.id.latitude2).isShown());

        // a save there (RESULT_OK) puts the points on the map again, as saved
        List<JsonObject> stations = ReflectionHelpers.callInstanceMethod(server, "coll",
                ReflectionHelpers.ClassParameter.from(String.class, "warning"));
        stations.get(0).addProperty("name", "瑞宝地下水监测站（复核）");
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
        waitFor(() -> markers.stream().anyMatch(m -> m.getSnippet() != null && m.getSnippet().contains("（复核）")));
    }

    @Test
    public void aSurveyorGetsOnlyTheLayersItsPermitsHold() throws Exception {
        server = serverWith("{}");
        StandIn.pointAppAt(server);
        StandIn.login(server, "surveyor", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();

        List<Marker> markers = ReflectionHelpers.getField(home, "markers");
        waitFor(() -> markers.stream().anyMatch(m -> "隐患点信息".equals(m.getTitle())));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // no station layer (served to anyone), nor risk or resource survey points
        assertEquals(Collections.singleton("隐患点信息"), markers.stream().map(Marker::getTitle).collect(Collectors.toSet()));
    }

    @Test
    public void aTapListsTheFeaturesThereWhoseMenusOpenTheirRecords() throws Exception {
        HomeFragment home = homeTab("{}");
        MainActivity main = (MainActivity) home.getActivity();
        RecyclerView features = home.getView().findViewById(R.id.featureList);

        // a 防控区: its one entry, 巡查记录, opens its patrol records with the feature
        home.onMapClick(new LatLng(23.12, 113.32));
        GridView menu = PointRecordsTest.firstRow(features).findViewById(R.id.gridViewMenu);
        assertEquals(1, menu.getCount());
        menu.performItemClick(null, 0, 0);
        Intent records = shadowOf(main).getNextStartedActivity();
        assertEquals(FkqPatrolRecordListActivity.class.getName(), records.getComponent().getClassName());
        assertTrue(records.getStringExtra("KEY_CONTENT").contains("FKQ001"));

        // a registered hidden point: its menu's 巡查记录 opens the point's patrol records
        home.onMapClick(new LatLng(23.1026, 113.2949));
        List<?> rows = ((MultiTypeAdapter) features.getAdapter()).getItems();
        waitFor(() -> ((Feature) rows.get(0)).id().startsWith("hpgkq-gd"));
        menu = PointRecordsTest.firstRow(features).findViewById(R.id.gridViewMenu);
        assertEquals("巡查记录", ((Map<?, ?>) menu.getAdapter().getItem(1)).get("title"));
        menu.performItemClick(null, 1, 1);
        records = shadowOf(main).getNextStartedActivity();
        assertEquals(DisasterPointPatrolRecordListActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("H001", records.getStringExtra("KEY_CONTENT"));
    }

    @Test
    public void aPasswordChangeLogsOutAndClearsTheRows() throws Exception {
        HomeFragment home = homeTab("{}");
        RecyclerView features = home.getView().findViewById(R.id.featureList);
        home.onMapClick(new LatLng(23.12, 113.32));
        waitFor(() -> features.getAdapter().getItemCount() == 1);

        // 修改成功 logs out and keeps the main screen
        Robolectric.buildActivity(ChangePasswordActivity.class).setup().get().showSubmitSuccess();
        waitFor(() -> features.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aTapLoggedOutListsNothing() throws Exception {
        server = serverWith("{}");
        StandIn.pointAppAt(server);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();
        RecyclerView features = home.getView().findViewById(R.id.featureList);

        // the 黄埔双控 layer is no anonymous user's: a tap at the 防控区 lists nothing (its row's menu
        // read the permits of a missing account and the app stopped)
        home.onMapClick(new LatLng(23.12, 113.32));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        int exactly = android.view.View.MeasureSpec.EXACTLY;
        features.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, exactly),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, exactly));
        features.layout(0, 0, 1080, 1920);
        assertEquals(0, features.getAdapter().getItemCount());
    }
}
