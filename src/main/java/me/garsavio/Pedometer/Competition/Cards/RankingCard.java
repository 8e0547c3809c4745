/*
 * A card on the item_card_ranking layout whose one button hands its clicks to a listener supplied
 * by the caller.
 */
package me.garsavio.Pedometer.Competition.Cards;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import me.garsavio.Pedometer.R;

public class RankingCard extends AbsCard {
    public static final String TAG = "RankingCard";
    /**
     * This initializer runs once AbsCard's constructor returns, so cardView must already be set.
     */
    private TextView button = (TextView) cardView.findViewById(R.id.card_textview_button);
    public RankingCard(Context context) {
        super(context);
    }

    public final void setButtonClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_card_ranking;
    }
}
