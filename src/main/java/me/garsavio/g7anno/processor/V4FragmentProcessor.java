package me.garsavio.g7anno.processor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Processor of a support fragment: views are looked up in the fragment's view. Its hooks are
 * re-declared for T extends the support Fragment.
 */
public abstract class V4FragmentProcessor<T extends Fragment> extends GeneralProcessor<T> {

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
}
