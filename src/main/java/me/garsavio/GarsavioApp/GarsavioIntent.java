/*
 * Collects the action strings that identify broadcasts about login, sharing and step-counter
 * events. A sender and its receivers must use the identical constant.
 */
package me.garsavio.GarsavioApp;

public class GarsavioIntent {
    /**
     * These five are bare names, while the step-counter actions below carry the package name as a
     * prefix; either form works as long as both sides use the same string.
     */
    public static final String WECHAT_AUTH_FAILED_FILTER = "wechat_auth_failed";
    public static final String WECHAT_AUTH_SUCCEED_FILTER = "wechat_auth_succeed";
    public static final String WECHAT_LOGIN_STATE_CHANGE_FILTER = "login_succeed";
    public static final String WECHAT_SHARE_SUCCEED_FILTER = "share_succeed";
    public static final String ACTIVITY_SWITCH_CENTER_FILTER = "activity_switch_center";

    public static final String STEP_COUNTER_SENSOR_STOP_FILTER = "step_counter_sensor_stop_filter";

    public static final String STEP_COUNTER_RUNNING_STATE_CHANGED
            = "me.garsavio.Pedometer.STEP_COUNTER_RUNNING_STATE_CHANGED";
    public static final String PEDOMETER_DATA_SET
            = "me.garsavio.Pedometer.PEDOMETER_DATA_SET";
    public static final String STEP_COUNTER_DATASET_CHANGED
            = "me.garsavio.Pedometer.STEP_COUNTER_DATASET_CHANGED";
    public static final String STEP_COUNTER_STEPS_CHANGED
            = "me.garsavio.Pedometer.STEP_COUNTER_STEPS_CHANGED";
    public static final String STEP_COUNTER_STEPS_VISITED
            = "me.garsavio.Pedometer.STEP_COUNTER_STEPS_VISITED";
}
