/*
 * Holds one event (name, count, sum and a string-to-string segmentation map) that converts to and
 * from JSON. Count defaults to 1 and sum to 0. The map is filled by hand because it has no JSON
 * annotation.
 */
package me.garsavio.Pedometer.Base.Web;

import java.util.HashMap;
import java.util.Iterator;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

import org.json.JSONException;
import org.json.JSONObject;

public class CoutlyEvent extends JSONableObject {


	public CoutlyEvent() {
		mCount = 1;
		mSum = 0;
	}
	@JSONDict(key="event")
	public String mEvent;
	public HashMap<String, String> mSegment;
	@JSONDict(key="count")
	public int mCount;
	@JSONDict(key="sum")
	public double mSum;
	
	
	@Override
	public Object fromJSONObject(JSONObject obj) {
		CoutlyEvent event = (CoutlyEvent) super.fromJSONObject(obj);
		event.mSegment = new HashMap<String, String>();
		try {
			// If "segmentation" is missing, getJSONObject throws; the exception is caught and
			// mSegment stays an empty map rather than null.
			JSONObject segments= obj.getJSONObject("segmentation");
			if(segments != null){
				Iterator<String> iterator = segments.keys();
			    while(iterator.hasNext()){
			    	String key = iterator.next();
			    	event.mSegment.put(key, segments.getString(key));
			    }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return event;
	}
	
	
}
