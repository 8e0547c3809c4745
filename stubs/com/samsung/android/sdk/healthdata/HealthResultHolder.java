package com.samsung.android.sdk.healthdata;

/**
 * Stand-in for the Samsung Health SDK's pending result. The stand-in store answers at once, so
 * the result is ready: await returns it and a listener gets it when set.
 */
public class HealthResultHolder<T extends HealthResultHolder.BaseResult> {

    public interface ResultListener<T> {
        void onResult(T result);
    }

    public static class BaseResult {
    }

    private final T result;

    HealthResultHolder(T result) {
        this.result = result;
    }

    public T await() {
        return result;
    }

    public void setResultListener(ResultListener<T> listener) {
        listener.onResult(result);
    }
}
