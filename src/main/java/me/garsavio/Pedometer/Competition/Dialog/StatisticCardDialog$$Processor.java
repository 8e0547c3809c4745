/*
 * Assigns every @ViewBinding field of StatisticCardDialog from a given view and reports the
 * dialog's layout resource to FragmentProcessor. StatisticCardDialog obtains this processor
 * through G7Anno.adaptProcessor and then calls createView and bindViews on it. The ids here match
 * the dialog's annotations one for one, and the layout matches its @ContentView. Adding, renaming
 * or removing a binding therefore has to be done in both classes. Fields are written directly, so
 * they must stay non-private and this class must stay in the dialog's package.
 */
package me.garsavio.Pedometer.Competition.Dialog;

import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.Widget.PedometerArcView;
import me.garsavio.Pedometer.Widget.PortraitImageView;
import me.garsavio.g7anno.processor.FragmentProcessor;

public class StatisticCardDialog$$Processor<T extends StatisticCardDialog> extends FragmentProcessor {

    /**
     * Makes the same assignments as bindViewsInternal, but the instance is typed as T, so no cast
     * is needed.
     */
    private void bindViews(T instance, View source) {
          //Bind views.
          instance.mLlContainer = (LinearLayout)getView(source,R.id.card_ll_back_container, instance.mLlContainer);
          instance.mButtonBack = (TextView)getView(source,R.id.card_textview_back, instance.mButtonBack);
          instance.mPivMeIcon = (PortraitImageView)getView(source,R.id.card_piv_me, instance.mPivMeIcon);
          instance.mPivFriendIcon = (PortraitImageView)getView(source,R.id.card_piv_friend, instance.mPivFriendIcon);
          instance.mArcViewResult = (PedometerArcView)getView(source,R.id.card_cyarcview_result, instance.mArcViewResult);
          instance.mTextRate = (TextView)getView(source,R.id.card_textview_rate, instance.mTextRate);
          instance.mTextWinTimesMe = (TextView)getView(source,R.id.card_textview_wintimes_me, instance.mTextWinTimesMe);
          instance.mTextWinTimesFriend = (TextView)getView(source,R.id.card_textview_wintimes_friend, instance.mTextWinTimesFriend);
          // The divider fields are declared as plain View, so they take getView's result without a
          // cast. Every other line casts to the field's declared widget type and throws
          // ClassCastException if the id belongs to a different class.
          instance.mViewWinTimesDividerMe = getView(source,R.id.card_view_wintimes_divider_me, instance.mViewWinTimesDividerMe);
          instance.mViewWinTimesDividerFriend = getView(source,R.id.card_view_wintimes_divider_friend, instance.mViewWinTimesDividerFriend);
          instance.mTextWinMaxMe = (TextView)getView(source,R.id.card_textview_winmax_me, instance.mTextWinMaxMe);
          instance.mTextWinMaxFriend = (TextView)getView(source,R.id.card_textview_winmax_friend, instance.mTextWinMaxFriend);
          instance.mViewWinMaxDividerMe = getView(source,R.id.card_view_winmax_divider_me, instance.mViewWinMaxDividerMe);
          instance.mViewWinMaxDividerFriend = getView(source,R.id.card_view_winmax_divider_friend, instance.mViewWinMaxDividerFriend);
          instance.mTextStepMaxMe = (TextView)getView(source,R.id.card_textview_stepmax_me, instance.mTextStepMaxMe);
          instance.mTextStepMaxFriend = (TextView)getView(source,R.id.card_textview_stepmax_friend, instance.mTextStepMaxFriend);
          instance.mViewStepMaxDividerMe = getView(source,R.id.card_view_stepmax_divider_me, instance.mViewStepMaxDividerMe);
          instance.mViewStepMaxDividerFriend = getView(source,R.id.card_view_stepmax_divider_friend, instance.mViewStepMaxDividerFriend);
          instance.mTextDate = (TextView)getView(source,R.id.card_textview_update_time, instance.mTextDate);
          instance.mIvDeleteFriend = (ImageView)getView(source,R.id.card_iv_delete_friend, instance.mIvDeleteFriend);
        
	}
	
	private static int getLayoutResId() {
		return R.layout.item_card_statistic;
	}

  @Override
  protected void bindViewsInternal(Fragment fragment, View source) {
    // Any fragment that isn't a StatisticCardDialog makes this cast throw ClassCastException. Each
    // following call passes the id from the matching @ViewBinding and the field's current value,
    // then stores the result back into that field.
    StatisticCardDialog instance = (StatisticCardDialog)fragment;
    instance.mLlContainer = (LinearLayout)getView(source,R.id.card_ll_back_container, instance.mLlContainer);
    instance.mButtonBack = (TextView)getView(source,R.id.card_textview_back, instance.mButtonBack);
    instance.mPivMeIcon = (PortraitImageView)getView(source,R.id.card_piv_me, instance.mPivMeIcon);
    instance.mPivFriendIcon = (PortraitImageView)getView(source,R.id.card_piv_friend, instance.mPivFriendIcon);
    instance.mArcViewResult = (PedometerArcView)getView(source,R.id.card_cyarcview_result, instance.mArcViewResult);
    instance.mTextRate = (TextView)getView(source,R.id.card_textview_rate, instance.mTextRate);
    instance.mTextWinTimesMe = (TextView)getView(source,R.id.card_textview_wintimes_me, instance.mTextWinTimesMe);
    instance.mTextWinTimesFriend = (TextView)getView(source,R.id.card_textview_wintimes_friend, instance.mTextWinTimesFriend);
    instance.mViewWinTimesDividerMe = getView(source,R.id.card_view_wintimes_divider_me, instance.mViewWinTimesDividerMe);
    instance.mViewWinTimesDividerFriend = getView(source,R.id.card_view_wintimes_divider_friend, instance.mViewWinTimesDividerFriend);
    instance.mTextWinMaxMe = (TextView)getView(source,R.id.card_textview_winmax_me, instance.mTextWinMaxMe);
    instance.mTextWinMaxFriend = (TextView)getView(source,R.id.card_textview_winmax_friend, instance.mTextWinMaxFriend);
    instance.mViewWinMaxDividerMe = getView(source,R.id.card_view_winmax_divider_me, instance.mViewWinMaxDividerMe);
    instance.mViewWinMaxDividerFriend = getView(source,R.id.card_view_winmax_divider_friend, instance.mViewWinMaxDividerFriend);
    instance.mTextStepMaxMe = (TextView)getView(source,R.id.card_textview_stepmax_me, instance.mTextStepMaxMe);
    instance.mTextStepMaxFriend = (TextView)getView(source,R.id.card_textview_stepmax_friend, instance.mTextStepMaxFriend);
    instance.mViewStepMaxDividerMe = getView(source,R.id.card_view_stepmax_divider_me, instance.mViewStepMaxDividerMe);
    instance.mViewStepMaxDividerFriend = getView(source,R.id.card_view_stepmax_divider_friend, instance.mViewStepMaxDividerFriend);
    instance.mTextDate = (TextView)getView(source,R.id.card_textview_update_time, instance.mTextDate);
    instance.mIvDeleteFriend = (ImageView)getView(source,R.id.card_iv_delete_friend, instance.mIvDeleteFriend);
  }

  /**
   * Both arguments are ignored; the card layout is returned in every case.
   */
  @Override
  protected int layoutResource(Fragment fragment, Context context) {
    return R.layout.item_card_statistic;
  }
}
