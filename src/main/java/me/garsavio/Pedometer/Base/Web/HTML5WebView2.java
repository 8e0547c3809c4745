/*
 * A WebView subclass that calls an optional listener after every measure pass. The back key walks
 * the page history before falling back to default handling. The nested chrome client supplies a
 * default video poster and a loading view, both built lazily and cached. It forwards page progress
 * to the host Activity window's progress feature and asks the user before granting a page
 * geolocation.
 */
package me.garsavio.Pedometer.Base.Web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import me.garsavio.Pedometer.R;

public class HTML5WebView2 extends WebView {

    private Context mContext;
    private MyWebChromeClient mWebChromeClient;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Called after each measure pass, so a listener can read the final measured width and height.
     */
    private OnMeasureListener mOnMeasureListener;

    public OnMeasureListener getOnMeasureListener() {
        return mOnMeasureListener;
    }

    public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
        this.mOnMeasureListener = onMeasureListener;
    }

    public interface OnMeasureListener{
        void onMeasure(HTML5WebView2 webView);
    }
    public static class MyWebChromeClient extends WebChromeClient {

        private Context mContext;
        private Bitmap mDefaultVideoPoster;
        private View mVideoProgressView;

        public MyWebChromeClient(Context ctx) {
            mContext = ctx;
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Decoded from the default_video_poster drawable on first request only; later calls
            // return the same bitmap.
            if (mDefaultVideoPoster == null) {
                mDefaultVideoPoster = NBSBitmapFactoryInstrumentation.decodeResource(
                        mContext.getResources(), R.drawable.default_video_poster);
            }
            return mDefaultVideoPoster;
        }

        @Override
        public View getVideoLoadingProgressView() {

            // Inflated without a parent on first use and then reused for every video.
            if (mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                mVideoProgressView = inflater.inflate(R.layout.view_video_loading_progress, null);
            }
            return mVideoProgressView;
        }
        /**
         * Page titles are ignored.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
        }


        /**
         * WebView reports progress 0 to 100, while the window progress feature runs 0 to 10000,
         * hence the factor of 100; for example, 45 becomes 4500. mContext must be an Activity or
         * this cast throws.
         */
        @Override
        public void onProgressChanged(WebView view,int progress) {
            ((Activity)mContext).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, progress*100);
        }

        /**
         * Shows a non-cancelable dialog naming the origin. OK grants and Cancel denies the
         * location, and the third argument false means the choice is not remembered, so the prompt
         * repeats later.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            new AlertDialog.Builder(mContext)
                    .setMessage(origin + " 想获取您的位置，是否允许？")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        mContext = context;
    }

    public HTML5WebView2(Context context) {
        super(context);
        init(context);
    }

    public HTML5WebView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HTML5WebView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back is consumed as a history step whenever one exists; only at the first page does the
        // key reach the default handling, which usually leaves the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
            goBack();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The listener runs after super.onMeasure, so the measured dimensions are already set when
        // it is called.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(mOnMeasureListener != null){
            mOnMeasureListener.onMeasure(this);
        }
    }
}
