/*
 * Shows one day's pedometer statistics: the step count with an arc and a number switcher, a record
 * or goal line, distance, motion time, a half-hour step chart, and a calorie block run by
 * CaloriesControler. The day comes from the "date" argument. onResume loads that day's
 * PedometerDailyData from StepCounterManager, using today's live data or stored data, and
 * refreshes every view. It relies on stepCounter, caloriesController and the animator set up in
 * initView. Later updates arrive as broadcasts routed by the processor class. For today, steps and
 * calories refresh on every change and the summary on the eleventh change since its last refresh.
 * A CYAnimatorGod animates the arc, switcher and chart, started or cancelled according to the
 * visibility hint and the resumed flag.
 */
package me.garsavio.Pedometer.Function;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

import me.garsavio.Assistant.db.ArchivesManager;
import me.garsavio.GarsavioDoctor.Utility.SNSUtils.WXSharePlatform;
import me.garsavio.GarsavioDoctor.Utility.UIUtils;
import me.garsavio.G7Annotation.Fragment.G7Fragment;
import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Account.WechatAccountUtils;
import me.garsavio.Pedometer.Base.consts.UMengUtils;
import me.garsavio.Pedometer.Controler.CaloriesControler;
import me.garsavio.Pedometer.Manager.CalendarUtils;
import me.garsavio.Pedometer.Manager.PedometerDailyData;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.Manager.UserInfoManager;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.Pedometer.Widget.CYAnimatorGod;
import me.garsavio.Pedometer.Widget.CYLineChartView;
import me.garsavio.Pedometer.Widget.CYNumberSwitcher;
import me.garsavio.Pedometer.Widget.PedometerArcView;
import me.garsavio.Pedometer.center.CenterActivity;
import me.garsavio.Pedometer.consts.OtherConsts;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.cypedometer.services.StepDataReceiver;
import me.garsavio.g7anno.annotation.BroadcastResponder;
import me.garsavio.g7anno.annotation.ClickResponder;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7anno.annotation.ViewBinding;

@ContentView(id = R.layout.fragment_pedometer_statistic)
public class PedometerStaticFragment extends G7Fragment {
    private static final String debugTag = "DEBUG-WCL: " + PedometerStaticFragment.class.getSimpleName();
    /**
     * Extra key for today's motion time in the one-time "set_motion_time_filter" broadcast sent
     * from onResume.
     */
    public static final String motionTimeExtra = "me.garsavio.pedometer.scs_motion_time_extra";

    @ViewBinding(id = R.id.pedometer_tv_distance)
    TextView mTVDistance;
    @ViewBinding(id = R.id.pedometer_ll_content)
    LinearLayout mLLContent;
    /**
     * Handed to CaloriesControler in initView, so clicks the controller routes to it run
     * onDataClicked.
     */
    private View.OnClickListener clickListener = this::onDataClicked;
    /**
     * Refreshes the calorie block after a "login_succeed" local broadcast. It is registered in
     * onResume and unregistered in onPause.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PedometerStaticFragment.this.caloriesController.updateViews();
        }
    };

    /**
     * Preference flag. Missing or false means the first-install path has not run yet. onResume
     * sets it to true before sending its broadcast, so the broadcast goes out once for as long as
     * the preference survives.
     */
    private static final String newlyInstallKey = "newly_install";

    /**
     * Day string read from the arguments in onResume and given to CalendarUtils, which parses and
     * compares it.
     */
    protected String date;
    @ViewBinding(id = R.id.pedometer_linearlayout_steps)
    View mStepsLayout;
    @ViewBinding(id = R.id.pedometer_textview_steps)
    CYNumberSwitcher mNumberSwitcher;
    @ViewBinding(id = R.id.pedometer_linegraphcontentview_chart)
    CYLineChartView mGraphContentView;
    @ViewBinding(id = R.id.pedometer_arcview_step)
    PedometerArcView mArcViewStep;
    @ViewBinding(id = R.id.pedometer_textview_record)
    TextView mTextRecord;
    @ViewBinding(id = R.id.pedometer_textview_date)
    TextView mTextDate;
    @ViewBinding(id = R.id.pedometer_linearlayout_whole)
    LinearLayout mLLWhole;

