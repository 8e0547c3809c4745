package com.samsung.android.sdk.shealth.tracker;

/**
 * Stand-in for the Samsung Health SDK's id checks used by TrackerTile (a first-commit copy of the
 * SDK class).
 */
final class Validator {

    /** A tile id: letters, digits and underscores. */
    static boolean isValidId(String id) {
        return id.matches("\\w+");
    }

    /** A tracker id: ids joined by dots, such as a package-style name. */
    static boolean isValidTrackerId(String id) {
        return id.matches("\\w+(\\.\\w+)*");
    }
}
