package me.garsavio.Pedometer.Feedback;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import me.garsavio.Pedometer.Databse.PedometerDb;
import me.garsavio.Pedometer.Feedback.Model.History;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.base.PActivity;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * Where the user starts a feedback: it lists the user's feedbacks as kept in PedometerDb, one row
 * each, the unread ones marked.
 */
@ContentView(id = R.layout.activity_feedback_selection)
public class FeedbackSelectionActivity extends PActivity {

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        ArrayList<String> rows = new ArrayList<String>();
        for (History history : PedometerDb.getInstance(this).loadAll(History.class)) {
            rows.add(history.unread ? getString(R.string.feedback_unread, history.content) : history.content);
        }
        ((ListView) findViewById(R.id.feedback_lv_history))
                .setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    /**
     * The reply of GET /feedback/history/.
     */
    public static class FeedbackHistory extends JSONableObject {
        @JSONDict(key = "histories")
        public ArrayList<History> histories;
    }
}
