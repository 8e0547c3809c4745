package me.garsavio.Pedometer.Settings;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.wxapi.VersionView;
import me.garsavio.g7anno.processor.ActivityProcessor;

public class AboutActivity$$Processor <T extends AboutActivity> extends ActivityProcessor {
    @Override
    protected void bindViewsInternal(Activity host) {
        AboutActivity activity = (AboutActivity) host;
        // The protocol view is looked up with null as the third argument and gets a listener only
        // when found; it is not stored on the activity.
        View view = getView(activity, R.id.protocol, null);
        if (view != null) {
            view.setOnClickListener(new AboutActivity$$Processor$1(this, activity));
        }
        // Each field's current value goes in the same third-argument slot that takes null above,
        // and the cast fixes the field's type.
        activity.mIvVersion = (VersionView) getView(activity, R.id.about_tv_version, activity.mIvVersion);
        activity.mTvWebsite = (TextView) getView(activity, R.id.about_tv_official_website, activity.mTvWebsite);
        activity.mTvVendor = (TextView) getView(activity, R.id.about_tv_vendor, activity.mTvVendor);
        activity.mTvCopyRight = (TextView) getView(activity, R.id.about_tv_copy_right, activity.mTvCopyRight);
    }

    private void bindViewFields(T activity) {
        View view = getView(activity, R.id.protocol, null);
        if (view != null) {
            view.setOnClickListener(new AboutActivity$$Processor$1(this, activity));
        }
        activity.mIvVersion = (VersionView) getView(activity, R.id.about_tv_version, activity.mIvVersion);
        activity.mTvWebsite = (TextView) getView(activity, R.id.about_tv_official_website, activity.mTvWebsite);
        activity.mTvVendor = (TextView) getView(activity, R.id.about_tv_vendor, activity.mTvVendor);
        activity.mTvCopyRight = (TextView) getView(activity, R.id.about_tv_copy_right, activity.mTvCopyRight);
    }

    private static int layoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected int layoutResource(Activity activity, Context context) {
        return R.layout.activity_about;
    }
}
