package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.HoleDetailInfo;
import com.synotia.suishenxing.beans.TaskInfo;
import com.synotia.suishenxing.beans.layer.HolePhotoInfo;

import me.drakeet.multitype.MultiTypeAdapter;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The photo gallery of one's own hole (照片): the hole's stored photos are shown in their groups,
 * each group with its add cell, also after a batch delete (job 38), and the sync menu queues the
 * hole's photo upload.
 */
@RunWith(RobolectricTestRunner.class)
public class HolePhotoGalleryActivityTest {

    @Test
    public void showsStoredPhotosAndQueuesTheirSync() throws Exception {
        HolePhotoInfo photo = new HolePhotoInfo();
        photo.setHoleId("H9");
        photo.setType("open");
        photo.setSort(0);
        photo.setUrl("http://127.0.0.1/open.jpg");
        MyApplication.holePhotoInfoBox().put(photo);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HolePhotoGalleryActivity.launchLocal(caller, "P9", "H9");
        HolePhotoGalleryActivity gallery = Robolectric.buildActivity(HolePhotoGalleryActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        MultiTypeAdapter items = (MultiTypeAdapter) grid.getAdapter();
        for (int i = 0; i < 200 && items.getItems().stream().noneMatch(o -> o instanceof HolePhotoInfo); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(items.getItems().stream().anyMatch(o -> o instanceof HolePhotoInfo && "H9".equals(((HolePhotoInfo) o).getHoleId())));
        // one's own unfinished hole, known after its photos are shown: an add cell closes each group
        HoleDetailInfo hole = new HoleDetailInfo();
        hole.setHoleId("H9");
        hole.setProjectId("P9");
        MyApplication.holeDetailInfoBox().put(hole);
        for (int i = 0; i < 200 && items.getItems().stream().noneMatch(o -> o instanceof String); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5, items.getItems().stream().filter(o -> o instanceof String).count());
        // delete mode drops the add cells; the end of a batch delete brings them back
        gallery.onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_delete));
        assertEquals(0, items.getItems().stream().filter(o -> o instanceof String).count());
        gallery.showHolePhotos(Collections.emptyList());
        assertEquals(5, items.getItems().stream().filter(o -> o instanceof String).count());

        MyApplication.taskInfoBox().removeAll();
        gallery.onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_sync_start));

        TaskInfo sync = MyApplication.taskInfoBox().getAll().get(0);
        assertEquals(TaskInfo.TaskType.SYNC_PHOTO_LIST, sync.getType());
        assertEquals("H9", sync.getParams().get("holeId"));
    }
}
