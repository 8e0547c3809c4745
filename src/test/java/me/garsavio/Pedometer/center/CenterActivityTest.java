/*
 * Checks the data center screen's step and sleep charts. Each test first clears the manager
 * singletons. It then stores steps through CYStepSensorRecordDB or nights through
 * PedometerFileManager, or serves sleep data from a BackendServer. Next it opens CenterActivity or
 * the main screen's data center tab and reads the cell texts of the chart page shown. walk() keeps
 * running month totals in mMonths as it stores steps, so the month view can be checked against
 * them. Days are placed relative to this week's Sunday, so the expected labels follow the real
 * date of the run.
 */
package me.garsavio.Pedometer.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.garsavio.Pedometer.Data.SleepListData.SleepData;
import me.garsavio.Pedometer.Manager.CalendarUtils;
import me.garsavio.Pedometer.Manager.PedometerFileManager;
import me.garsavio.Pedometer.Manager.SleepManager;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.Meizu.PedometerActivity;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.WebOperations.NetworkConfig;
import me.garsavio.base.utils.DateUtils;
import me.garsavio.pedometerservice.StepTestApp;
import me.garsavio.pedometerservice.database.CYStepSensorRecordDB;
import standin.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = StepTestApp.class)
public class CenterActivityTest {

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Sums of the steps walk() stored, keyed by year, a slash and the month number, in the order
     * months were first seen.
     */
    private final Map<String, Integer> mMonths = new LinkedHashMap<String, Integer>();

    @Before
    public void setUp() throws Exception {
        // Each test stands for a fresh process: the singletons start again.
        for (Class<?> type : new Class<?>[] {StepCounterManager.class, SleepManager.class, PedometerFileManager.class}) {
            // Clears the static field named instance in each of the three classes. If a class
            // lacks that field, getDeclaredField throws and every test fails in setUp.
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** This week's Sunday moved by the given number of days. */
    private static Calendar day(int fromSunday) {
        Calendar day = Calendar.getInstance();
        // DAY_OF_WEEK counts Sunday as 1, so adding 1 minus it lands on this week's Sunday. On a
        // Wednesday (4) it adds −3; fromSunday then shifts from there, with −1 the Saturday
        // before.
        day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK) + fromSunday);
        return day;
    }

    private static String label(Calendar day) {
        // Calendar months are zero-based, hence the +1; the label has no leading zeros.
        return (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.DAY_OF_MONTH);
    }

    private void walk(int fromSunday, int steps) {
        Calendar day = day(fromSunday);
        // Stores the steps under the formatted date, and the same count is added to that month's
        // running total.
        CYStepSensorRecordDB.saveCurrentStep(CalendarUtils.formatDate(day), steps);
        String month = day.get(Calendar.YEAR) + "/" + (day.get(Calendar.MONTH) + 1);
        // Adds to the month's total when walk() has already stored steps in that month.
        mMonths.put(month, steps + (mMonths.containsKey(month) ? mMonths.get(month) : 0));
    }

    /** The cell texts of the page shown. */
    private static String cell(CenterFragment fragment, int slot) {
        // Asks the adapter for the current page's view; its children are the cells, slot 0 first.
        ViewGroup page = (ViewGroup) fragment.mVpContainer.getAdapter()
                .instantiateItem(fragment.mVpContainer, fragment.mVpContainer.getCurrentItem());
        return ((TextView) page.getChildAt(slot)).getText().toString();
    }

    @Test
    public void showsTheStepsPerDayWeekAndMonth() {
        // This week's Sunday, the Saturday before, and the Thursday two weeks back (day −11 lies
        // between −14 and −8), giving one walk per week for the week view.
        walk(0, 1000);
        walk(-1, 2000);
        walk(-11, 3000);
        CenterFragment fragment = (CenterFragment) Robolectric.setupActivity(CenterActivity.class)
                .getSupportFragmentManager().findFragmentById(R.id.center_fragment);

        // Days: this week, Sunday first.
        assertEquals(label(day(0)) + "\n1000", cell(fragment, 0));
        // The headline value follows the page shown: 1000 for this week.
        assertEquals("1000", fragment.mTvDataContent1.getText().toString());
        // One page back is last week, whose last slot is its Saturday.
        fragment.mVpContainer.setCurrentItem(fragment.mVpContainer.getCurrentItem() - 1);
        assertEquals(label(day(-1)) + "\n2000", cell(fragment, 6));
        assertEquals("2000", fragment.mTvDataContent1.getText().toString());

        // Weeks: the latest seven, this week last.
        fragment.mRlPeriodWeek.performClick();
        assertEquals(label(day(0)) + "-" + label(day(6)) + "\n1000", cell(fragment, 6));
        assertEquals(label(day(-7)) + "-" + label(day(-1)) + "\n2000", cell(fragment, 5));
        assertEquals(label(day(-14)) + "-" + label(day(-8)) + "\n3000", cell(fragment, 4));
        // 6000 is 1000 + 2000 + 3000, the three weeks summed.
        assertEquals("6000", fragment.mTvDataContent1.getText().toString());

        // Months: the latest seven, this month last.
        fragment.mRlPeriodMonth.performClick();
        List<String> cells = new ArrayList<String>();
        for (int slot = 0; slot < 7; slot++) {
            cells.add(cell(fragment, slot));
        }
        // Month cells are matched by text, not slot, since the three days can fall in one, two or
        // three months depending on the run date.
        for (Map.Entry<String, Integer> month : mMonths.entrySet()) {
            assertTrue(cells.contains(month.getKey() + "\n" + month.getValue()));
        }
        assertEquals("6000", fragment.mTvDataContent1.getText().toString());
    }

