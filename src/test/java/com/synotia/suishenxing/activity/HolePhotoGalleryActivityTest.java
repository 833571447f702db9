/*
 * Drives HolePhotoGalleryActivity under Robolectric from a plain caller activity. Each test stores
 * photo and hole records in MyApplication's boxes, opens the gallery through launchLocal, and
 * builds it from the intent the caller recorded. Loading is asynchronous, so the tests poll the
 * main looper until the adapter's items fill in. The adapter mixes HolePhotoInfo items with String
 * items, and the tests count the Strings as add cells. Checks cover add cells around delete mode,
 * the queued sync task, sort numbers after a drag, the remark dialog and a failed download in
 * HolePhotoModel.
 */
package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.layer.HolePhotoInfo;
import com.synotia.suishenxing.mvp.model.HolePhotoModel;
import com.welbefen.lib.rx.BaseResult;

import backend.BackendServer;

import me.drakeet.multitype.MultiTypeAdapter;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * The photo gallery of one's own hole (照片): the hole's stored photos are shown in their groups,
 * each group with its add cell, also after a batch delete, and the sync menu queues the
 * hole's photo upload. A finished hole's photos keep their order when one is dragged onto another.
 */
@RunWith(RobolectricTestRunner.class)
public class HolePhotoGalleryActivityTest {

    @Test
    public void showsStoredPhotosAndQueuesTheirSync() throws Exception {
        // Only holeId ties this photo to the gallery opened for H9 below. The box is shared
        // application state, so the photo must be stored before launch for the first load to see
        // it.
        HolePhotoInfo photo = new HolePhotoInfo();
        photo.setHoleId("H9");
        photo.setType("open");
        photo.setSort(0);
        photo.setUrl("http://127.0.0.1/open.jpg");
        MyApplication.holePhotoInfoBox().put(photo);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HolePhotoGalleryActivity.launchLocal(caller, "P9", "H9");
        // Robolectric only records the intent that launchLocal starts, so the gallery is built
        // from that recorded intent with whatever extras launchLocal put in it.
        HolePhotoGalleryActivity gallery = Robolectric.buildActivity(HolePhotoGalleryActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        MultiTypeAdapter items = (MultiTypeAdapter) grid.getAdapter();
        // Poll up to 200 times, 25 ms apart (about 5 s), idling the main looper each pass so
        // posted results reach the adapter. The loop stops early once a photo is listed; if none
        // arrives, the assert below fails.
        for (int i = 0; i < 200 && items.getItems().stream().noneMatch(o -> o instanceof HolePhotoInfo); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(items.getItems().stream().anyMatch(o -> o instanceof HolePhotoInfo && "H9".equals(((HolePhotoInfo) o).getHoleId())));
        // one's own unfinished hole, known after its photos are shown: an add cell closes each group
        HoleDetailInfo hole = new HoleDetailInfo();
        hole.setHoleId("H9");
        hole.setProjectId("P9");
        // The hole record is stored only after the gallery is open, so the list must update by
        // itself once the record appears, which the next poll waits for.
        MyApplication.holeDetailInfoBox().put(hole);
        for (int i = 0; i < 200 && items.getItems().stream().noneMatch(o -> o instanceof String); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Each String item is an add cell, so five are expected, one per group.
        assertEquals(5, items.getItems().stream().filter(o -> o instanceof String).count());
        // delete mode drops the add cells; the end of a batch delete brings them back
        gallery.onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_delete));
        assertEquals(0, items.getItems().stream().filter(o -> o instanceof String).count());
        // An empty showHolePhotos call plays the end of a batch delete and must restore all five
        // add cells.
        gallery.showHolePhotos(Collections.emptyList());
        assertEquals(5, items.getItems().stream().filter(o -> o instanceof String).count());

        // Emptying the task box makes the queued sync task the only one, so get(0) reads it.
        MyApplication.taskInfoBox().removeAll();
        gallery.onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_sync_start));

