package com.samsung.android.sdk.shealth.tracker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.Date;

/**
 * Describes a tracker tile: its title, icon, content value and unit, date,
 * content color and the intents it launches.
 * <ul>
 *  <li>the title length should be at most 15</li>
 *  <li>the content value length should be at most 7</li>
 *  <li>the content unit length should be at most 5</li>
 *  <li>the button title length should be at most 14</li>
 *  <li>the icon height should be at most 82dp for TRACKER_TILE_TYPE_1 and 30dp for other types</li>
 * </ul>
 */

public final class TrackerTile {
	/**
	 *  Tracker tile template type 1
	 */
	public static final int TRACKER_TILE_TYPE_1 = 0;
	/**
	 *  Tracker tile template type 2
	 */
	public static final int TRACKER_TILE_TYPE_2 = 1;
	/**
	 *  Tracker tile template type 3
	 */
	public static final int TRACKER_TILE_TYPE_3 = 2;

	/**
	 *  Action intent type : run Activity
	 */
	public static final int INTENT_TYPE_ACTIVITY = 0;
	/**
	 *  Action intent type : start Service
	 */
	public static final int INTENT_TYPE_SERVICE = 1;

	/**
	 * Limits are compared with length(), so they count UTF-16 chars, not visible characters.
	 */
	private static final int MAX_TITLE_LENGTH = 15;
	private static final int MAX_CONTENT_VALUE_LENGTH = 7;
	private static final int MAX_CONTENT_UNIT_LENGTH = 5;		
	private static final int MAX_BUTTON_TITLE_LENGTH = 14;

	/**
	 * Pixel limits. Width is fixed in the constructor; height is recomputed in each setIcon from
	 * the template.
	 */
	private int MAX_ICON_IMAGE_WIDTH;
	private int MAX_ICON_IMAGE_HEIGHT;
	/**
	 * 30dp by default; setIcon uses 82dp for TRACKER_TILE_TYPE_1.
	 */
	private int MAX_ICON_IMAGE_HEIGHT_IN_DP = 30;

	private DisplayMetrics matrics;
	private SharedPreferences sp;

	private Context mContext;
	private String mPackageName;
	protected TrackerTileData mData;

	/**
	 * Only mData is set here; context, package name and the limits stay unset.
	 */
	private TrackerTile() {
		mData = new TrackerTileData();
	}

