package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.kw.forminput.ImageViewerActivity;
import com.synotia.suishenxing.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A signature is drawn and applied: the PNG is written to the path the form gave and handed back.
 * The image viewer's edit hands back the image shown.
 */
@RunWith(RobolectricTestRunner.class)
public class HandWriteActivityTest {

    @Test
    public void drawnSignatureIsSavedAndReturned() {
        Activity form = Robolectric.buildActivity(Activity.class).setup().get();
        HandWriteActivity.startForSign(form, 7);
        Intent request = shadowOf(form).getNextStartedActivity();
        String path = HandWriteActivity.getSignFromIntent(request);
        HandWriteActivity sign = Robolectric.buildActivity(HandWriteActivity.class, request).setup().get();

        shadowOf(sign).clickMenuItem(R.id.id_apply);
        assertFalse("nothing signed yet", sign.isFinishing());

        View pad = sign.findViewById(R.id.handWriteView);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 60, 40, 0));
        shadowOf(sign).clickMenuItem(R.id.id_apply);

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

        shadowOf(viewer).clickMenuItem(R.id.id_delete);
        shadowOf(viewer).clickMenuItem(R.id.id_edit);

        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertEquals(photos.get(1), ImageViewerActivity.getUriFromIntent(shadowOf(viewer).getResultIntent()));
    }
}
