/*
 * Records a share of one news article by POSTing to "/api/news/<id>/share/". For example, id 7
 * gives "/api/news/7/share/". getPostData supplies no body data, and parseResponse returns no
 * result object.
 */
package me.garsavio.Pedometer.Base.Web;

import android.content.Context;

import me.garsavio.GarsavioDoctor.Network.WebOperations.WebPostOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.g7network.G7HttpMethod;

public class NewsShareOperation extends WebPostOperation {

	private int mNewsId;

	public NewsShareOperation(int newsId, WebOperation.WebOperationCallback callback) {
		super(callback);
		this.mNewsId = newsId;
	}

	@Override
	public G7HttpMethod getMethod() {
		return G7HttpMethod.POST;
	}

	@Override
	public String buildUrlQuery() {
		return String.format("/api/news/%d/share/", this.mNewsId);
	}

	@Override
	protected WebOperation.WebOperationRequestResult parseResponse(Context context,
			String responseString) {
		return null;
	}

	@Override
	protected String[] getPostData() {
		return null;
	}

}
