/*
 * Uploads one local file by overriding WebOperation's URL, request-body and response-parsing
 * hooks. The constructor stores the file type and path, addRequestBody turns them into a multipart
 * form, and parseResponse turns the server's JSON reply into a MediaUploadResult. The same type
 * string sets the file part's MIME type and is also sent as its own form field.
 */
package me.garsavio.GarsavioDoctor.Network.WebOperations40;

import android.content.Context;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;

import me.garsavio.Pedometer.WebOperations.NetworkConfig;
import me.garsavio.Pedometer.WebOperations.WebOperation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a file as multipart form data ("file", and "type" = "image" or "audio") to the image
 * host's upload path. The server answers {"file": path}; the result holds a MediaUploadResult
 * with that path.
 */
public class MediaUploaderOperation extends WebOperation {

    /**
     * Compared exactly with "image" and "audio"; any other value is still sent as the "type"
     * field.
     */
    private String mFileType;
    private String mFilePath;

    public MediaUploaderOperation(String fileType, String filePath, WebOperationCallback callback) {
        super(callback);
        mFileType = fileType;
        mFilePath = filePath;
    }

    @Override
    protected String buildUrlQuery() {
        return NetworkConfig.getInstance().onlineImageHost() + "/files/upload/";
    }

    @Override
    protected void addRequestBody(Request.Builder builder) {
        File file = new File(mFilePath);
        // Any other type is sent as application/octet-stream; for example, "video" gets
        // octet-stream while the "type" field still says "video".
        String type = "image".equals(mFileType) ? "image/jpeg"
                : "audio".equals(mFileType) ? "audio/3gp" : "application/octet-stream";
        builder.post(new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(type), file))
                .addFormDataPart("type", mFileType).build());
    }

    @Override
    protected WebOperationRequestResult parseResponse(Context context, String response) {
        try {
            MediaUploadResult result = new MediaUploadResult();
            // Both a reply that is not JSON and a reply with no "file" key throw JSONException,
            // which ends up in the catch below.
            result.mFilePath = new JSONObject(response).getString("file");
            return new WebOperationRequestResult(result);
        } catch (JSONException e) {
            e.printStackTrace();
            // The callback gets a result whose value is null, with no MediaUploadResult and so no
            // path.
            return new WebOperationRequestResult(null);
        }
    }

    public static class MediaUploadResult {
        public String mFilePath;
    }
}
