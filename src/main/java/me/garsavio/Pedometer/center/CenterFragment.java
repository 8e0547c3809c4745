/*
 * Shows step or sleep history as swipeable pages, each a row of seven labelled values, plus four
 * summary figures for the page in view and a profile panel. onResume reloads CenterDataProcess and
 * the profile, then showRows rebuilds mRows from the chosen source and period. The pager adapter
 * reads mRows directly, and showFigures sums up one row of it. The period tabs, the step and sleep
 * tabs and swiping each feed back into showRows or showFigures. A sleep-fetch listener on
 * SleepManager is set on resume and cleared on pause.
 */
package me.garsavio.Pedometer.center;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Manager.SleepManager;
import me.garsavio.Pedometer.Manager.UserInfoManager;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.Widget.WebImageView;

/**
 * The data center: steps per day (rows Sunday to Saturday), per week and per month in rows of
 * seven, one row per page with the latest last, or the nights' sleep; the four figures below sum
 * up the page shown. The person panel shows the profile when logged in.
 */
public class CenterFragment extends Fragment {

    /**
     * Selects which CenterDataProcess series showRows reads; it is ignored while the sleep tab is
     * on.
     */
    private static final int PERIOD_DAY = 0;
    private static final int PERIOD_WEEK = 1;
    private static final int PERIOD_MONTH = 2;

    RelativeLayout mRlPeriodDay;
    RelativeLayout mRlPeriodWeek;
    RelativeLayout mRlPeriodMonth;
    ImageView mIvSelectedDay;
    ImageView mIvSelectedWeek;
    ImageView mIvSelectedMonth;
    TextView mTvDay;
    TextView mTvWeek;
    TextView mTvMonth;
    ViewPager mVpContainer;
    ImageView mIvPersonGender;
    TextView mTvPersonName;
    ImageView mIvPersonGenderIcon;
    TextView mTvPersonWeight;
    TextView mTvPersonHeight;
    RelativeLayout mRlPersonInfo;
    RelativeLayout mRlLoginInfo;
    RelativeLayout mRlLogoutInfo;
    TextView mNoInfoText;
    TextView mTvNoChartData;
    TextView mTabStep;
    TextView mTabSleep;
    ImageView mIvDataType1;
    TextView mTvDataDesc1;
    TextView mTvDataContent1;
    ImageView mIvDataType2;
    TextView mTvDataDesc2;
    TextView mTvDataContent2;
    ImageView mIvDataType3;
    TextView mTvDataDesc3;
    TextView mTvDataContent3;
    ImageView mIvDataType4;
    TextView mTvDataDesc4;
    TextView mTvDataContent4;
    FrameLayout mFlInfoSetting;
    View mVLine1;
    View mVLine2;
    View mPlaceHolder;
    WebImageView mBanner;
    View mAdLayout;
    ImageView closeImage;

