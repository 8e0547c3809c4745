/*
 * Loads one HotData by sending a HotOperation through the G7HttpClient for the stored context. On
 * success the parsed result is unwrapped and stored with setData, then status 3 is set. On failure
 * only setErrorStatus(5) is called, so the data is left as it was.
 */
package me.garsavio.Pedometer.Hot;

import android.content.Context;

import me.garsavio.Pedometer.Base.model.CYModel;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.g7network.G7HttpClient;
import me.garsavio.g7network.G7HttpResponse;
import me.garsavio.g7network.G7HttpSimpleCallback;

public class HotModel extends CYModel<HotData> {

    private Context context;
    public HotModel(Context mContext) {
        this.context = mContext;
    }

    @Override
    protected final void requestData() {
        G7HttpClient.getInstance(this.context).sendRequest(new HotOperation(),new G7HttpSimpleCallback(){

            @Override
            public void onRequestSucceeded(G7HttpResponse response) {
                WebOperation.WebOperationRequestResult result = ((WebOperation.WebOperationRequestResult) response.getData());
                HotData hotData = (HotData)result.getData();
                // Data is stored before the status changes, so it is already in place when status
                // 3 is set.
                setData(hotData);
                setStatus(3);
            }

            @Override
            public void onRequestFailed(G7HttpResponse response) {
                setErrorStatus(5);
            }
            
        });
    }
}
