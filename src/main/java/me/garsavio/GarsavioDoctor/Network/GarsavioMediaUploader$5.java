package me.garsavio.GarsavioDoctor.Network;

import android.content.Context;

/**
 * A retry pass, started off the main thread with the application context as startUpload does.
 */
class GarsavioMediaUploader$5 implements Runnable {
    final GarsavioMediaUploader uploader;
    final Context context;

    GarsavioMediaUploader$5(GarsavioMediaUploader uploader, Context context) {
        this.uploader = uploader;
        this.context = context;
    }

    public void run() {
        this.uploader.startUpload(this.context);
    }
}