    private Unbinder mUnbinder;
    private int mPeriod = PERIOD_DAY;
    private boolean mShowSleep = false;
    /** The rows shown: seven figures each with their labels, oldest row first. */
    private final List<Pair<int[], List<String>>> mRows = new ArrayList<Pair<int[], List<String>>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_center, container, false);
        // Binding must come before the listeners below, which use the bound views; onDestroyView
        // releases it through mUnbinder.
        mUnbinder = ButterKnife.bind(this, view);
        mRlPeriodDay.setOnClickListener(v -> showPeriod(PERIOD_DAY));
        mRlPeriodWeek.setOnClickListener(v -> showPeriod(PERIOD_WEEK));
        mRlPeriodMonth.setOnClickListener(v -> showPeriod(PERIOD_MONTH));
        mTabStep.setOnClickListener(v -> showSleep(false));
        mTabSleep.setOnClickListener(v -> showSleep(true));
        closeImage.setOnClickListener(v -> mAdLayout.setVisibility(View.GONE));
        // The adapter reads mRows live, so mRows may change only right before notifyDataSetChanged
        // in showRows.
        mVpContainer.setAdapter(new RowAdapter());
        mVpContainer.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each swipe recomputes the four figures from the row now in view.
                showFigures(position);
            }
        });
        return view;
    }

    /**
     * The day's data may have changed while away, so it is read again each time, also when the
     * main screen shows the tab again (it switches tabs by hide/show, which resumes nothing).
     */
    @Override
    public void onResume() {
        super.onResume();
        CenterDataProcess process = CenterDataProcess.getInstance();
        // Rows are rebuilt only after init and processData, so the pages read the freshly
        // processed series.
        process.init();
        process.processData();
        showPerson();
        showRows();
        // This is a single field on SleepManager, so it replaces any earlier listener; a finished
        // fetch redraws only when the sleep tab is showing.
        SleepManager.getInstance().fetchListener = (success, list) -> {
            if (mShowSleep) {
                showRows();
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so no fetch result reaches this fragment while it is paused.
        SleepManager.getInstance().fetchListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Only the showing transition reloads; hiding leaves the listener in place.
            onResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    /**
     * Every tab switch rebuilds all rows and jumps back to the latest page.
     */
    private void showPeriod(int period) {
        mPeriod = period;
        showRows();
    }

    private void showSleep(boolean sleep) {
        mShowSleep = sleep;
        showRows();
    }

    private void showPerson() {
        boolean loggedIn = User.getInstance().isLoggedIn();
        mRlLoginInfo.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        mRlLogoutInfo.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        if (loggedIn) {
            // Any gender other than female gets the male image, used for both the picture and the
            // icon.
            int gender = UserInfoManager.getGender() == UserInfoManager.GENDER_FEMALE
                    ? R.drawable.center_female : R.drawable.center_male;
            mIvPersonGender.setImageResource(gender);
            mIvPersonGenderIcon.setImageResource(gender);
            mTvPersonName.setText(User.getInstance().getNickname());
            mTvPersonWeight.setText(getString(R.string.center_weight, UserInfoManager.getWeight()));
            mTvPersonHeight.setText(getString(R.string.center_height, UserInfoManager.getHeight()));
        }
    }

    private void showRows() {
        mIvSelectedDay.setVisibility(mPeriod == PERIOD_DAY ? View.VISIBLE : View.INVISIBLE);
        mIvSelectedWeek.setVisibility(mPeriod == PERIOD_WEEK ? View.VISIBLE : View.INVISIBLE);
        mIvSelectedMonth.setVisibility(mPeriod == PERIOD_MONTH ? View.VISIBLE : View.INVISIBLE);
        mTvDay.setSelected(mPeriod == PERIOD_DAY);
        mTvWeek.setSelected(mPeriod == PERIOD_WEEK);
        mTvMonth.setSelected(mPeriod == PERIOD_MONTH);
        mTabStep.setSelected(!mShowSleep);
        mTabSleep.setSelected(mShowSleep);

        // Cleared first so each call holds only the current source's rows, never a mix.
        mRows.clear();
        if (mShowSleep) {
            addSleepRows();
        } else {
            CenterDataProcess process = CenterDataProcess.getInstance();
            if (mPeriod == PERIOD_DAY) {
                addStepRows(process.getDayData(), process.getDayDataMakers());
            } else if (mPeriod == PERIOD_WEEK) {
                addStepRows(process.getWeekData(), process.getWeekDataMakers());
            } else {
                addStepRows(process.getMonthData(), process.getMonthDataMakers());
            }
        }
        // With no rows, the no-data text shows and the pager is empty.
        mTvNoChartData.setVisibility(mRows.isEmpty() ? View.VISIBLE : View.GONE);
        mVpContainer.getAdapter().notifyDataSetChanged();
        // Moves to the last row, the latest one, without animation.
        mVpContainer.setCurrentItem(mRows.size() - 1, false);
        // The empty case passes -1, which showFigures treats as a row of seven zeros, so every
        // figure reads 0.
        showFigures(mRows.size() - 1);
    }

    private void addStepRows(ArrayList<Pair<int[], ArrayList<Pair<String, String>>>> data,
                             ArrayList<ArrayList<String>> labels) {
        // Row i pairs data i with labels i; labels must hold at least as many entries as data, or
        // get throws.
        for (int i = 0; i < data.size(); i++) {
            mRows.add(Pair.<int[], List<String>>create(data.get(i).first, labels.get(i)));
        }
    }

    /**
     * Nights up to today in rows of seven, the last row ending today.
     */
    private void addSleepRows() {
        ArrayList<Pair<String, Integer>> history = SleepManager.getSleepHistory();
        // Walks back from the newest night in steps of seven. With 10 nights, end is 10 and then
        // 3, giving indices 3–9 and then -4–2; the four negative slots become blank labels and 0
        // minutes. An empty history adds no rows.
        for (int end = history.size(); end > 0; end -= 7) {
            int[] minutes = new int[7];
            List<String> labels = new ArrayList<String>();
            for (int j = 0; j < 7; j++) {
                int index = end - 7 + j;
                String date = index < 0 ? null : history.get(index).first;
                // The label joins the characters at positions 5–6 and from 8 on with a slash, each
                // parsed as an integer to drop leading zeros; a non-numeric part throws
                // NumberFormatException.
                labels.add(date == null ? "" : Integer.parseInt(date.substring(5, 7)) + "/" + Integer.parseInt(date.substring(8)));
                minutes[j] = index < 0 ? 0 : history.get(index).second;
            }
            // Inserted at the front because rows are built newest first, which keeps mRows oldest
            // first.
            mRows.add(0, Pair.create(minutes, labels));
        }
    }

    private void showFigures(int position) {
        int[] values = position < 0 ? new int[7] : mRows.get(position).first;
        int total = 0;
        int count = 0;
        int max = 0;
        for (int value : values) {
            total += value;
            // Only positive values count, so the average skips empty days: {0, 4000, 6000, 0, 0,
            // 0, 0} gives total 10000, count 2, average 5000, max 6000.
            count += value > 0 ? 1 : 0;
            max = Math.max(max, value);
        }
        // Guarded against division by zero; integer division truncates the average.
        int average = count == 0 ? 0 : total / count;
        if (mShowSleep) {
            showFigure(mTvDataDesc1, mTvDataContent1, R.string.center_sleep_last,
                    duration(SleepManager.getInstance().getTodaySleepCount()));
            showFigure(mTvDataDesc2, mTvDataContent2, R.string.center_sleep_average, duration(average));
            showFigure(mTvDataDesc3, mTvDataContent3, R.string.center_sleep_longest, duration(max));
            // Nights counts the slots with more than zero minutes.
            showFigure(mTvDataDesc4, mTvDataContent4, R.string.center_sleep_nights, String.valueOf(count));
        } else {
            showFigure(mTvDataDesc1, mTvDataContent1, R.string.center_step_total, String.valueOf(total));
            showFigure(mTvDataDesc2, mTvDataContent2, R.string.center_step_average, String.valueOf(average));
            showFigure(mTvDataDesc3, mTvDataContent3, R.string.center_step_distance,
                    String.valueOf(UserInfoManager.calcDistance(total)));
            showFigure(mTvDataDesc4, mTvDataContent4, R.string.center_step_calories,
                    String.valueOf(UserInfoManager.calcCalories(total)));
        }
    }

    private static void showFigure(TextView desc, TextView content, int name, String value) {
        desc.setText(name);
        content.setText(value);
    }

    private String duration(int minutes) {
        // Splits minutes into hours and remainder: 125 passes 2 and 5 to the format.
        return getString(R.string.center_sleep_duration, minutes / 60, minutes % 60);
    }

    /**
     * One page per row: seven cells, each its label over its figure.
     */
    private class RowAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object that instantiateItem returns.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so the pages
            // follow the rebuilt mRows and the current tab.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout page = new LinearLayout(container.getContext());
            Pair<int[], List<String>> row = mRows.get(position);
            for (int j = 0; j < 7; j++) {
                TextView cell = new TextView(container.getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setTextColor(getResources().getColor(R.color.center_text));
                cell.setText(row.second.get(j) + "\n"
                        + (mShowSleep ? duration(row.first[j]) : String.valueOf(row.first[j])));
                // Zero width with weight 1 splits the page into seven equal cells.
                page.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
