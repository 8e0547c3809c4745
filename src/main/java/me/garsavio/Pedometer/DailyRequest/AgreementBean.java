/*
 * Holds an agreement document parsed from JSON: each public field is filled from the key named in
 * its JSONDict annotation, through JSONableObject.
 */
package me.garsavio.Pedometer.DailyRequest;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

public class AgreementBean extends JSONableObject {

    @JSONDict(key = "title")
    public String title;

    @JSONDict(key = "content")
    public String content;

    @JSONDict(key = "url")
    public String url;

    @JSONDict(key = "url_name")
    public String urlName;

    @JSONDict(key = "version")
    public String version;
}
