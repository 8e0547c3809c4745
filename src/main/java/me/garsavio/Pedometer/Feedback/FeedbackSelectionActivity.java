package me.garsavio.Pedometer.Feedback;

import java.util.ArrayList;

import me.garsavio.Pedometer.Feedback.Model.History;
import me.garsavio.Pedometer.base.PActivity;
import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * Where the user starts a feedback.
 */
public class FeedbackSelectionActivity extends PActivity {

    /**
     * The reply of GET /feedback/history/.
     */
    public static class FeedbackHistory extends JSONableObject {
        @JSONDict(key = "histories")
        public ArrayList<History> histories;
    }
}
