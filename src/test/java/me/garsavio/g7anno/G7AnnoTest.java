/*
 * Checks G7Anno's processor lookup and two generated processors at work. adaptProcessor finds a
 * class's processor by walking up its superclasses and returns the same instance for a class and
 * for its subclass, or null if nothing in the chain has one. The processor bound to
 * NewsFavorComponent drives FavorBar's views. PedometerKarmaDialog closes through the click
 * handler its processor binds. A FragmentProcessor written by hand registers a local receiver for
 * a platform Fragment and forwards the actions it names.
 */
package me.garsavio.g7anno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.garsavio.Pedometer.Base.Web.NewsFavorComponent;
import me.garsavio.Pedometer.Karma.PedometerKarmaDialog;
import me.garsavio.Pedometer.R;
import me.garsavio.g7anno.processor.FragmentProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class G7AnnoTest {

    /** Has no processor of its own: NewsFavorComponent's serves it. */
    public static class FavorBar extends NewsFavorComponent {
        public FavorBar(Activity activity) {
            super(activity);
        }
    }

    @Test
    public void processorIsLookedUpByNameUpTheSuperclasses() {
        // The activity only gives FavorBar a context to inflate its views; setup runs the activity
        // up to resumed.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // FavorBar has no processor of its own, so the lookup climbs to NewsFavorComponent and
        // returns the very same instance.
        assertSame(G7Anno.adaptProcessor(NewsFavorComponent.class), G7Anno.adaptProcessor(FavorBar.class));
        assertEquals("NewsFavorComponent$$Processor", G7Anno.adaptProcessor(FavorBar.class).getClass().getSimpleName());
        // String has no processor anywhere up to Object, so the lookup gives null.
        assertNull(G7Anno.adaptProcessor(String.class));

        // The right-hand text button is bound through the parent's processor. Setting it makes the
        // share TextView visible and sets its text.
        FavorBar bar = new FavorBar(activity);
        bar.setTextRightBtn("share", android.R.drawable.ic_menu_share);
        TextView share = (TextView) bar.getCustomView().findViewById(R.id.favor_bar_textview_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        assertEquals("share", share.getText().toString());
    }

    @Test
    public void karmaDialogClosesOnTheClickItsProcessorBinds() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PedometerKarmaDialog dialog = new PedometerKarmaDialog();
        // show commits a fragment transaction. Idling the main looper runs that commit, so the
        // dialog exists and is showing.
        dialog.show(activity.getSupportFragmentManager(), "karma");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());

        // The processor bound this view's click to closing the dialog. After the looper runs the
        // dismissal, getDialog returns null.
        dialog.getDialog().findViewById(R.id.karma_tv_know).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog.getDialog());
    }

    @Test
    public void aRawPlatformFragmentProcessorAnswersTheFragmentsBroadcasts() {
        final List<String> received = new ArrayList<>();
        // Only the action list and the handler are supplied. Registering the receiver and
        // delivering broadcasts come from FragmentProcessor.
        FragmentProcessor processor = new FragmentProcessor() {
            @Override
            protected String[] getBroadcastActions(Fragment fragment) {
                return new String[] {"walk"};
            }

            @Override
            protected void onReceiveBroadcastInternal(Fragment fragment, Intent intent) {
                received.add(intent.getAction());
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so it belongs to the activity before the
        // receiver is created.
        activity.getFragmentManager().beginTransaction().add(fragment, "walk").commitNow();

        // Registers a receiver for each action getBroadcastActions returns, here only "walk".
        processor.createBroadcastReceiver(fragment);
        // sendBroadcastSync delivers before it returns, so no looper idle is needed before the
        // check.
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("walk"));
        // The handler must have run exactly once, with the "walk" action.
        assertEquals(Collections.singletonList("walk"), received);
    }
}
