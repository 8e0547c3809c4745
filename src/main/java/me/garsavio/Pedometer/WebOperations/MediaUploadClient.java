/*
 * Uploads a local image or audio file as a multipart POST to the image host's upload path and
 * returns the URL the server reports in the JSON field file. uploadFile and uploadImage both build
 * the multipart body, then go through internalUploadHttpPost, which calls executeRequest and
 * parses the reply. All calls share one HttpClient created without HTTPS or redirects, and each
 * upload raises its timeouts to 90 seconds. Failures are rethrown unwrapped through sneakyThrow,
 * except where uploadImage and internalUploadHttpPost catch and print them and return null.
 */
package me.garsavio.Pedometer.WebOperations;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import me.garsavio.GarsavioDoctor.Utility.ImageUtils;
import me.garsavio.GarsavioDoctor.Utility.ImageUtils.ImageScaleResult;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class MediaUploadClient {

    private static final String UPLOAD_PATH = "/files/upload/";
    /**
     * In milliseconds; applied to both the connection and socket timeouts of mClient.
     */
    private static final int UPLOAD_TIMEOUT = 90000;
    private String mUploadUrl;
    private HttpClient mClient = NetworkUtility.createHttpClient(false, false);

    public MediaUploadClient(Context context) {
        mUploadUrl = NetworkConfig.getInstance(context).onlineImageHost() + UPLOAD_PATH;
    }

    /**
     * Type 67 is scaled to fit 768 by 1024 and sent as a JPEG part tagged image, and type 119 is
     * sent as it is as a 3gp part tagged audio. A non-200 status surfaces as an UploadException,
     * while an unparsable reply yields null.
     */
    public String uploadFile(UploadTask task) throws IOException {
        MultipartEntity entity;
        Uri fileUri;
        String imageFilePath = null;

        try {
            entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            fileUri = task.fileUri;
            if (task.type == 67) {
                imageFilePath = ImageUtils.scaleImageTo(fileUri.toString(), 768, 1024);
                if (imageFilePath == null) {
                    throw new IOException();
                }
                File file = new File(imageFilePath);
                FileBody bin = new FileBody(file, "image/jpeg");
                entity.addPart("file", bin);
                entity.addPart("type", new StringBody("image"));                
            } else if (task.type == 119) {
                // The URI's string form is used directly as a file path here, whereas the image
                // branch passes it to the scaler.
                File file = new File(task.fileUri.toString());
                FileBody bin = new FileBody(file, "audio/3gp");
                entity.addPart("file", bin);
                entity.addPart("type", new StringBody("audio"));
            }
            // This changes mClient's parameters, so the 90 second limit stays for every later
            // request on this client.
            NetworkUtility.setTimeout(mClient, UPLOAD_TIMEOUT);
            HttpPost request = new HttpPost(mUploadUrl);
            request.setEntity(entity);

            return internalUploadHttpPost(request);
        } catch (Throwable e) {
            // Rethrows the original exception unwrapped, so callers receive the IOException
            // itself.
            throw sneakyThrow(e);
        }
    }
    
    /**
     * Returns null for any type other than 67, and when the post fails or the reply carries no
     * file field. Scaling failure and errors before the post are rethrown. On success the result
     * pairs the original URI and scaled size with the remote URL.
     */
    public ImageUploadResult uploadImage(UploadTask task) throws IOException {
        try {
            // Only checked when assertions are enabled; the if below handles the same case
            // otherwise.
            assert task.type == 67 : "Taks Type: " + task.type;
            
            if (task.type != 67) {
                return null;
            }
            
            ImageUploadResult result = new ImageUploadResult();
            
            NetworkUtility.setTimeout(mClient, UPLOAD_TIMEOUT);            
            ImageScaleResult imageScaleResult = ImageUtils.scaleImageToWithSize(task.fileUri.toString(), 768, 1024);
           
            if (imageScaleResult == null) {
                throw new IOException();
            }
            
            String imageFilePath = imageScaleResult.imageUri;
            
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                
            File file = new File(imageFilePath);
            FileBody bin = new FileBody(file, "image/jpeg");
            entity.addPart("file", bin);
            entity.addPart("type", new StringBody("image"));                
            
            result.localUrl = task.fileUri.toString();
            result.localWidth = imageScaleResult.width;
            result.localHeight = imageScaleResult.height;
            
            HttpPost request = new HttpPost(mUploadUrl);
            request.setEntity(entity);
            
            String remoteUrl = null;
            
            // Unlike uploadFile, a non-200 status or network error is printed here and turned into
            // a null result.
            try {
                remoteUrl = internalUploadHttpPost(request);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            
            if (remoteUrl == null) {
                return null;
            }
            
            result.remoteUrl = remoteUrl;
            
            return result;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }


    /**
     * Joins the reply lines without separators, parses them as one JSON object and returns its
     * file string; a parse error or missing field is printed and gives null. Errors from
     * executeRequest are outside this try and propagate.
     */
    private String internalUploadHttpPost(HttpPost request) {
        HttpResponse response = executeRequest(request);
        InputStream contentIS = null;
        String url = null;
        try {
            contentIS = response.getEntity().getContent();
            StringBuilder sb = new StringBuilder();
            String responseStr = null;
            BufferedReader reader = new BufferedReader(new InputStreamReader(contentIS));
            responseStr = reader.readLine();
            while (responseStr != null) {
                sb.append(responseStr);
                responseStr = reader.readLine();
            }
            JSONObject obj = new JSONObject(sb.toString());
            url = obj.getString("file");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return url;
    }


    private HttpResponse executeRequest(HttpUriRequest request) {
        try {
            HttpResponse response = NetworkUtility.executeRequest(mClient, request);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                // Drains the body before throwing so the connection is released back to the
                // client.
                response.getEntity().consumeContent();
                throw new UploadException(statusCode);
            }
            return response;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * type selects the upload branch: 67 for images, 119 for audio.
     */
    public static class UploadTask {
        public Uri fileUri;
        public int type;

        public UploadTask(Uri fileUri, int type) {
            this.fileUri = fileUri;
            this.type = type;
        }
    }
    
    /**
     * localUrl is the task's URI string, the sizes come from the scale step, and remoteUrl comes
     * from the server reply.
     */
    public static class ImageUploadResult {
        public String localUrl;
        public int localWidth;
        public int localHeight;
        public String remoteUrl;
    }
}
