package me.garsavio.Pedometer.Widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import me.garsavio.Pedometer.R;

/**
 * A list of cards piled up: each card lies over the one before it, which shows only its header
 * strip (R.dimen.pedometer_card_header_height of R.dimen.pedometer_card_height). Tapping a card
 * selects it: the pile opens with that card on top; tapping again, pilup() or setSelection(-1)
 * piles the cards up again. The listener hears each change.
 */
public class PileupListView extends ListView {

    public interface SelectChangedListener {
        void onSelectChanged(boolean selected);
    }

    private final int mPileOverlap;
    private int mSelectedPosition = -1;
    private SelectChangedListener mListener;

    public PileupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        mPileOverlap = res.getDimensionPixelSize(R.dimen.pedometer_card_header_height)
                - res.getDimensionPixelSize(R.dimen.pedometer_card_height);
        setDivider(null);
        setDividerHeight(mPileOverlap);
        setOnItemClickListener((parent, view, position, id) -> {
            if (isSelectedMode()) {
                pilup();
            } else {
                select(position);
            }
        });
    }

    public void setSelectChangedListener(SelectChangedListener listener) {
        mListener = listener;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * The row of the selected card; null when none is selected.
     */
    @Override
    public View getSelectedView() {
        return getChildAt(mSelectedPosition - getFirstVisiblePosition());
    }

    public boolean isSelectedMode() {
        return mSelectedPosition >= 0;
    }

    /**
     * Selects the card shown as the index-th row on screen (counted from the first visible one);
     * a negative index piles the cards up.
     */
    @Override
    public void setSelection(int index) {
        if (index < 0) {
            pilup();
        } else {
            select(getFirstVisiblePosition() + index);
        }
    }

    public void scrollToPosition(int position) {
        setSelectionFromTop(position, 0);
    }

    public void pilup() {
        if (isSelectedMode()) {
            mSelectedPosition = -1;
            setDividerHeight(mPileOverlap);
            mListener.onSelectChanged(false);
        }
    }

    private void select(int position) {
        mSelectedPosition = position;
        setDividerHeight(0);
        setSelectionFromTop(position, 0);
        mListener.onSelectChanged(true);
    }
}
