/*
 * Robolectric tests of the G7 annotation framework: binding of layouts, views, intent extras,
 * click handlers and broadcast receivers onto activities and fragments, opening screens through
 * NV, starting services through SV, and two list adapters. Screen combines both binding routes: it
 * inherits the hand-written Base$$Processor bindings and adds its own annotations, which are read
 * by reflection. Screen is started with the intent that NV.open produced, so the extras the
 * bindings read come from the navigator.
 */
package me.garsavio.G7Annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import me.garsavio.G7Annotation.Activities.G7Activity;
import me.garsavio.G7Annotation.Activities.G7SupportActivity;
import me.garsavio.G7Annotation.Adapter.G7BaseAdapter;
import me.garsavio.G7Annotation.Adapter.GroupedAdapter;
import me.garsavio.G7Annotation.Annotation.ClickResponder;
import me.garsavio.G7Annotation.Annotation.ViewBinding;
import me.garsavio.G7Annotation.Fragment.G7Fragment;
import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.G7Annotation.Service.SV;
import me.garsavio.G7Annotation.Service.ServiceRegister;
import me.garsavio.Pedometer.R;
import me.garsavio.g7anno.annotation.BroadcastResponder;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7anno.annotation.IntentArgs;
import me.garsavio.g7anno.processor.ActivityProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class G7FrameworkTest {

    /** Bound by its processor below, as generated code would. */
    public static class Base extends G7SupportActivity {
        /**
         * Filled by Base$$Processor, not by an annotation.
         */
        TextView mKnow;
        int mCount;
        int mPings;

        @BroadcastResponder(action = "ping")
        protected void onPing(Context context, Intent intent) {
            mPings++;
        }
    }

    /**
     * Nothing in the test names this class; the framework is expected to find it from Base's name.
     */
    public static class Base$$Processor<T extends Base> extends ActivityProcessor<T> {
        @Override
        protected int layoutResource(T activity, Context context) {
            return R.layout.view_favor_bar;
        }

        @Override
        protected void bindViewsInternal(T activity) {
            // The field's current value is passed along with the view id.
            activity.mKnow = (TextView) getView(activity, R.id.karma_tv_know, activity.mKnow);
        }

        @Override
        protected void parseExtrasInternal(T activity, Bundle extras) {
            // A missing key keeps the field's current value; the navigator supplies 3.
            activity.mCount = extras.getInt("count", activity.mCount);
        }

        @Override
        protected String[] getBroadcastActions(T activity) {
            return new String[] {"ping"};
        }

        @Override
        protected void onReceiveBroadcastInternal(T activity, Intent intent) {
            activity.onPing(activity, intent);
        }
    }

    /** Only annotations (G7Annotation's but IntentArgs): read by reflection, on top of Base's. */
    @me.garsavio.G7Annotation.Annotation.ContentView(id = R.layout.dialog_pedometer_karma)
    public static class Screen extends Base {
        @IntentArgs(key = "name")
        String mName;
        /**
         * Bound by resource name rather than by id.
         */
        @ViewBinding(idStr = "pedometer_iv_close")
        private View mClose;
        int mClicks;

        @ClickResponder(id = R.id.pedometer_iv_close)
        void onClose(View view) {
            mClicks++;
        }

        /**
         * Marks the override with the G7Annotation BroadcastResponder; the super call makes each
         * delivery count once in mPings.
         */
        @Override
        @me.garsavio.G7Annotation.Annotation.BroadcastResponder(action = "ping")
        protected void onPing(Context context, Intent intent) {
            super.onPing(context, intent);
        }
    }

    /** Like WelcomeActivity. */
    @me.garsavio.G7Annotation.Annotation.ContentView(id = R.layout.view_favor_bar)
    @me.garsavio.G7Annotation.Annotation.FullScreen
    public static class Splash extends G7Activity {
    }

    @ContentView(id = R.layout.dialog_pedometer_karma)
    public static class Panel extends G7Fragment {
        @IntentArgs(key = "name")
        String mName;
        @me.garsavio.g7anno.annotation.ViewBinding(id = R.id.karma_tv_know)
        TextView mKnow;
        /**
         * Keeps the view passed to initView so the test can check it is the fragment's own root
         * view.
         */
        View mInitView;

        @Override
        protected void initView(View view) {
            mInitView = view;
        }
    }

    /**
     * The id SV uses to find this service once it has explored the package.
     */
    @ServiceRegister(id = "counter")
    public static class CounterService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @Test
    public void screenGetsItsOwnAndItsParentsBindingsFromNavigatorExtras() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NV.open(host, Screen.class, "count", 3, "name", "walk");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(3, intent.getIntExtra("count", 0));

        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class, intent);
        // The theme must be set before setup creates the activity and inflates its layout.
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        Screen screen = controller.setup().get();
        assertEquals(3, screen.mCount);
        assertEquals("walk", screen.mName);
        assertSame(screen.findViewById(R.id.karma_tv_know), screen.mKnow);
        screen.mClose.performClick();
        assertEquals(1, screen.mClicks);

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(screen);
        broadcasts.sendBroadcastSync(new Intent("ping"));
        // Base$$Processor and Screen's annotation both respond to "ping", yet one broadcast must
        // count only once.
        assertEquals(1, screen.mPings);
        // A dialog asked for on the stopped screen is kept for its return.
        controller.pause().stop();
        screen.showDialogFragment(new DialogFragment(), "stopped");
        controller.restart();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("stopped"));
        controller.pause().stop().destroy();
        // After destroy the receiver is gone, so this broadcast leaves the count at 1.
        broadcasts.sendBroadcastSync(new Intent("ping"));
        assertEquals(1, screen.mPings);
    }

    @Test
    public void fullScreenActivityShowsItsLayoutWithoutStatusBar() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertNotNull(splash.findViewById(R.id.favor_bar_textview_share));
        int flags = splash.getWindow().getAttributes().flags;
        // Masks the window flags so only FLAG_FULLSCREEN is compared.
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void fragmentInflatesBindsAndReadsItsArguments() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Panel panel = new Panel();
        Bundle args = new Bundle();
        args.putString("name", "run");
        panel.setArguments(args);
        // commitNow runs the transaction at once, so the fragment is created and bound when it
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();

        assertEquals("run", panel.mName);
        assertSame(panel.getView(), panel.mInitView);
        assertSame(panel.getView().findViewById(R.id.karma_tv_know), panel.mKnow);
    }

    @Test
    public void serviceIsStartedByItsRegisteredId() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceInfo info = new ServiceInfo();
        info.name = CounterService.class.getName();
        info.packageName = app.getPackageName();
        // Registers the service in the shadow package manager so explorePackage can find it and
        // read its ServiceRegister id.
        shadowOf(app.getPackageManager()).addOrUpdateService(info);
        SV.explorePackage(app);

        // Extras are given as key and value pairs after the service id.
        SV.startService(app, "counter", "steps", 5);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CounterService.class.getName(), started.getComponent().getClassName());
        assertEquals(5, started.getIntExtra("steps", 0));
        assertNull(SV.getIntentFromId(app, "no_such_service"));
        assertNotNull(SV.getIntentFromId(app, "counter"));
    }

    @Test
    public void listTakesAnAdapterWithOnlyAHeader() {
        Application app = RuntimeEnvironment.getApplication();
        G7BaseAdapter adapter = new G7BaseAdapter(app);
        adapter.addHeader(new TextView(app));
        ListView list = new ListView(app);
        list.setAdapter(adapter);
        // The header alone counts as one row in the list.
        assertEquals(1, list.getCount());
    }

    @Test
    public void groupWithANullListCountsNoItems() {
        GroupedAdapter<String> adapter = new GroupedAdapter<String>(RuntimeEnvironment.getApplication()) {
            @Override
            public View getItemView(String item, View contentView, ViewGroup parent) {
                return contentView;
            }
        };
        adapter.addGroup("walk", null);
        // A null list counts as no items, but the group's own row still makes getCount 1.
        assertEquals(0, adapter.getItemCount());
        assertEquals(1, adapter.getCount());
    }
}
