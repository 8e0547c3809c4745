/*
 * Card keeps one friend's data together with that friend's rolling list of PK results, and both
 * are read and written as JSON under the annotated keys. getFriend never returns null, because it
 * creates an empty Friend on first access.
 */
package me.garsavio.Pedometer.Competition.ListContent;

import java.util.ArrayList;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

public class Card extends JSONableObject {

    @JSONDict(key = "friend_info")
    private Friend friend;

    @JSONDict(key = "web_success")
    public boolean webSuccess = true;

    @JSONDict(key = "shared")
    public boolean shared = false;

    @JSONDict(key = "pk_results")  // Contains last 10 results, newest at the end.
    private ArrayList<PKResult> pkResults = new ArrayList();

    // ------------------------------------------
    // Getters and setters
    // ------------------------------------------

    public final Friend getFriend() {
        // CardSet.rebuildCards reads wakeUp from brand-new Cards, and it depends on this lazy
        // creation to get a Friend object instead of null.
        if (this.friend == null) {
            this.friend = new Friend();
        }
        return this.friend;
    }

    public final void setFriend(Friend friend) {
        this.friend = friend;
    }

    public final void setPkResults(ArrayList<PKResult> results) {
        pkResults = results;
    }

    public final ArrayList<PKResult> getPkResults() {
        return pkResults;
    }

    private PKResult getLastPkResult() {
        // With no results yet this gives null, so callers must check before reading fields.
        if (pkResults.size() == 0) {
            return null;
        }
        return pkResults.get(pkResults.size() - 1);
    }

}
