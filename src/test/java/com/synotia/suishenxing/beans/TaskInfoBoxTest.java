/*
 * Exercises the TaskInfo box of an ObjectBox store with the same queries the sync queue uses: the
 * retryable-task query, the start-up reset of DOING tasks and the purge of queued duplicates. Each
 * test opens a fresh store, writes rows through the task helper or box.put, runs a query and
 * checks which rows come back and in what order. Type, state, params and time are read back
 * through the entity's getters, so the tests also check that these columns round-trip.
 */
package com.synotia.suishenxing.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.QueryBuilder;

import java.util.Arrays;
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
import org.robolectric.annotation.Config;

/**
 * The task queue in the local store: TaskInfo rows written through MyObjectBox's model are read
 * back by the queries the sync queue runs (TaskSyncModel.queryPendingTasks, the duplicate purge
 * before queuing project tasks, and MyApplication.resetDoingTasks).
 */
@RunWith(RobolectricTestRunner.class)
// A plain application, so that this test opens the one store itself, as MyApplication.initDatabase does.
@Config(application = android.app.Application.class)
public class TaskInfoBoxTest {
    /**
     * State and type strings are compared case-sensitively in every query here.
     */
    private static final QueryBuilder.StringOrder ORDER = QueryBuilder.StringOrder.CASE_SENSITIVE;

    private BoxStore store;
    private Box<TaskInfo> box;

    @Before
    public void setUp() {
        // Same builder as MyApplication.initDatabase: the default "objectbox" store in filesDir.
        store = MyObjectBox.builder().androidContext(RuntimeEnvironment.getApplication()).build();
        box = store.boxFor(TaskInfo.class);
    }

    @After
    public void tearDown() {
        // The store is closed before its files are deleted, as ObjectBox requires, so every test
        // starts from an empty store.
        store.close();
        store.deleteAllFiles();
    }

    /**
     * Builds a task with a single holeId parameter, sets its time and try count, and stores it at
     * once so its id is assigned before it is returned.
     */
    private TaskInfo task(TaskInfo.TaskType type, TaskInfo.TaskState state, String time, int tryCount, String holeId) {
        Map<String, Object> params = new HashMap<>();
        params.put("holeId", holeId);
        TaskInfo info = new TaskInfo(type, state, params);
        info.setTaskTime(time);
        info.setTryCount(tryCount);
        box.put(info);
        return info;
    }

    /** TaskSyncModel.queryPendingTasks: fewer than 5 tries, WAITING or FAILURE, newest first. */
    private List<TaskInfo> pendingTasks() {
        // The test below expects a FAILURE row with 5 tries to be left out, so the tryCount bound
        // applies to both state branches, not only to WAITING. Times are fixed-width text, so
        // descending text order is newest first.
        return box.query().less(TaskInfo_.tryCount, 5L)
                .equal(TaskInfo_.state, TaskInfo.TaskState.WAITING.getValue(), ORDER).or()
                .equal(TaskInfo_.state, TaskInfo.TaskState.FAILURE.getValue(), ORDER)
                .orderDesc(TaskInfo_.taskTime).build().find();
    }

    @Test
    public void pendingQueueHoldsRetryableTasksNewestFirst() {
        // One row per case: WAITING with 0 tries and FAILURE with 4 tries qualify; FAILURE with 5
        // tries fails the bound; FINISH and DOING fail the state test.
        TaskInfo waiting = task(TaskInfo.TaskType.SYNC_HOLE_LAYER_LIST, TaskInfo.TaskState.WAITING, "2026-12-14 08:00:00", 0, "h1");
        TaskInfo failed = task(TaskInfo.TaskType.SYNC_SAMPLE_LIST, TaskInfo.TaskState.FAILURE, "2026-12-14 09:00:00", 4, "h2");
        task(TaskInfo.TaskType.SYNC_SPT_LIST, TaskInfo.TaskState.FAILURE, "2026-12-14 10:00:00", 5, "h3");
        task(TaskInfo.TaskType.SYNC_DPT_LIST, TaskInfo.TaskState.FINISH, "2026-12-14 11:00:00", 0, "h4");
        task(TaskInfo.TaskType.SYNC_WATER_LIST, TaskInfo.TaskState.DOING, "2026-12-14 12:00:00", 0, "h5");

        List<TaskInfo> pending = pendingTasks();

        // The FAILURE row has the later time, so it comes before the WAITING row.
        assertEquals(Arrays.asList(failed.id, waiting.id), Arrays.asList(pending.get(0).id, pending.get(1).id));
        assertEquals(2, pending.size());
        // Converted columns come back as the values that were put.
        TaskInfo read = pending.get(1);
        assertEquals(TaskInfo.TaskType.SYNC_HOLE_LAYER_LIST, read.getType());
        assertEquals(TaskInfo.TaskState.WAITING, read.getState());
        assertEquals(Collections.singletonMap("holeId", "h1"), read.getParams());
        assertEquals("2026-12-14 08:00:00", read.getTaskTime());
    }

