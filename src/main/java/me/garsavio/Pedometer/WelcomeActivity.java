/*
 * Runs the launch screen. onCreate binds views, records screen metrics and calls promptFlow, which
 * on a preinstalled build asks about data use before initAppAndWaitSeconds starts analytics and
 * the daily check. The check's callback either loads an ad page into the web view or moves on to
 * the next screen. A loaded ad starts a countdown on handler that leaves after five ticks, unless
 * the skip button, a load error or a return from an opened ad link leaves first. The countdown,
 * the skip path and the ad link all share mIsJump, elapsedSeconds and handler.
 */
package me.garsavio.Pedometer;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flurry.android.FlurryAgent;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.GarsavioDoctor.Utility.DeviceUtility;
import me.garsavio.GarsavioDoctor.Utility.UpdateUtils;
import me.garsavio.G7Annotation.Activities.G7Activity;
import me.garsavio.G7Annotation.Annotation.ContentView;
import me.garsavio.G7Annotation.Annotation.FullScreen;
import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.DailyRequest.DailyRequestManager;
import me.garsavio.Pedometer.Manager.PedometerAdManager;
import me.garsavio.Pedometer.Meizu.MeizuUtils;
import me.garsavio.Pedometer.WebOperations.NetworkConfig;
import me.garsavio.Pedometer.base.PedoWebView;
import me.garsavio.Pedometer.base.PedoWebView.PageFinishedListener;
import me.garsavio.Pedometer.base.PedoWebView.ReceivedErrorListener;
import me.garsavio.Pedometer.base.PedoWebView.UrlLoadingListener;
import me.garsavio.Pedometer.Base.consts.UMengUtils;
import me.garsavio.Pedometer.Settings.IntroActivity;
import me.garsavio.Pedometer.Settings.TencentUploader;

/**
 * 启动 Activity
 */
@ContentView(id = R.layout.activity_welcome)
@FullScreen
public class WelcomeActivity extends G7Activity {
    static final String TAG = "DEBUG-WCL: " + WelcomeActivity.class.getSimpleName();
    /**
     * Preference that becomes true once the next screen has been chosen on a first launch, or when
     * the screen is opened with the LAUNCHED_BY_GARSAVIO_PREFS action; while it is false no ad is
     * shown and the intro screen opens.
     */
    private final static String APP_LEARNED_PREFS = "app_learned_prefs";
    /**
     * Compared in onCreate with the launching Intent's action, not used as a preference key.
     */
    private static final String LAUNCHED_BY_GARSAVIO_PREFS = "launched_by_garsavio_prefs";
    /**
     * Set only when the user ticks the checkbox and presses OK, after which the data-use dialog is
     * no longer shown.
     */
    private static final String KEY_IS_PRE_INSTALLED = "me.garsavio.Pedometer.preinstall";
    /**
     * Delay before acting on a successful daily check; a failed check waits four times as long,
     * 2000 ms.
     */
    private static final int LOGO_TIME = 500; // 毫秒
    /**
     * Countdown length in seconds; with elapsedSeconds starting at 1, the skip label shows 5, 4,
     * 3, 2, 1 and the fifth tick, about 4 s after the first, leaves the screen.
     */
    private static final int ADD_TIME = 6;// 秒
    /**
     * Cleared when an ad link has opened another activity; the countdown then does not leave, and
     * onResume leaves instead when the user comes back.
     */
    boolean mIsJump = true;
    @BindView(R.id.welcome_activity_image_bg)
    protected ImageView mBackground;
    @BindView(R.id.welcome_activity_logo)
    protected ImageView mFirstLogo;
    @BindView(R.id.welcome_activity_web_view)
    protected PedoWebView mWivWebView;
    @BindView(R.id.welcome_activity_ad_skip)
    protected TextView mTvSkip;
    /**
     * Application context from GarsavioApp, used for the preference reads and writes.
     */
    Context mContext;

