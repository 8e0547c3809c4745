package com.pelbedex.sdk.wall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

import com.pelbedex.sdk.tool.sys.UiUtil;

/**
 * A tab of the offer wall: the selected tab shows its text in the paint colour over a bar of that
 * colour along its bottom; the others are gray.
 */
public class WallSelectTitle extends TextView {

    private static final int unselectedColor = 0xFF505050;

    private final Paint paint = new Paint();
    private boolean select;

    public WallSelectTitle(Context context) {
        super(context);
        setTextColor(unselectedColor);
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
        if (select) {
            setTextColor(color);
        }
        invalidate();
    }

    public void setSelect(boolean select) {
        this.select = select;
        setTextColor(select ? paint.getColor() : unselectedColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (select) {
            float barHeight = UiUtil.getDip(getContext(), 3);
            canvas.drawRect(0, getHeight() - barHeight, getWidth(), getHeight(), paint);
        }
    }
}
