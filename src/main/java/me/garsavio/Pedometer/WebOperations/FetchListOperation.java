package me.garsavio.Pedometer.WebOperations;

import android.content.Context;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7network.G7HttpMethod;

/**
 * An operation whose reply is a JSON array; the result holds a List of the item class. The cache
 * time is not used: G7HttpClient keeps no response cache.
 */
public class FetchListOperation extends SimpleOperation {

    private Class<? extends JSONableObject> mItemClass;
    private boolean mForceLoad;

    @SuppressWarnings("unchecked")
    public FetchListOperation(String path, Class<?> itemClass, String[] postData, G7HttpMethod method,
            boolean forceLoad, int cacheSeconds, WebOperationCallback callback) {
        super(path, null, postData, method, callback);
        mItemClass = (Class<? extends JSONableObject>) itemClass;
        mForceLoad = forceLoad;
    }

    @Override
    protected boolean forceLoad() {
        return mForceLoad;
    }

    @Override
    protected WebOperationRequestResult parseResponse(Context context, String response) {
        return new WebOperationRequestResult(JSONableObject.listFromJSONString(response, mItemClass));
    }
}
