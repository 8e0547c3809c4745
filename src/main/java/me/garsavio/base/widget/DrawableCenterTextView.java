/*
 * Centres a text view's left compound drawable and its text together: before normal drawing, the
 * canvas moves right by half the width that the drawable, its padding and the text leave unused.
 */
package me.garsavio.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterTextView extends TextView {
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] compoundDrawables = getCompoundDrawables();
        if (compoundDrawables != null) {
            Drawable drawableLeft = compoundDrawables[0];
            if (drawableLeft != null) {
                float fontWidth = getPaint().measureText(getText().toString());
                float textWidth = fontWidth + drawableLeft.getIntrinsicWidth() + getCompoundDrawablePadding();
                // Example: view width 300, text 100, drawable 24, padding 6 gives 130 used and a
                // shift of 85. A group wider than the view gives a negative shift, which moves it
                // left.
                canvas.translate((getWidth() - textWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }

    private DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
