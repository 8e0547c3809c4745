/*
 * Launcher screen for the ad demo. onCreate starts both SDKs and sets publisher id 69. It then
 * builds a vertical layout with a server-url field, a pid field, and a list of three test screens.
 * Tapping a list row starts the matching activity by class name and passes the last saved pid as
 * the "pid" extra. onDestroy releases the config that onCreate set up.
 */
package com.pelbedex.FtSdkAndroid4;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelbedex.sdk.CyysSdk;
import com.pelbedex.sdk.ad.AdSdk;
import com.pelbedex.sdk.base.config.Config;

public class FtSdkAndroid4 extends Activity {
    private static final String tag = "FtSdkAndroid4";
    /**
     * Display labels for the list. Label i must match activityNames[i], because the click handler
     * looks up the target by the row's position.
     */
    private String[] activitys = new String[]{"单一普通banner广告 pid = 265", "单一启动全屏广告 pid = 267", "插播广告 pid = 269"};
    /**
     * Stays null until the pid button is pressed. A null or empty value reaches
     * TestActivity.getPid as null, so each test screen falls back to its own default pid.
     */
    private String pidStr = null;
    private String activityNames[] = new String[]{
            TestSingleBanner.class.getName(),
            TestSingleFullScreenStart.class.getName(),
            TestInsert.class.getName(),
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base classes and the publisher id are set before AdSdk.initSdkConfig runs. The id 69
        // stays in effect until the pid button replaces it.
        CyysSdk.initSdkConfig(this,false);
        CyysSdk.setNewBaseActivityClassName(MyFtActivity.class);
        CyysSdk.setNewBaseServiceClassName(MyFtService.class);
        AdSdk.setPublisherId("69");
        // 初始化SDK
        AdSdk.initSdkConfig(this);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        {
            final EditText url = new EditText(this);
            url.setHint("输入服务器url，不带apireq");
            linearLayout.addView(url);
            Button btnPid = new Button(this);
            btnPid.setText("修改url");
            btnPid.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Config.serverHost is a static field, so the typed text, even if empty,
                    // replaces the host for the whole process.
                    Config.serverHost = url.getEditableText().toString();
                }
            });
            linearLayout.addView(btnPid);
        }

        {
            final EditText pid = new EditText(this);
            pid.setHint("输入pid");
            linearLayout.addView(pid);
            Button btnUrl = new Button(this);
            btnUrl.setText("修改pid");
            btnUrl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The pid is stored for later screens and also set on AdSdk right away. An
                    // empty entry is kept as an empty string, which getPid turns into null.
                    pidStr = pid.getEditableText().toString();
                    AdSdk.setPublisherId(pid.getEditableText().toString());
                }
            });
            linearLayout.addView(btnUrl);
        }

        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, activitys));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rejects any position past activityNames, for example if a fourth label were
                // added without a matching class, instead of throwing
                // ArrayIndexOutOfBoundsException.
                if (position >= 0 && position < activityNames.length) {
                    Intent intent = new Intent();
                    intent.setClassName(getBaseContext(), activityNames[position]);
                    intent.putExtra("pid", pidStr);
                    startActivity(intent);
                }
            }
        });

        linearLayout.addView(listView);

        setContentView(linearLayout);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = getResources().getConfiguration().orientation;

        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            int i = getResources().getConfiguration().orientation;

        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with CyysSdk.initSdkConfig in onCreate.
        CyysSdk.releaseSdkConfig(this);

    }

}