    @ViewBinding(id = R.id.bottom_logo)
    View mLogo;

    /**
     * Set in onResume. Its motionTime is overwritten there, and buildChartPoints pads its
     * halfHourSteps list in place.
     */
    private PedometerDailyData dailyData;

    /**
     * Chooses between live StepCounterManager values and stored dailyData values throughout the
     * class. It also blocks step broadcasts for past days.
     */
    private boolean isToday;
    private static final int defaultFlag = 1;
    private LocalBroadcastManager localBroadcastManager;
    private StepCounterManager stepCounter;
    private CYAnimatorGod animatorGod;

    /**
     * Static, so every instance of this fragment shares one count. It is incremented in
     * stepCounterChanged and reset to zero whenever any instance runs updateSummary.
     */
    private static int stepChangeCount = 0;

    @ViewBinding(id = R.id.pedometer_tv_time)
    TextView mTVTime;

    /**
     * userVisible remembers the visibility hint from before the first resume, so onResume can
     * decide whether to animate. resumed lets setUserVisibleHint start or stop the animator only
     * once onResume has run.
     */
    private boolean userVisible = false;
    private boolean resumed = false;
    private CaloriesControler caloriesController;

    @ViewBinding(id = R.id.calories_rl_content)
    RelativeLayout mRLContent;

    public PedometerStaticFragment() {
    }

    private void setDate(String date) {
        this.date = date;
    }

    @ClickResponder(id = R.id.pedometer_data_layout)
    protected void toData(View view) {
        localBroadcastManager.sendBroadcast(new Intent("activity_switch_center"));
        NV.open(getActivity(), CenterActivity.class);
    }

    private void onDataClicked(View view) {
        // The WeChat check comes first, so a logged-in user without the app still gets only the
        // toast. Login is attempted only when the app is installed and the user is not logged in.
        // The archives open only when both checks pass.
        UMengUtils.event("ClickPersonStateFromCounterPage");
        boolean result = User.getInstance().isLoggedIn();

        if (!WXSharePlatform.isWeixinInstalled(GarsavioApp.getAppContext())) {
            ToastHelper.getInstance().showToast(getResources().getString(R.string.no_weixin_app));
        } else if (!result) {
            WechatAccountUtils.login(getActivity());
            UMengUtils.event("LoginFromCounterPage");
        } else {
            ArchivesManager.getInstance().openArchives(getActivity(), OtherConsts.LoginPosition.COUNTER_PAGE);
        }
    }

