/*
 * CardViewHolder holds the views of one competition card and fills them, either for the live daily
 * competition with a friend (bind) or for one stored PK result (bindPk). Both paths check the
 * local hour, because the competition counts as over from 21:00. They also check whether a friend
 * and a wake-up flag are present, then choose a message and image and draw a red and blue block
 * bar split by the two step counts. While the competition is running, today's own steps come from
 * StepCounterManager instead of stored values. The last chosen message is kept in resultText for
 * getResultText.
 */
package me.garsavio.Pedometer.Competition.ListContent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

import me.garsavio.GarsavioDoctor.Utility.UIUtils;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Manager.CalendarUtils;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.Widget.PedometerArcView;
import me.garsavio.Pedometer.Widget.PortraitImageView;
import me.garsavio.Pedometer.Widget.WebImageView;
import me.garsavio.Pedometer.medal.MedalUtil;
import me.garsavio.Pedometer.utils.AppUtils;

public class CardViewHolder {

    private static final String LOG_TAG = "DEBUG-WCL: " + CardViewHolder.class.getSimpleName();
    /**
     * This is added after each step count in bindSteps.
     */
    public static final String STEP_SUFFIX = "步";
    private Context context;

    protected PedometerArcView arcView;
    protected TextView titleView;
    protected TextView unusedTitleView;
    protected TextView unusedSubtitleView;

    protected PortraitImageView headerPortrait;
    protected TextView inviteView;

    protected TextView dateView;
    protected RelativeLayout meLayout;
    protected PortraitImageView mePortrait;
    protected ImageView meMedalView;
    protected TextView myNameView;
    protected TextView mySetpsView;
    protected RelativeLayout friendLayout;
    protected PortraitImageView friendPortrait;
    protected ImageView friendMedalView;
    protected TextView friendNameView;
    protected TextView friendStepsView;
    protected TextView contentView;
    protected TextView resultView;
    protected WebImageView contentImageView;

    protected View shareView;
    protected View detailView;
    protected View bottomLogo;
    protected View shareLayout;
    protected TextView buttonView;
    /**
     * This holds the block children that bindProgressBar creates on first use and recolours on
     * later calls.
     */
    public LinearLayout progressBar;

    private int blueColor;
    private int redColor;
    /**
     * The value is 86,400,000 ms. bindPk adds it to now to get tomorrow's date string.
     */
    private static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;  // Haven't taken into account the DST.

    /**
     * The owner assigns these. bind and bindPk read the wake-up and invite listeners at each bind,
     * while bindClickListeners copies the detail, share and invite ones only when it is called.
     */
    public View.OnClickListener wakeupClickListener;
    public View.OnClickListener inviteClickListener;
    public View.OnClickListener detailClickListener;
    public View.OnClickListener shareClickListener;
    /**
     * This is overwritten by each bind or bindPk branch that chooses a message, and getResultText
     * falls back to the app name when it is empty.
     */
    private String resultText;
    private boolean noFriend;

    /**
     * Null or empty text gives the app name, so callers always get some text.
     */
    public final String getResultText() {
        if (TextUtils.isEmpty(resultText)) {
            return context.getString(R.string.app_name);
        } else {
            return resultText;
        }
    }

    /**
     * The share area and the bottom logo are captured as separate bitmaps, and
     * UIUtils.combineBitmaps joins them.
     */
    public final Bitmap getShareBitmap() {
        Bitmap bmp = UIUtils.combineBitmaps(UIUtils.getViewBitmap(shareLayout, 2500000),
                UIUtils.getViewBitmap(bottomLogo, 2500000));

        return bmp;
    }

