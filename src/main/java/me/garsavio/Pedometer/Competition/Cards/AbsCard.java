package me.garsavio.Pedometer.Competition.Cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A card of the competition tab made from one layout, which the constructor inflates into
 * cardView before the subclass's fields are initialized.
 */
public abstract class AbsCard {

    protected View cardView;

    public AbsCard(Context context) {
        cardView = LayoutInflater.from(context).inflate(getLayoutId(), null);
    }

    protected abstract int getLayoutId();

    public View getCardView() {
        return cardView;
    }

    /**
     * The view to place on the screen.
     */
    public View getContentView() {
        return getCardView();
    }
}
