/*
 * setUp starts the server and logs in. It uploads layers for H001 (two layers, 0–2.5 m and 2.5–6
 * m) and H002 (one layer, 0–4 m) through SuishenxingApi, and builds a bare host activity; tearDown
 * stops the server after each test. Some tests first re-upload layers, or DPT or SPT rows, for a
 * hole, then open the histogram or profile screen from the intent its start helper fires on the
 * host. rowsOnceLoaded waits for the asynchronous load. Tests that need bound views measure and
 * lay out the list by hand before searching its view tree with dptIcons or showsText. The export
 * tests follow the menu, the dialog and the browser intent to the files written.
 */
package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.utils.SettingsStore;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.StandIn;
import com.synotia.suishenxing.beans.HoleHistogramInfo;
import com.synotia.suishenxing.beans.HoleLayerInfo;
import com.synotia.suishenxing.conf.SuishenxingApi;
import com.welbefen.lib.rx.http.ApiServiceFactory;

import backend.BackendServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Pattern;

import me.drakeet.multitype.MultiTypeAdapter;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The column charts drawn from the server's layers of P001's holes: one hole's histogram and the
 * profile of several holes side by side.
 */
@RunWith(RobolectricTestRunner.class)
public class HoleChartsTest {
    /**
     * Both fields are fresh for each test: setUp creates them and tearDown stops the server.
     */
    private BackendServer server;
    private AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startServer();
        StandIn.pointAppAt(server);
        StandIn.login(server, "admin", "123456");
        // the layers as the layer list's sync uploads them
        syncLayers("H001", "[{\"layerId\":1,\"layerDepthTop\":0,\"layerDepth\":2.5,\"layerThick\":2.5,\"soilName\":\"素填土\"},"
                + "{\"layerId\":2,\"layerDepthTop\":2.5,\"layerDepth\":6,\"layerThick\":3.5,\"soilName\":\"红黏土\"}]");
        syncLayers("H002", "[{\"layerId\":1,\"layerDepthTop\":0,\"layerDepth\":4,\"layerThick\":4,\"soilName\":\"素填土\"}]");
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * blockingFirst waits for the server's answer, so the layers are stored before any screen
     * loads them.
     */
    private static void syncLayers(String holeId, String layers) {
        ApiServiceFactory.INSTANCE.create(RuntimeEnvironment.getApplication(), "https://api.example/", SuishenxingApi.class)
                .syncHoleLayerAdd(holeId, RequestBody.create(MediaType.get("application/json; charset=utf-8"), layers))
                .blockingFirst();
    }

    /**
     * Polls up to 200 × 25 ms, about 5 s, idling the main looper so the load's results reach the
     * adapter, which may still be null early on. It returns the items even on timeout and leaves
     * the count assertions to report the failure.
     */
    private static List<?> rowsOnceLoaded(RecyclerView rows, int least) throws InterruptedException {
        for (int i = 0; i < 200 && (rows.getAdapter() == null || rows.getAdapter().getItemCount() < least); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((MultiTypeAdapter) rows.getAdapter()).getItems();
    }

    /**
     * Matches on the simple class name, so LayerItem is counted by its name string alone.
     */
    private static long count(List<?> items, String simpleName) {
        return items.stream().filter(o -> o.getClass().getSimpleName().equals(simpleName)).count();
    }

    @Test
    public void histogramShowsTheHolesLayers() throws Exception {
        HoleHistogramActivity.startQlcWeb(host, "P001", "H001");
        HoleHistogramActivity chart = Robolectric.buildActivity(HoleHistogramActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        RecyclerView rows = chart.findViewById(R.id.swipe_target);
        // 4 = the hole's info row, the column header and H001's two layers.
        List<?> items = rowsOnceLoaded(rows, 4);

        // the hole's info, the column header, then its layers
        assertEquals(4, items.size());
        assertEquals("红黏土", ((HoleLayerInfo) items.get(3)).getSoilName());
        // the soil name picks the layer's pattern from the asset table
        rows.measure(0, 0);
        // measure(0, 0) passes unspecified specs and layout gives 1000×4000 px, so the
        // RecyclerView binds view holders. findViewHolderForAdapterPosition finds only rows that
        // have been laid out.
        rows.layout(0, 0, 1000, 4000);
        assertNotNull(rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.img).getBackground());
        // a layer without a code shows an empty code cell
        assertEquals("", ((TextView) rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.code)).getText().toString());
    }