    /**
     * Every child view is found by id once. The colours are resolved from the context that is
     * passed in.
     */
    public CardViewHolder(View view, Context context) {

        titleView = (TextView) view.findViewById(R.id.contest_tv_card_title);
        shareView = view.findViewById(R.id.card_iv_share);
        detailView = view.findViewById(R.id.card_iv_detail_information);

        headerPortrait = (PortraitImageView) view.findViewById(R.id.card_piv_header);
        inviteView = (TextView) view.findViewById(R.id.card_textview_invite);
        dateView = (TextView) view.findViewById(R.id.card_textview_date);

        meLayout = (RelativeLayout) view.findViewById(R.id.card_relativelayout_me);
        mePortrait = (PortraitImageView) view.findViewById(R.id.card_piv_me);
        meMedalView = (ImageView) view.findViewById(R.id.card_imageview_medal_me);
        myNameView = (TextView) view.findViewById(R.id.card_textview_my_name);
        mySetpsView = (TextView) view.findViewById(R.id.card_textview_steps_me);
        friendLayout = (RelativeLayout) view.findViewById(R.id.card_relativelayout_friend);
        friendPortrait = (PortraitImageView) view.findViewById(R.id.card_piv_friend);
        friendMedalView = (ImageView) view.findViewById(R.id.card_imageview_medal_friend);
        friendNameView = (TextView) view.findViewById(R.id.card_textview_friend_name);
        friendStepsView = (TextView) view.findViewById(R.id.card_textview_steps_friend);

        contentView = (TextView) view.findViewById(R.id.card_textview_content);
        resultView = (TextView) view.findViewById(R.id.card_textview_result);
        contentImageView = (WebImageView) view.findViewById(R.id.card_webimageview_content);

        bottomLogo = view.findViewById(R.id.bottom_logo);
        shareLayout = view.findViewById(R.id.card_linearlayout_share);
        buttonView = (TextView) view.findViewById(R.id.card_textview_button);
        progressBar = (LinearLayout) view.findViewById(R.id.progress_bar);

        this.context = context;
        redColor = this.context.getResources().getColor(R.color.contest_card_text_red);
        blueColor = this.context.getResources().getColor(R.color.pedometer_sky_blue);
    }

    private void bindViews(View view) {

        titleView = (TextView) view.findViewById(R.id.contest_tv_card_title);
        shareView = view.findViewById(R.id.card_iv_share);
        detailView = view.findViewById(R.id.card_iv_detail_information);

        headerPortrait = (PortraitImageView) view.findViewById(R.id.card_piv_header);
        inviteView = (TextView) view.findViewById(R.id.card_textview_invite);
        dateView = (TextView) view.findViewById(R.id.card_textview_date);

        meLayout = (RelativeLayout) view.findViewById(R.id.card_relativelayout_me);
        mePortrait = (PortraitImageView) view.findViewById(R.id.card_piv_me);
        meMedalView = (ImageView) view.findViewById(R.id.card_imageview_medal_me);
        myNameView = (TextView) view.findViewById(R.id.card_textview_my_name);
        mySetpsView = (TextView) view.findViewById(R.id.card_textview_steps_me);
        friendLayout = (RelativeLayout) view.findViewById(R.id.card_relativelayout_friend);
        friendPortrait = (PortraitImageView) view.findViewById(R.id.card_piv_friend);
        friendMedalView = (ImageView) view.findViewById(R.id.card_imageview_medal_friend);
        friendNameView = (TextView) view.findViewById(R.id.card_textview_friend_name);
        friendStepsView = (TextView) view.findViewById(R.id.card_textview_steps_friend);

        contentView = (TextView) view.findViewById(R.id.card_textview_content);
        resultView = (TextView) view.findViewById(R.id.card_textview_result);
        contentImageView = (WebImageView) view.findViewById(R.id.card_webimageview_content);

        shareLayout = view.findViewById(R.id.card_linearlayout_share);
        bottomLogo = view.findViewById(R.id.bottom_logo);
        buttonView = (TextView) view.findViewById(R.id.card_textview_button);
        progressBar = (LinearLayout) view.findViewById(R.id.progress_bar);
    }

    /**
     * This copies the listener fields as they are now, so listeners assigned later take effect
     * only after another call.
     */
    public final void bindClickListeners() {
        detailView.setOnClickListener(detailClickListener);
        shareView.setOnClickListener(shareClickListener);
        inviteView.setOnClickListener(inviteClickListener);
    }

    public final void bind(Friend myInfo, Card card) {
        // A card whose friend has an empty or null id is a placeholder. It gets no header
        // portrait, and it shows the invite button instead of a result.
        noFriend = TextUtils.isEmpty(card.getFriend().getId());
        if (noFriend) {
            headerPortrait.setVisibility(View.GONE);
        } else {
            String portraitUrl = card.getFriend().getPortrait();  // Always the friend's portrait.
            headerPortrait.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(portraitUrl)) {
                headerPortrait.setImageResource(R.drawable.portrait_default);
            } else {
                headerPortrait.loadPortrait(portraitUrl);
            }
        }

        bindTitle(card.getFriend().getName(), false);
        // -1 tells bindInvite to show the invite prompt instead of the step count.
        bindInvite(noFriend ? -1: card.getFriend().getSteps(), false);

