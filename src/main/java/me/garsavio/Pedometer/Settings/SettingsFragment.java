/*
 * Runs the settings screen. initView reads stored preferences and service states to draw each
 * on/off switch, fills the account header and starts a feedback-history fetch. Click handlers flip
 * a setting and redraw its switch through setSwitchImage. The two local notify switches change at
 * once, but assistant push waits for a server reply and S Health waits for a connection result.
 * refreshUserInfo swaps the header between logged-in and logged-out forms. It is called from
 * initView, onResume and loginReceiver, which is registered in onResume and removed in onPause.
 */
package me.garsavio.Pedometer.Settings;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.garsavio.G7Annotation.Dialog.ProgressDialogFragment;
import me.garsavio.GarsavioDoctor.Utility.MashupAppUtils;
import me.garsavio.GarsavioDoctor.Utility.UpdateUtils;
import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Account.WechatAccountUtils;
import me.garsavio.Pedometer.base.PFragment;
import me.garsavio.Pedometer.Base.SupportMethods;
import me.garsavio.Pedometer.Base.consts.UMengUtils;
import me.garsavio.Pedometer.Competition.WebResults.AccountCoin;
import me.garsavio.Pedometer.Data.DeviceSettingManager;
import me.garsavio.Pedometer.Databse.PedometerDb;
import me.garsavio.Pedometer.Feedback.FeedbackSelectionActivity;
import me.garsavio.Pedometer.Feedback.Model.History;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.RemoteViews.BroadcastManager;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.Pedometer.WebOperations.NetworkControl;
import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.Pedometer.Widget.PortraitImageView;
import me.garsavio.Pedometer.medal.MedalUtil;
import me.garsavio.Pedometer.medal.MyMedalActivity;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.base.utils.ModelUtil;
import me.garsavio.g7anno.annotation.ClickResponder;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7anno.annotation.ViewBinding;
import me.garsavio.shealth.DataConnectionListener;
import me.garsavio.shealth.SHealthUtils;

@ContentView(id = R.layout.activity_settings)
public class SettingsFragment extends PFragment {
    /**
     * Preference keys for three switches. Every read of these keys here defaults to true, so a
     * switch with no stored value shows as on.
     */
    public static final String PEDOMETER_NOTIFY_KEY = "pedometer_notify";
    public static final String COMPETITION_NOTIFY_KEY = "competition_notify";
    public static final String ASSISTANT_PUSH_KEY = "assistant_push";

    static final String TAG = "DEBUG-WCL: " + SettingsActivity.class.getSimpleName();

    /**
     * SettingsFragment$$Processor.bindViews assigns each of these view fields from the view with
     * the matching id in the fragment's view tree.
     */
    @ViewBinding(id = R.id.settings_iv_pedometer_notify)
    ImageView mIVPedometerNotify;

    @ViewBinding(id = R.id.settings_iv_competition_notify)
    ImageView mIVCompetitionNotify;

    @ViewBinding(id = R.id.settings_iv_assistant_toggle)
    ImageView mIvAssistantToggle;

    @ViewBinding(id = R.id.settings_iv_notification_widget)
    ImageView mIvNotificationWidget;

    @ViewBinding(id = R.id.settings_iv_qq_health_notify)
    ImageView mIVQHealthNotify;

    @ViewBinding(id = R.id.settings_iv_shealth_notify)
    ImageView mIVSHealthNotify;

    @ViewBinding(id = R.id.settings_iv_login)
    ImageView mIVLogin;

    @ViewBinding(id = R.id.settings_piv_portrait)
    PortraitImageView mWIVPortrait;

    @ViewBinding(id = R.id.settings_tv_nickname)
    TextView mTVNickname;

    @ViewBinding(id = R.id.settings_medal)
    ImageView mMedal;

    @ViewBinding(id = R.id.settings_ll_logout)
    LinearLayout mLLLogout;

    @ViewBinding(id = R.id.settings_ll_weixin_login)
    RelativeLayout mLLPortrait;

