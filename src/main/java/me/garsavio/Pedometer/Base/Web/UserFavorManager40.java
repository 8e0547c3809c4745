/*
 * Keeps a local list of favorited IDs and, when the user is logged in, mirrors each toggle to a
 * server. The list is converted to and from newline-joined text by the string conversion
 * overrides. toggleFavor changes local state first. It then either sends a web operation built
 * from subclass-supplied URL and params, or reports success to the listener at once.
 * fetchRemoteList builds a list-fetch operation whose result goes to the caller's callback and
 * then to the subclass's processRemoteList. Subclasses supply the URLs, params, item class, cache
 * duration and list handling.
 */
package me.garsavio.Pedometer.Base.Web;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Manager.DataManager;
import me.garsavio.Pedometer.WebOperations.FetchListOperation;
import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation.WebOperationCallback;
import me.garsavio.Pedometer.WebOperations.WebOperation.WebOperationRequestResult;
import me.garsavio.g7network.G7HttpMethod;

public abstract class UserFavorManager40 extends DataManager<ArrayList<String>> {

	public interface OnOperateFavorListener {
		public void onOperationFavorReturn(String favorID, boolean success);
	}

	public UserFavorManager40(Context ctx) {
	}

	/**
	 * Skips IDs that are already favored, and reads and writes the local list once for each ID it
	 * adds.
	 */
	public void addFavord(List<String> favorIDs) {
		for (String favorID : favorIDs) {
			if (!isFavored(favorID)) {
				ArrayList<String> favords = getLocalData();
				favords.add(favorID);
				setLocalData(favords);
			}
		}
	}

	public void toggleFavor(String favorID,
			UserFavorManager40.OnOperateFavorListener listener, Context ctx) {
		// isFav is the new state, so true means the ID is being added. The local change happens
		// before any sync, and a failed sync is only reported to the listener; the local list is
		// not rolled back.
		boolean isFav = !isFavored(favorID);
		toggleFavorLocally(favorID, isFav);

		if (needSyncToServer(ctx)) {
			syncFavor(favorID, isFav, listener, ctx);
		} else {
			if (listener != null)
				listener.onOperationFavorReturn(favorID, true);
		}
	}

	protected void toggleFavorLocally(String favorID, boolean isFav) {
		// A null or empty ID leaves the list unchanged, but toggleFavor still goes on to sync or
		// to report success.
		if (TextUtils.isEmpty(favorID))
			return;

		ArrayList<String> mfavords = getLocalData();
		// add does not check for duplicates, so callers rely on isFavored to pick the right
		// direction.
		if (!isFav)
			mfavords.remove(favorID);
		else
			mfavords.add(favorID);

		setLocalData(mfavords);

	}

	private void syncFavor(String favorID, boolean isFav,
			UserFavorManager40.OnOperateFavorListener listener, Context ctx) {

		WebOperation operation = syncFavorOperation(favorID, isFav, listener);
		getScheduler(ctx).sendOperation(operation);

	}

	/**
	 * The HTTP verb carries the direction: POST adds a favor and DELETE removes it.
	 */
	protected G7HttpMethod getModRequestMethod(boolean isFav) {
		if (isFav)
			return G7HttpMethod.POST;
		else
			return G7HttpMethod.DELETE;
	}

	protected abstract int getCacheDuration();

	/**
	 * Logged-out fetches use POST and logged-in fetches use GET.
	 */
	protected G7HttpMethod getFetchListMethod(boolean isLogined) {
		if (!isLogined)
			return G7HttpMethod.POST;
		else
			return G7HttpMethod.GET;

	}

	public WebOperation fetchRemoteList(int offset, int count,
			WebOperationCallback callback, Context ctx) {
		// The URL's third argument is needSyncToServer(ctx), which by default is this same login
		// state; login is read again when choosing the method.
		boolean isLogined = User.getUser().isLogin();
		WebOperation operation = new FetchListOperation(getFetchListUrl(
				offset, count, needSyncToServer(ctx)), getItemClass(),
				getFetchListParams(isLogined), getFetchListMethod(User
						.getUser().isLogin()), needForceLoad(),
				getCacheDuration(), new WebOperationCallback() {

					@Override
					public void operationExecutedSuccess(
							WebOperation operation, WebOperationRequestResult rlt) {
						if (callback != null)
							callback.operationExecutedSuccess(operation, rlt);
						// The caller's callback runs before processRemoteList. A null result skips
						// processing, and the data is cast to a raw List.
						if (rlt != null) {
							List ids = (List) rlt.getData();
							processRemoteList(ids);
						}
					}

					@Override
					public void operationExecutedFailed(WebOperation operation,
							Exception ex) {
						if (callback != null)
							callback.operationExecutedFailed(operation, ex);
					}

				});
		// The operation is returned without being sent to a scheduler, so the caller has to run
		// it.
		return operation;
	}

	protected abstract Class<?> getItemClass();

	protected abstract void processRemoteList(List ids);

	protected abstract boolean needForceLoad();

	protected abstract String[] getFetchListParams(boolean isLogined);

	protected abstract String getFetchListUrl(int offset, int count,
			boolean isLogined);

	protected abstract String[] getModRequestParams();

	protected abstract String getModRequestUrl(String favorID, boolean isFav);

	/**
	 * Through defaultOperationCallback, the listener gets true on success and false on failure,
	 * along with the same favorID.
	 */
	protected WebOperation syncFavorOperation(String favorID, boolean isFav,
			UserFavorManager40.OnOperateFavorListener listener) {

		String requestUrl = getModRequestUrl(favorID, isFav);
		WebOperation favorOperation = new SimpleOperation(requestUrl, null,
				getModRequestParams(), getModRequestMethod(isFav),
				defaultOperationCallback(favorID, listener));

		return favorOperation;
	}

	protected WebOperationCallback defaultOperationCallback(
			final String favorID,
			final UserFavorManager40.OnOperateFavorListener listener) {
		WebOperationCallback callback = new WebOperationCallback() {

			@Override
			public void operationExecutedSuccess(WebOperation operation,
					WebOperationRequestResult rlt) {
				if (listener != null) {
					listener.onOperationFavorReturn(favorID, true);
				}
			}

			@Override
			public void operationExecutedFailed(WebOperation operation,
					Exception ex) {
				if (listener != null) {
					listener.onOperationFavorReturn(favorID, false);
				}

			}

		};
		return callback;
	}

	/**
	 * Linear scan over the list; a null favorID returns false because equals(null) is false.
	 */
	public boolean isFavored(String favorID) {
		for (String fav : getLocalData()) {
			if (fav.equals(favorID))
				return true;
		}
		return false;
	}

	/**
	 * Splits on newlines and drops blank entries, so "a\n\nb" gives [a, b], and null or empty text
	 * gives an empty list.
	 */
	@Override
	protected ArrayList<String> localDataFromString(String text) {
		ArrayList<String> favords = new ArrayList<String>();
		if (!TextUtils.isEmpty(text)) {
			String[] favIDs = text.split("\n");
			for (String f : favIDs) {
				if (!TextUtils.isEmpty(f))
					favords.add(f);
			}
		}
		return favords;
	}

	@Override
	protected String localDataToString(ArrayList<String> data) {
		String text = "";
		if (data != null && data.size() != 0) {
			text = TextUtils.join("\n", data);
		}
		return text;
	}

	/**
	 * Whether to sync depends only on login state; ctx is not used.
	 */
	public boolean needSyncToServer(Context ctx) {
		return User.getUser().isLogin();
	}

	@Override
	public void getRemoteData(Context ctx, OnGetRemoteDataListener listener) {

	}
}
