package me.garsavio.Pedometer.Competition.ListContent;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * A friend in today's match, as the friends list from the server gives it, or the user himself
 * (CardSet's my_info). imageUrl and resultText are the server's verdict once the match is over.
 */
public class Friend extends JSONableObject {

    /**
     * Empty for the cards that stand for no friend.
     */
    @JSONDict(key = "union_id")
    private String id = "";

    @JSONDict(key = "nickname")
    private String name;

    @JSONDict(key = "portrait")
    private String portrait;

    @JSONDict(key = "steps")
    private int steps;

    @JSONDict(key = "image_url")
    private String imageUrl;

    @JSONDict(key = "result_text")
    private String resultText;

    @JSONDict(key = "wake_up")
    public boolean wakeUp;

    @JSONDict(key = "medal")
    public String medal;

    public String getId() {
        return id;
    }

    public void setUnionId(String unionId) {
        id = unionId;
    }

    public String getName() {
        return name;
    }

    public void setFriendName(String friendName) {
        name = friendName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public int getSteps() {
        return steps;
    }

    /**
     * The local push's name for getSteps().
     */
    public int getStepCount() {
        return getSteps();
    }

    public void setStepCounts(int stepCounts) {
        steps = stepCounts;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getResultText() {
        return resultText;
    }

    public boolean isWakeUp() {
        return wakeUp;
    }

    public void setWakeUp(boolean wakeUp) {
        this.wakeUp = wakeUp;
    }
}
