/*
 * Callback given the full task list and the exception ending an upload, which is null after a
 * successful pass.
 */
package me.garsavio.GarsavioDoctor.Network;

import java.util.Collection;

public interface GarsavioMediaUploader$MediaUploadListener {
    void onUploadReturn(Collection<GarsavioMediaUploader$ToUploadTask> tasks, Exception exception);
}
