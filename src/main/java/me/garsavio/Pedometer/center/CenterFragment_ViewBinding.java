/*
 * Wires a CenterFragment's view fields to the views of an inflated layout, and later releases
 * them. The constructor looks up each view by resource id under the given source view and stores
 * it, cast to its declared type, straight into the target's fields. unbind clears the same fields
 * and then drops the target. Construction must come first, and unbind may succeed only once per
 * instance, because a second call finds the target already null and throws.
 */
package me.garsavio.Pedometer.center;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.Widget.WebImageView;

/**
 * Generic over T so that a subclass of CenterFragment can be bound through this same class.
 * Because it assigns the target's fields directly, those fields must not be private.
 */
public class CenterFragment_ViewBinding<T extends CenterFragment> implements Unbinder {
  /**
   * Set in the constructor and kept until unbind, then null afterwards; unbind uses that null as
   * its already-cleared marker. It is protected, so a subclass that overrides unbind can still
   * reach it.
   */
  protected T target;

  /**
   * Must run on the main thread, as the UiThread annotation records. Every id below is searched
   * for inside source's view hierarchy.
   */
  @UiThread
  public CenterFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup finds the view with the given id under source and casts it to the given class.
    // If the id is absent or the view has another type, ButterKnife throws an
    // IllegalStateException whose message names the quoted field. A layout missing any of these
    // views therefore fails here, not later with a NullPointerException.
    target.mRlPeriodDay = Utils.findRequiredViewAsType(source, R.id.center_rl_date_1, "field 'mRlPeriodDay'", RelativeLayout.class);
    target.mRlPeriodWeek = Utils.findRequiredViewAsType(source, R.id.center_rl_date_2, "field 'mRlPeriodWeek'", RelativeLayout.class);
    target.mRlPeriodMonth = Utils.findRequiredViewAsType(source, R.id.center_rl_date_3, "field 'mRlPeriodMonth'", RelativeLayout.class);
    target.mIvSelectedDay = Utils.findRequiredViewAsType(source, R.id.center_iv_date_selected_1, "field 'mIvSelectedDay'", ImageView.class);
    target.mIvSelectedWeek = Utils.findRequiredViewAsType(source, R.id.center_iv_date_selected_2, "field 'mIvSelectedWeek'", ImageView.class);
    target.mIvSelectedMonth = Utils.findRequiredViewAsType(source, R.id.center_iv_date_selected_3, "field 'mIvSelectedMonth'", ImageView.class);
    target.mTvDay = Utils.findRequiredViewAsType(source, R.id.center_tv_date_1, "field 'mTvDay'", TextView.class);
    target.mTvWeek = Utils.findRequiredViewAsType(source, R.id.center_tv_date_2, "field 'mTvWeek'", TextView.class);
    target.mTvMonth = Utils.findRequiredViewAsType(source, R.id.center_tv_date_3, "field 'mTvMonth'", TextView.class);
    // The chart container is typed as the support-library ViewPager, so the layout element for
    // center_vp_chart must be that class or a subclass of it.
    target.mVpContainer = Utils.findRequiredViewAsType(source, R.id.center_vp_chart, "field 'mVpContainer'", ViewPager.class);
    target.mIvPersonGender = Utils.findRequiredViewAsType(source, R.id.center_iv_person_gender, "field 'mIvPersonGender'", ImageView.class);
    target.mTvPersonName = Utils.findRequiredViewAsType(source, R.id.center_tv_person_name, "field 'mTvPersonName'", TextView.class);
    target.mIvPersonGenderIcon = Utils.findRequiredViewAsType(source, R.id.center_iv_person_gender_icon, "field 'mIvPersonGenderIcon'", ImageView.class);
    target.mTvPersonWeight = Utils.findRequiredViewAsType(source, R.id.center_tv_person_weight, "field 'mTvPersonWeight'", TextView.class);
    target.mTvPersonHeight = Utils.findRequiredViewAsType(source, R.id.center_tv_person_height, "field 'mTvPersonHeight'", TextView.class);
    target.mRlPersonInfo = Utils.findRequiredViewAsType(source, R.id.center_rl_person_info_layout, "field 'mRlPersonInfo'", RelativeLayout.class);
    target.mRlLoginInfo = Utils.findRequiredViewAsType(source, R.id.center_rl_login_info, "field 'mRlLoginInfo'", RelativeLayout.class);
    target.mRlLogoutInfo = Utils.findRequiredViewAsType(source, R.id.center_rl_logout_info, "field 'mRlLogoutInfo'", RelativeLayout.class);
    target.mNoInfoText = Utils.findRequiredViewAsType(source, R.id.center_tv_no_info_text, "field 'mNoInfoText'", TextView.class);
    target.mTvNoChartData = Utils.findRequiredViewAsType(source, R.id.center_tv_no_data, "field 'mTvNoChartData'", TextView.class);
    target.mTabStep = Utils.findRequiredViewAsType(source, R.id.center_tab_step, "field 'mTabStep'", TextView.class);
    target.mTabSleep = Utils.findRequiredViewAsType(source, R.id.center_tab_sleep, "field 'mTabSleep'", TextView.class);
    // The four data slots repeat the same icon, description and content trio. They are numbered 1
    // to 4 in both the field names and the resource ids, and keeping those in step matters when
    // adding a slot.
    target.mIvDataType1 = Utils.findRequiredViewAsType(source, R.id.center_iv_data_type_1, "field 'mIvDataType1'", ImageView.class);
    target.mTvDataDesc1 = Utils.findRequiredViewAsType(source, R.id.center_tv_data_desc_1, "field 'mTvDataDesc1'", TextView.class);
    target.mTvDataContent1 = Utils.findRequiredViewAsType(source, R.id.center_tv_data_content_1, "field 'mTvDataContent1'", TextView.class);
    target.mIvDataType2 = Utils.findRequiredViewAsType(source, R.id.center_iv_data_type_2, "field 'mIvDataType2'", ImageView.class);
    target.mTvDataDesc2 = Utils.findRequiredViewAsType(source, R.id.center_tv_data_desc_2, "field 'mTvDataDesc2'", TextView.class);
    target.mTvDataContent2 = Utils.findRequiredViewAsType(source, R.id.center_tv_data_content_2, "field 'mTvDataContent2'", TextView.class);
    target.mIvDataType3 = Utils.findRequiredViewAsType(source, R.id.center_iv_data_type_3, "field 'mIvDataType3'", ImageView.class);
    target.mTvDataDesc3 = Utils.findRequiredViewAsType(source, R.id.center_tv_data_desc_3, "field 'mTvDataDesc3'", TextView.class);
    target.mTvDataContent3 = Utils.findRequiredViewAsType(source, R.id.center_tv_data_content_3, "field 'mTvDataContent3'", TextView.class);
    target.mIvDataType4 = Utils.findRequiredViewAsType(source, R.id.center_iv_data_type_4, "field 'mIvDataType4'", ImageView.class);
    target.mTvDataDesc4 = Utils.findRequiredViewAsType(source, R.id.center_tv_data_desc_4, "field 'mTvDataDesc4'", TextView.class);
    target.mTvDataContent4 = Utils.findRequiredViewAsType(source, R.id.center_tv_data_content_4, "field 'mTvDataContent4'", TextView.class);
    target.mFlInfoSetting = Utils.findRequiredViewAsType(source, R.id.center_fl_info_setting, "field 'mFlInfoSetting'", FrameLayout.class);
    // These three use the untyped lookup because the fields hold plain View, so no cast happens; a
    // missing id still throws.
    target.mVLine1 = Utils.findRequiredView(source, R.id.center_v_line_1, "field 'mVLine1'");
    target.mVLine2 = Utils.findRequiredView(source, R.id.center_v_line_2, "field 'mVLine2'");
    target.mPlaceHolder = Utils.findRequiredView(source, R.id.placeholder, "field 'mPlaceHolder'");
    // The cast to WebImageView fails if the ad_view element in the layout is declared as a
    // different class.
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'mBanner'", WebImageView.class);
    target.mAdLayout = Utils.findRequiredView(source, R.id.ad_layout, "field 'mAdLayout'");
    target.closeImage = Utils.findRequiredViewAsType(source, R.id.ad_close_button, "field 'closeImage'", ImageView.class);
  }

  /**
   * CallSuper requires any subclass override to call this method, so the fields bound here still
   * get cleared.
   */
  @CallSuper
  @Override
  public void unbind() {
    // Read into a local once, so the null check and all the clearing below act on the same
    // reference.
    T target = this.target;
    // A repeated call is rejected rather than silently ignored, which exposes lifecycle code that
    // unbinds twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is nulled here, in the same order. This leaves the
    // fragment holding no views once its layout is gone, while the fragment object itself may live
    // on.
    target.mRlPeriodDay = null;
    target.mRlPeriodWeek = null;
    target.mRlPeriodMonth = null;
    target.mIvSelectedDay = null;
    target.mIvSelectedWeek = null;
    target.mIvSelectedMonth = null;
    target.mTvDay = null;
    target.mTvWeek = null;
    target.mTvMonth = null;
    target.mVpContainer = null;
    target.mIvPersonGender = null;
    target.mTvPersonName = null;
    target.mIvPersonGenderIcon = null;
    target.mTvPersonWeight = null;
    target.mTvPersonHeight = null;
    target.mRlPersonInfo = null;
    target.mRlLoginInfo = null;
    target.mRlLogoutInfo = null;
    target.mNoInfoText = null;
    target.mTvNoChartData = null;
    target.mTabStep = null;
    target.mTabSleep = null;
    target.mIvDataType1 = null;
    target.mTvDataDesc1 = null;
    target.mTvDataContent1 = null;
    target.mIvDataType2 = null;
    target.mTvDataDesc2 = null;
    target.mTvDataContent2 = null;
    target.mIvDataType3 = null;
    target.mTvDataDesc3 = null;
    target.mTvDataContent3 = null;
    target.mIvDataType4 = null;
    target.mTvDataDesc4 = null;
    target.mTvDataContent4 = null;
    target.mFlInfoSetting = null;
    target.mVLine1 = null;
    target.mVLine2 = null;
    target.mPlaceHolder = null;
    target.mBanner = null;
    target.mAdLayout = null;
    target.closeImage = null;

    // The target is dropped last. This releases the fragment from this binding and makes the check
    // above throw on any later call.
    this.target = null;
  }
}