    /**
     * 每日请求管理器的回调
     */
    private final UpdateUtils.DailyRequestCallback mDailyRequestCallback = new UpdateUtils.DailyRequestCallback() {
        /**
         * 如果有数据则显示广告，若没有则进入主界面
         */
        private void showAdOrGoNext() {
            // The delayed post can arrive after the user has backed out, so nothing more is opened
            // then.
            if (WelcomeActivity.this.isFinishing()) {
                return;
            }
            // An ad is shown only when the ad manager has data and this is not the first launch,
            // so a first launch goes straight to the intro.
            if (PedometerAdManager.getInstance().hasData() && PreferenceUtils.get(mContext, APP_LEARNED_PREFS, false)) {
                initAdView();
            } else {
                gotoOtherActivity();
            }

        }

        @Override
        public void operationExecutedSuccess() { // 请求网页执行成功
            // 顺利执行的情况下, 延时 showAdOrGoNext 操作
            Handler handler = new Handler(getMainLooper());
            // Posting on the main looper runs the view work on the main thread, and the delay
            // keeps the logo visible for at least 500 ms.
            handler.postDelayed(this::showAdOrGoNext, LOGO_TIME);
        }

        @Override
        public void operationExecutedFailed() { // 请求网页执行失败
            // 失败的情况下, 等待2s钟, 之后就直接操作 gotoOtherActivity()
            Handler handler = new Handler(getMainLooper());
            // gotoOtherActivity checks isFinishing itself, so this delayed call needs no guard
            // here.
            handler.postDelayed(WelcomeActivity.this::gotoOtherActivity, LOGO_TIME * 4);

        }
    };

    /**
     * 获取下一个活动的 class
     */
    final Class<?> getNextActivityClass() {
        // Has a side effect: on the first launch it sets the flag, so a second call would return
        // the main screen instead of the intro; callers call it once and then finish.
        if (PreferenceUtils.get(mContext, APP_LEARNED_PREFS, false)) {
            //已经不是第一次启动了
            return MeizuUtils.getRealPedometerActivity();
        } else {
            //第一次启动
            PreferenceUtils.set(mContext, APP_LEARNED_PREFS, true);
            return IntroActivity.class;
        }
    }

    /**
     * 获取广告的 URL
     */
    private String getUrl() {
        return PedometerAdManager.getInstance().getUrl();
    }

    private final PageFinishedListener mFinishedListener = new PageFinishedListener() {

        private void finishToNextActivity() {
            // The countdown stops here, or it would open the next screen a second time.
            handler.removeCallbacks(runnable);
            NV.open(WelcomeActivity.this, getNextActivityClass());
            WelcomeActivity.this.finish();
        }

        /**
         * 当广告网址加载完毕
         *
         * @param view WebView
         * @param url  网址
         */
        @Override
        public void overridePageFinished(WebView view, String url) {
            // The page can finish loading after the screen has already left by another path, and
            // then nothing is shown.
            if (WelcomeActivity.this.isFinishing()) {
                return;
            }
            // 友盟统计 (广告展示的次数)
            UMengUtils.event("WelcomeShowAd");
            mTvSkip.setVisibility(View.VISIBLE);
            // 背景图的淡出效果
            AlphaAnimation anim1 = new AlphaAnimation(1.0f, 0.0f);
            anim1.setDuration(1000L);
            // The fade-out plays even though the view is hidden right after, and the background
            // then stays hidden.
            mBackground.startAnimation(anim1);
            mBackground.setVisibility(View.INVISIBLE);

            //WebView 的淡入效果
            AlphaAnimation anim2 = new AlphaAnimation(0.0f, 1.0f);
            anim2.setDuration(1000L);
            // initAdView left the web view INVISIBLE, so it fades in from fully transparent.
            mWivWebView.startAnimation(anim2);
            mWivWebView.setVisibility(View.VISIBLE);

            //跳过窗口显示
            mTvSkip.setVisibility(View.VISIBLE);

            //点击直接跳过窗口
            mTvSkip.setOnClickListener((v) -> finishToNextActivity());

            // 开始跳过倒计时
            handler.post(runnable);
        }

    };