    @Test
    public void histogramLeavesOutALayerTheListDeleted() throws Exception {
        // the layer list's 删除 of a synced layer marks it status 1, and its sync uploads it so
        syncLayers("H001", "[{\"layerId\":1,\"layerDepthTop\":0,\"layerDepth\":2.5,\"layerThick\":2.5,\"soilName\":\"素填土\"},"
                + "{\"layerId\":2,\"layerDepthTop\":2.5,\"layerDepth\":6,\"layerThick\":3.5,\"soilName\":\"红黏土\",\"status\":1}]");
        // With layer 2 marked status 1, only the info row, the header and layer 1 remain: 3 rows,
        // the last one 素填土.
        HoleHistogramActivity.startQlcWeb(host, "P001", "H001");
        HoleHistogramActivity chart = Robolectric.buildActivity(HoleHistogramActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        List<?> items = rowsOnceLoaded(chart.findViewById(R.id.swipe_target), 3);

        assertEquals(3, items.size());
        assertEquals("素填土", ((HoleLayerInfo) items.get(2)).getSoilName());
    }

    @Test
    public void histogramSavesItsPagesFromTheSvgTemplate() throws Exception {
        HoleHistogramActivity.startQlcWeb(host, "P001", "H001");
        HoleHistogramActivity chart = Robolectric.buildActivity(HoleHistogramActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        rowsOnceLoaded(chart.findViewById(R.id.swipe_target), 4);

        // The menu item opens a confirm dialog whose OK starts the export. The browser intent
        // arrives asynchronously, hence the polling for a started activity.
        shadowOf(chart).clickMenuItem(R.id.id_other_viewer);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Intent browser = null;
        for (int i = 0; i < 200 && (browser = shadowOf(chart).getNextStartedActivity()) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the browser opens the html holding every svg page, each filled from templete.svg
        File html = new File(Uri.parse(browser.getDataString()).getPath());
        // The intent's data is a file URI, so its path names the html on disk.
        String text = new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("<svg") && text.contains("红黏土"));
        // Exactly one .svg in the html's folder has _第1页_ in its name, so page one was written
        // once.
        assertEquals(1, html.getParentFile().list((d, n) -> n.endsWith(".svg") && n.contains("_第1页_")).length);
    }

    @Test
    public void profileDrawsOneColumnPerSelectedHole() throws Exception {
        // Two holes are passed, so two HoleHistogramInfo columns are expected, and 2 + 1 layers
        // give 3 LayerItems.
        HoleProfileActivity.start(host, "H001", "H002");
        HoleProfileActivity profile = Robolectric.buildActivity(HoleProfileActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        List<?> items = rowsOnceLoaded(profile.findViewById(R.id.recyclerView), 2);

        assertEquals(2, count(items, HoleHistogramInfo.class.getSimpleName()));
        assertEquals(3, count(items, "LayerItem"));
    }

    @Test
    public void profileDrawsALayerWithoutThickness() throws Exception {
        // a layer appended with its top alone has no bottom, so no thickness
        syncLayers("H002", "[{\"layerId\":1,\"layerDepthTop\":0,\"soilName\":\"素填土\"}]");
        // H002's only layer now lacks layerDepth and layerThick, yet it must still be drawn, which
        // keeps the LayerItem count at 3.
        HoleProfileActivity.start(host, "H001", "H002");
        HoleProfileActivity profile = Robolectric.buildActivity(HoleProfileActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        List<?> items = rowsOnceLoaded(profile.findViewById(R.id.recyclerView), 2);

        assertEquals(3, count(items, "LayerItem"));
    }

    @Test
    public void profileDrawsADptIconOnlyInTheLayerOfItsDepth() throws Exception {
        // one DPT at 1.0–1.3 m: in ZK1's first layer (0–2.5 m), not in its second (2.5–6 m)
        ApiServiceFactory.INSTANCE.create(RuntimeEnvironment.getApplication(), "https://api.example/", SuishenxingApi.class)
                .syncHoleDpt("H001", RequestBody.create(MediaType.get("application/json; charset=utf-8"),
                        "[{\"mapid\":\"D1\",\"startDepth\":1.0,\"endDepth\":1.3,\"actHitNum\":5}]"))
                .blockingFirst();
        // Exactly one icon: 1.0–1.3 m lies inside 0–2.5 m and outside 2.5–6 m, so only H001's
        // first layer draws it.
        RecyclerView rows = laidOutProfile();
        assertEquals(1, dptIcons(rows));
    }

    /**
     * Opens the profile for H001 and H002 and waits for at least two items. It then measures with
     * unspecified specs and lays out 2000×6000 px so that every row's views are bound for the tree
     * searches.
     */
    private RecyclerView laidOutProfile() throws Exception {
        HoleProfileActivity.start(host, "H001", "H002");
        HoleProfileActivity profile = Robolectric.buildActivity(HoleProfileActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView rows = profile.findViewById(R.id.recyclerView);
        rowsOnceLoaded(rows, 2);
        rows.measure(0, 0);
        rows.layout(0, 0, 2000, 6000);
        return rows;
    }

    /**
     * Counts depth-first over the view tree. An ImageView with a drawable counts 1 only if that
     * drawable was created from ic_hole_histogram_dpt. A view with no drawable falls through to
     * the child loop, which yields 0 for anything that is not a ViewGroup.
     */
    private static int dptIcons(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == R.drawable.ic_hole_histogram_dpt ? 1 : 0;
        }
        int n = 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += dptIcons(((ViewGroup) view).getChildAt(i));
        }
        return n;
    }

    @Test
    public void profileShowsTheDetailsOfAnSptWithoutStartDepthNearItsLayerTop() throws Exception {
        // SPT details shown; one SPT with only its end depth, 0.05 m below the top of ZK1's second layer
        new SettingsStore(RuntimeEnvironment.getApplication()).setBoolean("SPT_DETAIL_VISIBLE", true);
        // The setting is written before the profile opens, so the screen reads it when it loads.
        // The SPT has no startDepth, and 2.55 lies 0.05 m below 2.5, the top of H001's second
        // layer.
        ApiServiceFactory.INSTANCE.create(RuntimeEnvironment.getApplication(), "https://api.example/", SuishenxingApi.class)
                .syncHoleSpt("H001", RequestBody.create(MediaType.get("application/json; charset=utf-8"),
                        "[{\"mapid\":\"S1\",\"endDepth\":2.55,\"actHitNum\":5}]"))
                .blockingFirst();
        RecyclerView rows = laidOutProfile();
        // The depth must appear as a TextView's exact full text, not as part of a longer string.
        assertTrue(showsText(rows, "2.55"));
    }

    /**
     * Searches depth-first and returns on the first TextView whose whole text equals the target.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void histogramFitsTheAutomaticScaleToTheDescriptions() throws Exception {
        // a 1 m layer with a six-line description over a 2 m layer: all descriptions fit one
        // segment, and 1:150 draws the 3 m hole closest to their height
        syncLayers("H001", "[{\"layerId\":1,\"layerDepthTop\":0,\"layerDepth\":1,\"layerThick\":1,\"soilName\":\"素填土\",\"layerDesc\":\""
                + "灰褐色，稍湿，松散，含碎石及植物根系。".repeat(6) + "\"},"
                + "{\"layerId\":2,\"layerDepthTop\":1,\"layerDepth\":3,\"layerThick\":2,\"soilName\":\"红黏土\"}]");
        // Layer 1 spans 1 m with the sentence repeated six times as its description, and layer 2
        // spans 1–3 m, so the hole is 3 m deep. At 1:150 that depth draws as 3000 mm / 150 = 20
        // mm.
        HoleHistogramActivity.startQlcWeb(host, "P001", "H001");
        HoleHistogramActivity chart = Robolectric.buildActivity(HoleHistogramActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        rowsOnceLoaded(chart.findViewById(R.id.swipe_target), 4);

        shadowOf(chart).clickMenuItem(R.id.id_other_viewer);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Intent browser = null;
        for (int i = 0; i < 200 && (browser = shadowOf(chart).getNextStartedActivity()) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String text = new String(Files.readAllBytes(new File(Uri.parse(browser.getDataString()).getPath()).toPath()), StandardCharsets.UTF_8);
        // The pattern needs an element with id="scale" whose text is exactly 1:150; [^>]* keeps
        // the match inside that element's own opening tag.
        assertTrue(Pattern.compile("id=\"scale\"[^>]*>1:150<").matcher(text).find());
    }
}
