/*
 * Turns the day-by-day step history from DateManager into chart rows for a day view, a week view
 * and a month view. init copies the (date, steps) pairs, newest day first, into parallel per-day
 * lists and clears the marker lists. processData then builds day rows (one Sunday-to-Saturday week
 * each), week rows (seven weekly totals each) and month rows (seven monthly totals each). Each row
 * pairs an int[7] of steps with seven label pairs, rows run oldest first, and slots outside the
 * recorded range get computed dates and zero steps. The week pass reads markers the day pass
 * fills, and one shared instance runs init and processData when first requested.
 */
package me.garsavio.Pedometer.center;

import android.util.Pair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import me.garsavio.Pedometer.Manager.DateManager;
import me.garsavio.Pedometer.utils.AppUtils;

public class CenterDataProcess {

  private static final String TAG = "DEBUG-WCL: " + CenterDataProcess.class.getSimpleName();

  /**
   * Created lazily by getInstance; its constructor loads and processes the data once, so later
   * callers see that result until init and processData run again.
   */
  private static CenterDataProcess sInstance;

  private DateManager mDateManager;
  /**
   * Parallel per-day lists filled by init in mData order: dates, steps, day of month, English
   * weekday abbreviation, 1-based month, English month abbreviation and year.
   */
  private ArrayList<Integer> mSteps;
  private ArrayList<String> mDays;
  private ArrayList<Integer> mDayNos;
  private ArrayList<String> mDayWeekdays;
  private ArrayList<Integer> mDayMonthNo;
  private ArrayList<String> mDayMonths;
  private ArrayList<Integer> mDayYearNo;
  /**
   * Slot of the newest recorded day within its Sunday-first week row (0 = Sunday), set while
   * toDayData builds the row holding index 0.
   */
  private int mCurrentNo;

  /**
   * (date, steps) pairs with index 0 the newest day and the last index the oldest, an order every
   * pass below relies on.
   */
  private ArrayList<Pair<String, Integer>> mData;
  /**
   * Day rows label slots with (weekday abbreviation, day of month), week rows with (month
   * abbreviation, day of the week's Sunday), month rows with (year, month number).
   */
  private ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> mDayData;
  private ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> mWeekData;
  private ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> mMonthData;

  /**
   * Axis labels aligned index for index with the matching data rows: "M/D" per day, "M/D-M/D" per
   * week, "year/month" per month. mMonthOfWeekDay holds each day slot's month abbreviation and
   * carries it from the day pass to the week pass.
   */
  private ArrayList<ArrayList<String>> mDayDataMakers;
  private ArrayList<ArrayList<String>> mWeekDataMakers;
  private ArrayList<ArrayList<String>> mMonthDataMakers;
  private ArrayList<ArrayList<String>> mMonthOfWeekDay;



  private int getDayNo(String date) {
    Date d = AppUtils.getDateFromString(date);
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(d);
    return calendar.get(Calendar.DAY_OF_MONTH);
  }

  private int getDayOfWeek(String date) {
    Date d = AppUtils.getDateFromString(date);
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(d);
    return calendar.get(Calendar.DAY_OF_WEEK);
  }

  public static CenterDataProcess getInstance() {
    if (sInstance == null) {
      sInstance = new CenterDataProcess();
    }

    return sInstance;
  }

  private int getMonthNo(String date) {
    Date d = AppUtils.getDateFromString(date);
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(d);
    // Calendar.MONTH is zero-based, so adding one gives 1 for January.
    return calendar.get(Calendar.MONTH) + 1;
  }

  /**
   * With newest-first input the returned positions ascend from the newest Sunday to the oldest.
   */
  private ArrayList<Integer> getSunArray(ArrayList<String> days) {
    // Locale.ENGLISH keeps the abbreviation "Sun", so the equality test below does not depend on
    // the device language.
    SimpleDateFormat format = new SimpleDateFormat("EEE", Locale.ENGLISH);
    ArrayList<Integer> sundays = new ArrayList<>();

    for (int i = 0; i < days.size(); i++) {
      Date d = AppUtils.getDateFromString(days.get(i));
      String day = format.format(d);
      if (day.equals("Sun")) {
        sundays.add(i);
      }
    }

    return sundays;
  }

