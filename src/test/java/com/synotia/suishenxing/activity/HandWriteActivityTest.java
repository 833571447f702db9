/*
 * Each test launches a screen through its static launch helper from a bare host activity, takes
 * the intent from the host's shadow, builds the screen from it with Robolectric and drives it by
 * clicking menu items. Results are read back from the activity shadow's result code and intent,
 * decoded with the screen's own helpers. Saves finish asynchronously, so the checks poll: up to
 * 200 rounds of a 25 ms sleep plus a main-looper idle wait for the toast. Permissions are granted
 * on the application's shadow before the screen that needs them opens.
 */
package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.kw.forminput.ImageViewer2Activity;
import com.kw.forminput.ImageViewerActivity;
import com.kw.forminput.utils.ImagePickHelper;
import com.synotia.suishenxing.R;
import com.synotia.suishenxing.beans.layer.HolePhotoInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * A signature is drawn and applied: the PNG is written to the path the form gave and handed back.
 * The image viewers' edit hands back the image shown, and their download saves it into the app's
 * gallery folder (below Android 10, into Download/Images); their info panel shows the photo's time. A
 * gallery pick opens once storage is granted.
 */
@RunWith(RobolectricTestRunner.class)
public class HandWriteActivityTest {

    @Test
    public void drawnSignatureIsSavedAndReturned() {
        Activity form = Robolectric.buildActivity(Activity.class).setup().get();
        HandWriteActivity.startForSign(form, 7);
        Intent request = shadowOf(form).getNextStartedActivity();
        // The save path is read from the launching intent before the screen exists. The result
        // intent is later decoded with the same helper, so both must name one file.
        String path = HandWriteActivity.getSignFromIntent(request);
        HandWriteActivity sign = Robolectric.buildActivity(HandWriteActivity.class, request).setup().get();

        // Applying an empty pad must leave the screen open; if it finished here, the later result
        // checks would not cover a drawn signature.
        shadowOf(sign).clickMenuItem(R.id.id_apply);
        assertFalse("nothing signed yet", sign.isFinishing());

        View pad = sign.findViewById(R.id.handWriteView);
        long t = SystemClock.uptimeMillis();
        // One stroke: down at (10,10), a move to (60,40) 50 ms later, then up at 90 ms. All three
        // events share the down time t, so the pad sees one gesture.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 60, 40, 0));
        shadowOf(sign).clickMenuItem(R.id.id_apply);

        // A nonzero length shows the PNG was actually written to the path the form chose, not only
        // that a result was sent.
        assertTrue(new File(path).length() > 0);
        ShadowActivity shadow = shadowOf(sign);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(path, HandWriteActivity.getSignFromIntent(shadow.getResultIntent()));
    }

    /** After a delete, edit hands back the image shown, not the launch list's one at its place. */
    @Test
    public void imageViewerEditAfterADeleteReturnsTheShownImage() {
        FragmentActivity form = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Uri> photos = new ArrayList<>(Arrays.asList(Uri.parse("file:///photos/a.jpg"), Uri.parse("file:///photos/b.jpg")));
        ImageViewerActivity.launchSplicer(form, photos, "照片", 0, true, false, 3);
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();

        // Deleting at index 0 removes a.jpg, so b.jpg becomes the shown image. The launch list
        // still holds a.jpg at index 0, and edit must not return that one.
        shadowOf(viewer).clickMenuItem(R.id.id_delete);
        shadowOf(viewer).clickMenuItem(R.id.id_edit);

        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        // photos.get(1) is b.jpg, the image shown after the delete.
        assertEquals(photos.get(1), ImageViewerActivity.getUriFromIntent(shadowOf(viewer).getResultIntent()));
    }

