/*
 * Connects the settings layout to a SettingsFragment. layoutResource supplies activity_settings,
 * and bindViewsInternal casts the fragment and hands it to bindViews. bindViews first attaches one
 * click listener per clickable id, and each listener forwards to a fragment method. It then
 * assigns the fragment's view fields from the same view tree. The pedometer and competition notify
 * ids share toggleSettings through two separate listener classes.
 */
package me.garsavio.Pedometer.Settings;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.Widget.PortraitImageView;
import me.garsavio.g7anno.processor.V4FragmentProcessor;

/**
 * T is bounded by SettingsFragment, so bindViews can reach the fragment's package-level view
 * fields and its click handler methods.
 */
public class SettingsFragment$$Processor<T extends SettingsFragment> extends V4FragmentProcessor {
    public SettingsFragment$$Processor() {
    }

    @Override
    protected int layoutResource(Fragment fragment, Context context) {
        return R.layout.activity_settings;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void bindViewsInternal(Fragment fragment, View view) {
        bindViews((T) fragment, view);
    }

    private void bindViews(T target, View view) {
        // v is reused for every listener lookup. Each lookup is null-checked, so an id missing
        // from this view tree gets no listener instead of throwing.
        View v = null;
        v = getView(view, R.id.settings_iv_assistant_toggle, null);
        if (v != null) {
            v.setOnClickListener(new SettingsFragment$$Processor$1(this, target));
        }

        v = getView(view, R.id.settings_ll_weixin_login, null);
        if (v != null) {
            v.setOnClickListener(new SettingsFragment$$Processor$2(this, target));
        }

        // The pedometer and competition notify switches both end in toggleSettings, which tells
        // them apart by comparing the clicked view with mIVPedometerNotify.
        v = getView(view, R.id.settings_iv_pedometer_notify, null);
        if (v != null) {
            v.setOnClickListener(new SettingsFragment$$Processor$3(this, target));
        }

        v = getView(view, R.id.settings_iv_competition_notify, null);
        if (v != null) {
            v.setOnClickListener(new SettingsFragment$$Processor$4(this, target));
        }

        v = getView(view, R.id.settings_iv_notification_widget, null);
        if (v != null) {
            v.setOnClickListener(new SettingsFragment$$Processor$5(this, target));
        }

        v = getView(view, R.id.settings_iv_qq_health_notify, null);
        if (v != null) {
            v.setOnClickListener(new SettingsFragment$$Processor$6(this, target));
        }

        v = getView(view, R.id.settings_iv_shealth_notify, null);
        if (v != null) {
            v.setOnClickListener(new SettingsFragment$$Processor$7(this, target));
        }

        v = getView(view, R.id.settings_ll_rate, null);
        if (v != null) {
            v.setOnClickListener(new SettingsFragment$$Processor$8(this, target));
        }

        v = getView(view, R.id.settings_ll_intro, null);
        if (v != null) {
            v.setOnClickListener(new SettingsFragment$$Processor$9(this, target));
        }

        v = getView(view, R.id.settings_ll_feedback, null);
        if (v != null) {
            v.setOnClickListener(new SettingsFragment$$Processor$10(this, target));
        }

        v = getView(view, R.id.settings_ll_upgrade, null);
        if (v != null) {
            v.setOnClickListener(new SettingsFragment$$Processor$11(this, target));
        }

        v = getView(view, R.id.settings_ll_about, null);
        if (v != null) {
            v.setOnClickListener(new SettingsFragment$$Processor$12(this, target));
        }

        v = getView(view, R.id.settings_ll_logout, null);
        if (v != null) {
            v.setOnClickListener(new SettingsFragment$$Processor$13(this, target));
        }

        v = getView(view, R.id.settings_ll_ask_doctor, null);
        if (v != null) {
            v.setOnClickListener(new SettingsFragment$$Processor$14(this, target));
        }

        v = getView(view, R.id.settings_ll_garsavio_download, null);
        if (v != null) {
            v.setOnClickListener(new SettingsFragment$$Processor$15(this, target));
        }

        // Fields are assigned after the listeners. Each cast assumes the id names that widget type
        // in the layout; a view of another type fails here with ClassCastException.
        target.mIVPedometerNotify = (ImageView)getView(view, R.id.settings_iv_pedometer_notify, target.mIVPedometerNotify);
        target.mIVCompetitionNotify = (ImageView)getView(view, R.id.settings_iv_competition_notify, target.mIVCompetitionNotify);
        target.mIvAssistantToggle = (ImageView)getView(view, R.id.settings_iv_assistant_toggle, target.mIvAssistantToggle);
        target.mIvNotificationWidget = (ImageView)getView(view, R.id.settings_iv_notification_widget, target.mIvNotificationWidget);
        target.mIVQHealthNotify = (ImageView)getView(view, R.id.settings_iv_qq_health_notify, target.mIVQHealthNotify);
        target.mIVSHealthNotify = (ImageView)getView(view, R.id.settings_iv_shealth_notify, target.mIVSHealthNotify);
        target.mIVLogin = (ImageView)getView(view, R.id.settings_iv_login, target.mIVLogin);
        target.mWIVPortrait = (PortraitImageView)getView(view, R.id.settings_piv_portrait, target.mWIVPortrait);
        target.mTVNickname = (TextView)getView(view, R.id.settings_tv_nickname, target.mTVNickname);
        target.mMedal = (ImageView)getView(view, R.id.settings_medal, target.mMedal);
        target.mLLLogout = (LinearLayout)getView(view, R.id.settings_ll_logout, target.mLLLogout);
        // The login row is held as mLLPortrait. refreshUserInfo enables or disables it, which
        // decides whether the gotoLogin listener attached above can fire.
        target.mLLPortrait = (RelativeLayout)getView(view, R.id.settings_ll_weixin_login, target.mLLPortrait);
        target.mLlAskDoctor = (LinearLayout)getView(view, R.id.settings_ll_ask_doctor, target.mLlAskDoctor);
        target.mVAskDoctorLine = getView(view, R.id.settings_v_ask_doctor_line, target.mVAskDoctorLine);
        target.mAssistantPush = (LinearLayout)getView(view, R.id.settings_ll_assistant_push, target.mAssistantPush);
        target.mAssistantPushLine = getView(view, R.id.settings_assistant_push_line, target.mAssistantPushLine);
        target.mGoldCoinView = getView(view, R.id.settings_gold_coin_view, target.mGoldCoinView);
        target.mGoldCoinNum = (TextView)getView(view, R.id.settings_gold_coin_num, target.mGoldCoinNum);
        // mDebugView is bound in every build, but SettingsFragment only makes it visible and
        // clickable when ModelUtil.DEBUG is set.
        target.mDebugView = getView(view, R.id.debug, target.mDebugView);
        target.mBadge = getView(view, R.id.settings_v_feedback_badge, target.mBadge);
    }
}
