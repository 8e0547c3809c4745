/*
 * Turns the server's reply to a sleep-list request into a single callback result, and saves the
 * fetched list when it has entries. On an error or an empty reply, the caller gets false and the
 * unchanged local list. On a successful reply, it gets true and the fetched list, with local
 * entries appended where the merge rule allows.
 */
package me.garsavio.Pedometer.Manager;

import java.util.List;

import me.garsavio.Pedometer.Data.SleepListData;
import me.garsavio.Pedometer.WebOperations.WebOperation;

class SleepListResponseHandler implements WebOperation.WebOperationCallback {

    final SleepManager.SleepListCallback callback;
    final List localList;
    final boolean mergeLocal;
    final SleepManager manager;
    
    SleepListResponseHandler(SleepManager sleepmanager, SleepManager.SleepListCallback callback, List localList, boolean mergeLocal) {
        this.manager = sleepmanager;
        this.callback = callback;
        this.localList = localList;
        this.mergeLocal = mergeLocal;
    }
    public final void onError(WebOperation operation, Exception net) {
        if (callback != null) {
            callback.onSleepListResult(false, localList);
        }
    }
    public final void onResponse(WebOperation operation, WebOperation.WebOperationRequestResult request) {
    	SleepListData data = (SleepListData)request.getData();
        if (data == null) {
            if (callback != null) {
                callback.onSleepListResult(false, localList);
            }
            return;
        }
        // A successful non-empty list is passed to saveSleepList whether or not the merge happens.
        if (data.success && data.data != null) {
        	if (data.data.size() > 0) {
        		SleepListData.fillTimestamps(data.data);
        		// The merge is allowed only if the newest local entry (index 0) is older than the
        		// last fetched entry. For example, a local head of 100 and a fetched tail of 200
        		// merge, but a fetched tail of 50 does not.
        		boolean mergeAvailable = mergeLocal &&
        		(localList.size() == 0 || ((SleepListData.SleepData)localList.get(0)).timestamp < data.data.get(data.data.size() - 1).timestamp);
        		if (mergeAvailable) {
        			data.data.addAll(localList);
        		}
        		PedometerFileManager.getInstance().saveSleepList(data.data);
        	} else {
        		// An empty fetched list simply takes on the local entries, which are returned to
        		// the caller but not saved.
        		data.data.addAll(localList);
        	}
        }
        if (callback != null) {
        	// Falls back to the local list when the response failed or carried no data list.
        	if (!data.success || data.data == null) {
        		callback.onSleepListResult(data.success, localList);
        	} else {
        		callback.onSleepListResult(true, data.data);
        	}

        }
    }
}
