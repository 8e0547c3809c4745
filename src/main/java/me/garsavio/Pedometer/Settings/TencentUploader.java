/*
 * Keeps a QQ (Tencent SDK) login for the pedometer and posts today's steps, distance, duration and
 * calories to a QQ health endpoint. Credentials live in preferences as two sets of three keys: a
 * current set that restoreSession loads into the SDK object and saveCurrentSession writes back
 * from it, and a backup set that saveLoginBundle fills from an incoming login bundle and
 * restoreBackupSession promotes to current. autoSync uploads when the health-center switch is on
 * and the stored session loads. checkBinding compares the two sets to pick a binding, exchange or
 * re-auth prompt, and each successful login saves the session and uploads at once.
 */
package me.garsavio.Pedometer.Settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import me.garsavio.GarsavioDoctor.Dialog.AlertDialogFragment;
import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.G7Annotation.Activities.G7SupportActivity;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.Manager.UserInfoManager;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;
import me.garsavio.g7network.G7HttpMethod;

public class TencentUploader {

    private static final String LOG_TAG = "DEBUG-WCL: " + TencentUploader.class.getSimpleName();

    /**
     * Boolean preference for the health-center switch, default false: saveCurrentSession turns it
     * on, while logout and a failed autoSync turn it off.
     */
    public static final String HEALTH_CENTER_KEY = "health_center";

    /**
     * Current credential keys; the expiry is kept as an absolute epoch time in milliseconds,
     * written as a string, not as a remaining duration.
     */
    private static final String OPEN_ID_KEY = "tencent_open_id";
    private static final String ACCESS_TOKEN_KEY = "tencent_access_token";
    private static final String EXPIRE_IN_KEY = "tencent_expire_in";

    /**
     * Backup credential keys with the same layout, holding a login handed in through
     * saveLoginBundle until checkBinding or a dialog button promotes or drops it.
     */
    private static final String OPEN_ID_BACKUP_KEY = "tencent_open_id_backup";
    private static final String ACCESS_TOKEN_BACKUP_KEY = "tencent_access_token_backup";
    private static final String EXPIRE_IN_BACKUP_KEY = "tencent_expire_in_backup";

    // QQ 登录的授权返回信息的 key
    private static final String BUNDLE_OPEN_ID_KEY = "openid";
    private static final String BUNDLE_ACCESS_TOKEN_KEY = "accesstoken";
    private static final String BUNDLE_EXPIRE_TIME_KEY = "accesstokenexpiretime";


    private Tencent tencent;

    /**
     * login and startLogin cast this to Activity and the dialog code casts it to
     * G7SupportActivity; checkBinding checks only the latter.
     */
    Context activity;

    /**
     * Application context used for every preference read and write and for the report URL string.
     */
    private Context appContext;

