/*
 * Drives the widgets of an app's custom support action bar: a title that can act as a back button,
 * navigation text and image buttons, an overflow button with a popup menu, and a content area that
 * can hold extra inflated layouts. The public constructor takes the activity's custom action bar
 * view and keeps its action_bar_content child as contentView, which every content-area helper
 * searches or adds to. The widget fields carry @ViewBinding id names and are read by the setters
 * below. inflatedView tracks the layout last added by the inflate helpers so each call swaps it
 * out. overflowPopup holds the latest popup so item clicks can dismiss it.
 */
package me.garsavio.Pedometer.Base.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.utils.AppUtils;
import me.garsavio.g7anno.annotation.ViewBinding;

public class GarsavioActionBar {
    /**
     * The title and navigation text setters skip their work when the field is null, but
     * setBackButtonEnabled, setTitleClickListener and the image-button setters require their field
     * to be non-null.
     */
    @ViewBinding(idStr = "action_bar_button_navi")
    protected TextView mNaviBtn;

    @ViewBinding(idStr = "action_bar_button_img_navi")
    protected ImageButton mNaviImgBtn;

    @ViewBinding(idStr = "action_bar_button_img_navi2")
    protected ImageButton mNaviImgBtn2;

    @ViewBinding(idStr = "action_bar_textview_title")
    protected TextView mTitle;

    @ViewBinding(idStr = "action_bar_button_over_flow")
    protected ImageButton mOverflowBtn;

    /**
     * Null when the action bar has no custom view or that view lacks action_bar_content; most
     * content helpers then do nothing, but addToContent and setContentVisible require it non-null.
     */
    private View contentView;
    /**
     * Replaced on each showOverflowMenu call; item click handlers read this field when clicked,
     * not when built.
     */
    private PopupWindow overflowPopup;

    /**
     * The inflatedView parameter is the action bar's custom view and is not stored; the field of
     * the same name tracks layouts added by the inflate helpers.
     */
    private GarsavioActionBar(Activity activity, View inflatedView) {
        this.activity = activity;

        if (inflatedView != null) {
            contentView = inflatedView.findViewById(R.id.action_bar_content);
        }
    }

    public GarsavioActionBar(AppCompatActivity activity) {
        // Requires the activity to have a support action bar; a missing custom view leaves
        // contentView null.
        this(activity, activity.getSupportActionBar().getCustomView());
    }

    protected Activity activity;
    /**
     * Removed from its parent before the next inflated layout is added, so the inflate helpers
     * keep only the latest one in the content area.
     */
    private View inflatedView = null;

    /**
     * findViewById also matches the view it is called on, so this lookup returns contentView
     * itself, which carries that id; it must be a ViewGroup.
     */
    private void addToContent(View view) {
        ((ViewGroup) contentView.findViewById(R.id.action_bar_content)).addView(view);
    }

    /**
     * A null view keeps the current contentView, but a view without action_bar_content sets it to
     * null.
     */
    private void setContentView(View view) {
        if (view != null) {
            contentView = view.findViewById(R.id.action_bar_content);
        }
    }

    public final boolean hasContentView() {
        return contentView != null;
    }

    private void setContentVisible(boolean value) {
        contentView.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    private View getContentView() {
        return contentView;
    }

    /**
     * The string is fetched before the mTitle check, so an unknown resource id fails even when
     * there is no title view.
     */
    private void setTitleFromResource(int resource) {
        String title = activity.getString(resource);
        if (mTitle != null) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(title);
        }
    }

