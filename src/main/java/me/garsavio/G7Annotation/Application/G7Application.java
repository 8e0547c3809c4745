/*
 * In onCreate, registers the receiver that BindingChain builds for this application's broadcast
 * responders, and unregisters it in onTerminate when one was built. It also installs
 * LaunchWatcher, which calls onUserLaunchApp for each activity that is created fresh from a
 * launcher intent. Subclasses supply the responders and override that hook.
 */
package me.garsavio.G7Annotation.Application;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import me.garsavio.g7anno.processor.BindingChain;

/**
 * Application whose broadcast responders (annotations or generated processor) listen on
 * LocalBroadcastManager from onCreate to onTerminate. onUserLaunchApp runs when an activity is
 * created from the launcher.
 */
public class G7Application extends Application {

    /**
     * May be null; onTerminate unregisters it only when it is set.
     */
    private BroadcastReceiver mReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        mReceiver = new BindingChain(this, G7Application.class).registerReceiver(this);
        registerActivityLifecycleCallbacks(new LaunchWatcher());
    }

    @Override
    public void onTerminate() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
        super.onTerminate();
    }

    /**
     * context is the launched activity, intent its launcher intent.
     */
    protected void onUserLaunchApp(Context context, Intent intent) {
    }

    /**
     * Only creation is watched; the other callbacks are empty because the interface requires them.
     */
    private class LaunchWatcher implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Intent intent = activity.getIntent();
            // A saved state means the activity is being recreated, e.g. after rotation, so it does
            // not count as a launch. The intent must carry both MAIN and LAUNCHER.
            if (savedInstanceState == null && intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
                    && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                onUserLaunchApp(activity, intent);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
