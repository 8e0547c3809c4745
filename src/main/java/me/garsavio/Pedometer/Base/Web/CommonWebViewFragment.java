/*
 * Hosts a full-size web view with a loading fragment stacked over it, and keeps both in step with
 * page events. onCreateView builds the layout once and caches it through a weak reference. The
 * private WebViewClient then drives a small state machine. A page start shows the loading view. An
 * error sets isLoadPageError, hides the web view and shows a retry message. A finished page either
 * reveals the web view or keeps it hidden after an error. onRetryClicked clears the flag and
 * reloads. An optional WebClientHandler receives the finish and error events and decides URL
 * overrides.
 */
package me.garsavio.Pedometer.Base.Web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.garsavio.Assistant.widget.GarsavioLoadingFragment;
import me.garsavio.G7Annotation.Fragment.G7Fragment;
import me.garsavio.Pedometer.R;

public class CommonWebViewFragment extends G7Fragment  implements GarsavioLoadingFragment.GarsavioLoadingViewCallback {

    public interface WebClientHandler {
        boolean shouldOverrideUrlLoading(WebView view, String url);
        void onPageFinished(WebView view, String url);
        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    }

    private HTML5WebView2 mWebView = null;
    private GarsavioLoadingFragment mLoadingFragment = null;

    private WebClientHandler mWebClientHandler = null;

    private boolean isLoadPageError = false;
    /**
     * Held weakly, so the cached layout can be garbage collected; when get() then returns null,
     * onCreateView builds a new layout and a new web view.
     */
    private WeakReference<View> mContentView = new WeakReference<View>(null);

    /**
     * mWebView is only created inside onCreateView, so calling this before the view exists throws
     * a NullPointerException.
     */
    public void loadUrl(String url){
        mWebView.loadUrl(url);
    }

    public void setWebClientHandler(WebClientHandler webClientHandler) {
        this.mWebClientHandler = webClientHandler;
    }

    public HTML5WebView2 getWebView(){
        return mWebView;
    }

    /**
     * Created lazily and then reused, so every caller and the fragment transaction in onCreateView
     * share one loading fragment.
     */
    public GarsavioLoadingFragment getLoadingFragment(){
        if(mLoadingFragment == null)
            mLoadingFragment = new GarsavioLoadingFragment();
        return mLoadingFragment;
    }

    // show or hide the loading View
    public void showLoading(boolean show){
        // Any exception thrown while showing or hiding is printed and swallowed, so callers never
        // fail because of the loading view.
        try{
            if (show) {
                getLoadingFragment().show();
            } else {
                getLoadingFragment().hide();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A still-cached layout is returned unchanged, which keeps the existing web view, its page
        // and the loading fragment across view recreation.
        View v = getCachedContentView();
        if (v == null) {
            RelativeLayout layout = new RelativeLayout(getActivity());
            v = layout;
            layout.setBackgroundColor(getResources().getColor(R.color.text_white));

            createWebView();
            mWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            layout.addView(mWebView);

            // This container is added after the web view, and later RelativeLayout children draw
            // on top, so the loading fragment placed here covers the page.
            RelativeLayout rl = new RelativeLayout(getActivity());
            rl.setId(R.id.layout_webview_container);
            rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            layout.addView(rl);
            android.support.v4.app.FragmentManager manager = getFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(rl.getId(), getLoadingFragment());
            // Commits even if the host has already saved its state; the placement may then be lost
            // when that state is restored.
            ft.commitAllowingStateLoss();

            cacheContentView(v);
            // Registers this fragment so that a tap on the loading view's retry button reaches
            // onRetryClicked.
            getLoadingFragment().setCallback(this);
        }
        return v;
    }

    private void createWebView() {
        mWebView = new HTML5WebView2(getActivity());
        // The client is set before any page loads, so the loading and error handling below applies
        // from the first request.
        mWebView.setWebViewClient(mWebClient);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Together with overview mode, the page gets a desktop-style viewport and is zoomed out to
        // fit the screen width; user zoom stays off.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.getUserAgentString();
        // setMixedContentMode is looked up by reflection so older SDKs still compile
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            try {
                Field field = WebSettings.class.getDeclaredField("MIXED_CONTENT_COMPATIBILITY_MODE");
                Method method = webSettings.getClass().getDeclaredMethod("setMixedContentMode",Integer.TYPE);
                field.setAccessible(true);
                method.setAccessible(true);
                // The constant is static, so it is read with a null receiver and passed to the
                // setter.
                method.invoke(webSettings, field.get(null));
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRetryClicked() {
        if (mWebView != null) {
            // The flag is cleared before reload(); otherwise the next onPageFinished would keep
            // the web view hidden.
            isLoadPageError = false;
            getLoadingFragment().showLoading();
            mWebView.reload();
        }
    }

    @Override
    protected void cacheContentView(View contentView) {
        mContentView = new WeakReference<>(contentView);
    }

    @Override
    protected View getCachedContentView() {
        return mContentView.get();
    }

    protected WebViewClient mWebClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoading(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mWebView != null) {
                // WebView still reports a finish after a failed load, so this flag keeps the page
                // hidden behind the error message instead of revealing it.
                if (isLoadPageError) {
                    mWebView.setVisibility(View.GONE);
                }
                else {
                    showLoading(false);
                    mWebView.setVisibility(View.VISIBLE);
                }
                // Network image loading is switched back on after every finish, whatever the
                // page's outcome.
                mWebView.getSettings().setBlockNetworkImage(false);
                if (mWebClientHandler != null)
                    mWebClientHandler.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            isLoadPageError = true;
            mWebView.setVisibility(View.GONE);
            getLoadingFragment().showError(getString(R.string.listview_load_data_failed_and_retry), R.drawable.icon_failure);
            if (mWebClientHandler != null)
                mWebClientHandler.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load; the page then does not display.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With a handler set, it alone decides whether a URL is intercepted; otherwise the
            // WebView default applies.
            return (mWebClientHandler != null ? mWebClientHandler.shouldOverrideUrlLoading(view, url) : super.shouldOverrideUrlLoading(view, url));
        }
    };
}
