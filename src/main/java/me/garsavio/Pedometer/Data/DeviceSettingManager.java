/*
 * Keeps device settings in memory and persists each change. The avatar and cover URLs and their
 * reset flags go through SharedPreferenceUtility, while the push switches and the first-install
 * flag go to the "autologin" preferences. The constructor loads every field once, and each setter
 * updates its field before writing it out, so getters answer from memory without re-reading
 * storage. One instance and one WebOperationScheduler are shared through static fields. Nested
 * WebOperation subclasses call the assistant-push and push-info endpoints and turn their JSON
 * replies into small result objects, with a toast-only callback for requests whose success needs
 * no handling.
 */
package me.garsavio.Pedometer.Data;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import me.garsavio.GarsavioDoctor.Image.ImageLoader;
import me.garsavio.GarsavioDoctor.Network.WebOperations.WebGetOperation;
import me.garsavio.GarsavioDoctor.Utility.SharedPreferenceUtility;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.GarsavioDoctor.Utility.DeviceUtility;
import me.garsavio.g7network.G7HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理安装设备相关的shared preference数据项
 *
 */
public class DeviceSettingManager {
    public static final String KEY_D = "d";
    public static final String KEY_N = "n";
    public static final String KEY_S = "s";
    public static final String KEY_L = "l";
    public static final String AUTOLOGIN_PREF = "autologin";

    private static DeviceSettingManager instance = null;
    /**
     * Static, so every DeviceSettingManager shares one scheduler, built lazily by getScheduler
     * with the context of the instance that first asks for it.
     */
    private static WebOperationScheduler scheduler = null;


    private Context context;
    private SharedPreferences preference;


    private String avatarUrl = "";
    private String coverUrl = "";
    private boolean firstInstalled = false;
    private boolean avatarReset = false;
    private boolean coverReset = false;

    private static final String FIRST_INSTALLED_KEY = "first_installed";
    private static final String DOC_PUSH_KEY = "isRevDocPush";
    private static final String NEWS_PUSH_KEY = "isRevNewsPush";
    private static final String SHORT_NEWS_PUSH_KEY = "isRevShortNewsPush";
    private static final String LOCAL_PEDOMETER_PUSH_KEY = "isLocalPedometerPush";
    private static final String ASSISTANT_PUSH_KEY = "isAssistantPush";

    /**
     * These initial values are overwritten by the constructor, which reads each switch from the
     * preferences with its own default.
     */
    private boolean docPush = false;
    private boolean newsPush = false;
    private boolean assistantPush = true;
    private boolean shortNewsPush = false;
    private boolean localPedometerPush = true;

    /**
     * 获取管理对象
     *
     * @param context Context对象
     * @return 管理对象
     */
    public static DeviceSettingManager getInstance(Context context) {
        // Only the first call builds the instance, so the context passed then is kept and later
        // context arguments are ignored.
        if (instance == null) {
            instance = new DeviceSettingManager(context);
        }
        return instance;
    }

    /**
     * @return the scheduler
     */
    private WebOperationScheduler getScheduler() {
        if (scheduler == null) {
            scheduler = new WebOperationScheduler(context);
        }
        return scheduler;
    }

