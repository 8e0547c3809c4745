/*
 * A card built on the item_card_inactive layout whose single button passes its clicks to whatever
 * listener the caller sets.
 */
package me.garsavio.Pedometer.Competition.Cards;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import me.garsavio.Pedometer.R;

public class InactiveCard extends AbsCard {
    public static final String TAG = "InactiveCard";
    /**
     * This initializer runs just after AbsCard's constructor returns, so cardView must already
     * hold the card's view by then.
     */
    private TextView button = (TextView) cardView.findViewById(R.id.card_textview_button);
    public InactiveCard(Context context) {
        super(context);
    }

    public final void setButtonClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.item_card_inactive;
    }

}
