/*
 * Holds the parsed JSON reply: a boolean under key "success" and a string under key "url".
 */
package me.garsavio.Pedometer.Hot;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

public class HotData extends JSONableObject {

    @JSONDict(key = "success")
    public boolean success;

    @JSONDict(key = "url")
    public String url;

}
