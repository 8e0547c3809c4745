/*
 * Shows the user's daily step competition against friends as a stack of cards, and switches the
 * screen among four states. setState draws each state. INACTIVE and EMPTY put a full-height card
 * (one opens the Wechat login, the other invites friends) over the hidden list, IDLE removes that
 * card, and ACTIVE sends the friend-list request. renewWebOperation builds that request for the
 * current union id, and its callback moves the state to IDLE or EMPTY and can select a friend
 * named by a push. The shared CardSet holds the friend cards and the user's own entry, which
 * getCardSet and the step broadcast keep current. Lifecycle and login callbacks re-check the login
 * and start loads, and onPause saves the set while IDLE.
 */
package me.garsavio.Pedometer.Competition;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import me.garsavio.G7Annotation.Dialog.ProgressDialogFragment;
import me.garsavio.GarsavioDoctor.Utility.SNSUtils.GarsavioShareDialog;
import me.garsavio.G7Annotation.Annotation.BroadcastResponder;
import me.garsavio.G7Annotation.Annotation.ClickResponder;
import me.garsavio.G7Annotation.Annotation.ContentView;
import me.garsavio.G7Annotation.Annotation.ViewBinding;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Account.WechatAccountUtils;
import me.garsavio.Pedometer.Competition.Cards.DetailCard;
import me.garsavio.Pedometer.Competition.Cards.InactiveCard;
import me.garsavio.Pedometer.Competition.Cards.InviteCard;
import me.garsavio.Pedometer.Competition.ListContent.Card;
import me.garsavio.Pedometer.Competition.ListContent.CardSet;
import me.garsavio.Pedometer.Competition.ListContent.Friend;
import me.garsavio.Pedometer.Competition.WebResults.CardsResult;
import me.garsavio.Pedometer.Manager.CalendarUtils;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.WebOperations.NetworkConfig;
import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.Pedometer.Widget.PileupListView;
import me.garsavio.Pedometer.base.PEvent;
import me.garsavio.Pedometer.base.PFragment;

@ContentView(id = R.layout.fragment_pedometer_competition)
public class PedometerCompetitionFragment extends PFragment {
    /**
     * Fragment tag under which the loading dialog is shown, and by which dismissDialogLoading
     * looks it up again.
     */
    private static final String DIALOG_LOADING = "loading_dialog";
    CardAdapter mAdapterCard;
    CardSet mCardSet;
    private DetailCard mDetailCard;
    private View mHeaderView;
    @ViewBinding(id = R.id.pedometer_competition_listview)
    PileupListView mListCard;
    @ViewBinding(id = R.id.pedometer_competition_relativelayout)
    private RelativeLayout mRelativeLayout;
    private WebOperation mWebOperation;
    /**
     * Set from outside before onResume, together with pushAction; onResume acts on the pair once
     * and then clears both.
     */
    public String pushUnionId;
    /**
     * Starts as INACTIVE, so the first non-forced setLoginStateViews from onResume takes the
     * loading path when the user is already logged in.
     */
    private PedometerCompetitionFragment$State mState = PedometerCompetitionFragment$State.INACTIVE;
    /**
     * Position and view of the last selected card, kept so that the deselect branch of the
     * selection listener knows what to undo.
     */
    private int mIndex = 0;
    /**
     * Friend id to select when a non-null friend-list result arrives. It is set from a push in
     * onResume, cleared by any non-null result and kept after a failed request.
     */
    String mAcceptedUnionId = null;
    public String pushAction = null;
    private View mSelectedView = null;
    /**
     * Built in initView and given to every state header; it is null until then.
     */
    private RelativeLayout.LayoutParams mLayoutParams = null;
    public static final String TAG = "CompetitionFragment";

    /**
     * Invite link for the current user and today's date on the share host from NetworkConfig; both
     * share targets of the invite dialog use it.
     */
    final String buildShareUrl() {
        return String.format("%s/api/pedometer/invite/?src_union_id=%s&date=%s&platform=%s", NetworkConfig.getInstance(getAppContext()).onlineShareHost(), User.getUser().getUnionId(), CalendarUtils.formatDate(Calendar.getInstance()), "android");
    }

    private void clearStateHeaderView() {
        if (this.mHeaderView != null) {
            this.mListCard.setVisibility(View.VISIBLE);
            this.mRelativeLayout.removeView(this.mHeaderView);
            this.mHeaderView = null;
        }
    }

