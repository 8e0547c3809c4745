/*
 * Draws the adapter's items as a looping column around mCurrentItem, offset by mScrolled pixels of
 * the drag in progress, and turns touch moves into whole-row steps. Each move adds the finger's
 * travel to mScrolled. Every full row height in it moves mCurrentItem by one, wrapping past either
 * end, and the listeners hear the new index. Lifting or cancelling drops the leftover offset, so
 * the wheel snaps to the current item. init must be called first, as onDraw returns while the
 * paint is null.
 */
package me.garsavio.Assistant.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items that turns round: the current item in the middle, two neighbours above
 * and below it. Dragging turns it one item per row and tells the listeners each new item.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    /** Text size in pixels, shared by every wheel. */
    private static int sTextSize = 36;

    private final List<OnWheelChangedListener> mListeners = new ArrayList<OnWheelChangedListener>();
    private Paint mPaint;
    private WheelAdapter mAdapter;
    private int mCurrentItem;
    private float mLastY;
    /** How far the wheel is dragged past the current item, in pixels; upwards is positive. */
    private float mScrolled;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Changes the size for every wheel. onDraw reads it on each draw, but the measured height
     * changes only at the next layout.
     */
    public static void setTextSize(int size) {
        sTextSize = size;
    }

    public void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Back to the first item, not dragged.
     */
    public void reset() {
        // The listeners are not told.
        mCurrentItem = 0;
        mScrolled = 0;
        invalidate();
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        invalidate();
    }

    /**
     * Shows the item without telling the listeners.
     */
    public void setCurrentItem(int index) {
        mCurrentItem = index;
        invalidate();
    }

    public void addChangedListener(OnWheelChangedListener listener) {
        mListeners.add(listener);
    }

    /**
     * Twice the text size, e.g. 72 pixels at the default 36.
     */
    private int getRowHeight() {
        return sTextSize * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows (360 pixels at the default size) within the parent's limits; the
        // width is whatever the parent offers.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getRowHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws nothing until both setAdapter and init have been called, or when the adapter is
        // empty.
        if (mAdapter == null || mPaint == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        mPaint.setTextSize(sTextSize);
        int count = mAdapter.getItemsCount();
        float middle = getHeight() / 2f - mScrolled;
        // Runs from -3 to 3, one row beyond each edge, so items dragging in or out are drawn in
        // part.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Wraps negative sums too: with 288 items, item 0 and offset -1 give (-1 % 288 + 288)
            // % 288 = 287.
            String text = mAdapter.getItem(((mCurrentItem + i) % count + count) % count);
            // The baseline sits a third of the text size below the row's centre, which roughly
            // centres the text.
            canvas.drawText(text, getWidth() / 2f, middle + i * getRowHeight() + sTextSize / 3f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up makes this positive, which turns the wheel to later items.
                mScrolled += mLastY - event.getY();
                mLastY = event.getY();
                // Truncates toward zero: with 72-pixel rows, 150 pixels give 2 rows with 6 left
                // over, and -80 gives -1 with -8 left.
                int rows = (int) (mScrolled / getRowHeight());
                if (rows != 0) {
                    mScrolled -= rows * getRowHeight();
                    int count = mAdapter.getItemsCount();
                    mCurrentItem = ((mCurrentItem + rows) % count + count) % count;
                    // Told once per move with the final index, even when several rows passed.
                    for (OnWheelChangedListener listener : mListeners) {
                        listener.onWheelChanged(mCurrentItem);
                    }
                }
                invalidate();
                break;
            default:
                // Up, cancel and any other action drop the offset, so the wheel snaps back to the
                // current item.
                mScrolled = 0;
                invalidate();
                break;
        }
        // Consuming every event, the down included, lets the view receive the rest of the gesture.
        return true;
    }
}