        setShareVisible(false);
        // With a friend the date always reads "today". Without one, it gets the empty text.
        bindDate(!noFriend, false, "");
        bindMePortrait(User.getInstance().getPortrait());
        bindFriendPortrait(card.getFriend().getPortrait());
        bindMedals(card.getFriend().medal);
        bindFriendName(card.getFriend().getName());
        if (noFriend) {
            // friendSteps -1 blanks both step labels, and (1,1) splits the bar evenly. For
            // example, 20 blocks give 10 red.
            bindSteps(-1, -1);
            bindProgressBar(1, 1);
            contentView.setVisibility(View.GONE);
            buttonView.setVisibility(View.VISIBLE);
            buttonView.setOnClickListener(inviteClickListener);
            resultView.setVisibility(View.GONE);
            contentImageView.setVisibility(View.GONE);
            // Returning here skips the wake-up handling below.
            return;
        } else {
            // From 21:00 the stored steps from myInfo and the friend are shown, together with the
            // friend's result image.
            if (isCompetitionOver()) {
                bindProgressBar(myInfo.getSteps(), card.getFriend().getSteps());
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(R.string.pedometer_competition_over);

                resultView.setVisibility(View.VISIBLE);
                contentImageView.setVisibility(View.VISIBLE);
                // An empty image URL shows retry text and the unknown image instead of the
                // friend's result.
                if (TextUtils.isEmpty(card.getFriend().getImageUrl())) {
                    resultText = "比赛结果被堵在路上，请点击重试！";
                    contentImageView.setImageResource(R.drawable.competition_unknown);
                } else {
                    resultText = card.getFriend().getResultText();
                    contentImageView.loadImage(card.getFriend().getImageUrl(), context);
                }
                resultView.setText(resultText);

                bindSteps(myInfo.getSteps(), card.getFriend().getSteps());
            } else {  // If the competition is not over yet, default is draw.
                // Before 21:00 the live step counter is compared with the friend's reported steps.
                bindProgressBar(StepCounterManager.getInstance().getTodaySteps(), card.getFriend().getSteps());
                int result = compareSteps(StepCounterManager.getInstance().getTodaySteps(),
                        card.getFriend().getSteps());
                int imageId = 0;
                // -1 means the friend is ahead, and the message includes the gap. For example,
                // friend 7000 against me 5000 gives 2000.
                switch (result) {
                    case -1:
                        resultText = String.format("%s领先你%d步，出去溜达溜达灭了TA！",
                                card.getFriend().getName(),
                                card.getFriend().getSteps() - StepCounterManager.getInstance().getTodaySteps());
                        imageId = R.drawable.competition_lose;
                        break;
                    case 1:
                        resultText = String.format("你已领先%d步，%s被甩在身后！",
                                StepCounterManager.getInstance().getTodaySteps() - card.getFriend().getSteps(),
                                card.getFriend().getName());
                        imageId = R.drawable.competition_win;
                        break;
                    default:
                        resultText = String.format("居然势均力敌？快趁%s不注意超过TA吧！",
                                card.getFriend().getName());
                        imageId = R.drawable.competition_draw;
                }

                resultView.setVisibility(View.VISIBLE);
                resultView.setText(resultText);
                contentImageView.setVisibility(View.VISIBLE);
                contentImageView.setImageResource(imageId);
                contentView.setVisibility(View.VISIBLE);

                bindSteps(StepCounterManager.getInstance().getTodaySteps(), card.getFriend().getSteps());
            }

            // The button is hidden by default. A wake-up flag on the friend replaces the result
            // text and image and shows a wake-up button, whether or not the competition is over.
            buttonView.setVisibility(View.GONE);
            if (card.getFriend().wakeUp) {  // Wake up case.
                resultView.setVisibility(View.GONE);
                buttonView.setText("唤醒好友");
                buttonView.setVisibility(View.VISIBLE);
                buttonView.setOnClickListener(wakeupClickListener);

                contentImageView.setVisibility(View.VISIBLE);
                contentImageView.setImageResource(R.drawable.competition_wakeup);
            }
        }
    }  // bind

    /**
     * The user's medal comes from User and the friend's from the argument. An empty value hides
     * the image but keeps its space (INVISIBLE).
     */
    private void bindMedals(String url) {
        if (!TextUtils.isEmpty(User.getInstance().getMedal())) {
            meMedalView.setVisibility(View.VISIBLE);
            meMedalView.setImageResource(MedalUtil.getMedalImageRes(User.getInstance().getMedal(), MedalUtil.MedalLevel.MIDDLE));
        } else {
            meMedalView.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(url)) {
            friendMedalView.setVisibility(View.VISIBLE);
            friendMedalView.setImageResource(MedalUtil.getMedalImageRes(url, MedalUtil.MedalLevel.MIDDLE));
        } else {
            friendMedalView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * i must be a valid index into the card's PK results. Today and tomorrow are found by
     * comparing formatted date strings with pkResult.date.
     */
    public final void bindPk(Card card, int i) {
        PKResult pkResult = card.getPkResults().get(i);

        Calendar calendar = Calendar.getInstance();
        boolean isToday = CalendarUtils.formatDate(calendar).equals(pkResult.date);
        // Adding 86,400,000 ms gives the same time on the next day, which is then formatted to
        // compare with the entry.
        calendar.setTimeInMillis(calendar.getTimeInMillis() + MILLIS_PER_DAY);
        boolean isTomorrow = CalendarUtils.formatDate(calendar).equals(pkResult.date);

        boolean isCompetitionOver = isCompetitionOver();

        headerPortrait.setVisibility(View.GONE);
        bindTitle(card.getFriend().getName(), true);
        bindInvite(0, true);
        setShareVisible(true);
        // A today entry of a friend who needs waking shows no share button.
        if (card.getFriend().isWakeUp() && isToday) {
            shareView.setVisibility(View.GONE);
        }
        bindDate(isToday, isTomorrow, CalendarUtils.formatDisplayDate(
                CalendarUtils.parseDate(pkResult.date)));
        bindMePortrait(User.getInstance().getPortrait());
        bindFriendPortrait(card.getFriend().getPortrait());
        bindMedals(card.getFriend().medal);
        bindFriendName(card.getFriend().getName());
        // Only today's entry shows live steps while the competition is running. Every other entry
        // shows the stored mySteps.
        bindSteps(
                (isToday && !isCompetitionOver) ? StepCounterManager.getInstance().getTodaySteps() : pkResult.mySteps,
                pkResult.friendSteps);

        int imageId = R.drawable.competition_draw;
        // A tomorrow entry after 21:00 shows a preview message based on lastResult, which
        // CardSet.rebuildCards stored. Any other entry, including a tomorrow entry before 21:00
        // and all past days, falls to the final branch.
        if (isTomorrow && isCompetitionOver) {
            bindProgressBar(pkResult.mySteps, pkResult.friendSteps);
            int result = pkResult.lastResult;
            switch (result) {
                case -1:
                    resultText = "明天快点到来，复仇的火焰已经吞噬了我！";
                    imageId = R.drawable.competition_lastlose;
                    break;
                case 1:
                    resultText = "连胜就在我眼前，万事俱备，只等开战！";
                    imageId = R.drawable.competition_lastwin;
                    break;
                default:
                    resultText = "今天居然打平了？明天一定要赢下来！";
                    imageId = R.drawable.competition_draw;
            }

            resultView.setVisibility(View.VISIBLE);
            resultView.setText(resultText);
            contentImageView.setVisibility(View.VISIBLE);
            contentImageView.setImageResource(imageId);
            contentView.setVisibility(View.VISIBLE);
        } else if (isToday && !isCompetitionOver()) {
            bindProgressBar(StepCounterManager.getInstance().getTodaySteps(), card.getFriend().getSteps());
            int result = compareSteps(StepCounterManager.getInstance().getTodaySteps(),
                    card.getFriend().getSteps());
            switch (result) {
                case -1:
                    resultText = String.format("%s领先你%d步，出去溜达溜达灭了TA！",
                            card.getFriend().getName(),
                            card.getFriend().getSteps() - StepCounterManager.getInstance().getTodaySteps());
                    imageId = R.drawable.competition_lose;
                    break;
                case 1:
                    resultText = String.format("你已领先%d步，%s被甩在身后！",
                            StepCounterManager.getInstance().getTodaySteps() - card.getFriend().getSteps(),
                            card.getFriend().getName());
                    imageId = R.drawable.competition_win;
                    break;
                default:
                    resultText = String.format("居然势均力敌？快趁%s不注意超过TA吧！",
                            card.getFriend().getName());
                    imageId = R.drawable.competition_draw;
            }

            resultView.setVisibility(View.VISIBLE);
            resultView.setText(resultText);
            contentImageView.setVisibility(View.VISIBLE);
            contentImageView.setImageResource(imageId);
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(R.string.pedometer_competition_end_away);
        } else {
            bindProgressBar(pkResult.mySteps, pkResult.friendSteps);
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(R.string.pedometer_competition_over);

            resultView.setVisibility(View.VISIBLE);
            // Without an image URL, clicking the result text sends a local broadcast with action
            // "CompetitionFragment" to any receiver registered for it.
            if (TextUtils.isEmpty(pkResult.imageUrl)) {
                resultText = "比赛结果被堵在路上，请点击重试！";
                contentImageView.setImageResource(R.drawable.competition_unknown);
                resultView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction("CompetitionFragment");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                });
            } else {
                // This is the same entry as pkResult, so its stored image and text are shown
                // together.
                contentImageView.loadImage(card.getPkResults().get(i).imageUrl, context);
                resultText = pkResult.text;
            }
            resultView.setText(resultText);
        }
        
        buttonView.setVisibility(View.GONE);
        // The flag is read from the PK entry here, whereas bind reads it from the Friend. Only
        // today's entry shows the wake-up button.
        if (isToday && pkResult.wakeUp) {  // PK history has wake up.
            resultView.setVisibility(View.GONE);
            buttonView.setText("唤醒好友");
            buttonView.setVisibility(View.VISIBLE);
            buttonView.setOnClickListener(wakeupClickListener);

            contentImageView.setVisibility(View.VISIBLE);
            contentImageView.setImageResource(R.drawable.competition_wakeup);
        }
    }  // bindPk

    private void bindHeaderPortrait(String url) {
        headerPortrait.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(url)) {
            headerPortrait.setImageResource(R.drawable.portrait_default);
        } else {
            headerPortrait.loadPortrait(url);
        }
    }

    /**
     * An empty title shows the default race text and leaves any icon untouched. A PK title gets a
     * "PK " prefix and an icon with 10dp padding, while other titles have their icons cleared.
     */
    private void bindTitle(String title, boolean isPK) {
        if (TextUtils.isEmpty(title)) {
            titleView.setText(R.string.pedometer_competition_race);
        } else {
            titleView.setText(isPK ? "PK " + title: title);
            if (isPK) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.pk), null, null, null);
                titleView.setCompoundDrawablePadding(AppUtils.dp2px(context, 10));
            } else {
                titleView.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * PK cards hide the view. Otherwise -1 shows an enabled invite prompt, and any other value
     * shows the count in two HTML font colours with the view disabled.
     */
    private void bindInvite(int steps, boolean isPK) {
        if (isPK) {  // Pk card.
            inviteView.setVisibility(View.GONE);
        } else {  // Competition card.
            inviteView.setVisibility(View.VISIBLE);

            if (steps == -1) {  // No friend.
                inviteView.setEnabled(true);
                inviteView.setText(R.string.pedometer_competition_invite);
            } else {
                inviteView.setEnabled(false);
                inviteView.setText(Html.fromHtml(
                        String.format("<font color=\"#E75C49\">%d</font><font color=\"#2C5163\">步</font>",
                        steps)));
            }
        }
   }

    /**
     * The share and detail views are shown together, only for PK cards.
     */
    private void setShareVisible(boolean isPK) {
        int flag = isPK ? View.VISIBLE: View.GONE;
        shareView.setVisibility(flag);
        detailView.setVisibility(flag);
    }

    /**
     * Today takes priority over tomorrow, and otherwise the given text is shown, which may be
     * empty.
     */
    private void bindDate(boolean isToday, boolean isTomorrow, String text) {
        if (isToday) {
            dateView.setText(R.string.general_today);
        } else if (isTomorrow) {
            dateView.setText(R.string.general_tomorrow);
        } else {
            dateView.setText(text);
        }
    }

    private void bindMePortrait(String url) {
        if (TextUtils.isEmpty(url)) {
            mePortrait.setImageResource(R.drawable.portrait_default);
        } else {
            mePortrait.loadPortrait(url);
        }
    }

    private void bindFriendPortrait(String url) {
        if (TextUtils.isEmpty(url)) {
            friendPortrait.setImageResource(R.drawable.portrait_default);
        } else {
            friendPortrait.loadPortrait(url);
        }
    }

    /**
     * The user's own label is reset on every call. An empty friend name falls back to a default
     * string.
     */
    private void bindFriendName(String name) {
        myNameView.setText(R.string.general_me);
        if (TextUtils.isEmpty(name)) {
            friendNameView.setText(R.string.pedometer_competition_default_name);
        } else {
            friendNameView.setText(name);
        }
    }

    /**
     * Only friendSteps is checked. A value of -1 blanks both labels, whatever mySteps is.
     */
    private void bindSteps(int mySteps, int friendSteps) {
        if (friendSteps == -1) {
            mySetpsView.setText("");
            friendStepsView.setText("");
        } else {
            mySetpsView.setText(mySteps + STEP_SUFFIX);
            friendStepsView.setText(friendSteps + STEP_SUFFIX);
        }
    }

    /**
     * One red block is inflated and measured with unspecified size to get its width. The space is
     * the screen width minus 152dp, with one block held back. For example, 600px with 20px blocks
     * gives 29 blocks, and 3000 against 1000 steps gives 29*3000/4000 = 21 red and 8 blue. A
     * measured width of zero draws nothing.
     */
    private void bindProgressBar(int mySteps, int friendSteps) {
        int redChildNum;
        int blueChildNum;

        View progressBlock = LayoutInflater.from(context).inflate(R.layout.progress_red_rect, null);
        progressBlock.measure(0, 0);
        int blockWidth = progressBlock.getMeasuredWidth();
        WindowManager wm1 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm1.getDefaultDisplay().getWidth() - AppUtils.dp2px(context, 152);

        if (blockWidth != 0) {
            int totalNum = screenWidth / blockWidth - 1;

            // A friend with 0 steps gives an all-red bar, unless both are 0, which gives half red.
            // This also avoids dividing by zero.
            if (friendSteps == 0) {
                if (mySteps == 0) {
                    redChildNum = totalNum / 2;
                } else {
                    redChildNum = totalNum;
                }
            } else {
                // The product is an int, so it stays exact only while totalNum*mySteps is below
                // Integer.MAX_VALUE.
                redChildNum = totalNum * mySteps / (friendSteps + mySteps);
            }

            blueChildNum = totalNum - redChildNum;

            // Refreshing assumes the bar already holds totalNum children, each a ViewGroup whose
            // first child is the block image, as inflated in the branch below.
            if (progressBar.getChildCount() != 0) {
                // Refresh red blocks.
                View child = null;
                int i = 0;
                for (; i < redChildNum; i++) {
                    child = progressBar.getChildAt(i);
                    ImageView item = (ImageView) ((ViewGroup) child).getChildAt(0);
                    item.setImageResource(R.drawable.progressbar_red_rect);
                }
                // Refresh blue blocks.
                for (; i < totalNum; i++) {
                    child = progressBar.getChildAt(i);
                    ImageView item = (ImageView) ((ViewGroup) child).getChildAt(0);
                    item.setImageResource(R.drawable.progressbar_blue_rect);
                }
            } else {  // Empty progress bar.
                // On first use, red block layouts are added followed by blue ones, so red always
                // fills the left part.
                View child = null;
                for (int i = 0; i < redChildNum; i++) {
                    child = LayoutInflater.from(context).inflate(R.layout.progress_red_rect, null);
                    progressBar.addView(child);
                }

                for (int i = 0; i < blueChildNum; i++) {
                    child = LayoutInflater.from(context).inflate(R.layout.progress_blue_rect, null);
                    progressBar.addView(child);
                }
            }
        }
    }

    private void bindContentImage(String text, int imageResId) {
        if (TextUtils.isEmpty(text)) {
            resultView.setVisibility(View.GONE);
        } else {
            resultView.setVisibility(View.VISIBLE);
            resultView.setText(imageResId);
        }

        if (imageResId == 0) {
            contentImageView.setVisibility(View.GONE);
        } else {
            contentImageView.setVisibility(View.VISIBLE);
            contentImageView.setImageResource(imageResId);
        }
    }

    /**
     * This uses the device's local hour. For example, 20:59 is false, and 21:00 until midnight is
     * true.
     */
    private static boolean isCompetitionOver() {
        boolean isCompetitionOver = false;
        Calendar calendar = Calendar.getInstance();
        final int CompetitionEndHour = 21;
        if (calendar.get(Calendar.HOUR_OF_DAY) >= CompetitionEndHour) {
            isCompetitionOver = true;
        }
        return isCompetitionOver;
    }

    /**
     * The text is shown even if a previous bind hid the view.
     */
    public final void setContentText(String text) {
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(text);
    }

    private static int compareSteps(int mySteps, int friendSteps) {
        int ret = mySteps > friendSteps ? 1:
                (mySteps < friendSteps ? -1: 0);
        return ret;
    }

    private static void doNothing() {}

}  // CardViewHolder