    final void dismissDialogLoading() {
        // The dialog is found by tag instead of by a stored reference, so one shown by an earlier
        // showDialogLoading call is also found.
        DialogFragment dialogFragment = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(DIALOG_LOADING);
        if (dialogFragment != null) {
            // dismiss can throw IllegalStateException, for instance once the activity has saved
            // its state; the exception is printed and the method returns normally.
            try {
                dialogFragment.dismiss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private View.OnClickListener getActiveListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(PedometerCompetitionFragment.this.getActivity(), "BindWeiXin");
                WechatAccountUtils.gotoWechatLogin(PedometerCompetitionFragment.this.getActivity());
            }
        };
    }

    private String getAwakeUrl() {
        return String.format("%s/api/pedometer/open/?date=%s&platform=%s", NetworkConfig.getInstance(getAppContext()).onlineShareHost(), CalendarUtils.formatDate(Calendar.getInstance()), "android");
    }

    private CardSet getCardSet() {
        // CardSet is a shared singleton. Your own entry is refreshed in place from the current
        // user and step count each time, so the DetailCard holding it follows a login.
        this.mCardSet = CardSet.getInstance();
        Friend friend = this.mCardSet.getMyInfo() != null ? this.mCardSet.getMyInfo() : new Friend();
        friend.setFriendName(User.getUser().getNickname());
        friend.setPortrait(User.getUser().getPortrait());
        friend.setUnionId(User.getUser().getUnionId());
        friend.setStepCounts(StepCounterManager.getInstance().getTodaySteps());
        this.mCardSet.setMyInfo(friend);
        return this.mCardSet;
    }

    final String getImageUrl() {
        return getResources().getString(R.string.share_img_url);
    }