  private ArrayList<String> getSunString(ArrayList<String> days) {
    SimpleDateFormat format = new SimpleDateFormat("EEE", Locale.ENGLISH);
    ArrayList<String> sundays = new ArrayList<>();

    for (int i = 0; i < days.size(); i++) {
      Date d = AppUtils.getDateFromString(days.get(i));
      String day = format.format(d);
      if (day.equals("Sun")) {
        sundays.add(days.get(i));
      }
    }

    // With no Sunday among the days, falls back to the Sunday of the newest day's week:
    // DAY_OF_WEEK is 1 for Sunday, so a Wednesday (4) goes back 3 days. The result then holds one
    // date.
    if (sundays.size() == 0 && days.size() != 0) {
      int dayOfWeek = getDayOfWeek(days.get(0));

      String day = mDateManager.getBeforeDay(days.get(0), dayOfWeek - 1);
      sundays.add(day);
    }
    return sundays;
  }

  /**
   * Label for a day slot, e.g. ("Tue", "15").
   */
  private Pair<String, String> getWeekWithNo(String date) {
    Date d = AppUtils.getDateFromString(date);
    SimpleDateFormat format = new SimpleDateFormat("EEE", Locale.ENGLISH);
    String week = format.format(d);

    return Pair.create(week, getDayNo(date) + "");
  }

  private String getWeekdayAbbr(String date) {
    Date d = AppUtils.getDateFromString(date);
    SimpleDateFormat format = new SimpleDateFormat("EEE", Locale.ENGLISH);
    return format.format(d);
  }

  private int getYearNo(String date) {
    Date d = AppUtils.getDateFromString(date);
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(d);
    return calendar.get(Calendar.YEAR);
  }

  private String getMonthAbbr(String date) {
    Date d = AppUtils.getDateFromString(date);
    SimpleDateFormat format = new SimpleDateFormat("MMM", Locale.ENGLISH);
    return format.format(d);
  }

  private void printData(ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> data) {
    for (int i = 0; i < data.size(); i++) {
      for (int j = 0; j < 7; j++) {
        new StringBuilder("step = ").append(data.get(i).first[j]);
        new StringBuilder("date1 = ").append(data.get(i).second.get(j).first).append(", date2 = ")
            .append(data.get(i).second.get(j).second);
      }
    }
  }

