/*
 * Base activity that reports each screen to the Umeng and Flurry analytics services and supplies a
 * lazily built action bar and a centred custom toast. onStart and onStop open and close a Flurry
 * session, onResume and onPause report the page to both services, and onPause also cancels any
 * toast still on screen.
 */
package me.garsavio.Pedometer.base;

import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.umeng.analytics.MobclickAgent;

import me.garsavio.G7Annotation.Activities.G7SupportActivity;
import me.garsavio.Pedometer.Controler.ActionBarController;
import me.garsavio.Pedometer.R;

public class PActivity extends G7SupportActivity {

    protected ActionBarController mActionBar = null;
    private Toast mToast;
    private TextView mToastText;

    /**
     * The custom action bar view is installed only when no controller exists. If the controller
     * reports that its view is not initialised, the field is cleared and null is returned, so
     * callers must handle null and the next call retries the whole setup.
     */
    public ActionBarController getCYSupportActionBar() {
        if (mActionBar == null) {
            getSupportActionBar().setCustomView(R.layout.cysdk__actionbar);
            mActionBar = new ActionBarController(this);
        }
        if (!mActionBar.isViewInited()) {
            mActionBar = null;
        }
        return mActionBar;
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (mToast != null) {
            mToast.cancel();
        }
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        FlurryAgent.b(getClass().getSimpleName());
        FlurryAgent.onPageView();
    }

    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
    }

    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void showToast(int message) {
        showToast(getString(message), Toast.LENGTH_SHORT);
    }

    @Override
    protected void showToast(int message, int duration) {
        showToast(getString(message), duration);
    }

    @Override
    public void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    @Override
    protected void showToast(String message, int duration) {
        // Only the first call inflates the TextView. Later calls cancel the previous toast and
        // build a new Toast around that same TextView, so rapid calls replace the shown message
        // rather than queueing behind it.
        if (mToast != null) {
            mToast.cancel();
        } else {
            mToastText = (TextView) getLayoutInflater().inflate(R.layout.layout_toast_message, null);
        }
        mToast = new Toast(this);
        mToast.setView(mToastText);
        mToastText.setText(message);
        mToast.setDuration(duration);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

}
