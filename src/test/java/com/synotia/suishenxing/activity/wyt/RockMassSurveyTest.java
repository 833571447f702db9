/*
 * Checks a rock-mass survey's round trip through the StandIn BackendServer: RockMassSubmitModel
 * saves a record, RockMassModel's paged query returns it, and removing it by its Fidldno leaves
 * the next page empty. Each model call reports into a StandIn.Result that the test awaits before
 * reading its value or error, so the calls run strictly one after another.
 */
package com.synotia.suishenxing.activity.wyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.synotia.suishenxing.StandIn;
import com.welbefen.lib.rx.Pager;
import com.synotia.suishenxing.beans.wyt.MainRockMassDTO;
import com.synotia.suishenxing.beans.wyt.MainRockMassQO;
import com.synotia.suishenxing.mvp.model.RockMassModel;
import com.synotia.suishenxing.mvp.model.RockMassSubmitModel;
import com.welbefen.lib.rx.BaseResult;

import backend.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A rock-mass survey submitted by the editor's model is listed, and deleting it
 * empties the list.
 */
@RunWith(RobolectricTestRunner.class)
public class RockMassSurveyTest {
    /**
     * One server serves the whole class; it is started once before any test and stopped after all
     * of them.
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
    public void submitListAndDelete() throws Exception {
        // The app is aimed at the server and logged in before either model is built, so their
        // requests reach this server with a session.
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        RockMassSubmitModel editor = new RockMassSubmitModel(RuntimeEnvironment.getApplication());
        MainRockMassDTO survey = new MainRockMassDTO();
        survey.setFidldno("W-1");
        survey.setName("Y村危岩");
        StandIn.Result<MainRockMassDTO> saved = new StandIn.Result<>();
        editor.submitRockMass(survey, saved);
        saved.await();
        assertNull(saved.error);

        RockMassModel list = new RockMassModel(RuntimeEnvironment.getApplication());
        StandIn.Result<Pager<MainRockMassDTO>> page = new StandIn.Result<>();
        list.queryRockMass(new MainRockMassQO(), page);
        page.await();
        // Only one survey exists on the server, so the first row of the unfiltered page is the one
        // just saved.
        assertEquals("W-1", page.value.data.get(0).getFidldno());

        StandIn.Result<BaseResult<String>> deleted = new StandIn.Result<>();
        // Removal is keyed by the same Fidldno the survey was saved with.
        editor.removeRockMass("W-1", deleted);
        deleted.await();
        assertNull(deleted.error);
        StandIn.Result<Pager<MainRockMassDTO>> empty = new StandIn.Result<>();
        list.queryRockMass(new MainRockMassQO(), empty);
        empty.await();
        // After the only record is removed, an empty data list is expected, not a null one.
        assertEquals(0, empty.value.data.size());
    }
}
