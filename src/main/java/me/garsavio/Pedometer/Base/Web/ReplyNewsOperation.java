/*
 * Posts a comment on a news item to a path built from its id, optionally with the id of an
 * existing comment, and supplies a new NewsCommentResult as the result object.
 */
package me.garsavio.Pedometer.Base.Web;

import android.text.TextUtils;

import me.garsavio.GarsavioDoctor.Network.WebOperations.WebPostOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.g7json.JSONableObject;

public class ReplyNewsOperation extends WebPostOperation {

	private int mNewsId;
	private String mReplyId = ""; 
	private String mComment;
	
	public ReplyNewsOperation(int newsId, String replyId, String comment, WebOperation.WebOperationCallback callback) {
		super(callback);
		mNewsId = newsId;	
		mReplyId = replyId;
		mComment = comment;
	}

	@Override
	public String buildUrlQuery() {

		// For newsId 15 the path is "/api/v4/news/15/add_comment/".
		return String.format("/api/v4/news/%d/add_comment/", mNewsId);
	}
	
	@Override
	protected JSONableObject prepareResultObject() {
		return new NewsCommentResult();
	}

	@Override
	protected String[] getPostData() {
		
		// A null or empty reply id sends only the content field, with no comment_id.
		if(!TextUtils.isEmpty(mReplyId)){
			return new String[] { "content", this.mComment,"comment_id",mReplyId};	
		}
		return new String[] { "content", this.mComment };		
	}
		
}
