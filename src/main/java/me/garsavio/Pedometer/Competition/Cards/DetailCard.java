/*
 * The detail card lists one PK card per day of a friend's match history inside the container of
 * item_card_detail. setCard rebuilds that list. Each PK card's detail button plays a scale exit
 * animation on the card and opens StatisticCardDialog for the two union ids. Its share button
 * opens the share dialog with that day's picture and result text, and both actions log an
 * analytics event first.
 */
package me.garsavio.Pedometer.Competition.Cards;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

import me.garsavio.GarsavioDoctor.Utility.SNSUtils.GarsavioShareDialog;
import me.garsavio.Pedometer.Competition.Dialog.StatisticCardDialog;
import me.garsavio.Pedometer.Competition.ListContent.Card;
import me.garsavio.Pedometer.Competition.ListContent.CardViewHolder;
import me.garsavio.Pedometer.Competition.ListContent.Friend;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.base.PEvent;

/**
 * The open card of one friend: the match history, newest day first, one PK card per day. A PK
 * card's detail button opens the match statistics (StatisticCardDialog), its share button the
 * share panel with the card's picture.
 */
public class DetailCard extends AbsCard {

    private final Context mContext;
    private final Friend mMyInfo;
    /**
     * Field initializers run after AbsCard's constructor has inflated cardView, so the container
     * can be found here.
     */
    private final ViewGroup mContainer = (ViewGroup) cardView.findViewById(R.id.card_detail_container);

    public DetailCard(Context context, Friend myInfo) {
        super(context);
        mContext = context;
        mMyInfo = myInfo;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_card_detail;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        cardView.setOnClickListener(listener);
    }

    public void setCard(final Card card) {
        mContainer.removeAllViews();
        // Iterating from the last index down puts the newest day first; with three results,
        // indices 2, 1, 0 are added in that order.
        for (int i = card.getPkResults().size() - 1; i >= 0; i--) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_card_competition, mContainer, false);
            final CardViewHolder holder = new CardViewHolder(view, mContext);
            // Each lambda captures its own holder, so sharing uses the picture and text of the day
            // tapped, while statistics are for the whole card.
            holder.detailClickListener = v -> showStatistics(card);
            holder.shareClickListener = v -> share(holder);
            holder.bindPk(card, i);
            holder.bindClickListeners();
            mContainer.addView(view);
        }
    }

    private void showStatistics(Card card) {
        MobclickAgent.onEvent(mContext, PEvent.CARD_STATISTIC);
        Animator exit = AnimatorInflater.loadAnimator(mContext, R.animator.scalex_exit);
        exit.setTarget(cardView);
        exit.start();
        StatisticCardDialog dialog = new StatisticCardDialog();
        // The dialog gets the card's view as its parent, the same view the exit animation just ran
        // on.
        dialog.setParentView((ViewGroup) cardView);
        dialog.setUnionIds(mMyInfo.getId(), card.getFriend().getId());
        dialog.setPortraits(mMyInfo.getPortrait(), card.getFriend().getPortrait());
        // Uses the framework fragment manager, so the context must be an Activity.
        dialog.show(((Activity) mContext).getFragmentManager(), StatisticCardDialog.class.getSimpleName());
    }

    private void share(CardViewHolder holder) {
        MobclickAgent.onEvent(mContext, PEvent.CARD_SHARE);
        GarsavioShareDialog dialog = new GarsavioShareDialog();
        dialog.setShareBitmap(holder.getShareBitmap());
        dialog.setWeixinSessionShare(holder.getResultText(), null, null, null);
        dialog.setWeixinFriendsShare(holder.getResultText(), null, null, null);
        // Uses the support fragment manager, so sharing needs the context to be a
        // FragmentActivity.
        dialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), GarsavioShareDialog.class.getSimpleName());
    }
}
