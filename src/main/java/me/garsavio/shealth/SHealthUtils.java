/*
 * Writes step counts into the phone's health data store. syncSteps is the entry point. When no
 * connection is ready, it starts one through initConnection, whose connection listener checks the
 * step-count read and write permissions, requests them if needed, and then reports to a
 * DataConnectionListener that posts the write. Writes run on a lazily started worker thread, where
 * saveSteps either adds to the newest record from the last five minutes or inserts a new one. The
 * shared connecting and ready flags decide whether a sync writes at once, waits, or starts a
 * connection.
 */
package me.garsavio.shealth;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataResolver.Filter;
import com.samsung.android.sdk.healthdata.HealthDataResolver.SortOrder;
import com.samsung.android.sdk.healthdata.HealthDataService;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthDeviceManager;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthPermissionManager.PermissionKey;
import com.samsung.android.sdk.healthdata.HealthPermissionManager.PermissionResult;
import com.samsung.android.sdk.healthdata.HealthPermissionManager.PermissionType;
import com.samsung.android.sdk.healthdata.HealthResultHolder;
import com.samsung.android.sdk.healthdata.HealthResultHolder.ResultListener;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import me.garsavio.Pedometer.Manager.UserInfoManager;

public class SHealthUtils {
	private static final String logTag;
	/**
	 * Preference key that stores whether the S Health connection is enabled.
	 */
	private static final String connEnabledKey = "shealth_conn_enabled";
	
	private static SHealthUtils instance;
	/**
	 * Created anew by each initConnection and used by the permission, resolver and device
	 * managers. It is null until the first connect, which disconnect checks for.
	 */
	private HealthDataStore dataStore;
	
	static {
		logTag = "DEBUG-WCL: "
				+ SHealthUtils.class.getSimpleName();
		instance = null;
	}
	
	private Context context;
	private HandlerThread workerThread;
	private DataConnectionListener connectionListener;
	/**
	 * True from initConnection until the connect or permission outcome is known. syncSteps reads
	 * it so a sync made meanwhile waits instead of starting a second connection.
	 */
	private boolean connecting = false;
	/**
	 * True only after the store is connected and no checked permission is denied. It is cleared by
	 * disconnect, by onDisconnected and by a permission result with a denial.
	 */
	private boolean ready = false;
	
