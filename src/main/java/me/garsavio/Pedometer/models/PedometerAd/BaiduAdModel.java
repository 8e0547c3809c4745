/*
 * Loads ad data for the model. requestData builds a BaiduAdOperation and sends it through the
 * G7HttpClient obtained for the stored context. On success, the decoded BaiduAdData becomes the
 * model's data and a status is set. On failure, an error status is set instead.
 */
package me.garsavio.Pedometer.models.PedometerAd;

import android.content.Context;

import me.garsavio.Pedometer.Base.model.CYModel;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.g7network.G7HttpClient;
import me.garsavio.g7network.G7HttpResponse;
import me.garsavio.g7network.G7HttpSimpleCallback;

public class BaiduAdModel extends CYModel<BaiduAdData> {

    private Context context;

    public BaiduAdModel(Context context){
        this.context = context;
    }


    @Override
    protected final void requestData(){
        BaiduAdOperation adOperation = new BaiduAdOperation();
        G7HttpClient.getInstance(context).sendRequest(adOperation, new G7HttpSimpleCallback() {
            @Override
            public void onRequestSucceeded(G7HttpResponse response) {
                // The cast holds because BaiduAdOperation.parseResponse wraps the parsed
                // BaiduAdData in a WebOperationRequestResult.
                WebOperation.WebOperationRequestResult result = (WebOperation.WebOperationRequestResult)response.getData();
                setData((BaiduAdData)result.getData());
                setStatus(3);
            }

            @Override
            public void onRequestFailed(G7HttpResponse response) {
                response.getException();
                setErrorStatus(5);
            }
        });
    }

}
