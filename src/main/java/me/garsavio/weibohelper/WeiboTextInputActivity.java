package me.garsavio.weibohelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import me.garsavio.Pedometer.R;

/**
 * Lets the user edit the text of a Weibo post. The text comes in and, when confirmed, goes back
 * (RESULT_OK) under ARG_CONTENT; back cancels.
 */
public class WeiboTextInputActivity extends Activity {

    public static final String ARG_CONTENT = "WeiboTextInputActivity.ARG_CONTENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_text_input);
        final EditText editor = (EditText) findViewById(R.id.weibo_text_input_editor);
        editor.setText(getIntent().getStringExtra(ARG_CONTENT));
        findViewById(R.id.weibo_text_input_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra(ARG_CONTENT, editor.getText().toString()));
                finish();
            }
        });
    }
}
