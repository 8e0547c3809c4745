/*
 * Response shape for the ad request, decoded from the JSON body in BaiduAdOperation.parseResponse:
 * a success flag plus a list of entries, each carrying an image string and a url.
 */
package me.garsavio.Pedometer.models.PedometerAd;

import java.util.ArrayList;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

public class BaiduAdData extends JSONableObject{

    @JSONDict(key = {"success"})
    public boolean success;

    @JSONDict(key = {"ad_list"})
    public ArrayList<BaiduAdInfo> adList;


    public static class BaiduAdInfo extends JSONableObject {

        @JSONDict(key = {"image"})
        public String image;

        @JSONDict(key = {"url"})
        public String url;

    }

}
