/*
 * Schedules daily wake-up alarms for a step summary and for friend-competition reminders, and
 * builds the notifications shown for them. onStartCommand reads two preference switches and calls
 * scheduleAlarm once per enabled action, each with its own request code, so the alarms broadcast
 * to AlarmReceiver independently. The static show and check methods build launch-activity intents
 * tagged with a "push" data URI and post them through UIUtils.showNotification. The afternoon and
 * evening checks fetch the friend list from the server, refresh the shared CardSet, and share one
 * preference key that holds the date of the last competition push; hasNewPushKey is set to true
 * whenever a competition push is posted.
 */
package me.garsavio.Pedometer.LocalPush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.garsavio.GarsavioDoctor.Utility.UIUtils;
import me.garsavio.G7Annotation.Service.ServiceRegister;
import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Competition.ListContent.Card;
import me.garsavio.Pedometer.Competition.ListContent.CardSet;
import me.garsavio.Pedometer.Competition.WebResults.CardsResult;
import me.garsavio.Pedometer.Manager.CalendarUtils;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.Meizu.MeizuUtils;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.base.GarsavioApp.GarsavioApp;

@ServiceRegister(id = "step_counter_local")
public class StepCounterLocalPushService extends Service {

    public static final String stepCounterLocalPushAction = "me.garsavio.Pedometer.STEP_COUNTER_LOCAL_PUSH_ACTION";
    public static final String stepCounterStartServiceAction = "me.garsavio.Pedometer.STEP_COUNTER_START_SERVICE_ACTION";
    public static final String stepCounterStopServiceAction = "me.garsavio.Pedometer.STEP_COUNTER_STOP_SERVICE_ACTION";
    public static final String competitionAction = "me.garsavio.Pedometer.ACTION_PEDOMETER_COMPETITION";
    public static final String competitionAfternoonAction = "me.garsavio.Pedometer.ACTION_PEDOMETER_COMPETITION_AFTERNOON";
    public static final String competitionEveningAction = "me.garsavio.Pedometer.ACTION_PEDOMETER_COMPETITION_EVENING";

    public static final String hasNewPushKey = "me.garsavio.Pedometer.HasNewPush";
    /**
     * Each notification id is this base plus a fixed offset (1 for the step summary, 2 to 4 for
     * competition pushes), so a new post of one kind replaces the previous post of that kind but
     * never another kind.
     */
    protected static final int pedometerNotifyIdBase = 130523452;
    protected static final int competitionNotifyIdBase = 130422096;

    /**
     * The single broadcast target for every alarm; scheduleAlarm tells the alarms apart only by
     * the intent action and the request code.
     */
    private static Class<?> getAlarmReceiverClass() {
        return AlarmReceiver.class;
    }

    /**
     * Matches the request code that onStartCommand and scheduleStepAlarm pass for the step-summary
     * alarm.
     */
    private static int getStepAlarmRequestCode() {
        return 130422097;
    }

    /**
     * Opens an analytics session for the service's lifetime; onDestroy closes it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
        FlurryAgent.a("local_push");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Posts the daily step summary. The date extra "h12" is taken from the summary text when it
     * begins with a month and day, so the screen that opens shows the day the summary describes
     * rather than simply today.
     */
    public static void showPedometerNotify(Context mContext) {
        StepCounterManager stepCounterManager = StepCounterManager.getInstance();
        Intent intent = new Intent(mContext.getApplicationContext(), MeizuUtils.getLaunchActivityClass());
        intent.putExtra("att", true);
        String details = stepCounterManager.getDailySummary();
        Pattern pattern = Pattern.compile("^([0-9]+)月([0-9]+)日.*");
        Matcher matcher = pattern.matcher(details);
        // Example: a summary starting with 3, the month sign, 5 and the day sign gives groups "3"
        // and "5", formatted as the current year followed by "-03-05". Any other text falls back
        // to today's date.
        if(matcher.find()) {
            intent.putExtra("h12", String.format(Locale.getDefault(), "%d-%02d-%02d", Calendar.getInstance().get(Calendar.YEAR), Integer.valueOf(matcher.group(1)), Integer.valueOf(matcher.group(2))));
        } else {
            intent.putExtra("h12", CalendarUtils.formatDate(Calendar.getInstance()));
        }
        MobclickAgent.onEvent(mContext, "PedometerNotify");
        intent.setData(new Uri.Builder().scheme("data").appendQueryParameter("push", "pedometer").build());
        UIUtils.showNotification(mContext, pedometerNotifyIdBase + 1, intent, mContext.getString(R.string.app_name), details);
    }

