/*
 * Keeps granted keys in one static set shared by every manager, whatever store it is given.
 * requestPermissions adds the keys at once and shows nothing, where the SDK opens Samsung Health's
 * permission screen.
 */
package com.samsung.android.sdk.healthdata;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Samsung Health SDK's permission manager. It plays a user who grants every
 * permission asked for; the grants are kept for the process, as Samsung Health keeps them.
 */
public class HealthPermissionManager {

    public enum PermissionType {
        READ, WRITE
    }

    public static class PermissionKey {
        private final String dataType;
        private final PermissionType type;

        public PermissionKey(String dataType, PermissionType type) {
            this.dataType = dataType;
            this.type = type;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PermissionKey && ((PermissionKey) o).dataType.equals(dataType)
                    && ((PermissionKey) o).type == type;
        }

        @Override
        public int hashCode() {
            return dataType.hashCode() * 31 + type.hashCode();
        }
    }

    public static class PermissionResult extends HealthResultHolder.BaseResult {
        private final Map<PermissionKey, Boolean> resultMap;

        PermissionResult(Map<PermissionKey, Boolean> resultMap) {
            this.resultMap = resultMap;
        }

        public Map<PermissionKey, Boolean> getResultMap() {
            return resultMap;
        }
    }

    private static final Set<PermissionKey> granted =
            Collections.synchronizedSet(new HashSet<PermissionKey>());

    public HealthPermissionManager(HealthDataStore store) {
    }

    public Map<PermissionKey, Boolean> isPermissionAcquired(Set<PermissionKey> keys) {
        Map<PermissionKey, Boolean> result = new HashMap<PermissionKey, Boolean>();
        for (PermissionKey key : keys) {
            result.put(key, granted.contains(key));
        }
        return result;
    }

    public HealthResultHolder<PermissionResult> requestPermissions(Set<PermissionKey> keys) {
        granted.addAll(keys);
        return new HealthResultHolder<PermissionResult>(new PermissionResult(isPermissionAcquired(keys)));
    }
}
