package com.synotia.suishenxing.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.track.TrackRecord;
import com.synotia.suishenxing.beans.track.TrackRecordQuery;
import com.synotia.suishenxing.mvp.model.TrackRecordModel;
import com.synotia.suishenxing.mvp.model.TrackRecordModel2;
import com.welbefen.lib.rx.BaseResult;

import backend.BackendServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A finished GPS track is submitted and comes back in the user's track list, numbered.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackModelsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The server must be up and the app pointed at it before the test builds any model.
        server = StandIn.startServer();
        StandIn.pointAppAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void submittedTrackIsListed() throws Exception {
        Account account = StandIn.login(server, "admin", "123456");
        TrackRecord record = new TrackRecord();
        // The account holds the user id as text, and parseLong throws NumberFormatException if the
        // login returns a non-numeric id.
        record.setUserId(Long.parseLong(account.getUserId()));
        record.setStartTime("2026-12-14 08:00:00");
        record.setEndTime("2026-12-14 09:00:00");
        record.setTotalDistance(1234.5);
        record.setRemark("巡查");

        StandIn.Result<BaseResult<String>> upload = new StandIn.Result<>();
        new TrackRecordModel2(RuntimeEnvironment.getApplication()).uploadTrack(record, upload);
        // Blocks until the upload reports back, so the query below cannot run ahead of the submit.
        upload.await();
        assertNull(upload.error);

        StandIn.Result<List<TrackRecord>> list = new StandIn.Result<>();
        new TrackRecordModel(RuntimeEnvironment.getApplication())
                .queryTracks(new TrackRecordQuery(record.getUserId(), null, null), list);
        list.await();

        assertNull(list.error);
        assertEquals(1, list.value.size());
        assertEquals("巡查", list.value.get(0).getRemark());
        // The test never sets an index, so this 1 checks that the listed record is numbered from
        // one.
        assertEquals(Long.valueOf(1), list.value.get(0).getIndex());
        assertEquals(1234.5, list.value.get(0).getTotalDistance(), 0.001);
    }
}