	/**
	 * Returns false when the preference was never written.
	 */
	public static boolean isConnectionEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(connEnabledKey, false);
	}

	public static void setConnectionEnabled(Context context, boolean val) {
		// apply saves asynchronously; a read made right after still sees the new value from the
		// in-memory preferences.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(connEnabledKey, val).apply();
	}
	
	public SHealthUtils(Context context) {
		this.context = null;
		this.workerThread = null;
		// Keeps only the application context, so this object does not hold on to an Activity that
		// created it.
		this.context = context.getApplicationContext();
	}
	
	public final void setConnectionListener(DataConnectionListener listener) {
		connectionListener = listener;
	}
	
	public final void connect() {
		initConnection();
	}
	
	private void initConnection() {
		HealthDataService healthDataService = new HealthDataService();
		try {
			// An initialization failure is only printed; the store is still created and
			// connectService is still called.
			healthDataService.initialize(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		dataStore = new HealthDataStore(context.getApplicationContext(),
				new MyConnectionListener());
		// These read and write keys for step_count are both what onConnected checks and what
		// requestPermissions asks for.
		permissionKeys.add(new PermissionKey(
				"com.samsung.health.step_count", PermissionType.READ));
		permissionKeys.add(new PermissionKey(
				"com.samsung.health.step_count", PermissionType.WRITE));
		// The flags are set before connectService so a syncSteps call made while connecting waits
		// for the listener.
		connecting = true;
		ready = false;
		dataStore.connectService();
	}
	
	public final void disconnect() {
		// Clearing ready makes the next syncSteps start a fresh connection; the worker thread
		// keeps running.
		ready = false;
		if (dataStore != null) {
			dataStore.disconnectService();
		}
	}

	Set<PermissionKey> permissionKeys = new HashSet<PermissionKey>();
	
	private void requestPermissions() {
		HealthPermissionManager permissionManager = new HealthPermissionManager(
				dataStore);

		try {
			// Request the permission for reading and writing step counts
			permissionManager.requestPermissions(permissionKeys)
					.setResultListener(permissionResultListener);
		} catch (Exception e) {
			// If the request cannot be made, the connect ends here and any pending sync is told it
			// failed.
			connecting = false;
			if (connectionListener != null) {
				connectionListener.onResult(false);
			}
		}
	}
	
	/**
	 * Result after requesting read/write permission to SAMSUNG Health.
	 */
	private final ResultListener<PermissionResult> permissionResultListener = new ResultListener<PermissionResult>() {

		@Override
		public void onResult(PermissionResult result) {
			Map<PermissionKey, Boolean> permissionSet = result.getResultMap();
			boolean gotPermission = true;
			// One denied key counts as failure, so a sync is only written with both read and write
			// granted.
			if (permissionSet.values().contains(Boolean.FALSE)) {
				gotPermission = false;
			}
			connecting = false;
			ready = gotPermission;
			if (!gotPermission) {
				Toast.makeText(context,
						"连接到S Health失败，您必须选择全部的权限", Toast.LENGTH_SHORT)
						.show();
				if (connectionListener != null)
					connectionListener.onResult(false);
			} else {
				// host application get enabled for read step count data
				if (connectionListener != null)
					connectionListener.onResult(true);
			}
		}

		private void handleResult(PermissionResult result) {
			Map<PermissionKey, Boolean> permissionSet = result.getResultMap();
			boolean gotPermission = true;
			if (permissionSet.values().contains(Boolean.FALSE)) {
				gotPermission = false;
			}
			if (!gotPermission) {
				Toast.makeText(context,
						"连接到S Health失败，您必须选择全部的权限", Toast.LENGTH_SHORT)
						.show();
				if (connectionListener != null) {
					connectionListener.onResult(false);
				}
				return;
			}
			//host application get enabled for read step count data
			if(connectionListener != null) {
				connectionListener.onResult(true);
			}
		}
	};

	private class MyConnectionListener implements
			HealthDataStore.ConnectionListener {
		private boolean retried = false;
		
		@Override
		public void onConnected() {
			String tag = logTag;
			HealthPermissionManager permissionManager = new HealthPermissionManager(
					dataStore);
			Map<PermissionKey, Boolean> resultMap = permissionManager
					.isPermissionAcquired(permissionKeys);
			// Missing permissions lead to a request, whose result then settles connecting and
			// ready through permissionResultListener.
			if (resultMap.containsValue(Boolean.FALSE)) {
				if (!retried) {
					requestPermissions();
					return;
				} else {
					connecting = false;
					if (connectionListener != null) {
						connectionListener.onResult(false);
					}
					return;
				}
			}
			connecting = false;
			ready = true;
			if (connectionListener != null) {
				connectionListener.onResult(true);
			}
		}

		@Override
		public void onConnectionFailed(HealthConnectionErrorResult error) {
			String tag = logTag;
			// Only the flag and a toast change here. The listener is not called, so a sync waiting
			// on this connection is not written, and the next syncSteps starts a new connection.
			connecting = false;
			Toast.makeText(context, "连接到S Health失败", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onDisconnected() {
			String tag = logTag;
			// connecting is left as it is; with ready false, the next syncSteps reconnects unless
			// a connect is still pending.
			ready = false;
		}

		private void setRetried(boolean retried) {
			this.retried = retried;
		}
	}
	
	public final void syncSteps(final int steps, final long time) {
		// Replaces any listener set through setConnectionListener, still calling it while a
		// connection is pending, so this sync is written only after a successful connect and
		// permission check.
		final DataConnectionListener previous = connecting ? connectionListener : null;
		connectionListener = new DataConnectionListener() {
			@Override
			public final void onResult(boolean isSuccess) {
				if (previous != null) {
					previous.onResult(isSuccess);
				}
				if (isSuccess) {
					postSyncSteps(steps, time);
				}
			}
		};
		// Without a ready connection the write waits for the listener callback, and a connection
		// is started unless one is pending. Otherwise the write is posted at once.
		if (ready) {
			postSyncSteps(steps, time);
		} else if (!connecting) {
			initConnection();
		}
	}
	
	private void postSyncSteps(final int steps, final long time) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				saveSteps(steps, time);
			}
		};
		// The worker thread is started once and reused, so posted writes run one at a time in
		// posting order, and the blocking await in saveSteps stays off the caller's thread.
		if (this.workerThread == null) {
			this.workerThread = new HandlerThread("worker");
			this.workerThread.start();
		}
		new Handler(this.workerThread.getLooper()).post(runnable);
	}

	private void saveSteps(int steps, long time) {
		HealthDataResolver dataResolver = new HealthDataResolver(dataStore,
				null);
		// Asks for at most one step_count row from this app updated within five minutes before
		// time, newest first. With a time of 1,000,000, the filter is update_time >= 700,000.
		HealthDataResolver.ReadRequest readRequest = new HealthDataResolver.ReadRequest.Builder()
				.setDataType("com.samsung.health.step_count")
				.setSort("update_time", SortOrder.DESC)
				.setPackageName(context.getPackageName())
				.setFilter(
						Filter.greaterThanEquals("update_time",
								time - 5 * 60 * 1000))
				.setResultCount(0, 1).build();

		long createTime = 0;
		float calorie = 0;
		int count = 0;
		float distance = 0;
		boolean update = false;
		try {
			HealthDataResolver.ReadResult readResult = dataResolver.read(
					readRequest).await();
			Cursor cursor = readResult.getResultCursor();
			if (cursor != null) {
				// With a result count of one, the loop runs at most once; its values seed the
				// totals so the new steps add to that record.
				while (cursor.moveToNext()) {
					createTime = cursor.getLong(cursor
							.getColumnIndex("create_time"));
					calorie = cursor
							.getFloat(cursor.getColumnIndex("calorie"));
					count = cursor.getInt(cursor.getColumnIndex("count"));
					distance = cursor
							.getFloat(cursor.getColumnIndex("distance"));
					update = true;
				}
				cursor.close();
			}
		} catch (Exception e) {
			// A failed read skips the write; nothing is inserted or updated.
			return;
		}

		// Stride per step grows with height and has a floor of 0.2. A height of 181.911 gives 26 /
		// 26.2 ≈ 0.99, so 1000 steps add about 992. Any height below about 161.15 uses 0.2 and
		// adds 200.
		distance += Math.max(
				(UserInfoManager.getHeight() - 155.911f) / 26.2f,
				0.2f) * steps;
		// Totals above 18000 are capped just below it.
		if (distance > 18000f)
			distance = 17999.99f;
		if (UserInfoManager.hasProfile())
			calorie += UserInfoManager.calcCalories(steps);
		HealthData healthData = new HealthData();
		healthData.putLong("time_offset", 0);
		healthData.putLong("end_time", time);
		// Stores the record's previous count plus the new steps: 40 read and 25 synced writes 65.
		healthData.putInt("count", steps + count);
		healthData.putFloat("distance", distance);
		// Calories are written only when above 0.01, so a new record without a profile carries no
		// calorie field.
		if (calorie > 0.01)
			healthData.putFloat("calorie", calorie);

		if (!update) {
			// Only a new record gets start_time; an update keeps its existing start and moves
			// end_time to the given time.
			healthData.putLong("start_time", time);
			HealthDataResolver.InsertRequest insertRequest = new HealthDataResolver.InsertRequest.Builder()
					.setDataType("com.samsung.health.step_count").build();

			try {
				HealthDeviceManager localDeviceManager = new HealthDeviceManager(dataStore);
				healthData.setSourceDevice(localDeviceManager.getLocalDevice().getUuid());
				insertRequest.addHealthData(healthData);
				dataResolver.insert(insertRequest).setResultListener(
						new ResultListener<HealthResultHolder.BaseResult>() {

							@Override
							public void onResult(HealthResultHolder.BaseResult result) {
								// The insert result is not used.
							}

						});
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		} else {
			// The update targets the record whose create_time was read above.
			Filter filter = HealthDataResolver.Filter.eq("create_time",
					createTime);
			HealthDataResolver.UpdateRequest updateRequest = new HealthDataResolver.UpdateRequest.Builder()
					.setDataType("com.samsung.health.step_count")
					.setFilter(filter).setHealthData(healthData).build();
			try {
				HealthDeviceManager localDeviceManager = new HealthDeviceManager(
						dataStore);
				healthData.setSourceDevice(localDeviceManager.getLocalDevice()
						.getUuid());
				dataResolver.update(updateRequest).setResultListener(
						new ResultListener<HealthResultHolder.BaseResult>() {

							@Override
							public void onResult(HealthResultHolder.BaseResult result) {
								// The update result is not used.
							}

						});
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		return;
	}
}
