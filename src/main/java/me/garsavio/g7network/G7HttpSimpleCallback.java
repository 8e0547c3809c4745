/*
 * Adapter for G7HttpRequestCallback that leaves start, progress and cancel empty and routes
 * onRequestReturn by isStatusOK: 2xx responses go to onRequestSucceeded, and exceptions and other
 * codes go to onRequestFailed.
 */
package me.garsavio.g7network;

public abstract class G7HttpSimpleCallback implements G7HttpRequestCallback {

	@Override
	public void onRequestStart() {
	}

	@Override
	public void onRequestProgress(Integer... progress) {

	}

    @Override
    public void onRequestCancelled(G7HttpResponse response) {
        
    }

	@Override
	public void onRequestReturn(G7HttpResponse response) {
		if (response.isStatusOK()) {
			onRequestSucceeded(response);
		} else {
			onRequestFailed(response);
		}
	}

    abstract public void onRequestSucceeded(G7HttpResponse response);

    abstract public void onRequestFailed(G7HttpResponse response);


}
