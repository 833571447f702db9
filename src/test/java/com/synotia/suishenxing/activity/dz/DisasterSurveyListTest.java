/*
 * Saves one survey named X村滑坡 through DisasterSurveyModel, then searches the list through
 * DisasterSurveyModel2 with two name fragments. 滑坡 is part of the saved name and must find it
 * first, while 泥石流 must find nothing.
 */
package com.synotia.suishenxing.activity.dz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyDTO;
import com.synotia.suishenxing.beans.dz.DzDisasterSurveyQO;
import com.synotia.suishenxing.mvp.model.DisasterSurveyModel;
import com.synotia.suishenxing.mvp.model.DisasterSurveyModel2;
import com.welbefen.lib.rx.Pager;

import backend.BackendServer;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A saved survey is found by the list's name search, and a name it lacks finds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DisasterSurveyListTest {
    /**
     * Started once for the class and shared by its test.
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
    public void searchByName() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        DzDisasterSurveyDTO survey = new DzDisasterSurveyDTO();
        survey.setFidldNo("S-2");
        survey.setName("X村滑坡");
        StandIn.Result<Map<String, Object>> saved = new StandIn.Result<>();
        new DisasterSurveyModel(RuntimeEnvironment.getApplication()).submitSurvey(survey, saved);
        saved.await();
        assertNull(saved.error);

        DisasterSurveyModel2 list = new DisasterSurveyModel2(RuntimeEnvironment.getApplication());
        DzDisasterSurveyQO query = new DzDisasterSurveyQO();
        // 滑坡 is only the end of the saved name X村滑坡, so this checks a partial match and not an
        // equal one.
        query.setName("滑坡");
        StandIn.Result<Pager<DzDisasterSurveyDTO>> found = new StandIn.Result<>();
        list.fetchSurveyPage(query, found);
        found.await();
        // Only the first row is checked, so other saved surveys that also match 滑坡 would not fail
        // the test as long as S-2 comes first.
        assertEquals("S-2", found.value.data.get(0).getFidldNo());
        query.setName("泥石流");
        // The same query object is reused with only its name changed, and the second request gets
        // a Result of its own.
        StandIn.Result<Pager<DzDisasterSurveyDTO>> none = new StandIn.Result<>();
        list.fetchSurveyPage(query, none);
        none.await();
        assertEquals(0, none.value.data.size());
    }
}
