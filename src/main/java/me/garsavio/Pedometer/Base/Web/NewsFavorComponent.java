/*
 * Drives the two right-hand buttons of a share/favor bar. Callers set each button's title, left
 * icon, click listener and enabled state. Showing the second button also reveals the divider. The
 * bar is either inflated from view_favor_bar or supplied by the caller, and getCustomView hands it
 * back for placement.
 */
package me.garsavio.Pedometer.Base.Web;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import me.garsavio.Pedometer.R;
import me.garsavio.g7anno.G7Anno;
import me.garsavio.g7anno.annotation.ViewBinding;

/**
 * Wraps the share/favor bar. The constructor binds its views through NewsFavorComponent$$Processor.
 */
public class NewsFavorComponent {

    /**
     * Used only to resolve icon drawables from resources.
     */
    private Activity mActivity;

	@ViewBinding(idStr = "favor_bar_view_divider")
	protected View mViewDivider;

    @ViewBinding(idStr = "favor_bar_textview_share")
	protected TextView mTextRightBtn;

    @ViewBinding(idStr = "favor_bar_textview_favor")
	protected TextView mTextRightBtn2;

    private View mCustomView;

    public NewsFavorComponent(Activity activity) {
        // Inflated with no parent, so nothing is attached. The caller must add getCustomView to
        // its own layout.
        this(activity, activity.getLayoutInflater().inflate(R.layout.view_favor_bar, null));
        return;
    }

    public NewsFavorComponent(Activity activity, View view) {
        this.mActivity = activity;
        this.mCustomView = view;
        // Binding must finish here because every setter dereferences the bound fields.
        G7Anno.adaptProcessor(getClass()).bindViews(this, view);

        return;
    }

    public View getCustomView() {
        return this.mCustomView;
    }

    protected void setViewVisible(View view, boolean visible) {
        int visibility = (visible) ? View.VISIBLE : View.GONE;
        view.setVisibility(visibility);
    }

    protected void setTextBtn(TextView btn, String title, int iconId) {

        btn.setText(title);
        // The icon sits before the text at its intrinsic size, replacing any earlier icon.
        Drawable drawable = mActivity.getResources().getDrawable(iconId);
        btn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setTextRightBtn(String title, int iconId) {
        setViewVisible(mTextRightBtn, true);
        setTextBtn(mTextRightBtn, title, iconId);
    }

    public void setTextRightBtn2(String title, int iconId) {
        // The divider appears only together with the second button, never with the first alone.
        setViewVisible(mViewDivider, true);
        setViewVisible(mTextRightBtn2, true);
        setTextBtn(mTextRightBtn2, title, iconId);
    }

    public void setTextRightBtnListener(View.OnClickListener listener) {
        mTextRightBtn.setOnClickListener(listener);
    }

    public void setTextRightBtn2Listener(View.OnClickListener listener) {
        mTextRightBtn2.setOnClickListener(listener);
    }

    public void setTextRightBtnEnable(boolean enabled) {
        mTextRightBtn.setEnabled(enabled);
    }

    public void setTextRightBtn2Enable(boolean enabled) {
        mTextRightBtn2.setEnabled(enabled);
    }
}
