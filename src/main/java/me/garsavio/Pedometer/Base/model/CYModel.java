package me.garsavio.Pedometer.Base.model;

/**
 * A piece of data T loaded from the app's server. request() starts the subclass's requestData;
 * the subclass reports back with setData and setStatus once loaded, or setErrorStatus when the
 * request failed, and the listener hears which.
 */
public abstract class CYModel<T> {

    /**
     * Told the status the subclass set; failed is true when it came through setErrorStatus.
     */
    public interface StatusListener {
        void onStatusChanged(int status, boolean failed);
    }

    private T mData;
    private StatusListener mListener;

    public final void request(StatusListener listener) {
        mListener = listener;
        requestData();
    }

    protected abstract void requestData();

    public final T getData() {
        return mData;
    }

    protected final void setData(T data) {
        mData = data;
    }

    protected final void setStatus(int status) {
        if (mListener != null) {
            mListener.onStatusChanged(status, false);
        }
    }

    protected final void setErrorStatus(int status) {
        if (mListener != null) {
            mListener.onStatusChanged(status, true);
        }
    }
}
