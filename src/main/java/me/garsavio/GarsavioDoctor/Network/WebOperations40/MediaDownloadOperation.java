package me.garsavio.GarsavioDoctor.Network.WebOperations40;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import me.garsavio.Pedometer.WebOperations.WebOperation;

/**
 * Downloads a media URL into a local file; the result holds the file's path. The third
 * constructor argument is not used (its one caller passes 0).
 */
public class MediaDownloadOperation extends WebOperation {

    private String mUrl;
    private String mLocalPath;

    public MediaDownloadOperation(String url, String localPath, int unused, WebOperationCallback callback) {
        super(callback);
        mUrl = url;
        mLocalPath = localPath;
    }

    @Override
    protected String buildUrlQuery() {
        return mUrl;
    }

    /**
     * Streams the body into the local file instead of reading it as text.
     */
    @Override
    protected String readInputStream(int contentLength, String contentEncoding, InputStream is) throws IOException {
        OutputStream out = new FileOutputStream(mLocalPath);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = is.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            is.close();
        }
        return mLocalPath;
    }

    @Override
    protected WebOperationRequestResult parseResponse(Context context, String response) {
        return new WebOperationRequestResult(response);
    }
}
