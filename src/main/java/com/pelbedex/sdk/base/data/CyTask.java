package com.pelbedex.sdk.base.data;

import com.pelbedex.sdk.base.orm.OrmJsonObject;
import com.pelbedex.sdk.base.task.Task;

/**
 * A task as the server sends it: report params to url.
 */
public class CyTask extends OrmJsonObject {

	public String type;

	public String url;

	public String params;

	public Task toTask() {
		return new Task(type, url, params, 0);
	}
}
