/*
 * Keeps records in a static in-process list instead of Samsung Health's store and does each
 * request's work on the calling thread; the Handler passed to the constructor is ignored.
 */
package com.samsung.android.sdk.healthdata;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Samsung Health SDK's data access. It plays Samsung Health's store: inserted
 * records are kept for the process with the properties the store adds (datauuid, create_time,
 * update_time, pkg_name); reads and updates select them by data type, package and filter.
 */
public class HealthDataResolver {

    private static final String TYPE = "data_type";
    /** The columns a read returns: the store's own and those of a step count record. */
    private static final String[] COLUMNS = {"datauuid", "create_time", "update_time", "pkg_name",
            "deviceuuid", "start_time", "end_time", "time_offset", "count", "distance", "calorie",
            "speed"};
    private static final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();

    public enum SortOrder {
        ASC, DESC
    }

    public static class Filter {
        private final String property;
        private final long value;
        private final boolean orGreater;

        private Filter(String property, long value, boolean orGreater) {
            this.property = property;
            this.value = value;
            this.orGreater = orGreater;
        }

        /**
         * Only eq and greaterThanEquals are offered here, and both compare longs; a record whose
         * property is not a Number never matches.
         */
        public static Filter greaterThanEquals(String property, long value) {
            return new Filter(property, value, true);
        }

        public static Filter eq(String property, long value) {
            return new Filter(property, value, false);
        }

        boolean matches(Map<String, Object> record) {
            Object v = record.get(property);
            if (!(v instanceof Number)) {
                return false;
            }
            long n = ((Number) v).longValue();
            return orGreater ? n >= value : n == value;
        }
    }

    public static class ReadRequest {
        private String dataType;
        private String sortProperty;
        private SortOrder sortOrder;
        private String packageName;
        private Filter filter;
        private int offset;
        private int count = Integer.MAX_VALUE;

        public static class Builder {
            private final ReadRequest request = new ReadRequest();

            public Builder setDataType(String dataType) {
                request.dataType = dataType;
                return this;
            }

            public Builder setSort(String property, SortOrder order) {
                request.sortProperty = property;
                request.sortOrder = order;
                return this;
            }

            public Builder setPackageName(String packageName) {
                request.packageName = packageName;
                return this;
            }

            public Builder setFilter(Filter filter) {
                request.filter = filter;
                return this;
            }

            public Builder setResultCount(int offset, int count) {
                request.offset = offset;
                request.count = count;
                return this;
            }

            public ReadRequest build() {
                return request;
            }
        }
    }

    public static class ReadResult extends HealthResultHolder.BaseResult {
        private final Cursor cursor;

        ReadResult(Cursor cursor) {
            this.cursor = cursor;
        }

        public Cursor getResultCursor() {
            return cursor;
        }
    }

    public static class InsertRequest {
        private String dataType;
        private final List<HealthData> data = new ArrayList<HealthData>();

        public static class Builder {
            private final InsertRequest request = new InsertRequest();

            public Builder setDataType(String dataType) {
                request.dataType = dataType;
                return this;
            }

            public InsertRequest build() {
                return request;
            }
        }

        public void addHealthData(HealthData healthData) {
            data.add(healthData);
        }
    }

    public static class UpdateRequest {
        private String dataType;
        private Filter filter;
        private HealthData data;

        public static class Builder {
            private final UpdateRequest request = new UpdateRequest();

            public Builder setDataType(String dataType) {
                request.dataType = dataType;
                return this;
            }

            public Builder setFilter(Filter filter) {
                request.filter = filter;
                return this;
            }

            public Builder setHealthData(HealthData data) {
                request.data = data;
                return this;
            }

            public UpdateRequest build() {
                return request;
            }
        }
    }

    private final String packageName;

    public HealthDataResolver(HealthDataStore store, Handler handler) {
        packageName = store.context.getPackageName();
    }

    public HealthResultHolder<ReadResult> read(ReadRequest request) {
        List<Map<String, Object>> found = select(request.dataType, request.packageName, request.filter);
        if (request.sortProperty != null) {
            final String property = request.sortProperty;
            final int sign = request.sortOrder == SortOrder.DESC ? -1 : 1;
            Collections.sort(found, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return sign * Double.compare(((Number) a.get(property)).doubleValue(),
                            ((Number) b.get(property)).doubleValue());
                }
            });
        }
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        // Skips offset rows and returns at most count rows; for example, offset 1 with count 2
        // over 5 matches gives rows 1 and 2.
        for (int i = request.offset; i < found.size() && i - request.offset < request.count; i++) {
            Object[] row = new Object[COLUMNS.length];
            for (int c = 0; c < COLUMNS.length; c++) {
                row[c] = found.get(i).get(COLUMNS[c]);
            }
            cursor.addRow(row);
        }
        return new HealthResultHolder<ReadResult>(new ReadResult(cursor));
    }

    public HealthResultHolder<HealthResultHolder.BaseResult> insert(InsertRequest request) {
        long now = System.currentTimeMillis();
        synchronized (records) {
            for (HealthData data : request.data) {
                Map<String, Object> record = new HashMap<String, Object>(data.values);
                record.put(TYPE, request.dataType);
                record.put("datauuid", UUID.randomUUID().toString());
                record.put("create_time", now);
                record.put("update_time", now);
                record.put("pkg_name", packageName);
                records.add(record);
            }
        }
        return new HealthResultHolder<HealthResultHolder.BaseResult>(new HealthResultHolder.BaseResult());
    }

    /** As in Samsung Health, an app updates only its own records. */
    public HealthResultHolder<HealthResultHolder.BaseResult> update(UpdateRequest request) {
        long now = System.currentTimeMillis();
        synchronized (records) {
            // Selects by this resolver's own package, so only records inserted from this app
            // change; a null filter updates all of them for the type.
            for (Map<String, Object> record : select(request.dataType, packageName, request.filter)) {
                record.putAll(request.data.values);
                record.put("update_time", now);
            }
        }
        return new HealthResultHolder<HealthResultHolder.BaseResult>(new HealthResultHolder.BaseResult());
    }

    private static List<Map<String, Object>> select(String dataType, String packageName, Filter filter) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        synchronized (records) {
            for (Map<String, Object> record : records) {
                if (record.get(TYPE).equals(dataType)
                        && (packageName == null || packageName.equals(record.get("pkg_name")))
                        && (filter == null || filter.matches(record))) {
                    found.add(record);
                }
            }
        }
        return found;
    }
}
