package me.garsavio.Pedometer.Base;

import android.graphics.Color;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import me.garsavio.Assistant.widget.GarsavioLoadingFragment;
import me.garsavio.G7Annotation.Activities.G7SupportActivity;
import me.garsavio.G7Annotation.Dialog.ProgressDialogFragment;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;

/**
 * Base of the web screens: a support activity with the app's own action bar (title that goes back
 * when tapped, a text button, an image button and a place for a custom view), progress dialogs by
 * tag, a loading cover and a scheduler for web operations.
 */
public class PSupportActivity extends G7SupportActivity {

    private CYSupportActionBar mActionBar;
    private GarsavioLoadingFragment mLoadingFragment;
    private WebOperationScheduler mScheduler;

    /**
     * The action bar's custom view, put in place on the first call.
     */
    public CYSupportActionBar getCYSupportActionBar() {
        if (mActionBar == null) {
            ActionBar bar = getSupportActionBar();
            View view = getLayoutInflater().inflate(R.layout.view_cy_action_bar, null);
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayShowCustomEnabled(true);
            bar.setCustomView(view, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mActionBar = new CYSupportActionBar(view);
            mActionBar.mTitle.setText(getTitle());
            mActionBar.mTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        return mActionBar;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mActionBar != null) {
            mActionBar.mTitle.setText(title);
        }
    }

    /**
     * Shows a progress dialog with the message under tag, until dismissDialog(tag).
     */
    public void showDialog(String message, String tag) {
        showDialogFragment(new ProgressDialogFragment().setTitle(message), tag);
    }

    public void showDialog(int message, String tag) {
        showDialog(getString(message), tag);
    }

    public void dismissDialog(String tag) {
        dismissDialogFragment(tag);
    }

    public GarsavioLoadingFragment getLoadingFragment() {
        if (mLoadingFragment == null) {
            mLoadingFragment = new GarsavioLoadingFragment();
        }
        return mLoadingFragment;
    }

    public WebOperationScheduler getScheduler() {
        if (mScheduler == null) {
            mScheduler = new WebOperationScheduler(this);
        }
        return mScheduler;
    }

    /**
     * The views of layout view_cy_action_bar.
     */
    public static class CYSupportActionBar {
        private final View mView;
        private final TextView mTitle;
        private final TextView mNaviBtn;
        private final ImageButton mNaviImgBtn;
        private final FrameLayout mCustom;

        CYSupportActionBar(View view) {
            mView = view;
            mTitle = (TextView) view.findViewById(R.id.action_bar_textview_title);
            mNaviBtn = (TextView) view.findViewById(R.id.action_bar_button_navi);
            mNaviImgBtn = (ImageButton) view.findViewById(R.id.action_bar_button_img_navi);
            mCustom = (FrameLayout) view.findViewById(R.id.action_bar_layout_custom);
        }

        public View getView() {
            return mView;
        }

        public void setNaviBtn(String text, View.OnClickListener listener) {
            mNaviBtn.setText(text);
            mNaviBtn.setOnClickListener(listener);
            mNaviBtn.setVisibility(View.VISIBLE);
        }

        /**
         * Sets the image button's icon on a clear background; showNaviImgBtn shows it.
         */
        public void setNaviImgBtnWithoutBackground(int iconRes, View.OnClickListener listener) {
            mNaviImgBtn.setImageResource(iconRes);
            mNaviImgBtn.setBackgroundColor(Color.TRANSPARENT);
            mNaviImgBtn.setOnClickListener(listener);
        }

        public void showNaviImgBtn(boolean show) {
            mNaviImgBtn.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        /**
         * Puts the view in the bar's custom place, instead of any view put there before.
         */
        public void setCustomView(View view) {
            mCustom.removeAllViews();
            mCustom.addView(view);
        }
    }
}
