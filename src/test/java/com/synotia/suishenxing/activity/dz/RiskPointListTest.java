/*
 * Robolectric tests of the risk point list and its editor, run against one server for the class.
 * The first test saves point R-1 through the model, publishes it through the editor and checks
 * through a direct query that it now has a submit time, then deletes it the same way and checks
 * that the query comes back empty. The second test destroys the list right after setup and
 * collects RxJava's undeliverable errors, expecting none. confirmInEditor drives each editor
 * action from the list row through to the toast.
 */
package com.synotia.suishenxing.activity.dz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.activity.dz.risk.RiskDetailActivity;
import com.synotia.suishenxing.activity.dz.risk.RiskDetailListActivity;
import com.synotia.suishenxing.beans.dz.risk.RiskPointDTO;
import com.synotia.suishenxing.beans.dz.risk.RiskPointQO;
import com.synotia.suishenxing.mvp.model.RiskPointModel;
import com.synotia.suishenxing.mvp.model.RiskPointModel2;
import com.welbefen.lib.rx.Pager;

import backend.BackendServer;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A risk point saved by the editor's model is listed; opened from the list, the
 * editor's 发布 publishes it and its 删除 deletes it, each closing the editor with the server's
 * answer. A list left while its first page loads hears nothing of that page.
 */
@RunWith(RobolectricTestRunner.class)
public class RiskPointListTest {
    /**
     * Shared by both tests; there is no per-test setup, so each test points the app at it and logs
     * in for itself.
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

    @Test
    public void editorPublishesThenDeletesTheListedPoint() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        RiskPointDTO point = new RiskPointDTO();
        point.setFidldno("R-1");
        point.setName("Z村边坡");
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        new RiskPointModel(RuntimeEnvironment.getApplication()).savePoint(point, saved);
        // The save must succeed, since the editor steps below open the point from the list's first
        // row.
        assertNull(saved.await().error);

        confirmInEditor(R.id.id_publish);
        List<RiskPointDTO> listed = listed();
        assertEquals("R-1", listed.get(0).getFidldno());
        // The submit time being set is how publishing shows in the queried data.
        assertNotNull(listed.get(0).getSubmitTime());

        confirmInEditor(R.id.id_delete);
        // After the delete, the query page holds no points at all.
        assertTrue(listed().isEmpty());
    }

    @Test
    public void listLeftWhileItsFirstPageLoadsGetsNoCallback() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        List<Throwable> errors = new ArrayList<>();
        // Routes errors that RxJava cannot deliver, such as a response arriving after its
        // subscriber was disposed, into this list instead of the default handling, so the test can
        // assert on them.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            ActivityController<RiskDetailListActivity> list = Robolectric.buildActivity(RiskDetailListActivity.class).setup();
            // The list is torn down straight after setup, before the response to its first page
            // request can arrive.
            list.pause().stop().destroy();
            // 40 rounds of 25 ms give about 1 s for the request to return and for any callback to
            // run on the main looper.
            for (int i = 0; i < 40; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Comparing with an empty list, rather than checking isEmpty, puts any collected
            // errors into the failure message.
            assertEquals(new ArrayList<>(), errors);
        } finally {
            // Reset in finally so the collecting handler does not stay installed for other tests
            // in the same JVM.
            RxJavaPlugins.reset();
        }
    }

    /** Opens the list's first point in the editor, picks the menu item and confirms its dialog. */
    private static void confirmInEditor(int item) throws InterruptedException {
        // A fresh list is built on each call, so its first row reflects the server after the
        // previous action.
        Activity list = Robolectric.buildActivity(RiskDetailListActivity.class).setup().get();
        PointRecordsTest.firstRow(list.findViewById(R.id.swipe_target)).performClick();
        Intent open = PointRecordsTest.nextStarted(list);
        Activity editor = Robolectric.buildActivity(RiskDetailActivity.class, open).setup().get();
        // Clears earlier toasts, so the toast checked at the end is the one from this action.
        ShadowToast.reset();
        shadowOf(editor).clickMenuItem(item);
        // The latest dialog is the confirmation that the menu item opened; its OK button starts
        // the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // Waits up to 400 × 25 ms, about 10 s, for the editor to finish once the server has
        // answered.
        for (int i = 0; i < 400 && !editor.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(editor.isFinishing());
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
    }

    private static List<RiskPointDTO> listed() throws InterruptedException {
        StandIn.Result<Pager<RiskPointDTO>> page = new StandIn.Result<>();
        // Queries through the model with an empty query object, independent of any screen, and
        // returns the points of the resulting page.
        new RiskPointModel2(RuntimeEnvironment.getApplication()).queryPoints(new RiskPointQO(), page);
        return page.await().value.data;
    }
}
