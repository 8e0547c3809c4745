package me.garsavio.g7anno.processor;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Processor of a platform fragment, which drives it itself: parseExtras, createView, bindViews and
 * createBroadcastReceiver from its own lifecycle methods. Its hooks are re-declared for T extends the
 * platform Fragment.
 */
public abstract class FragmentProcessor<T extends Fragment> extends GeneralProcessor<T> {

    @Override
    protected void bindViewsInternal(T fragment, View view) {
        super.bindViewsInternal(fragment, view);
    }

    @Override
    protected int layoutResource(T fragment, Context context) {
        return super.layoutResource(fragment, context);
    }

    @Override
    protected void parseExtrasInternal(T fragment, Bundle extras) {
        super.parseExtrasInternal(fragment, extras);
    }

    @Override
    protected String[] getBroadcastActions(T fragment) {
        return super.getBroadcastActions(fragment);
    }

    @Override
    protected void onReceiveBroadcastInternal(T fragment, Intent intent) {
        super.onReceiveBroadcastInternal(fragment, intent);
    }

    public void parseExtras(T fragment, Bundle extras) {
        parseExtrasInternal(fragment, extras);
    }

    /**
     * Inflates the fragment's layout without attaching it to container.
     */
    public View createView(T fragment, LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(layoutResource(fragment, fragment.getActivity()), container, false);
    }

    /**
     * Registers on LocalBroadcastManager a receiver for the fragment's broadcast actions; the
     * fragment unregisters it. null when it responds to none.
     */
    public BroadcastReceiver createBroadcastReceiver(final T fragment) {
        String[] actions = getBroadcastActions(fragment);
        if (actions == null || actions.length == 0) {
            return null;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onReceiveBroadcastInternal(fragment, intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(fragment.getActivity()).registerReceiver(receiver, filter);
        return receiver;
    }
}