    /**
     * 当广告网址加载失败的情况
     */
    private final ReceivedErrorListener mErrorListener = (WebView view, int errorCode, String description, String failingUrl) -> {
        // Any load error leaves at once for the next screen.
        gotoOtherActivity();
    };

    /**
     * 重载 URL
     */
    private final UrlLoadingListener mLoadingListener = (view, url) -> {
        // Every link the ad navigates to is opened by an outside app, and returning true keeps the
        // web view from loading it itself.
        Intent mViewIntent = new Intent(Intent.ACTION_VIEW);
        UMengUtils.event("WelcomeClickAd");
        try {
            startActivity(mViewIntent.setData(Uri.parse(url)));
            // Cleared only if the outside activity started; if no app can handle the link, the ad
            // stays and the countdown runs on.
            mIsJump = false;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    };

    /**
     * 初始化广告界面.
     */
    final void initAdView() {
        // The view stays hidden while loading, and the listeners are attached before loadUrl so
        // that the finish and error callbacks of this load are caught.
        mWivWebView.setVisibility(View.INVISIBLE);
        mWivWebView.setPageFinishedListener(mFinishedListener);
        mWivWebView.setReceivedErrorListener(mErrorListener);
        mWivWebView.setUrlLoadingListener(mLoadingListener);
        mWivWebView.loadUrl(getUrl());
    }

    /**
     * 初始化友盟等统计组件, 并检查每日信息
     */
    private void initAppAndWaitSeconds() {
        // Everything after starting the daily check runs straight away without waiting for it;
        // only the check's callback decides between the ad and the next screen.
        AnalyticsConfig.setAppkey(getString(R.string.umeng_app_key));
        AnalyticsConfig.setChannel(NetworkConfig.Vendor);
        MobclickAgent.c(this);
        if (GarsavioApp.DEBUG) {
            // Debug mode is switched on only in debug builds.
            MobclickAgent.setDebugMode(GarsavioApp.DEBUG);
        }
        MobclickAgent.b();
        /*
         * 检查每日信息, 用回调的形式通知界面.
         */
        UpdateUtils.checkDailyInfo(this, mDailyRequestCallback);
        /*
         * 保存 Intent 中的备份 token
         */
        new TencentUploader(this).saveLoginBundle(getIntent().getExtras());
        /*
         * 加载操作事件
         */
        DailyRequestManager.fetchDailyRequest(this);
        /*
         * 通知程序初始化
         */
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("me.garsavio.GarsavioApp.ACTION_APP_INIT"));
        /*
         * 通知允许使用 GPRS
         */
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("me.garsavio.GarsavioApp.ACTION_ALLOW_GPRS"));
    }

    /**
     * 预装版本提示流量消耗
     */
    private void promptFlow() {
        // The dialog is shown only on a preinstalled build until the user opts out; initialisation
        // then waits for OK, and the Cancel button finishes the screen.
        if (getResources().getBoolean(R.bool.pedo_timestamp_is_preinstalled_apk) &&
                !PreferenceUtils.get(mContext, KEY_IS_PRE_INSTALLED, false)) {

            // Holds the checkbox so that it can be given a left margin inside the dialog.
            LinearLayout linearLayout = new LinearLayout(this);

            //不再提示
            CheckBox usuallyCb = new CheckBox(this);
            usuallyCb.setText("不再提示");
            usuallyCb.setTextColor(getResources().getColor(android.R.color.white));
            LinearLayout.LayoutParams cbParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            cbParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_side_margin);
            usuallyCb.setLayoutParams(cbParams);

            linearLayout.addView(usuallyCb);

            new AlertDialog.Builder(this)
                    .setTitle("系统提示")
                    .setMessage(R.string.pedo_mobile_flow_message)
                    .setView(linearLayout)
                    .setPositiveButton("确定", (dialog, which) -> {
                        // The opt-out is saved only when confirmed with OK, so ticking the box and
                        // pressing Cancel changes nothing.
                        if (usuallyCb.isChecked()) {
                            PreferenceUtils.set(getApplicationContext(), KEY_IS_PRE_INSTALLED, true);
                        }
                        initAppAndWaitSeconds();
                    })
                    .setNegativeButton("取消", (e, v) -> finish())
                    .setOnCancelListener((e) -> finish())
                    .setCancelable(false)
                    .show();

        } else {
            initAppAndWaitSeconds();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before any view field is used.
        ButterKnife.bind(this);
        // Set before promptFlow, which reads preferences through it.
        mContext = GarsavioApp.getAppContext();

        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        //以 LAUNCHED_BY_GARSAVIO_PREFS 为 Action 启动时, 视为已看过引导页.
        Intent intent = getIntent();
        // Calling equals on the constant means an Intent with no action simply fails the test.
        if (LAUNCHED_BY_GARSAVIO_PREFS.equals(intent.getAction())) {
            PreferenceUtils.set(this, APP_LEARNED_PREFS, true);
        }

        /*
         * 根据配置显示首发 logo
         */
        if (getResources().getBoolean(R.bool.pedo_timestamp_is_prompt_flow)) {
            mFirstLogo.setVisibility(View.VISIBLE);
        } else {
            mFirstLogo.setVisibility(View.GONE);
        }

        /*
         * ### 获取设备信息 ###
         */
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // If reading the metrics throws, the resolution is recorded as 0 by 0 instead.
        try {
            DeviceUtility deviceUtils = DeviceUtility.getInstance(this.getApplicationContext());
            deviceUtils.setScreenResolution(dm.heightPixels, dm.widthPixels);
            deviceUtils.setScreenDensity(dm.density);
        } catch (Exception ex) {
            DeviceUtility deviceUtility = DeviceUtility.getInstance(this.getApplicationContext());
            deviceUtility.setScreenResolution(0, 0);
        }

        // Runs last, so views are bound and the launch flag is set before the daily flow can read
        // them.
        promptFlow();
    }

    // 计算跳过窗口的秒数
    int elapsedSeconds = 1;
    // 构建一个Handler类对象 调用postDelayed方法
    final Handler handler = new Handler();
    /**
     * One tick of the skip countdown, first posted when the ad page finishes.
     */
    final Runnable runnable = new Runnable() {

        @Override
        public void run() {
            try {
                // The next tick is scheduled before any other work, so a thrown exception does not
                // stop the countdown; removeCallbacks at the end cancels that pending tick.
                handler.postDelayed(this, 1000); // 重新再调用延迟执行
                if (elapsedSeconds <= ADD_TIME) {
                    // The label shows ADD_TIME minus the current count before it is increased: a
                    // count of 1 shows 5 and becomes 2.
                    mTvSkip.setText("跳过\n" + Integer.toString(ADD_TIME - elapsedSeconds++) + "秒");
                }
                /*
                 * 最后一次循环的时候
                 */
                if (elapsedSeconds == ADD_TIME) {
                    // At count 6 the pending tick is removed, and the screen leaves only if no ad
                    // link has been opened.
                    handler.removeCallbacks(this);
                    if (mIsJump) {
                        gotoOtherActivity();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 跳转到下一个界面并结束当前界面
     */
    final void gotoOtherActivity() {
        // A screen already closing, e.g. backed out of, opens nothing more.
        if (this.isFinishing()) {
            return;
        }
        // The next class, and with it the first-launch flag, is chosen only after the finishing
        // check has passed.
        NV.open(this, getNextActivityClass());
        this.finish();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from an opened ad link leaves for the next screen instead of staying on the
        // ad.
        if (!mIsJump) {
            gotoOtherActivity();
        }
        MobclickAgent.onResume(this);
        FlurryAgent.b(this.getClass().getSimpleName());
        FlurryAgent.onPageView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with onEndSession in onStop, so each visible period is one session.
        FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick, so it cannot change the label or open a screen after
        // destruction.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }


}
