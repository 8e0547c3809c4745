/*
 * Guide screen shown as a four-page ViewPager, each page with an image, title and message, plus a
 * row of dots marking the current page and a start button on the last page. onContinueCreate
 * installs GuidanceAdapter and the page listener. Each page change calls updatePageIndicator,
 * which recolours the dots and decides whether the start button and the download checkbox show. On
 * a first launch the start button may start a download, then opens the main screen before
 * finishing. Flurry sessions are started in onStart and ended in onStop.
 */
package me.garsavio.Pedometer.Settings;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garsavio.GarsavioDoctor.Utility.UIUtils;
import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.G7Annotation.Activities.G7SupportActivity;
import me.garsavio.Pedometer.Meizu.MeizuUtils;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.utils.DownloadUtils;
import me.garsavio.g7anno.annotation.ClickResponder;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7anno.annotation.IntentArgs;
import me.garsavio.g7anno.annotation.ViewBinding;

@ContentView(id = R.layout.activity_intro)
public class IntroActivity extends G7SupportActivity {

    private static final int GUIDE_PAGE_COUNT = 4;

    private static final String TAG = "DEBUG-DEV: " + IntroActivity.class.getSimpleName();

    @ViewBinding(id = R.id.intro_vp_content)
    ViewPager mVPContent;

    @ViewBinding(id = R.id.intro_iv_start)
    View mIVStart;

    @ViewBinding(id = R.id.intro_cb_download)
    CheckBox mCBDownload;

    @ViewBinding(id = R.id.intro_ll_dots)
    LinearLayout mLLDots;

    /** if it is the first launch of application */
    @IntentArgs(key = "k1")
    boolean mFirstLaunch = true;

    /**
     * All pages are built once in the constructor and kept in pageViews; instantiateItem adds the
     * cached view and destroyItem only detaches it, so the same four views are reused.
     */
    private class GuidanceAdapter extends PagerAdapter {

        /**
         * Must not exceed the length of the three resource arrays below, since the constructor
         * indexes them with i from 0 to PAGE_COUNT - 1.
         */
        private static final int PAGE_COUNT = 4;
        private View[] pageViews;

        private int[] guidanceImages = {
                R.drawable.guidance_1, R.drawable.guidance_2,
                R.drawable.guidance_3, R.drawable.guidance_4
        };
        private int[] titleResIds = {
                R.string.intro_title_1, R.string.intro_title_2, R.string.intro_title_3,
                R.string.intro_title_4 };
        private int[] messageResIds = {
                R.string.intro_message_1, R.string.intro_message_2,
                R.string.intro_message_3,
                R.string.intro_message_4 };

        private GuidanceAdapter() {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Screen width in pixels; each guidance image is scaled to this width.
            float screenWidth = dm.widthPixels;
            pageViews = new View[PAGE_COUNT];
            // initialize pageViews
            for (int i = 0; i < PAGE_COUNT; i++) {
                // Inflated with a null parent, so the page has no container until instantiateItem
                // adds it.
                View dv = getLayoutInflater().inflate(R.layout.view_guidance, null);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), guidanceImages[i]);
                bitmap = UIUtils.scaleBitmapToWidth(bitmap, screenWidth);
                ((ImageView) dv.findViewById(R.id.guidance_iv_image)).setImageBitmap(bitmap);
                ((TextView) dv.findViewById(R.id.guidance_tv_title)).setText(titleResIds[i]);
                ((TextView) dv.findViewById(R.id.guidance_tv_message)).setText(messageResIds[i]);
                if (i != PAGE_COUNT - 1) { // the last page doesn't handle click event
                    // nextClickListener is an outer field set by its initializer when the activity
                    // is constructed, so it is already non-null when onContinueCreate builds this
                    // adapter.
                    dv.setOnClickListener(nextClickListener);
                }
                pageViews[i] = dv;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays in pageViews, so a later instantiateItem for this position adds the
            // same instance back.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // position runs from 0 to 3, because getCount reports pageViews.length, which is 4.
            View v = pageViews[position];
            container.addView(v);

            return v;
        }

