package me.garsavio.Pedometer.consts;

/**
 * Constants shared by pages.
 */
public class OtherConsts {

    /**
     * The page a login or the archives were asked for from.
     */
    public enum LoginPosition {
        COUNTER_PAGE
    }
}
