/*
 * Drives a Weibo share from start to post under Robolectric. Because no access token is kept at
 * the start, the share activity first sends the user to WeiboAuthActivity. The test builds each
 * activity the share starts from its intent, then hands that activity's result back to the share
 * with receiveResult. It then checks that the edited text is kept, that the over-long link is
 * shortened, and that the activity finishes with RESULT_OK once Weibo's answer arrives as a new
 * intent.
 */
package me.garsavio.weibohelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import me.garsavio.GarsavioDoctor.Utility.SNSUtils.AccessTokenKeeper;
import me.garsavio.Pedometer.Account.WeiboAuthActivity;
import me.garsavio.Pedometer.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeiboShareActivityTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signsInThenEditsShortensTheLinkAndPosts() {
        // A new char array holds 120 '\0' characters, and the replace turns them into 120 'x'
        // characters.
        String text = new String(new char[120]).replace('\0', 'x');
        ActivityController<WeiboShareActivity> share = Robolectric.buildActivity(WeiboShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WeiboShareActivity.class)
                        .putExtra(WeiboShareActivity.ARG_CONTENT, text)
                        .putExtra(WeiboShareActivity.ARG_PAGE_URL, "http://127.0.0.1/articles/7?w=720&source=wx")).setup();
        // Lets the share activity's posted work run so that it starts the sign-in.
        idle();
        ShadowActivity shadow = shadowOf(share.get());

        // No token kept: Weibo sign-in first.
        Intent login = shadow.getNextStartedActivityForResult().intent;
        assertEquals(WeiboAuthActivity.class.getName(), login.getComponent().getClassName());
        ActivityController<WeiboAuthActivity> auth = Robolectric.buildActivity(WeiboAuthActivity.class, login).setup();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(auth.get()).getResultCode());
        assertNotNull(AccessTokenKeeper.getToken(share.get()));
        // Delivers the sign-in result to the share activity's onActivityResult, which should move
        // on to the editor.
        shadow.receiveResult(login, Activity.RESULT_OK, null);
        idle();

        // Then the editor, with the text to post.
        Intent edit = shadow.getNextStartedActivityForResult().intent;
        ActivityController<WeiboTextInputActivity> input = Robolectric.buildActivity(WeiboTextInputActivity.class, edit).setup();
        EditText editor = input.get().findViewById(R.id.weibo_text_input_editor);
        assertEquals(text, editor.getText().toString());
        editor.append(" and more");
        input.get().findViewById(R.id.weibo_text_input_ok).performClick();
        // Passes the editor's own result intent, carrying the edited text, back to the share
        // activity.
        shadow.receiveResult(edit, Activity.RESULT_OK, shadowOf(input.get()).getResultIntent());
        idle();

        // Text and link pass 140 characters: the link is shortened before the post goes to Weibo.
        assertEquals(text + " and more", share.get().mContent);
        // The URL is passed as the failure message, so a failing run shows the link that was
        // actually kept.
        assertTrue(share.get().mPageUrl, share.get().mPageUrl.startsWith("http://t.example/"));
        Intent answer = shadow.getNextStartedActivity();
        // The intent started for Weibo is fed back as the activity's new intent, which stands for
        // Weibo's answer to the post.
        share.newIntent(answer);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(share.get().isFinishing());
    }
}
