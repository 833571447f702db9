/*
 * Robolectric test that runs the app's device models against a BackendServer started for each
 * test. setUp starts the server, points the app at it and logs in, and tearDown stops it. The test
 * queries platform devices by number and, with the platform model, attaches the single match to
 * project P001. It then checks the project's device list, removes the device through the station
 * model and checks that the list is empty.
 */
package backend;

import static org.junit.Assert.assertEquals;

import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.PlatformDeviceDto;
import com.synotia.suishenxing.beans.PlatformDeviceQO;
import com.synotia.suishenxing.beans.StationDeviceMappingQO;
import com.synotia.suishenxing.mvp.model.PlatformDataModel;
import com.synotia.suishenxing.mvp.model.StationDeviceModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.Pager;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A project's 设备 list as the device dialog and the list's delete use it: a monitoring
 * device found by its number, bound to the project, listed, removed.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Blocks on the StandIn.Result until the paged request for P001 with an empty query answers,
     * and returns that page's data list.
     */
    private static List<PlatformDeviceDto> projectDevices() throws InterruptedException {
        StandIn.Result<Pager<PlatformDeviceDto>> page = new StandIn.Result<>();
        new StationDeviceModel(RuntimeEnvironment.getApplication()).requestStationDevicePage("P001", new StationDeviceMappingQO(), page);
        return page.await().value.data;
    }

    @Test
    public void deviceFoundByNumberIsBoundToTheProjectAndRemoved() throws Exception {
        PlatformDataModel platform = new PlatformDataModel(RuntimeEnvironment.getApplication());
        PlatformDeviceQO query = new PlatformDeviceQO();
        query.setDeviceNo("GNSS");
        List<List<KeyValue>> answers = new java.util.ArrayList<>();
        // queryDevices returns an observable, so its emission is collected into a list, and
        // waitFor polls for it for about ten seconds.
        platform.queryDevices(query).subscribe(answers::add);
        HoleJobsTest.waitFor(() -> !answers.isEmpty());
        List<KeyValue> found = answers.get(0);
        // Exactly one device must match the number GNSS in the server's data, so the later steps
        // can use index 0.
        assertEquals(1, found.size());

        StandIn.Result<BaseResult<String>> bound = new StandIn.Result<>();
        platform.requestDeletePlatformDevice("P001", found.get(0).key, bound);
        bound.await();
        // After this call the project lists the found device first.
        assertEquals("GNSS-001", projectDevices().get(0).getDeviceNo());

        StandIn.Result<BaseResult<String>> removed = new StandIn.Result<>();
        new StationDeviceModel(RuntimeEnvironment.getApplication()).requestDeleteDevice("P001", found.get(0).key, removed);
        removed.await();
        // Deleting with the same key leaves the project with no devices.
        assertEquals(0, projectDevices().size());
    }
}
