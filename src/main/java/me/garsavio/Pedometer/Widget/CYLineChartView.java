package me.garsavio.Pedometer.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * A line through the given points, in order. While CYAnimatorGod runs the line rises from the
 * bottom.
 */
public class CYLineChartView extends View implements CYAnimatorGod.Target {

    /**
     * A point as shares of the chart: x from the left, y up from the bottom, both 0 to 1.
     */
    public static class Point {
        final float x;
        final float y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<Point> points = new ArrayList<>();
    private float fraction = 1f;

    public CYLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.rgb(0xF0, 0x50, 0x50));
    }

    /**
     * Shown from the next refresh().
     */
    public void setPoints(ArrayList<Point> points) {
        this.points = points;
    }

    public void refresh() {
        invalidate();
    }

    @Override
    public void setAnimationFraction(float fraction) {
        this.fraction = fraction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        for (int i = 1; i < points.size(); i++) {
            Point from = points.get(i - 1);
            Point to = points.get(i);
            canvas.drawLine(from.x * width, height - from.y * height * fraction,
                    to.x * width, height - to.y * height * fraction, paint);
        }
    }
}
