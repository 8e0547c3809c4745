package com.pelbedex.sdk.wall;

/**
 * Offer wall settings.
 */
public class OfferConfig {

    /**
     * Sent with every wall request and checked by WallTool.checkConfig.
     */
    public static String publisherId;
}