    private Intent createIntent(Class<?> targetActivity, Object... keyValues) {
        Intent intent = new Intent(getActivity(), targetActivity);

        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                String key = (String) keyValues[i];
                Object value = keyValues[i + 1];

                if (value instanceof Integer) {
                    intent.putExtra(key, (int) value);
                } else if (value instanceof Float) {
                    intent.putExtra(key, (float) value);
                } else if (value instanceof Double) {
                    intent.putExtra(key, (double) value);
                } else if (value instanceof Long) {
                    intent.putExtra(key, (long) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, (boolean) value);
                } else if (value instanceof String) {
                    intent.putExtra(key, (String) value);
                } else if (Serializable.class.isAssignableFrom(value.getClass())) {
                    intent.putExtra(key, (Serializable) value);
                }
            }
        } catch (Exception ignored) {
        }

        return intent;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        this.localBroadcastManager = LocalBroadcastManager.getInstance(GarsavioApp.getAppContext());
        this.stepCounter = StepCounterManager.getInstance();

        this.caloriesController = new CaloriesControler(getActivity(), mRLContent);
        this.caloriesController.setClickListener(clickListener);

        // Created only when null, so the 400 ms animator and its three targets are set up once per
        // fragment instance.
        if (this.animatorGod == null) {
            this.animatorGod = new CYAnimatorGod();
            this.animatorGod.setDuration(400L);
            this.animatorGod.addTarget(this.mArcViewStep);
            this.animatorGod.addTarget(this.mNumberSwitcher);
            this.animatorGod.addTarget(this.mGraphContentView);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing "arg_adapter_hide_calorie" key reads as false, so the calorie block is
            // hidden only when the caller sets it. INVISIBLE keeps the block's space in the
            // layout.
            boolean shouldHide = bundle.getBoolean("arg_adapter_hide_calorie");
            if (shouldHide) {
                mRLContent.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getArguments() is not null-checked here, so the fragment must always be created with
        // arguments holding "date".
        date = getArguments().getString("date");
        isToday = CalendarUtils.isToday(date);

        if (isToday)
            dailyData = stepCounter.getTodayData(); //当天的统计数据
        else
            dailyData = stepCounter.getDailyData(date); //非当天的统计数据
        // Motion time is read separately from the daily data and copied into it below, so the
        // calorie controller and updateTimeText see the same value.
        long temp = isToday ? stepCounter.getTodayMotionTime() : stepCounter.getMotionTime(date);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(GarsavioApp.getAppContext());
        boolean firstInstall = !sp.getBoolean(newlyInstallKey, false); //是否第一次安装, 是返回true, 否返回false
        // On the first run only, the flag is saved with apply() and today's motion time is sent as
        // a global broadcast through the activity, not through the local broadcast manager.
        if (firstInstall) {
            sp.edit().putBoolean(newlyInstallKey, true).apply();
            //设置动作的时间戳
            Intent intent = new Intent("me.garsavio.pedometer.set_motion_time_filter");
            intent.putExtra(motionTimeExtra, StepCounterManager.getInstance().getTodayMotionTime());
            getActivity().sendBroadcast(intent);
        }
        dailyData.motionTime = temp;

        this.caloriesController.setData(dailyData);
        this.caloriesController.updateViews();

        updateRecordText();
        updateSummary();
        // Animates only if the fragment was already marked visible through setUserVisibleHint
        // before this resume.
        this.refreshSteps(this.userVisible);
        this.mTextDate.setText(this.isToday ? "今天" : CalendarUtils.formatDisplayDate(CalendarUtils.parseDate(this.date)));
        this.resumed = true;

        // Registered here and unregistered in onPause, so login refreshes are handled only while
        // the fragment is resumed.
        this.localBroadcastManager.registerReceiver(this.loginReceiver, new IntentFilter("login_succeed"));

        FlurryAgent.b(getClass().getSimpleName());
        FlurryAgent.onPageView();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.localBroadcastManager.unregisterReceiver(this.loginReceiver);
    }

    private void sendMotionTimeFilterOnce() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(GarsavioApp.getAppContext());
        boolean firstInstall = !sp.getBoolean(newlyInstallKey, false); //是否第一次安装, 是返回true, 否返回false
        if (firstInstall) {
            sp.edit().putBoolean(newlyInstallKey, true).apply();
            //设置动作的时间戳
            Intent intent = new Intent("me.garsavio.pedometer.set_motion_time_filter");
            intent.putExtra(motionTimeExtra, StepCounterManager.getInstance().getTodayMotionTime());
            getActivity().sendBroadcast(intent);
        }
    }

    public final void updateDateText(boolean animated) {
        // Shows "今天" only when animated is true and the day is today. In every other case,
        // including today with animated false, it shows the date formatted by CalendarUtils.
        this.mTextDate.setText(((animated && this.isToday) ? "今天" : CalendarUtils.formatDisplayDate(CalendarUtils.parseDate(this.date))));
    }

    public final void refreshAll() {
        // Refreshes steps without touching the animator and without rereading dailyData. For past
        // days, it redraws the data loaded at the last resume.
        this.updateRecordText();
        this.updateSummary();
        this.updateSteps();
        this.caloriesController.updateViews();
    }

    private void updateRecordText() {
        // Uses the highest step count from the step counter, not the shown day's count. For
        // example, a maximum of 3200 shows the 5000-step goal, and a maximum of 7200 shows
        // "最高7200步".
        if (this.stepCounter != null) {
            int steps = this.stepCounter.getMaxSteps();
            if (steps < 5000) {
                this.mTextRecord.setText("每日目标" + "5000" + "步");
            } else {
                String text = "最高" + steps + "步";
                this.mTextRecord.setText(text);
            }
        }
    }

    @BroadcastResponder(action = "me.garsavio.Pedometer.STEP_COUNTER_STEPS_CHANGED")
    public void stepCounterChanged(Context context, Intent intent) {
        this.updateRecordText();
        ++stepChangeCount;
        if (!this.isToday) {
            return;
        }
        this.refreshSteps(false);
        this.caloriesController.updateViews();

        // The summary and chart rebuild only when more than 10 changes have piled up since the
        // last updateSummary. That happens on the eleventh change, which then resets the count.
        if (stepChangeCount <= 10) { //更新摘要
            return;
        }
        this.updateSummary();
    }

    @BroadcastResponder(action = "me.garsavio.Pedometer.PEDOMETER_DATA_SET")
    public void dataSet(Context context, Intent intent) {
        this.caloriesController.updateViews();
    }

    private void updateStepsView(boolean showAnimate) {
        // Always shows the step layout. The animator is cancelled whenever the fragment is not
        // visible to the user, and started only when it is visible and showAnimate is true.
        mStepsLayout.setVisibility(View.VISIBLE);
        this.mArcViewStep.setClickable(false);
        if (!this.getUserVisibleHint()) {
            this.animatorGod.cancel();
        } else {
            if (showAnimate) {
                this.animatorGod.start();
            }

        }
    }

    private void updateSteps() {
        // Today's count comes live from the step counter, and a past day's from the stored
        // dailyData.
        int steps = this.isToday ? this.stepCounter.getTodaySteps() : this.dailyData.getStepCount(); //从步数管理获取步数
        this.mNumberSwitcher.setNumber(steps);
        this.mArcViewStep.setProgress(stepsToAngle(steps));
    }

    private static int stepsToAngle(int steps) {
        // Scales steps so that 5000 steps maps to 72. For example, (5000 + 69) * 72 / 5000 = 72
        // with integer division, and 0 steps gives 69 * 72 / 5000 = 0.
        return (steps + 69) * 72 / 5000;
    }

    private void refreshSteps(boolean showAnimate) {
        this.updateSteps();
        this.updateStepsView(showAnimate);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Before the first resume, only the flag is recorded and onResume acts on it. After that,
        // the hint starts or cancels the animator immediately.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (this.resumed) {
                this.startAnimator();
            }
            this.userVisible = true;
        } else {
            if (this.resumed) {
                this.stopAnimator();
            }
            this.userVisible = false;
        }
    }

    private void ensureAnimator() {
        if (this.animatorGod != null) {
            return;
        }

        this.animatorGod = new CYAnimatorGod();
        this.animatorGod.setDuration(400L);
        this.animatorGod.addTarget(this.mArcViewStep);
        this.animatorGod.addTarget(this.mNumberSwitcher);
        this.animatorGod.addTarget(this.mGraphContentView);
    }

    private void stopAnimator() {
        this.animatorGod.cancel();
    }

    private void startAnimator() {
        this.animatorGod.start();
    }

    public final Bitmap captureShareBitmap() {
        // Includes the larger whole layout only when a user profile exists. The chosen layout and
        // the logo are captured separately and then combined into one bitmap.
        LinearLayout view = UserInfoManager.hasProfile() ? mLLWhole : mLLContent;
        this.animatorGod.cancel();
        this.animatorGod.end();
        Bitmap bitmap = UIUtils.captureView(view, 4000000);
        Bitmap logoBitmap = UIUtils.captureView(mLogo, 4000000);
        return UIUtils.combineBitmaps(bitmap, logoBitmap);
    }

    private void updateToday() {
        this.isToday = CalendarUtils.isToday(this.date);
    }

    private void updateSummary() {
        // Rebuilds distance, time and the chart together and resets the shared step-change
        // counter, so the next ten step broadcasts skip this work.
        this.updateDistanceText();
        this.updateTimeText();
        stepChangeCount = 0;
        this.mGraphContentView.setPoints(this.buildChartPoints());
        this.mGraphContentView.refresh();
    }

    private void updateDistanceText() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Stride is derived from the stored height and floored at 0.2. For example, height 170
            // gives (170 − 155.911) / 26.2 ≈ 0.538, so 10000 steps gives 10000 * 0.538 / 1000 ≈
            // 5.38, shown as "5.4公里". Any height below about 161.15 uses the 0.2 floor.
            float strideMeter = (UserInfoManager.getHeight() - 155.911f) / 26.2f;
            strideMeter = strideMeter < 0.2f ? 0.2f : strideMeter;
            int steps = this.isToday ? this.stepCounter.getTodaySteps() : this.dailyData.getStepCount();
            float distance = steps * strideMeter / 1000.0f;
            String distanceText = String.format("%.1f公里", distance);
            SpannableString span = new SpannableString(distanceText);
            // Applies the large style only to the number before the unit text.
            int index = distanceText.indexOf("公");
            span.setSpan(new TextAppearanceSpan(activity, R.style.static_large), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.mTVDistance.setText(span, TextView.BufferType.SPANNABLE);
        }
    }

    private void updateTimeText() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Today reads live motion time, while a past day uses the value copied into dailyData
            // in onResume.
            long time = this.isToday ? this.stepCounter.getTodayMotionTime() : this.dailyData.motionTime;
            String timeStr = StepDataReceiver.formatDuration(time);
            SpannableString span = new SpannableString(timeStr);
            // Applies the large style only to the text before the first "小" in the formatted
            // duration.
            int index = timeStr.indexOf("小");
            span.setSpan(new TextAppearanceSpan(activity, R.style.static_large), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.mTVTime.setText(span, TextView.BufferType.SPANNABLE);
        }
    }

    private ArrayList<CYLineChartView.Point> buildChartPoints() {
        // Entries are treated as running totals at odd half-hour indices. Each point's y is the
        // increase since the previous odd entry, divided by the largest such increase over the
        // whole padded list. Each point's x is the slot's position in a 48-slot day.
        ArrayList<CYLineChartView.Point> points = new ArrayList<>();
        ArrayList<Integer> stepList = dailyData.halfHourSteps; //半小时步数处理
        padStepList(stepList);
        int max = maxStepDelta(stepList);
        // maxStepDelta returns at least 1, so this division never divides by zero. With no steps,
        // every y is 0.
        final float ratio = 1.0f / max;
        int length;
        if (isToday) {
            // 当前已经过的半小时数
            int justNow = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) * 2 + 1;
            length = justNow < 48 ? justNow : 48;
        } else {
            length = 48;
        }
        int pastSteps = 0;
        // Past days run i up to 47 and give 24 points, the last at x = 46/48. A final (1.0, 0)
        // point then closes the line at the right edge.
        for (int i = 1; i <= length; i += 2) {
            final int increase = stepList.get(i) - pastSteps;
            final float ratioY = increase * ratio;
            final float ratioX = (i - 1) / 48.0f;
            points.add(new CYLineChartView.Point(ratioX, ratioY));
            pastSteps = stepList.get(i);
        }
        // 过去的
        if (!isToday) {
            points.add(new CYLineChartView.Point(1.0f, 0.0f));
        }
        return points;
    }

    /**
     * @param steps 要补充步数的列表
     */
    private static void padStepList(ArrayList<Integer> steps) {
        // Extends the list in place to 49 entries by repeating its last value, or 0 if it is
        // empty. A list that already has 49 or more entries is left unchanged.
        final int size = 49;
        final int lastSteps = steps.size() == 0 ? 0 : steps.get(steps.size() - 1);
        while (steps.size() < size) {
            steps.add(lastSteps);
        }
    }

    private static int maxStepDelta(ArrayList<Integer> steps) {
        // Walks the odd indices and subtracts the previous odd entry, starting from 0. For
        // example, odd entries 100, 400, 450 give increases 100, 300, 50, so the result is 300.
        // The result starts at 1, so it is never below 1, even for flat or falling totals.
        int prev = 0;
        int maxDelta = 1;
        int size = steps.size();
        for (int i = 1; i < size; i += 2) {
            int current = steps.get(i);
            int delta = current - prev;
            if (delta > maxDelta) {
                maxDelta = delta;
            }
            prev = current;
        }
        return maxDelta;
    }
}