  /**
   * Rows start at a Sunday index and walk toward index 0, since lower indices are later days, so
   * slot j holds weekday j (0 = Sunday).
   */
  private ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> toDayData(ArrayList<Pair<String, Integer>> data) {
    ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> results = new ArrayList<>();


    ArrayList<String> days = new ArrayList<>();
    ArrayList<Integer> steps = new ArrayList<>();

    // Get data
    for (int i= 0; i < data.size(); i++) {
      days.add(data.get(i).first);
      steps.add(data.get(i).second);
    }

    ArrayList<Integer> indexSunday;
    indexSunday = getSunArray(days);

    // Process step and date
    ArrayList<ArrayList<Pair<String, String>>> datesArray = new ArrayList<>();
    ArrayList<int[]> stepsArray = new ArrayList<>();

    for (int i = 0; i < indexSunday.size(); i++) {
      ArrayList<Pair<String, String>> date = new ArrayList<>();
      ArrayList<String> maker = new ArrayList<>();
      int[] step = new int[7];

      ArrayList<String> monthArray = new ArrayList<>();
      int posSunday = indexSunday.get(i);
      for (int j = 0; j < 7; j++) {
        // An index below zero is a day after the newest record; days.get(0) is shifted by that
        // negative offset to label it, with zero steps. Example: Sunday at index 2 gives indices
        // 2, 1, 0 for Sun to Tue and -1 to -4 for Wed to Sat.
        int index = posSunday - j;
        if (index >= 0) {
          Pair<String, String> temp = getWeekWithNo(days.get(index));
          int m = getMonthNo(days.get(index));
          date.add(temp);
          maker.add(m + "/" + temp.second);
          step[j] = steps.get(index);
          monthArray.add(getMonthAbbr(days.get(index)));
          if (index == 0) {
            mCurrentNo = j;
          }
        } else {
          String d = mDateManager.getBeforeDay(days.get(0), index);
          Pair<String, String> temp = getWeekWithNo(d);
          int m = getMonthNo(d);
          date.add(temp);
          maker.add(m + "/" + temp.second);
          step[j] = 0;
          monthArray.add(getMonthAbbr(d));
        }
      }

      datesArray.add(date);
      stepsArray.add(step);
      mMonthOfWeekDay.add(monthArray);
      mDayDataMakers.add(maker);
    }
    // Days older than the oldest Sunday form a partial week whose Sunday sits seven positions
    // further back. Example: 5 days with the Sunday at index 2 give posSunday 9; slot 0 is 5 days
    // before index 4 (a Friday), and slots 5 and 6 read indices 4 and 3.
    if (indexSunday.size() != 0 && indexSunday.get(indexSunday.size() - 1) < data.size() - 1) {
      ArrayList<Pair<String, String>> date = new ArrayList<>();
      ArrayList<String> maker = new ArrayList<>();
      int[] step = new int[7];

      ArrayList<String> monthArray = new ArrayList<>();
      int posSunday = indexSunday.get(indexSunday.size() - 1) + 7;
      for (int j = 0; j < 7; j++) {
        int index = posSunday - j;
        if (index <= data.size() - 1) {
          Pair<String, String> temp = getWeekWithNo(days.get(index));
          int m = getMonthNo(days.get(index));
          date.add(temp);
          maker.add(m + "/" + temp.second);
          step[j] = steps.get(index);
          monthArray.add(getMonthAbbr(days.get(index)));
        } else {
          String d = mDateManager.getBeforeDay(days.get(data.size() - 1), index - (data.size() - 1));
          Pair<String, String> temp = getWeekWithNo(d);
          int m = getMonthNo(d);
          date.add(temp);
          maker.add(m + "/" + temp.second);
          step[j] = 0;
          monthArray.add(getMonthAbbr(d));
        }
      }

      datesArray.add(date);
      stepsArray.add(step);
      mMonthOfWeekDay.add(monthArray);
      mDayDataMakers.add(maker);
    }

    // No Sunday means all records fall in one week. first and last are the zero-based weekdays of
    // the oldest and newest days; slots between read index last - j, others are shifted from the
    // oldest day. Example: Tue to Thu gives first 2 and last 4, so slots 2 to 4 read indices 2, 1,
    // 0. With no days at all, days.get(-1) throws.
    if (indexSunday.size() == 0) {
      ArrayList<Pair<String, String>> date = new ArrayList<>();
      ArrayList<String> maker = new ArrayList<>();
      int[] step = new int[7];
      ArrayList<String> monthArray = new ArrayList<>();

      int first = getDayOfWeek(days.get(days.size() - 1)) - 1;
      int last = getDayOfWeek(days.get(0)) - 1;
      mCurrentNo = last;

      for (int j = 0; j < 7; j++) {
        if (j < first || j > last) {
          String d = mDateManager.getBeforeDay(days.get(data.size() - 1), first - j);
          Pair<String, String> temp = getWeekWithNo(d);
          int m = getMonthNo(d);
          date.add(temp);
          maker.add(m + "/" + temp.second);
          step[j] = 0;
          monthArray.add(getMonthAbbr(d));
        } else {
          int index = last - j;
          Pair<String, String> temp = getWeekWithNo(days.get(index));
          int m = getMonthNo(days.get(index));
          date.add(temp);
          maker.add(m + "/" + temp.second);
          step[j] = steps.get(index);
          monthArray.add(getMonthAbbr(days.get(index)));
        }
      }

      datesArray.add(date);
      stepsArray.add(step);
      mMonthOfWeekDay.add(monthArray);
      mDayDataMakers.add(maker);
    }

    // Rows were built newest week first, the partial oldest week last; reversing the marker lists
    // and reading the arrays backwards puts all of them oldest first and index-aligned.
    Collections.reverse(mMonthOfWeekDay);
    Collections.reverse(mDayDataMakers);

    for (int i = datesArray.size() - 1; i >= 0; i--) {
      results.add(Pair.create(stepsArray.get(i), datesArray.get(i)));
    }

    return results;
  }

