/*
 * Holds string constants used as intent actions and route names; WXEntryActivity sends
 * wechatAuthSucceed, shareSucceed and wechatAuthFailed as local broadcasts. Values mix short bare
 * names with package-qualified ones, so a receiver must register for the exact string its sender
 * uses.
 */
package me.garsavio.base.GarsavioApp;

/**
 * 定义各个页面路由所需的常量
 *
 */
public class   GarsavioIntent {


    //登陆、分享
    public static final String wechatLogin = "wechat_login";
    public static final String wechatLoginOut = "wechat_login_out";
    public static final String loginSucceed = "login_succeed";
    /**
     * WXEntryActivity sends this for every result code except success, including user cancel and
     * denial.
     */
    public static final String wechatAuthFailed = "wechat_auth_failed";
    /**
     * Sent only after a non-empty login code has been stored in preferences.
     */
    public static final String wechatAuthSucceed = "wechat_auth_succeed";
    /**
     * Sent when a share response reports success.
     */
    public static final String shareSucceed = "share_succeed";
    //各个操作
    public static final String showUserProtocolDialog = "me.garsavio.GarsavioIntent.ACTION_SHOW_USER_PROTOCOL_DIALOG";
    public static final String webDoctorBack = "me.garsavio.pedometer.WEB_DOCTOR_BACK";
    public static final String adPage = "me.garsavio.pedometer.AD_PAGE";
    public static final String motionTimeFilter = "me.garsavio.pedometer.set_motion_time_filter";
    //睡眠设置
    public static final String sleepSettingFinished = "me.garsavio.Pedometer.ACTION_SETTING_SLEEP_FINISHED";
    //计步器连接状态改变,连接，断开
    public static final String stepCounterRunningStateChanged = "me.garsavio.Pedometer.STEP_COUNTER_RUNNING_STATE_CHANGED";
    //计步器步数改变
    public static final String stepCounterStepsChanged="me.garsavio.Pedometer.STEP_COUNTER_STEPS_CHANGED";
    //计步器中否已经读取存储的数据
    public static final String pedometerDataSet ="me.garsavio.Pedometer.PEDOMETER_DATA_SET";
    public static final String stepCounterSensorStopFilter="step_counter_sensor_stop_filter";
    //计步器更新
    public static final String stepCounterDatasetChanged ="me.garsavio.Pedometer.STEP_COUNTER_DATASET_CHANGED";
    public static final String stepCounterStepsVisited = "me.garsavio.Pedometer.STEP_COUNTER_STEPS_VISITED";
    public static final String switchPedometerFunction = "activity_switch_pedometer_function";
    public static final String switchCompetition = "activity_switch_competition";
    //跳到运动中心
    public static final String switchCenter = "activity_switch_center";
    //跳到运动助手
    public static final String assistantCenter = "activity_assistant_center";
    //推送
    public static final String centerNotificationFilter = "activity_center_notification_filter";
    public static final String cancelNotification = "me.garsavio.GarsavioIntent.ACTION_CANCEL_NOTIFICATION";
    public static final String showNotification = "me.garsavio.GarsavioIntent.ACTION_SHOW_NOTIFICATION";

    //微信登陆
    public static final String isWeixinLogin = "me.garsavio.GarsavioIntent.action_is_weixin_login";

    //个人信息更改
    public static final String personInfoUpdateFilter = "person_info_update_filter";

    public static final String showCenterFragment = "me.garsavio.Pedometer.ACTION_SHOW_CENTER_FRAGMENT";
    public static final String openWebview = "me.garsavio.Pedometer.ACTION_OPEN_WEBVIEW";
    public static final String home = "me.garsavio.Pedometer.ACTION_HOME";
    /**
     * Its value differs from shareSucceed, so receivers registered for one never get the other.
     */
    public static final String shareSucceedFilter = "me.garsavio.Pedometer.SHARE_SUCCEED_FILTER";
    //更新首页pushview
    public static final String refreshPushView ="me.garsavio.assistant.ACTION_REFRESH_PUSH_VIEW" ;

    /**
     * Sets no state; every field is a static constant, so an instance carries nothing.
     */
    public GarsavioIntent() {
    }

}
