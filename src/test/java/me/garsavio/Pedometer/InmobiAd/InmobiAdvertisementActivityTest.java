/*
 * Starts the in-app ad page under Robolectric with the extras it reads: z5 for the link and z6 for
 * the title. With both present the title bar shows the title and the web view loads the link;
 * without the link the activity finishes during setup.
 */
package me.garsavio.Pedometer.InmobiAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import me.garsavio.Pedometer.PushTestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = PushTestApp.class)
public class InmobiAdvertisementActivityTest {

    @Test
    public void theAdPageOpensWithItsTitle() {
        // A local address, so loading the page needs no outside network.
        Intent intent = new Intent().putExtra("z5", "http://127.0.0.1/ad.html").putExtra("z6", "Ad");
        InmobiAdvertisementActivity activity = Robolectric.buildActivity(InmobiAdvertisementActivity.class, intent).setup().get();

        assertEquals("Ad", activity.getTitleBar().getTitle().toString());
        // The shadow records the last URL handed to the web view, without fetching it.
        assertEquals("http://127.0.0.1/ad.html", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void withoutItsLinkTheScreenCloses() {
        Intent intent = new Intent().putExtra("z6", "Ad");
        // isFinishing is true once finish() has run during setup.
        assertTrue(Robolectric.buildActivity(InmobiAdvertisementActivity.class, intent).setup().get().isFinishing());
    }
}
