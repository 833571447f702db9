package com.synotia.suishenxing.activity.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.activity.dz.PointRecordsTest;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.track.TrackRecord;
import com.synotia.suishenxing.fragment.track.TrackRecordListFragment;
import com.synotia.suishenxing.mvp.model.TrackRecordModel2;
import com.welbefen.lib.rx.BaseResult;

import backend.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 82 through its own screen (nothing in the tree starts it): the track screen's data tab lists
 * the user's submitted track, and the row opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsTrackTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void dataTabListsTheSubmittedTrack() throws Exception {
        StandIn.pointAppAt(server);
        Account account = StandIn.login(server, "admin", "123456");
        TrackRecord record = new TrackRecord();
        record.setUserId(Long.parseLong(account.getUserId()));
        record.setStartTime("2026-12-14 08:00:00");
        record.setEndTime("2026-12-14 09:00:00");
        StandIn.Result<BaseResult<String>> upload = new StandIn.Result<>();
        new TrackRecordModel2(RuntimeEnvironment.getApplication()).uploadTrack(record, upload);
        assertNull(upload.await().error);

        GpsTrackActivity track = Robolectric.buildActivity(GpsTrackActivity.class).setup().get();
        ((ViewPager) track.findViewById(R.id.message_view_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment list = track.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TrackRecordListFragment).findFirst().get();
        PointRecordsTest.firstRow(list.getView().findViewById(R.id.recyclerView)).performClick();
        Intent detail = shadowOf(track).getNextStartedActivity();
        assertEquals(GpsTrackDetailActivity.class.getName(), detail.getComponent().getClassName());
    }
}
