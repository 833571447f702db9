/*
 * Starts a local BackendServer, logs in and pushes records for hole H001 through the app's own
 * SuishenxingApi. It then opens a statistics screen for project P001 and reads the rows its
 * SmartTable was given. The first test expects a single layer row that counts soil and water
 * samples apart. The second expects the 平均值 row of 标贯统计 to hold the means of both hit counts,
 * formatted to two decimals. Both tests poll the table's private data field by reflection until it
 * is set.
 */
package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.table.TableData;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.layer.ProjectSampleStatisticsVo;
import com.synotia.suishenxing.conf.SuishenxingApi;
import com.welbefen.lib.rx.http.ApiServiceFactory;

import backend.BackendServer;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * 取样统计 counts the project's synced samples per layer, and 标贯统计 summarises the
 * synced SPT hits per layer, as the server reports them.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectSampleStatisticsTest {

    @Test
    public void sampleStatisticsCountTheSyncedSamplesPerLayer() throws Exception {
        BackendServer server = StandIn.startServer();
        try {
            StandIn.pointAppAt(server);
            StandIn.login(server, "admin", "123456");
            // two soil samples and a water sample of layer 2-1, synced as the sampling editor does
            String samples = "[{\"sampleNo\":\"T1\",\"layerCode\":\"2-1\",\"soilName\":\"粉质黏土\",\"labType\":\"T\"},"
                    + "{\"sampleNo\":\"T2\",\"layerCode\":\"2-1\",\"soilName\":\"粉质黏土\",\"labType\":\"T\"},"
                    + "{\"sampleNo\":\"S1\",\"layerCode\":\"2-1\",\"soilName\":\"粉质黏土\",\"labType\":\"water\"}]";
            // blockingFirst makes the sync complete before the screen opens, so the statistics it
            // loads already include all three samples.
            ApiServiceFactory.INSTANCE.create(RuntimeEnvironment.getApplication(), "https://api.example/", SuishenxingApi.class)
                    .syncHoleSampling("H001", RequestBody.create(MediaType.get("application/json; charset=utf-8"), samples))
                    .blockingFirst();
            // The screen gets only P001's id; the samples count because H001 is one of P001's
            // holes in the server's data.
            ProjectInfo project = new ProjectInfo();
            project.setProjectId("P001");
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            ProjectSampleStatisticsActivity.start(host, project);
            ProjectSampleStatisticsActivity screen = Robolectric.buildActivity(ProjectSampleStatisticsActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();

            SmartTable<?> table = screen.findViewById(R.id.table);
            // SmartTable's data stays null until the screen hands it a table, so the loop waits up
            // to about five seconds for it.
            for (int i = 0; i < 200 && ReflectionHelpers.getField(table, "data") == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }

            TableData<ProjectSampleStatisticsVo> data = ReflectionHelpers.getField(table, "data");
            // All three samples share layer 2-1, so they collapse into one row: the two with
            // labType T count as soil, the one with labType water counts as water, and the total
            // is 3.
            assertEquals(1, data.getRows().size());
            ProjectSampleStatisticsVo layer = data.getRows().get(0);
            assertEquals("2-1", layer.getCode());
            assertEquals(2, layer.getSoilLayerQuantity());
            assertEquals(1, layer.getWaterLayerQuantity());
            assertEquals(3, layer.getTotal());
        } finally {
            server.stop();
        }
    }
    @Test
    public void sptStatisticsSummariseTheHitsPerLayer() throws Exception {
        BackendServer server = StandIn.startServer();
        try {
            StandIn.pointAppAt(server);
            StandIn.login(server, "admin", "123456");
            // one layer of H001 and two SPT records in it, synced as the editors do
            SuishenxingApi api = ApiServiceFactory.INSTANCE.create(RuntimeEnvironment.getApplication(), "https://api.example/", SuishenxingApi.class);
            // One layer 2-1 from 0 to 6 m contains both SPT intervals, 2–2.3 m and 4–4.3 m, so
            // both records are summarised under it.
            api.syncHoleLayerAdd("H001", json("[{\"code\":\"2-1\",\"soilName\":\"粉质黏土\",\"layerDepthTop\":0,\"layerDepth\":6}]")).blockingFirst();
            // Expected means: actual hits (8 + 12) / 2 = 10 and corrected hits (7.5 + 10.5) / 2 =
            // 9, shown as "10.00" and "9.00".
            api.syncHoleSpt("H001", json("[{\"startDepth\":2,\"endDepth\":2.3,\"actHitNum\":8,\"editHitNum\":7.5},"
                    + "{\"startDepth\":4,\"endDepth\":4.3,\"actHitNum\":12,\"editHitNum\":10.5}]")).blockingFirst();
            ProjectInfo project = new ProjectInfo();
            project.setProjectId("P001");
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            ProjectExperimentStatisticsActivity.start(host, project, "标贯统计");
            ProjectExperimentStatisticsActivity screen = Robolectric.buildActivity(ProjectExperimentStatisticsActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();

            SmartTable<?> table = screen.findViewById(R.id.table);
            for (int i = 0; i < 200 && ReflectionHelpers.getField(table, "data") == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }

            TableData<?> data = ReflectionHelpers.getField(table, "data");
            // The average row is found by its label, not its position; get() throws if no row is
            // labelled 平均值.
            Object average = data.getRows().stream().filter(row -> "平均值".equals(ReflectionHelpers.getField(row, "label"))).findFirst().get();
            assertEquals("2-1", ReflectionHelpers.getField(average, "code"));
            assertEquals("10.00", ReflectionHelpers.getField(average, "actHitNum"));
            assertEquals("9.00", ReflectionHelpers.getField(average, "editHitNum"));
        } finally {
            server.stop();
        }
    }

    /**
     * Builds a UTF-8 JSON request body from text for the sync calls.
     */
    private static RequestBody json(String text) {
        return RequestBody.create(MediaType.get("application/json; charset=utf-8"), text);
    }
}