    /**
     * @param avatarUrl the avatarUrl to set
     */
    private void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        //每次修改URL都自动重置为false
        avatarReset = false;
        // The cleared flag and the new URL are both written to SharedPreferenceUtility, where the
        // constructor reads them when an instance is next built. An image load for the new URL is
        // then requested.
        SharedPreferenceUtility.getInstance(context).setAvatarReset(avatarReset);
        SharedPreferenceUtility.getInstance(context).setAvatarUrl(avatarUrl);
        ImageLoader.getInstance(context).loadImage(avatarUrl, -1, -1);

    }

    /**
     * @return the avatarUrl
     */
    public final String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * @param coverUrl the coverUrl to set
     */
    private void setCoverUrl(String coverUrl, int width, int height) {
        this.coverUrl = coverUrl;
        //每次修改URL都自动重置为false
        coverReset = false;
        SharedPreferenceUtility.getInstance(context).setCoverReset(coverReset);
        SharedPreferenceUtility.getInstance(context).setCoverUrl(coverUrl);

        // Unlike the avatar load, the cover load passes the caller's width and height on to
        // ImageLoader.
        ImageLoader.getInstance(context).loadImage(coverUrl, width, height);
    }

    /**
     * @return the coverUrl
     */
    public final String getCoverUrl() {
        return coverUrl;
    }

    /**
     * @param avatarReset the avatarReset to set
     */
    private void setAvatarReset(boolean avatarReset) {
        this.avatarReset = avatarReset;
        SharedPreferenceUtility.getInstance(context).setAvatarReset(avatarReset);
    }

    /**
     * @return the avatarReset
     */
    private boolean isAvatarReset() {
        return avatarReset;
    }

    /**
     * @param coverReset the coverReset to set
     */
    private void setCoverReset(boolean coverReset) {
        this.coverReset = coverReset;
        SharedPreferenceUtility.getInstance(context).setCoverReset(coverReset);
    }

    /**
     * @return the coverReset
     */
    private boolean isCoverReset() {
        return coverReset;
    }

    /**
     * @param docPush the docPush to set
     */
    private void setDocPush(boolean docPush) {
        this.docPush = docPush;
        // commit writes synchronously on the calling thread, so the value is stored when the
        // setter returns; every push and first-install setter follows this pattern.
        preference.edit().putBoolean(DOC_PUSH_KEY, docPush).commit();
    }

    /**
     * @return the docPush
     */
    private boolean isDocPush() {
        return docPush;
    }

    /**
     * @param newsPush the newsPush to set
     */
    private void setNewsPush(boolean newsPush) {
        this.newsPush = newsPush;
        preference.edit().putBoolean(NEWS_PUSH_KEY, newsPush).commit();
    }

    /**
     * @return the newsPush
     */
    private boolean isNewsPush() {
        return newsPush;
    }

    /**
     * @param shortNewsPush the shortNewsPush to set
     */
    private void setShortNewsPush(boolean shortNewsPush) {
        this.shortNewsPush = shortNewsPush;
        preference.edit().putBoolean(SHORT_NEWS_PUSH_KEY, shortNewsPush).commit();
    }

    /**
     * @return the shortNewsPush
     */
    private boolean isShortNewsPush() {
        return shortNewsPush;
    }

    /**
     * @return the firstInstalled
     */
    private boolean isFirstInstalled() {
        return firstInstalled;
    }

    /**
     * @param firstInstalled the firstInstalled to set
     */
    private void setFirstInstalled(boolean firstInstalled) {
        this.firstInstalled = firstInstalled;
        preference.edit().putBoolean(FIRST_INSTALLED_KEY, firstInstalled).commit();
    }

    /**
     * @return the isLocalPedometerPush
     */
    private boolean isLocalPedometerPush() {
        return localPedometerPush;
    }

    /**
     * @param isLocalPedometerPush the isLocalPedometerPush to set
     */
    private void setLocalPedometerPush(boolean isLocalPedometerPush) {
        this.localPedometerPush = isLocalPedometerPush;
        preference.edit().putBoolean(LOCAL_PEDOMETER_PUSH_KEY, isLocalPedometerPush).commit();
    }

    /**
     * @return the isAssistantPush
     */
    public final boolean isAssistantPush() {
        return assistantPush;
    }

    /**
     * @param isAssistantPush the isAssistantPush to set
     */
    public final void setAssistantPush(boolean isAssistantPush) {
        // Changes only the local setting; no request is sent, and the server switch is set through
        // SetAssistantPushOperation.
        this.assistantPush = isAssistantPush;
        preference.edit().putBoolean(ASSISTANT_PUSH_KEY, assistantPush).commit();
    }

    private DeviceSettingManager(Context context) {
        this.context = context;
        preference = context.getSharedPreferences(AUTOLOGIN_PREF, Context.MODE_PRIVATE);
        avatarUrl = SharedPreferenceUtility.getInstance(context).getAvatarUrl();
        coverUrl = SharedPreferenceUtility.getInstance(context).getCoverUrl();
        avatarReset = SharedPreferenceUtility.getInstance(context).isAvatarReset();
        coverReset = SharedPreferenceUtility.getInstance(context).isCoverReset();
        // When a key was never written, doc, news, short-news and assistant push default to the
        // enable_push boolean resource, while first-install and local pedometer push default to
        // true.
        docPush = preference.getBoolean(DOC_PUSH_KEY, context.getResources().getBoolean(R.bool.enable_push));
        newsPush = preference.getBoolean(NEWS_PUSH_KEY, context.getResources().getBoolean(R.bool.enable_push));
        shortNewsPush = preference.getBoolean(SHORT_NEWS_PUSH_KEY, context.getResources().getBoolean(R.bool.enable_push));
        firstInstalled = preference.getBoolean(FIRST_INSTALLED_KEY, true);
        localPedometerPush = preference.getBoolean(LOCAL_PEDOMETER_PUSH_KEY, true);
        assistantPush = preference.getBoolean(ASSISTANT_PUSH_KEY, context.getResources().getBoolean(R.bool.enable_push));
    }

    /**
     * Callback for requests whose reply needs no handling: success is ignored and failure only
     * shows a short toast.
     */
    public static class EmptyWebOperationCallback implements WebOperation.WebOperationCallback {

        private Context context;

        public EmptyWebOperationCallback(Context context) {
            this.context = context;
        }

        @Override
        public void operationExecutedFailed(WebOperation w, Exception e) {
            // A null exception shows the generic network-error string; otherwise the exception's
            // toString text is shown as is.
            if (e == null) {
                Toast.makeText(context, context.getString(R.string.default_network_error), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void operationExecutedSuccess(WebOperation w, WebOperation.WebOperationRequestResult result) {
        }

    }

    /**
     * POSTs the assistant push switch to the server; switchValue is an int sent as its decimal
     * text.
     */
    public static class SetAssistantPushOperation extends WebOperation {

        private int switchValue;

        public SetAssistantPushOperation(int switchValue, WebOperation.WebOperationCallback callback) {
            super(callback);
            this.switchValue = switchValue;
        }

        @Override
        protected final WebOperation.WebOperationRequestResult parseResponse(Context context, String response) {
            // Reuses AssistantPushInfo from the GET operation. optBoolean and optString turn a
            // missing key into false or an empty string rather than an error.
            GetAssistantPushOperation.AssistantPushInfo info = new GetAssistantPushOperation.AssistantPushInfo();
            try {
                JSONObject obj = new JSONObject(response);
                info.success = obj.optBoolean("success");
                info.errMsg = obj.optString("err_msg");
                info.assistantPush = obj.optBoolean("switch");
            } catch (JSONException e) {
                e.printStackTrace();
                info = null;
            }
            return new WebOperation.WebOperationRequestResult(info);
        }

        @Override
        public final String buildUrlQuery() {
            return "/robot/p/switch_push/";
        }

        @Override
        public G7HttpMethod getMethod() {
            return G7HttpMethod.POST;
        }

        @Override
        protected final String[] getPostData() {
            // The array holds the field name "switch" followed by switchValue as text, for example
            // "1" when switchValue is 1.
            return new String[]{"switch", String.valueOf(switchValue)};
        }
    }

    public static class GetAssistantPushOperation extends WebGetOperation {

        /**
         * Private, so only code inside DeviceSettingManager can create this operation.
         */
        private GetAssistantPushOperation(WebOperation.WebOperationCallback callback) {
            super(callback);
        }

        @Override
        protected final WebOperation.WebOperationRequestResult parseResponse(Context context, String response) {
            // Only assistantPush is read, so success stays false and errMsg null in the returned
            // info; a missing switch key reads as false.
            AssistantPushInfo info = new AssistantPushInfo();
            try {
                JSONObject obj = new JSONObject(response);
                info.assistantPush = obj.optBoolean("switch");
            } catch (JSONException e) {
                info = null;
            }

            return new WebOperation.WebOperationRequestResult(info);
        }

        /**
         * Shared by the GET and POST assistant-push operations; only the POST reply fills success
         * and errMsg.
         */
        public static class AssistantPushInfo {

            public boolean success;
            public String errMsg;
            public boolean assistantPush;

            @Override
            public String toString() {
                return "AssistantPushInfo{" +
                        "errMsg='" + errMsg + '\'' +
                        ", success=" + success +
                        ", isAssistantPush=" + assistantPush +
                        '}';
            }
        }

        @Override
        public final String buildUrlQuery() {
            return "/robot/p/switch_status/";
        }
    }

    public static class GetPushInfoOperation extends WebGetOperation {

        private boolean defaultFlag = false;

        /**
         * Private, so only DeviceSettingManager builds it; defaultFlag is sent as the default
         * query parameter.
         */
        private GetPushInfoOperation(boolean defaultFlag, WebOperation.WebOperationCallback callback) {
            super(callback);
            this.defaultFlag = defaultFlag;
        }

        @Override
        public final String buildUrlQuery() {
            // The query carries the device id from DeviceUtility and the flag as text, so
            // defaultFlag true ends the query with "&default=true".
            return String.format("/api/user_push_info/?platform=android&device_id=%s&default=%s", DeviceUtility.getInstance(GarsavioApp.getAppContext()).getDeviceId(), defaultFlag ? "true" : "false");
        }

        @Override
        protected final WebOperation.WebOperationRequestResult parseResponse(Context context, String response) {
            PushInfo info = new PushInfo();
            try {
                JSONObject obj = new JSONObject(response);
                // getBoolean, unlike the optBoolean calls above, throws when doctor_push or
                // news_push is missing or cannot be read as a boolean. A reply lacking either key
                // therefore returns null data, just like malformed JSON.
                info.doctorPush = obj.getBoolean("doctor_push");
                info.newsPush = obj.getBoolean("news_push");
            } catch (JSONException e) {
                info = null;
            }

            return new WebOperation.WebOperationRequestResult(info);
        }


        public static class PushInfo {

            public boolean doctorPush;
            public boolean newsPush;
        }
    }
}
