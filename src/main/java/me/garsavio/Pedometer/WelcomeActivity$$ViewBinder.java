/*
 * Binds the four view fields of a WelcomeActivity to views looked up by id in the given source,
 * and clears them again on unbind. bind must run before any of those fields is read.
 */
package me.garsavio.Pedometer;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class WelcomeActivity$$ViewBinder<T extends WelcomeActivity> implements ViewBinder<T> {

  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Each field is found and then cast in two steps with the same id and description, so a
    // missing view or one of the wrong type is reported by its field name.
    view = finder.findRequiredView(source, 2131361916, "field 'mBackground'");
    target.mBackground = finder.castView(view, 2131361916, "field 'mBackground'");
    view = finder.findRequiredView(source, 2131361917, "field 'mFirstLogo'");
    target.mFirstLogo = finder.castView(view, 2131361917, "field 'mFirstLogo'");
    view = finder.findRequiredView(source, 2131361918, "field 'mWivWebView'");
    target.mWivWebView = finder.castView(view, 2131361918, "field 'mWivWebView'");
    view = finder.findRequiredView(source, 2131361919, "field 'mTvSkip'");
    target.mTvSkip = finder.castView(view, 2131361919, "field 'mTvSkip'");
  }

  /**
   * Nulls every field that bind set, so the target keeps no view references afterwards.
   */
  @Override public void unbind(T target) {
    target.mBackground = null;
    target.mFirstLogo = null;
    target.mWivWebView = null;
    target.mTvSkip = null;
  }
}
