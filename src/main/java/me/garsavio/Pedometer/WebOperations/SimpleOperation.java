/*
 * Holds a request's path, result class, post data and method, all fixed at construction, and hands
 * them to WebOperation's hooks; parsing fills a new result-class instance from the reply body.
 */
package me.garsavio.Pedometer.WebOperations;

import android.content.Context;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7network.G7HttpMethod;

/**
 * An operation on a fixed path whose reply is one JSON object of the given JSONableObject class
 * (no class: the result holds null).
 */
public class SimpleOperation extends WebOperation {

    private String mPath;
    private Class<?> mResultClass;
    private String[] mPostData;
    private G7HttpMethod mMethod;

    public SimpleOperation(String path, Class<?> resultClass, WebOperationCallback callback) {
        // The short form sends a GET with no post data.
        this(path, resultClass, null, G7HttpMethod.GET, callback);
    }

    public SimpleOperation(String path, Class<?> resultClass, String[] postData, G7HttpMethod method,
            WebOperationCallback callback) {
        super(callback);
        mPath = path;
        mResultClass = resultClass;
        mPostData = postData;
        mMethod = method;
    }

    @Override
    protected String buildUrlQuery() {
        // Returned as given; WebOperation.getUrl adds the host unless it is absolute, then the
        // stat query.
        return mPath;
    }

    @Override
    protected G7HttpMethod getMethod() {
        return mMethod;
    }

    @Override
    protected String[] getPostData() {
        // Null gives an empty request body, since getRequestData then skips its loop.
        return mPostData;
    }

    @Override
    protected WebOperationRequestResult parseResponse(Context context, String response) {
        if (mResultClass == null) {
            return new WebOperationRequestResult(null);
        }
        try {
            // The result class needs an accessible no-argument constructor, and a class that is
            // not a JSONableObject fails the cast.
            return new WebOperationRequestResult(
                    ((JSONableObject) mResultClass.newInstance()).fromJSONString(response));
        } catch (InstantiationException | IllegalAccessException e) {
            // Reflection failures come out unchecked, on the worker thread that parses.
            throw new IllegalArgumentException(e);
        }
    }
}
