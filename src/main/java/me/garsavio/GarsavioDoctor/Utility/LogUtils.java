package me.garsavio.GarsavioDoctor.Utility;

/**
 * Labels chosen in the step-algorithm test dialog: the kind of motion (0 stable, 1 walk, 2 run,
 * 3 bus) and whether a test run is on.
 */
public class LogUtils {
    public static int sType;
    public static boolean sStarted;
}
