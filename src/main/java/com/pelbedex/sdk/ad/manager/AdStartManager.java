/*
 * Keeps a persistent list of full-screen ads as a JSON array string under one SprCache key,
 * converting between that string and CyContent objects. Callers add or replace entries by aoid,
 * stamp the last-shown time, change an end date, read the count, pick one ad to show, list ids or
 * clear the store. Reads that go through clearOutAdStartInfo also drop entries whose end date has
 * passed and write the pruned list back. Each call reloads and reparses storage, so no list is
 * held in memory between calls.
 */
package com.pelbedex.sdk.ad.manager;

import android.content.Context;
import android.text.TextUtils;

import com.pelbedex.sdk.base.cache.SprCache;
import com.pelbedex.sdk.base.data.CyContent;
import com.pelbedex.sdk.base.log.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdStartManager {
	private final static String tag = AdStartManager.class.getSimpleName();
	/**
	 * A constant true, so every log call it guards runs.
	 */
	private final static boolean debug = true;

	private final static String FSC = "fullscreenconfig";
	public final static String FSC_NAME= "name";
	public final static String FSC_AOID= "aoid";
	public final static String FSC_URL= "url";
	public final static String FSC_REPORT= "reporturl";
	public final static String FSC_ENDTIME= "endtime";
	public final static String FSC_SHOWTIME= "showtime";
	public final static String FSC_CLICK_TYPE= "clicktype";
	public final static String FSC_CLICK_URL2= "clickurl2";
	public final static String FSC_CLICK_URL3= "clickurl3";
	public final static String FSC_CLICK_URL4= "clickurl4";
	public final static String FSC_LASTTIME = "lasttime";
	public final static int maxFullScreenAdNum = 5;
	
	
	/**
	 * 获取保存的开屏广告信息，以json格式存在 
	 * @return 保存的json
	 */
	private final static String getAdStart(Context pContext){
		String result = SprCache.getSprString(pContext, FSC, "");			
		if(debug){
			LogUtil.d(tag, "getAdStart:", result);
		}
		return result;
	}
	
	private final static JSONArray getAdStartJsonArray(Context pContext){
		JSONArray ads = null;
		String adstart = getAdStart(pContext);
		
		if(adstart == null){
			return null;
		}else{
			// A string that is not valid JSON is printed and yields null, which callers treat the
			// same as an empty store.
			try {
				ads = new JSONArray(adstart);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
		return ads;
	}
	
	/**
	 * 获取当前保存的所有开屏广告
	 * @return 广告列表，没有时为null
	 */
	private final static ArrayList<CyContent> getAllAdStarts(Context pContext){
		// Null and empty arrays both give null. Non-object entries and entries that fail
		// conversion are skipped, so the list can be shorter than the stored array.
		JSONArray ads = getAdStartJsonArray(pContext);
				
		if(ads == null){
			return null;
		}else if(ads.length() == 0){
			return null;
		}else{
			ArrayList<CyContent> adArrayList = new ArrayList<CyContent>();
			for(int i=0;i<ads.length();++i){
				JSONObject ob = ads.optJSONObject(i);
				if(ob!=null){
					CyContent info = (CyContent) CyContent.objectWithJson(ob,
							CyContent.class);
					if(info!=null){
						adArrayList.add(info);
					}
				}
			}
			return adArrayList;
		}
	}
	
	private final static boolean saveAdStarts(Context pContext,JSONArray jArray){
		if(jArray == null){
			return false;
		}
		if(debug){
			LogUtil.d(tag, "saveAdStarts:",jArray.toString());
		}
		return SprCache.saveSprString(pContext,FSC, jArray.toString());
	}
	
	
	/**
	 * Null entries are left out when serialising; a null list returns false without writing.
	 */
	private final static boolean saveAdStarts(Context pContext, ArrayList<CyContent> adArrayList){
		if(adArrayList!=null){
			
			JSONArray adjson = new JSONArray();
			for(int i =0;i<adArrayList.size();++i){
				CyContent ad = adArrayList.get(i);
				if(ad!=null){
					adjson.put(CyContent.jsonWithObject(ad));
				}
			}
			return saveAdStarts(pContext, adjson);
		}else{
			return false;
		}
	}
	
	/**
	 * Writes back only the entries whose end date is still valid. An entry whose end time is
	 * missing or does not parse as yyyy-MM-dd is dropped from storage as well.
	 */
	private final static ArrayList<CyContent> clearOutAdStartInfo(Context pContext){
		ArrayList<CyContent> adArrayList = getAllAdStarts(pContext);
		
		if(adArrayList!=null&&adArrayList.size()>0){
			ArrayList<CyContent> adArray2;
			
			adArray2 = new ArrayList<CyContent>();
			for(int i=0;i<adArrayList.size();++i){
				CyContent c = adArrayList.get(i);
				String endtime = c.getEndTime();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date endDate = sdf.parse(endtime);
					Date now = new Date();
					
					if(debug){
						LogUtil.d(tag, "now:",now.toGMTString(),"   end:",endDate.toGMTString());
					}
					// The parsed end date is midnight at the start of that day in the default time
					// zone, so an entry is already dropped during its own end day.
					if(now.after(endDate)){
						if(debug){
							LogUtil.d(tag, "delete");
						}
						//过期了，删除掉
					}else{
						if(debug){
							LogUtil.d(tag, "not delete");
						}
						//没过期，保存
						adArray2.add(c);
					}
				} catch (ParseException | NullPointerException e) {
					e.printStackTrace();
				}
				
			}
			
			// Storage is rewritten even when nothing expired. Null means nothing was stored, while
			// an empty list means every entry was dropped.
			saveAdStarts(pContext, adArray2);
			return adArray2;
		}else{
			return null;
		}
	}
	
	/**
	 * Counts raw stored entries without pruning, so expired or unparseable entries are included.
	 */
	public final static int getFullScreenAdNum(Context pContext){
		JSONArray ads = getAdStartJsonArray(pContext);
		if(ads!=null){
			return ads.length();
		}else{
			return 0;
		}
	}
	
	/**
	 * Sets lastTime to now on every entry whose aoid equals b's. b must be non-null whenever the
	 * store has entries, and nothing is written when it is empty.
	 */
	public final static void updateFullScreenAdInfo(Context pContext,CyContent b){
		if(debug){
			LogUtil.d(tag, "updateFullScreenAdInfo");
		}
		ArrayList<CyContent> adArrayList = getAllAdStarts(pContext);		
		if(adArrayList!=null&&adArrayList.size()>0){
			for(int i=0;i<adArrayList.size();++i){
				CyContent ac = adArrayList.get(i);
				
				String acaoid = ac.getAoid();
				
				String baoid = b.getAoid();
				
				boolean the = acaoid!=null&&baoid!=null&&acaoid.equals(baoid);
				
				if(the){
					ac.setLastTime(System.currentTimeMillis());
				}
			}
			saveAdStarts(pContext, adArrayList);
		}
	}
	
	/**
	 * Sets the end time on every entry whose aoid matches; with no match the unchanged list is
	 * still written back.
	 */
	public final static void updateFullScreenAdInfo(Context pContext,String aoid,String endtime){
		if(debug){
			LogUtil.d(tag, "updateFullScreenAdInfo");
		}
		ArrayList<CyContent> adArrayList = getAllAdStarts(pContext);		
		if(adArrayList!=null&&adArrayList.size()>0){
			for(int i=0;i<adArrayList.size();++i){
				CyContent ac = adArrayList.get(i);
				
				String acaoid = ac.getAoid();
				
				String baoid = aoid;
				
				boolean the = acaoid!=null&&baoid!=null&&acaoid.equals(baoid);
				
				if(the){
					ac.setEndTime(endtime);
				}
			}
			saveAdStarts(pContext, adArrayList);
		}
	}
	
	/**
	 * Returns a JSON array string of the non-empty aoids left after pruning, "[]" when none;
	 * FullRequest sends this as fullaoids.
	 */
	public final static String getAllIds(Context pContext){
		ArrayList<CyContent> adArrayList = clearOutAdStartInfo(pContext);
		JSONArray ids = new JSONArray();
		
		if(adArrayList!=null&&adArrayList.size()>0){			
			for(int i=0;i<adArrayList.size();++i){
				CyContent ac = adArrayList.get(i);
				if(ac!=null){
					if(!TextUtils.isEmpty(ac.getAoid())){
						ids.put(ac.getAoid());
					}					
				}
			}
		}
		
		return ids.toString();
	}
	
	/**
	 * 取得有效的一条全屏广告，用来展示
	 * @return 广告内容
	 */
	public final static CyContent getFullScreenAdInfo(Context pContext){
		if(debug){
			LogUtil.d(tag, "getFullScreenAdInfo");
		}
		ArrayList<CyContent> adArrayList = clearOutAdStartInfo(pContext);
		if(adArrayList!=null&&adArrayList.size()>0){
			if(adArrayList.size()==1){
				return adArrayList.get(0);
			}
			CyContent info = null;
			for(int i=0;i<adArrayList.size();++i){
				CyContent ac = adArrayList.get(i);
				// Picks the smallest lastTime, but any entry with lastTime 0 replaces the current
				// pick when reached, so the last never-shown entry wins. For lastTimes [500, 0,
				// 300, 0] the fourth entry is returned; for [500, 200, 300] the second.
				if(ac.getLastTime() == 0 || info == null ||
						info.getLastTime()>ac.getLastTime()){
					info = ac;
				}
			}
			return info;
		}else{
			return null;
		}
	}
	
	/**
	 * 增加一条广告信息
	 * 如果aoid重复，就替换掉之前保存的数据
	 * @param b 广告信息
	 */
	public final static boolean addFullScreenAdInfo(Context pContext,CyContent b){
		if(b==null){
			return false;
		}
		if(debug){
			LogUtil.d(tag, "addFullScreenAdInfo");
		}
		ArrayList<CyContent> adArrayList = getAllAdStarts(pContext);
		if(adArrayList!=null&&adArrayList.size()>0){
			for(int i=0;i<adArrayList.size();++i){
				CyContent ac = adArrayList.get(i);
				
				String acaoid = ac.getAoid();
				
				String baoid = b.getAoid();
				
				boolean the = acaoid!=null&&baoid!=null&&acaoid.equals(baoid);
				
				// The old entry is removed and the new one appended at the end, so order changes.
				// The immediate return keeps the loop from reading the modified list.
				if(the){
					adArrayList.remove(ac);
					adArrayList.add(b);
					return saveAdStarts(pContext, adArrayList);
				}
			}
			// With no aoid match the entry is appended; entries with a null aoid never match, so
			// each one is added again.
			adArrayList.add(b);
			return saveAdStarts(pContext, adArrayList);
		}else{
			//一个都没有先
			
			if(adArrayList == null){
				adArrayList = new ArrayList<CyContent>();
			}
			
			adArrayList.add(b);
			
			return saveAdStarts(pContext, adArrayList);
		}
	}
	
	/**
	 * 清空保存的全屏广告数据
	 */
	public final static void clear(Context pContext){
		// Writes an empty array rather than removing the key, so later reads find no ads.
		saveAdStarts(pContext, new JSONArray());
	}
}
