/*
 * Models a sleep-history reply parsed from JSON: a success flag, an error message and a list of
 * SleepData records keyed by date. Each record also carries the inherited timestamp, which
 * fillTimestamps derives from its date and which compareTo uses to order records newest first.
 */
package me.garsavio.Pedometer.Data;

import java.util.ArrayList;

import me.garsavio.base.utils.DateUtils;
import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

public class SleepListData extends JSONableObject {
    @JSONDict(key = "success")
    public boolean success;

    @JSONDict(key = "err_msg")
    public String errMsg;

    @JSONDict(key = "data")
    public ArrayList<SleepData> data;

    public static class SleepData extends SportData implements Comparable {
        @JSONDict(key = "date")
        public String date;

        @JSONDict(key = "sleep_time")
        public String sleepTime;

        @JSONDict(key = "awake_time")
        public String awakeTime;

        @JSONDict(key = "duration")
        public int duration;


        public SleepData() {
        }

        public SleepData(long timestamp, int duration) {
            this.timestamp = timestamp;
            this.duration = duration;
        }

        /**
         * Descending order: comparing timestamps 200 and 100 gives -1 for 200, so sorting puts the
         * later record first; equal timestamps give 0.
         */
        private int compareTimestamps(final SleepData o) {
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
            final SleepData o = (SleepData) another;
            return this.compareTimestamps(o);
        }
    }

    /**
     * Sets each record's timestamp from its date string and leaves the list order unchanged; a
     * null list is ignored.
     */
    public static void fillTimestamps(ArrayList<SleepData> list) {
        if (list == null) {
            return;
        }

        for (int i = 0; i < list.size(); ++i) {
            list.get(i).timestamp = DateUtils.getTimestamp(list.get(i).date);
        }
    }
}
