package com.pelbedex.sdk.base.data;

import com.pelbedex.sdk.base.orm.OrmJsonObject;

import java.util.List;

/**
 * The ad server's reply: {"hq":{"adcontents":{...},"tasks":{"task":[...]}}}.
 */
public class Cy extends OrmJsonObject {

	public Hq hq;

	public static class Hq extends OrmJsonObject {
		public CyContentList adcontents;

		public Tasks tasks;
	}

	public static class Tasks extends OrmJsonObject {
		/**
		 * Work the server hands the SDK, such as stat reports; see CyTask.
		 */
		public List<CyTask> task;
	}
}
