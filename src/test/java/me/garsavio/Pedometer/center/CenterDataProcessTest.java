/*
 * Checks how CenterDataProcess pads the week chart when the saved step data reaches back only a
 * short way. The test saves one day's total two Sundays back. It then runs init and processData on
 * the shared instance and compares the week labels and totals with labels it builds itself from
 * the current date. The helpers sunday and week mirror the chart's Sunday-to-Saturday weeks, so
 * the expected labels follow the real calendar on any day the test runs.
 */
package me.garsavio.Pedometer.center;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Calendar;

import me.garsavio.Pedometer.Manager.CalendarUtils;
import me.garsavio.pedometerservice.StepTestApp;
import me.garsavio.pedometerservice.database.CYStepSensorRecordDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = StepTestApp.class)
public class CenterDataProcessTest {

    /** The Sunday the given number of weeks before this week's. */
    private static Calendar sunday(int weeksBack) {
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Adding 1 minus that value
        // lands on this week's Sunday: on a Wednesday (4) it moves back 3 days. Each week back
        // subtracts another 7 days.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK) - 7 * weeksBack);
        return day;
    }

    /**
     * Builds a label such as "6/1-6/7" for the week that starts on that Sunday. The month gets 1
     * added because Calendar.MONTH counts from 0, and the end date is the Sunday plus 6 days, so a
     * week can span two months.
     */
    private static String week(int weeksBack) {
        Calendar start = sunday(weeksBack);
        Calendar end = sunday(weeksBack);
        end.add(Calendar.DAY_OF_MONTH, 6);
        return (start.get(Calendar.MONTH) + 1) + "/" + start.get(Calendar.DAY_OF_MONTH) + "-"
                + (end.get(Calendar.MONTH) + 1) + "/" + end.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void paddingWeeksFollowOnFromTheOldestWeek() {
        // The oldest day is a Sunday, so the oldest row is that Sunday's week.
        CYStepSensorRecordDB.saveCurrentStep(CalendarUtils.formatDate(sunday(2)), 3000);
        // init has to run before processData, because the assertions read what processData leaves
        // behind on the shared instance.
        CenterDataProcess process = CenterDataProcess.getInstance();
        process.init();
        process.processData();

        // In row 0 the oldest real week sits at index 4 and each lower index is one more week
        // back, so index 0 is six weeks back. The saved 3000 shows up at the same index 4 of the
        // first week-data entry.
        ArrayList<String> weeks = process.getWeekDataMakers().get(0);
        assertEquals(3000, process.getWeekData().get(0).first[4]);
        assertEquals(week(2), weeks.get(4));
        assertEquals(week(3), weeks.get(3));
        assertEquals(week(6), weeks.get(0));
    }
}
