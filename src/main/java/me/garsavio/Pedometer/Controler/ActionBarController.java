package me.garsavio.Pedometer.Controler;

import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.base.PActivity;

/**
 * Drives the custom action bar view (layout cysdk__actionbar) a PActivity has set: the title, the
 * back button and an image button on the right.
 */
public class ActionBarController {

    private final PActivity mActivity;
    private final View mView;

    public ActionBarController(PActivity activity) {
        mActivity = activity;
        ActionBar actionBar = activity.getSupportActionBar();
        mView = actionBar == null ? null : actionBar.getCustomView();
        if (mView != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * False when the activity has no action bar holding the custom view.
     */
    public boolean isViewInited() {
        return mView != null;
    }

    public void setTitle(int resId) {
        setTitle(mActivity.getString(resId));
    }

    public void setTitle(CharSequence title) {
        ((TextView) mView.findViewById(R.id.action_bar_textview_title)).setText(title);
    }

    /**
     * The back button finishes the screen as the system back key does.
     */
    public void showBackBtn(boolean show) {
        View back = mView.findViewById(R.id.action_bar_button_back);
        back.setVisibility(show ? View.VISIBLE : View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
    }

    public void setIVRight(int resId, View.OnClickListener listener) {
        ImageView right = (ImageView) mView.findViewById(R.id.action_bar_button_img_navi);
        right.setImageResource(resId);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(listener);
    }
}
