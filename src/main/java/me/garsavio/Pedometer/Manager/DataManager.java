package me.garsavio.Pedometer.Manager;

import android.content.Context;

import java.io.File;

import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.base.utils.FileUtility;

/**
 * Data kept in a file of the app's data directory (named by getDataFileName) as the text that
 * localDataToString makes; read once, then held in memory. Subclasses fetch the remote copy.
 */
public abstract class DataManager<T> {

    public interface OnGetRemoteDataListener {
    }

    private T mLocalData;
    private WebOperationScheduler mScheduler;

    public T getLocalData() {
        if (mLocalData == null) {
            mLocalData = localDataFromString(FileUtility.readFile(getDataFile()));
        }
        return mLocalData;
    }

    /**
     * Keeps the data and writes it through to the file.
     */
    public void setLocalData(T data) {
        mLocalData = data;
        FileUtility.writeFile(getDataFile(), localDataToString(data));
    }

    private File getDataFile() {
        return FileUtility.getFile(getDataFileName());
    }

    public WebOperationScheduler getScheduler(Context context) {
        if (mScheduler == null) {
            mScheduler = new WebOperationScheduler(context.getApplicationContext());
        }
        return mScheduler;
    }

    protected abstract T localDataFromString(String text);

    protected abstract String localDataToString(T data);

    protected abstract String getDataFileName();

    public abstract void getRemoteData(Context context, OnGetRemoteDataListener listener);
}
