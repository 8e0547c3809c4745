/*
 * Adapts the processor hooks to activities, whose views and fragments are looked up in the
 * activity itself. BindingChain passes a root view to the two-argument bindViewsInternal, but that
 * method drops it and calls the one-argument hook that generated processors override. The other
 * overrides pass straight to the parent. The lookup helpers turn an id name into an id with idOf,
 * which searches the activity's package resources, and fall back to a default when nothing is
 * found.
 */
package me.garsavio.g7anno.processor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Processor of an activity: views are looked up in the activity's content. Its hooks are
 * re-declared for T extends Activity.
 */
public abstract class ActivityProcessor<T extends Activity> extends ContextProcessor<T> {

    /**
     * Final, so subclasses cannot bind against the passed view; lookups go through the activity
     * instead.
     */
    @Override
    protected final void bindViewsInternal(T activity, View view) {
        bindViewsInternal(activity);
    }

    protected void bindViewsInternal(T activity) {
    }

    @Override
    protected int layoutResource(T activity, Context context) {
        return super.layoutResource(activity, context);
    }

    @Override
    protected void parseExtrasInternal(T activity, Bundle extras) {
        super.parseExtrasInternal(activity, extras);
    }

    @Override
    protected String[] getBroadcastActions(T activity) {
        return super.getBroadcastActions(activity);
    }

    @Override
    protected void onReceiveBroadcastInternal(T activity, Intent intent) {
        super.onReceiveBroadcastInternal(activity, intent);
    }

    protected View getView(Activity activity, int id, View defaultView) {
        // findViewById gives null when the content has no view with this id, and defaultView is
        // returned then.
        View view = activity.findViewById(id);
        return view != null ? view : defaultView;
    }

    protected View getView(Activity activity, String idName, View defaultView) {
        // getIdentifier returns 0 for a name with no id resource.
        return getView(activity, idOf(activity, idName), defaultView);
    }

    /**
     * The support fragment the layout places under this id name, or defaultFragment.
     */
    protected Fragment getV4Fragment(Activity activity, String idName, Fragment defaultFragment) {
        // The cast throws ClassCastException unless the activity is a FragmentActivity.
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(idOf(activity, idName));
        return fragment != null ? fragment : defaultFragment;
    }
}
