package me.garsavio.GarsavioDoctor.Network;

/**
 * Exception reported when tasks are still pending after the last allowed pass.
 */
public class GarsavioMediaUploader$UploadException extends Exception {
    private static final long serialVersionUID = 1543572223936819649L;
}
