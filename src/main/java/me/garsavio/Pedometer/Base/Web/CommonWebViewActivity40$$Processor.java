/*
 * Fills a web-view activity's fields from its layout, views and launch extras, using string names
 * resolved at runtime rather than compiled ids. Each field's current value is passed along in
 * every lookup. Extras are read with the current field values as defaults, so any key that is
 * absent keeps the value from the field's initializer.
 */
package me.garsavio.Pedometer.Base.Web;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import me.garsavio.g7anno.processor.ActivityProcessor;

public class CommonWebViewActivity40$$Processor<T extends CommonWebViewActivity40> extends ActivityProcessor<T>
{
    @Override
    protected int layoutResource(T activity, Context context) {
        // The layout is looked up by name in the app package at runtime; Resources.getIdentifier
        // returns 0 when no resource of that name and type exists.
        return activity.getResources().getIdentifier("activity_common_web_view_40", "layout", context.getPackageName());
    }
    
    @Override
    protected void bindViewsInternal(T activity) {
        // Each lookup takes an id name and the field's current value. The casts must match the
        // widget types declared in the layout, or a ClassCastException is thrown while binding.
        activity.mWebViewFragment = (CommonWebViewFragment)getV4Fragment(activity, "fragment_webview", activity.mWebViewFragment);
        activity.mDebugView = getView(activity, "webview_iv_debug", activity.mDebugView);
        activity.mActionBarTitle = (TextView)getView(activity, "action_bar_textview_title", activity.mActionBarTitle);
        activity.mNaviBtn = (TextView)getView(activity, "action_bar_button_navi", activity.mNaviBtn);
        activity.mNaviImgBtn = (ImageButton)getView(activity, "action_bar_button_img_navi", activity.mNaviImgBtn);
        activity.mNaviImgBtn2 = (ImageButton)getView(activity, "action_bar_button_img_navi2", activity.mNaviImgBtn2);
        activity.mOverflowBtn = (ImageButton)getView(activity, "action_bar_button_over_flow", activity.mOverflowBtn);
    }

    @Override
    protected void parseExtrasInternal(T activity, Bundle extras) {
        // When the activity was started without extras, every field keeps its initializer.
        if (extras != null) {
            // Every getter passes the field itself as the default, so a missing key changes
            // nothing; for example, a launch without "block_image" leaves mBlockImage true.
            activity.mZoomControls = extras.getBoolean("ARG_ZOOM_CONTROLS", activity.mZoomControls);
            activity.mCanGoBack = extras.getBoolean("ARG_CAN_GO_BACK", activity.mCanGoBack);
            activity.mUrl = extras.getString("z5", activity.mUrl);
            activity.mTitle = extras.getString("z6", activity.mTitle);
            activity.mBlockImage = extras.getBoolean("block_image", activity.mBlockImage);
            activity.mShareKey = extras.getString("share_key", activity.mShareKey);
            activity.mIsShowCloseButton = extras.getBoolean("ARG_SHOW_CLOSE_BUTTON", activity.mIsShowCloseButton);
            // Share content is read only when the key exists, so an absent key leaves the field
            // null. The cast assumes that any stored value is a ShareJs.ShareContent.
            if (extras.containsKey("ARG_SHARE_CONTENT")) {
                activity.mShareContent = (ShareJs.ShareContent)extras.get("ARG_SHARE_CONTENT");
            }
        }
    }
}
