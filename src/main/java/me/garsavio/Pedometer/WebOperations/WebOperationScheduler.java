package me.garsavio.Pedometer.WebOperations;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import java.util.Arrays;

import me.garsavio.g7network.G7HttpClient;
import me.garsavio.g7network.G7HttpRequestCallback;
import me.garsavio.g7network.G7HttpResponse;
import me.garsavio.g7network.G7HttpSimpleCallback;

/**
 * Sends WebOperations through G7HttpClient. It may be used from any thread; the callbacks run on
 * the main thread.
 */
public class WebOperationScheduler {

    private Context mContext;

    public WebOperationScheduler(Context context) {
        mContext = context;
    }

    /**
     * The given callbacks run first, then the operation's own: success for a 2xx reply, else
     * failure with the exception (null for a non-2xx reply).
     */
    public void sendOperation(final WebOperation operation, G7HttpRequestCallback... callbacks) {
        operation.mContext = mContext;
        G7HttpRequestCallback[] all = Arrays.copyOf(callbacks, callbacks.length + 1);
        all[callbacks.length] = new G7HttpSimpleCallback() {
            @Override
            public void onRequestSucceeded(G7HttpResponse response) {
                if (operation.mCallback != null) {
                    operation.mCallback.operationExecutedSuccess(operation,
                            (WebOperation.WebOperationRequestResult) response.getData());
                }
            }

            @Override
            public void onRequestFailed(G7HttpResponse response) {
                if (operation.mCallback != null) {
                    operation.mCallback.operationExecutedFailed(operation, response.getException());
                }
            }
        };
        G7HttpClient.getInstance(mContext).sendRequest(operation, all);
    }

    /**
     * Keeps a modal progress dialog over the activity while the operation runs.
     */
    public void sendBlockOperation(Activity activity, WebOperation operation) {
        final ProgressDialog dialog = ProgressDialog.show(activity, null, null, true, false);
        sendOperation(operation, new G7HttpSimpleCallback() {
            @Override
            public void onRequestReturn(G7HttpResponse response) {
                dialog.dismiss();
            }

            @Override
            public void onRequestCancelled(G7HttpResponse response) {
                dialog.dismiss();
            }

            @Override
            public void onRequestSucceeded(G7HttpResponse response) {
            }

            @Override
            public void onRequestFailed(G7HttpResponse response) {
            }
        });
    }
}
