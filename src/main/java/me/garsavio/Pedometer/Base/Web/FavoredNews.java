/*
 * Holds a news item parsed from JSON: title, images, id, content, digest, date, type and counters.
 * Most getters return the raw value. Type and favor count substitute "" and "0" when the field is
 * null or empty.
 */
package me.garsavio.Pedometer.Base.Web;

import android.text.TextUtils;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

public class FavoredNews extends JSONableObject {

    /**
     * Has no JSON key, so it is never filled by parsing; callers set it themselves.
     */
    public int position;

    @JSONDict(key = "title")
    private String mTitle;

    @JSONDict(key = "image")
    private String mImageUrl;

    @JSONDict(key = "id")
    private int mNewsId;

    @JSONDict(key = "content")
    private String mContent;

    @JSONDict(key = "mini_img")
    private String mMiniImgUrl;

    @JSONDict(key = "digest")
    private String mDigest;

    @JSONDict(key = "date")
    private String mDate;

    @JSONDict(key = "news_type_txt")
    private String mNewsType;

    //关注数. 默认为0
    @JSONDict(key = "favor_num")
    private String mFavorNum;

    @JSONDict(key = "comment_num")
    private String mCommentNum;


    public String getTitle() {
        return mTitle;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public int getNewsId() {
        return mNewsId;
    }

    public String getContent() {
        return mContent;
    }

    public String getMiniImgUrl() {
        return mMiniImgUrl;
    }

    public String getDigest() {
        return mDigest;
    }

    public String getDate() {
        return mDate;
    }

    public String getNewsType() {
        // TextUtils.isEmpty covers both null and "", so callers never receive null here.
        if (TextUtils.isEmpty(mNewsType)) {
            return "";
        }
        return mNewsType;
    }

    public String getFavorNum(){
        if(TextUtils.isEmpty(mFavorNum)){
            return "0";
        }
        return mFavorNum;
    }
    public String getCommentNum() {
        // Unlike the favor count, this may return null when the key was absent.
        return mCommentNum;
    }
}
