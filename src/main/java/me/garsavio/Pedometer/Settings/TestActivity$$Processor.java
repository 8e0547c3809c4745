/*
 * Wires TestActivity's five debug buttons to its click methods and supplies its layout.
 * bindViewsInternal casts the target, looks up each button by id, and installs a listener that
 * forwards the clicked View to the matching TestActivity method. layoutResource returns
 * activity_debug, the same layout named by @ContentView on TestActivity.
 */
package me.garsavio.Pedometer.Settings;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import me.garsavio.Pedometer.R;
import me.garsavio.g7anno.processor.ActivityProcessor;

public class TestActivity$$Processor<T extends TestActivity> extends ActivityProcessor {
  @Override
  protected void bindViewsInternal(Activity target) {
    // The cast requires target to be a TestActivity; any other Activity throws ClassCastException
    // here. Every id is handled the same way, so a new button needs a new id, a new block here and
    // a matching method on TestActivity.
    final TestActivity activity = (TestActivity) target;
    View resource;
    resource = getView(activity, R.id.register, null);
    // A view that getView does not return is skipped instead of failing, so a missing id just
    // leaves that method with no click path.
    if (resource != null)
      resource.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          activity.onRegisterClick(view);
        }
      });
    resource = getView(activity, R.id.medal, null);
    if (resource != null)
      resource.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          activity.onMedal(view);
        }
      });
    resource = getView(activity, R.id.completion, null);
    if (resource != null)
      resource.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          activity.onCompletion(view);
        }
      });
    resource = getView(activity, R.id.share_success, null);
    if (resource != null)
      resource.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          activity.onShareSuccess(view);
        }
      });
    resource = getView(activity, R.id.new_record, null);
    if (resource != null)
      resource.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          activity.onNewRecord(view);
        }
      });
  }

  private void bindViews(final T activity) {
    View resource;
    resource = getView(activity, R.id.register, null);
    if (resource != null)
      resource.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          activity.onRegisterClick(view);
        }
      });
    resource = getView(activity, R.id.medal, null);
    if (resource != null)
      resource.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          activity.onMedal(view);
        }
      });
    resource = getView(activity, R.id.completion, null);
    if (resource != null)
      resource.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          activity.onCompletion(view);
        }
      });
    resource = getView(activity, R.id.share_success, null);
    if (resource != null)
      resource.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          activity.onShareSuccess(view);
        }
      });
    resource = getView(activity, R.id.new_record, null);
    if (resource != null)
      resource.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          activity.onNewRecord(view);
        }
      });
  }

  private static int layoutResId() {
    return R.layout.activity_debug;
  }

  @Override
  protected int layoutResource(Activity target, Context context) {
    return R.layout.activity_debug;
  }
}
