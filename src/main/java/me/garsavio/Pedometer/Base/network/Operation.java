/*
 * Base Volley request that picks GET or POST by whether form parameters are given. It hands those
 * parameters to Volley as the POST body.
 */
package me.garsavio.Pedometer.base.network;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.ToastHelper;

public abstract class Operation<T> extends Request<T> {

	private Map<String, String> mParams;

	// Method 0 is GET (no params), 1 is POST
	public Operation(String url, Map<String, String> params) {
		// Without a caller-supplied listener, any failure only shows the server-unavailable toast.
		super((params == null ? 0 : 1), url, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastHelper.getInstance().showToast(R.string.err_server_not_available);
			}
		});
		mParams = params;
	}

	public Operation(String url, Map<String, String> params, Response.ErrorListener listener) {
		super((params == null ? 0 : 1), url, listener);
		mParams = params;
	}

	@Override
	protected Map<String, String> getParams() {

		// This is null for GET requests, and Volley then sends no body.
		return mParams;

	}
}
