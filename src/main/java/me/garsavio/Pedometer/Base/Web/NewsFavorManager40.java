/*
 * Configures the shared favorites manager for news. It builds device-id URLs for favoring,
 * unfavoring and listing favorites, and uses POST for those requests. It names FavoredNews as the
 * list item type, a cache duration of 30 and its own data file name. Remote lists are reduced to
 * news id strings and passed to addFavord. One instance is created lazily and reused.
 */
package me.garsavio.Pedometer.Base.Web;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.GarsavioDoctor.Utility.DeviceUtility;
import me.garsavio.g7network.G7HttpMethod;

@SuppressLint("DefaultLocale")
public class NewsFavorManager40 extends UserFavorManager40 {

	/**
	 * Created by the first getInstance call. The context passed to later calls is ignored.
	 */
	private static NewsFavorManager40 sInstance = null;

	private String mDeviceToken = "";

	private NewsFavorManager40(Context context) {
		super(context);

		// Read once here, so every request this instance builds uses the same device id.
		this.mDeviceToken = DeviceUtility
				.getInstance(context.getApplicationContext()).getDeviceId();
	}

	public static NewsFavorManager40 getInstance(Context context) {

		if (NewsFavorManager40.sInstance == null) {
			NewsFavorManager40.sInstance = new NewsFavorManager40(context);
		}

		return NewsFavorManager40.sInstance;
	}

	@Override
	public boolean needSyncToServer(Context context) {
		return true;
	}

	@Override
	protected String getModRequestUrl(String id, boolean isAdd) {
		// For id "15" the add URL is "/api/news/15/favor/?deviceId=" followed by the token.
		// Removal uses "/unfavor/" instead.
		return isAdd ? String.format("/api/news/%s/favor/?deviceId=%s", id,
				mDeviceToken)
				: String.format("/api/news/%s/unfavor/?deviceId=%s", id,
						mDeviceToken);
	}

	@Override
	protected WebOperation syncFavorOperation(String id, boolean isAdd,
			UserFavorManager40.OnOperateFavorListener callback) {
		String urlPath = this.getModRequestUrl(id, isAdd);
		// A null item class leaves the response unmapped. The result is reported through
		// defaultOperationCallback for this id.
		return new SimpleOperation(urlPath, null, this.getModRequestParams(),
				G7HttpMethod.POST, this.defaultOperationCallback(id, callback));
	}

	@Override
	protected G7HttpMethod getFetchListMethod(boolean forceLoadLocal) {
		return G7HttpMethod.POST;
	}

	@Override
	protected String[] getModRequestParams() {
		// Laid out as name, value, name, value: the device id and the platform "android".
		return new String[] { "device_id", mDeviceToken, "platform", "android" };
	}

	@Override
	protected String getFetchListUrl(int page, int count, boolean forceLoadLocal) {
		// The page argument is sent as start_num. For example, page 0 and count 20 give
		// start_num=0&count=20.
		return String.format(
				"/api/news/favors/?deviceId=%s&start_num=%d&count=%d",
				mDeviceToken, page, count);
	}

	@Override
	protected String[] getFetchListParams(boolean forceLoadLocal) {
		return new String[] {};
	}

	@Override
	protected Class<?> getItemClass() {
		return FavoredNews.class;
	}

	@Override
	protected boolean needForceLoad() {
		return false;
	}

	@Override
	protected int getCacheDuration() {
		return 30;
	}

	@Override
	protected void processRemoteList(List remoteList) {
		if (remoteList != null) {
			List<String> favoredIds = new ArrayList<String>();
			// The unchecked cast relies on the list holding the FavoredNews type that getItemClass
			// declares.
			for (FavoredNews item : (List<FavoredNews>) remoteList) {
				favoredIds.add(String.valueOf(item.getNewsId()));
			}

			this.addFavord(favoredIds);
		}
	}

	@Override
	protected String getDataFileName() {
		return "NewsFavorManager40";
	}
}
