package me.garsavio.Pedometer.Settings;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.garsavio.Assistant.activity.CommonWebViewActivity;
import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.Pedometer.base.PActivity;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.test.TestParasActivity;
import me.garsavio.Pedometer.wxapi.VersionView;
import me.garsavio.Pedometer.WebOperations.NetworkConfig;
import me.garsavio.GarsavioApp.VersionInfo;
import me.garsavio.g7anno.annotation.ClickResponder;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7anno.annotation.ViewBinding;

@ContentView(id = R.layout.activity_about)
public class AboutActivity extends PActivity {
    private static final String TAG = "DEBUG-DEV: " + AboutActivity.class.getSimpleName();

	@ViewBinding(id = R.id.about_tv_version)
	VersionView mIvVersion;

	@ViewBinding(id = R.id.about_tv_official_website)
	TextView mTvWebsite;

	@ViewBinding(id = R.id.about_tv_vendor)
	TextView mTvVendor;

    @ViewBinding(id = R.id.about_tv_copy_right)
    TextView mTvCopyRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getTitleBar().setTitle(R.string.settings_about);
        getTitleBar().show();
		// The fields read below must already be set by this point; a null view would throw on its
		// setText call.
		ButterKnife.bind(this);
        mIvVersion.setText(VersionInfo.getShortAppVersion());
        // Html.fromHtml turns the anchor into a link span, and the LinkMovementMethod on the next
        // line makes that span respond to taps.
        mTvWebsite.setText(Html.fromHtml("<a href=\"http://www.qingchuan-health.example\"><u>晴川健康官方网站</u></a>"));
		mTvWebsite.setMovementMethod(LinkMovementMethod.getInstance());
        mTvVendor.setText(NetworkConfig.getInstance().getVendor());

        if(getResources().getBoolean(R.bool.on_test)){
            mTvCopyRight.setOnClickListener(AboutActivity.this::countVersionTap);
        }
	}

    /**
     * Static, so the count is shared by every instance and survives closing and reopening the
     * screen within the same process.
     */
    private static int clickCount = 0;

    /** Opens the test parameters screen after five taps. */
    private void countVersionTap(View v) {
        new StringBuilder("次数: ").append(clickCount);
        // Pre-increment: the fifth tap raises the count to 5, resets it to 0 and opens the test
        // screen; taps one to four only count.
        if (++clickCount == 5) {
            clickCount = 0;
            NV.open(this, TestParasActivity.class);
        }
    }

    @ClickResponder(id = R.id.protocol)
    protected void onClickProtocal(View v) {
        // The extras go as alternating key and value pairs, "url" and "title", and the url points
        // at an HTML file bundled in the app's assets.
        NV.open(this, CommonWebViewActivity.class, "url", "file:///android_asset/user_privacy_agreement.html", "title", "隐私政策");
    }

}