    /**
     * The SDK object is built from the activity's application context. Preferences go through the
     * GarsavioApp context.
     */
    public TencentUploader(Context activity) {
        this.activity = activity;
        appContext = GarsavioApp.getAppContext();
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.activity.getApplicationContext());
    }

    /**
     * 自动同步，包括检查登录情况，上传新的步数
     */
    public final void autoSync() {
        if (isHealthCenterEnabled()) {
            // restoreSession runs first, so tencent.isSessionValid() is consulted only once stored credentials
            // have been loaded. Either failing turns the switch off, so a later autoSync skips
            // uploading.
            if (restoreSession() && tencent.isSessionValid()) {
                uploadSteps();
            } else {
                // 如果自动登录失败，直接关闭开关
                setHealthCenterEnabled(false);
            }
        }
    }

    /**
     * 首次绑定、帐号切换、发现登录过期时，检查绑定情况，按需弹出对应窗口
     */
    public final void checkBinding() {
        // Dialogs and re-auth need a G7SupportActivity, so any other context makes this call a
        // no-op.
        if (activity instanceof G7SupportActivity) {

            // Loads the stored current credentials into the SDK; true only means all three
            // preference values were non-empty, not that the token is still live.
            boolean sessionValid = restoreSession();

            String backupId = PreferenceUtils.get(appContext, OPEN_ID_BACKUP_KEY, "");
            // A backup exists only after saveLoginBundle; its presence decides between the binding
            // or exchange prompts and the plain re-auth check below.
            if (!TextUtils.isEmpty(backupId)) {
                // 第一次连上QQ时，弹出内容不同的窗口
                if (!sessionValid) {
                    ((G7SupportActivity) activity).dismissDialogFragment("binding");
                    ((G7SupportActivity) activity).showDialogFragment(createBindingDialog(), "binding");
                    return;
                }
                // 当前 openId 与备份 openId 不同，提示是否切换帐号，根据用户选择再登录
                String openId = PreferenceUtils.get(appContext, OPEN_ID_KEY, "");
                if (!openId.equals(backupId)) {
                    ((G7SupportActivity) activity).dismissDialogFragment("exchange");
                    ((G7SupportActivity) activity).showDialogFragment(createExchangeDialog(), "exchange");
                    return;
                }
                // 当前 openId 与备份 openId 相同，直接删除备份信息
                clearBackupSession();
                return;
            }

            // 本地授权信息有效，但 SDK 会话无效时，重新授权
            if (sessionValid && !tencent.isSessionValid()) {
                // On success the inherited onComplete saves and uploads; only an error or cancel
                // falls back to the expire dialog.
                startLogin();
                return;
            }
        }

    }

    /**
     * Shown after a failed or cancelled re-auth: a which of 0 starts a fresh login, and any other
     * value logs out, which clears the current credentials and turns the switch off but leaves any
     * backup in place.
     */
    private AlertDialogFragment createExpireDialog() {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setMessage(activity.getString(R.string.health_center_expire_dialog));
        dialog.setButtons(activity.getString(R.string.switch_on), activity.getString(R.string.cancel));
        dialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    login(null);
                } else {
                    logout();
                }
            }
        });

        return dialog;
    }

    /**
     * 第一次连上QQ时的确认框
     */
    private AlertDialogFragment createBindingDialog() {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setMessage(activity.getString(R.string.health_center_binding_dialog));
        dialog.setButtons(activity.getString(R.string.qq_login), activity.getString(R.string.cancel));
        dialog.setOnButtonClickListener(createDialogClickListener());
        return dialog;
    }

    /**
     * 切换帐号时的确认框
     */
    private AlertDialogFragment createExchangeDialog() {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setMessage(activity.getString(R.string.health_center_exchange_dialog));
        dialog.setButtons(activity.getString(R.string.exchange), activity.getString(R.string.cancel));
        dialog.setOnButtonClickListener(createDialogClickListener());
        return dialog;
    }

    private DialogInterface.OnClickListener createDialogClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // 先恢复备份的授权信息，再重新登录
                    restoreBackupSession();
                    login(null);
                } else {
                    // Declining drops the backup, so the next checkBinding goes straight to the
                    // re-auth check; the current credentials stay as they are.
                    clearBackupSession();
                    ToastHelper.getInstance().showToast("数据同步失败");
                }
            }
        };
    }

    private boolean isSessionValid() {
        return tencent.isSessionValid();
    }

    private boolean isHealthCenterEnabled() {
        return PreferenceUtils.get(appContext, HEALTH_CENTER_KEY, false);
    }

    private void setHealthCenterEnabled(boolean enabled) {
        PreferenceUtils.set(appContext, HEALTH_CENTER_KEY, enabled);
    }

    /**
     * Clears the SDK's in-memory session, then opens the QQ login with scope "all". On completion
     * BaseUiListener saves the session, uploads, and calls listener when it is non-null.
     */
    public final void login(TencentUploader.LoginSuccessListener listener) {
        tencent.logout();
        tencent.login((Activity) activity, "all", new BaseUiListener(listener));
    }

    public interface LoginSuccessListener {
        void loginSuccess();
    }

    private void startLogin() {
        // reAuth with scope "all" and no success listener; error and cancel both replace any
        // "expire" dialog with a new one instead of showing the failure toast.
        tencent.reAuth((Activity) activity, "all", new BaseUiListener(null) {
            @Override
            public void onError(UiError uiError) {
                ((G7SupportActivity) activity).dismissDialogFragment("expire");
                ((G7SupportActivity) activity).showDialogFragment(createExpireDialog(), "expire");
            }

            @Override
            public void onCancel() {
                ((G7SupportActivity) activity).dismissDialogFragment("expire");
                ((G7SupportActivity) activity).showDialogFragment(createExpireDialog(), "expire");
            }
        });
    }

    /**
     * Copies the current keys into the SDK and turns the stored absolute expiry into seconds
     * remaining, passed as a string. Example: an expiry 7,200,000 ms after now gives "7200", and a
     * past expiry gives a negative count. Returns false without touching the SDK when any of the
     * three values is empty; a non-numeric expiry throws NumberFormatException.
     */
    private boolean restoreSession() {
        String openId = PreferenceUtils.get(appContext, OPEN_ID_KEY, "");
        String accessToken = PreferenceUtils.get(appContext, ACCESS_TOKEN_KEY, "");
        String expireTime = PreferenceUtils.get(appContext, EXPIRE_IN_KEY, "");

        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expireTime)) {
            tencent.setOpenId(openId);
            long seconds = (Long.parseLong(expireTime) - System.currentTimeMillis()) / 1000;
            tencent.setAccessToken(accessToken, String.valueOf(seconds));
            return true;
        }
        return false;
    }

    /**
     * Removes only the current keys; the backup keys survive and can still be promoted through the
     * binding dialog.
     */
    public final void logout() {
        setHealthCenterEnabled(false);
        tencent.logout();

        PreferenceUtils.remove(appContext, OPEN_ID_KEY);
        PreferenceUtils.remove(appContext, ACCESS_TOKEN_KEY);
        PreferenceUtils.remove(appContext, EXPIRE_IN_KEY);
    }

    /**
     * Turns the switch on and writes the SDK's openId, token and absolute expiry to the current
     * keys in one call; it runs on login completion and from restoreBackupSession.
     */
    final void saveCurrentSession() {
        setHealthCenterEnabled(true);
        // The SDK value is multiplied by 1000 and added to now, so an expires-in of 7200 stores
        // now + 7,200,000 ms, the form restoreSession reads back.
        long expireTime = System.currentTimeMillis() + tencent.getExpiresIn() * 1000L;
        PreferenceUtils.set(appContext,
                OPEN_ID_KEY, tencent.getOpenId(),
                ACCESS_TOKEN_KEY, tencent.getAccessToken(),
                EXPIRE_IN_KEY, String.valueOf(expireTime)
        );
    }

    private boolean isOpenIdMatchingBackup() {
        String openId = PreferenceUtils.get(appContext, OPEN_ID_KEY, "");
        String backupId = PreferenceUtils.get(appContext, OPEN_ID_BACKUP_KEY, "");

        return openId.equals(backupId);
    }

    /**
     * Loads the backup into the SDK the same way restoreSession does. saveCurrentSession then
     * copies it from the SDK into the current keys and clearBackupSession deletes it, so after a
     * true result only the current set holds this login. Returns false with no changes when any
     * backup value is empty.
     */
    private boolean restoreBackupSession() {
        String openId = PreferenceUtils.get(appContext, OPEN_ID_BACKUP_KEY, "");
        String accessToken = PreferenceUtils.get(appContext, ACCESS_TOKEN_BACKUP_KEY, "");
        String expireTime = PreferenceUtils.get(appContext, EXPIRE_IN_BACKUP_KEY, "");

        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expireTime)) {
            tencent.setOpenId(openId);
            long seconds = (Long.parseLong(expireTime) - System.currentTimeMillis()) / 1000;
            tencent.setAccessToken(accessToken, String.valueOf(seconds));

            saveCurrentSession();
            clearBackupSession();

            return true;
        }

        return false;
    }

    private boolean hasBackupSession() {
        String backupId = PreferenceUtils.get(appContext, OPEN_ID_BACKUP_KEY, "");
        return !TextUtils.isEmpty(backupId);
    }

    public final void clearBackupSession() {
        PreferenceUtils.remove(appContext, OPEN_ID_BACKUP_KEY);
        PreferenceUtils.remove(appContext, ACCESS_TOKEN_BACKUP_KEY);
        PreferenceUtils.remove(appContext, EXPIRE_IN_BACKUP_KEY);
    }

    /**
     * Unlike the stored sets, the bundle's expiry is read as seconds from now, so "7200" stores
     * now + 7,200,000 ms. Only key presence is checked, so a missing string or a non-number under
     * that key throws from Long.parseLong. Returns false without writing when the bundle is null
     * or any key is absent.
     */
    public final boolean saveLoginBundle(Bundle bundle) {
        // 将传入的授权信息保存为备份
        if (bundle != null && bundle.containsKey(BUNDLE_OPEN_ID_KEY) &&
                bundle.containsKey(BUNDLE_ACCESS_TOKEN_KEY) &&
                bundle.containsKey(BUNDLE_EXPIRE_TIME_KEY)) {
            String openId = bundle.getString(BUNDLE_OPEN_ID_KEY);
            String accessToken = bundle.getString(BUNDLE_ACCESS_TOKEN_KEY);
            long expireTime = Long.parseLong(bundle.getString(BUNDLE_EXPIRE_TIME_KEY)) * 1000 + System.currentTimeMillis();
            PreferenceUtils.set(appContext,
                    OPEN_ID_BACKUP_KEY, openId,
                    ACCESS_TOKEN_BACKUP_KEY, accessToken,
                    EXPIRE_IN_BACKUP_KEY, String.valueOf(expireTime));
            return true;
        }

        return false;
    }

    /**
     * Builds a form from the SDK's token, app id and openId plus today's counters, then posts it
     * through a new WebOperationScheduler on the application context; the reply maps to Result.
     */
    public final void uploadSteps() {
        StepCounterManager stepper = StepCounterManager.getInstance();
        int stepCount = stepper.getTodaySteps();
        int calories = UserInfoManager.calcCalories(stepCount);
        // Per-step distance grows linearly with height and has a floor of 0.2. Example: a height
        // of 180 gives (180 - 155.911) / 26.2 ≈ 0.919, so 10000 steps become 9194 after the int
        // cast; a height of 160 gives ≈ 0.156, raised to 0.2, so 2000.
        float distance_rate = (UserInfoManager.getHeight() - 155.911f) / 26.2f;
        if (distance_rate < 0.2f) {
            distance_rate = 0.2f;
        }
        int distance = (int) (distance_rate * stepCount);

        // Names and values alternate; "time" is epoch seconds and "duration" is getTodayMotionTime
        // divided by 1000.
        String[] params = new String[] {
                "access_token", tencent.getAccessToken(),
                "oauth_consumer_key", tencent.getAppId(),
                "openid", tencent.getOpenId(),
                "pf", "qzone",
                "time", String.valueOf(System.currentTimeMillis() / 1000),
                "distance", String.valueOf(distance),
                "steps", String.valueOf(stepCount),
                "duration", String.valueOf(stepper.getTodayMotionTime() / 1000),
                "calories", String.valueOf(calories)
        };
        // The QQ health report endpoint is a setting (R.string.qq_report_steps_url).
        final String reportUrl = appContext.getString(R.string.qq_report_steps_url);
        // getUrl is overridden to return the same reportUrl that is given to the constructor.
        SimpleOperation operation = new SimpleOperation(reportUrl, Result.class, params, G7HttpMethod.POST, null) {
            @Override
            protected String getUrl() {
                return reportUrl;
            }
        };
        WebOperationScheduler scheduler = new WebOperationScheduler(activity.getApplicationContext());
        scheduler.sendOperation(operation);
    }

    /**
     * Shared login callback. onComplete does not read response; saveCurrentSession takes the new
     * openId, token and expiry from the SDK object instead.
     */
    private class BaseUiListener implements IUiListener {

        private TencentUploader.LoginSuccessListener listener;

        public BaseUiListener(LoginSuccessListener listener) {
            this.listener = listener;
        }

        @Override
        public void onComplete(Object response) {
            saveCurrentSession();
            uploadSteps();
            ToastHelper.getInstance().showToast("数据同步成功");
            if (null != listener) {
                listener.loginSuccess();
            }
        }

        @Override
        public void onError(UiError uiError) {
            ToastHelper.getInstance().showToast("数据同步失败");
        }

        @Override
        public void onCancel() {
            // 用户取消登录，不做处理
        }
    }

    /**
     * Reply body of the step report: JSON "ret" maps to statusCode and "msg" to message.
     */
    public static class Result extends JSONableObject {
        @JSONDict(key = "ret")
        public int statusCode;
        @JSONDict(key = "msg")
        public String message;
    }
}
