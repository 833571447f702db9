/*
 * Queues download or sync tasks in MyApplication's TaskInfo box, subscribes a TaskSyncModel, and
 * keeps posting WAITING on RxBus until the tasks reach FINISH. The tests then read the project and
 * hole boxes to check what the downloads wrote: project P001 and only the logged-in user's hole,
 * another recorder's local hole kept, and a photo sync that ends even though no photo file exists.
 * Each test logs in first, so the sync requests run as that user.
 */
package com.synotia.suishenxing.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kw.rxbus.RxBus;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.layer.HolePhotoInfo;
import com.synotia.suishenxing.mvp.model.TaskSyncModel;

import backend.BackendServer;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import io.reactivex.subscribers.DisposableSubscriber;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sync queue: queued download tasks run against the stand-in server when a task state is
 * posted, fill the project and hole boxes and end FINISH.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskSyncModelTest {
    /**
     * Started once for the class; each test points the app at it again.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 400 times 25 ms apart, about ten seconds, running pending main-looper work after
     * each sleep so callbacks posted to the main thread can progress; the final assert fails if
     * the condition is still false.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("sync did not finish", done.getAsBoolean());
    }

    @Test
    public void queuedDownloadsFillProjectAndHoleBoxes() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        // Two tasks with no parameters, both run by the same sync queue.
        TaskInfo projects = new TaskInfo(TaskInfo.TaskType.GET_USER_PROJECT_LIST);
        TaskInfo holes = new TaskInfo(TaskInfo.TaskType.GET_USER_HOLE_LIST);
        MyApplication.taskInfoBox().put(projects);
        MyApplication.taskInfoBox().put(holes);

        new TaskSyncModel(RuntimeEnvironment.getApplication()).subscribeTasks(new StandIn.Result<>());

        // the queue subscribes on a background thread: the sync pass is asked for until the tasks have run
        waitFor(() -> {
            // The send is repeated on each poll, because a send made before the background
            // subscription is live would go unseen.
            RxBus.getInstance().send(TaskInfo.TaskState.WAITING);
            return MyApplication.taskInfoBox().get(holes.id).getState() == TaskInfo.TaskState.FINISH
                    && MyApplication.taskInfoBox().get(projects.id).getState() == TaskInfo.TaskState.FINISH;
        });
        ProjectInfo project = MyApplication.projectInfoBox().getAll().get(0);
        assertEquals("P001", project.getProjectId());
        // the caller's holes only: admin's ZK1, not the unassigned ZK2
        assertEquals(1, MyApplication.holeDetailInfoBox().count());
        // 10001 is the id the admin login gives, as LoginModelTest also checks.
        assertEquals("10001", MyApplication.holeDetailInfoBox().getAll().get(0).getRecorderId());
    }

    @Test
    public void holeDownloadKeepsAnotherRecordersLocalHole() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        // A hole owned by recorder 20002 exists on the device before the download.
        HoleDetailInfo other = new HoleDetailInfo();
        other.setHoleId("H-OTHER");
        other.setRecorderId("20002");
        MyApplication.holeDetailInfoBox().put(other);
        TaskInfo holes = new TaskInfo(TaskInfo.TaskType.GET_USER_HOLE_LIST);
        MyApplication.taskInfoBox().put(holes);

        // The subscription is kept so it can be disposed once the task is done.
        DisposableSubscriber queue = new TaskSyncModel(RuntimeEnvironment.getApplication()).subscribeTasks(new StandIn.Result<>());
        waitFor(() -> {
            RxBus.getInstance().send(TaskInfo.TaskState.WAITING);
            return MyApplication.taskInfoBox().get(holes.id).getState() == TaskInfo.TaskState.FINISH;
        });
        // Disposing stops this queue from reacting to later sends on the shared RxBus.
        queue.dispose();

        // admin's H001 comes in; the hole another recorder keeps on this device stays
        assertEquals(2, MyApplication.holeDetailInfoBox().count());
    }

    @Test
    public void photoSyncWithNoUploadedPhotoFinishes() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        HoleDetailInfo hole = new HoleDetailInfo();
        hole.setHoleId("H001");
        hole.setRecorderId("10001");
        MyApplication.holeDetailInfoBox().put(hole);
        // a photo whose file is gone, so no photo of the hole gets a url
        MyApplication.holePhotoInfoBox().put(new HolePhotoInfo("H001", "1", "/missing/photo.jpg"));
        // The task's only parameter is the id of the hole the photo belongs to.
        TaskInfo photos = new TaskInfo(TaskInfo.TaskType.SYNC_PHOTO_LIST, Collections.singletonMap("holeId", "H001"));
        MyApplication.taskInfoBox().put(photos);

        DisposableSubscriber queue = new TaskSyncModel(RuntimeEnvironment.getApplication()).subscribeTasks(new StandIn.Result<>());
        waitFor(() -> {
            RxBus.getInstance().send(TaskInfo.TaskState.WAITING);
            // Reaching FINISH is itself the check; nothing else is asserted afterwards.
            return MyApplication.taskInfoBox().get(photos.id).getState() == TaskInfo.TaskState.FINISH;
        });
        queue.dispose();
    }
}