    @Test
    public void theMainScreensDataCenterTabShowsNewStepsWhenShownAgain() {
        PedometerActivity main = Robolectric.setupActivity(PedometerActivity.class);
        // Tab index 2 opens the data center tab; the steps are stored only after it has been shown
        // once.
        main.switchTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        walk(0, 1000);
        // Leaving the tab and reopening it must show the steps stored while it was not shown.
        main.switchTab(0);
        main.switchTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The tab's fragment is added under its class name as tag.
        CenterFragment fragment = (CenterFragment) main.getSupportFragmentManager().findFragmentByTag(CenterFragment.class.getName());
        assertEquals(label(day(0)) + "\n1000", cell(fragment, 0));
    }

    @Test
    public void theSleepTabShowsTheNightsOfTheLastYear() {
        // Formatting now as a date and parsing it back gives the start of today, so the nights
        // fall on day boundaries.
        long today = DateUtils.getTimestamp(DateUtils.formatDate(System.currentTimeMillis()));
        List<SleepData> nights = new ArrayList<SleepData>();
        // Durations show as hours and minutes: 480 reads 8:00 and 420 reads 7:00.
        nights.add(new SleepData(today, 480));
        nights.add(new SleepData(today - 2 * DAY, 420));
        nights.add(new SleepData(today - 400 * DAY, 300));
        PedometerFileManager.getInstance().saveSleepList(nights);
        CenterFragment fragment = (CenterFragment) Robolectric.setupActivity(CenterActivity.class)
                .getSupportFragmentManager().findFragmentById(R.id.center_fragment);

        fragment.mTabSleep.performClick();
        // The sleep page ends on today in slot 6, so two nights back is slot 4.
        assertEquals(label(Calendar.getInstance()) + "\n8:00", cell(fragment, 6));
        Calendar night = Calendar.getInstance();
        night.add(Calendar.DAY_OF_MONTH, -2);
        assertEquals(label(night) + "\n7:00", cell(fragment, 4));
        assertEquals("8:00", fragment.mTvDataContent1.getText().toString());
    }

    @Test
    public void theSleepTabShowsTheNightsFetchedWhenFirstOpened() throws Exception {
        BackendServer backend = BackendServer.start();
        // Set before the activity opens, so the sleep request reaches this backend.
        NetworkConfig.getInstance(RuntimeEnvironment.getApplication())
                .switchHost(backend.hostContext(RuntimeEnvironment.getApplication()), false);
        Calendar night = Calendar.getInstance();
        night.add(Calendar.DAY_OF_MONTH, -2);
        // Serves the same two nights the stored-sleep test uses: today at 480 and two days back at
        // 420.
        backend.put("/robot/p/get_lately_sleep_data/", "[{\"date\": \"" + CalendarUtils.formatDate(Calendar.getInstance())
                + "\", \"duration\": 480}, {\"date\": \"" + CalendarUtils.formatDate(night) + "\", \"duration\": 420}]");
        CenterFragment fragment = (CenterFragment) Robolectric.setupActivity(CenterActivity.class)
                .getSupportFragmentManager().findFragmentById(R.id.center_fragment);

        fragment.mTabSleep.performClick();
        // The no-data label stays visible until the fetched nights are shown, so the looper is
        // idled every 10 ms until it hides or 10 s pass.
        for (long end = System.currentTimeMillis() + 10000; fragment.mTvNoChartData.getVisibility() == View.VISIBLE
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Stopped before the asserts, so the server stops even when one of them fails.
        backend.stop();
        assertEquals(label(Calendar.getInstance()) + "\n8:00", cell(fragment, 6));
        assertEquals(label(night) + "\n7:00", cell(fragment, 4));
    }
}
