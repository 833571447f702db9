/*
 * Four Robolectric tests of the map search. The first submits a query on the input tips screen and
 * reads the result code and extra back from its shadow. The second parses an account from JSON and
 * checks which map layers it may use. The last two share one pattern: start a BackendServer, point
 * the app at it, log in, run the check, and stop the server in a finally block. One test fetches
 * points by name through the model, and the other opens the resource survey screen and waits for
 * its rows to arrive.
 */
package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.kw.forminput.view.FormInputField;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.beans.Account;
import com.synotia.suishenxing.beans.MapPointInfo;
import com.synotia.suishenxing.beans.MapType;
import com.synotia.suishenxing.mvp.model.MapPointModel;

import backend.BackendServer;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The map search hands a submitted keyword back to the home tab (code 103), which finds
 * the hidden point of that number, and a resource survey point opens with its detail row and the
 * card of its kind (a well).
 */
@RunWith(RobolectricTestRunner.class)
public class MapSearchTest {

    @Test
    public void submittedKeywordIsReturned() {
        // setup() runs the activity through create, start and resume, so its views exist before
        // the query is set.
        InputTipsActivity tips = Robolectric.buildActivity(InputTipsActivity.class).setup().get();

        ((SearchView) tips.findViewById(R.id.keyWord)).setQuery("天河", true);

        // Passing true to setQuery submits the query, and the code and intent the screen set as
        // its result are read from the shadow.
        assertEquals(MainActivity.RESULT_CODE_KEYWORD, shadowOf(tips).getResultCode());
        assertEquals("天河", shadowOf(tips).getResultIntent().getStringExtra("KeyWord"));
    }

    /** The layer list offers an account holding only the lakes (湖泊) permit that layer alone, not the land-use control map. */
    @Test
    public void layerListOffersOnlyThePermittedLayers() {
        // Only the authorities and the token are present in the JSON, so "HB" is the account's
        // single authority.
        Account account = new Gson().fromJson("{\"authorities\":[\"HB\"],\"token\":{\"accessToken\":\"t\"}}", Account.class);

        // The result must be exactly a one-element list holding HB; any other permitted type, such
        // as the land-use control map, fails the equality.
        assertEquals(Collections.singletonList(MapType.HB), MapType.getAllPermitTypes(account));
    }

    @Test
    public void keywordFindsTheHiddenPointOfThatNumber() throws Exception {
        BackendServer server = StandIn.startServer();
        try {
            StandIn.pointAppAt(server);
            StandIn.login(server, "admin", "123456");
            // Result receives the model's callback; await blocks until the answer arrives and
            // returns the same object, so found.value is filled for the next assertion.
            StandIn.Result<List<MapPointInfo>> found = new StandIn.Result<>();
            new MapPointModel(RuntimeEnvironment.getApplication()).fetchPointsByName("H001", found);

            assertEquals(1, found.await().value.size());
            assertEquals("瑞宝村后山崩塌", found.value.get(0).name);
        } finally {
            server.stop();
        }
    }

    @Test
    public void resourcePointShowsDetailAndWellCard() throws Exception {
        BackendServer server = StandIn.startServer();
        try {
            StandIn.pointAppAt(server);
            StandIn.login(server, "admin", "123456");
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            // open only starts an intent from host. The screen is then built from that intent, so
            // the "DC001" it carries reaches it.
            ResourceSurveyPointsActivity.open(host, "DC001");
            ResourceSurveyPointsActivity screen = Robolectric.buildActivity(ResourceSurveyPointsActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            RecyclerView rows = screen.findViewById(R.id.swipe_target);
            // Polls at most 200 times, 25 ms apart (about 5 s in all). Each pass idles the main
            // looper so posted callbacks can fill the adapter, and the loop stops once any row
            // exists.
            for (int i = 0; i < 200 && rows.getAdapter().getItemCount() == 0; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A RecyclerView creates child views only on layout; the 20000 px height leaves room
            // for both rows, so getChildAt(1) is not null.
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 20000);

            assertEquals(2, rows.getAdapter().getItemCount());
            assertEquals("机民井调查点", ((FormInputField) rows.getChildAt(0).findViewById(R.id.swbaa)).getText());
            assertEquals("民井", ((FormInputField) rows.getChildAt(1).findViewById(R.id.dc_cg_well_swccf)).getText());
        } finally {
            // Stopping the server in finally means a failed assertion doesn't leave it running for
            // the next test.
            server.stop();
        }
    }
}
