/*
 * Describes a GET request to the path "/api/pedometer/hot_news/" and turns the response body into
 * a HotData, wrapped in the WebOperationRequestResult that HotModel unpacks on success.
 */
package me.garsavio.Pedometer.Hot;

import android.content.Context;

import me.garsavio.GarsavioDoctor.Network.WebOperations.WebGetOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;

public class HotOperation extends me.garsavio.GarsavioDoctor.Network.WebOperations.WebGetOperation {
    public HotOperation() {
        super(null);
    }

    @Override
    protected final WebOperation.WebOperationRequestResult parseResponse(Context context, String string) {
        return new WebOperation.WebOperationRequestResult(new HotData().fromJSONString(string));
    }

    @Override
    public final String buildUrlQuery() {
        return "/api/pedometer/hot_news/";
    }
}
