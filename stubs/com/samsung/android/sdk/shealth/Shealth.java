package com.samsung.android.sdk.shealth;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * Stand-in for the Samsung Health SDK's entry point. It plays a device where Samsung Health is
 * installed, so initialize succeeds.
 */
public class Shealth {

    public void initialize(Context context) throws SsdkUnsupportedException {
    }
}
