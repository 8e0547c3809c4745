package com.samsung.android.sdk;

/**
 * Stand-in for the Samsung SDK's "not supported here" exception; getType tells why.
 */
public class SsdkUnsupportedException extends Exception {

    private final int type;

    public SsdkUnsupportedException(String message, int type) {
        super(message);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
