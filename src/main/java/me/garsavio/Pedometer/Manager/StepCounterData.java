/*
 * Keeps a per-day step history that is serialized to JSON through the @JSONDict keys: a
 * date-sorted list of StepCounterDateStep entries plus the highest daily count seen. Almost every
 * accessor first calls ensureToday, which creates the list if needed and, once per new calendar
 * day, inserts an empty entry for today at its sorted position via addDateEntry. Lookups then
 * search that list by date string. setStepAt and getStepRecords work on a per-day list of
 * intermediate readings kept inside each entry.
 */
package me.garsavio.Pedometer.Manager;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

@Deprecated
public class StepCounterData extends JSONableObject {
    @JSONDict(key = "steps")
    protected ArrayList<StepCounterDateStep> steps;

    /**
     * Starts at -1 so that the first count of 0 or more passed to recordSteps replaces it.
     */
    @JSONDict(key = "max_step")
    protected int maxStep = -1;

    private String currentDate = "";

    public static class StepCounterDateStep extends JSONableObject {
        @JSONDict(key = "date")
        protected String date;

        @JSONDict(key = "step")
        protected int step;

        @JSONDict(key = "p")
        public boolean pinned = false;

        /**
         * Per-day series of readings indexed by slot; setStepAt fills gaps with the last known
         * value, so later slots are never below earlier ones when written through it.
         */
        @JSONDict(key = "r")
        public ArrayList<Integer> records = new ArrayList<Integer>();

        public StepCounterDateStep() {

        }

        public StepCounterDateStep(String date, int step) {
            this.date = date;
            this.step = step;
        }

        private void setDate(String date) {
            this.date = date;
        }

        private void setRecords(ArrayList<Integer> records) {
            this.records = records;
        }

        public final String getDate() {
            return date;
        }

        public final int getStep() {
            return step;
        }

        public final void setStep(int step) {
            this.step = step;
        }
    }

    /**
     * Creates the list on first use, so callers never get null, but unlike the other accessors it
     * does not add today's entry.
     */
    public final ArrayList<StepCounterDateStep> getSteps() {
        if (this.steps == null) {
            this.steps = new ArrayList<StepCounterDateStep>();
        }

        return this.steps;
    }

    private int getMaxStep() {
        return this.maxStep;
    }

    private void setMaxStep(int maxStep) {
        this.maxStep = maxStep;
    }

