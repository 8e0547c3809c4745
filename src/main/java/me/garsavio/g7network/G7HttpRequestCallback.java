package me.garsavio.g7network;

/**
 * Request life-cycle hooks. G7HttpClient posts each of them to the main looper.
 */
public interface G7HttpRequestCallback {

    void onRequestStart();

    void onRequestProgress(Integer... progress);

    void onRequestReturn(G7HttpResponse response);

    void onRequestCancelled(G7HttpResponse response);
}
