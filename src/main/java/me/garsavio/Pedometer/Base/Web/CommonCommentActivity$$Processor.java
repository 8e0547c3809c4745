/*
 * Connects a CommonCommentActivity to its layout and views by resource name. It resolves the
 * layout id and looks views up by id name, assigning them to the activity's fields. It wraps the
 * cancel and OK buttons in click listeners that record the click event and then call the
 * activity's handlers. It declares the single broadcast action it handles and routes that action
 * to onShareSuccess, and it copies the "z13" extra into the activity.
 */
package me.garsavio.Pedometer.Base.Web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import me.garsavio.Pedometer.Widget.CaptureBackKeyEditText;
import me.garsavio.g7anno.processor.ActivityProcessor;

public class CommonCommentActivity$$Processor<T extends CommonCommentActivity> extends ActivityProcessor<T> {
  @Override
  protected int layoutResource(T t, Context context) {
    // getIdentifier looks the layout up by name at runtime, so a missing "activity_news_detail"
    // yields 0 rather than a build error.
    return t.getResources().getIdentifier("activity_news_detail", "layout", context.getPackageName());
  }

  @Override
  protected void bindViewsInternal(final T t) {

    View view_d_3_16_onCancelClicked = getView(t, "news_comment_cancel", null);
    // A view that isn't found gets no listener, and the activity is not told.
    if(view_d_3_16_onCancelClicked != null) {
      view_d_3_16_onCancelClicked.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          NBSEventTrace.onClickEvent(v);
          t.onCancelClicked(v);
        }
      });
    }

    View view_d_3_16_onOKClicked = getView(t, "news_comment_ok", null);
    if(view_d_3_16_onOKClicked != null) {
      view_d_3_16_onOKClicked.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          NBSEventTrace.onClickEvent(v);
          t.onOKClicked(v);
        }
      });
    }

    // Each field lookup passes the field's current value as the last argument to getView.
    t.mLayoutWebBottom = (View) getView(t, "webview_bottom_layout", t.mLayoutWebBottom);
    t.mLayoutComments = (View) getView(t, "favor_bar_layout", t.mLayoutComments);
    t.mCommentArea = (LinearLayout) getView(t, "comment_area", t.mCommentArea);
    t.mNonCommentArea = (LinearLayout) getView(t, "non_comment_area", t.mNonCommentArea);
    t.mLayoutAllComments = (LinearLayout) getView(t, "media_share_layout_comments", t.mLayoutAllComments);
    t.mTextComments = (TextView) getView(t, "media_share_textview_comments", t.mTextComments);
    t.mCommentInputHint = (TextView) getView(t, "reply_button", t.mCommentInputHint);
    t.mCommentTitle = (TextView) getView(t, "news_comment_title", t.mCommentTitle);
    t.mCommentInput = (CaptureBackKeyEditText) getView(t, "news_comment_editor", t.mCommentInput);
  }

  @Override
  protected String[] getBroadcastActions(T t) {
    // Only one action is listed, and it must match the case label in onReceiveBroadcastInternal
    // for the broadcast to reach onShareSuccess.
    return new String[] {
        "share_succeed",
    };
  }

  @Override
  public void onReceiveBroadcastInternal(final T t, Intent intent) {
    String action = intent.getAction();
    switch(action) {
      case "share_succeed":
        // The activity itself is passed as the Context argument.
        t.onShareSuccess(t, intent);
        break;
    }
  }

  @Override
  protected void parseExtrasInternal(T t, Bundle extras) {
    // Check and get the extra info
    if (extras == null ) return;

    // Without the key, sNews keeps its previous value, which is null on a fresh instance.
    if(extras.containsKey("z13")) {
      // Writes this instance's field only.
      t.sNews= (NewsNormalItem) extras.get("z13");
    }
  }
}
