package me.garsavio.GarsavioDoctor.Network.WebOperations;

import android.content.Context;

import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7network.G7HttpMethod;
import me.garsavio.g7network.ReqAttr;

/**
 * A POST operation; the body is the subclass's post data. Unless the subclass parses the reply
 * itself, the reply is read into the object prepareResultObject gives.
 */
@ReqAttr(method = G7HttpMethod.POST)
public abstract class WebPostOperation extends WebOperation {

    public WebPostOperation(WebOperationCallback callback) {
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
