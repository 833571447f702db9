/*
 * Robolectric tests that drive the hole models and HoleDetailFragment against a BackendServer
 * started for each test. Each test begins logged in as admin, after the caller's projects and
 * holes have been downloaded. The first test claims, opens and closes the unassigned hole H002
 * through the fragment's confirm dialog and a model call. It then checks that finishing and
 * undoing the finish restore the earlier status and end date. The second test hands hole H001 to
 * the member listed as 调查员, logs in as that member and downloads again, then checks that three
 * menu items each start their screen. waitFor is shared with DeviceJobsTest.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.kw.rxbus.RxBus;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.activity.HoleExperimentActivity;
import com.synotia.suishenxing.activity.HoleHistogramActivity;
import com.synotia.suishenxing.activity.HoleLayerListActivity;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.HoleDetailQuery;
import com.synotia.suishenxing.beans.KeyValue;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.fragment.ConfirmDialogFragment;
import com.synotia.suishenxing.fragment.HoleDetailFragment;
import com.synotia.suishenxing.mvp.model.HoleDetailListModel;
import com.synotia.suishenxing.mvp.model.HoleDetailModel;
import com.synotia.suishenxing.mvp.model.TaskSyncModel;
import com.welbefen.lib.rx.BaseResult;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * As admin with the projects and holes the hub downloads: the project carries the
 * caller's project permits, and a hole goes 未分配 → 未开孔 → 已开孔 → 已封孔 through the hole
 * popup's buttons and the close action, and 撤销终孔 undoes a 终孔 with its end date; a hole is
 * handed over to another member with the permit, who opens its 岩性描述, 取样与试验 and 柱状图.
 */
