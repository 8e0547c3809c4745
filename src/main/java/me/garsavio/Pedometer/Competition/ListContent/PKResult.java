package me.garsavio.Pedometer.Competition.ListContent;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * One day of a match with one friend, kept in the Card's history. lastResult is the day before's
 * outcome for the user: 1 won, -1 lost, 0 even.
 */
public class PKResult extends JSONableObject {

    @JSONDict(key = "date")
    public String date;

    @JSONDict(key = "image_url")
    public String imageUrl;

    @JSONDict(key = "text")
    public String text;

    @JSONDict(key = "my_steps")
    public int mySteps;

    @JSONDict(key = "friend_steps")
    public int friendSteps;

    @JSONDict(key = "last_result")
    public int lastResult;

    @JSONDict(key = "wake_up")
    public boolean wakeUp;
}
