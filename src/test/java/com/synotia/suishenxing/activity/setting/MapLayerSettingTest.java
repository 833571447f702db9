/*
 * Checks custom map layers made from GeoJSON files, with no server involved. Each test opens the
 * layer list, takes the editor intent from its add menu and builds the editor from it. The
 * file-picking result is fed back with receiveResult and saved with the save menu. The layer is
 * then checked in MyApplication.mapLayerSettingBox and, where the test needs it, in the copied
 * file on disk. The delete path runs the list's delete menu, a row click and the confirm dialog in
 * that order.
 */
package com.synotia.suishenxing.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.kw.forminput.view.FormInputField;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.activity.MyApplication;
import com.synotia.suishenxing.beans.MapLayerSetting;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A GeoJSON file imported in the layer editor is named and saved as a custom layer, listed
 * in the layer settings, and deleted there with its copied file; a file of a single feature is
 * imported as that feature; a second layer of a name already saved is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MapLayerSettingTest {

    @Test
    public void importedLayerIsNamedListedAndDeleted() throws Exception {
        // A FeatureCollection holding one Point feature, written to the app cache directory so a
        // file URI can point at it.
        File geojson = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wells.geojson");
        Files.write(geojson.toPath(), ("{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\","
                + "\"properties\":{\"名称\":\"水井1\"},\"geometry\":{\"type\":\"Point\",\"coordinates\":[106.63,26.65]}}]}")
                .getBytes(StandardCharsets.UTF_8));
        MapLayerSettingActivity list = Robolectric.buildActivity(MapLayerSettingActivity.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.id_menu_add);
        Intent toEditor = shadowOf(list).getNextStartedActivity();

        MapLayerSettingEditorActivity editor = Robolectric.buildActivity(MapLayerSettingEditorActivity.class, toEditor).setup().get();
        editor.findViewById(R.id.add_btn).performClick();
        // add_btn starts a chooser; receiveResult hands the file URI back as if the user had
        // picked it.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(geojson)));
        ((FormInputField) editor.findViewById(R.id.name)).setText("水井分布");
        shadowOf(editor).clickMenuItem(R.id.id_save);

        // The save is checked in the store directly: the first layer must carry the typed name.
        List<MapLayerSetting> saved = MyApplication.mapLayerSettingBox().getAll();
        assertEquals("水井分布", saved.get(0).getName());
        // The layer's path names a file that must exist now and must be removed along with the
        // layer.
        File copy = new File(saved.get(0).getPath());
        assertTrue(copy.exists());

        // Idling lets the list react to the editor's save before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.findViewById(R.id.swipe_target);
        // Laying the RecyclerView out at 1080 by 1920 makes it create its row views, so
        // getChildAt(0) has a row to click.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(1, rows.getAdapter().getItemCount());
        // The delete menu comes before the row's layoutLable click, and the confirm dialog's btnOk
        // ends the deletion.
        shadowOf(list).clickMenuItem(R.id.id_menu_delete);
        rows.getChildAt(0).findViewById(R.id.layoutLable).performClick();
        list.getConfirmDialog().findViewById(R.id.btnOk).performClick();

        // Both the stored layer and its copied file must be gone after the deletion.
        assertEquals(0, MyApplication.mapLayerSettingBox().count());
        assertFalse(copy.exists());
    }

    @Test
    public void singleFeatureFileIsImported() throws Exception {
        File geojson = new File(RuntimeEnvironment.getApplication().getCacheDir(), "well.geojson");
        // A bare Feature rather than a FeatureCollection, in the same cache directory.
        Files.write(geojson.toPath(), ("{\"type\":\"Feature\",\"properties\":{\"名称\":\"水井1\"},"
                + "\"geometry\":{\"type\":\"Point\",\"coordinates\":[106.63,26.65]}}").getBytes(StandardCharsets.UTF_8));
        MapLayerSettingActivity list = Robolectric.buildActivity(MapLayerSettingActivity.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.id_menu_add);
        MapLayerSettingEditorActivity editor = Robolectric.buildActivity(MapLayerSettingEditorActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.add_btn).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(geojson)));
        ((FormInputField) editor.findViewById(R.id.name)).setText("水井");
        shadowOf(editor).clickMenuItem(R.id.id_save);

        // Reads back the saved layer file; the feature's property value 水井1 must be in it, and the
        // file text is the failure message.
        String layer = new String(Files.readAllBytes(new File(MyApplication.mapLayerSettingBox().getAll().get(0).getPath()).toPath()),
                StandardCharsets.UTF_8);
        assertTrue(layer, layer.contains("水井1"));
    }

    @Test
    public void secondLayerOfTheSameNameIsRefused() {
        MapLayerSettingActivity list = Robolectric.buildActivity(MapLayerSettingActivity.class).setup().get();
        MapLayerSettingEditorActivity editor = null;
        // Two passes through add and save with the same name and no file picked; the second save
        // must be refused.
        for (int i = 0; i < 2; i++) {
            shadowOf(list).clickMenuItem(R.id.id_menu_add);
            Intent toEditor = shadowOf(list).getNextStartedActivity();
            editor = Robolectric.buildActivity(MapLayerSettingEditorActivity.class, toEditor).setup().get();
            ((FormInputField) editor.findViewById(R.id.name)).setText("水井分布");
            shadowOf(editor).clickMenuItem(R.id.id_save);
        }

        // The refusal shows this toast, keeps the second editor open and leaves a single stored
        // layer.
        assertEquals("存在相同的名称,保存失败", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(1, MyApplication.mapLayerSettingBox().count());
    }
}
