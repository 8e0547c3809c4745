/*
 * A ListView adapter for the competition tab that draws rows from the CardSet given by setCardSet.
 * Row 0 is a single RankingCard view built once and reused. The other rows are
 * item_card_competition views whose CardViewHolder is kept in the view's tag for recycling. A
 * Handler chain, started by showCountDown, redraws the rows once a minute so the match cards'
 * remaining time stays current; observer registration restarts the chain and unregistration stops
 * it.
 */
package me.garsavio.Pedometer.Competition;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import me.garsavio.Pedometer.Competition.Cards.RankingCard;
import me.garsavio.Pedometer.Competition.ListContent.CardSet;
import me.garsavio.Pedometer.Competition.ListContent.CardViewHolder;
import me.garsavio.Pedometer.Competition.ListContent.Friend;
import me.garsavio.Pedometer.R;

/**
 * The pile of the competition tab, one row per card of the CardSet: row 0 is the ranking card,
 * row 1 the invite card, then one match card per friend. Today's match ends at 21:00; until then
 * the match cards count down to it.
 */
public class CardAdapter extends BaseAdapter {

    /**
     * Hour of the day, in the device's local time, at which atTime turns true; it stays true until
     * midnight.
     */
    private static final int END_HOUR = 21;

    private final Context mContext;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * adapter; the count-down runs on that thread.
     */
    private final Handler mHandler = new Handler();
    private CardSet mCardSet;
    private RankingCard mRankingCard;
    private View.OnClickListener mInviteListener;
    private View.OnClickListener mRankingListener;
    /**
     * Lets registerDataSetObserver restart the count-down only after showCountDown has asked for
     * it.
     */
    private boolean mCountingDown;

    /**
     * Redraws the cards every minute until the match is over, and once more then.
     */
    private final Runnable mCountDown = new Runnable() {
        @Override
        public void run() {
            // Makes the list call getView again, which recomputes the minutes left.
            notifyDataSetChanged();
            if (!atTime()) {
                mHandler.postDelayed(this, 60 * 1000L);
            }
        }
    };

    public CardAdapter(Context context) {
        mContext = context;
    }

    public void setInviteListener(View.OnClickListener listener) {
        mInviteListener = listener;
    }

    public void setRankingListener(View.OnClickListener listener) {
        mRankingListener = listener;
    }

    public void setCardSet(CardSet cardSet) {
        mCardSet = cardSet;
    }

    /**
     * Rebuilds the cards from the server's friends; once the match is over, each friend's history
     * also gets tomorrow's entry.
     */
    public void setData(ArrayList<Friend> friends) {
        // setCardSet must come before this, getCount and getView, since they all read mCardSet.
        mCardSet.rebuildCards(friends, atTime());
        notifyDataSetChanged();
    }

    public void showCountDown() {
        mCountingDown = true;
        // Removing any pending run first keeps a single chain alive; posting twice would redraw
        // twice a minute.
        mHandler.removeCallbacks(mCountDown);
        mHandler.post(mCountDown);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        if (mCountingDown) {
            mHandler.removeCallbacks(mCountDown);
            mHandler.post(mCountDown);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        // Stops the chain while no list watches the adapter; a later registration starts it again
        // if showCountDown was called.
        mHandler.removeCallbacks(mCountDown);
    }

    /**
     * True once today's match is over.
     */
    public boolean atTime() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= END_HOUR;
    }

    @Override
    public int getCount() {
        return mCardSet.getCards().size();
    }

    @Override
    public Object getItem(int position) {
        return mCardSet.getCards().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Separate view types stop the ListView from handing the ranking card's view, which has no
        // CardViewHolder tag, to another row as convertView.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // The ranking listener is copied only when the card is first built, so
            // setRankingListener must be called before row 0 is first drawn.
            if (mRankingCard == null) {
                mRankingCard = new RankingCard(mContext);
                mRankingCard.setButtonClickListener(mRankingListener);
            }
            return mRankingCard.getCardView();
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_card_competition, parent, false);
            CardViewHolder holder = new CardViewHolder(convertView, mContext);
            // Like the ranking listener, the invite listener reaches a holder only when its view
            // is inflated.
            holder.inviteClickListener = mInviteListener;
            convertView.setTag(holder);
        }
        CardViewHolder holder = (CardViewHolder) convertView.getTag();
        holder.bind(mCardSet.getMyInfo(), mCardSet.getCards().get(position));
        holder.bindClickListeners();
        // Rows 0 and 1 are the ranking and invite cards, so only match cards from row 2 on get the
        // count-down.
        if (position > 1 && !atTime()) {
            Calendar end = Calendar.getInstance();
            end.set(Calendar.HOUR_OF_DAY, END_HOUR);
            end.set(Calendar.MINUTE, 0);
            end.set(Calendar.SECOND, 0);
            // Integer division rounds down; at 18:35:20 the gap to 21:00:00 is 8,680 s, which
            // gives 144 minutes, shown as 2 and 24.
            long minutes = (end.getTimeInMillis() - System.currentTimeMillis()) / 60000L;
            holder.setContentText(mContext.getString(R.string.pedometer_competition_count_down, minutes / 60, minutes % 60));
        }
        return convertView;
    }
}
