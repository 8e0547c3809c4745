package me.garsavio.Pedometer.WebOperations;

import android.content.Context;

import java.net.URLEncoder;

import me.garsavio.g7network.G7HttpRequest;

/**
 * A request to the app's own server. The path from buildUrlQuery gets the API host unless it is
 * absolute, then the stat query; post data (key, value, key, value ...) is sent form-encoded. The
 * subclass parses the body in parseResponse on the worker thread, and WebOperationScheduler hands
 * the result to the callback on the main thread.
 */
public abstract class WebOperation extends G7HttpRequest {

    protected WebOperationCallback mCallback;
    /**
     * Set by the scheduler; null when the operation goes straight to G7HttpClient.
     */
    protected Context mContext;

    public WebOperation(WebOperationCallback callback) {
        mCallback = callback;
    }

    public void sendOperation(WebOperationScheduler scheduler) {
        scheduler.sendOperation(this);
    }

    /**
     * A path on the API host ("/api/news/7/"), which may carry a query, or an absolute URL.
     */
    protected abstract String buildUrlQuery();

    protected abstract WebOperationRequestResult parseResponse(Context context, String response);

    protected String[] getPostData() {
        return null;
    }

    /**
     * For example "/api/news/7/?deviceId=d" gives host + "/api/news/7/?deviceId=d&app=7&platform=...".
     */
    @Override
    protected String getUrl() {
        String url = buildUrlQuery();
        NetworkConfig config = NetworkConfig.getInstance();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = config.onlineHost() + url;
        }
        return url + (url.contains("?") ? "&" : "?") + config.getStatInfo();
    }

    @Override
    protected String getRequestData() {
        String[] data = getPostData();
        StringBuilder body = new StringBuilder();
        for (int i = 0; data != null && i + 1 < data.length; i += 2) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(data[i])).append('=').append(URLEncoder.encode(data[i + 1]));
        }
        return body.toString();
    }

    @Override
    protected Object parseContent(String content) {
        return parseResponse(mContext, content);
    }

    @Override
    protected boolean forceLoad() {
        return false;
    }

    /**
     * What parseResponse hands to the callback.
     */
    public static class WebOperationRequestResult {
        private Object mData;

        public WebOperationRequestResult(Object data) {
            mData = data;
        }

        public Object getData() {
            return mData;
        }
    }

    /**
     * The scheduler calls operationExecutedSuccess / operationExecutedFailed on the main thread;
     * the exception is null when the server answered with a non-2xx code. Callers implement one
     * of the pairs below; each pair passes on to the next, so any one of them is reached.
     */
    public interface WebOperationCallback {

        default void operationExecutedSuccess(WebOperation operation, WebOperationRequestResult result) {
            onOperationSucceeded(operation, result);
        }

        default void operationExecutedFailed(WebOperation operation, Exception exception) {
            onOperationFailed(operation, exception);
        }

        default void onOperationSucceeded(WebOperation operation, WebOperationRequestResult result) {
            onSucceed(operation, result);
        }

        default void onOperationFailed(WebOperation operation, Exception exception) {
            onFailed(operation, exception);
        }

        default void onSucceed(WebOperation operation, WebOperationRequestResult result) {
            onCompleted(operation, result);
        }

        default void onCompleted(WebOperation operation, WebOperationRequestResult result) {
            onResponse(operation, result);
        }

        default void onFailed(WebOperation operation, Exception exception) {
            onError(operation, exception);
        }

        default void onResponse(WebOperation operation, WebOperationRequestResult result) {
        }

        default void onError(WebOperation operation, Exception exception) {
        }
    }
}
