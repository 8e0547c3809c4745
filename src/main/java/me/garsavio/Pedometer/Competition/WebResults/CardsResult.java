package me.garsavio.Pedometer.Competition.WebResults;

import java.util.ArrayList;

import me.garsavio.Pedometer.Competition.ListContent.Friend;
import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * The reply of GET /api/pedometer/friends/?union_id=: the user's friends with today's steps.
 */
public class CardsResult extends JSONableObject {

    @JSONDict(key = "friends")
    private ArrayList<Friend> friends;

    public ArrayList<Friend> getFriends() {
        return friends;
    }

    /**
     * The local push's name for getFriends().
     */
    public ArrayList<Friend> getCardList() {
        return getFriends();
    }
}