        TaskInfo sync = MyApplication.taskInfoBox().getAll().get(0);
        assertEquals(TaskInfo.TaskType.SYNC_PHOTO_LIST, sync.getType());
        assertEquals("H9", sync.getParams().get("holeId"));
    }

    @Test
    public void photosOfAFinishedHoleKeepTheirOrderOnADrag() throws Exception {
        // Two photos in one group, with sort 0 and 1 and URLs ending 0.jpg and 1.jpg, so the final
        // check can tell them apart.
        for (int i = 0; i < 2; i++) {
            HolePhotoInfo photo = new HolePhotoInfo();
            photo.setHoleId("H8");
            photo.setType("open");
            photo.setSort(i);
            photo.setUrl("http://127.0.0.1/" + i + ".jpg");
            MyApplication.holePhotoInfoBox().put(photo);
        }
        HoleDetailInfo hole = new HoleDetailInfo();
        hole.setHoleId("H8");
        hole.setProjectId("P8");
        hole.setStatus("5");
        MyApplication.holeDetailInfoBox().put(hole);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HolePhotoGalleryActivity.launchLocal(caller, "P8", "H8");
        HolePhotoGalleryActivity gallery = Robolectric.buildActivity(HolePhotoGalleryActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        MultiTypeAdapter items = (MultiTypeAdapter) grid.getAdapter();
        for (int i = 0; i < 200 && items.getItems().stream().filter(o -> o instanceof HolePhotoInfo).count() < 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This is the first photo's adapter position; the second photo sits right after it at
        // first + 1, the drag target.
        int first = items.getItems().indexOf(items.getItems().stream().filter(o -> o instanceof HolePhotoInfo).findFirst().get());
        // An exact 1000x2000 measure and layout create the view holders, so both
        // findViewHolderForAdapterPosition calls return one.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 2000);
        View from = grid.findViewHolderForAdapterPosition(first).itemView;
        View to = grid.findViewHolderForAdapterPosition(first + 1).itemView;
        ItemTouchHelper helper = null;
        // attachToRecyclerView registers an ItemTouchHelper as an item decoration, which is where
        // it is found. If none is attached, helper stays null and startDrag throws.
        for (int i = 0; i < grid.getItemDecorationCount(); i++) {
            if (grid.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                helper = (ItemTouchHelper) grid.getItemDecorationAt(i);
            }
        }

        // drag the first photo past the second and let go
        long t = SystemClock.uptimeMillis();
        // The touch point is the centre of the first photo's cell.
        float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // ACTION_DOWN goes first so the helper has a pointer to follow when the drag starts.
        helper.startDrag(grid.getChildViewHolder(from));
        // The pointer moves 1.3 times the gap between the two cells' left edges. With a 500 px
        // gap, it ends 650 px right of the start, beyond the second cell's left edge.
        float past = x + (to.getLeft() - from.getLeft()) * 1.3f;
        // the first move only hands the gesture to the drag helper
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, past, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, past, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, past, y, 0));
        // A simulated second lets the drop and any work posted after it finish before the store is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        for (HolePhotoInfo photo : MyApplication.holePhotoInfoBox().getAll()) {
            if ("H8".equals(photo.getHoleId())) {
                // Each photo must keep its sort: the one ending 0.jpg stays 0 and the other stays
                // 1. The URL serves as the failure message.
                assertEquals(photo.getUrl(), photo.getUrl().endsWith("0.jpg") ? 0 : 1, (int) photo.getSort());
            }
        }
    }

    /** A remark dialog left with back while editing opens again for viewing, with its 编辑 button. */
    @Test
    public void remarkDialogLeftWhileEditingOpensForViewingAgain() throws Exception {
        HolePhotoInfo photo = new HolePhotoInfo();
        photo.setHoleId("H8");
        photo.setType("open");
        photo.setSort(0);
        photo.setUrl("http://127.0.0.1/open.jpg");
        // A remark is needed so the info view has a dialog to show.
        photo.setRemarks(new HashMap<>(Collections.singletonMap("desc", "岩芯")));
        MyApplication.holePhotoInfoBox().put(photo);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HolePhotoGalleryActivity.launchLocal(caller, "P8", "H8");
        HolePhotoGalleryActivity gallery = Robolectric.buildActivity(HolePhotoGalleryActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        // The adapter may be handed a new list, so the reference is refreshed on each pass.
        List<?> items = ((MultiTypeAdapter) grid.getAdapter()).getItems();
        for (int i = 0; i < 200 && items.stream().noneMatch(o -> o instanceof HolePhotoInfo); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            items = ((MultiTypeAdapter) grid.getAdapter()).getItems();
        }
        // Zero specs measure unspecified, and the explicit layout then gives the grid its size, so
        // view holders exist.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        int at = items.indexOf(items.stream().filter(o -> o instanceof HolePhotoInfo).findFirst().get());
        View info = grid.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.info);

        // The first click opens the dialog, btnEdit switches it to editing, cancel acts as back,
        // and the second click must reopen it for viewing, with btnEdit visible.
        info.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnEdit).performClick();
        ShadowDialog.getLatestDialog().cancel();
        info.performClick();

        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.btnEdit).getVisibility());
    }

    /** A photo whose file can't be downloaded ends in an error, so the loading dialog closes. */
    @Test
    public void aPhotoThatCannotBeDownloadedEndsInAnError() throws Exception {
        // The finally block stops the server even when the assert fails.
        BackendServer server = StandIn.startServer();
        try {
            HolePhotoInfo photo = new HolePhotoInfo();
            photo.setUrl("http://127.0.0.1:" + server.getPort() + "/files/none/none.jpg");
            StandIn.Result<BaseResult<HolePhotoInfo>> opened = new StandIn.Result<>();
            // The save reports through the Result callback. await blocks until it answers, and the
            // error must be set.
            new HolePhotoModel(RuntimeEnvironment.getApplication()).requestSaveHolePhoto(photo, opened);
            assertNotNull(opened.await().error);
        } finally {
            server.stop();
        }
    }
}
