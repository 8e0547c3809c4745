package me.garsavio.GarsavioDoctor.Network.WebOperations;

import android.content.Context;

import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.g7json.JSONableObject;

/**
 * A GET operation. Unless the subclass parses the reply itself, the reply is read into the object
 * prepareResultObject gives.
 */
public abstract class WebGetOperation extends WebOperation {

    public WebGetOperation(WebOperationCallback callback) {
        super(callback);
    }

    protected JSONableObject prepareResultObject() {
        return null;
    }

    @Override
    protected WebOperationRequestResult parseResponse(Context context, String response) {
        JSONableObject object = prepareResultObject();
        return new WebOperationRequestResult(object == null ? null : object.fromJSONString(response));
    }
}
