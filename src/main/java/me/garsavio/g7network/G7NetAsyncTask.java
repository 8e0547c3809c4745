package me.garsavio.g7network;

import android.os.AsyncTask;

/**
 * The task G7HttpClient runs one request on. The request reports read progress through
 * setProgress, which reaches onProgressUpdate.
 */
public abstract class G7NetAsyncTask extends AsyncTask<Object, Integer, G7HttpResponse> {

    public void setProgress(int progress) {
        publishProgress(progress);
    }
}
