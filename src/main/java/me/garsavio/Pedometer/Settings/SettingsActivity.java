package me.garsavio.Pedometer.Settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garsavio.Pedometer.Widget.PortraitImageView;
import me.garsavio.Pedometer.base.PActivity;

/**
 * The settings screen the main menu opens; SettingsFragment shows and runs it. The view fields are
 * the ones SettingsActivity_ViewBinding fills from the fragment's layout when the fragment binds
 * this activity.
 */
public class SettingsActivity extends PActivity {

    ImageView mIVPedometerNotify;
    ImageView mIVCompetitionNotify;
    ImageView mIvAssistantToggle;
    ImageView mIvNotificationWidget;
    ImageView mIVQHealthNotify;
    ImageView mIVSHealthNotify;
    ImageView mIVLogin;
    PortraitImageView mWIVPortrait;
    TextView mTVNickname;
    ImageView mMedal;
    LinearLayout mLLLogout;
    RelativeLayout mLLPortrait;
    View mVAskDoctorLine;
    LinearLayout mAssistantPush;
    View mAssistantPushLine;
    View mGoldCoinView;
    TextView mGoldCoinNum;
    View mDebugView;
    View mBadge;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
