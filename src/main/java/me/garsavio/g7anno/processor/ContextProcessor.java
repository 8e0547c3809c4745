package me.garsavio.g7anno.processor;

import android.content.Context;
import android.content.Intent;

/**
 * Processor of a Context, such as the Application, that responds to broadcasts. Its hooks are
 * re-declared for T extends Context.
 */
public abstract class ContextProcessor<T extends Context> extends GeneralProcessor<T> {

    @Override
    protected String[] getBroadcastActions(T context) {
        return super.getBroadcastActions(context);
    }

    @Override
    protected void onReceiveBroadcastInternal(T context, Intent intent) {
        super.onReceiveBroadcastInternal(context, intent);
    }
}
