package com.synotia.suishenxing.activity.dz;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.beans.MenuEditState;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.mvp.model.DisasterSurveyModel;
import com.welbefen.lib.rx.BaseResult;

import backend.BackendServer;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 56: the survey editor's save, publish and delete, as DisasterSurveyModel sends them to the
 * stand-in server for the editor's presenter.
 */
@RunWith(RobolectricTestRunner.class)
public class DisasterSurveyModelTest {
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
    public void savePublishAndDeleteASurvey() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        DisasterSurveyModel model = new DisasterSurveyModel(RuntimeEnvironment.getApplication());
        DzDisasterSurveyDTO survey = new DzDisasterSurveyDTO();
        survey.setFidldNo("S-1");
        survey.setName("X村滑坡");

        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        model.submitSurvey(survey, saved);
        saved.await();
        assertNull(saved.error);

        StandIn.Result<BaseResult<String>> published = new StandIn.Result<>();
        model.submitSurveyId("S-1", published);
        published.await();
        assertNull(published.error);
        StandIn.Result<MenuEditState> state = new StandIn.Result<>();
        model.fetchSurveyState("S-1", state);
        state.await();
        assertFalse(state.value.canPublish);
        assertTrue(state.value.canCancel);

        StandIn.Result<BaseResult<String>> deleted = new StandIn.Result<>();
        model.fetchSurveyText("S-1", deleted);
        deleted.await();
        assertNull(deleted.error);
        StandIn.Result<MenuEditState> gone = new StandIn.Result<>();
        model.fetchSurveyState("S-1", gone);
        gone.await();
        // the editor asks the state of unsaved surveys too, so a missing one still answers
        assertFalse(gone.value.canDownload);
    }
}