	/**
	 * Creates an instance of {@link TrackerTile}.<br>
	 * The tile id is combined with the tracker id to form the full tile id.<br>
	 * 
	 * @param context A Context of the caller; cannot null
	 * @param trackerId A tracker type id; cannot null
	 * @param tileId A tile id; cannot null
	 * @param type A tile type
	 * @throws IllegalArgumentException Thrown if a parameter is not valid, such as when \a context is {@code null} o \a trackerId is invalid
	 */
	public TrackerTile(Context context, String trackerId, String tileId, int type) {
		if(context == null) {
			throw new IllegalArgumentException("context is null.");
		}

		if((trackerId == null) || !Validator.isValidTrackerId(trackerId)) {
			throw new IllegalArgumentException("invalid tracker id.");
		}

		if((tileId == null) || !Validator.isValidId(tileId)) {
			throw new IllegalArgumentException("invalid tile id.");
		}

		if(type != TRACKER_TILE_TYPE_1
				&& type != TRACKER_TILE_TYPE_2
				&& type != TRACKER_TILE_TYPE_3){
			throw new IllegalArgumentException("invalid tile type.");
		}

		// Each context lookup is wrapped, so a broken context surfaces as
		// IllegalArgumentException, not NullPointerException.
		Context applicationContext;
		try	{
			applicationContext = context.getApplicationContext();
		} catch(NullPointerException e)	{
			throw new IllegalArgumentException("context is invalid.");
		}

		if(applicationContext == null){
			throw new IllegalArgumentException("context is invalid.");
		}

		Resources resource;
		try	{
			resource = applicationContext.getResources();
		} catch(NullPointerException e)	{
			throw new IllegalArgumentException("context is invalid.");
		}
		
		if(resource == null) {
			throw new IllegalArgumentException("context is invalid.");
		}

		matrics = resource.getDisplayMetrics();
		
		if(matrics == null) {
			throw new IllegalArgumentException("context is invalid.");
		}

		// MODE_MULTI_PROCESS makes values written by another process get reloaded when the
		// preferences are opened.
		sp = applicationContext.getSharedPreferences("sdk_shealth", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		
		if(sp == null) {
			throw new IllegalArgumentException("context is invalid.");
		}
		
		// Without a stored width this falls back to 168dp in pixels, e.g. 336 px at density 2.0.
		// It is read once, so a later change to the preference does not affect this tile.
		MAX_ICON_IMAGE_WIDTH = sp.getInt("wide_tracker_tile_width", (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 168, matrics));
		
		try	{
			mPackageName = applicationContext.getPackageName();
		} catch(NullPointerException e)	{
			throw new IllegalArgumentException("context is invalid.");
		}
		
		if((mPackageName == null) || mPackageName.isEmpty()) {
			throw new IllegalArgumentException("context is invalid.");
		}

		mData = new TrackerTileData();

		// The caller's context is kept, not the application context; setTitle and setIcon resolve
		// resources through it.
		mContext = context;

		mData.mTemplate = type;
		mData.mPackageName = mPackageName;
		mData.mTrackerId = trackerId;

		// The full id is trackerId, a dot, then tileId; e.g. "x" and "y" give "x.y".
		StringBuilder strId = new StringBuilder(trackerId);
		mData.mTileId = strId.append(".").append(tileId).toString();
		// Defaults: empty texts, no icon, the current time and black content.
		mData.mTitle = "";
		mData.mContentValue = "";
		mData.mContentUnit = "";
		mData.mIconResourceName = "";
		mData.mDate = new Date();
		mData.mContentColor = Color.BLACK;
	}

	/**
	 * Sets a tile title.<br>
	 * The title should be a string resource.
	 * 
	 * @param resId A string resource id
	 * @throws IllegalArgumentException Thrown if a parameter is not valid, such as when \a resId is not a string resource or the title is too long.
	 */
	public final TrackerTile setTitle(int resId) {
		// An unknown resId throws Resources.NotFoundException here rather than
		// IllegalArgumentException.
		Resources res = mContext.getResources();
		if(!res.getResourceTypeName(resId).equals("string")){
			throw new IllegalArgumentException("invalid resource id");
		}

		CharSequence text = mContext.getResources().getText(resId);

		// The limit applies to the text resolved for the current locale, so one translation can
		// fail where another passes.
		if(text.length() > MAX_TITLE_LENGTH){
			throw new IllegalArgumentException("title too long.");
		}

		mData.mTitle = TrackerTileData.safeCharSequence(text);

		return this;
	}

	/**
	 * Sets an icon image for the tile.<br>
	 * The icon image should be a drawable resource that fits the maximum icon size.<br>
	 * 
	 * @param resId A drawable resource id
	 * @throws IllegalArgumentException Thrown if a parameter is not valid, such as when \a resId is not a decodable drawable or the image is too big.
	 */
	public final TrackerTile setIcon(int resId) {
		Resources res = mContext.getResources();
		if(!res.getResourceTypeName(resId).equals("drawable")){
			throw new IllegalArgumentException("invalid resource id");
		}

		// Only a drawable BitmapFactory can decode is accepted; for others it returns null, which
		// is rejected.
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
		if(bitmap == null){
			throw new IllegalArgumentException("invalid resource id");
		}
		String resourceName = mContext.getResources().getResourceEntryName(resId);

		if(mData.mTemplate == TRACKER_TILE_TYPE_1){
			MAX_ICON_IMAGE_HEIGHT_IN_DP = 82;
		}else{
			MAX_ICON_IMAGE_HEIGHT_IN_DP = 30;
		}

		// The decoded bitmap is density-scaled pixels, so the limit is converted too; e.g. 82dp at
		// density 3.0 is 246 px, and 30dp is 90 px.
		MAX_ICON_IMAGE_HEIGHT = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,MAX_ICON_IMAGE_HEIGHT_IN_DP, matrics);	
		
		if((bitmap.getWidth() > MAX_ICON_IMAGE_WIDTH) ||(bitmap.getHeight() > MAX_ICON_IMAGE_HEIGHT)){
			throw new IllegalArgumentException("icon image size is too big.");
		}

		// Only the entry name is stored, not the bitmap.
		mData.mIconResourceName = resourceName;

		return this;
	}

	/**
	 * Sets a content string for the tile.<br>
	 * @param value A content string value; cannot null
	 * @throws IllegalArgumentException Thrown if a parameter is not valid or text is too long, such as when \a value is {@code null}
	 */
	public final TrackerTile setContentValue(String value) {
		if(value == null){
			throw new IllegalArgumentException("invalid content value.");
		}

		if(value.length() > MAX_CONTENT_VALUE_LENGTH){
			throw new IllegalArgumentException("content value too long.");
		}

		mData.mContentValue = value;
		return this;
	}