    /**
     * Returns without posting when the user is logged out, when there are no cards, or when every
     * card's friend name is empty.
     */
    public static void showCompetitionNotify(Context mContext) {
        if (!User.getUser().isLoggedIn()) return;
        StepCounterManager.getInstance().refresh();
        ArrayList<Card> cards = CardSet.getInstance().getCards();
        if (cards.size() == 0) return;
        // A random start index means a different friend can be named on different days. Example:
        // with 3 cards and offset 2, the loop visits indices 2, 0, 1 and stops at the first
        // non-empty name.
        int offset = new Random().nextInt(cards.size());
        String friendName = "";
        for (int i = 0; i < cards.size(); i++) {
            friendName = cards.get((i + offset) % cards.size()).getFriend().getName();
            if (!TextUtils.isEmpty(friendName)) {
                break;
            }
        }
        if (TextUtils.isEmpty(friendName)) return;
        Intent intent = new Intent(mContext.getApplicationContext(), MeizuUtils.getLaunchActivityClass());
        intent.putExtra("att", false);
        String noticeTip = String.format("你和好友%s的今日PK已结束，快去看看谁胜谁负吧", friendName);
        MobclickAgent.onEvent(mContext, "CompetitionNotify");
        intent.setData(new Uri.Builder().scheme("data").appendQueryParameter("push", "competition").build());
        // Flags an unseen push for the rest of the app; set before posting so the flag exists even
        // though the user has not opened the notification yet.
        PreferenceUtils.set(GarsavioApp.getAppContext(), hasNewPushKey, true);
        UIUtils.showNotification(mContext, pedometerNotifyIdBase + 2, intent, mContext.getString(R.string.app_name), noticeTip);
    }

    /**
     * Sends at most one competition reminder per day. The stored date under
     * competitionAfternoonAction is compared with today's formatted date before any network
     * request is made. The evening check also writes this key, so whichever check fires first on a
     * day suppresses the other.
     */
    public static void checkAfternoonCompetition(final Context context) {
        final Context mContext = GarsavioApp.getAppContext();
        if (!User.getUser().isLoggedIn()) return;
        if (CalendarUtils.formatDate(Calendar.getInstance()).equals(PreferenceUtils.get(mContext, competitionAfternoonAction, ""))) {
            return;
        }
        WebOperation.WebOperationCallback onCompetition = new WebOperation.WebOperationCallback() {
            @Override
            public void onOperationSucceeded(WebOperation operation, WebOperation.WebOperationRequestResult result) {
                // A missing result, missing data or an empty card list ends the check quietly,
                // with no notification and no date recorded, so a later check that day may still
                // post.
                if (result == null || (result.getData() == null)) {
                    return;
                }
                CardsResult cardResult = (CardsResult) result.getData();
                if (cardResult == null || cardResult.getCardList() == null || cardResult.getCardList().size() == 0) {
                    return;
                }
                CardSet cardSet = CardSet.getInstance();
                // Updates the shared CardSet with the fresh server list before reading it back, so
                // later readers of CardSet see the same friends this check used.
                cardSet.updateCards(cardResult.getCardList());
                ArrayList<Card> cards = cardSet.getCards();
                if (cards.size() == 0) return;
                int offset = new Random().nextInt(cards.size());
                int curCount = StepCounterManager.getInstance().getTodaySteps();
                for (int i=0;i<cards.size();i++) {
                    Card card = cards.get((i + offset) % cards.size());
                    // Only cards marked shared take part. The first one, from a random start,
                    // whose friend leads by more than 100 steps gets the push. Example: the friend
                    // has 5200 and the user 5050, a lead of 150, so a push is posted; at 5100 the
                    // lead is 50 and the card is skipped.
                    if (!card.shared) continue;
                    if (card.getFriend().getStepCount() - curCount > 100) {
                        Intent intent = new Intent(context.getApplicationContext(), MeizuUtils.getLaunchActivityClass());
                        intent.putExtra("att", false);
                        // "z0" carries the friend id and "c4" names the reminder type, so the
                        // launched screen can tell which friend and which check produced the push.
                        intent.putExtra("z0", card.getFriend().getId());
                        intent.putExtra("c4", StepCounterLocalPushService.competitionAfternoonAction);

                        intent.setAction(StepCounterLocalPushService.stepCounterLocalPushAction);
                        String noticeTip = String.format("你的好友%s已经领先了你%d步，午饭后去溜达一圈，灭了他！", card.getFriend().getName(), card.getFriend().getStepCount() - curCount);
                        MobclickAgent.onEvent(context, "CompetitionAfternoon");
                        intent.setData(new Uri.Builder().scheme("data").appendQueryParameter("push", "competition afternoon").build());
                        // The date is written only when a notification is actually posted, so a
                        // day with no qualifying friend is retried by the evening check.
                        PreferenceUtils.set(mContext, competitionAfternoonAction, CalendarUtils.formatDate(Calendar.getInstance()));
                        PreferenceUtils.set(mContext, hasNewPushKey, true);
                        UIUtils.showNotification(context, pedometerNotifyIdBase + 3, intent, context.getString(R.string.app_name), noticeTip);
                        // Returning here keeps the check to one notification even when several
                        // friends lead.
                        return;
                    }
                }
            }

            // A failed request is ignored; no date is stored, so a later check can still try.
            @Override
            public void onOperationFailed(WebOperation operation, Exception e) {
            }
        };
        SimpleOperation operation = new SimpleOperation("/api/pedometer/friends/?union_id=" + User.getUser().getUnionId(), CardsResult.class, onCompetition);
        WebOperationScheduler scheduler = new WebOperationScheduler(context);
        scheduler.sendOperation(operation);
    }

