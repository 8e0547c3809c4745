/*
 * Fetches a daily event from the "/yunying_activity/" endpoint and answers later questions about
 * it from stored preferences. fetchDailyRequest writes the fetch date and event text, and
 * hasTodayEvent and getTodayEvent read them back, so getTodayEvent belongs after a true
 * hasTodayEvent on the same day. A separate show date, written by markEventShown and checked by
 * shouldShowEvent, limits display to once per day, apart from fetching.
 */
package me.garsavio.Pedometer.DailyRequest;

import android.content.Context;
import android.text.TextUtils;

import java.util.Calendar;

import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.Manager.CalendarUtils;
import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;
import me.garsavio.g7network.G7HttpRequestCallback;

/**
 * Fetches at most one event per day and keeps it in the "me.garsavio.pedometer.request" preferences.
 * Days are compared as the date strings from CalendarUtils.
 */
public class DailyRequestManager {

    public static final String PREFERENCE_NAME = "me.garsavio.pedometer.request";
    public static final String EVENT_DATE_KEY = "event_date";
    public static final String EVENT_DETAIL_KEY = "event_detail";
    public static final String EVENT_SHOW_DATE_KEY = "event_show_date";

    /**
     * The passed context only builds the scheduler; the date check and every stored value go
     * through the application context.
     */
    public static void fetchDailyRequest(Context context) {
        final String today = CalendarUtils.formatDate(Calendar.getInstance());
        String lastFetchDay = PreferenceUtils.getFrom(GarsavioApp.getAppContext(), PREFERENCE_NAME, EVENT_DATE_KEY, "");

        // Today's date is written only by the success callback, both when an event arrived with a
        // url and when it arrived without one.
        if (today.equals(lastFetchDay)) {
            return;
        }

        WebOperation.WebOperationCallback callBack = new WebOperation.WebOperationCallback() {
            // A failed request stores nothing, so the date check lets the next call retry.
            @Override
            public void onOperationFailed(WebOperation w, Exception e) {
            }

            @Override
            public void onOperationSucceeded(WebOperation w, WebOperation.WebOperationRequestResult result) {
                // A reply that holds no event (an empty or non-JSON body) is taken as a failed
                // fetch: nothing is stored, so the next call tries again.
                DailyRequest request = result == null ? null : (DailyRequest) result.getData();
                if (request == null) {
                    return;
                }
                // An event with a url is kept as its toString text, which getTodayEvent reads back
                // with fromJSONString. One without a url still stores today's date with empty
                // detail, so today is not fetched again and hasTodayEvent stays false.
                if (!TextUtils.isEmpty(request.url)) {
                    PreferenceUtils.setTo(GarsavioApp.getAppContext(), PREFERENCE_NAME, EVENT_DATE_KEY, today, EVENT_DETAIL_KEY, request.toString());
                } else {
                    PreferenceUtils.setTo(GarsavioApp.getAppContext(), PREFERENCE_NAME, EVENT_DATE_KEY, today, EVENT_DETAIL_KEY, "");
                }
            }
        };

        // The reply is parsed into DailyRequest, which is why the success callback casts the
        // result data to that type.
        SimpleOperation operation = new SimpleOperation("/yunying_activity/", DailyRequest.class, callBack);
        WebOperationScheduler scheduler = new WebOperationScheduler(context);
        scheduler.sendOperation(operation, new G7HttpRequestCallback[0]);
    }

    public static boolean hasTodayEvent() {
        String lastFetchDay = PreferenceUtils.getFrom(GarsavioApp.getAppContext(), PREFERENCE_NAME, EVENT_DATE_KEY, "");
        String eventDetail = PreferenceUtils.getFrom(GarsavioApp.getAppContext(), PREFERENCE_NAME, EVENT_DETAIL_KEY, "");

        String today = CalendarUtils.formatDate(Calendar.getInstance());
        return today.equals(lastFetchDay) && !TextUtils.isEmpty(eventDetail);
    }

    /**
     * Splits url on CRLF and keeps the first two parts. "Walk\r\nTen thousand steps" gives title
     * "Walk" and description "Ten thousand steps". A url without CRLF becomes the whole title,
     * with an empty description.
     */
    public static DailyRequest getTodayEvent() {
        String eventDetail = PreferenceUtils.getFrom(GarsavioApp.getAppContext(), PREFERENCE_NAME, EVENT_DETAIL_KEY, "");
        DailyRequest request = (DailyRequest) new DailyRequest().fromJSONString(eventDetail);
        String[] titAndDet = request.url.split("\r\n");
        request.urlTitle = titAndDet[0];
        request.urlDescription = titAndDet.length > 1 ? titAndDet[1] : "";

        return request;
    }


    /**
     * True until markEventShown stores today's date under the show key; the fetch date is not
     * consulted.
     */
    public static boolean shouldShowEvent() {
        String date = PreferenceUtils.getFrom(GarsavioApp.getAppContext(), PREFERENCE_NAME, EVENT_SHOW_DATE_KEY, "");
        String today = CalendarUtils.formatDate(Calendar.getInstance());
        return !today.equals(date);
    }

    public static void markEventShown() {
        String date = CalendarUtils.formatDate(Calendar.getInstance());
        PreferenceUtils.setTo(GarsavioApp.getAppContext(), PREFERENCE_NAME, EVENT_SHOW_DATE_KEY, date);
    }

    /**
     * Only url and the share fields come from JSON; urlTitle and urlDescription have no JSONDict
     * key and are set by getTodayEvent.
     */
    public static class DailyRequest extends JSONableObject {

        @JSONDict(key = "url")
        public String url;

        public String urlTitle;

        public String urlDescription;

        @JSONDict(key = "share_url")
        public String shareUrl;

        @JSONDict(key = "share_text")
        public String shareText;

        @JSONDict(key = "share_photo")
        public String sharePhoto;
    }
}
