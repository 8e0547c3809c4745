/*
 * ButterKnife binding for SettingsActivity. The constructor finds each view by id inside source
 * and stores it in the matching field of target, and unbind sets those fields back to null. The
 * quoted strings are the descriptions that ButterKnife's Utils puts in its error when a required
 * view is missing. Construction needs the views to already exist under source, and unbind may run
 * only once.
 */
package me.garsavio.Pedometer.Settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.Widget.PortraitImageView;

public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
  /**
   * Held from construction until unbind; null afterwards, which marks this binding as cleared.
   */
  protected T target;

  @UiThread
  public SettingsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id throws during construction instead of leaving the
    // field null; the AsType variant also casts to the given class.
    target.mIVPedometerNotify = Utils.findRequiredViewAsType(source, R.id.settings_iv_pedometer_notify, "field 'mIVPedometerNotify'", ImageView.class);
    target.mIVCompetitionNotify = Utils.findRequiredViewAsType(source, R.id.settings_iv_competition_notify, "field 'mIVCompetitionNotify'", ImageView.class);
    target.mIvAssistantToggle = Utils.findRequiredViewAsType(source, R.id.settings_iv_assistant_toggle, "field 'mIvAssistantToggle'", ImageView.class);
    target.mIvNotificationWidget = Utils.findRequiredViewAsType(source, R.id.settings_iv_notification_widget, "field 'mIvNotificationWidget'", ImageView.class);
    target.mIVQHealthNotify = Utils.findRequiredViewAsType(source, R.id.settings_iv_qq_health_notify, "field 'mIVQHealthNotify'", ImageView.class);
    target.mIVSHealthNotify = Utils.findRequiredViewAsType(source, R.id.settings_iv_shealth_notify, "field 'mIVSHealthNotify'", ImageView.class);
    target.mIVLogin = Utils.findRequiredViewAsType(source, R.id.settings_iv_login, "field 'mIVLogin'", ImageView.class);
    // The portrait uses the app's own PortraitImageView type, so the view under this id must be
    // that class.
    target.mWIVPortrait = Utils.findRequiredViewAsType(source, R.id.settings_piv_portrait, "field 'mWIVPortrait'", PortraitImageView.class);
    target.mTVNickname = Utils.findRequiredViewAsType(source, R.id.settings_tv_nickname, "field 'mTVNickname'", TextView.class);
    target.mMedal = Utils.findRequiredViewAsType(source, R.id.settings_medal, "field 'mMedal'", ImageView.class);
    target.mLLLogout = Utils.findRequiredViewAsType(source, R.id.settings_ll_logout, "field 'mLLLogout'", LinearLayout.class);
    // The id settings_ll_weixin_login fills the field named mLLPortrait as a RelativeLayout;
    // because the names differ, a renamed layout id must be changed on this line too.
    target.mLLPortrait = Utils.findRequiredViewAsType(source, R.id.settings_ll_weixin_login, "field 'mLLPortrait'", RelativeLayout.class);
    // findRequiredView takes no type, so these fields are plain View references.
    target.mVAskDoctorLine = Utils.findRequiredView(source, R.id.settings_v_ask_doctor_line, "field 'mVAskDoctorLine'");
    target.mAssistantPush = Utils.findRequiredViewAsType(source, R.id.settings_ll_assistant_push, "field 'mAssistantPush'", LinearLayout.class);
    target.mAssistantPushLine = Utils.findRequiredView(source, R.id.settings_assistant_push_line, "field 'mAssistantPushLine'");
    target.mGoldCoinView = Utils.findRequiredView(source, R.id.settings_gold_coin_view, "field 'mGoldCoinView'");
    target.mGoldCoinNum = Utils.findRequiredViewAsType(source, R.id.settings_gold_coin_num, "field 'mGoldCoinNum'", TextView.class);
    target.mDebugView = Utils.findRequiredView(source, R.id.debug, "field 'mDebugView'");
    target.mBadge = Utils.findRequiredView(source, R.id.settings_v_feedback_badge, "field 'mBadge'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first one set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each field set in the constructor is cleared here in the same order; a field added above but
    // not nulled here would keep its view referenced after unbind.
    target.mIVPedometerNotify = null;
    target.mIVCompetitionNotify = null;
    target.mIvAssistantToggle = null;
    target.mIvNotificationWidget = null;
    target.mIVQHealthNotify = null;
    target.mIVSHealthNotify = null;
    target.mIVLogin = null;
    target.mWIVPortrait = null;
    target.mTVNickname = null;
    target.mMedal = null;
    target.mLLLogout = null;
    target.mLLPortrait = null;
    target.mVAskDoctorLine = null;
    target.mAssistantPush = null;
    target.mAssistantPushLine = null;
    target.mGoldCoinView = null;
    target.mGoldCoinNum = null;
    target.mDebugView = null;
    target.mBadge = null;

    // Cleared last, after all the fields, so that the guard above catches a repeated call.
    this.target = null;
  }
}
