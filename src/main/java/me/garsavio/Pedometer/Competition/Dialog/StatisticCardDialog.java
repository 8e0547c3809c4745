/*
 * Shows a full-screen card that compares two users' head-to-head step-competition totals, fetched
 * from the server by their union ids. The caller sets the parent view, union ids and portraits
 * before showing it. onCreate obtains the annotation processor, onCreateView builds the view and
 * scales it in, and onViewCreated binds the annotated fields. Half a second later initViews wires
 * the back button, loads portraits and sends the request, whose callback fills the counts,
 * win-rate arc and proportional bars in bindStatistics. Closing scales the card out while scaling
 * parentView back in.
 */
package me.garsavio.Pedometer.Competition.Dialog;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import me.garsavio.Pedometer.Manager.CalendarUtils;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.Pedometer.Widget.PedometerArcView;
import me.garsavio.Pedometer.Widget.PortraitImageView;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.g7anno.G7Anno;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7anno.annotation.ViewBinding;
import me.garsavio.g7anno.processor.FragmentProcessor;
import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;
import me.garsavio.g7network.G7HttpRequestCallback;

/**
 * PK详细Card
 */
@ContentView(id = R.layout.item_card_statistic)
public class StatisticCardDialog extends DialogFragment {

    @ViewBinding(id = R.id.card_ll_back_container)
    LinearLayout mLlContainer;

    @ViewBinding(id = R.id.card_textview_back)
    TextView mButtonBack;

    @ViewBinding(id = R.id.card_piv_me)
    PortraitImageView mPivMeIcon;

    @ViewBinding(id = R.id.card_piv_friend)
    PortraitImageView mPivFriendIcon;

    @ViewBinding(id = R.id.card_cyarcview_result)
    PedometerArcView mArcViewResult;

    @ViewBinding(id = R.id.card_textview_rate)
    TextView mTextRate;

    @ViewBinding(id = R.id.card_textview_wintimes_me)
    TextView mTextWinTimesMe;

    @ViewBinding(id = R.id.card_textview_wintimes_friend)
    TextView mTextWinTimesFriend;

    @ViewBinding(id = R.id.card_view_wintimes_divider_me)
    View mViewWinTimesDividerMe;

    @ViewBinding(id = R.id.card_view_wintimes_divider_friend)
    View mViewWinTimesDividerFriend;

    @ViewBinding(id = R.id.card_textview_winmax_me)
    TextView mTextWinMaxMe;

    @ViewBinding(id = R.id.card_textview_winmax_friend)
    TextView mTextWinMaxFriend;

    @ViewBinding(id = R.id.card_view_winmax_divider_me)
    View mViewWinMaxDividerMe;

    @ViewBinding(id = R.id.card_view_winmax_divider_friend)
    View mViewWinMaxDividerFriend;

    @ViewBinding(id = R.id.card_textview_stepmax_me)
    TextView mTextStepMaxMe;

    @ViewBinding(id = R.id.card_textview_stepmax_friend)
    TextView mTextStepMaxFriend;

    @ViewBinding(id = R.id.card_view_stepmax_divider_me)
    View mViewStepMaxDividerMe;

    @ViewBinding(id = R.id.card_view_stepmax_divider_friend)
    View mViewStepMaxDividerFriend;

    @ViewBinding(id = R.id.card_textview_update_time)
    TextView mTextDate;

    @ViewBinding(id = R.id.card_iv_delete_friend)
    ImageView mIvDeleteFriend;

    /**
     * This is the target of the scale-in animation played when the card closes, and it is set
     * through setParentView.
     */
    private ViewParent parentView;

    /**
     * Both union ids are concatenated into the request query by requestStatistic, so they must be
     * set before initViews runs, half a second after the view is created.
     */
    private String unionIdMe;

    private String unionIdFriend;

    /**
     * An empty or null portrait shows the default drawable instead of being loaded.
     */
    private String portraitMe;

    private String portraitFriend;

    /**
     * Created in onCreate and used afterwards by onCreateView and onViewCreated to parse
     * arguments, make the receiver, build the view and bind fields.
     */
    private FragmentProcessor processor;

    /**
     * Made by the processor in onCreate; onDestroyView unregisters it and nulls it, so a repeated
     * call does nothing.
     */
    private BroadcastReceiver receiver;

    public final void setParentView(ViewParent view) {
        parentView = view;
    }

    public final void setUnionIds(String unionIdMe, String unionIdFriend) {
        this.unionIdMe = unionIdMe;
        this.unionIdFriend = unionIdFriend;
    }