    @Test
    public void interruptedTasksReturnToTheQueue() {
        // A DOING task is not retryable, so the pending query misses it until it is reset.
        TaskInfo doing = task(TaskInfo.TaskType.UPDATE_HOLE_DETAIL, TaskInfo.TaskState.DOING, "2026-12-14 08:00:00", 1, "h1");
        assertTrue(pendingTasks().isEmpty());

        // MyApplication.resetDoingTasks at start-up
        List<TaskInfo> infos = box.query()
                .equal(TaskInfo_.state, TaskInfo.TaskState.DOING.getValue(), ORDER)
                .order(TaskInfo_.taskTime)
                .build()
                .find();
        // Every DOING row goes back to WAITING whatever its try count.
        for (TaskInfo info : infos) {
            info.setState(TaskInfo.TaskState.WAITING);
        }
        // The changed rows are put back in one call; without it the new state would exist only in
        // memory.
        box.put(infos);

        List<TaskInfo> pending = pendingTasks();
        assertEquals(1, pending.size());
        assertEquals(doing.id, pending.get(0).id);
        // The reset changes the state only, so the try count is still 1.
        assertEquals(1, pending.get(0).getTryCount());
    }

    @Test
    public void queuedDuplicatesArePurgedByTypeStateAndParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("projectId", "p1");
        // No state is passed here; the purge below removes this row, so its default state is one
        // of the three listed there.
        TaskInfo queued = new TaskInfo(TaskInfo.TaskType.GET_PROJECT_LAYER_STANDARD_LIST, params);
        TaskInfo done = new TaskInfo(TaskInfo.TaskType.GET_PROJECT_SAMPLE_PREFIX_LIST, TaskInfo.TaskState.FINISH, params);
        Map<String, Object> other = new HashMap<>();
        other.put("projectId", "p2");
        TaskInfo otherProject = new TaskInfo(TaskInfo.TaskType.GET_PROJECT_LAYER_STANDARD_LIST, other);
        box.put(Arrays.asList(queued, done, otherProject));

        // TaskSyncModel: the purge that runs before a project's tasks are queued again
        String[] types = {TaskInfo.TaskType.GET_PROJECT_LAYER_STANDARD_LIST.getValue(),
                TaskInfo.TaskType.GET_PROJECT_SAMPLE_PREFIX_LIST.getValue()};
        // All three conditions must hold: type among the two project types, a state that is not
        // FINISH, and params equal to the Gson JSON of the same map, matching the stored params
        // text.
        long removed = box.query().in(TaskInfo_.type, types, ORDER)
                .in(TaskInfo_.state, new String[]{TaskInfo.TaskState.WAITING.getValue(), TaskInfo.TaskState.DOING.getValue(),
                        TaskInfo.TaskState.FAILURE.getValue()}, ORDER)
                .in(TaskInfo_.params, new String[]{new Gson().toJson(params)}, ORDER).build().remove();

        // Only the queued row matches: the FINISH row fails the state test and the other project's
        // params serialize to different JSON.
        assertEquals(1, removed);
        assertEquals(Arrays.asList(done.id, otherProject.id), Arrays.asList(box.getAll().get(0).id, box.getAll().get(1).id));
    }
}
