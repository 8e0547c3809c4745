package me.garsavio.GarsavioDoctor.Network;

import android.content.Context;

/**
 * A retry pass, run on sHandler's looper with the application context.
 */
class GarsavioMediaUploader$5 implements Runnable {
    final GarsavioMediaUploader uploader;
    final Context context;

    GarsavioMediaUploader$5(GarsavioMediaUploader uploader, Context context) {
        this.uploader = uploader;
        this.context = context;
    }

    public void run() {
        this.uploader.uploadMedia(this.context.getApplicationContext());
    }
}
