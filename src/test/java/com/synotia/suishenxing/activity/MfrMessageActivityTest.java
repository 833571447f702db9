package com.synotia.suishenxing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.synotia.suishenxing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A push delivered through a vendor channel is handed to the screen, which shows its body;
 * a message without a body leaves the text shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MfrMessageActivityTest {

    @Test
    public void deliveredBodyIsShown() {
        MfrMessageActivity screen = Robolectric.buildActivity(MfrMessageActivity.class).setup().get();

        screen.onMessage(new Intent().putExtra("body", "{\"title\":\"巡查提醒\"}"));
        screen.onMessage(new Intent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("{\"title\":\"巡查提醒\"}", ((TextView) screen.findViewById(R.id.tv)).getText().toString());
    }
}