    /**
     * Download with no save path given stores the image under DCIM/<package>, and the worker that
     * copies it ends with its toast.
     */
    @Test
    public void imageViewersSaveIntoTheAppsGalleryFolder() throws Exception {
        // Storage is granted up front so that download goes straight to saving instead of stopping
        // at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "core.png");
        // Three bytes are enough because the save copies the file, so its content need not be a
        // real image.
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        FragmentActivity form = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        ImageViewerActivity.launch(form, new ArrayList<>(Collections.singletonList(Uri.fromFile(image))), "照片", 0);
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        // The toast is cleared before each click so that the wait in assertSavedIntoTheAppsFolder
        // keys on this save's toast, not an earlier one.
        ShadowToast.reset();
        shadowOf(viewer).clickMenuItem(R.id.id_download);
        assertSavedIntoTheAppsFolder(ImageViewerActivity.class);

        // ImageViewer2Activity takes HolePhotoInfo items, so the same file is passed as the
        // photo's URL path.
        HolePhotoInfo photo = new HolePhotoInfo();
        photo.setUrl(image.getAbsolutePath());
        ImageViewer2Activity.launch(form, new ArrayList<>(Collections.singletonList(photo)), "照片", 0);
        ImageViewer2Activity viewer2 = Robolectric.buildActivity(ImageViewer2Activity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        ShadowToast.reset();
        shadowOf(viewer2).clickMenuItem(R.id.id_download);
        assertSavedIntoTheAppsFolder(ImageViewer2Activity.class);
    }

    /**
     * Below Android 10 download copies the image into Download/Images of the shared storage, and
     * puts no second copy into MediaStore.
     */
    @Test
    public void imageViewersSaveIntoDownloadImagesBelowAndroid10() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "core.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // The expected copy keeps the source's name, core.png, under Download/Images of external
        // storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/Images/core.png");
        FragmentActivity form = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageViewerActivity.launch(form, new ArrayList<>(Collections.singletonList(Uri.fromFile(image))), "照片", 0);
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        HolePhotoInfo photo = new HolePhotoInfo();
        photo.setUrl(image.getAbsolutePath());
        ImageViewer2Activity.launch(form, new ArrayList<>(Collections.singletonList(photo)), "照片", 0);
        ImageViewer2Activity viewer2 = Robolectric.buildActivity(ImageViewer2Activity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        // SDK_INT is forced to P (Android 9) through reflection and restored in finally, so the
        // lowered level never leaks into later tests.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            for (Activity each : Arrays.asList(viewer, viewer2)) {
                ShadowToast.reset();
                // The insert count is taken before the click; an equal count afterwards shows that
                // this path added no MediaStore row.
                int inserts = shadowOf(each.getContentResolver()).getInsertStatements().size();
                shadowOf(each).clickMenuItem(R.id.id_download);
                for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
                    Thread.sleep(25);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                // The toast carries the copy's full path, as the File's toString renders it.
                assertEquals("保存成功：" + saved, ShadowToast.getTextOfLatestToast());
                assertEquals(inserts, shadowOf(each.getContentResolver()).getInsertStatements().size());
                // delete proves the copy existed and also clears the path, so the second viewer's
                // save is checked against a fresh file. The class name labels which viewer failed.
                assertTrue(each.getClass().getSimpleName(), saved.delete());
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** The info panel shows an afternoon photo of late December in its own year, on the 24-hour clock. */
    @Test
    public void imageViewerInfoShowsTheCreateTimeAsTaken() {
        FragmentActivity form = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HolePhotoInfo photo = new HolePhotoInfo();
        photo.setUrl("/photos/a.jpg");
        // A date in the last days of December is where a week-based year would print the next
        // year, and hour 15 checks the 24-hour field. So the expected text keeps the input's year
        // and 15.
        photo.setCreateTime("2025-12-29 15:04:05");
        ImageViewer2Activity.launch(form, new ArrayList<>(Collections.singletonList(photo)), "照片", 0);
        ImageViewer2Activity viewer = Robolectric.buildActivity(ImageViewer2Activity.class, shadowOf(form).getNextStartedActivity()).setup().get();

        // The info menu item fills the panel's time view from the photo's createTime.
        shadowOf(viewer).clickMenuItem(R.id.id_info);

        assertEquals("时间：2025年12月29日 15时04分05秒", ((TextView) viewer.findViewById(R.id.time)).getText().toString());
    }

    /** A gallery pick's permission answer with the camera denied but storage granted opens the picker. */
    @Test
    public void galleryPickOpensWhenStorageIsGrantedAndCameraDenied() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        FragmentActivity form = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImagePickHelper picker = new ImagePickHelper(form);
        // With a null second argument and a limit of 3, the call requests permissions rather than
        // opening the picker at once, as getLastRequestedPermission then shows.
        picker.pickImages(ImagePickHelper.PickLocation.GALLERY, null, 3);
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        // The answer reuses the request's own code and permissions, so the helper treats it as its
        // reply. The first result is denied and the other two are granted.
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The gallery picker must still start even though one permission was denied.
        assertEquals(new ComponentName(form, MultiImageSelectorActivity.class), shadowOf(form).getNextStartedActivity().getComponent());
    }

    /**
     * Waits up to about 5 s for the save toast. It then requires that within about 1 s (40 × 25
     * ms) no live thread has a frame in a class whose name starts with the viewer's name plus "$",
     * meaning a nested or anonymous class of the viewer.
     */
    private static void assertSavedIntoTheAppsFolder(Class<?> viewer) throws InterruptedException {
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        boolean saving = true;
        for (int i = 0; i < 40 && saving; i++) {
            Thread.sleep(25);
            // Scans every thread's stack; a single matching frame means the worker is still
            // running and the loop continues.
            saving = Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                    .anyMatch(frame -> frame.getClassName().startsWith(viewer.getName() + "$")));
        }
        assertFalse("the save's worker ends", saving);
        // The last insert made is this save's, and its RELATIVE_PATH must be DCIM/ followed by the
        // package name.
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements();
        assertEquals("DCIM/" + RuntimeEnvironment.getApplication().getPackageName(),
                inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.RELATIVE_PATH));
    }
}