    @ViewBinding(id = R.id.settings_ll_ask_doctor)
    LinearLayout mLlAskDoctor;

    @ViewBinding(id = R.id.settings_v_ask_doctor_line)
    View mVAskDoctorLine;

    @ViewBinding(id = R.id.settings_ll_assistant_push)
    LinearLayout mAssistantPush;

    @ViewBinding(id = R.id.settings_assistant_push_line)
    View mAssistantPushLine;

    @ViewBinding(id = R.id.settings_gold_coin_view)
    View mGoldCoinView;

    @ViewBinding(id = R.id.settings_gold_coin_num)
    TextView mGoldCoinNum;

    @ViewBinding(id = R.id.debug)
    View mDebugView;

    @ViewBinding(id = R.id.settings_v_feedback_badge)
    View mBadge;

    /**
     * Set in initView and used only to register loginReceiver in onResume and unregister it in
     * onPause.
     */
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Shows and dismisses the progress dialog for toggleAssistantPush under the tag "waiting".
     */
    private SupportMethods supportMethods;

    /**
     * Application context set in initView and used for most preference reads and writes. It stays
     * null until initView runs.
     */
    private Context context;

    @Override
    protected void initView(View v) {
        super.initView(v);
        // onResume registers loginReceiver through this manager, so the manager must already be
        // set when onResume runs.
        localBroadcastManager = LocalBroadcastManager.getInstance(GarsavioApp.getInstance());
        supportMethods = new SupportMethods((AppCompatActivity) getActivity());
        ButterKnife.bind(getActivity(), v);

        this.context = GarsavioApp.getInstance();

        setSwitchImage(mIVPedometerNotify, PreferenceUtils.get(context, PEDOMETER_NOTIFY_KEY, true));
        setSwitchImage(mIVCompetitionNotify, PreferenceUtils.get(context, COMPETITION_NOTIFY_KEY, true));
        setSwitchImage(mIvAssistantToggle, PreferenceUtils.get(context, ASSISTANT_PUSH_KEY, true));
        // The widget switch state comes from BroadcastManager rather than a preference, using the
        // same argument 4 that toggleNotificationWidget passes.
        setSwitchImage(mIvNotificationWidget, BroadcastManager.getInstance().isEnabled(4));

        // health_center defaults to false, unlike the three keys above, so this switch shows off
        // when nothing is stored.
        boolean qqHealthEnabled = PreferenceUtils.get(context, "health_center", false);
        setSwitchImage(mIVQHealthNotify, qqHealthEnabled);

        // S Health state is asked of SHealthUtils each time it is needed, not cached in a field.
        boolean sHealthEnabled = SHealthUtils.isConnectionEnabled(getActivity());
        setSwitchImage(mIVSHealthNotify, sHealthEnabled);

        refreshUserInfo();

        // History is fetched here only; onResume just reads the badge_count value this fetch
        // caches.
        loadFeedbackHistory();
        // Only debug builds show the debug view and attach the TestActivity opener. Otherwise the
        // view keeps its layout visibility and gets no listener.
        if (ModelUtil.DEBUG) {
            mDebugView.setVisibility(View.VISIBLE);
            mDebugView.setOnClickListener(this::openTestActivity);
        }
    }

    private void openTestActivity(View v) {
        NV.open(this, TestActivity.class);
    }

