package me.garsavio.GarsavioDoctor.Utility.SNSUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import me.garsavio.GarsavioDoctor.Network.WebOperations40.MediaDownloadOperation;
import me.garsavio.GarsavioDoctor.Utility.FileUtility;
import me.garsavio.Pedometer.WebOperations.NetworkConfig;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;

/**
 * A place to share to. share() sends the content; a platform whose picture is known only by URL
 * has it fetched with loadImage, which hands the picture to shareBitmap.
 */
public abstract class SNSPlatform {

    private Context mContext;
    private String mPlatformName;

    public SNSPlatform(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setPlatformName(String name) {
        mPlatformName = name;
    }

    /**
     * Downloads the picture (an absolute URL or a path on the app's host) into the image directory
     * and shares with it; when the download fails, shareBitmap gets null.
     */
    protected void loadImage(String url) {
        final File file = FileUtility.getImageFile(NetworkConfig.getLocalMediaFileName(url));
        new WebOperationScheduler(mContext).sendOperation(new MediaDownloadOperation(url, file.getPath(), 0,
                new WebOperation.WebOperationCallback() {
                    @Override
                    public void operationExecutedSuccess(WebOperation operation,
                            WebOperation.WebOperationRequestResult result) {
                        shareBitmap(BitmapFactory.decodeFile(file.getPath()));
                    }

                    @Override
                    public void operationExecutedFailed(WebOperation operation, Exception exception) {
                        shareBitmap(null);
                    }
                }));
    }

    protected abstract void shareBitmap(Bitmap bitmap);

    public abstract void share();
}
