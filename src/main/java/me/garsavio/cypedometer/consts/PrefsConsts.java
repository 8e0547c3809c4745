package me.garsavio.cypedometer.consts;

/**
 * SharedPreferences中Key的常量类.
 */
public class PrefsConsts {

    /**
     * 电话信息 - DeviceId.
     */
    public static final String phoneInfoDeviceIdPrefs = "me.garsavio.pedometer.PrefsConsts.PHONE_INFO_DEVICE_ID_PREFS";

    /**
     * 电话信息 - IMEI.
     */
    public static final String phoneInfoImeiPrefs = "me.garsavio.pedometer.PrefsConsts.PHONE_INFO_IMEI_PREFS";

    /**
     * 电话信息 - MAC地址.
     */
    public static final String phoneInfoMacAddressPrefs = "me.garsavio.pedometer.PrefsConsts.PHONE_INFO_MAC_ADDRESS_PREFS";

    /**
     * 电话信息 - SecureID.
     */
    public static final String phoneInfoSecureIdPrefs = "me.garsavio.pedometer.PrefsConsts.PHONE_INFO_SECURE_ID_PREFS";

    /**
     * 电话信息 - 安装Id.
     */
    public static final String phoneInfoInstallIdPrefs = "me.garsavio.pedometer.PrefsConsts.PHONE_INFO_INSTALL_ID_PREFS";

    /**
     * 步数数据 - 首次设置SP.
     */
    public static final String firstSetStepDataPrefs = "me.garsavio.pedometer.PrefsConsts.FIRST_SET_STEP_DATA_PREFS";

    /**
     * 通用下载Apk Id prefs.
     */
    public static final String downloadApkIdPrefs = "prefs_consts.download_apk_id_prefs";
}
