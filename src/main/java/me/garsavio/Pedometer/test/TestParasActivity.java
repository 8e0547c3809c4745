package me.garsavio.Pedometer.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import me.garsavio.Pedometer.WebOperations.NetworkConfig;

/**
 * Shows testers the parameters requests go out with: the API host and the stat query.
 */
public class TestParasActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(NetworkConfig.getInstance().onlineHost() + "\n" + NetworkConfig.getInstance().getStatInfo());
        setContentView(text);
    }
}
