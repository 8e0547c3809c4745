/*
 * A base DialogFragment that passes dismissal on to an optional listener and reports start and
 * stop to the NBS application state monitor. onDismiss runs the framework's own dismissal handling
 * first and then the listener, if one was set.
 */
package me.garsavio.Pedometer.Base.Web;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class CYDialogFragment extends DialogFragment implements TraceFieldInterface {

    public interface OnDismissListener {
        void onDismiss(DialogInterface dialog);
    }

    private OnDismissListener mOnDismissListener;

    private NBSTraceUnit mTraceUnit;

    public CYDialogFragment() {
        mOnDismissListener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is invoked only after the superclass has handled the dismissal.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    protected OnDismissListener getOnDismissListener() {
        return mOnDismissListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getClass() gives the runtime subclass, so a ChoiceDialogFragment reports as
        // ChoiceDialogFragment rather than CYDialogFragment.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the activityStarted call in onStart under the same name.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getSimpleName());
    }

    public void _nbs_setTrace(NBSTraceUnit traceUnit) {
        mTraceUnit = traceUnit;
    }
}