        @Override
        public int getCount() {
            return pageViews.length;
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return v == obj;
        }
    }

    /** when page is changed */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Only the selected page matters; the scroll callbacks below stay empty.
            updatePageIndicator(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /** moves to the next page on click */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Advances one page; for example, a tap on page 1 selects page 2, which fires
            // onPageSelected and so updatePageIndicator(2).
            mVPContent.setCurrentItem(mVPContent.getCurrentItem() + 1);
        }
    };

    @Override
    protected final void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        // Building the adapter inflates all four pages and decodes and scales all four images at
        // once.
        mVPContent.setAdapter(new GuidanceAdapter());
        mVPContent.setOnPageChangeListener(pageChangeListener);
        mVPContent.setOnClickListener(nextClickListener);

        // The starting check state follows the is_bind_doctor flag; updatePageIndicator may clear
        // it again in the cases where it hides the box.
        if(getResources().getBoolean(R.bool.is_bind_doctor)){
            mCBDownload.setChecked(true);
        } else {
            mCBDownload.setChecked(false);
        }
        // The pager reports only later page changes, so the first page's dots are set here.
        updatePageIndicator(0);
        // A new user arrives here after WelcomeActivity, which kept the QQ login the app was
        // opened with.
        new TencentUploader(this).checkBinding();
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.flurry.android.FlurryAgent.b(getClass().getSimpleName());
        // Flurry logs a page view on every resume, not only the first.
        com.flurry.android.FlurryAgent.onPageView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The session begun here is closed in onStop, so each visible period counts as one
        // session.
        com.flurry.android.FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
    }

    @Override
    protected void onStop() {
        super.onStop();
        com.flurry.android.FlurryAgent.onEndSession(this);
    }

    @Override
    public void onBackPressed() {
        // When this is not a first launch, back falls through to the default handling and simply
        // closes the screen.
        if (mFirstLaunch) {
            // 3 is the index of the last of the four pages; updatePageIndicator uses the same
            // literal to show the start button.
            if (mVPContent.getCurrentItem() != 3) {
                // back is ignored on all pages but the last one
                return;
            }
            // on the last page, go to the next activity
            NV.open(this, MeizuUtils.getMainActivityClass());
        }
        // On the last page of a first launch the main screen is opened first, then the default
        // back handling closes this one.
        super.onBackPressed();
    }

    /** go to the corresponding activity
     *
     * @param v View
     */
    @ClickResponder(id = R.id.intro_iv_start)
    public void gotoNextActivity(View v) {
        if (mFirstLaunch) {
            // A download needs both the is_bind_doctor flag and a checked box; whenever
            // updatePageIndicator hides the box on the last page, it unchecks it too.
            if (getResources().getBoolean(R.bool.is_bind_doctor) && mCBDownload.isChecked()) {
                // Any exception from the download is caught and dropped, so the main screen still
                // opens.
                try {
                    DownloadUtils.startDownload(getApplicationContext());
                } catch (Exception e) {
                }
            }
            NV.open(this, MeizuUtils.getMainActivityClass());
        }
        // finish runs in both branches, and the fade transition follows it so that it applies to
        // this screen's closing.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** update page indicator */
    private void updatePageIndicator(int position) {
        // Dots match pages by child index: for position 2, child 2 gets circle_red and every other
        // child gets circle_red_alpha.
        for (int i =0; i < mLLDots.getChildCount(); i++) {
            if (i == position) {
                mLLDots.getChildAt(i).setBackgroundResource(R.drawable.circle_red);
            } else {
                mLLDots.getChildAt(i).setBackgroundResource(R.drawable.circle_red_alpha);
            }
        }
        mIVStart.setVisibility(position == 3 ? View.VISIBLE : View.GONE);
        // The box shows only on page 3 of a first launch when is_bind_doctor is set; the two
        // checks below come after this line so that they can still hide it.
        mCBDownload.setVisibility(getResources().getBoolean(R.bool.is_bind_doctor) && mFirstLaunch && position == 3 ? View.VISIBLE : View.GONE);

        // If that package is already installed, the box is hidden and unchecked so that no
        // download starts.
        if(DownloadUtils.isAppInstalled(this, "me.garsavio.GarsavioDoctor")){
            mCBDownload.setChecked(false);
            mCBDownload.setVisibility(View.GONE);
        }

        // Builds without is_bind_doctor, or with is_first_release set, never show the box,
        // whatever the line above decided.
        if(!getResources().getBoolean(R.bool.is_bind_doctor) || getResources().getBoolean(R.bool.is_first_release)){
            mCBDownload.setVisibility(View.GONE);
            mCBDownload.setChecked(false);
        }
    }

}
