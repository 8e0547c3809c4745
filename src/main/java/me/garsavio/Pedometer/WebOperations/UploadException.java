package me.garsavio.Pedometer.WebOperations;

import java.io.IOException;

/**
 * An upload the server answered with a status other than 200.
 */
public class UploadException extends IOException {
    private static final long serialVersionUID = 1L;

    public UploadException(int statusCode) {
        super("Upload failed with HTTP status " + statusCode);
    }
}
