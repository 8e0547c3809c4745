package me.garsavio.Pedometer.Base.Web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SuperLink2Local {

	/**
	 * Keys are regex patterns, and values are replacement strings that may refer to groups such as
	 * $1.
	 */
	private static HashMap<String, String> sUrlToLocal = null;

	@Deprecated
	public enum WEB_URL_TYPE {
		WEB_URL_TYPE_HOME, // 首页
		WEB_URL_TYPE_HOME_NEWS, // 推荐页面
		WEB_URL_TYPE_HOME_KNOWLEDGE, // 常见症状
		WEB_URL_TYPE_CLINIC_PROBLEMS, // 健康管理
		WEB_URL_TYPE_CLINIC_DOCTOR, // 指定医生提问
		WEB_URL_TYPE_HEALTH_PROGRAM_TIP, // 健康项目打卡提问页面
		WEB_URL_TYPE_RED_BLACK, // 包含媒资的活动
		WEB_URL_TYPE_DOCTOR_COMMENTS, // 医生评论页
		WEB_URL_TYPE_NEWS_COMMENTS, // 新闻评论页
		WEB_URL_TYPE_NEWS_DETAIL, // 新闻详情页
		WEB_URL_TYPE_DOCTOR_HOME,// 医生主页
		WEB_URL_TYPE_DOWNAPP
	}

	static {
		sUrlToLocal = new HashMap<String, String>();

		sUrlToLocal.put("^/home", "garsavio://launch/home");
		sUrlToLocal.put("^/usercenter", "garsavio://launch/usercenter");
		sUrlToLocal.put("^/knowledge/home", "garsavio://launch/knowledge");
		sUrlToLocal.put("^/mediacenter/home", "garsavio://launch/mediacenter");
		sUrlToLocal.put("^/hospital/home", "garsavio://launch/hospital");
		
		sUrlToLocal.put("^/symptom_checker", "garsavio://launch/knowledge");
		sUrlToLocal.put("^/health_news", "garsavio://launch/mediacenter");

		sUrlToLocal.put("^/clinics/(\\d+)/problems", "garsavio://launch/clinics/$1/problems");
		sUrlToLocal.put("^/clinics/(\\d+)/ask", "garsavio://launch/clinics/$1/problems");

		sUrlToLocal.put("^/doctor/([^/]+)/will_ask", "garsavio://launch/doctor/$1");
		sUrlToLocal.put("^/webapp/doctor/([^/]+)/empty/", "garsavio://launch/webapp/doctor/home?doctor_id=$1");
	}

	protected static Matcher matchUrl(String url, String urlPattern) {
		Pattern p = Pattern.compile(urlPattern);
		return p.matcher(url);
	}

	public static Intent getIntentFromURL(Context context, String url) {
		Uri uri = Uri.parse(url);
		String query = uri.getQuery();
		String path = uri.getPath();
		if (null == path) {
			return null;
		}

		String localUrl = "";
		// Any /webapp/ path gets this default local link, and a matching table pattern below
		// replaces it.
		if (path.startsWith("/webapp/")) {
			localUrl = String.format("garsavio://launch%s", uri.getPath());
		}

		// HashMap iteration order is not defined, so when two patterns could match one path, which
		// of them wins is not fixed.
		Iterator<Map.Entry<String, String>> iter = sUrlToLocal.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String key = entry.getKey();
			String val = entry.getValue();
			if (TextUtils.isEmpty(key) || TextUtils.isEmpty(val)) {
				continue;
			}

			Matcher m = matchUrl(path, key);
			if (m.find()) {
				localUrl = m.replaceAll(val);
				break;
			}
		}

		if (TextUtils.isEmpty(localUrl)) {
			return null;
		}

		Intent intent = new Intent();
		if (!TextUtils.isEmpty(query)) {
			// Templates that already carry a query, such as the doctor home link, get the original
			// query joined with "&" rather than "?".
			if (localUrl.contains("?")) {
				localUrl = localUrl + "&" + query;
			} else {
				localUrl = localUrl + "?" + query;
			}
		}
		intent.setData(Uri.parse(localUrl));
		// Setting the package makes the intent resolve only to components of this app.
		intent.setPackage(context.getPackageName());
		return intent;
	}

}
