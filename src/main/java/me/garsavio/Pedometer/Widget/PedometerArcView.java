package me.garsavio.Pedometer.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grey ring with a coloured arc over it. Angles count 72 to the full turn (5 degrees each),
 * clockwise from three o'clock, so 54 is twelve o'clock, where the arc starts unless told
 * otherwise; an arc longer than 72 fills the ring.
 */
public class PedometerArcView extends View implements CYAnimatorGod.Target {

    private static final int FULL_TURN = 72;
    private static final float DEGREES = 360f / FULL_TURN;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int startAngle = 54;
    private int sweepAngle;
    private float fraction = 1f;

    public PedometerArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 8 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.LTGRAY);
        arcPaint.set(ringPaint);
        arcPaint.setColor(Color.rgb(0xF0, 0x50, 0x50));
    }

    /**
     * The arc from the start angle, e.g. 36 for half the ring.
     */
    public void setProgress(int progress) {
        setSweepAngle(progress);
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    public void setSweepAngle(int sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    @Override
    public void setAnimationFraction(float fraction) {
        this.fraction = fraction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ringPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        canvas.drawArc(oval, startAngle * DEGREES, Math.min(sweepAngle, FULL_TURN) * DEGREES * fraction, false, arcPaint);
    }
}
