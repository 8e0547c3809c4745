/*
 * Joins Volley's success and error listeners in one object, forwarding each response or error to
 * the matching abstract method so a subclass handles both outcomes together.
 */
package me.garsavio.Pedometer.base.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class OperationCallback<T> implements Response.ErrorListener, Response.Listener<T> {
	
	@Override
	public void onErrorResponse(VolleyError error) {
		operationExecutedFailed(error);
	}
	
	@Override
	public void onResponse(T response) {
		operationExecutedSuccess(response);
	}
	
	public abstract void operationExecutedFailed(VolleyError error);
	
	public abstract void operationExecutedSuccess(T result);
	
}
