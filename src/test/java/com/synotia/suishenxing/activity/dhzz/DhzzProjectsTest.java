/*
 * Tests the project screen DhzzMainActivity against a class-wide BackendServer and provides
 * helpers that other test classes use to reach a list's first row. firstRow waits for an adapter
 * to fill, then lays the list out at 1080×1920 so its children exist. openFirstRow builds a form
 * list scoped to a project, clicks that row and waits for the editor intent. The tests check that
 * a tapped project opens a 13-entry form menu whose first entry starts the C1 list. They check the
 * layout span count under a German locale, and that a project created in the add dialog appears as
 * an extra row.
 */
package com.synotia.suishenxing.activity.dhzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kw.forminput.view.FormInputField;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.beans.dhzz.DhzzProjectDTO;
import com.synotia.suishenxing.fragment.DhzzWorkbenchFragment;
import com.synotia.suishenxing.mvp.model.DhzzProjectModel;

import backend.BackendServer;

import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * The project list shows the projects on the server and, at once, a project created on
 * the screen, also where numbers are written with a decimal comma; a project's form menu (the
 * dhzz_menu.json asset) opens that project's C1 list.
 */
@RunWith(RobolectricTestRunner.class)
public class DhzzProjectsTest {
    /**
     * Shared by all tests in the class and assigned only in startServer.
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

    /** Waits for the list to fill, then lays it out so its rows can be clicked. */
    static View firstRow(RecyclerView list) throws InterruptedException {
        for (int i = 0; i < 400 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    /** Opens a form list scoped to the project, taps its first row and returns the editor it starts. */
    static Intent openFirstRow(Class<? extends AppCompatActivity> listType, String projectId) throws InterruptedException {
        DhzzProjectDTO project = new DhzzProjectDTO();
        project.setMapid(projectId);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), listType).putExtra("KEY_CONTENT", project);
        AppCompatActivity host = Robolectric.buildActivity(listType, open).setup().get();
        Fragment list = host.getSupportFragmentManager().getFragments().get(0);
        firstRow((RecyclerView) list.getView().findViewById(R.id.swipe_target)).performClick();
        for (int i = 0; i < 400 && shadowOf(host).peekNextStartedActivity() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void projectOpensItsFormMenu() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        DhzzProjectDTO project = new DhzzProjectDTO();
        project.setMapid("P-63");
        project.setProjectName("示范调查项目");
        StandIn.Result<DhzzProjectDTO> saved = new StandIn.Result<>();
        // Saving the project first means the list has at least one row to tap.
        new DhzzProjectModel(RuntimeEnvironment.getApplication()).requestSave(project, saved);
        saved.await();
        assertNull(saved.error);

        DhzzMainActivity main = Robolectric.buildActivity(DhzzMainActivity.class).setup().get();
        RecyclerView projects = main.findViewById(R.id.swipe_target);
        firstRow(projects).performClick();
        // Lets the tap's fragment transaction commit, so the menu can be found by its simple class
        // name tag.
        shadowOf(Looper.getMainLooper()).idle();
        DhzzWorkbenchFragment menu = (DhzzWorkbenchFragment) main.getSupportFragmentManager()
                .findFragmentByTag(DhzzWorkbenchFragment.class.getSimpleName());
        RecyclerView forms = menu.getView().findViewById(R.id.recyclerView);
        // The menu holds 13 form entries.
        assertEquals(13, forms.getAdapter().getItemCount());
        // The first menu entry opens the C1 list for the tapped project.
        firstRow(forms).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DhzzC1ListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("P-63", ((DhzzProjectDTO) next.getSerializableExtra("KEY_CONTENT")).getMapid());
    }

    @Test
    public void projectListOpensWhereNumbersTakeADecimalComma() {
        Locale before = Locale.getDefault();
        // Locale.GERMANY writes decimals with a comma. The default is restored in finally, so
        // later tests run under the original locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            // The screen must build under this locale and lay the projects out in a single column.
            assertEquals(1, ((GridLayoutManager) ((RecyclerView) Robolectric.buildActivity(DhzzMainActivity.class)
                    .setup().get().findViewById(R.id.swipe_target)).getLayoutManager()).getSpanCount());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void createdProjectIsListedAtOnce() throws Exception {
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        DhzzMainActivity main = Robolectric.buildActivity(DhzzMainActivity.class).setup().get();
        RecyclerView projects = main.findViewById(R.id.swipe_target);
        // A fixed wait of about 1 s, not a conditional one, because the project list may still be
        // empty at this point.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        projects.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        projects.layout(0, 0, 1080, 1920);
        // Counts laid-out children, not adapter items. The later shown + 1 check holds only while
        // every row fits in 1920 px.
        int shown = projects.getChildCount();

        main.onOptionsItemSelected(new RoboMenuItem(R.id.id_menu_add));
        Dialog creator = ShadowDialog.getLatestDialog();
        ((FormInputField) creator.findViewById(R.id.projectName)).setText("白云山滑坡详查项目");
        creator.findViewById(R.id.btnOk).performClick();
        // Waits at most about 10 s for the dialog to close after btnOk.
        for (int i = 0; i < 400 && creator.isShowing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Only its layout pass is needed here, to bind the new row.
        firstRow(projects);
        assertEquals(shown + 1, projects.getChildCount());
        // The new project is expected as the last row, right after the rows counted before.
        View row = projects.getChildAt(shown);
        assertEquals("白云山滑坡详查项目", ((TextView) row.findViewById(R.id.projectName)).getText().toString());
    }
}
