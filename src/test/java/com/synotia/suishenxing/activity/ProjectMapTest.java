/*
 * Opens the investigation hub the way the workbench starts it, switches to its second tab and
 * inspects the ProjectMapFragment stored under the tag "项目地图". One test stores a project with
 * coordinates and polls the fragment's private marker map until its marker appears, keyed and
 * titled by project id. The other sets a state filter on the fragment's private query, opens the
 * search dialog from the options menu and checks that OK leaves the filter as it was. Fields are
 * read by name through ReflectionHelpers, so renaming them in the fragment breaks these tests.
 */
package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.Marker;
import com.flyco.tablayout.CommonTabLayout;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.ProjectInfo;
import com.synotia.suishenxing.beans.ProjectQuery;
import com.synotia.suishenxing.fragment.ProjectMapFragment;

import com.welbefen.lib.ui.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

/**
 * The hub's 项目地图 tab puts the stored projects on the map as markers.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectMapTest {

    /**
     * The map reads projects from the box, not from the hub's Intent, and the coordinates give the
     * project a place to put its marker.
     */
    @Test
    public void mapTabShowsStoredProjectsAsMarkers() throws Exception {
        ProjectInfo project = new ProjectInfo();
        project.setProjectId("P9");
        project.setProjectName("测试项目");
        project.setLongitude(106.63);
        project.setLatitude(26.65);
        MyApplication.projectInfoBox().put(project);
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        InvestigationActivity.start(main);
        // start only records an Intent on the plain Activity; building the hub from that Intent
        // gives it the same extras the app would.
        InvestigationActivity hub = Robolectric.buildActivity(InvestigationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // getTitleView(1) is the second tab's title text; its click listener is on an enclosing
        // view, so the loop climbs parents until it reaches one that has a listener.
        View tab = ((CommonTabLayout) hub.findViewById(R.id.commonTabLayout)).getTitleView(1);
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        tab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by the tab's title, so renaming the tab means changing this tag
        // too.
        Fragment map = hub.getSupportFragmentManager().findFragmentByTag("项目地图");
        assertTrue(map instanceof ProjectMapFragment);
        // the AMap SDK lists markers only through its (native) screen projection, so they are
        // read where the fragment keeps the ones it put on the map
        Map<String, Marker> markers = ReflectionHelpers.getField(map, "markerMap");
        // Markers arrive after the tab switch, so the loop waits up to about five seconds (200 ×
        // 25 ms) for the first; if none comes the size check fails with 0.
        for (int i = 0; i < 200 && markers.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, markers.size());
        // The marker is keyed by project id and titled with the id, not with the project name.
        assertEquals("P9", markers.get("P9").getTitle());
    }

    @Test
    public void searchOkKeepsTheStateFilterItWasOpenedWith() throws Exception {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        InvestigationActivity.start(main);
        InvestigationActivity hub = Robolectric.buildActivity(InvestigationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View tab = ((CommonTabLayout) hub.findViewById(R.id.commonTabLayout)).getTitleView(1);
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        tab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment map = hub.getSupportFragmentManager().findFragmentByTag("项目地图");
        // The test keeps a reference to the fragment's own query object, so the final assertion
        // reads the live filter rather than a copy.
        ProjectQuery query = ReflectionHelpers.getField(map, "projectQuery");
        // Wrapped in an ArrayList so that any code adding to or clearing the list does not throw,
        // as it would on the fixed-size result of Arrays.asList.
        query.setProjectStateList(new ArrayList<>(Arrays.asList("1")));

        // the search dialog reopened over a 进行中 filter, confirmed untouched
        map.onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_search));
        // The dialog that the search menu action just created is taken from the fragment's field
        // and confirmed without any change.
        CustomDialog dialog = ReflectionHelpers.getField(map, "searchDialog");
        dialog.findViewById(R.id.btnOk).performClick();

        // The filter holds only "1" before the dialog opens, and OK must leave exactly that.
        assertEquals(Arrays.asList("1"), query.getProjectStateList());
    }
}
