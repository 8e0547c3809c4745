/*
 * Models a step-history reply parsed from JSON, with per-day StepData records holding a date and a
 * step count. Records are ordered by the inherited timestamp, newest first, once
 * fillTimestampsAndSort has derived each timestamp from its date.
 */
package me.garsavio.Pedometer.Data;

import java.util.ArrayList;
import java.util.Collections;

import me.garsavio.base.utils.DateUtils;
import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

public class StepListData extends JSONableObject {
    @JSONDict(key = "success")
    public boolean success;

    @JSONDict(key = "err_msg")
    public String errMsg;

    @JSONDict(key = "data")
    public ArrayList<StepData> data;

    public static class StepData extends SportData implements Comparable {
        @JSONDict(key = "date")
        public String date;

        // 步数
        @JSONDict(key = "steps")
        public int steps;

        public StepData() {
        }

        private StepData(long timestamp, int steps) {
            this.timestamp = timestamp;
            this.steps = steps;
        }

        /**
         * Same descending rule as the sleep records: the larger timestamp compares as smaller, so
         * it sorts ahead.
         */
        private int compareTimestamps(final StepData o) {
            if (this.timestamp == o.timestamp) {
                return 0;
            } else if (this.timestamp > o.timestamp) {
                return -1;
            } else {
                return 1;
            }
        }

        @Override
        public int compareTo(Object another) {
            final StepData o = (StepData) another;
            return this.compareTimestamps(o);
        }
    }

    /**
     * Timestamps must be filled before sorting because compareTo reads only timestamp. Afterwards
     * the list runs newest first; a null list is left alone.
     */
    private static void fillTimestampsAndSort(ArrayList<StepData> list) {
        if (list == null) {
            return;
        }

        for (int i = 0; i < list.size(); ++i) {
            list.get(i).timestamp = DateUtils.getTimestamp(list.get(i).date);
        }

        Collections.sort(list);
    }

}
