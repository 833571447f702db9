/*
 * Covers GPS track recording from the home tab through to the track list, and fixes sent over MQTT
 * coming back in the track's detail. Unlike the other classes, each test here starts and stops its
 * own BackendServer and logs in as admin. fix sends a location broadcast of the kind the
 * background service sends, and the fragment helper finds a screen's fragment by its type. Both
 * tests poll with short sleeps and looper idling, because saving, uploading and the MQTT
 * connection finish on their own time.
 */
package com.synotia.suishenxing.activity.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.app.utils.DateUtils;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.activity.MainActivity;
import com.synotia.suishenxing.activity.dz.PointRecordsTest;
import com.synotia.suishenxing.beans.track.LocationDetail;
import com.synotia.suishenxing.beans.track.TrackRecord;
import com.synotia.suishenxing.fragment.HomeFragment;
import com.synotia.suishenxing.fragment.track.GpsTrackFragment;
import com.synotia.suishenxing.fragment.track.TrackRecordListFragment;
import com.synotia.suishenxing.mvp.model.TrackDetailModel;
import com.synotia.suishenxing.mvp.model.TrackRecordModel2;
import com.synotia.suishenxing.services.MyMqttService;
import com.welbefen.lib.rx.BaseResult;

import backend.BackendServer;

import java.util.List;

import org.eclipse.paho.android.service.MqttService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home tab's 轨迹 opens the track screen; a track recorded from the background
 * location service's fixes is submitted on 完成 and listed in the data tab, whose row opens it; the
 * fixes the MQTT service publishes every 5 s come back in the track's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsTrackTest {
    /**
     * Created per test in setUp and stopped in tearDown, so neither test sees the other's tracks.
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
     * Returns the first fragment of the given type among the activity's top-level support
     * fragments; get() throws if there is none.
     */
    private static <T extends Fragment> T fragment(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        return type.cast(activity.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().get());
    }

    /** A fix as the background LocationService broadcasts it. */
    private static void fix(double lat, double lng, long time) {
        // An AMapLocation with the "gps" provider and the given position and time.
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(time);
        // Sent as the location_in_background action, limited to the app's own package, with the
        // fix under "src"; idling afterwards runs the receivers on the main looper.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("location_in_background")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("src", location));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordedTrackIsSubmittedAndListed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        fragment(main, HomeFragment.class).getView().findViewById(R.id.btnTrack).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(GpsTrackActivity.class.getName(), open.getComponent().getClassName());
        GpsTrackActivity track = Robolectric.buildActivity(GpsTrackActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        android.view.View map = fragment(track, GpsTrackFragment.class).getView();
        map.findViewById(R.id.btnStart).performClick();
        // Two fixes 60 000 ms apart, at 1_700_000_000_000 and 1_700_000_060_000.
        fix(26.650, 106.630, 1_700_000_000_000L);
        fix(26.651, 106.631, 1_700_000_060_000L);
        map.findViewById(R.id.btnFinish).performClick();
        // Waits up to 200 passes of 25 ms, about 5 s, for the local fix store to empty after 完成;
        // there is no assertion here, and the list check below decides the test.
        for (int i = 0; i < 200 && com.synotia.suishenxing.activity.MyApplication.locationDetailBox().count() > 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ((ViewPager) track.findViewById(R.id.message_view_pager)).setCurrentItem(1);
        RecyclerView list = fragment(track, TrackRecordListFragment.class).getView().findViewById(R.id.recyclerView);
        // Waits until the adapter is set and has rows, since the list fills in after its request
        // returns.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        PointRecordsTest.firstRow(list).performClick();
        Intent detail = shadowOf(track).getNextStartedActivity();
        // Only the end of the class name is compared.
        assertTrue(detail.getComponent().getClassName().endsWith("GpsTrackDetailActivity"));
    }

    @Test
    public void publishedFixesComeBackInTheTrackDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as on a phone: binding to the MQTT library's service hands back its binder
        MqttService library = Robolectric.buildService(MqttService.class).create().get();
        // Registers the library's binder for its component, so a bindService call for MqttService
        // receives it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                library.onBind(new Intent(app, MqttService.class)));
        // Creates the app's MQTT service and sends it a start command with flags 0 and start id 1.
        Robolectric.buildService(MyMqttService.class).create().startCommand(0, 1);
        long now = System.currentTimeMillis();
        TrackRecord record = new TrackRecord();
        record.setUserId(10001L);
        // The time window runs from a minute before now to a minute after, so fixes sent during
        // the loop fall inside it.
        record.setStartTime(DateUtils.format(DateUtils.DATE_TIME_PATTERN, now - 60_000));
        record.setEndTime(DateUtils.format(DateUtils.DATE_TIME_PATTERN, now + 60_000));
        StandIn.Result<BaseResult<String>> upload = new StandIn.Result<>();
        new TrackRecordModel2(app).uploadTrack(record, upload);
        // The upload's data is the track id used for the detail queries.
        String track = upload.await().value.data;

        // fixes until a 5 s batch has gone out over MQTT (the service connects on its own time)
        List<LocationDetail> points = null;
        // Up to 40 passes of 500 ms, about 20 s; each pass sends a fresh fix and queries again,
        // stopping once any point has come back.
        for (int i = 0; i < 40 && (points == null || points.isEmpty()); i++) {
            fix(26.650, 106.630, System.currentTimeMillis());
            Thread.sleep(500);
            StandIn.Result<List<LocationDetail>> detail = new StandIn.Result<>();
            new TrackDetailModel(app).queryLocations(track, detail);
            points = detail.await().value;
        }
        assertTrue(points.size() > 0);
        // The first point returned must carry the latitude that was sent, within 1e-6.
        assertEquals(26.650, points.get(0).getLatLng().latitude, 1e-6);
    }
}
