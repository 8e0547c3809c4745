/*
 * Base fragment that reports each page to Umeng under the fixed tag "PFragment" and records a
 * Flurry page view on resume. It also shows centred custom toasts.
 */
package me.garsavio.Pedometer.base;

import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.umeng.analytics.MobclickAgent;

import me.garsavio.G7Annotation.Fragment.G7Fragment;
import me.garsavio.Pedometer.R;

public class PFragment extends G7Fragment {

    public static final String TAG = "PFragment";
    private Toast mToast;
    private TextView mToastText;

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        FlurryAgent.b(getClass().getSimpleName());
        FlurryAgent.onPageView();
    }

	protected void showToast(int message) {
		showToast(getString(message), Toast.LENGTH_SHORT);
	}

	protected void showToast(int message, int duration) {
		showToast(getString(message), duration);
	}

	public void showToast(String text) {
		showToast(text, Toast.LENGTH_SHORT);
	}

	protected void showToast(String message, int duration) {
        // The Toast and its TextView are created once per fragment and reused, and each call
        // cancels the current toast before showing the new text. Unlike PActivity, onPause does
        // not cancel it, so a toast can stay on screen after the page is left.
        if (mToast != null) {
            mToast.cancel();
            
        } else {
            mToast = new Toast(getActivity());
            mToastText = (TextView) getActivity().getLayoutInflater().inflate(R.layout.layout_toast_message, null);
            mToast.setView(mToastText);
        }    
        mToastText.setText(message);
        mToast.setDuration(duration);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
	}
}
