/*
 * A single offer-wall list row built in code. It has a 48dp icon on the left and a 54dp column on
 * the right, holding a button image above an offer text. A 1dp divider sits left of that column,
 * and a bold title and a one-line info text fill the space between icon and column. Padding and
 * the icon gap scale with screen width, while the other sizes are in dp. Getters expose the child
 * views so callers can fill in the content.
 */
package com.pelbedex.sdk.wall.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbedex.sdk.tool.device.DeviceUtil;
import com.pelbedex.sdk.tool.sys.UiUtil;

public class WallLineView extends RelativeLayout {
    public WallLineView(Context context) {
        super(context);
        init(context, null);
    }

    public WallLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WallLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Fixed ids let the RelativeLayout rules refer to siblings, so they only need to be distinct
     * within this row. Field initializers run before the constructor body, so these values are set
     * by the time init uses them.
     */
    private int iconId = 0x65;
    private int btnId = 0x66;
    private int titleId = 0x67;
    private int infoId = 0x68;
    private int dividerId = 0x69;
    private int layoutId = 0x6A;

    private void init(Context context, AttributeSet attrs) {
        // One step is a two-hundredth of the screen width, truncated. On a 1080px-wide screen step
        // is 5 (5.4 cut down), giving 30px padding on every side and a 20px gap to the right of
        // the icon.
        int step = (int) (DeviceUtil.getScreenWidth(context) / 200f);

        setPadding(step * 6, step * 6, step * 6, step * 6);

        icon = new ImageView(context);
        icon.setId(iconId);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        int iconSize = (int) UiUtil.getDip(getContext(), 48);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // This margin spaces the title and info away from the icon, since both are placed RIGHT_OF
        // the icon.
        iconParams.rightMargin = 4 * step;
        icon.setLayoutParams(iconParams);
        addView(icon);

        layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setId(layoutId);
        // The right column has a fixed 54dp width and wraps its height, and its children are
        // centered.
        LayoutParams params2 = new LayoutParams(
                (int) UiUtil.getDip(getContext(), 54),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(layout, params2);

        btn = new ImageView(context);
        btn.setId(btnId);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                (int) UiUtil.getDip(getContext(), 28),
                (int) UiUtil.getDip(getContext(), 23.5f));
        btnParams.bottomMargin = (int) UiUtil.getDip(getContext(), 8);
        btn.setLayoutParams(btnParams);
        layout.addView(btn);

        divider = new View(getContext());
        divider.setId(dividerId);
        LayoutParams dividerParams = new LayoutParams(
                (int) UiUtil.getDip(getContext(), 1), iconSize);
        // The divider matches the icon's height and sits just left of the column, with 2dp on each
        // side.
        dividerParams.addRule(LEFT_OF, layoutId);
        dividerParams.addRule(CENTER_VERTICAL);
        dividerParams.leftMargin = (int) UiUtil.getDip(getContext(), 2);
        dividerParams.rightMargin = dividerParams.leftMargin;
        addView(divider, dividerParams);

        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title spans from the icon's right edge to the column's left edge and lines up with
        // the icon's top. The info line below does the same against the icon's bottom.
        params.addRule(LEFT_OF, layoutId);
        params.addRule(RIGHT_OF, iconId);
        params.addRule(ALIGN_TOP, iconId);

        title = new TextView(context);
        title.setId(titleId);
        title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        title.setTextColor(0xFF505050);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        title.setSingleLine();
        Typeface tf = Typeface.defaultFromStyle(Typeface.BOLD);
        title.setTypeface(tf);
        addView(title, params);

        info = new TextView(context);
        info.setId(infoId);
        info.setGravity(Gravity.TOP | Gravity.LEFT);
        info.setTextColor(0xFF626262);
        info.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        info.setSingleLine();
        info.setEllipsize(TextUtils.TruncateAt.END);
        // The LEFT_OF and RIGHT_OF rules bound this MATCH_PARENT width, so long text is cut with
        // an ellipsis at the column's edge.
        LayoutParams infoParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        infoParams.addRule(LEFT_OF, layoutId);
        infoParams.addRule(RIGHT_OF, iconId);
        infoParams.addRule(ALIGN_BOTTOM, iconId);

        addView(info, infoParams);
        // offer has no id, because it is placed only inside the column below btn and no rule
        // refers to it.
        offer = new TextView(context);
        offer.setGravity(Gravity.CENTER);
        offer.setTextColor(0xFF2AD46A);
        offer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        offer.setSingleLine();
        LinearLayout.LayoutParams offerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(offer, offerParams);
        // A transparent background lets whatever the row sits on show through.
        setBackgroundColor(Color.TRANSPARENT);
    }

    private ImageView icon;
    private ImageView btn;
    private TextView title;
    private TextView info;

    private View divider;
    private LinearLayout layout;
    private TextView offer;

    public ImageView getIcon() {
        return icon;
    }

    public ImageView getBtn() {
        return btn;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getInfo() {
        return info;
    }

    public TextView getOffer() {
        return offer;
    }

    public View getDivider() {
        return divider;
    }

}
