package me.garsavio.g7anno.processor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the generated processors. A generated <class>$$Processor overrides the hooks for what
 * its class declares: layout, full screen, extras, views and clicks, broadcasts. The defaults do
 * nothing. Each subclass level re-declares the hooks for its own T, so a generated processor that
 * extends it raw overrides them with that level's types.
 */
public abstract class GeneralProcessor<T> {

    public void bindViews(T target, View view) {
        bindViewsInternal(target, view);
    }

    protected void bindViewsInternal(T target, View view) {
    }

    /**
     * 0 when the class names no layout.
     */
    protected int layoutResource(T target, Context context) {
        return 0;
    }

    protected boolean isFullScreen() {
        return false;
    }

    protected void parseExtrasInternal(T target, Bundle extras) {
    }

    /**
     * null when the class responds to no broadcast.
     */
    protected String[] getBroadcastActions(T target) {
        return null;
    }

    protected void onReceiveBroadcastInternal(T target, Intent intent) {
    }

    /**
     * The view of this id under parent, or defaultView when there is none.
     */
    protected View getView(View parent, int id, View defaultView) {
        View view = parent.findViewById(id);
        return view != null ? view : defaultView;
    }

    protected View getView(View parent, String idName, View defaultView) {
        return getView(parent, idOf(parent.getContext(), idName), defaultView);
    }

    static int idOf(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }
}
