/*
 * Runs the settings screen. On create it binds its views, turns each stored switch state (step and
 * competition notifications, the notification widget, the two health links) into an on/off toggle
 * image, and fills in the login row. Taps reach annotated responder methods that flip a preference
 * or connection and then redraw its toggle. While the activity is resumed, a local receiver for
 * "login_succeed" refreshes the login row and the ask-doctor entry; it is registered in onResume
 * and unregistered in onPause, so the two calls stay paired. The SHealthUtils link turns on only
 * after a confirm dialog and an asynchronous connection callback.
 */
package me.garsavio.Pedometer.settings;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.GarsavioDoctor.Utility.MashupAppUtils;
import me.garsavio.GarsavioDoctor.Utility.UpdateUtils;
import me.garsavio.G7Annotation.Annotation.ClickResponder;
import me.garsavio.G7Annotation.Annotation.ContentView;
import me.garsavio.G7Annotation.Annotation.ViewBinding;
import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.Account.LoginHelper;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Account.WechatAccountUtils;
import me.garsavio.Pedometer.Feedback.FeedbackSelectionActivity;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.RemoteViews.BroadcastManager;
import me.garsavio.Pedometer.Settings.WebDoctorActivity;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.Pedometer.Widget.WebImageView;
import me.garsavio.Pedometer.base.PActivity;
import me.garsavio.shealth.DataConnectionListener;
import me.garsavio.shealth.SHealthUtils;

@ContentView(id = R.layout.activity_settings)
public class SettingsActivity extends PActivity {

    private static final String TAG = "DEBUG-WCL: " + SettingsActivity.class.getSimpleName();

    /**
     * Preference key for the step-notification switch. Every read uses a default of true, so the
     * switch shows as on until the user turns it off.
     */
    public static final String PEDOMETER_NOTIFY = "pedometer_notify";

    /**
     * Preference key for the competition-notification switch. It also defaults to true, and
     * toggleSettings picks it for any tapped view that is not the step toggle.
     */
    public static final String COMPETITION_NOTIFY = "competition_notify";

    @ViewBinding(id = R.id.settings_iv_pedometer_notify)
    private ImageView mIVPedometerNotify;

    @ViewBinding(id = R.id.settings_iv_competition_notify)
    private ImageView mIVCompetitionNotify;

    @ViewBinding(id = R.id.settings_iv_notification_widget)
    private ImageView mIVNotificationWidget;

    @ViewBinding(id = R.id.settings_iv_health_notify)
    ImageView mIVQHealthNotify;
    
    @ViewBinding(id = R.id.settings_iv_s_health_notify)
    ImageView mIVSHealthNotify;

    @ViewBinding(id = R.id.settings_ll_portrait)
    private LinearLayout mLLPortrait;

    @ViewBinding(id = R.id.settings_ll_logout)
    private LinearLayout mLLLogout;

    @ViewBinding(id = R.id.settings_tv_nickname)
    private TextView mTVNickname;

    @ViewBinding(id = R.id.settings_wiv_portrait)
    private WebImageView mWIVPortrait;

    @ViewBinding(id = R.id.settings_iv_login)
    private ImageView mIVLogin;

    @BindView(R.id.mine_iv_welcome)
    ImageView mIvWelcome;
    @BindView(R.id.mine_tv_welcome)
    TextView mTvWelcome;

    @ViewBinding(id = R.id.settings_ll_ask_doctor)
    private LinearLayout mLlAskDoctor;

    @ViewBinding(id = R.id.settings_v_ask_doctor_line)
    private View mVAskDoctorLine;

    private LoginHelper mLoginHelper;

    /**
     * onResume and onPause dereference this, so onContinueCreate must assign it before the
     * activity first resumes.
     */
    private LocalBroadcastManager mLocalBroadcastManager;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        getCYSupportActionBar().setTitle(R.string.action_settings);
        getCYSupportActionBar().showBackBtn(true);

        // Fills the two @BindView welcome fields through the matching view binder.
        ButterKnife.bind(this);
        // Takes the application context, so the manager does not hold on to this activity.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(GarsavioApp.getAppContext());
        // Each setter reads a stored state and draws its toggle. The login row and the ask-doctor
        // entry come last because they depend only on the current User state.
        setPedometerNotify();
        setCompetitionNotify();
        setNotificationWidget();
        setQHealthNotify();
        setSHealthNotify();
        setItemLoginInfo();
        checkAskDoctorVisible();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The badge count is read again on every resume, so the update dot reflects changes made
        // while away; a missing key reads as 0 and hides the dot.
        int nBadgeCount = PreferenceUtils.get(this, "badge_count", 0);
        findViewById(R.id.mine_iv_update_new).setVisibility(nBadgeCount > 0 ? View.VISIBLE : View.GONE);

