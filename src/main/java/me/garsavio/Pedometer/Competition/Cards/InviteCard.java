/*
 * A card on the item_card_invite layout that exposes its button's click listener and overrides
 * getCardView as final, returning the same cardView the button is looked up in.
 */
package me.garsavio.Pedometer.Competition.Cards;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import me.garsavio.Pedometer.R;

public class InviteCard extends AbsCard {
    /**
     * This runs right after AbsCard's constructor, so cardView has to be set by then.
     */
    private TextView button = (TextView) cardView.findViewById(R.id.card_textview_button);

    public InviteCard(Context context) {
        super(context);
    }

    public final void setButtonClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    @Override
    public final View getCardView() {
        return cardView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_card_invite;
    }

}
