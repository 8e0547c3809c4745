/*
 * Binds and clears the webView field of an InmobiAdvertisementActivity. The constructor finds
 * R.id.inmobi_webview in the given view, requires it to be an HTML5WebView2, and stores it. unbind
 * then nulls both that field and the stored target.
 */
package me.garsavio.Pedometer.InmobiAd;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.garsavio.Pedometer.Base.Web.HTML5WebView2;
import me.garsavio.Pedometer.R;

public class InmobiAdvertisementActivity_ViewBinding<T extends InmobiAdvertisementActivity>
        implements Unbinder {
    protected T target;

    @UiThread
    public InmobiAdvertisementActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.inmobi_webview, "field 'webView'", HTML5WebView2.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, because target is already null after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.webView = null;

        this.target = null;
    }
}
