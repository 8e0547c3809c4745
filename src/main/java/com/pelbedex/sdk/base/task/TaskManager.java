/*
 * Stores a queue of Task objects as one JSON array string under a key the caller chooses, using
 * SprCache. saveTasks reads what is stored, appends the new tasks, drops every task whose
 * isHasProcessSuccess is true, and writes the whole array back. getAndClearAllTasks returns the
 * stored tasks and deletes the key. The public methods are static synchronized, so their
 * read-modify-write cycles do not interleave with each other.
 */
package com.pelbedex.sdk.base.task;

import android.content.Context;

import com.pelbedex.sdk.base.cache.SprCache;
import com.pelbedex.sdk.base.log.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskManager {
	
	private static final String tag = TaskManager.class.getSimpleName();
	
	/**
	 * Returns null rather than an empty list when the key is absent, the string does not parse as
	 * a JSON array, or the array is empty. Entries that are not objects, or that Task.initByJson
	 * turns into null, are skipped, so the list can be shorter than the array.
	 */
	private static final ArrayList<Task> getAllTasks(Context context,String key){
		String ostr=SprCache.getSprString(context, key, null);
		if(ostr==null){
			return null;
		}
		JSONArray ostrarr=null;
		try {
			ostrarr=new JSONArray(ostr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(ostrarr==null){
			return null;
		}
		if(ostrarr.length()==0){
			return null;
		}
		ArrayList<Task> result=new ArrayList<Task>();
		for(int i=0;i<ostrarr.length();i++){
			JSONObject o=ostrarr.optJSONObject(i);
			if(o!=null){
				Task t=Task.initByJson(o);
				if(t!=null){
					result.add(t);
				}
			}
		}
		return result;
	}
	
	/**
	 * task_list must be non-null because addAll throws on null. Finished tasks are dropped at
	 * write time, both old and new ones, so every save also prunes the queue. Duplicates are not
	 * checked: saving the same task twice stores two entries.
	 */
	public static final synchronized boolean saveTasks(Context context,ArrayList<Task> task_list,String key){
		ArrayList<Task> all_task_2_save=getAllTasks(context, key);
		if(all_task_2_save==null){
			all_task_2_save=new ArrayList<Task>();
		}
		all_task_2_save.addAll(task_list);
		JSONArray arr=new JSONArray();
		for(int i=0;i<all_task_2_save.size();i++){
			Task t=all_task_2_save.get(i);
			if(t!=null){
				if(!t.isHasProcessSuccess()){
					arr.put(t.toJSONObject());
				}
			}
		}
		LogUtil.d(tag, "saveTasks:",key,":",arr.toString());
		return SprCache.saveSprString(context, key, arr.toString());
	}
	
	public static final synchronized ArrayList<Task> getAndClearAllTasks(Context context,String key){
		ArrayList<Task> result=getAllTasks(context, key);
		// The key is removed even when parsing returned null, so an unreadable stored value is
		// discarded too; tasks the caller does not save again are gone.
		SprCache.remove(context, key);
		return result;
	}
	
	/**
	 * saveTasks appends to what is stored, so only the new task is handed to it.
	 */
	public static final synchronized void addTask(Context context,Task task,String key){
		ArrayList<Task> all_2_save=new ArrayList<Task>();
		all_2_save.add(task);
		saveTasks(context, all_2_save, key);
	}
	
	
	
	
}
