package com.pelbedex.sdk.base.task;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A report to send to url: the caller's request parameters followed by this task's own params.
 * Type "2" is a stat report. Tasks that could not be sent are kept as JSON by TaskManager.
 */
public class Task {

	private final String type;
	private final String url;
	private final String params;
	/**
	 * How many times sending has been tried.
	 */
	private int processTimes;
	private boolean hasProcessSuccess;

	public Task(String type, String url, String params, int processTimes) {
		this.type = type;
		this.url = url;
		this.params = params;
		this.processTimes = processTimes;
	}

	/**
	 * Null for an object without a url, since such a task can never be sent.
	 */
	public static final Task initByJson(JSONObject o) {
		String url = o.optString("url", null);
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		return new Task(o.optString("type", null), url, o.optString("params", null), o.optInt("processtimes"));
	}

	public JSONObject toJSONObject() {
		JSONObject o = new JSONObject();
		try {
			o.put("type", type);
			o.put("url", url);
			o.put("params", params);
			o.put("processtimes", processTimes);
		} catch (JSONException e) {
		}
		return o;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * The task's own parameters, "" when it has none.
	 */
	public String getTaskParams() {
		return params == null ? "" : params;
	}

	void processed(boolean success) {
		processTimes++;
		hasProcessSuccess = success;
	}

	public boolean isHasProcessSuccess() {
		return hasProcessSuccess;
	}
}