  private ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> toMonthData(ArrayList<Pair<String, Integer>> data) {
    ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> results = new ArrayList<>();

    ArrayList<String> days = new ArrayList<>();
    ArrayList<Integer> steps = new ArrayList<>();

    // Get data
    for (int i= 0; i < data.size(); i++) {
      days.add(data.get(i).first);
      steps.add(data.get(i).second);
    }


    ArrayList<Integer> monthSteps = new ArrayList<>();
    ArrayList<Pair<String, String>> monthDates = new ArrayList<>();

    int month = getMonthNo(days.get(data.size() - 1));
    int monthStep = 0;
    // Walks from the oldest day to the newest, flushing a total whenever the month number changes,
    // so monthSteps and monthDates come out oldest first. Months are compared by number only, not
    // year.
    for (int i = data.size() - 1; i >= 0; i--) {
      int currentMonth = getMonthNo(days.get(i));
      if (month == currentMonth) {
        monthStep += steps.get(i);
      } else {
        monthSteps.add(monthStep);
        // The finished month belongs to the previously visited day
        monthDates.add(Pair.create(getYearNo(days.get(i + 1)) + "", month + ""));
        month = currentMonth;
        monthStep = 0;
        monthStep += steps.get(i);
      }

      // The newest month has no later change to flush it, so it is added on reaching index 0.
      if (i == 0) {
        monthSteps.add(monthStep);
        monthDates.add(Pair.create(getYearNo(days.get(i)) + "", currentMonth + ""));
      }
    }

    ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> temp = new ArrayList<>();
    // Each group takes seven months ending at i, newest in slot 6; groups are built newest first
    // and reversed afterwards. Example: 9 months give groups ending at 8 and at 1, the second
    // padding slots 0 to 4.
    for (int i = monthSteps.size() - 1; i >= 0; i -= 7) {
      int[] step = new int[7];
      ArrayList<Pair<String, String>> monthDate = new ArrayList<>(7);
      for (int j = 0; j < 7; j++) {
        monthDate.add(null);
      }

      for (int j = 6; j >= 0; j--) {
        if (i + j - 6 < 0) {
          Pair<String, String> date = monthDates.get(0);
          int y = Integer.valueOf(date.first);
          // Padding counts back from the oldest month; the offset is never below -6, so one wrap
          // of 12 suffices. Example: oldest March 2020 at offset -4 gives -1, which becomes
          // November 2019.
          int m = Integer.valueOf(date.second) + i + j - 6;
          if (m <= 0) {
            y--;
            m += 12;
          }
          date = Pair.create(y + "", m + "");
          step[j] = 0;
          monthDate.set(j, date);
        } else {
          step[j] = monthSteps.get(i + j - 6);
          monthDate.set(j, monthDates.get(i + j - 6));
        }

      }

      temp.add(Pair.create(step, monthDate));
    }

    for (int i = temp.size() - 1; i >= 0; i--) {
      results.add(temp.get(i));
    }

    // Builds the "year/month" labels for each row in the same order as results.
    for (int i = 0; i < results.size(); i++) {
      ArrayList<Pair<String, String>> date = results.get(i).second;
      ArrayList<String> maker = new ArrayList<>();
      for (int j = 0; j < date.size(); j++) {
        maker.add(date.get(j).first + "/" + date.get(j).second);
      }

      mMonthDataMakers.add(maker);
    }

    return  results;
  }