	/**
	 * Sets a content unit string for the tile.<br>
	 * 
	 * @param unit A content unit string; cannot null
	 * @throws IllegalArgumentException Thrown if a parameter is not valid or text is too long, such as when \a unit is {@code null}
	 */
	public final TrackerTile setContentUnit(String unit) {
		if(unit == null){
			throw new IllegalArgumentException("invalid content unit.");
		}
		if(unit.length() > MAX_CONTENT_UNIT_LENGTH){
			throw new IllegalArgumentException("content unit too long.");
		}

		mData.mContentUnit = unit;

		return this;
	}

	/**
	 * Sets a {@link java.util.Date} for the tile.<br>
	 * 
	 * @param date A {@link java.util.Date} instance; cannot null
	 * @throws IllegalArgumentException Thrown if a parameter is not valid, such as when \a date is {@code null}
	 */
	public final TrackerTile setDate(Date date) {
		if(date == null)
		{
			throw new IllegalArgumentException("invalid date.");
		}

		mData.mDate = date;
		return this;
	}

	/**
	 * Sets a content color for the tile.<br>
	 * 
	 * @param color A color value to use.
	 */
	public final TrackerTile setContentColor(int color) {
		// Any int is accepted; the alpha byte is kept as given.
		mData.mContentColor = color;

		return this;
	}

	/**
	 * Sets the content intent of the tile.<br>
	 * The intent must target a component of the calling package.<br>
	 * 
	 * @param type A type of intent
	 * @param intent An instance of Intent to be used; cannot null
	 * @throws IllegalArgumentException Thrown if a parameter is not valid, such as when \a type or \a intent is invalid or {@code null}
	 */
	public final TrackerTile setContentIntent(int type, Intent intent) {
		if((type != INTENT_TYPE_ACTIVITY) && (type != INTENT_TYPE_SERVICE))	{
			throw new IllegalArgumentException("invalid intent type.");	
		}
		if(intent == null){
			throw new IllegalArgumentException("invalid intent.");	
		}

		// Only explicit intents pass, and their component must belong to this app's own package.
		ComponentName compo = intent.getComponent();
		if(compo == null){
			throw new IllegalArgumentException("invalid intent.");	
		}

		String packageName = compo.getPackageName();
		if(packageName == null){
			throw new IllegalArgumentException("invalid intent.");	
		}
		if(!packageName.equals(mPackageName)){
			throw new IllegalArgumentException("invalid intent.");	
		}

		// Replaces any earlier content intent.
		mData.mContentIntent = new TrackerTileData.InternalIntent(type, intent);

		return this;
	}

	/**
	 * Sets the button of the tile, replacing any previously set button.<br>
	 * The intent must target a component of the calling package.<br>
	 * 
	 * @param title A string for set to title of a button; cannot null
	 * @param type A type of intent
	 * @param intent An instance of Intent to be used; cannot null
	 * @throws IllegalArgumentException Thrown if a parameter is not valid or text is too long, such as when \a title, \a type or \a intent is invalid or {@code null}
	 */
	public final TrackerTile setButtonIntent(CharSequence title, int type, Intent intent) {
		if(title == null) {
			throw new IllegalArgumentException("invalid title.");
		}

		if(title.length() > MAX_BUTTON_TITLE_LENGTH){
			throw new IllegalArgumentException("button title too long.");
		}	

		if((type != INTENT_TYPE_ACTIVITY) && (type != INTENT_TYPE_SERVICE))	{
			throw new IllegalArgumentException("invalid intent type.");	
		}

		if(intent == null){
			throw new IllegalArgumentException("invalid intent.");	
		}

		ComponentName compo = intent.getComponent();
		if(compo == null){
			throw new IllegalArgumentException("invalid intent.");	
		}

		String packageName = compo.getPackageName();
		if(packageName == null){
			throw new IllegalArgumentException("invalid intent.");	
		}
		if(!packageName.equals(mPackageName)){
			throw new IllegalArgumentException("invalid intent.");	
		}

		// The first entry is removed before adding, so repeated calls keep a single button.
		if(mData.mActionArray.size() > 0){
			mData.mActionArray.remove(0);
		}

		TrackerTileData.InternalIntent intentInternal = new TrackerTileData.InternalIntent(type, intent);

		TrackerTileData.InternalAction action = new TrackerTileData.InternalAction(title, intentInternal);
		mData.mActionArray.add(action);

		return this;
	}
}