    private void setTitleText(CharSequence text) {
        if (mTitle != null) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(text);
        }
    }

    /**
     * The back affordance lives on the title: enabling puts the back drawable on its left and
     * routes clicks to onBackPressed. Disabling clears the drawables and disables the view; the
     * listener stays attached, but a disabled view does not fire clicks.
     */
    private void setBackButtonEnabled(boolean enabled) {
        if (enabled) {
            mTitle.setEnabled(true);
            mTitle.setCompoundDrawablesWithIntrinsicBounds(activity.getResources()
                            .getDrawable(R.drawable.action_bar_back_normal), null, null,
                    null);
            mTitle.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
        } else {
            mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    null);
            mTitle.setEnabled(false);
        }
    }

    /**
     * A view holds one click listener, so this replaces the back-press listener set by
     * setBackButtonEnabled.
     */
    private void setTitleClickListener(android.view.View.OnClickListener listener) {
        mTitle.setOnClickListener(listener);
    }

    private void setNaviButton(String text, OnClickListener listener) {
        // Always VISIBLE, so this overload matches the three-argument one called with
        // View.VISIBLE.
        Integer visibility = View.VISIBLE;
        if (mNaviBtn != null) {
            mNaviBtn.setText(text);
            if (visibility != null) {
                mNaviBtn.setVisibility(visibility.intValue());
            }
            mNaviBtn.setOnClickListener(listener);
        }
    }

    /**
     * A null visibility keeps the current one: a GONE button stays hidden while its text and
     * listener still change.
     */
    private void setNaviButton(String text, Integer visibility,
                               OnClickListener listener) {
        if (mNaviBtn != null) {
            mNaviBtn.setText(text);
            if (visibility != null) {
                mNaviBtn.setVisibility(visibility.intValue());
            }
            mNaviBtn.setOnClickListener(listener);
        }
    }

    private void setTextButton(int viewId, String text, OnClickListener listener) {
        if (contentView != null) {
            // The id is searched under contentView and must name a TextView or subclass such as
            // Button; a missing id is silently ignored.
            TextView button = (TextView) contentView.findViewById(viewId);
            if (button != null) {
                button.setText(text);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(listener);
            }
        }
    }

    /**
     * Unlike setNaviButton, this leaves the button's visibility unchanged.
     */
    private void setNaviButtonBackground(int resId, String text,
                                         OnClickListener listener) {
        if (mNaviBtn != null) {
            mNaviBtn.setText(text);
            mNaviBtn.setBackgroundResource(resId);
            mNaviBtn.setOnClickListener(listener);
        }
    }

    private TextView getNaviButton() {
        return mNaviBtn;
    }

    private ImageButton getNaviImageButton() {
        return mNaviImgBtn;
    }

    private void setNaviButtonVisible(boolean visible) {
        if (mNaviBtn != null) {
            mNaviBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setViewVisible(int viewId, boolean value) {
        if (contentView != null) {
            View view = contentView.findViewById(viewId);
            if (view != null) {
                view.setVisibility(value ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * A view found under this id that is not an ImageButton makes the cast throw
     * ClassCastException.
     */
    private void setImageButton(int viewId, int resId, OnClickListener listener) {
        if (contentView != null) {
            ImageButton imageButton = (ImageButton) contentView
                    .findViewById(viewId);
            if (imageButton != null) {
                imageButton.setVisibility(View.VISIBLE);
                imageButton.setImageResource(resId);
                imageButton.setOnClickListener(listener);
            }
        }
    }

    /**
     * Behaves the same as setViewVisible.
     */
    private void setSubviewVisible(int viewId, boolean value) {
        if (contentView != null) {
            View view = contentView.findViewById(viewId);
            if (view != null) {
                view.setVisibility(value ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * An id of 0 means no layout and is ignored. Inflating with a null root drops the layout
     * root's own layout_ parameters, so addView gives it contentView's default ones; contentView
     * must be a ViewGroup.
     */
    private void inflateCustomView(int contentViewId) {
        if (contentViewId != 0 && contentView != null) {
            LayoutInflater vi = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = vi.inflate(contentViewId, null);
            if (view != null) {
                if (inflatedView != null) {
                    ((ViewGroup) inflatedView.getParent())
                            .removeView(inflatedView);
                }
                ((ViewGroup) contentView).addView(view);
                inflatedView = view;
            }
        }
    }

    private void inflateClickableView(int contentViewId,
                                      android.view.View.OnClickListener listener) {
        if (contentViewId != 0 && contentView != null) {
            LayoutInflater vi = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = vi.inflate(contentViewId, null);
            if (view != null) {
                if (inflatedView != null) {
                    ((ViewGroup) inflatedView.getParent())
                            .removeView(inflatedView);
                }
                ((ViewGroup) contentView).addView(view);
                inflatedView = view;

                // The listener goes on the inflated root, so the whole added layout responds to
                // clicks.
                view.setOnClickListener(listener);
            }

        }
    }

    /**
     * Changes only the image; visibility and listener stay as they were.
     */
    private void setNaviImageResource(int imageResId) {
        mNaviImgBtn.setImageResource(imageResId);
    }

    private void setNaviImageClickListener(int resId, OnClickListener listenter) {
        GarsavioActionBar.configureImageButton(mNaviImgBtn, resId, listenter);
    }

    private void setNaviImageButton(int resId, OnClickListener listener) {
        GarsavioActionBar.configureImageButton(mNaviImgBtn, resId, listener);
        // Runs after configureImageButton so only the image shows, without the button's default
        // background.
        mNaviImgBtn.setBackgroundColor(Color.TRANSPARENT);

    }

    private void setNaviImageEnabled(boolean enabled) {
        mNaviImgBtn.setEnabled(enabled);
    }

    private void setNaviImage2Resource(int resId) {
        mNaviImgBtn2.setImageResource(resId);
    }

    private void setNaviImage2ClickListener(int resId, OnClickListener listener) {
        GarsavioActionBar.configureImageButton(mNaviImgBtn2, resId, listener);
    }

    private void setNaviImage2Enabled(boolean enabled) {
        mNaviImgBtn2.setEnabled(enabled);
    }

    /**
     * Pairs a menu label with its click action; the private constructor limits creation to
     * GarsavioActionBar. The listener must be non-null because the popup calls it unchecked.
     */
    public static class OverFlowMenuItem {
        private String title;
        private OnClickListener listener;

        private OverFlowMenuItem(String title, OnClickListener listener) {
            this.title = title;
            this.listener = listener;
        }

        public final String getTitle() {
            return title;
        }

        public final OnClickListener getListener() {
            return listener;
        }
    }

    private void setOverflowVisible(boolean visible) {
        mOverflowBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // Builds the overflow popup with one button per item, separated by split lines.
    private void showOverflowMenu(ArrayList<OverFlowMenuItem> items) {
        final LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundResource(R.drawable.action_bar_overflow_dlg_bg);

        for (final OverFlowMenuItem item : items) {
            // indexOf compares by identity here, so every item but the first gets a separator line
            // above it; for a list holding the same object at positions 0 and 2, that object gets
            // none either time.
            if (items.indexOf(item) != 0) {
                View splitLine = new View(activity);
                splitLine.setBackgroundResource(R.drawable.action_bar_overflow_split_line);
                // Width comes from AppUtils.dpToPx for 130; the height of 2 is raw pixels, the
                // unit LayoutParams uses.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(AppUtils.dpToPx(activity, 130.0F), 2);
                splitLine.setLayoutParams(params);
                layout.addView(splitLine);
            }

            Button itemButton = new Button(activity);
            itemButton.setText(item.getTitle());
            // A transparent color lets only the popup background show behind the buttons.
            itemButton.setBackgroundColor(Color.TRANSPARENT);
            itemButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The item's action runs before the popup is dismissed.
                    item.getListener().onClick(v);
                    overflowPopup.dismiss();
                }
            });

            layout.addView(itemButton);
        }

        // Passing 0 as each MeasureSpec means UNSPECIFIED, so the layout measures at its natural
        // size.
        layout.measure(0, 0);
        // A focusable popup takes key focus, so the back key dismisses it.
        overflowPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background lets the popup receive outside touches, so setOutsideTouchable can
        // dismiss it.
        overflowPopup.setBackgroundDrawable(new BitmapDrawable());
        overflowPopup.setOutsideTouchable(true);
        // Anchored just below the overflow button, which must be non-null and attached to a
        // window.
        overflowPopup.showAsDropDown(mOverflowBtn);
    }

    private static void configureImageButton(ImageButton imageButton, int resId,
                                             OnClickListener listener) {
        // Shows the button, then sets its image and listener; the callers hand in mNaviImgBtn or
        // mNaviImgBtn2, which must be non-null.
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setImageResource(resId);
        imageButton.setOnClickListener(listener);
    }

    /**
     * GONE frees the button's space in the layout instead of only hiding it.
     */
    private void setNaviImageVisible(boolean visible) {
        if (visible) {
            mNaviImgBtn.setVisibility(View.VISIBLE);
        } else {
            mNaviImgBtn.setVisibility(View.GONE);
        }
    }
}
