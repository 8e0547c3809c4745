/*
 * Robolectric tests for the screens that settings rows open. They cover AboutActivity's version
 * text and its privacy link into CommonWebViewActivity, and the debug TestActivity, whose buttons
 * each show a dialog fragment. They also cover ViewPhotoActivity deleting the shown photo from
 * FeedbackManager's URI list after confirmation, and WebImageView keeping its placeholder when a
 * synchronous load on a worker thread does not produce an image. Each test builds its own activity
 * and idles the main looper after clicks, so posted work such as fragment transactions has run
 * before the asserts.
 */
package me.garsavio.Pedometer.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import me.garsavio.Assistant.activity.CommonWebViewActivity;
import me.garsavio.Pedometer.Feedback.FeedbackManager;
import me.garsavio.Pedometer.Function.Dialog.GainMedalDialog;
import me.garsavio.Pedometer.Function.Dialog.MissionCompleteDialog;
import me.garsavio.Pedometer.Function.Dialog.PedometerNewRecordDialog;
import me.garsavio.Pedometer.Function.Dialog.ShareSuccesDialog;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.Widget.WebImageView;
import me.garsavio.Pedometer.registration.RegisterDialog;

/**
 * The screens the settings rows open: about, the debug screen with its dialogs, the photo viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void aboutShowsVersionAndOpensThePrivacyPage() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        // The version label is checked against a fixed string.
        assertEquals("1.4.0", ((TextView) about.findViewById(R.id.about_tv_version)).getText().toString());

        about.findViewById(R.id.protocol).performClick();
        // getNextStartedActivity returns the intent recorded by the click.
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("file:///android_asset/user_privacy_agreement.html", next.getStringExtra("url"));
        // Building the web page from that same intent checks the title it shows.
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, next).setup().get();
        assertEquals("隐私政策", page.getTitle().toString());
    }

    @Test
    public void debugScreenOpensEachDialog() {
        TestActivity debug = Robolectric.setupActivity(TestActivity.class);
        // The two arrays are paired by index: each button must show the dialog class at the same
        // position.
        int[] buttons = {R.id.register, R.id.medal, R.id.completion, R.id.share_success, R.id.new_record};
        Class<?>[] dialogs = {RegisterDialog.class, GainMedalDialog.class, MissionCompleteDialog.class,
                ShareSuccesDialog.class, PedometerNewRecordDialog.class};
        for (int i = 0; i < buttons.length; i++) {
            debug.findViewById(buttons[i]).performClick();
            // The click only schedules the fragment transaction; idling commits it.
            shadowOf(Looper.getMainLooper()).idle();
            List<Fragment> shown = debug.getSupportFragmentManager().getFragments();
            // The dialog just added is the last fragment in the list.
            DialogFragment dialog = (DialogFragment) shown.get(shown.size() - 1);
            assertEquals(dialogs[i], dialog.getClass());
            assertTrue(dialog.getDialog().isShowing());
            // Dismissing keeps the next button's dialog as the last fragment.
            dialog.dismiss();
        }
    }

    @Test
    public void photoViewerDeletesThePhotoShownAfterConfirming() {
        FeedbackManager manager = FeedbackManager.getInstance();
        manager.getUris().add(Uri.parse("file:///a.jpg"));
        manager.getUris().add(Uri.parse("file:///b.jpg"));
        ActivityController<ViewPhotoActivity> controller =
                Robolectric.buildActivity(ViewPhotoActivity.class, new Intent().putExtra("f0", 1)).setup();
        ViewPhotoActivity viewer = controller.get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp_content);
        assertEquals(1, pager.getCurrentItem());

        // This action bar button asks for confirmation before deleting anything.
        viewer.findViewById(R.id.action_bar_button_img_navi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, manager.getUris().size());
        assertEquals("file:///a.jpg", manager.getUris().get(0).toString());
        // The pager's adapter reflects the shorter list.
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void aSyncImageLoadOnAWorkerShowsThePlaceholder() throws Exception {
        final Activity activity = Robolectric.setupActivity(Activity.class);
        final WebImageView image = new WebImageView(activity);
        activity.setContentView(image);
        image.setPlaceholderResId(R.drawable.calories_food_red);
        // Lets the view finish any work it posted after the placeholder was set.
        shadowOf(Looper.getMainLooper()).idle();

        // A one-element array lets the lambda below report an exception back to the test thread.
        final Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(() -> image.loadImageSync("file:///none.png", activity, true));
        // Any exception that escapes the worker is caught here instead of killing the test
        // silently.
        worker.setUncaughtExceptionHandler((thread, e) -> failure[0] = e);
        worker.start();
        worker.join();
        // Runs anything the worker posted to the main thread before the image is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(failure[0]);
        // The drawable shown is still the placeholder resource.
        assertEquals(R.drawable.calories_food_red, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
