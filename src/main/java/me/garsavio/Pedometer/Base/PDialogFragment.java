/*
 * Base dialog fragment that reports page start and end to Umeng under the fixed tag "PFragment",
 * so every subclass is logged as the same page, and shows centred custom toasts.
 */
package me.garsavio.Pedometer.base;

import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import me.garsavio.Pedometer.R;

public class PDialogFragment extends DialogFragment {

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
    }

    protected void showToast(int id) {
        showToast(getString(id), Toast.LENGTH_SHORT);
    }

    protected void showToast(int id, int duration) {
        showToast(getString(id), duration);
    }

    protected void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    protected void showToast(String text, int duration) {
        // One Toast and one TextView are built on first use and then reused. A new message cancels
        // the visible one first. getActivity() must be non-null, so this only works while the
        // fragment is attached.
        if (mToast != null) {
            mToast.cancel();
        } else {
            mToast = new Toast(getActivity());
            mToastText = (TextView) getActivity().getLayoutInflater().inflate(R.layout.layout_toast_message, null);
            mToast.setView(mToastText);
        }
        mToastText.setText(text);
        mToast.setDuration(duration);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

}
