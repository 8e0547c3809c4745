package me.garsavio.GarsavioDoctor.Network;

import android.content.Context;

/**
 * An upload pass, run off the main thread with the application context.
 */
class GarsavioMediaUploader$1 implements Runnable {
    final GarsavioMediaUploader uploader;
    final Context context;

    GarsavioMediaUploader$1(GarsavioMediaUploader uploader, Context context) {
        this.uploader = uploader;
        this.context = context;
    }

    public void run() {
        this.uploader.uploadMedia(this.context.getApplicationContext());
    }
}
