package me.garsavio.G7Annotation.OS;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its context weakly and drops its messages and posts once that context is
 * gone or is a finishing activity.
 */
public class SafeHandler extends Handler {

    private final WeakReference<Context> mContext;

    /**
     * On the main looper. The looper is not asked of the activity, which has no context yet while
     * a field initializer of it makes the handler.
     */
    public SafeHandler(Activity activity) {
        this(activity, Looper.getMainLooper());
    }

    public SafeHandler(Context context, Looper looper) {
        super(looper);
        mContext = new WeakReference<Context>(context);
    }

    @Override
    public void dispatchMessage(Message msg) {
        Context context = mContext.get();
        if (context != null && !(context instanceof Activity && ((Activity) context).isFinishing())) {
            super.dispatchMessage(msg);
        }
    }
}
