/*
 * Keeps the target number and shows it at once; animation frames show it scaled by the fraction,
 * so fraction 1 shows it whole.
 */
package me.garsavio.Pedometer.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a whole number; while CYAnimatorGod runs it counts up to it.
 */
public class CYNumberSwitcher extends TextView implements CYAnimatorGod.Target {

    private int number;

    public CYNumberSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumber(int number) {
        this.number = number;
        setText(String.valueOf(number));
    }

    @Override
    public void setAnimationFraction(float fraction) {
        // Truncates toward zero: 250 at fraction 0.5 shows 125.
        setText(String.valueOf((int) (number * fraction)));
    }
}
