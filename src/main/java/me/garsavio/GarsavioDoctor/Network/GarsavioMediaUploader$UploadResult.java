package me.garsavio.GarsavioDoctor.Network;

import me.garsavio.Pedometer.WebOperations.MediaUploadClient;

/**
 * Holder for one upload attempt: the task, its remote URL, image dimensions for images, and any
 * caught exception.
 */
public class GarsavioMediaUploader$UploadResult {
    public MediaUploadClient.UploadTask task;
    public String remoteUrl;
    public int width;
    public int height;
    public Exception exception;

    public GarsavioMediaUploader$UploadResult() {
    }
}