@RunWith(RobolectricTestRunner.class)
public class HoleJobsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        // The download has to follow the login, because its tasks fetch the logged-in user's
        // projects and holes.
        download();
    }

    /** The hub's download of the caller's projects and holes, then P001's holes as its 勘探孔表 loads them. */
    private static void download() throws InterruptedException {
        TaskInfo projects = new TaskInfo(TaskInfo.TaskType.GET_USER_PROJECT_LIST);
        TaskInfo holes = new TaskInfo(TaskInfo.TaskType.GET_USER_HOLE_LIST);
        // The tasks are stored in the box first so their ids can be used below to read their state
        // back.
        MyApplication.taskInfoBox().put(projects);
        MyApplication.taskInfoBox().put(holes);
        new TaskSyncModel(RuntimeEnvironment.getApplication()).subscribeTasks(new StandIn.Result<>());
        // the queue subscribes on a worker thread: post the state until a pass has run
        waitFor(() -> {
            // Each poll sends WAITING again and returns true only once both tasks, read fresh from
            // the box by id, have reached FINISH.
            RxBus.getInstance().send(TaskInfo.TaskState.WAITING);
            return MyApplication.taskInfoBox().get(projects.id).getState() == TaskInfo.TaskState.FINISH
                    && MyApplication.taskInfoBox().get(holes.id).getState() == TaskInfo.TaskState.FINISH;
        });
        StandIn.Result<List<HoleDetailInfo>> projectHoles = new StandIn.Result<>();
        new HoleDetailListModel(RuntimeEnvironment.getApplication()).fetchHoleDetails("P001", new HoleDetailQuery(), projectHoles);
        projectHoles.await();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 400 times with 25 ms sleeps, about ten seconds, and idles the main looper after
     * each sleep so posted UI work runs. The final assertTrue fails the test if the condition
     * never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps the layer button and drags the confirm dialog's knob to the far end. */
    private static void confirmByLayerButton(HoleDetailFragment detail) throws InterruptedException {
        // The click opens ConfirmDialogFragment as a child dialog tagged with its simple class
        // name, and idling the looper lets that transaction finish so findFragmentByTag finds it.
        detail.getView().findViewById(R.id.holedetail_memu_layerlist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) detail.getChildFragmentManager()
                .findFragmentByTag(ConfirmDialogFragment.class.getSimpleName());
        View knob = confirm.getView().findViewById(R.id.swipeBtn);
        long t = SystemClock.uptimeMillis();
        // A down at x=1, a move to the knob's full width and an up there, all with one time stamp,
        // make up the swipe.
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, knob.getWidth(), 1, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, knob.getWidth(), 1, 0));
        // The confirmation counts as done once the dialog has gone.
        waitFor(() -> confirm.getDialog() == null);
    }

    private String serverStatus(String holeId) {
        // Reads the status field straight from the server's store, not from the app.
        return BackendServer.str(server.find("hole", "holeId", holeId), "status");
    }

    @Test
    public void adminClaimsOpensAndClosesAnUnassignedHole() throws Exception {
        // A bare AppCompatActivity hosts the dialog fragment; setup takes it through create, start
        // and resume.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HoleDetailFragment detail = HoleDetailFragment.newInstance("H002");
        detail.show(host.getSupportFragmentManager(), HoleDetailFragment.class.getSimpleName());
        shadowOf(Looper.getMainLooper()).idle();
        TextView status = detail.getView().findViewById(R.id.status);
        // The status text is filled once the detail has loaded, so it is polled instead of read
        // once.
        waitFor(() -> "未分配".contentEquals(status.getText()));

        confirmByLayerButton(detail);
        waitFor(() -> "未开孔".contentEquals(status.getText()));
        confirmByLayerButton(detail);
        // After the second confirm, the server's status 2 is checked directly because no text on
        // screen is polled for this step.
        waitFor(() -> "2".equals(serverStatus("H002")));
        StandIn.Result<BaseResult<String>> closed = new StandIn.Result<>();
        // After this call the server must hold status 4 and recorderId 10001 for H002.
        new HoleDetailModel(host).requestHoleType("H002", closed);
        closed.await();

        assertEquals("4", serverStatus("H002"));
        assertEquals("10001", BackendServer.str(server.find("hole", "holeId", "H002"), "recorderId"));

        // 终孔 stamps the end date; 撤销终孔 gives back the state and the (empty) end date of before
        StandIn.Result<BaseResult<String>> finished = new StandIn.Result<>();
        // The result's error field stays null when the call succeeds, and the server then holds an
        // endDate.
        new HoleDetailModel(host).requestHoleRange("H002", finished);
        assertNull(finished.await().error);
        assertNotNull(BackendServer.str(server.find("hole", "holeId", "H002"), "endDate"));
        StandIn.Result<BaseResult<String>> recalled = new StandIn.Result<>();
        new HoleDetailModel(host).requestHoleStatus("H002", recalled);
        assertNull(recalled.await().error);
        assertEquals("4", serverStatus("H002"));
        assertNull(BackendServer.str(server.find("hole", "holeId", "H002"), "endDate"));
    }

    @Test
    public void holeIsHandedOverToAnotherPermittedMember() throws Exception {
        HoleDetailModel model = new HoleDetailModel(RuntimeEnvironment.getApplication());
        StandIn.Result<List<KeyValue>> people = new StandIn.Result<>();
        model.requestOptionList("P001", people);
        // The first option whose value is 调查员 gives that member's key; get throws if P001 offers
        // no such member.
        KeyValue surveyor = people.await().value.stream().filter(p -> "调查员".equals(p.value)).findFirst().get();
        StandIn.Result<BaseResult<String>> handedOver = new StandIn.Result<>();
        model.requestHoleCode("H001", surveyor.key, "", handedOver);
        assertNull(handedOver.await().error);

        assertEquals("10002", BackendServer.str(server.find("hole", "holeId", "H001"), "recorderId"));
        assertEquals("调查员", BackendServer.str(server.find("hole", "holeId", "H001"), "recorderName"));

        // the surveyor opens the handed hole's 岩性描述, 取样与试验 and 柱状图
        StandIn.login(server, "surveyor", "123456");
        download();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HoleDetailFragment detail = HoleDetailFragment.newInstance("H001");
        detail.show(host.getSupportFragmentManager(), HoleDetailFragment.class.getSimpleName());
        shadowOf(Looper.getMainLooper()).idle();
        TextView holeNo = detail.getView().findViewById(R.id.holeNo);
        // Waiting for the hole number ZK1 makes sure the detail has loaded before the menu items
        // are clicked.
        waitFor(() -> "ZK1".contentEquals(holeNo.getText()));
        int[] items = {R.id.holedetail_memu_layerlist, R.id.holedetail_memu_sampling, R.id.holedetail_memu_layerPicture};
        Class<?>[] screens = {HoleLayerListActivity.class, HoleExperimentActivity.class, HoleHistogramActivity.class};
        for (int i = 0; i < items.length; i++) {
            detail.getView().findViewById(items[i]).performClick();
            // getNextStartedActivity takes the oldest unread started Intent off the queue, so each
            // click is matched to the screen in the same position.
            assertEquals(screens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
