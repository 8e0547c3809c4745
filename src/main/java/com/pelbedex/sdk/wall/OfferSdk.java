package com.pelbedex.sdk.wall;

/**
 * Offer wall entry points for the host app.
 */
public class OfferSdk {

    private static final String offerSdkVersion = "1.0.0";

    /**
     * Points the user earns per unit of an offer's value (CyContent.getOffer).
     */
    public static float RATE = 1f;

    /**
     * Told the points earned when an app installed from the wall is opened.
     */
    public static OfferStatusListener statusListener;

    public interface OfferStatusListener {
        void onTotalOfferResultBack(boolean success, int offer);
    }

    public static final String getOfferSdkVersion() {
        return offerSdkVersion;
    }
}