    private int getStepsForDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }

        // Besides adding today's entry, this guarantees steps is non-null before the loop.
        this.ensureToday();

        for (StepCounterDateStep step : this.steps) {
            if (date.equals(step.getDate())) {
                return step.getStep();
            }
        }

        return 0;
    }

    /**
     * Updates every entry whose date matches; if none matches, a new entry is appended at the end
     * of the list rather than placed through addDateEntry.
     */
    private void recordSteps(String date, int step) {
        if (step > this.maxStep) {
            this.maxStep = step;
        }

        this.ensureToday();

        StepCounterDateStep recorded = null;

        for (StepCounterDateStep step2 : this.steps) {
            if (date.equals(step2.getDate())) {
                recorded = step2;
                step2.setStep(step);
            }
        }

        if (recorded == null) {
            recorded = new StepCounterDateStep(date, step);
            this.steps.add(recorded);
        }
    }

    private String getPreviousDate(String date) {
        this.ensureToday();

        // Stops at index 1 because the first entry has no predecessor; for [d1, d2, d3], asking
        // for d2 returns d1, while d1 or an unknown date gives "".
        for (int idx = this.steps.size() - 1; idx > 0; idx--) {
            if (date.equals(this.steps.get(idx).getDate())) {
                return this.steps.get(idx - 1).getDate();
            }
        }

        return "";
    }

    private String getNextDate(String date) {
        this.ensureToday();

        // Stops one short of the end because the last entry has no successor.
        for (int idx = 0; idx < this.steps.size() - 1; idx++) {
            if (date.equals(this.steps.get(idx).getDate())) {
                return this.steps.get(idx + 1).getDate();
            }
        }

        return "";
    }

    /**
     * Among entries dated strictly before the given date, returns the one with the highest step
     * count; ties go to the later date because of >=. Returns null if the date cannot be parsed or
     * no earlier entry exists.
     */
    private Pair<String, Integer> findLastStepBefore(String date) {
        Pair<String, Integer> result = null;

        Calendar cal = CalendarUtils.parseDate(date);
        if (cal == null) {
            return null;
        }

        for (StepCounterDateStep step : this.steps) {
            Calendar calStep = CalendarUtils.parseDate(step.getDate());

            if (calStep == null) {
                continue;
            }

            // The list is kept in ascending date order, so the first entry not earlier than the
            // target ends the scan.
            if (!cal.after(calStep)) {
                break;
            }

            if (result == null || step.getStep() >= result.second) {
                result = new Pair<String, Integer>(step.getDate(), step.getStep());
            }
        }

        return result;
    }

    /**
     * Returns the list size, which indexOfDate, setStepAt and getStepRecords use as their loop
     * bound, so it is re-evaluated on each iteration; after the first call that only costs a date
     * format and string compare.
     */
    private int ensureToday() {
        String today = "";

        if (this.steps == null) {
            this.steps = new ArrayList<StepCounterDateStep>();
        }

        today = CalendarUtils.formatDate(Calendar.getInstance());

        if (this.currentDate.equals(today) == false) {
            this.addDateEntry(today);
        }

        return this.steps.size();
    }

    // Inserts an empty entry for the given date, keeping the list sorted by date.
    private void addDateEntry(String date) {
        boolean added = false;
        int idx = 0;
        int flag = 0;
        Calendar cal = null;

        // Set even when the date is already present, so ensureToday skips this method until the
        // day changes.
        this.currentDate = date;

        if (this.steps.size() == 0) {
            this.steps.add(new StepCounterDateStep(date, 0));
            return;
        }

        idx = this.steps.size() - 1;
        cal = CalendarUtils.parseDate(date);

        // Walks backwards from the newest entry: a positive daysBetween(existing, new) inserts
        // after that entry, zero means the date already exists, anything else moves one entry
        // earlier.
        while (idx >= 0) {
            flag = CalendarUtils.daysBetween(CalendarUtils.parseDate(this.steps.get(idx).getDate()), cal);

            if (flag > 0) {
                idx++;
                if (this.steps.size() == idx) {
                    this.steps.add(new StepCounterDateStep(date, 0));
                } else {
                    this.steps.add(idx, new StepCounterDateStep(date, 0));
                }
                added = true;
                break;
            } else if (flag == 0) {
                break;
            }

            idx--;
        }

        // Reached when every existing entry failed the positive check, so the new date goes to the
        // front.
        if (added == false && idx < 0) {
            this.steps.add(0, new StepCounterDateStep(date, 0));
        }
    }

    private String getDateAt(int index) {
        this.ensureToday();

        return this.steps.get(index).getDate();
    }

    /**
     * Also returns 0 when no entry matches, the same value as a match on the first entry.
     */
    private int indexOfDate(String date) {
        for (int i = 0; i < this.ensureToday(); i++) {
            if (this.steps.get(i).getDate().equals(date)) {
                return i;
            }
        }

        return 0;
    }

    private void setStepAt(String date, int index, int step) {
        ArrayList<Integer> records;
        int previousStep;

        this.ensureToday();

        int recordDateIndex = 0;
        // If the date is absent, recordDateIndex stays 0 and the first entry's records are used.
        for (int i = 0; i < this.ensureToday(); i++) {
            if (this.steps.get(i).getDate().equals(date)) {
                recordDateIndex = i;
                break;
            }
        }
        records = this.steps.get(recordDateIndex).records;

        previousStep = records.size() > 0 ? records.get(records.size() - 1) : 0;

        // Overwriting an existing slot raises later slots to at least the new value; e.g. [100,
        // 200] with slot 0 set to 300 becomes [300, 300].
        if (records.size() > index) {
            records.set(index, step);
            for (int i = index + 1; i < records.size(); i++) {
                records.set(i, Math.max(step, records.get(i)));
            }
        } else {
            // Pads with the last known value up to the slot; e.g. [100, 200] with slot 4 set to
            // 150 becomes [100, 200, 200, 200, 200], and 150 is not written because it is below
            // 200.
            while (records.size() <= index) {
                records.add(previousStep);
            }

            if (step > records.get(index)) {
                records.set(index, step);
            }
        }
    }

    private ArrayList<Integer> getStepRecords(String date) {
        this.ensureToday();

        int recordDateIndex = 0;
        for (int i = 0; i < this.ensureToday(); i++) {
            if (this.steps.get(i).getDate().equals(date)) {
                recordDateIndex = i;
                break;
            }
        }
        return this.steps.get(recordDateIndex).records;
    }
}
