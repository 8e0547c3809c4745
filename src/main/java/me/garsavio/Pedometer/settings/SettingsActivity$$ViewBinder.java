/*
 * Binds the welcome text and welcome image views into a SettingsActivity by finding each required
 * view in the source and casting it to the field's type, and clears both fields again on unbind.
 */
package me.garsavio.Pedometer.settings;

import android.view.View;

import butterknife.ButterKnife;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131361884, "field 'mTvWelcome'");
    target.mTvWelcome = finder.castView(view, 2131361884, "field 'mTvWelcome'");
    view = finder.findRequiredView(source, 2131361885, "field 'mIvWelcome'");
    target.mIvWelcome = finder.castView(view, 2131361885, "field 'mIvWelcome'");
  }

  @Override public void unbind(T target) {
    target.mTvWelcome = null;
    target.mIvWelcome = null;
  }
}
