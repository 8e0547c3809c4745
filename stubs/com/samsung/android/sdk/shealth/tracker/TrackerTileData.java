package com.samsung.android.sdk.shealth.tracker;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the Samsung Health SDK's tile contents, which TrackerTile (a first-commit copy of
 * the SDK class) fills.
 */
final class TrackerTileData {

    static final class InternalIntent {
        final int type;
        final Intent intent;

        InternalIntent(int type, Intent intent) {
            this.type = type;
            this.intent = intent;
        }
    }

    static final class InternalAction {
        final CharSequence title;
        final InternalIntent intent;

        InternalAction(CharSequence title, InternalIntent intent) {
            this.title = title;
            this.intent = intent;
        }
    }

    int mTemplate;
    String mPackageName;
    String mTrackerId;
    String mTileId;
    String mTitle;
    String mContentValue;
    String mContentUnit;
    String mIconResourceName;
    Date mDate;
    int mContentColor;
    InternalIntent mContentIntent;
    final List<InternalAction> mActionArray = new ArrayList<InternalAction>();

    /** A resource text as plain characters, without its styling spans. */
    static String safeCharSequence(CharSequence text) {
        return text.toString();
    }
}
