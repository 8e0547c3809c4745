/*
 * Describes the GET request for ads at one fixed ad position. It turns the response body into a
 * BaiduAdData wrapped in a WebOperationRequestResult, which BaiduAdModel then unwraps.
 */
package me.garsavio.Pedometer.models.PedometerAd;

import android.content.Context;

import me.garsavio.GarsavioDoctor.Network.WebOperations.WebGetOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;

public class BaiduAdOperation extends WebGetOperation {

    private static final String adPosition = "first_page_pedometer";

    public BaiduAdOperation(){
        super(null);
    }


    @Override
    public final String buildUrlQuery(){
        // Yields "/ad/get_ad_info/?ad_pos=first_page_pedometer", since %1$s takes the first format
        // argument.
        String url = String.format("/ad/get_ad_info/?ad_pos=%1$s", adPosition);
        return url;
    }

    @Override
    protected final WebOperation.WebOperationRequestResult parseResponse(Context context, String body){
        return new WebOperation.WebOperationRequestResult(new BaiduAdData().fromJSONString(body));
    }

}
