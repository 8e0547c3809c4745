/*
 * Posts a news id, a Weibo token and a user id to a fixed news endpoint to register share info.
 * The user id is sent as "@sina@" followed by sinaUser, so "abc" goes out as "@sina@abc".
 */
package me.garsavio.Pedometer.Base.Web;

import android.content.Context;

import me.garsavio.GarsavioDoctor.Network.WebOperations.WebPostOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;

public class RegWeiboShareInfoOperation extends WebPostOperation {

	private String weiboToken;
	private String sinaUser;
	private int newsId;
	
	public RegWeiboShareInfoOperation(int newsId,String weiboToken, String sinaUser,WebOperation.WebOperationCallback callback) {
		super(callback);
		this.newsId = newsId;
		this.weiboToken = weiboToken;
		this.sinaUser = sinaUser;
	}

	@Override
	public String buildUrlQuery() {

		return "/api/news/reg_weibo_info/";
	}

	@Override
	protected WebOperation.WebOperationRequestResult parseResponse(Context context,
			String responseString) {
		return null;
	}
	
	@Override
	protected String[] getPostData() {
		// Names and values alternate in one flat array; newsId becomes text by concatenation, so
		// 42 is sent as "42".
		return new String[] { "news_id", "" + newsId, "sina_token",
				weiboToken, "user_id", "@sina@" + sinaUser };
	}
	
}
