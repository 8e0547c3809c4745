/*
 * Holds one news entry mapped from JSON through g7json annotations. Each annotated field names its
 * key and, for some, a fallback value. Alongside the article's counts, title, date, type, images,
 * product, topic, doctor and ad data, it carries fields never mapped from JSON: read and banner
 * flags, a list position and a list of hot items. NewsDetailActivity reads the counts and favor
 * state to label its buttons.
 */
package me.garsavio.Pedometer.Base.Web;

import java.util.ArrayList;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

public class NewsNormalItem extends JSONableObject {

	/**
	 * Sort-order codes: time is 1 and favor is 0.
	 */
	public static int SORT_BY_TIME = 1;
	public static int SORT_BY_FAVOR = 0;

	/**
	 * Filled from either "news_id" or "id", whichever is present. The fallback is -1.
	 */
	@JSONDict(key = { "news_id", "id" }, defValue = "-1")
	private int mNewsId;

	@JSONDict(key = "comment_num")
	private int mCommentNum;

	@JSONDict(key = "share_num")
	private int mShareNum;

	/**
	 * Falls back to 0, which is the base increaseFavorNum adds to when the key is missing.
	 */
	@JSONDict(key = "favor_num", defValue = "0")
	private int mFavorNum;

	@JSONDict(key = "is_favor", defValue = "false")
	private boolean mIsFavor;

	@JSONDict(key = "title")
	private String mTitle;

	@JSONDict(key = "date")
	private String mDate;

	@JSONDict(key = "source")
	private String mSource;

	@JSONDict(key = "news_type", defValue = "0")
	private String mNewsType;

	/**
	 * Falls back to a fixed label when the type text is absent.
	 */
	@JSONDict(key = "news_type_txt", defValue = "其他")
	private String mNewsTypeTxt;

	@JSONDict(key = "image")
	private String mImageUrl;

	@JSONDict(key = "mini_img")
	private String mMiniImgUrl;

	@JSONDict(key = "digest", defValue = "")
	private String mDigest;

	/**
	 * Parsed as the nested Product object below.
	 */
	@JSONDict(key = "product")
	private Product mProduct;
	
	@JSONDict(key = "news_topic_id")
	private int mNewsTopicId;

	public int getNewsTopicId() {
		return mNewsTopicId;
	}

	public void setNewsTopicId(int topicId) {
		this.mNewsTopicId = topicId;
	}

	@JSONDict(key = "ad_url")
	public String mAdUrl;
	@JSONDict(key = "ad_type")
	public String mAdtype;
	
	public static final String AD_TYPE_BANNER = "banner";
	public static final String AD_TYPE_MIN = "mini_img";

	@JSONDict(key = "doctor_id")
	private String mDoctorId;

	public String getDoctorId() {
		return mDoctorId;
	}

	public void setDoctorId(String mDoctorId) {
		this.mDoctorId = mDoctorId;
	}

	@JSONDict(key = "need_comment", defValue = "false")
	private boolean mNeedComment;

	public boolean isNeedComment() {
		return mNeedComment;
	}

	public void setNeedComment(boolean needComment) {
		this.mNeedComment = needComment;
	}

	/**
	 * Nested JSON object holding a store link and a rating, both kept as strings.
	 */
	public static class Product extends JSONableObject {

		@JSONDict(key = "store_url")
		private String mStoreUrl;

		@JSONDict(key = "rating")
		private String mRating;

		public String getStoreUrl() {
			return mStoreUrl;
		}

		public void setStoreUrl(String mStoreUrl) {
			this.mStoreUrl = mStoreUrl;
		}

		public String getRating() {
			return mRating;
		}

		public void setRating(String mRating) {
			this.mRating = mRating;
		}
	}

	/**
	 * Neither flag is mapped from JSON. They change only through their setters.
	 */
	private boolean mHasRead;
	private boolean mIsBanner = false;

	public int getCommentNum() {
		return mCommentNum;
	}

	public void setCommentNum(int mCommentNum) {
		this.mCommentNum = mCommentNum;
	}

	public int getShareNum() {
		return mShareNum;
	}

	public void setShareNum(int mShareNum) {
		this.mShareNum = mShareNum;
	}

	public boolean isBanner() {
		return mIsBanner;
	}

	public void setIsBanner(boolean mIsBanner) {
		this.mIsBanner = mIsBanner;
	}

	public int getNewsId() {
		return mNewsId;
	}

	public void setNewsId(int newsId) {
		this.mNewsId = newsId;
	}

	public int getFavorNum() {
		return mFavorNum;
	}

	public void setFavorNum(int favorNum) {
		this.mFavorNum = favorNum;
	}

	/**
	 * A negative n lowers the count. For example, 5 plus -1 gives 4.
	 */
	public void increaseFavorNum(int n) {
		this.mFavorNum += n;
	}

	public boolean isFavor() {
		return mIsFavor;
	}

	public void setIsFavor(boolean mIsFavor) {
		this.mIsFavor = mIsFavor;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setDate(String mDate) {
		this.mDate = mDate;
	}

	public String getDate() {
		return mDate;
	}

	public String getSource() {
		return mSource;
	}

	public void setNewsType(String mNewsType) {
		this.mNewsType = mNewsType;
	}

	public String getNewsType() {
		return mNewsType;
	}

	public String getNewsTypeTxt() {
		return mNewsTypeTxt;
	}

	public void setImageUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public String getDigest() {
		return this.mDigest;
	}

	/**
	 * Public and not mapped from JSON.
	 */
	public int mPosition;

	public void setMiniImgUrl(String mMiniImgUrl) {
		this.mMiniImgUrl = mMiniImgUrl;
	}

	public String getMiniImgUrl() {
		return this.mMiniImgUrl;
	}

	public Product getProduct() {
		return mProduct;
	}

	public boolean isHasRead() {
		return mHasRead;
	}

	public void setHasRead(boolean mHasRead) {
		this.mHasRead = mHasRead;
	}

	@JSONDict(key = "volunteer_activity_id")
	private int mVolunteerId = -1;

	public int getVolunteerId() {
		return mVolunteerId;
	}

	public void setVolunteerId(int mVolunteerId) {
		this.mVolunteerId = mVolunteerId;
	}

	@JSONDict(key = "nick_name")
	private String mNickname;

	public String getNickname() {
		return mNickname;
	}

	@JSONDict(key = "is_top")
	private boolean mIsTop = false;

	public boolean isTop() {
		return mIsTop;
	}
	
	/**
	 * Not annotated, so JSON parsing does not fill it.
	 */
	public ArrayList<NewsNormalItem> mHots;
}