    private View.OnClickListener getInviteListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GarsavioShareDialog garsavioShareDialog = new InviteShareDialog();
                garsavioShareDialog.setData(PedometerCompetitionFragment.this.getActivity());
                garsavioShareDialog.setPEventShare(PEvent.COMPETITION_INVITE);
                // Today's step count is read when the button is clicked, so each tap shares the
                // current number.
                String inviteText = String.format("我今天走了%d步，快来与我一战？！", StepCounterManager.getInstance().getTodaySteps());
                String friendsTitle = "［好友竞赛］" + inviteText;
                garsavioShareDialog.setWeixinSessionShare("好友竞赛", inviteText, PedometerCompetitionFragment.this.getImageUrl(), PedometerCompetitionFragment.this.buildShareUrl());
                garsavioShareDialog.setWeixinFriendsShare(friendsTitle, PedometerCompetitionFragment.this.getString(R.string.share_content_friend_invite) + PedometerCompetitionFragment.this.getString(R.string.share_url_friend_invite), PedometerCompetitionFragment.this.getImageUrl(), PedometerCompetitionFragment.this.buildShareUrl());
                PedometerCompetitionFragment.this.showDialog(garsavioShareDialog, PedometerCompetitionFragment.TAG);
            }
        };
    }

    /**
     * The invite's share panel. The support FragmentManager adds only public static fragment
     * classes, so this is one rather than an anonymous class.
     */
    public static class InviteShareDialog extends GarsavioShareDialog {
        @Override
        protected void setCustomStyle(View view) {
            // Hides the user divider and the user name, and relabels the channel line of the
            // shared panel layout.
            view.findViewById(R.id.sns_user_divider).setVisibility(View.GONE);
            view.findViewById(R.id.sns_user_name).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.sns_channel)).setText(R.string.share_from);
        }
    }

    private WebOperation getOperation() {
        // Created lazily. renewWebOperation replaces it after a login change, because the request
        // path fixes the union id at the moment it is built.
        if (this.mWebOperation == null) {
            renewWebOperation();
        }
        return this.mWebOperation;
    }

    private View.OnClickListener getRankingListener() {
        return view -> WechatAccountUtils.gotoWechatRanking();
    }

    /**
     * True up to 21:14 and false from 21:15 until midnight.
     */
    private boolean needReload() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        return hour < 21 || (hour == 21 && minute < 15);
    }

    private void renewWebOperation() {
        String unionId = User.getUser().getUnionId();
        // The union id is read once and built into the path, so an operation created before a
        // login keeps requesting the earlier user's friends.
        this.mWebOperation = new SimpleOperation("/api/pedometer/friends/?union_id=" + unionId, CardsResult.class, new WebOperation.WebOperationCallback() {
            @Override
            public void operationExecutedFailed(WebOperation webOperation, Exception exc) {
                // On failure the fragment keeps whatever cards the shared set already holds. With
                // none it shows the invite card, otherwise the list stays in IDLE. The exception
                // text goes straight to a toast.
                PedometerCompetitionFragment.this.dismissDialogLoading();
                PedometerCompetitionFragment.this.showToast(exc.toString());
                PedometerCompetitionFragment.this.mCardSet = CardSet.getInstance();
                if (PedometerCompetitionFragment.this.mCardSet.getCards().size() == 0) {
                    PedometerCompetitionFragment.this.setState(PedometerCompetitionFragment$State.EMPTY);
                } else {
                    PedometerCompetitionFragment.this.setState(PedometerCompetitionFragment$State.IDLE);
                }
                PedometerCompetitionFragment.this.mAdapterCard.notifyDataSetChanged();
            }

            @Override
            public void operationExecutedSuccess(WebOperation webOperation, WebOperation.WebOperationRequestResult webOperationRequestResult) {
                // A null result leaves the state and mAcceptedUnionId unchanged and only closes
                // the loading dialog.
                if (webOperationRequestResult != null) {
                    CardsResult cardsResult = (CardsResult) webOperationRequestResult.getData();
                    // Missing data and an empty friend list both lead to EMPTY, which shows the
                    // invite card.
                    if (cardsResult == null || cardsResult.getFriends() == null || cardsResult.getFriends().size() == 0) {
                        PedometerCompetitionFragment.this.setState(PedometerCompetitionFragment$State.EMPTY);
                    } else {
                        PedometerCompetitionFragment.this.mAdapterCard.setData(cardsResult.getFriends());
                        PedometerCompetitionFragment.this.mCardSet = CardSet.getInstance();
                        // The adapter is set on the list again after its data changes, and
                        // setState(IDLE) then removes any header so the list becomes visible.
                        PedometerCompetitionFragment.this.mListCard.setAdapter(PedometerCompetitionFragment.this.mAdapterCard);
                        PedometerCompetitionFragment.this.setState(PedometerCompetitionFragment$State.IDLE);
                        // After an accepted push, finds the card whose friend id matches and
                        // selects it. The loop stops at the first match, and when nothing matches
                        // nothing is selected.
                        if (!TextUtils.isEmpty(PedometerCompetitionFragment.this.mAcceptedUnionId)) {
                            for (int i = 0; i < PedometerCompetitionFragment.this.mCardSet.getCards().size(); i++) {
                                if (PedometerCompetitionFragment.this.mCardSet.getCards().get(i).getFriend().getId().equals(PedometerCompetitionFragment.this.mAcceptedUnionId)) {
                                    PedometerCompetitionFragment.this.setSelction(i);
                                    break;
                                }
                            }
                        }
                    }
                    // Cleared for both outcomes, so a later refresh does not select the same
                    // friend again.
                    PedometerCompetitionFragment.this.mAcceptedUnionId = null;
                }
                PedometerCompetitionFragment.this.dismissDialogLoading();
            }
        });
    }

    private void setLoginStateViews() {
        setLoginStateViews(true);
    }

    private void setLoginStateViews(boolean force) {
        // When logged in, the request is always rebuilt for the current union id. When forced, or
        // when leaving INACTIVE, step data is uploaded and the load runs behind a dialog. mState
        // is set directly, so the old header stays until the callback's setState replaces or
        // clears it. Otherwise setState(ACTIVE) only resends the request.
        if (User.getUser().isLogin()) {
            renewWebOperation();
            if (force || this.mState == PedometerCompetitionFragment$State.INACTIVE) {
                showLoadingActiveViews();
                this.mState = PedometerCompetitionFragment$State.ACTIVE;
            } else {
                setState(PedometerCompetitionFragment$State.ACTIVE);
            }
            this.mAdapterCard.showCountDown();
            return;
        }
        // When logged out, the list is hidden behind the card whose button opens the Wechat login.
        setState(PedometerCompetitionFragment$State.INACTIVE);
    }

    final void setSelction(int i) {
        // Scrolls to the row before the target. After 100 ms it selects the target by its offset
        // from the first visible position, not by its absolute index. For example, i = 5 with
        // first visible position 4 after the scroll gives setSelection(1).
        this.mListCard.scrollToPosition(i - 1);
        // The delay lets the scroll take effect before getFirstVisiblePosition is read.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PedometerCompetitionFragment.this.mListCard.setSelection(i - PedometerCompetitionFragment.this.mListCard.getFirstVisiblePosition());
            }
        }, 100L);
    }

    final void setState(PedometerCompetitionFragment$State state) {
        // IDLE has no case of its own and falls to default, which only clears the header. mState
        // changes only after the views are updated.
        switch (state) {
            case INACTIVE:
                showInactiveViews();
                break;
            case EMPTY:
                showEmptyViews();
                break;
            case ACTIVE:
                showActiveViews();
                break;
            default:
                showNormalViews();
                break;
        }
        this.mState = state;
    }

    private void setStateHeaderView(View view) {
        clearStateHeaderView();
        // The list is hidden even when view is null. Only clearStateHeaderView makes it visible
        // again, and only if a header was present.
        this.mListCard.setVisibility(View.INVISIBLE);
        if (view != null) {
            view.setLayoutParams(this.mLayoutParams);
            this.mHeaderView = view;
            this.mRelativeLayout.addView(this.mHeaderView);
        }
    }

    private void setupLayoutParams() {
        // The header fills the screen below the card header. For example, a 1920 px display with a
        // 150 px header dimension gives 1770 px.
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        this.mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height - getResources().getDimensionPixelSize(R.dimen.pedometer_card_header_height));
    }

    private void setupListView() {
        // The adapter and the DetailCard both use the shared CardSet. The DetailCard is built once
        // around the user's own Friend entry and is reused for every selected friend card.
        this.mAdapterCard = new CardAdapter(getActivity());
        this.mAdapterCard.setInviteListener(getInviteListener());
        this.mAdapterCard.setRankingListener(getRankingListener());
        this.mAdapterCard.setCardSet(getCardSet());
        this.mDetailCard = new DetailCard(getActivity(), this.mCardSet.getMyInfo());
        this.mDetailCard.getContentView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        this.mDetailCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PedometerCompetitionFragment.this.mListCard.setSelection(-1);
            }
        });
        this.mListCard.setAdapter(this.mAdapterCard);
        // Called with true when a card is selected and with false when the selection ends.
        this.mListCard.setSelectChangedListener(selected -> {
            if (selected) {
                MobclickAgent.onEvent(getActivity(), "CompetitionCard");
                this.mIndex = this.mListCard.getSelectedPosition();
                this.mSelectedView = this.mListCard.getSelectedView();
                // The first two positions are not friend cards and get no detail card
                if (this.mIndex != 0 && this.mIndex != 1) {
                    // Positions index the card set directly, so a position at or beyond its size
                    // adds no detail card.
                    if (this.mIndex < this.mCardSet.getCards().size()) {
                        Card card = this.mCardSet.getCards().get(this.mIndex);
                        this.mDetailCard.setCard(card);
                        // The detail card is laid over the list in the container, and the deselect
                        // branch removes it again.
                        this.mRelativeLayout.addView(this.mDetailCard.getContentView());
                    }
                } else {
                    // The first two positions only have their button enabled while they are
                    // selected.
                    this.mSelectedView.findViewById(R.id.card_textview_button).setEnabled(true);
                }
            } else if (this.mIndex != 0 && this.mIndex != 1 || this.mSelectedView == null) {
                // Deselecting the last adapter item also refreshes the adapter.
                if (this.mIndex == this.mAdapterCard.getCount() - 1) {
                    this.mAdapterCard.notifyDataSetChanged();
                }
                this.mRelativeLayout.removeView(this.mDetailCard.getContentView());
            } else {
                // Disables the button of the first two positions again after their selection ends.
                this.mSelectedView.findViewById(R.id.card_textview_button).setEnabled(false);
            }
        });
    }

    // Consumes clicks on the container so they do not pass through
    @ClickResponder(idStr = {"pedometer_competition_relativelayout"})
    private void shieldClickListener(View view) {
    }

    private void showActiveViews() {
        // Both branches send the friend-list request, and only an empty card set also shows the
        // loading dialog, so a refresh over existing cards runs without one. Neither branch
        // changes the state header.
        if (this.mCardSet.getCards().size() == 0) {
            showDialogLoading();
            new WebOperationScheduler(getActivity()).sendOperation(getOperation());
            return;
        }
        new WebOperationScheduler(getActivity()).sendOperation(getOperation());
    }

    private void showDialogLoading() {
        // Any earlier loading dialog is dismissed first, so only one is shown under the tag.
        dismissDialogLoading();
        showDialog(new ProgressDialogFragment().setTitle(getString(R.string.loading_text)), DIALOG_LOADING);
    }

    private void showEmptyViews() {
        // A new card is built on every call and replaces any current header; its button opens the
        // invite share dialog.
        InviteCard inviteCard = new InviteCard(getActivity());
        inviteCard.setButtonClickListener(getInviteListener());
        setStateHeaderView(inviteCard.getContentView());
    }

    private void showInactiveViews() {
        // A new card is built on every call; its button logs the bind event and opens the Wechat
        // login.
        InactiveCard inactiveCard = new InactiveCard(getActivity());
        inactiveCard.setButtonClickListener(getActiveListener());
        setStateHeaderView(inactiveCard.getContentView());
    }

    private void showLoadingActiveViews() {
        // Starts the step upload before requesting the friend list.
        StepCounterManager.getInstance().uploadData(getActivity());
        showDialogLoading();
        new WebOperationScheduler(getActivity()).sendOperation(getOperation());
    }

    private void showNormalViews() {
        clearStateHeaderView();
    }

    public void clipCards() {
        this.mListCard.pilup();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // setupLayoutParams runs first, so mLayoutParams exists before any state header is added.
        // setupListView creates mAdapterCard and mCardSet, which every later callback
        // dereferences.
        setupLayoutParams();
        setupListView();
    }

    public boolean isSelected() {
        return this.mListCard.isSelectedMode();
    }

    @BroadcastResponder(action = "login_succeed")
    public void loginStateChanged(Context context, Intent intent) {
        // Drops the earlier user's cards, lets getCardSet refill the own entry from the new user,
        // and reloads on the forced path with the loading dialog.
        this.mCardSet.clear();
        getCardSet();
        setLoginStateViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only in IDLE, when the list shows fetched cards, is an open card collapsed and the set
        // saved.
        if (this.mState == PedometerCompetitionFragment$State.IDLE) {
            if (this.mListCard.isSelectedMode()) {
                this.mListCard.pilup();
            }
            this.mCardSet.save();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Collapses a card left open from before the pause.
        if (this.mListCard.isSelectedMode()) {
            this.mListCard.pilup();
        }
        // Not forced, so this loads with the dialog only when leaving INACTIVE; an already active
        // screen resends the request without a dialog.
        setLoginStateViews(false);
        if (!TextUtils.isEmpty(this.pushUnionId)) {
            // The afternoon push only selects the friend among the cards already in the set,
            // without a new request. When nothing matches, nothing changes. A match also sets
            // IDLE, which clears any header.
            if ("me.garsavio.Pedometer.ACTION_PEDOMETER_COMPETITION_AFTERNOON".equals(this.pushAction)) {
                int i = 0;
                while (true) {
                    if (i >= this.mCardSet.getCards().size()) {
                        break;
                    } else if (this.mCardSet.getCards().get(i).getFriend().getId().equals(this.pushUnionId)) {
                        setState(PedometerCompetitionFragment$State.IDLE);
                        setSelction(i);
                        break;
                    } else {
                        i++;
                    }
                }
            } else {
                // Other pushes store the friend id for the success callback and then force a
                // reload with the loading dialog, which sends another request after the one above.
                this.mAcceptedUnionId = this.pushUnionId;
                setLoginStateViews();
            }
            // Both push fields are cleared, so each push is handled only once.
            this.pushUnionId = null;
            this.pushAction = null;
        }
    }

    public void reload() {
        // IDLE becomes ACTIVE, which fetches again. Any other state is re-applied: INACTIVE and
        // EMPTY rebuild their header card, and ACTIVE resends the request.
        if (this.mState == PedometerCompetitionFragment$State.IDLE) {
            setState(PedometerCompetitionFragment$State.ACTIVE);
        } else {
            setState(this.mState);
        }
    }

    @BroadcastResponder(action = "me.garsavio.Pedometer.STEP_COUNTER_STEPS_CHANGED")
    public void stepCounterChanged(Context context, Intent intent) {
        // Unless the adapter's atTime check holds, the user's own entry takes the new step count
        // and the list redraws.
        if (!this.mAdapterCard.atTime()) {
            this.mCardSet.getMyInfo().setStepCounts(StepCounterManager.getInstance().getTodaySteps());
            this.mAdapterCard.notifyDataSetChanged();
        }
    }
}
