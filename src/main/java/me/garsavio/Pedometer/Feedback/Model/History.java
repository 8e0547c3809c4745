package me.garsavio.Pedometer.Feedback.Model;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * One feedback the user sent, as the server lists it (GET /feedback/history/); kept in
 * PedometerDb.
 */
public class History extends JSONableObject {

    /**
     * True while a reply to it is unread.
     */
    @JSONDict(key = "unread")
    public boolean unread;

    /**
     * What the user wrote.
     */
    @JSONDict(key = "content")
    public String content;
}
