package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amap.api.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.activity.dz.station.StationPointInfoEditorActivity;
import com.synotia.suishenxing.fragment.HomeFragment;

import backend.BackendServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 11: the home tab's map shows the stand-in's points (its monitoring stations), and a station
 * marker opens the station's screen.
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

    @Test
    public void mapShowsThePointsAndAStationMarkerOpensItsScreen() throws Exception {
        server = serverWith("{\"warning\": [{\"id\": \"W001\", \"name\": \"金华镇监测站\", \"type\": \"地下水\","
                + " \"longitude\": \"113.30\", \"latitude\": \"23.10\"}]}");
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();

        // the AMap SDK lists markers only through its native projection: read the ones the tab keeps
        List<Marker> markers = ReflectionHelpers.getField(home, "markers");
        waitFor(() -> markers.stream().anyMatch(m -> "地质环境监测点".equals(m.getTitle())));
        home.onMarkerClick(markers.stream().filter(m -> "地质环境监测点".equals(m.getTitle())).findFirst().get());
        assertEquals(StationPointInfoEditorActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
