/*
 * Reads the signed-in user's medal name and shows it as text with that medal's image above; a name
 * with no matching image shows only text.
 */
package me.garsavio.Pedometer.medal;

import android.os.Bundle;
import android.widget.TextView;

import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.base.PActivity;

/**
 * The signed-in user's medal: its image over its name.
 */
public class MyMedalActivity extends PActivity {

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        String medal = User.getInstance().getMedal();
        TextView view = new TextView(this);
        view.setText(medal);
        // Resource 0 leaves the top drawable empty.
        view.setCompoundDrawablesWithIntrinsicBounds(0, MedalUtil.getMedalImageRes(medal, MedalUtil.MedalLevel.MIDDLE), 0, 0);
        setContentView(view);
    }
}
