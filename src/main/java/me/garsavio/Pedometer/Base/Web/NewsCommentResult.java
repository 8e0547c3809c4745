/*
 * Carries the server's reply after a comment is posted: ids, content and a masked IP, each mapped
 * from a JSON key and exposed through read-only getters.
 */
package me.garsavio.Pedometer.Base.Web;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

public class NewsCommentResult extends JSONableObject {

    private static final long serialVersionUID = -6173813700301840217L;

    @JSONDict(key = "comment_id")
    private int mCommentId;

    @JSONDict(key = "news_id")
    private int mNewsId;

    @JSONDict(key = "content")
    private String mContent;

    @JSONDict(key = "mask_ip")
    private String mMaskIp;

    @JSONDict(key = "new_comment_id")
    private int mNewCommentId;

    /**
     * Mapped from "new_comment_id", separately from "comment_id", so the two getters can return
     * different ids.
     */
    public int getNewCommentId() {
        return mNewCommentId;
    }

    public String getContent() {
        return mContent;
    }

    public String getMaskIp() {
        return mMaskIp;
    }

    public int getNewsId() {
        return mNewsId;
    }

    public int getCommentId() {
        return mCommentId;
    }
}
