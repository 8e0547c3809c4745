/*
 * Wraps ad parameters, a callback and a tag in a GetAdOperation and sends it through a
 * WebOperationScheduler for the given context.
 */
package me.garsavio.Pedometer.InmobiAd;

import android.content.Context;

import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.g7network.G7HttpRequestCallback;

public class UpdateInmobiAdInfo {

    public static int maxRetries = 3;

    private static void scheduleAdRequest(Context context, GetAdOperation.GetInmobiAdParams params, WebOperation.WebOperationCallback callback, String tag) {
        GetAdOperation getAdOperation = new GetAdOperation(callback, params, tag);
        // A new scheduler is built on every call, so none is kept between requests.
        WebOperationScheduler scheduler = new WebOperationScheduler(context);
        // The empty array adds no request callbacks beyond the one passed to the operation.
        scheduler.sendOperation(getAdOperation, new G7HttpRequestCallback[0]);
    }
}
