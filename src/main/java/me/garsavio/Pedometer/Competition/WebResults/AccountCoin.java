package me.garsavio.Pedometer.Competition.WebResults;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * The reply of GET /gold_coin/get_user_gold_coin/?union_id=: the user's gold coins.
 */
public class AccountCoin extends JSONableObject {

    @JSONDict(key = "info")
    public Info info;

    public static class Info extends JSONableObject {
        @JSONDict(key = "count")
        public int count;
    }
}
