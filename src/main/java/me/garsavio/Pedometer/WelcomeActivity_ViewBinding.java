package me.garsavio.Pedometer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.garsavio.Pedometer.base.PedoWebView;

public class WelcomeActivity_ViewBinding<T extends WelcomeActivity> implements Unbinder {
  protected T target;

  /**
   * Each field is fetched as a required view and cast to its declared type. A missing view makes
   * binding fail rather than leaving the field null.
   */
  public WelcomeActivity_ViewBinding(T target, View source) {
    this.target = target;
    target.mBackground = Utils.findRequiredViewAsType(source, 2131361916, "field 'mBackground'", ImageView.class);
    target.mFirstLogo = Utils.findRequiredViewAsType(source, 2131361917, "field 'mFirstLogo'", ImageView.class);
    target.mWivWebView = Utils.findRequiredViewAsType(source, 2131361918, "field 'mWivWebView'", PedoWebView.class);
    target.mTvSkip = Utils.findRequiredViewAsType(source, 2131361919, "field 'mTvSkip'", TextView.class);
  }

  /**
   * Nulling the fields drops the activity's references to its views.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mBackground = null;
    target.mFirstLogo = null;
    target.mWivWebView = null;
    target.mTvSkip = null;
    this.target = null;
  }
}
