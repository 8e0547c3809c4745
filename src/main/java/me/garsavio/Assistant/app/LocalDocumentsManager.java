/*
 * Keeps two pieces of state in the private "assistant" SharedPreferences file: the time of the
 * last successful local-documents upload, and a JSON blob of local topics.
 * uploadLocalDocumentsIfDue returns early while less than 24 hours have passed since the stored
 * time. Otherwise it queues a GetLocalDocumentsOperation and records the new time only when the
 * result reports success. saveLocalTopic and loadLocalTopic are static and do not use the
 * singleton; the loader reads back what the saver wrote and extracts the titles for one menu.
 */
package me.garsavio.Assistant.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import me.garsavio.Assistant.data.LocalDocumentsDetail;
import me.garsavio.Assistant.data.TalkContentDetail;
import me.garsavio.Assistant.data.TalkDetail;
import me.garsavio.Assistant.operation.GetLocalDocumentsOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每隔24小时上传一下本地文库
 *
 */
public class LocalDocumentsManager {

    private static LocalDocumentsManager instance;

    /**
     * Created on the first call and reused after that.
     */
    public static LocalDocumentsManager getInstance() {
        if (instance == null) {
            instance = new LocalDocumentsManager();
        }
        return instance;
    }

    private final static String LAST_UPLOAD_TIME_KEY = "upload_local_documents_time";
    private static final String TAG = "LocalDocumentsManager";

    public final void uploadLocalDocumentsIfDue(final Context context) {

        final SharedPreferences prefs = context.getSharedPreferences(
                "assistant", 0);
        // A missing key yields 0, so the first call with no stored time passes the 24-hour check.
        long lastUploadTime = prefs.getLong(LAST_UPLOAD_TIME_KEY, 0);
        if (System.currentTimeMillis() - lastUploadTime < 24 * 3600 * 1000) {
            return;
        }

        final GetLocalDocumentsOperation operation =
            new GetLocalDocumentsOperation(new WebOperation.WebOperationCallback() {

                @Override
                public final void onCompleted(final WebOperation operation,
                        final WebOperation.WebOperationRequestResult result) {
                    // Empty or missing data, an unsuccessful result and onFailed all leave the
                    // stored time unchanged, so the next call tries the upload again.
                    if (result == null || result.getData() == null || result.getData().toString().length() == 0) {
                        return;
                    }
                    final LocalDocumentsDetail detail =
                        (LocalDocumentsDetail) result.getData();
                    if (detail.isSuccess) {
                        new StringBuilder().append("detail.isSuccess--->").append(detail.isSuccess);
                        // 上传成功，保存当前时间
                        prefs.edit().putLong(LAST_UPLOAD_TIME_KEY, System.currentTimeMillis()).commit();
                    }
                }

                @Override
                public final void onFailed(final WebOperation operation,
                        final Exception error) {
                }
            });

        WebOperationScheduler operationScheduler = new WebOperationScheduler(context);
        operationScheduler.sendOperation(operation);
    }

    // local topic
    public static void saveLocalTopic(Context context, JSONObject obj) throws JSONException {
        SharedPreferences preferences = context.getSharedPreferences("assistant", Context.MODE_PRIVATE);
        // The whole object is stored as one string under "local_topic"; loadLocalTopic expects
        // this object to hold its own "local_topic" member that maps menu names to arrays.
        preferences.edit().putString("local_topic", obj.toString()).commit();
    }

    public static String[] loadLocalTopic(Context context, String menu) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("assistant", Context.MODE_PRIVATE);
            String value = preferences.getString("local_topic", "");
            String[] titles = null;
            if (!TextUtils.isEmpty(value)) {
                JSONObject obj = new JSONObject(value);
                if (obj.has("local_topic")) {
                    JSONObject array = obj.getJSONObject("local_topic");
                    if (array.has(menu)) {
                        JSONArray arr = array.getJSONArray(menu);
                        // Only the first array element is read; on an empty array get(0) throws
                        // JSONException, which ends in a null return.
                        if (arr != null && arr.get(0) != null) {
                            TalkDetail entity = new TalkDetail().fromJSONObject((JSONObject) arr.get(0));
                            titles = new String[entity.getContents().size()];
                            for (int i=0; i<entity.getContents().size(); i++) {
                                titles[i] = ((TalkContentDetail) entity.getContents().get(i)).getTitle();
                            }
                        }
                    }
                }
            }
            return titles;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null is returned when nothing is stored, when a key is missing, or when the JSON is
        // malformed; callers cannot tell these cases apart.
        return null;
    }

}