    public final void setPortraits(String portraitMe, String portraitFriend) {
        this.portraitMe = portraitMe;
        this.portraitFriend = portraitFriend;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // processor is created here, so onCreateView and onViewCreated depend on onCreate having
        // run first; the arguments, whenever they were set, are parsed here.
        processor = (FragmentProcessor) G7Anno.adaptProcessor(getClass());
        processor.parseExtras(this, getArguments());

        receiver = processor.createBroadcastReceiver(this);

        // The style has to be set in onCreate because it applies to the dialog that is built after
        // this method.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.cyDialogTheme_Fix);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // make dialog the whole screen
        Window window = getDialog().getWindow();
        // getDialog is already available here because the dialog is created before onCreateView is
        // called.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        // When processor is set, the dialog shows and animates the view it creates rather than
        // inflating the layout here.
        View view = processor != null ? processor.createView(this, inflater, container)
                : inflater.inflate(R.layout.item_card_statistic, container);

        // half-second delay
        new Handler(Looper.getMainLooper()).postDelayed(this::initViews, 500);

        // 做放大动画
        Animator exitAnimator = AnimatorInflater.loadAnimator(view.getContext(), R.animator.scalex_enter);
        // The scale-in starts on the root view right away, while initViews is still waiting on its
        // delay.
        exitAnimator.setTarget(view);
        exitAnimator.start();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fills every @ViewBinding field from the view; the listener below and the delayed
        // initViews both need these fields set.
        processor.bindViews(this, view);

        mIvDeleteFriend.setOnClickListener(deleteFriendListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void bindBackClick() {
        mButtonBack.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        // The exit animation gets 600 ms before dismiss removes the dialog; dismissing at once
        // would cut the animation off.
        playDismissAnimation();
        new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, 600);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel already closes the dialog, so only the animations are started here, with no
        // delayed dismiss.
        playDismissAnimation();
    }

    private void playDismissAnimation() {
        // 做缩小动画
        View animView = mLlContainer;
        // Scales mLlContainer out and, at the same time, scales parentView back in with the enter
        // animator.
        Animator exitAnimator = AnimatorInflater.loadAnimator(GarsavioApp.getAppContext(), R.animator.scalex_exit);
        exitAnimator.setTarget(animView);
        exitAnimator.start();

        Animator enterAnimator = AnimatorInflater.loadAnimator(GarsavioApp.getAppContext(), R.animator.scalex_enter);
        enterAnimator.setTarget(parentView);
        enterAnimator.start();
    }

    private void updatePortraits() {
        if (TextUtils.isEmpty(portraitMe)) {
            mPivMeIcon.setImageResource(R.drawable.portrait_default);
        } else {
            mPivMeIcon.loadPortrait(portraitMe);
        }

        if (TextUtils.isEmpty(portraitFriend)) {
            mPivFriendIcon.setImageResource(R.drawable.portrait_default);
        } else {
            mPivFriendIcon.loadPortrait(portraitFriend);
        }
    }

    private void requestStatistic() {
        // union_id0 carries this user and union_id1 the friend; the callback binds result index 0
        // as me and index 1 as the friend.
        String statisticUrl = "/api/pedometer/pk_sum/?union_id0=" + unionIdMe + "&union_id1=" + unionIdFriend;
        // The response is parsed into WebResult and handed to StatisticCardDialog$2, which calls
        // bindStatistics on success or shows a toast on failure.
        SimpleOperation operation = new SimpleOperation(statisticUrl, WebResult.class, new StatisticCardDialog$2(this));
        WebOperationScheduler scheduler = new WebOperationScheduler(getActivity());
        scheduler.sendOperation(operation, new G7HttpRequestCallback[0]);
    }

    /**
     * Called with exactly two entries. Negative counts are first clamped to zero in the passed
     * objects, so the sums below are never negative and the zero checks are the only guard needed
     * against division by zero.
     */
    void bindStatistics(Statistic statisticMe, Statistic statisticFriend) {
        if (statisticMe.winTimes < 0) statisticMe.winTimes = 0;
        if (statisticMe.winSuccessTimes < 0) statisticMe.winSuccessTimes = 0;
        if (statisticMe.stepMax < 0) statisticMe.stepMax = 0;
        if (statisticFriend.winTimes < 0) statisticFriend.winTimes = 0;
        if (statisticFriend.winSuccessTimes < 0) statisticFriend.winSuccessTimes = 0;
        if (statisticFriend.stepMax < 0) statisticFriend.stepMax = 0;
        mTextWinTimesMe.setText(String.valueOf(statisticMe.winTimes));
        mTextWinMaxMe.setText(String.valueOf(statisticMe.winSuccessTimes));
        mTextStepMaxMe.setText(String.valueOf(statisticMe.stepMax));

        mTextWinTimesFriend.setText(String.valueOf(statisticFriend.winTimes));
        mTextWinMaxFriend.setText(String.valueOf(statisticFriend.winSuccessTimes));
        mTextStepMaxFriend.setText(String.valueOf(statisticFriend.stepMax));

        // This is the truncated whole-number win share for me: 3 wins to 1 gives 300 / 4 = 75%,
        // and no games gives 50%.
        int percentMe = statisticMe.winTimes + statisticFriend.winTimes == 0 ? 50 : (statisticMe.winTimes * 100 / (statisticMe.winTimes + statisticFriend.winTimes));
        mTextRate.setText(percentMe + "%");

        // The arc span is the same share of 72 degrees: 3 to 1 gives 216 / 4 = 54, and no games
        // gives 36, so the span ranges from 0 to 72.
        int pkGraphWidth = statisticMe.winTimes + statisticFriend.winTimes == 0 ? 36 : (statisticMe.winTimes * 72 / (statisticMe.winTimes + statisticFriend.winTimes));
        // An odd span is raised by one so that halving it below is exact: 1 to 7 gives 72 / 8 = 9,
        // which becomes 10.
        pkGraphWidth = pkGraphWidth % 2 == 1 ? pkGraphWidth + 1 : pkGraphWidth;
        // This centres the arc on 54 degrees: a span of 54 starts at 27, 10 starts at 49, and 36
        // starts at 36.
        final int startAngle = 54 - pkGraphWidth / 2;

        mArcViewResult.setStartAngle(startAngle);
        mArcViewResult.setSweepAngle(pkGraphWidth);

        // Each pair of bars splits its row by layout weight, with each side's count as its weight,
        // so 3 to 1 gives my bar three quarters. When both counts are zero, the layout's own
        // params are left as they are.
        if (statisticMe.winTimes + statisticFriend.winTimes != 0) {
            LinearLayout.LayoutParams paramsMe = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, statisticMe.winTimes);
            mViewWinTimesDividerMe.setLayoutParams(paramsMe);
            LinearLayout.LayoutParams paramsFriend = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, statisticFriend.winTimes);
            mViewWinTimesDividerFriend.setLayoutParams(paramsFriend);
        }
        if (statisticMe.winSuccessTimes + statisticFriend.winSuccessTimes != 0) {
            LinearLayout.LayoutParams paramsMe = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, statisticMe.winSuccessTimes);
            mViewWinMaxDividerMe.setLayoutParams(paramsMe);
            LinearLayout.LayoutParams paramsFriend = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, statisticFriend.winSuccessTimes);
            mViewWinMaxDividerFriend.setLayoutParams(paramsFriend);
        }
        if (statisticMe.stepMax + statisticFriend.stepMax != 0) {
            LinearLayout.LayoutParams paramsMe = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, statisticMe.stepMax);
            mViewStepMaxDividerMe.setLayoutParams(paramsMe);
            LinearLayout.LayoutParams paramsFriend = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, statisticFriend.stepMax);
            mViewStepMaxDividerFriend.setLayoutParams(paramsFriend);
        }

        // Stamps the device's current date, not a time sent by the server, followed by a fixed
        // suffix.
        mTextDate.setText(CalendarUtils.formatDate(Calendar.getInstance()) + "更新");
    }

    private final View.OnClickListener deleteFriendListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Posted 500 ms after onCreateView on the main-thread handler, so onViewCreated has bound the
     * fields by then; the union ids and portraits must already be set.
     */
    private void initViews() {

        bindBackClick();

        updatePortraits();

        requestStatistic();
    }

    /**
     * Holds one side's totals from the pk_sum response; bindStatistics reads winTimes,
     * winSuccessTimes and stepMax.
     */
    public static class Statistic extends JSONableObject {
        @JSONDict(key = "win_num")
        public int winTimes;

        @JSONDict(key = "win_succ_num")
        public int winSuccessTimes;

        @JSONDict(key = "figure")
        public String figure;

        @JSONDict(key = "step_max")
        public int stepMax;
    }

    /**
     * This is the response envelope; the callback reads only result and binds it when it holds
     * exactly two entries.
     */
    public static class WebResult extends JSONableObject {
        @JSONDict(key = "succeed")
        public boolean succeed;

        @JSONDict(key = "err_msg")
        public String errMsg;

        @JSONDict(key = "result")
        public ArrayList<Statistic> result;
    }

}