        // Receives only while the screen is in front; the matching unregister call is in onPause.
        mLocalBroadcastManager.registerReceiver(mLoginStateChangeReceiver, new IntentFilter("login_succeed"));
    }

    @Override
    protected void onPause() {
        super.onPause();

        mLocalBroadcastManager.unregisterReceiver(mLoginStateChangeReceiver);
    }

    /**
     * The receiver ignores the intent's contents, so any "login_succeed" broadcast refreshes both
     * login-dependent parts of the screen.
     */
    BroadcastReceiver mLoginStateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkAskDoctorVisible();
            setItemLoginInfo();
        }
    };

    /**
     * The entry and its separator line always change together, so the list never shows a stray
     * divider.
     */
    final void checkAskDoctorVisible() {
        if (!User.getUser().isLogin()) {
            mLlAskDoctor.setVisibility(View.GONE);
            mVAskDoctorLine.setVisibility(View.GONE);
        } else {
            mLlAskDoctor.setVisibility(View.VISIBLE);
            mVAskDoctorLine.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Created lazily by connectSHealth or disconnectSHealth and reused after that.
     */
    SHealthUtils mSHealthUtils = null;
    
    final void connectSHealth() {
        if (mSHealthUtils == null) {
            mSHealthUtils = new SHealthUtils(this);
        }
        
        // Each connect installs a new listener. On success it turns the toggle on and stores the
        // enabled flag; on failure nothing changes, so the toggle stays off. Either way it then
        // removes itself, so a later callback cannot act on this request again.
        mSHealthUtils.setDataConnectionListener(new DataConnectionListener() {
            
            @Override
            public void onConnectionReturn(boolean isConnected) {
                if (isConnected) {
                    setToggleButton(mIVSHealthNotify, true);
                    SHealthUtils.enableConnection(SettingsActivity.this, true);
                }
                
                mSHealthUtils.setDataConnectionListener(null);
            }
        });
        
        mSHealthUtils.connectSHealth();
    }
    
    /**
     * The toggle goes off at once, before the disconnect call. The helper is created here too,
     * because the link can be enabled from an earlier session without connectSHealth having run in
     * this instance.
     */
    private void disconnectSHealth() {
        setToggleButton(mIVSHealthNotify, false);
        if (mSHealthUtils == null) {
            mSHealthUtils = new SHealthUtils(this);
        }
        mSHealthUtils.disconnectSHealth();
        SHealthUtils.enableConnection(this, false);
    }

    /**
     * Returns false when there is no active network (getActiveNetworkInfo returns null), and also
     * when one exists but is not available.
     */
    private boolean networkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        return (netInfo != null && netInfo.isAvailable());
    }

    private void setCompetitionNotify() {
        setToggleButton(mIVCompetitionNotify, PreferenceUtils.get(this, COMPETITION_NOTIFY, true));
    }

    private void setNotificationWidget() {
        // Uses the same id 4 as toggleNotificationWidget, so both methods read and write one
        // entry.
        setToggleButton(mIVNotificationWidget, BroadcastManager.getInstance().isEnabled(4));
    }

    private void setPedometerNotify() {
        setToggleButton(mIVPedometerNotify, PreferenceUtils.get(this, PEDOMETER_NOTIFY, true));
    }

    private void setQHealthNotify() {
        // Same "health_center" key and false default as toggleHealthCenter.
        boolean on = PreferenceUtils.get(this, "health_center", false);
        setToggleButton(mIVQHealthNotify, on);
    }
    
    private void setSHealthNotify() {
        boolean on = SHealthUtils.connectionEnabled(this);
        setToggleButton(mIVSHealthNotify, on);
    }

    /**
     * This is the single place that maps a boolean to the on or off drawable, and every toggle
     * goes through it.
     */
    final void setToggleButton(ImageView imageView, boolean on) {
        imageView.setImageResource(on ? R.drawable.toggle_on : R.drawable.toggle_off);
    }

    @ClickResponder(idStr = "settings_ll_feedback")
    public void gotoFeedBack(View view) {
        NV.open(this, FeedbackSelectionActivity.class);
    }

    @ClickResponder(idStr = "settings_ll_rate")
    public void gotoRate(View view) {
        MashupAppUtils.rateApp(this);
    }

    @ClickResponder(idStr = "settings_ll_upgrade")
    public void gotoUpgrade(View view) {
        // Runs the daily info check first. Only when it succeeds does it search for an update;
        // when it fails, it shows the network-unavailable toast.
        UpdateUtils.checkDailyInfo(this, new UpdateUtils.DailyRequestCallback() {
            @Override
            public void operationExecutedSuccess() {
                UpdateUtils.searchUpdate(SettingsActivity.this, true, true);
            }

            @Override
            public void operationExecutedFailed() {
                showToast(R.string.network_not_available);
            }
        });
    }

    @ClickResponder(idStr = "settings_ll_about")
    public void gotoAbout(View view) {
        NV.open(this, AboutActivity.class);
    }

    @ClickResponder(idStr = "settings_ll_intro")
    public void gotoIntro(View view) {
        NV.open(this, IntroActivity.class, "k1", false);
    }

    @ClickResponder(idStr = "settings_ll_weixin_login")
    public void gotoLogin(View view) {
        WechatAccountUtils.gotoWechatLogin(this);
    }

    /**
     * Runs on create and on each login broadcast. When logged in it loads the portrait from its
     * URL, shows the nickname and the logout row, hides the login icon and disables the portrait
     * row. When logged out it restores the default avatar and text and re-enables that row.
     */
    public void setItemLoginInfo() {
        if (User.getUser().isLogin()) {
            mWIVPortrait.setImageURL(User.getUser().getPortrait(), this);
            mTVNickname.setText(User.getUser().getNickname());
            mLLLogout.setVisibility(View.VISIBLE);
            mIVLogin.setVisibility(View.GONE);
            mLLPortrait.setEnabled(false);
        } else {
            mWIVPortrait.setImageResource(R.drawable.ic_default_avatar);
            mTVNickname.setText(getString(R.string.not_log_in));
            mLLLogout.setVisibility(View.GONE);
            mIVLogin.setVisibility(View.VISIBLE);
            mLLPortrait.setEnabled(true);
        }
    }

    @ClickResponder(idStr = "settings_ll_logout")
    public void logout(View view) {
        User.getUser().logout();
    }

    @ClickResponder(idStr = {"settings_iv_pedometer_notify", "settings_iv_competition_notify"})
    public void toggleSettings(View view) {
        // One handler serves both switches. Example: with the key unset the read returns true,
        // false is stored, and the toggle is drawn off.
        String name = (view == mIVPedometerNotify) ? PEDOMETER_NOTIFY : COMPETITION_NOTIFY;

        boolean on = PreferenceUtils.get(this, name, true);
        PreferenceUtils.set(this, name, !on);

        setToggleButton((ImageView) view, !on);
    }

    @ClickResponder(idStr = "settings_iv_health_notify")
    public void toggleHealthCenter(View view) {
        // Turning on needs a network. The toggle only turns on in the uploader's login-success
        // callback, and without a network a toast is shown and nothing changes. Turning off clears
        // the token and redraws at once, with no network check.
        boolean on = PreferenceUtils.get(this, "health_center", false);
        if (!on) {
            /* 判断网络是否畅通 */
            if (networkAvailable()) {
                TencentUploader uploader = new TencentUploader(this);
                uploader.login(new TencentUploader.LoginSuccessListener() {
                    @Override
                    public void loginSuccess() {
                        setToggleButton(mIVQHealthNotify, true);
                    }
                });
            } else {
                ToastHelper.getInstance().showToast(R.string.network_not_available);
            }

        } else {
            TencentUploader uploader = new TencentUploader(this);
            uploader.clearToken();
            setToggleButton(mIVQHealthNotify, false);
        }
    }
    
    @ClickResponder(id = R.id.settings_iv_s_health_notify)
    public void toggleSHealthCenter(View view) {
        // While disabled, connecting happens only through the dialog's connect button, so closing
        // the dialog any other way changes nothing. While enabled, a tap disconnects at once, with
        // no confirmation.
        boolean on = SHealthUtils.connectionEnabled(this);
        if (!on) {
            // Inflated with a null parent because the dialog supplies the container.
            View show = getLayoutInflater().inflate(R.layout.activity_alert, null);
            ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.Theme_Pedometer_AlertDialog);
            // The theme wrapper styles the dialog without changing the activity's own theme.
            final AlertDialog dialog = new AlertDialog.Builder(ctw).setView(show).create();
            show.findViewById(R.id.activity_alert_connect).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    connectSHealth();
                }
            });
            dialog.show();
        } else {
            disconnectSHealth();
        }
    }


    @ClickResponder(idStr = "settings_iv_notification_widget")
    public void toggleNotificationWidget(View view) {
        BroadcastManager manager = BroadcastManager.getInstance();
        // Reads the current state, flips it, then redraws from the negated old value instead of
        // reading it back.
        boolean contained = manager.isEnabled(4);

        if (contained) {
            manager.disable(4);
        } else {
            manager.enable(4);
        }

        setToggleButton((ImageView) view, !contained);
    }

    public void gotoDownloadGarsavio(View view) {
        // Passes the R.string.original_id text to MashupAppUtils.downloadApp as the app to
        // download.
        MashupAppUtils.downloadApp(this, getResources().getString(R.string.original_id));
    }

    /**
     * Opens the ask-doctor page, whose entry checkAskDoctorVisible shows only while the user is
     * logged in.
     */
    public void gotoAskDoctor(View view) {
        WebDoctorActivity.open(this);
    }
}
