/*
 * Matches the intent's action against six fixed strings. The four notification actions read a
 * boolean preference, either "pedometer_notify" or "competition_notify", and call the matching
 * StepCounterLocalPushService method only when it is true. The start action makes sure the step
 * service is running, and the stop action stops it. Any other action, including a null one, does
 * nothing, because each check calls equals on the constant.
 */
package me.garsavio.Pedometer.LocalPush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.cypedometer.services.PedometerServiceManager;
import me.garsavio.pedometerservice.MainUtils;

/**
 * Routes alarm broadcasts by action. Notification actions check a user preference first, and
 * service actions start or stop the step service.
 */
public class AlarmReceiver extends BroadcastReceiver {
    public AlarmReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Preferences are read through the application context, while the notification and service
        // calls receive the receiver's own context.
        Context app = GarsavioApp.getAppContext();

        String action = intent.getAction();
        if ("me.garsavio.Pedometer.STEP_COUNTER_LOCAL_PUSH_ACTION".equals(action)) {
            // A preference that was never saved counts as true, so notifications are on by
            // default.
            Boolean pedometerNotify = PreferenceUtils.get(app, "pedometer_notify", true);
            if (pedometerNotify) {
                StepCounterLocalPushService.showPedometerNotify(context);
                return;
            }

            return;
        }

        if ("me.garsavio.Pedometer.ACTION_PEDOMETER_COMPETITION".equals(action)) {
            // The competition, afternoon and evening actions all share the one
            // "competition_notify" switch, so turning it off silences all three.
            Boolean competitionNotify = PreferenceUtils.get(app, "competition_notify", true);
            if (competitionNotify) {
                StepCounterLocalPushService.showCompetitionNotify(context);
                return;
            }

            return;
        }

        if ("me.garsavio.Pedometer.ACTION_PEDOMETER_COMPETITION_AFTERNOON".equals(action)) {
            Boolean competitionNotify = PreferenceUtils.get(app, "competition_notify", true);
            if (competitionNotify) {
                StepCounterLocalPushService.checkAfternoonCompetition(context);
                return;
            }

            return;
        }

        if ("me.garsavio.Pedometer.ACTION_PEDOMETER_COMPETITION_EVENING".equals(action)) {
            Boolean competitionNotify = PreferenceUtils.get(app, "competition_notify", true);

            if (competitionNotify) {
                StepCounterLocalPushService.checkEveningCompetition(context);
                return;
            }

            return;

        } else {
            if ("me.garsavio.Pedometer.STEP_COUNTER_START_SERVICE_ACTION".equals(action)) {
                PedometerServiceManager.ensureServiceRunning(context);
                return;
            }

            if ("me.garsavio.Pedometer.STEP_COUNTER_STOP_SERVICE_ACTION".equals(action)) {
                MainUtils.stopPedometerService(context);
            }
        }

    }
}
