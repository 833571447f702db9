/*
 * The test seeds the server through SuishenxingApi with two platform devices and binds one of them
 * to hole H001. It then opens DeviceListActivity the way a caller would and reads the rows its
 * adapter loads. The activity is built from the intent that startWithProject fires from a bare
 * host activity, captured through the host's shadow, so the launch extras are the ones the real
 * start path writes. Loading is asynchronous, so the test pumps the main looper until rows appear.
 */
package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.beans.PlatformDeviceDto;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.conf.SuishenxingApi;
import com.welbefen.lib.rx.http.ApiServiceFactory;

import backend.BackendServer;

import me.drakeet.multitype.MultiTypeAdapter;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The hole popup's 设备 list shows the monitoring devices bound to that hole.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

    @Test
    public void holeDeviceListShowsTheDevicesBoundToTheHole() throws Exception {
        BackendServer server = StandIn.startServer();
        try {
            StandIn.pointAppAt(server);
            StandIn.login(server, "admin", "123456");
            SuishenxingApi api = ApiServiceFactory.INSTANCE.create(RuntimeEnvironment.getApplication(), "https://api.example/", SuishenxingApi.class);
            // D1 is saved but never bound, so it must stay out of the list. blockingFirst waits
            // for each save to finish before the binding call runs.
            for (String id : new String[]{"D1", "D2"}) {
                api.savePlatformDevice(RequestBody.create(MediaType.get("application/json; charset=utf-8"),
                        "{\"deviceId\":\"" + id + "\",\"deviceNo\":\"CAM-" + id + "\"}")).blockingFirst();
            }
            api.bindDeviceToHole("H001", "D2").blockingFirst();
            ProjectInfo project = new ProjectInfo();
            project.setProjectId("P001");
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

            DeviceListActivity.startWithProject(host, "H001", 2, project);
            DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            RecyclerView rows = list.findViewById(R.id.swipe_target);
            // Polls at most 200 times with 25 ms sleeps, about 5 s, and idles the main looper so
            // posted results reach the adapter. The loop stops at the first nonzero count.
            for (int i = 0; i < 200 && rows.getAdapter().getItemCount() == 0; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // Exactly one row means the unbound D1 was filtered out.
            assertEquals(1, rows.getAdapter().getItemCount());
            assertEquals("D2", ((PlatformDeviceDto) ((MultiTypeAdapter) rows.getAdapter()).getItems().get(0)).getDeviceId());
        } finally {
            server.stop();
        }
    }
}
