/*
 * Defines string constants shared by senders and receivers of broadcasts. The *_FILTER values
 * serve as Intent actions / IntentFilter entries, and the *_EXTRA values as extra keys. Sender and
 * receiver must use the same constant, since matching is by exact string.
 */
package me.garsavio.pedometerservice;

/**
 * IntentFilter 和 extra 常量定义类
 */
public class IntentConsts {

    /**
     * Extra keys for switch values carried in intents; their readers decide the value type.
     */
    public static final String SWITCH_SHOW_LOGS_EXTRA = "me.garsavio.pedometer.switch_show_logs_extra";

    public static final String SWITCH_SHOW_NOTIFICATION_EXTRA = "me.garsavio.pedometer.switch_show_notification_extra";

    /**
     * Actions for the midnight alarm and the service keep-alive alarm. These are the actions that
     * alarm intents and their receivers must agree on.
     */
    public static final String MIDNIGHT_ALARM_FILTER = "me.garsavio.pedometer.midnight_alarm_filter";
    public static final String SERVICE_ALIVE_ALARM_FILTER = "me.garsavio.pedometer.service_alive_alarm_filter";

    /**
     * Action for step-counter sensor updates; the extras below it use an "intent_consts." prefix
     * instead of the package prefix, so they must be copied exactly, not rebuilt from the package
     * name.
     */
    public static final String STEP_COUNTER_SENSOR_VALUE_FILTER = "me.garsavio.pedometer.step_counter_sensor_value_filter";
    public static final String CY_STEP_SENSOR_VALUE_EXTRA = "intent_consts.cy_step_sensor_value_extra";
    public static final String TRUE_STEP_SENSOR_VALUE_EXTRA = "intent_consts.true_step_sensor_value_extra";
    public static final String OFFSET_STEP_SENSOR_VALUE_EXTRA = "intent_consts.offset_step_sensor_value_extra";
    public static final String MIDNIGHT_STEP_SENSOR_VALUE_EXTRA = "intent_consts.midnight_step_sensor_value_extra";
    public static final String STORE_STEP_SENSOR_VALUE_EXTRA = "intent_consts.store_step_sensor_value_extra";
    public static final String MOTION_TIME_STEP_SENSOR_EXTRA = "intent_consts.motion_time_step_sensor_extra";
    /**
     * Actions for time-change, system timer and main step page broadcasts; any receiver has to
     * register these exact strings.
     */
    public static final String TIME_CHANGE_FILTER = "me.garsavio.pedometer.time_change_filter";
    public static final String SYSTEM_TIMER_FILTER = "me.garsavio.pedometer.system_timer_filter";
    public static final String MAIN_STEP_PAGE_FILTER = "me.garsavio.pedometer.main_step_page_filter";

    // Accelerate sensor 部分
    public static final String ACCELERATE_SENSOR_VALUE_FILTER = "me.garsavio.pedometer.accelerate_sensor_value_filter";
    /**
     * Extra keys for accelerometer readings, rate, stored step, screen-off rate and timing values
     * sent with the accelerate-sensor action.
     */
    public static final String CY_ACCELERATE_SENSOR_VALUE_EXTRA = "me.garsavio.pedometer.cy_accelerate_sensor_value_extra";
    public static final String CY_ACCELERATE_SENSOR_RATE_EXTRA = "me.garsavio.pedometer.cy_accelerate_sensor_rate_extra";
    public static final String CY_ACCELERATE_SENSOR_STORE_STEP_EXTRA = "me.garsavio.pedometer.cy_accelerate_sensor_store_step_extra";
    public static final String ACCELERATE_SENSOR_SCREEN_OFF_RATE_EXTRA = "me.garsavio.pedometer.accelerate_sensor_screen_off_rate_extra";
    public static final String MOTION_TIME_ACCELERATE_EXTRA = "e.garsavio.pedometer.motion_time_accelerate_extra";
    public static final String SYSTEM_START_TIME_EXTRA = "me.garsavio.pedometer.system_start_time_extra";
    public static final String SYSTEM_ALIVE_TIME_EXTRA = "me.garsavio.pedometer.system_alive_time_extra";
    /**
     * Each of these two actions is paired with the extra that follows it; a receiver for
     * SET_OFFSET_DATA_FILTER reads SCS_OFFSET_DATA_EXTRA, and likewise for motion time.
     */
    public static final String SET_OFFSET_DATA_FILTER = "me.garsavio.pedometer.set_offset_data_filter";
    public static final String SCS_OFFSET_DATA_EXTRA = "me.garsavio.pedometer.scs_offset_data_extra";
    public static final String SET_MOTION_TIME_FILTER = "me.garsavio.pedometer.set_motion_time_filter";
    public static final String SCS_MOTION_TIME_EXTRA = "me.garsavio.pedometer.scs_motion_time_extra";

    /**
     * Action for pushing algorithm parameters; the wake-lock switch extra sits next to it and
     * travels as an extra in intents.
     */
    public static final String ALGORITHM_SET_PARAMETERS_FILTER = "me.garsavio.pedometer.algorithm_set_parameters_filter";
    public static final String SWITCH_WAKE_LOCK_EXTRA = "me.garsavio.pedometer.switch_wake_lock_extra";
}
