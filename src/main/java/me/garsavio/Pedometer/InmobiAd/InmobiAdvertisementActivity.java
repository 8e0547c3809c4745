/*
 * Shows a web page under a title bar, taking the url and title from the intent extras "z5" and
 * "z6". onCreate binds the web view, then loads the page only when both values are present, and
 * otherwise closes the activity at once.
 */
package me.garsavio.Pedometer.InmobiAd;

import android.os.Bundle;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.garsavio.Pedometer.Base.Web.HTML5WebView2;
import me.garsavio.Pedometer.base.PActivity;
import me.garsavio.Pedometer.R;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7anno.annotation.IntentArgs;

@ContentView(id = R.layout.activity_inmobi_ads)
public class InmobiAdvertisementActivity extends PActivity {

    public InmobiAdvertisementActivity() {
        super();
    }

    @IntentArgs(key = "z5")
    public String url;

    @IntentArgs(key = "z6")
    public String title;

    @BindView(R.id.inmobi_webview)
    HTML5WebView2 webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
        // A plain WebViewClient makes links load inside this view instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());

        if (title != null && url != null) {
            getTitleBar().setTitle(title);
            webView.loadUrl(url);
        } else
            finish();
    }
}