    /**
     * Same flow as the afternoon check, with evening wording, the evening action in "c4" and
     * notification offset 4.
     */
    public static void checkEveningCompetition(final Context context) {
        final Context mContext = GarsavioApp.getAppContext();
        if (!User.getUser().isLoggedIn()) return;
        // Shares the afternoon key, so at most one competition push is sent per day
        if (CalendarUtils.formatDate(Calendar.getInstance()).equals(PreferenceUtils.get(mContext, competitionAfternoonAction, ""))) {
            return;
        }
        WebOperation.WebOperationCallback onCompetition = new WebOperation.WebOperationCallback() {
            @Override
            public void onOperationSucceeded(WebOperation operation, WebOperation.WebOperationRequestResult result) {
                if (result == null || (result.getData() == null)) {
                    return;
                }
                CardsResult cardResult = (CardsResult) result.getData();
                if (cardResult == null || cardResult.getCardList() == null || cardResult.getCardList().size() == 0) {
                    return;
                }
                CardSet cardSet = CardSet.getInstance();
                cardSet.updateCards(cardResult.getCardList());
                ArrayList<Card> cards = cardSet.getCards();
                if (cards.size() == 0) return;
                int offset = new Random().nextInt(cards.size());
                int curCount = StepCounterManager.getInstance().getTodaySteps();
                for (int i=0;i<cards.size();i++) {
                    Card card = cards.get((i + offset) % cards.size());
                    if (!card.shared) continue;
                    // The same lead rule applies: a shared friend must be more than 100 steps
                    // ahead of today's count.
                    if (card.getFriend().getStepCount() - curCount > 100) {
                        Intent intent = new Intent(context.getApplicationContext(), MeizuUtils.getLaunchActivityClass());
                        intent.putExtra("att", false);
                        intent.putExtra("z0", card.getFriend().getId());
                        intent.putExtra("c4", StepCounterLocalPushService.competitionEveningAction);

                        intent.setAction(StepCounterLocalPushService.stepCounterLocalPushAction);
                        String noticeTip = String.format("你的好友%s已经领先了你%d步，晚饭后去溜达一圈，灭了他！", card.getFriend().getName(), card.getFriend().getStepCount() - curCount);
                        MobclickAgent.onEvent(mContext, "CompetitionEvening");
                        intent.setData(new Uri.Builder().scheme("data").appendQueryParameter("push", "competition evening").build());
                        PreferenceUtils.set(mContext, competitionAfternoonAction, CalendarUtils.formatDate(Calendar.getInstance()));
                        PreferenceUtils.set(mContext, hasNewPushKey, true);
                        UIUtils.showNotification(context, pedometerNotifyIdBase + 4, intent, context.getString(R.string.app_name), noticeTip);
                        return;
                    }
                }
            }

            @Override
            public void onOperationFailed(WebOperation operation, Exception e) {
            }
        };
        SimpleOperation operation = new SimpleOperation("/api/pedometer/friends/?union_id=" + User.getUser().getUnionId(), CardsResult.class, onCompetition);
        WebOperationScheduler scheduler = new WebOperationScheduler(context);
        scheduler.sendOperation(operation);
    }

