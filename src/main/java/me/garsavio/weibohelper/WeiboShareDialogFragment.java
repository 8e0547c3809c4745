/*
 * Shows an indeterminate progress dialog while launching either the Weibo auth activity or the
 * text input activity, chosen by reqCode at attach time. When that activity returns, the fragment
 * dismisses itself and, on RESULT_OK, reports login or the edited text to the registered callback.
 * reqCode, content and the callback must be set before the fragment is attached. The title and
 * cancel setters return this so calls can be chained. Start and stop are reported to the NBS state
 * monitor.
 */
package me.garsavio.weibohelper;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import me.garsavio.Pedometer.Account.WeiboAuthActivity;

@NBSInstrumented
public class WeiboShareDialogFragment extends DialogFragment implements TraceFieldInterface {
    private String mText;
    private DialogInterface.OnCancelListener mOnCancelListener = null;
    /**
     * These are compared with the int reqCode and requestCode by unboxing, so == compares values
     * rather than references.
     */
    public static final Integer SINA_LOGIN = 11;
    public static final Integer EDIT_CONTENT = 12;
    /**
     * Defaults to 0, which matches neither request code, so attaching without setReqCode launches
     * nothing.
     */
    private int reqCode;
    private String content;
    private OnActivityResultCallback mOnActivityResultCallback;

    public interface OnActivityResultCallback {
        public void onLoginReturn();

        public void onEditReturn(String content);
    }

    public WeiboShareDialogFragment setTitle(String mText){
        this.mText = mText;
        return this;
    }

    public WeiboShareDialogFragment setOnCancelListener(DialogInterface.OnCancelListener onCancelListener){
        mOnCancelListener = onCancelListener;
        return this;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(mText);
        dialog.setIndeterminate(true);
        // The dialog can be cancelled only when a cancel listener was given; otherwise back and
        // outside touches do not dismiss it.
        if (mOnCancelListener != null) {
            setCancelable(true);
            dialog.setOnCancelListener(mOnCancelListener);
        } else {
            setCancelable(false);
        }
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(dialog);
        }
    }

    public void setReqCode(int reqCode) {
        this.reqCode = reqCode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The launch happens in onAttach, so each attach with a request code starts the activity
        // again.
        if (reqCode == SINA_LOGIN){
            Intent i = new Intent(activity, WeiboAuthActivity.class);
            i.putExtra("WeiboLoginActivity.IS_AUTH_ONLY", true);
            startActivityForResult(i, SINA_LOGIN);
        }else if (reqCode == EDIT_CONTENT){
            Intent intent = new Intent(activity, WeiboTextInputActivity.class);
            intent.putExtra("WeiboTextInputActivity.ARG_CONTENT", content);
            startActivityForResult(intent, EDIT_CONTENT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dismisses for every result, so a cancelled login or edit closes the dialog without
        // calling the callback.
        dismiss();
        // The callback has to be set before a RESULT_OK result arrives. The edited text is read
        // back under the same extra key used to pass it in.
        if (requestCode == SINA_LOGIN && resultCode == Activity.RESULT_OK){
            mOnActivityResultCallback.onLoginReturn();
        }else if (requestCode == EDIT_CONTENT && resultCode == Activity.RESULT_OK){
            mOnActivityResultCallback.onEditReturn(data.getStringExtra("WeiboTextInputActivity.ARG_CONTENT"));
        }
    }

    public void setOnActivityResultCallback(
            final OnActivityResultCallback onActivityResultCallback) {
        mOnActivityResultCallback = onActivityResultCallback;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The monitor is keyed by the class's simple name, in step with onStop.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getSimpleName());
    }
}
