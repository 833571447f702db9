/*
 * Exercises several models against a per-test server, with admin logged in during setUp. The tests
 * finish a project, sync project members and layer standards through the task queue, bind a camera
 * preset, tie a device to a hidden point and edit a station's location. Each change is written
 * through one model and read back elsewhere: through another model, a direct API call, or the
 * local ObjectBox store after a sync. The sync helper stores a task and polls until that task
 * reports FINISH, so the synced data is in place before it is queried.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.app.utils.DateUtils;
import com.google.gson.JsonParser;
import com.kw.rxbus.RxBus;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.DeviceControl;
import com.synotia.suishenxing.beans.MapPointInfo;
import com.synotia.suishenxing.beans.MemberInfo;
import com.synotia.suishenxing.beans.MemberInfo_;
import com.synotia.suishenxing.beans.PlatformDeviceDto;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.StationDeviceMappingQO;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.dz.StationPointDTO;
import com.synotia.suishenxing.beans.layer.ProjectLayerStandard;
import com.synotia.suishenxing.conf.SuishenxingApi;
import com.synotia.suishenxing.mvp.model.DeviceControlModel;
import com.synotia.suishenxing.mvp.model.MapPointModel;
import com.synotia.suishenxing.mvp.model.PlatformDataModel;
import com.synotia.suishenxing.mvp.model.ProjectLayerModel;
import com.synotia.suishenxing.mvp.model.ProjectStandardOptionModel;
import com.synotia.suishenxing.mvp.model.StationDeviceModel;
import com.synotia.suishenxing.mvp.model.StationModel;
import com.synotia.suishenxing.mvp.model.StringDataModel;
import com.synotia.suishenxing.mvp.model.TaskSyncModel;
import com.welbefen.lib.rx.BaseResult;
import com.welbefen.lib.rx.Pager;
import com.welbefen.lib.rx.http.ApiServiceFactory;

import io.objectbox.query.QueryBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A finished project's end date, 项目成员 of the project detail, enabling another of the
 * project's templates, a camera's preset bound under a name, 设备列表 of a hidden point and a
 * station's 地理位置 edited and its map marker.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectDeviceStationJobsTest {
    /**
     * Started, pointed at and logged into in setUp, then stopped in tearDown, so no test sees
     * another's changes.
     */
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
     * Stores the task locally, subscribes a TaskSyncModel and then polls. On each poll it sends
     * TaskState.WAITING on the RxBus again, so the queue is signalled repeatedly rather than once.
     * It returns only when the stored copy of the task, read back by its id, reports FINISH.
     */
    private static void sync(TaskInfo task) throws InterruptedException {
        MyApplication.taskInfoBox().put(task);
        // The Result handed in here is never awaited; completion is judged by the stored task's
        // state instead.
        new TaskSyncModel(RuntimeEnvironment.getApplication()).subscribeTasks(new StandIn.Result<>());
        HoleJobsTest.waitFor(() -> {
            RxBus.getInstance().send(TaskInfo.TaskState.WAITING);
            return MyApplication.taskInfoBox().get(task.id).getState() == TaskInfo.TaskState.FINISH;
        });
    }

    @Test
    public void finishedProjectCarriesItsEndDate() throws Exception {
        StandIn.Result<BaseResult<String>> finished = new StandIn.Result<>();
        // uploadFile gets project P001 and a full end timestamp; only the absence of an error is
        // checked, and the stored date is read back through the project detail below.
        new StringDataModel(RuntimeEnvironment.getApplication()).uploadFile("P001", "2026-06-30 23:59:59", finished);
        assertNull(finished.await().error);

        // A fresh API client fetches the detail with blockingFirst. Only the date part is
        // compared, so the 23:59:59 time of day is not checked.
        ProjectInfo project = ApiServiceFactory.INSTANCE.create(RuntimeEnvironment.getApplication(), "https://app.example/", SuishenxingApi.class)
                .getProjectDetail("P001").blockingFirst().data;
        assertEquals("2026-06-30", DateUtils.formatDate(project.getEndDate()));
    }

    @Test
    public void projectMembersAreKeptUnderTheirProject() throws Exception {
        Map<String, Object> detail = new HashMap<>();
        detail.put("projectId", "P001");
        detail.put("status", "1");
        // The member-list task carries its query in the detail map: projectId P001 and status "1".
        sync(new TaskInfo(TaskInfo.TaskType.GET_PROJECT_MEMBER_LIST, detail));

        // The match on projectId is exact and case-sensitive, so both members must have been
        // stored under P001 itself.
        assertEquals(2, MyApplication.memberInfoBox().query()
                .equal(MemberInfo_.projectId, "P001", QueryBuilder.StringOrder.CASE_SENSITIVE).build().count());
        // the member row's 职务 (userTypeName) is the member's duty, its name (userName) the member's name
        MemberInfo surveyor = MyApplication.memberInfoBox().query()
                .equal(MemberInfo_.userId, "10002", QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
        assertEquals("调查员", surveyor.getUserTypeName());
        assertEquals("调查员", surveyor.getUserName());
    }

    @Test
    public void enabledTemplateIsTheOneTheLayerEditorTakes() throws Exception {
        // Seeds a second standard, S2, for P001 straight into the server collection with status 0,
        // so enabling it is a change the server can see.
        server.coll("project/layerStandard").add(JsonParser.parseString(
                "{\"projectId\":\"P001\",\"standardId\":\"S2\",\"standardName\":\"岩溶区分层模板\",\"status\":0}").getAsJsonObject());
        ProjectLayerStandard s2 = new ProjectLayerStandard();
        s2.setProjectId("P001");
        s2.setStandardId("S2");
        s2.setStandardName("岩溶区分层模板");
        StandIn.Result<ProjectLayerStandard> enabled = new StandIn.Result<>();
        // Saving S2 here is the enabling step. The sync after it refreshes the local layer
        // standards before the editor's statistics are read.
        new ProjectLayerModel(RuntimeEnvironment.getApplication()).requestSaveProjectLayer(s2, enabled);
        assertNull(enabled.await().error);
        sync(new TaskInfo(TaskInfo.TaskType.GET_PROJECT_LAYER_STANDARD_LIST, Collections.singletonMap("projectId", "P001")));

        StandIn.Result<Map<String, Object>> editor = new StandIn.Result<>();
        new ProjectStandardOptionModel(RuntimeEnvironment.getApplication()).fetchLayerStatistics("P001", editor);
        // The editor's map holds the chosen standard under PROJECT_STANDARD_KEY, and it must now
        // be S2.
        assertEquals("S2", ((ProjectLayerStandard) editor.await().value.get(ProjectStandardOptionModel.PROJECT_STANDARD_KEY)).getStandardId());
    }

    @Test
    public void presetBoundUnderANameIsOfferedToCall() throws Exception {
        DeviceControlModel camera = new DeviceControlModel(RuntimeEnvironment.getApplication());
        StandIn.Result<BaseResult<String>> bound = new StandIn.Result<>();
        // Binds preset PS002 of device DEV001 under the name 坡脚; only the absence of an error is
        // checked.
        camera.requestSetDeviceValue("DEV001", "坡脚", "PS002", bound);
        assertNull(bound.await().error);

        StandIn.Result<List<DeviceControl>> presets = new StandIn.Result<>();
        camera.requestDeviceControls("DEV001", presets);
        // The list is read by position: its second control must carry preset index 2.
        assertEquals(2, (int) presets.await().value.get(1).getPresetIndex());
    }

    @Test
    public void hiddenPointListsTheDeviceLinkedToIt() throws Exception {
        StandIn.Result<BaseResult<String>> linked = new StandIn.Result<>();
        // Called with point H001 and device DEV003; the query by H001 below expects exactly one
        // device, numbered CAM-002.
        new PlatformDataModel(RuntimeEnvironment.getApplication()).requestUnlinkPlatformDevice("H001", "DEV003", linked);
        assertNull(linked.await().error);

        StationDeviceMappingQO query = new StationDeviceMappingQO();
        query.setRelationId("H001");
        // The query is keyed by relation id H001 and relation type 3, and only the page's data
        // list is checked.
        query.setRelationType(3);
        StandIn.Result<Pager<PlatformDeviceDto>> devices = new StandIn.Result<>();
        new StationDeviceModel(RuntimeEnvironment.getApplication()).requestDevices(query, devices);
        List<PlatformDeviceDto> rows = devices.await().value.data;
        assertEquals(1, rows.size());
        assertEquals("CAM-002", rows.get(0).getDeviceNo());
    }

    @Test
    public void editedLocationReachesTheStationsMapPoint() throws Exception {
        StationPointDTO station = new StationPointDTO();
        station.setId("W001");
        // Only the id and the new location text are set before saving.
        station.setGeoLocation("瑞宝街瑞宝村东侧50米");
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        new StationModel(RuntimeEnvironment.getApplication()).requestSaveStationPoint(station, saved);
        assertNull(saved.await().error);

        StandIn.Result<List<MapPointInfo>> points = new StandIn.Result<>();
        // The cluster points are searched by id for W001, whose address must be the text just
        // saved; get() throws, failing the test, if W001 is absent.
        new MapPointModel(RuntimeEnvironment.getApplication()).fetchClusterPoints(points);
        assertEquals("瑞宝街瑞宝村东侧50米", points.await().value.stream().filter(p -> "W001".equals(p.id)).findFirst().get().address);
    }
}
