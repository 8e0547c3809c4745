package me.garsavio.base.utils;

/**
 * Build switch for debug behaviour in the models (stack traces, kept sleep files, test entries).
 */
public class ModelUtil {
    public static final boolean DEBUG = false;
    /**
     * The same switch under the name SleepManager reads.
     */
    public static final boolean Debug = DEBUG;
}