    /**
     * Returning null makes the service start-only; clients cannot bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each start reschedules the enabled alarms: the step summary and the evening competition
     * result at hour 21, the afternoon reminder at 13 and the evening reminder at 19. Each gets a
     * random minute from 0 to 59, or a fixed minute in test builds. START_STICKY asks the system
     * to restart the service after it is killed, so the alarms are scheduled again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Context mContext = GarsavioApp.getAppContext();
        if (PreferenceUtils.get(mContext, "pedometer_notify", true)) {
            scheduleAlarm(21, getResources().getBoolean(R.bool.on_test) ? 1 : new Random().nextInt(60), 130422097, stepCounterLocalPushAction);
        }
        if (PreferenceUtils.get(mContext, "competition_notify", true)) {
            scheduleAlarm(21, getResources().getBoolean(R.bool.on_test) ? 0 : new Random().nextInt(60), 130422100, competitionAction);
            scheduleAlarm(13, getResources().getBoolean(R.bool.on_test) ? 0 : new Random().nextInt(60), 130422101, competitionAfternoonAction);
            scheduleAlarm(19, getResources().getBoolean(R.bool.on_test) ? 0 : new Random().nextInt(60), 130422103, competitionEveningAction);
        }
        return START_STICKY;
    }

    /**
     * Returns today at the given hour with minutes and seconds zeroed. The millisecond field keeps
     * its current value.
     */
    private static long getTodayTimeMillis(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Performs the same preference-gated scheduling as onStartCommand.
     */
    private void scheduleAllAlarms() {
        Context mContext = GarsavioApp.getAppContext();
        if (PreferenceUtils.get(mContext, "pedometer_notify", true)) {
            scheduleAlarm(21, getResources().getBoolean(R.bool.on_test) ? 1 : new Random().nextInt(60), 130422097, stepCounterLocalPushAction);
        }
        if (PreferenceUtils.get(mContext, "competition_notify", true)) {
            scheduleAlarm(21, getResources().getBoolean(R.bool.on_test) ? 0 : new Random().nextInt(60), 130422100, competitionAction);
            scheduleAlarm(13, getResources().getBoolean(R.bool.on_test) ? 0 : new Random().nextInt(60), 130422101, competitionAfternoonAction);
            scheduleAlarm(19, getResources().getBoolean(R.bool.on_test) ? 0 : new Random().nextInt(60), 130422103, competitionEveningAction);
        }
    }

    /**
     * Schedules only the step-summary alarm, with the same hour, minute rule and request code as
     * onStartCommand.
     */
    private void scheduleStepAlarm() {
        scheduleAlarm(21, getResources().getBoolean(R.bool.on_test) ? 1 : new Random().nextInt(60), 130422097, stepCounterLocalPushAction);
    }

    /**
     * Schedules only the evening competition-result alarm at hour 21.
     */
    private void scheduleCompetitionAlarm() {
        scheduleAlarm(21, getResources().getBoolean(R.bool.on_test) ? 0 : new Random().nextInt(60), 130422100, competitionAction);
    }

    /**
     * Schedules only the afternoon reminder alarm at hour 13.
     */
    private void scheduleAfternoonAlarm() {
        scheduleAlarm(13, getResources().getBoolean(R.bool.on_test) ? 0 : new Random().nextInt(60), 130422101, competitionAfternoonAction);
    }

    /**
     * Schedules only the evening reminder alarm at hour 19.
     */
    private void scheduleEveningAlarm() {
        scheduleAlarm(19, getResources().getBoolean(R.bool.on_test) ? 0 : new Random().nextInt(60), 130422103, competitionEveningAction);
    }

    // Sets the alarm for today at the given time, or tomorrow if that time has passed
    private void scheduleAlarm(int hourOfDay, int dlt, int requestCode, String action) {
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        // dlt is a minute offset. Example: hour 13 with dlt 30 gives 13:30 today.
        long scheduledTimeMillis = getTodayTimeMillis(hourOfDay) + dlt * 60 * 1000;
        // The integer division means a time passed by less than one second still counts as today.
        // Example: when it is already 14:00, the 13:30 target moves to 13:30 tomorrow.
        if ((currentTimeMillis - scheduledTimeMillis) / 1000 > 0) {
            scheduledTimeMillis += 86400000;
        }

        Intent intent = new Intent(this, getAlarmReceiverClass());
        intent.setAction(action);
        // FLAG_NO_CREATE only looks up an existing broadcast with this request code and action,
        // returning null if there is none. An alarm that is already pending is therefore left
        // untouched, and its earlier random minute stands.
        PendingIntent sender = PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_NO_CREATE);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Test builds always cancel and reschedule, so the fixed test minute takes effect on every
        // start.
        if (getResources().getBoolean(R.bool.on_test) && sender != null) {
            am.cancel(sender);
            sender = null;
        }
        if (sender == null){
            sender = PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // set fires once, not repeatedly, so the alarm lasts only until it fires. The next
            // day's alarm depends on this scheduling running again.
            am.set(AlarmManager.RTC_WAKEUP, scheduledTimeMillis, sender);
        }
    }
}
