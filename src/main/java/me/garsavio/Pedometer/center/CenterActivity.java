package me.garsavio.Pedometer.center;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import me.garsavio.Pedometer.R;

/**
 * The data center on its own screen, as the today tab opens it.
 */
public class CenterActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center);
        setTitle(R.string.center_title);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.center_fragment, new CenterFragment()).commit();
        }
    }
}