  /**
   * Collapses each day row into a weekly total and packs totals into rows of seven weeks, laid out
   * like the month rows. It reads mMonthOfWeekDay and mDayDataMakers by row number, so toDayData
   * must have filled them from the same data first.
   */
  private ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> toWeekData(ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> data) {
    ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> results = new ArrayList<>();

    ArrayList<Integer> stepWeek = new ArrayList<>();
    ArrayList<Pair<String, String>> weeks = new ArrayList<>();
    ArrayList<String> makersWeek = new ArrayList<>();

    for (int i = 0; i < data.size(); i++) {
      int[] steps = data.get(i).first;
      ArrayList<Pair<String, String>> dates = data.get(i).second;
      ArrayList<String> dateOfMonthWeek = mMonthOfWeekDay.get(i);
      // Total steps of the week
      int sum = 0;
      for (int j = 0; j < steps.length; j++) {
        sum += steps[j];
      }

      // Date of first day of week
      Pair<String, String> date = Pair.create(dateOfMonthWeek.get(0), dates.get(0).second);
      stepWeek.add(sum);
      weeks.add(date);

      ArrayList<String> dateDayOfWeek = mDayDataMakers.get(i);
      // The week marker spans the Sunday and Saturday day markers, e.g. "3/8-3/14".
      makersWeek.add(dateDayOfWeek.get(0) + "-" + dateDayOfWeek.get(dateDayOfWeek.size() - 1));
    }

    // Newest first, so the last entry is the oldest Sunday, the anchor for padding weeks.
    ArrayList<String> sundays = getSunString(mDays);

    ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> temp = new ArrayList<>();

    for (int i = stepWeek.size() - 1; i >= 0; i -= 7) {
      int[] step = new int[7];
      ArrayList<Pair<String, String>> monthDate = new ArrayList<>(7);
      ArrayList<String> rawDate = new ArrayList<>(7);

      for (int j = 0; j < 7; j++) {
        monthDate.add(null);
        rawDate.add(null);
      }
      for (int j = 6; j >= 0; j--) {
        if (i + j - 6 < 0) {
          String sunDay = sundays.get(sundays.size() - 1);
          Pair<String, String> date;
          // Padding weeks go back from the oldest row's week, which starts on the oldest Sunday
          // unless older days form an unfinished week before it. finalSunDay, six days later, ends
          // that week.
          int oldestRow = sunDay.compareTo(mDays.get(mDays.size() - 1)) <= 0 ? 6 : 7;
          // Slot position p = i + j - 6 is negative here. Example: p = -1 goes back 7 days when
          // oldestRow is 6 and 14 days when it is 7.
          sunDay = mDateManager.getBeforeDay(sunDay, (i + j - oldestRow) * -7);
          String finalSunDay = mDateManager.getBeforeDay(sunDay, -6);
          date = Pair.create(getMonthAbbr(sunDay), getDayNo(sunDay) + "");
          step[j] = 0;
          monthDate.set(j, date);
          rawDate.set(j, getMonthNo(sunDay) + "/" + getDayNo(sunDay) + "-" + getMonthNo(finalSunDay) + "/" + getDayNo(finalSunDay));
        } else {
          step[j] = stepWeek.get(i + j - 6);
          monthDate.set(j, weeks.get(i + j - 6));
          rawDate.set(j, makersWeek.get(i + j - 6));
        }

      }

      temp.add(Pair.create(step, monthDate));
      mWeekDataMakers.add(rawDate);
    }

    for (int i = temp.size() -1 ; i >= 0; i--) {
      results.add(temp.get(i));
    }

    // mWeekDataMakers was filled newest group first, like temp; reversing aligns it with results.
    Collections.reverse(mWeekDataMakers);
    return results;
  }

  /**
   * Refers to the newest day, which sits in the last day row.
   */
  public int getCurrentNo() {
    return mCurrentNo;
  }

  /**
   * Getters hand out the instance's own lists; init and processData assign new lists, so a list
   * fetched earlier keeps its old contents.
   */
  public ArrayList<Pair<String, Integer>> getData() {
    return mData;
  }

  public ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> getDayData() {
    return mDayData;
  }

  public ArrayList<ArrayList<String>> getDayDataMakers() {
    return mDayDataMakers;
  }

  public ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> getMonthData() {
    return mMonthData;
  }

  public ArrayList<ArrayList<String>> getMonthDataMakers() {
    return mMonthDataMakers;
  }

  public ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> getWeekData() {
    return mWeekData;
  }

  public ArrayList<ArrayList<String>> getWeekDataMakers() {
    return mWeekDataMakers;
  }

  /**
   * Must run before each processData: the passes append to the marker lists cleared here, so
   * skipping it would duplicate rows.
   */
  public void init() {
    mData = mDateManager.getDataDates();
    mDays = new ArrayList<>();
    mSteps = new ArrayList<>();
    mMonthOfWeekDay = new ArrayList<>();
    mDayNos = new ArrayList<>();
    mDayWeekdays = new ArrayList<>();
    mDayMonthNo = new ArrayList<>();
    mDayMonths = new ArrayList<>();
    mDayYearNo = new ArrayList<>();
    mDayDataMakers = new ArrayList<>();
    mWeekDataMakers = new ArrayList<>();
    mMonthDataMakers = new ArrayList<>();

    for (int i = 0; i < mData.size(); i++) {
      String date = mData.get(i).first;
      mDays.add(date);
      mSteps.add(mData.get(i).second);
      mDayNos.add(getDayNo(date));
      mDayWeekdays.add(getWeekdayAbbr(date));
      mDayMonthNo.add(getMonthNo(date));
      mDayMonths.add(getMonthAbbr(date));
      mDayYearNo.add(getYearNo(date));
    }
  }

  /**
   * Day and month passes read mData directly; the week pass must follow the day pass, whose rows
   * and markers it reads.
   */
  public void processData() {
    mDayData = toDayData(mData);
    mWeekData = toWeekData(mDayData);
    mMonthData = toMonthData(mData);
  }

  /**
   * Private so getInstance is the only way in; loading and processing run here once.
   */
  private CenterDataProcess() {
    mDateManager = DateManager.getInstance();

    init();
    processData();
  }

}
