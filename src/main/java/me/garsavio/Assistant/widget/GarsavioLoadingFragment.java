/*
 * Keeps the wanted state in fields: shown or hidden, and loading or an error with its icon. Every
 * setter ends in update, which copies that state onto the views once onCreateView has built them.
 * Until then update returns at once, and onCreateView applies whatever was asked for. An error
 * message turns the spinner off and the tappable text on, and showLoading switches back. Retry
 * taps go to the callback given to setCallback.
 */
package me.garsavio.Assistant.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A cover over a page while it loads: a spinner, or an error text with an icon that retries when
 * tapped. The calls may come before the view exists; the view shows the last state asked for.
 */
public class GarsavioLoadingFragment extends Fragment {

    public interface GarsavioLoadingViewCallback {
        void onRetryClicked();
    }

    private GarsavioLoadingViewCallback mCallback;
    /**
     * True by default, so a new cover is visible until hide is called.
     */
    private boolean mShown = true;
    /**
     * Null means the loading state; any non-null text, even an empty one, is an error.
     */
    private String mError;
    private int mErrorIcon;

    private View mView;
    private ProgressBar mProgress;
    private TextView mErrorText;

    public void setCallback(GarsavioLoadingViewCallback callback) {
        mCallback = callback;
    }

    public void show() {
        mShown = true;
        update();
    }

    public void hide() {
        mShown = false;
        update();
    }

    public void showLoading() {
        mError = null;
        show();
    }

    /**
     * iconRes is drawn above the text; 0 gives no icon.
     */
    public void showError(String message, int iconRes) {
        mError = message;
        mErrorIcon = iconRes;
        show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getActivity());
        layout.setBackgroundColor(0xffffffff);
        // One set of params serves both children. Each sits centred, and update keeps only one of
        // them visible.
        FrameLayout.LayoutParams center = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        mProgress = new ProgressBar(getActivity());
        layout.addView(mProgress, center);
        mErrorText = new TextView(getActivity());
        mErrorText.setGravity(Gravity.CENTER);
        mErrorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a callback is set are ignored.
                if (mCallback != null) {
                    mCallback.onRetryClicked();
                }
            }
        });
        layout.addView(mErrorText, center);
        mView = layout;
        // Applies any state that was set before the view existed.
        update();
        return layout;
    }

    private void update() {
        if (mView == null) {
            return;
        }
        // Hiding sets the whole cover to GONE, spinner and error text included.
        mView.setVisibility(mShown ? View.VISIBLE : View.GONE);
        mProgress.setVisibility(mError == null ? View.VISIBLE : View.GONE);
        mErrorText.setVisibility(mError == null ? View.GONE : View.VISIBLE);
        if (mError != null) {
            mErrorText.setText(mError);
            mErrorText.setCompoundDrawablesWithIntrinsicBounds(0, mErrorIcon, 0, 0);
        }
    }
}
