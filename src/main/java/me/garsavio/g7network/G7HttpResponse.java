/*
 * Holds the result of one G7HttpRequest.execute call: the success flag, status code, raw body,
 * parsed data from parseContent and any exception caught during the call. Fields keep their
 * defaults (false, 0, null) until set, so a failed or canceled call reads as unsuccessful.
 */
package me.garsavio.g7network;

public class G7HttpResponse {
    private boolean mIsSuccess;
    private int mHttpCode;
    private String mContent;
    private Object mData;
    private Exception mException;
    
    public boolean isSuccess() {
        return mIsSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.mIsSuccess = isSuccess;
    }

    public int getHttpCode() {
        return mHttpCode;
    }

    public void setHttpCode(int httpCode) {
        this.mHttpCode = httpCode;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object mData) {
        this.mData = mData;
    }

    public void setException(String error) {
    }

    public Exception getException() {
        return mException;
    }

    public void setException(Exception exception) {
        mException = exception;
    }

    /**
     * Needs both the success flag and a 2xx code: 204 passes, while 304 or a caught exception
     * fails.
     */
    public boolean isStatusOK() {
        if (mIsSuccess && mHttpCode >= 200 && mHttpCode < 300) {
            return true;
        }
        return false;
    }
}
