/*
 * Drives the start flow from WelcomeActivity against a BackendServer that each test starts, stops
 * and sets as NetworkConfig's host. Tests launch the welcome screen, then use next() to move the
 * main looper's clock on until a screen is started, and check which activity comes next. Cases
 * covered are the intro on a fresh install, the main screen on a second start, an ad page and its
 * skip, an ad link nothing opens, and a failed or unreadable backend answer. Preferences such as
 * app_learned_prefs, set before launch, steer which branch the welcome screen takes. The last test
 * checks the main screen's options menu switching tabs.
 */
package me.garsavio.Pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.Competition.PedometerCompetitionFragment;
import me.garsavio.Pedometer.Function.PedometerStaticFragment;
import me.garsavio.Pedometer.Settings.IntroActivity;
import me.garsavio.Pedometer.WebOperations.NetworkConfig;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * Path of the ad info request; tests register its answer on the backend or read back the calls
     * it received.
     */
    private static final String ADS = "/ad/get_ad_info/";

    private BackendServer mBackend;

    @Before
    public void setUp() throws Exception {
        mBackend = BackendServer.start();
        // Runs before any test builds an activity, so every request the screens send goes to this
        // test's backend.
        NetworkConfig.getInstance(RuntimeEnvironment.getApplication())
                .switchHost(mBackend.hostContext(RuntimeEnvironment.getApplication()), false);
    }

    @After
    public void tearDown() {
        // Runs after every test, failing or not, so each backend is stopped.
        mBackend.stop();
    }

    /**
     * setup() takes the activity through create, start and resume, so the welcome screen's start
     * logic has already begun when it returns.
     */
    private static WelcomeActivity launch() {
        return Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /** A returning user's start with one ad page, run until the welcome screen loads that page. */
    private WelcomeActivity launchWithAdPage(String page) throws InterruptedException {
        // Set before launch, since the welcome screen reads it as it is created.
        PreferenceUtils.set(RuntimeEnvironment.getApplication(), "app_learned_prefs", true);
        // Registered before launch because the welcome screen asks for ads as it starts.
        mBackend.put(ADS, "{\"success\": true, \"ad_list\": [{\"image\": \"\", \"url\": \"" + page + "\"}]}");
        WelcomeActivity welcome = launch();
        // Polls for at most 10 s of real time. Each round moves the looper on 100 ms and sleeps 10
        // ms so the backend can answer. It ends once the web view has loaded a URL, or at the
        // deadline with that URL still null.
        for (long end = System.currentTimeMillis() + 10000; shadowOf(welcome.mWivWebView).getLastLoadedUrl() == null
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return welcome;
    }

    /** Runs the main looper in 100 ms steps until the activity starts another screen. */
    private static Intent next(Activity activity) throws InterruptedException {
        // The deadline is real time, while idleFor advances the looper's own clock, so delayed
        // posts such as a countdown fire without the test waiting them out.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity removes the intent it returns, so a later call reports only
            // screens started after this one.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no next screen");
    }

    private static void assertScreen(Class<?> expected, Intent intent) {
        // Compares only the target class name; extras and flags of the intent are not checked.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void freshInstallGoesThroughTheIntroToTheMainScreen() throws Exception {
        // With no preferences set, the first launch goes to the intro.
        Intent introIntent = next(launch());
        assertScreen(IntroActivity.class, introIntent);

        // Built from the intent the welcome screen sent, so the intro gets the same extras.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, introIntent).setup().get();
        ViewGroup dots = (ViewGroup) intro.findViewById(R.id.intro_ll_dots);
        // The first page marks its dot too.
        assertEquals(R.drawable.circle_red, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        ((ViewPager) intro.findViewById(R.id.intro_vp_content)).setCurrentItem(3);
        // Page index 3 is the fourth page; the start button is checked visible there before it is
        // tapped.
        View start = intro.findViewById(R.id.intro_iv_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        // The tap both finishes the intro and starts the main screen.
        assertTrue(intro.isFinishing());
        Intent mainIntent = shadowOf(intro).getNextStartedActivity();
        assertScreen(me.garsavio.Pedometer.Meizu.PedometerActivity.class, mainIntent);
        PedometerActivity main = Robolectric.buildActivity(me.garsavio.Pedometer.Meizu.PedometerActivity.class, mainIntent)
                .setup().get();
        // The tab the main screen first shows is PedometerStaticFragment.
        assertTrue(shownTab(main) instanceof PedometerStaticFragment);
    }

    @Test
    public void secondStartGoesToTheMainScreen() throws Exception {
        // Registered so the ad request gets an empty list rather than an unregistered path.
        mBackend.put(ADS, "{\"success\": true, \"ad_list\": []}");
        // The first launch only reaches the intro and nothing finishes it. The second launch in
        // the same test still goes straight to the main screen.
        assertScreen(IntroActivity.class, next(launch()));
        assertScreen(me.garsavio.Pedometer.Meizu.PedometerActivity.class, next(launch()));
    }

    @Test
    public void adPageShowsAndSkipGoesOnOnce() throws Exception {
        // The page is served by the same backend, so the URL the web view must load is known in
        // advance.
        String page = mBackend.url() + "/ad/page/";
        WelcomeActivity welcome = launchWithAdPage(page);
        assertEquals(page, shadowOf(welcome.mWivWebView).getLastLoadedUrl());
        // The page has loaded.
        shadowOf(welcome.mWivWebView).getWebViewClient().onPageFinished(welcome.mWivWebView, page);
        // After the finished callback, both the skip label and the web view are visible.
        assertEquals(View.VISIBLE, welcome.mTvSkip.getVisibility());
        assertEquals(View.VISIBLE, welcome.mWivWebView.getVisibility());

        welcome.mTvSkip.performClick();
        assertScreen(me.garsavio.Pedometer.Meizu.PedometerActivity.class, shadowOf(welcome).getNextStartedActivity());
        // Ten seconds of looper time run after the skip. Finding no further start shows the
        // countdown did not open the main screen a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void anAdLinkNoAppOpensLeavesTheCountdownGoingOn() throws Exception {
        String page = mBackend.url() + "/ad/page/";
        WelcomeActivity welcome = launchWithAdPage(page);
        shadowOf(welcome.mWivWebView).getWebViewClient().onPageFinished(welcome.mWivWebView, page);

        // No store app is installed to open the ad's link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checks on, starting an intent that nothing resolves fails. The client
        // still reports the URL as handled, and the countdown then reaches the main screen.
        assertTrue(shadowOf(welcome.mWivWebView).getWebViewClient()
                .shouldOverrideUrlLoading(welcome.mWivWebView, "market://details?id=me.garsavio.Pedometer"));
        assertScreen(me.garsavio.Pedometer.Meizu.PedometerActivity.class, next(welcome));
    }

    @Test
    public void failedDailyInfoGoesOnAfterItsWait() throws Exception {
        PreferenceUtils.set(RuntimeEnvironment.getApplication(), "app_learned_prefs", true);
        WelcomeActivity welcome = launch();
        // The backend holds no ads info and answers 404; the clock stands until it has answered.
        for (long end = System.currentTimeMillis() + 10000; mBackend.calls(ADS).isEmpty()
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            // idle() runs only tasks already due and leaves the looper clock where it is, so the
            // time read next is when the answer was handled.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Taken after the answer; the last assertion needs at least 2000 ms of looper time between
        // this and the main screen's start.
        long answered = SystemClock.uptimeMillis();
        assertFalse(mBackend.calls(ADS).isEmpty());
        assertScreen(me.garsavio.Pedometer.Meizu.PedometerActivity.class, next(welcome));
        assertTrue(SystemClock.uptimeMillis() - answered >= 2000);
    }

    /** The tab the main screen shows. */
    @Test
    public void aDailyEventAnswerThatIsNoJsonLeavesTheStartGoingOn() throws Exception {
        PreferenceUtils.set(RuntimeEnvironment.getApplication(), "app_learned_prefs", true);
        mBackend.put(ADS, "{\"success\": true, \"ad_list\": []}");
        // An HTML page is served where the daily event request expects JSON.
        mBackend.put("/yunying_activity/", "<html>Sign in to the network</html>");

        assertScreen(me.garsavio.Pedometer.Meizu.PedometerActivity.class, next(launch()));
        // Shows the daily event request was really sent, so the start went on despite the
        // unreadable answer rather than by skipping the request.
        assertFalse(mBackend.calls("/yunying_activity/").isEmpty());
    }

    private static Fragment shownTab(PedometerActivity main) {
        // Returns the first fragment that is not hidden, or null when there is none.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (!tab.isHidden()) {
                return tab;
            }
        }
        return null;
    }

    @Test
    public void mainScreenMenuSwitchesTabs() {
        // Built without an intent, so the main screen starts on its default tab.
        PedometerActivity main = Robolectric.buildActivity(me.garsavio.Pedometer.Meizu.PedometerActivity.class).setup().get();
        Menu menu = shadowOf(main).getOptionsMenu();
        // The item of the tab shown is the one disabled.
        assertFalse(menu.findItem(R.id.action_function).isEnabled());
        assertTrue(menu.findItem(R.id.action_competition).isEnabled());

        shadowOf(main).clickMenuItem(R.id.action_competition);
        // Fragment changes are carried out on the looper, so it is idled before the shown tab is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownTab(main) instanceof PedometerCompetitionFragment);
        // Read again because which item is enabled follows the tab shown.
        menu = shadowOf(main).getOptionsMenu();
        assertTrue(menu.findItem(R.id.action_function).isEnabled());
        assertFalse(menu.findItem(R.id.action_competition).isEnabled());
    }
}
