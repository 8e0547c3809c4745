/*
 * Binds the intro screen's views and reads its launch extras. bindViewsInternal sets the pager,
 * start button, download checkbox and dot row fields and attaches IntroActivity$$Processor$1 to
 * the start button. parseExtrasInternal copies the "k1" boolean into mFirstLaunch, and
 * layoutResource names the layout. The private bindViewFields, parseExtras and layoutId repeat
 * these same steps.
 */
package me.garsavio.Pedometer.Settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import me.garsavio.Pedometer.R;
import me.garsavio.g7anno.processor.ActivityProcessor;

public class IntroActivity$$Processor <T extends IntroActivity> extends ActivityProcessor {
    @Override
    protected void bindViewsInternal(Activity host) {
        IntroActivity activity = (IntroActivity) host;
        // intro_iv_start is looked up twice: here with a null third argument to attach the click
        // listener, and again below to store it in mIVStart.
        View view = getView(activity, R.id.intro_iv_start, null);
        if (view != null) {
            view.setOnClickListener(new IntroActivity$$Processor$1(this, activity));
        }
        activity.mVPContent = (ViewPager) getView(activity, R.id.intro_vp_content, activity.mVPContent);
        activity.mIVStart = getView(activity, R.id.intro_iv_start, activity.mIVStart);
        activity.mCBDownload = (CheckBox) getView(activity, R.id.intro_cb_download, activity.mCBDownload);
        activity.mLLDots = (LinearLayout) getView(activity, R.id.intro_ll_dots, activity.mLLDots);
    }

    @Override
    protected void parseExtrasInternal(Activity target, Bundle extras) {
        IntroActivity activity = (IntroActivity) target;
        // With no extras, mFirstLaunch keeps its initializer value true; if "k1" is absent,
        // getBoolean returns the current value passed as its default, so the field stays
        // unchanged.
        if (extras != null) {
            activity.mFirstLaunch = extras.getBoolean("k1", activity.mFirstLaunch);
        }
    }

    private void bindViewFields(T activity) {
        View view = getView(activity, R.id.intro_iv_start, null);
        if (view != null) {
            view.setOnClickListener(new IntroActivity$$Processor$1(this, activity));
        }
        activity.mVPContent = (ViewPager) getView(activity, R.id.intro_vp_content, activity.mVPContent);
        activity.mIVStart = getView(activity, R.id.intro_iv_start, activity.mIVStart);
        activity.mCBDownload = (CheckBox) getView(activity, R.id.intro_cb_download, activity.mCBDownload);
        activity.mLLDots = (LinearLayout) getView(activity, R.id.intro_ll_dots, activity.mLLDots);
    }

    /**
     * Static copy of the extras step above, reading the same "k1" key.
     */
    private static void parseExtras(IntroActivity activity, Bundle extras) {
        if (extras != null) {
            activity.mFirstLaunch = extras.getBoolean("k1", activity.mFirstLaunch);
        }
    }

    private static int layoutId() {
        return R.layout.activity_intro;
    }

    @Override
    protected int layoutResource(Activity activity, Context context) {
        // The same layout that the @ContentView annotation on IntroActivity names.
        return R.layout.activity_intro;
    }
}
