/*
 * Volley request that resolves its URL through NetworkHelper.getRealUrl and decodes the response
 * body into a JSONObject on Volley's worker thread. It then passes that object to a listener.
 * Decode failures go to the error listener rather than the success listener.
 */
package me.garsavio.Pedometer.base.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleJsonOperation extends Operation<JSONObject>{

	private Response.Listener<JSONObject> mListener;
	
	public SimpleJsonOperation(String url, Map<String, String> params, Response.Listener<JSONObject> listener) {
		super(NetworkHelper.getRealUrl(url), params);
		mListener = listener;
	}

	public SimpleJsonOperation(String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(NetworkHelper.getRealUrl(url), params, errorListener);
		mListener = listener;
	}
	
	public SimpleJsonOperation(String url, Map<String, String> params, OperationCallback<JSONObject> callback) {
		// The callback serves as both success and error listener; the cast only selects the
		// four-argument constructor.
		this(url, params, (Response.Listener<JSONObject>)(callback), callback);
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// With a null listener the parsed result is dropped without notice.
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header, with Volley's default used when the
			// header names none.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// Cache headers are parsed so Volley can store and reuse the response.
			return Response.success(new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Encoding and JSON failures both become a ParseError, so neither reaches mListener.
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}
}