    /**
     * Shows the ask-doctor row and its divider only for a logged-in user. It returns early when
     * the divider was not bound; mLlAskDoctor itself is not checked for null.
     */
    private void updateAskDoctorVisibility() {
        if (mVAskDoctorLine == null) {
            return;
        }
        if (!User.getInstance().isLoggedIn()) {
            mLlAskDoctor.setVisibility(View.GONE);
            mVAskDoctorLine.setVisibility(View.GONE);
        } else {
            mLlAskDoctor.setVisibility(View.VISIBLE);
            mVAskDoctorLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-reads the login state on every resume, because login can change while the screen is
     * hidden. The badge uses the count cached by loadFeedbackHistory. The receiver registered here
     * is removed in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();

        refreshUserInfo();
        int count = PreferenceUtils.get(context, "badge_count", 0);
        // Reads the badge view by id rather than through mBadge. A cached count of 3 shows the
        // badge; 0 hides it.
        findViewById(R.id.settings_v_feedback_badge).setVisibility(count > 0 ? View.VISIBLE : View.GONE);

        localBroadcastManager.registerReceiver(loginReceiver, new IntentFilter("login_succeed"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so login broadcasts only refresh the header
        // while the fragment is resumed.
        localBroadcastManager.unregisterReceiver(loginReceiver);
    }

    /**
     * Each refresh method below redraws one switch from the same source, and with the same
     * default, that initView uses.
     */
    private void refreshPedometerNotify() {
        setSwitchImage(mIVPedometerNotify, PreferenceUtils.get(context, PEDOMETER_NOTIFY_KEY, true));
    }

    private void refreshCompetitionNotify() {
        setSwitchImage(mIVCompetitionNotify, PreferenceUtils.get(context, COMPETITION_NOTIFY_KEY, true));
    }

    private void refreshAssistantPush() {
        setSwitchImage(mIvAssistantToggle, PreferenceUtils.get(context, ASSISTANT_PUSH_KEY, true));
    }

    private void refreshNotificationWidget() {
        setSwitchImage(mIvNotificationWidget, BroadcastManager.getInstance().isEnabled(4));
    }

    private void refreshQHealthNotify() {
        boolean enabled = (boolean) me.garsavio.G7Annotation.Utils.PreferenceUtils.get(context, "health_center", false);
        setSwitchImage(mIVQHealthNotify, enabled);
    }

    private void refreshSHealthNotify() {
        boolean enabled = SHealthUtils.isConnectionEnabled(getActivity());
        setSwitchImage(mIVSHealthNotify, enabled);
    }

    /**
     * A null view is ignored, so callers may pass a field that was never bound. true draws
     * switch_on and false draws switch_off.
     */
    static void setSwitchImage(ImageView view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setImageResource(enabled ? R.drawable.switch_on : R.drawable.switch_off);
    }

    /**
     * Refreshes the header when a login_succeed local broadcast arrives, so a login that finishes
     * while this screen is resumed shows at once.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUserInfo();
        }
    };

    /**
     * Logged in: the portrait comes from the URL, or tab_portrait when it is null or empty. The
     * nickname and logout row are shown and the login arrow hidden. The header row is disabled,
     * assistant push is shown, the medal appears only for a non-empty medal code, and gold coins
     * are requested. Logged out reverses these and hides the medal and coin row. With an empty
     * medal, the medal view keeps its previous visibility.
     */
    public final void refreshUserInfo() {
        updateAskDoctorVisibility();

        User user = User.getInstance();
        if (user.isLoggedIn()) {
            if (User.getInstance().getPortrait() == null || User.getInstance().getPortrait().isEmpty()) {
                mWIVPortrait.setImageResource(R.drawable.tab_portrait);
            } else {
                mWIVPortrait.setImageURL(User.getInstance().getPortrait());
            }
            mTVNickname.setText(User.getInstance().getNickname());
            mLLLogout.setVisibility(View.VISIBLE);
            mIVLogin.setVisibility(View.GONE);
            // A disabled header row does not perform clicks, so gotoLogin cannot start while a
            // user is logged in.
            mLLPortrait.setEnabled(false);
            mAssistantPush.setVisibility(View.VISIBLE);
            mAssistantPushLine.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(user.getMedal())) {
                mMedal.setVisibility(View.VISIBLE);
                mMedal.setImageResource(MedalUtil.getMedalImageRes(user.getMedal(), MedalUtil.MedalLevel.MIDDLE));
                mMedal.setOnClickListener(this::openMedal);
            }
            // The gold coin row becomes visible only when this request succeeds.
            loadGoldCoin(User.getInstance().getUnionId());
        } else {
            mWIVPortrait.setImageResource(R.drawable.icon_share_weixin);
            mTVNickname.setText(getString(R.string.weixin_login));
            mLLLogout.setVisibility(View.GONE);
            mIVLogin.setVisibility(View.VISIBLE);
            mLLPortrait.setEnabled(true);
            mAssistantPush.setVisibility(View.GONE);
            mAssistantPushLine.setVisibility(View.GONE);
            mMedal.setVisibility(View.GONE);
            mGoldCoinView.setVisibility(View.GONE);
        }
    }

    private void openMedal(View v) {
        NV.open(getActivity(), MyMedalActivity.class);
    }

    /**
     * Asks the server to flip assistant push. The new state is the inverse of
     * DeviceSettingManager's cached value: cached true sends 0 and cached false sends 1. With no
     * network it shows net_error and returns before the progress dialog appears. The switch and
     * stored flag change only after a successful reply.
     */
    @ClickResponder(id = R.id.settings_iv_assistant_toggle)
    public void toggleAssistantPush(View view) {
        boolean assistantPush = DeviceSettingManager.getInstance(getActivity().getApplicationContext()).isAssistantPush();
        int newState = assistantPush ? 0 : 1;
        if (!new NetworkControl().getNetworkState(getActivity())) {
            showToast(getResources().getString(R.string.net_error));
            return;
        }
        supportMethods.showDialog(new ProgressDialogFragment().setTitle(getString(R.string.loading)), "waiting");
        WebOperation webOperation = new DeviceSettingManager.SetAssistantPushOperation(newState, new DeviceSettingManager.EmptyWebOperationCallback(getActivity().getApplication()) {
            @Override
            public void operationExecutedSuccess(WebOperation operation, WebOperation.WebOperationRequestResult result) {
                // A missing result or missing data goes through the failure path, which dismisses
                // the dialog and shows net_error.
                if (result == null || result.getData() == null) {
                    operationExecutedFailed(operation, (Exception) null);
                    return;
                }
                supportMethods.dismissDialog("waiting");
                DeviceSettingManager dsm = DeviceSettingManager.getInstance(getActivity().getApplicationContext());
                DeviceSettingManager.GetAssistantPushOperation.AssistantPushInfo info = (DeviceSettingManager.GetAssistantPushOperation.AssistantPushInfo) result.getData();
                new StringBuilder("返回:").append(result.getData());
                new StringBuilder("返回:").append(info.toString());
                if (info.success) {
                    new StringBuilder("推送开关: ").append(info.assistantPush ? "开" : "关");
                    // The stored state follows the value the server returns, not newState. It is
                    // written to DeviceSettingManager and to ASSISTANT_PUSH_KEY, which initView
                    // reads.
                    dsm.setAssistantPush(info.assistantPush);
                    PreferenceUtils.set(context, ASSISTANT_PUSH_KEY, info.assistantPush);
                    setSwitchImage((ImageView) view, info.assistantPush);
                } else {
                    // A failure reported by the server leaves the switch and stored flags
                    // unchanged and shows the server's message.
                    showToast(info.errMsg);
                }
            }

            @Override
            public void operationExecutedFailed(WebOperation operation, Exception e) {
                super.operationExecutedFailed(operation, e);
                supportMethods.dismissDialog("waiting");
                showToast(getResources().getString(R.string.net_error));
            }
        });

        new WebOperationScheduler(GarsavioApp.getInstance()).sendOperation(webOperation);
    }

    @ClickResponder(id = R.id.settings_ll_weixin_login)
    public void gotoLogin(View view) {
        WechatAccountUtils.login(getActivity());
    }

    @ClickResponder(id = {R.id.settings_iv_pedometer_notify, R.id.settings_iv_competition_notify})
    public void toggleSettings(View view) {
        String key = (view == mIVPedometerNotify) ?
                PEDOMETER_NOTIFY_KEY :
                COMPETITION_NOTIFY_KEY;

        boolean enabled = PreferenceUtils.get(context, key, true);

        PreferenceUtils.set(context, key, !enabled);
        setSwitchImage((ImageView)view, !enabled);
    }

    @ClickResponder(id = R.id.settings_iv_notification_widget)
    public void toggleNotificationWidget(View view) {
        BroadcastManager manager = BroadcastManager.getInstance();
        boolean enabled = manager.isEnabled(4);
        if (!enabled) {
            manager.enable(4);
        } else {
            manager.disable(4);
        }
        setSwitchImage((ImageView) view, !enabled);
    }
    @ClickResponder(id = R.id.settings_iv_qq_health_notify)
    public void toggleTencentHealth(View view) {
        boolean enabled = (boolean) PreferenceUtils.get(context, "health_center", false);
        if (!enabled) {
            if (isNetworkAvailable()) {
                new TencentUploader(getActivity()).login(this::enableQHealthNotify);
            } else {
                ToastHelper.getInstance().showToast(R.string.load_network_error_msg);
            }
        } else {
            new TencentUploader(getActivity()).logout();
            setSwitchImage(mIVQHealthNotify, false);
        }
    }

    private void enableQHealthNotify() {
        setSwitchImage(mIVQHealthNotify, true);
    }

    @ClickResponder(id = R.id.settings_iv_shealth_notify)
    public void toggleSHealthCenter(View view) {
        boolean enabled = SHealthUtils.isConnectionEnabled(getActivity());
        if (!enabled) {
            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_s_health, null);
            Context context = new ContextThemeWrapper(getActivity(), R.style.cyDialogTheme);
            AlertDialog dialog = new AlertDialog.Builder(context).setView(dialogView).create();
            dialogView.findViewById(R.id.shealth_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    enableSHealth();
                }
            });
            dialog.show();
        } else {
            disableSHealth();
        }
    }
    /**
     * Draws off first. It creates the shared sHealth helper if enableSHealth never did,
     * disconnects it, then clears the enabled flag through SHealthUtils.
     */
    private void disableSHealth() {
        setSwitchImage(mIVSHealthNotify, false);
        if (sHealth == null) {
            sHealth = new SHealthUtils(getActivity());
        }
        sHealth.disconnect();
        SHealthUtils.setConnectionEnabled(getActivity(), false);
    }

    /**
     * Returns false when there is no active network, and otherwise whatever the active network
     * reports as available. toggleAssistantPush checks the network through NetworkControl instead.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.isAvailable();
    }

    @ClickResponder(id = R.id.settings_ll_rate)
    public void gotoRate(View view) {
        MashupAppUtils.rateApp(getActivity());
    }

    @ClickResponder(id = R.id.settings_ll_intro)
    public void gotoIntro(View view) {
        NV.open(this, IntroActivity.class, "k1", false);
    }

    @ClickResponder(id = R.id.settings_ll_feedback)
    public void gotoFeedBack(View view) {
        NV.open(this, FeedbackSelectionActivity.class);
    }

    @ClickResponder(id = R.id.settings_ll_upgrade)
    public void gotoUpgrade(View view) {
        UpdateUtils.checkUpdate(getActivity(), false, true);
    }

    @ClickResponder(id = R.id.settings_ll_about)
    public void gotoAbout(View view) {
        NV.open(this, AboutActivity.class);
    }

    @ClickResponder(id = R.id.settings_ll_logout)
    public void logout(View view) {
        User.getInstance().logout();
    }

    /**
     * Created lazily by enableSHealth or disableSHealth and then reused, so disconnect acts on the
     * same instance that connected.
     */
    SHealthUtils sHealth;

    /**
     * Sets a one-shot listener, then connects. A successful connection draws on and stores
     * enabled. Either result clears the listener, so a later connect does not fire a stale
     * callback.
     */
    private void enableSHealth() {
        if (sHealth == null) {
            sHealth = new SHealthUtils(getActivity());
        }
        sHealth.setConnectionListener(new DataConnectionListener() {
            @Override
            public void onResult(boolean wasConnection) {
                if (wasConnection) {
                    setSwitchImage(mIVSHealthNotify, true);
                    SHealthUtils.setConnectionEnabled(getActivity(), true);
                }
                sHealth.setConnectionListener(null);
            }
        });
        sHealth.connect();
    }

    @ClickResponder(id = R.id.settings_ll_ask_doctor)
    public void gotoAskDoctor(View v) {
        UMengUtils.event("WebAskDoctor");
        WebDoctorActivity.open(getActivity());
    }

    @ClickResponder(id = R.id.settings_ll_garsavio_download)
    public void gotoDownloadGarsavio(View v) {
        MashupAppUtils.downloadApp(getActivity(), getResources().getString(R.string.garsavio_doctor_package_name));
    }

    /**
     * The union id is placed in the query with String.format, so a null id becomes the text
     * "null". On success the row shows the count: count 12 sets "12". A null result, data or info
     * goes to the failure path, which shows a toast and hides the row.
     */
    private void loadGoldCoin(String unionid) {
        String url = String.format("/gold_coin/get_user_gold_coin/?union_id=%s", unionid);
        SimpleOperation ops = new SimpleOperation(url, AccountCoin.class, new WebOperation.WebOperationCallback() {
            @Override
            public void operationExecutedSuccess(WebOperation operation, WebOperation.WebOperationRequestResult result) {
                AccountCoin coin = result == null ? null : (AccountCoin) result.getData();
                if (coin == null || coin.info == null) {
                    operationExecutedFailed(operation, (Exception) null);
                    return;
                }
                mGoldCoinView.setVisibility(View.VISIBLE);
                mGoldCoinNum.setText(String.valueOf(coin.info.count));
            }

            @Override
            public void operationExecutedFailed(WebOperation operation, Exception e) {
                showToast("获取金币数失败");
                mGoldCoinView.setVisibility(View.GONE);
            }
        });
        new WebOperationScheduler(getActivity()).sendOperation(ops);
    }

    /**
     * Counts unread entries, caches the count as badge_count for onResume, replaces all stored
     * History rows with the fetched list, then updates the badge. For example, three entries with
     * two unread store 2 and show the badge. Failures are ignored, so the cached count and stored
     * rows stay as they were.
     */
    private void loadFeedbackHistory() {
        SimpleOperation ops = new SimpleOperation("/feedback/history/", FeedbackSelectionActivity.FeedbackHistory.class, new WebOperation.WebOperationCallback() {
            @Override
            public void operationExecutedSuccess(WebOperation operation, WebOperation.WebOperationRequestResult result) {
                FeedbackSelectionActivity.FeedbackHistory history = (FeedbackSelectionActivity.FeedbackHistory) result.getData();
                if (history != null) {
                    int count = 0;
                    for (History h : history.histories) {
                        if (h.unread) {
                            count++;
                        }
                    }
                    PreferenceUtils.set(GarsavioApp.getInstance(), "badge_count", count);
                    PedometerDb db = PedometerDb.getInstance(getActivity());
                    // Deleting before saving makes the stored rows match the latest fetched list
                    // instead of piling up repeats across fetches.
                    db.deleteAll(History.class);
                    db.saveAll(history.histories);
                    updateBadge(count);
                }
            }

            @Override
            public void operationExecutedFailed(WebOperation operation, Exception e) {

            }
        });
        new WebOperationScheduler(getActivity()).sendOperation(ops);
    }

    /**
     * Same rule as onResume: a count above zero shows the badge, and zero or a negative count
     * hides it.
     */
    private void updateBadge(int count) {
        if (count > 0) {
            mBadge.setVisibility(View.VISIBLE);
        } else {
            mBadge.setVisibility(View.GONE);
        }
    }
}
